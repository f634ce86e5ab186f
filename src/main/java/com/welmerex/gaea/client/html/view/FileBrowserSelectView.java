/*
 * Shows a directory path as a tappable bar with an up button and an expand button. When expanded,
 * a scrollable list of the path's ancestor directories appears below the bar, and picking the up
 * target or a row opens that directory's page. paint computes every hit rectangle (selectRc_,
 * upBtnRc_, popItemRc_ and each row's rects) from the current size, so the pen handlers accept
 * input only after a first paint has set viewRc. A press resets state and notes where it landed,
 * and moves scroll the open list through moveDis_. A release classifies the tap into clickRec, and
 * performViewClick acts on it by toggling isExtend_ and requesting relayout or by calling
 * OpenPage. setSize derives the height from isExtend_ and the number of rows that getSelectedItem
 * builds from path_.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.manager.DownLoadManager;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.ArrayList;

public class FileBrowserSelectView extends View{

	/**
	 * 用于标记点击的区域
	 *
	 */
	public static enum ClickRec
	{
		/**
		 * Marks a release that followed a drag past the move threshold or landed outside the
		 * control; performViewClick then only clears penMove_.
		 */
		PENMOVE,
		/**
		 * Tap on the top bar while the list is open, which collapses it.
		 */
		SELECTRCEXTEND,
		/**
		 * Tap on the top bar while the list is closed, which opens the list if the path has any
		 * ancestor.
		 */
		SELECTRC,
		/**
		 * Tap on the up button, which navigates to the parent of path_.
		 */
		UPBTNRC,
		/**
		 * Release anywhere else while the list is open; performViewClick then looks for the row
		 * under the release point.
		 */
		EXTEND,
		/**
		 * Nothing actionable, which is also what a disabled or read-only view records.
		 */
		NOCLICK
	} 

	/**
	 * 记录选中文件对应的层次的属性对象
	 * 
	 */
	public static class FileBrowserSelectItem 
	{
		/**
		 * 层次的显示文字
		 */
		public String caption_;
		
		/**
		 * 层次对应的文件路径
		 */
		public String path_;
		
		/**
		 * 显示文字的矩形区域
		 */
		public Rect_ captionRc_;
		
		/**
		 * 显示图标的矩形区域
		 */
		public Rect_ iconRc_;
		
		/**
		 * 整个item的矩形区域
		 */
		public Rect_ totalRc_;
		
		/**
		 * Starts with empty strings and empty rectangles so an item can be drawn before initRect
		 * positions it.
		 */
		FileBrowserSelectItem()
		{
			caption_ = "";
			path_ = "";
			captionRc_ = new Rect_();
			iconRc_ = new Rect_();
			totalRc_ = new Rect_();
		}
		
		/**
		 * Only the rectangles are dropped, so the item must not be laid out or drawn afterwards,
		 * since initRect writes into iconRc_ and captionRc_ in place.
		 */
		public void dispose()
		{
			captionRc_ = null;
			iconRc_ = null;
			totalRc_ = null;
		}

		/**
		 * 初始化显示项的矩形区域
		 * @param rc
		 * @param level
		 * @param selectView
		 */
		public void initRect(Rect_ rc, int level, FileBrowserSelectView selectView)
		{
			// Copies rc so the caller's rectangle is not shared, while iconRc_ and captionRc_ are
			// reused and overwritten on each layout.
			totalRc_ = new Rect_(rc);
    		// The icon box is 1.2 times the icon size, truncated to int, so a 24 px icon gets a 28
    		// px square that is then centred vertically in the row.
    		iconRc_.width_ = (int)(selectView.iconSize.width_ * 1.2);
    		iconRc_.height_ = iconRc_.width_;
    		// Each level indents by levelDis_: with levelDis_ 16, itemDis_ 8 and level 2, the icon
    		// starts 40 px to the right of the row's x.
    		iconRc_.x_ = level * selectView.levelDis_ + selectView.itemDis_ + totalRc_.x_;
			iconRc_.y_ = totalRc_.y_ + (totalRc_.height_ - iconRc_.height_) / 2;
			captionRc_.x_ = iconRc_.x_ + iconRc_.width_ + selectView.itemDis_;
			// The caption width is the row width minus the caption's x, so the caption reaches the
			// row's right edge when the row starts at 0.
			captionRc_.width_ = totalRc_.width_ - captionRc_.x_;
			captionRc_.height_ = totalRc_.height_;
			captionRc_.y_ = totalRc_.y_;
		}
	}
	
	/**
	 * 3:open file 4:save file
	 */
	public int type_;

	/**
	 * 0:左返回箭头  100:右返回箭头
	 */
	public int buttonLocation_;

	/**
	 * 字体样式
	 */
	public Font font_;

	/**
	 * 视图背景
	 */
	public Drawable backGroundImage_;
	
	public Drawable defaultBackGroundImage_;
	
	/**
	 * 按钮的背景
	 */
	public int btnBackGroundColor_;

	/**
	 * 视图的边框
	 */
	public int borderColor_;

	/**
	 * 圆角半径
	 */
	public int cornerSize_;

	/**
	 * 中间文字字体颜色
	 */
	public int fontColor_;

	/**
	 * 背景颜色
	 */
	public int backGroundColor_;   

	/**
	 * 图标的覆盖
	 */
	public ImageManager.ImageInfo overLayImage_;
	
	public ImageManager.ImageInfo overLayClickImage_;
	
	/**
	 * 显示的文件路径
	 */
	public String path_;

	/**
	 * 显示的单选图标
	 */
	public ImageManager.ImageInfo btnImage_;
	
	/**
	 * 显示的返回图标
	 */
	public ImageManager.ImageInfo upImage_;
	
	/**
	 * 显示的文件夹图标
	 */
	public ImageManager.ImageInfo dirImage_;

	/**
	 * 控件的默认背景
	 */
	public int defaultbtnBackGroundColor_;
	
	/**
	 * 控件的默认边框
	 */
	public int defaultBorderColor_;

	/**
	 * 控件的默认按钮位置
	 */
	public int defaultButtonLocation_;
	
	/**
	 * 控件的默认字体颜色
	 */
	public int defaultFontColor_;

	/**
	 * 控件的默认字体大小
	 */
	public int defaultFontSize_;

	/**
	 * 单选待展开区域的边框弧度、边框颜色及按钮背景
	 */
	private int selectBorderRauius_;

	/**
	 * Stroke colour of the bar's border in paint; it stays 0 when no skin is found.
	 */
	private int selectBorderColor_;

	private int selectBtnBackGroundColor_;

	/**
	 * 返回面板的边框弧度、边框颜色及按钮背景
	 */
	private int backBorderRauius_;

	private int backBorderColor_;

	private int backBtnBackGroundColor_;

	/**
	 * 延伸显示选择项目的矩形区域对象集合
	 */
	public ArrayList<FileBrowserSelectItem> itemList_;
    
	/**
	 * 最顶部选择区域的矩形
	 */
	public Rect_ selectRc_;
	
	
    /**
     * 记录移动量
     */
    public int moveDis_;
	
    /**
     * 记录最后一次的点下去的点
     */
	public Point lastPenDown_;
	
    /**
     * 记录最后一次的PenMove的位置
     */
	public Point lastPenMove_;
	
	/**
	 * 记录最后的点击区域
	 */
	ClickRec clickRec = ClickRec.NOCLICK;

    /**
     * 最顶部的单选能选区域的距离上边界的距离
     */
	public int selectViewDis_;

	/**
	 * 弹出框的区域
	 */
	public Rect_ popItemRc_;

	/**
	 * 是否展开
	 */
	public boolean isExtend_;
	
	/**
	 * 是否点击在选择区域
	 */
	public boolean isClickSelectView_;
    
	/**
	 * 是否点击在向上的按钮区域
	 */
	public boolean isClickUpBtn_;

	/**
	 * 向上按钮
	 */
	public Rect_ upBtnRc_;
	
    /**
     * 向上按钮的宽度
     */
    public int btnWidth;
	
	/**
	 * 单选区域的高度
	 */
	public int selectViewHeight_;
	
	/**
	 * 子节点的高度
	 */
	public int itemHeight_;
	
    /**
     * 展开层次的距离
     */
    public int levelDis_;
	
    /**
     * 当前层次之间的距离
     */
    public int itemDis_;
    
    /**
     * 记录要移动的最小的距离
     */
    public int penMoveMinDis_;
	
    /**
     * 用于显示图标的大小
     */
    public Size iconSize;
	
    /**
     * 过滤掉的路径
     */
	private String filter_;
	
	/**
	 * Release point in the coordinates paint uses for selectRc_ and the rows; handlePenUpEvent
	 * writes it and performViewClick reads it for the row hit test. handlePenDownEvent uses locals
	 * of the same names, not these fields.
	 */
	int x = 0;

	int y = 0;
	
	/**
	 * @param parent the element of this view
	 */
	public FileBrowserSelectView(Element parent) {
		super(parent);
		style_ |= 1;
		// Every size is converted from dp to pixels once here, and paint, setSize and initRect use
		// the results as pixel values.
		selectViewDis_ = Utils.changeDipToPx(8);
		isExtend_ = false;
		isClickSelectView_ = false;
		isClickUpBtn_ = false;
    	// itemList_ must exist before setPropertiesFromAttributes, which rebuilds it from the path
    	// attribute.
    	itemList_ = new ArrayList<FileBrowserSelectItem>();
    	lastPenDown_ = new Point();
    	lastPenMove_ = new Point();
    	upBtnRc_ = new Rect_();
    	itemHeight_ = Utils.changeDipToPx(48);
    	btnWidth = Utils.changeDipToPx(40);
    	levelDis_  = Utils.changeDipToPx(16);
    	itemDis_ =  Utils.changeDipToPx(8);
    	penMoveMinDis_ = Utils.changeDipToPx(3);
    	iconSize = new Size(Utils.changeDipToPx(24), Utils.changeDipToPx(24));
    	moveDis_ = 0;
		// Registers this view under id 19999; OpenPage looks that id up to update the path after
		// replacing the page body.
		addViewById(19999, this);
		// Attributes are read first so path_, type_ and filter_ are set; the skin then fills the
		// default colours, padding and font size that setParent and initialViewCSS fall back on.
		setPropertiesFromAttributes();
		loadSkinStyle();
	}
	
	/**
	 * 获取加载文件控件的属性值
	 */
	private void setPropertiesFromAttributes() {
		parseBaseAttribute();
		// A missing path attribute leaves path_ empty, which gives no ancestor rows.
		path_ = set.getAttribute_Str(267, "");
		getSelectedItem();
		// Only the value "savefile", in any case, selects save mode 4; anything else, including a
		// missing attribute, gives open mode 3.
		int tempType = set.getAttribute_Str(660, "").equalsIgnoreCase("savefile") ? 4 : 3;
		type_ = tempType; 
		// filter_ is handed to OpenFileView.getPageXml when navigating in open mode.
		filter_ = set.getAttribute_Str(664, "");
	}
	
    /**
     * 设置要展示的文件路径
     * 
     * @param path
     */
	public void setPath(String path)
	{
		path_ = path;
		// Rebuilds the ancestor rows, then asks for a relayout because setSize makes the expanded
		// height depend on the row count.
		getSelectedItem();
		EventObj.PreferenceChangedEvent pe = new EventObj.PreferenceChangedEvent();
		pe.changWidth = true;
		pe.changHeight = true;
		preferenceChanged(pe);
	}

	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
		// setSize reads font_.size_, so this must run before the first setSize; the size falls
		// back to the skin's defaultFontSize_, and initialViewCSS later replaces this font with
		// one from ResMng.
		font_ = new Font(cssTable_.getFontStyle() | cssTable_.getFontWeight(0)
				, cssTable_.getFontSize(defaultFontSize_, isNewApp()));
		// The button location comes from CSS, falling back to the value loadSkinStyle stored in
		// defaultButtonLocation_.
		buttonLocation_ = cssTable_.getButtonLocation(defaultButtonLocation_);
	}

	@Override
	public int getPreferredSpan(int axis, Context c) {
		// Returns the sizes computed in setSize; any other axis gives 0.
		int span;
		switch (axis) {
		case Base.X_AXIS:
			span = viewWidth_;
			break;
		case Base.Y_AXIS:
			span = viewHeight_;
			break;
		default:
			span = 0;
			break;
		}
		return span;
	}

	/**
	 * Runs once, lazily from the first paint, when both the CSS table and the skin defaults are in
	 * place. Each image follows the same steps: reuse the ImageInfo that loadSkinStyle created if
	 * there is one, let checkImage fill it from the CSS value with a system fallback id, then load
	 * a drawable by system id, or by URL unless it is marked none.
	 */
	private void initialViewCSS() {
		btnBackGroundColor_ = cssTable_.getButtonBackgroundColor(defaultbtnBackGroundColor_, true);
		fontColor_ = cssTable_.getColor(defaultFontColor_, false);
		borderColor_ = cssTable_.getBorderColor(defaultBorderColor_, false);
		cornerSize_ = cssTable_.getBorderRadius(borderRadius);
		// The fallback is the current value, that is the skin's select background colour from
		// loadSkinStyle (0 without a skin), so CSS only overrides it.
		backGroundColor_ = cssTable_.getBackgroundColor(backGroundColor_, true);
		font_ = ResMng.gInstance_.getFont(
				cssTable_.getFontStyle() | cssTable_.getFontWeight(0),
				cssTable_.getFontSize(defaultFontSize_, isNewApp()));
		ImageManager imageMan = GaeaMain.imagemanager_;
		// 控件上面覆盖的图片
		String overLayImageC = cssTable_.getOverlayImage();
		if (overLayImage_ == null)
		{
			overLayImage_ = new ImageManager.ImageInfo();
		}
		Utils.checkImage(overLayImageC, overLayImage_, this, ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY);
		if (overLayImage_.isSystem)
		{
			overLayImage_.imageDrawable = imageMan.getSystemImage(overLayImage_.systemID, HtmlPage.getHtmlPageUID());
		}
		else if (!overLayImage_.isNone)
		{
			overLayImage_.imageDrawable = imageMan.getCustomImage(overLayImage_.imageURL, HtmlPage.getHtmlPageUID());
		}
		
		String overLayImageClick = cssTable_.getOverlayClickImage();
		if (overLayClickImage_ == null)
		{
			overLayClickImage_ = new ImageManager.ImageInfo();
		}
		Utils.checkImage(overLayImageClick, overLayClickImage_, this, ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY_CLICK);
		if (overLayClickImage_.isSystem)
		{
			overLayClickImage_.imageDrawable = imageMan.getSystemImage(overLayClickImage_.systemID, HtmlPage.getHtmlPageUID());
		}
		else if (!overLayClickImage_.isNone)
		{
			overLayClickImage_.imageDrawable = imageMan.getCustomImage(overLayClickImage_.imageURL, HtmlPage.getHtmlPageUID());
		}
		
        // 显示单选待展开的图片
		String icon = cssTable_.getSelectIcon();
		if ( btnImage_ == null )
		{
			btnImage_ = new ImageManager.ImageInfo();
		}
		Utils.checkImage(icon, btnImage_, this, ImageManager.ImageMan.SYSTEM_SELECT_ICON);
		if ( btnImage_.isSystem ) 
		{
			btnImage_.imageDrawable = imageMan.getSystemImage(btnImage_.systemID, HtmlPage.getHtmlPageUID());
		} 
		else if ( !btnImage_.isNone )
		{
			btnImage_.imageDrawable = imageMan.getCustomImage(btnImage_.imageURL, HtmlPage.getHtmlPageUID());
		}
		
		// 显示返回待展开的图片
		String backicon = cssTable_.getBackIcon();
		if ( upImage_ == null )
		{
			upImage_ = new ImageManager.ImageInfo();
		}
		Utils.checkImage(backicon, upImage_, this, ImageManager.ImageMan.SYSTEM_IMAGE_FILEBROWER_UP_ICON);
		if ( upImage_.isSystem ) 
		{
			upImage_.imageDrawable = imageMan.getSystemImage(upImage_.systemID, HtmlPage.getHtmlPageUID());
		} 
		else if ( !upImage_.isNone )
		{
			upImage_.imageDrawable = imageMan.getCustomImage(upImage_.imageURL, HtmlPage.getHtmlPageUID());
		}	
		
		// 加载文件的有关图片
        if ( dirImage_ == null )
        {
            dirImage_ = new ImageManager.ImageInfo();
        }
        // No CSS source is given for the folder icon; only the SYSTEM_FILE_ICON fallback id is
        // passed.
        Utils.checkImage("", dirImage_, this, ImageManager.ImageMan.SYSTEM_FILE_ICON);
        if ( dirImage_.isSystem )
        {
            dirImage_.imageDrawable = imageMan.getSystemImage(dirImage_.systemID, HtmlPage.getHtmlPageUID());
        }
        else if ( !dirImage_.isNone )
        {
            dirImage_.imageDrawable = imageMan.getCustomImage(dirImage_.imageURL, HtmlPage.getHtmlPageUID());
        }		
	}
	
	
	@Override
	public void paint(Graphic g, Rect_ rc, Context c, EventObj.DrawViewEvent event) {
		// 根据原始矩形确定收缩后的当前显示矩形区域
		Rect_ arrowSelectRc = new Rect_(rc);
		// The bar leaves three gaps and one itemHeight_ free at the right: with rc width 400,
		// selectViewDis_ 8 and itemHeight_ 48, the bar is 400 - 24 - 48 = 328 wide and starts at x
		// 8.
		arrowSelectRc.width_ = rc.width_ - selectViewDis_ * 3 - itemHeight_;
		arrowSelectRc.x_ = selectViewDis_;
		arrowSelectRc.y_ = rc.y_ + selectViewDis_;
		// The bar height is selectViewHeight_ minus a gap above and below, so it fits inside the
		// height reserved by setSize.
		arrowSelectRc.height_ = selectViewHeight_ - selectViewDis_ * 2;
		// viewRc records where the view was last drawn; the pen handlers add its origin to event
		// coordinates and ignore input until it is set.
		viewRc = new Rect_(rc);  
		
		String caption = path_;
		
		if (isInitial_ == false) {
			initialViewCSS();
			isInitial_ = true;
		}
		Rect_ btnRc = new Rect_();
		Rect_ borderRc;
		Rect_ textRc = new Rect_();
		int textY = 0;
		Rect_ spinBackBtnRc = new Rect_();
		Rect_ realRect = new Rect_(arrowSelectRc);

		if (this.backGroundColor_ != 0) {
			g.drawRoundRect(viewRc, this.backGroundColor_, 0, 0, Paint.Style.FILL);
		}
		
		// Shrinks by the border size so the buttons and text sit inside the stroke.
		realRect.zoom(-Utils.zoomBorderSize(borderSize));
		
		if (buttonLocation_ == 0) 
		{
			// 设置左按钮的矩形区域
			upBtnRc_.width_ = btnWidth;
			upBtnRc_.height_ = realRect.height_;
			upBtnRc_.y_ = rc.y_ + selectViewDis_;
			upBtnRc_.x_ = realRect.x_ + viewPadding.leftPadding;
			// 设置单选按钮的矩形区域
			btnRc.width_ = itemHeight_;
			btnRc.height_ = itemHeight_;
			btnRc.x_ = upBtnRc_.GetRight() + selectViewDis_;
			btnRc.y_ = realRect.y_ + Math.max((arrowSelectRc.height_-btnRc.height_)/2, 0);
			// 设置展示路径的区域
			textRc.x_ = upBtnRc_.GetRight() + selectViewDis_ + btnRc.width_  + viewPadding.leftPadding ;
			textRc.width_ = realRect.x_ + realRect.width_ - viewPadding.rightPadding - textRc.x_;
			if ( textRc.width_ <= 0 )
			{
				textRc.width_ = 0;
			}
			textY = realRect.height_ -  viewPadding.bottomPadding - viewPadding.topPadding ;
			textRc.height_ = textY;
			textRc.y_ = realRect.y_ + viewPadding.topPadding;
			// 后面的显示展开图片的区域
			spinBackBtnRc.x_ = upBtnRc_.GetRight() + selectViewDis_;
			spinBackBtnRc.y_ = realRect.y_;
			spinBackBtnRc.width_ = btnRc.width_;
			spinBackBtnRc.height_ = arrowSelectRc.height_;
			// 显示方形的图片的区域
			borderRc = new Rect_(realRect);
			borderRc.x_ = upBtnRc_.GetRight() + selectViewDis_;
			borderRc.width_ = realRect.width_;
		} 
		else if (buttonLocation_ == 100) 
		{
			// Layout 100 puts the select button at the right end of the bar and the up button in
			// the space after it; with rc width 400, gap 8 and itemHeight_ 48, the up button
			// starts 344 px from rc.x_.
			btnRc.width_ = btnWidth;
			btnRc.height_ = realRect.height_;
			btnRc.x_ = realRect.x_ + arrowSelectRc.width_ - btnRc.width_ ;
			btnRc.y_ = realRect.y_ + Math.max((realRect.height_-btnRc.height_)/2,0);
			
			textRc.x_ = realRect.x_ + viewPadding.leftPadding;
			textRc.width_ = btnRc.x_ - realRect.x_ - viewPadding.rightPadding - viewPadding.leftPadding;
			if ( textRc.width_ <= 0 )
			{
				textRc.width_ = 0;
			}
			textY = realRect.height_ -  viewPadding.bottomPadding - viewPadding.topPadding ;
			textRc.height_ = textY;
			textRc.y_ = realRect.y_ + viewPadding.topPadding;
			
			spinBackBtnRc.x_ = btnRc.x_;
			spinBackBtnRc.width_ = realRect.x_ + realRect.width_ - spinBackBtnRc.x_;
			spinBackBtnRc.height_ = realRect.height_;
			spinBackBtnRc.y_ = realRect.y_;

			borderRc = new Rect_(realRect);
			
			upBtnRc_.width_ = itemHeight_;
			upBtnRc_.height_ = realRect.height_;
			upBtnRc_.y_ = rc.y_ + selectViewDis_;
			upBtnRc_.x_ = rc.x_ + rc.width_ - selectViewDis_ - upBtnRc_.width_;
		}
		else 
		{
			// Any other location draws no buttons: spinBackBtnRc stays empty so the expand icon is
			// skipped, and upBtnRc_ keeps whatever bounds it last had.
			textRc.width_ = realRect.width_ - viewPadding.leftPadding - viewPadding.rightPadding;
			textRc.height_ = realRect.height_ - viewPadding.topPadding - viewPadding.bottomPadding;
			if ( textRc.width_ <= 0 )
			{
				textRc.width_ = 0;
			}
			if ( textRc.height_ <= 0 )
			{
				textRc.height_ = 0;
			}
			textRc.x_ = realRect.x_ + viewPadding.leftPadding;
			textRc.y_ = realRect.y_ + viewPadding.topPadding;
			borderRc = new Rect_(realRect);
		}
		
		int color = UIbase.COLOR_White;
		// A read-only or disabled bar is filled with the disabled colour instead of white.
		if ( ( this.isReadOnly_ == true ) || ( this.isDisabled_ == true ) )
		{
			color = ResMng.VIEW_DISAGLED_BGCOLOR;
		}
		g.drawRoundRect(borderRc, selectBorderColor_, selectBorderRauius_, borderSize, Paint.Style.STROKE);
		g.drawRoundRect(borderRc, color, selectBorderRauius_, borderSize, Paint.Style.FILL);
		// 在展开按钮区域内裁剪并绘制展开图标
		int clipSaved  = 0;
		Rect_ showImageRc;
		ImageManager.ImageInfo shImage;
		// The clip is the expand button area intersected with the current clip, so the icon cannot
		// spill over the text; the save count is kept so the canvas can be restored at the end.
		if (spinBackBtnRc.width_ > 0 && spinBackBtnRc.height_ > 0) 
		{
			Rect_ newClipRc = g.getClipBounds();
			Rect_ tmpRc=Rect_.Intersect(spinBackBtnRc, newClipRc);
			clipSaved = g.getCanvas().save();
			g.setClip(tmpRc, this.getPage());
			showImageRc = Utils.getCenterImageRect(btnRc, iconSize.width_, iconSize.height_);
			shImage = btnImage_;
			if (shImage != null && shImage.imageDrawable != null) {
				g.drawImageInfo(shImage.imageDrawable, g.getCanvas(), showImageRc, this);
			}
			g.restoreClip(newClipRc, this.getPage());
		}
		
		// 绘制文本内容
		g.drawString(caption, fontColor_, textRc, 0, 50, font_, -1);
		
		// 绘制返回图标
		showImageRc = Utils.getCenterImageRect(upBtnRc_, iconSize.width_, iconSize.height_);
		// The up icon gets its bounds set directly, centred in upBtnRc_ at iconSize.
		shImage = upImage_;
		if (shImage != null && shImage.imageDrawable != null) {
			shImage.imageDrawable.setBounds(showImageRc.x_, showImageRc.y_, showImageRc.GetRight(),showImageRc.GetBottom());
			shImage.imageDrawable.draw(g.getCanvas());
		}
		// 添加层次显示的矩形区域
		selectRc_ = new Rect_(realRect);
        // Rows start just below the bar, shifted by the drag offset moveDis_; initSelectedItemRect
        // clamps that start.
        initSelectedItemRect(rc.x_, rc.y_ + selectViewHeight_ + moveDis_);
        
		
		int dashDis = Utils.changeDipToPx(1);
		// 显示展开时的列表
		Rect_ newClipRc = g.getClipBounds();
		// popItemRc_ is in view-local coordinates (x 0, y below the bar), unlike nodeClip, which
		// is shifted by rc.y_; the pen handlers test it against raw event coordinates.
		popItemRc_ = new Rect_(0, selectViewHeight_, rc.width_, rc.height_ - selectViewHeight_);
		Rect_ nodeClip = new Rect_(popItemRc_);
		nodeClip.y_ = rc.y_ + selectViewHeight_;
		g.setClip(nodeClip, this.getPage());
		for(int i = 0; i < itemList_.size(); i++)
		{
			FileBrowserSelectItem item = itemList_.get(i);
			ImageManager.ImageInfo image = dirImage_;
			if(image != null && image.imageDrawable != null)
			{
				g.drawImageInfo(image.imageDrawable, g.getCanvas(), item.iconRc_, this);
			}
			g.drawString(item.caption_, fontColor_, item.captionRc_, 0, 50, font_, -1);
			// 两个item之间画入一条分隔线
			if(i != itemList_.size() - 1)
			{
				Rect_ dashRc = new Rect_(item.totalRc_);
		        dashRc.height_ = dashDis;
		        dashRc.y_ = item.totalRc_.y_+item.totalRc_.height_ - dashDis;
				g.drawRoundRect(dashRc, Color.rgb(0xff, 0xff, 0xff), 0, 0, Paint.Style.FILL);
			}
		}
		g.restoreClip(newClipRc, this.getPage());
		
		// Canvas.save returns at least 1, so 0 means the expand icon branch saved nothing and
		// there is nothing to restore.
		if (clipSaved  != 0)
		{
			g.getCanvas().restoreToCount(clipSaved);
		}
	}

	/**
	 * 处理按下事件，记录点击的区域
	 * 
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		// Input is ignored when disabled or read-only, or before paint has set viewRc; the method
		// returns true either way.
		if ((isDisabled_ == false) && (isReadOnly_ == false) && (viewRc != null))
		{
			event.viewClick.downClickView = this;
			// Event coordinates are local; adding the viewRc origin puts them in the coordinates
			// paint used for selectRc_ and upBtnRc_.
			int x = event.x_ + viewRc.x_;
			int y = event.y_ + viewRc.y_;
			// Every press clears the previous press state before hit testing.
			penDown_ = false;
			isClickUpBtn_ = false;
			isClickSelectView_ = false;
			penMove_ = false;
			// lastPenMove_ starts at the press point, so the first move distance is measured from
			// here.
			lastPenDown_.x_ = event.x_;
			lastPenDown_.y_ = event.y_;
			lastPenMove_.x_ = event.x_;
			lastPenMove_.y_ = event.y_;
			// 判断用【选择】区域是否点击
			if(selectRc_.contains(x, y))
			{
				playSoundEffect();
				isClickSelectView_ = true;
			}
			// 判断用【返回】区域是否点击
			else if(upBtnRc_.contains(x, y))
			{
				playSoundEffect();
				isClickUpBtn_ = true;
			}
			else if(isExtend_ && popItemRc_.contains(event.x_, event.y_))
			{
				playSoundEffect();
				// penDown_ is set only for presses inside the open list, and that is what lets
				// handlePenMoveEvent scroll it.
				penDown_ = true;
			}
			this.invalidate();
		}
		return true;
	}

	/**
	 * 点击View，执行某些动作
	 * 
	 */
	@Override
	public boolean performViewClick()
	{
		// The press flags are cleared on every click; clickRec keeps its value until the next
		// release.
		penDown_ = false;
		isClickUpBtn_ = false;
		isClickSelectView_ = false;
		// A drag never counts as a click: only penMove_ is reset and nothing navigates.
		if(clickRec == ClickRec.PENMOVE)
    	{
    		penMove_ = false;
            return false;
    	}
		if(clickRec == ClickRec.NOCLICK)
		{
			return true;
		}
        if(clickRec == ClickRec.SELECTRCEXTEND)
        {
        	// Collapsing shrinks the height in setSize, so a relayout is requested and the scroll
        	// offset goes back to 0.
        	isExtend_ = false;
        	EventObj.PreferenceChangedEvent pe = new EventObj.PreferenceChangedEvent();
    		pe.changWidth = true;
    		pe.changHeight = true;
    		preferenceChanged(pe);
    		moveDis_ = 0;
        }
        else if(clickRec == ClickRec.SELECTRC)
        {
        	// The rows are rebuilt from path_ before opening; for "/" or a path without a slash
        	// there are no ancestors, so the list stays closed.
        	getSelectedItem();
        	if(itemList_.size() > 0)
        	{
	        	isExtend_ = true;
	        	EventObj.PreferenceChangedEvent pe = new EventObj.PreferenceChangedEvent();
	    		pe.changWidth = true;
	    		pe.changHeight = true;
	    		preferenceChanged(pe);
        	}
        }
        else if(clickRec == ClickRec.EXTEND)
        {
        	// The release point stored by handlePenUpEvent is matched against the row rectangles
        	// from the last paint; the first row that contains it wins, and a release outside
        	// every row does nothing.
        	for (int i = 0; i < itemList_.size(); i++) {
        		FileBrowserSelectItem item =  itemList_.get(i);
        		if (item.totalRc_.contains(x, y)) {
        			OpenPage(item.path_);
        			// The chosen directory is also stored in OpenFileView's static
        			// currentdirectory.
        			OpenFileView.currentdirectory = item.path_;
        			break;
        		}
        	}
        }
        else if(clickRec == ClickRec.UPBTNRC)
        {
        	// Utils.getFileDirectory gives the parent of path_; an empty result is replaced by "/"
        	// for both the page and currentdirectory.
        	String filePath = Utils.getFileDirectory(path_);
        	OpenPage(filePath.length()<=0?new String("/"):filePath);
        	OpenFileView.currentdirectory = filePath.length()<=0?new String("/"):filePath;
        }
		return false;
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent event) 
	{
		event.viewClick.upClickView = this;

		// A drag, or a release outside the control, records PENMOVE so the following click is
		// ignored.
		if ( this.penMove_ ||  this.isOutOfControl(event.x_, event.y_) )
		{
			clickRec = ClickRec.PENMOVE;	
			return true;
		}
	    
		if ( (isDisabled_ == false) && (isReadOnly_ == false) && (viewRc != null) )
		{
			x = event.x_ + viewRc.x_;
			y = event.y_ + viewRc.y_;
			clickRec = ClickRec.NOCLICK;
			// Same test order as handlePenDownEvent: the bar first, then the up button, then the
			// open list.
			if ( this.selectRc_.contains(x, y) ) 
			{
				if(this.isExtend_)
				{
					clickRec = ClickRec.SELECTRCEXTEND;
				}
				else
				{
					clickRec = ClickRec.SELECTRC;
				}
			} 
			else if ( this.upBtnRc_.contains(x, y) ) 
			{
				clickRec = ClickRec.UPBTNRC;
			}
			else if(this.isExtend_)
			{
				// 条目处理
				clickRec = ClickRec.EXTEND;
			}
		}
		else 
		{
			clickRec = ClickRec.NOCLICK;
		}
		return true;
	}
	
	public boolean handleEvent(EventObj event) {
		return false;
	}

	@Override
	public void setSize(int width, int height, int l, int t, Context c) {
		// The width is always the full screen width, whatever width the layout offers.
		viewWidth_ = Utils.getScreenWidth();
		// 设置单选区域的高度
		selectViewHeight_ = font_.size_ + viewPadding.topPadding + viewPadding.bottomPadding +  2 * selectViewDis_;
		selectViewHeight_ = Math.max(Utils.changeDipToPx(40) + 2 * selectViewDis_, selectViewHeight_);
		// 展开时高度加上所有层次项的高度
		if(isExtend_)
		{
			// The expanded height adds one itemHeight_ per ancestor row, so three rows of 48 on a
			// 56 bar give 200.
			viewHeight_ = selectViewHeight_;
			viewHeight_ += itemList_.size() * itemHeight_;
		}
		else
		{
			viewHeight_ = selectViewHeight_;
		}
	}
	
	/**
	 * 加载、更换皮肤
	 */
	public void loadSkinStyle() {
		HtmlPage page = this.getPage();
		String className = this.getAttributes().getAttribute_Str(203,"");
		// Looks up the skin for control type 116 by app id and class attribute; without a skin
		// nothing here changes and every field keeps its current value.
		SkinManager.SkinInfo skinInfo = SkinManager.getInstance().getControlSkinInfo(116, page.appid_, className);
		if(skinInfo != null)
		{
			String icon = skinInfo.cssTable.getSelectIcon();
			// The new ImageInfo objects carry no drawables yet; on the first paint, initialViewCSS
			// reuses them and loads the drawables.
			btnImage_ = new ImageManager.ImageInfo();
			Utils.checkImage(icon, btnImage_, this, ImageManager.ImageMan.SYSTEM_SELECT_ICON);
			
			// 显示返回待展开的图片
			icon = skinInfo.cssTable.getBackIcon();
			upImage_ = new ImageManager.ImageInfo();
			Utils.checkImage(icon, upImage_, this, ImageManager.ImageMan.SYSTEM_IMAGE_FILEBROWER_UP_ICON);
			
			// 显示单选待展开的边框的弧度
			selectBorderRauius_ = skinInfo.cssTable.getSelectBorderRadius(Utils.changeDipToPx(4));
			
			// 显示单选待展开的边框的颜色
			selectBorderColor_ = skinInfo.cssTable.getSelectBorderColor(0, true);
			
			// 显示单选待展开的按钮背景
			selectBtnBackGroundColor_ = skinInfo.cssTable.getSelectButtonBackGroundColor(0, true);
			
			// 显示单选返回面板的边框的弧度
			backBorderRauius_ = skinInfo.cssTable.getBackBorderRadius(Utils.changeDipToPx(4));
			
			// 显示单选返回面板的边框的颜色
			backBorderColor_ = skinInfo.cssTable.getBackBorderColor(0, true);
			
			// 显示单选返回面板的按钮背景
			backBtnBackGroundColor_ = skinInfo.cssTable.getBackButtonBackGroundColor(0, true);
			
			backGroundColor_ =  skinInfo.cssTable.getSelectBackGroundColor(0,true);
			
			defaultFontColor_ = skinInfo.cssTable.getColor(ResMng.DEFAULT_FONT_COLOR, false);
			defaultBorderColor_ = skinInfo.cssTable.getBorderColor(ResMng.DEFAULT_BORDER_COLOR, false);
			borderRadius = skinInfo.cssTable.getBorderRadius(Utils.changeDipToPx(4));
			// The button location defaults to 100, the right-hand layout, when the skin sets none.
			defaultButtonLocation_ = skinInfo.cssTable.getButtonLocation(100);
			if (viewPadding==null) {
				viewPadding = new EventObj.ViewPadding();
			}
			// Each padding falls back to -1 when the skin defines none, and paint and setSize add
			// them as they are.
			viewPadding.topPadding = skinInfo.cssTable.getPaddingTop(-1);
			viewPadding.rightPadding = skinInfo.cssTable.getPaddingRight(-1);
			viewPadding.bottomPadding = skinInfo.cssTable.getPaddingBottom(-1);
			viewPadding.leftPadding= skinInfo.cssTable.getPaddingLeft(-1);

			// New apps read the skin's font size with 16 as the fallback; others always use 20.
			if(this.isNewApp()){
		        defaultFontSize_ = skinInfo.cssTable.getFontSize(16, this.isNewApp());
			}else{
				defaultFontSize_ = 20;
			}
			String imageUrl = skinInfo.cssTable.getOverlayImage();
			overLayImage_ = new ImageManager.ImageInfo();
			Utils.checkImage(imageUrl, overLayImage_, this, ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY);
			
			String imageUrl_click = skinInfo.cssTable.getOverlayClickImage();
			overLayClickImage_ = new ImageManager.ImageInfo();
			Utils.checkImage(imageUrl_click, overLayClickImage_, this, ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY_CLICK);
			
			// The folder icon is replaced only when the skin provides one.
			String iconInfo = SkinManager.getInstance().getIconInfo("dir", 116, this.getAppId(), className,this);
			 if ( iconInfo != null )
			 {
				 dirImage_ = new ImageManager.ImageInfo();
		         Utils.checkImage(iconInfo, dirImage_, this, ImageManager.ImageMan.SYSTEM_FILE_ICON);
			 }
		}
	}
	
	/**
	 * 获取选中的节点
	 */
	public void getSelectedItem()
	{
		// Walks path_ from the end, dropping one segment per pass, so each ancestor directory
		// becomes an item, nearest first, and the path itself never gets one; for "/a/b/c" the
		// passes give "/a/b", "/a" and, at the leading slash, "/".
		this.itemList_.clear();
		ArrayList<FileBrowserSelectItem> subItemList = new ArrayList<FileBrowserSelectItem>();
		String pathName = path_;
		boolean b = true;
		while(b)
		{
			int index = pathName.lastIndexOf('/');
			
			if(index >= 0)
			{
				if(index != 0)
				{
					pathName=pathName.substring(0, index);
					FileBrowserSelectItem item = new FileBrowserSelectItem();
					item.path_ = pathName;
					item.caption_ = Utils.getFileShortName(pathName);
					// An empty caption falls back to "/".
					if(item.caption_.length() <= 0)
					{
						item.caption_ = new String("/");
					}
					subItemList.add(item);
				}
				else
				{
					// Reached when only the leading slash is left; a root row is added unless the
					// remaining string is just "/", so path "/" yields no rows.
					if(pathName.length() > 1)
					{
						FileBrowserSelectItem item = new FileBrowserSelectItem();
						item.path_ = new String("/");
						item.caption_ = new String("/");
						subItemList.add(item);
					}
					break;
				}
			}
			else
			{
				// A relative path stops at its first segment, so "a/b" yields only "a".
				break;
			}
		}
		// Reversed so itemList_ runs from the root down, which makes the list index the indent
		// level used in initSelectedItemRect.
		for(int i = subItemList.size() - 1;i>=0;i--)
		{
			FileBrowserSelectItem subItem = subItemList.get(i);
			this.itemList_.add(subItem);
		}
	}

	/**
	 * 根据当前窗口显示的起始优化展现层次的显示范围
	 *
	 */
	public void initSelectedItemRect(int x, int y)
	{
		int acutalY = y;
		// The start cannot move below the top of the list area, so dragging down past the first
		// row stops there.
		if(acutalY > viewRc.y_ + selectViewHeight_)
		{
			acutalY = viewRc.y_ + selectViewHeight_;
		}
		// Space from the list top to the bottom of the screen.
		int innerHeight = Utils.getScreenHeight() - (viewRc.y_ + selectViewHeight_);
		if(itemList_.size() * itemHeight_ > innerHeight)
		{
			// When the rows overflow, the start may rise by at most the overflow, so the last row
			// ends at the screen bottom: a 1000 px screen with the list top at 180 and 20 rows of
			// 48 gives 960 against 820, an overflow of 140 and a minimum start of 40.
			int overH = itemList_.size() * itemHeight_ - innerHeight;
			int downMax = viewRc.y_ + selectViewHeight_-overH;
			if(acutalY < downMax)
			{
				acutalY = downMax;
			}
		}
		else
		{
			// Rows that fit are pinned under the bar and ignore any drag.
			acutalY = viewRc.y_ + selectViewHeight_;
		}
		// Every row spans the full screen width and uses its index as the indent level.
		int width = Utils.getScreenWidth();
		for(int i = 0;i < itemList_.size();i++)
		{
			Rect_ rc = new Rect_();
			rc.width_ = width;
			rc.y_ = acutalY + i * itemHeight_;
			rc.height_ = itemHeight_;
			rc.x_ = x;
			FileBrowserSelectItem node = itemList_.get(i);
			node.initRect(rc, i, this);
		}
	}

	/**
	 * 点击某一个条目进行页面的跳转
	 * 
	 * @param path_
	 */
    public void OpenPage(final String path_)
    {
    	 // The parameter shadows the field path_, so every use here means the target directory.
    	 // Save mode posts a page-open event to the window manager, in the same window, with a
    	 // download path built from the download manager's input text and that directory; open
    	 // mode rebuilds the current body instead.
    	 if(type_ == 4){
 			DownLoadManager downLoadManager = DownLoadManager.getInstance(null);
 			String downLoadPath = OpenFileView.getDownloadFilePathXml(downLoadManager.
 					pInputTextView_.getValue(), path_);
 			OpenPageEvent opevent = new OpenPageEvent();
 	 		opevent.xhtml_ = downLoadPath;
 	 		opevent.isNewWindow_ = false;
 	 		opevent.pageType_ = 15;
 	 		opevent.target_ = 0;
 	 		EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, opevent, GaeaMain.getContext());
 		}else{
 			// The directory's page XML is built with filter_ and the app id and becomes the body's
 			// inner HTML when a body view exists.
 			final String xhtml = OpenFileView.getPageXml(path_, this.getAppId(), filter_, true);
             BodyView bdv_ = this.getBodyView();
             if (bdv_ != null)
             {
                 bdv_.setInnerHtml(xhtml, GaeaMain.getContext());
             }
             // The lookup goes through id 19999, so whichever view is registered there at this
             // point gets the path; a null result makes setPath throw.
             FileBrowserSelectView fsview = (FileBrowserSelectView)this.getViewById(19999);
             fsview.setPath(path_);
 		}	
    }
	
   
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		// Scrolling follows only a press that began in the open list, and only while the pointer
		// stays inside popItemRc_, which is tested in raw event coordinates.
		if( penDown_ && popItemRc_.contains(event.x_, event.y_))
		{
			int dis = (event.y_ - lastPenMove_.y_);
			// A move of at least penMoveMinDis_ in either direction marks a drag and advances
			// lastPenMove_; with a threshold of 3 and a last y of 100, a move to 105 gives dis 5.
			if(dis >= penMoveMinDis_ || dis <= -penMoveMinDis_)
    		{
        		lastPenMove_.x_ = event.x_;
        		lastPenMove_.y_ = event.y_;
        		penMove_ = true;
        		this.invalidate();
    		}
			// The offset grows by dis on every event inside the list, including ones under the
			// threshold, and is clamped only when paint lays out the rows.
			moveDis_ += dis; 
		}
		return true;
	}

	@Override
	public void clearStatus() {
		super.clearStatus();
	}
	
	@Override
	public void dispose() 
	{
		// Releases the images and item rectangles before the base dispose; an empty list is left
		// in place rather than set to null.
		lastPenDown_ = null;
		lastPenMove_ = null;
		popItemRc_ = null;
		backGroundImage_ = null;
		defaultBackGroundImage_ = null;
		if( overLayImage_!=null )
		{
			overLayImage_.dispose();
			overLayImage_ = null;
		}
		if( btnImage_!=null )
		{
			btnImage_.dispose();
			btnImage_ = null;
		}
		if( upImage_!=null )
		{
			upImage_.dispose();
			upImage_ = null;
		}
		if( overLayClickImage_!=null )
		{
			overLayClickImage_.dispose();
			overLayClickImage_ = null;
		}
		if ( dirImage_!=null )
		{
			dirImage_.dispose();
			dirImage_ = null;
		}
		if ( itemList_!=null && itemList_.size()>0 )
		{
			for ( FileBrowserSelectItem item: itemList_ )
			{
				item.dispose();
			}
			itemList_.clear();
			itemList_ = null;
		}
		super.dispose();
	}
}
