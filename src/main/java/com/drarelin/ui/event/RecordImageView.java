/*
 * Draws a voice-note icon over a picture and plays the recorded file. When built with a listener,
 * the icon can be dragged within its parent or tapped to open an action popup. onTouch tells the
 * two gestures apart: moving more than 30 pixels on either axis switches to dragging, which moves
 * the view with layout() and, on release, fixes the spot through RelativeLayout margins; a release
 * without that move reports a tap. setParent must supply the parent size before any drag, because
 * the clamp uses it.
 */
package com.drarelin.ui.event;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drarelin.R;
import com.drarelin.interfaces.IShowMarkActionPopListener;

import java.io.IOException;

/**
 * 录音标签：图片上可拖动的语音图标，点击弹出移动/播放/删除操作（与TextFlagEditText相同的拖动方式）
 */
public class RecordImageView extends ImageView implements View.OnTouchListener {
	/**
	 * The last raw screen position of the finger, updated on every drag step so each move applies
	 * only the new distance.
	 */
	private int lastX = 0;
	private int lastY = 0;
	/**
	 * The current position inside the parent, copied into the margins on release.
	 */
	private int left, top;
	/**
	 * Both stay 0 until setParent is called, and the clamp then pins a dragged view at the
	 * top-left corner.
	 */
	private int parentW, parentH;
	/**
	 * When false, onTouch declines the gesture and the view stays where it is.
	 */
	private boolean touchable = true;
	private RecordViewAction viewAction = RecordViewAction.Normal;
	private IShowMarkActionPopListener mShowMarkPopListener;
	private String filePath;
	private MediaPlayer player;

	/**
	 * 只用于显示（图片详情），点击由调用者设置
	 */
	public RecordImageView(Context context) {
		super(context);
		setImageResource(R.drawable.picture_detail_voice);
	}

	/**
	 * 处理图片时新加的录音标签
	 */
	public RecordImageView(Context context, IShowMarkActionPopListener showMarkPopListener) {
		this(context);
		mShowMarkPopListener = showMarkPopListener;
		// Only this constructor handles touch; display-only icons get their clicks from the
		// caller.
		setOnTouchListener(this);
	}

	public void setParent(int W, int H) {
		parentW = W;
		parentH = H;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}

	public void setViewAction(RecordViewAction viewAction) {
		this.viewAction = viewAction;
	}

	/**
	 * 播放录音，正在播放时再点则停止
	 */
	public void playRecord() {
		// A player that is still held means this tap stops and frees it instead of starting a
		// second one.
		if (player != null) {
			player.release();
			player = null;
			return;
		}
		player = new MediaPlayer();
		try {
			player.setDataSource(filePath);
			player.prepare();
			player.start();
		} catch (IOException e) {
			e.printStackTrace();
			// A file that cannot be read frees the player at once, so the next tap tries again
			// from scratch.
			player.release();
			player = null;
		}
	}

	/**
	 * 标签被删掉（或页面关掉）时停掉正在放的录音
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Frees the player when the view leaves the window, so the sound does not outlive the
		// mark.
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!touchable) {
			// Returning false here means the view receives no later events of this gesture.
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			left = v.getLeft();
			top = v.getTop();
			break;
		case MotionEvent.ACTION_MOVE:
			if (RecordViewAction.Move != viewAction
					&& (Math.abs((int) event.getRawX() - lastX) > 30 || Math.abs((int) event.getRawY() - lastY) > 30)) {
				viewAction = RecordViewAction.Move;
			}
			if (RecordViewAction.Move == viewAction) {
				left = v.getLeft() + (int) event.getRawX() - lastX;
				top = v.getTop() + (int) event.getRawY() - lastY;
				// Keeps the whole icon inside the parent: with a parent 600 wide and an icon 60
				// wide, left is clamped to 0..540.
				left = Math.max(0, Math.min(left, parentW - v.getWidth()));
				top = Math.max(0, Math.min(top, parentH - v.getHeight()));
				v.layout(left, top, left + v.getWidth(), top + v.getHeight());
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (RecordViewAction.Move == viewAction) {
				// 用边距固定拖动后的位置
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.topMargin = top;
				lp.leftMargin = left;
				// A new LayoutParams object carries no alignment rules, so only the margins place
				// the view.
				v.setLayoutParams(lp);
				viewAction = RecordViewAction.Normal;
			} else if (mShowMarkPopListener != null) {// 单击
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				// The popup anchors at the top centre of the icon in screen coordinates; the
				// Record ordinal tells the listener this is a voice mark.
				mShowMarkPopListener.onShowMarkAction(location[0] + v.getWidth() / 2, location[1],
						MarkActionPopupWindow.ActionViewType.Record.ordinal(), this);
			}
			break;
		}
		// Consuming every event keeps the following move and up events coming to this view.
		return true;
	}

	/**
	 * 标签状态
	 */
	public enum RecordViewAction {
		Normal, // 普通
		Move// 拖动
	}
}
