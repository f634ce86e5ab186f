/*
 * Looks up a Location from cell tower and Wi-Fi data by posting a JSON request to a remote
 * location service with Apache HttpClient. getLocationByCellId checks the cell list and, for CDMA
 * cells, fills zero coordinates from the cell itself; getLocationByCellId1 builds the request,
 * runs it under a Timer that aborts the post after timeout, and parses latitude, longitude,
 * accuracy and the address object. Each lookup leaves state on the instance: status records the
 * outcome and address feeds getAddress, so getStatus and getAddress reflect only the latest
 * lookup.
 */
package com.welmerex.xloc.location;

import android.location.Location;

import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.util.location.WifiInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用基站和wifi信息类向服务器请求获取对应的经纬度。
 */
public class LocationUtils {

	/**
	 * Milliseconds used for the connection timeout, the socket read timeout and the abort timer;
	 * 90000 unless setTimeout changes it before a lookup.
	 */
	private long timeout = 90 * 1000;
	
	/**
	 * -1 before any lookup; 0 for no cells or a failed request, 2 for a parsed remote fix, and 1
	 * whenever the CDMA path finishes, whatever the inner result was.
	 */
	private int status = -1;
	
	/**
	 * Address object from the last successful response, read by getAddress.
	 */
	private JSONObject address = null;

	public Location getLocationByCellId(ArrayList<WifiInfo> wlist,
			ArrayList<CellIDInfo> clist) {
		// A null or empty cell list fails before any network work.
		if (clist == null || clist.size() == 0) {
			status = 0; //没有基站信息
			return null;
		}
		CellIDInfo cellidInfo = clist.get(0);
		// For CDMA a zero coordinate from the lookup is replaced with the cell's own value divided
		// by 14400. For example 432000 / 14400 = 30. The division uses floating-point arithmetic,
		// so fractional degrees are kept.
		if (cellidInfo!=null&&"cdma".equalsIgnoreCase(cellidInfo.radioType)) {
			Location loc = new Location(android.location.LocationManager.NETWORK_PROVIDER);
			loc = getLocationByCellId1(wlist, clist);
			// The inner call may return null; only a non-null fix with a zero coordinate gets the
			// fallback.
			if (loc!=null&&loc.getLatitude() == 0) {
				loc.setLatitude(cellidInfo.Latitude / 14400.0);
			}
			if (loc!=null&&loc.getLongitude() == 0) {
				loc.setLongitude(cellidInfo.Longitude / 14400.0);
			}
			status = 1;
			return loc;
		}
		// Non-CDMA cells go straight to the request, leaving status as that call set it.
		return getLocationByCellId1(wlist, clist);
	}

