// Stand-in for the Baidu Location SDK client options: providers, coordinate type, scan period and address lookup.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy, Device_Sensors
	}

	boolean openGps;
	/**
	 * Defaults to BD-09 lat/lng here, while Baidu's option defaults to gcj02.
	 */
	String coorType = "bd09ll";
	int scanSpan;
	boolean needAddress;
	boolean needDeviceDirect;
	LocationMode mode = LocationMode.Hight_Accuracy;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Milliseconds between fixes; below 1000 the client reports a single fix. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setAddrType(String addrType) {
		needAddress = "all".equals(addrType);
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
		this.needDeviceDirect = needDeviceDirect;
	}

	public void setLocationMode(LocationMode mode) {
		this.mode = mode;
	}
}
