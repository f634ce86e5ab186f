/*
 * Draws and handles one list row built from an HTML element: up to two captions, a left icon, a
 * right icon, an optional checkbox and a background. setParent copies the element's attributes
 * into fields. setSize and getPreferredSpan call getPreferredHeight, which resets the layout
 * through clearStatus and measures the row. The next paint runs init to place every part and
 * allocate an off-screen bitmap; each paint then draws all parts into that bitmap and copies it to
 * the target rectangle. Captions wider than their rectangle scroll while the row has focus, driven
 * by a timer that calls back into onTimer. Pen handlers record which part was hit;
 * performViewClick or a bound key then opens a link or runs execAction for file, save-as, preview,
 * href and context-menu handling.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KillTimerEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.core.event.PreviewFileEvent;
import com.welmerex.gaea.client.core.event.SetTimerEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.preview.PreviewManager;
import com.welmerex.gaea.client.manager.DownLoadManager;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;

/**
 * Reads and writes many inherited View fields directly, among them set, cssTable_, viewRc,
 * isFocus_, penDown_, isInitial_ and absRect.
 */
public class ListItemView extends View {

	/**
	 * Off-screen bitmap the size of the row, created in init. Memcanvas and Memgraphic wrap it,
	 * every onPaint step draws into it, and paint copies it to the screen in one step; dispose
	 * recycles it and nulls all three.
	 */
	private Bitmap MemDc_;
	private Canvas Memcanvas;
	private Graphic Memgraphic;
	/**
	 * Part rectangles in row-local coordinates: init moves viewRc to the origin before placing
	 * them, and the pen handlers compare them directly with the event's x_ and y_. clearStatus
	 * replaces them with zero rectangles, and a width of 0 is the code's test for an absent part.
	 */
	private Rect_ iconRc_;
	private Rect_ rIconRc_;
	private Rect_ checkBoxRc_;
	/**
	 * Paths are passed through getUrlPath in setParent. init empties a pressed-image path whose
	 * file is missing, so a non-empty pressed path also means a pressed image can be loaded.
	 */
	private String iconPath_ = "";
	private String clickIconPath_;
	private String rIconPath_ = "";
	private String clickRIconPath_;
	/**
	 * Link opened by execAction for a normal item; iconhref_ and riconhref_ are opened by
	 * performViewClick when the matching icon was hit.
	 */
	public String herf_ = "";
	private String iconhref_;
	private String riconhref_;
	/**
	 * Link targets converted from the attribute strings by Utils.getTargetTypebyString and passed
	 * on with the matching href.
	 */
	public short target_;
	private short iconTarget_;
	private short riconTarget_;
	private Rect_ capRc_;
	private Rect_ sndCapRc_;
	private String caption_ = "";
	private String sndCaption_ = "";
	/**
	 * Caption colours read in setParent and passed through cssTable_.getColor when drawn; both
	 * become COLOR_LightGray when the item is disabled.
	 */
	public int capColor_ = ResMng.DEFAULT_FONT_COLOR;
	public int sndCapColor_ = ResMng.DEFAULT_FONT_COLOR;
	/**
	 * Raw font-size strings. clearStatus turns them into captionFontSize and sndcaptionFontSize
	 * through CSSUtil.getFontSize, with a 1em size as the fallback.
	 */
	private String capFontSize_;
	private String sndCapFontSize_;

	/**
	 * Measured text widths from loadCaptionWidth. init compares them with the caption rectangle
	 * widths to decide on scrolling, and onTimer uses them as the wrap point of the scroll
	 * offsets.
	 */
	private int capLength_;
	private int sndCapLength_;

	/**
	 * Current scroll offsets in pixels. onTimer adds MOVEDIS per tick and wraps to 0 once an
	 * offset passes the caption length; stopTimer and stopTimer(int) reset them so the text
	 * returns to its start.
	 */
	private int capMoveDis_;
	private int sndMoveDis_;

	/**
	 * Padding units from Utils.getScreenWidthNum(2) and getScreenHeightNum(2). They are used
	 * between every pair of parts and around the edges in both init and getPreferredHeight.
	 */
	private int wDIS_;
	private int hDIS_;

	private int iconWidth_;
	private int iconHeight_;
	private int riconWidth_;
	private int riconHeight_;
	private int iconValign_;
	private int riconValign_;
	/**
	 * 7 when the show-type attribute is "multiple", 8 for anything else. With 7 the second
	 * caption's height is measured as wrapped text and it never scrolls; with 8 it scrolls when
	 * too wide.
	 */
	private int sndCapShowType_;
	private Font capFont_;
	private Font sndCapFont_;
	private int captionFontSize;
	private int sndcaptionFontSize;
	private int backgroundColor_;
	private String backgroundImage_;
	private String backgroundClickImage_;
	private Drawable backgroundImg;
	public Drawable iconImage_;
	public Drawable checkboxImageNormal_;
	public Drawable checkboxImageSelected_;
	public Drawable riconImage_;
	private Drawable backgroundClickImg;
	public Drawable iconClickedImage_;
	public Drawable riconClickedImage_;
	/**
	 * 0 means no timer id is held. paint fetches one with getTimerID the first time it starts
	 * scrolling, setTimer and killTimer do nothing while it is 0, and the branches of execAction
	 * that leave the row set it back to 0 so a later paint fetches a fresh id.
	 */
	private int timerId_ = 0;
	private int timeinterval_ = 100;
	/**
	 * The scroll flags are only set to true in init and only cleared by clearStatus. isSetTimer_
	 * records that a timer is registered, so paint does not post a SetTimerEvent on every repaint.
	 */
	private boolean isFistCapNeedScroll_;
	private boolean isSndCapNeedScroll_;
	private boolean isSetTimer_;

	/**
	 * Values of the item-type attribute that setParent maps to type_; any other value leaves
	 * LISTITEM_TYPE_NORMAL.
	 */
	public final static String ITEM_TYPE_INPUTFILE = "inputfile";
	public final static String ITEM_TYPE_SAVEAS = "saveas";
	public final static String ITEM_TYPE_PREVIEW = "preview";

	/**
	 * Values of iconValign_, riconValign_ and checkBoxValign_ that drive the placement branches in
	 * init.
	 */
	public final static int LISTITEM_IMAGELAYOUT_BOTTOM = 9;
	public final static int LISTITEM_IMAGELAYOUT_TOP = 10;
	public final static int LISTITEM_IMAGELAYOUT_MIDDLE = 11;
	public final static int LISTITEM_CHECKBOXAYOUT_NULL = 12;
	public final static int LISTITEM_CHECKBOXAYOUT_LEFT = 13;
	public final static int LISTITEM_CHECKBOXAYOUT_RIGHT = 14;

	public final static int LISTITEM_ICON_EXIST = 1;
	public final static int LISTITEM_ICON_LOCALFILE = 2;

	public final static int LISTITEM_TYPE_INPUTFILEVIEW = 3;
	public final static int LISTITEM_TYPE_SAVEAS = 4;
	public final static int LISTITEM_TYPE_PREVIEW = 5;
	public final static int LISTITEM_TYPE_NORMAL = 6;

	/**
	 * Written by handlePenUpEvent with the part under the pen and read by performViewClick to
	 * choose the action; nothing in this class resets it after the click.
	 */
	private ClickRec clickRc = ClickRec.NOCLICK;
	public static enum ClickRec {
		ICONRC, RICONRC, ITEMCLICK, NOCLICK
	}

	/**
	 * LISTITEM_CHECKBOXAYOUT_NULL means the row has no checkbox. Drawing, hit testing, tab stops,
	 * isChecked, setChecked and the posted form value all test this value first.
	 */
	private int checkBoxValign_;

	/**
	 * Scroll step in pixels per timer tick, from Utils.getScreenWidthNum(1).
	 */
	private int MOVEDIS;
	/**
	 * Pressed flags for the icons. handlePenDownEvent sets them only when a pressed image path
	 * exists, and the paint methods then draw the pressed image. isClickRIcon_ is cleared once its
	 * pressed image is drawn and again at the end of performViewClick; isClickIcon_ is cleared in
	 * performViewClick.
	 */
	private boolean isClickIcon_;
	private boolean isClickRIcon_;

	/**
	 * One of the LISTITEM_TYPE_* values; execAction uses it to choose between file picking,
	 * save-as, preview and the plain href and context-menu handling.
	 */
	public int type_;
	/**
	 * When true, the row registers itself as PreviewManager's foucsView_ in setParent and again in
	 * execAction; dispose clears that reference only if it still points at this row.
	 */
	private boolean isPreview_ = false;
	private boolean isCheckBoxSelected_;
	/**
	 * Keyboard-focus flags for the tab stops, set through setFocusItem. The icon flags draw a
	 * YellowGreen overlay when the icon has no pressed image; the checkbox flag draws the
	 * SELECT_COLOR highlight.
	 */
	private boolean isSelectedIcon_ = false;
	private boolean isCheckBoxKeyboardFocus_ = false;
	private boolean isSelectedRIcon_ = false;

	/**
	 * Window-manager module, looked up lazily in onTimer so scrolling can pause unless the window
	 * manager shows its normal state.
	 */
	private WinManagerModule pModule_ = null;
	/**
	 * File path used by the file, save-as and preview actions; setParent reads it with "/" as the
	 * default.
	 */
	private String inputFileViewPath_ = "";
	public String fileType_ = "";

	/**
	 * The constructor only sets defaults. capFontSize_ and sndCapFontSize_ are not yet read here,
	 * so the fonts built by the closing clearStatus are rebuilt by later clearStatus calls from
	 * getPreferredHeight or changeIcon after setParent has filled them.
	 */
	public ListItemView(Element pElement) {
		super(pElement);
		isDisabled_ = false;
		capMoveDis_ = 0;
		sndMoveDis_ = 0;
		wDIS_ = Utils.getScreenWidthNum(2);
		hDIS_ = Utils.getScreenHeightNum(2);
		this.style_ |= 1;
		this.backgroundImage_ = "";
		this.timerId_ = 0;
		this.iconImage_ = null;
		this.riconImage_ = null;
		this.iconClickedImage_ = null;
		this.riconClickedImage_ = null;
		MOVEDIS = Utils.getScreenWidthNum(1);
		this.type_ = LISTITEM_TYPE_NORMAL;
		fileType_ = "";
		this.pModule_ = null;
		clearStatus();
	}

