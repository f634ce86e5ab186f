/*
 * Sizes and paints a small badge for a view in one of three modes: a numbered circle or pill, a
 * plain dot, or a styled text tip. parseSmallBubblesInfo reads the tip CSS into a SmallBubblesInfo
 * and loads its background and overlay images. getSize measures the badge from that info and this
 * instance's flags, and onPaint draws into the rectangle the caller gives. Both pick the mode in
 * the same order: isshowcircletip first, then isShowMark, otherwise the text tip. jsSetText stores
 * new text and requests a repaint, redirecting grouped pages to the group's current child.
 */
package com.welmerex.gaea.client.html.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint.Style;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.css.CSSTable;
import com.welmerex.gaea.client.html.view.ImageManager.ImageInfo;
import com.welmerex.gaea.client.html.view.ImageManager.ImageMan;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.Utils;

public class SmallBubbles 
{
	/**
	 * Diameter of the dot used in mark mode, converted from 8 dip to pixels; getSize uses it as
	 * both width and height.
	 */
	public static final int smallBallSize = Utils.changeDipToPx(8);
	public boolean isShowMark = false;
	public int mark_color = Color.parseColor("#f74c31");
	
	//判断是否显示圆形提示框
	public boolean isshowcircletip ;
	/**
	 * -1 means no number: getSize measures "0" to size the circle, and onPaint draws no text
	 * because it only draws values of 0 or more. Values above 999 are shown as "999+".
	 */
	public int circletipnumber = -1;
	public int circletip_background_color = Color.parseColor("#fe0000");
	public int circletip_color = Color.parseColor("#ffffff");
	
	public String text_ = "";
	/**
	 * Set by setText and jsSetText and cleared by getSize, so the text tip's size is measured only
	 * once per text change; until then size_ keeps its earlier value.
	 */
	public boolean isSetText_ = false;
	/**
	 * The same Size object is filled and returned on every getSize call, so callers hold a shared
	 * instance.
	 */
	public Size size_ = new Size();
	SmallBubbles()
	{
	}



