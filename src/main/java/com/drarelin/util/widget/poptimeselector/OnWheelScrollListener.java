/*
 * Callbacks marking the start and end of a WheelView's scrolling.
 */
package com.drarelin.util.widget.poptimeselector;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);
	void onScrollingFinished(WheelView wheel);
}
