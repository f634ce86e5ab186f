/*
 * Bridges page scripts to a native map view: the jsGet_, jsSet_ and jsFunction_ members follow the
 * Rhino prefix pattern for script properties and functions, and each one reads or drives the
 * BaiduMapView passed in through setView. setView must run before any other member, since every
 * one of them uses the gmapView field it sets. Script arguments arrive as strings, marks or JSON,
 * are parsed here, converted to map coordinates through the view's converter, and passed to the
 * view or added to its shared gmapInfoList before a refresh. Results go back to scripts as plain
 * values, NativeArray or NativeJson. Offline data import unpacks files on a worker thread, then
 * runs the SDK import and the script callback through a Handler on the calling thread.
 */
package com.welmerex.gaea.client.html.js;

import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.GMapActivity;
import com.welmerex.gaea.client.html.view.BaiduMapView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.ScriptableObject;

/**
 * Script-facing wrapper around one map view. It holds no map state of its own apart from the
 * offline-import fields; everything else lives on gmapView.
 */
public class JSBaidumapValue extends JSCtrlValue {

    private static final long serialVersionUID = -5828312276633694878L;
    /**
     * The wrapped view, assigned only in setView. Every member uses it, so none may be called
     * before setView.
     */
    private BaiduMapView gmapView;
    /**
     * Result of the latest offline import, rebuilt inside the import handler and sent to the
     * callback as JSON. jsFunction_getCenter declares a local of the same name that shadows this
     * field.
     */
    JSONObject retInfo = null;
    @Override
    public void setView(View curView) {
        // Calls the base first so the base keeps the same view, then keeps a typed reference. The
        // cast throws ClassCastException for any view that is not a BaiduMapView.
        super.setView(curView);
        gmapView = (BaiduMapView) curView;
    }

    /**
     * get属性：id
     * 
     * @return
     */
    public String jsGet_id() {
        return gmapView.getId();
    }
    
    public String jsGet_maptype() {
    	 // Turns the view's boolean flag into one of two names, so a script reads back only
    	 // "satellite" or "normal".
    	 if (gmapView.isSatellite) {
    		 return "satellite";
		 } else {
			 return "normal";
		 }
    }
    
    public String jsGet_name(){
        return gmapView.getName();
    }
    
    public boolean jsFunction_setMaptype(Object[] args){
    	// Only a missing first argument fails. Any other string selects normal unless it equals
    	// "satellite" ignoring case, so "SATELLITE" gives satellite and "hybrid" gives normal.
    	String mapType = JSUtil.getParamString(args, 0);
    	if(mapType==null){
    		return false;
    	}
    	boolean isSatellite = false;
    	if (mapType.equalsIgnoreCase("satellite")) {
			isSatellite = true;
		}
    	 // The view is only changed when the requested type differs from the current one; both
    	 // branches report true.
    	 if (isSatellite == gmapView.isSatellite) {
			 return true;
		 } else {
			 
			 gmapView.setIsSatellite(isSatellite);
			 return true;
		 }
    }
    
    public boolean jsGet_issetcenter() {
        return (gmapView.isSetCenter());
    }

    /**
     * Returns the stored field as it is. jsFunction_getCenter is the member in this class that
     * writes it from the live map bounds.
     */
    public double jsGet_centerlongitude() {
    	return gmapView.centerLongitude;
    }

    public double jsGet_centerlatitude() {
    	return gmapView.centerLatitude;
    }
    
    public Object jsGet_locations(){
       return translateToJsCtrlArray(gmapView.gmapInfoList);
    }
    
    public Object jsGet_zoom(){
    	// The float zoom is cast to int, which truncates, so a zoom of 15.7 is reported as 15.
    	return (int)gmapView.mBaiduMap.getMapStatus().zoom;
    }

    /**
     * Wraps each GmapInfo in a new JSGmapInfo in list order and returns them as a script array; an
     * empty list gives an empty array.
     */
    public Object translateToJsCtrlArray(List<GMapActivity.GmapInfo> items){
        Object[] jsObjs = new Object[items.size()];
        for (int i = 0; i < items.size(); i++) {
            GMapActivity.GmapInfo objInfo = items.get(i);
            JSGmapInfo jsObj = new JSGmapInfo();
            jsObj.setGmapInfo(objInfo);
            jsObjs[i] = jsObj;
        }
        return new NativeArray(jsObjs);
    }
    
    /**
     * 设置中心坐标
     * @param args
     * @return
     */
    public boolean jsFunction_setCenter(Object[] args) {
        // Arguments come latitude first, longitude second. A missing argument skips the update but
        // still returns true; only text that Double.parseDouble rejects, such as "39.9a", returns
        // false.
        String lati = JSUtil.getParamString(args, 0);
        String logi = JSUtil.getParamString(args, 1);
         if (lati != null && logi != null) {
     		  try {
 				double dlatitude = Double.parseDouble(lati);
 				double dlogitude = Double.parseDouble(logi);
 				gmapView.setMapCenter(dlatitude, dlogitude);
 			} catch (NumberFormatException e) {
 				return false;
 			}
  		} 
         return true;
    }

    /**
     * 重画地图
     */
    public void jsFunction_refresh() {
        gmapView.refresh();
    }

