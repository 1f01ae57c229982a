/*
 * EditText used as a draggable two-line text tag. It uses the same drag-and-clamp steps as the
 * record mark, but drives them by the EditViewAction state. A press that moves more than 30 px
 * switches to Move, repositions the view with layout() during the gesture, and stores the result
 * as RelativeLayout margins on release. A release without a drag counts as a tap: it reports the
 * tag's top-centre screen point to IShowMarkActionPopListener and hides the keyboard, except that
 * while in Edit the tap only resets the state to Normal. setParent must supply the bounds before
 * dragging.
 */
package com.drarelin.ui.event;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.drarelin.R;
import com.drarelin.interfaces.IShowMarkActionPopListener;

/**
 * 文字标签
 */
public class TextFlagEditText extends EditText implements View.OnTouchListener {
	private int lastX = 0;
	private int lastY = 0;
	private int dx;
	private int dy;
	private int left, top;
	private int parentW, parentH;
	private boolean touchable = true;

	/**
	 * Null until setViewAction or a first drag; null behaves like Normal, because the code only
	 * compares it with Move and Edit.
	 */
	private EditViewAction viewAction;

	public void setViewAction(EditViewAction viewAction) {
		this.viewAction = viewAction;
	}

	public TextFlagEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextFlagEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private IShowMarkActionPopListener mShowMarkPopListener;

	@SuppressWarnings("deprecation")
	public TextFlagEditText(Context context, String textValue, IShowMarkActionPopListener showMarkPopListener) {
		super(context);
		mContext=context;
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setBackgroundResource(R.drawable.tag_arrow_left);
		setText(textValue);
		setTextSize(12.0f);
		setMaxLines(2);
		setTextColor(Color.WHITE);
		// Width is capped by the px_810 dimension and kept at least 50 px.
		setMaxWidth(getResources().getDimensionPixelSize(R.dimen.px_810));
		setMinWidth(50);
		// Not focusable, so a tap does not bring up the keyboard by itself.
		setFocusable(false);
		// Same 21-character limit as the text input popup.
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(20 + 1) });
		setOnTouchListener(this);
		mShowMarkPopListener = showMarkPopListener;
	}
	
	private Context mContext;

	public void setParent(int W, int H) {
		parentW = W;
		parentH = H;
	}

	/**
	 * @return the touchable
	 */
	public boolean isTouchable() {
		return touchable;
	}

	/**
	 * @param touchable
	 *            the touchable to set
	 */
	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:// 点击按下
			lastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
			lastY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:// view移动
			if (touchable) {
				// The threshold is only tested while not already in Move; once in Move, the state
				// stays until ACTION_UP sets it back to Normal.
				if (EditViewAction.Move != viewAction) {
					if (Math.abs((int) event.getRawX() - lastX) > 30 || Math.abs((int) event.getRawY() - lastY) > 30) {
						viewAction = EditViewAction.Move;
					}
				}
				if (EditViewAction.Move == viewAction) {
					dx = (int) event.getRawX() - lastX;
					dy = (int) event.getRawY() - lastY;
					// Clamped into [0, parentH - height] and [0, parentW - width]; e.g. parentH
					// 800, height 60, top 780 becomes 740.
					top = v.getTop() + dy;
					left = v.getLeft() + dx;
					if (top <= 0) {
						top = 0;
					}
					if (top >= parentH - v.getHeight()) {
						top = parentH - v.getHeight();
					}

					if (left >= parentW - v.getWidth()) {
						left = parentW - v.getWidth();
					}
					if (left <= 0) {
						left = 0;
					}
					v.layout(left, top, left + v.getWidth(), top + v.getHeight());
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
				}
			}
			break;
		case MotionEvent.ACTION_UP:// 抬起
			if (touchable) {
				if (EditViewAction.Move == viewAction) {
					// WRAP_CONTENT keeps the tag sized to its text; these params replace any
					// earlier ones.
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp.topMargin = top;
					lp.leftMargin = left;
					v.setLayoutParams(lp);
					// Reset so the next gesture must cross the 30 px threshold again before it
					// drags.
					viewAction = EditViewAction.Normal;
				} else if (mShowMarkPopListener != null) {// 相当于单点事件
					// While in Edit, one tap is swallowed and only resets the state; no popup is
					// requested.
					if (EditViewAction.Edit == viewAction) {
						viewAction = EditViewAction.Normal;// 重置
						break;
					}
					setFocusable(false);
					int[] location = new int[2];
					v.getLocationOnScreen(location);
					// Screen x is left + width / 2 and y is the top edge; e.g. location (100,400)
					// with width 200 gives (200,400). The Edit ordinal is passed as the action
					// type.
					mShowMarkPopListener.onShowMarkAction(location[0] + v.getWidth() / 2, location[1], MarkActionPopupWindow.ActionViewType.Edit.ordinal(), this);
					// Errors while hiding the keyboard are only logged, so the popup request above
					// has already been made either way.
					try {
			            InputMethodManager imm = 
			            		(InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			            imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
			        } catch (Exception e) {
			            e.printStackTrace();
			        }
				}
			}
			break;
		}
		// Returning false lets the EditText's own touch handling see every event as well.
		return false;
	}

	public enum EditViewAction {
		Normal, // 普通，选中
		Move, // 拖动
		Edit, // 编辑
		Remove// 删除
	}
}
