/*
 * Callback fired when the item at itemIndex of a WheelView is clicked.
 */
package com.drarelin.util.widget.poptimeselector;

public interface OnWheelClickedListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}
