/*
 * Draws a menu control from its element's attributes and opens either a popup list of its child
 * options or its own onClick link. The constructor reads attributes such as caption, icon, menu
 * type and icon placement. setParent turns each child element into an Option and takes the size
 * from CSS. getPreferredSpan uses that size, or works one out from the caption and icon when none
 * is set. paint lays out or swaps images by menuType. A tap runs pen-down, then pen-up, which
 * records a ClickRec, then performViewClick, which acts on it; a bound key acts at once.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

public class MenuView extends View {
	public static final String tag = "MenuView";
	
	
	/**
	 * Action chosen on pen-up and carried out later by performViewClick: SHOWMENU when the menu
	 * has options, ONCLICK when it has none.
	 */
	public enum ClickRec{
	    SHOWMENU,
	    ONCLICK,
	    NOCLICK,
	}
	/**
	 * Stays NOCLICK until the first accepted pen-up and is never reset, so performViewClick
	 * repeats the last recorded action.
	 */
	ClickRec clickRec = ClickRec.NOCLICK;
	private static final int FOCUSCOLOR = Color.rgb(0xFF, 0x6E, 0x02);
	
	/**
	 * Pressed state for menu types 0 and 1; while it or focus is set, paint uses the second image
	 * of a "first|second" icon pair.
	 */
	public boolean isSelected;
	
	private String menuStyle;//样式
	private String icon;//icon图片地址
	private ImageManager.ImageInfo iconBitmap;//icon bitmap
	
	private String caption;//标题
	private String onClick;//点击事件
	private int menuType;//类型
	private int selectedIndex;//默认选中的下标
	private int border;
	private String floatType;
	private int width;
	private int height;
	/**
	 * Reused left/top/right/bottom rectangle for drawBitmap, so type 0 painting does not allocate
	 * one per frame.
	 */
	private Rect drawSelRc = new Rect();
	/**
	 * Bounds from the last paint, used as the popup anchor and as the area that type 0 images are
	 * stretched over.
	 */
	private Rect_ selRc = new Rect_();
	/**
	 * Screen-scaled fallbacks that getMenuSpan uses when no CSS size or icon size is known.
	 */
	public int DEFAULT_WIDTH = Utils.getScreenWidthNum(20);//默认宽度
	public int DEFAULT_HEIGHT = Utils.getScreenHeightNum(20);//默认高度
	public int POPUP_ICON_WIDTH = Utils.getScreenWidthNum(45);//弹出菜单上的图标宽度
	public int POPUP_ICON_HEIGHT = Utils.getScreenHeightNum(45);//弹出菜单上的图标高度
	
	private String target;
	private ArrayList<Option> optionsList= new ArrayList<Option>();//存放选项列表数据
	
	public MenuView(Element pElement) {
		super(pElement);
		// Sets bit 1 of the inherited style flags before the attributes are read.
		style_ |= 1;
		selectedIndex = 0;
		isSelected = false;
		width = 0;
		height = 0;
		setPropertiesFromAttributes();
	}
	
	/**
	 * Reads the menu's settings by numeric attribute id; if the element has no attributes, the
	 * fields keep their Java defaults and icon and caption stay null.
	 */
	private void setPropertiesFromAttributes() {
        AttributeSet atts =this.getAttributes();
        if (atts != null) {
            this.name_= atts.getAttribute_Str(200, "menu");
            this.border = atts.getAttribute_Int(209, 0);
            
            this.caption = atts.getAttribute_Str(233,"");
            this.menuStyle = atts.getAttribute_Str(238,"");
            this.isDisabled_=atts.getAttribute_Bool(222, false);
            this.icon = atts.getAttribute_Str(258,"");
            this.onClick = atts.getAttribute_Str(219,"");
            // -1 by default, so a menu without a type attribute takes the default branch in paint.
            this.menuType = atts.getAttribute_Int(237, -1);
            // Values compared later are "top", "left", "right" and "center"; the default "bottom"
            // matches none of them, so the fallback layout is used.
            this.floatType = atts.getAttribute_Str(325, "bottom");
            this.target = atts.getAttribute_Str(234, "_blank");
        }
        checkBindKey();
    }

	
	@Override
	public void paint(Graphic g, Rect_ r, Context clipComp,EventObj.DrawViewEvent evt) {
		// Both copies are taken before drawing so that input handling and showMenu use the bounds
		// of the latest paint.
		viewRc.copy(r);
		selRc.copy(r);
		switch(this.menuType){
		default:
		    // Default layout: the icon starts centred in r, then its position and the text area
		    // are adjusted by floatType.
		    Rect_ iconRc = new Rect_();
		    Rect_ textRc = new Rect_(r);
		    if(border >0) {
		        g.drawRoundRect(r, UIbase.COLOR_Gray, 1, 1, Paint.Style.STROKE);
            }
		    if(icon.length()>0){
		        // The icon drawable is cached in iconBitmap and reloaded only while it is missing;
		        // when a load fails, iconRc stays 0 by 0 and nothing is drawn.
		        if(iconBitmap == null || iconBitmap.imageDrawable == null){
		            iconBitmap=new ImageManager.ImageInfo();
		            iconBitmap.imageURL=getUrlPath(icon);
		            iconBitmap.imageDrawable = GaeaMain.imagemanager_.getCustomImage(iconBitmap.imageURL,
		                    HtmlPage.getHtmlPageUID());
		            if(iconBitmap.imageDrawable != null){
		                iconBitmap.creatImageSize();
		                iconRc.width_ = iconBitmap.imageWith;
		                iconRc.height_ = iconBitmap.imageHeight;
		            }
		        }else{
		            iconRc.width_ = iconBitmap.imageWith;
		            iconRc.height_ = iconBitmap.imageHeight;
		        }
		        // Centres the icon; for example, r.width_ 100 and an icon width of 40 give x_ =
		        // r.x_ + 30.
		        iconRc.x_ = r.x_ + (r.width_ - iconRc.width_)/2;
		        iconRc.y_ = r.y_+ (r.height_ - iconRc.height_)/2;
		        if(caption != null && caption.length() > 0) {
		            // "top" puts the text area at the top and the icon directly under it, since
		            // iconRc.y_ is taken from textRc's bottom.
		            if(floatType.equals("top")) {//图标在上，文字在下
		                textRc.x_ = r.x_;
		                textRc.y_ = r.y_;
		                textRc.width_ = r.width_;
                        textRc.height_ = r.height_ - iconRc.height_;
		                
                        iconRc.x_ = r.x_ + (r.width_ - iconRc.width_)/2;
                        iconRc.y_ = textRc.GetBottom();
		            }else if(floatType.equals("left")) {//图标在左，文字在右
		                textRc.x_ = r.x_;
                        textRc.y_ = r.y_;
                        textRc.width_ = r.width_ - iconRc.width_;
                        textRc.height_ = r.height_;
                        
		                iconRc.x_ = textRc.GetRight();
		            }else if(floatType.equals("right")) {//文字在左，图标在右
		                iconRc.x_ = r.x_;
		                
		                textRc.x_ = iconRc.GetRight();
		                textRc.y_ = r.y_;
		                textRc.width_ = r.width_ - iconRc.width_;
		                textRc.height_ = r.height_;
		            }else if(floatType.equals("center")) {//图标和文字水平居中
		                textRc.x_ = r.x_;
		                textRc.y_ = r.y_;
		                textRc.width_ = r.width_;
		                textRc.height_ = r.height_;
		            }else {//文字在上，图标在下
		                iconRc.x_ = r.x_ + (r.width_ - iconRc.width_)/2;
		                iconRc.y_ = r.y_;
		                
		                textRc.x_ = r.x_;
		                textRc.y_ = iconRc.GetBottom();
		                textRc.width_ = r.width_;
		                textRc.height_ = r.height_ - iconRc.height_;
		            }
		        }else {
		            // With no caption, the icon is drawn over the whole of r.
		            iconRc.x_ = r.x_;
                    iconRc.y_ = r.y_;
                    iconRc.width_ = r.width_;
                    iconRc.height_ = r.height_;
		        }
		        if(iconBitmap.imageDrawable != null){
		            g.drawImageInfo(iconBitmap.imageDrawable, g.getCanvas(), iconRc,
		                    this);
		        }
			}
	        // The focus outline is drawn after the icon, so it stays visible over it.
	        if(isFocus_){
                g.drawRoundRect(r, FOCUSCOLOR, 1, 1, Paint.Style.STROKE);
            }
			if(caption != null && caption.length() > 0) {
			    Font captionFont = new Font(Font.FONTSTYLE_PLAIN, Utils.getFontSizeByEm(1, isNewApp()));
			    int textWidth = g.measureTextWidth(captionFont, caption);
			    // Text wider than its area goes through drawMultiString, which here always gets
			    // the default font colour; only the single-line path greys the text when disabled.
			    if(textRc.width_ < textWidth) {
			        g.drawMultiString(caption, cssTable_.getColor(ResMng.DEFAULT_FONT_COLOR, false), textRc, 50, 50, captionFont,-1,null);
			    }else {
			        g.drawString(caption, ((isDisabled_)? cssTable_.getColor(Color.GRAY, false):cssTable_.getColor(ResMng.DEFAULT_FONT_COLOR, false)), textRc, 50, 50, captionFont,-1);
			    }
				
			}
			break;
		case 1:
		    // Type 1 needs an icon in the form "normal|active"; without a "|" nothing is drawn.
		    int iconIndex = icon.indexOf("|");
		    if(iconIndex != -1) {
		        String iconPath;
		        if(!isFocus_&&!isSelected) {
		            iconPath = icon.substring(0, iconIndex);
		        }else {
		            iconPath = icon.substring((iconIndex+1));
		        }
		        // The bitmap is decoded on every paint and recycled right after drawing, so no
		        // bitmap is kept between frames.
		        Bitmap bm = FileUtils.getBitmap(getUrlPath(iconPath), clipComp);
		        if(bm != null){
		            Rect_ popupIconRc = new Rect_();
		            // Drawn at the fixed popup icon size, offset 4 by 2 screen-scaled units from
		            // the top-left corner, not stretched to r.
		            popupIconRc.x_ = r.x_ + Utils.getScreenWidthNum(4);
		            popupIconRc.y_ = r.y_ + Utils.getScreenHeightNum(2);
		            popupIconRc.width_ = POPUP_ICON_WIDTH;
		            popupIconRc.height_ = POPUP_ICON_HEIGHT;
		            g.drawImage(bm, popupIconRc);
		            bm.recycle();
		        }
		    }
			break;
		case 0:
		    // Type 0 stretches the image over the whole view; an icon without "|" serves as the
		    // normal image, but then nothing is drawn while focused or pressed.
		    int index_one = icon.indexOf("|");
            if(!isFocus_&&!isSelected) {
		        String iconPath  = "";
		        if(index_one != -1) {
		            iconPath = icon.substring(0, index_one);
                }else {
                    iconPath = icon;
                }
                Bitmap bmBitmap = FileUtils.getBitmap(getUrlPath(iconPath), clipComp);
                if(bmBitmap != null){
                    // Rect_ holds x, y, width and height, while android Rect.set takes left, top,
                    // right and bottom, hence the sums.
                    drawSelRc.set(selRc.x_, selRc.y_, selRc.x_ + selRc.width_, selRc.y_ + selRc.height_);
                    g.drawBitmap(bmBitmap, null, drawSelRc);
                    bmBitmap.recycle();
                }
            } else if(index_one != -1) {
                String iconPath = icon.substring((index_one+1));
                Bitmap bmBitmap = FileUtils.getBitmap(getUrlPath(iconPath), clipComp);
                if(bmBitmap != null){
                    drawSelRc.set(selRc.x_, selRc.y_, selRc.x_ + selRc.width_, selRc.y_ + selRc.height_);
                    g.drawBitmap(bmBitmap, null, drawSelRc);
                    bmBitmap.recycle();
                }
		    }
			break;
		}
	}

	/**
     * 父级节点选择子节点列表数据
     * 
     * @param pView
     */
    @Override
    public void setParent(View pView, Context clipComp) {
        super.setParent(pView, clipComp);
        // The CSS width is resolved against the screen width; a negative result such as the -1
        // default is clamped to 0, which makes getPreferredSpan compute a size instead.
        width = cssTable_.getStyleWidth(Global.getGlobal().getScreenWidth(), -1);
        if (width < 0) {
            width = 0;
        }
        height = cssTable_.getStyleHeight(0, -1);
        if (height < 0) {
            height = 0;
        }
        if (pElement_ != null) {
            // Each child element becomes one Option, appended to optionsList, so every call adds
            // one entry per child.
            int childCount = pElement_.getElementCount();
            for (int i = 0; i < childCount; i++) {// 解析属性数据
                Element optionElement = pElement_.getElement(i);
                Option optionData = new Option();
                
                optionData.styleStr =optionElement.attributes_.getAttribute_Str(238, "");
                optionData.optionValue = optionElement.attributes_.getAttribute_Str(201, "");
                optionData.optionOnClick =optionElement.attributes_.getAttribute_Str(219, "");
                optionData.method =optionElement.attributes_.getAttribute_Str(224, "get");
                optionData.optionTarget = optionElement.attributes_.getAttribute_Str(234, "_blank");
                optionData.optionText = optionElement.attributes_.getAttribute_Str(233, "");
                // A selected attribute counts only when its integer value is above 0; when several
                // children are selected, the last one sets selectedIndex.
                optionData.optionSelected = optionElement.attributes_.getAttribute_Int(232, 0) > 0 ;
                optionData.optionId = optionElement.attributes_.getAttribute_Str(228, "");
                optionData.optionDisabled = optionElement.attributes_.getAttribute_Bool(222, false);
                // optionDisplay is true when the display attribute is "none", so true marks an
                // option as hidden.
                optionData.optionDisplay = optionElement.attributes_.getAttribute_Str(610,
                        "block").equalsIgnoreCase("none");
                optionData.optionUrlType = optionElement.attributes_.getAttribute_Str(287, "");
                optionData.downloadFileName = optionElement.attributes_.getAttribute_Str(357, "");
                //optionText 如果为空，则看文字标签元素(TEXT)
                if (optionData.optionText.length() == 0) {
                    Element textChile = optionElement.getElement(0);
                    if (textChile!=null&&textChile.getTagId() == 45) {
                        optionData.optionText = textChile.attributes_.getAttribute_Str(201, "");
                    }
                }
                parseMenuData(optionData, optionElement);
                optionsList.add(optionData);
                if (optionData.optionSelected) {
                    selectedIndex = i;
                }
            }
        }
    }
	@Override
	//得到首选大小
	public int getPreferredSpan(int axis ,Context c) {
		// An explicit CSS size wins for each axis; any axis other than X and 1 (Y) gets 0.
		int ret=0;
		if(axis == Base.X_AXIS) {
		    if(width>0) {
		        ret = width;
		    }else {
		        ret = getMenuSpan(Base.X_AXIS);
		    }
		}
		else if(1 == axis) {
		    if(height>0) {
                ret = height;
            }else {
                ret = getMenuSpan(Base.Y_AXIS);
            }
		}
		return ret;
	}
	
	/**
	 * Works out a content size on one axis from the caption, the icon and floatType; every branch
	 * assigns ret, so its starting value is never returned.
	 */
	private int getMenuSpan(int axis) {
	    int ret=DEFAULT_HEIGHT;
	    int textWidth = 0;
        // Assumed caption line height, used as a minimum row height once an explicit CSS width is
        // set.
        int textHeight = 30;
        Graphic graphic = GaeaMain.getGraphic();
	    Font captionFont = new Font(Font.FONTSTYLE_PLAIN, Utils.getFontSizeByEm(1, isNewApp()));
	    if(caption.length() > 0 && icon.length() > 0) {
	        // Caption width plus a 12-unit screen-scaled margin; the icon size comes from the
	        // drawable's intrinsic size, or 0 when it cannot be loaded.
	        textWidth = graphic.measureTextWidth(captionFont, caption) + Utils.getScreenWidthNum(12);
	        
	        //自适应icon宽高
	        int iconWidth = 0;
            int iconHeight = 0;
	        Drawable iconDrawable = GaeaMain.imagemanager_.getCustomImage(getUrlPath(icon),
                    HtmlPage.getHtmlPageUID());
	        if(iconDrawable != null) {
	            iconWidth = iconDrawable.getIntrinsicWidth();
	            iconHeight = iconDrawable.getIntrinsicHeight();
	        }
	        // Side by side: width is text plus icon; height is the larger of the icon and
	        // DEFAULT_HEIGHT, and also at least 30 when a CSS width exists.
	        if(floatType.equals("left") || floatType.equals("right")) {//图标和文字水平显示
	            if(axis == Base.X_AXIS) {
	                ret = textWidth + iconWidth;
	            }else {
	                if(width == 0) {
	                    ret = iconHeight<=DEFAULT_HEIGHT?DEFAULT_HEIGHT : iconHeight;
	                }else {
	                    ret = DEFAULT_HEIGHT > textHeight?DEFAULT_HEIGHT:textHeight;
	                    ret = ret>iconHeight?ret:iconHeight;
	                }
	            }
	        }else {//图标和文字垂直显示
	            if(axis == Base.X_AXIS) {
                    ret = textWidth > iconWidth?textWidth:iconWidth;
                }else {
                    // Stacked layouts: width is the wider of the text and the icon, and "center"
                    // overlaps them, so height is just the tallest part.
                    if(floatType.equals("center")) {
                        if(width == 0) {
                            ret = iconHeight<=DEFAULT_HEIGHT?DEFAULT_HEIGHT : iconHeight;
                        }else {
                            ret = textHeight>iconHeight?textHeight:iconHeight;
                            ret = ret<DEFAULT_HEIGHT?DEFAULT_HEIGHT:ret;
                        }
                    }else {
                        // Other stacked layouts add a text row to the icon height; for example, an
                        // icon 48 high with DEFAULT_HEIGHT 40 and no CSS width gives 88.
                        if(width == 0) {
                            ret = iconHeight + DEFAULT_HEIGHT;
                        }else {
                            ret = iconHeight + (DEFAULT_HEIGHT > textHeight?DEFAULT_HEIGHT:textHeight);
                        }
                    }
                }
	        }
	    }else if(caption.length() > 0 && icon.length() == 0) {
	        if(axis == Base.X_AXIS) {
	            // Caption only: measured text width plus a 10-unit screen-scaled margin on X, and
	            // a default-height row on Y.
	            ret = graphic.measureTextWidth(captionFont, caption)+Utils.getScreenWidthNum(10);//文字宽度上加10px 边距
	        }else {
	            if(width == 0) {
	                ret = DEFAULT_HEIGHT;
	            }else {
	                ret = DEFAULT_HEIGHT > textHeight?DEFAULT_HEIGHT:textHeight;
	            }
	        }
	    }else if(caption.length() == 0 && icon.length() > 0) {
	        int iconWidth = 0;
	        // Icon only: sizes from the same cached iconBitmap that paint uses, creating it when
	        // absent; a zero size falls back to the defaults.
	        if (iconBitmap == null) {
	            iconBitmap=new ImageManager.ImageInfo();
	        }
	        int iconheight = 0;
	        iconBitmap.imageURL=getUrlPath(icon);
            if (iconBitmap.imageURL != null) {
                iconBitmap.creatImageSize();
                iconWidth = iconBitmap.imageWith;
	            iconheight = iconBitmap.imageHeight;
	         }
	        if(axis == Base.X_AXIS) {
	            ret = iconWidth==0?DEFAULT_WIDTH:iconWidth;
	        }else {
	            ret = iconheight==0?DEFAULT_HEIGHT:iconheight;
	        }
	    }else {
	        // Neither caption nor icon: DEFAULT_WIDTH is returned for both axes.
	        ret = DEFAULT_WIDTH;
	    }
	    
	    return ret;
	}
	

	@Override
	//处理控件被点击事件
	public boolean handlePenDownEvent(PenDownEvent evt) {
	    // A disabled menu consumes the press without focusing or recording anything.
	    if(isDisabled_) {
            return true;
        }
        evt.viewClick.downClickView =this;// 通知父视图
        playSoundEffect();        
        this.setFocus(true);
        penDown_=true;
        // Types 0 and 1 show their pressed image until performViewClick clears isSelected.
        if(menuType == 0 || menuType == 1) {
            isSelected = true;
            this.invalidate();
        }
		return true;
	}
	
	@Override
	//执行点击后的动作
    public boolean performViewClick() {
        // Acts on the clickRec recorded by the last accepted pen-up; returning false leaves the
        // event for further handling.
        penDown_=false;
        if(menuType == 0 || menuType == 1) {
            isSelected = false;
            this.invalidate();
        }
        if(clickRec==ClickRec.SHOWMENU) {
            showMenu(selRc.x_, selRc.GetBottom());
        }else if(clickRec==ClickRec.ONCLICK){
            execAction();
        }
        return false;
    }
	
	@Override
	//控件被抬起时消息处理
	public boolean handlePenUpEvent(PenUpEvent evt) {
	    // Accepts a release only when the press began on this view and the release point is inside
	    // it.
	    if(penDown_&&!isOutOfControl(evt.x_, evt.y_)) {
	        evt.viewClick.upClickView =this;// 通知父视图
            // When the page body was dragged, the release is treated as a scroll and the click is
            // not set up.
            if (bodyPenMove()) {
                return false;// 滑动后不拦截
            }
            // While disabled, clickRec keeps its old value but the release is still consumed.
            if(!isDisabled_) {
                int menuSize = optionsList.size();
                if(menuSize > 0) {
                    clickRec = ClickRec.SHOWMENU;
                }else {
                    clickRec = ClickRec.ONCLICK;
                }
            }
            return true;
	    }
		return false;
	}
	
	public void showMenu(int x,int y) {
	    ArrayList<Option > newOptionList = optionsList;
	    // The popup markup is built from every option, while the count shown leaves out the
	    // options marked hidden.
	    int selectItemSize = newOptionList.size();
	    String sIn = this.getPopMenuXml(newOptionList, "", true);
        
        for(int idex = 0; idex < newOptionList.size(); idex++) {
            if(newOptionList.get(idex).optionDisplay) {//不显示的
                selectItemSize = selectItemSize-1;
            }
        }
        
        // With no visible options, no popup event is sent.
        if(selectItemSize > 0) {
            PopupPageEvent popupEvetn = new PopupPageEvent();
            popupEvetn.isNeedDrawRoundRect_ = true;
            popupEvetn.xhtml = sIn;
            popupEvetn.isNewWindow = false;
            popupEvetn.isSys_ = true;
            popupEvetn.target = 1;
            
            // 加载菜单皮肤的样式表
            this.loadPopSkinStyle();
            // The popup rectangle is sized from the visible option count after the skin styles are
            // loaded.
            Utils.getPopPageRect(popupEvetn.client, selectItemSize, -1, false, null,getPage());
            
            // Setting clickModule_ lets the popup refer back to this menu; it also inherits the
            // page location and app id of the current page.
            popupEvetn.clickModule_ = this;
            HtmlPage oldp = getPage();
            popupEvetn.pageLocation_ = oldp.pageLocation_;
            popupEvetn.appid_ = oldp.appid_;
            popupEvetn.selectMenuSize = selectItemSize;
            popupEvetn.pageType_ = 5;
            EventManager.getInstance().handleEvent((short)0, popupEvetn,
                    GaeaMain.getContext());
        }
	}
	//执行选中项的动作
    public void execAction() {
        // An empty onClick makes this a no-op.
        if(onClick==null||onClick.length()==0) {
            return;
        }
        String url = getUrlPath(onClick);
        // The link target comes from the target attribute, "_blank" by default, and the page
        // charset is passed on with the link.
        AttributeLink atrLink = getOnClickLink(url, "", "", Utils
                .getTargetTypebyString(target));
        atrLink.directcharset_ = charset_;
        getPage().handleLinkOpen(atrLink, this, false,GaeaMain.context_);
    }
    
    @Override
    public boolean handleBindKeyEvent(int kCode,Context ec) {
         if(isDisabled_) {
             return true;
         }
         if(optionsList.size() > 0) {
             showMenu(selRc.x_, selRc.GetBottom());
         }else {
             execAction();
         }
         return true;
    }
	@Override
	public void dispose() {
	    // The option list is cleared and nulled only when it holds entries; an empty list is kept
	    // as it is.
	    if (!this.optionsList.isEmpty()) {
            this.optionsList.clear();
            this.optionsList = null;
        }
        if(iconBitmap!=null){
            iconBitmap.dispose();
            iconBitmap=null;
        }
	}
}