	/**
	 * Resets the layout: isInitial_ = false makes the next paint run init again, every part
	 * rectangle starts over at zero, and both caption fonts are rebuilt from the font-size strings
	 * together with cssTable_'s style and weight.
	 */
	@Override
	public void clearStatus() {
		this.capLength_ = 0;
		this.sndCapLength_ = 0;
		this.isFistCapNeedScroll_ = false;
		this.isSndCapNeedScroll_ = false;
		this.isInitial_ = false;
		this.isSetTimer_ = false;
		this.isClickIcon_ = false;
		this.isClickRIcon_ = false;
		this.viewRc = new Rect_(0, 0, 0, 0);
		this.capRc_ = new Rect_(0, 0, 0, 0);
		this.sndCapRc_ = new Rect_(0, 0, 0, 0);
		this.rIconRc_ = new Rect_(0, 0, 0, 0);
		this.iconRc_ = new Rect_(0, 0, 0, 0);
		this.checkBoxRc_ = new Rect_(0, 0, 0, 0);

		// CSSUtil.getFontSize gets the 1em size as its fallback; the result is later passed to
		// Font.getFontSize to give the caption rectangle heights.
		this.captionFontSize = CSSUtil.getFontSize(this.capFontSize_,
				Utils.getFontSizeByEm(1.0, isNewApp()), isNewApp());
		this.capFont_ = ResMng.gInstance_.getFont(
				cssTable_.getFontStyle() | cssTable_.getFontWeight(8),
				cssTable_.getFontSize(captionFontSize, isNewApp()));

		this.sndcaptionFontSize = CSSUtil.getFontSize(this.sndCapFontSize_,
				Utils.getFontSizeByEm(1.0, isNewApp()), isNewApp());
		this.sndCapFont_ = ResMng.gInstance_.getFont(
				cssTable_.getFontStyle() | cssTable_.getFontWeight(8),
				cssTable_.getFontSize(sndcaptionFontSize, isNewApp()));
	}

	/**
	 * super.setParent runs first so that parseBaseAttribute and the inherited attribute set are
	 * ready before this row reads its own attributes by numeric id. checkBindKey runs after every
	 * field is filled, even when set is null.
	 */
	@Override
	public void setParent(View parent, Context context) {

		super.setParent(parent, context);
		this.parseBaseAttribute();
		if (set != null) {
			// Every path is read with an empty default and then resolved through getUrlPath; init
			// and getPreferredHeight resolve the paths again when loading the images.
			iconPath_ = set.getAttribute_Str(258, "");
			this.iconPath_ = getUrlPath(iconPath_);

			clickIconPath_ = set.getAttribute_Str(279, "");
			this.clickIconPath_ = getUrlPath(clickIconPath_);

			rIconPath_ = set.getAttribute_Str(277, "");
			this.rIconPath_ = getUrlPath(rIconPath_);

			clickRIconPath_ = set.getAttribute_Str(278, "");
			this.clickRIconPath_ = getUrlPath(clickRIconPath_);

			// A preview row takes over PreviewManager's focus as soon as it is attached to its
			// parent.
			this.isPreview_ = set.getAttribute_Bool(520, false);
			if (this.isPreview_)
				PreviewManager.getInstance().foucsView_ = this;

			// Case-insensitive: "bottom" and "top" pick those layouts, and any other value,
			// including an empty one, centres the icon vertically.
			String iconValign = set.getAttribute_Str(285, "");
			if (iconValign.equalsIgnoreCase("bottom")) {
				iconValign_ = LISTITEM_IMAGELAYOUT_BOTTOM;
			} else if (iconValign.equalsIgnoreCase("top")) {
				iconValign_ = LISTITEM_IMAGELAYOUT_TOP;
			} else {
				iconValign_ = LISTITEM_IMAGELAYOUT_MIDDLE;
			}

			String riconValign = set.getAttribute_Str(286, "");
			if (riconValign.equalsIgnoreCase("bottom")) {
				riconValign_ = LISTITEM_IMAGELAYOUT_BOTTOM;
			} else if (riconValign.equalsIgnoreCase("top")) {
				riconValign_ = LISTITEM_IMAGELAYOUT_TOP;
			} else {
				riconValign_ = LISTITEM_IMAGELAYOUT_MIDDLE;
			}

			// Any value other than "false", compared without case, enables the checkbox. It sits
			// on the left unless the alignment attribute is "right"; for example "true" with no
			// alignment gives LEFT, and a missing attribute gives NULL.
			String checkbox = set.getAttribute_Str(263, "false");
			checkBoxValign_ = LISTITEM_CHECKBOXAYOUT_NULL;
			if (!checkbox.equalsIgnoreCase("false")) {
				checkBoxValign_ = LISTITEM_CHECKBOXAYOUT_LEFT;
				String valign = set.getAttribute_Str(284, "");
				if (valign.equalsIgnoreCase("right"))
					checkBoxValign_ = LISTITEM_CHECKBOXAYOUT_RIGHT;
			}
			this.isReadOnly_ = set.getAttribute_Bool(215, false);

			target_ = Utils.getTargetTypebyString(set.getAttribute_Str(234, ""));
			iconTarget_ = Utils.getTargetTypebyString(set.getAttribute_Str(273, ""));
			riconTarget_ = Utils.getTargetTypebyString(set.getAttribute_Str(283, ""));

			// Captions are trimmed, so one made only of spaces counts as empty and gets no
			// rectangle in init.
			caption_ = set.getAttribute_Str(233, "");
			caption_ = caption_.trim();

			sndCaption_ = set.getAttribute_Str(259, "");
			sndCaption_ = sndCaption_.trim();

			herf_ = set.getAttribute_Str(216, "");

			iconhref_ = set.getAttribute_Str(272, "");

			riconhref_ = set.getAttribute_Str(282, "");

			this.capColor_ = set.getAttribute_Color(261, capColor_, true);

			this.sndCapColor_ = set.getAttribute_Color(262, sndCapColor_,
					true);

			capFontSize_ = set.getAttribute_Str(274, "");
			sndCapFontSize_ = set.getAttribute_Str(275, "");

			// "multiple" lets the second caption wrap, otherwise it scrolls on one line
			String sndcaption_pa = set.getAttribute_Str(276, "");
			if (sndcaption_pa.equalsIgnoreCase("multiple")) {
				sndCapShowType_ = 7;
			} else {
				sndCapShowType_ = 8;
			}
			// The disabled state is applied after both colours were read, so it overrides any
			// colours set in the attributes.
			isDisabled_ = set.getAttribute_Bool(222, false);
			if (isDisabled_)
				capColor_ = sndCapColor_ = UIbase.COLOR_LightGray;

			this.name_ = set.getAttribute_Str(200, "");

			this.value_ = set.getAttribute_Str(201, "");

			this.id_ = set.getAttribute_Str(228, "");

			inputFileViewPath_ = set.getAttribute_Str(265, "/");

			// Only the preview type reads the file-type attribute; execAction and
			// getPreviewTypeByFileType use fileType_.
			String itemtype = set.getAttribute_Str(204, "");

			if (itemtype.equalsIgnoreCase(ITEM_TYPE_INPUTFILE)) {

				type_ = LISTITEM_TYPE_INPUTFILEVIEW;
			} else if (itemtype.equalsIgnoreCase(ITEM_TYPE_SAVEAS)) {

				type_ = LISTITEM_TYPE_SAVEAS;
			} else if (itemtype.equalsIgnoreCase(ITEM_TYPE_PREVIEW)) {
				fileType_ = set.getAttribute_Str(287, "");
				type_ = LISTITEM_TYPE_PREVIEW;
			}
		}
		checkBindKey();
	}

	/**
	 * Widths are measured with the current caption fonts through the shared GaeaMain graphic. With
	 * no graphic or an empty caption the width is 0, so that caption can never be marked for
	 * scrolling.
	 */
	public void loadCaptionWidth() {

		Graphic graphic = GaeaMain.getGraphic();
		if (graphic != null && caption_ != null && caption_.length() > 0)
			capLength_ = graphic.measureTextWidth(this.capFont_, caption_);
		else
			this.capLength_ = 0;

		if (graphic != null && sndCaption_ != null && sndCaption_.length() > 0)
			sndCapLength_ = graphic
					.measureTextWidth(sndCapFont_, sndCaption_);
		else
			this.sndCapLength_ = 0;
	}

	/**
	 * The first paint, or the first after clearStatus, runs init with this rc, so layout follows
	 * the rectangle given to paint rather than the measured size. The parts are drawn in a fixed
	 * order into the bitmap (background, captions, left icon, right icon, checkbox) so later parts
	 * cover earlier ones.
	 */
	@Override
	public void paint(Graphic g, Rect_ rc, Context context,
			EventObj.DrawViewEvent event) {
		this.viewRc.copy(rc);
		if (isInitial_ == false) {
			this.init(g, rc, context);
			isInitial_ = true;
		}

		// Losing focus stops the timer and resets both offsets, so captions snap back to their
		// start.
		if (!isFocus_ && this.isSetTimer_) {
			this.stopTimer();
		}

		// A timer is registered only for a focused, enabled row with an overflowing caption and
		// none registered yet; the id is fetched once and kept until an action or dispose resets
		// it.
		if ((this.isSndCapNeedScroll_ || this.isFistCapNeedScroll_)
				&& !isSetTimer_ && this.isFocus_ && !this.isDisabled_) {
			if (this.timerId_ == 0)
				this.timerId_ = super.getTimerID();

			setTimer(context);
			isSetTimer_ = true;
		}

		onPaintBackGround(g, rc, context);

		onPaintFont();

		onPaintIcon();

		onPaintRIcon(context);

		onPaintCheckBox(context);

		// One copy of the finished bitmap to the destination; the onPaint steps before it draw on
		// Memgraphic, except where onPaintBackGround draws on g.
		g.drawImage(MemDc_, rc);
	}

	/**
	 * The pressed image is used only while focused, not read-only, pressed and with a pressed
	 * path; in that branch nothing is drawn when the pressed image did not load, and the pressed
	 * flag is cleared once the image is drawn.
	 */
	private void onPaintRIcon(Context context) {
		if (rIconRc_ != null) {
			if (this.rIconRc_.width_ > 0 && riconImage_ != null) {
				if (isFocus_ && !isReadOnly_
						&& isClickRIcon_ == true
						&& clickRIconPath_.length() > 0) {
					if (this.riconClickedImage_ != null) {
						Memgraphic
								.drawImageInfo(riconClickedImage_,
										Memgraphic.getCanvas(), rIconRc_, this);
						isClickRIcon_ = false;
					}
				} else {
					Memgraphic.drawImageInfo(riconImage_,
							Memgraphic.getCanvas(), rIconRc_, this);
				}

				// The keyboard-focus overlay is only drawn for a right icon without a pressed
				// image.
				if (clickRIconPath_.length() <= 0 && isSelectedRIcon_) {
					Memgraphic.drawRoundRect(rIconRc_,
							UIbase.COLOR_YellowGreen, 7,
							0, Paint.Style.FILL);
				}
			}
		}
	}

	/**
	 * Draws nothing without a checkbox. A checked or keyboard-focused box gets a rounded
	 * SELECT_COLOR fill under its image.
	 */
	private void onPaintCheckBox(Context context) {
		if (checkBoxValign_ == LISTITEM_CHECKBOXAYOUT_NULL)
			return;

		if (isCheckBoxSelected_ || this.isCheckBoxKeyboardFocus_) {
			Memgraphic.drawRoundRect(checkBoxRc_, ResMng.SELECT_COLOR,
					7, 0, Paint.Style.FILL);
		}

		// The checkbox images are normally loaded by init; ImageManager's system images are
		// fetched here only when a field is still null.
		if (isCheckBoxSelected_) {
			if (this.checkboxImageSelected_ == null)
				this.checkboxImageSelected_ = ImageManager
						.getInstance()
						.getSystemImage(
								ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_SELECTED,
								HtmlPage.getHtmlPageUID());

			Memgraphic.drawImageInfo(checkboxImageSelected_,
					Memgraphic.getCanvas(), checkBoxRc_, this);
		} else {
			if (this.checkboxImageNormal_ == null)
				this.checkboxImageNormal_ = ImageManager
						.getInstance()
						.getSystemImage(
								ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_NORMAL,
								HtmlPage.getHtmlPageUID());
			Memgraphic.drawImageInfo(checkboxImageNormal_,
					Memgraphic.getCanvas(), checkBoxRc_, this);
		}
	}

