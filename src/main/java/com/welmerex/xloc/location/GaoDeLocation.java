package com.welmerex.xloc.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationClientOption.AMapLocationProtocol;
import com.amap.api.location.AMapLocationListener;
import com.welmerex.xloc.dbase.XLocDbManager;
import com.welmerex.xloc.model.LocItemDetail;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One-shot AMap location with a 30-second timer. The first successful fix is stored in the
 * database, and 5001 or 5002 is reported once through the handler.
 */
@SuppressLint("SimpleDateFormat")
public class GaoDeLocation {
	private Context mContext;
	private Handler mHandler;
	private String detail;//定位结果日志内容
	private Timer timer = null;
	/**
	 * Also used as the HTTP request timeout in getDefaultOption.
	 */
	public long timeout = 30*1000;
	private boolean isSuccess;
	private boolean isCallbackDone = false;
	private int mBattery;
	
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	
	/**
	 * Set by stopLocation; once true, later fixes are no longer inserted.
	 */
	boolean isStop = false;
	 
	AMapLocationListener locationListener = new AMapLocationListener(){
        
		public void onLocationChanged(AMapLocation location) {
			creatLocationRsp(location);
		}

	};	
	
	AMapLocation result = null;

	
	public GaoDeLocation(Context context, Handler handler,int battery) {
		if (context != null) {
			mContext = context;
			mBattery = battery;
			mHandler = handler;
			
			initLocation();
			isSuccess = false;
		} 
	}
	
	private void initLocation() {
		locationClient = new AMapLocationClient(mContext.getApplicationContext());
		locationOption = getDefaultOption();
		//设置定位参数
		locationClient.setLocationOption(locationOption);
		// 设置定位监听 
		locationClient.setLocationListener(locationListener);
	}
	
	/**
	 * 默认的定位参数
	 */
	private AMapLocationClientOption getDefaultOption(){
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		mOption.setLocationMode(AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
		mOption.setGpsFirst(false);//不优先使用gps
		mOption.setHttpTimeOut(timeout);//设置网络请求超时时间
		mOption.setInterval(2000);//设置定位间隔为2秒
		mOption.setNeedAddress(true);//返回逆地理地址信息
		mOption.setOnceLocation(true);//单次定位
		mOption.setOnceLocationLatest(false);//不等待wifi刷新
		AMapLocationClientOption.setLocationProtocol(AMapLocationProtocol.HTTP); //网络请求使用HTTP协议
		mOption.setSensorEnable(false);//不使用传感器
		mOption.setWifiScan(true); //开启wifi扫描
		mOption.setLocationCacheEnable(false); //不使用缓存定位
		return mOption;
	}
	
	/**
	 * Callbacks after a stored fix are ignored. A null location just clears result, and the round
	 * then waits for the timer.
	 */
	private void creatLocationRsp(AMapLocation amapLocation) {
		if (isSuccess) {
			return;
		}
		
		if (amapLocation == null) {
			result = null;
			return;
		} else {
			result = amapLocation;

			LocItemDetail record = new LocItemDetail();
			record.applicationid = "";
			record.type = "gaode";
			record.reporttype = 0;
			record.latitude = String.valueOf(amapLocation.getLatitude());
			record.longitude = String.valueOf(amapLocation.getLongitude());
			
			StringBuffer stringBuilder = new StringBuffer(256);
			stringBuilder.append("time : ");
			stringBuilder.append(amapLocation.getTime());
			stringBuilder.append("    error code : ");
			stringBuilder.append(amapLocation.getErrorCode());
			stringBuilder.append("   latitude : ");
			stringBuilder.append(amapLocation.getLatitude());
			stringBuilder.append("  lontitude : ");
			stringBuilder.append(amapLocation.getLongitude());
			stringBuilder.append(" bearing : ");
			stringBuilder.append(amapLocation.getSpeed());
			
			record.accuracy = String.valueOf(amapLocation.getAccuracy());
			if (amapLocation != null && amapLocation
					.getSpeed() > 0) {
				stringBuilder.append(" speed : ");
				stringBuilder.append(amapLocation.getSpeed());
			}
			if (amapLocation != null && amapLocation
					.getAddress() != null) {
				record.address = amapLocation.getAddress();
				stringBuilder.append(" address : ");
				stringBuilder.append(amapLocation.getAddress());
			} 
			if(amapLocation != null && amapLocation
					.getCity() != null) {
				record.city = amapLocation.getCity();
				stringBuilder.append(" city : ");
				stringBuilder.append(amapLocation.getCity());
			}
			if(amapLocation != null && amapLocation
					.getProvince() != null) {
				record.province = amapLocation.getProvince();
				stringBuilder.append(" province : ");
				stringBuilder.append(amapLocation.getProvince());
			}
			if(amapLocation != null && amapLocation
					.getDistrict() != null) {
				record.district = amapLocation.getDistrict();
				stringBuilder.append(" district : ");
				stringBuilder.append(amapLocation.getDistrict());
			}
			if(amapLocation != null && amapLocation
					.getStreet() != null) {
				record.street = amapLocation.getStreet();
				stringBuilder.append(" street : ");
				stringBuilder.append(amapLocation.getStreet());
			}
			
			record.updatetime = String.valueOf(amapLocation.getTime());
			Log.debugMessageLoc("高德定位成功服务器时间："+record.updatetime);

			logMsg(stringBuilder.toString());
			if (record.latitude == "" && record.longitude == ""){
				return;
			}
			// Only error code 0 is stored. Other codes are logged and the round waits for the
			// timer.
			if(amapLocation.getErrorCode() == 0){
				record.netopen = "1";
				//判断GPS
				LocationManager alm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
				if(alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)){
					record.gpsopen = "1";
				}else{
					record.gpsopen = "0";
				}			
				record.batterystatus = String.valueOf(mBattery);
				final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Calendar calendar = Calendar.getInstance();
				record.startuptime = df.format(calendar.getTime());
				record.ltype = "3";
				// After a stop, isSuccess stays false, so the handler receives 5002.
				if (!isStop) {
					if(XLocDbManager.getInstance(mContext).insertLOCItem2(record,"gaode")){
						Log.debugMessageLoc("定位数据插入成功："+record.toString());						
					}else{
						Log.debugMessageLoc("定位数据插入失败："+record.toString());	
					}
					isSuccess = true;	
				}
				// Ends the round at once. The pending timer is only cancelled by
				// stopUpdateLocation; its later onTimer sends nothing because of the callback
				// guard.
				onTimer();
				
			} else {
				Log.debugMessageLoc("高德定位失败："+stringBuilder.append("错误码:" + amapLocation.getErrorCode() + "\n").append("错误信息:" + amapLocation.getErrorInfo() + "\n").append("错误描述:" + amapLocation.getLocationDetail() + "\n").toString());	
			}
		}		
	}
	
