/*
 * Shows two paged lists of users, the people the signed-in user follows and the people following
 * them, as the two pages of a ViewPager with tab labels and an animated underline cursor. Requests
 * go through MyXXController with an HttpCallBack whose action code is an enum ordinal;
 * onHttpResult maps the code back, parses the JSON into FocusUserEntity lists, replaces or appends
 * by the matching page index, and hands the list to the matching FocusAndFansLayout. The field now
 * records the active list; pull gestures and item clicks read it, so tab clicks and page changes
 * set it first. The fans list is fetched lazily, on the first visit to its page or tab.
 */
package com.drarelin.ui.myself;

import android.content.Intent;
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
import com.drarelin.adapt.FocusUserAdapter;
import com.drarelin.adapt.MyPagerAdapter;
import com.drarelin.entity.FocusUserEntity;
import com.drarelin.entity.HttpResultEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.MyXXController;
import com.drarelin.lib.utils.HttpCallBack;
import com.drarelin.lib.utils.TS;
import com.drarelin.ui.user.UserDetailActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for tab clicks, page changes, item clicks, pull-to-refresh and HTTP
 * results, and passes itself to both list layouts so their events come back here.
 */
public class MyFocusAndFansActivity extends SearchBarActivity implements View.OnClickListener,AdapterView.OnItemClickListener,ViewPager.OnPageChangeListener, FocusUserAdapter.onHeadClickListener,PullToRefreshBase.OnRefreshListener2,HttpCallBack.onHttpResultListener {

	/**
	 * Page the cursor currently sits under; onPageSelected picks the animation direction from it,
	 * then stores the new page.
	 */
	private int originalIndex = 0;
	private TextView txtFocus;
	private TextView txtFans;
	
	private FocusAndFansLayout focusLayout;
	private FocusAndFansLayout fansLayout;
	
	private int cursorWidth;// 游标宽度
	/**
	 * Left margin that centres the cursor under one tab, worked out in initCursor.
	 */
	private int offset; // 图片移动的偏移量
	private ImageView cursor = null;	
	private Animation animation = null;
	private ViewPager vpViewPager = null;
	private List<View> views = null;
	
	private List<FocusUserEntity>focusList = new ArrayList<FocusUserEntity>();
	private List<FocusUserEntity>fansList = new ArrayList<FocusUserEntity>();
	/**
	 * Page 0 means a result replaces its list; any higher page means the result is appended.
	 */
	private int pageIndex_focus = 0,pageIndex_fans=0;
	
	private static final int FOCUS = 1;
	private static final int FANS = 2;
	/**
	 * Holds FOCUS or FANS and picks which list onItemClick and the pull handlers use.
	 */
	private int now;
	