	/**
	 * Same rules as onPaintRIcon, except that isClickIcon_ is not cleared here but in
	 * performViewClick.
	 */
	private void onPaintIcon() {
		if (iconRc_ != null) {
			if (this.iconRc_.width_ > 0 && this.iconImage_ != null) {
				if (isFocus_ && !isReadOnly_ && isClickIcon_
						&& clickIconPath_.length() > 0) {
					if (this.iconClickedImage_ != null) {
						Memgraphic.drawImageInfo(iconClickedImage_,
								Memgraphic.getCanvas(), iconRc_, this);
					}
				} else {
					if (this.iconImage_ != null && this.iconRc_ != null) {
						Memgraphic.drawImageInfo(iconImage_,
								Memgraphic.getCanvas(), iconRc_, this);
					}
				}

				if (clickIconPath_.length() <= 0 && isSelectedIcon_) {
					Memgraphic.drawRoundRect(iconRc_, UIbase.COLOR_YellowGreen,
							7, 0, Paint.Style.FILL);
				}
			}
		}
	}

	/**
	 * Draws both captions inside a clip running from the leftmost caption to the right edge of the
	 * row, so scrolled text that moves left of its start is hidden.
	 */
	private void onPaintFont() {
		int startx = capRc_.x_;
		// capRc_.x_ is 0 when there is no first caption, so the clip then starts at the second
		// caption.
		if (startx == 0) {
			startx = sndCapRc_.x_;
		}
		Rect_ oldrc = Memgraphic.getClipBounds();
		Rect_ tmprc = new Rect_(startx, 0, viewRc.width_ - startx,
				viewRc.height_);
		Memgraphic.setClip(tmprc, getPage());
		if (caption_.length() > 0) {
			// Scrolling moves the rectangle left by the offset and widens it by the same amount,
			// keeping the right edge fixed. Example: x 40, width 200, offset 30 gives x 10, width
			// 230, right edge still 240.
			if (isFistCapNeedScroll_) {
				Rect_ tempRect = new Rect_(capRc_);
				tempRect.x_ = tempRect.x_ - this.capMoveDis_;
				tempRect.width_ = tempRect.width_ + this.capMoveDis_;
				Memgraphic.drawString(caption_, cssTable_.getColor(capColor_,
						false), tempRect, 0,
						50, capFont_, -1);
			} else {
				Memgraphic.drawString(caption_, cssTable_.getColor(capColor_,
						false), capRc_, 0,
						50, capFont_, -1);
			}
		}
		if (sndCaption_.length() > 0) {
			// Type 7 and captions that fit go to drawMultiString, which lets the second caption
			// wrap within sndCapRc_.
			if (isSndCapNeedScroll_
					&& this.sndCapShowType_ == 8) {
				Rect_ tempRect = new Rect_(sndCapRc_);
				tempRect.x_ = tempRect.x_ - this.sndMoveDis_;
				tempRect.width_ = tempRect.width_ + this.sndMoveDis_;
				Memgraphic.drawString(sndCaption_, cssTable_.getColor(
						sndCapColor_, false), tempRect, 0,
						50, sndCapFont_, -1);

			} else {
				Memgraphic.drawMultiString(sndCaption_, cssTable_.getColor(
						sndCapColor_, false), sndCapRc_, 0,
						50, sndCapFont_, -1, null);
			}
		}
		// The previous clip is restored so the parts drawn later are not clipped to the caption
		// area.
		Memgraphic.restoreClip(oldrc, getPage());
	}

	/**
	 * Paints the background layer into the bitmap. While the pen is down it fills viewRc on the
	 * destination graphic with COLOR_OrangeYellow and draws the pressed background image into the
	 * bitmap; otherwise it uses the background colour and image.
	 */
	private void onPaintBackGround(Graphic g, Rect_ rc, Context context) {

		// The bitmap is reused across paints, so it is first cleared to transparent; otherwise the
		// previous frame would show through.
		Memcanvas.drawColor(0, PorterDuff.Mode.CLEAR);

		if (this.pendownEffect()) {
			g.drawOpacityRoundRect(viewRc, UIbase.COLOR_OrangeYellow,
					0, 0, 1.0, Paint.Style.FILL);
			// The pressed background image is loaded on first use and kept; a path emptied by init
			// skips it.
			if (this.backgroundClickImage_.length() > 0 && pendownEffect()) {
				if (this.backgroundClickImg == null) {
					this.backgroundClickImg = ImageManager.getInstance()
							.getCustomImage(this.backgroundClickImage_,
									HtmlPage.getHtmlPageUID());
				}
				if (this.backgroundClickImg != null) {
					g.drawImageInfo(backgroundClickImg,
							Memcanvas,
							new Rect_(0, 0, Memgraphic.width_,
									Memgraphic.height_), this);
				}
			}
		} else {

			// A background colour of 0 stands for none, as set by getBackgroundColor(0, ...) in
			// init; in that case the cleared bitmap is drawn on g at rc's origin instead of a
			// fill.
			if (this.backgroundColor_ == 0) {
				Rect_ tmprect = new Rect_(rc.x_, rc.y_, viewRc.width_,
						viewRc.height_);
				g.drawImage(MemDc_, tmprect);
			} else {
				this.Memgraphic.drawRect(new Rect_(0, 0, viewRc.width_,
						viewRc.height_), backgroundColor_, 0, -1.0,
						Paint.Style.FILL);
			}

			// With fill-full set and no background colour, bgColor_ fills the bitmap before the
			// background image is drawn over it.
			if (this.backgroundImage_.length() > 0) {
				if (this.isFillFull_ && this.backgroundColor_ == 0)
					this.Memgraphic.drawRect(new Rect_(0, 0, viewRc.width_,
							viewRc.height_), this.bgColor_, 0, -1.0,
							Paint.Style.FILL);

				if (this.backgroundImg == null) {
					this.backgroundImg = ImageManager.getInstance()
							.getCustomImage(this.backgroundImage_,
									HtmlPage.getHtmlPageUID());
				}
				if (this.backgroundImg != null) {
					g.drawImageInfo(backgroundImg,
							Memcanvas,
							new Rect_(0, 0, Memgraphic.width_,
									Memgraphic.height_), this);
				}
			}
		}
	}

