/*
 * Provides a page control that takes a handwritten signature. It paints a bordered box showing the
 * stored signature image (thumbnail first, then the full image), or a prompt string when no image
 * exists, with a delete button in the bottom-right corner. Pen down marks the delete button as
 * pressed, pen up records whether the release hit the button or the body, and performViewClick
 * then either deletes the stored files or starts a popup or handwriting activity. The activity
 * reports back through setSignPath, setThumbNailPath or a PopupCloseEvent, which store the path
 * and fire the script callbacks. On submit, getValue moves the image into dirPath under its final
 * name and posts it with a "tempfilepath:" prefix.
 */
package com.welmerex.gaea.client.html.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupCloseEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.HandSignPopupActivity;
import com.welmerex.gaea.client.html.activity.HandwritingActivity;
import com.welmerex.gaea.client.html.css.CSSTable;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.mozilla.javascript.Function;

//手绘控件
public class HandSignView extends View{
	
	/**
	 * Log tag, used by getValue when the file rename fails.
	 */
	public static final String tag = "HandSignView";
	
	private String backgroundImage;
	private int fontSize_;
	private int borderSize;
	private int borderColor;
	private int backgroundColor;
	public int ndefaultPenSize;
	public int ndefaultPenColor;
	public String pop_button_ok;
	public String pop_button_ok_click;
	public String pop_button_delete;
	public String pop_button_delete_click;
	
	public String button_delete;
	public String button_delete_click;
	public String savedcallback;
	public int mode_;
	public String dirPath;
	public String forderPath_;
	public String loadForder_;
	
	/**
	 * Set on pen down over the delete button so paint overlays the pressed image; cleared on the
	 * next pen down or after a delete.
	 */
	private boolean isClickBtn;// 按键否点击被按下
	/**
	 * -1 means unset; initialViewCSS fills it from CSS or the skin default only while it is 0 or
	 * less.
	 */
	public int nPenSize = -1;
	/**
	 * 0 means unset; initialViewCSS replaces it from CSS or the skin default only while it is
	 * still 0.
	 */
	public int nPenColor = 0;
	
	/**
	 * When non-empty, getValue saves to dirPath/fileName.jpg; when empty, it builds a timestamped
	 * tmp name.
	 */
	public String fileName = "";
	/**
	 * Path of the full signature image; getValue may rename the file and update this field, and
	 * clearPaintPlane empties it.
	 */
	public String nailPath = "";
	/**
	 * Preferred by paint over nailPath when the file exists.
	 */
	public String thumbNailPath = "";
	
	/**
	 * Recomputed on every paint, so the pen handlers hit-test against the last painted position.
	 */
	private Rect_ delButtonRc;//删除按钮区域
	
	/**
	 * Chooses the mode that clearPaintPlane resets to: 1 gives graffiti, any other value gives
	 * handwriting.
	 */
	public int showtype = 0;
	boolean isLoadCache_ = false;
	public boolean isDraw_ = false;
	/**
	 * When true, showHandSign starts HandwritingActivity for a result, using viewId as the request
	 * code; otherwise it opens the sign popup.
	 */
	public boolean idHandWriting = false;
	
	/**
	 * Script function called with nailPath after the savedcallback function, from onCallBack.
	 */
	public Function onCallBack = null;
	
	/**
	 * When set, clearPaintPlane wipes it to transparent.
	 */
	public Canvas localCanvas;
	
	/**
	 * The value is written by handlePenUpEvent and read by performViewClick; a release that lands
	 * on neither rectangle leaves the previous value in place.
	 */
	public enum ClickRec{
		DELBUTTONRC,
		VIEWRC,
		NOCLICK
	}
	//控件单击识别
	ClickRec clickRec = ClickRec.NOCLICK;
	
	public HandSignView(Element ele){
		super(ele);
		style_ |= 1;
		viewRc = new Rect_();
		isClickBtn = false;
		promptStr_ = "";
		// Default padding is set before loadSkinStyle runs, because the skin lookups fall back to
		// these current values.
		viewPadding = new EventObj.ViewPadding(12, 8, 12, 8);
		// The skin is loaded before the element attributes are parsed, so attribute pen size and
		// colour take priority over skin defaults; the view registers with the page only after
		// both have run.
		delButtonRc = new Rect_();
		
		//加载皮肤样式
		loadSkinStyle();
		//解析控件样式
		setPropertiesFromAttributes();
		//将控件加入到页面
		addViewById(viewId, this);
	}
	
