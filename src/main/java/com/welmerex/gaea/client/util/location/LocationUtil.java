/*
 * Finds a device position and address from radio data or from coordinates, and offers static
 * helpers for picking a provider, converting to and from microdegree points, geocoding and
 * measuring distance. Two instance lookups do the reporting: one by cell and Wi-Fi data, one by
 * latitude and longitude. Each resets the shared result state, builds an HTTP client that may use
 * a proxy, and arms a Timer that aborts the request after the timeout. Each then reports one
 * Message to the stored Handler. The request thread and the timer race to report, and the
 * synchronized callback lets only the first one through for that lookup. The client, request,
 * timer and result are instance fields, so one instance should run one lookup at a time.
 */
package com.welmerex.gaea.client.util.location;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationUtil
{

    /**
     * Address text of the last lookup, filled from the cell reply's address object or from the
     * reverse reply's formatted_address; getAddress also reads it back as a cache.
     */
    public String address_ = "";
    /**
     * Province, city, district and street change only on a successful getAddressByLanLon, so after
     * a failed lookup they still hold the values of an earlier one.
     */
    public String province_ = "";
    public String city_ = "";
    public String district_ = "";
    public String street_ = "";
    /**
     * Unlike its neighbours this starts as null, not an empty string, until a reverse lookup sets
     * it.
     */
    public String streetNumber_;

    /**
     * The timer, requests and client are shared with the timeout task, which shuts the client down
     * and aborts the request from the timer's thread; each lookup replaces them.
     */
    public Timer timer;
    public HttpGet get;
    public HttpPost post;
    public DefaultHttpClient client;

    /**
     * Milliseconds, used both as the HTTP connect and read timeouts and as the delay before the
     * abort task fires.
     */
    private long timeout = 10000; // 默认10s

    /**
     * Set once a lookup has reported, so the request path and the timeout task cannot both reach
     * the handler.
     */
    private boolean isCallbackDone;

    // 定位状态：0成功，1数据解析失败，2请求超时，3网络请求失败，4未获取到基站信息
    public int status = -1;

    /**
     * Result that the no-argument callback reports; reset to null when each lookup starts.
     */
    private Location mloct;// 定位结果

    /**
     * Receives one Message per lookup: obj holds the Location, which may be null, and arg1 holds
     * the status.
     */
    private Handler mHandler;

    /**
     * 设置超时时间
     */
    public void setTimeout(int time)
    {
        // Applies only to lookups started afterwards; a timer that is already armed keeps its
        // delay.
        timeout = time;
    }

    /**
     * 更具wifi和cellid来定位
     */
    public void getLocationByCellId(ArrayList<WifiInfo> wifiInfos,
            ArrayList<CellIDInfo> cellIDInfos, Handler handler)
    {
        // Resetting these first lets a reused instance report again; if isCallbackDone stayed set,
        // the callback would drop every later result.
        mHandler = handler;
        mloct = null;
        isCallbackDone = false;
        status = 0;
        // With no cell there is nothing to send, so status 4 is reported with a null location.
        if (null == cellIDInfos || cellIDInfos.size() == 0)
        {
            status = 4;
            callback();
            return;
        }
        // Only the first cell decides the radio type; a null first entry takes the GSM path.
        CellIDInfo info = cellIDInfos.get(0);
        if (info != null && info.radioType.equalsIgnoreCase("cdma"))
        {
            // 由于cdma基站CellID的经纬度都放大了14400倍，所以要缩小
            // 请求失败时使用基站自带的坐标作为定位结果
            Location location_temp = new Location(LocationManager.NETWORK_PROVIDER);
            // Worked example: a stored latitude of 576000 becomes 576000 / 14400 = 40.0 degrees.
            location_temp.setLatitude(info.Latitude * 1d / 14400d);
            location_temp.setLongitude(info.Longitude * 1d / 14400d);
            // The scaled cell position is also the location the timeout task reports with status
            // 2.
            Location m = getLocationByCellId1(wifiInfos, cellIDInfos, location_temp);
            // On failure the fallback location is reported, but status keeps the request's failure
            // code (1, 2 or 3), so the handler can tell it is not a service result.
            if (m == null)
            {
                mloct = location_temp;
                callback();
            }
            else
            {
                mloct = m;
                status = 0;
                callback();
            }
        }
        else
        {
            // 对于gsm基站的不用换算
            mloct = getLocationByCellId1(wifiInfos, cellIDInfos, null);
            // The GSM path has no fallback: a failed request reports a null location with its
            // failure code, and a timeout reports null with status 2 from the timer.
            callback();
        }
    }

    /** *根据基站信息上传到GOOGLE服务器 返回坐标**** */
    public Location getLocationByCellId1(ArrayList<WifiInfo> wifiInfos,
            ArrayList<CellIDInfo> cellIDInfos, Location defaultLoc)
    {
        // Sends one JSON request built from the first cell, any neighbour cells and the first
        // Wi-Fi entry, then parses latitude, longitude, accuracy and address from the reply. It
        // returns the location, or null with status 1 (bad JSON), 2 (socket timeout) or 3 (other
        // I/O failure).
        Location loc = null;// 定位结果信息
        status = 0;
        BasicHttpParams params = new BasicHttpParams();
        Location location = null;
        // The same millisecond value bounds the connect and each socket read; the int cast is
        // exact because setTimeout only accepts an int.
        HttpConnectionParams.setConnectionTimeout(params, (int) timeout);
        HttpConnectionParams.setSoTimeout(params, (int) timeout);
        HttpConnectionParams.setSocketBufferSize(params, 1024);
        client = new DefaultHttpClient(params);
        String ip = Global.getOaSetInfo().proxyip;
        int port = Global.getOaSetInfo().proxyport;
        boolean enable = Global.getOaSetInfo().proxyenable;
        // Here any APN named exactly wap skips the configured proxy; getAddressByLanLon narrows
        // that rule to certain phone models.
        boolean isCmwap = "wap".equals(Global.apnname);
        HttpHost proxy = null;
        if (!isCmwap && enable)
        {
            proxy = new HttpHost(ip, port, "http");
            // The proxy is set as a client default and also passed to execute; the finally block
            // removes the default again.
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
                    proxy);
        }
        post = new HttpPost("https://www.google.com/loc/json");
        JSONObject holder = new JSONObject();
        try
        {
            holder.put("version", "1.1.0");
            holder.put("host", "maps.google.com");
            holder.put("home_mobile_country_code",
                    Utils.parseToInt(cellIDInfos.get(0).mobileCountryCode, 0));
            holder.put("home_mobile_network_code",
                    Utils.parseToInt(cellIDInfos.get(0).mobileNetworkCode, 0));
            holder.put("radio_type", cellIDInfos.get(0).radioType);
            holder.put("request_address", true);
            // Country code 460 selects the zh_CN address language; every other code, including one
            // that did not parse, selects en_US.
            if ("460".equals(cellIDInfos.get(0).mobileCountryCode))
                holder.put("address_language", "zh_CN");
            else
                holder.put("address_language", "en_US");
            JSONArray array = new JSONArray();
            JSONObject ja = new JSONObject();
            // The cell id is sent as a string, while the country and network codes go through
            // Utils.parseToInt.
            String cid = "" + cellIDInfos.get(0).cellId;
            ja.put("cell_id", cid);
            ja.put("mobile_country_code",
                    Utils.parseToInt(cellIDInfos.get(0).mobileCountryCode, 0));
            ja.put("mobile_network_code",
                    Utils.parseToInt(cellIDInfos.get(0).mobileNetworkCode, 0));
            ja.put("location_area_code", cellIDInfos.get(0).locationAreaCode);
            array.put(ja);
            // Neighbour cells are added only when the list holds more than two entries, so with
            // exactly two only the first cell is sent. Each neighbour reuses the first cell's
            // area, country and network codes, so only its cell id differs.
            if (cellIDInfos.size() > 2)
            {
                for (int i = 1; i < cellIDInfos.size(); i++)
                {
                    JSONObject jas = new JSONObject();
                    String scid = "" + cellIDInfos.get(i).cellId;
                    jas.put("cell_id", scid);
                    jas.put("location_area_code",
                            cellIDInfos.get(0).locationAreaCode);
                    jas.put("mobile_country_code",
                            Utils.parseToInt(cellIDInfos.get(0).mobileCountryCode, 0));
                    jas.put("mobile_network_code",
                            Utils.parseToInt(cellIDInfos.get(0).mobileNetworkCode, 0));
                    array.put(jas);
                }
            }
            holder.put("cell_towers", array);
            // A null list skips Wi-Fi. Otherwise only the first entry's MAC is sent, with a fixed
            // signal strength of 8 and age 0; its own signal_strength and age fields are not used.
            if (wifiInfos != null && wifiInfos.get(0).mac != null)
            {
                JSONObject jo = new JSONObject();
                jo.put("mac_address", "" + wifiInfos.get(0).mac);
                jo.put("signal_strength", 8);
                jo.put("age", 0);
                JSONArray wifiArray = new JSONArray();
                wifiArray.put(jo);
                holder.put("wifi_towers", wifiArray);
            }
            // No charset is passed, so the body is encoded with StringEntity's default.
            StringEntity se = new StringEntity(holder.toString());
            Log.i("Location send" + holder.toString());
            post.setEntity(se);
            /**
             * 定时取消请求
             */
            try
            {
                Log.i("请求经纬度，连接超时时间为：" + timeout);
                // The timer is armed just before execute so a hung request is torn down after
                // timeout ms; the task reports defaultLoc with status 2.
                timer = new Timer();
                TimerTask task = new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        Log.i("网络请求超时");
                        if (client != null)
                        {
                            Log.i("shutdown 连接");
                            // Shutting down the connection manager can make the request thread's
                            // blocked execute or read fail with an I/O error. Its catch then
                            // overwrites the status field after the handler already got 2, so
                            // getStatus may differ from the reported code.
                            client.getConnectionManager().shutdown();
                        }
                        if (post != null)
                        {
                            Log.i("post.abort");
                            post.abort();
                            post = null;
                        }
                        // Runs on the Timer thread; the synchronized callback and isCallbackDone
                        // let only one of this report and the request-side report through,
                        // whichever comes first.
                        callback(defaultLoc, 2);
                    }
                };
                timer.schedule(task, timeout);
            }
            catch (Exception e)
            {
                Log.i("Timer task 异常:" + e.toString());
            }
            HttpResponse resp;
            // With a proxy, the proxy itself is passed as the target host and the request still
            // carries the full URL.
            if (proxy != null)
            {
                resp = client.execute(proxy, post);
            }
            else
            {
                resp = client.execute(post);
            }
            HttpEntity entity = resp.getEntity();
            JSONObject jsonObjRecv = null;
            // The reader uses the platform default charset, and lines are joined without
            // separators before parsing.
            BufferedReader rd = new BufferedReader(new InputStreamReader(
                    entity.getContent()));
            String line = "";
            StringBuffer linebuffer = new StringBuffer();
            while ((line = rd.readLine()) != null)
            {
                Log.i("Locaiton reseive" + line);
                linebuffer.append(line);
            }
            // A body that is not JSON, or one without location, throws JSONException and ends as
            // status 1.
            jsonObjRecv = new JSONObject(linebuffer.toString());
            // 解析返回数据
            JSONObject tmp = (JSONObject) jsonObjRecv.get("location");
            location = new Location(LocationManager.NETWORK_PROVIDER);
            // The casts require latitude and longitude to arrive as JSON decimals.
            location.setLatitude((Double) tmp.get("latitude"));
            location.setLongitude((Double) tmp.get("longitude"));
            // 精度
            location.setAccuracy(Float.parseFloat(tmp.get("accuracy").toString()));
            // 时间
            location.setTime(System.currentTimeMillis());
            // 省、市、县、街道
            address_ = "";
            // address_ is cleared on the line above because getAddress returns any non-empty
            // address_ unchanged; without that, the first address would be returned every time. A
            // missing address key throws JSONException and drops the location already parsed.
            address_ = getAddress((JSONObject) tmp.get("address"));
            loc = location;
            status = 0;
            // The timer is cancelled here on success; the finally block repeats this for the
            // failure paths.
            if (timer != null)
            {
                timer.cancel();
                timer = null;
            }
        }
        catch (JSONException e)
        {
            status = 1;
            Log.i(e.toString());
        }
        catch (SocketTimeoutException e)
        {
            status = 2;
            Log.i(e.toString());
        }
        catch (IOException e)
        {
            status = 3;
            Log.i(e.toString());
        }
        finally
        {
            client.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
            if (timer != null)
            {
                Log.i("取消定时任务");
                timer.cancel();
                timer = null;
            }
        }
        // Null on every failure path, including when the timer fired first.
        return loc;
    }

    private void callback()
    {
        // Reports whatever mloct and status hold, so callers set both just before calling.
        callback(mloct, status);
    }

    /**
     * Records loc and st as the result and sends them, unless this lookup has already reported.
     */
    private synchronized void callback(Location loc, int st)
    {
        // Only the first report per lookup passes; isCallbackDone is cleared only by the two
        // lookup entry points.
        if (isCallbackDone)
            return;
        Log.i("google 定位回调");
        isCallbackDone = true;
        mloct = loc;
        status = st;
        Message m = new Message();
        m.obj = loc;
        m.arg1 = st;
        // mHandler must have been set by a lookup entry point before any report.
        mHandler.sendMessage(m);
    }

    public int getStatus()
    {
        return status;
    }

    /**
     * 将Google返回的地址信息进行拼装
     * 
     * @param address
     * @return
     */
    public String getAddress(JSONObject address)
    {
        String strAddress = "";
        String tmpCountry = "";
        String tmpRegion = "";
        String tmpCity = "";
        String tmpStreet = "";
        String tmpStreetNo = "";

        if (address == null)
        {
            return "";
        }
        // Any non-empty address_ is returned as it is and the argument is ignored, so callers
        // clear address_ first.
        if (address_ != null && address_.length() > 0)
        {
            return address_;
        }
        // Keys are read in order and the first missing one ends the block, so every later part
        // stays empty. For example, without region, the city, street and street number are dropped
        // even when present.
        try
        {
            tmpCountry = (String) address.get("country");
            tmpRegion = (String) address.get("region");
            tmpCity = (String) address.get("city");
            tmpStreet = (String) address.get("street");
            tmpStreetNo = (String) address.get("street_number");
        }
        catch (Exception e)
        {
            // 缺少的字段按空串拼装
        }
        if (tmpCountry == null)
        {
            tmpCountry = "";
        }
        if (tmpRegion == null)
        {
            tmpRegion = "";
        }
        if (tmpCity == null)
        {
            tmpCity = "";
        }
        if (tmpStreet == null)
        {
            tmpStreet = "";
        }
        if (tmpStreetNo == null)
        {
            tmpStreetNo = "";
        }
        // Parts are joined without separators: country CN, region R, city C, street S and number
        // 12 give CNRCS12.
        strAddress = String.format("%s%s%s%s%s", tmpCountry, tmpRegion,
                tmpCity, tmpStreet, tmpStreetNo);
        return strAddress;
    }

    /**
     * 根据经纬度信息获取地址信息
     * 
     * @param latitude
     * @param longitude
     * @param handler
     * @param ak
     * @param coordType
     */
    public void getAddressByLanLon(String latitude, String longitude,
            Handler handler, String ak, String coordType)
    {
        // Same reset as the cell lookup, so this instance can report again.
        mHandler = handler;
        mloct = null;
        isCallbackDone = false;
        status = 0;
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, (int) timeout);
        HttpConnectionParams.setSoTimeout(params, (int) timeout);
        HttpConnectionParams.setSocketBufferSize(params, 1024);
        client = new DefaultHttpClient(params);
        String ip = Global.getOaSetInfo().proxyip;
        int port = Global.getOaSetInfo().proxyport;
        boolean enable = Global.getOaSetInfo().proxyenable;
        String phoneModel = Global.getGlobal().phoneModel_;
        // The proxy is skipped only when the APN is wap and the phone model contains MT810
        // (ignoring case) or equals OMS1_5; every other model uses the configured proxy when it is
        // enabled.
        boolean isCmwap = "wap".equals(Global.apnname)
                && ((phoneModel != null && phoneModel.toUpperCase().contains(
                        "MT810")) || "OMS1_5".equalsIgnoreCase(phoneModel));
        HttpHost proxy = null;
        if (!isCmwap && enable)
        {
            proxy = new HttpHost(ip, port, "http");
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
                    proxy);
        }
        
        // ak, latitude and longitude are inserted without URL encoding.
        String sUrl = "http://api.map.baidu.com/geocoder/v2/?ak=" + ak + "&location="
        + latitude + "," + longitude + "&output=json&pois=1";
        // coordtype is appended only for the three names checked, compared ignoring case; any
        // other value, including empty or null, leaves it out.
        if (coordType != null && coordType.length() > 0)
        {
            if ("bd09ll".equalsIgnoreCase(coordType) || 
                    "gcj02ll".equalsIgnoreCase(coordType) ||
                    "wgs84ll".equalsIgnoreCase(coordType))
            {
                sUrl = "http://api.map.baidu.com/geocoder/v2/?ak=" + ak + "&location="
                + latitude + "," + longitude + "&output=json&pois=1&coordtype=" + coordType;
            }
        }
        
        get = new HttpGet(sUrl);
        try
        {
            Log.i("根据经纬度，查询位置：" + timeout);
            // Unlike the cell lookup, this timer reports a null location with status 2 on timeout.
            timer = new Timer();
            TimerTask task = new TimerTask()
            {
                @Override
                public void run()
                {
                    Log.i("网络请求超时");
                    if (client != null)
                    {
                        Log.i("shutdown 连接");
                        client.getConnectionManager().shutdown();
                    }
                    if (get != null)
                    {
                        Log.i("post.abort");
                        get.abort();
                        get = null;
                    }
                    callback(null, 2);
                }
            };
            timer.schedule(task, timeout);
        }
        catch (Exception e)
        {
            Log.i("Timer task 异常:" + e.toString());
        }
        try
        {
            HttpResponse resp;
            if (proxy != null)
            {
                resp = client.execute(proxy, get);
            }
            else
            {
                resp = client.execute(get);
            }
            
            HttpEntity entity = resp.getEntity();

            BufferedReader rd = new BufferedReader(new InputStreamReader(
                    entity.getContent()));
            String line = "";
            StringBuffer linebuffer = new StringBuffer();
            while ((line = rd.readLine()) != null)
            {
                Log.i("收到内容:" + line);
                linebuffer.append(line);
            }
            
            // 解析
            if (linebuffer.toString().length() > 0)
            {
                JSONObject jsonobject = new JSONObject(
                        linebuffer.toString());
                // The service's own status is kept in the status field, so a non-zero value
                // reaches the handler.
                status = jsonobject.getInt("status");
                Location loc = new Location(LocationManager.NETWORK_PROVIDER);
                // A non-zero service status or missing result skips the success callback here and
                // falls through to the failure callback below.
                if (status == 0)
                {
                    // getJSONObject, getString and getInt throw on a missing key instead of
                    // returning null, so any absent field ends in the JSONException branch with
                    // status 1. business and cityCode are read only for that check, and their
                    // values are discarded.
                    JSONObject result = jsonobject.getJSONObject("result");
                    if (result != null)
                    {
                        // 经纬度
                        JSONObject location = result
                                .getJSONObject("location");
                        if (location != null)
                        {
                            Double dLon = location.getDouble("lng");
                            Double dLat = location.getDouble("lat");
                            loc.setLatitude(dLat);
                            loc.setLongitude(dLon);
                        }
                        // 详细地址
                        address_ = result.getString("formatted_address");
                        // 商业内容
                        result.getString("business");
                        // 地址要素
                        JSONObject addrcom = result
                                .getJSONObject("addressComponent");
                        if (addrcom != null)
                        {
                            // 市
                            String city = addrcom.getString("city");
                            if(city != null)
                            {
                                city_ = city;
                            }
                            // 区县
                            String dis = addrcom.getString("district");
                            if(dis != null)
                            {
                                district_ = dis;
                            }
                            // 省份
                            String pro = addrcom.getString("province");
                            if(pro != null)
                            {
                                province_ = pro;
                            }
                            
                            // 街道
                            String street = addrcom.getString("street");
                            if(street != null)
                            {
                                street_ = street;
                            }
                            
                            String street_number = addrcom.getString("street_number");
                            if(street_number != null)
                            {
                                streetNumber_ = street_number;
                            }
                        }
                        // 城市编码
                        result.getInt("cityCode");
                        // Accuracy is a fixed 5000 m rather than a value taken from the reply.
                        loc.setAccuracy(5000);
                        loc.setTime(System.currentTimeMillis());
                        // Cancelling before the report keeps the timeout task from firing after a
                        // success.
                        if (timer != null)
                        {
                            timer.cancel();
                            timer = null;
                        }
                        mloct = loc;
                        callback(); // 成功
                    }
                }
            }
            else
            {
                status = 1;
            }
            // 请求正常完成时不走失败回调
            if (isCallbackDone)
                return;
        }
        catch (JSONException e)
        {
            status = 1;
            Log.i(e.toString());
        }
        catch (SocketTimeoutException e)
        {
            status = 2;
            Log.i(e.toString());
        }
        catch (IOException e)
        {
            status = 3;
            Log.i(e.toString());
        }
        finally
        {
            // Also runs on the early return taken when a report was already sent, including a
            // timeout report.
            client.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
            if (timer != null)
            {
                timer.cancel();
                timer = null;
            }
        }
        // 解析失败，定位失败
        mloct = new Location(LocationManager.NETWORK_PROVIDER);;
        // Failure reaches the handler as a Location with no coordinates set, not null. It carries
        // status 1, 2, 3 or the service's own non-zero code, and after a timeout it is dropped.
        callback();
    }

    /**
     * 按精度高、功耗低的条件选出当前可用的最佳定位提供者
     */
    public static String getBestProvider(LocationManager locManager)
    {

        // Define the criteria how to select the location provider
        Criteria criteria = new Criteria();
        // fine accuracy
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // no altitude
        criteria.setAltitudeRequired(false);
        // no bearing
        criteria.setBearingRequired(false);
        // cost allowed
        criteria.setCostAllowed(true);
        // low power consumption
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        // A null manager gives an empty string, while getBestProvider with enabledOnly true can
        // return null when no provider matching the criteria is enabled.
        if (locManager == null)
        {
            return "";
        }

        String provider = locManager.getBestProvider(criteria, true);

        return provider;
    }

    /**
     * 从android定位对象中获取地图对象
     * 
     * @param location
     * @return GeoPoint
     * 
     */
    public static GeoPoint getGeoByLocation(Location location)
    {
        GeoPoint gp = null;
        if (location != null)
        {
            try
            {
                // Degrees are scaled by 1E6 and the int cast truncates toward zero: latitude
                // 39.9087654 becomes 39908765.
                double geoLat = location.getLatitude() * 1E6;
                double geoLng = location.getLongitude() * 1E6;
                gp = new GeoPoint((int) geoLat, (int) geoLng);
            }
            catch (Exception e)
            {
                Log.e(e.getMessage());
            }
        }
        return gp;
    }

    /**
     * 从android地图对象中获取定位对象
     * 
     * @param gp
     * @return 定位信息 Address
     * 
     */
    public static Address getAddressbyGeoPoint(Context context, GeoPoint gp)
    {
        Address loc = null;
        if (gp != null)
        {
            try
            {
                // Addresses come back in the device's default locale.
                Geocoder gc = new Geocoder(context, Locale.getDefault());
                double geoLat = gp.getLatitudeE6() / 1E6;
                double geoLng = gp.getLongitudeE6() / 1E6;
                List<Address> lstAddress;
                // At most one match is asked for; no match, a null point or any exception, logged
                // here, yields null.
                lstAddress = gc.getFromLocation(geoLat, geoLng, 1);
                if (lstAddress.size() > 0)
                {
                    loc = lstAddress.get(0);
                }
            }
            catch (Exception e)
            {
                Log.e(e.getMessage());
            }
        }
        return loc;
    }

    /** Every address line that is present, upper-cased and joined without a separator. */
    public static String getAddressText(Address address)
    {
        StringBuilder text = new StringBuilder();
        // getMaxAddressLineIndex is -1 when there are no lines, so the loop is skipped and the
        // result is empty; address must not be null.
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++)
        {
            if (address.getAddressLine(i) != null)
            {
                text.append(address.getAddressLine(i).toUpperCase());
            }
        }
        return text.toString();
    }

    // Google maps 范例如下
    public static String GetAddrByCoordinate(String fLat, String fLng)
    {
        String ret = "";
        URLConnection conn = null;
        URL url = null;
        try
        {
            // Coordinates are inserted verbatim as q=lat,lng.
            String strUrl = String.format(
                    "http://ditu.google.cn/maps/geo?output=csv&"
                        + "key=abcdef&q=%s,%s", fLat, fLng);
            url = new URL(strUrl);
        }
        catch (MalformedURLException mex)
        {
            Log.e(mex.getMessage());
            return "";
        }
        try
        {
            InputStream is = null;
            InputStreamReader isReader = null;
            conn = url.openConnection();
            if (conn != null)
            {
                is = conn.getInputStream();
                isReader = new InputStreamReader(is, "UTF-8");
                BufferedReader bf = new BufferedReader(isReader);
                String buf;
                buf = bf.readLine();
                if (buf != null)
                {
                    // Only the first reply line is read. It needs at least three comma-separated
                    // fields with 200 first, and the third field is returned without quotes:
                    // 200,8,"Main St" gives Main St. A comma inside the address cuts the text
                    // there.
                    String words[] = buf.split(",");
                    if (words.length > 2
                            && "200".equals(words[0]))
                    {
                        ret = words[2].replace("\"", "");
                    }
                }
                isReader.close();
            }
        }
        catch (IOException ioex)
        {
            Log.e(ioex.getMessage());
            // A reply that does not match returns an empty string, but an I/O error returns null.
            return null;
        }
        return ret;
    }

    /**
     * 根据地址信息获取经纬度信息
     * 
     * @param addr
     * @return
     */
    public static String getCoordinateByAddr(String addr)
    {
        String ret = "";
        URLConnection conn = null;
        URL url = null;
        String strKey = "abc";
        String strOutPuttype = "csv";
        String strAddr = "";
        try
        {
            // The address is URL-encoded as UTF-8 before it is placed in q.
            strAddr = URLEncoder.encode(addr, "UTF-8");
        }
        catch (UnsupportedEncodingException une)
        {
            Log.e(une.getMessage());
            strAddr = null;
        }
        try
        {
            String strUrl = String
                    .format("http://maps.google.com/maps/geo?q=%s&output=%s&key=%s",
                            strAddr, strOutPuttype, strKey);
            url = new URL(strUrl);
        }
        catch (MalformedURLException mex)
        {
            Log.e(mex.getMessage());
        }
        try
        {
            InputStream is = null;
            InputStreamReader isReader = null;
            conn = url.openConnection();
            if (conn != null)
            {
                is = conn.getInputStream();
                isReader = new InputStreamReader(is, "UTF-8");
                BufferedReader bf = new BufferedReader(isReader);
                String buf;
                buf = bf.readLine();
                if (buf != null)
                {
                    // Same parsing as GetAddrByCoordinate: when the first field is 200, the third
                    // field is returned with quotes removed.
                    String words[] = buf.split(",");
                    if (words.length > 2
                        && "200".equals(words[0]))
                    {
                        ret = words[2];
                        ret = ret.replace("\"", "");
                    }
                }
                isReader.close();
            }
        }
        catch (IOException ioe)
        {
            Log.e(ioe.getMessage());
        }
        // I/O errors are logged and give an empty string, unlike GetAddrByCoordinate.
        return ret;
    }

    /**
     * 根据起点和终点经纬度，返回二点间距离，单位是米
     * 
     * @param lat1
     *            起点纬度
     * @param lng1
     *            起点经度
     * @param lat2
     *            终点纬度
     * @param lng2
     *            终点经度
     */
    public static double getDistanceByTwoLoc(double lat1, double lng1,
            double lat2, double lng2)
    {
        // distanceBetween writes the distance in metres to element 0 and the bearings to elements
        // 1 and 2; only element 0 is returned.
        float f[] = new float[4];
        Location.distanceBetween(lat1, lng1, lat2, lng2, f);
        return f[0]; // 单位是米
    }

}