	/**
	 * Full layout pass run from paint. Order matters: sizes and images are resolved first, then
	 * part sizes, then positions according to the checkbox layout, then the bitmap is created, and
	 * last the scroll flags are set from the final caption widths.
	 */
	public void init(Graphic g, Rect_ rc, Context context) {
		isFillFull();
		int availableWidth = rc.width_;

		AttributeSet set = this.getAttributes();

		// "-1" stands for an unset size. Widths are resolved against the available width, heights
		// against -1.
		String width = set.getAttribute_Str(270, "-1");
		iconWidth_ = Utils.getSize(width, this.isNewApp(), true, getUnitType(),
				availableWidth);

		String length = set.getAttribute_Str(271, "-1");
		iconHeight_ = Utils.getSize(length, this.isNewApp(), true,
				getUnitType(), -1);

		width = set.getAttribute_Str(280, "-1");
		riconWidth_ = Utils.getSize(width, this.isNewApp(), true,
				getUnitType(), availableWidth);

		length = set.getAttribute_Str(281, "-1");
		riconHeight_ = Utils.getSize(length, this.isNewApp(), true,
				getUnitType(), -1);

		// Background colour and image come from the CSS table, not from the element attributes.
		this.backgroundColor_ = cssTable_.getBackgroundColor(0, true);

		this.backgroundImage_ = cssTable_.getBackgroundImage("");

		backgroundClickImage_ = cssTable_.getBackgroundClickImage();
		this.backgroundClickImage_ = getUrlPath(backgroundClickImage_);
		// A pressed background path that does not exist as a local file becomes empty, and
		// onPaintBackGround then skips it; the normal background image goes through the same check
		// just below.
		File file = new File(this.backgroundClickImage_);
		if (!file.exists())
			this.backgroundClickImage_ = "";
		if (this.backgroundImage_ == null
				|| this.backgroundImage_.length() <= 0)
			this.backgroundImage_ = "";
		else {
			this.backgroundImage_ = getUrlPath(backgroundImage_);
			file = new File(this.backgroundImage_);
			if (!file.exists())
				this.backgroundImage_ = "";
		}

		this.loadCaptionWidth();

		// The left icon is always requested; its pressed image only when its file exists, and the
		// pressed path is emptied when either that file or the icon itself is missing, so pen down
		// cannot flag a click with nothing to show.
		this.iconImage_ = GaeaMain.imagemanager_.getCustomImage(
				this.getUrlPath(iconPath_), HtmlPage.getHtmlPageUID());
		file = new File(this.clickIconPath_);
		if (file.exists()) {
			this.iconClickedImage_ = GaeaMain.imagemanager_.getCustomImage(
					this.getUrlPath(this.clickIconPath_),
					HtmlPage.getHtmlPageUID());
		} else
			this.clickIconPath_ = "";

		if (this.iconImage_ == null)
			this.clickIconPath_ = "";

		// The right icon is loaded here only when its path exists as a file, and its pressed image
		// only when both files exist.
		file = new File(this.rIconPath_);
		if (file.exists()) {
			this.riconImage_ = GaeaMain.imagemanager_.getCustomImage(
					this.getUrlPath(rIconPath_), HtmlPage.getHtmlPageUID());
			file = new File(this.clickRIconPath_);
			if (file.exists()) {
				this.riconClickedImage_ = GaeaMain.imagemanager_
						.getCustomImage(this.getUrlPath(this.clickRIconPath_),
								HtmlPage.getHtmlPageUID());
			} else
				this.clickRIconPath_ = "";
		} else
			this.clickRIconPath_ = "";

		// The checkbox is a square of getScreenWidthNum(24) pixels, shrunk to the row height when
		// taller; for example a 48-pixel square in a 40-pixel row becomes 40 by 40.
		if (this.checkBoxValign_ != LISTITEM_CHECKBOXAYOUT_NULL) {
			this.checkBoxRc_.width_ = Utils.getScreenWidthNum(24);
			this.checkBoxRc_.height_ = this.checkBoxRc_.width_;
			if (this.checkBoxRc_.height_ > rc.height_) {
				this.checkBoxRc_.height_ = rc.height_;
				this.checkBoxRc_.width_ = this.checkBoxRc_.height_;
			}
		}

		// From here on every position is relative to the row's own top-left corner.
		this.viewRc.copy(rc);
		this.viewRc.x_ = 0;
		this.viewRc.y_ = 0;

		// Sizing cases: both sizes given, width only, height only, or neither, which uses the
		// image's intrinsic size. The missing side comes from Utils.getProportional* with the
		// intrinsic width and height; without an image the icon is zero-sized.
		if (iconWidth_ > 0 && iconHeight_ > 0 && this.iconImage_ != null) {
			iconRc_.width_ = iconWidth_;
			iconRc_.height_ = iconHeight_;
		} else if (iconWidth_ > 0 && iconHeight_ < 0 && this.iconImage_ != null) {
			iconRc_.width_ = iconWidth_;
			iconRc_.height_ = Utils.getProportionalHegiht(
					iconImage_.getIntrinsicWidth(),
					iconImage_.getIntrinsicHeight(), iconWidth_);
		} else if (iconWidth_ < 0 && iconHeight_ > 0 && this.iconImage_ != null) {
			iconRc_.height_ = iconHeight_;
			iconRc_.width_ = Utils.getProportionalWidth(
					iconImage_.getIntrinsicWidth(),
					iconImage_.getIntrinsicHeight(), iconHeight_);
		} else if (iconWidth_ <= 0 && iconHeight_ <= 0 && iconImage_ != null) {
			iconRc_.width_ = iconImage_.getIntrinsicWidth();
			iconRc_.height_ = iconImage_.getIntrinsicHeight();
		} else {
			iconRc_.width_ = 0;
			iconRc_.height_ = 0;
		}

		// Each icon is limited to half of the width left after the checkbox, minus two paddings.
		// Example: row 480, checkbox 48, wDIS_ 4 gives (480 - 48) / 2 - 8 = 208, and a wider icon
		// is scaled down to 208.
		if (iconRc_.width_ > 0 && iconRc_.height_ > 0) {
			int halfMax = (viewRc.width_ - this.checkBoxRc_.width_) / 2
					- this.wDIS_ * 2;
			if (iconRc_.width_ > halfMax) {
				iconRc_.width_ = halfMax;
				iconRc_.height_ = Utils.getProportionalHegiht(
						iconImage_.getIntrinsicWidth(),
						iconImage_.getIntrinsicHeight(), halfMax);
			}

		} else {
			iconRc_.width_ = 0;
			iconRc_.height_ = 0;
		}

		if (riconWidth_ > 0 && riconHeight_ > 0 && this.riconImage_ != null) {
			rIconRc_.width_ = riconWidth_;
			rIconRc_.height_ = riconHeight_;
		} else if (riconWidth_ > 0 && riconHeight_ < 0 && this.riconImage_ != null) {
			rIconRc_.width_ = riconWidth_;
			rIconRc_.height_ = Utils.getProportionalHegiht(
					riconImage_.getIntrinsicWidth(),
					riconImage_.getIntrinsicHeight(), riconWidth_);
		} else if (riconWidth_ < 0 && riconHeight_ > 0
				&& this.riconImage_ != null) {
			rIconRc_.height_ = riconHeight_;
			rIconRc_.width_ = Utils.getProportionalWidth(
					riconImage_.getIntrinsicWidth(),
					riconImage_.getIntrinsicHeight(), riconHeight_);
		} else if (riconWidth_ < 0 && riconHeight_ < 0
				&& this.riconImage_ != null) {
			rIconRc_.width_ = riconImage_.getIntrinsicWidth();
			rIconRc_.height_ = riconImage_.getIntrinsicHeight();
		} else {
			rIconRc_.width_ = 0;
			rIconRc_.height_ = 0;
		}

		if (rIconRc_.width_ > 0 && rIconRc_.height_ > 0) {
			int halfMax = (viewRc.width_ - this.checkBoxRc_.width_) / 2
					- this.wDIS_ * 2;
			if (rIconRc_.width_ > halfMax) {
				rIconRc_.width_ = halfMax;
				rIconRc_.height_ = Utils.getProportionalHegiht(
						riconImage_.getIntrinsicWidth(),
						riconImage_.getIntrinsicHeight(), halfMax);
			}
			// The right icon is also limited to the row height, with its width recomputed from the
			// new height.
			if (rIconRc_.height_ > this.viewRc.height_) {
				rIconRc_.height_ = viewRc.height_;
				rIconRc_.width_ = Utils.getProportionalWidth(
						riconImage_.getIntrinsicWidth(),
						riconImage_.getIntrinsicHeight(), rIconRc_.height_);
			}

		} else {
			rIconRc_.width_ = 0;
			rIconRc_.height_ = 0;
		}


		// Caption widths start at the full row width and lose each present part plus two paddings.
		// Example: 480 wide with a 60-pixel icon, a 48-pixel checkbox and wDIS_ 4 gives 480 - 68 -
		// 56 = 356. Heights come from the font sizes.
		if (this.caption_.length() > 0 && this.sndCaption_.length() <= 0) {

			this.capRc_.width_ = rc.width_;
			this.capRc_.height_ = Font.getFontSize(captionFontSize);

			this.sndCapRc_.width_ = 0;
			this.sndCapRc_.height_ = 0;

			if (iconRc_.width_ > 0)
				capRc_.width_ = capRc_.width_ - iconRc_.width_ - 2 * wDIS_;

			if (this.rIconRc_.width_ > 0)
				capRc_.width_ = capRc_.width_ - rIconRc_.width_ - 2 * wDIS_;

			if (this.checkBoxValign_ != LISTITEM_CHECKBOXAYOUT_NULL)
				capRc_.width_ = capRc_.width_ - this.checkBoxRc_.width_ - 2
						* wDIS_;
		} else if (this.caption_.length() > 0 && this.sndCaption_.length() > 0) {

			this.capRc_.width_ = rc.width_;
			this.capRc_.height_ = Font.getFontSize(captionFontSize);

			this.sndCapRc_.width_ = rc.width_;
			this.sndCapRc_.height_ = Font.getFontSize(sndcaptionFontSize);

			if (iconRc_.width_ > 0)
				capRc_.width_ = capRc_.width_ - iconRc_.width_ - 2 * wDIS_;

			if (this.rIconRc_.width_ > 0)
				capRc_.width_ = capRc_.width_ - rIconRc_.width_ - 2 * wDIS_;

			if (this.checkBoxValign_ != LISTITEM_CHECKBOXAYOUT_NULL)
				capRc_.width_ = capRc_.width_ - this.checkBoxRc_.width_ - 2
						* wDIS_;

			// The second caption takes the first caption's width so both lines end at the same
			// place.
			sndCapRc_.width_ = capRc_.width_;

			// For the wrapping show type the height is the measured height of the wrapped text at
			// that width, which can span several lines.
			if (this.sndCapShowType_ == 7) {
				sndCapRc_.height_ = g.measureTextHeight(sndCapFont_,
						this.sndCaption_, sndCapRc_.width_,
						-1, null);
			}

		} else if (this.caption_.length() <= 0 && this.sndCaption_.length() > 0) {

			this.sndCapRc_.width_ = rc.width_;
			this.sndCapRc_.height_ = Font.getFontSize(sndcaptionFontSize);

			if (iconRc_.width_ > 0)
				sndCapRc_.width_ = this.sndCapRc_.width_ - iconRc_.width_ - 2
						* wDIS_;

			if (this.rIconRc_.width_ > 0)
				sndCapRc_.width_ = this.sndCapRc_.width_ - rIconRc_.width_ - 2
						* wDIS_;

			if (this.checkBoxValign_ != LISTITEM_CHECKBOXAYOUT_NULL)
				sndCapRc_.width_ = this.sndCapRc_.width_
						- this.checkBoxRc_.width_ - 2 * wDIS_;

			if (this.sndCapShowType_ == 7) {
				sndCapRc_.height_ = g.measureTextHeight(sndCapFont_,
						this.sndCaption_, sndCapRc_.width_,
						-1, null);
			}

		}

		// Without a checkbox the icon sits at the left padding. A missing icon leaves iconRc_ at x
		// 0 and width 0, so the captions start at wDIS_. Vertically, middle centres and clamps at
		// 0, top starts at hDIS_ and moves up to fit, and bottom sits hDIS_ above the lower edge.
		if (this.checkBoxValign_ == LISTITEM_CHECKBOXAYOUT_NULL) {
			if (iconRc_.width_ > 0) {
				if (iconValign_ == LISTITEM_IMAGELAYOUT_MIDDLE) {
					iconRc_.x_ = wDIS_;
					iconRc_.y_ = (viewRc.height_ - iconRc_.height_) / 2;
					if (iconRc_.y_ < 0) {
						iconRc_.y_ = 0;
					}
				} else if (iconValign_ == LISTITEM_IMAGELAYOUT_TOP) {
					iconRc_.x_ = wDIS_;
					iconRc_.y_ = hDIS_;
					if (iconRc_.y_ + iconRc_.height_ > viewRc.height_) {
						iconRc_.y_ = viewRc.height_ - iconRc_.height_;
						if (iconRc_.y_ < 0) {
							iconRc_.y_ = 0;
						}
					}
				} else if (iconValign_ == LISTITEM_IMAGELAYOUT_BOTTOM) {
					iconRc_.x_ = wDIS_;
					iconRc_.y_ = viewRc.height_ - iconRc_.height_ - hDIS_;
					if (iconRc_.y_ < 0) {
						iconRc_.y_ = 0;
					}
				}
			}

			if (this.caption_.length() > 0 && this.sndCaption_.length() <= 0) {
				capRc_.x_ = iconRc_.x_ + iconRc_.width_ + wDIS_;
				capRc_.y_ = (viewRc.height_ - capRc_.height_) / 2;
			} else if (this.caption_.length() > 0
					&& this.sndCaption_.length() > 0) {
				capRc_.x_ = iconRc_.x_ + iconRc_.width_ + wDIS_;
				// Two captions are centred as one block with hDIS_ between them. Example: row 100,
				// heights 24 and 20, hDIS_ 4 give y = (100 - 24 - 20 - 4) / 2 = 26 for the first
				// and 26 + 24 + 4 = 54 for the second.
				capRc_.y_ = (viewRc.height_ - capRc_.height_
						- this.sndCapRc_.height_ - hDIS_) / 2;
				if (capRc_.y_ < 0)
					capRc_.y_ = 0;
				sndCapRc_.x_ = capRc_.x_;
				sndCapRc_.y_ = capRc_.y_ + capRc_.height_ + hDIS_;
			} else if (this.caption_.length() <= 0
					&& this.sndCaption_.length() > 0) {
				sndCapRc_.x_ = iconRc_.x_ + iconRc_.width_ + wDIS_;
				sndCapRc_.y_ = (viewRc.height_ - sndCapRc_.height_) / 2;
			}

			if (rIconRc_.width_ > 0) {
				if (riconValign_ == LISTITEM_IMAGELAYOUT_MIDDLE) {
					rIconRc_.x_ = viewRc.width_ - wDIS_ - rIconRc_.width_;
					rIconRc_.y_ = (viewRc.height_ - rIconRc_.height_) / 2;
					if (rIconRc_.y_ < 0) {
						rIconRc_.y_ = 0;
					}
				} else if (riconValign_ == LISTITEM_IMAGELAYOUT_TOP) {
					rIconRc_.x_ = viewRc.width_ - wDIS_ - rIconRc_.width_;
					rIconRc_.y_ = hDIS_;
					if (rIconRc_.y_ + rIconRc_.height_ > viewRc.height_) {
						rIconRc_.y_ = viewRc.height_ - rIconRc_.height_;
					}
				} else if (riconValign_ == LISTITEM_IMAGELAYOUT_BOTTOM) {
					rIconRc_.x_ = viewRc.width_ - wDIS_ - rIconRc_.width_;
					rIconRc_.y_ = viewRc.height_ - rIconRc_.height_ - hDIS_;
					if (rIconRc_.y_ < 0) {
						rIconRc_.y_ = 0;
					}
				}
			}
		} else if (this.checkBoxValign_ == LISTITEM_CHECKBOXAYOUT_LEFT) {
			// With a left checkbox it is centred vertically at the left padding; the icon follows
			// it, and the captions follow the icon or, without one, the checkbox.
			checkBoxRc_.x_ = wDIS_;
			checkBoxRc_.y_ = (viewRc.height_ - checkBoxRc_.height_) / 2;

			if (iconRc_.width_ > 0) {
				if (iconValign_ == LISTITEM_IMAGELAYOUT_MIDDLE) {
					iconRc_.x_ = checkBoxRc_.x_ + checkBoxRc_.width_ + wDIS_;
					iconRc_.y_ = (viewRc.height_ - iconRc_.height_) / 2;
					if (iconRc_.y_ < 0) {
						iconRc_.y_ = 0;
					}
				} else if (iconValign_ == LISTITEM_IMAGELAYOUT_TOP) {
					iconRc_.x_ = checkBoxRc_.x_ + checkBoxRc_.width_ + wDIS_;
					iconRc_.y_ = hDIS_;
					if (iconRc_.y_ + iconRc_.height_ > viewRc.height_) {
						iconRc_.y_ = viewRc.height_ - iconRc_.height_;
					}
				} else if (iconValign_ == LISTITEM_IMAGELAYOUT_BOTTOM) {
					iconRc_.x_ = checkBoxRc_.x_ + checkBoxRc_.width_ + wDIS_;
					iconRc_.y_ = viewRc.height_ - iconRc_.height_ - hDIS_;
					if (iconRc_.y_ < 0) {
						iconRc_.y_ = 0;
					}
				}
			}

			if (this.caption_.length() > 0 && this.sndCaption_.length() <= 0) {
				if (iconRc_.width_ > 0)
					capRc_.x_ = iconRc_.x_ + iconRc_.width_ + wDIS_;
				else
					capRc_.x_ = checkBoxRc_.x_ + checkBoxRc_.width_ + wDIS_;
				capRc_.y_ = (viewRc.height_ - capRc_.height_) / 2;
			} else if (this.caption_.length() > 0
					&& this.sndCaption_.length() > 0) {
				if (iconRc_.width_ > 0)
					capRc_.x_ = iconRc_.x_ + iconRc_.width_ + wDIS_;
				else
					capRc_.x_ = checkBoxRc_.x_ + checkBoxRc_.width_ + wDIS_;
				capRc_.y_ = (viewRc.height_ - capRc_.height_
						- this.sndCapRc_.height_ - hDIS_) / 2;
				sndCapRc_.x_ = capRc_.x_;
				sndCapRc_.y_ = capRc_.y_ + capRc_.height_ + hDIS_;
			} else if (this.caption_.length() <= 0
					&& this.sndCaption_.length() > 0) {
				if (iconRc_.width_ > 0)
					sndCapRc_.x_ = iconRc_.x_ + iconRc_.width_ + wDIS_;
				else
					sndCapRc_.x_ = checkBoxRc_.x_ + checkBoxRc_.width_ + wDIS_;
				sndCapRc_.y_ = (viewRc.height_ - sndCapRc_.height_) / 2;
			}

			if (rIconRc_.width_ > 0) {
				if (riconValign_ == LISTITEM_IMAGELAYOUT_MIDDLE) {
					rIconRc_.x_ = viewRc.width_ - wDIS_ - rIconRc_.width_;
					rIconRc_.y_ = (viewRc.height_ - rIconRc_.height_) / 2;
					if (rIconRc_.y_ < 0) {
						rIconRc_.y_ = 0;
					}
				} else if (riconValign_ == LISTITEM_IMAGELAYOUT_TOP) {
					rIconRc_.x_ = viewRc.width_ - wDIS_ - rIconRc_.width_;
					rIconRc_.y_ = hDIS_;
					if (rIconRc_.y_ + rIconRc_.height_ > viewRc.height_) {
						rIconRc_.y_ = viewRc.height_ - rIconRc_.height_;
					}
				} else if (riconValign_ == LISTITEM_IMAGELAYOUT_BOTTOM) {
					rIconRc_.x_ = viewRc.width_ - wDIS_ - rIconRc_.width_;
					rIconRc_.y_ = viewRc.height_ - rIconRc_.height_ - hDIS_;
					if (rIconRc_.y_ < 0) {
						rIconRc_.y_ = 0;
					}
				}
			}
		} else if (this.checkBoxValign_ == LISTITEM_CHECKBOXAYOUT_RIGHT) {
			// With a right checkbox it sits two paddings from the right edge, the icon and
			// captions start at the left padding, and the right icon is placed left of the
			// checkbox at width - 3 * wDIS_ - icon width - checkbox width.
			checkBoxRc_.x_ = viewRc.width_ - wDIS_ * 2 - checkBoxRc_.width_;
			checkBoxRc_.y_ = (viewRc.height_ - checkBoxRc_.height_) / 2;
			if (iconRc_.width_ > 0) {
				if (iconValign_ == LISTITEM_IMAGELAYOUT_MIDDLE) {
					iconRc_.x_ = wDIS_;
					iconRc_.y_ = (viewRc.height_ - iconRc_.height_) / 2;
					if (iconRc_.y_ < 0) {
						iconRc_.y_ = 0;
					}
				} else if (iconValign_ == LISTITEM_IMAGELAYOUT_TOP) {
					iconRc_.x_ = wDIS_;
					iconRc_.y_ = hDIS_;
					if (iconRc_.y_ + iconRc_.height_ > viewRc.height_) {
						iconRc_.y_ = viewRc.height_ - iconRc_.height_;
					}
				} else if (iconValign_ == LISTITEM_IMAGELAYOUT_BOTTOM) {
					iconRc_.x_ = wDIS_;
					iconRc_.y_ = viewRc.height_ - iconRc_.height_ - hDIS_;
					if (iconRc_.y_ < 0) {
						iconRc_.y_ = 0;
					}
				}
			}

			if (this.caption_.length() > 0 && this.sndCaption_.length() <= 0) {
				if (iconRc_.width_ > 0)
					capRc_.x_ = iconRc_.x_ + iconRc_.width_ + wDIS_;
				else
					capRc_.x_ = wDIS_;
				capRc_.y_ = (viewRc.height_ - capRc_.height_) / 2;
			} else if (this.caption_.length() > 0
					&& this.sndCaption_.length() > 0) {
				if (iconRc_.width_ > 0)
					capRc_.x_ = iconRc_.x_ + iconRc_.width_ + wDIS_;
				else
					capRc_.x_ = wDIS_;
				capRc_.y_ = (viewRc.height_ - capRc_.height_
						- this.sndCapRc_.height_ - hDIS_) / 2;
				sndCapRc_.x_ = capRc_.x_;
				sndCapRc_.y_ = capRc_.y_ + capRc_.height_ + hDIS_;
			} else if (this.caption_.length() <= 0
					&& this.sndCaption_.length() > 0) {
				if (iconRc_.width_ > 0)
					sndCapRc_.x_ = iconRc_.x_ + iconRc_.width_ + wDIS_;
				else
					sndCapRc_.x_ = wDIS_;
				sndCapRc_.y_ = (viewRc.height_ - sndCapRc_.height_) / 2;
			}

			if (rIconRc_.width_ > 0) {
				if (riconValign_ == LISTITEM_IMAGELAYOUT_MIDDLE) {
					rIconRc_.x_ = viewRc.width_ - wDIS_ * 3 - rIconRc_.width_
							- checkBoxRc_.width_;
					rIconRc_.y_ = (viewRc.height_ - rIconRc_.height_) / 2;
					if (rIconRc_.y_ < 0) {
						rIconRc_.y_ = 0;
					}
				} else if (riconValign_ == LISTITEM_IMAGELAYOUT_TOP) {
					rIconRc_.x_ = viewRc.width_ - wDIS_ * 3 - rIconRc_.width_
							- checkBoxRc_.width_;
					rIconRc_.y_ = hDIS_;
					if (rIconRc_.y_ + rIconRc_.height_ > viewRc.height_) {
						rIconRc_.y_ = viewRc.height_ - rIconRc_.height_;
					}
				} else if (riconValign_ == LISTITEM_IMAGELAYOUT_BOTTOM) {
					rIconRc_.x_ = viewRc.width_ - wDIS_ * 3 - rIconRc_.width_
							- checkBoxRc_.width_;
					rIconRc_.y_ = viewRc.height_ - rIconRc_.height_ - hDIS_;
					if (rIconRc_.y_ < 0) {
						rIconRc_.y_ = 0;
					}
				}
			}
		}


		// init runs again after each clearStatus, so the previous bitmap is recycled before a new
		// one replaces it.
		if (this.MemDc_ != null && !MemDc_.isRecycled()) {
			MemDc_.recycle();
		}

		// On OutOfMemoryError the bitmap is retried at a quarter of each side while Memgraphic
		// keeps the full dimensions; a second failure is only logged.
		try {
			MemDc_ = Bitmap.createBitmap(rc.width_, rc.height_,
					Bitmap.Config.ARGB_4444);
			Memcanvas = new Canvas(MemDc_);
			Memgraphic = new Graphic(context, rc.width_, rc.height_, Memcanvas);
		} catch (OutOfMemoryError e) {
			try {
				MemDc_ = Bitmap.createBitmap(rc.width_ / 4, rc.height_ / 4,
						Bitmap.Config.ARGB_4444);
				Memcanvas = new Canvas(MemDc_);
				Memgraphic = new Graphic(context, rc.width_, rc.height_,
						Memcanvas);
			} catch (OutOfMemoryError e1) {
				Log.e(e1.getMessage());
			}
		}

		// The second caption scrolls only in single-line mode when its text is wider than its
		// rectangle; the first caption scrolls whenever it is wider.
		if (this.sndCapLength_ > this.sndCapRc_.width_ && this.sndCapShowType_ == 8) {
			this.isSndCapNeedScroll_ = true;
		} else if (sndCapShowType_ == 7)
			isSndCapNeedScroll_ = false;

		if (this.capLength_ > capRc_.width_)
			this.isFistCapNeedScroll_ = true;
		
		// The checkbox images are loaded from the sys image paths on each init, replacing any
		// image fetched earlier in onPaintCheckBox.
		String sysimage = Utils.getUrlImgPath("sys:/img/selected_checkbox.png");
		this.checkboxImageSelected_ =ImageManager.getInstance()
				.getCustomImage( sysimage,HtmlPage.getHtmlPageUID());
		
		sysimage = Utils.getUrlImgPath("sys:/img/normal_checkbox.png");
		this.checkboxImageNormal_ =ImageManager.getInstance()
				.getCustomImage( sysimage,HtmlPage.getHtmlPageUID());
	}

