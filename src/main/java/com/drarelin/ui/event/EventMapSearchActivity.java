/*
 * Lets the user pick a place keyword for the map. Text typed in the field is sent to the Baidu
 * suggestion search, limited to the city from the "mCity" extra, and the returned keys fill the
 * list below the field. Tapping a suggestion, or pressing the action-bar next button with text in
 * the field, returns that keyword under "mapSearchValue" with result code RESULR_MAPSEARCH_VALUE
 * and closes the screen. The views are built in code, and the listeners are attached in onStart.
 */
package com.drarelin.ui.event;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.drarelin.R;
import com.drarelin.adapt.MapSearchSuggestionValueAdapter;
import com.drarelin.lib.utils.TS;
import com.drarelin.ui.base.BaseActivity;
import com.drarelin.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 这是百度地图选择<br/>文本标记文本内容的页面
 * 
 * */
public class EventMapSearchActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher, OnGetSuggestionResultListener,
		AdapterView.OnItemClickListener {

	private EditText textValueEdt;//用于用户输入关键字搜索的EditText
	private ListView searchResultList;//这个ListView是显示关键字搜索的结果列表
	private String textValue;//存储用户输入的关键字
	private MapSearchSuggestionValueAdapter suggestionAdapter; //关键字搜索结果的Adapter
	private LinearLayout textValueLLy; //整个Activity的垂直布局
	private SuggestionSearch mSuggestionSearch;  //百度地图Api关键字搜索实例
	/**
	 * Shared by the adapter and onItemClick. onGetSuggestionResult replaces this list and hands
	 * the new one to the adapter, so a clicked position indexes the same keys that are shown.
	 */
	private List<String> searchValues = new ArrayList<String>(); //搜索到的关键字集合
	/**
	 * Read from the launching intent and passed unchanged to every suggestion request; it is null
	 * if the caller sent no "mCity" extra.
	 */
	private String mCity; //关键字搜索的城市限定
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mCity = getIntent().getStringExtra("mCity");
		
		mSuggestionSearch = SuggestionSearch.newInstance();
		// Created before initView, which attaches it to the list view. initView in turn must run
		// before setContentView, because it creates textValueLLy, the root layout.
		suggestionAdapter = new MapSearchSuggestionValueAdapter(this, searchValues);
		setActionMenuListener(getString(R.string.sys_next), this); //将ActionMenu整成“下一步”按钮，监听这个按钮点击事件
		initView();
		setContentView(textValueLLy);
	}


	@Override
	protected void onStart() {
		super.onStart();
		textValueEdt.addTextChangedListener(this); //给EditText添加监听事件
		mSuggestionSearch.setOnGetSuggestionResultListener(this); //给关键字搜索设置监听事件
		searchResultList.setOnItemClickListener(this); //给搜索到的关键字列表项设置监听事件
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the SuggestionSearch created by newInstance in onCreate.
		mSuggestionSearch.destroy();
	}
	
	/**
	 *  动态创建布局，初始化控件属性及添加进布局
	 * */
	private void initView(){
		textValueLLy = new LinearLayout(this);
		textValueLLy.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		textValueLLy.setBackgroundColor(Color.WHITE);
		textValueLLy.setOrientation(LinearLayout.VERTICAL);
		
		textValueEdt = new EditText(this);
		textValueEdt.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		textValueEdt.setTextColor(Color.BLACK);
		// Caps input at 10 characters, so no keyword sent to the search or returned by the next
		// button is longer than that.
		textValueEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
		textValueEdt.setSingleLine(true);
		
		searchResultList = new ListView(this);
		searchResultList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		searchResultList.setAdapter(suggestionAdapter);
		
		textValueLLy.addView(textValueEdt);
		textValueLLy.addView(searchResultList);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.btn_actionbar_menu:
				
				// The text is trimmed, so input of only spaces counts as empty and shows the
				// prompt instead of returning.
				textValue = textValueEdt.getText().toString().trim();
				if (null == textValue || textValue.equals("")) {
					TS.Show(this, getString(R.string.input_content));
					break;
				}
				
				Intent intent = new Intent();
				intent.putExtra("mapSearchValue", textValue);
				// Typed text goes back like a picked suggestion: RESULR_MAPSEARCH_VALUE with "mapSearchValue", the
				// reply the map screens read.
				setResult(Constants.RESULR_MAPSEARCH_VALUE, intent);
				// onBackPressed finishes the activity by default, which delivers the result set
				// just above to the caller.
				onBackPressed();
				
				break;

			default:
				break;
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s) {
		
		// Each edit sends a new request with the whole trimmed text. Clearing the field sends
		// nothing, so the last suggestions stay on screen.
		String value = textValueEdt.getText().toString().trim();
		if (null == value || value.equals("")) {
			return ;
		}
		
		mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(value).city(mCity));
	}


	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		
		// A null result or a null suggestion list leaves the previous suggestions displayed.
		if (res == null || res.getAllSuggestions() == null) {
			return ;
		}
			
		// A new list is built rather than clearing the old one. setValues points the adapter at
		// it, so adapter rows and searchValues stay the same list.
		searchValues = new ArrayList<String>();
		List<SuggestionResult.SuggestionInfo> suggestionInfos = res.getAllSuggestions();
		// Only each suggestion's key is kept, one row per suggestion, duplicates included.
		for (SuggestionResult.SuggestionInfo info : suggestionInfos) {
			searchValues.add(info.key);
		}
		
		suggestionAdapter.setValues(searchValues);
		suggestionAdapter.notifyDataSetChanged();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		Intent intent = new Intent();
		// position is the row index in a plain ListView with no header, so it maps straight into
		// searchValues.
		intent.putExtra("mapSearchValue", searchValues.get(position));
		setResult(Constants.RESULR_MAPSEARCH_VALUE, intent);
		onBackPressed();
	}
}
