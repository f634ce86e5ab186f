/*
 * Implements a form control that pairs a text field with an icon button; the button starts a
 * scanning activity, and the field can open the system text editor. Attributes are read in
 * setParent, skin defaults are loaded in the constructor, and the view's own CSS is applied once,
 * lazily, on the first paint. Each paint splits the view into an icon rect, an optional clear rect
 * and a text rect, and the touch handlers hit-test against those same rects. Pen up records the
 * hit region in clickRec, and performViewClick then acts on it. Scan results (processModeEvent)
 * and editor results (handleEvent) are both trimmed, stored in value_ and mirrored into attribute
 * 201.
 */
package com.welmerex.gaea.client.html.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.KeyEvent;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EditorFinishEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.core.event.ShowSysViewEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.ProcessModeHandler;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.gaea.export.mam.StringUtils;

import decode.CaptureActivity;

public class DecodeView extends View implements ProcessModeHandler {

	public static final String tag = "DecodeView";
	/**
	 * Set when a pen down lands in the clear rect and reset in performViewClick; paint uses it to
	 * pick the pressed clear drawable.
	 */
	boolean deleteDown = false;

	/**
	 * Recomputed on every paint: true only when isshowclear is set and value_ is non-empty. When
	 * false, the clear rect gets zero size, so it can never be hit.
	 */
	boolean showDelete = false;
	boolean isshowclear = false;

	/**
	 * Region recorded by the last pen up. It is reset to NOCLICK at the start of each pen up, so a
	 * region from an earlier tap is never acted on.
	 */
	public enum ClickRec {
		DELETEIMGRECT, LEFTIMGRECT, RIGHTTEXTRECT, NOCLICK
	}
	
	ClickRec clickRec = ClickRec.NOCLICK;

	private String icon;
	private String overlay;
	private String overlayClick;
	private ImageManager.ImageInfo overlayImage;
	private ImageManager.ImageInfo overlayClickImage;
	private ImageManager.ImageInfo buttonImage;
	private boolean isNeededit = false;
	/**
	 * Passed unchanged as the "Mode" extra to the scanning activity; setMode does not validate it.
	 */
	private String mode = "0";// 扫码模式
	/**
	 * After setDim this holds only "1" or "2".
	 */
	private String dim = "2";

	private int backgroundColor;
	private int disBgColor;
	private int borderColor;
	private int buttonBackgroundColor;

	private int defaultFontSize;

	/**
	 * Clamped to at least 1 in setParent. It multiplies the font height in setSize and selects
	 * single-line or multi-line drawing and editing.
	 */
	private int line = 1; // 输入框行数

	/**
	 * Fixed square size of the button icon, which is centred inside the icon rect.
	 */
	private static final int iconSize = Utils.changeDipToPx(24);

	private boolean isHideborder;

	/**
	 * Starts at 100, which places the icon rect at the right edge of the view; any other value
	 * puts it at the left.
	 */
	private int iconAlign;

	/**
	 * Skin styles load here, before setParent reads attributes, so skin colors act as defaults
	 * that the view's CSS can override on the first paint.
	 */
	public DecodeView(Element element) {
		super(element);

		this.value_ = "";
		this.style_ |= 1;

		isBtnFoucs_ = true;
		deleteImgRect = new Rect_();
		isEditorPresent = false;
		this.viewRc = new Rect_();
		this.rightTextRect = new Rect_();
		this.leftImgRect = new Rect_();
		// Default padding is 12 horizontally and 8 vertically; a skin entry can replace each side.
		viewPadding = new EventObj.ViewPadding(12, 8, 12, 8);
		defIconWidth = Utils.changeDipToPx(40);
		addViewById(viewId, this);
		iconAlign = 100;
		loadSkinStyle();
	}

