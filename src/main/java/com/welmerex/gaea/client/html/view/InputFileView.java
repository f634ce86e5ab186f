/*
 * Implements a file-chooser form control for the HTML page engine: a rounded box with an icon
 * column on one side, a text area that shows the chosen file name or a prompt, and an optional
 * clear button. Skin styles load in the constructor, and page CSS is layered over them once, on
 * the first paint. Each paint rebuilds the icon, clear-button and text rectangles that the pen
 * handlers then hit-test. A pen down, pen up and performViewClick sequence launches
 * SelectFileActivity. Chosen paths come back through setEditorValue, setFilePathValue or
 * setSelectedFilePath, which store them in attribute 201; getValue and form submission read that
 * attribute.
 */
package com.welmerex.gaea.client.html.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.fileselect.SelectFileActivity;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.gaea.export.mam.StringUtils;

/**
 * value_ holds the full chosen path and filePath_ holds the text that paint draws; paint rebuilds
 * filePath_ from value_ whenever value_ is non-empty, so the setters below update value_ and
 * attribute 201 together.
 */
public class InputFileView extends View{
	
	
	/**js回调*/
	public String savedcallback;
	/**
	 * 处理背景图片
	 */
	private String backgroundImage;
	/**
	 * Raw CSS strings for the icon, the normal overlay and the pressed overlay; Utils.checkImage
	 * resolves each into the matching ImageInfo field.
	 */
	private String icon;
	private String overlay;
	private String overlayClick;
	/**
	 * Set when the pen goes down on the clear button, so paint draws the pressed clear image;
	 * performViewClick resets it.
	 */
	boolean deleteDown = false;
	/**
	 * Recomputed on every paint from isshowclear and a non-empty filePath_; when false,
	 * changeViewRect gives deleteImgRect zero width and height.
	 */
	boolean showDelete = false;
	boolean isshowclear = false;
	/**
	 * Set by handlePenUpEvent. It is true after a plain tap and false after a tap on the clear
	 * button, and performViewClick opens the chooser only when it is true.
	 */
	boolean isViewClick = false;
	
	/**
	 * Clear-button bounds, rebuilt by changeViewRect on each paint and hit-tested in the pen
	 * handlers.
	 */
	private Rect_ deleteImgRect = new Rect_();

	// 当前选择的文件
	private String filePath_ = "";
	// 定义默认的选择路径
	private String defaultpath_ = "/";
	private String value_;
	private String type_;
	private String id_;
	private String name_;
	public short target_;
	// 是否是只读
	private boolean isReadOnly_;
	// 是否隐藏边框,true为隐藏,false为显示
	private boolean isHideborder;
	// 按钮
	public String btnImagePath = "";
	// 背景颜色
	private int backgroundColor;
	// 边框颜色
	private int borderColor;
	// 按钮背景颜色
	private int buttonBackgroundColor;

	private int defaultFontSize;

	// 定义默认选择的路径
	private String defaultSrcpath_= "/";
	
	// 定义默认的文件过滤器
	private String filter_;

	/**
	 * Created up front because loadSkinStyle and setValue write into it without a null check.
	 */
	private ImageManager.ImageInfo buttonImage = new ImageManager.ImageInfo();
	/**
	 * These three stay null when no skin entry exists; initialViewCSS creates them before the
	 * first draw uses them.
	 */
	private ImageManager.ImageInfo overlayImage;
	private ImageManager.ImageInfo overlayClickImage;
	private ImageManager.ImageInfo defBackgroundImage;

	
	/**
	 * Width of the icon column, 40dp converted to pixels.
	 */
	private int defIconWidth = Utils.changeDipToPx(40);
	private int disBgColor;
	private Rect_ rightTextRect = new Rect_();
	private Rect_ leftImgRect = new Rect_();
	/**
	 * The file icon is drawn 24x24dp, centered inside the icon column.
	 */
	private Size iconSize = new Size(Utils.changeDipToPx(24),Utils.changeDipToPx(24));
	/**
	 * 100 puts the icon column at the right edge of the box; any other value keeps it at the left.
	 */
	private int iconAlign = 100;
	/**
	 * Side passed to drawHalfRoundRect; onPaintBackGround sets it from iconAlign for the icon
	 * column and then flips it for the text area.
	 */
	private int fillDrection = Graphic.DIRECTION_LEFT;
	/**
	 * 
	 * title: InputFileView
	 * <p>
	 * description: 构造函数
	 * </p>
	 * 
	 * @param pElement
	 */
	public InputFileView(Element pElement) {
		super(pElement);
		isFocus_ = false;
		viewRc = new Rect_();
		style_ = style_ | 1;
		// Default padding. loadSkinStyle may replace it, so it must be set before that call.
		viewPadding = new EventObj.ViewPadding(12, 8, 12, 8);
		// viewId is also the request code that openFileSelectView passes to
		// startActivityForResult.
		this.addViewById(viewId, this);
		// Skin styles load first; the attribute pass that follows sets the prompt color again, so
		// attribute 197 overrides any skin prompt color.
		loadSkinStyle();
		setPropertiesFromAttributes();
	}

