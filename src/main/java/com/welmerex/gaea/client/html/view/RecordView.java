/*
 * Implements an audio-record field inside an HTML page view. Settings come from element attributes
 * and then skin CSS in the constructor, and from the view's own CSS the first time paint runs.
 * paint lays out a button strip on the left or right, then either the selected recording's
 * duration with a large icon or the prompt, plus an optional clear icon. It stores the hit
 * rectangles that the pen handlers test later. Tapping the strip starts RecordActivity and tapping
 * the middle icon opens RecordListActivity; both get this view through the static
 * RecordActivity.currentRecordView. The first checked entry in recordList is the selection, and
 * value_, getValue and the posted parameter all come from it.
 */
package com.welmerex.gaea.client.html.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.RecordListViewAdappter;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.RecordActivity;
import com.welmerex.gaea.client.html.activity.RecordListActivity;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.gaea.export.mam.StringUtils;

import java.io.File;
import java.util.ArrayList;

public class RecordView extends View{

	// record control's attributes
	private int borderColor;
	/**
	 * Recordings known to this view. Each getter below treats the first entry with checked set as
	 * the selection. Clearing only unsets the flags, so entries stay in the list.
	 */
	public ArrayList<RecordListViewAdappter.RecordInfo> recordList = new ArrayList<RecordListViewAdappter.RecordInfo>();

	/**
	 * Sizes in dip, converted with Utils.changeDipToPx before use.
	 */
	final int margin = 4;
	/**
	 * Fixes the control height in setSize whatever height the layout asks for.
	 */
	final int ctrlHeight = 44;
	private int backgroundColor;
	private int buttonBackgroundColor;
	/**
	 * Set in initialViewCSS from iconAlign and passed to drawHalfRoundRect, so the button fill
	 * matches the side it sits on.
	 */
	private int fillDrection;
	private ImageManager.ImageInfo buttonImage;
	private ImageManager.ImageInfo middleImage;
	private String icon;
	private ImageManager.ImageInfo overlayImage;
	private String overlay;
	private ImageManager.ImageInfo overlayClickImage;
	private String overlayClick;
	private String rightText = "";
	private int iconAlign;
	private boolean isHideborder;
	/**
	 * These three rectangles are filled during paint and read by the pen handlers, so they reflect
	 * the last drawn layout.
	 */
	private Rect_ rightTextRect = new Rect_();//右边文字控制区域
	private Rect_ middleIconRect = new Rect_();//中间图标控制区域
	private Rect_ sideIconRect = new Rect_();//小icon区域
	private Font font;
	public String directory ;
	/**
	 * Starts as the sys: path. A non-empty directory attribute replaces it, and a non-empty
	 * loadPath replaces it again, so loadPath wins.
	 */
	public String path = "sys:data/tmp";
	public String loadPath;
	public String saveDirect;
	/**
	 * Kept between 1 and 3600 by setPropertiesFromAttributes.
	 */
	public int maxtime;
	public String startPath;
	public boolean isSelected= false;
	private String fileIcon;
	final int iconSize = 32;
	boolean deleteDown = false;//删除图标按下
	boolean showDelete = false;//显示删除图标
	public boolean hasLoad;
	boolean isshowclear = false;//是否显示清除按钮
	/**
	 * constructor
	 * @param element
	 */
	public RecordView(Element element) {
		// Padding is created before loadSkinStyle, which uses each side as the default when it
		// reads the skin value.
		super(element);
		viewPadding = new EventObj.ViewPadding(12, 8, 12, 8);
		// 初始化默认属性
		setPropertiesFromAttributes();
		// 设置默认样式
		loadSkinStyle();
	}

