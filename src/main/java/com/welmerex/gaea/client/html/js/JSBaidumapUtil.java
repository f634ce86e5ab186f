/*
 * Exposes map utilities to page scripts as a Rhino scriptable object, backed by the Baidu Map SDK
 * and one HTTP coordinate-conversion service. Each jsFunction_ method parses a JSON argument from
 * the script, runs a conversion, distance, geocoding or import step, and returns a value or
 * reports through a script callback. Long work runs on worker threads or SDK listeners. Results go
 * back to the page through Handlers or glob_'s page window. Callbacks and the import paths are
 * kept in instance fields, so each call replaces what the previous call of the same kind left
 * there.
 */
package com.welmerex.gaea.client.html.js;

import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.pushsdk.utils.XmlNode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.ScriptableObject;

/**
 * The jsFunction_ prefix is the naming Rhino's defineClass uses to expose a method to scripts, and
 * getClassName supplies the script-visible class name.
 */
public class JSBaidumapUtil extends ScriptableObject {
	private static final long serialVersionUID = 112312321313L;
	/**
	 * Rebuilt by the offline-import handler on every completed import, then sent to that import's
	 * callback.
	 */
	JSONObject retInfo = null;
	/**
	 * src is the archive path resolved against the active page, and destsrc is the staging folder
	 * it is unzipped into; the import's worker thread and handler both read these fields.
	 */
	String src = "";
	String destsrc = "";
	/**
	 * Created lazily by reverseGeocode and then reused, with its listener replaced on every
	 * request.
	 */
	GeoCoder mGeoCodeSearch = null;
	private PoiSearch mSearch = null;

	public JSBaidumapUtil() {
	}

	/**
	 * The args array is not read; only the window value is kept.
	 */
	public JSBaidumapUtil(JSWindowValue glob_, Object[] args) {
		super();
		this.glob_ = glob_;
	}

