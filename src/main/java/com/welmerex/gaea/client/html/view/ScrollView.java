/*
 * Implements a vertically scrolling container: it lays out children, forwards pen down, move and
 * up events to the child under the pointer, and otherwise scrolls itself by changing the inherited
 * scrollPos_. scrollPos_ is 0 at the top and goes negative as content moves up, with a lower limit
 * of visiableSize_.height_ - contentSize_.height_. On pen up a fast enough drag starts a fling:
 * startScroll sends message 1030 to a Handler, each message runs one onThread step, and paint
 * sends the message again while isContainerScroll is set, so each redraw schedules the next step.
 * DragRefresh children act as pull-to-refresh header and footer; paintDragState moves them through
 * drag and release states while the user drags, and handleDragState switches a released one to
 * refresh on pen up. Reaching the top or bottom, and the start or stop of scrolling, run script
 * listeners or attribute links.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenLongEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ScrollEvent_X;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.ViewFactory;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

import org.mozilla.javascript.Function;

/**
 * Scroll position, visible size, content size and the child lists are inherited; this class adds
 * touch scrolling, fling, scrollbar drawing and pull-to-refresh on top of that block layout.
 */
public class ScrollView extends BlockView {
	/**
	 * The touch flags and point holders are set before the attributes are read, so
	 * setPropertiesFromAttributes can still override isShowScrollBar.
	 */
	public ScrollView(Element pElement) {
		super(pElement);
		scrollShow_ = false;
		penMoveInit_ = false;
		penFling_ = false;
		isShowScrollBar = true;
		scrollRect_ = new Rect_(0, 0, 0, 0);
		lastPenMove_ = new Point();
		lastPenMoveStart_ = new Point();
		lastPenMoveEnd_ = new Point();
		setPropertiesFromAttributes();
	}

	/**
	 * Attributes are looked up by numeric id. Any scrollbar value other than "false" in any case
	 * keeps the bar shown, so "False" hides it and "no" does not. Missing event attributes become
	 * empty strings, which the event methods treat as having no handler.
	 */
	private void setPropertiesFromAttributes() {

		AttributeSet attr = getAttributes();

		pagedrag = attr.getAttribute_Bool(713, true);
		String scroll = attr.getAttribute_Str(641,
				"true");
		onScrollBottom = attr.getAttribute_Str(
				655, "");
		onScrollTop = attr.getAttribute_Str(650, "");
		if (scroll.equalsIgnoreCase("false")) {
			isShowScrollBar = false;
		} else {
			isShowScrollBar = true;
		}
		onscrollstart = attr.getAttribute_Str(
				862, "");
		onscrollstop = attr
				.getAttribute_Str(863, "");
	}

	/**
	 * Comes from attribute 713 and defaults to true when the attribute is absent.
	 */
	public boolean isPagedrag() {
		return pagedrag;
	}

	public Context context_;

	private boolean touchable = true;

	boolean simulate = false;

	private boolean pagedrag = true;

	/**
	 * Link texts that run when a scroll reaches the top or bottom; each is used only when the page
	 * has no script listener for the same event.
	 */
	public String onScrollTop, onScrollBottom;
	/**
	 * Opened by onScrollShow when scrollShow_ changes from false to true or from true to false.
	 */
	public String onscrollstart, onscrollstop;
	/**
	 * Filled by setHdiv from children of tag type 134; null when there is no such child.
	 */
	public DragRefresh dragRefresh_bottom, dragRefresh_top;
	
	/**
	 * Stores the visible size, gives each child the size minus padding, adds one child size entry
	 * per child, and then keeps scrollPos_ between the bottom limit and 0.
	 */
	@Override
	public void setVisableSize(Size visiableSize,Context context) {
		visiableSize_ = visiableSize;
		int len = getChildSize();
		Size fixedSize_ = new Size(visiableSize_);

		fixedSize_.width_ = fixedSize_.width_ - viewPadding.leftPadding
				- viewPadding.rightPadding;
		fixedSize_.height_ = fixedSize_.height_ - viewPadding.topPadding
				- viewPadding.bottomPadding;
		// 如果不是软键盘弹出的父层已经计算出高度了，此处不再计算
		if (!this.getPage().softInputShow) {
			allHeight = visiableSize.height_;
			visiableHeight = visiableSize.height_;
		}
		// A page child, either a PageView or a FormView whose first child is a PageView, fills the
		// whole padded area, so contentSize_ takes that size. Any other child gets a 0x0 entry
		// that layout fills in later.
		for (int i = 0; i < len; ++i) {
			View view = getChildView(i);
			boolean doPageShow = false;
			if (view instanceof PageView) {
				doPageShow = true;
			} else {
				if (view instanceof FormView) {
					FormView form = (FormView) view;
					if (form.childViews_.size() > 0) {
						if (form.getChildView(0) instanceof PageView) {
							doPageShow = true;
						}
					}
				}
			}
			if (doPageShow) {
				contentSize_.width_ = visiableSize_.width_ - viewPadding.leftPadding
						- viewPadding.rightPadding;
				contentSize_.height_ = visiableSize_.height_
						- viewPadding.topPadding - viewPadding.bottomPadding;
				addChildSize(new Size(contentSize_.width_, contentSize_.height_));
			} else {
				addChildSize(new Size(0, 0));
			}
			view.setVisableSize(fixedSize_,context);
		} // end for
		// Clamp example: visible height 500 and content 1200 give a limit of -700, so -800 becomes
		// -700 (unless the soft keyboard is shown) and +20 becomes 0.
		if ((visiableSize_ != null)
				&& (contentSize_ != null)
				&& (visiableSize_.width_ > 0)
				&& (visiableSize_.height_ < contentSize_.height_)) {
			if (scrollPos_ < visiableSize_.height_ - contentSize_.height_) {
				if (!this.getPage().softInputShow) {
					scrollPos_ = visiableSize_.height_ - contentSize_.height_;
				}
			} else if (scrollPos_ > 0) {
				scrollPos_ = 0;
			}
		} else if ((visiableSize_ != null)
				&& (contentSize_ != null)
				&& (scrollPos_ != 0)
				&& (visiableSize_.height_ >= contentSize_.height_)) {
			scrollPos_ = 0;
		}
		// When the content fits, this final check resets the position to 0 even while the soft
		// keyboard is shown.
		if (visiableSize_.height_ >= contentSize_.height_) {
			scrollPos_ = 0;
		}
	}

	/**
	 * Axis 0 is width and axis 1 is height. The result is the current visible size if it is
	 * positive, otherwise the CSS size, otherwise the content size. The chosen value is also
	 * written into visiableSize_, so later calls return it at once.
	 */
	@Override
	public int getPreferredSpan(int axis, Context context) {
		int screenWidth = Global.getGlobal().getScreenWidth();
		int val = 0;
		int preferredVisableSize = -1;
		switch (axis) {
		case 0:
			if (visiableSize_.width_ > 0) {
				val = visiableSize_.width_;
				break;
			}
			// Width is resolved with the screen width as the first argument; the height lookup
			// below passes 0 instead.
			preferredVisableSize = cssTable_.getStyleWidth(screenWidth, -1);
			if (preferredVisableSize > 0) {
				visiableSize_.width_ = preferredVisableSize;
				val = visiableSize_.width_;
				break;
			}
			// 计算内容宽度
			visiableSize_.width_ = contentSize_.width_;
			val = visiableSize_.width_;
			break;

		case 1:
			if (visiableSize_.height_ > 0) {
				val = visiableSize_.height_;
				break;
			}

			preferredVisableSize = cssTable_.getStyleHeight(0, -1);
			if (preferredVisableSize > 0) {
				visiableSize_.height_ = preferredVisableSize;
				val = visiableSize_.height_;
				break;
			}
			// 计算内容高度
			visiableSize_.height_ = contentSize_.height_;
			val = visiableSize_.height_;
		}
		return val;
	}