    /**
     * 添加单个覆盖物
     * 
     * @param args
     * @return
     */
    public boolean jsFunction_addMark(Object[] args) {
    	// Needs exactly one argument, and it must be a JSMapMark. Any other type fails the cast,
    	// and that failure, like any other exception, turns into a false result.
    	if (args.length == 1) {
            try {
                JSMapMark jsobj = (JSMapMark) args[0];
                
               // Text that does not parse falls back to 0.0, the second argument, so the mark is
               // still added instead of failing.
               double dlatitude = Utils.parseToDouble(jsobj.jsGet_latitude(), 0.0);
               double dlogitude = Utils.parseToDouble(jsobj.jsGet_longitude(), 0.0);
               String coorType = jsobj.jsGet_coorType();
               // Maps the mark's coordinates from its declared coordinate type onto the map's own.
               // When the converter returns null, the GmapInfo keeps the latitude and longitude it
               // already holds.
               LatLng baiduLocation = gmapView.coordinateConverter_(dlatitude, dlogitude,
                      		coorType);
     
               GMapActivity.GmapInfo gmapinfo = jsobj.getGmapInfo();
               if (baiduLocation != null) {
            	  gmapinfo.latitude = baiduLocation.latitude;
            	  gmapinfo.longitude = baiduLocation.longitude;
              }
                // Single marks go through gmapView.add, while jsFunction_addMarks appends to
                // gmapInfoList directly and refreshes once.
                gmapView.add(gmapinfo);
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }
    /**
     * 更新指定id的覆盖物
     * @param args
     * @return
     */
    public boolean jsFunction_updateMark(Object[] args) {
    	// Takes the id of the mark to replace, then a JSMapMark with the new data, which is
    	// converted in the same way as in addMark.
    	if (args.length == 2) {
             try {
            	 String id = JSUtil.getParamString(args,0);
            	 JSMapMark mapMark = (JSMapMark) args[1];
                 double dlatitude = Utils.parseToDouble(mapMark.jsGet_latitude(), 0.0);
                 double dlogitude = Utils.parseToDouble(mapMark.jsGet_longitude(), 0.0);
                 String coorType = mapMark.jsGet_coorType();
                 LatLng baiduLocation = gmapView.coordinateConverter_(dlatitude, dlogitude,
                        		coorType);
       
                GMapActivity.GmapInfo gmapinfo = mapMark.getGmapInfo();
                if (baiduLocation != null) {
                	  gmapinfo.latitude = baiduLocation.latitude;
                	  gmapinfo.longitude = baiduLocation.longitude;
                }
                boolean bupdate = false;
                // Looks for the first stored entry whose id equals the given one. A null id
                // matches nothing, since equals(null) is false.
                for(GMapActivity.GmapInfo gmap:gmapView.gmapInfoList){
      			  if(gmap.id.equals(id)){
      				// The loop breaks right after the remove, so the for-each never steps over the
      				// changed list; going on would throw ConcurrentModificationException.
      				gmapView.gmapInfoList.remove(gmap);
      				bupdate = true;
      				gmapView.add(gmapinfo);
      				break;
      				
      			  }
      			}
                // Redraws only when an entry was replaced. An unknown id still returns true and
                // adds nothing.
                if (bupdate) {
					gmapView.refresh();
				}
                
                 return true;
             } catch (Exception e) {
             }
         }
         return false;
    }

    /**
     * 添加多个覆盖物，参数是一个对象的数组
     * 
     * @param args
     * @return
     */
    public boolean jsFunction_addMarks(Object[] args) {
        // Every array element must be a JSMapMark. A bad element ends the call with false, and the
        // marks appended before it stay in gmapInfoList without a refresh.
        try {
            NativeArray arr = (NativeArray) args[0];
            long len = arr.getLength();
            for (int i = 0; i < len; i++) {
                ScriptableObject SO = (ScriptableObject) arr.get(i);
                JSMapMark obj = (JSMapMark) SO;
                double lati = Utils.parseToDouble(obj.jsGet_latitude(), 0);
                double logi = Utils.parseToDouble(obj.jsGet_longitude(), 0);
                String coorType = obj.jsGet_coorType();
                LatLng baiduLocation = gmapView.coordinateConverter_(lati, logi,
                		coorType);
      
               GMapActivity.GmapInfo gmapinfo = obj.getGmapInfo();
               if (baiduLocation != null) {
            	  gmapinfo.latitude = baiduLocation.latitude;
            	  gmapinfo.longitude = baiduLocation.longitude;
              }
                // Marks go straight into gmapInfoList, and the single refresh after the loop draws
                // all of them.
                gmapView.gmapInfoList.add(gmapinfo);
            }
            // "true" in any case sets isZoomToSpan. Anything else, including a missing second
            // argument, clears it, because Boolean.parseBoolean(null) is false.
            String isZoomToSpan = JSUtil.getParamString(args, 1);
            gmapView.isZoomToSpan = Boolean.parseBoolean(isZoomToSpan);
            gmapView.refresh();
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 清除指定id的覆盖物
     * 
     * @param args
     * @return
     */
    public boolean jsFunction_clearMark(Object[] args) {
        // Only a null id fails; an empty id is still passed on to the view.
        String id = JSUtil.getParamString(args, 0);
        if (id != null) {
            gmapView.remove(id);
            return true;
        }
        return false;
    }

    /**
     * 清除全部覆盖物
     * 
     * @return
     */
    public boolean jsFunction_clearMarks() {
        gmapView.removeAll();
        return true;
    }

    public boolean jsFunction_clearLines() {
        // Makes the same view call as jsFunction_clearPolygons.
        gmapView.claerAllLine();
        return true;
    }
    public boolean jsFunction_clearPolygons(){
    	gmapView.claerAllLine();
    	return true;
    }
    /**
     * 清除指定id的轨迹
     * @param args
     * @return
     */
    public boolean jsFunction_clearLine(Object[] args){
    		
    		String id = JSUtil.getParamString(args,0);
    		// Null and empty ids both return false. jsFunction_clearPolygon runs the same check
    		// and the same view call, so either call acts on whatever the view stores under that
    		// id.
    		if (id!=null&&id.length()>0) {
  			 gmapView.claerMarkLinebyID(id);
  			 return true;
  		 }
    		return false;
    }
    public boolean jsFunction_clearPolygon(Object[] args){
    	String id = JSUtil.getParamString(args,0);
		if (id!=null&&id.length()>0) {
			 gmapView.claerMarkLinebyID(id);
			 return true;
		 }
		return false;
    }
    
	 public boolean jsFunction_isZoomEnable(){
	   	 return gmapView.isZoomEnable();
	    }
	    public void jsFunction_setZoomEnable(Object[] args){
	    	// Boolean.valueOf is true only for "true" in any case, so a missing argument turns
	    	// zooming off. The three setters below follow the same rule.
	    	String isEnable = JSUtil.getParamString(args, 0);
	    	gmapView.setZoomEnable(Boolean.valueOf(isEnable));
	    }
	    public boolean jsFunction_isScrollEnable(){
	    	return gmapView.isScrollEnable();
	    }
	    public void jsFunction_setScrollEnable(Object[] args){
	    	String isEnable = JSUtil.getParamString(args, 0);
	    	gmapView.setScrollEnable(Boolean.valueOf(isEnable));
	    }
	    
	    public boolean jsFunction_isRotateEnable(){
	    	return gmapView.isRotateEnable();
	    }
	    public void jsFunction_setRotateEnable(Object[] args){
	    	String isEnable = JSUtil.getParamString(args, 0);
	    	gmapView.setRotateEnable(Boolean.valueOf(isEnable));
	    }
	    
	    public boolean jsFunction_isOverlookEnable(){
	    	return gmapView.isOverlookEnable();
	    }
	    public void jsFunction_setOverlookEnable(Object[] args){
	    	String isEnable = JSUtil.getParamString(args, 0);
	    	gmapView.setOverlookEnable(Boolean.valueOf(isEnable));
	    }
	    /**
	     * 添加多条轨迹
	     * @param args
	     * @return
	     */
	    public boolean jsFunction_addLine(Object[] args){
	    	// Arguments are an array of JSMapMark points, an optional line id and a colour string.
	    	// A missing or empty id becomes "-1", so unnamed lines share that id, and each new one
	    	// first clears what was stored under it.
	    	try {
	    		NativeArray arr = (NativeArray) args[0];
	    		String lineId = JSUtil.getParamString(args, 1);
	    		String color = JSUtil.getParamString(args, 2);
	    		if(lineId==null||lineId.length()<=0){
	    			lineId = "-1";
	    		}
	    		gmapView.claerMarkLinebyID(lineId);  
	    		long len = arr.getLength();
	            for (int i = 0; i < len; i++) {
	                ScriptableObject SO = (ScriptableObject) arr.get(i);
	                JSMapMark obj = (JSMapMark) SO;
	               GMapActivity.GmapInfo gmapinfo = obj.getGmapInfo();
	               // Unlike addMark, the coordinates come from the numeric fields already on the
	               // mark's GmapInfo, not from its jsGet_latitude and jsGet_longitude strings.
	               LatLng baiduLocation = gmapView.coordinateConverter_(gmapinfo.latitude, gmapinfo.longitude,
	                		gmapinfo.coortype);
	                if (baiduLocation != null) {
	              	  gmapinfo.latitude = baiduLocation.latitude;
	              	  gmapinfo.longitude = baiduLocation.longitude;
	                }
	               // Each point carries the line id as it joins the shared gmapInfoList;
	               // refreshCustomLine then receives that id and the colour.
	               gmapinfo.lineId = lineId;
	                gmapView.gmapInfoList.add(gmapinfo);
	            }
	            gmapView.refreshCustomLine(lineId,color);
	    	}catch (Exception e) {
	    		
	    		// Any failure, such as a first argument that is not an array, returns false.
	    		// Points appended before the failure stay in the list.
	    		return false;
	    	}
          return true;
	    }
	    /**
	     * 添加多边形
	     * @param args
	     * @return
	     */
	    public boolean jsFunction_addPolygon(Object[] args){
	    	// Follows the same flow as addLine, except that coordinates are read from the mark's
	    	// string getters with a 0 fallback and the shape is drawn through
	    	// refreshCustompolygon.
	    	try {
	    		NativeArray arr = (NativeArray) args[0];
	    		String lineId = JSUtil.getParamString(args, 1);
	    		String color = JSUtil.getParamString(args, 2);
	    		if(lineId==null||lineId.length()<=0){
	    			lineId = "-1";
	    		}
	    		gmapView.claerMarkLinebyID(lineId);  
	    		long len = arr.getLength();
	            for (int i = 0; i < len; i++) {
	                ScriptableObject SO = (ScriptableObject) arr.get(i);
	                JSMapMark obj = (JSMapMark) SO;
	                double lati = Utils.parseToDouble(obj.jsGet_latitude(), 0);
	                double logi = Utils.parseToDouble(obj.jsGet_longitude(), 0);
	                String coorType = obj.jsGet_coorType();
	                LatLng baiduLocation = gmapView.coordinateConverter_(lati, logi,
	                		coorType);
	                GMapActivity.GmapInfo gmapinfo = obj.getGmapInfo();
	                if (baiduLocation != null) {
	              	  gmapinfo.latitude = baiduLocation.latitude;
	              	  gmapinfo.longitude = baiduLocation.longitude;
	                }
	               gmapinfo.lineId = lineId;
	                gmapView.gmapInfoList.add(gmapinfo);
	            }
	            gmapView.refreshCustompolygon(lineId,color);
	    	}catch (Exception e) {
	    		
	    		return false;
	    	}
         return true;
	    }
	    public String jsFunction_getCurrentLongitude(){
	    	// With no current location the script gets an empty string. Otherwise the value is
	    	// formatted to at most six decimals without trailing zeros, so 116.4041748 becomes
	    	// "116.404175" and 116.5 stays "116.5".
	    	if (gmapView.currentLocation!=null) {
	    		double longitude = gmapView.currentLocation.getLongitude();
	    		DecimalFormat df=new DecimalFormat("#.######");
	    		return df.format(longitude);
			}
	        return "";
	    }
	    public String jsFunction_getCurrentLatitude(){
	    	if (gmapView.currentLocation!=null) {
	    		double latitude = gmapView.currentLocation.getLatitude();
	    		DecimalFormat df=new DecimalFormat("#.######");
	    		return df.format(latitude);
			}
	        return "";
	    }

        /**
         * 
         * 批注: 开始导航
         * 
         * @param   args           目标地址
         */
        public void jsFunction_startRoute(Object[] args){
        	// Only a null address is skipped. This overload takes a plain address, unlike the
        	// private startRoute below, which reads JSON start and end points.
        	String address = JSUtil.getParamString(args, 0);
        	if (address != null) {
        		gmapView.startRoute(address);
			}
        }
        /**
         * 
         * 批注: 缩放地图
         * 
         * @return   boolean
         */
	    public boolean jsFunction_setZoom(Object[] args){
	    		Integer level = JSUtil.getParamInteger(args, 0);
	    		// Needs an integer level and an existing map. The int widens to the float that
	    		// zoomTo takes, so 12 becomes 12.0f.
	    		if (level != null&&gmapView.mBaiduMap!=null) {
	    			MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(level);
	        		
	        		gmapView.mBaiduMap.setMapStatus(update);
	        		return true;
				}
	    		return false;
	    	
	    }
	    /**
	     * 
	     * 批注: 获取选中标志点信息对象
	     * 
	     * @return   JSMapMark
	     */
	    public JSMapMark jsFunction_getSelectedMark(){
	    	// Wraps the view's selected mark in a new JSMapMark; when nothing is selected the
	    	// script gets null.
	    	GMapActivity.GmapInfo gmapinfo = gmapView.getSelectedMarkInfo();
	    	if (gmapinfo!=null) {
	    		JSMapMark mapmark = new JSMapMark();
	    		mapmark.setMarkInfo(gmapinfo);
	    		return mapmark;
			}
	    	return null;
	    }
        
        @Override
        public Object jsGet_style(){
        	return super.jsGet_style();
        }
        
        /**
     	 * 地址检索回调
     	 * @return
     	 */
        public Function jsGet_onGetAddrResult(){
        	return gmapView.getOnGetAddrResult();
        }
        public void jsSet_onGetAddrResult(Function onGetAddrResult){
        	gmapView.setOnGetAddrResult(onGetAddrResult);
        }
        /**
         * 反地理位置检索回调
         * @return
         */
        public Function jsGet_onReverseGeocode(){
        	return gmapView.getonReverseGeocode();
        }
        public void jsSet_onReverseGeocode(Function onReverseGeocode){
        	gmapView.setonReverseGeocode(onReverseGeocode);
        }
        /**
         * 路径规划回调
         * @return
         */
        public Function jsGet_onGetGeoResult(){
        	return gmapView.getOnGetGeoResult();
        }
        public void jsSet_onGetGeoResult(Function onGetGeoResult){
        	gmapView.setOnGetGeoResult(onGetGeoResult);
        }
        /**
         * 根据名称检索回调
         * @return
         */
        public Function jsGet_onAddMarkResult(){
        	return gmapView.getOnAddMarkResult();
        }
        public void jsSet_onAddMarkResult(Function onAddMarkResult){
        	gmapView.setOnAddMarkResult(onAddMarkResult);
        }
        /**
         * 添加导航点回调
         */
        public Function jsGet_onAddGeoMarkResult(){
        	return gmapView.getOnAddGeoMarkResult();
        }
        public void jsSet_onAddGeoMarkResult(Function onAddGeoMarkResult){
        	gmapView.setOnAddGeoMarkResult(onAddGeoMarkResult);
        }

        
        /**
         * 地址检索
         * @param args
         */
        public void jsFunction_getAddrResult(Object[] args){
        	// City and keyword are both required; if either is missing the call does nothing.
        	String currentCity = JSUtil.getParamString(args, 0);
        	String keys = JSUtil.getParamString(args, 1);
        	if (currentCity!=null&&keys!=null) {
        		gmapView.getAddrResultJS(currentCity, keys);
			}
        }
        /**
         * 根据名称添加标注点
         * @param args
         */
        public void jsFunction_addMarksByName(Object[] args){
        	String currentCity = JSUtil.getParamString(args, 0);
        	String keys = JSUtil.getParamString(args, 1);
        	if (currentCity!=null&&keys!=null) {
        		gmapView.addMarksByNameJS(currentCity, keys);
			}
        }
        
        /**
         * 路径规划
         * @param args
         */
        public void jsFunction_getGeoResult(Object[] args) {
        	// Start and end are passed on as given text, checked only for presence.
        	String start = JSUtil.getParamString(args, 0);
        	String end = JSUtil.getParamString(args, 1);
        	if (start!=null&&end != null) {
				gmapView.getGeoResultJS(start, end);
			}	
        }
        
        /**
         * 添加导航点
         * @param args
         */
        public void jsFunction_addGeoMarkByName(Object[] args) {
        	String start = JSUtil.getParamString(args, 0);
        	String end = JSUtil.getParamString(args, 1);
        	if (start!=null&&end != null) {
        		gmapView.addGeoMarkByNameJS(start,end);
			}	
        }
        
        public void jsFunction_reverseGeocode(Object[] args){
        	String lat = JSUtil.getParamString(args, 0);
        	String lng = JSUtil.getParamString(args, 1);
        	// Script order is latitude then longitude, but the view method takes longitude first.
        	// Both must be non-null and non-empty.
        	if (lat != null && lng != null && lng.length() > 0 && lat.length() > 0) {
        		gmapView.reverseGeocode(lng,lat);
			}
        	
        }
        /************************路由************************/
        /**
         * 开始驾车路径规划
         * @param args
         */
        public void jsFunction_startDrivingRoute(Object[] args) {
        	// Driving and walking go through startRoute, which reads separate start and end
        	// objects; transit goes through startBusRoute, which reads one object that holds both
        	// ends.
        	startRoute(args,BaiduMapView.DrivingRoute,false);
	    }
	    /**
         * 开始地铁路径规划
         * @param args
         */
        public void jsFunction_startTransitRoute(Object[] args) {
        	startBusRoute(args,BaiduMapView.BusRoute,false);
	    }
	    /**
         * 开始步行路径规划
         * @param args
         */
        public void jsFunction_startWalkingRoute(Object[] args) {
        	startRoute(args,BaiduMapView.WalkingRoute,false);
	    }
	    /**
         * 开始驾车路径规划通过LatLng
         * @param args
         */
        public void jsFunction_startDrivingRouteByPoint(Object[] args) {
        	// The ByPoint variants pass isPoint=true, so each end is read as a latitude/longitude
        	// pair instead of a city and a place name.
        	startRoute(args,BaiduMapView.DrivingRoute,true);
	    }
	    /**
         * 开始地铁路径规划通过LatLng
         * @param args
         */
        public void jsFunction_startTransitRouteByPoint(Object[] args) {
        	startBusRoute(args,BaiduMapView.BusRoute,true);
		    }
	    /**
         * 开始步行路径规划通过LatLng
         * @param args
         */
        public void jsFunction_startWalkingRouteByPoint(Object[] args) {
        	startRoute(args,BaiduMapView.WalkingRoute,true);
	    }
	    /**
         * 清除当前所有驾车路径搜索内容
         */
        public void jsFunction_clearDrivingRoute() {
        	// Each clear call passes exactly one kind constant to clearRoute.
        	gmapView.clearRoute(BaiduMapView.DrivingRoute);
	    }
	    /**
         * 清除当前所有公交路径搜索内容
         */
        public void jsFunction_clearTransitRoute() {
        	gmapView.clearRoute(BaiduMapView.BusRoute);
	    }
	    /**
         * 清除当前所有步行路径搜索内容
         */
        public void jsFunction_clearWalkingRoute() {
        	gmapView.clearRoute(BaiduMapView.WalkingRoute);
	    }
	    /**
         * 清除当前所有公交路线搜索内容
         */
        public void jsFunction_clearBusLineSearch() {
        	gmapView.clearRoute(BaiduMapView.BusLine);
	    }
	    /**
         * 清除当前所有城内搜索内容
         */
        public void jsFunction_clearPoiSearchInCity() {
        	gmapView.clearRoute(BaiduMapView.PoiSaerch);
	    }
	    /**
         * 清除当前所有周边搜索内容
         */
        public void jsFunction_clearPoiSearchNearby() {
        	gmapView.clearRoute(BaiduMapView.PoiSaerchNearby);
	    }

	    /**
	     * Expects an object with type, latitude and longitude. Empty or unparsable input returns
	     * null. A missing key is only logged: keys are read in order, so
	     * {"type":"gps","latitude":"39.9"} leaves longitude as "" and still reaches the view.
	     */
	    public Object jsFunction_coordinateConverter(Object[] args) {
	    	String jsonstr = Context.jsonToString(args[0]);
	    	JSONObject json_ = null;
	    	String type = "";
	    	String latitude ="";
	    	String longitude = "";
	    	if (jsonstr !=null&&jsonstr.length()>0) {
				try {
					json_ = new JSONObject(jsonstr);
				} catch (JSONException e) {
					Log.e(e.getMessage());
					return null;
				}
				try {
					type = json_.getString("type");
					latitude = json_.getString("latitude");
					longitude = json_.getString("longitude");
				} catch (JSONException e) {
					Log.e(e.getMessage());
					
				}
			}else {
				return null;
			}
	    	
			// The view's result is turned into text and wrapped as NativeJson for the script.
			String jsonResult = gmapView.coordinateConverter(latitude, longitude, type).toString();
			return new NativeJson(jsonResult.toString());
	    }
	    
	    /**
         * 开始公交路线检索
         * @param args
         */
        public void jsFunction_startBusLineSearch(Object[] args) {
        	// Only empty or malformed JSON stops the search. A missing city or name is logged, and
        	// the search starts with whatever was read, blanks included.
        	String jsonstr = Context.jsonToString(args[0]);
	    	JSONObject json_ = null;
	    	String city = "";
	    	String name = "";
	    	if (jsonstr !=null&&jsonstr.length()>0) {
				try {
					json_ = new JSONObject(jsonstr);
				} catch (JSONException e) {
					Log.e(e.getMessage());
					return ;
				}
				try {
					city = json_.getString("city");
					name = json_.getString("name");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
				gmapView.startSearchBusLine(city, name);
			}
	    }
	    /**
         * 城内搜索
         * @param args
         */
        public void jsFunction_startPoiSearchInCity(Object[] args) {
        	// As with the bus line search, a missing key is logged and the search still runs.
        	// pageIndex is parsed with 0 as the fallback argument, so "2" gives page 2 and an
        	// unread or non-numeric value falls back to 0.
        	String jsonstr = Context.jsonToString(args[0]);
	    	JSONObject json_ = null;
	    	String name = "";
	    	String city = "";
	    	String pageIndex = "";
	    	if (jsonstr !=null&&jsonstr.length()>0) {
				try {
					json_ = new JSONObject(jsonstr);
				} catch (JSONException e) {
					Log.e(e.getMessage());
					return ;
				}
				try {
					city = json_.getString("city");
					name = json_.getString("name");
					pageIndex = json_.getString("pageIndex");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
				gmapView.searchPoiByName(name, city,Utils.parseToInt(pageIndex, 0));
			}
	    }
	    
	    /**
         * 周边搜索
         * @param args
         */
        public void jsFunction_startPoiSearchNearby(Object[] args) {
        	// Unlike the other searches, any missing key here ends the call. radius and pageIndex
        	// become ints with 0 as the fallback, while latitude and longitude go to the view as
        	// text.
        	String jsonstr = Context.jsonToString(args[0]);
	    	JSONObject json_ = null;
	    	String name = "";
	    	String latitude = "";
	    	String longitude = "";
	    	String radius = "";
	    	String pageIndex = "";
	    	if (jsonstr !=null&&jsonstr.length()>0) {
				try {
					json_ = new JSONObject(jsonstr);
				} catch (JSONException e) {
					Log.e(e.getMessage());
					return ;
				}
				try {
					name = json_.getString("name");
					radius = json_.getString("radius");
					latitude = json_.getString("latitude");
					longitude = json_.getString("longitude");
					pageIndex = json_.getString("pageIndex");
				} catch (JSONException e) {
					Log.e(e.getMessage());
					return;
				}
				gmapView.searchPoinearbyByName(name, latitude, longitude,Utils.parseToInt(pageIndex, 0),Utils.parseToInt(radius, 0));
			}
	    	
	    }
	    
	    /**
         * 获取两点间距离
         * @param args
         * @return
         */
        public double jsFunction_getDistance(Object[] args) {
        	// Each argument is an object with latitude and longitude keys. Empty, malformed or
        	// incomplete input returns 0 without asking the view.
        	String oneLatLng = Context.jsonToString(args[0]);
        	String anotherLatLng =Context.jsonToString(args[1]);
	    	JSONObject oneJson_ = null;
	    	JSONObject anotherJson_ = null;
	    	String lat1 = "";
	    	String lng1 = "";
	    	String lat2 = "";
	    	String lng2 = "";
	    	if (oneLatLng !=null&&oneLatLng.length()>0&&anotherLatLng!=null&&anotherLatLng.length()>0) {
				try {
					oneJson_ = new JSONObject(oneLatLng);
					 anotherJson_ = new JSONObject(anotherLatLng);
				} catch (JSONException e) {
					Log.e(e.getMessage());
					return 0;
				}
				try {
					lat1 = oneJson_.getString("latitude");
					lng1 = oneJson_.getString("longitude");
					lat2 = anotherJson_.getString("latitude");
					lng2 = anotherJson_.getString("longitude");
				} catch (JSONException e) {
					Log.e(e.getMessage());
					return 0;
				}
			}else {
				return 0;
			}
	    	return gmapView.getDistance(lat1, lng1, lat2, lng2);
	    	
	    }

	    /**
	     * Reads start and end JSON from the first two arguments and, for every type except
	     * walking, a policy object from the third. Walking never touches args[2], so it can be
	     * called with two arguments.
	     */
	    private void startRoute(Object[] args,int type,boolean isPoint){
	    	String jsonStart = Context.jsonToString(args[0]);
	    	String jsonEnd = Context.jsonToString(args[1]);
	    	String policy = "";
	    	String jsonPolicy = "";
	    	if (type != BaiduMapView.WalkingRoute) {
	    		jsonPolicy = Context.jsonToString(args[2]);
	    	}
	    	// If either end is empty, the whole call does nothing.
	    	if (jsonStart != null&&jsonStart.length()>0 && jsonEnd != null&&jsonEnd.length()>0) {
				JSONObject jsonStart_ = null;
				JSONObject jsonEnd_ = null;
				JSONObject jsonPolicy_ = null;
				try {
					jsonStart_ = new JSONObject(jsonStart);
					jsonEnd_ = new JSONObject(jsonEnd);
				} catch (JSONException e) {
					Log.e(e.getMessage());
					return;
				}
				// an unparsable policy falls back to the default policy
				try {
					if (type != BaiduMapView.WalkingRoute) {
						jsonPolicy_ = new JSONObject(jsonPolicy);
					}
				} catch (JSONException e) {
					jsonPolicy_ = null;
				}
				
				String startName = "";
				String endName = "";
				String startCityName = "";
				String endCityName = "";
				
				LatLng start = null;
				LatLng end = null;
				
				String defaularPolicy = "";
				// Driving defaults to ECAR_DIS_FIRST and transit to EBUS_TRANSFER_FIRST; walking
				// keeps an empty policy.
				if (type == BaiduMapView.DrivingRoute) {
					defaularPolicy = "ECAR_DIS_FIRST";
				}else if (type == BaiduMapView.BusRoute) {
					defaularPolicy = "EBUS_TRANSFER_FIRST";
				}
				
				try {
					// Point mode reads latitude and longitude from each end, using 0.0 for text
					// that does not parse, and leaves all names and cities empty. Name mode reads
					// city and name from each end.
					if (isPoint) {
						String longitude = jsonStart_.getString("longitude");
						String latitude = jsonStart_.getString("latitude");
						String longitude2 = jsonEnd_.getString("longitude");
						String latitude2 = jsonEnd_.getString("latitude");
						start = new LatLng(Utils.parseToDouble(latitude, 0.0), Utils.parseToDouble(longitude, 0.0));
						end = new LatLng(Utils.parseToDouble(latitude2, 0.0), Utils.parseToDouble(longitude2, 0.0));
						startCityName = "";
					} else {
						startCityName = jsonStart_.getString("city");
						startName = jsonStart_.getString("name");
						endCityName = jsonEnd_.getString("city");
						endName = jsonEnd_.getString("name");
					}
					// A policy object with no policy key throws here, and the catch below restores
					// the same default.
					if(type != BaiduMapView.WalkingRoute && jsonPolicy_ != null){
						policy = jsonPolicy_.getString("policy");
					}else {
						policy = defaularPolicy;
					}
				} catch (JSONException e) {
					// The catch also handles missing start or end keys. In name mode, a start
					// without "name" leaves startName and both end fields as "", sets the default
					// policy, and the route is still started.
					if (type == BaiduMapView.DrivingRoute) {
						policy = "ECAR_DIS_FIRST";
					}else if (type == BaiduMapView.BusRoute) {
						policy = "EBUS_TRANSFER_FIRST";
					}else {
						policy = defaularPolicy;
					}
					Log.e(e.getMessage());
				} 
				// Runs even after a JSON error above, with whatever fields were read before it.
				gmapView.startRoute(type, startCityName, startName, endCityName, endName, policy, isPoint, start, end);
	    	}
	    }
	    
	    /**
	     * Transit takes one object: city with startName and endName, or in point mode city with
	     * startLatitude, startLongitude, endLatitude and endLongitude, plus an optional policy.
	     */
	    private void startBusRoute(Object[] args,int type,boolean isPoint){
	    	String jsonstr = Context.jsonToString(args[0]);
	    	JSONObject json_ = null;
	    	String policy = "";
	    	String cityName = "";
	    	String startName = "";
	    	String endName = "";
	    	String longitude = "";
	    	String latitude = "";
	    	String longitude2 = "";
	    	String latitude2 = "";
	    	LatLng start = null;
	    	LatLng end = null;
	    	if (jsonstr !=null&&jsonstr.length()>0) {
				try {
					json_ = new JSONObject(jsonstr);
				} catch (JSONException e) {
					Log.e(e.getMessage());
					return ;
				}
				try {
					if (isPoint) {
						cityName = json_.getString("city");
						longitude = json_.getString("startLongitude");
						latitude = json_.getString("startLatitude");
						longitude2 = json_.getString("endLongitude");
						latitude2 = json_.getString("endLatitude");
						start = new LatLng(Utils.parseToDouble(latitude, 0.0), Utils.parseToDouble(longitude, 0.0));
						end = new LatLng(Utils.parseToDouble(latitude2, 0.0), Utils.parseToDouble(longitude2, 0.0));
					} else {
						cityName = json_.getString("city");
						startName = json_.getString("startName");
						endName = json_.getString("endName");
					}
					
					// policy is read last, so a missing policy only swaps in EBUS_TRANSFER_FIRST.
					// A missing earlier key also skips this read and gets the same default.
					policy = json_.getString("policy");
				} catch (JSONException e) {
					Log.e(e.getMessage());
					policy = "EBUS_TRANSFER_FIRST";
				}
				// In point mode the end city is sent empty; in name mode both ends share the one
				// city.
				gmapView.startRoute(type, cityName, startName, isPoint ? "" : cityName, endName, policy, isPoint, start, end);
			}
	    }

        
        
        /**
         * Arguments are a JSON object whose src key gives the archive path and a callback
         * Function. The archive is unzipped and copied on a worker thread, then a Handler message
         * runs the SDK import and calls back with {"code":0} when at least one item was imported,
         * and {"code":-1} otherwise.
         */
        public void jsFunction_importOfflineData(Object[] args){
        	String initParam = Context.jsonToString(args[0]);
        	final Function callBackFun = JSUtil.getParamFunction(args, 1);
        	JSONObject jsonparam_ = null;
        	try {
				jsonparam_ = new JSONObject(initParam);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			try {
				// src and destsrc are instance fields so the worker thread and the handler below
				// can read them. A missing src key leaves the field with its previous value.
				src = jsonparam_.getString("src");
			} catch (JSONException e) {
			} 
			// src is resolved against the page that is active at call time, and that page's script
			// engine later runs the callback.
			final HtmlPage page = ((WinManagerModule) EventManager.getInstance()
					.getModule(Module.MODULE_WINMANAGER)).getActiveWindow().getActivePage();
        	src = Utils.getUrlPath(page.appid_, src, page.pageLocation_, page.pushidentifier_, page.pWindow_);

			// Scratch folder that the archive is unpacked into. It is emptied before unzipping and
			// deleted after the import.
			destsrc = Global.getmSdCardPath()+"/BaiduMapSDK0/";
        	
			// A Handler built with no arguments is bound to the calling thread's Looper, so the
			// import and the callback run on that thread, not on the worker.
			final Handler mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1000:
						MKOfflineMap map = new MKOfflineMap();
						map.init(new MKOfflineMapListener() {
							
							@Override
							public void onGetOfflineMapState(int arg0, int arg1) {
								
							}
						});
						// The return value counts the imported items: zero or less maps to code
						// -1, and anything positive maps to code 0.
						int importnum = map.importOfflineData();
						final JScript js_ = page.js_;
						retInfo = new JSONObject();
						int ret = -1;
						if (importnum <= 0) {
							ret = -1;
						} else {
							ret = 0;
						}
						try {
							retInfo.put("code", ret);
						} catch (JSONException e) {
							Log.e(e.getMessage());
						}
						
						NativeJson result = new NativeJson(retInfo.toString());
						js_.callJSFunction(callBackFun,
								new Object[] { result });
						// The scratch folder is removed only after the callback has been invoked.
						FileUtils.deleteFolder(new File(destsrc));
						break;
					default:
						break;
					}

				};
			};
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						// Emptying the folder first keeps files from an earlier import out of this
						// one. An unzip failure is only logged, and the copy and the handler
						// message still go ahead.
						FileUtils.deleteFolder(new File(destsrc));
						FileUtils.UnzipAllFiles(src, destsrc);
					} catch (Exception e) {
						Log.e(e.getMessage());
					}

					String sdkVersion = Global.getGlobal().getSdkVersion();
					// The SDK version string picks where the unpacked map data is copied: a
					// version starting with "5." uses the app's files folder under Android/data,
					// and any other uses a folder at the SD card root.
					if(sdkVersion!=null && sdkVersion.startsWith("5.")){
						FileUtils.copyAllDirectory(Global.getmSdCardPath()+"/BaiduMapSDK0/BaiduMap/", Global.getmSdCardPath()+"/Android/data/"+AppConstant.getProjectPackage(GaeaMain.getContext())+"/files/BaiduMapSDK", GaeaMain.getContext());
					}else{
						FileUtils.copyAllDirectory(Global.getmSdCardPath()+"/BaiduMapSDK0/BaiduMap/", Global.getmSdCardPath()+"/BaiduMapSDK", GaeaMain.getContext());
					}
					
					// The handler is signalled only after the copy returns, so the import sees the
					// copied files.
					mHandler.sendEmptyMessage(1000);
				}
			}).start();
        	
        }
        String destsrc="";
		String src ="";