	/**
	 * Releases the bitmap and drops every image, rectangle and font reference, so the row cannot
	 * be painted again until clearStatus and init rebuild them.
	 */
	@Override
	public void dispose() {
		if (this.MemDc_ != null) {
			MemDc_.recycle();
			MemDc_ = null;
			Memcanvas = null;
			Memgraphic = null;
		}
		this.pModule_ = null;

		this.viewRc = null;

		this.backgroundImg = null;
		this.iconImage_ = null;
		this.riconImage_ = null;

		this.backgroundClickImg = null;
		this.checkboxImageNormal_ = null;
		this.checkboxImageSelected_ = null;
		this.riconClickedImage_ = null;
		this.iconClickedImage_ = null;
		this.iconRc_ = null;
		this.rIconRc_ = null;

		capRc_ = null;
		sndCapRc_ = null;
		checkBoxRc_ = null;
		this.capFont_ = null;

		this.sndCapFont_ = null;

		// isSetTimer_ is set to true, so the start condition in paint, which needs it false,
		// cannot register a new timer; killTimer then removes the current one.
		this.isSetTimer_ = true;
		killTimer();
		this.timerId_ = 0;

		if (this.isPreview_) {
			if (PreviewManager.getInstance().foucsView_ == this)
				PreviewManager.getInstance().foucsView_ = null;
		}
	}