	private void setPropertiesFromAttributes() {
		AttributeSet attrs = this.getAttributes();
		// 是否显示清除按钮
		isshowclear = attrs.getAttribute_Bool(776, false);
		// 校验值
		this.validate_ = attrs.getAttribute_Str(667, "");
		// 校验提示
		this.validatemsg_ = attrs.getAttribute_Str(668, "");
		// 是否禁用
		isDisabled_ = attrs.getAttribute_Bool(222, false);
		// js回调
		savedcallback = attrs.getAttribute_Str(740, "");
		// 默认值
		this.defaultvalue_ = "";
		// ID
		this.id_ = attrs.getAttribute_Str(228, "");
		// 类型
		this.type_ = attrs.getAttribute_Str(204, "");
		isHideborder = attrs.getAttribute_Bool(194, false);
		// The displayed path and value always start empty; attribute 201 is not read here.
		filePath_ = "";
		value_ = "";

		this.promptStr_ = attrs.getAttribute_Str(198, "");
		this.promptcolor_ = attrs.getAttribute_Color(197, ResMng.PROMPT_COLOR, true);
		// A color of zero is treated as unset and replaced by the default prompt color.
		if (promptcolor_ == 0) {
			promptcolor_ = ResMng.PROMPT_COLOR;
		}
		// 文件框名称
		this.name_ = attrs.getAttribute_Str(200, "");
		// 是否是只读
		this.isReadOnly_ = attrs.getAttribute_Bool(215, false);
		// 文件默认的路径
		this.defaultpath_ = attrs.getAttribute_Str(634, "");
		// 文件过滤器
		this.filter_ = attrs.getAttribute_Str(664, "");
		// 是否保存当前正常状态
		this.ispersistnormal = attrs.getAttribute_Bool(767, false);
		// Normalizes the default folder. An empty attribute leaves both defaultpath_ and
		// defaultSrcpath_ as "/".
		setDeFaultPath(defaultpath_);
	}

	/**
	 * 
	 * title: loadSkinStyle
	 * <p>
	 * description: 加载界面样式
	 * </p>
	 */
	private void loadSkinStyle() {
		// Built-in colors act as fallbacks; each skin getter below receives the current value and
		// returns it when the skin does not set that property.
		borderColor = ResMng.DEFAULT_BORDER_COLOR;
		backgroundColor = ResMng.DEFAULT_INPUT_BGCOLOR;
		buttonBackgroundColor = ResMng.VIEW_BUTTON_BGCOLOR;
		inputtextColor_ = ResMng.DEFAULT_FONT_COLOR;
		disBgColor = ResMng.VIEW_DISAGLED_BGCOLOR;
		promptcolor_ = ResMng.PROMPT_COLOR;
		HtmlPage page = getPage();
		SkinManager skinmanager = SkinManager.getInstance();
		int tagid = skinmanager.getTagid(this);
		AttributeSet attrs = this.getAttributes();
		String name = attrs.getAttribute_Str(203, "");
		SkinManager.SkinInfo skinInfo;
		// The skin entry is keyed by tag, app id and the name in attribute 203; with no entry,
		// only the defaults above apply.
		skinInfo = skinmanager.getControlSkinInfo(tagid, page.appid_, name);
		if (skinInfo != null) {
			this.viewPadding.topPadding = skinInfo.cssTable.getPaddingTop(this.viewPadding.topPadding);
			this.viewPadding.rightPadding = skinInfo.cssTable.getPaddingRight(this.viewPadding.rightPadding);
			this.viewPadding.bottomPadding = skinInfo.cssTable.getPaddingBottom(this.viewPadding.bottomPadding);
			this.viewPadding.leftPadding = skinInfo.cssTable.getPaddingLeft(this.viewPadding.leftPadding);
			this.inputtextColor_ = skinInfo.cssTable.getColor(this.inputtextColor_,false);
			this.borderColor = skinInfo.cssTable.getBorderColor(this.borderColor, false);
			backgroundColor = skinInfo.cssTable.getBackgroundColor(this.backgroundColor, true);
			this.buttonBackgroundColor = skinInfo.cssTable.getButtonBackgroundColor(this.buttonBackgroundColor, true);
			// Falls back to 4dp when the skin gives no radius, and the default font size falls
			// back to 1em.
			this.borderRadius = skinInfo.cssTable.getBorderRadius(Utils.changeDipToPx(4));
			this.borderSize = skinInfo.cssTable.getBorderSize(this.borderSize);
			defaultFontSize = skinInfo.cssTable.getFontSize(Utils.getFontSizeByEm(1, isNewApp()), isNewApp());
			this.iconAlign = skinInfo.cssTable.getContentIconAlign(iconAlign);
			this.promptcolor_ = skinInfo.cssTable.getPromptColor(promptcolor_, false);
			backgroundImage = skinInfo.cssTable.getBackgroundImage("");
			this.defBackgroundImage = new ImageManager.ImageInfo();
			Utils.checkImage(this.backgroundImage, this.defBackgroundImage, this, null);
			icon = skinInfo.cssTable.getIcon();
			// Only image descriptors are resolved here. Drawables are fetched later in
			// initialViewCSS, and the icon falls back to the system file icon.
			Utils.checkImage(this.icon, this.buttonImage, this, ImageManager.ImageMan.SYSTEM_FILE_ICON_VIEW);
			overlay = skinInfo.cssTable.getOverlayImage();
			this.overlayImage= new ImageManager.ImageInfo();
			Utils.checkImage(this.overlay, this.overlayImage, this, null);
			overlayClick = skinInfo.cssTable.getOverlayClickImage();
			this.overlayClickImage = new ImageManager.ImageInfo();
			Utils.checkImage(this.overlayClick, this.overlayClickImage, this, null);
		}
	}

