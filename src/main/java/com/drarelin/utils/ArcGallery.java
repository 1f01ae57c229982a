/*
 * Lays out child image views on a circular arc and lets the user spin them by touch. It snaps the
 * child nearest the top into place and reports selection, clicks and swipe results to listeners.
 * onMeasure sizes the children and derives the arc radius, and onLayout places every child at a
 * fixed angular step from 225 degrees downward. rotateItems re-places all children after shifting
 * their angles: dragging calls it directly, and FlingRunnable then eases the selected child to 90
 * degrees frame by frame. Every child must be an ImageViewInArcGallery, and show expects 27
 * children and at least 27 items passed to setData.
 */
package com.drarelin.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.drarelin.R;
import com.drarelin.entity.EventPicEntity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ArcGallery extends ViewGroup {

	/**
	 * 异步加载图片
	 */
	private FinalBitmap fb;

	/**
	 * 手势检测器
	 */
	private GestureDetector mGestureDetector;

	/**
	 * 记录控件的宽度
	 */
	private int layoutWidth;

	/**
	 * 弧形圆心距离控件顶部的高度
	 */
	private int totalHeight;

	/**
	 * Set in onMeasure to width*5/53; for example, a 1060px-wide view gives 100px children.
	 */
	private int childWidth = 0;

	/**
	 * Derived from childWidth through the two ratio fields; with both at 5 the children are
	 * square.
	 */
	private int childHeight = 0;

	private int child_vertical_Ratio = 5;

	private int child_horizontal_Ratio = 5;

	private int margin_Ratio = 5;

	/**
	 * 展示出来最多的子View个数
	 */
	private int maxCount = 9;

	/**
	 * 实际加载的子View个数
	 */
	private int loadCount = maxCount * 3;

	/**
	 * 子view之间的夹角
	 */
	private float angleDelay = 270f / (loadCount - 1);

	/**
	 * 弧形半径
	 */
	private int radius = 0;

	/**
	 * 第一个子View所在角度
	 */
	private int angle_begin = 225;

	/**
	 * 最后一个子View所在角度
	 */
	private int angle_end = -45;

	/**
	 * 中间显示View的角度
	 */
	private int angle_mid = 90;

	/**
	 * 第一个子View所在的角度
	 */
	private float angle = angle_begin;

	/**
	 * 开始触摸时的角度
	 */
	private double startAngle;

	/**
	 * Angle of the previous ACTION_MOVE, so each move rotates only by the increment since the last
	 * event.
	 */
	private double lastAngle;

	/**
	 * Net swipe angle from ACTION_DOWN to ACTION_UP; the final FlingRunnable pass calls OnRefresh
	 * when it is below -15 and the selection did not change.
	 */
	private double deltaAngle;

	/**
	 * 记录最初的中心位置的索引值
	 */
	private int originalIndex = 0;

	/**
	 * 是否允许滑动
	 */
	private boolean allowRotating = true;

	/**
	 * 记录点击子View的位置
	 */
	private int mTappedViewsPostition = -1;

	/**
	 * 记录点击的子View
	 */
	private View mTappedView = null;

	/**
	 * 列表所对应的数据集合
	 */
	private List<EventPicEntity> showList = new ArrayList<EventPicEntity>();

	/**
	 * 记录当前选中的View所在的位置索引
	 */
	private int selected = 13;

	/**
	 * 子View被点击监听器
	 */
	private OnItemClickListener mOnItemClickListener = null;

	/**
	 * 子View被选中监听器
	 */
	private OnItemSelectedListener mOnItemSelectedListener = null;

	/**
	 * 像左或右滑动的监听器
	 */
	private OnScrollFinishListener mOnScrollFinishListener = null;
	
	public interface OnItemSelectedListener {

		/**
		 * 子View被选中监听器
		 */
		public abstract void onItemSelected(View view, int position, long id);

	}

	public interface OnItemClickListener {

		/**
		 * 子View被点击监听器
		 */
		public abstract void onItemClick(View view, int position, long id);

	}
	
	/**
	 * 像左或右滑动结束后的监听器
	 */
	public interface OnScrollFinishListener {

		/**
		 * 像左或右滑动结束后执行
		 * @param direction 滑动的格数：selected - 13
		 * @param selected 当前选中的子View索引值
		 */
		public abstract void OnScrollFinish(int direction, int selected);
		
		/**
		 * Called instead of OnScrollFinish when a swipe ends with child 13 still centred and
		 * deltaAngle below -15 degrees.
		 */
		public abstract void OnRefresh();
	}

	public ArcGallery(Context context) {
		this(context, null);
	}

	public ArcGallery(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ArcGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Image loader that show uses for items with a positive image ID.
		this.fb = FinalBitmap.create(context);
		init(attrs);
	}

	protected void init(AttributeSet attrs) {
		// Taps are detected by MyGestureListener, which onTouchEvent feeds with every event.
		this.mGestureDetector = new GestureDetector(getContext(), new MyGestureListener());
		// ViewGroups skip onDraw by default; clearing the flag lets this view draw itself.
		setWillNotDraw(false);
	}

	/**
	 * Worked example at width 1060: childWidth 100, childHeight 100, half chord 480, radius 678
	 * (480 times the square root of 2), arc height 480 / tan 67 degrees, about 203, and measured
	 * height 203 + 150 = 353. The height spec is ignored, so the width alone decides the size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		/**
		 * 测量子View的宽高参数规格
		 */
		int width = MeasureSpec.getSize(widthMeasureSpec);

		// 子view的宽高成一定比例
		childWidth = width * 5 / 53;
		childHeight = childWidth * child_vertical_Ratio / child_horizontal_Ratio;

		// 构建子View宽高的参数规格
		int childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidth, View.MeasureSpec.UNSPECIFIED);
		// UNSPECIFIED lets each child report its own size, but onLayout still forces childWidth by
		// childHeight bounds.
		int childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(childHeight, View.MeasureSpec.UNSPECIFIED);

		// 记录子View的个数
		final int count = getChildCount();

		// 子View的测量
		for (int i = 0; i < count; i++) {
			View viewChild = getChildAt(i);
			viewChild.measure(childWidthMeasureSpec, childHeightMeasureSpec);
		}

		// 通过顶点坐标系判断：sin(45°) = xian_90_half / radius
		int xian_90_half = (width - childWidth) / 2;

		// 弧线半径
		radius = (int) (xian_90_half * (float) Math.sqrt(2.0));

		float tan67 = (float) Math.tan(Math.toRadians(67.0));

		// 上半圆的高度
		int height_Center = (int) (xian_90_half / tan67);

		// 上半圆向上的箭头高度大约为一般子View高度
		int height = height_Center + childHeight / 2 * 3;

		/**
		 * 设置自身所占的区域
		 */
		setMeasuredDimension(width, height);
	}

	/**
	 * Places child i at 225 - i*angleDelay degrees, where angleDelay = 270/26, about 10.38. With
	 * 27 children, child 0 sits at 225, child 13 at 90 (top centre) and child 26 at -45. The arc
	 * centre is (layoutWidth/2, totalHeight), so a child at 90 degrees gets top = childHeight/2.
	 * Every layout resets the angles and undoes any rotation.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 记录控件的宽度
		layoutWidth = r - l;

		// 子View个数
		int childCount = getChildCount();

		// 弧形顶点距离上面的高度
		totalHeight = radius + childHeight / 2;

		angle = angle_begin;
		for (int i = 0; i < childCount; i++) {
			ImageViewInArcGallery imageChild = (ImageViewInArcGallery) getChildAt(i);
			imageChild.setAngle(angle);
			// While originalIndex stays 0, each position equals its child index, which
			// getChildAt(selected) in onTouchEvent and FlingRunnable depends on.
			imageChild.setPosition(originalIndex + i); // 设置第一个可见View的位置索引，以后只用递增即可
			int detalX = (int) (radius * Math.cos(Math.toRadians(angle)));
			int left = (layoutWidth / 2 + detalX - childWidth / 2);
			int detalY = (int) (radius * Math.sin((Math.toRadians(angle))));
			int top = (totalHeight - detalY);
			imageChild.layout(left, top, left + childWidth, top + childHeight);
			angle -= angleDelay;
		}

	}

	/**
	 * 旋转child
	 * 
	 * @param degrees
	 */
	private void rotateItems(float degrees) {
		// 子View个数
		int childCount = getChildCount();

		// Child 0's stored angle is the reference, and every other child follows it at fixed
		// angleDelay steps, so the spacing cannot drift.
		angle = ((ImageViewInArcGallery) getChildAt(0)).getAngle();

		angle += degrees;
		for (int i = 0; i < childCount; i++) {

			ImageViewInArcGallery child = (ImageViewInArcGallery) getChildAt(i);
			int deltaX = (int) (radius * Math.cos(Math.toRadians(angle)));
			int left = (layoutWidth / 2 + deltaX - childWidth / 2);
			int deltaY = (int) (radius * Math.sin((Math.toRadians(angle))));
			int top = (totalHeight - deltaY);
			child.setAngle(angle);

			// A child counts as centred when it is within half a step of 90 degrees, about 5.19.
			// Only a visible child whose position differs from the current selection fires
			// onItemSelected, so the listener is not called again on every frame.
			if (Math.abs(angle - angle_mid) < angleDelay / 2f) {
				if (selected != child.getPosition() && getChildAt(i).getVisibility() == View.VISIBLE) {
					selected = child.getPosition();

					if (mOnItemSelectedListener != null) {
						mOnItemSelectedListener.onItemSelected(child, selected, child.getId());
					}

				}
			}
			child.layout(left, top, left + childWidth, top + childHeight);
			angle -= angleDelay;
		}

	}

	/**
	 * 获取按下点和中心点的夹角
	 * 
	 * @param xTouch
	 * @param yTouch
	 */
	private double getAngle(double xTouch, double yTouch) {
		// Converts the touch to coordinates relative to the arc centre, with y flipped so that up
		// is positive. A touch level with the centre on its right gives 0 and one straight above
		// gives 90. The left half maps through 180 - asin, so angles grow counter-clockwise, as
		// the children's angles do.
		double x = xTouch - (layoutWidth / 2d);
		double y = totalHeight - yTouch;
		// 右半边直接取反正弦，左半边取补角
		return xTouch > layoutWidth / 2 ? Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI
				: 180 - Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
	}

	/**
	 * Returns the index of the first child whose bounds strictly contain the point, or -1;
	 * invisible children are still hit, so callers check visibility.
	 */
	private int pointToPosition(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View item = getChildAt(i);
			if (item.getLeft() < x & item.getRight() > x & item.getTop() < y & item.getBottom() > y) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Only ACTION_DOWN, MOVE and UP change state; other actions still reach the gesture detector.
	 * Returning false while disabled means the rest of that gesture is not delivered.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isProcess = false;
		if (isEnabled()) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Clearing allowRotating ends any pending FlingRunnable on its next run, without its
				// corrective pass or report; ACTION_UP starts a new one.
				allowRotating = false;
				startAngle = getAngle(event.getX(), event.getY());
				lastAngle = startAngle;
				break;
			case MotionEvent.ACTION_MOVE:
				double currentAngle = getAngle(event.getX(), event.getY());
				// The arc turns by the same angle that the finger turns around the arc centre.
				rotateItems((float) (currentAngle - lastAngle));
				lastAngle = currentAngle;
				break;
			case MotionEvent.ACTION_UP:
				allowRotating = true;
				deltaAngle = getAngle(event.getX(), event.getY()) - startAngle;
				// Snaps whichever child rotateItems last marked as selected, looking it up by
				// index.
				rotateViewToCenter((ImageViewInArcGallery) getChildAt(selected), false);
				break;
			}
			// The detector runs after the manual handling, so a tap's onSingleTapUp comes after
			// the ACTION_UP snap has already been posted.
			mGestureDetector.onTouchEvent(event);
			isProcess = true;
		}
		return isProcess;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepting every event sends all touches to this view's onTouchEvent, so children
		// never receive them; taps reach them only through pointToPosition.
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(final MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Finds a start velocity whose decay in FlingRunnable covers the distance to 90 degrees. The
	 * loop grows the velocity by the same factor of 1.0666 that the runnable divides by, and adds
	 * velocity/75 per step until the sum reaches the distance. reverser gives the sign, since
	 * positive rotation raises angles. For a distance of 0 the loop does not run, velocity 1 is
	 * posted, and the runnable finishes at once.
	 */
	private void rotateViewToCenter(ImageViewInArcGallery view, boolean fromRunnable) {
		float startAngle = 0.0f;

		float velocityTemp = 1.0f; // 初速度

		int reverser = 1;
		float destAngle = (angle_mid - view.getAngle());
		if (destAngle < 0) {
			destAngle = destAngle * (-1);
			reverser = -1;

		}
		while (startAngle < destAngle) {
			startAngle += velocityTemp / 75;
			velocityTemp = velocityTemp * 1.0666f;
		}

		// With fromRunnable false this starts a two-phase sequence: the first runnable decays and
		// then recentres once with fromRunnable true, and that second runnable reports the result.
		post(new FlingRunnable(velocityTemp * reverser, !fromRunnable));
	}

	/**
	 * 基于主线程的异步任务，配合rotateItems方法实现逐帧减速旋转
	 */
	private class FlingRunnable implements Runnable {
		private float velocity;
		boolean isFirstForwarding = true;

		public FlingRunnable(float velocity, boolean isFirst) {
			this.velocity = velocity;
			this.isFirstForwarding = isFirst;

		}

		@Override
		public void run() {

			// Each frame rotates by velocity/75 degrees and divides the velocity by 1.0666 until
			// it is 10 or less; clearing allowRotating on touch-down ends the loop at its next
			// run.
			if ((Math.abs(velocity) > 10) && allowRotating) {
				rotateItems(velocity / 75);
				velocity = velocity / 1.0666f;
				post(this);
			} else if (allowRotating) {
				if (isFirstForwarding) {
					isFirstForwarding = false;
					// Stopping at velocity 10 leaves the smallest planned steps undone, so a
					// second snap finishes the remaining angle.
					rotateViewToCenter((ImageViewInArcGallery) getChildAt(selected), true);
				} else {
					// Child 13 is the one laid out at 90 degrees, so the difference is how many
					// steps the arc moved; for example, selected 15 reports 2.
					// mOnScrollFinishListener is called without a null check, so it must be set
					// before any swipe ends.
					int distance = selected - 13;
					if (distance != 0)
						mOnScrollFinishListener.OnScrollFinish(distance, selected);
					else
						if(deltaAngle<-15){//进行刷新
							mOnScrollFinishListener.OnRefresh();	
						}
				}
			}

		}

	}

	/**
	 * 添加用户手势动作的监听器
	 * 
	 */
	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			mTappedViewsPostition = pointToPosition(e.getX(), e.getY());
			if (mTappedViewsPostition >= 0) {
				mTappedView = getChildAt(mTappedViewsPostition);
				if (mTappedView.getVisibility() == View.VISIBLE) {
					mTappedView.setPressed(true);
					ImageViewInArcGallery view = (ImageViewInArcGallery) mTappedView;

					// Tapping an off-centre child rotates it to the top and reports both selection
					// and click, while tapping the centred child reports only a click. selected is
					// not updated here; rotateItems updates it as the child passes 90 degrees.
					if (selected != mTappedViewsPostition) {
						rotateViewToCenter(view, false);
						if (mOnItemSelectedListener != null) {
							mOnItemSelectedListener
									.onItemSelected(mTappedView, mTappedViewsPostition, mTappedView.getId());
						}
						if (mOnItemClickListener != null) {
							mOnItemClickListener.onItemClick(mTappedView, mTappedViewsPostition, mTappedView.getId());
						}
						return true;
					} else {
						if (mOnItemClickListener != null) {
							mOnItemClickListener.onItemClick(mTappedView, mTappedViewsPostition, mTappedView.getId());
						}
					}
				}
			}
			return false;
		}

	}

	/**
	 * 填充列表数据
	 * 
	 * @param showList
	 */
	public void setData(List<EventPicEntity> showList) {
		// Stores the caller's list itself, which show then reads by index.
		this.showList = showList;
	}

	/**
	 * 填充的数据，并展示
	 */
	public void show() {

		// Pairs items 0 to 26 with children 0 to 26. imgID above 0 loads the picture
		// asynchronously, -1 shows the add-picture drawable, -2 hides the slot and -3 shows the
		// default head drawable. Any other value, such as 0 or below -3, leaves the child's
		// previous image and visibility.
		for (int i = 0; i < loadCount; i++) {
			ImageViewInArcGallery imageChild = (ImageViewInArcGallery) getChildAt(i);
			if (showList.get(i).getImgID() > 0) {
				imageChild.setVisibility(View.VISIBLE);
				fb.display(imageChild, showList.get(i).getDeflationPicture());
			} else if (showList.get(i).getImgID() == -1) {

				imageChild.setVisibility(View.VISIBLE);
				imageChild.setImageResource(R.drawable.temp_add_pic);

			} else if (showList.get(i).getImgID() == -2) {
				imageChild.setVisibility(View.INVISIBLE);

			} else if (showList.get(i).getImgID() == -3) {
				imageChild.setVisibility(View.VISIBLE);
				imageChild.setImageResource(R.drawable.default_head_img);

			}
		}

	}

	/**
	 * requestLayout makes onLayout put every child back at its starting angle, so selected returns
	 * to 13, the child placed at 90 degrees.
	 */
	public void reLayout() {
		requestLayout();
		selected = 13;
	}

	/**
	 * 获取可见区域第一个子View所在的角度 步长为angle_delay
	 * 
	 * @return
	 */
	public float getFirstVisibleChildAngle() {
		// Child 13 is the child that onLayout places at 90 degrees.
		return ((ImageViewInArcGallery) getChildAt(13)).getAngle();
	}

	/**
	 * 设置Item点击监听器
	 * 
	 * @param listener
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/**
	 * 设置Item选中监听器
	 * 
	 * @param listener
	 */
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}
	
	/**
	 * 设置像左或右滑动结束后的监听器
	 * @param listener
	 */
	public void setOnScrollFinishListener(OnScrollFinishListener listener) {
		this.mOnScrollFinishListener = listener;
	}

}
