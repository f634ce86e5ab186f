/*
 * Draws a button on an HTML-like page and turns pen and key input on it into link opens or form
 * actions. Look values come from a skin lookup at construction, then the view's CSS table
 * overrides them on the first paint. Attributes such as type, name, id, onclick and target are
 * read from the element's attribute set, and each setter writes its change back to that set. A
 * pen-down marks the button pressed, and pen-up checks the touch and records the click.
 * performViewClick then opens a list row's link, runs the onclick action, or submits or resets the
 * nearest form or push ancestor. Disabled or read-only state swaps in the disabled background,
 * border and font colors unless ispersistnormal is set.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

/**
 * Relies on inherited View state such as value_, cssTable_, viewPadding, penDown_, isInList and
 * the row positions used by list painting.
 */
public class ButtonView extends View{
	/**
	 * Becomes true only when the attribute read into poststr equals "true" in any letter case.
	 */
	private boolean isregisterreq_ = false;
	private String onclick_ = "";
	private short fontStyle_;
	/**
	 * Starts from the 1.0 em size, then the skin and then the CSS table may replace it; setSize
	 * reads it once more before building the font.
	 */
	private int fontSize_;
	//以1.0为准，如为1.2,就是1.2em
	
	// type_可以为button、submit、reset
	private String type_;
	private String alt_;

	/**
	 * Built only in setSize, so paint draws with whatever font the last setSize produced.
	 */
	private Font font;

	private boolean isReadOnly_;
	
	/**
	 * Parsed once at construction and used for list-row links, while execAction re-reads the
	 * attribute each time.
	 */
	public short target_;

	/**
	 * Holds the overlay images drawn over the fill; initialViewCSS loads a drawable into it only
	 * when the image is neither a system image nor none.
	 */
	private ImageManager.ImageInfo overlayImgImfo;
	private ImageManager.ImageInfo overlayClickImgImfo;
	private String overlay;
	private String overlayClick;
	/**
	 * Holds the resolved path of the CSS background image; an empty value means no background
	 * image is fetched.
	 */
	private String bgImage="";

	// 文本的对齐方式，默认是：居中对齐
	private int textAlign;
	// 内容在父容器或view里的垂直对齐方式，默认居中
	private int textValign;
	/*添加背景点击色，默认天蓝色*/
	private int defBackgroundClickColor_ = Color.rgb(84, 159, 247);
	/**
	 * Fill color while pressed; the skin value falls back to the fixed default, and CSS then falls
	 * back to the skin value.
	 */
	private int backgroundClickColor = defBackgroundClickColor_;
	//普通与因disabled重置状态颜色不同，这里为了记住disabled重置前的状态的颜色
	private int defaultFontColor;
	/**
	 * Stays 0 unless the skin sets it, and it is the fallback when initialViewCSS derives
	 * clickColor.
	 */
	private int defaultClickColor;
	//因disabled/readyonly属性重置的颜色值
	private int fontColor;
	private int clickColor;
	private int disBgColor;
	private int disFontColor;
	/**
	 * Cached background drawable, fetched again on every paint while bgImage is non-empty.
	 */
	private Drawable bgImg;
		
	/**
	 * The order matters: hard-coded sizes first, then loadSkinStyle may replace padding, radius
	 * and border, then attributes are parsed.
	 */
	public ButtonView(Element element) {

		super(element);
		style_ |= 1;
		borderRadius = Utils.changeDipToPx(4);
		size = new Size(-1, -1);
		borderSize = Utils.changeDipToPx(0);
		viewPadding = new EventObj.ViewPadding(12, 16, 12, 16);
		
		// Placeholder height of 48dp until setSize measures the real text height.
		viewHeight_ = Utils.changeDipToPx(48);
		loadSkinStyle();
		setPropertiesFromAttributes();
	}
	