	private void setPropertiesFromAttributes() {
		parseBaseAttribute();
		AttributeSet attrSet = getAttributes();
		ispersistnormal = attrSet.getAttribute_Bool(767, false);
		savedcallback = attrSet.getAttribute_Str(740, "");
		isDisabled_ = attrSet.getAttribute_Bool(222,	false);
		isReadOnly_ = attrSet.getAttribute_Bool(215, false);
		nPenColor = attrSet.getAttribute_Color(333, 0, false);
		promptStr_ = attrSet.getAttribute_Str(198, "");
		String tmpValue = attrSet.getAttribute_Str(332, "");
		// The pen-size attribute is parsed as a CSS length and converted to dip; a result of 0 or
		// less leaves the size to be resolved later by initialViewCSS.
		nPenSize = Utils.changePxToDip(CSSTable.parseLength(tmpValue, 0, -1, false));
		
		fileName = attrSet.getAttribute_Str(357, "");
		String path = attrSet.getAttribute_Str(267, "");
		// dirPath is set only for a non-empty path attribute; otherwise it stays null and
		// showHandSign falls back to the system tmp directory.
		if(null != path && path.length() > 0){
			dirPath = getUrlPath(path);
		}
	}
	
	// 加载皮肤样式
	private void loadSkinStyle() {
		AttributeSet attrSet = getAttributes();
		fontSize_ = Utils.getFontSizeByEm(1.0, isNewApp());
		String style = attrSet.getAttribute_Str(203, "");
		SkinManager.SkinInfo skinfo = SkinManager.getInstance().getControlSkinInfo(68, getPage().appid_, style);
		// With no matching skin, these fields keep their Java defaults of 0.
		if(skinfo != null){
			viewPadding.topPadding = skinfo.cssTable.getPaddingTop(viewPadding.topPadding);
			viewPadding.rightPadding = skinfo.cssTable.getPaddingRight(viewPadding.rightPadding);
			viewPadding.bottomPadding = skinfo.cssTable.getPaddingBottom(viewPadding.bottomPadding);
			viewPadding.leftPadding = skinfo.cssTable.getPaddingLeft(viewPadding.leftPadding);
			borderSize = skinfo.cssTable.getBorderSize(Utils.changeDipToPx(1));
			borderRadius = skinfo.cssTable.getBorderRadius(Utils.changeDipToPx(4));
			borderColor = skinfo.cssTable.getBorderColor(ResMng.DEFAULT_BORDER_COLOR, false);
			backgroundColor = skinfo.cssTable.getBackgroundColor(UIbase.COLOR_White, false);
			/*
			 * 皮肤中获取的笔宽是物理像素，控件使用的是dip，转成dip.
			 */
			int skinPenSize = skinfo.cssTable.getPenSize(-1);
			// Non-positive skin values, such as the -1 returned when absent, are kept unchanged;
			// positive physical-pixel values are converted to dip.
			ndefaultPenSize = skinPenSize <= 0 ? skinPenSize : Utils.changePxToDip(skinPenSize);
			ndefaultPenColor = skinfo.cssTable.getPenColor(0, false);
			promptcolor_ = skinfo.cssTable.getPromptColor(ResMng.PROMPT_COLOR, false);
			fontSize_ = (short)skinfo.cssTable.getFontSize(fontSize_,isNewApp());
		}
	}
	
	//解析view css
	private void initialViewCSS() {
		borderSize = cssTable_.getBorderSize(borderSize);
		borderRadius = cssTable_.getBorderRadius(borderRadius);
		promptcolor_ = cssTable_.getPromptColor(promptcolor_, false);
		borderColor = cssTable_.getBorderColor(borderColor, false);
		backgroundColor = cssTable_.getBackgroundColor(backgroundColor, false);
		backgroundImage = cssTable_.getBackgroundImage("");
		backgroundImage = getUrlPath(backgroundImage);
		
		// Raw CSS entries, null when the key is absent; paint falls back to the system delete
		// image when no custom image is returned.
		pop_button_ok = cssTable_.csstab.get("pop-button-ok");
		pop_button_ok_click = cssTable_.csstab.get("pop-button-ok-click");
		pop_button_delete = cssTable_.csstab.get("pop-button-delete");
		pop_button_delete_click = cssTable_.csstab.get("pop-button-delete-click");
		
		button_delete = cssTable_.csstab.get("button-delete");
		button_delete_click = cssTable_.csstab.get("button-delete-click");
		
		// 笔宽为物理像素，转成dip
		if(nPenSize <= 0){
			int penSize = cssTable_.getPenSize(-1);
			// Example: with no CSS pen size, -1 is returned and nPenSize takes ndefaultPenSize
			// from the skin.
			nPenSize = penSize < 0 ? ndefaultPenSize : Utils.changePxToDip(penSize);
		}
		if (nPenColor == 0) {
			nPenColor = cssTable_.getPenColor(ndefaultPenColor, false);
		}
	}
	
