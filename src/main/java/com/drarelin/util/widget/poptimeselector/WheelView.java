/*
 * A vertical picker that draws adapter items around the selected one and changes the selection by
 * dragging. A drag adds up in scrollOffset. Each time the offset passes half an item height, the
 * selection moves one item and the offset shifts back by a full item height; these steps go
 * through setCurrentItem, which notifies listeners. Lifting the finger resets the offset to zero.
 * The view asks for five item heights.
 */
package com.drarelin.util.widget.poptimeselector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：上下拖动选择一项，中间一行为当前项
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private int itemHeight;
	private float lastY;
	private float scrollOffset;// 拖动中未满一项的偏移
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics());
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.parseColor("#C5C5C5"));
		linePaint.setStrokeWidth(2);
		itemHeight = (int) (textSize * 2);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// A shorter new list pulls the selection onto its last item through setCurrentItem, so
		// listeners hear of it. Otherwise the old index is kept unchanged.
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			setCurrentItem(adapter.getItemsCount() - 1);
		}
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// With no items there is nothing to select, so currentItem stays as it was.
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// Out-of-range indexes are clamped; for example, 15 on a 12-item list becomes 11.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// resolveSize lets the parent's measure spec cap or fix the five-row height.
		setMeasuredDimension(width, resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (adapter == null) {
			return;
		}
		// half is 3, so seven rows from -3 to 3 are drawn; the outermost rows come into view as
		// scrollOffset shifts the others.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// Subtracting the midpoint of ascent and descent centers the glyphs vertically on the
			// row.
			float y = centerY + i * itemHeight + scrollOffset - (textPaint.ascent() + textPaint.descent()) / 2;
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, y, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Keeps a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// With itemHeight 100, an offset of 130 moves the selection up one item and leaves 30.
			// At either end the loops stop, and the offset is then held within half an item height
			// each way.
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			// 每拖过一项的高度换一项，向下拖选上一项
			while (scrollOffset > itemHeight / 2f && currentItem > 0) {
				scrollOffset -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			while (scrollOffset < -itemHeight / 2f && adapter != null
					&& currentItem < adapter.getItemsCount() - 1) {
				scrollOffset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			// 到头后不再多拖
			scrollOffset = Math.max(-itemHeight / 2f, Math.min(scrollOffset, itemHeight / 2f));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing the finger snaps the rows back onto the selected item; the selection
			// itself already changed during the moves.
			scrollOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
