// Stand-in for the Baidu location SDK's BDLocation: one position fix with its address.
package com.baidu.location;

/**
 * One position fix: coordinates, plus city, province and address that LocationClient fills only
 * when asked.
 */
public class BDLocation {
	private double latitude;
	private double longitude;
	private String city;
	private String province;
	private String addrStr;

	public BDLocation() {
	}

	BDLocation(double latitude, double longitude, String city, String province, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.province = province;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
