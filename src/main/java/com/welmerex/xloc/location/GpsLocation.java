/*
 * Runs one position fix on Android's LocationManager and reports the outcome to a Handler.
 * startPosition arms a one-shot timeout Timer and calls startUpdateLocation, which listens on the
 * GPS provider, falls back to the network provider, or reports at once when neither is enabled.
 * The listener, a provider outage or the timer then calls stopUpdateLocation and callBackFun, and
 * the shared isCallbackDone flag makes later calls return without sending. callBackFun turns the
 * stored Location into a LocItemDetail and sends what 200 for a usable latitude, or what 201 with
 * the caller's baiduinfo otherwise.
 */
package com.welmerex.xloc.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.NetworkUtil;
import com.welmerex.gaea.client.util.location.GeoPoint;
import com.welmerex.gaea.client.util.location.LocationUtil;
import com.welmerex.xloc.model.LocItemDetail;
import com.welmerex.xloc.model.LocTaskInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class GpsLocation{
	
	/**
	 * Milliseconds before the timer forces a report; 90000 unless the four-argument constructor
	 * sets it. It is read only when startPosition schedules the timer, so a change after that
	 * waits for the next start.
	 */
	public long timeout;
	
	/**
	 * Update interval passed to requestLocationUpdates; zero or negative selects 6000 ms.
	 */
	public long freshtime = 0L;
	
	/**
	 * Last accepted fix; it stays null until onLocationChanged keeps one, and null makes
	 * callBackFun report failure.
	 */
	private Location location;
	
	private LocationManager locationManager; 
	
	private String locationProvider;
	
	/**
	 * Non-null while a timeout is pending; stopTimer nulls it so the next startPosition can arm a
	 * new one.
	 */
	private Timer timer = null;
	private Context mContext = null;
	/**
	 * Set by callBackFun and cleared by startPosition; the listener and the timer thread can both
	 * call in, and once it is set later calls return without sending.
	 */
	private boolean isCallbackDone = false;
	private Handler mHandler;
	private String taskId_;
	private LocItemDetail baiduinfo;
	
	private long startTime = 0;
	// 用于接收位置更新成功等事件
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location loc) {
        	// A fix arriving under 1000 ms after the request is not stored, so the report uses
        	// whatever location already holds, usually null, and ends as a 201 failure.
        	long mselapseTime = System.currentTimeMillis() - startTime;
			if(mselapseTime < 1000){//加入判断模拟位置的情况
				Log.debugMessageLoc("\u624b\u673a\u6a21\u62df\u4f4d\u7f6e\uff0c\u505c\u6b62GPS\u5b9a\u4f4d");
				stopUpdateLocation();
				callBackFun();
				return;
				
			}
            location = loc;
            // Removing updates before reporting means only one fix is taken per start.
            stopUpdateLocation();
            callBackFun();
        }
        
        @Override
        public void onProviderDisabled(String provider) {
        	// A disabled provider ends the attempt with whatever fix is stored.
        	callBackFun();
        	stopUpdateLocation();
        }
        
        @Override
        public void onProviderEnabled(String provider) {
            
        }
        
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // 位置状态变化时调用
            switch (status) {
            // GPS状态为服务区外时
            case LocationProvider.OUT_OF_SERVICE:
            // GPS状态为暂停服务时
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                // These two states end the attempt at once instead of waiting for the timeout;
                // AVAILABLE falls to the default and keeps listening.
                stopUpdateLocation();
                callBackFun();
                break;
            // GPS状态为可见时
            case LocationProvider.AVAILABLE:
            default:
                break;
            }
        }
    };
	
	/**
     * 启动一个定位
     */
    public GpsLocation(Context context,Handler handler,LocItemDetail baiduinfo) {
    	// Defaults to the GPS provider and a 90 s timeout; baiduinfo is dereferenced by
    	// callBackFun, so it must not be null.
    	mContext = context;
        // 默认使用gps
        locationManager = (LocationManager) context
        .getSystemService(Context.LOCATION_SERVICE);
        locationProvider = LocationManager.GPS_PROVIDER;
        this.timeout = 1000 * 90; // 九十秒
        mHandler = handler;
        this.baiduinfo=baiduinfo;
    }
    
    public GpsLocation(Context context,Handler handler, long timeout,LocItemDetail baiduinfo) {
    	this(context, handler,baiduinfo);
        this.timeout = timeout;
    }
	
    /**
     * 开始定位
     */
    public void startPosition() {
        if (locationProvider != null) {
        	// The timer is armed only if none is pending, so a repeated start without a stop keeps
        	// the original deadline.
        	if (timer == null) {
    			timer = new Timer();
    			timer.schedule(new TimerCallback(), timeout);
    		}
        	this.isCallbackDone = false;
        	startUpdateLocation();
        }

    }
	
    /**
     * 回调
     */
    public void callBackFun() {
    	if(isCallbackDone){
			return;
		}
		// A fresh record is built for the success branch; the failure branch sends baiduinfo
		// itself instead.
		LocItemDetail info = new LocItemDetail();
		info.type = location != null?
				location.getProvider(): LocationManager.GPS_PROVIDER;
		// No location counts as GPS; a fix from any other provider is labelled cellid.
		if(LocationManager.GPS_PROVIDER.equalsIgnoreCase(info.type)){
			info.type = "gps";
		}else{
			Log.debugMessageLoc("GPS\u5b9a\u4f4dprovider\u91c7\u7528cellid\u7c7b\u578b");
			info.type = "cellid";
		}
		info.reporttype = 0;
		info.longitude = String.valueOf(this.ShowLongitude());
		info.latitude = String.valueOf(this.ShowLatitude());
		// Without a fix, updatetime is the phone's current time; with one, the fix's own timestamp
		// replaces it.
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		info.updatetime = timeFormat.format(Calendar.getInstance().getTime());
		if(location!=null){
			Log.debugMessageLoc("gps\u5b9a\u4f4d\u670d\u52a1\u5668\u65f6\u95f4="+timeFormat.format(location.getTime())+"&&\u624b\u673a\u65f6\u95f4="+info.updatetime);
			info.updatetime =timeFormat.format(location.getTime());
		}
		// Without a fix the Show* getters return 0 and String.valueOf(0.0) is "0.0", so blanking
		// it makes the success check below fail. Example: location null gives latitude "" and the
		// 201 branch runs.
		if("0.0".equalsIgnoreCase(info.longitude)){
			info.longitude ="";
		}
		if("0.0".equalsIgnoreCase(info.latitude)){
			info.latitude ="";
		}
		info.accuracy = this.getAccuracy();
		info.taskId = taskId_;
		// Set before sending, so any call after this point returns at the first check.
		isCallbackDone = true;
		if(info.latitude != "" && info.latitude != "0" ){
    		info.gpsopen = "1";
    		if(NetworkUtil.isNetworkAvailable(mContext)){
    			info.netopen = "1";
    		}else{
    			info.netopen = "0";
    		}
			info.ltype = "1";
			info.startuptime = timeFormat.format(Calendar.getInstance().getTime());
			info.isBaiduLocSucess = baiduinfo.isBaiduLocSucess;
			info.isGpsLocSucess = true;
			info.isPushLoc_ = baiduinfo.isPushLoc_;
			info.callBack_ = baiduinfo.callBack_;
			info.taskId = baiduinfo.taskId;
			info.mContext = mContext;
			Message message = new Message();
			message.what = 200;
			message.obj = info;
			Log.debugMessageLoc("GPS\u5b9a\u4f4d\u4efb\u52a1\u5b8c\u6210\uff0c\u6570\u636e\u6709\u6548");
			// Persists the outcome as true or false in a gpsstatus file under
			// LocTaskInfo.xlocPath.
			FileUtils.writeFile(LocTaskInfo.xlocPath+ "gpsstatus", "true");
			mHandler.sendMessage(message);
			return ;
		}
		Message message = new Message();
		// Failure path: baiduinfo is modified and forwarded as what 201, so the receiver gets the
		// caller's own object back.
		baiduinfo.isGpsLocSucess = false;
		baiduinfo.mContext = mContext;
		message.obj = baiduinfo;
		message.what = 201;
		Log.debugMessageLoc("GPS\u5b9a\u4f4d\u4efb\u52a1\u5b8c\u6210\uff0c\u6570\u636e\u65e0\u6548");
		FileUtils.writeFile(LocTaskInfo.xlocPath+ "gpsstatus", "false");
		mHandler.sendMessage(message);
    }
    
    /**
     * 开始定位，请求接收Location通知
     */
    public void startUpdateLocation() {
        // 先检测GPS是否开启

        if (this.locationManager != null) {
        	// Reset to GPS on each start; switched to network below only when GPS is off.
        	locationProvider = LocationManager.GPS_PROVIDER;
        	startTime =System.currentTimeMillis();
        	if (this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // A minimum distance of 0 means updates are not filtered by movement.
            this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, freshtime <=0?6000:freshtime,
                  0, this.locationListener);
            } else if(this.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
            	Log.debugMessageLoc("\u4f7f\u7528\u7f51\u7edc\u5b9a\u4f4d!");
            	locationProvider =LocationManager.NETWORK_PROVIDER;
                this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, freshtime <=0?6000:freshtime,
                        0, this.locationListener);
                
        	}else{
        		// Neither provider is enabled, so onTimer stops the timer and sends the failure
        		// report immediately.
        		Log.debugMessageLoc("GPS\u5b9a\u4f4d\u8bbe\u7f6e\u6ca1\u6709\u6253\u5f00");
        		try {
    				onTimer();
    			} catch (Exception e) {
    			}
        	} 
        }
    }

    /**
     * 停止请求Location
     */
    public void stopUpdateLocation() {
    	// Exceptions from removeUpdates are logged so that stopTimer still runs.
    	try {
    		if (this.locationManager != null ) {
    			this.locationManager.removeUpdates(locationListener);
    		}
		} catch (Exception e) {
			Log.debugMessageLoc("PositionObject.stopUpdateLocation_Exception="
					+ e.getMessage());
		}
		stopTimer();
    }

    /**
     * Returns 0 without a fix; callBackFun relies on that to detect a missing position.
     */
    public double ShowLatitude() {
        if (location != null) {
            return location.getLatitude();
        }
        return 0;
    }
    
    public double ShowLongitude() {
        if (location != null) {
            return location.getLongitude();
        }
        return 0;
    }
    
    /**
     * Empty string without a fix, otherwise the accuracy in metres as text.
     */
    public String getAccuracy() {
        if (location != null) {
            return String.valueOf(location.getAccuracy());
        }
        return "";
    }
    
    /**
     * Reverse-geocodes the stored fix through LocationUtil; an empty string means no fix or no
     * address found.
     */
    public String getAddress() {
        StringBuilder sb = new StringBuilder();
        
        if (location != null) {
            GeoPoint point = LocationUtil.getGeoByLocation(location);
            Address address = LocationUtil.getAddressbyGeoPoint(mContext, point);
            if (address != null) {
                sb.append(LocationUtil.getAddressText(address));
            }
        }
        
        return sb.toString();
    }
    /**
     * Cancelling drops the pending timeout, and nulling lets startPosition schedule again.
     */
    private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
    /**
     * Shared by the timeout and the no-provider path: stop listening, then report whatever is
     * stored.
     */
    private void onTimer(){
       	stopUpdateLocation();
       	Log.debugMessageLoc("GPS\u5b9a\u4f4d\u8d85\u65f6\uff0c\u6267\u884ccallBackFun");
    	callBackFun();
    }
    private class TimerCallback extends TimerTask {
		
		public TimerCallback() {
		}

		@Override
		public void run() {
			// Runs on the Timer's own thread; exceptions are caught and logged so they do not
			// escape that thread.
			try {
				onTimer();
			} catch (Exception e) {
				com.welmerex.gaea.client.util.Log.e(e.getMessage());
			}
			
		}
    }

}
