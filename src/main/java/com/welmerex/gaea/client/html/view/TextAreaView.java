/*
 * A multi-line text input control for an HTML-style page: it reads its settings from the element's
 * attribute set, draws its box and text into an offscreen bitmap, and hands the actual typing to a
 * system editor view shown over it. The constructor loads skin defaults and then attributes, and
 * setSize derives the height from the font and row count. The first paint builds the rectangles,
 * CSS colours and bitmap, and every paint after that redraws the bitmap and refreshes the screen
 * rectangle that showEditor positions the editor from. Pen-up or a focus request opens the editor.
 * Its finish event writes the value back into the attributes and may open the onchange link, and
 * the setters keep fields and attributes in step.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EditorFinishEvent;
import com.welmerex.gaea.client.core.event.EditorTextChangeEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.core.event.ShowSysViewEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.css.CSSTable;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.ProcessModeHandler;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

public class TextAreaView extends View implements ProcessModeHandler{
	
	public boolean focus;//是否获取焦点
	private short returnkeytarget;//回车跳转目标
	private String returnkeytype;//返回键类型
	public String returnkeyurltype;//回车跳转地址类型
	private String returnkeyhref;//回车跳转地址
	public String target_;               //链接跳转目标区别
	public String onchange_;
	/**
	 * Offscreen bitmap the size of rc, created on the first paint, drawn into through Memcanvas
	 * and Memgraphic, and recycled in dispose.
	 */
	private Bitmap MemDc_;
	private Canvas Memcanvas;
	private Graphic Memgraphic;

	/**
	 * Same size as the paint allocation but with its origin forced to 0,0, so it addresses the
	 * bitmap rather than the screen.
	 */
	private Rect_ rc;//控件的绝对区域
	private int cols_;                          //x方向字符数目
	private int rows_;                          //y方向字符数目
	private String id_;                        //id
	/**
	 * Set once showEditor has shown the system editor; while it and isFocus_ are both true,
	 * onPaintText draws no text.
	 */
	private boolean isVisable ;//系统编辑框是否已显示
	
	private int defaultFontSize;
	private int defaultTextAlign;// 默认字体位置(控件)
	private int defaultBgColor;                 //默认背景色
	private int defaultBorderColor;             //默认边框色
	private int defaultBorderSelColor;             //获得焦点时默认边框色
	private int bgColor_;                       //背景色
	private int borderColor;                    //边框色 未获取焦点时
	private int borderSelColor;                    //边框色 获取焦点时
	
	private int disBorderColor;        //控件不可用时 边框色
	private int disBgColor;        //控件不可用时  背景色
	private int disFontColor;        //控件不可用时  字体色

	private String type_;                       //tag类型
	private boolean isHideborder;               //是否隐藏边框	
	
	public  Point lastPenMove_;  
	/**
	 * Parsed from attribute 727 in setParent; -9999 marks a percentage value that showEditor later
	 * resolves against the body height.
	 */
	private int sipup;                  //手机键盘弹起坐标
	
	/**
	 * Height of the current value as measured on the first paint; pen-move scrolling is only
	 * active when this exceeds viewHeight_.
	 */
	private int capHeight_;  
	/**
	 * Screen-space text area refreshed on every paint from the allocation plus padding; showEditor
	 * places the editor from it, and pen-up compares its top with clipRect_.
	 */
	private Rect_ inputtextRc ;	//文本输入区域 
	/**
	 * Local rectangle inside the padding and border where text is drawn; pen-move scrolling shifts
	 * its y up and grows its height by the same amount.
	 */
	private Rect_ textRc ;	//文本输入区域 
	/**
	 * Visible area of the nearest body or block ancestor, captured by getParentRect on the first
	 * paint.
	 */
	private Rect_ clipRect_ ;	//剪切区域 
	/**
	 * Amount the body was last scrolled by scrollBodyView; reset to 0 after the editor is opened
	 * on pen-up.
	 */
	private int move;	
	/**
	 * Total vertical scroll applied to textRc so far; moveDis holds the step currently being
	 * applied.
	 */
	private int ymoveDis ;	
	private int moveDis ;	
	
	public TextAreaView(Element pElement_) {
		super(pElement_);
		style_ |= 1;
		target_ = "_blank";
		size = new Size(-1, -1);
		rc = new Rect_();
		inputtextRc = new Rect_();
		isVisable = false;
		isHideborder=false;
		viewPadding = new EventObj.ViewPadding();
		defaultBorderRadius = Utils.changeDipToPx(4);//默认圆角大小
		defaultBorderSize = Utils.changeDipToPx(1);//默认边框大小
	
		promptStr_ = "";
		move =0 ;
		moveDis =0 ;	
		ymoveDis  =0 ;
		capHeight_ =0 ;
		clipRect_ = new Rect_();
		textRc = new Rect_();
		lastPenMove_ = new Point();
		// Runs after viewPadding is created, because skin padding values are written into that
		// object.
		loadSkinStyle();
		this.setPropertiesFromAttributes();                          
	}
	
	/**
	 * Copies control state from the attribute set into fields. A focus value of "true" (any case)
	 * registers this view as the page's focusView. Rows at or below 0 fall back to 5, so rows=0
	 * gives 5, and cols defaults to 20.
	 */
	public void setPropertiesFromAttributes() {
		AttributeSet set = getAttributes();
		/////////回车键跳转地址////////////////////
		returnkeyhref = set.getAttribute_Str(783, "");
		returnkeyhref = this.getUrlPath(returnkeyhref);
		returnkeytype = set.getAttribute_Str(782, "");
		returnkeytarget = Utils.getTargetTypebyString(set.getAttribute_Str(784, ""));
		returnkeyurltype = set.getAttribute_Str(785,
				"");	
		/////////获取焦点/////////
		focus = set.getAttribute_Str(771, "false").equalsIgnoreCase("true");
		if(focus){
			getPage().focusView = this;
		}
		isHideborder=set.getAttribute_Bool(194,false);
		name_ = set.getAttribute_Str(200, "");
		value_ = set.getAttribute_Str(201, "");
		// "&#10;" in the attribute becomes a newline. Leading and trailing whitespace, including
		// newlines, is then trimmed.
		value_ = value_.replaceAll("&#10;", "\n").trim();
		// Keeps the cleaned initial value so setDefaultValue can restore it later.
		defaultvalue_ = value_;
		cols_ = set.getAttribute_Int(213, 20);
		rows_ = set.getAttribute_Int(214, 5);
		/////健壮性修改///////
		if(rows_<=0){
			rows_ = 5;
		}
		id_ = set.getAttribute_Str(228, "");
		isReadOnly_ = set.getAttribute_Bool(215, false);
		isDisabled_ = set.getAttribute_Bool(222, false);
		onchange_ = set.getAttribute_Str(220, "");
		type_ = "textarea";
		ispersistnormal = set.getAttribute_Bool(767,
				false);
		promptStr_ = set.getAttribute_Str(198, "");	
		int temp = set.getAttribute_Color(197, 0, true);
		// The attribute colour is only taken while promptcolor_ is still 0; initialViewCSS later
		// applies the same attribute again whenever it is nonzero.
		if(promptcolor_==0){
			promptcolor_ = temp;
		}
		target_ = set.getAttribute_Str(234, "_blank");
		validate_ = set.getAttribute_Str(667, "");
		validatemsg_ = set.getAttribute_Str(668, "");										 
	}
	@Override
	public int getPreferredSpan(int axis, Context pContext) {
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
	 * The passed sizes are ignored: width is always the screen width, and height is (font size +
	 * 6) × rows plus vertical padding. For example, font 16, rows 5 and padding 8 + 8 give 22 × 5
	 * + 16 = 126.
	 */
	public void setSize(int width, int height, int windowWidth, int windowHeight, Context pContext) {
		// The skin or default size is passed as the fallback, so a CSS font size takes precedence
		// over it.
		defaultFontSize = cssTable_.getFontSize(defaultFontSize, isNewApp());
		inputtextFont_ = new Font(cssTable_.getFontStyle() | cssTable_.getFontWeight(8), defaultFontSize);
		viewWidth_=Utils.getScreenWidth();
	    viewHeight_ =(inputtextFont_.size_+6)*rows_ + viewPadding.topPadding+viewPadding.bottomPadding;
	
	}
	/**
	 * 清除控件的缓存
	 */
	public void clearStatus(){
		super.clearStatus();
		// Skin defaults are reloaded before the CSS pass, so CSS values again override them.
		loadSkinStyle();
		this.initialViewCSS();
		
	}
	/**
	 * Starts every default from ResMng constants. If SkinManager has skin info for this control
	 * type, app id and the skin name in attribute 203, each value is overridden by the skin's CSS,
	 * using the current value as the fallback; the border radius falls back to 4dp instead.
	 */
	private void loadSkinStyle() {
		defaultBorderColor =  ResMng.DEFAULT_BORDER_COLOR;
		defaultBorderSelColor =  ResMng.DEFAULT_BORDER_COLOR;
		defaultInputtextColor_ =  ResMng.DEFAULT_FONT_COLOR;
		defaultBgColor =  ResMng.DEFAULT_INPUT_BGCOLOR;
		disBorderColor =  ResMng.FONT_DISABLED_COLOR;
		disBgColor =  ResMng.VIEW_DISAGLED_BGCOLOR;
		disFontColor =  ResMng.FONT_DISABLED_COLOR;
		
		defaultFontSize =  Utils.getFontSizeByEm(1.0, isNewApp());		
        defaultPromptcolor_ = ResMng.PROMPT_COLOR;
        
        //皮肤
		HtmlPage pHtmlPage = getPage();
		int controlType = SkinManager.getInstance().getTagid(this);
		String skinname = getAttributes().getAttribute_Str(203, "");
		SkinManager.SkinInfo skininfo = SkinManager.getInstance().getControlSkinInfo(controlType, pHtmlPage.appid_, skinname);
		if(skininfo!=null){
			viewPadding.topPadding = skininfo.cssTable.getPaddingTop(viewPadding.topPadding);
			viewPadding.rightPadding = skininfo.cssTable.getPaddingRight(viewPadding.rightPadding);
			viewPadding.bottomPadding = skininfo.cssTable.getPaddingBottom(viewPadding.bottomPadding);
			viewPadding.leftPadding = skininfo.cssTable.getPaddingLeft(viewPadding.leftPadding);			
			defaultInputtextColor_ = skininfo.cssTable.getColor(defaultInputtextColor_, false);
			defaultBorderRadius = skininfo.cssTable.getBorderRadius(Utils.changeDipToPx(4));	
			defaultBorderColor = skininfo.cssTable.getBorderColor(defaultBorderColor, false);
			defaultBorderSelColor = skininfo.cssTable.getBorderSelectedColor(defaultBorderSelColor, false);
			defaultBgColor = skininfo.cssTable.getBackgroundColor(defaultBgColor, true);			
			defaultTextAlign = skininfo.cssTable.getTextAlign(defaultTextAlign);
			defaultPromptcolor_ = skininfo.cssTable.getPromptColor(defaultPromptcolor_, false);
			defaultFontSize = skininfo.cssTable.getFontSize(defaultFontSize, isNewApp());
			defaultBorderSize = skininfo.cssTable.getBorderSize(defaultBorderSize);
		}
	}
	/**
	 * Once the parent is attached, resolves padding, the keyboard coordinate, the text-change link
	 * and target, and the focus and blur handler strings.
	 */
	public void setParent(View pParent_, Context pContext) {
		super.setParent(pParent_, pContext);
		AttributeSet pAttSet = getAttributes();                                
		getPadding();		
		//拟键盘弹起坐标
		String temp =pAttSet.getAttribute_Str(727, "");
		// A percentage needs the body size, which is not available here, so it is deferred to
		// showEditor through the -9999 marker.
		if(temp.contains("%")){
			sipup=-9999;			
		}else{
			sipup =   CSSTable.parseLength(
					temp, 0, 0, false);
		}
		
		//文本改变事件
		setOnTextChangeLink(pAttSet.getAttribute_Str(620, ""));
		setTextChangeTarget(pAttSet.getAttribute_Str(621, "_blank"));
		onFocusValue = pAttSet.getAttribute_Str(230, "").trim();
		onBlurValue = pAttSet.getAttribute_Str(864, "").trim();
	}

	/**
	 * A null value becomes ""; the raw string is stored in attribute 620 and the resolved path in
	 * onTextChanged_.
	 */
	public void setOnTextChangeLink(String pValue_) {
		if(pValue_ == null)
			pValue_ = "";
		AttributeSet pAttSet = getAttributes();
		pAttSet.setAttribute(620, pValue_);
		onTextChanged_ = getUrlPath(pValue_);
	}

	public void setTextChangeTarget(String pValue_) {
		if (pValue_ == null)
			pValue_ = "";
		// The string is converted to a target type and back, so attribute 621 always holds the
		// canonical spelling.
		textChangeTarget_ = Utils.getTargetTypebyString(pValue_);
		pValue_ = Utils.getTargetType(textChangeTarget_);
		AttributeSet pAttSet = getAttributes();
		pAttSet.setAttribute(621, pValue_);
	}
	
	/**
	 * 设置默认值
	 * */
	public void setDefaultValue(){
		value_ = defaultvalue_;
		AttributeSet pAttSet = getAttributes();
		pAttSet.setAttribute(201, value_);
	}
	
	/**
	 * 获取列数
	 * */
	public int getCols() {
		return cols_;
	}

	/**
	 * 设置列数
	 * 
	 * @param pCols_
	 */
	public void setCols(int pCols_) {
		cols_ = pCols_;
		AttributeSet pAttSet = getAttributes();
		pAttSet.setAttribute(213, cols_ + "");
	}
	/**
	 * 获取默认值
	 * */
	public String getDefaultValue() {
		return defaultvalue_;
	}

	/**
	 * 设置默认值
	 * 
	 * @param pValue_
	 */
	public void setDefaultValue(String pValue_) {
		// Because setDefaultValue() runs right after, the current value is replaced by the new
		// default as well.
		defaultvalue_ = pValue_;
		setDefaultValue();
	}
	/**
	 * 返回控件是否可用的状态
	 * */
	
	public boolean getDisabled() {
		return isDisabled_;
	}
	/**
	 * 设置disabled状态
	 * 
	 * @param pDisabled_
	 */
	public void setDisabled(boolean pDisabled_) {
		// Both branches reset the scroll offsets. Disabling writes "true", while enabling removes
		// attribute 222, so getAttribute_Bool(222, false) then reads false.
		isDisabled_ = pDisabled_;
		if(isDisabled_){
			moveDis =0 ;	
			ymoveDis  =0 ;
			AttributeSet pAttSet = getAttributes();
			pAttSet.setAttribute(222, String
					.valueOf(isDisabled_));
		}else{
			moveDis =0 ;	
			ymoveDis  =0 ;
			AttributeSet pAttSet = getAttributes();
			pAttSet.removeAttribute(222);
		}
		invalidate();
	}


	/**
	 * 获取TextArea的id。
	 * */
	public String getID(){
		return id_;
		
	}
	
	/**
	 * 设置TextArea的id。
	 * */
	public void setID(String id){
		id_ = id;
		AttributeSet pAttSet = getAttributes();
		pAttSet.setAttribute(228,  id_);
	}
	
    /**
     * 获取name
     * */
	public String getName() {
		return name_;
	}
    
	/**
	 * 设置name
	 * @param pValue_
	 */
	public void setName(String pValue_) {
		name_ = pValue_;
		AttributeSet pAttSet = getAttributes();
		pAttSet.setAttribute(200, name_);
	}
	
	/**
	 * 获取readonly状态
	 * */
	public boolean getReadOnly(){
		return isReadOnly_;
	}
	
	
	/**
	 * 设置readonly状态
	 * @param value
	 * */
	public void setReadOnly(boolean value){
		// Mirrors setDisabled for attribute 215, but only repaints when the view is visible.
		isReadOnly_=value;
		if(this.isReadOnly_){
			moveDis =0 ;	
			ymoveDis  =0 ;
			AttributeSet pAttSet = getAttributes();
			pAttSet.setAttribute(215, String
					.valueOf(this.isReadOnly_));
		}else{
			moveDis =0 ;	
			ymoveDis  =0 ;
			AttributeSet pAttSet = getAttributes();
			pAttSet.removeAttribute(215);
		}
		if(isVisible_)
		  this.invalidate();
	}
	

	//获取y轴字符数目
	public int getRows() {
		return rows_;
	}
	
	//设置y轴字符数目
	public void setRows(int pRows_) {
		// Clearing the initial flag makes the next paint rebuild the rectangles and the bitmap;
		// the preference change on both axes lets layout rerun setSize with the new row count.
		setInitial(false);
		rows_ = pRows_;
		AttributeSet pAttSet = getAttributes();
		pAttSet.setAttribute(214, rows_ + "");
		EventObj.PreferenceChangedEvent pEvent = new EventObj.PreferenceChangedEvent();
		pEvent.changWidth = true;
		pEvent.changHeight = true;
		preferenceChanged(pEvent);
	}
	

	
	//获取类型
	public String getType(){
		return type_;
	}
	
	//获取值
	public String getValue(){
		return value_;
	}


	//设置值
	public void setValue(String pValue_){
		// A null value is ignored. Otherwise the value gets the same newline conversion and
		// trimming as in construction, is pushed to the system editor if it is open, and the
		// control is repainted.
		if(pValue_!=null){
			value_=pValue_;
			value_ = value_.replaceAll("&#10;", "\n").trim();
			AttributeSet pAttSet = getAttributes();
			pAttSet.setAttribute(201,  value_);
			setSysEditText(value_);
			invalidate();
		}
		
	}
	
	public void setSysEditText(String value){//用于开打textarea后，将值设置给系统的。
		// Only acts while this view has focus and the system editor is showing; the event is sent
		// as multi-line.
		if (isFocus_ && isVisable){
			ShowSysViewEvent pEvent = new ShowSysViewEvent();
			pEvent.paramValue_ = value;
			pEvent.singleLine_ = false;
			GaeaMain.getInstance().showSysViewText(pEvent, getPage());
		}
	}

	//设置提示
	public String getPrompt() {
		return promptStr_;
	}

	public void setPrompt(String pValue_) {
		if (pValue_ == null)
			pValue_ = "";
		promptStr_ = pValue_;
		AttributeSet pAttSet = getAttributes();
		pAttSet.setAttribute(198,  promptStr_);
		this.invalidate();
	}
	
	@Override
	public boolean setFocus(boolean f) {
		// Losing focus also hides the system view; the method always returns false.
		super.setFocus(f);
		if(!f){
			GaeaMain.getInstance().hideSysView(getPage());
		}
		return false;
	}
	

	/**
	 * On the first call only, builds the geometry. For example, a 300×126 allocation with padding
	 * 8 on every side and border 1 gives textRc = (9, 9, 282, 108). The bitmap is created at rc's
	 * size, and capHeight_ is measured only for a non-empty value when a global Graphic exists.
	 */
	public void paint(Graphic pG, Rect_ pAllocation_,Context pContext, EventObj.DrawViewEvent pEvent) {
		if(!isInitial_){
			viewRc.copy(pAllocation_);
			rc = new Rect_(pAllocation_);
			rc.x_ = 0;
			rc.y_ = 0;
			textRc.copy(rc);
			initialViewCSS();
			textRc.x_ =textRc.x_+viewPadding.leftPadding + borderSize;
			textRc.y_ =textRc.y_+viewPadding.topPadding + borderSize;
			textRc.width_ = textRc.width_- (viewPadding.leftPadding
					+ viewPadding.rightPadding + borderSize*2);
			textRc.height_ = textRc.height_- (viewPadding.topPadding
					+ viewPadding.bottomPadding + borderSize*2);
			
			 getParentRect();
			inputtextColor_ = cssTable_.getColor(defaultInputtextColor_, false);
			
			MemDc_= Bitmap.createBitmap(rc.width_, rc.height_, Bitmap.Config.ARGB_4444);
			Memcanvas = new Canvas(MemDc_);
			Memgraphic = new Graphic(pContext, rc.width_, rc.height_, Memcanvas);
			Graphic g = GaeaMain.getGraphic();
			if(g != null){
				if(value_ != null && value_.length()>0){
					capHeight_ = g.measureTextHeight(inputtextFont_, value_, textRc.width_, -1, null);
				}
			}

			isInitial_ = true;
		}
		// 绘制用Canvas
		// 画当前背景
		onPaintBackGround(rc,pEvent.isPageSwitch);
		// 绘制文本
		onPaintText();
		
		// Screen position is the allocation plus padding only (no border), with textRc's size;
		// showEditor relies on this having been set by a paint.
		inputtextRc.x_=pAllocation_.x_+viewPadding.leftPadding;
		inputtextRc.y_=pAllocation_.y_+viewPadding.topPadding;
		inputtextRc.width_=textRc.width_;
		inputtextRc.height_=textRc.height_;
		// 绘制memdc到传入的graphic
		pG.drawImage(MemDc_, pAllocation_);
	}


	/**
	 * Fills the working colours, radius and border size from CSS, using the skin or ResMng
	 * defaults as fallbacks; a nonzero prompt colour in attribute 197 wins over CSS.
	 */
	private void initialViewCSS(){
		this.getPadding();
		inputtextColor_ = cssTable_.getColor(defaultInputtextColor_, false);		
		borderRadius = cssTable_.getBorderRadius(defaultBorderRadius);		
		borderSelColor = cssTable_.getBorderSelectedColor(defaultBorderSelColor, false);		
		bgColor_ = cssTable_.getBackgroundColor(defaultBgColor, true);
		borderColor = cssTable_.getBorderColor(defaultBorderColor, false);
		promptcolor_ =cssTable_.getPromptColor(defaultPromptcolor_, false);
		borderSize = cssTable_.getBorderSize(defaultBorderSize);
		int temp = getAttributes().getAttribute_Color(197, 0, true);
		if(temp!=0){
			promptcolor_ = temp;
		}
	}
	
	/**
	 * Clears the bitmap to transparent and resets the rectangle's origin to 0. On a page switch
	 * with a default background of 0, the parent's background colour is used. Disabled or
	 * read-only controls without ispersistnormal use the disabled colours; otherwise the border
	 * colour depends on focus.
	 */
	private void onPaintBackGround(Rect_ pAllocation_, boolean isChange) {
		Memcanvas.drawColor(0, PorterDuff.Mode.CLEAR);
		int bgcolor = bgColor_;
		pAllocation_.x_ = 0;
		pAllocation_.y_ = 0;
		/**
		 * 由于输入框的CSS差别比较大，这里特殊处理一下
		 */				
		if (isChange && defaultBgColor == 0) {
			bgcolor = getParent().bgColor_;
		}
		if(!ispersistnormal && (this.isDisabled_||this.isReadOnly_)){
			Memgraphic.drawFillRoundRect(pAllocation_, disBgColor, disBorderColor, borderRadius,borderSize,isHideborder,-1.0);
		}else{
			if (isFocus_) {
			    Memgraphic.drawFillRoundRect(pAllocation_, bgcolor, borderSelColor, borderRadius,borderSize,isHideborder,-1.0);
			} else {
			    Memgraphic.drawFillRoundRect(pAllocation_, bgcolor, borderColor, borderRadius,borderSize,isHideborder,-1.0);
			}
		}

	}

	private void onPaintText() {
	
		Rect_ srcOld = Memgraphic.getClipBounds();
		// The clip starts 3dp above the top padding and is intersected with the current clip; an
		// empty intersection leaves the clip unchanged.
		Rect_ newClip = Rect_.Intersect(srcOld, new Rect_(rc.x_,
				rc.y_ + viewPadding.topPadding - Utils.changeDipToPx(3), rc.width_, rc.height_));
		if(newClip.width_>0 && newClip.height_>0){
			Memgraphic.setReplaceClip(newClip,getPage());//剪切
		}

		int colortmp= inputtextColor_;		
		if (!ispersistnormal 
				&& (isDisabled_ || isReadOnly_)) {
			colortmp = disFontColor;
		}else if(value_!=null&&value_.length()<=0&&promptStr_.length()>0){
			colortmp=promptcolor_;
		}
		// While the system editor is shown over a focused control, nothing is drawn here, but the
		// clip still has to be restored before returning.
		if(isFocus_&&isVisable){
			Memgraphic.restoreClip(srcOld,getPage());//剪切
			return;
		}else if(value_!=null&&value_.length()<=0&&promptStr_.length()>0){
			Memgraphic.drawMultiString(promptStr_, colortmp, textRc,0,0, inputtextFont_,-1,null);
		}else{
			Memgraphic.drawMultiString(value_, colortmp, textRc,0,0, inputtextFont_,-1,null);
			// Clearing moveDis after drawing the value means each repaint applies only the latest
			// pen-move step.
			moveDis =0 ;	
		}
		Memgraphic.restoreClip(srcOld,getPage());//剪切
	}

	public boolean handleHoldDownEvent(EventObj.HoldDownEvent pEvent_){
		// Clearing penDown_ makes the following pen-up return false, so a long press does not open
		// the editor.
		penDown_ = false;
		return super.handleHoldDownEvent(pEvent_);
	}

	public boolean handlePenDownEvent(PenDownEvent pEvent_) {
		// The start point is recorded even for disabled controls, because pen-move measures its
		// delta from it.
		lastPenMove_.x_ = pEvent_.x_;
		lastPenMove_.y_ = pEvent_.y_;
		if (isDisabled_)
			return true;
		// Read-only controls take focus and repaint but leave penDown_ false, so no editor opens
		// on pen-up.
		if (isReadOnly_) {
			setFocus(true);
			invalidate();
			return true;
		}
		playSoundEffect();
		penDown_ = true;
		setFocus(true);
		return true;
	}

	public boolean handlePenUpEvent(PenUpEvent pEvent_) {
		// Only a pen-up that follows this control's pen-down and lands inside it opens the editor.
		if (!penDown_ || isOutOfControl(pEvent_.x_, pEvent_.y_))	
			return false;

		// If the control's top lies above the visible area's top, the body is scrolled first.
		if(clipRect_.y_>inputtextRc.y_){
			scrollBodyView();
		}
		penDown_ = false;
		if(bodyPenMove()){
			return true;
		}
		showEditor();
		isVisable = true;
		move =0 ;

	    this.invalidate();		
		return true;
	}

	/**
	 * Only disabled or read-only controls with text taller than the view react. A move beyond
	 * getScreenHeightNum(5) scrolls the text: going from y 400 to 370 gives tempdis 30, so
	 * textRc.y_ drops by 30 and its height grows by 30. Such moves are consumed even below the
	 * threshold.
	 */
	public boolean handlePenMoveEvent(PenMoveEvent pEvent_){
			//手指移动的时候，所有坐标都是相对于屏幕。左上角。
		if(this.isDisabled_||this.isReadOnly_){
			//TextArea在可编辑情况下，禁止滑动textarea的屏幕。
		   int tempdis = lastPenMove_.y_ - pEvent_.y_;			   
		
		   //不可编辑情况下，才不禁止，
		   if(capHeight_>viewHeight_){
			   if(Math.abs(tempdis)>Utils.getScreenHeightNum(5)){
				   if(tempdis>0){
					   moveDis+=tempdis;
					   // The limit check uses ymoveDis from before this step is added; once past
					   // the limit, the step is cancelled.
					   if(ymoveDis > (capHeight_-viewHeight_+viewPadding.bottomPadding+viewPadding.topPadding) ){
						   //滑动到底之后，不再移动。
						   moveDis=0;
						}   
				   }else if(tempdis<0) {
						moveDis+=tempdis;
						if(ymoveDis <= 0){
						   //这个裁切区域就不再变化了。需要把moveDis复原回去。
						   moveDis=0;
						}				   
				   }
				   lastPenMove_.x_= pEvent_.x_;
				   lastPenMove_.y_= pEvent_.y_;
				   //为了复原。
				   ymoveDis += moveDis;
			       
				   textRc.y_ -= moveDis;
				   textRc.height_ += moveDis;
				   invalidate();
			   }
			   //禁止滑动
			   return true; 		   
		   }
		}
		return false;
	}
	
	/**
	 * Fires onFocus, hides the top view, and resolves any deferred percentage keyboard coordinate.
	 * It then builds the editor rectangle: for inputtextRc (20, 100, 282, 108), border 1 and
	 * padding 8, width is 280 and height is 108 + 16 − 2 = 122. Padding under 6dp shrinks the
	 * height, and top padding under 6dp also shifts it down. The input type follows validate_.
	 */
	private void showEditor(){
		onFocus();

		GaeaMain.getInstance().hidTopView(getPage());
		
		if(sipup==-9999){
			String temp =getAttributes().getAttribute_Str(727, "");
			Size pss = new Size();
			Size pspList = new Size();
			getBodySize(pss, pspList);
		     // Overwrites the marker, so the percentage is resolved only on the first opening.
		     sipup=   CSSTable.parseLength(
					temp,pss.height_, 0, true);
		}
		inputSipup=sipup;
		int x=0;
		int y=0;
		int width=0;
		int height=0;
		
		width = inputtextRc.width_-borderSize*2;
		height = inputtextRc.height_+viewPadding.topPadding+viewPadding.bottomPadding-borderSize*2;
		x = inputtextRc.x_+borderSize;
		y = inputtextRc.y_-Utils.getScreenWidthNum(2);
		if(viewPadding.topPadding<Utils.changeDipToPx(6)){
			y = y+Utils.changeDipToPx(6);
			height =height -Utils.changeDipToPx(6);
		}
		if(viewPadding.bottomPadding<Utils.changeDipToPx(6)){
			height =height -Utils.changeDipToPx(6);
		}
		Rect_ pAllocation_ = new Rect_(x,y,width,height);
		ShowSysViewEvent pEvent = new ShowSysViewEvent();
		pEvent.returnkeytype = returnkeytype;
		pEvent.paramValue_ = value_;
		pEvent.rect_.copy(pAllocation_);
		pEvent.singleLine_ = false;
		pEvent.isPwd_ = false;
		pEvent.rows_ = rows_;
		if (validate_.equalsIgnoreCase("email")
				|| validate_.equalsIgnoreCase("english")) {
			pEvent.inputType_ = 4096;
		} else if (validate_.equalsIgnoreCase("num")
				|| validate_.equalsIgnoreCase("tel")) {
			pEvent.inputType_ = 3;
		} else {
			pEvent.inputType_ = 1;
		}
		pEvent.font_ = inputtextFont_;
		pEvent.textColor_ = inputtextColor_;
		GaeaMain.getInstance().showSysView(this, pEvent, getPage());
		isVisable = true;
	    this.invalidate();
	}
	
	public void setFocus() {
		HtmlPage pHtmlPage = getPage();
		// Does nothing if the soft keyboard is already up for this focused control; otherwise the
		// previous focus view loses focus first.
		if(pHtmlPage.softInputShow && isFocus_){
			return;
		}
		if(pHtmlPage.pFocusView_!=null){
			pHtmlPage.pFocusView_.setFocus(false);
		}
		
		// Opens the editor only once a font exists, which setSize creates, and only when the CSS
		// display and visibility are not the excluded values.
		if (inputtextFont_ != null && cssTable_.getDisplay(0) != 1 && cssTable_.getVisibility(1) != 2) {
			super.setFocus();
			this.showView();

			setFocus(true);
			showEditor();

		}
	}
	
	/**
	 * Any mode event marks the editor hidden and focus cleared, without repainting.
	 */
	public void processModeEvent(String pName, Object pObj_, int pType) {
		isVisable = false;
		isFocus_ = false;

	}	
	
	
	/**
	 * When attribute 222 is set, returns true without adding anything. When isValidate() returns
	 * true, shows the message and returns false; editable controls are also scrolled into view if
	 * hidden, focused and given the editor. Otherwise posts name → attribute 201, so text held
	 * only in value_ is not sent.
	 */
	public boolean getParagraphPostParams(LinkeHashMap pUrlParams_){		
		AttributeSet pAttSet = getAttributes();
		boolean pfalse = pAttSet.getAttribute_Bool(222, false);
		if (pfalse) {
			return true;
		}
		if (isValidate()) {
			showValidateMsg();
			
			if(this.isDisabled_||this.isReadOnly_){
				//控件不可编辑的时候，不能弹键盘
				return false;
			}
			if(!isVisible_){
				HtmlPage pPage = getPage();
				ScrollPageEvent pEvent = new ScrollPageEvent();
				pEvent.type_ = 0;
				pEvent.view = this;
				pEvent.pPage_ = pPage;
				EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, pEvent,GaeaMain.getContext());
			}

			setFocus(true);
			showEditor();
			isVisable = true;
			return false;
		}
		String name = pAttSet.getAttribute_Str(200, "");
		String value = pAttSet.getAttribute_Str(201, "");
		if (name.length() > 0){
			pUrlParams_.put(name, value);
		}		
		return true;	
	}
	

	/**
	 * Walks up to the first ancestor with tag type 3, 14 or 15. Only type 3 is scrolled, by
	 * clipRect_.y_ − inputtextRc.y_, which is positive when the control's top sits above the
	 * visible top.
	 */
	private void scrollBodyView(){
		View parent = getParent();
		while (parent != null) {
			int tagType = parent.getTagType();
			if (tagType == 3 
					|| tagType == 14 || tagType == 15) {
				if (tagType == 3) {
					BodyView p = (BodyView) parent;
					move = clipRect_.y_-inputtextRc.y_;
					p.scrollPos_ += move;
					invalidate();
				} 
				break;
			}
			parent = parent.getParent();
		}
	}
	
	
	/**
	 * Uses the same ancestor search as scrollBodyView, copying either the body's scroll rectangle
	 * or the block's rectangle into clipRect_.
	 */
	private void getParentRect(){
		View parent = getParent();
		while (parent != null) {
			int tagType = parent.getTagType();
			if (tagType == 3 
					|| tagType == 14 || tagType == 15) {
				if (tagType == 3) {
					BodyView p = (BodyView) parent;
					clipRect_.copy(p.getScrollRect());
				} else {
					BlockView bodyView = (BlockView) parent;
					clipRect_.copy(bodyView.blockRect_);
				}
				break;
			}
			parent = parent.getParent();
		}
	}

	/**
	 * Does nothing when no return-key href is set. Otherwise it swaps urlType_ and attribute 287
	 * to the return-key URL type around building and opening the link, and restores both
	 * afterwards.
	 */
	public void handleReturnKey(){
		if (returnkeyhref.length() > 0) {
			HtmlPage pHtmlPage = getPage();
			String tempurltype = urlType_;
			urlType_ = returnkeyurltype;			
			AttributeSet pAttSet = getAttributes();
			pAttSet.setAttribute(287, urlType_);
			AttributeLink pAttLink = getOnClickLink(getUrlPath(returnkeyhref), "",returnkeyurltype, returnkeytarget);
			pAttLink.directcharset_ = charset_;
			pHtmlPage.handleLinkOpen(pAttLink, this, false, GaeaMain.getContext());
			urlType_ = tempurltype;
			pAttSet.setAttribute(287, urlType_);
		}
	}

	public boolean handleEvent(EventObj pEvent_) {
		switch (pEvent_.getEventType()) {
		case 11:
			EditorFinishEvent pEvent = (EditorFinishEvent) pEvent_;
			// The finish event's text is trimmed and compared case-insensitively with the previous
			// attribute value, so changing only letter case never fires onchange.
			value_ = pEvent.pValue_;			
			AttributeSet pAttSet = getAttributes();
			String preValue=pAttSet.getAttribute_Str(201, "").trim();
		    value_=value_.trim();//去掉空格
			pAttSet.setAttribute(201, value_);
            //触发change

			if(!preValue.equalsIgnoreCase(value_)&&onchange_.length()>0){
				isFocus_=false;
				HtmlPage pHtmlPage = getPage();
				AttributeSet attSet = getAttributes();
				String changeUrl = this.getUrlPath(onchange_);
				
	        	// When popContextmenu returns true, the event ends here without the link being
	        	// opened.
	        	if (popContextmenu(changeUrl)) {
					return true;
				}
				View pView = this;
				// The link is opened later on the page-open handler, reading the target from
				// attribute 234 at that time.
				Utils.getOpenPageHander().post(new Runnable() {
					public void run() {
						short target = Utils.getTargetTypebyString(attSet.getAttribute_Str(
								234, ""));
						AttributeLink pAttLink = getOnClickLink(changeUrl,"", "", target);
						pAttLink.directcharset_ = charset_;
						pHtmlPage.handleLinkOpen(pAttLink, pView, false, GaeaMain.getContext());
					}
				});
									
			}
			
			this.invalidate();
			break;

		case 59:
			EditorTextChangeEvent pTextChangeEvent = (EditorTextChangeEvent) pEvent_;
			// Only value_ changes here; attribute 201, which posting reads, is updated by the
			// finish event.
			value_ = pTextChangeEvent.text;
			break;	

		}

		return false;

	}

	/**
	 * Recycles the bitmap if present and drops every rectangle and drawing reference.
	 */
	public void dispose() {
		if(MemDc_!= null){
			MemDc_.recycle();
			MemDc_ = null;
			Memcanvas = null;
			Memgraphic = null;
		}
		Memcanvas = null;
		Memgraphic = null;
		inputtextRc = null;
		lastPenMove_ = null;
		textRc = null;
		clipRect_ = null;
		rc = null;
	}

	
	public void select() {
	}

	/**
	 * 获取控件类型
	 * */
	public int getViewType() {
		return 57;				
	}

	public void setCacheValue(String value) {
		// Goes through setValue, so cached values get the same normalisation and editor update.
		setValue(value);
	}

	public String getCacheValue() {
		return getValue();
	}

	@Override
	public String getCtrlName() {
		return "textarea";
	}
}
