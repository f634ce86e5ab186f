/*
 * Renders a vertical list of selectable entries and turns a tap on one into a close-and-open-link
 * action. The constructor reads flags and a charset, and applies page font sizes. setParent turns
 * each child element into an Option and records the preselected index. setSize has
 * Utils.getOptionsRect lay out each option's rectangles and sums their heights, and paint draws
 * the rows shifted by the view origin. Pen-down marks the touched row as pressed; pen-up without a
 * move picks a row and then either closes the page or runs execAction. curIndex_ is the selection
 * shared by painting, both pen handlers and execAction.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupFinishEvent;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.ArrayList;

public class OptionView extends View {
	public static final String tag = "OptionView";
    private ArrayList<Option> itemlist_ = new ArrayList<Option>();//保存option的列表、用于绘制文本区域
    public ImageManager.ImageInfo selectImage_;
    /**
     * Index into itemlist_ of the selected entry; -1 means none. It is set from markup in
     * setParent and by both pen handlers, then read by paint and execAction.
     */
    private int curIndex_ = -1;
    private Rect_ totalRect_ = new Rect_();
    /**
     * Horizontal inset in pixels that paint applies to each side of the background fill.
     */
    private int backgroundDis = Utils.changeDipToPx(2);
	private int captionBgColor;
    private int captionColor;
    private int borderColor;
	/**
	 * Zero means no pressed-row background is drawn.
	 */
	private int itemClickBackGourndColor = 0;
	private int backgroundSelectedColor = 0;
	private int showNumber = Global.getGlobal().getDeviceType().equalsIgnoreCase("pad")?6:4;  // 显示前几项
    private boolean isOptionMultiple = false;
	
	public OptionView(Element pElement){
		super(pElement);		
		setPropertiesFromAttributes();
		loadPopSkinStyle();
	}
	
	/**
	 * Attributes are looked up by numeric keys, and absent ones keep the defaults shown. With no
	 * charset in markup, it falls back to the page's charset and then to gb2312. The result is
	 * attached to links opened by execAction.
	 */
	public void setPropertiesFromAttributes() {
		AttributeSet attrSet = getAttributes();
		if (attrSet != null) {
			isOptionMultiple = attrSet.getAttribute_Bool(231, false);
			showNumber = Utils.parseToInt(attrSet.getAttribute_Str(766, ""), showNumber);
			charset_ = attrSet.getAttribute_Str(803, "");
			if (charset_.length() <= 0) {
				if (this.getPage().charset_.length() > 0) {
					charset_ = this.getPage().charset_;
				} else {
					charset_ = "gb2312";
				}
			}
		}
	}
	
	@Override
	public void loadPopSkinStyle() {
		SkinManager.SkinInfo skinInfo = SkinManager.getInstance().getControlSkinInfo(709, this.getAppId(), null);
		HtmlPage page = this.getPage();
		page.fontSize = Utils.getFontSizeByEm(1.0, this.isNewApp());
		page.titleFontSize  = ResMng.createInstance().getFontSize(22);
		if (skinInfo != null) {
			page.fontSize = skinInfo.cssTable.getFontSize(page.fontSize, true);
			page.titleFontSize = skinInfo.cssTable.getTitleFontSize(page.titleFontSize, true);
		}
	}
	
    @Override
	public void setParent(View pView, Context context) {    
        super.setParent(pView, context);
        int elementCount = pElement_.getElementCount();
        // With no child elements the list stays empty and curIndex_ stays -1.
        if(elementCount<=0){
        	return;
        }
        for(int i=0;i<elementCount;i++){
        	Option option = new Option();
        	Element element = pElement_.getElement(i);
        	option.optionValue = element.attributes_.getAttribute_Str(201, "");
			option.optionText = element.attributes_.getAttribute_Str(233, "");
			option.optionSelected = element.attributes_.getAttribute_Bool(232, false);
			option.optionDisabled = element.attributes_.getAttribute_Bool(222, false);
			option.optionOnClick = element.attributes_.getAttribute_Str(219, "");
			// Defaults when the attributes are absent: method "get" and target "_blank".
			option.method = element.attributes_.getAttribute_Str(224, "get");
			option.optionTarget = element.attributes_.getAttribute_Str(234, "_blank");
			option.optionUrlType = element.attributes_.getAttribute_Str(287, "");
			option.downloadFileName = element.attributes_.getAttribute_Str(357, "");
			option.ispersistnormal = element.attributes_.getAttribute_Bool(767, false);
            for(int j=0;j<element.getElementCount();j++){
            	Option childoption = new Option();
            	Element childelement = element.getElement(j);
				childoption.optionValue = childelement.attributes_.getAttribute_Str(201, "");
				childoption.optionText = childelement.attributes_.getAttribute_Str(233, "");
				childoption.optionOnClick = childelement.attributes_.getAttribute_Str(219, "");
				childoption.method = childelement.attributes_.getAttribute_Str(224, "get");
				childoption.optionTarget = childelement.attributes_.getAttribute_Str(234, "_blank");
				childoption.optionUrlType = element.attributes_.getAttribute_Str(287, "");
				childoption.downloadFileName = element.attributes_.getAttribute_Str(357, "");
				childoption.optionSelected = childelement.attributes_.getAttribute_Bool(232, false);
				childoption.optionDisabled = childelement.attributes_.getAttribute_Bool(222, false);
            	option.childOption.add(childoption);
            }
            this.itemlist_.add(option);
            
            if(option.optionSelected){
            	this.curIndex_ = i;
            }
        }
    }

	@Override
	public void setSize(int width, int height, int boxWidth, int boxHeight,
			Context context) {
		HtmlPage page = this.getPage();
		// Width comes from the popup page's rectangle; outside a popup it stays 0.
		viewWidth_ = 0;
		if(page.isPopPage_){
			viewWidth_ = page.pageRect_.width_;//取得poppage的宽
		}
		// Nothing else in this class sets rect, textRc_ or iconRc_ on an option, yet paint and the
		// pen handlers read them, so this layout must run first. Height is then the sum of the row
		// heights: three rows of 40px give viewHeight_ = 120.
		Utils.getOptionsRect(width, this.itemlist_, this.isOptionMultiple, true, this.getPage().fontSize);
        viewHeight_=0;
        for(int i=0;i<itemlist_.size();i++){
        	Option option = itemlist_.get(i);
        	viewHeight_ += option.rect.height_;
        }			
	}

	@Override
	public void paint(Graphic g, Rect_ viewRect,Context context,EventObj.DrawViewEvent vevent) {
		// Option rectangles are relative to the view, so every use below shifts them by viewRect's
		// x_ and y_.
		totalRect_.copy(viewRect);
		viewRc.copy(viewRect);
		// One-time setup on first paint: copy page colors, schedule a scroll so a preselected row
		// near the bottom becomes visible, and resolve the check-mark image.
		if(!isInitial_){
			HtmlPage page = this.getPage();
			captionBgColor = page.itemBackGourndColor;
			captionColor = page.fontColor;
			borderColor = page.borderColor;
			borderSize = page.borderSize;
			itemClickBackGourndColor = page.itemClickBackGourndColor;
			backgroundSelectedColor = page.backgroundSelectedColor;	
			Rect_ pRect = new Rect_();
			this.getParentRect(pRect);				
			int moveY = 0;
				if(curIndex_>=0){
					Option op = itemlist_.get(curIndex_);
					if(op!=null){
						Rect_ selectedRect = new Rect_(op.rect);
						selectedRect.x_ += viewRect.x_;
						selectedRect.y_ += viewRect.y_;
					    // 底部滚动
					    if(selectedRect.y_ > pRect.y_ + pRect.height_ - selectedRect.height_){
					    		moveY = op.rect.y_;
							}
						}
				}
				final int move = moveY;
					// The scroll event is posted through Utils.openPageHander, so the window
					// manager gets it outside this paint call.
					if (move > 0) {
						final ScrollPageEvent scrollevent_ = new ScrollPageEvent();
						scrollevent_.type_ = 2;
						scrollevent_.wParam_ = move;
						scrollevent_.pPage_ = page;
						Utils.openPageHander.post(new Runnable() {
							@Override
							public void run() {
								EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, scrollevent_,GaeaMain.getContext());
							}
						});
					}
			ImageManager imagemanager_ = GaeaMain.imagemanager_;
			if(selectImage_==null){
				selectImage_=new ImageManager.ImageInfo();
			}
			// A system image is loaded by its system ID. Otherwise a custom URL is loaded unless
			// the info is marked isNone, and paint skips the check mark while imageDrawable is
			// null.
			Utils.checkImage(page.select_icon, selectImage_, this, ImageManager.ImageMan.SYSTEM_IMAGE_OPTION_SELECTED);
			if(selectImage_.isSystem){
				this.selectImage_.imageDrawable = imagemanager_.getSystemImage(selectImage_.systemID,HtmlPage.getHtmlPageUID());
			}else{
				if(this.selectImage_.isNone==false){
					this.selectImage_.imageDrawable= imagemanager_.getCustomImage(this.selectImage_.imageURL,HtmlPage.getHtmlPageUID());	
				}
			}
			this.isInitial_ = true;
		}
		
		int itemColor = captionBgColor;
		// Insets the background by backgroundDis on both sides: width shrinks by twice the inset
		// and x moves right by one inset. totalRect_ is recopied from viewRect each paint, so the
		// inset does not accumulate.
		totalRect_.width_ = totalRect_.width_ - backgroundDis*2;
		totalRect_.x_ += backgroundDis;
		g.drawHalfRoundRect(totalRect_, this.getPage().borderRadius, 0, itemColor,	Graphic.DIRECTION_DOWN, Paint.Style.FILL);
		//绘制item
		Rect_ realTextRc_ = new Rect_();
		Font font = new Font(8,this.getPage().fontSize);
		// Only rows that overlap both the clip bounds and the view are drawn. Other rows are
		// skipped entirely, separators included.
		Rect_ canvasRect_=Rect_.Intersect(g.getClipBounds(),viewRect);
		for(int i=0;i<this.itemlist_.size();i++){
			Option option = this.itemlist_.get(i);
			Rect_ realRect = new Rect_(option.rect);
			realRect.x_ += viewRect.x_;
			realRect.y_ += viewRect.y_;
			Rect_ itemRect = Rect_.Intersect(realRect,canvasRect_);
			if((itemRect.width_>0)&&(itemRect.height_>0)){
				// The pressed-row fill starts below the top border line: y moves down and height
				// shrinks by borderSize.
				if( (itemClickBackGourndColor!=0) && option.isClick_){
					Rect_ rect1 = new Rect_(realRect);
					rect1.y_ += borderSize;
					rect1.height_ = rect1.height_ - borderSize;
					g.drawRoundRect(rect1, itemClickBackGourndColor, 0, 0,
							Paint.Style.FILL);
				}
				realTextRc_.copy(option.textRc_);
				realTextRc_.x_ += viewRect.x_;
				realTextRc_.y_ += viewRect.y_;
				// captionColor is reset for each visible row: pressed rows use the page's click
				// font color and the others the normal font color.
				if(option.isClick_){
					captionColor = this.getPage().fontClickColor;
				}else{
					captionColor = this.getPage().fontColor;
				}
				// Multiple mode draws text with drawMultiString and single mode with drawString.
				// Otherwise the two paths match.
				if(this.isOptionMultiple){
					if(option.optionDisabled){//置灰
						g.drawMultiString(option.optionText, ResMng.FONT_DISABLED_COLOR,
								realTextRc_, 0,
								50, font, -1, null);
					}else{
						// The selected-row fill is skipped while that row is pressed, so it does
						// not cover the click background.
						if(i==this.curIndex_&&!option.isClick_){
							Rect_ rect1 = new Rect_(realRect);
							rect1.y_ += borderSize;
							rect1.height_ = rect1.height_ - borderSize;
							g.drawRoundRect(rect1,
									backgroundSelectedColor, 0, 0, Paint.Style.FILL);
						}
						g.drawMultiString(option.optionText, captionColor,
								realTextRc_, 0,
								50, font, -1, null);
						// The check mark is drawn in iconRc_ on the selected row, pressed or not.
						if(i==this.curIndex_){
							Rect_ rect1_ = new Rect_(option.iconRc_);
							rect1_.x_ += viewRect.x_;
							rect1_.y_ += viewRect.y_;
							if((this.selectImage_!=null) && (this.selectImage_.imageDrawable!=null)){
								g.drawImageInfo(this.selectImage_.imageDrawable, g.getCanvas(), rect1_,this);
							}
						}
					}
				}else{
					if(option.optionDisabled){//置灰
						// optionDisabled is always true in this branch, so the color depends only
						// on ispersistnormal: the caption color when it is set, else the disabled
						// color.
						int realColor = ((option.ispersistnormal) || !option.optionDisabled) ? captionColor
								: ResMng.FONT_DISABLED_COLOR;
						g.drawString(option.optionText, realColor, realTextRc_, 0,
								50, font, -1);
					}else{
						if(i==this.curIndex_&&!option.isClick_){
							Rect_ rect1 = new Rect_(realRect);
							rect1.y_ += borderSize;
							rect1.height_ = rect1.height_ - borderSize;
							g.drawRoundRect(rect1, backgroundSelectedColor, 0, 0,
									Paint.Style.FILL);
						}
						g.drawString(option.optionText, captionColor, realTextRc_, 0,
								50, font, -1);
						if(i==this.curIndex_){
							Rect_ rect1_ = new Rect_(option.iconRc_);
							rect1_.x_ += viewRect.x_;
							rect1_.y_ += viewRect.y_;
							if((this.selectImage_!=null) && (this.selectImage_.imageDrawable!=null)){
								
								g.drawImageInfo(this.selectImage_.imageDrawable, g.getCanvas(), rect1_,this);
							}
						}
					}
				}
				
				// Each visible row gets a separator along its bottom edge, except the last row.
				if(i!=itemlist_.size()-1){
					g.drawLine(realRect.x_, realRect.y_ + realRect.height_,
							(realRect.x_+realRect.width_), (realRect.y_ + realRect.height_), borderColor,
							borderSize);
				}
				realRect.y_ = realRect.GetBottom()+borderSize;
				realTextRc_.y_ = realRect.y_;			
			}
		}

	}

	@Override
	public int getPreferredSpan(int axis, Context context) {
		// Axis 0 is width and 1 is height, both taken from setSize.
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
	public boolean handlePenDownEvent(PenDownEvent pevent) {
		// Disabled or read-only views consume the event without changing the selection.
		if(isDisabled_ || isReadOnly_){
			return true;
		}
		penDown_ = true;
		penMove_ = false;
		int downx = pevent.x_;
		int downy = pevent.y_;
		// Pen coordinates are compared directly with the unshifted option.rect. The first row that
		// contains the point becomes current and pressed.
		for(int i=0; i<this.itemlist_.size();i++){
	    	Option option = this.itemlist_.get(i);
	    	if(option.rect.contains(downx, downy)){
	    		this.curIndex_ = i;
	    		option.isClick_ = true;
	    		invalidate();
	    		break;
	    	}
	    }
		return true;
	}

	@Override
	public boolean handlePenMoveEvent(PenMoveEvent pevent) {
		// Marks a drag, so the next pen-up is not treated as a tap; returning false leaves the
		// move unconsumed.
		penMove_ = true;
		return false;
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent pevent) {
		// Pressed state is cleared on every pen-up first, whether or not it counts as a tap.
		for(int i=0; i<this.itemlist_.size();i++){
	    	Option option = this.itemlist_.get(i);
	    	option.isClick_=false;
	    }
		int upx = pevent.x_;
		int upy = pevent.y_;
		// A tap counts only when there was a down and no move; penDown_ and penMove_ are reset
		// on this path, and penMove_ is also cleared on each pen-down.
		if(penDown_ && !penMove_ ){
			for(int i=0; i<this.itemlist_.size();i++){
		    	Option option = this.itemlist_.get(i);
		    	if(option.rect.contains(upx, upy)){
		    		this.curIndex_ = i;
		    		invalidate();
		    		break;
		    	}		    	
		    }
			penDown_ = false;
			penMove_ = false;
			// Leaving here returns false after curIndex_ may already have moved above.
			if (this.isOutOfControl(pevent.x_, pevent.y_))
				return false;
			HtmlPage page = this.getPage();
			if (page == null) {
				return true;
			}
			//文本为'-'的项视为分割符，只关闭页面
			for(int i=0; i<this.itemlist_.size();i++){
		    	Option option = this.itemlist_.get(i);
		    	if(option.rect.contains(upx, upy)){
		    		if(option.optionText.equals("-")){
	    	        	ClosePageEvent closePageEvent_ = new ClosePageEvent();
	    	        	EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, closePageEvent_,GaeaMain.getContext());
	    	        	return true;
	    	        }
		    		this.curIndex_ = i;
		    		break;
		    	}		    	
		    }
			// The row is chosen by curIndex_, so a pen-up that misses every row acts on the
			// earlier selection.
			final Option option = this.itemlist_.get(this.curIndex_);
			if(option==null){
				return true;
			}
			//置灰项可以点击，但不执行action
			if(option.optionDisabled){
              	ClosePageEvent closePageEvent_ = new ClosePageEvent();
              	EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, closePageEvent_,GaeaMain.getContext());
	        	return true;
	        }
				
			execAction();
			return true;
		}
		// A drag, or a pen-up with no pen-down before it, is consumed without any action.
		return true;
	}

	@Override
	public void dispose() {
		if(itemlist_!=null){
			for(int i=0; i<this.itemlist_.size();i++){
		    	Option option = this.itemlist_.get(i);
		    	option.dispose();
		    }
			itemlist_.clear();
			itemlist_ = null;
		}
		if(selectImage_!=null){
			selectImage_.dispose();
			selectImage_=null;
		}
	}
	/**
	 * Both branches first post a page close, closing all popups when this page is a popup. They
	 * then pass curIndex_ to the page's click module in a PopupFinishEvent. Only an option with a
	 * non-empty onclick value also builds and opens a link.
	 */
	private  void execAction(){
		Option option = this.itemlist_.get(this.curIndex_);
        if(option.optionDisabled){
        	return;
        }
		HtmlPage htmlpage = this.getPage();
		Context context = GaeaMain.getContext();
		if(option.optionOnClick.length()>0){
			//先关闭当前的poppage
        	ClosePageEvent closePageEvent_ = new ClosePageEvent();
			if(htmlpage.isPopPage_){
				closePageEvent_.closeAllPopupPage_ = true;
			}
			EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, closePageEvent_,GaeaMain.getContext());
			if(htmlpage.clickModule_!=null){
				PopupFinishEvent popfinish = new PopupFinishEvent();
				popfinish.pIndex_ = this.curIndex_;
				htmlpage.clickModule_.handleEvent(popfinish, context);
			}
					
		        // The link's path combines the onclick value with the URL type. The target string
		        // is mapped to a numeric target type, and the download file name and this view's
		        // charset travel with the link.
		        String targetname = getUrlPath(option.optionOnClick,option.optionUrlType);
	        	short targettype = Utils.getTargetTypebyString(option.optionTarget);
	        	AttributeLink link = getOnClickLink(targetname, option.downloadFileName, option.optionUrlType, targettype);
	        	link.directcharset_ = this.charset_;
	        	htmlpage.handleLinkOpen(link, this, false, context);
			
			
		}else{
			//先关闭当前的poppage
        	ClosePageEvent closePageEvent_ = new ClosePageEvent();
			if(htmlpage.isPopPage_){
				closePageEvent_.closeAllPopupPage_ = true;
			}
			EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, closePageEvent_,GaeaMain.getContext());
			if(htmlpage.clickModule_!=null){
				PopupFinishEvent popfinish = new PopupFinishEvent();
				popfinish.pIndex_ = this.curIndex_;
				htmlpage.clickModule_.handleEvent(popfinish, context);
			}
        }
	}
}