	@Override
	public void setSize(int curx, int cury, int w, int h, Context context) {
		fontSize_ = (short)cssTable_.getFontSize(fontSize_,isNewApp());
		inputtextFont_ = new Font(8, fontSize_);
		viewWidth_ = Utils.getScreenWidth();
		viewHeight_ = Utils.changeDipToPx(104);
	}
	
	@Override
	public int getPreferredSpan(int axis, Context ct) {
		if (axis == Base.X_AXIS) {
			viewWidth_ = getWidth();
			return viewWidth_;
		} 
		else if (axis == Base.Y_AXIS) {
			viewHeight_ = getHeight();
			return viewHeight_;
		} 
		else
			return 0;
	}

	private int getWidth(){
		// A CSS width of 0 or less falls back to the full screen width.
		int ret = cssTable_.getStyleWidth(Global.getGlobal().getScreenWidth(), -1);
		if(ret <= 0){
			ret = Utils.getScreenWidth();
		}
		return ret;
	}
	
	private int getHeight(){
		// A CSS height of 0 or less falls back to 104 dip, matching setSize.
		int ret = cssTable_.getStyleHeight(0, -1);
		if(ret <= 0){
			ret = Utils.changeDipToPx(104);
		}
		return ret;
	}
	
	@Override
	public void paint(Graphic graphic, Rect_ rc, Context ct, EventObj.DrawViewEvent drawViewEvent) {
		// Stored so the pen handlers can add its origin to event coordinates and compare them with
		// delButtonRc, which is laid out in this same space.
		viewRc.copy(rc);
		if(!isInitial_){
			initialViewCSS();
			isInitial_ = true;
		}
		
		int scolor = borderColor;
		int fcolor = backgroundColor;
		//不可用或只读状态下（只针对初始化状态）
		if(!ispersistnormal && (isDisabled_||isReadOnly_)){
			scolor = ResMng.FONT_DISABLED_COLOR;
			fcolor = ResMng.FONT_DISABLED_COLOR;
		
		}
		
		Rect_ tmpRc = new Rect_();
		
		//Draw edit background.
		tmpRc.copy(viewRc);
		// The rectangle is inset by the border size plus one so the stroke stays inside the view
		// bounds.
		tmpRc.zoom(-Utils.zoomBorderSize(borderSize) - 1);
		graphic.drawRoundRect(tmpRc, scolor, borderRadius, borderSize, Paint.Style.STROKE);
		ImageManager imgMng = ImageManager.getInstance();
		graphic.drawRoundRect(tmpRc, fcolor, borderRadius, 0, Paint.Style.FILL);
		
		// Padding is applied after the background so the image, prompt and delete button sit in
		// the content area.
		tmpRc.x_ = tmpRc.x_ + viewPadding.leftPadding;
		tmpRc.y_ = tmpRc.y_ + viewPadding.topPadding;
		tmpRc.width_ = tmpRc.width_ - viewPadding.leftPadding - viewPadding.rightPadding;
		tmpRc.height_ = tmpRc.height_ - viewPadding.topPadding - viewPadding.bottomPadding;

		// The thumbnail is preferred; if it is missing, the full image is used, and a zero-length
		// file counts as no signature.
		File imageFile = new File(thumbNailPath);
		if(!imageFile.exists()){
			imageFile = new File(nailPath);
		}
		if (imageFile.exists() && imageFile.length() > 0) {
			Drawable bitmap = FileUtils.getDrawable(imageFile.getAbsolutePath(), GaeaMain.getContext());
			if (bitmap != null) {
				// The image is centred in the content rectangle at its intrinsic size.
				Rect_ rect = Utils.getCenterImageRect(tmpRc, bitmap.getIntrinsicWidth(), bitmap.getIntrinsicHeight());
				graphic.drawImageInfo(bitmap, graphic.getCanvas(),rect, this);
			}
		} 
		else {
			if(promptStr_ != null && promptStr_.trim().length() > 0){
				if(!ispersistnormal && (isDisabled_||isReadOnly_)){
					fcolor = ResMng.FONT_DISABLED_COLOR;
				}
				else{
					fcolor = promptcolor_;
				}
				
				Rect_ promptRc = new Rect_(tmpRc);
				// The prompt area is trimmed at the right and bottom by more than the 45x28 dip
				// delete button, leaving that corner to the button.
				promptRc.width_ = promptRc.width_ - Utils.changeDipToPx(53);
				promptRc.height_ = promptRc.height_ - Utils.changeDipToPx(36);
				
				graphic.drawString(promptStr_, fcolor, promptRc, 0, 0, inputtextFont_, -1);
			}
		}
	
		// The button is anchored to the bottom-right of the content area; for example, with a
		// right edge at 300 px and 45 dip equal to 90 px, x_ becomes 210.
		delButtonRc.width_ = Utils.changeDipToPx(45);
		delButtonRc.height_ = Utils.changeDipToPx(28);
		delButtonRc.x_ = tmpRc.GetRight() - delButtonRc.width_;
		delButtonRc.y_ = tmpRc.GetBottom() - delButtonRc.height_;
		//draw delete btn
		Drawable bitmap = imgMng.getCustomImage(button_delete, HtmlPage.getHtmlPageUID());
		if (bitmap != null) {
			graphic.drawImageInfo(bitmap, graphic.getCanvas(),delButtonRc, this);
		}
		else{
			Drawable tbitmap = imgMng.getSystemImage(ImageManager.ImageMan.SYSTEM_HANDSIGN_DELETE, HtmlPage.getHtmlPageUID());
			if(tbitmap != null){
				graphic.drawImageInfo(tbitmap, graphic.getCanvas(),delButtonRc, this);
			}
		}
		// The pressed image is drawn over the normal one; unlike the normal state, it has no
		// system fallback.
		if(isClickBtn){
			Drawable tbitmap = imgMng.getCustomImage(button_delete_click, HtmlPage.getHtmlPageUID());
			if (tbitmap != null) {
				graphic.drawImageInfo(tbitmap, graphic.getCanvas(),delButtonRc, this);
			}
		}
	}