	/**
	 * When the first child is a page (directly, or as the first child of a FormView), every child
	 * is placed at the same spot below the top padding and sized to the full width, so the pages
	 * stack on each other. Any other content falls back to the normal block layout.
	 */
	@Override
	public void layoutX(int width,Context context) 
	{
		if (childViews_.size() > 0 && (childViews_.get(0) instanceof PageView
				|| (childViews_.get(0) instanceof FormView
					&& ((FormView) childViews_.get(0)).childViews_.size() > 0
					&& ((FormView) childViews_.get(0)).getChildView(0) instanceof PageView) ))
		{
			hasPageView = true;
			int len = getChildSize();
			if ((childLocations_ != null) && !isInList) {
				childLocations_.clear();
			}

			if ((childSizes_ != null) && !isInList) {
				childSizes_.clear();
			}
			// Both lists are rebuilt here on every pass, whether or not they were cleared above.
			childLocations_ = new ArrayList<Location>(len);
			childSizes_ = new ArrayList<Size>(len);
			// Once any PageView reports that it is shown, the OR keeps this flag true. If none
			// does, the first child is forced to show, so at least one page is visible after
			// layout.
			boolean showFirstPage = false;
			for (int i = 0; i < len; ++i) {
				View view = getChildView(i);
				if (view != null && view instanceof PageView) {

					if (showFirstPage
							|| ((PageView) view).isPageShow()) {
						showFirstPage = true;
					} else {
						showFirstPage = false;
					}
				}
				addChildLocation(new Location(0, viewPadding.topPadding));
				view.setSize(width, -1, -1, -1, context);
			}
			// 没有显示的页时，显示第一页
			if (!showFirstPage) {
				View view = getChildView(0);
				if (view != null && view instanceof PageView) {
					((PageView) view).setPageShowProperty(true);
				}
			}
		} else {
			super.layoutX(width,context);
		}
	}

	/**
	 * Times in milliseconds of the last top and bottom callbacks; they limit each callback to once
	 * every 2000 ms.
	 */
	long lastScrollTop, lastScrollBottom;

	/**
	 * Amount in px by which the fling step moves toward zero on each onThread tick.
	 */
	final int time = 2;
	/**
	 * Reused as the output rectangle for intersections in paintDragState, so no new rectangle is
	 * created on each paint.
	 */
	Rect_ bodyIntersect = new Rect_();