	private void setPropertiesFromAttributes() {
		//显式声明的属性值，在html里可能标签里显式指定，appType，CSS自动匹配的，from_，统一处理
		parseBaseAttribute();
		// Captured right after the base attributes are parsed, so setDefaultValue restores the
		// value as first loaded, not any later setValue.
		defaultvalue_ = value_;

		// Trimmed here, because doSubmit and execAction match "submit" and "reset" exactly with
		// equals.
		type_ = set.getAttribute_Str(204, "").trim();

		alt_ = set.getAttribute_Str(227, "");

		id_ = set.getAttribute_Str(228, "");

		name_ = set.getAttribute_Str(200, "");
		ispersistnormal = set.getAttribute_Bool(767,
				false);

		isDisabled_ = set
				.getAttribute_Bool(222, false);

		isReadOnly_ = set.getAttribute_Bool(215,
				false);

		onclick_ = set.getAttribute_Str(219, "");
		String poststr = set
				.getAttribute_Str(252, "");
		if(poststr.equalsIgnoreCase("true"))
			isregisterreq_ = true;
				
		target_ = Utils.getTargetTypebyString(
				set.getAttribute_Str(234, ""));
		
		checkBindKey();
	}
	
	/**
	 * Sets hard-coded defaults, then looks up a skin by tag id, page app id and the class
	 * attribute; each skin getter receives the current value as its fallback.
	 */
	private void loadSkinStyle(){
		textAlign = 50;
		textValign = 50;
		fontColor = ResMng.DEFAULT_FONT_COLOR;
		defaultFontColor = ResMng.DEFAULT_FONT_COLOR;
		bgColor_ = ResMng.VIEW_BUTTON_BGCOLOR;
		disBgColor = ResMng.VIEW_DISAGLED_BGCOLOR;
		disFontColor = ResMng.FONT_DISABLED_COLOR;
		borderColor = ResMng.DEFAULT_BORDER_COLOR;
		fontSize_ = Utils.getFontSizeByEm(1.0, isNewApp());

		final HtmlPage hp = getPage();
		int tagid = SkinManager.getInstance().getTagid(this);
		String className = getAttributes().getAttribute_Str(203, "");
		SkinManager.SkinInfo skinInfo = SkinManager.getInstance()
				.getControlSkinInfo(tagid, hp.appid_, className);
		if (skinInfo != null) {
			viewPadding.topPadding = skinInfo.cssTable
					.getPaddingTop(viewPadding.topPadding);
			viewPadding.rightPadding = skinInfo.cssTable
					.getPaddingRight(viewPadding.rightPadding);
			viewPadding.bottomPadding = skinInfo.cssTable
					.getPaddingBottom(viewPadding.bottomPadding);
			viewPadding.leftPadding = skinInfo.cssTable
					.getPaddingLeft(viewPadding.leftPadding);

			overlay = skinInfo.cssTable.getOverlayImage();
			// These infos are created only when a skin is found, which is why initialViewCSS
			// checks them for null.
			overlayImgImfo = new ImageManager.ImageInfo();
			Utils.checkImage(overlay, overlayImgImfo, this, null);

			overlayClick = skinInfo.cssTable.getOverlayClickImage();
			overlayClickImgImfo = new ImageManager.ImageInfo();
			Utils.checkImage(overlayClick, overlayClickImgImfo, this, null);

			// The short cast wraps any size above 32767.
			fontSize_ = (short) skinInfo.cssTable.getFontSize(fontSize_,isNewApp());

			// Unlike the other getters, its fallback is a fixed 4dp rather than the current
			// radius.
			borderRadius = skinInfo.cssTable.getBorderRadius(Utils.changeDipToPx(4));

			bgImage = getUrlPath(skinInfo.cssTable.getBackgroundImage(""));

			bgColor_ = skinInfo.cssTable.getBackgroundColor(bgColor_, true);

			borderColor = skinInfo.cssTable.getBorderColor(borderColor, false);

			defaultFontColor = skinInfo.cssTable.getColor(defaultFontColor, false);

			//设置点击字体颜色
			defaultClickColor = skinInfo.cssTable.getClickColor(defaultClickColor);

			textAlign = skinInfo.cssTable.getTextAlign(textAlign);
			textValign = skinInfo.cssTable.getContentValign(textValign);

			borderSize = skinInfo.cssTable.getBorderSize(borderSize);

			backgroundClickColor = skinInfo.cssTable.getBackgroundClickColor(defBackgroundClickColor_, true);

		}
	}

