/*
 * Renders a one-line select box as a rounded rectangle split into a fixed-width button area and a
 * text area, and lets the user choose one entry from options built from the element's child
 * elements. Setup comes in layers: the constructor reads attributes and then skin defaults,
 * setParent builds optionsList and the first selection, and the first paint applies the element's
 * own CSS and loads the images. A pen down marks the press and takes focus. The pen up records
 * whether the text area or the rest was hit, and performViewClick then opens either an inline
 * system editor or a popup page written as XHTML. The popup's answer arrives in handleEvent as an
 * index, which updates selectedIndex and the value kept in attribute 201, and may follow the
 * option's onclick link.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EditorFinishEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupFinishEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.core.event.ShowSysViewEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.css.CSSTable;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.ProcessModeHandler;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.gaea.export.mam.StringUtils;

import java.util.ArrayList;

import org.mozilla.javascript.Function;

/**
 * Implements ProcessModeHandler so the inline system editor opened by showEditor can hand its text
 * back through processModeEvent.
 */
public class ESelectView extends View implements ProcessModeHandler{
	public static final String tag = "ESelectView" ;
	
	
	
	/**
	 * True while the inline system editor covers the text area; onPaintText draws nothing then, so
	 * the old text does not show under the editor. setFocus(false), processModeEvent and the
	 * editor-finish event clear it.
	 */
	private  boolean isEditorPresent = false ;
	/**
	 * Set by handleEvent when the chosen option carries an onclick string, and cleared on the next
	 * performViewClick.
	 */
	private  boolean inNeedChange = false;
	/**
	 * One-shot flag: the next paint draws the pressed overlay and resets it, so only the first
	 * repaint after a press looks pressed.
	 */
	private boolean isPenDown = false ;
	/**
	 * Built from the child elements in setParent and changed through add, remove and clear;
	 * indexes into it are what selectedIndex and the popup result refer to.
	 */
	public  ArrayList<Option> optionsList = new ArrayList<Option>(0);
	/**
	 * Passed to the popup event; skin and element CSS can both set it.
	 */
	private boolean initialshowscroll = false;
	
	/**
	 *  windowtype  1 普通窗口   2 模式窗体
	 */
	private int winType = 1 ;
	 public  String onChange;
	    /**
	     * Parsed from attribute 727 in setPropertiesFromAttributes, with 0 when empty, and copied
	     * into inputSipup each time the editor opens.
	     */
	    private int sipup;
	    public Function onchangeFunc = null ;
	public  String target;
	/**
	 * The area hit by the last accepted pen-up; performViewClick dispatches on it and does nothing
	 * while it is NOCLICK.
	 */
	public enum ClickRec
	{
		RIGHTTEXTRECT,VIEWRC,NOCLICK
	}
	ClickRec clickRec = ClickRec.NOCLICK;
	
	/**
	 * -1 means no option is selected; most readers check the range against optionsList before
	 * using it.
	 */
	private int selectedIndex = -1;
	/**
	 * Index that setDefaultValue restores; setParent only moves it off 0 when it adopts a selected
	 * option's text as the default value.
	 */
	private int defaultSelectedIndex = 0;
	// View Info
	private Rect_ leftImgRect;
	/**
	 * The text area beside the button; both rects are recomputed on each paint and are used by the
	 * pen-up hit test and by showEditor.
	 */
	private Rect_ rightTextRect;
	/**
	 * Width of the button area in pixels (40dp), also used by setSize as the minimum view height.
	 */
	private int defIconWidth;
	private String icon;
	private String overlay;
	private String overlayClick;
	private Size iconSize ;
	private int fillDrection;
	/**
	 * 100 places the button on the right; any other value places it on the left. Skin and element
	 * CSS can override it.
	 */
	private int iconAlign ;
	private int borderColor;
	private int backgroundColor;
	private String backgroundImage;
	private ImageManager.ImageInfo defBackgroundImage ;
	private ImageManager.ImageInfo buttonImage;
	private ImageManager.ImageInfo overlayImage;
	private ImageManager.ImageInfo overlayClickImage;
	private int buttonBackgroundColor;
	private int disBgColor;
	
	private int defaultFontSize;
	public String title = "";
	/**
	 * Row count the popup is sized for: 4 by default, 6 on devices of type "pad", and attribute
	 * 766 can replace either.
	 */
	private int showNumber ;
	/**
	 * Attributes are read before the skin, so fields set in both places, such as promptcolor_, end
	 * up with the skin's value whenever a skin is found.
	 */
	public ESelectView(Element parent_element) {
		super(parent_element);
		
		isFocus_ = false;
		
		inputtextRc_ = new Rect_();
		style_ |= 1;
		leftImgRect = new Rect_();
		rightTextRect= new Rect_();
		// Default padding; loadSkinStyle replaces each side that the skin defines.
		viewPadding = new EventObj.ViewPadding(12, 8, 12, 8);
		defIconWidth = Utils.changeDipToPx(40);
		iconSize = new Size(Utils.changeDipToPx(24), Utils.changeDipToPx(24));
		iconAlign = 100;
		
		
		fillDrection = Graphic.DIRECTION_LEFT;
		promptcolor_ = UIbase.COLOR_Black;
		title  = "";
		showNumber = 4;
		//宽屏
		if (Global.getGlobal().getDeviceType().equalsIgnoreCase("pad")) {
			showNumber = 6;
		}
		setPropertiesFromAttributes();
		loadSkinStyle();
		
	}
	
