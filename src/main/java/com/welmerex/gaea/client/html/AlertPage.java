/*
 * Shows a modal alert or confirmation box built from an XHTML document whose body holds an alert
 * element, and runs what follows once the user answers. loadXhtml reads the title, icon type,
 * message, nextaction links and hidden inputs. create then lays the box out in screen pixels, and
 * paint and paintButton draw it from those rectangles. Pen and key handlers, or showAlertDialog's
 * native dialog, close the page through the window manager and then run a JavaScript callback, a
 * cancel script or executeNextActions. executeNextActions submits the hidden inputs as a form, or
 * else opens each nextaction link.
 */
package com.welmerex.gaea.client.html;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.SubmitFormEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.activity.AlertCustomDialog;
import com.welmerex.gaea.client.html.js.JsCallBack;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.html.parser.HtmlParser;
import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.io.File;
import java.util.ArrayList;

public class AlertPage extends HtmlPage{
	
	/**
	 * Pressed-state flags for the drawn buttons; set on pen down, cleared on pen up, and read by
	 * paintButton to pick the click colours.
	 */
	public boolean isBtnOKFoucs_ = false;
	public boolean isBtnCancelFoucs_ = false;
	public boolean isFaultAlert_ = false;
	public UIbase.AlertType iType_ = UIbase.AlertType.ALERT_INFO;
	/**
	 * Layout rectangles in screen pixels, filled by create and then read by paint and the pen
	 * handlers; until create runs they are all empty.
	 */
	private Rect_ rect_ = new Rect_(0, 0, 0, 0);
	private Rect_ buttonBgrect_ = new Rect_(0, 0, 0, 0);
	private Rect_ titleRect_ = new Rect_(0, 0, 0, 0); 
	private Rect_ messageRect_ = new Rect_(0, 0, 0, 0); 
	private Rect_ okRect_ =new Rect_(0, 0, 0, 0);
	private Rect_ cancelRect_ = new Rect_(0, 0, 0, 0); 
	private Rect_ titleTextRect =  new Rect_();
	
	Font titlefont ;
	Font messagefont ;
	Font buttonfont ;
	public String msg_;
	private int titleBackGroundCol;
	private int borderRadius;
	private int backGroundColor;
	private int borderColor;
	private int buttonBackGroundColor;
	private int buttonClickBackGroundColor;
	private int buttonFontColor;
	private int buttonFontClickColor;
	
	private int buttonFontSize;
	private int messageFontColor;
	private int titleFontColor;
	private int fontSize;
	private int titleFontSize;
	private boolean isOkFoucs_;
	/**
	 * Hidden input name/value pairs from the alert; created only when at least one hidden input
	 * exists, and its being non-null is what makes executeNextActions submit a form instead of
	 * opening links.
	 */
	private LinkeHashMap data_;
	public Rect_ totalRc = new Rect_();
	public boolean isSystemAlert;
	public boolean isLicenseShow_ = false;
	
	public JsCallBack callBackInfo_ = null;
	private AlertCustomDialog dialog;
	public boolean isFirstPage_ = false;
	
	/**
	 * Lower-cased method attribute of the last nextaction child seen; executeNextActions turns it
	 * into the method code.
	 */
	private String method_ = "";
	public int faultCode=-1;
	/**
	 * Links gathered from nextaction children in document order.
	 */
	public ArrayList<AttributeLink> nextActions_ = new ArrayList<AttributeLink>();
	
	/**
	 * Script link run when an ASK alert is cancelled and no JavaScript cancel callback is set;
	 * empty means nothing runs.
	 */
	public String cancelScript_;

	/**
	 * 提示框视窗偏移量
	 */
	private EventObj.ViewMargin viewMargin;
	/**
	 * 提示框内容间距
	 */
	public EventObj.ViewPadding viewPadding;
	/**
	 * 100 keeps OK on the left and Cancel on the right; loadSkinStyle can replace it, and create
	 * swaps the two buttons when it is 0.
	 */
	public int buttonLocation_;
	
	
	/**
	 * Builds an empty system pop-up alert with default margin, padding and button order; the
	 * document and ids are supplied later.
	 */
	public AlertPage()
	{
		super();
		isSysPop_ = true;
		isPopPage_ = true;
		isPopPageNeedBg_ = true;
		appid_ = "";
		pageid_ = "";
		pageLocation_ = "";
		clickModule_ = null;
		charset_ = "";
		isAlertPage_ = true;
		cancelScript_ = "";
		viewMargin = new EventObj.ViewMargin();
		viewPadding = new EventObj.ViewPadding();
		buttonLocation_ = 100;
	}
	/**
	 * Null ids and location become empty strings so later string calls and URL resolution never
	 * see null. viewMargin, viewPadding and buttonLocation_ are not set here; loadSkinStyle, which
	 * create calls first, assigns them.
	 */
	public AlertPage(String appId,String pageId,String pageLocation,short target_)
	{
		super();
		isSysPop_ = true;
		isPopPage_ = true;
		isPopPageNeedBg_ = true;
		charset_ = "";
		appid_ = appId!=null?appId:"";
		pageid_ = pageId!=null?pageId:"";
		pageLocation_ = pageLocation!=null?pageLocation:"";
		this.target_ = target_;
		callBackInfo_ = null;
		clickModule_ = null;
		isFirstPage_ = false;
		nextActions_ = new ArrayList<AttributeLink>();
		isAlertPage_ = true;
		cancelScript_ = "";
	}
	
	@Override
	public boolean loadXhtml(String str,boolean isPopupPage,Context con,int width,int height){
		HtmlDocument doc = new HtmlDocument(this);

		doc.loadXHtml(str);

		return loadXhtml(doc, false, con, width, height);
	}
	
