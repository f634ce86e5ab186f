/*
 * Embeds a Baidu MapView in an HTML page element: it turns the element's attributes and child
 * elements into marker records, keeps the native map laid over the element's on-screen rectangle
 * as the page paints, and forwards map events to named script handlers. The constructor reads
 * attributes, setParent builds gmapInfoList and the first MarkerOptions, the host then calls
 * setMapView and init, and the first visible paint runs onMaploaded once to set zoom, centre,
 * location tracking and listeners. refresh rebuilds every overlay from gmapInfoList, lineMarInfo
 * and the route and POI overlays. Name searches are queued in searchGmapInfoList and run one after
 * another through startSearch and keepOnSearch, because they all share one PoiSearch whose
 * listener each request replaces. Much of the map work is posted to Utils.openPageHander instead
 * of being run inline.
 */
package com.welmerex.gaea.client.html.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.BusLineOverlay;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.BusLineSearchOption;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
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
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.welmerex.clustering.Cluster;
import com.welmerex.clustering.ClusterItem;
import com.welmerex.clustering.ClusterManager;
import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.base.GmapApiMan;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.GMapActivity;
import com.welmerex.gaea.client.html.activity.GMapActivity.GmapInfo;
import com.welmerex.gaea.client.html.css.CSSTable;
import com.welmerex.gaea.client.html.js.JSAddrInfo;
import com.welmerex.gaea.client.html.js.JSMapMark;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.util.location.GeoPoint;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJson;

public class BaiduMapView extends View {

	/**
	 * Overlay kinds for startRoute and clearRoute; clearRoute switches on the literal values 0 to
	 * 5, so these must keep those values to stay in step with it.
	 */
	public static int DrivingRoute = 0;
	public static int WalkingRoute = 1;
	public static int BusRoute = 2;
	public static int BusLine = 3;
	public static int PoiSaerch = 4;
	public static int PoiSaerchNearby = 5;// 周边搜索

	private Context mContext;
	public MapView mapView;
	private ImageButton btn;
	private TextView title;
	private TextView description;
	private InfoWindow mInfoWindow;
	private android.view.View popView;

	public BaiduMap mBaiduMap;
	public HtmlPage pPage;

	
	private boolean traffic;// 交通路况
	private boolean isshowcenterpoint; // 是否在中心点显示一个marker

	/**
	 * Script function names taken from attributes; an empty string means no handler, and every
	 * callback checks for a non-empty name before calling the script.
	 */
	private String onload;
	private String onMapClick;
	private String onmarkclick;
	private String onclusterclick;// 点击聚簇
	private String onclusteritemclick;//点击散列点
	private String onlongclick;
	private String onpoiclick;
	private String ondoubleclick;
	private String ondragend;
	private String onmapdrag;

	/**
	 * Script callbacks set through the setters below; null means no callback. On success they get
	 * (result, 0), and on failure (null, -1).
	 */
	private Function onAddMarkResult;
	private Function onGetAddrResult;
	private Function onGetGeoResult;
	private Function onAddGeoMarkResult;
	private Function onReverseGeocode;
	/**
	 * Passed to LocationClientOption.setCoorType when the location client starts in onMaploaded.
	 */
	private String centerCoorType;// 设置默认定位中心点坐标类型，默认bd09ll
	/**
	 * When false, the location listener unregisters and stops the client after its first fix.
	 */
	private boolean islocation;// 用来控制是否定位
	private String centerpointicon;// 自定义中心点icon图标
	/**
	 * Centre icon used when centerpointicon is empty; loaded in setParent.
	 */
	BitmapDescriptor centerpointiconmarker;

	/**
	 * -1 is mapped to zoom level 14 in onMaploaded; any other value is used as given.
	 */
	public int zoom = 13;
	public boolean zoomControl = true;
	/**
	 * True once a centre comes from the attribute or from setMapCenter; this skips the location
	 * client in onMaploaded and the recentre on the first location fix.
	 */
	private boolean setCenter = false;
	// 中心点经纬度--
	public double centerLongitude = -1;
	/**
	 * -1 means no centre was given; setPropertiesFromAttributes sets setCenter only when neither
	 * value is -1.
	 */
	public double centerLatitude = -1;

	/**
	 * Filled in by MyLocationListenner; startRoute and the info-window navigation refuse to run
	 * while it is null.
	 */
	public Location currentLocation;
	/**
	 * Marker records. The index of a record here is the zIndex of its marker, which onMarkClick
	 * and onMarkerDragEnd read back to find the record, so the markers must be rebuilt by refresh
	 * after any insert or removal.
	 */
	public ArrayList<GmapInfo> gmapInfoList;
	/**
	 * Scratch list reused by refreshCustomLine, refreshCustompolygon and the clear methods.
	 */
	public ArrayList<GmapInfo> markPointList = new ArrayList<GmapInfo>();
	/**
	 * clipRect_ is the visible area of the nearest scrolling or block ancestor (see
	 * getParentRect); coveredRect_ is the part of this element inside it, where the native map is
	 * placed.
	 */
	private Rect_ clipRect_;
	private Rect_ coveredRect_;
	/**
	 * Default marker icon, used for records that have no imgPath.
	 */
	BitmapDescriptor marker;
	public boolean isSatellite = false;
	/**
	 * Index into gmapInfoList of the last clicked marker; -1 when none, and refresh resets it to
	 * -1 when the list is empty.
	 */
	public int selectedIndex = -1;

	/**
	 * searchGmapInfoList is a FIFO queue of pending name searches that have not yet been sent;
	 * catchBitmap is a snapshot painted in place of the native map while it is hidden, and paint
	 * also uses its presence to choose a branch.
	 */
	public ClusterManager<MyItem> mClusterManager;
	public ArrayList<GmapInfo> searchGmapInfoList;
	private Bitmap catchBitmap;

	/**
	 * Returns the most recently constructed instance, since each constructor overwrites the static
	 * field.
	 */
	public static BaiduMapView getInstance() {
		return instance;
	}

	private static BaiduMapView instance = null;

	/**
	 * Default line and polygon styles. setParent and getPreferredSpan replace them from CSS, and
	 * drawLine and drawPolygon use them as fallbacks for per-line CSS. Opacities run from 0 to 1
	 * and are scaled by 255 into alpha.
	 */
	private int line_color = Color.parseColor("#800080");
	private int line_width = 2;
	private int polygon_line_color = Color.parseColor("#800080");
	private int polygon_background_color = Color.TRANSPARENT;
	private float polygon_line_opacity = 1f;
	private float line_opacity = 1f;
	private float polygon_background_opacity = 0;// 不可见
	private int polygon_line_size = 2;

	/**
	 * MarkerOptions built from gmapInfoList. refresh clears and rebuilds it; destroy and dispose
	 * set it to null, which the runnable posted by onMaploaded checks before doing anything.
	 */
	private ArrayList<MarkerOptions> mGeoList = new ArrayList<MarkerOptions>();
	private int fontColor = UIbase.COLOR_Black;

	/**
	 * The size starts at (-1, -1) until getPreferredSpan computes it; attributes are read at the
	 * end, once the rects exist.
	 */
	public BaiduMapView(Element element) {
		super(element);
		size = new Size(-1, -1);
		instance = this;
		clipRect_ = new Rect_();
		this.coveredRect_ = new Rect_();
		this.catchBitmap = null;
		this.getCurrentMapCount = 0;
		this.isHideWindow_ = false;
		this.viewRc = new Rect_();
		setPropertiesFromAttributes();
	}

	/**
	 * Reads handler names, flags, zoom and centre from the element's attributes; every read has a
	 * default, so attributes that are left out keep the field defaults.
	 */
	private void setPropertiesFromAttributes() {
		AttributeSet attr = getAttributes();
		onload = attr.getAttribute_Str(317, "");
		onMapClick = attr.getAttribute_Str(219, "");
		onmarkclick = attr.getAttribute_Str(855, "");
		onclusterclick = attr.getAttribute_Str(856, "");
		onclusteritemclick = attr.getAttribute_Str(857, "");

		onlongclick = attr.getAttribute_Str(607, "");
		onpoiclick = attr.getAttribute_Str(804, "");
		ondoubleclick = attr.getAttribute_Str(805, "");
		ondragend = attr.getAttribute_Str(810, "");
		onmapdrag = attr.getAttribute_Str(820, "");
		String mapType = attr.getAttribute_Str(733, "normal");
		this.id_ = attr.getAttribute_Str(228, "");
		// Overwrites the shared GmapApiMan key for every map; when the attribute is absent, the
		// current key is passed as the default and stays unchanged.
		GmapApiMan.mStrKey = attr.getAttribute_Str(739, GmapApiMan.mStrKey);
		this.name_ = attr.getAttribute_Str(200, "");
		this.centerCoorType = attr.getAttribute_Str(802, "bd09ll");
		this.traffic = attr.getAttribute_Bool(801, false);
		this.islocation = attr.getAttribute_Bool(854, true);
		this.isshowcenterpoint = attr.getAttribute_Bool(818, false);
		this.zoom = attr.getAttribute_Int(734, zoom);
		this.centerpointicon = attr.getAttribute_Str(819, "");
		this.zoomControl = attr.getAttribute_Bool(867, zoomControl);

		// Only "satellite", in any letter case, selects satellite; any other value keeps the
		// normal map.
		if (mapType.equalsIgnoreCase("satellite")) {
			isSatellite = true;
		}
		// The centre is "longitude,latitude": "116.40,39.91" gives centerLongitude 116.40 and
		// centerLatitude 39.91. If the second part fails to parse, the longitude is already set
		// but the latitude stays -1 and setCenter stays false.
		String center = attr.getAttribute_Str(738, "");
		if (center.length() > 0) {
			String[] centerParts = center.split(",");
			if (centerParts.length == 2) {
				try {
					this.centerLongitude = Double.parseDouble(centerParts[0]);
					this.centerLatitude = Double.parseDouble(centerParts[1]);
					if(this.centerLongitude != -1 && this.centerLatitude != -1) {
						setSetCenter(true);
					}
				} catch (NumberFormatException e) {
				}
			}
		}
	}

	/**
	 * 子类重写此方法时最后要调用super.
	 */
	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
		mContext = context;

		// Marks the owning page so it uses GMapActivity, and sets the global map type to Baidu for
		// all pages.
		getPage().initActivityClass = GMapActivity.class;
		HtmlPage.mapType = HtmlPage.MapType.BaiduMap;

		// 这里，把BaiduMapView也添加到WinManagerModule的窗口组件集合中，是为了控制当窗口切换的时候，地图同时也会被隐藏。
		((WinManagerModule) (EventManager.getInstance()).getModule(Module.MODULE_WINMANAGER)).putGmapView(this);
		pPage = getPage();
		// Registers this map with its page; pPage is kept for the page comparisons in isNeedHide.
		pPage.getBaidumapList().add(this);
		// 当地图存在时，要隐藏栏目和窗口
		pPage.hasWebview = true;
		// Walks every ancestor, not just the nearest, and flags each PageView as holding a system
		// view.
		View view = getParent();
		while (view != null) {
			if (view instanceof PageView) {
				((PageView) view).hasSystemView = true;
			}
			view = view.getParent();
		}
		// Both icons load here, so setParent must run before refresh or onMapDraged use marker and
		// centerpointiconmarker.
		marker = BitmapDescriptorFactory.fromResource(R.drawable.exmobi_map_marker);
		centerpointiconmarker = BitmapDescriptorFactory.fromResource(R.drawable.exmobi_map_centerpointiconmarker);
		// Reuses and empties the lists if setParent runs again, so children are not added twice.
		if (gmapInfoList == null) {
			gmapInfoList = new ArrayList<GmapInfo>();
		} else {
			gmapInfoList.clear();
		}

