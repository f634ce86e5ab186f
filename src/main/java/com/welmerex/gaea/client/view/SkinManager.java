/*
 * Holds the skin tables that map each tag id to CSS-like properties, and answers style lookups for
 * controls. loadSkin clears the global theme, fills it with built-in defaults through
 * loadDefaultSkin, then loadOldSkin snapshots it into oldTheme with tighter paddings. loadAppTheme
 * reads an app's cdf.xml and writes its attributes over the entries of a ThemeInfo passed in,
 * using beginCss to wrap image-valued properties in url(...) and tagNameToTagId to find the entry
 * for each element. getControlSkinInfo resolves a control's style from its window's theme first
 * and the global theme second, merging any class entries named by the control; getTagid and
 * getIconInfo build on that lookup.
 */
package com.welmerex.gaea.client.view;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.css.CSSTable;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.ThemeInfo;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

//皮肤管理器
public class SkinManager {
	/**
	 * Snapshot of theme taken by loadOldSkin, with some paddings, a margin and the br size
	 * replaced; it stays null until loadSkin has run once.
	 */
	private ThemeInfo oldTheme;
	/**
	 * Global skin table that loadDefaultSkin appends to; getControlSkinInfo searches its skinInfo
	 * list when no window theme supplies an entry.
	 */
	private ThemeInfo theme;
	public SkinManager(){
		// Starts with an empty ThemeInfo; nothing is styled until loadSkin or loadDefaultSkin
		// fills theme.skinInfo.
		theme = new ThemeInfo();
	}
	/**
	 * Lazily creates the shared instance on the first call and returns that same object on every
	 * later call; the public constructor can still make separate instances that do not share this
	 * state.
	 */
	public static SkinManager getInstance(){
		if(gSkinInstance == null){
			gSkinInstance = new SkinManager();
		}
		return gSkinInstance;
	}
	
	/*
	 * 函数功能：收集css
	 * @param 
	 * paramsTable:属性表
	 * csstable:css换肤表
	 */
	public static void beginCss(HashMap<String, String> paramsTable,CSSTable csstable)
	{
		// Walks every attribute and writes it into csstable under the same name, so any property
		// already there under that key is handed to put again with the theme's value. An empty map
		// leaves the table untouched.
		Iterator<Map.Entry<String, String>> itr = paramsTable.entrySet().iterator();
		while(itr.hasNext()){
			Map.Entry<String, String> en = itr.next();
			String name = en.getKey();
			String value = en.getValue();
			
			// Names are compared without regard to case, so "Background-Image" is caught as well.
			// The listed names are the ones whose values are image references; all other
			// properties pass through as written.
			if(name.equalsIgnoreCase("overlay") ||
					name.equalsIgnoreCase("overlay-click")||
					name.equalsIgnoreCase("background-image") ||
					name.equalsIgnoreCase("background-click-image") ||
					name.equalsIgnoreCase("button-background-image") ||
					name.equalsIgnoreCase("title-overlay") ||
					name.equalsIgnoreCase("title-overlay-click") ||
					name.equalsIgnoreCase("iconclose") ||
		            name.equalsIgnoreCase("iconopen") ||
		            name.equalsIgnoreCase("iconleaf") ||
		            name.equalsIgnoreCase("icon") ||
		            name.equalsIgnoreCase("ricon") ||
		            name.equalsIgnoreCase("clickicon") ||
		            name.equalsIgnoreCase("clickricon") ||
		            name.equalsIgnoreCase("title-icon") ||
		            name.equalsIgnoreCase("title-collapseicon") ||
		            name.equalsIgnoreCase("title-expandicon") ||
		            name.equalsIgnoreCase("tab-background-current-image") ||
		            name.equalsIgnoreCase("tab-background-image") ||
		            //皮肤中包含下面的图标样式
		            //复合文件预览
		            name.equalsIgnoreCase("folder_icon") ||
		            name.equalsIgnoreCase("txt_icon") ||
		            name.equalsIgnoreCase("pic_icon") ||
		            name.equalsIgnoreCase("pdf_icon") ||
		            name.equalsIgnoreCase("xls_icon") ||
		            name.equalsIgnoreCase("zip_icon") ||
		            name.equalsIgnoreCase("audio_icon") ||
		            name.equalsIgnoreCase("video_icon") ||
		            name.equalsIgnoreCase("ppt_icon") ||
		            name.equalsIgnoreCase("doc_icon") ||
		            name.equalsIgnoreCase("fileicon") ||
		            name.equalsIgnoreCase("title-icon") ||
		            name.equalsIgnoreCase("title-collapseicon") ||
		            name.equalsIgnoreCase("title-expandicon") ||
		            name.equalsIgnoreCase("tab-background-current-image") ||
		            name.equalsIgnoreCase("tab-background-image") ||
		            name.equalsIgnoreCase("select-icon") ||
		            name.equalsIgnoreCase("back-icon") ||
		            name.equalsIgnoreCase("left-prompt-icon") ||
        	        name.equalsIgnoreCase("right-prompt-icon") ){
				// Example: name "icon" with value "image/ok.png" is stored as "url(image/ok.png)",
				// while "color" with "#333333" is stored unchanged.
				value = "url(" + value + ")";
			}
			
			csstable.put(name, value);
		}
	}
	
	/**
	 * Returns the skin for tagid, preferring the theme of the window opened for appid. In that
	 * theme the first entry with a matching tagid wins: it gets the window's unit type, and when
	 * className is given a clone of it is returned with the class entries merged in. Without a
	 * window match it falls back to the first matching entry of the global theme, or null when
	 * neither theme has the tag.
	 */
	public SkinInfo getControlSkinInfo(int tagid,String appid, String className){
		SkinInfo skinInfo = null;
		
		if(appid != null && appid.length() > 0)
		{
			// The window manager is fetched from the event manager's module registry on each call;
			// the window found by appid carries its own ThemeInfo, normally filled by
			// loadAppTheme.
			WinManagerModule winManager = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
			Window win = winManager.getWindowByAppid(appid);
			if(win != null)
			{
				for(int i=0;i<win.theme.skinInfo.size();i++)
				{
					skinInfo = win.theme.skinInfo.get(i);
					if(skinInfo.tagid == tagid){
						// The unit type is written onto the stored entry itself, before any clone
						// is taken, so both the plain and the class-merged results carry it.
						skinInfo.cssTable.setUnitType(win.getUnitType());
						
						// Class merging only runs for a non-empty className; otherwise the stored
						// entry itself is returned, not a copy, and callers that change it change
						// the window's theme.
						if(className != null && className.length() > 0){
							SkinInfo skinClone = skinInfo.clone();
							// Example: className "primary wide" splits into "primary" and "wide";
							// class entries named either way, ignoring case, are merged. Splitting
							// is on single spaces only.
							String[] classNames = className.split(" ");
							
							boolean isFind = false;
							// Class entries are applied in classList_ order, so when two matching
							// classes set the same property, the one later in the list is the last
							// to be written.
							for(int j =0;j<skinInfo.classList_.size();j++){
								SkinInfo info = skinInfo.classList_.get(j);
								isFind = false;
								for(int a=0;a<classNames.length;a++){
									if(classNames[a].equalsIgnoreCase(info.className_)){
										isFind = true;
										break;
									}
								}
								if(isFind){
									HashMap<String, String> csstab = info.cssTable.getCSSTab();
									// Empty or missing class tables are skipped; the rest are
									// copied with putAll into the clone's table, leaving the
									// stored entry and its class entries unchanged.
									if(csstab != null && csstab.size()>0){
										skinClone.cssTable.getCSSTab().putAll(csstab);
									}
								}
								
							}
							
							return skinClone;
						}
						
						return skinInfo;
					}
				}
			}
		}
		
		// Reached when appid is empty, no window has that appid, or the window's theme has no
		// entry for tagid. Global entries are returned without setting a unit type and without
		// merging classes, even if className was given.
		for(int i=0;i<theme.skinInfo.size();i++)
		{
			skinInfo = theme.skinInfo.get(i);
			if(skinInfo.tagid == tagid){
				return skinInfo;
			}
		}
		return null;
	}
	/**
	 * One styled tag: its tag id, its property table and, for tag-level entries, the class
	 * variants read from a theme file. As an inner class it needs a SkinManager instance to
	 * create, which every creation site here provides.
	 */
	public class SkinInfo {
		/**
		 * An HtmlConst tag constant; the default -1 matches no id produced by tagNameToTagId, and
		 * loadAppTheme skips negative ids, so an entry left at -1 is never themed.
		 */
		public int tagid;
		/**
		 * Empty for tag-level entries; for class entries built by loadAppTheme it holds the child
		 * element's name, which getControlSkinInfo compares with the control's class names.
		 */
		public String className_;
		public CSSTable cssTable;
		public ArrayList<SkinInfo> classList_;// 目前只支持一层的classname
		
		public SkinInfo(){
			tagid = -1;
			className_ = "";
			cssTable = new CSSTable();
			classList_ = new ArrayList<SkinInfo>();
		}
		
		/**
		 * Copies the id, the name and a clone of the property table into a fresh SkinInfo. The
		 * class list is a new ArrayList but it holds the same class SkinInfo objects as this one,
		 * so changing a class entry through either copy affects both.
		 */
		public SkinInfo clone()
		{
			SkinInfo ret = new SkinInfo();
			
			ret.tagid = tagid;
			ret.className_ = className_;
			ret.cssTable = cssTable.clone();
			
			// The list built by the constructor is already empty, so this clear has no effect and
			// the loop below fills it.
			ret.classList_.clear();
			for(int i=0;i<classList_.size();i++){
				SkinInfo info = classList_.get(i);
				ret.classList_.add(info);
			}
			
			return ret;
		}
	}
	
