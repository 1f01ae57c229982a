/*
 * Lets the user type a short text label and returns it to the calling activity as a result.
 * onCreate builds the whole screen in code: a white vertical layout holding one EditText and a
 * one-pixel grey divider. It also registers this activity as the action-bar menu handler. A
 * watcher undoes any edit that pushes the text past two lines, and onClick checks the trimmed text
 * before returning it.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarelin.R;
import com.drarelin.lib.utils.TS;
import com.drarelin.ui.base.BaseActivity;
import com.drarelin.utils.Constants;

/**
 * 添加标签
 */
public class TextMarkValueActivity extends BaseActivity implements
		View.OnClickListener {

	private String textValue;

	private EditText textValueEdt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The menu button's clicks come to onClick below through this listener.
		setActionMenuListener(getString(R.string.sys_next_ok), this);

		LinearLayout textValueLLy = new LinearLayout(this);
		textValueLLy.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		textValueLLy.setBackgroundColor(Color.WHITE);
		textValueLLy.setOrientation(LinearLayout.VERTICAL);

		textValueEdt = new EditText(this);
		textValueEdt.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		textValueEdt.setTextColor(Color.BLACK);
		textValueEdt.setHint("请输入文字标签内容（20个字符）");
		textValueEdt.setBackgroundColor(Color.WHITE);

		// The length filter caps input by characters; the two-line check in afterTextChanged
		// limits height separately.
		InputFilter[] filters = { new InputFilter.LengthFilter(21) };
		textValueEdt.setFilters(filters);
		textValueEdt.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				// When the text wraps past two lines, one character is dropped. With a collapsed
				// caret inside the text, it is the character just before the caret: caret 3 in
				// "abcdef" gives "abdef". Otherwise, including a caret at the very end or a
				// selection, it is the last character. setText fires this watcher again, and the
				// caret is then moved to the end.
				if (textValueEdt.getLineCount() > 2) {
					String orginText = s.toString();
					int tempSelection = textValueEdt.getSelectionStart();
					int tempSelectionEnd = textValueEdt.getSelectionEnd();
					if (tempSelection == tempSelectionEnd
							&& tempSelection < orginText.length()
							&& tempSelection >= 1) {
						orginText = orginText.substring(0, tempSelection - 1)
								+ orginText.substring(tempSelection);
					} else {
						orginText = orginText.substring(0, s.length() - 1);
					}
					textValueEdt.setText(orginText);
					textValueEdt.setSelection(textValueEdt.getText().length());
				}
			}
		});

		ImageView img = new ImageView(this);
		img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		img.setBackgroundColor(Color.GRAY);

		textValueLLy.addView(textValueEdt);
		textValueLLy.addView(img);
		setContentView(textValueLLy);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_menu:
			// Trimming first means input of only spaces counts as empty, so the prompt is shown
			// and nothing is returned.
			textValue = textValueEdt.getText().toString().trim();
			if (textValue == null || textValue.equals("")) {
				TS.Show(this, getString(R.string.label_content));
				return;
			} else {

				Intent intent = new Intent();
				intent.putExtra("TextMarkValue", textValue);
				// Callers match RESULR_TEXTMARK_VALUE and read the "TextMarkValue" extra.
				setResult(Constants.RESULR_TEXTMARK_VALUE, intent);

				// Closes the screen after setResult has stored the intent that the caller will
				// receive.
				onBackPressed();
			}
			break;
		}
	}

}
