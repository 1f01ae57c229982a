/*
 * Base activity that replaces the action bar with a custom search layout holding a text box, a
 * search button and back controls. initActionBar runs in onCreate, so subclasses can call the
 * setters only after super.onCreate. By default, both back controls and the back key finish the
 * activity with a slide-out animation. A subclass either makes the whole bar a tap target with
 * setSearchLayoutListener, or focuses the box with setFocus and reads the query with getSearchTxt.
 * onResume and onPause report to the Umeng analytics agent.
 */
package com.drarelin.ui.myself;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.drarelin.R;

public class SearchBarActivity extends Activity {
	
	private RelativeLayout _rly_actionbarsearch;
	private EditText _txt_search;
	private ImageView _btn_search;
	
	private LinearLayout _lly_actionbarback;
	private ImageButton _btn_actionbarback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
	}
	protected void initActionBar(){
		
		// The keyboard stays hidden when the window opens; subclasses that want it must show it
		// themselves.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);

		
		getActionBar().setDisplayShowCustomEnabled(true);
		View actionbarLayout = LayoutInflater.from(this).inflate(R.layout.actionbar_search, null);
		getActionBar().setCustomView(actionbarLayout);
	    
		_rly_actionbarsearch = (RelativeLayout)actionbarLayout.findViewById(R.id.rly_actionbar_search);
		_txt_search = (EditText)actionbarLayout.findViewById(R.id.txt_actionbar_search);
		_btn_search = (ImageView)actionbarLayout.findViewById(R.id.btn_actionbar_search);
		
	    _lly_actionbarback = (LinearLayout)actionbarLayout.findViewById(R.id.lly_actionbar_back);
		_btn_actionbarback = (ImageButton)actionbarLayout.findViewById(R.id.btn_actionbar_back);
		// Default back behaviour shared by both back views, replaced by setActionBackListener.
		View.OnClickListener backListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SearchBarActivity.this.finish();
				SearchBarActivity.this.overridePendingTransition(0, R.anim.push_right_out);
			}
		};

		_lly_actionbarback.setOnClickListener(backListener);
		_btn_actionbarback.setOnClickListener(backListener);
	}
	
	protected void setActionBackListener(View.OnClickListener listener){
		_btn_actionbarback.setOnClickListener(listener);
		_lly_actionbarback.setOnClickListener(listener);
	}
	
	/**
	 * Turns the box into a non-editable button: focus is removed, so a tap fires the listener
	 * instead of opening the keyboard.
	 */
	protected void setSearchLayoutListener(View.OnClickListener listener){
		_txt_search.setFocusable(false);   
        _txt_search.setFocusableInTouchMode(false); 
		
		_rly_actionbarsearch.setOnClickListener(listener);
		_txt_search.setOnClickListener(listener);
		_btn_search.setOnClickListener(listener);
	}
	
	protected void setSearchBtnListener(View.OnClickListener listener){
		_btn_search.setOnClickListener(listener);
	}

	protected String getSearchTxt(){
		return _txt_search.getText().toString();
	}
	

	/**
	 * Handles back itself and returns false for every key, including back.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){  
        if(keyCode == KeyEvent.KEYCODE_BACK){  
        	finish();
            overridePendingTransition(0, R.anim.push_right_out);
        }  
        return false;  
    }
	
	/**
	 * Undoes the focus removal done by setSearchLayoutListener and moves focus into the box.
	 */
	protected void setFocus(){
		_txt_search.setFocusable(true);
		_txt_search.setFocusableInTouchMode(true);
		_txt_search.requestFocus();
	}
	
	protected EditText getEditTextView(){
		return _txt_search;
	};
	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);		
	};
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);		
	};
}
