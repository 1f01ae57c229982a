/*
 * Full-screen popup that collects a short text label: a white panel with an EditText, a 1 px
 * divider and cancel/confirm buttons, shown over a translucent background. popShow clears the
 * field and shows the window at the top-left of the parent's window. Confirm passes the trimmed
 * text to OnSetTextMarkListener and dismisses; cancel only dismisses. Input is limited in two
 * ways: a 21-character length filter, and a TextWatcher that removes a character whenever the text
 * wraps past two lines.
 */
package com.drarelin.ui.event;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.drarelin.R;

/**
 * 文字输入
 */
public class PicDetailTextMarkPopWindow extends PopupWindow {

	private EditText textValueEdt;
	private Context mContext;
	private OnSetTextMarkListener setTextMarkListener;

	public interface OnSetTextMarkListener {
		void SetTextMark(String textVal);
	}

	public PicDetailTextMarkPopWindow(Context mContext, OnSetTextMarkListener setTextMarkListener) {
		this.mContext = mContext;
		this.setTextMarkListener = setTextMarkListener;
		// The content is built in code before sizing; MATCH_PARENT on both axes makes the popup
		// cover the window, and focusable lets the EditText take keyboard input.
		setContentView(ViewLayout());
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		// ARGB colour with alpha 0x50 over white, so the screen below stays partly visible around
		// the white panel.
		ColorDrawable dw = new ColorDrawable(Color.parseColor("#50ffffff"));
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.DiscoverEventListPopWindowAnimation);
	}

	private LinearLayout ViewLayout() {
		LinearLayout parentLayout = new LinearLayout(mContext);
		parentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		parentLayout.setBackgroundColor(Color.WHITE);
		parentLayout.setOrientation(LinearLayout.VERTICAL);

		textValueEdt = new EditText(mContext);
		textValueEdt.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		textValueEdt.setTextColor(Color.BLACK);
		textValueEdt.setHint("请输入文字标签内容（20个字符）");
		textValueEdt.setBackgroundColor(Color.WHITE);
		// The filter allows 21 characters, one more than the hint's 20.
		textValueEdt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20 + 1) });
		textValueEdt.addTextChangedListener(editWatcher);

		ImageView img = new ImageView(mContext);
		// Full-width gray divider, 1 px tall.
		img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		img.setBackgroundColor(Color.GRAY);

		parentLayout.addView(textValueEdt);
		parentLayout.addView(img);
		parentLayout.addView(BtnLayout());

		return parentLayout;
	}

	private LinearLayout BtnLayout() {
		LinearLayout parentLayout = new LinearLayout(mContext);
		parentLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		((LinearLayout.LayoutParams) parentLayout.getLayoutParams()).gravity = Gravity.RIGHT;
		parentLayout.setOrientation(LinearLayout.HORIZONTAL);

		Button cancelBtn = new Button(mContext);
		cancelBtn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		cancelBtn.setText("取消");
		cancelBtn.setTextColor(Color.BLACK);
		cancelBtn.setOnClickListener(cancelClick);
		parentLayout.addView(cancelBtn);

		Button sureBtn = new Button(mContext);
		sureBtn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		sureBtn.setText("确认");
		sureBtn.setTextColor(Color.BLACK);
		sureBtn.setOnClickListener(sureClick);
		parentLayout.addView(sureBtn);

		return parentLayout;
	}

	public void popShow(View parnet) {
		// Cleared before showing, so text from the previous use is not shown again.
		textValueEdt.setText("");
		this.showAtLocation(parnet, Gravity.NO_GRAVITY, 0, 0);
	}

	private android.view.View.OnClickListener cancelClick = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
	private android.view.View.OnClickListener sureClick = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Empty or whitespace-only input still reaches the listener, as an empty string.
			setTextMarkListener.SetTextMark(textValueEdt.getText().toString().trim());
			dismiss();
		}
	};

	// 超过两行时删掉刚输入的字符
	private TextWatcher editWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
			// Runs after each edit; the check only fires once the wrapped text already takes a
			// third line.
			if (textValueEdt.getLineCount() > 2) {
				String str = s.toString();
				int cursorStart = textValueEdt.getSelectionStart();
				int cursorEnd = textValueEdt.getSelectionEnd();
				// With a plain cursor inside the text, the character before it is removed:
				// "abcdef" with the cursor at 3 becomes "ab" + "def" = "abdef". A selected range,
				// or a cursor at 0 or at the end, removes the last character instead.
				if (cursorStart == cursorEnd && cursorStart < str.length() && cursorStart >= 1) {
					str = str.substring(0, cursorStart - 1) + str.substring(cursorStart, str.length());
				} else {
					str = str.substring(0, s.length() - 1);
				}
				// setText fires this watcher again, so the same check runs on the shortened text.
				textValueEdt.setText(str);
				// After setText the cursor is always moved to the end.
				textValueEdt.setSelection(textValueEdt.getText().length());
			}
		}
	};
}
