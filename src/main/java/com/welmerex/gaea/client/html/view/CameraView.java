/*
 * Renders an HTML input control that captures a photo or video and keeps the path of the captured
 * file as its submitted value. Attributes and skin styles are read in the constructor, and page
 * CSS is applied lazily on the first paint. Paint lays out an icon area and a text area, then
 * draws either a scaled preview of the capture or the prompt. The pen handlers record which area
 * was hit, and performViewClick then either launches a camera activity, using mCameraViewID as the
 * request code, or pops up a page showing the image. When a path arrives through setCameraPath, a
 * scaled copy or a video thumbnail is written next to it and an optional JavaScript callback runs.
 */
package com.welmerex.gaea.client.html.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.CustCameraActivity;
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
import com.welmerex.gaea.client.util.A7FileUtils;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.gaea.export.mam.StringUtils;
import com.selrelio.locus.DrawPatternActivity;

import java.io.File;

/**
 * Holds the capture settings, the layout rectangles rebuilt on each paint, and the paths of the
 * captured file and its preview copy.
 */
public class CameraView extends View 
{
	public static final String tag = "CameraView";

	private String backgroundImage;
	private String icon;
	private String overlay;
	private String overlayClick;
	private int borderColor;
	private int backgroundColor;
	private int buttonBackgroundColor;
	private ImageManager.ImageInfo buttonImage;
	private ImageManager.ImageInfo overlayImage;
	private ImageManager.ImageInfo overlayClickImage;
	private ImageManager.ImageInfo defBackgroundImage;
	private Font font;
	private int disBgColor;
	private int disFontColor;
	private boolean isHideborder;
	
	public static final int CAMERA_DEFAULT_PWIDTH = 0;
	/**
	 * Width passed to the custom camera activity; it is parsed from an attribute and forced back
	 * to 0 by setMode for both video modes.
	 */
	public int pwidth;
	public int cropWidth = 300;
	public int CAMERACAPTURE_CROPRESULTCODE = 77777;
	private boolean savealbum = false;
	private int defIconWidth;
	public static final int CAMERACAPTURE_MODE_STILL = 0;
	public static final int CAMERACAPTURE_MODE_VIDEOONLY = 1;
	public static final int CAMERACAPTURE_MODE_VIDEOWITHAUDIO = 2;
	/**
	 * Copied from viewId in the constructor, registered through addViewById, and passed as the
	 * request code to every startActivityForResult call in previewCamera.
	 */
	private int mCameraViewID = 0;
	private int popImageWidth = 0;
	private int popImageHeight = 0;
	/**
	 * Height divided by width of the last measured image, used to derive the height of the scaled
	 * preview copy.
	 */
	private float imgScale = 0f;
	public int cameraMode;
	
	private Size iconSize;
	/**
	 * Records which area the last accepted pen-up fell in, so performViewClick knows whether to
	 * open the camera or show the preview.
	 */
	public enum ClickRec{
		LEFTIMGRECT,
		RIGHTTEXTRECT,
		NOCLICK,
	}
	/**
	 * Only handlePenUpEvent assigns this, so it keeps its previous value when a pen-up hits
	 * neither rectangle.
	 */
	ClickRec clickRec = ClickRec.NOCLICK;
	private Rect_ rightTextRect;
	private Rect_ leftImgRect;
	private Rect_ deleteImgRect;
	private Rect_ popRect;
	/**
	 * The value 100 places the icon at the right edge of the control and the delete button to its
	 * left; any other value keeps the icon at the left edge.
	 */
	private int iconAlign;
	private int fillDrection;
	private boolean isCustom;
	private boolean infront;
	/*<input>属性*/
	public String mode;//模式：拍照、视频
	public String directory_;
	public String fileName_;
	public String quality;  /* normal | high |low*/
	public String savedcallback;
	public String sID;//对应的DB name每个数据库不一样
	/*添加选择路径*/
	public String jsDirectory_;
	
	//视屏缩略图路径
	public String thumbnail = "";
	/**
	 * Skin defaults are loaded before the attributes are parsed, and page CSS is applied later on
	 * the first paint, so CSS values override skin values.
	 */
	public CameraView( Element element )
	{

		super( element );
		value_ = "";
		fileName_ = "";
		promptStr_ = "";
		jsDirectory_ = "";
		//定义输入框控件默认样式为文本。
		style_ |= 1;
		//输入框内容内容尺寸
		inputtextRc_ = new Rect_( );
		
		// These defaults are replaced by setPropertiesFromAttributes at the end of the
		// constructor.
		pwidth = CAMERA_DEFAULT_PWIDTH;
		cropWidth = 0;
		
		savealbum = false;
		mCameraViewID = viewId;
		
		defIconWidth = Utils.changeDipToPx(40);
		this.viewPadding = new EventObj.ViewPadding(12, 8, 12, 8);
		iconSize = new Size(Utils.changeDipToPx(24), Utils.changeDipToPx(24));
		this.rightTextRect = new Rect_();
		this.leftImgRect = new Rect_();
		this.deleteImgRect = new Rect_();
		this.popRect = new Rect_();
		this.iconAlign = 100;
		this.fillDrection = Graphic.DIRECTION_LEFT;
		this.isCustom = false;
		this.infront = false;
		thumbnail = "";
		//缓存视图ID号
		this.addViewById( mCameraViewID, this );

		loadSkinStyle();
		
		setPropertiesFromAttributes();
	}

	public boolean getSavealbum()
	{
		return savealbum;
	}
	
	
	public int getCameraID()
	{
		return mCameraViewID;
	}
	
