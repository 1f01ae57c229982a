/*
 * Settings panel for an event with four buttons: open/close, delay, public/private and delete. The
 * host sets the open and private state, and a click reports the opposite action through
 * OnHpSettingChange. This fragment never changes that state itself, so after acting the host must
 * call the setters and then notifyText.
 */
package com.drarelin.ui.event.homepage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.drarelin.R;

public class SettingDropDown extends Fragment implements View.OnClickListener {
	private View view;
	private Button btnOpenOrClose, btnDelay, btnPublicOrPrivate, btnDelete;
	private OnHpSettingChange onHpSettingChange;
	private boolean isOpen;
	private boolean isPrivate;

	/**
	 * Changes only the field; the labels follow only after notifyText.
	 */
	public void setEventIsOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public void setEventIsPrivate(boolean isPrivate) {
		this.isPrivate = isPrivate;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.setting_drop_down, container, false);
		btnOpenOrClose = (Button) view.findViewById(R.id.hp_setting_close);
		btnDelay = (Button) view.findViewById(R.id.hp_setting_delay);
		btnPublicOrPrivate = (Button) view.findViewById(R.id.hp_setting_public);
		btnDelete = (Button) view.findViewById(R.id.hp_setting_delete);
		// The labels reflect the state set before the view was created.
		notifyText();
		return view;
	}

	@Override
	public void onStart() {
		// Listeners are attached in onStart, after onCreateView has found the buttons.
		btnOpenOrClose.setOnClickListener(this);
		btnDelay.setOnClickListener(this);
		btnPublicOrPrivate.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hp_setting_close:// 开启或关闭
			// Example: with isOpen true the button shows the close label, and a tap calls
			// closeEvent.
			if (isOpen) {
				onHpSettingChange.closeEvent();
			} else {
				onHpSettingChange.openEvent();
			}
			break;
		case R.id.hp_setting_delay:// 延期
			onHpSettingChange.delayEvent();
			break;
		case R.id.hp_setting_public:// 私密或公开
			if (isPrivate) {
				onHpSettingChange.publicEvent();
			} else {
				onHpSettingChange.privateEvent();
			}
			break;
		case R.id.hp_setting_delete:// 删除活动
			onHpSettingChange.deleteEvent();
			break;

		default:
			break;
		}
	}

	/**
	 * Reads the buttons, so it must run only after onCreateView; calling it earlier dereferences
	 * null fields.
	 */
	public void notifyText() {
		if (isOpen) {
			btnOpenOrClose.setText(R.string.event_close);
		} else {
			btnOpenOrClose.setText(R.string.event_reopen);
		}
		if (isPrivate) {
			btnPublicOrPrivate.setText(R.string.event_public);
		} else {
			btnPublicOrPrivate.setText(R.string.event_private);
		}
	}

	/**
	 * Must be set before the first click, because onClick calls it without a null check.
	 */
	public void setOnHpSettingChange(OnHpSettingChange onHpSettingChange) {
		this.onHpSettingChange = onHpSettingChange;
	}

	public interface OnHpSettingChange {
		void openEvent();

		void closeEvent();

		void delayEvent();

		void publicEvent();

		void privateEvent();

		void deleteEvent();
	}
}
