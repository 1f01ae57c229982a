/*
 * Shows the signed-in user's photo, nickname and region above a pull-to-refresh list of events,
 * either footprints or favorites depending on the fromType intent extra. That extra picks apiType,
 * the string MyXXController.GetEventList sends, so initBar must run before initData issues the
 * first request. Results come back through onHttpResult, which parses the JSON into EventEntity
 * items, replaces or appends by pageIndex, and switches between the list and an empty-state
 * layout. Tapping an event opens HomepageActivity2; in favorite mode it is started for a result so
 * onActivityResult can drop events deleted or unfavorited there.
 */
package com.drarelin.ui.myself;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drarelin.MyApplication;
import com.drarelin.R;
import com.drarelin.adapt.EventListAdapter;
import com.drarelin.adapt.MyEventListAdapter;
import com.drarelin.entity.EventEntity;
import com.drarelin.entity.HttpResultEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.interfaces.IEventListHeadClick;
import com.drarelin.lib.MyXXController;
import com.drarelin.lib.utils.HttpCallBack;
import com.drarelin.lib.utils.TS;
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
 * Passes itself to the adapter so head clicks reach GoToUserInfo, and handles list clicks, pull
 * gestures and HTTP results.
 */
public class MyFootprintAndCollectActivity  extends BaseActivity implements IEventListHeadClick,PullToRefreshBase.OnRefreshListener2,AdapterView.OnItemClickListener,HttpCallBack.onHttpResultListener{

	private RoundImageView imgHeadphoto;
	private TextView txtUsername;
	private TextView txtLocation;
	private PullToRefreshListView lvEvent;
	private FinalBitmap fb;
	private String apiType;
	private RelativeLayout null_value_layout;
	private ImageView null_value_img;
	private int activity_type;
	
