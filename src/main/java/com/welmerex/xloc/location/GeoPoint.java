package com.welmerex.xloc.location;

/**
 * Holds latitude and longitude as ints scaled by one million.
 */
public class GeoPoint {

	private int Latitude;
	private int Longitude;

	/**
	 * 计算地理位置，输入是以百万倍的经纬度计算
	 * 
	 * @param latitudeE6
	 *            纬度
	 * @param longitudeE6
	 *            经度
	 */

	GeoPoint(int latitudeE6, int longitudeE6) {
		Latitude = latitudeE6;
		Longitude = longitudeE6;
	}

	/**
	 * 返回以百万倍的纬度
	 * 
	 * @return
	 */

	public int getLatitudeE6() {
		return Latitude; 
	}

	/**
	 * 返回百万倍的经度
	 * 
	 * @return
	 */

	public int getLongitudeE6() {
		return Longitude;
	}

	/**
	 * Integer division truncates toward zero: 39912345 gives 39, and -500000 gives 0.
	 */
	public int getLatitude() {
		return Latitude / 1000000;
	}

	public int getLongitude() {
		return Longitude / 1000000;
	}

}