	public JSBaidumapUtil(JSWindowValue glob) {
		super();
		this.glob_ = glob;
	}

	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Takes {"src": path} and an optional callback. The archive is unzipped and copied on a worker
	 * thread, and the SDK import and callback then run on the calling thread's looper.
	 */
	public void jsFunction_importOfflineData(Object[] params) {
		String json = Context.jsonToString(params[0]);
		final Function callBackFun = JSUtil.getParamFunction(params, 1);
		JSONObject jb = null;
		try {
			jb = new JSONObject(json);
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		try {
			// A missing "src" key leaves src as the previous call set it, or empty on the first
			// call.
			src = jb.getString("src");
		} catch (JSONException e) {
		}

		WinManagerModule wManager = (WinManagerModule) EventManager
				.getInstance().getModule(Module.MODULE_WINMANAGER);
		HtmlPage page = wManager.getActiveWindow().getActivePage();
		// Turns the page-relative src into a usable path using the active page's app id, location
		// and window.
		src = Utils.getUrlPath(page.appid_, src, page.pageLocation_,
				page.pushidentifier_, page.pWindow_);

		// A fixed staging folder on external storage, so each import clears and reuses the same
		// location.
		destsrc = Global.getmSdCardPath() + "/BaiduMapSDK0/";

		// A Handler created without a Looper binds to the current thread's looper, so
		// handleMessage runs on the thread that made this call, not on the worker.
		final Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1000) {
					
					MKOfflineMap offlineMap = new MKOfflineMap();
                    offlineMap.init(new MKOfflineMapListener() {
                        public void onGetOfflineMapState(int type, int state) {
                        }
                    });
                    // The SDK imports whatever the worker copied into its data folder. The
                    // listener ignores state updates, so the result comes only from this return
                    // value.
                    int code = offlineMap.importOfflineData();
					
					
					JScript js_ = page.js_;
					retInfo = new JSONObject();
					// The SDK's count is mapped to a status: for example 3 gives code 0, and 0 or
					// a negative value gives -1.
					int ret = code > 0 ? 0 : -1;
					try {
						retInfo.put("code", ret);
					} catch (JSONException e) {
						Log.e(e.getMessage());
					}
					NativeJson nativejson = new NativeJson(retInfo.toString());
					js_.callJSFunction(callBackFun, new Object[] { nativejson });
					// The staging copy is removed only after the SDK import, because the worker
					// copies from it first.
					FileUtils.deleteFolder(new File(destsrc));
				}
			}
		};
		new Thread(new Runnable() {
			public void run() {
				try {
					// Clearing the staging folder first keeps files from an earlier archive out of
					// this import.
					FileUtils.deleteFolder(new File(destsrc));
					FileUtils.UnzipAllFiles(src, destsrc);
				} catch (Exception e) {
					Log.e(e.getMessage());
				}
				String version = Global.getGlobal().getSdkVersion();
				// Version strings starting with "5." copy into the app-specific files folder; any
				// other value, or null, uses the SDK folder at the storage root.
				if(version != null && version.startsWith("5.")){//>=5.0
					FileUtils.copyAllDirectory(Global.getmSdCardPath()
							+ "/BaiduMapSDK0/BaiduMap/", Global.getmSdCardPath()
							+ "/Android/data/"+AppConstant.getProjectPackage(GaeaMain.getContext())+"/files/BaiduMapSDK", GaeaMain.getContext());
				}else{//<5.0
					FileUtils.copyAllDirectory(Global.getmSdCardPath()
							+ "/BaiduMapSDK0/BaiduMap/", Global.getmSdCardPath()
							+ "/BaiduMapSDK", GaeaMain.getContext());
				}
				
				// Sent even when unzipping threw, so the callback still fires and reports the
				// import's own result.
				mHandler.sendEmptyMessage(1000);
			}
		}).start();
	}

	/**
	 * Takes {"type","latitude","longitude"} and returns the converted point as a script object, or
	 * null when the argument is empty or is not valid JSON.
	 */
	public Object jsFunction_coordinateConverter(Object[] params) {
		String json = Context.jsonToString(params[0]);
		if(json == null || json.length()<=0){
			return null;
		}
		JSONObject jb = null;
		try {
			jb = new JSONObject(json);
		} catch (JSONException e) {
			Log.e(e.getMessage());
			return null;
		}
		String latitude = "";
		String longitude = "";
		String type = "";
		try {
			type = jb.getString("type");
			latitude = jb.getString("latitude");
			longitude = jb.getString("longitude");
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		NativeJson nativejson = null;
		String ret = coordinateConverter(latitude, longitude, type).toString();
		nativejson = new NativeJson(ret.toString());
		return nativejson;
	}

	/**
	 * Unparsable coordinates become 0. The type picks the source system, and the SDK converts the
	 * point into its own coordinate system.
	 */
	public JSONObject coordinateConverter(String latitude, String longitude,
			String type) {
		CoordinateConverter converter = new CoordinateConverter();
		double mlat = Utils.parseToDouble(latitude, 0);
		double mlng = Utils.parseToDouble(longitude, 0);
		converter.coord(new LatLng(mlat, mlng));
		// The match ignores case: "GPS" or "gps" selects GPS, and any other text, including ""
		// when the key was missing, selects COMMON.
		if (type.equalsIgnoreCase("gps")) {
			converter.from(CoordinateConverter.CoordType.GPS);
		} else {
			converter.from(CoordinateConverter.CoordType.COMMON);
		}
		LatLng desLatLng = converter.convert();
		JSONObject jbJsonObject = new JSONObject();
		try {
			jbJsonObject.put("latitude", desLatLng.latitude);
			jbJsonObject.put("longitude", desLatLng.longitude);
		} catch (JSONException e) {
			Log.e(e.getMessage());
			return null;
		}
		return jbJsonObject;
	}

	/**
	 * Takes two {"latitude","longitude"} objects and returns 0 when either is empty, invalid JSON
	 * or missing a key.
	 */
	public double jsFunction_getDistance(Object[] params) {
		String json1 = Context.jsonToString(params[0]);
		String json2 = Context.jsonToString(params[1]);
		if (json1 == null || json1.length() <= 0 || json2 == null
				|| json2.length() <= 0) {
			return 0;
		}
		JSONObject jb1 = null;
		JSONObject jb2 = null;
		try {
			jb1 = new JSONObject(json1);
			jb2 = new JSONObject(json2);
		} catch (JSONException e) {
			Log.e(e.getMessage());
			return 0;
		}
		String latitude1 = "";
		String longitude1 = "";
		String latitude2 = "";
		String longitude2 = "";
		try {
			latitude1 = jb1.getString("latitude");
			longitude1 = jb1.getString("longitude");
			latitude2 = jb2.getString("latitude");
			longitude2 = jb2.getString("longitude");
		} catch (JSONException e) {
			Log.e(e.getMessage());
			return 0;
		}
		// A 0 from here cannot be told apart from a real zero distance between identical points.
		return getDistance(latitude1, longitude1, latitude2, longitude2);
	}

	/**
	 * Each string is parsed with a default of 0, so "abc" becomes 0 rather than failing, and
	 * DistanceUtil measures between the two points.
	 */
	public double getDistance(String latitude1, String longitude1,
			String latitude2, String longitude2) {
		Log.e("baidu---dis===", latitude1);
		double lat = Utils.parseToDouble(latitude1, 0);
		double lng = Utils.parseToDouble(longitude1, 0);
		LatLng from = new LatLng(lat, lng);
		lat = Utils.parseToDouble(latitude2, 0);
		lng = Utils.parseToDouble(longitude2, 0);
		LatLng to = new LatLng(lat, lng);
		return DistanceUtil.getDistance(from, to);
	}

	public void jsFunction_reverseGeocode(Object[] params) {
		String json = Context.jsonToString(params[0]);
		JSONObject jb = null;
		try {
			jb = new JSONObject(json);
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		String lat = null;
		String lon = null;
		try {
			lon = jb.getString("longitude");
			lat = jb.getString("latitude");
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		// The callback is stored before the coordinates are checked, so a call with missing
		// coordinates still replaces it but never invokes it.
		onReverseGeocode = JSUtil.getParamFunction(params, 1);
		if (lat == null || lon == null || lat.length() <= 0
				|| lon.length() <= 0) {
			return;
		} else {
			reverseGeocode(lat, lon);
		}
	}

	private Function onReverseGeocode;

	/**
	 * Starts an asynchronous reverse geocode. The result reaches the script only through the
	 * listener, which reads the onReverseGeocode field at delivery time.
	 */
	public void reverseGeocode(String latitude, String longitude) {
		if (mGeoCodeSearch == null) {
			mGeoCodeSearch = GeoCoder.newInstance();
		}
		// The listener is replaced on every call. An earlier request still pending will deliver to
		// this listener and to the newest callback.
		mGeoCodeSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// SDK errors and a null result both report (-1, null) to the script.
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					if (onReverseGeocode != null) {
						glob_
								.getWindow()
								.getPageWindow().js_.callJSFunction(
										onReverseGeocode,
										new Object[] { -1, null });
					}
					return;
				}
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					// A successful result with an empty address is also reported as (-1, null).
					if (onReverseGeocode == null
							|| result.getAddress() == null
							|| result.getAddress().length() <= 0) {
						if (onReverseGeocode != null) {
							glob_
									.getWindow()
									.getPageWindow().js_.callJSFunction(
											onReverseGeocode,
											new Object[] { -1, null });
						}
					} else {
						// The JSON text is built by hand. Every value, including the numeric
						// coordinates, is wrapped in quotes, so the script receives strings such
						// as "39.9".
						StringBuffer stringBuffer = new StringBuffer();
						stringBuffer.append("{");
						stringBuffer.append("\"");
						stringBuffer.append("address");
						stringBuffer.append("\"");
						stringBuffer.append(":");
						stringBuffer.append("\"");
						stringBuffer.append(result.getAddress());
						stringBuffer.append("\"");

						stringBuffer.append(",");
						stringBuffer.append("\"");
						stringBuffer.append("latitude");
						stringBuffer.append("\"");
						stringBuffer.append(":");
						stringBuffer.append("\"");
						stringBuffer.append(result.getLocation().latitude);
						stringBuffer.append("\"");

						stringBuffer.append(",");
						stringBuffer.append("\"");
						stringBuffer.append("longitude");
						stringBuffer.append("\"");
						stringBuffer.append(":");
						stringBuffer.append("\"");
						stringBuffer.append(result.getLocation().longitude);
						stringBuffer.append("\"");

						stringBuffer.append(",");
						ReverseGeoCodeResult.AddressComponent component = result.getAddressDetail();
						stringBuffer.append("\"");
						stringBuffer.append("city");
						stringBuffer.append("\"");
						stringBuffer.append(":");
						stringBuffer.append("\"");
						stringBuffer.append(component.city);
						stringBuffer.append("\"");

						stringBuffer.append(",");
						stringBuffer.append("\"");
						stringBuffer.append("district");
						stringBuffer.append("\"");
						stringBuffer.append(":");
						stringBuffer.append("\"");
						stringBuffer.append(component.district);
						stringBuffer.append("\"");

						stringBuffer.append(",");
						stringBuffer.append("\"");
						// The key is emitted exactly as spelled here, and scripts must read it
						// under that name.
						stringBuffer.append("proince");
						stringBuffer.append("\"");
						stringBuffer.append(":");
						stringBuffer.append("\"");
						stringBuffer.append(component.province);
						stringBuffer.append("\"");

						stringBuffer.append(",");
						stringBuffer.append("\"");
						stringBuffer.append("streetName");
						stringBuffer.append("\"");
						stringBuffer.append(":");
						stringBuffer.append("\"");
						stringBuffer.append(component.street);
						stringBuffer.append("\"");

						stringBuffer.append(",");
						stringBuffer.append("\"");
						stringBuffer.append("streetNumber");
						stringBuffer.append("\"");
						stringBuffer.append(":");
						stringBuffer.append("\"");
						stringBuffer.append(component.streetNumber);
						stringBuffer.append("\"");

						List<PoiInfo> poiList = result.getPoiList();
						// poiList is left out when the result has no points of interest, so
						// scripts must treat the key as optional.
						if (poiList.size() > 0) {
							stringBuffer.append(",");
							stringBuffer.append("\"");
							stringBuffer.append("poiList");
							stringBuffer.append("\"");
							stringBuffer.append(":");
							stringBuffer.append("[");
							for (int i = 0; i < poiList.size(); i++) {
								PoiInfo poiInfo = poiList.get(i);
								stringBuffer.append("{");

								stringBuffer.append("\"");
								stringBuffer.append("name");
								stringBuffer.append("\"");
								stringBuffer.append(":");
								stringBuffer.append("\"");
								stringBuffer.append(poiInfo.name);
								stringBuffer.append("\"");

								stringBuffer.append(",");
								stringBuffer.append("\"");
								stringBuffer.append("address");
								stringBuffer.append("\"");
								stringBuffer.append(":");
								stringBuffer.append("\"");
								stringBuffer.append(poiInfo.address);
								stringBuffer.append("\"");

								stringBuffer.append(",");
								stringBuffer.append("\"");
								stringBuffer.append("latitude");
								stringBuffer.append("\"");
								stringBuffer.append(":");
								stringBuffer.append("\"");
								stringBuffer
										.append(poiInfo.location.latitude);
								stringBuffer.append("\"");

								stringBuffer.append(",");
								stringBuffer.append("\"");
								stringBuffer.append("longitude");
								stringBuffer.append("\"");
								stringBuffer.append(":");
								stringBuffer.append("\"");
								stringBuffer
										.append(poiInfo.location.longitude);
								stringBuffer.append("\"");

								stringBuffer.append("}");
								// A comma goes after every entry but the last; with two POIs this
								// yields [{...},{...}].
								if (i != poiList.size() - 1) {
									stringBuffer.append(",");
								}
							}
							stringBuffer.append("]");
						}
						stringBuffer.append("}");

						NativeJson nativejson = new NativeJson(stringBuffer
								.toString());
						glob_
								.getWindow()
								.getPageWindow().js_.callJSFunction(
										onReverseGeocode,
										new Object[] { 0, nativejson });
					}
				}
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}
		});
		double mlat = Utils.parseToDouble(latitude, 0);
		double mlng = Utils.parseToDouble(longitude, 0);
		LatLng mGetLatLng = new LatLng(mlat, mlng);
		// Coordinates that fail to parse fall back to 0, so the request still goes out for 0,0.
		mGeoCodeSearch.reverseGeoCode(new ReverseGeoCodeOption()
				.location(mGetLatLng));
	}

	/**
	 * Takes {"city","address"} and a callback. The address is resolved by a keyword POI search
	 * limited to the city, not by geocoding.
	 */
	public void jsFunction_geocode(Object[] params) {
		String json = Context.jsonToString(params[0]);
		JSONObject jb = null;
		try {
			jb = new JSONObject(json);
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		String city = null;
		String address = null;
		try {
			city = jb.getString("city");
			address = jb.getString("address");
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		// As with reverse geocoding, the stored callback is replaced even when the input check
		// below returns early.
		onGeocode = JSUtil.getParamFunction(params, 1);
		if (city == null || address == null || city.length() <= 0
				|| address.length() <= 0) {
			return;
		} else {
			getAddrResult(address, city);
		}
	}

	private Function onGeocode;

	/**
	 * Runs a POI city search and reports the first hit's coordinates and address through
	 * onGeocode.
	 */
	public void getAddrResult(String address, String city) {
		if (mSearch == null) {
			mSearch = PoiSearch.newInstance();
		}
		mSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {

			@Override
			public void onGetPoiResult(PoiResult result) {
				// Only a null result or RESULT_NOT_FOUND is reported as -1. Any other SDK error
				// falls through to the success path.
				if (result == null
						|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
					if (onGeocode != null) {
						glob_.getWindow().getPageWindow().js_
								.callJSFunction(onGeocode, new Object[] {
										Integer.valueOf(-1), null });
					}
					return;
				}
				// With no callback or no page script engine, the result is dropped silently.
				if (onGeocode == null
						|| glob_.getWindow().getPageWindow() == null
						|| glob_.getWindow().getPageWindow().js_ == null) {
				} else {
					JSONObject jbJsonObject = new JSONObject();
					// With zero hits the script still receives code 0, with an empty object {}.
					if (result.getTotalPoiNum() > 0) {
						List<PoiInfo> poiList = result.getAllPoi();
						if (poiList.size() > 0) {
							PoiInfo info = poiList.get(0);
							try {
								// Coordinates are prefixed with "" so they are stored as strings,
								// matching the reverse-geocode output.
								jbJsonObject.put("latitude", "" + info.location.latitude);
								jbJsonObject.put("longitude", "" + info.location.longitude);
								jbJsonObject.put("address", info.address);
							} catch (JSONException e) {
								Log.e(e.getMessage());
							}
						}
					}
					NativeJson nativejson = new NativeJson(jbJsonObject.toString());
					glob_
							.getWindow()
							.getPageWindow().js_.callJSFunction(
									onGeocode,
									new Object[] { Integer.valueOf(0),
											nativejson });
				}
			}

			@Override
			public void onGetPoiDetailResult(PoiDetailResult result) {
			}

			@Override
			public void onGetPoiIndoorResult(PoiIndoorResult result) {
			}
		});
		PoiCitySearchOption option = new PoiCitySearchOption();
		option.city(city).keyword(address);
		mSearch.searchInCity(option);
	}

	/**
	 * Sends a point to the coordinate-convert REST service and reports {"code", "longitude",
	 * "latitude"} through the callback.
	 */
	public void jsFunction_convertToGcj02(Object[] params) {
		String json = Context.jsonToString(params[0]);
		JSONObject jbParams = null;
		try {
			jbParams = new JSONObject(json);
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		String latitude = null;
		String longitude = null;
		String type = null;
		try {
			longitude = jbParams.getString("longitude");
			latitude = jbParams.getString("latitude");
			type = jbParams.getString("type");
			// Only the exact, case-sensitive "bd09ll" maps to "baidu"; every other type, for
			// example "wgs84", is sent as "gps".
			if (type.equals("bd09ll")) {
				type = "baidu";
			} else {
				type = "gps";
			}
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		// Without a callback there is nobody to report to, so no request is made.
		coverCallFunction = JSUtil.getParamFunction(params, 1);
		if (coverCallFunction == null) {
			return;
		} else {
			final HttpThread thread = new HttpThread();
			// The service takes "longitude,latitude" in that order and is asked for XML output.
			final String url = "http://restapi.amap.com/v3/assistant/coordinate/convert?"
					+ "locations="
					+ longitude
					+ ","
					+ latitude
					+ "&coordsys=" + type + "&output=xml&key=YOUR_AMAP_API_KEY";
			new Thread(new Runnable() {
				public void run() {
					String responseString = thread.getRandomResponse(url);
					XmlNode doc = new XmlNode();
					// Both the status and locations nodes must exist. Otherwise the else branch
					// reports code -1.
					if (doc.loadXml(responseString)
							&& doc.getNodeList("status").item(0) != null
							&& doc.getNodeList("locations").item(0) != null) {
						String statescode = doc.getNodeList("status").item(0).getTextContent().trim();
						int ret = statescode.equals("1") ? 0 : -1;// 0成功，-1失败
						String coordinatesstr = doc.getNodeList("locations").item(0).getTextContent();
						String[] coordinates = coordinatesstr.split(",");
						JSONObject jb = new JSONObject();
						try {
							jb.put("code", ret);
							// The service returns "lng,lat". If the text does not split into
							// exactly two parts, only the code is sent.
							if(coordinates.length == 2){
								jb.put("longitude", coordinates[0]);
								jb.put("latitude", coordinates[1]);
							}
						} catch (JSONException e) {
							Log.e(e.getMessage());
						}
						final NativeJson retobj = new NativeJson(jb.toString());
						// The callback is posted to openPageHander so the script runs on that
						// handler's thread, not on this worker.
						Utils.openPageHander.post(new Runnable() {
							public void run() {
								glob_.getWindow().getPageWindow().js_
										.callJSFunction(
												coverCallFunction,
												new Object[] { retobj });
							}
						});
					} else {
						// Reached when the response is not parseable XML or lacks a required node.
						// This includes the "===" error text from getRandomResponse.
						JSONObject jb = new JSONObject();
						try {
							jb.put("code", -1);
						} catch (JSONException e) {
						}
						final NativeJson retobj = new NativeJson(jb.toString());
						Utils.openPageHander.post(new Runnable() {
							public void run() {
								glob_.getWindow().getPageWindow().js_
										.callJSFunction(
												coverCallFunction,
												new Object[] { retobj });
							}
						});
					}
				}
			}).start();
		}
	}

	private Function coverCallFunction;

	/**
	 * Rhino uses this as the class name scripts see.
	 */
	public String getClassName() {
		return "JSBaidumapUtil";
	}

	/**
	 * Despite its name, this starts no thread; the caller runs it on its own worker thread.
	 */
	public class HttpThread {
		/**
		 * Reads the whole response body into memory and returns it as text. Any failure returns
		 * "===" plus the exception message instead of throwing.
		 */
		public String getRandomResponse(String url) {
			InputStream instream = null;
	        String responseMsg = "";
	        try {
	                URL addUrl = new URL(url);
	                instream = addUrl.openStream();
	            ByteArrayOutputStream arr = new ByteArrayOutputStream();
	            int size = 1024;// 每次读取大小
	            byte[] b = new byte[size];
	            int num = -1;
	            while ((num = instream.read(b)) > -1) {// 读取流的所有数据
	                arr.write(b, 0, num);
	            }
	            arr.flush();
	            instream.close();
	            // ByteArrayOutputStream.toString() decodes with the platform default charset.
	            responseMsg = arr.toString();

	        } catch (ClientProtocolException e) {
	            responseMsg = "===" + e.getMessage();
	        } catch (IOException e) {
	            responseMsg = "===" + e.getMessage();
	        } catch(Exception e){
	        	responseMsg = "===" + e.getMessage();
	        }
	        return responseMsg;
		}
	}
}