	/**
	 * 
	 * title: initialViewCSS
	 * <p>
	 * description: 加载view css属性
	 * </p>
	 */
	private void initialViewCSS() {
		// Runs once, from the first paint. Page CSS overrides skin values, because each getter is
		// given the skin value as its fallback.
		this.inputtextColor_ = this.cssTable_.getColor(this.inputtextColor_,false);
		this.borderColor = this.cssTable_.getBorderColor(this.borderColor, false);
		this.backgroundColor = this.cssTable_.getBackgroundColor(this.backgroundColor, true);
		this.buttonBackgroundColor = this.cssTable_.getButtonBackgroundColor(this.buttonBackgroundColor, true);
		this.promptcolor_ = this.cssTable_.getPromptColor(promptcolor_, false);
		this.borderRadius = this.cssTable_.getBorderRadius(this.borderRadius);
		this.borderSize = this.cssTable_.getBorderSize(this.borderSize);
		this.iconAlign = cssTable_.getContentIconAlign(iconAlign);
		ImageManager imagemanager = GaeaMain.imagemanager_;
		this.backgroundImage = this.cssTable_.getBackgroundImage("");
		// Is null when loadSkinStyle found no skin entry.
		if (defBackgroundImage == null) {
			defBackgroundImage = new ImageManager.ImageInfo();
		}
		Utils.checkImage(backgroundImage, defBackgroundImage, this, null);
		if (defBackgroundImage.imageURL != null
				&& defBackgroundImage.imageURL.length() > 0) {
			defBackgroundImage.imageDrawable = imagemanager.getCustomImage(
					defBackgroundImage.imageURL, HtmlPage.getHtmlPageUID());
		}
		icon = cssTable_.getIcon();
		if(buttonImage ==null){
			buttonImage = new ImageManager.ImageInfo();
		}
		Utils.checkImage(icon, buttonImage, this, ImageManager.ImageMan.SYSTEM_FILE_ICON_VIEW);
		// System icons are fetched by id and custom ones by URL; isNone leaves the drawable
		// untouched.
		if (buttonImage.isSystem) {
			buttonImage.imageDrawable = imagemanager.getSystemImage(
					buttonImage.systemID, HtmlPage.getHtmlPageUID());
		}else if(!buttonImage.isNone){
			buttonImage.imageDrawable = imagemanager.getCustomImage(
					buttonImage.imageURL, HtmlPage.getHtmlPageUID());
		}
		//同button 为空时重新设置
		overlay = cssTable_.getOverlayImage();
		// An existing overlay descriptor is re-resolved only when page CSS supplies a non-empty
		// value, so a skin overlay survives page CSS that has none.
		if (overlayImage == null) {
			overlayImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlay, overlayImage, this, null);
		}else if(StringUtils.isNotEmpty(overlay)){
			Utils.checkImage(overlay, overlayImage, this, null);
		}
		// Drawables are fetched only for custom overlays; system or none overlays keep whatever
		// drawable they already had.
		if (!overlayImage.isSystem
				&& !overlayImage.isNone) {
			overlayImage.imageDrawable = imagemanager.getCustomImage(
					overlayImage.imageURL, HtmlPage.getHtmlPageUID());
		}
		overlayClick = cssTable_.getOverlayClickImage();
		if (overlayClickImage == null) {
			overlayClickImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlayClick, overlayClickImage, this, null);
		}else if(StringUtils.isNotEmpty(overlayClick)){
			Utils.checkImage(overlayClick, overlayClickImage, this, null);
		}
		if (!overlayClickImage.isSystem
				&& !overlayClickImage.isNone) {
			overlayClickImage.imageDrawable = imagemanager.getCustomImage(
					overlayClickImage.imageURL, HtmlPage.getHtmlPageUID());
		}
	}

	/**
	 * Axis 0 returns the width and axis 1 the height, both computed by setSize; any other axis
	 * gives 0.
	 */
	public int getPreferredSpan(int axis, Context context) {
		switch (axis) {
		case 0:
			return viewWidth_;
		case 1:
			return viewHeight_;
		}
		return 0;

	}

	/**
	 * The offered sizes are ignored. CSS font size and weight build the font, with weight 8 as the
	 * fallback.
	 */
	public void setSize(int width, int height, int pWidth, int pHeight ,Context context) {
		defaultFontSize = cssTable_.getFontSize(defaultFontSize, isNewApp());
		inputtextFont_ = new Font((cssTable_.getFontStyle())
				| (cssTable_.getFontWeight(8)), defaultFontSize);
		// The control always spans the screen width.
		this.viewWidth_ = Utils.getScreenWidth();
		this.viewHeight_ = Utils.getFontHeight(this.inputtextFont_)
				+ this.viewPadding.topPadding + this.viewPadding.bottomPadding;
		// Height is the font height plus vertical padding, raised to at least 40dp; at a density
		// where 40dp is 80px, a 30px font with 8+8 padding gives 46, which is raised to 80.
		viewHeight_ = Math.max(viewHeight_, Utils.changeDipToPx(40));
	}
	
	/**
	 * Derives the icon column, clear button and text area from the border-shrunk rectangle. For
	 * example, with x 10, width 300, defIconWidth 80, deleteBtnWidth 40, deleteBtnPadding 10 and
	 * iconAlign 100, the icon column starts at 230 and the clear button at 180.
	 */
	private void changeViewRect(Rect_ rc){
		
		leftImgRect.copy(rc);
		deleteImgRect.copy(rc);
		if(iconAlign == 100){
			leftImgRect.x_ +=rc.width_ - defIconWidth;
			deleteImgRect.x_ +=rc.width_ -deleteBtnPadding-deleteBtnWidth -defIconWidth;
		}else{
			deleteImgRect.x_ +=rc.width_ -deleteBtnPadding-deleteBtnWidth;
		}
		// The clear button is a deleteBtnWidth square, centered vertically. The icon column keeps
		// rc's y and height and only has its width set.
		if(showDelete){
			deleteImgRect.width_ = deleteBtnWidth;
			deleteImgRect.height_ = deleteBtnWidth;
			deleteImgRect.y_ = rc.y_ + (rc.height_ -deleteBtnWidth)/2;
		}else{
			deleteImgRect.width_=0;
			deleteImgRect.height_ = 0;
		}
		leftImgRect.width_ = defIconWidth;
		// The text area starts from the full viewRc width, less the icon column, the clear button
		// and, when the button shows, its padding.
		rightTextRect.copy(viewRc);
		if(iconAlign == 0){
			if(showDelete){
				rightTextRect.x_ = deleteBtnWidth +deleteBtnPadding;
			}
		}
		rightTextRect.width_ = viewRc.width_ - leftImgRect.width_ - deleteImgRect.width_;
		
		if(showDelete){
			rightTextRect.width_ = rightTextRect.width_ -deleteBtnPadding;
		}
	}
	private void onPaintBackGround(Graphic g, Rect_ rc) {
		int btnBgColor = this.buttonBackgroundColor;
		int inputBgColor = this.backgroundColor;
		int border =this.borderColor;
		// Disabled or read-only controls use the disabled color for both fill and border, unless
		// ispersistnormal keeps the normal look.
		if(!ispersistnormal &&(isDisabled_ || isReadOnly_) ){
			inputBgColor = disBgColor;
			border = disBgColor;
		}
		g.drawFillRoundRect(rc, inputBgColor, border, borderRadius,
				borderSize,isHideborder,-1);
		// Shrinks the rectangle by the border size plus one, so the icon column and text area sit
		// inside the border.
		rc.zoom(-Utils.zoomBorderSize(borderSize) - 1);
		changeViewRect(rc);
		if (iconAlign != 100) {
			fillDrection = Graphic.DIRECTION_LEFT;
		} else {
			fillDrection = Graphic.DIRECTION_RIGHT;
		}
		if(!ispersistnormal  &&(isDisabled_ || isReadOnly_)){
			g.drawHalfRoundRect(leftImgRect, borderRadius, 0, inputBgColor, fillDrection, Paint.Style.FILL);
		}else{
			g.drawHalfRoundRect(leftImgRect, borderRadius, 0, btnBgColor, fillDrection, Paint.Style.FILL);
		}
		// The pressed overlay is drawn while the pen is down, and the normal overlay otherwise.
		if(this.pendownEffect()){
			if (overlayClickImage.imageDrawable != null) {
				g.drawImageInfo(overlayClickImage.imageDrawable,
						g.getCanvas(), leftImgRect, this);
			}	
		}else{
			if (overlayImage.imageDrawable != null) {
				g.drawImageInfo(overlayImage.imageDrawable,g.getCanvas(), leftImgRect, this);
			}
		}
		ImageManager.ImageMan imageStr = ImageManager.ImageMan.SYSTEM_FILE_ICON_VIEW;
		ImageManager imagemanager = GaeaMain.imagemanager_;
		// After a file is chosen, and while no skin icon path was found by setValue or
		// setSelectedFilePath, the icon follows the file extension through getIcoName. Drawables
		// are fetched again on every paint.
		if (filePath_ != null && filePath_.length() > 0) {
			if(btnImagePath ==null || btnImagePath.length()<=0){
				String extName = Utils.getFileExt(filePath_);
				imageStr = getIcoName(extName);
				buttonImage.imageDrawable = imagemanager.getSystemImage(
						imageStr, HtmlPage.getHtmlPageUID());
			}else if (buttonImage.isSystem) {
				buttonImage.imageDrawable = imagemanager
						.getSystemImage(buttonImage.systemID,
								HtmlPage.getHtmlPageUID());
			} else if(!buttonImage.isNone){
				buttonImage.imageDrawable = imagemanager
						.getCustomImage(buttonImage.imageURL,
								HtmlPage.getHtmlPageUID());
			}
		} else if (buttonImage.isSystem) {
			buttonImage.imageDrawable = imagemanager
					.getSystemImage(buttonImage.systemID,
							HtmlPage.getHtmlPageUID());
		} else if(!buttonImage.isNone){
			buttonImage.imageDrawable = imagemanager
					.getCustomImage(buttonImage.imageURL,
							HtmlPage.getHtmlPageUID());
		}

		if (this.buttonImage.imageDrawable != null) {
			Rect_ rect = new Rect_(leftImgRect);
			// 图片进行了居中
			rect = Utils.getCenterImageRect(leftImgRect, iconSize.width_, iconSize.height_);
			g.drawImageInfo(buttonImage.imageDrawable, g.getCanvas(), rect, this);
		}
		// With the icon on the left, the text area starts just right of the icon column and loses
		// borderSize from its width.
		if (iconAlign != 100) {
			fillDrection = Graphic.DIRECTION_RIGHT;
			int rightX = leftImgRect.x_ + leftImgRect.width_;
			rightTextRect.x_ = rightX;
			rightTextRect.width_ = rightTextRect.width_ -borderSize;
		} else {
			fillDrection = Graphic.DIRECTION_LEFT;
		}
		g.drawHalfRoundRect(rightTextRect, borderRadius, 0, inputBgColor, fillDrection, Paint.Style.FILL);
		// The background image is drawn over the text-area fill and before the text, so the text
		// stays on top.
		if(defBackgroundImage.imageDrawable!=null){
			g.drawImageInfo(defBackgroundImage.imageDrawable,g.getCanvas(), rightTextRect, this);
		}
	}
	
	public void setParent(View pParent, Context context) {
		super.setParent(pParent, context);
	}

	public void paint(Graphic pGraphic, Rect_ pRect, Context context,
			EventObj.DrawViewEvent event) {
		// CSS is applied lazily, once, on the first paint.
		if (!isInitial_) {
			this.initialViewCSS();
			isInitial_ = true;
			this.isFillFull();
		}
		// This runs on every paint, so whenever value_ is non-empty filePath_ shows its file name;
		// setEditorValue and setFilePathValue set value_ along with filePath_.
		if(this.value_ != null && value_.length()>0){
			filePath_ = value_;
			// Keeps only the part after the last slash, so "/sdcard/docs/a.txt" shows as "a.txt".
			// A path with no slash gives lastIndexOf -1 and is shown whole.
			filePath_ = filePath_.substring(filePath_.lastIndexOf('/')+1);
		}
		
		if (isshowclear && filePath_ != null && filePath_.length() > 0) {
			showDelete = true;
		} else {
			showDelete = false;
		}
		viewRc.copy(pRect);
		onPaintBackGround(pGraphic, this.viewRc);
		// Padding is applied after onPaintBackGround so the fill covers the whole text area while
		// the text is inset.
		rightTextRect.x_ +=viewPadding.leftPadding;
		rightTextRect.width_ -=(viewPadding.leftPadding + viewPadding.rightPadding);
		int inputColor = inputtextColor_;
		if(ispersistnormal || (!isDisabled_ && !isReadOnly_)){
			inputColor = inputtextColor_;
		}else{
			inputColor = ResMng.FONT_DISABLED_COLOR;
		}
		// A file name takes precedence over the prompt; the prompt uses the disabled color when
		// the control is disabled or read-only and not kept normal.
		if(filePath_!=null && filePath_.length()>0){
    		pGraphic.drawString(filePath_, inputColor, rightTextRect,
                    0, 50, inputtextFont_, -1);
		}else if (promptStr_ != null && promptStr_.length() > 0) {//hintprompt
			
			if(!ispersistnormal && (isDisabled_ || isReadOnly_)){
				pGraphic.drawString(promptStr_, ResMng.FONT_DISABLED_COLOR,
	            		rightTextRect, 0, 50, inputtextFont_, -1);
 		    }else{
 		    	pGraphic.drawString(promptStr_, promptcolor_,
	            		rightTextRect, 0, 50, inputtextFont_, -1);
 		    }
		}
		if(showDelete){
			// The pressed clear image shows from pen down until performViewClick clears
			// deleteDown.
			if(deleteDown){
				Drawable clearImage;
				clearImage = context.getResources().getDrawable(
						R.drawable.exmobi_clear_click);
				pGraphic.drawImageInfo(clearImage, pGraphic.getCanvas(), deleteImgRect, this);
			}else{
				Drawable clearImage;
				clearImage = context.getResources().getDrawable(
						R.drawable.exmobi_clear);
				pGraphic.drawImageInfo(clearImage, pGraphic.getCanvas(), deleteImgRect, this);
				
			}
		}
	}

	public boolean handlePenDownEvent(PenDownEvent event) {
		// Returning false leaves disabled or read-only controls unclaimed, so no press state is
		// set.
		if (isDisabled_ || isReadOnly_) {
			return false;
		}
		// Event coordinates are offset by viewRc's origin, putting them in the same space as the
		// rectangles built during paint.
		int newX = viewRc.x_ + event.x_;
		int newY = viewRc.y_ + event.y_;
		penDown_ = true;
		event.viewClick.downClickView = this;
		// A press on the clear button only marks it pressed and repaints; the value is cleared on
		// pen up.
		if (deleteImgRect.contains(newX, newY)) {
			deleteDown = true;
			penDown_ = true;
			this.invalidate();
			return true;
		}
		// handlePendown runs only for presses inside the icon column; elsewhere in the box the
		// event is still consumed.
		if (leftImgRect.contains(newX, newY)) {
			handlePendown();
		}
		return true;
	}

	public boolean handlePenUpEvent(PenUpEvent event) {
		// Pen moves, releases outside the control and disabled or read-only states consume the
		// event without recording a click.
		if (bodyPenMove()) {
			return true;
		}
		if (isOutOfControl(event.x_, event.y_)) {
			return true;
		}
		if (isDisabled_ || isReadOnly_) {
			return true;
		}
		event.viewClick.upClickView = this;
		int newX = viewRc.x_ + event.x_;
		int newY = viewRc.y_ + event.y_;

		// The clear-button hit test is widened through containsZoom by twice the button padding
		// and the view height. setValue("") empties value_, filePath_ and attribute 201.
		if(showDelete && deleteImgRect.containsZoom(newX, newY, deleteBtnPadding*2 , viewRc.height_)){
			setValue("");
			isViewClick = false;
			return true;
		}
		// Any other release counts as a click, and the chooser opens later from performViewClick.
		isViewClick = true;
		return true;
	}

	/**
	 * Resets the press state before checking isViewClick, so a clear tap still unpresses the
	 * button. It returns false on both paths.
	 */
	public boolean performViewClick() {
		penDown_ = false;
		deleteDown = false;
		handlePenup();
		if (!isViewClick) {
			return false;
		}
		// 打开文件选择页面
		openFileSelectView();
		return false;
	}

	public void openFileSelectView() {
		String foldername = this.defaultpath_;
		HtmlPage page = Utils.getPageButAlertPage();
		// defaultpath_ is resolved against the current app, the page location and its push
		// identifier to build the start folder for the chooser.
		String absolutePath = Utils.getFileFullPath(Global.getGlobal().currentApp_, foldername, page.pageLocation_,page.pushidentifier_);
		// GaeaMain.getContext() must return an Activity here, or this cast throws
		// ClassCastException.
		Activity activity = (Activity) GaeaMain.getContext();
		Intent intent = new Intent(GaeaMain.context_, SelectFileActivity.class);
		intent.putExtra("filepath", absolutePath);
		intent.putExtra("buttonId", 2000);
		intent.putExtra("filter", filter_);
		// Passes the start folder, button id 2000 and the filter as extras, and uses viewId as the
		// request code.
		activity.startActivityForResult(intent, viewId);
	}

	// 在选择结束后，对Editor输入框重新赋值
	public void setEditorValue(String pEditorValue) {
		// Updates the display, the value and attribute 201 without invoking the JS callback or
		// repainting.
		this.filePath_ = pEditorValue;
		this.value_ = pEditorValue;
		AttributeSet attrs = this.getAttributes();
		attrs.setAttribute(201, this.filePath_);
	}
	
	/**
	 * Same as setEditorValue, but when savedcallback is non-empty it then calls that JS function
	 * with the new path as its only argument.
	 */
	public void setFilePathValue(String pEditorValue){
		this.filePath_ = pEditorValue;
		this.value_ = pEditorValue;
		AttributeSet attrs = this.getAttributes();
		attrs.setAttribute(201, this.filePath_);
		// 修改value值后，会直接调用js方法
		if(savedcallback!=null && savedcallback.length() > 0){
			Object params[]={pEditorValue};
			HtmlPage page = this.getPage();
			page.js_.callJSFunction(savedcallback,params);
		}
	}

	public boolean getParagraphPostParams(LinkeHashMap valueHash) {
		// Returns true to let submission continue and false to stop it. A control whose attribute
		// 222 is true adds nothing to valueHash and still returns true.
		AttributeSet attrs = this.getAttributes();
		// 如果该文件上传框被置灰了，就直接跳过，不读取将该文件上传到服务器，也不验证此文本框的值
		if (attrs.getAttribute_Bool(222, false)) {
			return true;
		}
		String valueName = attrs.getAttribute_Str(200, "");
		// Attribute 201 is preferred, and filePath_ is used only when that attribute is absent.
		String valueValue = attrs.getAttribute_Str(201,filePath_);
		// When isValidate() reports true, the validation message is shown and false stops
		// submission. An editable control is also focused, and if it is off-screen a scroll event
		// is posted first.
		if (this.isValidate()) {
			this.showValidateMsg();
			if (!isDisabled_ && !isReadOnly_) {
				if (!this.isVisible_) {
					HtmlPage page = this.getPage();
					ScrollPageEvent scrollev = new ScrollPageEvent();
					scrollev.type_ = 0;
					scrollev.view = this;
					scrollev.pPage_ = page;
					EventManager.getInstance().postEvent(
							0, scrollev,
							GaeaMain.getContext());
				}
				this.setFocus(true);
			}
			return false;
		}
		String tempFilePath = valueValue;
		// Paths with a res:, sys: or file: prefix are resolved through getUrlPath; "file:SD"
		// already matches the file: test.
		if (tempFilePath!= null && (tempFilePath.startsWith("res:") || tempFilePath.startsWith("sys:") || tempFilePath.startsWith("file:")
				|| tempFilePath.startsWith("file:SD"))) {
			tempFilePath = getUrlPath(tempFilePath);
		} 
		StringBuffer sb = new StringBuffer();
		sb.append("tempfilepath:").append(tempFilePath);
		// The entry is stored as "tempfilepath:" plus the path under the control's name. For
		// example, name "attach" and "/x/a.txt" give attach -> "tempfilepath:/x/a.txt". An empty
		// name adds nothing.
		if (valueName.length() > 0) {
			valueHash.put(valueName, sb.toString());
		}
		return true;
	}

	/**
	 * Null becomes an empty prompt. The prompt is mirrored into attribute 198, which
	 * setPropertiesFromAttributes reads.
	 */
	public void setPrompt(String prompt) {
		if (prompt == null)
			this.promptStr_ = "";
		else
			this.promptStr_ = prompt;
		AttributeSet attrs = this.getAttributes();
		attrs.setAttribute(198, this.promptStr_);
	}

	public String getPrompt() {
		return promptStr_;
	}
	/**
	 * Returns the color int as a decimal string, not in a CSS form.
	 */
	public String getPromptColor() {
		return String.valueOf(promptcolor_);
	}
	/**
	 * Unparseable input falls back to black.
	 */
	public void setPromptColor(String value) {
		promptcolor_ = CSSUtil.parseColor(value, UIbase.COLOR_Black, false);
	}
	/**
	 * Clears the value, the display and attribute 201; no repaint is requested.
	 */
	public void setDefaultValue() {
			// 设置默认值为空
			this.value_ = "";
			this.filePath_ = "";
			AttributeSet attrs = this.getAttributes();
			attrs.setAttribute(201, value_);
		}

	/**
	 * Only attribute 201 changes. value_ and filePath_ stay as they are, so the display does not
	 * change, while getValue returns the new value.
	 */
	public void setDefaultValue(String defaultValue) {
		AttributeSet attrs = this.getAttributes();
		attrs.setAttribute(201, defaultValue);
	}

	public boolean getDisabled() {
		return isDisabled_;
	}

	public String getDefaultValue() {
		return defaultvalue_;
	}

	public String getID() {
		return id_;
	}

	public String getName() {
		return name_;
	}

	public String getType() {
		return type_;
	}

	public String getValue() {
		AttributeSet attrs = this.getAttributes();
		String value = attrs.getAttribute_Str(201, "");
		// Strips the submission prefix, so "tempfilepath:/x/a.txt" yields "/x/a.txt".
		if(value.length()>0 && value.startsWith("tempfilepath:")){
			value = value.substring("tempfilepath:".length());
		}
		return value;
	}

	public void setDisabled(boolean disabled) {
		this.isDisabled_ = disabled;
		// Attribute 222 is set to "true" or removed, keeping it in step with the check in
		// getParagraphPostParams; a repaint is requested only while visible.
		if (isDisabled_) {
			AttributeSet attrs = this.getAttributes();
			attrs.setAttribute(222,String.valueOf(isDisabled_));
		} else {
			AttributeSet attrs = this.getAttributes();
			attrs.removeAttribute(222);
		}
		if(isVisible_){
			this.invalidate();
		}
	}

	public void setValue(String value) {
		// value_ receives the resolved path while attribute 201 keeps the raw value. filePath_ is
		// emptied so the next paint rebuilds it from value_.
		this.value_ = getUrlPath(value);
		this.filePath_ = "";
		AttributeSet attrs = this.getAttributes();
		attrs.setAttribute(201, value);
		
		String skinId = attrs.getAttribute_Str(203, "");
		String ext = Utils.getFileExt(value_);
		SkinManager sk = SkinManager.getInstance();
		// Looks up a skin icon for the file extension. When one is found, it replaces the button
		// image and stops paint from picking the icon by extension.
		this.btnImagePath = sk.getIconInfo(ext, 707, getAppId(), skinId, this);
		if(btnImagePath !=null && btnImagePath.length()>0){
			ImageManager im=GaeaMain.imagemanager_;
			Utils.checkImage(btnImagePath, buttonImage, this, null);
			if(buttonImage.imageURL!=null && buttonImage.imageURL.length()>0){
				buttonImage.imageDrawable = im.getCustomImage(buttonImage.imageURL, HtmlPage.getHtmlPageUID());
			}
		}
		if(isVisible_){
			this.invalidate();
		}
	}
	/**
	 * 获取文件的默认路径
	 */
	public String getDeFaultPath(){
		// Returns the path as given, before any resolution.
		return defaultSrcpath_;
	}
	/**
	 * 设置FileTextBox的默认路径
	 */
	public void setDeFaultPath(String value) {
		// A non-empty value is kept as the source path, and defaultpath_ receives its getUrlPath
		// resolution.
		if(value != null && value.length()>0){
			this.defaultSrcpath_ = value;
			defaultpath_ = getUrlPath(defaultSrcpath_,"");
			// Drops a leftover "file:" prefix, five characters, so the chooser gets a plain path.
			if(defaultpath_.startsWith("file:")){
				defaultpath_ = defaultpath_.substring(5);
			}
		}else{
			this.defaultpath_ = "/";
			this.defaultSrcpath_ = "/";
		}
	}
	public void clearStatus() {
		super.clearStatus();
	}

	/**
	 * 释放内存
	 */
	public void dispose() {
		// Rectangles are nulled and the image descriptors disposed; paint and the pen handlers
		// cannot run on this view afterward.
		viewRc = null;
		leftImgRect = null;
		if (overlayClickImage != null) {
			overlayClickImage.dispose();
			overlayClickImage = null;
		}
		if (defBackgroundImage != null) {
			defBackgroundImage.dispose();
			defBackgroundImage = null;
		}
		if (overlayImage != null) {
			overlayImage.dispose();
			overlayImage = null;
		}
		if(buttonImage != null){
			buttonImage.dispose();
			buttonImage = null;
		}
		leftImgRect = null;
		rightTextRect = null;
	}
	/**
	 * 根据后缀名获取文件图标
	 * @param extName
	 */
	private ImageManager.ImageMan getIcoName(String extName) {
		ImageManager.ImageMan imageStr = ImageManager.ImageMan.SYSTEM_FILE_ICON_VIEW;
		// Matching ignores case, so "JPEG" maps to the picture icon. An empty extension, or any
		// extension not listed, maps to the unknown-file icon.
		String ext = extName.toLowerCase();
	    if (ext.length() <= 0) {
		    imageStr = ImageManager.ImageMan.SYSTEM_FILE_UNKOWN;
		} else if (ext.equalsIgnoreCase("doc") || ext.equalsIgnoreCase("docx")) {
			imageStr = ImageManager.ImageMan.SYSTEM_FILE_DOC;
		} else if (ext.equalsIgnoreCase("pdf")) {
			imageStr = ImageManager.ImageMan.SYSTEM_FILE_PDF;
		} else if (ext.equalsIgnoreCase("ppt") || ext.equalsIgnoreCase("pptx")) {
			imageStr = ImageManager.ImageMan.SYSTEM_FILE_PPT;
		} else if (ext.equalsIgnoreCase("rar") || ext.equalsIgnoreCase("zip")) {
			imageStr = ImageManager.ImageMan.SYSTEM_FILE_ZIP;
		} else if (ext.equalsIgnoreCase("txt")) {
			imageStr = ImageManager.ImageMan.SYSTEM_FILE_REGULAR;
		} else if (ext.equalsIgnoreCase("mp4") || ext.equalsIgnoreCase("wmv")
				|| ext.equalsIgnoreCase("rm") || ext.equalsIgnoreCase("rmvb")
				|| ext.equalsIgnoreCase("avi") || ext.equalsIgnoreCase("mov")) {
			imageStr = ImageManager.ImageMan.SYSTEM_FILE_PLAY;
		} else if (ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("jpg")
				|| ext.equalsIgnoreCase("bmp") || ext.equalsIgnoreCase("gif")
				|| ext.equalsIgnoreCase("jpeg")) {
			imageStr = ImageManager.ImageMan.SYSTEM_FILE_PIC;
		} else if (ext.equalsIgnoreCase("xls") || ext.equalsIgnoreCase("xlsx")) {
			imageStr = ImageManager.ImageMan.SYSTEM_FILE_EXCEL;
		} else if (ext.equalsIgnoreCase("mp3") || ext.equalsIgnoreCase("wma")) {
			imageStr = ImageManager.ImageMan.SYSTEM_FILE_MUSIC;
		} else {
			imageStr = ImageManager.ImageMan.SYSTEM_FILE_UNKOWN;
		}
		return imageStr;
	}
	
	/**
	 * 设置选中拍摄的文件路径或者图片路径
	 */
	public void setSelectedFilePath(String path){
		// The raw path is stored without getUrlPath, and filePath_ is left for paint to rebuild
		// from value_. Used for capture results and for restoring cached values.
		this.value_ = path;
		AttributeSet attrs = this.getAttributes();
		String skinId = attrs.getAttribute_Str(203, "");
		String ext = Utils.getFileExt(value_);
		SkinManager sk = SkinManager.getInstance();
		this.btnImagePath = sk.getIconInfo(ext, 707, getAppId(), skinId, this);
		if(btnImagePath !=null && btnImagePath.length()>0){
			ImageManager im=GaeaMain.imagemanager_;
			Utils.checkImage(btnImagePath, buttonImage, this, null);
			if(buttonImage.imageURL!=null && buttonImage.imageURL.length()>0){
				buttonImage.imageDrawable = im.getCustomImage(buttonImage.imageURL, HtmlPage.getHtmlPageUID());
			}
		}
		// Attribute 201 is written after the icon refresh and before the JS callback, so a
		// callback that reads the value sees the new path.
		attrs.setAttribute(201, this.value_);
		if(savedcallback!=null && savedcallback.length() > 0){
			Object params[]={path};
			HtmlPage page = this.getPage();
			page.js_.callJSFunction(savedcallback,params);
		}
		// Repaints through a page-level invalidate event rather than invalidate() on this view.
		EventObj.InvalidatePageEvent ev = new EventObj.InvalidatePageEvent();
	    ev.page = this.getPage();
	    GaeaMain.getInstance().invalidate(ev);
	}

	public String getCtrlName(){
		return "file";
	}
	@Override
	public void setCacheValue(String cacheValue) {
		// Restores the value that getCacheValue returned from getValue, with any tempfilepath:
		// prefix already removed.
		setSelectedFilePath(cacheValue);
	}
	@Override
	public String getCacheValue() {
		return getValue();
	}
}