	/**
	 * Fills the info from CSS with fallbacks: blue background, white border and font, border 1,
	 * radius 4, 4 dip padding on each side, offsets 0, and width and height -1, meaning automatic.
	 */
	public static void  parseSmallBubblesInfo(CSSTable cssTable,SmallBubblesInfo smallbublesinfo,View view){
		
		ImageManager imageman = GaeaMain.imagemanager_;
		
		smallbublesinfo.backGroundColor_ = cssTable.getTipBackGroundColor(Color.parseColor("#549FF7"), true);
		
		smallbublesinfo.borderColor_ = cssTable.getTipBorderColor(UIbase.COLOR_White, false);
		
		smallbublesinfo.borderSize_ = cssTable.getTipBorderSize(1);
		smallbublesinfo.cornerSize_ = cssTable.getTipBorderRadius(4);
		
		smallbublesinfo.fontColor_ = cssTable.getTipColor(UIbase.COLOR_White, false);
		
		String backgroundimage = cssTable.getTipBackGroundImage();
		// Reuses an existing ImageInfo, so parsing again refills the same object.
		if(null == smallbublesinfo.backGroundImage_)
			smallbublesinfo.backGroundImage_ = new ImageManager.ImageInfo();
		Utils.checkImage(backgroundimage, smallbublesinfo.backGroundImage_,view, null);
		if ((smallbublesinfo.backGroundImage_.imageURL != null)&&smallbublesinfo.backGroundImage_.imageURL.length() > 0) {
			smallbublesinfo.backGroundImage_.imageDrawable = imageman.getCustomImage(smallbublesinfo.backGroundImage_.imageURL, HtmlPage.getHtmlPageUID());
			// With a radius above 0, the image is turned into a bitmap and its corners are rounded
			// to cornerSize_, matching the rounded fill drawn in onPaint.
			if((smallbublesinfo.backGroundImage_.imageDrawable!=null)&&smallbublesinfo.cornerSize_>0){
				Bitmap bm = DrawableUtil.drawabletoBitmap(smallbublesinfo.backGroundImage_.imageDrawable);
				bm = DrawableUtil.getRoundedCornerBitmap(bm,smallbublesinfo.cornerSize_);
				Drawable draw = new BitmapDrawable(bm);
				smallbublesinfo.backGroundImage_.imageDrawable = draw;
			}
		}
		String overlay = cssTable.getTipOverLay();   
	
		smallbublesinfo.view_ = view;
		if(null==smallbublesinfo.overlay_)
		smallbublesinfo.overlay_ = new ImageManager.ImageInfo();
		// Unlike the background image, the overlay passes a system default image key to
		// checkImage; an image is still requested without a URL unless the overlay is marked none.
		Utils.checkImage(overlay,smallbublesinfo.overlay_,view,ImageMan.SYSTEM_IMAGE_SMALLBUBBLES_OVERLAY); 
		
		if ((smallbublesinfo.overlay_.imageURL != null)&&(smallbublesinfo.overlay_.imageURL.length() > 0))
			smallbublesinfo.overlay_.imageDrawable = imageman.getCustomImage(smallbublesinfo.overlay_.imageURL, HtmlPage.getHtmlPageUID());
		else if(!smallbublesinfo.overlay_.isNone)
			smallbublesinfo.overlay_.imageDrawable = GaeaMain.imagemanager_.getCustomImage(smallbublesinfo.overlay_.imageURL, HtmlPage.getHtmlPageUID());
		
		smallbublesinfo.tipWidth_ =(int) cssTable.getTipWidth(-1);
		smallbublesinfo.tipHeight_ = (int) cssTable.getTipHeight(-1);
		
		smallbublesinfo.paddingTop_ = cssTable.getTipPaddingTop(Utils.changeDipToPx(4));
		smallbublesinfo.paddingBottom_ = cssTable.getTipPaddingBottom(Utils.changeDipToPx(4));
		smallbublesinfo.paddingLeft_ = cssTable.getTipPaddingLeft(Utils.changeDipToPx(4));
		smallbublesinfo.paddingRight_ = cssTable.getTipPaddingRight(Utils.changeDipToPx(4));
		
		smallbublesinfo.tip_top = (int) cssTable.getTipTop(0);
		smallbublesinfo.tip_right = (int) cssTable.getTipRight(0);
		
	
	    int fontsize = ResMng.gInstance_.getFontSize(16);
	    // Weight 8 by default and 16 when the tip font-weight is "bold" in any letter case.
	    int fontweigth = 8;
	    String fotnweightStr = cssTable.getTipFontWeight();
	    if(fotnweightStr!=null&&fotnweightStr.equalsIgnoreCase("bold")){
	    	fontweigth = 16;
	    }
		smallbublesinfo.font_ = ResMng.gInstance_.getFont(fontweigth, cssTable.getTipFontSize(fontsize, true));
	}
	
