/*
 * Lays out, paints and routes pen input for children placed at fixed spots on the screen, or
 * inside the pop-up page rectangle, by their CSS left, right, top and bottom values. layoutX fills
 * childSizes_ and childLocations_ in child order, and paint and the pen handlers read those lists
 * by index, so layout has to run before either. When layout has met a FixView child, the pen
 * handlers scan children from last to first. A pen down that collapses an open AnimationMenuView
 * sets closeAnimationMenu, and the move and up events that follow are then consumed until the next
 * pen down.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.css.CSSTable;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;

import java.util.ArrayList;

public class FixsetView extends BlockView
{
    /**
     * Set by handlePenDownEvent when it hides an open animation menu; while it is true,
     * handlePenMoveEvent and handlePenUpEvent return true at once, so no child sees the rest of
     * that gesture. The next pen down resets it.
     */
    public  boolean closeAnimationMenu = false;
    public FixsetView(Element elem) 
    {
        super(elem);
        // Marks the owning page as holding fixed content as soon as this container is built.
        this.getPage().isHasFix=true;
    }
    public void setParent(View parent_, Context ctx)
    {
        super.setParent(parent_, ctx);
    }
    public void setSize(int width, int height, int hscroll, int vscroll, Context ctx) 
    {
        // Height and scroll values are ignored, and layoutX does not use its width argument
        // either; sizes come from the screen or from the pop-up page rectangle.
        rowchilds.clear();
        layoutX(width, ctx);
    }
    /**
     * Becomes true once layoutX meets a FixView child, and nothing in this class sets it back to
     * false; while it is true the pen handlers test children from last to first.
     */
    public boolean isFix=false;
    public void layoutX(int width, Context ctx) 
    {
        // Old entries are cleared before the lists are replaced, so no location or size from an
        // earlier layout stays at a child index.
        if(childLocations_ != null)
        {
            childLocations_.clear();
        }
        if(childSizes_ != null)
        {
            childSizes_.clear();
        }
        int nchilds = getChildSize();
        childLocations_ = new ArrayList<Location>(nchilds);
        childSizes_ = new ArrayList<Size>(nchilds);
        // The area the children are placed in: full screen width, and screen height unless the
        // page reports a positive height of its own; a pop-up page uses its own rectangle for
        // both.
        int nWidth = Global.getGlobal().screenAllWidth_;
        int nHeight = Global.getGlobal().getScreenHeight();
        HtmlPage page = getPage();
        if(page.getScreenHeight()> 0)
        {
            nHeight = page.getScreenHeight();
        }
        if(page.isPopPage_)
        {
            nWidth = page.pageRect_.width_;
            nHeight = page.pageRect_.height_;
        }
        
        // Each child handled adds exactly one size and one location, so index i in both lists
        // matches child i.
        for(int i=0; i<nchilds; i++) 
        {
            View child = getChildView(i);
            // A null child ends the layout at once, so later indexes get no entries; paint and the
            // move and down handlers fall back to empty defaults for those.
            if(child == null)
            {
                return;
            }
            if(child instanceof FixView){
                isFix=true;
            }
            // A child with display off gets a zero size at the origin and a totalWidth_ of 0,
            // which keeps its slot in both lists.
            if(!child.isCSSDisplay()) 
            {
                {
                    child.totalWidth_=0;
                    addChildLocation(new Location(0, 0));
                    addChildSize(new Size(0,0));
                }
                continue;
            }
            
            // A result of -1 is handled below as no CSS width and 0 as an explicit zero; a
            // DialogView takes its width from getDialogWidth instead of CSS.
            int cssWidth = child.cssTable_.getStyleWidth(nWidth, -1);
            if(child instanceof DialogView){
                cssWidth=child.getDialogWidth();
            }
            int cssHeight = child.cssTable_.getStyleHeight(nHeight, -1);
            
            // A CSS width wider than the area is cut to the area; for example 500 on a 360-wide
            // screen becomes 360.
            if(cssWidth > nWidth)
            {
                cssWidth = nWidth;
            }
            int setWidth = nWidth;
            if(cssWidth > 0)
            {
                setWidth = cssWidth;
            }
            else
            {
                // An explicit zero width, or an explicit zero height below, gives the child a
                // zero-size slot at the origin, and the child is not sized at all.
                if(cssWidth == 0)
                {
                    addChildLocation(new Location(0, 0));
                    addChildSize(new Size(0,0));
                    continue;
                }
            }
            
            // -1 is passed on as the height when no CSS height is set, and the child's preferred
            // height is read after sizing.
            int setHeight = -1;
            
            if(cssHeight > 0)
            {
                setHeight = cssHeight;
            }
            else
            {
                if(cssHeight == 0)
                {
                    addChildLocation(new Location(0, 0));
                    addChildSize(new Size(0, 0));
                    continue;
                }
            }

            // With a CSS width the child is sized to it; otherwise it gets the area width less its
            // left or right offset, e.g. 360 with left 20 gives 340.
            if(cssWidth > 0)
            {
                child.setSize(setWidth, setHeight, cssWidth, cssHeight, ctx);
            }
            else
            {
                child.setSize(getMaxWidth(child, nWidth), setHeight, cssWidth, cssHeight, ctx);
            }
            // Without a CSS width or height the stored size is what the child reports after
            // setSize, which for a FixView is its content size.
            if(cssWidth == -1)
            {
                setWidth = child.getPreferredSpan(Base.X_AXIS, ctx);
            }
            if(cssHeight == -1)
            {
                setHeight = child.getPreferredSpan(Base.Y_AXIS, ctx);
            }
            
            addChildSize(new Size(setWidth,setHeight));
            // The position is worked out from the final size, so right, bottom and centring use
            // the real child size.
            fixPosition(child, setWidth, setHeight);
        }
    }
    
    /**
     * 获取最大宽度
     * @param view
     * @param maxWidth
     * @return
     */
    private int getMaxWidth(View view ,int maxWidth){
        
        // An animation menu always gets the full area width, whatever its offsets.
        if(view instanceof AnimationMenuView){
            return maxWidth;
        }
        
        // Only a positive left offset is subtracted; a left of 0 or unset falls through to the
        // right offset, and with neither positive the full width is returned.
        int left  = CSSTable.parseLength(view.cssTable_.get("left"), maxWidth, -1, true);
        if(left>0)
            return maxWidth-left;
        int right  = CSSTable.parseLength(view.cssTable_.get("right"), maxWidth, -1, true);
        if(right>0)
            return maxWidth-right;
        return maxWidth;
        
    }
    
    protected void fixPosition(View child, int itemWidth_, int itemHeight_) 
    {
        // An animation menu is placed as a square whose side is its icon width, not by its
        // laid-out size.
        if(child instanceof AnimationMenuView) {
            itemWidth_   = ((AnimationMenuView) child).iconWidth;
            itemHeight_  = itemWidth_;
        }
        int offX       = 0;
        int offY       = 0;
        int nWidth = Global.getGlobal().screenAllWidth_;
        int nHeight = Global.getGlobal().getScreenHeight();
        HtmlPage page = getPage();
        if(page.getScreenHeight()> 0)
        {
            nHeight = page.getScreenHeight();
        }
        //是否是弹出窗
        if(page.isPopPage_)
        {
            nWidth = page.pageRect_.width_;
            nHeight = page.pageRect_.height_;
            // Children on a pop-up page are placed within the page rectangle, and its origin is
            // added to every position below.
            offX = page.pageRect_.x_ + 0;
            offY = page.pageRect_.y_  + 0;
            
        }
        
        // -1 is the default passed in for an unset value; only results of 0 or more count as set.
        int leftlen = CSSTable.parseLength(child.cssTable_.get("left"), nWidth, -1,  true);
        int toplen = -1;

        // Left wins over right. With neither set, the child is centred, and this centring also
        // adds offX.
        if(leftlen >= 0) 
        {
            leftlen += offX;
        }
        else 
        {
            int rightlen = CSSTable.parseLength(child.cssTable_.get("right"), nWidth, -1, true);
            if(rightlen >= 0) 
            {
                // Right alignment; for example an area 360 wide, right 10 and width 100 give a
                // left of 250.
                leftlen = nWidth - rightlen - itemWidth_;
                leftlen += offX;

            }
            else
            {
                // With neither offset the child is centred; width 100 in 360 gives a left of 130.
                leftlen = (nWidth - itemWidth_)/2;
                leftlen += offX;
            }
        }
        
        // Top and bottom follow the same rule as left and right: top wins, then bottom, then
        // vertical centring, each plus offY.
        toplen = CSSTable.parseLength(child.cssTable_.get("top"), nHeight, -1, false);
        if(toplen >= 0)
        {
            toplen += offY;
        }
        else
        {
            int bottomlen = CSSTable.parseLength(child.cssTable_.get("bottom"), nHeight, -1, false);
            if(bottomlen >= 0)
            {
                // For example a height of 640, bottom 0 and a child 80 high give a top of 560.
                toplen = nHeight - bottomlen - itemHeight_;
                toplen += offY;
            }
            else
            {
                
                    // Centring; a child 80 high in 640 gives a top of 280.
                    toplen = (nHeight - itemHeight_)/2;
                    toplen += offY;
                
            }
        }

        // For an animation menu, the position is passed through its getGlobalLocation before being
        // stored.
        if(child instanceof AnimationMenuView) 
        {
            AnimationMenuView tmpAMV = (AnimationMenuView)child;
            addChildLocation(tmpAMV.getGlobalLocation(leftlen, toplen));
        }
        else 
        {
            addChildLocation(new Location(leftlen, toplen));
        }

    }
    public void paint(Graphic g, Rect_ r, Context ctx, EventObj.DrawViewEvent evt) 
    {
         // The paint area is always the full screen from the origin, even on a pop-up page, and
         // blockRect_ is set to it.
         Rect_ contentR = new Rect_(0,
                                    0,
                                    Global.getGlobal().screenAllWidth_,
                                    Global.getGlobal().getScreenHeight());
        this.blockRect_.copy(contentR);
        int x = contentR.x_;
        // Children are drawn shifted down by topBlockScrollPos; no left padding is added here,
        // while the pen handlers add leftPadding.
        int y = contentR.y_ + this.topBlockScrollPos;
        
        Rect_ clip = g.getClipBounds();
        Rect_ adjustClip = new Rect_(contentR);
        // The current clip is intersected with the paint area into blockClip.
        Rect_.Intersect(clip, adjustClip, this.blockClip);
        boolean adjusted = false;
        int oldcount = 0;
        // The canvas is saved and clipped only when that intersection is non-empty; adjusted
        // records this so the matching restoreToCount runs.
        if(this.blockClip.width_ > 0 && this.blockClip.height_ > 0) 
        {
            oldcount = g.getCanvas().save();
            g.setClip(this.blockClip, this.getPage());
            adjustClip.copy(this.blockClip);
            adjusted = true;
        }

        // One rectangle is reused for every child, so it is rewritten before each child is tested.
        Rect_ cliprect = new Rect_(adjustClip);

        int nchilds = getChildSize();
        Size size = null;
        Location loc = null;
        for(int i=0; i<nchilds; i++) 
        {
            // Indexes past the end of the size or location lists, for example after a layout
            // stopped at a null child, use default Size and Location objects.
            if(this.getChildSizesCount() > i)
            {
                size = getChildSize(i);
            }
            else
            {
                size = new Size();
            }
            if(this.getChildLocSize() > i)
            {
                loc = getChildLocation(i);
            }
            else
            {
                loc = new Location();
            }
            // Each child's rectangle is its stored location plus the scroll offset, with its
            // stored size.
            cliprect.x_ = loc.x_ + x;
            cliprect.y_ = loc.y_ + y;
            cliprect.width_ = size.width_;
            cliprect.height_ = size.height_;

            View child = getChildView(i);
            if(child != null) 
            {
                // A child is painted only if its rectangle overlaps the clip and its CSS
                // visibility is on; a hidden child that overlaps only has its visibility state
                // processed.
                Rect_.Intersect(cliprect, adjustClip, this.blockIntersect);
                if(blockIntersect.width_ > 0 && blockIntersect.height_ > 0) 
                {
                    if(child.isCSSVisibility())
                    {
                        child.paint(g, cliprect, ctx, evt);
                    }
                    else
                    {
                        child.processCSSVisibility();
                    }
                }
                else 
                {
                    // A child wholly outside the clip is marked not visible and not fully visible
                    // before its CSS visibility is processed.
                    child.setVisible(false);
                    child.isAllVisible_ = false;
                    child.processCSSVisibility();
                }
            }
        }
        // The page clip is restored first, then the canvas is returned to the count saved above,
        // only if it was saved.
        g.restoreClip(clip, this.getPage());
        if(adjusted) 
        {
            g.getCanvas().restoreToCount(oldcount);
        }
    }

    public boolean handlePenMoveEvent(PenMoveEvent event) 
    {
        // After a pen down has collapsed an animation menu, moves are consumed here and reach no
        // child.
        if(closeAnimationMenu) return true;
        int nchilds = getChildSize();
        
        if(nchilds == 0) 
        {
            return false;
        }

        // Hit rectangles use the left padding and both scroll offsets, not the offsets paint uses.
        int x = viewPadding.leftPadding;
        int y = scrollPos_ + topBlockScrollPos;
        
        Rect_ r = new Rect_();

        for(int i = 0; i < nchilds; ++i) 
        {
            int _i=i;
            // With a FixView child the scan runs from last to first; with 3 children the order is
            // 2, 1, 0, so a later child is tested before an earlier one.
            if(isFix){_i=nchilds-i-1;}
            Size size = null;
            Location loc = null;
            if(this.getChildSizesCount() > _i)
            {
                size = this.getChildSize(_i);
            }
            else
            {
                size = new Size();
                // A missing size or location is created empty and appended to its list, so it adds
                // an entry at the end of the list.
                addChildSize(size);
            }
            
            if(this.getChildLocSize() > _i)
            {
                loc = this.getChildLocation(_i);
            }
            else
            {
                loc = new Location();
                addChildLocation(loc);
            }
            r.x_ = loc.x_ + x;
            r.y_ = loc.y_ + y;
            r.width_ = size.width_;
            r.height_ = size.height_;
            HtmlPage page = getPage();
            // fixPosition added the pop-up page origin into each stored location, so it is removed
            // again before hit-testing.
            if(page.isPopPage_)
            {
                r.x_ -= page.pageRect_.x_;
                r.y_ -= page.pageRect_.y_;
            }
            View view = getChildView(_i);
            if(!view.isCSSDisplay()) 
            {
                continue;
            }
            // The event is given to the child in the child's own coordinates; the first child that
            // returns true ends the scan.
            if(r.contains(event.x_, event.y_)) 
            {
                PenMoveEvent mve = new PenMoveEvent();
                mve.x_ = event.x_ - r.x_;
                mve.y_ = event.y_ - r.y_;
                if(view.handlePenMoveEvent(mve))
                {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean handlePenUpEvent(PenUpEvent event) 
    {
        if(closeAnimationMenu) return true;
        int nchilds = getChildSize();
        
        if(nchilds == 0)
        {
            return false;
        }

        int x = viewPadding.leftPadding;
        
        int y = scrollPos_ + topBlockScrollPos;

        Rect_ r = new Rect_();

        for(int i = 0; i < nchilds; ++i) 
        {
            int _i=i;
            if(isFix){_i=nchilds-i-1;}
            // Sizes and locations are read with no bounds check, so layout must have stored an
            // entry for every child index before a pen up arrives.
            Size size = this.getChildSize(_i);
            Location loc = this.getChildLocation(_i);

            r.x_ = loc.x_ + x;
            r.y_ = loc.y_ + y;
            r.width_ = size.width_;
            r.height_ = size.height_;
            HtmlPage page = getPage();
            if(page.isPopPage_)
            {
                r.x_ -= page.pageRect_.x_;
                r.y_ -= page.pageRect_.y_;
            }
            View view = getChildView(_i);
            if(!view.isCSSDisplay()) 
            {
                continue;
            }

            if(r.contains(event.x_, event.y_)) 
            {
                PenUpEvent pne = new PenUpEvent();
                pne.x_ = event.x_ - r.x_;
                pne.y_ = event.y_ - r.y_;
                // viewClick is copied so the child sees the same click flag as the original event.
                pne.viewClick = event.viewClick;
                if(view.handlePenUpEvent(pne))
                {
                    return true;
                }
            }
        }

        return false;
    }
    
    public boolean handlePenDownEvent(PenDownEvent event) 
    {
        // A new gesture starts here, so moves and ups are no longer consumed unless this pen down
        // collapses a menu again.
        closeAnimationMenu = false;
        int nchilds = getChildSize();
        
        if(nchilds == 0)
        {
            return false;
        }

        int x = viewPadding.leftPadding;
        int y = scrollPos_ + topBlockScrollPos;

        Rect_ r = new Rect_();
        // 展开了子菜单的动画菜单，点击未被子控件处理时将其收起
        AnimationMenuView openMenu=null;
        for(int i = 0; i < nchilds; ++i) 
        {
            int _i=i;
            if(isFix){_i=nchilds-i-1;}
            Size size = null;
            Location loc = null;
            if(this.getChildSizesCount() > _i)
            {
                size = this.getChildSize(_i);
            }
            else
            {
                size = new Size(0,0);
            }
            if(this.getChildLocSize() > _i)
            {
                loc = this.getChildLocation(_i);
            }
            else
            {
                loc = new Location();
            }

            r.x_ = loc.x_ + x;
            r.y_ = loc.y_ + y;
            r.width_ = size.width_;
            r.height_ = size.height_;
            HtmlPage page = getPage();
            if(page.isPopPage_)
            {
                r.x_ -= page.pageRect_.x_;
                r.y_ -= page.pageRect_.y_;
            }
            View view = getChildView(_i);
            if(view instanceof  AnimationMenuView){
                AnimationMenuView am= (AnimationMenuView) view;
                // Of several open animation menus, the one met last in scan order is kept, and
                // only if the scan reaches it before a child handles the event.
                if(am.isShowSubMenu){
                    openMenu=am;
                }
            }
            if(r.contains(event.x_, event.y_)) 
            {
                // A hit on a child whose CSS visibility is off consumes the event there, so
                // children tested after it never get it.
                if(!view.isCSSVisibility()) 
                {
                    return true;
                }
                PenDownEvent pde = new PenDownEvent();
                pde.x_ = event.x_ - r.x_;
                pde.y_ = event.y_ - r.y_;
                pde.viewClick = event.viewClick;
                if(view.handlePenDownEvent(pde))
                {
                    return true;
                }
            }
        }
        // Reached only when no child consumed the pen down: the open menu is hidden, the event is
        // reported as handled and the rest of the gesture is consumed.
        if(openMenu!=null){
            openMenu.hideMenu();
            closeAnimationMenu=true;
            return true;
        }
        return false;
    }
    
   
    public void clearStatus() 
    {
        super.clearStatus();
    }
    
    public void dispose()
    {
        super.dispose();
    }
    
}
