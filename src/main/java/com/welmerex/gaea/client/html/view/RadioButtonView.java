/*
 * Renders and drives a radio control inside an HTML page: a filled circle with a state image on
 * top, followed by an optional wrapped caption. The constructor reads value, group name, checked,
 * disabled and read-only state and script handlers from the element's attributes, after skin
 * defaults are loaded; the first paint then applies the element's own CSS and loads the four state
 * images. setSize measures the icon and caption, setRc places them, and paint draws them. A pen
 * down followed by a pen up inside the control marks a click, which performViewClick turns into
 * checking this radio, unchecking same-named radios on the page, and running the onclick then
 * onchange scripts. Checked state is mirrored into attribute 221, which form posting reads back.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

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
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.ArrayList;

public class RadioButtonView extends View{
    private int disBgColor;
    private int defaultDisBorderColor;
	private int backgroundColor;
	private int defaultBorderColor;
	private int captionColor;
	/**
	 * Size of the round icon in dip, converted to pixels in setSize; both width and height of
	 * iconRc_ come from it.
	 */
	private int radioRadius;
	/**
	 * Horizontal gap in pixels between the icon and the caption, used by both setSize and setRc.
	 */
	private int captionDis;
	
	private int defaultFontSize;
	private Font captionFont_;
    
    /**
     * Image slots for the four states; loadSkinStyle fills their sources, and initialViewCSS
     * resolves the drawables paint uses.
     */
    private ImageManager.ImageInfo normalImage ;
    private ImageManager.ImageInfo normalDisImage ;
    private ImageManager.ImageInfo selectedImage ;
    private ImageManager.ImageInfo selectedDisImage ;
    
    /**
     * Overlay sources for each state, set by processOverLayImage; slots not named by a later
     * overlay keep their earlier value.
     */
    private String normalOverlay;
    private String selectOverlay ;
    private String disNormalOverlay ;
    private String disSelectOverlay ;
    
    private EventObj.TextInfo textInfo ;
    /**
     * Sizes are set in setSize and positions in setRc, so setSize must run before paint places
     * them.
     */
    private Rect_ captionRc_;
    private Rect_ iconRc_;
         //单选框图标
    public enum ClickRec{PENMOVE,ONCLICK,NOCLICK};
    /**
     * Result of the last pen up, written by handlePenUpEvent and read by performViewClick; only
     * ONCLICK triggers the check.
     */
    ClickRec clickRec=ClickRec.NOCLICK;
    //*********************属性*****************************
    //当前的类型 Checkbox or Radio
    //value仅在Type = Radio时有用，作为其中一种选择用
    public String type_;
    //是否是选中状态
    private boolean isChecked_=false;
    /**
     * State before the last change; execOnChange runs the script only when this differs from
     * isChecked_.
     */
    private boolean lastChecked_ = false;
    /**
     * Initial checked state, restored by setDefaultValue on form reset.
     */
    private boolean defaultIsChecked_;
    
    //点击事件
    public String onchange_ ="";
    public String onclick_="";
    private String caption_ = "";
    
    //链接打开的页面显示类型
    public String target_="_blank";
    
    //**************************************************************
    
    public RadioButtonView (Element tagElement_){
       
        super (tagElement_);
        style_ |= 1;
        textInfo = new EventObj.TextInfo();
        viewRc = new Rect_();
        captionRc_ = new Rect_();
        iconRc_ = new Rect_();
        // Skin defaults load before attributes are read, so attribute values take effect over skin
        // values.
        captionDis = Utils.changeDipToPx(8);
        
        loadSkinStyle();
        
        setPropertiesFromAttributes();
    }
    
  //设置类变量为属性的值
    private void setPropertiesFromAttributes() {

        AttributeSet attributes = this.getAttributes ();
        
        // Default value "on" and default name "radio" mean radios without a name attribute share
        // one group.
        value_ = attributes.getAttribute_Str(201, "on");
        defaultvalue_ = value_;
        name_ = attributes.getAttribute_Str(200, "radio");
        
        radioRadius = attributes.getAttribute_Int(685, 32);
        
        type_=attributes.getAttribute_Str(204, "radio");
        
        
        
        caption_ = attributes.getAttribute_Str(233,"");
    
        id_ =attributes.getAttribute_Str( 228, "");
        
        isChecked_ = transforBool(attributes, 221, false, false);
        // Starting with lastChecked_ equal to isChecked_ keeps the initial state from counting as
        // a change for onchange.
        lastChecked_ = isChecked_;
        isDisabled_ = attributes.getAttribute_Bool(222, false) ;
        isReadOnly_ = attributes.getAttribute_Bool(215, false) ;
        
        defaultIsChecked_ = isChecked_;
        ispersistnormal = attributes.getAttribute_Bool(767, false);
        
        onchange_ =  attributes.getAttribute_Str(220, "");
        onclick_ = attributes.getAttribute_Str(219, "");
        // A radio that starts checked unchecks every other same-named radio; their onchange only
        // fires where one was checked before and is enabled.
        if(isChecked_){
        	setOtherRadio();
        }
    }
    
    
    
    
    @Override
    public void setParent(View vParent, Context context) {
    	super.setParent(vParent, context);
    	
    	checkBindKey();
    	
    }
    
    private void loadSkinStyle(){
		// Library colours are the fallbacks; skin entries found by tag id, page app id and class
		// attribute 203 replace them.
		backgroundColor = ResMng.SELECT_COLOR;
		defaultBorderColor = ResMng.DEFAULT_BORDER_COLOR;
		captionColor = ResMng.DEFAULT_FONT_COLOR;
		disBgColor = ResMng.VIEW_DISAGLED_BGCOLOR;
		defaultDisBorderColor = ResMng.FONT_DISABLED_COLOR;
		
		HtmlPage page = this.getPage();
		int controlCode = SkinManager.getInstance().getTagid(this);
		AttributeSet attributes = this.getAttributes ();
		String clss = attributes.getAttribute_Str(203, "");
		 SkinManager.SkinInfo info = SkinManager.getInstance().getControlSkinInfo(controlCode, page.appid_, clss);
		 // When no skin entry exists the image slots stay null here; initialViewCSS creates them
		 // on first paint.
		 if(info != null){
			borderRadius = info.cssTable.getBorderRadius(Utils.changeDipToPx(4));
		    backgroundColor = info.cssTable.getBackgroundColor(backgroundColor, true);
		     defaultBorderColor = info.cssTable.getBorderColor(defaultBorderColor,false);
		     defaultFontSize = info.cssTable.getFontSize(Utils.getFontSizeByEm(1.0 ,isNewApp()), isNewApp());
		     
		     captionColor = info.cssTable.getColor(captionColor, false);
		    
		    borderSize = info.cssTable.getBorderSize(borderSize);
		    
		    processOverLayImage(info.cssTable.getOverlayImage());
		    normalImage = new ImageManager.ImageInfo();
		    Utils.checkImage(normalOverlay, normalImage, this, ImageManager.ImageMan.SYSTEM_IMAGE_RADIO_NORMAL);
		    
		    normalDisImage = new ImageManager.ImageInfo();
		    Utils.checkImage(disNormalOverlay, normalDisImage, this, ImageManager.ImageMan.SYSTEM_IMAGE_RADIO_NORMAL_DIS);
		    
		    selectedImage = new ImageManager.ImageInfo();
		    Utils.checkImage(selectOverlay, selectedImage, this, ImageManager.ImageMan.SYSTEM_IMAGE_RADIO_SELECTED);
		    
		    selectedDisImage = new ImageManager.ImageInfo();
		    Utils.checkImage(disSelectOverlay, selectedDisImage, this, ImageManager.ImageMan.SYSTEM_IMAGE_RADIO_SELECTED_DIS);
		 }
    }
    
    /**
     * Runs once from the first paint, applying the element's CSS over the skin values and loading
     * a drawable for each state image.
     */
    private void initialViewCSS() {
        
        borderRadius = cssTable_.getBorderRadius(Utils.changeDipToPx(4));
        backgroundColor = cssTable_.getBackgroundColor(backgroundColor,true);
        
        borderSize = cssTable_.getBorderSize(borderSize);
        // The CSS border colour is taken only when the border size is above zero; otherwise the
        // default colour stays.
        if(borderSize > 0)
               defaultBorderColor = cssTable_.getBorderColor(defaultBorderColor,false);
        
        captionColor = cssTable_.getColor(captionColor, false);
        
        defaultFontSize = cssTable_.getFontSize(defaultFontSize,isNewApp());
        
        ImageManager mag = GaeaMain.imagemanager_;
        
        // The CSS overlay may replace only some overlay slots; checkImage then decides for each
        // slot whether it is a system image, a custom URL or none.
        processOverLayImage(cssTable_.getOverlayImage());
        
        //normal
        if(null == normalImage) normalImage = new ImageManager.ImageInfo();
        Utils.checkImage(normalOverlay, normalImage, this, ImageManager.ImageMan.SYSTEM_IMAGE_RADIO_NORMAL);
        // System images load by id and custom images by URL; a slot marked none keeps no drawable
        // and paint skips it.
        if(normalImage.isSystem){
        	normalImage.imageDrawable = mag.getSystemImage(normalImage.systemID, HtmlPage.getHtmlPageUID());
        }else if(!normalImage.isNone){
        	normalImage.imageDrawable = mag.getCustomImage(normalImage.imageURL,HtmlPage.getHtmlPageUID());
        } 
        
        if(null == normalDisImage) normalDisImage = new ImageManager.ImageInfo();
        Utils.checkImage(disNormalOverlay, normalDisImage, this, ImageManager.ImageMan.SYSTEM_IMAGE_RADIO_NORMAL_DIS);
        if(normalDisImage.isSystem){
        	normalDisImage.imageDrawable = mag.getSystemImage(normalDisImage.systemID, HtmlPage.getHtmlPageUID());
        }else if(!normalDisImage.isNone){
        	normalDisImage.imageDrawable = mag.getCustomImage(normalDisImage.imageURL,HtmlPage.getHtmlPageUID());
        } 
        
        //selected
        if(null == selectedImage) selectedImage = new ImageManager.ImageInfo();
        Utils.checkImage(selectOverlay, selectedImage, this, ImageManager.ImageMan.SYSTEM_IMAGE_RADIO_SELECTED);
        if(selectedImage.isSystem){
        	selectedImage.imageDrawable = mag.getSystemImage(selectedImage.systemID, HtmlPage.getHtmlPageUID());
        }else if(!selectedImage.isNone){
        	selectedImage.imageDrawable = mag.getCustomImage(selectedImage.imageURL,HtmlPage.getHtmlPageUID());
        } 
        
        if(null == selectedDisImage) selectedDisImage = new ImageManager.ImageInfo();
        Utils.checkImage(disSelectOverlay, selectedDisImage, this, ImageManager.ImageMan.SYSTEM_IMAGE_RADIO_SELECTED_DIS);
        if(selectedDisImage.isSystem){
        	selectedDisImage.imageDrawable = mag.getSystemImage(selectedDisImage.systemID, HtmlPage.getHtmlPageUID());
        }else if(!selectedDisImage.isNone){
        	selectedDisImage.imageDrawable = mag.getCustomImage(selectedDisImage.imageURL,HtmlPage.getHtmlPageUID());
        } 
        
    }
    
    /**
     * 处理Overlay属性，以逗号分隔，最多包括四个状态的图片：
     * normal, selected, normal dis, selected dis
     */
    private void processOverLayImage(String overlayImg) {
        // Only a comma after the first character counts as a list, so ",x" falls to the else
        // branch and becomes the normal overlay whole.
        if ((overlayImg != null) && (overlayImg.length() > 0)) {
            if (overlayImg.indexOf(",") > 0) {
                // split drops trailing empty parts, so "a," gives one part and "a,b,," gives two;
                // more than four parts leave every slot unchanged.
                String overlayImgs[] = overlayImg.split(",");
                switch (overlayImgs.length) {
                    case 4:
                        this.normalOverlay = overlayImgs[0];
                        this.selectOverlay = overlayImgs[1];
                        this.disNormalOverlay = overlayImgs[2];
                        this.disSelectOverlay = overlayImgs[3];
                        break;

                    case 3:
                        this.normalOverlay = overlayImgs[0];
                        this.selectOverlay = overlayImgs[1];
                        this.disNormalOverlay = overlayImgs[2];
                        break;

                    case 2:
                        this.normalOverlay = overlayImgs[0];
                        this.selectOverlay = overlayImgs[1];
                        break;

                    case 1:
                        this.normalOverlay = overlayImgs[0];
                        break;
                    default:
                        break;
                }

            } else {
                this.normalOverlay = overlayImg;
            }
        }
    }
    
    
    @Override
    public int getPreferredSpan(int axis,Context context) {
        
        switch (axis) {
            // Axis 0 is width and axis 1 is height, both computed in setSize.
            case 0: return viewWidth_;
            case 1: return viewHeight_;
            default:break;
        }
        return 0;
    }
    
    @Override
    public void paint(Graphic g,Rect_ rc,Context context, EventObj.DrawViewEvent drawViewEvent) {
    
       // CSS and images are resolved on first paint rather than in the constructor.
       if (!isInitial_) {//css有关的其他转换
            this.initialViewCSS();
            isInitial_ = true;
       }
       
       this.viewRc.copy(rc);

       setRc(rc,g);
       // The copy is taken after setRc has placed the icon, so every state image is drawn inside
       // the circle's box.
       Rect_ tmpRc = new Rect_(iconRc_);
       
           int bg = backgroundColor;
           int border = defaultBorderColor;
           // The disabled look applies when the control is disabled or read-only, unless the
           // persist-normal flag asks for the normal look.
           if(ispersistnormal == false && (isDisabled_ ==true || isReadOnly_ == true)){
        	   bg = disBgColor;
        	   border = defaultDisBorderColor;
           }
       
       // The circle is drawn first with a border two pixels wider than the CSS border, and the
       // state image is drawn over it.
       g.drawRoundFillCircle(iconRc_, bg, borderSize + 2, border);
       
       if(ispersistnormal == false && (isDisabled_ ==true || isReadOnly_ == true)){
    	   if(isChecked_){
    		   if(selectedDisImage.imageDrawable != null){
    			   g.drawImageInfo(selectedDisImage.imageDrawable, g.getCanvas(), tmpRc, this);
    		   }
    	   }else{
    		   if(normalDisImage.imageDrawable != null){
    			   g.drawImageInfo(normalDisImage.imageDrawable, g.getCanvas(), tmpRc, this);
    		   }
    	   }
       }else{
    	   if (isChecked_){
    		   if(selectedImage != null){
    			   g.drawImageInfo(selectedImage.imageDrawable, g.getCanvas(), tmpRc, this);  
    		   }
    		    
    	   }else{
    		   if(normalImage.imageDrawable != null){
    			   g.drawImageInfo(normalImage.imageDrawable, g.getCanvas(), tmpRc, this);
    		   }
    		   
    	   } 
       }
       
        // The caption is drawn only when setSize gave it a width, which needs room left after the
        // icon and gap.
        if(captionRc_.width_ > 0 && caption_!=null&&caption_.length()>0){
        	int fontc = captionColor;
        	if(ispersistnormal == false && (isDisabled_ ==true || isReadOnly_ == true)){
        		fontc = ResMng.FONT_DISABLED_COLOR;
        	}
            g.drawMultiString(caption_,fontc,captionRc_,
            		0,50,captionFont_,-1, textInfo);
        }
       
        
    }

    
    public void execOnChange(){

       // Nothing runs for a disabled or read-only control, or when the checked state has not
       // changed since the last update.
       if(isDisabled_ || isReadOnly_)return;
       if(isChecked_ ==lastChecked_) return;
       AttributeSet  att = getAttributes ();
        // The handler is read fresh from attribute 220 rather than from the onchange_ field, so
        // later attribute changes are honoured.
        String onchange=att.getAttribute_Str(220, "");
        if(onchange!=null&&onchange.length()>0){
            String scriptUrl=getUrlPath(onchange);
           // If popContextmenu handles the script URL, no link is opened.
           if(popContextmenu(scriptUrl))return; 
            // The target attribute 234 is stored into target_ and turned into a target type for
            // the link.
            target_ =att.getAttribute_Str(234,"");
            short targeType = Utils.getTargetTypebyString(target_);
            AttributeLink link =getOnClickLink(scriptUrl, "", "",targeType);
            link.directcharset_ = this.charset_;
            HtmlPage page = getPage();
            page.handleLinkOpen(link, this,false, GaeaMain.getContext());
        }
}
    
    @Override
    public boolean handlePenDownEvent (PenDownEvent penDown) {
    	// A disabled control consumes the event without recording a pen down, so the later pen up
    	// is ignored too.
    	if(isDisabled_) 
        	return true;
    	
        // Registers this view as the down view and sets penDown_, which handlePenUpEvent requires
        // before it accepts a click.
        penDown.viewClick.downClickView=this;
        penDown_=true;
        playSoundEffect();
        setFocus(true);
        return true;
        
    }
    
	@Override
	public boolean performViewClick(){
        penDown_=false;
        // Order matters: the state is updated first so execOnChange sees the new value against
        // lastChecked_; clicking an already checked radio does not run onchange.
        if(clickRec==ClickRec.ONCLICK){   
            isChecked();
            invalidate();
            execOnClick();
            execOnChange();
        }
        
      return false;
        
    }
    @Override
    public boolean handlePenUpEvent(PenUpEvent penUpEvent){
        // A read-only control still takes focus on pen down but never completes a click here.
        if(isDisabled_||isReadOnly_|| penDown_ ==false)
            return true;
        penUpEvent.viewClick.upClickView=this;
        
        //如果条件满足，就把ViewMsg发出去,通知down,up一起处理；也就是判断仅在按钮内部是否产生点击事件
        if(bodyPenMove() || isOutOfControl(penUpEvent.x_, penUpEvent.y_)){
            clickRec=ClickRec.PENMOVE; 
            return false;
        }
        else  clickRec=ClickRec.ONCLICK;
      return true;
    }

	
    /**
     * Unchecks every other view on the page with the same name whose tag type is 51 and whose type
     * attribute is radio, then lets each run its onchange.
     */
    private void setOtherRadio(){
    	HtmlPage page = getPage ();
    	ArrayList<View> list = page.getElementsByName (name_);
    	if (list == null)
    		return;
    	for (int i=0; i < list.size (); i++) {
    		View v = list.get (i);
    		if (v.getTagType () == 51) {
    			String type = (String)v.getAttributes ().getAttribute (204);
    			if ("radio".equalsIgnoreCase (type)) {
	    			if (v != this) {
	    				// The cast relies on such views being RadioButtonView instances.
	    				RadioButtonView rd = (RadioButtonView) v;
	    				rd.setChecked (false);
	    				rd.execOnChange();
	    			}
    			}
    		}
    	}
    }
    
    public void setValue(String v){
        value_=v;
        getAttributes().setAttribute(201, value_);
        if(isVisible_)invalidate();
    }
    
    public String getType(){
        return type_;
    }
    
    public String getValue(){
        return value_;
    }
    
    public boolean getChecked () {
        return isChecked_;
    }

 /**
  * Unchecking is applied even to disabled or read-only controls, while checking is applied only to
  * editable ones; for example setChecked(true) on a disabled radio changes nothing.
  */
 public void setChecked(boolean checked){
     if(!checked){
     	lastChecked_=isChecked_;
     isChecked_=checked;
     setCheckedAttr();
     }

     if(isDisabled_ || isReadOnly_) return;
     if(checked){
     	lastChecked_=isChecked_;
        isChecked_=checked;
        setCheckedAttr();
        // Checking also clears the group, which keeps one checked radio per name.
        setOtherRadio ();
     }
    }
    
    /**
     * Same sequence as a pen click, used when the click is triggered by code.
     */
    public void performClick () {
        if(isDisabled_ || isReadOnly_ ) return;
        	
        isChecked();
        execOnClick();
        execOnChange();
        invalidate ();
    }
    
    @Override
    public void setDisabled (boolean disabled) {
        isDisabled_ = disabled;
        getAttributes ().setAttribute (222, isDisabled_);
        
        if (isVisible_) invalidate ();
    }
 
    public String getCaption () {
        return caption_;
    }
    
    public void setCaption (String caption) {
        caption_ = caption;
        getAttributes ().setAttribute (233, caption_);
        
        if (isVisible_) {
        	EventObj.PreferenceChangedEvent prEvent = new EventObj.PreferenceChangedEvent ();
            prEvent.changWidth = true;
            prEvent.changHeight = true;
	         
	         preferenceChanged (prEvent);
        }
    }
    
    @Override
    public String getID(){
    	return id_;
    }
    
    /**
     * Checks this radio rather than only reporting; when already checked it sets lastChecked_ to
     * true so execOnChange sees no change.
     */
    public void isChecked(){
        if(!isChecked_){
        	 lastChecked_=isChecked_;
            isChecked_=true;
            setCheckedAttr();
            setOtherRadio();
        }else{
        	lastChecked_ = isChecked_;
        }
    }
    @Override
    public void setDefaultValue() {
        lastChecked_ = isChecked_;
        isChecked_ =  defaultIsChecked_;
        setCheckedAttr();
        if(isChecked_){
            setOtherRadioByReset();
            }
    }
    
    /**
     * Attribute 221 is the stored form of the checked state: present as "true" when checked,
     * removed otherwise.
     */
    public void setCheckedAttr(){
        if(isChecked_) {
            getAttributes().setAttribute (221, "true");
            
        } else {
           
            getAttributes().removeAttribute (221 );
        }

    }
    
    @Override
    public boolean getParagraphPostParams(LinkeHashMap param) {      
       
        AttributeSet  att = getAttributes ();
       // Reads the attributes rather than the fields, so only state stored through setCheckedAttr
       // and setDisabled counts.
       boolean disabled = att.getAttribute_Bool(222, false);
       
       if (disabled)
       return true;//只有checked等于true才postback
        
       boolean isChecked=transforBool(att,221,true,false);
          
       if (!isChecked){
          return true;
      }
      
      // The name attribute 200 is the key and attribute 201 the value; a radio with an empty name
      // adds nothing, and the method returns true in every case.
      String key=att.getAttribute_Str(200, "");
      String value=att.getAttribute_Str(201, "");

      if(key.length()>0)
        param.put(key, value);
      return true;
      
    }
    
    public void execOnClick(){

        if(isDisabled_||isReadOnly_)return;
        AttributeSet  att = getAttributes ();
        String onclick=att.getAttribute_Str(219, "");
        if(onclick!=null&&onclick.length()>0){
            String scriptUrl=getUrlPath(onclick);
           if(popContextmenu(scriptUrl))return; 
            String ontarget =att.getAttribute_Str(234,"");
            short targeType = Utils.getTargetTypebyString(ontarget);
            AttributeLink link =getOnClickLink(scriptUrl, "", "",targeType);
            link.directcharset_ = this.charset_;
            HtmlPage page = getPage();
            page.handleLinkOpen(link, this,false, GaeaMain.getContext());
        }
}
    @Override
    public boolean handleBindKeyEvent(int key,Context context) {
        execOnClick ();
        
        return true;
    }
    @Override
    public void setSize (int width,int top,int left,int height,Context context){
        Graphic g = GaeaMain.getGraphic();
        // Font size and caption font are recomputed on each layout, so CSS changes take effect
        // here.
        defaultFontSize = cssTable_.getFontSize(defaultFontSize,isNewApp());
        captionFont_= ResMng.gInstance_.getFont(cssTable_.getFontStyle()|cssTable_.getFontWeight(-1), defaultFontSize);
        
        //圆点的大小
        iconRc_.width_ = Utils.changeDipToPx(radioRadius );
        iconRc_.height_ = iconRc_.width_;
        
        // Space left for the caption after the icon and gap. Example with density 1: width 300,
        // icon 32, gap 8 gives 260, and a caption measured at 400 is clipped to 260, making
        // viewWidth_ 32 + 8 + 260 = 300.
        int widthZoom = width - captionDis - iconRc_.width_;
        // With no room or no caption the caption box is zero, and paint then skips the text.
        if(widthZoom > 0 && caption_!=null&&caption_.length()>0){
           
            captionRc_.height_ = g.measureTextHeight(captionFont_,caption_, widthZoom,-1, textInfo);
            captionRc_.width_ = g.measureTextWidth(captionFont_, caption_);
        }else{
            captionRc_.width_ = 0;
            captionRc_.height_ = 0;
        }
        viewWidth_ = iconRc_.width_ ;
        if(captionRc_.width_ > widthZoom ){
        	 captionRc_.width_ = widthZoom;
        }
       
        if(caption_!= null && caption_.length() > 0)
        viewWidth_ += captionDis + captionRc_.width_ ;
        
        if(viewWidth_> width)
        	viewWidth_ = width;
        // When the icon is at least one text line tall, the caption height gains the centring
        // offset; icon 32 and font 20 add 6, so viewHeight_ is the larger of 32 and the text
        // height plus 6.
        if(iconRc_.height_ >= Utils.getFontHeight(captionFont_) ){
        	 captionRc_.height_ += Math.max( (iconRc_.height_ - Utils.getFontHeight(captionFont_) )/2,0);
        }
        
        viewHeight_ = Math.max(iconRc_.width_, captionRc_.height_);
        
          
        
    }
    private void setRc (Rect_ rc,Graphic g) {
        // The icon sits at the top left of the given rect, and the caption starts after the icon
        // and gap.
        iconRc_.x_ = rc.x_;
        iconRc_.y_ = rc.y_;
        
        captionRc_.x_ = iconRc_.x_ + iconRc_.width_ + captionDis;
        
        int h = Utils.getFontHeight(captionFont_);
        // The shorter item is centred against the taller one: icon 32 and font 20 move the caption
        // down 6, while font 40 moves the icon down 4.
        if(iconRc_.height_ >= h ){
        	 captionRc_.y_ = iconRc_.y_ + Math.max( (iconRc_.height_ - h )/2,0);
        }else{
        	captionRc_.y_ = rc.y_ ;
        	iconRc_.y_ += (h - iconRc_.height_) / 2;
        }
    }
    
    
    /**
     * Used on form reset: clears the other same-named radios directly, without setChecked and
     * without running their onchange scripts.
     */
    public void setOtherRadioByReset(){
    	HtmlPage page = getPage ();
    	// Unlike setOtherRadio, a missing page is checked here and ends the call.
    	if (page == null) return;
    	
    	ArrayList<View> list = page.getElementsByName (name_);
    	if (list == null)
    		return;
    	for (int i=0; i < list.size (); i++) {
    		View v = list.get (i);
    		if (v.getTagType () == 51) {
    			String type = (String)v.getAttributes ().getAttribute (204);
    			if (type != null && type.equalsIgnoreCase("radio")) {
	    			if (v != this) {
	    				RadioButtonView rd = (RadioButtonView) v;
	    				rd.lastChecked_ = false;
	    				rd.isChecked_ = false;
	    				rd.setCheckedAttr();
	    			}
    			}
    		}
    	}
    }

    @Override
    public void clearStatus(){
        
        super.clearStatus();
        
    }
    
    @Override
    public void dispose() {
    	// Each state image is released and its slot cleared; the rects are nulled too, so the view
    	// must not be sized or painted after this.
    	if(normalImage != null){
    		normalImage.dispose();
    		normalImage = null;
    	}
    	
    	if(normalDisImage != null){
    		normalDisImage.dispose();
    		normalDisImage = null;
    	}
    	
    	if(selectedImage != null){
    		selectedImage.dispose();
    		selectedImage = null;
    	}
    	
    	if(selectedDisImage != null){
    		selectedDisImage.dispose();
    		selectedDisImage = null;
    	}
    	
    	textInfo = null;
        iconRc_ = null;
        captionRc_ = null;
        viewRc = null;
	}
    
    /*
     * 设置持久化数据
     */
    @Override
    public void setCacheValue(String val) {
		// Only "true", in any letter case, checks the radio, which also unchecks its group; any
		// other value clears the field only.
		if(val.equalsIgnoreCase("true")){
			isChecked();
		}else{
			isChecked_ = false;
		}
	}
    
    @Override
    public String getCacheValue(){
    	// Returns "true" or "false", the form setCacheValue expects back.
    	if(this.isChecked_){
    		return "true";
    	}
    	return "false";
    }
    
    @Override
    public String getCtrlName(){
		return "radio";
	}
}
