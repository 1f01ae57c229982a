/*
 * Searches users by nickname and shows the matches in a pull-to-refresh grid. The search bar,
 * keyboard and back controls come from SearchBarActivity. A search starts from the search button
 * or from the keyboard's search action, and both paths send searchContent with callback id 0.
 * Pull-up increments pageIndex and repeats the search for the stored searchContent. onHttpResult
 * parses the JSON reply with Gson, replaces or extends searchList depending on pageIndex, marks
 * the last partial row and refreshes the adapter. Tapping a cell or its head opens
 * UserDetailActivity for that user.
 */
package com.drarelin.ui.myself;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.drarelin.MyApplication;
import com.drarelin.R;
import com.drarelin.adapt.FocusUserAdapter;
import com.drarelin.entity.FocusUserEntity;
import com.drarelin.entity.HttpResultEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.event.EventBaseController;
import com.drarelin.lib.utils.HttpCallBack;
import com.drarelin.lib.utils.TS;
import com.drarelin.ui.user.UserDetailActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NicknameSearchActivity extends SearchBarActivity implements View.OnClickListener, TextView.OnEditorActionListener, 
		HttpCallBack.onHttpResultListener, PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener, FocusUserAdapter.onHeadClickListener{

	private PullToRefreshGridView gridView;
	
	private FocusUserAdapter searchAdapter;
	private List<FocusUserEntity> searchList = new ArrayList<FocusUserEntity>();
	private UserInfoEntity userInfoEntity;
	/**
	 * One controller serves both first searches and later pages.
	 */
	private EventBaseController controller = new EventBaseController();
	/**
	 * Text of the last search, kept so that a pull-up repeats the same query.
	 */
	private String searchContent;
	
	private int pageIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_nickname);
		
		userInfoEntity = ((MyApplication) this.getApplication()).getUserInfoEntity();
		// The adapter reports head taps to onHeadClick on this activity.
		searchAdapter = new FocusUserAdapter(FocusUserAdapter.ClickAction.OnlyClickHead, this, userInfoEntity, this);
		searchAdapter.setEntitys(searchList);
	
		// Replaces the base class's back handler, so onClick also hides the keyboard before
		// closing.
		setActionBackListener(this);
		setSearchBtnListener(this);
		getEditTextView().setOnEditorActionListener(this);

		setFocus();
		
		//搜索框弹起键盘
		Handler postHandler = new Handler();
		// The keyboard is forced open 200 ms later rather than at once, after setFocus has moved
		// focus into the search box.
		postHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				InputMethodManager imm = 
						(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(getEditTextView(), InputMethodManager.SHOW_FORCED);
			}
		}, 200);
		
		
		gridView = (PullToRefreshGridView)this.findViewById(R.id.ptrlv_search_nickname);
		// The grid starts with pull disabled.
		gridView.setMode(PullToRefreshBase.Mode.DISABLED);
		gridView.setOnRefreshListener(this);
		gridView.setOnItemClickListener(this);
		gridView.setAdapter(searchAdapter);
	}
	
	/**
	 * Overrides the base back handling so the keyboard is hidden and the screen closes with no
	 * animation; the method returns false for every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){  
        if(keyCode == KeyEvent.KEYCODE_BACK){  
        	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    		imm.hideSoftInputFromWindow(getEditTextView().getWindowToken(), 0);
    		
        	finish();
            overridePendingTransition(0, 0);
        }  
        return false;  
    }

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lly_actionbar_back:
		case R.id.btn_actionbar_back:
			InputMethodManager imm1 = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    		imm1.hideSoftInputFromWindow(getEditTextView().getWindowToken(), 0);		
			
			finish();
			overridePendingTransition(0, 0);
			break;
			
		case R.id.btn_actionbar_search:
			// The button path and the keyboard path both send callback id 0, so every reply lands
			// in the same branch of onHttpResult.
			searchContent = getSearchTxt();
			controller.SearchNickname(userInfoEntity, searchContent, new HttpCallBack(this,0,this));
			
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    		imm.hideSoftInputFromWindow(getEditTextView().getWindowToken(), 0);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean enterFlag = false;
		
		// Only the keyboard's search action is consumed; returning false passes other actions on
		// to the default handling.
		if(actionId == EditorInfo.IME_ACTION_SEARCH){
			searchContent = getSearchTxt();
			controller.SearchNickname(userInfoEntity, searchContent, new HttpCallBack(this,0,this));
			
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    		imm.hideSoftInputFromWindow(getEditTextView().getWindowToken(), 0);
			enterFlag = true;
		}
		
		return enterFlag;
	}
	
	@Override
	public void onHttpResult(int action, HttpResultEntity result) {
		//刷新完成延迟半秒完成下拉
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				gridView.onRefreshComplete();
			}
		}, 500);
		
		// A reply with action -1 is skipped, leaving the grid as it was.
		if(action != -1){
			String listStr = result.getContent();
			Type type = new TypeToken<List<FocusUserEntity>>(){}.getType(); 
			Gson gson = new Gson();
			// Gson's fromJson yields null for empty content, which the check below treats as no
			// results.
			List<FocusUserEntity> list = gson.fromJson(listStr, type);
			
			//请求第一页
			if(pageIndex == 0){
				searchList = new ArrayList<FocusUserEntity>();
			}
			
			// An empty page still shows the no-match toast but keeps the rows already listed,
			// unless pageIndex is 0, in which case the list has just been cleared.
			if(list == null || list.size() == 0){
				TS.Show(this, this.getString(R.string.nickname_related));
			}
			else{				
				searchList.addAll(list);
			}
			
			// 更改封面是否显示边框
			bottom_line_setting(searchList);
			
			searchAdapter.setEntitys(searchList);
			searchAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		
	}

	//上拉刷新
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		pageIndex++;
		controller.SearchNickname(userInfoEntity, searchContent, new HttpCallBack(this,0,this));
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		// Logs the tapped position at error level.
		Log.e("search", String.valueOf(position) + "");
		
		Intent intent = new Intent(this, UserDetailActivity.class);
		intent.putExtra("FocusUserID", searchList.get(position).getUserid());
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	@Override
	public void onHeadClick(int position) {
		Intent intent = new Intent(this, UserDetailActivity.class);
		intent.putExtra("FocusUserID", searchList.get(position).getUserid());
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	//判断封面是否显示边框
	private void bottom_line_setting(List<FocusUserEntity> list){
		int length = list.size();
		int lastRowCount = list.size() % 4;
		
		for(int i = 0;i < lastRowCount;i++){
			if(length - 1 -i >=0){
				list.get(length - 1 -i).setShow_line_flag(false);
			}else{
				break;
			}
		}
	}
}
