/*
 * Builds an AlertDialog that asks for an email address or a phone number to bind. The constructor
 * picks the title and hint from the BindingDialogType ordinal, then adds an EditText and
 * Binding/Cancel buttons, with the builder itself as click listener. show() creates the dialog
 * once and clears the input on every showing. A positive click trims and checks the input and,
 * only if it passes, dismisses the dialog and hands the value to the listener.
 */
package com.drarelin.ui.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.EditText;

import com.drarelin.R;
import com.drarelin.lib.utils.TS;
import com.drarelin.util.StringUtil;

import java.util.regex.Pattern;

public class BindingDialogBuilder extends AlertDialog.Builder implements DialogInterface.OnClickListener {
	private Context mContext;
	private EditText editText;
	private String titleStr;
	private String hintStr;
	private int type;
	private AlertDialog dialog;
	private onDialogEditValueListener listener;
	
	public interface onDialogEditValueListener{
		public void onDialogEdit(String value,int type);
	}
	
	public static enum BindingDialogType{
		BindingMail,
		BindingTelPhone,
	}
	/**
	 * dialogtype must be a BindingDialogType ordinal, or indexing values() in initTextValue
	 * throws. mContext is assigned before initTextValue, which reads resources through it.
	 */
	public BindingDialogBuilder(Context context,int dialogtype,onDialogEditValueListener listener) {
		super(context);
		this.type=dialogtype;
		this.mContext=context;
		this.listener =listener;
		this.initTextValue(type);
		this.setTitle(this.titleStr);
		this.initView(context);
	}

	private void initTextValue(int type) {
		BindingDialogType[]dialogType=BindingDialogType.values();
		switch (dialogType[type]) {
		case BindingMail:
			this.titleStr=mContext.getResources().getString(R.string.binding_mail_title);
			this.hintStr=mContext.getResources().getString(R.string.binding_hint_mail);
			break;
		case BindingTelPhone:
			this.titleStr=mContext.getResources().getString(R.string.binding_telphone_title);
			this.hintStr=mContext.getResources().getString(R.string.binding_hint_telphone);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Must run after initTextValue so that hintStr is already set.
	 */
	private void initView(Context context) {
		this.setPositiveButton(context.getString(R.string.binding), this);
		this.setNegativeButton(context.getString(R.string.message_cancel), this);
		editText=new EditText(context);
		editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		editText.setHint(hintStr);
		editText.setTextColor(Color.GRAY);
		editText.setPadding(10, 10, 10, 10);
		this.setView(editText);
	}

	/**
	 * Dismisses through the dialog field, which is assigned in show(). Empty or invalid input only
	 * shows a toast and does not call the listener.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch(which){
		case DialogInterface.BUTTON_POSITIVE:
			String value=editText.getText().toString().trim();
			if (StringUtil.isSet(value)) {
				BindingDialogType[]bindingtype=BindingDialogType.values();
				switch (bindingtype[type]) {
				case BindingMail:
					if (!Pattern.matches("\\w+([.-]\\w+)*@\\w+([.-]\\w+)*\\.[a-z]+(\\.[a-z]+)?", value)) {
						TS.Show(mContext, mContext.getString(R.string.binding_edit_error_mail));
						return;
					}
					break;
				case BindingTelPhone:
					// The number must be exactly 11 digits, beginning with 1 and then 3, 5, 7 or
					// 8: "13800000000" passes and "12800000000" fails.
					if (!Pattern.matches("^1[3578]\\d{9}", value)) {
						TS.Show(mContext, mContext.getString(R.string.binding_edit_error_telphone));
						return;
					}
					break;
				default:
					break;
				}
				dialog.dismiss();
				listener.onDialogEdit(value, type);
			}else{
				TS.Show(this.getContext(), mContext.getString(R.string.binding_edit_value_null));
			}
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			dialog.dismiss();
			break;
		}
	}
	
	@Override
	public AlertDialog show() {
		// The dialog is cached, so repeated calls reuse the same dialog and EditText, and the old
		// input is cleared each time.
		if (this.dialog == null) {
			this.dialog = create();
		}
		editText.setText("");
		this.dialog.show();
		return this.dialog;
	}

}