	/**
	 * Returns false for a disabled row so the event is not consumed; a read-only row consumes it
	 * and does nothing else.
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {

		if (isDisabled_)
			return false;

		if (isReadOnly_) {
			return true;
		}

		this.penDown_ = true;

		// Hit priority is left icon, then right icon, then checkbox. An icon counts only when it
		// has a pressed image, and the checkbox flips its state right here on pen down.
		if (iconRc_.width_ > 0 && iconRc_.contains(event.x_, event.y_)
				&& clickIconPath_.length() > 0) {
			isClickIcon_ = true;
		} else if (this.rIconRc_.width_ > 0
				&& rIconRc_.contains(event.x_, event.y_)
				&& clickRIconPath_.length() > 0) {
			isClickRIcon_ = true;
		} else if (this.checkBoxRc_.width_ > 0
				&& checkBoxRc_.contains(event.x_, event.y_)
				&& this.checkBoxValign_ != LISTITEM_CHECKBOXAYOUT_NULL) {
			isCheckBoxSelected_ = !isCheckBoxSelected_;
		}

		// The row registers as the pen-down view before handlePendown runs; the matching pen-up
		// view is set in handlePenUpEvent.
		event.viewClick.downClickView = this;
		this.handlePendown();
		return true;
	}

	/**
	 * Acts on the part recorded by the last pen up. Icon hits open their href through the page
	 * with the icon's target. A whole-row hit runs execAction, and a checkbox hit does nothing
	 * more because the box was toggled on pen down.
	 */
	@Override
	public boolean performViewClick() {
		isClickIcon_ = false;
		penDown_ = false;
		this.invalidate();
		// The same attribute that holds the preview file type is passed as the second argument of
		// getUrlPath for both icon links.
		String value = set.getAttribute_Str(287, "");
		if (clickRc == ClickRec.ICONRC && iconhref_.length() > 0) {
			HtmlPage curPage = this.getPage();
			String url = this.getUrlPath(iconhref_,
					value);
			if (url != null) {
				AttributeLink link = this.getOnClickLink(url, "", "", iconTarget_);
				if (link != null && curPage != null) {
					link.directcharset_ = charset_;
					curPage.handleLinkOpen(link, this, false,
							GaeaMain.getContext());
				}
			}
		} else if (clickRc == ClickRec.RICONRC && riconhref_.length() > 0) {
			isClickRIcon_ = true;

			HtmlPage curPage = this.getPage();
			String url = this.getUrlPath(riconhref_,
					value);
			if (url != null) {
				AttributeLink link = new AttributeLink(url, riconTarget_,
						curPage.appid_);
				if (curPage != null) {
					curPage.handleLinkOpen(link, this, false, GaeaMain.getContext());
				}
			}
		} else if (clickRc == ClickRec.ITEMCLICK) {
			execAction();
		}
		// Cleared after any click so the right icon's pressed image is not shown on the next
		// paint.
		isClickRIcon_ = false;
		return false;
	}

	/**
	 * Ignored without a preceding pen down. A drag of the body or a release outside the row
	 * consumes the event without choosing a part.
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		if (!penDown_)
			return false;

		if (this.bodyPenMove() || this.isOutOfControl(event.x_, event.y_))
			return true;
		if (isReadOnly_) 
			return true;
		

		if (isDisabled_)
			return false;

		event.viewClick.upClickView = this;

		String value = set.getAttribute_Str(287, "");
		// A part is chosen only when its href is set and resolves to a URL; absRect then holds the
		// part in absolute coordinates, the event's absolute origin plus the part's local offset.
		if (iconRc_.width_ > 0 && iconRc_.contains(event.x_, event.y_)
				&& iconhref_.length() > 0) {
			String url = this.getUrlPath(iconhref_,
					value);
			if (url != null) {
				absRect.x_ = event.abs_x + iconRc_.x_;
				absRect.y_ = event.abs_y + iconRc_.y_;
				absRect.width_ = iconRc_.width_;
				absRect.height_ = iconRc_.height_;
				clickRc = ClickRec.ICONRC;
			}
		} else if (this.rIconRc_.width_ > 0
				&& rIconRc_.contains(event.x_, event.y_)
				&& riconhref_.length() > 0) {
			isClickRIcon_ = true;
			if (this.getUrlPath(riconhref_, value) != null) {
				absRect.x_ = event.abs_x + rIconRc_.x_;
				absRect.y_ = event.abs_y + rIconRc_.y_;
				absRect.width_ = rIconRc_.width_;
				absRect.height_ = rIconRc_.height_;
				clickRc = ClickRec.RICONRC;
			}
		} else if (this.checkBoxRc_.width_ > 0
				&& checkBoxRc_.contains(event.x_, event.y_)
				&& this.checkBoxValign_ != LISTITEM_CHECKBOXAYOUT_NULL) {
			// the checkbox state is toggled on pen down
			clickRc = ClickRec.NOCLICK;
		} else {
			// Anything else selects the whole row, with absRect covering the row size at the
			// event's absolute origin.
			absRect.x_ = event.abs_x;
			absRect.y_ = event.abs_y;
			absRect.width_ = viewRc.width_;
			absRect.height_ = viewRc.height_;
			clickRc = ClickRec.ITEMCLICK;
		}

		this.invalidate();
		return true;
	}

	/**
	 * A bound key goes straight to execAction, bypassing the pen handlers and clickRc.
	 */
	@Override
	public boolean handleBindKeyEvent(int keycode, Context context) {
		execAction();
		return true;
	}

	/**
	 * Runs the row's action; disabled and read-only rows do nothing. File, save-as and preview
	 * types return after their own branch, while a normal row may open its href and then also look
	 * for a matching context menu.
	 */
	private void execAction() {
		if (isDisabled_ || isReadOnly_)
			return;
		if (type_ == LISTITEM_TYPE_INPUTFILEVIEW
			) {
			// a path with an extension is a file, otherwise browse into the directory
			if (this.inputFileViewPath_.indexOf('.') >= 0) {
				// The chosen file path is handed to the page's InputFileView, then a
				// ClosePageEvent is handled at once, closing the picker.
				HtmlPage curPage = getPage();
				if (curPage != null && curPage.inputFileView_ != null) {
					((InputFileView) curPage.inputFileView_)
							.setEditorValue(this.inputFileViewPath_);
					ClosePageEvent event = new ClosePageEvent();
					EventManager.getInstance().handleEvent(
							(short) 0, event,
							GaeaMain.getContext());
				}

			} else {

				// The timer is stopped before the body is replaced, since this row belongs to the
				// markup that setInnerHtml swaps out.
				this.killTimer();
				this.isSetTimer_ = false;
				this.timerId_ = 0;

				String xml = OpenFileView.getPageXml(inputFileViewPath_,
						getAppId(), null, true);
				String abspath = inputFileViewPath_;

				BodyView bodyview = getBodyView();
				if (bodyview != null)
					bodyview.setInnerHtml(xml, GaeaMain.getContext());

				// The view with id 19999 is looked up in the new markup and receives the directory
				// path.
				FileBrowserSelectView fileview = (FileBrowserSelectView) getViewById(19999);
				fileview.setPath(abspath);
			}
			return;
		} else if (type_ == LISTITEM_TYPE_SAVEAS
				) {
			this.killTimer();
			this.isSetTimer_ = false;
			this.timerId_ = 0;
			// The save-as page markup is built from the download manager's current input text and
			// this row's path, then posted to the window manager to open in the same window.
			String contentXml = OpenFileView.getDownloadFilePathXml(
					DownLoadManager.getInstance(null).pInputTextView_
							.getValue(), inputFileViewPath_);
			OpenPageEvent event = new OpenPageEvent();
			event.xhtml_ = contentXml;
			event.isNewWindow_ = false;
			event.target_ = 0;
			EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, event,
					GaeaMain.getContext());
			return;
		} else if (type_ == LISTITEM_TYPE_PREVIEW
				) {
			this.killTimer();
			this.isSetTimer_ = false;
			this.timerId_ = 0;
			// Preview type: a "dir" entry sends the URL attribute and this path, "up" sends the
			// URL attribute and this path or an empty one, and any other type sends this path as
			// the URL with an empty path.
			PreviewManager.getInstance().foucsView_ = this;
			HtmlPage curPage = this.getPage();
			PreviewFileEvent event = new PreviewFileEvent();
			AttributeSet set = this.getAttributes();
			event.zipFileType_ = this.fileType_;
			if (fileType_.equalsIgnoreCase("dir")) {
				event.url_ = set.getAttribute_Str(288, "");
				event.path_ = this.inputFileViewPath_;
			} else if (fileType_.equalsIgnoreCase("up")) {
				event.url_ = set.getAttribute_Str(288, "");
				if (this.inputFileViewPath_ != null
						&& this.inputFileViewPath_.length() > 0)
					event.path_ = this.inputFileViewPath_;
				else
					event.path_ = "";
			} else {
				event.url_ = this.inputFileViewPath_;
				event.path_ = "";
			}

			event.appid_ = curPage.appid_;
			event.htmlPageUniqueIdentifier_ = curPage.uniqueIdentifier_;
			event.type_ = "";
			event.pageNum_ = "1";
			// The page charset is copied only when it is non-empty; otherwise the event's own
			// default stays.
			if (curPage.charset_ != null && curPage.charset_.length() > 0)
				event.charset_ = curPage.charset_;
			event.isNeedOpenNewPage_ = false;
			EventManager.getInstance().postEvent(Module.MODULE_DATAMANAGER, event,
					GaeaMain.getContext());
			return;
		}

		// For a normal row a non-empty href resolved to a non-empty URL is opened through the page
		// with this row's target and charset.
		if (herf_.length() > 0) {
			this.killTimer();
			this.isSetTimer_ = false;
			this.timerId_ = 0;
			String url = this.getUrlPath(herf_);
			if (url != null && url.length() > 0) {
				// popContextmenu gets the URL first, and when it returns true the link is not
				// opened.
				if (this.popContextmenu(url))
					return;

				AttributeLink link = this.getOnClickLink(url, "", "", target_);
				link.directcharset_ = charset_;
				HtmlPage curPage = this.getPage();
				curPage.handleLinkOpen(link, this, false, GaeaMain.getContext());
			}
		}