        /**
         * Takes the center of the map's current visible bounds rather than a stored value, and
         * writes it back into the view's center fields so jsGet_centerlatitude and
         * jsGet_centerlongitude match. Returns {latitude, longitude}, or null if the JSON cannot
         * be built.
         */
        public Object jsFunction_getCenter(Object[] args){
        	JSONObject retInfo = new JSONObject();
        	
        		try {
        			LatLng latlng = gmapView.mapView.getMap().getMapStatus().bound.getCenter();
					gmapView.centerLatitude = latlng.latitude;
					gmapView.centerLongitude = latlng.longitude;
					retInfo.put("latitude", gmapView.centerLatitude);
		        	retInfo.put("longitude", gmapView.centerLongitude);
				} catch (JSONException e) {
					Log.e(e.getMessage());
					return null;
				}
        	
        	NativeJson info = new NativeJson(retInfo.toString());
        	return info;
        }
        
        public Object jsFunction_getBounds(Object[] args) {
        	// Returns the visible rectangle's northeast and southwest corners as four flat keys.
        	LatLngBounds bounds = gmapView.mBaiduMap.getMapStatus().bound;
        	
        	JSONObject extra = new JSONObject();
        	
	    		try {
	    			extra.put("northeastLongitude", bounds.northeast.longitude);
					extra.put("northeastLatitude", bounds.northeast.latitude);
					extra.put("southwestLongitude", bounds.southwest.longitude);
					extra.put("southwestLatitude", bounds.southwest.latitude);
	    		} catch (JSONException e) {
	    			Log.e(e.getMessage());
	    			return null;
				}
	    	
	    	return new NativeJson(extra.toString());
        }
        /**********************标点聚合管理*************************/
        public boolean jsFunction_addClusterMark(Object [] args) {
        	// Takes one object: latitude and longitude as required decimal text, an optional icon,
        	// and an optional data string that holds a JSON object. Returns false for a wrong
        	// argument count or a missing coordinate key.
        	boolean success = false;
        	if (args.length==1) {
            	String jsondata = Context.jsonToString(args[0]);
            	String latitude = "";
            	String longitude = "";
            	String iconMarker = null;
            	JSONObject jsonData = null;
            	try {
            		JSONObject json = new JSONObject(jsondata);
            		latitude = json.getString("latitude");
            		longitude = json.getString("longitude");
            		try {
            			iconMarker = json.getString("icon");
            		} catch (JSONException e1) {
            			iconMarker = null;
            		}
            		double lat = Double.parseDouble(latitude);
            		double log = Double.parseDouble(longitude);
            		LatLng latlng = new LatLng(lat, log);
            		
            		String data = null;
            		try {
            			data = json.getString("data");
            		} catch (JSONException e) {
            			Log.e(e.getMessage());
            			data = null;
            		}
            		
                	if (data != null&&data.length()>0) {
            			jsonData = new JSONObject(data);
            		}
                	BaiduMapView.MyItem myItem = null;
                	// The fullest constructor that applies is chosen: data with icon, then icon
                	// only, then position only. A parsed empty object still prints as "{}", so any
                	// data object takes the first branch, even with a null icon.
                	if (jsonData != null&&jsonData.toString().length()>0) {
                		myItem = gmapView.new MyItem(latlng,iconMarker,jsonData);
                	}else if (iconMarker != null&&iconMarker.length()>0) {
                		myItem = gmapView.new MyItem(latlng,iconMarker);
                	}else {
                		myItem = gmapView.new MyItem(latlng);
                	}
            		
                	// cluster() is called after each change so that the grouping is recomputed
                	// with the new item.
                	gmapView.mClusterManager.addItem(myItem);
                	gmapView.mClusterManager.cluster();
                	
                	success = true;
				} catch (JSONException e) {
				}
            	
        	}
        	return success;
        }
        public boolean jsFunction_addClusterMarks(Object[] args) {
        	// Uses the same per-item parsing as addClusterMark, but collects all the items first
        	// and adds them with one addItems and one cluster(). An empty array returns false, and
        	// any bad element ends the call before anything is added.
        	boolean success = false;
        	if (args.length==1) {
        		try {
        			NativeArray arr = (NativeArray) args[0];
        			int len = arr.getLength();
                	if (len <= 0) {return false;}
                	
                	List<BaiduMapView.MyItem> list = new ArrayList<BaiduMapView.MyItem>();
                	
                	for (int i = 0; i < len; i++) {
                		String jsondata = Context.jsonToString(arr.get(i));
                		JSONObject json = new JSONObject(jsondata);
                    	String latitude = "";
                    	String longitude = "";
                    	String iconMarker = "";
                    	JSONObject jsonData = null;
                    	
                		latitude = json.getString("latitude");
                		longitude = json.getString("longitude");
                		try {
                			iconMarker = json.getString("icon");
                		} catch (Exception e1) {
                			Log.e(e1.getMessage());
                			// Here a missing icon becomes "" rather than null, and both skip the
                			// icon-only constructor.
                			iconMarker = "";
                		}
                		double lat = Double.parseDouble(latitude);
                		double log = Double.parseDouble(longitude);
                		LatLng latlng = new LatLng(lat, log);
                		
                		String data = null;
                		try {
                			data = json.getString("data");
                		} catch (JSONException e) {
                			Log.e(e.getMessage());
                			data = null;
                		}
                		
                    	if (data != null&&data.length()>0) {
                			jsonData = new JSONObject(data);
                		}
                    	BaiduMapView.MyItem myItem = null;
                    	if (jsonData != null&&jsonData.toString().length()>0) {
                    		myItem = gmapView.new MyItem(latlng,iconMarker,jsonData);
                    	}else if (iconMarker != null&&iconMarker.length()>0) {
                    		myItem = gmapView.new MyItem(latlng,iconMarker);
                    	}else {
                    		myItem = gmapView.new MyItem(latlng);
                    	}
                    	list.add(myItem);
					}
                	
                	gmapView.mClusterManager.addItems(list);
                	gmapView.mClusterManager.cluster();
                	
                	success = true;
				} catch (Exception e) {
					
				}
        			
        	}
        	return success;
        }
        public boolean jsFunction_clearClusterMarks() {
        	// Returns what clearItems reports, after re-clustering on the emptied set.
        	boolean result = gmapView.mClusterManager.clearItems();
        	gmapView.mClusterManager.cluster();
        	return result;
        }

        @Override
        public String getClassName() {
            return "JSBaidumapValue";
        }

        public String jsGet_objName() {
            return "baidumap";
        }

}
