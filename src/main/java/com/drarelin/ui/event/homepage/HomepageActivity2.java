/*
 * Shows one event's home page, driven by HTTP replies that arrive in onHttpResult or picListener,
 * each tagged with a HomepageAction ordinal. onCreate only requests the event detail. showEvent
 * then fills the header; builds the grid, gallery and member fragments, the chat popup and, for
 * the creator, the settings drop-down; and starts the first picture request. picList is one list
 * shared with the grid and gallery fragments, so each change to it goes through notifyPicChange.
 * The join, like and settings flags change after a successful reply.
 */
package com.drarelin.ui.event.homepage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarelin.MyApplication;
import com.drarelin.R;
import com.drarelin.adapt.MemberAdapter;
import com.drarelin.adapt.PictureAdapter;
import com.drarelin.broadcastreceiver.NewMessageBroadcastReceiver;
import com.drarelin.entity.ChatListItemEntity;
import com.drarelin.entity.EventDetailEntity;
import com.drarelin.entity.EventMemberEntity;
import com.drarelin.entity.EventPicEntity;
import com.drarelin.entity.HttpResultEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.event.EventBaseController;
import com.drarelin.lib.event.HomepageController;
import com.drarelin.lib.utils.HttpCallBack;
import com.drarelin.lib.utils.TS;
import com.drarelin.ui.base.BaseFragmentActivity;
import com.drarelin.ui.event.CutPictureActivity;
import com.drarelin.ui.user.UserDetailActivity;
import com.drarelin.util.widget.RoundImageView;
import com.drarelin.utils.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 活动主页：封面、收藏、创建人、四个标签（九宫格、画廊、地点、成员）、聊天、创建人设置。
 * 以 int extra "eventID" 启动；返回 979 + CollectEventId/isLike，活动被删除时返回 980 + eventID。
 */
