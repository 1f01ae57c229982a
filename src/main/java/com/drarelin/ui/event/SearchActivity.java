/*
 * Searches events by keyword and shows the results in a pull-to-refresh list, paged by pageIndex.
 * The IME search action starts a new search at page 0, a pull-up asks for the next page, and
 * onHttpResult either replaces (page 0) or extends eventList and pushes it to the adapter. Tapping
 * a row opens that event's homepage for a result, and the returned code updates the row's like
 * flag. content and pageIndex are the shared state: a pull-up reuses the last submitted keyword,
 * and a failed or empty page steps pageIndex back.
 */
package com.drarelin.ui.event;

import android.app.Activity;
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
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

public class SearchActivity extends Activity implements View.OnClickListener, TextView.OnEditorActionListener,
		HttpCallBack.onHttpResultListener, PullToRefreshBase.OnRefreshListener2<ListView>, IEventListHeadClick,
		AdapterView.OnItemClickListener {
	private EditText edtSearch;
	private Button btnCancel;
	private UserInfoEntity userInfoEntity;
	private PullToRefreshListView lvEvent;
	private EventListAdapter adapter;
	/**
	 * List bound to the adapter; row clicks index it with position - 1, offsetting the refresh
	 * header row of the pull-to-refresh list.
	 */
	private List<EventEntity> eventList = new ArrayList<EventEntity>();
	private EventBaseController controller = new EventBaseController();
	private String content;
	/**
	 * Zero-based page number; it is raised before each pull-up request and lowered again when that
	 * page fails or comes back empty.
	 */
	private int pageIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		userInfoEntity = ((MyApplication) getApplication()).getUserInfoEntity();
		btnCancel = (Button) findViewById(R.id.search_cancel);
		btnCancel.setOnClickListener(this);

		edtSearch = (EditText) findViewById(R.id.search_event);
		edtSearch.setOnEditorActionListener(this);
		edtSearch.setFocusable(true);
		edtSearch.setFocusableInTouchMode(true);
		edtSearch.requestFocus();
		// The keyboard is requested 200 ms after onCreate, not at once, with SHOW_FORCED so it
		// opens even though the user has not touched the field.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(edtSearch, InputMethodManager.SHOW_FORCED);
			}
		}, 200);

		lvEvent = (PullToRefreshListView) findViewById(R.id.ptrlv_search_event);
		lvEvent.setOnRefreshListener(this);
		lvEvent.setOnItemClickListener(this);
		// This activity is passed as the IEventListHeadClick, so avatar or header taps in a row
		// come back to GoToUserInfo.
		adapter = new EventListAdapter(this, EventListAdapter.UseWhere.Normal, userInfoEntity, this);
		lvEvent.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_cancel:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);

			finish();
			// Zero transition resources, so the activity closes without an animation.
			overridePendingTransition(0, 0);
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			content = edtSearch.getText().toString().trim();
			// 新的搜索从第一页开始
			pageIndex = 0;
			// Every request uses action code 0 and this listener, so onHttpResult cannot tell a
			// new search from a pull-up by action; it relies on pageIndex.
			controller.SearchEvent(userInfoEntity, content, pageIndex, new HttpCallBack(this, 0, this));

			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
			return true;
		}
		return false;
	}

	@Override
	public void onHttpResult(int action, HttpResultEntity result) {
		// The refresh indicator is stopped 500 ms later on every result, failures included.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				lvEvent.onRefreshComplete();
			}
		}, 500);
		// An action of -1 marks a failed request; any other value is parsed as a JSON list of
		// events.
		if (-1 != action) {
			String listStr = result.getContent();
			Type type = new TypeToken<List<EventEntity>>() {
			}.getType();
			Gson gson = new Gson();
			List<EventEntity> list = gson.fromJson(listStr, type);
			// Page 0 gets a fresh list object, so rows from the previous keyword are dropped and
			// the adapter is handed the new reference below.
			if (pageIndex == 0) {
				eventList = new ArrayList<EventEntity>();
			}
			// An empty or null page shows a message, keeps the rows already loaded, and is asked
			// for again on the next pull-up.
			if (list == null || list.size() == 0) {
				TS.Show(this, getString(R.string.message_related));
				if (pageIndex > 0) {
					// Example: page 2 comes back empty, pageIndex drops to 1, and the next pull-up
					// asks for page 2 again.
					pageIndex--;
				}
			} else {
				eventList.addAll(list);
			}
			adapter.setEventList(eventList);
			adapter.notifyDataSetChanged();
		} else if (pageIndex > 0) {
			// A failed page is asked for again on the next pull-up.
			pageIndex--;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex = pageIndex + 1;
		// If no search has been submitted yet, content is still null and is sent as it is.
		controller.SearchEvent(userInfoEntity, content, pageIndex, new HttpCallBack(this, 0, this));
	}

	@Override
	public void GoToUserInfo(int userID) {
		// Tapping your own user ID opens nothing.
		if (userID != userInfoEntity.getUserID()) {
			Intent intent = new Intent(this, UserDetailActivity.class);
			intent.putExtra("FocusUserID", userID);
			startActivity(intent);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, HomepageActivity2.class);
		intent.putExtra("eventID", eventList.get(position - 1).getEventId());
		startActivityForResult(intent, Constants.REQUEST_SEARCH_HOMEPAGE);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Constants.REQUEST_SEARCH_HOMEPAGE) {
			// resultCode 的绝对值为事件ID，正负表示是否点赞
			if (resultCode != 0) {
				int tempEventID = Math.abs(resultCode);
				for (int i = 0; i < eventList.size(); i++) {
					if (eventList.get(i).getEventId() == tempEventID) {
						if (resultCode > 0) {
							eventList.get(i).setIslike(1);
						} else {
							eventList.get(i).setIslike(0);
						}
						// Only the first row with that event ID is updated.
						break;
					}
				}
				adapter.setEventList(eventList);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