	/**
	 * Shared instance returned by getInstance; null until the first call.
	 */
	private static SkinManager gSkinInstance;
	/**
	 * Appends one entry per tag to theme.skinInfo with the built-in property values. It does not
	 * clear the list first, so loadSkin clears before calling it; lookups return the first entry
	 * with a matching tagid, so the order of the add calls decides which entry a tag resolves to.
	 */
	public void loadDefaultSkin()
	{
		// Each block follows the same steps: create a fresh SkinInfo, set its tagid, put its
		// default properties, then add it to the theme. The variable is reused, so a block that
		// never calls add leaves its object unreferenced.
		SkinInfo skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_BUTTON;
		skinInfo.cssTable.put("font-size", "20dp");
		skinInfo.cssTable.put("padding", "12 16 12 16");
		skinInfo.cssTable.put("margin", "4 4 4 4");
		skinInfo.cssTable.put("border-size", "0dp");
		skinInfo.cssTable.put("border-radius", "4dp");
		skinInfo.cssTable.put("background-color", "#E4E4E4");
		skinInfo.cssTable.put("background-click-color", "#549FF7");
		skinInfo.cssTable.put("color", "#565656");
		skinInfo.cssTable.put("click-color", "white");
        skinInfo.cssTable.put("border-color", "transparent");
        // Adding the entry is what makes the tag styleable; loadAppTheme(DomElement, ThemeInfo)
        // only updates entries already in the list, and never creates one for a tag missing here.
        theme.skinInfo.add(skinInfo);
		
        skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_TWOLINEITEM;
		skinInfo.cssTable.put("font-size", "20dp");
		skinInfo.cssTable.put("padding", "8 8 8 8");
		skinInfo.cssTable.put("border-size", "1dp");
		skinInfo.cssTable.put("color", "#333333");
		skinInfo.cssTable.put("rcolor", "#AAAAAA");
		skinInfo.cssTable.put("sndcolor", "#AAAAAA");
		skinInfo.cssTable.put("ricontextcolor", "#AAAAAA");
		skinInfo.cssTable.put("background-color", "#EEEEEE");
		skinInfo.cssTable.put("border-color", "#AAAAAA");
		skinInfo.cssTable.put("background-click-color", "#dddddd");
		skinInfo.cssTable.put("label-color", "#549FF7");
		skinInfo.cssTable.put("sndfont-size", "16dp");
		skinInfo.cssTable.put("rcaptionvalign", "top");
		// This table receives background-color twice, first "#EEEEEE" and then "transparent"; the
		// second put is the later write for that key. The one-line item block below does the same.
		skinInfo.cssTable.put("background-color", "transparent");
		skinInfo.cssTable.put("rfont-size", "16dp");
		skinInfo.cssTable.put("border-radius", "0dp");
		skinInfo.cssTable.put("border-left-size", "0dp");
		skinInfo.cssTable.put("border-right-size", "0dp");
		skinInfo.cssTable.put("border-top-size", "0dp");
		skinInfo.cssTable.put("border-bottom-size", "0dp");
        theme.skinInfo.add(skinInfo);
		
		skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_ONELINEITEM;
		skinInfo.cssTable.put("font-size", "20dp");
		skinInfo.cssTable.put("padding", "8 8 8 8");
		skinInfo.cssTable.put("border-size", "1dp");
		skinInfo.cssTable.put("color", "#333333");
		skinInfo.cssTable.put("rcolor", "#AAAAAA");
		skinInfo.cssTable.put("ricontextcolor", "#AAAAAA");
		skinInfo.cssTable.put("sndcolor", "#AAAAAA");
		skinInfo.cssTable.put("background-color", "#EEEEEE");
		skinInfo.cssTable.put("border-color", "#AAAAAA");
		skinInfo.cssTable.put("background-click-color", "#dddddd");
		skinInfo.cssTable.put("label-color", "#549FF7");
		skinInfo.cssTable.put("sndfont-size", "16dp");
		skinInfo.cssTable.put("rcaptionvalign", "top");
		skinInfo.cssTable.put("background-color", "transparent");
		skinInfo.cssTable.put("rfont-size", "16dp");
		skinInfo.cssTable.put("border-radius", "0dp");
		skinInfo.cssTable.put("border-left-size", "0dp");
		skinInfo.cssTable.put("border-right-size", "0dp");
		skinInfo.cssTable.put("border-top-size", "0dp");
		skinInfo.cssTable.put("border-bottom-size", "0dp");
        theme.skinInfo.add(skinInfo);
	
        // The input blocks that follow share most values and differ mainly in border size,
        // background and button colors, so a change meant for every text-like input has to be
        // repeated in each block.
        skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_INPUT_TEXT;
		skinInfo.cssTable.put("font-size", "20dp");
		skinInfo.cssTable.put("padding", "12 8 12 8");
		skinInfo.cssTable.put("margin", "4 4 4 4");
		skinInfo.cssTable.put("border-radius", "4dp");
		skinInfo.cssTable.put("border-size", "1dp");
		skinInfo.cssTable.put("color", "#333333");
		skinInfo.cssTable.put("background-color", "#FFFFFF");		
		skinInfo.cssTable.put("border-color", "#AAAAAA");
		skinInfo.cssTable.put("border-color-focus", "#AAAAAA");

        theme.skinInfo.add(skinInfo);


		
		skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_INPUT_SAFETEXT;
		skinInfo.cssTable.put("font-size", "20dp");
		skinInfo.cssTable.put("padding", "12 8 12 8");
		skinInfo.cssTable.put("margin", "4 4 4 4");
		skinInfo.cssTable.put("border-radius", "4dp");
		skinInfo.cssTable.put("border-size", "1dp");
		skinInfo.cssTable.put("color", "#333333");
		skinInfo.cssTable.put("background-color", "#FFFFFF");		
		skinInfo.cssTable.put("border-color", "#AAAAAA");
		skinInfo.cssTable.put("border-color-focus", "#AAAAAA");

        theme.skinInfo.add(skinInfo);
		
		skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_INPUT_RECORD;
		skinInfo.cssTable.put("font-size", "20dp");
		skinInfo.cssTable.put("padding", "12 8 12 8");
		skinInfo.cssTable.put("margin", "4 4 4 4");
		skinInfo.cssTable.put("border-radius", "4dp");
		skinInfo.cssTable.put("border-size", "1dp");
		skinInfo.cssTable.put("color", "#333333");
		skinInfo.cssTable.put("background-color", "#FFFFFF");		
		skinInfo.cssTable.put("border-color", "#AAAAAA");
		skinInfo.cssTable.put("border-color-focus", "#AAAAAA");
		skinInfo.cssTable.put("button-background-color", "#EEEEEE");
		skinInfo.cssTable.put("prompt-color", "#AAAAAA");
        theme.skinInfo.add(skinInfo);
        
		// Checkbox and radio blocks set the same properties; TAG_LINEITEM_CHECKBOX further down
		// has its own entry and is not affected by these.
		skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_INPUT_CHECKBOX;
		skinInfo.cssTable.put("font-size", "20dp");
		skinInfo.cssTable.put("border-radius", "4dp");		
		skinInfo.cssTable.put("margin", "8 4 8 4");	
		skinInfo.cssTable.put("border-size", "0dp");	
		
		skinInfo.cssTable.put("color", "#333333");	
		skinInfo.cssTable.put("background-color", "#549FF7");	
		skinInfo.cssTable.put("border-color", "transparent");
		
        theme.skinInfo.add(skinInfo);
        
        skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_INPUT_RADIO;
		skinInfo.cssTable.put("font-size", "20dp");
		skinInfo.cssTable.put("border-radius", "4dp");		
		skinInfo.cssTable.put("margin", "8 4 8 4");	
		skinInfo.cssTable.put("border-size", "0dp");	
		
		skinInfo.cssTable.put("color", "#333333");	
		skinInfo.cssTable.put("background-color", "#549FF7");	
		skinInfo.cssTable.put("border-color", "transparent");
		
        theme.skinInfo.add(skinInfo);
        
		skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_INPUT_TEXTAREA;
		skinInfo.cssTable.put("font-size", "20dp");
		skinInfo.cssTable.put("margin", "4 4 4 4");
		skinInfo.cssTable.put("padding", "12 8 12 8");
		skinInfo.cssTable.put("border-radius", "4dp");		
		
		skinInfo.cssTable.put("color", "#333333");
		skinInfo.cssTable.put("border-size", "1dp");
		skinInfo.cssTable.put("background-color", "#FFFFFF");		
		skinInfo.cssTable.put("border-color", "#AAAAAA");
		skinInfo.cssTable.put("border-color-focus", "#AAAAAA");

				
        theme.skinInfo.add(skinInfo);
        
		skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_DATE;
		skinInfo.cssTable.put("font-size", "20dp");
		skinInfo.cssTable.put("margin", "4 4 4 4");
		skinInfo.cssTable.put("padding", "12 8 12 8");
		skinInfo.cssTable.put("border-radius", "4dp");	
		skinInfo.cssTable.put("border-size", "0dp");
		
		skinInfo.cssTable.put("color", "#333333");
		skinInfo.cssTable.put("background-color", "#EBEBEB");		
		skinInfo.cssTable.put("border-color", "#AAAAAA");
		skinInfo.cssTable.put("border-color-focus", "#AAAAAA");
		skinInfo.cssTable.put("button-background-color", "#CDCDCD");
				
        theme.skinInfo.add(skinInfo);

       
        skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_TIME;
		skinInfo.cssTable.put("font-size", "20dp");
		skinInfo.cssTable.put("margin", "4 4 4 4");
		skinInfo.cssTable.put("padding", "12 8 12 8");
		skinInfo.cssTable.put("border-radius", "4dp");	
		skinInfo.cssTable.put("border-size", "0dp");		
		skinInfo.cssTable.put("color", "#333333");
		skinInfo.cssTable.put("background-color", "#EBEBEB");		
		skinInfo.cssTable.put("border-color", "#AAAAAA");
		skinInfo.cssTable.put("border-color-focus", "#AAAAAA");
		skinInfo.cssTable.put("button-background-color", "#cdcdcd");
                
        theme.skinInfo.add(skinInfo);
        
        skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_ALERT;
		skinInfo.cssTable.put("padding", "16 16 16 16");
		skinInfo.cssTable.put("border-radius", "10dp");
		skinInfo.cssTable.put("border-color", "#d0d0d0");
		skinInfo.cssTable.put("font-size", "20dp");	
		skinInfo.cssTable.put("title-font-size", "22dp");
		skinInfo.cssTable.put("button-font-size", "20dp");	
		skinInfo.cssTable.put("background-color", "#fafafa");
		skinInfo.cssTable.put("title-background-color", "#549FF7");
		skinInfo.cssTable.put("title-color", "#FFFFFF");
		skinInfo.cssTable.put("color", "#666666");	
		skinInfo.cssTable.put("button-color", "#858585");
		skinInfo.cssTable.put("button-click-color", "#858585");
		skinInfo.cssTable.put("button-background-color", "#FAFAFA");
		skinInfo.cssTable.put("button-background-click-color", "#DDDDDD");
		                
        theme.skinInfo.add(skinInfo);
        
        skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_INPUT_FILE;
		skinInfo.cssTable.put("font-size", "20dp");
		skinInfo.cssTable.put("margin", "4 4 4 4");
		skinInfo.cssTable.put("padding", "12 8 12 8");
		skinInfo.cssTable.put("border-radius", "4dp");	
		skinInfo.cssTable.put("border-size", "0dp");
		
		skinInfo.cssTable.put("color", "#333333");
		skinInfo.cssTable.put("background-color", "#ebebeb");		
		skinInfo.cssTable.put("border-color", "#aaaaaa");
		skinInfo.cssTable.put("border-color-focus", "#aaaaaa");
		skinInfo.cssTable.put("button-background-color", "#CDCDCD");
                
        theme.skinInfo.add(skinInfo);
        
        skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_SELECT;
		skinInfo.cssTable.put("font-size", "20dp");
		skinInfo.cssTable.put("margin", "4 4 4 4");
		skinInfo.cssTable.put("padding", "12 8 12 8");
		skinInfo.cssTable.put("border-radius", "4dp");	
		skinInfo.cssTable.put("border-size", "0dp");
		
		skinInfo.cssTable.put("color", "#333333");
		skinInfo.cssTable.put("background-color", "#EBEBEB");	
		skinInfo.cssTable.put("border-color", "#AAAAAA");		
		skinInfo.cssTable.put("button-background-color", "#CDCDCD");
		skinInfo.cssTable.put("initialshowscroll", "false");
		
        theme.skinInfo.add(skinInfo);
        
        skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_INPUT_DECODE;
		skinInfo.cssTable.put("font-size", "20dp");
		skinInfo.cssTable.put("margin", "4 4 4 4");
		skinInfo.cssTable.put("padding", "12 8 12 8");
		skinInfo.cssTable.put("border-size", "1dp");
		skinInfo.cssTable.put("color", "#333333");
		skinInfo.cssTable.put("background-color", "#FFFFFF");		
		skinInfo.cssTable.put("border-color", "#AAAAAA");
		skinInfo.cssTable.put("border-color-focus", "#AAAAAA");		
		skinInfo.cssTable.put("button-background-color", "#EEEEEE");
		                
        theme.skinInfo.add(skinInfo);
        
        skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_INPUT_SCAN_DECODE;
		skinInfo.cssTable.put("font-size", "20dp");
		skinInfo.cssTable.put("margin", "4 4 4 4");
		skinInfo.cssTable.put("padding", "12 8 12 8");
		skinInfo.cssTable.put("border-size", "0dp");
		skinInfo.cssTable.put("color", "#333333");
		skinInfo.cssTable.put("background-color", "#EBEBEB");		
		skinInfo.cssTable.put("border-color", "transparent");
		skinInfo.cssTable.put("border-color-focus", "transparent");	
		skinInfo.cssTable.put("button-background-color", "#CDCDCD");
		                
        theme.skinInfo.add(skinInfo);
        
        skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_PRINTER;
		skinInfo.cssTable.put("font-size", "20dp");
		skinInfo.cssTable.put("margin", "4 4 4 4");
		skinInfo.cssTable.put("padding", "12 8 12 8");
		skinInfo.cssTable.put("border-size", "1dp");
		skinInfo.cssTable.put("color", "#333333");
		skinInfo.cssTable.put("background-color", "#FFFFFF");		
		skinInfo.cssTable.put("border-color", "#AAAAAA");
		skinInfo.cssTable.put("border-color-focus", "#AAAAAA");		
		skinInfo.cssTable.put("button-background-color", "#EEEEEE");
		                
        theme.skinInfo.add(skinInfo);
        
		skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_FILESET;
		skinInfo.cssTable.put("font-size", "20dp");
		skinInfo.cssTable.put("margin", "4 4 4 4");			
		skinInfo.cssTable.put("title-background-color", "#549FF7");
		skinInfo.cssTable.put("title-color", "#FFFFFF");
		skinInfo.cssTable.put("color", "#333333");
		skinInfo.cssTable.put("background-color", "#eeeeee");	
		skinInfo.cssTable.put("border-color", "#aaaaaa");
		skinInfo.cssTable.put("background-click-color", "#dddddd");		
		
        theme.skinInfo.add(skinInfo);
        
        skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_TOAST;
		skinInfo.cssTable.put("padding", "16 16 16 16");		
		skinInfo.cssTable.put("background-color", "#3B3B3B");	
        skinInfo.cssTable.put("color", "#FFFFFF");	
        skinInfo.cssTable.put("border-color", "#AAAAAA");	
        skinInfo.cssTable.put("alpha", "0.7");
        skinInfo.cssTable.put("border-size", "1dp");
        theme.skinInfo.add(skinInfo);
        
        // Property values are kept as the strings written here; their units and meaning are read
        // by the controls that consume the table, not checked by this method.
        skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_POPPAGE;	
		skinInfo.cssTable.put("border-size", "1dpx");	
        skinInfo.cssTable.put("title-background-color", "#549FF7");	
        skinInfo.cssTable.put("title-color", "#FFFFFF");	
        skinInfo.cssTable.put("color", "#858585");	
        skinInfo.cssTable.put("click-color", "#858585");    
        skinInfo.cssTable.put("background-color", "#FAFAFA");
        skinInfo.cssTable.put("background-click-color", "#EDEDED");
        skinInfo.cssTable.put("background-selected-color","#EDEDED");
        skinInfo.cssTable.put("border-color", "transparent");
        skinInfo.cssTable.put("border-radius", "10dp");
        theme.skinInfo.add(skinInfo);
        
        skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_INPUT_CAMERA;	
		skinInfo.cssTable.put("margin","4 4 4 4");
		skinInfo.cssTable.put("padding", "4 8 4 8");
		skinInfo.cssTable.put("border-size", "0dp");
		skinInfo.cssTable.put("color", "#333333");
		skinInfo.cssTable.put("background-color", "#EBEBEB");
		skinInfo.cssTable.put("border-color", "#AAAAAA");
		skinInfo.cssTable.put("border-color-focus", "#AAAAAA");		
		skinInfo.cssTable.put("button-background-color", "#CDCDCD");
		                
        theme.skinInfo.add(skinInfo);
	
        skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_ESELECT;
		skinInfo.cssTable.put("font-size", "20dp");
		skinInfo.cssTable.put("margin", "4 4 4 4");
		skinInfo.cssTable.put("padding", "12 8 12 8");
		skinInfo.cssTable.put("border-radius", "4dp");	
		skinInfo.cssTable.put("border-size", "0dp");
		
		skinInfo.cssTable.put("color", "#333333");
		skinInfo.cssTable.put("background-color", "#EBEBEB");	
		skinInfo.cssTable.put("border-color", "#AAAAAA");		
		skinInfo.cssTable.put("button-background-color", "#CDCDCD");
		skinInfo.cssTable.put("initialshowscroll", "false");
		
        theme.skinInfo.add(skinInfo);
        
        skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_FILEBROWSER;	
		skinInfo.cssTable.put("title-font-size", "24dp");
		skinInfo.cssTable.put("title-left-font-size", "20dp");
		skinInfo.cssTable.put("sndfont-size", "16dp");
		skinInfo.cssTable.put("sndcolor", "#AAAAAA");
		skinInfo.cssTable.put("color", "#333333");
		skinInfo.cssTable.put("font-size", "20dp");
		skinInfo.cssTable.put("padding", "8 8 8 8");
		skinInfo.cssTable.put("background-color", "#f7f7f7");
		skinInfo.cssTable.put("background-click-color", "#dddddd");
		skinInfo.cssTable.put("border-color", "#AAAAAA");
		skinInfo.cssTable.put("border-color-focus", "#AAAAAA");
		
		skinInfo.cssTable.put("select-button-background-color", "#EEEEEE");
		skinInfo.cssTable.put("select-border-color", "#AAAAAA");
		skinInfo.cssTable.put("select-border-radius", "4dp");
		
		skinInfo.cssTable.put("back-button-background-color", "#EEEEEE");
		skinInfo.cssTable.put("back-border-color", "#AAAAAA");
		skinInfo.cssTable.put("back-border-radius", "4dp");
		
		skinInfo.cssTable.put("title-background-color", "#f9f9f9");
		
        theme.skinInfo.add(skinInfo);
        
        skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_TREE;	
		skinInfo.cssTable.put("font-size", "20dp");
		skinInfo.cssTable.put("background-color", "transparent");
		skinInfo.cssTable.put("color", "#333333");
		skinInfo.cssTable.put("color-focus", "#549ff7");		
		skinInfo.cssTable.put("margin", "4 4 4 4");
		
		skinInfo.cssTable.put("checkbox-background-color", "#549FF7");
		skinInfo.cssTable.put("checkbox-border-size", "0dp");
		skinInfo.cssTable.put("checkbox-background-color", "#549FF7");
		skinInfo.cssTable.put("checkbox-border-color", "#AAAAAA");
		        
        theme.skinInfo.add(skinInfo);
        
        skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_TITLEBAR;
		skinInfo.cssTable.put("title-font-size", "24dp");
		skinInfo.cssTable.put("rfont-size", "20dp");
		skinInfo.cssTable.put("font-size", "20dp");
		skinInfo.cssTable.put("background-color", "#F9F9F9");
		skinInfo.cssTable.put("rcolor", "#0A7FFF");
		skinInfo.cssTable.put("color", "#0A7FFF");
		skinInfo.cssTable.put("title-color", "#565656");
		skinInfo.cssTable.put("label-color", "#b2b2b2");
	    skinInfo.cssTable.put("label-size", "1");
        theme.skinInfo.add(skinInfo);
        
        skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_INPUT_AUTOCOMPLETETEXT;
		skinInfo.cssTable.put("font-size", "20dp");
		skinInfo.cssTable.put("padding", "12 8 12 8");
		skinInfo.cssTable.put("margin", "4 4 4 4");
		skinInfo.cssTable.put("border-radius", "4dp");
		skinInfo.cssTable.put("border-size", "1dp");
		skinInfo.cssTable.put("color", "#333333");
		skinInfo.cssTable.put("background-color", "#FFFFFF");		
		skinInfo.cssTable.put("border-color", "#AAAAAA");
		skinInfo.cssTable.put("border-color-focus", "#AAAAAA");
		skinInfo.cssTable.put("pop-background-color", "#ffffff");
		skinInfo.cssTable.put("pop-border-color", "#AAAAAA");
		skinInfo.cssTable.put("pop-font-size", "20dp");
		skinInfo.cssTable.put("pop-color", "#333333");
		skinInfo.cssTable.put("pop-border-radius", "4dp");
		
        theme.skinInfo.add(skinInfo);
        
        skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_TASKBAR;
		skinInfo.cssTable.put("title-font-size", "24dp");
		skinInfo.cssTable.put("rfont-size", "20dp");
		skinInfo.cssTable.put("font-size", "20dp");
		skinInfo.cssTable.put("background-color", "#f9f9f9");
		skinInfo.cssTable.put("rcolor", "#0a7fff");
		skinInfo.cssTable.put("color", "#0a7fff");
		skinInfo.cssTable.put("title-color", "#565656");
		
        theme.skinInfo.add(skinInfo);
        
		// Text-like tags (font, a, efont and text) each get their own entry with a margin, color,
		// focus color and left alignment, so they can be themed separately.
		skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_FONT;	
		skinInfo.cssTable.put("margin", "0 4 0 4");
		skinInfo.cssTable.put("color", "#333333");
		skinInfo.cssTable.put("color-focus", "#549ff7");		
		skinInfo.cssTable.put("text-align", "left");
		skinInfo.cssTable.put("font-size", "20dp");
		
		theme.skinInfo.add(skinInfo);
		
		skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_HR;
		skinInfo.cssTable.put("border-size", "1dp");
		skinInfo.cssTable.put("border-color", "#AAAAAA");
		skinInfo.cssTable.put("gradually", "false");
		
		 theme.skinInfo.add(skinInfo);
		
		// Container tags (left and right containers, scroll, header, footer, div, ediv, hlay,
		// vlay, fix, html, body) mostly share zero margins and borders with a "fill" background
		// mode and opacity "1", differing in padding and background color.
		skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_LEFTCONTAINER;
		skinInfo.cssTable.put("margin", "0 0 0 0");
		skinInfo.cssTable.put("padding", "4 4 4 4");
		skinInfo.cssTable.put("background-color", "#F7F7F7");
		skinInfo.cssTable.put("background-click-color", "transparent");
		skinInfo.cssTable.put("border-color", "transparent");
		skinInfo.cssTable.put("border-radius", "0dp");
		skinInfo.cssTable.put("border-size", "0dp");
		
		skinInfo.cssTable.put("background-fillmode", "fill");	
		skinInfo.cssTable.put("background-opacity", "1");
		
		skinInfo.cssTable.put("border-left-size", "0");
		skinInfo.cssTable.put("border-right-size", "0");
		skinInfo.cssTable.put("border-top-size", "0");
		skinInfo.cssTable.put("border-bottom-size", "0");
        theme.skinInfo.add(skinInfo);
				
		skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_RIGHTCONTAINER;
		skinInfo.cssTable.put("margin", "0 0 0 0");
		skinInfo.cssTable.put("padding", "4 4 4 4");
		skinInfo.cssTable.put("background-color", "#F7F7F7");
		skinInfo.cssTable.put("background-click-color", "transparent");
		skinInfo.cssTable.put("border-color", "transparent");
		skinInfo.cssTable.put("border-radius", "0dp");
		skinInfo.cssTable.put("border-size", "0dp");
		skinInfo.cssTable.put("background-fillmode", "fill");	
		skinInfo.cssTable.put("background-opacity", "1");
		
		skinInfo.cssTable.put("border-left-size", "0");
		skinInfo.cssTable.put("border-right-size", "0");
		skinInfo.cssTable.put("border-top-size", "0");
		skinInfo.cssTable.put("border-bottom-size", "0");
		theme.skinInfo.add(skinInfo);
		
		
		skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_SCROLL;
		skinInfo.cssTable.put("margin", "0 0 0 0");
		skinInfo.cssTable.put("padding", "0 0 0 0");
		skinInfo.cssTable.put("background-color", "transparent");
		skinInfo.cssTable.put("background-click-color", "transparent");
		skinInfo.cssTable.put("border-color", "transparent");
		skinInfo.cssTable.put("border-radius", "0dp");
		skinInfo.cssTable.put("border-size", "0dp");
		skinInfo.cssTable.put("background-fillmode", "fill");	
		skinInfo.cssTable.put("background-opacity", "1");
		
		skinInfo.cssTable.put("border-left-size", "0");
		skinInfo.cssTable.put("border-right-size", "0");
		skinInfo.cssTable.put("border-top-size", "0");
		skinInfo.cssTable.put("border-bottom-size", "0");
		 theme.skinInfo.add(skinInfo);
		
		skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_HEADER;
		skinInfo.cssTable.put("margin", "0 0 0 0");
		skinInfo.cssTable.put("padding", "0 0 0 0");
		skinInfo.cssTable.put("background-color", "#F7F7F7");
		skinInfo.cssTable.put("background-click-color", "transparent");
		skinInfo.cssTable.put("border-color", "transparent");
		skinInfo.cssTable.put("border-radius", "0dp");
		skinInfo.cssTable.put("border-size", "0dp");
		skinInfo.cssTable.put("background-fillmode", "fill");	
		skinInfo.cssTable.put("background-opacity", "1");
		
		skinInfo.cssTable.put("border-left-size", "0");
		skinInfo.cssTable.put("border-right-size", "0");
		skinInfo.cssTable.put("border-top-size", "0");
		skinInfo.cssTable.put("border-bottom-size", "0");
		 theme.skinInfo.add(skinInfo);
		
		skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_FOOTER;
		skinInfo.cssTable.put("margin", "0 0 0 0");
		skinInfo.cssTable.put("padding", "0 0 0 0");
		skinInfo.cssTable.put("background-color", "#F7F7F7");
		skinInfo.cssTable.put("background-click-color", "transparent");
		skinInfo.cssTable.put("border-color", "transparent");
		skinInfo.cssTable.put("border-radius", "0dp");
		skinInfo.cssTable.put("border-size", "0dp");
		skinInfo.cssTable.put("background-fillmode", "fill");	
		skinInfo.cssTable.put("background-opacity", "1");
		
		skinInfo.cssTable.put("border-left-size", "0");
		skinInfo.cssTable.put("border-right-size", "0");
		skinInfo.cssTable.put("border-top-size", "0");
		skinInfo.cssTable.put("border-bottom-size", "0");
	
		  theme.skinInfo.add(skinInfo);
		
		skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_DIV;
		skinInfo.cssTable.put("margin", "0 0 0 0");
		skinInfo.cssTable.put("padding", "0 0 0 0");
		skinInfo.cssTable.put("background-color", "transparent");
		skinInfo.cssTable.put("background-click-color", "transparent");
		skinInfo.cssTable.put("border-color", "#AAAAAA");
		skinInfo.cssTable.put("border-radius", "0dp");
		skinInfo.cssTable.put("border-size", "0dp");
		skinInfo.cssTable.put("background-opacity", "1");
		skinInfo.cssTable.put("background-fillmode", "fill");	
		
		skinInfo.cssTable.put("border-left-size", "0");
		skinInfo.cssTable.put("border-right-size", "0");
		skinInfo.cssTable.put("border-top-size", "0");
		skinInfo.cssTable.put("border-bottom-size", "0");
		  theme.skinInfo.add(skinInfo);
		
		skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_EDIV;
		skinInfo.cssTable.put("margin", "0 0 0 0");
		skinInfo.cssTable.put("padding", "0 0 0 0");
		skinInfo.cssTable.put("background-color", "transparent");
		skinInfo.cssTable.put("background-click-color", "transparent");
		skinInfo.cssTable.put("border-color", "#AAAAAA");
		skinInfo.cssTable.put("border-radius", "0dp");
		skinInfo.cssTable.put("border-size", "0dp");
		skinInfo.cssTable.put("background-opacity", "1");
		skinInfo.cssTable.put("background-fillmode", "fill");	
		
		skinInfo.cssTable.put("border-left-size", "0");
		skinInfo.cssTable.put("border-right-size", "0");
		skinInfo.cssTable.put("border-top-size", "0");
		skinInfo.cssTable.put("border-bottom-size", "0");
		  theme.skinInfo.add(skinInfo);
		
		skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_HLAY;
		skinInfo.cssTable.put("margin", "0 0 0 0");
		skinInfo.cssTable.put("padding", "0 0 0 0");
		skinInfo.cssTable.put("background-color", "transparent");
		skinInfo.cssTable.put("background-click-color", "transparent");
		skinInfo.cssTable.put("border-color", "#AAAAAA");
		skinInfo.cssTable.put("border-radius", "0dp");
		skinInfo.cssTable.put("border-size", "0dp");
		skinInfo.cssTable.put("background-opacity", "1");
		skinInfo.cssTable.put("background-fillmode", "fill");	
		skinInfo.cssTable.put("background-opacity", "1");
		
		skinInfo.cssTable.put("border-left-size", "0");
		skinInfo.cssTable.put("border-right-size", "0");
		skinInfo.cssTable.put("border-top-size", "0");
		skinInfo.cssTable.put("border-bottom-size", "0");
		skinInfo.cssTable.put("text-valign", "top");
		theme.skinInfo.add(skinInfo);
		
		
		skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_VLAY;
		skinInfo.cssTable.put("margin", "0 0 0 0");
		skinInfo.cssTable.put("padding", "0 0 0 0");
		skinInfo.cssTable.put("background-color", "transparent");
		skinInfo.cssTable.put("background-click-color", "transparent");
		skinInfo.cssTable.put("border-color", "#AAAAAA");
		skinInfo.cssTable.put("border-radius", "0dp");
		skinInfo.cssTable.put("border-size", "0dp");
		skinInfo.cssTable.put("background-opacity", "1");
		skinInfo.cssTable.put("background-fillmode", "fill");	
		skinInfo.cssTable.put("background-opacity", "1");
		
		skinInfo.cssTable.put("border-left-size", "0");
		skinInfo.cssTable.put("border-right-size", "0");
		skinInfo.cssTable.put("border-top-size", "0");
		skinInfo.cssTable.put("border-bottom-size", "0");

		theme.skinInfo.add(skinInfo);
		
		skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_A;	
		skinInfo.cssTable.put("font-size", "20dp");
		skinInfo.cssTable.put("color", "#333333");
		skinInfo.cssTable.put("margin", "0 4 0 4");
		skinInfo.cssTable.put("text-align", "left");		
		skinInfo.cssTable.put("color-focus", "#549ff7");
	        
        theme.skinInfo.add(skinInfo);	
		
		skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_EFONT;	
		skinInfo.cssTable.put("margin", "0 4 0 4");
		skinInfo.cssTable.put("font-size", "20dp");
		skinInfo.cssTable.put("color", "#333333");
		skinInfo.cssTable.put("color-focus", "#549ff7");		
		skinInfo.cssTable.put("text-align", "left");
		
        theme.skinInfo.add(skinInfo);		
        
        skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_SCROLL;	
        theme.skinInfo.add(skinInfo);
        
        skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_TABLE;	
		skinInfo.cssTable.put("border-size", "1dp");
		skinInfo.cssTable.put("border-color", "#aaaaaa");
		skinInfo.cssTable.put("cell-padding", "4dp");	
		skinInfo.cssTable.put("margin", "4 4 4 4");
		
		theme.skinInfo.add(skinInfo);
		
		skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_HANDSIGN;	
		skinInfo.cssTable.put("border-size", "1dp");
		skinInfo.cssTable.put("border-color", "#aaaaaa");
		skinInfo.cssTable.put("margin", "4 4 4 4");
		skinInfo.cssTable.put("background-color", "white");
		skinInfo.cssTable.put("pen-size", "2");
		skinInfo.cssTable.put("pen-color", "black");
		skinInfo.cssTable.put("prompt-color", "#AAAAAA");
		theme.skinInfo.add(skinInfo);	
		
		skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_SWITCH;			
		skinInfo.cssTable.put("border-size", "1dp");
		skinInfo.cssTable.put("border-color", "#aaaaaa");
		skinInfo.cssTable.put("margin", "8 4 8 4");
	
		skinInfo.cssTable.put("off-background-color", "#E6E6E6");
		skinInfo.cssTable.put("on-background-color", "#007AFF");
		skinInfo.cssTable.put("color", "#ffffff");			
		skinInfo.cssTable.put("button-background-color", "#FFFFFF");
        theme.skinInfo.add(skinInfo);	

		
		skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_TEXT;		
		skinInfo.cssTable.put("margin", "0 4 0 4");
		skinInfo.cssTable.put("font-size", "20dp");
		skinInfo.cssTable.put("text-align", "left");
		skinInfo.cssTable.put("color", "#333333");
		skinInfo.cssTable.put("color-focus", "#549ff7");
        theme.skinInfo.add(skinInfo);
        
		// Entries with no properties still matter: they let getControlSkinInfo return a non-null
		// SkinInfo for the tag and give loadAppTheme an entry to write theme attributes into.
		skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_OPTION;			
        theme.skinInfo.add(skinInfo);
        
		skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_BR;
		skinInfo.cssTable.put("size", "0dp");				
        theme.skinInfo.add(skinInfo);
		
		skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_HTML;
		skinInfo.cssTable.put("margin", "0 0 0 0");
		skinInfo.cssTable.put("padding", "0 0 0 0");
		skinInfo.cssTable.put("background-color", "#F7F7F7");
		skinInfo.cssTable.put("background-click-color", "transparent");
		skinInfo.cssTable.put("border-color", "transparent");
		skinInfo.cssTable.put("border-radius", "0dp");
		skinInfo.cssTable.put("border-size", "0dp");
		
		skinInfo.cssTable.put("background-fillmode", "fill");
		skinInfo.cssTable.put("background-opacity", "1");
		
		skinInfo.cssTable.put("border-left-size", "0");
		skinInfo.cssTable.put("border-right-size", "0");
		skinInfo.cssTable.put("border-top-size", "0");
		skinInfo.cssTable.put("border-bottom-size", "0");
        theme.skinInfo.add(skinInfo);

		skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_BODY;
		skinInfo.cssTable.put("margin", "0 0 0 0");
		skinInfo.cssTable.put("padding", "4 4 4 4");
		skinInfo.cssTable.put("background-color", "#F7F7F7");
		skinInfo.cssTable.put("background-click-color", "transparent");
		skinInfo.cssTable.put("border-color", "transparent");
		skinInfo.cssTable.put("border-radius", "0dp");
		skinInfo.cssTable.put("border-size", "0dp");
		
		skinInfo.cssTable.put("background-fillmode", "fill");
		skinInfo.cssTable.put("background-opacity", "1");
		
		skinInfo.cssTable.put("border-left-size", "0");
		skinInfo.cssTable.put("border-right-size", "0");
		skinInfo.cssTable.put("border-top-size", "0");
		skinInfo.cssTable.put("border-bottom-size", "0");
        theme.skinInfo.add(skinInfo);
		
        skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_TABBAR;	
		skinInfo.cssTable.put("background-color", "transparent");
		skinInfo.cssTable.put("tabtype", "trapezia");
		skinInfo.cssTable.put("showtype", "text");
		skinInfo.cssTable.put("col", "3");		
		theme.skinInfo.add(skinInfo);	
		
		skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_TABMENU;
		skinInfo.cssTable.put("background-color", "#ffffff");
		skinInfo.cssTable.put("menu-background-current-color", "#e6e6e6");
		skinInfo.cssTable.put("menu-color", "#a8a8a8");
		skinInfo.cssTable.put("menu-current-color", "#0a7fff");
		skinInfo.cssTable.put("menu-font-size", "18dp");
		skinInfo.cssTable.put("middle-menu-background-color", "#549ff7");
		skinInfo.cssTable.put("pop-background-color", "#ffffff");
		skinInfo.cssTable.put("pop-opacity", "1.0");
		skinInfo.cssTable.put("submenu-color", "#a8a8a8");
		skinInfo.cssTable.put("submenu-font-size", "18dp");
		skinInfo.cssTable.put("submenu-col", "4");
		skinInfo.cssTable.put("submenu-mark-color", "#ffffff");
		skinInfo.cssTable.put("submenu-mark-current-color", "#0a7fff");
		skinInfo.cssTable.put("submenu-mark-opacity", "0.4");
		skinInfo.cssTable.put("submenu-mark-current-opacity", "1");
		skinInfo.cssTable.put("label-color", "#b2b2b2");
	    skinInfo.cssTable.put("label-size", "1");
		theme.skinInfo.add(skinInfo);
		
		skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_GRIDVIEW;
		skinInfo.cssTable.put("background-color", "transparent");
		skinInfo.cssTable.put("colspacing", "0");
		skinInfo.cssTable.put("rowspacing", "0");
		skinInfo.cssTable.put("color", "#565656");
		skinInfo.cssTable.put("click-color", "#ff8800");
		skinInfo.cssTable.put("current-color", "#549ff7");
		skinInfo.cssTable.put("cell-background-color", "transparent");
		skinInfo.cssTable.put("cell-background-opacity", "0.7");
		skinInfo.cssTable.put("showtype", "mix");
		skinInfo.cssTable.put("col", "4");
		theme.skinInfo.add(skinInfo);
		
		skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_LINEITEM_CHECKBOX;
		skinInfo.cssTable.put("border-radius", "4dp");
		skinInfo.cssTable.put("border-size", "0dp");
		skinInfo.cssTable.put("background-color", "#549FF7");
		skinInfo.cssTable.put("border-color", "#AAAAAA");
		 theme.skinInfo.add(skinInfo);
		 
		 skinInfo =  new SkinInfo();
		 skinInfo.tagid = HtmlConst.TAG_MENUBAR;
		 skinInfo.cssTable.put("showtype", "mix");
		 skinInfo.cssTable.put("layout", "horzontal");
		 skinInfo.cssTable.put("label-color", "#b2b2b2");
		 skinInfo.cssTable.put("label-size", "1");
		 theme.skinInfo.add(skinInfo);
		
	     skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_TOGGLE;

		skinInfo.cssTable.put("font-size", "20dp");
		skinInfo.cssTable.put("padding", "0 8 0 8");
		skinInfo.cssTable.put("border-size", "0dp");
		skinInfo.cssTable.put("color", "#333333");
		skinInfo.cssTable.put("rcolor", "#AAAAAA");
		skinInfo.cssTable.put("ricontextcolor", "#AAAAAA");
		skinInfo.cssTable.put("sndcolor", "#AAAAAA");
		skinInfo.cssTable.put("background-current-color", "transparent");
		skinInfo.cssTable.put("border-color", "#AAAAAA");
		skinInfo.cssTable.put("background-click-color", "#dddddd");
		skinInfo.cssTable.put("sndfont-size", "16dp");
		skinInfo.cssTable.put("rcaptionvalign", "top");
		skinInfo.cssTable.put("background-color", "transparent");
		skinInfo.cssTable.put("rfont-size", "16dp");
		skinInfo.cssTable.put("border-radius", "0dp");
		skinInfo.cssTable.put("border-left-size", "0dp");
		skinInfo.cssTable.put("border-right-size", "0dp");
		skinInfo.cssTable.put("border-top-size", "0dp");
		skinInfo.cssTable.put("border-bottom-size", "1dp");
	        theme.skinInfo.add(skinInfo);

		
		 skinInfo =  new SkinInfo();
		 skinInfo.tagid = HtmlConst.TAG_FIX;
		 skinInfo.cssTable.put("margin", "0 0 0 0");
		 skinInfo.cssTable.put("padding", "0 0 0 0");
		 skinInfo.cssTable.put("background-color", "transparent");
		 skinInfo.cssTable.put("background-click-color", "transparent");
		 skinInfo.cssTable.put("border-color", "#AAAAAA");
		 skinInfo.cssTable.put("border-radius", "0dp");
		 skinInfo.cssTable.put("border-size", "0dp");
		 skinInfo.cssTable.put("background-fillmode", "fill");
		 skinInfo.cssTable.put("background-opacity", "1");

		 skinInfo.cssTable.put("border-left-size", "0");
		 skinInfo.cssTable.put("border-right-size", "0");
		 skinInfo.cssTable.put("border-top-size", "0");
		 skinInfo.cssTable.put("border-bottom-size", "0");
		 theme.skinInfo.add(skinInfo);
		
		skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_DIALOG;
		skinInfo.cssTable.put("padding", "16 16 16 16");
		skinInfo.cssTable.put("border-radius", "10dp");
		skinInfo.cssTable.put("border-color", "#d0d0d0");
		skinInfo.cssTable.put("font-size", "20dp");
		skinInfo.cssTable.put("button-font-size", "20dp");
		skinInfo.cssTable.put("title-font-size", "22dp");
		skinInfo.cssTable.put("background-color", "#fafafa");
		skinInfo.cssTable.put("title-background-color", "#509DFA");
		skinInfo.cssTable.put("title-color", "#FFFFFF");
		skinInfo.cssTable.put("color", "#666666");
		skinInfo.cssTable.put("button-color", "#858585");
		skinInfo.cssTable.put("button-click-color", "#858585");
		skinInfo.cssTable.put("button-background-color", "#fafafa");
		skinInfo.cssTable.put("button-background-click-color", "#dddddd");
		
		theme.skinInfo.add(skinInfo);
		
		skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_SLIDER;
		skinInfo.cssTable.put("margin", "8 4 8 4");
		skinInfo.cssTable.put("max-background-color", "#d2d2d2");
		skinInfo.cssTable.put("min-background-color", "#007aff");
		
		theme.skinInfo.add(skinInfo);
		
		skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_CONTEXTMENU;
		skinInfo.cssTable.put("initialshowscroll", "false");
		skinInfo.cssTable.put("font-size", "20dp");
		theme.skinInfo.add(skinInfo);
		
		// The download, pattern and indexbar entries start empty for the same reason: a theme file
		// can fill them, and until then lookups return an empty table.
		skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_DOWNLOAD;
		theme.skinInfo.add(skinInfo);
		
		skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_PATTERN;
		theme.skinInfo.add(skinInfo);
		
		skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_PAGE;
		skinInfo.cssTable.put("initialshowscroll", "false");
		theme.skinInfo.add(skinInfo);
		
		skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_INDEXBAR;
		theme.skinInfo.add(skinInfo);
		
        skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_ZIPFILEPREVIEW;	
		skinInfo.cssTable.put("title-font-size", "24dp");
		skinInfo.cssTable.put("font-size", "20dp");
		skinInfo.cssTable.put("title-left-font-size", "20dp");
		skinInfo.cssTable.put("title-background-color", "#f9f9f9");
		skinInfo.cssTable.put("rcolor", "#0A7FFF");
		skinInfo.cssTable.put("lcolor", "#0A7FFF");
		skinInfo.cssTable.put("title-color", "#ffffff");
		skinInfo.cssTable.put("color", "#333333");
		skinInfo.cssTable.put("padding", "8 8 8 8");
		skinInfo.cssTable.put("background-color", "#f7f7f7");
		skinInfo.cssTable.put("background-click-color", "#dddddd");
		skinInfo.cssTable.put("border-color", "#AAAAAA");
		skinInfo.cssTable.put("border-color-focus", "#AAAAAA");
		
		skinInfo.cssTable.put("select-button-background-color", "#EEEEEE");
		skinInfo.cssTable.put("select-border-color", "#AAAAAA");
		skinInfo.cssTable.put("select-border-radius", "4dp");
		
		skinInfo.cssTable.put("back-button-background-color", "#EEEEEE");
		skinInfo.cssTable.put("back-border-color", "#AAAAAA");
		skinInfo.cssTable.put("back-border-radius", "4dp");
		
        theme.skinInfo.add(skinInfo);

        skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_SIDEMENU;	
		skinInfo.cssTable.put("direction", "left");
		skinInfo.cssTable.put("option-height", "60dp");
		skinInfo.cssTable.put("option-distance", "10dp");
			  
        theme.skinInfo.add(skinInfo);
        
        skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_MAPIMAGE;	
		skinInfo.cssTable.put("pop-background-color", "#ffffff");
		skinInfo.cssTable.put("pop-opacity", "0.7");
		
        theme.skinInfo.add(skinInfo);
        
        // Property names in this block are camel-case, unlike the hyphenated names elsewhere; they
        // are stored exactly as written, since beginCss is not involved here.
        skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_EXMOBIWEBVIEW;	
		skinInfo.cssTable.put("titleColor", "#404040");
		skinInfo.cssTable.put("titleBgColor", "#ffffff");
		skinInfo.cssTable.put("menuBgClickColor", "#f2f2f2");
		skinInfo.cssTable.put("menuBgColor", "#ffffff");
		skinInfo.cssTable.put("menuShareBgClickColor", "#f4f4f4");	
		skinInfo.cssTable.put("menuShareBgColor", "#f4f4f4");	
		skinInfo.cssTable.put("menuColor", "#404040");
        
		theme.skinInfo.add(skinInfo);
			
		// Both slip-list entries carry left and right slip settings (lslip1, lslip2, rslip1,
		// rslip2), each with its own text color, background color and font size.
		skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_SLIPLISTTWOLINEITEM;
		skinInfo.cssTable.put("font-size", "20dp");
		skinInfo.cssTable.put("padding", "8 8 8 8");
		skinInfo.cssTable.put("border-size", "1dp");
		skinInfo.cssTable.put("color", "#333333");
		skinInfo.cssTable.put("rcolor", "#AAAAAA");
		skinInfo.cssTable.put("sndcolor", "#AAAAAA");
		skinInfo.cssTable.put("ricontextcolor", "#AAAAAA");
		skinInfo.cssTable.put("border-color", "#AAAAAA");
		skinInfo.cssTable.put("background-click-color", "#dddddd");
		skinInfo.cssTable.put("sndfont-size", "16dp");
		skinInfo.cssTable.put("background-color", "transparent");
		skinInfo.cssTable.put("rfont-size", "16dp");
		skinInfo.cssTable.put("border-left-size", "0dp");
		skinInfo.cssTable.put("border-right-size", "0dp");
		skinInfo.cssTable.put("border-top-size", "0dp");
		skinInfo.cssTable.put("border-bottom-size", "0dp");	
		skinInfo.cssTable.put("background-opacity", "1");
		skinInfo.cssTable.put("label-color", "#549FF7");
	    skinInfo.cssTable.put("lslip1-color", "#FFFFFF");	
		skinInfo.cssTable.put("lslip1-background-color", "#ff3b30");
		skinInfo.cssTable.put("lslip1-font-size", "25dp");
		
	    skinInfo.cssTable.put("lslip2-color", "#FFFFFF");	
		skinInfo.cssTable.put("lslip2-background-color", "#c7c7cc");
		skinInfo.cssTable.put("lslip2-font-size", "25dp");
		skinInfo.cssTable.put("rslip1-color", "#FFFFFF");	
		skinInfo.cssTable.put("rslip1-background-color", "#ff3b30");	
		skinInfo.cssTable.put("rslip1-font-size", "25dp");
		
	    skinInfo.cssTable.put("rslip2-color", "#FFFFFF");	
		skinInfo.cssTable.put("rslip2-background-color", "#c7c7cc");
		skinInfo.cssTable.put("rslip2-font-size", "25dp");
		
		theme.skinInfo.add(skinInfo);		
				
        skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_SLIPLISTONELINEITEM;
		skinInfo.cssTable.put("font-size", "20dp");
		skinInfo.cssTable.put("padding", "8 8 8 8");
		skinInfo.cssTable.put("border-size", "1dp");
		skinInfo.cssTable.put("color", "#333333");
		skinInfo.cssTable.put("rcolor", "#AAAAAA");
		skinInfo.cssTable.put("ricontextcolor", "#AAAAAA");
		skinInfo.cssTable.put("sndcolor", "#AAAAAA");
		skinInfo.cssTable.put("border-color", "#AAAAAA");
		skinInfo.cssTable.put("background-click-color", "#dddddd");
		skinInfo.cssTable.put("sndfont-size", "16dp");
		skinInfo.cssTable.put("background-color", "transparent");
		skinInfo.cssTable.put("rfont-size", "16dp");
		skinInfo.cssTable.put("border-left-size", "0dp");
		skinInfo.cssTable.put("border-right-size", "0dp");
		skinInfo.cssTable.put("border-top-size", "0dp");
		skinInfo.cssTable.put("border-bottom-size", "0dp");	
		skinInfo.cssTable.put("background-opacity", "1");
		skinInfo.cssTable.put("label-color", "#549FF7");
	    skinInfo.cssTable.put("lslip1-color", "#FFFFFF");	
		skinInfo.cssTable.put("lslip1-background-color", "#ff3b30");
		skinInfo.cssTable.put("lslip1-font-size", "25dp");
		
	    skinInfo.cssTable.put("lslip2-color", "#FFFFFF");	
		skinInfo.cssTable.put("lslip2-background-color", "#c7c7cc");
		skinInfo.cssTable.put("lslip2-font-size", "25dp");
		skinInfo.cssTable.put("rslip1-color", "#FFFFFF");	
		skinInfo.cssTable.put("rslip1-background-color", "#ff3b30");	
		skinInfo.cssTable.put("rslip1-font-size", "25dp");
		
	    skinInfo.cssTable.put("rslip2-color", "#FFFFFF");	
		skinInfo.cssTable.put("rslip2-background-color", "#c7c7cc");
		skinInfo.cssTable.put("rslip2-font-size", "25dp");
		
		theme.skinInfo.add(skinInfo);		
				
		skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_IMGPREVIEW;
		skinInfo.cssTable.put("phoneland", "1");
		skinInfo.cssTable.put("padland", "1");
        theme.skinInfo.add(skinInfo);
        
		skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_WEBVIEW;
		skinInfo.cssTable.put("progress-color", "#00bf12");		
        theme.skinInfo.add(skinInfo);
		
		skinInfo =  new SkinInfo();
		skinInfo.cssTable.put("margin", "0 4 0 4");	
		
		skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_AUDIOPLAY;
		skinInfo.cssTable.put("progress-color", "#007aff");
		skinInfo.cssTable.put("background-color", "#DFE2E4");
		skinInfo.cssTable.put("min-background-color", "#007aff");		
		skinInfo.cssTable.put("max-background-color", "#d2d2d2");
		// Image paths are put directly rather than through beginCss, so these values are stored
		// without url(...) wrapping, unlike image properties that arrive from a theme file.
		skinInfo.cssTable.put("play-image", "theme:image/audioplay/play.png");
		skinInfo.cssTable.put("pause-image", "theme:image/audioplay/pause.png");
		skinInfo.cssTable.put("download-image", "theme:image/audioplay/download.png");
		skinInfo.cssTable.put("finished-image", "theme:image/audioplay/finished.png");
        theme.skinInfo.add(skinInfo);
        
		skinInfo =  new SkinInfo();
		skinInfo.tagid = HtmlConst.TAG_SCROLLPICTURE;
		skinInfo.cssTable.put("mark-size", "6dp");

        theme.skinInfo.add(skinInfo);
    }
	
