// Stand-in for the Baidu location SDK's LocationClientOption: the settings of a LocationClient.
package com.baidu.location;

/**
 * Settings for LocationClient; only isNeedAddress changes the fix it delivers.
 */
public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	boolean openGps;
	LocationMode locationMode = LocationMode.Hight_Accuracy;
	String coorType = "gcj02";
	boolean isNeedAddress;

	public LocationClientOption() {
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setLocationMode(LocationMode mode) {
		this.locationMode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