	public Location getLocationByCellId1(ArrayList<WifiInfo> wlist,
			ArrayList<CellIDInfo> clist) {
		// Connection and read timeouts both take timeout cast to int, with a 1024-byte socket
		// buffer.
		BasicHttpParams httpconenciparams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpconenciparams, (int) timeout);
		HttpConnectionParams.setSoTimeout(httpconenciparams,(int)timeout);
		HttpConnectionParams.setSocketBufferSize(httpconenciparams, 1024);
		DefaultHttpClient client = new DefaultHttpClient(httpconenciparams);
		String url = "https://www.google.com/loc/json";
		// Kept in the post field so the timer task can abort it.
		post = new HttpPost(url);
		try {
			JSONObject holder = new JSONObject();
			// 基本参数的设置
			String VERSION = "1.1.0";
			String HOST_PRODUCTION = "maps.google.com";
			holder.put("version", VERSION);
			holder.put("host", HOST_PRODUCTION);
			holder.put("home_mobile_country_code",Utils.parseToInt(clist.get(0).mobileCountryCode, 0));
			holder.put("home_mobile_network_code",Utils.parseToInt(clist.get(0).mobileNetworkCode, 0));
			holder.put("radio_type", clist.get(0).radioType);
			holder.put("request_address", true);
			// Country code 460 or an empty code asks for Chinese address text; any other code asks
			// for US English.
			if ("460".equals(clist.get(0).mobileCountryCode)||"".equals(clist.get(0).mobileCountryCode)) { // 中国大陆
				holder.put("address_language", "zh_CN");
			} else { // 其他
				holder.put("address_language", "en_US");
			}

			// Cell 相关内容
			JSONArray array = new JSONArray();
			JSONObject data = new JSONObject();
			data.put("cell_id", clist.get(0).cellId + "");
			data.put("mobile_country_code", Utils.parseToInt(clist.get(0).mobileCountryCode, 0));
			data.put("mobile_network_code", Utils.parseToInt(clist.get(0).mobileNetworkCode, 0));
			data.put("location_area_code", clist.get(0).locationAreaCode);
			data.put("age", 0);
			// With more than two cells every cell is sent, each extra one using its own cell id
			// but the first cell's area, country and network codes; with one or two cells only the
			// first is sent. Example: three cells give three towers, two cells give one.
			if (clist.size() > 2) {
				// 当前基站之后追加其余的周边基站
				array.put(data);
				for (int i = 1; i < clist.size(); i++) {
					data = new JSONObject();
					data.put("cell_id", clist.get(i).cellId + "");
					data.put("location_area_code", clist.get(0).locationAreaCode);
					data.put( "mobile_country_code",Utils.parseToInt(clist.get(0).mobileCountryCode, 0));
					data.put("mobile_network_code",Utils.parseToInt(clist.get(0).mobileNetworkCode, 0));
					data.put("age", 0);
					array.put(data);
				}
			} else {
				array.put(data);
			}
			holder.put("cell_towers", array);
			// Only the first Wi-Fi entry is sent, and only when it has a MAC, with a fixed signal
			// strength of 8.
			if (wlist != null && wlist.size() > 0 && wlist.get(0) != null
					&& wlist.get(0).mac != null) {
				JSONObject wifiHolder = new JSONObject();
				wifiHolder.put("mac_address", wlist.get(0).mac + "");
				wifiHolder.put("signal_strength", 8);
				wifiHolder.put("age", 0);
				JSONArray wifiArray = new JSONArray();
				wifiArray.put(wifiHolder);
				holder.put("wifi_towers", wifiArray);
			}
			StringEntity se = new StringEntity(holder.toString());
			post.setEntity(se);
			Log.debugMessageLoc("\u5f00\u59cb\u8bf7\u6c42\u7ecf\u7eac\u5ea6,\u8d85\u65f6\u65f6\u95f4\uff1a" + timeout);
			try {
				// Errors from scheduling are logged and the request then runs without the abort.
				timer = new Timer();
				timer.schedule(task, timeout);
			} catch (Exception ex) {
				Log.debugMessageLoc("Timer task \u5f02\u5e38:" + ex.toString());
			}
			// Blocks until the response arrives; an abort from the timer thread ends it with an
			// exception that falls to the catches below, giving status 0 and null.
			HttpResponse resp = client.execute(post);
			Log.debugMessageLoc("\u8bf7\u6c42\u7ecf\u7eac\u5ea6\u7ed3\u675f");
			HttpEntity entity = resp.getEntity();
			BufferedReader buff = new BufferedReader(new InputStreamReader(
					entity.getContent()));
			// Response lines are joined without separators before JSON parsing.
			StringBuffer sb = new StringBuffer();
			String result = buff.readLine();
			while (result != null) {
				sb.append(result);
				result = buff.readLine();
			}
			JSONObject locjson = new JSONObject(sb.toString());
			locjson = (JSONObject) locjson.get("location");
			if (locjson == null) {
				status = 0;//没有找到位置信息
				return null;
			}
			// Values from the response fill a fresh network-provider fix stamped with the current
			// time.
			Location loc = new Location("network");
			try{
				loc.setTime(System.currentTimeMillis());
				loc.setLatitude((Double) locjson.get("latitude"));
				loc.setLongitude((Double) locjson.get("longitude"));
				loc.setAccuracy(Float.parseFloat(locjson.get("accuracy")
						.toString()));
			}catch(Exception ex){
				Log.debugMessageLoc(ex.toString());
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				return null;
			}
			address = (JSONObject) locjson.get("address");
			status = 2;
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			return loc;
		} catch (JSONException e) {
			Log.debugMessageLoc(e.toString());
		} catch (UnsupportedEncodingException e) {
			Log.debugMessageLoc(e.toString());
		} catch (ClientProtocolException e) {
			Log.debugMessageLoc(e.toString());
		} catch (SocketTimeoutException e) {
			Log.debugMessageLoc(e.toString());
		} catch (IOException e) {
			Log.debugMessageLoc(e.toString());
		} catch (Exception e) {
			Log.debugMessageLoc(e.toString());
		}
		// Every caught failure ends here with status 0 and any pending abort cancelled.
		status = 0;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		return null;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}
	
	public int getStatus(){
		return status;
	}
	
	/**
	 * Joins country, region, city, street and street number with no separators, null fields
	 * becoming empty. If a key is missing or not a string, the catch returns the parts read so
	 * far; for example, with city absent only country and region are returned.
	 */
	public String getAddress(){
		if(address==null){
			return "";
		}
		String country = "";
		String region = "";
		String city = "";
		String street = "";
		String house_number = "";
		try{
			country = (String) address.get("country");
			region = (String) address.get("region");
			city = (String) address.get("city");
			street = (String) address.get("street");
			house_number = (String) address.get("street_number");
			if(country == null)country = "";
			if(region == null)region = "";
			if(city == null)city = "";
			if(street == null)street = "";
			if(house_number == null)house_number = "";
			return String.format("%s%s%s%s%s", country,region,city,street,house_number);
		}catch(Exception ex){
			return String.format("%s%s%s%s%s", country,region,city,street,house_number);
		}
	}
	/**
	 * Set for each request and aborted by task on timeout.
	 */
	public HttpPost post;
	public Timer timer;
	/**
	 * Fires once on the timer's thread; abort makes the blocked execute or read fail.
	 */
	public TimerTask task = new TimerTask(){
        @Override
        public void run() {
        	if(post!=null){
        		post.abort();
        		Log.debugMessageLoc("\u7f51\u7edc\u8bf7\u6c42\u8d85\u65f6");
        	}
        }
	};
}
