/*
 * Draws a single-line text input inside an HTML page view and hands the typing itself to a system
 * editor that GaeaMain shows over it. The constructor loads skin defaults, and setParent copies
 * the element's attributes into fields. On its first paint the view applies its own CSS, then lays
 * out the text and icon rectangles and draws the background, the licon and ricon images and the
 * prompt, value or masked text. A pen down takes focus; the pen up then opens an icon link or
 * calls showEditor, which sends a ShowSysViewEvent. Editor text-change and finish events come back
 * through handleEvent, and getParagraphPostParams adds the name and value to a form submit or
 * stops it with a validation message.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.inputmethod.InputMethodManager;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EditorFinishEvent;
import com.welmerex.gaea.client.core.event.EditorTextChangeEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.core.event.ShowSysViewEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.css.CSSTable;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.manager.DownLoadManager;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.ProcessModeHandler;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.KeyboardUtil;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.io.File;

/**
 * Implements ProcessModeHandler so that processModeEvent can mark the system editor as gone and
 * drop focus.
 */
public class InputTextView extends View implements ProcessModeHandler {
	public static final String tag = "InputTextView";


	/**
	 * Set from an attribute in setParent; when true, the page's focusView is pointed at this view.
	 */
	public boolean focus;

	/**
	 * Taken from the skin CSS table in loadSkinStyle and left untouched when no skin info exists;
	 * showEditor forwards it to the editor event.
	 */
	public String keyBoradtext_;

	/**
	 * Drawn over the background fill in onPaintBackGround; loaded only when the CSS background
	 * image resolves to a non-empty path, and cleared by dispose.
	 */
	private Drawable imputBt_;

	/**
	 * Value handed to the editor as inputSipup; -9999 marks a percentage that showEditor still has
	 * to resolve, after which it holds the resolved length.
	 */
	private int sipup = 0;
	/**
	 * Time in milliseconds of the last accepted showEditor request, used to drop repeats within
	 * one second.
	 */
	public long showInputTime = 0;

	private String alt;


	private String id;


	private String sipType;

	/**
	 * Trimmed link text opened when editing finishes with a changed value; empty means no link is
	 * opened.
	 */
	public String onChange;

	/**
	 * Fallback target name used at the onChange step when the element has no target attribute.
	 */
	public String target = "_blank";

	/**
	 * Gaps in pixels between liconRc and the text, and between the text and riconRc;
	 * initialViewCSS may replace them from CSS.
	 */
	public int licon_distance = Utils.changeDipToPx(4);
	public int ricon_distance = Utils.changeDipToPx(4);

	// UI
	private int textSize = 0;

	private String riconPath;
	private String liconPath;

	private int borderColor;
	private int borderSelColor;

	private int defaultBorderColor;
	private int defaultBorderSelColor;

	private int defaultTextAlign;

	/**
	 * Hit and draw rectangles laid out by getRectInfo; a width of zero or less is treated as no
	 * image by painting and pen-up hit testing.
	 */
	private Rect_ riconRc;
	private Rect_ liconRc;

	/**
	 * Written only by setInputlimit and read back by getInputlimit.
	 */
	public int inputlimit;
	/**
	 * Holds either 100 or 0 after initialViewCSS, and is passed to drawString and to the editor
	 * event.
	 */
	private int textAlign;

	private boolean isHideborder;

	private boolean showEditor = false;
	/**
	 * True from showEditor until processModeEvent; together with isFocus_ it makes onPaintText
	 * skip drawing and lets setSysEditText push text to the editor.
	 */
	private boolean isVisable;

	private int defaultFontSize;

	private int defaultBgColor;

	private int disBgColor;
	private int disBorderColor;

	private int disFontColor;
	private int inputType;

	/**
	 * After setParent this is at least 1, because zero or negative attribute values become 10000;
	 * setMaxLength also ignores non-positive values.
	 */
	private int maxLength;

	/**
	 * Resolved through getUrlPath in setParent, and resolved again in handleReturnKey when used.
	 */
	private String returnkeyhref;
	public String returnkeyurltype;

	private String returnkeytype;

	private short returnkeytarget;
	private String type;

	/**
	 * When true the text is masked like a password, getViewType and getCtrlName change, and the
	 * soft keyboard is hidden before the editor opens.
	 */
	public boolean issafeTxet_;

	private String riconHref;
	private String liconHref;

	private short riconTarget;

	private short liconTarget;

   	
	/**
	 * The rectangles, padding, border size and radius must exist before loadSkinStyle, which uses
	 * them as fallbacks; the 1 and 4 sizes go through changeDipToPx, so they are in dip.
	 */
	public InputTextView(Element e) {
		super(e);
		style_ |= 1;
		size = new Size(-1, -1);
		riconPath = "";
		riconRc = new Rect_();
		liconRc = new Rect_();
		viewRc = new Rect_();
		inputtextRc_ = new Rect_();
		defaultBorderSize = Utils.changeDipToPx(1);

		liconPath = "";
		riconPath = "";
		defaultTextAlign = 0;

		viewPadding = new EventObj.ViewPadding(12, 8, 12, 8);
	
		defaultBorderRadius = Utils.changeDipToPx(4);

		isHideborder = false;
		isVisable = false;
		// Skin values read the padding, radius and border size set above as their fallbacks, so
		// those assignments must come first.
		loadSkinStyle();
		setPropertiesFromAttributes();

	}

	@Override
	public void setFocus(View view) {
		super.setFocus(view);
	}

