package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.conn.DirectConnectManager;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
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
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;
import com.welmerex.gaea.client.view.SkinManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Works on state inherited from View, such as cssTable_, set, viewPadding, isInitial_, penDown_
 * and absRect, which the methods below read and write directly.
 */
public class LineItemView extends View {
	public static final String tag = "LineItemView";
	/**
	 * Row kinds compared against tpye_. ONEITEM, PREVIEWTYPE, TOGGLE and SLIPLISTONELINE keep only
	 * the main caption in initRc, while TWOITEM, INPUTFILEVIEW and SLIPLISTTWOLINE get a gap
	 * between the two captions in setSize.
	 */
	final public static int LINEITEM_TYPE_ONEITEM = 0;
	final public static int LINEITEM_TYPE_TWOITEM = 1;
	final public static int LINEITEM_TYPE_INPUTFILEVIEW = 3;
	final public static int LINEITEM_TYPE_SAVEFILEVIEW = 4;
	final public static int LINEITEM_TYPE_PREVIEWTYPE = 5;
	final public static int LINEITEM_TYPE_SLIPLISTONELINE = 10;
	final public static int LINEITEM_TYPE_SLIPLISTTWOLINE = 11;
	/**
	 * Checkbox placement held in checkboxType_. NULL gives a zero-size checkbox rectangle; LEFT
	 * puts the box after the label strip and before the icon; RIGHT puts it at the right edge and
	 * moves the right icon to its left.
	 */
	final public static int LINEITEM_CHECKBOXAYOUT_NULL = 6;
	final public static int LINEITEM_CHECKBOXAYOUT_LEFT = 7;
	final public static int LINEITEM_CHECKBOXAYOUT_RIGHT = 8;

	//item，checkBox,toggle item
	final public static int LINEITEM_TYPE_TOGGLE = 9;
	
	/**
	 * Set from attribute 640 in setParent. When true, an icon already in IMG_CACHEDIR is used
	 * instead of being downloaded, and setImageBody records downloaded icons through
	 * insertDataBase.
	 */
	public boolean cached=false;
	/**
	 * Part of the row where the last pen-up landed. handlePenUpEvent writes it and
	 * performViewClick reads it to decide which action runs; it starts as NOCLICK.
	 */
	public static enum ClickRec {ICONRC,RICONRC,CHECKBOXRC,PENMOVE,ONCLICK,NOCLICK};
	ClickRec clickRec = ClickRec.NOCLICK;
	
	/**
	 * Part rectangles in coordinates relative to the row's own top-left corner, filled by initRc.
	 * paint adds the row's x and y to copies of them, and the pen handlers test raw event
	 * coordinates against them.
	 */
	public Rect_ iconRc_, riconRc_, captionRc_,sndCaptionRc_,rCaptionRc_,checkboxRc_;
	public Size iconSize_,riconSize_;
	public Font captionFont_, sndCaptionFont_, rCaptionFont_, riconFont_;
	public int fontWeight, sndfontWeight;//显示文字的字体粗细
	public int fontColor_;
	/**
	 * def* values come from loadSkinStyle and serve only as fallbacks for the cssTable_ lookups in
	 * setParent, setSize and paint; the fields without the prefix hold the resolved results that
	 * paint draws with.
	 */
	public int defFontColor_, defsndFontColor_,defrightFontColor_,defLabelColor_,defRicontextcolor_;
	public int labelColor_,ricontextcolor_,sndFontColor_,rightFontColor_;
	int defFontSize_, defSndFontsize_,defRightFontSize_;
	public int defaultfontWeight, defaultsndfontWeight;//显示文字的字体粗细
	/**
	 * Icon sizes in pixels resolved in setSize, where zero or less means no size was configured
	 * and initIconSize or initRicoSize falls back to the image's own size. initRc can lower the
	 * widths to half the row width.
	 */
	int riconWidth_, riconHeight_,defRIconWidth_,defRIconHeight_,iconHeight_,iconWidth_,defIconHeight_,defIconWidth_;
	/**
	 * Link target kinds from Utils.getTargetTypebyString; iconTarget_ and riconTarget_ go to the
	 * icon actions, while execAction reads attribute 234 again at click time instead of using
	 * target_.
	 */
	public short target_,iconTarget_,riconTarget_;
	/**
	 * Compared against the LINEITEM_TYPE_* constants but not assigned in this class; its default
	 * of 0 equals LINEITEM_TYPE_ONEITEM.
	 */
	public int tpye_;
	/**
	 * Extra height computed at the end of initRc when the right caption's font is taller than the
	 * line it lines up with; setSize adds it to the caption block height.
	 */
	private int textSpacing_;
	public String iconHref_;
	/**
	 * Flipped on pen-down inside the checkbox, saved and restored through getCacheValue and
	 * setCacheValue, and submitted by getParagraphPostParams only while it is true.
	 */
	public boolean isCheckboxSelected_;
	public int defBackGroundColor_;
	/**
	 * Vertical alignment values: 0 aligns to the top padding, 50 centers, and any other value
	 * aligns to the bottom; the right caption also tests for 100 when computing textSpacing_.
	 */
	int defaultIconLayout_,defaultRIconLayout_,defaultrCaptionLayout_;
	/**
	 * For non-TOGGLE rows borderSize_ is the height of a line drawn along the bottom, and
	 * labelSize_ is the width of a strip filled with labelColor_ along the left edge.
	 */
	int borderSize_,labelSize_,defaultborderSize_,defaultlabelSize_;
	int  iconLayout_, riconLayout_, rCaptionLayout_;
	public float opacity_,defOpacity_;
	public String defBackGroundImage_, defBackGroundClickImage_, defBackGroundCurrentImage_;
	public int defBackGroundClickColor_, defBackGroundCurrentColor_;
	public int backGroundColor_, backgroundClickColor_, backGroundCurrentColor_;
	public String backGroundCurrentImage_;
	public int borderColor_;
	public String rIconHref_;
	public String defaulticon;
	public String defaultricon;
    /**
     * Alternate icon, right icon and right icon text that a TOGGLE row shows in place of the
     * normal ones while isExpandable_ is true; they stay null until their setters receive a
     * non-empty value.
     */
    public String currenticon_;
    public String currentricon_;
    public String currentricontext_;
    /**
     * When true the right icon is requested as a round image, sized as a square and drawn 2dp
     * further left.
     */
    public boolean riconround;
	
	public int checkboxType_;
	public String caption_;
	public String sndCaption_;
	public String rCaption_;
	public String href_;
	public String urlType_;
	public String icon_;
    public String rIcon_; 
    public String clickIcon_;
    public String clickRIcon_;
    public String backGroundImage_, backGroundClickImage_;
    public String currentCaption_;
    public String currentrCaption_;
    public String ricontext_;
    /**
     * False means the icon string is a remote address that has not been downloaded yet; paint then
     * requests it once and shows a wait image until setImageBody stores the file and sets the flag
     * back to true.
     */
    public boolean isIconLocal,isrIconLocal;
    public int defaultBorderColor_;
    
    /**
     * captionHdis_ is the vertical gap between the main and second captions, and captionVdis_ is
     * the horizontal gap kept between the checkbox, the icons and the text area.
     */
    public int captionHdis_, captionVdis_;// 误差距离
    public int borderCornerSize_;//圆角的大小
	public int borderRadius_;//圆角的角度
	public int defaultBorderRadius_;
    
	/**
	 * isClickIcon_ and isClickRIcon_ switch painting to the click images while the icon is
	 * pressed; the request flags keep paint from asking for the same download again, and the error
	 * flags make paint show the system error image after an empty download.
	 */
	public boolean isClickIcon_, isClickRIcon_,isrIconRequest,isIconRequest,isErrorIcon,isErrorRIcon;
	/**
	 * Checkbox colors, border and corner sizes, all read from the checkbox control skin in
	 * loadSkinStyle.
	 */
	private int checkboxBackgroundColor_,checkboxBorderColor_, cornerSize_,checkboxBorderSize_; // checkbox
	/**
	 * Image paths for the four checkbox states, split out of one comma list by
	 * processOverLayImage; any that the list does not fill stay null.
	 */
	private String normalOverlay, selectOverlay, disNormalOverlay,disSelectOverlay; // checkbox图片路径
    
	// 8: 二级标题单行显示, 7: 多行显示
	private int sndCaptionShowType;
	/*** 非选择状态checkbox图片 */
	private ImageManager.ImageInfo unSelectedImage_ = new ImageManager.ImageInfo();
	/*** 选择状态的checkbox图片 */
	private ImageManager.ImageInfo selectedImage_ = new ImageManager.ImageInfo();
	/*** disable时非选择状态checkbox图片 */
	private ImageManager.ImageInfo disUnSelectedImage_ = new ImageManager.ImageInfo();
	/*** disable时选择状态的checkbox图片 */
	private ImageManager.ImageInfo disSelectedImage_ = new ImageManager.ImageInfo();
	
	/**
	 * False unless changed from outside this class; when true a TOGGLE row draws its current*
	 * background, captions and icons.
	 */
	public boolean isExpandable_ ;

	/**
	 * Per-side border widths that only TOGGLE rows draw, at the end of paint so that they sit
	 * above the content.
	 */
	public int border_left_size_ , defBorder_left_size_ ,border_right_size_,
	defBorder_right_size_,border_top_size_,defBorder_top_size_,border_bottom_size_,
	defBorder_bottom_size_;

	public boolean iconround;
	/**
	 * Allocates all part rectangles and blanks the text and image fields so that later length()
	 * checks never see null, then reads the state flags. rCaption_ and currentrCaption_ are
	 * assigned only in setParent, and initRc calls length() on both, so setParent has to run
	 * before setSize or paint.
	 */
	public LineItemView(Element e) {
		super(e);
		style_ |= 1;
		iconRc_ = new Rect_();
		riconRc_ = new Rect_();
		captionRc_ = new Rect_();
		sndCaptionRc_ = new Rect_();
		rCaptionRc_ = new Rect_();
		checkboxRc_ = new Rect_();
		caption_ = "";
		sndCaption_ = "";
		href_="";
		urlType_ = "";
		icon_="";
		rIcon_="";
		clickIcon_="";
		clickRIcon_="";
		backGroundImage_="";
		backGroundClickImage_="";
		ricontext_ = "";
		isIconLocal = true;
		isrIconLocal = true;
		viewPadding = new EventObj.ViewPadding();
		// Starting gaps of 4dp and 8dp; setSize later sets captionHdis_ again from the row kind.
		captionHdis_ = Utils.changeDipToPx(4);
		captionVdis_ =  Utils.changeDipToPx(8);
		borderCornerSize_=0;
		borderRadius_ = 0;
		defaultBorderRadius_=0;
		isClickIcon_ = false;
		isClickRIcon_ = false;
		isrIconRequest=false;
		isIconRequest = false;
		isErrorIcon=false;
		isErrorRIcon = false;
		this.checkboxType_ = LINEITEM_CHECKBOXAYOUT_NULL;
		this.sndCaptionShowType = 8;
		currentCaption_ = "";
		isExpandable_ = false;
		border_left_size_=0;
		defBorder_left_size_=0;
		border_right_size_=0;
		defBorder_right_size_=0; 
		border_top_size_ = 0;
		defBorder_top_size_ = 0;
		border_bottom_size_ = 0;
		defBorder_bottom_size_ = 0;
		iconround = false;
		setPropertiesFromAttributes();
	}

	/**
	 * Re-parses the base attributes and reads the disabled, read-only and persist flags. When
	 * ispersistnormal is true, paint keeps the normal colors and checkbox images even for a
	 * disabled or read-only row.
	 */
	public void setPropertiesFromAttributes() {
		this.parseBaseAttribute();
		AttributeSet set = getAttributes();
		this.isDisabled_ = set.getAttribute_Bool(222, false);
		this.isReadOnly_ = set.getAttribute_Bool(215, false);
		ispersistnormal = set.getAttribute_Bool(767, false);
	}

