/*
 * Shows another user's profile and that user's events. onCreate asks for the profile, and when the
 * profile arrives the header is filled in and the first page of events is requested. Every network
 * reply comes back through onHttpResult, which picks the handling step from the
 * UserDetailActivityAction ordinal given to each HttpCallBack. Follow and unfollow, private
 * messages and pull-to-refresh paging all send further requests that end in the same dispatcher.
 * On leaving, DisFocusUserID is returned as the result code.
 */
package com.drarelin.ui.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drarelin.MyApplication;
import com.drarelin.R;
import com.drarelin.adapt.EventListAdapter;
import com.drarelin.entity.EventEntity;
import com.drarelin.entity.FocusUserEntity;
import com.drarelin.entity.HttpResultEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.MyXXController;
import com.drarelin.lib.utils.HttpCallBack;
import com.drarelin.lib.utils.TS;
import com.drarelin.ui.base.BaseActivity;
import com.drarelin.ui.event.homepage.HomepageActivity2;
import com.drarelin.ui.event.picture.CommentActivity;
import com.drarelin.ui.event.picture.PicCommentDialogBuilder;
import com.drarelin.util.StringUtil;
import com.drarelin.util.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * The activity is passed as the listener to each HttpCallBack, the comment dialog, the
 * pull-to-refresh list and the list items.
 */
