/*
 * Lays out child views in a single left-to-right row and lets the row scroll horizontally when it
 * is wider than the visible area. setSize runs layoutX, which measures each child and stores its
 * slot in childLocations_ and childSizes_. The first child with CSS width fill_parent is sized
 * last, from the width that is left over. paint, the three pen handlers and scrollToCtrl all read
 * those slots, shifted by the scroll offset scrollPosX_, which is zero or negative and is clamped
 * during paint. Pen moves that no child consumes scroll the row itself. appendHtml inserts parsed
 * markup as new children, empties the slot lists and asks for a new layout.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.ViewFactory;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

public class HlayoutView extends BlockView {
    /**
     * Set on the first move of a gesture and set again each time the drag reverses direction, so
     * it marks where the current one-direction run began.
     */
    protected Point lastPenMoveStart_ = new Point(); // 最后一次PenMove的开始点
    /**
     * Updated on every move that scrolls this row.
     */
    protected Point lastPenMoveEnd_ = new Point(); // 最后一次PenMove的结束点

    /**
     * handlePenUpEvent subtracts this from penUpTime_; a gap under 500 ms with more than 10 px of
     * horizontal travel sets penFling_.
     */
    protected long penDownTime_;// 保存捷击开始时间
    protected long penUpTime_;// 保存捷击结束时间
    /**
     * Set on the first move of a gesture and reset whenever the drag reverses direction.
     */
    protected long penMoveStartTime_;// 保存某方向移动开始时间
    protected long penMoveEndTime_;// 保存某方向移动结束时间
    /**
     * Holds the first horizontal delta of the current drag direction; its sign is what reversal
     * detection compares against. handlePenDownEvent sets it back to 0.
     */
    protected int tmpValue_;

    /**
     * Read from attribute 775, false by default. When false, pen move and pen up skip the
     * scrolling logic and go straight to the superclass.
     */
    public boolean isScroll;

    public HlayoutView(Element ele) {
        super(ele);
        AttributeSet attSet = this.getAttributes();
        // Only the value "false", in any case, hides the scrollbar; a missing attribute or any
        // other value keeps it shown.
        isShowScrollBar = attSet.getAttribute_Str(641, "true").equalsIgnoreCase("false") ? false : true;
        isScroll = attSet.getAttribute_Bool(775, false);
    }

    @Override
    public void setSize(int width, int height, int visiableWidth, int visiableHeight, Context context) {
        if(contentSize_.width_==width && contentSize_.height_==height){
            return;
        }
        if (width != contentSize_.width_) {
            contentSize_.width_ = width;
            int pwidth = width - viewPadding.leftPadding - viewPadding.rightPadding;
            // Clamped so that padding wider than the view gives layoutX an empty span instead of a
            // negative one.
            pwidth = pwidth < 0 ? 0 : pwidth;
            // 重新布局下子View的位置和大小
            rowchilds.clear();
            layoutX(pwidth, context);
        }
        // This check runs after layoutX, so it compares against the height layoutX just measured.
        // A height of zero or less never triggers layoutY.
        if (height > 0 && height != contentSize_.height_) {
                int pheight = height - viewPadding.topPadding - viewPadding.bottomPadding;
                pheight = pheight < 0 ? 0 : pheight;
                layoutY(pheight);
        }
        // A visible width of zero or less falls back to the full width, which leaves nothing to
        // scroll.
        if (visiableWidth > 0) {
            visiableSize_.width_ = visiableWidth;
        } else {
            visiableSize_.width_ = width;
        }
        // Mirrors the measured content size, not the requested size, into the view's own
        // dimensions.
        viewWidth_ = contentSize_.width_;
        viewHeight_ = contentSize_.height_;
    }

    // 滑到对应的左、中、右。
    public void scrollTo(String align) {
        // The offset is negative and moves content to the left. When the content fits in the
        // viewport, the only valid offset is zero.
        if (visiableSize_.width_ >= contentSize_.width_) {
            // 可见宽度不小于内容宽度时不滑动
            ScrollPosX(0);
            return;
        }
        if (align.equalsIgnoreCase("left")) {
            scrollPosX_ = 0;
        } else if (align.equalsIgnoreCase("center")) {
            // Example: visible 200 and content 500 give (200-500)/2 = -150. "right" gives -300,
            // which brings the content's right edge to the viewport's right edge. Any other string
            // leaves the offset unchanged but still repaints.
            scrollPosX_ = (visiableSize_.width_ - contentSize_.width_) / 2;
        } else if (align.equalsIgnoreCase("right")) {
            scrollPosX_ = visiableSize_.width_ - contentSize_.width_;
        }
        this.invalidate();
    }

    public void scrollToCtrl(String ctrlId) {
        // An unknown id does nothing.
        View view = this.getPage().getElementById(ctrlId);
        if (view != null) {
            int scrollX = view.locationX_;
            View tmpView = view;
            // Adds each ancestor's locationX_ up to this view, but not this view's own, so scrollX
            // ends up in this row's content coordinates.
            while (true) {
                tmpView = tmpView.getParent();
                if (tmpView == null || tmpView == this) {
                    break;
                }
                scrollX = scrollX + tmpView.locationX_;
            }
            int leftPad = viewPadding.leftPadding;
            // Serves as the right edge of the usable viewport, while wspan is the inner visible
            // width. Example: visible 300 with padding 10/10 gives viewStartX 290 and wspan 280.
            int viewStartX = visiableSize_.width_ - viewPadding.leftPadding;
            int wspan = visiableSize_.width_ - viewPadding.leftPadding - viewPadding.rightPadding;
            int viewWidth = view.viewWidth_;
            int absX = scrollX + scrollPosX_;
            // The target starts inside the viewport. It is moved only if it sticks out past the
            // right edge. Example: absX 250 with width 80 ends at 330, so the offset drops by
            // 330-290 = 40. A target as wide as wspan or wider is aligned by its left edge to the
            // left padding instead.
            if (absX >= 0 && absX < viewStartX) {
                if ((absX + viewWidth) > viewStartX) {
                    int space = 0;
                    if (viewWidth >= wspan) {
                        space = absX - leftPad;
                    } else {
                        space = (absX + viewWidth) - viewStartX;
                    }
                    ScrollPosX(ScrollPosX() - space);
                }
            } else if (absX >= viewStartX) {
                int space = absX - viewStartX;
                if (viewWidth >= wspan) {
                    space = space + wspan;
                } else {
                    space = space + viewWidth;
                }
                ScrollPosX(ScrollPosX() - space - Utils.changeDipToPx(2));
            } else if (absX < leftPad) {
                ScrollPosX(ScrollPosX() + (leftPad - absX) + Utils.changeDipToPx(2));
            }
        }
    }

    @Override
    public int getPreferredSpan(int axis, Context context) {
        switch (axis) {
            case Base.X_AXIS:
                if (visiableSize_.width_ > 0) {
                    return visiableSize_.width_;
                }
                return contentSize_.width_;
            case Base.Y_AXIS:
                if (visiableSize_.height_ > 0) {
                    return visiableSize_.height_;
                }
                return contentSize_.height_;
        }
        return 0;
    }

    @Override
    public void layoutX(int wspan, Context context) {
        // Every child's y is the top padding plus its own top margin. Stored x values exclude the
        // left padding, which paint adds back through rendx.
        int horizontal_align = getAlignment(0, 0);
        int child_count = getChildSize();
        int start_y = viewPadding.topPadding;
        if (childLocations_ != null && !isInList) {
            childLocations_.clear();
        }
        if (childSizes_ != null && !isInList) {
            childSizes_.clear();
        }
        // The slot lists are always replaced with fresh lists sized to the child count, so slots
        // from a previous layout never survive.
        childLocations_ = new ArrayList<Location>(child_count);
        childSizes_ = new ArrayList<Size>(child_count);

        int maxWidth = 0;
        int maxHeight = 0;
        // Holds the index of the first fill_parent child, or -1 when there is none.
        int fillpos = -1;
        int start_x = 0;
        HtmlPage page = getPage();

        Size parentSize = new Size();
        Size parentParentSize = new Size();
        // The body height found here is the base that children's style heights are resolved
        // against.
        this.getBodySize(parentSize, parentParentSize);
        int placeHolderHeight = parentSize.height_;
        int position = 0;
        for (; position < child_count; position++) {
            View child = getChildView(position);

            if (child == null) {
                continue;
            }
            int child_tagType = child.getTagType();

            int tmpTop = child.cssTable_.getMarginTop(wspan, 0, child_tagType);
            int tmpRight = child.cssTable_.getMarginRight(wspan, 0, child_tagType);
            int tmpBottom = child.cssTable_.getMarginBottom(wspan, 0, child_tagType);
            int tmpLeft = child.cssTable_.getMarginLeft(wspan, 0, child_tagType);

            // Hidden children still get a zero slot so that slot indices stay aligned with child
            // indices.
            if (!child.isCSSDisplay()) {
                child.totalWidth_ = 0;
                addChildLocation(new Location(0, 0));
                addChildSize(new Size(0, 0));
                continue;
            }

            // 获取宽度
            String widthStr = child.cssTable_.getCSSTab().get("width");
            // The fill_parent child gets only a zero placeholder here. Its real width is decided
            // after every fixed child has been placed.
            if (widthStr!=null && widthStr.equalsIgnoreCase("fill_parent")) {
                if (fillpos == -1) {
                    fillpos = position;
                }
                setChildLocation(fillpos, new Location(0, 0));
                setChildSize(fillpos, new Size(0, 0));
            } else {
                // 将每个子View的宽度和高度算出来
                int width = child.cssTable_.getStyleWidth(wspan, -1);
                int height = child.cssTable_.getStyleHeight(placeHolderHeight, -1);
                // 不能超出
                if (width > wspan) {
                    width = wspan;
                }
                int realwidth = width;
                if (width >= 0) {
                    // Example: wspan 280, style width 100 and margins of 10+10 give realwidth 80,
                    // so the child is sized at 80 and occupies 100 with its margins.
                    realwidth = width - tmpLeft - tmpRight;
                    // When the margins eat the whole width, realwidth becomes -1 and width becomes
                    // 0. The width > 0 test below then gives the child an empty slot.
                    if (realwidth < 0) {
                        realwidth = -1;
                        width = 0;
                    } else {
                        width = realwidth;
                    }
                } else {
                    width = wspan;
                }
                int realheight = height;
                // A missing height becomes 0 with realheight -1, which later makes the child
                // report its preferred height.
                if (height >= 0) {
                    realheight = height - tmpTop - tmpBottom;
                    if (realheight >= 0) {
                        height = realheight;
                    } else {
                        height = 0;
                        realheight = -1;
                    }
                } else {
                    height = 0;
                }
                if (width > 0) {
                    // During a page-wide preference change, only children flagged by
                    // isPreferenceChangedCtrl are resized; otherwise every child is resized.
                    if (!page.isPreferenceChanged_ || child.isPreferenceChangedCtrl) {
                        child.setSize(width, height, realwidth, realheight, context);
                    }
                    if (realwidth == -1) {
                        width = child.getPreferredSpan(Base.X_AXIS, context);
                    }
                    // Only a single child's outer width is capped at wspan. start_x is never
                    // capped, so the row can grow wider than the span, and that extra width is
                    // what becomes scrollable.
                    int width2 = width + tmpLeft + tmpRight;
                    if (width2 > wspan) {
                        width = wspan - tmpLeft - tmpRight;
                        width2 = wspan;
                    }
                    setChildLocation(position, new Location(start_x + tmpLeft, start_y + tmpTop));
                    start_x += width2;
                    // Tag type 55 and font-decoration tags always use their preferred height, even
                    // when a style height is given.
                    if (realheight == -1 || child_tagType == 55 || HtmlConst.isFontDecorateTag(child_tagType)) {
                        height = child.getPreferredSpan(Base.Y_AXIS, context);
                    }
                    int height2 = height + tmpTop + tmpBottom;
                    // maxHeight tracks the tallest outer height, margins included, and becomes the
                    // row height.
                    maxHeight = Math.max(maxHeight, height2);
                    setChildSize(position, new Size(width, height));

                    if (getChildLocSize() > position) {
                        child.locationX_ = getChildLocation(position).x_;
                        child.locationY_ = getChildLocation(position).y_;
                    } else {
                        child.locationX_ = 0;
                        child.locationY_ = 0;
                    }
                    if (getChildSizesCount() > position) {
                        child.viewWidth_ = getChildSize(position).width_;
                        child.viewHeight_ = getChildSize(position).height_;
                    } else {
                        child.viewWidth_ = 0;
                        child.viewHeight_ = 0;
                    }
                    // The total sizes and marginLeft_ include margins. The fill pass below uses
                    // them to rebuild every x position.
                    child.totalHeight_ = child.viewHeight_ + tmpTop + tmpBottom;
                    child.totalWidth_ = child.viewWidth_ + tmpLeft + tmpRight;
                    child.marginLeft_ = tmpLeft;
                    maxWidth = start_x;
                } else {
                    addChildLocation(new Location(0, 0));
                    addChildSize(new Size(0, 0));
                }
            }
        }
        // This loop ends only through one of its breaks. Once the fill child has taken the
        // remaining width, the next pass sees tmpWidth of zero or less and stops. Example: wspan
        // 280 with fixed children totalling 200 leaves 80; margins of 5+5 give the child width 70;
        // maxWidth reaches 280, and the next pass breaks.
        while (fillpos!=-1) {
            View child = childViews_.get(fillpos);
            int child_tagType = child.getTagType();

            int tmpTop = child.cssTable_.getMarginTop(wspan, 0, child_tagType);
            int tmpRight = child.cssTable_.getMarginRight(wspan, 0, child_tagType);
            int tmpBottom = child.cssTable_.getMarginBottom(wspan, 0, child_tagType);
            int tmpLeft = child.cssTable_.getMarginLeft(wspan, 0, child_tagType);

            if (!child.isCSSDisplay()) {
                break;
            }
            int tmpWidth = wspan - maxWidth;
            if (tmpWidth <= 0) {
                break;
            }
            int height = child.cssTable_.getStyleHeight(placeHolderHeight, -1);
            if (tmpWidth > wspan) {
                tmpWidth = wspan;
            }
            int width;
            if (tmpWidth >= 0) {
                tmpWidth = tmpWidth - tmpLeft - tmpRight;
                if (tmpWidth < 0) {
                    tmpWidth = -1;
                    width = 0;
                } else {
                    width = tmpWidth;
                }
            } else {
                width = wspan;
            }
            int realheight = height;
            if (height >= 0) {
                realheight = height - tmpTop - tmpBottom;
                if (realheight >= 0) {
                    height = realheight;
                } else {
                    height = 0;
                    realheight = -1;
                }
            } else {
                height = 0;
            }

            // The fill child is first placed at the end of the row, after all the fixed children.
            if (width > 0 && wspan - start_x > 0) {
                if (!page.isPreferenceChanged_ || child.isPreferenceChangedCtrl) {
                    // The flag is cleared so that this child is not resized again until something
                    // marks it once more.
                    child.isPreferenceChangedCtrl = false;
                    child.setSize(width, height, tmpWidth, realheight, context);
                }
                if (tmpWidth == -1) {
                    width = child.getPreferredSpan(Base.X_AXIS, context);
                }
                int wspan2 = width + tmpLeft + tmpRight;
                if (wspan2 > wspan) {
                    width = wspan - tmpLeft - tmpRight;
                    wspan2 = wspan;
                }
                setChildLocation(fillpos, new Location(start_x + tmpLeft, start_y + tmpTop));
                start_x = start_x + wspan2;
                if (realheight == -1 || HtmlConst.isFontDecorateTag(child_tagType)) {
                    height = child.getPreferredSpan(Base.Y_AXIS, context);
                }

                int height2 = height + tmpTop + tmpBottom;
                maxHeight = Math.max(maxHeight, height2);
                setChildSize(fillpos, new Size(width, height));

                child.locationX_ = getChildLocation(fillpos).x_;
                child.locationY_ = getChildLocation(fillpos).y_;
                child.viewWidth_ = getChildSize(fillpos).width_;
                child.viewHeight_ = getChildSize(fillpos).height_;
                child.totalHeight_ = child.viewHeight_ + tmpTop + tmpBottom;
                child.totalWidth_ = child.viewWidth_ + tmpLeft + tmpRight;
                child.marginLeft_ = tmpLeft;
                maxWidth = start_x;
            } else {
                break;
            }
            // Rebuilds x for every child in index order as a running sum of marginLeft_ plus
            // totalWidth_, keeping each y. This moves the fill child back to its own index.
            // Example: A(100), F, B(100) in 280 first place A at 0, B at 100 and F at 200;
            // afterwards A is at 0, F at 100 and B at 180.
            start_x = 0;
            for (int i = 0; i < child_count; i++) {
                View tChild = childViews_.get(i);

                int clx = getChildLocation(i).x_;
                int cly = getChildLocation(i).y_;
                start_x = start_x + tChild.marginLeft_;
                setChildLocation(i, new Location(start_x, cly));
                start_x = start_x + tChild.totalWidth_;
            }
        }
        // The content size adds the padding back around the row. The content width can exceed the
        // span given to this method.
        contentSize_.width_ = maxWidth + viewPadding.leftPadding + viewPadding.rightPadding;
        contentSize_.height_ = start_y + viewPadding.bottomPadding + maxHeight;
        // 处理对齐
        if (start_x > 0) {
            // 布局左右居中对齐
            adjustDivPosition(0, position - 1, horizontal_align, wspan, childLocations_, childSizes_, maxHeight);
        }
    }

    @Override
    public void paint(Graphic g, Rect_ rc, Context context, EventObj.DrawViewEvent event) {
        // Clamps the offset to the range [visible - content, 0]. Example: visible 200, content 500
        // and offset -400 give 200+400 = 600 > 500, so the offset becomes -300.
        if (scrollPosX_ > 0) {
            this.scrollPosX_ = 0;
        }
        if (scrollPosX_ < 0) {
            if (visiableSize_.width_ - scrollPosX_ > contentSize_.width_) {
                this.scrollPosX_ = visiableSize_.width_ - contentSize_.width_;
            }
        }
        int child_count = getChildSize();

        boolean isClipSaved = false;
        int canvas_count = 0;
        HtmlPage page = this.getPage();
        // 第1层只绘制弹出页
        Rect_ oldClipBounds = new Rect_();
        Rect_ tmpClipBounds = g.getClipBounds();
        Rect_ saverc;
        // On canvas layer 1 the body is skipped unless this page is a pop-up page with a rectangle
        // and a root view. The scrollbar and clip restore below still run.
        if (!(event.canvasLayer == 1 && !(page.isPopPage_ && page.pageRect_ != null && page.getRootView() != null))) {
            viewRc.copy(rc);
            blockRect_.copy(rc);

            // rendx adds the scroll offset and the left padding. rendy adds nothing because the
            // stored y values already include the top padding.
            int rendx = rc.x_ + scrollPosX_ + viewPadding.leftPadding;
            int rendy = rc.y_;
            saverc = new Rect_(rc);
            // blockClip is the part of rc inside the current clip. The canvas is saved and clipped
            // only when that part is non-empty, and saverc then narrows to it for child culling.
            Rect_.Intersect(tmpClipBounds, saverc, blockClip);
            if (blockClip.width_ > 0 && blockClip.height_ > 0) // 裁剪超出的边界部分
            {
                isClipSaved = true;
            }
            if (isClipSaved) {
                canvas_count = g.getCanvas().save();
                // 保存原来的区域范围
                g.setClip(blockClip, getPage());
                saverc.copy(blockClip);
            }
            oldClipBounds.copy(saverc);
            // CSS and background settings are read once, on the first paint, and cached in fields.
            if (isInitial_ == false) {
                initialViewCSS();
                isInitial_ = true;
                // 初始化背景颜色，边框信息
                this.fillmode_ = cssTable_.getBackgroundFillMode(defaultFillmode_);
                this.clickFillmode_ = cssTable_.getBackgroundFillMode(defaultClickFillmode_);
                this.backgroundColor = cssTable_.getBackgroundColor(defaultBackgroundColor, false);
                this.background_opacity = cssTable_.getBackgroundColorOpacity(defaultBackground_opacity);
                this.background_radius = cssTable_.getBackgroundColorRadius();
                this.backGroundClickColor = cssTable_.getBackgroundClickColor(defaultBackGroundClickColor, false);
            }
            oldClipBounds.copy(rc);
            Rect_.Intersect(oldClipBounds, saverc, blockIntersect);
            // The plain background is skipped only when this view is pressed and isFocusimg is
            // set, or when the page draws round rectangles itself.
            if (blockIntersect.width_ > 0 && blockIntersect.height_ > 0 && (!penDown_ || !isFocusimg) && !page.isNeedDrawRoundRect_) {
                g.drawRect(oldClipBounds, backgroundColor, 0, this.background_opacity, Paint.Style.FILL);
            }

            // 处理点击时候的背景色
            if (blockIntersect.width_ > 0 && blockIntersect.height_ > 0) {
                if (pendownEffect() && isDivFocus_ && backGroundClickColor != 0) {
                    g.drawOpacityRoundRect(oldClipBounds, backGroundClickColor, this.background_radius, 0, this.background_opacity, Paint.Style.FILL);
                }
            }
            // 绘制图片背景
            drawDivBackgroundImage(rc, g);
            // 绘制边框
            onDrawDivBorder(g, oldClipBounds, context);

            // 裁掉底部内边距
            if (!event.isPageSwitch) // 页面滚动退出时不能重设裁剪区域
            {
                Rect_ curClipBounds = g.getClipBounds();
                // Narrows the clip so that children cannot draw into the bottom padding. This
                // happens only when the clip still overlaps.
                if (this.viewPadding.bottomPadding > 0) {
                    Rect_ rc_ = new Rect_(rc);
                    rc_.height_ = rc_.height_ - viewPadding.bottomPadding;
                    rc_ = Rect_.Intersect(curClipBounds, rc_);

                    if (rc_.width_ > 0 && rc_.height_ > 0) {
                        g.setClip(rc_, getPage());
                    }
                }
            }
            // A child without a slot gets a zero rectangle and is therefore treated as out of
            // view.
            for (int i = 0; i < child_count; i++) {
                Size size;
                if (getChildSizesCount() > i) {
                    size = getChildSize(i);
                } else {
                    size = new Size();
                }

                Location lc;
                if (getChildLocSize() > i) {
                    lc = getChildLocation(i);
                } else {
                    lc = new Location();
                }

                oldClipBounds.x_ = rendx + lc.x_;
                oldClipBounds.y_ = rendy + lc.y_;
                oldClipBounds.width_ = size.width_;
                oldClipBounds.height_ = size.height_;
                View childItm = this.getChildView(i);
                if (childItm != null) {
                    Rect_.Intersect(oldClipBounds, saverc, blockIntersect);
                    // A child overlapping the visible region is painted, or only has its
                    // visibility processed if CSS hides it. A child outside the region is marked
                    // not visible.
                    if (blockIntersect.width_ > 0 && blockIntersect.height_ > 0) {
                        if (childItm.isCSSVisibility()) {
                            childItm.paint(g, oldClipBounds, context, event);
                        } else {
                            childItm.processCSSVisibility();
                        }
                    } else {
                        childItm.setVisible(false);
                        childItm.isAllVisible_ = false;
                        childItm.processCSSVisibility();
                    }
                }
            }
        }
        // The scrollbar is drawn only while scrollShow_ is true: pen move sets it and pen up
        // clears it.
        if (drawScrollbar_ && visiableSize_.width_ != 0 && visiableSize_.width_ < contentSize_.width_ && isShowScrollBar && scrollShow_) {
            // 绘制水平滚动条
            int lw = visiableSize_.width_ * visiableSize_.width_ / contentSize_.width_;
            lw = lw < 10 ? 10 : lw;
            int ly = Utils.changeDipToPx(3);
            int lx = scrollPosX_ * visiableSize_.width_ / contentSize_.width_;
            Rect_ r = new Rect_(rc);
            r.x_ = rc.x_ - lx;
            r.y_ = rc.GetBottom() - Utils.getScreenHeightNum(1) - ly;
            r.width_ = lw;
            r.height_ = ly;
            g.drawRoundRect(r, UIbase.COLOR_Gray, Utils.changeDipToPx(4), 0, Paint.Style.FILL);
        }
        // The clip is restored before restoreToCount, and this runs whether or not the body was
        // drawn.
        g.restoreClip(tmpClipBounds, getPage());
        if (isClipSaved) {
            // 恢复到原来的区域范围
            g.getCanvas().restoreToCount(canvas_count);
        }
        lastDrawRect_.SetRect(rc.x_, rc.y_, rc.width_, rc.height_);
    }

    @Override
    public boolean handlePenMoveEvent(PenMoveEvent e) {
        // A view with no children ignores moves entirely.
        int size = getChildSize();
        if (size == 0) {
            return false;
        }
        if (isScroll) {
            // Moves while the pen is not down are ignored.
            if (!(penDown_)) {
                return false;
            }
            if (!penMoveInit_) {
                penMoveInit_ = true;
                lastPenMoveStart_.x_ = e.x_;
                lastPenMoveStart_.y_ = e.y_;
                lastPenMoveEnd_.x_ = e.x_;
                lastPenMoveEnd_.y_ = e.y_;
                penMoveStartTime_ = System.currentTimeMillis();
            }
            int left = scrollPosX_;
            int top = viewPadding.topPadding;
            Rect_ rc = new Rect_();
            // Hit-tests children with the scroll offset and top padding. Missing slots are
            // appended as zero entries, so both lists grow to the child count.
            for (int i = 0; i < size; i++) {
                Size size2;
                Location piot;
                if (getChildSizesCount() > i) {
                    size2 = getChildSize(i);
                } else {
                    size2 = new Size();
                    addChildSize(size2);
                }
                if (getChildLocSize() > i) {
                    piot = getChildLocation(i);
                } else {
                    piot = new Location();
                    addChildLocation(piot);
                }
                rc.x_ = piot.x_ + left;
                rc.y_ = piot.y_ + top;
                rc.width_ = size2.width_;
                rc.height_ = size2.height_;

                View itm = getChildView(i);
                if (itm.isCSSDisplay() && rc.contains(e.x_, e.y_)) {
                    PenMoveEvent ee = new PenMoveEvent();
                    // The child receives coordinates relative to its own rectangle.
                    ee.x_ = e.x_ - rc.x_;
                    ee.y_ = e.y_ - rc.y_;
                    if (itm.handlePenMoveEvent(ee)) {
                        childmove_ = true;
                        // This call is made for its effect on the child; childmove_ ends up true
                        // either way.
                        if (itm.childScrollPenMove(false)) {
                            childmove_ = true;
                        }
                        childmove_ = true;
                        return true;
                    }
                }
            }
            // Once a child has taken a move, the rest of the gesture is reported as handled
            // without scrolling this row, until the next pen down clears childmove_.
            if (childmove_) {
                return true;
            }

            // 点击高度大于宽度，切点击移动的时候垂直方向移动不做处理，
            boolean boolx = Math.abs(e.x_ - lastPenDown_.x_) >= Math.abs(e.y_ - lastPenDown_.y_) ? true : false;
            if (visiableSize_.width_ < contentSize_.width_ && boolx) {
                // Latches true once the previous move point is more than 3 px horizontally from
                // pen down. It is read before lastPenMove_ is updated below.
                penMove_ = penMove_ ? penMove_ : (Math.abs(lastPenMove_.x_ - lastPenDown_.x_) > 3 ? true : false);
                scrollShow_ = true;
                int moveX = e.x_ - lastPenMove_.x_;
                // Adds the delta since the previous move. Dragging right raises the offset toward
                // zero; paint clamps any overshoot.
                scrollPosX_ = scrollPosX_ + moveX;
                // tmpValue_ changes only on the first move or on a sign reversal. Example: moves
                // of +5, +3 and -4 keep 5 until the -4, which resets the start time and start
                // point.
                if (tmpValue_ == 0) {
                    tmpValue_ = moveX;
                } else if ((moveX > 0 && tmpValue_ < 0) || (moveX < 0 && tmpValue_ > 0)) {
                    tmpValue_ = moveX;
                    penMoveStartTime_ = System.currentTimeMillis();
                    lastPenMoveStart_.x_ = e.x_;
                    lastPenMoveStart_.y_ = e.y_;
                }
                this.invalidate();
                lastPenMoveEnd_.x_ = e.x_;
                lastPenMoveEnd_.y_ = e.y_;
                lastPenMove_.x_ = e.x_;
                lastPenMove_.y_ = e.y_;
                return true;
            }
        }

        return super.handlePenMoveEvent(e);
    }

    @Override
    public boolean isPenMove() {
        // Reports a gesture in progress while this row is dragging, a thread is running, a child
        // is moving, or a fling is flagged.
        if (penMove_ || isThreadRun || childmove_ || penFling_) {
            return true;
        }
        return false;
    }

    @Override
    public boolean handlePenUpEvent(PenUpEvent e) {
        // Hides the scrollbar before any early return, so it disappears even when the view has no
        // children.
        if (scrollShow_) {
            scrollShow_ = false;
            invalidate();
        }

        int size = getChildSize();
        if (size == 0) {
            return false;
        }
        if (!penDown_) {
            return false;
        }
        if (isScroll) {
            // 时间差，表示甩
            penUpTime_ = System.currentTimeMillis();
            // Fling detection applies only when neither this row nor a child was dragged: more
            // than 10 px of horizontal travel in under 500 ms.
            if (!penMove_ && !childmove_) {
                long penUpDownTime = penUpTime_ - penDownTime_;
                if ((Math.abs(e.x_ - lastPenDown_.x_) > 10)) {
                    if (penUpDownTime < 500) {
                        penFling_ = true;
                    }
                }
            }
            int left = scrollPosX_;
            int top = viewPadding.topPadding;
            Rect_ rc = new Rect_();
            for (int i = 0; i < size; i++) {
                Size size2;
                Location piot;
                if (getChildSizesCount() > i) {
                    size2 = getChildSize(i);
                } else {
                    size2 = new Size();
                }
                // As in the down and move handlers, the location list is checked against its size
                // here.
                if (getChildLocSize() > i) {
                    piot = getChildLocation(i);
                } else {
                    piot = new Location();
                }
                rc.x_ = piot.x_ + left;
                rc.y_ = piot.y_ + top;
                rc.width_ = size2.width_;
                rc.height_ = size2.height_;

                View itm = getChildView(i);
                if (itm.isCSSDisplay() && rc.contains(e.x_, e.y_)) {
                    PenUpEvent ee = new PenUpEvent();
                    ee.x_ = e.x_ - rc.x_;
                    ee.y_ = e.y_ - rc.y_;
                    // Unlike x_ and y_, the absolute coordinates are shifted by adding the child
                    // rectangle's origin.
                    ee.abs_x = e.abs_x + rc.x_;
                    ee.abs_y = e.abs_y + rc.y_;
                    ee.viewClick = e.viewClick;
                    // A child that consumes the release returns at once, leaving the gesture flags
                    // set until the next pen down resets them.
                    if (itm.handlePenUpEvent(ee)) {
                        return true;
                    }
                }
            }
            // Gesture state is cleared before the superclass handles the release.
            penDown_ = false;
            childmove_ = false;
            penMove_ = false;
            penMoveInit_ = false;
            penFling_ = false;
        }
        return super.handlePenUpEvent(e);
    }

    @Override
    public boolean handlePenDownEvent(PenDownEvent e) {
        // Reset before the empty-children check, so every press starts a new direction run.
        tmpValue_ = 0;
        int size = getChildSize();
        if (size == 0) {
            return false;
        }
        lastPenDown_.x_ = e.x_;
        lastPenDown_.y_ = e.y_;
        // Seeding the last move point with the press point makes the first move delta measured
        // from the press.
        lastPenMove_.x_ = e.x_;
        lastPenMove_.y_ = e.y_;
        childmove_ = false;

        penDown_ = true;
        penMove_ = false;
        penMoveInit_ = false;
        penFling_ = false;
        int left = scrollPosX_;
        int top = viewPadding.topPadding;
        Rect_ rc = new Rect_();
        // Unlike move and up, this hit-test runs whether or not isScroll is set.
        for (int i = 0; i < size; i++) {
            Size size2;
            if (getChildSizesCount() > i) {
                size2 = getChildSize(i);
            } else {
                size2 = new Size(0, 0);
            }
            Location piot;
            if (getChildLocSize() > i) {
                piot = getChildLocation(i);
            } else {
                piot = new Location();
            }
            rc.x_ = piot.x_ + left;
            rc.y_ = piot.y_ + top;
            rc.width_ = size2.width_;
            rc.height_ = size2.height_;

            View itm = getChildView(i);
            if (rc.contains(e.x_, e.y_)) {
                // A press on a child hidden by CSS visibility is swallowed without being
                // forwarded.
                if (!itm.isCSSVisibility()) {
                    return true;
                }
                PenDownEvent ee = new PenDownEvent();
                ee.x_ = e.x_ - rc.x_;
                ee.y_ = e.y_ - rc.y_;
                ee.viewClick = e.viewClick;
                if (itm.handlePenDownEvent(ee)) {
                    return true;
                }
            }
        }
        // For these tag types the row claims the press even when no child took it. It also takes
        // focus and repaints if it has a focus image, a click color or a non-empty href. Other
        // tags return false without calling the superclass.
        if(this.getTagType()==4||this.getTagType()==33||this.getTagType()==10||this.getTagType()==9){
            if (isFocusimg || backGroundClickColor != 0||(href_!=null&&href_.length()>0)) {
              handlePendown();
                getPage().pFocusView_ = this;
                this.setFocus(true);
                this.isDivFocus_=true;
                penDown_ = true;
                invalidate();
                return true;
            }
            return true;
        }

        return false;
    }

    // innerHtml属性
    public boolean appendHtml(String html, int position) {
        // This flag is set even when parsing later fails and false is returned.
        getPage().ispreference = true;
        // Position 1 prepends; any other value is treated as 0, which appends.
        if (position != 1 && position != 0) {
            position = 0;
        }

        // 后付空格处理
        String parsedHtml = this.parseAppendXml(html);
        HtmlDocument htmlDoc = new HtmlDocument(getPage());
        htmlDoc.loadXHtml(parsedHtml);
        Element rootEle = htmlDoc.getRootElement();
        if (rootEle == null) {
            return false;
        }
        int childSize = rootEle.getElementCount();
        if (childSize <= 0) {
            return false;
        }

        // The existing markup is loaded first so that the concatenation below keeps it.
        if (this.innerHtml == null) {
            this.getInnerHtml();
        }

        // 插入数据
        if (position == 1) {
            // Walks backwards and inserts each element at index 0, which keeps the parsed order.
            // Example: e0, e1, e2 are inserted as e2, then e1, then e0, giving e0, e1, e2 at the
            // front.
            for (int i = childSize - 1; i >= 0; i--) {
                Element tmpele = rootEle.getElement(i);
                tmpele.appendXml_ = tmpele.toXml(); // 后加空格处理
                tmpele.pParentElement = this.pElement_;
                this.pElement_.childElements.add(0, tmpele);

                // An element for which no view is created still joins the element tree, so element
                // and view counts can differ.
                View view = ViewFactory.create(tmpele);
                if (view != null) {
                    if (topParentTag != -1) {
                        view.setTopParentTag(topParentTag);
                    }
                    view.setParent(this, GaeaMain.getContext());
                    this.addChildView(0, view);
                }
            }
            this.innerHtml = html + this.innerHtml;
        } else {
            for (int i = 0; i < childSize; i++) {
                Element tmpele = rootEle.getElement(i);
                tmpele.appendXml_ = tmpele.toXml(); // 后加空格处理
                tmpele.pParentElement = this.pElement_;
                this.pElement_.childElements.add(tmpele);

                View view = ViewFactory.create(tmpele);
                if (view != null) {
                    if (topParentTag != -1) {
                        view.setTopParentTag(topParentTag);
                    }
                    view.setParent(this, GaeaMain.getContext());
                    this.addChildView(-1, view);
                }
            }
            this.innerHtml = this.innerHtml + html;
        }
        int elementsSize = this.pElement_.getElementCount();
        // The slot lists are emptied until the next layoutX. Meanwhile paint treats children as
        // zero-sized, and pen move appends zero slots.
        childLocations_ = new ArrayList<Location>(elementsSize);
        childSizes_ = new ArrayList<Size>(elementsSize);
        // 重新设置大小信息
        this.clearContentSize();
        // Asks for both width and height to be recomputed, which leads to a new layout that
        // includes the inserted children.
        EventObj.PreferenceChangedEvent clearEvent = new EventObj.PreferenceChangedEvent();
        clearEvent.changWidth = true;
        clearEvent.changHeight = true;
        this.preferenceChanged(clearEvent);

        // 触发属性改变，重新绘制
        // 处理绑定关系
        HtmlPage page = this.getPage();
        // These page-level calls run after the tree changes so that they see the inserted views.
        page.getAllClildViews();
        page.initToggleViews();
        page.initBindpage();

        return true;
    }

    @Override
    public void clearStatus() {
        this.penMove_ = false;
        this.penDown_ = false;
        this.penMoveInit_ = false;
        this.scrollShow_ = false;

    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
