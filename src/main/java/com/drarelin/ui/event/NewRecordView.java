/*
 * Wraps an inflated record-mark layout that can be dragged inside a parent area, plays an audio
 * file when its record icon is tapped, and asks for confirmation before handing itself to a clean
 * listener. Before dragging or playing, setParent must supply the parent size and setFileStr the
 * file path; until then they are zero and null. During a drag the view is moved directly with
 * layout(), and on release the final spot is stored as RelativeLayout margins. The play toggle and
 * the delete confirmation share one MediaPlayer, and the confirmation releases it before notifying
 * the listener.
 */
package com.drarelin.ui.event;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drarelin.R;
import com.drarelin.interfaces.ICleanPicMarkListener;

import java.io.IOException;

/**
 * 录音标签view
 */
public class NewRecordView implements View.OnTouchListener, View.OnClickListener {
	/**
	 * Raw screen coordinates of the previous touch point; they are updated after each drag step,
	 * so dx and dy are deltas per event, not per gesture.
	 */
	private int lastX = 0;
	private int lastY = 0;
	private int dx;
	private int dy;
	/**
	 * Last clamped position, kept in fields so ACTION_UP can write it into margins after the move
	 * events have ended.
	 */
	private int left, top;
	/**
	 * Bounds used for clamping; they stay 0 until setParent is called.
	 */
	private int parentW, parentH;
	private ImageView record_mark_record_img;
	private ImageView record_mark_clean_img;
	private boolean touchable = true;
	private View view;
	private Context mContext;

	public View getView() {
		return view;
	}

	private MediaPlayer player;
	private String filePath;

	public void setFileStr(String fileStr) {
		this.filePath = fileStr;
	}

	private ICleanPicMarkListener onCleanPicMark;

	public NewRecordView(Context context, ICleanPicMarkListener onCleanPicMark) {
		// Inflated with a null root, so the final layout params come from the container; the touch
		// listener sits on the whole root view, not only on the icons.
		view = LayoutInflater.from(context).inflate(R.layout.deal_pic_record_view, null);
		view.setOnTouchListener(this);
		this.onCleanPicMark = onCleanPicMark;
		mContext = context;
		initView();
	}

	private void initView() {
		record_mark_record_img = (ImageView) view.findViewById(R.id.record_mark_record_img);
		record_mark_clean_img = (ImageView) view.findViewById(R.id.record_mark_clean_img);

		record_mark_record_img.setOnClickListener(this);
		record_mark_clean_img.setOnClickListener(this);
	}

	public void setParent(int W, int H) {
		parentW = W;
		parentH = H;
	}

	private final int TYPE_MOVE = 1;
	/**
	 * Starts at 0 and becomes TYPE_MOVE once a move strays more than 30 px from the last point;
	 * nothing in this class sets it back.
	 */
	private int touchType = 0;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:// 点击按下
			lastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
			lastY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:// view移动
			if (touchable) {
				// Example: down at (100,100) and move to (120,135) gives dy = 35 > 30, so the drag
				// starts.
				if (Math.abs(event.getRawX() - lastX) > 30 || Math.abs(event.getRawY() - lastY) > 30) {
					touchType = TYPE_MOVE;
				}

				if (touchType == TYPE_MOVE) {
					dx = (int) event.getRawX() - lastX;
					dy = (int) event.getRawY() - lastY;
					// New edge = current edge + delta, then clamped into [0, parentH - height] and
					// [0, parentW - width]; e.g. parentW 500, width 150, left 400 + dx 20 = 420
					// becomes 350.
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
					// layout() moves the view at once, but a later layout pass would put it back,
					// which is why ACTION_UP also sets margins.
					v.layout(left, top, left + v.getWidth(), top + v.getHeight());
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
				}
			}
			break;
		case MotionEvent.ACTION_UP:// 抬起
			if (touchable && touchType == TYPE_MOVE) {
				// Fixed 150x150 px params replace any existing ones, so other layout rules on the
				// view are dropped.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(150, 150);
				lp.topMargin = top;
				lp.leftMargin = left;
				v.setLayoutParams(lp);
			}
			break;
		}
		// Returning true consumes every touch on the root, including ACTION_DOWN, so the later
		// move and up events keep arriving here.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.record_mark_record_img:
			// A tap toggles playback: a playing player is stopped and released, otherwise the old
			// one is released and a new one is prepared synchronously from filePath. Failures are
			// only logged.
			if(player != null && player.isPlaying()){
				player.stop();
				player.release();
				player = null;
			}else{
				if(player != null){
					player.release();
				}
				player = new MediaPlayer();
				try {
					player.setDataSource(filePath);
					player.prepare();
					player.start();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.record_mark_clean_img:
			// The negative button carries the confirm label and runs the delete, while the
			// positive button carries the cancel label and only dismisses.
			new AlertDialog.Builder(mContext).setTitle(mContext.getString(R.string.delete_content))
					.setNegativeButton(mContext.getString(R.string.determine_button), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// "确定"按钮被单击后执行的动作
							if(player != null){
								// The player is released and cleared before the listener receives
								// the view, so no playback is left running for a removed mark.
								player.release();
								player = null;
							}
							// The root view is passed, so the listener gets the same object that
							// getView returns.
							onCleanPicMark.onCleanPicMark(view);
							dialog.dismiss();
						}
					}).setPositiveButton(mContext.getString(R.string.message_cancel), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 单击“取消”按钮被单击后执行的动作
							dialog.dismiss();
						}
					}).show();
			break;
		}
	}
}