	private void setPropertiesFromAttributes() {
		AttributeSet attrs = getAttributes();
		if (attrs != null) {
			// ispersistnormal keeps the normal colors even when the control or its option is
			// disabled or read-only.
			ispersistnormal = attrs.getAttribute_Bool(767, false);
			sipup = CSSTable.parseLength(attrs.getAttribute_Str(727, ""), 0, 0, false);	
			value_ = attrs.getAttribute_Str(201, "");
			// The initial value is kept so setDefaultValue can restore it later.
			defaultvalue_ = value_;
			name_ = attrs.getAttribute_Str(200, "select");
			isDisabled_ = attrs.getAttribute_Bool(222, false);
			isReadOnly_ = attrs.getAttribute_Bool(215, false);
			target = attrs.getAttribute_Str(234, "_blank");
			promptStr_ = attrs.getAttribute_Str(198, "");
			promptcolor_ = attrs.getAttribute_Color(197, ResMng.PROMPT_COLOR,true);
			// A color of 0 is treated as unset and falls back to the standard prompt color.
			if(promptcolor_ == 0){
				promptcolor_ = ResMng.PROMPT_COLOR;
			}
			String number = attrs.getAttribute_Str(766, "");
			// The current showNumber is the fallback argument, so an empty attribute keeps the
			// default of 4 or 6.
			showNumber = Utils.parseToInt(number, showNumber);
			title  = attrs.getAttribute_Str(382, "");
			// An empty title is replaced by the localized "please select" string, which showMenu
			// puts in the popup title bar.
			if(title == null || title.length() <= 0){
				title = (Utils.getString(R.string.exmobi_pleaseselect));
			}
			
		}
	}
	/**
	 * Fills colors and font size from ResMng defaults, then overrides them from the skin for view
	 * type 56, keyed by the page's app id and attribute 203. getPage() must return a page here
	 * since appid_ is read from it directly. With no skin, the four ImageInfo fields stay null
	 * until initialViewCSS creates them.
	 */
	private void loadSkinStyle(){
		
		borderColor = ResMng.DEFAULT_BORDER_COLOR ;
		backgroundColor = ResMng.DEFAULT_INPUT_BGCOLOR;
		buttonBackgroundColor = ResMng.VIEW_BUTTON_BGCOLOR;
		inputtextColor_ = ResMng.DEFAULT_FONT_COLOR;
		disBgColor = ResMng.VIEW_DISAGLED_BGCOLOR;
		defaultFontSize = Utils.getFontSizeByEm(1.0,isNewApp());
		HtmlPage tmpPage = getPage();		
		
		SkinManager.SkinInfo skininfo = SkinManager.getInstance().getControlSkinInfo(56,
				tmpPage.appid_, getAttributes().getAttribute_Str(203, ""));
	
		if (skininfo!=null){
			
			viewPadding.topPadding = skininfo.cssTable.getPaddingTop(viewPadding.topPadding);
			viewPadding.rightPadding = skininfo.cssTable.getPaddingRight(viewPadding.rightPadding);
			viewPadding.bottomPadding = skininfo.cssTable.getPaddingBottom(viewPadding.bottomPadding);
			viewPadding.leftPadding = skininfo.cssTable.getPaddingLeft(viewPadding.leftPadding);
			borderColor = skininfo.cssTable.getBorderColor(borderColor, false);
			promptcolor_ = skininfo.cssTable.getPromptColor(ResMng.PROMPT_COLOR,false);
			inputtextColor_ = skininfo.cssTable.getColor(inputtextColor_,false);
			backgroundColor = skininfo.cssTable.getBackgroundColor(backgroundColor,false);
			buttonBackgroundColor = skininfo.cssTable.getButtonBackgroundColor(buttonBackgroundColor,false);
			// When the skin gives no radius or border size, 4dp and 1dp are used.
			borderRadius = skininfo.cssTable.getBorderRadius(Utils.changeDipToPx(4));
			defaultFontSize = skininfo.cssTable.getFontSize(defaultFontSize,isNewApp());
			iconAlign = skininfo.cssTable.getButtonLocation(iconAlign);
			borderSize = skininfo.cssTable.getBorderSize(Utils.changeDipToPx(1));
			backgroundImage = skininfo.cssTable.getBackgroundImage("");
			defBackgroundImage = new ImageManager.ImageInfo();
			// checkImage only fills the ImageInfo from the URL; the drawables are loaded later in
			// initialViewCSS.
			Utils.checkImage(backgroundImage, defBackgroundImage,this,null);				
			icon = skininfo.cssTable.getIcon();		
			buttonImage = new ImageManager.ImageInfo();
			Utils.checkImage(icon, buttonImage,this,ImageManager.ImageMan.SYSTEM_SELECT_ICON);	
			
			overlay = skininfo.cssTable.getOverlayImage();			
			overlayImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlay, overlayImage,this,null);		
			
			overlayClick = skininfo.cssTable.getOverlayClickImage();
			overlayClickImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlayClick, overlayClickImage,this,null);	
			