	/**
	 * Rebuilds the global skin state in a fixed order: clear, load defaults, then take the
	 * oldTheme snapshot. The snapshot must come after the defaults, because loadOldSkin clones
	 * whatever theme holds at that moment.
	 */
	public void loadSkin(){
		// Clearing first keeps repeated calls from appending a second full set of default entries
		// behind the first.
		theme.skinInfo.clear();
		//加载默认皮肤资源
		loadDefaultSkin();
		
		//加载网页设置皮肤
		loadOldSkin();
	}
	
	/**
	 * Hands out theme.clone() rather than the field, so a caller such as a window theme can be
	 * themed by loadAppTheme starting from the global defaults.
	 */
	public ThemeInfo getGlobalThemeInfo()
	{
		return theme.clone();
	}
	
	/**
	 * Same as getGlobalThemeInfo but from the snapshot; oldTheme is null until loadSkin has run,
	 * and calling this earlier throws a NullPointerException.
	 */
	public ThemeInfo getOldGloablThemeInfo()
	{
		return oldTheme.clone();
	}
	
	/**
	 * Loads theme/<themename>/cdf.xml from the app's files into themeInfo. It returns false when
	 * the file does not exist, cannot be parsed, or has no setting node; the descriptive fields
	 * read before the setting check stay in themeInfo even when false is returned. loadType is not
	 * read here.
	 */
	public boolean loadAppTheme(String appid,String themename,ThemeInfo themeInfo,int loadType)
	{
		// Example: appid "demo" with themename "blue" asks Utils.getAppIdFilePath for the path of
		// "theme/blue/cdf.xml" under that app.
		String fileName = Utils.getAppIdFilePath(appid, ("theme"+'/'+themename+'/'+"cdf.xml"));
		File nodeXml = new File(fileName);
		
		if(!nodeXml.exists()){
			return false;
		}
		DomElement root = DomParser.parseXmlFile(fileName, GaeaMain.getContext());
		
		if(root == null){
			return false;
		}
		// Each descriptive node is optional; a missing node leaves the matching field of themeInfo
		// as it was instead of clearing it.
		DomElement nodeDate = root.selectChildNode("date");
		
		if(nodeDate != null){
			themeInfo.date = nodeDate.getText();
		}
		DomElement nodeId= root.selectChildNode("id");
		if(nodeId != null){
			themeInfo.themeID = nodeId.getText();
		}
		
		DomElement nodeName= root.selectChildNode("name");
		if(nodeName != null){
			themeInfo.name = nodeName.getText();
		}
		DomElement  nodeDescribe= root.selectChildNode("description");
		if(nodeDescribe != null){
			themeInfo.description = nodeDescribe.getText();
		}
		
		DomElement  nodeVendor= root.selectChildNode("vendor");
		if(nodeVendor!= null){
			themeInfo.vendor = nodeVendor.getText();
			// The vendor's email and url are read as attributes of the vendor node, not as child
			// nodes.
			themeInfo.mail =  nodeVendor.getAttribute("email");
			themeInfo.url = nodeVendor.getAttribute("url");
		}

		// Only the first setting node is applied. A file with no setting node returns false.
		List<DomElement> setnode = root.selectChildNodes("setting");
		if(setnode == null || setnode.isEmpty()){
			return false;
		}
		loadAppTheme(setnode.get(0),themeInfo);
		return true;
	}	
	
