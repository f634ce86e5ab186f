/*
 * Implements a pop-up option menu for an HTML page, drawn either as a floating menu with an arrow
 * beside a clicked view ("menu") or as a bottom sheet with a cancel button ("list"). The
 * constructor and setParent read skin, attributes and child option elements into itemList. The
 * layout methods place popMenuRc_ and each option's rectangles. ShowContextMenu and
 * hideContextMenu start a five-step height animation; mHandler and paint re-post messages to each
 * other until it ends. A tap is handled in three stages: pen-down highlights the option, pen-up
 * records the choice, and performViewClick hides the menu. The last hide step runs execAction,
 * which opens the chosen option's onclick link.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.NaviInfo;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.html.parser.HtmlParser;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.ArrayList;

/**
 * View backing a context menu element; itemList is kept index-aligned with pElement_.childElements
 * by add, remove, refreash and clear.
 */
public class ContextMenuView extends View {
	public static final int DEFAULT_WIDTH = Utils.getScreenWidthNum(18);
	public static final int DEFAULT_HEIGHT = Utils.getScreenHeightNum(20);
	/**
	 * Static, so it is shared by every instance; handlePenUpEvent ignores all taps while it is
	 * false.
	 */
	public static boolean canClose = true;
	public static NaviInfo naviInfo;

	public String title;// 标题
	public String bind_;// 绑定值
	public String showType; // 弹出框的样式 打开方式
	public String layout;// 弹出框方向
	public String optionType;// 弹出框选项样式
	private ImageManager.ImageInfo overlayImgImfo;
	public int showNumber;// 显示选项个数
	public boolean initialshowscroll;
	public int color;
	public int current_color;
	public int option_background_color;
	public int option_background_current_color;
	/**
	 * One Option per child element, in document order; in list mode setParent stops after the
	 * first seven.
	 */
	public ArrayList<Option> itemList = new ArrayList<Option>();
	/**
	 * View the floating menu is anchored to; onPaintPopMenu reads its absolute position when
	 * resetSize is set, and hideContextMenu clears it.
	 */
	public View clickView;

	Rect_ arrowRc_ = new Rect_();
	/**
	 * Absolute screen rectangle of the menu body; in menu mode option rectangles are stored
	 * relative to its origin, while in list mode they are absolute.
	 */
	Rect_ popMenuRc_ = new Rect_();
	Font font_;
	/**
	 * Row height used by the list layout, set in initListMenu and reused by countChildLocation
	 * during the animation.
	 */
	int singleHeight;
	public int fontSize_;// 字体大小

	/**
	 * True when the menu has been flipped below the anchor view, so the arrow points up and the
	 * open animation grows downward from a fixed top.
	 */
	boolean isArrowUp_;

	/**
	 * Set while the cancel button is pressed in list mode; performViewClick clears it.
	 */
	private boolean cancelPendown;
	/**
	 * Set by setSize when the screen width changes after the first sizing, so the next menu paint
	 * recomputes the position from clickView.
	 */
	boolean resetSize;
	int lastSizeWith = -1;
	/**
	 * Number of animation steps; each step moves the height by mSpace.
	 */
	final int times = 5;
	final int totalTime = 50;
	/**
	 * Pixels added or removed per step, computed as totalHeight / times with integer division.
	 */
	int mSpace = 0;
	int animationStep = 0;
	/**
	 * Final height and top of popMenuRc_ captured when showing starts; the last step snaps to them
	 * so the division remainder is not lost.
	 */
	int totalHeight = 0;
	int totalY = 0;
	public boolean isanimator = true;
	/**
	 * While either flag is set and isanimator is true, paint posts the next animation message
	 * after drawing, so each frame schedules the next.
	 */
	boolean isShowContextMenu = false;
	boolean isHideContextMenu = false;
	Rect_ cancelBtnViewRect;
	Rect_ cancelBtnTextRect;
	/**
	 * Uses the no-argument Handler constructor, so messages are handled on the thread whose Looper
	 * was current when this view was built. Each case advances one animation step, and the final
	 * step cleans up.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Menu flipped below the view: the top stays fixed and only the height grows.
			case EventObj.InvalidateEventType.CONTEXTMENUVIEW_MENU_ARROWUP:
				// menu show up
				if (animationStep < times) {
					// Example: totalHeight 203 gives mSpace 40, so after five steps the height is
					// 200, and the else branch then snaps it to 203.
					popMenuRc_.height_ += mSpace;
					invalidate();
					animationStep++;
				} else {
					// At the end of the open animation, execAction resets clickRec to NOCLICK and
					// runs any pending action; clearing isShowContextMenu stops paint from posting
					// more messages.
					execAction();
					animationStep = 0;
					isShowContextMenu = false;
					// Correct the rounding shortfall left by the integer mSpace and redraw once
					// more at the exact final geometry.
					if (popMenuRc_.height_ != totalHeight
							|| popMenuRc_.y_ != totalY) {
						popMenuRc_.height_ = totalHeight;
						popMenuRc_.y_ = totalY;
						invalidate();
					}
				}
				break;
			// Menu above the view: the bottom edge stays fixed, so y moves up by the same amount
			// the height grows.
			case EventObj.InvalidateEventType.CONTEXTMENUVIEW_MENU_ARROWDOWN:
				// menu show down
				if (animationStep < times) {
					popMenuRc_.height_ += mSpace;
					popMenuRc_.y_ -= mSpace;
					invalidate();
					animationStep++;
				} else {
					execAction();
					isShowContextMenu = false;
					animationStep = 0;
					if (popMenuRc_.height_ != totalHeight
							|| popMenuRc_.y_ != totalY) {
						popMenuRc_.height_ = totalHeight;
						popMenuRc_.y_ = totalY;
						invalidate();
					}
				}
				break;
			// List sheet slides up from the bottom edge; the cancel button and every option row
			// must move with it, so their y values are recomputed each step.
			case EventObj.InvalidateEventType.CONTEXTMENUVIEW_LIST:
				// list show
				if (animationStep < times) {
					popMenuRc_.height_ += mSpace;
					popMenuRc_.y_ -= mSpace;
					cancelBtnViewRect.y_ -= mSpace;
					countChildLocation();
					invalidate();
					animationStep++;
				} else {
					execAction();
					isShowContextMenu = false;
					animationStep = 0;
					if (popMenuRc_.height_ != totalHeight
							|| popMenuRc_.y_ != totalY) {
						popMenuRc_.height_ = totalHeight;
						popMenuRc_.y_ = totalY;
						countChildLocation();
						invalidate();
					}
				}
				break;
			// Closing mirrors opening; hidecontextMenuInvalide repaints the whole page so the area
			// uncovered by the shrinking menu is redrawn.
			case EventObj.InvalidateEventType.CONTEXTMENUVIEW_MENU_ARROWUP_HIDE:
				// menu close up
				if (animationStep < times) {
					popMenuRc_.height_ -= mSpace;
					hidecontextMenuInvalide();
					animationStep++;
				} else {
					// The final hide step runs the chosen option's action, then detaches the menu
					// from the page and removes the top view. This order means the link opens only
					// after the menu is gone.
					execAction();
					animationStep = 0;
					isHideContextMenu = false;
					getPage().currentShowContextMenu = null;
					GaeaMain.getInstance().hidTopView(ContextMenuView.this.getPage());
					hidecontextMenuInvalide();
				}
				break;
			case EventObj.InvalidateEventType.CONTEXTMENUVIEW_MENU_ARROWDOWN_HIDE:
				// menu close down
				if (animationStep < times) {
					popMenuRc_.height_ -= mSpace;
					popMenuRc_.y_ += mSpace;
					hidecontextMenuInvalide();
					animationStep++;
				} else {
					execAction();
					animationStep = 0;
					isHideContextMenu = false;
					getPage().currentShowContextMenu = null;
					GaeaMain.getInstance().hidTopView(ContextMenuView.this.getPage());
					hidecontextMenuInvalide();
				}
				break;
			case EventObj.InvalidateEventType.CONTEXTMENUVIEW_LIST_HIDE:
				// list close
				if (animationStep < times) {
					popMenuRc_.height_ -= mSpace;
					popMenuRc_.y_ += mSpace;
					cancelBtnViewRect.y_ += mSpace;
					countChildLocation();
					hidecontextMenuInvalide();
					animationStep++;
				} else {
					execAction();
					animationStep = 0;
					isHideContextMenu = false;
					getPage().currentShowContextMenu = null;
					GaeaMain.getInstance().hidTopView(ContextMenuView.this.getPage());
					hidecontextMenuInvalide();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Pending tap recorded by handlePenUpEvent and consumed by performViewClick and execAction.
	 */
	Option mCell = null;
	ClickRec clickRec = ClickRec.NOCLICK;
	int cellIndex = 0;

