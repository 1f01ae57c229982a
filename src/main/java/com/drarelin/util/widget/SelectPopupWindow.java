/*
 * Shows a full-screen, dimmed popup with one action button and a cancel button. The caller's
 * listener is attached only to the action button, so that click does not dismiss the popup by
 * itself. Cancel, or a touch released above the button panel, dismisses it. setButtonText relabels
 * the action button.
 */
package com.drarelin.util.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.drarelin.R;

/**
 * 底部弹出的选择框：一个操作按钮和取消
 */
public class SelectPopupWindow extends PopupWindow {

	private View mMenuView;
	private Button btn_1;

	public SelectPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		mMenuView = LayoutInflater.from(context).inflate(R.layout.select_popup, null);
		btn_1 = (Button) mMenuView.findViewById(R.id.btn_1);
		// The popup stays open after this click unless the caller's listener dismisses it.
		btn_1.setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(mMenuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		// 0x80000000 is black at about half opacity, which dims the screen behind the panel.
		setBackgroundDrawable(new ColorDrawable(0x80000000));
		// 点在按钮区外面时关闭
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The panel's top is read on each touch because it is only known after layout.
				// Every touch is consumed, so none reach the views underneath.
				int top = mMenuView.findViewById(R.id.pop_layout).getTop();
				if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < top) {
					dismiss();
				}
				return true;
			}
		});
	}

	public void setButtonText(String text) {
		btn_1.setText(text);
	}
}
