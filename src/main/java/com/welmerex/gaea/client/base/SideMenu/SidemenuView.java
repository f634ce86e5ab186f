/*
 * A page element view that turns its child elements into side-menu options and owns the native
 * ResideMenu that shows them. Styling resolves in two steps: loadSkinStyle in the constructor
 * fills the def* fields from the skin, then initialViewCSS in setParent resolves the element's own
 * CSS over those defaults. setParent then builds an Option per child, creates the ResideMenu with
 * one item per option and passes on the resolved values. showMenu toggles: it closes an open menu;
 * otherwise it posts to the page handler to attach the native view over the whole screen and open
 * it. dispose posts the view's removal.
 */
package com.welmerex.gaea.client.base.SideMenu;

import android.content.Context;
import android.widget.AbsoluteLayout;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.Option;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.ArrayList;

public class SidemenuView extends View {

	/**
	 * Null until setParent finds at least one child element; every public caller checks for null
	 * first.
	 */
	public ResideMenu nativeView;
	String defdirection = "left";//方向
	int defoptionBackgroundColor = 0x00000000;
	int defoptionHeight = Utils.changeDipToPx(60);
	int defoptionDistance = Utils.changeDipToPx(10);
	/**
	 * -1 means unset and is passed through to ResideMenu unchanged.
	 */
	int deftop = -1;
	int defbottom = -1;

	String direction = "left";//方向
	int optionBackgroundColor = 0x00000000;
	int optionHeight = Utils.changeDipToPx(60);
	int optionDistance = Utils.changeDipToPx(10);
	/**
	 * Runs after the super constructor; both values are replaced by initialViewCSS in setParent.
	 */
	int top = getPage().getScreenHeight()/2;
	int bottom =  getPage().getScreenHeight()/2;

	public ArrayList<Option> optionsList = new ArrayList<Option>();

	public SidemenuView(Element elem) {
		super(elem);
		setPropertiesFromAttributes();
		loadSkinStyle();
	}

	public void setPropertiesFromAttributes(){
		parseBaseAttribute();
	}

	public void setSize(int x, int y, int width, int height, Context context_){
		super.setSize( x,  y,  width,  height,  context_);

	}

	/**
	 * Returns 0 on every path, so this element takes no span in page layout.
	 */
	@Override
	public int getPreferredSpan(int axis, Context context_) {
		int span = 0;
		if (null == nativeView) {
			return span;
		}
		switch (axis) {
		case 0: {
			viewWidth_ = 0;
			span = viewWidth_;
			break;
		}
		case 1:
			viewHeight_ = 0;
			span = viewHeight_;
			break;
		default:
			break;
		}
		return span;
	}

	/**
	 * Toggles the menu. viewRc is set to the full screen before the post, and the posted task
	 * reads it later.
	 */
	public void showMenu() {
		if (nativeView != null) {
			if (nativeView.isOpened()) {
				nativeView.closeMenu();
				return;
			}
		}
		// 在这里设置侧边菜单的大小位置等信息
		final HtmlPage page = getPage();
		if (null == page ) {
			return;
		}
		viewRc.SetRect(0, 0, page.getScreenWidth(), page.getScreenHeight());
		Utils.openPageHander.post(new Runnable() {
			@Override
			public void run() {
				try{
					if (nativeView != null ) {
						// Removing before adding keeps repeated shows from adding the same view
						// twice.
						page.getScreenView().removeView(nativeView);

						AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(viewRc.width_,viewRc.height_,viewRc.x_,viewRc.y_);
						nativeView.setLayoutParams(params);
						nativeView.setVisibility(android.view.View.VISIBLE);

							page.getScreenView().addView(nativeView);
						nativeView.requestFocus();
						// Must precede openMenu, because the open reads the screen width to size
						// the column.
						nativeView.setScreenWidth(page.getScreenWidth());

						nativeView.openMenu();

					}
				}catch(Exception e){
					Log.e(e.getMessage());
				}
			}
		});
	}

	/**
	 * Has no effect when the native view was never built.
	 */
	public void closeSidmenu(){

		if (nativeView != null) {
			nativeView.closeMenu();

		}

	}
	public boolean isOpened(){
		if(nativeView != null)
		{
			return nativeView.isOpened();
		}
		else{
			return false;
		}
	}
	/**
	 * Draws nothing; the native view renders the menu.
	 */
	public void paint(Graphic g, Rect_ viewPortRc_,
						 Context context_, EventObj.DrawViewEvent event) {

	}