	/**
	 * Mode flags are read from this instance, but tip text comes from the smallbubbles argument.
	 */
	public void onPaint(Graphic g, Rect_ r,SmallBubbles smallbubbles,SmallBubblesInfo smallbublesinfo)
	{
		if(isshowcircletip){
			// Two or more digits make a pill. For example, r is 40x20 at x=0: r1 is a 20-wide
			// square at x=0, r2 is a 20-wide square at x=20, and r3 covers x 10 to 30, so the two
			// circles round off the ends of the band.
			if(circletipnumber>9){
				// two round ends joined by a filled rectangle
				Rect_ r1 = new Rect_();
				r1.width_ = r1.height_ = r.height_;
				r1.x_ = r.x_;
				r1.y_ = r.y_;
				
				Rect_ r2 = new Rect_(r1);
				r2.x_ = r1.x_ + r.width_ -r.height_;
				
				Rect_ r3 = new Rect_(r);
				r3.x_ = r3.x_ + r.height_/2;
				r3.width_ = r3.width_ - r.height_;
				
				g.drawRoundFillCircle(r1, circletip_background_color, 0, circletip_background_color);
				g.drawRoundFillCircle(r2, circletip_background_color, 0, circletip_background_color);
				g.drawRect(r3, circletip_background_color, 0, -1,Style.FILL);
			}else{
				g.drawRoundFillCircle(r, circletip_background_color, 0, circletip_background_color);
			}
			if(circletipnumber>=0){
				String text = circletipnumber+"";
				// A zero count draws an empty string, leaving the coloured badge with no digit.
				if(circletipnumber==0){
					g.drawString("",circletip_color, r, 50, 50, smallbublesinfo.font_, -1);
				}else{
					if(circletipnumber>999){
						text="999+";
					}
					g.drawString(text,circletip_color, r, 50, 50, smallbublesinfo.font_, -1);
				}
					
			}
			
		}else{if(isShowMark){
			g.drawRoundFillCircle(r, mark_color, 0, mark_color);
		}
		else
		{
			// Shifts the caller's own Rect_ left by tip_right and down by tip_top, because r is
			// changed in place.
			r.x_ = r.x_ - smallbublesinfo.tip_right;
			r.y_ = r.y_ + smallbublesinfo.tip_top; 
			// Paint order is fill, background image, overlay, text, and finally the border stroke,
			// which sits on top of the images.
			g.drawRoundRect(r, smallbublesinfo.backGroundColor_, smallbublesinfo.cornerSize_, 1, Style.FILL);
			if(smallbublesinfo.backGroundImage_.imageDrawable != null)
			{
				g.drawRoundImage(smallbublesinfo.backGroundImage_.imageDrawable, g.getCanvas(), r, 0);
			}
			if(smallbublesinfo.overlay_.imageDrawable != null)
			{
				g.drawRoundImage(smallbublesinfo.overlay_.imageDrawable, g.getCanvas(), r, 0);
			}
			
			// Text area is r shrunk by the four paddings; 50, 50 centres the text in it.
			Rect_ newR = new Rect_(r);
			newR.width_ = newR.width_ - smallbublesinfo.paddingLeft_ - smallbublesinfo.paddingRight_;
			newR.x_ = newR.x_ + smallbublesinfo.paddingLeft_;
			
			newR.height_ = newR.height_ - smallbublesinfo.paddingTop_ - smallbublesinfo.paddingBottom_;
			newR.y_ = newR.y_ + smallbublesinfo.paddingTop_;
			
			String str = smallbubbles.text_;
			if(str.length()>3){
				str.substring(0, 3);
			}
			g.drawString(smallbubbles.text_, smallbublesinfo.fontColor_, newR, 50, 50, smallbublesinfo.font_, -1);
		    g.drawRoundRect( r, smallbublesinfo.borderColor_, smallbublesinfo.cornerSize_, smallbublesinfo.borderSize_, Style.STROKE);// border
			}
		
			}
	

	}
	/**
	 * Null or empty text is ignored, keeping the previous text and flag.
	 */
	public void setText(String text)
	{
		if (text == null || text.length() <= 0)
			return;
		isSetText_ = true;
		text_ = text;
	}
	
	/**
	 * Stores text the same way as setText, then requests a repaint. A page in a group named main,
	 * right or left is first replaced by its group page from the active window.
	 */
	public void jsSetText(String text,HtmlPage page)
	{
		if (text == null || text.length() <= 0)
			return;
		isSetText_ = true;
		text_ = text;
		
		
		if(page!=null&&page.groupName!=null&&(page.groupName.equals("main")||page.groupName.equals("right")||page.groupName.equals("left"))){
			WinManagerModule winManager = (WinManagerModule) EventManager
					.getInstance().getModule(Module.MODULE_WINMANAGER);
			page = winManager.getActiveWindow().getHtmlGroupPageByChild(page);
		}
		if(page instanceof HtmlGroup){
			  HtmlGroup g = (HtmlGroup)page;
				// status_ 0, 1 and 2 select the main, left and right child when that child exists;
				// otherwise the group itself is invalidated. Grouped pages are invalidated without
				// checking whether they are active.
				switch (g.status_){
					case 0:
						if(g.mainPage_!=null){
							page = g.mainPage_;
						}
						break;
		            case 1:
		            	if(g.leftPage_!=null){
							page = g.leftPage_;
						}
		            	break;
		            case 2:
		            	if(g.rightPage_!=null){
							page = g.rightPage_;
						}
		            	break;
		            default:
		            	break;
			    }

		    	EventObj.InvalidatePageEvent event = new EventObj.InvalidatePageEvent();
				event.rc = null;
				event.page = page;
				GaeaMain.getInstance().invalidate(event);

		}else{

			
			// A single page is skipped while inactive or animating; a null page still sends an
			// event whose page is null.
			if(page!=null){
				if(!page.isPageactive||page.isStartAnimation)return;
			}
			
			EventObj.InvalidatePageEvent event = new EventObj.InvalidatePageEvent();
			event.rc = null;
			event.page = page;
			GaeaMain.getInstance().invalidate(event);
		}
	}
	
