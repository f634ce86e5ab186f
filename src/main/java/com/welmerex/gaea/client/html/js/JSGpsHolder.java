/*
 * Obtains a single GPS fix on behalf of scripts. startPosition posts the failureOper timeout on
 * Utils.openPageHander, checks GPS and permissions, and then registers locationListener. A fix, a
 * provider failure or the timeout each lead to executeonCallback, which stops updates and calls
 * the script's onchange_ string or onCallback Function. Results stay in the geo fields for the
 * getters. JSGpsValue.openGps is shared state: it must be true for a callback to run, and it is
 * cleared on the way.
 */
package com.welmerex.gaea.client.html.js;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.util.location.LocationUtil;
import com.welmerex.xloc.model.LocItemDetail;
import com.welmerex.xloc.model.LocTaskInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

public class JSGpsHolder {
	/**
	 * Set true only by displayLocationInfo and false by each failure path, so the callback can
	 * read the outcome of the attempt.
	 */
	public boolean isSuccess;  //定位是否成功
	private final Context context_;
	private LocationManager locationManager;
	// 纬度
	private double geoLatitude = 0.0;
	// 经度
	private double geoLongitude = 0.0;
	// 精度
	private float geoAccuracy = 0.0f;
	// 高度
	private double geoAltitude = 0.0;
	//速率
	private double speed = 0.0;
	//时间
	private String geoTime_ = "";
	// 地址描述
	private String geoAddresses = "";
	//回调函数
    public Function onCallback;
	/**
	 * Its glob_ supplies the page window that executeonCallback needs; if it is unset, the
	 * callback dispatch throws and the exception is only logged.
	 */
	public ScriptableObject thisObj;
	//当function为string时
	public String onchange_= "";
	
	/**
	 * lastLocation is the provider's cached fix from the constructor or startPosition; location is
	 * the latest fix delivered to the listener.
	 */
	private Location lastLocation;
	private Location location;
	private String locationProvider;
	//获取定位超时时间，默认3分钟
	public int millisecond=-1;
	