	/**
	 * Runs once, lazily from the first paint, and each CSS getter falls back to the skin-derived
	 * value. fontColor and clickColor are derived from the default fields instead, so those
	 * defaults survive for later repaints.
	 */
	private void initialViewCSS()
	{
		borderRadius = cssTable_.getBorderRadius(borderRadius);
		
		fontSize_ = cssTable_.getFontSize(fontSize_,isNewApp());
		bgImage = getUrlPath(cssTable_.getBackgroundImage(""));

		bgColor_ = cssTable_.getBackgroundColor(bgColor_, true);

		backgroundClickColor = cssTable_.getBackgroundClickColor(backgroundClickColor, true);

		//先设置原始的颜色值
		fontColor = cssTable_.getColor(defaultFontColor, false);
		//设置点击字体颜色
		clickColor = cssTable_.getClickColor(defaultClickColor);


		textAlign = cssTable_.getTextAlign(textAlign);

		textValign = cssTable_.getContentValign(textValign);

		borderColor = cssTable_.getBorderColor(borderColor,false);
		
		borderSize = cssTable_.getBorderSize(borderSize);

		overlay = cssTable_.getOverlayImage();
		// The skin may have been missing, so the infos are created here if needed before
		// checkImage fills them.
		if(overlayImgImfo == null) overlayImgImfo = new ImageManager.ImageInfo();
		Utils.checkImage(overlay, overlayImgImfo, this, null);

		overlayClick = cssTable_.getOverlayClickImage();
		if(overlayClickImgImfo == null) overlayClickImgImfo = new ImageManager.ImageInfo();
		Utils.checkImage(overlayClick, overlayClickImgImfo, this, null);

		ImageManager imageManager = GaeaMain.imagemanager_;
		if(!overlayImgImfo.isSystem && !overlayImgImfo.isNone) 
			overlayImgImfo.imageDrawable = imageManager.getCustomImage(overlayImgImfo.imageURL, HtmlPage.getHtmlPageUID());
		
		if(!overlayClickImgImfo.isSystem && !overlayClickImgImfo.isNone) 
			overlayClickImgImfo.imageDrawable = imageManager.getCustomImage(overlayClickImgImfo.imageURL, HtmlPage.getHtmlPageUID());
	}

	public String getType() {
		return type_;
	}

	public String getValue() {
		return value_;
	}

	/**
	 * Inside a list only the field changes, with no attribute update and no relayout. Otherwise,
	 * "OK" to "Send" (length 2 to 4) requests a new width and height, while "OK" to "No" only
	 * invalidates. A null value throws on value.length().
	 */
	public void setValue(String value) {
		if(isInList){
			value_ = value;
			return;
		}
		boolean widthchange = value.length() != value_.length();

		value_ = value;
		getAttributes().setAttribute(201, value_);

		if (widthchange) {
			EventObj.PreferenceChangedEvent eventObj = new EventObj.PreferenceChangedEvent();
			eventObj.changWidth = true;
			eventObj.changHeight = true;
			preferenceChanged(eventObj);
		} else
			invalidate();
	}

	public boolean getDisabled() {
		return this.isDisabled_;
	}
	
	public boolean getReadOnly() {

		return this.isReadOnly_;
	}

	/**
	 * A null argument throws on unboxing. When the view is visible, the display state is refreshed
	 * by a further setDisabled call that receives the inverted flag.
	 */
	public void setDisabled(Boolean disbaled) {
		isDisabled_ = disbaled.booleanValue();
		getAttributes().setAttribute(222,
				String.valueOf(isDisabled_));
		//加了disabled，readyonly属性之后，需要调用此方法对控件的显示状态进行处理（设置字体色/背景色/背景图等）
		if(isVisible_)setDisabled(!disbaled);
	}

	/**
	 * Does not repaint; the next paint reads isReadOnly_ directly.
	 */
	public void setReadOnly(Boolean readyonly) {
		isReadOnly_ = readyonly;
		getAttributes().setAttribute(215,
				String.valueOf(isReadOnly_));
	}