		// look for a sibling context menu whose id matches this item's name
		ContextMenuView contextview = null;
		// Scans the parent element's children for one with tag id 76 whose named attribute equals
		// this row's name_; a row with an empty name matches nothing, and the first match wins.
		int count = this.pElement_.pParentElement.getElementCount();
		for (int index = 0; index < count; index++) {
			Element childElement = this.pElement_.pParentElement.getElement(index);
			if (this.name_.length() > 0
					&& childElement.getTagId() == 76) {
				AttributeSet attrs = childElement.attributes_;
				String name = attrs.getAttribute_Str(239, "");
				if (name.equals(this.name_)) {
					contextview = new ContextMenuView(childElement);
					break;
				}
			}
		}
		if (contextview == null)
			return;
		this.killTimer();
		this.isSetTimer_ = false;
		this.timerId_ = 0;
		// The menu is built through setParent so its itemList is filled, turned into popup markup,
		// sized by Utils.getPopPageRect from the item count and handled at once, with this row as
		// the click module.
		contextview.setParent(this.getParent(), GaeaMain.getContext());
		int count_pop = contextview.itemList.size();
		String xhtml = this.getPopMenuXml(contextview.itemList, contextview.title,
				contextview.isanimator);
		PopupPageEvent event = new PopupPageEvent();
		event.isNeedDrawRoundRect_ = true;
		event.xhtml = xhtml;
		event.isNewWindow = false;
		event.isSys_ = true;
		event.target = 1;

		Utils.getPopPageRect(event.client, count_pop, -1, false,
				contextview.itemList, this.getPage());
		event.clickModule_ = this;

