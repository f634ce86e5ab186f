/*
 * Exposes device location to page scripts through Rhino's jsGet_, jsSet_ and jsFunction_ naming,
 * backed by a LocationUtil. Each start method creates a Handler on the calling thread, then runs
 * the lookup on a new worker thread that is given that handler. When a result message arrives, the
 * handler stores the Location in loc and the message's arg1 in status, then posts the script
 * callback onto Utils.openPageHander. Scripts should therefore assign onCallback before starting a
 * lookup, and read latitude, address and the other fields inside or after that callback.
 */
package com.welmerex.gaea.client.html.js;

import android.app.Activity;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.util.location.LocationUtil;
import com.welmerex.gaea.client.util.location.WifiInfoManager;
import com.welmerex.xloc.model.LocItemDetail;
import com.welmerex.xloc.model.LocTaskInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

/**
 * Location参考实现
 *
 */
public class JSLocationValue extends ScriptableObject {


	private static final long serialVersionUID = 112312871315L;


	/**
	 * The args array is ignored; only this constructor creates util, so the address getters and
	 * start methods that touch util need an instance built this way.
	 */
	public JSLocationValue(JSWindowValue glob_ , Object[] args) {
		this.glob_ = glob_;

		util = new LocationUtil();
	}

	public JSLocationValue() {
	}

	public String getClassName() {
		return "Location";
	}

	/**
	 * Read by the address getters, by both start methods and by jsFunction_isSuccess, so all of
	 * them see one lookup state.
	 */
	public LocationUtil util;

	/** 服务器回调函数对象 */
	public Function callback;


	
	public Function jsGet_onCallback() {
		return callback;
	}
	
	public void jsSet_onCallback(Function fun) {
		callback = fun;
	}
	
	public String jsGet_objName() {
		return "location";
	}

	/** 定位时限 */
	public int timeout = 6000;

	/** 定位信息 */
	public Location loc = new Location("network");
	/** 停止定位标识 */
	public boolean isStop = false;
	/** 结果状态*/
	private int status;


	/**
	 * 获取字段值,纬度
	 * 
	 * @return String
	 */
	public String jsGet_latitude() {
		// String.valueOf on the double, so a latitude of 31.5 is returned as "31.5".
		return String.valueOf(loc.getLatitude());
	}


	/**
	 * 获取字段值,经度
	 * 
	 * @return String
	 */
	public String jsGet_longitude() {
		return String.valueOf(loc.getLongitude());
	}
	
	/**
	 * 获取字段值,地址
	 * 
	 * @return String
	 */
	public String jsGet_location() {
		return util.address_;
	}
	
	/**
	 * 获取字段值,省份
	 * 
	 * @return String
	 */
	public String jsGet_province() {
		return util.province_;
	}
	
	/**
	 * 获取字段值,城市
	 * 
	 * @return String
	 */
	public String jsGet_city() {
		return util.city_;
	}
	
	/**
	 * 获取字段值,乡镇
	 * 
	 * @return String
	 */
	public String jsGet_district() {
		return util.district_;
	}

	/**
	 * 获取字段值,街道名称
	 * 
	 * @return String
	 */
	public String jsGet_street() {
		return util.street_;
	}

	/**
	 * 获取字段值,街号
	 * 
	 * @return String
	 */
	public String jsGet_streetNumber() {
		return util.streetNumber_;
	}

	/**
	 * 获取字段值,定位成功时间
	 * 
	 * @return String
	 */
	public String jsGet_locationtime() {
		long time = loc.getTime();
		// Formats the fix time in the device's default time zone; with no fix yet, time 0 yields
		// the epoch in that zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return format.format(c.getTime());
	}

