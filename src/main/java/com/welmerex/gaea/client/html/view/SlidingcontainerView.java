/*
 * Implements a horizontal pager whose children are SlidingItemView items laid out side by side,
 * with one selected item kept centred by the horizontal offset scrollPosX_. setParent loads
 * description CSS and builds the items from the element's children, and setSize then lays them out
 * and clears isInitial_ so the next paint reads mark styles and recentres. Pen down, move and up
 * drag the row; at pen up, getSelectedItemIndex picks the new index from the drag distance and
 * movepage either snaps to it or starts an animation. The animation is a loop between paint and
 * handler_: each message moves scrollPosX_ one step, each paint while isThreadRun_ is set posts
 * the next message, and the last step posts a callback event. An optional Timer auto-advances the
 * selection, and dispose cancels it and stops the animation.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ScreenScrollEvent;
import com.welmerex.gaea.client.core.event.ScrollEvent_X;
import com.welmerex.gaea.client.core.event.SlidingContainerCallBackEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.ViewFactory;
import com.welmerex.gaea.client.html.css.CSSTable;
import com.welmerex.gaea.client.html.js.JSSlidingItemValue;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.mozilla.javascript.Function;

public class SlidingcontainerView extends ScrollView {
    
    /**
     * Colour, opacity, text colour and font of the description bar drawn under the selected item;
     * loadCss reads all four from the CSS table.
     */
    int describeTextBackGroundColor_;
    
    float describeTextBackGroundOpacity_;
    
    int describeColor_;
    
    Font describeFont_;
    
    /**
     * True when at least one item has a non-empty description. checkIsHasDescribeText recomputes
     * it on every reload of the children, and when it is true paint draws the description bar and
     * moves the page marks to the right edge.
     */
    boolean isHasDescribeText_;
    
    /**
     * Mark colours and opacities are read on the first paint after layout. Both colours default to
     * white; the current mark defaults to opacity 1.0 and the others to 0.4.
     */
    public int markColor_;
    
    public int markCurrentColor_;
    
    public double markOp_;
    
    public double markCurrentOp_;

    /**
     * Two offscreen bitmaps, each with its canvas and Graphic wrapper; initSwithchPageDcGraphic
     * creates all six together, at the size of the rect it is given.
     */
    public Graphic currGgraphic;

    public Bitmap currentBitmap;

    public Canvas currGcanvas;

    public Graphic desGgraphic;
    
    public Bitmap desBitmap;
    
    public Canvas desGcanvas;

    /**
     * Values for isHorizontalMove_. The value stays unknown until the first move of a gesture,
     * which compares the horizontal and vertical distance from the pen-down point.
     */
    public int SLIDINGUNKOWN = 0;

    public int SLIDINGHORIZONTAL = 1;

    public int SLIDINGVERTICAL = 2;
    
    /**
     * Values for markType_. Circle marks are drawn as round rects with corner radius markSize_,
     * and rect marks with radius 0.
     */
    public int MARKCIRCLE = 3;
    
    public int MARKRECT = 4;
    
    
    /**
     * Auto-advance period in seconds, kept as a string; it is parsed with a fallback of 3 when the
     * timer is scheduled.
     */
    public String intervaltime_="3";

    /**
     * Holds one of the SLIDING direction values for the current gesture; handlePenDownEvent resets
     * it to unknown.
     */
    public int isHorizontalMove_;
    
    /**
     * Set to false when the width attribute does not parse to an int; pWidth then keeps the screen
     * width it was given in the constructor.
     */
    public boolean pWidthIsSetByAttrs = true;
    
    
    public int compress = 100;
    
    /**
     * Width given to every item. It equals the view width unless childWidthStr_ yields a positive
     * length, and setSize clamps it to between a third of the view width and the full view width.
     */
    public int childWidth_;
    public ArrayList<String> photoPaths = new ArrayList<String>();
    
    public ArrayList<String> thumbnailphotoPaths = new ArrayList<String>();
    
    /**
     * Extra gap that setSize adds after each item when it advances the x position of the next
     * item.
     */
    public int clildWDis_;
    
    /**
     * Set while the row is being dragged or animated. Pen down, the end of the animation loop and
     * the stop branch of handler_ clear it.
     */
    public boolean isScrolling;
    
    
    
    public boolean gc=false; 
    
    /**
     * Animation step sizes in pixels. The step starts at 30dp and is replaced on the first paint
     * after layout by a tenth of the item or rect width. moveDis_ is the current step, and each
     * step shrinks it by decreaseDis_, with decreaseDis_ as the floor.
     */
    public int initMoveDis_;
    
    public int decreaseDis_;
    
    public int moveDis_;
    
    /**
     * Set by dispose. Once set, timer ticks do nothing and movepage starts no animation.
     */
    public boolean isDestructor_;
    public boolean isPhotoUpLoad;

    /**
     * False while animation messages are being handled; set back to true when a message finds the
     * animation stopped.
     */
    public boolean isExit_;

    /**
     * Width from the width attribute, or the screen width when that attribute does not parse.
     */
    public int pWidth;

    public int photopNums = 5;

    /**
     * Created at most once, in setPropertiesFromAttributes, and cancelled and cleared by dispose.
     */
    private Timer timer_= null;

    /**
     * Index of the centred item. It is -1 when there are no items; loadChindView resets it to 0
     * whenever items exist.
     */
    public int selectedIndex_;

    private int intervalIndex = 0;
    
    /**
     * Animation running flag. While it is true, each paint posts one message to handler_ and each
     * message runs one step, so the animation advances one step per frame until a step reaches its
     * target and clears the flag.
     */
    public boolean isThreadRun_;

    /**
     * True while the repaint loop in startScroll_x is running. Pen down, pen up and dispose clear
     * it to end that loop.
     */
    boolean scroll_x = false;

    /**
     * Script text that onCallBack runs when no onCallback_ function is set.
     */
    public String onScrollStr;

    /**
     * CSS length for the item width; setSize applies it only when it parses to a positive length.
     */
    public String childWidthStr_;

    private String ondeleteStr;

    private String bgImageUrl;
    
    private ImageManager.ImageInfo photoUploadBackGroundImage;
    
    /**
     * Index of a child to focus on the next key up, or -1 when none is pending. handleKeyUpEvent
     * consumes it once.
     */
    public int tabstop_; 
    public boolean isMark_;
    public boolean isInterval_;
    /**
     * Set at pen up after a short, fast drag. It lets getSelectedItemIndex change page even when
     * the drag was shorter than a third of the width.
     */
    protected boolean isQuickMove_;
    public int markType_;
    /**
     * Mark side length and the gap between marks, 6dp and 8dp by default.
     */
    public int markSize_;
    public int markDis_;
    /**
     * Script function called when the selection settles; it takes precedence over onScrollStr.
     */
    public Function onCallback_;

    /**
     * Registers with CallBackManager, and dispose removes it again. The defaults are assigned
     * before setPropertiesFromAttributes runs, so attribute values override them.
     */
    public SlidingcontainerView(Element pElement) {
        super(pElement);
        CallBackManager.getInstance().put(this);
        
        onCallback_ = null;
        initMoveDis_ = Utils.changeDipToPx(30);
        decreaseDis_ = 0;
        moveDis_ = initMoveDis_;
        isDestructor_ = false;
        isPhotoUpLoad=false;
        isExit_ = true;
        pWidth = Global.getGlobal().getScreenWidth();
        photopNums = 5;
        selectedIndex_ = -1;
        viewPadding.leftPadding = 0;
        viewPadding.rightPadding = 0;
        isThreadRun_ = false;
        onScrollStr = "";
        childWidthStr_ = "";
        ondeleteStr = "";
        bgImageUrl ="";
        style_ |= 1;
        tabstop_ = -1;
        isMark_=false;
        isInterval_=false;
        isQuickMove_ = false;
        markType_ = MARKCIRCLE;
        markSize_ =  Utils.changeDipToPx(6);
        markDis_ = Utils.changeDipToPx(8);
        // Must stay last: it overwrites several of the defaults above and may start the
        // auto-advance timer.
        setPropertiesFromAttributes();
    }

    /**
     * Reads attributes by numeric id from the base attribute set, each with a fallback default,
     * after parseBaseAttribute has run.
     */
    private void setPropertiesFromAttributes() {
        parseBaseAttribute();
     
        onScrollStr = set.getAttribute_Str(528, "");
        childWidthStr_ = set.getAttribute_Str(633, "");
        ondeleteStr = set.getAttribute_Str(733, "");
        intervaltime_ = set.getAttribute_Str(816, "3");
        // Marks are on unless the attribute is exactly "false" in any case, so any other value,
        // the default included, turns them on.
        if(set.getAttribute_Str(671,"true").equalsIgnoreCase("false")){
        	isMark_ = false;
        }else{
        	isMark_ = true;
        }
        
        // Auto-advance is on only for "true" in any case; any other value leaves it off.
        String isInterval = set.getAttribute_Str(815,"false");
        if(isInterval.equalsIgnoreCase("true"))
        	isInterval_ = true;
        else
        	isInterval_ = false;
        
        // Only "rect" selects square marks; any other value gives circles.
        if(set.getAttribute_Str(672,"circle").equalsIgnoreCase("rect"))
        	markType_ = MARKRECT;
        else
        	markType_ = MARKCIRCLE;
        
        // The sentinel Integer.MIN_VALUE detects a width that does not parse; the next line then
        // falls back to the current pWidth, which is the screen width.
        String wid = set.getAttribute_Str(551, "");
        if(Utils.parseToInt(wid, Integer.MIN_VALUE)==Integer.MIN_VALUE){
            pWidthIsSetByAttrs = false;
        }
        pWidth =  Utils.parseToInt(wid, pWidth);
        String p = set.getAttribute_Str(725, ""); 
        compress = set.getAttribute_Int(808, 100);
      
        photopNums = Utils.parseToInt(p, photopNums);
        // The auto-advance timer is made only once. It uses intervaltime_ in seconds, with 3 if
        // that does not parse, for both the first delay and the period, and wraps to index 0 after
        // the last item. It fires on the Timer's own thread and posts the advance to handler_,
        // and dispose() cancels it.
        if(isInterval_){
        		 if(timer_ == null){
        				timer_ = new Timer();
        				// Auto-advances to the next item, wrapping back to the first one
        				TimerTask tt=new TimerTask() {
        					@Override
        					public void run() {
        						handler_.post(new Runnable() {
        							@Override
        							public void run() {
        								// Skipped after dispose, when there are no items, or while
        								// the pen is down, so a tick never moves the row under the
        								// user's finger.
        								if (isDestructor_ || childViews_ == null || penDown_)
        									return;
        								// A move to a neighbour index is animated by
        								// setSelectedPageIndex. A wrap from the last item to 0
        								// jumps when there are more than two items; with two items
        								// index 0 is a neighbour, so the wrap is animated.
        								if(selectedIndex_+1<childViews_.size())
        									setSelectedPageIndex(selectedIndex_+1);
        								else
        									setSelectedPageIndex(0);
        							}
        						});
        						}  
        					};  
        				// Example: intervaltime_ "5" gives a first advance after 5000 ms and then
        				// one every 5000 ms; a non-numeric value gives 3000 ms.
        				timer_.schedule(tt, Utils.parseToInt(intervaltime_, 3)*1000 , Utils.parseToInt(intervaltime_, 3)*1000);
        		}
     	}

    }

    @Override
    public void paint(final Graphic g, Rect_ rect, Context context, EventObj.DrawViewEvent drawEvent) {
        // Keeps the painted rect so that movepage, the pen handlers and the animation step can
        // centre items against its width.
        scrollRect_.copy(rect);
        Rect_ oldClip = g.getClipBounds();
        Rect_ reseltClip = Rect_.Intersect(oldClip, rect);
        int saved = g.getCanvas().save();
        g.setClip(reseltClip, getPage());
        
        // First paint after setSize or refresh: reads the mark styles, derives the animation step
        // and centres the selected item.
        if (!isInitial_) {
        	
        	markCurrentColor_ = cssTable_.getMarkCurrentColor(UIbase.COLOR_White);
        	markColor_ = cssTable_.getMarkColor(UIbase.COLOR_White);
        	markCurrentOp_ = cssTable_.getMarkCurrentOpacity(1.0);
           	markOp_ =  cssTable_.getMarkOpacity(0.4);
            
        	// Example: with a child width string and childWidth_ 600, the step is 60 px; without
        	// one and a rect width of 1080, it is 108 px. A result of 0 keeps the previous step.
        	int initialMoveDis= 0;
        	if (childWidthStr_ != null && childWidthStr_.length() > 0) {
        		initialMoveDis = 1 * childWidth_ / 10;
            } else {
            	initialMoveDis = 1 * rect.width_ / 10; 
            }
        	
        	if(initialMoveDis > 0){
        		initMoveDis_ = initialMoveDis;
        		moveDis_ = initialMoveDis;
        	}
            
            isInitial_ = true;
            bgColor_ = cssTable_.getBackgroundColor(0, true);
            if (childViews_.size() > 0 && childLocations_ != null
                            && childLocations_.size() == childViews_.size()) {
                if (0 <= selectedIndex_ && selectedIndex_ < childViews_.size()) {
                    SlidingItemView itemView = (SlidingItemView) childViews_
                                    .get(selectedIndex_);
                    int x = getChildLocation(selectedIndex_).x_;
                    // Centring offset: minus the item's x plus half the free width. Example: view
                    // 1080, item width 720, padding 0; setSize puts item 1 at x 900, so
                    // scrollPosX_ = -900 + 180 = -720, and the item is drawn at rect.x_ + 180.
                    scrollPosX_ = 0
                                    - (viewPadding.leftPadding + x)
                                    + (scrollRect_.width_ - itemView.blockRect_.width_)
                                    / 2;

                }
            }

            // The background image URL is resolved only on this first paint, so a later CSS change
            // takes effect after the next layout.
            bgImageUrl = cssTable_.getBackgroundImage("");
            bgImageUrl = getUrlPath(bgImageUrl);
        }

        if (!(bgColor_ == 0 || bgColor_ == 0)) {
            scrollRect_.x_ = rect.x_;
            scrollRect_.y_ = rect.y_;
            scrollRect_.width_ = rect.width_;
            scrollRect_.height_ = rect.height_;
            if (scrollRect_.width_ > 0 && scrollRect_.height_ > 0)
                g.drawRect(scrollRect_, bgColor_, 0, -1.0,
                                Paint.Style.FILL);
        }
        // The image is drawn over the background colour, stretched to the whole rect.
        Drawable backGroundImage = GaeaMain.imagemanager_
                        .getCustomImage(bgImageUrl,
                                        HtmlPage.getHtmlPageUID());
        if (backGroundImage != null && rect != null) {
            g.drawImageInfo(backGroundImage, g.getCanvas(),
                            rect, this);
        }
        
        // When there is no background image or colour, the tag type is 27 and there are no items,
        // a system placeholder image is drawn centred at its intrinsic size.
        if (backGroundImage == null && bgColor_ == 0 && getTagType() == 27 && childViews_.size()<= 0) {
        	if(photoUploadBackGroundImage == null){
        		photoUploadBackGroundImage = new ImageManager.ImageInfo();
        	}
        	
		photoUploadBackGroundImage.imageDrawable = GaeaMain.imagemanager_
				.getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_CANERA_PHOTO_NOPICTURE, HtmlPage
						.getHtmlPageUID());
            if (photoUploadBackGroundImage.imageDrawable != null && rect != null) {
                Rect_ dstRect = new Rect_(rect);
                Rect_ centerRect = Utils.getCenterImageRect(rect,
                		photoUploadBackGroundImage.imageDrawable.getIntrinsicWidth(),
                		photoUploadBackGroundImage.imageDrawable.getIntrinsicHeight());
                
                g.drawImageInfo(photoUploadBackGroundImage.imageDrawable, g.getCanvas(),
                		centerRect, this);
            }
        }
        
        
        // Each item's rect is offset by the padding and scrollPosX_. Only items that overlap the
        // paint rect are painted and marked visible; the rest are marked invisible.
        Rect_ tempRect = new Rect_();
        int sx = rect.x_ + viewPadding.leftPadding + scrollPosX_;
        int sy = rect.y_ + scrollPos_;
        int psize = getChildSize();
        Size childSize;
        Location childLoc;
        for (int i = 0; i < psize; i++) {
        	childSize = getChildSize(i);
            childLoc = getChildLocation(i);
            tempRect.x_ = sx + childLoc.x_;
            tempRect.y_ = sy + childLoc.y_;
            tempRect.width_ = childSize.width_;
            tempRect.height_ = childSize.height_;
            Rect_ childRect = Rect_.Intersect(tempRect, rect);
            if (0 < childRect.width_ && 0 < childRect.height_) {
                View child = getChildView(i);
                child.setVisible(true);
                // Fully visible means the clipped height equals the item height; a horizontal clip
                // does not count.
                child.isAllVisible_ = (childRect.height_ == tempRect.height_);
                if (child.isCSSVisibility()) {
                	child.paint(g, tempRect, context, drawEvent);
                }
            } else {
            	View child = getChildView(i);
            	if(child instanceof SlidingItemView){
            		SlidingItemView slidingItemView = (SlidingItemView)child;
            	}
            	child.setVisible(false);
            }
        }
        // Description bar for the selected item only, drawn when that item overlaps the paint
        // rect. The bar height is the font size plus 4dp above and below.
        if(isHasDescribeText_ ){
        	if(childViews_.size() > 0){
        		int off = Utils.changeDipToPx(4);
        		int descriptionHeight = describeFont_.size_ + off*2;
        		int startX = rect.x_+ (rect.width_ - (childViews_.size()* markSize_ + (childViews_.size()-1)* markDis_))/2;
        		int startY = rect.y_+ rect.height_ - Utils.changeDipToPx(10) -  markSize_;
        		
        		if(isHasDescribeText_){
        			startX = rect.x_
                            + rect.width_
                            - (childViews_.size() * markSize_ + (childViews_
                                            .size() - 1) * markDis_)
                            - Utils.changeDipToPx(10);
        			if(describeFont_.size_ > markSize_)
        			startY = rect.y_ + rect.height_ - (descriptionHeight - markSize_)/2 - markSize_;
        		}
        		
        		for (int i = 0; i < childViews_.size(); i++) {
        			Rect_ rt = new Rect_();
        			rt.width_ =  markSize_;
        			rt.height_ = markSize_;
 					rt.x_ =  startX;
 					rt.y_ =  startY;
 					
        			if (isHasDescribeText_ ) {
                        if (0 <= selectedIndex_
                                        && selectedIndex_ < childViews_.size()
                                        && selectedIndex_ == i) {
                            int xx = rect.x_ + viewPadding.leftPadding
                                            + scrollPosX_;
                            int yy = rect.y_ + scrollPos_;
                            childSize = getChildSize(selectedIndex_);
                            childLoc = getChildLocation(selectedIndex_);
                            tempRect.x_ = xx + childLoc.x_;
                            tempRect.y_ = yy + childLoc.y_;
                            tempRect.width_ = childSize.width_;
                            tempRect.height_ = childSize.height_;
                            Rect_ childRect = Rect_.Intersect(tempRect, rect);
                            if (0 < childRect.width_ && 0 < childRect.height_) {
                                SlidingItemView theSelectedItem = (SlidingItemView) childViews_
                                                .get(selectedIndex_);
                                theSelectedItem.setVisible(true);

                                if (theSelectedItem.isCSSVisibility()) {
                                    // Description bar along the bottom edge of the selected item
                                    Rect_ rect_des = new Rect_(rect);
                                    // The bar is anchored to the bottom edge of the selected item,
                                    // which moves with the item while the row is dragged, and it
                                    // spans the full paint width.
                                    rect_des.height_ = descriptionHeight;
                                    rect_des.y_ = tempRect.y_ + tempRect.height_
                                                    - rect_des.height_;  
                                    g.drawOpacityRoundRect(rect_des, describeTextBackGroundColor_, 0, 0, describeTextBackGroundOpacity_, Paint.Style.FILL);
                                    

                                    // Moves the text 4dp to the right and narrows it by the same
                                    // amount, so the right edge stays put.
                                    rect_des.x_ += Utils.changeDipToPx(4);
                                    rect_des.width_ -= Utils.changeDipToPx(4);

                                    g.drawString(theSelectedItem.description_,
                                                    describeColor_,
                                                    rect_des, 0, 50, describeFont_, -1);

                                }
                            }
                        }

                    }
        		}
        		
        	}
        }
        
        // Marks form a row n*markSize_ + (n-1)*markDis_ wide, placed 10dp above the bottom.
        // Example: 3 items at 6 px and 8 px gaps make a 34 px row; in a 360 px rect it starts 163
        // px from the left edge.
        if(isMark_){
        	if(childViews_.size() > 0){
        		int off = Utils.changeDipToPx(4);
        		int descriptionHeight = describeFont_.size_ + off*2;
        		int startX = rect.x_+ (rect.width_ - (childViews_.size()* markSize_ + (childViews_.size()-1)* markDis_))/2;
        		int startY = rect.y_+ rect.height_ - Utils.changeDipToPx(10) -  markSize_;
        		
        		// With descriptions, the row is right-aligned 10dp from the edge. When the font is
        		// taller than a mark, the row is also centred vertically within a strip the height
        		// of the bar at the bottom of the rect.
        		if(isHasDescribeText_){
        			startX = rect.x_+ rect.width_ - (childViews_.size()* markSize_ + (childViews_.size()-1)* markDis_) - Utils.changeDipToPx(10);
        			if(describeFont_.size_ > markSize_)
        			startY = rect.y_ + rect.height_ - (descriptionHeight - markSize_)/2 - markSize_;
        		}
        		for (int i = 0; i < childViews_.size(); i++) {
        			Rect_ rt = new Rect_();
        			rt.width_ =  markSize_;
        			rt.height_ = markSize_;
 					rt.x_ =  startX;
 					rt.y_ =  startY;
 					// The mark at the selected index uses the current colour and opacity, and all
 					// other marks use the plain ones.
 					if(markType_ == MARKCIRCLE){
 						if(getSelectedItemIndex() == i){
		                    g.drawOpacityRoundRect(rt, markCurrentColor_, markSize_, 1, markCurrentOp_, Paint.Style.FILL);
		                } else {
		                    g.drawOpacityRoundRect(rt, markColor_, markSize_, 1, markOp_, Paint.Style.FILL);
		                }
 					} else {
 						if(getSelectedItemIndex() == i){
		                    g.drawOpacityRoundRect(rt, markCurrentColor_, 0, 1,markCurrentOp_, Paint.Style.FILL);
		                } else {
		                    g.drawOpacityRoundRect(rt, markColor_, 0, 1, markOp_, Paint.Style.FILL);
		                }
 					}
		                
		                // Advances by mark size plus gap, so there is no trailing gap after the
		                // last mark.
		                startX += markDis_ + markSize_;
        		}
        				
        	}
        }
        
        // Restores the clip and unwinds the canvas to the saved count, so clipping set by the
        // children does not leak to sibling views.
        g.restoreClip(oldClip, getPage());
        g.getCanvas().restoreToCount(saved);
        
        // tempRect holds the last item rect computed above; when the description bar was drawn,
        // that is the selected item's rect.
        lastDrawRect_.copy(tempRect);
        if (isContainerScroll && scrollPos_ != 0 && handler != null) {
            Message m = new Message();
            m.what = 1030;
            m.obj = this;
            handler.sendMessage(m);
        }
        
        // Keeps the animation loop going: each frame painted while the flag is set posts the next
        // step to handler_.
        if (isThreadRun_) {
        	sendAnimationMsg();
        }
    }

    /**
     * Order matters: the style table must be pushed and the CSS begun before loadCss reads the
     * description styles, and the items are built last.
     */
    public void setParent(View pParentView, Context context) {
        pParentView_ = pParentView;
        pushStyleTable(pElement_);

        cssTable_.beginCSS(hCSS_);
        loadCss();
        loadChindView();
    }

    /**
     * Starts a gesture: resets all drag state and restores the full animation step. Clearing
     * isThreadRun_ stops a running animation at its current offset. Returns false when there are
     * no items, so no drag starts.
     */
    public boolean handlePenDownEvent(PenDownEvent event) {
        int psize = getChildSize();
        if (psize == 0)
            return false;
        

        isScrolling = false;
        scroll_x = false;
        
        lastPenDown_.x_ = event.x_;
        lastPenDown_.y_ = event.y_;

        lastPenMove_.x_ = event.x_;
        lastPenMove_.y_ = event.y_;

        childmove_ = false;
        penDown_ = true;
        penMove_ = false;
        penMoveInit_ = false;
        isHorizontalMove_ = SLIDINGUNKOWN;
        penDownTime_ = System.currentTimeMillis();
        penMoveStartTime_ = 0;
        penUpTime_ = 0;
        scrollMoveDur_ = 10;
        tmpValue_ = 0;
        isThreadRun_ = false;
        penFling_ = false;
        isQuickMove_ = false;
        moveDis_ = initMoveDis_;

        // Hit testing uses the same offsets as paint but without the rect origin, so event
        // coordinates are taken relative to the container. Each child gets coordinates relative to
        // its own rect.
        int sx = viewPadding.leftPadding + scrollPosX_;
        int sy = scrollPos_;
        Size childSize;
        Location childLoc;
        Rect_ tempRect = new Rect_();
        for (int i = 0; i < psize; i++) {
            childSize = getChildSize(i);
            childLoc = getChildLocation(i);
            tempRect.x_ = sx + childLoc.x_;
            tempRect.y_ = sy + childLoc.y_;
            tempRect.width_ = childSize.width_;
            tempRect.height_ = childSize.height_;
            if (tempRect.contains(event.x_, event.y_)) {
                View child = getChildView(i);
                // A child hidden by CSS visibility still consumes the press, so it does not reach
                // later children.
                if (!child.isCSSVisibility())
                    return true;
                PenDownEvent downEvent = new PenDownEvent();
                downEvent.x_ = event.x_ - tempRect.x_;
                downEvent.y_ = event.y_ - tempRect.y_;
                downEvent.viewClick = event.viewClick;
                if (child.handlePenDownEvent(downEvent)) {
                    return true;
                }
            }
        }
        return false;
    }

    // Keeps repainting while a horizontal drag is in progress and the pen is not up
    public void startScroll_x(){
    	scroll_x = true;
    	// Invalidates every 10 ms on a background thread until scroll_x is cleared or the page pen
    	// state becomes 2; exceptions are logged and the loop continues.
    	while(scroll_x && getPage().penState != 2){
    		try{
    			invalidate();
    			Thread.sleep(10);
    		}catch(Exception e){
    			Log.e(e.getMessage());
    		}
    	}
    }
    
    /**
     * Drags the row horizontally. Moves go to the children first, and once any child consumes a
     * move the container stops scrolling for the rest of the gesture.
     */
    public boolean handlePenMoveEvent(PenMoveEvent event) {
        int psize = getChildSize();
        if (psize == 0)
            return false;

        if (!penDown_)
            return false;

        // Distances are measured from the pen-down point, not from the previous move.
        int x_dis = Math.abs(event.x_ - (lastPenDown_.x_));
        int y_dis = Math.abs(event.y_ - (lastPenDown_.y_));

        if(!penMoveInit_) {
            penMoveInit_ = true;
            lastPenMoveStart_.x_ = event.x_;
            lastPenMoveStart_.y_ = event.y_;
            lastPenMoveEnd_.x_ = event.x_;
            lastPenMoveEnd_.y_ = event.y_;
            penMoveStartTime_ = System.currentTimeMillis();
        }
        
        int sx = viewPadding.leftPadding + scrollPosX_;
        int sy = scrollPos_;
        Size childSize;
        Location childLoc;
        Rect_ tempRect = new Rect_();
        

        int rh = Global.getGlobal().getRealScreenHeight();
        int h = Global.getGlobal().getScreenHeight();
        int w = Global.getGlobal().getScreenWidth();

        // Rect from y = h - rh with height rh and full screen width. Block-tag children receive
        // moves anywhere inside it, even outside their own rect.
        Rect_ safeRect = new Rect_(0, h - rh, w, rh);
        
        for (int i = 0; i < psize; i++) {
            childSize = getChildSize(i);
            childLoc = getChildLocation(i);
            tempRect.x_ = sx + childLoc.x_;
            tempRect.y_ = sy + childLoc.y_;
            tempRect.width_ = childSize.width_;
            tempRect.height_ = childSize.height_;

            View child = getChildView(i);
            if (child.isCSSDisplay()
                            && (tempRect.contains(event.x_, event.y_) || (HtmlConst
                                            .isBlockTag(child.getTagType()) && safeRect
                                            .contains(event.x_, event.y_)))) {
                PenMoveEvent moveEvent = new PenMoveEvent();
                moveEvent.x_ = event.x_ - tempRect.x_;
                moveEvent.y_ = event.y_ - tempRect.y_;
                if (child.handlePenMoveEvent(moveEvent)) {
                    if(child.childScrollPenMove(false)){
                    	childmove_ = true;
                    }
                    // childmove_ is set whether or not childScrollPenMove returns true.
                    childmove_ = true;
                    return true;
                }
            }
        }

        if (childmove_)
            return true;

        // Scrolls only when the content is wider than the visible width, which setSize arranges
        // whenever there are two or more items, or when ishdiv is set.
        if ((0 < visiableSize_.width_ && visiableSize_.width_ < contentSize_.width_)
                        || ishdiv) {
            // The direction is fixed once per gesture, and a tie goes to horizontal. A vertical
            // gesture returns false so the enclosing view can scroll.
            if (isHorizontalMove_ == SLIDINGUNKOWN) {
                if (x_dis >= y_dis) {
                    isHorizontalMove_ = SLIDINGHORIZONTAL;
                } else {
                    isHorizontalMove_ = SLIDINGVERTICAL;
                }
            }
            
            if (isHorizontalMove_ == SLIDINGVERTICAL ) {
                return false;
            }
            
            boolean slideToRight = false;
            boolean slideToLeft = false;
            if (event.x_ - lastPenDown_.x_ > 0) {
                slideToRight = true;
            }
            if (event.x_ - lastPenDown_.x_ < 0) {
                slideToLeft = true;
            }
            
                // No overscroll: dragging right on the first item or left on the last returns
                // false, judged by the sign of the move from the pen-down point.
                if ((slideToRight == true && selectedIndex_ == 0)){
                	return false;
                }
                if (( slideToLeft == true && selectedIndex_ == getChildSize() - 1)
                                ){
                		return false;
                }
   

            isScrolling = true;
            // Counts as a move once the span between the move start and the previous move end
            // exceeds 3 px. That end is updated below, so the test runs one event behind.
            if (!penMove_) {
                penMove_ = (Math.abs(lastPenMoveEnd_.x_ - lastPenMoveStart_.x_) > 3);
            }
            scrollShow_ = false;

            // Applies the delta since the last move event. Clamping at 0 stops the first item from
            // being dragged right of its centred position.
            int xt_tmp = event.x_ - lastPenMove_.x_;
            scrollPosX_ += xt_tmp;
            if (scrollPosX_ > 0) {
                scrollPosX_ = 0;
            }
            // Lower clamp: scrollPosX_ cannot go below the centring offset of the last item, so
            // the last item never passes the centre to the left.
            if (getChildSize() > 0
                            && childLocations_ != null
                            && getChildLocSize() == getChildSize()) {
                SlidingItemView itemView = (SlidingItemView) getChildView(getChildSize() - 1);
                int x = getChildLocation(getChildSize() - 1).x_;
                int x_diff = viewPadding.leftPadding + scrollPosX_ + x
                                - (scrollRect_.width_ - itemView.blockRect_.width_)
                                / 2;
                if (x_diff < 0) {
                    scrollPosX_ = 0
                                    - (viewPadding.leftPadding + x)
                                    + (scrollRect_.width_ - itemView.blockRect_.width_)
                                    / 2;
                }
            }
            HtmlPage page = getPage();
            if (page.isPopPage_) {
                page.scrollPos_ = scrollPos_;
            }
            long penMoveEndTime = System.currentTimeMillis();
            // Starts the background repaint loop when scroll_x is not yet set; startScroll_x sets
            // the flag itself once the thread is running.
            if(!scroll_x && penDown_ ){
            	new Thread(new Runnable() {
					public void run() {
						startScroll_x();
					}
				}).start();
            }
          
            // The end time is recorded only for moves that change the position.
            if (xt_tmp != 0) {
                penMoveEndTime_ = penMoveEndTime;
            }
            // tmpValue_ remembers the sign of the last delta. On a reversal the move start time
            // and point restart, so the speed is measured from the turn.
            if (tmpValue_ == 0) {
                tmpValue_ = xt_tmp;
            } else if ((xt_tmp > 0 && tmpValue_ < 0)
                            || (xt_tmp < 0 && tmpValue_ > 0)) {
                tmpValue_ = xt_tmp;
                penMoveStartTime_ = System.currentTimeMillis();
                lastPenMoveStart_.x_ = event.x_;
                lastPenMoveStart_.y_ = event.y_;
            }

            lastPenMoveEnd_.x_ = event.x_;
            lastPenMoveEnd_.y_ = event.y_;

            lastPenMove_.x_ = event.x_;
            lastPenMove_.y_ = event.y_;
            return true;

        }
        return false;
    }

    /**
     * Lays out every item at one width and height, side by side, and rebuilds the child location
     * and size lists. The parent height, when positive, overrides the tallest item's height.
     */
    public void setSize(int parentWidth_, int parentHeightHint_, int fontSize_,
                    int pParentHeight_, Context context) {
        viewWidth_ = parentWidth_;
        viewHeight_ = 0;

        if (pParentHeight_ > 0) {
            viewHeight_ = pParentHeight_;
        }

        childWidth_ = parentWidth_;
        clildWDis_ = 0;


        // Example: view 900 with a child width of 200 px is raised to 300, the minimum of a third;
        // a width of 1000 is capped at 900.
        if(CSSTable.parseLength(childWidthStr_, viewWidth_, 0, true)>0){
            cssTable_.put("width", childWidthStr_);

            childWidth_ =  cssTable_.getStyleWidth(viewWidth_, -1);

            cssTable_.setUnitType(getUnitType());
            if(childWidth_ >= viewWidth_){
                childWidth_ = viewWidth_;
                clildWDis_ = 0;
            }else{
                if(childWidth_ < (viewWidth_/3)){
                    childWidth_ = viewWidth_/3;
                }
                clildWDis_ = (viewWidth_ - childWidth_) >>1;
                if (clildWDis_ > 0) {
                    clildWDis_ = 0;
                } else if (clildWDis_ < 0) {
                    clildWDis_ = -clildWDis_;
                }
            }

        }
        SlidingItemView item;

        // Items are sized first so the tallest height can be used when no parent height is given.
        int countH_ = 0;
        for (int i = 0; i < getChildSize(); i++) {
            item = (SlidingItemView) getChildView(i);
            item.setSize(childWidth_, viewHeight_, fontSize_,
                            pParentHeight_, context);
            if (item.viewHeight_ > countH_) {
                countH_ = item.viewHeight_;
            }
        }

        if (countH_ > 0) {
            viewHeight_ = countH_;
        }


        if (pParentHeight_ > 0) {
            viewHeight_ = pParentHeight_;
        }

        // The lists are cleared before being rebuilt, so indexes in them match item indexes. Each
        // item also gets its own copy of its position and size.
        clearChildLocation();
        clearChildSize();

        // The first item starts at half the free width. Example: view 900 and item 300 put the
        // items at x 300, 600, 900 and so on, plus any gap.
        int startX = ((viewWidth_ - childWidth_) >> 1);
        for (int i = 0; i < getChildSize(); i++) {
            item = (SlidingItemView) getChildView(i);

            addChildLocation(i, new Location(startX, 0));
            addChildSize(i, new Size(childWidth_, viewHeight_));
            item.locationX_ = getChildLocation(i).x_;
            item.locationY_ = getChildLocation(i).y_;
            item.viewWidth_ = getChildSize(i).width_;
            item.viewHeight_ = getChildSize(i).height_;
            startX += childWidth_ + clildWDis_;

            // A grandchild with tag type 129 is stretched to fill the whole item.
            for (int j = 0; j < item.getChildSize(); j++) {
                View child = item.childViews_.get(j);
                if (child.getTagType() == 129) {
                    item.setChildSize(j, new Size(item.viewWidth_,
                                    item.viewHeight_));
                }
            }
        }

        // The content width is the view width times the item count, which handlePenMoveEvent
        // compares with the visible width to decide whether dragging is possible.
        contentSize_.width_ = viewWidth_ * getChildSize();
        contentSize_.height_ = viewHeight_;

        visiableSize_.width_ = viewWidth_;
        visiableSize_.height_ = viewHeight_;

        // Every item's blockRect_ gets the item size; all the centring formulas read its width.
        Rect_ blockRect = new Rect_(0, 0, childWidth_, viewHeight_);
        for (int i = 0; i < getChildSize(); i++) {
            item = (SlidingItemView) getChildView(i);
            item.blockRect_.copy(blockRect);
        }
        
        // Makes the next paint recompute the animation step and recentre the selected item.
        isInitial_ = false;
    }

    /**
     * Axis 0 returns the laid-out width, axis 1 the height, and any other axis 0.
     */
    public int getPreferredSpan(int axis, Context context) {
        switch (axis) {
            case 0:
                return viewWidth_;

            case 1:
                return viewHeight_;

            default:
                break;
        }
        return 0;

    }

    /**
     * Ends a gesture: classifies it as a fling or a quick move, forwards pen up to the child under
     * the pen, changes page if the row moved, and resets the gesture flags.
     */
    public boolean handlePenUpEvent(PenUpEvent event) {
        int psize = getChildSize();
        if (psize == 0)
            return false;
        

        scrollShow_ = false;
        // Clearing scroll_x ends the background repaint loop started during the drag.
        scroll_x = false;
        if (!penDown_)
            return false;

        penUpTime_ = System.currentTimeMillis();
        long penDur = penUpTime_ - penDownTime_;
        int x_dis = event.x_ - (lastPenDown_.x_);
        
        // Fling: the row never counted as moved, yet the pen ended more than 10 px from the down
        // point within 500 ms. Example: a 40 px flick in 200 ms.
        if (!penMove_ && !childmove_ && Math.abs(x_dis) > 10 && penDur < 500) {
            penFling_ = true;
        }
        
        // Quick move: a real drag of more than 10dp finished in under 250 ms; it lets a short
        // swipe still change page.
        if (penMove_ && !childmove_ && Math.abs(x_dis) > Utils.changeDipToPx(10) && penDur < 250) {
            isQuickMove_ = true;
        }


        int sx = viewPadding.leftPadding + scrollPosX_;
        int sy = scrollPos_;

        Size childSize;
        Location childLoc;
        Rect_ tempRect = new Rect_();
        // Pen up goes to the first displayed child containing the point, and the search stops at
        // the first child that consumes it.
        for (int i = 0; i < psize; i++) {
            childSize = getChildSize(i);
            childLoc = getChildLocation(i);
            tempRect.x_ = sx + childLoc.x_;
            tempRect.y_ = sy + childLoc.y_;
            tempRect.width_ = childSize.width_;
            tempRect.height_ = childSize.height_;
            View child = getChildView(i);
            if (child.isCSSDisplay() && tempRect.contains(event.x_, event.y_)) {
                PenUpEvent upEvent = new PenUpEvent();
                upEvent.x_ = event.x_ - tempRect.x_;
                upEvent.y_ = event.y_ - tempRect.y_;
                upEvent.viewClick = event.viewClick;
                if (child.handlePenUpEvent(upEvent)) {
                	if(child.childScrollPenMove(false)){
                		childmove_ = true;
                	}
                    break;
                }
            }
        }
        // getSelectedItemIndex updates selectedIndex_ first, and movepage then scrolls to that
        // item.
        if (penMove_ || penFling_) {
            getSelectedItemIndex(event.x_,event.y_);
            movepage();
        }
        // Cleared after movepage so the next gesture starts clean; isQuickMove_ only affects the
        // page choice just made.
        penDown_ = false;
        childmove_ = false;
        penMove_ = false;
        penMoveInit_ = false;
        penFling_ = false;
        isQuickMove_ = false;
        return true;
    }

    /**
     * Brings the selected item to the centre. Does nothing when the page is inactive or nothing is
     * selected.
     */
    public void movepage() {
    	if (!getPage().isPageactive){
    		return;
    	}
    	
    	if (selectedIndex_ == -1) {
            return;
        }
    	isScrolling = true;
        if (getChildSize() > 0 && childLocations_ != null
                        && getChildLocSize() == getChildSize()) {
            if (0 <= selectedIndex_ && selectedIndex_ < getChildSize()) {
                SlidingItemView itemView = (SlidingItemView) getChildView(selectedIndex_);
                int x = getChildLocation(selectedIndex_).x_;

                // Offset between the item's current position and its centred position; a positive
                // value means the item is right of centre.
                int x_diff = viewPadding.leftPadding + scrollPosX_ + x
                                - (scrollRect_.width_ - itemView.blockRect_.width_)
                                / 2;
                // An item already centred triggers neither a scroll nor a callback.
                if(x_diff != 0){
                	// Small offsets snap directly, larger ones are animated
                	if(Math.abs(x_diff) <= Utils.getScreenWidthNum(20)){
                		scrollPosX_ = 0
                		- (viewPadding.leftPadding + x)
                		+ (scrollRect_.width_ - itemView.blockRect_.width_)
                		/ 2;
                		
                		// The snap path calls back directly, while the animated path leaves the
                		// callback to the final animation step.
                		onCallBack();
                	}else{
                		
                		if (!isDestructor_) {
                			isThreadRun_ = true;
                			sendAnimationMsg();
                		}
                	}
                
                }
             
            }
        }
    }


    /**
     * Moves the selection at most one step, based on the drag from the pen-down x to x. A leftward
     * drag advances and a rightward drag goes back, clamped at both ends.
     */
    public int getSelectedItemIndex(int x,int y) {
        if (selectedIndex_ == -1) {
            return selectedIndex_;
        } 
	        int x_diff = lastPenDown_.x_ - x;
	        int x_diffNum = Math.abs(x_diff);
	        
	        // Needs a drag of at least a third of the width or a quick move. Example: at a width
	        // of 1080 a drag of 360 px or more changes page.
	        if (x_diff >= 0) {
	            if (x_diffNum >= scrollRect_.width_ / 3 || isQuickMove_) {
	                if ((selectedIndex_ + 1) < getChildSize()) {
	                	selectedIndex_++;
	                }
	            }
	        } else {
	            if (x_diffNum >= scrollRect_.width_ / 3|| isQuickMove_) {
	                if ((selectedIndex_ - 1) >= 0) {
	                	selectedIndex_--;
	                }
	            }
	        }
        return selectedIndex_;
    }
    
    public int getSelectedItemIndex() {
        return selectedIndex_;
    }
    
    /**
     * Gives each item its position index; loadChindView calls this after every rebuild.
     */
    public void setitemIndex(){
    	for (int i = 0; i < getChildSize(); i++) {
    		SlidingItemView item = (SlidingItemView) getChildView(i);
    		item.setIndex(i);
    	}
    }

    /**
     * Returns childViews_ itself, so changes to the list change the container.
     */
    public List<View> getSlidingItems() {
        return childViews_;
    }

    /**
     * A null id is matched as "". Matching ignores case and returns the first item found, or null
     * when no item matches.
     */
    public SlidingItemView getSlidingItemById(String id) {
        if (null == id)
            id = "";
        for (int i = 0; i < getChildSize(); i++) {
            SlidingItemView item = (SlidingItemView) getChildView(i);
            if (null != item.id_ && item.id_.equalsIgnoreCase(id)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Parses html into a new element with tag id 26, the only tag loadChindView turns into an
     * item, and inserts it. Returns true even when the html yields no root and nothing is added.
     */
    public boolean addSlidingItem(String html, int index) {
        HtmlPage p = getPage();
        Element element = new Element(p.getDocument(), pElement_, 0, 0);
        element.tagId = 26;
        element.childElements.clear();
        
        HtmlDocument childDoc = new HtmlDocument(getPage());
        childDoc.loadXHtml(html);
        Element rootElement = childDoc.getRootElement();
        if (null == rootElement) {
            return true;
        }

        element.attributes_ = rootElement.getAttributes();
        int pcount = rootElement.getElementCount();
        for (int i = 0; i < pcount; i++) {
            Element ele = rootElement.getElement(i);
            ele.pParentElement = element;
            ele.pDocument = p.getDocument();
            element.childElements.add(ele);

        }
        
        // An index out of range, negative included, appends the new element at the end.
        if (index < 0 || index >= this.getChildSize()) {
            pElement_.childElements.add(element);
        } else {
            pElement_.childElements.add(index, element);
        }
        
        // refresh rebuilds the views and resets the selection to 0; the page then updates its list
        // of child views.
        refresh();
        p.getAllClildViews();
        return true;
    }

    /**
     * Removes the same index from the views and the element's children, and refresh then rebuilds
     * from the elements. Returns false for an index out of range.
     */
    public boolean removeSlidingItemAt(int index) {
        if (index < 0 || index >= this.getChildSize()) {
            return false;
        }
        childViews_.remove(index);
        pElement_.childElements.remove(index);

        refresh();
        return true;
    }
    
    /**
     * Rebuilds all items from the element's children. Only tag id 26 is kept, and children that
     * ViewFactory cannot create are skipped.
     */
    public void loadChindView() {
    	isHasDescribeText_ = false;

        clearChildView();
        
        Element topElement = pElement_;

        int count = topElement.getElementCount();
        if (count >= 0) {
            childLocations_ = new ArrayList<Location>(count);
            childSizes_ = new ArrayList<Size>(count);
            for (int i = 0; i < count; i++) {
                Element element = topElement.getElement(i);
                if (element.getTagId() == 26) {
                    View child = ViewFactory.create(element);
                    if (child != null) {
                        child.setParent(this, GaeaMain.getContext());
                        addChildView(-1, child);
                    }
                }
            }
        }
        // The selection always restarts at the first item, or -1 when there are none.
        if (getChildSize() > 0) {
            selectedIndex_ = 0;
        }else {
			selectedIndex_ = -1;
		}
        
        checkIsHasDescribeText();
        
        setitemIndex();
    }
    
    /**
     * Wraps item content in a slidingitem tag and adds an id attribute only when the id is
     * non-empty. Example: id "a" and inner HTML "<p/>" give <slidingitem id="a"
     * ><p/></slidingitem>.
     */
    String parseXml(JSSlidingItemValue itemValue) {

        StringBuffer temp = new StringBuffer(500);
        temp.append("<slidingitem ");
        if (itemValue.id_.length() > 0) {
            temp.append("id=\"");
            temp.append(itemValue.id_);
            temp.append("\" ");
        }
        temp.append(">");
        temp.append(itemValue.innerHTML_);
        temp.append("</slidingitem>");
        return temp.toString();
    }

    /**
     * Reloads the items and asks for a new width and height. Resetting scrollPosX_ to 0 centres
     * item 0, which matches the selection loadChindView just set.
     */
    public void refresh() {
        isInitial_ = false;

        loadChindView();
     
        EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
        event.changWidth = true;
        event.changHeight = true;
        
        preferenceChanged(event);
        scrollPosX_ = 0;
    }

    /**
     * Ignores an index out of range. A neighbour index is animated through movepage; any other
     * index, including the current one, is set directly.
     */
    public void setSelectedPageIndex(int selectedIndex) {

        if (0 <= selectedIndex && selectedIndex < getChildSize()) {
            // Example: with item 2 selected, 3 animates, while 5 or 2 jumps. Selecting 2 again
            // fires no callback.
            if ((selectedIndex-1) != selectedIndex_ && (selectedIndex + 1) != selectedIndex_) {

                boolean isNewSelected = selectedIndex_ != selectedIndex;

                selectedIndex_ = selectedIndex;

                if (getChildSize() > 0 && childLocations_ != null
                                && getChildLocSize() == getChildSize()) {
                    if (0 <= selectedIndex_ && selectedIndex_ < getChildSize()) {
                        SlidingItemView itemView = (SlidingItemView) getChildView(selectedIndex_);
                        int x = getChildLocation(selectedIndex_).x_;

                        // Same centring formula as in paint, applied at once without animation.
                        scrollPosX_ = 0
                                        - (viewPadding.leftPadding + x)
                                        + (scrollRect_.width_ - itemView.blockRect_.width_)
                                        / 2;
                        // Repaint is posted to the page handler, because this method may be
                        // called off the UI thread.
                        Utils.getOpenPageHander().post(new Runnable() {
                            @Override
                            public void run() {
                                invalidate();
                            }
                        });

                    }
                }
                if (isNewSelected) {
                    onCallBack();
                }
            } else {
                // Neighbouring item: animate the move instead of jumping
            	 selectedIndex_ = selectedIndex;
            	 for(View view : childViews_){
            		 if(view instanceof SlidingItemView){
            			 ((SlidingItemView)view).hasPaint = false;
            		 }
            	 }
            	 movepage();
            }
        }
    }

    /**
     * Calls the script function when one is set and the page has a script engine; otherwise runs
     * onScrollStr when it is non-empty, and otherwise does nothing.
     */
    public void onCallBack() {
        HtmlPage page = getPage();
        if (onCallback_ != null) {
            JScript js = page.getJS();
            if (null != js) {
                js.callJSFunction(onCallback_, new Object[0]);
            }
            
        } else if (null != onScrollStr && onScrollStr.length() > 0){
            page.js_.parseScript(String.valueOf(onScrollStr), false);
        }
    }

    /**
     * Refuses horizontal scrolling past either end and otherwise accepts it only while the pen is
     * down.
     */
    public boolean handleScroll_XEvent(ScrollEvent_X sevent) {
    	boolean MoveToRight = sevent.x_
				- lastPenDown_.x_ > 0 ;
		boolean MoveToLeft = sevent.x_
				- lastPenDown_.x_ < 0 ;
		
		if((MoveToRight && selectedIndex_ == 0)){
			return false;
		}else if( (MoveToLeft && selectedIndex_ == getChildSize() - 1)){
        	return false;
        }
		
		return penDown_;
    }

    /**
     * Finishes a pending page change using the last move point before the base class clears the
     * pen state.
     */
    public void clearViewPenClickStatus() {
        if (penMove_ || penFling_) {
            getSelectedItemIndex(lastPenMove_.x_,lastPenMove_.y_);
            movepage();
        }
        super.clearViewPenClickStatus();
    }

    /**
     * Runs animation steps every 10 ms while the flag is set, then marks the animation stopped and
     * repaints.
     */
    private void SlidingcontainerThreadProc() {
        isExit_ = false;
        while (isThreadRun_) {
        	onSlidingcontainerThread();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Log.e(e.getMessage());
            }
        }
        isExit_ = true;
        isScrolling = false;
        invalidate();
    }

    /**
     * Posts an empty message; handler_ runs one animation step when it receives it.
     */
    private void sendAnimationMsg() {
		Message m = new Message();
		handler_.sendMessage(m);
	}

	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that built this view. It runs one step per message, and the timer also posts its
	 * auto-advance runnables here.
	 */
	Handler handler_ = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit_ = false;
            if (isThreadRun_) {
            	onSlidingcontainerThread();
            }else {
                isExit_ = true;
                isScrolling = false;
            }
        }
    };
    
    // One animation step towards centring the selected item
    public void onSlidingcontainerThread(){
		
		if (getChildSize() > 0 && childLocations_ != null
                && getChildLocSize() == getChildSize()) {
			if (0 <= selectedIndex_ && selectedIndex_ < getChildSize()) {
				SlidingItemView itemView
				= (SlidingItemView) getChildView(selectedIndex_);
				int x = getChildLocation(selectedIndex_).x_;
				// Positive x_diff means the item is right of centre. x_dist is the target offset,
				// the same centring value paint uses.
				int x_diff = viewPadding.leftPadding + scrollPosX_ + x
				- (scrollRect_.width_ - itemView.blockRect_.width_)/ 2;
				int x_dist = 0
					- (viewPadding.leftPadding + x)
						+ (scrollRect_.width_ - itemView.blockRect_.width_)/2;
					
				// Moves left by one step. Example: a step of 108 px covers a 1080 px distance in
				// 10 steps, one per frame.
				if (x_diff > 0) {
					scrollPosX_ -= moveDis_;

					// With decreaseDis_ at 0 the step stays constant, and it never falls below
					// decreaseDis_.
					moveDis_ -= decreaseDis_;
					if (moveDis_ <= decreaseDis_) {
						moveDis_ = decreaseDis_;
					}

					// An overshoot is clamped to the target. The step is then restored and the
					// loop stops.
					if ( scrollPosX_ <= x_dist) {
						scrollPosX_ = x_dist;
						moveDis_ = initMoveDis_;
						isThreadRun_ = false;
						// The callback is posted as an event instead of being called here, and
						// only when a function or script is configured.
						if (null != onCallback_ || (null != onScrollStr
								&& onScrollStr.length() > 0)) {
							SlidingContainerCallBackEvent event = new SlidingContainerCallBackEvent();
							event.pView_ = this;
							EventManager.getInstance().postEvent(
									0, event,
									GaeaMain.getContext());
						}
					}
				} else {
					// x_diff of 0 or less moves right, and a centred item stops on this first
					// step.
					scrollPosX_ += moveDis_;

					moveDis_ -= decreaseDis_;
					if (moveDis_ <= decreaseDis_) {
						moveDis_ = decreaseDis_;
					}

					if ((scrollPosX_ >= x_dist)) {
						scrollPosX_ = x_dist;
						moveDis_ = initMoveDis_;
						isThreadRun_ = false;
						if (null != onCallback_ || (null != onScrollStr
								&& onScrollStr.length() > 0)) {
							SlidingContainerCallBackEvent event = new SlidingContainerCallBackEvent();
							event.pView_ = this;
							EventManager.getInstance().postEvent(
									0, event,
									GaeaMain.getContext());
						}
					}
				}
				// Repainting is what posts the next step, because paint calls sendAnimationMsg
				// while isThreadRun_ is set.
				invalidate();
				
			}
		}
	}
    
    /**
     * A pending tabstop_ focuses that child, consumes the key and clears itself. Otherwise the key
     * goes to the selected item, or to the base class when nothing is selected.
     */
    public boolean handleKeyUpEvent(KeyUpEvent event) {
        if (tabstop_ >= 0 && tabstop_ < getChildSize()) {
            View item = getChildView(tabstop_);
            item.setFocus(true);
            invalidate();
            tabstop_ = -1;
            return true;
        }

        if (selectedIndex_ >= 0 && selectedIndex_ < getChildSize()) {
            View item = getChildView(selectedIndex_);
            item.setFocus(true);
            return item.handleKeyUpEvent(event, GaeaMain.getContext());
        } else {
            return super.handleKeyUpEvent(event, GaeaMain.getContext());
        }
    }

    /**
     * Gaining focus with items present sets the selected index as the pending tabstop. Either call
     * changes tabstop_ only when none is already pending.
     */
    public boolean setFocus(boolean focus) {
        if (tabstop_ < 0) {
            if (focus && getChildSize() > 0) {
                tabstop_ = selectedIndex_;
            } else {
                tabstop_ = -1;
            }
        }
        return super.setFocus(focus);
    }

    /**
     * Left and right move the selection one step, animate to it and keep focus here; at either end
     * they fall through to the base class. Up and down drop any pending tabstop.
     */
    public View getNextView(View focusView, int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                if (getChildSize() > 0 && selectedIndex_ > 0) {
                    selectedIndex_--;
                    tabstop_ = selectedIndex_;
                    movepage();
                    return this;
                }
            }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                if (getChildSize() > 0 && selectedIndex_ < getChildSize() - 1) {
                    selectedIndex_++;
                    tabstop_ = selectedIndex_;
                    movepage();
                    return this;
                }
            }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                tabstop_ = -1;
                break;
        }

        return super.getNextView(focusView, keyCode);
    }

    public Function getSelectedCallback() {
        return onCallback_;
    }

    public void setSelectedCallback(Function onCallback) {
        this.onCallback_ = onCallback;
    }

    /**
     * Runs the delete script first. It then removes only the first matching item together with the
     * element at the same index, disposes it and rebuilds.
     */
    public void onDelete(View swipeItemView) {
        if (null != ondeleteStr && ondeleteStr.length() > 0) {
            getPage().js_.parseScript(String.valueOf(ondeleteStr), false);
        }
        
        for (int i = 0; i < childViews_.size(); i++) {
            SlidingItemView itemView = (SlidingItemView) childViews_.get(i);
            if (swipeItemView.equals(itemView)) {
                removeChildView(i);
                pElement_.childElements.remove(i);
                itemView.dispose();
                refresh();
                return;
            }
        }
    }
    

    
    /**
     * Replaces all items with those parsed from innerHTML. When the root has no children, it
     * clears the content size and requests relayout without calling refresh.
     */
    public void setInnerHtml(String innerHTML){
        pElement_.childElements.clear();
        this.innerHtml = innerHTML;
        String pureHtmlString = parseXml(innerHTML);
        pElement_.appendXml_ = innerHTML;

        
        childDoc = new HtmlDocument(getPage());

        if (!childDoc.loadXHtml(pureHtmlString)) {
            Log.e("BlockView", "setInnerHtml(): loadXHtml Error!");
        }
        
        Element rootElement = childDoc.getRootElement();
        if (null == rootElement) {
            return;
        }

        this.clearChildViews();

        // New empty lists replace the old ones so stale locations and sizes are not kept.
        this.childLocations_ = new ArrayList<Location>();
        this.childSizes_ = new ArrayList<Size>();

        pElement_.childElements.clear();
        pElement_.appendXml_ = innerHTML;
        
        int pcount = rootElement.getElementCount();
        if (pcount <= 0) {
            this.clearContentSize();

            EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
            event.changWidth = true;
            event.changHeight = true;
            preferenceChanged(event);
            return;
        }
        // Each parsed child is reparented to this element, and refresh then builds the items from
        // them.
        for (int i = 0; i < pcount; i++) {
            Element ele1 = rootElement.getElement(i);
            ele1.pParentElement = pElement_;
            pElement_.childElements.add(ele1);
        }
        refresh();
    }
    
    /**
     * Stops at the first item with a non-empty description.
     */
    public void checkIsHasDescribeText() {
    	isHasDescribeText_ = false;
    	for (int i = 0; i < childViews_.size(); i++) {
    		SlidingItemView itemView = (SlidingItemView) childViews_.get(i);
    		if(itemView.description_ != null && itemView.description_.length() > 0){
    			isHasDescribeText_ = true;
    			break;
    		}
    	}
	}
    
    /**
     * Creates the bitmaps only on the first call, keyed on currentBitmap; later calls keep the
     * first size. At ARGB_8888 each pixel takes 4 bytes, so a 1080 by 600 rect needs 2,592,000
     * bytes per bitmap.
     */
    public void initSwithchPageDcGraphic(Context context, Rect_ rect) {
        if (currentBitmap == null) {
            currentBitmap = Bitmap.createBitmap(rect.width_,
                            rect.height_, Bitmap.Config.ARGB_8888);
            currGcanvas = new Canvas(currentBitmap);
            currGgraphic = new Graphic(context, rect.width_,
                            rect.height_, currGcanvas);

            desBitmap = Bitmap.createBitmap(rect.width_,
                            rect.height_, Bitmap.Config.ARGB_8888);
            desGcanvas = new Canvas(desBitmap);
            desGgraphic = new Graphic(context, rect.width_,
                            rect.height_, desGcanvas);
        }
    }

    /**
     * Defaults are white text on a black bar at 0.5 opacity; the font size falls back to the
     * resource manager's size for 20.
     */
    public void loadCss(){
        describeColor_ = cssTable_.getDescriptionColor(UIbase.COLOR_White);
        describeTextBackGroundOpacity_ = cssTable_.getDescriptionBackGroundOpacity(0.5f);
        describeTextBackGroundColor_ = cssTable_.getDescriptionBackGroundColor(UIbase.COLOR_Black);
        
        int fontSize_ = ResMng.gInstance_.getFontSize(20);
        int describeFontSize_ = cssTable_.getDescriptionFontSize(fontSize_,
                isNewApp());
        describeFont_ = new Font(8, describeFontSize_);
    }
    
    public void clearStatus() {
        super.clearStatus();
    }
    
    /**
     * Unregisters, stops the animation and the repaint loop, and disposes the items. Setting
     * isDestructor_ and clearing childViews_ make any timer tick still queued return at once; the
     * timer is cancelled last.
     */
    public void dispose() {
        CallBackManager.getInstance().remove(this);
        isDestructor_ = true;
        isThreadRun_ = false;
        scroll_x = false;
        if (childViews_ != null) {
            int psize = getChildSize();
            for (int i = 0; i < psize; i++) {
                View child = getChildView(i);
                if (child != null) {
                    child.dispose();
                }
            }
            clearChildView();
            childViews_ = null;
        }
        if (photoUploadBackGroundImage != null) {
        	photoUploadBackGroundImage.dispose();
        	photoUploadBackGroundImage = null;
        }
        
        scroll_x = false;
        if (timer_ != null) {
        	timer_.cancel();
        	timer_ = null;
		}
    }

    /**
     * Screen scroll events are never handled here.
     */
    public boolean handleScreenScrollEvent(ScreenScrollEvent s_event) {
        return false;
    }


}