	@Override
	public void setParent(View v, Context act) {
		super.setParent(v, act);
		AttributeSet as = this.getAttributes();
		// Attribute values are copied into fields; absent string attributes fall back to the given
		// defaults.
		isshowclear = as.getAttribute_Bool(776, false);
		validate_ = as.getAttribute_Str(667, "");
		validatemsg_ = as.getAttribute_Str(668, "");

		mode = as.getAttribute_Str(268, "0");

		name_ = as.getAttribute_Str(200, "");
		id_ = as.getAttribute_Str(228, "");
		dim = as.getAttribute_Str(615, "2");
		isNeededit = as.getAttribute_Bool(558, false);

		isDisabled_ = as.getAttribute_Bool(222, false);
		isReadOnly_ = as.getAttribute_Bool(215, false);

		// The initial value is trimmed, the same as scan and editor results.
		value_ = as.getAttribute_Str(201, "").trim();
		promptStr_ = as.getAttribute_Str(198, "");
		isHideborder = as.getAttribute_Bool(194, false);
		this.ispersistnormal = as.getAttribute_Bool(767, false);
		line = as.getAttribute_Int(264, 1);
		// A zero or negative row count becomes 1; for example, 0 gives a single-line field.
		if (line < 1) {
			line = 1;
		}
		// Both setters write back into the attribute set, so an invalid dim such as "3" is stored
		// as "2".
		setMode(mode);
		setDim(dim);
	}

