// Stand-in for the Baidu map SDK's BitmapDescriptor: a marker icon (a drawable resource or a view), kept, not drawn.
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptor {
	final int resId;
	final View view;

	BitmapDescriptor(int resId, View view) {
		this.resId = resId;
		this.view = view;
	}
}
