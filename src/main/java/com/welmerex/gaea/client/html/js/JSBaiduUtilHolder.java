/*
 * Gets one location fix for a script page through the location SDK, then runs the page's stored
 * callback. StartPosition clears the last result, creates and registers the client if needed,
 * applies options, starts the client and arms a timeout timer. The listener stores each fix, and a
 * network fix also posts callBackFun to a handler, while the timer calls callBackFun after the
 * timeout. callBackFun runs once per start: it copies fields from the stored fix (converting gcj02
 * coordinates), stops the client and timer, then calls onCallback on thisObj's page. The getters
 * return what callBackFun filled in.
 */
package com.welmerex.gaea.client.html.js;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xloc.model.LocItemDetail;
import com.welmerex.xloc.model.LocTaskInfo;
import com.welmerex.xloc.model.MarToWgs84;

import java.util.Timer;
import java.util.TimerTask;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

/**
 * 定位工具类，百度定位
 */
public class JSBaiduUtilHolder
{
	/**
	 * Latest fix written by the listener; it stays null until a fix arrives and is cleared by
	 * stopUpdateLocation, in which case callBackFun reports failure.
	 */
	private BDLocation bdlocation;
	private Context context_;
	public ScriptableObject thisObj; //  定位结果会调时，所在的页面
	public Object onCallback; // 定位回调保存
	private LocationClient mLocationClient = null;
	private MyLocationListenner myListener = new MyLocationListenner();
	private double baiduLatitude = 0; // 纬度
	private double baiduLongitude = 0; // 经度
	private String baiduAddress = ""; // 地址
	private String baiduTime_ = ""; // 定位时间
	protected int statusCode; //定位状态码
	public boolean isSuccess;
	/**
	 * Lets only the first of the timer and the listener trigger run the callback; StartPosition
	 * resets it.
	 */
	private boolean isCallbackDone = false;
	public double accuracy = 0;
	/**
	 * These address parts are not reset by StartPosition and are only overwritten by non-null
	 * values, so a failed attempt keeps the previous fix's parts; streetNumber_ starts as null
	 * rather than "".
	 */
	public String province_="";
	public String city_="";	
	public String district_="";
	public String street_="";
	public String streetNumber_;
	/**
	 * Created once per start and nulled by stopTimer; while it is non-null, StartPosition
	 * schedules no new timeout.
	 */
	private Timer timer;
	public String locationMode = "Hight_Accuracy"; // 定位模式（ 高精度（Hight_Accuracy）、低功耗（Battery_Saving）、仅用设备（Device_Sensors））
    public boolean disableCache; // 禁用缓存定位
    protected boolean isOpenGps = false; // 是否打开GPS
    protected String coorType = "gcj02";  // 坐标类型（ gcj02、bd09、bd09ll、bdll）
    /**
     * Read only when a new timer is scheduled, so setTimeout applies to the next start.
     */
    protected int millisecond = 3000; // 定位超时时间（单位：毫秒）
	
	/**
	 * Stops the timer and client and drops the fix and callback; any exception is swallowed.
	 */
	public void onDestroy(){
		try{
			if(timer != null){
				timer.cancel();
			}
			if(mLocationClient != null){
				mLocationClient.stop();
				mLocationClient.unRegisterLocationListener(myListener);
			}
			bdlocation = null;
			mLocationClient = null;
			onCallback = null;
		}catch(Exception e){
			
		}
	}
	