	/**
	 * Outcome of the last pen-up, deciding what performViewClick does.
	 */
	public enum ClickRec {
		LISTCANCELBTNVIEWRECT, // list模式下，取消按键
		LISTCELLONCLICK, // list模式下，点击了某个选项
		NORMLACELLONCLICK, // menu模式下，点击了某个选项
		NORMALHIDMENU, // 点击了menu模式下空白位置
		NOCLICK
	// 不须要处理
	}

	/**
	 * Starts from device defaults (six visible options on a pad, four otherwise), then lets the
	 * skin and then the element attributes override them. Because attributes are applied last,
	 * they win.
	 */
	public ContextMenuView(Element element) {
		super(element);
		initialshowscroll = false;
		bind_ = "";
		title = "";
		showNumber = Global.getGlobal().getDeviceType().equalsIgnoreCase("pad") ? 6
				: 4;// 屏幕
		fontSize_ = ResMng.gInstance_.getFontSize(20);
		{
			loadSkinStyle();
			setPropertiesFromAttributes();
		}
	}

	/**
	 * Looks up skin settings for this control type, the page's appid_ and the element's style
	 * class; the current values serve as fallbacks, so a missing skin entry leaves them unchanged.
	 */
	private void loadSkinStyle() {
		HtmlPage page = getPage();

		int vtype_ = SkinManager.getInstance().getTagid(this);
		String style_class_ = getAttributes().getAttribute_Str(203, "");
		SkinManager.SkinInfo skinInfo = SkinManager.getInstance().getControlSkinInfo(
				vtype_, page.appid_, style_class_);
		if (skinInfo != null) {
			initialshowscroll = skinInfo.cssTable.getInitialShowsSroll(false);
			showNumber = skinInfo.cssTable.getShowNumber(showNumber);
			fontSize_ = skinInfo.cssTable.getFontSize(fontSize_, isNewApp());
		}
	}

	/**
	 * Reads the element attributes into fields. An empty title falls back to the localized "please
	 * select" string. Any showType other than menu or list is normalised to "normal".
	 */
	private void setPropertiesFromAttributes() {
		AttributeSet attrSet = getAttributes();
		bind_ = attrSet.getAttribute_Str(239, "");
		id_ = attrSet.getAttribute_Str(228, "");
		showType = attrSet.getAttribute_Str(663, "normal");
		optionType = attrSet.getAttribute_Str(734, "text");
		layout = attrSet.getAttribute_Str(666, "vertical");
		title = attrSet.getAttribute_Str(382, "");
		if (title == null || title.length() <= 0) {
			title = Utils.getString(R.string.exmobi_pleaseselect);
		}
		if (showType.equalsIgnoreCase("menu")) {
			if (optionType.equalsIgnoreCase("text")) {

			} else {

			}
		} else if (showType.equalsIgnoreCase("list")) {
			// List mode gets 8dp rounded corners on the option block and the cancel button.
			borderRadius = Utils.changeDipToPx(8);
		} else {
			showType = "normal";// 默认样式
		}
		// Loads the system overlay image through checkImage with an empty url; the drawable is
		// fetched only when checkImage marks it as a system image.
		overlayImgImfo = new ImageManager.ImageInfo();
		String url = "";
		Utils.checkImage(url, overlayImgImfo, this,
				ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY);
		if (overlayImgImfo.isSystem) {
			overlayImgImfo.imageDrawable = GaeaMain.imagemanager_
					.getSystemImage(overlayImgImfo.systemID,
							HtmlPage.getHtmlPageUID());
		}
		// An unparsable or empty attribute keeps the skin or device default.
		showNumber = Utils.parseToInt(
				attrSet.getAttribute_Str(766, ""), showNumber);
		isanimator  = attrSet.getAttribute_Bool(860, true);
	}

	/**
	 * Runs once the view is attached: it builds itemList from the child elements, resolves the
	 * font from CSS, and applies the initial selection.
	 */
	@Override
	public void setParent(View parent_, Context appContext) {
		super.setParent(parent_, appContext);
		int size = pElement_.getElementCount();

		// CSS takes over from the skin value, falling back to it when unset.
		initialshowscroll = cssTable_.getInitialShowsSroll(initialshowscroll);

		itemList.clear();
		for (int i = 0; i < size; i++) {
			// The list sheet keeps at most seven options (indices 0 to 6); later children are
			// ignored.
			if (showType.equalsIgnoreCase("list") && i > 6) {
				break;
			}

			Option mitem = new Option();
			Element n = pElement_.getElement(i);

			mitem.index = i;
			mitem.styleStr = n.attributes_.getAttribute_Str(238, "");
			mitem.optionValue = n.attributes_.getAttribute_Str(201, "");
			mitem.optionOnClick = n.attributes_
					.getAttribute_Str(219, "");
			mitem.method = n.attributes_.getAttribute_Str(224, "get");
			mitem.optionTarget = n.attributes_.getAttribute_Str(
					234, "_blank");
			mitem.optionText = n.attributes_.getAttribute_Str(233,
					"");
			mitem.optionSelected = n.attributes_.getAttribute_Int(
					232, 0) > 0;
			mitem.optionUrlType = n.attributes_.getAttribute_Str(287,
					"");
			mitem.downloadFileName = n.attributes_.getAttribute_Str(
					357, "");
			mitem.optionId = n.attributes_.getAttribute_Str(228, "");
			mitem.optionDisabled = n.attributes_.getAttribute_Bool(
					222, false);
			mitem.optionDisplay = n.attributes_.getAttribute_Str(610,
					"block").equalsIgnoreCase("none");
			mitem.isSelected_ =  n.attributes_.getAttribute_Bool(232, false);

			if (showType.equalsIgnoreCase("menu")) {
				String icon = n.attributes_.getAttribute_Str(258, "");
				Utils.checkImage(icon, mitem.icon_, this, null);
				String clickicon = n.attributes_.getAttribute_Str(
						279, "");
				Utils.checkImage(clickicon, mitem.clickicon_, this, null);
				String currenticon = n.attributes_.getAttribute_Str(
						665, "");
				Utils.checkImage(currenticon, mitem.currenticon_, this, null);
				mitem.defaultSelected = n.attributes_.getAttribute_Bool(
						232, false);
			}

			// An option without its own text takes the text from its first child, but only when
			// that child has tag id 45.
			if (mitem.optionText.length() == 0) {
				Element childn = n.getElement(0);
				if (childn != null && childn.getTagId() == 45) {
					mitem.optionText = childn.attributes_.getAttribute_Str(
							201, "");
				}
			}
			parseMenuData(mitem, n);
			itemList.add(mitem);
		}

		fontSize_ = cssTable_.getFontSize(fontSize_, isNewApp());
		font_ = ResMng.gInstance_.getFont(8,
				fontSize_);

		// Walks backward so the lowest-index selected option is applied last and wins. Example:
		// with options 1 and 3 selected, i=3 selects 3, then i=1 selects 1 and clears 3.
		for (int i = itemList.size() - 1; i >= 0; i--) {
			Option mitem = itemList.get(i);
			if (mitem.isSelected_) {
				setSelectedMenu(i);
			}
		}
	}

	/**
	 * Re-derives absolute y positions in list mode after popMenuRc_.y_ moves: rows stack from the
	 * sheet top, text sits 12dp into each row, and the cancel button goes 16dp below the last row.
	 */
	private void countChildLocation() {
		int size = this.itemList.size();

		Option op;
		this.cancelBtnViewRect.y_ = this.popMenuRc_.y_ + this.singleHeight
				* size + Utils.changeDipToPx(16);
		this.cancelBtnTextRect.y_ = this.cancelBtnViewRect.y_
				+ Utils.changeDipToPx(12);
		for (int i = 0; i < size; i++) {
			op = this.itemList.get(i);
			op.totalRc_.y_ = this.popMenuRc_.y_ + this.singleHeight * i;
			op.textRc_.y_ = op.totalRc_.y_ + Utils.changeDipToPx(12);
		}

	}

