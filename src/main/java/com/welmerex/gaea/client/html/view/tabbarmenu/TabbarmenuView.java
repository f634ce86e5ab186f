/*
 * Native tab-bar menu component built from a markup element. It reads skin colors and sizes,
 * splits child elements into bar items and pop-up submenu items, and hands itself to a
 * TabbarmenuLayout that draws it. The constructor runs loadSkinStyle and then loadData. setParent
 * later applies the element's own CSS over the skin values, registers the view with the window
 * manager module, and builds, binds and initializes the layout. getPreferredSpan and paint return
 * early until that layout exists, and paint shows the native view only once.
 */
package com.welmerex.gaea.client.html.view.tabbarmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.BodyView;
import com.welmerex.gaea.client.html.view.NativeComponentView;
import com.welmerex.gaea.client.html.view.PageView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.ArrayList;

public class TabbarmenuView extends NativeComponentView {

	public boolean cached = false;
	
	/**
	 * These defaults hold until loadSkinStyle and then initialViewCSS overwrite them. Most CSS
	 * getters receive the field's current value as their fallback.
	 */
	public int background_color = Color.parseColor("#ffffff");
	public int menuBackGroundClickColor_ = 0;  // 0透明色
	
	public int menuBackGroundCurrentColor_ = Color.parseColor("#e6e6e6");
	public int fontColor_ = Color.parseColor("#a8a8a8");
	public int fontClickColor_ = Color.parseColor("#ff8400");
	public int fontCurrentColor_ = Color.parseColor("#0a7fff");
	
	public int middleMenuBackgroundColor_ = Color.parseColor("#549ff7");
	public int popBackGroundColor_ = Color.parseColor("#ffffff");
	public int popmenuBackGroundColor_ = Color.parseColor("#ffffff");
	public float popOpacity_ = 1;
	
	public int defLabelColor_ = Color.parseColor("#b2b2b2");
	public int subMenuFontColor_ = Color.parseColor("#bababa");
	public int subMenuFontClickColor_ = Color.parseColor("#0A7FFF");
	
	public int submenuCol_ = 4;
	public int defaultlabelSize_ = 1;
	
	public int submenuMarkColor_ = Color.parseColor("#ffffff");
	public int submenuMarkCurrentColor_ = Color.parseColor("#ffffff");
	public float submenuMarkOpacity_ = (float) 0.4;
	public float submenuCurrentMarkOpacity_ = (float) 1.0;
	
	public int iconWidth = Utils.changeDipToPx(44);
	public int iconHeight = Utils.changeDipToPx(44);
	
	/**
	 * Menu label size; stays 0 when no skin info is found. initialViewCSS then reads it from CSS
	 * and converts it from px to dip, and setParent adds it to the bar height.
	 */
	public int font_;
	public int fontSize_;
	public int fontColor;
	public int sndFontColor_;
	public int sndFontSize_;
	
	public String imgslistdata;

	public int section_color = Color.parseColor("#666666");
	public int section_background_color=Color.parseColor("#dedede");
	public int footer_color=Color.parseColor("#999999");
	
	public int index_color=Color.parseColor("#999999");
	public int tip_color=Color.parseColor("#ffffff");
	public int tip_background_color=Color.parseColor("#c0c0c0");
	
	public double tipWidth=Utils.changeDipToPx(80);
	public double tipHeight=Utils.changeDipToPx(80);
	
	public int section_font_size= ResMng.gInstance_.getFontSize(16);
	public int footer_font_size=ResMng.gInstance_.getFontSize(20);
	public int tip_font_size=ResMng.gInstance_.getFontSize(60);
	/**
	 * Submenu label size, in dip after initialViewCSS; AppAdapter passes it to setTextSize for
	 * each pop-up label.
	 */
	public int submenuFont_;
	
	/**
	 * Becomes true on the first paint that shows the native view.
	 */
	public boolean  initialPhotoPreview = false;
	public Drawable defaultDrawable;
	public String   defaulticon;
	
	public Drawable middle_menu_image ;
	
	/**
	 * Bar items; loadData rebuilds this list and popMenus_ from the element's children on each
	 * call.
	 */
	public ArrayList<TabbarMenuCell> subMenus_ = new ArrayList<TabbarMenuCell>();
	public ArrayList<TabbarMenuCell> popMenus_ = new ArrayList<TabbarMenuCell>();
	
	public TabbarmenuView(Element e) {
		super(e);
		
		initialPhotoPreview = false ;
		
		loadSkinStyle();
		
		loadData();
	}
	
