/*
 * Plain record for one cell tower reading, filled by CellIDInfoManager; GSM entries use the code
 * fields, and CDMA entries also carry the base station position.
 */
package com.welmerex.gaea.client.util.location;

public class CellIDInfo {

	public int cellId; // 基站编号
	public String mobileCountryCode = ""; // 移动国家代码
	public String mobileNetworkCode = ""; // 移动网络号码
	public int locationAreaCode; // 网络区域号码
	public String radioType = ""; // 无线接入类型，gsm或cdma
	public double cdmaLatitude = 0;
	public double cdmaLongitude = 0;
	/**
	 * Raw base station coordinates in the provider's units, while the cdma fields hold the same
	 * position converted to degrees.
	 */
	public long Latitude = 0;
	public long Longitude = 0;

	public void setData(long latitude, long longitude) {
		Latitude = latitude;
		Longitude = longitude;
	}

	public String toString() {
		return "cellId=" + this.cellId + "  mobileCountryCode="
				+ this.mobileCountryCode + "  mobileNetworkCode="
				+ this.mobileNetworkCode + "  locationAreaCode="
				+ this.locationAreaCode + " radioType=" + this.radioType
				+ " latitude=" + this.Latitude + " Longitude=" + this.Longitude;
	}
}