	/**
	 * CSS is resolved before building so the native view receives final values. The view is
	 * registered on the page even with no children. An early return then leaves nativeView null.
	 */
	public void setParent(View parent_, Context context_){
		super.setParent(parent_, context_);
		initialViewCSS();

		final HtmlPage page = getPage();
		if(page.sidemenuList != null){
			page.sidemenuList.add(this);
		}
		Element m_elem = this.pElement_;
		int size = m_elem.getElementCount();
		if(size <= 0 ){
			return;
		}
		Option menu = null;
		Element optionElem = null;
		for( int i =0; i< size ; i++){
			menu = new Option();
			optionElem = m_elem.getElement(i);
			menu.optionId = optionElem.attributes_.getAttribute_Str(
					228, "");
			menu.optionOnClick = optionElem.attributes_.getAttribute_Str(
					216, "");
			menu.optionTarget = optionElem.attributes_.getAttribute_Str(
					234, "_blank");
			String iconUrl = optionElem.attributes_.getAttribute_Str(
					258, "");
			// The icon path is resolved against the page's app id, location, push identifier and
			// window.
			menu.icon = Utils.getUrlPath(this.getPage().appid_, iconUrl,
					this.getPage().pageLocation_,
					this.getPage().pushidentifier_, this.getPage().pWindow_);
			menu.index = i;
			optionsList.add(menu);
		}
		nativeView = new ResideMenu(context_);

		ResideMenuItem item = null;
		for( int i = 0 ; i < optionsList.size() ; i++){
			item = new ResideMenuItem(context_,optionsList.get(i));
			nativeView.addMenuItem(item);
		}
		nativeView.setDirection(direction);
		nativeView.setOptionDistance(optionDistance);
		nativeView.setOptionHeight(optionHeight);
		// Width is height plus 4 dp, which ResideMenu also uses as the slide distance.
		nativeView.setOptionWidth(optionHeight + Utils.changeDipToPx(4));
		nativeView.setMenuTop(top);
		nativeView.setMenuBottom(bottom);
		nativeView.setBackGroundColor(optionBackgroundColor);

		// Items get this view through ResideMenu when shown; their click handlers need it.
		nativeView.setSideMenu(this);
	}


	/**
	 * Looks up skin info by tag id and the scope attribute. When none exists, the built-in
	 * defaults remain. Sizes are resolved against the real screen height.
	 */
	private void loadSkinStyle(){
		HtmlPage page = getPage();
		int viewSkinId = SkinManager.getInstance().getTagid(this);
		String scope = getAttributes().getAttribute_Str(
				203, "");

		SkinManager.SkinInfo skininfo = SkinManager.getInstance().getControlSkinInfo(
				viewSkinId, page.appid_, scope);
		if (null == skininfo) {
			return;
		}
		defdirection = skininfo.cssTable.getDirection(defdirection);
		defoptionBackgroundColor = skininfo.cssTable.getCssColor(
				defoptionBackgroundColor, true, "option-background-color");
		defoptionHeight = skininfo.cssTable.getOptionHeight(
				defoptionHeight,page.getRealScreenHeight());
		defoptionDistance = skininfo.cssTable.getOptionDistance(
				defoptionDistance,page.getRealScreenHeight());
		deftop = skininfo.cssTable.getTop(
				deftop,page.getRealScreenHeight());
		defbottom = skininfo.cssTable.getBottom(
				defbottom,page.getRealScreenHeight());
	}

	/**
	 * Each value uses the matching def* skin value as its fallback.
	 */
	private void initialViewCSS() {
		final HtmlPage page = getPage();
		direction = cssTable_.getDirection(defdirection);
		optionBackgroundColor = cssTable_.getCssColor(
				defoptionBackgroundColor, true, "option-background-color");
		optionHeight = cssTable_.getOptionHeight(
				defoptionHeight,page.getRealScreenHeight());
		optionDistance = cssTable_.getOptionDistance(
				defoptionDistance,page.getRealScreenHeight());
		top = cssTable_.getTop(
				deftop,page.getRealScreenHeight());
		bottom = cssTable_.getBottom(
				defbottom,page.getRealScreenHeight());

	}

	/**
	 * Posted to the same handler as showMenu, so removal runs in order with it. Nulling nativeView
	 * turns later showMenu, closeSidmenu and isOpened into no-ops.
	 */
	public void dispose(){
		Utils.getOpenPageHander().post(new Runnable() {
			@Override
			public void run() {
				if (nativeView != null ) {
					getPage().getScreenView().removeView(nativeView);
					nativeView = null;
				}
			}
		});
	}
}