	//启动定位
	public void startPosition(){
		// Ends in one of three ways: failure after 1 s, failure after the timeout, or a fix
		// through the listener.
		Log.i("start to StartPosition");
		// Drop any timeout still pending from an earlier attempt.
		Utils.openPageHander.removeCallbacks(failureOper);
		// With GPS switched off no listener is registered; the attempt just fails 1 second later.
		if(!this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
			Log.i("GPS设置没有打开");
			new Thread(){			
				@Override
				public void run() {						
				    Utils.openPageHander.postDelayed(failureOper, 1000);						
				}
			}.start();
		
			return ;
		}
		
		new Thread(){			
			@Override
			public void run() {	
				// Timeout values of 0 or below use 180000 ms (3 × 60 × 1000); setTimeout(30000)
				// gives a 30 s limit.
				if(millisecond <= 0){
					Utils.openPageHander.postDelayed(failureOper, 3*60*1000);
				}else{
					Utils.openPageHander.postDelayed(failureOper, millisecond);
				}
									
			}
		}.start();
		
		// If either permission is missing, both are requested with request code 1 and this attempt
		// fails after 1 s. The timeout posted above still fires later, but by then openGps is
		// false, so it returns early.
		if (ContextCompat.checkSelfPermission(GaeaMain.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED 
				|| ContextCompat.checkSelfPermission(GaeaMain.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(GaeaMain.getTopActivity(),
					new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
					1);
			new Thread(){			
				@Override
				public void run() {						
				    Utils.openPageHander.postDelayed(failureOper, 1000);						
				}
			}.start();
			
			return ;
        }else{
        	// Old results are cleared so that a failed attempt does not report the previous
        	// coordinates.
        	geoLatitude = 0.0;
			geoLongitude = 0.0;
			geoAccuracy = 0.0f;
			geoTime_ = "";
			geoAddresses = "";
    		
			//获取Location
			if(locationProvider==null){
				locationProvider=LocationUtil
						.getBestProvider(this.locationManager);
			}
			if(locationProvider!=null){
				if(locationManager!=null){
					lastLocation=locationManager.getLastKnownLocation(locationProvider);
				}	
			}	
				startUpdateLocation();   //开始定位
        }
	}
	
   /**
    * Shared by the timeout and the early-failure paths; startPosition and displayLocationInfo
    * cancel it by this same instance.
    */
   private final Runnable  failureOper = new Runnable(){

		public void run(){
			isSuccess = false;
			Log.e("sorry timeout when call gps function");

			executeonCallback();
		}
	};
	
	 //开始定位
	public  void startUpdateLocation() {
		if (locationProvider == null) {
			locationProvider =LocationManager.GPS_PROVIDER;
		}
		if (locationManager != null) {
 
			// 第2个参数为更新的周期，单位为毫秒；第3个参数为位置间隔，单位为米
			// 每6秒获取一次位置信息
			try {
				// Updates come from the GPS provider every freshtime ms (6000 by default) with a 0
				// m distance threshold. A thrown exception is only logged, so the pending timeout
				// is what ends the attempt.
				locationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, freshtime, 0, locationListener);

			} catch (Exception e) {
				Log.e("startUpdateLocation异常" + e.getMessage());
			}
		}
	}
	
    private final LocationListener locationListener = new LocationListener() {

		public void onStatusChanged(String provider, int status, Bundle extras) {
			// 如果Provider的状态无效则停止定位
			if(status==LocationProvider.OUT_OF_SERVICE||status==LocationProvider.TEMPORARILY_UNAVAILABLE){
				Log.i("状态无效，停止GPS定位 ");
				stopUpdateLocation();
				isSuccess = false;
				executeonCallback();	
			}	
		}

		public void onProviderDisabled(String provider) {
			Log.i("停止GPS定位 ");
			stopUpdateLocation();
			isSuccess = false;
			executeonCallback();
			
		}

		public void onProviderEnabled(String provider) {
			
		}
			 
		public void onLocationChanged(Location location) {
				// 显示定位信息
			JSGpsHolder.this.location = location;
			// Stopping at the first fix makes each startPosition a one-shot request.
			stopUpdateLocation();	
			Log.i("获取最新定位信息  "+location.getLatitude()+"&&"+location.getLongitude());						
            displayLocationInfo(JSGpsHolder.this.location);
		}
	};
	
	/**
	 * Returns lastLocation as text, or "" when none is cached. It also copies the latest fix's
	 * coordinates when one exists; otherwise the time stays 0 and geoTime_ becomes the epoch in
	 * the device's time zone.
	 */
	public String getLastKnownLocation() {
		long time = 0;
		if (lastLocation != null) {
			if (location!=null) {
				geoLatitude = location.getLatitude();
				geoLongitude = location.getLongitude();
				time=location.getTime();
			}
			// 时间
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Calendar cc = Calendar.getInstance();
			cc.setTimeInMillis(time);
			geoTime_ = formatter.format(cc.getTime());
			Log.i("get last known location ="+lastLocation.toString());
			return lastLocation.toString();
		}else{
			return "";
		}

	}
	
	//停止定位
	public  void stopUpdateLocation() {
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}
		// Clearing the provider here makes the next startPosition choose one again.
		locationProvider=null;
		 
	}
	
	/**
	 * The update interval in milliseconds passed to requestLocationUpdates.
	 */
	public long freshtime =  6000;
	
	public JSGpsHolder() {
		
		 //定位配置
		context_ = GaeaMain.getContext();
		if (context_!=null) {
			locationManager = (LocationManager) context_
					.getSystemService(Context.LOCATION_SERVICE);
		}
        //获取Location
  	    locationProvider=LocationUtil
				.getBestProvider(this.locationManager);
  		if(locationManager!=null&&locationProvider!=null){
  			lastLocation=locationManager.getLastKnownLocation(locationProvider);
  		}	
	}

