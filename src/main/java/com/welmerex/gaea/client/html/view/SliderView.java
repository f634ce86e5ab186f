/*
 * Implements a horizontal slider control: a rounded track, a darker fill up to the thumb, a thumb
 * image, and a value between minValue_ and maxValue_. The constructor reads attributes and then
 * skin defaults. Track and thumb geometry, in view-relative coordinates, is computed on the first
 * paint. Pen down, move and up events drag or tap the thumb. calculateValue and onPenUp convert
 * the thumb x into currentValue_, snapped to step_. On release the value is written back as
 * attribute 201 and onChange opens the configured link. jssetCurrentValue and setDefaultValue go
 * the other way, from a value to a thumb position.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

public class SliderView extends View {
	private static final int SLIDERSHOWTYPE_NORMAL = 0;
	private static final int SLIDERSHOWTYPE_METRO = 1;
	
	/**
	 * Either SLIDERSHOWTYPE_NORMAL or SLIDERSHOWTYPE_METRO, taken from attribute 663; selects
	 * which built-in thumb images onPaintBtnImage draws.
	 */
	private int showType_;
	
	private double maxValue_;
	private double minValue_;
	private double currentValue_;
	/**
	 * Value at the start of the current gesture or programmatic change; onChange fires only when
	 * currentValue_ differs from it. Pen down outside both thumb and track sets it to -1.
	 */
	private double lastValue_;
	private double step_;
	
	private Drawable metroBtnImage_;
	private Drawable normalBtnImage_;
	private Drawable normalSelectedBtnImage_;
	private Drawable metroSelectedBtnImage_;
	
	/**
	 * Thumb rectangle relative to the view origin; its x_ is kept in step with currentValue_ by
	 * calculateValue, onPenUp, jssetCurrentValue and getImageBtnXPoint.
	 */
	private Rect_ btnImageRect_;
	private Rect_ sliderRect_;
	/**
	 * Reused on each pen up as the tap-sensitive area: the track widened by 8dp above and below.
	 */
	private Rect_ clickRc;
	
	/**
	 * Last pen position during a thumb drag; handlePenMoveEvent moves the thumb by the x delta
	 * from it.
	 */
	private Point lastPenDown_;
	private Font font_;
	
	private boolean isshowtoast_;
	private Drawable sliderPopBg;
	
	private String onChangeFunName_;
	
	/**
	 * Track colours; the value 0 is treated as unset and replaced by the skin defaults on first
	 * paint.
	 */
	private int maxBackGroundColor_;
	private int minBackGroundColor_;
	private ImageManager.ImageInfo icon_;
	private ImageManager.ImageInfo clickIcon_;
	//默认值
	private int defMinBackGroundColor_;
	private int defMaxBackGroundColor_;	
	/**
	 * Set when an enabled view receives pen down, so pen up only acts on gestures that started
	 * here; penDown_ is the separate flag for a press that hit the thumb.
	 */
	private boolean penDown = false;
	
	/**
	 * Track rectangle relative to the view origin; empty until the first paint, so hit tests
	 * before then never match.
	 */
	private Rect_ backGroundRect_;

	public SliderView(Element element) {
		super(element);
		
		style_ |= 1;
		showType_ = SLIDERSHOWTYPE_NORMAL;
		
		maxValue_ = 1;
		minValue_ = 0;
		currentValue_ = 0;
		// Computed from the initial 0..1 range; setPropertiesFromAttributes later recomputes the
		// step once the real min and max are known.
		step_ = getDefaultStep();
		
		metroBtnImage_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_SLIDER_EXTURE, HtmlPage.getHtmlPageUID());
		normalBtnImage_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_SLIDER_SIMPLE, HtmlPage.getHtmlPageUID());
		normalSelectedBtnImage_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_SLIDER_SIMPLE_SELECTED, HtmlPage.getHtmlPageUID());
		metroSelectedBtnImage_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_SLIDER_EXTURE_SELECTED, HtmlPage.getHtmlPageUID());
		sliderPopBg = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_SLIDER_POPBG, HtmlPage.getHtmlPageUID());	
		int fontSize = ResMng.gInstance_.getFontSize(20);
	    font_ = ResMng.gInstance_.getFont(8, fontSize);
		
		penDown_ = false;
		
		icon_ = new ImageManager.ImageInfo();
		clickIcon_ = new ImageManager.ImageInfo();
		
		btnImageRect_ = new Rect_();
		backGroundRect_ = new Rect_();
		sliderRect_ = new Rect_();
		clickRc = new Rect_();
		
		lastPenDown_ = new Point();
		// Attributes come before the skin so the skin lookup can use attribute 203 and the range
		// is known before painting.
		setPropertiesFromAttributes();
		loadSkinStyle();
	}
	
	@Override
	public int getPreferredSpan(int axis, Context context) {
		// Axis 0 is width, axis 1 is height; any other axis gets 0.
		switch(axis){
		case 0:
			return viewWidth_;
		case 1:
			return viewHeight_;
		}
		return 0;
	}

	@Override
	public void paint(Graphic g, Rect_ viewRc, Context context,
			EventObj.DrawViewEvent event) {
		// Geometry is built once, relative to the view origin; later paints only add viewRc.x_/y_.
		// Example with 1dp = 1px and width 200: the track sits at x 4, width 192; the thumb is 24
		// square, and its x ranges from 2 to 174.
		if(!isInitial_){
			this.viewRc.copy(viewRc);
			ImageManager man = GaeaMain.imagemanager_;
			backGroundRect_.x_ = Utils.changeDipToPx(4) ;
			backGroundRect_.width_ = viewRc.width_ - Utils.changeDipToPx(4) * 2;
			backGroundRect_.height_ = Utils.changeDipToPx(4);
			backGroundRect_.y_ = (viewRc.height_ - backGroundRect_.height_) / 2;

			btnImageRect_.width_ = Utils.changeDipToPx(24);
			btnImageRect_.height_ = btnImageRect_.width_;
			btnImageRect_.y_ = (viewRc.height_ - btnImageRect_.height_) / 2;
			
			btnImageRect_.x_ = getImageBtnXPoint();
			
			minBackGroundColor_ = cssTable_.getMinBackGroundColor(defMinBackGroundColor_);
			// A CSS colour of 0 counts as absent, so the skin default is used instead.
			if(minBackGroundColor_ == 0){
				minBackGroundColor_ = defMinBackGroundColor_;
			}
			maxBackGroundColor_ = cssTable_.getMaxBackGroundColor(defMaxBackGroundColor_);
			if(maxBackGroundColor_ == 0){
				maxBackGroundColor_ = defMaxBackGroundColor_;
			}
			
			
			String icon = cssTable_.getIcon();
			if(icon_ == null){
				icon_ = new ImageManager.ImageInfo();
			}
			com.welmerex.gaea.client.util.Utils.checkImage(icon, icon_, this, null);
			if(icon_.imageURL != null && icon_.imageURL.length() > 0)
			{
				icon_.imageDrawable = man.getCustomImage(icon_.imageURL, HtmlPage.getHtmlPageUID());
			}
			
			
			
			icon = cssTable_.getClickIcon();
			if(clickIcon_ == null){
				clickIcon_ = new ImageManager.ImageInfo();
			}
			com.welmerex.gaea.client.util.Utils.checkImage(icon, clickIcon_, this, null);
			if(clickIcon_.imageURL != null && clickIcon_.imageURL.length() > 0)
			{
				clickIcon_.imageDrawable = man.getCustomImage(clickIcon_.imageURL, HtmlPage.getHtmlPageUID());
			}
			
			// A custom icon without a click icon reuses the icon for the pressed state; with no
			// custom icon, the click icon is also dropped, so both states use built-in images.
			if(icon_.imageDrawable != null && clickIcon_.imageDrawable == null){
				clickIcon_.imageDrawable = icon_.imageDrawable;
			}else if(icon_.imageDrawable == null){
				clickIcon_.imageDrawable = null;
			}
			isInitial_ = true;
		}
		
		
		int maxColor = this.maxBackGroundColor_;
		int minColor = this.minBackGroundColor_;
		
		//只读状态/禁用状态下，将背景色变灰；
		if(isReadOnly_ || isDisabled_){
			maxColor = Color.rgb(210, 210, 210);
			minColor = Color.rgb(127, 127, 127);
		}
	    
		// 1.绘制默认背景
		Rect_ rc = new Rect_(backGroundRect_);
		rc.x_ = rc.x_ + viewRc.x_;
		rc.y_ = rc.y_ + viewRc.y_;
		g.drawRoundRect(rc, maxColor, Utils.changeDipToPx(8), 0, Paint.Style.FILL);

		// 2.绘制滑动球图标
		Rect_ btnRect = new Rect_(btnImageRect_);
		btnRect.x_ += viewRc.x_;
		btnRect.y_ += viewRc.y_;
		
		// 3.绘制背景填充底色
		Rect_ fillRc = new Rect_(rc);
		// The fill runs from the track start towards the thumb centre and is capped to end 4dp
		// before the thumb's right edge; nothing is drawn when the width is not positive.
		fillRc.width_ = (btnRect.x_ + btnRect.width_ / 2) - getMinXPoint();
		if (fillRc.width_ > 0) {
			if (fillRc.x_ + fillRc.width_ > btnRect.x_ + btnRect.width_ - Utils.changeDipToPx(4)) {
				fillRc.width_ = btnRect.x_ + btnRect.width_ - Utils.changeDipToPx(4) - fillRc.x_ ;
			}
			rc.width_ = fillRc.width_;
			g.drawRoundRect(rc, minColor, Utils.changeDipToPx(8), 0, Paint.Style.FILL);
		}
		
		onPaintBtnImage(g, btnRect);
		onPaintToast(g, viewRc);	
	}
	
	/**
	 * A custom click icon or icon from CSS takes precedence over the built-in images; the pressed
	 * variant is used while penDown_ is set.
	 */
	private void onPaintBtnImage(Graphic g, Rect_ btnImageRect_){
		if(showType_ == SLIDERSHOWTYPE_NORMAL){
			if(penDown_){
				if(clickIcon_ == null || clickIcon_.imageDrawable == null){
					g.drawImageInfo(metroSelectedBtnImage_, g.getCanvas(), btnImageRect_, this);
				}else{
					g.drawImageInfo(clickIcon_.imageDrawable, g.getCanvas(), btnImageRect_, this);
				}
			}else{
				if(icon_ == null || icon_.imageDrawable == null){
					g.drawImageInfo(metroBtnImage_, g.getCanvas(), btnImageRect_, this);
				}else{
					g.drawImageInfo(icon_.imageDrawable, g.getCanvas(), btnImageRect_, this);
				}
			}
		}else{
			if(penDown_){
				if(clickIcon_ == null || clickIcon_.imageDrawable == null){
					g.drawImageInfo(normalSelectedBtnImage_, g.getCanvas(), btnImageRect_, this);
				}else{
					g.drawImageInfo(clickIcon_.imageDrawable, g.getCanvas(), btnImageRect_, this);
				}
			}else{
				if(icon_ == null || icon_.imageDrawable == null){
					g.drawImageInfo(normalBtnImage_, g.getCanvas(), btnImageRect_, this);
				}else{
					g.drawImageInfo(icon_.imageDrawable, g.getCanvas(), btnImageRect_, this);
				}
			}
		}

	}
	
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		// Read-only or disabled views consume the event without changing state.
		if(this.isReadOnly_ || isDisabled_){
			return true;
		}
		penDown = true;
		int mx = event.x_;
		int my = event.y_;
		// A press on the thumb starts a drag; a press on the track only records lastValue_ so a
		// later tap can move the thumb.
		if(btnImageRect_.contains(mx, my)){
			penDown_ = true;
			lastPenDown_.x_ = event.x_;
			lastPenDown_.y_ = event.y_;
			lastValue_ = currentValue_;
		}else if(backGroundRect_.contains(mx, my)){
			lastValue_ = currentValue_;
		}else {
			lastValue_ = -1;
		}
		
		return true;
	}
	

	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		if(this.isReadOnly_ || isDisabled_){
			return true;
		}
		// Ignores an up event whose matching down was not received by this enabled view.
		if(!penDown){
			return true;
		}
		// 增加点击进度条自动跳到相应位置 只允许点击在背景条的范围内
		clickRc.copy(backGroundRect_);
		clickRc.y_ = backGroundRect_.y_-Utils.changeDipToPx(8);
		clickRc.height_ =  backGroundRect_.height_+Utils.changeDipToPx(16);
		// A tap (no drag) inside the widened track centres the thumb on the tap x; onPenUp then
		// snaps it to a step.
		if(!penDown_ && clickRc.contains(event.x_, event.y_)){
			
			btnImageRect_.x_ = event.x_ - btnImageRect_.width_/2;
			calculateValue();
		}
		
		// onPenUp snaps the thumb and value to the nearest step, then the value is stored and
		// onChange compares it with lastValue_.
		penDown_ = true;
		if(penDown_){
			onPenUp();
			invalidate();
			
		}

		setValue(currentValue_ + "");
		onChange();
		penDown_ = false;
		invalidate();
		penDown = false;
		return true;
	}
	

	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		// Only a drag that started on the thumb moves it; otherwise the event is left to other
		// handlers by returning false.
		if(penDown_){
			int x = event.x_ - lastPenDown_.x_;
			btnImageRect_.x_ += x;
			lastPenDown_.x_ = event.x_;
			lastPenDown_.y_ = event.y_;
			calculateValue();
			invalidate();
		}else{
			return false;
		}
		
		return true;
	}
	
	@Override
	public void setSize(int width, int height, int defaultWidth, int defaultHeight, Context context) {
		viewWidth_ = width;
		// 高度固定，不允许修改
		viewHeight_ = Utils.changeDipToPx(48) + Utils.changeDipToPx(4) * 2;
	}

	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
	}

	/**
     * 加载样式
     */
	private void loadSkinStyle() {

		HtmlPage page = getPage();
		int tagID = SkinManager.getInstance().getTagid(this);
		// Attribute 203 selects the skin variant passed to getControlSkinInfo.
		String scode = getAttributes().getAttribute_Str(203, "");
		SkinManager.SkinInfo skinInfo = SkinManager.getInstance()
				.getControlSkinInfo(tagID, page.appid_, scode);
		
		
		if (skinInfo != null) {
			ImageManager man = GaeaMain.imagemanager_;
			defMinBackGroundColor_ = skinInfo.cssTable.getMinBackGroundColor(0);
			defMaxBackGroundColor_ = skinInfo.cssTable.getMaxBackGroundColor(0);
			
			
			String icon = skinInfo.cssTable.getIcon();
			if(icon_ == null){
				icon_ = new ImageManager.ImageInfo();
			}
			com.welmerex.gaea.client.util.Utils.checkImage(icon, icon_, this, null);
			if(icon_.imageURL != null && icon_.imageURL.length() > 0)
			{
				icon_.imageDrawable = man.getCustomImage(icon_.imageURL, HtmlPage.getHtmlPageUID());
			}
			
			icon = skinInfo.cssTable.getClickIcon();
			if(clickIcon_ == null){
				clickIcon_ = new ImageManager.ImageInfo();
			}
			com.welmerex.gaea.client.util.Utils.checkImage(icon, clickIcon_, this, null);
			if(clickIcon_.imageURL != null && clickIcon_.imageURL.length() > 0)
			{
				clickIcon_.imageDrawable = man.getCustomImage(clickIcon_.imageURL, HtmlPage.getHtmlPageUID());
			}
			
		}
	}
	
	
	/**
	 * Maps currentValue_ linearly onto the thumb x range; with the range 2..174 and a percent of
	 * 0.25, x = 2 + 172×0.25 = 45.
	 */
	private int getImageBtnXPoint(){
		double percent = getPercent();
		
		int min = getMinXPoint();
		int max = getMaxXPoint();
		return (int)(min + (max - min) * percent);
	}
	
	private double getPercent(){
		// Fraction of the range, e.g. min 0, max 10, value 2.5 gives 0.25;
		// setPropertiesFromAttributes keeps max above min, so the divisor is not zero.
		return (currentValue_ - minValue_) / (maxValue_ - minValue_);
	}


	private int getMinXPoint(){
		// The thumb may overhang the track by 2dp on each side; both bounds are view-relative and
		// valid only after the first paint.
		return backGroundRect_.x_ - Utils.changeDipToPx(2);
	}
	
	private int getMaxXPoint(){
		return backGroundRect_.x_ + backGroundRect_.width_ - btnImageRect_.width_ + Utils.changeDipToPx(2);
	}
	
	private void setPropertiesFromAttributes() {
		// Order matters: the range is read before setStep, which validates against it, and before
		// setCurrentValue, which clamps to it.
		parseBaseAttribute();
		this.defaultvalue_ = value_;
		AttributeSet set = getAttributes();
		name_ = set.getAttribute_Str(200, "");
		String showType = set.getAttribute_Str(663, "normal");
		if(showType.equalsIgnoreCase("metro")){
			showType_ = SLIDERSHOWTYPE_METRO;
		}else{
			showType_ = SLIDERSHOWTYPE_NORMAL;
		}
	
		isDisabled_ = set.getAttribute_Bool(222, false);
		isReadOnly_ = set.getAttribute_Bool(215, false);
		onChangeFunName_ = set.getAttribute_Str(220, "");
		set.getAttribute_Str(778, "");
		
		maxValue_ = transforDouble(set, 778, 1, 1);
		double minValue = transforDouble(set, 779, 0, 0);
		minValue_ = minValue;
		
		// An empty or inverted range, e.g. min 5 and max 5, becomes 5..6 and makes the view
		// read-only.
		if(minValue_ >= maxValue_){
			maxValue_ = minValue_ + 1;
			isReadOnly_ = true;
		}
		
		isshowtoast_ = transforBool(set, 781, true, true);
		setStep(set.getAttribute_Str(780, ""));
		
		String curValue = set.getAttribute_Str(201, "") ;
		setCurrentValue(curValue);
	}
	
	/**
	 * One hundredth of the range, truncated to two more decimals than the bounds have. Example for
	 * 0..1: "1.0" has one decimal, so 0.01 is kept at up to three decimals and stays 0.01.
	 */
	private double getDefaultStep(){
		int fw = getDecimalCount(maxValue_);
		int minw = getDecimalCount(minValue_);
		double step = (maxValue_ - minValue_) / 100;
		step = formatNum(step, Math.max(fw, minw) + 2);
		
		return step;
	}
	
	
	public double getCurrentValue() {
		return currentValue_;
	}
	
	
	public void setCurrentValue(String curValue) {

		// Unparsable text falls back to minValue_; a value below min becomes min, and a value
		// above max also becomes minValue_.
		currentValue_ = transforDouble(curValue, minValue_, minValue_);
		
		if(currentValue_ < minValue_){
			currentValue_ = minValue_;
		}
		
		if(currentValue_ > maxValue_){
			currentValue_ = minValue_;
		}
	}
	
	/**
	 * Programmatic update: clamps to the range, fires onChange when the value changed, then moves
	 * the thumb. Before the first paint the geometry is empty, and the first paint recomputes the
	 * thumb x anyway.
	 */
	public void jssetCurrentValue(String curValue) {
		double tmpValue = transforDouble(curValue, minValue_, minValue_);
		
		lastValue_ = currentValue_;
		currentValue_ = tmpValue;
		
		if(currentValue_ < minValue_){
			currentValue_= minValue_;
		}
		
		if(currentValue_ > maxValue_){
			currentValue_= maxValue_;
		}
		// The new value is compared with the value before the update, and onChange runs after
		// currentValue_ changes.
		if(lastValue_ != currentValue_){
			onChange();
		}
		
		int min = getMinXPoint();
		int max = getMaxXPoint();
		
		double percent = getPercent();
		int posx = min + (int)(percent * (max - min));
		btnImageRect_.x_ =  posx;
		
		if(btnImageRect_.x_ < min){
			btnImageRect_.x_ = min;
		}
		
		if(btnImageRect_.x_ > max){
			btnImageRect_.x_ = max;
		}
		
		invalidate();
	}
	
	public double getStep() {
		return step_;
	}
	
	public void setStep(String step) {
		// Unparsable, negative, or larger-than-range steps fall back to one hundredth of the
		// range.
		double defaultStep = getDefaultStep();
		double tmpStep = transforDouble(step, defaultStep, defaultStep);
		step_ = tmpStep;
		
		if(step_ < 0){
			step_ = defaultStep;
		}
		
		if(step_ > (maxValue_ - minValue_)){
			step_ = defaultStep;
		}

	}
	
	public void setValue(String value){
		// Whole values are stored without a fraction, e.g. "3.0" becomes "3", while "2.5" is kept
		// as given.
		int current = (int)currentValue_;
		
		if(com.welmerex.gaea.client.util.Utils.parseToDouble(value, currentValue_) == current){
			value = current + "";
		}
		
		// Views inside a list keep the value only in value_; other views also mirror it into
		// attribute 201, which getParagraphPostParams reads.
		if(isInList){
			value_ = value; 
		}else{
			value_ = value;
			getAttributes().setAttribute(201, value_);
		}
		

	}
	
	public void setShowToast(boolean ishowtoast){
		isshowtoast_ = ishowtoast;
	}
	
	public void setReadOnly(boolean readOnly){
		isReadOnly_ = readOnly;
		getAttributes().setAttribute(215, String.valueOf(isReadOnly_));
		if(isVisible_){
			invalidate();
		}
	}
	
	public boolean isShowToast(){
		return isshowtoast_;
	}
	
	/**
	 * Draws a bubble with the value, centred above the thumb with a 2dp gap; drawn only while the
	 * thumb is pressed and the toast is enabled.
	 */
	private void onPaintToast(Graphic g, Rect_ viewRc){
		if(isshowtoast_ ){
			if(penDown_){
				StringBuffer s = new StringBuffer();
				int ivalue = (int)currentValue_;
				// Whole values print without ".0", e.g. 3.0 shows as "3".
				if(com.welmerex.gaea.client.util.Utils.parseToDouble(currentValue_ + "", currentValue_) == ivalue){
                    s.append(ivalue);
				}else{
					s.append(currentValue_);
				}
				String str = s.toString();
			    
			    int w = g.measureTextWidth(font_, str);
			    // A one-character value gets double the measured width, so the bubble is wider
			    // than the single digit.
			    if(str.length() == 1){
			    	w = w * 2;
			    }
				int h = font_.size_;
			    int paddingLeft = Utils.changeDipToPx(4);
				int paddingRight = Utils.changeDipToPx(4);

				int paddingTop = Utils.changeDipToPx(2);
				int paddingBottom = Utils.changeDipToPx(4);
				
				w += paddingLeft + paddingRight;
				// The height is the font size plus the top padding twice and the bottom padding
				// once; the text is then laid out in the box without the bottom padding.
				h += paddingTop + paddingTop + paddingBottom;
				
				Rect_ rc = new Rect_();
				rc.width_ = w;
				rc.height_ = h;
				rc.x_ = viewRc.x_ + btnImageRect_.x_  + btnImageRect_.width_ / 2 - rc.width_/2;
				rc.y_ = viewRc.y_ + btnImageRect_.y_ - rc.height_ - Utils.changeDipToPx(2);
				
				g.drawImageInfo(sliderPopBg, g.getCanvas(), rc, this);
				
				rc.height_ = h - paddingBottom;
				
				g.drawString(str, UIbase.COLOR_White, rc, 50, 50, font_, Color.WHITE);
			}
		}
	}
	
	private boolean onChange(){
		// Opens the link named by onChangeFunName_ only when the value differs from lastValue_,
		// with the target type from attribute 234; returns whether a link was opened.
		if(lastValue_ != currentValue_ && onChangeFunName_!= null &&onChangeFunName_.length()>0){
			
			String url = getUrlPath(onChangeFunName_);
			String func = "";
			String parameter = ""; 
			
			short targetType = com.welmerex.gaea.client.util.Utils.getTargetTypebyString(set.getAttribute_Str(234, ""));
			
			AttributeLink link = getOnClickLink(url, func, parameter, targetType);
			
			getPage().handleLinkOpen(link, this, false, GaeaMain.getContext());
			return true;
		}else{
			try { Thread.sleep(100); } catch (InterruptedException e) { Log.e(e.getMessage()); }
			return false;
		}
	}
	
	/**
	 * Converts the dragged thumb x into a value, clamping the thumb at both ends. Values in
	 * between are floored to a whole number of steps. Example with x range 2..174, range 0..10 and
	 * step 0.5: x 50 gives 48/172 ≈ 0.279, so 2.79, then floor(2.79/0.5) = 5, giving 2.5.
	 */
	private void calculateValue(){
		int min = getMinXPoint();
		int max = getMaxXPoint();
		
		if(btnImageRect_.x_ <= min){
			btnImageRect_.x_ = min;
			currentValue_ = minValue_;
			return;
		}
		
		if(btnImageRect_.x_ >= max){
			btnImageRect_.x_ = max;
			currentValue_ = maxValue_;
			return;
		}
		int rang = max - min;
		double percent = (double)(btnImageRect_.x_ - min) / (double)rang;
		
		
		currentValue_ = minValue_ + (maxValue_ - minValue_) * percent;
		
		if(currentValue_ <= minValue_){
			currentValue_ = minValue_;
		}else if(currentValue_ >= maxValue_){
			currentValue_ =  maxValue_;
		}
		else {
			int stepc = (int) ((currentValue_ - minValue_) / step_);
			currentValue_ = minValue_ + (stepc * step_);
			if(currentValue_ < minValue_){
				currentValue_ = minValue_;
			}
			
			// Extra decimals beyond those of step_ are truncated to hide floating-point noise such
			// as 0.30000000000000004.
			int fw = getDecimalCount(currentValue_);
	        int stepw = getDecimalCount(step_);
	        if(fw > stepw){
	        	currentValue_ = formatNum(currentValue_, stepw);
	        }
		}
	}
	
	/**
	 * Counts the characters after '.' in Double.toString, so 1.0 counts as 1, and exponent text
	 * such as in 1.0E-4 is counted too.
	 */
	private int getDecimalCount(double fromValue){
		int w = 0;
		
		String str = fromValue + "";
		int i = str.indexOf(".");
		if(i > 0){
			str = str.substring(i + 1);
			w = str.length();
		}
		
		return w;
	}
	
	/**
	 * Truncates rather than rounds, through an int cast: formatNum(0.129, 2) gives 12.9, then 12,
	 * then 0.12.
	 */
	private double formatNum(double value, int w){
		int fw = getDecimalCount(value);
		int fromw = w;
		if(fw > fromw){
			double d = Math.pow(10, fromw);
			value = (int)(value * d);
			value = value / d;
		}
		
		return value;
	}

	@Override
	public boolean getParagraphPostParams(LinkeHashMap allParams) {

		// A disabled slider contributes nothing; otherwise the name in attribute 200 maps to the
		// value in attribute 201, and an empty name is skipped.
		boolean isDisabled = getAttributes().getAttribute_Bool(222, false);
		if(isDisabled){//自己被禁用
			return true;
		}
		
		String key = getAttributes().getAttribute_Str(200, "");
		String value = getAttributes().getAttribute_Str(201, "");
		
		if(key.length() > 0){
			allParams.put(key, value);
		}
		
		return true;
	}
	
	/**
	 * On release, snaps the thumb to the nearest step boundary. Example with x range 2..174, range
	 * 0..10 and step 0.5: there are 20 steps of 8.6px each. At x 50 the step index is 5 (boundary
	 * 45); 50 is past 45 + 4.3, so the thumb jumps to 53 and the value becomes 3.0.
	 */
	private void onPenUp() {
		// 1.计算出步长总数
		double stepCount = (maxValue_ - minValue_) / step_;

		// 2.计算出最大有效位置X值
		int maxX = getMaxXPoint();
		// 3.计算出最小有效位置X值
		int minX = getMinXPoint();

		// 4.处理边缘情况 当滑块在有效区域的左边时
		if (btnImageRect_.x_ <= minX) {
			btnImageRect_.x_ = minX;
			currentValue_ = minValue_;
			return;
		}
		// 4.处理边缘情况 当滑块在有效区域的右边时
		if (btnImageRect_.x_ >= maxX) {
			btnImageRect_.x_ = maxX;
			currentValue_ = maxValue_;
			return;
		}

		// 5.计算出区域范围
		double rang = maxX - minX;
		// 6.计算出每次步长的宽度
		double everyStepLen = rang / stepCount;
		// 7.计算出滑块在区域的第几个步长 按下的位置
		int stepNum = (int) ((btnImageRect_.x_ - minX) / everyStepLen);

		// 8.计算出按下滑块的位置坐标和按下的阀值
		double pressX = btnImageRect_.x_;
		// Left boundary of the step containing the thumb; a half step decides whether to snap to
		// it or to the next boundary.
		double valueX = minX + stepNum * everyStepLen;
		double offset = everyStepLen / 2;
		// 9.按下的位置在阀值中间或者在阀值的左边处理
		if (pressX >= valueX && pressX <= (valueX + offset)) {
				btnImageRect_.x_ = (int) valueX;
				currentValue_ = minValue_ + step_ * stepNum;
		}
		// 10.按下的位置在阀值的右边处理
		else if (pressX > (valueX + offset)) {
				valueX = minX + everyStepLen * (stepNum + 1);
				if (pressX < valueX) {
					btnImageRect_.x_ = (int) valueX;
					currentValue_ = minValue_ + step_ * (stepNum + 1);
				}
		}

		
		// 计算小数位数是否大于步长的小数位数，大于则截断
		int fw = getDecimalCount(currentValue_);
		int stepw = getDecimalCount(step_);
		if (fw > stepw) {
			currentValue_ = formatNum(currentValue_, stepw);
		}

		// 最小值校验
		if (currentValue_ < minValue_) {
			// 处理后的值小于最小值，取最小值
			currentValue_ = minValue_;
		}
		// 最大值校验
		if (currentValue_ > maxValue_) {
			// 处理后的值大于于最大值，取最大值
			currentValue_ = maxValue_;
		}

		// Clamps again because the snapped x, truncated to int, can land on either end of the
		// range.
		if (btnImageRect_.x_ <= minX) {
			btnImageRect_.x_ = minX;
			currentValue_ = minValue_;
		}
		// 4.处理边缘情况 当滑块在有效区域的右边时
		if (btnImageRect_.x_ >= maxX) {
			btnImageRect_.x_ = maxX;
			currentValue_ = maxValue_;
		}
	}
	@Override
	public void setDefaultValue() {
		if(defaultvalue_ == null){
			defaultvalue_ = "";
		}
		
		// Resets the value and thumb to the default while drawing the thumb as pressed, sleeping
		// 100 ms on the calling thread before clearing the pressed state.
		penDown_ = true;
		setCurrentValue(defaultvalue_);
		btnImageRect_.x_ = getImageBtnXPoint();
		value_ = defaultvalue_;
        getAttributes().setAttribute(201, value_);
        invalidate();
        try { Thread.sleep(100); } catch (InterruptedException e) { Log.e(e.getMessage()); }
		penDown_ = false;
		
		invalidate();
	}

	@Override
	public void dispose() {
		// Built-in images are only released by reference; the custom icon infos are also disposed.
		// The view should not be painted after this.
		normalBtnImage_ = null;
		metroBtnImage_= null;
		normalSelectedBtnImage_ = null;
		metroSelectedBtnImage_ = null;
		sliderPopBg = null;
		 if (icon_ != null) {
			 icon_.dispose();
			 icon_ = null;
		 }
		 if (clickIcon_ != null) {
			 clickIcon_.dispose();
			 clickIcon_ = null;
		 }
	}
	
	
	
}