	/**
	 * Copies the element's attributes into fields after the base class attaches the view, then
	 * reads padding and the base attributes. Example: a maxLength attribute that is absent or 0
	 * becomes 10000, and an initial value of 12 characters with maxLength 5 is cut to its first 5
	 * and written back.
	 */
	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);

		AttributeSet attrs = getAttributes();
		returnkeyhref = attrs.getAttribute_Str(783, "");
		returnkeyhref = getUrlPath(returnkeyhref);
		returnkeytype = attrs.getAttribute_Str(782, "");
		returnkeytarget = Utils.getTargetTypebyString(attrs.getAttribute_Str(
				784, ""));
		returnkeyurltype = attrs.getAttribute_Str(785,
				"");

		name_ = attrs.getAttribute_Str(200, "");
		String focus_str = attrs.getAttribute_Str(771, "false");
		focus = focus_str.equalsIgnoreCase("true");
		// Only the string true, in any letter case, sets focus.
		if (focus) {
			HtmlPage pPage = getPage();
			pPage.focusView = this;
		}

		id = attrs.getAttribute_Str(228, "");
		onChange = attrs.getAttribute_Str(220, "");
		onChange = onChange.trim();

		maxLength = attrs.getAttribute_Int(319, maxLength);

		ispersistnormal = attrs.getAttribute_Bool(767,false);

		String sipUpPercent = attrs
				.getAttribute_Str(727, "");
		// a percentage is resolved against the body height when the editor opens
		if (sipUpPercent.contains("%")) {
			sipup = -9999;
		} else {
			sipup = CSSTable.parseLength(sipUpPercent, 0, 0, false);
		}
		// Done after the read, so a missing or non-positive attribute means no practical limit;
		// the truncation below depends on this.
		if (maxLength <= 0) {
			maxLength = 10000;
		}

		value_ = attrs.getAttribute_Str(201, "");
		value_ = value_.trim();
		type = attrs.getAttribute_Str(204, "");
		
		
		// Cuts the initial value and writes it back so field and attribute agree; defaultvalue_
		// then holds the cut value that setDefaultValue restores.
		if(maxLength > 0 && maxLength < value_.length()){
			value_ = value_.substring(0, maxLength);
			attrs.setAttribute(201, value_);
		}
		defaultvalue_ = value_;

		isReadOnly_ = attrs.getAttribute_Bool(215, false);

		isDisabled_ = attrs.getAttribute_Bool(222, false);

		String valueType = attrs.getAttribute_Str(660, "");
		// A value type of savefile registers this view with the DownLoadManager singleton,
		// replacing any view registered earlier.
		if (valueType.equalsIgnoreCase("savefile")) {
			DownLoadManager.getInstance(null).pInputTextView_ = this;
		}

		liconPath = attrs.getAttribute_Str(199, "");
		liconPath = getUrlPath(liconPath);

		riconPath = attrs.getAttribute_Str(277, "");
		riconPath = getUrlPath(riconPath);

		liconHref = attrs.getAttribute_Str(289, "");
		// setliconHref stores the raw text in the attribute and keeps the getUrlPath form in the
		// field.
		setliconHref(liconHref);

		riconHref = attrs.getAttribute_Str(282, "");
		setriconHref(riconHref);

		setliconTarget(attrs.getAttribute_Str(290, ""));

		setriconTarget(attrs.getAttribute_Str(283, ""));

	 
		promptStr_ = attrs.getAttribute_Str(198, "");
		int promptclr = attrs.getAttribute_Color(197, 0, true);
		// A zero color from the attribute counts as unset, so the skin or CSS prompt color stays.
		if(promptclr!=0)
		  promptcolor_ =promptclr; 

		String inputMode = attrs.getAttribute_Str(196, "");
		sipType = attrs.getAttribute_Str(606, "");
		// inputType reaches the editor unless validate_ picks a fixed type in showEditor.
		inputType = Utils.initAbleInputMode(inputMode, sipType);
		isHideborder = attrs.getAttribute_Bool(194, false);		
		if(maxLength > 0 && value_.length() > maxLength){
			value_ = value_.substring(0, maxLength);
		}
		
		
		onFocusValue = attrs.getAttribute_Str(230,"").trim();
		onBlurValue =  attrs.getAttribute_Str(864,"").trim();
 
		// Padding and base attributes are read last, after the fields above are filled.
		getPadding();
		parseBaseAttribute();

	}

	
	@Override
	public void clearStatus() {
		// Restores skin defaults and re-applies CSS, which overwrites colors, padding and borders
		// changed since.
		super.clearStatus();
		loadSkinStyle();
		initialViewCSS();
	}
	
	/**
	 * Sets the ResMng constants first, then lets the skin CSS for this tag, app id and app code
	 * override them. Each CSS getter takes the current value as its fallback, so a missing skin
	 * property keeps the constant; without skin info, defaultFontSize and keyBoradtext_ keep their
	 * previous values.
	 */
	private void loadSkinStyle() {
		
		defaultBorderColor = ResMng.DEFAULT_BORDER_COLOR;
		defaultBorderSelColor = ResMng.DEFAULT_BORDER_COLOR;
		defaultInputtextColor_ = ResMng.DEFAULT_FONT_COLOR;

		defaultBgColor = ResMng.DEFAULT_INPUT_BGCOLOR;
		disBorderColor = ResMng.FONT_DISABLED_COLOR;
		disBgColor = ResMng.VIEW_DISAGLED_BGCOLOR;
		disFontColor = ResMng.FONT_DISABLED_COLOR;		
		defaultPromptcolor_ = ResMng.PROMPT_COLOR;

		HtmlPage page = getPage();
		int tagId = SkinManager.getInstance().getTagid(this);

		AttributeSet attrs = getAttributes();
		String appCode = attrs.getAttribute_Str(203, "");
		SkinManager.SkinInfo info = SkinManager.getInstance().getControlSkinInfo(tagId,
				page.appid_, appCode);
		if (info != null) {
			/**
			 * padding
			 */
			viewPadding.topPadding = info.cssTable.getPaddingTop(viewPadding.topPadding);
			viewPadding.rightPadding = info.cssTable.getPaddingRight(viewPadding.rightPadding);
			viewPadding.bottomPadding = info.cssTable.getPaddingBottom(viewPadding.bottomPadding);
			viewPadding.leftPadding = info.cssTable.getPaddingLeft(viewPadding.leftPadding);

			// The skin font size falls back to a 1em size for the app kind reported by isNewApp.
			defaultFontSize = info.cssTable.getFontSize(Utils.getFontSizeByEm(1.0, isNewApp()),isNewApp());

			defaultInputtextColor_ = info.cssTable.getColor(
					defaultInputtextColor_, false);
			defaultBorderRadius = info.cssTable
					.getBorderRadius(defaultBorderRadius);
			defaultTextAlign = info.cssTable.getTextAlign(defaultTextAlign);

			defaultBorderColor = info.cssTable.getBorderColor(
					defaultBorderColor, false);
			defaultBorderSelColor = info.cssTable
					.getBorderSelectedColor(defaultBorderSelColor,false);
			defaultBgColor = info.cssTable.getBackgroundColor(defaultBgColor,true);
			defaultPromptcolor_ = info.cssTable.getPromptColor(defaultPromptcolor_,false);
			defaultBorderSize = info.cssTable.getBorderSize(defaultBorderSize);
			
			keyBoradtext_ = info.cssTable.getKeyboardText();
			
		}
	}

	/**
	 * Applies the element's own CSS on top of the skin defaults; it runs on the first paint, again
	 * after setHideborder, and from clearStatus. Each getter takes the default as fallback, so an
	 * absent CSS property keeps the skin or constant value.
	 */
	private void initialViewCSS() {
		licon_distance = cssTable_.getLIconDistanse(licon_distance);
		ricon_distance = cssTable_.getRIconDistanse(ricon_distance);
		viewPadding.topPadding = cssTable_.getPaddingTop(viewPadding.topPadding);
		viewPadding.rightPadding = cssTable_.getPaddingRight(viewPadding.rightPadding);
		viewPadding.bottomPadding = cssTable_.getPaddingBottom(viewPadding.bottomPadding);
		viewPadding.leftPadding = cssTable_.getPaddingLeft(viewPadding.leftPadding);
 
		
		defaultBgColor = cssTable_.getBackgroundColor(defaultBgColor,true);
		
        backgroundImagePath = cssTable_.getBackgroundImage("");
        backgroundImagePath = getUrlPath(backgroundImagePath);
        // An empty or unresolved path leaves imputBt_ as it was.
        if(backgroundImagePath!=null&&backgroundImagePath.length()>0){
        	imputBt_ = GaeaMain.imagemanager_.getCustomImage(backgroundImagePath,HtmlPage.getHtmlPageUID());
        }
		
		
		inputtextColor_ = cssTable_.getColor(defaultInputtextColor_, false);

		borderRadius = cssTable_.getBorderRadius(defaultBorderRadius);

		int textAlign = cssTable_.getTextAlign(defaultTextAlign);

		// only right alignment is kept, anything else falls back to left
		this.textAlign = (textAlign == 100 ? 100
				: 0);

		borderSelColor = cssTable_.getBorderSelectedColor(defaultBorderSelColor,false);
		borderColor = cssTable_.getBorderColor(defaultBorderColor, false);

		promptcolor_ = cssTable_.getPromptColor(defaultPromptcolor_, false);

		borderSize = cssTable_.getBorderSize(defaultBorderSize);
		
		// A non-zero prompt color attribute wins over CSS, as in setParent.
		int promptclr = getAttributes().getAttribute_Color(197, 0, true);
		if(promptclr!=0)
		  promptcolor_ =promptclr; 		
	}

	public boolean getHideborder() {
		return isHideborder;
	}
 
	
	/**
	 * Normalizes the target by converting the string to its code and back, so the attribute holds
	 * the canonical name; null is treated as empty.
	 */
	public void setliconTarget(String placeofOpen) {
		if (null == placeofOpen) {
			placeofOpen = "";
		}
		liconTarget = Utils.getTargetTypebyString(placeofOpen);
		placeofOpen = Utils.getTargetType(liconTarget);
		AttributeSet attrs = getAttributes();
		attrs.setAttribute(290, placeofOpen);
	}

	public void setriconTarget(String placeofOpen) {
		if (null == placeofOpen) {
			placeofOpen = "";
		}
		riconTarget = Utils.getTargetTypebyString(placeofOpen);
		placeofOpen = Utils.getTargetType(riconTarget);
		AttributeSet attrs = getAttributes();
		attrs.setAttribute(283, placeofOpen);
	}

	/**
	 * The attribute keeps the raw text while the field keeps the getUrlPath form that
	 * execLiconHref opens.
	 */
	public void setliconHref(String value) {
		if (null == value) {
			value = "";
		}
		AttributeSet attrs = getAttributes();
		attrs.setAttribute(289, value);
		liconHref = getUrlPath(value);
	}

	public void setriconHref(String value) {
		if (null == value) {
			value = "";
		}
		AttributeSet attrs = getAttributes();
		attrs.setAttribute(282, value);
		riconHref = getUrlPath(value);
	}

	/**
	 * Shrinks rc by the padding to get the content box, places 32-dip squares for the licon image
	 * at its left and the ricon image at its right, and fits inputtextRc_ between them. Example
	 * with 32 dip as 32 px: rc x 0 width 300, left and right padding 12, no licon, ricon gap 4
	 * gives content x 12 width 276, text width 276 - 32 - 4 = 240, riconRc x 12 + 276 - 32 = 256.
	 */
	private void getRectInfo(Rect_ rc) {
		Rect_ _rc = new Rect_(rc);
		_rc.x_ += viewPadding.leftPadding;
		_rc.y_ += viewPadding.topPadding;
		_rc.width_ -= (viewPadding.leftPadding + viewPadding.rightPadding);
		_rc.height_ -= (viewPadding.topPadding + viewPadding.bottomPadding);

		Drawable licon = GaeaMain.imagemanager_.getCustomImage(liconPath,HtmlPage.getHtmlPageUID());
		Drawable ricon = GaeaMain.imagemanager_.getCustomImage(riconPath,HtmlPage.getHtmlPageUID());

		// Both a loaded image and a non-empty path are needed; otherwise the rectangle keeps
		// whatever geometry it had.
		if (licon != null && liconPath.length() > 0) {
			liconRc.copy(rc);
			liconRc.height_ = Utils.changeDipToPx(32);
			liconRc.width_ = Utils.changeDipToPx(32);
			// Vertical centering uses viewHeight_ from setSize rather than rc's height.
			liconRc.y_ += ((viewHeight_ - liconRc.height_) / 2);
			liconRc.x_ = _rc.x_;
		}
		if (ricon != null && riconPath.length() > 0) {
			riconRc.copy(rc);
			riconRc.height_ = Utils.changeDipToPx(32);
			riconRc.y_ += ((viewHeight_ - riconRc.height_) / 2);
			riconRc.width_ = Utils.changeDipToPx(32);
			riconRc.x_ = _rc.x_ + _rc.width_ - riconRc.width_;
		}
		inputtextRc_.copy(_rc);
		// With licon, the text starts after it plus licon_distance and runs to the content's right
		// edge; otherwise it keeps the content x and full width.
		if (liconRc.width_ > 0) {
			inputtextRc_.x_ = liconRc.x_ + liconRc.width_ + licon_distance;
			inputtextRc_.width_ = _rc.x_ + _rc.width_ - liconRc.x_
					- liconRc.width_ - licon_distance;
		} else {
			inputtextRc_.x_ = _rc.x_;
		}
		if (riconRc.width_ > 0) {
			inputtextRc_.width_ -= riconRc.width_;
			inputtextRc_.width_ -= ricon_distance;
		}
		// The text box height is the 1em font size, not inputtextFont_'s, centered vertically in
		// the content box.
		inputtextRc_.height_ = Font.getFontSize(Utils.getFontSizeByEm(1.0, isNewApp()));
		inputtextRc_.y_ = _rc.y_ + (_rc.height_ - inputtextRc_.height_) / 2;
	}
	
	


	@Override
	public int getPreferredSpan(int axis, Context c) {
		// Axis 0 gives the width and axis 1 the height computed in setSize; any other axis gives
		// 0.
		switch (axis) {
		case 0:
			return viewWidth_;
		case 1:
			return viewHeight_;
		}
		return 0;
	}

	@Override
	public void setSize(int x, int y, int w, int h, Context context) {

		// Ignores the offered geometry: width is the full screen width, height is one line of
		// inputtextFont_ plus top and bottom padding. defaultFontSize is fed back as the CSS
		// fallback, and the font built here must exist before setFocus() will open the editor.
		defaultFontSize = cssTable_.getFontSize(defaultFontSize,isNewApp());
		int fontStyle = cssTable_.getFontStyle();
		int fontWeight = cssTable_.getFontWeight(8);
		// Style and weight bits are OR-ed into one value for the Font constructor.
		fontStyle = fontStyle | fontWeight;
		inputtextFont_ = new Font(fontStyle, defaultFontSize);

		viewWidth_ = Utils.getScreenWidth();
		viewHeight_ = Utils.getFontHeight(inputtextFont_) + viewPadding.topPadding + viewPadding.bottomPadding;
	}

	@Override
	public void paint(Graphic g, Rect_ rc, Context ct, EventObj.DrawViewEvent event) {
		// CSS is applied once before layout, layout before drawing, and the background first so
		// the icons and text draw on top of it.
		viewRc.copy(rc);

		if (!isInitial_) {
			initialViewCSS();
			isInitial_ = true;
		}

		getRectInfo(viewRc);

		onPaintBackGround(g, viewRc, event.isPageSwitch);
		onPaintLicon(g);
		onPaintRicon(g);
		
		onPaintText(g);
	}

	private void onPaintLicon(Graphic g) {
		// Draws into liconRc as laid out by getRectInfo whenever the image manager returns an
		// image for liconPath.
		Drawable licon = GaeaMain.imagemanager_.getCustomImage(liconPath,HtmlPage.getHtmlPageUID());
		if (licon != null) {
			g.drawImageInfo(licon, g.getCanvas(), liconRc, this);
		}
	}

	private void onPaintRicon(Graphic g) {
		// Returns early when getRectInfo placed no rectangle for the ricon image.
		if (riconRc.width_ <= 0) {
			return;
		}
		Drawable ricon = GaeaMain.imagemanager_.getCustomImage(riconPath,HtmlPage.getHtmlPageUID());
		
		if (ricon != null) {
			g.drawImageInfo(ricon, g.getCanvas(), riconRc, this);
		}
	}

	private void onPaintText(Graphic g) {
		// The color is chosen first: the disabled color for disabled or read-only views unless
		// ispersistnormal is set, otherwise promptcolor_ when the value is empty and a prompt
		// exists.
		int fontColor = inputtextColor_;

		if (!ispersistnormal&&(isDisabled_ || isReadOnly_)) {
			fontColor = disFontColor;
		}

		else {
			// The length comparison with the empty string is true only for a non-empty prompt.
			if (value_ != null && value_.length() <= 0
					&& "".length() < promptStr_.length()) {
				fontColor = promptcolor_;
			}
		}

		// the system editor is showing the text while focused
		if (isFocus_ && isVisable) {
			return;
		}
		
		// prompt text
		if (value_ != null && value_.length() <= 0
				&& "".length() < promptStr_.length()) {
			g.drawString(promptStr_, fontColor, inputtextRc_, textAlign,
					50, inputtextFont_, -1);
		}

		// value text
		else {
			// One bullet is drawn per character, so "abc" appears as three bullets and only the
			// length shows.
			if(type.equals("password")||issafeTxet_){
				int len = value_.length();
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < len; i++) {
					buffer.append("\u2022");
				}
				g.drawString(buffer.toString(), fontColor, inputtextRc_,
						textAlign, 50, inputtextFont_, -1);
			}else{
				g.drawString(value_, fontColor, inputtextRc_, textAlign,
						50, inputtextFont_, -1);
			}
		}
	}

	private void onPaintBackGround(Graphic g, Rect_ rc, boolean isDrawFilled) {
		// isDrawFilled is the page-switch flag; during a switch a zero background color is
		// replaced by the parent's bgColor_.
		int _bgColor = defaultBgColor;

		if (isDrawFilled && defaultBgColor == 0) {
			View parentView = getParent();
			_bgColor = parentView.bgColor_;
		}

		int bw = borderSize;
		int bc = borderColor;

		// Unless ispersistnormal is set, disabled or read-only views use the disabled background
		// and border; otherwise focus picks borderSelColor over borderColor.
		if(!ispersistnormal&&(isDisabled_ || isReadOnly_)){
			bc = disBorderColor;
			g.drawFillRoundRect(rc, disBgColor, bc, borderRadius, bw,
					isHideborder, -1.0);
		}else{
			if (isFocus_) {
				bc = borderSelColor;
				g.drawFillRoundRect(rc, _bgColor, bc, borderRadius, bw,
						isHideborder, -1.0);
			} else {
				bc = borderColor;
				g.drawFillRoundRect(rc, _bgColor, bc, borderRadius, bw,
						isHideborder, -1.0);
			}
		}

		// The background image is drawn over the filled rectangle.
		if (imputBt_ != null) {
			g.drawImageInfo(imputBt_, g.getCanvas(), rc, this);
		}

	}

	/** Event handler */
	@Override
	public boolean setFocus(boolean isFocus) {
		// Every call resets showEditor; losing focus also asks GaeaMain to hide the system view
		// for this page, and the result is always true.
		super.setFocus(isFocus);
		showEditor = false;
		if (isFocus == false) {
			GaeaMain.getInstance().hideSysView(getPage());
		}
		return true;
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		// Sets penDown_ for handlePenUpEvent. Disabled views ignore the touch, read-only ones take
		// focus and repaint without the sound, and others play the sound and take focus; the
		// editor opens on pen up.
		penDown_ = true;
		if (isDisabled_) {
			return true;
		}
		if (isReadOnly_) {
			setFocus(true);
			invalidate();
			return true;
		}
		this.playSoundEffect();
		setFocus(true);

		return true;
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		// Acts only on a press that began here and ends inside; event coordinates are offset by
		// viewRc's origin before hit testing, nothing fires after a body drag, and the icon
		// rectangles are tested before the editor.
		if (!penDown_ || isOutOfControl(event.x_, event.y_)) {
			return true;
		}
		penDown_ = false;
		
		
		if (!bodyPenMove()) {
			int x = viewRc.x_ + event.x_;
			int y = viewRc.y_ + event.y_;
			if (liconRc.width_ > 0 && liconRc.contains(x, y)) {
				execLiconHref();
			} else if (riconRc.width_ > 0 && riconRc.contains(x, y)) {
				execRiconHref();
			} else {
				if (!isDisabled_ && !isReadOnly_ && viewRc.contains(x, y)) {
					showEditor();
				}
			}
		}

		return true;
	}
 
	private boolean execRiconHref() {
		// Builds a click link from riconHref and riconTarget with an empty name and url type and
		// lets the page open it.
		HtmlPage pPage = getPage();
		 
		AttributeLink link = getOnClickLink(riconHref, "", "", riconTarget);
		link.directcharset_ = this.charset_;
		pPage.handleLinkOpen(link, this, false, GaeaMain.getContext());
		return true;
	}

	private boolean execLiconHref() {
		// Reads the parameter name and url type from the attribute set and copies them, with the
		// page app id and charset, into the link before opening it.
		HtmlPage pPage = getPage();
		String para_name = set.getAttribute_Str(357, "");
	 
		String urltype = set.getAttribute_Str(287, "");

		AttributeLink link = getAttributeLink(liconHref, urltype, para_name, liconTarget);
			
		link.name_ = para_name;
		link.urltype_ = urltype;
		link.appID_ = this.getPage().appid_;
		link.directcharset_ = this.charset_;
		pPage.handleLinkOpen(link, this, false, GaeaMain.getContext());
		return true;
	}

	
	private void showEditor() {
		// If the soft keyboard is up and issafeTxet_ is set, this only hides the keyboard and
		// clears the flag, so a later call is needed to open the editor. Otherwise, at most once
		// per second, it fills a ShowSysViewEvent with value, geometry, input type and styling and
		// asks GaeaMain to show the system editor.
		onFocus();
		boolean showSoft = getPage().softInputShow;
		if(showSoft&&issafeTxet_){
			InputMethodManager imm = (InputMethodManager) GaeaMain.context_.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);  
		    imm.hideSoftInputFromWindow(getPage().getScreenView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
			getPage().softInputShow = false;
		}else{
			// ignore repeated requests within one second
			if ((System.currentTimeMillis() - showInputTime) > 1000) {
				showInputTime = System.currentTimeMillis();
				Log.e(tag, "====showInputTime@@@@");
				GaeaMain app = GaeaMain.getInstance();
				app.hidTopView(getPage());
	
				if (sipup == -9999) {
					// resolve the percentage against the body height
					String sipUpPercent = getAttributes().getAttribute_Str(
							727, "");
					Size screenSize = new Size();
					Size outSize = new Size();
					this.getBodySize(outSize, screenSize);
					sipup = CSSTable.parseLength(sipUpPercent,
							outSize.height_, 0, true);
				}
				// Once resolved, sipup no longer holds the marker, so later openings reuse the
				// first value even if the body height changes.
				inputSipup = sipup;
				int width = inputtextRc_.width_;
				// The editor rectangle spans the text area horizontally and the view vertically,
				// enlarged and shifted up by amounts from Utils.getScreenWidthNum.
				int height = viewRc.height_ + Utils.getScreenWidthNum(1);
				int x = inputtextRc_.x_;
				int y = viewRc.y_ - Utils.getScreenWidthNum(3);
	
				Rect_ rc = new Rect_(x, y, width, height);
				final boolean passtype = type.equals("password")||issafeTxet_;
				HtmlPage pPage = getPage();
				pPage.focusView = this;
	
				 final ShowSysViewEvent inputevent = new ShowSysViewEvent();
				 inputevent.textAlign = textAlign;
				 inputevent.returnkeytype = returnkeytype;
				 inputevent.paramValue_ = value_;
				 inputevent.rect_.copy(rc);
				 inputevent.singleLine_ = true;
				 // validate_ takes precedence: email and english map to one fixed input type, num
				 // and tel to another, and anything else uses inputType.
				 if(validate_.equalsIgnoreCase("email")||validate_.equalsIgnoreCase("english")){
					 inputevent.inputType_ = 4096;
				 }else if(validate_.equalsIgnoreCase("num")||validate_.equalsIgnoreCase("tel")){
					 inputevent.inputType_ = 3;
				 }else{
					 inputevent.inputType_ = this.inputType;
				 }
				 inputevent.isPwd_ = passtype;
				 inputevent.isSafeText_ = issafeTxet_;
				 inputevent.keyBoradtext_ = this.keyBoradtext_;
				 inputevent.textColor_ = this.inputtextColor_;
				 inputevent.font_ = this.inputtextFont_;
				 inputevent.maxLength_ = this.maxLength;
				if(issafeTxet_&&getPage().softInputShow){
					InputMethodManager imm = (InputMethodManager) GaeaMain.context_.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);  
				    imm.hideSoftInputFromWindow(getPage().getScreenView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
					// show the editor once the soft keyboard has been hidden
					Utils.openPageHander.postDelayed(new Runnable() {
						@Override
						public void run() {
							// The rectangle is rebuilt from inputtextRc_ and viewRc as they are
							// when the task runs, not as they were when it was posted.
							int width = inputtextRc_.width_;
							int height = viewRc.height_ + Utils.getScreenWidthNum(1);
							int x = inputtextRc_.x_;
							int y = viewRc.y_ - Utils.getScreenWidthNum(3);

							Rect_ rct = new Rect_(x, y, width, height);
							inputevent.rect_.copy(rct);						
							GaeaMain app = GaeaMain.getInstance();
							app.showSysView(InputTextView.this, inputevent,
									getPage());
						
						}
					}, 100);	
				}else{
					app.showSysView(this, inputevent,
							getPage());
				}

				// Set on both branches, including the delayed one, so onPaintText stops drawing
				// the text while the view stays focused.
				isVisable = true;
				showEditor = true;
				invalidate();
			}
			
		}

	}

	@Override
	public void setFocus() {
		// Returns early when the keyboard is up and this view is already focused. Otherwise it
		// blurs the page's previous focus view first, then declines if setSize has not built the
		// font or the CSS display code 1 or visibility code 2 applies; else it calls showView,
		// takes focus and opens the editor.
		if(getPage().softInputShow&&this.isFocus_){
			return;
		}
		if(getPage().pFocusView_!=null){
			getPage().pFocusView_.setFocus(false);	
		}
		if (inputtextFont_ == null) {
			return;
		}
		
		int display = cssTable_.getDisplay(0);
		int visibility = cssTable_.getVisibility(1);

		if (display == 1 || visibility == 2) {
			return;
		}
		
		super.setFocus();
		showView();
		setFocus(true);
		showEditor();
	}
	
	@Override
	public void setDefaultValue() {
		// Restores value_ from defaultvalue_ and mirrors it into the attribute; a null default
		// becomes empty first.
		if (defaultvalue_ == null) {
			defaultvalue_ = "";
		}
		value_ = defaultvalue_;
		AttributeSet attrs = getAttributes();
		attrs.setAttribute(201, value_);
		this.invalidate();
	}


	public void handleReturnKey() {
		// Acts only when a return-key link was configured. urlType_ and its attribute are switched
		// to returnkeyurltype for the open and restored afterwards, so the link sees the
		// return-key type while the view keeps its own.
		if (returnkeyhref.length() > 0) {
			HtmlPage pPage = getPage();
			String oldType = urlType_;
			urlType_ = returnkeyurltype;
			getAttributes().setAttribute(287, urlType_);
			
			AttributeLink link = getOnClickLink(getUrlPath(returnkeyhref), "", returnkeyurltype, returnkeytarget);
			link.directcharset_ = this.charset_;
			pPage.handleLinkOpen(link, this, false, GaeaMain.getContext());
			urlType_ = oldType;
			getAttributes().setAttribute(287, urlType_);

		}
	}


	@Override
	public boolean handleEvent(EventObj _event) {
		// Text-change events only update value_ in memory. The finish event trims the value,
		// stores it in the attribute and, if it differs from the stored one and onChange is set,
		// clears focus and opens the onChange link; the result is false unless popContextmenu
		// consumes the change.
		int eventType = _event.getEventType();
		switch (eventType) {
		case EventObj.MEVENT_EDITOR_TEXTCHANGE: {
			EditorTextChangeEvent event = (EditorTextChangeEvent) _event;
			value_ = event.text;
			break;
		}

		case EventObj.MEVENT_EDITOR_FINISH: {
			if(issafeTxet_&&KeyboardUtil.Keyboardpop!=null)
		    	KeyboardUtil.Keyboardpop.dismiss();
			
			EditorFinishEvent event = (EditorFinishEvent) _event;
			value_ = event.pValue_;

			AttributeSet attrs = getAttributes();
			// Compared against the attribute, not value_, because text-change events already
			// overwrote value_ without touching the attribute.
			String oldValue = attrs.getAttribute_Str(201, "");
			oldValue = oldValue.trim();
			value_ = value_.trim();
			attrs.setAttribute(201, value_);
			if (!oldValue.equals(value_) && onChange.length() > 0) {
				isFocus_ = false;
				final String changeUrl = getUrlPath(onChange);
				// When popContextmenu returns true it handles the change itself, so no link is
				// posted and no repaint is requested.
				if (popContextmenu(changeUrl)) {
					return true;
				}

				final String targetName = attrs.getAttribute_Str(234,target);
				final HtmlPage page = getPage();
				final View view = this;
				// The link is opened from a task posted to the page handler, not within this event
				// call; target, page and view are captured as finals for it.
				Utils.getOpenPageHander().post(new Runnable() {
					@Override
					public void run() {
						AttributeLink link = getOnClickLink(changeUrl, "", "", Utils
								.getTargetTypebyString(targetName));
						link.directcharset_ = charset_;
						page.handleLinkOpen(link, view, false, GaeaMain.getContext());
					}
				});
			}
			invalidate();
			return false;
		}
		default:
			break;
		}
		return false;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value_;
	}

	public void setValue(String value) {
		// Null is ignored. Longer text is cut to maxLength, so "abcdef" with maxLength 4 stores
		// "abcd"; attribute, open editor and drawing are then updated.
		if (value != null) {
			if(maxLength < value.length()){
				value = value.substring(0, maxLength);
			}
			this.value_ = value;
			AttributeSet attrs = getAttributes();
			attrs.setAttribute(201, this.value_);
			this.setSysEditText(value);
			invalidate();
		}
	}
	
	
	

	public void setSysEditText(String value){
		// Pushes text only while the editor is shown and the view is focused; otherwise the next
		// showEditor sends value_.
		if (isFocus_ && isVisable) {
			 ShowSysViewEvent inputevent = new ShowSysViewEvent();
			 inputevent.paramValue_ = value;
			 inputevent.singleLine_ = true;
			 
			 GaeaMain app = GaeaMain.getInstance();
			 app.showSysViewText(inputevent, getPage());
		}
	}
	public void setSiptype(String value){  
	}
	 
	@Override
	public boolean getDisabled() {
		return isDisabled_;
	}

	@Override
	public void setDisabled(boolean isDisabled) {
		// True stores the attribute as the string true, while false removes it, so a missing
		// attribute means enabled; the repaint happens only when visible.
		isDisabled_ = isDisabled;
		AttributeSet attrs = getAttributes();
		
		if (isDisabled_) {
			attrs.setAttribute(222, String.valueOf(isDisabled_));
		} else {
			attrs.removeAttribute(222);
		}
		if (isVisible_) {
			invalidate();
		}
	}

	public String getAlt() {
		return alt;
	}

	public void setAlt(String alt) {
		this.alt = alt;
		getAttributes().setAttribute(227, this.alt);
	}

	public String getDefaultValue() {
		return defaultvalue_;
	}

	public void setDefaultValue(String value) {
		// Replaces the default, and resets the current value only if it still equals the old
		// default or is null. Example: default "a", value "a", new default "b" gives value "b";
		// with value "x" the value stays "x".
		boolean edited = value_ != null && !value_.equals(defaultvalue_);
		defaultvalue_ = value;
		if (!edited)
			setDefaultValue();
	}

	@Override
	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
		getAttributes().setAttribute(228, this.id);
	}

	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int value,boolean noinvalite) {
		// Non-positive limits are ignored. A limit shorter than the text cuts value_ and updates
		// both attributes; otherwise only the limit is stored, and noinvalite true skips the
		// repaint.
		if(value<=0)
			return;
		
		if(value > 0 && value < value_.length()){
			this.maxLength = value;
			this.value_ = value_.substring(0, maxLength);
			AttributeSet attrs = getAttributes();
			attrs.setAttribute(201, this.value_);
			attrs.setAttribute(319, maxLength);
		}else{
			this.maxLength = value;
			getAttributes().setAttribute(319, maxLength);
		}
		if(!noinvalite)
		  this.invalidate();
	}

	@Override
	public String getName() {
		return name_;
	}

	@Override
	public void setName(String value) {
		name_ = value;
		getAttributes().setAttribute(200, name_);
	}

	@Override
	public boolean getReadOnly() {
		return isReadOnly_;
	}

	/**
	 * True stores the attribute as the string true, while false removes it; the repaint happens
	 * only when visible.
	 */
	public void setReadOnly(boolean isReadOlny) {
		isReadOnly_ = isReadOlny;
		AttributeSet attrs = getAttributes();
		if (isReadOnly_) {
			attrs.setAttribute(215, String.valueOf(isReadOnly_));
		} else {
			attrs.removeAttribute(215);
		}
		if (isVisible_) {
			invalidate();
		}
	}

	public int getSize() {
		return textSize;
	}

	public void setSize(int value) {
		// Stores the value as an attribute and requests relayout in both directions; the layout in
		// setSize with geometry arguments always uses the screen width regardless.
		this.textSize = value;
		getAttributes().setAttribute(205, String.valueOf(textSize));
		EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
		event.changWidth = true;
		event.changHeight = true;
		preferenceChanged(event);
	}

	public FormView getFormView() {
		// Walks up the parent chain and returns the first ancestor whose tag type is 13 or 6, cast
		// to FormView, or null when none matches.
		View pView = getParent();
		while (pView != null) {
			if (pView.getTagType() == 13
					|| pView.getTagType() == 6) {
				return (FormView) pView;
			} else {
				pView = pView.getParent();
			}
		}
		return null;
	}

	@Override
	public String getInputtype() {
		return type;
	}

	public String getlicon() {
		AttributeSet attrs = getAttributes();
		return attrs.getAttribute_Str(199, "");
	}

	public String getricon() {
		AttributeSet attrs = getAttributes();
		return attrs.getAttribute_Str(277, "");
	}

	
	public boolean isHideborder() {
		return isHideborder;
	}

	public void setHideborder(boolean value) {
		// Clearing isInitial_ makes the next paint rerun initialViewCSS; the attribute stores 1 or
		// 0.
		isInitial_ = false;
		isHideborder = value;
		getAttributes().setAttribute(194, isHideborder ? 1 : 0);
	}

	public String getPrompt() {
		return promptStr_;
	}

	public void setPrompt(String value) {
		if (value == null) {
			value = "";
		}
		promptStr_ = value;
		getAttributes().setAttribute(198, value);
		invalidate();
	}

	public String getPromptColor() {
		return String.valueOf(promptcolor_);
	}

	public void setPromptColor(String value) {
		// Text that parseColor cannot read yields the black fallback passed to it.
		promptcolor_ = CSSUtil.parseColor(value, UIbase.COLOR_Black,false);
	}

	public String getInputlimit() {
		// Maps inputlimit back to the names setInputlimit accepts; any other value, including the
		// 65536 reset, gives an empty string.
		return inputlimit==2?"digit":(inputlimit==12290?"num":"");
	}
	public void setInputlimit(String value) {
		AttributeSet attrs = getAttributes();
		// An empty or unknown value resets the limit to 65536 and clears the attribute.
		if(value!=null&&value.length() > 0){
			if (value.equalsIgnoreCase("digit")) {
				inputlimit = 2;
				attrs.setAttribute(196, value);
			} else if(value.equalsIgnoreCase("num")){
				inputlimit = 12290;
				attrs.setAttribute(196, value);
			}else{
				inputlimit = 65536;
				attrs.setAttribute(196, "");
			}
		}else{
			inputlimit = 65536;
			attrs.setAttribute(196, "");
		}
		
	}

	/**
	 * The attribute keeps the raw src, but liconPath keeps the resolved path only if it names an
	 * existing non-empty file; otherwise it is emptied.
	 */
	public void setlicon(String src) {
		if (src == null) {
			src = "";
		}
		getAttributes().setAttribute(199, src);
		liconPath = getUrlPath(src,"");
		File f = new File(liconPath);
		if(!f.exists()||f.length()<=0){
			liconPath = "";			
		}		
	}

	/**
	 * The attribute keeps the raw src, but riconPath keeps the resolved path only if it names an
	 * existing non-empty file; otherwise it is emptied.
	 */
	public void setricon(String src) {
		if (src == null) {
			src = "";
		}
		getAttributes().setAttribute(277, src);
		riconPath = getUrlPath(src,"");
		File f = new File(riconPath);
		if(!f.exists()||f.length()<=0){
			riconPath = "";			
		}		
	}

	public String getliconHref() {
		AttributeSet attrs = getAttributes();
		return attrs.getAttribute_Str(289, "");
	}

	public String getriconHref() {
		AttributeSet attrs = getAttributes();
		return attrs.getAttribute_Str(282, "");
	}

	public String getliconTarget() {
		AttributeSet attrs = getAttributes();
		return attrs.getAttribute_Str(290, "");
	}

	public String getriconTarget() {
		AttributeSet attrs = getAttributes();
		return attrs.getAttribute_Str(283, "");
	}

	@Override
	public boolean getParagraphPostParams(LinkeHashMap params) {
		// Adds the attribute name and value to the form parameters; a disabled view returns true
		// without adding. When isValidate() returns true, it shows the message and, if editable,
		// posts a ScrollPageEvent when not visible, focuses and opens the editor, then returns
		// false to stop the submit.
		AttributeSet attrs = getAttributes();
		boolean isDnameAttr = attrs.getAttribute_Bool(222, false);
		if (isDnameAttr) {
			return true;
		}
		
		String key = attrs.getAttribute_Str(200, "");
		String value = attrs.getAttribute_Str(201, "");
		
		if(this.isValidate()){
			showValidateMsg();
			if(!isDisabled_&&!isReadOnly_){
				if(!isVisible_){
					HtmlPage pPage = getPage();
					ScrollPageEvent _event = new ScrollPageEvent();
					_event.type_ = 0;
					_event.view = this;
					_event.pPage_ = pPage;
					EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER,
							_event, GaeaMain.getContext());				
				}
				setFocus(true);
				showEditor();
			}
			return false;
		}

		// An empty name is skipped, though the submit still goes on.
		if (key.length() > 0) {
			params.put(key, value);
		}
		
		return true;
		
	}

	

	@Override
	public void processModeEvent(String modeType, Object eventType,int funCode) {
		// Any mode event, whatever its arguments, marks the editor as gone and drops focus without
		// a repaint, so the text draws again on the next paint.
		isVisable = false;
		isFocus_ = false;
	}
	
	@Override
	public void dispose() {
		// Paint and hit testing use these rectangles, so the view must not be drawn or touched
		// after dispose.
		viewRc = null;
		riconRc = null;
		liconRc = null;
		imputBt_ = null;
	}



	@Override
	public int getViewType() {
		// Reports a different view type code when issafeTxet_ is set.
		if(issafeTxet_)
			return 160;
		else
			return 101;
	}

	@Override
	public void parseBaseAttribute() {
		// After the base class, reads the text-change link and target, the latter defaulting to
		// _blank, plus the validation type and message; validate_ also picks the editor input type
		// in showEditor.
		super.parseBaseAttribute();
		AttributeSet attrs = set;
		
		String value = attrs.getAttribute_Str(620, "");
		setOnTextChangeLink(value);
	
		String ontextcharget = attrs.getAttribute_Str(621, "_blank");
		setTextChangeTarget(ontextcharget);
		
		validate_ = attrs.getAttribute_Str(667, "");
		validatemsg_ = attrs.getAttribute_Str(668, "");
		
	}
	public void setOnTextChangeLink(String s){
		if (null == s) {
			s = "";
		}
		getAttributes().setAttribute(620, s);
		onTextChanged_ = getUrlPath(s);
	}
	
	
	public void setTextChangeTarget(String placeofOpen) {
		// Normalizes the target through its code and back, so the attribute holds the canonical
		// name; null is treated as empty.
		if (null == placeofOpen) {
			placeofOpen = "";
		}
		textChangeTarget_ = Utils.getTargetTypebyString(placeofOpen);
		placeofOpen = Utils.getTargetType(textChangeTarget_);
		getAttributes().setAttribute(621, placeofOpen);
	}

	
	public void setSafeText(boolean safe){
		// Setting true also flags the page through hassafeTxet_, while false leaves the page flag
		// as it is.
		if(safe)
		  getPage().hassafeTxet_ = true;
		issafeTxet_ = safe;
		
	}

	@Override
	public String getCtrlName() {
		// Password type or issafeTxet_ reports password; everything else reports text.
		if(type.equals("password")||issafeTxet_)
			return "password";
		else{
			return "text";
		}		
	}

	@Override
	public boolean handleHoldDownEvent(EventObj.HoldDownEvent event){
		// Clearing penDown_ means the release after a long press neither opens icon links nor the
		// editor.
		penDown_ = false;
		return super.handleHoldDownEvent(event);
	}
	
	@Override
	public void setCacheValue(String value) {
		// Goes through setValue, so cached values are cut to maxLength and pushed to an open
		// editor.
		setValue(value);
	}

	@Override
	public String getCacheValue() {
		return getValue();
	}

	public String getSiptype() {
		return "";
	}
	public void select(){
		
	}

	
	
	public void setPropertiesFromAttributes() {
		
	}


	/**
	 * Filled in initialViewCSS from the CSS background image, resolved through getUrlPath.
	 */
	private String backgroundImagePath;

}