	/**
	 * Applies one setting node to themInfo's existing entries: global attrs, the system status bar
	 * color, then per-tag attributes and their class variants. themInfo must already hold entries
	 * for the tags to be styled, usually from getGlobalThemeInfo. Example: attrs color="#000"
	 * writes color to every entry; a child button background-image="b.png" with a child primary
	 * color="#fff" gives the button entry url(b.png) and a class "primary". Always returns true.
	 */
	public boolean loadAppTheme(DomElement root,ThemeInfo themInfo)
	{
		//记录全局属性，如模块背景色，字体色等
		DomElement attrsnode = root.selectChildNode("attrs");
		
		if(attrsnode != null) {
			// attrs are applied to every entry before the per-tag loop runs, so a tag element that
			// sets the same property writes its value after the global one.
			HashMap<String, String> paramsTable = attrsnode.attributes_;
			for(int i =0;i<themInfo.skinInfo.size();i++){
				SkinInfo info = themInfo.skinInfo.get(i);
			     beginCss(paramsTable,info.cssTable);
			}
		   
		}
		DomElement statusbarNode = root.selectChildNode("systemstatusbar");
		if(statusbarNode != null)
		{
			// A missing or empty background-color leaves the global status bar color and the
			// system bar as they are, though themInfo still records the value read.
			themInfo.systemstatusbar_color = statusbarNode.getAttribute("background-color");
			if(themInfo.systemstatusbar_color != null && themInfo.systemstatusbar_color.length()>0)
			{
				// The color string is parsed with CSSUtil.parseColor into the global settings and
				// then applied to the top activity's system bar, with the flag telling whether the
				// device type is "pad".
				Global.getGlobal().systemstatusbar_color = CSSUtil.parseColor(themInfo.systemstatusbar_color, 0, true);
				Utils.setSystemBarColor(Global.getGlobal().systemstatusbar_color,GaeaMain.getTopActivity(),Global.getGlobal().getDeviceType().equalsIgnoreCase("pad"));				
			}
		}
		
		// Every child of the setting node is considered; "attrs" is skipped since it was handled
		// above, and names that tagNameToTagId does not know, such as "systemstatusbar", give -1
		// and are skipped too.
		for(int i = 0;i< root.childElements_.size();i++)
		{
			DomElement cnode = root.childElements_.get(i);
			String nodetag = cnode.getName();
			
			if(nodetag.equalsIgnoreCase("attrs")) continue;
			
			
			int mtagid = tagNameToTagId(nodetag);
			
		
			if(mtagid <0) continue;

			for(int j=0;j<themInfo.skinInfo.size();j++)
			{
				SkinInfo info = themInfo.skinInfo.get(j);
				// Only the first entry with the tag id is themed, matching the first-match rule
				// used by getControlSkinInfo; the break below stops the search there.
				if(info.tagid == mtagid)
				{
					beginCss(cnode.attributes_, info.cssTable);
					
					//support multi css
					for(int k=0;k<cnode.childElements_.size();k++)
					{
						// Each grandchild element becomes a class entry named after the element,
						// carrying the same tag id and its own attributes run through beginCss,
						// with no class list of its own.
						DomElement c2Node = cnode.childElements_.get(k);
						SkinInfo classInfo = new SkinInfo();
						classInfo.className_ = c2Node.getName();
						classInfo.tagid = mtagid;
						beginCss(c2Node.attributes_, classInfo.cssTable);
						
						// Class entries are appended and nothing clears classList_, so applying a
						// setting node twice to the same ThemeInfo leaves two class entries of
						// each name, both of which getControlSkinInfo merges.
						info.classList_.add(classInfo);
					}
					
					break;
				}
			}
		}
	
		return true;
	}
	
	
	/**
	 * Maps a theme-file element name to a tag id, ignoring case for every name except "printer".
	 * Null, empty or unknown names give -1, which loadAppTheme treats as skip. Several names
	 * differ from the constant they map to, for example "popmenu" to TAG_POPPAGE, "maparea" to
	 * TAG_MAPIMAGE and "grid" to TAG_GRIDVIEW; no name maps to TAG_TASKBAR, TAG_TEXT, TAG_HLAY or
	 * TAG_VLAY, so theme files cannot reach those entries.
	 */
	public static int tagNameToTagId(String name)
	{
		if(name!= null && name.length()>0)
		{
			if (name.equalsIgnoreCase("button"))
				return HtmlConst.TAG_BUTTON;	
			else if (name.equalsIgnoreCase("text"))
				return HtmlConst.TAG_INPUT_TEXT;
			else if (name.equalsIgnoreCase("safetext"))
				return HtmlConst.TAG_INPUT_SAFETEXT;
			else if (name.equalsIgnoreCase("record"))
				return HtmlConst.TAG_INPUT_RECORD;
			else if (name.equalsIgnoreCase("checkbox"))
				return HtmlConst.TAG_INPUT_CHECKBOX;	
			else if (name.equalsIgnoreCase("radio"))
				return HtmlConst.TAG_INPUT_RADIO;
			else if (name.equalsIgnoreCase("textarea"))
				return HtmlConst.TAG_INPUT_TEXTAREA;
			else if (name.equalsIgnoreCase("date"))
				return HtmlConst.TAG_DATE;
			else if (name.equalsIgnoreCase("time"))
				return HtmlConst.TAG_TIME;
			else if (name.equalsIgnoreCase("alert"))
				return HtmlConst.TAG_ALERT;
			else if (name.equalsIgnoreCase("file"))
				return HtmlConst.TAG_INPUT_FILE;				
			else if (name.equalsIgnoreCase("select"))
				return HtmlConst.TAG_SELECT;
			else if (name.equalsIgnoreCase("fileset"))
				return HtmlConst.TAG_FILESET;
			else if (name.equalsIgnoreCase("toast"))
				return HtmlConst.TAG_TOAST;
			else if (name.equalsIgnoreCase("popmenu"))
				return HtmlConst.TAG_POPPAGE;
			else if (name.equalsIgnoreCase("camera"))
				return HtmlConst.TAG_INPUT_CAMERA;	
			else if (name.equalsIgnoreCase("listitem-two")){
				return HtmlConst.TAG_TWOLINEITEM;			
			}else if (name.equalsIgnoreCase("listitem-one")){
				return HtmlConst.TAG_ONELINEITEM;	
			}else if (name.equalsIgnoreCase("decode"))
				return HtmlConst.TAG_INPUT_DECODE;	
			else if (name.equalsIgnoreCase("hwscandecode"))
				return HtmlConst.TAG_INPUT_SCAN_DECODE;	
			else if (name.equals("printer"))
				return HtmlConst.TAG_PRINTER;
			else if (name.equalsIgnoreCase("eselect"))
				return HtmlConst.TAG_ESELECT;	
			
			
			else if (name.equalsIgnoreCase("filebrowser")){
				return HtmlConst.TAG_FILEBROWSER;			
			}else if (name.equalsIgnoreCase("tree")){
				return HtmlConst.TAG_TREE;			
			}else if (name.equalsIgnoreCase("titlebar")){
				return HtmlConst.TAG_TITLEBAR;			
			}else if (name.equalsIgnoreCase("hr")){
				return HtmlConst.TAG_HR;			
			}
			else if(name.equalsIgnoreCase("a")){
				return HtmlConst.TAG_A;				
			}
			else if(name.equalsIgnoreCase("font")){
				return HtmlConst.TAG_FONT;					
			}
			else if(name.equalsIgnoreCase("body"))
			{
				return HtmlConst.TAG_BODY;
			}
			else if (name.equalsIgnoreCase("header"))
			{
				return HtmlConst.TAG_HEADER;
			}
			else if (name.equalsIgnoreCase("footer")) 
			{
				return HtmlConst.TAG_FOOTER;
			}
			else if(name.equalsIgnoreCase("div"))
			{
				return HtmlConst.TAG_DIV;
			}
			else if(name.equalsIgnoreCase("ediv"))
			{
				return HtmlConst.TAG_EDIV;
			}
			else if(name.equalsIgnoreCase("autocompletetext")){
				return HtmlConst.TAG_INPUT_AUTOCOMPLETETEXT;		
			}else if(name.equalsIgnoreCase("table")){
				return HtmlConst.TAG_TABLE;		
			}else if(name.equalsIgnoreCase("switch")){
				return HtmlConst.TAG_SWITCH;		
			}
			else if("option".equalsIgnoreCase(name))
			{
				return HtmlConst.TAG_OPTION;		
			}
			else if(name.equalsIgnoreCase("handsign")){
				return HtmlConst.TAG_HANDSIGN;		
			}
			else if(name.equalsIgnoreCase("listitem-checkbox")){
				return HtmlConst.TAG_LINEITEM_CHECKBOX;		
			}
			else if(name.equalsIgnoreCase("br"))
			{
				return HtmlConst.TAG_BR;		
			}
			else if(name.equalsIgnoreCase("scroll"))
			{
				return HtmlConst.TAG_SCROLL;		
			}
			else if(name.equalsIgnoreCase("tabbar"))
			{
				return HtmlConst.TAG_TABBAR;		
			}
			else if(name.equalsIgnoreCase("tabbarmenu"))
			{
				return HtmlConst.TAG_TABMENU;	
			}
			else if(name.equalsIgnoreCase("grid"))
			{
				return HtmlConst.TAG_GRIDVIEW;		
			}
			else if(name.equalsIgnoreCase("menubar"))
			{
				return HtmlConst.TAG_MENUBAR;		
			}
			else if(name.equalsIgnoreCase("html"))
			{
				return HtmlConst.TAG_HTML;		
			}
			else if(name.equalsIgnoreCase("leftcontainer"))
			{
				return HtmlConst.TAG_LEFTCONTAINER;		
			}
			else if(name.equalsIgnoreCase("rightcontainer"))
			{
				return HtmlConst.TAG_RIGHTCONTAINER;		
			}
			else if(name.equalsIgnoreCase("fix"))
			{
				return HtmlConst.TAG_FIX;
			}
			else if(name.equalsIgnoreCase("dialog"))
			{
				return HtmlConst.TAG_DIALOG;
			}
			else if(name.equalsIgnoreCase("toggle"))
			{
				return HtmlConst.TAG_TOGGLE;
			}
			else if(name.equalsIgnoreCase("download"))
			{
				return HtmlConst.TAG_DOWNLOAD;
			}
			else if(name.equalsIgnoreCase("efont"))
			{
				return HtmlConst.TAG_EFONT;
			}
			else if(name.equalsIgnoreCase("slider"))
			{
				return HtmlConst.TAG_SLIDER;
			}
			else if(name.equalsIgnoreCase("pattern"))
			{
				return HtmlConst.TAG_PATTERN;
			}
			else if(name.equalsIgnoreCase("contextmenu"))
			{
				return HtmlConst.TAG_CONTEXTMENU;
			}
			else if(name.equalsIgnoreCase("page"))
			{
				return HtmlConst.TAG_PAGE;
			}
			else if(name.equalsIgnoreCase("indexbar"))
			{
				return HtmlConst.TAG_INDEXBAR;
			}
			else if(name.equalsIgnoreCase("zipfilepreview"))
			{
				return HtmlConst.TAG_ZIPFILEPREVIEW;
			}
			else if(name.equalsIgnoreCase("sidemenu"))
			{
				return HtmlConst.TAG_SIDEMENU;
			}
			else if(name.equalsIgnoreCase("maparea"))
			{
				return HtmlConst.TAG_MAPIMAGE;
			}
			else if(name.equalsIgnoreCase("exmobiwebview"))
			{
				return HtmlConst.TAG_EXMOBIWEBVIEW;
			}
			else if(name.equalsIgnoreCase("sliplistitem-oneline"))
			{
				return HtmlConst.TAG_SLIPLISTONELINEITEM;
			}
			else if(name.equalsIgnoreCase("imagepreview"))
			{
				return HtmlConst.TAG_IMGPREVIEW;
			}
			else if(name.equalsIgnoreCase("sliplistitem-twoline"))
			{
				return HtmlConst.TAG_SLIPLISTTWOLINEITEM;
			}
			else if(name.equalsIgnoreCase("webview"))
			{
				return HtmlConst.TAG_WEBVIEW;
			}
			else if(name.equalsIgnoreCase("audioplay"))
			{
				return HtmlConst.TAG_AUDIOPLAY;
			}
			else if(name.equalsIgnoreCase("scrollpicture"))
			{
				return HtmlConst.TAG_SCROLLPICTURE;
			}
		}
		return -1;
	}
	