	/**
	 * 功能说明：用基站信息获取经纬度信息<br/>
	 * 入参个数：1<br/>
	 * 入参类型：JSCellIdInfo<br/>
	 * 返回值：无<br/>
	 */
	public void jsFunction_startGetLocationInfobyCellId(Object[] arr) {
		// Exactly one argument is accepted; any other count returns without starting a lookup or
		// firing the callback.
		if (arr.length != 1) {
			return;
		}

		// The argument must be a JSCellIdInfo or the cast throws; its cell data is wrapped in a
		// one-element list for the lookup.
		JSCellIdInfo cellif = (JSCellIdInfo)arr[0];
		isStop = false;
		final ArrayList cellIdList = new ArrayList();
		cellIdList.add(cellif.cellIdInfo);
		// 创建处理消息的类,回调，获取定位结果
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 获取地址信息
				loc = (Location) msg.obj;

				Activity nowActivity = GaeaMain.getTopActivity();
				// A LocItemDetail record of type "cellid" is filled only when a Location came back
				// and the configured startdate is not empty.
				if (loc != null
						&& !"".equals(LocTaskInfo.getConfigInfo(nowActivity).startdate)) {
					LocItemDetail locItem = new LocItemDetail();

					locItem.applicationid = "";
					locItem.type = "cellid";
					locItem.reporttype = 0;
					locItem.latitude = String.valueOf(loc.getLatitude());
					locItem.longitude = String.valueOf(loc.getLongitude());
					locItem.accuracy = String.valueOf(loc.getAccuracy());
					locItem.address = util.address_;
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Calendar c = Calendar.getInstance();

					locItem.updatetime = format.format(c.getTime());
					locItem.ltype = "1";
				}
				// status is set even when msg.obj was null, so a lookup without a Location still
				// reports its code.
				status = msg.arg1;
				// The callback is posted rather than called here, so it runs on the thread behind
				// Utils.openPageHander; any exception from it, including a null callback, is
				// caught and logged.
				Utils.openPageHander.post(new Runnable() {

					@Override
					public void run() {
						try {
							Log.i("start to call callback location value");
							callback.call();
						} catch (Exception ex) {
							Log.e("JSLocationValue--callback() = " + ex.getMessage());
						}
					}
				});
			}
		};
		// 开启一个线程去获取定位信息
		new Thread() {
			@Override
			public void run() {
				// Looper.prepare gives the worker thread a looper, which Android requires before
				// handlers are created on that thread.
				Looper.prepare();

				Activity nowActivity = GaeaMain.getTopActivity();
				ArrayList list = null; 
				// Wi-Fi data is gathered only when a top activity exists; otherwise null is passed
				// alongside the cell list.
				if (nowActivity != null) {
					list = WifiInfoManager.getWifiInfo(nowActivity);
				}
				// 获取定位结果
				util.getLocationByCellId(list, cellIdList, handler);
			}
		}.start();
	}

	/**
	 * 功能说明：用经纬度信息获取地址信息<br/>
	 * 入参个数：3<br/>
	 * 入参类型：String No*3<br/>
	 * 返回值：无<br/>
	 */
	public void jsFunction_startGetLocationInfo(Object[] arr) {
		// 定义接收参数
		final String latitude, longitude, coordType;
		// 获取三个接收参数
		latitude = JSUtil.getParamString(arr,0);
		longitude = JSUtil.getParamString(arr,1);
		coordType = JSUtil.getParamString(arr,2);
		// coordType may be null; only a missing latitude or longitude aborts, silently and without
		// the callback.
		if(latitude == null || longitude == null) {
			return;
		}
		isStop = false;
		// 创建处理消息的类
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 获取地址信息
				loc = (Location) msg.obj;
				status = msg.arg1;
				
				Utils.openPageHander.post(new Runnable() {

					@Override
					public void run() {
						try {
							Log.i("start to call callback location value");
							callback.call();
						} catch (Exception ex) {
							Log.e("JSLocationValue--callback() = " + ex.getMessage());
						}
					}
				});
			}
		};
		// 获取地址信息
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				util.getAddressByLanLon(latitude, longitude, handler,
						"YOUR_BAIDU_AK", coordType);
			}
		}.start();
	}

	/**
	 * 功能说明：停止获取地址信息<br/>
	 * 入参个数：<br/>
	 * 入参类型：<br/>
	 * 返回值：无<br/>
	 */
	public void jsFunction_stopGetLocationInfo() {
		// Only sets the flag; each start method resets it to false when it begins.
		isStop = true;
	}

	/**
	 * 功能说明：得到定位结果信息<br/>
	 * 入参个数：<br/>
	 * 入参类型：<br/>
	 * 返回值：boolean true：定位成功，false：定位失败<br/>
	 */
	public boolean jsFunction_isSuccess() {
		// Success comes from util.getStatus() being 0, a different source from the arg1 value that
		// jsFunction_getMessageCode returns.
		Log.i("is success :" + util.getStatus());
		return util.getStatus() == 0;
	}
	
	/**
	 * 功能说明：得到定位结果信息<br/>
	 * 入参个数：<br/>
	 * 入参类型：<br/>
	 * 返回值：int 定位结果状态码<br/>
	 */
	public int jsFunction_getMessageCode() {

		return this.status;
	}

	/**
	 * 功能说明：定位超时时间<br/>
	 * 入参个数：1<br/>
	 * 入参类型：int ，单位毫秒<br/>
	 * 返回值：无<br/>
	 */
	public void jsFunction_setTimeout(Object[] arr) {
		Integer time = JSUtil.getParamInteger(arr,0);
		if(time == null) {
			return;
		}
		// e.g. 3000 sets timeout to 3000, while 0 or -1 sets it to 6000; util.setTimeout receives
		// the argument as given in both cases.
		timeout = time > 0 ? time : 6000;
		util.setTimeout(time);
	}

}
