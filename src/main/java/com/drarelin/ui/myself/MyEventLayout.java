/*
 * Builds one page of the personal event screen: a pull-to-refresh list of events, either the
 * created list or the joined list, chosen by isMyCreate. The flag picks the layout resource, the
 * list view's id, the adapter's UseWhere mode and the empty-state background. The owning activity
 * supplies all listeners, adds getView() to its pager, and pushes data in through RefreshList
 * after each reply.
 */
package com.drarelin.ui.myself;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drarelin.R;
import com.drarelin.adapt.EventListAdapter;
import com.drarelin.adapt.MyEventListAdapter;
import com.drarelin.entity.EventEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.interfaces.IEventListHeadClick;

import java.util.List;

/**
 * 
 * 个人主页 我的活动
 */
public class MyEventLayout {
	
	 private View view;
	 private MyEventListAdapter adapter;
	 private PullToRefreshListView Myself_event_create;
	 private ImageView null_value_img;
	 private RelativeLayout null_value_layout;
	 private boolean isMyCreate;
	 
	public MyEventLayout(Context context,UserInfoEntity userEntity,IEventListHeadClick headClickListener,PullToRefreshBase.OnRefreshListener2 refreshListener,AdapterView.OnItemClickListener itemClick,boolean isMyCreate){
         // The created and joined pages use separate layouts whose list ids differ, so a refresh
         // listener shared by both pages can tell them apart by view id.
         view=LayoutInflater.from(context).inflate(isMyCreate?R.layout.myself_event_create:R.layout.myself_event_join, null);
         this.isMyCreate=isMyCreate;
         if(isMyCreate){
             adapter=new MyEventListAdapter(context,EventListAdapter.UseWhere.NoHeadAndFavourite,userEntity,headClickListener);
             // Only the created-events page calls HideMyself(true); the joined page keeps the
             // adapter's default.
             adapter.HideMyself(true);
         }else{
        	 adapter=new MyEventListAdapter(context,EventListAdapter.UseWhere.NoFavourite,userEntity,headClickListener);
         }
         
         Myself_event_create=(PullToRefreshListView)view.findViewById(isMyCreate?R.id.Myself_event_create:R.id.Myself_event_join);
         null_value_img=(ImageView)view.findViewById(R.id.null_value_img);
         null_value_layout=(RelativeLayout)view.findViewById(R.id.null_value_layout);
           //设置上拉 下拉 刷新模式
           Myself_event_create.setMode(PullToRefreshBase.Mode.BOTH);
           //给 PullToRefreshListView 注册事件重新请求
           Myself_event_create.setOnRefreshListener(refreshListener);
           //为listview添加list点击事件
           Myself_event_create.setOnItemClickListener(itemClick);
           Myself_event_create.getRefreshableView().setAdapter(adapter);
	}
	
	public View getView(){
		return view;
	}
	
	public void ListRefreshComplete(){
		Myself_event_create.onRefreshComplete();
	}
	
	/**
	 * 刷新数据列表
	 * @param eventList
	 */
	public void RefreshList(List<EventEntity> eventList){
		// An empty list hides the list and shows the placeholder with its picture set as a
		// background; the adapter keeps whatever it held before.
		if(eventList.size()==0){
			null_value_layout.setVisibility(View.VISIBLE);
			Myself_event_create.setVisibility(View.GONE);
			if(isMyCreate)
				null_value_img.setBackgroundResource(R.drawable.mycreate_backgroud);
			else
				null_value_img.setBackgroundResource(R.drawable.myjoin_backgroud);
		}else{
			null_value_layout.setVisibility(View.GONE);
			Myself_event_create.setVisibility(View.VISIBLE);
			// The whole list goes to the adapter, and notifyDataSetChanged redraws the rows from
			// it.
			adapter.setEventList(eventList);
			adapter.notifyDataSetChanged();
		}
	}
}