	@Override
	public void setPropertiesFromAttributes(){
		parseBaseAttribute();	
		
		AttributeSet attrs = getAttributes();
		// Attribute 632 names the default icon. getUrlPath resolves it against the page's app id,
		// location, push identifier and window before the drawable is loaded.
		defaulticon = attrs.getAttribute_Str(632,"");
		defaulticon = Utils.getUrlPath(getPage().appid_,
				defaulticon, getPage().pageLocation_,getPage().pushidentifier_, getPage().pWindow_);
		
		// If loading runs out of memory, the error is caught after a GC request, so
		// defaultDrawable keeps its previous value, null on the first call.
		try {
			defaultDrawable =FileUtils.getDrawable(defaulticon, GaeaMain.context_);
		} catch (OutOfMemoryError outOfMemoryError) {
			System.gc();
		}
	}
	
	/**
	 * Splits the children by tag name: "submenu" children (any case) go to popMenus_, all others
	 * to subMenus_. It then leaves at most one selected item per list.
	 */
	void loadData() {
		subMenus_.clear();
		popMenus_.clear();
		
		// -1 means no selected child has been seen yet. A later selected child overwrites an
		// earlier index, so the last selected child in each list wins.
		int subselect = -1;
		int popselect = -1;

		int count = pElement_.getElementCount();
		for (int i = 0; i < count; i++) {
			Element e = pElement_.getElement(i);
			TabbarMenuCell menu = toTabbarMenuCell(e);
			if (menu.tagName_!=null && menu.tagName_.equalsIgnoreCase("submenu")) {
				// popselect and subselect hold the index within their own list, so they match list
				// positions even when the two tags are mixed.
				if (menu.selected) {
					popselect = popMenus_.size();
				}
				popMenus_.add(menu);
			} else {
				if (menu.selected) {
					subselect = subMenus_.size();
				}
				subMenus_.add(menu);
			}
		}
		// For example, children [item selected, item selected] give subselect 1, so the first is
		// cleared and only the second stays selected.
		if(subselect!=-1){
			for (int i = 0; i < subMenus_.size(); i++) {
				TabbarMenuCell menu = subMenus_.get(i);
				if(i!=subselect){
					menu.selected = false;
				}
			}
		}else{
			// With no selected bar item the first one becomes selected; an empty bar list is left
			// as is.
			if(subMenus_.size()>0){
				TabbarMenuCell menu = subMenus_.get(0);
				menu.selected = true;
			}
		}
		
		// Pop-up items get no default selection, so they may all stay unselected.
		if(popselect!=-1){
			for (int i = 0; i < popMenus_.size(); i++) {
				TabbarMenuCell menu = popMenus_.get(i);
				if(i!=popselect){
					menu.selected = false;
				}
			}
		}
		// index_ records each pop-up cell's position in popMenus_; bar cells keep the default 0.
		for(int i=0;i<popMenus_.size();i++){
			TabbarMenuCell cell = popMenus_.get(i);
			cell.index_ = i;
		}
	}

	/**
	 * Copies one child element's attributes into a new cell by numeric attribute id, with empty
	 * strings and false as defaults. The tag name decides which list loadData puts the cell in.
	 * Each of the three icon paths is resolved with getUrlPath and passed straight to
	 * FileUtils.getDrawable, so every child triggers three image loads.
	 */
	TabbarMenuCell toTabbarMenuCell(Element e) {
		AttributeSet attr = e.getAttributes();
		TabbarMenuCell menu = new TabbarMenuCell();
		
		menu.tagName_ = e.getName();
		menu.id = attr.getAttribute_Str(228, "");
		menu.href = attr.getAttribute_Str(216, "");
		
		menu.target = attr.getAttribute_Str(234, "");
		menu.text = attr.getAttribute_Str(251, "");
		menu.icon = attr.getAttribute_Str(258, "");
		menu.icon = getUrlPath(menu.icon);
		menu.icon_img = FileUtils.getDrawable(menu.icon, GaeaMain.context_);
		
		menu.clickicon = attr.getAttribute_Str(279, "");
		menu.clickicon = getUrlPath(menu.clickicon);
		menu.clickicon_img = FileUtils.getDrawable(menu.clickicon, GaeaMain.context_);
		
		menu.currenticon = attr.getAttribute_Str(665, "");
		menu.currenticon = getUrlPath(menu.currenticon);
		menu.currenticon_img = FileUtils.getDrawable(menu.currenticon, GaeaMain.context_);

		
		menu.selected = attr.getAttribute_Bool(232, false);
		menu.bindpage = attr.getAttribute_Str(714, "");
		return menu;
	}
	
