/*
 * Draws a paging toolbar for a file preview and turns taps and D-pad keys into page requests. The
 * constructor reads the current page, total page, request URL and mode strings from the element's
 * attributes. The first paint lays out five buttons in an off-screen bitmap, and every later paint
 * redraws that bitmap with a "current/total" counter. A button index from a tap, from key focus or
 * from the page popup leads to a doGet*Page method or to showPopMenu. Those methods update
 * currentPage_ before sendHttpRequest posts a PreviewFileEvent to the data manager. The pen and
 * key handlers share press and focus state through each menu item's clickedStatus_.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupFinishEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.core.event.PreviewFileEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class PageBarPreview extends View{

	/**
	 * init fills this list from left to right. A button's list index is also the case number
	 * doSelectMenu switches on, so reordering the list changes what each button does.
	 */
	public ArrayList<FilePreview.MenuObject> menuList_ =  new ArrayList<FilePreview.MenuObject>();
	public Drawable menuBarDc_;
    public Rect_ menuBarRc_ = new Rect_();
    /**
     * A value of -1 means the attribute was missing, and paint then leaves the page counter blank.
     */
    public int currentPage_;
    public int totalPage_;
    public String url_;
    public String switchtype_;
    public String ctrlType_;
    public String md5_;
    /**
     * Colour of the counter text drawn on the page-bar button.
     */
    public int fontColor = Color.parseColor("#8ebbf7");
    Bitmap memDc_;         //缓存
	/**
	 * memCanvas and memGraphic both draw into memDc_. init creates all three together and dispose
	 * drops them together.
	 */
	Canvas memCanvas;
	Graphic memGraphic;
	
	public PageBarPreview(Element element) {
		super(element);
		style_ |= 1;
		menuList_.clear();
		currentPage_ = -1;
		totalPage_ = -1;
		// Both page values fall back to -1 when their attributes are absent.
		AttributeSet attr = getAttributes();
		totalPage_ = attr.getAttribute_Int(249, -1);
		currentPage_ = attr.getAttribute_Int(250, -1);
		url_ = attr.getAttribute_Str(288, "");
		switchtype_ = attr.getAttribute_Str(602,"");
		ctrlType_ = attr.getAttribute_Str(204, "");
		md5_ = attr.getAttribute_Str(603, "");
		
		// In control type "3" the neighbouring pages are requested ahead of time. For example,
		// page 5 of 10 requests pages 4 and 6, while page 1 of 10 requests only page 2.
		if(ctrlType_.equalsIgnoreCase("3")){
			//预加载前后一页
			if(currentPage_ - 1 >= 1){
				sendHttpRequest(currentPage_ - 1,false);
			}
			if((currentPage_ + 1) <= totalPage_){
				sendHttpRequest(currentPage_ + 1,false);
			}
		}
		
	}
	
	/**
	 * Only the first non-counter button under the pen is set to status 4, and the bar is then
	 * redrawn. The method returns true on every path.
	 */
	public boolean handlePenDownEvent(PenDownEvent event){
        for(int i = 0; i < menuList_.size(); i ++){
        	FilePreview.MenuObject menu = menuList_.get(i);
        	if(!menu.isPageBar_){
        		if(menu.rect_.contains(event.x_, event.y_)){
            		menu.clickedStatus_ = 4;
            		break;
            	}
        	}
        }
		this.invalidate();
		return true;
	}

	/**
	 * The first button whose rectangle holds the point wins. A point outside every button does
	 * nothing.
	 */
	public void onClickedMenuBar(int x, int y) {
        for(int i = 0; i < menuList_.size(); i ++){
        	Rect_ menuRc = menuList_.get(i).rect_;
        	if(menuRc.contains(x,y)){
        		doSelectMenu(i);
        		break;
        	}
        }
	}

	public void doSelectMenu(int m) {
		switch (m)
		{
		case 0: //第一页
			doGetFisetPage();
			break;
		case 1: //上一页
			doGetPrevPage();
			break;
		case 2: //选择页码
			showPopMenu();
			break;
		case 3: //下一页
			doGetNextPage();
			break;
		case 4: //最后一页
			doGetLastPage();
			break;
		case 5:
			doChangeToImage();
			break;
		}
	}
	
	/**
	 * This acts only when switchtype_ is "1". It re-requests the current page with the image flag,
	 * and sendHttpRequest uses that flag only for control type "0".
	 */
	public void doChangeToImage(){
		//切换到图片方式
		if(switchtype_ != null && switchtype_.equalsIgnoreCase("1")){
			sendHttpRequest(currentPage_,true);
		}
	}
	
	public boolean handlePenUpEvent(PenUpEvent event){
		
		// A pen-up within 500 ms of the last accepted one is ignored, so a quick double tap cannot
		// send two requests. The timestamp is updated only for accepted taps.
		if(System.currentTimeMillis() - lastPenupTime<500){
			Log.e("重复点击", "拜托不要点这么快了！！！！！！！！！！！！！");
			return true;
		}
		lastPenupTime = System.currentTimeMillis();
		
		//触发响应事件
		clearMenuStatus();
		onClickedMenuBar(event.x_, event.y_);

		return true;
	}
	
	public void paint(Graphic g, Rect_ drawRect, Context context, EventObj.DrawViewEvent drawViewEvent) {
		// init needs the draw rectangle and the context, so it runs on the first paint. The flag
		// stops it from running again, which would append five more buttons.
		if(!isInitial_){
			init(g,drawRect,context);
			this.isInitial_ = true;
		}

		// Clearing in CLEAR mode wipes the cached bitmap to transparent, so the previous counter
		// text does not show through.
		memCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		for(int i = 0;i < menuList_.size();i++){
			FilePreview.MenuObject menu = menuList_.get(i);
			if(menu.imageInfo_!=null){
			    drawImg(memGraphic, menu.imageInfo_,menu.rect_ );
			}
			// For example, currentPage_ 3 and totalPage_ 12 draw "3/12" inside the counter button.
			// If either value is still -1, the button stays blank.
			if(menu.isPageBar_ && (currentPage_ != -1 && totalPage_ != -1)){
				StringBuffer count = new StringBuffer();
				count.append(currentPage_).append('/').append(totalPage_);
				Font font = ResMng.gInstance_.getFont(
						8,
						Utils.getFontSizeByEm(1.0, isNewApp()));
				memGraphic.drawString(count.toString(), fontColor, menu.rect_, 50, 50, font, -1);
			}
		}
		g.drawImage(memDc_, drawRect);	
	}
	
	/**
	 * Axis 0 gives the full screen width and axis 1 gives the fixed bar height. Each result is
	 * also cached in viewWidth_ or viewHeight_.
	 */
	public int getPreferredSpan(int axis, Context ctx){
		switch (axis) {
		case 0:
			viewWidth_ = Utils.getScreenWidth();
			return viewWidth_;
		case 1:
			viewHeight_ = getViewHeight();
			return viewHeight_;
		default:
			return 0;
		}
	}

	public void init(Graphic g, Rect_ drawRect,Context context) {
		
    	// drawRect must have a positive width and height, because Bitmap.createBitmap below
    	// rejects zero sizes.
    	menuBarRc_.width_ = drawRect.width_;
    	menuBarRc_.height_ = drawRect.height_;

		//组装菜单
		Size btnsize = new Size();
		Size pbtnsize = new Size();
		Size ibtnsize = new Size();
		Size tbtnsize = new Size();
		Size barSize = new Size();
		
		barSize.width_ = drawRect.width_;
		barSize.height_ = Utils.changeDipToPx(48);
		
		btnsize.width_ = drawRect.width_;
		btnsize.height_ = Utils.changeDipToPx(36);
		ibtnsize.width_ = Utils.changeDipToPx(48);
		ibtnsize.height_ = ibtnsize.width_;

		pbtnsize.width_ = Utils.changeDipToPx(36);
		pbtnsize.height_ = pbtnsize.width_;
		tbtnsize.width_ = Utils.changeDipToPx(80);
		tbtnsize.height_ = Utils.changeDipToPx(36);
		menuBarDc_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_PREVIEW_MENUBARBG,HtmlPage.getHtmlPageUID());

		memDc_ = Bitmap.createBitmap(drawRect.width_, drawRect.height_, Bitmap.Config.ARGB_8888);
		memCanvas = new Canvas(memDc_);
		memGraphic = new Graphic(context, drawRect.width_, drawRect.height_, memCanvas);
		
		FilePreview.MenuObject mItem = null;
		int startx = 0,starty = 0;
		int totalwidth= 0;
		// Index 2 is the 80×36 dp counter button, and the other four are 36 dp squares.
		for(int i = 0 ;i < 5;i ++){
			mItem = new FilePreview.MenuObject();
			if(i == 2){
				mItem.rect_.width_ = tbtnsize.width_;
				mItem.rect_.height_ = tbtnsize.height_;
				mItem.isPageBar_ = true;
			}else{
				mItem.rect_.width_ = pbtnsize.width_;
				mItem.rect_.height_ = pbtnsize.height_;
			}
			totalwidth += mItem.rect_.width_ ;
			menuList_.add(mItem);
		}
		
		int nItem = menuList_.size();
		int barwidth = menuBarRc_.width_;
		// The leftover width is split into nItem+1 equal gaps. For example, at 1 dp = 1 px with a
		// 480 px bar, the buttons total 4×36+80 = 224 and step = 256/6 = 42. The buttons then
		// start at x 42, 120, 198, 320 and 398, and the integer remainder leaves 46 px after the
		// last one.
		int step = (barwidth - totalwidth)/(nItem+1);
		startx = step;
		
		// Buttons are centred vertically on the 36 dp height, which the counter button shares. For
		// example, a 48 px bar places them 6 px below menuBarRc_.y_.
		starty = menuBarRc_.y_ + (menuBarRc_.height_ - pbtnsize.height_)/2;
		
		for(int i = 0; i < menuList_.size(); i++)
		{
			mItem = menuList_.get(i);
			mItem.rect_.x_ = startx;
			mItem.rect_.y_ = starty;
			startx += (mItem.rect_.width_ + step);
			
			initMenuImage(mItem,i,context);
		}
		
	}
	
	/**
	 * Index 2 gets no image, so the counter button shows only text.
	 */
	public void initMenuImage(FilePreview.MenuObject mItem,int index,Context context){

        switch (index)
        {
        case 0: //第一页
        	mItem.imageInfo_ = ImageManager.getInstance().getSystemImage(
        			ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_FIRST,HtmlPage.getHtmlPageUID());
            break;
        case 1: //上一页
        	mItem.imageInfo_ = ImageManager.getInstance().getSystemImage(
        			ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_PREV,HtmlPage.getHtmlPageUID());
            break;
        case 3: //下一页
        	mItem.imageInfo_ = ImageManager.getInstance().getSystemImage(
        			ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_NEXT,HtmlPage.getHtmlPageUID());
            break;
        case 4: //最后一页
        	mItem.imageInfo_ = ImageManager.getInstance().getSystemImage(
        			ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_LAST,HtmlPage.getHtmlPageUID());
        	break;
        case 5:
        	mItem.imageInfo_ = ImageManager.getInstance().getSystemImage(
        			ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_TOTEXT,HtmlPage.getHtmlPageUID());
            break;
        }
	}
	/**
	 * The page is clamped to at least 1 before formatting: 0 and -1 both become "1", and 7 stays
	 * "7".
	 */
	public String getPageString(int page){
		return (page = (page>0?page:1))+"";
	}
	
	public void  doGetNextPage() {
		// currentPage_ advances before the request goes out, so the counter shows the new page at
		// once. For example, page 3 of 5 becomes 4, and at page 5 of 5 only the toast appears.
		// With currentPage_ at -1 and 5 pages, the value becomes 0 and getPageString sends "1".
		if(totalPage_ == currentPage_ && totalPage_ > 1){
			Utils.showSysToast(
					GaeaMain.context_.getResources().getString(R.string.exmobi_preview_to_end),
					GaeaMain.context_);
		}
		
		if(totalPage_ > currentPage_ && totalPage_ > 0){
			currentPage_ += 1;
			sendHttpRequest(currentPage_,false);
		}
	}
	public void doGetPrevPage() {
		// The toast appears only on page 1 of a multi-page document. The decrement below has its
		// own guard, so a page value of 1 or lower sends nothing.
		if(currentPage_ == 1 && totalPage_ > 1){
			Utils.showSysToast(
					GaeaMain.context_.getResources().getString(R.string.exmobi_preview_to_begin),
					GaeaMain.context_);
		}
		
		if(currentPage_ > 1){
			currentPage_ -= 1;
			sendHttpRequest(currentPage_,false);
		}	
	}
	public void doGetLastPage() {
		// This jumps straight to totalPage_. Nothing is sent when the view is already on that page
		// or the total is unknown.
		if(totalPage_ > 0 &&  currentPage_ != totalPage_){
			currentPage_ = totalPage_;
			sendHttpRequest(currentPage_,false);
		}
	}
	public void doGetFisetPage() {
		// This needs more than one page, so a single-page document never re-requests page 1.
		if(totalPage_ > 1 && currentPage_ != 1){
			currentPage_ = 1;
			sendHttpRequest(currentPage_,false);
		}
	}
	
	private void drawImg(Graphic dc,Drawable bmImage,Rect_ btnrc){
		if (bmImage == null || btnrc == null){
			return;
		}
		dc.drawImageInfo(bmImage,dc.getCanvas(), btnrc, this);
	}
	
	public void showPopMenu(){
		// The page list is built as popup markup and posted to the window manager with this view
		// as the click module. handleEvent later reads the chosen index from a popup-finish event.
		Rect_ menurc = new Rect_();
		menurc.x_ = 0;
		menurc.y_ = 0;
		StringBuffer menuxhtml = new StringBuffer();
		menuxhtml.append("<html>");
		menuxhtml.append("<head><title show=\"false\" /></head>\r\n");
		menuxhtml.append("<header style=\"background-color:transparent\">\r\n");
		menuxhtml.append("<poppagetitlebar>");
		menuxhtml.append(Utils.getString(R.string.exmobi_pleaseselect));
		menuxhtml.append("</poppagetitlebar>");
		menuxhtml.append("</header>\r\n");
		menuxhtml.append("<body style=\"background-color:transparent;margin:0;padding:0\" >");
		menuxhtml.append("<option>");

		// With switchtype_ "3" and page parameters present, the items come from those parameters.
		// Their values are 0-based, while the page loops below use 1-based values.
		if(switchtype_.equalsIgnoreCase("3") == true)
		{
			HtmlPage page = getPage();
			if(page.pageParameters_ != null && page.pageParameters_.size() > 0){
				int index = 0;
				for(index =0; index < page.pageParameters_.size(); index++)
				{
					menuxhtml.append("<item ");
					menuxhtml.append(" value=\"");
					menuxhtml.append(index);
					menuxhtml.append("\" ");
					//判断当前页面是否选中

					if (currentPage_ == index + 1)

					{

						menuxhtml.append(" selected=\"");
						menuxhtml.append("true");
						menuxhtml.append("\" ");

					}
					//页码参数的键从1开始
					Iterator<Map.Entry<String, String>> it = page.pageParameters_.entrySet().iterator();
					String pageKey, caption;
					caption = "";
					while (it.hasNext())
					{
						Map.Entry<String, String> entry = it.next();
						pageKey = entry.getKey();
						caption = entry.getValue();
						if (Integer.parseInt(pageKey) == index + 1)
						   break;
						else
							caption = "";
					}
					menuxhtml.append(" caption=\"");
					menuxhtml.append(caption);
					menuxhtml.append("\"");
					menuxhtml.append(" />");
				}
			}else if(totalPage_ > 1){
				// This loop runs only for more than one page, so a total of 1 or -1 leaves the
				// option list empty.
				for (int i = 1; i <= totalPage_; i++)

				{

					menuxhtml.append("<item ");
					menuxhtml.append(" value=\"");
					menuxhtml.append(i);
					menuxhtml.append("\" ");

					menuxhtml.append(" caption=\"" + Utils.getString(R.string.exmobi_previewtext_switch));
					menuxhtml.append(i);
					menuxhtml.append(Utils.getString(R.string.exmobi_previewtext_page)+"\"");

					//判断当前页面是否选中
					if (currentPage_ == i)
					{
						menuxhtml.append(" selected=\"");
						menuxhtml.append("true");
						menuxhtml.append("\"");
					}
					
					menuxhtml.append(" />");
				}
			}
			
		}
		else{
			// With a total of -1 this yields no items, and a single page yields one item.
			for (int i = 1; i <= totalPage_; i++)
			{
				menuxhtml.append("<item ");
				menuxhtml.append(" value=\"");
				menuxhtml.append(i);
				menuxhtml.append("\" ");
				menuxhtml.append(" caption=\"" + Utils.getString(R.string.exmobi_previewtext_switch));
				menuxhtml.append(i);
				menuxhtml.append(Utils.getString(R.string.exmobi_previewtext_page)+"\"");

				//判断当前页面是否选中
				if (currentPage_ == i)
				{
					menuxhtml.append(" selected=\"");
					menuxhtml.append("true");
					menuxhtml.append("\"");
				}
				menuxhtml.append(" />");
			}
		}
		menuxhtml.append("</option>");
		menuxhtml.append("</body>");
		menuxhtml.append("</html>");

		loadPopSkinStyle();

		PopupPageEvent event = new PopupPageEvent();
		event.xhtml = menuxhtml.toString();
		event.isNewWindow = false;
		event.target = 1;
		event.isNeedDrawRoundRect_ = true;
		int menusize = totalPage_;
		
		// The page count is capped at 4 before it becomes the size argument for the popup
		// rectangle, so a long document gets the same popup size as a four-page one.
		if(menusize >= 4)
			menusize = 4;
		Utils.getPopPageRect(event.client, menusize, -1, false, null,getPage());
		event.clickModule_ = this;
		event.target = 1;
		EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER,event,GaeaMain.getContext());
	}
	
	//参数
	//intNum：页码
	//isChangeToImage：是否切换到图片方式
	public void sendHttpRequest(int intNum,boolean isChangeToImage){
		// Nothing is posted when url_ is empty.
		if(url_!=null&&url_.length()>0){
			HtmlPage page = getPage();
			PreviewFileEvent request = new PreviewFileEvent();
			request.url_ = url_;
			request.appid_ = page.appid_;
			request.htmlPageUniqueIdentifier_=page.uniqueIdentifier_;
			request.pageNum_= getPageString(intNum);	// 请求的页码
			// Request type: control type "3" keeps "3". Control type "0" gives "1" when switching
			// to images with switchtype_ "1", which also posts a ClosePageEvent and sets
			// isTextToImg_; otherwise it gives "0". Any other control type gives "1".
			String type = "3";
			if(ctrlType_.equalsIgnoreCase("3")){
			}else if(ctrlType_.equalsIgnoreCase("0")){
				if(isChangeToImage && switchtype_.equalsIgnoreCase("1")){
					request.isTextToImg_ = true;
					ClosePageEvent closeEvent = new ClosePageEvent();
					EventManager.getInstance().postEvent(
							0, closeEvent, GaeaMain.getContext());
					type = "1";
				}else{
					type = "0";
				}
			}else{
				type = "1";
			}
			request.type_ = type;
			// The page charset is forwarded only when it is non-empty.
			if(page.charset_!=null&&page.charset_.length()>0){
				request.charset_ = page.charset_;
			}
			request.isNeedOpenNewPage_ = false;
			EventManager.getInstance().postEvent(Module.MODULE_DATAMANAGER, request,GaeaMain.getContext());
		}

	}
	
	public void clearMenuStatus() {
		for(int i = 0; i < menuList_.size(); i++){
			// The key handlers treat status 5 as the focused button, so writing 6 here also
			// removes key focus.
			menuList_.get(i).clickedStatus_ = 6;
		}
	}
	
	public boolean handleKeyUpEvent(KeyUpEvent event, Context context){
 		// penDown_ and penMove_ stay set while the key is dispatched, then they are reset and the
 		// bar is redrawn. DPAD down moves focus forward, like DPAD right.
 		penDown_ = true;
		penMove_ = true;
		if(event.keyCode_ == KeyEvent.KEYCODE_DPAD_RIGHT){
			handleKeyRightEvent(context);
		}else if(event.keyCode_ == KeyEvent.KEYCODE_DPAD_UP){
			handleKeyUpEvent(context);
		}else if(event.keyCode_ == KeyEvent.KEYCODE_DPAD_LEFT){
			handleKeyLeftEvent(context);
		}else if(event.keyCode_ == KeyEvent.KEYCODE_DPAD_DOWN){
			movetoNextMenu();
		}else if(event.keyCode_ == KeyEvent.KEYCODE_DPAD_CENTER){
			handleSelecteKeyEvent(context);
		}
		
		penDown_ = false;
		penMove_ = false;
		invalidate();
		
		return true;
	}
	
	public boolean handleKeyUpEvent(Context context) {
		// Button focus is dropped before focus passes to the next control upward.
		clearMenuStatus();
		focusNextCtrl(KeyEvent.KEYCODE_DPAD_UP, context);
		return true;
	}
	
	public boolean handleKeyLeftEvent(Context context) {
		movetoLastMenu();
		return true;
	}
	
	public boolean handleKeyRightEvent(Context context) {
		movetoNextMenu();
		return true;
	}
	
	public boolean handleSelecteKeyEvent(Context context) {
		onSelectMenu();
		return true;
	}
	
	public void onSelectMenu() {
		// This triggers the first button with status 5. With no focused button, nothing happens.
		for(int i = 0; i < menuList_.size(); i++)
		{
			FilePreview.MenuObject menu = menuList_.get(i);
			if(menu.clickedStatus_ == 5){
				doSelectMenu(i);
				break;
			}
		}
	}
	
	public void movetoNextMenu(){
		
		FilePreview.MenuObject menu = null;
		// Focus moves one button to the right and stays put on the last button. With no focused
		// button, the first button takes focus. menuList_ must already be filled by init, because
		// get(0) on an empty list throws.
		for(int i = 0; i < menuList_.size(); i++)
		{
			menu = menuList_.get(i);
			if(menu.clickedStatus_ == 5){
				if(++i < menuList_.size()){
					menu.clickedStatus_ = 6;
					menu = menuList_.get(i);
					menu.clickedStatus_ = 5;
					invalidate();
				}
				return ;
			}
		}
	
		//如果到这表示，焦点没有设置到，手动加上焦点
		menu = menuList_.get(0);
		menu.clickedStatus_ = 5;
		invalidate();
		
	}
	
	
	public void movetoLastMenu(){
		
		FilePreview.MenuObject menu = null;
		// This mirrors movetoNextMenu: focus moves left and stops at the first button. With no
		// focused button, focus starts on the last one.
		for(int i = 0; i < menuList_.size(); i++)
		{
			menu = menuList_.get(i);
			if(menu.clickedStatus_ == 5){
				if(--i >= 0){
					menu.clickedStatus_ = 6;
					menu = menuList_.get(i);
					menu.clickedStatus_ = 5;
					invalidate();
				}
				return;
			}
		}
	
		//如果到这表示，焦点没有设置到，手动加上焦点
		menu = menuList_.get(menuList_.size()-1);
		menu.clickedStatus_ = 5;
		invalidate();
	
	}
	
	public boolean handleEvent(EventObj event, Context context){
		if(event.getEventType() == EventObj.MEVENT_POPUP_FINISH ){
			
			PopupFinishEvent finish = (PopupFinishEvent)event;
			// For example, pIndex_ 2 selects page 3, which is requested only if it does not exceed
			// totalPage_. The method returns false in every case.
			int pageNo =  finish.pIndex_ + 1;
			if(pageNo <= totalPage_){
				currentPage_ = pageNo;
				sendHttpRequest(currentPage_,false);
			}
		}
		return false;
	}
	
	public static int getViewHeight(){
		// The method is static, so callers can get the 48 dp bar height without an instance.
		return Utils.changeDipToPx(48);
	}
	
	//释放资源
	public void dispose(){
		// The cached bitmap is recycled only once, and the canvas and graphic that draw into it
		// are dropped with it. menuList_ then becomes null, so the view must not be painted,
		// tapped or sent keys after this.
		if(memDc_ != null && !memDc_.isRecycled()){
			memDc_.recycle();
			memDc_ = null;
			memCanvas = null;
			memGraphic = null;
		}
		menuBarDc_ = null;
		if(menuList_ != null){
			menuList_.clear();
			menuList_ = null;
		}
	}
	

}