		if (searchGmapInfoList == null) {
			searchGmapInfoList = new ArrayList<GmapInfo>();
		} else {
			searchGmapInfoList.clear();
		}
		// 遍历子元素。
		int cCount = pElement_.getElementCount();
		if (cCount <= 0) {
			return;
		}
		for (int i = 0; i < cCount; i++) {
			GmapInfo gInfo = new GmapInfo();
			Element f = pElement_.getElement(i);
			gInfo.id = f.attributes_.getAttribute_Str(228, "");
			// The default "bd09ll" makes coordinateConverter_ return null, so those coordinates
			// are kept as written; only wgs84 and gcj02 are converted.
			gInfo.coortype = f.attributes_.getAttribute_Str(791, "bd09ll");
			// A parse failure skips the rest of this block, so neither conversion nor the second
			// assignment happens for that child.
			try {
				gInfo.longitude = Double.parseDouble(f.attributes_.getAttribute_Str(735, "-1"));
				gInfo.latitude = Double.parseDouble(f.attributes_.getAttribute_Str(736, "-1"));
				LatLng p_convert = coordinateConverter_(gInfo.latitude, gInfo.longitude, gInfo.coortype);
				if (p_convert != null) {
					gInfo.latitude = p_convert.latitude;
					gInfo.longitude = p_convert.longitude;
				}
			} catch (NumberFormatException e) {
			}
			gInfo.city = f.attributes_.getAttribute_Str(763, "");
			gInfo.storeName = f.attributes_.getAttribute_Str(200, "");
			gInfo.description = f.attributes_.getAttribute_Str(737, "");
			gInfo.imgPath = f.attributes_.getAttribute_Str(258, "");
			gInfo.tipIcon = f.attributes_.getAttribute_Str(773, "");
			gInfo.href = f.attributes_.getAttribute_Str(774, "");
			gInfo.markhref = f.attributes_.getAttribute_Str(216, "");
			gInfo.isdrag = f.attributes_.getAttribute_Bool(809, false);
			// A child with both coordinates other than -1 becomes a marker; one without them but
			// with a name and a city is queued for a POI search and added once the search returns;
			// any other child is dropped.
			if (gInfo.latitude != -1 && gInfo.longitude != -1) {
				gmapInfoList.add(gInfo);
			} else if (gInfo.storeName.length() > 0 && gInfo.city.length() > 0) {
				addSearch(gInfo);
			}
		}
		// Builds the first markers. Any negative latitude or longitude is skipped, not only -1,
		// and records whose isshow is false get no marker.
		for (int i = 0; i < gmapInfoList.size(); i++) {
			GmapInfo info = gmapInfoList.get(i);
			if (!info.isshow) {
				continue;
			}
			if (info.latitude < 0 || info.longitude < 0) {
				continue;
			}
			LatLng p = new LatLng(info.latitude, info.longitude);
			BitmapDescriptor fixedMarker = null;
			// A custom image is loaded from its file path; if loading throws, fixedMarker is null
			// and the record gets no marker instead of falling back to the default.
			if (info.imgPath != null && info.imgPath.length() > 0) {
				try {
					String filepath = FileUtils.getFilePath(info.imgPath);
					fixedMarker = BitmapDescriptorFactory.fromPath(filepath);
				} catch (Exception e) {
					fixedMarker = null;
				}
			} else {
				fixedMarker = marker;
			}
			if (fixedMarker == null) {
				continue;
			}
			MarkerOptions overlayItemm = new MarkerOptions();
			overlayItemm.position(p);
			overlayItemm.draggable(info.isdrag);
			overlayItemm.icon(fixedMarker);
			// zIndex carries the record's list index; see gmapInfoList.
			overlayItemm.zIndex(i);
			mGeoList.add(overlayItemm);
		}
		// Reads line and polygon styles from CSS. A colour of 0 forces its opacity to 0, so a
		// polygon background that resolves to 0 gets fill alpha (int)(0 * 255) = 0.
		line_color = cssTable_.getlineColor(line_color);
		line_width = cssTable_.getlineWidth(2);
		polygon_line_color = cssTable_.getpolygonlineColor(polygon_line_color);
		polygon_background_color = cssTable_.getpolygonBglineColor(polygon_background_color);
		polygon_line_opacity = cssTable_.getpolygonLineBackgroundColorOpacity(1f);
		polygon_background_opacity = cssTable_.getpolygonBackgroundColorOpacity(0f);
		if (polygon_line_color == 0) {
			polygon_line_opacity = 0;
		}
		if (polygon_background_color == 0) {
			polygon_background_opacity = 0;
		}
		polygon_line_size = cssTable_.getpolygonlineWidth(2);
	}

	/**
	 * flag = 0 横向 flag = 1 纵向
	 */
	@Override
	public int getPreferredSpan(int axis, Context context) {
		int screenHeight = 0;
		int screenWidth = 0;
		switch (axis) {
		case Base.X_AXIS:
			screenWidth = cssTable_.getStyleWidth(Global.getGlobal().screenAllWidth_, -1);
			if (screenWidth > 0) {
				size.width_ = screenWidth;
			} else {
				size.width_ = Global.getGlobal().screenAllWidth_;
				// Skips one PageView level to reach the BodyView, whose padding is taken off.
				View block = getParent();
				if (block instanceof PageView) {
					block = block.getParent();
				}
				if (block != null && block instanceof BodyView) {
					BodyView body = (BodyView) block;
					size.width_ -= (body.viewPadding.leftPadding + body.viewPadding.rightPadding);
				}
			}
			// The X-axis pass also re-reads the line and polygon styles, so CSS changes reach them
			// on every layout.
			line_color = cssTable_.getlineColor(line_color);
			line_width = cssTable_.getlineWidth(2);
			polygon_line_color = cssTable_.getpolygonlineColor(polygon_line_color);
			polygon_background_color = cssTable_.getpolygonBglineColor(polygon_background_color);
			polygon_line_opacity = cssTable_.getpolygonLineBackgroundColorOpacity(1f);
			polygon_background_opacity = cssTable_.getpolygonBackgroundColorOpacity(0f);
			if (polygon_line_color == 0) {
				polygon_line_opacity = 0;
			}
			if (polygon_background_color == 0) {
				polygon_background_opacity = 0;
			}
			polygon_line_size = cssTable_.getpolygonlineWidth(2);
			return size.width_;
		case Base.Y_AXIS:
			// The -1 default means no CSS height; any positive value is used as is.
			screenHeight = cssTable_.getStyleHeight(0, -1);
			if (screenHeight > 0) {
				size.height_ = screenHeight;
			} else {
				size.height_ = getBodyVisibleSize(false);
				View block = getParent();
				if (block instanceof PageView) {
					block = block.getParent();
				}
				if (block != null && block instanceof BodyView) {
					BodyView body = (BodyView) block;
					size.height_ -= (body.viewPadding.topPadding + body.viewPadding.bottomPadding);
				}
			}
			return size.height_;
		}
		return 0;
	}

	@Override
	public void setSize(int viewX, int viewY, int parentWidth, int parentHeight, Context context) {
		super.setSize(viewX, viewY, parentWidth, parentHeight, context);
	}

	/**
	 * Must be called before init, paint or the gesture setters, all of which use mapView,
	 * mBaiduMap or mUiSettings. The cluster manager starts out as the map's status and
	 * marker-click listener, but any route or POI overlay shown later replaces the marker-click
	 * listener.
	 */
	public void setMapView(MapView map, BaiduMap mBaiduMap) {
		this.mapView = map;
		this.mBaiduMap = mBaiduMap;
		//设置地图的属性
		mUiSettings = mBaiduMap.getUiSettings();
		mUiSettings.setAllGesturesEnabled(true);// 设置是否允许所有手势操作

		mClusterManager = new ClusterManager<MyItem>(GaeaMain.getContext(), mBaiduMap);
		mClusterManager.mapview = this;

		mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
		mBaiduMap.setOnMarkerClickListener(mClusterManager);
		// Sends the script the cluster centre as strings, the item count, and an items array with
		// each item's position and its attached JSON.
		mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MyItem>() {

			@Override
			public boolean onClusterClick(Cluster<MyItem> cluster) {

				// 处理Cluster的点击事件

				if (onclusterclick != null && onclusterclick.length() > 0) {
					JSONObject json = new JSONObject();
					try {
						json.put("latitude", String.valueOf(cluster.getPosition().latitude));
						json.put("longitude", String.valueOf(cluster.getPosition().longitude));
						json.put("size", cluster.getItems().size());
						Collection<MyItem> items = cluster.getItems();
						if (items != null && items.size() > 0) {
							JSONArray array = new JSONArray();
							Iterator<MyItem> iterator = items.iterator();
							while (iterator.hasNext()) {
								MyItem item = iterator.next();
								if (item != null) {
									JSONObject jsonobj = new JSONObject();
									JSONObject m_jsonObject = item.jsonObject;
									jsonobj.put("latitude", String.valueOf(item.getPosition().latitude));
									jsonobj.put("longitude", String.valueOf(item.getPosition().longitude));
									jsonobj.put("data", m_jsonObject);
									array.put(jsonobj);
								}
							}
							json.put("items", array);
						}

					} catch (JSONException e) {
					}

					getPage().js_.callJSFunction(onclusterclick, new Object[] { new NativeJson(json.toString()) });
				}

				return false;
			}
		});
		mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MyItem>() {

	        @Override
	        public boolean onClusterItemClick(MyItem item){

				// Item clicks send numeric coordinates, and include data only when the item's JSON
				// is non-empty.
				if (onclusteritemclick != null && onclusteritemclick.length() > 0) {
					JSONObject json = new JSONObject();
					try {
						if (item.jsonObject != null && item.jsonObject.length() > 0) {
							json.put("data", item.jsonObject);
						}
						json.put("latitude", item.getPosition().latitude);
						json.put("longitude", item.getPosition().longitude);
					} catch (JSONException e) {
					}

					getPage().js_.callJSFunction(onclusteritemclick, new Object[] { new NativeJson(json.toString()) });
				}

	            return false;
	        }
	    });


	}

	/**
	 * Inflates the popup layout, then either hides the map when getDisplay returns 1, or runs
	 * onMaploaded unless the parent PageView is not yet shown, in which case paint runs it later.
	 */
	public void init(Context context) {
		popView = ((Activity) context).getLayoutInflater().inflate(R.layout.exmobi_gmap_popview, null);
		title = (TextView) popView.findViewById(R.id.exmobi_map_pop_title);
		btn = (ImageButton) popView.findViewById(R.id.exmobi_navigation_btn);
		description = (TextView) popView.findViewById(R.id.exmobi_map_pop_description);
		View view = getParent();
		if (cssTable_.getDisplay(0) == 1) {
			this.mapView.setVisibility(android.view.View.GONE);
		} else {
			if(view instanceof PageView && !((PageView)view).isPageShow()) {
				return;
			}
			onMaploaded();
		}
	}

	private boolean isHideWindow_;

	/**
	 * Always false without a snapshot, because there would be nothing to draw in place of the map;
	 * otherwise true for a "main" group with a non-zero status, or for any group that is
	 * animating.
	 */
	private boolean isHideHtmlGroupMapView(HtmlGroup topgroup1) {
		if (catchBitmap == null) {
			return false;
		}
		if ((topgroup1.getStatus() != 0 && topgroup1.groupName.length() > 0 && topgroup1.groupName.equals("main")) || topgroup1.showAnimation) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void getCurrentMap() {
		if (this.mapView != null) {
			if (getCurrentMapCount == 0) {
				getCurrentMapCount++;
			}
		}
	}

	/**
	 * Finds the nearest ancestor whose tag type is in the listed set and copies its visible rect
	 * into clipRect_. Tag type 3 is cast to BodyView and gives its scroll rect; the others give a
	 * ScrollView scroll rect or a BlockView block rect. If no ancestor matches, clipRect_ keeps
	 * its old value.
	 */
	private void getParentRect() {
		// 通过parent的Rect来确定裁剪区域
		View parentView = this.getParent();
		while (parentView != null) {
			int tagType = parentView.getTagType();
			if (tagType == 3 || tagType == 14 || tagType == 15 || tagType == 22 || tagType == 23 || tagType == 32) {
				if (tagType == 3) {
					BodyView body = (BodyView) parentView;
					clipRect_.copy(body.getScrollRect());
				} else {
					if (parentView instanceof ScrollView) {
						ScrollView sview = (ScrollView) parentView;
						clipRect_.copy(sview.scrollRect_);
					} else {
						BlockView block = (BlockView) parentView;
						clipRect_.copy(block.blockRect_);
					}
				}
				break;
			} else {
				parentView = parentView.getParent();
				continue;
			}
		}
	}

	@Override
	public void paint(Graphic g, Rect_ rc, Context context, EventObj.DrawViewEvent event) {
		this.viewRc.copy(rc);
		if(this.mapView==null || Utils.isBaiduEmptyJar()){
			return;
		}
		onMaploaded();
		// The first paint shows the native map and allocates a quarter-size bitmap (1080 x 800
		// gives 270 x 200). If that runs out of memory, catchBitmap stays null, and the condition
		// below then always takes the live-map branch.
		if (!isInitial_) {
			showWindow();
			if (catchBitmap == null) {
				try {
					catchBitmap = Bitmap.createBitmap(rc.width_ / 4, rc.height_ / 4, Bitmap.Config.ARGB_8888);
				} catch (OutOfMemoryError e) {
					Log.e(e.getMessage());
				}
			}
			isInitial_ = true;
			getCurrentMapCount = 0;
		}
		getParentRect();
		HtmlPage page = getPage();
		WinManagerModule winManager = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		Window window = winManager.getActiveWindow();
		HtmlPage toppage = window.getActivePage();
		if (!(toppage instanceof HtmlGroup)) {
			boolean isPageactive = page.isPageactive;
		}

		// The live map is shown unless a soft keyboard, dialog, context menu, page switch or top
		// background page is present; in those cases the native view is hidden and the snapshot is
		// drawn in its place. Without a snapshot the live branch is taken anyway.
		if ((!getPage().softInputShow && !isHasDialogShow() && page.currentShowContextMenu == null && !event.isPageSwitch && !page.isTopbgPage) || (catchBitmap == null)) {
			// 判断是否需要隐藏底图。
			HtmlPage activePage = getPage().pWindow_.getActivePage();

			// Another non-popup page is in front, so the native map is left as it is.
			if (activePage != null && activePage != getPage() && !activePage.isPopPage_) {
				return;
			}

			if (this.mapView.getVisibility() == android.view.View.GONE || this.mapView.getVisibility() == android.view.View.INVISIBLE) {
				this.showWindow();
			}

			if (this.isHideWindow_ && getPage().currentShowContextMenu == null) {
				this.showWindow();
			}

			if (((getPage().getScreenView() != null && mapView != null))) {
				Rect_ clipRect = new Rect_(clipRect_);

				// Clips one edge only. With rc.y = 50, height 400 and clip.y = 100, the covered
				// rect starts at 100 with height 350. With clip.y = 0, clip height 600 and rc.y =
				// 300, height 400, the height becomes 300.
				if (rc.y_ < clipRect.y_) {

					coveredRect_.copy(rc);

					coveredRect_.height_ = rc.y_ + rc.height_ - clipRect.y_;
					coveredRect_.y_ = clipRect.y_;
				} else if (rc.y_ + rc.height_ > clipRect.y_ + clipRect.height_) {
					coveredRect_.copy(rc);
					coveredRect_.height_ = clipRect.y_ + clipRect.height_ - rc.y_;
				} else {
					coveredRect_.copy(rc);
				}
				android.widget.AbsoluteLayout.LayoutParams params = null;
				if (this.mapView.getLayoutParams() != null) {
					params = (AbsoluteLayout.LayoutParams) this.mapView.getLayoutParams();
				}
				// Moves the native view only when its current layout differs from the covered
				// rect; with no layout params yet, it moves when the covered rect differs from the
				// element rect.
				if (params != null && (!coveredRect_.equals(new Rect_(params.x, params.y, params.width, params.height)))) {
					moveWebView(coveredRect_);
				} else if (!coveredRect_.equals(rc)) {
					moveWebView(coveredRect_);
				}

				if (page.groupName.length() > 0 && (page.groupName.equals("right") || page.groupName.equals("left"))) {
					// 左树右树动画
					moveWebView(coveredRect_);
				}
				// Both branches request a refresh; refreshBaiduMap posts one only while the map is
				// inactive.
				refreshBaiduMap();
			} else {
				refreshBaiduMap();
			}
		} else {
			// isHideWindow_ makes the next live paint call showWindow again.
			isHideWindow_ = true;
			hideWindow();
			if (catchBitmap != null) {
				g.drawImage(catchBitmap, rc);
			}
		}
	}

	/**
	 * Makes the view visible at once, but posts the resize and move, and skips them when another
	 * page is on top (isNeedHide). The runnable reads htmlrect when it runs, so with coveredRect_
	 * passed in, it uses whatever that shared rect holds at that time.
	 */
	private void moveWebView(Rect_ htmlrect) {
		if (this.mapView != null && (this.mapView.getVisibility() != android.view.View.VISIBLE)) {
			this.mapView.setVisibility(android.view.View.VISIBLE);
		}
		if (!isNeedHide()) {
			// 重置BaiduMapView的大小位置
			final Rect_ htmlrect_ = htmlrect;
			Utils.openPageHander.post(new Runnable() {
				@Override
				public void run() {
					try {
						if (mapView != null && mapView.getLayoutParams() != null) {
							mapView.getLayoutParams().height = htmlrect_.height_;
							mapView.getLayoutParams().width = htmlrect_.width_;
							((AbsoluteLayout.LayoutParams) mapView.getLayoutParams()).x = htmlrect_.x_;
							((AbsoluteLayout.LayoutParams) mapView.getLayoutParams()).y = htmlrect_.y_;
							mapView.postInvalidate();
							if (mapView.getVisibility() != android.view.View.VISIBLE) {
								mapView.setVisibility(android.view.View.VISIBLE);
							}
						}
					} catch (Exception e) {
						Log.e(e.getMessage());
					}
				}
			});

		}
	}

	/**
	 * Posts one refresh and sets isActive right after. Because the runnable runs later, refresh
	 * then finds isActive true; later calls do nothing until hideWindow(boolean) clears isActive.
	 */
	private void refreshBaiduMap() {
		if (!isActive) {
			Utils.openPageHander.post(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			});
			isActive = true;
		}
	}

	/**
	 * 创建快照
	 */
	public void createCache() {
		// Asks the SDK for an asynchronous snapshot; callback stores it in catchBitmap. Nothing is
		// taken while the soft keyboard is shown.
		if(!this.getPage().softInputShow) {
			if (this.mBaiduMap != null) {
				this.mBaiduMap.snapshot(callback);
			}
		}
	}

	BaiduMap.SnapshotReadyCallback callback = new BaiduMap.SnapshotReadyCallback() {

		@Override
		public void onSnapshotReady(Bitmap snapshot) {
			catchBitmap = snapshot;
		}
	};

	@Override
	public void hideWindow() {
		this.mapView.setVisibility(android.view.View.GONE);
		GaeaMain.getInstance().hideGmapView(false, getPage());
	}

	@Override
	public void hideWindow(boolean flag) {
		this.isActive = false;
		if (this.popView != null) {
			popView.setVisibility(android.view.View.GONE);
		}
		this.mapView.setVisibility(android.view.View.GONE);
		GaeaMain.getInstance().hideGmapView(false, getPage());
	}

	/**
	 * Places the native view at viewRc from the last paint, creating layout params if there are
	 * none yet, and hands them to GaeaMain.showGmapView; visibility is set here only when params
	 * already existed.
	 */
	private void showWindow() {
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) (this.mapView.getLayoutParams());
		if (params == null) {
			params = new AbsoluteLayout.LayoutParams(viewRc.width_, viewRc.height_, viewRc.x_, viewRc.y_);
		} else {
			// 重置BaiduMapView的大小位置
			params.width = this.viewRc.width_;
			params.height = this.viewRc.height_;
			params.x = this.viewRc.x_;
			params.y = this.viewRc.y_;
			this.mapView.setVisibility(android.view.View.VISIBLE);
		}
		getPage().getScreenView().setGmapViewHide(false);

		GaeaMain.getInstance().showGmapView(params, this.mapView, getPage());
		this.isHideWindow_ = false;
	}

	@Override
	public void setVisible(boolean isVisible_) {
		this.isVisible_ = isVisible_;
		if (!isVisible_) {
			this.hideWindow();
		}
	}

	/**
	 * True when the active window's top page is some other page. For a group page, it is true only
	 * when left, right and main pages are all non-null and none of them is this page, so a group
	 * with no left page gives false.
	 */
	private boolean isNeedHide() {
		boolean result = false;

		WinManagerModule winManager = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		if (winManager != null) {
			Window activeWindow = winManager.getActiveWindow();
			if (activeWindow != null) {
				HtmlPage topPage = activeWindow.getActivePage();
				if (topPage instanceof HtmlGroup) {
					if (topPage.leftPage_ != null && topPage.leftPage_ != pPage
							&& topPage.rightPage_ != null && topPage.rightPage_ != pPage
							&& topPage.mainPage_ != null && topPage.mainPage_ != pPage) {
						result = true;
					}
				} else {
					if (topPage != null && topPage != pPage) {
						result = true;
					}
				}
			}
		}

		return result;
	}

	public boolean isSetCenter() {
		return setCenter;
	}

	public void setSetCenter(boolean setCenter) {
		this.setCenter = setCenter;
	}

	/**
	 * 刷新 ，当StoreInfo中的信息改变的时候，调用此方法进行刷新marker的可见性 地图回调，当用户停止移动时刷新地图。
	 */
	public void refresh() {
		// Does nothing until refreshBaiduMap has marked the map active.
		if (!this.isActive) {
			return;
		}

		// When the activity window is attached, resizes both canvases to the full screen height,
		// hides the soft keyboard and clears the page's softInputShow flag.
		try {
			Activity activity = (Activity) GaeaMain.context_;
	        android.view.View decorView = activity.getWindow().peekDecorView();
	        if (decorView != null && decorView.getWindowToken() != null) {
	        	 Global.getGlobal().setScreenHeight(getPage().getScreenView().screenFullHeight);
	            GaeaMain.getInstance().getCanvas(null, 2).setSize(Global.getGlobal().screenAllWidth_,getPage().getScreenView().screenFullHeight);
	            if(GaeaMain.getTopCanvas()!=null){
	            	GaeaMain.getTopCanvas().setSize(Global.getGlobal().screenAllWidth_,getPage().getScreenView().screenFullHeight);
	            }
	            try {
	                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	                imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
	            } catch (Exception e) {
	            }
	            getPage().softInputShow = false;
	       }

			if (this.popView != null) {
				popView.setVisibility(android.view.View.VISIBLE);
			}
			// Clears old markers before the rebuild so they are not added twice.
			if (mapView != null && mGeoList.size() > 0) {
				mGeoList.clear();
				mBaiduMap.clear();
			}
			// With no records, only the route and POI overlays and the centre marker are put back.
			// Each overlay in turn becomes the marker-click listener, so the last non-null one in
			// this order receives marker clicks.
			if (gmapInfoList.size() <= 0) {
				selectedIndex = -1;
				mBaiduMap.clear();
				// 标注为空时仍要重新显示已有的路线
				if (drivingoverlay != null) {
					mBaiduMap.setOnMarkerClickListener(drivingoverlay);
					drivingoverlay.addToMap();
					drivingoverlay.zoomToSpan();
				}

				if (transitoverlay != null) {
					mBaiduMap.setOnMarkerClickListener(transitoverlay);
					transitoverlay.addToMap();
					transitoverlay.zoomToSpan();
				}

				if (walkingoverlay != null) {
					mBaiduMap.setOnMarkerClickListener(walkingoverlay);
					walkingoverlay.addToMap();
					walkingoverlay.zoomToSpan();
				}

				if (busLineoverlay != null) {
					mBaiduMap.setOnMarkerClickListener(busLineoverlay);
					busLineoverlay.addToMap();
					busLineoverlay.zoomToSpan();
				}
				if (poioverlay != null) {
					mBaiduMap.setOnMarkerClickListener(poioverlay);
					poioverlay.addToMap();
					poioverlay.zoomToSpan();
				}
				if (poinaerbyoverlay != null) {
					mBaiduMap.setOnMarkerClickListener(poinaerbyoverlay);
					poinaerbyoverlay.addToMap();
					poinaerbyoverlay.zoomToSpan();
				}

				if (overlayItemm != null) {
					mBaiduMap.addOverlay(overlayItemm);
				}

				return;
			}

			// Same marker rules as in setParent; zIndex is again the list index, which keeps
			// clicks and drags matched to their records after insertions or removals.
			for (int i = 0; i < gmapInfoList.size(); i++) {
				GmapInfo info = gmapInfoList.get(i);
				if (!info.isshow) {
					continue;
				}
				if (info.latitude < 0 || info.longitude < 0) {
					continue;
				}
				LatLng p = new LatLng(info.latitude, info.longitude);
				BitmapDescriptor fixedMarker = null;
				if (info.imgPath != null && info.imgPath.length() > 0) {
					try {
						String filepath = FileUtils.getFilePath(info.imgPath);
						fixedMarker = BitmapDescriptorFactory.fromPath(filepath);
					} catch (Exception e) {
						fixedMarker = null;
					}

				} else {
					fixedMarker = marker;
				}
				if (fixedMarker == null) {
					continue;
				}
				MarkerOptions overlayItemm = new MarkerOptions();
				overlayItemm.position(p);
				overlayItemm.draggable(info.isdrag);
				overlayItemm.icon(fixedMarker);
				overlayItemm.zIndex(i);
				mGeoList.add(overlayItemm);
			}

			if (mapView != null && mBaiduMap != null) {
				// Clears the map once more, so overlays added by the SDK or other paths since the
				// last clear do not stack; the centre marker goes on first.
				mBaiduMap.clear();
				if (overlayItemm != null) {
					mBaiduMap.addOverlay(overlayItemm);
				}

				// When isZoomToSpan is true, an OverlayManager adds all markers and fits the
				// camera to them; it also becomes the marker-click listener, and both of its click
				// handlers return false.
				if (isZoomToSpan) {
					OverlayManager manager = new OverlayManager(mBaiduMap) {
						@Override
						public List<OverlayOptions> getOverlayOptions() {
							List<OverlayOptions> options = new ArrayList<OverlayOptions>();
							for (int i = 0; i < mGeoList.size(); i++) {
								options.add(mGeoList.get(i));
							}
							return options;
						}

						@Override
						public boolean onPolylineClick(Polyline polyline) {
							return false;
						}

						@Override
						public boolean onMarkerClick(Marker marker) {
							return false;
						}
					};
					mBaiduMap.setOnMarkerClickListener(manager);
					manager.addToMap();
					manager.zoomToSpan();

				} else {
					for (int i = 0; i < mGeoList.size(); i++) {
						mBaiduMap.addOverlay(mGeoList.get(i));
					}

				}

				// Adds one line or polygon overlay per lineId from refreshCustomLine or
				// refreshCustompolygon.
				Iterator<Map.Entry<String, OverlayOptions>> iter = lineMarInfo.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, OverlayOptions> entry = iter.next();
					OverlayOptions options = entry.getValue();
					if (options != null) {
						mBaiduMap.addOverlay(options);
					}
				}

				// Route and POI overlays go on last and refit the camera; the last non-null one is
				// left as the marker-click listener.
				if (drivingoverlay != null) {
					mBaiduMap.setOnMarkerClickListener(drivingoverlay);
					drivingoverlay.addToMap();
					drivingoverlay.zoomToSpan();
				}

				if (transitoverlay != null) {
					mBaiduMap.setOnMarkerClickListener(transitoverlay);
					transitoverlay.addToMap();
					transitoverlay.zoomToSpan();
				}

				if (walkingoverlay != null) {
					mBaiduMap.setOnMarkerClickListener(walkingoverlay);
					walkingoverlay.addToMap();
					walkingoverlay.zoomToSpan();
				}

				if (busLineoverlay != null) {
					mBaiduMap.setOnMarkerClickListener(busLineoverlay);
					busLineoverlay.addToMap();
					busLineoverlay.zoomToSpan();
				}

				if (poioverlay != null) {
					mBaiduMap.setOnMarkerClickListener(poioverlay);
					poioverlay.addToMap();
					poioverlay.zoomToSpan();
				}
				if (poinaerbyoverlay != null) {
					mBaiduMap.setOnMarkerClickListener(poinaerbyoverlay);
					poinaerbyoverlay.addToMap();
					poinaerbyoverlay.zoomToSpan();
				}
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	/**
	 * Installs the map click, double-click, long-click and marker-drag listeners; onMaploaded
	 * calls it once, at the end.
	 */
	private void setMarkOnclick() {

		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				JScript js_ = getPage().js_;
				if (js_ != null) {
					if (onpoiclick != null && onpoiclick.length() > 0) {
						try {
							// 如果存在onclick函数。
							JSONObject json = new JSONObject();
							json.put("name", poi.getName());
							json.put("longitude", poi.getPosition().longitude);
							json.put("latitude", poi.getPosition().latitude);
							NativeJson jsobj = new NativeJson(json.toString());
							js_.callJSFunction(onpoiclick, new Object[] { jsobj });

						} catch (Exception e) {
							Log.e("地图回调", "OnMapClickListener(): " + e.getMessage());
						}
					}
				}
				return false;
			}

			@Override
			public void onMapClick(LatLng point) {
				// Closes any open info window on every map click, even when no onMapClick handler
				// is set.
				mBaiduMap.hideInfoWindow();

				JScript js_ = getPage().js_;
				if (js_ != null) {
					if (onMapClick != null && onMapClick.length() > 0) {
						try {
							// 如果存在onclick函数。
							JSONObject json = new JSONObject();
							json.put("longitude", point.longitude);
							json.put("latitude", point.latitude);
							NativeJson jsobj = new NativeJson(json.toString());
							js_.callJSFunction(onMapClick, new Object[] { jsobj });

						} catch (Exception e) {
							Log.e("地图回调", "OnMapClickListener(): " + e.getMessage());
						}
					}
				}

			}

		});
		mBaiduMap.setOnMapDoubleClickListener(new BaiduMap.OnMapDoubleClickListener() {

			@Override
			public void onMapDoubleClick(LatLng point) {
				JScript js_ = getPage().js_;
				if (js_ != null) {
					if (ondoubleclick != null && ondoubleclick.length() > 0) {
						try {
							// 如果存在ondoubleclick函数。
							JSONObject json = new JSONObject();
							json.put("longitude", point.longitude);
							json.put("latitude", point.latitude);
							NativeJson jsobj = new NativeJson(json.toString());
							js_.callJSFunction(ondoubleclick, new Object[] { jsobj });

						} catch (Exception e) {
							Log.e("地图回调", "OnMapondoubleclickListener(): " + e.getMessage());
						}
					}
				}
			}

		});
		mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {

			@Override
			public void onMapLongClick(LatLng point) {
				JScript js_ = getPage().js_;
				if (js_ != null) {
					if (onlongclick != null && onlongclick.length() > 0) {
						try {
							// 如果存在onlongclick函数。
							JSONObject json = new JSONObject();
							json.put("longitude", point.longitude);
							json.put("latitude", point.latitude);
							NativeJson jsobj = new NativeJson(json.toString());
							js_.callJSFunction(onlongclick, new Object[] { jsobj });

						} catch (Exception e) {
							Log.e("地图回调", "OnMaponlongclickListener(): " + e.getMessage());
						}
					}
				}
			}

		});
		
		mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener(){
            public void onMarkerDrag(Marker marker){
            }
            // The marker's zIndex gives the index into gmapInfoList. The record's position is
            // updated before it is passed to the script, but only when an ondragend handler
            // exists; without one the record keeps its old position.
            public void onMarkerDragEnd(Marker marker){
            	if (marker==null)
            	{
            		return;
            	}
            	JScript js_ = getPage().js_;
				if (js_ != null) {
					if (ondragend != null && ondragend.length() > 0) {
						int index =marker.getZIndex();
						GmapInfo info = gmapInfoList.get(index);
						info.latitude =marker.getPosition().latitude;
						info.longitude=marker.getPosition().longitude;
						JSMapMark jMark = new JSMapMark();
						jMark.setMarkInfo(info);
						js_.callJSFunction(ondragend, new Object[] { jMark });
					}
				}
            }
            public void onMarkerDragStart(Marker marker){
            }
        });

	}

	// 自定义中心点
	BitmapDescriptor centerPointDescriptor = null;
	LatLng center = new LatLng(0, 0);
	/**
	 * Marker options for the centre marker, reused on every move; refresh adds them back after
	 * each clear. zIndex -10 marks it, so onMarkClick ignores clicks on it.
	 */
	public MarkerOptions overlayItemm = null;

	InfoWindow.OnInfoWindowClickListener listener = null;

	/**
	 * The script handler fires only for user-driven moves; the centre marker follows every camera
	 * change when isshowcenterpoint is set, and each update rebuilds all overlays through refresh.
	 */
	public void onMapDraged(final MapStatus status, boolean isbyuser) {
		JScript js_ = getPage().js_;
		if (js_ != null) {
			if (onmapdrag != null && onmapdrag.length() > 0 && isbyuser) {
				try {
					JSONObject json = new JSONObject();
					json.put("longitude", status.target.longitude);
					json.put("latitude", status.target.latitude);
					NativeJson jsobj = new NativeJson(json.toString());
					js_.callJSFunction(onmapdrag, new Object[] { jsobj });
				} catch (Exception e) {
					Log.e("地图回调", "onMapStatusChangeFinish(): " + e.getMessage());
				}
			}
		}

		// 显示中心图标，移动的时候实时刷新
		if (isshowcenterpoint) {
			LatLng p = new LatLng(status.target.latitude, status.target.longitude);

			if (centerpointicon != null && centerpointicon.length() > 0) {
				try {
					HtmlPage page = getPage();
					if (centerPointDescriptor == null) {
						centerPointDescriptor = BitmapDescriptorFactory.fromPath(Utils.getUrlPath(page.appid_, centerpointicon, page.pageLocation_, page.pushidentifier_, page.pWindow_));
					}
				} catch (Exception e) {
				}
			} else {
				centerPointDescriptor = centerpointiconmarker;
			}

			if (centerPointDescriptor != null) {
				if (overlayItemm == null) {
					overlayItemm = new MarkerOptions();
				}
				overlayItemm.position(p);
				overlayItemm.draggable(false);
				overlayItemm.icon(centerPointDescriptor);
				overlayItemm.zIndex(-10);
				refresh();
			}
		}
	}

	/**
	 * Picks the centre in priority order: explicit centre, last location fix, first record; with
	 * none of these it does nothing. The camera animates after a 1000 ms delay on the UI handler.
	 */
	private void moveToCenter() {
		if (isSetCenter()) {
			this.center = new LatLng(this.centerLatitude, this.centerLongitude);
		} else if (currentLocation != null) {
			this.center = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
		} else if (gmapInfoList.size() > 0 && gmapInfoList.get(0) != null) {
			GmapInfo info = gmapInfoList.get(0);
			this.center = new LatLng(info.latitude, info.longitude);
		} else {
			return;
		}

		if (center != null && mapView != null) {
			Utils.openPageHander.postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(center);
						mBaiduMap.animateMapStatus(u);
					} catch (Exception e) {
					}
				}
			}, 1000);

		}
	}

	/**
	 * Longitude comes first here, matching the "longitude,latitude" attribute order.
	 */
	public void setMapCenter(double longitude, double latitude) {
		this.setSetCenter(true);
		this.centerLatitude = latitude;
		this.centerLongitude = longitude;
		moveToCenter();
	}

	/**
	 * The new record gets its marker only when refresh rebuilds, which requires the map to be
	 * active.
	 */
	public void add(GmapInfo info) {
		gmapInfoList.add(info);
		refresh();
	}

	/**
	 * Matches by suffix, so id "1" removes both "m1" and "11"; the loop runs backwards so removals
	 * do not skip entries.
	 */
	public void remove(String id) {
		for (int i = gmapInfoList.size() - 1; i >= 0; i--) {
			GmapInfo info = gmapInfoList.get(i);
			if (info.id.endsWith(id)) {
				gmapInfoList.remove(info);
			}
		}
		refresh();
	}

	public void removeAll() {
		if (gmapInfoList != null)
			gmapInfoList.clear();
		refresh();
	}

	public MapView getMapView() {
		return mapView;
	}

	/**
	 * Needs mBaiduMap, so it must not run before setMapView.
	 */
	public void setIsSatellite(boolean isSatellite) {
		this.isSatellite = isSatellite;
		if (this.isSatellite == true) {
			mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
		} else {
			mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		}
	}

	/**
	 * Needs a location fix. It takes the first record with an equal id and non-negative
	 * coordinates and launches a driving-direction intent for the Baidu Maps app, showing a toast
	 * if the app cannot be started; if no such record exists, it shows a "not found" toast.
	 */
	public void startRoute(String id) {
		if (currentLocation == null) {
			Toast.makeText(GaeaMain.context_, R.string.exmobi_baidumapview_location, Toast.LENGTH_SHORT).show();
			return;
		}
		for (GmapInfo info : gmapInfoList) {
			if (info.id.equals(id)) {
				if (info.latitude >= 0 && info.longitude >= 0) {
					Intent intent = null;
					try {
						intent = Intent.getIntent("intent://map/direction?" + "origin=name:当前位置|latlng:" + currentLocation.getLatitude() + "," + currentLocation.getLongitude() + "&destination=name:" + info.storeName + "|latlng:" + info.latitude + "," + info.longitude + "&" + "mode=driving#Intent;scheme"
								+ "=bdapp;package=com.baidu.BaiduMap;end");
						try {
							GaeaMain.context_.startActivity(intent);
						} catch (Exception e) {
							Toast.makeText(GaeaMain.context_, R.string.exmobi_baidumapview_baidumap, Toast.LENGTH_SHORT).show();
						}
					} catch (URISyntaxException e) {
					}
					GeoPoint gPoint = new GeoPoint((int) (info.latitude * 1E6), (int) (info.longitude * 1E6));
					return;
				}
			}
		}
		Toast.makeText(GaeaMain.context_, R.string.exmobi_baidumapview_nofand, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 获取markInfo的结果的信息
	 * 
	 * @param key
	 *            关键字
	 * @param city
	 *            城市
	 */
	public void getAddrResultJS(String key, String city) {
		GmapInfo gInfo = new GmapInfo();
		gInfo.storeName = key;
		gInfo.city = city;
		gInfo.searchType = GMapActivity.SearchType.Search_GetAddrResult;
		addSearch(gInfo);
		startSearch();
	}

	/**
	 * Replaces the listener on the shared PoiSearch and searches the city for the keyword.
	 * keepOnSearch runs first in the callback, so the next queued request may already replace the
	 * listener while this result is still being handled.
	 */
	public void getAddrResult(String key, String city) {
		if (mSearch == null) {
			mSearch = PoiSearch.newInstance();
		}
		mSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
			public void onGetPoiResult(PoiResult result) {
				keepOnSearch();
				// Only a null result or RESULT_NOT_FOUND reports (null, -1); other errors go on
				// and report an empty array with 0 if there are no POIs.
				if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
					if (onGetAddrResult != null) {
						NativeArray nArray = null;
						JScript js_ = getPage().js_;
						js_.callJSFunction(onGetAddrResult, new Object[] { nArray, -1 });
					}
					return;
				}
				ArrayList<Object> objList = new ArrayList<Object>();
				// Every POI becomes a JSAddrInfo with string coordinates and the requested city,
				// and a refresh is posted to the UI handler.
				if (result.getTotalPoiNum() > 0) {
					List<PoiInfo> list = result.getAllPoi();
					for (int i = 0; i < list.size(); i++) {
						JSAddrInfo jAddr = new JSAddrInfo();
						PoiInfo info = list.get(i);
						jAddr.latitude = info.location.latitude + "";
						jAddr.longitude = info.location.longitude + "";
						jAddr.name = info.name;
						jAddr.address = info.address;
						jAddr.city = city;
						objList.add(jAddr);
					}

					Utils.openPageHander.post(new Runnable() {

						@Override
						public void run() {
							refresh();
						}
					});

				}

				if (onGetAddrResult != null && getPage() != null && getPage().js_ != null) {
					NativeArray nArray = new NativeArray(objList);
					getPage().js_.callJSFunction(onGetAddrResult, new Object[] { nArray, 0 });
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
		option.city(city);
		option.keyword(key);
		mSearch.searchInCity(option);
	}

	public void addMarksByNameJS(String key, String city) {
		GmapInfo gInfo = new GmapInfo();
		gInfo.storeName = key;
		gInfo.city = city;
		gInfo.searchType = GMapActivity.SearchType.Search_AddMarksByName;
		addSearch(gInfo);
		startSearch();
	}

	/**
	 * Every returned POI whose coordinates are not -1 is added to gmapInfoList as a marker; all of
	 * them go back to the script as JSMapMark objects, and a refresh is posted.
	 */
	public void addMarksByName(String key, String city) {
		if (mSearch == null) {
			mSearch = PoiSearch.newInstance();
		}

		mSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
			public void onGetPoiResult(PoiResult result) {
				keepOnSearch();
				if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
					if (onAddMarkResult != null) {
						NativeArray nArray = null;
						JScript js_ = getPage().js_;
						js_.callJSFunction(onAddMarkResult, new Object[] { nArray, -1 });
					}
					return;
				}

				ArrayList<Object> objList = new ArrayList<Object>();
				if (result.getTotalPoiNum() > 0) { // 获取poi列表
					List<PoiInfo> list = result.getAllPoi();
					for (int i = 0; i < list.size(); i++) {
						PoiInfo poiInfo = list.get(i);
						GmapInfo gInfo = new GmapInfo();
						gInfo.longitude = poiInfo.location.longitude;
						gInfo.latitude = poiInfo.location.latitude;
						gInfo.city = city;
						gInfo.storeName = poiInfo.name;
						gInfo.description = poiInfo.address;
						if(gInfo.latitude!=-1&&gInfo.longitude!=-1){
							gmapInfoList.add(gInfo);
						}
						JSMapMark jMark = new JSMapMark();
						jMark.setMarkInfo(gInfo);
						objList.add(jMark);
					}
					Utils.openPageHander.post(new Runnable() {

						@Override
						public void run() {
							refresh();
						}
					});

				}
				if (onAddMarkResult != null) {
					NativeArray nArray = new NativeArray(objList);
					getPage().js_.callJSFunction(onAddMarkResult, new Object[] { nArray, 0 });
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
		option.city(city);
		option.keyword(key);
		mSearch.searchInCity(option);
	}

	/**
	 * 根据关键字，在指定城市搜索
	 */
	public void searchPoiByName(String keyword, String city, int page) {
		if (mSearch == null) {
			mSearch = PoiSearch.newInstance();
		}
		mSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
			public void onGetPoiResult(PoiResult result) {
				keepOnSearch();
				if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
					Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
					return;
				}
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					poioverlay = new MyPoiOverlay(mBaiduMap);
					mBaiduMap.setOnMarkerClickListener(poioverlay);
					poioverlay.setData(result);
					poioverlay.addToMap();
					poioverlay.zoomToSpan();
				}
			}

			@Override
			public void onGetPoiDetailResult(PoiDetailResult result) {// 获取Place详情页检索结果
				if (result.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
				} else {
					showPopWindow(result.getName(), result.getAddress(), result.getLocation());
				}
			}

			@Override
			public void onGetPoiIndoorResult(PoiIndoorResult result) {
			}
		});
		PoiCitySearchOption option = new PoiCitySearchOption();
		option.city(city);
		option.keyword(keyword);
		option.pageNum(page);
		mSearch.searchInCity(option);
	}

	/**
	 * 根据关键字，在指定位置附近搜索
	 */
	public void searchPoinearbyByName(String keyword, String stringlatitude, String stringlongitude, int page, int radius) {
		if (mSearch == null) {
			mSearch = PoiSearch.newInstance();
		}
		mSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
			public void onGetPoiResult(PoiResult result) {
				keepOnSearch();
				if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
					Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
					return;
				}
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					poinaerbyoverlay = new MyPoiOverlay(mBaiduMap);
					mBaiduMap.setOnMarkerClickListener(poinaerbyoverlay);
					poinaerbyoverlay.setData(result);
					poinaerbyoverlay.addToMap();
					poinaerbyoverlay.zoomToSpan();
				}
			}

			@Override
			public void onGetPoiDetailResult(PoiDetailResult result) {// 获取Place详情页检索结果
				if (result.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
				} else {
					showPopWindow(result.getName(), result.getAddress(), result.getLocation());
				}
			}

			@Override
			public void onGetPoiIndoorResult(PoiIndoorResult result) {
			}
		});
		double latitude = Utils.parseToDouble(stringlatitude, 0);
		double longitude = Utils.parseToDouble(stringlongitude, 0);
		PoiNearbySearchOption option = new PoiNearbySearchOption();
		option.location(new LatLng(latitude, longitude));
		option.keyword(keyword);
		option.pageNum(page);
		option.radius(radius);
		mSearch.searchNearby(option);

	}

	/**
	 * A POI click starts a detail search on the shared mSearch. Only the listeners set by
	 * searchPoiByName and searchPoinearbyByName handle details, so if another search has replaced
	 * the listener since, the detail result is ignored.
	 */
	private class MyPoiOverlay extends PoiOverlay {

		public MyPoiOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public boolean onPoiClick(int index) {
			super.onPoiClick(index);
			PoiInfo poi = getPoiResult().getAllPoi().get(index);
			mSearch.searchPoiDetail((new PoiDetailSearchOption()).poiUid(poi.uid));
			return true;
		}
	}

	/**
	 * Clicking the popup launches Baidu Maps driving directions from the current location to
	 * latLng, then closes the popup; without a location fix it shows a toast and leaves the popup
	 * open.
	 */
	private void showPopWindow(String title_, String address, final LatLng latLng) {
		listener = new InfoWindow.OnInfoWindowClickListener() {
			public void onInfoWindowClick() {
				Intent intent = null;
				try {
					if (currentLocation == null) {
						Toast.makeText(mContext, R.string.exmobi_baidumapview_location, Toast.LENGTH_SHORT).show();
						return;
					}
					intent = Intent.getIntent("intent://map/direction?" + "origin=name:当前位置|latlng:" + currentLocation.getLatitude() + "," + currentLocation.getLongitude() + "&destination=name:" + title_ + "|latlng:" + latLng.latitude + "," + latLng.longitude + "&" + "mode=driving#Intent;scheme"
							+ "=bdapp;package=com.baidu.BaiduMap;end");
					try {
						GaeaMain.context_.startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(mContext, R.string.exmobi_baidumapview_baidumap, Toast.LENGTH_SHORT).show();
					}
				} catch (URISyntaxException e) {
				}
				mBaiduMap.hideInfoWindow();
			}
		};
		// Round-trips the point through screen coordinates with no pixel shift, unlike
		// onMarkClick, which lifts it 10 px; the InfoWindow is drawn with a vertical offset of
		// -47.
		Point p = mBaiduMap.getProjection().toScreenLocation(latLng);
		LatLng ll_1 = mBaiduMap.getProjection().fromScreenLocation(p);
		popView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.exmobi_gmap_popview, null);
		title = (TextView) popView.findViewById(R.id.exmobi_map_pop_title);
		btn = (ImageButton) popView.findViewById(R.id.exmobi_navigation_btn);
		description = (TextView) popView.findViewById(R.id.exmobi_map_pop_description);
		title.setText(title_);
		description.setText(address);
		mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(popView), ll_1, -47, listener);
		// 显示InfoWindow
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	// 根据地址获取经纬度
	public void getGeoResultJS(String key, String city) {
		GmapInfo gInfo = new GmapInfo();
		gInfo.storeName = key;
		gInfo.city = city;
		gInfo.searchType = GMapActivity.SearchType.Search_GetGeoResult;
		addSearch(gInfo);
		startSearch();
	}

	// 根据地址获取经纬度
	public void getGeoResult(String key, String city) {
		if (mSearch == null) {
			mSearch = PoiSearch.newInstance();
		}
		mSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
			public void onGetPoiResult(PoiResult result) {
				keepOnSearch();
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					if (onGetGeoResult != null) {
						JSAddrInfo jAddr = null;
						JScript js_ = getPage().js_;
						js_.callJSFunction(onGetGeoResult, new Object[] { jAddr, -1 });

					}
					return;
				}
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					PoiInfo poiInfo = result.getAllPoi().get(0);
					JSAddrInfo jAddr = new JSAddrInfo();
					jAddr.latitude = poiInfo.location.latitude + "";
					jAddr.longitude = poiInfo.location.longitude + "";
					jAddr.name = key;
					jAddr.address = poiInfo.address;
					jAddr.city = city;

					if (onGetGeoResult != null) {
						getPage().js_.callJSFunction(onGetGeoResult, new Object[] { jAddr, 0 });
					}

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
		option.city(city);
		option.keyword(key);
		mSearch.searchInCity(option);
	}

	public void addGeoMarkByNameJS(String key, String city) {
		GmapInfo gInfo = new GmapInfo();
		gInfo.storeName = key;
		gInfo.city = city;
		gInfo.searchType = GMapActivity.SearchType.Search_AddGeoMarkByName;
		addSearch(gInfo);
		startSearch();
	}

	/**
	 * Adds the first POI as a marker record named after the keyword, posts a refresh, and returns
	 * it to the script as a JSMapMark.
	 */
	public void addGeoMarkByName(String key, String city) {
		if (mSearch == null) {
			mSearch = PoiSearch.newInstance();
		}
		mSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
			public void onGetPoiResult(PoiResult result) {
				keepOnSearch();
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					if (onAddGeoMarkResult != null) {
						JSMapMark jMark = null;
						JScript js_ = getPage().js_;
						js_.callJSFunction(onAddGeoMarkResult, new Object[] { jMark, -1 });
					}
					return;
				}
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					PoiInfo poiInfo = result.getAllPoi().get(0);
					GmapInfo gInfo = new GmapInfo();
					gInfo.latitude = poiInfo.location.latitude;
					gInfo.longitude = poiInfo.location.longitude;
					gInfo.storeName = key;
					gInfo.city = city;
					gInfo.description = poiInfo.address;
					gmapInfoList.add(gInfo);
					Utils.openPageHander.post(new Runnable() {
						@Override
						public void run() {
							refresh();
						}
					});
					JSMapMark jMark = new JSMapMark();
					jMark.setMarkInfo(gInfo);
					if (onAddGeoMarkResult != null) {
						getPage().js_.callJSFunction(onAddGeoMarkResult, new Object[] { jMark, 0 });
					}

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
		option.city(city);
		option.keyword(key);
		mSearch.searchInCity(option);
	}

	/**
	 * Resolves a child element that had a name and city but no coordinates. It keeps the element's
	 * href, icon paths and lineId, and its description when that is non-empty; a failed search
	 * drops the element silently.
	 */
	public void searchNewMark(String key, String city, final GmapInfo gInfo) {
		if (mSearch == null) {
			mSearch = PoiSearch.newInstance();
		}
		mSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
			public void onGetPoiResult(PoiResult result) {
				keepOnSearch();
				if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
					return;
				}

				if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					PoiInfo poiInfo = result.getAllPoi().get(0);
					GmapInfo newInfo = new GmapInfo();
					newInfo.latitude = poiInfo.location.latitude;
					newInfo.longitude = poiInfo.location.longitude;
					newInfo.storeName = key;
					newInfo.city = city;
					newInfo.description = poiInfo.address;

					if (gInfo.description != null && gInfo.description.length() > 0)
						newInfo.description = gInfo.description;

					newInfo.href = gInfo.href;
					newInfo.imgPath = gInfo.imgPath;
					newInfo.tipIcon = gInfo.tipIcon;
					newInfo.lineId = gInfo.lineId;
					// gmapInfoList can be null after destroy; the result is then discarded.
					if (gmapInfoList == null)
						return;
					gmapInfoList.add(newInfo);
					Utils.openPageHander.post(new Runnable() {
						@Override
						public void run() {
							refresh();
						}
					});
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
		option.city(city);
		option.keyword(key);
		mSearch.searchInCity(option);
	}

	/**
	 * Falls back to the first record when selectedIndex is out of range, and returns null only
	 * when the list is empty.
	 */
	public GmapInfo getSelectedMarkInfo() {
		if (gmapInfoList.size() > 0 && selectedIndex >= 0 && selectedIndex < gmapInfoList.size()) {
			return gmapInfoList.get(selectedIndex);
		} else if (gmapInfoList.size() > 0) {
			return gmapInfoList.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Stops location updates, unregisters from the window manager, recycles the icon of every
	 * built marker (including the shared default), and destroys all four search objects.
	 * gmapInfoList and searchGmapInfoList are set to null only when they were non-empty.
	 */
	public void destroy() {
		if (mLocClient != null) {
			mLocClient.stop();
			mLocClient = null;
		}
		((WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER)).removeGmapView(this);
		if (gmapInfoList != null && !gmapInfoList.isEmpty()) {
			gmapInfoList.clear();
			gmapInfoList = null;
		}
		if (searchGmapInfoList != null && !searchGmapInfoList.isEmpty()) {
			searchGmapInfoList.clear();
			searchGmapInfoList = null;
		}
		if (mGeoList != null) {
			for (int i = 0; i < mGeoList.size(); i++) {
				MarkerOptions options = mGeoList.get(i);
				if (options.getIcon() != null) {
					options.getIcon().recycle();
				}
			}
		}
		mGeoList = null;
		if (lineMarInfo != null) {
			lineMarInfo.clear();
			lineMarInfo = null;
		}
		if (mSearch != null) {
			mSearch.destroy();
		}
		if (mRouteSearch != null) {
			mRouteSearch.destroy();
		}
		if (mBusLineSearch != null) {
			mBusLineSearch.destroy();
		}
		if (mGeoCodeSearch != null) {
			mGeoCodeSearch.destroy();
		}
	}

	/**
	 * Each fix updates the blue location dot and currentLocation. Only the first fix recentres the
	 * camera, and only when no explicit centre was set; with islocation false the client is
	 * stopped after that first fix.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mapView == null) {
				return;
			}
			if (currentLocation == null) {
				currentLocation = new Location("");
			}
			// The direction passed to the location layer is always 100, whatever the fix reports.
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()) // 方向
					.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			currentLocation.setLatitude(locData.latitude);
			currentLocation.setLongitude(locData.longitude);
			if (isFirstLoc) {
				isFirstLoc = false;
				if (!isSetCenter()) {
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
					mBaiduMap.animateMapStatus(u);
				}
			}

			if (!islocation) {
				mLocClient.unRegisterLocationListener(myListener);
				mLocClient.stop();
				mLocClient = null;
			}
		}

		@Override
		public void onConnectHotSpotMessage(String message, int type) {
		}
	}

	/**
	 * Started by onMaploaded only when no explicit centre exists; isFirstLoc makes the listener
	 * recentre just once.
	 */
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	boolean isFirstLoc = true;
	private UiSettings mUiSettings;

	/*--------------------------基线--------------------------------------------- */
	// 基线在地图上画线以及相关数据

	private HashMap<String, OverlayOptions> lineMarInfo = new HashMap<String, OverlayOptions>();
	RoutePlanSearch mRouteSearch = null;// 路线规划对象
	private BusLineSearch mBusLineSearch = null;
	GeoCoder mGeoCodeSearch = null;
	/**
	 * True while a queued POI search is in flight; keepOnSearch clears it when the queue is empty.
	 */
	private boolean isSearching = false;

	public byte[] lock = new byte[0];// 添加两个线程之间的锁。
	private PoiSearch mSearch = null;

	WalkingRouteOverlay walkingoverlay = null;
	TransitRouteOverlay transitoverlay = null;
	DrivingRouteOverlay drivingoverlay = null;
	public BusLineOverlay busLineoverlay = null;
	PoiOverlay poinaerbyoverlay = null;
	PoiOverlay poioverlay = null;
	/**
	 * Read by refresh to decide whether to fit the camera around all markers.
	 */
	public Boolean isZoomToSpan = false; // 判断是否需要缩放地图让标注点全部显示

	/**
	 * Resolves action to a URL; if popContextmenu handles it, nothing else happens, otherwise it
	 * opens as a link with the target type from this element's attributes.
	 */
	private void execAction(String action) {
		if (action != null && action.length() > 0) {
			String strURL = getUrlPath(action);
			if (popContextmenu(strURL)) {
				return;
			}
			HtmlPage page = (getPage());
			short orientation = Utils.getTargetTypebyString(getAttributes().getAttribute_Str(234, ""));
			AttributeLink attr = getOnClickLink(strURL, "", "", orientation);

			attr.directcharset_ = charset_;
			page.handleLinkOpen(attr, this, false, GaeaMain.context_);

		}
	}

	/**
	 * Plans a route between two nodes given either as coordinates (isuselatlan) or as city plus
	 * place names. Only types 0 to 2 send a search; each overlay is created once and reused, and
	 * only the first route line is drawn.
	 */
	public void startRoute(int type, String scity, String sname, String ecity, String ename, String policy, boolean isuselatlan, LatLng slatet, LatLng elatlng) {
		// 初始化搜索模块，注册搜索事件监听
		if (mRouteSearch == null) {
			mRouteSearch = RoutePlanSearch.newInstance();
		}
		mRouteSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
			@Override
			public void onGetWalkingRouteResult(WalkingRouteResult result) {

				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
				}

				// After a failed search the toast is shown, then an ambiguous address returns
				// here; other errors fall through to the NO_ERROR test and draw nothing.
				if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
					// 起终点或途经点地址有岐义
					return;
				}
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					if (walkingoverlay == null) {
						walkingoverlay = new WalkingRouteOverlay(mBaiduMap);
					}
					mBaiduMap.setOnMarkerClickListener(walkingoverlay);
					walkingoverlay.setData(result.getRouteLines().get(0));
					walkingoverlay.addToMap();
					walkingoverlay.zoomToSpan();
				}
			}

			@Override
			public void onGetTransitRouteResult(TransitRouteResult result) {

				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
				}

				if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
					// 起终点或途经点地址有岐义
					return;
				}
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					if (transitoverlay == null) {
						transitoverlay = new TransitRouteOverlay(mBaiduMap);
					}
					mBaiduMap.setOnMarkerClickListener(transitoverlay);
					transitoverlay.setData(result.getRouteLines().get(0));
					transitoverlay.addToMap();
					transitoverlay.zoomToSpan();
				}
			}

			@Override
			public void onGetDrivingRouteResult(DrivingRouteResult result) {

				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
				}
				if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
					// 起终点或途经点地址有岐义
					return;
				}
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					if (drivingoverlay == null) {
						drivingoverlay = new DrivingRouteOverlay(mBaiduMap);
					}
					mBaiduMap.setOnMarkerClickListener(drivingoverlay);
					drivingoverlay.setData(result.getRouteLines().get(0));
					drivingoverlay.addToMap();
					drivingoverlay.zoomToSpan();
				}
			}

			@Override
			public void onGetIndoorRouteResult(IndoorRouteResult result) {

			}

			@Override
			public void onGetMassTransitRouteResult(MassTransitRouteResult result) {

			}

			@Override
			public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

			}
		});
		PlanNode stNode, enNode;
		if (isuselatlan) {
			stNode = PlanNode.withLocation(slatet);
			enNode = PlanNode.withLocation(elatlng);
		} else {
			stNode = PlanNode.withCityNameAndPlaceName(scity, sname);
			enNode = PlanNode.withCityNameAndPlaceName(ecity, ename);
		}

		if (type == DrivingRoute) {
			DrivingRoutePlanOption option = new DrivingRoutePlanOption();
			option.from(stNode);
			option.to(enNode);
			// Unknown policy strings fall back to ECAR_DIS_FIRST.
			if (policy.equals("ECAR_FEE_FIRST")) {
				option.policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_FEE_FIRST);
			} else if (policy.equals("ECAR_TIME_FIRST")) {
				option.policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_TIME_FIRST);
			} else if (policy.equals("ECAR_AVOID_JAM")) {
				option.policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_AVOID_JAM);
			} else {
				option.policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST);
			}
			mRouteSearch.drivingSearch(option);
		} else if (type == WalkingRoute) {
			WalkingRoutePlanOption option = new WalkingRoutePlanOption();
			option.from(stNode);
			option.to(enNode);
			mRouteSearch.walkingSearch(option);
		} else if (type == BusRoute) {
			TransitRoutePlanOption option = new TransitRoutePlanOption();
			option.city(scity);
			option.from(stNode);
			option.to(enNode);
			// For transit the string "ECAR_TIME_FIRST" selects EBUS_TIME_FIRST, and anything
			// unmatched selects EBUS_TRANSFER_FIRST; the search uses the start city.
			if (policy.equals("EBUS_WALK_FIRST")) {
				option.policy(TransitRoutePlanOption.TransitPolicy.EBUS_WALK_FIRST);
			} else if (policy.equals("ECAR_TIME_FIRST")) {
				option.policy(TransitRoutePlanOption.TransitPolicy.EBUS_TIME_FIRST);
			} else if (policy.equals("EBUS_NO_SUBWAY")) {
				option.policy(TransitRoutePlanOption.TransitPolicy.EBUS_NO_SUBWAY);
			} else {
				option.policy(TransitRoutePlanOption.TransitPolicy.EBUS_TRANSFER_FIRST);
			}
			mRouteSearch.transitSearch(option);

		}

	}

	/**
	 * Removes the overlay from the map and nulls it, so refresh stops redrawing it; the case
	 * values match the public type constants.
	 */
	public void clearRoute(int type) {
		switch (type) {
		case 0:
			if (drivingoverlay != null) {
				drivingoverlay.removeFromMap();
				drivingoverlay = null;
			}
			break;
		case 1:
			if (walkingoverlay != null) {
				walkingoverlay.removeFromMap();
				walkingoverlay = null;
			}
			break;
		case 2:
			if (transitoverlay != null) {
				transitoverlay.removeFromMap();
				transitoverlay = null;
			}
			break;
		case 3:
			if (busLineoverlay != null) {
				busLineoverlay.removeFromMap();
				busLineoverlay = null;
			}
			break;
		case 4:
			if (poioverlay != null) {
				poioverlay.removeFromMap();
				poioverlay = null;
			}
			break;
		case 5:
			if (poinaerbyoverlay != null) {
				poinaerbyoverlay.removeFromMap();
				poinaerbyoverlay = null;
			}
			break;
		}
	}

	/**
	 * 搜索公交出行路线
	 */
	public void startSearchBusLine(String city, final String strPoiName) {
		if (mBusLineSearch == null) {
			mBusLineSearch = BusLineSearch.newInstance();
		}
		mBusLineSearch.setOnGetBusLineSearchResultListener(new OnGetBusLineSearchResultListener() {
			@Override
			public void onGetBusLineResult(BusLineResult busLineResult) {
				if (busLineoverlay == null) {
					busLineoverlay = new BusLineOverlay(mBaiduMap);
				}

				if (busLineResult == null || busLineResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
					Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
					return;
				}
				mBaiduMap.setOnMarkerClickListener(busLineoverlay);
				busLineoverlay.setData(busLineResult);
				busLineoverlay.addToMap();
				busLineoverlay.zoomToSpan();
				Toast.makeText(mContext, busLineResult.getBusLineName(), Toast.LENGTH_SHORT).show();
			}
		});

		if (mSearch == null) {
			mSearch = PoiSearch.newInstance();
		}
		mSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
			public void onGetPoiResult(PoiResult result) {

				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
					return;
				}
				for (PoiInfo poi : result.getAllPoi()) {
					if (poi.type == PoiInfo.POITYPE.BUS_LINE || poi.type == PoiInfo.POITYPE.SUBWAY_LINE) {
						mBusLineSearch.searchBusLine((new BusLineSearchOption()).city(city).uid(poi.uid));
					}
				}
			}

			@Override
			public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
			}

			@Override
			public void onGetPoiIndoorResult(PoiIndoorResult result) {

			}
		});
		mSearch.searchInCity((new PoiCitySearchOption()).city(city).keyword(strPoiName));
	}

	/**
	 * Reverse-geocodes string coordinates, which default to 0 on a bad parse. The JSON is
	 * assembled by hand with every value quoted as a string; the province key is written
	 * "proince"; poiList is added only when the SDK returns POIs. An empty address reports (null,
	 * -1) just as an error does.
	 */
	public void reverseGeocode(final String strlatitude, final String strlongitude) {
		if (mGeoCodeSearch == null) {
			mGeoCodeSearch = GeoCoder.newInstance();
		}
		mGeoCodeSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {

			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					if (onReverseGeocode != null) {
						getPage().js_.callJSFunction(onReverseGeocode, new Object[] { null, -1 });

					}
					return;
				}
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {

					if (onReverseGeocode != null && result.getAddress() != null && result.getAddress().length() > 0) {
						//把结果集组装成json

						StringBuffer json = new StringBuffer();
						json.append("{");

						json.append("\"");
						json.append("address");
						json.append("\":");
						json.append("\"");
						json.append(result.getAddress());
						json.append("\"");

						json.append(",");

						json.append("\"");
						json.append("latitude");
						json.append("\":");
						json.append("\"");
						json.append(result.getLocation().latitude);
						json.append("\"");


						json.append(",");
						json.append("\"");
						json.append("longitude");
						json.append("\":");
						json.append("\"");
						json.append(result.getLocation().longitude);
						json.append("\"");

						json.append(",");
						//地址组装
						ReverseGeoCodeResult.AddressComponent addressDetail = result.getAddressDetail();
						json.append("\"");
						json.append("city");
						json.append("\":");
						json.append("\"");
						json.append(addressDetail.city);
						json.append("\"");

						json.append(",");
						json.append("\"");
						json.append("district");
						json.append("\":");
						json.append("\"");
						json.append(addressDetail.district);
						json.append("\"");

						json.append(",");
						json.append("\"");
						json.append("proince");
						json.append("\":");
						json.append("\"");
						json.append(addressDetail.province);
						json.append("\"");

						json.append(",");
						json.append("\"");
						json.append("streetName");
						json.append("\":");
						json.append("\"");
						json.append(addressDetail.street);
						json.append("\"");

						json.append(",");
						json.append("\"");
						json.append("streetNumber");
						json.append("\":");
						json.append("\"");
						json.append(addressDetail.streetNumber);
						json.append("\"");


						List<PoiInfo> infoarray = result.getPoiList();
						if(infoarray != null && infoarray.size()>0){
							json.append(",");
							json.append("\"");
							json.append("poiList");
							json.append("\":");
							json.append("[");
							for (int i=0;i<infoarray.size();i++){
								PoiInfo poiObject = infoarray.get(i);
								if(poiObject != null){

									json.append("{");
									json.append("\"");
									json.append("name");
									json.append("\":");
									json.append("\"");
									json.append(poiObject.name);
									json.append("\"");


									json.append(",");
									json.append("\"");
									json.append("address");
									json.append("\":");
									json.append("\"");
									json.append(poiObject.address);
									json.append("\"");

									json.append(",");
									json.append("\"");
									json.append("latitude");
									json.append("\":");
									json.append("\"");
									json.append(poiObject.location.latitude);
									json.append("\"");

									json.append(",");
									json.append("\"");
									json.append("longitude");
									json.append("\":");
									json.append("\"");
									json.append(poiObject.location.longitude);
									json.append("\"");
									json.append("}");

									// A comma follows every entry except the last index, so the
									// separator count is based on position, not on which entries
									// were null.
									if(i!= infoarray.size()-1){
										json.append(",");
									}

								}
							} // for loop

							json.append("]");

						}
						json.append("}");

						NativeJson jsonObj = new NativeJson(json.toString());


						getPage().js_.callJSFunction(onReverseGeocode, new Object[] { jsonObj, 0 });
					}else{
						if(onReverseGeocode != null){
							getPage().js_.callJSFunction(onReverseGeocode, new Object[] { null, -1 });
						}
					}

				}
			}

		});
		double latitude = Utils.parseToDouble(strlatitude, 0);
		double longitude = Utils.parseToDouble(strlongitude, 0);
		LatLng point = new LatLng(latitude, longitude);
		mGeoCodeSearch.reverseGeoCode(new ReverseGeoCodeOption().location(point));
	}

	/**
	 * "gps" in any case converts from GPS; any other type converts from COMMON. Unparsable input
	 * becomes 0, and it returns null only if the JSON cannot be built.
	 */
	public JSONObject coordinateConverter(String latitude, String longitude, String type) {
		CoordinateConverter converter = new CoordinateConverter();
		double latitude_a = Utils.parseToDouble(latitude, 0);
		double longitude_a = Utils.parseToDouble(longitude, 0);

		converter.coord(new LatLng(latitude_a, longitude_a));
		if (type.equalsIgnoreCase("gps")) {
			converter.from(CoordinateConverter.CoordType.GPS);
		} else {
			converter.from(CoordinateConverter.CoordType.COMMON);
		}
		// 转换后的坐标
		LatLng sourceLatLng = converter.convert();
		JSONObject json = new JSONObject();
		try {
			json.put("latitude", sourceLatLng.latitude);
			json.put("longitude", sourceLatLng.longitude);
		} catch (JSONException e) {
			Log.e(e.getMessage());
			return null;
		}
		return json;
	}

	/**
	 * Returns null for any type other than wgs84 or gcj02, which tells setParent to keep bd09ll
	 * coordinates unchanged.
	 */
	public LatLng coordinateConverter_(double latitude, double longitude, String type) {
		CoordinateConverter converter = new CoordinateConverter();
		double latitude_a = latitude;
		double longitude_a = longitude;
		converter.coord(new LatLng(latitude_a, longitude_a));
		if (type.equalsIgnoreCase("wgs84")) {
			converter.from(CoordinateConverter.CoordType.GPS);
		} else if (type.equalsIgnoreCase("gcj02")) {
			converter.from(CoordinateConverter.CoordType.COMMON);
		} else {
			return null;
		}
		// 转换后的坐标
		LatLng sourceLatLng = converter.convert();
		return sourceLatLng;
	}

	/**
	 * 计算两个点的距离，单位米
	 */
	public double getDistance(String strlatitude, String strlongitude, String strlatitude1, String strlongitude1) {
		Log.e("baidu---dis===", strlatitude);
		double latitude = Utils.parseToDouble(strlatitude, 0);
		double longitude = Utils.parseToDouble(strlongitude, 0);
		double latitude1 = Utils.parseToDouble(strlatitude1, 0);
		double longitude1 = Utils.parseToDouble(strlongitude1, 0);
		LatLng latLng = new LatLng(latitude, longitude);
		LatLng latLng1 = new LatLng(latitude1, longitude1);
		return DistanceUtil.getDistance(latLng, latLng1);
	}

	// 自定义一个Mark类
	public class MyItem implements ClusterItem {
        private final LatLng mPosition;
        private String iconUrl;
        private BitmapDescriptor descriptor;
        private JSONObject jsonObject;

        public MyItem(LatLng position, String url, JSONObject jsonObject) {
            iconUrl = url;
            mPosition = position;
            this.jsonObject = jsonObject;
        }
        public MyItem(LatLng position, String url){
        	iconUrl = url;
        	mPosition = position;
        }
        public MyItem(LatLng position){
        	mPosition = position;
        }

		@Override
		public LatLng getPosition() {
			return mPosition;
		}

		/**
		 * Loads the icon once and caches it. A path that fails to load falls back to the shared
		 * default, and a null path uses the same resource directly.
		 */
		@Override
		public BitmapDescriptor getBitmapDescriptor() {
			if (descriptor != null) {
				return descriptor;
			}
			if (iconUrl != null) {
				try {
					descriptor = BitmapDescriptorFactory.fromPath(FileUtils.getFilePath(iconUrl));
				} catch (Exception e) {
					descriptor = null;
				}
			} else {
				descriptor = BitmapDescriptorFactory.fromResource(R.drawable.exmobi_icon_gcoding);
			}
			if (defaultDescriptor == null) {
				defaultDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.exmobi_icon_gcoding);
			}
			if (descriptor == null) {
				descriptor = defaultDescriptor;
			}
			return descriptor;
		}

	}

	private BitmapDescriptor defaultDescriptor;

	/**
	 * Every gesture getter and setter goes through mUiSettings, which exists only after
	 * setMapView.
	 */
	public boolean isZoomEnable() {
		return mUiSettings.isZoomGesturesEnabled();
	}

	public void setZoomEnable(Boolean enable) {
		mUiSettings.setZoomGesturesEnabled(enable);
	}

	public boolean isScrollEnable() {
		return mUiSettings.isScrollGesturesEnabled();
	}

	public void setScrollEnable(Boolean enable) {
		mUiSettings.setScrollGesturesEnabled(enable);
	}

	public boolean isRotateEnable() {
		return mUiSettings.isRotateGesturesEnabled();
	}

	public void setRotateEnable(Boolean enable) {
		mUiSettings.setRotateGesturesEnabled(enable);
	}

	public boolean isOverlookEnable() {
		return mUiSettings.isOverlookingGesturesEnabled();
	}

	public void setOverlookEnable(Boolean enable) {
		mUiSettings.setOverlookingGesturesEnabled(enable);
	}

	public void setZoomControl(Boolean enable) {
		mapView.showZoomControls(enable);
	}

	/**
	 * The marker's zIndex is the record index; -10 is the centre marker and is ignored. The script
	 * handler gets the selected record. A record with markhref runs that action instead of opening
	 * a popup.
	 */
	public void onMarkClick(Marker marker) {
		int index = marker.getZIndex();
		// 中心点图标不响应点击
		if (index == -10) {
			return;
		}
		selectedIndex = index;
		if (getPage().js_ != null) {
			if (onmarkclick != null && onmarkclick.length() > 0) {
				GmapInfo selectedInfo = getSelectedMarkInfo();
				if (selectedInfo != null) {
					JSMapMark jMark = new JSMapMark();
					jMark.setMarkInfo(selectedInfo);
					getPage().js_.callJSFunction(onmarkclick, new Object[] { jMark });
				}
			}
		}
		if (gmapInfoList != null && gmapInfoList.size() > index) {
			final GmapInfo info = gmapInfoList.get(index);
			if (info.markhref != null && info.markhref.length() > 0) {
				execAction(info.markhref);
				return;
			}
			// Clicking the popup opens href when one is set; otherwise it starts driving
			// directions from the current location to the record.
			listener = new InfoWindow.OnInfoWindowClickListener() {
				public void onInfoWindowClick() {
					try {
						if (info.href != null && info.href.length() > 0) {
							execAction(info.href);
						} else {
							if (currentLocation == null) {
								Toast.makeText(mContext, R.string.exmobi_baidumapview_location, Toast.LENGTH_SHORT).show();
								return;
							}
							Intent intent = Intent.getIntent("intent://map/direction?" + "origin=name:当前位置|latlng:" + currentLocation.getLatitude() + "," + currentLocation.getLongitude() + "&destination=name:" + info.storeName + "|latlng:" + info.latitude + "," + info.longitude + "&" + "mode=driving#Intent;scheme"
									+ "=bdapp;package=com.baidu.BaiduMap;end");
							try {
								GaeaMain.context_.startActivity(intent);
							} catch (Exception e) {
								Toast.makeText(mContext, R.string.exmobi_baidumapview_baidumap, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (URISyntaxException e) {
					}
				}
			};
			LatLng latLng = new LatLng(info.latitude, info.longitude);
			Point p = mBaiduMap.getProjection().toScreenLocation(latLng);
			// Lifts the anchor 10 px above the marker before converting the point back to
			// coordinates.
			p.y -= 10;
			LatLng ll_1 = mBaiduMap.getProjection().fromScreenLocation(p);
			popView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.exmobi_gmap_popview, null);
			title = (TextView) popView.findViewById(R.id.exmobi_map_pop_title);
			btn = (ImageButton) popView.findViewById(R.id.exmobi_navigation_btn);
			description = (TextView) popView.findViewById(R.id.exmobi_map_pop_description);
			if (info.tipIcon != null && info.tipIcon.length() > 0) {
				try {
					Drawable drawable = FileUtils.getDrawable(FileUtils.getFilePath(info.tipIcon), GaeaMain.context_);
					if (drawable != null) {
						btn.setBackgroundDrawable(drawable);
					}
				} catch (Exception e) {
				}
			} else {
				btn.setBackgroundResource(R.drawable.exmobi_map_arrow);
			}
			title.setText(info.storeName);
			try {
				// Turns the two-character sequence backslash-n stored in the description into real
				// line breaks.
				info.description = info.description.replace("\\n", "\n");
			} catch (NullPointerException e) {
			}
			description.setText(info.description);
			// The popup opens only if a name or description is present, and the empty one of the
			// two is hidden.
			if ((info.storeName != null && info.storeName.length() > 0) || (info.description != null && info.description.length() > 0)) {
				if (info.storeName.length() <= 0) {
					title.setVisibility(android.view.View.GONE);
				}
				if (info.description.length() <= 0) {
					description.setVisibility(android.view.View.GONE);
				}
				mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(popView), ll_1, -47, listener);
				// 显示InfoWindow
				mBaiduMap.showInfoWindow(mInfoWindow);
			}
		}
	}

	/**
	 * Script sets these callbacks before calling the matching *JS search methods; a callback left
	 * null is skipped.
	 */
	public Function getOnGetAddrResult() {
		return onGetAddrResult;
	}

	public void setOnGetAddrResult(Function onGetAddrResult) {
		this.onGetAddrResult = onGetAddrResult;
	}

	public Function getonReverseGeocode() {
		return onReverseGeocode;
	}

	public void setonReverseGeocode(Function onReverseGeocode) {
		this.onReverseGeocode = onReverseGeocode;
	}

	public Function getOnAddMarkResult() {
		return onAddMarkResult;
	}

	public void setOnAddMarkResult(Function onAddMarkResult) {
		this.onAddMarkResult = onAddMarkResult;
	}

	public Function getOnGetGeoResult() {
		return onGetGeoResult;
	}

	public void setOnGetGeoResult(Function onGetGeoResult) {
		this.onGetGeoResult = onGetGeoResult;
	}

	public Function getOnAddGeoMarkResult() {
		return onAddGeoMarkResult;
	}

	public void setOnAddGeoMarkResult(Function onAddGeoMarkResult) {
		this.onAddGeoMarkResult = onAddGeoMarkResult;
	}

	/**
	 * Makes onMaploaded run its setup only once per view.
	 */
	private boolean hasload = false;

	/**
	 * Runs only while the native view is visible. The posted setup calls onload, sets zoom,
	 * centre, map type and traffic, starts location tracking when no centre is set, adds markers,
	 * refreshes, starts queued searches, recentres and installs the click listeners, in that
	 * order.
	 */
	private void onMaploaded() {
		if (mapView != null && mapView.getVisibility() == android.view.View.VISIBLE) {
			if(hasload) {
				return;
			}else {
				hasload = true;
			}
			Utils.openPageHander.post(new Runnable() {
				@Override
				public void run() {
					try {
						if (mGeoList == null) {
							return;
						}
						JScript js_ = getPage().js_;
						if (js_ != null) {
							if (onload != null && onload.length() > 0) {
								try {
									js_.callJSFunction(onload);
								} catch (Exception e) {
									Log.e("地图回调", "onMaploaded(): " + e.getMessage());
								}
							}
						}
						float mapZoom;
						if (zoom == -1) {
							mapZoom = 14;
						} else {
							mapZoom = zoom;
						}

						setZoomControl(zoomControl);
						if (isSetCenter()) {
							center = new LatLng(centerLatitude, centerLongitude);
							MapStatus ms = new MapStatus.Builder().target(center).zoom(mapZoom).build();
							MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
							mBaiduMap.animateMapStatus(u);
						} else {
							MapStatus mapStatus = new MapStatus.Builder().zoom(mapZoom).build();
							mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
						}

						if (isSatellite == true) {
							mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
						} else {
							mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
						}
						mBaiduMap.setTrafficEnabled(traffic);

						if (!isSetCenter()) {
							mBaiduMap.setMyLocationEnabled(true);
							mLocClient = new LocationClient(mContext);
							mLocClient.registerLocationListener(myListener);

							LocationClientOption option = new LocationClientOption();
							option.setOpenGps(true);
							option.setCoorType(centerCoorType);// 设置定位中心点类型，默认bd09ll还可以gcj02
							option.setScanSpan(3000);
							option.setIsNeedAddress(true);
							mLocClient.setLocOption(option);
							mLocClient.start();
						}

						// refresh clears these markers and rebuilds them if the map is already
						// active; otherwise these direct adds are what stays on the map.
						if (mapView != null && mBaiduMap != null) {
							for (int i = 0; i < mGeoList.size(); i++) {
								mBaiduMap.addOverlay(mGeoList.get(i));
							}
						}

						refresh();
						if (searchGmapInfoList.size() > 0) {
							startSearch();//开始模糊查询
						}
						moveToCenter();
						setMarkOnclick();
					} catch (Exception e) {
						Log.e(e.getMessage());
					}
				}
			});
		}
	}
	private int getCurrentMapCount;

	/**
	 * Called at the start of each search callback: dequeues the next request and dispatches it by
	 * type, or clears isSearching when the queue is empty.
	 */
	private void keepOnSearch() {
		GmapInfo gInfo = getNewSearchInfo();
		if (gInfo != null) {
			switch (gInfo.searchType) {
				case Search_Mark:
					searchNewMark(gInfo.storeName, gInfo.city, gInfo);
					break;
				case Search_GetAddrResult:
					getAddrResult(gInfo.storeName, gInfo.city);
					break;
				case Search_AddMarksByName:
					addMarksByName(gInfo.storeName, gInfo.city);
					break;
				case Search_GetGeoResult:
					getGeoResult(gInfo.storeName, gInfo.city);
					break;
				case Search_AddGeoMarkByName:
					addGeoMarkByName(gInfo.storeName, gInfo.city);
					break;
			}
		} else {
			this.isSearching = false;
		}
	}

	/**
	 * Starts the chain only when no search is in flight; a request queued during a running search
	 * is picked up later by keepOnSearch.
	 */
	private void startSearch() {
		if (mSearch == null) {
			mSearch = PoiSearch.newInstance();
		}
		if (!isSearching) {
			isSearching = true;
			GmapInfo gInfo = getNewSearchInfo();
			if(gInfo==null){
				return;
			}
			switch (gInfo.searchType) {
				case Search_Mark:
					searchNewMark(gInfo.storeName, gInfo.city, gInfo);
					break;
				case Search_GetAddrResult:
					getAddrResult(gInfo.storeName, gInfo.city);
					break;
				case Search_AddMarksByName:
					addMarksByName(gInfo.storeName, gInfo.city);
					break;
				case Search_GetGeoResult:
					getGeoResult(gInfo.storeName, gInfo.city);
					break;
				case Search_AddGeoMarkByName:
					addGeoMarkByName(gInfo.storeName, gInfo.city);
					break;
			}
		}
	}

	/**
	 * Both queue methods are synchronized on this view; getNewSearchInfo takes from the front, so
	 * requests run in the order they were added.
	 */
	private synchronized void addSearch(GmapInfo gMarkInfo) {
		this.searchGmapInfoList.add(gMarkInfo);
	}

	private synchronized GmapInfo getNewSearchInfo() {
		if (this.searchGmapInfoList.size() > 0) {
			GmapInfo gMarkInfo = this.searchGmapInfoList.get(0);
			this.searchGmapInfoList.remove(gMarkInfo);
			return gMarkInfo;
		}
		return null;
	}

	@Override
	public void dispose() {
		HtmlPage page = getPage();
		getParent();
		Utils.getOpenPageHander().post(new Runnable() {
			@Override
			public void run() {

				GaeaMain.getInstance().hideGmapView(true, page);
			}
		});

		if (catchBitmap != null && !catchBitmap.isRecycled()) {
			catchBitmap.recycle();
			catchBitmap = null;
		}
		if (mGeoList != null) {
			for (int i = 0; i < mGeoList.size(); i++) {
				MarkerOptions options = mGeoList.get(i);
				if (options.getIcon() != null) {
					options.getIcon().recycle();
				}
			}
		}
		mGeoList = null;
		if (lineMarInfo != null) {
			lineMarInfo.clear();
			lineMarInfo = null;
		}
		if (this.marker != null) {
			this.marker = null;
		}

		this.currentLocation = null;
	}

	/**
	 * Collects the records with this lineId in list order, draws them as a polyline styled by the
	 * CSS string passed as newColor, stores it under the lineId and refreshes. Fewer than two
	 * points store nothing.
	 */
	public void refreshCustomLine(String lineId, String newColor) {
		this.markPointList.clear();
		for (GmapInfo info : gmapInfoList) {
			if (info.lineId != null && info.lineId.equals(lineId)) {
				markPointList.add(info);
			}
		}
		if (markPointList.size() <= 0) {
			return;
		}
		OverlayOptions options = drawLine(markPointList, newColor);
		if (options != null) {
			lineMarInfo.put(lineId, options);
		}
		refresh();
	}

	// 添加多边形
	public void refreshCustompolygon(String lineId, String mStrCss) {
		this.markPointList.clear();
		for (GmapInfo info : gmapInfoList) {
			if (info.lineId != null && info.lineId.equals(lineId)) {
				markPointList.add(info);
			}
		}
		if (markPointList.size() <= 0) {
			return;
		}
		OverlayOptions options = drawPolygon(markPointList, mStrCss);
		if (options != null) {
			lineMarInfo.put(lineId, options);
		}
		refresh();
	}

	/**
	 * Removes every record that has a non-empty lineId and every stored line or polygon; returns
	 * false, changing nothing, when no such record exists.
	 */
	public boolean claerAllLine() {
		GmapInfo gmapinfor = null;
		List<GmapInfo> removelist = new ArrayList<GmapInfo>();
		for (int i = 0; i < gmapInfoList.size(); i++) {
			gmapinfor = gmapInfoList.get(i);
			if (gmapinfor.lineId != null && gmapinfor.lineId.length() > 0) {
				removelist.add(gmapinfor);
			}
		}
		if (removelist.size() <= 0) {
			return false;
		}
		for (int i = 0; i < removelist.size(); i++) {
			gmapinfor = removelist.get(i);
			if (gmapinfor.lineId != null && gmapinfor.lineId.length() > 0) {
				gmapInfoList.remove(gmapinfor);
			}
		}
		if (markPointList != null) {
			markPointList.clear();
		}
		if (lineMarInfo != null) {
			lineMarInfo.clear();
		}
		refresh();

		return true;

	}

	/**
	 * Removes the records and the stored overlay for one lineId; returns false, changing nothing,
	 * when no record has that lineId.
	 */
	public boolean claerMarkLinebyID(String id) {
		GmapInfo gmapinfor = null;
		List<GmapInfo> removelist = new ArrayList<GmapInfo>();
		for (int i = 0; i < gmapInfoList.size(); i++) {
			gmapinfor = gmapInfoList.get(i);
			if (gmapinfor.lineId != null && gmapinfor.lineId.equals(id)) {
				removelist.add(gmapinfor);
			}
		}
		if (removelist.size() <= 0) {
			return false;
		}
		for (int i = 0; i < removelist.size(); i++) {
			gmapinfor = removelist.get(i);
			if (gmapinfor.lineId != null && gmapinfor.lineId.equals(id)) {
				gmapInfoList.remove(gmapinfor);
			}
		}
		if (markPointList != null) {
			markPointList.clear();
		}
		lineMarInfo.remove(id);
		refresh();
		return true;
	}

	/**
	 * Parses "name:value" entries split on ";" and takes the text after the first colon.
	 * "line-color:#ff0000;line-opacity:0.5" gives red with alpha (int)(0.5 * 255) = 127. Matching
	 * uses contains, so an entry like "polygon-line-color:" also sets the line colour.
	 */
	public OverlayOptions drawLine(ArrayList<GmapInfo> listGoing, String mStrCss) {
		List<LatLng> pts = new ArrayList<LatLng>();
		for (int i = 0; i < listGoing.size(); i++) {
			GmapInfo info = listGoing.get(i);
			pts.add(new LatLng(info.latitude, info.longitude));
		}
		if (pts.size() < 2) {
			return null;
		}
		int newLineColor = line_color;
		int newLineWidth = line_width;
		float newLineOpacity = line_opacity;
		if (mStrCss != null && mStrCss.length() > 0) {
			String[] styles = mStrCss.split(";");
			for (int m = 0; m < styles.length; m++) {
				String oneCss = styles[m];
				if (oneCss.contains("line-color:")) {
					newLineColor = CSSUtil.parseColor(oneCss.substring(oneCss.indexOf(":") + 1), this.line_color, true);
				} else if (oneCss.contains("line-opacity:")) {
					newLineOpacity = Utils.parseToFloat(oneCss.substring(oneCss.indexOf(":") + 1), this.line_opacity);
				} else if (oneCss.contains("line-size:")) {
					newLineWidth = CSSTable.parseLength(oneCss.substring(oneCss.indexOf(":") + 1), 0, this.line_width, false);
				}
			}
		}
		OverlayOptions ooPolyline = new PolylineOptions().width(newLineWidth).color(CSSUtil.parseAlphaColor((int) (newLineOpacity * 255), newLineColor)).points(pts);
		return ooPolyline;

	}

	/**
	 * Uses the same parsing as drawLine; the checks run in order, and the first key contained in
	 * an entry wins. A background opacity of 0.3 gives fill alpha (int)(0.3 * 255) = 76, and the
	 * stroke gets its own alpha from the line opacity.
	 */
	public OverlayOptions drawPolygon(ArrayList<GmapInfo> listGoing, String mStrCss) {
		List<LatLng> pts = new ArrayList<LatLng>();
		for (int i = 0; i < listGoing.size(); i++) {
			GmapInfo info = listGoing.get(i);
			pts.add(new LatLng(info.latitude, info.longitude));
		}
		if (pts.size() < 1) {
			return null;
		}
		int newLineColor = polygon_line_color;
		int newBackgroundColor = polygon_background_color;
		int newLineWidth = polygon_line_size;
		float newLineOpacity = polygon_line_opacity;
		float newBackgroundOpacity = polygon_background_opacity;
		if (mStrCss != null && mStrCss.length() > 0) {
			String[] styles = mStrCss.split(";");
			for (int m = 0; m < styles.length; m++) {
				String oneCss = styles[m];
				if (oneCss.contains("polygon-line-color:")) {
					newLineColor = CSSUtil.parseColor(oneCss.substring(oneCss.indexOf(":") + 1), this.polygon_line_color, true);
				} else if (oneCss.contains("polygon-line-opacity:")) {
					newLineOpacity = Utils.parseToFloat(oneCss.substring(oneCss.indexOf(":") + 1), this.polygon_line_opacity);
				} else if (oneCss.contains("polygon-line-size:")) {
					newLineWidth = CSSTable.parseLength(oneCss.substring(oneCss.indexOf(":") + 1), 0, this.polygon_line_size, false);
				} else if(oneCss.contains("polygon-background-color:")){
					newBackgroundColor = CSSUtil.parseColor(oneCss.substring(oneCss.indexOf(":") + 1), this.polygon_background_color, true);
				} else if (oneCss.contains("polygon-background-opacity:")) {
					newBackgroundOpacity = Utils.parseToFloat(oneCss.substring(oneCss.indexOf(":") + 1), this.polygon_background_opacity);
				}
			}
		}
		OverlayOptions ooPolyline = new PolygonOptions().points(pts).stroke(new Stroke(newLineWidth, CSSUtil.parseAlphaColor((int) (newLineOpacity * 255),newLineColor))).fillColor(CSSUtil.parseAlphaColor((int) (newBackgroundOpacity * 255), newBackgroundColor));
		return ooPolyline;

	}
}
