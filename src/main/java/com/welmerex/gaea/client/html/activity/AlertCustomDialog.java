/*
 * Shows a modal alert whose title, message and buttons are laid out in pixel rectangles and
 * painted onto a canvas, and then acts on the tapped button. The alert is either built from a
 * constructor's arguments or parsed by loadXhtml from an XHTML body/alert element, which also
 * collects next-action links and hidden input fields. create() computes every rectangle from
 * screen metrics and skin settings; onCreate, paint and the touch handlers all read those
 * rectangles, so create() has to run first. Touches flow from dispatchTouchEvent to
 * handlePenDownEvent, which marks the pressed button, and to handlePenUpEvent, which plays an exit
 * animation and then closes the dialog and runs a JS callback, the cancel script or
 * executeNextActions. A static message string, shared by all instances, lets show() skip
 * re-showing the message already on screen.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.SubmitFormEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.js.JsCallBack;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.html.parser.HtmlParser;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.OnConfigChangeModeHandler;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase.AlertType;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.AlertCustomDialogLinearView;
import com.welmerex.gaea.client.view.SkinManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements OnConfigChangeModeHandler so that a window's onconfigList can ask it to lay itself
 * out again; show() adds it to that list and dismiss() removes it.
 */
public class AlertCustomDialog extends AlertDialog implements OnConfigChangeModeHandler {
	public String appId = "";
	public String okText = "";
	public String comfirmText = "";
	public String nextaction_ = "";
	public boolean isFaultAlert_ = false;// 是否系统发送的错误提示框
	public boolean isClientUpdate = false;// 是否客户端更新提示
	public boolean isSystemAlert;
	public String title_;// 标题内容
	public String msg_;// 信息内容
	public String pageLocation_;// 页面路径
	public String pushidentifier_;// 推送id
	/**
	 * Shared by every instance: show() stores the shown message here, and cancel,
	 * cancelCustomDialog and dismiss reset it to empty.
	 */
	static String alertMsg = "";// 当前提示框的信息内容
	/**
	 * Holds msg_ as it was when show() ran. create() can replace msg_ with a shortened copy, so
	 * alertOnConfigurationChanged restores this value before laying out again.
	 */
	private String shownMsg_ = "";// 本提示框显示时的信息内容
	public boolean show = false;// 提示框是否显示
	/**
	 * True from the start to the end of the exit animation; handlePenUpEvent ignores taps while it
	 * is set, so one tap cannot start the close sequence twice.
	 */
	boolean isStartAnimation = false;
	int screenAllWidth_;
	int screenAllHeight_;
	public Context context_;
	public boolean isBtnOKFoucs_;// ok按钮是否激活
	public boolean isBtnCancelFoucs_;// cancle按钮是否激活
	public AlertType iType_;// 提示框的类型

	/**
	 * Starts as the full usable width and height so that create() can bound the message height,
	 * then gets the summed height of title, message, gaps and button strip.
	 */
	private Rect_ rect_;// 全区域

	private Rect_ buttonBgrect_;
	private Rect_ titleRect_;
	private Rect_ messageRect_;
	private Rect_ okRect_;
	private Rect_ cancelRect_;
	private Rect_ titleTextRect;
	public Rect_ totalRc;

	public AlertCustomDialogLinearView alertlinear;
	View.OnClickListener listener_;
	public boolean isLicenseShow_;
	public boolean isFirstPage_;// 是否非业务页面
	public int faultCode;

	Font messagefont;
	Font titlefont;
	
	
	/**
	 * Stays null until the first hidden input is parsed; once it is non-null, executeNextActions
	 * submits a form instead of opening links.
	 */
	private LinkeHashMap data_;// 隐藏字段内容控件
	private String method_;// 隐藏字段提交方法
	public String charset_;// 编码类型

	private int messageFontColor;
	private int fontSize;
	private int titleFontColor;
	private int titleFontSize;

	private int backGroundColor;
	private int buttonBackGroundColor;

	private int titleBackGroundCol;
	private int buttonClickBackGroundColor;
	private int borderColor;
	private int buttonFontColor;
	private int borderRadius;
	public int borderSize;

	public String cancelScript_ = "";// 关闭alert的时候执行

	protected int clientWidth_;
	protected int clientHeight_;

	private EventObj.ViewMargin viewMargin = new EventObj.ViewMargin();
	public EventObj.ViewPadding viewPadding = new EventObj.ViewPadding();

	/**
	 * With ALERT_ASK, 0 puts cancel on the left and OK on the right, and any other value puts OK
	 * on the left. paintButton uses "not 100" to flip the side of the pressed button's rounded
	 * corner. loadSkinStyle overwrites this field when a skin entry exists.
	 */
	public int buttonLocation_ = 100;// ok左cancle右100
	public Window pWindow_ = null;

	public JsCallBack callBackInfo_ = null;

	/**
	 * Filled by loadXhtml in document order, one link per nextaction element.
	 */
	public ArrayList<AttributeLink> nextActions_ = new ArrayList<AttributeLink>();

	/**
	 * Keeps the given type, message and title. All rectangles stay zero-sized until create() runs,
	 * so hit tests fail before then. faultCode starts at -1.
	 */
	public AlertCustomDialog(Context context, AlertType iType, String msg, String title, String appId) {
		super(context);

		context_ = context;
		title_ = title;
		msg_ = msg;
		this.appId = appId;
		isBtnOKFoucs_ = false;
		isBtnCancelFoucs_ = false;
		isFaultAlert_ = false;

		iType_ = iType;

		rect_ = new Rect_(0, 0, 0, 0);

		buttonBgrect_ = new Rect_(0, 0, 0, 0);
		titleRect_ = new Rect_(0, 0, 0, 0);
		messageRect_ = new Rect_(0, 0, 0, 0);
		okRect_ = new Rect_(0, 0, 0, 0);
		cancelRect_ = new Rect_(0, 0, 0, 0);
		titleTextRect = new Rect_();
		totalRc = new Rect_();
		isLicenseShow_ = false;
		isFirstPage_ = false;
		faultCode = -1;

	}
	
