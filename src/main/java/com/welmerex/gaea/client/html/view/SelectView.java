/*
 * Implements an HTML select control: it turns the element's child option elements into Option
 * objects, paints a rounded box with a button area and the selected text, and opens a popup page
 * listing the options when tapped. The constructor reads attributes and skin styles, setParent
 * fills optionsList, setSize fixes the height, and the first paint loads the element's own CSS and
 * image drawables. State is shared through optionsList, selectedIndex and attribute 201 of the
 * element's AttributeSet, which every selection change rewrites. A pen down followed by
 * performViewClick calls showMenu, which posts a popup event; handleEvent then applies the
 * PopupFinishEvent index and may run the onChange link.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupFinishEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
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
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.gaea.export.mam.StringUtils;

import java.util.ArrayList;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

/**
 * Keeps one current selection in selectedIndex, with -1 meaning none. The per-option
 * optionSelected flags are a second record that only some methods keep in step with it. Attribute
 * 201 holds the value, either as plain value or as "value.@%#*text", depending on which method
 * wrote it last.
 */
public class SelectView extends View {


    /**
     * Uses ArrayList.indexOf, so the result is -1 when no option in the list matches.
     */
    public int getIndex(Option matchOp) {
        return optionsList.indexOf(matchOp);
    }
    
    /**
     * Copies the plain value of the option at selectedIndex into attribute 201 and appends every
     * option text to strOptions. selectedIndex must be in range, or get throws
     * IndexOutOfBoundsException.
     */
    public void setOption(String sValues) {    	
		AttributeSet attrsSelf = getAttributes();
		Option select = optionsList.get(selectedIndex);
		attrsSelf.setAttribute(201, select.optionValue);
		int len = optionsList.size();
		for(int i=0;i<len;i++){
			strOptions.add(optionsList.get(i).optionText);
		}
    }
    
    /**
     * Runs from the constructor before loadSkinStyle, so a skin found there can still override
     * borderSize and showNumber set here. Returns without changes when the element has no
     * AttributeSet.
     */
    public void setPropertiesFromAttributes(){
    	AttributeSet attrsSelf = getAttributes();
    	if(attrsSelf==null) return;
    	this.value_ = attrsSelf.getAttribute_Str(201, "");
        this.name_ = attrsSelf.getAttribute_Str(200, "select");
        this.id_ = attrsSelf.getAttribute_Str(228, "");
        this.onChange = attrsSelf.getAttribute_Str(220, "");
        this.target = attrsSelf
                .getAttribute_Str(234, "_blank");
        this.isDisabled_ = attrsSelf.getAttribute_Bool(222, false);
        this.isReadOnly_ = attrsSelf.getAttribute_Bool(215, false);
        this.isHideborder = attrsSelf
                .getAttribute_Bool(194, false);
        // A hidden border forces borderSize to 0, but loadSkinStyle reassigns borderSize from the
        // skin when skin info exists.
        if (this.isHideborder) {
            this.borderSize = 0;
        }
        // The constructor's device default is the fallback. On a "pad" device with no attribute
        // 766, showNumber stays 6; a non-numeric value also leaves it at 6.
        this.showNumber = Utils.parseToInt(attrsSelf
                .getAttribute_Str(766, ""), showNumber);
        this.ispersistnormal = attrsSelf.getAttribute_Bool(
                767, false);
        this.isOptionMultiple = attrsSelf.getAttribute_Bool(
                231, false);
        this.title = attrsSelf.getAttribute_Str(382, "");
        // An empty or missing title attribute falls back to the localized "please select" string,
        // so the popup title bar always has text.
        if(title==null || title.length()<=0){
        	title = Utils.getString(R.string.exmobi_pleaseselect);
        }
    }
    
    /**
     * Sets base colors from ResMng, then asks SkinManager for skin info keyed by this view's tag
     * id, the page's appid_ and attribute 203. With no info it returns, keeping those defaults.
     * Otherwise the skin's CSS table supplies padding, colors, a radius defaulting to 10dip, the
     * font size, the icon placement and image names. getPage() must be non-null here, because
     * page.appid_ is read.
     */
    private void loadSkinStyle() {
		borderColor = ResMng.DEFAULT_BORDER_COLOR;
		backgroundColor = ResMng.DEFAULT_INPUT_BGCOLOR;
		buttonBackgroundColor = ResMng.VIEW_BUTTON_BGCOLOR;
		inputtextColor_ = ResMng.DEFAULT_FONT_COLOR;
		disBgColor = ResMng.VIEW_DISAGLED_BGCOLOR;
		disFontColor = ResMng.FONT_DISABLED_COLOR;
		HtmlPage page = getPage();
		int apptype = SkinManager.getInstance().getTagid(this);
		String mmid = getAttributes().getAttribute_Str(203, "");
		SkinManager.SkinInfo info = SkinManager.getInstance().getControlSkinInfo(apptype,page.appid_, mmid);
		if (info == null)
			return;
		viewPadding.topPadding = info.cssTable.getPaddingTop(viewPadding.topPadding);
		viewPadding.rightPadding = info.cssTable.getPaddingRight(viewPadding.rightPadding);
		viewPadding.bottomPadding = info.cssTable.getPaddingBottom(viewPadding.bottomPadding);
		viewPadding.leftPadding = info.cssTable.getPaddingLeft(viewPadding.leftPadding);
		borderColor = info.cssTable.getBorderColor(borderColor, false);
		inputtextColor_ = info.cssTable.getColor(inputtextColor_, false);
		backgroundColor = info.cssTable.getBackgroundColor(backgroundColor, false);
		buttonBackgroundColor = info.cssTable.getButtonBackgroundColor(buttonBackgroundColor, true);
		borderRadius = info.cssTable.getBorderRadius(Utils.changeDipToPx(10));
		defaultFontSize = info.cssTable.getFontSize(Utils.getFontSizeByEm(1.0,isNewApp()),isNewApp());
		iconAlign = info.cssTable.getButtonLocation(iconAlign);
		backgroundImage = info.cssTable.getBackgroundImage("");
		borderSize = info.cssTable.getBorderSize(borderSize);
		// Each ImageInfo is created fresh here and only described by Utils.checkImage; the
		// drawables themselves are loaded later in initialViewCSS.
		defBackgroundImage = new ImageManager.ImageInfo();
		Utils.checkImage(backgroundImage, defBackgroundImage, this, null);
		icon = info.cssTable.getIcon();
		buttonImage = new ImageManager.ImageInfo();
		// The button image passes SYSTEM_SELECT_ICON, where the other three images pass null.
		Utils.checkImage(icon, buttonImage, this, ImageManager.ImageMan.SYSTEM_SELECT_ICON);
		overlay = info.cssTable.getOverlayImage();
		overlayImage = new ImageManager.ImageInfo();
		Utils.checkImage(overlay, overlayImage, this, null);
		overlayClick = info.cssTable.getOverlayClickImage();
		overlayClickImage = new ImageManager.ImageInfo();
		Utils.checkImage(overlayClick, overlayClickImage, this, null); 
		initialshowscroll = info.cssTable.getInitialShowsSroll(false);
		showNumber = info.cssTable.getShowNumber(showNumber);
    }
    
