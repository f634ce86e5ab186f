/*
 * Turns an element's group and entry children into an alphabetic index list shown by a native
 * SortlistviewRelayout, styled from attributes, skin and CSS. The constructor reads attributes and
 * skin defaults; setParent then lays the element's own CSS on top, registers the view with the
 * window manager, fills SideBar.indexList and SourceDateList, and hands the list to the native
 * view after a short delay. setImageBody receives downloaded icon bytes, may write them to the
 * image cache, and gives every entry whose icon URL matches either the decoded drawable or an
 * error flag. dispose removes and releases the native view on the open-page handler.
 */
package com.welmerex.gaea.client.html.view.indexbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.html.view.NativeComponentView;
import com.welmerex.gaea.client.html.view.PageView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class IndexbarView extends NativeComponentView {
	public Drawable defaultDrawable;
	public String footertext; 
	public boolean iconround;
	public String defaulticon;
	public boolean isshowsectionheader = true;
	public boolean isshowicon = false;
	public boolean isshowtip=true;
	public boolean cached=false;
	public boolean isshowheader = false ;
	/**
	 * Default search prompt, kept unless attribute 198 supplies another string.
	 */
	public String prompt = "请输入关键字";
	 public String searchType = "0";
	  public int header_background_color=Color.parseColor("#c9c9ce");
     public int text_color=Color.parseColor("#333333");
     public int text_prompt_color=Color.parseColor("#aaaaaa");  
     public int text_background_color=Color.parseColor("#ffffff");
     public int text_border_color=Color.parseColor("#aaaaaa");
     public int cancel_text_color= Color.parseColor("#333333");
     public int text_border_size=Utils.changeDipToPx(1);
	
	 /**
	  * One SortModel per entry child, filled in setParent; the same list object is passed to the
	  * native view, and setImageBody finds entries in it by their resolved icon URL.
	  */
	 public List<SortModel> SourceDateList = new ArrayList<SortModel>();
	
	public   Drawable waitingDrawable;
	public   Drawable errorDrawable;

	public int fontColor;
	public int sndFontColor_;
	public int backgroundClickColor;
	public int fontSize_;
	public int sndFontSize_;

	public int iconWidth = Utils.changeDipToPx(44);
	public int iconHeight = Utils.changeDipToPx(44);

	public int section_color = Color.parseColor("#666666");
	public int section_background_color = Color.parseColor("#f7f7f7");
	public int footer_color = Color.parseColor("#999999");
	public int index_color = Color.parseColor("#999999");
	public int tip_color = Color.parseColor("#ffffff");
	public int tip_background_color = Color.parseColor("#c0c0c0");
	/**
	 * Held as a double but cast to int when passed to getTipWidth, so any fractional part is
	 * dropped there.
	 */
	public double   tipWidth = Utils.changeDipToPx(80); 
	public double   tipHeight = Utils.changeDipToPx(80);
	public int section_font_size = ResMng.gInstance_.getFontSize(16);
	public int footer_font_size = ResMng.gInstance_.getFontSize(20);
	public int tip_font_size = ResMng.gInstance_.getFontSize(60);


	/**
	 * Attributes and skin values are set here; the element's CSS is applied later in setParent, so
	 * CSS values win over skin values, which win over the hard-coded defaults.
	 */
	public IndexbarView(Element pElement) {
		super(pElement);
		setPropertiesFromAttributes();
		loadSkinStyle();
	}

	public void setPropertiesFromAttributes() {
		parseBaseAttribute();
		AttributeSet attrs = getAttributes();
		isshowsectionheader = attrs.getAttribute_Bool(792, true);
		isshowheader = attrs.getAttribute_Bool(822, false);
		isshowicon = attrs.getAttribute_Bool(794, false);
		// The attribute is negated: setting it true hides the tip, and when absent the tip stays
		// shown.
		isshowtip = !attrs.getAttribute_Bool(797, false);
		cached = attrs.getAttribute_Bool(640, false);
		footertext = attrs.getAttribute_Str(795, "");		
		
		prompt =  attrs.getAttribute_Str(198,prompt);
		defaulticon = attrs.getAttribute_Str(632, "");
		searchType = attrs.getAttribute_Str(823, searchType);
		// Resolves the icon path against the page's app id, location and window, so relative paths
		// become loadable URLs.
		defaulticon=Utils.getUrlPath(this.getPage().appid_, defaulticon, this.getPage().pageLocation_,this.getPage().pushidentifier_, this.getPage().pWindow_);		
		
		// Waiting and error images come from the shared system images for the current page UID;
		// either may be null, which the rounding below checks.
		waitingDrawable = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_WAIT, HtmlPage.getHtmlPageUID());	
		errorDrawable = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_ERROR,  HtmlPage.getHtmlPageUID());		
		
	 
		// An OutOfMemoryError from loading or rounding bitmaps is caught and only a garbage
		// collection is requested, leaving the drawables as they were at that point.
		try{			
			if(iconround){
				Bitmap bitmap=FileUtils.getBitmap(defaulticon,GaeaMain.context_);
				if(defaultDrawable!=null)
		     	     defaultDrawable = new BitmapDrawable(DrawableUtil.toRoundBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight()));
				
				// Rounding converts the drawable to a bitmap and replaces it with a new rounded
				// BitmapDrawable of the same width and height.
				if(waitingDrawable!=null){
			    	Bitmap waitbitmap= DrawableUtil.drawableToBitamp(waitingDrawable);
					waitingDrawable = new BitmapDrawable(DrawableUtil.toRoundBitmap(waitbitmap, waitbitmap.getWidth(), waitbitmap.getHeight()));
				}
				if(errorDrawable!=null){
					Bitmap errorbitmap= DrawableUtil.drawableToBitamp(errorDrawable);
					errorDrawable = new BitmapDrawable(DrawableUtil.toRoundBitmap(errorbitmap, errorbitmap.getWidth(), errorbitmap.getHeight()));
				}
			}else{
				// The non-round path loads the default icon as a plain drawable with no reshaping.
				defaultDrawable = FileUtils.getDrawable(defaulticon,GaeaMain.context_);
			}
		}catch(OutOfMemoryError e){
			System.gc();
		}

		
	}
	/**
	 * Runs once the view gets its parent: styling, registration, native view creation, then data
	 * building from the child elements.
	 */
	public void setParent(View pView, Context context){
		super.setParent(pView, context);
		// Applied here, after the constructor's skin pass, so the element's own CSS overrides skin
		// values.
		this.initialViewCSS();	
		WinManagerModule mWinModule = (WinManagerModule) EventManager
				.getInstance().getModule(Module.MODULE_WINMANAGER);
	 	 
		HtmlPage htmlpage = getPage();
		PageView pv = null; 
		View view = getParent();
		if(view instanceof PageView){
			pv = (PageView) view;
			// Only a PageView parent is flagged and passed to putNativeView; any other parent is
			// passed as null.
			pv.hasSystemView =true;
		}
		
		htmlpage.hasWebview = true;
		mWinModule.putNativeView(this,pv);
		
		// Created before the element loop, so the native view exists even when the early return
		// below leaves the list empty.
		nativeView = new SortlistviewRelayout(this.getPage().context_);
		((SortlistviewRelayout) nativeView).initDatasortlistviewRelayout(this);
		
		
		int ElementCount = this.pElement_.getElementCount();
		int dropelementcount=0;
		if(ElementCount<=0){
			 return; 
		}
		
		// Sized for one letter per group, then shrunk each time a group turns out to have no entry
		// children.
		SideBar.indexList =new String[ElementCount];
		for(int i=0;i<ElementCount;i++){
			Element element = this.pElement_.getElement(i);
			String showLetters = element.attributes_.getAttribute_Str(251,"");//显示侧面字
			String letters = element.attributes_.getAttribute_Str(796, "");//标题
			if(element.childElements.size()==0){
				dropelementcount++;	 
				// Example with three groups where the second is empty: i=0 fills slot 0; at i=1
				// dropelementcount becomes 1, the array shrinks to length 2 and slot 0 is copied;
				// at i=2 the letters go to slot 2-1=1.
				String[] strings = new String[ElementCount-dropelementcount];
				// keep only the entries already filled for non-empty groups
				System.arraycopy(SideBar.indexList, 0, strings, 0, i - dropelementcount + 1);
				SideBar.indexList = strings;
				continue;
			}
			// Subtracting the dropped count keeps the letters of non-empty groups contiguous from
			// slot 0.
			SideBar.indexList[i-dropelementcount] = letters ;

			for( Element indexelement : element.childElements){
				
				// Each entry inherits its parent group's sort and side letters, so entries stay
				// grouped under the letters of their group.
				SortModel sortModel = new SortModel();
				sortModel.setSortLetters(letters);
				sortModel.setShowLetters(showLetters);				
				sortModel.setName(indexelement.attributes_.getAttribute_Str(233, ""));
				sortModel.setPhone(indexelement.attributes_.getAttribute_Str(259, ""));		
                sortModel.icon = indexelement.attributes_.getAttribute_Str(258, "");
                sortModel.icon=Utils.getUrlPath(this.getPage().appid_, sortModel.icon, this.getPage().pageLocation_,this.getPage().pushidentifier_, this.getPage().pWindow_);		
               
                sortModel.href = indexelement.attributes_.getAttribute_Str(216, "");
                // The link target defaults to "_blank" when the entry gives none.
                sortModel.target = indexelement.attributes_.getAttribute_Str(234, "_blank");		
                sortModel.urltype = indexelement.attributes_.getAttribute_Str(287, "");	
                sortModel.filename = indexelement.attributes_.getAttribute_Str(357, "");				
                
				SourceDateList.add(sortModel); 					
			}			
		} 
		
		if(SourceDateList.size()>0){
			// setdata runs 100 ms later on the open-page handler; the null check inside covers
			// dispose having cleared nativeView in the meantime.
			Utils.openPageHander.postDelayed(new Runnable() {				 
				@Override
				public void run() {
					 
					if (nativeView != null)
						((SortlistviewRelayout) nativeView).setdata(SourceDateList);
					
				}
			}, 100);
			
		}
		
		
	}
	
	@Override	
	public void setImageBody(byte[] body,int width, int height, String uri){	
		// A non-empty body is treated as a successful download; null or empty bodies fall through
		// to the error path below.
		if(body != null && body.length>0){	
			  if(cached){
		        	// The cache key is the MD5 of the URI with its URL type removed, and the
		        	// cached file is named by that key inside IMG_CACHEDIR.
		        	String md5uri=Utils.md5(FileUtils.removeUrlType(uri));
		    		String cacheUri = EventObj.IMG_CACHEDIR+md5uri;
		    		File imgdir = new File(EventObj.IMG_CACHEDIR);
		    		// If the cache directory cannot be created, or the write below throws, the
		    		// method returns before decoding, so the entries are neither updated nor
		    		// flagged as errors.
		    		if ( !imgdir.exists() && !imgdir.mkdirs()) {
		    			return ;
		    		}
		    		// The database row is inserted before the file is written, so it exists even
		    		// when the write then fails.
		    		ImageManager.getInstance().insertDataBase(md5uri,cacheUri);	
		    		
					File cacheFile = new File(cacheUri);
					try {
						FileOutputStream fos = new FileOutputStream(cacheFile);
						fos.write(body);
						fos.close();
					} catch (Exception e) { 
						return;
					}  		          
		        }	
			// 显示网络下载的图片
			BitmapDrawable bitdrawble=null;
			// An exception while decoding or rounding leaves bitdrawble null, so no entry changes,
			// but the adapter is still notified.
			try {
				
				if(iconround){					
					Bitmap bits = BitmapFactory.decodeByteArray(body, 0, body.length);
					bitdrawble=new BitmapDrawable(DrawableUtil.toRoundBitmap(bits, bits.getWidth(), bits.getHeight()));
					
				}else{
					bitdrawble=new BitmapDrawable(BitmapFactory.decodeByteArray(body, 0, body.length));
				}
			
				
			}catch (Exception e) {}
			if(bitdrawble != null){
				for(SortModel mod:SourceDateList){
					// Compared against the URL resolved in setParent, so one download serves every
					// entry sharing that icon URL.
					if(mod.icon.equals(uri)){
						mod.localDrawable=bitdrawble;
					}
						
				}			 				 
			}
		 
			if (nativeView != null)
				((SortlistviewRelayout) nativeView).adapter.notifyDataSetChanged();
			// Returning here keeps successful downloads out of the error flagging below.
			return;
		}		
		// 加载默认图片
		for(SortModel mod:SourceDateList)
			if(mod.icon.equals(uri))
			   mod.isNetImageError = true;		
		// Reached for a null or empty body: entries with this icon URL get isNetImageError set,
		// then the list is redrawn.
		if (nativeView != null)
			((SortlistviewRelayout) nativeView).adapter.notifyDataSetChanged();
	
	}
	 
	/**
	 * Sets hard-coded colours and sizes first, then overrides them from the skin entry chosen by
	 * tag id, app id and the class attribute 203, when one exists.
	 */
	private void loadSkinStyle(){		
    	backgroundClickColor = Color.parseColor("#dedede");
    	fontColor = Color.parseColor("#333333");
    	sndFontColor_ = Color.parseColor("#999999");
    	bgColor_ = Color.parseColor("#ffffff");
    	fontSize_ = ResMng.gInstance_.getFontSize(20);
    	sndFontSize_ = ResMng.gInstance_.getFontSize(14);
    	borderColor = Color.parseColor("#aaaaaa");
    	borderSize = Utils.changeDipToPx(1);
    	HtmlPage htmlpage = this.getPage();
  
		int tagId = SkinManager.getInstance().getTagid(this);
		String class_name = this.getAttributes().getAttribute_Str(
				203, "");
		SkinManager.SkinInfo skinInfo = SkinManager.getInstance().getControlSkinInfo(
				tagId, htmlpage.appid_, class_name);
		if(skinInfo != null){
			// The cast to short truncates the font size returned by the skin table.
			fontSize_ = (short) skinInfo.cssTable.getFontSize(fontSize_, this.isNewApp());
			sndFontSize_ = (short) skinInfo.cssTable.getSndFontSize(sndFontSize_, this.isNewApp());
			bgColor_ = skinInfo.cssTable.getBackgroundColor(bgColor_,  true);
			fontColor = skinInfo.cssTable.getColor(fontColor, false);
			sndFontColor_ = skinInfo.cssTable.getSndFontColor(sndFontColor_, false);
			backgroundClickColor = skinInfo.cssTable.getBackgroundClickColor(backgroundClickColor, true);
			iconWidth = skinInfo.cssTable.getIconWidth(iconWidth, -1);
			iconHeight = skinInfo.cssTable.getIconHeight(iconHeight, -1);
			borderColor = skinInfo.cssTable.getBorderColor(borderColor, false);
			// Unlike the other getters, this one receives a fresh 1 dp rather than the current
			// borderSize as its argument.
			borderSize = skinInfo.cssTable.getBorderSize(Utils.changeDipToPx(1));
			
			section_color = skinInfo.cssTable.getsectionFontColor(section_color);
			section_background_color = skinInfo.cssTable.getsectionBgColor(section_background_color);
			index_color = skinInfo.cssTable.getIndexFontColor(index_color);
			footer_color = skinInfo.cssTable.getFooterFontColor(footer_color);
			tip_color = skinInfo.cssTable.getTipFontColor(tip_color);
			tip_background_color = skinInfo.cssTable.getTipBgColor(tip_background_color);
			// tipWidth goes through an int cast, so the double field holds a whole number
			// afterwards.
			tipWidth = skinInfo.cssTable.getTipWidth((int) tipWidth);
			tipHeight = skinInfo.cssTable.getTipHeight(tipHeight);
			section_font_size = skinInfo.cssTable.getSectionFontSize(section_font_size, this.isNewApp());
			footer_font_size = skinInfo.cssTable.getFooterFontSize(footer_font_size, this.isNewApp());
			tip_font_size = skinInfo.cssTable.getTipFontSize(tip_font_size, this.isNewApp());
			header_background_color = skinInfo.cssTable
					.getHeadBackgroundColor(header_background_color);			
			text_color= skinInfo.cssTable.gettextColor(text_color);
			text_prompt_color = skinInfo.cssTable.gettextPromptColor(text_prompt_color);
			text_background_color = skinInfo.cssTable.gettextBackgroundColor(text_background_color);
			text_border_color = skinInfo.cssTable.gettextBorderColor(text_border_color);
			text_border_size = skinInfo.cssTable.getTextBorderSize(text_border_size);
			
			cancel_text_color =skinInfo.cssTable.getCancelTextColor(cancel_text_color);
		}
	}
	/**
	 * Each CSS getter receives the current value as its default argument; iconround is read only
	 * here, with false as its default.
	 */
	private void initialViewCSS(){
        iconround = cssTable_.getIconRound(false);
        fontSize_  = cssTable_.getFontSize(fontSize_, this.isNewApp());
		sndFontSize_  = (short) cssTable_.getSndFontSize(sndFontSize_, this.isNewApp());
    	bgColor_  = cssTable_.getBackgroundColor(bgColor_, true);
    	backgroundClickColor = cssTable_.getBackgroundClickColor(backgroundClickColor, true);
    	fontColor = cssTable_.getColor(fontColor, false);
    	sndFontColor_= cssTable_.getSndFontColor(sndFontColor_, false);
    	iconWidth = cssTable_.getIconWidth(iconWidth, -1);
		iconHeight = cssTable_.getIconHeight(iconHeight, -1);
		borderColor = cssTable_.getBorderColor(borderColor, false);
		borderSize = cssTable_.getBorderSize(borderSize);
		
		section_color = cssTable_.getsectionFontColor(section_color);
		section_background_color = cssTable_.getsectionBgColor(section_background_color);
		index_color = cssTable_.getIndexFontColor(index_color);
		footer_color = cssTable_.getFooterFontColor(footer_color);
		tip_color = cssTable_.getTipFontColor(tip_color);
		tip_background_color = cssTable_.getTipBgColor(tip_background_color);
		// Forces the alpha to 112 of 255 (about 44 percent opacity), so the default #c0c0c0
		// becomes argb(112, 192, 192, 192); a value of 0 is left as it is.
		if(tip_background_color != 0)
			tip_background_color = Color.argb(112, Color.red(tip_background_color), Color.green(tip_background_color),Color.blue(tip_background_color));
		
		tipWidth = cssTable_.getTipWidth((int) tipWidth);
		tipHeight = cssTable_.getTipHeight(tipHeight);
		section_font_size = cssTable_.getSectionFontSize(section_font_size, this.isNewApp());
		footer_font_size = cssTable_.getFooterFontSize(footer_font_size, this.isNewApp());
		tip_font_size = cssTable_.getTipFontSize(tip_font_size, this.isNewApp());
		
		header_background_color = cssTable_.getHeadBackgroundColor(header_background_color);
		text_color= cssTable_.gettextColor(text_color);
		text_prompt_color = cssTable_.gettextPromptColor(text_prompt_color);
		text_background_color = cssTable_.gettextBackgroundColor(text_background_color);
		text_border_color = cssTable_.gettextBorderColor(text_border_color);
		cancel_text_color =cssTable_.getCancelTextColor(cancel_text_color);
		text_border_size = cssTable_.getTextBorderSize(text_border_size);
	}
	
	/**
	 * createCache runs after the superclass has painted, on every paint call.
	 */
	public void paint(Graphic g, Rect_ rect, Context applicationContext,EventObj.DrawViewEvent de) {
		 super.paint(g, rect, applicationContext, de);
		 createCache();
	}

	@Override
	public void dispose() {
		// Removal is posted to the open-page handler; clearing nativeView makes the pending
		// setdata and later setImageBody calls skip the native view.
		Utils.getOpenPageHander().post(new Runnable() {
			@Override
			public void run() {
				if (nativeView != null) {
					getPage().getScreenView().removeView(nativeView);
					((SortlistviewRelayout) nativeView).dispose();
					nativeView = null;
				}
			}

		});
		
	}


}
