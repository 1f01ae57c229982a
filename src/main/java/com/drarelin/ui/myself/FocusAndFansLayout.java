/*
 * Wraps one inflated grid page that lists users, with pull-to-refresh at both ends, for either a
 * fans list or a focus list as chosen by isFans. The owner passes in the refresh, item-click and
 * head-click listeners and places getView() in its own container. It feeds each reply through
 * RefreshList and calls ListRefreshComplete to end the pull animation.
 */
package com.drarelin.ui.myself;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.drarelin.R;
import com.drarelin.adapt.FocusUserAdapter;
import com.drarelin.entity.FocusUserEntity;
import com.drarelin.entity.UserInfoEntity;

import java.util.List;

/**
 * 
 * 用户关注 列表
 */
public class FocusAndFansLayout {

	 private View view;
	 private FocusUserAdapter adapter;
	 private PullToRefreshGridView focus_user_gridview;
	 private ImageView null_value_img;
	 private RelativeLayout null_value_layout;
	 private boolean isFans;
	 
	public FocusAndFansLayout(Context context,UserInfoEntity userEntity ,FocusUserAdapter.onHeadClickListener headClickListener,PullToRefreshBase.OnRefreshListener2 refreshListener,AdapterView.OnItemClickListener itemClick,boolean isFans){
         // The layout is inflated with a null parent, so the caller must attach the returned view
         // itself; the finds below all search this root.
         view=LayoutInflater.from(context).inflate(R.layout.focus_user_layout, null);
         adapter=new FocusUserAdapter(FocusUserAdapter.ClickAction.None,context,userEntity,headClickListener);
         focus_user_gridview=(PullToRefreshGridView)view.findViewById(R.id.focus_user_gridview);
         null_value_img=(ImageView)view.findViewById(R.id.null_value_img);
         null_value_layout=(RelativeLayout)view.findViewById(R.id.null_value_layout);
           //设置上拉 下拉 刷新模式
           focus_user_gridview.setMode(PullToRefreshBase.Mode.BOTH);
           //给 PullToRefreshGridView 注册事件重新请求
           focus_user_gridview.setOnRefreshListener(refreshListener);
           //为gridview添加点击事件
           focus_user_gridview.setOnItemClickListener(itemClick);
           focus_user_gridview.getRefreshableView().setAdapter(adapter);
           // Only RefreshList reads this, to pick which empty-state picture to show.
           this.isFans=isFans;
	}
	
	public View getView(){
		return view;
	}
	
	public void ListRefreshComplete(){
		focus_user_gridview.onRefreshComplete();
	}
	
	/**
	 *  刷新列表
	 * @param focusUsers
	 */
	public void RefreshList(List<FocusUserEntity> focusUsers){
		// An empty list hides the grid behind the placeholder layout without touching the
		// adapter's data.
		if(focusUsers.size()==0){
			null_value_layout.setVisibility(View.VISIBLE);
			focus_user_gridview.setVisibility(View.GONE);
			if(isFans)
				null_value_img.setImageResource(R.drawable.myfans_backgroud);
			else
				null_value_img.setImageResource(R.drawable.myfocus_backgroud);
		}else{
			null_value_layout.setVisibility(View.GONE);
			focus_user_gridview.setVisibility(View.VISIBLE);
			// The whole given list goes to the adapter, and notifyDataSetChanged redraws the grid
			// from it.
			adapter.setEntitys(focusUsers);
			adapter.notifyDataSetChanged();
		}
	}
}