public class UserDetailActivity extends BaseActivity implements View.OnClickListener,
		HttpCallBack.onHttpResultListener, PicCommentDialogBuilder.onSendCommendListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	/**
	 * 下拉的ListView
	 */
	private PullToRefreshListView ListView_Images_pulllist;
	/**
	 * This is the inner list of the pull-to-refresh view. The header built in initView is added to
	 * it, so list positions are offset from eventList indices.
	 */
	private ListView ListView_Images;
	private View bacground_above_ListView_Images_pulllist;
	/**
	 * 图片列表适配器
	 */
	private EventListAdapter adapter;

	/**
	 * 关注按钮
	 */
	private ImageView Myself_focus_Images;

	private LinearLayout myself_Images;

	/**
	 * 用户头像
	 */
	private RoundImageView user_head_img;

	private ImageView user_gender_img;
	/**
	 * 用户关注等文字提示
	 */
	private TextView myslf_txt;

	/**
	 * 用户名
	 */
	private TextView UserName;

	/**
	 * 用户信息
	 */
	private TextView UserInf;
	private LinearLayout myself_email_lly;
	/**
	 * Holds the logged-in user's data from the application object. It is sent with every request.
	 */
	private UserInfoEntity userInfoEntity;
	private ImageView user_background;

	/**
	 * 要关注/取消关注的用户ID
	 */
	private int FocusUserID;
	/**
	 * Set to FocusUserID when an unfollow request is sent and to 0 when a follow request is sent.
	 * It is set at send time, not on success.
	 */
	private int DisFocusUserID;

	/**
	 * 被关注的人实体类
	 */
	private FocusUserEntity focusUserEntity;

	/**
	 * 进度对话框
	 */
	private ProgressDialog progressDialog;
	/**
	 * Placeholder shown by FinalBitmap while the avatar or large image loads.
	 */
	private Bitmap loadingBitmap;
	/**
	 * A single popup, created once and reused each time the large avatar is shown.
	 */
	private PopupWindow pop;
	/**
	 * 异步加载图片工具
	 */
	private FinalBitmap fb;

	/**
	 * Toast text kept from the comment dialog until the SendMessage reply arrives.
	 */
	private String commendToastStr;

	/**
	 * Used only to parse event list JSON into entities.
	 */
	private EventEntity eventEntity;
	
	/**
	 * Events collected across every loaded page. Its indices match list rows after the headers.
	 */
	private List<EventEntity> eventList=new ArrayList<EventEntity>();
	/**
	 * Zero-based page number. Page 0 replaces eventList, while higher pages are appended to it.
	 */
	private  int pageIndex=0;
	/**
	 * The dialog calls onSendCommend with the typed text.
	 */
	private PicCommentDialogBuilder commentDialge;
	private MyXXController controller;
	private Handler handler;
	
	private int type=5;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myslf_focus_main);
		// Stays visible until onHttpResult dismisses it after the first reply.
		this.progressDialog = ProgressDialog.show(this, null, "加载中...");
		this.setActionBarTitle(getString(R.string.person_center));
		View.OnClickListener backListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The result code is 0 when nothing was unfollowed, and the unfollowed user's ID
				// otherwise.
				UserDetailActivity.this.setResult(DisFocusUserID);
				UserDetailActivity.this.finish();
				overridePendingTransition(0, R.anim.push_right_out);

			}
		};
		this.setActionBackListener(backListener);
		this.pop = new PopupWindow(this);

		fb = FinalBitmap.create(this);
		// Defaults to 0 when the caller passes no ID.
		this.FocusUserID = getIntent().getIntExtra("FocusUserID", 0);
		this.userInfoEntity = ((MyApplication) getApplication()).getUserInfoEntity();
		eventEntity=new EventEntity();
		loadingBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.user_def_bkg);
		focusUserEntity = new FocusUserEntity();
		controller=new MyXXController();
		// The adapter must exist before initView, which attaches it to the list.
		adapter = new EventListAdapter(this, EventListAdapter.UseWhere.Normal,userInfoEntity,null);
		commentDialge = new PicCommentDialogBuilder(this, getString(R.string.private_message), this,
				PicCommentDialogBuilder.CommentDialogType.FromMessage.ordinal());
		initView();
		initValue();
	}

	@Override
	protected void onStart() {
		// Listeners are set here, after initView has created the views in onCreate. Setting them
		// again on each start just replaces the same listeners.
		super.onStart();

		this.myself_Images.setOnClickListener(this);
		this.myself_email_lly.setOnClickListener(this);
		ListView_Images_pulllist.setOnRefreshListener(this);
		ListView_Images.setOnItemClickListener(this);
		user_head_img.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 978 comes from onItemClick. Result 980 carries an eventID whose entry is
		// removed from the list.
		if (978 == requestCode && 980 == resultCode) {
			int eventID = data.getIntExtra("eventID", 0);
			for (EventEntity entity : eventList) {
				if (eventID == entity.getEventId()) {
					// The loop breaks right after removing, which avoids a
					// ConcurrentModificationException from continuing the iteration.
					this.eventList.remove(entity);
					break;
				}
			}
			this.adapter.setEventList(this.eventList);
			this.adapter.notifyDataSetChanged();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 点击回退键
			UserDetailActivity.this.setResult(DisFocusUserID);
			UserDetailActivity.this.finish();
			overridePendingTransition(0, R.anim.push_right_out);

		}
		// Returns false for every key, the back key included after finishing.
		return false;
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// 图片列表的ListView
		this.bacground_above_ListView_Images_pulllist=findViewById(R.id.bacground_above_ListView_Images_pulllist);
		this.ListView_Images_pulllist = (PullToRefreshListView) findViewById(R.id.ListView_Images_pulllist);
		// Refreshing stays off until the first event page shows whether more pages exist.
		ListView_Images_pulllist.setMode(PullToRefreshBase.Mode.DISABLED);
		this.ListView_Images = ListView_Images_pulllist.getRefreshableView();
		this.ListView_Images.setAdapter(adapter);
		// The header is inflated with no parent and then added to the list as a header view.
		View headView = LayoutInflater.from(this).inflate(R.layout.event_detail_header, null);
		// 用户头像
		this.user_head_img = (RoundImageView) headView.findViewById(R.id.user_head_img);
		this.user_background = (ImageView) headView.findViewById(R.id.focus_user_background);
		// 关注按钮

		this.myself_Images = (LinearLayout) headView.findViewById(R.id.myself_Images);
		this.myslf_txt = (TextView) headView.findViewById(R.id.myslf_txt);
		this.UserName = (TextView) headView.findViewById(R.id.UserName);
		this.Myself_focus_Images = (ImageView) headView.findViewById(R.id.Myself_focus_Images);
		this.myself_email_lly = (LinearLayout) headView.findViewById(R.id.myself_email_lly);
		this.user_gender_img = (ImageView) headView.findViewById(R.id.user_gender_img);
		this.UserInf = (TextView) headView.findViewById(R.id.UserInf);
		this.ListView_Images.addHeaderView(headView);
	}

	private void initValue() {
		
		// The reply arrives with the UserInfo ordinal, and handling it triggers the event list
		// load.
		controller.FocusUser(MyXXController.FocusUserKey.FocusUserInfo, this.FocusUserID, this.userInfoEntity,
				new HttpCallBack(this, UserDetailActivityAction.UserInfo.ordinal(), this));

	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.myself_Images: // 关注
			// The button stays disabled until the Focus reply re-enables it, which blocks
			// duplicate requests.
			this.myself_Images.setClickable(false);
			// An already-followed user is unfollowed, and any other user is followed.
			if (this.focusUserEntity.isAttend()) {
				this.DisFocusUserID = this.FocusUserID;
				controller.FocusUser(MyXXController.FocusUserKey.unAttend, this.FocusUserID,
						this.userInfoEntity,
						new HttpCallBack(this, UserDetailActivityAction.Focus.ordinal(), this));

			} else {
				this.DisFocusUserID = 0;
				controller.FocusUser(MyXXController.FocusUserKey.Attend, this.FocusUserID,
						this.userInfoEntity,
						new HttpCallBack(this, UserDetailActivityAction.Focus.ordinal(), this));

			}

			break;

		case R.id.myself_email_lly:
			Intent intent = new Intent(this, CommentActivity.class);
			intent.putExtra("FocusUserID", this.FocusUserID);
			intent.putExtra("commentType", 1);
			startActivity(intent);
			break;

		case R.id.user_head_img:
			// The popup is shown only when a large image URL is set.
			if (StringUtil.isSet(this.focusUserEntity.getBigImg())) {
				showBigImgPop();
			}

			break;

		default:
			break;

		}
	}

	/**
	 * Fills the screen with a black popup showing the large avatar. Tapping either the image or
	 * the background dismisses it. The popup is anchored at 0,0 on the activity's root layout.
	 */
	private void showBigImgPop() {
		this.pop.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.pop.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		pop.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xFF000000);
		pop.setBackgroundDrawable(dw);
		RelativeLayout rly = new RelativeLayout(this);
		rly.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		rly.setGravity(Gravity.CENTER);
		rly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		ImageView img = new ImageView(UserDetailActivity.this);
		img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		fb.display(img, this.focusUserEntity.getBigImg(), loadingBitmap);
		rly.addView(img);
		pop.setContentView(rly);
		pop.showAtLocation((View) findViewById(R.id.myslf_focus_main_lly), Gravity.NO_GRAVITY, 0, 0);
	}

	/**
	 * Each ordinal is the action code given to HttpCallBack, and onHttpResult maps it back through
	 * values(). For example, Focus is 2 and values()[2] is Focus again.
	 */
	private enum UserDetailActivityAction {
		UserInfo, UserEventList, Focus, SendMessage;
	}

	@Override
	public void onHttpResult(int action, HttpResultEntity result) {
		// Ends any running pull-to-refresh spinner, whichever request replied.
		this.ListView_Images_pulllist.onRefreshComplete();
		// Action -1 only dismisses the progress dialog and touches nothing else.
		if (-1 == action) {
			this.progressDialog.dismiss();
		} else {
			UserDetailActivityAction[] actions = UserDetailActivityAction.values();
			switch (actions[action]) {
			case UserInfo:
				// If parsing returns null, the current entity and the screen are left unchanged.
				FocusUserEntity user = this.focusUserEntity.getEntityByGson(result.getContent());
				if(user!=null)
				{
					this.focusUserEntity = user;
					// Events are requested only after the profile loads, because the request uses
					// the parsed user's ID.
					this.getUserEventList();
					if (this.focusUserEntity.getUserIcon() != null
							&& !StringUtil.isNullOrEmpty(this.focusUserEntity.getUserIcon()))
						fb.display(user_head_img, this.focusUserEntity.getUserIcon(), loadingBitmap);
					else
						user_head_img.setBackgroundResource(R.drawable.default_head_img);
					if (this.focusUserEntity.getBackground() != null
							&& !StringUtil.isNullOrEmpty(this.focusUserEntity.getBackground())) {
						ImageLoader.getInstance().displayImage(this.focusUserEntity.getBackground(),
								user_background);
					} else {
						user_background.setBackgroundResource(R.drawable.user_def_bkg);
					}
					// An already-followed user gets the unfollow label, colour and icon, and any
					// other user gets the follow ones.
					if (this.focusUserEntity.isAttend()) {
						// 关注
						this.myslf_txt.setText(getString(R.string.myself_unfocus));
						this.myslf_txt.setTextColor(getResources().getColor(
								R.color.myself_text_color2));
						Myself_focus_Images.setImageResource(R.drawable.myself_unfocus);
					} else {
						// 添加关注
						this.myslf_txt.setText(getString(R.string.myself_focus));
						this.myslf_txt.setTextColor(getResources().getColor(
								R.color.myself_text_color1));
						Myself_focus_Images.setImageResource(R.drawable.myself_focus);
					}
					this.UserInf.setText(StringUtil.isSet(this.focusUserEntity.getRegion()) ? this.focusUserEntity
							.getRegion() : "");

					this.UserName
							.setText(!StringUtil.isNullOrEmpty(this.focusUserEntity.getUserName()) ? this.focusUserEntity
									.getUserName() : "");
					// Gender 1 shows the male icon, and every other value shows the female icon.
					if (this.focusUserEntity.getGender() == 1) {
						this.user_gender_img.setImageResource(R.drawable.user_gender_male);
					} else {
						this.user_gender_img.setImageResource(R.drawable.user_gender_female);
					}
				}
				break;
			case UserEventList:
				List<EventEntity> entitys=this.eventEntity.getEventList(result.getContent());
				// Page 0 starts a fresh list, so a pull-down reload drops old rows.
				if(pageIndex==0)
				{
					this.eventList=new ArrayList<EventEntity>();
				}
				// A page of 5 or more items enables pull-up for the next page. A smaller page is
				// treated as the last one, so with 3 items only pull-down stays enabled.
				if(entitys.size()>=5)
				{
					this.ListView_Images_pulllist.setMode(PullToRefreshBase.Mode.BOTH);
				}
				else{
					this.ListView_Images_pulllist.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				for (EventEntity entity : entitys) {
					eventList.add(entity);
				}
				// The adapter is updated only when there is at least one event.
				if (eventList != null && eventList.size() > 0) {
					this.adapter.setEventList(eventList);
					this.adapter.notifyDataSetChanged();
				}
				break;
			case Focus:
				this.myself_Images.setClickable(true);
				// The follow flag is flipped locally after a successful reply, with no fresh read
				// of the profile.
				this.focusUserEntity.setAttend(!this.focusUserEntity.isAttend());
				if (this.focusUserEntity.isAttend()) {
					// 关注
					this.myslf_txt.setText(getString(R.string.myself_unfocus));
					this.myslf_txt.setTextColor(getResources().getColor(R.color.myself_text_color2));
					Myself_focus_Images.setImageResource(R.drawable.myself_unfocus);
				} else {
					// 添加关注
					this.myslf_txt.setText(getString(R.string.myself_focus));
					this.myslf_txt.setTextColor(getResources().getColor(R.color.myself_text_color1));
					Myself_focus_Images.setImageResource(R.drawable.myself_focus);
				}
				break;
				
			case SendMessage:
				Log.d("JDOE", result.getContent());
				TS.Show(this, this.commendToastStr);
				break;
			default:
				break;
			}
			// Dismissed after every action's reply, not only the first.
			this.progressDialog.dismiss();
		}
	}

	@Override
	public void onSendCommend(String comment, String commedToastStr) {
		// Only the toast text is kept here. The toast appears once the SendMessage reply arrives.
		this.commendToastStr = commedToastStr;
		controller.sendMessageToUser(this.userInfoEntity, this.FocusUserID, comment,
				new HttpCallBack(this, UserDetailActivityAction.SendMessage.ordinal(), this));

	}
	
	private void getUserEventList()
	{
		// Uses the user ID from the parsed profile, not FocusUserID, together with the current
		// pageIndex.
		controller.GetUserFocusEventList(this.focusUserEntity.getUserid(), userInfoEntity, pageIndex,new HttpCallBack(this,UserDetailActivityAction.UserEventList.ordinal(),this));
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets to the first page so the reply replaces the list.
		this.pageIndex=0;
		this.getUserEventList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page number rises before the request, so the reply is appended as the next page.
		this.pageIndex++;
		this.getUserEventList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 0 and 1 are not events. Position 2 maps to eventList.get(0), and the chosen
		// event opens with request code 978.
		if(position-2>=0)
		{
			Intent intent=new Intent(this,HomepageActivity2.class);
			intent.putExtra("eventID", this.eventList.get(position-2).getEventId());
			startActivityForResult(intent, 978);
			
		
		}
	
	}
	
	/**
	 * Sums the measured height of every item the list's adapter reports, plus one divider between
	 * each pair of items. It then sets that as the pull list's height, placed below user_head. For
	 * example, 3 items of 100px each with a 2px divider give 300 + 2 × 2 = 304.
	 */
	public void setListViewHeightBasedOnChildren(PullToRefreshListView pullToRefreshListView) {
        // 获取ListView对象
        ListView listView = pullToRefreshListView.getRefreshableView();
        if (listView == null) {
            return;
        }
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // Measure specs of 0 mean UNSPECIFIED, so each item reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        RelativeLayout.LayoutParams layoutParams =new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.user_head);
        layoutParams.height =
                totalHeight
                        + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
       
        ListView_Images_pulllist.setLayoutParams(layoutParams);
    }

}