	@Override
	public boolean loadXhtml(HtmlDocument qdoc,boolean isPopupPage,Context context,int width,int height){
		
		Element rootElement = qdoc.getRootElement();
		if(rootElement == null){
			return false;
			}
		qdoc.setPage(this);	

		// Only direct children are searched at each level, so the path must be exactly root, then
		// body, then alert.
		Element bodyElement = getElementByName(rootElement,"body");
		if(bodyElement == null){
			return false;
		}
		
		Element alertElement = getElementByName(bodyElement, "alert");
		if(alertElement == null){
			return false;
		}
		
		// Missing or unknown icon types fall back to ALERT_INFO through getAlertType.
		String style = alertElement.getAttributes().getAttribute_Str(HtmlConst.ATTR_ICONTYPE, "");
		iType_ = getAlertType(style, context);//提示信息样式
		
		title_ = alertElement.getAttributes().getAttribute_Str(HtmlConst.ATTR_TITLE, "");
		
		Element msgElement = null;
		
		// Children with no name are skipped; if several msg children appear, the last one wins.
		for(int i=0; i<alertElement.getElementCount(); i++)
		{
			Element ele=alertElement.getElement(i);
			if(ele==null||ele.getName()==null)
				continue;
			if(ele.getName().equals("msg")){
				msgElement = ele;
			}
			else if(ele.getName().equals("nextaction"))
			{
				AttributeLink al = new AttributeLink();
				// Each nextaction adds one link, but method_ and charset_ are overwritten each
				// time, so the last nextaction's values are the ones submitted.
				al.href_ = ele.getAttributes().getAttribute_Str(HtmlConst.ATTR_HREF, "").trim();
				al.target_ = Utils.getTargetTypebyString(ele.getAttributes().getAttribute_Str(HtmlConst.ATTR_TARGET, ""));
				method_ = ele.getAttributes().getAttribute_Str(HtmlConst.ATTR_METHOD, "");
				if (method_.length() > 0) {
					method_ = method_.toLowerCase();
				}
				charset_ =  ele.getAttributes().getAttribute_Str(HtmlConst.ATTR_CHARSET, "");
				nextActions_.add(al);
			}
			else if(ele.getName().equals("input"))
			{
				String type = ele.getAttributes().getAttribute_Str(HtmlConst.ATTR_TYPE, "");
				if(type.equalsIgnoreCase("hidden"))
				{
					// Only inputs whose type is hidden, compared case-insensitively, are kept; a
					// repeated name is put into the map again under the same key.
					if(data_ == null)
						data_ = new LinkeHashMap();
					String key = ele.getAttributes().getAttribute_Str(HtmlConst.ATTR_NAME, "");
					String value = ele.getAttributes().getAttribute_Str(HtmlConst.ATTR_VALUE, "");
					data_.put(key, value);
				}
			}
		}
		
		// The message text is the value attribute of the msg element's first child, with blanks
		// trimmed by the parser helper.
		if( null != msgElement && msgElement.getElementCount() > 0){
			Element msgTextEle = msgElement.getElement(0);
			msg_ = msgTextEle.getAttributes().getAttribute_Str(HtmlConst.ATTR_VALUE, "");
			msg_ = HtmlParser.trimStringBlank(msg_);
			// A non-empty message triggers layout now, so the rectangles exist before the first
			// paint.
			if(msg_.length() > 0){
				create();
				return true;
			}
			else {//防止出现只有nextaction而没有提示信息的情况，导致页面无法关闭
				executeNextActions(context);
				return false;
			}
		}
		else {
			executeNextActions(context);
			return false;
		}
	}
	
