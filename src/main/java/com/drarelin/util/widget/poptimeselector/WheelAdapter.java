/*
 * Supplies a wheel's item count, the item text by index, and a maximum length.
 */
package com.drarelin.util.widget.poptimeselector;

public interface WheelAdapter {
	int getItemsCount();
	String getItem(int index);
	int getMaximumLength();
}