	public double getLatitude() {
		return geoLatitude;
	}

	public double getLongitude() {
		return geoLongitude;
	}

	public String getGeoTime() {
		return geoTime_;
	}

	public String getGeoAddresses() {
		return geoAddresses;
	}

	private void executeonCallback(){
		Log.i("start to execute gpsholder callback");
		//如果已经运行，则立即返回
		if(JSGpsValue.openGps == false){
			return ;
		}
		JSGpsValue.openGps = false;
		stopUpdateLocation();
		 	        
		if(isSuccess && ("".equals(LocTaskInfo.getConfigInfo(context_).startdate) == false)){
			
			LocItemDetail locItemDetail=new LocItemDetail();
		 	locItemDetail.applicationid = "";
			locItemDetail.type = "gps";
			locItemDetail.reporttype=0;
			locItemDetail.longitude= String.valueOf(geoLongitude);
			locItemDetail.latitude=String.valueOf(geoLatitude);
			locItemDetail.updatetime = geoTime_;
			locItemDetail.ltype = "0";								 	 
			if("0.0".equalsIgnoreCase(locItemDetail.longitude)){
				locItemDetail.longitude="";
			}
			if("0.0".equalsIgnoreCase(locItemDetail.latitude)){
                locItemDetail.latitude="";
			}
			locItemDetail.accuracy=String.valueOf(geoAccuracy);
			
		}
			
		try {

            // Both callback forms need a page window. Exceptions from the script callbacks are
            // caught and logged.
            HtmlPage window = this.thisObj.glob_.getPageWindow();
			if(!"".equals(onchange_) && window != null){
				window.getJS().callJSFunction(onchange_);
			}else if(onCallback != null && window != null){
				onCallback.call();
			}

		} catch (Exception e) {
			Log.e("JSGpsHolder.executeonCallback() = "+e.getMessage());
		}
		Log.e("___________________executeonCallback");
	}
	
	private void displayLocationInfo(Location location) {
		
		if(location == null){
			return;
		}
		 try{
		
		// The timeout is cancelled before the results are stored, so it cannot report failure
		// after a successful fix.
		Utils.openPageHander.removeCallbacks(failureOper);
		geoLatitude = location.getLatitude();
		geoLongitude = location.getLongitude();
		geoAccuracy = location.getAccuracy();
		geoAltitude = location.getAltitude();
		speed = location.getSpeed();
		long time = location.getTime();
		// 时间
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Calendar cc = Calendar.getInstance();
		cc.setTimeInMillis(time);
		// Formats the fix time, for example 0 ms as the epoch, using the device's local time zone.
		geoTime_ = formatter.format(cc.getTime());
		
		isSuccess = true;
		executeonCallback();
		 }catch (Exception e) {
		}
	} 
	 
	 

	// 获取其他信息的方法
	public String getLocationtime() {
		return geoTime_;
	}

	public String getAccuracy() {
		return "" + geoAccuracy;
	}

	public String getSpeed() {
		return "" + speed;
	}

	public String getAltitude() {
		return "" + geoAltitude;
	}
	
	public void setTimeout( int millisecond){
		this.millisecond = millisecond;
		
	}
	
	 
	/**
	 * Returns true when either GPS or network location is enabled. Otherwise it shows a dialog
	 * whose OK button opens the security settings screen with request code 0, and it returns false
	 * at once without waiting for the user.
	 */
	public boolean openGPSSetting() {
		if (locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			return true;
		}
		
		AlertDialog alertDialog = new AlertDialog.Builder(this.context_)
				.setTitle(context_.getString(R.string.exmobi_res_msg_tip))
				.setMessage(context_.getString(R.string.exmobi_jsgpsholder_uploadfail))
				.setPositiveButton(context_.getText(R.string.exmobi_select_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);

								((Activity) context_).startActivityForResult(
										intent, 0);
							}
						})
				.setNegativeButton(context_.getText(R.string.exmobi_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
		return false;
	}
}
