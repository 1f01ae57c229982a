/*
 * Activity showing the signed-in user's profile header above a two-page pager of events: the ones
 * the user created and the ones the user joined. Each page is a MyEventLayout, and this activity
 * is the listener for both pages and the callback for each list request. now_event tracks the
 * active tab, and each tab keeps its own list and page index: pull-down reloads page 0 and
 * replaces the list, while pull-up asks for the next page and appends it. The joined list is
 * fetched the first time its tab opens.
 */
package com.drarelin.ui.myself;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.drarelin.MyApplication;
import com.drarelin.R;
import com.drarelin.adapt.MyPagerAdapter;
import com.drarelin.entity.EventEntity;
import com.drarelin.entity.HttpResultEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.interfaces.IEventListHeadClick;
import com.drarelin.lib.MyXXController;
import com.drarelin.lib.utils.HttpCallBack;
import com.drarelin.ui.base.BaseActivity;
import com.drarelin.ui.event.homepage.HomepageActivity2;
import com.drarelin.ui.user.UserDetailActivity;
import com.drarelin.util.StringUtil;
import com.drarelin.utils.Constants;
import com.drarelin.util.widget.RoundImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 我的活动
 *
 */
public class MyEvent extends BaseActivity implements IEventListHeadClick,View.OnClickListener,ViewPager.OnPageChangeListener,PullToRefreshBase.OnRefreshListener2,AdapterView.OnItemClickListener,HttpCallBack.onHttpResultListener{

	/**
	 * Page the cursor currently sits under; onPageSelected animates from it and then updates it.
	 */
	private int originalIndex=0;         //ViewPager开始处于0位置

	private ImageView cursor=null;         //动画图片  光标
	private int offset=0;              //动画图片偏移量
	private Animation animation=null;       //动画
	private int cursorWidth; //光标图片宽度
	
	private ViewPager vpViewPager=null;
	private List<View> views=null; 
	private TextView tvMy;       //我的创建
	private TextView tvJoin;     //我的加入
	
	private RoundImageView imgHeadphoto;     //头像
	private TextView txtUserName;            //用户名
	private TextView txtLocation;            //用户位置
	
	
	private MyEventLayout createLayout;
	private MyEventLayout joinLayout;
	
	private UserInfoEntity userInfoEntity;
	
	/**
	 * Rows of each tab, accumulated across pages; onItemClick looks up clicked rows here and
	 * onActivityResult deletes from here.
	 */
	private List<EventEntity> myEventList=new ArrayList<EventEntity>();
	private List<EventEntity> joinEventList=new ArrayList<EventEntity>();
	/**
	 * Last page requested for each tab; 0 means the next reply replaces the list instead of
	 * appending to it.
	 */
	private int pageIndex_my=0;
	private int pageIndex_join=0;
	/**
	 * Cleared by the first initJoinData call so the joined list is fetched once; later loads come
	 * from pull gestures.
	 */
	private boolean isFirstJoin=true;
	
	private FinalBitmap fb;
	
