/*
 * Shows the signed-in user's messages in a pull-to-refresh list and opens the event or picture
 * that a tapped message points to. onCreateView builds the list and requests the first page. Every
 * server request passes a HttpCallBack tagged with an ordinal of the private enum, and
 * onHttpResult maps that number back to decide how to read the reply. Pages are collected in
 * messageList, which the adapter displays and which onItemClick indexes to find the tapped
 * message, so list rows and messageList indices must stay in step.
 */
package com.drarelin.ui;

import static com.drarelin.lib.utils.Constants.PAGE_SIZE;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drarelin.MyApplication;
import com.drarelin.R;
import com.drarelin.adapt.MessageListadapter;
import com.drarelin.cache.entity.EventCacheEntity;
import com.drarelin.entity.EventDetailEntity;
import com.drarelin.entity.HttpResultEntity;
import com.drarelin.entity.MyMessageEntity;
import com.drarelin.entity.PictureDetailEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.CacheDBController;
import com.drarelin.lib.MainActivityController;
import com.drarelin.lib.MyXXController;
import com.drarelin.lib.utils.HttpCallBack;
import com.drarelin.lib.utils.HttpCallBack.onHttpResultListener;
import com.drarelin.lib.utils.TS;
import com.drarelin.ui.base.BaseFragment;
import com.drarelin.ui.event.homepage.HomepageActivity2;
import com.drarelin.ui.event.picture.PictureDetails;
import com.drarelin.util.StringUtil;
import com.drarelin.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class MainMessageFragment extends BaseFragment implements
		OnRefreshListener2, onHttpResultListener, OnItemClickListener {

	private View view;
	private SharedPreferences sf;
	private PullToRefreshListView Myself_ListView;
	private ListView listview;
	private MessageListadapter adapter;
	private List<MyMessageEntity> messageList;
	/**
	 * Serves two roles. It is the parser whose getMessageList turns a reply into entities, and
	 * after a tap it holds the message whose event and image ids the PicOfMsg branch reads.
	 */
	private MyMessageEntity msgEntity;
	private UserInfoEntity userInfoEntity;
	private CacheDBController dbController;
	private MainActivityController controller = new MainActivityController();
	private int selectImgId;
	/**
	 * Zero-based page number sent with each fetch. A value of 0 makes onHttpResult rebuild the
	 * list instead of appending to it.
	 */
	private int pageIndex = 0;
	/**
	 * Filter flags read from the mainmessage preferences before every fetch and sent to the server
	 * along with the page number.
	 */
	private int praiseSwitch, commentSwitch, joinSwitch, replySwitch;

	/**
	 * Its ordinals are the action codes that HttpCallBack carries and that onHttpResult uses as an
	 * index, so reordering the constants changes which branch handles which reply.
	 */
	private enum MainMessageFragmentActity {
		MessageFragment, EventDetal, EventOfMsg, PicOfMsg
	}

	public MainMessageFragment() {

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbController = new CacheDBController(getActivity());
		// This is the user object that Splash1Activity puts on the application after loading it.
		// It goes into every request and into the adapter.
		userInfoEntity = ((MyApplication) getActivity().getApplication())
				.getUserInfoEntity();
		msgEntity = new MyMessageEntity();
		adapter = new MessageListadapter(getActivity(), userInfoEntity);
		sf = getActivity().getSharedPreferences("mainmessage",
				getActivity().MODE_PRIVATE);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_message, container, false);
		initView();
		getMessages();
		return view;
	}

	/** 获取消息列表 */
	private void getMessages() {

		// Each flag defaults to 1 when the preference has never been written.
		praiseSwitch = sf.getInt(Constants.PRAISESWITCH, 1);
		commentSwitch = sf.getInt(Constants.COMMENTSWITCH, 1);
		joinSwitch = sf.getInt(Constants.JOINSWITCH, 1);
		replySwitch = sf.getInt(Constants.REPLYSWITCH, 1);
		controller.MainMessageFragment(userInfoEntity, pageIndex,
				praiseSwitch, commentSwitch, joinSwitch, replySwitch,
				new HttpCallBack(getActivity(),
						MainMessageFragmentActity.MessageFragment.ordinal(),
						this));

	}

	@Override
	public void onStart() {
		super.onStart();
		// Listeners are attached here rather than in initView. onCreateView has already run by
		// this point, so both views exist.
		Myself_ListView.setOnRefreshListener(this);
		listview.setOnItemClickListener(this);
	}

	private void initView() {
		this.Myself_ListView = (PullToRefreshListView) view
				.findViewById(R.id.Myself_ListView);
		// Pulling stays off until the first page arrives; onHttpResult then chooses the mode from
		// that page's size.
		this.Myself_ListView.setMode(Mode.DISABLED);
		listview = this.Myself_ListView.getRefreshableView();
		listview.setAdapter(adapter);

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		pageIndex = 0;
		getMessages();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// This can only be reached while the mode is BOTH, which onHttpResult sets only after a
		// full page.
		pageIndex++;
		getMessages();
	}

	@Override
	public void onHttpResult(int action, HttpResultEntity result) {
		// The refresh indicator is closed half a second later for every reply, including the -1
		// and -2 codes that return early below.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Myself_ListView.onRefreshComplete();
			}
		}, 500);

		if (-1 == action) {
			return;
		}
		if (-2 == action) {
			TS.Show(getActivity(), "该图片已删除！");// 图片已删除
			return;
		}
		MainMessageFragmentActity[] actions = MainMessageFragmentActity
				.values();
		MainMessageFragmentActity actionEnum = actions[action];
		switch (actionEnum) {
		case MessageFragment:// 获取消息
			List<MyMessageEntity> enetitys = msgEntity.getMessageList(result
					.getContent());
			// A pull-down resets pageIndex to 0, so the old rows are dropped. Later pages are
			// appended to the existing list.
			if (pageIndex == 0) {
				messageList = new ArrayList<MyMessageEntity>();
			}

			// A full page means another page may follow, so pull-up is allowed. A page with fewer
			// rows than PAGE_SIZE leaves only pull-down, which ends paging.
			if (enetitys.size() >= PAGE_SIZE) {
				Myself_ListView.setMode(Mode.BOTH);
			} else {
				Myself_ListView.setMode(Mode.PULL_FROM_START);
			}
			if (enetitys != null && enetitys.size() > 0) {
				for (MyMessageEntity entity : enetitys) {
					messageList.add(entity);
				}
			}
			adapter.setMessageList(messageList);
			adapter.notifyDataSetChanged();
			break;
		case EventDetal:
			// Caches the event's creator, id, name and title picture file name in the database. It
			// then opens the picture detail screen for selectImgId, passing the creator id.
			EventDetailEntity eventDetail = new EventDetailEntity()
					.getEventDetail(result.getContent());
			if (eventDetail != null) {
				EventCacheEntity eventCache = new EventCacheEntity();
				eventCache.setCreateuserid(eventDetail.getUserID());
				eventCache.setEventid(eventDetail.getEventId());
				eventCache.setEventname(eventDetail.getEventName());
				eventCache.setEventpicname(StringUtil
						.getFileNameByHttp(eventDetail.getTitlePic()));
				dbController.saveEventCache(eventCache);
				Intent intent = new Intent(getActivity(),
						PictureDetails.class);
				intent.putExtra("imageId", selectImgId);
				intent.putExtra("eventCreateUserID",
						eventCache.getCreateuserid());
				startActivity(intent);
			}
			break;
		case EventOfMsg:
			EventDetailEntity eventDetailEntity = new EventDetailEntity()
					.getEventDetail(result.getContent());
			// A reply that parses to nothing or an event id of 0 means the event was deleted.
			if (eventDetailEntity == null || eventDetailEntity.getEventId() == 0) {
				TS.Show(getActivity(), "该事件已删除！");
			} else {
				Intent intent = new Intent(getActivity(),
						HomepageActivity2.class);
				intent.putExtra("eventID", eventDetailEntity.getEventId());
				// Opened for a result with request code 999, using the same push-left transition
				// as Splash1Activity's navigation.
				startActivityForResult(intent, 999);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
			break;
		case PicOfMsg:
			PictureDetailEntity picDetail = new PictureDetailEntity()
					.getPicDetail(result.getContent());
			if (picDetail == null) {
				TS.Show(getActivity(), "该图片已删除！");// 图片已删除
			} else {
				// msgEntity here is the message tapped in onItemClick. The creator id comes from
				// the event cache and is left out of the intent when that event is not cached.
				EventCacheEntity eventCache = dbController
						.getEventCacheByID(msgEntity.getEventID());
				Intent intent = new Intent(getActivity(), PictureDetails.class);
				intent.putExtra("imageId", msgEntity.getImgID());
				if (eventCache != null) {
					intent.putExtra("eventCreateUserID",
							eventCache.getCreateuserid());
				}

				startActivity(intent);
			}
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The pull-to-refresh list puts its own header row at position 0, so position 1
		// corresponds to messageList index 0.
		msgEntity = messageList.get(position - 1);
		// Types 1 and 2 fetch the message's event, and types 3, 5, 6 and 7 fetch its picture; any
		// other type does nothing. Each reply arrives in onHttpResult under the matching enum
		// branch.
		switch (msgEntity.getMesType()) {
		case 1:
		case 2:
			new MyXXController()
					.GetEventOfMsg(
							userInfoEntity,
							msgEntity.getEventID(),
							new HttpCallBack(
									getActivity(),
									MainMessageFragmentActity.EventOfMsg
											.ordinal(), this));
			break;

		case 3:
		case 5:
		case 6:
		case 7:
			new MyXXController()
					.GetPicOfMsg(
							userInfoEntity,
							msgEntity.getImgID(),
							new HttpCallBack(
									getActivity(),
									MainMessageFragmentActity.PicOfMsg
											.ordinal(), this));
			break;
		}

	}

}