	/**
	 * Draws in a fixed order, so that later layers cover earlier ones: background or pressed
	 * state, label strip, bottom border, captions, left icon, right icon, checkbox and finally the
	 * TOGGLE side borders. The block guarded by isInitial_ runs once after each setSize or
	 * refresh.
	 */
	@Override
	public void paint(Graphic mGraphic, Rect_ rc, Context context,
			EventObj.DrawViewEvent event) {
		// viewRc keeps the last drawn rectangle, and handlePenUpEvent takes the size of a
		// whole-row click from it.
		viewRc.copy(rc);
		if (isInitial_ == false) {
			// Remote icons are requested at most once per reset of the request flags; changeIcon
			// and changeRicon clear those flags so that a new address is fetched.
			if(isIconRequest == false &&  this.isIconLocal == false){				
				processNetImage(this.icon_, true, "icon");				
				isIconRequest = true;
			}
			if(isrIconRequest == false &&  this.isrIconLocal == false){				
				processNetImage(this.rIcon_,false,"rIcon");				
				isrIconRequest = true;
			}
			backGroundColor_ = cssTable_.getBackgroundColor(defBackGroundColor_,true);
			// A TOGGLE row with no skin current color uses its resolved background, so the
			// expanded state looks unchanged unless CSS gives a current color.
			if(tpye_ == LINEITEM_TYPE_TOGGLE && defBackGroundCurrentColor_ == 0){
				defBackGroundCurrentColor_ = backGroundColor_;
			}
			backGroundCurrentColor_ = cssTable_.getBackGroundCurrentColor(defBackGroundCurrentColor_,true);	
			borderRadius_=cssTable_.getBorderRadius(defaultBorderRadius_);
			// File-input rows ignore the CSS background: they are transparent unless their id is
			// "fileBrowser", which is painted white. id_ is dereferenced here, so it must not be
			// null for these rows.
			if(tpye_ == LINEITEM_TYPE_INPUTFILEVIEW && !this.id_.equals("fileBrowser")){
				backGroundColor_ = 0; 
			}else if(tpye_ == LINEITEM_TYPE_INPUTFILEVIEW && this.id_.equals("fileBrowser")){
				backGroundColor_ = UIbase.COLOR_White; 
			}else if(tpye_ == LINEITEM_TYPE_TOGGLE){
				// Only TOGGLE rows get rounded corners; every other kind keeps the 0 set in the
				// constructor, so its fills and images are drawn square.
				borderCornerSize_ = cssTable_.getBorderRadius(borderRadius_);
		  	}
			opacity_ = cssTable_.getBackgroundColorOpacity(defOpacity_);
			// A TOGGLE row falls back to its own background color when pressed, while other kinds
			// fall back to the skin's click color.
			if(tpye_ == LINEITEM_TYPE_TOGGLE){ 
				backgroundClickColor_ = cssTable_.getBackgroundClickColor(backGroundColor_,true);
			}else{
				backgroundClickColor_ = cssTable_.getBackgroundClickColor(defBackGroundClickColor_,true);
			}
			labelColor_ = cssTable_.getLabelColor(defLabelColor_ ,true);
			borderColor_ = cssTable_.getBorderColor(defaultBorderColor_, false);
			fontColor_ = cssTable_.getColor(defFontColor_, false);
			sndFontColor_ = cssTable_.getSndFontColor(defsndFontColor_, false);
			rightFontColor_ = cssTable_.getRightFontColor(defrightFontColor_, false);
			ricontextcolor_ = cssTable_.getRiconContextColor(defRicontextcolor_, false);
			
			backGroundImage_=cssTable_.getBackgroundImage(defBackGroundImage_); 
			backGroundImage_=this.getUrlPath(backGroundImage_);
			backGroundClickImage_=cssTable_.getBackgroundClickImage();
			backGroundClickImage_=this.getUrlPath(backGroundClickImage_);
			this.backGroundCurrentImage_=cssTable_.getBackGroundCurrentImage();
			this.backGroundCurrentImage_ = this.getUrlPath(this.backGroundCurrentImage_);
			// An empty current image falls back to the normal background image, so an expanded
			// TOGGLE row keeps its picture.
			if(this.backGroundCurrentImage_.length() <= 0){
				this.backGroundCurrentImage_ = this.backGroundImage_;
			}

			border_left_size_=cssTable_.getBorderLeftSize(defBorder_left_size_) ;
			border_right_size_=cssTable_.getBorderRightSize(defBorder_right_size_) ;
			border_top_size_=cssTable_.getBorderTopSize(defBorder_top_size_) ;
			border_bottom_size_=cssTable_.getBorderBottomSize(defBorder_bottom_size_) ;
			// The layout runs against a rectangle at the origin because every part rectangle is
			// stored relative to the row; the offsets are added further down.
			Rect_ rect = new Rect_(rc);
			rect.x_=0;
			rect.y_=0;
			initRc(mGraphic, rect); 
			isInitial_ = true;
		}
		
		// These writes replace the resolved colors on every paint, so CSS cannot override the
		// disabled look, and the normal colors return only after isInitial_ is cleared again, for
		// example by refresh().
		if(!ispersistnormal&&(isDisabled_ == true || isReadOnly_ == true)){
			this.backGroundColor_= ResMng.VIEW_DISAGLED_BGCOLOR;
			this.fontColor_ = ResMng.FONT_DISABLED_COLOR;
			this.rightFontColor_ = ResMng.FONT_DISABLED_COLOR;
			this.sndFontColor_ = ResMng.FONT_DISABLED_COLOR;
			this.ricontextcolor_ = ResMng.FONT_DISABLED_COLOR;
		}

		ImageManager imageManger = ImageManager.getInstance();
		
		// Pressed state: fills with the click color, or only strokes the border for a TOGGLE row
		// that has no click color. The overlay image is chosen in order from the CSS click image,
		// then the skin click image, then, for TOGGLE rows only, the normal background image.
		if (pendownEffect()) {
			if (backgroundClickColor_ != 0) { 
				if(tpye_ == LINEITEM_TYPE_TOGGLE){
					mGraphic.drawOpacityRoundRect(rc, this.backgroundClickColor_, this.borderCornerSize_, this.borderSize_, this.opacity_, Paint.Style.FILL);
				}else{
					mGraphic.drawOpacityRoundRect(rc, this.backgroundClickColor_, this.borderCornerSize_, this.borderSize_, this.opacity_, Paint.Style.FILL);
				}
			} else if (borderSize_ > 0&&tpye_ == LINEITEM_TYPE_TOGGLE) {
				mGraphic.drawRoundRect(rc, this.borderColor_, this.borderCornerSize_, this.borderSize_, Paint.Style.STROKE);
			}
			Drawable bgImg = imageManger.getCustomImage(backGroundClickImage_,
					HtmlPage.getHtmlPageUID());
			if (bgImg == null) {
				bgImg = imageManger.getCustomImage(defBackGroundClickImage_,
						HtmlPage.getHtmlPageUID());
			}
			
			if(bgImg == null && tpye_ == LINEITEM_TYPE_TOGGLE){
				bgImg = imageManger.getCustomImage(backGroundImage_,
						HtmlPage.getHtmlPageUID());
			}
			
			if ( bgImg != null) {
				mGraphic.drawRoundImage(bgImg, mGraphic.getCanvas(), rc,this.borderCornerSize_);
			}
		} else {
			// Normal state: an expanded TOGGLE row with a current color uses it, otherwise the
			// background color is used; TOGGLE fills also draw the border color through
			// drawFillRoundRect, and a TOGGLE row with no fill at all still gets a stroked border.
			if(tpye_ == LINEITEM_TYPE_TOGGLE && isExpandable_ && this.backGroundCurrentColor_ != 0){
				mGraphic.drawFillRoundRect(rc, this.backGroundCurrentColor_, this.borderColor_, this.borderCornerSize_, this.borderSize_, false, this.opacity_);
			}else if (backGroundColor_ != 0) {  
				if(tpye_ == LINEITEM_TYPE_TOGGLE){
					mGraphic.drawFillRoundRect(rc, this.backGroundColor_, this.borderColor_, this.borderCornerSize_, this.borderSize_, false, this.opacity_);
				}else{
					mGraphic.drawOpacityRoundRect(rc, this.backGroundColor_, this.borderCornerSize_, this.borderSize_, this.opacity_, Paint.Style.FILL);
				}
			} else if (borderSize_ > 0&&tpye_ == LINEITEM_TYPE_TOGGLE) {
				mGraphic.drawRoundRect(rc, this.borderColor_, this.borderCornerSize_, this.borderSize_, Paint.Style.STROKE);
			}
			
			if( tpye_ == LINEITEM_TYPE_TOGGLE && isExpandable_ && backGroundCurrentImage_!= null && backGroundCurrentImage_.length() > 0){
				Drawable bgImg = imageManger.getCustomImage(this.backGroundCurrentImage_,
						HtmlPage.getHtmlPageUID());
				if ( bgImg != null) {
					mGraphic.drawRoundImage(bgImg, mGraphic.getCanvas(), rc,this.borderCornerSize_);
				}
			}else if(backGroundImage_ != null && backGroundImage_.length() > 0){
				Drawable bgImg = imageManger.getCustomImage(this.backGroundImage_,
						HtmlPage.getHtmlPageUID());
				if ( bgImg != null) {
					mGraphic.drawRoundImage(bgImg, mGraphic.getCanvas(), rc,this.borderCornerSize_);
				}
			}
		}
		
		// Label strip: a full-height bar labelSize_ wide at the row's left edge.
		if (labelSize_ > 0) { 
			Rect_ labelRc = new Rect_(rc);
			labelRc.width_ = labelSize_;
			mGraphic.drawRect(labelRc, labelColor_, 0, -1.0, Paint.Style.FILL);
		}
		
		// Non-TOGGLE rows draw their border only along the bottom. For example, a row at y 100
		// that is 96 tall with borderSize_ 2 gets a bar from y 194 to 196.
		if (this.tpye_ != this.LINEITEM_TYPE_TOGGLE && borderSize_ > 0) {
			Rect_ borderRc = new Rect_(rc);
			borderRc.height_ = borderSize_;
			borderRc.y_ = rc.y_ + rc.height_ -borderRc.height_;
			mGraphic.drawRect(borderRc, borderColor_, 0,-1.0, Paint.Style.FILL);
		}
		
		// Copies are shifted so that the stored relative rectangles stay untouched and the next
		// paint can offset them again.
		Rect_ icRc = new Rect_(this.iconRc_);
		Rect_ ricRc = new Rect_(this.riconRc_);
		Rect_ cationRc = new Rect_(this.captionRc_);
		 Rect_ sndCaptionRc = new Rect_(this.sndCaptionRc_);
		 Rect_ rCaptionRc = new Rect_(this.rCaptionRc_);
		 Rect_ chkboxRc = new Rect_(this.checkboxRc_);
		
		icRc.x_ += rc.x_;
		icRc.y_ += rc.y_;
		ricRc.x_ += rc.x_;
		ricRc.y_ += rc.y_;
		cationRc.x_ += rc.x_;
		cationRc.y_ += rc.y_;
		sndCaptionRc.x_+= rc.x_;
		sndCaptionRc.y_+= rc.y_;
		rCaptionRc.x_+= rc.x_;
		rCaptionRc.y_+= rc.y_;
		chkboxRc.x_+=rc.x_;
		chkboxRc.y_+=rc.y_;
		// An expanded TOGGLE row shows currentCaption_ on one line; otherwise caption_ is drawn
		// wrapped, which matches the measureTextHeight call in initRc.
		if(this.tpye_ == LINEITEM_TYPE_TOGGLE && isExpandable_ && this.currentCaption_!= null && this.currentCaption_.length() > 0){
			mGraphic.drawString(currentCaption_, fontColor_,cationRc, 0, 50,captionFont_, -1);
		}else if(caption_ != null && caption_.length() > 0){
			mGraphic.drawMultiString(caption_, fontColor_,cationRc, 0, 50,captionFont_, -1, null);
		}
		
		if(sndCaption_ != null && sndCaption_.length() > 0){
			if(sndCaptionShowType == 8){
				mGraphic.drawString(sndCaption_, sndFontColor_,sndCaptionRc, 0, 50,sndCaptionFont_, -1);
			}else{
				mGraphic.drawMultiString(sndCaption_, sndFontColor_,sndCaptionRc, 0, 50,sndCaptionFont_, -1, null);
			}
		}
		
		if(this.tpye_ == LINEITEM_TYPE_TOGGLE && isExpandable_ && this.currentrCaption_!= null &&  this.currentrCaption_.length() > 0 ){
			mGraphic.drawString(currentrCaption_, rightFontColor_, rCaptionRc, 100, 50,this.rCaptionFont_, -1);
		}else if(rCaption_ != null && rCaption_.length() > 0){
			mGraphic.drawString(rCaption_, rightFontColor_, rCaptionRc, 100, 50,this.rCaptionFont_, -1);
		}
		 
		
		Drawable icImg = null;
		Drawable ricImg = null;
		
		// The left icon source is chosen in order: the click image while pressed, the current icon
		// for an expanded TOGGLE row, then icon_ if it is local, then defaulticon. Only non-TOGGLE
		// rows show the error image or the wait image when nothing loads.
		if(this.isClickIcon_){
			if(iconround){
				icImg = imageManger.getCustomRoundImage(clickIcon_, HtmlPage.getHtmlPageUID(),this.iconround,icRc.width_, icRc.height_);
			}else{
				icImg = imageManger.getCustomImage(clickIcon_, HtmlPage.getHtmlPageUID());
			}
			if(icImg != null){
				Rect_ targetRc = new Rect_(icRc);
				// A round icon with both sizes configured is drawn as a centered square of the
				// smaller side; for example iconWidth_ 40 and iconHeight_ 30 give a 30 by 30
				// square centered in the icon rectangle.
				if(this.iconHeight_ > 0 && this.iconWidth_ > 0 && this.iconround){
					int target_edge= Math.min(iconHeight_, iconWidth_);
					targetRc=Utils.getCenterImageRect(icRc,target_edge, target_edge);
				}
				mGraphic.drawImageInfo(icImg, mGraphic.getCanvas(), targetRc, this);
			}
		}else if(this.tpye_ == LINEITEM_TYPE_TOGGLE){
			if(isExpandable_ && this.currenticon_ != null && this.currenticon_.length() > 0){
				if(iconround){
					icImg = imageManger.getCustomRoundImage(this.currenticon_, HtmlPage.getHtmlPageUID(),iconround,icRc.width_, icRc.height_);
				}else{
					icImg = imageManger.getCustomImage(this.currenticon_, HtmlPage.getHtmlPageUID());
				}
				if(icImg != null)
				{
					Rect_ targetRc = new Rect_(icRc);
					if(this.iconHeight_ > 0 && this.iconWidth_ > 0 && this.iconround){
						int target_edge= Math.min(iconHeight_, iconWidth_);
						targetRc=Utils.getCenterImageRect(icRc,target_edge, target_edge);
					}
					onPaintIcon(mGraphic,icImg,targetRc,null,null);
				}
			}else{
				if(isIconLocal == true){
					if(iconround){
						icImg = imageManger.getCustomRoundImage(icon_, HtmlPage.getHtmlPageUID(),this.iconround,icRc.width_, icRc.height_);
					}else{
						icImg = imageManger.getCustomImage(icon_, HtmlPage.getHtmlPageUID());
					}
				}
				
				if(icImg == null){
					if(iconround){
						icImg = imageManger.getCustomRoundImage(defaulticon, HtmlPage.getHtmlPageUID(),this.iconround,icRc.width_, icRc.height_);
					}else{
						icImg = imageManger.getCustomImage(defaulticon, HtmlPage.getHtmlPageUID());
					}
				}
				
				if (icImg != null) {
					Rect_ targetRc = new Rect_(icRc);
					if(this.iconHeight_ > 0 && this.iconWidth_ > 0 && this.iconround){
						int target_edge= Math.min(iconHeight_, iconWidth_);
						targetRc=Utils.getCenterImageRect(icRc,target_edge, target_edge);
					}
					onPaintIcon(mGraphic,icImg,targetRc,null,null);
				}
			}
		}else{
			if(isIconLocal == true){
				if(iconround){
					icImg = imageManger.getCustomRoundImage(icon_, HtmlPage.getHtmlPageUID(),this.iconround,icRc.width_, icRc.height_);
				}else{
					icImg = imageManger.getCustomImage(icon_, HtmlPage.getHtmlPageUID());
				}
			}
			
			if(icImg == null){
				if(iconround){
					icImg = imageManger.getCustomRoundImage(defaulticon, HtmlPage.getHtmlPageUID(),this.iconround,icRc.width_, icRc.height_);
				}else{
					icImg = imageManger.getCustomImage(defaulticon, HtmlPage.getHtmlPageUID());
				}
			}
			
			if (icImg != null) {
				Rect_ targetRc = new Rect_(icRc);
				if(this.iconHeight_ > 0 && this.iconWidth_ > 0 && this.iconround){
					int target_edge= Math.min(iconHeight_, iconWidth_);
					targetRc=Utils.getCenterImageRect(icRc,target_edge, target_edge);
				}
				onPaintIcon(mGraphic,icImg,targetRc,null,null);
			}else if(isErrorIcon){
				
				icImg = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_ERROR, HtmlPage.getHtmlPageUID());
				Rect_ targetRc = new Rect_(icRc);
				if(this.iconHeight_ > 0 && this.iconWidth_ > 0 && this.iconround){
					int target_edge= Math.min(iconHeight_, iconWidth_);
					targetRc=Utils.getCenterImageRect(icRc,target_edge, target_edge);
				}
				onPaintIcon(mGraphic,icImg,targetRc,null,null);
			}else{
				mGraphic.drawWaitImage(icRc);
			}
		}
		
		
		// The right icon follows the same order as the left one; round right icons are also moved
		// 2dp left, and the right icon text is drawn over the click image in a rectangle zoomed by
		// 4dp.
		if(this.isClickRIcon_){
			if(this.riconround){
				ricImg = imageManger.getCustomRoundImage(clickRIcon_, HtmlPage.getHtmlPageUID(),this.riconround,ricRc.width_, ricRc.height_);

			}else{
				ricImg = imageManger.getCustomImage(clickRIcon_, HtmlPage.getHtmlPageUID());
			}
			if(ricImg != null){
				Rect_ targetRc = new Rect_(ricRc);
				if(this.riconHeight_ > 0 && this.riconWidth_ > 0){
					if(this.riconround){
						int target_edge= Math.min(riconHeight_, riconWidth_);
						targetRc=Utils.getCenterImageRect(ricRc,target_edge, target_edge);
						targetRc.x_ -= Utils.changeDipToPx(2);
					}
				}
				mGraphic.drawImageInfo(ricImg, mGraphic.getCanvas(), targetRc, this);
			}
			
			if(ricontext_ != null && ricontext_.length() > 0){
				int margin = Utils.changeDipToPx(4);
				Rect_ cRc = new Rect_(ricRc);
				cRc.zoom(margin) ;
				 mGraphic.drawString(ricontext_, ricontextcolor_, cRc, 50, 50, this.riconFont_, -1);
			}
		}else if(this.tpye_ == LINEITEM_TYPE_TOGGLE ){
			String current_ricon = this.rIcon_;
			String current_ricontext = this.ricontext_;
			
			// currentricon_ only needs to be non-null, but its text replacement also has to be
			// non-empty, so an expanded row can change its image and keep ricontext_.
			if(this.isExpandable_ && this.currentricon_ != null){
				current_ricon = this.currentricon_;
			}
			
			if(this.isExpandable_ && this.currentricontext_ != null && this.currentricontext_.length() > 0){
				current_ricontext = this.currentricontext_;
			}
			
			if(isrIconLocal == true){
				if(this.riconround){
					ricImg = imageManger.getCustomRoundImage(current_ricon, HtmlPage.getHtmlPageUID(),this.riconround,ricRc.width_, ricRc.height_);
				}else{
					ricImg = imageManger.getCustomImage(current_ricon, HtmlPage.getHtmlPageUID());
				}
			}
			
			if(ricImg == null){
				if(this.riconround){
					ricImg = imageManger.getCustomRoundImage(defaultricon, HtmlPage.getHtmlPageUID(),this.riconround,ricRc.width_, ricRc.height_);

				}else{
					ricImg = imageManger.getCustomImage(defaultricon, HtmlPage.getHtmlPageUID());
				}
			}
			
			if(ricImg != null){
				Rect_ targetRc = new Rect_(ricRc);
				if(this.riconHeight_ > 0 && this.riconWidth_ > 0 && this.riconround){
					int target_edge= Math.min(riconHeight_, riconWidth_);
					targetRc=Utils.getCenterImageRect(ricRc,target_edge, target_edge);
					targetRc.x_ -= Utils.changeDipToPx(2);
				}
				// The empty fallback string means that no text is drawn over the icon when the
				// chosen right icon text is empty.
				onPaintIcon(mGraphic,ricImg,targetRc,current_ricontext,"");
			}
		}else{
			if(isrIconLocal == true){
				if(this.riconround){
					ricImg = imageManger.getCustomRoundImage(rIcon_, HtmlPage.getHtmlPageUID(),this.riconround,ricRc.width_, ricRc.height_);
				}else{
					ricImg = imageManger.getCustomImage(rIcon_, HtmlPage.getHtmlPageUID());
				}
			}
			
			if(ricImg == null){
				if(this.riconround){
					ricImg = imageManger.getCustomRoundImage(defaultricon, HtmlPage.getHtmlPageUID(),this.riconround,ricRc.width_, ricRc.height_);

				}else{
					ricImg = imageManger.getCustomImage(defaultricon, HtmlPage.getHtmlPageUID());
				}
			}
			
			if(ricImg != null){
				Rect_ targetRc = new Rect_(ricRc);
				if(this.riconHeight_ > 0 && this.riconWidth_ > 0  && this.riconround){
					int target_edge= Math.min(riconHeight_, riconWidth_);
					targetRc=Utils.getCenterImageRect(ricRc,target_edge, target_edge);
					targetRc.x_ -= Utils.changeDipToPx(2);
				}
				onPaintIcon(mGraphic,ricImg,targetRc,ricontext_,"");
			}else if(this.isErrorRIcon){
				ricImg = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_ERROR, HtmlPage.getHtmlPageUID());
				Rect_ targetRc = new Rect_(ricRc);
				if(this.riconHeight_ > 0 && this.riconWidth_ > 0 && this.riconround){
					int target_edge= Math.min(riconHeight_, riconWidth_);
					targetRc=Utils.getCenterImageRect(ricRc,target_edge, target_edge);
					targetRc.x_ -= Utils.changeDipToPx(2);
				}
				onPaintIcon(mGraphic,ricImg,targetRc,ricontext_,"");
			}else{
				mGraphic.drawWaitImage(ricRc);
			}
		}
		// The checkbox is a rounded box whose overlay image is inset by the border size. A
		// disabled or read-only row uses fixed gray colors and the disabled images unless
		// ispersistnormal is set.
		if (this.checkboxType_ != this.LINEITEM_CHECKBOXAYOUT_NULL
						) {
			if(!ispersistnormal&&(this.isDisabled_ == true || this.isReadOnly_ == true))// 控件是否禁用视图或只读视图
            {
				mGraphic.drawFillRoundRect(chkboxRc, ResMng.DEFAULT_BORDER_COLOR, ResMng.FONT_DISABLED_COLOR, cornerSize_, checkboxBorderSize_, false, -1.0);
				chkboxRc.zoom(-Utils.zoomBorderSize(checkboxBorderSize_));
				if (this.isCheckboxSelected_ && this.disSelectedImage_.imageDrawable != null) {
					mGraphic.drawImageInfo(this.disSelectedImage_.imageDrawable, mGraphic.getCanvas(), chkboxRc, this);
				} else if (this.disUnSelectedImage_.imageDrawable != null) {
					mGraphic.drawImageInfo(this.disUnSelectedImage_.imageDrawable, mGraphic.getCanvas(), chkboxRc, this);
				}
			}else{

				mGraphic.drawFillRoundRect(chkboxRc, checkboxBackgroundColor_, checkboxBorderColor_, cornerSize_, checkboxBorderSize_, false, -1.0);
				chkboxRc.zoom(-Utils.zoomBorderSize(checkboxBorderSize_));
				if (this.isCheckboxSelected_ && this.selectedImage_.imageDrawable != null) {
					mGraphic.drawImageInfo(this.selectedImage_.imageDrawable, mGraphic.getCanvas(), chkboxRc, this);
				} else if(this.unSelectedImage_.imageDrawable != null){
					mGraphic.drawImageInfo(this.unSelectedImage_.imageDrawable, mGraphic.getCanvas(), chkboxRc, this);
				}
			}
		}

		// TOGGLE side borders come last, so they are drawn over the background, the text and the
		// icons along the edges.
		if(this.tpye_ == LINEITEM_TYPE_TOGGLE ){
			if(border_left_size_ > 0){

				Rect_ l = new Rect_(rc);
				l.width_  = border_left_size_;
				mGraphic.drawRect(l, borderColor_, 0,1.0, Paint.Style.FILL);
			}
			
			if(border_right_size_ > 0){
				Rect_ r = new Rect_(rc);
				r.width_  = border_right_size_;
				r.x_ = rc.x_ + rc.width_ - r.width_;
				mGraphic.drawRect(r, borderColor_, 0,1.0, Paint.Style.FILL);
			}
			
			if(border_top_size_ > 0){

				Rect_ t = new Rect_(rc);
				t.height_  = border_top_size_;
				mGraphic.drawRect(t, borderColor_, 0,1.0, Paint.Style.FILL);
			}
			
			if(border_bottom_size_ > 0){

				Rect_ b = new Rect_(rc);
				b.height_  = border_bottom_size_;
				b.y_ = rc.y_ + rc.height_ - border_bottom_size_;
				mGraphic.drawRect(b, borderColor_, 0,1.0, Paint.Style.FILL);
			}
		}
		
	}
	
	/**
	 * Resolves a remote icon in one of three ways. With caching on and a file already present, the
	 * field is pointed at the cache file, named by the md5 of the address without its type, and
	 * marked local. An address starting with "directurl:" goes through DirectConnectManager, and
	 * anything else is posted as a background image request. Both request paths register this view
	 * with CallBackManager, and the reply reaches setImageBody with mark set to "icon" or "rIcon".
	 */
	private void processNetImage(String url, boolean icon,String mark) {
		
		if(FileUtils.isFileCached(url, EventObj.IMG_CACHEDIR) && cached) {
			String fn = Utils.md5(FileUtils.removeUrlType(url));
			if(icon == true){
				this.icon_ = EventObj.IMG_CACHEDIR + fn;
				isIconLocal = true;
			}else{
				this.rIcon_ = EventObj.IMG_CACHEDIR + fn;
				this.isrIconLocal = true;
			}
		}else {
			
			// "directurl:" is 10 characters long, so substring(10) leaves only the address that
			// follows the prefix.
			if (url.startsWith("directurl:")){
					String imgurl = url.substring(10);
					CallBackManager.getInstance().put(this);
					DirectConnectManager.Instance_.processDirectUrlReq(imgurl, this,mark, this.getPage(),107);
			}else{
				
				HtmlPage parent = this.getPage();
				final ConnentURLEvent request = new ConnentURLEvent(parent.appid_, 6);
				request.isPreview_ = false;
				request.isBackGroundReq_ = true;
				request.isNewWindow_ = false;
				request.htmlPage_ = parent;
				request.htmlPageUniqueIdentifier_ = request.htmlPage_.uniqueIdentifier_;
				request.ctrlView_ = this;
				request.isGetImgReq_ = true;
				request.srcModule_ = Module.MODULE_WINMANAGER;
				
				
				// The address and the app id are always sent; the push identifier, channel id and
				// charset are added only when they are non-empty.
				request.postParam_.put("url", url);
				
				request.postParam_.put("appid", request.htmlPage_.appid_);
				if (request.htmlPage_ != null && request.htmlPage_.pushidentifier_.length() > 0) {
					request.postParam_.put("pushidentifier", request.htmlPage_.pushidentifier_);
				}
				
				if (request.htmlPage_ != null && request.htmlPage_.channelid_.length() > 0) {
					request.postParam_.put("channelid", request.htmlPage_.channelid_);
				}
				
				if(parent.charset_.length() > 0) {
					request.postParam_.put("charset", parent.charset_);
				}
				request.mark = mark;
				CallBackManager.getInstance().put(this);
				// The event is posted through Utils.openPageHander, so it goes to the data manager
				// on that handler's thread and not inside this paint call.
				Utils.openPageHander.post(new Runnable() {  
					@Override
					public void run() {
						EventManager.getInstance().postEvent(Module.MODULE_DATAMANAGER, request, GaeaMain.getContext());
					}
				});
			}
		}
	}
	
	
	
	/**
	 * Fills the def* fallbacks from the row skin when one is given, using built-in values such as
	 * a white background, #eeeeee for the current color and font sizes 20, 16 and 16 through
	 * ResMng. The checkbox skin is loaded even when skin is null. The def* values take effect only
	 * when setParent, setSize or paint next pass them to cssTable_.
	 */
	public void loadSkinStyle(SkinManager.SkinInfo skin) {
		if (skin != null) {
			defBackGroundColor_ = skin.cssTable.getBackgroundColor(Color.rgb(0xff,0xff,0xff),true);
			defBackGroundCurrentColor_ = skin.cssTable.getBackGroundCurrentColor(Color.rgb(0xee, 0xee, 0xee),true);
			if(tpye_ == LINEITEM_TYPE_TOGGLE){
				defBackGroundClickColor_ = skin.cssTable.getBackgroundClickColor(0x00,true);
			}else{
				defBackGroundClickColor_ = skin.cssTable.getBackgroundClickColor(UIbase.COLOR_DEFAULT_BACKGROUND_CLICK,true);
			}
			defLabelColor_ = skin.cssTable.getLabelColor(Color.parseColor("#549FF7"),true);
			defaultlabelSize_ = skin.cssTable.getLabelSize(0);
			defaultBorderColor_ = skin.cssTable.getBorderColor(Color.rgb(0xff,0xff,0xff),false);
			defaultborderSize_ = skin.cssTable.getBorderSize(Utils.changeDipToPx(1));
			defaultIconLayout_ = skin.cssTable.getIconValign(50);
			defaultRIconLayout_ = skin.cssTable.getRiconValign(50);
			defaultrCaptionLayout_ = skin.cssTable.getRightFontValign(0);
			defFontColor_ = skin.cssTable.getColor(ResMng.DEFAULT_FONT_COLOR,false);
			this.defsndFontColor_ = skin.cssTable.getSndFontColor(ResMng.DEFAULT_SECOND_FONT_COLOR,false);
			this.defrightFontColor_ = skin.cssTable.getRightFontColor(ResMng.DEFAULT_SECOND_FONT_COLOR,false);
			this.defRicontextcolor_ = skin.cssTable.getRiconContextColor(ResMng.FONT_DISABLED_COLOR,false);
			int defaultFontSize_ = ResMng.createInstance().getFontSize(20);
			int defaultSndFontSize_=ResMng.createInstance().getFontSize(16);
			int defaultRightFontSize_=ResMng.createInstance().getFontSize(16);
			boolean newapp=this.isNewApp();
			defFontSize_ = skin.cssTable.getFontSize(defaultFontSize_,newapp);
			defSndFontsize_ =skin.cssTable.getSndFontSize(defaultSndFontSize_,newapp);
			this.defRightFontSize_ =skin.cssTable.getRightFontSize(defaultRightFontSize_,newapp);
			defaultfontWeight = skin.cssTable.getFontWeight(0);
			defaultsndfontWeight = skin.cssTable.getSndFontWeight(0);
			Size bodySize=new Size(); 
			Size parentSize=new Size();
			// getBodySize fills bodySize, whose width and height are passed as the reference sizes
			// for the default icon dimension lookups.
			this.getBodySize(bodySize, parentSize);
			
			defIconWidth_ = skin.cssTable.getIconWidth(0, bodySize.width_);
			defIconHeight_ = skin.cssTable.getIconHeight(0, bodySize.height_);
			defRIconWidth_ = skin.cssTable.getRiconWidth(0, bodySize.width_);
			defRIconHeight_ = skin.cssTable.getRiconHeight(0, bodySize.height_);
			defOpacity_ = skin.cssTable.getBackgroundColorOpacity(1f);
			this.viewPadding.topPadding = skin.cssTable.getPaddingTop(0);
			this.viewPadding.rightPadding = skin.cssTable.getPaddingRight(0);
			this.viewPadding.bottomPadding = skin.cssTable.getPaddingBottom(0);
			this.viewPadding.leftPadding = skin.cssTable.getPaddingLeft(0);
			String backgroundImage=skin.cssTable.getBackgroundImage("");
			defBackGroundImage_=this.getUrlPath(backgroundImage);
			defBackGroundClickImage_=skin.cssTable.getBackgroundClickImage();
			defBackGroundClickImage_=this.getUrlPath(defBackGroundClickImage_);
			this.defBackGroundCurrentImage_ =skin.cssTable.getBackGroundCurrentImage();
			this.defBackGroundCurrentImage_ = this.getUrlPath(this.defBackGroundCurrentImage_);
			backgroundImage.length();
			defaultBorderRadius_ = skin.cssTable.getBorderRadius(0);
			defBorder_bottom_size_=skin.cssTable.getBorderBottomSize(0) ;
			defBorder_top_size_=skin.cssTable.getBorderTopSize(0) ;
			defBorder_left_size_=skin.cssTable.getBorderLeftSize(0) ;
			defBorder_right_size_=skin.cssTable.getBorderRightSize(0) ;
		}
		HtmlPage page = getPage();
		AttributeSet attr = getAttributes();
		// The checkbox skin is looked up per app and per page id, the page id coming from
		// attribute 203 with an empty default.
		String pageId = attr.getAttribute_Str(203, "");
			SkinManager.SkinInfo selectSkin = SkinManager.getInstance().getControlSkinInfo(126,
					page.appid_, pageId);
			if (selectSkin != null) {
				checkboxBackgroundColor_ = selectSkin.cssTable.getBackgroundColor(
						Color.rgb(0xff, 0x88, 0x00), true);
				this.checkboxBorderColor_=selectSkin.cssTable.getBorderColor(ResMng.DEFAULT_BORDER_COLOR, true);
				checkboxBorderSize_ = selectSkin.cssTable.getBorderSize(Utils.changeDipToPx(1));
				cornerSize_=selectSkin.cssTable.getBorderRadius(Utils.changeDipToPx(4));
				processOverLayImage(selectSkin.cssTable.getOverlayImage());
				
				ImageManager imageManger = GaeaMain.imagemanager_;
				
				// For each of the four states, Utils.checkImage sorts the overlay path into a
				// system image, a custom image or none, with the given system image as the
				// fallback, and the matching drawable is then loaded; in the none case
				// imageDrawable is left as it was.
				Utils.checkImage(normalOverlay, unSelectedImage_, this,
						ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_NORMAL);
				if (unSelectedImage_.isSystem == true) {// 系统自带图片
					unSelectedImage_.imageDrawable = imageManger
							.getSystemImage(unSelectedImage_.systemID,
									HtmlPage.getHtmlPageUID());
				} else if (!unSelectedImage_.isNone) {// 自定义图片
					unSelectedImage_.imageDrawable = imageManger
							.getCustomImage(unSelectedImage_.imageURL,
									HtmlPage.getHtmlPageUID());
				}

				Utils.checkImage(selectOverlay, selectedImage_, this,
						ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_SELECTED);
				if (selectedImage_.isSystem == true) {// 系统自带图片
					selectedImage_.imageDrawable = imageManger
							.getSystemImage(selectedImage_.systemID,
									HtmlPage.getHtmlPageUID());
				} else if (!selectedImage_.isNone) {// 自定义图片
					selectedImage_.imageDrawable = imageManger
							.getCustomImage(selectedImage_.imageURL,
									HtmlPage.getHtmlPageUID());
				}

				Utils.checkImage(disNormalOverlay, disUnSelectedImage_, this,
						ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_NORMAL_DIS);
				if (disUnSelectedImage_.isSystem == true) {// 系统自带图片
					disUnSelectedImage_.imageDrawable = imageManger
							.getSystemImage(disUnSelectedImage_.systemID,
									HtmlPage.getHtmlPageUID());
				} else if (!disUnSelectedImage_.isNone) {// 自定义图片
					disUnSelectedImage_.imageDrawable = imageManger
							.getCustomImage(disUnSelectedImage_.imageURL,
									HtmlPage.getHtmlPageUID());
				}

				Utils.checkImage(disSelectOverlay, disSelectedImage_, this,
						ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_SELECTED_DIS);
				if (disSelectedImage_.isSystem == true) {// 系统自带图片
					disSelectedImage_.imageDrawable = imageManger.getSystemImage(
							disSelectedImage_.systemID, HtmlPage.getHtmlPageUID());
				} else if (!disSelectedImage_.isNone) {// 自定义图片
					disSelectedImage_.imageDrawable = imageManger.getCustomImage(
							disSelectedImage_.imageURL, HtmlPage.getHtmlPageUID());
				}
			}
		
	}
	
	/**
	 * indexOf greater than 0 sends only lists that do not start with a comma into the split; for
	 * example "a.png,b.png" sets the normal and selected images and leaves both disabled images
	 * null, and a list with more than four entries matches no case.
	 */
	private void processOverLayImage(String value) {
		if (value != null && value.length() > 0) {
			if (value.indexOf(",") > 0) {// 此属性值可能由4个URL组成,以逗号分隔,分别为:
											// 默认（正常）状态;选择状态的;disable（正常）状态的;disable（选择）状态的
				String[] tmp = value.split(",");
				switch (tmp.length) {
				case 1:
					normalOverlay = tmp[0];
					break;
				case 2:
					normalOverlay = tmp[0];
					selectOverlay = tmp[1];
					break;
				case 3:
					normalOverlay = tmp[0];
					selectOverlay = tmp[1];
					disNormalOverlay = tmp[2];
					break;
				case 4:
					normalOverlay = tmp[0];
					selectOverlay = tmp[1];
					disNormalOverlay = tmp[2];
					disSelectOverlay = tmp[3];
					break;
			    }
		    } else {
			normalOverlay = value;
		    }
		}
	}
	/**
	 * Runs once the parent is attached, so that cssTable_ and the attribute set are ready. Text
	 * attributes are trimmed, icon paths pass through getUrlPath and are checked for locality, and
	 * cached copies replace remote addresses. Checkbox, label, border and second-caption settings
	 * are read here as well, so the def* values from loadSkinStyle must already be in place.
	 */
	@Override
	public void setParent(View parentView,Context contest) {
		super.setParent(parentView,contest);
		this.getPadding();
		this.parseBaseAttribute();  
		caption_= this.set.getAttribute_Str(233, "").trim();
		sndCaption_= this.set.getAttribute_Str(259, "").trim();
		rCaption_= this.set.getAttribute_Str(647, "").trim();
		currentrCaption_ = this.set.getAttribute_Str(765, "").trim();
		this.iconround = this.cssTable_.getIconRound(false);
		this.riconround = this.cssTable_.getrIconRound(false);
		href_= this.set.getAttribute_Str(216, "");
		this.iconHref_=this.set.getAttribute_Str(272, "");
		this.rIconHref_=this.set.getAttribute_Str(282, "");
		iconLayout_ = cssTable_.getIconValign(this.defaultIconLayout_);
		riconLayout_ = cssTable_.getRiconValign(this.defaultRIconLayout_);
		rCaptionLayout_ = cssTable_.getRightFontValign(this.defaultrCaptionLayout_);
		// Any value other than "true", in any letter case, turns caching off.
		String caching=this.set.getAttribute_Str(640, "false");
		
		if("true".equalsIgnoreCase(caching)){
			cached=true;
		}else{
			cached=false;
		}
		
		this.ricontext_ = this.set.getAttribute_Str(673, "");
		icon_= this.set.getAttribute_Str(258, "").trim();
		icon_ = getUrlPath(icon_);
		isIconLocal = Utils.isLocalUlr(icon_);
		// The cache file name is the md5 of the address without its type, the same rule used by
		// processNetImage and setImageBody, so an earlier download is found here and no request is
		// made.
		if(FileUtils.isFileCached(this.icon_, EventObj.IMG_CACHEDIR) && cached) {
			String fn = Utils.md5(FileUtils.removeUrlType(this.icon_));
			this.icon_ = EventObj.IMG_CACHEDIR + fn;
			isIconLocal = true;
		}
		
		rIcon_= this.set.getAttribute_Str(277, "").trim();
		rIcon_ = getUrlPath(rIcon_);
		isrIconLocal = Utils.isLocalUlr(rIcon_);
		if(FileUtils.isFileCached(this.rIcon_, EventObj.IMG_CACHEDIR) && cached) {
			String fn = Utils.md5(FileUtils.removeUrlType(this.rIcon_));
			this.rIcon_ = EventObj.IMG_CACHEDIR + fn;
			isrIconLocal = true;
		}
		
		defaulticon= this.set.getAttribute_Str(632, "").trim();
		this.defaulticon = this.getUrlPath(this.defaulticon);
		defaultricon = this.set.getAttribute_Str(763, "").trim();
		this.defaultricon = this.getUrlPath(this.defaultricon);
		

		// Click images are read only when the matching normal icon exists; otherwise they stay
		// empty, and pen-down never finds a click image to show.
		if(this.icon_ != null && this.icon_.length() > 0){
			clickIcon_ = this.set.getAttribute_Str(279, "").trim();
			clickIcon_ = getUrlPath(clickIcon_);
		}
		
		if(this.rIcon_ != null && this.rIcon_.length() > 0){
			clickRIcon_ = this.set.getAttribute_Str(278, "").trim();
			clickRIcon_ = getUrlPath(clickRIcon_);
		}
		
		target_ = Utils.getTargetTypebyString(set.getAttribute_Str(234, ""));
		iconTarget_ = Utils.getTargetTypebyString(set.getAttribute_Str(273, ""));
		riconTarget_ = Utils.getTargetTypebyString(set.getAttribute_Str(283, ""));
		// A checkbox is shown only when attribute 263 is "true"; it goes on the left unless
		// attribute 661 is "right", and its starting state comes from attribute 221.
		String checkBox = set.getAttribute_Str(263, "false");
		if (checkBox.equalsIgnoreCase("true")) {
			checkboxType_ = LINEITEM_CHECKBOXAYOUT_LEFT;
			String checkBoxStyle = set.getAttribute_Str(661, "");
			if (checkBoxStyle.equalsIgnoreCase("right")) {
				checkboxType_ = LINEITEM_CHECKBOXAYOUT_RIGHT;
			}
			
			this.isCheckboxSelected_ = this.transforBool(set, 221, false, false);
		}
		labelSize_=cssTable_.getLabelSize(defaultlabelSize_);
		borderSize_= cssTable_.getBorderSize(this.defaultborderSize_); 

		
		if (set.getAttribute_Str(276, "").equalsIgnoreCase("multiple")) { 
			sndCaptionShowType = 7;
		} else {
			sndCaptionShowType = 8;
		}
		this.checkBindKey();
	}

	/**
	 * Picks fonts and icon sizes, then measures the layout against a 48dp-tall row to find the
	 * preferred height. For example, with a 48dp minimum equal to 96px, a 2px border, icons 80 and
	 * 30 tall, a 76px caption block and 10px top and bottom padding, viewHeight_ is max(80 + 20, 2
	 * + 96) = 100. The width is always the full screen width.
	 */
	@Override
	public void setSize(int width_, int height_, int screenWidth_,
			int screenHeight_, Context context) {
		if (checkboxType_ == LINEITEM_CHECKBOXAYOUT_NULL) {
			this.checkboxRc_.width_ = 0;
			this.checkboxRc_.height_ = 0;
		} else {
			// A shown checkbox is a fixed 32dp square.
			checkboxRc_.width_ = Utils.changeDipToPx(32);
			checkboxRc_.height_ = checkboxRc_.width_;
		}
		iconWidth_ = cssTable_.getIconWidth(defIconWidth_, width_);
		// All four icon size lookups take the row width as their reference, including the heights.
		iconHeight_ = cssTable_.getIconHeight(defIconHeight_, width_);
		riconWidth_ = cssTable_.getRiconWidth(defRIconWidth_, width_);
		riconHeight_ = cssTable_.getRiconHeight(defRIconHeight_, width_);
		
		if (tpye_ == LINEITEM_TYPE_TWOITEM || tpye_ == LINEITEM_TYPE_INPUTFILEVIEW || this.tpye_ == LINEITEM_TYPE_SLIPLISTTWOLINE) {
			captionHdis_ = Utils.changeDipToPx(4);
		} else {
			captionHdis_ = 0;
		}
		
		fontWeight = cssTable_.getFontWeight(defaultfontWeight);
		sndfontWeight = cssTable_.getSndFontWeight(defaultsndfontWeight);
		boolean newapp=this.isNewApp();
		captionFont_ = ResMng.gInstance_.getFont(cssTable_.getFontStyle()|fontWeight, cssTable_.getFontSize(defFontSize_,newapp));
		sndCaptionFont_ = ResMng.gInstance_.getFont(cssTable_.getFontStyle()|sndfontWeight, cssTable_.getSndFontSize(defSndFontsize_,newapp));
		rCaptionFont_ = ResMng.gInstance_.getFont(cssTable_.getFontStyle() | 8,cssTable_.getRightFontSize(this.defRightFontSize_,newapp));

		int defRiconFontSize_=ResMng.gInstance_.getFontSize(16);
		riconFont_ = ResMng.gInstance_.getFont(cssTable_.getFontStyle() | 8, cssTable_.getRiconFontSize(defRiconFontSize_,newapp));
		// Clearing isInitial_ makes the next paint resolve colors again and redo the layout
		// against the real row rectangle.
		isInitial_=false;
		Graphic mGraphic=GaeaMain.getGraphic();
		initRc(mGraphic, new Rect_(0,0,width_,Utils.changeDipToPx(48)));
		
		// The caption block is the two caption heights plus the gap between them and textSpacing_,
		// all left by the initRc call just above.
		int captionHeight = captionRc_.height_ + sndCaptionRc_.height_ + captionHdis_ + textSpacing_;
		viewHeight_ = Math.max(Math.max(Math.max(iconRc_.height_, riconRc_.height_), captionHeight)+ viewPadding.topPadding + viewPadding.bottomPadding ,this.borderSize_ + Utils.changeDipToPx(48));
		viewWidth_=Utils.getScreenWidth();
	}

	/**
	 * width_ and height_ are the image's own size, or 30dp by 30dp when it is not loaded. Round
	 * icons are always square; for example, with nothing configured, a 120 by 80 image in a 150px
	 * row gives an edge of 80, which is above 150/2, so the icon becomes 75 by 75. Square icons
	 * keep the image's proportions through the Utils helpers.
	 */
	private void initIconSize(Rect_ rc_, int width_, int height_) {
		if(iconround){
			if (iconWidth_ > 0 && iconHeight_ <= 0) {
				iconRc_.width_ = iconWidth_;
				iconRc_.height_ = iconWidth_;
			} else if (iconHeight_ > 0 && iconWidth_ <= 0) {
				iconRc_.height_ = iconHeight_;
				iconRc_.width_ = iconHeight_;
				if(iconRc_.width_ > rc_.width_/2){
					iconRc_.width_ = rc_.width_/2;
					iconRc_.height_ = iconRc_.width_;
				}
			} else if (iconHeight_ > 0 && iconWidth_ > 0) {
				iconRc_.width_ = iconWidth_;
				iconRc_.height_ = iconHeight_;
			} else {
				int edge = Math.min(width_, height_);
				iconRc_.width_ = edge;
				iconRc_.height_ = edge;
				if(iconRc_.width_ > rc_.width_/2){
					iconRc_.width_ = rc_.width_/2;
					iconRc_.height_ = iconRc_.width_;;
				}
			}
		}else{
			if (iconWidth_ > 0 && iconHeight_ <= 0) {
				iconRc_.width_ = iconWidth_;
				iconRc_.height_ = Utils.getProportionalHegiht(width_, height_,iconRc_.width_);
			} else if (iconHeight_ > 0 && iconWidth_ <= 0) {
				iconRc_.height_ = iconHeight_;
				iconRc_.width_ = Utils.getProportionalWidth(width_, height_,iconRc_.height_);
				if(iconRc_.width_ > rc_.width_/2){
					iconRc_.width_ = rc_.width_/2;
					iconRc_.height_ = Utils.getProportionalHegiht(width_, height_,iconRc_.width_);;
				}
			} else if (iconHeight_ > 0 && iconWidth_ > 0) {
				iconRc_.width_ = iconWidth_;
				iconRc_.height_ = iconHeight_;
			} else {
				iconRc_.width_ = width_;
				iconRc_.height_ = height_;
				if(iconRc_.width_ > rc_.width_/2){
					iconRc_.width_ = rc_.width_/2;
					iconRc_.height_ = Utils.getProportionalHegiht(width_, height_,iconRc_.width_);;
				}
			}
		}
	}

	
	/**
	 * Same rules as initIconSize, applied to the right icon and riconWidth_ and riconHeight_.
	 */
	private void initRicoSize(Rect_ rc_, int width_, int height_) {
		if(riconround){
			if (riconWidth_ > 0 && riconHeight_ <= 0) {
				riconRc_.width_ = riconWidth_;
				riconRc_.height_ = riconWidth_;		
			} else if (riconHeight_ > 0 && riconWidth_ <= 0) {
				riconRc_.height_ = riconHeight_;
				riconRc_.width_ = riconHeight_;
				if(riconRc_.width_ > rc_.width_/2){
					riconRc_.width_ = rc_.width_/2;
					riconRc_.height_ = riconRc_.width_;
				}
			} else if (riconHeight_ > 0 && riconWidth_ > 0) {
				riconRc_.width_ = riconWidth_;
				riconRc_.height_ = riconHeight_;
			} else {
				int edge = Math.min(width_, height_);

				riconRc_.width_ = edge;
				riconRc_.height_ = edge;
				if(riconRc_.width_ > rc_.width_/2){
					riconRc_.width_ = rc_.width_/2;
					riconRc_.height_ = riconRc_.width_;;
				}
			}
		}else{
			if (riconWidth_ > 0 && riconHeight_ <= 0) {
				riconRc_.width_ = riconWidth_;
				riconRc_.height_ = Utils.getProportionalHegiht(width_, height_,
						riconRc_.width_);
			} else if (riconHeight_ > 0 && riconWidth_ <= 0) {
				riconRc_.height_ = riconHeight_;
				riconRc_.width_ = Utils.getProportionalWidth(width_, height_,
						riconRc_.height_);
				if(riconRc_.width_ > rc_.width_/2){
					riconRc_.width_ = rc_.width_/2;
					riconRc_.height_ = Utils.getProportionalHegiht(width_, height_,riconRc_.width_);;
				}
			} else if (riconHeight_ > 0 && riconWidth_ > 0) {
				riconRc_.width_ = riconWidth_;
				riconRc_.height_ = riconHeight_;
			} else {
				riconRc_.width_ = width_;
				riconRc_.height_ = height_;
				if(riconRc_.width_ > rc_.width_/2){
					riconRc_.width_ = rc_.width_/2;
					riconRc_.height_ = Utils.getProportionalHegiht(width_, height_,riconRc_.width_);;
				}
			}
		}
	}

	/**
	 * Places the parts from both ends of rc: padding and the label strip, then the checkbox and
	 * the left icon from the left; the right icon, or the right checkbox and then the icon, from
	 * the right; what remains is the text area, from whose right end the right caption takes its
	 * width. The caption block is then centered vertically and textSpacing_ is set. All positions
	 * are relative to rc.
	 */
	private void initRc(Graphic mGraphic, Rect_ rc) {
		// Configured icon widths above half the row are lowered in the fields themselves, and they
		// stay lowered until setSize reads them again.
		if(iconWidth_ > rc.width_/2){
			iconWidth_ = rc.width_/2;
		}
		if(riconWidth_ > rc.width_/2){
			riconWidth_ = rc.width_/2;
		}
		
		Rect_ clientRc = new Rect_(rc);
		// For example, a 720px row with 16px side padding and an 8px label strip leaves 680px; a
		// 64px checkbox with a 16px gap brings it down to 600px.
		clientRc.width_ = clientRc.width_ - viewPadding.leftPadding
				- viewPadding.rightPadding - labelSize_;
		if(this.checkboxType_ != LINEITEM_CHECKBOXAYOUT_NULL){
			clientRc.width_ = clientRc.width_  - checkboxRc_.width_ -captionVdis_;
			if(this.checkboxType_ == LINEITEM_CHECKBOXAYOUT_LEFT){
				checkboxRc_.x_ = viewPadding.leftPadding + labelSize_;
			}else if(this.checkboxType_ == LINEITEM_CHECKBOXAYOUT_RIGHT){
				checkboxRc_.x_ = rc.width_ - checkboxRc_.width_ - viewPadding.rightPadding;
			}
			// Centers between the top and bottom padding, clamped at 0 so that a box taller than
			// the space starts at the top padding; a 96px row with a 64px box and 8px padding
			// gives (96 - 64 - 16) / 2 + 8 = 16.
			checkboxRc_.y_ = Math.max(
					(rc.height_ - checkboxRc_.height_ - viewPadding.bottomPadding
							- viewPadding.topPadding) / 2, 0)
					+ viewPadding.topPadding;
		}
		ImageManager imgMng=ImageManager.getInstance();
		
		Drawable image=null;
		// The drawable's own size drives the icon size; a missing drawable uses a 30dp square, so
		// that space is kept for an icon that is still downloading.
		if(isIconLocal == true){
			image=imgMng.getCustomImage(icon_, HtmlPage.getHtmlPageUID());
		}			
		if(image==null){
			image=imgMng.getCustomImage(this.defaulticon, HtmlPage.getHtmlPageUID());
		}
		// Left icon space is kept only when icon_ is non-empty, even if defaulticon would load.
		if (icon_ != null && icon_.length() > 0 ) {
			int w= Utils.changeDipToPx(30);
			int h=Utils.changeDipToPx(30);
			if(image!=null){
				w=image.getIntrinsicWidth();
				h=image.getIntrinsicHeight();
			}
			initIconSize(rc, w, h);
			if(this.checkboxType_ == LINEITEM_CHECKBOXAYOUT_LEFT){
				iconRc_.x_ = checkboxRc_.x_ + checkboxRc_.width_ + captionVdis_;
			}else{
				iconRc_.x_ = viewPadding.leftPadding + labelSize_;
			}

			if (iconLayout_ == 0) {// icon align top
				iconRc_.y_ = viewPadding.topPadding;
			} else if (iconLayout_ == 50) {
				iconRc_.y_ = Math.max(
						(rc.height_ - iconRc_.height_ - viewPadding.bottomPadding
								- viewPadding.topPadding) / 2, 0)
						+ viewPadding.topPadding;
			} else {// icon align bottom
				// Bottom alignment also subtracts borderSize_, so the icon sits above the bottom
				// border, and falls back to the top padding when the icon is taller than the row.
				iconRc_.y_ = rc.height_ - iconRc_.height_
						- viewPadding.bottomPadding - borderSize_;

				if (iconRc_.y_ < viewPadding.topPadding) {// icon height >
															// controlheight
					iconRc_.y_ = viewPadding.topPadding;
				}
			}
			
			clientRc.width_ = clientRc.width_ - iconRc_.width_ ;
			clientRc.width_ = clientRc.width_  - captionVdis_;
		}
		
		image=null;
		if(isrIconLocal == true){
			image=imgMng.getCustomImage(rIcon_, HtmlPage.getHtmlPageUID());
		}
		if(image==null){
			image=imgMng.getCustomImage(this.defaultricon, HtmlPage.getHtmlPageUID());
		}
		// Right icon space is kept when any image loads or when the right icon is still remote, so
		// a pending download does not shift the text later.
		if (image != null || isrIconLocal == false) {
			int w= Utils.changeDipToPx(30);
			int h=Utils.changeDipToPx(30);
			if(image!=null){
				w=image.getIntrinsicWidth();
				h=image.getIntrinsicHeight();
			}
			initRicoSize(rc,w,h);
			
			if(this.checkboxType_ == LINEITEM_CHECKBOXAYOUT_RIGHT){
				riconRc_.x_ = checkboxRc_.x_ - captionVdis_ -riconRc_.width_;
			}else{
				riconRc_.x_ = rc.width_ - riconRc_.width_ - viewPadding.rightPadding;
			}
			
			if (riconLayout_ == 0) {// ricon align top
				riconRc_.y_ = viewPadding.topPadding;
			} else if (riconLayout_ == 50) {
				riconRc_.y_ = Math.max(
						(rc.height_ - riconRc_.height_ - viewPadding.bottomPadding
								- viewPadding.topPadding) / 2, 0)
						+ viewPadding.topPadding;
			} else {
				riconRc_.y_ = rc.height_ - riconRc_.height_
						- viewPadding.bottomPadding - borderSize_;

				if (riconRc_.y_ < viewPadding.topPadding) {// ricon height >
															// controlheight
					riconRc_.y_ = viewPadding.topPadding;
				}
			}
			clientRc.width_ = clientRc.width_ - riconRc_.width_ ;
			clientRc.width_ = clientRc.width_  - captionVdis_;
		}
		
		// The text area starts after the left icon, otherwise after a left checkbox, otherwise
		// after the padding and the label strip, each followed by the captionVdis_ gap.
		if (icon_ != null && icon_.length() > 0) {
			clientRc.x_ = iconRc_.x_ + iconRc_.width_
					+ captionVdis_;
		} else  if(this.checkboxType_ == LINEITEM_CHECKBOXAYOUT_LEFT){
			clientRc.x_ = checkboxRc_.x_ + checkboxRc_.width_ + captionVdis_;
		}else{
			clientRc.x_ = viewPadding.leftPadding + labelSize_;
		}
		
		// The right caption gets the wider of rCaption_ and currentrCaption_, so switching between
		// them does not move the layout, capped at the text width. With a text area at x 100 that
		// is 500 wide, a 120px caption and a density of 2, the caption starts at 480 and the text
		// keeps 500 - 16 - 120 = 364.
		if(this.rCaption_.length() > 0 || this.currentrCaption_.length() > 0){
			int rCaptioncursize = mGraphic.measureTextWidth(this.rCaptionFont_, rCaption_);
			if(this.currentrCaption_.length() > 0){
				int currentrCaptionsize= mGraphic.measureTextWidth(this.rCaptionFont_, this.currentrCaption_);
				if(currentrCaptionsize > rCaptioncursize){
					rCaptioncursize = currentrCaptionsize;
				}
			}
			if(rCaptioncursize >= clientRc.width_){
				rCaptioncursize  = clientRc.width_;
			}
			rCaptionRc_.x_= clientRc.x_+clientRc.width_-rCaptioncursize;
			clientRc.width_=clientRc.width_-Utils.changeDipToPx(8)-rCaptioncursize;
			rCaptionRc_.width_=rCaptioncursize;
			rCaptionRc_.height_=Utils.getFontHeight(this.rCaptionFont_);
		}
		
		clientRc.height_= clientRc.height_ - viewPadding.topPadding - viewPadding.bottomPadding;// 可用区域的高度
		clientRc.y_ += viewPadding.topPadding;
		captionRc_.copy(clientRc);
		if(caption_ != null && caption_.length() > 0){
			// The main caption height is measured as text wrapped to the text width; an empty
			// caption collapses to zero unless a TOGGLE row has a current caption to measure.
			captionRc_.height_ = mGraphic.measureTextHeight(this.captionFont_, caption_, clientRc.width_, 0, null);
		}else if(this.tpye_ == LINEITEM_TYPE_TOGGLE && currentCaption_ != null && currentCaption_.length() > 0){
			captionRc_.height_ = mGraphic.measureTextHeight(this.captionFont_, currentCaption_, clientRc.width_, 0, null);
		}else{
			captionRc_.height_ = 0;
			captionRc_.width_=0;
		} 
		
		sndCaptionRc_.copy(clientRc);
		// In single-line mode one font height is reserved even when sndCaption_ is empty, so
		// two-line rows keep the same height.
		if(this.sndCaptionShowType == 8){
			sndCaptionRc_.height_ = Utils.getFontHeight(this.sndCaptionFont_);
		}else{
			sndCaptionRc_.height_ = mGraphic.measureTextHeight(this.sndCaptionFont_, sndCaption_, clientRc.width_, 0, null);
		}
			 
		 
		// Centers the caption block; for example, an 80px area holding 30 + 24 + 8 = 62px puts the
		// main caption 9px down and the second caption at 30 + 8 below that.
		int captionHeight = captionRc_.height_ + sndCaptionRc_.height_ + captionHdis_;
		captionRc_.y_ = clientRc.y_ + Math.max((clientRc.height_ - captionHeight) / 2, 0);
		sndCaptionRc_.y_ = captionRc_.y_ + captionRc_.height_ + captionHdis_;	
		
		// Single-caption kinds replace the second caption rectangle with an empty one and center
		// the main caption in the whole row between its paddings.
		if(this.tpye_ == this.LINEITEM_TYPE_ONEITEM || this.tpye_ == this.LINEITEM_TYPE_PREVIEWTYPE || this.tpye_ == LINEITEM_TYPE_TOGGLE || this.tpye_ == this.LINEITEM_TYPE_SLIPLISTONELINE){
			sndCaptionRc_ = new Rect_(0,0,0,0);
			captionRc_.y_ = rc.y_ + viewPadding.topPadding;
			if(caption_ != null && caption_.length() > 0){
				captionRc_.y_ += Math.max((rc.height_ - viewPadding.topPadding - viewPadding.bottomPadding - captionRc_.height_) / 2, 0);
			}else if(this.tpye_ == LINEITEM_TYPE_TOGGLE && currentCaption_ != null && currentCaption_.length() > 0){
				captionRc_.y_ += Math.max((rc.height_ - viewPadding.topPadding - viewPadding.bottomPadding - captionRc_.height_) / 2, 0);
			}
		}
		
		// With no second caption, layout 0 lines the right caption up with the caption's first
		// line, 50 does the same for one line but centers it in the row for wrapped text, and
		// other values follow the caption's last line. For example, a caption at y 20 with 40px
		// and 28px fonts gives 20 + 20 - 14 = 26. With a second caption, 0 uses the first line, 50
		// centers it in the row, and other values follow the second caption.
		if((rCaption_ != null && rCaption_.length() > 0) || this.currentrCaption_.length() > 0){
			if(this.sndCaptionRc_.height_ <= 0 ){ //无二级标题 
				boolean isMuchLine = false;
				if(this.captionRc_.height_ > Utils.getFontHeight(this.captionFont_)){
					isMuchLine = true;
				}
				if(caption_ != null && caption_.length() > 0){
					if(this.rCaptionLayout_ == 0){
						rCaptionRc_.y_ = captionRc_.y_ + Utils.getFontHeight(captionFont_)/2 - Utils.getFontHeight(rCaptionFont_)/2;
					}else if(this.rCaptionLayout_ == 50){
						if(isMuchLine == false){
							rCaptionRc_.y_ = captionRc_.y_ + Utils.getFontHeight(captionFont_)/2 - Utils.getFontHeight(rCaptionFont_)/2;
						}else{
							rCaptionRc_.y_ = Math.max((rc.height_ - rCaptionRc_.height_ - viewPadding.bottomPadding - viewPadding.topPadding) / 2, 0)+ viewPadding.topPadding;
						}
					}else{
						if(isMuchLine == false){
							rCaptionRc_.y_ = captionRc_.y_ + Utils.getFontHeight(captionFont_)/2 - Utils.getFontHeight(rCaptionFont_)/2;
						}else{
							rCaptionRc_.y_ = captionRc_.y_ + captionRc_.height_ - Utils.getFontHeight(captionFont_)/2 - Utils.getFontHeight(rCaptionFont_)/2;
						}
					}
				}else{
					rCaptionRc_.y_ = Math.max((rc.height_ - rCaptionRc_.height_ - viewPadding.bottomPadding - viewPadding.topPadding) / 2, 0)+ viewPadding.topPadding;
				}
			}else{
				if(this.rCaptionLayout_ == 0){
					rCaptionRc_.y_ = captionRc_.y_ + Utils.getFontHeight(captionFont_)/2 - Utils.getFontHeight(rCaptionFont_)/2;
				}else if(this.rCaptionLayout_ == 50 ){
					rCaptionRc_.y_ = Math.max((rc.height_ - rCaptionRc_.height_ - viewPadding.bottomPadding - viewPadding.topPadding) / 2, 0)+ viewPadding.topPadding;
				}else{
					
					if(this.sndCaptionShowType == 7){
						rCaptionRc_.y_ = sndCaptionRc_.y_+ sndCaptionRc_.height_ - Utils.getFontHeight(sndCaptionFont_)/2- Utils.getFontHeight(rCaptionFont_)/2;
					}else{
						rCaptionRc_.y_ = sndCaptionRc_.y_+ Utils.getFontHeight(sndCaptionFont_)/2- Utils.getFontHeight(rCaptionFont_)/2;
					}
				}
			}		
		}
		
		// Reset first, then set to half the font height difference when the right caption is
		// taller than the line it aligns with; 36px against 28px gives 4px.
		this.textSpacing_ = 0;
		if((this.rCaption_ != null && this.rCaption_.length() > 0) || (this.currentrCaption_.length() > 0)){
			if(this.rCaptionLayout_ == 100 && Utils.getFontHeight(sndCaptionFont_) < Utils.getFontHeight(rCaptionFont_)){
				textSpacing_ = (Utils.getFontHeight(rCaptionFont_) - Utils.getFontHeight(sndCaptionFont_))/2;
			}else if(this.rCaptionLayout_ == 0 && Utils.getFontHeight(captionFont_) < Utils.getFontHeight(rCaptionFont_)){
				textSpacing_ = (Utils.getFontHeight(rCaptionFont_) - Utils.getFontHeight(captionFont_))/2;
			}
		}
	}
	
	
	
	/**
	 * Disabled or read-only rows swallow the touch without any effect. A press on an icon that has
	 * a link only swaps in its click image if that image loads, a press on the checkbox flips it
	 * at once, and only a press elsewhere sets penDown_, which handlePenUpEvent uses to tell part
	 * taps from row taps. It always returns true.
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		
		if(this.isReadOnly_||this.isDisabled_){
			return true;
		}
		int x = event.x_;
		int y = event.y_;
		event.viewClick.downClickView=this;
		if (iconRc_.contains(x, y) && iconHref_ != null && iconHref_.length() > 0) {
			ImageManager imgMng=ImageManager.getInstance();
			Drawable image=imgMng.getCustomImage(clickIcon_, HtmlPage.getHtmlPageUID());
			if(image != null){
				this.isClickIcon_ = true;
				this.invalidate();
			}
			
		} else if (riconRc_.contains(x, y) && rIconHref_ != null && rIconHref_.length() > 0) {
			ImageManager imgMng=ImageManager.getInstance();
			Drawable image=imgMng.getCustomImage(clickRIcon_, HtmlPage.getHtmlPageUID());
			if(image != null){
				this.isClickRIcon_ = true;
				this.invalidate();
			}
			
		} else {
			if (checkboxRc_.contains(x, y)) {
				if (checkboxType_ != LINEITEM_CHECKBOXAYOUT_NULL) {
					isCheckboxSelected_ = !isCheckboxSelected_;
				}
			} else {
				penDown_ = true;
			}
		}
		handlePendown();
		
		return true;
	}

	/**
	 * Dispatches on the part recorded at pen-up: icon taps run only the icon action and right-icon
	 * taps only the right-icon action. A checkbox tap runs no action, because its flip already
	 * happened on pen-down, and only a stationary tap inside the row runs execAction. It returns
	 * true only for PENMOVE.
	 */
	@Override
	public boolean performViewClick(){
		penDown_ = false;
		this.invalidate();
		if(clickRec == ClickRec.ICONRC){
			isClickIcon_ = false;
			this.execIconAction();
			return false;
		}
		
		if(clickRec == ClickRec.RICONRC){
			isClickRIcon_ = false;
			this.execRIconAction();
			return false;
		}
		
		isClickIcon_ = false;
		this.isClickRIcon_ = false;
		this.handlePenup();
		
		if(clickRec == ClickRec.PENMOVE){
			return true;
		}
		
		if(clickRec == ClickRec.ONCLICK){
		this.execAction();
		return false;
		}
		return false;
	}
	/**
	 * When penDown_ is false the touch began on a part or in a disabled row; the part under the
	 * pen is recorded, its screen rectangle goes into absRect, and false is returned. A body touch
	 * becomes ONCLICK only if it did not move and ended inside the control, and PENMOVE otherwise.
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		
		int x = event.x_;
		int y = event.y_;
		event.viewClick.upClickView= this;
		if(!this.penDown_){
			if (iconRc_.contains(x, y) && iconHref_ != null && iconHref_.length() > 0) {
				absRect.x_ = event.abs_x + iconRc_.x_;
				absRect.y_ = event.abs_y
						+ iconRc_.y_;
				absRect.width_  = iconRc_.width_;
				absRect.height_  = iconRc_.height_;
				clickRec = ClickRec.ICONRC;
			} else if (riconRc_.contains(x, y) && rIconHref_ != null && rIconHref_.length() > 0) { 
				absRect.x_ = event.abs_x + riconRc_.x_;
				absRect.y_ = event.abs_y
						+ riconRc_.y_;
				absRect.width_  = riconRc_.width_;
				absRect.height_  = riconRc_.height_;
				clickRec = ClickRec.RICONRC;
			} else if (checkboxRc_.contains(x, y)) {

				clickRec = ClickRec.CHECKBOXRC;
			}
			this.invalidate();
			return false;
		}else{
			if(!this.bodyPenMove() && !this.isOutOfControl(event.x_, event.y_)){
			clickRec = ClickRec.ONCLICK;
			absRect.x_ =  event.abs_x ;
			absRect.y_ = event.abs_y ;
			absRect.width_  = viewRc.width_;
			absRect.height_  = viewRc.height_;
			this.invalidate();
			return true;
			}else{
				clickRec = ClickRec.PENMOVE;
			}
			return true;
		}
		
	}
	/**
	 * A bound key runs the same action as a tap on the row body.
	 */
	@Override
	public boolean handleBindKeyEvent(int keyCode, Context context){
		this.execAction();
		return true;
	}
	/**
	 * A long press clears the pressed look before handing control to execLongClick, whose result
	 * is returned.
	 */
	@Override
	public boolean handleHoldDownEvent(EventObj.HoldDownEvent event) {
		penDown_ = false;
		this.invalidate();
		return this.execLongClick();
	}
	
	
	
	/**
	 * A link that opens a context menu is not followed. The icon link is sent with an empty
	 * parameter and value, the icon's own target and this view's charset.
	 */
	public boolean execIconAction(){
		if(this.isDisabled_ || this.isReadOnly_){
			return true;
		}
		String href = getUrlPath(iconHref_);
		if(href!= null && href.length() > 0){
			
			if(popContextmenu(href)){//已弹出上下文菜单时不再打开链接
				return true;
			}
			
			String value="";
			String param="";
			AttributeLink link = this.getOnClickLink(href,param,value,this.iconTarget_);
			link.directcharset_= this.charset_;
			getPage().handleLinkOpen(link, this,false,GaeaMain.getContext());
		}
		return true;
	}
	
	
	public boolean execRIconAction(){
		if(this.isDisabled_ || this.isReadOnly_){
			return true;
		}
		String href = getUrlPath(rIconHref_);
		if(href!= null && href.length() > 0){
			
			if(popContextmenu(href)){//已弹出上下文菜单时不再打开链接
				return true;
			}
			
			String value="";
			String param="";
			AttributeLink link = this.getOnClickLink(href,param,value,this.riconTarget_);
			link.directcharset_= this.charset_;
			getPage().handleLinkOpen(link, this,false,GaeaMain.getContext());
		}
		return true;
	}

	/**
	 * The target, parameter and value are read from the attributes at click time, so changes made
	 * after setParent take effect; the address itself comes from href_.
	 */
	public boolean execAction(){
		if(this.isDisabled_ || this.isReadOnly_){
			return true;
		}
		String href = getUrlPath(href_);
		if(href!= null && href.length() > 0){
			
			if(popContextmenu(href)){//已弹出上下文菜单时不再打开链接
				return true;
			}
			
			String target_type= set.getAttribute_Str(234, "");
			String param=set.getAttribute_Str(357, "");
			String value=set.getAttribute_Str(287, "");
			AttributeLink link = this.getOnClickLink(href,param,value,Utils.getTargetTypebyString(target_type));
			link.directcharset_= this.charset_;
			getPage().handleLinkOpen(link, this,false,GaeaMain.getContext());
		}
		return true;
	}
	
	/**
	 * Axis 0 gives the width and axis 1 the height stored by setSize; any other axis gives 0.
	 */
	@Override
	public int getPreferredSpan(int axis,Context context){
		if (   0 == axis)
		{
			return  viewWidth_;
		}
		else if (   1 == axis)
		{
			return  viewHeight_;
		}
		
		return 0;
	}

	/**
	 * Attribute 222, the same one that sets isDisabled_, makes the row submit nothing. Otherwise
	 * the attribute value is added under the attribute name only when the name is non-empty and a
	 * shown checkbox is selected. The result is always true.
	 */
	@Override
	public boolean getParagraphPostParams(LinkeHashMap map) {
		AttributeSet attrs = getAttributes();
		if (attrs.getAttribute_Bool(222, false)) {
			return true;
		}
		String name = attrs.getAttribute_Str(200, "");
		String value = attrs.getAttribute_Str(201, "");
		if (name.length() > 0 && checkboxType_ != LINEITEM_CHECKBOXAYOUT_NULL && isCheckboxSelected_) {
			map.put(name, value);
		}
		return true;
	}

	/**
	 * The raw address is also written to attribute 258 so that a later setParent keeps it.
	 * Clearing isIconRequest lets the next paint fetch a new remote address, and null is ignored
	 * while an empty string is accepted.
	 */
	public void changeIcon(String href){
		if(href!=null){
			this.getAttributes().setAttribute(258, href);
			icon_= getUrlPath(href);
			isIconLocal = Utils.isLocalUlr(icon_);
			isIconRequest = false;
			this.refresh();
		}
	}
	
	/**
	 * No refresh is done, so the new click image is first used on the next press.
	 */
	public void changeClickIcon(String href){
		if(href!=null){
			this.getAttributes().setAttribute(279, href);
			clickIcon_  = getUrlPath(href);
		}
	}
	
	/**
	 * Empty or null handlers are ignored, so they cannot clear an existing long-click.
	 */
	public void setOnLongclick(String longclick){
		if(longclick != null && longclick.length() > 0){
			this.getAttributes().setAttribute(607, longclick);
			this.setLongClick(longclick);;
		}
	}
	
	/**
	 * Empty or null values are ignored, so this cannot remove the row link.
	 */
	public void setHref(String href){
		if(href != null && href.length() > 0){
			this.getAttributes().setAttribute(216, href);
			this.href_ = href;;
		}
	}
	
	/**
	 * Works like changeIcon, for the right icon.
	 */
	public void changeRicon(String href){
		if(href!=null){
			this.getAttributes().setAttribute(277, href);
			rIcon_= getUrlPath(href);
			isrIconLocal = Utils.isLocalUlr(rIcon_);
			isrIconRequest = false;
			this.refresh();
		}
	}
	
	public void changeClickRicon(String href){
		if(href!=null){
			this.getAttributes().setAttribute(278, href);
			this.clickRIcon_  = getUrlPath(href);
			this.refresh();
		}
	}

	/**
	 * The refresh redoes the layout, because caption height depends on how the text wraps.
	 */
	public void setCaption(String caption) {
		this.caption_ = caption;
		this.refresh();
	}
	
	/**
	 * No refresh is done, so the layout height stays as it was until something else triggers a
	 * refresh.
	 */
	public void  setSndCaption(String sndcaption){
		sndCaption_ = sndcaption;
	}
	
	/**
	 * Repeats the checkbox rules from setParent, keeps attribute 263 in step as "true" or "false",
	 * and clears isInitial_ so that paint redoes the layout.
	 */
	public void setCheckBoxShow(boolean isShow) {
		getAttributes().setAttribute(263, isShow + "");
		if (isShow) {
			checkboxRc_.width_ = Utils.changeDipToPx(32);
			checkboxRc_.height_ = checkboxRc_.width_;
			checkboxType_ = LINEITEM_CHECKBOXAYOUT_LEFT;
			String checkBoxStyle = this.set.getAttribute_Str(661, "");
			if (checkBoxStyle.equalsIgnoreCase("right")) {
				checkboxType_ = LINEITEM_CHECKBOXAYOUT_RIGHT;
			}
		} else {
			checkboxType_ = this.LINEITEM_CHECKBOXAYOUT_NULL;
		}
		isInitial_ = false;
		refresh();
	}

	/**
	 * Attribute 201 is the value that getParagraphPostParams submits.
	 */
	public void setValue(String value) {
		getAttributes().setAttribute(201, value);
		this.value_ = value;
	}
	
	//ricontext_
	public String getRiconText(){
		return ricontext_;
	}
	
	public void setRiconText(String ricontext){
		this.ricontext_= ricontext;
		refresh();
	}
	
	
	/**
	 * Reloads the field from attribute 721 on every call, replacing whatever the field held.
	 */
	public String getCurrentCaption() {
		currentCaption_=this.getAttributes().getAttribute_Str(721, "");
		return  currentCaption_;
	}
	
	public void setCurrentCaption(String currentCaption) {
		this.currentCaption_ = currentCaption;
		this.getAttributes().setAttribute(721, currentCaption_);
	}
	

	public String getCurrentIcon() {
		return this.getAttributes().getAttribute_Str(665, "");
	}
	
	/**
	 * The raw value is stored in attribute 665, but the field changes only when the resolved path
	 * is non-empty, so an empty value leaves the previous icon on screen.
	 */
	public void  setCurrentIcon(String icon) {
		String iconPath = this.getUrlPath(icon);
		this.getAttributes().setAttribute(665, icon);
		if(iconPath != null && iconPath.length() > 0){
			this.currenticon_ = iconPath;
		}
	}
	
	public String getCurrentRIcon() {
		return this.getAttributes().getAttribute_Str(723, "");
	}
	
	/**
	 * Same rule as setCurrentIcon, with attribute 723 and currentricon_.
	 */
	public void setCurrentRIcon(String ricon) {
		String iconPath = this.getUrlPath(ricon);
		this.getAttributes().setAttribute(723, ricon);
		if(iconPath != null && iconPath.length() > 0){
			this.currentricon_ = iconPath;
		}
	}
	
	
	//currentricontext
	public String getCurrentRIconText(){
		currentricontext_=this.getAttributes().getAttribute_Str(724, "");
		return currentricontext_;
	}
	
	/**
	 * No refresh is done, so the new text shows on the next repaint.
	 */
	public void  setCurrentRIconText(String ricontext){
		this.currentricontext_=ricontext;
		this.getAttributes().setAttribute(724, currentricontext_);
	}
	
	/**
	 * Draws the image and then the text over it, in a rectangle zoomed by 4dp, preferring
	 * riconText over other; disabled rows use the disabled font color, and nothing is drawn when d
	 * is null.
	 */
	public void onPaintIcon(Graphic g, Drawable d, Rect_ rc, String riconText, String other){
		if (d != null ) {
			g.drawImageInfo(d, g.getCanvas(), rc, this);
			String text = "";
			if(riconText != null && riconText.length() > 0){
				text = riconText;
			}else{
				text = other;
			}
			if(text != null && text.length() > 0){
				int margin = Utils.changeDipToPx(4);
				Rect_ cRc = new Rect_(rc);
				cRc.zoom(margin) ;
				 if(isDisabled_){
					 g.drawString(text, ResMng.FONT_DISABLED_COLOR, cRc, 50, 50, this.riconFont_, -1);
					 
				 }else{
					 g.drawString(text, ricontextcolor_, cRc, 50, 50, this.riconFont_, -1);
				 }
			}
		}
		
	}
	/**
	 * Only tpye_ 0 and 1 have names; every other kind returns an empty string.
	 */
	@Override
	public String getCtrlName() {
		if(this.tpye_ == 0){
			return "oneline";
		}else if(this.tpye_ == 1){
			return "twoline";
		}else{
			return "";
		}
	}


	/**
	 * Only rows with a checkbox take a cached value; "true" in any letter case selects it and any
	 * other string clears it.
	 */
	@Override
	public void setCacheValue(String cachedataStr) {
		if(this.checkboxType_ != LINEITEM_CHECKBOXAYOUT_NULL){
			if(cachedataStr.equalsIgnoreCase("true")){
				this.isCheckboxSelected_ = true;
			}else{
				this.isCheckboxSelected_ = false;
			} 
		}
	}
	
	
	public void setRCaption(String rcaption) {
		this.rCaption_ = rcaption;
		this.refresh();
	}
	
	public void setRIconHref(String rIconHref) {
		if(rIconHref != null && rIconHref.length() > 0){
			this.rIconHref_ = rIconHref;
			this.getAttributes().setAttribute(282, rIconHref_);
		}
	}
	
	public void setIconHref(String iconHref) {
		if(iconHref != null && iconHref.length() > 0){
			this.iconHref_ = iconHref;
			this.getAttributes().setAttribute(272, iconHref_);
		}
	}
	
	
	/**
	 * The refresh runs only while the row is expanded, although initRc always uses
	 * currentrCaption_ to size the right caption.
	 */
	public void setCurrentRCaption(String rcaption) {
		this.currentrCaption_ = rcaption;
		this.getAttributes().setAttribute(765, currentrCaption_);
		if(this.isExpandable_){
			this.refresh();
		}
	}

	/**
	 * A row without a checkbox always reports "false".
	 */
	@Override
	public String getCacheValue() {
		if(this.checkboxType_ != LINEITEM_CHECKBOXAYOUT_NULL){
			if(this.isCheckboxSelected_){
				return "true";
			}else{
				return "false";
			} 
		}else{
			return "false";
		}
	}

	/**
	 * Clears isInitial_ and the part rectangles, then asks the parent to re-measure both width and
	 * height, so that setSize and paint rebuild the layout.
	 */
	public void refresh() {
		isInitial_=false;
		this.clearStatus();
		EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
		event.changWidth = true;
		event.changHeight = true;
		this.preferenceChanged(event);
	}

	/**
	 * The null checks are needed because dispose sets these fields to null.
	 */
	@Override
	public void clearStatus() {
		if(null != this.rCaptionRc_) {
			rCaptionRc_.clear();
		}
		if(null != this.sndCaptionRc_) {
			sndCaptionRc_.clear();
		}
		if(null != this.captionRc_) {
			captionRc_.clear();
		}
		if(null != this.riconRc_) {
			riconRc_.clear();
		}
		if(null != this.iconRc_) {
			iconRc_.clear();
		}
		if(null != this.riconSize_) {
			riconSize_.clear();
		}
		if(null != this.iconSize_) {
			iconSize_.clear();
		}
	}

	/**
	 * The mark decides whether the left or right icon receives the bytes. Empty or null bytes set
	 * the error flag and only repaint; otherwise the cache path is derived, the directory is
	 * created if missing, the file is recorded in the database when caching is on, and the bytes
	 * are written before the parent is asked to re-measure.
	 */
	@Override
    public void setImageBody(byte[] bytes, int width, int height, String mark){
		
		if(mark.equalsIgnoreCase("icon")){
			if(bytes == null || bytes.length <= 0 ){
				this.isErrorIcon = true;
				this.invalidate();
				return;
			}
			
			this.isErrorIcon = false;
			// The file name uses the same md5 rule as setParent and processNetImage, so that
			// cached lookups find this file later.
			String fn = Utils.md5(FileUtils.removeUrlType(icon_));
			this.icon_ = EventObj.IMG_CACHEDIR + fn;
			
			
			File cacheFile = new File(EventObj.IMG_CACHEDIR);
			if(!cacheFile.exists()){
				if(!cacheFile.mkdirs()) {
					Log.e(tag, "Can not create file, filepath = " + EventObj.IMG_CACHEDIR);
				}
			}
			this.isIconLocal = true;
			
			
			if(cached){
				ImageManager.getInstance().insertDataBase(fn, icon_);
			}
			
			
			File file = new File(icon_);
			try {
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(bytes);
				fos.close();
			} catch (Exception e) {
				Log.e(tag, "setImageBody(): write byte[] to file error, " + e.getMessage());
				return;
			}
			
			
			boolean senot = this.isInList;
			EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
			event.changWidth = true;
			event.changHeight = true;
			this.preferenceChanged(event);
		}else if("rIcon".equalsIgnoreCase(mark)){
			if(bytes == null || bytes.length <= 0 ){
				this.isErrorRIcon = true;
				this.invalidate();
				return;
			}
			this.isErrorRIcon = false;
			String fn = Utils.md5(FileUtils.removeUrlType(rIcon_));
			this.rIcon_ = EventObj.IMG_CACHEDIR + fn;
			
			
			File cacheFile = new File(EventObj.IMG_CACHEDIR);
			if(!cacheFile.exists()){
				if(!cacheFile.mkdirs()) {
					Log.e(tag, "Can not create file, filepath = " + EventObj.IMG_CACHEDIR);
				}
			}
			
			
			if(cached){
				ImageManager.getInstance().insertDataBase(fn, rIcon_);
			}
			
			
			File file = new File(rIcon_);
			try {
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(bytes);
				fos.close();
			} catch (Exception e) {
				Log.e(tag, "setImageBody(): write byte[] to file error, " + e.getMessage());
				return;
			}
			
			this.isrIconLocal = true;
			
			boolean senot = this.isInList;
			EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
			event.changWidth = true;
			event.changHeight = true;
			this.preferenceChanged(event);
		}
	}	
	
	/**
	 * Releases the four checkbox images and then sets them to null, together with the rectangles
	 * and fonts, before the base class cleans up; clearStatus checks for null because of this.
	 */
	@Override
	public void dispose() {
		if(this.disSelectedImage_ != null){
			disSelectedImage_.dispose();
		}
		
		if(this.disUnSelectedImage_ != null){
			disUnSelectedImage_.dispose();
		}
		
		if(this.selectedImage_ != null){
			selectedImage_.dispose();
		}
		
		if(this.unSelectedImage_ != null){
			unSelectedImage_.dispose();
		}
		
		disUnSelectedImage_ = null;
		disSelectedImage_ = null;
		selectedImage_ = null;
		unSelectedImage_ = null;
		this.rCaptionRc_ = null;
		this.sndCaptionRc_ = null;
		this.captionRc_ = null;
		this.riconRc_ = null;
		this.iconRc_ = null;
		this.rCaptionFont_ = null;
		this.sndCaptionFont_ = null;
		this.captionFont_ = null;
		this.riconSize_ = null;
		this.iconSize_ = null;
		super.dispose();
	}

	/**
	 * Empty overload; the overload that takes a skin does the actual loading.
	 */
	public void loadSkinStyle() {
	}
	
}
