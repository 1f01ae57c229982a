/*
 * Supplies a wheel's item count and item views, which may reuse convertView, plus a view for empty
 * slots and registration for data-change observers.
 */
package com.drarelin.util.widget.poptimeselector;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {	
	int getItemsCount();	
	View getItem(int index, View convertView, ViewGroup parent);	
	View getEmptyItem(View convertView, ViewGroup parent);	
	void registerDataSetObserver(DataSetObserver observer);	
	void unregisterDataSetObserver(DataSetObserver observer);
}