	/**
	 * fileId keeps timestamped names apart when several are built in the same second; the result
	 * is tmp plus a 14-digit timestamp plus fileId plus .jpg. nailPath is returned unchanged when
	 * dirPath is unset, the file is missing or empty, it already has the target name, or the
	 * rename fails.
	 */
	public String getValue(int fileId){
		if(dirPath != null && dirPath.length() > 0){
			StringBuffer nPathFile = new StringBuffer();
			if(fileName.length() > 0){
				nPathFile.append(dirPath);
				nPathFile.append("/");
				nPathFile.append(fileName);
				nPathFile.append(".jpg");
			}else{
				SimpleDateFormat myFmt2 = new SimpleDateFormat (
						"yyyyMMddHHmmss");
				Date nowTime = new Date(System.currentTimeMillis());
				nPathFile.append(dirPath);
				nPathFile.append("/");
				nPathFile.append("tmp");
				nPathFile.append(myFmt2.format(nowTime));
				nPathFile.append(fileId);
				nPathFile.append(".jpg");
			}
			File f = new File(nailPath);
			String newFileName = nPathFile.toString();
			// The case-insensitive comparison skips the rename when the file already sits at the
			// target path.
			if(f.exists() && f.length() > 0 && !newFileName.equalsIgnoreCase(nailPath)){
				if(f.renameTo(new File(newFileName))){
					nailPath = newFileName;
				}else{
					Log.e(tag, "getValue(): rename file failed! sourse = " + nailPath + " ,dest = " + newFileName);
				}
			}
		}
		return nailPath;
	}
	
