/*
 * Implements a toggle switch from a markup element. The constructor sets a default size, reads
 * skin defaults and then the element's attributes. paint draws a rounded track and a round knob,
 * sliding the knob between two end rects by one step per paint and calling invalidate until it
 * arrives. Pen down and up put this view in the event's click slots, and onClick flips isOn_ and
 * then runs execAction, which turns the onclick attribute into a link for the page. The on state
 * also decides what is posted with the form and what the cached value string is.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Color;

import com.welmerex.gaea.client.R;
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
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

public class SwitchView extends View {
	
	public int borderColor_;
	public int borderRadius_;	
	
	public int btnBackGroundColor_;
	public int offBtnBackGroundColor_;
	public int onBtnBackGroundColor_;

	public int defaultBackGroundColor_;
	public int defaultBorderColor_;
	public int defaultBorderRadius_;
	public int defaultFontCol_;	
		
	public int defOffBtnBackGroundColor_;
	public int defOnBtnBackGroundColor_;
	public int defaultbtnBackGroundColor_;
	
	
	public int backgroundColor_; /* color of background */
	
	public int fontCol_;
	public Font font_;
	public boolean isOn_;
	private boolean defaultIsOn_;
	public String ontext_;
	public String offtext_;

//	 For image overlay
	public ImageManager.ImageInfo overLayImage_;

	public Size totalSize_;
	
	/**
	 * All three rects are relative to the view's own origin, and paint adds the drawing rect's x
	 * and y just before it draws the knob.
	 */
	Rect_ currentBtnRect_; //The current button rect
	Rect_ leftBtnRect_;    //The button rect when off
	Rect_ rightBtnRect_;   //The button rect when on
	
	public SwitchView (Element elem) {
		super(elem);
		style_ |= 1;		
		totalSize_ = new Size();
		currentBtnRect_=new Rect_();
		leftBtnRect_=new Rect_();
		rightBtnRect_=new Rect_();
		// The 52 by 32 dp default is turned into pixels here, and getPreferredSpan reports these
		// values.
		totalSize_.width_ = Utils.changeDipToPx(52);
		totalSize_.height_ = Utils.changeDipToPx(32);
		isOn_ = false;
		
		// Skin defaults are read before the attributes, but the default colours stored here only
		// become the live colours on the first paint.
		loadSkinStyle();
		setPropertiesFromAttributes();
        
	}
	
    /**
     * Axis 0 gives the width and axis 1 the height, and each is also cached in viewWidth_ or
     * viewHeight_; any other axis value is returned unchanged.
     */
    public int getPreferredSpan(int axis, Context context) {
        switch (axis) {
        case 0:
        	viewWidth_ = totalSize_.width_;
            return viewWidth_;

        case 1:
        	viewHeight_ = totalSize_.height_;
            return viewHeight_;

        }
        
        return axis;
    }
    
	public void paint( Graphic g, Rect_ rect, Context context,EventObj.DrawViewEvent data) {
		viewRc.copy(rect);
		// This local shadows the viewRc field for the rest of the method, so all geometry below
		// works on a copy of the rect passed in.
		Rect_ viewRc = new Rect_(rect);
		// Runs on the first paint only: the knob is a square as tall as the view, with zoom(-1)
		// applied, and the right rect mirrors the left inset; for example, a left x of 1 and a
		// knob width of 30 in a view 100 wide give a right x of 69.
		if(!isInitial_){
			leftBtnRect_.width_ = viewRc.height_;
			leftBtnRect_.height_ = leftBtnRect_.width_;
			leftBtnRect_.zoom(-1);
			
			rightBtnRect_=new Rect_(leftBtnRect_);
			rightBtnRect_.x_ = viewRc.width_ - leftBtnRect_.x_-rightBtnRect_.width_;
			// The knob starts at the rest position of the current state, so the first paint does
			// not animate.
			if (this.isOn_) {
				currentBtnRect_=new Rect_(rightBtnRect_);
			}
			else{
				currentBtnRect_=new Rect_(leftBtnRect_);
			}
			isInitial_=true;
			// These colours come from the view's own CSS with the skin values as fallbacks, and
			// they are read only on this first pass.
			offBtnBackGroundColor_=cssTable_.getOffBackGroundColor(defOffBtnBackGroundColor_, false);
			onBtnBackGroundColor_=cssTable_.getOnBackGroundColor(defOnBtnBackGroundColor_, false);
			btnBackGroundColor_ = cssTable_.getButtonBackgroundColor(defaultbtnBackGroundColor_, true);	
		}
						
		int onBtnBackGroundColor=onBtnBackGroundColor_;
		int offBtnBackGroundColor=offBtnBackGroundColor_;
		int btnBackGroundColor=btnBackGroundColor_;
		// Read-only or disabled views draw a grey track and a white knob, using locals so the
		// stored colours are kept.
		if (isReadOnly_||isDisabled_) {
			onBtnBackGroundColor=Color.rgb(0xDD, 0xDD, 0xDD);
			offBtnBackGroundColor = Color.rgb(0xDD, 0xDD, 0xDD);
			btnBackGroundColor=UIbase.COLOR_White;
		}

		//the toggle switch is on: animate the button towards the right
		if (this.isOn_) {			
			// Each step is ceil(distance / 5) with a floor of 2: a distance of 40 moves 8, then 32
			// moves 7, and a distance of 3 still moves 2, with any overshoot clamped below.
			if (currentBtnRect_.x_<rightBtnRect_.x_) {
				//move button
				int delta = (int)Math.ceil(((double)(rightBtnRect_.x_-currentBtnRect_.x_))/5);
				if(delta<=2){
					delta=2;
				}
				currentBtnRect_.x_+=delta;
				
				// The track turns to the on colour only when the knob lands; while the knob is
				// moving it keeps the colour of the state it left.
				if (currentBtnRect_.x_>=rightBtnRect_.x_) {
					currentBtnRect_.x_=rightBtnRect_.x_;
					g.drawFillRoundRect(viewRc, onBtnBackGroundColor,onBtnBackGroundColor, Utils.changeDipToPx(16), 0, true, 1F);	
				}
				else {
					//draw background
					g.drawFillRoundRect(viewRc, offBtnBackGroundColor,offBtnBackGroundColor, Utils.changeDipToPx(16), 0, true, 1F);
				}
				
				// Asks for another paint so the next step runs; once the knob sits at its end, the
				// else branch draws without invalidating.
				invalidate();
				
				
			}
			else {	
				g.drawFillRoundRect(viewRc, onBtnBackGroundColor,onBtnBackGroundColor, Utils.changeDipToPx(16), 0, true, 1F);			
			}	
			//the toggle switch coordinate
			Rect_ rectOverLay=new Rect_(currentBtnRect_);
			rectOverLay.x_=rectOverLay.x_+viewRc.x_;
			rectOverLay.y_=rectOverLay.y_+viewRc.y_;
			//draw the toggle switch
				g.drawRoundFillCircle(rectOverLay, btnBackGroundColor, 0, btnBackGroundColor);
		}
		else{
			// Mirrors the on branch, moving the knob left toward leftBtnRect_.
			if (currentBtnRect_.x_>leftBtnRect_.x_) {
				//move button
				int delta = (int)Math.ceil(((double)(currentBtnRect_.x_-leftBtnRect_.x_))/5);
				if(delta<=2){  
					delta=2;
				}
				currentBtnRect_.x_-=delta;
				
				if (currentBtnRect_.x_<=leftBtnRect_.x_) {
					currentBtnRect_.x_=leftBtnRect_.x_;
					//draw background
					g.drawFillRoundRect(viewRc, offBtnBackGroundColor,offBtnBackGroundColor, Utils.changeDipToPx(16), 0, true, 1F);
				}
				else {
					//draw background
					g.drawFillRoundRect(viewRc, onBtnBackGroundColor,onBtnBackGroundColor, Utils.changeDipToPx(16), 0, true, 1F);				
				}											
				
				invalidate();					
				
			}
			else {						
				g.drawFillRoundRect(viewRc, offBtnBackGroundColor,offBtnBackGroundColor, Utils.changeDipToPx(16), 0, true, 1F);			
			}
			//draw the toggle switch					
			Rect_ rectOverLay=new Rect_(currentBtnRect_);
			rectOverLay.x_=rectOverLay.x_+viewRc.x_;
			rectOverLay.y_=rectOverLay.y_+viewRc.y_;
				g.drawRoundFillCircle(rectOverLay, btnBackGroundColor, 0, btnBackGroundColor);
		}	
	}
	
	/**
	 * Returns false whatever onClick did.
	 */
	public boolean performViewClick(){
		onClick();
		
		return false;
	}
	
	/**
	 * When disabled or read-only the press is consumed but this view is not recorded as the down
	 * view, and no sound is played.
	 */
	public boolean handlePenDownEvent(PenDownEvent event) {
		if((isDisabled_ || isReadOnly_)){
			return true;
		}
		event.viewClick.downClickView=this;
		playSoundEffect();
		return true;
	}
	
	/**
	 * When isOutOfControl is true for the release point, the event is still consumed but
	 * upClickView is left unset.
	 */
	public boolean handlePenUpEvent(PenUpEvent event) {
		
		if (isOutOfControl(event.x_, event.y_)) {
			return true;
		}
		event.viewClick.upClickView=this;
		return true;
	}
	
	/**
	 * The skin is looked up by tag id, page app id and the class name in attribute 203; with no
	 * skin the default fields keep Java's 0 and overLayImage_ stays null.
	 */
	void loadSkinStyle() {		
		HtmlPage page = getPage();
		
		int tagId = SkinManager.getInstance().getTagid(this);
		String class_name = getAttributes().getAttribute_Str(203, "");
		SkinManager.SkinInfo skinInfo = SkinManager.getInstance().getControlSkinInfo(tagId, page.appid_, class_name);
		
		if(skinInfo != null){
			borderSize = skinInfo.cssTable.getBorderSize(borderSize);
			defaultBorderColor_ = skinInfo.cssTable.getBorderColor(ResMng.DEFAULT_BORDER_COLOR, false);
			defaultBorderRadius_ = skinInfo.cssTable.getBorderRadius(4);
			
			defaultBackGroundColor_ = skinInfo.cssTable.getBackgroundColor(ResMng.VIEW_BUTTON_BGCOLOR, true);
			
			defaultFontCol_ = skinInfo.cssTable.getColor(ResMng.FONT_DISABLED_COLOR, false);
			defOffBtnBackGroundColor_ = skinInfo.cssTable.getOffBackGroundColor(ResMng.DEFAULT_BORDER_COLOR, false);
			defOnBtnBackGroundColor_ = skinInfo.cssTable.getOnBackGroundColor(Color.rgb(255, 136, 0), false);
			defaultFontCol_ = skinInfo.cssTable.getColor(ResMng.FONT_DISABLED_COLOR, false);
			defaultbtnBackGroundColor_ = skinInfo.cssTable.getButtonBackgroundColor(ResMng.VIEW_BUTTON_BGCOLOR, true);			
			
			String str = skinInfo.cssTable.getOverlayImage();
			overLayImage_ = new ImageManager.ImageInfo();
			Utils.checkImage(str, overLayImage_, this, ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY);
		}
	}
	
	/**
	 * Any bound key runs the action directly without flipping isOn_.
	 */
	public boolean handleBindKeyEvent(int keyCode,Context context) {
		execAction();
        return true;
    }
	public void setParent(View p, Context context) {
		super.setParent(p, context);
	}
	private void setPropertiesFromAttributes() {
		parseBaseAttribute();
		// value_ is captured after parseBaseAttribute fills it, so setDefaultValue can restore it
		// later.
		this.defaultvalue_ = this.value_;
		ontext_ =  set.getAttribute_Str(659, Utils.getString(R.string.exmobi_switchview_open));
		offtext_ =  set.getAttribute_Str(658, Utils.getString(R.string.exmobi_switchview_close));
		// Attribute 221 gives the initial state, and defaultIsOn_ keeps it for setDefaultValue.
		isOn_ = transforBool(set, 221, false,false);
		defaultIsOn_ = isOn_;
		isDisabled_ = set.getAttribute_Bool(222, false); 
		isReadOnly_ = set.getAttribute_Bool(215, false);
		ispersistnormal = set.getAttribute_Bool(767, false);
			// Passes the target attribute through setTarget so it is stored in its normalised
			// form.
			setTarget(getTarget());
		checkBindKey(); 		//引擎快捷键
	}	
	
	public void onClick() {
		if(isDisabled_ || isReadOnly_)
			return;
		// The flip starts the knob animation through invalidate, and the action runs at once
		// rather than after the knob arrives.
		isOn_ = !isOn_;
		invalidate();
		execAction();
	}		

	/**
	 * The argument is ignored, so id_ cannot be changed through this method.
	 */
	public void setID(String id){
		return;
	}
	
	public String getID(){
		return id_;
	}
	
	public String getOnClick() {
		return getAttributes().getAttribute_Str(219, "");
	}
	
	public void setOnClick(String onClick) {
		getAttributes().setAttribute(219, onClick);
	}	
	public String getTarget() {
		return getAttributes().getAttribute_Str(234, "");
	}
	public void setTarget(String target_) {
		// The string is turned into a target type and back again, so the stored attribute is the
		// canonical name for that type.
		target_ = Utils.getTargetType(Utils.getTargetTypebyString(target_));
		getAttributes().setAttribute(234, target_);
	}
	/**
	 * An empty value is reported as "on".
	 */
	public String getValue() {
		if(this.value_.length()<=0)
			return "on";
		return this.value_;
	}
	
	public void setValue(String strValue) {
		this.value_ = strValue;
		getAttributes().setAttribute(201, value_);
	}
	
	/**
	 * Restores the value and state and syncs attribute 221, but does not invalidate.
	 */
	public void setDefaultValue() {
		this.value_ = this.defaultvalue_;
		getAttributes().setAttribute(201, value_);
		this.isOn_ = this.defaultIsOn_;
		setCheckedAttr();	
	}	
	
	/**
	 * When off, attribute 221 is removed, whereas setOn writes "false".
	 */
	public void setCheckedAttr(){
		if(isOn_)
			getAttributes().setAttribute(221, "true");
		else
			getAttributes().removeAttribute(221);
	}
	
	public void setDisabled(boolean disabled) {
		this.isDisabled_ = disabled;
		invalidate();
        
    }
	
	public void execAction(){
		if(isDisabled_ || isReadOnly_)
			return;
		HtmlPage page = getPage();
		AttributeSet attr = getAttributes();
		String jumpstr = getOnClick();
		if(jumpstr != null && jumpstr.length() > 0){				
			String url = getUrlPath(jumpstr);	
			if(popContextmenu(url))
				return;
			String strtarget_ = attr.getAttribute_Str(234, "");
			short targetType = Utils.getTargetTypebyString(strtarget_);
			AttributeLink link = getOnClickLink(url,"", "", targetType);
			if(link != null) {
				link.directcharset_ = charset_;
				page.handleLinkOpen(link, this, false, GaeaMain.getContext());
			}
		}		
	}
	
	
	/**
	 * @return the checked
	 */
	public boolean isOn() {
		return isOn_;
	}

	/**
	 * @param checked the checked to set
	 */
	public void setOn(boolean checked) {
		// Does nothing when disabled or read-only; setCacheValue has no such check.
		if(isDisabled_ || isReadOnly_)
			return;
		this.isOn_ = checked;
		AttributeSet attr = getAttributes();
		if(isOn_)
			attr.setAttribute(221, new String("true"));
		else
			attr.setAttribute(221, new String("false"));	
		invalidate();
	}

	/**
	 * Returns true in every case; it adds name=value from attributes 200 and 201 only when
	 * attribute 222 is false, the switch is on and the name is not empty.
	 */
	public boolean getParagraphPostParams(LinkeHashMap postdata) { 
		AttributeSet attr = getAttributes();
		boolean isdis = attr.getAttribute_Bool(222, false);
		if(isdis) {
			return true;
        }
		
		if(!isOn_) {
			return true;
		}
		String name= attr.getAttribute_Str(200, "");
		String value = attr.getAttribute_Str(201, "");
		if(name.length()>0)
			postdata.put(name, value);
		return true;
	}

	public void setCacheValue(String cachedValue) {
		// Any value other than "true", in any case, means off; a null value throws. No repaint is
		// requested.
		if (cachedValue.equalsIgnoreCase("true")) {
			this.isOn_ = true;
		}else
			this.isOn_ = false;
	}
	
	public String getCacheValue() {
		if(this.isOn_)
			return "true";
		else
			return "false";
	}

	public void clearStatus() {
		super.clearStatus();
		
	}
	

	/**
	 * overLayImage_ is disposed only when a skin created it, and the parent is disposed last.
	 */
	public void dispose() {
		totalSize_=null;

		if (overLayImage_ != null) {
			overLayImage_.dispose();
			overLayImage_ = null;
		}
		font_ = null;
		super.dispose();
	}		
}