	public String getAlt() {
		return alt_;
	}

	public void setAlt(String alt) {
		alt_ = alt;
		getAttributes().setAttribute(227, alt_);
	}

	public String getID() {
		return id_;
	}

	public void setID(String id) {
		id_ = id;
		getAttributes().setAttribute(228, id_);
	}

	public String getName() {
		return name_;
	}

	public void setName(String name) {
		name_ = name;
		getAttributes().setAttribute(200, name_);
	}

	/**
	 * The text color is recomputed from defaultFontColor on every paint, so an earlier disabled
	 * color does not stick once the flags clear.
	 */
	public void paint(Graphic g, Rect_ clipRect, Context context,
			EventObj.DrawViewEvent drawViewEvent) {
		
		viewRc.copy(clipRect);
		
		//此处延后取CSS会少跑一些流程
		if(!isInitial_){
			initialViewCSS();
			isInitial_ = true;
		}
		
		onPaintBackGround(g, viewRc);
		fontColor = cssTable_.getColor(defaultFontColor, false);
		
		//普通状态的时候才去获取颜色值(如果不加判断，每次paint的时候都要改颜色，无论是点击/焦点/九宫格，加了disable属性之后永远是disable的颜色）
		if (!ispersistnormal && (isDisabled_ == true || isReadOnly_ == true) ) {
			fontColor = disFontColor;
		}
		
		Rect_ tmpRc = new Rect_(viewRc);
		// With left and right padding 16 and border 2, x moves by 14 and the width shrinks by
		// 16+16-4=28, so the inset is 14 on each side.
		tmpRc.x_ += viewPadding.leftPadding-borderSize;
		tmpRc.y_ += viewPadding.topPadding-borderSize;
		tmpRc.width_ -= viewPadding.leftPadding+viewPadding.rightPadding - borderSize*2;
		tmpRc.height_ -= viewPadding.topPadding+viewPadding.bottomPadding - borderSize*2;

		int textColor = fontColor; 
		if(pendownEffect())
			textColor = clickColor;
		
		g.drawString(value_, textColor, tmpRc, textAlign, textValign, font, -1);
	}

	/**
	 * Paints in layers: the rounded fill and border first, then one overlay image, then the
	 * background image on top.
	 */
	private void onPaintBackGround(Graphic g, Rect_ rc) {
		
		ImageManager im = GaeaMain.imagemanager_;
		int tempbg=bgColor_;
		int bc=borderColor;
		
		//加了disabled，readyonly属性之后，需要分情况对控件的显示状态进行处理（设置背景色/背景图等）
		if (!ispersistnormal && (isDisabled_ == true || isReadOnly_ == true) ) {
			tempbg = disBgColor;
			bc = ResMng.DEFAULT_BORDER_COLOR;
		}
		
		// 画背景和边框颜色
		g.drawFillRoundRect(rc, pendownEffect() && this.currentPaintPosition ==this.currentPenDownPosition ? backgroundClickColor :tempbg,
				bc,
				borderRadius,
				borderSize, false, -1);
		Rect_ tmpRc = new Rect_(rc);
		// Shrinks the image area so images sit inside the border.
		tmpRc.zoom(-Utils.zoomBorderSize(borderSize));
		if(isInList){
			if(pendownEffect() && this.currentPaintPosition ==this.currentPenDownPosition
					&& overlayClickImgImfo.imageDrawable != null)
			{
				g.drawImageInfo(overlayClickImgImfo.imageDrawable, g.getCanvas(), tmpRc, this);
			}else if(overlayImgImfo.imageDrawable != null){
				g.drawImageInfo(overlayImgImfo.imageDrawable, g.getCanvas(), tmpRc, this);
			}
		}else{			
			if(pendownEffect() && overlayClickImgImfo.imageDrawable != null)
			{
				g.drawImageInfo(overlayClickImgImfo.imageDrawable, g.getCanvas(), tmpRc, this);
			}else if(overlayImgImfo.imageDrawable != null){
				g.drawImageInfo(overlayImgImfo.imageDrawable, g.getCanvas(), tmpRc, this);
			}
		}
		
		// Fetched on every paint; an empty bgImage leaves any earlier drawable in bgImg.
		if(bgImage!=null && bgImage.length()>0){
			bgImg = im.getCustomImage(bgImage, HtmlPage.getHtmlPageUID());
		}
		if(bgImg != null)
			g.drawImageInfo(bgImg, g.getCanvas(), tmpRc, this);
	}

