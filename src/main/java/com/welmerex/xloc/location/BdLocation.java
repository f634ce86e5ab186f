package com.welmerex.xloc.location;

import android.content.Context;
import android.location.LocationManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.welmerex.xloc.dbase.XLocDbManager;
import com.welmerex.xloc.model.LocItemDetail;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The Baidu client of one BdLocationUtil round. The first usable fix is stored in the location
 * table (isSuccess) and ends the round at once.
 */
public class BdLocation {

	public LocationClient mLocationClient;
	public boolean isSuccess = false;

	private Context mContext;
	private BdLocationUtil util_;
	private BDLocation location_;

	private BDLocationListener listener_ = new BDLocationListener() {
		public void onReceiveLocation(BDLocation location) {
			location_ = location;
			if (isSuccess || util_ == null || !util_.isGetLocation()) {
				return;
			}
			storeLocation(location);
			util_.onTimer();
		}

		public void onConnectHotSpotMessage(String message, int type) {
		}
	};

	public BdLocation(Context context, BdLocationUtil util, int scanSpan) {
		mContext = context;
		util_ = util;
		mLocationClient = new LocationClient(context.getApplicationContext());
		mLocationClient.registerLocationListener(listener_);
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("gcj02");
		option.setScanSpan(scanSpan);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}

	public BDLocation getBdLocation() {
		return location_;
	}

	public void unregisterListener() {
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(listener_);
		}
	}

	private void storeLocation(BDLocation location) {
		LocItemDetail record = new LocItemDetail();
		record.type = "baidu";
		record.latitude = String.valueOf(location.getLatitude());
		record.longitude = String.valueOf(location.getLongitude());
		record.accuracy = String.valueOf(location.getRadius());
		if (location.getAddrStr() != null) {
			record.address = location.getAddrStr();
		}
		record.updatetime = location.getTime();
		record.netopen = "1";
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		record.gpsopen = lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ? "1" : "0";
		record.ltype = "2";
		record.startuptime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar
				.getInstance().getTime());
		isSuccess = XLocDbManager.getInstance(mContext).insertLOCItem2(record, "baidu");
		Log.debugMessageLoc("百度定位数据插入" + (isSuccess ? "成功：" : "失败：") + record.toString());
	}
}
