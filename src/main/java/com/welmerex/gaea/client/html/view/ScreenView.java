/*
 * Hosts a GaeaCanvas and, on layer 2, one hidden single-line and one hidden multi-line EditText.
 * These are moved over page fields to take text input, and the view can also host a WebView and a
 * map view. showSysView stores the request and its ProcessModeHandler, and setSysView then styles,
 * positions and focuses the matching editor and opens a keyboard. The shared TextWatcher and focus
 * listener pass edits and blur back to the handler, chosen by its view type. hideSysView sends the
 * final value and cursor position, then clears callback. onSizeChanged reads each height change as
 * a navigation bar change, a rotation, or the soft keyboard opening or closing; it resizes the
 * canvases, the global and page sizes and the page body sizes, then posts SipOpenEvent or
 * invalidate events. hideSoftInputPanel undoes those sizes. setPage must come before showSysView,
 * because the keyboard steps read page_.softInputShow.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EditorFinishEvent;
import com.welmerex.gaea.client.core.event.EditorTextChangeEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.ShowSysViewEvent;
import com.welmerex.gaea.client.core.event.SipCloseEvent;
import com.welmerex.gaea.client.core.event.SipOpenEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.AlertPage;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.ProcessModeHandler;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.KeyboardUtil;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.UnitUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.canvas.GaeaCanvas;
import com.tencent.smtt.sdk.WebView;

import java.util.Iterator;

public class ScreenView extends AbsoluteLayout {
	public static final String tag = "ScreenView";
	/**
	 * Static, so every ScreenView instance shares it. Each constructor resets it, showSysView sets
	 * it for the editor path and hideSysView clears it. onSizeChanged reads it to decide whether a
	 * height drop should post a SipOpenEvent.
	 */
	public static boolean visiable_ = false;
	/**
	 * Height after a shrink that exactly matched the navigation bar height. Shrinks to this height
	 * are later treated as bar changes, not keyboard moves.
	 */
	int tempHeightExcNaiv = 0;
	/**
	 * Height before that navigation-bar shrink; pairs with tempHeightExcNaiv.
	 */
	int tempHeightIncNaiv = 0;
	/**
	 * Given to the hosted WebView in setWebView so findViewById can find it again.
	 */
	public static final int webViewId = 90011;// WebView的id
	private WebView webview_;
	public EditText eEditor;
	public EditText textArea_;
	private GaeaCanvas gaeaCanvas_;
	/**
	 * Starts true. showSysView sets it false for view types 103 and 147, and hideWebView sets it
	 * back; moveEditor branches on it.
	 */
	private boolean isWebViewHid = true;
	public boolean isSingle_ = false;
	private boolean isPwd_ = false;
	private boolean isSafeText_;
	/**
	 * Last editor request. A non-move setSysView reads its font, colour, length, alignment, rows
	 * and return-key fields, so showSysView assigns it before the first setSysView.
	 */
	private ShowSysViewEvent inputevent_ = null;
	private int inputType_;
	private Rect_ webViewRc;
	/**
	 * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
	 * created the view. dispose nulls it, so nothing that posts here may run after dispose.
	 */
	private Handler uiHandler = new Handler();
	/**
	 * Handler of the field being edited. setSysView sets it; the listeners read it and skip their
	 * work when it is null; hideSysView clears it.
	 */
	public ProcessModeHandler callback;
	private MapView gaodeMap;
	public boolean isGmapViewAdded = false;
	private boolean isGmapViewHide_ = false;
	private HtmlPage page_;
	/**
	 * Copied from canvas.canvasLayer. Layer 2 creates the editors in the constructor, and layer 1
	 * takes a short path in onSizeChanged.
	 */
	public int screenViewLayer;
	/**
	 * -1 means the full, keyboard-free height is not known yet. onSizeChanged fills it on first
	 * layout, on rotation or from the global screen height.
	 */
	public int screenFullHeight = -1;
	/**
	 * Tag type of the page block that holds the editor; onSizeChanged and hideSoftInputPanel
	 * compare it with 14, 15, 28, 32, 3, 22 and 23 to decide which sizes to shrink or restore.
	 */
	public int systemViewTag = -1;
	public LayoutParams localLayoutParams = new LayoutParams(0, 0, 0, 0);
	/**
	 * Keyboard height after footer and popup corrections. onSizeChanged recomputes it only while
	 * it is not -1 and the page already shows the keyboard, and hideSoftInputPanel resets it to
	 * -1.
	 */
	public int softInputHeight;
	/**
	 * Set true only when a height drop starts from the full height or from the navigation-bar
	 * height; sent as SipOpenEvent.isShow and reset at each pass through the main part of
	 * onSizeChanged.
	 */
	public boolean showSoftInput = false;
	public boolean isDipose = false;
	public com.baidu.mapapi.map.MapView screenMap;
	/**
	 * Set when a SipOpenEvent is posted, so that hideSoftInputPanel sends the matching
	 * SipCloseEvent even in landscape on a phone.
	 */
	private boolean softInputMove;
	/**
	 * Page whose body sizes were shrunk for the keyboard, so the later restore or growth step
	 * edits that same page.
	 */
	public HtmlPage tempSoftPage;
	/**
	 * Last editor rectangle. It supplies the clip of the SipOpenEvent and the editor bottom in the
	 * footer keyboard-height formula; hideSoftInputPanel clears it when it sends the close event.
	 */
	public Rect_ editorRect = new Rect_();

	/**
	 * Adds the canvas first, so editors added afterwards come later in child order and
	 * AbsoluteLayout draws them above the canvas.
	 */
	public ScreenView(Context context, GaeaCanvas canvas) {
		super(context);
		visiable_ = false;
		this.gaeaCanvas_ = canvas;
		screenViewLayer = canvas.canvasLayer;
		this.addView(canvas);
		// 如果是编辑层
		if (screenViewLayer == 2) {
			initEditView();
			initTextAreaView();
		}
	}

	/**
	 * Keeps the com.baidu.mapapi map only as a reference; it joins the layout later, in
	 * showGmapView.
	 */
	private ScreenView(Context context,
			GaeaCanvas canvas, com.baidu.mapapi.map.MapView mapview) {
		super(context);
		visiable_ = false;
		this.gaeaCanvas_ = canvas;
		this.screenMap = mapview;
		screenViewLayer = canvas.canvasLayer;
		this.addView(canvas);
		// 如果是编辑层
		if (screenViewLayer == 2) {
			initEditView();
			initTextAreaView();
		}
	}

	/**
	 * 增加文本框
	 */
	public void AddAbview() {
		initEditView();
		initTextAreaView();
	}

	/**
	 * Keeps the com.amap MapView, which showGmapView(LayoutParams) adds on first show.
	 */
	private ScreenView(Context context, GaeaCanvas canvas,
			MapView gaodemap) {
		super(context);
		visiable_ = false;
		this.gaeaCanvas_ = canvas;
		this.gaodeMap = gaodemap;
		screenViewLayer = canvas.canvasLayer;
		this.addView(canvas);
		// 如果是编辑层
		if (screenViewLayer == 2) {
			initEditView();
			initTextAreaView();
		}

	}

	public GaeaCanvas getCanvas() {
		return this.gaeaCanvas_;
	}

	/**
	 * 设置当前显示在界面上的page
	 * 
	 * @param page
	 */
	public void setPage(HtmlPage page) {
		this.page_ = page;
	}

	/**
	 * 初始化单行编辑框控件
	 */
	private void initEditView() {
		// Built from GaeaMain.context_ rather than this view's context, and added hidden until
		// setSysView places it.
		eEditor = new InputTextField(GaeaMain.context_);

		// 因为跳转到editview的属性不在此界面，所以先隐藏掉，在showsysview中设置
		eEditor.setVisibility(android.view.View.GONE);
		this.addView(eEditor);

		// DONE hides the keyboard through Utils with page_, so page_ must be set by then. callback
		// is copied first, so the return-key forward for view type 101 still reaches the handler
		// active when the key was pressed. IME_NULL, as sent for a hardware Enter key, is not
		// forwarded.
		eEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				ProcessModeHandler tempCallback = callback;

				if (actionId == EditorInfo.IME_ACTION_DONE) {
					Utils.hideSoftInputPanel(page_, page_.softInputShow);
				}

				if (tempCallback != null) {

					if (tempCallback.getViewType() == 101
							&& actionId != EditorInfo.IME_NULL)
						((InputTextView) tempCallback).handleReturnKey();
				}

				// Returning false lets TextView carry out its default action for the IME action,
				// such as moving focus on NEXT.
				return false;
			}
		});

	}

	/**
	 * 初始化多行文本框控件
	 */
	private void initTextAreaView() {
		textArea_ = new TextArea(GaeaMain.context_);

		// 因为跳转到editview的属性不在此界面，所以先隐藏掉，在showsysview中设置
		textArea_.setVisibility(android.view.View.GONE);
		this.addView(textArea_);
		// Same handling as the single-line editor, except that a type-57 handler gets
		// handleReturnKey for every action id.
		textArea_.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				ProcessModeHandler tempCallback = callback;

				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (actionId == EditorInfo.IME_ACTION_DONE)
						Utils.hideSoftInputPanel(page_, page_.softInputShow);
				}

				if (tempCallback != null) {
					if (tempCallback.getViewType() == 57) {
						((TextAreaView) tempCallback).handleReturnKey();
					}
				}

				return false;
			}
		});
	}

	/**
	 * 用高德地图创建ScreenView
	 * 
	 * @param context
	 * @param canvas
	 * @return
	 */
	static public android.view.View getAbsoluteLayout(Context context,
			GaeaCanvas canvas, MapView mapview) {

		// Declared to return android.view.View, unlike the other two factories, so callers must
		// cast to reach ScreenView members.
		return new ScreenView(context, canvas, mapview);

	}

	/**
	 * 用百度地图创建ScreenView
	 * 
	 * @param context
	 * @param canvas
	 * @return
	 */
	static public ScreenView getAbsoluteLayout(Context context,
			GaeaCanvas canvas, com.baidu.mapapi.map.MapView mapview) {

		return new ScreenView(context, canvas, mapview);

	}

	static public ScreenView getAbsoluteLayout(Context context,
			GaeaCanvas canvas) {

		return new ScreenView(context, canvas);

	}

	/**
	 * Ends editing in a fixed order: send EditorFinishEvent with value_, hide the editor, send
	 * processModeEvent with value_ and the cursor position, turn off the selection view for type
	 * 100, then drop callback. Only the single-line editor is handled when it is visible; the text
	 * area is handled only otherwise.
	 */
	public void hideSysView() {
		try {

			if (eEditor != null
					&& eEditor.getVisibility() != android.view.View.GONE) { // 单行
				ProcessModeHandler tempcallback = null;

				if (callback != null) {
					EditorFinishEvent evt = new EditorFinishEvent();
					evt.pValue_ = value_;
					callback.handleEvent(evt);
				}
				visiable_ = false;

				eEditor.setVisibility(android.view.View.GONE);

				// The cursor position is read from the editor.
				if (callback != null) {
					tempcallback = callback;
					// The selection survives setVisibility(GONE), so the cursor position is still
					// valid after hiding.
					int start = eEditor.getSelectionStart();
					tempcallback.processModeEvent(value_, null, start);
				}

				if(callback != null)if(callback.getViewType()==100){
					((InputAutoCompleteTextView)callback).setShowTextSelectView(false);
				}
				
				
				
				callback = null;
			} else if (textArea_ != null
					&& textArea_.getVisibility() != android.view.View.GONE) { // 多行
				ProcessModeHandler tempcallback = null;

				if (callback != null) {
					EditorFinishEvent evt = new EditorFinishEvent();
					evt.pValue_ = value_;
					callback.handleEvent(evt);
				}
				visiable_ = false;

				textArea_.setVisibility(android.view.View.GONE);

				if (callback != null) {
					tempcallback = callback;
					int start = textArea_.getSelectionStart();
					tempcallback.processModeEvent(value_, null, start);
				}
				if(callback.getViewType()==100){
					((InputAutoCompleteTextView)callback).setShowTextSelectView(false);
				}
				
				
				callback = null;
			}
		} catch (Exception e) {
			// Any exception while finishing still clears the shared value before the next field
			// opens.
			value_ = "";
		}
		value_ = "";
	}

	/**
	 * 隐藏WebView
	 */
	public void hideWebView(boolean isDestory) {
		isWebViewHid = true;
		if (webview_ != null) {
			if (!isDestory) {
				webview_.setVisibility(android.view.View.GONE);
			} else {
				removeView(webview_);
			}
		}

	}

	/**
	 * Maps style codes to monospace faces: 24 gives bold, 48 or 56 gives bold italic, 32 or 40
	 * gives italic. Any other code leaves the typeface from the previous field in place.
	 */
	private void setEditTextStyle(int font, EditText edit) {
		if (font == 24) {
			edit.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
		} else if (font == 56 || font == 48) {
			edit.setTypeface(Typeface.MONOSPACE, Typeface.BOLD_ITALIC);
		} else if (font == 32 || font == 40) {
			edit.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
		}

	}

	/**
	 * Removes every child, the canvas included, and drops the handler and page references, so the
	 * view cannot be reused afterwards.
	 */
	public void dispose() {
		try {
			if (getChildCount() > 0) {
				removeAllViews();
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		visiable_ = false;
		uiHandler = null;
		inputevent_ = null;
		tempSoftPage = null;
		page_ = null;
	}

	/**
	 * 移动输入框到特定的地址
	 * 
	 * @param rect
	 */
	public void moveEditor(Rect_ rect) {
		if (isWebViewHid == false) {
			GaeaMain.getInstance().setSysViewVisable(true);
		} else {
			setSysView(callback, rect, true);
		}
	}

	public boolean isVisiable() {
		return visiable_;
	}

	/**
	 * EditText subtype used for the single-line editor; its setCallBack stores nothing, so the
	 * handler lives only in ScreenView.callback.
	 */
	public static class InputTextField extends EditText {
		public boolean isSingle;

		public InputTextField(Context context) {
			super(context);

		}

		public void setCallBack(ProcessModeHandler cbk) {

		}
	}

	/**
	 * Current editor text shared by setSysViewText, setSysView, the TextWatcher and hideSysView;
	 * hideSysView sets it back to "".
	 */
	public String value_ = "";

	/**
	 * 设置控件字体大小
	 * 
	 * @param isSingle
	 */
	private void setTextSize(boolean isSingle) {
		if (textArea_ == null && eEditor == null) {
			return;
		}
		if (isSingle == true) {
			eEditor.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputevent_.font_.size_);
		} else {
			textArea_.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputevent_.font_.size_);

		}

	}

	/**
	 * 显示系统输入view
	 * 
	 * @param cbk
	 * @param event
	 */
	public void showSysView(ProcessModeHandler cbk,
			ShowSysViewEvent event) {
		if (cbk.getViewType() == 103 || cbk.getViewType() == 147) {
			if (null == webViewRc)
				webViewRc = new Rect_();

			isWebViewHid = false;
			webview_ = event.webviewinfo_.webView;
			setWebView(cbk, event);
		} else {
			visiable_ = true;
			isWebViewHid = true;
			isSingle_ = event.singleLine_;
		    isPwd_ = event.isPwd_;
		    isSafeText_ = event.isSafeText_;
			this.inputType_ = event.inputType_;
			inputevent_ = event;
			setSysView(cbk, event.rect_, false);
		}
	}
	
	/**
	 * 重置文本框文字
	 * @param event
	 */
	public void showSysViewText(ShowSysViewEvent event) {
		setSysViewText(event);
	}
	
	/**
	 * 设置WebView的位置
	 * 
	 * @param cbk
	 * @param event
	 */
	private void setWebView(ProcessModeHandler cbk,
			final ShowSysViewEvent event) {
		final WebView findWebView = (WebView) findViewById(webViewId);
		
		WebTag webTag = new WebTag();
		webTag.isWebViewHid = isWebViewHid;
		
		event.webviewinfo_.webView.setTag(webTag);
		webViewRc.copy(event.rect_);
		// The posted runnable reads event.rect_ when it runs, not the webViewRc copy, so later
		// changes to that rect show up in the placement.
		Utils.openPageHander.post(new Runnable() {
			public void run() {

				if(event.webviewinfo_.webView == null){
					return;
				}
				
				WebTag viewTag = (WebTag)event.webviewinfo_.webView.getTag();
				
				if(viewTag.isWebViewHid || viewTag.visiable){
					return;
				}

				event.webviewinfo_.webView.setId(webViewId);
				int width = event.rect_.width_;
				int height = event.rect_.height_;
				int x = event.rect_.x_;
				int y = event.rect_.y_;

				LayoutParams params = (LayoutParams) event.webviewinfo_.webView
						.getLayoutParams();

				if (params == null) {
					params = new LayoutParams(width, height, x, y);
					addView(event.webviewinfo_.webView, params);
				} else {
					params.x = x;
					params.y = y;
					params.width = width;
					params.height = height;
					event.webviewinfo_.webView.setLayoutParams(params);
				}
			}
		});


	}

	/**
	 * Maps return-key names to IME actions. null, blank, "default" and any unknown name give
	 * IME_ACTION_DONE, and the match is case-sensitive: "search" gives IME_ACTION_SEARCH but
	 * "Search" gives DONE.
	 */
	int returnKeyToValue(String keyType) {
		if (keyType == null)
			return EditorInfo.IME_ACTION_DONE;

		if (keyType.trim().length() == 0)
			return EditorInfo.IME_ACTION_DONE;

		if (keyType.equals("default")) {
			return EditorInfo.IME_ACTION_DONE;
		} else if (keyType.equals("go")) {
			return EditorInfo.IME_ACTION_GO;
		} else if (keyType.equals("search")) {
			return EditorInfo.IME_ACTION_SEARCH;
		} else if (keyType.equals("next")) {
			return EditorInfo.IME_ACTION_NEXT;
		} else if (keyType.equals("send")) {
			return EditorInfo.IME_ACTION_SEND;
		}

		return EditorInfo.IME_ACTION_DONE;
	}
	
	/**
	 * Picks the editor from event.singleLine_ rather than isSingle_. The value is mirrored into
	 * inputevent_, because setSysView prefers inputevent_.paramValue_ over value_ and would
	 * otherwise put the old text back.
	 */
	private void setSysViewText(ShowSysViewEvent event){
		if (event.singleLine_ == true) { // 单行
			value_ = event.paramValue_;
			
			eEditor.setText(value_);
			// 让cursor在最后
			if (value_ != null && eEditor.getText().length() >= value_.length()) {
				eEditor.setSelection(value_.length());
			}
		} else { // 多行
			value_ = event.paramValue_;
			textArea_.setText(value_);
		}
		
		if(inputevent_!=null)inputevent_.paramValue_ = value_;
	}

	/**
	 * 设置系统输入view的位置
	 * 
	 * @param cbk
	 * @param rect
	 * @param isMove
	 *            是否为移动
	 */
	private void setSysView(ProcessModeHandler cbk, Rect_ rect,
			boolean isMove) {
		
		// A non-null request value wins whenever value_ is empty or differs: value_ "ab" with
		// paramValue_ "abc" becomes "abc".
		if(inputevent_ != null){
			if(inputevent_.paramValue_ != null){
				if(value_ == null || value_.length()<=0
						|| !value_.equals(inputevent_.paramValue_)){
					value_ = inputevent_.paramValue_;
				}
			}
		}
		
		callback = cbk;
		if (isSingle_ == true) {
			int count = getChildCount();
			// Saved for onSizeChanged, which uses it for the SipOpenEvent clip and the footer
			// keyboard-height formula.
			editorRect.copy(rect);
			if(!isMove){
				setTextSize(true); // 设置控件字体
				// A positive maxLength_ installs a LengthFilter; zero or less clears all filters,
				// so a limit from the previous field does not carry over. With maxLength_ 11, at
				// most 11 characters fit.
				if(inputevent_.maxLength_ > 0)
					eEditor.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							inputevent_.maxLength_) });
				else
					eEditor.setFilters(new InputFilter[0]);
				setEditTextStyle(inputevent_.font_.style_, eEditor);
				eEditor.setTextColor(inputevent_.textColor_);
				eEditor.setPadding(1, 0, 0, 0);
				eEditor.setBackgroundDrawable(null);
				eEditor.setVisibility(android.view.View.VISIBLE);
				setFocusable(true);
				// Filters are already in place, so text longer than the limit is cut here; the
				// cursor step below checks for that.
				eEditor.setText(value_);
				eEditor.setSingleLine();
				eEditor.setWidth(rect.width_);
				// textAlign 100 right-aligns the text; any other value left-aligns it, and both
				// are vertically centred.
				if (inputevent_.textAlign == 100)
					eEditor.setGravity(Gravity.RIGHT | Gravity.CENTER);
				else
					eEditor.setGravity(Gravity.LEFT | Gravity.CENTER);
				eEditor.setImeOptions(returnKeyToValue(inputevent_.returnkeytype));
			}
			InputTextField inputTextField = (InputTextField) eEditor;
			if (cbk != null) {
				inputTextField.setCallBack(cbk); // 设置输入框的回调函数
			}
			
			// The box is taller than the field and raised slightly. If getScreenHeightNum(7) were
			// 14 and getScreenHeightNum(1) were 2, a rect at (10,200) of 300x40 gives params
			// 300x54 at (10,198).
			int width = rect.width_;
			int height = rect.height_ + Utils.getScreenHeightNum(7);
			int x = rect.x_;
			int y = rect.y_ - Utils.getScreenHeightNum(1);

			LayoutParams params = (LayoutParams) eEditor.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(width, height, x, y);
			} else {
				params.x = x;
				params.y = y;
				params.width = width;
				params.height = height;
				eEditor.setLayoutParams(params);
			}
			if(!isMove){
				// Input type and password transformation are applied after setText, so they take
				// effect on the restored text.
				setPasswordType(isPwd_,eEditor,inputType_);
				// 让cursor在最后
				if (value_ != null
						&& eEditor.getText().length() >= value_.length()) {
					eEditor.setSelection(value_.length());
				}
			}
			eEditor.requestFocus();
			// page_ must be non-null here. A keyboard is opened only when the page does not
			// already record one as shown.
			if (page_.softInputShow == false) {
				
				// 横屏手机下直接标记软键盘已弹出
				if (Global.getGlobal().isLandscape && Global.getGlobal().getDeviceType().equals("phone")) {
					page_.softInputShow = true;
				}
				// Safe-text fields get the custom KeyboardUtil keyboard through a posted task. The
				// task checks isSafeKeyboardShow again, because it can change between post and
				// run.
				if(isSafeText_ && !KeyboardUtil.isSafeKeyboardShow){
					Utils.openPageHander.post(new Runnable() {
						public void run() {
							if(!KeyboardUtil.isSafeKeyboardShow){
								KeyboardUtil k = new KeyboardUtil(GaeaMain.getTopActivity(), GaeaMain.context_, 
										eEditor, page_);
								k.setFocusable(false);
								k.showKeyboard(
										ScreenView.this,
										inputevent_.returnkeytype,inputevent_.keyBoradtext_, callback);
							}
						}
					});

					// Consumes every touch, so the EditText's own touch handling, which would
					// raise the system keyboard, does not run while the custom keyboard is used.
					eEditor.setOnTouchListener(new OnTouchListener() {
						
						@Override
						public boolean onTouch(android.view.View v, MotionEvent event) {
							return true;
						}
					});
				}else{
					// Returns false to restore normal touch handling, replacing any
					// touch-consuming listener left by an earlier safe-text field.
					eEditor.setOnTouchListener(new OnTouchListener() {
						
						@Override
						public boolean onTouch(android.view.View v, MotionEvent event) {
							return false;
						}
					});
					((InputMethodManager) GaeaMain.context_.getSystemService(Context.INPUT_METHOD_SERVICE))
					.showSoftInput(eEditor, InputMethodManager.SHOW_IMPLICIT);
				}
				
			}
			// 设置单行编辑框回调
			eEditor.addTextChangedListener(watcher);
			eEditor.setOnFocusChangeListener(onFocusChangeListener);
		} else {
			// Multi-line path: no length filter, top-left gravity, rows_ visible lines, never a
			// password; the keyboard request is posted rather than called directly.
			int count = getChildCount();
			editorRect.copy(rect);
			if(!isMove){
				setTextSize(false); // 设置控件字体
				setEditTextStyle(inputevent_.font_.style_, textArea_);
				textArea_.setTextColor(inputevent_.textColor_);
				textArea_.setPadding(1, 0, 0, 0);
				textArea_.setBackgroundDrawable(null);
				textArea_.setVisibility(android.view.View.VISIBLE);
				setFocusable(true);
				textArea_.setText(value_);
				textArea_.setSingleLine(false);
				textArea_.setWidth(rect.width_);
				textArea_.setGravity(Gravity.LEFT | Gravity.TOP);
				textArea_.setLines(inputevent_.rows_);
				textArea_.setImeOptions(returnKeyToValue(inputevent_.returnkeytype));
			}
			TextArea inputTextArea = (TextArea) textArea_;
			if (cbk != null) {
				inputTextArea.setCallBack(cbk); // 设置输入框的回调函数
			}
			int width = rect.width_;
			int height = rect.height_ + Utils.getScreenHeightNum(7);
			int x = rect.x_;
			int y = rect.y_ - Utils.getScreenHeightNum(1);

			LayoutParams params = (LayoutParams) textArea_.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(width, height, x, y);
			} else {
				params.x = x;
				params.y = y;
				params.width = width;
				params.height = height;
				textArea_.setLayoutParams(params);
			}
			if(!isMove){
				// setInputType can switch a TextView back to single line when the type lacks the
				// multi-line flag, so multi-line mode and the row count are set again afterwards.
				setPasswordType(false,textArea_,inputType_);
				textArea_.setSingleLine(false);
				textArea_.setLines(inputevent_.rows_);
				// 让cursor在最后
				if (value_ != null
						&& textArea_.getText().length() >= value_.length()) {
					textArea_.setSelection(value_.length());
				}
			}
			textArea_.requestFocus();
			if (page_.softInputShow == false) {
				
				// 横屏手机下直接标记软键盘已弹出
				if (Global.getGlobal().isLandscape && Global.getGlobal().getDeviceType().equals("phone")) {
					page_.softInputShow = true;
				}
				Utils.openPageHander.post(new Runnable() {
					public void run() {
						((InputMethodManager) GaeaMain.context_.getSystemService(Context.INPUT_METHOD_SERVICE))
						.showSoftInput(textArea_, InputMethodManager.SHOW_IMPLICIT);
					}
				});
			}
			// 设置多行编辑框回调
			textArea_.addTextChangedListener(watcher);
			textArea_.setOnFocusChangeListener(onFocusChangeListener);
		}

	}

	/**
	 * 输入框内值改变事件 自动填充放这里
	 */
	private TextWatcher watcher = new TextWatcher() {
		String beforeText = "";

		public void beforeTextChanged(CharSequence s, int start,
				int before, int count) {
			beforeText = s.toString();
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			boolean isChange = false;
			EditorTextChangeEvent textEvent = new EditorTextChangeEvent();
			textEvent.text = s.toString();
			
			// value_ is updated before the callback check, so edits are kept even when no handler
			// is attached.
			if(!value_.equals(textEvent.text) && !beforeText.equals(textEvent.text)){
				value_ = textEvent.text;
				isChange = true;
			}
			if(callback == null){
				return;
			}
			//自动填充类型的输入框
			if (callback.getViewType() == 100
					&& isChange) {
				InputAutoCompleteTextView inputView = (InputAutoCompleteTextView) callback;
				inputView.handleEvent(textEvent);
				inputView.execTextChange();
			} else if((callback.getViewType() == 101 || callback.getViewType() == 160)&& isChange){ //普通输入框
				InputTextView inputView = (InputTextView) callback;
				inputView.handleEvent(textEvent);
				inputView.execTextChange();
			}else if(callback.getViewType() == 57 && isChange){ //多行输入框
				TextAreaView inputView = (TextAreaView) callback;
				inputView.handleEvent(textEvent);
				inputView.execTextChange();
			}
			
		}

		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * 输入框焦点变化事件
	 */
	private OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener(){

		@Override
		public void onFocusChange(android.view.View v, boolean hasFocus) {
			if(callback==null){
				return;
			}
			if(callback.getViewType() == 101 || callback.getViewType() == 57){
				View temp = (View) callback;
				if(!hasFocus){
					temp.onBlur();
				}
			}
			
		}};
		
	/**
	 * Multi-line editor that can also take touches forwarded from a ScrollView. The first
	 * forwarded touch fixes a scroll offset: with getTop 50 and event y 230, the difference 180
	 * exceeds 100, so the offset is 80. That event and later ones are redispatched at y minus top
	 * minus offset, giving 100 here; every touch is consumed.
	 */
	public static class TextArea extends EditText implements OnTouchListener {


		private ProcessModeHandler callback;
		boolean isOffset = false;
		float scrollOffset = 0;
		public TextArea(Context context) {
			super(context);
		}

		public void setCallBack(ProcessModeHandler cbk) {
			this.callback = cbk;
		}

		@Override
		public boolean onTouch(android.view.View v, MotionEvent event) {
			if (v instanceof android.widget.ScrollView) {
				if(!isOffset){
					float temp = event.getY() - getTop();
					if(temp > 100){ //scrollview的touch事件并未坐标转换
						scrollOffset = temp - 100;
					}
					isOffset = true;
				}
				
				dispatchTouchEvent(MotionEvent.obtain(event.getDownTime(), event
						.getEventTime(), event.getAction(),
						event.getX() - getLeft(), event.getY() - getTop() - scrollOffset,
						event.getMetaState()));
			}
			return true;
		}

		public void setContent() {

		}
	}

	/**
	 * 获得WebView对象
	 * 
	 * @return
	 */
	public WebView getWebView() {
		return webview_;
	}


	/**
	 * Applies inputType on both paths; only the password path also sets the password
	 * transformation.
	 */
	public void setPasswordType(boolean isPwd,EditText edit,int inputType){

		if(isPwd == true){
			edit.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			edit.setInputType(inputType);
		} else {
			edit.setInputType(inputType);
		}
	}
	
	/**
	 * 横屏下隐藏返回键或虚拟键盘后，是否需要弹出返回键或虚拟键盘的事件
	 * 
	 * @param h
	 */
	private void processHideBackKey(int h, int width) {
		HtmlPage page = this.page_;
		WinManagerModule modeModule = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		if(modeModule != null && modeModule.getActiveWindow() != null && page == null){
			page = modeModule.getActiveWindow().getActivePage();
		}
		GaeaMain.getInstance().processScreenReset(h, page_);
		Global.getGlobal().setScreenHeight(h);
		if (page_ != null) {
			page_.setScreenHeight(h);

		}

		//更新canvas尺寸
		if(page != null && page.getScreenView() != null && page.getScreenView().getCanvas() != null){
			page.getScreenView().getCanvas().setSize(width, h);
		}
		
		if(page != null && page.getScreenTopView() != null && page.getScreenTopView().getCanvas() != null){
			page.getScreenTopView().getCanvas().setSize(width, h);
		}
		
		// Pages in the "left" or "right" group leave the global screen width unchanged; only the
		// page width is updated.
		if(page_ != null && page_.groupName !=null && (page_.groupName.equals("left") || page_.groupName.equals("right"))){
			
		}else{
			Global.getGlobal().setScreenWidth(width);
		}
		if (page_ != null) {
			page_.setScreenWidth(width);
		}

		if(page != null && page.getRootView() != null){
			
			if(page.isPopPage_){
				width = page.pageRect_.width_;
				h = page.pageRect_.height_;
			}
			
			page.processOnConfigurationChanged(width, h,
					GaeaMain.getContext());
		}

		uiHandler.post(new Runnable() {
			public void run() {
				GaeaMain.getInstance().hidTopView(page_);
				EventObj.InvalidatePageEvent invalidatePageEvent = new EventObj.InvalidatePageEvent();
				invalidatePageEvent.rc = null;
				invalidatePageEvent.isRotate = true;
				invalidatePageEvent.viewLayer = screenViewLayer;
				invalidatePageEvent.page = page_;
				GaeaMain.getInstance().invalidate(invalidatePageEvent);
			}
		});
	}

	/**
	 * 当View的大小发生变化时，会调用这个方法
	 */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);

		// 宽度不变而高度变小时，非活动页面不处理
		if (((oldw != 0 && oldh != 0) || screenViewLayer == 1) && oldh > h && w == oldw) {
			if(page_ != null && !page_.isPageactive){
				return;
			}
		}

		// Layer 1 only resizes its canvas and the global height. It posts a top-view refresh
		// unless the page shows a keyboard, with an exception for landscape on a device that is
		// not a pad.
		if (screenViewLayer == 1) {
			if(gaeaCanvas_ != null){
				gaeaCanvas_.setSize(w, h);

				Global.getGlobal().setScreenHeight(h);
			}

			if(page_ == null || !page_.softInputShow ||
					Global.getGlobal().isLandscape && !Global.getGlobal().getDeviceType().equals("pad") ){
				uiHandler.post(new Runnable() {

					public void run() {

						if(page_ != null && page_.getScreenTopView() != null){
							EventObj.InvalidatePageEvent event = new EventObj.InvalidatePageEvent();
							event.rc = null;
							event.viewLayer = screenViewLayer;
							event.isRotateInvalidate = true;
							event.isInvalidateTopView = true;
							event.page = page_;

							if(page_.getScreenTopView().getCanvas() != null){
								page_.getScreenTopView().getCanvas().updateScreen(event);
							}	
						}
					}
				});
			}

			return;
		} else if(w == oldw){
			Global.getGlobal().isRotate = false;
			
			if(page_ !=null){
				page_.isRotate = false;
			}
		}

		showSoftInput = false;

		// Status bar height is measured once, from the y offset of this view's visible rect, while
		// it is not yet known.
		if (Global.getGlobal().statusBarHeight <= 0) {
			Point mPoint = new Point();
			Rect mRect = new Rect();
			if (getGlobalVisibleRect(mRect, mPoint)) {
				Global.getGlobal().statusBarHeight = mPoint.y;
			}
		}

		int tempRealScreenHeight = Global.getGlobal().getRealScreenHeight();
		if(page_ != null ){
			tempRealScreenHeight = page_.getRealScreenHeight();
		}
	
		boolean tempIsRotate = Global.getGlobal().isRotate;
		if(page_ != null ){
			tempIsRotate = page_.isRotate;
		}
		int NavigationBarHeight = UnitUtils.getNavigationBarHeight(GaeaMain.context_);

		// 导航栏出现或消失时只记录高度，不做处理
		if (oldh - h == NavigationBarHeight) {
			tempHeightExcNaiv = h;
			tempHeightIncNaiv = oldh;
			return;
		}

		//底部存在虚拟键盘高度情况
		if (!tempIsRotate && (h >= tempRealScreenHeight || oldh >= tempRealScreenHeight) 
				&& Global.getGlobal().statusBarHeight > 0
				&& oldh != tempHeightExcNaiv && h != tempHeightIncNaiv) {

			if (screenFullHeight == -1) {
				screenFullHeight = Global.getGlobal().getScreenHeight()
						- (int) Global.getGlobal().statusBarHeight
						- Global.smartBarHeight;
			}

			if (h >= tempRealScreenHeight && h > oldh) {
				processHideBackKey(h, w);
			} else if (h < oldh && page_ != null && !page_.softInputShow) {
				processHideBackKey(h, w);
			}

			return;

		} else if (!tempIsRotate
				&& (w > oldw && w > (page_!= null ? page_.getScreenWidth(): Global.getGlobal().getScreenWidth()) || (w != oldw && oldw != 0))) {

			processHideBackKey(h, w);
			return;
		}

		//设置当前全屏高度
		if (screenFullHeight == -1 && oldh == 0 && oldw == 0) {
			screenFullHeight = h;
		}

		// Rotation adopts the new height as full height, resizes everything and clears the rotate
		// flags. It closes any keyboard, through Utils when an editor is visible and otherwise
		// through InputMethodManager with a posted redraw, and marks the page keyboard-free.
		if (tempIsRotate) { // 横竖屏切换
			if (screenFullHeight != h && h != 0) {
				screenFullHeight = h;
			}

			GaeaMain.getInstance().processScreenReset(h, page_);

			if (page_ != null) {
				page_.setRealScreenHeight(Global.getGlobal().getRealScreenHeight());
				page_.setScreenWidth(w);
			}

			Global.getGlobal().setScreenHeight(h);
			if (page_ != null) {
				page_.setScreenHeight(h);
			}

			if (getCanvas() != null) {
				getCanvas().setSize(w, h);
			}

			if (GaeaMain.getTopCanvas() != null) {
				GaeaMain.getTopCanvas().setSize(w, h);
			}

			if (page_ != null) {
				// 切换其他HTMLPage的时候不重新设置属性 但是当处于编辑状态时 要重新
				if (!GaeaMain.hasEditVisable()) {
					page_.isRotate = false;
				}

			}

			Global.getGlobal().isRotate = false;

			boolean tempSoftInputShow = false;
			if (page_ != null) {
				tempSoftInputShow = page_.softInputShow;
			}

			boolean tempHasEditVisable = GaeaMain.hasEditVisable();

			if (page_ != null && tempHasEditVisable) {
				
					Utils.hideSoftInputPanel(page_, tempHasEditVisable);
				
			} else {
				if (page_ != null) {
						((InputMethodManager) GaeaMain.context_.getSystemService(
								Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
								getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						systemViewTag = -1;
				}

				// 软键盘隐藏时候更新界面 横屏显示时，软键盘收缩 需要刷新
				uiHandler.post(new Runnable() {
					public void run() {
						GaeaMain.getInstance().hidTopView(page_);
						EventObj.InvalidatePageEvent invalidatePageEvent = new EventObj.InvalidatePageEvent();
						invalidatePageEvent.rc = null;
						invalidatePageEvent.isRotate = true;
						invalidatePageEvent.viewLayer = screenViewLayer;
						invalidatePageEvent.page = page_;
						GaeaMain.getInstance().invalidate(invalidatePageEvent);
					}
				});
			}

			if (page_ != null) {
				page_.softInputShow = false;
			}
		} else {
			// A change that is neither the navigation-bar step nor to or from full height, on a
			// page with no keyboard, is taken as a status bar drag and ignored.
			if (!(oldh == tempHeightExcNaiv || h == tempHeightIncNaiv)) { // 去掉虚拟键盘状态栏部分高度

				if (!(oldh == screenFullHeight || h == screenFullHeight)) {

					if (page_ != null) {
						if (!page_.softInputShow) {
							// 表示此时拖动状态条弹出虚拟键盘控制条操作
							return;
						}

					}
				}
			}

			// Jitter of 5 px or less at the same width is ignored, for example 1200 to 1197.
			if (oldw == w && Math.abs(h - oldh) <= 5) {
				return;
			}

			// Tag 14 handles the keyboard in portrait without resizing canvases. A drop hides the
			// top view and marks the page, a return to full height records the hide time and ends
			// editing, and either way it posts a redraw.
			if (14 == systemViewTag) {

				boolean tempIsRotate2 = Global.getGlobal().isRotate;
				if(page_ != null ){
					tempIsRotate2 = page_.isRotate;
				}
				if(oldh != 0 && !tempIsRotate2 && !Global.getGlobal().isLandscape){
					//虚拟键盘弹出
					int tempInputSipHeight = h - oldh;
					
					if(tempInputSipHeight < 0){
						
						if(GaeaMain.getInstance().topScreenView!=null){
							GaeaMain.getInstance().topScreenView.setVisibility(android.view.View.GONE);
						}
						
						if(page_ != null){
							page_.softInputShow = true;
							tempSoftPage = page_;
						}
						
						
					}else if(h == screenFullHeight){
						
						GaeaMain.softInputHiddenTime = System.currentTimeMillis();

						{
							if (page_ != null) {
								page_.softInputShow = false;
							}

							hideSysView();
						}

					}
					uiHandler.post(new Runnable() {
						public void run() {
							
							EventObj.InvalidatePageEvent invalidatePageEvent = new EventObj.InvalidatePageEvent();
							invalidatePageEvent.rc = null;
							invalidatePageEvent.isRotate = true;
							invalidatePageEvent.viewLayer = screenViewLayer;
							invalidatePageEvent.page = page_;
							GaeaMain.getInstance().invalidate(invalidatePageEvent);
						}
					});
				}
				
				return;
			}
			
			// The remaining cases commit the new height. If this view has no canvas, the canvas is
			// fetched from GaeaMain for this layer, so an early layout still sizes one.
			Global.getGlobal().setScreenHeight(h);
			if(page_!=null)
				page_.setScreenHeight(h);
			
			if (getCanvas() != null) {
				getCanvas().setSize(w, h);
			} else { // 更新canvas 避免最先启动应用不会设置canvas
				GaeaMain.getInstance().getCanvas(null, screenViewLayer)
						.setSize(w, h);
			}
			
			//在非跳转、非横竖屏情况下
			if(oldh != 0 && !tempIsRotate){
				// A positive value means the keyboard opened by that many pixels.
				int tempInputSipHeight = oldh - h;
				
				if(tempInputSipHeight > 0){
					// 键盘弹出
					
					HtmlPage htmlOperPage = Utils.getPageButAlertPage();
					if(page_ != null){
						htmlOperPage = page_;
					}
					
					// With the keyboard already shown, the height is recomputed. For tag 15 with a
					// visible editor: a 800 drop, footer bottom 1800, editor bottom 1700 and 10 dp
					// of 30 px give 730. Otherwise the footer height is subtracted, so 800 minus a
					// 120 footer gives 680.
					if(page_ != null && page_.softInputShow && softInputHeight != -1){//键盘弹起后再次弹起
						if(systemViewTag == 15 && (oldh > 0) && oldh > h && visiable_ && htmlOperPage!=null){//如果脚布局在页面最底部 需要计算键盘高度 
							
							com.welmerex.gaea.client.os.Rect_ tempRect = new com.welmerex.gaea.client.os.Rect_();
							htmlOperPage.getView().getBlockViewRect(15, tempRect);
							
							softInputHeight = tempInputSipHeight - (tempRect.GetBottom() - editorRect.GetBottom()) + Utils.changeDipToPx(10);
							
						}else{
							softInputHeight = tempInputSipHeight - getFooterHeight(htmlOperPage);
						}
						
						// A popup page also loses the gap below it: oldh 1800 and page bottom 1500
						// subtract another 300.
						if(htmlOperPage.isPopPage_){//弹窗后软键盘弹出 但是弹窗页面可能没有占满全屏（实际鼠标点的位置页面可能没有占满全屏） 这时候需要计算print和被挤压的高度
							softInputHeight = softInputHeight - (oldh - htmlOperPage.pageRect_.GetBottom()); 
						}
						
					}else if(oldh == screenFullHeight || oldh == tempHeightExcNaiv){
						
						//此处处理隐藏虚拟键盘栏时出现弹出虚拟键盘操作
						
						showSoftInput = true;
						if(eEditor!=null && eEditor.getVisibility() == android.view.View.VISIBLE || textArea_ != null && textArea_.getVisibility() == android.view.View.VISIBLE || visiable_){
							if (page_ != null) {
								page_.getHtmlPage().softInputShow = true;
							}
							
						}
						
						//打开键盘的时候控制菜单条隐藏
						if(GaeaMain.getInstance().topScreenView!=null){
							GaeaMain.getInstance().topScreenView.setVisibility(android.view.View.GONE);
						}
						
						if(systemViewTag == 15 && (oldh > 0) && oldh > h && visiable_ && htmlOperPage!=null){//如果脚布局在页面最底部 需要计算键盘高度 
							
							com.welmerex.gaea.client.os.Rect_ tempRect = new com.welmerex.gaea.client.os.Rect_();
							htmlOperPage.getView().getBlockViewRect(15, tempRect);
							
							softInputHeight = tempInputSipHeight - (tempRect.GetBottom() - editorRect.GetBottom()) + Utils.changeDipToPx(10);
							
						}else{
							softInputHeight = tempInputSipHeight - getFooterHeight(htmlOperPage);
						}
						
						if(htmlOperPage.isPopPage_){//弹窗后软键盘弹出 但是弹窗页面可能没有占满全屏（实际鼠标点的位置页面可能没有占满全屏） 这时候需要计算print和被挤压的高度
							softInputHeight = softInputHeight - (oldh - htmlOperPage.pageRect_.GetBottom());
						}
					}
					
					// Tags 15 and 28 shrink the tag-3, 22 and 23 body sizes through the footer
					// helpers. Other tags lower the two Size objects returned by Utils in place.
					// Either way the root visible height becomes h and the page is remembered for
					// the restore.
					if(htmlOperPage.getRootView() != null){
						BlockView pageTagView = (BlockView)htmlOperPage.getRootView();
						
						if(systemViewTag == 15||systemViewTag == 28){
							changeFooterViewTagTopVisiableSize(htmlOperPage,softInputHeight,true);
							changeFooterViewTagTopviewSize(htmlOperPage,softInputHeight,true);
						}else{
							Size tempSize = Utils.getTopVisiableSize(htmlOperPage, systemViewTag);
							tempSize.height_ = tempSize.height_ - softInputHeight;
							
							tempSize = Utils.getTopviewSize(htmlOperPage, systemViewTag);
							tempSize.height_ = tempSize.height_ - softInputHeight;
						}
						
						pageTagView.visiableSize_.height_ = h;
						tempSoftPage = htmlOperPage;
					}
					
				}else{
					
					// Growth back to full height closes the keyboard and restores sizes,
					// swallowing exceptions, and returns before the posted step.
					if(h == screenFullHeight){
						try{
							((InputMethodManager) GaeaMain.context_
									.getSystemService(Context.INPUT_METHOD_SERVICE))
									.hideSoftInputFromWindow(
											getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							hideSoftInputPanel();
						}catch (Exception e) {
						}

						// Partial growth gives the increase back to the first BodyView whose tag
						// matches systemViewTag, sets the root visible height to h and enlarges
						// the top view size.
						return;
					}else if(tempSoftPage != null && tempSoftPage.getRootView() != null){
						
						tempInputSipHeight = h - oldh;
						softInputHeight = tempInputSipHeight;
						
						BlockView pageTagView = (BlockView)tempSoftPage.getRootView();
						Iterator<View> it = pageTagView.childViews_.iterator();
						while (it.hasNext()) {
							View v = it.next();

							if (v.getTagType() == systemViewTag
									&& v instanceof BodyView) {
								((BodyView) v).visiableSize_.height_ = ((BodyView) v)
										.visiableSize_.height_ + tempInputSipHeight;
								break;
							}
						}
						
						pageTagView.visiableSize_.height_ = h;
						
						Size tempSize = Utils.getTopviewSize(tempSoftPage, systemViewTag);
						tempSize.height_ = tempSize.height_ + tempInputSipHeight;
					}
				}
			}

			// Captured as final so the posted runnable sees this pass's value even if
			// softInputHeight changes before it runs.
			final int showInputHeight = softInputHeight;
			
			uiHandler.post(new Runnable() {
				
				@Override
				public void run() {
					
					// A drop while an editor is visible posts a SipOpenEvent carrying editorRect,
					// both heights, the tag and the keyboard height, and sets softInputMove.
					// Portrait growth short of full height only redraws.
					if (oldh > 0&&oldh>h&&visiable_) {
						
						softInputMove = true;
						
						SipOpenEvent sipOpenEvent = new SipOpenEvent();
						sipOpenEvent.clipX_ = editorRect.x_;
						sipOpenEvent.clipY_ = editorRect.y_;
						sipOpenEvent.clipWidth_ = editorRect.width_;
						sipOpenEvent.clipHeight_ = editorRect.height_;
						sipOpenEvent.h_ = h;
						sipOpenEvent.oldh_ = oldh;
						sipOpenEvent.systemViewTag = systemViewTag;
						sipOpenEvent.isShow = showSoftInput;
						sipOpenEvent.softInputHeight = showInputHeight;
						sipOpenEvent.mPage = page_;
						EventManager.getInstance()
						.handleEvent((short) 0, sipOpenEvent, GaeaMain.context_);
					}else if (oldh > 0 && oldh < h && !Global.getGlobal().isLandscape && h!=screenFullHeight) {

						EventObj.InvalidatePageEvent invalidatePageEvent = new EventObj.InvalidatePageEvent();
						invalidatePageEvent.rc = null;
						invalidatePageEvent.isRotate = true;
						invalidatePageEvent.viewLayer = screenViewLayer;
						invalidatePageEvent.page = page_;
						GaeaMain.getInstance().invalidate(invalidatePageEvent);
						
					}

					// In landscape, an active page without a keyboard is also redrawn.
					if (page_ != null
							&& Global.getGlobal().isLandscape && !page_.softInputShow
							&& page_.isPageactive) {
						EventObj.InvalidatePageEvent invalidatePageEvent = new EventObj.InvalidatePageEvent();
						invalidatePageEvent.rc = null;
						invalidatePageEvent.isRotate = true;
						invalidatePageEvent.viewLayer = screenViewLayer;
						invalidatePageEvent.page = page_;
						GaeaMain.getInstance().invalidate(invalidatePageEvent);
						
					
					}
					
					
					
				}
			});
			
		}

	}

	/**
	 * 软键盘隐藏后恢复页面尺寸
	 */
	public void hideSoftInputPanel() {
		View.inputSipup = 0;
		GaeaMain.softInputHiddenTime =  System.currentTimeMillis();
		if (page_ != null) {
			page_.softInputShow = false;
			page_.setScreenHeight(screenFullHeight);

		}
		
		Global.getGlobal().setScreenHeight(screenFullHeight);
		GaeaMain.getInstance().getCanvas(null, screenViewLayer)
				.setSize(Global.getGlobal().screenAllWidth_, screenFullHeight);

		if (GaeaMain.getTopCanvas() != null) {
			GaeaMain.getTopCanvas().setSize(Global.getGlobal().screenAllWidth_,
					screenFullHeight);
		}

		GaeaMain.getInstance().setSysViewVisable(true);
		// Restore height for the body, taken below from the child matching systemViewTag or from
		// the tag-3 child.
		int oldh = 0;
	
		if (softInputMove || !Global.getGlobal().isLandscape || Global.getGlobal().getDeviceType().equals("pad")) { // 控制条完全恢复 手势恢复
			softInputMove = false;
			editorRect.clear();
			SipCloseEvent sipCloseEvent = new SipCloseEvent();
			sipCloseEvent.systemViewTag = systemViewTag;
			EventManager.getInstance().handleEvent(
					(short) 0, sipCloseEvent,
					GaeaMain.context_);
		}

		if (tempSoftPage != null && tempSoftPage.getRootView() != null) {
			BlockView pageTagView = (BlockView)tempSoftPage.getRootView();
			Iterator<View> it = pageTagView.childViews_.iterator();
			BlockView formView = null;
			while (it.hasNext()) {
				View v = it.next();

				// The loop stops at the first child with the current tag, so a tag-3 child is kept
				// only when it comes before that match.
				if (v.getTagType() == systemViewTag) {
					oldh = ((BlockView)v).allHeight;
					break;
				}
				
				if(v.getTagType() == 3){
					
					formView = (BlockView)v;
				}
			}
			
			if(oldh <= 0 && formView != null){
				oldh = formView.allHeight;
			}
			//适配form下的page分页
			pageTagView.visiableSize_.height_ = Global.getGlobal().getScreenHeight();
			
			// Tag 32 steps into a FormView whose first child is a PageView, then takes off the
			// container's top and bottom padding once for each shown PageView: 900 with 20 and 20
			// and one shown page gives 860.
			if(systemViewTag == 32 && formView != null){
				int pageCount = formView.childViews_.size();
				
				if(pageCount > 0 ){
					View v = formView.getChildView(0);
					if(v instanceof FormView){
						FormView tempView = (FormView)v;
						if(tempView.getChildSize()>0){
							v = tempView.getChildView(0);
							if(v instanceof PageView){
								formView = (BlockView)formView.getChildView(0);
							}
						}
					}
					
					for(int i = 0 ; i< pageCount ; i++){
						v = formView.getChildView(i);
						if(v instanceof PageView){
							PageView tempPage = (PageView)v;
							if(tempPage.isPageShow()){
								
								BlockView tempView = formView;
								if(formView instanceof FormView){
									
									tempView = (BlockView)formView.getParent();
								}
								int tempHeight = tempView.viewPadding.topPadding + tempView.viewPadding.bottomPadding;
								oldh -= tempHeight;
							}
						}
					}
				}
			}
			
			// Tags 32, 3, 22 and 23 set both Utils sizes to the restore height; tags 15 and 28
			// pass isRevise false, so the footer helpers assign the height instead of subtracting.
			if(systemViewTag == 32 || systemViewTag == 3
					 || systemViewTag == 22 || systemViewTag == 23){
				Size tempSize = Utils.getTopVisiableSize(tempSoftPage, systemViewTag);
				tempSize.height_ = oldh;
				
				tempSize = Utils.getTopviewSize(tempSoftPage, systemViewTag);
				tempSize.height_ = oldh;
				
			}else if(systemViewTag == 15 || systemViewTag == 28){
				changeFooterViewTagTopVisiableSize(tempSoftPage,oldh,false);
				changeFooterViewTagTopviewSize(tempSoftPage,oldh,false);
			}

		}
		hideSysView();
		softInputHeight = -1;
		// The redraw is posted only when no page is set or the page is active.
		if(page_==null||page_.isPageactive){

			uiHandler.post(new Runnable() {

				@Override
				public void run() {

					HtmlPage activePage = null;
					WinManagerModule modeModule = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);

					if (modeModule != null && modeModule.getActiveWindow() != null) {
						Window win = modeModule.getActiveWindow();
						activePage = win.getActivePage();

						// When an AlertPage is on top, the page just below it in the window is
						// used instead, if that index is in range.
						if(activePage != null && activePage instanceof AlertPage){

							int index = modeModule.getActiveWindow().activePageIndex_ - 1;

							if(index >= 0 && index < win.getHtmlPagesCount()){
								activePage = win.htmlPages_.get(index);
							}
						}

						if(activePage != null && activePage.isHasFix){
							GaeaMain.getInstance().showTopView(activePage);
						}
					}

					EventObj.InvalidatePageEvent event = new EventObj.InvalidatePageEvent();
					event.page = activePage;
					event.rc = null;
					event.isHideSoftInput = true;
					event.isRotate = true;
					GaeaMain.getInstance().invalidate(event);

				}
			});	
		}

	}

	/**
	 * 设置百度显示
	 */
	public void showGmapView(final LayoutParams rect,
			final com.baidu.mapapi.map.MapView view) {
		if (this.screenMap == null) {
			Log.e(tag, "setGmapView(): GmapView is not ready to use!");
			return;
		}
		Utils.getOpenPageHander().post(new Runnable() {
			public void run() {

				try {
					if (!Utils.isBaiduEmptyJar()){
						if (!isGmapViewAdded) {
							isGmapViewAdded = true;
							addView(view, rect); // 添加gmapView
						}

						if (!isGmapViewHide_) { // 显示，需要在窗口切换时恢复
							// 显示
							view.getLayoutParams().height = rect.height;
							view.getLayoutParams().width = rect.width;

							((LayoutParams) view.getLayoutParams()).x = rect.x;
							((LayoutParams) view.getLayoutParams()).y = rect.y;

							view.postInvalidate();

							if (view.getVisibility() != android.view.View.VISIBLE) {
								view.setVisibility(android.view.View.VISIBLE);
							}
						}					
					}
				}catch(Exception ex){
					Log.e(ex.getMessage());
				}
			
			}
		});
	}

	/**
	 * 设置高德显示
	 */
	public void showGmapView(final LayoutParams rect) {
		if (null==gaodeMap) {
			Log.e(tag, "setGmapView(): GmapView is not ready to use!");
			return;
		}
		Utils.getOpenPageHander().post(new Runnable() {
			public void run() {
				android.widget.AbsoluteLayout.LayoutParams layoutParams = new LayoutParams(
						rect.width, rect.height, rect.x, rect.y);

				if (!isGmapViewAdded) {
					isGmapViewAdded = true;
					addView(gaodeMap, layoutParams); // 添加gmapView
				}

				if (!isGmapViewHide_) { // 显示，需要在窗口切换时恢复
					// 显示
					gaodeMap.setLayoutParams(layoutParams);

					gaodeMap.setVisibility(android.view.View.VISIBLE);

					gaodeMap.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_OVERLAY);

					// 获得焦点
					gaodeMap.requestFocus();
				}
			}
		});
	}
	

	/**
	 * While true, both showGmapView methods skip their show step, so a hidden map stays hidden
	 * after a window switch.
	 */
	public void setGmapViewHide(boolean isHide) {
		this.isGmapViewHide_ = isHide;
	}
	
	public boolean getGmapViewHide() {
		return isGmapViewHide_;
	}

	/**
	 * 隐藏GmapView
	 */
	public void hideGmapView(boolean isdestroy) {
		if (screenMap != null) {
			if (!isdestroy) {
				screenMap.setVisibility(android.view.View.GONE);
			}
			isGmapViewHide_ = true;
			
			
			if (isdestroy) {
				GaeaMain.getInstance().destoryGmapActivity(page_);
				screenMap = null;
			}

		}else{
			if (gaodeMap != null) {
				if (!isdestroy) {
					gaodeMap.setVisibility(android.view.View.GONE);
				}
				isGmapViewHide_ = true;
				if (isdestroy) {
					GaeaMain.getInstance().destoryGmapActivity(page_);
					gaodeMap = null;
				}

			}
		}
		
	}

	public boolean getWebViewHiden() {
		return isWebViewHid;
	}
	
	/**
	 * Height of the first root child with tag 15, or 0 when there is none or the page has no root
	 * view.
	 */
	private int getFooterHeight(HtmlPage page){
		if(page.getRootView() != null){
			BlockView pageTagView = (BlockView) page.getRootView();
			
			int footerHeight = 0;
			
			int childSize = pageTagView.childViews_.size();
			
			for(int i = 0 ; i< childSize ; i++){
				View tempView = pageTagView.childViews_.get(i);
				if(tempView.getTagType() == 15){
					
					Size tempSize = null;
					tempSize = pageTagView.getChildSize(i);
					footerHeight = tempSize.height_;
					
					break;
				}
			}
			
			return footerHeight;
		}
		
		return 0;
	}
	
	
	/**
	 * For every tag-3 child, isRevise subtracts viewHeight from its child size; otherwise the size
	 * is set to viewHeight.
	 */
	public void changeFooterViewTagTopviewSize(HtmlPage page,int viewHeight,boolean isRevise){
		if(page.getRootView() != null){
			BlockView pageTagView = (BlockView) page.getRootView();
			
			int childSize = pageTagView.childViews_.size();
			
			for(int i = 0 ;i< childSize ; i++){
				 View tempView = pageTagView.childViews_.get(i);
				if(tempView.getTagType() == 3){
					Size tempSize = pageTagView.getChildSize(i);
					if(isRevise){
						tempSize.height_ = tempSize.height_ - viewHeight;
					}else{
						tempSize.height_ = viewHeight;
					}
				}
			}
		}
	}
	
	
	/**
	 * Same rule applied to the visible size of every tag 3, 22 or 23 child, each cast to
	 * BlockView.
	 */
	public void changeFooterViewTagTopVisiableSize(HtmlPage page,int viewHeight,boolean isRevise){
		if(page.getRootView() != null){
			BlockView pageTagView = (BlockView) page.getRootView();
			
			int childSize = pageTagView.childViews_.size();
			
			for(int i = 0 ;i< childSize ; i++){
				View tempView = pageTagView.childViews_.get(i);
				if(tempView.getTagType() == 3 || tempView.getTagType() == 23 || tempView.getTagType() == 22){
					if(isRevise){
						((BlockView)tempView).visiableSize_.height_ = ((BlockView)tempView).visiableSize_.height_ - viewHeight;
					}else{
						((BlockView)tempView).visiableSize_.height_ = viewHeight;
					}
				}
			}
		}
	}
	
	/**
	 * Returns the live child size of the first tag-3 child. When none exists it returns a new Size
	 * attached to nothing, so writes to it change no page.
	 */
	public Size getBodyviewSize(HtmlPage page){
		if(page.getRootView() != null){
			BlockView pageTagView = (BlockView) page.getRootView();
			
			int childSize = pageTagView.childViews_.size();
			
			for(int i = 0 ;i< childSize ; i++){
				View tempView = pageTagView.childViews_.get(i);
				if(tempView.getTagType() == 3){
					return pageTagView.getChildSize(i);
				}
			}
		}
		
		return new Size();
	}
	
	
	/**
	 * Like getBodyviewSize, but returns the visible size of the first tag-3 child, cast to
	 * BodyView.
	 */
	public Size getBodyVisiableSize(HtmlPage page){
if(page.getRootView() != null){
			
			BlockView pageTagView = (BlockView) page.getRootView();
			
			int childSize = pageTagView.childViews_.size();
			
			for(int i = 0 ;i< childSize ; i++){
				 View tempView = pageTagView.childViews_.get(i);
				if(tempView.getTagType() == 3){
					return ((BodyView)tempView).visiableSize_;
				}
			}
		}
		return new Size();
	}
	
	public ScreenView getInstance(){
		return this;
	}
	
	/**
	 * Snapshot attached to a WebView as its tag by setWebView; the posted placement skips its work
	 * when either flag is true.
	 */
	class WebTag{
		boolean isWebViewHid = false;
		boolean visiable = false;
	}

}