	@Override
	public boolean handleEvent(EventObj eventObj,Context context) {
		// Only a PopupCloseEvent confirmed with OK stores the new path and fires the callbacks;
		// every event triggers a redraw and is reported as handled.
		if(eventObj != null){
			if(eventObj instanceof PopupCloseEvent){
				PopupCloseEvent tmpObj = (PopupCloseEvent)eventObj;
				if(tmpObj.isClickOk_){
					nailPath = tmpObj.value_;
					onCallBack();
				}
			}
		}
		invalidate();
		return true;
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent penDownEvent) {
		// Event coordinates are relative to the view, so the viewRc origin is added before
		// hit-testing delButtonRc.
		int xPos = penDownEvent.x_ + viewRc.x_;
		int yPos = penDownEvent.y_ + viewRc.y_;

		// Disabled or read-only views neither show the pressed state nor register as the
		// down-click view.
		isClickBtn = false;
		if (!isDisabled_ && !isReadOnly_) {
			if (delButtonRc.contains(xPos, yPos)) {
				playSoundEffect();
				isClickBtn = true;
				invalidate();
			}
			penDownEvent.viewClick.downClickView = this;
		}
		return true;
	}
	
	/**
	 * 保存缩略图文件路径
	 */
	public void setThumbNailPath(String thumbNailPath){
		this.thumbNailPath = thumbNailPath;
	}
	
	/**
	 * 保存签名文件路径
	 */
	public void setSignPath(String nailPath) {
		// Fires the script callbacks with the new path before the redraw; setThumbNailPath does
		// neither.
		this.nailPath = nailPath;
		onCallBack();
		invalidate();
	}
	
	/**
	 * Passes the view id and background colour as extras and starts the popup from the main
	 * context, not for a result.
	 */
	private void showSignPopWindow(){
		if(dirPath == null){//如果客户未设置路径，则使用系统默认提供路径
			dirPath = Utils.getSysDirectory("tmp");
		}
		else{
			File file = new File(dirPath);
			if(!file.exists()){
				if(!file.mkdirs()){
					dirPath = Utils.getSysDirectory("tmp");
				}
			}
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("viewid", viewId);  
	    bundle.putInt("backgroundColor", backgroundColor); 
	    intent.setClass(GaeaMain.getContext(), HandSignPopupActivity.class);
	    intent.putExtras(bundle);
	    GaeaMain.getContext().startActivity(intent);
	}
	
	public void showHandSign(){
		// Does nothing when disabled or read-only; CSS is resolved first so pen settings and
		// button images are ready before the activity starts.
		if(!isDisabled_ && !isReadOnly_){
			if(!isInitial_){
				initialViewCSS();
				isInitial_ = true;
			}
			if(idHandWriting){
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("viewid", viewId);
				intent.setClass(GaeaMain.getContext(), HandwritingActivity.class);
				intent.putExtras(bundle);
				// The handwriting branch requires the main context to be an Activity, because it
				// needs startActivityForResult.
				Activity act = (Activity)GaeaMain.getContext();
				act.startActivityForResult(intent,viewId);
			}
			else{
				if(dirPath == null){//如果客户未设置路径，则使用系统默认提供路径
					dirPath = Utils.getSysDirectory("tmp");
				}
				else{
					File file = new File(dirPath);
					if(!file.exists()){
						if(!file.mkdirs()){
							dirPath = Utils.getSysDirectory("tmp");
						}
					}
				}
				showSignPopWindow();
			}
		}
	}
	
	@Override
	public boolean performViewClick(){
		// Delete removes the stored files and redraws unpressed; a body click opens the editor.
		if (clickRec == ClickRec.DELBUTTONRC) {
			this.clearPaintPlane();
			isClickBtn = false;
			invalidate();
		}else if(clickRec == ClickRec.VIEWRC){
			showHandSign();
		}
		return false;
	}
	
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent eventObj) {
		// Pen moves are ignored.
		return false;
	} 
	
	@Override
	public boolean handlePenUpEvent(PenUpEvent eventObj) {
		// The release is consumed without recording a click when bodyPenMove() or isOutOfControl()
		// report true.
		if (bodyPenMove())
		{
			return true;
		}
		if (isOutOfControl(eventObj.x_, eventObj.y_))
		{
			return true;
		}
		if (isDisabled_ || isReadOnly_) {
			return true;
		}
		int xPos = eventObj.x_ + viewRc.x_;
		int yPos = eventObj.y_ + viewRc.y_;
		// The delete button is tested first because it lies inside viewRc.
		if(delButtonRc.contains(xPos, yPos)){
			clickRec = ClickRec.DELBUTTONRC;
		}else if(viewRc.contains(xPos, yPos)){
			clickRec = ClickRec.VIEWRC;
		}
		
		// The view registers as the up-click view even when neither rectangle matched.
		eventObj.viewClick.upClickView = this;
		return true;
	}
	
