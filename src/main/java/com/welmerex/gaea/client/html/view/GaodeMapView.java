/*
 * Embeds an AMap 2D map in a page view and keeps its markers, lines and script callbacks in step
 * with the page. The constructor and setParent read the element and its child elements into marker
 * entries. A host activity later passes in the MapView through setMapView and init, and
 * onMapLoaded then runs the page's onload script, starts location, geocodes entries that lack
 * coordinates and draws the markers. gmapInfoList is the source for markers: refreshMark clears
 * the map and rebuilds mGeoList plus the polylines held in lineMarkList and linelist. Searches run
 * asynchronously and post their results to page script callbacks through Utils.openPageHander.
 */
package com.welmerex.gaea.client.html.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.GMapActivity;
import com.welmerex.gaea.client.html.activity.GMapActivity.GmapInfo;
import com.welmerex.gaea.client.html.activity.GaodeMapActivity;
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
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;

/**
 * 高德地图view
 */
public class GaodeMapView extends View implements AMap.OnMarkerClickListener, 
		AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener, AMap.InfoWindowAdapter, AMapLocationListener, LocationSource{
	
	/**
	 * Script callbacks set through the setters below. Each is called on the open-page handler with
	 * (result, 0) on success or (null, -1) on failure. dispose nulls all four, so results that
	 * arrive later are dropped by the null checks in the posted runnables.
	 */
	private Function onGetAddrResult;
	private Function onAddMarkResult;
	private Function onGetGeoResult;
	private Function onAddGeoMarkResult;
	
	
	/**
	 * Assigned by every constructor call, so getInstance returns the most recently created map
	 * view, not necessarily the one on the active page.
	 */
	private static GaodeMapView instance;
	/**标记: 是否已经初始地图中心*/
	private boolean setCenter = false;
	/**
	 * Created lazily by activate and destroyed by deactivate. onLocationChanged calls deactivate
	 * after its first fix, so each activation asks for one location.
	 */
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	public MapView mapView;
	public AMap aMap;
	/**
	 * Set only from a fix in onLocationChanged. moveToCenter prefers it over the first marker, and
	 * both navigation paths refuse to start while it is null.
	 */
	public Location currentLocation;
	/**初始化地图显示的放大级别*/
	public int zoom = 13;
	/**标记是否为卫星地图*/
	public boolean isSatellite = false;
	/**初始化地图,设置经度*/
	public double centerLongitude =-1;
	/**初始化地图,设置纬度*/
	public double centerLatitude = -1;
	/**
	 * Script source read from the element and run by onMapLoaded once the map reports it has
	 * loaded.
	 */
	private String onload;
	/**
	 * Entries with usable coordinates, in document order. Markers are built from this list, and
	 * selectedIndex is resolved against it by skipping the entries that get no marker.
	 */
	public ArrayList<GMapActivity.GmapInfo> gmapInfoList;
	/**
	 * Entries whose longitude or latitude is -1 but that have both a name and a city. onMapLoaded
	 * geocodes each one through searchNewMark, which appends the result to gmapInfoList.
	 */
	public ArrayList<GMapActivity.GmapInfo> searchGmapInfoList;
	/**
	 * Markers created by the last refreshMark, in the same order as the drawable entries of
	 * gmapInfoList. getInfoWindow relies on this order to map a marker back to its entry. When
	 * destroy or dispose sets it to null, refresh, refreshMark and onMapLoaded return early.
	 */
	private List<Marker> mGeoList = new ArrayList<Marker>();
	/**
	 * Polylines keyed by line id. lineMarkList keeps the entries each line was built from, so that
	 * refreshMark can redraw the lines after aMap.clear has removed them.
	 */
	HashMap<String,Polyline> linelist = new HashMap<String,Polyline>();
	HashMap<String,ArrayList<GmapInfo>>  lineMarkList = new HashMap<String, ArrayList<GMapActivity.GmapInfo>>();
	private int fontColor = UIbase.COLOR_Black;
	/**
	 * Position in mGeoList of the marker whose info window was last built, or -1 when there is
	 * none.
	 */
	public int selectedIndex = -1;
	private LocationSource.OnLocationChangedListener mListener;
	private android.view.View popView;
	private TextView title;
	private TextView description;
	private ImageButton btn;
	private int line_color = UIbase.COLOR_Blue;
	private int line_width = 2;
	//隐藏显示标签的截屏图片
	private Bitmap catchBitmap = null;
	/**
	 * Draws into catchBitmap. paint renders the MapView into it on every call, so a recent
	 * snapshot exists when the native view has to be hidden.
	 */
	private Canvas canvas = null;
	/**
	 * Default marker icon, loaded in setParent. It is used only when an entry names an image file
	 * that cannot be loaded.
	 */
	BitmapDescriptor markerBimap;
	public  HtmlPage pPage ;
	/**
	 * size -1 by -1 marks the view as not yet measured. setPropertiesFromAttributes runs last so
	 * that attribute values override field defaults such as zoom 13.
	 */
	public GaodeMapView(Element element) {
		super(element);
		size = new Size(-1, -1);
		instance = this;
		catchBitmap = null;
		canvas = null;
		setPropertiesFromAttributes();
	}

	public static GaodeMapView getInstance() {
		return instance;
	}

	/**
	 * Reads the load script, map type, id, name, zoom and center from the element's attributes
	 * into the fields above.
	 */
	private void setPropertiesFromAttributes() {

		AttributeSet attributes = getAttributes();
		onload = attributes.getAttribute_Str(317, "");
		String maptype = attributes.getAttribute_Str(733, "normal");
		id_ = attributes.getAttribute_Str(228, "");
		name_ = attributes.getAttribute_Str(200, "");
		zoom = attributes.getAttribute_Int(734, zoom);
		
		// Any maptype other than "satellite" (case ignored) leaves the normal map.
		if (maptype.equalsIgnoreCase("satellite")) {
			isSatellite = true;
		}
		
		// The center is "longitude,latitude". For example, "116.39,39.9" gives longitude 116.39
		// and latitude 39.9 and sets setCenter. A value without exactly two parts is ignored. If
		// only the second part fails to parse, the longitude that already parsed is kept.
		String centerStr = attributes.getAttribute_Str(738, "");
		if(centerStr.length()>0){
			String[] centerParts = centerStr.split(",");
			//只处理有2个值的情况
			if(centerParts.length == 2){
				try {
					centerLongitude = Double.parseDouble(centerParts[0]);
					centerLatitude = Double.parseDouble(centerParts[1]);
					// setCenter stops onLocationChanged from moving the camera to the device
					// position.
					if(centerLongitude!=-1&&centerLatitude!=-1){
						setSetCenter(true);
					}
				} catch (NumberFormatException e) {
				
				}
				
			}
		}	
	}

	@Override
	public void setParent(View pview, Context context) {
		// Runs when the view is attached. It takes line style from CSS, tells the page it hosts a
		// native map (activity class, map type, hasWebview), registers with the window manager and
		// the page's map list, and rebuilds both entry lists from the child elements. The lists
		// are cleared and reused when they already exist.
		super.setParent(pview, context);
		line_color = cssTable_.getlineColor(UIbase.COLOR_Blue);
		line_width = cssTable_.getlineWidth(2);
		getPage().initActivityClass = GaodeMapActivity.class;
		HtmlPage.mapType = HtmlPage.MapType.GaoDeMap;
		/**将该GmapView加入到全局的列表中*/
		((WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER)).putGmapView(this);
		 pPage = getPage();
		pPage.getGaodemapList().add(this);		
		pPage.hasWebview = true;
		View pageview = this.getParent();
		if (pageview instanceof PageView) {
			((PageView) pageview).hasSystemView = true;
		}
		markerBimap = BitmapDescriptorFactory.fromResource(R.drawable.exmobi_map_marker);
		//初始化mark数据列表和搜索mark数据列表
		if(this.gmapInfoList==null){
			this.gmapInfoList = new ArrayList<GMapActivity.GmapInfo>();
		}else{
			this.gmapInfoList.clear();
		}
		if(searchGmapInfoList == null){
			this.searchGmapInfoList = new ArrayList<GMapActivity.GmapInfo>();
		}else{
			searchGmapInfoList.clear();
		}
		// With no children, both lists stay empty.
		int subCount = pElement_.getElementCount();
		if(subCount<=0){
			return;
		}
		for(int i=0;i<subCount;i++){
			//该mark的信息
			GmapInfo subGmapInfo = new GmapInfo();
			Element subEle = pElement_.getElement(i);
			subGmapInfo.id = subEle.attributes_.getAttribute_Str(228, "");
			subGmapInfo.city = subEle.attributes_.getAttribute_Str(763, "");
			// A coordinate that is not a number leaves that field at whatever GmapInfo starts
			// with, and the lat/long that did parse before the failure is kept.
			try {
				subGmapInfo.longitude = Double.parseDouble(subEle.attributes_.getAttribute_Str(735, "-1"));
				subGmapInfo.latitude = Double.parseDouble(subEle.attributes_.getAttribute_Str(736, "-1"));
			} catch (NumberFormatException e) {
			}
			subGmapInfo.storeName = subEle.attributes_.getAttribute_Str(200, "");
			subGmapInfo.description = subEle.attributes_.getAttribute_Str(737, "");
			// Routing example: a child with a name and a city but longitude -1 goes to
			// searchGmapInfoList for geocoding. A child missing the name or the city as well is
			// dropped. A child with both coordinates goes straight to gmapInfoList.
			if(subGmapInfo.latitude == -1||subGmapInfo.longitude==-1){
				if(subGmapInfo.storeName.length()>0&&subGmapInfo.city.length()>0
						){
					searchGmapInfoList.add(subGmapInfo);
				}
			}else{
				gmapInfoList.add(subGmapInfo);
			}
			// These fields are set after the entry has been added to a list. They still apply
			// because the list holds the same object.
			subGmapInfo.imgPath = subEle.attributes_.getAttribute_Str(258,"");
			subGmapInfo.tipIcon = subEle.attributes_.getAttribute_Str(773,"");
			subGmapInfo.href = subEle.attributes_.getAttribute_Str(774, "");
		}
	}

	@Override
	public int getPreferredSpan(int axis, Context context) {
		// Width comes from the CSS width against the virtual screen width. Failing that, it is the
		// full screen width minus the left and right padding of a BodyView parent, looked up
		// through a PageView if there is one. For example, 720 with 10 + 10 padding gives 700.
		// Height follows the same path, using the visible body height and the top and bottom
		// padding.
		int virtualWidth = Global.getGlobal().screenAllWidth_;// 虚拟屏幕宽度
		int tempWidth = 0;// 虚拟屏下的宽度
		switch (axis) {
		case Base.X_AXIS:
			tempWidth = cssTable_.getStyleWidth(virtualWidth, -1);
			if (tempWidth > 0) {
				size.width_ = tempWidth;
			} else {
				size.width_ = virtualWidth;
				View pView = this.getParent();
				if (pView instanceof PageView) {
					pView = pView.getParent();
				}
				if (pView != null && pView instanceof BodyView) {
					BodyView bModel = (BodyView) pView;
					int bpadding = bModel.viewPadding.leftPadding
							+ bModel.viewPadding.rightPadding;
					size.width_ -= bpadding;
				}
			}
			return size.width_;
		case Base.Y_AXIS:
			tempWidth = cssTable_.getStyleHeight(0, -1);
			if (tempWidth > 0) {
				size.height_ = tempWidth;
			} else {
				size.height_ = getBodyVisibleSize(false);
				View pView = this.getParent();
				if (pView instanceof PageView) {
					pView = pView.getParent();
				}
				if (pView != null && pView instanceof BodyView) {
					BodyView bModel = (BodyView) pView;

					int bpadding = bModel.viewPadding.topPadding
							+ bModel.viewPadding.bottomPadding;
					size.height_ -= bpadding;
				}
			}
			return size.height_;
		}
		return 0;
	}

	@Override
	public void setSize(int x, int y, int width, int height, Context context) {
		super.setSize(x, y, width, height, context);
	}
	/**
	 * 设定GMapView所对应的MapView地图对象
	 * @param mapView MapView对象
	 */
	public void setMapView(MapView mapView){
		// Entry point for the host activity. aMap is fetched only once, so a later call replaces
		// mapView but keeps the existing aMap and attaches the listeners to it again.
		this.mapView = mapView;
		if(aMap == null){
			aMap = mapView.getMap();
		}
		aMap.setOnMapLoadedListener(this); // 设置amap加载成功事件监听器
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		UiSettings Setting = aMap.getUiSettings();			
		Setting.setZoomControlsEnabled(false);// 设置默认的缩放控件是否显示
	}
	
	/**
	 * 初始化标注弹出框的视图
	 * @param context  用于加载弹出框布局的activity
	 */
	public void init(Context context){
		// Must run before any info window is shown, because getInfoWindow writes into title,
		// description and btn. The context must be an Activity for the cast to work.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		popView = inflater.inflate(R.layout.exmobi_gmap_popview,
				null);

		title = (TextView) popView
				.findViewById(R.id.exmobi_map_pop_title);
		btn = (ImageButton) popView
				.findViewById(R.id.exmobi_navigation_btn);
		description = (TextView) popView
				.findViewById(R.id.exmobi_map_pop_description);

	}
	
	/**
	 * 地图绘制，弹出界面或页面切换时以截屏图片代替地图显示
	 * @param gp Graphic对象
	 * @param rc  viewRc
	 * @param ve 绘制view事件的对象
	 */
	@Override
	public void paint(Graphic gp, final Rect_ rc, Context context,
			EventObj.DrawViewEvent ve) {
		
		// viewRc is copied before the null check so that showWindow always has the latest
		// rectangle once a MapView arrives.
		viewRc.copy(rc);

		if (mapView == null) {
			return;
		}
		// The first paint allocates the snapshot bitmap at full size. On OutOfMemoryError it
		// retries at a quarter of each side, so 800x600 becomes 200x150. If both attempts fail,
		// catchBitmap stays null and the hide branch below is skipped.
		if (!isInitial_) {
			try{
				catchBitmap = Bitmap.createBitmap( rc.width_,rc.height_, Bitmap.Config.ARGB_8888);
				canvas = new Canvas(catchBitmap);
			}catch (OutOfMemoryError e) {
				try{
					catchBitmap = Bitmap.createBitmap( rc.width_/4,rc.height_/4, Bitmap.Config.ARGB_8888);
					canvas = new Canvas(catchBitmap);
				}catch (OutOfMemoryError e2) {
				}
				Log.e(e.getMessage());
			}
			
			isInitial_ = true;
		}
		// The snapshot is redrawn on every paint, so the image shown while the view is covered
		// matches the map's latest state.
		mapView.draw(canvas);
		HtmlPage page = getPage();
		WinManagerModule winManager = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		Window activewin = winManager.getActiveWindow();
		if(!(activewin.getActivePage() instanceof HtmlGroup)){
			boolean isPageActive = page.isPageactive;
		}

		// While the soft keyboard, a dialog, a page switch or a top-level background page covers
		// this view, the native map is hidden and the snapshot is drawn in its place. Otherwise
		// refreshMapView shows the native map.
		if(page.softInputShow||isHasDialogShow()||ve.isPageSwitch||page.isTopbgPage ){  //top级弹出界面或者framework界面切换时，隐藏标签和地图上的浮动view
			if(catchBitmap!=null){
				hideWindow();
				gp.drawImage(catchBitmap, rc);
				return;
			}
		}
		refreshMapView();
	}
	
	/**
	 * 显示悬浮窗widow和监听事件
	 */
	private void refreshMapView(){
					// On the first visible paint after hideWindow, a refresh is posted. isActive
					// is set right away, before the posted refresh runs, and refresh needs it to
					// be true or it does nothing.
					if(!isActive){
						Utils.openPageHander.post(new Runnable() {
							 
							@Override
							public void run() {
								refresh();
							}
						});
						isActive = true;
					}
					// The native view is shown only while this page is in front. The font color is
					// read from CSS each time.
					if(!isNeedHide()){
						fontColor = cssTable_.getColor(fontColor, false);
						showWindow();
					} 
		
	}

	/**
	 * 显示悬浮窗widow
	 */
	private void showWindow(){
		// Places the native map view at viewRc, using its absolute x, y, width and height.
		AbsoluteLayout.LayoutParams alp = new AbsoluteLayout.LayoutParams(viewRc.width_,viewRc.height_,viewRc.x_,viewRc.y_);
		HtmlPage page = getPage();
		page.getScreenView().setGmapViewHide(false);
		GaeaMain.getInstance().showGmapView(alp,getPage());
	}
	
	/**
	 * 设置悬浮窗是否可见操作
	 * @param isVisible_
	 */
	@Override
	public void setVisible(boolean isVisible_){
		// Hiding is immediate. Showing again waits for the next paint, which calls showWindow.
		this.isVisible_ = isVisible_;
		if(!isVisible_){
			hideWindow();
		}
	}
	/**
	 * 隐藏悬浮窗widow
	 */
	@Override
	public void hideWindow(){
		// Clearing isActive makes the next visible paint post another refresh.
		this.isActive = false;
		GaeaMain.getInstance().hideGmapView(false,getPage());
	}
	
	/**
	 * 判断当前的gmapview是否被隐藏，当前的window中，只有当前的page在窗口显示的最前端时，采取更新gmap,否则，隐藏gmapView
	 * @return
	 */
	private boolean isNeedHide(){
		// Returns true when another page is in front. For a page group, that means the left, right
		// and main pages all exist and none of them is this page. A missing window manager or
		// active window counts as not hidden.
		EventManager em = EventManager.getInstance();
		WinManagerModule windowManager = (WinManagerModule)em.getModule(Module.MODULE_WINMANAGER);
		if(windowManager==null){
			return false;
		}
		Window winTmp = windowManager.getActiveWindow();
		if (winTmp == null) {
			return false;
		}
		HtmlPage tmpPage = winTmp.getActivePage();
		if (tmpPage instanceof HtmlGroup) {
			if (tmpPage.leftPage_ != null && tmpPage.leftPage_ != pPage&&tmpPage.rightPage_ != null && tmpPage.rightPage_ != pPage&&tmpPage.mainPage_ != null && tmpPage.mainPage_ != pPage)
				return true;
		} else if (tmpPage != null && tmpPage != pPage) {
			return true;
		}
		return false;
	}
	/**
	 * 刷新地图的数据显示
	 */
	public void refresh(){
		// Runs only while active and not destroyed. If the soft keyboard is showing, the full
		// screen height is restored on the main and top canvases and the keyboard is hidden before
		// the map is redrawn.
		if(isActive&&this.mGeoList!=null){
	         
			Activity activity = ((Activity) GaeaMain.context_);
			
			android.view.View view = activity.getWindow().peekDecorView();  
			if (getPage().softInputShow && view != null && view.getWindowToken()!=null) {
				Global.getGlobal().setScreenHeight(getPage().getScreenView().screenFullHeight);
				//全屏下控件的宽*高
				GaeaMain.getInstance().getCanvas(null, 2).setSize(Global.getGlobal().screenAllWidth_, getPage().getScreenView().screenFullHeight);
				if(GaeaMain.getTopCanvas()!=null){
					GaeaMain.getTopCanvas().setSize(Global.getGlobal().screenAllWidth_, getPage().getScreenView().screenFullHeight);
				}
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);  
				// 隐藏软键盘  
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);  
				getPage().softInputShow = false;
			}
		 
			//是否为卫星模式
			if (isSatellite) {
				aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
			} else {
				aMap.setMapType(AMap.MAP_TYPE_NORMAL);
			}
			//显示某一个mark时的位置
			if(gmapInfoList.size()<=0){
				selectedIndex = -1;
			}
			//刷新Mark
			refreshMark();
			if (mapView != null&& this.mGeoList.size()>0) {
				selectedIndex = 0;
				mGeoList.get(selectedIndex).showInfoWindow();
			}
		}
	}
	
	/**
	 * The center is chosen in this order: the configured center when both values are nonnegative,
	 * then the device location, then the first entry. For example, with center (-1, -1) and no fix
	 * yet, the camera goes to the first marker entry. With none of these available, the camera
	 * stays where it is.
	 */
	private void moveToCenter() {
		LatLng point = null;
		
		//按照初始化中心的优先级顺序：设置的中心点，本地位置，第一个标注
		if(centerLongitude>=0&&centerLatitude>=0){
			point = new LatLng(centerLatitude, centerLongitude);
		}else if(currentLocation!=null){
			point = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
		}else if(gmapInfoList.size()>0&&gmapInfoList.get(0)!=null){
			point = new LatLng(gmapInfoList.get(0).latitude, gmapInfoList.get(0).longitude);
		}
		if(point!=null){
			if (mapView != null) {
				try {
					// A failed camera move is ignored. The zoom is not changed here.
					aMap.moveCamera(CameraUpdateFactory.newLatLng(point));
				} catch (Exception e) {
				}
			}
		}
		
	}
	public boolean isSetCenter() {
		return setCenter;
	}

	public void setSetCenter(boolean setCenter) {
		this.setCenter = setCenter;
		
	}
	/**
	 * 
	* @param longitude 经度
	* @param latitude 纬度
	* @return void
	 */

	public void setMapCenter(double longitude,double latitude){

		// Negative values make moveToCenter fall back to the device location or the first entry.
		this.centerLatitude = latitude;
		this.centerLongitude = longitude;
		moveToCenter();
	    
	}
	
	
	/**
	 * 
	* @param gmapInfo 
	* @description: 新增mark
	* @return void
	 */
	public  void add(GMapActivity.GmapInfo gmapInfo){	
		//将地图数据进行添加，并进行刷新显示
		gmapInfoList.add(gmapInfo);
		// Every add rebuilds all markers. An info window opens only when nothing was selected.
		refreshMark();
		if (selectedIndex == -1&&mapView != null&& this.mGeoList.size()>0) {
			selectedIndex = 0;
			mGeoList.get(selectedIndex).showInfoWindow();
		}
	}
	
	/**
	 * 
	* @param id 
	* @description: 删除mark
	* @return void
	 */
	public  void remove(String id){
		
		// Finds the first entry whose id matches. removeIndex is a position in gmapInfoList, while
		// selectedIndex counts markers. For example, with nothing selected and an unknown id, both
		// are -1, so the first marker becomes selected.
		GmapInfo mInfo = null;
		//删除数据
		int removeIndex = -1;
		for(int i=0,length = gmapInfoList.size();i<length;i++){
			GmapInfo gmapInfo = gmapInfoList.get(i);
			if(gmapInfo.id.equals(id)){
				removeIndex = i;
				mInfo = gmapInfo;
				break;
			}
		}
		if(mInfo!=null){
			gmapInfoList.remove(mInfo);
		}
		refreshMark();
		if(selectedIndex == removeIndex&&mapView != null&& this.mGeoList.size()>0){
			selectedIndex = 0;
			mGeoList.get(selectedIndex).showInfoWindow();
		}
	}
	
	/**
	 * 
	* @description: 删除全部mark
	* @return void
	 */
	public  void removeAll(){	
		// Line data in linelist and lineMarkList is kept, so the next refreshMark draws those
		// lines again.
		if(gmapInfoList!=null){
			gmapInfoList.clear();

		}
		if(mGeoList!=null){
			mGeoList.clear();
		}
		aMap.clear();
		selectedIndex = -1;
	}
	
	/**
	 * 
	* @description: 返回MapView对象
	* @return MapView
	 */
	public MapView getMapView() {
		return mapView;
	}
	
	/**
	 * 设置地图模式，普通地图或卫星模式
	 * @param isSatellite
	 */
	public void setIsSatellite(boolean isSatellite) {

		// Needs aMap to be set, which happens in setMapView.
		this.isSatellite = isSatellite;
		
		if (isSatellite) {
			aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
		} else {
			aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		}
	}
	
	/**
	 * 开始导航到该位置
	 * 
	* @param id
	* @desription 
	* @return void
	 */
	
	public void startRoute(String id) {
		
		// A device fix is required even though the navigation URI carries only the target. Every
		// entry with this id and nonnegative coordinates launches a view intent for the fixed
		// navigation package. When none matches, or the launch throws, the install-app toast
		// appears.
		if (currentLocation == null) {
			Toast.makeText(GaeaMain.context_,R.string.exmobi_baidumapview_location,Toast.LENGTH_SHORT).show();
			return;
		}
		boolean flag = false;
		for (GmapInfo item : gmapInfoList) {
			if (item.id.equals(id) && item.latitude >= 0 && item.longitude >= 0) {
				flag = true;
				Intent intent;
				    intent = new Intent("android.intent.action.VIEW",
			    			android.net.Uri.parse("androidamap://navi?sourceApplication="+"exmobi"+"&poiname="+item.storeName+"&poiid="+id+"&lat="+item.latitude+"&lon="+item.longitude+"&dev=1&style=2"));
				    intent.setPackage("com.autonavi.minimap");
				try {
					GaeaMain.context_.startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(
							GaeaMain.context_, R.string.exmobi_gaodemapview_installgaodemap,
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		if (!flag) {
			Toast.makeText(GaeaMain.context_, R.string.exmobi_gaodemapview_installgaodemap,
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 获取选中的Mark的GmapInfo
	 * @return
	 */
	public GmapInfo getSelectedMarkInfo(){
		// selectedIndex counts markers, so the entries that refreshMark gives no marker are skipped.
		// Returns null when no entry matches, including for the -1 "no selection" value.
		GMapActivity.GmapInfo gi = null;
		int shown = -1;
		// Example: for entries [A hidden, B, C] and selectedIndex 1, A is skipped, B counts as 0,
		// and C counts as 1 and is returned.
		for (GmapInfo info : gmapInfoList) {
			if (info.isshow && info.latitude >= 0 && info.longitude >= 0 && ++shown == selectedIndex) {
				gi = info;
				break;
			}
		}
		return gi;
	}
	
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false leaves the map's own click handling in place, which opens the info
		// window built by getInfoWindow.
		return false;
	}
	
	/**
	 * 销毁MapView,释放相关资源
	 */
	public void destroy() {
		
		((WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER)).removeGmapView(this);
		// Each list is set to null only when it held entries. An empty list stays allocated, so
		// later calls can still reach it.
		if (gmapInfoList != null && !gmapInfoList.isEmpty()) {
			gmapInfoList.clear();
			gmapInfoList = null;
		}
		
		if (searchGmapInfoList != null && !searchGmapInfoList.isEmpty()) {
			searchGmapInfoList.clear();
			searchGmapInfoList = null;
		}
		
		if (mGeoList != null && !mGeoList.isEmpty()) {
			mGeoList.clear();
			mGeoList = null;
		}
	}
	
	@Override
	public void clearStatus() {
		super.clearStatus();
	}
	@Override
	public void dispose(){
		// The callbacks are cleared first, so posted search results find null and return. Hiding
		// the native view is posted to the open-page handler. When the parent is a PageView that
		// is not showing, nothing is posted. The snapshot bitmap is recycled and the MapView's
		// child views are removed.
		onGetAddrResult = null;
		onAddMarkResult = null;
		onGetGeoResult = null;
		onAddGeoMarkResult = null;
		final HtmlPage page = getPage();
		View parView = getParent();
		if(parView instanceof PageView){
			PageView pageView = (PageView) parView;
			if(pageView.isPageShow()){
				Utils.getOpenPageHander().post(new Runnable() {
					
					@Override
					public void run() {
						GaeaMain.getInstance().hideGmapView(true,page);
						
					}
				});
			}
		}else{
			Utils.getOpenPageHander().post(new Runnable() {
				
				@Override
				public void run() {
					GaeaMain.getInstance().hideGmapView(true,page);
					
				}
			});
		}
		
			
		if(catchBitmap!=null&&!catchBitmap.isRecycled()){
			catchBitmap .recycle();
			catchBitmap = null;
		}
		canvas = null;
		if (mGeoList != null) {
			mGeoList.clear();
			mGeoList = null;
		}
		if(mapView!=null){
			mapView.removeAllViews();
			mapView = null;
		}
		mapView = null;
		currentLocation = null;
		
	}

	@Override
	public void onInfoWindowClick(Marker marker) {

	}
    
	@Override
	public android.view.View getInfoContents(Marker marker) {

		// Returning null here leaves the content to getInfoWindow, which supplies the whole
		// window.
		return null;
	}
 
	public Function getOnGetAddrResult() {
		return onGetAddrResult;
	}

	public void setOnGetAddrResult(Function onGetAddrResult) {
		this.onGetAddrResult = onGetAddrResult;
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
	 * 根据地址名称列表在指定城市中返回相似的地址列表
	 * @param addrName
	 * @param cityName 
	 * 
	 */
	public void getAddrResult(final String addrName,final String cityName) {
		// Asks for the first page, of at most 10 POIs, for the name within the given city. On
		// success the callback gets an array of JSAddrInfo and 0. Each item's name is the searched
		// name rather than the POI's own title, and its address joins the district name and the
		// snippet. rCode 0 with a result for this same query counts as success. Anything else,
		// including an empty page, sends (null, -1).
		final PoiSearch.Query query = new PoiSearch.Query(addrName, "",cityName);
		// keyWord表示搜索字符串，
		// CityCode表示POI搜索区域，可以是城市编码也可以是城市名称，空字符串表示全国
		query.setPageSize(10);// 设置每页最多返回多少条poiItem
		query.setPageNum(0);//设置查第一页
		
		PoiSearch poiSearch = new PoiSearch(GaeaMain.getContext(), query);
		poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener(){

			@Override
		    public void onPoiItemSearched(PoiItem poiItem, int i) {

		    }

			@Override
			public void onPoiSearched(PoiResult result, int rCode) {
				if(rCode == 0&&result!=null){
					if (result.getQuery()!=null) {// 搜索poi的结果
						if (result.getQuery().equals(query)) {// 是否是同一条
							List<PoiItem> poiItems = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
							if(poiItems!=null&&poiItems.size()>0){
								final ArrayList<JSAddrInfo> mList= new ArrayList<JSAddrInfo>();
								for(int i=0;i<poiItems.size();i++){
									PoiItem item = poiItems.get(i);
									JSAddrInfo info = new JSAddrInfo();
									info.latitude = item.getLatLonPoint().getLatitude()+"";
									info.longitude = item.getLatLonPoint().getLongitude()+"";
									info.name = addrName;
									info.address = item.getAdName()+item.getSnippet();
									info.city = cityName;
									mList.add(info);
								}
								// The script is called on the open-page handler rather than in the
								// search callback.
								Utils.openPageHander.post(new Runnable() {
									
									@Override
									public void run() {
										if (onGetAddrResult == null) {
											return;
										}
										NativeArray args = new NativeArray(mList);
										JScript js = getPage().js_;
										js.callJSFunction(onGetAddrResult, new Object[]{args,0});
										
									}
								});
								return;
							}
						}
					}
				}
				Utils.openPageHander.post(new Runnable() {
					
					@Override
					public void run() {
						if (onGetAddrResult == null) {
							return;
						}
						JScript js = getPage().js_;
						js.callJSFunction(onGetAddrResult, new Object[]{null,-1});
						
					}
				});
				
				
			}
			
		});
		poiSearch.searchPOIAsyn();
		
	}
	
	
	/**
	 * 根据地址名称列表在指定城市中检索地址并直接添加地址标注到地图组件上
	 * @param addrName
	 * @param cityName
	 * 
	 */
	public void addMarksByName(final String addrName,final String cityName) {
		// Runs the same POI query, then adds each POI whose coordinates are not -1 to gmapInfoList
		// and redraws the markers. The callback's JSMapMark array holds every POI found, including
		// any that were not added. When onAddMarkResult is null at that point, no success call is
		// posted.
		final PoiSearch.Query query = new PoiSearch.Query(addrName, "",cityName);
		// keyWord表示搜索字符串，
		// CityCode表示POI搜索区域，可以是城市编码也可以是城市名称，空字符串表示全国
		query.setPageSize(10);// 设置每页最多返回多少条poiItem
		query.setPageNum(0);//设置查第一页
		
		PoiSearch poiSearch = new PoiSearch(GaeaMain.getContext(), query);
		poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener(){

			@Override
		    public void onPoiItemSearched(PoiItem poiItem, int i) {

		    }

			@Override
			public void onPoiSearched(PoiResult result, int rCode) {
				if(rCode == 0&&result!=null){
					if (result.getQuery()!=null) {// 搜索poi的结果
						if (result.getQuery().equals(query)) {// 是否是同一条
							List<PoiItem> poiItems = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
							if(poiItems!=null&&poiItems.size()>0){
								final ArrayList<JSMapMark> mList= new ArrayList<JSMapMark>();
								for(int i=0;i<poiItems.size();i++){
									PoiItem item = poiItems.get(i);
									
									//将地图数据填充到本地
									GMapActivity.GmapInfo mInfo = new GMapActivity.GmapInfo();
									mInfo.latitude = item.getLatLonPoint().getLatitude();
									mInfo.longitude = item.getLatLonPoint().getLongitude();
									mInfo.city = cityName;
									mInfo.storeName = addrName;
									mInfo.description = item.getTypeDes();
									if(gmapInfoList!=null&&mInfo.latitude!=-1&&mInfo.longitude!=-1){
										gmapInfoList.add(mInfo);
									}
									//添加为js标签，以供操作
									JSMapMark mark = new JSMapMark();
									mark.setMarkInfo(mInfo);
									mList.add(mark);
								}
								//更新地图标签数据
								refreshMark();
								if (onAddMarkResult != null) {
									Utils.openPageHander.post(new Runnable() {
										
										@Override
										public void run() {
											if (onAddMarkResult == null) {
												return;
											}
											NativeArray args = new NativeArray(mList);
											JScript js = getPage().js_;
											js.callJSFunction(onAddMarkResult, new Object[]{args,0});
											
										}
									});
								}
								return;
							}
						}
					}
				}
				Utils.openPageHander.post(new Runnable() {
					
					@Override
					public void run() {
						if (onAddMarkResult == null) {
							return;
						}
						JScript js = getPage().js_;
						js.callJSFunction(onAddMarkResult, new Object[]{null,-1});
						
					}
				});
			}
			
		});
		poiSearch.searchPOIAsyn();
	}
	

	/**
	 * 根据地址名称搜索地理坐标信息
	 * @param addrName
	 * @param cityName
	 * 
	 */
	public void getGeoResult(final String addrName,final String cityName) {
		
		// The city name is turned into a number through getNumberByCityName, which returns null
		// for an empty name, a failed lookup or a missing row. Only the first geocode match is
		// reported, as a JSAddrInfo with the formatted address.
		String cityNumber = getNumberByCityName(cityName);

		GeocodeSearch geoCoderSerach = new GeocodeSearch(GaeaMain.getContext());
		geoCoderSerach.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener(){

			@Override
			public void onGeocodeSearched(GeocodeResult result, int rCode) {
				if(rCode==0&&result!=null){
					List<GeocodeAddress> geocodeAddressList = result.getGeocodeAddressList();
					if(geocodeAddressList!=null&&geocodeAddressList.size()>0){
						GeocodeAddress geocodeAddress = geocodeAddressList.get(0);
						final JSAddrInfo info = new JSAddrInfo();
						info.latitude = geocodeAddress.getLatLonPoint().getLatitude()+"";
						info.longitude = geocodeAddress.getLatLonPoint().getLongitude()+"";
						info.name = addrName;
						info.address = geocodeAddress.getFormatAddress();
						info.city = cityName;
						Utils.openPageHander.post(new Runnable() {
							
							@Override
							public void run() {
								if (onGetGeoResult == null) {
									return;
								}
								JScript js = getPage().js_;
								js.callJSFunction(onGetGeoResult, new Object[]{info,0});
								
							}
						});
						return;
					}
				}
				Utils.openPageHander.post(new Runnable() {
					
					@Override
					public void run() {
						if (onGetGeoResult == null) {
							return;
						}
						JScript js = getPage().js_;
						js.callJSFunction(onGetGeoResult, new Object[]{null,-1});
						
					}
				});
			}

			@Override
			public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
				
			}
			
		});
		GeocodeQuery geoQuery = new GeocodeQuery(addrName,cityNumber);
		geoCoderSerach.getFromLocationNameAsyn(geoQuery);// 设置异步地理编码请求
	
	}
	

	/**
	 * 根据地址名称搜索地理坐标信息并直接添加地址标注到地图组件上
	 * @param addrName
	 * @param cityName
	 * 
	 */
	public void addGeoMarkByName(final String addrName,final String cityName) {
		
		
		// Geocodes the name, adds the first match to gmapInfoList unless a coordinate is -1, and
		// then redraws the markers and calls the callback with a JSMapMark inside one posted
		// runnable. A failed search or a rejected match sends (null, -1).
		String cityNumber = getNumberByCityName(cityName);

		GeocodeSearch geoCoderSerach = new GeocodeSearch(GaeaMain.getContext());
		geoCoderSerach.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener(){

			@Override
			public void onGeocodeSearched(GeocodeResult result, int rCode) {
				if(rCode==0&&result!=null){
					List<GeocodeAddress> geocodeAddressList = result.getGeocodeAddressList();
					if(geocodeAddressList!=null&&geocodeAddressList.size()>0){
						GeocodeAddress geocodeAddress = geocodeAddressList.get(0);
						//添加响应的marker到地图当中
						//将地图数据填充到本地
						GMapActivity.GmapInfo newGmapInfo = new GMapActivity.GmapInfo();
						newGmapInfo.longitude = geocodeAddress.getLatLonPoint().getLongitude();
						newGmapInfo.latitude = geocodeAddress.getLatLonPoint().getLatitude();
						newGmapInfo.city = cityName;
						newGmapInfo.storeName = addrName;
						newGmapInfo.description= geocodeAddress.getFormatAddress();
						
						if(gmapInfoList!=null && newGmapInfo.latitude!=-1 && newGmapInfo.longitude!=-1){
							gmapInfoList.add(newGmapInfo);
							//添加为js标签，以供操作
							final JSMapMark mark = new JSMapMark();
							mark.setMarkInfo(newGmapInfo);
							Utils.openPageHander.post(new Runnable() {
								
								@Override
								public void run() {
									refreshMark();
									if (onAddGeoMarkResult != null) {
										JScript js = getPage().js_;
										js.callJSFunction(onAddGeoMarkResult, new Object[]{mark,0});
										
									}
								}
							});
							
							return;
						}
					}
				}
				Utils.openPageHander.post(new Runnable() {
					
					@Override
					public void run() {
						if (onAddGeoMarkResult != null) {
							JScript js = getPage().js_;
							js.callJSFunction(onAddGeoMarkResult, new Object[]{null,-1});
							
						}
					}
				});
			}

			@Override
			public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
				
			}
			
		});
		GeocodeQuery geoQuery = new GeocodeQuery(addrName,cityNumber);
		geoCoderSerach.getFromLocationNameAsyn(geoQuery);// 设置异步地理编码请求
		
	}

	/**
	 * 新增mark
	 * @param addrName
	 * @param cityName
	 */
	
	public void searchNewMark(final String addrName, final String cityName){
		// Uses the platform Geocoder on its own thread with the city and the name joined, for
		// example "CityStore", asks for at most 3 results and uses the first. Any exception is
		// ignored, and no script callback is made.
		final Geocoder coder = new Geocoder(GaeaMain.context_);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				List<Address> result;
				try {
					result = coder.getFromLocationName(cityName+addrName,3);
					if(result!=null&&result.size()>0){
						Address address = result.get(0);
						final GmapInfo info = new GmapInfo();
						info.longitude = address.getLongitude();
						info.latitude = address.getLatitude();
						info.city = cityName;
						info.storeName = addrName;
						info.description = address.getFeatureName();
						if(gmapInfoList==null){
							return;
						}
						// Adding the entry and redrawing are two posts to the same handler, so the
						// add runs before refreshMark.
						Utils.openPageHander.post(new Runnable() {
							
							@Override
							public void run() {
								if(gmapInfoList!=null&&info.latitude != -1&&info.longitude != -1){
									gmapInfoList.add(info);
								}
							}
						});
						Utils.openPageHander.post(new Runnable() {
							
							@Override
							public void run() {
								refreshMark();
								
							}
						});
						
						
					}
				} catch (Exception e) {
				}
			}
		}).start();
	}
	
	/**
	 * 清除所有标线
	 */
	public void clearLines(){
		// Clearing both maps before refreshMark means aMap.clear removes the drawn polylines and
		// nothing redraws them.
		this.linelist.clear();
		this.lineMarkList.clear();
		refreshMark();
	}
	/**
	 * 根据线路id,删除该条标线及其标注点
	 * @param id
	 */
	public void removeLinesMarkById(String id){
		// Removes the line, then empties lineMarkList before refreshMark so that aMap.clear is
		// followed only by the plain markers. The copy is then restored. Each remaining line is
		// rebuilt from its previous polyline's points and gets its markers again. The new
		// polylines then replace the entries in linelist.
		HashMap<String,Polyline> newLines = new HashMap<String,Polyline>();
		this.linelist.remove(id);
		this.lineMarkList.remove(id);
		HashMap<String,ArrayList<GmapInfo>> keptMarks = new HashMap<String,ArrayList<GmapInfo>>(this.lineMarkList);
		this.lineMarkList.clear();
		this.refreshMark();
		this.lineMarkList.putAll(keptMarks);
		for(String lineid:this.linelist.keySet()){
			PolylineOptions polylineOptions = new PolylineOptions();
			polylineOptions.width(line_width);
			polylineOptions.color(line_color);
			Polyline tmpLine = this.linelist.get(lineid);
			List<LatLng> llist = tmpLine.getPoints();
			for(LatLng latlng:llist){
				polylineOptions.add(latlng);
			}
			Polyline polyline = this.aMap.addPolyline(polylineOptions);
			newLines.put(lineid, polyline);
			ArrayList<GmapInfo> glist = this.lineMarkList.get(lineid);
			// Null entries and entries with a negative coordinate get no marker.
			for(GmapInfo gi:glist){
				
					//更新marker显示
					if(gi!=null){
						if(gi.latitude < 0|| gi.longitude < 0)
							continue;
						//新建地图上的marker，并进行显示
						MarkerOptions markerOptions = new MarkerOptions(); 
						markerOptions.position(
								new LatLng(gi.latitude, gi.longitude));
						markerOptions.title(gi.storeName).snippet(gi.description);
						markerOptions.draggable(true);
						BitmapDescriptor bitmap = null;
						if(gi.imgPath!=null&&gi.imgPath.length()>0){
							try {						
								bitmap = BitmapDescriptorFactory.fromFile(FileUtils.getFilePath(gi.imgPath));
							} catch (Exception e) {
								bitmap =  null;
							}
							if(bitmap==null){
								bitmap = this.markerBimap;
							}	
						}
						if(bitmap!=null){
							markerOptions.icon(bitmap);
						}
						this.aMap.addMarker(markerOptions);
					}
			}
		}
		linelist.clear();
		linelist.putAll(newLines);	
	}
	/**
	 * Stores the list under the id, replacing any earlier line with that id. Every entry becomes a
	 * polyline point, even a hidden one or one with negative coordinates, but markers go only to
	 * shown entries with nonnegative coordinates. These markers are not added to mGeoList, so they
	 * do not affect selectedIndex.
	 */
	public void addLine(ArrayList<GmapInfo> gmapInfoList,String id){
		
		
		this.lineMarkList.put(id, gmapInfoList);
		PolylineOptions polylineOptions = new PolylineOptions();
		polylineOptions.width(line_width);
		polylineOptions.color(line_color);
		for(GMapActivity.GmapInfo gi:gmapInfoList){
			polylineOptions.add(new LatLng(gi.latitude, gi.longitude));
			//直接添加marker
			if (!gi.isshow) {
				continue;
			}
			if(gi.latitude < 0|| gi.longitude < 0)
				continue;
			//新建地图上的marker，并进行显示
			MarkerOptions markerOptions = new MarkerOptions(); 
			markerOptions.position(
					new LatLng(gi.latitude, gi.longitude));
			markerOptions.title(gi.storeName).snippet(gi.description);
			markerOptions.draggable(true);
			BitmapDescriptor bitmap = null;
			// An image path that cannot be loaded falls back to the default marker icon. With no
			// image path, the bitmap stays null and AMap's own marker icon is used.
			if(gi.imgPath!=null&&gi.imgPath.length()>0){
				try {						
					bitmap = BitmapDescriptorFactory.fromFile(FileUtils.getFilePath(gi.imgPath));
				} catch (Exception e) {
					bitmap =  null;
				}
				if(bitmap==null){
					bitmap = this.markerBimap;
				}	
			}
			if(bitmap!=null){
				markerOptions.icon(bitmap);
			}
			this.aMap.addMarker(markerOptions);
		}
		Polyline pl = null;
		pl = this.aMap.addPolyline(polylineOptions);
		this.linelist.put(id, pl);
	}
	
	/**
	 * Resolves the href against the page. A context menu may handle it. Otherwise the link opens
	 * with the map element's target attribute and charset.
	 */
	private void execAction(String sfile) {
		if (sfile != null && sfile.length() > 0) {
			final String targetUrl = getUrlPath(sfile);
			if (popContextmenu(targetUrl)) {
				return;
			}

			HtmlPage page = getPage();
			AttributeSet attributs = getAttributes();
			String strTarget = attributs.getAttribute_Str(234, "");
			short target_type = Utils.getTargetTypebyString(strTarget);

			final AttributeLink attr = getOnClickLink(targetUrl, "", "", target_type);

			attr.directcharset_ = charset_;

			page.handleLinkOpen(attr, this, false, GaeaMain.context_);
		}
	}

	/**
     * 清除地图后把所有mark重新添加到地图上
     */
	public void refreshMark(){
		
		// Does nothing once destroy or dispose has nulled a list. The order is: clear everything,
		// restyle the location dot, redraw the lines, then redraw the markers. mGeoList therefore
		// lines up with the drawable entries of gmapInfoList.
		if(this.mGeoList==null||this.gmapInfoList==null){
			return;
		}
		//先清除之前的所有标签数据
		this.mGeoList.clear();
		this.aMap.clear();
		
		//设置当前位置标签的样式
		
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.strokeColor(Color.BLACK);
		// The accuracy circle is filled with a translucent blue at alpha 100 out of 255, with a
		// black 1-pixel stroke.
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
		myLocationStyle.strokeWidth(1.0f);
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setMyLocationEnabled(true);
		// The loop runs over a copy of the keys because addLine writes back into lineMarkList.
		for (String lineid : new ArrayList<String>(this.lineMarkList.keySet())) {
			addLine(this.lineMarkList.get(lineid), lineid);
		}
		for (GmapInfo gi : this.gmapInfoList) {
			if (!gi.isshow) {
				continue;
			}
			if(gi.latitude < 0|| gi.longitude < 0)
				continue;
			//新建地图上的marker，并进行显示
			MarkerOptions markerOptions = new MarkerOptions(); 
			markerOptions.position(
					new LatLng(gi.latitude, gi.longitude));
			markerOptions.title(gi.storeName).snippet(gi.description);
			markerOptions.draggable(true);
			BitmapDescriptor bitmap = null;
			if(gi.imgPath!=null&&gi.imgPath.length()>0){
				try {						
					bitmap = BitmapDescriptorFactory.fromFile(FileUtils.getFilePath(gi.imgPath));
				} catch (Exception e) {
					bitmap =  null;
				}
				if(bitmap==null){
					bitmap = this.markerBimap;
				}	
			}
			if(bitmap!=null){
				markerOptions.icon(bitmap);
			}
			Marker tmpMarker = aMap.addMarker(markerOptions);
			this.mGeoList.add(tmpMarker);
	
		}
		
	}

	/**
	 * Fills the shared pop view with the marker's title and snippet. The marker's position in
	 * mGeoList becomes selectedIndex, or -1 when the marker was not created by refreshMark. That
	 * index is then matched to gmapInfoList by skipping the entries that refreshMark gives no marker.
	 */
	@Override
	public android.view.View getInfoWindow(Marker marker) {
		
		title.setText(marker.getTitle());
		description.setText(marker
				.getSnippet());
		// 获取当前显示popwindow的marker的真实position
		int iloop = mGeoList.indexOf(marker);
		if (iloop < 0) {
			selectedIndex = -1;
			return popView;
		}
		selectedIndex = iloop;
		GmapInfo found = null;
		int shown = -1;
		for (GmapInfo gi : gmapInfoList) {
			if (gi.isshow && gi.latitude >= 0 && gi.longitude >= 0 && ++shown == iloop) {
				found = gi;
				break;
			}
		}
		// With no matching entry, the button keeps whatever click listener it had before.
		if (found == null) {
			return popView;
		}
		final GmapInfo info = found;
		btn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(android.view.View v) {

				// 如果配置了链接，执行链接
				if (info.href != null && info.href.length() > 0) {
					execAction(info.href);
					return;
				}

				if (currentLocation == null) {
					Toast.makeText(v.getContext(),
							R.string.exmobi_baidumapview_location,
							Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent;
			    intent = new Intent("android.intent.action.VIEW",
		    			android.net.Uri.parse("androidamap://navi?sourceApplication="+"exmobi"+"&poiname="+info.storeName+"&poiid="+info.id+"&lat="+info.latitude+"&lon="+info.longitude+"&dev=1&style=2"));
			    intent.setPackage("com.autonavi.minimap");
				try {
					GaeaMain.context_.startActivity(intent);
				} catch (Exception e) {

					Toast.makeText(
							v.getContext(),
							R.string.exmobi_gaodemapview_installgaodemap,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	
		return popView;
	}

	@Override
	public void onMapLoaded() {
		// Skipped after destroy or dispose. The onload script runs before any marker exists.
		// Setting this object as the location source makes the map call activate once my-location
		// is enabled.
		if(this.mGeoList==null){
			return;
		}
		JScript js = getPage().js_;
		if (js != null && onload != null && onload.length() > 0) {
			try {
				js.callJSFunction(onload);
			} catch (Exception e) {
				Log.e("地图回调", "onMaploaded(): " + e.getMessage());
			}
		}
		
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.strokeColor(Color.BLACK);
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
		myLocationStyle.strokeWidth(1.0f);
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setLocationSource(this);//设置定位资源。如果不设置此定位资源则定位按钮不可点击。
		aMap.getUiSettings().setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);
        
		// Each pending entry starts its own geocoder thread. Entries are not removed from
		// searchGmapInfoList here, so a later onMapLoaded would search for them again.
		for(int j=0;j<this.searchGmapInfoList.size();j++){
			GmapInfo info = this.searchGmapInfoList.get(j);
			//如果地址列表经纬度还是未刷新的
			if(info.latitude == -1||info.longitude == -1){
				//尝试搜索该地址
				this.searchNewMark(info.storeName,info.city);
			}
		}
		
		//刷新Mark
		this.refresh();
        // The camera is centered before the zoom is applied, so the configured zoom is what
        // remains.
        this.moveToCenter();
        aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
	}
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// The location dot is updated only when no center was configured. The client is then
		// stopped, so a single fix is recorded. Without a configured center, the camera moves to
		// that fix at the current zoom.
		if (mListener != null&&aMapLocation!=null) {
			if(!this.isSetCenter()){
				mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
			}
		}
		
		deactivate();
		currentLocation = new Location("");
		currentLocation.setLatitude(aMapLocation.getLatitude());
		currentLocation.setLongitude(aMapLocation.getLongitude());
		if(!this.isSetCenter()){
			LatLng point = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
			if (mapView != null) {
				try {
					aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point,zoom));
				} catch (Exception e) {
				}
			}
		}
		
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// The client is created only when none is running. Location uses high-accuracy mode, and
		// results arrive in onLocationChanged.
		mListener = listener;
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this.getPage().getContext());
			mLocationOption = new AMapLocationClientOption();
			//设置定位监听
			mlocationClient.setLocationListener(this);
			//设置为高精度定位模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
	
			//设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();
			
		}
	}

	@Override
	public void deactivate() {
		// The client is stopped and destroyed, and set to null so that the next activate builds a
		// new one.
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	 /**
	  * Removes every "市" character and trims the name, so "北京市" becomes "北京". On first use, the
	  * bundled asset database is copied to the file root, and null is returned if the copy fails.
	  * The number is read from the second column of the matching row, with a leading "0" added
	  * when it is missing. With no matching row, getString throws, the exception is caught, and
	  * null is returned.
	  */
	 public String getNumberByCityName(String cityName) {
	        if (null == cityName || cityName.length() == 0) {
	            return null;
	        }
	        cityName = cityName.replaceAll("市", "");
	        cityName = cityName.trim();
	        String number = null;
	    	String filePath = Global.fileRootPath_+"data/db/city.db3";
	    	File tmpf = new File(filePath);
	    	if(!tmpf.exists()){//首次将数据库拷贝到目录下
	            InputStream is = null;  
	            OutputStream os = null;   
	            try   
	            {  
	                is = GaeaMain.context_.getAssets().open("data/city.s3db");//将assets下的city.s3db拷贝到本地数据库目录
	                os = new FileOutputStream(tmpf);
	                byte[] buffer = new byte[1024*4];  
	                int length = 0;  
	                while((length=is.read(buffer, 0, buffer.length))>0)   
	                {  
	                    os.write(buffer,0,length);  
	                }  
	                  
	            }   
	            catch (IOException e)   
	            {   
	                return null;  
	            }  
	            finally   
	            {   
	                if (is != null) {
	                    try
	                    {
	                        is.close();
	                    }
	                    catch (IOException e)
	                    {
	                    }
	                }
	                if (os != null) {
	                    try
	                    {
	                        os.close();
	                    }
	                    catch (IOException e)
	                    {
	                    }
	                }
	            }   
	    	}
	    	
	    	String sql = "select * from city_number where city=?";
	    	SQLiteDatabase db = null;
	    	Cursor cursor = null;
	    	try{
	    		db = SQLiteDatabase.openDatabase(filePath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
	    		cursor = db.rawQuery(sql, new String[]{cityName});
	    		if (null != cursor && cursor.getCount() >= 0) {
	                cursor.moveToFirst();
	                number = cursor.getString(1);
	                if (!number.startsWith("0")) {
	                	number = "0" + number;
	                }
	            }
	    	}catch(Exception e){
	    		
	    	}finally{
	    		if(cursor!=null){
	    			try {
						cursor.close();
					} catch (Exception e) {
					}
	    		}
	    		if(db!=null){
	    			try {
						db.close();
					} catch (Exception e) {
					}
	    		}
	    	}
	        
	        return number;
	    }
	
}