public class HomepageActivity2 extends BaseFragmentActivity implements
		View.OnClickListener, HttpCallBack.onHttpResultListener,
		SettingDropDown.OnHpSettingChange, ChatPopWindow.IPopDismissListener,
		NewMessageBroadcastReceiver.onGetNewChatListener {

	/**
	 * Each action's ordinal is the id given to HttpCallBack and mapped back with values()[action],
	 * so every reply lands in its matching case. onHttpResult ignores negative ids, which
	 * picListener treats as failure.
	 */
	private enum HomepageAction {
		Detail, Join, Exit, Picture, Crown, Collect, Open, Close, Delay, Public, Private, Delete, Cover
	}

	/**
	 * The page size sent with each paged picture request.
	 */
	private static final int PAGE_SIZE = 14; // 画廊按14张一页判断是否还有数据

	private int eventID;
	/**
	 * Null until the detail reply arrives, and onClick ignores taps until then.
	 */
	private EventDetailEntity eventDetail;
	private UserInfoEntity userInfoEntity;
	private HomepageController controller = new HomepageController();
	private EventBaseController eventController = new EventBaseController();
	private FinalBitmap fb;

	private ImageView coverImg, likeImg, gridTab, galleryTab, locationTab, memberTab, chatImg;
	private RoundImageView headImg;
	private TextView nameTxt;
	private FrameLayout settingFrame;

	/**
	 * Set in showEvent from the detail; isCreator compares the event creator's id with the
	 * signed-in user's id.
	 */
	private boolean isCreator, isJoin, isLike, isOpen, isPrivate;

	/**
	 * 图片列表，两个图片碎片共用；成员或创建人时首位是添加图标（imgID -1）
	 */
	private List<EventPicEntity> picList = new ArrayList<EventPicEntity>();
	/**
	 * This single instance stands for the add-photo cell: it is inserted at the head of picList
	 * and later found with contains and remove.
	 */
	private EventPicEntity addEntity = new EventPicEntity(-1, "", "");
	/**
	 * Index of the last requested picture page; picListener reads it to decide between rebuilding
	 * the list and appending to it.
	 */
	private int picPageIndex = 0;
	private PictureAdapter pictureAdapter;
	private MemberAdapter memberAdapter;
	private HpGridFragment gridFragment;
	private HpGalleryFragment galleryFragment;
	private HpMemberFragment memberFragment;
	private SettingDropDown settingDropDown;
	private ChatPopWindow chatPop;
	private NewMessageBroadcastReceiver chatReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_homepage);
		setActionBarTitle(getString(R.string.event_title_txt));
		// The action menu stays disabled until showEvent knows whether the user is the creator.
		setActionMenuEnable(false);
		eventID = getIntent().getIntExtra("eventID", 0);
		userInfoEntity = ((MyApplication) getApplication()).getUserInfoEntity();
		fb = FinalBitmap.create(this);
		initView();
		// The reply comes back to onHttpResult as Detail.
		controller.EventDetail(userInfoEntity, eventID, new HttpCallBack(this,
				HomepageAction.Detail.ordinal(), this));
	}

	private void initView() {
		coverImg = (ImageView) findViewById(R.id.ehomepage_cover_img);
		likeImg = (ImageView) findViewById(R.id.ehomepage_like);
		headImg = (RoundImageView) findViewById(R.id.ehomepage_person_headphoto);
		nameTxt = (TextView) findViewById(R.id.ehomepage_event_name);
		gridTab = (ImageView) findViewById(R.id.ehomepage_grid);
		galleryTab = (ImageView) findViewById(R.id.ehomepage_gallery);
		locationTab = (ImageView) findViewById(R.id.ehomepage_location);
		memberTab = (ImageView) findViewById(R.id.ehomepage_member);
		chatImg = (ImageView) findViewById(R.id.event_chat_img);
		settingFrame = (FrameLayout) findViewById(R.id.ehomepage_setting_framelayout);
		coverImg.setOnClickListener(this);
		headImg.setOnClickListener(this);
		findViewById(R.id.homepage_collect_rly).setOnClickListener(this);
		gridTab.setOnClickListener(this);
		galleryTab.setOnClickListener(this);
		locationTab.setOnClickListener(this);
		memberTab.setOnClickListener(this);
		chatImg.setOnClickListener(this);
		// The grid tab starts selected, matching the fragment that showEvent leaves visible.
		gridTab.setSelected(true);
	}

	/**
	 * 活动详情到达后显示页面、建立碎片、聊天和设置
	 */
	private void showEvent(EventDetailEntity entity) {
		eventDetail = entity;
		((MyApplication) getApplication()).setEventDetailEntity(entity);
		isCreator = entity.getUserID() == userInfoEntity.getUserID();
		isJoin = entity.getIsJoin();
		isLike = entity.getIsLike() == 1;
		isOpen = entity.getIsOpen();
		isPrivate = entity.getIsPrivate();
		// Sets an initial result, so the caller learns the like state even if the user leaves
		// without changing it.
		setLikeResult();

		// 名称，下一行小字：创建人、地点、开始日期
		String info = text(entity.getUserName()) + "　" + text(entity.getAddress()) + "　"
				+ text(entity.getEventDate()).split("T")[0];
		// The second line joins creator, place and the part of eventDate before T, so
		// yyyy-MM-ddTHH:mm:ss keeps yyyy-MM-dd, and text() turns null parts into empty strings.
		// The span shrinks exactly that trailing part to 70%.
		SpannableString name = new SpannableString(entity.getEventName() + "\n" + info);
		name.setSpan(new RelativeSizeSpan(0.7f), name.length() - info.length(), name.length(), 0);
		nameTxt.setText(name);
		fb.display(coverImg, entity.getTitlePic());
		fb.display(headImg, entity.getUserIcon());
		likeImg.setImageResource(isLike ? R.drawable.event_homepage_btn_like_on
				: R.drawable.event_homepage_btn_like);

		// The creator and members get the add cell first; everyone else sees photos only.
		if (isCreator || isJoin) {
			picList.add(addEntity);
		}
		pictureAdapter = new PictureAdapter(this);
		memberAdapter = new MemberAdapter(this);
		// Both picture fragments receive picList itself, so later changes made here reach them
		// through the notify calls.
		gridFragment = new HpGridFragment(eventID, entity.getUserID(), picList, pictureAdapter);
		galleryFragment = new HpGalleryFragment(eventID, entity.getUserID(), minIndex(), picList);
		memberFragment = new HpMemberFragment(eventID, memberAdapter);
		if (isCreator) {
			memberFragment.setAdmin();
		}
		// All three fragments share one container, with gallery and members starting hidden;
		// showTab only toggles which one is visible.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.sticky_content, gridFragment)
				.add(R.id.sticky_content, galleryFragment).hide(galleryFragment)
				.add(R.id.sticky_content, memberFragment).hide(memberFragment).commit();
		// Runs the commit now, so the fragments are added before setBackground and addMember are
		// called on them.
		getSupportFragmentManager().executePendingTransactions();
		gridFragment.setBackground(entity.getTitlePic());
		galleryFragment.setBackground(entity.getTitlePic());
		memberFragment.setBackground(entity.getTitlePic());
		if (isCreator) {
			// Only the creator gets addMember and the settings drop-down, which the action menu
			// shows and hides.
			memberFragment.addMember();
			settingDropDown = new SettingDropDown();
			settingDropDown.setEventIsOpen(isOpen);
			settingDropDown.setEventIsPrivate(isPrivate);
			settingDropDown.setOnHpSettingChange(this);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.ehomepage_setting_framelayout, settingDropDown).commit();
			setActionMenuBackground(R.drawable.setting_btn_bitmap);
			setActionMenuListener("", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					settingFrame.setVisibility(settingFrame.getVisibility() == View.VISIBLE
							? View.GONE : View.VISIBLE);
				}
			});
		} else {
			// Everyone else gets a join or exit button that matches isJoin; setJoin replaces it
			// after each change.
			setActionMenuListener(getString(isJoin ? R.string.event_exit_txt
					: R.string.event_join_txt), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					joinOrExit();
				}
			});
		}
		setActionMenuEnable(true);

		chatPop = new ChatPopWindow(this, userInfoEntity);
		chatPop.setGroupID(entity.getGroupId());
		chatPop.setmPopDismissListener(this);
		// The receiver is bound to this event's chat group and registered only here, which is why
		// onDestroy checks it for null.
		chatReceiver = new NewMessageBroadcastReceiver(entity.getGroupId());
		chatReceiver.setOnGetNewChatListener(this);
		registerReceiver(chatReceiver, new IntentFilter(EMChatManager.NEW_MESSAGE_ACTION));
		// Chat is offered only to the creator and members.
		chatImg.setVisibility(isCreator || isJoin ? View.VISIBLE : View.GONE);

		// true loads page 0 and also requests the crowns.
		requestPic(true);
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	/**
	 * 画廊中第一张图片的位置（跳过添加图标）
	 */
	private int minIndex() {
		// Returns 1 when the add cell heads the list, so the gallery's first photo sits at index
		// 1; otherwise it returns 0.
		return picList.contains(addEntity) ? 1 : 0;
	}

	public List<EventPicEntity> getPicList() {
		return picList;
	}

	/**
	 * 加载图片
	 * 
	 * @param refresh
	 *            true 从第0页重新加载，false 加载下一页
	 */
	public void requestPic(boolean refresh) {
		// true resets to page 0; false moves to the next page before asking, and picListener rolls
		// the index back on a failure or an empty page.
		picPageIndex = refresh ? 0 : picPageIndex + 1;
		controller.EventPicture(userInfoEntity, eventID, picPageIndex, PAGE_SIZE,
				new HttpCallBack(this, HomepageAction.Picture.ordinal(), picListener));
		if (refresh) {
			// Crowns are requested only on a refresh, not for every page.
			controller.getPicCrown(eventID, userInfoEntity, new HttpCallBack(this,
					HomepageAction.Crown.ordinal(), this));
		}
	}

	/**
	 * 重新加载第一页图片
	 */
	public void refreshPic() {
		// Resetting the index makes picListener rebuild the list when this reply arrives; this
		// call sends no page size.
		picPageIndex = 0;
		controller.EventPicture(userInfoEntity, eventID, new HttpCallBack(this,
				HomepageAction.Picture.ordinal(), picListener));
	}

	/**
	 * 图片页的回复：第0页重建列表，其后的页追加；失败时结束刷新并允许画廊再次请求
	 */
	private HttpCallBack.onHttpResultListener picListener = new HttpCallBack.onHttpResultListener() {
		@Override
		public void onHttpResult(int action, HttpResultEntity result) {
			// On failure the index goes back one, for example from 3 to 2, so the next
			// requestPic(false) asks for page 3 again; page 0 stays at 0.
			if (action < 0) {
				if (picPageIndex > 0) {
					picPageIndex--;
				}
				gridFragment.notifyDataChange();
				galleryFragment.setApiFlagEnable();
				return;
			}
			// Gson gives null for empty content, so the list falls back to empty.
			List<EventPicEntity> list = new Gson().fromJson(result.getContent(),
					new TypeToken<List<EventPicEntity>>() {
					}.getType());
			if (list == null) {
				list = new ArrayList<EventPicEntity>();
			}
			// Page 0 replaces the whole list and puts the add cell back at its head for the
			// creator and members.
			if (picPageIndex == 0) {
				picList.clear();
				if (isCreator || isJoin) {
					picList.add(addEntity);
				}
				picList.addAll(list);
				notifyPicChange(true);
			} else {
				// An empty later page means there are no more photos: after pages 0 and 1, an
				// empty page 2 rolls the index back to 1, so the next request asks for page 2
				// again.
				if (list.size() == 0) {
					picPageIndex--;
					TS.Show(HomepageActivity2.this, getString(R.string.picture_more));
				}
				picList.addAll(list);
				notifyPicChange(false);
			}
		}
	};

	/**
	 * 图片列表变化后通知两个图片碎片
	 * 
	 * @param rebuild
	 *            true 时画廊从头重建
	 */
	private void notifyPicChange(boolean rebuild) {
		gridFragment.notifyDataChange();
		// A rebuild resets the gallery's first photo to minIndex, because the add cell may have
		// appeared or disappeared.
		if (rebuild) {
			galleryFragment.affectFirstPic(minIndex());
			galleryFragment.notifyDataChange2();
		} else {
			galleryFragment.notifyDataChange();
		}
	}

	private void joinOrExit() {
		// Chooses by the current isJoin, and the reply arrives as Join or Exit.
		if (isJoin) {
			controller.ExitEvent(userInfoEntity, eventID, new HttpCallBack(this,
					HomepageAction.Exit.ordinal(), this));
		} else {
			controller.JoinEvent(userInfoEntity, eventID, new HttpCallBack(this,
					HomepageAction.Join.ordinal(), this));
		}
	}

	/**
	 * 加入或退出成功后更新菜单、添加图标、成员和聊天
	 */
	private void setJoin(boolean join) {
		isJoin = join;
		setActionMenuListener(getString(join ? R.string.event_exit_txt
				: R.string.event_join_txt), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				joinOrExit();
			}
		});
		if (join) {
			// Joining puts the add cell at the head; leaving removes it and closes the chat popup.
			picList.add(0, addEntity);
			memberFragment.addMyHeadphoto();
		} else {
			picList.remove(addEntity);
			memberFragment.removeMyHeadphoto();
			chatPop.dismiss();
		}
		chatImg.setVisibility(join ? View.VISIBLE : View.GONE);
		// Always rebuilds, since adding or removing the add cell shifts every photo by one.
		notifyPicChange(true);
		TS.Show(this, getString(join ? R.string.Participate_Success
				: R.string.Participate_cancel));
	}

	private void setLikeResult() {
		Intent intent = new Intent();
		intent.putExtra("CollectEventId", eventID);
		intent.putExtra("isLike", isLike);
		// Called again after each like change so the result carries the latest state; a delete
		// later replaces it with RESULT_EVENT_DEL.
		setResult(Constants.RESULT_EVENT_ISLIKE, intent);
	}

	@Override
	public void onClick(View v) {
		if (eventDetail == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.homepage_collect_rly:
			eventController.CollectEvent(userInfoEntity, eventID, new HttpCallBack(this,
					HomepageAction.Collect.ordinal(), this));
			break;
		case R.id.ehomepage_person_headphoto:
			// Tapping the creator's own head opens nothing.
			if (!isCreator) {
				Intent intent = new Intent(this, UserDetailActivity.class);
				intent.putExtra("FocusUserID", eventDetail.getUserID());
				startActivity(intent);
			}
			break;
		case R.id.ehomepage_cover_img:
			// Only the creator can change the cover; the cropped file comes back under
			// REQUEST_HOMEPAGE_CUT.
			if (isCreator) {
				Intent intent = new Intent(this, CutPictureActivity.class);
				intent.putExtra("fromType", Constants.EXTRA_FROM_TYPE_COVER);
				intent.putExtra("cutFilePath", Constants.CACHE.EVENT_T_C_IMG);
				startActivityForResult(intent, Constants.REQUEST_HOMEPAGE_CUT);
			}
			break;
		case R.id.ehomepage_grid:
			showTab(gridFragment, gridTab);
			break;
		case R.id.ehomepage_gallery:
			showTab(galleryFragment, galleryTab);
			break;
		case R.id.ehomepage_member:
			showTab(memberFragment, memberTab);
			break;
		case R.id.ehomepage_location:
			// Opens the location as its own screen rather than a fragment, so no tab selection
			// changes.
			Intent intent = new Intent(this, HpLocationActivity.class);
			intent.putExtra("lat", (float) eventDetail.getLatitude());
			intent.putExtra("lon", (float) eventDetail.getLongitude());
			startActivity(intent);
			break;
		case R.id.event_chat_img:
			// The chat icon hides while the popup is open, and onPopDismiss shows it again.
			chatImg.setVisibility(View.GONE);
			chatPop.show(findViewById(R.id.activity_event_rly));
			break;
		default:
			break;
		}
	}

	private void showTab(Fragment fragment, ImageView tab) {
		// Hides all three fragments, shows the chosen one, and then marks only its tab as
		// selected.
		getSupportFragmentManager().beginTransaction().hide(gridFragment)
				.hide(galleryFragment).hide(memberFragment).show(fragment).commit();
		gridTab.setSelected(tab == gridTab);
		galleryTab.setSelected(tab == galleryTab);
		memberTab.setSelected(tab == memberTab);
	}

	@Override
	public void onPopDismiss() {
		// Brings the icon back only for the creator and members.
		chatImg.setVisibility(isCreator || isJoin ? View.VISIBLE : View.GONE);
	}

	/**
	 * 本活动群组的新消息：发送人的名字和头像从成员列表中找
	 */
	@Override
	public void onGetNewChat(EMMessage message) {
		int userID = 0;
		try {
			// Chat senders are parsed as user ids, and a non-numeric sender keeps id 0.
			userID = Integer.parseInt(message.getFrom());
		} catch (NumberFormatException e) {
		}
		// Without a matching member, the raw sender name and an empty icon are used.
		String name = message.getFrom(), icon = "";
		// Scans the member adapter in order, and the first matching user id wins.
		for (int i = 0; i < memberAdapter.getCount(); i++) {
			EventMemberEntity member = (EventMemberEntity) memberAdapter.getItem(i);
			if (member.getUserId() == userID) {
				name = member.getNickName();
				icon = member.getUserIcon();
				break;
			}
		}
		chatPop.addChatListItemEntity(new ChatListItemEntity(userID, icon, name,
				message.getBody().getMessage(), message.getMsgTime() + ""));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Choosing a single picture from the menu sends it through cropping as an event photo,
		// then through DealWithPictureActivity.
		if (requestCode == Constants.RESULT_SELECT_MENU
				&& resultCode == Constants.RESULT_SELECT_SINGLE_MENU) {
			// 单张：裁剪后进入图片处理页上传
			Intent intent = new Intent(this, CutPictureActivity.class);
			intent.putExtra("fromType", Constants.EXTRA_FROM_TYPE_EVENT_PHOTO);
			intent.putExtra("cutFilePath", Constants.CACHE.EVENT_T_E_IMG);
			intent.putExtra("eventID", eventID);
			startActivityForResult(intent, Constants.REQUEST_GRID_CUT);
		} else if (requestCode == Constants.REQUEST_GRID_CUT && resultCode == RESULT_OK) {
			// A successful upload returns imgID and imgURL; the URL fills both string fields, and
			// the photo goes in right after the add cell.
			String imgURL = data.getStringExtra("imgURL");
			picList.add(minIndex(), new EventPicEntity(data.getIntExtra("imgID", 0), imgURL, imgURL));
			notifyPicChange(true);
		} else if (requestCode == Constants.REQUEST_EVENT_DEL_PIC
				&& resultCode == Constants.RESULT_EVENT_DEL_PIC) {
			int imgID = data.getIntExtra("imgID", 0);
			// Stops at the first match, because removing inside the for-each and then iterating
			// further would throw ConcurrentModificationException.
			for (EventPicEntity pic : picList) {
				if (pic.getImgID() == imgID) {
					picList.remove(pic);
					break;
				}
			}
			notifyPicChange(true);
		} else if (requestCode == Constants.REQUEST_HOMEPAGE_CUT && resultCode != RESULT_CANCELED) {
			// Any result other than cancel uploads the cropped cover from its fixed cache path,
			// and the Cover reply then shows that same file.
			controller.modifyEventCover(userInfoEntity, eventID, new File(
					Constants.CACHE.EVENT_T_C_IMG), new HttpCallBack(this,
					HomepageAction.Cover.ordinal(), this));
		}
	}

	@Override
	public void onHttpResult(int action, HttpResultEntity result) {
		// 页面已关闭时不再建立碎片
		if (action < 0 || isFinishing()) {
			return;
		}
		// Maps the action id passed to HttpCallBack back to its enum constant.
		switch (HomepageAction.values()[action]) {
		case Detail:
			EventDetailEntity entity = new EventDetailEntity().getEventDetail(result.getContent());
			// Both a failed parse and an id of 0 count as a deleted event.
			if (entity == null || entity.getEventId() == 0) {
				// 活动已删除：列表按 980 移除它
				TS.Show(this, getString(R.string.event_not_access));
				Intent deleted = new Intent();
				deleted.putExtra("eventID", eventID);
				setResult(Constants.RESULT_EVENT_DEL, deleted);
				finish();
			} else {
				showEvent(entity);
			}
			break;
		case Crown:
			List<Integer> crowns = new Gson().fromJson(result.getContent(),
					new TypeToken<List<Integer>>() {
					}.getType());
			// Hands the crowned picture ids to the grid and redraws it; content that parses to
			// null changes nothing.
			if (crowns != null) {
				gridFragment.setCrowns(crowns);
				pictureAdapter.notifyDataSetChanged();
			}
			break;
		case Collect:
			// The reply is taken as a toggle: the local flag flips without reading the content.
			isLike = !isLike;
			likeImg.setImageResource(isLike ? R.drawable.event_homepage_btn_like_on
					: R.drawable.event_homepage_btn_like);
			TS.Show(this, getString(isLike ? R.string.collection_successful
					: R.string.collection_cancel));
			setLikeResult();
			break;
		case Join:
			setJoin(true);
			break;
		case Exit:
			setJoin(false);
			break;
		case Open:
		case Close:
			// Open and Close share one case, and the action id tells which succeeded; a Close
			// reply gives isOpen false and the shut toast.
			isOpen = action == HomepageAction.Open.ordinal();
			settingDropDown.setEventIsOpen(isOpen);
			settingDone(isOpen ? R.string.reopen_Success : R.string.Shut_Success);
			break;
		case Public:
		case Private:
			// Public and Private work the same way, with the action id setting isPrivate.
			isPrivate = action == HomepageAction.Private.ordinal();
			settingDropDown.setEventIsPrivate(isPrivate);
			settingDone(isPrivate ? R.string.shift_private : R.string.shift_public);
			break;
		case Delay:
			settingDone(R.string.Delay_Success);
			break;
		case Delete:
			TS.Show(this, getString(R.string.Delete_Success));
			Intent intent = new Intent();
			intent.putExtra("eventID", eventID);
			// Replaces the like result, so the caller receives RESULT_EVENT_DEL with this event's
			// id instead.
			setResult(Constants.RESULT_EVENT_DEL, intent);
			finish();
			break;
		case Cover:
			// Redraws the cover from the local cropped file rather than reloading it from the
			// server.
			coverImg.setImageBitmap(BitmapFactory.decodeFile(Constants.CACHE.EVENT_T_C_IMG));
			TS.Show(this, getString(R.string.Cover_Success));
			break;
		default:
			break;
		}
	}

	private void settingDone(int toast) {
		// Refreshes the drop-down text, hides the settings frame, and then shows the toast.
		settingDropDown.notifyText();
		settingFrame.setVisibility(View.GONE);
		TS.Show(this, getString(toast));
	}

	private HttpCallBack settingCallBack(HomepageAction action) {
		// Tags the callback with the action so its reply reaches the matching case.
		return new HttpCallBack(this, action.ordinal(), this);
	}

	@Override
	public void openEvent() {
		eventController.openEvent(userInfoEntity, eventID, settingCallBack(HomepageAction.Open));
	}

	@Override
	public void closeEvent() {
		eventController.closeEvent(userInfoEntity, eventID, settingCallBack(HomepageAction.Close));
	}

	@Override
	public void delayEvent() {
		eventController.delayEvent(userInfoEntity, eventID, settingCallBack(HomepageAction.Delay));
	}

	@Override
	public void publicEvent() {
		eventController.publicEvent(userInfoEntity, eventID, settingCallBack(HomepageAction.Public));
	}

	@Override
	public void privateEvent() {
		eventController.privateEvent(userInfoEntity, eventID, settingCallBack(HomepageAction.Private));
	}

	@Override
	public void deleteEvent() {
		// Deleting asks for confirmation first, and only the positive button sends the request.
		new AlertDialog.Builder(this).setMessage(R.string.event_del_event)
				.setPositiveButton(R.string.sys_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						eventController.deleteEvent(userInfoEntity, eventID,
								settingCallBack(HomepageAction.Delete));
					}
				}).setNegativeButton(R.string.sys_cancel, null).show();
	}

	@Override
	protected void onDestroy() {
		// The receiver exists only if the detail arrived, so a page closed before that has nothing
		// to unregister.
		if (chatReceiver != null) {
			unregisterReceiver(chatReceiver);
		}
		super.onDestroy();
	}
}
