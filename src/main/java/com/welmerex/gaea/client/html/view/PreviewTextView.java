/*
 * Shows one page of a paged document preview as text, with an optional watermark, a bottom
 * navigation bar (first, previous, page count, next, last) and a top bar holding a close button.
 * The first paint lays out both bars from the screen size. Taps on the bars go through
 * handlePenUpEvent to the navigation methods, which change currentPage_ and call sendHttpRequest
 * to post a PreviewFileEvent. Replies arrive in setData, which keeps only the page equal to
 * currentPage_ and prefetches its neighbours. PreviewManager's foucsView_ is pointed at this view
 * on every paint and request.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupFinishEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.core.event.PreviewFileEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.preview.PreviewManager;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.util.Watermark;
import com.welmerex.xloc.location.Log;

import java.util.ArrayList;

public class PreviewTextView extends LabelView{
	/**
	 * Remote document address; sendHttpRequest does nothing while it is null or empty.
	 */
	public String 					url_;						// 当前文档地址
	/**
	 * Compared against "previewMark" and "preview" in paint to decide whether the watermark is
	 * drawn.
	 */
	public String 					urlType;					// 当前文档类型
	/*****************************切换  和 文件页数 ********/
	public int 						totalPage_;					// 总页数
	/**
	 * One-based page on screen; -1 when the attribute is absent, which also hides the
	 * "current/total" text.
	 */
	public int 						currentPage_;				// 当前页数
	/**
	 * Only "1" takes part in image switching: it keeps the bottom bar painted for a single page
	 * and lets doChangeToImage and sendHttpRequest switch to image mode.
	 */
	public String 					swtichtype_;				// 切换方式 0表示切换文档，1表示查看图片
	/*****************************切换  和 文件页数 End****/

	public boolean 					isShowMenu_;
	/*****************************主要选项背景******************/
	
	public Drawable 				menubarImage_;
	public Size 					imageSize_ = new Size();// 宽高
	public Rect_ 					menuBarRc_ = new Rect_();// 菜单栏的大小
	/**
	 * Filled by init with exactly five items in display order: first, previous, page bar (index
	 * 2), next, last; doSelectMenu uses the same indexes.
	 */
	public ArrayList<FilePreview.MenuObject>	menuList_ = new ArrayList<FilePreview.MenuObject>(); // 菜单对象列表(上一页，下一页，文件页数)
	/*****************************主要选项back end**************/

	/*****************************操作选项******************/

	public Drawable 				operateImageBg_;
	public Rect_ 					operateMenuBarRc_ = new Rect_();// 菜单栏的大小
	/**
	 * Filled by init with five items, of which only index 4 (close) gets an image, so only that
	 * one is drawn.
	 */
	public ArrayList<FilePreview.MenuObject>	operateMenuList_ = new ArrayList<FilePreview.MenuObject>(); // 菜单对象列表(关闭按钮)
	/**
	 * Scratch value written by initOperateMenuImage and copied into the menu object straight after
	 * in init.
	 */
	private Drawable 				imageinfo; // 图片信息

	/*****************************操作选项End****************/

	public PreviewTextView(Element e) {
		super(e);
		//初始化数据
		if(e.getElementCount() > 0){
			// Only the first child element is read; its attribute 201 names a local file whose
			// contents become the initial text.
			Element e1 = e.getElement(0);
			AttributeSet attr = e1.getAttributes();
			thisValue = FileUtils.readFile(attr.getAttribute_Str(201, ""),GaeaMain.getContext());
		}
		isShowMenu_ = true;
		AttributeSet attr = getAttributes();
		// The page counters default to -1 and the strings to "", so later checks against 1, "0"
		// and "1" see defined values even when attributes are missing.
		totalPage_ = attr.getAttribute_Int(249, -1);//totalPage
		currentPage_ = attr.getAttribute_Int(250, -1);//currentPage
		url_ = attr.getAttribute_Str(288, "");	//URL
		urlType = attr.getAttribute_Str(287, "");
		swtichtype_ = attr.getAttribute_Str(602, "");//SWITCHTYPE

	}
	
	public void setSize(int x, int y, int width, int height, Context context) {
		// The base class sets the view size first; the checks below only enlarge it, so the view
		// is never smaller than the screen in either direction.
		super.setSize(x, y, width, height, context);
		//1.获取设备屏幕宽度高度
		int screenWidth = Utils.getScreenWidth();
		int screenHeight = Utils.getScreenHeight();
		//2.高度适配设备屏幕高度
		if(viewHeight_ < screenHeight){
			viewHeight_ = screenHeight;
		}
		//3.宽度适配设备屏幕宽度
		if(viewWidth_ < screenWidth){
			viewWidth_ = screenWidth;
		}
	}
	
	public void paint(Graphic g, Rect_ controlRc,Context context, EventObj.DrawViewEvent cttpl) {
		// Layout needs the final control rectangle, so it is deferred to the first paint rather
		// than done in the constructor; isInitial_ keeps it from rerunning on every frame.
		if(isInitial_ == false){
			this.viewRc.copy(controlRc);//获取当前的宽度高度
			init();//初始化数据 - 主要是图片
			isInitial_ = true;
		}
		//1.获取焦点View修改引用指向--->兼容预览图片
		PreviewManager.getInstance().foucsView_ = this;
		//2.处理static信息
		if(textInfo != null){
			// Clearing the wrapped-line state forces the text to be laid out again, which setData
			// relies on after replacing thisValue.
			textInfo.mRealLine = 0;
			textInfo.mString.clear();
		}
		//3.处理显示水印效果
		if ("previewMark".equals(urlType) || ( "preview".equals(urlType)
				&& Watermark.getInstance().getShowWaterMark())) {
			// "previewMark" always shows the watermark, while "preview" shows it only when the
			// Watermark singleton says so; it is drawn before the text so the text paints over it.
			Bitmap waterMark = Watermark.getInstance().createWatermark(context,GaeaMain.WATER_MASK_TEXT);
			g.drawImageInfo(new BitmapDrawable(waterMark),g.getCanvas(), viewRc, this);
		}
		//4.绘制文本内容
		super.paint(g, controlRc, context, cttpl);
		//5.文档左下角菜单栏(上一页,下一页,总页数/当前页)
		onPaintMenuBar(g, controlRc);
		//6.右上角的菜单栏(关闭按钮)
		onPaintOperateMenuBar(g, controlRc);
	}
	
	/**
	 * 刷新数据
	 * thisV-当前页的数据
	 * pg-当前页
	 */
	public void setData(String thisV, String surl, String pg, String turl) {
		// Integer.parseInt throws NumberFormatException if pg is not a plain integer.
		int page = Integer.parseInt(pg);
		// Replies for pages other than the one now displayed are dropped, so prefetched or stale
		// pages never replace the visible text.
		if(page == currentPage_){
			//预加载前后页
			int nextPg = currentPage_-1;
			// With currentPage_ 3 and totalPage_ 5 both page 2 and page 4 are requested; on page 1
			// only page 2 is, and on the last page only the one before it.
			if(nextPg >= 1 && nextPg <= totalPage_){
				sendHttpRequest(nextPg, "0",false);
			}
			nextPg = currentPage_+1;
			if(nextPg >= 1 && nextPg <= totalPage_){
				sendHttpRequest(nextPg, "0",false);
			}
			thisValue = thisV;
			invalidate();
		}
	}

	/**
	 * 文档左下角菜单栏(上一页,下一页,总页数/当前页)
	 */
	public void onPaintMenuBar(Graphic g, Rect_ controlRc){
		//1.判断数据合法性
		if(totalPage_ == 1 && swtichtype_ != null && !swtichtype_.equalsIgnoreCase("1")){
			// A one-page document has nothing to navigate, so the bottom bar is skipped unless
			// switch type "1" is set.
			return;
		}
		//2.枚举绘画
		if(isShowMenu_){
			drawImg(g,menubarImage_,menuBarRc_);
			for(int i = 0; i < menuList_.size(); i++){
				FilePreview.MenuObject mo = menuList_.get(i);
				if(mo.imageInfo_ != null){
					drawImg(g,mo.imageInfo_,mo.rect_);
				}
				// Draws text such as "3/5" centred in the page-bar rectangle; both counters must
				// be known, else only the bar image (none for index 2) is shown.
				if(mo.isPageBar_ && currentPage_ != -1  && totalPage_ != -1){
					StringBuffer sb = new StringBuffer();
					sb.append(currentPage_);
					sb.append('/');
					sb.append(totalPage_);
					Font font = ResMng.gInstance_.getFont(Font.FONTSTYLE_PLAIN, Utils.getFontSizeByEm(1.0, isNewApp()));
					g.drawString(sb.toString(), UIbase.COLOR_Black, mo.rect_, 50, 50, 
							font, -1);
				}
			}
		}
	}
	
	/**
	 * 绘画图片
	 */
	private void drawImg(Graphic g,Drawable dable,Rect_ targetRect){
		// Menu objects with no image are silently skipped, which is how the four empty top-bar
		// slots stay invisible.
		if(dable != null && targetRect != null){
			g.drawImageInfo(dable, g.getCanvas(), targetRect, this);
		}
	}

	/**
	 * 右上角的菜单栏(关闭按钮)
	 */
	private void onPaintOperateMenuBar(Graphic g, Rect_ controlRc) {
		 if(isShowMenu_){
			for(int i = 0; i < operateMenuList_.size(); i++){
				FilePreview.MenuObject mo = operateMenuList_.get(i);
				drawImg(g,mo.imageInfo_,mo.rect_);
			}
		}
	}
	
	/**
	 * pageNum 小于等于0时 默认取1
	 */
	public String getPageString(int page){
		// Page numbers of 0 or less are sent as "1", so a -1 current page still produces a valid
		// request.
		if(page <= 0){
			page = 1;
		}
		return  Integer.toString(page);
	}
	
	/**
	 * 获取下一页--URL加1
	 */
	private void doGetNextPage(){
		//1.提示已经到最后一页
		if (totalPage_ == currentPage_ && totalPage_ > 1) {
			Utils.showSysToast(GaeaMain.context_.getResources().getString(R.string.exmobi_preview_to_end), GaeaMain.context_);
		}
		//2.页数自增
		if (totalPage_ > currentPage_
				&& totalPage_ > 0) {
			currentPage_++;
			sendHttpRequest(currentPage_, "0",false);
		}
	}
	
	/**
	 * 获取上一页--URL减1
	 */
	private void doGetPrevPage(){
		//1.提示已经到第一页
		if (currentPage_ == 1 && totalPage_ > 1) {
			Utils.showSysToast(GaeaMain.context_.getResources().getString(R.string.exmobi_preview_to_begin), GaeaMain.context_);
		}
		//2.页数自减
		if (currentPage_ > 1) {
			currentPage_--;
			sendHttpRequest(currentPage_, "0",false);
		}
	}
	
	/**
	 * 获取最后一页
	 */
	private void doGetLastPage(){
		// Skips the request when already on the last page or when the page count is unknown (-1)
		// or zero.
		if (totalPage_ > 0 && currentPage_!=totalPage_) {
			currentPage_ = totalPage_;
			sendHttpRequest(currentPage_, "0",false);
		}
	}
	
	/**
	 * 获取第一页
	 */
	private void doGetFisetPage(){
		// Requires more than one page, so a single-page document never re-requests page 1.
		if (totalPage_ > 1 && currentPage_!=1) {
			currentPage_ = 1;
			sendHttpRequest(currentPage_, "0",false);
		}
	}
	
	/**
	 * 显示总页数/当前页-用于获取指定页面的页数
	 */
	private void showPopMenu(){
		//1.POP窗口的Rect
		Rect_ rc = new Rect_();
		// Only the origin is set here; the popup's real placement comes from Utils.getPopPageRect
		// below.
		rc.x_ = 0;
		rc.y_ = 0;
		//2.拼接POP窗口的HTML
		StringBuffer htmlBuffer = new StringBuffer();
		htmlBuffer.append("<html>");
		htmlBuffer.append("<head><title show=\"false\" /></head>\r\n");
		htmlBuffer.append("<header style=\"background-color:transparent\">\r\n");
		htmlBuffer.append("<poppagetitlebar>");
		htmlBuffer.append(Utils.getString(R.string.exmobi_pleaseselect));
		htmlBuffer.append("</poppagetitlebar>");
		htmlBuffer.append("</header>\r\n");
		htmlBuffer.append("<body style=\"background-color:transparent;margin:0\" >");
		htmlBuffer.append("<option>");

		//3.通过枚举页数取创建POP窗口
		for (int i = 1; i <= totalPage_; i++) {
			htmlBuffer.append("<item ");
			htmlBuffer.append(" value=\"");
			htmlBuffer.append(i);
			htmlBuffer.append("\" ");
			htmlBuffer.append(" caption=\""+Utils.getString(R.string.exmobi_previewtext_switch));
			htmlBuffer.append(i);
			htmlBuffer.append(Utils.getString(R.string.exmobi_previewtext_page)+"\"");
			if(currentPage_==i){
				htmlBuffer.append(" selected=\"");
				htmlBuffer.append("true");
				htmlBuffer.append("\"");
			}
			htmlBuffer.append(" />");
		}
		htmlBuffer.append("</option>");
		htmlBuffer.append("</body>");
		htmlBuffer.append("</html>");
		//4.抛出事件--弹出POP窗口
		PopupPageEvent ev = new PopupPageEvent();
		ev.xhtml = htmlBuffer.toString();
		ev.isNewWindow = false;
		// target is assigned again further down with the same value.
		ev.target = 1;
		ev.isNeedDrawRoundRect_ = true;
		loadPopSkinStyle();
		int column = 1;
		int showCount = 4;
		// Column count is capped at four: 7 pages give 4 columns, 2 pages give 2.
		if (totalPage_ >= showCount) {
			column = showCount;
		} else {
			column = totalPage_;
		}
		Utils.getPopPageRect(ev.client, column, -1,
				false, null, getPage());
		// Setting clickModule_ to this routes the PopupFinishEvent back to handleEvent.
		ev.clickModule_ = this;
		ev.target = 1;
		EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, ev,
				GaeaMain.getContext());

	}
	
	/**
	 * 发送预览请求--获取指定页的内容
	 */
	public void sendHttpRequest(int curPage, String isPic,boolean needClosePage) {
		// Without a document URL nothing is posted, and the focus view is not updated either.
		if (url_==null || url_.length() <= 0) {
			return;
		}
		
		HtmlPage htmlPage = getPage();
		PreviewFileEvent cttPageEvent = new PreviewFileEvent();
		cttPageEvent.url_ = url_;
		cttPageEvent.appid_ = htmlPage.appid_;					// APPID
		cttPageEvent.htmlPageUniqueIdentifier_ = htmlPage.uniqueIdentifier_;
		cttPageEvent.pageNum_ = getPageString(curPage);			// 页数 传递
		// "0" asks for text content and "1" for image content (see doChangeToImage).
		cttPageEvent.type_ = isPic;
		cttPageEvent.isNeedOpenNewPage_ = false;
		//设置读文件的编码
		if (htmlPage.charset_ != null && htmlPage.charset_.length() > 0) {				
			cttPageEvent.charset_ = htmlPage.charset_;
		}
		//转图片
		if(needClosePage){
			// Only with switch type "1" is the request flagged for text-to-image and the current
			// page closed; the close event is posted before the data request.
			if(swtichtype_ !=null && swtichtype_.equalsIgnoreCase("1")){
				cttPageEvent.isTextToImg_ = true;
				ClosePageEvent cpevent = new ClosePageEvent();
				EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, cpevent,
						GaeaMain.getContext());
			}
		}
		
		EventManager.getInstance().postEvent(Module.MODULE_DATAMANAGER, cttPageEvent,
		 GaeaMain.getContext());
		//视图引用赋值
		PreviewManager.getInstance().foucsView_ = this;//标志获取到焦点的View
		Log.e("DevUser$$@@@@@ === sendHttpRequest");
	}
	
	/**
	 * 初始化画面资源
	 */
	private void init() {
		//1.清除左下角和右上角的菜单项
		menuList_.clear();
		// Clearing first makes init safe to repeat without duplicating menu items.
		operateMenuList_.clear();
		//2.获取设备屏幕宽度高度
		int screenWidth = Utils.getScreenWidth();
		int screenHeight = Utils.getScreenHeight();
		//3.定义菜单栏背景,下一页,上一页,当前页/总页数,关闭按钮的尺寸
		Size sun_bg_size = new Size();
		Size next_bg_size = new Size();
		Size pre_bg_size = new Size();
		Size next_pre_bg_size = new Size();
		Size menu_bg_size = new Size();
		sun_bg_size.width_ = screenWidth;
		// The sizes are device-independent values converted to pixels; all bar widths span the
		// full screen width.
		sun_bg_size.height_ = Utils.changeDipToPx(48);
		next_bg_size.width_ = screenWidth;
		next_bg_size.height_ = Utils.changeDipToPx(36);
		pre_bg_size.width_ = Utils.changeDipToPx(48);
		pre_bg_size.height_ = pre_bg_size.width_;
		next_pre_bg_size.width_ = Utils.changeDipToPx(36);
		next_pre_bg_size.height_ = next_pre_bg_size.width_;
		menu_bg_size.width_ = Utils.changeDipToPx(80);
		menu_bg_size.height_ = Utils.changeDipToPx(36);
		//4.设置文档左下角和右上角的的尺寸大小
		
		//左下角
		menuBarRc_.width_ = sun_bg_size.width_;
		menuBarRc_.height_ = sun_bg_size.height_;
		//右上角
		operateMenuBarRc_.width_ = next_bg_size.width_;
		operateMenuBarRc_.height_ = next_bg_size.height_;
		//设置当前的在左下角显示的位置
		menuBarRc_.y_ = screenHeight - menuBarRc_.height_;
		//设置文档关闭按钮显示位置
		operateMenuBarRc_.y_ = Utils.changeDipToPx(6);

		int allWidth = 0;//记录所有菜单项的宽度
		
		//5.计算菜单栏显示数据--- 第一次枚举得出 总长度
		for (int i = 0; i < 5; i++) {
			FilePreview.MenuObject mo = new FilePreview.MenuObject();
			if (i == 2) {//当前页总数预览条
				mo.rect_.width_ = menu_bg_size.width_;
				mo.rect_.height_ = menu_bg_size.height_;
				mo.isPageBar_ = true;
			} else {// 其他项显示图片
				mo.rect_.width_ = next_pre_bg_size.width_;
				mo.rect_.height_ = next_pre_bg_size.height_;
			}
			allWidth = allWidth + mo.rect_.width_;
			//加入到左下角的菜单队列
			menuList_.add(mo);
		}

		//6.计算菜单栏显示数据--- 获取菜单间隔
		//--- 间隔 = (菜单栏宽度-菜单总宽度)/6
		int space = (menuBarRc_.width_ - allWidth) / 6;

		//小屏幕适配-- 按比例缩放各个菜单栏
		if (space < 0) {
			//按钮宽度--以411为基准宽度按66等比缩放
			next_pre_bg_size.width_ = (int) (menuBarRc_.width_ * 66.0 / 411.0);
			//重新计算高度--比例缩放
			next_pre_bg_size.height_ = Utils.getProportionalHegiht(66,58,next_pre_bg_size.width_);
			
			//文件总页数--以411为基准宽度按81等比缩放
			menu_bg_size.width_ = (int) (menuBarRc_.width_ * 81.0 / 411.0);
			//重新计算高度--比例缩放
			menu_bg_size.height_ = Utils.getProportionalHegiht(81,58,next_pre_bg_size.width_);

			//重新设置菜单的尺寸
			for (int i = 0; i < menuList_.size(); i++) {
				FilePreview.MenuObject mo = menuList_.get(i);
				if (i == 2) {
					//重新设置page菜单的尺寸
					mo.rect_.width_ = menu_bg_size.width_;
					mo.rect_.height_ = menu_bg_size.height_;
				} else {
					//其它Button的图片尺寸
					mo.rect_.width_ = next_pre_bg_size.width_;
					mo.rect_.height_ = next_pre_bg_size.height_;
				}
			}
			space = 0;
		}

		//7.设置菜单栏的位置
		int posX = space;
		// Vertical centring uses the button height for every item, including the page bar.
		int posY = menuBarRc_.y_ + (menuBarRc_.height_ - next_pre_bg_size.height_) / 2;
		//8.第二次枚举,每个菜单栏的坐标点通过X坐标自加菜单栏宽度+间隔
		for (int i = 0; i < menuList_.size(); i++) {
			FilePreview.MenuObject mo = menuList_.get(i);
			mo.rect_.x_ = posX;
			mo.rect_.y_ = posY;
			// x advances by the item's own width plus the gap, so the wider page bar pushes the
			// next and last buttons right.
			posX = posX + mo.rect_.width_ + space;
			//初始化菜单的图片信息--- 显示的背景图片
			initMenuImage(mo, i);
		}

		//9.初始化右上角的菜单栏
		int i;
		int dis = Utils.changeDipToPx(6);
		posX = dis;
		//枚举设置坐标--- 等间距
		for (i = 0; i < 5; i++) {
			FilePreview.MenuObject opearMenuObject = new FilePreview.MenuObject();
			initOperateMenuImage(i);
			opearMenuObject.imageInfo_ = imageinfo;
			opearMenuObject.rect_.x_ = posX;
			opearMenuObject.rect_.y_ = operateMenuBarRc_.y_;
			opearMenuObject.rect_.width_ = next_pre_bg_size.width_;
			opearMenuObject.rect_.height_ = next_pre_bg_size.height_;
			posX = posX + next_pre_bg_size.width_ + dis;
			if (i == 4) {//最后一项，也就是关闭按钮居右显示
				opearMenuObject.rect_.x_ = operateMenuBarRc_.width_ - dis - opearMenuObject.rect_.width_;
			}
			operateMenuList_.add(opearMenuObject);
		}

		//10.获取左下角菜单栏的背景图
		menubarImage_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_BACKGROUND, HtmlPage.getHtmlPageUID());
		//11.获取右上角关闭按钮的背景图
		operateImageBg_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_CLOSE_BACKGROUND, HtmlPage.getHtmlPageUID());
	}

	/**
	 * 初始化左下角菜单
	 * 初始化菜单里面图标（上一页，首页，等）
	 */
	private void initMenuImage(FilePreview.MenuObject mo, int index) {
		// Index 2 is the page bar and gets no image here, so only its text is drawn.
		switch (index) {
		case 0:
			mo.imageInfo_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_FIRST,HtmlPage.getHtmlPageUID());
			break;
		case 1:
			mo.imageInfo_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_PREV,HtmlPage.getHtmlPageUID());
			break;
		case 3:
			mo.imageInfo_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_NEXT,HtmlPage.getHtmlPageUID());
			break;
		case 4:
			mo.imageInfo_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_LAST,HtmlPage.getHtmlPageUID());
			break;
		}
	}

	/**
	 * 初始化右上角菜单
	 * 关闭按钮
	 */
	private void initOperateMenuImage(int i) {
		switch (i) {
		case 0:
			imageinfo = null;
			break;
		case 1:
			imageinfo = null;
			break;
		case 2:
			imageinfo = null;
			break;
		case 3:
			imageinfo = null;
			break;
		case 4:
			imageinfo = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_CLOSE, HtmlPage.getHtmlPageUID());
			break;
		default:
			break;
		}
	}

	/**
	 * 当前点击的位置在左下角还是右上角判断并处理---UP事件
	 */
	public boolean handlePenUpEvent(PenUpEvent e) {
		//1检测是否发生了拖动或者是否不是点击事件
		if (bodyPenMove() || isOutOfControl(e.x_, e.y_)) {
			return true;
		}
		//2.清除左下角菜单状态
		clearMenuStatus();
		
		//3.判断当前点击的位置是否在左下角/右上角--处理具体响应事件
		int abs_x = e.x_ + e.abs_x;
		// The event coordinates are relative to the control; adding the absolute offsets makes
		// them comparable with the screen-based menu rectangles built in init.
		int abs_y = e.y_ + e.abs_y;
		// The bottom bar is hit-tested even while hidden (isShowMenu_ false), whereas the top bar
		// only takes taps while shown.
		if (menuBarRc_ != null && menuBarRc_.contains(abs_x, abs_y)) {// 在左下角
			onClickedMenuBar(abs_x, abs_y);
		} else if (isShowMenu_
				&& operateMenuBarRc_ != null
				&& operateMenuBarRc_.contains(abs_x, abs_y)) {//右上角
			onClickedOperateMenuBar(abs_x, abs_y);
		} else {
			// A tap anywhere else shows or hides both bars.
			isShowMenu_ = !isShowMenu_;
		}
		//4.初始化右上角的菜单
		if (operateMenuList_ != null) {
			for (int i = 0; i < operateMenuList_.size(); i++) {
				FilePreview.MenuObject mo = operateMenuList_.get(i);
				mo.clickedStatus_ = 6;
			}
		}
		// Always repaints and returns true, so a valid tap is consumed whichever branch ran.
		invalidate();
		return true;
	}
	
	/**
	 * 右上角菜单响应处理
	 */
	private void onClickedOperateMenuBar(int abs_x, int abs_y) {
		for (int i = 0; i < operateMenuList_.size(); i++) {
			FilePreview.MenuObject mo = operateMenuList_.get(i);
			// Only the first item whose rectangle contains the point acts; with five items only
			// index 4 does anything.
			if (mo.rect_.contains(abs_x, abs_y)) {
				doOperate(i);
				return;
			}
		}
	}
	
	/**
	 * 左下角菜单响应处理
	 */
	private void onClickedMenuBar(int abs_x, int abs_y) {
		// For a single page whose switch type is not "0" (including ""), a tap on the bottom bar
		// toggles bar visibility instead of navigating.
		if (totalPage_ == 1 && swtichtype_ != null && !swtichtype_.equalsIgnoreCase("0")) {
			if (isShowMenu_) {
				if (!penMove_) {
					isShowMenu_ = false;
				}
			} else {
				isShowMenu_ = true;
			}
			return;
		}

		for (int i = 0; i < menuList_.size(); i++) {
			FilePreview.MenuObject mo = menuList_.get(i);
			if (mo.rect_.contains(abs_x, abs_y)) {
				doSelectMenu(i);
				return;
			}
		}
	}

	/**
	 * 清除左下角菜单状态
	 */
	public void clearMenuStatus() {
		for (int i = 0; i < menuList_.size(); i++) {
			FilePreview.MenuObject mo = menuList_.get(i);
			// The value 6 is what both bars reset clickedStatus_ to after each release.
			mo.clickedStatus_ = 6;
		}
	}

	/**
	 * 处理右上角菜单
	 */
	private void doOperate(int _index) {
		int index = _index;
		switch (index) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			break;
		case 3:
			break;
		case 4:
			doClose();//关闭
			break;
		default:
			break;
		}
	}

	/**
	 * 处理左下角菜单
	 */
	private void doSelectMenu(int _index) {
		int index = _index;
		switch (index) {
		case 0:
			doGetFisetPage();//第一页
			break;
		case 1:
			doGetPrevPage();//上一页
			break;
		case 2:
			showPopMenu();//总页数
			break;
		case 3:
			doGetNextPage();//下一页
			break;
		case 4:
			doGetLastPage();//最后一页
			break;
		case 5:
			doChangeToImage();//转为图片模式
			break;
		default:
			break;
		}
	}
	
	/**
	 * 显示为图片模式
	 */
	private void doChangeToImage() {
		if (swtichtype_!=null && swtichtype_.equalsIgnoreCase("1")) {
			// Re-requests the current page as an image with needClosePage true, which also closes
			// the current page when switch type is "1".
			sendHttpRequest(currentPage_,"1",true);
		}
	}

	/**
	 * 关闭当前页面
	 */
	private void doClose() {
		HtmlPage page = getPage();
		ClosePageEvent pe = new ClosePageEvent();
		// Closes the page this view belongs to rather than a page chosen elsewhere.
		pe.htmlPage_ = page;
		EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, pe, GaeaMain.getContext());
	}

	public boolean handleEvent(EventObj evt, Context context) {
		// 弹出窗口选择完成后跳转到所选页
		if (evt.getEventType() == EventObj.MEVENT_POPUP_FINISH) {
			PopupFinishEvent ev = (PopupFinishEvent) evt;
			// pIndex_ is zero-based, so row 0 means page 1; a value past totalPage_ is ignored.
			int pageNum = ev.pIndex_ + 1;
			if (pageNum <= totalPage_) {
				currentPage_ = pageNum;
				sendHttpRequest(currentPage_,"0",false);
			}
		}
		// Returns false in every case, even after switching pages.
		return false;
	}
	
	/**
	 * 消费按下事件
	 */
	public boolean handlePenDownEvent(PenDownEvent e) {
		// Every pen-down is consumed with no state change; all actions happen on pen-up.
		return true;
	}
	
	public void dispose(){
		// The lists and rectangles are set to null here, so paint and the pen handlers must not
		// run after dispose.
		if (menuList_ != null && menuList_.size() > 0) {
			for (FilePreview.MenuObject mo : menuList_) {
				if (mo != null) {
					mo.dispose();
				}
			}
			menuList_.clear();
			menuList_ = null;
		}
		if (operateMenuList_ != null && operateMenuList_.size() > 0) {
			for (FilePreview.MenuObject mo : operateMenuList_) {
				if (mo != null) {
					mo.dispose();
				}
			}
			operateMenuList_.clear();
			operateMenuList_ = null;
		}
		menubarImage_ = null;
		operateImageBg_ = null;
		imageinfo = null;
		menuBarRc_ = null;
		operateMenuBarRc_ = null;
		imageSize_ = null;
	}
}