	/**
	 * get properties' value from XML element's attributes
	 */
	private void setPropertiesFromAttributes() {
		AttributeSet attributes = this.getAttributes();
		isshowclear = attributes.getAttribute_Bool(776, false);
		// 名称
		name_ = attributes.getAttribute_Str(200, "");

		id_ = attributes.getAttribute_Str(228, "");
		
		isDisabled_ = attributes.getAttribute_Bool(222, false);
		//是否显示边框
		isHideborder = attributes.getAttribute_Bool(194, false);
		// 提示信息
		promptStr_ = attributes.getAttribute_Str(198, "");
		// 提示信息颜色
		promptcolor_ = attributes.getAttribute_Color(197,ResMng.PROMPT_COLOR,true);
		// A color of 0 from the attribute is treated as unset and replaced with the default prompt
		// color.
		if(promptcolor_==0)
		{
			promptcolor_ = ResMng.PROMPT_COLOR;
		}
		// A non-numeric value makes getAttribute_Int throw, and that falls back to 60, as do
		// out-of-range values: 5000 becomes 60 and 0 becomes 60, while 3600 stays.
		try{
			maxtime = attributes.getAttribute_Int(601, 60);
		}catch(java.lang.NumberFormatException e){
			maxtime = 60;
		}
		if(maxtime>3600){
			maxtime = 60;
		}
		if (maxtime<1){
			maxtime = 60;
		}
		//	是否只读
		isReadOnly_ = attributes.getAttribute_Bool(215, false);
		//按钮在左还是右边
		iconAlign  = 100;
		// directory keeps the raw attribute, and startRecord normalizes it later. A given loadPath
		// replaces both directory and path, and startRecord then records into that directory
		// without a generated name.
		directory = attributes.getAttribute_Str(267, "");
		if(directory.length() > 0){
			path = directory;
		}
		loadPath= attributes.getAttribute_Str(731, "");
		if(loadPath.length() > 0){
			directory = path = loadPath;
		}
	}