	/**
	 * Converts a view's raw tag type into the id its skin entry is stored under. Most types map to
	 * themselves; TAG_TEXTAREA becomes TAG_INPUT_TEXTAREA, and list items, slip list items, inputs
	 * and objects are split by their type attribute. Any type not handled, and any case that
	 * breaks out of the switch, returns the raw tag type.
	 */
	public int getTagid(View view){
		int tagid = view.getTagType();
		
		switch(tagid){
		case HtmlConst.TAG_BODY:
			return HtmlConst.TAG_BODY;
		case HtmlConst.TAG_DIV:
			return HtmlConst.TAG_DIV;
		case HtmlConst.TAG_HEADER:
			return HtmlConst.TAG_HEADER;
		case HtmlConst.TAG_FOOTER:
			return HtmlConst.TAG_FOOTER;
		case HtmlConst.TAG_SCROLL:
			return HtmlConst.TAG_SCROLL;
		case HtmlConst.TAG_PAGE:
			return HtmlConst.TAG_PAGE;
		case HtmlConst.TAG_EDIV:
			return HtmlConst.TAG_EDIV;
		case HtmlConst.TAG_FONT:
			return HtmlConst.TAG_FONT;
		case HtmlConst.TAG_A:
			return HtmlConst.TAG_A;
		case HtmlConst.TAG_OPTION:
			return HtmlConst.TAG_OPTION;
		case HtmlConst.TAG_TEXTAREA:
			return HtmlConst.TAG_INPUT_TEXTAREA;
		case HtmlConst.TAG_TREE:
			return HtmlConst.TAG_TREE;
		case HtmlConst.TAG_CONTEXTMENU:
			return HtmlConst.TAG_CONTEXTMENU;
		case HtmlConst.TAG_BR:
			return HtmlConst.TAG_BR;
		case HtmlConst.TAG_TITLEBAR:
			return HtmlConst.TAG_TITLEBAR;
		case HtmlConst.TAG_IMGPREVIEW:
			return HtmlConst.TAG_IMGPREVIEW;
		// A list item with type "oneline" or "twoline", in any case, maps to the matching item
		// entry; any other type breaks out and returns the raw TAG_LISTITEM_NEW id.
		case HtmlConst.TAG_LISTITEM_NEW:{
			String unittype = "";			
			unittype = view.getElement().attributes_.getAttribute_Str(HtmlConst.ATTR_TYPE, "");
			if(unittype==null )unittype = "";			
			if(unittype.equalsIgnoreCase("oneline")){
				return HtmlConst.TAG_ONELINEITEM;
			}else if(unittype.equalsIgnoreCase("twoline")){
				return HtmlConst.TAG_TWOLINEITEM;
			}
			break;
		}
		case HtmlConst.TAG_SWITCH:
			return HtmlConst.TAG_SWITCH;
		case HtmlConst.TAG_GRIDVIEW:
			return HtmlConst.TAG_GRIDVIEW;
		case HtmlConst.TAG_TABBAR:
			return HtmlConst.TAG_TABBAR;
		case HtmlConst.TAG_DOWNLOAD:
			return HtmlConst.TAG_DOWNLOAD;
		case HtmlConst.TAG_SLIDER:
			return HtmlConst.TAG_SLIDER;
		case HtmlConst.TAG_PATTERN:
			return HtmlConst.TAG_PATTERN;
		case HtmlConst.TAG_INDEXBAR:
			return HtmlConst.TAG_INDEXBAR;
		case HtmlConst.TAG_TABMENU:
			return HtmlConst.TAG_TABMENU;
		case HtmlConst.TAG_SIDEMENU:
			return HtmlConst.TAG_SIDEMENU;
		case HtmlConst.TAG_MAPIMAGE:
			return HtmlConst.TAG_MAPIMAGE;
		case HtmlConst.TAG_SCROLLPICTURE:
			return HtmlConst.TAG_SCROLLPICTURE;
		case HtmlConst.TAG_EXMOBIWEBVIEW:
			return HtmlConst.TAG_EXMOBIWEBVIEW;
		// Like the list item case, but an unmatched type returns the raw id right here instead of
		// breaking out.
		case HtmlConst.TAG_SLIPLISTITEM:{
			String unittype = "";			
			unittype = view.getElement().attributes_.getAttribute_Str(HtmlConst.ATTR_TYPE, "");
			if(unittype==null )unittype = "";			
			if(unittype.equalsIgnoreCase("oneline")){
				return HtmlConst.TAG_SLIPLISTONELINEITEM;
			}else if(unittype.equalsIgnoreCase("twoline")){
				return HtmlConst.TAG_SLIPLISTTWOLINEITEM;
			}
			return tagid;
		}
	
        case HtmlConst.TAG_WEBVIEW:
            return HtmlConst.TAG_WEBVIEW;
		case HtmlConst.TAG_ZIPFILEPREVIEW:
			return HtmlConst.TAG_ZIPFILEPREVIEW;
		case HtmlConst.TAG_AUDIOPLAY:
			return HtmlConst.TAG_AUDIOPLAY;
		case HtmlConst.TAG_INPUT:{
			String unittype = "";			
			unittype = view.getElement().attributes_.getAttribute_Str(HtmlConst.ATTR_TYPE, "");

			if(unittype==null) unittype = "";
			
			// Lowercasing first lets the equals checks below ignore case; for example type
			// "Password" maps to TAG_INPUT_TEXT, and "reset" or "submit" map to TAG_BUTTON.
			unittype = unittype.toLowerCase();
			if(unittype.equals("button") || unittype.equals("reset") || unittype.equals("submit"))
			{
				return HtmlConst.TAG_BUTTON;
			}
			else if(unittype.equals("text") || unittype.equals("password"))
			{
				return HtmlConst.TAG_INPUT_TEXT;
			}
			else if(unittype.equals("safetext")){
				return HtmlConst.TAG_INPUT_SAFETEXT;	
			}
			else if(unittype.equals("record")){
				return HtmlConst.TAG_INPUT_RECORD;	
			}
			else if(unittype.equals("checkbox")){
				return HtmlConst.TAG_INPUT_CHECKBOX;	
			}
			else if(unittype.equals("radio")){
				return HtmlConst.TAG_INPUT_RADIO;	
			}
			else if(unittype.equals("file")){
				return HtmlConst.TAG_INPUT_FILE;	
			}
			else if(unittype.equals("camera")){
				return HtmlConst.TAG_INPUT_CAMERA;	
			}
			else if(unittype.equals("decode")){
				return HtmlConst.TAG_INPUT_DECODE;	
			}
			else if (unittype.equals("hwscandecode")){
				return HtmlConst.TAG_INPUT_SCAN_DECODE;
			}
			else if (unittype.equals("printer")){
				return HtmlConst.TAG_PRINTER;
			}
			else if(unittype.equals("autocompletetext")){
				return HtmlConst.TAG_INPUT_AUTOCOMPLETETEXT;		
			}
			break;
		}
		case HtmlConst.TAG_OBJECT:{
			String unittype = "";			
			unittype = view.getElement().attributes_.getAttribute_Str(HtmlConst.ATTR_TYPE, "");
	
			// Unlike the input case, the type is not lowercased here, so only "date" and "time"
			// written exactly in lowercase select the date or time entries; other values break out
			// to the raw id.
			if(unittype.equals("date")){
				return HtmlConst.TAG_DATE;	
			}
			if(unittype.equals("time")){
				return HtmlConst.TAG_TIME;	
			}
			break;
		}
		case HtmlConst.TAG_HR:
			return HtmlConst.TAG_HR;
		case HtmlConst.TAG_SELECT:
			return HtmlConst.TAG_SELECT;
		case HtmlConst.TAG_ESELECT:
			return HtmlConst.TAG_ESELECT;
		case HtmlConst.TAG_INPUT_AUTOCOMPLETETEXT:
			return HtmlConst.TAG_INPUT_AUTOCOMPLETETEXT;
		
		}
		
		return tagid;
	}
	
