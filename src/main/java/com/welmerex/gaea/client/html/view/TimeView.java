/*
 * Shows an editable time-of-day field: a rounded box holding the time text or a prompt, a button
 * area with an icon, and an optional clear button. Styling comes first from the skin in the
 * constructor, then from the element's CSS on the first paint. A tap is handled in three steps:
 * pen-down records the press, pen-up picks a ClickRec, and performViewClick either clears the
 * value or opens a TimePickerDialog. The dialog's listener writes the chosen time back through
 * updateDisplay, which stores it in attribute 201 and fires the onChange link when the text
 * changed. getParagraphPostParams submits the value under the element's name.
 */
package com.welmerex.gaea.client.html.view;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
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
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.gaea.export.mam.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class TimeView extends View {
	public static final String tag = "TimeView";
	private String alt;// Alternative text
	private String type;
	private String format;
	public String onChange ;//事件属性
	public String target = "_blank";
	/**
	 * Time text that is drawn, measured and submitted; an empty string means no time is set, and
	 * the prompt is drawn instead. Every setter also writes it into attribute 201, so the two stay
	 * in step.
	 */
	private String timeValue = "";//默认输入值
	private TimePicker timeDialog = null;
	private Font myFont;
	private int defaultFontSize;
	/**
	 * Working values for the picker dialog. parseTime fills them before the dialog opens and
	 * onTimeSet overwrites hour and minute, so the starting -1 is never passed to the dialog. Only
	 * parseTime changes mSeconds.
	 */
	private  int  mHour = -1;
	private  int  mMinutes = 0;
	private int  mSeconds = 0;
	/**
	 * Set by validateFormat, and again by validate, from the format attribute. It chooses the
	 * sample text that setSize measures when the field is empty, and it decides whether
	 * updateDisplay appends seconds.
	 */
	private  boolean hasSeconds = false;
	
	private boolean isHideborder;

	private boolean isHidebutton;

	private String backgroundImage;//背景图片
	private Size iconSize;
	
	private int defIconWidth;
	private int horizontalDis;
	private String icon;
	private int borderRadius;// 圆角
	private int borderColor;//边框颜色
	private int backgroundColor;//背景色
	private int buttonBackgroundColor;
	private String overlay;
	private String overlayClick;
	private int disBgColor;
	
	private Rect_ leftImgRect;
	private Rect_ rightTextRect;
	/**
	 * When this is 100, changeViewRect puts the button at the right edge of the box; any other
	 * value leaves it at the left edge.
	 */
	private int iconAlign;
	private int fillDrection;
	private ImageManager.ImageInfo defBackgroundImage;
	private ImageManager.ImageInfo buttonImage;//按钮图片
	private ImageManager.ImageInfo overlayImage;
	private ImageManager.ImageInfo overlayClickImage;
	/**
	 * Padding and sizes are set before loadSkinStyle because the skin getters take the current
	 * padding as their defaults. setPropertiesFromAttributes runs last, so a hidden button or a
	 * hidden border zeroes defIconWidth or borderSize even after the skin has set them.
	 */
	public TimeView(Element element) {
		super(element);
		this.size = new Size(-1, -1);
		viewRc = new Rect_();
		style_ |= 1;
		isHideborder = false;
		isHidebutton = false;
		backgroundImage = "";
		defIconWidth = Utils.changeDipToPx(40);
		horizontalDis = Utils.changeDipToPx(8);

		icon = "";
		overlay = "";
		overlayClick = "";

		buttonImage = null;

		rightTextRect = new Rect_();
		leftImgRect = new Rect_();
		iconSize = new Size(Utils.changeDipToPx(24), Utils.changeDipToPx(24));
		viewPadding = new EventObj.ViewPadding(12, 8, 12, 8);
		iconAlign = 100;
		fillDrection = Graphic.DIRECTION_LEFT;
		loadSkinStyle();
		setPropertiesFromAttributes();
	}
	
	// Retrieve attribute values and cache them for future reference
	private void setPropertiesFromAttributes() {		
		AttributeSet attrSet = getAttributes();
		
		isshowclear = attrSet.getAttribute_Bool(776, false);
		validate_ = attrSet.getAttribute_Str(667, "");
		validatemsg_ = attrSet.getAttribute_Str(668, "");
		timeValue = attrSet.getAttribute_Str(201, "").trim();
		promptStr_ = attrSet.getAttribute_Str(198, "").trim();
		id_ = attrSet.getAttribute_Str(228, "");
		type = attrSet.getAttribute_Str(204, "timeview");
		name_ = attrSet.getAttribute_Str(200, "");
		target = attrSet.getAttribute_Str(234, "_blank");
		onChange = attrSet.getAttribute_Str(220, "");
		onChange = onChange.trim();
	
		isDisabled_ = attrSet.getAttribute_Bool(222, false);
		isReadOnly_ = attrSet.getAttribute_Bool(215, false);
		// 时间display属性，定义输入时间的格式
		format = attrSet.getAttribute_Str(649,"");
		// The format is normalised before the default value is checked, so validate always sees
		// either HH:mm or HH:mm:ss.
		format = validateFormat(format);
		ispersistnormal = attrSet.getAttribute_Bool(767, false);

		//验证默认值, 校验不通过的话，取当前时间
		if (timeValue.length() > 0) {
			
			// An invalid default is replaced by the current time and written back to the
			// attribute. For example, "25:00" fails the hour range and becomes the time at
			// construction.
			if(!validate(timeValue, format)){
				timeValue = initTime(format);
				attrSet.setAttribute(201, timeValue);
			}
		}
		// The value that is kept here, possibly corrected, is what setDefaultValue restores later.
		defaultvalue_ = timeValue;
		// 是否隐藏边框
		isHideborder = attrSet.getAttribute_Bool(194, false);
		// 是否隐藏按钮
		isHidebutton = attrSet.getAttribute_Bool(636, false);
		if(isHidebutton){
			defIconWidth = 0;
		}
		if(isHideborder){
			borderSize = 0;
		}
		
	}
	
	/**
	 * Only "hh:mm:ss", in any letter case, selects seconds. Any other text, including an empty
	 * attribute or "h:mm", falls back to the 24-hour "HH:mm".
	 */
	private String validateFormat(String values){
		String result = "HH:mm";
		if ("hh:mm:ss".equalsIgnoreCase(values)) {
				result = "HH:mm:ss" ;
				hasSeconds = true;
		}else{
			result = "HH:mm";
			hasSeconds = false;
		}
		return result;
	}
	
	//验证
	private boolean validate(String values,String format){
		if(values==null||format==null)
		{
			return false;
		}
		String[] times = values.split(":");
		if (times == null) {
			return false;
			}
		// Each field must be exactly two digits, so the regex alone rejects values with a missing
		// leading zero or extra characters.
		String pattern="[0-9]{2}:[0-9]{2}";
		if ("hh:mm:ss".equalsIgnoreCase(format)) {
			pattern="[0-9]{2}:[0-9]{2}:[0-9]{2}";
		}
		Pattern pt = Pattern.compile(pattern);
		if(!pt.matcher(values).matches())
			return false;
		
		if ("hh:mm:ss".equalsIgnoreCase(format)) {
			hasSeconds = true;
				if (3 != times.length) {
					return false;
				}
		int hour = 0;
		int minutes = 0;
		int seconds = 0;
				
		try {
					hour = Integer.parseInt(times[0].trim());
					minutes = Integer.parseInt(times[1].trim());
					seconds = Integer.parseInt(times[2].trim());
					if ((hour < 0 || hour > 23)
							|| (minutes < 0 || minutes > 59) ||
							(seconds < 0 || seconds > 59	)) {
						return false;
					} else {
						return true;
					}
					} catch (NumberFormatException e) {
						Log.e(tag, "validate(): " + e.getMessage());
					}
		}else{
		hasSeconds = false;
		if (2 != times.length) {
			return false;
				}
		int hour = 0;
		int minutes = 0;
		try {
				hour = Integer.parseInt(times[0].trim());
				minutes = Integer.parseInt(times[1].trim());
				if ((hour < 0 || hour > 23)
					|| (minutes < 0 || minutes > 59)) {
					return false;
				} else {
					return true;
				}
			} catch (NumberFormatException e) {
			Log.e(tag, "validate(): " + e.getMessage());
				}
			}
		return false;
		}
	
	/**
	 * Starts from the ResMng default colours, then overrides them with the skin entry found for
	 * this tag, this page's appid and the skin-style attribute 203. When no skin entry exists, the
	 * defaults stay, and padding, images and radius keep their constructor values.
	 */
	private void loadSkinStyle() {
		borderColor = ResMng.DEFAULT_BORDER_COLOR;
		backgroundColor = ResMng.DEFAULT_INPUT_BGCOLOR;
		buttonBackgroundColor = ResMng.VIEW_BUTTON_BGCOLOR;
		inputtextColor_ = ResMng.DEFAULT_FONT_COLOR ;
		disBgColor = ResMng.VIEW_DISAGLED_BGCOLOR;
		HtmlPage mhtmlpage = getPage();
		SkinManager skinManager = SkinManager.getInstance();
		int tagid = skinManager.getTagid(this);
		String Skinstyle = getAttributes().getAttribute_Str(
				203, "");
		SkinManager.SkinInfo attrSkininfo = skinManager.getControlSkinInfo(tagid,
				mhtmlpage.appid_, Skinstyle);
		if (attrSkininfo != null) {
			viewPadding.topPadding = attrSkininfo.cssTable.getPaddingTop(viewPadding.topPadding);
			viewPadding.rightPadding = attrSkininfo.cssTable.getPaddingRight(viewPadding.rightPadding);
			viewPadding.bottomPadding = attrSkininfo.cssTable.getPaddingBottom(viewPadding.bottomPadding);
			viewPadding.leftPadding = attrSkininfo.cssTable.getPaddingLeft(viewPadding.leftPadding);
			
			// 字体颜色
			inputtextColor_ = attrSkininfo.cssTable.getColor(inputtextColor_, false);
			borderColor = attrSkininfo.cssTable.getBorderColor(borderColor, false);
			promptcolor_ = attrSkininfo.cssTable.getPromptColor(ResMng.PROMPT_COLOR, false);
			// 背景色
			backgroundColor = attrSkininfo.cssTable.getBackgroundColor(backgroundColor, true);
			buttonBackgroundColor = attrSkininfo.cssTable.getButtonBackgroundColor(buttonBackgroundColor, true);
			//圆角
			borderRadius = attrSkininfo.cssTable.getBorderRadius(Utils.changeDipToPx(4));
			
			iconAlign = attrSkininfo.cssTable.getContentIconAlign(iconAlign);
			// 设置字体大小
			defaultFontSize = attrSkininfo.cssTable.getFontSize(Utils.getFontSizeByEm(1.0, isNewApp()), isNewApp());
			
			borderSize = attrSkininfo.cssTable.getBorderSize(borderSize);

			backgroundImage = attrSkininfo.cssTable.getBackgroundImage("");
			defBackgroundImage = new ImageManager.ImageInfo();
			Utils.checkImage(backgroundImage, defBackgroundImage, this, null);
			
			// 按钮图片
			icon = attrSkininfo.cssTable.getIcon();
			buttonImage = new ImageManager.ImageInfo();
			Utils.checkImage(icon, buttonImage, this, ImageManager.ImageMan.SYSTEM_ICON_TIME);

			// 遮层图片
			overlay = attrSkininfo.cssTable.getOverlayImage();
			overlayImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlay, overlayImage, this, null);

			// 按压时遮层图片
			overlayClick = attrSkininfo.cssTable.getOverlayClickImage();
			overlayClickImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlayClick, overlayClickImage, this, null);
		}
	}
	
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
	}
	//初始化view 样式
	private void initialViewCSS(){
		//字体颜色
		inputtextColor_ = cssTable_.getColor(inputtextColor_, false);
		
		//边框颜色
		borderColor = cssTable_.getBorderColor(borderColor, false);
		//背景颜色
		backgroundColor = cssTable_.getBackgroundColor(backgroundColor, true);
		//按钮背景色
		buttonBackgroundColor = cssTable_.getButtonBackgroundColor(buttonBackgroundColor, true);
		//圆角
		borderRadius = cssTable_.getBorderRadius(borderRadius);
		//边框大小
		borderSize = cssTable_.getBorderSize(borderSize);
		// 图标位置
		iconAlign=cssTable_.getContentIconAlign(iconAlign);
		//prompt字体颜色
		promptcolor_=cssTable_.getPromptColor(promptcolor_, false);
		//背景图片
		ImageManager imageman = GaeaMain.imagemanager_;
		
		backgroundImage = cssTable_.getBackgroundImage("");
		if (defBackgroundImage == null) {
			defBackgroundImage = new ImageManager.ImageInfo();
		}
		Utils.checkImage(backgroundImage, defBackgroundImage, this, null);
		if ((defBackgroundImage.imageURL != null && defBackgroundImage.imageURL.length() > 0) ) {
			defBackgroundImage.imageDrawable = imageman.getCustomImage(
					defBackgroundImage.imageURL, HtmlPage.getHtmlPageUID());
		}
		
		//按钮图标
		icon = cssTable_.getIcon();
		// The skin may have left these image infos null when no skin entry existed, so they are
		// created here before use.
		if (buttonImage == null) {
			buttonImage = new ImageManager.ImageInfo();
		}
		Utils.checkImage(icon, buttonImage, this, ImageManager.ImageMan.SYSTEM_ICON_TIME);
		if(buttonImage.isSystem){
			buttonImage.imageDrawable = imageman.getSystemImage(buttonImage.systemID, HtmlPage.getHtmlPageUID());
		}else{
		//把网络图片会从缓冲中查询出来并赋值
			buttonImage.imageDrawable = imageman.getCustomImage(buttonImage.imageURL, HtmlPage.getHtmlPageUID());
		}
		//一般状态按钮的遮罩图片
		overlay = cssTable_.getOverlayImage();
	
		// An existing overlay info is re-checked only when CSS supplies a non-empty overlay, so an
		// overlay that came from the skin survives CSS that has none.
		if (overlayImage == null) {
			overlayImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlay, overlayImage, this, null);
		} else if (StringUtils.isNotEmpty(overlay)) {
			Utils.checkImage(overlay, overlayImage, this, null);
		}
	
		// System and "none" overlays get no custom drawable here; only URL-based overlays are
		// looked up in the image cache.
		if (overlayImage.isSystem || overlayImage.isNone) {
		} else {
			// 把网络图片会从缓冲中查询出来并赋值.
			overlayImage.imageDrawable = imageman.getCustomImage(
					overlayImage.imageURL, HtmlPage.getHtmlPageUID());
		}
		//按下状态的遮罩图片
		overlayClick = cssTable_.getOverlayClickImage();
		if (overlayClickImage == null) {
			overlayClickImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlayClick, overlayClickImage, this, null);
		} else if (StringUtils.isNotEmpty(overlayClick)) {
			Utils.checkImage(overlayClick, overlayClickImage, this, null);
		}
	
		if (overlayClickImage.isSystem || overlayClickImage.isNone) {
		} else {
			//把网络图片会从缓冲中查询出来并赋值
			overlayClickImage.imageDrawable = imageman.getCustomImage(
					overlayClickImage.imageURL, HtmlPage.getHtmlPageUID());
		}
	}

	/**
	 * 解析根据模板得到默认时间
	 */
	public String initTime(String format){
		if(!"hh:mm".equals(format) && !"hh:mm:ss".equals(format)&&
				!"HH:mm".equals(format) && !"HH:mm:ss".equals(format)){
			format = "hh:mm:ss";
		}
		SimpleDateFormat df = new SimpleDateFormat(format, Locale.CHINA);  
        TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");  
        df.setTimeZone(tz);
		return df.format(new Date());
	}
	
	/**
	 * 设置组件的ID
	 */
	public void setID(String id) {
		// The ID is mirrored into attribute 228, and the view is repainted only while it is
		// visible.
		id_ = id;
		getAttributes().setAttribute(228, id_);
		if (isVisible_)
			invalidate();
		return;
	}

	/**
	 * State of the clear button: showDelete is recomputed on every paint, deleteDown selects the
	 * pressed image, and deleteImgRect is laid out by changeViewRect.
	 */
	boolean deleteDown = false;
	private Rect_ deleteImgRect = new Rect_();
	boolean showDelete =false;
	boolean isshowclear =false;
	
	/**
	 * The order matters here. showDelete must be known before onPaintBackGround, because
	 * changeViewRect sizes the delete rectangle from it. onPaintText then refines the text
	 * rectangle that the background pass has laid out.
	 */
	public void paint(Graphic g, Rect_ rect, Context c,EventObj.DrawViewEvent paintevent) {// 绘制控件
		this.viewRc.copy(rect);
		if(!isInitial_){
			initialViewCSS();
			isInitial_ = true;
		}
		
		// The clear button appears only when the clear attribute (776) is set and a time is
		// present.
		if (isshowclear == true&&timeValue!=null&&timeValue.length()>0) {
			showDelete =true;
		}else {
			showDelete =false;
		}
		onPaintBackGround(g, viewRc);
		onPaintText(g);
		if (showDelete) {
			
			if(deleteDown)
				g.drawImageInfo(c.getResources().getDrawable(R.drawable.exmobi_clear_click), g.getCanvas(),
						deleteImgRect, this);
			else {
				g.drawImageInfo(c.getResources().getDrawable(R.drawable.exmobi_clear), g.getCanvas(),
					deleteImgRect, this);
			}
			
		}

	}

	/**
	 * Insets the text rectangle, left by changeViewRect and onPaintBackGround, by the padding
	 * minus the border. It therefore depends on running after onPaintBackGround in the same paint.
	 */
	private void onPaintText(Graphic g) {
		rightTextRect.x_ += viewPadding.leftPadding - borderSize;
		rightTextRect.y_ +=  viewPadding.topPadding - borderSize ;
		rightTextRect.width_ -= (viewPadding.leftPadding + viewPadding.rightPadding) - borderSize*2;
		rightTextRect.height_ -= (viewPadding.topPadding + viewPadding.bottomPadding) - borderSize*2;
		// drawText
		int stringcolor = ResMng.DEFAULT_FONT_COLOR;
		String dispstr = "";
		// A non-blank time is drawn in the input colour; otherwise a non-blank prompt is drawn in
		// the prompt colour. If both are blank, nothing is drawn.
		if (timeValue != null && timeValue.trim().length() > 0) {
			dispstr = timeValue;
			stringcolor = inputtextColor_;
		} else if (promptStr_ != null && promptStr_.trim().length() > 0) {
			dispstr = promptStr_;
			stringcolor = promptcolor_;
		}
		
		int fontcolor =stringcolor;
		if (!ispersistnormal && (isDisabled_ || isReadOnly_)) {
			// 禁止
			fontcolor = ResMng.FONT_DISABLED_COLOR;
		}

		if (dispstr.length() > 0) {
			g.drawString(dispstr, fontcolor, rightTextRect, 0,
					50, myFont, -1);
		}
}
	/**
	 * Lays out the button, clear-button and text rectangles inside the inset box. For example,
	 * with x 0, width 200, iconAlign 100 and defIconWidth 40, the button starts at x 160. The
	 * clear button sits just left of it, at 200 minus the padding, the clear-button width and 40.
	 */
	private void changeViewRect(Rect_ rec){
		leftImgRect.copy(rec);
		deleteImgRect.copy(rec);
		if (iconAlign == 100) {
			leftImgRect.x_ += rec.width_ - defIconWidth;
			deleteImgRect.x_ += rec.width_ - deleteBtnPadding -deleteBtnWidth-defIconWidth;
		}else {
			deleteImgRect.x_ += rec.width_ - deleteBtnPadding -deleteBtnWidth;
		}
		// 删除按钮
		if (showDelete) {
			deleteImgRect.width_ =deleteBtnWidth;
			deleteImgRect.height_ = deleteBtnWidth;
			deleteImgRect.y_ =(rec.height_-deleteBtnWidth)/2+rec.y_;
		} else {
			deleteImgRect.width_ = 0;
			deleteImgRect.height_ = 0;
		}
		//按钮宽度
		if (!isHidebutton) {
			leftImgRect.width_ = defIconWidth;
		} else {
			leftImgRect.width_ = 0;
		}
		//输入框
		rightTextRect.copy(viewRc);
		//按钮 左对齐的情况 输入框起始点要改变
		if (iconAlign == 0&&showDelete) {
			// With the button on the left and the clear button shown, the text starts just after
			// the clear button. onPaintBackGround later moves it again to the button's right edge.
			rightTextRect.x_ = deleteBtnWidth+deleteBtnPadding;
		}
		//输入框的宽度要做减法
		rightTextRect.width_ = viewRc.width_ - leftImgRect.width_-deleteImgRect.width_;
		if (showDelete) {
			rightTextRect.width_ -=deleteBtnPadding;
		}
	}
	/**
	 * Fills and borders the whole box, then shrinks it inward by the border plus one pixel before
	 * layout, so the inner pieces stay inside the border. Disabled or read-only views use the
	 * disabled background and the default border colour unless ispersistnormal is set.
	 */
	private void onPaintBackGround(Graphic g, Rect_ viewrect) {
		int bcolor = backgroundColor;
		int bordercolor = borderColor;
		if (!ispersistnormal&&(isDisabled_ || isReadOnly_)) {
			// 禁止
			bcolor = disBgColor;
			bordercolor = ResMng.DEFAULT_BORDER_COLOR;
		}

		g.drawFillRoundRect(viewrect, bcolor, bordercolor, borderRadius, borderSize, isHideborder, -1);
		viewrect.zoom(-Utils.zoomBorderSize(borderSize) - 1);
		changeViewRect(viewrect);
		// 按钮图片块
		if (iconAlign != 100) {
			fillDrection = Graphic.DIRECTION_LEFT;
		}else {
			fillDrection = Graphic.DIRECTION_RIGHT;
		}
		
		// The button area uses its own background only when the view is editable; otherwise it
		// blends with the box's background.
		if(!isDisabled_&& !isReadOnly_){
			g.drawHalfRoundRect(leftImgRect, borderRadius, 0, buttonBackgroundColor,fillDrection, Paint.Style.FILL);
		}else {
			g.drawHalfRoundRect(leftImgRect, borderRadius, 0, bcolor,fillDrection, Paint.Style.FILL);
		}
		
		if (!isHidebutton) {
			if (pendownEffect()) {
				if (overlayClickImage.imageDrawable != null) {
					g.drawImageInfo(overlayClickImage.imageDrawable, g.getCanvas(), leftImgRect, this);
				}
			} else {
				if (overlayImage.imageDrawable != null) {
					g.drawImageInfo(overlayImage.imageDrawable, g.getCanvas(), leftImgRect, this);
				}
			}
			// The icon is centred in the button area at iconSize, 24dp square by default.
			if (buttonImage.imageDrawable != null ) {
				Rect_ clipRect_icon = new Rect_(leftImgRect);
				Rect_ iconRC = Utils.getCenterImageRect(leftImgRect, iconSize.width_, iconSize.height_);
				g.drawImageInfo(buttonImage.imageDrawable, g.getCanvas(), iconRC, this);
			}	
		}
		
		//输入框
		
		if (iconAlign != 100) {
			fillDrection = Graphic.DIRECTION_RIGHT;
			rightTextRect.x_ = leftImgRect.x_ + leftImgRect.width_ ;
			rightTextRect.width_ -= borderSize;
		}else {
			fillDrection = Graphic.DIRECTION_LEFT;
		}
		//输入框背景色
		g.drawHalfRoundRect(rightTextRect, borderRadius, 0, bcolor,fillDrection, Paint.Style.FILL);
		
		if (defBackgroundImage.imageDrawable != null) {
			g.drawImageInfo(defBackgroundImage.imageDrawable, g.getCanvas(), rightTextRect, this);
		}
	}

	/**
	 * Returns true without adding anything when attribute 222 is set. When isValidate() reports a
	 * failure, it shows the message, scrolls the view into sight if it is hidden, focuses it when
	 * editable, and returns false so that submission stops. Otherwise it puts name to trimmed
	 * value, but only for a non-blank name.
	 */
	public boolean getParagraphPostParams(LinkeHashMap childs) {
		AttributeSet attrset = getAttributes();
		boolean bDisabled = attrset.getAttribute_Bool(
				222, false);
		if (bDisabled)
			// 控件禁止了，不获取参数
			return true;

		String name = attrset.getAttribute_Str(200, "");
		String value = attrset.getAttribute_Str(201,
				"");
		boolean validated = isValidate();
		if (validated) {
			// 验证未通过,显示验证的信息
			showValidateMsg();
			if (isDisabled_ || isReadOnly_) {
				// 只显示验证信息
			} else {
				if (!isVisible_) {
					HtmlPage mPage = getPage();
					ScrollPageEvent ev = new ScrollPageEvent();
					ev.type_ = 0;
					ev.view = this;
					ev.pPage_ = mPage;
					EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, ev,
							GaeaMain.getContext());
				}

				this.setFocus(true);
			}
			return false;
		} else {
			if (name.trim().length() > 0)
				childs.put(name, value.trim());
		}
		return true;
	}

	/**
	 * Axis 0 returns the width and axis 1 the height, both computed in setSize; any other axis
	 * gives 0.
	 */
	public int getPreferredSpan(int axis, Context c) {
		switch (axis) {
		case 0:
			return viewWidth_;
		case 1:
			return viewHeight_;
		default:
			return 0;
		}
	}

	/**
	 * 设置组件的长宽
	 */
	public void setSize(int x, int y, int w, int h, Context c) {// 初始化控件大小
		defaultFontSize = cssTable_.getFontSize(defaultFontSize, isNewApp());
		myFont = ResMng.gInstance_.getFont( (cssTable_.getFontStyle() | cssTable_.getFontWeight(8)), defaultFontSize);
		int newwidth ;		
		if(timeValue.length() <= 0){
			if(hasSeconds){
				newwidth = GaeaMain.getGraphic().measureTextWidth(myFont, "00:00:00");
			}else{
				newwidth = GaeaMain.getGraphic().measureTextWidth(myFont, "00:00");
			}
		}else{
			newwidth = GaeaMain.getGraphic().measureTextWidth(myFont,timeValue);
		}
		if ((cssTable_.getFontStyle() == 32)) {
			// 设置加黑,一个字+距离
			newwidth += cssTable_.getFontSize(Utils.getFontSizeByEm(1.0, isNewApp()), isNewApp());
		}
		newwidth += defIconWidth  + viewPadding.leftPadding + viewPadding.rightPadding + horizontalDis;
		if (isshowclear) {
			newwidth += deleteBtnWidth +deleteBtnPadding;
		}
		int screenwidth = Global.getGlobal().getScreenWidth();
		if (newwidth < screenwidth)
			this.viewWidth_ = newwidth;
		else
			this.viewWidth_ = screenwidth;
		int fontheight = Utils.getFontHeight(myFont);
		// Height ignores the icon size and uses only the vertical padding plus the font height.
		this.viewHeight_ = viewPadding.topPadding + viewPadding.bottomPadding + fontheight;
	}
	
	/**
	 * A press on the clear button only marks deleteDown for the pressed image and repaints. A
	 * press anywhere else focuses the view and starts the normal pressed state. Disabled or
	 * read-only views decline the event.
	 */
	public boolean handlePenDownEvent(PenDownEvent ev) {
		if (isDisabled_ || isReadOnly_)
			return false;

		penDown_ = true;
		ev.viewClick.downClickView = this;

		// The event coordinates are shifted by the view origin so they share a space with
		// deleteImgRect, which was laid out from viewRc.
		int x = ev.x_ + viewRc.x_;
		int y = ev.y_ + viewRc.y_;
		if(deleteImgRect.contains(x, y))
		{
			deleteDown = true;
			penDown_ = true;
			invalidate();
			return true;
		}else {
			setFocus(true);
		}
		handlePendown();
		return true;
	}

	/**
	 * Seeds the dialog from the current text through parseTime, which falls back to the clock when
	 * the text does not parse, and always opens it in 24-hour mode.
	 */
	private void execAction() {
		if (isDisabled_ || isReadOnly_){
			return;
		}
		
		parseTime(timeValue);
		timeDialog = new TimePicker(GaeaMain.getContext(), mTimeSetListener,
				mHour, mMinutes, true);
		timeDialog.show();
		
	}

	/**
	 * Outcome recorded at pen-up and acted on later by performViewClick.
	 */
	public enum ClickRec{
		DELETE,
		ONCLICK,
		NOCLICK,
	}
	ClickRec clickRec =ClickRec.NOCLICK;
	/**
	 * DELETE clears the value through setValue(""); ONCLICK ends the pressed state, opens the
	 * picker and repaints. clickRec is left unchanged afterwards.
	 */
	public boolean performViewClick() {
		penDown_ = false;
		if(clickRec == ClickRec.DELETE){
			setValue("");
		} else if (clickRec == ClickRec.ONCLICK) {
			handlePenup();
			execAction();
			invalidate();
		}
		return false;
	}
	
	/**
	 * Ignored when the pen moved the page or was lifted outside the view. A lift inside the clear
	 * button area (tested with containsZoom, using twice deleteBtnPadding and the view height)
	 * selects DELETE. Otherwise ONCLICK is selected only if the press began on this view.
	 */
	public boolean handlePenUpEvent(PenUpEvent ev) {
		if ( bodyPenMove()){
			return true;
		}
		
		boolean ret = isOutOfControl(ev.x_, ev.y_);
		if (ret || isDisabled_ || isReadOnly_){
			return true;
		}
		deleteDown=false;
		int x = ev.x_ + viewRc.x_;
		int y = ev.y_ + viewRc.y_;
		ev.viewClick.upClickView = this;
		if (showDelete&&deleteImgRect.containsZoom(x, y,deleteBtnPadding*2,viewRc.height_)) {
			clickRec = ClickRec.DELETE;
			return true;
		}
		
		if(penDown_){
			clickRec = ClickRec.ONCLICK;
		}

		return true;
	}

	/**
	 * Accepts "HH:mm" or "HH:mm:ss" shapes. For an empty string, split returns one element, so
	 * neither branch matches and the current hour, minute and second from Calendar are used. The
	 * result is false then, and also when the fields do not parse.
	 */
	private boolean parseTime(String v) {
		if(v == null){
			return false;
		}
		String[] times = v.split(":");
		if(times != null && 2 == times.length){
			try {
				mHour = Integer.parseInt(times[0].trim());
				mMinutes = Integer.parseInt(times[1].trim());
				return true;
			} catch (NumberFormatException e) {
				Log.e(tag, "parseTime(): "+e.getMessage());
			}
		}
		if(times != null && 3 == times.length){
			try {
				mHour = Integer.parseInt(times[0].trim());
				mMinutes = Integer.parseInt(times[1].trim());
				mSeconds = Integer.parseInt(times[2].trim());
				return true;
			} catch (NumberFormatException e) {
				Log.e(tag, "parseTime(): "+e.getMessage());
			}
		}
		final Calendar c = Calendar.getInstance();
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinutes = c.get(Calendar.MINUTE);
		mSeconds = c.get(Calendar.SECOND);
		return false;
	}

	/**
	 * The dialog reports only hour and minute, so updateDisplay combines them with the seconds
	 * that parseTime left in mSeconds.
	 */
	private final TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinutes = minute;
			
			updateDisplay();
			invalidate();
			timeDialog = null;
		}
	};

	/**
	 * Builds the text from the picker values, padding each part with Utils.timePad. Seconds are
	 * added only for the seconds format, for example 9, 5 and the earlier 42 seconds.
	 */
	private void updateDisplay() {
		StringBuilder timestr = new StringBuilder();
		timestr.append(Utils.timePad(mHour)).append(":")
				.append(Utils.timePad(mMinutes));
		if(hasSeconds){
			timestr.append(":").append(Utils.timePad(mSeconds));
		}
		AttributeSet attrSet = getAttributes();
		String oldTime = attrSet.getAttribute_Str(201, "");
		// The attribute and onChange are touched only when the text differs from the stored value,
		// so picking the same time fires no link. The onChange link is opened with the target read
		// from attribute 234.
		if(!timestr.toString().equalsIgnoreCase(oldTime)){
			timeValue = timestr.toString();
			attrSet.setAttribute(201, timestr.toString());
			if(onChange != null && onChange.length() > 0){
				String target = attrSet.getAttribute_Str(234, "");
				short srcType = Utils.getTargetTypebyString(target);
				AttributeLink pLink = getOnClickLink(getUrlPath(onChange), "", "",srcType);
				
				pLink.directcharset_ = charset_;
				HtmlPage mhtmlPage = getPage();
				mhtmlPage.handleLinkOpen(pLink,this,false,GaeaMain.getContext());
			}
		}
	}
	
	/**
	 * Thin TimePickerDialog subclass. Theme 0 is passed through to the framework constructor.
	 */
	public class  TimePicker extends TimePickerDialog{

		public TimePicker(Context context, TimePickerDialog.OnTimeSetListener listener, int hourOfDay, int minute,
				boolean is24HourView) {
			super(context, 0, listener, hourOfDay, minute, is24HourView);
		}

		public TimePicker(Context context, int theme, TimePickerDialog.OnTimeSetListener callBack, int hourOfDay,
				int minute, boolean is24HourView) {
			super(context, theme, callBack, hourOfDay, minute, is24HourView);
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Clears focus on the dialog's decor view before the normal button handling runs.
			if (dialog instanceof TimePickerDialog) {
				((TimePickerDialog) dialog).getWindow().getDecorView().clearFocus();
			}
			super.onClick(dialog, which);
	    }
		/**
		 * The empty body means the TimePickerDialog onStop is never run for this dialog.
		 */
		@Override
		protected void onStop() {
		}
	}
	/**
	 * Restores the value kept at construction, which may already have been corrected by validate.
	 */
	public void setDefaultValue() {
		timeValue = defaultvalue_;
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

	/**
	 * Resetting isInitial_ makes the next paint rerun initialViewCSS.
	 */
	public void setDisabled(boolean disabled) {
		isInitial_ = false;
		isDisabled_ = disabled;
		getAttributes().setAttribute(222, isDisabled_);
		if (isVisible_)
			invalidate();
	}

	public void setName(String name) {
		this.name_ = name;
		getAttributes().setAttribute(200, name_);
	}
	
	/**
	 * A null value is ignored and a blank value clears the field. A value that fails validation is
	 * replaced by the current time, not rejected: for example, "7:5" becomes the time at the call.
	 */
	public void setValue(String value) {
		if(value == null){
			return;
		}
		if(value.trim().length() == 0){
			timeValue = "";
		} else if(validate(value, format)){
			timeValue = value;
		} else{
			timeValue = initTime(format);
		}				
		getAttributes().setAttribute(201, timeValue);
		invalidate();
	}
	
	public String getValue() {
		return timeValue;
	}
	
	public void setAlt(String altStr) {
		this.alt = altStr;
		getAttributes().setAttribute(227, alt);
	}
	
	@Override
	public void clearStatus() {
		super.clearStatus();
	}

	/**
	 * Drops drawables, rectangles, the font and viewRc. After this call, paint would fail on the
	 * null viewRc, so the view must not be drawn or laid out again.
	 */
	public void dispose() {
		if (buttonImage != null) {
			buttonImage.imageDrawable = null;
			buttonImage = null;
		}
		
		if (overlayImage != null) {
			overlayImage.imageDrawable = null;
			overlayImage = null;
		}
		
		if (overlayClickImage != null) {
			overlayClickImage.imageDrawable = null;
			overlayClickImage = null;
		}
		
		if (overlayClickImage != null) {
			overlayClickImage.imageDrawable = null;
			overlayClickImage = null;
		}
		
		if (defBackgroundImage != null) {
			defBackgroundImage.imageDrawable = null;
			defBackgroundImage = null;
		}
		
		leftImgRect = null;
		rightTextRect = null;
		myFont = null;
		timeDialog = null;
		viewRc = null;
	}

	@Override
	public void setCacheValue(String value) {
		setValue(value);
	}

	@Override
	public String getCacheValue() {
		return getValue();
	}

	@Override
	public String getCtrlName() {
		return "time";
	}
	
}