			initialshowscroll = skininfo.cssTable.getInitialShowsSroll(false);
		}	
	}
	
	/**
	 * Runs once, from the first paint, and layers the element's own CSS over the skin values,
	 * passing each current value as the fallback. It then loads drawables through the image
	 * manager: system images by id, custom ones by URL, and images marked none get no drawable.
	 */
	private void initialViewCSS()
	{
		winType  = cssTable_.getWindowType(winType);
		borderColor  = cssTable_.getBorderColor(borderColor,false);
		inputtextColor_  = cssTable_.getColor(inputtextColor_,false);
		promptcolor_= cssTable_.getPromptColor(promptcolor_,false);
		backgroundColor  = cssTable_.getBackgroundColor(backgroundColor,false);
		buttonBackgroundColor = cssTable_.getButtonBackgroundColor(buttonBackgroundColor,false);
		
		borderRadius = cssTable_.getBorderRadius(borderRadius);
		iconAlign = cssTable_.getButtonLocation(iconAlign);
		borderSize = cssTable_.getBorderSize(borderSize); 
		
		initialshowscroll = cssTable_.getInitialShowsSroll(initialshowscroll);
		
		//重新加载图片资源
			ImageManager imgman = GaeaMain.imagemanager_;
			// The fallback is empty, so the skin's background image is dropped unless the element
			// CSS names one again.
			backgroundImage  = cssTable_.getBackgroundImage("");
			if (defBackgroundImage == null){
				defBackgroundImage = new ImageManager.ImageInfo();
			}
			Utils.checkImage(backgroundImage, defBackgroundImage,this,null);				
			if (defBackgroundImage.imageURL != null && defBackgroundImage.imageURL.length() >0)
			{
				defBackgroundImage.imageDrawable = imgman.getCustomImage(defBackgroundImage.imageURL,
						HtmlPage.getHtmlPageUID());
			}
			
			icon = cssTable_.getIcon();	
			if (buttonImage == null){
				buttonImage = new ImageManager.ImageInfo();
			}			
			
			Utils.checkImage(icon, buttonImage,this,ImageManager.ImageMan.SYSTEM_SELECT_ICON);	
			if (buttonImage.isSystem)
			{				
				buttonImage.imageDrawable = imgman.getSystemImage(buttonImage.systemID,
						HtmlPage.getHtmlPageUID());
			}
			else if (!buttonImage.isNone )
			{
				buttonImage.imageDrawable = imgman.getCustomImage(buttonImage.imageURL,
						HtmlPage.getHtmlPageUID());
			}
			
			overlay = cssTable_.getOverlayImage();	
			
			if (overlayImage == null){
				overlayImage = new ImageManager.ImageInfo();
				Utils.checkImage(overlay, overlayImage,this,null);	
			}else{
				// The overlay is only rechecked when the CSS gives a non-empty value, so a skin
				// overlay survives when the element CSS has none; the click overlay below follows
				// the same rule.
				if (StringUtils.isNotEmpty(overlay)){
					Utils.checkImage(overlay, overlayImage,this,null);	
				}
				
			}

			// Only custom overlays get a drawable here; system and none overlays keep whatever
			// drawable they already had.
			if (!overlayImage.isSystem && !overlayImage.isNone)
			{
				overlayImage.imageDrawable = imgman.getCustomImage(overlayImage.imageURL,
						HtmlPage.getHtmlPageUID());
			}
			
			overlayClick = cssTable_.getOverlayClickImage();	
			
			if (overlayClickImage == null){
				overlayClickImage = new ImageManager.ImageInfo();
				Utils.checkImage(overlayClick, overlayClickImage,this,null);	
			}else{
				if (StringUtils.isNotEmpty(overlayClick)){
				Utils.checkImage(overlayClick, overlayClickImage,this,null);	
				}
			}

			if (!overlayClickImage.isSystem && !overlayClickImage.isNone)
			{
				overlayClickImage.imageDrawable = imgman.getCustomImage(overlayClickImage.imageURL,
						HtmlPage.getHtmlPageUID());
			}
		
	}
	 
	@Override
	public void setParent(View pv,Context context){
		// Rebuilds optionsList from the child elements: each option's text comes from attribute
		// 201 of its first child element. When there are no children it returns at once and keeps
		// the previous list and selection.
		super.setParent(pv, context);		
		getPadding();
		Element optionsEle = this.pElement_;
		int count = optionsEle.getElementCount();
		if (count <= 0){
			return;
		}
		// Cleared first so that a second call does not add every option twice.
		optionsList.clear();		
		for (int i = 0; i < count; i++) {
			Option option = new Option();
			Element ele = optionsEle.getElement(i);
			option.index = i;
			option.optionSelected = ele.attributes_.getAttribute_Bool(232, false);
			Element optionTextEle = ele.getElement(0);
			if (optionTextEle != null){
				option.optionText = optionTextEle.attributes_.getAttribute_Str(201, "");
			}
			option.optionOnClick = ele.attributes_.getAttribute_Str(219, "");
			option.optionDisabled = ele.attributes_.getAttribute_Bool(222, false);
			option.optionTarget  = ele.attributes_.getAttribute_Str(234, "_blank");
			option.optionUrlType = ele.attributes_.getAttribute_Str(287, "");
			option.downloadFileName = ele.attributes_.getAttribute_Str(357, "");
			option.ispersistnormal = ele.attributes_.getAttribute_Bool(767, false);
			optionsList.add(option);
			
			// Disabled options never become selected, and when several are flagged the last one
			// wins.
			if (option.optionSelected && !option.optionDisabled)
				selectedIndex = i;
		}
		
		Option selectedOption = null;
		int selIndex = selectedIndex;
		
		if (selIndex >= 0){
			selectedOption = optionsList.get(selectedIndex);
		}
		// If the select has no value of its own, the selected option's text becomes both the value
		// and the default. Example: options A, B (selected) and no value give value "B" and
		// defaultSelectedIndex 1.
		value_ = getAttributes().getAttribute_Str(201, "");
		if (selectedOption != null && value_.trim().length() == 0) {
			defaultSelectedIndex = selectedIndex;
			defaultvalue_ =selectedOption.optionText;		
			getAttributes().setAttribute(201, defaultvalue_);
		}
	}
	
	@Override
	public int getPreferredSpan(int axis, Context context)
	{
		// Returns the size computed in setSize, and 0 for any other axis.
		switch (axis) {
		case Base.X_AXIS:
			return viewWidth_;
		case Base.Y_AXIS:
			return viewHeight_;
		}
			return 0;
	}
	
	@Override
	public void setSize(int x, int y, int w, int h, Context context)
	{	
		// The x, y, w and h arguments are not used: the width is always the screen width, and the
		// height is the font height plus top and bottom padding, but never less than defIconWidth.
		// Example: a 40px font with 8+8 padding gives 56, and if defIconWidth is 120px the height
		// is 120.
		defaultFontSize = cssTable_.getFontSize(defaultFontSize,isNewApp());
		inputtextFont_ = new Font(8, defaultFontSize);
		viewWidth_ = Utils.getScreenWidth();
		viewHeight_ = Utils.getFontHeight(inputtextFont_)
				+ viewPadding.topPadding + viewPadding.bottomPadding;
		viewHeight_ = Math.max(viewHeight_, defIconWidth);
	}
	
	
	@Override
	public void paint(Graphic g, Rect_ rect, Context context, EventObj.DrawViewEvent drawViewEvent){
		// viewRc is passed on to onPaintBackGround, which shrinks it in place, so the layout rects
		// and hit tests use the inner area.
		viewRc.copy(rect);
		if(!isInitial_){
			initialViewCSS();
			isInitial_ = true;
		}
		onPaintBackGround(g, viewRc, context);
		onPaintText(g, viewRc, context);
	}
	private void onPaintBackGround(Graphic g, Rect_ rect, Context context) {
		// Steps: fill the whole rounded box, square off the corners on the text side, shrink
		// viewRc by the border and lay out both areas, fill the button area, draw the overlay and
		// the icon, then fill the text area and its background image.
		int bgColor = backgroundColor;		
		// With ispersistnormal set, disabled and read-only controls keep the normal background.
		if (!ispersistnormal && (isDisabled_ || isReadOnly_)) {
			bgColor = disBgColor;
		} 
		g.drawFillRoundRect(rect, bgColor, borderColor, borderRadius, borderSize, false, -1);
		
		// 绘制右侧背景去除圆角
		if (iconAlign == 100) {

			Rect_ backgroundRect1 = new Rect_(rect.x_, rect.y_,
					rect.width_ - leftImgRect.width_, rect.height_);
			backgroundRect1.zoom(-Utils.zoomBorderSize(borderSize));
			g.drawHalfRoundRect(backgroundRect1, borderRadius, 1,
					bgColor, Graphic.DIRECTION_LEFT,
					Paint.Style.FILL);
		}else {
			Rect_ backgroundRect1 = new Rect_(rect.x_
					+ leftImgRect.width_, rect.y_, rect.width_
					- leftImgRect.width_,
					rect.height_);
			backgroundRect1.zoom(-Utils.zoomBorderSize(borderSize));
			g.drawHalfRoundRect(backgroundRect1, borderRadius, 1,
					bgColor, Graphic.DIRECTION_RIGHT,
					Paint.Style.FILL);
		}
		
		// rect is viewRc itself, so this zoom shrinks the stored viewRc by the border width plus
		// one pixel.
		rect.zoom(-Utils.zoomBorderSize(borderSize)-1);
		changeViewRect(rect);
		// The flat side of the button fill faces the text area: right when the button is on the
		// left, left when it is on the right.
		if (iconAlign != 100)
			fillDrection = Graphic.DIRECTION_LEFT;
		else
			fillDrection = Graphic.DIRECTION_RIGHT;
		// A disabled or read-only button is filled with the same color as the text area instead of
		// the button color.
		if (isDisabled_ || isReadOnly_) {
			g.drawHalfRoundRect(leftImgRect, borderRadius, 0,
					bgColor, fillDrection,
					Paint.Style.FILL);
		}else {
			g.drawHalfRoundRect(leftImgRect, borderRadius, 0,
					buttonBackgroundColor, fillDrection,
					Paint.Style.FILL);
		}
		
				
		if (isPenDown) {
			isPenDown = false;
			if (overlayClickImage.imageDrawable != null) {
				g.drawImageInfo(overlayClickImage.imageDrawable,
						g.getCanvas(), leftImgRect,this);
			}
		} else {
			if (overlayImage.imageDrawable != null) {
				g.drawImageInfo(overlayImage.imageDrawable,
						g.getCanvas(), leftImgRect,this);
			}
		}
		
		// 按钮
		if (buttonImage.imageDrawable != null) {
			// The icon is drawn at iconSize (24dp square), centered in the button area.
			Rect_ icontRect = new Rect_(leftImgRect);
			icontRect = Utils.getCenterImageRect(leftImgRect,
					iconSize.width_, iconSize.height_);
			g.drawImageInfo(buttonImage.imageDrawable,
					g.getCanvas(), icontRect,this);
		}
		
		//右边背景
		if (iconAlign != 100){
			fillDrection = Graphic.DIRECTION_RIGHT ;
			rightTextRect.x_=leftImgRect.x_ + leftImgRect.width_ ;
			rightTextRect.width_ -= borderSize;
		}else{
			fillDrection = Graphic.DIRECTION_LEFT;
		}
		g.drawHalfRoundRect(rightTextRect, borderRadius, 0,
				bgColor, fillDrection, Paint.Style.FILL);

		//右侧背景图片
		if (defBackgroundImage.imageDrawable != null) {
			g.drawImageInfo(defBackgroundImage.imageDrawable,
					g.getCanvas(), rightTextRect,this);
		}	
	}
	
	/**
	 * Example with iconAlign 100, viewRc x=10, width 300 and defIconWidth 40: leftImgRect becomes
	 * x=270, width 40, and rightTextRect becomes x=10, width 260.
	 */
	private void changeViewRect(Rect_ rect){
		leftImgRect.copy(rect);		
		if (iconAlign == 100) {
			leftImgRect.x_ = leftImgRect.x_ + rect.width_ - defIconWidth;
		}		
		leftImgRect.width_ = defIconWidth;
		rightTextRect.copy(viewRc);
		rightTextRect.width_ = viewRc.width_ - leftImgRect.width_;		
	}

	/**
	 * Reads the value from attribute 201 on each paint, so any setter that writes the attribute
	 * shows on the next repaint. It uses the disabled font color when the control is disabled or
	 * read-only, or the selected option is disabled, unless ispersistnormal is set. An empty value
	 * shows the prompt instead, and nothing is drawn while the editor is open.
	 */
	private void onPaintText(Graphic g, Rect_ rect, Context context){
		Rect_ textRect=new Rect_(rightTextRect);
		textRect.x_ += viewPadding.leftPadding;
		textRect.width_ -= viewPadding.leftPadding;
		String value=getAttributes().getAttribute_Str(201, "");
		if (!isEditorPresent) {
			if (value.length() > 0) {
				boolean isOptionDisabled = false;
				if (selectedIndex >= 0 && selectedIndex < optionsList.size()){
					Option selectedOption = optionsList.get(selectedIndex);
					isOptionDisabled = (selectedOption != null) && (selectedOption.optionDisabled);
				}
				int drawcolor=(!ispersistnormal && (isDisabled_ || isOptionDisabled || isReadOnly_)) ? 
						ResMng.FONT_DISABLED_COLOR:inputtextColor_;
				g.drawString(value, drawcolor,textRect,
						0, 50, inputtextFont_,
						-1);				
			}else if (value.length() <= 0 && promptStr_.length() > 0) {
				int color=ResMng.FONT_DISABLED_COLOR;
				g.drawString(promptStr_, color, textRect,
						0, 50, inputtextFont_, -1);
			}
		}
	}
	
	/**
	 * Disabled or read-only controls return false and leave the event unconsumed. Otherwise it
	 * records the press both for the pen-up check (penDown_) and for the pressed overlay
	 * (isPenDown), and takes focus.
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent e)
	{
		if (isDisabled_ || isReadOnly_) {
			return false;
		}
		
		penDown_=true;
		isPenDown = true;
		e.viewClick.downClickView=this;
		super.setFocus(true);
		playSoundEffect();
		this.invalidate();
		return true;
	
	}
	
	/**
	 * Places a single-line, non-password system editor over the text area: it is shifted right by
	 * the left padding, raised by getScreenWidthNum(3) and made getScreenWidthNum(1) taller than
	 * the view. Its text comes back through processModeEvent or the editor-finish event.
	 */
	private void showEditor()
	{
		if (isReadOnly_ ||isDisabled_) {
			return;
		}
		GaeaMain main  = GaeaMain.getInstance();
		main.hidTopView(getPage());
		HtmlPage page = getPage();
		inputSipup = sipup ;
		String value=getAttributes().getAttribute_Str(201, "");
		int lw=rightTextRect.width_ - viewPadding.leftPadding ;
		int lh=viewRc.height_ + Utils.getScreenWidthNum(1);
		int lx=rightTextRect.x_ + viewPadding.leftPadding;
		int ly=viewRc.y_ - Utils.getScreenWidthNum(3);
		Rect_ rectSysView=new Rect_(lx, ly, lw, lh);
		
		ShowSysViewEvent sysViewEvent = new ShowSysViewEvent();
		sysViewEvent.paramValue_ = value;
		sysViewEvent.rect_.copy(rectSysView);
		sysViewEvent.singleLine_ = true;
		sysViewEvent.isPwd_=false;
		sysViewEvent.textColor_ = inputtextColor_;
		sysViewEvent.font_ = inputtextFont_;
		sysViewEvent.inputType_ = 1;
		main.showSysView(this,sysViewEvent,page);
		isEditorPresent = true;
		invalidate();
	}
	
	/**
	 * Acts on the area recorded by the last pen-up: the text area opens the editor and anything
	 * else opens the option popup. It always returns false.
	 */
	@Override
	public boolean performViewClick()
	{
		inNeedChange=false;
		penDown_ = false;
	 if(clickRec == ClickRec.VIEWRC)
	 {
		// The coordinates are passed on, but showMenu sizes the popup through Utils.getPopPageRect
		// instead.
		showMenu(viewRc.x_, viewRc.GetBottom());
	 }else if(clickRec == ClickRec.RIGHTTEXTRECT) 
	 {
		isFocus_ = false;
		showEditor();
	 }
	 return false;
	}

	
	/**
	 * Returns true on every path. A click is only recorded when the press began on this view and
	 * the release lands inside it.
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent e)
	{
		if(!penDown_)
			return true;
		if(isOutOfControl(e.x_, e.y_))
			return true;
		// The event coordinates are relative to the view, so the view's origin is added before
		// testing against rightTextRect, which is in the same space as viewRc.
		int abX = e.x_ + viewRc.x_;
		int abY = e.y_ + viewRc.y_;
		e.viewClick.upClickView=this;
		if(isDisabled_ || isReadOnly_) 
			return true;
		if(rightTextRect.contains(abX, abY)){
			clickRec=ClickRec.RIGHTTEXTRECT;
		}
		else {
			clickRec=ClickRec.VIEWRC;
		}
		return true;
	}

	/**
	 * Losing focus hides the system editor and lets onPaintText draw the value again. It always
	 * returns true.
	 */
	@Override
	public boolean setFocus(boolean focus){
		super.setFocus(focus);		
		if (!focus) {
			GaeaMain.getInstance().hideSysView(this.getPage());
			isEditorPresent = false;
			this.invalidate();
		}
		return true ;
	}
	
	/**
	 * Builds a popup page as an XHTML string: it copies the page orientation, puts the escaped
	 * title in the title bar and writes one item per option, marking the selected and disabled
	 * ones. clickModule_ is this view, and handleEvent below takes the PopupFinishEvent (type 16)
	 * carrying the chosen index. An empty list shows nothing.
	 */
	private void showMenu(int x, int y)
	{
		if(optionsList.size() <= 0){
			return ;
		}		
		loadPopSkinStyle();
		PopupPageEvent event = new PopupPageEvent();	
		event.isNeedDrawRoundRect_ = true;
		
		StringBuffer xhtmlbuffer = new StringBuffer();
		if ((getPage().orientation_ != null) && (getPage().orientation_.length() > 0))// 屏幕方向
		{
			xhtmlbuffer.append("<html");
			xhtmlbuffer.append(" orientation");
			xhtmlbuffer.append("=\"");
			xhtmlbuffer.append(getPage().orientation_);
			xhtmlbuffer.append("\">");
		}else{
			xhtmlbuffer.append("<html>");
		}
		xhtmlbuffer.append("<head><title show=\"false\" /></head>\r\n");
		xhtmlbuffer.append("<header style=\"background-color:transparent\">\r\n");		
		xhtmlbuffer.append("<poppagetitlebar >");
		xhtmlbuffer.append(Utils.escapexml(title));
		xhtmlbuffer.append("</poppagetitlebar>");			
		xhtmlbuffer.append("</header>\r\n");
		xhtmlbuffer.append("<body style=\"background-color:transparent;margin:0;padding:0\" >");
		xhtmlbuffer.append("<option>");
		for(int i=0;i<optionsList.size();i++)
		{
			Option option=optionsList.get(i);
			xhtmlbuffer.append("<item value=\"" );
			xhtmlbuffer.append(Utils.escapexml(option.optionValue));
			xhtmlbuffer.append("\" caption=\"");
			xhtmlbuffer.append(Utils.escapexml(option.optionText));			
			xhtmlbuffer.append("\" onclick=\"");			
			xhtmlbuffer.append(Utils.escapexml(option.optionOnClick));
			// Value, caption and onclick pass through escapexml; urltype, filename and target are
			// appended as stored.
			xhtmlbuffer.append("\" urltype=\"");
			xhtmlbuffer.append(option.optionUrlType);	
			xhtmlbuffer.append("\" filename=\"");
			xhtmlbuffer.append(option.downloadFileName);
			xhtmlbuffer.append("\" target=\"");
			xhtmlbuffer.append(option.optionTarget);
			
			if(option.ispersistnormal){
				xhtmlbuffer.append("\" ispersistnormal=\"");
				xhtmlbuffer.append(option.ispersistnormal);
			}
			xhtmlbuffer.append("\" target=\"");
			xhtmlbuffer.append(option.optionTarget);
			if(i==selectedIndex){
				xhtmlbuffer.append("\" selected=\"");
				xhtmlbuffer.append("selected");
			}
			if (option.optionDisabled)
				xhtmlbuffer.append("\" disabled=\"true");
			xhtmlbuffer.append("\" />");
		}
		xhtmlbuffer.append("</option>");	
		xhtmlbuffer.append("</body>");
		xhtmlbuffer.append("</html>");
		
		event.xhtml = xhtmlbuffer.toString();
		event.isNewWindow = false;
	
		event.target = 1;
		
		event.isNeedBg_ = true;
		
		// Fills event.client with the popup bounds from the option count and the showNumber row
		// limit.
		Utils.getPopPageRect(event.client, optionsList.size(),showNumber,false,optionsList,getPage());
		
		event.isNeedDrawRoundRect_ = true;
		event.clickModule_ = this;
		event.initialshowscroll = initialshowscroll;
		HtmlPage page = getPage();
		if (page != null) {
			event.pageLocation_ = page.pageLocation_;
		}
		event.target = 1;
		event.selectMenuSize= optionsList.size();
		// Window type 2, from the element CSS, gives page type 30; every other type gives 3.
		if (winType == 2) {
			event.pageType_ = 30;
		} else {
			event.pageType_ = 3;
		}

		// Fire the event.
		EventManager.getInstance().postEvent(
				0,
				event, GaeaMain.getContext());
	}

	/**
	 * pIndex_ is used directly as an index into optionsList, so it must be within the current
	 * list. Options built by setParent default onclick to "", so inNeedChange is usually true, and
	 * linkOnChange then skips empty strings. It always returns false.
	 */
	@Override
	public boolean handleEvent(EventObj event,Context c)
	{
		if ((event.getEventType()) == 16) {
			PopupFinishEvent mconfirmEvent = (PopupFinishEvent)event;
			int n = mconfirmEvent.pIndex_;
			Option option = optionsList.get(n);
			onChange=option.optionOnClick;			
			inNeedChange= onChange != null ;		
			selectedIndex = n;			
			setValueBySelectedIndex(n);
			if (inNeedChange){
				linkOnChange(c);	
			}
			invalidate();
		}
		return false ;

	}
	
	/**
	 * Resolves the chosen option's onclick through getUrlPath and follows it with the target type
	 * taken from the select's own attribute 234, not the option's, and the view's charset.
	 */
	private void linkOnChange(Context context)
	{		
		getPage();
		AttributeSet attr = this.getAttributes();	
		if (onChange != null && onChange.length() > 0) {
			String ghref = getUrlPath(onChange);
			short targettype = Utils.getTargetTypebyString(attr.getAttribute_Str(234, ""));
			this.getOnClickLink(ghref,"", "",targettype).directcharset_ = charset_;
		}
	}	
	
	/**
	 * Adds name=value to the form parameters. Nothing is added when the control is disabled, when
	 * the name is empty, or when the selected option is disabled and its optionValue matches the
	 * value, ignoring case. It always returns true.
	 */
	@Override
	public boolean getParagraphPostParams(LinkeHashMap postParams)
	{

		AttributeSet attrs = getAttributes();
		boolean bDisabled = attrs.getAttribute_Bool(222, false);
		if (bDisabled) {
			return true;
		}
		String name = attrs.getAttribute_Str(200, "");
		String value = "";
		if (name.length() > 0) {
			value = attrs.getAttribute_Str(201, "");
			// Everything from the marker onward is cut off: "Beijing.@%#*x" posts as "Beijing".
			int splitflagindex = value.indexOf(".@%#*");
			
			if (splitflagindex >= 0) {
				value = value.substring(0, splitflagindex);
			}
			if (selectedIndex >= 0 && selectedIndex < optionsList.size()){
				Option selectOption = optionsList.get(selectedIndex);
				if (selectOption != null && selectOption.optionDisabled && value.equalsIgnoreCase(selectOption.optionValue)) {
					return true;//设置的值为disabled则直接返回不添加到postParams里
				}
				
			}
			postParams.put(name, value);
		}
	
		return true;
	}

	
	/**
	 * Restores the index and value saved during setup; a null default is stored as "".
	 */
	@Override
	public void setDefaultValue() {
		selectedIndex = defaultSelectedIndex;
		if (defaultvalue_==null) {
			defaultvalue_="";
		}
		value_ = defaultvalue_;	
		this.getAttributes().setAttribute(201, value_);
		
	}
	
	/**
	 * Takes the editor's text, trimmed; null or empty text leaves the value as it was. The editor
	 * is marked closed in every case.
	 */
	@Override
	public void processModeEvent(String str, Object data, int type) {
		if (str != null && str.length() > 0) 
		{
			value_ = str.trim();
			this.getAttributes().setAttribute(201, value_);
		}
		this.isEditorPresent = false;
	}

	public ArrayList<Option> getOptions()
    {
    	return optionsList ;
    }
	
    
	//--------------------------------------------------------------------------------
    // 功能： 设置是否disable
    // 返回值： 无
    //--------------------------------------------------------------------------------
	@Override
	public void setDisabled(boolean newdisabled)
	{
		this.getAttributes().setAttribute(222, String.valueOf(newdisabled));
		isDisabled_ = newdisabled;
		
		
		EventObj.PreferenceChangedEvent changeEvent = new EventObj.PreferenceChangedEvent();
		changeEvent.changWidth = true;
		changeEvent.changHeight = true;
		preferenceChanged(changeEvent);
		
		
	}
	
	/**
	 * Repaints only when visible; the attribute is updated either way.
	 */
	public void setReadOnly(boolean readOnly){
		isReadOnly_ = readOnly;
		this.getAttributes().setAttribute(215, String.valueOf(readOnly));
		if (isVisible_){
			invalidate();
		}
	}
	
	@Override
	public String getID()
	{
		return id_;
	}
	
	public int getLength()
    {
    	return optionsList.size() ;
    }	
    
	public int getSelectedIndex(){
		return this.selectedIndex;
	}

	/**
	 * Out-of-range indexes are ignored. It writes the option's text as the value but, unlike
	 * setValueBySelectedIndex, leaves the optionSelected flags untouched.
	 */
	public void setSelectedIndex(final int index) {
		if(index >= this.optionsList.size() || index < 0){
			return ;
		}
		this.selectedIndex = index;
		Option option = optionsList.get(index);				
		this.getAttributes().setAttribute(201, option.optionText);		
	}
	
	@Override
	public void clearStatus(){
		super.clearStatus();
		
	}
	/**
	 * Afterwards optionsList and the layout rects are null, so no other method may run on this
	 * view. Each option's childOption list is cleared and dropped first.
	 */
	@Override
	public void dispose() {
		if (optionsList != null && !optionsList.isEmpty()) {
			for (int i = 0; i < optionsList.size(); i++) {
				Option option = optionsList.get(i);
				option.childOption.clear();
				option.childOption = null;
			}
			optionsList.clear();
			optionsList = null;
		}
		viewRc = null;
		onchangeFunc = null;
		rightTextRect = null;
		leftImgRect = null;
		iconSize = null;
		
		if (buttonImage != null) {
			buttonImage.dispose();
			buttonImage = null;
		}		
		
		if (overlayImage != null) {
			overlayImage.dispose();
			overlayImage = null;
		}
		
		if (overlayClickImage != null) {
			overlayClickImage.dispose();
			overlayClickImage = null;
		}
		if (defBackgroundImage != null) {
			defBackgroundImage.dispose();
			defBackgroundImage = null;
		}
		
	}
	/**
	 * The editor-finish event stores the edited text as the value and closes the editor state,
	 * leaving selectedIndex unchanged.
	 */
	@Override
	public boolean handleEvent(EventObj inputEvent) {
		if(inputEvent.getEventType() == EventObj.MEVENT_EDITOR_FINISH){
			EditorFinishEvent event = (EditorFinishEvent)inputEvent;
			value_ = event.pValue_;
			this.getAttributes().setAttribute(201, value_);
			isEditorPresent = false;
		}
		return false;
	}

	/**
	 * Used before flagging a single option so that setValueBySelectList sees only that one.
	 */
	private void clearAllSimpleOptionSelectedStatus(){
		for (int i=0;i<optionsList.size();i++){
			Option o = this.optionsList.get(i);
			o.optionSelected = false;
		}
		
	}
	
	//根据数组中各option的选中状态，设置此控件的value值。如果无选中option，默认选中第一个
	private void setValueBySelectList(){
		// Joins the texts of all flagged options with ';'. Example: B and D flagged give "B;D";
		// with none flagged, the first option's text is used.
		StringBuffer buf = new StringBuffer();
		for (int i=0;i<optionsList.size();i++){
			Option o = this.optionsList.get(i);
			
			if (o.optionSelected){
				buf.append(o.optionText);
				buf.append(";");
			}
		}
		//默认选中第一项
		if (buf.length() == 0 && optionsList.size() > 0) {
    		Option first = optionsList.get(0);
    		buf.append(first.optionText);
    		buf.append(";");
    	}
		
		String value = buf.toString();
		if (value.length() == 0){ //无选中项
			this.getAttributes().setAttribute(201, "");
		}else{
			value = value.substring(0,value.length()-1);  //去掉最后一个分号
			this.getAttributes().setAttribute(201, value); 
		}
	}

	
	// 根据selectedIndex来设置value
	public void setValueBySelectedIndex(int selectedIndex) {
		if (selectedIndex < 0 || selectedIndex >= optionsList.size()) {
			this.getAttributes().setAttribute(201, "");
			return;
		}
		
		this.selectedIndex = selectedIndex;
		Option o = this.optionsList.get(selectedIndex);
		if (o.optionText == null || o.optionText.length() <= 0) {
			this.getAttributes().setAttribute(201, "");
			return;
		}

		clearAllSimpleOptionSelectedStatus(); // 清空所有select的selected属性
		o.optionSelected = true; // 设置选中属性

		setValueBySelectList(); // 设置value值	
		
	}
	
	public String getValue(){
		value_ = this.getAttributes().getAttribute_Str(201, "");
		return value_;
	}
	
	/**
	 * The value is stored even when no option matches. Only the first option whose text equals s
	 * becomes selected, and with no match selectedIndex keeps its old value. A null argument is
	 * ignored.
	 */
	public void setValue(String s) {
		if (s == null) {
			return;
		}
		for (int i=0; i<optionsList.size(); i++) {
			String value = optionsList.get(i).optionText;
			if (s.equals(value)) {
				selectedIndex = i;
				break;
			}
		}
		value_ = s;
		this.getAttributes().setAttribute(201, value_);
	}
	
	
	/**
	 * 根据索引删除option
	 * @param index 索引值
	 * @return
	 */
	public boolean remove(int index){
		if (index < 0 || index >= optionsList.size()){
			return false;
		}
		optionsList.remove(index);
		
		selectedIndex = 0;
		for (int i = 0; i<optionsList.size(); i++) {
			if (optionsList.get(i).optionSelected) {
				selectedIndex = i;
				break;
			}
		}
	
		invalidate();
		
		return true;
	}
	
	/**
	 * 删除所有option
	 * @return
	 */
	public boolean clear()
	{
		optionsList.clear();	
		if (selectedIndex != -1) {
			selectedIndex = -1;
		}
		invalidate();
		return true;
	}
	
	/**
	 * 将option插入到select的指定index中
	 * @param option
	 * @param index
	 * @return
	 */
	public boolean add(Option option, int index){
		if (option == null){
			return false;
		}
		
		if (index < 0 || index >= optionsList.size()){
			optionsList.add(option);
			
			if(option.optionSelected){
				selectedIndex = optionsList.size() - 1;
				invalidate();
			} 
			
		}else{
			optionsList.add(index, option);
			
			if (index <= selectedIndex){
				selectedIndex++;
			}

		}
		
		if (this.isVisible_){
			EventObj.PreferenceChangedEvent changeEvent = new EventObj.PreferenceChangedEvent();
			changeEvent.changWidth = true;
			changeEvent.changHeight = true;
			preferenceChanged(changeEvent);
		}
		
		return true;
	}
	
	/**
	 * 获取option在select中的索引
	 * @param option
	 * @return
	 */
	public int getIndex(Option option){
		return optionsList.indexOf(option);
	}

	/**
	 * The cached value is the displayed text, so restoring it goes through setValue's match by
	 * text.
	 */
	@Override
	public void setCacheValue(String value) {
		setValue(value);
	}

	@Override
	public String getCacheValue() {
		return getValue();
	}

	@Override
	public int getViewType() {
		// Same view type id that loadSkinStyle uses for its skin lookup.
		return 56;
	}
}