	/**
	 * Reads the input attributes into fields, normalises quality, mode and directory, and creates
	 * the directory on disk when it is missing.
	 */
	private void setPropertiesFromAttributes()
	{
		AttributeSet atrsSet = getAttributes();
		String tmpStr;
		//<input>属性解析 start 
		
		this.validate_ = atrsSet.getAttribute_Str(
				667, "" );
		
		this.validatemsg_ = atrsSet.getAttribute_Str(
				668, "" );
		//保存完成回调
		savedcallback = atrsSet.getAttribute_Str(740, "" );
		directory_ = atrsSet.getAttribute_Str(
				267, "" );
		mode = atrsSet.getAttribute_Str(
				268, "" );
		
		name_ = atrsSet.getAttribute_Str(
				200, "" );
		sID = atrsSet.getAttribute_Str(
				228, "" );
		fileName_ = atrsSet.getAttribute_Str(
				357, "" );
		quality = atrsSet.getAttribute_Str(
				550, "" );
		
		isDisabled_ = atrsSet.getAttribute_Bool(
				222, false );
		isReadOnly_ = atrsSet.getAttribute_Bool(
				215, false );
		ispersistnormal = atrsSet.getAttribute_Bool(767, false );
		isHideborder = atrsSet.getAttribute_Bool(194, false );
		isCustom = atrsSet.getAttribute_Bool(768, false);
		savealbum = atrsSet.getAttribute_Bool(769, false);
		infront = atrsSet.getAttribute_Bool(770, false);
		iscrop = atrsSet.getAttribute_Bool(814, false);
		 isshowclear = atrsSet.getAttribute_Bool(776, false);
		 // A global setting can force saving to the album on, whatever the attribute says.
		 if(Global.getOaSetInfo().savealbum)
		 {
			 savealbum = true;
		 }
		// A width such as "320PX" is lowercased, loses its "px" suffix and parses to 320; any
		// non-numeric text falls back to CAMERA_DEFAULT_PWIDTH.
		tmpStr = atrsSet.getAttribute_Str(
				551, "" ).toLowerCase();
		if ( tmpStr.endsWith( "px" ) )
		{
			tmpStr = tmpStr.replace( "px", "" );
		}
		try
		{
			pwidth = Integer.parseInt( tmpStr );
		}
		catch ( NumberFormatException e )
		{
			Log.e(tag, "setPropertiesFromAttributes(): "+e.getMessage());
			pwidth = CAMERA_DEFAULT_PWIDTH;
		}
		try
		{
			cropWidth = atrsSet.getAttribute_Int(865, 0 );
		}
		catch ( NumberFormatException e )
		{
			Log.e(tag, "setPropertiesFromAttributes(): "+e.getMessage());
			cropWidth = 0;
		}
		
		// setMode runs after pwidth has been parsed, so a video mode always resets pwidth to 0.
		quality = quality.toLowerCase();
		setMode(mode);
		// Any quality other than normal, high or low, including an empty attribute, becomes
		// "normal".
		if ( !quality.equals( "normal" ) && !quality.equals( "high" )
				&& !quality.equals( "low" ) )
		{
			quality = "normal";
		}
		
		//设置系统默认路径
		if ( directory_.length() <= 0 )
		{
			directory_ = Utils.getSysDirectory( "tmp" );
		}
		else
		{
			directory_ = getUrlPath( directory_ );
		}
		//替换//为/
		directory_ = directory_.replace( "\\", "/" ).replace( "//", "/" );
		if ( !directory_.endsWith( "/" ) )
		{
			directory_ = directory_ + "/";
		}

		File file = new File( directory_ );
		// A failed mkdirs is only logged; construction goes on with the directory missing.
		if ( !file.exists() )
		{
			boolean isTrue = file.mkdirs();
			if(!isTrue)
			{
				Log.e(tag , "Can not create file, filepath = " + directory_);
			}
		}

		// The compress value defaults to 100 and is passed unchanged to the custom camera
		// activity.
		compress = atrsSet.getAttribute_Int(808, 100 );
		
		//解析prompt属性
		this.parsePromptAttribute( );
	}
	