	@Override
	public void setParent(View parent,Context parentCxt) {
		super.setParent(parent,parentCxt);
		// Runs before the height is computed because it sets font_, which the height formula below
		// uses.
		initialViewCSS();
		
		WinManagerModule winModule=(WinManagerModule)(EventManager.getInstance().getModule(Module.MODULE_WINMANAGER));
		
		HtmlPage page = getPage();
		PageView pView = null;
		// Only a PageView parent is flagged hasSystemView. For any other parent, null is
		// registered with the window module as the page view.
		if(getParent() instanceof PageView){
			pView = (PageView) getParent();
			pView.hasSystemView = true;
		}
		page.hasWebview = true;
		winModule.putNativeView(this, pView);
		// The height is 30 dip plus the label size plus 20 dip, each converted separately. With
		// font_ = 13 this comes to about 63 dip in pixels.
		viewHeight_=Utils.changeDipToPx(30)+Utils.changeDipToPx(font_)+Utils.changeDipToPx(20);
		// The layout is built with that height and then, in this order, handed this view, bound to
		// pages and set to its default state. Until nativeView is assigned here, getPreferredSpan
		// and paint do nothing.
		nativeView = new TabbarmenuLayout(getPage().context_,
				viewHeight_);
		((TabbarmenuLayout)nativeView).initView(this);
		
		((TabbarmenuLayout)nativeView).bindPage();
		
		((TabbarmenuLayout)nativeView).setDefaultStatus();
	}
	
	@Override
	public int getPreferredSpan(int width, Context cxt) {
		if (nativeView == null)
			return 0;
		if (width == 1) {
			// The height uses 32 dip here rather than the 30 used in setParent, and it also
			// overwrites viewHeight_.
			viewHeight_=Utils.changeDipToPx(32)+Utils.changeDipToPx(font_)+Utils.changeDipToPx(20);
			return viewHeight_;
		}
		if (width != 0)
			return 0;

		//获得屏幕宽度
		viewWidth_=Utils.getScreenWidth();

		// One PageView level is skipped to reach the body. For example, a 1080 px screen with 20
		// px left and right body padding gives a width of 1040.
		View bview=getParent();
		if(bview instanceof PageView){
			bview=bview.getParent();
		}
		if(bview!=null && bview instanceof BodyView){
			viewWidth_-=((BodyView)bview).viewPadding.leftPadding+((BodyView)bview).viewPadding.rightPadding;
		}

		return viewWidth_;
	}
	
	@Override
	public void paint(Graphic g, Rect_ rc, Context cxt,
			EventObj.DrawViewEvent doDrawView) {
		if (nativeView == null)
			return;
		// Only the first paint after the layout exists does any work: it stores the drawing
		// rectangle in viewRc and shows the native view. It also sets isInitial_ and
		// initialPhotoPreview, so later paints return at once.
		if (!isInitial_){
			viewRc.copy(rc);
			if(!isInitial_){
				showNativeView(true);
			}
			else{
				showNativeView(false);
			}
			isInitial_=true;
			initialPhotoPreview = true ;
		}
	}
	

	@Override
	public void hideWindow(){
    }
	
