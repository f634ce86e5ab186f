package com.welmerex.xloc.location;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.welmerex.xloc.model.LocItemDetail;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.mozilla.javascript.Function;

/**
 * One immediate Baidu fix. The handler gets 100 with the fix or 101 after a failure or the
 * 10-second timeout; either item carries the task, callback and push flag on to the upload.
 */
public class BaiduLocation {
	private static final long TIMEOUT = 10 * 1000;

	private Context mContext;
	private Handler mHandler;
	private LocItemDetail item_ = new LocItemDetail();
	private LocationClient mLocClient;
	private Timer timer = null;
	private boolean isCallbackDone = false;

	private BDLocationListener listener_ = new BDLocationListener() {
		public void onReceiveLocation(BDLocation location) {
			int type = location == null ? 0 : location.getLocType();
			if (type == BDLocation.TypeGpsLocation || type == 65
					|| type == BDLocation.TypeNetWorkLocation) {
				item_.type = "baidu";
				item_.latitude = String.valueOf(location.getLatitude());
				item_.longitude = String.valueOf(location.getLongitude());
				item_.accuracy = String.valueOf(location.getRadius());
				if (location.getAddrStr() != null) {
					item_.address = location.getAddrStr();
				}
				item_.updatetime = location.getTime();
				item_.netopen = "1";
				item_.ltype = "2";
				item_.startuptime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar
						.getInstance().getTime());
				item_.isBaiduLocSucess = true;
				finish();
			}
		}

		public void onConnectHotSpotMessage(String message, int type) {
		}
	};

	public BaiduLocation(Context context, Handler handler, String taskid, Function callback,
			boolean isPushLoc) {
		mContext = context;
		mHandler = handler;
		item_.mContext = context;
		item_.taskId = taskid;
		item_.callBack_ = callback;
		item_.isPushLoc_ = isPushLoc;
	}

	public void StartPosition() {
		mLocClient = new LocationClient(mContext);
		mLocClient.registerLocationListener(listener_);
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("gcj02");
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				finish();
			}
		}, TIMEOUT);
		mLocClient.start();
		if (mLocClient.isStarted()) {
			mLocClient.requestLocation();
		}
	}

	/**
	 * Reports once, from the listener or the timer, whichever comes first.
	 */
	private synchronized void finish() {
		if (isCallbackDone) {
			return;
		}
		isCallbackDone = true;
		timer.cancel();
		mLocClient.stop();
		mLocClient.unRegisterLocationListener(listener_);
		Log.debugMessageLoc("百度立即定位结束，是否成功：" + item_.isBaiduLocSucess);
		Message msg = new Message();
		msg.what = item_.isBaiduLocSucess ? 100 : 101;
		msg.obj = item_;
		mHandler.sendMessage(msg);
	}
}