		event.pageType_ = 6;
		EventManager.getInstance().handleEvent((short) 0,
				event, GaeaMain.getContext());

	}

	/**
	 * The Y axis recomputes the height from the stored width; any other axis returns viewWidth_
	 * unchanged.
	 */
	@Override
	public int getPreferredSpan(int axis, Context c) {
		if (axis == Base.Y_AXIS) {
			viewHeight_ = getPreferredHeight(this.viewWidth_);
			return viewHeight_;
		}

		return viewWidth_;
	}

	/**
	 * Measuring pass that mirrors init against prefWidth without placing anything or creating a
	 * bitmap. Its clearStatus call also makes the next paint rerun init.
	 */
	public int getPreferredHeight(int prefWidth) {
		clearStatus();

		Graphic g = GaeaMain.getGraphic();
		// Both icons are requested here without the file-existence checks that init applies to the
		// right icon.
		iconImage_ = GaeaMain.imagemanager_.getCustomImage(
				this.getUrlPath(iconPath_), HtmlPage.getHtmlPageUID());

		riconImage_ = GaeaMain.imagemanager_.getCustomImage(
				this.getUrlPath(rIconPath_), HtmlPage.getHtmlPageUID());

		AttributeSet set = getAttributes();

		String width = set.getAttribute_Str(270, "-1");
		iconWidth_ = Utils.getSize(width, this.isNewApp(), true, getUnitType(),
				prefWidth);

		String length = set.getAttribute_Str(271, "-1");
		iconHeight_ = Utils.getSize(length, this.isNewApp(), true,
				getUnitType(), -1);

		width = set.getAttribute_Str(280, "-1");
		riconWidth_ = Utils.getSize(width, this.isNewApp(), true,
				getUnitType(), prefWidth);

		length = set.getAttribute_Str(281, "-1");
		riconHeight_ = Utils.getSize(length, this.isNewApp(), true,
				getUnitType(), -1);

		if (iconWidth_ > 0 && iconHeight_ > 0 && this.iconImage_ != null) {
			iconRc_.width_ = iconWidth_;
			iconRc_.height_ = iconHeight_;
		} else if (iconWidth_ > 0 && iconHeight_ < 0 && this.iconImage_ != null) {
			iconRc_.width_ = iconWidth_;
			iconRc_.height_ = Utils.getProportionalHegiht(
					iconImage_.getIntrinsicWidth(),
					iconImage_.getIntrinsicHeight(), iconWidth_);
		} else if (iconWidth_ < 0 && iconHeight_ > 0 && this.iconImage_ != null) {
			iconRc_.height_ = iconHeight_;
			iconRc_.width_ = Utils.getProportionalWidth(
					iconImage_.getIntrinsicWidth(),
					iconImage_.getIntrinsicHeight(), iconHeight_);
		} else if (iconWidth_ <= 0 && iconHeight_ <= 0 && iconImage_ != null) {
			iconRc_.width_ = iconImage_.getIntrinsicWidth();
			iconRc_.height_ = iconImage_.getIntrinsicHeight();
		} else {
			iconRc_.width_ = 0;
			iconRc_.height_ = 0;
		}

		if (iconRc_.width_ > 0 && iconRc_.height_ > 0) {
			// Here the half-width limit ignores the checkbox width, and the checkbox below is not
			// shrunk to the row height as it is in init.
			int halfMax = prefWidth / 2 - this.wDIS_ * 2;
			if (iconRc_.width_ > halfMax) {
				iconRc_.width_ = halfMax;
				iconRc_.height_ = Utils.getProportionalHegiht(
						iconImage_.getIntrinsicWidth(),
						iconImage_.getIntrinsicHeight(), halfMax);
			}

		} else {
			iconRc_.width_ = 0;
			iconRc_.height_ = 0;
		}

		if (riconWidth_ > 0 && riconHeight_ > 0 && this.riconImage_ != null) {
			rIconRc_.width_ = riconWidth_;
			rIconRc_.height_ = riconHeight_;
		} else if (riconWidth_ > 0 && riconHeight_ < 0 && this.riconImage_ != null) {
			rIconRc_.width_ = riconWidth_;
			rIconRc_.height_ = Utils.getProportionalHegiht(
					riconImage_.getIntrinsicWidth(),
					riconImage_.getIntrinsicHeight(), riconWidth_);
		} else if (riconWidth_ < 0 && riconHeight_ > 0
				&& this.riconImage_ != null) {
			rIconRc_.height_ = riconHeight_;
			rIconRc_.width_ = Utils.getProportionalWidth(
					riconImage_.getIntrinsicWidth(),
					riconImage_.getIntrinsicHeight(), riconHeight_);
		} else if (riconWidth_ < 0 && riconHeight_ < 0
				&& this.riconImage_ != null) {
			rIconRc_.width_ = riconImage_.getIntrinsicWidth();
			rIconRc_.height_ = riconImage_.getIntrinsicHeight();
		} else {
			rIconRc_.width_ = 0;
			rIconRc_.height_ = 0;
		}

		if (rIconRc_.width_ > 0 && rIconRc_.height_ > 0) {
			int halfMax = prefWidth / 2 - this.wDIS_ * 2;
			if (rIconRc_.width_ > halfMax) {
				rIconRc_.width_ = halfMax;
				rIconRc_.height_ = Utils.getProportionalHegiht(
						riconImage_.getIntrinsicWidth(),
						riconImage_.getIntrinsicHeight(), halfMax);
			}

		} else {
			rIconRc_.width_ = 0;
			rIconRc_.height_ = 0;
		}

		if (this.checkBoxValign_ != LISTITEM_CHECKBOXAYOUT_NULL) {
			this.checkBoxRc_.width_ = Utils.getScreenWidthNum(24);
			this.checkBoxRc_.height_ = this.checkBoxRc_.width_;
		}

		if (this.caption_.length() > 0 && this.sndCaption_.length() <= 0) {

			this.capRc_.width_ = prefWidth;
			this.capRc_.height_ = Font.getFontSize(captionFontSize);

			this.sndCapRc_.width_ = 0;
			this.sndCapRc_.height_ = 0;

			if (iconRc_.width_ > 0)
				capRc_.width_ = capRc_.width_ - iconRc_.width_ - 2 * wDIS_;

			if (this.rIconRc_.width_ > 0)
				capRc_.width_ = capRc_.width_ - rIconRc_.width_ - 2 * wDIS_;

			if (this.checkBoxValign_ != LISTITEM_CHECKBOXAYOUT_NULL)
				capRc_.width_ = capRc_.width_ - this.checkBoxRc_.width_ - 2
						* wDIS_;
		} else if (this.caption_.length() > 0 && this.sndCaption_.length() > 0) {

			this.capRc_.width_ = prefWidth;
			this.capRc_.height_ = Font.getFontSize(captionFontSize);

			this.sndCapRc_.width_ = prefWidth;
			this.sndCapRc_.height_ = Font.getFontSize(sndcaptionFontSize);

			if (iconRc_.width_ > 0)
				capRc_.width_ = capRc_.width_ - iconRc_.width_ - 2 * wDIS_;

			if (this.rIconRc_.width_ > 0)
				capRc_.width_ = capRc_.width_ - rIconRc_.width_ - 2 * wDIS_;

			if (this.checkBoxValign_ != LISTITEM_CHECKBOXAYOUT_NULL)
				capRc_.width_ = capRc_.width_ - this.checkBoxRc_.width_ - 2
						* wDIS_;

			sndCapRc_.width_ = capRc_.width_;

			if (this.sndCapShowType_ == 7) {
				sndCapRc_.height_ = g.measureTextHeight(sndCapFont_,
						this.sndCaption_, sndCapRc_.width_,
						-1, null);
			}

		} else if (this.caption_.length() <= 0 && this.sndCaption_.length() > 0) {

			this.sndCapRc_.width_ = prefWidth;
			this.sndCapRc_.height_ = Font.getFontSize(sndcaptionFontSize);

			if (iconRc_.width_ > 0)
				sndCapRc_.width_ = this.sndCapRc_.width_ - iconRc_.width_ - 2
						* wDIS_;

			if (this.rIconRc_.width_ > 0)
				sndCapRc_.width_ = this.sndCapRc_.width_ - rIconRc_.width_ - 2
						* wDIS_;

			if (this.checkBoxValign_ != LISTITEM_CHECKBOXAYOUT_NULL)
				sndCapRc_.width_ = this.sndCapRc_.width_
						- this.checkBoxRc_.width_ - 2 * wDIS_;

			if (this.sndCapShowType_ == 7) {
				sndCapRc_.height_ = g.measureTextHeight(sndCapFont_,
						this.sndCaption_, sndCapRc_.width_,
						-1, null);
			}

		}

		// Height is both caption heights plus three paddings, raised to fit the taller icon plus
		// two paddings. Example: one 24-pixel caption with hDIS_ 4 gives 36, and a 48-pixel icon
		// raises it to 56.
		int height = this.sndCapRc_.height_ + capRc_.height_ + 3 * hDIS_;

		if (height <= iconRc_.height_ + 2 * hDIS_)
			height = iconRc_.height_ + 2 * hDIS_;

		if (height <= rIconRc_.height_ + 2 * hDIS_)
			height = rIconRc_.height_ + 2 * hDIS_;
		return height;
	}

	/**
	 * Adds name=value to the form parameters only for a checked checkbox; a disabled or unnamed
	 * row adds nothing. It returns true in every case.
	 */
	@Override
	public boolean getParagraphPostParams(LinkeHashMap map) {
		AttributeSet set = this.getAttributes();
		if (set.getAttribute_Bool(222, false)) {
			return true;
		}

		String name = set.getAttribute_Str(200, "");
		String value = set.getAttribute_Str(201, "");
		if (name.length() <= 0)
			return true;

		if (this.checkBoxValign_ != LISTITEM_CHECKBOXAYOUT_NULL
				&& this.isCheckBoxSelected_)
			map.put(name, value);

		return true;
	}

	/**
	 * Timer callback: it does nothing while the page is inactive or animating, or while the window
	 * manager is not showing its normal state.
	 */
	@Override
	public void onTimer(int timerID) {

		if (!this.getPage().isPageactive
				|| this.getPage().isStartAnimation == true) {
			return;
		}

		if (this.pModule_ == null)
			this.pModule_ = (WinManagerModule) EventManager.getInstance()
					.getModule(Module.MODULE_WINMANAGER);

		if (this.pModule_.showView_ != EventObj.ShowViewState.ShowNormal)
			return;

		// Offsets advance only for a visible, focused row whose body is not being dragged.
		// Example: MOVEDIS 2 and a caption 300 wide reach 302 after 151 ticks and wrap back to 0.
		if (this.isVisible_ && !this.bodyPenMove() && isFocus_
				&& (isFistCapNeedScroll_ || this.isSndCapNeedScroll_)) {

			if (isFistCapNeedScroll_) {
				capMoveDis_ += MOVEDIS;
				if (capMoveDis_ > capLength_) {
					capMoveDis_ = 0;
				}
			}
			if (isSndCapNeedScroll_) {
				sndMoveDis_ += MOVEDIS;
				if (sndMoveDis_ > sndCapLength_) {
					sndMoveDis_ = 0;
				}
			}
		}

		HtmlPage curpage = this.getPage();
		if (curpage != null
				&& (!curpage.isPageactive || curpage.isStartAnimation == true)) {
			return;
		}
		// The whole page is invalidated (rc and page both null) so the next paint redraws the
		// captions at the new offsets.
		invalidTime = System.currentTimeMillis();
		EventObj.InvalidatePageEvent event = new EventObj.InvalidatePageEvent();
		event.rc = null;
		event.page = null;
		GaeaMain.getInstance().invalidate(event);
	}

	/**
	 * Registers this row with the event manager under timerId_ at a 100 ms interval; nothing
	 * happens while no id is held.
	 */
	public void setTimer(Context context) {
		if (this.timerId_ > 0) {
			SetTimerEvent event = new SetTimerEvent();
			event.timerID_ = this.timerId_;
			event.timeinterval_ = this.timeinterval_;
			event.pView_ = this;
			EventManager.getInstance().handleEvent((short) 0,
					event, context);
		}
	}

	/**
	 * Clearing child views only stops the caption timer.
	 */
	@Override
	public boolean clearChildViews() {
		this.stopTimer();
		return true;
	}

	/**
	 * Kills the timer and resets the scroll state but keeps timerId_, so paint can register the
	 * same id again.
	 */
	public void stopTimer() {
		this.killTimer();
		this.isSetTimer_ = false;

		this.capMoveDis_ = 0;
		this.sndMoveDis_ = 0;
	}

	/**
	 * Resets the same local state as stopTimer() but sends no KillTimerEvent; the id argument is
	 * not read.
	 */
	@Override
	public void stopTimer(int id) {
		this.capMoveDis_ = 0;
		this.sndMoveDis_ = 0;
		this.isSetTimer_ = false;
	}

	/**
	 * Leaves timerId_ unchanged; callers that want a fresh id reset it themselves.
	 */
	public void killTimer() {
		if (this.timerId_ > 0) {
			KillTimerEvent event = new KillTimerEvent(this.timerId_,
					EventObj.KILLTIMELEVEL.KILLTIMELEVEL_KILLTIMEBYIDONLY);
			EventManager.getInstance().handleEvent((short) 0,
					event, GaeaMain.getContext());
		}
	}

	/**
	 * The width is main capped at span_main, which falls back to the screen width when not
	 * positive. Example: main 600, span 0 and a 480 screen give 480; the height then comes from
	 * getPreferredHeight.
	 */
	@Override
	public void setSize(int main, int secondary, int span_main,
			int span_secondary, Context c) {
		int width = Utils.getScreenWidth();
		if (span_main <= 0) {
			span_main = width;
		}

		viewWidth_ = main;
		if (span_main < viewWidth_)
			viewWidth_ = span_main;

		viewHeight_ = getPreferredHeight(viewWidth_);
	}

	// tab stops: 0 left checkbox, 1 icon, 2 right icon, 3 right checkbox
	private boolean isHasTabStop(int index) {
		// A tab stop exists only when its part is enabled and was laid out with a non-zero width;
		// indexes outside 0 to 3 have none.
		switch (index) {
		case 0:
			return LISTITEM_CHECKBOXAYOUT_LEFT == checkBoxValign_
					&& this.checkBoxRc_.width_ > 0;
		case 1:
			return iconhref_.length() > 0 && iconRc_.width_ > 0;
		case 2:
			return riconhref_.length() > 0 && rIconRc_.width_ > 0;
		case 3:
			return LISTITEM_CHECKBOXAYOUT_RIGHT == checkBoxValign_
					&& this.checkBoxRc_.width_ > 0;
		}

		return false;
	}

	/**
	 * Sets the focus flag of one part when that stop exists. The result depends only on the index:
	 * true for 0 and 1, false for 2, 3 and anything else.
	 */
	private boolean setFocusItem(int index, boolean isFocuse) {
		switch (index) {
		case 0:
			if (LISTITEM_CHECKBOXAYOUT_LEFT == checkBoxValign_
					&& this.checkBoxRc_.width_ > 0)
				isCheckBoxKeyboardFocus_ = isFocuse;
			return true;
		case 1:
			if (iconhref_.length() > 0 && iconRc_.width_ > 0)
				isSelectedIcon_ = isFocuse;
			return true;
		case 2:
			if (riconhref_.length() > 0 && rIconRc_.width_ > 0)
				isSelectedRIcon_ = isFocuse;
			return false;
		case 3:
			if (LISTITEM_CHECKBOXAYOUT_RIGHT == checkBoxValign_
					&& this.checkBoxRc_.width_ > 0)
				isCheckBoxKeyboardFocus_ = isFocuse;
			return false;
		}

		return false;
	}

	/**
	 * Gives focus to the stop at index and clears it on every other existing stop; an index
	 * outside 0 to 3 clears them all.
	 */
	private boolean setFocusItem(int index) {
		for (int i = 0; i <= 3; i++) {
			if (i == index) {
				if (isHasTabStop(i))
					setFocusItem(i, true);

				continue;
			} else {
				if (isHasTabStop(i))
					setFocusItem(i, false);
			}
		}

		return true;
	}

	/**
	 * Reports the focus flag of a stop, or false when the stop does not exist.
	 */
	private boolean isSelectedItem(int index) {
		switch (index) {
		case 0:
			if (LISTITEM_CHECKBOXAYOUT_LEFT == checkBoxValign_
					&& this.checkBoxRc_.width_ > 0)
				return isCheckBoxKeyboardFocus_;
			return false;
		case 1:
			if (iconhref_.length() > 0 && iconRc_.width_ > 0)
				return isSelectedIcon_;
			return false;
		case 2:
			if (riconhref_.length() > 0 && rIconRc_.width_ > 0)
				return isSelectedRIcon_;
			return false;
		case 3:
			if (LISTITEM_CHECKBOXAYOUT_RIGHT == checkBoxValign_
					&& this.checkBoxRc_.width_ > 0)
				return isCheckBoxKeyboardFocus_;
			return false;
		}
		return false;
	}

	/**
	 * Index of the last existing tab stop, or -1 when the row has none.
	 */
	private int lastSelectedItemIndex() {
		for (int i = 3; i >= 0; i--) {
			if (isHasTabStop(i))
				return i;
		}

		return -1;
	}

	/**
	 * Index of the first existing tab stop, or -1 when the row has none.
	 */
	private int firstSelectedItemIndex() {
		for (int i = 0; i <= 3; i++) {
			if (isHasTabStop(i))
				return i;
		}

		return -1;
	}

	/**
	 * Compared without case: zip, rar and dir give "2" and every other type gives "1"; fileType
	 * must not be null.
	 */
	public String getPreviewTypeByFileType(String fileType) {

		if (fileType.equalsIgnoreCase("jpg") || fileType.equalsIgnoreCase("png")
				|| fileType.equalsIgnoreCase("doc")
				|| fileType.equalsIgnoreCase("docx")
				|| fileType.equalsIgnoreCase("pdf")
				|| fileType.equalsIgnoreCase("bmp")
				|| fileType.equalsIgnoreCase("jpeg")
				|| fileType.equalsIgnoreCase("jpeg"))
			return "1";
		else if (fileType.equalsIgnoreCase("zip")
				|| fileType.equalsIgnoreCase("rar")
				|| fileType.equalsIgnoreCase("dir"))
			return "2";
		else
			return "1";
	}

	/**
	 * Read fresh from the attributes with white as the default, unlike capColor_, which defaults
	 * to DEFAULT_FONT_COLOR and turns grey when disabled.
	 */
	public int getCaptionFontColor() {
		AttributeSet set = getAttributes();
		int captionColor = set.getAttribute_Color(261, UIbase.COLOR_White,
				true);
		return captionColor;
	}

	public int getSndCaptionFontColor() {
		AttributeSet set = getAttributes();
		int scndCaptionColor = set.getAttribute_Color(262,
				UIbase.COLOR_White, true);
		return scndCaptionColor;
	}

	public String getM_IconPath() {
		return iconPath_;
	}

	@Override
	public String getID() {
		return id_;

	}

	/**
	 * Caption and href setters only store the value; widths, rectangles and scrolling stay as they
	 * are until clearStatus and init run again.
	 */
	public void setSndCaption(String sndCap) {
		sndCaption_ = sndCap;
	}

	public String getSndCaption() {
		return sndCaption_;
	}

	public String getCaption() {
		return caption_;
	}

	public void setHref(String href) {
		herf_ = href;
	}

	public String getHref() {
		return herf_;
	}

	public void setCaption(String cap) {
		caption_ = cap;
	}

	/**
	 * The new path is also written back to the element's attribute, and clearStatus forces a fresh
	 * layout; the path is resolved through getUrlPath when the image is loaded.
	 */
	public void changeIcon(String m_iconPath) {
		this.iconPath_ = m_iconPath;
		this.getAttributes().setAttribute(258,
				iconPath_);
		this.clearStatus();
	}

	/**
	 * A row without a checkbox always reports unchecked.
	 */
	public boolean isChecked() {
		if (this.checkBoxValign_ != LISTITEM_CHECKBOXAYOUT_NULL)
			return isCheckBoxSelected_;
		return false;
	}

	/**
	 * Ignored for a row without a checkbox; otherwise the row is invalidated so the new state is
	 * painted.
	 */
	public void setChecked(boolean checkedIst) {
		if (this.checkBoxValign_ != LISTITEM_CHECKBOXAYOUT_NULL) {
			isCheckBoxSelected_ = checkedIst;
			this.invalidate();
		}
	}

	/**
	 * Unchecks the box directly, without invalidating the row.
	 */
	@Override
	public void setDefaultValue() {
		isCheckBoxSelected_ = false;
	}

	/**
	 * A long press stops scrolling, clears penDown_ so the following pen up is ignored, takes
	 * focus, then runs execLongClick; stopTimer runs again after it returns.
	 */
	@Override
	public boolean handleHoldDownEvent(EventObj.HoldDownEvent event) {
		this.stopTimer();
		this.penDown_ = false;
		this.setFocus(true);
		boolean ret = execLongClick();
		this.stopTimer();
		return ret;
	}
}
