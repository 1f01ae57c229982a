/*
 * Shows two swipeable event lists, hot and followed, each a pull-to-refresh list inside a
 * ViewPager, with a cursor that slides under the tab labels. Every fetch goes through
 * MainActivityController with a tab code and a page index, and its reply comes back to
 * onHttpResult. That method replaces the tab's list when the page index is 0 and appends
 * otherwise. now_event records the tab last touched by a click, swipe or refresh, and item clicks
 * and returns from the event page use it to choose a list. onCreate runs before onCreateView, so
 * the view setup can bind the adapters made there.
 */
package com.drarelin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drarelin.MyApplication;
import com.drarelin.R;
import com.drarelin.adapt.EventListAdapter;
import com.drarelin.adapt.MyPagerAdapter;
import com.drarelin.entity.EventEntity;
import com.drarelin.entity.HttpResultEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.interfaces.IEventListHeadClick;
import com.drarelin.lib.MainActivityController;
import com.drarelin.lib.utils.HttpCallBack;
import com.drarelin.lib.utils.TS;
import com.drarelin.ui.base.BaseFragment;
import com.drarelin.ui.event.EventSearchActivity;
import com.drarelin.ui.event.homepage.HomepageActivity2;
import com.drarelin.ui.user.UserDetailActivity;
import com.drarelin.utils.Constants;
import com.drarelin.utils.GetMemoryInfoLogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MainEventListFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener,
		ViewPager.OnPageChangeListener, IEventListHeadClick, HttpCallBack.onHttpResultListener {

	/**
	 * Tab codes, used both as the value of now_event and as the action code each HttpCallBack
	 * passes back to onHttpResult.
	 */
	private static final int		HOT_EVENT			= 0x01;
	private static final int		ATT_EVENT			= 0x02;

	private View					view				= null;
	private Context					context				= null;
	private UserInfoEntity			userInfoEntity		= new UserInfoEntity();

	private MainActivityController	eventcontroller		= new MainActivityController();
	/**
	 * Page index the cursor was last moved to; onPageSelected animates from it and then overwrites
	 * it.
	 */
	private int						originalIndex		= 0;

	/**
	 * Tab last touched, HOT_EVENT or ATT_EVENT (0 only before initData runs); chooses the list in
	 * onItemClick and onActivityResult.
	 */
	private int						now_event			= 0;

	private ImageView				cursor				= null;				// 动画图片
	private int						offset				= 0;					// 动画图片偏移量
	private int						cursorWidth			= 0;					// 动画图片宽度
	private Animation				animation			= null;				// 动画
	private ViewPager				vpViewPager			= null;				// 页卡内容
	private List<View>				views				= null;

	private PullToRefreshListView	ptrlv_hotListView	= null;
	private PullToRefreshListView	ptrlv_attListView	= null;

	private EventListAdapter		hotEventlistAdapter	= null;
	private EventListAdapter		attEventlistAdapter	= null;

	private LinearLayout			txtSearch;
	private List<EventEntity>		hotEventList		= new ArrayList<EventEntity>();
	private List<EventEntity>		attEventList		= new ArrayList<EventEntity>();

	private Bundle					bundle;
	/**
	 * Zero-based page last requested for each tab: pull-down resets it to 0, pull-up adds one, and
	 * onHttpResult treats 0 as a fresh list.
	 */
	private int						pageIndex_hot		= 0;
	private int						pageIndex_att		= 0;

	private TextView				tvAttention;
	private TextView				tvHotspot;

	/**
	 * True until the followed tab has been loaded once since the last onResume, so swiping to that
	 * tab fetches page 0 only once.
	 */
	private boolean					isFirstAttention	= true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		userInfoEntity = ((MyApplication) getActivity().getApplication())
				.getUserInfoEntity();

		// Both adapters are made here, not in onCreateView, so they outlive the fragment's view
		// and are bound to each new pair of list views in initData.
		hotEventlistAdapter = new EventListAdapter(getActivity(),
				EventListAdapter.UseWhere.Normal, userInfoEntity, this);
		attEventlistAdapter = new EventListAdapter(getActivity(),
				EventListAdapter.UseWhere.Normal, userInfoEntity, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_eventlist, container, false);
		initView();
		initData();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Resetting this makes the next selection of the followed tab fetch it again from page 0
		// after the screen comes back.
		isFirstAttention = true;

	}

	private void initView() {

		txtSearch = (LinearLayout) view.findViewById(R.id.event_search);
		txtSearch.setOnClickListener(this);

		tvAttention = (TextView) view.findViewById(R.id.event_tv_attention);
		tvAttention.setOnClickListener(this);

		tvHotspot = (TextView) view.findViewById(R.id.event_tv_hotspot);
		tvHotspot.setOnClickListener(this);

		// 热点 关注
		views = new ArrayList<View>();
		views.add(LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_eventlist_hot, null));
		views.add(LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_eventlist_att, null));

		vpViewPager = (ViewPager) view.findViewById(R.id.vp_eventlist);
		vpViewPager.setAdapter(new MyPagerAdapter(views)); // 通过viewpager来实例化成两个view
		vpViewPager.setOnPageChangeListener(this);
		// Must run after the views list is filled, since the cursor offset divides the screen
		// width by the page count.
		initCursor(views.size());

		MyPagerAdapter myPagerAdapter = (MyPagerAdapter) vpViewPager
				.getAdapter();

		// Page 0 holds the hot list and page 1 the followed list, in the order they were added
		// above.
		View viewHot = myPagerAdapter.getItemAtPosition(0);
		View viewAtt = myPagerAdapter.getItemAtPosition(1);
		ptrlv_hotListView = (PullToRefreshListView) viewHot
				.findViewById(R.id.ptrlv_hot_eventlist);
		ptrlv_attListView = (PullToRefreshListView) viewAtt
				.findViewById(R.id.ptrlv_att_eventlist);

		// BOTH lets pull-down reload page 0 and pull-up load the next page; both lists share this
		// fragment as listener and are told apart by view id.
		ptrlv_hotListView.setMode(PullToRefreshBase.Mode.BOTH);
		ptrlv_hotListView.setOnRefreshListener(this);
		ptrlv_hotListView.setOnItemClickListener(this);

		ptrlv_attListView.setMode(PullToRefreshBase.Mode.BOTH);
		ptrlv_attListView.setOnRefreshListener(this);
		ptrlv_attListView.setOnItemClickListener(this);
	}

	public void initCursor(int tagNum) {
		cursorWidth = BitmapFactory.decodeResource(getResources(),
				R.drawable.cursor).getWidth(); // 获取图片宽度

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm); // 获取分辨率宽度

		// Half of the space left in one tab's width: on a 1080-pixel screen with 2 tabs and a
		// 200-pixel cursor, (540 - 200) / 2 = 170, which centres the cursor under the first tab.
		offset = (dm.widthPixels / tagNum - cursorWidth) / 2;

		cursor = (ImageView) view.findViewById(R.id.ivCursor); // 初始化动画
		Matrix matrix = new Matrix(); // 此矩阵对象主要用于让图片要特定的长宽高从一点移动到另一点
		matrix.setTranslate(offset, 0); // 图片移动的距离
		cursor.setImageMatrix(matrix); // 将动画图片偏移至预制位置
	}

	/**
	 * 初始化View数据
	 */
	private void initData() {

		ptrlv_hotListView.setAdapter(hotEventlistAdapter);
		ptrlv_attListView.setAdapter(attEventlistAdapter);

		now_event = HOT_EVENT;
		// The hot tab is always fetched here, using pageIndex_hot as it stands (0 on a new
		// fragment).
		eventcontroller.MainEventListFragment(userInfoEntity, HOT_EVENT,
				pageIndex_hot, new HttpCallBack(getActivity(), HOT_EVENT, this));

		// 参数要求时切换到关注栏
		bundle = getArguments();

		if (bundle == null)
			return;

		// An argument flag of "start ATT" opens on the followed tab; selecting page 1 goes through
		// onPageSelected, which slides the cursor, and page 0 of the followed list is requested.
		if ("start ATT".equals(bundle.getString("flag"))) {
			now_event = ATT_EVENT;
			vpViewPager.setCurrentItem(1);

			eventcontroller.MainEventListFragment(userInfoEntity, ATT_EVENT, 0,
					new HttpCallBack(getActivity(), ATT_EVENT, this));
		}
	}

	/**
	 * 点击事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.event_search:
			Intent intent = new Intent(getActivity(),
					EventSearchActivity.class);
			// Opens search without a transition animation.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			break;

		case R.id.event_tv_hotspot:
			// Only now_event and the pager are set here; when the page changes, onPageSelected
			// moves the cursor and, for the followed tab, loads it.
			now_event = HOT_EVENT;
			vpViewPager.setCurrentItem(0);
			break;

		case R.id.event_tv_attention:
			now_event = ATT_EVENT;

			vpViewPager.setCurrentItem(1);
			break;

		default:
			break;
		}
	}

	/**
	 * Fetches page 0 of the followed list the first time that tab is shown after onResume; later
	 * selections keep the loaded list until a pull-down or the next resume.
	 */
	private void initAttentionData() {

		if (isFirstAttention) {
			isFirstAttention = false;
			pageIndex_att = 0;
			now_event = ATT_EVENT;
			eventcontroller.MainEventListFragment(userInfoEntity, ATT_EVENT, 0,
					new HttpCallBack(getActivity(), ATT_EVENT, this));
		}

	}

	/**
	 * EventList Item点击 事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), HomepageActivity2.class);
		// now_event chooses the list, so the row is read from the tab last touched.
		switch (now_event) {
		case HOT_EVENT:
			// List positions run one ahead of list indexes here: position 1 reads index 0.
			intent.putExtra("eventID", hotEventList.get(position - 1)
					.getEventId());
			break;

		case ATT_EVENT:
			intent.putExtra("eventID", attEventList.get(position - 1)
					.getEventId());
			break;

		default:
			break;
		}

		// The event page answers in onActivityResult under this request code.
		startActivityForResult(intent, Constants.REQUEST_EVENTLIST_HOMEPAGE);
		getActivity().overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {

		// Both lists share this listener, so the view id chooses the tab.
		switch (refreshView.getId()) {
		case R.id.ptrlv_att_eventlist:

			// Page 0 makes onHttpResult discard the old list when the reply arrives.
			pageIndex_att = 0;
			now_event = ATT_EVENT;

			eventcontroller.MainEventListFragment(userInfoEntity, ATT_EVENT,
					pageIndex_att, new HttpCallBack(getActivity(), ATT_EVENT, this));

			break;

		case R.id.ptrlv_hot_eventlist:

			pageIndex_hot = 0;
			now_event = HOT_EVENT;

			eventcontroller.MainEventListFragment(userInfoEntity, HOT_EVENT,
					pageIndex_hot, new HttpCallBack(getActivity(), HOT_EVENT, this));

			break;

		default:
			break;
		}

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {

		switch (refreshView.getId()) {
		case R.id.ptrlv_att_eventlist:
			now_event = ATT_EVENT;
			// The page index grows before the reply arrives, so onHttpResult sees a non-zero index
			// and appends the new page.
			pageIndex_att++;

			eventcontroller.MainEventListFragment(userInfoEntity, ATT_EVENT,
					pageIndex_att, new HttpCallBack(getActivity(), ATT_EVENT, this));
			break;

		case R.id.ptrlv_hot_eventlist:
			now_event = HOT_EVENT;
			pageIndex_hot++;

			eventcontroller.MainEventListFragment(userInfoEntity, HOT_EVENT,
					pageIndex_hot, new HttpCallBack(getActivity(), HOT_EVENT, this));
			break;

		default:
			break;
		}

	}

	/**
	 * onPageScrollStateChanged 页卡滑动状态变化
	 * 
	 * @param arg0
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	/**
	 * onPageScrolled 页卡滑动中
	 * 
	 * @param arg0
	 * @param arg1
	 * @param arg2
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

		// Page 1 is the followed tab; any other page counts as hot.
		if (arg0 == 1) {
			now_event = ATT_EVENT;
			initAttentionData();

		} else
			now_event = HOT_EVENT;

		// One tab's width: with offset 170 and a 200-pixel cursor, 2 * 170 + 200 = 540, half of a
		// 1080-pixel screen.
		int one = offset * 2 + cursorWidth;// 页卡1 -> 页卡2 偏移量
		// The cursor slides from the old page's spot to the new one; with pages 0 and 1, each case
		// moves it across one tab.
		switch (originalIndex) {
		case 0:
			animation = new TranslateAnimation(0, one, 0, 0);
			break;

		case 1:
			animation = new TranslateAnimation(one, 0, 0, 0);

			break;

		default:
			break;
		}
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		cursor.startAnimation(animation);

		// Kept so the next selection animates from here.
		originalIndex = arg0;
	}

	@Override
	public void GoToUserInfo(int userID) {
		// 不能是自己
		if (userID != userInfoEntity.getUserID()) {
			Intent intent = new Intent(getActivity(), UserDetailActivity.class);
			intent.putExtra("FocusUserID", userID);
			startActivity(intent);
		}

	}

	@Override
	public void onHttpResult(int action, HttpResultEntity result) {

		// Both lists' refresh indicators are stopped half a second later, whatever action code
		// arrived.
		Handler handler = new Handler();
		Runnable r = new Runnable() {
			@Override
			public void run() {
				ptrlv_attListView.onRefreshComplete();
				ptrlv_hotListView.onRefreshComplete();
			}
		};
		handler.postDelayed(r, 500);

		// An action of -1 leaves both lists as they are.
		if (-1 != action) {
			String listStr = result.getContent();
			Type type = new TypeToken<List<EventEntity>>() {
			}.getType();
			Gson gson = new Gson();
			// The reply content is parsed as a JSON array of events; the result is checked below
			// for null or empty.
			List<EventEntity> list = gson.fromJson(listStr, type);

			// Each request carries its tab as the action code, so the reply is filed under the
			// list that asked for it, whichever tab is shown when it arrives.
			switch (action) {
			case HOT_EVENT:

				// Page 0 starts a new list, so a pull-down replaces the rows while later pages add
				// to the end.
				if (pageIndex_hot == 0) {
					hotEventList = new ArrayList<EventEntity>();
				}

				// An empty page shows a toast and adds nothing; on page 0 the list has already
				// been cleared above.
				if (list == null || list.size() == 0) {
					TS.Show(getActivity(),
							getActivity().getString(R.string.hot_more));
				} else {
					hotEventList.addAll(list);
				}
				/* 设置Adapter Item */
				hotEventlistAdapter.setEventList(hotEventList);
				// The adapter is given the list again because a page 0 reply replaced the list
				// object.
				hotEventlistAdapter.notifyDataSetChanged();
				break;

			case ATT_EVENT:
				if (pageIndex_att == 0) {
					attEventList = new ArrayList<EventEntity>();
				}
				if (list == null || list.size() == 0) {
					TS.Show(getActivity(),
							getActivity().getString(R.string.focus_more));
				} else {
					attEventList.addAll(list);
				}
				/* 设置Adapter Item */
				attEventlistAdapter.setEventList(attEventList);
				attEventlistAdapter.notifyDataSetChanged();
				break;
			}
			GetMemoryInfoLogUtil.logHeap("获取到了事件列表",
					MainMessageFragment.class);

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The event page opened from onItemClick answers here. RESULT_EVENT_DEL removes the event
		// whose "eventID" comes back. Any other non-zero result updates the like flag of
		// "CollectEventId". The list changed is the one for the tab that is current on return.
		if (requestCode == Constants.REQUEST_EVENTLIST_HOMEPAGE && resultCode != Activity.RESULT_CANCELED) {
			switch (now_event) {
			case HOT_EVENT:
				if (Constants.RESULT_EVENT_DEL == resultCode) {
					// A missing extra reads as 0.
					int eventID = data.getIntExtra("eventID", 0);

					for (EventEntity eventEntity : hotEventList) {
						if (eventID == eventEntity.getEventId()) {
							// The break right after remove ends the for-each, so its iterator is
							// not used after the list changes.
							hotEventList.remove(eventEntity);
							break;
						}
					}
				} else {

					int tempEventID = data.getIntExtra("CollectEventId", 0);
					boolean isLike = data.getBooleanExtra("isLike", false);

					for (int i = 0; i < hotEventList.size(); i++) {
						if (hotEventList.get(i).getEventId() == tempEventID) {
							// A missing "isLike" extra counts as not liked.
							if (isLike)
								hotEventList.get(i).setIslike(Constants.EVENT_LIKE);
							else
								hotEventList.get(i).setIslike(Constants.EVENT_DISLIKE);
							break;
						}

					}

				}

				// Handed back and redrawn for either result, so the row shows the removal or the
				// new like state.
				hotEventlistAdapter.setEventList(hotEventList);
				hotEventlistAdapter.notifyDataSetChanged();

				break;

			case ATT_EVENT:
				// Same steps as the hot case, applied to the followed list.
				if (Constants.RESULT_EVENT_DEL == resultCode) {
					int eventID = data.getIntExtra("eventID", 0);
					for (EventEntity eventEntity : attEventList) {
						if (eventID == eventEntity.getEventId()) {
							attEventList.remove(eventEntity);
							break;
						}
					}
				} else {

					int tempEventID = data.getIntExtra("CollectEventId", 0);
					boolean isLike = data.getBooleanExtra("isLike", false);

					for (int i = 0; i < attEventList.size(); i++) {
						if (attEventList.get(i).getEventId() == tempEventID) {
							if (isLike)
								attEventList.get(i).setIslike(Constants.EVENT_LIKE);
							else
								attEventList.get(i).setIslike(Constants.EVENT_DISLIKE);
							break;
						}

					}

				}

				attEventlistAdapter.setEventList(attEventList);
				attEventlistAdapter.notifyDataSetChanged();

				break;
			}
		}
	}
}