	//设置拍摄模式，视频模式下pwidth = 0
	public void setMode(String mode){
		this.mode = mode.toLowerCase();
		if ( this.mode.equals( "video" ) )
		{
			cameraMode = CAMERACAPTURE_MODE_VIDEOONLY;
			pwidth = CAMERA_DEFAULT_PWIDTH;
		}
		else if ( this.mode.equals( "videoaudio" ) )
		{
			cameraMode = CAMERACAPTURE_MODE_VIDEOWITHAUDIO;
			pwidth = CAMERA_DEFAULT_PWIDTH;
		}
		else
		{
			// default still mode
			cameraMode = CAMERACAPTURE_MODE_STILL;
			this.mode = "still";
		}
	}
	/**
	 * Sets colour defaults from ResMng, sizes the preview box to half the screen width and half
	 * the real screen height, then applies the control's skin entry, if one exists, on top.
	 */
	private void loadSkinStyle() {
		//皮肤样式
		this.borderColor = ResMng.DEFAULT_BORDER_COLOR ;
		this.backgroundColor = ResMng.DEFAULT_INPUT_BGCOLOR;
		this.buttonBackgroundColor = ResMng.VIEW_BUTTON_BGCOLOR;
		this.inputtextColor_ = ResMng.DEFAULT_FONT_COLOR;
		this.disBgColor = ResMng.VIEW_DISAGLED_BGCOLOR;
		this.promptcolor_ = ResMng.PROMPT_COLOR;
		this.disFontColor = ResMng.FONT_DISABLED_COLOR;
		// popRect is only used for sizing: its width bounds the scaled copy written in
		// setCameraPath and in getVideoThumbnail.
		this.popRect.width_ = Global.getGlobal().getScreenWidth() / 2;
		this.popRect.height_ = Global.getGlobal().getRealScreenHeight() / 2;
		
		//为当前CONTROL设置皮肤样式
		HtmlPage page = getPage();
		
		int tagId = SkinManager.getInstance().getTagid(this);
		AttributeSet atrs = this.getAttributes();
		String className = atrs.getAttribute_Str(203, "");
		// The skin is looked up by tag id, page application id and class attribute; without a
		// match the ResMng defaults stay in place and the image infos remain null until
		// initialViewCSS creates them.
		SkinManager.SkinInfo skinInfo = SkinManager.getInstance().getControlSkinInfo( tagId, page.appid_,className);
		if( skinInfo != null ){
			this.viewPadding.topPadding = skinInfo.cssTable.getPaddingTop(viewPadding.topPadding);
			this.viewPadding.rightPadding = skinInfo.cssTable.getPaddingRight(viewPadding.rightPadding);
			this.viewPadding.bottomPadding = skinInfo.cssTable.getPaddingBottom(viewPadding.bottomPadding);
			this.viewPadding.leftPadding = skinInfo.cssTable.getPaddingLeft(viewPadding.leftPadding);
			
			this.inputtextColor_ = skinInfo.cssTable.getColor(this.inputtextColor_, false);
			this.borderColor = skinInfo.cssTable.getBorderColor(this.borderColor, false);
			this.backgroundColor = skinInfo.cssTable.getBackgroundColor(this.backgroundColor, true);
			this.buttonBackgroundColor = skinInfo.cssTable.getButtonBackgroundColor(this.buttonBackgroundColor, true);
			this.promptcolor_ = skinInfo.cssTable.getPromptColor(this.promptcolor_, false);
			// The skin supplies a radius that defaults to 4dip instead of keeping the current
			// radius.
			this.borderRadius = skinInfo.cssTable.getBorderRadius(Utils.changeDipToPx(4));
			this.iconAlign = skinInfo.cssTable.getContentIconAlign(this.iconAlign);
			this.borderSize = skinInfo.cssTable.getBorderSize(this.borderSize);
			
			backgroundImage = skinInfo.cssTable.getBackgroundImage("");
			defBackgroundImage = new ImageManager.ImageInfo();
			Utils.checkImage(backgroundImage, defBackgroundImage, this, null);
			//button image
			icon = skinInfo.cssTable.getIcon();
			buttonImage = new ImageManager.ImageInfo();
			// When the skin names no icon, checkImage falls back to the built-in camera icon id.
			Utils.checkImage(icon, buttonImage, this, ImageManager.ImageMan.SYSTEM_CAMERA_ICON);
			
			//overlay image
			overlay = skinInfo.cssTable.getOverlayImage();
			overlayImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlay, overlayImage, this, null);
			
			overlayClick = skinInfo.cssTable.getOverlayClickImage();
			overlayClickImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlayClick, overlayClickImage, this, null);
		}

	}
	
	/**
	 * Runs once from paint. It applies the page CSS over the skin values and loads the drawables
	 * for the background, button and overlay images through the shared ImageManager.
	 */
	private void initialViewCSS()
	{
		this.bgColor_ = cssTable_.getBackgroundColor(0x00 , true);
		this.inputtextColor_ = cssTable_.getColor(0xFF000000, false);
		this.inputtextFont_ = ResMng.gInstance_.getFont(
				cssTable_.getFontStyle()
						| cssTable_.getFontWeight(8),
				cssTable_.getFontSize(Utils.getFontSizeByEm(1.0, isNewApp()),isNewApp()));
		this.inputtextColor_ = cssTable_.getColor(this.inputtextColor_, false);
		this.borderColor = cssTable_.getBorderColor(this.borderColor, false);
		this.backgroundColor = cssTable_.getBackgroundColor(this.backgroundColor, true);
		this.promptcolor_ = cssTable_.getPromptColor(this.promptcolor_, false);
		this.buttonBackgroundColor = cssTable_.getButtonBackgroundColor(this.buttonBackgroundColor, true);
		this.borderRadius = cssTable_.getBorderRadius(this.borderRadius);
		this.iconAlign = cssTable_.getContentIconAlign(this.iconAlign);
		this.borderSize = cssTable_.getBorderSize(
				this.borderSize);
		//设置字体样式
		int cssFont = ( (cssTable_.getFontStyle() | cssTable_.getFontWeight( 0 )) );
		//字体大小，默认1em
		int cssSize = cssTable_.getFontSize( Utils.getFontSizeByEm(1.0, isNewApp()),isNewApp());
		this.font = new Font( cssFont, cssSize );
		ImageManager im = GaeaMain.imagemanager_;
		this.backgroundImage = this.cssTable_.getBackgroundImage("");
		// The image infos may already exist from loadSkinStyle, so they are reused and only
		// created when the skin lookup found nothing.
		if(this.defBackgroundImage == null){
			this.defBackgroundImage = new ImageManager.ImageInfo();
		}
		Utils.checkImage(this.backgroundImage, this.defBackgroundImage, this, null);
		if(this.defBackgroundImage.imageURL != null && this.defBackgroundImage.imageURL.length() > 0){
			this.defBackgroundImage.imageDrawable = im.getCustomImage(this.defBackgroundImage.imageURL, HtmlPage.getHtmlPageUID());
		}
		//button image
		this.icon = this.cssTable_.getIcon();
		if(this.buttonImage == null){
			this.buttonImage = new ImageManager.ImageInfo();
		}
		Utils.checkImage(this.icon, this.buttonImage, this, ImageManager.ImageMan.SYSTEM_CAMERA_ICON);
		// A system image is loaded by its id, a custom one by its URL, and an image marked none
		// gets no drawable.
		if(this.buttonImage.isSystem)
		{
			this.buttonImage.imageDrawable = im.getSystemImage(this.buttonImage.systemID,HtmlPage.getHtmlPageUID());
		}
		else if (!this.buttonImage.isNone)
		{
			this.buttonImage.imageDrawable = im.getCustomImage(this.buttonImage.imageURL,HtmlPage.getHtmlPageUID());
		}
		//overlay image
		this.overlay = this.cssTable_.getOverlayImage();
		// An overlay already set by the skin is only replaced when the CSS names a non-empty
		// overlay, so an empty CSS value keeps the skin overlay.
		if(this.overlayImage == null){
			this.overlayImage = new ImageManager.ImageInfo();
			Utils.checkImage(this.overlay, this.overlayImage, this, null);
		}else if(StringUtils.isNotEmpty(this.overlay)){
			Utils.checkImage(this.overlay, this.overlayImage, this, null);
		}
		if(!this.overlayImage.isSystem && !this.overlayImage.isNone){
			this.overlayImage.imageDrawable = im.getCustomImage(this.overlayImage.imageURL,HtmlPage.getHtmlPageUID());
		}

		//overlay click image
		this.overlayClick = this.cssTable_.getOverlayClickImage();
		if(this.overlayClickImage == null){
			this.overlayClickImage = new ImageManager.ImageInfo();
			Utils.checkImage(this.overlayClick, this.overlayClickImage, this, null);
		}else if(StringUtils.isNotEmpty(this.overlayClick)){
			Utils.checkImage(this.overlayClick, this.overlayClickImage, this, null);
		}
		if(!this.overlayClickImage.isSystem && !this.overlayClickImage.isNone){
			this.overlayClickImage.imageDrawable = im.getCustomImage(this.overlayClickImage.imageURL,HtmlPage.getHtmlPageUID());
		}
	}

	/**
	 * Returns the sizes computed in setSize; any axis other than X or Y gives 0.
	 */
	public int getPreferredSpan( int axis, Context arg1 )
	{
		switch ( axis )
		{
			case Base.X_AXIS:
				return this.viewWidth_;
			case Base.Y_AXIS:
				return this.viewHeight_;
		}
		return 0;

	}

	/**
	 * Ignores the offered bounds: the width is always the screen width, and the height is 44dip
	 * for new apps or 20dip plus the vertical padding otherwise. For example, at density 3 with 8
	 * and 8 padding the height is 60 + 16 = 76.
	 */
	public void setSize( int x, int y, int w, int h ,Context arg)
	{
		this.viewWidth_ = Utils.getScreenWidth();
		if(isNewApp()){
			this.viewHeight_ = Utils.changeDipToPx(44);
		}else{
			this.viewHeight_ = Utils.changeDipToPx(20)+this.viewPadding.topPadding +this.viewPadding.bottomPadding;
		}
	}

	public void paint( Graphic g, Rect_ currentClientRc, Context paintContext ,EventObj.DrawViewEvent event)
	{
		// CSS is applied on the first paint rather than in the constructor.
		if(!isInitial_){
			this.initialViewCSS();
			isInitial_ = true;
		}
		
		// The delete button is shown only when clearing is enabled and a preview path exists, and
		// handlePenUpEvent reads showDelete to decide whether a tap deletes.
		if(isshowclear && destPath != null && destPath.length() > 0)
		{
			showDelete = true;
		}
		else
		{
			showDelete = false;
		}
		
		// viewRc is shrunk and laid out inside onPaintBackGround, so the preview and prompt below
		// depend on rectangles it has just rebuilt.
		viewRc.copy( currentClientRc );
		onPaintBackGround(g, viewRc, paintContext);
		if(destPath != null && destPath.length() > 0)
		{
			File file = new File(destPath);
			if(file.exists())
			{
				Drawable bitmap =  ImageManager.getInstance().getCustomImage(destPath,HtmlPage.getHtmlPageUID());
				if(bitmap != null)
				{
					// The preview is centred inside the text area using the dimensions measured
					// when the path was set.
					Rect_ destRc = Utils.getCenterImageRect(this.rightTextRect,this.popImageWidth,this.popImageHeight);
					g.drawImageInfo(bitmap, g.getCanvas(),destRc,this);
				}
			}
		}
		else
		{
			// The prompt is drawn only while there is no preview path.
			if(promptStr_ != null && promptStr_.length() > 0){
				int txtColor = promptcolor_;
				if(!this.ispersistnormal){
					if(isDisabled_ || isReadOnly_){
						txtColor = this.disFontColor;
					}
				}
				this.rightTextRect.x_ += this.viewPadding.leftPadding;
				g.drawString(this.promptStr_, txtColor, this.rightTextRect,
						0, 50, this.font, -1);
			}
		}
		// The pressed image is chosen from deleteDown, which handlePenDownEvent sets and
		// performViewClick clears.
		if(showDelete)
		{
			if(deleteDown)
			{
				g.drawImageInfo(paintContext.getResources().getDrawable(R.drawable.exmobi_clear_click), g.getCanvas(), this.deleteImgRect,this);
			}
			else
			{
				g.drawImageInfo(paintContext.getResources().getDrawable(R.drawable.exmobi_clear), g.getCanvas(), this.deleteImgRect,this);
			}
		}
	}
	
	/**
	 * Builds the icon, delete and text rectangles from the shrunk view rectangle. For example,
	 * with rect x 10, width 1000 and a 120px icon, iconAlign 100 puts the icon at x 890 and the
	 * delete button just left of it; otherwise the icon stays at x 10 and the delete button sits
	 * at the right edge.
	 */
	private void changeViewRect(Rect_ rect){
		leftImgRect.copy(rect);
		deleteImgRect.copy(rect);
		if(this.iconAlign == 100){
			leftImgRect.x_ += rect.width_ - defIconWidth;
			deleteImgRect.x_ += rect.width_ - deleteBtnPadding - deleteBtnWidth - defIconWidth;
		}else{
			deleteImgRect.x_ += rect.width_ - deleteBtnPadding - deleteBtnWidth;
		}
		leftImgRect.width_ = defIconWidth;
		deleteImgRect.width_ = deleteBtnWidth;
		deleteImgRect.height_ = deleteBtnWidth;
		// Centres the square delete button vertically inside the row.
		deleteImgRect.y_ = rect.y_ + (rect.height_ - deleteBtnWidth)/2;
		// The text rectangle starts from the full viewRc and is narrowed by the icon width; for a
		// left-aligned icon, onPaintBackGround later moves it to the right of the icon.
		rightTextRect.copy(this.viewRc);
		rightTextRect.width_ = this.viewRc.width_ - leftImgRect.width_;
	}
	
	/**
	 * Paints the border and fill, shrinks the rectangle by the border, lays out the
	 * sub-rectangles, and paints the icon area, overlays, camera icon and text background, in that
	 * order.
	 */
	private void onPaintBackGround(Graphic g, Rect_ rect, Context paintContext) {
		int bgcolor = backgroundColor;
		int bordercolor = this.borderColor;
		// Unless ispersistnormal is set, a disabled or read-only control paints both fill and
		// border in the disabled colour.
		if(!this.ispersistnormal){
			if(isDisabled_ || isReadOnly_){
				bordercolor = this.disBgColor;
				bgcolor = this.disBgColor;
			}
		}
		g.drawFillRoundRect(rect, bgcolor, bordercolor, this.borderRadius, this.borderSize,isHideborder, -1);
		// The rectangle shrinks by the zoomed border size plus one pixel, so the inner areas do
		// not cover the border just drawn.
		rect.zoom(-Utils.zoomBorderSize(this.borderSize)-1);
		changeViewRect(rect);
		
		// The icon area's rounded side faces outward: to the right when the icon is on the right,
		// to the left otherwise.
		if(this.iconAlign == 100){
			fillDrection = Graphic.DIRECTION_RIGHT;
		}else{
			fillDrection = Graphic.DIRECTION_LEFT;
		}
		
		if(!isDisabled_ && !isReadOnly_){
			g.drawHalfRoundRect(leftImgRect, this.borderRadius, 0, buttonBackgroundColor, fillDrection,Paint.Style.FILL);
		}else{
			g.drawHalfRoundRect(leftImgRect, this.borderRadius, 0, bgcolor, fillDrection,Paint.Style.FILL);
		}
		// The clicked overlay is drawn while the press effect is active, and the normal overlay
		// otherwise.
		if(pendownEffect()){
			if(overlayClickImage.imageDrawable != null){
				g.drawImageInfo(overlayClickImage.imageDrawable, g.getCanvas(),leftImgRect,this);
			}
		}else{
			if(overlayImage.imageDrawable != null){
				g.drawImageInfo(overlayImage.imageDrawable, g.getCanvas(),leftImgRect,this);
			}
		}
		if(buttonImage.imageDrawable != null){
			Rect_ imgRc = new Rect_(leftImgRect);
			// The camera icon is centred at its fixed 24dip size instead of being stretched to the
			// icon area.
			Rect_ destRc = Utils.getCenterImageRect(leftImgRect,iconSize.width_,iconSize.height_);
		
			g.drawImageInfo(buttonImage.imageDrawable, g.getCanvas(),destRc,this);
		}
		
		//绘制文本框背景
		if(this.iconAlign != 100){
			fillDrection = Graphic.DIRECTION_RIGHT;
			rightTextRect.x_ = leftImgRect.x_ + leftImgRect.width_;
			rightTextRect.width_ -= this.borderSize;
		}else{
			fillDrection = Graphic.DIRECTION_LEFT;
		}
		g.drawHalfRoundRect(rightTextRect, this.borderRadius, 0, bgcolor, fillDrection,Paint.Style.FILL);
		if(this.defBackgroundImage.imageDrawable != null){
			g.drawImageInfo(defBackgroundImage.imageDrawable, g.getCanvas(),rightTextRect,this);
		}
	}
	
	/**
	 * Builds a minimal XHTML page containing a single img element for the given file and sends it
	 * to the window manager as a popup. Missing or null paths do nothing.
	 */
	public void getPopCameraXml(String imgPath,Context paintContext){
		if(imgPath == null){
			return;
		}
		File file = new File(imgPath);
		if(!file.exists()){
			return ;
		}
		//根据屏幕大小确定控件显示框
		Rect_ inView = new Rect_();
		
		// The popup is sized from the shorter screen side. For example, on a 1080x1920 screen it
		// is 648 wide and 756 high, placed at x 216 and y 582.
		int swidth = Utils.getScreenWidth();
		int sheight = Utils.getScreenHeight();
		inView.width_ = (int) (Math.min(swidth, sheight)*0.6);
		inView.height_ = (int) (Math.min(swidth, sheight)*0.7);
		inView.x_ = (swidth - inView.width_)/2;
		inView.y_ = (sheight - inView.height_)/2;
		//拼接弹出框的XML
		StringBuilder sb = new StringBuilder(200);
		sb.append("<html >\r\n")
		.append("<head>\r\n")
		.append("<title show=\"false\" />\r\n")
		.append("</head>\r\n")
		.append("<body style=\"background-color:white;margin:0 0 0 0;padding:0\" >")
		.append("<img imgtype=\"cameraprivew\" src=\"")
		.append(imgPath.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;"))
		.append("\">")
		.append("</img>")
		.append("</body>\r\n")
		.append("</html>");
		
		HtmlPage _vpage = getPage();
		final PopupPageEvent poppageEvent = new PopupPageEvent();
		poppageEvent.isNewWindow = false;
		poppageEvent.target = 1;
		poppageEvent.isNeedBg_ = false;
		poppageEvent.xhtml = sb.toString();
		poppageEvent.isSys_ = true;
		poppageEvent.client = inView;
		// Setting this view as the click module ties the popup back to this control.
		poppageEvent.clickModule_ = this;
		poppageEvent.pageLocation_ = _vpage.pageLocation_;
		poppageEvent.appid_ = _vpage.appid_;
		poppageEvent.pageType_ = 28;
		aSend(Module.MODULE_WINMANAGER, poppageEvent, paintContext);
	}
	
	/**
	 * Converts the pen position to view coordinates by adding the view origin. A press on the
	 * delete button returns early without registering the view as the click target; any other
	 * press registers it, and a press inside the view also starts the press effect.
	 */
	public boolean handlePenDownEvent( PenDownEvent event )
	{
		if(isDisabled_ || isReadOnly_)
		{
			return false;
		}
		int penx = event.x_ + viewRc.x_;
		int peny = event.y_ + viewRc.y_;
		if(deleteImgRect.contains(penx,peny))
		{
			deleteDown = true;
			this.penDown_ = true;
	    	this.invalidate();
			return true;
		}
		else if(viewRc.contains(penx,peny))
		{
			this.penDown_ = true;
			handlePendown();
		}
		event.viewClick.downClickView = this;
		return true;
    }
	@Override
	public boolean performViewClick(){
		this.penDown_ = false;
		deleteDown = false;
		handlePenup();
		if(clickRec == ClickRec.LEFTIMGRECT){
			previewCamera(GaeaMain.getContext());
		}else if(clickRec == ClickRec.RIGHTTEXTRECT){
			getPopCameraXml(destPath,GaeaMain.getContext());
		}
		return false;
	}
	/**
	 * Returns false when no press started here. A drag, a release outside the control, or a
	 * disabled state returns true without recording a click target; otherwise the hit area decides
	 * whether the capture is deleted or which action performViewClick takes.
	 */
	public boolean handlePenUpEvent( PenUpEvent event )
	{
		if(!this.penDown_){
			return false;
		}
		if(bodyPenMove() || isOutOfControl(event.x_, event.y_) || isDisabled_ || isReadOnly_){
			return true;
		}
		event.viewClick.upClickView = this;
		int penx = event.x_ + viewRc.x_;
		int peny = event.y_ + viewRc.y_;
		int zoomDeleteWidth = deleteBtnPadding;
		// The delete hit test is widened through containsZoom, using twice the button padding and
		// the view height, so a tap near the small button still counts.
		if(showDelete && deleteImgRect.containsZoom(penx, peny, zoomDeleteWidth*2, viewRc.height_))
		{
			// The scaled preview and the original capture are deleted from disk, and the stored
			// value is emptied so it is no longer submitted.
			new File(destPath).delete();
			if(srcPath != null)
			{
				new File(srcPath).delete();
			}
			this.value_ = "";
			this.getAttributes().setAttribute( 201, value_ );
			this.destPath = "";
			return true;
		}
		if(this.leftImgRect.contains(penx, peny)){
			// On a device whose model reports "sdk" the camera is not opened; an alert is shown
			// and the click is not recorded.
			if(Global.getGlobal().getPhoneModel().equalsIgnoreCase("sdk"))
			{
				Utils.showAlert(UIbase.AlertType.ALERT_INFO, Utils.getString(R.string.exmobi_res_msg_tip), Utils.getString(R.string.exmobi_res_msg_summary),
						"",null,0,GaeaMain.getContext());
				return false;
			}
			clickRec = ClickRec.LEFTIMGRECT;
			return true;
		}else if(this.rightTextRect.contains(penx, peny)){
			clickRec = ClickRec.RIGHTTEXTRECT;
		}
		return true;
	}

	
	/**
	 * Returns true without adding anything when the disabled attribute is set. When isValidate()
	 * reports true it shows the message, scrolls the control into view if it is hidden, focuses it
	 * and returns false. Otherwise the value is posted under the name attribute with the
	 * "tempfilepath:" prefix.
	 */
	public boolean getParagraphPostParams(LinkeHashMap param)
	{
		
		AttributeSet atrs = this.getAttributes();
		boolean disabled = atrs.getAttribute_Bool( 222, false ); //是否锁定
		if(disabled)
		{
			return true;
		}
		String nameStr = atrs.getAttribute_Str( 200, "" );
		//判断是否合法输入
		if( isValidate() ) 
		{
			showValidateMsg(); //提示错误
			// A disabled or read-only control returns false before the scroll and focus steps.
			if((isDisabled_ || isReadOnly_ ))
			{
				return false;
			}
			if(!(isVisible_))
			{
				HtmlPage _vpage = this.getPage();
				ScrollPageEvent event=new ScrollPageEvent();
				event.type_=0;
				event.view=this;
				event.pPage_=_vpage;
				EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, event, GaeaMain.getContext());
			}
			this.setFocus( true);
			return false;
		}
		else
		{
			// 若名字不为空则需要提交该值
			if ( nameStr.trim().length() > 0)
			{
				param.put(nameStr, "tempfilepath:"+ this.value_);
			}
		}
		return true;
	}

	/**
	 * Clears both the value and filePath and writes the empty value back to attribute 201.
	 */
	public void setDefaultValue()
	{
		value_ = "";
		filePath = "";
		AttributeSet atrs = this.getAttributes();
		atrs.setAttribute( 201, value_ );
	}
	public boolean iscrop;
	boolean isshowclear = false;
	private String destPath;
	private String srcPath;
	boolean deleteDown = false;
	boolean showDelete = false;
	/**
	 * 打开照相机程序，并传入自定义路径
	 * @param context 上下文
	 */
	public void previewCamera(Context context)
	{
		
		try
		{
			if ( !Utils.isSdCardPresent( ) )
			{
				Toast.makeText(context,context.getString(R.string.res_sdcard_notexist), Toast.LENGTH_LONG).show();;
				return;
			}
			
			HtmlPage page = this.getPage( );
			if ( page != null )
			{
				// The page is marked inactive before another activity takes over the screen.
				page.isPageactive = false;
			}
			int memory = ActivityUtil.getAvailMemory(context);
			// At 50 or less, getMemoryInfo runs on a background thread here, and the same
			// low-memory figure also selects the custom camera below.
			if(memory <= 50)
			{
				try 
				{
					new Thread (new Runnable()
	            	{
	            		public void run()
	            		{
	            			ActivityUtil.getMemoryInfo(context,true);
	                	}
					}).start();
				} catch (Exception e) {

				}
			}
			
			Activity activity = (Activity)context;
			if(cameraMode == CAMERACAPTURE_MODE_VIDEOONLY||cameraMode == CAMERACAPTURE_MODE_VIDEOWITHAUDIO)
			{
					ActivityUtil.getMemoryInfo(context,true);
				Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);//调用系统相机
				DrawPatternActivity.isShow = true;
				activity.startActivityForResult(intent, mCameraViewID);
			}
			else
			{
				File outPutfile ;
				
				String filepath = "";
				// When directory_ already names an existing file, that file becomes the output
				// path; otherwise a legal name is generated inside the directory and any doubled
				// slash is collapsed.
				if(new File(directory_).isFile())
				{
					filepath = directory_;
				}
				else
				{
					File file = new File(directory_);
					if(!file.exists())
					{
						file.mkdirs();
					}
					// cameraMode is always still in this branch, so the ".mp4" suffix is never
					// used and the name ends in .jpg or .png.
					filepath = getLegalFileName(fileName_,cameraMode,".mp4");
					filepath = directory_+"/"+filepath;
					filepath = filepath.replace("//", "/");
				}
				boolean mCustCamera = Global.getOaSetInfo().usecustomcamera;

				//部分手机型号特殊处理，使用自定义相机
				if(memory <= 50 || isCustom || mCustCamera || Global.getGlobal().phoneModel_.equalsIgnoreCase("huawei c8813")|| Global.getGlobal().phoneModel_.equalsIgnoreCase("7266") || Global.getGlobal().phoneModel_.equalsIgnoreCase("7260a"))
				{
					Global.photoUri = Uri.fromFile(new File(filepath));
					//调用自定义相机
					Intent intent = new Intent(); 
					Bundle bundle = new Bundle(); 
					bundle.putString("path", filepath); 
					bundle.putInt("pwidth", pwidth); 
					bundle.putInt("compress", compress);	
					bundle.putBoolean("savealbum", savealbum);	
					bundle.putBoolean("iscrop", iscrop);	
					bundle.putBoolean("infront", infront);	
					intent.setClass(activity, CustCameraActivity.class); 
					intent.putExtras(bundle); 
					activity.startActivityForResult(intent, mCameraViewID);
					
				}
				else
				{
					
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					outPutfile = new File(filepath);
					
					
					// From Android N on, the output is passed as a content URI from A7FileUtils
					// with read permission granted, and the plain path is kept in
					// Global.PhotoPath; older versions use a file URI.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) 
					{
						String authority = context.getPackageName();
						
						Uri imageUri = A7FileUtils.getUriForFile(context, outPutfile);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						Global.photoUri = imageUri;
						Global.PhotoPath = filepath;
		            } 
					else 
					{
						Global.photoUri = Uri.fromFile(outPutfile);
					}
					
					// The URI is also kept in Global.photoUri, so code outside this view can reach
					// the output after the camera returns.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Global.photoUri);

					if (activity != null)
					{
						DrawPatternActivity.isShow = true;
						activity.startActivityForResult(intent, mCameraViewID);
					}
				
				}
			}
		
			
		}
		catch ( ActivityNotFoundException e1 )
		{
			Log.e( tag, "Can not find VideoActivity!" );
		}
	}
	/*<input>设置属性的方法开始*/
	public void setDirectory( String directoryName ) 
	{
		if( directoryName !=null ){
			directory_ = getUrlPath( directoryName );
		}
	}
	
	public int compress = 100;
	public String filePath = "";
	
	/*设置捕获视频的品质*/
	public void setQuality( String quality ) 
	{
		if ( quality == null )
		{
			return;
		}
		String tempstr = quality.toLowerCase();
		if ( !tempstr.equals( "normal" ) && !tempstr.equals( "high" )
				&& !tempstr.equals( "low" ) )
		{
			return;
		}
		this.quality = tempstr;
		AttributeSet atrs = this.getAttributes();
		atrs.setAttribute( 550, this.quality );
	}
	
	/**
	 * Null or empty names are ignored, so an existing file name is kept.
	 */
	public void setFileName( String fileName )
	{
		if ( fileName != null && fileName.length( ) > 0 )
		{
			fileName_ = fileName;
		}
	}
	public String getFileName()
	{
		return fileName_;
	}
	
	/**
	 * 获取合法的照片或视频文件名
	 * @param name 文件名
	 * @param un_difflag  0表示图片，其他表示视频
	 * @param suffix 视频文件名不合法时使用的后缀
	 * @return 合法的文件名
	 */
	public static String getLegalFileName(String name,int un_difflag,  String suffix)
	{
		boolean invalid = false;
		if(name == null || name.length() <= 0)
		{
			// An empty name is not flagged here, but both branches below still replace it with a
			// timestamp name.
			invalid = false;
		}
		else
		{
			for (int i = 0; i < name.length(); i++) 
			{
				char mchar = name.charAt(i);
				if(mchar == '/' || mchar == '\\' || mchar == ':' || mchar == '*' 
						|| mchar == '?' || mchar == '"'|| mchar == '<' || mchar == '>'
								|| mchar == '|')
				{
					invalid = true;
					break;
				}
			}
		}
		if(un_difflag == CAMERACAPTURE_MODE_STILL)
		{
			if(invalid||(name == null)||name.length() <= 0)
			{
				name = Utils.getDateTimeFilename()+".jpg";
			}
			else
			{
				String tempNamestr = name.toLowerCase();
				if((!tempNamestr.contains(".png")) && (!tempNamestr.contains(".jpg")))
				{
					name = name + ".jpg";
				}
			}
		}
		else
		{
			String tempNamestr = null;
			if(invalid||(name == null)||name.length() <= 0)
			{
				name = Utils.getDateTimeFilename()+suffix;
			}
			else
			{
				tempNamestr = name.toLowerCase();
				 if((!tempNamestr.contains(".3gp")) && (!tempNamestr.contains(".mp4"))){
					 name = name + ".3gp";
				 }
			}
		}
		return name;
	}
	
	
	/*<input>设置属性的方法结束*/

	public void setCacheValue(String value_)
	{
		setCameraPath(value_);
	}
	
	public void deleteCacheValue(String value_)
	{
		deleteCameraPath(value_);
	}

	public String getCacheValue()
	{
		return value_;
	}
	
	
	/**
	 * 设置摄像头拍照后保存的路径
	 * @param path
	 */
	public void setCameraPath(String path)
	{
		if ( path != null && path.length( ) > 0 )
		{
			AttributeSet atrs = this.getAttributes();
			atrs.setAttribute( 201, path );
			this.value_ = path;
		}
		if(cameraMode == CameraView.CAMERACAPTURE_MODE_STILL){
			if(this.value_ != null && this.value_.length() > 0){
				File file = new File(this.value_);
				// If the file does not exist, destPath stays equal to the value, and paint then
				// skips the preview because the file check fails.
				destPath = this.value_;
				if(file.exists()){
					int pos = this.value_.lastIndexOf(".");
					destPath = this.value_.substring(0,pos) + "_tmp" + this.value_.substring(pos);
					srcPath = this.value_.substring(0,pos) + this.value_.substring(pos);
					Size size = Utils.getImageSize(this.value_);
					imgScale = (float) size.height_/size.width_;
					this.popImageWidth = size.width_;
					this.popImageHeight = size.height_;
					int height =(int) (this.popRect.width_ * imgScale);
					DrawableUtil.scaleAndSaveBitmap(value_, destPath,this.popRect.width_,height,GaeaMain.getContext());
				}
			}
			
		}else{
			// For video the preview is a PNG next to the video, such as "/sd/v_tmp.png" for
			// "/sd/v.mp4". The preview is generated in a posted runnable on openPageHander, which
			// measures the result and invalidates the page afterwards.
			int pos = this.value_.lastIndexOf(".");
			destPath = this.value_.substring(0,pos) + "_tmp" + ".png";
			srcPath = this.value_.substring(0,pos) + this.value_.substring(pos);
			
			Utils.openPageHander.post(new Runnable(){
	            public void run() {
	        		getVideoThumbnail();
					//刷新框
					Size size = Utils.getImageSize(destPath);
					popImageWidth = size.width_;
					popImageHeight = size.height_;
					imgScale = (float) size.height_/size.width_;
					EventObj.InvalidatePageEvent invalidateEvent = new EventObj.InvalidatePageEvent();
					invalidateEvent.rc = null;
					invalidateEvent.page = getPage();
					GaeaMain.getInstance().invalidate(invalidateEvent);
	            }
	        });
			
		}

		// The callback receives the path that was passed in, and it runs only when that path is
		// non-empty.
		if(path != null && path.length() > 0 && savedcallback != null && savedcallback.length() > 0)
		{
			HtmlPage vpage = getPage();
			vpage.js_.callJSFunction(savedcallback, new Object[]{path});
		}
	}
	
	/**
	 * Despite its name, this sets the given path as the value, deletes that file from disk, points
	 * destPath at it, and then runs the saved callback with the path.
	 */
	public void deleteCameraPath(String path)
	{
		if ( path != null && path.length( ) > 0 )
		{
			AttributeSet atrs = this.getAttributes();
			atrs.setAttribute( 201, path );
			this.value_ = path;
		}
		
		if(this.value_ != null && this.value_.length() > 0){
			File file = new File(this.value_);
			destPath = this.value_;
			if(file.exists()){
				file.delete();
			}
		}
	
		if(path != null && path.length() > 0 && savedcallback != null && savedcallback.length() > 0)
		{
			HtmlPage vpage = getPage();
			vpage.js_.callJSFunction(savedcallback, new Object[]{path});
		}
	}
	/**
	 * Takes a frame from the video in value_ and saves it at full size as a timestamped JPEG in
	 * directory_, recording that path in thumbnail only when the save succeeds. It then writes a
	 * copy scaled to the popRect size to destPath for the on-control preview.
	 */
	private void getVideoThumbnail()
	{
		String path = directory_+"/"+Utils.getDateTimeFilename()+".jpg";
		path = path.replace("//", "/");
		Bitmap btm = Utils.getVideoFrameAtTime(this.value_) ;
		boolean result = DrawableUtil.saveBitmapToFile(btm, path);
		if(result)
		{
			thumbnail = path;
		}
		DrawableUtil.scaleAndSaveBitmap(btm, destPath,this.popRect.width_,this.popRect.height_,80);	
	
	}
	
	public void clearStatus( )
	{
		super.clearStatus( );

	}
	/**
	 * Releases each loaded image and clears the field; initialViewCSS creates new image infos for
	 * any that are null.
	 */
	public void dispose(){
		super.dispose();
		if(this.buttonImage != null){
			this.buttonImage.dispose();
			this.buttonImage = null;
		}
		if(this.overlayImage != null){
			this.overlayImage.dispose();
			this.overlayImage = null;
		}
		if(this.overlayClickImage != null){
			this.overlayClickImage.dispose();
			this.overlayClickImage = null;
		}
		
		if(this.defBackgroundImage != null){
			this.defBackgroundImage.dispose();
			this.defBackgroundImage = null;
		}
	}

	public String getCtrlName() {
		return "camera";
	}
}