	private void loadSkinStyle(){
		// Skin info is looked up by this control's tag id, the app id and the element's style
		// attribute 203. When none is found, every field keeps its initializer and font_ and
		// submenuFont_ stay 0.
		HtmlPage page = getPage();
		int skinType = SkinManager.getInstance().getTagid(this);
		String selfstyle = getAttributes().getAttribute_Str(203, "");
		SkinManager.SkinInfo skininfo = SkinManager.getInstance().getControlSkinInfo(
				skinType, page.appid_, selfstyle);
		if(skininfo!=null){
			background_color=skininfo.cssTable.getBackgroundColor(background_color, true);
			menuBackGroundCurrentColor_ = skininfo.cssTable.getCssColor(
					menuBackGroundCurrentColor_, true, "menu-background-current-color");
			
			fontColor_ = skininfo.cssTable.geteMenuFontColor(fontColor_);
			
			fontCurrentColor_ = skininfo.cssTable.getMenuFontCurrentColor(fontCurrentColor_);
			// The font sizes fall back to the constant 13, not to the current field value.
			font_ = skininfo.cssTable.getMenuFontSize(13);
			submenuFont_ = skininfo.cssTable.getSubmenuFontsize(13);
			middleMenuBackgroundColor_ = skininfo.cssTable.getMiddleMenuBackgroundColor(middleMenuBackgroundColor_);
			
			popBackGroundColor_ = skininfo.cssTable.getPopBackGroundColor(popBackGroundColor_);
			popmenuBackGroundColor_ = skininfo.cssTable.getPopMenuBackGroundColor(popmenuBackGroundColor_);
			popOpacity_ = skininfo.cssTable.getPopOpacity(popOpacity_);
			
			subMenuFontColor_ = skininfo.cssTable.getSubmenuColor(subMenuFontColor_);
			subMenuFontClickColor_ = skininfo.cssTable.getSubmenuClickColor(subMenuFontClickColor_);
			
			defLabelColor_ = skininfo.cssTable.getLabelColor(defLabelColor_, true);
			submenuCol_ = skininfo.cssTable.getSubmenuCol(4);
			defaultlabelSize_ = skininfo.cssTable.getLabelSize(defaultlabelSize_);
			submenuMarkColor_ = skininfo.cssTable.getSubmenuMarkColor(submenuMarkColor_);
			submenuMarkCurrentColor_ = skininfo.cssTable.getSubmenuMarkCurrentColor(submenuMarkCurrentColor_);
			submenuMarkOpacity_ = skininfo.cssTable.getSubmenuMarkOpacity(submenuMarkOpacity_);
			submenuCurrentMarkOpacity_ = skininfo.cssTable.getSubmenuCurrentMarkOpacity(submenuCurrentMarkOpacity_);
			
			middle_menu_image = FileUtils.getDrawable(getUrlPath(skininfo.cssTable.getMiddleMenuImage()), GaeaMain.context_);
		}
	}
	
	/**
	 * Applies the element's own CSS over the skin values. Because current values are passed as
	 * fallbacks, most properties missing from cssTable_ keep the skin or default value.
	 */
	private void initialViewCSS(){
		//面板的背景
		background_color=cssTable_.getBackgroundColor(background_color, true);
		
		menuBackGroundCurrentColor_ = cssTable_.getCssColor(menuBackGroundCurrentColor_,true,"menu-background-current-color");
		
		fontColor_ = cssTable_.geteMenuFontColor(fontColor_);
		
		fontCurrentColor_ = cssTable_.getMenuFontCurrentColor(fontCurrentColor_);
		font_ = cssTable_.getMenuFontSize(font_);
		// Both font sizes are converted from px to dip right after reading. font_ then feeds the
		// bar height and submenuFont_ the pop-up label size.
		font_=Utils.changePxToDip(font_);
		
		submenuFont_ = cssTable_.getSubmenuFontsize(submenuFont_);
		submenuFont_=Utils.changePxToDip(submenuFont_);
		
		middleMenuBackgroundColor_ = cssTable_.getMiddleMenuBackgroundColor(middleMenuBackgroundColor_);
		
		popBackGroundColor_ = cssTable_.getPopBackGroundColor(popBackGroundColor_);
		popOpacity_ = cssTable_.getPopOpacity(popOpacity_);
		
		popmenuBackGroundColor_  = cssTable_.getPopMenuBackGroundColor(popmenuBackGroundColor_);
		subMenuFontColor_ = cssTable_.getSubmenuColor(subMenuFontColor_);
		subMenuFontClickColor_ = cssTable_.getSubmenuClickColor(subMenuFontClickColor_);
		submenuCol_ = cssTable_.getSubmenuCol(4);
		defLabelColor_ = cssTable_.getLabelColor(defLabelColor_, true);
		defaultlabelSize_ = cssTable_.getLabelSize(1);
		submenuMarkColor_ = cssTable_.getSubmenuMarkColor(submenuMarkColor_);
		submenuMarkCurrentColor_ = cssTable_.getSubmenuMarkCurrentColor(submenuMarkCurrentColor_);
		submenuMarkOpacity_ = cssTable_.getSubmenuMarkOpacity(submenuMarkOpacity_);
		submenuCurrentMarkOpacity_ = cssTable_.getSubmenuCurrentMarkOpacity(submenuCurrentMarkOpacity_);
		
		String imageUrl = cssTable_.getMiddleMenuImage();
		// The middle image is replaced only when CSS names a non-empty path; otherwise the skin's
		// image stays.
		if(imageUrl!=null && imageUrl.length()>0){
			middle_menu_image = FileUtils.getDrawable(getUrlPath(imageUrl), GaeaMain.context_);
		}
	}
	
	@Override
	public void dispose() {
		super.dispose();
		
	}

	/**
	 * Forwards the view id to the layout through nativeView, so setParent must have built the
	 * layout first.
	 */
	public void bindPageCallBack(int viewId) {
		((TabbarmenuLayout)nativeView).bindPageCallBack(viewId);
	}
}