	public Size getSize(SmallBubblesInfo smallbublesinfo)
	{
		if(isshowcircletip){
			int fontweigth = 8;
			
			// Circle mode replaces font_ with a weight-8 font at the size for 16, overriding the
			// CSS font, and onPaint then draws the number with this font.
			smallbublesinfo.font_  = ResMng.gInstance_.getFont(fontweigth, ResMng.createInstance().getFontSize(16));
			
			Graphic g = GaeaMain.getGraphic();
			if(this.circletipnumber==-1){
				size_.width_ = g.measureTextWidth(smallbublesinfo.font_, "0");
			}else{
				String text = circletipnumber+"";
				if(circletipnumber>999){
					text="999+";
				}
				size_.width_ = g.measureTextWidth(smallbublesinfo.font_, text);
			}
			// Width is the text width plus 10 dip of margin; height is one line of text.
			size_.width_ = size_.width_ + Utils.changeDipToPx(10);
			size_.height_ = g.measureSinglelineTextHeight(smallbublesinfo.font_);
		}else
		{if(isShowMark)
		{
			size_.width_ = smallBallSize;
			size_.height_ = smallBallSize;
		}
		else
		{
			if (isSetText_)
			{
				isSetText_ = false;
				
				// -1 means automatic: text width plus left and right padding. Height uses
				// tipHeight_ only when it is above 0, so a width of 0 is used as given but a
				// height of 0 falls back to font height plus vertical padding.
				if(smallbublesinfo.tipWidth_!=-1){
					size_.width_ = smallbublesinfo.tipWidth_;
				}else{
					Graphic g = GaeaMain.getGraphic();
					size_.width_ = g.measureTextWidth(smallbublesinfo.font_, text_);
					size_.width_ += smallbublesinfo.paddingLeft_ + smallbublesinfo.paddingRight_;
				}
							
				if (smallbublesinfo.tipHeight_>0)
				{
					size_.height_ =  smallbublesinfo.tipHeight_;
					
				}
				else
				{
					int height = Utils.getFontHeight(smallbublesinfo.font_);
					size_.height_ = height;
					size_.height_ += smallbublesinfo.paddingBottom_ + smallbublesinfo.paddingTop_;
				}
			}
		}
			
		}

		
		return size_;
	}
	
	
	
	/**
	 * Parsed tip style shared by getSize and onPaint; the -1 padding and size defaults are
	 * overwritten by parseSmallBubblesInfo.
	 */
	public static class SmallBubblesInfo
	{
		public ImageInfo backGroundImage_ = null;
		public int backGroundColor_ = Color.parseColor("#549FF7");
		
		public int  borderColor_; 
		public int  borderSize_ = 0;
		public int cornerSize_ = 0;
		
		public int fontColor_ = 0;	
		
		public ImageInfo overlay_;
		
		public int paddingTop_ = -1;
		public int paddingBottom_ = -1;
		public int paddingLeft_ = -1;
		public int paddingRight_ = -1;
		public int tip_top;
		public int tip_right;
		public View view_;
		
		public int tipWidth_ = -1;
		public int tipHeight_ = -1;
		
		
		public Font font_ = null;
		
		public SmallBubblesInfo() {
			
		}
		
		
		/**
		 * Drops the image, font and view references; onPaint reads backGroundImage_ and overlay_,
		 * so the info must be parsed again before it is drawn.
		 */
		public void dispose()
		{
			backGroundImage_ = null;
			overlay_ = null;
			font_ = null;
			view_=null;
		}
	}

}