	/**
	 * Leaves the type, title and message unset; loadXhtml is expected to fill them in from a
	 * parsed page.
	 */
	public AlertCustomDialog(Context context, String appId) {
		super(context);

		context_ = context;
		this.appId = appId;
		isBtnOKFoucs_ = false;
		isBtnCancelFoucs_ = false;
		isFaultAlert_ = false;


		rect_ = new Rect_(0, 0, 0, 0);

		buttonBgrect_ = new Rect_(0, 0, 0, 0);
		titleRect_ = new Rect_(0, 0, 0, 0);
		messageRect_ = new Rect_(0, 0, 0, 0);
		okRect_ = new Rect_(0, 0, 0, 0);
		cancelRect_ = new Rect_(0, 0, 0, 0);
		titleTextRect = new Rect_();
		totalRc = new Rect_();
		isLicenseShow_ = false;
		isFirstPage_ = false;
		faultCode = -1;

	}

	/**
	 * Searches only the direct children of baseElem and returns the first one whose name equals
	 * name exactly. Null children and children with a null name never match. Returns null when
	 * nothing matches.
	 */
	private Element getElementByName(Element baseElem, String name) {
		Element child;

		int len = baseElem.getElementCount();
		for (int i = 0; i < len; i++) {
			child = baseElem.getElement(i);
			if (child != null && child.getName() == null) {
				continue;
			}
			if ((child != null) && (child.getName().equals(name))) {
				return child;
			}
		}
		return null;

	}

	/**
	 * Matches the type name without regard to case. "error", an empty value and any unknown value
	 * all map to ALERT_INFO, and ALERT_BLUE is never returned. strType must not be null.
	 */
	private AlertType getAlertType(String strType, Context context_) {
		if (strType.equalsIgnoreCase("alert")) {
				return AlertType.ALERT_INFO;
		} else if (strType.equalsIgnoreCase("alarm")) {
			return AlertType.ALERT_ALARM;
		} else if (strType.equalsIgnoreCase("error")) {
			return AlertType.ALERT_INFO;
		} else if (strType.equalsIgnoreCase("ask")) {
			return AlertType.ALERT_ASK;
		}

		return AlertType.ALERT_INFO;
	}

	/**
	 * Parses the raw markup into a new HtmlDocument and delegates to the document overload. The c
	 * flag is ignored, and false is passed on.
	 */
	public boolean loadXhtml(String content, boolean c, Context context_, int clientWidth_, int clientHeight_) {
		HtmlDocument jPage = new HtmlDocument(null);
		jPage.loadXHtml(content);
		return loadXhtml(jPage, false, context_, clientWidth_, clientHeight_);
	}

	/**
	 * Expects root > body > alert. It returns false when any of these is missing, and also when
	 * the message is absent or blank, after running the next actions at once in that case. It
	 * returns true only after a non-blank message was found and create() has laid out the dialog.
	 */
	public boolean loadXhtml(HtmlDocument jPage, boolean c, Context context_, int clientWidth_, int clientHeight_) {
		Element rootElem = jPage.getRootElement();
		if (rootElem == null) {
			return false;
		}
		jPage.setPage(null);

		Element nodeMsg = null;
		Element bodyElem = getElementByName(rootElem, "body");
		if (bodyElem == null) {
			return false;
		}
		Element alertElem = getElementByName(bodyElem, "alert");
		if (alertElem == null) {
			return false;
		}
		String type = alertElem.getAttributes().getAttribute_Str(HtmlConst.ATTR_ICONTYPE, "");
		iType_ = getAlertType(type, context_);
		title_ = alertElem.getAttributes().getAttribute_Str(HtmlConst.ATTR_TITLE, "");
		int len = alertElem.getElementCount();
		for (int i = 0; i < len; i++) {
			Element child = alertElem.getElement(i);
			if (child == null || child.getName() == null) {
				continue;
			}
			if (child.getName().equals("msg")) {
				nodeMsg = child;
			} else if (child.getName().equals("nextaction")) {
				AttributeLink link_ = new AttributeLink();
				link_.href_ = child.getAttributes().getAttribute_Str(HtmlConst.ATTR_HREF, "").trim();
				link_.target_ = Utils.getTargetTypebyString(child.getAttributes().getAttribute_Str(HtmlConst.ATTR_TARGET, ""));
				// method_ and charset_ are overwritten by each nextaction element, so the last
				// element's method and charset are the ones submitted.
				method_ = child.getAttributes().getAttribute_Str(HtmlConst.ATTR_METHOD, "");
				if (method_.length() > 0) {
					method_ = method_.toLowerCase();
				}
				charset_ = child.getAttributes().getAttribute_Str(HtmlConst.ATTR_CHARSET, "");
				nextActions_.add(link_);

			} else if (child.getName().equals("input")) {
				//<input type="hidden" name="wtkversion"value="${wtkversion}">
				String type2 = child.getAttributes().getAttribute_Str(HtmlConst.ATTR_TYPE, "");
				// Only hidden inputs are kept; their name/value pairs become the form fields that
				// executeNextActions submits.
				if (type2.equalsIgnoreCase("hidden")) {
					if(data_==null){
						data_ = new LinkeHashMap();
					}
					String name = child.getAttributes().getAttribute_Str(HtmlConst.ATTR_NAME, "");
					String value = child.getAttributes().getAttribute_Str(HtmlConst.ATTR_VALUE, "");
					data_.put(name, value);
				}
			}
		}

		// The message text comes from the value attribute of msg's first child element, not from
		// msg itself.
		if (nodeMsg != null && nodeMsg.getElementCount() > 0) {
			Element hidden = nodeMsg.getElement(0);
			msg_ = hidden.getAttributes().getAttribute_Str(HtmlConst.ATTR_VALUE, "");
			msg_ = HtmlParser.trimStringBlank(msg_);
			// Checked after blank trimming, so a message made only of whitespace counts as empty
			// and goes straight to the next actions.
			if (msg_.length() <= 0) {
				executeNextActions(context_);
				return false;
			}
			create();
		} else {
			executeNextActions(context_);
			return false;
		}

		return true;
	}
	