	@Override
	public void loadSkinStyle()
	{
		messageFontColor = ResMng.DEFAULT_ALERT_FONT_COLOR;

		titleFontSize = ResMng.createInstance().getFontSize(22);
		fontSize = ResMng.createInstance().getFontSize(20);
		buttonFontSize = ResMng.createInstance().getFontSize(20);
		titleFontColor = ResMng.DEFAULT_FONT_COLOR;
		buttonFontColor = ResMng.DEFAULT_FONT_COLOR;
		buttonFontClickColor = ResMng.DEFAULT_FONT_COLOR;
		titleBackGroundCol = ResMng.DEFAULT_ALERT_TITLE_BGCOLOR;
		borderColor = ResMng.DEFAULT_BORDER_COLOR;
		buttonBackGroundColor = ResMng.DEFAULT_ALERT_BUTTON_BGCOLOR;
		buttonClickBackGroundColor = ResMng.DEFAULT_ALERT_BUTTON_CLICK_BGCOLOR;
		backGroundColor = ResMng.DEFAULT_ALERT_BGCOLOR;
		borderRadius = Utils.changeDipToPx(4);
		borderSize = Utils.changeDipToPx(1);

		// When no skin exists for this control and app, the defaults above stand and only padding
		// and margin are set.
		SkinManager.SkinInfo skinInfo = SkinManager.getInstance().getControlSkinInfo(
				705, appid_, null);
		if (skinInfo == null)
		{
			setDefaultPadding();
			setDefaultMargin();
			return;
		}

		// The boolean argument varies per getter: true for background-type colours and false for
		// font, text and border colours; font sizes pass isNewApp().
		titleBackGroundCol = skinInfo.cssTable.getTitleBackgroundColor(
				titleBackGroundCol, true);
		titleFontSize = skinInfo.cssTable.getTitleFontSize(titleFontSize,
				isNewApp());
		titleFontColor = skinInfo.cssTable.getTitleFontColor(titleFontColor,
				false);

		fontSize = skinInfo.cssTable.getFontSize(fontSize, isNewApp());
		buttonFontSize = skinInfo.cssTable.getButtonFontSize(buttonFontSize,
				isNewApp());
		borderSize = skinInfo.cssTable.getBorderSize(borderSize);
		messageFontColor = skinInfo.cssTable.getColor(messageFontColor, false);
		backGroundColor = skinInfo.cssTable.getBackgroundColor(backGroundColor,
				true);

		borderRadius = skinInfo.cssTable.getBorderRadius(borderRadius);
		borderColor = skinInfo.cssTable.getBorderColor(borderColor, false);
		buttonBackGroundColor = skinInfo.cssTable.getButtonBackGroundColor(
				buttonBackGroundColor, true);
		buttonFontColor = skinInfo.cssTable.getButtonFontColor(
				buttonFontColor, false);
		// 按钮字体点击颜色
		buttonFontClickColor = skinInfo.cssTable.getButtonFontClickColor(
				buttonFontClickColor, false);
		// 背景点击颜色
		buttonClickBackGroundColor = skinInfo.cssTable
				.getButtonBackGroundClickColor(buttonClickBackGroundColor,
						true);
		
		//控制按钮的位置
		buttonLocation_ = skinInfo.cssTable.getButtonLocation(100);

				
		// Padding and margin are reset to fixed 8 and 16 dip values on both paths, so skins never
		// change them.
		setDefaultPadding();
		setDefaultMargin();
	}//End of loadSkinStyle()
	private void setDefaultPadding()
	{
		// Replaces the padding object each time rather than editing it, so earlier references are
		// left unchanged.
		viewPadding = new EventObj.ViewPadding();
		viewPadding.topPadding = Utils.changeDipToPx(8);
		viewPadding.rightPadding = Utils.changeDipToPx(8);
		viewPadding.bottomPadding = Utils.changeDipToPx(8);
		viewPadding.leftPadding = Utils.changeDipToPx(8);
	}
	/**
	 * 设置默认的提示框wrapper距离
	 */
	private void setDefaultMargin()
	{
		// These margins are subtracted from the screen width in create, so a 16 dip margin on each
		// side narrows the box by 32 dip.
		viewMargin = new EventObj.ViewMargin();
		viewMargin.topMargin = Utils.changeDipToPx(16);
		viewMargin.bottomMargin = Utils.changeDipToPx(16);
		viewMargin.rightMargin = Utils.changeDipToPx(16);
		viewMargin.leftMargin = Utils.changeDipToPx(16);
	}
	/**
	 * Computes every rectangle first relative to the box's own top-left corner, then centres the
	 * box on screen and shifts all the rectangles by the same offset. It must run after msg_ and
	 * title_ are set, and it runs again from paint when the screen size changes. For example, with
	 * a 1080-pixel-wide screen, 48-pixel margins and a 1140-pixel portrait cap, the box is
	 * min(984, 1140) = 984 pixels wide.
	 */
	public void create(){
		
		loadSkinStyle();
		Graphic gr=GaeaMain.getGraphic();
		// Width caps for portrait and landscape; the smaller of the cap and the screen width minus
		// margins is used.
		final int maxWidth_Port = Utils.changeDipToPx(380);
		final int maxWidth_Land = Utils.changeDipToPx( 500);
		
		messagefont=ResMng.gInstance_.getFont((byte)8, fontSize);
		titlefont = ResMng.gInstance_.getFont((byte)8, titleFontSize);
		buttonfont=ResMng.gInstance_.getFont((byte)8, buttonFontSize);		
		
		//窗口宽度
		int uiWidth =  Global.getGlobal().getScreenWidth()
				-viewMargin.leftMargin - viewMargin.rightMargin;
		
		//窗口高度
		int uiHeight = Global.getGlobal().getRealScreenHeight()
				-Global.getGlobal().taskBarHeight_-Utils.changeDipToPx(32);
	
		// The name reads as a minimum, but it is the upper limit on width passed to Math.min
		// below.
		int minCimWidth = maxWidth_Port;

		if (Global.getGlobal().isLandscape){
			minCimWidth = maxWidth_Land;
		}

		// The height here is only the available space, used to bound the message; the real height
		// is set after measuring.
		rect_ = new Rect_(0, 0, Math.min(uiWidth, minCimWidth), uiHeight);//弹窗矩形面积
		
		//标题矩形面积
		titleTextRect.x_ = Utils.changeDipToPx( 52);
		titleTextRect.y_ = 0;
		// The title text keeps its measured width; the title band is that width plus 28 dip on
		// each side, starting 24 dip from the left.
		titleTextRect.width_ = gr.measureTextWidth(titlefont, title_);
		
		int titleH = Utils.getFontHeight(titlefont);
		// The title band is at least 42 dip tall, or the font height if that is larger.
		titleTextRect.height_ = Math.max(Utils.changeDipToPx(33+9), titleH);
		
		titleRect_ = new Rect_(Utils.changeDipToPx(24), 0,
						titleTextRect.width_ +  Utils.changeDipToPx(28)*2,
						Math.max(Utils.changeDipToPx(42), titleH));
		
		//信息内容矩形区域面积
		int msgWidth = rect_.width_ - Utils.changeDipToPx(24)*2;
		
		// The message is measured wrapped to the box width less a 24 dip inset on each side.
		int msgHeight = gr.measureTextHeight(messagefont, msg_, msgWidth, -1, null);
		
		// Space left for the message after the title band and two 48 dip allowances.
		int maxMsgHeight = rect_.height_ - titleRect_.height_-Utils.changeDipToPx(48)-Utils.changeDipToPx(48);
		
		// The message sits 24 dip below the title band; its height is replaced just below by the
		// measured or capped value.
		messageRect_ = new Rect_(Utils.changeDipToPx(24), titleRect_.GetBottom()+Utils.changeDipToPx(24), msgWidth,rect_.height_);

		// An overlong message is cut to fit maxMsgHeight with "..." appended, so msg_ itself is
		// shortened and the box never grows past the screen.
		if(msgHeight  > maxMsgHeight){
			msg_ = gr.getTextUnderHeight(msg_, "...", messagefont, 3, maxMsgHeight, null);
			messageRect_.height_ =  maxMsgHeight;
		}else{
			messageRect_.height_ = msgHeight;	
		}	
		
		//按钮矩形区域面积
		
		buttonBgrect_ = new Rect_(0, messageRect_.GetBottom()+Utils.changeDipToPx(24), rect_.width_, Utils.changeDipToPx(48)); 
		
		// ASK alerts split the button band into two halves: OK takes the left half and Cancel
		// starts at OK's right edge. With a 984-pixel band, OK covers 0 to 492 and Cancel 492 to
		// 984.
		if(iType_ == UIbase.AlertType.ALERT_ASK)
		{
			okRect_ = new Rect_(buttonBgrect_);
			okRect_.width_ = buttonBgrect_.width_/2;

			cancelRect_ = new Rect_(buttonBgrect_);
			cancelRect_.x_ = okRect_.GetRight();
			cancelRect_.width_ = buttonBgrect_.width_/2;
			
			// Swapping the two rectangles moves OK to the right, while the labels and hit tests
			// still follow okRect_ and cancelRect_.
			if(buttonLocation_ == 0){
				Rect_ rect = new Rect_(okRect_);
				okRect_.copy(cancelRect_);
				cancelRect_.copy(rect);
			}
			
		}else{
			okRect_ = new Rect_(buttonBgrect_);
			cancelRect_ = new Rect_();
		}

		// Final height adds the button band, message and title plus two 24 dip gaps: the one above
		// the message and the one above the buttons.
		int totalHeight = buttonBgrect_.height_ + messageRect_.height_ + titleRect_.height_ + Utils.changeDipToPx(24)*2;
		
		// The box is centred horizontally on the screen width and vertically on the real screen
		// height, taskbar included.
		rect_.x_ = (Global.getGlobal().getScreenWidth()-rect_.width_)/2;			
		rect_.y_ = (Global.getGlobal().getRealScreenHeight() - totalHeight)/2;
		rect_.width_ = rect_.width_;
		rect_.height_ = totalHeight;
		
		// Every inner rectangle was built relative to the box origin; adding the box offset turns
		// each into screen coordinates. Cancel is shifted too, though for non-ASK alerts it stays
		// empty.
		titleTextRect.y_ += rect_.y_;
		titleTextRect.x_ += rect_.x_;
		
		titleRect_.y_ += rect_.y_;
		titleRect_.x_ += rect_.x_;

		messageRect_.y_ += rect_.y_;
		messageRect_.x_ += rect_.x_;

		buttonBgrect_.y_ += rect_.y_;
		buttonBgrect_.x_ += rect_.x_;

		okRect_.y_ += rect_.y_;
		okRect_.x_ += rect_.x_;

		cancelRect_.y_ += rect_.y_;
		cancelRect_.x_ += rect_.x_;
		
	}
	
