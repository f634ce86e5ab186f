/*
 * Implements a single-line text input that shows a pop-up list of suggestions taken from its
 * option children. All option texts live in dataList_, capped at totalDataCount_. textItemList_
 * holds fresh copies of the entries whose text contains the current value, ignoring case, and each
 * copy carries its own rectangle and highlight flag. Opening the pop-up places it above the field,
 * or below when it would pass the task bar, lays out the entry rectangles and asks GaeaMain to
 * show the platform editor over the field. Editor text-change events re-filter the list, and the
 * finish event trims and stores the value and may post the onchange link. Pen drags and the
 * up/down key handlers scroll entries by shifting their rectangles inside the pop-up's clip.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.CtrlTabEvent;
import com.welmerex.gaea.client.core.event.EditorFinishEvent;
import com.welmerex.gaea.client.core.event.EditorTextChangeEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ShowSysViewEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.css.CSSTable;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.ProcessModeHandler;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.io.File;
import java.util.ArrayList;

public class InputAutoCompleteTextView extends View implements ProcessModeHandler{
	/**
	 * True while the pop-up list counts as shown. It is set by setShowTextSelectView and by the
	 * refresh methods whenever filtering leaves at least one entry, and it gates pop-up painting
	 * and the pen-up hit tests.
	 */
	private boolean isOnFoucs_ = false;
	/**
	 * Set only when a pen-down lands inside the pop-up rectangle; handlePenMoveEvent scrolls
	 * entries only while this is true.
	 */
	private boolean isPenDown_ = false;
	/**
	 * Becomes true once a drag inside the pop-up passes the movement threshold. While true, the
	 * field text is not painted, entry rectangles are not re-laid out on paint, and pen-up does
	 * not select an entry.
	 */
	private boolean isPenMove_ = false;
	/**
	 * Upper bound on dataList_ size. setParent overwrites it from attribute 605, but an unparsable
	 * value leaves this initial 10.
	 */
	private int totalDataCount_ = 10;
	/**
	 * Maximum number of rows the pop-up shows; its height is itemHeight_ times this count, or
	 * times the entry count when that is smaller.
	 */
	private int totalShowDataCount_ = 3;
	/**
	 * True once the up/down key handlers have moved highlight into the list; it decides whether
	 * the next key press enters the list or moves within it.
	 */
	private boolean isKeyFoucsOnTextSelectView_ = false;
	public boolean isSipChangePosition_ = false;
	/**
	 * True after setShowTextSelectView opens the platform editor. While the field is focused and
	 * this is set, onPaintText draws nothing so the editor is not overlaid; processModeEvent
	 * clears it.
	 */
	private boolean isVisable = false; 
	/**
	 * Height of one pop-up row, set in setSize as the pop font size plus top and bottom padding.
	 */
	private int itemHeight_  = 0;
	private int sipup;
	private int size_=0;
	private Drawable backgroundImageInfo_ = null;
	/**
	 * Screen rectangle of the pop-up; a zero width or height means it is hidden and stops both
	 * paint overloads from drawing.
	 */
	private Rect_ textSelectViewRc_ = new Rect_();
	private Point lastPenDownPoint_ = new Point();
	/**
	 * Last drag position; each accepted drag step measures its vertical offset from here and then
	 * replaces it.
	 */
	private Point lastPenMovwPoint_ = new Point();
	private String id_;
	private String onchange_;
	private String alt_;
	/**
	 * One suggestion row: its text, whether key navigation has highlighted it, and the rectangle
	 * it is drawn in and hit-tested against.
	 */
	public static class InputAutoCompleteTextItem{
		public String text_ = "";
		public boolean isFoucs_ = false;
		public Rect_ textRect_ = new Rect_();

		InputAutoCompleteTextItem(){
		}
	}
	
	/**
	 * Every suggestion text in insertion order. The rows in textItemList_ are separate objects
	 * built from these texts, so highlight and layout changes never reach this list.
	 */
	private ArrayList<InputAutoCompleteTextItem> dataList_ = new ArrayList<InputAutoCompleteTextItem>();
	private ArrayList<InputAutoCompleteTextItem> textItemList_ = new ArrayList<InputAutoCompleteTextItem>(); // 下拉框中的条目
	private int textAlign=0;
	private String backgroundImagePath;
	private int backgroundColor_;
	
	private int disBgColor;
	private int disBorderColor;
	private int disFontColor;
	private int defaultBgColor;
	private int borderColor;
	private int borderSelColor;
	private int defaultborderSize_;
	private int defaultFontSize_;
	private String type_;
	private boolean isfilter_;
	/**
	 * Set to 50 by paint on first draw when the background image file exists.
	 */
	private int backgroundType_ = 53;
	
	/**
	 * Pop-up styling: skin CSS fills these in loadSkinStyle, then the element's own CSS may
	 * override them in initialViewCSS.
	 */
	int popBackGroundColor_;
	int popBorderColor_;
	int popFontColor_;
	int popBorderRadius_;
	Font popFont_;
	
	private int selectBgColor_;
	
	public InputAutoCompleteTextView(Element pElement) {
		super(pElement);
		inputtextColor_ = UIbase.COLOR_Black;
		this.backgroundType_ = 53;
		style_  |= 1;
		inputtextRc_ = new Rect_();
		// Default padding is set before loadSkinStyle runs, because that method reads each side as
		// the fallback for the skin's padding.
		viewPadding = new EventObj.ViewPadding(12, 8, 12, 8);
		this.borderRadius = Utils.changeDipToPx(4);
		
		loadSkinStyle();
		setPropertiesFromAttributes();
	}

	private void setPropertiesFromAttributes() {
		
	}
	/**
	 * Runs base parsing first, then stores the text-change link from attribute 620, its target
	 * from 621 (default "_blank"), and the validation rule and message from 667 and 668.
	 */
	public void parseBaseAttribute(){
		super.parseBaseAttribute();
		String s = set.getAttribute_Str(620, "");
		setOnTextChangeLink(s);
		//设置打开方式
		s = set.getAttribute_Str(621, "_blank");
		setTextChangeTarget(s);
		validate_ = set.getAttribute_Str(667, "");
		validatemsg_ = set.getAttribute_Str(668, "");
	}
	/**
	 * A null link becomes empty. The raw text goes into attribute 620, and the path resolved by
	 * getUrlPath goes into onTextChanged_.
	 */
	public void setOnTextChangeLink(String value) {
		if(value == null)
			value = "";
		getAttributes().setAttribute(620, value);
		onTextChanged_ = this.getUrlPath(value);
	}
	
	public void setTextChangeTarget(String value) {
		if(value == null)
			value = "";
		
		// Converts the string to a target type and back, so attribute 621 always holds the
		// normalized spelling rather than what the caller passed.
		this.textChangeTarget_ = Utils.getTargetTypebyString(value);
		value = Utils.getTargetType(this.textChangeTarget_);
		getAttributes().setAttribute(621, value);
	}
	/**
	 * Reads the control's settings once it is attached to a parent, then builds dataList_ from the
	 * element's option children and fills the visible row list.
	 */
	public void setParent(View pParent, Context pContext) {
		super.setParent(pParent, pContext);
		AttributeSet attr = getAttributes();
		String ss = "";
		ss = attr.getAttribute_Str(727, "");
		// Parsed with a default of 0; setShowTextSelectView copies it into inputSipup each time
		// the pop-up opens.
		sipup = CSSTable.parseLength(ss, 0, 0, false);
		String value = attr.getAttribute_Str(200, "");
		name_ = value;
		value = attr.getAttribute_Str(201, "").trim();
		value_ = value;
		// Snapshot of the initial trimmed value, which setDefaultValue restores.
		defaultvalue_ = value_; 
		
		id_= attr.getAttribute_Str(228, "");
		this.ispersistnormal = attr.getAttribute_Bool(767, false);
		onchange_ = attr.getAttribute_Str(220, "").trim();
		if(onchange_ == null) {
			onchange_ = "";
		}
		
		onTextChanged_ = attr.getAttribute_Str(620, "");
		promptStr_ = attr.getAttribute_Str(198, "");
		promptcolor_ = attr.getAttribute_Color(197, promptcolor_, true);
		// A parsed color of 0 is treated as unset and replaced by the resource prompt color.
		if(promptcolor_ == 0)
			promptcolor_ = ResMng.PROMPT_COLOR;
		type_ = attr.getAttribute_Str(204, "");
		isReadOnly_ = attr.getAttribute_Bool(215, false); 
		isDisabled_ = attr.getAttribute_Bool(222, false);
		
		String s = attr.getAttribute_Str(604, "3");
		// A non-numeric row count falls back to 3, the same default used when the attribute is
		// absent.
		try{
			this.totalShowDataCount_ = Integer.parseInt(s);
		}catch(NumberFormatException e){
			this.totalShowDataCount_ = 3;
		}
		
		s = attr.getAttribute_Str(605, "100");
		// A non-numeric value leaves the field unchanged, so "abc" keeps 10 rather than the
		// default of 100 used when the attribute is missing.
		try{
			this.totalDataCount_ = Integer.parseInt(s);
		}catch(NumberFormatException e){
		}
		
		s = attr.getAttribute_Str(787, "true");
		// Only "false", in any letter case, turns filtering off; any other value, including an
		// empty string, keeps it on.
		if(s.equalsIgnoreCase("false")) {
			this.isfilter_ = false;
		}else {
			this.isfilter_ = true;
		}
	
		getPadding();
		parseBaseAttribute();
		
		// 处理子节点的行为
		Element pElement = this.pElement_;
		int nElement = pElement.getElementCount();
		
		// With no children the method returns before setShowItem, so textItemList_ stays empty
		// until entries are added.
		if (nElement <= 0)
			return;
		
		for (int i = 0; i < nElement; ++i) {
			Element optionElement = pElement.getElement(i);
			
			if (optionElement == null){
				continue;
			}
			s = optionElement.getName();
			if(!s.equalsIgnoreCase("option")) {
				continue;
			}
			// The option text comes from attribute 201 of the option's first child element;
			// options without a child are skipped.
			Element textElement = optionElement.getElement(0);
			if(textElement == null) {
				continue;
			}
			
			String content = textElement.getAttributes().getAttribute_Str(201, "");
			        
			InputAutoCompleteTextItem item = new InputAutoCompleteTextItem();
			item.text_ = content;
			// The cap is checked before adding. With totalDataCount_ at 2 and five options, the
			// first two are kept and the loop stops at the third.
			if(dataList_.size() >= totalDataCount_){
				break;
			}
			dataList_.add(item);
	    }
		// Passing true fills textItemList_ but skips initItemRc, so row rectangles are laid out
		// only when the pop-up is positioned later.
		setShowItem(true);		
	}
	
	/**
	 * Starts every color from the resource defaults, then lets the control's skin CSS override
	 * padding, colors, radius, alignment, border size, font size and pop-up styling.
	 */
	private void loadSkinStyle() {
		borderColor = ResMng.DEFAULT_BORDER_COLOR;
		borderSelColor = ResMng.DEFAULT_BORDER_COLOR;
		inputtextColor_ = ResMng.DEFAULT_FONT_COLOR;
		defaultBgColor = ResMng.DEFAULT_INPUT_BGCOLOR;
		disBorderColor= ResMng.FONT_DISABLED_COLOR;
		disBgColor = ResMng.VIEW_DISAGLED_BGCOLOR;
		disFontColor = ResMng.FONT_DISABLED_COLOR;

		HtmlPage page = getPage();
		int skinlocalid = SkinManager.getInstance().getTagid(this);//标签中的皮肤下标
		
		
		String application = this.getAttributes().getAttribute_Str(203, "");
		
		// The skin is found by the tag's skin index, the page's appid_ and the attribute 203
		// value. With no match, every field keeps the defaults above and popFont_ stays null, so
		// setSize builds the pop font itself.
		SkinManager.SkinInfo skinInfo = SkinManager.getInstance().getControlSkinInfo(skinlocalid, page.appid_, application);
		if(skinInfo!=null){
			viewPadding.topPadding = skinInfo.cssTable.getPaddingTop(viewPadding.topPadding);
			viewPadding.rightPadding = skinInfo.cssTable.getPaddingRight(viewPadding.rightPadding);
			viewPadding.bottomPadding = skinInfo.cssTable.getPaddingBottom(viewPadding.bottomPadding);
			viewPadding.leftPadding = skinInfo.cssTable.getPaddingLeft(viewPadding.leftPadding);
			
			inputtextColor_ = skinInfo.cssTable
					.getColor(inputtextColor_, false);
			this.borderRadius = skinInfo.cssTable
					.getBorderRadius(Utils.changeDipToPx(4));
			
			textAlign = skinInfo.cssTable.getTextAlign(textAlign);
			borderColor = skinInfo.cssTable.getBorderColor(borderColor, false);
			borderSelColor = skinInfo.cssTable.getBorderSelectedColor(
					borderSelColor, false);
			defaultBgColor = skinInfo.cssTable.getBackgroundColor(
					defaultBgColor, true);
			
			borderColor = skinInfo.cssTable.getBorderColor(borderColor, false);
			borderSelColor = skinInfo.cssTable.getBorderSelectedColor(
					borderSelColor, false);
			defaultborderSize_ = skinInfo.cssTable.getBorderSize(1);
			// New-style apps take the skin font size with a 1em fallback; otherwise the size is
			// always the 1em size.
			if( isNewApp() ){
				defaultFontSize_ =  skinInfo.cssTable.getFontSize( Utils.getFontSizeByEm(1.0, isNewApp()), isNewApp() );
			}else{
				defaultFontSize_ = (int) Utils.getFontEmSize("1em" ,Utils.getFontSizeByEm(1.0, isNewApp()));
			}
			
			//pop-background-color
			popBackGroundColor_ = skinInfo.cssTable.getPopBackGroundColor(popBackGroundColor_);
			//pop-border-color
			popBorderColor_ = skinInfo.cssTable.getColor("pop-border-color", popBorderColor_, true);
			//pop-font
			int fontstyle = cssTable_.getFontStyle();
			//sytle
			fontstyle |= cssTable_.getFontWeight(8);
	
			
			
			// Pop font size starts from the resource size for 20 and is replaced by a
			// "pop-font-size" CSS value when one is given.
			int size = ResMng.createInstance().getFontSize(20);
	
			size = cssTable_.getFontSize("pop-font-size", size, isNewApp());
			this.popFont_ = ResMng.gInstance_.getFont(fontstyle, size);
			
			//pop-color
			popFontColor_ = skinInfo.cssTable.getColor("pop-color", popFontColor_, true);
			//pop-border-radius
			popBorderRadius_ = skinInfo.cssTable.getDpi("pop-border-radius", popBorderRadius_);
		}
	}
	/**
	 * Applies the element's own CSS on top of the skin values. paint calls it once, before the
	 * first draw.
	 */
	private void initialViewCSS(){
		// A default of 0 means the element sets no background of its own; onPaintBackGround then
		// fills with defaultBgColor.
		backgroundColor_ = cssTable_
				.getBackgroundColor(0, true );
		backgroundImagePath = cssTable_.getBackgroundImage("");
		
		backgroundImagePath = getUrlPath(backgroundImagePath);
		inputtextColor_ = cssTable_.getColor(inputtextColor_,false);
		this.borderRadius = cssTable_.getBorderRadius(borderRadius);
		borderColor = cssTable_.getBorderColor(borderColor, false);
		borderSelColor = cssTable_.getBorderSelectedColor(
				borderSelColor, false);
		defaultBgColor = cssTable_.getBackgroundColor(
				defaultBgColor, true);
		borderSelColor = cssTable_.getBorderSelectedColor(
				borderSelColor, false);
		selectBgColor_ = cssTable_.getBackgroundColor(UIbase.COLOR_AUTOTEXT_SELECTBG, true);
		// Border width comes from CSS, falling back to the skin's border size.
		borderSize = cssTable_.getBorderSize(defaultborderSize_);
		promptcolor_ = cssTable_.getPromptColor(ResMng.PROMPT_COLOR, false);
		
		popBackGroundColor_ = cssTable_.getPopBackGroundColor(popBackGroundColor_);
		//pop-border-color
		popBorderColor_ = cssTable_.getColor("pop-border-color", popBorderColor_, true);
		//pop-font
		int fontstyle = cssTable_.getFontStyle();
		//sytle
			
		fontstyle |= cssTable_.getFontWeight(8);
		
		int size = ResMng.createInstance().getFontSize(20);
		size = cssTable_.getFontSize("pop-font-size", size,isNewApp());
		this.popFont_ = ResMng.gInstance_.getFont(fontstyle, size);
		
		//pop-color
		popFontColor_ = cssTable_.getColor("pop-color", popFontColor_, true);
		//pop-border-radius
		popBorderRadius_ = cssTable_.getDpi("pop-border-radius", popBorderRadius_);
	}
	@Override
	public void setSize(int availableWidth, int avalableHeight,
			int scrollWidth, int scrollHeight,Context context) {
		// The CSS font size falls back to the size loadSkinStyle chose.
		defaultFontSize_ = cssTable_.getFontSize(defaultFontSize_, isNewApp());
		
		int stype = cssTable_.getFontStyle() | cssTable_.getFontWeight(8);
	
		inputtextFont_ = new Font(stype, defaultFontSize_);
		// The field spans the full screen width and is one line of the input font tall plus
		// vertical padding; for example, a font height of 40 with 8 px top and bottom gives 56.
		this.viewWidth_ = Utils.getScreenWidth();
		this.viewHeight_ = Utils.getFontHeight(inputtextFont_)
				+ viewPadding.topPadding + viewPadding.bottomPadding;
		// popFont_ is still null when no skin matched and paint has not yet run initialViewCSS.
		if(popFont_ == null){
			int popSize = cssTable_.getFontSize("pop-font-size", ResMng.createInstance().getFontSize(20), isNewApp());
			popFont_ = ResMng.gInstance_.getFont(stype, popSize);
		}
		// Row height uses the pop font's nominal size plus the same vertical padding as the field.
		itemHeight_ = popFont_.size_ + viewPadding.topPadding + viewPadding.bottomPadding;
	}

	/**
	 * Axis 0 returns the width and axis 1 the height; any other axis yields 0.
	 */
	public int getPreferredSpan( int axis, Context context ){
		int  span = 0;
		switch (axis) {
		case 0:
			span = viewWidth_;
			break;
		case 1:
			span = viewHeight_;
			break;
		}
		return span;
	}
	public void onPaintBackGround(Graphic g, Rect_ b){
		// Disabled or read-only fields use the disabled fill and border unless ispersistnormal
		// keeps the normal look.
		if ((!ispersistnormal)&&(isDisabled_ || isReadOnly_)) {
			g.drawRoundRect(b, disBgColor,borderRadius, 0, Paint.Style.FILL);
			g
					.drawRoundRect(b, disBorderColor,borderRadius,
							borderSize,  Paint.Style.STROKE);
		} else {
			int currentBorderColor = borderColor;
			if(isFocus_){
				currentBorderColor = borderSelColor;
			}
			if(backgroundColor_ != 0x00){
				g.drawRoundRect(b, backgroundColor_,
						borderRadius,0, Paint.Style.FILL);
			}
			else{
				g.drawRoundRect(b, defaultBgColor,
					borderRadius, 0, Paint.Style.FILL);
			}
			// When a background image is loaded it is drawn instead of the border stroke, so no
			// border is painted in that case.
			if(backgroundImageInfo_ != null){
				g.drawImageInfo(backgroundImageInfo_, g.getCanvas(), b, this);
			}
			else{
				g.drawRoundRect(b, currentBorderColor,borderRadius,
						borderSize,  Paint.Style.STROKE);
			}
		}
	
	}
	/**
	 * Chooses the disabled color for disabled or read-only fields, the prompt color for an empty
	 * value that has a prompt, and the input color otherwise.
	 */
	public void onPaintText(Graphic g, Rect_ b){
		
		int currFcolor = inputtextColor_;
		if ((!ispersistnormal)&&(isDisabled_ || isReadOnly_)) {
			currFcolor = disFontColor;
		}else if((value_!=null) && value_.length()<=0 && promptStr_.length() > 0){
			currFcolor = promptcolor_;//ResMng.PROMPT_COLOR;
		}

		// The platform editor shows the text while it is open over a focused field, and nothing is
		// drawn during a drag; returning here keeps the two from overlapping.
		if(isFocus_ && isVisable)
		{
			return;
		}
		if(isPenMove_){
			return;
		}
		// The prompt follows textAlign, while the value is always drawn with alignment 0.
		if((value_!=null) && (value_.length()<=0) &&  (promptStr_.length() > 0) ) {
			g.drawString(promptStr_,
					currFcolor, inputtextRc_, textAlign,
					50, inputtextFont_,
					-1);
		}else{
			g.drawString(value_, currFcolor, inputtextRc_,
					0, 50, inputtextFont_,
					-1);
		}
	}
	
	/**
	 * Moves the pop-up rectangle up by offset pixels (a negative offset moves it down) without
	 * touching the row rectangles.
	 */
	public void setSelectViewRectY(int offset){
		this.textSelectViewRc_.y_ -= offset;
	}
	
	/**
	 * Recomputes the pop-up position on every paint. Rows are re-stacked from its top only when no
	 * drag is in progress, so scroll offsets made by a drag survive until the pen lifts.
	 */
	public void onPaintSelectView(){
		if(isOnFoucs_ && textSelectViewRc_.width_ > 0 && textSelectViewRc_.height_ > 0){
			Graphic g = GaeaMain.getGraphic();
			getTextSelectViewPosition();
			if(!isPenMove_){
				// 条目左右留白，不小于圆角半径
				int screenOffset = Utils.getScreenWidthNum(5);
				if(screenOffset <= popBorderRadius_){
					screenOffset = popBorderRadius_;
				}
				Rect_ rc = new Rect_(textSelectViewRc_);
				rc.x_ += screenOffset;
				rc.width_ -= (screenOffset * 2);
				rc.y_ = this.textSelectViewRc_.y_;
				rc.height_ = itemHeight_;
				for(int i = 0; i < textItemList_.size(); i++){
					InputAutoCompleteTextItem item = textItemList_.get(i);
					item.textRect_ = new Rect_(rc);
					rc.y_ += rc.height_;
				}
			}
			onPaintSelectView(g);
		}
	}
	
	/**
	 * Clips to the pop-up, draws its rounded box, then draws each row that overlaps the visible
	 * area, restoring both the clip and the canvas save count at the end.
	 */
	public void onPaintSelectView(Graphic g){
		if(isOnFoucs_ && textSelectViewRc_.width_ > 0 && textSelectViewRc_.height_ > 0){
			int saveCount = g.getCanvas().save();
			Rect_ oldClip = g.getClipBounds();
			g.setClip(textSelectViewRc_, getPage());
			int bgColor = this.defaultBgColor;
			int defaultInputBgColor = ResMng.DEFAULT_INPUT_BGCOLOR;
			int currBgColor = this.backgroundColor_;
			int currBgType = this.backgroundType_;
			g.drawFillRoundRect(textSelectViewRc_, popBackGroundColor_, popBorderColor_, popBorderRadius_,
					Utils.changeDipToPx(1), false, -1.0);
			for(int i = 0; i < textItemList_.size(); i++){
				InputAutoCompleteTextItem item = textItemList_.get(i);
				// 只绘制下拉框可见区域内的条目
				if(item.textRect_.y_ + item.textRect_.height_ >= textSelectViewRc_.y_
						&& item.textRect_.y_ < textSelectViewRc_.y_ + textSelectViewRc_.height_){
					// The row highlighted by key navigation gets a filled band behind its text.
					if(item.isFoucs_){
						g.drawRect(item.textRect_, UIbase.COLOR_OrangeYellow, 0, -1.0, Paint.Style.FILL);
					}
					g.drawString(item.text_, popFontColor_, item.textRect_, 0, 50, popFont_, -1);
					if(textItemList_.size() - 1 != i){
						// 条目之间的分割线
						Rect_ lineRc = new Rect_(textSelectViewRc_);
						lineRc.height_ = Utils.changeDipToPx(1);
						// The separator sits at row top plus font size plus both paddings, which
						// equals itemHeight_, so it lies at the top of the next row.
						lineRc.y_ = item.textRect_.y_ + popFont_.size_ + viewPadding.bottomPadding
								+ viewPadding.topPadding;
						// 分割线落在圆角范围内时缩短
						if(lineRc.y_ < textSelectViewRc_.y_ + popBorderRadius_
								|| lineRc.y_ > textSelectViewRc_.y_ + textSelectViewRc_.height_ - popBorderRadius_){
							if(lineRc.y_ != textSelectViewRc_.y_
									&& lineRc.y_ != textSelectViewRc_.y_ + textSelectViewRc_.height_){
								lineRc.x_ = (int)(lineRc.x_ + popBorderRadius_ / 2.0F);
								lineRc.width_ -= popBorderRadius_;
							}
							else{
								lineRc.x_ += popBorderRadius_;
								lineRc.width_ -= popBorderRadius_ * 2;
							}
						}
						g.drawRect(lineRc, popBorderColor_, 0, -1.0, Paint.Style.FILL);
					}
				}
			}
			g.restoreClip(oldClip, getPage());
			g.getCanvas().restoreToCount(saveCount);
		}
	}
	
	@Override
	public void paint(Graphic g,Rect_ b,Context c, EventObj.DrawViewEvent drawevent){
		// The view rectangle is inset by the border width on every side; it is the base for
		// placing the pop-up and the editor.
		viewRc = new Rect_(b);
		viewRc.x_ += this.borderSize;
		viewRc.y_ += this.borderSize;
		viewRc.width_ -= this.borderSize * 2;
		viewRc.height_ -= this.borderSize * 2;
		
		// CSS and the background image are loaded only on the first paint. A found image file
		// switches backgroundType_ to 50 and is fetched through the image manager.
		if(!this.isInitial_){
			initialViewCSS();
			if (backgroundImagePath != null) {
				backgroundImagePath = this.getUrlPath(backgroundImagePath);
				if (new File(backgroundImagePath).exists()) {
					this.backgroundType_ = 50;
					backgroundImageInfo_ = GaeaMain.imagemanager_.getCustomImage(
							getUrlPath(backgroundImagePath), HtmlPage.getHtmlPageUID());
				}
			}
			this.isInitial_ = true;
		}
		
		onPaintBackGround(g,b);

		// Must run after the background and before the text, because onPaintText draws into
		// inputtextRc_, which this computes.
		getRectInfo(b);
		
		onPaintText(g,b);
	}
	
	/**
	 * Removes padding from b, sets the text rectangle to one 1em line tall, and centers it
	 * vertically. For example, a height of 56 with 8+8 padding leaves 40; a 30 px line then starts
	 * 5 px lower.
	 */
	private void getRectInfo(Rect_ b){
		Rect_ rc = new Rect_(b);

		rc.x_ += viewPadding.leftPadding;
		rc.y_ += viewPadding.topPadding;
		rc.width_ = rc.width_ - (viewPadding.leftPadding + viewPadding.rightPadding);
		rc.height_ = rc.height_ - (viewPadding.topPadding + viewPadding.bottomPadding);
		
		this.inputtextRc_.copy(rc);
		
		this.inputtextRc_.height_ = Font
				.getFontSize(Utils.getFontSizeByEm(1.0, isNewApp()));
		
		this.inputtextRc_.y_ = rc.y_ + (rc.height_ - inputtextRc_.height_)
				/ 2;
	}
		
	@Override
	public void setDefaultValue(){
		if(defaultvalue_ == null) {
			defaultvalue_ = "";
		}
		
		this.value_ = defaultvalue_;
		this.getAttributes().setAttribute(201, this.value_);
		// The refresh may set isOnFoucs_ when entries match, so the pop-up flag is cleared
		// afterwards to keep it hidden after a reset.
		refreshTextSelectView(value_);
		isOnFoucs_ = false;
		invalidate();
	}
	
	@Override
	public boolean handlePenDownEvent(PenDownEvent evt){
		// The point is recorded before the disabled check so every later move is measured from the
		// latest touch.
		lastPenDownPoint_.x_ = evt.x_;
		lastPenDownPoint_.y_ = evt.y_;
		lastPenMovwPoint_ = new Point(lastPenDownPoint_);
		if(isDisabled_) {
			return true;
		}
		// Read-only fields only take focus and repaint; they start no drag and never open the
		// pop-up.
		if(isReadOnly_) {
			setFocus(true);
			invalidate();
			return true;
		}

		penDown_ = true;
		// isPenDown_ is set only for touches inside the pop-up, which marks the gesture as a
		// possible list drag.
		if(isContainPoint(lastPenDownPoint_)){
			playSoundEffect();
			isPenDown_ = true;
		}
		setFocus(true);
		return true;
	}
	
	public boolean isContainPoint(Point point){
		return this.textSelectViewRc_.contains(point.x_, point.y_);
	}
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent evt){
		Point penMovePoint = new Point();
		penMovePoint.x_ = evt.x_;
		penMovePoint.y_ = evt.y_;
		
		//判断点击是否已经在下拉框上面。
		if(isPenDown_ && isContainPoint(penMovePoint)){
			int offset = penMovePoint.y_ - lastPenMovwPoint_.y_;
			if(Math.abs(offset) > Utils.getScreenHeightNum(5)){
				isPenMove_ = true;
				lastPenMovwPoint_.x_ = penMovePoint.x_;
				lastPenMovwPoint_.y_ = penMovePoint.y_;
				onMouseMoveItem(offset);
			}
			
		}
		else{
			isPenMove_ = false;
		}
		return false;
		
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent evt){
		// Ignores the release, and resets every pen flag, when the field is read-only or disabled,
		// when the pop-up is closed and the release is outside the control, or when the pop-up is
		// open and the release is outside it.
		if(isReadOnly_ || isDisabled_ || (!isOnFoucs_ && isOutOfControl(evt.x_,evt.y_) ) || (isOnFoucs_ && !textSelectViewRc_.contains(evt.x_, evt.y_) ) ){
			isPenDown_ = false;
			isPenMove_ = false;
			penDown_ = false;
			penMove_ = false;
			return true;
		}
		
		isPenDown_ = false;
		Point penUpPoint = new Point();
		penUpPoint.x_ = evt.x_;
		penUpPoint.y_ = evt.y_;
		if(isContainPoint(penUpPoint)){
			// 点击的是下拉框里面
			if(!isPenMove_){
				//点击的是下拉条目
				for(int i = 0; i < textItemList_.size(); i++){
					InputAutoCompleteTextItem item = textItemList_.get(i);
					if(item.textRect_.contains(penUpPoint.x_, penUpPoint.y_)){
						// 点击选中内容
						isVisable = false;
						String oldValue = value_;
						value_ = item.text_;
						boolean textChange = !oldValue.equals(value_);
						// Reopens the editor holding the chosen text, then collapses the pop-up
						// rectangle and clears the highlights. Only the row list is refreshed
						// here, not its layout.
						setShowTextSelectView(true);
						this.textSelectViewRc_.width_ = 0;
						this.textSelectViewRc_.height_ = 0;
						this.textSelectViewRc_.x_ = 0;
						this.textSelectViewRc_.y_ = 0;
						isKeyFoucsOnTextSelectView_ = false;
						clearItemState();
						refreshTextSelectViewItem(value_);
						// Uses this control's own EditorTextChangeEvent path, so the list is
						// re-filtered and repositioned for the new text before the text-change
						// link runs.
						if(textChange){
							EditorTextChangeEvent textchangeEvt = new EditorTextChangeEvent();
							textchangeEvt.text = value_;
							handleEvent(textchangeEvt);
							execTextChange();
						}
						invalidate();
						break;
					}
				}
			}
		}
		else if(penDown_){
			penDown_ = false;
			if(this.bodyPenMove()){
				return true;
			}
			//触发下拉事件。
			if(isReadOnly_ || isDisabled_){
				return true;
			}
			setShowTextSelectView(true);
		}
		isPenMove_ = false;
		return true;
	}
	
	
	public boolean isShowTextSelectView(){
		return isOnFoucs_;
	}
	/**
	 * Stacks row rectangles from the pop-up's top, each itemHeight_ tall and inset by 5
	 * screen-width units on each side. With the top at 400 and a row height of 50, rows start at
	 * 400, 450, 500 and so on; rows past the visible count sit below the pop-up and are clipped
	 * until scrolled.
	 */
	void initItemRc(){
		int screenOffset = Utils.getScreenWidthNum(5);
		Rect_ rc = new Rect_(textSelectViewRc_);
		rc.x_ += screenOffset;
		rc.width_ -= (screenOffset * 2);
		rc.y_ = this.textSelectViewRc_.y_;
		rc.height_ = itemHeight_;
		for(int i = 0; i < textItemList_.size(); i++){
			InputAutoCompleteTextItem item = textItemList_.get(i);
			item.textRect_ = new Rect_(rc);
			rc.y_ += rc.height_;
		}
		invalidate();
	}
	public void getTextSelectViewPosition(){
		if(dataList_.size() > 0){
			// Shows at most totalShowDataCount_ rows, or fewer when fewer rows match.
			int textCount = totalShowDataCount_;
			if(textItemList_.size() < totalShowDataCount_){
				// 如果对应的条目少
				textCount = textItemList_.size();
			}
			
			int sipHeigth = Utils.getScreenHeightNum(2);
			
			textSelectViewRc_ = new Rect_(viewRc);
			
			textSelectViewRc_.height_ = itemHeight_ * textCount;
			// Places the pop-up above the field, separated by a 2-unit gap and the border. With
			// the field top at 300, 3 rows of 50, a 10 px gap and a 1 px border, the top is
			// 300-150-10-1 = 139.
			textSelectViewRc_.y_ = textSelectViewRc_.y_ - textSelectViewRc_.height_ - sipHeigth - this.borderSize;
			// If that would rise above the task bar, the pop-up goes below the field. With the
			// soft keyboard shown, the row count is first reduced to fit the space under the
			// field; the height here was already set, so the reduced count applies from the next
			// call.
			if(this.textSelectViewRc_.y_ < Global.getGlobal().taskBarHeight_){
				if(getPage().softInputShow == true){
					int screenHeigth = Global.getGlobal().getScreenHeight();
					// Measures the space left below the input, less the gap and the border.
					int tempY = screenHeigth - (viewRc.y_ + viewRc.height_);
					tempY = tempY - sipHeigth - this.borderSize;
					this.cangeTotalShowDataCount(tempY, textCount);
				}
				textSelectViewRc_.y_ = viewRc.y_ + viewRc.height_ + sipHeigth + this.borderSize;
			}
		}
		else{
			// With no data at all, the rectangle is zeroed and the pop-up stays hidden.
			this.textSelectViewRc_.width_ = 0;
			this.textSelectViewRc_.height_ = 0;
			this.textSelectViewRc_.x_ = 0;
			this.textSelectViewRc_.y_ = 0;
		}
	}
	
	/**
	 * Picks the largest row count, at most count, whose total height fits in tempY. For example,
	 * 120 px with 50 px rows and a count of 3 gives 2. Nothing changes when tempY is not positive,
	 * when all rows already fit, or when even one row does not fit.
	 */
	private void cangeTotalShowDataCount(int tempY, int count){
		if(tempY <= 0){
			return;
		}
		if(tempY >= (itemHeight_ * count) ){
			return;
		}
		for(int i = count; i >= 1; i--){
			if(i * itemHeight_ > tempY){
				continue;
			}
			this.totalShowDataCount_ = i;
			return;
		}
	}
	
	/**
	 * Opening reads type_, which setParent sets, so this must not be called before the view is
	 * attached.
	 */
	public void setShowTextSelectView(boolean isOnFoucs){
		isOnFoucs_ = isOnFoucs;
		if(isOnFoucs_){
			// Showing hides any top view, positions and lays out the pop-up, then asks GaeaMain to
			// show a single-line platform editor over the text area. The editor is 1 screen-width
			// unit taller than the field and raised by 3 units, and it is masked for the
			// "password" type.
			GaeaMain.getInstance().hidTopView(this.getPage());
			//显示下拉框,先软键盘的位置
			inputSipup = sipup;
			getTextSelectViewPosition();
			initItemRc();
			
			boolean isPwd = this.type_.equals("password");
			int tempWidth = this.inputtextRc_.width_;
			int tempHeight = this.viewRc.height_ + Utils.getScreenWidthNum(1);
			int tempX = this.inputtextRc_.x_;
			int tempY = this.viewRc.y_ - Utils.getScreenWidthNum(3);
			Rect_ tempRect = new Rect_(tempX, tempY, tempWidth, tempHeight);
			ShowSysViewEvent e = new ShowSysViewEvent();
			e.paramValue_ = this.value_;
			e.rect_.copy(tempRect);
			e.singleLine_ = true;
			e.isPwd_ = isPwd;
			e.textColor_ = this.inputtextColor_;
			e.font_ = this.inputtextFont_;
			e.inputType_ = 1;
			GaeaMain.getInstance().showSysView(this, e, getPage());//调用输入框
			isVisable=true;
		}
		else{
			// Closing clears the system callback, zeroes the pop-up rectangle and drops key
			// navigation. isVisable is left as it is.
			GaeaMain.systemCallBack = null;
			this.textSelectViewRc_.width_ = 0;
			this.textSelectViewRc_.height_ = 0;
			this.textSelectViewRc_.x_ = 0;
			this.textSelectViewRc_.y_ = 0;
			isKeyFoucsOnTextSelectView_ = false;
			clearItemState();
			
		}
		invalidate();
	}
	
	private void clearItemState(){
		for(int i = 0; i < textItemList_.size(); i++){
			InputAutoCompleteTextItem item = textItemList_.get(i);
			item.isFoucs_ = false;
		}
	}


	
	public boolean handleEvent(EventObj evt){
		int eventType = evt.getEventType();
		switch(eventType){
			case EventObj.MEVENT_EDITOR_TEXTCHANGE:{
				EditorTextChangeEvent e = (EditorTextChangeEvent)evt;
				refreshTextSelectView(e.text);
			} break;
			// Restores the row count from attribute 604, undoing any shrink made for the keyboard,
			// before committing the editor's value.
			case EventObj.MEVENT_EDITOR_FINISH:
				AttributeSet attr = this.getAttributes();
				String s = attr.getAttribute_Str(604, "3");
				try{
					this.totalShowDataCount_ = Integer.parseInt(s);
				}catch(NumberFormatException e){
					this.totalShowDataCount_ = 3;
				}
				EditorFinishEvent e = (EditorFinishEvent)evt;
				String newValue = e.pValue_;
				value_ = newValue;
				// Both sides are trimmed before the case-sensitive comparison, so "abc " against
				// "abc" is no change, while "Abc" against "abc" is a change.
				String oldValue = (String) attr.getAttribute(201);
				if(oldValue == null)
					oldValue = "";
				else
					oldValue = oldValue.trim();
				newValue = newValue.trim();
				value_ = newValue;
				attr.setAttribute(201, newValue);
				
				// 对比改变之前是否有变化
				boolean changed = true;
				if( oldValue.equals(newValue) )
					changed = false;
				
				//触发onchange事件。
				if(changed && onchange_.length()>0){	
					isFocus_ = false;
					final HtmlPage page = this.getPage();
					final AttributeSet atr2 = getAttributes();
					final String changeUrl = getUrlPath(onchange_);
					final View v = this;
					
					if(popContextmenu(changeUrl)){
						return true;
					}
					
					final short targeType = Utils.getTargetTypebyString(atr2.getAttribute_Str(
							234, ""));
					Utils.getOpenPageHander().post(new Runnable(){

						public void run() {
							AttributeLink link = getOnClickLink(changeUrl, "", "",
									targeType);
							if (link != null) {
								link.directcharset_ = charset_;
								page.handleLinkOpen(link, v, false, GaeaMain.getContext());
							}
						}});
				}
				this.invalidate();
				break;
		}

		return false;
	}

	
	public String getValue(){
		return this.value_;
	}

	 
	/**
	 * Writes attribute 201 so form posting sees the value; the suggestion list is not re-filtered.
	 */
	public void setValue(String value){
		this.value_ = value;
		getAttributes().setAttribute(201, this.value_);
		
		if(this.isVisible_)
			invalidate();
	}

	public String getOnchange(){
		return this.onchange_;
	}
	
	public void setOnchange(String onchange){
		this.onchange_ = onchange;
		getAttributes().setAttribute(220, this.onchange_);
	}
	
	/**
	 * Disabling sets attribute 222 and enabling removes it, which getParagraphPostParams reads as
	 * enabled.
	 */
	public void setDisabled(boolean b){
		this.isDisabled_ = b;
		if(this.isDisabled_)
			getAttributes().setAttribute(222, true);
		else
			getAttributes().removeAttribute(222);
		
		if(this.isVisible_)
			invalidate();
	}
	 
	public String getAlt(){
		return this.alt_;
	}
	
	public void setAlt(String alt){
		this.alt_ = alt;
		getAttributes().setAttribute(227, this.alt_);
		
		if(this.isVisible_)
			invalidate();
	}

	public String getID(){
		return this.id_;
	}
	
	public boolean getReadOnly(){
		return this.isReadOnly_;
	}
	
	/**
	 * Read-only is stored as attribute 215 with value 1 and removed when cleared.
	 */
	public void setReadOnly(boolean isreadonly){
		this.isReadOnly_ = isreadonly;
		if(isReadOnly_)
			getAttributes().setAttribute(215, 1);
		else
			getAttributes().removeAttribute(215);
		
		if(this.isVisible_)
			invalidate();
	}

	public boolean handleKeyUpEvent(KeyUpEvent event, Context context) {
		//---处理ctrl+tab事件
		KeyUpEvent evt = event;
		// Arrow key codes move focus to a neighbouring control. Key code 23 opens the pop-up
		// unless the field is read-only or disabled, yet still returns false.
		if(evt.keyCode_ == 20 || evt.keyCode_ == 22 || evt.keyCode_ == 19 || evt.keyCode_ == 21){//19上 20下 21左 22右
			focusNextCtrl(evt.keyCode_, context);
			return true;
		}
		if(evt.keyCode_ == 23){
			if(isReadOnly_ || isDisabled_){
				return true;
			}
			setShowTextSelectView(true);
		}
		return false;
	}
	
	/**
	 * Posts the name from attribute 200 and the value from attribute 201; disabled or unnamed
	 * fields add nothing. It always returns true.
	 */
	public boolean getParagraphPostParams(LinkeHashMap map){
		AttributeSet attr = getAttributes();
		boolean disabled = attr.getAttribute_Bool(222, false);
		if(disabled){
			return true;
		}
		String name = attr.getAttribute_Str(200, "");
		String value = attr.getAttribute_Str(201, "");
		if(name.length() > 0){
			map.put(name, value);
		}
		return true;
	}
	
	/**
	 * Losing focus also hides the platform editor. The call always reports success.
	 */
	public boolean setFocus(boolean focus){
		super.setFocus(focus);
		
		if(!focus)
			GaeaMain.getInstance().hideSysView(this.getPage());
		return true;
	}
	
	public void hideEditor() {
		if(this.isFocus_){
			GaeaMain.getInstance().hideSysView(this.getPage());
		}
	}
	/**
	 * Ignores null. With filtering off, the full list only gets repositioned and re-laid out. With
	 * filtering on, rows are rebuilt from the data entries whose text contains the value, ignoring
	 * case ("ap" keeps "Apple" and "Grape"), and an empty value keeps every entry. isOnFoucs_ is
	 * only ever set here, never cleared.
	 */
	public void refreshTextSelectView(String value){
		if(value == null){
			return;
		}
		this.value_ = value;
		if(isfilter_==false) {
			getTextSelectViewPosition();
			initItemRc();
			return;
		}
		isKeyFoucsOnTextSelectView_ = false;
		this.value_ = value;
		if(value != null && value.length() > 0){
			textItemList_.clear();
			for(int i = 0; i < dataList_.size(); i++){
				InputAutoCompleteTextItem item = dataList_.get(i);
				if(item.text_.toLowerCase().indexOf(value.toLowerCase()) >= 0){
					InputAutoCompleteTextItem subItem = new InputAutoCompleteTextItem();
					subItem.text_ = item.text_;
					textItemList_.add(subItem);
				}
			}
			if(textItemList_.size() > 0){
				this.isOnFoucs_ = true;
			}
			getTextSelectViewPosition();
			initItemRc();
		}
		else{
			textItemList_.clear();
			for(int i = 0; i < dataList_.size(); i++){
				InputAutoCompleteTextItem item = dataList_.get(i);
				InputAutoCompleteTextItem subItem = new InputAutoCompleteTextItem();
				subItem.text_ = item.text_;
				textItemList_.add(subItem);
			}
			if(textItemList_.size() > 0){
				this.isOnFoucs_ = true;
			}
			getTextSelectViewPosition();
			initItemRc();
		}
	}	
	/**
	 * Rebuilds the rows with the same filter as refreshTextSelectView but does not reposition the
	 * pop-up or lay out row rectangles.
	 */
	public void refreshTextSelectViewItem(String value){
		if(value == null){
			return;
		}
		this.value_ = value;
		if(isfilter_==false) {
			getTextSelectViewPosition();
			initItemRc();
			return;
		}
		isKeyFoucsOnTextSelectView_ = false;
		this.value_ = value;
		if(value != null && value.length() > 0){
			textItemList_.clear();
			for(int i = 0; i < dataList_.size(); i++){
				InputAutoCompleteTextItem item = dataList_.get(i);
				if(item.text_.toLowerCase().indexOf(value.toLowerCase()) >= 0){
					InputAutoCompleteTextItem subItem = new InputAutoCompleteTextItem();
					subItem.text_ = item.text_;
					textItemList_.add(subItem);
				}
			}
			if(textItemList_.size() > 0){
				this.isOnFoucs_ = true;
			}
		}
		else{
			textItemList_.clear();
			for(int i = 0; i < dataList_.size(); i++){
				InputAutoCompleteTextItem item = dataList_.get(i);
				InputAutoCompleteTextItem subItem = new InputAutoCompleteTextItem();
				subItem.text_ = item.text_;
				textItemList_.add(subItem);
			}
			if(textItemList_.size() > 0){
				this.isOnFoucs_ = true;
			}
		}
	}
	
	/**
	 * Out-of-range indexes are ignored. Every shown row whose text equals the removed entry,
	 * ignoring case, is dropped, and the rows are re-laid out only if one was removed.
	 */
	public void removeAt(int index){
		if(index < 0     )
		{
			return;
		}
		
		if(index >= dataList_.size())
		{
			return;
		}
		
		InputAutoCompleteTextItem item = dataList_.get(index);
		boolean isRemove = false;
		for(int i = textItemList_.size()-1; i>=0; i--){
			InputAutoCompleteTextItem itemTemp = textItemList_.get(i);
			if(item.text_.equalsIgnoreCase(itemTemp.text_)){
				isRemove = true;
				textItemList_.remove(i);
			}
		}
		
		if(isRemove == true){
			initItemRc();
		}
		dataList_.remove(index);
	}
	
	/**
	 * Only the first data entry equal to item, ignoring case, is removed.
	 */
	public void remove(String item){
		if(item == null || item.length() <= 0){
			return;
		}
		
		for(int i = 0; i < dataList_.size(); i++){
			InputAutoCompleteTextItem tempItem = dataList_.get(i);
			if(tempItem.text_.equalsIgnoreCase(item)){
				removeAt(i);
				break;
			}			
		}
	}
	
	//按索引删除
	public void remove(int index){
		// An index equal to the size gets past this check, but removeAt rejects it.
		if(index < 0){
			return;
		}
		
		if(index > dataList_.size())
		{
			return;
		}
		
		removeAt(index);
	}	
	/**
	 * Rebuilds the rows from the data entries containing value_, ignoring case, so value_ must not
	 * be null. The pop-up rectangle is copied from viewRc with a height of every row, not capped
	 * by totalShowDataCount_. A true argument skips row layout.
	 */
	void setShowItem(boolean isInitial){  
		textItemList_.clear();
		for(int i = 0; i < dataList_.size(); i++){
			InputAutoCompleteTextItem item = dataList_.get(i);
			if(item.text_.toLowerCase().indexOf(value_.toLowerCase()) >= 0){
				InputAutoCompleteTextItem subItem = new InputAutoCompleteTextItem();
				subItem.text_ = item.text_;
				textItemList_.add(subItem);
			}
			else if(value_.length() <= 0){
				//如果当前没有数据，给默认数据
				InputAutoCompleteTextItem subItem = new InputAutoCompleteTextItem();
				subItem.text_ = item.text_;
				textItemList_.add(subItem);
			}
		}
		textSelectViewRc_.copy(viewRc);
		textSelectViewRc_.height_ = textItemList_.size() * itemHeight_;
		if(!isInitial){
			initItemRc();
		}
	}
	
	/**
	 * An invalid index means append. An existing entry with exactly the same text stops the add.
	 * When the list is full, the last entry is dropped first: with a cap of 3, [a,b,c] plus
	 * ("d",0) gives [d,a,b].
	 */
	public void add(String item,int index){
		if(item == null || item.length() <= 0){
			return;
		}
		if( (index != -1 )&&(index < 0 || index >= this.dataList_.size())) {
			index = -1;
		}
		//-- 如果相同内容已经存在，则不添加
		for (int i = 0; i < this.dataList_.size(); i++) {
			InputAutoCompleteTextItem tempItem = this.dataList_.get(i);
			if (tempItem.text_.equals(item)) return;
		}
		if(this.dataList_.size() >= totalDataCount_){
			this.dataList_.remove(this.dataList_.size() - 1);
		}
		
		if(index == -1) {
			InputAutoCompleteTextItem subItem = new InputAutoCompleteTextItem();
			subItem.text_ = item;
			this.dataList_.add(subItem);
			setShowItem(false);
		}else {
			InputAutoCompleteTextItem subItem = new InputAutoCompleteTextItem();
			subItem.text_ = item;
			this.dataList_.add(index,subItem);
			setShowItem(false);
		}
	}
	
	/**
	 * Returns the option texts in data order as a new array.
	 */
	public Object[] getOptions(){
		Object[] results = new Object[dataList_.size()];
		for(int i=0; i<results.length; i++ ){
			results[i] = dataList_.get(i).text_;
		}
		return results;
	}
	
	/**
	 * Unlike add(String,int), appends each text without duplicate or totalDataCount_ checks, then
	 * rebuilds the rows.
	 */
	public void add(ArrayList<String> item){
		if(item == null || item.size() <=0){
			return;
		}
		
		for(int i = 0; i < item.size(); i++){
			String temp = item.get(i);
			InputAutoCompleteTextItem subItem = new InputAutoCompleteTextItem();
			subItem.text_ = temp;
			this.dataList_.add(subItem);
		}
		
		setShowItem(false);
	}
	
	public void removeAll(){
		this.dataList_.clear();
		this.textItemList_.clear();
		initItemRc();
	}
	
	/**
	 * Returns the live list, so changes made by callers affect the control directly.
	 */
	public ArrayList<InputAutoCompleteTextItem> getDatas(){
		return dataList_;
	}
	
	/**
	 * Does nothing when the row at index already lies fully inside the pop-up. Otherwise every row
	 * shifts by one row height, down when moving up and up when moving down, so the newly
	 * highlighted row scrolls toward view.
	 */
	public void adjustItemRc(int index, boolean isUp){
		if(index < 0 || index >= this.textItemList_.size()){
			return;
		}
		
		InputAutoCompleteTextItem item = textItemList_.get(index);
		if(item.textRect_.y_ >= this.textSelectViewRc_.y_ &&    
				(item.textRect_.y_ <= this.textSelectViewRc_.y_ + this.textSelectViewRc_.height_ - item.textRect_.height_)){
			return;
		}
		
		for(int i = 0; i < this.textItemList_.size(); i++){
			InputAutoCompleteTextItem temp = textItemList_.get(i);
			if(isUp){
				temp.textRect_.y_ += temp.textRect_.height_;
			}
			else{
				temp.textRect_.y_ -= temp.textRect_.height_;
			}
		}
	}
	
	/**
	 * Moves the highlight from the first highlighted row to its neighbour. Moving up from the top
	 * row passes focus to the previous control with key code 19. Moving down from the last row, or
	 * having no highlighted row, changes nothing.
	 */
	public void moveitem(boolean isUp){
		int index = -1;
		for(int i = 0; i < this.textItemList_.size(); i++){
			InputAutoCompleteTextItem item = textItemList_.get(i);
			if(!item.isFoucs_){
				continue;
			}
			if(isUp && i > 0){
				index = i - 1;
				item.isFoucs_ = false;
				textItemList_.get(index).isFoucs_ = true;
				break;
			}
			else if(isUp && i == 0){
				//focus跳到上一个控件
				CtrlTabEvent cte = new CtrlTabEvent();
				cte.keyCode_ = 19;
				EventManager.getInstance().handleEvent((short) 0, cte, GaeaMain.getContext());
				return;
			}
			else if(!isUp && i < textItemList_.size() - 1){
				index = i + 1;
				item.isFoucs_ = false;
				textItemList_.get(index).isFoucs_ = true;
				break;
			}
			break;
		}
		if(index != -1){
			this.adjustItemRc(index, isUp);
			invalidate();
		}
	}
	
	/**
	 * A positive offset drags the rows down but stops when the first row's top reaches the pop-up
	 * top; with the top at 100, the first row at 60 and an offset of 70, the offset is clamped to
	 * 40. A negative offset is clamped the same way so the last row's bottom meets the pop-up
	 * bottom.
	 */
	public void onMouseMoveItem(int offset){
		if(this.textItemList_.size() > 0){
			if(offset > 0){
				InputAutoCompleteTextItem item = this.textItemList_.get(0);
				if(item.textRect_.y_ >= this.textSelectViewRc_.y_){
					return;
				}
				else{
					if((item.textRect_.y_ + offset) > this.textSelectViewRc_.y_ && item.textRect_.y_ < this.textSelectViewRc_.y_){
						offset = this.textSelectViewRc_.y_ - item.textRect_.y_;
					}
					for(int i = 0; i < this.textItemList_.size(); i++){
						InputAutoCompleteTextItem subItem = this.textItemList_.get(i);
						subItem.textRect_.y_ += offset;
					}
					this.invalidate();
				}
			}
			else if(offset < 0){
				InputAutoCompleteTextItem item = this.textItemList_.get(this.textItemList_.size() - 1);
				if(item.textRect_.y_ <= this.textSelectViewRc_.y_ + this.textSelectViewRc_.height_ - item.textRect_.height_){
					return;
				}
				else{
					if((item.textRect_.y_ + offset) < this.textSelectViewRc_.y_ + this.textSelectViewRc_.height_ - item.textRect_.height_ && item.textRect_.y_ > this.textSelectViewRc_.y_){
						offset = this.textSelectViewRc_.y_ + this.textSelectViewRc_.height_ - item.textRect_.height_ - item.textRect_.y_;
					}
					for(int i = 0; i < this.textItemList_.size(); i++){
						InputAutoCompleteTextItem subItem = this.textItemList_.get(i);
						subItem.textRect_.y_ += offset;
					}
					this.invalidate();
				}
			}
		}
	}
	
	/**
	 * Reports whether the pop-up is actually showing with a non-empty area, not whether key
	 * navigation entered it.
	 */
	public boolean isKeyFoucsOnTextSelectView(){
		return isOnFoucs_ && textSelectViewRc_.width_ > 0 && textSelectViewRc_.height_ > 0;
	}
	
	/**
	 * The first up press enters the list by highlighting the last row that starts above the
	 * pop-up's bottom edge, clearing rows below it. Later presses move the highlight up. It always
	 * returns true, even for an empty list.
	 */
	public boolean handleKeyUpEvent(){
		if(!isKeyFoucsOnTextSelectView_){
			//如果当前没有在下拉列表，则让最后一个可见条目获取焦点
			isKeyFoucsOnTextSelectView_ = true;
			if(this.textItemList_.size() > 0){
				for(int i = textItemList_.size() - 1; i >= 0; i--){
					InputAutoCompleteTextItem item = textItemList_.get(i);
					if(item.textRect_.y_ >= this.textSelectViewRc_.y_ + this.textSelectViewRc_.height_){
						item.isFoucs_ = false;
					}
					else{
						item.isFoucs_ = true;
						break;
					}
				}
				invalidate();
				return true;
			}
		}
		else{
			//判断移动
			this.moveitem(true);
		}
		return true;
	}
	
	public boolean handleKeyDownEvent(){

		if(!isKeyFoucsOnTextSelectView_){
			//如果当前没有在下拉列表，则让第一个条目获取焦点
			if(this.textSelectViewRc_.y_ > this.viewRc.y_){
				//说明下拉列表出现在文本框下面。
				if(this.textItemList_.size() > 0){
					this.textItemList_.get(0).isFoucs_ = true;
					isKeyFoucsOnTextSelectView_ = true;
                    invalidate();
					return true;
				}
				return false;
			}else{
				//说明下拉列表出现在文本框上面
				return false;
			}
			
		}
		else{
			//判断移动
			if(this.textItemList_.size() > 0){
				InputAutoCompleteTextItem item = this.textItemList_.get(this.textItemList_.size() - 1);
				// Pressing down on a highlighted last row passes focus to the next control (key
				// code 20) if the pop-up is below the field. If the pop-up is above, focus returns
				// to the field.
				if(item.isFoucs_){
					if(this.textSelectViewRc_.y_ > this.viewRc.y_){
						//focus跳到下一个控件
						CtrlTabEvent cte = new CtrlTabEvent();
						cte.keyCode_ = 20;
						EventManager.getInstance().handleEvent((short) 0, cte, GaeaMain.getContext());
						return true;
					}
					else{
						//焦点离开下拉列表
						item.isFoucs_ = false;
						isKeyFoucsOnTextSelectView_ = false;
						invalidate();
						return true;
					}
				}
			}
			
			
			this.moveitem(false);
		}
		return true;
	}
	
	/**
	 * Takes the highlighted row, searching from the end, as the new value and closes the pop-up.
	 * It does not write attribute 201, and it always returns true.
	 */
	public boolean handleSelectedKeyEvent(){
		for(int i = textItemList_.size() - 1; i >= 0; i--){
			InputAutoCompleteTextItem item = textItemList_.get(i);
			if(item.isFoucs_){
				value_ = item.text_;
				setShowTextSelectView(false);
				break;
			}
		}
		return true;
	}


	public void processModeEvent(String act, Object param, int processmode) {
		// Any process-mode event counts as the platform editor going away, so the field text is
		// painted again.
		isVisable=false;
	}
	

	public int getSize(){
		return this.size_;
	}
	
	/**
	 * Stores the size in attribute 205 and reports that both width and height preferences changed
	 * so layout runs again.
	 */
	public void setSize(int value){
		this.size_ = value;
		getAttributes().setAttribute(205, String.valueOf(this.size_) );
		
		EventObj.PreferenceChangedEvent prech = new EventObj.PreferenceChangedEvent();
		prech.changWidth = true;
		prech.changHeight = true;
		this.preferenceChanged(prech);
	}

	
	/**
	 * Walks up the ancestors to the first view with tag type 13 or 6 and returns it as a form, or
	 * null if there is none.
	 */
	public FormView getFormView()
	{
		View v = this.getParent();
		while(v != null)
		{
			if(v.getTagType()==13 || v.getTagType()==6){
				return (FormView)v;
			}
			v = v.getParent();
		}
		
		return null;
	}

	public String getInputtype() {
		return this.type_;
	}
	
	public boolean isInputVisiable() {
		return isVisable;
	}
	
	public String getPrompt(){
		return this.promptStr_;
	}
	
	public void setPrompt(String value){
		if(value == null)
			value = "";
		this.promptStr_ = value;
		getAttributes().setAttribute(198, promptStr_);
	}
	
	// 可设置初值
	public void setCacheValue(String value){
		setValue(value);
	}
	public String getCacheValue(){
		return getValue();
	}
	
	public void clearStatus(){
		super.clearStatus();
	}

	
	public void onPaint(Graphic g, Rect_ b)
	{

	}

	/**
	 * Clears both lists, so the control shows no suggestions afterwards, and hides the pop-up
	 * flag.
	 */
	public void dispose() {
		if (backgroundImageInfo_ != null){
			backgroundImageInfo_ = null;
		}
		if(textItemList_ != null){
			textItemList_.clear();
		}
		if(dataList_ != null){
			dataList_.clear();
		}
		isOnFoucs_ = false;		
	}
	public String getCtrlName() {
		return "autocompletetext";
	}
	
	public int getViewType()
	{
		return 100;
	}
	public void select(){
		
	}
}