	// 百度位置定位
	public void StartPosition() {
		Log.i("start to baiduPosition");

		// Cleared first so a failed attempt does not report the previous coordinates; statusCode
		// stays -1 until isGetLocation sees a fix.
		baiduLatitude = 0;
		accuracy = 0;
		baiduLongitude = 0;
		baiduTime_ = "";
		baiduAddress = "";
		isSuccess = false;
		statusCode = -1;
		isCallbackDone = false;
		
		// stopUpdateLocation nulls the client and context_, so each new start normally rebuilds
		// the client from GaeaMain.context_. Returning here with no context means no timer is
		// armed and no callback ever runs.
		if(mLocationClient == null){
			if(context_ == null){
				context_ = GaeaMain.context_;
			}
			if(context_ == null){
				return;
			}
			mLocationClient = new LocationClient(context_);     //声明LocationClient类
			mLocationClient.registerLocationListener(myListener);    //注册监听函数
		}
			
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(isOpenGps); //可选，设置是否使用gps，默认false,使用高精度和仅用设备两种定位模式的，参数必须设置为true
		option.setCoorType(coorType); //可选，设置定位结果返回坐标系类型，默认gcj02,设置返回的定位结果坐标系，如果配合百度地图使用，建议设置为bd09ll;
		// Any mode string other than the two named ones falls back to high accuracy.
		if(locationMode.equals("Battery_Saving")){ //可选，设置定位模式，
			option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving); // 定位模式 低功耗
		}else if(locationMode.equals("Device_Sensors")){
			option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors); // 定位模式	设备传感器
		}else{
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 定位模式 高精度
		}
		// A 1000 ms scan span keeps fixes coming while the client runs, and each one overwrites
		// bdlocation until callBackFun stops the client.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true); // 获得地址
		mLocationClient.setLocOption(option);
		// A running client is asked for a fresh fix instead of being restarted.
		if(mLocationClient.isStarted()){
			mLocationClient.requestLocation(); 
		}else{
			mLocationClient.start();
		}
		
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerCallback(), millisecond);
		}

		
	}

	private class TimerCallback extends TimerTask {
		public TimerCallback() {

		}

		public void run() {
			try {
				callBackFun();
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		
		}
	}
	
	// 定位的回掉函数
	public void callBackFun() {
		// The timer and the handler post can both arrive, and the later one returns here.
		if (isCallbackDone) {
			Log.i("have called  baidu callback");
			return;
		}
		isCallbackDone = true;
		Log.i("start to execute baidu callback");

		// isGetLocation also records the fix's type in statusCode.
		isSuccess = isGetLocation();
		if (isSuccess) {
			baiduLatitude = bdlocation.getLatitude();
			baiduLongitude = bdlocation.getLongitude();
			
			if(bdlocation.hasRadius()){
				accuracy = bdlocation.getRadius();
			}
			
			// Only gcj02 results are converted. The converter returns {longitude, latitude}, and a
			// null result or one of any other length leaves the raw values.
			if(coorType.equals("gcj02")){
				double [] d = MarToWgs84.convert2(baiduLongitude,baiduLatitude, context_);
				if(d != null){
					if(d.length == 2){
						baiduLatitude = d[1];
						baiduLongitude = d[0];
					}
				}
			}
			
			
			baiduAddress = bdlocation.getAddrStr();
			if (baiduAddress == null) {
				baiduAddress = "";
			}
			
			String str = bdlocation.getCity();
			if(str != null){
				city_ = str;
			}
			str = bdlocation.getProvince();
			if(str != null){
				province_ = str;
			}
			str = bdlocation.getDistrict();
			if(str != null){
				district_ = str;
			}
			str = bdlocation.getStreet();
			if(str != null){
				street_ = str;
			}
			str = bdlocation.getStreetNumber();
			if(str != null){
				streetNumber_ = str;
			}
			
			baiduTime_ = bdlocation.getTime();
			// A cellid detail record is filled from this fix only when the configured start date
			// is non-empty.
			if(!"".equals(LocTaskInfo.getConfigInfo(context_).startdate)){
				LocItemDetail item = new LocItemDetail();
				item.applicationid = "";
				item.type="cellid";
				item.reporttype = 0;
				item.latitude = String.valueOf(baiduLatitude);
				item.longitude = String.valueOf(baiduLongitude);
				item.accuracy = String.valueOf(bdlocation.getRadius());
				item.address = baiduAddress;
				item.updatetime = baiduTime_;
				item.ltype = "2";
			}
			

		}
		// Stopping first keeps later fixes from overwriting state or triggering again, and it
		// clears the client and context_ before the page code runs.
		stopUpdateLocation();
		
		callCallback();		
	}

	// js回调定位结果
	private void callCallback() {
		try{
			// If thisObj is null, the exception is caught and logged and no callback runs.
			HtmlPage page_ =  thisObj.glob_.page_;
			if (onCallback != null) {
				// A Function is called with no arguments and a String is run as script, so the
				// page reads the result through the getters; callbacks of any other type are
				// ignored.
				if (onCallback instanceof Function) {
					if(page_ != null && page_.js_ != null){
						page_.js_.callJSFunction(
								(Function) onCallback, new Object[] {  }); // 调用js回调函数
					}
				} else if (onCallback instanceof String) {
					if(page_ != null && page_.js_ != null){
						page_.js_.parseScript(String.valueOf(onCallback),false);// 执行js字符串
					}
				}
			}
		}catch(Exception e){
			Log.e("JSBaiduHolder.callBackFun() = " + e.getMessage());
		}
		
	}

	// 百度判断是否定位成功
	public boolean isGetLocation() {
		// With no stored fix, statusCode keeps its earlier value, which is -1 right after
		// StartPosition.
		boolean isSuccess = false;
		if (bdlocation != null) {
			statusCode = bdlocation.getLocType();
			switch (statusCode) {
			case 61: // GPS定位结果，GPS定位成功
				isSuccess = true;
				break;
			case 161: // 网络定位结果，网络定位成功
				isSuccess = true;
				break;
			case 65: // 定位缓存的结果
				isSuccess = true;
				break;
			default:
				break;
			}

		}
		return isSuccess;
	}

	public void stopUpdateLocation() {
		if(mLocationClient != null){
			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(myListener);
		}
		
		if(bdlocation != null){
			bdlocation = null;
		}

		stopTimer();
		mLocationClient = null;
		// Clearing context_ makes the next start read GaeaMain.context_ again.
		context_ = null;
	}
	
	private void stopTimer(){
		if(timer != null){
			timer.cancel();
			timer = null;
		}

	}

	
	/**
	 * Only a network fix triggers an early callback, posted through the shared handler. A GPS or
	 * cached fix is just stored and is reported when the timer fires.
	 */
	private class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				bdlocation = null;
			else {
				bdlocation = location;
				 StringBuffer sb = new StringBuffer(256);
		            sb.append("time : ");
		            sb.append(location.getTime());
		            sb.append("\nerror code : ");
		            sb.append(location.getLocType());
		            sb.append("\nlatitude : ");
		            sb.append(location.getLatitude());
		            sb.append("\nlontitude : ");
		            sb.append(location.getLongitude());
		            sb.append("\nradius : ");
		            sb.append(location.getRadius());
		            if (location.getLocType() == BDLocation.TypeGpsLocation){
		                sb.append("\nspeed : ");
		                sb.append(location.getSpeed());
		                sb.append("\nsatellite : ");
		                sb.append(location.getSatelliteNumber());
		            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation){
		                sb.append("\naddr : ");
		                sb.append(location.getAddrStr());
		                Log.i("百度定位正常回调");
		                Utils.openPageHander.post(new Runnable() {
					        public void run() { 
					        	callBackFun();
					        }});
		            }
		            Log.i(sb.toString());
			}
		}

		public void onConnectHotSpotMessage(String s, int i) {
		}
		
	}
	
	
	public double getLatitude() {
		return baiduLatitude;
	}

	public double getLongitude() {
		return baiduLongitude;
	}

	public String getBaiduTime() {
		return baiduTime_;
	}
	
	public String getBaiduAddress() {
		return baiduAddress;
	}

	public String getProvince() {
		return province_;
	}

	public String getCity() {
		return city_;
	}

	public String getDistrict() {
		return district_;
	}

	public String getStreet() {
		return street_;
	}

	public String getStreetNumber() {
		return streetNumber_;
	}

    /**
     * 设置定位超时时间
     */
    public void setTimeout(int time) {
    	millisecond = time;
    }

}
