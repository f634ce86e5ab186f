/*
 * Renders a form field that fills its text from a Bluetooth scanner. The field is a rounded box
 * with an icon button on one side and a text area on the other. Tapping the icon starts a
 * BluetoothChatService and opens a device picker. The service then posts read data to this view's
 * Handler, which joins every two chunks into one entry, stamps it with the time and adds it to the
 * value. When editing is allowed, tapping the text area opens a system editor whose result comes
 * back through handleEvent. Skin and CSS styling are applied first in the constructor and again on
 * the first paint.
 */
package com.welmerex.gaea.client.html.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.bluetooth.BluetoothChatService;
import com.welmerex.gaea.client.bluetooth.DeviceListActivity;
import com.welmerex.gaea.client.core.event.EditorFinishEvent;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ShowSysViewEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.ProcessModeHandler;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.Calendar;
import java.util.HashMap;

public class BluetoothScanView extends View implements ProcessModeHandler {
	/**
	 * Static and shared across instances: startDecode overwrites it, so it refers to the service
	 * of the view that most recently started scanning.
	 */
	public static BluetoothChatService mChatService = null;
	private Context context_;
	// Message types sent from the BluetoothChatService Handler
	public static final int MESSAGE_STATE_CHANGE = 16;

	/**
	 * Both scanned data chunks arrive under this code; the handler combines them in pairs using
	 * scanCount.
	 */
	public static final int MESSAGE_READ_SCAN = 32;

	public static final int MESSAGE_WRITE = 48;

	public static final int MESSAGE_DEVICE_NAME = 64;

	public static final int MESSAGE_TOAST = 80;
	// Key names received from the BluetoothChatService Handler

	public static final String DEVICE_NAME = "device_name";

	// Key names received from the BluetoothChatService Handler

	public static final String TOAST = "toast";

	// Intent request codes
	public static final int REQUEST_CONNECT_DEVICE_SCAN = 0x100;
	/**
	 * Request codes passed to startActivityForResult, so the Activity's onActivityResult can tell
	 * the enable-Bluetooth reply from the device-picker reply.
	 */
	public static final int REQUEST_ENABLE_BT_SCAN = 0x200;
	private String mConnectedDeviceName = null;
	public static BluetoothAdapter mBluetoothAdapter;
	/**
	 * Holds the entry being built between the first and second chunk of a scan; it is reseeded
	 * from getValue() whenever scanCount is 0.
	 */
	private String readMessage = "";
	private BluetoothChatService chatService_ = null;
	/**
	 * line is both the number of text rows (setSize, drawing, editor) and the most timestamped
	 * entries the handler will accept; setParent clamps it to at least 1.
	 */
	private int line = 1, fillDrection;

