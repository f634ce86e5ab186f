package com.welmerex.xloc.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Wraps a BdLocation and its LocationClient for one timed location round. The outcome is reported
 * once through the handler: 3001 if data was stored, 3002 otherwise.
 */
public class BdLocationUtil {
	
	private Handler mHandler;
	private LocationClient mLocClient;
	private BdLocation bdlocation;
	
	private Timer timer = null;
	/**
	 * Milliseconds before the timer ends the round; 10*1000 is 10 seconds. A change only affects
	 * timers scheduled after it.
	 */
	public long timeout = 10*1000;
	private boolean isSuccess;
	private boolean isCallbackDone = false;
	
	/**
	 * With a null context every field stays null, so startUpdateLocation just returns 1.
	 */
	public BdLocationUtil(Context context, Handler handler,int scanSpan) {
		if (context != null) {
			bdlocation = new BdLocation(context, this,scanSpan);
			mLocClient = bdlocation.mLocationClient;
			mHandler = handler;
			isSuccess = false;
		} 
	}

	public int startUpdateLocation() {
		// A timer is only scheduled when none is pending, so calling start again does not push the
		// deadline back.
		if (null == timer) {
			timer = new Timer();
			timer.schedule(new TimerCallback(), timeout);
		} 
		
		// Reset so the next timeout or stop can send a message again.
		isCallbackDone = false;

		if (mLocClient != null) {
			mLocClient.start();
			if (mLocClient != null && mLocClient.isStarted()) {
				// Returns the client's request result; 1 is returned when the client is missing or
				// did not start.
				return mLocClient.requestLocation();
			}
		}
		return 1;
	}

	public void stopUpdateLocation() {
		
		if (mLocClient != null) {
			mLocClient.stop();
		}
		
		if (bdlocation != null) {
			bdlocation.unregisterListener();
		}
		
		// Guarded getters such as getLocType fall back to their defaults after this.
		bdlocation = null;
		mLocClient = null;
		stopTimer();
	}
	
	public double getLatitude() {
		if (bdlocation.getBdLocation() != null) {
			return bdlocation.getBdLocation().getLatitude();
		}
		return 0.0;
	}
	
	public double getLongitude() {
		if (bdlocation.getBdLocation() != null) {
			return bdlocation.getBdLocation().getLongitude();
		}
		return 0.0;
	}
	

	public int getLocType() {
		if (bdlocation != null && bdlocation.getBdLocation() != null) {
			return bdlocation.getBdLocation().getLocType();
		}
		return 62; //62：无法定位结果
	}

	/**
	 * 是否获取到有效的定位结果（GPS、缓存或网络定位）
	 * @return
	 */
	public boolean isGetLocation() {
		if (bdlocation != null && bdlocation.getBdLocation() != null) {
			int loctype = bdlocation.getBdLocation().getLocType();
			if (loctype == BDLocation.TypeGpsLocation  
					|| loctype == 65
					|| loctype == BDLocation.TypeNetWorkLocation) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 返回AndroidLocation对象
	 * 
	 * @return
	 */
	public android.location.Location getAndroidLocation() {
		android.location.Location location = null;
		if (bdlocation != null && bdlocation.getBdLocation() != null) {
		BDLocation bdlocation1 = bdlocation.getBdLocation();
		if (null == bdlocation1) {
			return null;
		}
		location = new android.location.Location(LocationManager.NETWORK_PROVIDER); 
		location.setLatitude(bdlocation1.getLatitude());
		location.setLongitude(bdlocation1.getLongitude());
		}
		return location;
	}
	
	public String getAddrStr(){
		if (bdlocation != null && bdlocation.getBdLocation() != null) {
			return bdlocation.getBdLocation().getAddrStr();
		} 
		return "";
	}
	
	/**
	 * 返回BDLocation对象
	 * @return
	 */
	public BDLocation getLocation(){
		return bdlocation.getBdLocation();
	}

	/**
	 * 设置是否打开GPS及定位时间间隔
	 */
	public void setOpenGps(boolean isOpen,int scanSpan) {
		
		if (mLocClient == null) {
			return;
		}
		
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(isOpen);
		option.setCoorType("gcj02");
		option.setScanSpan(scanSpan);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
	}
	
	/**
	 * Runs on the Timer thread.
	 */
	protected void onTimer() {
		// Must be read before stopUpdateLocation, which sets bdlocation to null.
		isSuccess = bdlocation.isSuccess;
		stopUpdateLocation();

		Log.debugMessageLoc("百度定位结束，数据是否插入数据库："+isSuccess);
		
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
			// Exceptions are logged here so they do not escape into the Timer thread.
			try {
				onTimer();
			} catch (Exception e) {
				com.welmerex.gaea.client.util.Log.e(e.getMessage());
			}
		}
	}
	
	public void callBackFun() {
		// Only one message is sent per start, whether the timer or another caller gets here first.
		if (isCallbackDone) {
			// 防止回调多次
			return;
		} else {
			isCallbackDone = true;
		}
		
		Message msg = new Message();
		
		if (isSuccess) {
			msg.what = 3001;
		} else {
			msg.what = 3002;
		}
		
		mHandler.sendMessage(msg);
	}
}