	/**
	 * Records the width so a later width change triggers a relayout on the next paint.
	 */
	@Override
	public void setSize(int scrw, int scrh, int maxw, int maxh,
			Context appContext_) {
		super.setSize(scrw, scrh, maxw, maxh, appContext_);
		// lastSizeWith starts at -1, so the first sizing never sets resetSize.
		if (this.lastSizeWith > 0 && this.lastSizeWith != scrw) {// 宽度发生变化，需要重新计算定位，尺寸
			this.resetSize = true;
		}
		this.lastSizeWith = scrw;
	}

	/**
	 * Starts the open animation by collapsing the menu to zero height at the edge it grows from,
	 * then posting the first step. Without animation it only sets the flags.
	 */
	public void ShowContextMenu() {
		this.resetSize = false;
		this.isShowContextMenu = true;
		// With animation off, no message is posted and the menu is drawn at its full laid-out
		// size.
		if (!isanimator) {
			return;
		}
		Message msg = new Message();
		if (showType.equalsIgnoreCase("list")) {
			totalHeight = popMenuRc_.height_;
			totalY = popMenuRc_.y_;
			// Example: a 250px list gives 50px per step; the sheet starts at its bottom edge (y +
			// height) with zero height.
			mSpace = totalHeight / times;
			popMenuRc_.y_ += popMenuRc_.height_;
			popMenuRc_.height_ = 0;
			msg.what = EventObj.InvalidateEventType.CONTEXTMENUVIEW_LIST;
		} else if (showType.equalsIgnoreCase("menu")) {
			totalHeight = popMenuRc_.height_;
			totalY = popMenuRc_.y_;
			mSpace = totalHeight / times;
			// When the arrow points up the menu grows downward from its fixed top, so y is not
			// moved.
			if(isArrowUp_){
				popMenuRc_.height_ = 0;
				msg.what = EventObj.InvalidateEventType.CONTEXTMENUVIEW_MENU_ARROWUP;
			}else{
				popMenuRc_.y_ += popMenuRc_.height_;
				popMenuRc_.height_ = 0;
				msg.what = EventObj.InvalidateEventType.CONTEXTMENUVIEW_MENU_ARROWDOWN;
			}
		}
		mHandler.sendMessage(msg);
	}

	/**
	 * Invalidates the whole page rather than this view, because the hide steps must clear pixels
	 * outside the shrinking menu.
	 */
	private void hidecontextMenuInvalide() {
		EventObj.InvalidatePageEvent ipe = new EventObj.InvalidatePageEvent();
		ipe.page = this.getPage();
		GaeaMain.getInstance().invalidate(ipe);
	}

	/**
	 * Closes the menu. With animation off it immediately runs the same cleanup as the last hide
	 * step; otherwise it posts the first shrink step and paint keeps the loop going.
	 */
	public void hideContextMenu() {
		clickView = null;
		// A showType of "normal" maps to -1 here, which matches no case, so nothing is cleaned up
		// on this path.
		if (!isanimator) {
			int what;
			if (showType.equalsIgnoreCase("list")) {
				what = EventObj.InvalidateEventType.CONTEXTMENUVIEW_LIST_HIDE;
			} else if (showType.equalsIgnoreCase("menu")) {
				if(isArrowUp_){
					what = EventObj.InvalidateEventType.CONTEXTMENUVIEW_MENU_ARROWUP_HIDE;
				}else{
					what = EventObj.InvalidateEventType.CONTEXTMENUVIEW_MENU_ARROWDOWN_HIDE;
				}
			} else {
				what = -1;
			}
			switch (what) {
			case EventObj.InvalidateEventType.CONTEXTMENUVIEW_MENU_ARROWUP_HIDE:
				// menu close up
				execAction();
				animationStep = 0;
				isHideContextMenu = false;
				getPage().currentShowContextMenu = null;
				GaeaMain.getInstance().hidTopView(ContextMenuView.this.getPage());
				hidecontextMenuInvalide();
				break;
			case EventObj.InvalidateEventType.CONTEXTMENUVIEW_MENU_ARROWDOWN_HIDE:
				// menu close down
				execAction();
				animationStep = 0;
				isHideContextMenu = false;
				getPage().currentShowContextMenu = null;
				GaeaMain.getInstance().hidTopView(ContextMenuView.this.getPage());
				hidecontextMenuInvalide();
				break;
			case EventObj.InvalidateEventType.CONTEXTMENUVIEW_LIST_HIDE:
				// list close
				execAction();
				animationStep = 0;
				isHideContextMenu = false;
				getPage().currentShowContextMenu = null;
				GaeaMain.getInstance().hidTopView(ContextMenuView.this.getPage());
				hidecontextMenuInvalide();
				break;
			default:
				break;
			}
			return;
		}
		// The hide animation shrinks from the current height; totalHeight and mSpace are
		// recomputed because the size may have changed since showing.
		isHideContextMenu = true;
		Message msg = new Message();
		if (showType.equalsIgnoreCase("list")) {
			totalHeight = popMenuRc_.height_;
			mSpace = totalHeight / times;
			msg.what = EventObj.InvalidateEventType.CONTEXTMENUVIEW_LIST_HIDE;
		} else if (showType.equalsIgnoreCase("menu")) {
			totalHeight = popMenuRc_.height_;
			mSpace = totalHeight / times;
			if(isArrowUp_){
				msg.what = EventObj.InvalidateEventType.CONTEXTMENUVIEW_MENU_ARROWUP_HIDE;
			}else{
				msg.what = EventObj.InvalidateEventType.CONTEXTMENUVIEW_MENU_ARROWDOWN_HIDE;
			}
		}
		mHandler.sendMessage(msg);
	}