	/**
	 * Posts the work to the open-page handler instead of running it inline. A JS OK callback, when
	 * present, replaces the next actions, and any exception it throws is only logged. Always
	 * returns true.
	 */
	public boolean clickOkEvent() {
		
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (callBackInfo_ != null && callBackInfo_.okCallBackFun_ != null) {
	                try {
	                	callBackInfo_.okCallBackFun_.call();
	                } catch (Exception e) {
	                    Log.e(e.getMessage());                  
	                }
	            } else {
	            	executeNextActions(context_);
	            }
			}
		};
		Utils.getOpenPageHander().post(runnable);
		
		return true;
	}

	/**
	 * Same pattern as clickOkEvent: a JS cancel callback takes precedence, otherwise the cancel
	 * script link is opened; errors are logged and the method always returns true.
	 */
	public boolean clickCancelEvent() {

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (callBackInfo_ != null && callBackInfo_.cancelCallBackFun_ != null) {
	                try {
	                	callBackInfo_.cancelCallBackFun_.call();
	                } catch (Exception e) {
	                    Log.e(e.getMessage());
	                }
	            } else {
	            	exeCancelScript();
	            }
			}
		};
		Utils.getOpenPageHander().post(runnable);

		return true;
	}

	/**
	 * Resolves cancelScript_ against the app id, page location and push id, then opens it in
	 * pWindow_'s active page using this alert's charset. Does nothing if the script is null or
	 * empty, or if there is no window or active page.
	 */
	private void exeCancelScript() {
		if (cancelScript_ == null) {
			return ;
		}
		if (cancelScript_.length() <= 0) {
			return ;
		}
		String url = Utils.getUrlPath(appId, cancelScript_, pageLocation_, pushidentifier_, pWindow_);
		AttributeLink link = new AttributeLink(url, (short) 1, appId);
		link.directcharset_ = charset_;

		if (pWindow_ == null || pWindow_.getActivePage() == null) {
			return;
		}

		// 打开链接
		pWindow_.getActivePage().handleLinkOpen(link, null, false, context_);
	}
	
	// 有隐藏字段时提交表单，否则依次打开nextaction链接
	public void executeNextActions(Context context){
		
		// Form branch: builds a SubmitFormEvent whose URL and target come from next actions and
		// whose fields come from data_, then posts it to the data manager module.
		if(data_!=null){
			SubmitFormEvent e = new SubmitFormEvent();
			e.isNeedCloseNCView_ = true;
			e.url_ = "";
			e.enctype_ = "";
			e.charset_ = this.charset_ != null ? this.charset_ : "";
			e.method_ = this.method_ != null ? this.method_ : "";
			if (this.appId != null) {
				e.appId_ = this.appId;
			} else {
				e.appId_ = "";
			}

			// The loop keeps only the last next action's href and target. With no next actions,
			// the URL stays "" and the target stays -1.
			short target = -1;
			AttributeLink link;
			for (int i = 0; i < this.nextActions_.size(); i++) {
				link = this.nextActions_.get(i);
				e.url_ = link.href_;
				target = link.target_;
			}
			
			String targetstr = Utils.getTargetType(target);
			e.datas_.put("target", targetstr);

			if (e.url_ == null)
				e.url_ = "";
			// 设置method和enctype
			StringBuffer enctypetmp = new StringBuffer();
			enctypetmp.append(e.url_);
			enctypetmp.delete(0, enctypetmp.length());
			// Encodes the enctype as "1" for empty or url-encoded and "2" for multipart/form-data.
			// enctype_ was set to "" above, so this gives "1".
			if (e.enctype_.length() <= 0) {
				// 默认application/x-www-form-urlencoded
				enctypetmp.append(1);
			} else if (e.enctype_.equalsIgnoreCase("multipart/form-data")) {
				enctypetmp.append(2);
			} else {
				enctypetmp.append(1);
			}
			// Copied before the buffer is reused, because mothodtmp below is the same StringBuffer
			// object and clearing it would otherwise wipe this value.
			StringBuffer enctypestr = new StringBuffer(enctypetmp);

			StringBuffer mothodtmp = enctypetmp;
			mothodtmp.delete(0, mothodtmp.length());
			// An empty method or "post" encodes as "2", and anything else, such as "get", as "1".
			// So a nextaction with method="get" submits with method "1".
			if (e.method_.length() <= 0) {
				// 默认post
				mothodtmp.append(2);
			} else if (e.method_.equalsIgnoreCase("post")) {
				mothodtmp.append(2);
			} else {
				mothodtmp.append(1);
			}

			StringBuffer mothodstr = new StringBuffer(mothodtmp);

			StringBuffer charTmp = enctypetmp;
			charTmp.delete(0, charTmp.length());
			charTmp.append(e.charset_);
			if (charTmp.length() <= 0) {
				// 默认全局编码格式
				charTmp.delete(0, charTmp.length());
				charTmp.append(this.charset_);
			}
			
			// formData_ always gets appid. It gets url, enctype, charset and method only when they
			// are non-empty.
			e.formData_.put("appid", e.appId_);
			if (e.url_.length() > 0){
				e.formData_.put("url", e.url_);
			}
			if (enctypestr.length() > 0)
				e.formData_.put("enctype", enctypestr.toString());
			if (e.charset_.length() > 0)
				e.formData_.put("charset", e.charset_);
			if (mothodstr.length() > 0)
				e.formData_.put("method", mothodstr.toString());

			String name;
			String value;
			StringBuffer buff = new StringBuffer();
			// Each hidden field becomes a "#name" entry in formData_, unless its value has the
			// temp-file prefix, in which case it goes into specialFormData_ as a file upload.
			for (int i = 0; i < this.data_.size(); i++) {
				name = this.data_.keyAt(i);
				value = this.data_.valueAt(i);
				buff.delete(0, buff.length());
				buff.append("#");
				buff.append(name);
				// 判断是否是文件字段
				StringBuffer valueBuffer = new StringBuffer();
				valueBuffer.append(value);
				// 设置form表单内容
				if (valueBuffer.toString().startsWith("tempfilepath:")) {
					// 是文件
					String path = valueBuffer.substring(13);
					File file = new File(path);
					// For an existing file, "@name.filename" maps to the short name, and the key
					// "@name.data=<length>" maps to the full prefixed value. For field photo and a
					// 2048-byte file, the key is "@photo.data=2048"; the length is part of the
					// key, not the value.
					if (file.exists()) {
						buff.delete(0, buff.length());
						buff.append("@");
						buff.append(name);
						buff.append(".filename");
						String shortname = Utils.getFileShortName(valueBuffer.toString());
						e.specialFormData_.put(buff.toString(), shortname);

						// 文件长度:
						buff.delete(0, buff.length());
						buff.append(shortname);
						buff.delete(0, buff.length());
						buff.append("@").append(name).append(".data=").append(//
								file.length());
						e.specialFormData_.put(buff.toString(),//
								valueBuffer.toString());
					} else {
						// A missing file still gets both entries: an empty filename and the key
						// "@name.data=0" with an empty value.
						buff.delete(0, buff.length());
						buff.append("@");
						buff.append(name);
						buff.append(".filename");
						e.specialFormData_.put(buff.toString(), "");

						// 文件长度:
						buff.delete(0, buff.length());
						buff.append("@").append(name).append(".data=").append(//
								"0");
						e.specialFormData_.put(buff.toString(), "");
					}

				} else{
					e.formData_.put(buff.toString(), value .toString());
				}
			}
			EventManager.getInstance().postEvent(Module.MODULE_DATAMANAGER, e, context);
		}else{
			// Link branch: opens each next action with a non-empty href, in order. The href is
			// rewritten in place to a full path, and for special url types it gets a prefix; a
			// download link becomes "download:" followed by the resolved path. Links are skipped
			// when pWindow_ has no active page.
			for (int i = 0; i < nextActions_.size(); i++) {
				AttributeLink link = nextActions_.get(i);
				if (link.href_.length() > 0) {
					link.href_ = Utils.getUrlPath(appId, link.href_, pageLocation_, pushidentifier_, pWindow_);
					StringBuffer buffer = new StringBuffer();
					if (link.urltype_.equalsIgnoreCase("openfile")) {
						link.href_ = buffer.append("openfile").append(":").append(link.href_).toString();
					} else if (link.urltype_.equalsIgnoreCase("preview")) {
						link.href_ = buffer.append("preview").append(":").append(link.href_).toString();
					} else if (link.urltype_.equalsIgnoreCase("download")) {
						link.href_ = buffer.append("download").append(":").append(link.href_).toString();
					} else if (link.urltype_.equalsIgnoreCase("signature")) {
						link.href_ = buffer.append("signature").append(":").append(link.href_).toString();
					} else if (link.urltype_.equalsIgnoreCase("signpreview")) {
						link.href_ = buffer.append("signpreview").append(":").append(link.href_).toString();
					}
					link.appID_ = appId;
					if (pWindow_ != null && pWindow_.getActivePage() != null) {
						link.directcharset_ = charset_;

						pWindow_.getActivePage().handleLinkOpen(link, null, isFirstPage_, context);
					}
				}
			}
		}
	}

	/**
	 * Runs create() before binding the view so that fonts and rectangles are ready, then sizes the
	 * linear view to rect_ and gives it the scale-in animation.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exmobi_alert_custom_dialog);
		create();
		setCanceledOnTouchOutside(false);// 用户不能通过点击屏幕之外区域，来关闭AlertDialog
		alertlinear = (AlertCustomDialogLinearView) findViewById(R.id.exmobi_alert_customlinear);
		
		alertlinear.setAttribute(iType_, title_, msg_, this);
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) alertlinear.getLayoutParams();
		p.width = rect_.width_;
		p.height = rect_.height_;
		alertlinear.setLayoutParams(p);
		Animation translate = AnimationUtils.loadAnimation(GaeaMain.getContext(), R.anim.exmobi_scale_in);
		alertlinear.setAnimation(translate);
	

	}

	/**
	 * Draws the whole alert with Graphic onto the given canvas: background, title (except for
	 * ALERT_BLUE), message, then buttons.
	 */
	public void paint(Canvas canvas) {
		// Layout is redone only when both the stored width and height differ from the screen size;
		// a match in either dimension keeps the current rectangles.
		if (clientWidth_ == screenAllWidth_ || clientHeight_ == screenAllHeight_) {
		} else {
			create();
			clientWidth_ = screenAllWidth_;
			clientHeight_ = screenAllHeight_;
		}

		Graphic g = new Graphic(context_, screenAllWidth_, screenAllHeight_, canvas);
		onPaintBackGround(g, context_);
		Rect_ messageRc = new Rect_(messageRect_);

		// ALERT_BLUE has no title: the message is moved up by half the title text height, and the
		// shift is made on a copy so that messageRect_ itself keeps its position.
		if (iType_ == AlertType.ALERT_BLUE) {
			messageRc.y_ -= titleTextRect.height_ / 2;
		} else {
			g.drawString(title_, titleFontColor, titleTextRect, 50, 50, titlefont, -1);
		}
		g.drawMultiString(msg_, messageFontColor, messageRc, 0, 50, messagefont, -1, null);
		paintButton(g, context_);
	}

	// 绘制alert的背景矩形
	private void onPaintBackGround(Graphic g, Context context) {
		// 全区域
		{
			// Fills the whole dialog area as a rounded rectangle in the background color.
			Rect_ rc = new Rect_(rect_);
			g.drawRoundRect(rc, backGroundColor, borderRadius, 0, Paint.Style.FILL);
		}
		// 标题行区域
		if (iType_ != AlertType.ALERT_BLUE) {
			Rect_ rc = titleRect_;
			g.drawHalfRoundRect(rc, borderRadius / 2, 0, titleBackGroundCol, Graphic.DIRECTION_DOWN, Paint.Style.FILL);
		}
	}

	// 绘制alert的按钮
	private void paintButton(Graphic g, Context context) {

		// Fills the button strip, then draws a border-colored separator along its top edge.
		int xs = buttonBgrect_.x_;
		int xe = buttonBgrect_.x_ + buttonBgrect_.width_;
		int y = buttonBgrect_.y_;
		g.drawHalfRoundRect(buttonBgrect_, borderRadius, 0, buttonBackGroundColor, Graphic.DIRECTION_DOWN,
				Paint.Style.FILL);
		g.drawLine(xs, y, xe, y, borderColor, borderSize);

		// ALERT_ASK shows two half-width buttons with a vertical divider at the strip's center.
		// Only the pressed half is highlighted, with its rounded corner on the outer side, which
		// depends on buttonLocation_.
		if (iType_ == AlertType.ALERT_ASK) {

			int x1 = buttonBgrect_.x_ + buttonBgrect_.width_ / 2;
			int ys = buttonBgrect_.y_;
			int ye = buttonBgrect_.y_ + buttonBgrect_.height_;

			if (isBtnOKFoucs_) {
				int direction = Graphic.DIRECTION_LEFT;
				if (buttonLocation_ != 100) {
					direction = Graphic.DIRECTION_RIGHT;
				}
				g.drawDirectionHalfRoundRect(okRect_, borderRadius, 0, buttonClickBackGroundColor, Graphic.DIRECTION_DOWN,
						direction, Paint.Style.FILL);
			}
			if (isBtnCancelFoucs_) {
				int direction = Graphic.DIRECTION_RIGHT;
				if (buttonLocation_ != 100) {
					direction = Graphic.DIRECTION_LEFT;
				}

				g.drawDirectionHalfRoundRect(cancelRect_, borderRadius, 0, buttonClickBackGroundColor,
						Graphic.DIRECTION_DOWN, direction, Paint.Style.FILL);
			}

			g.drawLine(x1, ys, x1, ye, borderColor, borderSize);

			String txt_mok = Utils.getString(R.string.exmobi_ok);
			g.drawString(txt_mok, buttonFontColor, okRect_, 50, 50, titlefont, -1);

			String txt_m_cancel = Utils.getString(R.string.exmobi_cancel);
			g.drawString(txt_m_cancel, buttonFontColor, cancelRect_, 50, 50, titlefont, -1);
		} else if (iType_ == AlertType.ALERT_BLUE) {

			int x1 = buttonBgrect_.x_ + buttonBgrect_.width_ / 2;
			int ys = buttonBgrect_.y_;
			int ye = buttonBgrect_.y_ + buttonBgrect_.height_;

			if (isBtnOKFoucs_) {
				int direction = Graphic.DIRECTION_LEFT;
				if (buttonLocation_ != 100) {
					direction = Graphic.DIRECTION_RIGHT;
				}
				g.drawDirectionHalfRoundRect(okRect_, borderRadius, 0, buttonClickBackGroundColor, Graphic.DIRECTION_DOWN,
						direction, Paint.Style.FILL);
			}
			if (isBtnCancelFoucs_) {

				int direction = Graphic.DIRECTION_RIGHT;
				if (buttonLocation_ != 100) {
					direction = Graphic.DIRECTION_LEFT;
				}

				g.drawDirectionHalfRoundRect(cancelRect_, borderRadius, 0, buttonClickBackGroundColor,
						Graphic.DIRECTION_DOWN, direction, Paint.Style.FILL);
			}

			g.drawLine(x1, ys, x1, ye, borderColor, borderSize);
			// Overwrites the buttonFontColor field with the light blue resource on each paint, so
			// any skin button color is lost for this instance from then on.
			buttonFontColor = context_.getResources().getColor(R.color.exmobi_light_blue);
			String txt_mok = Utils.getString(R.string.exmobi_ok);
			g.drawString(txt_mok, buttonFontColor, okRect_, 50, 50, titlefont, -1);

			String txt_m_cancel = Utils.getString(R.string.exmobi_cancel);
			g.drawString(txt_m_cancel, buttonFontColor, cancelRect_, 50, 50, titlefont, -1);
		} else {
			if (isBtnOKFoucs_) {
				g.drawHalfRoundRect(okRect_, borderRadius, 0, buttonClickBackGroundColor, Graphic.DIRECTION_DOWN,
						Paint.Style.FILL);
			}
			String txtm_ok = Utils.getString(R.string.exmobi_ok);
			g.drawString(txtm_ok, buttonFontColor, okRect_, 50, 50, titlefont, -1);
		}

	}

	/**
	 * Lays out the alert. It resolves the app id, reloads skin values and fonts, sizes the dialog
	 * to the screen, measures title and message, shortens a message that is too tall, and splits
	 * the button strip by type. The results are kept in rect_, the title, message and button
	 * rectangles, and msg_.
	 */
	@Override
	public void create() {
		// Without an app id, the fallback order is the globally specified app id, then the home
		// app id, then the active window's app id. The id is needed before loadSkinStyle looks up
		// the skin.
		if(appId==null || appId.length() <=0){
		    if(Global.getGlobal().specifiedAppid_!=null && Global.getGlobal().specifiedAppid_.length()>0){
		        appId = Global.getGlobal().specifiedAppid_ ;
		    } else if(Global.homeappid_!=null && Global.homeappid_.length()>0){
		        appId = Global.homeappid_;
		    } else {
		        WinManagerModule winManager = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
                if (winManager != null && winManager.getActiveWindow()!=null) {
                    appId = winManager.getActiveWindow().appId_;
                }
		    }
		}

		loadSkinStyle();

		DisplayMetrics dm = context_.getResources().getDisplayMetrics();

		int screenWidth_ = dm.widthPixels;
		int screenHeight_ = dm.heightPixels;
		Graphic g = new Graphic(context_, screenWidth_, screenHeight_, null);
		// Guards against zero or negative sizes that a skin could supply.
		if(fontSize <= 0) {fontSize = 20;}
		if(titleFontSize <= 0) {titleFontSize = 22;}
		
		messagefont = ResMng.createInstance().getFont(8, fontSize);
		titlefont = ResMng.createInstance().getFont(8, titleFontSize);

		// Fills Global's screen metrics only when its width is not yet set. deviceInc is the pixel
		// diagonal divided by dpi: 1080x1920 at 480 dpi gives sqrt(1080²+1920²) ≈ 2202.9, which is
		// about 4.59.
		if (Global.getGlobal().getScreenWidth() <= 0) {
			Global.getGlobal().screenAllWidth_ = dm.widthPixels;
			Global.getGlobal().setScreenHeight(dm.heightPixels);
			Global.getGlobal().screenRealHeight = dm.heightPixels;
			Global.getGlobal().density = dm.density;
			Global.getGlobal().densityDpi = dm.densityDpi;
			Global.getGlobal().densityXdpi = dm.xdpi;
			Global.getGlobal().densityYdpi = dm.ydpi;
			Global.getGlobal().deviceInc = Math.sqrt(Global.getGlobal().screenAllWidth_ * Global.getGlobal().screenAllWidth_
					+ Global.getGlobal().screenRealHeight * Global.getGlobal().screenRealHeight) / (double) Global.getGlobal().densityDpi;
		}
		// Width is the screen width minus the left and right margins, capped at 500 dp in
		// landscape or 380 dp in portrait. For example, a 1080 px screen with 48 px margins and a
		// 1140 px cap gives 984.
		int simuwidth = screenWidth_ - viewMargin.leftMargin - viewMargin.rightMargin;
		// The screen height minus the task bar and 32 dp only bounds the message height. The final
		// dialog height is computed below.
		int simuheight = screenHeight_ - Global.getGlobal().taskBarHeight_ - Utils.changeDipToPx(32);
		int width = 0;
		if (Global.getGlobal().isLandscape) {
			width = Utils.changeDipToPx(500);
		}else{
			width = Utils.changeDipToPx(380);
		}

		simuwidth = Math.min(simuwidth, width);
		rect_ = new Rect_(0, 0, simuwidth, simuheight);

		titleTextRect.x_ = Utils.changeDipToPx(52);
		titleTextRect.y_ = 0;
		titleTextRect.width_ = g.measureTextWidth(titlefont, title_);
		Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		Utils.getFontPaint(titlefont.size_, titlefont.style_, typeface, paint);

		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// Line height is descent minus top, rounded up. Both the title text and the title band are
		// at least 42 dp tall.
		int hh = (int) (Math.ceil((double) (fontMetrics.descent - fontMetrics.top) + 0.5d));
		titleTextRect.height_ = Math.max(Utils.changeDipToPx(42), hh);
		
		// The title band starts 24 dp in and is 56 dp wider than the measured title text.
		titleRect_ = new Rect_(Utils.changeDipToPx(24), 0, titleTextRect.width_ + Utils.changeDipToPx(28) * 2, Math.max(Utils.changeDipToPx(42),hh));

		simuwidth = rect_.width_ - Utils.changeDipToPx(24) * 2;
		int height = g.measureTextHeight(messagefont, msg_, simuwidth, -1, null);
		// The space left for the message after the title band and two 48 dp allowances. Taller
		// text is cut to fit.
		int maxheight = rect_.height_ - titleRect_.height_ - Utils.changeDipToPx(48) - Utils.changeDipToPx(48);

		messageRect_ = new Rect_(Utils.changeDipToPx(24), titleRect_.GetBottom() + Utils.changeDipToPx(24), simuwidth,
				rect_.height_);

		// msg_ itself is replaced by the shortened text with "...", and the message height is
		// measured again. This is why shownMsg_ keeps the shown text separately.
		if(height > maxheight){
			String ellipsis = "...";
			msg_ = g.getTextUnderHeight(msg_, ellipsis, messagefont, 3, maxheight, null);
			height = g.measureTextHeight(messagefont, msg_, simuwidth, -1, null);
			messageRect_.height_ = height;
		}else{
			messageRect_.height_ = height;
		}
		
		// The button strip is 48 dp high, spans the full dialog width and starts 24 dp below the
		// message.
		buttonBgrect_ = new Rect_(0, messageRect_.GetBottom() + Utils.changeDipToPx(24), rect_.width_, Utils.changeDipToPx(48));

		// Splits the strip into halves. With a width of 984, each half is 492 wide and the
		// right-hand button starts at x 492.
		if (iType_ == AlertType.ALERT_ASK) {

			if (buttonLocation_ == 0) {
				cancelRect_ = new Rect_(buttonBgrect_);
				cancelRect_.width_ = buttonBgrect_.width_ / 2;

				okRect_ = new Rect_(buttonBgrect_);
				okRect_.x_ = cancelRect_.GetRight();
				okRect_.width_ = buttonBgrect_.width_ / 2;

			} else {
				okRect_ = new Rect_(buttonBgrect_);
				okRect_.width_ = buttonBgrect_.width_ / 2;

				cancelRect_ = new Rect_(buttonBgrect_);
				cancelRect_.x_ = okRect_.GetRight();
				cancelRect_.width_ = buttonBgrect_.width_ / 2;
			}

		} else if (iType_ == AlertType.ALERT_BLUE) {
			cancelRect_ = new Rect_(buttonBgrect_);
			cancelRect_.width_ = buttonBgrect_.width_ / 2;

			okRect_ = new Rect_(buttonBgrect_);
			okRect_.x_ = cancelRect_.GetRight();
			okRect_.width_ = buttonBgrect_.width_ / 2;
		} else {
			okRect_ = new Rect_(buttonBgrect_);
			cancelRect_ = new Rect_();
		}
		// Final height is the sum of the button strip, the message and the title band plus the two
		// 24 dp gaps. For example, 144 + 300 + 126 + 144 gives 714.
		int rectHeight = (buttonBgrect_.height_ + messageRect_.height_ + titleRect_.height_ + Utils.changeDipToPx(24) * 2);
		rect_.x_ = 0;
		rect_.y_ = 0;
		rect_.width_ = rect_.width_;
		rect_.height_ = rectHeight;

		titleTextRect.y_ += rect_.y_;
		titleTextRect.x_ += rect_.x_;
		titleRect_.y_ += rect_.y_;
		titleRect_.x_ += rect_.x_;
		messageRect_.y_ += rect_.y_;
		messageRect_.x_ += rect_.x_;
		buttonBgrect_.y_ += rect_.y_;
		buttonBgrect_.x_ += rect_.x_;
		if (buttonLocation_ == 0) {
			cancelRect_.y_ += rect_.y_;
			cancelRect_.x_ += rect_.x_;
			okRect_.y_ += rect_.y_;
			okRect_.x_ += rect_.x_;
		} else {
			okRect_.y_ += rect_.y_;
			okRect_.x_ += rect_.x_;
			cancelRect_.y_ += rect_.y_;
			cancelRect_.x_ += rect_.x_;
		}
	}
	/**
	 * Sets defaults from ResMng first, then lets the skin entry for this app id override them.
	 * Because create() calls this each time, a layout pass rereads the skin, and buttonLocation_
	 * changes only when a skin entry exists.
	 */
	public void loadSkinStyle(){
		messageFontColor = ResMng.DEFAULT_ALERT_FONT_COLOR;
		titleFontSize = ResMng.createInstance().getFontSize(Utils.changeDipToPx(22));
		fontSize = ResMng.createInstance().getFontSize(Utils.changeDipToPx(20));
		titleFontColor = ResMng.DEFAULT_FONT_COLOR;
		buttonFontColor = ResMng.DEFAULT_FONT_COLOR;
		titleBackGroundCol = ResMng.DEFAULT_ALERT_TITLE_BGCOLOR;
		borderColor = ResMng.DEFAULT_BORDER_COLOR;
		buttonBackGroundColor = ResMng.DEFAULT_ALERT_BUTTON_BGCOLOR;
		buttonClickBackGroundColor = ResMng.DEFAULT_ALERT_BUTTON_CLICK_BGCOLOR;
		backGroundColor = ResMng.DEFAULT_ALERT_BGCOLOR;
		borderRadius = Utils.changeDipToPx(10);
		borderSize = Utils.changeDipToPx(1);

		SkinManager.SkinInfo alertCssTag = SkinManager.getInstance().getControlSkinInfo(705, appId, null);
		if (alertCssTag != null) {
			titleBackGroundCol = alertCssTag.cssTable.getTitleBackgroundColor(titleBackGroundCol, true);
			titleFontSize = alertCssTag.cssTable.getTitleFontSize(titleFontSize, true);
			titleFontColor = alertCssTag.cssTable.getTitleFontColor(titleFontColor, false);
			fontSize = alertCssTag.cssTable.getFontSize(fontSize, true);
			borderSize = alertCssTag.cssTable.getBorderSize(borderSize);
			messageFontColor = alertCssTag.cssTable.getColor(messageFontColor, false);
			backGroundColor = alertCssTag.cssTable.getBackgroundColor(backGroundColor, true);
			borderRadius = alertCssTag.cssTable.getBorderRadius(borderRadius);
			borderColor = alertCssTag.cssTable.getBorderColor(borderColor, false);
			buttonBackGroundColor = alertCssTag.cssTable.getButtonBackGroundColor(buttonBackGroundColor, true);
			buttonFontColor = alertCssTag.cssTable.getButtonFontColor(buttonFontColor, false);
			buttonClickBackGroundColor = alertCssTag.cssTable.getButtonBackGroundClickColor(buttonClickBackGroundColor, true);
			buttonLocation_ = alertCssTag.cssTable.getButtonLocation(100);
		}
		// Padding and margins are reset on every call; create() reads the margins for the width
		// calculation.
		setDefaultPadding();
		setDefaultMargin();
	}
	
	private void setDefaultPadding(){
		viewPadding = new EventObj.ViewPadding();
		viewPadding.topPadding = Utils.changeDipToPx(8);
		viewPadding.rightPadding = Utils.changeDipToPx(8);
		viewPadding.bottomPadding = Utils.changeDipToPx(8);
		viewPadding.leftPadding = Utils.changeDipToPx(8);
	}
	
	private void setDefaultMargin(){
		viewMargin = new EventObj.ViewMargin();
		viewMargin.topMargin = Utils.changeDipToPx(16);
		viewMargin.bottomMargin = Utils.changeDipToPx(16);
		viewMargin.rightMargin = Utils.changeDipToPx(16);
		viewMargin.leftMargin = Utils.changeDipToPx(16);
	}

	public void setNextaction(String action) {
		nextaction_ = action;

	}

	public void setFaultAlert(boolean isFault) {
		isFaultAlert_ = isFault;

	}

	public String getNextaction(String str) {
		return nextaction_;

	}

	/**
	 * Stored here and attached to the linear view only when OK is pressed down, in
	 * handlePenDownEvent.
	 */
	public void setOkClickListener(View.OnClickListener listener) {
		listener_ = listener;
	}

	public void setComfirmClickListener(View.OnClickListener listener) {
	}

	public void setCancelClickListener(View.OnClickListener listener) {
	}

	// 捕获Back键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 拦截Back
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Turns down and up touches into pen events carrying the touch's integer x/y, which are
	 * compared directly with the layout rectangles. It then still passes the event to the
	 * superclass.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: // 落下
			PenDownEvent penDown = new PenDownEvent();
			penDown.x_ = (int) ev.getX();
			penDown.y_ = (int) ev.getY();
			handlePenDownEvent(penDown);
			break;
		case MotionEvent.ACTION_UP:
			PenUpEvent penUp = new PenUpEvent();
			penUp.x_ = (int) ev.getX();
			penUp.y_ = (int) ev.getY();
			handlePenUpEvent(penUp);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Skips showing only when this instance is already shown and its message equals the shared
	 * current message. Another instance with the same text is still shown, because the show flag
	 * is per instance.
	 */
	public void show() {
		// 相同信息的alert已显示时不再重复弹出
		if (show) {
			if (alertMsg != null && alertMsg.length() > 0) {
				if (msg_.equals(alertMsg)) {
					return;
				}
			}
		}
		super.show();
		// Registers for configuration changes so that a window can make this alert lay itself out
		// again.
		if (pWindow_ != null && pWindow_.onconfigList != null) {
			pWindow_.onconfigList.add(this);
		}
		show = true;
		alertMsg = msg_;
		shownMsg_ = msg_;
	}

	/**
	 * Android's Dialog.cancel also dismisses, so the dismiss override below runs as well. Here the
	 * alert also leaves the window manager's custom dialog list, and the shared message is cleared
	 * so the same text can be shown again.
	 */
	public void cancel() {
		super.cancel();
		WinManagerModule winManager = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		if(winManager != null && winManager.customDialogList_!=null && winManager.customDialogList_.contains(this)){
			winManager.customDialogList_.remove(this);
		}
		show = false;
		alertMsg = "";
	}
	
	/**
	 * Like cancel, but leaves the window manager's custom dialog list untouched.
	 */
	public void cancelCustomDialog(){
		super.cancel();
		show = false;
		alertMsg = "";
	}

	public void dismiss() {
		super.dismiss();
		show = false;
		alertMsg = "";
		if (pWindow_ != null && pWindow_.onconfigList != null && pWindow_.onconfigList.contains(this)) {
			pWindow_.onconfigList.remove(this);
		}

	}

	public void hide() {
		super.hide();

	}

	/**
	 * Acts only when the finger lifts inside the OK or cancel rectangle, so which button acts
	 * depends on where the finger lifts, not where it went down. It starts the scale-out animation
	 * and does the work in onAnimationEnd. Taps during the animation are ignored. Always returns
	 * true.
	 */
	public boolean handlePenUpEvent(PenUpEvent penUp) {
		if (isStartAnimation) {
			return true;
		}
		if (okRect_.contains(penUp.x_, penUp.y_) || cancelRect_.contains(penUp.x_, penUp.y_)) {
			Animation translate = AnimationUtils.loadAnimation(GaeaMain.getContext(), R.anim.exmobi_scale_out);
			alertlinear.startAnimation(translate);
			final AlertCustomDialog dialog = AlertCustomDialog.this;
			translate.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					isStartAnimation = true;
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					isStartAnimation = false;
					isBtnOKFoucs_ = false;
					isBtnCancelFoucs_ = false;
					if (AlertType.ALERT_ALARM == iType_) {
						AlertType type = AlertType.ALERT_INFO;
					}
					else {
						AlertType temp = AlertType.ALERT_INFO;
						temp = iType_;
					}
					WinManagerModule winManager = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
					if(winManager!=null && winManager.getActiveWindow()!=null){
						winManager.getActiveWindow().isShowAppUdataAlert = true;
					}
					// The cancel branch applies only to ALERT_ASK and ALERT_BLUE, the types that
					// have a non-empty cancel rectangle.
					if((AlertType.ALERT_ASK == iType_ || iType_ == AlertType.ALERT_BLUE) && cancelRect_.contains(penUp.x_, penUp.y_)){
						dialog.cancel();
						if(winManager != null && winManager.customDialogList_!=null && winManager.customDialogList_.contains(this)){
							winManager.customDialogList_.remove(this);
						}
						clickCancelEvent();
					}else if(okRect_.contains(penUp.x_, penUp.y_)){
						// OK posts the dialog's cancel to the view's queue, and clickOkEvent posts
						// its work to the open-page handler, so neither runs inside the animation
						// callback.
						alertlinear.post(new Runnable() {
							@Override
							public void run() {
							
								dialog.cancel();
							}
						});
						clickOkEvent();
					}else{
						Utils.processSelfOpenPage();
						dialog.cancel();
						return;
					}

					Utils.processSelfOpenPage();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
		}
		return true;
	}

	/**
	 * Sets the pressed flags that paintButton highlights. Cancel also plays the sound effect, and
	 * OK attaches listener_ to the view. A touch outside both buttons leaves the flags unchanged.
	 * postInvalidate requests a redraw either way.
	 */
	public boolean handlePenDownEvent(PenDownEvent penDown) {
		if ((AlertType.ALERT_ASK == iType_ || iType_ == AlertType.ALERT_BLUE) && cancelRect_.contains(penDown.x_, penDown.y_)) {
			GaeaMain.getInstance().playSoundEffect();
			isBtnCancelFoucs_ = true;
			isBtnOKFoucs_ = false;
		} else if (okRect_.contains(penDown.x_, penDown.y_)) {
			isBtnCancelFoucs_ = false;
			isBtnOKFoucs_ = true;
			if(AlertType.ALERT_ASK == iType_ || iType_ == AlertType.ALERT_BLUE){
				alertlinear.setOnClickListener(listener_);
			}else{
				alertlinear.setOnClickListener(listener_);
			}
		}
		alertlinear.postInvalidate();
		return true;
	}

	@Override
	public void alertOnConfigurationChanged() {
		// Restores the message this dialog last showed before relaying out for the new
		// configuration.
		msg_ = shownMsg_;
		// create() rereads the display metrics and orientation, so the width cap and message
		// shortening use the new configuration. The view is then bound and sized again, as in
		// onCreate, without setting the content view again.
		create();
		setCanceledOnTouchOutside(false);// 用户不能通过点击屏幕之外区域，来关闭AlertDialog
		alertlinear = (AlertCustomDialogLinearView) findViewById(R.id.exmobi_alert_customlinear);
		alertlinear.setAttribute(iType_, title_, msg_, this);
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) alertlinear.getLayoutParams();
		p.width = rect_.width_;
		p.height = rect_.height_;
		alertlinear.setLayoutParams(p);
		Animation translate = AnimationUtils.loadAnimation(GaeaMain.getContext(), R.anim.exmobi_scale_in);
		alertlinear.setAnimation(translate);
		
	}

}