	/**
	 * Only marks which button is pressed; the action itself waits for pen up. Cancel is tested
	 * first and only for ASK alerts; a press outside both buttons leaves the flags as they were. A
	 * redraw is always requested.
	 */
	public boolean handlePenDownEvent(PenDownEvent ev){		
			if( UIbase.AlertType.ALERT_ASK == iType_ && cancelRect_.contains(ev.x_, ev.y_))
			{
				GaeaMain.getInstance().playSoundEffect();
				isBtnCancelFoucs_ = true;
				isBtnOKFoucs_ = false;
			}
			else if(okRect_.contains(ev.x_, ev.y_)){
				GaeaMain.getInstance().playSoundEffect();
				isBtnCancelFoucs_ = false;
				isBtnOKFoucs_ = true;
			}
			
			// Posts a redraw of this page with no rectangle set, so paintButton shows the pressed
			// colour.
			EventObj.InvalidatePageEvent fevent=new EventObj.InvalidatePageEvent();
			fevent.rc=null;
			fevent.page=this;
			GaeaMain.getInstance().invalidate(fevent)	;	
			return true;
	}
	
	
	/**
	 * Decides the action on release and returns true when the event is consumed. Cancel only
	 * counts for ASK alerts; then OK is tested. The page is closed before callbacks run, and
	 * callback exceptions are logged and swallowed.
	 */
	public boolean handlePenUpEvent(PenUpEvent ev){
		 
		 // Pressed state is dropped before anything else, so the next paint shows both buttons
		 // unpressed.
		 isBtnOKFoucs_=false;
		 isBtnCancelFoucs_ = false;
		 
		Context context = GaeaMain.getContext();
		Graphic gr = GaeaMain.getGraphic();
		
		 // When the cancel callback runs, control falls through to the OK test below, which misses
		 // because the two halves do not overlap.
		 if(UIbase.AlertType.ALERT_ASK == iType_ && cancelRect_.contains(ev.x_, ev.y_))
		 {
			 // A JavaScript cancel callback takes priority; the cancel script runs only when there
			 // is none.
			 if(callBackInfo_ != null && callBackInfo_.cancelCallBackFun_ != null)
			 {
				 closeWindow(context);
				 try
				 {
					 callBackInfo_.cancelCallBackFun_.call();
				 }catch (Exception ex) {
					 Log.e(ex.getMessage());
				 }
			 }
			 else {
				closeWindow(context);
				exeCancelScript();//执行取消确认框脚本
				return  true;
			 }
		 }else{
			 // On any release outside Cancel, a non-empty cancel rectangle gets the cancel image
			 // drawn into it, chosen by interface language; a null language returns false.
			 if(cancelRect_.width_ > 0 && cancelRect_.height_ >0 )
			 {
				String lan = Global.getOaSetInfo().language_;
				if(lan == null){
					return false;
				}else if(lan.equals("EN")){
					drawImgFile(gr, "sys:res/image/msgbox_cancel_en.png", cancelRect_, context);
				}else{
					drawImgFile(gr, "sys:res/image/msgbox_cancel.png", cancelRect_, context);
				}
			 }
	        
		 }

		// OK uses the JavaScript callback when present, otherwise the page's next actions.
		if(okRect_.contains(ev.x_, ev.y_))
		{
			if(callBackInfo_ != null && callBackInfo_.okCallBackFun_!=null){
				closeWindow(context);
				try
				 {
					 callBackInfo_.okCallBackFun_.call();
				 }catch (Exception ex) {
					 Log.e(ex.getMessage());
				 }
			}else{
				
				// The order of the next actions and closing depends on whether this alert is the
				// window's first active page: in that case actions run before closing, otherwise
				// the page closes first.
				if(pWindow_.getActivePageIndex() ==0 && pWindow_.getActivePage().hashCode()== this.hashCode()){
					executeNextActions(context);
					closeWindow(context);	
				}else{
					closeWindow(context);
					executeNextActions(context);
					
				}
			}
			return true;
		}else{	
			// A release that misses OK draws the OK image by language; a null language returns
			// false.
			String lan = Global.getOaSetInfo().language_;
			if(lan == null){
				return false;
			}else if(lan.equals("EN")){
				drawImgFile(gr, "sys:res/image/msgbox_ok_en.png", okRect_, context);
			}else{
				drawImgFile(gr, "sys:res/image/msgbox_ok.png", okRect_, context);
			}
		}
		return true;
	}

