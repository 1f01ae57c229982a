// Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the city and nearby places of a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
	public static class AddressComponent {
		public String province;
		public String city;
	}

	private final AddressComponent addressDetail = new AddressComponent();
	private final List<PoiInfo> poiList;

	/** poiList null (nothing near) makes a RESULT_NOT_FOUND result with an empty address. */
	ReverseGeoCodeResult(String province, String city, List<PoiInfo> poiList) {
		addressDetail.province = province;
		addressDetail.city = city;
		this.poiList = poiList;
		if (poiList == null) {
			error = ERRORNO.RESULT_NOT_FOUND;
		}
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}

	public List<PoiInfo> getPoiList() {
		return poiList;
	}
}