	/**
	 * Only arms the timer. Locating begins when startLocation is called.
	 */
	public void startUpdateLocation() {
		if (null == timer) {
			timer = new Timer();
			timer.schedule(new TimerCallback(), timeout);
		} 
		
		isCallbackDone = false;
	}
	
	public void stopUpdateLocation() {
		
		stopTimer();
		stopLocation();

	}
	
	protected void onTimer() {
		stopLocation();
		Log.debugMessageLoc("高德定位结束，数据是否插入数据库："+isSuccess);
		callBackFun();
	}
	
	private void stopTimer() {
		if (null != timer) {
			timer.cancel();
			timer = null;
		} 
	}
	
	private class TimerCallback extends TimerTask {
		public void run() {
			try {
				onTimer();
			} catch (Exception e) {
				com.welmerex.gaea.client.util.Log.e(e.getMessage());
			}
		}
	}
	
	/**
	 * Only one message is sent per start, whichever path arrives first.
	 */
	public void callBackFun() {
		if (isCallbackDone) {
			// 防止回调多次
			return;
		} else {
			isCallbackDone = true;
		}
		
		Message msg = new Message();
		if (isSuccess) {
			msg.what = 5001;
		} else {
			msg.what = 5002;
		}
		mHandler.sendMessage(msg);
	}
	
	
	public void logMsg(String str) {
		try {
			detail = str;
			
			Log.debugMessageLoc("高德定位结果："+detail);
			
		} catch (Exception e) {
			com.welmerex.gaea.client.util.Log.e(e.getMessage());
		}
	}
	
	public void startLocation(){
		  if(null!=locationClient){
	          locationClient.setLocationOption(locationOption);
			locationClient.startLocation();
		  }
	}
	
	/**
	 * The client is destroyed here, so startLocation does nothing afterwards; a new instance is
	 * needed for another round.
	 */
	private void stopLocation(){
		isStop = true;
		// 停止定位
		if(null!=locationClient){
			locationClient.stopLocation();
		}
		destroyLocation();
	}
	
	private void destroyLocation(){
		if (null != locationClient) {
			// 释放定位客户端
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
	}

}