	/**
	 * Clones theme into oldTheme and rewrites a few properties on the entries of the clone's list:
	 * select-style tags and text-like inputs get padding "4 4 4 4", buttons "4 16 4 16", fileset a
	 * margin of "0 4 0 4", and br a size of "2". Tags not listed keep the default values.
	 */
	private void loadOldSkin()
	{
		// Must run after loadDefaultSkin, since the snapshot takes whatever theme holds now;
		// loadSkin keeps that order.
		oldTheme = theme.clone();
		for(int i=0;i<oldTheme.skinInfo.size();i++)
		{
			SkinInfo info = oldTheme.skinInfo.get(i);
			int tagid = info.tagid;
			
			switch(tagid){
			case HtmlConst.TAG_SELECT:
			case HtmlConst.TAG_ESELECT:
			{
				info.cssTable.put("padding", "4 4 4 4");
				break;
			}
			case HtmlConst.TAG_FILESET:
		       {
		           info.cssTable.put("margin", "0 4 0 4");
		           break;
		       }
			case HtmlConst.TAG_BUTTON:
		       {
		           info.cssTable.put("padding", "4 16 4 16");
		           break;
		       }
			case HtmlConst.TAG_BR:
		       {
		           info.cssTable.put("size", "2");
		           break;
		       }
			case HtmlConst.TAG_INPUT_DECODE:
			case HtmlConst.TAG_INPUT_AUTOCOMPLETETEXT:
			case HtmlConst.TAG_INPUT_TEXT:
			case HtmlConst.TAG_DATE:
			case HtmlConst.TAG_TIME:
			case HtmlConst.TAG_INPUT_FILE:
			case HtmlConst.TAG_INPUT_RECORD:
			case HtmlConst.TAG_INPUT_SAFETEXT:
			case HtmlConst.TAG_INPUT_CAMERA:
			{
		        info.cssTable.put("padding", "4 4 4 4");
		        break;
			}			
			}
		}
	}


