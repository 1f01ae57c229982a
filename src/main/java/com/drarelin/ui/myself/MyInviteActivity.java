/*
 * Lists invitations for the signed-in user a page at a time, fetched through
 * MessageController.MyInviteList and shown by MessageListadapter in a pull-to-refresh list. Pull
 * gestures stay off until a result arrives; onHttpResult then turns on pull-down alone or, after a
 * full page, pull-down and pull-up. pageIndex decides whether a result replaces messageList or is
 * appended, and tapping a row opens HomepageActivity2 for that invitation's event.
 */
package com.drarelin.ui.myself;

import static com.drarelin.lib.utils.Constants.PAGE_SIZE;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drarelin.MyApplication;
import com.drarelin.R;
import com.drarelin.adapt.MessageListadapter;
import com.drarelin.entity.HttpResultEntity;
import com.drarelin.entity.MyMessageEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.user.MessageController;
import com.drarelin.lib.utils.HttpCallBack;
import com.drarelin.ui.base.BaseActivity;
import com.drarelin.ui.event.homepage.HomepageActivity2;

import java.util.ArrayList;
import java.util.List;

public class MyInviteActivity extends BaseActivity implements HttpCallBack.onHttpResultListener, AdapterView.OnItemClickListener ,PullToRefreshBase.OnRefreshListener2{

	/**
	 * InviteList's ordinal, 0, is the HttpCallBack action code for every request here.
	 */
	public static enum HttpAction{InviteList};
	/** 下拉刷新 listview*/
	private PullToRefreshListView my_invitelist;
	private MessageListadapter adapter;
	private MessageController msgController;
	/**
	 * Used only to parse response content through getMessageList.
	 */
	private MyMessageEntity messageEntity;
	private ListView listview;
	private UserInfoEntity userInfoEntity;
	
	/**
	 * Stays null until the first non-null result; onItemClick reads it.
	 */
	private List<MyMessageEntity>messageList;
	private int pageIndex=0;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setActionBarTitle(getString(R.string.person_invitation));
		this.setContentView(R.layout.my_invitelist_layout);
		userInfoEntity = ((MyApplication)getApplication()).getUserInfoEntity();
		adapter = new MessageListadapter(this,userInfoEntity);
		// An empty list lets the adapter draw before any data arrives.
		adapter.setMessageList(new ArrayList<MyMessageEntity>());
		msgController = new MessageController();
		messageEntity = new MyMessageEntity();
		initView();
		initValue();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		my_invitelist.setOnRefreshListener(this);
		listview.setOnItemClickListener(this);
	}
	
	private void initView(){
		my_invitelist = (PullToRefreshListView) findViewById(R.id.my_invitelist);
		// Pulling is off until onHttpResult sets a mode from the first result.
		my_invitelist.setMode(PullToRefreshBase.Mode.DISABLED);
		// The inner ListView receives the adapter here and the item click listener in onStart.
		listview = my_invitelist.getRefreshableView();
		listview.setAdapter(adapter);		
	}
	
	
	private void initValue() {
		msgController.MyInviteList(userInfoEntity, pageIndex,new HttpCallBack(this,HttpAction.InviteList.ordinal(),this));
	}

	@Override
	public void onHttpResult(int action, HttpResultEntity resut) {
		// Stops the refresh indicator 500 ms later, on success or failure alike.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				my_invitelist.onRefreshComplete();
			}
		}, 500);
		
		if(-1!=action){
			List<MyMessageEntity> lists = messageEntity.getMessageList(resut.getContent());
			// A null parse leaves the pull mode and the list as they were.
			if(null!=lists){
				// A full page (10 items, MessageController's PageSize) may have a next one, so
				// pull-up is enabled; a shorter page leaves pull-down only.
				if(lists.size()>=PAGE_SIZE){
					my_invitelist.setMode(PullToRefreshBase.Mode.BOTH);
				}else{
					my_invitelist.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				// A first page starts a new list; later pages add to the current one.
				if(pageIndex==0){ 				
					messageList = new ArrayList<MyMessageEntity>(); 				
				} 				
				for(MyMessageEntity l:lists){ 				
					messageList.add(l); 				
				} 				
				adapter.setMessageList(messageList); 				
				adapter.notifyDataSetChanged(); 			
			}
		}
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		Intent intent = new Intent(this,HomepageActivity2.class);
		// The wrapped list counts the pull-to-refresh header as row 0, so row 1 maps to
		// messageList[0].
		intent.putExtra("eventID", messageList.get(position-1).getEventID());
		this.startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Resetting to 0 makes the result replace the list.
		pageIndex = 0;
		msgController.MyInviteList(userInfoEntity, pageIndex,new HttpCallBack(this,HttpAction.InviteList.ordinal(),this));
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Raised before the request so the result is appended as the next page.
		pageIndex++;
		msgController.MyInviteList(userInfoEntity, pageIndex,new HttpCallBack(this,HttpAction.InviteList.ordinal(),this));
	}
}
