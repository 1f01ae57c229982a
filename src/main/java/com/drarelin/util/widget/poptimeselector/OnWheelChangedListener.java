/*
 * Callback fired when a WheelView's value moves from oldValue to newValue.
 */
package com.drarelin.util.widget.poptimeselector;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