	/**
	 * Picks the icon string for a file extension from the skin that getControlSkinInfo resolves,
	 * so window themes and class entries apply. Returns null when no skin exists for tagid.
	 * Extensions are compared ignoring case; an empty or null extension, or one not listed, gets
	 * the "other" icon, and "up" gets the back icon. Example: "JPEG" returns the picture icon,
	 * "docx" the document icon.
	 */
	public String getIconInfo(String iconExt,int tagid,String appid,String className,View view){
		SkinInfo skinInfo = getControlSkinInfo(tagid,appid,className);
		String icon = null;
		if (skinInfo == null) return null;
		if(iconExt == null||iconExt.length()<=0)
		{
			icon = skinInfo.cssTable.getOtherIcon();//其他
		}
		else
		{
			if (iconExt.equalsIgnoreCase("doc") || iconExt.equalsIgnoreCase("docx"))
			{ //doc的文档icon
				icon = skinInfo.cssTable.getDocIcon();
			}
			else if (iconExt.equalsIgnoreCase("folder") || iconExt.equalsIgnoreCase("dir"))
			{	// 文件夹
				icon = skinInfo.cssTable.getFolderIcon();
			}
			else if (iconExt.equalsIgnoreCase("txt"))
			{
			    	icon = skinInfo.cssTable.getTextIcon();
			}
			else if (iconExt.equalsIgnoreCase("jpg") || iconExt.equalsIgnoreCase("jpeg")
			          || iconExt.equalsIgnoreCase("png") || iconExt.equalsIgnoreCase("bmp")
			          || iconExt.equalsIgnoreCase("gif")||iconExt.equalsIgnoreCase("tif"))
			{	// .图片
				icon = skinInfo.cssTable.getPicIcon();
			}
			else if (iconExt.equalsIgnoreCase("pdf"))
			{  
			    icon =  skinInfo.cssTable.getPdfIcon();
			}
			else if (iconExt.equalsIgnoreCase("xls") || iconExt.equalsIgnoreCase("xlsx"))
			{  
				icon =  skinInfo.cssTable.getXlsIcon();
			}
			else if (iconExt.equalsIgnoreCase("rar") || iconExt.equalsIgnoreCase("zip"))
			{  
				icon =  skinInfo.cssTable.getZipIcon();
			}
			else if (iconExt.equalsIgnoreCase("mp3") || iconExt.equalsIgnoreCase("wav") || iconExt.equalsIgnoreCase("wave")
					|| iconExt.equalsIgnoreCase("ape") || iconExt.equalsIgnoreCase("amr") || iconExt.equalsIgnoreCase("aac")
					 || iconExt.equalsIgnoreCase("mid"))
			{  
				icon =  skinInfo.cssTable.getAudioIcon();
			}
			else if (iconExt.equalsIgnoreCase("mp4") || iconExt.equalsIgnoreCase("avi") || iconExt.equalsIgnoreCase("rmvb")
					|| iconExt.equalsIgnoreCase("rm")|| iconExt.equalsIgnoreCase("mkv") 
					|| iconExt.equalsIgnoreCase("mpg")|| iconExt.equalsIgnoreCase("3gp")
					|| iconExt.equalsIgnoreCase("vob")|| iconExt.equalsIgnoreCase("mpeg")
					|| iconExt.equalsIgnoreCase("mpg")|| iconExt.equalsIgnoreCase("mov")
					|| iconExt.equalsIgnoreCase("flv")|| iconExt.equalsIgnoreCase("wmv"))
			{  
				icon =  skinInfo.cssTable.getVideoIcon();
			}
			else if (iconExt.equalsIgnoreCase("ppt") || iconExt.equalsIgnoreCase("pptx"))
			{  
				icon =  skinInfo.cssTable.getPptIcon();
			}
			else if (iconExt.equalsIgnoreCase("up"))
			{ // 跳到上一层
				// "up" is a pseudo-extension rather than a file type; it selects the back icon
				// used for the entry that leads to the parent level.
				icon = skinInfo.cssTable.getBackIcon();
			}
			else {
                icon = skinInfo.cssTable.getOtherIcon();//其他
			}
		}
		return icon;
		
	}

}
