/*
 * Stand-in for the Baidu map SDK address lookup result (com.baidu.mapapi.search.geocode.
 * ReverseGeoCodeResult), which Maven Central does not serve. It holds no address.
 */
package com.baidu.mapapi.search.geocode;

import java.util.Collections;
import java.util.List;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

	public static class AddressComponent {
		public String province;
		public String city;
		public String district;
		public String street;
		public String streetNumber;
	}

	public String getAddress() {
		return null;
	}

	public LatLng getLocation() {
		return null;
	}

	public AddressComponent getAddressDetail() {
		return null;
	}

	public List<PoiInfo> getPoiList() {
		return Collections.emptyList();
	}
}