	private boolean isCollect;
	private List<EventEntity> eventList = new ArrayList<EventEntity>();
	private MyEventListAdapter adapter;
	
	
	private MyXXController controller;
	private UserInfoEntity userInfoEntity;
	/**
	 * 0 means the next result replaces eventList; higher values append.
	 */
	private int pageIndex = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		controller = new MyXXController();
		this.setContentView(R.layout.footprint_and_collect);
		this.fb = FinalBitmap.create(this);
		initBar();
		initView();
		initData();
	}

	private void initBar() {
		Intent intent = this.getIntent();
		// A missing extra defaults to footprints; a value matching neither case leaves apiType and
		// the title unset.
		activity_type = intent.getIntExtra("fromType", Constants.ACTIVITY_FOOTPRINT);
		switch(activity_type){
		case Constants.ACTIVITY_FOOTPRINT:
			this.setActionBarTitle(getString(R.string.myself_footprint));
			apiType = "FootPrint";
			isCollect = false;
			break;
		case Constants.ACTIVITY_COLLECT:
			this.setActionBarTitle(getString(R.string.myself_collect));
			apiType = "Favorite";
			isCollect = true;
			break;
		}
		
	}

	private void initView() {
		imgHeadphoto = (RoundImageView) findViewById(R.id.ft_ct_headphoto);
		txtUsername = (TextView) findViewById(R.id.ft_ct_username);
		txtLocation = (TextView) findViewById(R.id.ft_ct_location);
		
		lvEvent = (PullToRefreshListView) findViewById(R.id.ft_ct_listview);
		
		null_value_layout = (RelativeLayout) findViewById(R.id.null_value_layout);
		
	}

	private void initData() {
		userInfoEntity = ((MyApplication)getApplication()).getUserInfoEntity();
		// A 1x1 bitmap is shown as the placeholder while FinalBitmap loads the head photo.
		Bitmap loadingBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		fb.display(imgHeadphoto, userInfoEntity.getUserImgUrl(),loadingBitmap );
		txtUsername.setText(userInfoEntity.getNickName());
		// The region is set only when StringUtil.isSet accepts it; otherwise the layout's own text
		// stays.
		if(StringUtil.isSet(userInfoEntity.getRegion()))
			txtLocation.setText(userInfoEntity.getRegion());
		
		// The adapter starts without events; onHttpResult hands it eventList once data arrives.
		adapter = new MyEventListAdapter(this, EventListAdapter.UseWhere.NoFavourite,userInfoEntity,this);
		lvEvent.setAdapter(adapter);
		 
		
		//请求事件 
		controller.GetEventList(apiType, userInfoEntity.getUserID(), userInfoEntity.getToken(), pageIndex,new HttpCallBack(this,0,this));
	}
	
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// Listeners are attached on every start, after initView has found the list.
		lvEvent.setOnRefreshListener(this);
		lvEvent.setOnItemClickListener(this);
	}

	@Override
	public void GoToUserInfo(int userID) {
		// Tapping the user's own head does nothing; any other user opens their detail page.
		if(userID != userInfoEntity.getUserID()){
			Intent intent = new Intent(this,UserDetailActivity.class);
			intent.putExtra("FocusUserID", userID);
			startActivity(intent);	
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Intent intent = new Intent(this,HomepageActivity2.class);
		// The wrapped list counts the pull-to-refresh header as row 0, so row 1 maps to
		// eventList[0].
		intent.putExtra("eventID", eventList.get(position-1).getEventId());
		// Only favorites need a result back, because the opened event may be deleted or
		// unfavorited there.
		if(activity_type == Constants.ACTIVITY_FOOTPRINT){
			//足迹
			this.startActivity(intent);	
		}else{
			//收藏
			this.startActivityForResult(intent, Constants.REQUEST_COLLECT_HOMEPAGE);	
		}
		overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Resetting to 0 makes the result replace the list.
		pageIndex = 0;
		controller.GetEventList(apiType, userInfoEntity.getUserID(), userInfoEntity.getToken(), pageIndex,
				new HttpCallBack(this,0,this));
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Raised before the request so the result is appended.
		pageIndex++;
		controller.GetEventList(apiType, userInfoEntity.getUserID(), userInfoEntity.getToken(), pageIndex,
				new HttpCallBack(this,0,this));
		
	}

	@Override
	public void onHttpResult(int action, HttpResultEntity resut) {
		// Stops the refresh indicator 500 ms later, on success or failure alike.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				lvEvent.onRefreshComplete();
			}
		}, 500);
		// A failed pull-up is asked for again by the next one.
		if (-1 == action && pageIndex > 0) {
			pageIndex--;
		}
		if (-1 != action) {
			String listStr = resut.getContent();
			
			Type type = new TypeToken<List<EventEntity>>(){}.getType();
			Gson gson = new Gson(); 
			// A null result is handled like an empty page.
			List<EventEntity> list =gson.fromJson(listStr,type);
			
			if(list != null && list.size() != 0){
				null_value_layout.setVisibility(View.GONE);
				lvEvent.setVisibility(View.VISIBLE);
				// A first page starts a new list; later pages add to the current one.
				if(pageIndex == 0){
					eventList = new ArrayList<EventEntity>();
				}
				eventList.addAll(list);
				adapter.setEventList(eventList);
				adapter.notifyDataSetChanged();
			}else{
				// An empty page 0 empties the list. The empty placeholder appears only when
				// nothing is left. The toast shows on every empty page.
				if(pageIndex == 0){
					eventList = new ArrayList<EventEntity>();
					adapter.setEventList(eventList);
					adapter.notifyDataSetChanged();
				}
				if(eventList==null || eventList.isEmpty()){
					null_value_layout.setVisibility(View.VISIBLE);
					lvEvent.setVisibility(View.GONE);
				}
				TS.Show(this, "没有更多的事件了...");
			} 
			// On success a second delayed onRefreshComplete follows the one posted at the top.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					lvEvent.onRefreshComplete();
				}
			}, 500);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only results from events opened in favorite mode are handled here.
		if (requestCode == Constants.REQUEST_COLLECT_HOMEPAGE) {
			if (Constants.RESULT_EVENT_DEL == resultCode) {
				// 删除
				int eventID = data.getIntExtra("eventID", 0);
				// Breaking right after remove ends the for-each before it steps on the changed
				// list.
				for(EventEntity e : eventList){
					if(eventID == e.getEventId()){
						eventList.remove(e);
						break;
					}
				}
			}else if(Constants.RESULT_EVENT_ISLIKE == resultCode){
				//取消收藏
				int tempEventID = data.getIntExtra("CollectEventId", 0);
				// Defaults to false, so a missing extra also removes the event.
				boolean isLike = data.getBooleanExtra("isLike", false);
				if(!isLike){
					// Removes the first event with the matching ID, if any.
					for(int i = 0 ; i < eventList.size() ; i++){
						if(eventList.get(i).getEventId() == tempEventID){
							eventList.remove(eventList.get(i));
							break;
						}
					}
				}
			}
			// The adapter is refreshed for any result on REQUEST_COLLECT_HOMEPAGE, even if nothing was removed.
			adapter.setEventList(eventList);
			adapter.notifyDataSetChanged();
		}
	}

}