	/**
	 * 非常规方式获取style
	 */
	private void loadSkinStyle() {
		borderColor = ResMng.DEFAULT_BORDER_COLOR;
		backgroundColor = ResMng.DEFAULT_INPUT_BGCOLOR;
		buttonBackgroundColor = ResMng.VIEW_BUTTON_BGCOLOR;
		inputtextColor_ = ResMng.DEFAULT_FONT_COLOR;
		disBgColor = ResMng.VIEW_DISAGLED_BGCOLOR;
		promptcolor_ = ResMng.PROMPT_COLOR;
		defaultFontSize = Utils.getFontSizeByEm(1.0, isNewApp());
		HtmlPage page = getPage();
		// 取默认style
		int tagid = SkinManager.getInstance().getTagid(this);
		String className = this.getAttributes().getAttribute_Str(203, "");
		// Looks up the skin by tag id, page app id and class attribute. When it returns null, the
		// ResMng defaults stay and the three image infos remain null until initialViewCSS creates
		// them.
		SkinManager.SkinInfo style = SkinManager.getInstance().getControlSkinInfo(tagid,
				page.appid_, className);
		if (style != null) {
			viewPadding.topPadding = style.cssTable.getPaddingTop(viewPadding.topPadding);
			viewPadding.rightPadding = style.cssTable.getPaddingRight(viewPadding.rightPadding);
			viewPadding.bottomPadding = style.cssTable.getPaddingBottom(viewPadding.bottomPadding);
			viewPadding.leftPadding = style.cssTable.getPaddingLeft(viewPadding.leftPadding);

			inputtextColor_ = style.cssTable.getColor(inputtextColor_, false);
			defaultFontSize = style.cssTable.getFontSize(Utils.getFontSizeByEm(1.0, isNewApp()), isNewApp());
			borderColor = style.cssTable.getBorderColor(borderColor, false);
			backgroundColor = style.cssTable.getBackgroundColor(backgroundColor, true);
			borderRadius = style.cssTable.getBorderRadius(
					Utils.changeDipToPx(4));
			buttonBackgroundColor = style.cssTable.getButtonBackgroundColor(
					buttonBackgroundColor, true);
			iconAlign = style.cssTable.getContentIconAlign(iconAlign);
			promptcolor_ = style.cssTable.getPromptColor(promptcolor_, false);
			borderSize = style.cssTable.getBorderSize(borderSize);
			icon = style.cssTable.getIcon();
			buttonImage = new ImageManager.ImageInfo();
			// The button icon falls back to the system decode icon; the two overlays have no
			// fallback.
			Utils.checkImage(icon, buttonImage, this, ImageManager.ImageMan.SYSTEM_ICON_DECODE);

			overlay = style.cssTable.getOverlayImage();
			overlayImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlay, overlayImage, this, null);

			overlayClick = style.cssTable.getOverlayClickImage();
			overlayClickImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlayClick, overlayClickImage, this, null);
		}

	}
	
	/**
	 * 加载CSS
	 */
	private void initialViewCSS() {
		this.borderRadius = this.cssTable_.getBorderRadius(Utils.changeDipToPx(4));
		this.borderColor = this.cssTable_.getBorderColor(this.borderColor, false);
		this.backgroundColor = this.cssTable_.getBackgroundColor(this.backgroundColor, true);
		this.buttonBackgroundColor = this.cssTable_.getButtonBackgroundColor(this.buttonBackgroundColor, true);
		this.promptcolor_ = this.cssTable_.getPromptColor(this.promptcolor_, false);
		this.inputtextColor_ = this.cssTable_.getColor(this.inputtextColor_, false);
		this.borderSize = this.cssTable_.getBorderSize(this.borderSize);
		this.iconAlign = this.cssTable_.getContentIconAlign(iconAlign);
		ImageManager imagemanager_ = GaeaMain.imagemanager_;
		this.icon=this.cssTable_.getIcon();
		if(this.buttonImage==null){
			this.buttonImage = new ImageManager.ImageInfo();
		}
		Utils.checkImage(icon, this.buttonImage, this, ImageManager.ImageMan.SYSTEM_ICON_DECODE);
		// System images are resolved by systemID and custom images by URL; an image marked isNone
		// gets no drawable.
		if (buttonImage.isSystem){
			buttonImage.imageDrawable = imagemanager_.getSystemImage(buttonImage.systemID, HtmlPage.getHtmlPageUID());
		} else if(!buttonImage.isNone){
			buttonImage.imageDrawable = imagemanager_.getCustomImage(buttonImage.imageURL, HtmlPage.getHtmlPageUID());
		}
		this.overlay = this.cssTable_.getOverlayImage(); 
		// An existing overlay info is re-parsed only when the CSS gives a non-empty string;
		// otherwise the skin overlay is kept.
		if(this.overlayImage == null){
			this.overlayImage = new ImageManager.ImageInfo();
			Utils.checkImage(this.overlay, this.overlayImage, this, null);
		}else {
			if(StringUtils.isNotEmpty(this.overlay)){
				Utils.checkImage(this.overlay, this.overlayImage, this, null);
			}
		}
		//萤幕  框   下面两个属性
		if (!overlayImage.isSystem && !overlayImage.isNone){
			overlayImage.imageDrawable = imagemanager_.getCustomImage(overlayImage.imageURL, HtmlPage.getHtmlPageUID());
		}
		this.overlayClick = this.cssTable_.getOverlayClickImage();
		if(this.overlayClickImage == null){
			this.overlayClickImage = new ImageManager.ImageInfo();
			Utils.checkImage(this.overlayClick, this.overlayClickImage, this, null);
		}else {
			if(StringUtils.isNotEmpty(this.overlayClick)){
				Utils.checkImage(this.overlayClick, this.overlayClickImage, this, null);
			}
		}
		// 萤幕上的框 
		if (!overlayClickImage.isSystem && !overlayClickImage.isNone){
			overlayClickImage.imageDrawable = imagemanager_.getCustomImage(overlayClickImage.imageURL, HtmlPage.getHtmlPageUID());
		}
		

	}

	/**
	 * Any value other than "1" or "2", including null, becomes "2"; for example, "3" is stored as
	 * "2".
	 */
	public void setDim(String dim) {
		if ("1".equalsIgnoreCase(dim) || "2".equalsIgnoreCase(dim)) {
			this.dim = dim;
		} else {
			this.dim = "2"; // 一切不合法值默认为 2
		}
		this.getAttributes().setAttribute(615, this.dim);
	}

	public String getDim() {
		return this.dim;
	}

	public void setMode(String mode) {
		this.mode = mode;
		this.getAttributes().setAttribute(268, this.mode);
	}

	public String getMode() {
		return this.mode;
	}

	@Override
	public int getPreferredSpan(int axis, Context act) {
		switch (axis) {
		case Base.X_AXIS:
			return this.viewWidth_;
		case Base.Y_AXIS:
			return this.viewHeight_;
		}

		return 0;
	}

	@Override
	public void setSize(int wth, int hrz, int width, int height, Context ctx) {
		// The width passed in is not used: the view always spans the full screen width. Height is
		// font height × rows + vertical padding; for example, 20 × 2 + 8 + 8 = 56.
		defaultFontSize = cssTable_.getFontSize(defaultFontSize, isNewApp());
		
		this.inputtextFont_ = ResMng.gInstance_.getFont(this.cssTable_.getFontStyle() | this.cssTable_.getFontWeight(8), defaultFontSize);
		this.viewWidth_ = Utils.getScreenWidth();

		this.viewHeight_ = Utils.getFontHeight(this.inputtextFont_) * line
				+ this.viewPadding.topPadding + this.viewPadding.bottomPadding;
	}

	@Override
	public void paint(Graphic graphics, Rect_ rc2Repaint, Context act, EventObj.DrawViewEvent reason) {

		// viewRc is the same object later passed to onPaintBackGround, which shrinks it in place.
		// The text and hit rects are therefore derived from the inner rect inside the border.
		this.viewRc.copy(rc2Repaint);
		if(!isInitial_){
			this.initialViewCSS();
			isInitial_=true;
		}
		
		if (isshowclear && value_ != null && value_.length() > 0) {
			showDelete = true;
		} else {
			showDelete = false;
		}

		onPaintBackGround(graphics, this.viewRc);

		// While the system editor is shown it covers the field, so the stored text is not drawn
		// underneath it.
		if (!isEditorPresent) {
			onPaintText(graphics);
		}
		// draw delete pic
		if (showDelete) {
			if (deleteDown) {
				graphics.drawImageInfo(act.getResources().getDrawable(
				        R.drawable.exmobi_clear_click), graphics.getCanvas(), this.deleteImgRect, this);
			} else {
				graphics.drawImageInfo(act.getResources().getDrawable(
				        R.drawable.exmobi_clear), graphics.getCanvas(), this.deleteImgRect, this);
			}
		}

	}

	private void onPaintText(Graphic g) {
		// Insets the text rect by padding minus border. This edits the shared rect in place, which
		// is safe only because changeViewRect rebuilds it from scratch before every call. With
		// left and right padding 12 and border 1, x moves by 11 and width shrinks by 22.
		this.rightTextRect.x_ += this.viewPadding.leftPadding - borderSize;
		this.rightTextRect.y_ += this.viewPadding.topPadding - borderSize;
		this.rightTextRect.width_ -= (this.viewPadding.leftPadding
		        + this.viewPadding.rightPadding - borderSize * 2);
		this.rightTextRect.height_ -= (this.viewPadding.topPadding
		        + this.viewPadding.bottomPadding - borderSize * 2);
		int color = this.inputtextColor_;
		// Disabled or read-only text uses the disabled font color unless ispersistnormal is set.
		if (!this.ispersistnormal && (this.isDisabled_ || this.isReadOnly_)) {
			color = ResMng.FONT_DISABLED_COLOR;
		}
		if (value_ != null && value_.length() > 0) {
			if (line == 1) {
				g.drawString(value_, color, this.rightTextRect, 0, 50, this.inputtextFont_, -1);
			} else {
				g.drawMultiString(value_, color, this.rightTextRect, 0, 0, this.inputtextFont_, -1, null);
			}
		} else {
			if (promptStr_ != null && promptStr_.length() > 0) {
				int prmopColor = this.promptcolor_;
				// The prompt takes the text color only when the control is both read-only and
				// disabled.
				if (this.isReadOnly_ && this.isDisabled_) {
					prmopColor = color;
				}
				if (line == 1) {
					g.drawString(promptStr_, prmopColor, this.rightTextRect, 0,
					        50, this.inputtextFont_, -1);
				} else {
					g.drawMultiString(promptStr_, prmopColor, this.rightTextRect,
					        0, 0, this.inputtextFont_, -1, null);
				}
			}
		}
	}

	/**
	 * Draws the rounded box, shrinks rc inside the border, and lays out the regions. It then fills
	 * the icon background and draws the overlay and icon, and last fills the text background.
	 */
	private void onPaintBackGround(Graphic g, Rect_ rc) {
		int btnBcgColor = this.buttonBackgroundColor;
		int bgColor = this.backgroundColor;
		int brColor = this.borderColor;

		if (!this.ispersistnormal
				&& (this.isDisabled_ || this.isReadOnly_)) {
			bgColor = this.disBgColor;
			brColor = this.disBgColor;
		}
		g.drawFillRoundRect(rc, bgColor, brColor, this.borderRadius,
				this.borderSize, this.isHideborder, -1.0);

		// The shrink must happen before changeViewRect so that every region lies inside the
		// border.
		rc.zoom(-Utils.zoomBorderSize(this.borderSize) - 1);
		changeViewRect(rc);
		// The icon background uses DIRECTION_RIGHT when the icon sits at the right (100) and
		// DIRECTION_LEFT otherwise; the text background below gets the opposite direction.
		if(iconAlign!=100){
			fillDrection = Graphic.DIRECTION_LEFT;
		}else{
			fillDrection = Graphic.DIRECTION_RIGHT;
		}
		if (this.isDisabled_ || this.isReadOnly_) {
			// draw image background
			g.drawHalfRoundRect(this.leftImgRect, this.borderRadius, 0, bgColor,
					fillDrection, Paint.Style.FILL);
		} else {
			// draw image background
			g.drawHalfRoundRect(this.leftImgRect, this.borderRadius, 0,
					btnBcgColor,fillDrection, Paint.Style.FILL);
		}

		// draw image
		if (pendownEffect()) {
			if (null != overlayClickImage.imageDrawable) {
				g.drawImageInfo(overlayClickImage.imageDrawable, g.getCanvas(),
						leftImgRect, this);
			}
		} else {
			if (null != overlayImage.imageDrawable) {
				g.drawImageInfo(overlayImage.imageDrawable, g.getCanvas(), leftImgRect, this);
			}
		}
		if( null != this.buttonImage.imageDrawable ){
			// draw image
			Rect_ imgrect = new Rect_(leftImgRect);
			// Centres the fixed-size icon in the icon rect.
			imgrect = Utils.getCenterImageRect(this.leftImgRect, iconSize, iconSize );
			g.drawImageInfo(
					this.buttonImage.imageDrawable, 
					g.getCanvas(),
					imgrect,this);
		}
		// draw edit background
		
		if(iconAlign!=100){
			// With the icon on the left, the text area starts right after the icon rect and gives
			// up one border width.
			fillDrection = Graphic.DIRECTION_RIGHT;
			rightTextRect.x_=leftImgRect.x_+leftImgRect.width_;
			rightTextRect.width_-=borderSize;
		}else{
			fillDrection = Graphic.DIRECTION_LEFT;
		}
		
		g.drawHalfRoundRect(rightTextRect, this.borderRadius, 0, bgColor,
		        fillDrection, Paint.Style.FILL);
	}

	
	private int defIconWidth;
	private Rect_ deleteImgRect;
	private Rect_ leftImgRect;
	private Rect_ rightTextRect; // 显示文字的区域
	public boolean isBtnFoucs_;
	private boolean isEditorPresent;
	private int fillDrection;

	/**
	 * Derives the icon, clear and text rects from the inner rect. Example with the icon at the
	 * right: x 0, width 300, icon 40, clear button 20 with padding 10 gives the icon at x 260 and
	 * the clear button at x 230. The text width is then 300 − 40 − 20 − 10 = 230.
	 */
	private void changeViewRect(Rect_ rc) {
		this.leftImgRect.copy(rc);
		this.deleteImgRect.copy(rc);
		if (this.iconAlign == 100) {
			this.leftImgRect.x_ += rc.width_ - defIconWidth;
			this.deleteImgRect.x_ += rc.width_ - this.deleteBtnPadding
					- this.deleteBtnWidth - defIconWidth;
		} else {
			this.deleteImgRect.x_ += rc.width_ - this.deleteBtnPadding
					- this.deleteBtnWidth;
		}
		// A zero-size clear rect makes contains fail, so a hidden button cannot be hit.
		if (showDelete) {
			this.deleteImgRect.width_ = this.deleteBtnWidth;
			this.deleteImgRect.height_ = this.deleteBtnWidth;
			this.deleteImgRect.y_ = rc.y_
					+ (rc.height_ - this.deleteBtnWidth) / 2;
		} else {
			this.deleteImgRect.width_ = 0;
			this.deleteImgRect.height_ = 0;
		}
		this.leftImgRect.width_ = defIconWidth;
		this.rightTextRect.copy(this.viewRc);
		if (iconAlign == 0 && showDelete) {
			this.rightTextRect.x_ = this.deleteBtnWidth + this.deleteBtnPadding;
		}
		this.rightTextRect.width_ = this.viewRc.width_ - this.leftImgRect.width_
				- this.deleteImgRect.width_;
		if (showDelete) {
			this.rightTextRect.width_ -= this.deleteBtnPadding;
		}
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		if (this.isDisabled_ || this.isReadOnly_) {
			return false;
		}

		int x = this.viewRc.x_ + event.x_;
		int y = this.viewRc.y_ + event.y_;
		event.viewClick.downClickView = this;
		if (this.deleteImgRect.contains(x, y)) {
			this.deleteDown = true;
			penDown_ = true;
			invalidate();
			return true;
		}
		if (this.leftImgRect.contains(x, y)) {
			penDown_ = true;
			isBtnFoucs_ = true;
			handlePendown();
			invalidate();
		} else if (this.rightTextRect.contains(x, y)) {
			isBtnFoucs_ = false;
			playSoundEffect();
			invalidate();
		}
		this.setFocus(true);
		return true;

	}

	@Override
	public boolean setFocus(boolean focus) {
		super.setFocus(focus);
		if (focus == false) {
			GaeaMain.getInstance().hideSysView(this.getPage());
			isEditorPresent = false;
		}
		return true;
	}

	@Override
	public boolean performViewClick() {
		penDown_ = false;
		deleteDown = false;
		handlePenup();
		
		// 判断点击了哪个区域
		if (clickRec == ClickRec.DELETEIMGRECT) {
			this.setValue("");
		} else if (clickRec == ClickRec.LEFTIMGRECT) {// 选择区
			this.startDecode(mode);// 启动扫码Activity
		} else if (clickRec == ClickRec.RIGHTTEXTRECT) {// 输入区
			this.showEditor();
		}
		
		return false;
	}
	
	@Override
	public boolean  handlePenUpEvent(PenUpEvent event){
		clickRec = ClickRec.NOCLICK;
		if (this.bodyPenMove() || isOutOfControl(event.x_, event.y_)) {
			return true;
		}
		
		if (this.isDisabled_ || this.isReadOnly_) {
			return true;
		}

		handlePenup();
		int x = this.viewRc.x_ + event.x_;
		int y = this.viewRc.y_ + event.y_;
		event.viewClick.upClickView = this;
		if (this.showDelete
				&& this.deleteImgRect.containsZoom(x, y, this.deleteBtnPadding * 2, this.viewRc.height_)) {
			clickRec = ClickRec.DELETEIMGRECT;
			return true;
		}
		if (this.leftImgRect.contains(x, y)) {
			clickRec = ClickRec.LEFTIMGRECT;
			return true;
		}
		if (this.isNeededit) {
			if (this.rightTextRect.contains(x, y)) {
				clickRec = ClickRec.RIGHTTEXTRECT;
			}
		}
		return true;
	}

	

	/**
	 * The view id is sent both as the request code and as the "ScannerctrlId" extra so the result
	 * can be routed back to this control. Any exception, such as a context that is not an
	 * Activity, leaves the control unchanged.
	 */
	public void startDecode(String mode) {// 启动扫码模块
		if (this.isDisabled_ || this.isReadOnly_) {
			return;
		}
		try {

			Intent intent1 = new Intent(GaeaMain.context_,CaptureActivity.class);
			intent1.putExtra("ScannerctrlId", this.viewId);
			intent1.putExtra("Mode", mode);

			((Activity) GaeaMain.getContext()).startActivityForResult(intent1,
					this.viewId);
		} catch (Exception e) {

		}

	}

	/**
	 * The editor rect is built from the text rect, made taller by getScreenWidthNum(1) and moved
	 * up by getScreenWidthNum(3). The row count is passed only for multi-line fields.
	 */
	public void showEditor() { // 用户点击输入框 弹出键盘
		if (this.isDisabled_ || this.isReadOnly_) {
			return;
		}

		int width = this.rightTextRect.width_;
		int height = this.rightTextRect.height_
				+ Utils.getScreenWidthNum(1);
		int x = this.rightTextRect.x_;
		int y = this.rightTextRect.y_ - Utils.getScreenWidthNum(3);
		Rect_ editorRc = new Rect_(x, y, width, height);

		ShowSysViewEvent ssEvent = new ShowSysViewEvent();
		ssEvent.paramValue_ = this.value_;
		ssEvent.rect_.copy(editorRc);
		if (line == 1) {
			ssEvent.singleLine_ = true;
		} else {
			ssEvent.singleLine_ = false;
			ssEvent.rows_ = this.line;
		}
		ssEvent.isPwd_ = false;
		ssEvent.inputType_ = 1;
		ssEvent.textColor_ = this.inputtextColor_;
		ssEvent.font_ = this.inputtextFont_;

		GaeaMain.getInstance().showSysView(this, ssEvent, getPage());
		// Suppresses text painting until the editor finishes or focus is lost.
		isEditorPresent = true;
		invalidate();
	}

	@Override
	public boolean getParagraphPostParams(LinkeHashMap parameters) {
		AttributeSet as = this.getAttributes();
		boolean disabled = as.getAttribute_Bool(222, false);
		if (disabled) {
			return true;
		}

		String name = as.getAttribute_Str(200, "");
		if (this.isValidate()) {
			this.showValidateMsg();
			if (!isDisabled_ && !isReadOnly_) {
				// A control that is not visible is scrolled into view through a ScrollPageEvent
				// posted to the window manager.
				if (!isVisible_) {
					HtmlPage page = this.getPage();
					ScrollPageEvent sEvent = new ScrollPageEvent();
					sEvent.type_ = 0;
					sEvent.view = this;
					sEvent.pPage_ = page;
					EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER,
					        sEvent, GaeaMain.getContext());
				}
				this.setFocus(true);
			}
			return false;
		}
		if (name.length() > 0) {
			parameters.put(name, this.value_);
		}
		return true;
	}

	@Override
	public void setDefaultValue() {
		if (this.defaultvalue_ == null) {
			this.defaultvalue_ = "";
		}
		this.value_ = this.defaultvalue_;
		this.getAttributes().setAttribute(201, value_);
		this.invalidate();
	}

	@Override
	public boolean handleKeyUpEvent(KeyUpEvent event, Context act) {
		if (event.keyCode_ == KeyEvent.KEYCODE_DPAD_LEFT
				|| event.keyCode_ == KeyEvent.KEYCODE_DPAD_RIGHT
				|| event.keyCode_ == KeyEvent.KEYCODE_DPAD_UP
				|| event.keyCode_ == KeyEvent.KEYCODE_DPAD_DOWN) {
			if (event.keyCode_ == KeyEvent.KEYCODE_DPAD_RIGHT
					&& isBtnFoucs_ == false) {
				isBtnFoucs_ = true;
				return true;
			} else if (event.keyCode_ == KeyEvent.KEYCODE_DPAD_LEFT
			        && isBtnFoucs_ == true) {
				isBtnFoucs_ = false;
				return true;
			}
			this.focusNextCtrl(event.keyCode_, act);
			return true;
		} else if (event.keyCode_ == KeyEvent.KEYCODE_DPAD_CENTER) {

			if (isBtnFoucs_) {
				this.startDecode(this.mode);// 启动扫码Activity
			} else {
				this.showEditor();
			}
		}
		return false;
	}

	public String getValue() {
		return value_;
	}

	@Override
	public boolean handleEvent(EventObj event) {
		if (!this.isNeededit) { // 不支持输入
			return false;
		}
		if ((event.getEventType() == EventObj.MEVENT_EDITOR_FINISH)) { // 键盘输入完成
			EditorFinishEvent efEvent = (EditorFinishEvent) event;
			this.value_ = efEvent.pValue_.trim();
			this.getAttributes().setAttribute(201, value_);
			isEditorPresent = false;
			invalidate();
		}
		return false;
	}

	@Override
	public boolean getReadOnly() {
		return isReadOnly_;
	}

	public void setReadOnly(boolean isreadonly) {
		isReadOnly_ = isreadonly;
		this.getAttributes().setAttribute(215, this.isReadOnly_);
	}

	public String getType() {
		return "decode";
	}

	public void setValue(String value) { // 设置条码数据
		this.value_ = value == null ? "" : value;
		this.getAttributes().setAttribute(201, this.value_);
		this.invalidate();

	}

	public boolean isNeededit() {
		return isNeededit;
	}

	public void setNeededit(boolean neededit) {

		this.isNeededit = neededit;
		this.getAttributes().setAttribute(558, this.isNeededit);
	}

	public boolean isHideborder() {
		return this.isHideborder;
	}

	/**
	 * Clearing isInitial_ makes the next paint run initialViewCSS again. The flag is stored as 1
	 * or 0.
	 */
	public void setHideborder(boolean hideborder) {

		isInitial_=false;
		this.isHideborder = hideborder;
		this.getAttributes().setAttribute(194, isHideborder ? 1 : 0);
	}

	@Override
	public int getViewType() {
		return 102;
	}

	@Override
	public void processModeEvent(String result, Object pValue, int vId) {
		this.value_ = result.trim();
		this.getAttributes().setAttribute(201, value_);
		isEditorPresent = false;
	}

	@Override
	public void setCacheValue(String value) {
		// Goes through setValue, so a null cached value becomes "".
		setValue(value);
	}

	@Override
	public String getCacheValue() {
		return getValue();
	}

	@Override
	public void clearStatus() {
		super.clearStatus();
	}

	@Override
	public void dispose() {
		super.dispose();
		if (overlayClickImage != null) {
			overlayClickImage.dispose();
			overlayClickImage = null;
		}
		if (overlayImage != null) {
			overlayImage.dispose();
			overlayImage = null;
		}
		if (buttonImage != null) {
			buttonImage.dispose();
			buttonImage = null;
		}
		rightTextRect = null;
		leftImgRect = null;
		viewRc = null;
	}

	@Override
	public String getCtrlName() {
		return "decode";
	}

}
