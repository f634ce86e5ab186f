package com.welmerex.gaea.client.html.js;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;

import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.util.NetworkUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xloc.http.HttpThread;
import com.welmerex.xloc.http.event.ReqUploadImmXlocDataEvt;
import com.welmerex.xloc.http.event.RspLocationinfoEvt;
import com.welmerex.xloc.location.BaiduLocation;
import com.welmerex.xloc.location.CellIDInfo;
import com.welmerex.xloc.location.CellIDInfoManager;
import com.welmerex.xloc.location.GpsLocation;
import com.welmerex.xloc.location.Log;
import com.welmerex.xloc.model.LocItemDetail;
import com.welmerex.xloc.model.XLocConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;

/**
 * Singleton that runs an immediate location request on reqhandler and uploads the result through
 * HttpThread, with the reply coming back on mhandler.
 */
public class JSBgLocationHolder {

	private static JSBgLocationHolder instance = null;

	private int reporttype = 2;

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized JSBgLocationHolder getInstance() {
		if (instance == null) {
			instance = new JSBgLocationHolder();
		}

		return instance;
	}

	/**
	 * Message codes: 1000 starts the Baidu fix, 100 and 101 are Baidu success and failure, 200 and
	 * 201 are GpsLocation results; each path ends in uploadData.
	 */
	Handler reqhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// When GPS is on, the Baidu fix is not uploaded here; GpsLocation gets the same item
			// and reports back with 200 or 201, so that branch uploads only once.
			case 100:
				Log.debugMessageLoc("baidu 立即定位成功");
				LocItemDetail item = (LocItemDetail) msg.obj;
				try {
					LocationManager locationManager = (LocationManager) item.mContext
							.getSystemService(Context.LOCATION_SERVICE);
					if (locationManager
							.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
						new GpsLocation(item.mContext, reqhandler, item)
								.startPosition();
					} else {
						Log.debugMessageLoc("gps未开启，上传百度定位数据");
						item.gpsopen = "0";
						// gpsopen is set to "0" before upload so the server can see that GPS was
						// off.
						uploadData(item.mContext, item, item.taskId);
					}
				} catch (Exception e) {
					com.welmerex.gaea.client.util.Log.e(e.getMessage());
					Log.debugMessageLoc("立即定位执行异常 = " + e.getMessage());
				}
				break;
			case 101:
				Log.debugMessageLoc("baidu 立即定位失败");
				// This case has no try/catch, unlike case 100, so an exception from
				// getSystemService or isProviderEnabled escapes handleMessage.
				item = (LocItemDetail) msg.obj;
				LocationManager locationManager = (LocationManager) item.mContext
						.getSystemService(Context.LOCATION_SERVICE);
				if (locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					new GpsLocation(item.mContext, reqhandler, item)
							.startPosition();
				} else {
					Log.debugMessageLoc("gps未开启，上传基站数据");
					// A fresh item carries over only taskId, callBack_ and isPushLoc_, so both
					// success flags are false and uploadData sends the cell record alone.
					LocItemDetail upload = new LocItemDetail();
					upload.taskId = item.taskId;
					upload.callBack_ = item.callBack_;
					upload.isPushLoc_ = item.isPushLoc_;
					uploadData(item.mContext, upload, upload.taskId);
				}
				break;
			case 200:
				// 定位结果就绪，上传
				item = (LocItemDetail) msg.obj;
				uploadData(item.mContext, item, item.taskId);
				break;
			case 201:
				item = (LocItemDetail) msg.obj;
				uploadData(item.mContext, item, item.taskId);
				break;
			case 1000:
				PushSetXLocEvent msg2 = (PushSetXLocEvent) msg.obj;
				// With no network the request is dropped without any callback, so the JS caller
				// never hears back.
				if (NetworkUtil.isNetworkAvailable(msg2.context)) {
					new BaiduLocation(msg2.context.getApplicationContext(),
							reqhandler, msg2.taskid,msg2.immediateLocationCallBack,msg2.isPushLoc).StartPosition();
				} else {
					Log.debugMessageLoc("网络未开启，立即定位取消");
				}
				break;
			default:
				break;
			}
		}
	};

    /**
     * Carries the request from startImmediateLocation to the 1000 case; its own reporttype field
     * is never read, since uploadData sets reporttype from isPushLoc.
     */
    class PushSetXLocEvent{
        public Context context;
        public String taskid = "";
        public int reporttype = 2;
        public Function immediateLocationCallBack;
        public boolean isPushLoc;
    }

	/**
	 * 立即定位
	 */
	public void startImmediateLocation(String taskid,
			Context context,Function immediateLocationCallBack, boolean isPushLoc) {
        // Goes through reqhandler instead of starting the fix directly, so BaiduLocation is always
        // created on the handler's thread.
        PushSetXLocEvent request = new PushSetXLocEvent();
        request.taskid = taskid;
        request.context = context;
        request.isPushLoc = isPushLoc;
        request.immediateLocationCallBack = immediateLocationCallBack;

		Message message = new Message();
		message.what = 1000;
		message.obj = request;
		reqhandler.sendMessage(message);
	}

	/**
	 * 查询立即定位任务
	 */
	public void queryTask(String json, Context context) {
		// Null, empty or unparsable JSON and missing userId or ecId all return quietly, with no
		// task set.
		if (json == null || json.length() <= 0) {
			return;
		}
		JSONObject j = null;
		try {
			j = new JSONObject(json);
		} catch (JSONException e3) {
			com.welmerex.gaea.client.util.Log.e(e3.getMessage());
			return;
		}

		String userId = "";
		String ecId = "";
		try {
			userId = j.getString("userId");
		} catch (JSONException e) {
			com.welmerex.gaea.client.util.Log.e(e.getMessage());
			return;
		}

		try {
			ecId = j.getString("ecId");
		} catch (JSONException e) {
			com.welmerex.gaea.client.util.Log.e(e.getMessage());
			return;
		}

        JSBgLocationUtil jsBgLocationUtil = new JSBgLocationUtil();
        jsBgLocationUtil.setTask(ecId, userId, context);
	}

	/**
	 * 上传日志
	 */
	public void uploadXLocLog(String json, Context context) {
		if (json == null || json.length() <= 0) {
			return;
		}
		JSONObject j = null;
		try {
			j = new JSONObject(json);
		} catch (JSONException e3) {
			com.welmerex.gaea.client.util.Log.e(e3.getMessage());
			return;
		}

		String uploadurl = "";
		int isonlywifi = 0;
		try {
			uploadurl = j.getString("uploadurl");
		} catch (JSONException e) {
			com.welmerex.gaea.client.util.Log.e(e.getMessage());
			return;
		}

		// The type value is read only to check that it exists; if it is missing the method
		// returns, but the value is never passed on.
		try {
			j.getInt("type");
		} catch (JSONException e) {
			com.welmerex.gaea.client.util.Log.e(e.getMessage());
			return;
		}

		try {
			isonlywifi = j.getInt("isonlywifi");
		} catch (JSONException e) {
			com.welmerex.gaea.client.util.Log.e(e.getMessage());
			return;
		}

        JSBgLocationUtil jsBgLocationUtil = new JSBgLocationUtil();
        // The third argument is always 0 here.
        jsBgLocationUtil.uploadXlocLog(uploadurl, isonlywifi, 0, context);
	}

	private Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			// Message 8 is the HttpThread reply for the upload started in uploadData.
			if (msg.what == 8) {
				// 收到立即定位上报返回
				if (msg.obj != null) {
					RspLocationinfoEvt evt = (RspLocationinfoEvt) msg.obj;
					if (evt.callBack_ != null) {
						// locstate: 0 when both GPS and Baidu succeeded, 1 for GPS only, 2 when
						// GPS failed, even if Baidu succeeded.
						int locstate = 2;
						if (evt.isGpsLocSucess) {
							locstate = evt.isBaiduLocSucess ? 0 : 1;
						}

						int result = evt.getResultCode();
						// Any HTTP status other than 200 replaces the server result code with 1.
						if (evt.getReqStateCode() != 200) {
							result = 1;
						}
						callbackFun(evt.callBack_, locstate, result);
					}
				}
			}
		};
	};

	/**
	 * 上传本地定位数据到服务器
	 * 
	 * @param context
	 */
	private void uploadData(Context context, LocItemDetail staticlocationinfo,
			String taskId) {
		XLocConfig config = XLocConfig.loadSetting(context);
		// Sets the shared field reporttype: 2 for push-triggered reports, 1 otherwise.
		reporttype = staticlocationinfo.isPushLoc_ ? 2 : 1; // 推送上报
		ReqUploadImmXlocDataEvt evt = new ReqUploadImmXlocDataEvt(
				config.uploadUrl, taskId, reporttype);
		evt.callBack_ = staticlocationinfo.callBack_;
		evt.isPushLoc_ = staticlocationinfo.isPushLoc_;
		evt.isBaiduLocSucess = staticlocationinfo.isBaiduLocSucess;
		evt.isGpsLocSucess = staticlocationinfo.isGpsLocSucess;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String now = format.format(new Date());
		// reportid is the Base64 of the current second's timestamp, so two uploads within the same
		// second get the same id.
		evt.reportid = Utils.base64Encode(now);

		// This null check comes after staticlocationinfo has already been used above, so a null
		// argument fails earlier.
		if (staticlocationinfo != null) {
			// 如果是立即定位数据上报，添加缓存数据和定位数据
			if (staticlocationinfo.isBaiduLocSucess
					|| staticlocationinfo.isGpsLocSucess) {
				// 缓存基站数据
				LocItemDetail cellID = cellIDTimerTask(context);
				evt.locList.add(cellID);

				evt.locList.add(staticlocationinfo);
			} else {
				// 缓存基站数据
				LocItemDetail cellID = cellIDTimerTask(context);
				evt.locList.add(cellID);
			}
		}
		evt.mcontext = context;

		new HttpThread(mhandler, evt).start();
	}

	/**
	 * 执行JS回调方法
	 */
	private void callbackFun(final Function jsfun, int state, int result) {
		try {
			WinManagerModule winManager = (WinManagerModule) EventManager
					.getInstance().getModule(Module.MODULE_WINMANAGER);
			Window win = winManager.getActiveWindow();
			if (win == null || win.getActivePage() == null
					|| win.getActivePage().js_ == null)
				return;
			org.mozilla.javascript.Context pageJSContext = win.getActivePage().js_.js_context_;
			if (jsfun.jsContext.equals(pageJSContext)) {
				jsfun.call(new Object[] { state, result });
			}
		} catch (Exception e) {
			Log.e("jsupload.executeonCallback() = " + e.getMessage());
			return;
		}
	}

	/**
	 * 基站定位
	 * 
	 */
	private LocItemDetail cellIDTimerTask(Context context) {
		ArrayList<CellIDInfo> registerCells = CellIDInfoManager.getCellInstance()
				.getCellIDInfo(context);

		String cellid = "";
		String ltype = "";

		LocItemDetail cache = new LocItemDetail();
		if (registerCells != null
				&& registerCells.size() != 0) {
			Log.debugMessageLoc("cellid+LAC:" + registerCells.get(0).cellId
					+ "_" + registerCells.get(0).locationAreaCode);
			cellid = String.valueOf(registerCells
					.get(0).cellId);
			ltype = registerCells.get(0).radioType;
			cache.lac = String
					.valueOf(registerCells.get(0).locationAreaCode);

			// bssid is MCC$MNC$LAC$CdmaLat$CdmaLon$, with a trailing "$" after the last field.
			cache.bssid = registerCells.get(0).mobileCountryCode
					+ "$"
					+ registerCells.get(0).mobileNetworkCode
					+ "$"
					+ registerCells.get(0).locationAreaCode
					+ "$"
					+ registerCells.get(0).CdmaLatitude
					+ "$"
					+ registerCells.get(0).CdmaLongitude
					+ "$";
		} else {
			Log.debugMessageLoc("cellID为空或者cellID size 为零");
			cache.bssid = "";
		}
		cache.type = "cellid";
		cache.reporttype = 0;
		cache.cellid = cellid;
		cache.radiotype = ltype;
		cache.longitude = "";
		cache.latitude = "";
		cache.address = "";
		cache.accuracy = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		cache.updatetime = format.format(calendar.getTime());

		// add network and gps info into android client locatinoinfo section
		if (NetworkUtil.isNetworkAvailable(context)) {
			cache.netopen = "1";
		} else {
			cache.netopen = "0";
		}

		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			cache.gpsopen = "1";
		} else {
			cache.gpsopen = "0";
		}
		// in cellid get add ltype = 0, start up time
		cache.ltype = "0";
		// startuptime is set equal to updatetime, so both show the moment this record was built.
		cache.startuptime = cache.updatetime;

		return cache;
	}
}
