// Stand-in for Baidu's geocoding server: answers from the table of named places (PlaceTable), on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * geocode finds a known place by name or address within the option's city, or anywhere when no city
 * is given (RESULT_NOT_FOUND otherwise); reverseGeoCode gives
 * the places within 20 km, nearest first, and the nearest one's city.
 */
public class GeoCoder {
	private static final double NEAR_METERS = 20000;
	private static final int MAX_POIS = 10;

	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		List<PlaceTable.Place> found = PlaceTable.find(option.address, option.city);
		if (option.city != null && option.city.length() > 0) {
			for (Iterator<PlaceTable.Place> i = found.iterator(); i.hasNext();) {
				if (!option.city.equals(i.next().city)) {
					i.remove();
				}
			}
		}
		final GeoCodeResult result = new GeoCodeResult(option.address,
				found.isEmpty() ? null : found.get(0).location);
		main.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		List<PlaceTable.Place> near = option.location == null ? new ArrayList<PlaceTable.Place>()
				: PlaceTable.near(option.location, NEAR_METERS);
		final ReverseGeoCodeResult result;
		if (near.isEmpty()) {
			result = new ReverseGeoCodeResult(null, null, null);
		} else {
			List<PoiInfo> pois = new ArrayList<PoiInfo>();
			for (PlaceTable.Place p : near.subList(0, Math.min(MAX_POIS, near.size()))) {
				pois.add(p.toPoi());
			}
			result = new ReverseGeoCodeResult(near.get(0).province, near.get(0).city, pois);
		}
		main.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
