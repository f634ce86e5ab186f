/*
 * Hosts a plugin-built Android view inside an HTML page layout. The constructor picks a component
 * type and tag from the element's "type" extended property or its tag id.
 * setPropertiesFromAttributes then builds the component through PluginManager, configures and
 * initialises it, and fetches its Android view. The window manager's nativeViewList_ is shared
 * state: views are added by setParent or addNative, scanned by closeOpenImPage and
 * getMamNativeView, and removed by dispose. paint either places the live view over its clipped
 * layout rectangle or hides it and draws a cached bitmap, posting view changes to
 * Utils.openPageHander.
 */
package com.welmerex.gaea.client.html.view;

import java.util.Iterator;
import java.util.Map;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.AbsoluteLayout;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.plugin.Component;
import com.welmerex.gaea.client.core.plugin.PluginManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.imgpreview.PhotoPreviewLayout;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

public class NativeComponentView extends View {
	/**
	 * Kind flags set only by the constructor. Later code uses them to pick the tagged factory,
	 * skip the bitmap cache, keep the view live while a context menu shows, and close other pages
	 * of the same kind.
	 */
	public boolean isImListView = false;
	public boolean isimchat = false;

	public boolean isGroupNotify = false;
	public boolean isMamWorkSpack = false;
	public boolean isMamIm = false;

	public boolean ismplusImListView = false;
	public boolean isFhImListView = false;
	public boolean isFhimchat = false;

	public boolean isMamRemindUndo = false;
	/**
	 * Handler strings read in setPropertiesFromAttributes. Each non-empty one is passed to the
	 * component under its own key, and mOnmessagesendclick is passed under "onmessagesendclick".
	 */
	public String onnotifyclick = "";
	public String onmemberclick = "";
	public String ongroupclick = "";
	public String onmessage ="";
	public String oniconclick = "";
	public String onreceivericonclick ="";
	/**
	 * Second name given to createComponentByType when a kind flag is set. It stays empty for other
	 * elements, which use the factory without a tag.
	 */
	public String tag = "";
	public String onmpluserror_ = "";
	public String onapperror_ = "";

	public String mOnmessagesendclick ="";

	/**
	 * Compared with "visible" when the view is registered; any other value sets the page's
	 * hasWebview to false.
	 */
	public String display = "visible";
	/**
	 * Stays -1 until setRequestCode is called.
	 */
	public int requestCode;
	/**
	 * Android view returned by the component. It is null until setup gets that far, and dispose
	 * clears it later on the open-page handler.
	 */
	public android.view.View nativeView;
	/**
	 * Visible rectangle of the nearest scroll, body or block ancestor, refreshed by getParentRect
	 * on every paint.
	 */
	protected Rect_ clipRect_;
	/**
	 * Part of the layout rectangle that fits inside clipRect_, used as the native view's position
	 * and size.
	 */
	protected Rect_ coveredRect_;
	/**
	 * Set when paint falls back to the cached bitmap. On a later live paint it triggers
	 * showNativeView(false) if no context menu is showing.
	 */
	protected boolean isHideWindow_;
	public String componentType_;
	/**
	 * Null when creation fails or after dispose; every forwarding method checks for null first.
	 */
	private Component nativeComponent;
	static String TAG = "NativeComponentView=======";