    /**
     * Applies the element's own cssTable_ on top of the skin values, each getter taking the
     * current value as its fallback, then loads drawables through GaeaMain.imagemanager_. paint
     * calls it once, guarded by isInitial_.
     */
    private void initialViewCSS() {
    	winType = cssTable_.getWindowType(winType);
		borderColor = cssTable_.getBorderColor(borderColor, false);
		inputtextColor_ = cssTable_.getColor(inputtextColor_,false);
		backgroundColor = cssTable_.getBackgroundColor(backgroundColor, true);
		buttonBackgroundColor = cssTable_.getButtonBackgroundColor(buttonBackgroundColor,true);
		borderRadius = cssTable_.getBorderRadius(borderRadius);
		borderSize = cssTable_.getBorderSize(borderSize);
		iconAlign = cssTable_.getButtonLocation(iconAlign);
		initialshowscroll = cssTable_.getInitialShowsSroll(initialshowscroll);
		ImageManager ic = GaeaMain.imagemanager_;		
		backgroundImage = cssTable_.getBackgroundImage("");
		// The ImageInfo objects may already exist from loadSkinStyle; they are only created here
		// when that method returned early for lack of skin info.
		if (defBackgroundImage == null) {
			defBackgroundImage = new ImageManager.ImageInfo();
		}
		Utils.checkImage(backgroundImage, defBackgroundImage ,this, null);

		// The background drawable is loaded only when checkImage produced a non-empty URL, so
		// paint skips the background image otherwise.
		if (defBackgroundImage.imageURL != null && defBackgroundImage.imageURL.length() > 0) {
			defBackgroundImage.imageDrawable = ic.getCustomImage(defBackgroundImage.imageURL, HtmlPage.getHtmlPageUID());
		}

		icon = cssTable_.getIcon();
		if (buttonImage == null) {
			buttonImage = new ImageManager.ImageInfo();
		}
		Utils.checkImage(icon,buttonImage, this,ImageManager.ImageMan.SYSTEM_SELECT_ICON);
		// A system button image loads by systemID and a custom one by URL. An isNone image gets no
		// drawable, so paintSelect draws no icon.
		if (buttonImage.isSystem) {
			buttonImage.imageDrawable = ic.getSystemImage(buttonImage.systemID, HtmlPage.getHtmlPageUID());
		} else if(!buttonImage.isNone) {
			buttonImage.imageDrawable = ic.getCustomImage(buttonImage.imageURL, HtmlPage.getHtmlPageUID());
		}

        overlay = cssTable_.getOverlayImage();
        // When the overlay ImageInfo already came from the skin, it is re-checked only for a
        // non-empty CSS overlay. The skin's overlay therefore survives when the element's CSS
        // names none.
        if (overlayImage == null) {
            overlayImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlay,overlayImage, this,null);
        } else {
	        if (StringUtils.isNotEmpty(overlay)){
				Utils.checkImage(overlay,overlayImage, this,null);
	        }
        }	
		// Only custom overlays get a drawable here; this method loads no drawable for a system or
		// none overlay.
		if (!overlayImage.isSystem && !overlayImage.isNone) {
			overlayImage.imageDrawable = ic.getCustomImage(overlayImage.imageURL, HtmlPage.getHtmlPageUID());
		}
        
