/*
 * Shows a text value in a bordered box with a printer button on one side, and lets the user print
 * that value or edit it. Skin colors and images are loaded in the constructor, element attributes
 * are read in setParent, and CSS drawables are resolved on the first paint. Painting computes
 * imgBtRc_ and contentRc_, which the pen handlers then hit-test, so touch handling depends on an
 * earlier paint. Each change to the value, whether from the editor, the mode handler or setValue,
 * is written back to attribute 201.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.bluetooth.PrintUtil;
import com.welmerex.gaea.client.core.event.EditorFinishEvent;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ShowSysViewEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.ProcessModeHandler;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.HashMap;

public class PrinterView extends View implements ProcessModeHandler{
	
	/**
	 * Shared by every instance and not set in this class. When false, startPrint goes through
	 * PrintUtil.startPrinter with the mode and value; when true, it sends the value straight to
	 * PrintUtil.printer.
	 */
	public static boolean isReadyForPrint;
	
	/**
	 * The icon is always drawn as a 24dp square centred in the button rect, whatever the button
	 * width (defIconWidth, 44dp) is.
	 */
	private final static int iconSize = Utils.changeDipToPx(24);
	
	private Rect_ imgBtRc_;
	private Rect_ contentRc_;
	private int buttonBackgroundColor;
	private int borderColor;
	private int borderSelColor;
	private int backgroundColor;
	private int disBgColor;
	private ImageManager.ImageInfo buttonImage;//界面样式配置buttonSrc
	private ImageManager.ImageInfo overlayImage;//界面样式配置overlay
	private ImageManager.ImageInfo overlayClickImage;//界面样式配置overlayClick
	private String icon;
	private String overlay;
	private String overlayClick;
	/**
	 * Tells which part has keyboard focus: true for the button, false for the text area. The
	 * centre key acts on that part, and left/right move between the two parts.
	 */
	public boolean isBtnFoucs_;
	/**
	 * Set when the system editor is shown and cleared in processModeEvent. While it and isFocus_
	 * are both true, paint skips drawing the text so it does not show under the editor.
	 */
	private boolean isVisable = false;
	private String mode_ = "1";//打印模式
	private String dim_ = "2";//打印色彩深度
	/**
	 * Number of text rows. It is clamped to at least 1 and multiplies the font height in setSize.
	 */
	private int line = 1;//多行文本多少行
	private String type_;//hcs配置的类型
	private boolean isHideButton_ = false;//是否隐藏打印按钮图片
	private int defaultFontSize;
	private int defIconWidth;
	/**
	 * 100 places the button on the right; any other value places it on the left and moves the
	 * content area after it.
	 */
	private int iconAlign;
	private boolean isHideborder;
	
	/**
	 * Starts with the button focused, 12/8 padding and the button on the right. Skin values then
	 * override these, so getPage() must already work during construction.
	 */
	public PrinterView(Element element) {
		super(element);
		this.value_ = "";
		style_ |= 1;
		isBtnFoucs_ = true;
		isHideborder = false;
		viewRc = new Rect_();
		imgBtRc_ = new Rect_();
		contentRc_ = new Rect_();
		viewPadding = new EventObj.ViewPadding(12, 8, 12, 8);
		defIconWidth = Utils.changeDipToPx(44);
		iconAlign = 100;
		loadSkinStyle();
	}
	
	/**
	 * Each cssTable getter receives the current value as its fallback, so ResMng defaults survive
	 * when the skin sets nothing. The three ImageInfo objects are only created when a skin is
	 * found; otherwise initialViewCSS creates them on the first paint.
	 */
	private void loadSkinStyle(){
		borderColor = ResMng.DEFAULT_BORDER_COLOR;
		borderSelColor = ResMng.DEFAULT_BORDER_COLOR;
		backgroundColor = ResMng.DEFAULT_INPUT_BGCOLOR;
		buttonBackgroundColor = ResMng.VIEW_BUTTON_BGCOLOR;
		inputtextColor_ = ResMng.DEFAULT_FONT_COLOR;
		disBgColor = ResMng.VIEW_DISAGLED_BGCOLOR;
		defaultFontSize = Utils.getFontSizeByEm(1.0, this.isNewApp());
		HtmlPage page = this.getPage();
		int tag = SkinManager.getInstance().getTagid(this);
		String cssName = this.getAttributes().getAttribute_Str(203, "");
		SkinManager.SkinInfo skinInfo = SkinManager.getInstance().getControlSkinInfo(
				tag, page.appid_, cssName);
		if (skinInfo != null) {
			// Padding
			viewPadding.topPadding = skinInfo.cssTable
					.getPaddingTop(viewPadding.topPadding);
			viewPadding.rightPadding = skinInfo.cssTable
					.getPaddingRight(viewPadding.rightPadding);
			viewPadding.bottomPadding = skinInfo.cssTable
					.getPaddingBottom(viewPadding.bottomPadding);
			viewPadding.leftPadding = skinInfo.cssTable
					.getPaddingLeft(viewPadding.leftPadding);
			inputtextColor_ = skinInfo.cssTable.getColor(inputtextColor_, false);
			// 边框颜色
			borderColor = skinInfo.cssTable.getBorderColor(borderColor, false);
			// 选中边框颜色
			borderSelColor = skinInfo.cssTable.getBorderSelectedColor(borderSelColor, false);
			buttonBackgroundColor = skinInfo.cssTable.getButtonBackgroundColor(buttonBackgroundColor, false);
			//背景颜色
			backgroundColor = skinInfo.cssTable.getBackgroundColor(backgroundColor, true);
			//圆角
			this.borderRadius = skinInfo.cssTable.getBorderRadius(Utils.changeDipToPx(4));
			//边框大小
			this.borderSize = skinInfo.cssTable.getBorderSize(borderSize);
			//fontSize
			defaultFontSize = skinInfo.cssTable.getFontSize(defaultFontSize, isNewApp());
		    // contentIconAlign
			iconAlign = skinInfo.cssTable.getContentIconAlign(iconAlign);
			icon = skinInfo.cssTable.getIcon();
			buttonImage = new ImageManager.ImageInfo();
			Utils.checkImage(icon, buttonImage, this, ImageManager.ImageMan.SYSTEM_ICON_PRINTER);
			
			overlay = skinInfo.cssTable.getOverlayImage();
			overlayImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlay, overlayImage, this, ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY);
			
			overlayClick = skinInfo.cssTable.getOverlayClickImage();
			overlayClickImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlayClick, overlayClickImage, this, ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY_CLICK);
		}
	}
	
	/**
	 * Attributes are read only once the parent is attached. The font is built here, and setSize
	 * uses it, so setSize must run after setParent. A line count of 0 or -3 becomes 1.
	 */
	@Override
	public void setParent(View parent, Context context){
		super.setParent(parent, context);
		AttributeSet attrs = this.getAttributes();
		this.type_ = attrs.getAttribute_Str(204, "").trim();
		this.mode_ = attrs.getAttribute_Str(268, "1");
		this.name_ =  attrs.getAttribute_Str(200, "");
		this.isHideButton_ = attrs.getAttribute_Bool(636, false);
		this.id_ =  attrs.getAttribute_Str(228, "");
		this.dim_ = attrs.getAttribute_Str(615, "2");
		this.isDisabled_ = attrs.getAttribute_Bool(222, false);
		this.isReadOnly_ = attrs.getAttribute_Bool(215, false); 
		this.value_ =  attrs.getAttribute_Str(201, "").trim();
		defaultvalue_ = value_;
		this.isHideborder = attrs.getAttribute_Bool(194, false);
		this.promptStr_ = attrs.getAttribute_Str(198, "");
		line = attrs.getAttribute_Int(264, 1);
		if(line < 1) line = 1;
		// Any parsed mode or dim is passed through setMode and setDim, which normalise it and
		// store it back into the attributes.
		this.inputtextFont_ = new Font(this.cssTable_.getFontStyle()|this.cssTable_.getFontWeight(8), defaultFontSize);
		setMode(mode_);
		setDim(dim_);
	}
	
	/**
	 * Only "1" or "2" is kept, ignoring case. Null, empty and any other value become "2"; for
	 * example "3" gives "2". The result is written to attribute 615.
	 */
	public void setDim(String dim){
		AttributeSet attrs = this.getAttributes();
		if (dim != null && dim.length() > 0) {
			if (!dim.equalsIgnoreCase("2") 
					&& !dim.equalsIgnoreCase("1")) {			
				dim  = "2";				
			}
		}else{
			dim = "2";
		}
		this.dim_ = dim;
		attrs.setAttribute(615, dim_);
	}
	
	public String getDim(){
		return dim_;
	}
	
	/**
	 * Only "still" or "video" is kept, in its original case, so "VIDEO" stays "VIDEO". Anything
	 * else becomes "still", including the default "1" that setParent reads when the attribute is
	 * absent.
	 */
	public void setMode(String mode){
		AttributeSet attrs = this.getAttributes();
		if(mode != null && mode.length() > 0){
			if(mode.equalsIgnoreCase("still") 
					|| mode.equalsIgnoreCase("video")){
				
			}else{
				mode ="still";
			}
		}else{
			mode ="still";
		}
		this.mode_ = mode;
		attrs.setAttribute(268, mode_);
	}
	
	public String getMode(){
		return mode_;
	}
	
	/**
	 * The offered sizes are ignored: width is the full screen width, and height is the font height
	 * times the line count plus vertical padding. For example, a 40px font, 3 lines and 8+8
	 * padding give 136.
	 */
	@Override
	public void setSize(int width, int height, int screenWidth,
			int screenHeight, Context context) {
		viewWidth_ = Utils.getScreenWidth();
		viewHeight_ = Utils.getFontHeight(inputtextFont_)*line + this.viewPadding.topPadding + this.viewPadding.bottomPadding;
		
	}
	
	/**
	 * Axis 0 returns the width and axis 1 the height set in setSize; any other axis returns 0.
	 */
	@Override
	public int getPreferredSpan(int axis, Context context) {
		switch (axis) {
        case 0:
            return viewWidth_;
        case 1:
            return viewHeight_;
        default:
            break;
        }    		
		return 0;
	}
	
	/**
	 * The button rect starts as a copy of the inner rect. With iconAlign 100 it moves right by
	 * rc.width_ minus defIconWidth: for x 10, width 300 and icon width 88 it starts at 222. A
	 * hidden button keeps only borderSize width, and the content rect takes the remaining width of
	 * viewRc.
	 */
	private void changeViewRect(Rect_ rc){
		imgBtRc_.copy(rc);
		if(iconAlign == 100){
			imgBtRc_.x_ += rc.width_ -defIconWidth;
		}
		
		if(!isHideButton_){
			imgBtRc_.width_ = defIconWidth;
		}else{
			imgBtRc_.width_ = borderSize;
		}
		contentRc_.copy(viewRc);
		contentRc_.width_ = viewRc.width_ - imgBtRc_.width_;
	}
	
	/**
	 * Reapplies the element's own CSS over the skin values, then loads each drawable. System
	 * images load by ID, custom images load by URL, and images marked none keep whatever drawable
	 * they already had.
	 */
	private void initialViewCSS(){
		this.borderRadius = cssTable_.getBorderRadius(Utils.changeDipToPx(4));
		this.borderColor = cssTable_.getBorderColor(this.borderColor, false);
		this.backgroundColor = cssTable_.getBackgroundColor(this.backgroundColor, true);
		this.buttonBackgroundColor = cssTable_.getButtonBackgroundColor(this.buttonBackgroundColor, true);
		this.promptcolor_ = cssTable_.getPromptColor(this.promptcolor_, false);
		this.inputtextColor_ = cssTable_.getColor(this.inputtextColor_, false);
		
		//contentIconAlign
		iconAlign = cssTable_.getContentIconAlign(iconAlign);
		
		ImageManager imagemanager_ = GaeaMain.imagemanager_;
		icon = cssTable_.getIcon();
		if(buttonImage == null){
			buttonImage = new ImageManager.ImageInfo();
		}
		Utils.checkImage(icon, buttonImage, this, ImageManager.ImageMan.SYSTEM_ICON_PRINTER);
		if(buttonImage.isSystem){
			buttonImage.imageDrawable = imagemanager_.getSystemImage(buttonImage.systemID, HtmlPage.getHtmlPageUID());
		}else if(!buttonImage.isNone){
			buttonImage.imageDrawable = imagemanager_.getCustomImage(buttonImage.imageURL, HtmlPage.getHtmlPageUID());
		}
		
		overlay = cssTable_.getOverlayImage();
		if(overlayImage == null){
			overlayImage = new ImageManager.ImageInfo();
		}
		Utils.checkImage(overlay, overlayImage, this, ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY);
		
		if(overlayImage.isSystem){
			overlayImage.imageDrawable = imagemanager_.getSystemImage(overlayImage.systemID, HtmlPage.getHtmlPageUID());
		}else if(!overlayImage.isNone){
			overlayImage.imageDrawable = imagemanager_.getCustomImage(overlayImage.imageURL, HtmlPage.getHtmlPageUID());
		}
		
		overlayClick = cssTable_.getOverlayClickImage();
		if(overlayClickImage == null){
			overlayClickImage = new ImageManager.ImageInfo();
		}
		Utils.checkImage(overlayClick, overlayClickImage, this, ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY_CLICK);
		if(overlayClickImage.isSystem){
			overlayClickImage.imageDrawable = imagemanager_.getSystemImage(overlayClickImage.systemID, HtmlPage.getHtmlPageUID());
		}else if(!overlayClickImage.isNone){
			overlayClickImage.imageDrawable = imagemanager_.getCustomImage(overlayClickImage.imageURL, HtmlPage.getHtmlPageUID());
		}
	}
	
	/**
	 * Disabled or read-only views use the disabled background, draw the border in the same color
	 * and write the disabled color into inputtextColor_ itself, so the text and any later editor
	 * use it too.
	 */
	public void onPaintBackGround(Graphic g, Rect_ rc){
		int bgColor = backgroundColor;
		int borderColor_ = borderColor;
		if(isFocus_){
			borderColor_ = borderSelColor;
		}
		if(isDisabled_||isReadOnly_) {
			bgColor = disBgColor;
			this.inputtextColor_ = ResMng.FONT_DISABLED_COLOR;
			borderColor_  = bgColor;
		}
		g.drawFillRoundRect(rc, bgColor, borderColor_, this.borderRadius, this.borderSize,this.isHideborder, -1.0);
		// paint passes viewRc itself, so this zoom changes viewRc, and changeViewRect then copies
		// that adjusted rect into contentRc_.
		rc.zoom(-borderSize);
		changeViewRect(rc);
		//contentIconAlign
		int align = Graphic.DIRECTION_LEFT;
		if(iconAlign == 100){
			align = Graphic.DIRECTION_RIGHT;
		}
		if(!isHideButton_){
			if(isDisabled_ || isReadOnly_)
				g.drawHalfRoundRect(imgBtRc_, this.borderRadius, 0, bgColor, align, Paint.Style.FILL);
			else{
				g.drawHalfRoundRect(imgBtRc_, this.borderRadius, 0, buttonBackgroundColor, align, Paint.Style.FILL);
			}
		}
		
		// With the button on the left, the content area starts just after it and loses two border
		// widths. It is then rounded on its right side instead.
		if(iconAlign != 100){
			align = Graphic.DIRECTION_RIGHT;
			this.contentRc_.x_ = imgBtRc_.x_ + imgBtRc_.width_;
			this.contentRc_.width_ -= this.borderSize;
			this.contentRc_.width_ -= this.borderSize;
		}else{
			align = Graphic.DIRECTION_LEFT;
		}
		g.drawHalfRoundRect(contentRc_, this.borderRadius, 0, bgColor, align, Paint.Style.FILL);
	}
	
	/**
	 * Order matters: the rects used below and by the pen handlers are only valid after
	 * onPaintBackGround has run. The first paint, or one after setHideborder, also runs
	 * initialViewCSS.
	 */
	@Override
	public void paint(Graphic g, Rect_ rc, Context context, EventObj.DrawViewEvent paintInfo){
		viewRc.copy(rc);
		if(!isInitial_){
			initialViewCSS();
			isInitial_ = true;
		}
		onPaintBackGround(g, viewRc);
		if(!isHideButton_){
			// The click overlay is drawn while the pen is held down; otherwise the normal overlay
			// is drawn.
			if(this.pendownEffect()){
				if(overlayClickImage != null){
					g.drawImageInfo(overlayClickImage.imageDrawable, g.getCanvas(), imgBtRc_, this);
				}				
			}else{
				if(this.overlayImage.imageDrawable != null){
				g.drawImageInfo(overlayImage.imageDrawable, g.getCanvas(), imgBtRc_, this);	
				}
			}
			if(buttonImage.imageDrawable != null){
				Rect_ src = new Rect_(imgBtRc_);
				src = Utils.getCenterImageRect(imgBtRc_, iconSize, iconSize);
				g.drawImageInfo(buttonImage.imageDrawable, g.getCanvas(), src, this);
			}
		}
		if(isFocus_ && isVisable){
			return;
		}
		// The text box is the content rect minus padding, raised by 2dp. showEditor copies it to
		// place the system editor.
		inputtextRc_ = new Rect_(contentRc_);
		inputtextRc_.x_ += this.viewPadding.leftPadding;
		inputtextRc_.width_ = inputtextRc_.width_ - (this.viewPadding.leftPadding + this.viewPadding.rightPadding);
		inputtextRc_.y_ += this.viewPadding.topPadding - Utils.changeDipToPx(2);
		inputtextRc_.height_ -= (this.viewPadding.topPadding + this.viewPadding.bottomPadding);
		if(line == 1){
			g.drawString(value_, inputtextColor_, inputtextRc_, 0, 50, inputtextFont_, -1);
		}else{
			g.drawMultiString(value_, inputtextColor_, inputtextRc_, 
					0, 0, 
					inputtextFont_, -1, null);
		}
	}
	
	@Override
	public boolean handlePenDownEvent(PenDownEvent penDownEvent){
		if(isDisabled_ ||isReadOnly_) return true;
		penDown_ = true;
		// Event coordinates are relative to the view, so they are offset by viewRc's origin to
		// match the painted rects.
		int x = viewRc.x_ + penDownEvent.x_;
		int y = viewRc.y_ + penDownEvent.y_;
		if(imgBtRc_.contains(x, y)){
			handlePendown();
			isBtnFoucs_ = true;
			penDown_ = true;
		}else if(contentRc_.contains(x, y)){
			handlePendown();
			isBtnFoucs_ = false;
			invalidate();
		}
		// Any press on an enabled view takes focus, even one outside both rects.
		this.setFocus(true);
		return true;
	}
	
	@Override
	public boolean setFocus(boolean fstat){
		super.setFocus(fstat);
		if(!fstat){
			GaeaMain.getInstance().hideSysView(getPage());
		}
		return true;
	}
	
	@Override
	public  boolean handlePenUpEvent(PenUpEvent penUpEvent){
		penDown_=false;
        // A release after the pen moved, or one outside the control, does nothing. Only the
        // release position chooses the action: print on the button, edit on the text.
        if(bodyPenMove() ||  this.isOutOfControl(penUpEvent.x_, penUpEvent.y_)){
               return true;
        }
        if(isDisabled_ ||isReadOnly_) return true;
        this.handlePenup();
        int x = viewRc.x_ + penUpEvent.x_;
		int y = viewRc.y_ + penUpEvent.y_;
		if(this.imgBtRc_.contains(x, y)){
			startPrint();
			invalidate();
		}else if(this.contentRc_.contains(x, y)){
			showEditor();
		}
        return true;
	}
	
	/**
	 * isReadyForPrint chooses between PrintUtil.startPrinter, which also receives mode_, and
	 * PrintUtil.printer, which sends value_ directly.
	 */
	public void startPrint(){
		if(isDisabled_ ||isReadOnly_) {
			return;
		}
		if(!isReadyForPrint){
			PrintUtil.startPrinter(GaeaMain.getContext(), mode_, value_, true);
		}else{
			PrintUtil.printer(GaeaMain.getContext(), value_);
		}
	}
	
	/**
	 * Uses inputtextRc_ from the last paint, so the view must have been painted first. A
	 * single-line editor is raised by Utils.getScreenWidthNum(3); a multi-line one gets the row
	 * count. isVisable then hides the painted text under it.
	 */
	public void showEditor(){
		if(isDisabled_ ||isReadOnly_) return;
		ShowSysViewEvent evt = new ShowSysViewEvent();
		Rect_ rect = new Rect_(inputtextRc_);
		if(line == 1){
			evt.singleLine_ = true;
			rect.y_ -= Utils.getScreenWidthNum(3);
		}else{
			evt.singleLine_ = false;
			evt.rows_ = line;
		}
		evt.paramValue_ = value_;
		evt.rect_.copy(rect);
		evt.isPwd_ = false;
		evt.textColor_ = inputtextColor_;
		evt.inputType_ = 1;
		evt.font_ = inputtextFont_;
		GaeaMain.getInstance().showSysView(this, evt, getPage());	
		isVisable = true;
		invalidate();
	}
	
	/**
	 * The disabled state is read from attribute 222, not from isDisabled_. Disabled views and
	 * views with no name add nothing, yet the method always returns true.
	 */
	@Override
	public boolean getParagraphPostParams(LinkeHashMap pairs) {
		AttributeSet stockAttrSet = getAttributes();
        boolean disabled = stockAttrSet.getAttribute_Bool(222, false);
        if(disabled){       
        	return true;
        }
        String name = stockAttrSet.getAttribute_Str(200, "");
        if(name.length() > 0){
        	pairs.put(name, this.value_);
        }
        
        return true;
	}
	
	/**
	 * Restores the trimmed attribute-201 value captured in setParent, using "" if none was stored.
	 */
	@Override
	public void setDefaultValue(){
		if(this.defaultvalue_ == null){
			this.defaultvalue_ = "";
		}
		this.value_ = this.defaultvalue_;
		AttributeSet stockAttrSet = this.getAttributes();
		stockAttrSet.setAttribute(201, value_);
		invalidate();
	}
	
	/**
	 * Codes 19–22 are the Android D-pad up, down, left and right keys, and 23 is the centre key.
	 * Right moves focus from the text to the button and left moves it back; any other arrow key
	 * moves focus to another control.
	 */
	@Override
	public boolean handleKeyUpEvent(KeyUpEvent keyUpEvent, Context context){
		if(keyUpEvent.keyCode_ == 20 || keyUpEvent.keyCode_==22
				||keyUpEvent.keyCode_ == 19||keyUpEvent.keyCode_==21){
			if(keyUpEvent.keyCode_==22&&!isBtnFoucs_){
				isBtnFoucs_ = true;
				return true;
			}
			if(keyUpEvent.keyCode_==21&&isBtnFoucs_){
				isBtnFoucs_ = false;
				return true;
			}
			focusNextCtrl(keyUpEvent.keyCode_, context);
			return true;
		}
		// The centre key acts on the focused part but still returns false.
		if(keyUpEvent.keyCode_ == 23){
			if(isBtnFoucs_){
				startPrint();
			}else{
				showEditor();
			}
		}
		return false;
	}
	
	public String getType(){
		return type_;
	}
	
	@Override
	public String getCssClassName(){
		AttributeSet stockAttrSet = this.getAttributes();
		if (stockAttrSet != null){
			return stockAttrSet.getAttribute_Str(203, "");
		}
		return "";
	}
	
	public String getValue(){
		return value_;
	}
	
	/**
	 * Editor results arrive here: the text is trimmed, stored in attribute 201 and repainted, and
	 * focus is cleared. Every event, handled or not, returns false.
	 */
	@Override
	public boolean handleEvent(EventObj aEvent){
		if(aEvent.getEventType() == EventObj.MEVENT_EDITOR_FINISH){
			isFocus_ = false;
			value_ = ((EditorFinishEvent)aEvent).pValue_;
			value_ = value_.trim();
			AttributeSet attribute = this.getAttributes();
			attribute.setAttribute(201, value_);
			invalidate();
		}
		return false;
	}
	
	@Override
	public boolean getReadOnly() {
		return this.isReadOnly_;
	}
	
	/**
	 * The attribute stores 1 or 0 rather than a boolean.
	 */
	public void setReadOnly(boolean value){
		this.isReadOnly_ = value;
		AttributeSet attrs = this.getAttributes();
		attrs.setAttribute(215, value?1:0);
	}


	
	/**
	 * Null becomes "". Unlike editor results, the value is not trimmed.
	 */
	public void setValue(String value){
		if(value == null){
			value = "";
		}
		value_ = value;
		AttributeSet attrs = this.getAttributes();
		attrs.setAttribute(201, value_);
		invalidate();
	}

	public boolean isHideButton() {
		return isHideButton_;
	}
	
	/**
	 * A second path for editor text. It also clears isVisable, so the next paint draws the value
	 * again.
	 */
	@Override
	public void processModeEvent(String info, Object extra, int mode){
		value_ = info;
		AttributeSet attrs = this.getAttributes();
		value_ = value_.trim();
		attrs.setAttribute(201, value_);
		isVisable = false;
		isFocus_ = false;
	}

	public boolean isHideborder() {
		return isHideborder;
	}
	
	@Override
	public String getID(){
		return this.id_;
	}
	
	@Override
	public String getName(){
		return this.name_;
	}

	/**
	 * Clearing isInitial_ makes the next paint run initialViewCSS again.
	 */
	public void setHideborder(boolean value) {
		this.isInitial_ = false;
		this.isHideborder = value;
		AttributeSet attrs = this.getAttributes();
		attrs.setAttribute(194, value?1:0);
	}
	
	/**
	 * Null or empty names are ignored. Otherwise the old CSS is cleared, the class is stored in
	 * attribute 203 and the style table is rebuilt. A relayout in both dimensions is then
	 * requested.
	 */
	@Override
	public void setCssClassName(String value) {
		if (value == null || value.length() <= 0)
			return;

		AttributeSet attributeSet = this.getAttributes();
		if (attributeSet == null)
			return;

		if (this.hCSS_ != null) {
			this.hCSS_.clear();
		}

		if (this.cssTable_ != null) {
			HashMap<String, String> tab = this.cssTable_.getCSSTab();
			if (tab != null)
				tab.clear();
		}
		attributeSet.setAttribute(203, value);

		this.pushStyleTable(this.pElement_);
		this.cssTable_.beginCSS(this.hCSS_);
		setInitial(false);
		EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
		event.changWidth = true;
		event.changHeight = true;
		this.preferenceChanged(event);
		return ;
	}
	
	@Override
	public void clearStatus(){
		super.clearStatus();
	}

	
	/**
	 * The rects and images become null here, so the view must not be painted or given pen events
	 * afterwards.
	 */
	@Override
	public void dispose(){
		viewRc = null;
		imgBtRc_ = null;
		contentRc_ = null;
		if(buttonImage != null){
			buttonImage.dispose();
			buttonImage = null;
		}
		if(overlayImage != null){
			overlayImage.dispose();
			overlayImage = null;
		}
		if(overlayClickImage != null){
			overlayClickImage.dispose();
			overlayClickImage = null;
		}
	}
	
	@Override
	public int getViewType(){
		return 108;
	}
	
}
