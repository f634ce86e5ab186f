/*
 * Runs location updates for the "gps" elements of an HtmlPage and writes each fix into them.
 * startGetGpsLocation picks the best provider, shows a waiting or failure text in every gps view,
 * keeps the last known location and registers one listener. The listener then feeds fixes to
 * displayLocationInfo, which formats longitude, latitude and address and calls executeSuccess on
 * each view. stopUpdateLocation removes the listener, clears the provider and calls executeError
 * on each view; it runs when the provider is disabled, on an out-of-service or
 * temporarily-unavailable status, and when start-up throws.
 */
package com.welmerex.gaea.client.util.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.GpsView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class LoactionTask {
	private LocationManager locationManager;
	private Location location;
	private Location lastLocation;
	private String locationProvider;
	private LocationListenerE locationlistener;
	private HtmlPage page;

	public LoactionTask(HtmlPage newPage) {
		this.page = newPage;
	}
	
    
	//设置监听时间间隔  
	private void startUpdateLocation(int min) {
		if (page == null) 
		{ 
			return;
		}
		
		if (locationlistener == null) 
		{
			locationlistener = new LocationListenerE();
		}
		
		if (locationManager != null) 
		{
			locationManager.requestLocationUpdates(locationProvider, min, 0,
					locationlistener);
		}
	}

	public void stopUpdateLocation() {

		if (locationManager != null) 
		{
			locationManager.removeUpdates(locationlistener);
		}
		 
		// The provider is cleared and every view notified even when no manager was ever set.
		locationProvider = null;
		
		if (page == null) 
		{ 
			return;
		}
		
		ArrayList<View> elements = page.getElmentsByTagName("gps");
		if(elements == null) return;
		int count = elements.size();
		for (int i = 0; i < count; i++) 
		{
			View v = elements.get(i); 
			GpsView gview = (GpsView) v;
			if(gview !=null)
				gview.executeError();
		}
		
	}
	
	
	 
	private void displayLocationInfo(Location location) {		

		if(page==null || page.context_==null || location == null)return;
 		try 
		{
			StringBuilder infoText = new StringBuilder(); 

			//设置取得的位置信息
			GeoPoint points = LocationUtil.getGeoByLocation(location);

			Address address = LocationUtil.getAddressbyGeoPoint(page.context_, points);
			double Latitude = location.getLatitude();
			double Longitude = location.getLongitude();
			long posttime = location.getTime();
			
			String addr="";
			
			// Keeps at most six decimal places and no trailing zeros; for example, 39.9042117
			// prints as "39.904212" and 116.4 as "116.4".
			DecimalFormat df = new DecimalFormat("###.######");

			
			final String longitudeTxt = page.context_.getString(R.string.exmobi_gps_longitude);
			final String latitudeTxt = page.context_.getString(R.string.exmobi_gps_latitude);
			final String addres_Txt = page.context_.getString(R.string.exmobi_gps_address);
			
			//经度
			infoText.append(longitudeTxt+df.format(Longitude));
			infoText.append("\n");
			
			//纬度
			infoText.append(latitudeTxt+df.format(Latitude));
			infoText.append("\n");

			// When no address is found, addr stays empty and the text has only the two coordinate
			// lines.
			if (address != null) 
			{

				addr=LocationUtil.getAddressText(address); 
				
				infoText.append(addres_Txt+addr);
			}
			
			if(page == null)return;
			ArrayList<View> elements = page.getElmentsByTagName("gps");
			if(elements == null) return;
			int count = elements.size();
			for (int i = 0; i < count; i++) 
			{
				View vv = elements.get(i);
				
				int viewId=vv.getViewId();
				
				// Every gps view receives the same text, coordinates, time and address.
				setLocationInfo((GpsView)vv, infoText.toString() , viewId);
				
				GpsView view = (GpsView)vv;

				if(view != null)
				{
					
					 view.setLatitude(Latitude);
					 
					 view.setLongitude(Longitude);
					 
					 view.setPostime(posttime);
					 
					 view.setAddresses(addr);
					 
					view.executeSuccess();

				}
			} 
			

		} catch (Exception e) {
		}
	}

	private void setLocationInfo(GpsView gpsView , String value ,
			int viewId) {
		if (gpsView != null)
		{
			gpsView.setReuslt(value); 
		}
	}

	public void startGetGpsLocation() {
		if (page == null || page.context_ == null)
		{ 
			return;
		}

		ArrayList<View> elements = page.getElmentsByTagName("gps");
		if(elements == null) return;
		try {
			int count = elements.size();
			// The location service and provider are looked up only when the page has at least one
			// gps view.
			if(count > 0)
			{
		        locationManager = 
		        ((LocationManager)page.context_.getSystemService(Context.LOCATION_SERVICE));
				locationProvider = LocationUtil
						.getBestProvider(locationManager);
			}
			
			for (int i = 0; i < count; i++) 
			{
				View vv = elements.get(i);
				
				int viewId=vv.getViewId();
				
				String value = Utils
						.getString(R.string.exmobi_locationtask_location);

				// With no provider, each view gets the failure text and no updates are requested.
				if (locationProvider == null) 
				{
					setLocationInfo((GpsView)vv,Utils.getString(R.string.exmobi_locationtask_locationfail),viewId);
				}
				else 
				{
					setLocationInfo((GpsView)vv,value,viewId);
				
				if (null != locationManager) {
					//获取最后一次已知的位置信息
					lastLocation = locationManager.getLastKnownLocation(locationProvider);
				}

				// 3 * 2000 asks for updates at most every 6000 ms; this runs once per gps view,
				// each time with the same listener instance.
				startUpdateLocation(3 * 2000);
				}
			}
		} catch (Exception e) {
			// Any exception stops updates, which also sends executeError to every view.
			stopUpdateLocation();
			Log.e("startGpsView() = " + e.getMessage());
		}
	}

	public class LocationListenerE implements LocationListener {
		public void onLocationChanged(Location location) {

			// 将该位置作为参数，显示到手机屏幕上
			LoactionTask.this.location = location;
			displayLocationInfo(LoactionTask.this.location);
		}

		public void onProviderDisabled(String provider) {
			// 定位源不可用时停止定位
			stopUpdateLocation();
		}

		public void onProviderEnabled(String provider) {
		}

		/**
		 * Only these two states stop updates; the last known location saved at start-up is then
		 * shown, so the views get executeError followed by executeSuccess.
		 */
		public void onStatusChanged(String provider, int status, Bundle extras) {
			/*
			 * OUT_OF_SERVICE:Provider超出服务范围； TEMPORARILY_UNAVAILABLE:暂时不可用
			 * 此时停止定位，并显示最后一次已知的位置信息
			 */
			if (status == LocationProvider.OUT_OF_SERVICE
					|| status == LocationProvider.TEMPORARILY_UNAVAILABLE)
 {
				stopUpdateLocation();
				if (lastLocation != null)
					displayLocationInfo(lastLocation);
			}
		}
	}
}