	/**
	 * The "type" property is read first and the tag-id chain overrides it. Example: tag id 154
	 * gives type ImComponent, tag ImChatComponent and isimchat true. Ids outside both chains keep
	 * the property type, or null, and a null type later skips component creation.
	 */
	public NativeComponentView(Element parent) {
		super(parent);
		if (parent.extendedProperties != null) {
			componentType_ = parent.extendedProperties.get("type");
		}
		int id = parent.getTagId();
		if (id == 150) {
			isImListView = true;
			componentType_ = "ImComponent";
			tag = "ImlistComponent";
		} else if (id == 154) {
			isimchat = true;
			componentType_ = "ImComponent";
			tag = "ImChatComponent";
		} else if (id == 155) {
			isimchat = true;
			componentType_ = "ImComponent";
			tag = "ImGroupChatComponent";
		} else if (id == 156) {
			isGroupNotify = true;
			componentType_ = "ImComponent";
			tag = "ImGroupNoticeComponent";
		} else if (id == 161) {
			isMamWorkSpack = true;
			componentType_ = "MamWorkSpackComponent";
			tag = "MamWorkSpackComponent";
		} else if (id == 174) {
			isMamWorkSpack = true;
			componentType_ = "MamWorkSpackComponent";
			tag = "MamWorkSpackComponent";
		} else if (id == 168) {
			isMamIm = true;
			componentType_ = "MamWorkSpackComponent";
			tag = "MamImComponent";
		} else if (id == 167) {
			ismplusImListView = true;
			componentType_ = "ImComponent";
			tag = "ImlistComponent";
		}
		// This chain runs after the first, so it sees the type the first chain may have set. Ids
		// 171 to 173 are reached only when the type is not "RemindUndoComponent".
		if (componentType_!=null&&componentType_.equals("RemindUndoComponent")) {
			componentType_ = "MamWorkSpackComponent";
			tag = "RemindUndoComponent";
			isMamRemindUndo = true;
		} else if (id == 171) {
			isFhImListView = true;
			componentType_ = "FHImComponent";
			tag = "FHImlistComponent";
		} else if (id == 172) {
			isFhimchat = true;
			componentType_ = "FHImComponent";
			tag = "FHImChatComponent";
		} else if (id == 173) {
			isFhimchat = true;
			componentType_ = "FHImComponent";
			tag = "FHImGroupChatComponent";
		}
		
		clipRect_ = new Rect_();
		coveredRect_ = new Rect_();
		isHideWindow_ = false;
		requestCode = -1;
		// Storing this on the page means the last native view built for a page replaces any
		// earlier one in that field.
		getPage().nativecomponentView = this;
		// Called last, so the rectangles, flags and page link above are already set when the
		// component is built.
		setPropertiesFromAttributes();
	}

	/**
	 * Closes other pages whose registered native view is the same kind as this one. Two chat views
	 * match, and two list views match only when they share the same list flag. Views whose page is
	 * null or is this page are skipped.
	 */
	private void closeOpenImPage() {
		
		EventManager eManager_ = EventManager.getInstance();
		WinManagerModule module = (WinManagerModule) eManager_
				.getModule(Module.MODULE_WINMANAGER);
		if (module != null) {
			if(module.nativeViewList_ != null){
				for (int i = 0; i <module.nativeViewList_.size(); i++) {
					
					// The cast requires every entry's pCallback_ to be a NativeComponentView; any
					// other type throws ClassCastException here.
					NativeComponentView nativeComp = (NativeComponentView) module.nativeViewList_
							.get(i).pCallback_;
					if (nativeComp.getPage() != null
							&& nativeComp.getPage() != getPage()) {
						if (isimchat && nativeComp.isimchat) {
							HtmlPage page_ = nativeComp.getPage();
							page_.closeWindow(GaeaMain.getContext(), true);
						} else if ((isImListView && nativeComp.isImListView)
								|| (ismplusImListView && nativeComp.ismplusImListView)) {
							HtmlPage page_ = nativeComp.getPage();
							page_.closeWindow(GaeaMain.getContext(), true);
						}
					}
				}
			}
		}
	
	}