	/**
	 * Returns false for keys it does not handle, so they can be passed on. Focus moved by arrow
	 * keys is held in isOkFoucs_, which starts false, so confirming on an ASK alert before any
	 * arrow press takes the Cancel branch.
	 */
	public boolean handleKeyUpEvent(final KeyUpEvent ev,Context con){
		// 21/22/19/20: 方向键，23: 确认键
		if(ev.keyCode_ == 21 || ev.keyCode_ == 22 ||
				ev.keyCode_ == 19 || ev.keyCode_ == 20){
			if(iType_ == UIbase.AlertType.ALERT_ASK)
			{
				// Any arrow key, in any direction, flips focus between the two buttons, so two
				// presses return to the start.
				isOkFoucs_ = !isOkFoucs_;
				 
				 EventObj.InvalidatePageEvent fevent=new EventObj.InvalidatePageEvent();
				 fevent.rc=null;
				 fevent.page=this;
				 GaeaMain.getInstance().invalidate(fevent);
			}
				 
		}else if(ev.keyCode_ == 23){
			// Non-ASK alerts have a single button, so confirm always means OK for them.
			if(isOkFoucs_ || iType_ != UIbase.AlertType.ALERT_ASK){
				 closeWindow(con);
				 if(callBackInfo_ != null && callBackInfo_.okCallBackFun_!=null){
			         callBackInfo_.okCallBackFun_.call();	        	 
				 }
				 else
				 {
					 executeNextActions(con);
					 return true;
				 }
			}else{
				// Cancel by key closes the page and calls the cancel callback if present; unlike
				// the pen path, it does not run the cancel script.
				closeWindow(con);
				if(callBackInfo_ != null && callBackInfo_.cancelCallBackFun_!=null){
				     callBackInfo_.cancelCallBackFun_.call();	        	 
				}
				else
				{
					return true;
				}
			}
			 
			 EventObj.InvalidatePageEvent fevent=new EventObj.InvalidatePageEvent();
			 fevent.rc=null;
			 fevent.page=this;
			 GaeaMain.getInstance().invalidate(fevent);
			
		}else{
			return false;
		}
		return true;
	}
	