	/**
	 * A null path becomes empty, then the named savedcallback and the onCallBack function each
	 * receive the same path.
	 */
	public void onCallBack() {
		if(nailPath == null){
			nailPath = "";
		}
		if (savedcallback != null && savedcallback.length() > 0){
			getPage().js_.callJSFunction(this.savedcallback, new Object[]{nailPath});
		}
		if (onCallBack != null){
			getPage().js_.callJSFunction(onCallBack, new Object[]{nailPath});
		}
	}
	
	/**
	 * Computed once and cached in forderPath_; a generated folder name of appId plus timestamp is
	 * stored in loadForder_ so later calls reuse it.
	 */
	public String getForderPath(){
		if (forderPath_ != null && forderPath_.length() > 0)
		{
			return forderPath_;
		}
		StringBuffer tmpPath = new StringBuffer();
		
		tmpPath.append(getRootForderPath());
		
		if (loadForder_ != null && loadForder_.length() > 0)
		{
			tmpPath.append('/');
			tmpPath.append(loadForder_);
		}
		else
		{
			 StringBuffer tmpForder = new StringBuffer();
	         SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	         String timeStamp = simpleDateFormat.format(Calendar.getInstance().getTime());
	         loadForder_ = tmpForder.append(getAppId()).append(timeStamp).toString();
			tmpPath.append('/');
			tmpPath.append(loadForder_);
		}
		
		forderPath_ = tmpPath.toString();
		return forderPath_;
	}
	
	public String getRootForderPath(){
		return Utils.getSysFilePath("sys:data/handwriting");
	}
	
	/**
	 * The image subfolder is deleted by clearPaintPlane; calling this may create and cache
	 * forderPath_ as a side effect.
	 */
	public String getFontImageForder()
	{
		StringBuffer tmpPath = new StringBuffer();
		tmpPath.append(getForderPath());
		tmpPath.append('/');
		tmpPath.append("image");
		return tmpPath.toString();
	}
	
	/**
	 * Deletes the full image, the thumbnail and the image folder, empties both paths and resets
	 * mode_ from showtype.
	 */
	public void clearPaintPlane(){
		FileUtils.deleteFile(nailPath);
		FileUtils.deleteFile(thumbNailPath);
		FileUtils.deleteFile(getFontImageForder());

		nailPath = "";
		thumbNailPath = "";
		if(showtype == 1){
			mode_ = InfoConstants.HANDWRITINGMODE_GRAFFITI;
		}
		else{
			mode_ = InfoConstants.HANDWRITINGMODE_HANDWRITING;
		}
		if(localCanvas != null){
			localCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		}
	}

	@Override
	public boolean getParagraphPostParams(LinkeHashMap vars) {
		AttributeSet attrSet = getAttributes();
		// This is the same attribute that sets isDisabled_: disabled controls post nothing, and
		// controls without a name post nothing either.
		if (attrSet.getAttribute_Bool(222, false))
		{
			return true;
		}
		String controlName = attrSet.getAttribute_Str(200 , "");
		String filepath = "";
		if(controlName.trim().length() > 0){
			// getValue is called with the page's file id, so submitting may rename the signature
			// file before its path is posted.
			filepath = getValue(getPage().getHandSignFileID());
			filepath = "tempfilepath:"+filepath;
			vars.put(controlName, filepath);
		}
		return true;
	}
	
	@Override
	public void setParent(View parent, Context ctx){
		super.setParent(parent, ctx);

	}
	
	
	@Override
	public void dispose()
	{
		// Releases the rectangles that paint and the pen handlers rely on, so the view must not be
		// painted or touched after this call.
		viewRc = null;
		
		delButtonRc = null;
	}
	
	// set/get 函数
		public String getPenColor() {
			// Formats the low 24 bits as #rrggbb and drops alpha; for example, 0xFF00FF00 gives
			// "#00ff00".
			return String.format("#%06x", nPenColor & 0xFFFFFF);
		}

		public void setPenColor(String penColor) {
			int result;
			// -2 marks a failed parse, which leaves the current colour unchanged.
			result = CSSUtil.parseColor(penColor, -2, false);
			if (result != -2) {
				nPenColor = result;
			}
		}
	
	@Override
	public void setCacheValue(String path)
	{
		// Sets the path without firing callbacks or redrawing; getCacheValue goes through
		// getValue, so reading it may rename the file.
		nailPath = path;
	}
	
	@Override
	public String getCacheValue()
	{
		return getValue(getPage().getHandSignFileID());
	}

}