	/**
	 * A disabled button consumes the event without becoming pressed, whereas a read-only one is
	 * still pressed.
	 */
	public boolean handlePenDownEvent(PenDownEvent event) {
		if (isDisabled_) {
			return true;
		}
		event.viewClick.downClickView = this;
		penDown_ = true;
		
		setFocus(true);
		
		handlePendown();
		
		return true;
	}
	/**
	 * Clearing penDown_ makes a later performViewClick return false, so a long press never also
	 * fires a click.
	 */
	public boolean handleHoldDownEvent(EventObj.HoldDownEvent event) {
		penDown_ = false;
		setFocus(true);
		invalidate();
		return execLongClick();
	}

	
	/**
	 * Acts only after a pen-down. The order is a list row link first, then onclick, then doSubmit,
	 * whose result is returned.
	 */
	public boolean performViewClick() {
		if (penDown_) {
			penDown_ = false;
			handlePenup();
			invalidate();
			String url = null;
			if (isInList) {
				if (hrefList != null) {
					// hrefList is keyed by the row index as a string, e.g. row 3 looks up "3"; an
					// empty entry counts as no link.
					url = hrefList.get(currentPenUpPosition + "");
					if(url == null || url.length() <= 0) url = null;
				}
			}			
			if (url != null) {
				final HtmlPage page = getPage();

				url = getUrlPath(url);

				// A link that resolves to no path is consumed without opening anything.
				if (url == null) {
					return true;
				}
				final AttributeLink attr = getOnClickLink(url, "", "", target_);
				attr.directcharset_ = charset_;
				page.handleLinkOpen(attr, this, false, page.context_);
			} else {
				if (onclick_ != null && onclick_.length() > 0) { 
					//没有否决掉（popContextmenu返回true）就做指定的事件
					execAction();
				}else{
					return doSubmit();
				}
			}
			return true;
		}
		return false;
	}
	/**
	 * Returns false when the pen lifts outside the view or the body moved, and leaves penDown_ set
	 * for performViewClick to clear. It returns true only when a row link or onclick exists, so a
	 * plain submit button returns false here.
	 */
	public boolean handlePenUpEvent(PenUpEvent event) {
		if (penDown_) {
			if (isOutOfControl(event.x_, event.y_)) {
				return false;
			}
			if(bodyPenMove()){
				return false;
			}
			event.viewClick.upClickView = this;
			
			String url = null;
			if (isInList) {
				if (hrefList != null) {
					url = hrefList.get(currentPenUpPosition + "");
					if(url == null || url.length() <= 0) url = null;
				}
			}			
			
			if (url == null){
				if(onclick_!=null && onclick_.length() > 0){
					// The absolute touch point plus the view size are stored only for onclick
					// buttons with no row link.
					absRect.x_ = event.abs_x;
					absRect.y_ = event.abs_y;
					absRect.width_ = viewRc.width_;
					absRect.height_ = viewRc.height_;
				}			
			}			
			invalidate();
			if(url != null && url.length() > 0)
				return true;
			else if(onclick_ != null && onclick_.length() > 0)
				return true;
			else
				return false; 
		}
		return false;
	}
	
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
		