	/**
	 * Draws the menu in its current animation state, then, when an animation is active, posts the
	 * next step so the handler and paint alternate until animationStep reaches times.
	 */
	@Override
	public void paint(Graphic g, Rect_ rect_, Context appContext_,
			EventObj.DrawViewEvent pdve) {
		viewRc.copy(rect_);
		if (showType.equalsIgnoreCase("list")) {
			// Page opacity scales the dim overlay behind the list sheet; for example, opacity 0.5
			// gives alpha 127.
			int alpha = (int) (255 * getPage().opacity_);
			int color = Color.argb(alpha, 64, 64, 64);
			g.canvas_.drawColor(color);
		}
		// Colours are resolved once, on the first paint, because cssTable_ is available only after
		// attachment.
		if (!isInitial_) {
			initialViewCSS();
			isInitial_ = true;
		}

		// Both "list" and "normal" are drawn by the list painter.
		if (showType.equalsIgnoreCase("menu")) {
			onPaintPopMenu(g, pdve.isPageSwitch);
		} else {
			onPaintPopMenuList(g, pdve.isPageSwitch);
		}
		// Chooses the show or hide message from whichever flag is set, matching the case that
		// ShowContextMenu or hideContextMenu started.
		if (this.isanimator) {
			if (this.isShowContextMenu || this.isHideContextMenu) {
				Message msg = new Message();
				if (showType.equalsIgnoreCase("list")) {
					msg.what = this.isShowContextMenu ? EventObj.InvalidateEventType.CONTEXTMENUVIEW_LIST : EventObj.InvalidateEventType.CONTEXTMENUVIEW_LIST_HIDE;
				} else if (showType.equalsIgnoreCase("menu")) {
					if(isArrowUp_){
						msg.what = this.isShowContextMenu ? EventObj.InvalidateEventType.CONTEXTMENUVIEW_MENU_ARROWUP : EventObj.InvalidateEventType.CONTEXTMENUVIEW_MENU_ARROWUP_HIDE;
					}else{
						msg.what = this.isShowContextMenu ? EventObj.InvalidateEventType.CONTEXTMENUVIEW_MENU_ARROWDOWN : EventObj.InvalidateEventType.CONTEXTMENUVIEW_MENU_ARROWDOWN_HIDE;	
					}
				}
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Sets the text and option background colours per mode. In "normal" mode it returns early and
	 * these fields keep their initial value of 0.
	 */
	private void initialViewCSS() {
		// Nothing is resolved for the default mode.
		if (showType.equalsIgnoreCase("normal"))
			return;

		int cbgcolor = Color.parseColor("#eeeeee");
		int cborder = Color.parseColor("#ff8800");
		int cacbgcolor = Color.parseColor("#000000");
		int cclickbgcolor = Color.parseColor("#000000");
		int ccolor = Color.parseColor("#aaaaaa");
		int cclickcolor = Color.parseColor("#ff8400");

		if (showType.equalsIgnoreCase("menu")) {
			cbgcolor = Color.parseColor("#545454");
			cborder = Color.parseColor("#4b4b4b");
			cacbgcolor = Color.parseColor("#4b4b4b");
			cclickbgcolor = Color.parseColor("#eeeeee");
			ccolor = Color.parseColor("#eeeeee");
			cclickcolor = Color.parseColor("#eeeeee");
			// Menu mode takes both text colours from CSS, with light grey defaults.
			color = cssTable_.getCssColor(ccolor, false, "color");
			current_color = cssTable_.getCssColor(cclickcolor, false,
					"current-color");
		} else if (showType.equalsIgnoreCase("list")) {
			// List mode uses a fixed blue text colour and the orange current colour without
			// consulting CSS; only the background colours below come from CSS.
			ccolor = Color.parseColor("#0a7cfd");
			cborder = Color.parseColor("#0a7cfd");
			color = ccolor;
			current_color = cclickcolor;
		}
		// Both modes read the option background colours from CSS with the mode's defaults.
		option_background_color = cssTable_.getCssColor(cbgcolor, true,
				"option-background-color");
		option_background_current_color = cssTable_.getCssColor(cacbgcolor,
				false, "option-background-current-color");
	}

	/**
	 * Lays out the bottom sheet: one row per option plus one for cancel, with 16dp padding,
	 * anchored to the screen bottom. Rows are font height + 24dp tall. The text is centred
	 * horizontally within a row inset by 16dp on each side.
	 */
	public void initListMenu() {
		// Row geometry is recomputed from the current font and screen metrics, so a rotation is
		// picked up on the next call.
		int sideSpace = Utils.changeDipToPx(16);
		int btnPaddingY = Utils.changeDipToPx(12);
		int count = itemList.size();
		Graphic g = GaeaMain.getGraphic();
		Option op;
		int txth = Utils.getFontHeight(font_);
		// Example: a 20px font at density 1 gives 44px rows; with 3 options the sheet is 44*4+16 =
		// 192px tall.
		singleHeight = txth + Utils.changeDipToPx(24);
		int optionWidth = Global.getGlobal().screenAllWidth_ - Utils.changeDipToPx(32);
		popMenuRc_.x_ = 0;
		popMenuRc_.width_ = Global.getGlobal().screenAllWidth_;
		popMenuRc_.height_ = singleHeight * (count + 1) + Utils.changeDipToPx(16);
		// The sheet's bottom edge sits on the screen bottom.
		int maxY = Global.getGlobal().getScreenHeight();
		popMenuRc_.y_ = maxY - popMenuRc_.height_;

		for (int i = 0; i < count; i++) {
			op = itemList.get(i);
			op.totalRc_.width_ = optionWidth;
			op.totalRc_.height_ = singleHeight;
			op.totalRc_.y_ = popMenuRc_.y_ + singleHeight * i;
			op.totalRc_.x_ = sideSpace;
			op.textLen_ = g.measureTextWidth(font_, op.optionText);
			op.textRc_.x_ = op.totalRc_.x_ + (optionWidth - op.textLen_) / 2;
			op.textRc_.y_ = op.totalRc_.y_ + btnPaddingY;
			op.textRc_.width_ = op.textLen_;
			op.textRc_.height_ = txth;
		}

		cancelBtnViewRect = new Rect_();
		cancelBtnViewRect.x_ = sideSpace;
		cancelBtnViewRect.width_ = optionWidth;
		cancelBtnViewRect.height_ = singleHeight;
		// Cancel is pinned 8dp above the screen bottom, independent of the option rows, so the
		// 16dp in the sheet height leaves an 8dp gap between the last option row and it.
		cancelBtnViewRect.y_ = maxY - singleHeight - Utils.changeDipToPx(8);

		cancelBtnTextRect = new Rect_();
		cancelBtnTextRect.width_ = g.measureTextWidth(font_,
				Utils.getString(R.string.exmobi_cancel));
		cancelBtnTextRect.height_ = txth;
		cancelBtnTextRect.x_ = cancelBtnViewRect.x_
				+ (optionWidth - cancelBtnTextRect.width_) / 2;
		cancelBtnTextRect.y_ = cancelBtnViewRect.y_
				+ Utils.changeDipToPx(12);
	}

	/**
	 * Paints the list sheet: a rounded block behind all options, a separate rounded cancel button,
	 * option texts with disabled colouring, and dividers.
	 */
	private void onPaintPopMenuList(Graphic g, boolean onSwitchingPage) {
		Rect_ cellRect;
		int btnBkGdColor;
		int btnBkclickGdColor;
		int textColor;
		int dcellColor = ResMng.VIEW_DISAGLED_BGCOLOR;
		int dcelltextColor = ResMng.FONT_DISABLED_COLOR;
		int dspace = Utils.changeDipToPx(16);

		// Relayout happens on every paint, so the rectangles always reflect the current screen
		// size.
		initListMenu();

		borderColor = ResMng.DEFAULT_BORDER_COLOR;
		int cellBgColor = Color.parseColor("#f4f4f4");

		// 所有菜单选项背景
		cellRect = new Rect_(popMenuRc_);
		// The option block is inset 16dp on each side, matching the row x positions set in
		// initListMenu.
		cellRect.width_ -= 2 * dspace;
		cellRect.x_ += dspace;
		cellRect.height_ = singleHeight * itemList.size();
		g.drawOpacityRoundRect(cellRect, cellBgColor, this.borderRadius, 0, 1,
				Paint.Style.FILL);

		// 取消按钮背景
		cellRect.copy(cancelBtnViewRect);
		g.drawOpacityRoundRect(cellRect, cellBgColor, this.borderRadius, 0, 1,
				Paint.Style.FILL);

		// The cancel button colour depends on whether the button is pressed.
		btnBkclickGdColor = (cancelPendown) ? Color.parseColor("#ff8800")
				: (Color.TRANSPARENT);
		textColor = this.color;
		paintBtn(g, cancelBtnViewRect,
				Utils.getString(R.string.exmobi_cancel), cancelBtnTextRect,
				btnBkclickGdColor, textColor);

		// 菜单选项
		int diviLineColor = Color.parseColor("#c7c8cc");
		int diliHeight = Utils.changeDipToPx(1);
		// Disabled options use the shared disabled background and text colours.
		for (int i = 0; i < itemList.size(); i++) {
			Option op = itemList.get(i);
			cellRect = op.totalRc_;

			if (op.optionDisabled) {
				btnBkGdColor = dcellColor;
				textColor = dcelltextColor;
			} else {
				btnBkGdColor = option_background_color;
				textColor = this.color;
			}

			paintBtn(g, cellRect, op.optionText, op.textRc_, btnBkGdColor,
					textColor);

			// Dividers go under every row except the last, so the rounded bottom of the block
			// stays clean.
			if (i != itemList.size() - 1) {
				g.drawLine(cellRect.x_, cellRect.y_ + cellRect.height_,
						cellRect.x_ + cellRect.width_, cellRect.y_
								+ cellRect.height_, diviLineColor, diliHeight);
			}
		}
	}

	/**
	 * Draws a button label into txtRect with the view font; the clip and border rectangles derived
	 * from popMenuRc_ are not passed to any drawing call.
	 */
	private void paintBtn(Graphic g, Rect_ cellRect, String txt,
			Rect_ txtRect, int btnBkClickGd, int textClickColor) {
		Rect_ clipRect = new Rect_();
		Rect_.Intersect(cellRect, popMenuRc_, clipRect);
		int borderColor = ResMng.DEFAULT_BORDER_COLOR;
		Drawable startdb = null;
		startdb = this.overlayImgImfo.imageDrawable;
		Rect_ tempRect = new Rect_(clipRect);
		tempRect.zoom(-Utils.zoomBorderSize(this.borderSize));
		g.drawString(txt, textClickColor, txtRect, 50, 50, font_, -1);
	}

	/**
	 * Sizes the floating menu and places it with its arrow relative to viewRc, the anchor view's
	 * rectangle. Vertical layout stacks options; any other layout is a grid five cells wide. It
	 * must run before initPopMenuRc, because it measures textLen_ for each option.
	 */
	public void getPopMenuPosition() {
		int count = itemList.size();
		// With no options popMenuRc_ is left as is, and onPaintPopMenu skips drawing when its size
		// is zero.
		if (count <= 0)
			return;

		if (this.layout.equalsIgnoreCase("vertical")) {
			int popMenuh;
			int txth;
			// In mix mode a row must fit a 24dp icon, so the row height uses the larger of the
			// font height and 24dp.
			if (this.optionType.equalsIgnoreCase("mix")) {
				txth = Math.max(Utils.getFontHeight(font_),
						Utils.changeDipToPx(24));
				popMenuh = Utils.changeDipToPx(8);
			} else {
				txth = Utils.getFontHeight(font_);
				popMenuh = Utils.changeDipToPx(8);
			}

			// Each row gets 8dp above and below. Example: a 20px font at density 1 with 3 options
			// gives (20+16)*3 = 108px.
			popMenuh = (txth + popMenuh * 2) * count;

			int popMenuw = 0;
			int maxTextWidth = 0;
			Graphic g = GaeaMain.getGraphic();
			for (int i = 0; i < count; i++) {
				Option op = itemList.get(i);
				op.textLen_ = g.measureTextWidth(font_, op.optionText);
				if (op.textLen_ > maxTextWidth) {
					maxTextWidth = op.textLen_;
				}
			}
			// Width is the widest label plus 8dp of text padding and 8dp of outer padding; mix
			// mode also adds the 24dp icon and a 4dp gap (28dp) plus an 8dp gap. Example: an 80px
			// label in text mode gives 96px.
			popMenuw = maxTextWidth;

			if (this.optionType.equalsIgnoreCase("mix")) {
				popMenuw += Utils.changeDipToPx(28);
				popMenuw += Utils.changeDipToPx(8);
			} else {
				popMenuw += Utils.changeDipToPx(8);
			}
			popMenuw += Utils.changeDipToPx(8);
			popMenuRc_.width_ = popMenuw;
			popMenuRc_.height_ = popMenuh;
			// Default placement is above the anchor view, centred on it horizontally.
			popMenuRc_.y_ = viewRc.y_ - popMenuRc_.height_;

			Rect_ rc = new Rect_(viewRc);
			int centreX = rc.x_ + rc.width_ / 2;
			popMenuRc_.x_ = centreX - popMenuRc_.width_ / 2;
			// The 6dp offset leaves room for the 5dp arrow plus a 1dp gap between arrow and view.
			int yOffset = Utils.changeDipToPx(5) + Utils.changeDipToPx(1);
			arrowRc_.x_ = centreX - Utils.changeDipToPx(8) / 2;
			arrowRc_.y_ = viewRc.y_ - yOffset;
			arrowRc_.width_ = Utils.changeDipToPx(8);
			arrowRc_.height_ = Utils.changeDipToPx(5);
			popMenuRc_.y_ -= yOffset;

			// The menu is kept at least 2dp inside both screen edges; the arrow stays centred on
			// the view, so it may end up off-centre on the menu.
			if (popMenuRc_.x_ + popMenuRc_.width_ > Utils.getScreenWidth()
					- Utils.changeDipToPx(2)) {
				popMenuRc_.x_ = Utils.getScreenWidth() - Utils.changeDipToPx(2)
						- popMenuRc_.width_;
			}
			if (popMenuRc_.x_ < Utils.changeDipToPx(2)) {
				popMenuRc_.x_ = Utils.changeDipToPx(2);
			}

			// If the menu would overlap the task bar, it flips below the view and the arrow points
			// up; ShowContextMenu and hideContextMenu read this flag.
			isArrowUp_ = false;
			if (popMenuRc_.y_ < Global.getGlobal().taskBarHeight_) {
				arrowRc_.y_ = viewRc.y_ + viewRc.height_
						+ Utils.changeDipToPx(1);
				popMenuRc_.y_ = arrowRc_.y_ + arrowRc_.height_;
				isArrowUp_ = true;
			}
		} else {
			// Grid height is one 50dp row per five options, rounded up. Example: 7 options give
			// (6/5+1) = 2 rows, so 100dp.
			int popMenuh = ((count - 1) / 5 + 1) * Utils.changeDipToPx(50);
			int popMenuw = Global.getGlobal().screenAllWidth_
					- 2 * Utils.changeDipToPx(2);
			popMenuRc_.width_ = popMenuw;
			popMenuRc_.height_ = popMenuh;
			popMenuRc_.x_ = Utils.changeDipToPx(2);
			popMenuRc_.y_ = viewRc.y_ - popMenuRc_.height_;

			Rect_ rc = new Rect_(viewRc);
			int centreX = rc.x_ + rc.width_ / 2;
			int yOffset = Utils.changeDipToPx(5) + Utils.changeDipToPx(1);
			arrowRc_.x_ = centreX - Utils.changeDipToPx(8) / 2;
			arrowRc_.y_ = viewRc.y_ - yOffset;
			arrowRc_.width_ = Utils.changeDipToPx(8);
			arrowRc_.height_ = Utils.changeDipToPx(5);
			popMenuRc_.y_ -= yOffset;

			isArrowUp_ = false;
			if (popMenuRc_.y_ < Global.getGlobal().taskBarHeight_) {
				arrowRc_.y_ = viewRc.y_ + viewRc.height_
						+ Utils.changeDipToPx(1);
				popMenuRc_.y_ = arrowRc_.y_ + arrowRc_.height_;
				isArrowUp_ = true;
			}
		}
	}

	/**
	 * Lays out each option's total, icon and text rectangles relative to popMenuRc_'s origin and
	 * sets which corners get rounded. It depends on popMenuRc_.width_ and textLen_ from
	 * getPopMenuPosition.
	 */
	public void initPopMenuRc() {
		int count = itemList.size();
		if (count <= 0) {
			return;
		}

		// Vertical layout stacks full-width rows from y 0; the row height matches the one used by
		// getPopMenuPosition.
		if (layout.equalsIgnoreCase("vertical")) {
			Option op;
			int gap = Utils.changeDipToPx(8);
			int tGaph = Utils.changeDipToPx(8);
			int icon = Utils.changeDipToPx(24);
			int txth;
			if (this.optionType.equalsIgnoreCase("mix")) {
				txth = Math.max(Utils.getFontHeight(font_), icon);
				tGaph = Utils.changeDipToPx(8);
			} else {
				txth = Utils.getFontHeight(font_);
				tGaph = Utils.changeDipToPx(8);
			}

			txth += tGaph * 2;
			int starty = 0;
			for (int i = 0; i < count; i++) {
				op = itemList.get(i);

				// The first row rounds its top corners and the last its bottom; a single option is
				// treated only as first.
				if (i == 0) {
					op.cornerDirection = MenubarView.CornerDirection.TOP;
				} else if (i == count - 1) {
					op.cornerDirection = MenubarView.CornerDirection.BOTTOM;
				}

				op.totalRc_.width_ = this.popMenuRc_.width_;
				op.totalRc_.height_ = txth;
				op.totalRc_.y_ = starty;
				op.totalRc_.x_ = 0;

				if (this.optionType.equalsIgnoreCase("mix")) {
					op.iconRc_.x_ = gap;
					op.iconRc_.y_ = op.totalRc_.y_ + tGaph;
					op.iconRc_.width_ = icon;
					op.iconRc_.height_ = icon;

					op.textRc_.x_ = op.iconRc_.x_ + op.iconRc_.width_ + gap;
					op.textRc_.y_ = op.totalRc_.y_;
					op.textRc_.width_ = op.textLen_;
					op.textRc_.height_ = txth;
				} else {
					op.textRc_.width_ = op.textLen_;
					op.textRc_.x_ = (op.totalRc_.width_ - op.textRc_.width_) / 2;
					op.textRc_.y_ = op.totalRc_.y_;
					// Text in text mode is centred, and its width is capped at the row width minus
					// 8dp on each side.
					if (op.textRc_.width_ > op.totalRc_.width_ - 2 * gap) {
						op.textRc_.width_ = op.totalRc_.width_ - 2 * gap;
					}
					op.textRc_.height_ = txth;
				}
				starty += txth;
			}
		} else {
			Option op;
			int gap = Utils.changeDipToPx(4);
			int icon = Utils.changeDipToPx(24);
			int txth = Utils.changeDipToPx(50);
			// Up to five options share one row equally; the integer division remainder stays
			// unused. Example: width 316 with 3 options gives 105px cells.
			if (count <= 5) {
				int startx = 0;
				for (int i = 0; i < count; i++) {
					op = itemList.get(i);

					if (i == 0) {
						op.cornerDirection = MenubarView.CornerDirection.LEFT;
					} else if (i == count - 1) {
						op.cornerDirection = MenubarView.CornerDirection.RIGHT;
					}

					op.totalRc_.width_ = popMenuRc_.width_ / count;
					op.totalRc_.height_ = txth;
					op.totalRc_.y_ = 0;
					op.totalRc_.x_ = startx;

					if (this.optionType.equalsIgnoreCase("mix")) {
						op.iconRc_.x_ = op.totalRc_.x_
								+ (op.totalRc_.width_ - icon) / 2;
						op.iconRc_.y_ = op.totalRc_.y_ + gap;
						op.iconRc_.width_ = icon;
						op.iconRc_.height_ = icon;
					} else {
						// Without an icon, the gap is recomputed to centre the text vertically in
						// the 50dp cell; this gap also feeds the text y below.
						gap = (txth - font_.size_) / 2;
					}

					op.textRc_.x_ = op.totalRc_.x_ + Utils.changeDipToPx(2);
					// Text is placed under the icon rectangle; in text mode it relies on the gap
					// computed just above.
					op.textRc_.y_ = op.iconRc_.y_ + op.iconRc_.height_ + gap;
					op.textRc_.width_ = op.totalRc_.width_
							- Utils.changeDipToPx(2) * 2;
					op.textRc_.height_ = font_.size_;

					startx += op.totalRc_.width_;
				}
			} else {
				int startx = 0;
				int starty = 0;
				// In a grid of more than five options, the fifth column absorbs the remainder.
				// Example: width 316 gives 63px columns and a last column of 316-252 = 64px.
				int lastw = popMenuRc_.width_ - (popMenuRc_.width_ / 5) * 4;
				for (int i = 0; i < count; i++) {
					op = itemList.get(i);
					// Corner rounding goes on the outer cells: index 0, index 4, the first cell of
					// the last row, and the final cell only when the last row is full.
					if (i == 0) {
						op.cornerDirection = MenubarView.CornerDirection.LEFT_TOP;
					} else if (i == 4) {
						op.cornerDirection = MenubarView.CornerDirection.RIGHT_TOP;
					} else if (i == ((count - 1) / 5) * 5) {
						op.cornerDirection = MenubarView.CornerDirection.LEFT_BOTTOM;
					} else if (i == count - 1 && (count % 5) == 0) {
						op.cornerDirection = MenubarView.CornerDirection.RIGHT_BOTTOM;
					}

					op.totalRc_.width_ = popMenuRc_.width_ / 5;
					if ((i + 1) % 5 == 0) {// 最后一列
						op.totalRc_.width_ = lastw;
					}
					op.totalRc_.height_ = txth;
					op.totalRc_.y_ = starty;
					op.totalRc_.x_ = startx;

					if (this.optionType.equalsIgnoreCase("mix")) {
						op.iconRc_.x_ = op.totalRc_.x_
								+ (op.totalRc_.width_ - icon) / 2;
						op.iconRc_.y_ = op.totalRc_.y_ + gap;
						op.iconRc_.width_ = icon;
						op.iconRc_.height_ = icon;
					} else {
						gap = (txth - font_.size_) / 2;
					}

					op.textRc_.x_ = op.totalRc_.x_ + Utils.changeDipToPx(2);
					op.textRc_.y_ = op.iconRc_.y_ + op.iconRc_.height_ + gap;
					op.textRc_.width_ = op.totalRc_.width_
							- Utils.changeDipToPx(2) * 2;
					op.textRc_.height_ = font_.size_;

					startx += op.totalRc_.width_;
					// Once a row has filled the menu width, the next cell wraps to the start of a
					// new row.
					if (startx >= popMenuRc_.width_) {
						startx = 0;
						starty += txth;
					}
				}
			}
		}
	}

	/**
	 * Paints the floating menu: the rounded body, each option's selected background, icon and text
	 * offset by popMenuRc_'s origin, and then the arrow triangle.
	 */
	public void onPaintPopMenu(Graphic g, boolean onSwitchingPage) {
		int tempBorderSize;

		// After a width change, the anchor's absolute position is re-read and the menu is laid out
		// again before drawing.
		if (clickView != null && resetSize) {
			Location ab = clickView.getAbsPosition();
			this.viewRc = clickView.viewRc;
			viewRc.x_ = ab.x_;
			viewRc.y_ = ab.y_;

			getPopMenuPosition();
			initPopMenuRc();
			resetSize = false;
		}

		// Skips drawing while the menu has no size, for example when there are no options or
		// during the first open step when the height is 0.
		if (popMenuRc_.width_ <= 0 || popMenuRc_.height_ <= 0) {
			return;
		}
		Rect_ caV = g.getClipBounds();
		boolean isClip = false;
		int clipSave = 0;
		// Clipping is skipped during a page switch; when applied, the canvas save count is kept so
		// the final restoreToCount undoes it.
		if (!onSwitchingPage) {
			clipSave = g.getCanvas().save();
			isClip = true;
			g.setClip(this.popMenuRc_, getPage());
		}
		// 开始绘制菜单
		Rect_ rect = new Rect_(popMenuRc_);
		tempBorderSize = Utils.changeDipToPx(4);
		// Corner radius is 8dp (twice 4dp).
		g.drawRoundRect(rect, this.option_background_color, tempBorderSize * 2,
				0, Paint.Style.FILL);
		for (int i = 0; i < this.itemList.size(); i++) {
			Option op = itemList.get(i);

			onPaintMenuCellBackGroundColor(op, i, g, rect);

			if (layout.equalsIgnoreCase("vertical")) {
				onPaintMenuCell(op, i, g, rect, 0);
			} else {
				onPaintMenuCell(op, i, g, rect, 50);
			}
		}

		if (!onSwitchingPage) {
			g.restoreClip(caV, getPage());
		}

		// 绘制箭头
		if (!onSwitchingPage) {
			g.setClip(this.arrowRc_, getPage());
		}
		// The arrow's apex points toward the anchor view: upward when the menu sits below the
		// view, downward when it sits above.
		if (isArrowUp_) {
			Point l = new Point();
			l.x_ = arrowRc_.x_;
			l.y_ = arrowRc_.y_ + arrowRc_.height_;
			Point t = new Point();
			t.x_ = arrowRc_.x_ + arrowRc_.width_;
			t.y_ = arrowRc_.y_ + arrowRc_.height_;
			Point r = new Point();
			r.x_ = arrowRc_.x_ + arrowRc_.width_ / 2;
			r.y_ = arrowRc_.y_;
			g.drawTriangle(l, t, r, this.option_background_color, Paint.Style.FILL);
		} else {
			Point l = new Point();
			l.x_ = arrowRc_.x_;
			l.y_ = arrowRc_.y_;
			Point t = new Point();
			t.x_ = arrowRc_.x_ + arrowRc_.width_;
			t.y_ = arrowRc_.y_;
			Point r = new Point();
			r.x_ = arrowRc_.x_ + arrowRc_.width_ / 2;
			r.y_ = arrowRc_.y_ + arrowRc_.height_;
			g.drawTriangle(l, t, r, this.option_background_color, Paint.Style.FILL);
		}

		if (!onSwitchingPage) {
			g.restoreClip(caV, getPage());
		}

		// Restores the canvas to the saved count, so any clip state pushed above is discarded.
		if (isClip) {
			g.getCanvas().restoreToCount(clipSave);
		}
	}

	/**
	 * Highlights a selected option by filling its cell; only the corners named by cornerDirection
	 * are rounded so the highlight fits inside the menu body. A current background colour of 0
	 * disables the highlight.
	 */
	void onPaintMenuCellBackGroundColor(Option op, int i, Graphic g,
			Rect_ totalRect) {
		Rect_ cellRect = new Rect_(op.totalRc_);
		cellRect.x_ += totalRect.x_;
		cellRect.y_ += totalRect.y_;
		int tempBorderSize = Utils.changeDipToPx(4);

		if (op.isSelected_) {
			if (this.option_background_current_color != 0) {
				g.drawOneRoundRect(cellRect, this.option_background_current_color,
						tempBorderSize * 2, 0, Paint.Style.FILL, op.cornerDirection);
			}
		}
	}

	/**
	 * Draws one option's icon and text at its cell. textLocation is OR'd into the first alignment
	 * argument of drawString, with 0 for vertical menus and 50 for grid menus.
	 */
	private void onPaintMenuCell(Option op, int i, Graphic g, Rect_ totalRect,
			int textLocation) {
		Rect_ cellRect = new Rect_(op.totalRc_);
		cellRect.x_ += totalRect.x_;
		cellRect.y_ += totalRect.y_;
		int textColor;
		int textclickColor;

		// 绘制图标
		ImageManager imagemanager = GaeaMain.imagemanager_;
		Drawable icon = null;
		Rect_ iconRect = new Rect_(op.iconRc_);
		iconRect.x_ += totalRect.x_;
		iconRect.y_ += totalRect.y_;

		// Icon priority: a pressed option shows clickicon, falling back to icon; a selected option
		// shows currenticon, falling back to icon; any other option shows icon. Missing files are
		// skipped.
		if (op.isClicked_) {
			if (op.clickicon_ != null && op.clickicon_.exist) {
				icon = imagemanager.getCustomImage(op.clickicon_.getImagePath(),
						HtmlPage.getHtmlPageUID());
				if(icon!=null){
					g.drawImageInfo(icon,g.canvas_,iconRect, 1, this);
				}
			} else if (op.icon_ != null && op.icon_.exist) {
				icon = imagemanager.getCustomImage(op.icon_.getImagePath(),
						HtmlPage.getHtmlPageUID());
				if(icon!=null){
					g.drawImageInfo(icon,g.canvas_,iconRect, 1, this);
				}
			}
		} else if (op.isSelected_) {
			if (op.currenticon_ != null && op.currenticon_.exist) {
				icon = imagemanager.getCustomImage(
						op.currenticon_.getImagePath(), HtmlPage.getHtmlPageUID());
				if(icon!=null){
					g.drawImageInfo(icon,g.canvas_,iconRect, 1, this);
				}
			} else if (op.icon_ != null && op.icon_.exist) {
				icon = imagemanager.getCustomImage(op.icon_.getImagePath(),
						HtmlPage.getHtmlPageUID());
				if(icon!=null){
					g.drawImageInfo(icon,g.canvas_,iconRect, 1, this);
				}
			}
		} else {
			if (op.icon_ != null && op.icon_.exist) {
				icon = imagemanager.getCustomImage(op.icon_.getImagePath(),HtmlPage.getHtmlPageUID());
				if(icon!=null){
					g.drawImageInfo(icon,g.canvas_,iconRect, 1, this);
				}
			}
		}

		// 绘制文字
		Rect_ textRect = new Rect_(op.textRc_);
		textRect.x_ += totalRect.x_;
		textRect.y_ += totalRect.y_;
		// Only a selected option that is not pressed uses current_color; a pressed option shows
		// the normal colour.
		if (op.isClicked_) {
			textColor = textclickColor = this.color;
		} else {
			if (op.isSelected_) {
				textColor = textclickColor = this.current_color;
			} else {
				textColor = textclickColor = this.color;
			}
		}
		// Disabled overrides every other colour state.
		if (op.optionDisabled) {
			textColor = textclickColor = ResMng.FONT_DISABLED_COLOR;
		}

		g.drawString(op.optionText, textColor, textRect, 50
				| textLocation, 50, font_, -1);
	}

	/**
	 * Finds an option by matching both optionId and optionText, so two options with the same id
	 * but different text are told apart; returns -1 when there is no match or the input is null.
	 */
	public int getIndex(Option op) {
		if (itemList == null || op == null || op.optionId == null) {
			return -1;
		}

		int size = itemList.size();
		for (int i = 0; i < size; i++) {
			if (op.optionId.equals(itemList.get(i).optionId)
					&& op.optionText.equals(itemList.get(i).optionText)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Inserts an option by building an option element from it with HtmlParser, keeping
	 * pElement_.childElements and itemList at the same index, then requests a relayout.
	 */
	public boolean add(Option op, int state) {
		if (op == null) {
			return false;
		}

		HtmlPage page = getPage();
		HtmlDocument doc = new HtmlDocument(page);
		HtmlParser parser = new HtmlParser();
		Element element = parser.parse(getOptionXml(op), doc);

		// An out-of-range position appends. Example: with 3 items, state 3 or -1 appends, while
		// state 1 inserts before the current second item.
		if (state < 0 || state > itemList.size() - 1) {
			this.pElement_.childElements.add(element);
			itemList.add(op);
		} else {
			this.pElement_.childElements.add(state, element);
			itemList.add(state, op);
		}

		// lastLink on the page is cleared after the list changes.
		page.lastLink = null;
		EventObj.PreferenceChangedEvent pcevent = new EventObj.PreferenceChangedEvent();
		pcevent.changWidth = true;
		pcevent.changHeight = true;
		preferenceChanged(pcevent);

		return true;
	}

	/**
	 * Builds a self-closing option tag holding only the non-empty id, disabled, onclick, target,
	 * caption and value fields. Example: id "a" and text "Open" with the rest empty give <option
	 * id="a" caption="Open" />.
	 */
	private String getOptionXml(Option op) {
		StringBuilder sbf_ = new StringBuilder();
		sbf_.append("<option ");
		if (op.optionId != null && op.optionId.length() > 0) {
			sbf_.append(" " + "id" + "=\"" + op.optionId);
			sbf_.append("\"");
		}
		if (op.optionDisabled) {
			sbf_.append(" " + "disabled" + "=\"" + op.optionDisabled);
			sbf_.append("\"");
		}
		if (op.optionOnClick != null && op.optionOnClick.length() > 0) {
			sbf_.append(" " + "onclick" + "=\"" + op.optionOnClick);
			sbf_.append("\"");
		}
		if (op.optionTarget != null && op.optionTarget.length() > 0) {
			sbf_.append(" " + "target" + "=\"" + op.optionTarget);
			sbf_.append("\"");
		}
		if (op.optionText != null && op.optionText.length() > 0) {
			sbf_.append(" " + "caption" + "=\"" + op.optionText);
			sbf_.append("\"");
		}
		if (op.optionValue != null && op.optionValue.length() > 0) {
			sbf_.append(" " + "value" + "=\"" + op.optionValue);
			sbf_.append("\"");
		}

		// Fields such as method, urlType, download name and icons are not written, so the parsed
		// element does not carry them.
		sbf_.append(" />");
		return sbf_.toString();
	}

	/**
	 * Removes the same index from both parallel lists and repaints; an out-of-range index does
	 * nothing.
	 */
	public void remove(int state) {
		if (state >= 0 && state < itemList.size()) {
			this.pElement_.childElements.remove(state);
			itemList.remove(state);
			getPage().lastLink = null;
			invalidate();
		}
	}

	/**
	 * Empties both parallel lists; it returns true in every case.
	 */
	public boolean clear() {
		if (this.pElement_.childElements != null) {
			this.pElement_.childElements.clear();
		}
		itemList.clear();
		return true;
	}

	/**
	 * Replaces the option at op.index in both lists with a freshly parsed element, then recomputes
	 * the layout for the current mode. It does nothing when the index is past the end of either
	 * list.
	 */
	public void refreash(Option op) {
		if (op == null || itemList == null || op.index >= itemList.size()) {
			return;
		}
		int index = op.index;

		if (pElement_.childElements == null
				|| index >= pElement_.childElements.size()) {
			return;
		}

		HtmlPage page = getPage();
		HtmlDocument doc = new HtmlDocument(page);
		HtmlParser parser = new HtmlParser();
		Element element = parser.parse(getOptionXml(op), doc);

		this.pElement_.childElements.set(index, element);
		itemList.set(index, op);

		EventObj.PreferenceChangedEvent pcevent = new EventObj.PreferenceChangedEvent();
		pcevent.changWidth = true;
		pcevent.changHeight = true;
		preferenceChanged(pcevent);

		// In "normal" mode no layout is recomputed here; the list painter relays out on its next
		// paint.
		if (showType.equalsIgnoreCase("menu")) {
			getPopMenuPosition();
			initPopMenuRc();
		} else if (showType.equalsIgnoreCase("list")) {
			initListMenu();
		}
	}

	/**
	 * Consumes move events while the menu is shown: always in list mode, and in menu mode only
	 * when the pointer is over an option.
	 */
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent pmve) {
		if (getPage().currentShowContextMenu == null) {
			return false;
		}

		if (this.showType.equalsIgnoreCase("list")) {
			return true;
		}

		int ex = pmve.x_;
		int ey = pmve.y_;

		// Menu option rectangles are relative to popMenuRc_, so the event point is translated
		// first.
		ex -= this.popMenuRc_.x_;
		ey -= this.popMenuRc_.y_;

		for (int i = 0; i < itemList.size(); i++) {
			Option op = itemList.get(i);

			if (op.totalRc_.contains(ex, ey)) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Marks the pressed option and clears both flags on every other option; the pressed one keeps
	 * its selected flag. Passing -1 clears every pressed and selected flag.
	 */
	private void setClickedMenu(int index) {
		for (int i = 0; i < this.itemList.size(); i++) {
			Option choose = this.itemList.get(i);
			if (i == index) {
				choose.isClicked_ = true;
			} else {
				choose.isSelected_ = false;
				choose.isClicked_ = false;
			}
		}
	}

	/**
	 * Leaves exactly the option at index selected and nothing pressed; an index outside the list
	 * leaves no option selected.
	 */
	private void setSelectedMenu(int index) {
		for (int i = 0; i < itemList.size(); i++) {
			Option op = itemList.get(i);
			if (i == index) {
				op.isSelected_ = true;
				op.isClicked_ = false;
			} else {
				op.isSelected_ = false;
				op.isClicked_ = false;
			}
		}
	}
	/**
	 * Pen-down only gives visual feedback: it highlights the touched option or the cancel button.
	 * The choice itself is recorded on pen-up.
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent penDownE) {
		// This view is registered as the down target before the visibility check, even when no
		// menu is showing.
		penDownE.viewClick.downClickView = this;

		HtmlPage page_ = this.getPage();
		if (page_.currentShowContextMenu == null) {
			return false;
		}

		if (popMenuRc_.contains(penDownE.x_, penDownE.y_)) {
			int x = penDownE.x_;
			int y = penDownE.y_;
			// Only menu mode translates coordinates, because list rectangles are already absolute.
			if (showType.equalsIgnoreCase("menu")) {
				x -= popMenuRc_.x_;
				y -= popMenuRc_.y_;
			}
			for (int i = 0; i < itemList.size(); i++) {
				Option op = itemList.get(i);
				if (op.totalRc_.contains(x, y)) {
					// Touching a disabled option is consumed without highlighting it.
					if (op.optionDisabled) {
						return true;
					}
					// select and invalide
					setClickedMenu(i);
					invalidate();
					return true;
				}
			}
			// Cancel is checked after the options; its rectangle lies inside popMenuRc_, so
			// presses outside the sheet never reach this point.
			if (showType.equalsIgnoreCase("list")) {
				if (this.cancelBtnViewRect.contains(x, y)) {
					this.cancelPendown = true;
					invalidate();
				}
			}
			return true;
		}

		return false;
	}

	/**
	 * Acts on the tap recorded by handlePenUpEvent. The menu is hidden first, and the hide
	 * animation's last step runs execAction, so the option's link opens after the menu closes.
	 */
	@Override
	public boolean performViewClick() {
		// In list mode every recorded outcome is consumed, and pressed and selected flags are
		// reset before hiding.
		if (showType.equalsIgnoreCase("list")) {
			cancelPendown = false;
			setClickedMenu(-1);
			if (clickRec == ClickRec.LISTCANCELBTNVIEWRECT) {
				hideContextMenu();
			} else if (clickRec == ClickRec.LISTCELLONCLICK) {
				hideContextMenu();
			}
			return true;

		} else {
			// In menu mode the tapped option becomes the selected one; setSelectedMenu runs after
			// hideContextMenu starts, so the closing frames show the new selection.
			if (clickRec == ClickRec.NORMLACELLONCLICK) {
				hideContextMenu();
				setSelectedMenu(cellIndex);
				
				return true;
			} else if (clickRec == ClickRec.NORMALHIDMENU) {
				hideContextMenu();
			}
		}
		return false;
	}

	/**
	 * Records what a pen-up hit, for performViewClick to act on. In list mode it consumes every
	 * tap; in menu mode a tap outside every option marks the menu to be dismissed and returns
	 * false.
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent penUpE) {
		HtmlPage page_ = this.getPage();
		if (page_.currentShowContextMenu == null) {
			return false;
		}
		ContextMenuView view = this;

		// While canClose is false, every tap is ignored and the menu stays open.
		if (!ContextMenuView.canClose) { // no allow close
			return false;
		}

		if (isOutOfControl(penUpE.x_, penUpE.y_)) {
			return true;
		}
		penUpE.viewClick.upClickView = view;
		int x = penUpE.x_;
		int y = penUpE.y_;
		// The list test uses absolute coordinates, and cancel is checked first.
		if (showType.equalsIgnoreCase("list")) {

			if (view.cancelBtnViewRect.contains(x, y)) {
				clickRec = ClickRec.LISTCANCELBTNVIEWRECT;
				return true;
			}
			for (int i = 0; i < view.itemList.size(); i++) {
				Option op = view.itemList.get(i);
				if (op.totalRc_.contains(x, y)) {// menu cell click
					if (op.optionDisabled) {
						return true;
					}
					cellIndex = i;
					clickRec = ClickRec.LISTCELLONCLICK;
					mCell = op;
					return true;
				}
			}
			return true;
		} else {
			int ex = x;
			int ey = y;
			ex -= view.popMenuRc_.x_;
			ey -= view.popMenuRc_.y_;
			for (int i = 0; i < view.itemList.size(); i++) {
				Option op = view.itemList.get(i);
				if (op.totalRc_.contains(ex, ey)) {// menu cell click
					if (op.optionDisabled) {
						return true;
					}
					cellIndex = i;
					clickRec = ClickRec.NORMLACELLONCLICK;
					mCell = op;
					return true;
				}
			}
			// Tapping the menu's blank area or outside it results in a dismissal.
			clickRec = ClickRec.NORMALHIDMENU;
		}

		return false;
	}

	/**
	 * Runs the recorded option's onclick, if it has one, by setting its URL type and download name
	 * on this view, building the link with getOnClickLink and letting the page open it with this
	 * view's charset.
	 */
	void execAction() {
		if (mCell != null) {
			if (mCell.optionOnClick != null && mCell.optionOnClick.length() > 0) {
				urlType_ = mCell.optionUrlType;
				this.getAttributes().setAttribute(287,
						mCell.optionUrlType);
				this.getAttributes().setAttribute(
						357,
						mCell.downloadFileName);
				HtmlPage page_ = getPage();
				AttributeLink linkAttr = getOnClickLink(mCell.optionOnClick,
						mCell.downloadFileName, mCell.optionUrlType,
						Utils.getTargetTypebyString(mCell.optionTarget));
				if (linkAttr != null) {
					linkAttr.directcharset_ = this.charset_;
					page_.handleLinkOpen(linkAttr, this, false,
							GaeaMain.context_);
				}
			}
		}
		// The pending tap is cleared on every call, so an action runs at most once even though
		// every show and hide animation ends here.
		mCell = null;
		clickRec = ClickRec.NOCLICK;
	}

	@Override
	public void clearStatus() {
		super.clearStatus();
	}

	/**
	 * Disposes every option and the overlay image; overlayImgImfo is set to null so a second call
	 * skips it.
	 */
	@Override
	public void dispose() {
		if (itemList != null && !itemList.isEmpty()) {
			for (int i = 0; i < itemList.size(); i++) {
				itemList.get(i).dispose();
			}
			itemList.clear();
		}
		
		if(this.overlayImgImfo != null) {
			this.overlayImgImfo.dispose();
			this.overlayImgImfo = null;
		}
	}
}
