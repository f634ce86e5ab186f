/*
 * Renders one menu entry of a page as a tappable row and acts on it when tapped. The constructor
 * copies the element's attributes, recursively, into a MenuItem tree and writes font sizes into
 * the owning HtmlPage. setParent then builds the font from those sizes, and getPreferredSpan and
 * paint rely on that font. Pen down marks the row pressed, and paint reads that flag. On pen
 * release inside the row, execAction either builds markup for a popup page from the child items
 * and posts a PopupPageEvent, or closes popups and opens the item's link.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.io.File;

public class MenuItemView extends View{
	
	/**
	 * Gap kept between the indicator icon and the right edge of the row.
	 */
	public final static int DEFAULT_SPACING = Utils.getScreenHeightNum(8);
	public final static int IMG_WIDTH = Utils.changeDipToPx(24);
	/**
	 * 菜单item对象
	 */
	private MenuItem menuItem_ = new MenuItem();
	/**
	 * 是否含有icon图标
	 */
	private boolean isIconExist = false;
	
	/**
	 * Copy of the clip from the last paint; handlePenUpEvent takes its width and height as the hit
	 * area.
	 */
	private Rect_ totalRect_ = new Rect_();
	
	/**
	 * Built in setParent from the page font size, so it stays null until the view has a parent.
	 */
	Font font ;
	
	/**
	 * Stays -1 when the element sets no size; a positive value overrides the page font size in
	 * loadPopSkinStyle.
	 */
	int fontSize = -1;
	/**
	 * 边框颜色
	 */
	private int borderColor;
	
	/**
	 * 标题文字颜色
	 */
	private int captionColor;
	
	/**
	 * 选中状态的图标
	 */
	public ImageManager.ImageInfo selectImage_;
	
	/**
	 * Arrow drawn on rows that have child items while they are not pressed.
	 */
	private Drawable nextMenuItem;
	
	/**
	 * 是否隐藏(display为none)
	 */
	private boolean isDisplay_;
	
	/**
	 * 标题栏的背景颜色
	 */
	public int titleBackGourndColor;
	/**
	 * 正常状态下的背景颜色
	 */
	public int itemBackGourndColor;
	/**
	 * 点中状态下的背景颜色
	 */
	public int itemClickBackGourndColor;
	/**
	 * 标题文字颜色
	 */
	public int titleColor;
	
	/**
	 * 文字颜色
	 */
	public int fontColor;
	
	public MenuItemView(Element e) {
		super(e);
		
		setPropertiesFromAttributes();
		
		this.nextMenuItem = GaeaMain.getContext().getResources().getDrawable(R.drawable.exmobi_next_item);
		
		// Resolves the icon path and checks that the file exists; paint draws text, indicator and
		// separator only while isIconExist stays false.
		if (menuItem_.icon_.length() > 0) {
			String iconFile = getUrlPath(menuItem_.icon_);
			isIconExist = new File(iconFile).exists();
		}
		// Runs after the attributes are read, so an explicit fontSize attribute wins over the skin
		// values.
		loadPopSkinStyle();
	}
	
	@Override
	public void loadPopSkinStyle() {
		SkinManager sm = SkinManager.getInstance();
		SkinManager.SkinInfo skinInfo = sm.getControlSkinInfo(709, getAppId(), null);

		HtmlPage hp = getPage();

		// 加载默认字体
		hp.fontSize = ResMng.gInstance_.getFontSize(20);
		hp.titleFontSize = ResMng.createInstance().getFontSize(22);
		if (skinInfo != null) {
			hp.fontSize = skinInfo.cssTable.getFontSize(hp.fontSize, true);
			hp.titleFontSize = skinInfo.cssTable.getTitleFontSize(
					hp.titleFontSize, true);
		}
		if(fontSize > 0){
			hp.fontSize = fontSize;
		}
	}
	
	@Override
	public void setParent(View parent, Context context){
		super.setParent(parent, context);
		// Uses the page size that loadPopSkinStyle set in the constructor.
		font = new Font(8, getPage().fontSize);
	}
	
	/**
	 * @Description 设置menuitem中的各属性值
	 */
	private void setPropertiesFromAttributes() {
		
		parseMenuData( menuItem_, pElement_);

		id_ = pElement_.attributes_.getAttribute_Str(228, "");
		isDisabled_ = pElement_.attributes_.getAttribute_Bool(222, false);
		// True when display is "none", compared case-insensitively; any other value, or no value,
		// leaves the row visible.
		isDisplay_ = pElement_.attributes_.getAttribute_Str(610, "block").equalsIgnoreCase("none");
		charset_ = pElement_.attributes_.getAttribute_Str(803, "");
		// Charset falls back from the element attribute to the page charset, and then to "gb2312".
		if(charset_.length() <= 0){
			if( getPage().charset_.length() >0){
				charset_ = getPage().charset_;
			} else {
				charset_ = "gb2312";
			}
		}
		fontSize = pElement_.attributes_.getAttribute_Int(205, -1);
	}
	
	/**
	 * Fills item from element, then recurses into each child element, so the MenuItem tree mirrors
	 * the element tree at every depth. A null argument stops that branch.
	 */
	private void parseMenuData(MenuItem item, Element element){
		if(element == null || item == null)
			return;
		item.value_ = element.attributes_.getAttribute_Str(201, "");
		item.text_ = element.attributes_.getAttribute_Str(233, "");
		item.isSelected_ = element.attributes_.getAttribute_Bool(232, false);
		item.onClick_ = element.attributes_.getAttribute_Str(219, "");
		item.method_ = element.attributes_.getAttribute_Str(224, "get");
		item.target_ = element.attributes_.getAttribute_Str(234, "_blank");
		item.strstyle_ = element.attributes_.getAttribute_Str(238, "");
		item.urlType_ = element.attributes_.getAttribute_Str(287, "");
		item.id_ = element.attributes_.getAttribute_Str(228, "");
		item.isDisable_ = element.attributes_.getAttribute_Bool(222, false);
		item.isDisPlay_ = element.attributes_.getAttribute_Str(610, "block").equalsIgnoreCase("none");
		item.downloadFileName = element.attributes_.getAttribute_Str(357, "");
		int cnt = element.getElementCount();
		for (int i = 0; i < cnt; i++) {
			Element child = element.getElement(i);
			MenuItem childItem = new MenuItem();
			parseMenuData( childItem, child);
			item.childMenuItems_.add(childItem);
		}
	}
	
	@Override
	public int getPreferredSpan( int axis,Context context ) {
		if(isDisplay_){
			return 0;
		}
		int span = 0;
		switch ( axis ) {
			case 0:
				HtmlPage hpg= getPage();
				if(hpg.isPopPage_){
					span = hpg.pageRect_.width_;
				}
				viewWidth_ = span;
				break;
			case 1:
				int height = Utils.getFontHeight(font) + Utils.changeDipToPx(12);
				if(height < Utils.getPopPageDefaultHeight(1)){
					height = Utils.getPopPageDefaultHeight(1);
				}
				
				viewHeight_ = height;
				span = height;
				break;
		}
		return span;
	}
	
	@Override
	public void paint( Graphic g,Rect_ clip,Context context, EventObj.DrawViewEvent drawViewEvent ) {
		viewRc.copy(clip);
		totalRect_.copy(clip);
		// Colors and the pressed icon are fetched from the page only on the first paint; later
		// page changes are not picked up.
		if( !isInitial_ ) {
			HtmlPage htmlPage = getPage();
			captionColor = htmlPage.fontColor;
			borderColor= htmlPage.borderColor;
			borderSize= htmlPage.borderSize;
			itemClickBackGourndColor = htmlPage.itemClickBackGourndColor;
			ImageManager im = GaeaMain.imagemanager_;
			
			if( selectImage_ == null ){
				selectImage_ = new ImageManager.ImageInfo();
			}
			Utils.checkImage(htmlPage.select_icon, selectImage_ , this ,ImageManager.ImageMan.SYSTEM_IMAGE_OPTION_SELECTED);
			if(selectImage_.isSystem){
				selectImage_.imageDrawable = im.getSystemImage(selectImage_.systemID, HtmlPage.getHtmlPageUID());
			}else if( !selectImage_.isNone ){
				selectImage_.imageDrawable = im.getCustomImage(selectImage_.imageURL, HtmlPage.getHtmlPageUID());
			}
			isInitial_ = true;
		}
		// Insets the row by twice the border on each side horizontally and once vertically. A
		// 300x50 clip at (0,0) with borderSize 1 gives (2,1,296,48).
		Rect_ captionRect = new Rect_(clip);
		captionRect.x_ += borderSize * 2;
		captionRect.y_ += borderSize;
		captionRect.width_ -= borderSize * 4;
		captionRect.height_ -= borderSize * 2;
		
		int backgourndColor  = 0 ;
		if (pendownEffect)
			backgourndColor =  itemClickBackGourndColor;
		else
			backgourndColor =  itemBackGourndColor;
		
		// While pressed, the click color is used even if pendownEffect is off.
		int fillColor = this.penDown_ ? itemClickBackGourndColor : backgourndColor;
		g.drawRect(
				captionRect,
				fillColor,
				0, -1.0,Paint.Style.FILL);
		
		if (!isIconExist) {
			Rect_ captionRect_= new Rect_( captionRect);
			
			// The text box is inset 24dp on the left, 8dp on the right and 16dp at the top and
			// bottom.
			captionRect_.x_ += Utils.changeDipToPx(24);
			captionRect_.y_ += Utils.changeDipToPx(16);
			captionRect_.height_ -= Utils.changeDipToPx(32);
			captionRect_.width_ -= Utils.changeDipToPx(16) * 2;
			
			if( penDown_ ){
				captionColor = getPage().fontClickColor;
			} else {
				captionColor = getPage().fontColor;
			}
			
			// Disabled or read-only rows always draw in the fixed disabled color, whether pressed
			// or not.
			if( isDisabled_ || isReadOnly_){
				
				g.drawString(
						menuItem_.text_,
						UIbase.COLOR_DISABLED_FONT,
						captionRect_, 0,
						50, font, -1);
			} else {
				g.drawString(
						menuItem_.text_,
						captionColor,
						captionRect_, 0,
						50, font, -1);
			}
			Rect_ iconRect = new Rect_(captionRect.GetRight() - DEFAULT_SPACING
					- IMG_WIDTH, captionRect.y_ + DEFAULT_SPACING, IMG_WIDTH,
					IMG_WIDTH);
			// The icon square is right-aligned DEFAULT_SPACING from the edge, and its y is
			// recomputed to centre it. A 48px row with a 36px icon puts it 6px below the top.
			iconRect.y_ = captionRect.y_
					+ (captionRect.height_ - IMG_WIDTH) / 2;
			// The pressed icon and the arrow share one rectangle; the arrow is suppressed while
			// pressed, so they never overlap.
			if (penDown_ && selectImage_ != null && selectImage_.imageDrawable != null) {
				g.drawImageInfo(selectImage_.imageDrawable, g.getCanvas(), iconRect, this);
			}
			if( menuItem_.childMenuItems_.size() >0 && !penDown_){
				g.drawImageInfo(nextMenuItem, g.getCanvas(), iconRect, this);
			}
			// Turns captionRect into a borderSize-high strip along its bottom edge, inset one more
			// border width on each side, and draws the separator there.
			captionRect.y_ = captionRect.GetBottom();
			captionRect.x_ += borderSize;
			captionRect.width_ -= borderSize * 2;
			captionRect.height_ = borderSize;
			g.drawLine(captionRect.x_,captionRect.y_, captionRect.GetRight(),captionRect.GetBottom(),
					borderColor,borderSize);
		}
	}
	
	@Override
	public boolean handlePenDownEvent( PenDownEvent e) {
		// Disabled rows still consume the event, so it does not reach other views.
		if(isDisabled_)
			return true;
		penDown_ = true;
		handlePendown();
		return true;
	}

	@Override
	public boolean handlePenUpEvent( PenUpEvent e) {
		if(isDisabled_)
			return true;
		// Only acts when this view saw the pen go down and the pen is still inside the control.
		// penDown_ is cleared before the move check, so a drag ends the pressed state without
		// running the action.
		if( penDown_  && !isOutOfControl(e.x_, e.y_)) {
			handlePenup();
			penDown_ = false;
			if((bodyPenMove())){
				return true;
			}
			// The hit test uses a rectangle at the origin with the last painted size, so e.x_ and
			// e.y_ are compared as view-local coordinates.
			Rect_ captionRect = new Rect_();
			captionRect.x_ = 0;
			captionRect.y_ = 0;
			captionRect.width_ = totalRect_.width_;
			captionRect.height_ = totalRect_.height_;
			if( captionRect.contains(e.x_, e.y_ ) ) {
				execAction();
			}
		} 
		return true;
	}
	
	/**
	 * @Description 处理menuitem的点击事件。
	 */
	public void execAction(){
		Context context = GaeaMain.getContext();
		// Hidden children are not counted; if every child is hidden, the tap does nothing.
		if( menuItem_.childMenuItems_.size() > 0){
			int count = menuItem_.childMenuItems_.size();
			for(int i = 0; i < menuItem_.childMenuItems_.size(); i++){
				 if(menuItem_.childMenuItems_.get(i).isDisPlay_){
					 count--;
				 }	 
			}
			if(count <= 0){
				return;
			}
			// The base href is set to the current page location, so relative links in the child
			// items resolve as they did on this page.
			StringBuilder sb = new StringBuilder();
			HtmlPage htmlPage = getPage();
			sb.append("<html>");
			sb.append("<head>\r\n");
			sb.append("<title show=\"false\" />\r\n");
			sb.append("<base href=\"");
			sb.append(htmlPage.pageLocation_);
			sb.append("\" />");
			sb.append("</head>\r\n");
			sb.append("<header style=\"background-color:transparent;margin:0;padding:0\">\r\n");//背景透明
			sb.append("<poppagetitlebar>");
			sb.append(context.getString(R.string.exmobi_pleaseselect));
			sb.append("</poppagetitlebar>");
			sb.append("</header>\r\n");
			sb.append("<body style=\"background-color:transparent;margin:0;padding:0\" >");//背景透明
			sb = getPopPageXml(menuItem_, sb);
			sb.append("</body>\r\n");
			sb.append("\r\n");
			sb.append("</html>");
			
			// Resets the page font sizes, including this item's override, before the popup is laid
			// out.
			loadPopSkinStyle();
			PopupPageEvent popupPageEvent = new PopupPageEvent();
			popupPageEvent.isNeedDrawRoundRect_ = true;
			popupPageEvent.xhtml = sb.toString();
			popupPageEvent.isNewWindow = false;
			popupPageEvent.target = 0;
			// The popup rectangle is sized from the number of visible children.
			Utils.getPopPageRect(popupPageEvent.client, count, -1, false, null, getPage());
			popupPageEvent.clickModule_ = htmlPage.clickModule_;
			popupPageEvent.isSys_ = false;
			popupPageEvent.isNeedBg_ = true;
			popupPageEvent.pageType_ = 5;
			EventManager.getInstance().handleEvent((short) 0, popupPageEvent,context);
		} else {
			// The savesetting script runs on the page of the view that opened the menu;
			// clickModule_ must be an ImgView for the cast to succeed.
			if(menuItem_.onClick_.equalsIgnoreCase("script:savesetting")){
				HtmlPage htmlPage = getPage();
				if(htmlPage != null){
					ImgView menu = (ImgView)htmlPage.clickModule_;
					if(menu != null){
						HtmlPage dPage = menu.getPage();
						AttributeLink al = getOnClickLink(menuItem_.onClick_, "", "", (short) 1);
						al.directcharset_ = charset_;
						if(al != null){
							dPage.handleLinkOpen(al, this, true, context);
						}
					}
				}
				return ;
			}
			HtmlPage htmlPage = getPage();
			// The target string defaults to "_blank" when the attribute is absent; it is mapped to
			// the numeric target used by the link.
			short target = Utils.getTargetTypebyString(menuItem_.target_);
			AttributeLink al = getAttributeLink(menuItem_.onClick_, menuItem_.urlType_,menuItem_.downloadFileName,target );
			al.style_ = menuItem_.strstyle_;
			al.directcharset_ = charset_;
			// The close event is posted before the link opens. On a pop page it closes every
			// popup, not only this one.
			ClosePageEvent e = new ClosePageEvent();
			if (htmlPage.isPopPage_) {
				// 关闭一个pagemenu 后，所有的 pagemenu 都要关闭
				e.closeAllPopupPage_ = true;
			}
			EventManager.getInstance().handleEvent((short) 0, e, context);
			
			htmlPage.handleLinkOpen(al, this, false,context);
		}
	}
	
	/**
	 * @Description 生成弹出菜单页面的menuitem模版字符串
	 */
	public StringBuilder getPopPageXml(MenuItem menuItem, StringBuilder sb) {
		if(menuItem == null) return sb;
		int length = menuItem.childMenuItems_.size();
		for (int i = 0; i < length; i++) {
			MenuItem menuChildItem = menuItem.childMenuItems_.get(i);
			sb.append("<menuitem caption=\"");
			sb.append(Utils.escapexml( menuChildItem.text_));
			sb.append("\" ");
			sb.append("icon=\"");
			sb.append( Utils.escapexml(menuChildItem.icon_));
			sb.append("\" ");
			sb.append("value=\"");
			sb.append( Utils.escapexml(menuChildItem.value_));
			sb.append("\" ");
			sb.append("onclick=\"");
			sb.append( Utils.escapexml(menuChildItem.onClick_));
			sb.append("\" ");
			sb.append("method=\"");
			sb.append( Utils.escapexml(menuChildItem.method_));
			sb.append("\" ");
			sb.append("target=\"");
			sb.append( Utils.escapexml(menuChildItem.target_));
			sb.append("\" ");
			sb.append("id=\"");
			sb.append( Utils.escapexml(menuChildItem.id_));
			sb.append("\" ");
			if(menuChildItem.isDisPlay_){
				sb.append("display=\"");
				sb.append( "none");
				sb.append("\" ");
			} else {
				sb.append("display=\"");
				sb.append( "block");
				sb.append("\" ");
			}
			if(menuChildItem.isDisable_){
				sb.append(" disabled=\"true\" ");
			} 
			if(menuChildItem.urlType_ != null && menuChildItem.urlType_.length() > 0){
				sb.append("urltype=\"");
				sb.append( Utils.escapexml(menuChildItem.urlType_));
				sb.append("\" ");
			}
			if(menuChildItem.downloadFileName != null && menuChildItem.downloadFileName.length() > 0){
				sb.append("filename=\"");
				sb.append( Utils.escapexml(menuChildItem.downloadFileName));
				sb.append("\" ");
			}
			if (menuChildItem.strstyle_.length() > 0) {
				sb.append("style=\"");
				sb.append( Utils.escapexml(menuChildItem.strstyle_));
				sb.append("\" ");
			}
			if(menuChildItem.isSelected_){
				sb.append("selected=\"true\" ");
			} 
			
			sb.append(">\r\n");
			
			getPopPageXml(menuChildItem, sb);
			
			sb.append("</menuitem>");
		}
		return sb;
	}

	@Override
	public void dispose() {
		if(menuItem_ != null){
			if (menuItem_.childMenuItems_ != null) {
				if (!menuItem_.childMenuItems_.isEmpty()) {
					menuItem_.childMenuItems_.clear();
					menuItem_.childMenuItems_ = null;
				}
			}
			menuItem_ = null;
		}
		if(selectImage_ != null){
			// Releases the pressed-state icon; a later paint would skip initialization because
			// isInitial_ remains true.
			selectImage_.dispose();
			selectImage_ = null;
		}
	}
}