	/**
	 * Works only between pen down and pen up. The move is first offered to the child under the
	 * pointer; if a child takes it, now or earlier in the gesture, this view does not scroll.
	 * Otherwise the vertical delta is added to scrollPos_, clamped, and a redraw is requested.
	 * Returns false when the move looks horizontal or hits an edge, so an outer handler can take
	 * it.
	 */
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent penMoveEvt) {
		// 滚动事件
		int len = getChildSize();
		if (len == 0)
			return false;
		if (!penDown_) {
			return false;
		}
		// moveY is set once the pointer has moved more than 30 px vertically from the recorded
		// drag start.
		if (Math.abs(penMoveEvt.y_ - lastPenMoveStart_.y_) > 30) {
			// 移动大于30，是拖动
			moveY = true;
		}
		// The first move of a gesture records the start and end points and the start time that pen
		// up uses to compute fling velocity.
		if (!penMoveInit_) {
			penMoveInit_ = true;

			lastPenMoveStart_.x_ = penMoveEvt.x_;
			lastPenMoveStart_.y_ = penMoveEvt.y_;
			lastPenMoveEnd_.x_ = penMoveEvt.x_;
			lastPenMoveEnd_.y_ = penMoveEvt.y_;
			penMoveStartTime_ = System.currentTimeMillis();
		}
		int offsetX = viewPadding.leftPadding;
		int offsetY = scrollPos_;
		Rect_ childRect = new Rect_();
		// 给子控件发送滚动消息
		int tmpH = Global.getGlobal().getScreenHeight();
		int tmpYs = Global.getGlobal().getScreenHeight();
		int tmpXs = Global.getGlobal().getScreenWidth();
		int tmpLeft = 0;
		int tmpTop = tmpYs - tmpH;
		int tmpRight = tmpXs;
		int tmpBottom = tmpTop + tmpH;
		Rect_ tmpRect = new Rect_(tmpLeft, tmpTop, tmpRight - tmpLeft, tmpBottom
				- tmpTop);
		Size size;
		Location loc;
		for (int i = 0; i < len; i++) {
			// If the size list is shorter than the child list, the child gets an empty size, so
			// its rectangle is 0x0 and only the full-screen test for block tags can match it.
			if (getChildSizesCount() > i)
				size = getChildSize(i);
			else
				size = new Size();
			loc = getChildLocation(i);
			childRect.x_ = loc.x_ + offsetX;
			childRect.y_ = loc.y_ + offsetY;
			childRect.width_ = size.width_;
			childRect.height_ = size.height_;
			View view = getChildView(i);
			// 判断触屏时遍历到的节点是否可显示
			if (!view.isCSSDisplay())
				continue;
			if (childRect.contains(penMoveEvt.x_, penMoveEvt.y_)
					|| (HtmlConst.isBlockTag(view.getTagType()) && tmpRect
							.contains(penMoveEvt.x_, penMoveEvt.y_))) {
				PenMoveEvent event = new PenMoveEvent();
				// Coordinates are made local to the child by subtracting the child's origin, which
				// already includes the scroll offset.
				event.x_ = penMoveEvt.x_ - childRect.x_;
				event.y_ = penMoveEvt.y_ - childRect.y_;
				if (view.handlePenMoveEvent(event)) {
					// 改为当前APP不滚动时，子APP可以滚动
					if (view.childScrollPenMove(false)) {
						childmove_ = true;
					}
					childmove_ = true;
					return true;
				}
			}
		}
		// 如果子控件移动了，则不再处理自己滚屏
		if (childmove_) {
			return true;
		}

		// The view scrolls itself only when its width is nonzero and the content is taller than
		// the visible area, or when it hosts a DragRefresh, which allows pulling even short
		// content.
		if (!((visiableSize_.width_ > 0) && (visiableSize_.height_ < contentSize_.height_)||ishdiv)) {
				return false;
		}
		
		// penMove_ becomes true once the recorded drag start and end differ by more than 3 px and
		// stays true until pen up. It makes pen up use the drag-velocity fling instead of the
		// quick-flick fling.
		if(!penMove_)
			penMove_=Math.abs(lastPenMoveEnd_.y_-lastPenMoveStart_.y_)>3;
		scrollShow_ = true;
		// 如果dx的绝对值大于dy的绝对值，视为水平滚动，不消费该事件
		int dy = penMoveEvt.y_ - lastPenMove_.y_;
		int dx = penMoveEvt.x_ - lastPenMove_.x_;
		// lastPenMove_ starts at the pen-down point, so the content follows the finger one to one.
		// For example, down at y=400 and a move to 370 gives dy=-30, which takes scrollPos_ from 0
		// to -30 and moves the content up.
		scrollPos_ += dy;
		// resetScroll returns true when the position hit an edge. That result is treated like a
		// horizontal move, so an edge move is not consumed.
		boolean isXScroll = resetScroll();

		if (Math.abs(dx) > (Math.abs(dy))) {
			isXScroll = true;
		}
		HtmlPage page = getPage();
		// A pop-up page keeps its own copy of the position, so it is updated to match this view.
		if (page.isPopPage_) {
			page.scrollPos_ = scrollPos_;
		}
		// Without a canvas the method returns before the redraw and before the tracking points are
		// updated.
		if (GaeaMain.getInstance().getCanvas(null, 2) == null) {
			return false;
		}
		EventObj.InvalidatePageEvent evt = new EventObj.InvalidatePageEvent();
		evt.rc = null;
		evt.isMove = true;
		evt.page = page;
		GaeaMain.getInstance().invalidate(evt);

		if (dy != 0) {
			penMoveEndTime_ = System.currentTimeMillis();
		}
		// Only the sign of tmpValue_ matters. When the direction reverses, the drag start point
		// and time are reset so the fling velocity covers only the latest stroke. For example,
		// dragging up (dy<0) and then dy=+5 sets tmpValue_ to 5 and restarts the stroke.
		int lastTmpValue = tmpValue_;
		//
		if (lastTmpValue == 0) {
			tmpValue_ = dy;
		} else {
			if ((dy > 0 && lastTmpValue < 0)
					|| (dy < 0 && tmpValue_ > 0)) { // 这里是移动方向，当松开之后滑动，再继续滑动
				tmpValue_ = dy;
				penMoveStartTime_ = System.currentTimeMillis();
				lastPenMoveStart_.x_ = penMoveEvt.x_;
				lastPenMoveStart_.y_ = penMoveEvt.y_;
			}
		}

		lastPenMoveEnd_.x_ = penMoveEvt.x_;
		lastPenMoveEnd_.y_ = penMoveEvt.y_;
		lastPenMove_.x_ = penMoveEvt.x_;
		lastPenMove_.y_ = penMoveEvt.y_;
		return !isXScroll;
	}

	/**
	 * When the first child is a FormView wrapping a PageView, the horizontal scroll goes straight
	 * to that form and is reported as handled. Every other case uses the inherited handling.
	 */
	@Override
	public boolean handleScroll_XEvent(ScrollEvent_X scrollXEvt) {
		if (getChildSize() == 0)
			return false;

		View tempView = getChildView(0);

		if (tempView instanceof FormView && tempView.getChilds().size() > 0
				&& ((FormView) tempView).getChildView(0) instanceof PageView) {
			tempView.handleScroll_XEvent(scrollXEvt);
			return true;
		}

		return super.handleScroll_XEvent(scrollXEvt);
	}

	
	 /**
	  * Always consumes a long press. If isPenMove() reports a move, clearing isThreadRun makes the
	  * next handler message end any running fling.
	  */
	 public boolean handlePenLongEvent(PenLongEvent penDownEvt)
	  {
		 // 长按不执行滚动
		 if (isPenMove())
		 {
		 isThreadRun = false;
		 }
		 return true;
	  }

	/**
	 * Resets all per-gesture state so that move and up start fresh, and stops any fling, then
	 * offers the event to the child under the point. Returns false for HtmlView and ExmobiWebView
	 * children so the event passes on to them; otherwise returns true whether or not a child
	 * handled it.
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent penDownEvt) {
		moveY = false;
		int len = getChildSize();
		if (len == 0)
			return false;
		lastPenDown_.x_ = penDownEvt.x_;
		lastPenDown_.y_ = penDownEvt.y_;
		lastPenMove_.x_ = penDownEvt.x_;
		lastPenMove_.y_ = penDownEvt.y_;
		childmove_ = false;
		penDown_ = true;
		penMove_ = false;
		penMoveInit_ = false;
		penDownTime_ = System.currentTimeMillis();
		penMoveStartTime_ = 0;
		penUpTime_ = 0;
		scrollMoveDur_ = 10;
		tmpValue_ = 0;
		isThreadRun = false;
		penFling_ = false;
		
		int offsetX = viewPadding.leftPadding;
		int offsetY = scrollPos_;
		Rect_ childRect = new Rect_();
		Size size;
		Location loc;
		for (int i = 0; i < len; i++) {
			if (getChildSizesCount() > i)
				size = getChildSize(i);
			else
				size = new Size();
			loc = getChildLocation(i);
			childRect.x_ = loc.x_ + offsetX;
			childRect.y_ = loc.y_ + offsetY;
			childRect.width_ = size.width_;
			childRect.height_ = size.height_;
			View view = getChildView(i);
			// 当PageView 是被引用的模板是，假如当前页面未展示，则不处理下次触屏事件。
			if ((view instanceof PageView) && (!((PageView) view).isPageShow()))
				continue;
			if (childRect.contains(penDownEvt.x_, penDownEvt.y_)) {
				
				// A child under the point whose CSS visibility is off swallows the touch: true is
				// returned and the event is not forwarded.
				if(!view.isCSSVisibility())
					return true;
				
				PenDownEvent event = new PenDownEvent();
				event.x_ = penDownEvt.x_ - childRect.x_;
				event.y_ = penDownEvt.y_ - childRect.y_;
				event.viewClick = penDownEvt.viewClick;
				if (view instanceof HtmlView) {
					return false;
				} else if (view instanceof ExmobiWebView) {
					return false;
				} else if (view.handlePenDownEvent(event)) {
					return true;
				}
			}
		}
		return true;
	}

	protected long penDownTime_ = 0, penMoveStartTime_ = 0, penMoveEndTime_ = 0,
			penUpTime_ = 0;// 按下、开始拖动、结束拖动、抬起时间
	public Point lastPenMove_;// 记录移动时上一点的位置
	protected Point lastPenMoveStart_;// 记录开始拖动时的点位置
	protected Point lastPenMoveEnd_;// 记录结束拖动时的点位置
	/**
	 * Signed step in px added to scrollPos_ on each fling tick; it moves toward zero by `time`
	 * each tick.
	 */
	protected int scrollMoveDur_ = 10;
	/**
	 * Divisor that turns fling velocity in px per second into the first step. It is 8 dp on
	 * tablets and 10 dp elsewhere, converted to px in the initializer below.
	 */
	protected int timeMoveDur_;

	{
		if (Global.isPAD) {
			timeMoveDur_ = Utils.changeDipToPx(8);
		} else {
			timeMoveDur_ = Utils.changeDipToPx(10);
		}
	}

	/**
	 * Holds the dy that began the current direction; 0 means no move yet in this gesture.
	 */
	protected int tmpValue_ = 0;

	/**
	 * Steps run in order: detect a quick flick, let pull-to-refresh take the release, forward the
	 * event to the child under the point, start a fling if the drag was fast enough, clear gesture
	 * flags, and clamp the position. Returns true once past the early returns.
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent penUpEvt) {
		int len = getChildSize();
		if (len == 0)
			return false;
		scrollShow_ = false;
		if (!penDown_) {
			return false;
		}
		penUpTime_ = System.currentTimeMillis();
		// A quick flick without a recorded drag means more than 10 px of vertical travel within
		// 500 ms of pen down. For example, down at y=600 and up at y=560 after 200 ms counts as a
		// flick.
		if (!penMove_ && !childmove_) {
			long t = penUpTime_ - penDownTime_;
			if (Math.abs(penUpEvt.y_ - lastPenDown_.y_) > 10 && t < 500) {
				penFling_ = true;
			}
		}
		// 查看下拉刷新的拖动状态
		if(ishdiv)
		if(handleDragState())
		return true;

		// Reached only when handleDragState did not take the release, so no child dispatch or
		// fling follows a refresh commit.
		int offsetX = viewPadding.leftPadding;
		int offsetY = scrollPos_;
		Rect_ childRect = new Rect_();
		Size size;
		Location loc;
		for (int i = 0; i < len; i++) {
			if (getChildSizesCount() > i)
				size = getChildSize(i);
			else
				size = new Size();
			loc = getChildLocation(i);
			childRect.x_ = loc.x_ + offsetX;
			childRect.y_ = loc.y_ + offsetY;
			childRect.width_ = size.width_;
			childRect.height_ = size.height_;
			View tempView = getChildView(i);

			// 判断触屏时遍历到的节点是否可显示
			if (!tempView.isCSSDisplay())
				continue;
			if (childRect.contains(penUpEvt.x_, penUpEvt.y_)) {
				PenUpEvent event = new PenUpEvent();
				event.x_ = penUpEvt.x_ - childRect.x_;
				event.y_ = penUpEvt.y_ - childRect.y_;
				// The absolute fields add the child's origin, while x_ and y_ above subtract it.
				event.abs_x = penUpEvt.abs_x + childRect.x_;
				event.abs_y = penUpEvt.abs_y + childRect.y_;
				event.viewClick = penUpEvt.viewClick;
				if (tempView.handlePenUpEvent(event)) {
					// 改为当前APP不滚动时，子APP可以滚动
					if (tempView.childScrollPenMove(false)) {
						childmove_ = true;
					}
					break;
				} else if (tempView.penDown_) {
					// 触屏事件，
					if (penUpEvt.y_ >= Global.getGlobal().getScreenHeight()
							|| penUpEvt.y_ <= tempView.viewRc.y_) {

						// Only one parent level is climbed, so a deeper non-block child reaches
						// neither branch below.
						if (!(tempView instanceof BodyView)
								&& !(tempView instanceof BlockView)
								&& tempView.getParent() != null) {
							tempView = tempView.getParent();
						}
						if (tempView instanceof BodyView) {
							BodyView page = (BodyView) tempView;
							if (penUpEvt.y_ >= Global.getGlobal()
									.getScreenHeight()) {
								page.scrollPos_ = 0;
							} else { // 屏幕在最底部，不再滚动
								if ((page.scrollPos_ < page.visiableSize_.height_
										- page.contentSize_.height_)
										&& (page.visiableSize_.height_ < page.contentSize_.height_)) {
									page.scrollPos_ = page.visiableSize_.height_
											- page.contentSize_.height_;
								}
							}
							page.scrollShow_ = false;
							page.isThreadRun = false;
						} else if (tempView instanceof BlockView) {
							BlockView page = (BlockView) tempView;
							if (penUpEvt.y_ >= Global.getGlobal()
									.getScreenHeight()) {
								page.scrollPos_ = 0;
							} else { // 屏幕在最底部，不再滚动
								if ((page.scrollPos_ < page.visiableSize_.height_
										- page.contentSize_.height_)
										&& (page.visiableSize_.height_ < page.contentSize_.height_)) {
									page.scrollPos_ = page.visiableSize_.height_
											- page.contentSize_.height_;
								}
							}
							page.scrollShow_ = false;
							page.isThreadRun = false;
						}
						this.invalidate();
					}
				}
			}
		}
		// A fling starts only if no child took the gesture. The drag path also needs the last move
		// within 100 ms of release, more than 3 px of travel, and more than 10 ms of dragging.
		// Velocity is 1000*y divided by the whole press time. For example, -300 px over 250 ms
		// gives -1200 px/s; if timeMoveDur_ were 30, the first step would be -40.
		if (!childmove_) {
			if (penMove_) {
				long x = penUpTime_ - penMoveStartTime_;
				int y = lastPenMoveEnd_.y_ - lastPenMoveStart_.y_;
				if (penUpTime_ - penMoveEndTime_ <= 100
						&& Math.abs(y) > 3 && x > 10) {
					float velocty = 1000.0f * y / (penUpTime_ - penDownTime_);
					if (Math.abs(velocty) >= 100) {
						scrollShow_ = true;
						scrollMoveDur_ = (int) velocty / timeMoveDur_;
						isThreadRun = true;
						isContainerScroll = true;
						startScroll();
					}
				}
			} else if (penFling_) {
				// The flick path measures travel from the pen-down point instead of the drag
				// start.
				int y = penUpEvt.y_ - lastPenDown_.y_;
				float velocty = 1000.0f * y / (penUpTime_ - penDownTime_);
				if (Math.abs(velocty) >= 100) {
					scrollShow_ = true;
					scrollMoveDur_ = (int) velocty / timeMoveDur_;
					isThreadRun = true;
					isContainerScroll = true;
					startScroll();
				}
			}
		}
		// Gesture flags are cleared even when a fling has started; the fling runs on isThreadRun
		// and isContainerScroll, not on these flags.
		penDown_ = false;
		childmove_ = false;
		penMove_ = false;
		penMoveInit_ = false;
		penFling_ = false;
		// Same clamp as in setVisableSize, with a redraw only when the position actually changes.
		if ((visiableSize_ != null)
				&& (contentSize_ != null)
				&& (visiableSize_.width_ > 0)
				&& (visiableSize_.height_ < contentSize_.height_)) {
			if (scrollPos_ < visiableSize_.height_ - contentSize_.height_) {
				if (!getPage().softInputShow) {
					scrollPos_ = visiableSize_.height_ - contentSize_.height_;
				}
				invalidate();
			} else if (this.scrollPos_ > 0) {
				this.scrollPos_ = 0;
				invalidate();
			}
		} else if ((visiableSize_ != null)
				&& (contentSize_ != null)
				&& (scrollPos_ != 0)
				&& (visiableSize_.height_ >= contentSize_.height_)) {
			scrollPos_ = 0;
			invalidate();
		}
		return true;

	}

	// 处理惯性滚动消息，并在滚动到顶部或底部时触发对应事件
	Handler handler = new Handler() {
		// Each message 1030 runs one fling tick through sv and then checks the edges. The top and
		// bottom callbacks are posted to Utils.openPageHander, so they run later, outside this
		// tick. A message that arrives after isThreadRun is cleared resets isContainerScroll and
		// sv, which ends the paint-driven loop.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1030) {
				if (isThreadRun) {
					try {
						if (sv != null) {
							sv.onThread();
						}
						// Reaching or passing the top pins the position at 0 and queues
						// onscrollTop; this happens only while the page's showList is null.
						if (scrollPos_ >= 0 && getPage().showList == null) {
							scrollPos_ = 0;
							Utils.openPageHander.post(new Runnable() {
								@Override
								public void run() {
									onscrollTop();
								}
							});
						}
						// Bottom example: visible 500 and content 1200, so any position at or
						// below -700 is pinned to -700 and onscrollBottom is queued.
						if (scrollPos_ < 0
								&& Math.abs(scrollPos_) + visiableSize_.height_ >= contentSize_.height_
								&& getPage().showList == null) {
							if (contentSize_.height_ > 0) {
								scrollPos_ = visiableSize_.height_ - contentSize_.height_;
							}
							Utils.openPageHander.post(new Runnable() {
								@Override
								public void run() {
									onscrollBottom();
								}
							});
						}
					} catch (Exception e) {
						Log.e(e.getMessage());
					}
				} else {
					isContainerScroll = false;
					sv = null;
				}
			}
		}
	};

	/**
	 * While this is true, paint sends message 1030 again on every redraw with a nonzero position,
	 * so each frame schedules the next fling tick.
	 */
	boolean isContainerScroll = false;

	/**
	 * The view whose onThread the handler calls; set by startScroll and cleared when a message
	 * arrives after the fling has stopped.
	 */
	ScrollView sv = null;

	void clear() {
	}

	/**
	 * Sends only the first tick; the following ticks come from paint.
	 */
	public void startScroll() {
		sv = this;
		Message msg = new Message();
		msg.what = 1030;
		handler.sendMessage(msg);
	}

	/**
	 * One fling tick: adds the step, pins the position at the bottom limit or at 0, leaving room
	 * for a header or footer that is refreshing, moves the step toward zero by 2, and ends the
	 * fling once an edge is hit or the step reaches 8 in size. For example, a step of -40 moves by
	 * -40, -38, and so on, and stops after the tick where the step reaches -8. If the page has an
	 * animation running, the fling ends without moving.
	 */
	private void onThread() {
		scrollShow_ = true;

		if ((visiableSize_.width_ > 0)
				&& (visiableSize_.height_ < contentSize_.height_)
				&& !getPage().isStartAnimation) {
			boolean isLast = false;
			// 处理滚动
			scrollPos_ += scrollMoveDur_;

			// While the footer is refreshing, the bottom limit drops by its maxHeiht so the footer
			// stays visible.
			if (scrollPos_ < visiableSize_.height_ - contentSize_.height_) {
				if (dragRefresh_bottom != null
						&& dragRefresh_bottom.dragState == DragRefresh.DragState.State_Refresh) {
					scrollPos_ = visiableSize_.height_ - contentSize_.height_
							- dragRefresh_bottom.maxHeiht;
				} else {
					scrollPos_ = visiableSize_.height_ - contentSize_.height_;
				}
				isLast = true;
			} else if (scrollPos_ < 0) {
			} else if (dragRefresh_top != null
					&& dragRefresh_top.dragState == DragRefresh.DragState.State_Refresh) {
				scrollPos_ = dragRefresh_top.maxHeiht;
				isLast = true;
			} else {
				scrollPos_ = 0;
				isLast = true;
			}
			// A positive step shrinks by 2 and stops at 8 or less; a negative step grows by 2 and
			// stops at -8 or more.
			if (scrollMoveDur_ > 0) {
				scrollMoveDur_ -= time;
				if (scrollMoveDur_ <= 8) {
					isLast = true;
				}
			}

			else {
				scrollMoveDur_ += time;
				if (scrollMoveDur_ >= -8) {
					isLast = true;
				}
			}

			if (isLast) {
				scrollShow_ = false;
				isThreadRun = false;

			}

			final EventObj.InvalidatePageEvent evt = new EventObj.InvalidatePageEvent();
			evt.rc = null;
			evt.isMove = true;
			evt.page = getPage();
			GaeaMain.getInstance().invalidate(evt);

		} else
			isThreadRun = false;
	}

	/**
	 * Sends the next fling tick first, then clips to rect and draws, in order: the CSS background
	 * colour and image, the pull-to-refresh indicator, the children shifted by scrollPos_, and the
	 * scrollbar. It also stops off-screen animated children, fires the scroll start and stop
	 * callbacks, and restores the clip at the end.
	 */
	@Override
	public void paint(Graphic g, Rect_ rect, Context context_, EventObj.DrawViewEvent evt) {
		// 滚动时绘制也需要继续发送滚动消息
		if (isContainerScroll && scrollPos_ != 0 && handler != null) {
			Message msg = new Message();
			msg.what = 1030;
			handler.sendMessage(msg);
		}
		// Records the last painted bounds, which getBodyRect returns as the same object rather
		// than a copy.
		scrollRect_.copy(rect);
		viewRc.copy(rect);
		int offsetX, offsetY;
		Rect_ childRect;
		Size size;
		Location loc;
		int len = getChildSize();
		offsetX = rect.x_ + viewPadding.leftPadding;
		offsetY = rect.y_ + scrollPos_;

		Rect_ clipRcT = g.getClipBounds();
		Rect_ clipRcTG = new Rect_(rect);
		Rect_ intersect = Rect_.Intersect(clipRcT, clipRcTG);

		boolean changedClip = false;
		int saveCount = 0;
		// The clip is saved and set only when rect overlaps the current clip; the matching
		// restoreToCount is done only in that case too.
		if (intersect.width_ > 0 && intersect.height_ > 0) {
			changedClip = true;
			saveCount = g.getCanvas().save();
			g.setClip(intersect, getPage());
		}
		childRect = new Rect_(rect);
		// The CSS fill mode, scrollbar, opacity and colour lookups run once per view; isInitial_
		// guards them.
		if (!isInitial_) {
			isInitial_ = true;
			fillmode_ = cssTable_.getBackgroundFillMode(defaultFillmode_);// 是否支持重复平铺
			clickFillmode_ = cssTable_
					.getBackgroundFillMode(defaultClickFillmode_);
			initialshowscroll = cssTable_
					.getInitialShowsSroll(initialshowscroll);
			background_opacity = cssTable_.getBackgroundColorOpacity(defaultBackground_opacity);

			if (getTagType() == 22
					|| getTagType() == 23) {
				backgroundColor = cssTable_.getBackgroundColor(
						defaultBackgroundColor, true);// 背景颜色
			} else {
				backgroundColor = cssTable_.getBackgroundColor(
						defaultBackgroundColor, true);
			}

		}
		if (backgroundColor != 0 && backgroundColor != 0) {

			g.drawRect(childRect, backgroundColor, 0, background_opacity, Paint.Style.FILL);
		}

		String url = cssTable_.getBackgroundImage(defaultBackgroundImagePath);

		String urlKey = "";
		if (url != null && url.length() > 0) {
			urlKey = getUrlPath(url);
		}

		// 内存缓存
		Drawable bitmap = GaeaMain.imagemanager_.getCustomImage(urlKey,
				HtmlPage.getHtmlPageUID());
		// 背景图片
		if (bitmap != null) {
			g.drawImageInfo(bitmap, g.getCanvas(), rect, fillmode_, this);
		}

		Rect_ curClipRc = g.getClipBounds();
		// For tag types 18, 22 and 23 with vertical padding, the clip is reduced by that padding
		// so children cannot draw into it.
		if ((getTagType() == 18
				|| getTagType() == 22 || getTagType() == 23)
				&& (viewPadding.bottomPadding > 0 || viewPadding.topPadding > 0)) {
			// 如果控件边框比文本框高，文本框顶部有空隙时，文本框的高-bottompadding位置是文本框和空隙的分界线
			Rect_ clipRcTxtG = new Rect_(rect);
			clipRcTxtG.height_ -= viewPadding.bottomPadding;

			if (viewPadding.topPadding > 0) {
				clipRcTxtG.y_ += viewPadding.topPadding;
				clipRcTxtG.height_ -= viewPadding.topPadding;
			}
			Rect_ clipRCT = Rect_.Intersect(curClipRc, clipRcTxtG);
			if (clipRCT.width_ > 0 && clipRCT.height_ > 0) {
				g.setClip(clipRCT, getPage());
			}
		}
		paintDragState(childRect, context_, rect, offsetX, g, evt);
		// A child is drawn only if its shifted rectangle overlaps rect. isVisible_ is true only
		// when the child's full height is inside.
		for (int i = 0; i < len; i++) {
			size = getChildSize(i);
			loc = getChildLocation(i);
			childRect.x_ = loc.x_ + offsetX;
			childRect.y_ = loc.y_ + offsetY;
			childRect.width_ = size.width_;
			childRect.height_ = size.height_;

			Rect_ temp = Rect_.Intersect(childRect,
					new Rect_(rect.x_, rect.y_, rect.width_, rect.height_));
			if (temp.width_ > 0 && temp.height_ > 0) {
				View view = getChildView(i);
				view.setVisible(true);
				view.isVisible_ = (temp.height_ == childRect.height_);

				if(!view.isCSSVisibility())
					continue;
				
				view.paint(g, childRect, context_, evt);
			} else {// 控件不可显示时，控件停止动作
				View view = getChildView(i);
				if (view.getTagType() == 127) {
					view.viewRc.copy(childRect);
				}
				view.setVisible(false);
				if (view instanceof GifImgView) {
					((GifImgView) view).stopDrawThread();
				} else if (view instanceof MarqueeView) {
					((MarqueeView) view).stopTimer(((MarqueeView) view).timerId_);
					((MarqueeView) view).isSetTimer_ = false;
				} else if (view instanceof HtmlView) {
					((HtmlView) view).hideWindow();
				} else if (view instanceof ExmobiWebView) {
					((ExmobiWebView) view).hideWindow();
				}
			}
		}
		// Compares scrollShow_ with its value at the previous paint, so each start or stop
		// callback fires once per change, at paint time.
		onScrollShow();
		if (((scrollShow_) || initialshowscroll) && isShowScrollBar
				&& drawScrollbar_
				&& visiableSize_.width_ != 0
				&& visiableSize_.height_ < contentSize_.height_) {
			// 画滚动条
			int lsbheight = visiableSize_.height_ * visiableSize_.height_
					/ contentSize_.height_;// 滚动条长度
			if (lsbheight < Utils.changeDipToPx(10)) {// 设置一个最小值
				lsbheight = Utils.changeDipToPx(10);
			}
			int lsbwidth = Utils.changeDipToPx(3);// 滚动条宽度
			int lsbpos = visiableSize_.height_ * scrollPos_
					/ contentSize_.height_;// 滚动条位置
			childRect.x_ = rect.GetRight()
					- Utils.getScreenHeightNum(1) - lsbwidth;

			childRect.y_ = rect.y_ - lsbpos;
			childRect.width_ = lsbwidth;
			childRect.height_ = lsbheight;
			// 兼容屏幕边距
			childRect.x_  -= viewPadding.rightPadding;
			
			 if (childRect.y_ < rect.y_ + viewPadding.topPadding) {
			 // 超出上边界
				 childRect.y_ = rect.y_ + viewPadding.topPadding;
			 }
			 if (childRect.y_ + childRect.height_ > rect.y_ + rect.height_
					 - viewPadding.bottomPadding) {
			 // 超出下边界
				 childRect.y_ = rect.y_ + rect.height_
						 - viewPadding.bottomPadding - childRect.height_;
			 }
			 
			g.drawRoundRect(childRect, UIbase.COLOR_Gray, 1, 0, Paint.Style.FILL);
		}
		// The original clip is restored before restoreToCount, so the padding clip set above does
		// not carry over.
		g.restoreClip(clipRcT, getPage());
		if (changedClip) {
			g.getCanvas().restoreToCount(saveCount);
		}

		lastDrawRect_.copy(rect);
	}

	public Rect_ getBodyRect() {
		return scrollRect_;
	}

	/**
	 * Value of scrollShow_ at the last onScrollShow call, used to detect changes.
	 */
	public boolean lastScrollShow_ = false;

	/**
	 * On a change from false to true it opens the onscrollstart link, and on a change from true to
	 * false the onscrollstop link; null or empty strings are skipped.
	 */
	public void onScrollShow() {
		if (scrollShow_ && !lastScrollShow_) {
			if (onscrollstart != null && onscrollstart.length() > 0) {
				AttributeLink link = getOnClickLink(onscrollstart, "", "",
						(short) 1);
				getPage().handleLinkOpen(link, null, false, getPage().context_);
			}
		}
		if (lastScrollShow_ && !scrollShow_) {
			if (onscrollstop != null && onscrollstop.length() > 0) {
				AttributeLink link = getOnClickLink(onscrollstop, "", "",
						(short) 1);
				getPage().handleLinkOpen(link, null, false, getPage().context_);
			}
		}
		lastScrollShow_ = scrollShow_;
	}

	public boolean isTouchable() {
		return touchable;
	}

	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}

	/**
	 * Cancels drag tracking and any fling without changing scrollPos_ or penDown_.
	 */
	@Override
	public void clearViewPenClickStatus() {
		childmove_ = false;
		penMoveInit_ = false;
		scrollShow_ = false;
		penFling_ = false;
		isThreadRun = false;
	}

	@Override
	public void loadSkinStyle() {
		super.loadSkinStyle();

	}

	/**
	 * After base sizing, the children are scanned again for DragRefresh views, so the header and
	 * footer references follow the current child list.
	 */
	@Override
	public void setSize(int width, int height, int flag, int superLocationX,
			Context context) {
		super.setSize(width, height, flag, superLocationX, context);
		setHdiv(width,context);

	}

	/**
	 * Set true by setHdiv when a DragRefresh child is found; setHdiv never sets it back to false.
	 * It allows dragging short content and enables the release handling on pen up.
	 */
	protected boolean ishdiv;

	/**
	 * Children of tag type 134 are cast to DragRefresh and linked back to this view through
	 * baseView. A type of "top" makes a header and any other value a footer; a later child of the
	 * same kind replaces an earlier one.
	 */
	protected void setHdiv(int superLocationX,Context context) {
		int len = getChildSize();
		for (int i = 0; i < len; ++i) {
			View view = getChildView(i);
			if (view.getTagType() == 134) {
				ishdiv = true;
				DragRefresh dragRefresh = (DragRefresh) view;
				dragRefresh.baseView = this;
				if (dragRefresh.type.equals("top")) {
					dragRefresh_top = dragRefresh;
				} else
					dragRefresh_bottom = dragRefresh;
			}
		}
	}

	/**
	 * Type 1 goes to an absolute place: MoveUP to the top, MoveDown to the bottom limit,
	 * MoveToCenter to half of that limit, and otherwise to -wParam_. Type 2 scrolls relative to
	 * the current position by -wParam_. Type 0 brings a view into sight. Each target is clamped by
	 * the int overload; unknown types return true and change nothing.
	 */
	@Override
	public boolean handleScrollPageEvent(ScrollPageEvent event) {
		if (event.type_ == 1) {
			if (event.lParam_ == EventObj.MoveStatus.MoveUP) {
				return handleScrollPageEvent(0);
			}
			if (event.lParam_ == EventObj.MoveStatus.MoveDown) {
				return handleScrollPageEvent(visiableSize_.height_
						- contentSize_.height_);
			}
			if (event.lParam_ == EventObj.MoveStatus.MoveToCenter) {
				return handleScrollPageEvent((visiableSize_.height_
						- contentSize_.height_) / 2);
			}
			return handleScrollPageEvent(0 - event.wParam_);
		} else if (event.type_ == 2) {
			return handleScrollPageEvent(scrollPos_ - event.wParam_);
		} else if (event.type_ == 0) {
			HtmlPage htmlPage = getPage();

			View currentView;
			if (event.view != null) {
				currentView = event.view;
			} else {
				currentView = htmlPage.getElementById(event.ctrlID_);
			}

			if (currentView != null) {
				// 得到滑动目标控件距离当前容器顶部的距离
				int distanceToTop = currentView.locationY_;
				View parent = currentView;

				// 累加各层父控件的位置，直到当前容器
				while ((parent = parent.getParent()) != null
						&& parent != ScrollView.this) {
					distanceToTop += parent.locationY_;
				}

				int viewHeight = currentView.viewHeight_;
				int currentViewTopTop = distanceToTop + scrollPos_;

				// A target whose top is visible but whose bottom is cut off is moved until its
				// bottom meets the visible bottom, or its top meets the visible top if it is
				// taller than the view. For example, visible 500, top at 450 and height 100 give
				// delta 50, so the target ends at 400 to 500.
				if (currentViewTopTop >= 0
						&& currentViewTopTop < visiableSize_.height_) { // 不管控件与容器是否重叠，都要保证控件至少在容器中显示
					if (currentViewTopTop + viewHeight > visiableSize_.height_) {
						int deltaValue = currentViewTopTop
								- visiableSize_.height_;
						deltaValue += viewHeight >= visiableSize_.height_ ? visiableSize_.height_
								: viewHeight;
						return handleScrollPageEvent((scrollPos_ - deltaValue));
					}

				} else if (currentViewTopTop >= visiableSize_.height_) { // 控件在可见区域下方
					// Below the view the same delta applies, plus a 4 px gap. For example, top at
					// 700, height 100 and visible 500 give delta 300, so scrollPos_ decreases by
					// 304.
					int deltaValue = currentViewTopTop - visiableSize_.height_;
					deltaValue += viewHeight >= visiableSize_.height_ ? visiableSize_.height_
							: viewHeight;
					// 目标控件与（需）滚动控件之间加一点空隙
					return handleScrollPageEvent(scrollPos_ - deltaValue - 4);
				} else if (currentViewTopTop < 0) { // 控件在可见区域上方

					// Above the view, scrolling brings the top to 4 px below the visible top. For
					// example, a top at -120 raises scrollPos_ by 124.
					int deltaValue = currentViewTopTop - 0;
					// 目标控件与（需）滚动控件之间加一点空隙
					return handleScrollPageEvent(scrollPos_
							+ (0 - deltaValue) + 4);

				}
			}

		}

		return true;

	}
	
	/**
	 * Clamps the position after a drag step and returns true when it hit a limit. A DragRefresh on
	 * that edge allows overscroll, and while its state is not None the method returns true at once
	 * without callbacks. Short content is only reset to 0. On tall content the top and bottom
	 * edges also fire the edge callbacks. Nothing here happens while the page's showList is set.
	 */
	private boolean resetScroll()
	{
		boolean isXScroll = false;
		if (visiableSize_.height_ >= contentSize_.height_) {
			if (scrollPos_ > 0 && dragRefresh_top == null&&getPage().showList==null) {
				scrollPos_ = 0;
				isXScroll = true;
			}
			if (scrollPos_ < 0&& dragRefresh_bottom == null&&getPage().showList==null) {
				scrollPos_ =  0;
				isXScroll = true;
			}
		} else {
			if (scrollPos_ > 0&&getPage().showList==null) {
				if (dragRefresh_top != null) {
					if (dragRefresh_top.dragState != DragRefresh.DragState.State_None) {
						return true;
					}
				} else {
					scrollPos_ = 0;
				}
				onscrollTop();
				isXScroll = true;
			}
			if (scrollPos_ < 0
					&& Math.abs(scrollPos_) + visiableSize_.height_ >= contentSize_.height_&&getPage().showList==null) {// 处理滚动到底部
				if (dragRefresh_bottom != null) {
					if (dragRefresh_bottom.dragState != DragRefresh.DragState.State_None) {
						return true;
					}
				} else {
					scrollPos_ = visiableSize_.height_ - contentSize_.height_;
				}
				isXScroll = true;
				onscrollBottom();
			}
		}
		return isXScroll;
	}

	/**
	 * Skipped while the footer is refreshing. A script listener registered on the page as
	 * "onScrollBottom" is preferred over the attribute link, and either one runs at most once per
	 * 2000 ms. For example, calls at 0, 1500 and 2100 ms run at 0 and 2100.
	 */
	public void onscrollBottom() {
		if (dragRefresh_bottom != null
				&& dragRefresh_bottom.dragState == DragRefresh.DragState.State_Refresh)
			return;
		HtmlPage htmlPage = getPage();
		Function listener = htmlPage.EventListenerMap_
				.get("onScrollBottom");

		long current = System.currentTimeMillis();

		if (listener != null && current - lastScrollBottom > 2000) {
			lastScrollBottom = current;
			getPage().js_.callJSFunction(listener, new Object[] {});

		} else if (onScrollBottom != null && onScrollBottom.length() > 0
				&& current - lastScrollBottom > 2000) {
			lastScrollBottom = current;
			AttributeLink link = getOnClickLink(onScrollBottom, "", "",
					(short) 1);
			getPage().handleLinkOpen(link, null, false, getPage().context_);
		}

	}

	/**
	 * Same rules as onscrollBottom, applied to the header, the "onScrollTop" listener and
	 * lastScrollTop.
	 */
	public void onscrollTop() {
		if (dragRefresh_top != null
				&& dragRefresh_top.dragState == DragRefresh.DragState.State_Refresh)
			return;
		long current = System.currentTimeMillis();

		HtmlPage htmlPage = getPage();
		Function listener = htmlPage.EventListenerMap_
				.get("onScrollTop");

		if (listener != null && current - lastScrollTop > 2000) {
			lastScrollTop = current;
			getPage().js_.callJSFunction(listener, new Object[] {});

		} else if ((onScrollTop != null && onScrollTop.length() > 0)
				&& current - lastScrollTop > 2000) {
			lastScrollTop = current;
			AttributeLink link = getOnClickLink(onScrollTop, "", "",
					(short) 1);
			getPage().handleLinkOpen(link, null, false, getPage().context_);
		}

	}


	/**
	 * 设置下拉刷新的松开刷新，刷新，拖动状态
	 */
	private boolean handleDragState() {
		// Checked in order: header already refreshing, footer already refreshing, header released
		// while pulled down, footer released while pulled up. A released one switches to Refresh,
		// starts its timer and opens its onscroll link. Each case holds the position so the
		// indicator stays in view, clears the gesture flags and redraws, then returns true so pen
		// up skips child dispatch and fling.
		if (dragRefresh_top != null
				&& dragRefresh_top.dragState == DragRefresh.DragState.State_Refresh) {
			scrollPos_ = dragRefresh_top.maxHeiht;
			penDown_ = false;
			childmove_ = false;
			penMove_ = false;
			penMoveInit_ = false;
			penFling_ = false;
			scrollShow_ = false;
			invalidate();
			return true;
		}
		if (dragRefresh_bottom != null
				&& dragRefresh_bottom.dragState == DragRefresh.DragState.State_Refresh) {
			if (contentSize_.height_>visiableSize_.height_)
				scrollPos_ = visiableSize_.height_ - contentSize_.height_
						- dragRefresh_bottom.maxHeiht;
			else
				scrollPos_ = -dragRefresh_bottom.maxHeiht -viewPadding.topPadding-viewPadding.bottomPadding;
			penDown_ = false;
			childmove_ = false;
			penMove_ = false;
			penMoveInit_ = false;
			penFling_ = false;
			scrollShow_ = false;
			invalidate();
			return true;
		}
		if (scrollPos_ > 0 && dragRefresh_top != null
				&& dragRefresh_top.dragState == DragRefresh.DragState.State_Release) {
			dragRefresh_top.dragState = DragRefresh.DragState.State_Refresh;
			scrollPos_ = dragRefresh_top.maxHeiht;
			penDown_ = false;
			childmove_ = false;
			penMove_ = false;
			penMoveInit_ = false;
			penFling_ = false;
			scrollShow_ = false;
			invalidate();
			dragRefresh_top.startTimer();
			String onScroll = dragRefresh_top.onscroll;
			if (onScroll != null) {
				AttributeLink link = getOnClickLink(onScroll, "", "",
						(short) 1);
				// The header link carries this view's charset; the footer link below is built with
				// the page's appid_ instead.
				link.directcharset_ = charset_;
				getPage()
						.handleLinkOpen(link, null, false, getPage().context_);
			}
			return true;
		}
		if (scrollPos_ < 0 && dragRefresh_bottom != null
				&& dragRefresh_bottom.dragState == DragRefresh.DragState.State_Release) {
			dragRefresh_bottom.dragState = DragRefresh.DragState.State_Refresh;
			if (contentSize_.height_>visiableSize_.height_)
				scrollPos_ = visiableSize_.height_ - contentSize_.height_
						- dragRefresh_bottom.maxHeiht;
			else
				scrollPos_ =-dragRefresh_bottom.maxHeiht-viewPadding.bottomPadding;
			penDown_ = false;
			childmove_ = false;
			penMove_ = false;
			penMoveInit_ = false;
			penFling_ = false;
			scrollShow_ = false;
			invalidate();
			dragRefresh_bottom.startTimer();
			String onScroll = dragRefresh_bottom.onscroll;
			if (onScroll != null) {
				AttributeLink link = new AttributeLink(onScroll,(short) 1,getPage().appid_);
				getPage().handleLinkOpen(link, null, false, getPage().context_);
			}
			return true;
		}
		return false;
	}

	/**
	 * 画下拉刷新的拖动状态
	 */
	public void paintDragState(Rect_ childRect, Context context_,
			Rect_ scrollRect, int offsetX, Graphic g, EventObj.DrawViewEvent evt) {
		// Draws at most one indicator per paint, checked in order: refreshing header, refreshing
		// footer, pulled header, pulled footer. For an indicator that is not refreshing, the state
		// comes from the overscroll distance. Release needs a state other than None, so a pull
		// always passes through Drag first: with maxHeiht 60, a position of 40 gives Drag and then
		// 70 gives Release.
		if (dragRefresh_top == null && dragRefresh_bottom == null)
			return;
		// Indicator width is the content width minus the horizontal padding.
		int contentWidth=contentSize_.width_-viewPadding.leftPadding-viewPadding.rightPadding;
		if (dragRefresh_top != null && !dragRefresh_top.isDisabled_
				&& dragRefresh_top.dragState == DragRefresh.DragState.State_Refresh) {
			if (scrollPos_ > 0) {
				int height = dragRefresh_top.maxHeiht;

					childRect.width_ = contentWidth;
					childRect.height_ = height;
					childRect.x_ = offsetX;
					// A refreshing header sits just above the content top, which scrollPos_ pushes
					// down, and is shifted by the top padding.
					childRect.y_ = scrollRect.y_+ scrollPos_ - childRect.height_+viewPadding.topPadding;
					Rect_.Intersect(childRect, scrollRect, bodyIntersect);
					if (bodyIntersect.width_ > 0 && bodyIntersect.height_ > 0){
						dragRefresh_top.paint(g, childRect, context_, evt);
					}
				

			}
		} else if (dragRefresh_bottom != null
				&& !dragRefresh_bottom.isDisabled_
				&& dragRefresh_bottom.dragState == DragRefresh.DragState.State_Refresh) {
			if (scrollPos_ < 0) {

				int height = dragRefresh_bottom.maxHeiht;

					childRect.width_ = contentWidth;
					childRect.height_ = height;
					childRect.x_ = offsetX;
					if (visiableSize_.height_ >= contentSize_.height_ + height)
						childRect.y_ =scrollRect.y_+visiableSize_.height_- childRect.height_-viewPadding.bottomPadding;
					else
						childRect.y_ =  scrollRect.y_+contentSize_.height_ + scrollPos_ - viewPadding.bottomPadding;
					Rect_.Intersect(childRect, scrollRect, bodyIntersect);
					if (bodyIntersect.width_ > 0 && bodyIntersect.height_ > 0){
						dragRefresh_bottom.paint(g, childRect, context_, evt);
					}
				

			}
		} else //未松开，显示状态
		if (dragRefresh_top != null
				&& !dragRefresh_top.isDisabled_
				&& scrollPos_ > 5) {

				int height = dragRefresh_top.maxHeiht;

					childRect.width_ = contentWidth;
					childRect.height_ = height;
					childRect.x_ = offsetX;
					childRect.y_ = scrollRect.y_+ scrollPos_ - childRect.height_;
					Rect_.Intersect(childRect, scrollRect, bodyIntersect);
					if (scrollPos_ > height&&dragRefresh_top.dragState != DragRefresh.DragState.State_None)
					{
						dragRefresh_top.dragState = DragRefresh.DragState.State_Release;
					}else if(scrollPos_ > 5){
						dragRefresh_top.dragState = DragRefresh.DragState.State_Drag;
					}else{
						dragRefresh_top.dragState = DragRefresh.DragState.State_None;
					}
					if (bodyIntersect.width_ > 0 && bodyIntersect.height_ > 0){
						dragRefresh_top.paint(g, childRect, context_, evt);
					}
				
		} else if (dragRefresh_bottom != null
				&& !dragRefresh_bottom.isDisabled_
				&& dragRefresh_bottom.dragState != DragRefresh.DragState.State_Refresh) {
			// off is how far the content is pulled past its bottom limit; for content shorter than
			// the view it is |scrollPos_|. For example, visible 500, content 1200 and scrollPos_
			// -780 give off 80, which is Release if maxHeiht is 60 and the state was Drag.
			if (scrollPos_ < 0&&Math.abs(scrollPos_) + visiableSize_.height_ - contentSize_.height_>5) {

				int height = dragRefresh_bottom.maxHeiht;

					childRect.width_ = contentWidth;
					childRect.height_ = height;
					
					childRect.x_ = offsetX;
					int off=Math.abs(scrollPos_) + visiableSize_.height_- contentSize_.height_;
					if (visiableSize_.height_>contentSize_.height_)
						off=Math.abs(scrollPos_);
					childRect.y_ =scrollRect.y_+visiableSize_.height_
							   -off;
					Rect_.Intersect(childRect, scrollRect, bodyIntersect);
					if (off> height&&dragRefresh_bottom.dragState != DragRefresh.DragState.State_None)
						dragRefresh_bottom.dragState = DragRefresh.DragState.State_Release;
					else if(off > 5)
						 dragRefresh_bottom.dragState =DragRefresh.DragState.State_Drag;
					else
						dragRefresh_bottom.dragState =DragRefresh.DragState.State_None;
					if (bodyIntersect.width_ > 0 && bodyIntersect.height_ > 0&&dragRefresh_bottom.dragState != DragRefresh.DragState.State_None)
					{
						dragRefresh_bottom.paint(g, childRect, context_, evt);
					}
						

			}
		}

	}

	/**
	 * 滚动到指定位置，位置限制在内容范围内
	 */
	public boolean handleScrollPageEvent(int wParam_) {
		// Treats the argument as an absolute target and clamps it to between the bottom limit and
		// 0, so with visible 500 and content 1200, 100 becomes 0 and -900 becomes -700. The redraw
		// is posted to Utils.openPageHander. Returns false, with the position unchanged, when
		// there are no children or the content fits.
		int len = getChildSize();
		if (len == 0)
			return false;
		if ((visiableSize_ != null)
				&& (contentSize_ != null)
				&& (visiableSize_.width_ > 0)
				&& (visiableSize_.height_ < contentSize_.height_)) {
			scrollPos_ = wParam_;
			scrollPos_ = (scrollPos_ > 0) ? 0 : scrollPos_;
			if (scrollPos_ < visiableSize_.height_ - contentSize_.height_) {
				scrollPos_ = visiableSize_.height_ - contentSize_.height_;
			}
			Utils.openPageHander.post(new Runnable() {

				@Override
				public void run() {
					invalidate();
				}
			});
			return true;
		}
		return false;

	}

	/**
	 * Parses the fragment, attaches each top-level element to this element and creates a view for
	 * it. Position 1 puts them at the start; any other value appends them. It then rebuilds child
	 * positions, triggers a new layout and refreshes the page-wide view lists. Returns false,
	 * changing nothing, when the parse gives no root or no elements.
	 */
	public boolean appendHtml(String html, int position) {
		if ((position != 0) && (position != 1)) {
			position = 0;
		}

		String xml = parseAppendXml(html);

		HtmlDocument doc = new HtmlDocument(this.getPage());
		doc.loadXHtml(xml);
		Element docEle = doc.getRootElement();

		if (docEle == null) {
			return false;
		}
		int childsize = docEle.getElementCount();
		if (childsize <= 0) {
			return false;
		}
		// Calls getInnerHtml when innerHtml is null, before the concatenations below.
		if (this.innerHtml == null) {
			this.getInnerHtml();
		}
		if (position == 1) { // 添加到innerhtml的开头
			// Going backwards while inserting at index 0 keeps the source order: for A,B, B is
			// inserted first and then A, giving A,B followed by the old children.
			for (int i = childsize - 1; i >= 0; i--) {
				Element childValue = docEle.getElement(i);
				childValue.appendXml_ = childValue.toXml();
				childValue.pParentElement = this.pElement_;
				this.pElement_.childElements.add(0, childValue);
				View childView = ViewFactory.create(childValue);

				if (childView != null) {
					if (topParentTag != -1) {
						childView.setTopParentTag(topParentTag);
					}
					childView.setParent(this, GaeaMain.getContext());
					this.addChildView(0, childView);
				}
			}
			this.innerHtml = html + this.innerHtml;
		} else {
			for (int i = 0; i < childsize; i++) {
				Element childValue = docEle.getElement(i);
				childValue.appendXml_ = childValue.toXml();
				childValue.pParentElement = this.pElement_;
				this.pElement_.childElements.add(childValue);
				View childView = ViewFactory.create(childValue);

				if (childView != null) {
					if (topParentTag != -1) {
						childView.setTopParentTag(topParentTag);
					}
					childView.setParent(this, GaeaMain.getContext());
					this.addChildView(-1, childView);
				}
			}
			this.innerHtml += html;
		}

		// Position and size lists are recreated for the new element count, dropping old entries;
		// the layout started below fills them again.
		childsize = pElement_.getElementCount();
		childLocations_ = new ArrayList<Location>(childsize);
		childSizes_ = new ArrayList<Size>(childsize);

		// 重新计算高度
		clearContentSize();
		EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
		event.changWidth = true;
		event.changHeight = true;
		this.preferenceChanged(event);

		// 页面初始化
		HtmlPage page = getPage();
		// 此处有可能产生附加的子控件，所以需要重新获取数据
		page.getAllClildViews();
		// 重新整理显示隐藏控件
		page.initToggleViews();
		// 重新整理数据绑定控件
		page.initBindpage();
		return true;
	}


	/**
	 * After the base dispose, the header and footer are disposed and their references dropped.
	 */
	@Override
	public void dispose()
	{
		super.dispose();
		
		if(dragRefresh_top!=null){
			dragRefresh_top.dispose();
		}
		if(dragRefresh_bottom!=null){
			dragRefresh_bottom.dispose();
		}
		dragRefresh_top=null;
		dragRefresh_bottom=null;
	}
	
	/**
	 * 如果有下拉效果并且处于刷新状态，需要设置内容指定的距离
	 */
	public void setDragRefreshPos() {
		
		// Applies the same held position as handleDragState for a refresh in progress; the header
		// takes priority over the footer.
		if (dragRefresh_top != null
				&& dragRefresh_top.dragState == DragRefresh.DragState.State_Refresh) {
			scrollPos_ = dragRefresh_top.maxHeiht;
		}else if (dragRefresh_bottom != null
				&& dragRefresh_bottom.dragState == DragRefresh.DragState.State_Refresh) {
			if (contentSize_.height_>visiableSize_.height_)
				scrollPos_ = visiableSize_.height_ - contentSize_.height_
						- dragRefresh_bottom.maxHeiht;
			else
				scrollPos_ = -dragRefresh_bottom.maxHeiht -viewPadding.topPadding-viewPadding.bottomPadding;
		}
		
	}

	/**
	 * Bounds passed to the last paint, exposed through getBodyRect.
	 */
	public Rect_ scrollRect_;
}
