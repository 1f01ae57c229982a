/*
 * Full-screen popup offering five share targets. Each tile's click is forwarded to the matching
 * OnShareCallback method, and a click on the Share_pop view dismisses the popup. The caller
 * supplies the callback at construction and opens the popup with show.
 */
package com.drarelin.ui.event.homepage;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.drarelin.R;

public class HpSharePop extends PopupWindow implements View.OnClickListener {
	private View view;
	private LinearLayout ShareSina, ShareQQ, ShareSpace, ShareMirco,
			Share_friend, SharePop;

	public interface OnShareCallback {
		void SinaBlogShare();

		void QQShare();

		void QQSpaceShare();

		void WeChatShare();

		void WeChatShareFriend();
	}

	/**
	 * Must be non-null before any share tile is clicked. Tile clicks do not dismiss the popup, so
	 * dismissing it then is left to the callback.
	 */
	private OnShareCallback onShareCallback;

	public HpSharePop(Context context, OnShareCallback onShareCallback) {
		super();
		this.onShareCallback = onShareCallback;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.share_pop_layout, null);
		setContentView(view);
		// FILL_PARENT width and height make the content cover the whole window.
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		ShareSina = (LinearLayout) view.findViewById(R.id.Share_sina);
		ShareQQ = (LinearLayout) view.findViewById(R.id.Share_qq);
		ShareSpace = (LinearLayout) view.findViewById(R.id.Share_space);
		ShareMirco = (LinearLayout) view.findViewById(R.id.Share_mirco);
		Share_friend = (LinearLayout) view.findViewById(R.id.Share_friend);
		SharePop = (LinearLayout) view.findViewById(R.id.Share_pop);
		ShareSina.setOnClickListener(this);
		ShareQQ.setOnClickListener(this);
		ShareSpace.setOnClickListener(this);
		ShareMirco.setOnClickListener(this);
		Share_friend.setOnClickListener(this);
		SharePop.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Share_friend:
			onShareCallback.WeChatShareFriend();
			break;
		case R.id.Share_mirco:
			onShareCallback.WeChatShare();
			break;
		case R.id.Share_sina:
			onShareCallback.SinaBlogShare();
			break;
		case R.id.Share_qq:
			onShareCallback.QQShare();
			break;
		case R.id.Share_space:
			onShareCallback.QQSpaceShare();
			break;
		case R.id.Share_pop:
			dismiss();
			break;

		default:
			break;
		}
	}

	public void show(View view) {
		// The passed view supplies the window token; the popup is placed at the bottom with zero
		// offsets.
		showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}
}