	/**
	 * Requests closing this page through the window manager's event queue instead of closing it
	 * directly, after setting the active window's isShowAppUdataAlert flag when a window manager
	 * and active window exist.
	 */
	public void closeWindow(Context con){
		WinManagerModule wm = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		if(wm != null)
		{
			if(wm.getActiveWindow() != null)
			{
				wm.getActiveWindow().isShowAppUdataAlert = true;
			}
		}
		 
		 ClosePageEvent closePageEvent = new ClosePageEvent();
		 closePageEvent.htmlPage_ = this;
		 EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, closePageEvent, con);
	}
	
	/**
	 * Chooses one of two paths. With hidden inputs, one SubmitFormEvent carries them to the data
	 * manager using the last nextaction's URL and target. Without them, each nextaction with a
	 * non-empty href is resolved and opened as a link. With no hidden inputs and no nextactions,
	 * nothing happens.
	 */
	public void executeNextActions(Context con)
	{
		
		// Form path: the event is marked to close the current view, and its enctype is always
		// empty here, so the enctype code becomes "1".
		if(data_ != null)
		{
			SubmitFormEvent sfe = new SubmitFormEvent();
			
			sfe.isNeedCloseNCView_ = true;
			
			sfe.url_ = "";
			sfe.enctype_ = "";
			sfe.charset_ = charset_;
			sfe.method_ = method_;
			
			if(appid_ != null)
				sfe.appId_ = appid_;
			else
				sfe.appId_ = "";
			// The loop keeps only the last link's URL and target; with no nextaction the target
			// stays -1 and the URL empty.
			short target = -1;
			for(int i=0; i<nextActions_.size(); ++i)
			{
				AttributeLink al = nextActions_.get(i);
				sfe.url_ = al.href_;
				target = al.target_;
			}

			// The target is sent as a string form field alongside the data.
			String targetstr=Utils.getTargetType(target);
			sfe.datas_.put( "target", targetstr );
			
			
			
			if(sfe.url_ == null)
				sfe.url_ = "";
			
			
			//数据准备
			StringBuffer urlPathTemp = new StringBuffer();
			StringBuffer enctypetemp = new StringBuffer();
			StringBuffer methtemp = new StringBuffer();
			
			urlPathTemp.append(sfe.url_);
			
            urlPathTemp.delete(0, urlPathTemp.length());
			// Encoding code: "2" for multipart/form-data, "1" otherwise, including empty.
			if (sfe.enctype_.length()<=0) {
				urlPathTemp.append("1");
			} else if (sfe.enctype_.equalsIgnoreCase("multipart/form-data")) {
				 urlPathTemp.append("2");
			} else {
				 urlPathTemp.append("1");
			}
			enctypetemp = new StringBuffer(urlPathTemp);
			
			urlPathTemp.delete(0, urlPathTemp.length());
			// Method code: "2" for empty or post, "1" for anything else, such as get.
			if (sfe.method_.length()<=0) {
				 urlPathTemp.append("2");
			} else if (sfe.method_.equalsIgnoreCase("post")) {
				 urlPathTemp.append("2");
			} else {
				 urlPathTemp.append("1");
			}
			methtemp = new StringBuffer(urlPathTemp);
			
			urlPathTemp.delete(0, urlPathTemp.length());
			urlPathTemp.append( sfe.charset_);
			if (urlPathTemp.length()<=0) {
				urlPathTemp.delete(0, urlPathTemp.length());
				 urlPathTemp.append(this.charset_);
			}
			
			// appid is always sent; url and charset only when non-empty.
			sfe.formData_.put("appid",sfe.appId_);
 
			if (sfe.url_.length()>0) {
				 sfe.formData_.put( "url",sfe.url_);
			}
			if (enctypetemp.length()>0) {
				 sfe.formData_.put("enctype", enctypetemp.toString());
			}
			if (sfe.charset_.length()>0) {
				 sfe.formData_.put("charset", sfe.charset_);
		    }
			if (methtemp.length()>0) {
				 sfe.formData_.put("method", methtemp.toString());
			}
			
			// Each hidden field becomes a "#name" entry, except values starting with
			// "tempfilepath:", which become file entries keyed by "@name".
			for(int i=0; i<data_.size(); ++i)
			{
				String key = data_.keyAt(i);
				String value = data_.valueAt(i);
				
				StringBuffer valueStr = new StringBuffer();
				StringBuffer keyStr = new StringBuffer();
				keyStr.append("#");
				keyStr.append(key);
				
				valueStr.append(value);
				
				boolean isFile = false;
				
				// The 13 characters of "tempfilepath:" are stripped to get the local path, and the
				// value counts as a file only if that path exists.
				if(valueStr.toString().startsWith("tempfilepath:") )
		        {
					String fileStr = valueStr.substring(13);
					File file = new File(fileStr);
					if(file.exists())
					{
		        		isFile = true;	        		
					}				
				}
				
				// For an existing file, for example name doc and value "tempfilepath:/x/a.txt" of
				// 10 bytes, this adds "@doc.filename" mapped to the short file name and
				// "@doc.data=10" mapped to the full tempfilepath value.
				if(isFile){
					
					
		    		String valshortname = null;
		    		
		    		keyStr.delete(0, keyStr.length());
		    		keyStr.append("@");
		    		keyStr.append(key);
		    		keyStr.append(".filename");
		    		
		    		valshortname = Utils.getFileShortName(valueStr.toString());
		    		sfe.specialFormData_.put(keyStr.toString(), valshortname);
		    		
		    		keyStr.delete(0, keyStr.length());
		    		keyStr.append(valshortname);
		    		
		    		File tmpFile=new File(valueStr.substring(13));
		    		
		    		//获取文件大小
		    		keyStr.delete(0, keyStr.length());
		    		keyStr.append("@").append(key).append(".data=").append(tmpFile.length());
		    		sfe.specialFormData_.put(keyStr.toString(),valueStr.toString());
					
				}else if(valueStr.toString().startsWith("tempfilepath:")){
					
					// A tempfilepath whose file is missing still sends both keys, with an empty
					// file name and "@name.data=0" mapped to an empty value.
					keyStr.delete(0, keyStr.length());
		    		keyStr.append("@");
		    		keyStr.append(key);
		    		keyStr.append(".filename");
		    		sfe.specialFormData_.put(keyStr.toString(), "");
		    		
		    		
		    		keyStr.delete(0, keyStr.length());
		    		keyStr.append("@").append(key).append(".data=").append("0");
		    		sfe.specialFormData_.put(keyStr.toString(),"");
					
				}else{
					// Ordinary hidden fields go into the normal form data, with a leading "#" on
					// the name.
					sfe.formData_.put(keyStr.toString(), value.toString());
				}
				
			}
			
			// Posted to the data manager module, which performs the submit.
			EventManager.getInstance().postEvent(Module.MODULE_DATAMANAGER, sfe, con);
		}else{
				
				// Link path: each link's href is resolved against the app, page location and
				// window, then prefixed with its urltype (openfile, preview, download, signature
				// or signpreview) when it matches one.
				for(int i=0; i<nextActions_.size(); ++i){
					
					AttributeLink al = nextActions_.get(i);
					// Links with an empty href are skipped, as is any href left empty when a later
					// call runs again, since href_ is overwritten with the resolved value.
					if (al.href_.length()>0) {			
						
						//解析特殊前缀
						al.href_ = Utils.getUrlPath(appid_, al.href_, pageLocation_, pushidentifier_,pWindow_);
						StringBuffer tmpbuffer = new StringBuffer();
						if(al.urltype_.equalsIgnoreCase("openfile")){
							al.href_ = tmpbuffer.append("openfile").append(":").append(al.href_).toString();
						}else if(al.urltype_.equalsIgnoreCase("preview")){
							al.href_ = tmpbuffer.append("preview").append(":").append(al.href_).toString();
						}else if(al.urltype_.equalsIgnoreCase("download")){
							al.href_ = tmpbuffer.append("download").append(":").append(al.href_).toString();
						}else if(al.urltype_.equalsIgnoreCase("signature")){
							al.href_ = tmpbuffer.append("signature").append(":").append(al.href_).toString();
						}else if(al.urltype_.equalsIgnoreCase("signpreview")){
							al.href_ = tmpbuffer.append("signpreview").append(":").append(al.href_).toString();
						}
						al.appID_ = appid_;
						al.directcharset_ = charset_;
						handleLinkOpen(al, null, isFirstPage_,con);	
						
					}
					
				}
			
		}
	}
	
	/**
	 * Maps the icontype attribute case-insensitively: alarm gives ALERT_ALARM, ask gives
	 * ALERT_ASK, and alert, error, empty or anything else give ALERT_INFO.
	 */
	private UIbase.AlertType getAlertType(String alertattr,Context con){
		UIbase.AlertType nType;
		if(alertattr.equalsIgnoreCase("alert"))
		{
			nType = UIbase.AlertType.ALERT_INFO;
		}else if(alertattr.equalsIgnoreCase("alarm"))
		{
			nType = UIbase.AlertType.ALERT_ALARM;
		}else if(alertattr.equalsIgnoreCase("error"))
		{
			nType = UIbase.AlertType.ALERT_INFO;
		}else if(alertattr.equalsIgnoreCase("ask"))
		{
			nType = UIbase.AlertType.ALERT_ASK;
		} else{
			nType = UIbase.AlertType.ALERT_INFO;
		}
		
		return nType;
	}
	
	/**
	 * Native dialog path instead of the drawn box. The dialog is built once with the message and
	 * title current at that time and reused later. A repeat call while it is showing does nothing.
	 * An empty message acts as an immediate OK.
	 */
	public void showAlertDialog(final Context con)
	{
		isSystemAlert = true;
		if(dialog == null)
			dialog = new AlertCustomDialog(con, iType_, msg_, title_, Global.getGlobal().currentApp_);
		
		if(dialog.isShowing())
			return;
		
		// With nothing to show, the OK callback runs after closing, or next actions run before
		// closing, so the page does not stay open.
		if(msg_ == null || msg_.length() <= 0)
		{
			if(callBackInfo_ != null && callBackInfo_.okCallBackFun_!=null){
				closeWindow(con);
				try
				 {
					 callBackInfo_.okCallBackFun_.call();
				 }catch (Exception ex) {
					 Log.e(ex.getMessage());
				 }
			}else{
				executeNextActions(con);
				closeWindow(con);
			}
			return;
		}

		dialog.show();

		// Listeners are attached after show; the OK listener dismisses, closes the page, then runs
		// the callback or next actions.
		dialog.setOkClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBackInfo_ != null && callBackInfo_.okCallBackFun_ != null) {
					dialog.dismiss();
					closeWindow(con);
					try {
						callBackInfo_.okCallBackFun_.call();
					} catch (Exception ex) {
						Log.e(ex.getMessage());
					}
				} else {
					dialog.dismiss();
					closeWindow(con);
					executeNextActions(con);
				}
			}
		});

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (callBackInfo_ != null && callBackInfo_.cancelCallBackFun_ != null) {
					dialog.dismiss();
					closeWindow(con);
					try {
						callBackInfo_.cancelCallBackFun_.call();
					} catch (Exception ex) {
						Log.e(ex.getMessage());
					}
				} else {
					dialog.dismiss();
					closeWindow(con);
					exeCancelScript();//执行取消确认框脚本
				}
			}
		});
	}
	
	/**
	 * Draws the box from the rectangles create built: background, title, message, then buttons. On
	 * the first call it only records the screen size.
	 */
	public void paint(final Graphic gr, final Rect_ invalidateRc, final Context con,EventObj.DrawViewEvent de) {
		
		// -1 in both fields means no size is recorded yet.
		if(clientHeight_==-1&&clientWidth_==-1)
		{
			clientWidth_ = Utils.getScreenWidth();
			clientHeight_ = Utils.getScreenHeight();
		}
		else
		{
			int width=Utils.getScreenWidth();
			int height=Utils.getScreenHeight();

			// Layout is rebuilt only when both width and height changed, as on a rotation; a
			// change in just one dimension keeps the old rectangles.
			if(clientWidth_ != width  &&	clientHeight_ != height )	 {	
				
				create();
				clientWidth_ = width;
				clientHeight_ = height;
			}
		}
		
		onPaintBackGround(gr, con);
		
		// The title is drawn into titleTextRect, which starts 52 dip from the box's left edge.
		gr.drawString(title_,titleFontColor, titleTextRect,50,50,titlefont,-1);
		
		Rect_ msgRc = new Rect_(messageRect_);
		gr.drawMultiString(msg_,messageFontColor, msgRc, 0,50,messagefont,-1,null);
	
		// Buttons are drawn last so the pressed highlight sits over the box background.
		paintButton(gr, con);
	}
	
	/***
	 * 绘制提示框背景
	 * @param gr
	 * @param con
	 */
	private void onPaintBackGround(Graphic gr, Context con){
		// The whole box is filled as a rounded rectangle without a stroke, then the title band is
		// filled on top in the title colour.
		int radius = borderRadius;
		int strokeWidth = 0;
		gr.drawRoundRect(new Rect_(rect_), backGroundColor, radius, strokeWidth, Paint.Style.FILL);
		gr.drawHalfRoundRect(titleRect_, radius, strokeWidth, titleBackGroundCol, Graphic.DIRECTION_DOWN,Paint.Style.FILL);
	}
	
	/***
	 * 绘制按钮
	 * @param gr
	 * @param con
	 */
	private void paintButton(Graphic gr, Context con){
		// Draws the button band, a separator along its top edge, the labels, and the pressed
		// highlight for whichever flag is set.
		int strokeWidth = 0;
		int radius = borderRadius;
		int startY = buttonBgrect_.y_;
		int startX,stopX;
		startX = buttonBgrect_.x_;
		stopX = buttonBgrect_.x_+buttonBgrect_.width_;
		gr.drawHalfRoundRect(buttonBgrect_, radius, strokeWidth, buttonBackGroundColor,Graphic.DIRECTION_DOWN ,Paint.Style.FILL);
		// The separator spans the full band width at its top edge, using the border colour and
		// size.
		gr.drawLine(startX, startY, stopX, startY, borderColor, borderSize);
		// ASK alerts also get a vertical divider at the band's midpoint, matching the split made
		// in create.
		if(iType_ == UIbase.AlertType.ALERT_ASK)
		{		
			startX = buttonBgrect_.x_+buttonBgrect_.width_/2;
			startY = buttonBgrect_.y_;
			stopX = startX;
			int stopY = startY+buttonBgrect_.height_;
			// The pressed highlight's side depends on buttonLocation_: for the default 100, OK
			// uses DIRECTION_LEFT and Cancel DIRECTION_RIGHT, and any other value reverses them to
			// follow the swap.
			if(isBtnOKFoucs_){
				int direction = Graphic.DIRECTION_LEFT;
				if(buttonLocation_ != 100)
					direction = Graphic.DIRECTION_RIGHT;
				gr.drawDirectionHalfRoundRect(okRect_, radius, strokeWidth, 
						         buttonClickBackGroundColor, Graphic.DIRECTION_DOWN, direction, Paint.Style.FILL);
				gr.drawString(con.getString(R.string.exmobi_ok),
						buttonFontClickColor, okRect_,50,50,buttonfont,-1);
			}else{
				gr.drawString(con.getString(R.string.exmobi_ok),
						buttonFontColor, okRect_,50,50,buttonfont,-1);
			}
			if(isBtnCancelFoucs_){
				int direction = Graphic.DIRECTION_RIGHT;
				if(buttonLocation_ != 100)
					direction = Graphic.DIRECTION_LEFT;
				gr.drawDirectionHalfRoundRect(cancelRect_, radius, strokeWidth, 
						buttonClickBackGroundColor, Graphic.DIRECTION_DOWN, direction, Paint.Style.FILL);
				gr.drawString(con.getString(R.string.exmobi_cancel),
						buttonFontClickColor, cancelRect_,50,50,buttonfont,-1);
			}else{
				gr.drawString(con.getString(R.string.exmobi_cancel),
						buttonFontColor, cancelRect_,50,50,buttonfont,-1);
			}
			// The divider is drawn after the highlights so a pressed button does not cover it.
			gr.drawLine(startX, startY, stopX, stopY, borderColor, borderSize);
		
		}else{
			if(isBtnOKFoucs_){
				gr.drawHalfRoundRect(okRect_, radius, strokeWidth, buttonClickBackGroundColor,
                Graphic.DIRECTION_DOWN,Paint.Style.FILL);
				gr.drawString(con.getString(R.string.exmobi_ok),
						buttonFontClickColor, okRect_,50,50,buttonfont,-1);
			}
			else{
				gr.drawString(con.getString(R.string.exmobi_ok),
						buttonFontColor, okRect_,50,50,buttonfont,-1);	
			}
		}
	}
	
	/**
	 * Draws a resource image stretched to the given rectangle on the graphic's canvas; if the
	 * image cannot be loaded, nothing is drawn.
	 */
	private void drawImgFile(Graphic gr,String path,Rect_ rect,Context con){
		Drawable drawable = ImageManager.getInstance().getCustomImage(path, HtmlPage.getHtmlPageUID());
		if (drawable != null) {
			drawable.setBounds(rect.x_ ,
					rect.y_, rect.GetRight(),
					rect.GetBottom());
			drawable.draw(gr.getCanvas());
		}
	}
	
	/**
	 * Returns the first direct child with exactly the given name, or null. It does not search
	 * deeper, and it skips null and unnamed children.
	 */
	private Element getElementByName(Element parent,String name){
		int count = parent.getElementCount();
		Element item = null;
		for(int i=0; i<count; ++i){
			item = parent.getElement(i);
			if(item!=null&&item.getName()==null)
				continue;
			if(item!=null&&item.getName().equals(name))
				return item;
		}
		return null;
	}
	
	/**
	 * Releases the hidden form data after the base page cleanup, so a later executeNextActions
	 * takes the link path.
	 */
	public void dispose(){
		super.dispose();
		if(data_!=null)
		{
			data_.clear();
			data_ = null;
		}
	}
	
	/**
	 * Resolves cancelScript_ like a link URL and opens it with target code 1 and the page's
	 * charset; an empty or null script does nothing.
	 */
	private void exeCancelScript()
	{
		if(cancelScript_ != null && cancelScript_.length() > 0)
		{
			String method = Utils.getUrlPath(appid_, cancelScript_, pageLocation_, pushidentifier_,pWindow_);
			AttributeLink al = new AttributeLink(method, (short)1, appid_);
			al.directcharset_ = charset_;
			handleLinkOpen(al, null, false, GaeaMain.getContext());
		}
	}
}