	/**
	 * Counts chunks of the current pair: 0 means the next chunk starts an entry, 1 means it
	 * finishes one.
	 */
	int scanCount = 0;
	private final Handler mHandler = new Handler() {
		// Runs on the thread that built this Handler and dispatches service messages by msg.what;
		// state changes are ignored.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_STATE_CHANGE:
				break;
			case MESSAGE_DEVICE_NAME:
				// save the connected device's name
				mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
				Toast.makeText(
						context_,
						context_.getString(R.string.exmobi_bluetooth_connto)
								+ mConnectedDeviceName, Toast.LENGTH_SHORT)
						.show();

				break;
			case MESSAGE_READ_SCAN:
				// Only values 0 and 1 occur here, because the second chunk resets scanCount to 0.
				if (scanCount <= 1) {
					byte[] readBuf = (byte[]) msg.obj;
					int count = msg.arg1;
					// Drops the last received byte unless only one arrived; for example, arg1 = 5
					// gives a 4-byte string, and arg1 = 1 gives count 0, which is raised back to
					// 1.
					count--;
					if (count == 0) {
						count = 1;
					}
					// construct a string from the valid bytes in the buffer
					String readMessage_ = new String(readBuf, 0, count);
					Log.i("BluetoothChatService", "tester00_BEGIN mConnectedThread"
							+ msg.arg1 + "++" + (int) readBuf[0]);
					if (scanCount == 0) {
						// The first chunk of a pair starts from the field's current text, so new
						// entries are appended and do not replace earlier ones.
						readMessage = getValue();
					}
					readMessage = readMessage.concat(readMessage_);

					if (scanCount == 1) {
						scanCount = 0;
						// Each stored entry ends with a timestamp containing one "<". Counting "<"
						// therefore counts stored entries, plus any "<" in scanned data. With line
						// = 2 and two entries already stored, the count is 2 >= 2, so the alert is
						// shown and the new entry is never stored.
						if (countStr(readMessage, "<") >= line) {
							showAlertDialog(context_,
									context_.getString(R.string.exmobi_bluetoothscanview_scanCount));
						} else {
							String timeStr = getSystemTime();
							// Example result: the value "" followed by chunks "AB" and "CD" at
							// 09:05:03 becomes "ABCD  <09:05:03>\n".
							readMessage = readMessage.concat(timeStr).concat(
									"\n");
							setValue(readMessage);
						}

					} else {
						scanCount++;
					}

				}
				break;
			case MESSAGE_TOAST:
				Toast.makeText(context_,
						msg.getData().getString(TOAST), Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};

	private Rect_ rightTextRect;
	private Rect_ leftImgRect;
	private ImageManager.ImageInfo buttonImage;
	private ImageManager.ImageInfo overlayImage;
	private ImageManager.ImageInfo overlayClickImage;
	/**
	 * Fixed icon edge in pixels, used to centre buttonImage inside leftImgRect.
	 */
	private static final int iconSize = Utils.changeDipToPx(24);

	private int iconAlign;
	private int textAlign;

	private int defIconWidth;
	private int borderColor;
	private int backgroundColor;
	private String icon;
	private int defaultFontSize;
	private String overlay;
	private String overlayClick;
	private int buttonBackgroundColor;

	private String mode;
	private String type_;
	private boolean isNeededit = false;
	private boolean isHideborder;

	/**
	 * Set when a pen-down lands on the icon and cleared when it lands on the text area.
	 */
	public boolean isBtnFoucs_ = true;
	/**
	 * While true, paint skips the text so it isn't drawn beneath the open system editor.
	 */
	private boolean isEditorPresent = false;
	private int disBgColor;

	/**
	 * The sequence assumes the view fields set here exist before loadSkinStyle runs, since that
	 * method overwrites viewPadding and the colours. An iconAlign of 100 puts the icon rectangle
	 * at the right edge (see changeViewRect).
	 */
	public BluetoothScanView(Element parent) {
		super(parent);
		value_ = "";
		style_ |= 1;
		viewRc = new Rect_();
		rightTextRect = new Rect_();
		leftImgRect = new Rect_();
		viewPadding = new EventObj.ViewPadding(12, 8, 12, 8);
		defIconWidth = Utils.changeDipToPx(44);
		addViewById(viewId, this);
		iconAlign = 100;
		textAlign = 0;
		loadSkinStyle();
	}

	/**
	 * 加载皮肤样式
	 */
	private void loadSkinStyle() {
		// Sets the ResMng defaults first, then overrides them with the skin entry found for this
		// tag id, app and class attribute 203 (the one getCssClassName reads). This method only
		// fills the ImageInfo records; initialViewCSS later loads their drawables.
		borderColor = ResMng.DEFAULT_BORDER_COLOR;
		backgroundColor = ResMng.DEFAULT_INPUT_BGCOLOR;
		buttonBackgroundColor = ResMng.VIEW_BUTTON_BGCOLOR;
		inputtextColor_ = ResMng.DEFAULT_FONT_COLOR;
		disBgColor = ResMng.VIEW_DISAGLED_BGCOLOR;
		promptcolor_ = ResMng.PROMPT_COLOR;
		defaultFontSize = Utils.getFontSizeByEm(1.0, isNewApp());
		HtmlPage page = getPage();
		int id_ = SkinManager.getInstance().getTagid(this);
		String className = getAttributes().getAttribute_Str(203, "");

		SkinManager.SkinInfo skinInfo = SkinManager.getInstance().getControlSkinInfo(id_,
				page.appid_, className);
		if (skinInfo != null) {
			viewPadding.topPadding = skinInfo.cssTable.getPaddingTop(viewPadding.topPadding);
			viewPadding.rightPadding = skinInfo.cssTable.getPaddingRight(viewPadding.rightPadding);
			viewPadding.bottomPadding = skinInfo.cssTable.getPaddingBottom(viewPadding.bottomPadding);
			viewPadding.leftPadding = skinInfo.cssTable.getPaddingLeft(viewPadding.leftPadding);
			inputtextColor_ = skinInfo.cssTable.getColor(inputtextColor_, false);
			// The font size fallback is the 1 em size, not the defaultFontSize value computed just
			// above.
			defaultFontSize = skinInfo.cssTable.getFontSize(Utils.getFontSizeByEm(1.0, isNewApp()),isNewApp());

			borderColor = skinInfo.cssTable.getBorderColor(borderColor, false);
			backgroundColor = skinInfo.cssTable.getBackgroundColor(backgroundColor, true);
			borderRadius = skinInfo.cssTable.getBorderRadius(Utils.changeDipToPx(4));
			buttonBackgroundColor = skinInfo.cssTable.getButtonBackgroundColor(buttonBackgroundColor, true);

			iconAlign = skinInfo.cssTable.getContentIconAlign(iconAlign);
			textAlign = skinInfo.cssTable.getTextAlign(textAlign);

			promptcolor_ = skinInfo.cssTable.getPromptColor(promptcolor_, false);
			
            icon = skinInfo.cssTable.getIcon();
            buttonImage = new ImageManager.ImageInfo();
			Utils.checkImage(icon, buttonImage, this, ImageManager.ImageMan.SYSTEM_ICON_DECODE);
			
    		overlay = skinInfo.cssTable.getOverlayImage();
    		overlayImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlay, overlayImage, this, ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY);
     	         
    		overlayClick = skinInfo.cssTable.getOverlayClickImage();
    		overlayClickImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlayClick, overlayClickImage, this, ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY_CLICK);
		}
	}

	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
		AttributeSet attrset = getAttributes();
		// Reads configuration from element attributes by numeric id. value_ is trimmed, and
		// defaultvalue_ keeps the initial value so setDefaultValue can restore it.
		type_ = attrset
				.getAttribute_Str(204, "").trim();
		id_ = attrset.getAttribute_Str(228, "");
		name_ = attrset.getAttribute_Str(200, "");
		mode = attrset.getAttribute_Str(268, "");

		isNeededit = attrset.getAttribute_Bool(558, false);
		isReadOnly_ = attrset.getAttribute_Bool(215, false);
		isDisabled_ = attrset.getAttribute_Bool(222, false);


		value_ = attrset.getAttribute_Str(201, "").trim();
		promptStr_ = attrset.getAttribute_Str(198, "");

		defaultvalue_ = value_;
		
		line = attrset.getAttribute_Int(264, 1);
		// Clamps values such as 0 or -3 to 1 row, which keeps the view height and the entry limit
		// positive.
		if (line < 1) {
			line = 1;
		}
		defaultFontSize = cssTable_.getFontSize(defaultFontSize,isNewApp());
		int style2 = cssTable_.getFontStyle() | cssTable_.getFontWeight(8);
		inputtextFont_ = ResMng.gInstance_.getFont(style2, defaultFontSize);

	}

	// 初始化css
	private void initialViewCSS() {
		
		// Called once from paint while isInitial_ is false. It layers the element's own CSS over
		// the skin values and resolves each image as either a system image by id or a custom image
		// by URL for the current page.
		borderRadius = cssTable_.getBorderRadius(Utils.changeDipToPx(4));
		borderColor = cssTable_.getBorderColor(borderColor, false);
		backgroundColor = cssTable_.getBackgroundColor(backgroundColor, true);
		buttonBackgroundColor = cssTable_.getButtonBackgroundColor(buttonBackgroundColor,true);
		defaultFontSize = cssTable_.getFontSize(defaultFontSize,isNewApp());
		int style = cssTable_.getFontStyle() | cssTable_.getFontWeight(8);
		inputtextFont_ = ResMng.gInstance_.getFont(style, defaultFontSize);

		
		promptcolor_= cssTable_.getPromptColor(promptcolor_,false);
		inputtextColor_ = cssTable_.getColor(inputtextColor_, false);
		
		iconAlign = cssTable_.getContentIconAlign(iconAlign);
		textAlign = cssTable_.getTextAlign(textAlign);
		
		
		ImageManager imagemanager_ = GaeaMain.imagemanager_;
        icon = cssTable_.getIcon();
        if (buttonImage == null) {
        	buttonImage = new ImageManager.ImageInfo();
        }
		Utils.checkImage(icon, buttonImage, this, ImageManager.ImageMan.SYSTEM_ICON_DECODE);
        // isSystem and isNone are set by Utils.checkImage on the line above, so the check has to
        // come first.
        if (buttonImage.isSystem) {
        	buttonImage.imageDrawable = imagemanager_.getSystemImage(buttonImage.systemID,HtmlPage.getHtmlPageUID());
		} else {
			if(!buttonImage.isNone)
			  buttonImage.imageDrawable = imagemanager_.getCustomImage(buttonImage.imageURL,HtmlPage.getHtmlPageUID());
		}
        
        overlay = cssTable_.getOverlayImage();
        if (overlayImage == null) {
        	overlayImage = new ImageManager.ImageInfo();
		}
        Utils.checkImage(overlay, overlayImage, this, ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY);
        if (overlayImage.isSystem) {
        	overlayImage.imageDrawable = imagemanager_.getSystemImage(overlayImage.systemID,HtmlPage.getHtmlPageUID());
		} else {
			if(!overlayImage.isNone)
			    overlayImage.imageDrawable = imagemanager_.getCustomImage(overlayImage.imageURL,HtmlPage.getHtmlPageUID());
		}
 	         
        overlayClick = cssTable_.getOverlayClickImage();
        if (overlayClickImage == null) {
        	overlayClickImage = new ImageManager.ImageInfo();
		}
        Utils.checkImage(overlayClick, overlayClickImage, this, ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY_CLICK);
        if (overlayClickImage.isSystem) {
        	overlayClickImage.imageDrawable = imagemanager_.getSystemImage(overlayClickImage.systemID,HtmlPage.getHtmlPageUID());
		} else {
			if(!overlayImage.isNone)
			    overlayClickImage.imageDrawable = imagemanager_.getCustomImage(overlayClickImage.imageURL,HtmlPage.getHtmlPageUID());
		}
	}

	/**
	 * Returns the size computed by setSize; it reports 0 on both axes until setSize has run.
	 */
	public int getPreferredSpan(int axis, Context context) {

		switch (axis) {
		case Base.X_AXIS:
			return viewWidth_;
		case Base.Y_AXIS:
			return viewHeight_;
		default:
			return 0;
		}
	}

	// 设置view大小
	public void setSize(int width, int height, int newWidth, int newHeight,
			Context context) {

		// Width always follows the screen, whatever width is passed in. Height is the padding plus
		// one font line per row: for example, padding 8 + 8 with a 20 px line and line = 3 gives
		// 76.
		viewWidth_ = Utils.getScreenWidth();
		int lineH = Utils.getFontHeight(inputtextFont_);
		viewHeight_ = viewPadding.topPadding + lineH * line
				+ viewPadding.bottomPadding;

	}

	public void paint(Graphic g, Rect_ rect, Context context,
			EventObj.DrawViewEvent event) {
		// viewRc has to be current before painting, because the background pass derives
		// leftImgRect and rightTextRect from it, and onPaintText and the pen handlers use those
		// rectangles.
		viewRc.copy(rect);
		if (!isInitial_) {
			// Runs again whenever isInitial_ is reset, as setHideborder and setCssClassName do.
			initialViewCSS();
			isInitial_ = true;
		}
		onPaintBackGround(g, viewRc);
		if (!isEditorPresent) {
			onPaintText(g);

		}

	}

	private void onPaintText(Graphic g) {

		// rightTextRect was just rebuilt by changeViewRect in onPaintBackGround; this inset moves
		// it in by the padding, minus the border that was already removed.
		rightTextRect.x_ = rightTextRect.x_+viewPadding.leftPadding - borderSize;
		rightTextRect.y_ = rightTextRect.y_+viewPadding.topPadding - borderSize;

		rightTextRect.width_ = rightTextRect.width_
				- (viewPadding.leftPadding + viewPadding.rightPadding)
				+ borderSize * 2;
		rightTextRect.height_ = rightTextRect.height_
				- (viewPadding.topPadding + viewPadding.bottomPadding)
				+ borderSize * 2;

		int textColor = inputtextColor_;
		// Disabled or read-only fields draw their value in the disabled font colour.
		if (isReadOnly_ || isDisabled_) {
			textColor = ResMng.FONT_DISABLED_COLOR;
		}

		int fontColor_ = textColor;
		if (value_ != null && value_.length() > 0) {
			if (line == 1) {// 单行
				g.drawString(value_, fontColor_, rightTextRect, 0,
						50, inputtextFont_, -1);
			} else {// 多行
				g.drawMultiString(value_, fontColor_, rightTextRect, 0, 0,
						inputtextFont_, -1, null);
			}
		} else {

			if (promptStr_ == null || promptStr_.length() <= 0) {
				return;
			}
			int pColor = promptcolor_;
			// The prompt keeps its own colour unless the field is both read-only and disabled.
			if (isReadOnly_ && isDisabled_) {
				pColor = fontColor_;
			}
			if (line == 1) {// 单行
				g.drawString(promptStr_, pColor, rightTextRect, 0,
						50, inputtextFont_, -1);
			} else {// 多行
				g.drawMultiString(promptStr_, pColor, rightTextRect, 0, 0,
						inputtextFont_, -1, null);
			}
		}
	}

	// 画背景
	private void onPaintBackGround(Graphic g, Rect_ rect_) {
		// Draws the outer box first, then lays out and fills the icon area, then the overlay and
		// icon, and then fills the text area. In the disabled or read-only case the border takes
		// the background colour, and the shared text colour is also set to the disabled colour.
		int backColor_ = backgroundColor;

		int borderColor_ = borderColor;
		if (isDisabled_ || isReadOnly_) {
			backColor_ = disBgColor;
			inputtextColor_ = ResMng.FONT_DISABLED_COLOR;
			borderColor_ = backColor_;
		}
		g.drawFillRoundRect(rect_, backColor_, borderColor_, borderRadius,
				borderSize, isHideborder, -1.0f);

		// Shrinks the rectangle by the border width before it is used to lay out the icon area.
		rect_.zoom(-Utils.zoomBorderSize(borderSize));
		changeViewRect(rect_);

		// Rounds only the outer side of the icon area: the left corners when it sits at the left,
		// the right corners when it sits at the right.
		if (iconAlign != 100) {
			fillDrection = Graphic.DIRECTION_LEFT;
		} else {
			fillDrection = Graphic.DIRECTION_RIGHT;
		}

		// 画按钮
		if (!isDisabled_ && !isReadOnly_) {// 按钮

			g.drawHalfRoundRect(leftImgRect, borderRadius, 0,
					buttonBackgroundColor, fillDrection, Paint.Style.FILL);
		} else {
			g.drawHalfRoundRect(leftImgRect, borderRadius, 0,
					backColor_, fillDrection, Paint.Style.FILL);
		}

		// The pressed overlay is drawn only between a pen-down on the icon and the next pen-up.
		if(penDown_) {
		if (overlayClickImage.imageDrawable != null) {

			overlayClickImage.imageDrawable.setBounds(leftImgRect.x_,
					leftImgRect.y_, leftImgRect.GetRight(),
					leftImgRect.GetBottom());
			overlayClickImage.imageDrawable.draw(g.getCanvas());
		}} else {
			if (overlayImage.imageDrawable != null) {

				overlayImage.imageDrawable.setBounds(leftImgRect.x_,
						leftImgRect.y_, leftImgRect.GetRight(),
						leftImgRect.GetBottom());
				overlayImage.imageDrawable.draw(g.getCanvas());
			}}

		if (buttonImage.imageDrawable != null) {
			Rect_ leftRect = new Rect_(leftImgRect);
			leftRect = leftImgRect;
			leftRect = Utils.getCenterImageRect(leftRect, iconSize, iconSize);
			buttonImage.imageDrawable.setBounds(leftRect.x_, leftRect.y_,
					leftRect.GetRight(), leftRect.GetBottom());
			buttonImage.imageDrawable.draw(g.getCanvas());
		}

		// For a left icon, the text area is moved to start at the icon's right edge, and its fill
		// is rounded on the right side.
		if (iconAlign != 100) {
			fillDrection = Graphic.DIRECTION_RIGHT;
			rightTextRect.x_ = leftImgRect.x_ + leftImgRect.width_;
			rightTextRect.width_ = rightTextRect.width_ - borderSize;
		} else {
			fillDrection = Graphic.DIRECTION_LEFT;
		}

		// The text area uses the box colour when editing is enabled or the colour differs from the
		// default input background; otherwise it uses the disabled background.
		if (isNeededit
				|| backColor_ != ResMng.DEFAULT_INPUT_BGCOLOR) {
			g.drawHalfRoundRect(rightTextRect, borderRadius, 0,
					backColor_, fillDrection, Paint.Style.FILL);
		} else {
			g.drawHalfRoundRect(rightTextRect, borderRadius, 0,
					disBgColor, fillDrection, Paint.Style.FILL);
		}

	}

	// 画图区域
	private void changeViewRect(Rect_ rect_) {
		// The icon area is the border-shrunk rectangle cut to defIconWidth, placed at the right
		// edge when iconAlign is 100 and at the left otherwise. The text area starts as the whole
		// viewRc minus that width.
		leftImgRect.copy(rect_);
		if (iconAlign == 100) {
			leftImgRect.x_ = rect_.x_ + rect_.width_ - defIconWidth;
		}
		leftImgRect.width_ = defIconWidth;
		rightTextRect.copy(viewRc);
		rightTextRect.width_ = viewRc.width_ - leftImgRect.width_;
	}

	public boolean handlePenDownEvent(PenDownEvent event) {

		// Event coordinates are relative to the view; adding viewRc's origin puts them in the same
		// space as leftImgRect and rightTextRect.
		int x_ = viewRc.x_ + event.x_;
		int y_ = viewRc.y_ + event.y_;

		if(leftImgRect.contains(x_, y_)) {
			penDown_=true;
			isBtnFoucs_ = true;
			invalidate();
		} else if(rightTextRect.contains(x_, y_)) {
			isBtnFoucs_ = false;
			invalidate();
		}
		// Any pen-down takes focus and is consumed, even one outside both areas.
		setFocus(true);
		return true;

	}

	/**
	 * Losing focus hides the system editor and lets paint draw the text again.
	 */
	@Override
	public boolean setFocus(boolean focus) {
		super.setFocus(focus);
		if (!focus) {
			GaeaMain.getInstance().hideSysView(getPage());
			isEditorPresent = false;
		}
		return true;

	}

	public boolean handlePenUpEvent(PenUpEvent event) {
		// Cleared first so the pressed overlay goes away whatever branch follows.
		penDown_ = false;
		// If bodyPenMove() or isOutOfControl() reports true, the release is consumed without
		// acting.
		boolean b = bodyPenMove();
		if (b) {
			return true;
		}
		boolean b_ = isOutOfControl(event.x_, event.y_);
		if (b_) {
			return true;
		} else {
			if(isDisabled_||isReadOnly_){
				return true;
			}
			int x = viewRc.x_ + event.x_;
			int y = viewRc.y_ + event.y_;
			// Releasing on the icon starts a scan; releasing on the text area opens the editor,
			// but only when isNeededit is set.
			if(leftImgRect.contains(x, y)) {
				startDecode();
				invalidate();
			} else {
				if (isNeededit) {
					if (rightTextRect.contains(x, y)) {
						showEditor();
					}
				}
			}

			return true;
		}
	}

	public void showEditor() {
		if (isDisabled_ || isReadOnly_) {
			return;
		}
		// The editor is placed over rightTextRect with the current value and text style,
		// multi-line with line rows when line > 1.
		ShowSysViewEvent editorevent = new ShowSysViewEvent();
		editorevent.paramValue_ = value_;
		editorevent.rect_.copy(rightTextRect);

		if (line == 1) {
			editorevent.singleLine_ = true;
		} else {
			editorevent.singleLine_ = false;
			editorevent.rows_ = line;
		}

		editorevent.isPwd_ = false;

		editorevent.inputType_ = 1;
		editorevent.textColor_ = inputtextColor_;
		editorevent.font_ = inputtextFont_;
		GaeaMain.getInstance().showSysView(this, editorevent, getPage());
		isEditorPresent = true;
		invalidate();

	}

	public boolean getParagraphPostParams(LinkeHashMap params) {
		AttributeSet attrbuteSet_ = getAttributes();

		// Read from the attribute rather than the field; setDisabled keeps the two in sync.
		boolean disabled = attrbuteSet_.getAttribute_Bool(222, false);
		if (disabled) {
			return true;
		}

		String attriname = attrbuteSet_.getAttribute_Str(200, "");
		// Fields without a name attribute contribute nothing. Either way the method returns true.
		if (attriname.length() > 0) {
			String attrvalue = value_;
			params.put(attriname, attrvalue);
		}
		return true;
	}

	public void setDefaultValue() {
		// Resets to the value captured in setParent, or to "" if none was captured.
		if (defaultvalue_ == null) {
			defaultvalue_ = "";
		}
		value_ = defaultvalue_;
		getAttributes().setAttribute(201, value_);
		invalidate();

	}

	/**
	 * A BluetoothChatService bound to this view's handler is created on the first call, reused
	 * afterwards and stored in the shared static field, so the most recently started view
	 * receives all read messages.
	 */
	public void startDecode() {
		// The app context must be an Activity, because the cast is needed for
		// startActivityForResult.
		Activity context = ((Activity) GaeaMain.getContext());
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (chatService_ == null) {
			chatService_ = new BluetoothChatService(context, mHandler);
		}
		mChatService = chatService_;
		// If the adapter is null, then Bluetooth is not supported
		if (mBluetoothAdapter == null) {

			Toast.makeText(context, R.string.exmobi_bluetoothscanview_notuse,
					Toast.LENGTH_LONG).show();

		} else {

			// If BT is not on, request that it be enabled.
			if (!mBluetoothAdapter.isEnabled()) {
				Intent enableIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				context.startActivityForResult(enableIntent,
						REQUEST_ENABLE_BT_SCAN);
				// Otherwise, start the service and pick a device
			} else {
				// The service is started only from STATE_NONE, so a service already running keeps
				// its state when the picker reopens.
				if (mChatService != null && mChatService.getState() == BluetoothChatService.STATE_NONE) {
					// Start the Bluetooth chat services
					mChatService.start();
				}
				Intent serverIntent = new Intent(context,
						DeviceListActivity.class);
				context.startActivityForResult(serverIntent,
						REQUEST_CONNECT_DEVICE_SCAN);
			}

		}

	}

	public int getViewType() {
		return 105;
	}

	/**
	 * Counts matches, including overlapping ones, because the search resumes one character after
	 * each match: "aaa" contains "aa" twice. An empty str gives 0.
	 */
	public int countStr(String str, String findStr) {
		int count = 0;
		int index = 0;

		int length = str.length();
		while (index < length) {
			index = str.indexOf(findStr, index);
			if (index < 0) {
				break;
			}
			count++;
			index++;
		}
		return count;
	}

	public void showAlertDialog(Context context, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The OK button has an empty listener, so it only dismisses the dialog.
		builder.setTitle(R.string.exmobi_res_msg_tip).setMessage(msg)
				.setPositiveButton(R.string.exmobi_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();

	}

	public String getSystemTime() {

		Calendar calendar = Calendar.getInstance();

		int hour = calendar.get(Calendar.HOUR_OF_DAY);// 获取小时
		int minute = calendar.get(Calendar.MINUTE);// 获取分钟
		int second = calendar.get(Calendar.SECOND);// 获取秒
		String hourStr = "";
		String minuteStr = "";
		String secondStr = "";
		// Builds a 24-hour stamp with two leading spaces and zero padding: 9:05:03 becomes "
		// <09:05:03>". The single "<" is what countStr counts as one stored entry.
		if(hour < 10)hourStr = "  <0" + String.valueOf(hour) + ":" ;
		else hourStr= "  <" + String.valueOf(hour) + ":" ;
		if(minute < 10)minuteStr = "0" + String.valueOf(minute) + ":" ;
		else minuteStr= String.valueOf(minute) + ":" ;
		if(second < 10)secondStr = "0" + String.valueOf(second) + ">" ;
		else secondStr= String.valueOf(second) + ">" ;


		return hourStr.concat(minuteStr).concat(secondStr);

	}

	@Override
	public String getID() {
		return id_;
	}

	@Override
	public String getName() {
		return name_;
	}

	public String getMode() {
		return mode;
	}

	public boolean isReadOnly() {
		return isReadOnly_;
	}

	public void setReadOnly(boolean isReadOnly) {
		isReadOnly_ = isReadOnly;
		// Sets or removes attribute 215 along with the field, and repaints only when the view is
		// visible.
		if (isReadOnly_) {
			getAttributes().setAttribute(215,
					String.valueOf(isReadOnly_));
		} else {
			getAttributes().removeAttribute(215);
		}

		if (isVisible_) {
			invalidate();
		}

	}

	public boolean isDisabled() {
		return isDisabled_;
	}

	public void setDisabled(boolean isDisabled) {
		isDisabled_ = isDisabled;
		// Keeps attribute 222 in sync, since getParagraphPostParams reads the attribute and not
		// the field.
		if (isDisabled_) {
			getAttributes().setAttribute(222,
					String.valueOf(isDisabled_));
		} else {
			getAttributes().removeAttribute(222);
		}

		if (isVisible_) {
			invalidate();
		}
	}

	public String getValue() {
		// Never returns null, so the scan handler can concatenate the result directly.
		return value_ == null ? "" : value_;
	}

	public void setValue(String value) {
		if (value == null) {
			value = "";
		}

		// Writes attribute 201, the one setParent loads value_ from, and repaints.
		value_ = value;
		getAttributes().setAttribute(201, value_);
		invalidate();
	}

	public boolean isNeedEdit() {
		return isNeededit;
	}

	public void setNeededit(boolean isNeeditAlways) {
		isNeededit = isNeeditAlways;
		getAttributes().setAttribute(558, isNeededit);

	}

	public String getInputtype() {
		return type_;
	}

	public String getCssClassName() {
		AttributeSet attrset = getAttributes();
		return attrset != null ? attrset.getAttribute_Str(203, "") : "";
	}

	// 设置cssclassName（csstable，基本属性需要更新）
	@Override
	public void setCssClassName(String value) {
		// Empty names and a missing attribute set are ignored. The old CSS maps are cleared before
		// the new class is pushed so that no stale entries remain. The view is then marked for CSS
		// re-initialisation on the next paint, and a width and height change is requested.
		if (value == null || value.length() <= 0) {
			return;
		}
		AttributeSet attrset = getAttributes();
		if (attrset == null) {
			return;
		}

		if (hCSS_ != null) {
			hCSS_.clear();
		}

		if (cssTable_ != null) {
			HashMap<String, String> cssTab = cssTable_.getCSSTab();
			if (cssTab != null) {
				cssTab.clear();
			}
		}

		attrset.setAttribute(203, value);
		pushStyleTable(pElement_);
		cssTable_.beginCSS(hCSS_);
		setInitial(false);
		EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
		event.changWidth = true;
		event.changHeight = true;
		preferenceChanged(event);
	}

	public void imitateClick() {
		// Does the same as an icon tap, but needs no pen events.
		if (!isDisabled_ && !isReadOnly_) {
			startDecode();
			invalidate();
		}
	}

	public void processModeEvent(String bitmapfile, Object object, int result) {
		// Stores the trimmed result as the value and closes the editor state without repainting.
		value_ = bitmapfile.trim();
		getAttributes().setAttribute(201, value_);
		isEditorPresent = false;
	}

	public boolean handleEvent(EventObj event) {
		// Events are ignored unless editing is enabled. The method returns false in every case.
		if (!isNeededit) {
			return false;
		}
		// 11: editor finished
		if (event.getEventType() == EventObj.MEVENT_EDITOR_FINISH) {
			EditorFinishEvent editorevent = (EditorFinishEvent) event;
			value_ = editorevent.pValue_.trim();
			getAttributes().setAttribute(201,
					value_);
			isEditorPresent = false;
			invalidate();
		}
		return false;

	}

	public boolean isHideborder() {
		return isHideborder;
	}

	public void setHideborder(boolean isHideborder) {
		// Makes the next paint run initialViewCSS again; the flag itself is stored as attribute
		// 194, with value 1 or 0.
		isInitial_ = false;
		this.isHideborder = isHideborder;

		getAttributes().setAttribute(194,
				isHideborder ? 1 : 0);

	}

	/**
	 * Releases each image record and nulls it, so a second call does nothing.
	 */
	@Override
	public void dispose() {
		if (buttonImage != null) {
			buttonImage.dispose();
			buttonImage = null;
		}
		if (overlayImage != null) {
			overlayImage.dispose();
			overlayImage = null;
		}
		if (overlayClickImage != null) {
			overlayClickImage.dispose();
			overlayClickImage = null;
		}
	}

}
