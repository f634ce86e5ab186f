/*
 * Renders an HTML-page date input as a bordered box holding the date text, an optional picker
 * button and an optional clear icon, and opens a date dialog when tapped. The constructor loads
 * skin colours, padding and images, then reads the element attributes: it reduces the format to
 * one of four patterns and replaces an invalid starting value with today's date. On the first
 * paint the view's own CSS is applied over the skin values. Each paint then lays out the button,
 * clear and text rectangles in onPaintBackGround before onPaintText draws, so that order must
 * hold. Pen up records a click kind that performViewClick acts on, either clearing the value or
 * opening the dialog, whose listener writes the picked date back and fires the onChange link.
 */
package com.welmerex.gaea.client.html.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Paint;
import android.widget.DatePicker;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.MyDateDialog;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.gaea.export.mam.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class DateView extends View {

	public final static String tag = "DateView";

	private String type;

	private String alt;
	public String onChange;

	private DatePickerDialog dateDialog = null;
	/**
	 * Set by validateFormat and overwritten by parseDate from the previous value; updateDisplay
	 * joins the year, month and day with it, and setSize uses it in the placeholder it measures.
	 */
	private char separator = '-'; // "-" or "/"
	/**
	 * mMonth holds months 1 to 12, unlike DatePicker's 0-based month, so execAction subtracts one
	 * before opening the dialog and the listener adds one back.
	 */
	private int mYear = 0;
	private int mMonth = 0;
	private int mDay = 0;
	/**
	 * Snapshot of dateValue taken when the dialog opens; updateDisplay compares against it so that
	 * picking the same date writes nothing and fires no onChange.
	 */
	private String preValue = "";
	private String format;
	/**
	 * True from a pen down on the clear icon until the next pen up; paint uses it to choose the
	 * pressed clear drawable.
	 */
	boolean deleteDown = false;
	/**
	 * Recomputed on every paint from isshowclear and a non-empty value, before layout reads it to
	 * size the clear rectangle.
	 */
	boolean showDelete = false;
	boolean isshowclear = false;
	private Font myFont;
	private int defaultFontSize;
	private int borderColor;
	private int backgroundColor; // view的背景色（线以内）
	private int buttonBackgroundColor;
	private int disBgColor;
	private int cssBackGroundColor;
	private ImageManager.ImageInfo overlayImage;
	private ImageManager.ImageInfo overlayClickImage;

	/**
	 * Converts the dialog's 0-based month, then rebuilds the text through updateDisplay before
	 * invalidate, so the repaint already shows the new date.
	 */
	private final DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth)
		{
			mYear = year;
			mMonth = monthOfYear + 1;
			mDay = dayOfMonth;
			updateDisplay();
			invalidate();
			dateDialog = null;
		}

	};

	public enum ClickRec {
		DELETE, ONCLICK, NOCLICK
	}

	/**
	 * Written by handlePenUpEvent and read by performViewClick, which runs after it.
	 */
	ClickRec clickRec = ClickRec.NOCLICK;
	private Rect_ deleteImgRect = new Rect_();
	/**
	 * An empty string means no date; onPaintText then shows promptStr_ instead.
	 */
	private String dateValue = "";

	public String target = "_blank";
	private boolean isHideborder = false;
	private boolean isHidebutton = false;
	private boolean isYearMonth = false;
	private String backgroundImage = "";
	private String icon = "";
	private String overlay = "";
	private String overlayClick = "";

	private ImageManager.ImageInfo defBackgroundImage;
	private ImageManager.ImageInfo buttonImage = null;
	public com.welmerex.gaea.client.core.event.Module clickModule_ = null;

	private Rect_ rightTextRect = new Rect_();
	private Rect_ leftImgRect = new Rect_();
	private Size iconSize = new Size(Utils.changeDipToPx(24), Utils.changeDipToPx(24));
	private int borderRadius = Utils.changeDipToPx(4);
	private int horizontalDis = Utils.changeDipToPx(8);
	private int defIconWidth = Utils.changeDipToPx(40);
	/**
	 * When 100, changeViewRect puts the button at the right edge; any other value leaves it at the
	 * left edge.
	 */
	private int iconAlign = 100;
	private int fillDrection = Graphic.DIRECTION_LEFT;

	/**
	 * loadSkinStyle runs before setPropertiesFromAttributes, so attribute flags such as a hidden
	 * border or hidden button override the skin's border size and the default button width.
	 */
	public DateView(Element e) {
		super(e);
		size = new Size(-1, -1);
		viewRc = new Rect_();
		this.style_ |= 1;
		isHideborder = false;
		isHidebutton = false;
		isYearMonth = false;
		backgroundImage = "";
		icon = "";
		overlay = "";
		overlayClick = "";
		buttonImage = null;
		clickModule_ = null;
		rightTextRect = new Rect_();
		leftImgRect = new Rect_();
		iconSize = new Size(Utils.changeDipToPx(24), Utils.changeDipToPx(24));
		borderRadius = Utils.changeDipToPx(4);
		horizontalDis = Utils.changeDipToPx(8);
		defIconWidth = Utils.changeDipToPx(40);
		// loadSkinStyle passes these values as fallbacks to the skin padding getters, so they must
		// be assigned before that call.
		viewPadding = new EventObj.ViewPadding(12, 8, 12, 8);
		iconAlign = 100;
		fillDrection = Graphic.DIRECTION_LEFT;
		loadSkinStyle();
		setPropertiesFromAttributes();
	}

	private void setPropertiesFromAttributes() {
		AttributeSet attr = getAttributes();

		isshowclear = attr.getAttribute_Bool(776, false);
		validate_ = attr.getAttribute_Str(667, "");
		validatemsg_ = attr.getAttribute_Str(668,
			"");

		dateValue = attr.getAttribute_Str(201, "").trim();
		promptStr_ = attr.getAttribute_Str(198, "").trim();
		id_ = attr.getAttribute_Str(228, "");
		type = attr.getAttribute_Str(204, "dateview");
		name_ = attr.getAttribute_Str(200, "");
		target = attr.getAttribute_Str(234, "_blank");
		onChange = attr.getAttribute_Str(220, "").trim();
		isDisabled_ = attr.getAttribute_Bool(222, false);
		isReadOnly_ = attr.getAttribute_Bool(215, false);
		format = attr.getAttribute_Str(649, "");
		// Also sets separator and isYearMonth. For example "YYYY/MM" matches case-insensitively
		// and gives "yyyy/MM", '/' and true; an empty or unknown format gives "yyyy-MM-dd" and
		// '-'.
		format = validateFormat(format);
		ispersistnormal = attr.getAttribute_Bool(767, false);
		// A non-empty value that fails validation becomes today's date in the format and is
		// written back to the same attribute; an empty value stays empty. For example "2013/02/29"
		// under yyyy/MM/dd fails the strict parse.
		if(dateValue.length() > 0 && !validate(dateValue, format)) {
			dateValue = initDate(format);
			attr.setAttribute(201, dateValue);
		}
		// Captured after that correction; setDefaultValue restores exactly this string.
		defaultvalue_ = dateValue;
		isHideborder = attr.getAttribute_Bool(194,
			false);
		isHidebutton = attr.getAttribute_Bool(636,
			false);
		// A zero button width makes both changeViewRect and setSize reserve no space for the
		// button.
		if(isHidebutton){
			defIconWidth = 0;
		}
		if(isHideborder){
			borderSize = 0;
		}
	}

	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
	}

	/**
	 * Starts from the ResMng defaults, then overrides them from the skin entry found by tag id,
	 * page app id and the element's class attribute. When no entry is found, the image infos stay
	 * null and initialViewCSS creates them on first paint.
	 */
	private void loadSkinStyle() {
		borderColor = ResMng.DEFAULT_BORDER_COLOR;
		backgroundColor = ResMng.DEFAULT_INPUT_BGCOLOR;
		buttonBackgroundColor = ResMng.VIEW_BUTTON_BGCOLOR;
		inputtextColor_ = ResMng.DEFAULT_FONT_COLOR;
		disBgColor = ResMng.VIEW_DISAGLED_BGCOLOR;

		HtmlPage page = getPage();
		int tagId = SkinManager.getInstance().getTagid(this);
		AttributeSet attr = getAttributes();
		String className = attr.getAttribute_Str(203, "");
		SkinManager.SkinInfo skinInfo = SkinManager.getInstance().getControlSkinInfo(tagId,
			page.appid_, className);
		if(skinInfo != null) {
			// -------padding
			viewPadding.topPadding = skinInfo.cssTable.getPaddingTop(viewPadding.topPadding);
			viewPadding.rightPadding = skinInfo.cssTable.getPaddingRight(viewPadding.rightPadding);
			viewPadding.bottomPadding = skinInfo.cssTable.getPaddingBottom(viewPadding.bottomPadding);
			viewPadding.leftPadding = skinInfo.cssTable.getPaddingLeft(viewPadding.leftPadding);
			// ---------
			inputtextColor_ = skinInfo.cssTable.getColor(inputtextColor_,false);
			promptcolor_= skinInfo.cssTable.getPromptColor(ResMng.PROMPT_COLOR,false);
			borderColor = skinInfo.cssTable.getBorderColor(borderColor, false);

			backgroundColor = skinInfo.cssTable.getBackgroundColor(backgroundColor, true);
			buttonBackgroundColor = skinInfo.cssTable.getButtonBackgroundColor(buttonBackgroundColor, true);
			borderRadius = skinInfo.cssTable.getBorderRadius(Utils.changeDipToPx(4));
			iconAlign = skinInfo.cssTable.getContentIconAlign(iconAlign);
			borderSize = skinInfo.cssTable.getBorderSize(borderSize);
			// The skin size falls back to 1em; setSize applies the view's own CSS on top of this
			// later.
			defaultFontSize = skinInfo.cssTable.getFontSize(Utils.getFontSizeByEm(1.0, isNewApp()), isNewApp());
			backgroundImage = skinInfo.cssTable.getBackgroundImage("");
			defBackgroundImage = new ImageManager.ImageInfo();
			Utils.checkImage(backgroundImage, defBackgroundImage, this, null);
			icon = skinInfo.cssTable.getIcon();
			buttonImage = new ImageManager.ImageInfo();
			// Unlike the background and overlay images, the button image is checked with the
			// system date icon id, and initialViewCSS then loads it either as a system or as a
			// custom image.
			Utils.checkImage(icon, buttonImage, this, ImageManager.ImageMan.SYSTEM_ICON_DATE);
			overlay = skinInfo.cssTable.getOverlayImage();
			overlayImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlay, overlayImage, this, null);
			overlayClick = skinInfo.cssTable.getOverlayClickImage();
			overlayClickImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlayClick, overlayClickImage, this, null);
		}
	}

	/**
	 * Runs lazily on the first paint, and again after setDisabled clears isInitial_. Each CSS
	 * getter receives the current skin-derived value as its fallback, so properties the view CSS
	 * leaves unset keep their skin values. This pass also resolves the image infos into drawables.
	 */
	private void initialViewCSS() {
		inputtextColor_ = cssTable_.getColor(inputtextColor_, false);
		borderColor = cssTable_.getBorderColor(borderColor, false);
		backgroundColor = cssTable_.getBackgroundColor(backgroundColor, true);
		buttonBackgroundColor = cssTable_.getButtonBackgroundColor(buttonBackgroundColor, true);
		borderRadius = cssTable_.getBorderRadius(borderRadius);
		promptcolor_ = cssTable_.getPromptColor(promptcolor_, false);
		iconAlign = cssTable_.getContentIconAlign(iconAlign);
		borderSize = cssTable_.getBorderSize(borderSize);
		ImageManager imageMng = GaeaMain.imagemanager_;
		backgroundImage = cssTable_.getBackgroundImage("");
		if(defBackgroundImage == null){
			defBackgroundImage = new ImageManager.ImageInfo();
		}
		Utils.checkImage(backgroundImage, defBackgroundImage, this, null);
		if(defBackgroundImage.imageURL != null && defBackgroundImage.imageURL.length() > 0){
			defBackgroundImage.imageDrawable = imageMng.getCustomImage(defBackgroundImage.imageURL, HtmlPage.getHtmlPageUID());
		}
		icon = cssTable_.getIcon();
		if(buttonImage == null){
			buttonImage = new ImageManager.ImageInfo();
		}
		Utils.checkImage(icon, buttonImage, this, ImageManager.ImageMan.SYSTEM_ICON_DATE);
		if(buttonImage.isSystem) {
			buttonImage.imageDrawable = imageMng.getSystemImage(
				buttonImage.systemID, HtmlPage.getHtmlPageUID());
		} else if(!buttonImage.isNone){
			buttonImage.imageDrawable = imageMng.getCustomImage(
				buttonImage.imageURL, HtmlPage.getHtmlPageUID());
		}
		//overlay
		overlay = cssTable_.getOverlayImage();
		// An existing overlay info is re-checked only when the CSS names an overlay, so a skin
		// overlay survives view CSS that has none; the same rule applies to the pressed overlay
		// below.
		if(overlayImage == null) {
			overlayImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlay, overlayImage, this, null);
		} else if(StringUtils.isNotEmpty(overlay)) {
			Utils.checkImage(overlay, overlayImage, this, null);
		}
		if(!overlayImage.isSystem && !overlayImage.isNone) {
			overlayImage.imageDrawable = imageMng.getCustomImage(
				overlayImage.imageURL, HtmlPage.getHtmlPageUID());
		}
		//overlayClick
		overlayClick = cssTable_.getOverlayClickImage();
		if(overlayClickImage == null) {
			overlayClickImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlayClick, overlayClickImage, this, null);
		} else if(StringUtils.isNotEmpty(overlayClick)) {
			Utils.checkImage(overlayClick, overlayClickImage, this, null);
		}
		if(!overlayClickImage.isSystem && !overlayClickImage.isNone) {
			overlayClickImage.imageDrawable = imageMng.getCustomImage(
				overlayClickImage.imageURL, HtmlPage.getHtmlPageUID());
		}
	}

	/**
	 * Empty string when no date is set; setValue, updateDisplay and setDefaultValue keep this and
	 * the value attribute equal.
	 */
	public String getValue() {
		return dateValue;
	}

	/**
	 * Only the four supported patterns are used and anything else falls back to yyyy-MM-dd. The
	 * current time is formatted in the Asia/Shanghai zone, so near midnight the result can differ
	 * from the device's local date.
	 */
	public String initDate(String format) {
		String f = format;
		if(!"yyyy-MM-dd".equals(f)
			&& !"yyyy/MM/dd".equals(f)
			&& !"yyyy-MM".equals(f)
			&& !"yyyy/MM".equals(f))
		{
			f = "yyyy-MM-dd";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(f,Locale.CHINA);
		sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return sdf.format(new Date());
	}

	/**
	 * Writes the attribute too, so lookups through the element see the new id; the repaint happens
	 * only while visible.
	 */
	public void setID(String id) {
		this.id_ = id;
		getAttributes().setAttribute(228, id_);
		if(isVisible_) {
			invalidate();
		}
	}

	/**
	 * viewRc receives the control rectangle each paint and is the origin the pen handlers add
	 * event coordinates to.
	 */
	@Override
	public void paint(Graphic g, Rect_ control, Context parentObj,
		EventObj.DrawViewEvent eventObj)
	{
		viewRc.copy(control);
		if(!isInitial_){
			initialViewCSS();
			isInitial_ = true;
		}
		// Must be decided before onPaintBackGround, because changeViewRect gives the clear
		// rectangle zero size when showDelete is false.
		if(isshowclear && dateValue != null && dateValue.length() > 0) {
			showDelete = true;
		} else {
			showDelete = false;
		}
		onPaintBackGround(g,viewRc);
		onPaintText(g);
		// Drawn last so the clear icon sits above the text, in the deleteImgRect laid out during
		// this same paint.
		if(showDelete){
			if(deleteDown){
				g.drawImageInfo(parentObj.getResources().getDrawable(
					R.drawable.exmobi_clear_click), g.getCanvas(),
					deleteImgRect, this);
			}else{
				g.drawImageInfo(parentObj.getResources().getDrawable(
					R.drawable.exmobi_clear), g.getCanvas(), deleteImgRect,
					this);
			}
		}
	}

	/**
	 * rightTextRect comes from changeViewRect in this paint and is shrunk here by the padding,
	 * corrected for the border. With left and right padding 12 and border 1, x moves by 11 and
	 * width shrinks by 22.
	 */
	private void onPaintText(Graphic g){
		// ----paddings
		rightTextRect.x_ += viewPadding.leftPadding - borderSize;
		rightTextRect.y_ += viewPadding.topPadding - borderSize;

		rightTextRect.width_ -= viewPadding.leftPadding + viewPadding.rightPadding - borderSize * 2;
		rightTextRect.height_ -= viewPadding.topPadding + viewPadding.bottomPadding - borderSize * 2;
		// ---------
		String text = "";
		// The value is drawn in the input colour; when it is blank, the prompt is drawn in the
		// prompt colour instead; nothing is drawn if both are blank.
		int colorToDraw = ResMng.DEFAULT_FONT_COLOR;
		if(dateValue != null && dateValue.trim().length() > 0) {
			text = dateValue;
			colorToDraw = inputtextColor_;
		} else {
			if(promptStr_ != null && promptStr_.trim().length() > 0) {
				text = promptStr_;
				colorToDraw = promptcolor_;
			} else {
				text = "";
			}
		}
		// ispersistnormal keeps the normal colour even when disabled or read-only.
		if(!ispersistnormal && (isDisabled_ || isReadOnly_)) {
			colorToDraw = ResMng.FONT_DISABLED_COLOR;
		}
		if(text.length() > 0) {
			g.drawString(text,colorToDraw,rightTextRect,0,50,myFont,-1);
		}
	}

	/**
	 * Lays out the button rectangle (leftImgRect), the clear rectangle and the text rectangle
	 * inside the border. With width 200, button 40 and iconAlign 100, the button starts 160 from
	 * the left, and the clear icon ends at 200 minus 40 minus deleteBtnPadding. The text width is
	 * viewRc's width minus the button and clear widths, minus the clear padding when the icon
	 * shows.
	 */
	private void changeViewRect(Rect_ control) {
		leftImgRect.copy(control);
		deleteImgRect.copy(control);
		if(iconAlign == 100){
			leftImgRect.x_ += control.width_-defIconWidth;
			deleteImgRect.x_ += control.width_ - deleteBtnPadding - deleteBtnWidth -defIconWidth;
		}
		else{
			deleteImgRect.x_ += control.width_ - deleteBtnPadding - deleteBtnWidth;
		}
		if(showDelete){
			deleteImgRect.width_ = deleteBtnWidth;
			deleteImgRect.height_ = deleteBtnWidth;
			deleteImgRect.y_ = control.y_ + (control.height_ - deleteBtnWidth)/2;
		} else {
			deleteImgRect.width_ = 0;
			deleteImgRect.height_ = 0;
		}
		if(!isHidebutton){
			leftImgRect.width_ = defIconWidth;
		} else {
			leftImgRect.width_ = 0;
		}
		rightTextRect.copy(viewRc);

		if(iconAlign == 0 && showDelete){
			// For iconAlign values other than 100, onPaintBackGround later overwrites this x with
			// the button's right edge.
			rightTextRect.x_ = deleteBtnWidth + deleteBtnPadding;
		}
		rightTextRect.width_ = viewRc.width_ - leftImgRect.width_ - deleteImgRect.width_;
		if(showDelete){
			rightTextRect.width_ -= deleteBtnPadding;
		}
	}

	/**
	 * Fills the outer rounded box in disabled colours unless ispersistnormal is set, then lays out
	 * the inner parts and paints the button area, its overlay and icon, and the text area fill.
	 */
	private void onPaintBackGround(Graphic g, Rect_ control) {
		int rectColor = backgroundColor;
		int strokeColor = borderColor;
		if (!ispersistnormal && (isDisabled_ || isReadOnly_)) {
			rectColor = disBgColor;
			strokeColor = ResMng.DEFAULT_BORDER_COLOR;
		} else if (cssBackGroundColor != 0) {
			rectColor = backgroundColor;
		}

		g.drawFillRoundRect(control, rectColor, strokeColor, borderRadius,
			borderSize, isHideborder, -1);

		// Layout is computed from control after this zoom by the negative border size minus one,
		// not from the outer box just drawn.
		control.zoom(-Utils.zoomBorderSize(borderSize) - 1);

		changeViewRect(control);

		// The button's half-rounded fill is rounded toward the side where it sits: right for
		// iconAlign 100, left otherwise; the text area then uses the opposite side.
		if(iconAlign != 100) {
			fillDrection = Graphic.DIRECTION_LEFT;
		} else {
			fillDrection = Graphic.DIRECTION_RIGHT;
		}
		// The disabled and read-only button fill ignores ispersistnormal, unlike the box and text
		// colours.
		if(isDisabled_ || isReadOnly_){
			g.drawHalfRoundRect(leftImgRect, borderRadius,0 , backgroundColor, fillDrection, Paint.Style.FILL);
		}else{
			g.drawHalfRoundRect(leftImgRect, borderRadius,0 , buttonBackgroundColor, fillDrection, Paint.Style.FILL);
		}
		if(!isHidebutton) {
			// The pressed overlay shows while penDown_ is set. The icon is centred in the button
			// at iconSize (24dp square), not stretched to the button.
			if(penDown_) {
				if(overlayClickImage.imageDrawable != null) {
					g.drawImageInfo(overlayClickImage.imageDrawable,
						g.getCanvas(), leftImgRect, this);
				}
			} else {
				if(overlayImage.imageDrawable != null) {
					g.drawImageInfo(overlayImage.imageDrawable,
						g.getCanvas(), leftImgRect, this);
				}
			}
			if(buttonImage.imageDrawable != null) {
				Rect_ iconRect = new Rect_(leftImgRect);
				Rect_ imageRect = Utils.getCenterImageRect(leftImgRect,
					iconSize.width_, iconSize.height_);
				g.drawImageInfo(buttonImage.imageDrawable, g.getCanvas(),
					imageRect, this);
			}
		}

		// With the button on the left, the text area starts at its right edge and gives up one
		// border width.
		if(iconAlign != 100) {
			fillDrection = Graphic.DIRECTION_RIGHT;
			rightTextRect.x_ = leftImgRect.x_ + leftImgRect.width_;
			rightTextRect.width_ -= borderSize;
		} else {
			fillDrection = Graphic.DIRECTION_LEFT;
		}
		g.drawHalfRoundRect(rightTextRect, borderRadius, 0, backgroundColor, fillDrection, Paint.Style.FILL);
		// The background image is drawn over the text-area fill and under the text that
		// onPaintText draws next.
		if(defBackgroundImage.imageDrawable != null) {
			g.drawImageInfo(defBackgroundImage.imageDrawable,
				g.getCanvas(), rightTextRect, this);

		}

	}

	// 必填项校验
	@Override
	public boolean getParagraphPostParams(LinkeHashMap attrSet) {
		// Returns true without posting when the attribute isDisabled_ is read from and setDisabled
		// writes is set. When isValidate() reports true, it shows the message, focuses an editable
		// view and returns false to stop the submit. Otherwise it posts the trimmed value
		// attribute under the element name, skipping a blank name.
		AttributeSet attr = getAttributes();
		if(attr.getAttribute_Bool(222,false)){

			return true;
		} else {
			String inputName = attr.getAttribute_Str(200, "");
			String value = attr.getAttribute_Str(201, "");
			if(isValidate()) {
				showValidateMsg();
				if(!isDisabled_ && !isReadOnly_) {
					// A hidden view is scrolled into sight through a posted ScrollPageEvent before
					// it takes focus.
					if(!isVisible_){
						HtmlPage page = getPage();
						ScrollPageEvent spe = new ScrollPageEvent();
						spe.type_=0;
						spe.view = this;
						spe.pPage_ = page;
						EventManager.getInstance().postEvent(
							0, spe, GaeaMain.getContext());
					}
					setFocus(true);
				}
				return false;
			} else {
				// Posting reads the attribute rather than dateValue; the setters keep both equal.
				if(inputName.trim().length() > 0) {
					attrSet.put(inputName, value.trim());
				}
				return true;
			}
		}
	}

	/**
	 * Returns the sizes setSize stored, so setSize must run first; any other axis gives 0.
	 */
	public int getPreferredSpan(int axis, Context p) {
		switch(axis) {
			case Base.X_AXIS:
				return viewWidth_;
			case Base.Y_AXIS:
				return viewHeight_;
		}
		return 0;
	}

	/**
	 * The position and size arguments are unused: width comes from the measured text plus button,
	 * padding, gap and the optional clear icon. For text 100, button 40, padding 12 and 12 and gap
	 * 8, the width is 172, capped at the screen width.
	 */
	public void setSize(final int x, final int y, final int w, final int h,
		Context p)
	{
		defaultFontSize = cssTable_.getFontSize(defaultFontSize,isNewApp());
		myFont = ResMng.gInstance_.getFont(
			cssTable_.getFontStyle() | cssTable_.getFontWeight(8),defaultFontSize);
		int viewTextWidth = 0;
		// An empty value is measured with a year-month-day placeholder joined by the current
		// separator, even in year-month formats.
		if(dateValue.length() <= 0) {
			viewTextWidth = GaeaMain.getGraphic().measureTextWidth(myFont,
				"0000" + separator + "00" + separator + "00");
		} else {
			viewTextWidth = GaeaMain.getGraphic().measureTextWidth(myFont,
				dateValue);
		}

		// font style 32 needs one extra em of width
		if(cssTable_.getFontStyle() == 32){
			viewTextWidth += cssTable_.getFontSize(Utils.getFontSizeByEm(1.0, isNewApp()),isNewApp());
		}
		viewWidth_ = viewTextWidth + defIconWidth + viewPadding.leftPadding + viewPadding.rightPadding + horizontalDis;
		if(isshowclear) {
			viewWidth_ += deleteBtnWidth + deleteBtnPadding;
		}
		Global global = Global.getGlobal();
		int screenW = global.getScreenWidth();
		if(viewWidth_ < screenW) {
		} else {
			viewWidth_ = screenW;
		}
		// Height adds only the vertical padding to the font height; the border is not added.
		int ntxtHeight = Utils.getFontHeight(myFont);
		viewHeight_ = ntxtHeight + viewPadding.topPadding + viewPadding.bottomPadding;
	}

	/**
	 * 解析日期字符串
	 */
	private boolean parseDate(String date) {
		// A null date returns false at once and leaves the fields as they were. Otherwise the date
		// is split on '-' or '/' only when that character appears after position 0, and the
		// separator is set to match. For example "2013/1/5" gives 2013, 1, 5 and '/'.
		if(date == null){
			return false;
		}
		Calendar cal = Calendar.getInstance();
		String[] splits = null;
		if(date.indexOf('-') > 0) { // 2013-1-1
			splits = date.split("-");
			separator = '-';
		} else if(date.indexOf('/') > 0) {// 2013/1/1
			splits = date.split("/");
			separator = '/';
		}
		if(splits != null && splits.length == 3) {
			try {
				mYear = Integer.parseInt(splits[0].trim());
				mMonth = Integer.parseInt(splits[1].trim());
				mDay = Integer.parseInt(splits[2].trim());
				return true;
			} catch(NumberFormatException e) {
				Log.e(tag, "parseDate(): " + e.getMessage());
			}
		} else if(splits != null && splits.length == 2) {
			try {
				mYear = Integer.parseInt(splits[0].trim());
				mMonth = Integer.parseInt(splits[1].trim());
				// A two-part year-month date takes today's day so the dialog gets a full date;
				// year-month output drops it again in updateDisplay.
				mDay = cal.get(Calendar.DAY_OF_MONTH);
				return true;
			} catch(NumberFormatException e) {
				Log.e(tag, "parseDate(): " + e.getMessage());
			}
		}
		// Reached for an unsplittable string or a number that fails to parse; the dialog then
		// opens on today and false is returned.
		mYear = cal.get(Calendar.YEAR);
		mMonth = cal.get(Calendar.MONTH) + 1;
		mDay = cal.get(Calendar.DAY_OF_MONTH);
		return false;
	}

	/**
	 * 触发事件
	 */
	private void execAction() {
		// Disabled or read-only views never open the dialog. preValue is captured before parsing
		// so updateDisplay can detect an unchanged pick.
		if(isDisabled_ || isReadOnly_) {
			return;
		}
		preValue = dateValue;
		parseDate(preValue);
		dateDialog = new MyDateDialog(GaeaMain.getContext(),
			mDateSetListener, mYear, mMonth - 1, mDay, format, isYearMonth);
		dateDialog.show();
	}

	/**
	 * Matching is case-insensitive, but the returned pattern is always the canonical case; this
	 * matters because in SimpleDateFormat "mm" means minutes and "MM" means months.
	 */
	private String validateFormat(String format) {
		String sdfFormat = "yyyy-MM-dd";
		if("yyyy/MM/dd".equalsIgnoreCase(format)) {
			sdfFormat = "yyyy/MM/dd";
			separator = '/';
			isYearMonth = false;
		} else if("yyyy/MM".equalsIgnoreCase(format)) {
			sdfFormat = "yyyy/MM";
			separator = '/';
			isYearMonth = true;
		} else if("yyyy-MM".equalsIgnoreCase(format)) {
			sdfFormat = "yyyy-MM";
			separator = '-';
			isYearMonth = true;
		} else {
			separator = '-';
			isYearMonth = false;
			sdfFormat = "yyyy-MM-dd";
		}
		return sdfFormat;
	}

	/**
	 * 校验日期字符串
	 */
	private boolean validate(String date, String format) {
		// With a format, the regex first demands zero-padded digits and the format's separator, so
		// "2013-1-1" fails. A strict SimpleDateFormat parse then rejects impossible dates such as
		// "2013/02/29". Without a format, unpadded dates are accepted by a strict parse alone. Any
		// exception yields false.
		if(date == null){
			return false;
		}
		if(format != null && format.trim().length() != 0) {
			try {
				// 校验日期边界
				String reg = "[0-9]{4}-[0-9]{2}-[0-9]{2}";
				if("yyyy/MM/dd".equalsIgnoreCase(format)) {
					reg = "[0-9]{4}/[0-9]{2}/[0-9]{2}";
				} else if("yyyy/MM".equalsIgnoreCase(format)) {
					reg = "[0-9]{4}/[0-9]{2}";
				} else if("yyyy-MM".equalsIgnoreCase(format)) {
					reg = "[0-9]{4}-[0-9]{2}";
				}

				boolean flag = Pattern.compile(reg).matcher(date).matches();
				if(!flag) {
					return false;
				}
				// 校验合法日期（如：2013/2/29）
				SimpleDateFormat sdf = new SimpleDateFormat(format,Locale.CHINA);
				// Parsing in the same zone and locale as initDate keeps validation consistent with
				// the generated default.
				sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
				sdf.setLenient(false);
				sdf.parse(date);
				return true;
			} catch(Exception e) {
				Log.e(tag, "validate(): " + e.getMessage());
			}
		} else {
			if(date.indexOf('-') > 0) { // 2013-1-1
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
					sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
					sdf.setLenient(false);
					sdf.parse(date);
					return true;
				} catch(Exception e) {
					Log.e(tag, "validate(): " + e.getMessage());
				}
			} else if(date.indexOf('/') > 0) {// 2013/1/1
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd",Locale.CHINA);
					sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
					sdf.setLenient(false);
					sdf.parse(date);
					return true;
				} catch(Exception e) {
					Log.e(tag, "validate(): " + e.getMessage());
				}
			}
		}

		return false;
	}

	/**
	 * 更新显示日期值
	 */
	private void updateDisplay() {
		// A positive year rebuilds the text from the picked fields, with month and day passed
		// through Utils.pad and joined by separator. The day is omitted in year-month mode.
		if(mYear > 0) {
			if(isYearMonth) {
				dateValue = "" + mYear + separator + Utils.pad(mMonth);
			} else {
				dateValue = "" + mYear + separator + Utils.pad(mMonth)
					+ separator + Utils.pad(mDay);
			}
		}

		// An unchanged pick stops here, so no attribute write and no onChange happen.
		if(preValue.trim().equals(dateValue.trim())) {
			return;
		}
		AttributeSet attr = getAttributes();
		String oValue = attr.getAttribute_Str(201, "");
		// 值改变了进入
		if(!dateValue.equalsIgnoreCase(oValue)) {
			// Only a value that differs from the stored attribute, compared case-insensitively, is
			// written; onChange then opens its link, resolved against the page, with the target
			// read from the same attribute the target field comes from.
			attr.setAttribute(201, dateValue);
			if(onChange != null && onChange.length() > 0) {
				String url = onChange;
				url = getUrlPath(url);
				String target = attr.getAttribute_Str(234,
					"");
				short targetType = Utils.getTargetTypebyString(target);
				AttributeLink linkAttr = getOnClickLink(url, "", "", targetType);
				linkAttr.directcharset_ = this.charset_;
				getPage().handleLinkOpen(linkAttr, this, false,
					GaeaMain.getContext());
			}
		}
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		// Returning false for disabled or read-only views leaves the event unconsumed. Event
		// coordinates are offset by viewRc's origin to match the rectangles laid out in paint.
		if(isDisabled_ || isReadOnly_) {
			return false;
		}
		penDown_ = true;
		int screenx = viewRc.x_ + event.x_;
		int screeny = viewRc.y_ + event.y_;
		event.viewClick.downClickView = this;

		// A press on the clear icon only marks it pressed; it skips handlePendown and focus, so
		// the clear action never takes focus.
		if(deleteImgRect.contains(screenx, screeny)) {
			deleteDown = true;
			penDown_ = true;
			invalidate();
			return true;
		}
		handlePendown();
		setFocus(true);
		invalidate();
		return true;
	}

	@Override
	public boolean performViewClick(){
		// Acts on the kind recorded by handlePenUpEvent. DELETE clears the value and attribute
		// through setValue, without onChange; ONCLICK opens the dialog. The result is always
		// false.
		penDown_ = false;
		if(clickRec == ClickRec.DELETE) {
			setValue("");
		} else if(clickRec == ClickRec.ONCLICK) {
			execAction();
			invalidate();
		}
		return false;
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		// A pen that moved, or one released outside the view, is consumed without recording a
		// click.
		if(bodyPenMove() || isOutOfControl(event.x_, event.y_)) {
			return true;
		}
		if(isDisabled_ || isReadOnly_) {
			return true;
		}
		deleteDown = false;
		int screenx = viewRc.x_ + event.x_;
		int screeny = viewRc.y_ + event.y_;
		event.viewClick.upClickView = this;
		// The clear hit test uses containsZoom with a tolerance built from deleteBtnPadding and
		// the view height, and only while the icon is shown.
		if(showDelete && deleteImgRect.containsZoom(
			screenx, screeny, deleteBtnPadding * 2, viewRc.height_)) {
			clickRec = ClickRec.DELETE;
			return true;
		}
		if(penDown_) {
			clickRec = ClickRec.ONCLICK;
		}
		return true;
	}

	@Override
	public void setDefaultValue() {
		// Restores the value fixed at construction, without validation or onChange.
		dateValue=defaultvalue_;
		getAttributes().setAttribute(201, defaultvalue_);
		invalidate();
	}

	public String getType() {
		return type;
	}

	public String getID() {
		return id_;
	}

	public String getAlt() {
		return alt;
	}

	@Override
	public void setDisabled(boolean isDisabled) {
		// Clearing isInitial_ makes the next paint rerun initialViewCSS.
		isInitial_ = false;
		this.isDisabled_ = isDisabled;
		getAttributes().setAttribute(222, isDisabled_);
		if(isVisible_) {
			invalidate();
		}
	}

	@Override
	public void setName(String name) {
		this.name_ = name;
		getAttributes().setAttribute(200, name_);
	}

	public void setValue(String value) {
		// Null is ignored and a blank string clears the value. An invalid string becomes today's
		// date instead of being rejected: "2013/13/01" under yyyy/MM/dd passes the regex but fails
		// the strict parse. No onChange is fired.
		if(value==null){
			return;
		}
		if(value.trim().length() == 0) {
			this.dateValue = "";
		} else {
			if(validate(value, format)) {
				this.dateValue = value;
			} else {
				this.dateValue = initDate(format);
			}
		}
		getAttributes().setAttribute(201, dateValue);
		invalidate();
	}

	public void setAlt(String alt) {
		// alt is only written here; the constructor never reads it, so getAlt returns null until
		// this is called.
		this.alt = alt;
		getAttributes().setAttribute(227, this.alt);
	}

	@Override
	public void clearStatus() {
		super.clearStatus();
	}

	@Override
	public void dispose() {

		// The text rectangles and viewRc are set to null here, so the view must not be painted or
		// receive pen events after dispose.
		myFont = null;
		rightTextRect = null;
		leftImgRect = null;
		if(buttonImage != null) {
			buttonImage.dispose();
			buttonImage = null;
		}
		if(overlayImage != null) {
			overlayImage.dispose();
			overlayImage = null;
		}
		if(overlayClickImage != null){
			overlayClickImage.dispose();
			overlayClickImage = null;
		}
		if(defBackgroundImage != null) {
			defBackgroundImage.dispose();
			defBackgroundImage = null;
		}
		clickModule_ = null;
		viewRc = null;
		dateDialog = null;
	}

	@Override
	public void setCacheValue(String value) {
		// Cached values go through setValue, so they get the same validation and today's-date
		// fallback.
		this.setValue(value);
	}

	@Override
	public String getCacheValue() {
		return this.getValue();
	}

	@Override
	public String getCtrlName() {
		return "date";
	}
}