	/**
	 * load system style and use css1 to set style;
	 */
	private void loadSkinStyle() {
		// 边框颜色
		borderColor = ResMng.DEFAULT_BORDER_COLOR;
		// 背景颜色
		backgroundColor = ResMng.DEFAULT_INPUT_BGCOLOR;
		// 按钮颜色
		buttonBackgroundColor = ResMng.VIEW_BUTTON_BGCOLOR;
		// 字体颜色
		inputtextColor_ = ResMng.DEFAULT_FONT_COLOR;
		// 提示文字颜色
		promptcolor_ = ResMng.PROMPT_COLOR;
		// 默认的控件样式信息
		HtmlPage parent = this.getPage();
		// The skin lookup keys on tag id, page appid and the class attribute. With no match, the
		// ResMng defaults above stay and the ImageInfo fields stay null until initialViewCSS
		// creates them.
		int viewType = SkinManager.getInstance().getTagid(this);
		String classname = this.getAttributes().getAttribute_Str(203, "");
		SkinManager.SkinInfo controlCSSInfo = SkinManager.getInstance().getControlSkinInfo(viewType, parent.appid_, classname);
		if (controlCSSInfo != null) {
			// 默认padding值
			viewPadding.topPadding = controlCSSInfo.cssTable.getPaddingTop(viewPadding.topPadding);
			viewPadding.rightPadding = controlCSSInfo.cssTable.getPaddingRight(viewPadding.rightPadding);
			viewPadding.bottomPadding = controlCSSInfo.cssTable.getPaddingBottom(viewPadding.bottomPadding);
			viewPadding.leftPadding = controlCSSInfo.cssTable.getPaddingLeft(viewPadding.leftPadding);
			// 字体颜色
			inputtextColor_ = controlCSSInfo.cssTable.getColor(inputtextColor_,false);
			// 边框颜色
			borderColor = controlCSSInfo.cssTable.getBorderColor(borderColor,false);
			// 背景颜色
			backgroundColor = controlCSSInfo.cssTable.getBackgroundColor(backgroundColor,true);
			// 按钮颜色
			buttonBackgroundColor = controlCSSInfo.cssTable.getButtonBackgroundColor(buttonBackgroundColor,true);
			// 提示文字
			promptcolor_ = controlCSSInfo.cssTable.getPromptColor(promptcolor_, false);
			// 圆角
			borderRadius = controlCSSInfo.cssTable.getBorderRadius(Utils.changeDipToPx(4));
			// 边框大小
			borderSize = controlCSSInfo.cssTable.getBorderSize(borderSize);
			//按钮在左在右
			iconAlign = controlCSSInfo.cssTable.getContentIconAlign(iconAlign);
			//play icon
			icon = controlCSSInfo.cssTable.getIcon();
			// Utils.checkImage fills each ImageInfo from its CSS value. The button and middle
			// images pass a system record icon as the last argument; the two overlays pass null.
			buttonImage = new ImageManager.ImageInfo();
			Utils.checkImage(icon, buttonImage,this,ImageManager.ImageMan.SYSTEM_RECORD_ICON);	
			//middle play icon
			fileIcon = controlCSSInfo.cssTable.getFileIcon();
			middleImage = new ImageManager.ImageInfo();
			Utils.checkImage(fileIcon, middleImage,this,ImageManager.ImageMan.SYSTEM_RECORD_MIDDLE_ICON);
			//button overlay icon
			overlay = controlCSSInfo.cssTable.getOverlayImage();
			overlayImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlay, overlayImage,this,null);
			//button click overlay icon
			overlayClick = controlCSSInfo.cssTable.getOverlayClickImage();
			overlayClickImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlayClick, overlayClickImage,this,null);
		}
	}
	/*
	 * full screen width, fixed control height
	 */
	public void setSize(int x, int y, int w, int h, Context context) {
		// Ignores the given bounds: width is the screen width and height is ctrlHeight converted
		// to pixels.
		viewWidth_ = Utils.getScreenWidth();
		viewHeight_ = Utils.changeDipToPx(ctrlHeight);
	}

	/**
	 * get span, width for horizon; get span, height for vertical
	 * @param span
	 * @param context
	 * @return
	 */
	public int getPreferredSpan(int span, Context context) {
		// Span 0 gives the width and 1 the height; any other value gives 0.
		switch (span) {
		case 0:
			return viewWidth_;
		case 1:
			return viewHeight_;
		}
		return 0;
	}
	/**
	 * Hit area of the clear icon, recomputed on every paint and tested by both pen handlers.
	 */
	private Rect_ deleteImgRect = new Rect_();
	/**
	 * draw record control
	 * @param g
	 * @param rc
	 * @param context
	 * @param event
	 */
	public void paint(Graphic g, Rect_ rc, Context context, EventObj.DrawViewEvent event) {
		// Recomputed on each paint so the duration text and value_ follow the checked entry in
		// recordList.
		this.rightText = getSelectRecord();
		// The view CSS is applied once, on first paint, before any color or font below is used.
		if (!isInitial_) {
			initialViewCSS();
			isInitial_ = true;
		}
		viewRc.copy(rc);
		if(this.isshowclear && this.rightText != null && this.rightText.length() > 0){
			this.showDelete = true;
		}else{
			this.showDelete = false;
		}
		// When read-only or disabled, this paint's fills use the disabled colors and borderColor
		// is set to the disabled font color.
		int n_backgroundColor = backgroundColor;
		int n_buttonBackgroundColor = buttonBackgroundColor;
		if(isReadOnly_||isDisabled_){
			n_backgroundColor=ResMng.VIEW_DISAGLED_BGCOLOR;
			borderColor= ResMng.FONT_DISABLED_COLOR;
			n_buttonBackgroundColor = ResMng.VIEW_DISAGLED_BGCOLOR;
		}
		//画背景和边框
		g.drawFillRoundRect(viewRc, n_backgroundColor, borderColor,
				borderRadius, borderSize, isHideborder,-1);

		//文字距离边框的区域
		viewRc.zoom(-Utils.zoomBorderSize(borderSize) - 1);

		Rect_ textRc = new Rect_();
		Rect_ bthRc = new Rect_();
		Rect_ bodyRc = new Rect_();
		Rect_ rightRc = new Rect_();
		int marginLeft = Utils.changeDipToPx(margin); //按钮距离横边的位置
		int marginRight = Utils.changeDipToPx(margin);
		int marginBottom = Utils.changeDipToPx(margin);
		int marginTop = Utils.changeDipToPx(margin);
		// Button strip width is two margins plus the icon, for example 4+32+4 = 40 dip before
		// pixel conversion.
		int require_w = marginLeft + Utils.changeDipToPx(iconSize) +  marginTop;
		deleteImgRect.copy(viewRc);
		// iconAlign 0 puts the strip at the left edge and the clear icon at the far right. 100
		// puts the strip at the right and the clear icon just left of it. Other values leave these
		// rectangles as freshly created.
		if(iconAlign == 0){
			deleteImgRect.x_ +=viewRc.width_ - deleteBtnPadding-deleteBtnWidth;
			//按钮在左边
			bthRc.width_ = require_w;
			bthRc.height_ =   viewRc.height_;
			bthRc.x_ = viewRc.x_;
			// The strip is as tall as viewRc, so this centering offset is 0. The next lines inset
			// it by half the border size.
			bthRc.y_ = viewRc.y_ + Math.max((viewRc.height_ - bthRc.height_)/2,0);
			bthRc.y_ += borderSize / 2;
			bthRc.height_ -= borderSize;
			bthRc.x_ += borderSize / 2;

			// 文字在按钮右边
			textRc.x_ = bthRc.x_ + bthRc.width_ + marginLeft;
			textRc.width_ = viewRc.x_ + viewRc.width_ - marginRight - textRc.x_;
			if(textRc.width_ <= 0)
			{
				textRc.width_ = 0;
			}
			textRc.height_ = viewRc.height_ - marginBottom - marginTop;
			textRc.y_ = viewRc.y_ + marginTop;
			
			//按钮区域
			bodyRc.x_ = viewRc.x_;
			bodyRc.y_ = viewRc.y_;
			bodyRc.width_ = bthRc.width_;
			bodyRc.height_ = viewRc.height_ ;
			
			rightRc.copy(viewRc);
			rightRc.x_ = bthRc.x_ + bthRc.width_;
			rightRc.width_ =  viewRc.x_ + viewRc.width_ - bthRc.x_ - bthRc.width_ ;
		}else if (iconAlign == 100){
			// The clear icon sits left of the button strip, deleteBtnPadding away from it.
			deleteImgRect.x_ +=viewRc.width_ - deleteBtnPadding-deleteBtnWidth-require_w;
			//按钮在右边
			bthRc.width_ =  require_w;
			bthRc.height_ =   viewRc.height_;
			bthRc.x_ = viewRc.x_ + viewRc.width_ - bthRc.width_;
			bthRc.y_ = viewRc.y_ + Math.max((viewRc.height_ - bthRc.height_)/2,0);
			bthRc.y_ += borderSize / 2;
			bthRc.height_ -= borderSize;
			bthRc.width_ -= borderSize / 2;
			// 文字在按钮左边
			textRc.x_ = viewRc.x_ + marginLeft;
			textRc.width_ = bthRc.x_ - viewRc.x_ - marginRight - marginLeft;
			if(textRc.width_ <= 0)
			{
				textRc.width_ = 0;
			}
			textRc.height_ = viewRc.height_ - marginBottom - marginTop; 
			textRc.y_ = viewRc.y_ + marginTop;
			
			//按钮区域
			bodyRc.x_ = bthRc.x_ ;
			// bodyRc runs from the strip to the right edge. It only decides whether the button is
			// drawn.
			bodyRc.width_ = viewRc.x_ + viewRc.width_ - bodyRc.x_;
			bodyRc.height_ = viewRc.height_ ;
			bodyRc.y_ = viewRc.y_;
			
			rightRc.copy(viewRc);
			rightRc.width_ = bthRc.x_ -viewRc.x_;
		}

		deleteImgRect.width_ = deleteBtnWidth;
		deleteImgRect.height_ = deleteBtnWidth;
		// Vertically centers a deleteBtnWidth square: a 40 px tall area with a 24 px icon gives an
		// offset of 8.
		deleteImgRect.y_ = viewRc.y_ + (viewRc.height_-deleteBtnWidth)/2;
		// 保存按钮以外的区域,用于响应点击事件
		rightTextRect.copy(rightRc);
		ImageManager imagemanager_ = GaeaMain.imagemanager_;
		// 画按钮
		if(bodyRc.width_>0&&bodyRc.height_>0){
			g.drawHalfRoundRect(bthRc, borderRadius, 0, n_buttonBackgroundColor, fillDrection, Paint.Style.FILL);
			// pendownEffect chooses the pressed overlay; if that drawable is missing, nothing is
			// overlaid while pressed.
			if(pendownEffect()){
				//	绘制点击状态
				if(this.overlayClickImage.imageDrawable!=null){
					// 绘制缓存图片
					if (this.overlayClickImage.imageDrawable != null) {
						g.drawImageInfo(this.overlayClickImage.imageDrawable, g.getCanvas(), bthRc, this);	
					}
				}
			}else{
				// 绘制缓存图片
				if (this.overlayImage.imageDrawable != null) {
					g.drawImageInfo(this.overlayImage.imageDrawable, g.getCanvas(), bthRc, this);	
				}
			}
			// Drawables are fetched again on each paint, by system id or by URL. An image marked
			// none keeps whatever drawable it already had.
			if (this.buttonImage.isSystem) {
				this.buttonImage.imageDrawable = imagemanager_.getSystemImage(this.buttonImage.systemID,HtmlPage.getHtmlPageUID());
			} else if (!this.buttonImage.isNone){
				this.buttonImage.imageDrawable = imagemanager_.getCustomImage(this.buttonImage.imageURL,HtmlPage.getHtmlPageUID());
			}
			// sideIconRect stores the strip. A pen down there calls handlePendown, and a pen up
			// there starts a recording.
			this.sideIconRect.copy(bthRc);
			if(this.buttonImage.imageDrawable != null){
				//居中显示小图标
				int iconWidth = require_w - marginLeft - marginRight;
				Rect_ iconRect = Utils.getCenterImageRect(bthRc, iconWidth, iconWidth);
				g.drawImageInfo(this.buttonImage.imageDrawable,g.getCanvas(), iconRect, this);
			}
		}
		// 录音大图标
		if (this.middleImage.isSystem) {
			this.middleImage.imageDrawable = imagemanager_.getSystemImage(this.middleImage.systemID,HtmlPage.getHtmlPageUID());
		} else if (!this.middleImage.isNone){
			this.middleImage.imageDrawable = imagemanager_.getCustomImage(this.middleImage.imageURL,HtmlPage.getHtmlPageUID());
		}
		// With a selection and a middle image, the icon and duration are centered as one group in
		// rc. Otherwise the prompt is drawn and middleIconRect keeps its earlier position.
		if(this.rightText != null && this.rightText.length() > 0 && this.middleImage.imageDrawable != null)
		{
			middleIconRect.copy(rc);
			middleIconRect.width_ = Utils.changeDipToPx(iconSize);
			middleIconRect.height_ = Utils.changeDipToPx(iconSize);
			int gapWidth = Utils.changeDipToPx(10);
			
			int textSize = GaeaMain.getGraphic().measureTextWidth(font, this.rightText);
			// Example: rc width 400, text 60, icon 32 and gap 10 give an x offset of
			// (400-60-32-10)/2 = 149.
			middleIconRect.x_ += (rc.width_ - textSize - middleIconRect.width_ - gapWidth)/2;
			middleIconRect.y_ += (rc.height_ - middleIconRect.height_)/2;
			g.drawImageInfo(this.middleImage.imageDrawable, g.getCanvas(), middleIconRect, this);
			
			Rect_ timeRc = new Rect_();
			timeRc.x_ = middleIconRect.x_ + middleIconRect.width_;
			timeRc.width_ = textSize;
			timeRc.height_ = Utils.getFontHeight(font);
			timeRc.y_ = viewRc.y_ + (viewRc.height_ - timeRc.height_)/2;
			g.drawString(this.rightText, inputtextColor_ , timeRc,
					0, 50, font, -1);
		}else if (promptStr_ != null && promptStr_.length() > 0) {
			// 绘制提示文字
			if(isDisabled_||this.isReadOnly_){
				g.drawString(promptStr_, ResMng.FONT_DISABLED_COLOR, textRc, 0,50, font,-1);
			}else{
				g.drawString(promptStr_, promptcolor_, textRc, 0,50, font,-1);
			}
		}
		
		// deleteDown is set by a pen down on the clear icon and chooses its pressed image.
		if(showDelete){
			if(this.deleteDown){
				g.drawImageInfo(context.getResources().getDrawable(R.drawable.exmobi_clear_click), g.getCanvas(), deleteImgRect, this);
			}else{
				g.drawImageInfo(context.getResources().getDrawable(R.drawable.exmobi_clear), g.getCanvas(), deleteImgRect, this);
			}
		}

	}

	/**
	 * Applies the view's own cssTable_ over the skin values and picks fillDrection from iconAlign.
	 * It builds the font that paint measures and draws with, and creates any ImageInfo the skin
	 * step left null. Overlays are checked again only when the CSS gives a non-empty value, so
	 * otherwise the skin overlay is kept.
	 */
	private void initialViewCSS(){
		iconAlign = cssTable_.getContentIconAlign(iconAlign);
		if(iconAlign != 100){
			fillDrection = Graphic.DIRECTION_LEFT;
		}else{
			fillDrection = Graphic.DIRECTION_RIGHT;
		}
		this.bgColor_ = cssTable_.getBackgroundColor(0, true);
		// inputtextFont_ is set for the base view. paint uses font, built below with a different
		// default weight argument.
		this.inputtextFont_ = ResMng.gInstance_.getFont(
				cssTable_.getFontStyle()
						| cssTable_.getFontWeight(8),
				cssTable_.getFontSize(Utils
						.getFontSizeByEm(1.0, isNewApp()), isNewApp()));
		
		this.inputtextColor_ =  cssTable_.getColor(inputtextColor_,false);
		borderColor= cssTable_.getBorderColor(borderColor,false);
		backgroundColor = cssTable_.getBackgroundColor(backgroundColor,true);
		promptcolor_ = cssTable_.getPromptColor(promptcolor_, false);
		buttonBackgroundColor = cssTable_.getButtonBackgroundColor(buttonBackgroundColor,true);
		borderRadius = cssTable_.getBorderRadius(borderRadius);
		borderSize = cssTable_.getBorderSize(borderSize);

		int defaultFontSize = Utils.getFontSizeByEm(1.0, isNewApp());
		int fontStyle = cssTable_.getFontStyle()
				| cssTable_.getFontWeight(0);
		int fontSize = cssTable_.getFontSize(defaultFontSize, isNewApp());
		font = new Font(fontStyle, fontSize);
		
		//缓存以便复用
		ImageManager imagemanager_ = GaeaMain.imagemanager_;
		//play icon
		icon = cssTable_.getIcon();
		if(buttonImage==null){
			buttonImage = new ImageManager.ImageInfo();	
		}
		Utils.checkImage(icon, buttonImage,this,ImageManager.ImageMan.SYSTEM_RECORD_ICON);
		if (this.buttonImage.isSystem) {
			this.buttonImage.imageDrawable = imagemanager_.getSystemImage(this.buttonImage.systemID,HtmlPage.getHtmlPageUID());
		} else if (!this.buttonImage.isNone){
			this.buttonImage.imageDrawable = imagemanager_.getCustomImage(this.buttonImage.imageURL,HtmlPage.getHtmlPageUID());
		}
		//middle play icon
		if(middleImage==null){
			middleImage = new ImageManager.ImageInfo();
			Utils.checkImage(fileIcon, middleImage,this,ImageManager.ImageMan.SYSTEM_RECORD_MIDDLE_ICON);
		}
		//button overlay icon
		overlay = cssTable_.getOverlayImage();
		if(overlayImage==null){
			overlayImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlay, overlayImage,this,null);
		}else{
			if(StringUtils.isNotEmpty(overlay)){
				Utils.checkImage(overlay, overlayImage,this,null);
			}
		}
		if (!this.overlayImage.isSystem && !this.overlayImage.isNone){
			this.overlayImage.imageDrawable = imagemanager_.getCustomImage(this.overlayImage.imageURL,HtmlPage.getHtmlPageUID());
		}
		//button click overlay icon
		overlayClick = cssTable_.getOverlayClickImage();
		if(overlayClickImage==null){
			overlayClickImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlayClick, overlayClickImage,this,null);
		}else{
			if(StringUtils.isNotEmpty(overlayClick)){
				Utils.checkImage(overlayClick, overlayClickImage,this,null);
			}
		}
		if (!this.overlayClickImage.isSystem && !this.overlayClickImage.isNone){
			this.overlayClickImage.imageDrawable = imagemanager_.getCustomImage(this.overlayClickImage.imageURL,HtmlPage.getHtmlPageUID());
		}	
	}
	/**
	 * Pen coordinates are relative to the view, so viewRc's origin is added before comparing them
	 * with the stored rectangles. The clear icon is tested first, so where it overlaps the strip
	 * the touch only arms clearing. Every path returns true, so the event is consumed.
	 */
	public boolean handlePenDownEvent(PenDownEvent penDownEvent) {
		if ((isDisabled_||this.isReadOnly_))
			return true;
		int x =  penDownEvent.x_+viewRc.x_;
		int y =  penDownEvent.y_+viewRc.y_;
		if(this.deleteImgRect.contains(x, y)){
			this.deleteDown = true;
			this.penDown_ = true;
			invalidate();
			return true;
		}else if(this.sideIconRect.contains(x, y)){
			this.penDown_ = true;
			handlePendown();
		}else if(this.rightTextRect.contains(x, y)){
		}
		return true;
	}
	public boolean handlePenUpEvent(PenUpEvent penUpEvent) {
		if ((isDisabled_||this.isReadOnly_))
			return true;
		// Pressed states are reset before the early returns, so they clear even when the release
		// is ignored.
		penDown_ = false;
		this.deleteDown = false;
		if (bodyPenMove())
			return true;
		if (isOutOfControl(penUpEvent.x_, penUpEvent.y_)) {
			return true;
		}
		handlePenup();
		isFocus_ = false;
		int x =  penUpEvent.x_+viewRc.x_;
		int y =  penUpEvent.y_+viewRc.y_;
		// The clear test calls containsZoom with twice deleteBtnPadding and the view height, and
		// runs before the strip test, so clearing wins.
		if(this.showDelete){
			if(this.deleteImgRect.containsZoom(x, y, deleteBtnPadding*2, this.viewRc.height_)){// 删除录音记录
				deleteSelectRecord();
				invalidate();
				return true;
			}
		}
		if(this.sideIconRect.contains(x, y)){
			startRecord();
			return true;
		}else if(this.middleIconRect.contains(x, y)){//进录音列表
			// The list opens in play mode only when a recording is checked. This view is handed
			// over through RecordActivity.currentRecordView, and RecordListActivity.parent is
			// cleared.
			if(getSelectOrNot())//有选中的记录
			{
				RecordListActivity.parent = null;
				RecordActivity.currentRecordView = this;
				Intent intent = new Intent(GaeaMain.context_,
						RecordListActivity.class);
				intent.putExtra("play", "yes");
				((Activity)GaeaMain.context_).startActivity(intent);
			}
		}
		return true;
	}
	/**
	 * 开启录音
	 */
	private void startRecord(){
		// Resolves the save directory. Empty uses the system tmp directory; otherwise getUrlPath
		// maps it. Backslashes become slashes, one pass collapses double slashes, and a trailing
		// slash is added. For example a\b//c becomes a/b/c/.
		if(this.directory.length()<=0){
			this.directory = Utils.getSysDirectory("tmp");
		}else{
			this.directory = getUrlPath(this.directory);
		}
		this.directory = this.directory.replace("\\","/");
		this.directory = this.directory.replace("//","/");
		if(!this.directory.endsWith("/")){
			this.directory += "/";
		}
		
		File file = new File(this.directory);
		// If the folder cannot be created, recording does not start and only an error is logged.
		if (!file.exists()) {
			if (!file.mkdirs()) {
				Log.e("录音控件","Can not create file, filepath = "+this.directory);
				return;
			}
		}
		// saveDirect is the page appid followed by the string Utils.getFmtDateTime returns for
		// this pattern. It becomes part of startPath only when no loadPath was given.
		this.saveDirect = getPage().appid_	+ Utils.getFmtDateTime("%d%02d%02d%02d%02d%02d");
		if(this.loadPath==null||this.loadPath.length()==0){
			this.startPath = this.directory + this.saveDirect;
		}else{
			this.startPath = this.directory ;
		}
		RecordActivity.currentRecordView = this;
		Intent intent = new Intent(GaeaMain.context_,RecordActivity.class);
		((Activity)GaeaMain.context_).startActivity(intent);
	}
	/**
	 * 返回当前选中录音的时长文字,如果没有返回空字符串
	 * @return
	 */
	private String getSelectRecord(){
		// Finds the first checked entry, sets value_ to its path and returns its formatted
		// duration. With none checked, both are empty strings.
		value_ = "";
		String totalTime = "";
		for(RecordListViewAdappter.RecordInfo info : recordList){
			if(info.checked)
			{
				value_ = info.path;
				totalTime = RecordListViewAdappter.getShowTime(info.totalTime);
				break;
			}
		}
		return totalTime;
	}
	/**
	 * 取消当前选中的录音文件，不删除实际文件
	 */
	private void deleteSelectRecord(){
		// Unchecks every entry, not just the first, so all getters then report no selection.
		value_ = "";
		for(RecordListViewAdappter.RecordInfo info : recordList){
			if(info.checked)
			{
				info.checked = false;
			}
		}
	}
	/**
	 * 得到录音时间
	 * @return
	 */
	public int getRecordTime(){
		for(RecordListViewAdappter.RecordInfo info : recordList){
			if(info.checked)
			{
				// The stored totalTime is cast to int.
				return (int)info.totalTime;
			}
		}
		return 0;
	}
	/**
	 * 得到录音文件名
	 * @return
	 */
	public String getFileName(){
		// Returns the text after the last slash of a checked path, or the whole path when it has
		// no slash. A checked entry with an empty path is skipped. Returns null when no checked
		// entry has a non-empty path.
		for(RecordListViewAdappter.RecordInfo info : recordList){
			if(info.checked)
			{
				String value = info.path;
				if(value.length()>0)
				{
					value = value.substring(value.lastIndexOf("/")+1);
					return value;
				}
			}
		}
		return null;
	}
	/**
	 * 得到录音文件文件路径
	 * @return
	 */
	public String getFilePath(){
		for(RecordListViewAdappter.RecordInfo info : recordList){
			if(info.checked)
			{
				// This is the directory stored on the entry, separate from this view's directory
				// field.
				return info.saveDirectory;
			}
		}
		return null;
	}
	/**
	 * 得到录音文件路径＋文件名
	 * @return
	 */
	public String getValue(){
		// Joins getFilePath and getFileName with a slash, then normalizes separators: dir/ and
		// a.amr give dir//a.amr, which becomes dir/a.amr.
		String filePath = getFilePath();
		if(filePath == null)
			return null;
		String value =  filePath + "/" + getFileName();
		value = value.replace("\\","/");
		value = value.replace("//","/");
		return value;
	}
	/**
	 * 判断当前有没有选中的记录
	 * @return
	 */
	private boolean getSelectOrNot(){
		boolean selected = false;
		for(RecordListViewAdappter.RecordInfo info : recordList){
			if(info.checked)
			{
				selected = true;
				return selected;
			}
		}
		return selected;
	}
	/**
	 * Disabled controls add nothing. Otherwise a non-blank name maps to value_ with the
	 * tempfilepath: prefix. value_ is the checked path from the last paint, or empty after a
	 * clear.
	 */
	public boolean getParagraphPostParams(LinkeHashMap map){
		AttributeSet attributes = this.getAttributes();
		boolean disabled = attributes.getAttribute_Bool(
				222, false);// 当前的控件是否是不可以编辑的
		if (disabled) {
			return true;
		}
		// 名称
		String name = attributes.getAttribute_Str(200,"");
		if(this.value_==null){
			this.value_="";
		}
		if(name.trim().length()>0){
			map.put(name, "tempfilepath:"+this.value_);
		}
		return true;
	}
	public void clearStatus() {
		super.clearStatus();
	}
	
	/**
	 * Clears and drops recordList and releases each image before the base dispose. paint and the
	 * pen handlers read these fields, so the view must not be drawn or touched afterwards.
	 */
	public void dispose() {
		if(recordList != null)
		{
			recordList.clear();
			recordList=null;
		}

		if(buttonImage != null)
		{
			buttonImage.dispose();
			buttonImage = null;
		}
		
		if(overlayImage != null)
		{
			overlayImage.dispose();
			overlayImage = null;
		}
		if(overlayClickImage != null)
		{
			overlayClickImage.dispose();
			overlayClickImage =null;
		}
		if(middleImage != null)
		{
			middleImage.dispose();
			middleImage = null;
		}
		rightTextRect = null;//右边文字控制区域
		middleIconRect = null;//中间图标控制区域
		sideIconRect = null;//小icon区域
		super.dispose();
	}
}