	private MyXXController controller = new MyXXController();
	private UserInfoEntity userInfoEntity;
	
	
	/**
	 * Guards initFansData so the first fans request is sent only once; later loads come from pull
	 * gestures.
	 */
	private boolean isFirstFans = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_my_focus_fans);
		setSearchLayoutListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyFocusAndFansActivity.this, NicknameSearchActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
			}
			
		});
		
		// Read before initView because both layouts are built with this user.
		userInfoEntity = ((MyApplication)getApplication()).getUserInfoEntity();
		initView();
		
		initData();
	}

	private void initView() {
		txtFocus = (TextView) findViewById(R.id.fans_focus_txt);
		txtFans = (TextView) findViewById(R.id.fans_fans_txt);
		
		txtFocus.setOnClickListener(this);
		txtFans.setOnClickListener(this);
		
		// Only the last argument differs between the two layouts; page 0 must be the focus layout
		// and page 1 the fans layout, which onPageSelected relies on.
		focusLayout = new FocusAndFansLayout(this, userInfoEntity, this, this, this, false);
		fansLayout = new FocusAndFansLayout(this, userInfoEntity, this, this, this, true);
		
		views = new ArrayList<View>();		
		views.add(focusLayout.getView());
		views.add(fansLayout.getView());
		
		vpViewPager = (ViewPager)findViewById(R.id.fans_viewpager);
		vpViewPager.setAdapter(new MyPagerAdapter(views));
		
		vpViewPager.setOnPageChangeListener(this);
		initCursor(views.size());
	}
	

	public void initCursor(int tagNum){		
		cursorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.eventlist_line).getWidth();
		
	    DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    // Example: a 1080 px wide screen, 2 tabs and a 200 px cursor give (540 - 200) / 2 = 170
	    // px.
	    offset = (dm.widthPixels / tagNum - cursorWidth) / 2;
	    
		cursor = (ImageView) findViewById(R.id.fans_cursor);	    
	    Matrix matrix = new Matrix();
	    // Places the cursor under the first tab through its image matrix; later moves are done by
	    // animations on the view.
	    matrix.setTranslate(offset, 0);
	    cursor.setImageMatrix(matrix);
	}
		
	private void initData(){
		now = FOCUS;
		// Only the focus list is requested at start; the action code is the Focus ordinal, 0.
		controller.GetFocus(userInfoEntity, pageIndex_focus, new HttpCallBack(this, MyFocusAndFansActivityAction.Focus.ordinal(),this));
	}
	
	private void initFansData(){
		if(isFirstFans){
			isFirstFans = false;
			controller.GetFans(userInfoEntity, pageIndex_fans, new HttpCallBack(this, MyFocusAndFansActivityAction.Fans.ordinal(),this));
		}
	}
	
	
	@Override
	public void onHeadClick(int position) {}

	
	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageSelected(int index) {
		
		if(0==index){
			now = FOCUS;
		}else{
			now = FANS;
			initFansData();
		}
		
		// Distance from a spot in one tab to the same spot in the next: with the numbers above,
		// 170 * 2 + 200 = 540 px, one tab width.
		int one = offset * 2 + cursorWidth;
        // With two pages, leaving page 0 slides from 0 to one and leaving page 1 slides back from
        // one to 0.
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
        
        // Stored after the animation is built so the next change starts from this page.
        originalIndex = index;
	}
	

	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
		
		//Item点击进入个人信息界面
		Intent intent = new Intent(this,UserDetailActivity.class);
		// The list position indexes focusList or fansList directly, chosen by now.
		switch(now){
		case FOCUS:
			intent.putExtra("FocusUserID", focusList.get(position).getUserid());
			break;
		case FANS:
			intent.putExtra("FocusUserID", fansList.get(position).getUserid());
			break;
		}
		startActivity(intent);		
		overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	}

	


	@Override
	public void onClick(View v) {
		
		// setCurrentItem fires onPageSelected when the page changes, which also moves the cursor.
		switch(v.getId()){
		case R.id.fans_focus_txt:
			now=FOCUS;
			vpViewPager.setCurrentItem(0);
			break;
		case R.id.fans_fans_txt:
			now=FANS;
			// Requested before switching pages so the first fans load starts as soon as the tab is
			// tapped.
			initFansData();
			vpViewPager.setCurrentItem(1);
			break;
		}
	}



	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		switch(now){
		case FOCUS:
			// Resetting to 0 makes onHttpResult replace the list rather than append.
			pageIndex_focus = 0;
			controller.GetFocus(userInfoEntity, pageIndex_focus, new HttpCallBack(this,MyFocusAndFansActivityAction.Focus.ordinal(),this));
			break;
		case FANS:
			pageIndex_fans = 0;
			controller.GetFans(userInfoEntity, pageIndex_fans, new HttpCallBack(this,MyFocusAndFansActivityAction.Fans.ordinal(),this));
			break;
		}
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		switch(now){
		case FOCUS:
			// The index is raised before the request so the result is appended as the next page.
			pageIndex_focus++;
			controller.GetFocus(userInfoEntity, pageIndex_focus, new HttpCallBack(this,MyFocusAndFansActivityAction.Focus.ordinal(),this));
			break;
		case FANS:
			pageIndex_fans++;
			controller.GetFans(userInfoEntity, pageIndex_fans, new HttpCallBack(this,MyFocusAndFansActivityAction.Fans.ordinal(),this));
			break;
		}
		
	}

	
	
	
	/**
	 * Ordinals are the HttpCallBack action codes: Focus is 0 and Fans is 1.
	 */
	private enum MyFocusAndFansActivityAction{
		Focus,
		Fans
		
	}
	
	@Override
	public void onHttpResult(int action, HttpResultEntity resut) {
		// Stops both layouts' refresh indicators 500 ms later, whichever request returned and
		// whether or not it failed.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				focusLayout.ListRefreshComplete();
				fansLayout.ListRefreshComplete();
			}
		}, 500);
		
		
		// An action of -1 marks a failed request; then only the indicator stop above runs.
		if (-1 != action) {
			String listStr = resut.getContent();
			Type type = new TypeToken<List<FocusUserEntity>>(){}.getType();
			Gson gson = new Gson();
			// A null result is treated like an empty page below.
			List<FocusUserEntity> list =gson.fromJson(listStr,type);
			
			MyFocusAndFansActivityAction[] actions = MyFocusAndFansActivityAction.values();
			switch(actions[action]){
			case Focus:
				if(list != null && list.size() != 0){
					// A first page starts a new list; later pages add to the current one.
					if(pageIndex_focus == 0){
						focusList = new ArrayList<FocusUserEntity>();
					}
					focusList.addAll(list);
				}else{
					// An empty first page clears the list and shows one toast; an empty later page
					// keeps the list and shows the other.
					if(pageIndex_focus == 0){
						focusList = new ArrayList<FocusUserEntity>();
						TS.Show(this, "你还没有关注的人，快去关注好友吧");
					}else{
						TS.Show(this, "没有更多好友了");
					}
				}
				// Line flags are set before the list goes to the layout so the rows draw with
				// them.
				bottom_line_setting(focusList);
				focusLayout.RefreshList(focusList);

				break;

			case Fans:
				if(list != null && list.size() != 0){
					if(pageIndex_fans == 0){
						fansList = new ArrayList<FocusUserEntity>();
					}
					fansList.addAll(list);
				}else{
					if(pageIndex_fans == 0){
						fansList = new ArrayList<FocusUserEntity>();
						TS.Show(this, "你还没有粉丝-.-");
					}else{
						TS.Show(this, "没有更多粉丝了");
					}
				}
				bottom_line_setting2(fansList);
				fansLayout.RefreshList(fansList);

				break;
			}
			
			
		}
	}
	
	/**
	 * Clears the bottom-line flag on the last count % 4 items; for example 10 items give 10 % 4 =
	 * 2, so items 9 and 8 lose their line, while a multiple of 4 changes none.
	 */
	private void bottom_line_setting(List<FocusUserEntity> focusList){
		int count = focusList.size();
		int nums = count%4;
		
		for(int i=0; i<nums; i++){
			if((count-1-i)>=0)
				focusList.get(count-1-i).setShow_line_flag(false);
		}
	}
	/**
	 * Same rule as bottom_line_setting, applied to the fans list.
	 */
	private void bottom_line_setting2(List<FocusUserEntity> fansList){
		int count = fansList.size();
		int nums = count%4;
		
		for(int i=0; i<nums; i++){
			if((count-1-i)>=0)
				fansList.get(count-1-i).setShow_line_flag(false);
		}
	}

}
