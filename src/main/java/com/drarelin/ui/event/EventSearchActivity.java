/*
 * Searches events by keyword and shows them in a pull-to-refresh list, loading one 0-based page at
 * a time. The keyboard's search key starts a new query at page 0, and pulling up asks for the next
 * page. Both requests go through EventBaseController with this activity as the HttpCallBack
 * listener. onHttpResult parses the JSON reply and replaces the list for page 0 or appends to it
 * otherwise. pageIndex and content are the state shared between these steps, so a pull-up reuses
 * the last searched text; tapping a row opens the event page, whose like answer is written back
 * into the matching entry.
 */
package com.drarelin.ui.event;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.drarelin.MyApplication;
import com.drarelin.R;
import com.drarelin.adapt.EventListAdapter;
import com.drarelin.entity.EventEntity;
import com.drarelin.entity.HttpResultEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.interfaces.IEventListHeadClick;
import com.drarelin.lib.event.EventBaseController;
import com.drarelin.lib.utils.HttpCallBack;
import com.drarelin.lib.utils.TS;
import com.drarelin.ui.event.homepage.HomepageActivity2;
import com.drarelin.ui.user.UserDetailActivity;
import com.drarelin.utils.Constants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面 搜索事件
 * */
public class EventSearchActivity extends Activity implements View.OnClickListener,
		TextView.OnEditorActionListener, HttpCallBack.onHttpResultListener, PullToRefreshBase.OnRefreshListener2,
		IEventListHeadClick, AdapterView.OnItemClickListener {

	//搜索的取消按钮
	private Button btnCancel;
	//搜索内容的EditText
	private EditText edtSearch;
	//事件列表控件
	private PullToRefreshListView lvEvent;
	//EventListAdapter
	private EventListAdapter adapter;
	//接收到的事件列表
	private List<EventEntity> eventList = new ArrayList<EventEntity>();
	//事件controller
	private EventBaseController controller = new EventBaseController();
	//列表控件调用刷新的时候 的页数
	private int pageIndex = 0;
	//搜索内容
	private String content;
	//当前登录的用户
	private UserInfoEntity userInfoEntity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_event);
		// The logged-in user from the application is sent with every search, and GoToUserInfo
		// compares against this user's ID.
		userInfoEntity =((MyApplication)getApplication()).getUserInfoEntity();
		
		btnCancel = (Button)findViewById(R.id.search_cancel);
		btnCancel.setOnClickListener(this);
		edtSearch = (EditText)findViewById(R.id.search_event);
		edtSearch.setOnEditorActionListener(this);
		edtSearch.setFocusable(true);
		edtSearch.setFocusableInTouchMode(true);
		edtSearch.requestFocus();
		
		// The keyboard is requested 200 ms later, after the EditText has taken focus.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				//打开 软键盘
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(edtSearch, InputMethodManager.SHOW_FORCED);
			}
		}, 200);
		
		lvEvent = (PullToRefreshListView)findViewById(R.id.ptrlv_search_event);
		lvEvent.setOnRefreshListener(this);
		lvEvent.setOnItemClickListener(this);
		adapter = new EventListAdapter(this, EventListAdapter.UseWhere.Normal, userInfoEntity, this);
		lvEvent.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_cancel:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0); 
			finish();
			//去掉activity跳转动画
			overridePendingTransition(0, 0);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean flag = false;
		// Only the keyboard's search action is handled. Other editor actions return false, so
		// their default handling still applies.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			//搜索
			content = edtSearch.getText().toString().trim();
			// A new search always restarts at page 0, which makes onHttpResult replace the list
			// rather than extend it. Empty text is sent as it is.
			pageIndex = 0;
			// Every request from this activity uses action id 0; onHttpResult treats only -1 as a
			// failure.
			controller.SearchEvent(userInfoEntity, content, pageIndex, new HttpCallBack(EventSearchActivity.this, 0, this));
			//搜索完成后关闭软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0); 
			flag = true;
		}
		return flag;
	}

	@Override
	public void onHttpResult(int action, HttpResultEntity result) {
		
		//500毫秒后结束列表控件的刷新状态
		new Handler().postDelayed(new Runnable() {
			// Runs 500 ms later on both success and failure, ending the refresh indicator that a
			// pull-up started.
			public void run() {
				lvEvent.onRefreshComplete();
			}
		}, 500);
	
		//返回的jsonArray
		if(-1!=action){
			// The content is a JSON array of events, parsed through a TypeToken so Gson builds
			// EventEntity objects.
			String listStr = result.getContent();
			Type type = new TypeToken<List<EventEntity>>(){}.getType();
			Gson gson = new Gson();
			List<EventEntity> list = gson.fromJson(listStr, type);
			
			//是否需要清空原来的数据 --> 这个地方即pageIndex为0时 清空之前的数据列表
			if (pageIndex == 0) {
				eventList = new ArrayList<EventEntity>();
			}
			
			if (list != null && list.size() != 0) {
				eventList.addAll(list);
			}else{
				// An empty page keeps the results already shown, shows a message, and is asked for
				// again on the next pull-up.
				TS.Show(this, getString(R.string.message_related));
				// Example: a pull-up moves pageIndex from 1 to 2, and an empty reply sets it back
				// to 1. On page 0 the index stays 0, and the list that was just emptied is shown.
				if (pageIndex > 0) {
					pageIndex--;
				}
			}
			
			adapter.setEventList(eventList);
			adapter.notifyDataSetChanged();
			
		}else if (pageIndex > 0) {
			// 请求失败时下次上拉重新请求这一页
			pageIndex--;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// The index is raised before the request so onHttpResult sees the page it asked for; a
		// failed or empty reply lowers it again.
		pageIndex ++;
		controller.SearchEvent(userInfoEntity, content, pageIndex, new HttpCallBack(EventSearchActivity.this, 0, this));
	}

	@Override
	public void GoToUserInfo(int userID) {
		// Tapping the current user's own ID opens no profile.
		if(userID!=userInfoEntity.getUserID()){
			Intent intent = new Intent(this, UserDetailActivity.class);
			intent.putExtra("FocusUserID", userID);
			startActivity(intent);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		Intent intent  = new Intent(EventSearchActivity.this, HomepageActivity2.class);
		// position - 1 because the pull-to-refresh list counts its header row as position 0, so
		// position 1 is eventList's first entry.
		intent.putExtra("eventID", eventList.get(position-1).getEventId());
		startActivityForResult(intent, Constants.REQUEST_SEARCH_HOMEPAGE);	
		overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The event page answers RESULT_EVENT_ISLIKE with "CollectEventId" and "isLike", as the other lists read it.
		if(requestCode == Constants.REQUEST_SEARCH_HOMEPAGE && resultCode == Constants.RESULT_EVENT_ISLIKE){
			// data is read without a null check, so this relies on the event page returning an
			// intent with this result code. An ID not found in the list changes nothing, though
			// the adapter is still refreshed.
			int tempEventID = data.getIntExtra("CollectEventId", 0);
			for (int i = 0; i < eventList.size(); i++) {
				
				// Only the first entry with that ID is updated. isLike true becomes 1; false or
				// missing becomes 0.
				if(eventList.get(i).getEventId() == tempEventID){
					if(data.getBooleanExtra("isLike", false)){
						eventList.get(i).setIslike(1);
					}else{
						eventList.get(i).setIslike(0);
					}
					break;
				}
			}
			adapter.setEventList(eventList);
			adapter.notifyDataSetChanged();
		}
	}

	
	/**
	 * 下面是Umeng统计
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below, so Umeng sees both the start and the end of
		// each visit to this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