	private MyXXController controller=new MyXXController();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myself_eventlist);
		setActionBarTitle(getString(R.string.myself_event));
		fb=FinalBitmap.create(this);
		// The profile is read before the views are built because initView passes it to both pages
		// and initData reads its fields.
		userInfoEntity=((MyApplication) getApplication()).getUserInfoEntity();
		initAdapter();
		initView();
		initData();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// REQUEST_EVENT_BACK is used when an event is opened from a list. On RESULT_EVENT_DEL the
		// event with the returned id is dropped from the current tab's list.
		if(Constants.REQUEST_EVENT_BACK==requestCode&&Constants.RESULT_EVENT_DEL==resultCode){
			int eventID=data.getIntExtra("eventID", 0);
			switch (now_event) {
			case MY_EVENT:
				// Removal stops at the first match, so the list is not changed again while the
				// loop is still iterating over it.
				for(EventEntity e:myEventList){
					if(eventID==e.getEventId()){
						myEventList.remove(e);
						break;
					}
				}
				createLayout.RefreshList(myEventList);
				break;
			case JOIN_EVENT:
				for(EventEntity e:joinEventList){
					if(eventID==e.getEventId()){
						joinEventList.remove(e);
						break;
					}
				}
				joinLayout.RefreshList(joinEventList);
				break;
			}
		}
	}
	
	private void initAdapter(){
		
	}
	
	private void initView(){
		imgHeadphoto=(RoundImageView)findViewById(R.id.myevent_headphoto);
		txtUserName=(TextView)findViewById(R.id.myevent_username);
		txtLocation=(TextView)findViewById(R.id.myevent_location);
		
		
		tvMy=(TextView) findViewById(R.id.myself_event_create);
		tvMy.setOnClickListener(this);
		tvJoin=(TextView) findViewById(R.id.myself_event_join);
		tvJoin.setOnClickListener(this);
		
		// Both pages use this activity for head clicks, refreshes and item clicks; the last flag
		// picks the created (true) or joined (false) layout.
		createLayout=new MyEventLayout(this,userInfoEntity,this,this,this,true);
		joinLayout=new MyEventLayout(this,userInfoEntity,this,this,this,false);
		
		views=new ArrayList<View>();
		views.add(createLayout.getView());
		views.add(joinLayout.getView());
		
		
		vpViewPager=(ViewPager)findViewById(R.id.Myself_eventlist);
		vpViewPager.setAdapter(new MyPagerAdapter(views));
		vpViewPager.setOnPageChangeListener(this);
		initCursor(views.size());
	}
	
	public void initCursor(int tagNum){
		// The resource is decoded only to measure the cursor bitmap's width.
		cursorWidth= BitmapFactory.decodeResource(getResources(), R.drawable.eventlist_lines).getWidth();
		
		DisplayMetrics dm=new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each tab spans widthPixels/tagNum, and the cursor is centred in the first: on a
		// 720-pixel screen with 2 tabs and a 100-pixel cursor, offset = (360 - 100) / 2 = 130.
		offset=(dm.widthPixels/tagNum-cursorWidth)/2;
		
		cursor=(ImageView) findViewById(R.id.Myself_Cursor);
		Matrix matrix=new Matrix();
		matrix.setTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
	}
	
	private void initData(){
         // FinalBitmap shows this 1x1 blank bitmap until the avatar from the URL has loaded.
         Bitmap loadingBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
         fb.display(imgHeadphoto, userInfoEntity.getUserImgUrl(),loadingBitmap);
         txtUserName.setText(userInfoEntity.getNickName());
     	if(StringUtil.isSet(userInfoEntity.getRegion()))
    		txtLocation.setText(userInfoEntity.getRegion());
     	
     	
     	now_event=MY_EVENT;
     	// Only the created list loads on start; MY_EVENT is both the list type passed to
     	// GetEventList and the action onHttpResult receives back.
     	controller.GetEventList(userInfoEntity.getUserID(), userInfoEntity.getToken(), MY_EVENT, pageIndex_my, new HttpCallBack(this, MY_EVENT, this));
		
	}
	
	/**
	 * Active tab, MY_EVENT or JOIN_EVENT; onItemClick and onActivityResult use it to choose which
	 * list to read.
	 */
	private int now_event;
	private static final int MY_EVENT=2;
	private static final int JOIN_EVENT=3;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myself_event_create:
			now_event=MY_EVENT;
			vpViewPager.setCurrentItem(0);
			break;
		case R.id.myself_event_join:
			now_event=JOIN_EVENT;
			// setCurrentItem also fires onPageSelected, which calls initJoinData again;
			// isFirstJoin keeps that to one request.
			initJoinData();
			vpViewPager.setCurrentItem(1);
			break;
		}
	}
	
	private void initJoinData(){
		if(isFirstJoin){
			isFirstJoin=false;
			controller.GetEventList(userInfoEntity.getUserID(), userInfoEntity.getToken(), JOIN_EVENT, pageIndex_join, new HttpCallBack(this, JOIN_EVENT, this));
		}
	}

	@Override
	public void GoToUserInfo(int userID) {
		// Tapping the user's own head does nothing; any other user opens the detail screen with
		// that id.
		if(userID!=userInfoEntity.getUserID()){
		    Intent intent=new Intent(this,UserDetailActivity.class);
		    intent.putExtra("FocusUserID", userID);
		    startActivity(intent);
		}
	}


	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		// Selecting page 1 makes the joined tab current and loads it the first time; any other
		// page counts as the created tab.
		if(arg0==1){
			now_event=JOIN_EVENT;
			initJoinData();
		}else{
			now_event=MY_EVENT;
		}
		    // one is a full tab width (2 * 130 + 100 = 360 in the initCursor example), so the
		    // cursor slides from 0 to 360 when page 1 is selected; two is two tab widths.
		    int one=offset*2+cursorWidth;
 	        int two=one*2;
			switch(originalIndex){
			case 0:
				if(arg0==1){
				    animation=new TranslateAnimation(0, one, 0, 0);
				}
				if(arg0==2){
					 animation=new TranslateAnimation(0, two, 0, 0);
				}
				break;
			case 1:
				if(arg0==0){
				    animation=new TranslateAnimation(one, 0, 0, 0);
				}
				if(arg0==2){
					 animation=new TranslateAnimation(one, two, 0, 0);
				}
				break;
			case 2:
				if(arg0==1){
				    animation=new TranslateAnimation(two, one, 0, 0);
				}
				if(arg0==0){
					animation=new TranslateAnimation(two, 0, 0, 0);
				}
				break;
			}
			// setFillAfter keeps the cursor drawn at the animation's end point, since the view
			// itself never moves.
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
			originalIndex=arg0;
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// The refresh view id is the list id set in MyEventLayout, which tells which tab was
		// pulled.
		switch (refreshView.getId()) {
		case R.id.Myself_event_create:
			pageIndex_my=0;
			now_event=MY_EVENT;
			controller.GetEventList(userInfoEntity.getUserID(), userInfoEntity.getToken(), MY_EVENT, pageIndex_my, new HttpCallBack(this, MY_EVENT, this));
			break;
		case R.id.Myself_event_join:
			pageIndex_join=0;
			now_event=JOIN_EVENT;
			controller.GetEventList(userInfoEntity.getUserID(), userInfoEntity.getToken(), JOIN_EVENT, pageIndex_join, new HttpCallBack(this, JOIN_EVENT, this));
			break;
		}
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		switch (refreshView.getId()) {
		case R.id.Myself_event_create:
			pageIndex_my++;
			now_event=MY_EVENT;
			controller.GetEventList(userInfoEntity.getUserID(), userInfoEntity.getToken(), MY_EVENT, pageIndex_my, new HttpCallBack(this, MY_EVENT, this));
			break;
		case R.id.Myself_event_join:
			pageIndex_join++;
			now_event=JOIN_EVENT;
			controller.GetEventList(userInfoEntity.getUserID(), userInfoEntity.getToken(), JOIN_EVENT, pageIndex_join, new HttpCallBack(this, JOIN_EVENT, this));
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		Intent intent=new Intent(this,HomepageActivity2.class);
		switch (now_event) {
		case MY_EVENT:
			// Positions count the pull-to-refresh list's header row, so position 1 is the first
			// event, at index 0.
			intent.putExtra("eventID", myEventList.get(position-1).getEventId());
			break;
		case JOIN_EVENT:
			intent.putExtra("eventID", joinEventList.get(position-1).getEventId());
			break;
		}
		// Started for a result so that a deletion in the opened screen comes back to
		// onActivityResult as RESULT_EVENT_DEL.
		startActivityForResult(intent, Constants.REQUEST_EVENT_BACK);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	@Override
	public void onHttpResult(int action, HttpResultEntity result) {
		// Both pages end their refresh animation 500 ms after any reply, including a failed one.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				createLayout.ListRefreshComplete();
				joinLayout.ListRefreshComplete();
			}
		}, 500);
        
		// An action of -1 skips parsing and leaves both lists as they were.
		if(-1!=action){
			String listStr=result.getContent();
			Type type=new TypeToken<List<EventEntity>>(){}.getType();
			Gson gson=new Gson();
			List<EventEntity> list=gson.fromJson(listStr, type);
			// The action is the list the request was sent for (MY_EVENT or JOIN_EVENT), so each
			// reply goes to its own tab whichever tab is shown when it arrives.
			switch (action) {
			case MY_EVENT:
				// A null parse result leaves the list unchanged, but it is still pushed to the
				// page, so a tab with no rows shows its empty picture.
				if(list!=null){
					if(pageIndex_my==0)
						myEventList=new ArrayList<EventEntity>();
				    myEventList.addAll(list);
				}
                createLayout.RefreshList(myEventList);				
				break;
			case JOIN_EVENT:
				if(list!=null){
					if(pageIndex_join==0)
						joinEventList=new ArrayList<EventEntity>();
				    joinEventList.addAll(list);
				}
				joinLayout.RefreshList(joinEventList);
				break;
			}
		}
	}
	
}