        // Same rule as the overlay: an existing pressed-state ImageInfo is replaced only when the
        // CSS gives a non-empty name.
        overlayClick = cssTable_.getOverlayClickImage();
        if (overlayClickImage == null) {
            overlayClickImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlayClick, overlayClickImage, this, null);
        } else {
	        if (StringUtils.isNotEmpty(overlayClick)){
				Utils.checkImage(overlayClick, overlayClickImage, this, null);
	        }
        }
		if (!overlayClickImage.isSystem && !overlayClickImage.isNone) {
			overlayClickImage.imageDrawable = ic.getCustomImage(overlayClickImage.imageURL, HtmlPage.getHtmlPageUID());
		}
    }

    @Override
    public void setParent(View parent, Context displayContext_) {
        super.setParent(parent, displayContext_);
        this.iconAlign = cssTable_.getButtonLocation(iconAlign);
        this.getPadding();
        Element element = this.pElement_;
        int len = element.getElementCount();
        // With no child elements, optionsList stays empty and resetValue is skipped; resetValue's
        // get(selectedIndex) would otherwise throw.
        if (len <= 0)
            return;
        for (int i = 0; i < len; i++) {
            Option op = new Option();
            Element child = element.getElement(i);
            op.optionValue = child.attributes_.getAttribute_Str(201, "");
            op.optionDisabled = child.attributes_.getAttribute_Bool(222, false);
            op.optionId = child.attributes_.getAttribute_Str(228, "");
            op.optionOnClick = child.attributes_.getAttribute_Str(219, "");
            op.optionSelected = child.attributes_.getAttribute_Bool(232, false);
            op.optionUrlType = child.attributes_.getAttribute_Str(287, "");
            op.downloadFileName = child.attributes_.getAttribute_Str(357, "");
            // A disabled option marked selected keeps its own flag but does not become
            // selectedIndex.
            if (op.optionSelected && !op.optionDisabled) {
                selectedIndex = i;
            }
            op.optionTarget = child.attributes_.getAttribute_Str(234, "_blank");
            op.defaultSelected = op.optionSelected;

            // With no first sub-element, optionText is left as the Option default.
            Element txtElement = child.getElement(0);
            if (txtElement != null) {
                op.optionText = txtElement.attributes_
                        .getAttribute_Str(201, "");
            }
            op.index = i;
            optionsList.add(op);
            strOptions.add(op.optionText);
        }        
        // Order matters here. resetValue needs the filled list, and setSelectedOption then makes
        // the flags agree with selectedIndex. The resulting index is saved as
        // defaultselectedindex_ for setDefaultValue.
        resetValue();
        setSelectedOption(selectedIndex);
        defaultselectedindex_ = selectedIndex;
    }


    /**
     * Walks the list backwards, setting the flag only on index and clearing all others.
     * selectedIndex changes only when index is in range, so an out-of-range index clears every
     * flag but keeps the old selectedIndex.
     */
    public void setSelectedOption(int index) {
        for (int i = optionsList.size() - 1; i >= 0; i--) {
            Option op = optionsList.get(i);
            if (i != index) {
                op.optionSelected = false;
            } else {
                op.optionSelected = true;
                selectedIndex = index;
            }
        }
        int eLen = pElement_.getElementCount();
        // The selected flags are mirrored into the child elements only while their count equals
        // the option count. After add or remove changes the list, the child attributes are left as
        // they were.
        if (eLen > 0 && eLen == optionsList.size()){
            for (int i = 0; i < eLen; i++) {
                Element optionElement = pElement_.getElement(i);
                optionElement.attributes_.setAttribute(232, selectedIndex == i );
            }
        }
    }
    
    // Stores "value.@%#*text" of the selected option as the default value
    private void resetValue(){
        // get throws on an empty list, so callers must ensure options exist; the null check covers
        // only a null entry. For value "v1" and text "One", this stores "v1.@%#*One" both as
        // defaultvalue_ and in attribute 201.
        Option option = optionsList.get(selectedIndex);
        if(option != null) {
            AttributeSet attrsSelf = getAttributes();
            StringBuffer sb = new StringBuffer();
            sb.append(option.optionValue);
            sb.append(".@%#*");
            sb.append(option.optionText);
            defaultvalue_ = sb.toString();
            attrsSelf.setAttribute(201, sb.toString());
        }
    }
    
    @Override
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

    @Override
    public void setSize(int x, int y, int width, int height, Context displayContext) {
        // The position and size arguments are not used. The width is always the screen width. The
        // height is the font height plus top and bottom padding, but never below defIconWidth
        // (40dip). For example, a 30px font with 16px of vertical padding gives 46, which a 3x
        // screen's 120px icon width raises to 120.
        defaultFontSize = cssTable_.getFontSize(defaultFontSize,isNewApp());
        font = new Font(8, defaultFontSize );
        viewWidth_ = Utils.getScreenWidth();
        int fontHeight = Utils.getFontHeight(font) ;
        viewHeight_ = (fontHeight + viewPadding.topPadding + viewPadding.bottomPadding);
        viewHeight_ = Math.max(viewHeight_, defIconWidth);
    }

    @Override
    public void setDefaultValue() {
        selectedIndex = 0;
        value_ = defaultvalue_;
        selectedIndex = defaultselectedindex_;

        AttributeSet attrsSelf = getAttributes();
        attrsSelf.setAttribute(201, value_);
        invalidate();
    }

    @Override
    public void paint(Graphic g, Rect_ r, Context c, EventObj.DrawViewEvent dvevent) {
        // viewRc is recopied from r on every paint; onPaintBackGround shrinks it in place, so this
        // copy undoes the previous frame's shrink.
        viewRc.copy(r);
        if (!isInitial_) {
            initialViewCSS();
            isInitial_ = true;
        }
        paintSelect(g, c);
    }
	
    /**
     * Gives the button area a width of defIconWidth, on the right edge when iconAlign is 100 and
     * on the left otherwise. The text area is viewRc minus that width. Example: x 0, width 300,
     * defIconWidth 80 and iconAlign 100 give a button at x 220 with width 80, and a text width of
     * 220. The caller passes viewRc itself, so r and viewRc are the same already-shrunk rectangle.
     */
    private void changeViewRect(Rect_ r){
		leftImgRect.copy(r);
		if(iconAlign == 100){
			leftImgRect.x_ += r.width_-defIconWidth;
		}
		leftImgRect.width_ = defIconWidth;
		rightTextRect.copy(viewRc);	
		rightTextRect.width_ = viewRc.width_ - leftImgRect.width_;
	}
	
    /**
     * Depends on onPaintBackGround having just recomputed rightTextRect. With no options, only the
     * background is drawn.
     */
    private void paintSelect(Graphic g, Context context) {
        
        onPaintBackGround(g, viewRc);
        
       if(optionsList == null || optionsList.size() == 0) return;
        Rect_ rect = new Rect_(rightTextRect);
        String text = "";
        // A selectedIndex of -1 (after clear or setSelectedIndex(-1)) draws an empty string
        // instead of failing.
        if (selectedIndex >= 0 && selectedIndex < optionsList.size()) {
            text = optionsList.get(selectedIndex).optionText;
        }
        rect.x_ += viewPadding.leftPadding;
        rect.width_ -= viewPadding.leftPadding;
        // ispersistnormal keeps the normal text color even when the view is disabled or read-only.
        if(ispersistnormal){
            g.drawString(text, inputtextColor_, rect, 0, 50, font, -1);
        }else{
            if (isDisabled_ || isReadOnly_) {
                g.drawString(text, disFontColor, rect, 0, 50, font, -1);
            } else {
                g.drawString(text, inputtextColor_, rect, 0, 50, font, -1);
            }
        }
      
    }
    
    /**
     * Draws in a fixed order: the outer rounded box, a half-round fill over the text side, then
     * (after shrinking rc) the button fill, the overlay, the centered icon, the text-area fill and
     * the background image. Each later layer covers the earlier ones.
     */
    private void onPaintBackGround(Graphic g, Rect_ rc) {
        int viewBackgroundColor = backgroundColor;
        if (!ispersistnormal) {
            if (isDisabled_ || isReadOnly_) {
                viewBackgroundColor = disBgColor;
            } 
        }
        g.drawFillRoundRect(rc, viewBackgroundColor, borderColor,borderRadius, borderSize, isHideborder,-1.0);
        if (iconAlign == 100) {
            Rect_ rect = new Rect_(rc.x_, rc.y_, rc.width_ - leftImgRect.width_, rc.height_);
            rect.zoom(-Utils.zoomBorderSize(borderSize));
            g.drawHalfRoundRect(rect, borderRadius,
                    1, viewBackgroundColor, Graphic.DIRECTION_LEFT, Paint.Style.FILL);
        }else{
            Rect_ rect = new Rect_(rc.x_ + leftImgRect.width_, rc.y_, rc.width_ - leftImgRect.width_, rc.height_);
            rect.zoom(-Utils.zoomBorderSize(borderSize));
            g.drawHalfRoundRect(rect, borderRadius,  
                    1, viewBackgroundColor, Graphic.DIRECTION_RIGHT, Paint.Style.FILL);
        }
        
        // zoom shrinks rc in place by the border width plus 1. Since rc is viewRc, the text
        // rectangle derived from it also sits inside the border.
        rc.zoom(-Utils.zoomBorderSize(borderSize)-1);
		changeViewRect(rc);
		fillDrection = iconAlign != 100 ? Graphic.DIRECTION_LEFT: Graphic.DIRECTION_RIGHT;
		
		// Button area uses the background color when the view is not editable
		if (isDisabled_  || isReadOnly_ ) {
			g.drawHalfRoundRect(leftImgRect, borderRadius, 0, viewBackgroundColor, fillDrection, Paint.Style.FILL);
		} else {
			g.drawHalfRoundRect(leftImgRect, borderRadius, 0, buttonBackgroundColor, fillDrection, Paint.Style.FILL);
		}
        
        // isPenDown is set by handlePenDownEvent and consumed here. The pressed overlay shows for
        // one paint, and the next paint draws the normal overlay.
        if (isPenDown){
            isPenDown = false;
            if(overlayClickImage.imageDrawable != null ){
				g.drawImageInfo(overlayClickImage.imageDrawable, g.getCanvas(), leftImgRect, this); 
            }
        }else {
            if(overlayImage.imageDrawable == null ){ 
            } else {
				g.drawImageInfo(overlayImage.imageDrawable, g.getCanvas(), leftImgRect, this); 
            }
            
        }
        if(buttonImage.imageDrawable != null) { 
            Rect_ rein = new Rect_(leftImgRect); 
            // The icon is drawn at iconSize (24dip square), centered in the button area; the copy
            // made on the previous line is replaced by this result.
            rein = Utils.getCenterImageRect(leftImgRect, iconSize.width_, iconSize.height_);
			g.drawImageInfo(buttonImage.imageDrawable, g.getCanvas(), rein, this);
        } 
		// With the button on the left, the text area starts right after the button and is narrowed
		// by borderSize.
		if (iconAlign != 100){
			fillDrection = Graphic.DIRECTION_RIGHT;
			rightTextRect.x_ = leftImgRect.x_ + leftImgRect.width_;
			rightTextRect.width_ = rightTextRect.width_- borderSize;
		}else {
			fillDrection = Graphic.DIRECTION_LEFT;
		}
		g.drawHalfRoundRect(rightTextRect, borderRadius,  0, viewBackgroundColor, fillDrection, Paint.Style.FILL);

		if (defBackgroundImage.imageDrawable != null) {
			g.drawImageInfo(defBackgroundImage.imageDrawable, g.getCanvas(), rightTextRect, this); 	
		}

    }

    /**
     * Reads the optionSelected flags, not selectedIndex, and returns the first flagged option's
     * text, or "" when none is flagged. After setSelectedIndex, which changes no flags, this can
     * report a different option than the one painted.
     */
    public String getText() {
        for (int i = 0; i < optionsList.size(); i++) {
            Option obj = optionsList.get(i);
            if (obj.optionSelected) {
                return obj.optionText;
            }
        }
        return "";
    }
    
    /**
     * Returns the live list, so changes made by the caller affect what this view paints and posts.
     */
    public ArrayList<Option> getOptions() {
        return optionsList;
    }

    @Override
    public boolean getDisabled() {
        return isDisabled_;
    }

    @Override
    public boolean getReadOnly() {
        return isReadOnly_;
    }

    @Override
    public String getName() {
        return name_;
    }

    @Override
    public String getID() {
        return id_;
    }

    public int getLength() {
        return optionsList.size();
    }

    public int getSelectedIndex(){
        return this.selectedIndex;
    }
    

    @Override
    public void setDisabled(boolean disable) {
        isDisabled_ = disable;
        getAttributes().setAttribute(222,
                String.valueOf(disable));
        EventObj.PreferenceChangedEvent prechEvent = new EventObj.PreferenceChangedEvent();
        prechEvent.changWidth = true;
        prechEvent.changHeight = true;
        preferenceChanged(prechEvent);
    }

    public void setReadOnly(boolean isReadonly) {
        isReadOnly_ = isReadonly;
        getAttributes().setAttribute(215,
                String.valueOf(isReadonly));
        if (isVisible_) {
            invalidate();
        }
    }

    @Override
    public void setName(String sValue) {
        name_ = sValue;
        getAttributes().setAttribute(200, name_);
    }

    public void setID(String sValue) {
        id_ = sValue;
        getAttributes().setAttribute(228, id_);
    }
	
    /**
     * A negative value clears the selection and the value attribute.
     */
    public void setSelectedIndex(int sValue) {
        // An index at or past the end is ignored entirely.
        if (sValue >= optionsList.size()) {
            return;
        }
        if (sValue < 0) {
            selectedIndex = -1;
            getAttributes().setAttribute(201, "");
            if(isVisible_){
                invalidate();
            }
            return;
        }
        // Writes the "value.@%#*text" form but leaves the optionSelected flags alone. With options
        // a/A and b/B, setSelectedIndex(1) stores "b.@%#*B".
        selectedIndex = sValue;
        Option select = optionsList.get(selectedIndex);
        StringBuffer sb = new StringBuffer();
        sb.append(select.optionValue);
        sb.append(".@%#*");
        sb.append(select.optionText);
        AttributeSet attrsSelf = getAttributes();
        attrsSelf.setAttribute(201, sb.toString());
        if(isVisible_){
            invalidate();
        }
    }

    @Override
    public boolean handlePenDownEvent(PenDownEvent ev) {   
		// Only an enabled, editable view records the press. penDown_ feeds performViewClick, and
		// isPenDown gives the one-frame pressed overlay. The event is reported as handled in every
		// case.
		if (!isDisabled_ && !isReadOnly_) {
			ev.viewClick.downClickView = this;
			setFocus(true);
			penDown_ = true;
			isPenDown = true;
			playSoundEffect();
			invalidate();
		}
        return true;
    }

    @Override
    public boolean performViewClick(){
        // The popup opens only when a pen down on this view was recorded, and penDown_ is cleared
        // so a later click needs a new press. The return value is always false.
        inNeedChange = false;
		if (penDown_){
		    penDown_ = false;
		    if (isDisabled_ || isReadOnly_) {
				return false;
		    }
	
		    showMenu();
            setFocus(true);
            
		}
        
		return false;
    }	

    @Override
    public boolean handlePenUpEvent(PenUpEvent ev) { 	 
		// The view is registered as the pen-up target only when bodyPenMove() is false and the
		// point lies inside the control.
		if (!bodyPenMove()) {
            if (!isOutOfControl(ev.x_, ev.y_)) {
            	ev.viewClick.upClickView = this;
            }	
		}
		return true;
    }

    // Joins the values of the selected options with ";" into the value attribute
    private void setValueBySelectList(){
        // Collects every flagged option's value, each followed by ";", then drops the trailing
        // ";". Flags on "a" and "c" give "a;c". With no flags it falls back to the first option's
        // value. value_ is updated only when at least one value was collected.
        StringBuffer valueSb = new StringBuffer();
        for (int i = 0; i < optionsList.size(); i++) {
            Option select = optionsList.get(i);
            if (select.optionSelected) {
                valueSb.append(select.optionValue);
                valueSb.append(";");
            }
        }
        if(valueSb.length() == 0 && optionsList.size() > 0){
            valueSb.append(optionsList.get(0).optionValue);
            valueSb.append(";");
        }
        String temp = valueSb.toString();
        if (temp.length() == 0) {
            AttributeSet attrsSelf = getAttributes();
            attrsSelf.setAttribute(201, "");
        } else {
            String v = temp.substring(0, temp.length() - 1);
            AttributeSet attrsSelf = getAttributes();
            attrsSelf.setAttribute(201, v);
            value_ = v;
        }
    }
    
    /**
     * Clears only the flags; selectedIndex and attribute 201 are unchanged.
     */
    private void clearAllSimpleOptionSelectedStatus(){
        for (int i = 0; i < optionsList.size(); i++) {
            Option obj = optionsList.get(i);
            obj.optionSelected = false;
        }
    }
    
    @Override
    public boolean handleEvent(EventObj inevent, Context context) {
		// Event type 16 is handled as a PopupFinishEvent. inNeedChange is computed before
		// selectedIndex is overwritten, so the onChange link runs only when the popup returned a
		// different index. setValueBySelectedIndex then rewrites the flags and the plain value.
		// The return value is always false.
		if (inevent.getEventType() == 16) {
			PopupFinishEvent evt = (PopupFinishEvent) inevent;
			int index_ = evt.pIndex_;
			inNeedChange = (index_ != selectedIndex && onChange != null);
			this.selectedIndex = index_;
			setValueBySelectedIndex(index_);
			if(inNeedChange){
				linkOnChange(context);
			}
			invalidate();
		}
        return false;
    }

    /**
     * Resolves the onChange string with getUrlPath, builds a link targeted by attribute 234,
     * attaches the view's charset and asks the page to open it. An empty onChange does nothing.
     */
    private void linkOnChange(Context context){
        HtmlPage page = getPage();
        AttributeSet attr = getAttributes();
        String change = onChange;
        if (change != null && change.length()>0) {
            String lnk = getUrlPath(change);        
            AttributeLink linkObj = getOnClickLink(lnk, "", "", Utils.getTargetTypebyString(attr.getAttribute_Str(234, "")));
            linkObj.directcharset_ = charset_;
            page.handleLinkOpen(linkObj, this,false,context);
        }
    }

    /**
     * Does nothing without options. Otherwise it builds an XHTML popup page: a hidden title, a
     * header whose title bar shows the escaped title, and a body with one option element holding
     * an item per entry. Only the item at selectedIndex is marked selected. It then posts a
     * PopupPageEvent to the window manager. clickModule_ points back to this view, and handleEvent
     * is where a PopupFinishEvent's index is applied.
     */
    public void showMenu() {
        if(optionsList.size() <= 0){
            return;
        }
        loadPopSkinStyle();
        PopupPageEvent popEvent = new PopupPageEvent();
        StringBuffer s = new StringBuffer();
        HtmlPage page = getPage();
		// The popup inherits the page orientation when one is set.
		if (page.orientation_ != null && page.orientation_.length() > 0) {
			s.append("<html");
			s.append(" orientation=\"");
			s.append(page.orientation_);
			s.append("\">");
		}else{
			s.append("<html>");
		}
        s.append("<head><");
        s.append("title");
        s.append(" show=\"false\"");
        s.append(" />");
        s.append("</");
        s.append("head");
        s.append(">\r\n");
        s.append("<");
        s.append("header");
        s.append(" style=\"background-color:transparent;margin:0;padding:0\">\r\n");
        s.append("<poppagetitlebar>");
        s.append(Utils.escapexml(title));
        s.append("</poppagetitlebar>");
        s.append("</");
        s.append("header");
        s.append(">\r\n");
        
        s.append("<");
        s.append("body");
        s.append(" style=\"background-color:transparent;margin:0;padding:0\" >");
        
        s.append("<");
        s.append("option");
        s.append(" ");
        
        // The multiple attribute is emitted only for isOptionMultiple, which
        // setPropertiesFromAttributes reads from attribute 231.
        if(isOptionMultiple == true){
            s.append("multiple=\"true\" ");
        }
        
        s.append("shownumber=\"");
        s.append(showNumber);
        s.append("\" ");

        s.append("id=\"");
        s.append("option");
        s.append("\" ");
        
        s.append(">\r\n");
        for (int i = 0, size = optionsList.size(); i < size; i++) {
            Option option = optionsList.get(i);
            s.append("<");
            s.append("item");
            s.append(" ");
            s.append("value");
            s.append("=\"");
            s.append(Utils.escapexml(option.optionValue));
            s.append("\" ");
            
            s.append("caption");
            s.append("=\"");
            s.append(Utils.escapexml(option.optionText));
            s.append("\" ");
            
            s.append("onclick");
            s.append("=\"");
            s.append(Utils.escapexml(option.optionOnClick));
            s.append("\" ");
            
            s.append("urltype");
            s.append("=\"");
            s.append(option.optionUrlType);
            s.append("\" ");
            
            s.append("filename");
            s.append("=\"");
            s.append(option.downloadFileName);
            s.append("\" ");

            s.append("target");
            s.append("=\"");
            s.append(option.optionTarget);
            s.append("\" ");
            if (option.optionDisabled) {
                s.append("disabled");
                s.append("=\"true\" ");
            }   
            if (i == selectedIndex) {
                    s.append("selected");
                    s.append("=\"");
                    s.append("true");
                    s.append("\" ");
            }
            s.append("/>");
        }
        s.append("</");
        s.append("option");
        s.append(">");
        
        s.append("</");
        s.append("body");        
        s.append(">");
        
        s.append("<");
        s.append("footer");
        s.append(" style=\"background-color:transparent\">\r\n");
        s.append("</");
        s.append("footer");        
        s.append(">\r\n");
        
        s.append("</");
        s.append("html");
        s.append(">");
        popEvent.xhtml = s.toString();
        popEvent.isNewWindow = false;
        popEvent.target = 1;
        popEvent.isNeedBg_ = true;
        int len = optionsList.size();
		// The popup's client rectangle is passed to Utils.getPopPageRect along with the option
		// count, showNumber, the multiple flag and the list.
		Utils.getPopPageRect(popEvent.client, len, showNumber, isOptionMultiple, optionsList, getPage());	
        popEvent.isNeedDrawRoundRect_ = true;

        popEvent.clickModule_ = this;

        popEvent.initialshowscroll = initialshowscroll;
		if(page != null){			
			popEvent.pageLocation_ = page.pageLocation_;
        }

        popEvent.target = 1;
        popEvent.selectMenuSize = len;
        popEvent.showNumber = showNumber;
        
        // winType comes from the element's CSS in initialViewCSS; a value of 2 selects page type
        // 30, and anything else selects 3.
        if (winType == 2) {
            popEvent.pageType_ = 30;
        }else{
            popEvent.pageType_ = 3;
        }
        
        EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, popEvent, GaeaMain
                    .getContext());
	}
 

    @Override
    public boolean getParagraphPostParams(LinkeHashMap outparams) {
        AttributeSet atts = getAttributes();
        if (atts.getAttribute_Bool(222, false) || optionsList.size() <= 0) {
            return true;
        }
        String name = atts.getAttribute_Str(200, "");
        String value = atts.getAttribute_Str(201, "");
        if (name.length() > 0){
            int position = value.indexOf(".@%#*");
            if(position >= 0)
                value = value.substring(0,position);
            
            if (optionsList != null
                    && selectedIndex >= 0 && selectedIndex < optionsList.size()) {
                Option item = optionsList.get(selectedIndex);
                if (item != null && item.optionDisabled) {
                    return true;
                }
            }
            outparams.put(name, value);
        }
        return true;
    }
    
    /**
     * Drops options from the end until at most newLength remain.
     */
    public void setLength(int newLength) {
        // Removes from the end so the remaining indices stay valid. A negative or zero newLength
        // empties the list. strOptions is not changed.
        int length = optionsList.size();
        int i = length;
        while (i > newLength) {
            optionsList.remove(i - 1);
            i--;
        }
        // When the selected option was removed, the selection falls back to 0, or to -1 if the
        // list is empty, and attribute 201 is rewritten. Example: five options with index 4
        // selected, after setLength(3), end with selectedIndex 0.
        if (selectedIndex >= optionsList.size()) {
            selectedIndex = optionsList.size() > 0 ? 0 : -1;
            setValueBySelectedIndex(selectedIndex);
        }
        if (isVisible_) {
            invalidate();
        }
    }

    /**
     * Inserts an option at index, or appends it when index is -1 or past the end.
     */
    public boolean add(Option ele, int index) {
        // Any negative index is treated as an append.
        if(index<=-1){
            index = -1;
        }        
        if (ele == null) {
            return false;
        }
        if(index == -1 || index >= optionsList.size()){
            optionsList.add(ele);
            if (ele.optionSelected) {
                selectedIndex = optionsList.size() - 1;
                invalidate();
            }
        }else{
            // An unselected insert at or before the current selection shifts selectedIndex by one
            // so the same option stays selected: with index 2 selected, inserting at 1 moves the
            // selection to 3. A selected insert takes over the selection instead.
            optionsList.add(index, ele);
            if (ele.optionSelected) {
                selectedIndex = index;
                invalidate();
            }else{
                if(index <= selectedIndex){
                    selectedIndex = selectedIndex + 1;
                }
            }
        }
        // Adding to a list with no selection selects the first option. The final call then
        // rewrites the flags and the plain value.
        if(optionsList.size() > 0 && selectedIndex == -1){
            selectedIndex = 0;
        }
        setValueBySelectedIndex(selectedIndex);
        return true;
    }

    /**
     * Removes the option at index and reselects the first selected remaining option.
     */
    public boolean remove(int index) {
        // An out-of-range index changes nothing and returns false.
        if (index < 0 || index >= optionsList.size()) {
            return false;
        }
        optionsList.remove(index);    
        // Removing the last option returns early, leaving selectedIndex and attribute 201 as they
        // were.
        if(optionsList.size() == 0){
            return true;
        }
        // The previous selectedIndex is discarded: the first remaining flagged option is selected,
        // or index 0 when none is flagged. The value is stored in "value.@%#*text" form.
        selectedIndex = 0;
        for(int i=0;i<optionsList.size();i++){
            if(optionsList.get(i).optionSelected){
                selectedIndex = i;
                break;
            }
        }
        Option select = optionsList.get(selectedIndex);
        StringBuffer sb = new StringBuffer();
        sb.append(select.optionValue);
        sb.append(".@%#*");
        sb.append(select.optionText);
        AttributeSet attrsSelf = getAttributes();
        attrsSelf.setAttribute(201, sb.toString());
        invalidate();
        return true;
    }
    
    /**
     * Empties the list, sets selectedIndex to -1 and the value to "", and turns off the popup's
     * initial scroll flag. strOptions is not cleared.
     */
    public boolean clear() {
    	this.initialshowscroll = false;
        optionsList.clear();
        selectedIndex = -1;
        AttributeSet attrsSelf = getAttributes();
        attrsSelf.setAttribute(201, "");
        invalidate();
        return true;
    }

    @Override
    public void clearStatus() {
        super.clearStatus();
        
    }


    @Override
    public void dispose() {

        if (!optionsList.isEmpty()) {
            optionsList.clear();
            optionsList = null;
        }

        if (!strOptions.isEmpty()) {
            strOptions.clear();
            strOptions = null;
        }

        if (defBackgroundImage != null) {
            defBackgroundImage.dispose();
            defBackgroundImage = null;
        }

        if (overlayClickImage != null) {
            overlayClickImage.dispose();
            overlayClickImage = null;
        }

        if (overlayImage != null) {
            overlayImage.dispose();
            overlayImage = null;
        }

        if (buttonImage != null) {
            buttonImage.dispose();
            buttonImage = null;
        }

        leftImgRect = null;
        rightTextRect = null;
        font = null;
        thisObj = null;
        onChangeFunc = null;

        viewRc = null;
    }



    /**
     * For an in-range index with a non-empty value, this flags that option alone and writes its
     * plain value through setValueBySelectList. An empty value writes "" and leaves the flags
     * unchanged. An out-of-range index writes "" and leaves selectedIndex unchanged.
     */
    public void setValueBySelectedIndex(int index){
        if (index >= 0 && index < optionsList.size()){
            selectedIndex = index;
            Option item = optionsList.get(index);
            if (item.optionValue != null && item.optionValue.length() > 0) {
                clearAllSimpleOptionSelectedStatus();
                item.optionSelected = true;
                setValueBySelectList();
            }else{
                AttributeSet attrsSelf = getAttributes();
                attrsSelf.setAttribute(201, "");
            }
        } else {
            AttributeSet attrsSelf = getAttributes();
            attrsSelf.setAttribute(201, "");
        }
    }


    public String getValue() {
        // Recomputing from selectedIndex makes every read rewrite the flags and attribute 201. The
        // result is therefore the plain value and never the "value.@%#*text" form.
        setValueBySelectedIndex(selectedIndex);
        super.value_ = getAttributes().getAttribute_Str(201, "");
        return super.value_;
    }

    /**
     * Selects the first option whose value equals the argument exactly and stores the plain value.
     * With no match, the selection and value stay as they were, but the view still repaints. The
     * flags are not updated.
     */
    public void setValue(String value) {
		if (value == null) {
			return;
		}
		boolean has = false;
		for (int i = 0; i < optionsList.size(); i++) {
			Option select = optionsList.get(i);
			if (value.equals(select.optionValue)) {
				has = true;
				this.selectedIndex = i;
				break;
			}
		}
		if (has) {
			value_ = value;
			getAttributes().setAttribute(201, value_);
		}
        invalidate();
    }
    
    @Override
    public void setCacheValue(String v) {
        if (v == null || v.length() <= 0) {
            return;
        }
        int index = Utils.parseToInt(v, -1);
        if (index >= 0 && index < optionsList.size()) {
            Option select = optionsList.get(index);
            selectedIndex = index;
            value_ = select.optionValue;
            AttributeSet attrsSelf = getAttributes();
            attrsSelf.setAttribute(201, value_);
            invalidate();
        }
    }

    
    @Override
	public String getCacheValue() {
        return this.selectedIndex + "";
    }
    
    /**
     * Rebuilds option markup with each attribute emitted only when non-empty; values are written
     * as they stand. An option counts as selected if isSelected_ is set or it sits at
     * selectedIndex. Value "a", text "A", selected gives <option value="a" selected="true"
     * >A</option>.
     */
    public String getinnerHTML() {
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < optionsList.size(); i++) {
			Option optionObj = optionsList.get(i);
			s.append("<option ");
			if (optionObj.optionValue != null && optionObj.optionValue.length() > 0) {
				s.append("");
				s.append("value");
				s.append("=\"");
				s.append(optionObj.optionValue);
				s.append("\" ");
			}
			if (optionObj.optionOnClick != null && optionObj.optionOnClick.length() > 0) {
				s.append("");
				s.append("onclick");
				s.append("=\"");
				s.append(optionObj.optionOnClick);
				s.append("\" ");
			}
			if (optionObj.optionTarget != null && optionObj.optionTarget.length() > 0) {
				s.append("");
				s.append("target");
				s.append("=\"");
				s.append(optionObj.optionTarget);
				s.append("\" ");
			}
			if (optionObj.optionUrlType != null && optionObj.optionUrlType.length() > 0) {
				s.append("");
				s.append("urltype");
				s.append("=\"");
				s.append(optionObj.optionUrlType);
				s.append("\" ");
			}
			if (optionObj.downloadFileName != null && optionObj.downloadFileName.length() > 0) {
				s.append("");
				s.append("filename");
				s.append("=\"");
				s.append(optionObj.downloadFileName);
				s.append("\" ");
			}
			if (optionObj.isSelected_) {
				s.append("");
				s.append("selected");
				s.append("=\"");
				s.append("true");
				s.append("\" ");
			}else if(this.selectedIndex == i){
				s.append("");
				s.append("selected");
				s.append("=\"");
				s.append("true");
				s.append("\" ");
			}
			if (optionObj.optionDisabled) {
				s.append("");
				s.append("disabled");
				s.append("=\"");
				s.append("true");
				s.append("\" ");
			}
			// Options with text get a closing tag, the rest are self-closing
			if(optionObj.optionText != null && optionObj.optionText.length() > 0){
				s.append(">");
				s.append(optionObj.optionText);
				s.append("</");
				s.append("option");
				s.append(">");
			}else{
				s.append("/>");
			}
			s.append("\r\n");
		}
		return s.toString();
	}

    /**
     * Returns a fixed false; the multiple behavior used by showMenu is driven by isOptionMultiple
     * instead.
     */
    public boolean getMultiple() {
        return false;
    }

    public int getSize() {
        return 0;
    }

    public String getType() {
        return "";
    }

    public void setMultiple(boolean multiple) {}

    public void setSize(int size) {}
	
    /**
     * The order of steps matters. Defaults come first, so showNumber's device default (6 on a
     * "pad", else 4) is the fallback for setPropertiesFromAttributes. loadSkinStyle runs last so
     * skin values override attribute-derived ones. Default padding is 12/8/12/8, and the button is
     * 40dip wide with a 24dip icon aligned with value 100.
     */
    public SelectView(Element element) {
        super(element);
        size = new Size(-1, -1);
        selectedIndex = 0;
        isPenDown = false;
        inNeedChange = false;
        this.isOptionMultiple = false;
        winType = 1;
        strOptions = new ArrayList<String>();
        viewRc = new Rect_();
        leftImgRect = new Rect_();
        rightTextRect = new Rect_();
        isHideborder = false;
        this.initialshowscroll = false;
        this.title = "";
        style_|=1;
        viewPadding = new EventObj.ViewPadding(12, 8, 12, 8);
        defIconWidth = Utils.changeDipToPx(40);
		iconSize = new Size(Utils.changeDipToPx(24), Utils.changeDipToPx(24));
        iconAlign = 100;
        this.fillDrection = Graphic.DIRECTION_LEFT;
        strOptions = new ArrayList<String>();
		showNumber = Global.getGlobal().getDeviceType().equalsIgnoreCase("pad") ?  6 : 4;
        setPropertiesFromAttributes();
        loadSkinStyle();
    }
    

    /**
     * Public and returned live by getOptions. Every index-based method assumes selectedIndex
     * refers into this list.
     */
    public ArrayList<Option> optionsList = new ArrayList<Option>(0);
    /**
     * Starts at 0. Set to -1 by clear, by setLength on emptying the list, and by a negative
     * setSelectedIndex.
     */
    private int selectedIndex;
    /**
     * One-shot flag: set on pen down, cleared by the next paint after drawing the pressed overlay.
     */
    private boolean isPenDown;
    /**
     * True only between a popup result that differs from selectedIndex and the onChange dispatch;
     * performViewClick resets it.
     */
    private boolean inNeedChange;
    private boolean isOptionMultiple;
    /**
     * Read from CSS in initialViewCSS; only the value 2 changes the popup page type.
     */
    private int winType;

    /**
     * Filled with option texts in setParent and setOption; add, remove, setLength and clear do not
     * update it.
     */
    private ArrayList<String> strOptions;
    /**
     * Recomputed on every paint by changeViewRect and onPaintBackGround from the shrunk viewRc.
     */
    private Rect_ leftImgRect,rightTextRect;
    private boolean isHideborder;
    private boolean initialshowscroll;
    private int backgroundColor;
    private int borderColor ;
    private int buttonBackgroundColor;
	private int disBgColor;
	private int disFontColor;
    /**
     * Image names from the skin or CSS, which Utils.checkImage turns into the ImageInfo fields
     * below.
     */
    private String backgroundImage,overlayClick, overlay, icon;
    public String title;
	private int defaultFontSize;
	public Font font;
    /**
     * Button-area width and the minimum view height, 40dip converted to pixels.
     */
    private int defIconWidth;
    private Size iconSize;
    /**
     * 100 puts the button area on the right edge; any other value puts it on the left.
     */
    private int iconAlign;
    private int fillDrection;
    /**
     * Created in loadSkinStyle or initialViewCSS; their drawables are loaded only in
     * initialViewCSS, so they stay null before the first paint.
     */
    private ImageManager.ImageInfo defBackgroundImage,buttonImage, overlayImage, overlayClickImage;
    /**
     * Selected index right after setParent, restored by setDefaultValue.
     */
    private int defaultselectedindex_;
    /**
     * Passed to the popup as the number of visible rows.
     */
    private int showNumber;

    /**
     * Link string from attribute 220, opened by linkOnChange when the popup changes the selection.
     */
    public String onChange;

    public String target;

    public ScriptableObject thisObj;

    public Function onChangeFunc;

}
