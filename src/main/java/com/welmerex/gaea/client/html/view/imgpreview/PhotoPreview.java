/*
 * Native image-preview component embedded in an HTML page. The constructor applies skin defaults.
 * setPropertiesFromAttributes decodes a base64 JSON attribute into an ImgPreviewInfo and a list of
 * ImgInfo with resolved sources, registering each source with AdapterDataManager. setParent layers
 * the element's own CSS over the skin values and creates the PhotoPreviewLayout, and the first
 * paint places that layout on the page's screen view. dispose undoes the sensor registration, the
 * adapter data and the layout.
 */
package com.welmerex.gaea.client.html.view.imgpreview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.AbsoluteLayout;

import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.NativeComponentView;
import com.welmerex.gaea.client.html.view.PageView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.manager.AdapterDataManager;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoPreview extends NativeComponentView {
	public boolean cached = false;
	public boolean initialPhotoPreview = false;
	/**
	 * Raw JSON text of the "data" array; it stays empty when the key is missing, and then no
	 * images are parsed.
	 */
	private String data = "";
	public String imgslistdata;
	public String defaulticon;
	public Drawable defaultDrawable;
	/**
	 * Filled in array order, with one entry per array element that is a JSON object.
	 */
	public List<ImgInfo> SourceDateList;
	public ImgPreviewInfo info;
	
	public int backgroundClickColor;
	public int fontColor;
	public int fontSize_;
	public int sndFontColor_;
	public int sndFontSize_;
	
	/**
	 * These start with built-in values that loadSkinStyle and then initialViewCSS may override;
	 * each getter takes the current value as its fallback.
	 */
	public int iconWidth = Utils.changeDipToPx(44);
	public int iconHeight = Utils.changeDipToPx(44);
	
	public int section_color = Color.parseColor("#666666");
	public int section_background_color = Color.parseColor("#dedede");
	public int section_font_size = ResMng.gInstance_.getFontSize(16);
	
	public int footer_color = Color.parseColor("#999999");
	public int footer_font_size = ResMng.gInstance_.getFontSize(20);
	
	public int index_color = Color.parseColor("#999999");
	
	public int tip_color = Color.parseColor("#ffffff");
	public int tip_font_size = ResMng.gInstance_.getFontSize(60);
	public int tip_background_color = Color.parseColor("#c0c0c0");
	public double tipWidth = Utils.changeDipToPx(80);
	public double tipHeight = Utils.changeDipToPx(80);
	
	/**
	 * loadSkinStyle runs here, before initialViewCSS in setParent, so element CSS overrides skin
	 * values.
	 */
	public PhotoPreview(Element ele) {
		super(ele);
		initialPhotoPreview = false;
		loadSkinStyle();
	}

	public void setPropertiesFromAttributes() {
		registerSensorManager();
		SourceDateList = new ArrayList<ImgInfo>();
		info = new ImgPreviewInfo();
		parseBaseAttribute();

		String b64data = "";
		String cachedStr = "";
		AttributeSet as = getAttributes();

		cached = as.getAttribute_Bool(640, false);
		
		cachedStr = as.getAttribute_Str(813, "");
		// The attribute holds base64 text whose decoded form is the JSON object with "config" and
		// "data" keys.
		b64data = Utils.base64Decode(cachedStr);
		this.imgslistdata = b64data;
		
		defaulticon = as.getAttribute_Str(632, "");
		defaulticon = Utils.getUrlPath(getPage().appid_, defaulticon,
				getPage().pageLocation_, getPage().pushidentifier_, getPage().pWindow_);
		
		// On OutOfMemoryError the drawable stays null and a collection is requested; parsing
		// continues.
		try{
			defaultDrawable = FileUtils.getDrawable(defaulticon, GaeaMain.context_);
		}catch(OutOfMemoryError e){
			System.gc();
		}

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(imgslistdata);
		} catch (JSONException e2) {
			Log.e(e2.getMessage());
		}

		String config = "";
		if (jsonObject != null) {
			try {
				// The config value is read as a string and parsed again as its own JSON object; if
				// that fails, every info field keeps its default.
				config = jsonObject.getString("config");
			} catch (JSONException e1) {
			}
		}

		JSONObject configObject = null;
		try {
			configObject = new JSONObject(config);
		} catch (JSONException e) {
		}

		if (configObject != null) {
			try {
				info.type = configObject.getString("type");
			} catch (JSONException e) {
			}
			try {
				info.bgColor = configObject.getString("bgColor");
			} catch (JSONException e) {
				info.bgColor = "#000000";
			}
			
			try {
				String statusBgColor = configObject
						.getString("statusbarBgColor");
				// Besides storing the color, this applies it to the page and to the system bar of
				// the top activity; a missing key falls back to black.
				info.statusBarBgColor = CSSUtil.parseColor(statusBgColor,
						Color.BLACK, true);
				this.getPage().statusbarColor = info.statusBarBgColor;
				Utils.setSystemBarColor(info.statusBarBgColor, GaeaMain.getTopActivity(), 
						Global.getGlobal().getDeviceType().equalsIgnoreCase("pad"));
			} catch (JSONException e) {
				info.statusBarBgColor = Color.BLACK;
			}
			
			// pageText and pageHref are read only for the news type.
			if (info.type.equals("news")) {
				try {
					info.pageText = configObject.getString("pageText");
				} catch (JSONException e) {
				}
				try {
					info.pageHref = configObject.getString("pageHref");
				} catch (JSONException e) {
				}
			}
			try {
				info.cache = configObject.getString("cache");
			} catch (JSONException e) {
				info.cache = "1";
			}
			try {
				info.charset = configObject.getString("charset");
			} catch (JSONException e) {
			}
			try {
				info.download = configObject.getString("download");
			} catch (JSONException e) {
			}
			try {
				// The JSON index counts from zero and info.index from one, so index 2 selects the
				// third image.
				info.index = configObject.getInt("index") + 1;
			} catch (JSONException e) {
				info.index = 1;
			}
		}
		
		// The charset falls back to the page's charset, then to GB2312; it is used below to encode
		// directurl sources.
		if (info.charset == null || info.charset.length() <= 0) {
			String defaultCharset = getPage().charset_;
			if (defaultCharset.length() > 0) {
				info.charset = defaultCharset;
			} else {
				info.charset = "GB2312";
			}
		}

		if (jsonObject != null) {
			try {
				data = jsonObject.getString("data");
			} catch (JSONException e) {
			}
		}

		JSONArray jsonArray = null;
		if (data.length() > 0) {
			try {
				jsonArray = new JSONArray(data);
			} catch (JSONException e) {
			}
		}

		JSONObject imageJson = null;
		ImgInfo imgInfo = null;
		
		String src = "";

		AdapterDataManager adm = AdapterDataManager.getInstance();
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					imageJson = jsonArray.getJSONObject(i);
				} catch (JSONException e1) {
					Log.e(e1.getMessage());
					imageJson = null;
					continue;
				}

				if (info != null) {
					imgInfo = new ImgInfo();
					
					src = "";
					try {
						// Elements that are not JSON objects were skipped above, so imageJson is not
						// null here.
						src = imageJson.getString("src");
					} catch (JSONException e2) {
					}

					if (info.type.equals("news")) {
						try {
							imgInfo.title = imageJson.getString("title");
						} catch (JSONException e2) {
						}
						try {
							imgInfo.content = imageJson.getString("content");
						} catch (JSONException e) {
						}
					}
					
					String processSrc = src.trim();
					if (processSrc.startsWith("directurl:")) {
						String directUrl = processSrc.substring(10);
						processSrc = Utils.urlEncoding(directUrl, info.charset, getPage());
					} else {
						if (processSrc.startsWith("http:")
								|| processSrc.startsWith("https:") 
								|| processSrc.startsWith("ftp:") ) {
							// The BCS server URL is preferred; the management server URL is used
							// when it is null or empty.
							String serverUrl = Global.getGlobal().getBcsServerUrl();
							if(serverUrl == null || serverUrl.length() <= 0){
								serverUrl = Global.getGlobal().getMngServerUrl();
							}						
							processSrc = serverUrl + "#imageload#" + processSrc;
						} else {
							processSrc = "file://"
									+ Utils.getUrlPath(	getPage().appid_, processSrc, 
											getPage().pageLocation_, 
											getPage().pushidentifier_, getPage().pWindow_);
						}
					}

					imgInfo.src = processSrc;
					this.SourceDateList.add(imgInfo);
					// Registers the same resolved source with AdapterDataManager; dispose clears
					// these registrations.
					adm.addPreviewInfo(processSrc);
				}
			}
			
			// Clamps index into 1..count: index 5 with 3 images becomes 3, and with an empty array
			// it becomes 0 and then 1.
			if (info.index > jsonArray.length())
				info.index = jsonArray.length();
			if (info.index < 1)
				info.index = 1;
		}

	}

	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
		initialViewCSS();
		WinManagerModule mManager = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		PageView pv = null;
		HtmlPage htmlPage = getPage();
		View view = getParent();
		// Only a PageView parent is flagged; any other parent passes null to putNativeView.
		if(view instanceof PageView){
			pv = (PageView) view;
			pv.hasSystemView = true;
		}
		htmlPage.hasWebview = true;
		mManager.putNativeView(PhotoPreview.this, pv);
		// The layout is created after initialViewCSS, so initView sees the final colors and sizes.
		nativeView = new PhotoPreviewLayout(getPage().context_);
		((PhotoPreviewLayout)nativeView).initView(this);
	}

	/**
	 * Acts only when the top activity is a GaeaAndroid; user orientation lets rotation follow the
	 * sensor.
	 */
	public void registerSensorManager() {
		Activity activity = GaeaMain.getTopActivity();
		if (activity instanceof GaeaAndroid) {
			GaeaAndroid gaea = (GaeaAndroid) activity;
			gaea.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
			gaea.registerSensorManager();
		}
	}

	public void unregisterSensorManager() {
		Activity activity = GaeaMain.getTopActivity();
		if (activity instanceof GaeaAndroid) {
			GaeaAndroid gaea = (GaeaAndroid) activity;
			gaea.unregisterSensorManager();
			// Restores the app's configured orientation once the sensor is released.
			GaeaMain.initAppOrientation(gaea);
		}
	}

	public void paint(Graphic paintBoard, Rect_ clipRect,
			Context context, EventObj.DrawViewEvent drawViewEvent) {
		if (nativeView == null) {
			return;
		}
		// The clip rectangle is captured once while isInitial_ is false; later paints return
		// without work.
		if (!isInitial_) {
			viewRc.copy(clipRect);
			isInitial_ = true;

			// The first pass adds the view to the screen; later passes clear the layout's status
			// and only reposition it.
			if (initialPhotoPreview == false) {
				// 没有初始化
				showNativeView(true);
			} else {
				((PhotoPreviewLayout) nativeView).clearStatus();
				showNativeView(false);
			}
			initialPhotoPreview = true;
		}
	}

	protected void showNativeView(final boolean toShow) {
		final HtmlPage page = getPage();
		// Posted to Utils.openPageHander so the view changes run on that handler's thread.
		Utils.openPageHander.post(new Runnable() {
			public void run() {
				if (page != null) {
					try {
						if (nativeView != null && toShow) {
							// Removing first avoids adding a view that already has a parent, which
							// Android rejects.
							page.getScreenView().removeView(nativeView);
							
							AbsoluteLayout.LayoutParams layoutparams = new AbsoluteLayout.LayoutParams(
									viewRc.width_, viewRc.height_, viewRc.x_, viewRc.y_);
							nativeView.setLayoutParams(layoutparams);
							nativeView.setVisibility(android.view.View.VISIBLE);
							page.getScreenView().addView(nativeView);
							nativeView.requestFocus();
							
							GaeaMain.getInstance().addWebviewScreen(page);
						} else {
							// Relies on the layout params set by the first branch, which are
							// AbsoluteLayout params.
							AbsoluteLayout.LayoutParams layoutparams = (AbsoluteLayout.LayoutParams) nativeView
									.getLayoutParams();
							layoutparams.x = viewRc.x_;
							layoutparams.y = viewRc.y_;
							layoutparams.width = viewRc.width_;
							layoutparams.height = viewRc.height_;
							nativeView.setLayoutParams(layoutparams);
							nativeView.setVisibility(android.view.View.VISIBLE);
							nativeView.requestFocus();
						}
					} catch (Exception ex) {
						Log.e("show native fail", ex.toString());
						Log.e(ex.getMessage());
					}
				}
			}
		});
	}
	
	private void loadSkinStyle(){
		backgroundClickColor = Color.parseColor("#dedede");
		fontColor = Color.parseColor("#333333");
		sndFontColor_ = Color.parseColor("#999999");
		bgColor_ = Color.WHITE;
		fontSize_ = ResMng.gInstance_.getFontSize(20);
		sndFontSize_ = ResMng.gInstance_.getFontSize(14);
		borderColor = Color.parseColor("#aaaaaa");
		borderSize =  Utils.changeDipToPx(1);
		
		HtmlPage page = getPage();
		int typeSkin = SkinManager.getInstance().getTagid(this);
		// className from the element's attributes and the tag id select the skin entry; a null
		// skinInfo keeps the defaults above.
		String className = getAttributes().getAttribute_Str(203, "");
		SkinManager.SkinInfo skinInfo = SkinManager.getInstance().getControlSkinInfo(typeSkin, page.appid_, className);
		if(skinInfo != null){
			fontSize_ = (short) skinInfo.cssTable.getFontSize(fontSize_, isNewApp());
			sndFontSize_ = (short) skinInfo.cssTable.getSndFontSize(sndFontSize_, isNewApp());
			bgColor_ = skinInfo.cssTable.getBackgroundColor(bgColor_, true);
			fontColor = skinInfo.cssTable.getColor(fontColor, false);
			sndFontColor_ = skinInfo.cssTable.getSndFontColor(sndFontColor_, false);
			backgroundClickColor = skinInfo.cssTable.getBackgroundClickColor(backgroundClickColor, true);
			iconWidth = skinInfo.cssTable.getIconWidth(iconWidth, -1);
			iconHeight = skinInfo.cssTable.getIconHeight(iconHeight, -1);
			borderColor = skinInfo.cssTable.getBorderColor(borderColor, false);
			borderSize = skinInfo.cssTable.getBorderSize(Utils.changeDipToPx(1));
			
			section_color = skinInfo.cssTable.getsectionFontColor(section_color);;
			section_background_color = skinInfo.cssTable.getsectionBgColor(section_background_color);
			index_color = skinInfo.cssTable.getIndexFontColor(index_color);
			footer_color = skinInfo.cssTable.getFooterFontColor(footer_color);
			
			tip_color = skinInfo.cssTable.getTipFontColor(tip_color);
			tip_background_color = skinInfo.cssTable.getTipBgColor(tip_background_color);
			tipWidth = skinInfo.cssTable.getTipWidth((int)tipWidth);
			tipHeight =skinInfo.cssTable.getTipHeight(tipHeight);
			
			section_font_size = skinInfo.cssTable.getSectionFontSize(section_font_size, isNewApp());
			footer_font_size = skinInfo.cssTable.getFooterFontSize(footer_font_size, isNewApp());
			tip_font_size = skinInfo.cssTable.getTipFontSize(tip_font_size, isNewApp());
		}
	}
	
	private void initialViewCSS() {
		fontSize_ = cssTable_.getFontSize(fontSize_, isNewApp());
		sndFontSize_ = (short) cssTable_.getSndFontSize(sndFontSize_, isNewApp());
		bgColor_ = cssTable_.getBackgroundColor(bgColor_, true);
		backgroundClickColor = cssTable_.getBackgroundClickColor(backgroundClickColor, true);
		fontColor = cssTable_.getColor(fontColor, false);
		sndFontColor_ = cssTable_.getSndFontColor(sndFontColor_, false);
		iconWidth = cssTable_.getIconWidth(iconWidth, -1);
		iconHeight = cssTable_.getIconHeight(iconHeight, -1);
		borderColor = cssTable_.getBorderColor(borderColor, false);
		borderSize = cssTable_.getBorderSize(borderSize);
		
		section_color = cssTable_.getsectionFontColor(section_color);
		section_background_color = cssTable_.getsectionBgColor(section_background_color);
		index_color = cssTable_.getIndexFontColor(index_color);
		footer_color = cssTable_.getFooterFontColor(footer_color);
		
		tip_color = cssTable_.getTipFontColor(tip_color);
		tip_background_color = cssTable_.getTipBgColor(tip_background_color);
		// Forces alpha 112 of 255 on any non-transparent color, so #c0c0c0 becomes argb(112, 192,
		// 192, 192).
		if (tip_background_color != Color.TRANSPARENT) {
			tip_background_color = Color.argb(112,
					Color.red(tip_background_color),
					Color.green(tip_background_color),
					Color.blue(tip_background_color));
		}
		
		tipWidth = cssTable_.getTipWidth((int)tipWidth);
		tipHeight =cssTable_.getTipHeight(tipHeight);
		
		section_font_size = cssTable_.getSectionFontSize(section_font_size, isNewApp());
		footer_font_size = cssTable_.getFooterFontSize(footer_font_size, isNewApp());
		tip_font_size = cssTable_.getTipFontSize(tip_font_size, isNewApp());
	}

	/**
	 * The sensor is released first, then the list and info are dropped, the adapter previews and
	 * observers are cleared, and the layout is released before base cleanup.
	 */
	public void dispose() {
		unregisterSensorManager();
		SourceDateList.clear();
		info = null;
		AdapterDataManager.getInstance().clearPrefiewInfo();
		AdapterDataManager.getInstance().clearAllObserver();
		((PhotoPreviewLayout) (PhotoPreviewLayout) nativeView).release();
		super.dispose();
	}
}