	/**
	 * Returns the first registered view on this same page with isMamIm set, or null. The mplus
	 * list view uses it to build its own view and to show and release that view along with its
	 * own.
	 */
	private NativeComponentView getMamNativeView(){
		EventManager eManager_ = EventManager.getInstance();
		WinManagerModule module = (WinManagerModule) eManager_
				.getModule(Module.MODULE_WINMANAGER);
		if(module != null){
			if(module.nativeViewList_ != null){
				for (int i = 0; i <module.nativeViewList_.size(); i++) {
					
					NativeComponentView nativeComp = (NativeComponentView) module.nativeViewList_
							.get(i).pCallback_;
					if (nativeComp.getPage() != null
							&& nativeComp.getPage() == getPage()) {
						if (nativeComp.isMamIm) {
							return nativeComp;
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Reads the numbered attributes with their defaults. When no component type was resolved, it
	 * returns early and leaves nativeComponent and nativeView null. Otherwise it configures in a
	 * fixed order: load and create the component, extended properties, child elements, init, view,
	 * handler strings. It then closes matching IM pages, and registers isMamIm views.
	 */
	public void setPropertiesFromAttributes() {
		parseBaseAttribute();
		AttributeSet attSet = this.getAttributes();
		id_ = attSet.getAttribute_Str(228, "");
		name_ = attSet.getAttribute_Str(200, "");
		isDisabled_ = attSet.getAttribute_Bool(222, false);
		isReadOnly_ = attSet.getAttribute_Bool(215, false);
		onnotifyclick = attSet.getAttribute_Str(824, "");
		onmemberclick = attSet.getAttribute_Str(825, "");
		ongroupclick = attSet.getAttribute_Str(826, "");
		onmessage = attSet.getAttribute_Str(849, "");
		oniconclick = attSet.getAttribute_Str(827, "");
		onreceivericonclick = attSet.getAttribute_Str(828, "");
		onmpluserror_ = attSet.getAttribute_Str(833, "");
		onapperror_ = attSet.getAttribute_Str(866, "");
		mOnmessagesendclick= attSet.getAttribute_Str(858, "");
		display = attSet.getAttribute_Str(610, "visible");

		if (componentType_ == null)
			return;

		PluginManager pluginManager = (PluginManager) EventManager.getInstance()
				.getModule(Module.MODULE_PLUGINMANAGER);
		// Loads the app's native components for this type before the factory is asked to create
		// one.
		pluginManager.loadNativeComponents(getPage().appid_, componentType_);
		// Any kind flag selects the factory that also takes the tag, so one type such as
		// ImComponent can yield list, chat or notice components.
		if (isimchat || isImListView ||ismplusImListView||isGroupNotify||isMamWorkSpack ||isMamIm||isMamWorkSpack||isMamRemindUndo||isFhimchat||isFhImListView) {
			nativeComponent = pluginManager.createComponentByType(
					componentType_, tag, this, getPage().getContext());
		} else {
			nativeComponent = pluginManager.createComponentByType(
					componentType_, this, getPage().getContext());
		}
		// On failure, nativeView stays null, so paint returns at once and getPreferredSpan reports
		// 0.
		if (nativeComponent == null) {
			Log.e(TAG, "Can not load native component " + componentType_);
			return;
		}

		nativeComponent.setProjectName(AppConstant
				.getProjectName(getPage().context_));
		Element elParent = this.getElement();
		// 自定义属性设置
		Map extProp = elParent.extendedProperties;
		// Every extended property is passed to the component as a string, including the "type" key
		// read by the constructor. A failure on one key is logged and the loop moves on.
		if (extProp != null) {
			Iterator<String> itProp = extProp.keySet().iterator();
			while (itProp.hasNext()) {
				String key = itProp.next();
				String val = (String) extProp.get(key);
				try {
					if (nativeComponent != null) {
						nativeComponent.set(key, val);
					}
				} catch (Exception e) {
					Log.e(TAG, "Set nativecomponent attribute " + key + ":"
							+ val + " fail!", e);
				}
			}
		}
		// 子元素设置
		int cnt = elParent.getElementCount();
		// Children are passed by name with their extended properties. Unlike properties, the first
		// failure aborts setup, so init, getView and the handlers are skipped.
		if (cnt > 0) {
			for (int i = 0; i < cnt; i++) {
				Element elChild = elParent.getElement(i);
				try {
					if (nativeComponent != null) {
						nativeComponent.addChildElement(elChild.name,
								elChild.extendedProperties);
					}
				} catch (Exception e) {
					Log.e(TAG, "nativecomponent addChildElement " + i + ":"
							+ elChild.name + " fail!", e);
					return;
				}
			}
		}

		try {
			if (nativeComponent != null) {
				// An init failure also returns before the view is fetched, leaving nativeView
				// null.
				nativeComponent.init();
			}
		} catch (Exception e) {
			Log.e(TAG, "nativecomponent init ", e);
			return;
		}
		try {
			if (nativeComponent != null) {
				// When an isMamIm view on the same page already has an Android view, the mplus
				// list view builds its view around it with getNativeView. Every other case uses
				// getView. A failure here is logged, but setup goes on with nativeView unchanged.
				if (ismplusImListView) {
					if (getMamNativeView() != null) {
						android.view.View customView = getMamNativeView().nativeView;
						if (customView != null) {
							nativeView = nativeComponent
									.getNativeView(customView);
						} else {
							nativeView = nativeComponent.getView();
						}
					} else {
						nativeView = nativeComponent.getView();
					}
				} else {
					nativeView = nativeComponent.getView();
				}
			}

		} catch (Exception e) {
			Log.e(TAG, "nativecomponent getView ", e);
		}
		

		// Handlers are set after init and getView, and empty strings are skipped. Any Throwable,
		// including Errors, is logged by message only.
		if (onnotifyclick != null) {
			if (nativeComponent != null && onnotifyclick.length() > 0) {
				try {
					nativeComponent.set("onnotifyclick", onnotifyclick);
				} catch (Throwable e) {
					Log.e(e.getMessage());
				}
			}
		}
		if (onmemberclick != null) {
			if (nativeComponent != null && onmemberclick.length() > 0) {
				try {
					nativeComponent.set("onmemberclick", onmemberclick);
				} catch (Throwable e) {	
					Log.e(e.getMessage());
				}
			}
		}
		
		if (ongroupclick != null) {
			if (nativeComponent != null && ongroupclick.length() > 0) {
				try {
					nativeComponent.set("ongroupclick", ongroupclick);
				} catch (Throwable e) {	
					Log.e(e.getMessage());
				}
			}
		}
		
		if (onmessage!=null) {
			if(nativeComponent!=null&&onmessage.length()>0){
				try {
					nativeComponent.set("onmessage", onmessage);
				} catch (Throwable e) {
					Log.e(e.getMessage());
				}
			}
		}
		if (oniconclick!=null) {
			if(nativeComponent!=null&&oniconclick.length()>0){
				try {
					nativeComponent.set("oniconclick", oniconclick);
				} catch (Throwable e) {
					Log.e(e.getMessage());
				}
			}
		}
		if (onreceivericonclick!=null) {
			if(nativeComponent!=null&& onreceivericonclick.length()>0){
				try {
					nativeComponent.set("onreceivericonclick", onreceivericonclick);
				} catch (Throwable e) {
					Log.e(e.getMessage());
				}
			}
		}
		if (mOnmessagesendclick!=null) {
			if(nativeComponent!=null&& mOnmessagesendclick.length()>0){
				try {
					nativeComponent.set("onmessagesendclick", mOnmessagesendclick);
				} catch (Throwable e) {
					Log.e(e.getMessage());
				}
			}
		}
		
		if (onmpluserror_ !=null) {
			if(nativeComponent!=null&&onmpluserror_.length()>0){
				try {
					nativeComponent.set("onmpluserror", onmpluserror_);
				} catch (Throwable e) {
					Log.e(e.getMessage());
				}
			}
		}
		if (onapperror_ !=null) {
			if(nativeComponent!=null&&onapperror_.length()>0){
				try {
					nativeComponent.set("onapperror", onapperror_);
				} catch (Throwable e) {
					Log.e(e.getMessage());
				}
			}
		}
		
		closeOpenImPage();
		// isMamIm views are registered with the window manager here, as well as in setParent.
		if(isMamIm){
		addNative();}
	}

	/**
	 * Marks a PageView parent as holding a system view and sets page.hasWebview from display. It
	 * flags the page as hosting a native view, then registers this view with that PageView, or
	 * with null when the parent is not a PageView.
	 */
	private void addNative(){
		EventManager eManager_ = EventManager.getInstance();
		WinManagerModule module = (WinManagerModule) eManager_
				.getModule(Module.MODULE_WINMANAGER);
		HtmlPage page = getPage();
		PageView pageView = null;
		View ownerView = this.getParent();
		if (ownerView instanceof PageView) {
			pageView = (PageView) ownerView;
			pageView.hasSystemView = true;
		}
		if (display != null && ("visible").equals(display)) {
			page.hasWebview = true;
		} else {
			page.hasWebview = false;
		}
		page.hasNativeCompView = true;
		module.putNativeView(this, pageView);
		
	}
	/**
	 * Ignored when no component exists.
	 */
	public void set(String key, String value) {
		if (nativeComponent != null) {
			nativeComponent.set(key, value);
		}

	}

	/**
	 * Returns "" when no component exists, as call does.
	 */
	public String get(String key) {
		if (nativeComponent != null) {
			return nativeComponent.get(key);
		}
		return "";
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (nativeComponent != null) {
			nativeComponent.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void handleReceiver(Context context, Intent intent) {
		if (nativeComponent != null) {
			nativeComponent.handleReceiver(context, intent);
		}
	}

	public String call(String[] args) {
		if (nativeComponent != null) {
			return nativeComponent.call(args);
		}
		return "";
	}

	public void onStart() {
		if (nativeComponent != null) {
			nativeComponent.onStart();
		}
	}

	public void onStop() {
		if (nativeComponent != null) {
			nativeComponent.onStop();
		}
	}

	/**
	 * For mplus list and chat views, calls the window manager's setSystemViewHidden(null) before
	 * resuming. dispose calls showSystemView for the same kinds.
	 */
	public void onResume() {
		if (nativeComponent != null) {
		if(ismplusImListView||isimchat){
			((WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER)).setSystemViewHidden(null);
		}
			nativeComponent.onResume();
		}
	}

	public void onPause() {
		if (nativeComponent != null) {
			nativeComponent.onPause();
		}
	}

	/**
	 * Returns false without a component, so the key event is reported as not consumed.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (nativeComponent != null) {
			return nativeComponent.onKeyUp(keyCode, event);
		}
		return false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (nativeComponent != null) {
			return nativeComponent.onKeyDown(keyCode, event);
		}
		return false;
	}

	/**
	 * Adds the name and value attributes as a pair only when both are non-empty. A disabled
	 * element adds nothing. The method returns true in every case.
	 */
	public boolean getParagraphPostParams(LinkeHashMap params) {
		AttributeSet attSet = this.getAttributes();

		boolean isDisabled = attSet.getAttribute_Bool(222,
				false);
		if (isDisabled) {
			return true;
		}
		String name = attSet.getAttribute_Str(200, "");
		String value = attSet.getAttribute_Str(201, "");
		if (name.length() > 0 && value.length() > 0) {
			params.put(name, value);
		}
		return true;
	}

	/**
	 * value_ and attribute 201 are updated only when value_ is already non-null; while it is null
	 * the call changes nothing.
	 */
	public void setValue(String text) {

		if (value_ != null) {
			value_ = text;
			AttributeSet attSet = this.getAttributes();
			attSet.setAttribute(201, value_);
		}
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	public String getValue() {
		return value_;
	}

	public void setSize(int x, int y, int w, int h, Context context) {
		super.setSize(x, y, w, h, context);
	}

	/**
	 * Runs the same registration steps as addNative each time the parent is set.
	 */
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
		EventManager eManager_ = EventManager.getInstance();
		WinManagerModule module = (WinManagerModule) eManager_
				.getModule(Module.MODULE_WINMANAGER);
		HtmlPage page = getPage();
		PageView pageView = null;
		View ownerView = this.getParent();
		if (ownerView instanceof PageView) {
			pageView = (PageView) ownerView;
			pageView.hasSystemView = true;
		}
		if (display != null && ("visible").equals(display)) {
			page.hasWebview = true;
		} else {
			page.hasWebview = false;
		}
		page.hasNativeCompView = true;
		module.putNativeView(this, pageView);
	}

	/**
	 * Axis 0 is width and 1 is height. Other axes, views without nativeView, and isMamIm views
	 * report 0.
	 */
	public int getPreferredSpan(int axis, Context c) {
		int pSpan = 0;
		if (nativeView == null || isMamIm) {
			return pSpan;
		}
		switch (axis) {
		case 0:
			// Width starts from the screen width and subtracts the body's left and right padding;
			// for example a 720 screen with 10 and 10 padding gives 700.
			this.viewWidth_ = Utils.getScreenWidth();
			View parent = this.getParent();
			// A PageView parent is skipped, so the padding comes from the BodyView above it.
			if (parent instanceof PageView) {
				parent = parent.getParent();
			}
			if (parent != null && parent instanceof BodyView) {
				BodyView bView = (BodyView) parent;
				this.viewWidth_ -= (bView.viewPadding.leftPadding
						+ bView.viewPadding.rightPadding);
			}

			pSpan = this.viewWidth_;
			break;
		// Height is the body's visible size minus the body's top and bottom padding and this
		// view's CSS top and bottom margins. Example: 1000 visible, 20 and 20 padding, 5 and 5
		// margin gives 950.
		case 1:
			this.viewHeight_ = this.getBodyVisibleSize(false);
			parent = this.getParent();
			if (parent instanceof PageView) {
				parent = parent.getParent();
			}
			if (parent != null && parent instanceof BodyView) {
				BodyView bView = (BodyView) parent;
				this.viewHeight_ -= (bView.viewPadding.topPadding + bView.viewPadding.bottomPadding);
			}
			int topMargin = cssTable_.getMarginTop(0, 0, 0);
			int bottomMargin = cssTable_.getMarginBottom(0, 0, 0);
			this.viewHeight_ -= topMargin;
			this.viewHeight_ -= bottomMargin;

			pSpan = this.viewHeight_;
			break;
		default:
			break;
		}
		return pSpan;
	}

	/**
	 * Skipped while the soft keyboard shows. Otherwise it draws the native view into the page's
	 * cache canvas for viewRc, the rectangle from the last paint.
	 */
	public void createCache() {
		if (getPage().softInputShow) {
			return;
		}
	
		if (nativeView != null && getPage().getNativeCatchCanvas(viewRc) != null) {
			
			nativeView.draw(getPage().getNativeCatchCanvas(viewRc));
		
		}
	}

	/**
	 * On the first paint, it enables the drawing cache (except for photo previews), records rc and
	 * posts showNativeView(true) to attach the view. For kinds outside the listed IM and workspace
	 * flags it also allocates the page's cache bitmap, logging any OutOfMemoryError. Every paint
	 * then keeps the view live and positioned, or hides it and draws the cached bitmap instead.
	 */
	public void paint(Graphic g, Rect_ rc, Context context,
			EventObj.DrawViewEvent event) {

		if (nativeView == null) {
			return;
		}
		if (isInitial_ == false) {
			
				if (!(nativeView instanceof PhotoPreviewLayout)) {
			nativeView.setDrawingCacheEnabled(true);}
			viewRc.copy(rc);
			isInitial_ = true;
			this.showNativeView(true);
			try{
				if (!(nativeView instanceof PhotoPreviewLayout)&&!isMamWorkSpack&&!isimchat&&!isImListView&&!ismplusImListView&&!isMamRemindUndo) {
					getPage().getNativeCacheBitmap(rc);
				}
				
			}
			catch(OutOfMemoryError e){
				Log.e(e.getMessage());
			}
		}
		HtmlPage page = this.getPage();
		EventManager eManager_ = EventManager.getInstance();
		WinManagerModule module = (WinManagerModule) eManager_
				.getModule(Module.MODULE_WINMANAGER);
		boolean isTopPage = true;
		if (!(module.getActiveWindow().getActivePage() instanceof HtmlGroup)) {
			isTopPage = page.isPageactive;
		}
		viewRc.copy(rc);
		getParentRect();
		// The live path needs all of these: no soft keyboard, no dialog, and no page switch. The
		// page must not be a top background page, and no context menu may show, which the IM and
		// workspace kinds ignore. It is also forced when no cached bitmap exists to draw.
		if ((!page.softInputShow && !isHasDialogShow()
				&& (page.currentShowContextMenu == null||(isMamWorkSpack||isimchat||isImListView||isFhimchat||isFhImListView||ismplusImListView||isMamRemindUndo)) && !event.isPageSwitch && !page.isTopbgPage) || page.getNativeCacheBitmap(rc) == null) {
			
			if (nativeView.getVisibility() == android.view.View.GONE) {
				showNativeView(false);
			}
			if (isHideWindow_ && page.currentShowContextMenu == null) {
				showNativeView(false);

			}
			// Before the page has a screen view, the view is invalidated again after 500 ms on the
			// open-page handler.
			if (page.getScreenView() != null) {
				if (nativeView != null) {
					// Clip the native view to the visible area of its scrolling parent
					Rect_ parentRc = new Rect_(clipRect_);
					// Example: rc at y 50 height 100 with clip y 80 gives covered y 80 height 70.
					// With clip y 0 height 120, it gives y 50 height 70.
					if (rc.y_ < parentRc.y_) {
						coveredRect_.copy(rc);
						coveredRect_.height_ = rc.y_ + rc.height_ - parentRc.y_;
						coveredRect_.y_ = parentRc.y_;

					} else if (rc.y_ + rc.height_ > parentRc.y_
							+ parentRc.height_) {
						coveredRect_.copy(rc);
						coveredRect_.height_ = parentRc.y_ + parentRc.height_
								- rc.y_;
					} else {
						coveredRect_.copy(rc);
					}
					AbsoluteLayout.LayoutParams parm = null;
					if (nativeView.getLayoutParams() != null) {
						parm = (AbsoluteLayout.LayoutParams) nativeView
								.getLayoutParams();
					}

					// The view moves when its current y differs from the covered y, or when
					// clipping changed the rectangle. Pages in the "left" or "right" group move on
					// every paint.
					if (parm != null && parm.y != coveredRect_.y_) {
						moveNativeView(coveredRect_);
					} else {
						if (!coveredRect_.equals(rc)) {
							moveNativeView(coveredRect_);
						}
					}

					if (page.groupName.length() > 0
							&& (page.groupName.equals("right") || page.groupName
									.equals("left"))) {
						moveNativeView(coveredRect_);
					}

				}
			} else {
				Utils.openPageHander.postDelayed(new Runnable() {

					@Override
					public void run() {
						invalidate();
					}
				}, 500);

			}

		} else {
			// Marks the view hidden, hides the Android view and draws the cached bitmap at rc in
			// its place.
			isHideWindow_ = true;
			this.hideWindow();
			g.drawImage(page.getNativeCacheBitmap(rc), rc);

		}
	}

	/**
	 * Visibility is set at once on the calling thread, but the layout params change later in a
	 * posted Runnable. htmlrect is read when that Runnable runs, so a caller passing coveredRect_
	 * gets its value at that moment. Params that are not AbsoluteLayout params cause an exception,
	 * which is logged.
	 */
	protected void moveNativeView(final Rect_ htmlrect) {
		if (nativeView != null
				&& (nativeView.getVisibility() != android.view.View.VISIBLE)) {
			nativeView.setVisibility(android.view.View.VISIBLE);
		}
		Utils.openPageHander.post(new Runnable() {

			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				try {
					if (nativeView != null) {

						AbsoluteLayout.LayoutParams parm = (AbsoluteLayout.LayoutParams) nativeView
								.getLayoutParams();
						parm.x = htmlrect.x_;
						parm.y = htmlrect.y_;
						parm.width = htmlrect.width_;
						parm.height = htmlrect.height_;
						nativeView.setLayoutParams(parm);
					}
				} catch (Exception e) {
					Log.e(TAG, "move native fail", e);
					Log.e(e.getMessage());
				}
			}
		});
	}

	/**
	 * Walks up to the nearest ancestor of tag type 3, 14, 15, 22, 23 or 32 and copies its visible
	 * rectangle into clipRect_. Type 3 uses the body's scroll rectangle, a ScrollView uses
	 * scrollRect_, and others use blockRect_. With no such ancestor, clipRect_ keeps its previous
	 * value.
	 */
	protected void getParentRect() {
		View ancestor = this.getParent();
		while (ancestor != null) {
			int type = ancestor.getTagType();
			if (type == 3 || type == 14
					|| type == 15 || type == 22
					|| type == 23 || type == 32) {
				if (type == 3) {
					BodyView body = (BodyView) ancestor;
					clipRect_.copy(body.getScrollRect());
				} else if (ancestor instanceof ScrollView) {
					ScrollView scorll = (ScrollView) ancestor;
					clipRect_.copy(scorll.scrollRect_);
				} else {
					BlockView block = (BlockView) ancestor;
					clipRect_.copy(block.blockRect_);
				}
				break;
			}
			ancestor = ancestor.getParent();
		}
	}

	/**
	 * Returns false without a cached bitmap. Since && binds tighter than ||, it returns true when
	 * the group is animating. It also returns true when the group's status is non-zero and its
	 * name is "main".
	 */
	protected boolean isHideHtmlGroupWeb(HtmlGroup page) {

		if (getPage().getNativeCacheBitmap(viewRc) == null) {
			return false;
		}
		if ((page.getStatus() != 0)
				&& (page.groupName.length() > 0 && page.groupName
						.equals("main")) || page.showAnimation) {
			return true;
		}

		return false;
	}

	/**
	 * With show true, the view is removed from the page's screen view and added again with params
	 * from viewRc. It is then made visible and focused, and the page is passed to
	 * addWebviewScreen. With false, it is only made visible and focused. In both cases an mplus
	 * list view also shows and focuses the same page's isMamIm view.
	 */
	protected void showNativeView(final boolean show) {
		final HtmlPage page = this.getPage();
		Utils.openPageHander.post(new Runnable() {

			@Override
			public void run() {
				if (page != null) {
				
					try {
						if (nativeView != null && show) {
							page.getScreenView().removeView(nativeView);
							AbsoluteLayout.LayoutParams parms = new AbsoluteLayout.LayoutParams(
									viewRc.width_, viewRc.height_,
									viewRc.x_, viewRc.y_);
							nativeView.setLayoutParams(parms);
							nativeView
									.setVisibility(android.view.View.VISIBLE);
							page.getScreenView().addView(nativeView);
							nativeView.requestFocus();
							if (ismplusImListView) {
								NativeComponentView compView = getMamNativeView();
								if(compView!=null){
                                android.view.View view = compView.nativeView;
									view.setVisibility(android.view.View.VISIBLE);
									view.requestFocus();
								}
							}
							GaeaMain.getInstance().addWebviewScreen(
									NativeComponentView.this.getPage());
						} else {
							nativeView
									.setVisibility(android.view.View.VISIBLE);
							nativeView.requestFocus();
							if (ismplusImListView) {
								NativeComponentView compView = getMamNativeView();
								if (compView != null) {
									android.view.View view = compView.nativeView;
									view.setVisibility(android.view.View.VISIBLE);
									view.requestFocus();
								}
								
							}
						}
					} catch (Exception e) {
						Log.e(TAG, "show native fail", e);
						Log.e(e.getMessage());
					}
				}

			}
		});
	}

	/**
	 * Only hides; setting true records the flag, and paint shows the view again.
	 */
	public void setVisible(boolean visible) {
		isVisible_ = visible;
		if (!visible) {
			this.hideWindow();
		}
	}

	/**
	 * Posted to the view's own queue, so GONE is applied after work already queued there. An
	 * exception from posting is logged.
	 */
	public void hideWindow() {
		try {
			if (nativeView != null) {
				nativeView.post(new Runnable() {
					@Override
					public void run() {
						if (nativeView != null) {
							nativeView.setVisibility(android.view.View.GONE);
						}
					}
				});
			}
		} catch (Exception e) {
			Log.e(TAG, "hide native view fail", e);
		}
	}

	/**
	 * Unregisters first, so window-manager scans no longer see this view. It then releases the
	 * component and, for the mplus list view, the same page's isMamIm view. Finally it detaches
	 * the Android view on the open-page handler. For mplus list and chat views, it also shows the
	 * system view again.
	 */
	public void dispose() {
		EventManager eManager_ = EventManager.getInstance();
		WinManagerModule module = (WinManagerModule) eManager_
				.getModule(Module.MODULE_WINMANAGER);
		module.removeNativeView(this);
		
		if (nativeComponent != null) {
			try {
				nativeComponent.release();
			} catch (Exception e) {
				Log.e(TAG, "release native component fail ", e);
			}
			nativeComponent = null;
		}
		
		if (ismplusImListView) {
			disposeMamImCom();
		}
		// Runs later on the handler, so nativeView stays non-null until then. Any failure to
		// remove it from the page's screen view is logged.
		Utils.getOpenPageHander().post(new Runnable() {

			@Override
			public void run() {
				if (nativeView != null) {
					try {
						getPage().getScreenView().removeView(nativeView);
					} catch (Exception e) {
						Log.e(e.getMessage());
					}
					nativeView = null;
				}
			}
		});
		if (ismplusImListView||isimchat){
		((WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER)).showSystemView();
		}
		
	
	}

	/**
	 * Finds the same page's isMamIm view, releases its component and clears it, then posts removal
	 * of its Android view. That view itself stays registered with the window manager; only this
	 * view is removed from it.
	 */
	private void disposeMamImCom() {
		final NativeComponentView compView = getMamNativeView();
		EventManager eManager_ = EventManager.getInstance();
		WinManagerModule module = (WinManagerModule) eManager_
				.getModule(Module.MODULE_WINMANAGER);
		module.removeNativeView(this);
		if (compView == null) {
			return;
		}
		if (compView.nativeComponent != null) {
			try {
				compView.nativeComponent.release();
			} catch (Exception e) {
				Log.e(TAG, "release native component fail ", e);
			}
			compView.nativeComponent = null;
		}
		Utils.getOpenPageHander().post(new Runnable() {

			@Override
			public void run() {
				if (compView.nativeView != null) {
					try {
						getPage().getScreenView().removeView(
								compView.nativeView);
					} catch (Exception e) {
						Log.e(e.getMessage());
					}
					compView.nativeView = null;
				}
			}
		});
	}
}