		getPadding();
	}

	public int getPreferredSpan(int axis, Context context) {
		// axis为0表示宽度方向
		if (axis == Base.X_AXIS) {
			return viewWidth_;
		}
		else
			return viewHeight_;
	}

	/**
	 * Ignores its position and size arguments and measures instead: text 40px wide with padding 16
	 * and 16 gives a width of 72.
	 */
	public void setSize(int x, int y, int width, int height, Context context) {
		
		fontSize_ = (short) cssTable_.getFontSize(fontSize_,isNewApp());
		font = new Font(fontStyle_ | cssTable_.getFontWeight(0) | cssTable_.getFontStyle() , fontSize_);

		viewWidth_ = GaeaMain.getGraphic().measureTextWidth(font, value_) + viewPadding.leftPadding + viewPadding.rightPadding;
		viewHeight_ = Utils.getFontHeight(font) + viewPadding.topPadding + viewPadding.bottomPadding;
	}

	/**
	 * 缺省值处理
	 */
	public void setDefaultValue() {
		value_ = defaultvalue_;
		AttributeSet set = getAttributes();

		penDown_ = false;
		isFocus_ = false;
		set.setAttribute(201, value_);
	}
	
	/**
	 * Walks up the ancestors and lets the first form or push view act. It returns true for submit
	 * or reset even when no such ancestor exists, and false when disabled, read-only or any other
	 * type.
	 */
	private boolean doSubmit()
	{
		if (!isDisabled_ && !isReadOnly_) {
			// 自动重置或提交
			if (type_.equals("submit") || type_.equals("reset")) {
				View parent = pParentView_;

				while (parent != null) {
					// 13为form标签，6为push标签
					if (parent.getTagType() == 13) {

						FormView formView = (FormView) parent;
						if (type_.equalsIgnoreCase("submit")) {
							formView.submit();
						} else if (type_.equalsIgnoreCase("reset")) {
							formView.reset();
						}
						break;
					} else if (parent.getTagType() == 6) {
						PushView formView = (PushView) parent;
						if (type_.equalsIgnoreCase("submit")) {
							formView.submit();
						} else if (type_.equalsIgnoreCase("reset")) {
							formView.reset();
						}
						break;
					}
					parent = parent.getParent();
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * action事件处理，单独提出来，暂时只处理2种情况：
	 * 1。onclick指定的事件
	 * 2.submit和reset的提交、重置
	 */
	private void execAction(){
		if (!isDisabled_ && !isReadOnly_) {
			//指定了具体的事件, onclick
			if(onclick_ != null && onclick_.length() > 0){
				final String linkurl = getUrlPath(onclick_);
				// 因为popContextmenu取决于用户
				boolean popcontext = popContextmenu(linkurl);
				if(popcontext)
					return;

				final HtmlPage page = getPage();
				// The target is re-read from the attribute, so changes made through the attribute
				// set take effect here, unlike target_.
				final AttributeLink attr = getOnClickLink(linkurl, "", "",Utils.getTargetTypebyString(getAttributes().getAttribute_Str(234, "")));
				attr.directcharset_ = charset_;
				page.handleLinkOpen(attr, this, false, GaeaMain.context_);
			}
			if (type_.equals("submit") || type_.equals("reset")) {
				doSubmit();
			}			
		}
	}
	
	/**
	 * Always reports success without adding any parameters.
	 */
	public boolean getParagraphPostParams(LinkeHashMap params) {
		return true;
	}
	
	public void clearStatus() {
	}


	public String getInputtype() {
		return type_;
	}

	public String getOnclick() {
		return onclick_;
	}
	
	public void setOnclick(String onclick) {
		onclick_ = onclick;
		getAttributes().setAttribute(219,
				onclick_);
	}
	
	/**
	 * bgImage is kept, so a paint after dispose fetches the background drawable again.
	 */
	public void dispose(){
		if(overlayImgImfo != null) overlayImgImfo.dispose();
		if(overlayClickImgImfo != null) overlayClickImgImfo.dispose();
		overlayImgImfo = null;
		overlayClickImgImfo = null;		
		bgImg = null;
	}

	/**
	 * Runs execAction directly, bypassing pen state, so a button without onclick reacts only when
	 * its type is submit or reset.
	 */
	public boolean handleBindKeyEvent(int type, Context context) {
		execAction();
		return true;
	}
	
	/**
	 * Shares the key-binding path, with the same disabled and read-only checks inside execAction.
	 */
	public void imitateClick(){
		execAction();
	}
}
