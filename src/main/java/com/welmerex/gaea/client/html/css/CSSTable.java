/*
 * Holds one element's style properties as a map from property name to raw text, and turns each
 * property into a typed value on demand: pixel lengths, colors, font sizes, alignment codes, image
 * URLs, flags and four-sided box values. Entries come in through beginCSS, addCSSTab, put and the
 * setters, where later writes replace earlier ones, and nothing is parsed when it is stored.
 * Length getters go through parseLength, which picks a unit from the suffix and converts to pixels
 * using screen size, density or a parent length. Margin and padding getters go through parseStyle,
 * which expands a CSS-like shorthand into top, right, bottom and left. Two static fields, the
 * new-app flag and the unit type, are shared by every instance and steer the em, bare-number and
 * alignment handling, and constructing any instance resets that flag to false.
 */
package com.welmerex.gaea.client.html.css;

import android.graphics.Typeface;
import android.widget.TextView;

import com.welmerex.gaea.client.html.view.ImgView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.os.ViewConstants;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Every getter reads its key fresh on each call and parses the text again, so results always
 * follow the latest put or setter call; no parsed value is cached.
 */
public class CSSTable {
	public static final String Tag="CSSTable";
	/**
	 * USEIMAGE, USECOLOR and NOTFOUND are the codes getImageViewBackGroundColor returns: an image
	 * is set, a color was written into the caller's Point, or neither applies.
	 */
	public static final int USEIMAGE = 50;
	public static final int USECOLOR = 51;
	public static final int NOTFOUND = 52;
	public static final int UNKOWN = 53;
	public static final int IMAGEERROR = 54;
	/**
	 * Property name to raw property text; HashMap lookups are case-sensitive on the key, even
	 * though many getters compare the stored values case-insensitively. dispose may set this to
	 * null.
	 */
	public HashMap<String, String> csstab;
	/**
	 * View this table belongs to; clone copies the reference, so a clone points at the same view.
	 */
	public View pView;
	/**
	 * Static, so one value is shared by all tables although it is set through an instance method;
	 * it picks the keys written by setAlign and setVerticalAlign and feeds em and menu font-size
	 * conversions.
	 */
	private static boolean isNewApp;
	/**
	 * Static unit mode read by the four-argument parseLength for bare numbers:
	 * AppDataInfo.UNIT.UNIT_PX makes them screen-scaled like px, any other value treats them as
	 * dp.
	 */
	public static int unitType;
	/**
	 * Writes the static field, so the last call wins for every table and for all static
	 * parseLength calls.
	 */
	public void setUnitType(int type){
		this.unitType=type;
	}
	/**
	 * Merges the given entries over the existing ones, replacing values for keys present in both;
	 * a null or empty map leaves the table untouched. Entries are copied in, so later changes to
	 * the caller's map are not seen here.
	 */
	public void beginCSS(HashMap<String, String> csstab_) {
		if(csstab_!=null&&!csstab_.isEmpty()){
		   csstab.putAll(csstab_);
		}
		
	}

	/**
	 * Starts with an empty map and resets the shared new-app flag as a side effect, so
	 * setNewApp(true) has to be called again after any table is constructed, clones included, if
	 * new-app behaviour is wanted.
	 */
	public CSSTable() {
		isNewApp = false;
		this.csstab = new HashMap<String, String>();
	}
	public void setView(View view) {
		this.pView=view;
	}
	/**
	 * Although called on an instance, this changes the static flag for all tables at once.
	 */
	public void setNewApp(boolean state) {
		this.isNewApp = state;
	}
	/**
	 * Raw text for any key, or null when absent; no unit or color conversion is applied.
	 */
	public String get(String tag) {
		return csstab.get(tag);
	}
	
	/**
	 * Stored as raw text and parsed only when getStyleHeight is called, so any unit parseLength
	 * accepts may be given, such as "50%" or "120px".
	 */
	public void setStyleHeight(String text){
		this.csstab.put("height", text);
	}
	
	
	/**
	 * Converts one length text to pixels. Suffixes are tried in a fixed order, dpx, apx, px, em,
	 * dp, %, and the first one found wins; dpx and apx must be tested before px, and dpx before
	 * dp, because those strings contain px or dp. flag true scales px values and bare numbers by
	 * screen width and bounds the result by screen width; flag false uses screen height instead.
	 */
	public static int parseLength(String pxorpercent, int parentlength,
			int defaultlen,boolean flag) {
		int ret = defaultlen;
		// A null or blank value returns defaultlen as given, with no dip or screen scaling applied
		// to it.
		if(pxorpercent==null||pxorpercent.trim().length()==0){
			return ret;
		}
		// Stays true only when no unit suffix is found; the text is then read as a bare number
		// after the suffix chain.
		boolean number = true;
		// For dpx, the number before the suffix is passed on as pixels with no density or screen
		// scaling.
		int index = pxorpercent.indexOf("dpx");
		if (index != -1) {
			ret = Utils.parseToInt(pxorpercent.substring(0, index), defaultlen);
			number = false;
		} else {
			// apx is treated the same as dpx and must be tested before px because "apx" also
			// contains "px".
			index = pxorpercent.indexOf("apx");
			if (index != -1) {
				ret = Utils.parseToInt(pxorpercent.substring(0, index), defaultlen);
				number = false;
			} else {
				// Plain px is screen-relative: the number goes through getScreenWidthNum or
				// getScreenHeightNum depending on flag, so the same "100px" can give different
				// pixels for a width and a height.
				index = pxorpercent.indexOf("px");
				if (index != -1) {
					int rett = Utils.parseToInt(pxorpercent.substring(0, index), defaultlen);
					if(flag){
						ret=Utils.getScreenWidthNum(rett);
					}else{
						ret=Utils.getScreenHeightNum(rett);
					}
					number = false;
				}else{
					// Any text containing "em" lands here, and getEmSize reads the whole string
					// rather than the part before the suffix; defaultlen plays no part in this
					// branch, and the static new-app flag affects the result.
					index = pxorpercent.indexOf("em");
					if (index != -1) {
						double emSzie = Utils.getEmSize(pxorpercent, 1d);
						int ptsize = Utils.getFontSizeByEm(emSzie, isNewApp);
						ret = ptsize;
						number = false;
					}else {
						// Tested after dpx and em so that "dpx" is never taken as dp; the number
						// is converted from density-independent to device pixels.
						index = pxorpercent.indexOf("dp");
						if (index != -1) {
							ret = Utils.parseToInt(pxorpercent.substring(0, index), defaultlen);
							ret = Utils.changeDipToPx(ret);
							number = false;
						}else{
							// Percent of the parent: "50%" with parentlength 400 gives (int)(50 *
							// 4.0) = 200. With parentlength 0, as several getters pass, any
							// percentage becomes 0.
							index = pxorpercent.indexOf("%");
							if (index != -1) {
								ret = (int) (Utils.parseToInt(pxorpercent.substring(0, index), defaultlen)*(parentlength*0.01));
								number = false;
							}
							
						}
					}
					
				}
			}
		}
		// A bare number such as "20" follows the static unit mode: in px mode it is screen-scaled
		// like "20px", otherwise it is converted like "20dp".
		if (number) {
			ret = Utils.parseToInt(pxorpercent, defaultlen);
			if(unitType==AppDataInfo.UNIT.UNIT_PX){
				if(flag){
					ret=Utils.getScreenWidthNum(ret);
				}else{
					ret=Utils.getScreenHeightNum(ret);
				}
			}else{
				ret=Utils.changeDipToPx(ret);
			}
		}
		// Any result wider than the screen (flag true) or taller than it (flag false) is replaced
		// by parentlength, whichever branch produced it; with parentlength 0 or -1 an oversized
		// value therefore collapses to that number.
		if ((ret>Utils.getScreenWidth()&&flag)||(ret>Utils.getScreenHeight()&&!flag)) {
			return parentlength;
		}
		return ret;
	}
	/**
	 * Same suffix chain as the four-argument form, with these differences: px and apx are returned
	 * as written without screen scaling, bare numbers are always converted as dp whatever the unit
	 * mode, and no screen-size bound is applied.
	 */
	public static int parseLength(String pxorpercent, int parentlength,
			int defaultlen) {
		int ret = defaultlen;
		if(pxorpercent==null||pxorpercent.trim().length()==0){
			return ret;
		}
		boolean number = true;
		int index = pxorpercent.indexOf("dpx");
		if (index != -1) {
			ret = Utils.parseToInt(pxorpercent.substring(0, index), defaultlen);
			number = false;
		} else {
			index = pxorpercent.indexOf("apx");
			// apx is tried first and px only if apx is absent, so both share one unscaled branch.
			if (index == -1) index = pxorpercent.indexOf("px");
			if (index != -1) {
				ret = Utils.parseToInt(pxorpercent.substring(0, index), defaultlen);
				number = false;
			} else {
				index = pxorpercent.indexOf("em");
				if (index != -1) {
					double emSzie = Utils.getEmSize(pxorpercent, 1d);
					int ptsize = Utils.getFontSizeByEm(emSzie, isNewApp);
					ret = ptsize;
					number = false;
				}else {
					index = pxorpercent.indexOf("dp");
					if (index != -1) {
						ret = Utils.parseToInt(pxorpercent.substring(0, index), defaultlen);
						ret = Utils.changeDipToPx(ret);
						number = false;
					}else{
						index = pxorpercent.indexOf("%");
						if (index != -1) {
							ret = (int) (Utils.parseToInt(pxorpercent.substring(0, index), defaultlen)*(parentlength*0.01));
							number = false;
						}else{
							index = pxorpercent.indexOf("apx");
							if (index != -1) {
								ret = Utils.parseToInt(pxorpercent.substring(0, index), defaultlen);
								number = false;
							}
						}
						
					}
				}
				
			}
		}
		// The static unit mode is not consulted here, so a bare "20" always becomes
		// changeDipToPx(20).
		if (number) {
			ret = Utils.parseToInt(pxorpercent, defaultlen);
			ret=Utils.changeDipToPx(ret);
		}
		return ret;
	}

	/**
	 * Parent length 0 makes any percentage size 0; the height branch scales px and bounds the
	 * result by screen height.
	 */
	public int getSize(int defaultlen){
		return parseLength(csstab.get("size"), 0, defaultlen,false);
	}
	
	/**
	 * Uses the three-argument parse, so px widths here are not screen-scaled and oversized values
	 * are not clamped, unlike getStyleWidth on the same key.
	 */
	public int getTableStyleWidth(int parentlen, int defaultlen) {
		return parseLength(csstab.get("width"), parentlen, defaultlen);
	}

	/**
	 * Width parsed on the screen-width branch; a result beyond the screen width is replaced by
	 * parentlen.
	 */
	public int getStyleWidth(int parentlen, int defaultlen) {
		return parseLength(csstab.get("width"), parentlen, defaultlen,true);
	}
	public int getMinWidth(int parentlen, int defaultlen){
		return parseLength(csstab.get("min-width"), parentlen, defaultlen,true);
		
	}
	public int getMaxWidth(int parentlen, int defaultlen){
		return parseLength(csstab.get("max-width"), parentlen, defaultlen,true);
		
	}
	public int getStyleRange(int parentlen, int defaultlen) {
		return parseLength(csstab.get("range"), parentlen, defaultlen,true);
	}
	public int getStyleDistance(int parentlen, int defaultlen){
		return parseLength(csstab.get("distance"), parentlen, defaultlen,true);
	}
	/**
	 * A missing key returns -1, which lets callers tell an unset cell size from a real one; both
	 * cell sizes are parsed on the width branch.
	 */
	public int getCellWidth(int parentlen){
		return parseLength(csstab.get("cell-width"), parentlen, -1,true);
	}
	public int getCellHeight(int parentlen){
		return parseLength(csstab.get("cell-height"), parentlen, -1,true);
	}
	
	public void setStyleWidth(String text) {
		this.csstab.put("width", text);
	}

	public int getOverlayWidth(int parentlen, int defaultlen) {
		return parseLength(csstab.get("overlay-width"), parentlen, defaultlen,true);
	}

	/**
	 * The default comes first and the parent length second here, the reverse of getStyleWidth, so
	 * swapping the arguments at a call site changes both the fallback and the percentage base.
	 */
	public int getViewIconWidth(int defaultlen, int parentlen) {
		return parseLength(csstab.get("icon-width"), parentlen, defaultlen,true);
	}
	
	public int getViewIconHeight(int defaultlen, int parentlen) {
		return parseLength(csstab.get("icon-height"), parentlen, defaultlen,true);
	}

	/**
	 * Color text is handed to CSSUtil.parseColor together with the default and the boolean; this
	 * table only supplies the raw text for the key.
	 */
	public int getColor(int defaultcolor, boolean def) {
		return CSSUtil.parseColor(csstab.get("color"), defaultcolor, def);
	}

	/**
	 * Generic form for any color key; the named color getters below differ only in the key they
	 * read.
	 */
	public int getColor(String key,int defaultcolor, boolean def) {
		return CSSUtil.parseColor(csstab.get(key), defaultcolor, def);
	}
	
	public int getLColor(int defaultcolor, boolean def) {
		return CSSUtil.parseColor(csstab.get("lcolor"), defaultcolor, def);
	}
	
	public int getSndFontColor(int defaultcolor, boolean def) {
		return CSSUtil.parseColor(csstab.get("sndcolor"), defaultcolor, def);
	}

	public int getDownloadBgColor(int defaultcolor, boolean def) {
		return CSSUtil.parseColor(csstab.get("startcolor"), defaultcolor, def);
	}

	public int getDownloadFillColor(int defaultcolor, boolean def) {
		return CSSUtil
				.parseColor(csstab.get("endcolor"), defaultcolor, def);
	}

	/**
	 * Font-size getters hand the raw text, the default and the boolean to CSSUtil.getFontSize and
	 * return its result unchanged.
	 */
	public int getTitleFontSize(int defaultsize, boolean infont) {
		return CSSUtil.getFontSize(csstab.get("title-font-size"),
				defaultsize, infont);
	}

	public int getTitleFontColor(int defaultcolor, boolean def) {
		return CSSUtil.parseColor(csstab.get("title-color"), defaultcolor, def);
	}
	
	public int getButtonFontColor(int defaultcolor, boolean def) {
		return CSSUtil.parseColor(csstab.get("button-color"), defaultcolor, def);
	}
	
	public int getButtonFontClickColor(int defaultcolor, boolean def) {
		return CSSUtil.parseColor(csstab.get("button-click-color"), defaultcolor, def);
	}
	public int getPromptColor(int defaultcolor, boolean def) {
		return CSSUtil.parseColor(csstab.get("prompt-color"), defaultcolor, def);
	}
	

	public int getBorderSelectedColor(int defaultcolor, boolean def) {
		return CSSUtil.parseColor(csstab.get("border-color-focus"), defaultcolor, def);
	}
	/**
	 * Maps "block" to BLOCK_DISPLAY (0) and "none" to NONE_DISPLAY (1), ignoring case; any other
	 * value, such as "inline", returns defvalue just like a missing key.
	 */
	public int getDisplay(int defvalue) {
		String val = csstab.get("display");
		if (val == null||val.length()<=0){
			return defvalue;
		}else if (val.equalsIgnoreCase("block")) {
			return BLOCK_DISPLAY;
		} else if (val.equalsIgnoreCase("none")) {
			return NONE_DISPLAY;
		}
		return defvalue;
	}
	
	/**
	 * Null is ignored so an existing display value is kept; an empty string is stored and then
	 * reads back as the caller's default.
	 */
	public void setDisplay(String text){
		if(text==null){
			return;
		}
		this.csstab.put("display", text);
	}
	
	public static final int INHERIT_VISIBILITY = 0;
	public static final int VISIBLE_VISIBILITY = 1;
	public static final int HIDDEN_VISIBILITY = 2;

	/**
	 * Recognizes inherit, visible and hidden case-insensitively, returning 0, 1 and 2; the empty
	 * first branch lets a missing value fall through to defvalue along with unknown values.
	 */
	public int getVisibility(int defvalue) {
		String val = csstab.get("visibility");
		if (val == null||val.length()<=0) {
		} else if (val.equalsIgnoreCase("inherit")) {
			return INHERIT_VISIBILITY;
		} else if (val.equalsIgnoreCase("visible")) {
			return VISIBLE_VISIBILITY;
		} else if (val.equalsIgnoreCase("hidden")) {
			return HIDDEN_VISIBILITY;
		}
		return defvalue;
	}
	public int getPreivewFontSize(int defaultsize, boolean infont) {
		return CSSUtil.getFontSize(csstab.get("previewfont-size"),
				defaultsize, infont);
	}
	/**
	 * Null is ignored so the previous visibility stays in place.
	 */
	public void setVisibility(String text) {
		if(text==null){
			return;
		}
		this.csstab.put("visibility", text);
	}
	public static final int BLOCK_DISPLAY = 0;
	public static final int NONE_DISPLAY = 1;
	
	// 32 斜体, 8 常规
	public int getFontStyle(){
		// Both oblique and italic map to the italic style; anything else, an unset key included,
		// is plain, so unlike getFontWeight there is no caller default.
		String s=csstab.get("font-style");
		if (s==null||s.length()<=0) {
			return Font.FONTSTYLE_PLAIN;
		}
		return s.equalsIgnoreCase("oblique")||s.equalsIgnoreCase("italic")?Font.FONTSTYLE_ITALIC:Font.FONTSTYLE_PLAIN;
	}
	/**
	 * Same font-size key as getFontSize, but converted through CSSUtil.calculateFontSize with an
	 * int mode instead of a boolean.
	 */
	public int getToastFontSize(int defaultsize, int infont) {
		return CSSUtil.calculateFontSize(csstab.get("font-size"),
				defaultsize, infont);
	}
	/**
	 * 
	 * @param defaultsize
	 * @param infont  是否是新行文
	 * @return
	 */
	public int getFontSize(int defaultsize, boolean infont) {
		return CSSUtil.getFontSize(csstab.get("font-size"),
				defaultsize, infont);
	}
	/**
	 * 
	 * @param key  字体大小的标记
	 * @param defaultsize
	 * @param infont
	 * @return
	 */
	public int getFontSize(String key,int defaultsize, boolean infont) {
		// Generic form for any font-size key, with the same conversion as getFontSize.
		return CSSUtil.getFontSize(csstab.get(key),
				defaultsize, infont);
	}

	/**
	 * Only "right" is recognized, ignoring case, and it is always returned in lower case; "left"
	 * or anything else returns defdir.
	 */
	public String getDirection(String defdir) {
		String val = csstab.get("direction");
		if (val == null||val.length()<=0) {
		} else if (val.equalsIgnoreCase("right")) {
			return "right";
		}
		return defdir;
	}
	
	public int getOptionHeight(int def,int parentlen) {
		return parseLength(csstab.get("option-height"), parentlen, def,true);
	}
	
	public int getOptionDistance(int def,int parentlen) {
		return parseLength(csstab.get("option-distance"), parentlen, def,true);
	}

	/**
	 * Top and bottom are parsed on the width branch (flag true), so their px values and the screen
	 * bound follow screen width, not height.
	 */
	public int getTop(int def,int parentlen) {
		return parseLength(csstab.get("top"), parentlen, def,true);
	}

	public int getBottom(int def,int parentlen) {
		return parseLength(csstab.get("bottom"), parentlen, def,true);
	}
	
	public int getTitleLFontSize(int defaultsize, boolean infont) {
		return CSSUtil.getFontSize(csstab.get("title-left-font-size"),
				defaultsize, infont);
	}

	public int getButtonFontSize(int defaultsize, boolean infont) {
		return CSSUtil.getFontSize(csstab.get("button-font-size"),
				defaultsize, infont);
	}
	public int getRiconFontSize(int defaultsize, boolean infont) {
		return CSSUtil.getFontSize(csstab.get("riconfont-size"),
				defaultsize, infont);
	}
	public int getSndFontSize(int defaultsize, boolean infont) {
		return CSSUtil.getFontSize(csstab.get("sndfont-size"),
				defaultsize, infont);
	}
	
	// 16 加粗, 8 常规
	public int getFontWeight(int defvalue) {
		// Only bold and normal are mapped, ignoring case; values such as "600" or "lighter" fall
		// back to defvalue.
		String str = csstab.get("font-weight");
		if (str == null||str.length()<=0) {
			return defvalue;
		}else if (str.equalsIgnoreCase("bold")) {
			defvalue = Font.FONTSTYLE_BOLD;
		} else if (str.equalsIgnoreCase("normal")) {
			defvalue = Font.FONTSTYLE_PLAIN;
		}
		return defvalue;
	}
	/**
	 * Same bold/normal mapping as getFontWeight, applied to the secondary font key.
	 */
	public int getSndFontWeight(int defvalue) {
		String str = csstab.get("sndfont-weight");
		if (str == null||str.length()<=0) {
			return defvalue;
		}else if (str.equalsIgnoreCase("bold")) {
			defvalue = Font.FONTSTYLE_BOLD;
		} else if (str.equalsIgnoreCase("normal")) {
			defvalue = Font.FONTSTYLE_PLAIN;
		}
		return defvalue;
	}

	/**
	 * 根据字体加粗和字体样式属性,给view设置字体
	 * @param fontWeight
	 * @param fontStyle
	 * @return
	 */
	public static  TextView getTextViewByFontWightAndFontStyle(int  fontWeight,int fontStyle,TextView view){
		// Chooses the monospace typeface with the matching style; when the weight is not bold and
		// the style not italic, no branch runs and the view keeps its current typeface. The same
		// view is returned so the call can be chained.
		if ((fontWeight==Font.FONTSTYLE_BOLD)&&(fontStyle==Font.FONTSTYLE_ITALIC)) {
			view.setTypeface(Typeface.MONOSPACE, Typeface.BOLD_ITALIC);
		}else if ((fontWeight==Font.FONTSTYLE_BOLD)&&(fontStyle!=Font.FONTSTYLE_ITALIC)) {
			view.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
		}else if ((fontWeight!=Font.FONTSTYLE_BOLD)&&(fontStyle==Font.FONTSTYLE_ITALIC)) {
			view.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
		}
		return view;
	}

	/**
	 * Decides how an image view's background is drawn, writing a chosen color into ret.x_ when ret
	 * is non-null. A background image wins over any color. With no color set, view type 3 gets
	 * black and USECOLOR while other types get NOTFOUND; "transparent" and any text parseColor
	 * turns into 0 also give NOTFOUND, so a fully transparent black reads the same as unset.
	 */
	public int getImageViewBackGroundColor(Point ret, int viewType) {
		// The empty default means an unset or empty image yields "" and is skipped by the length
		// check.
		String bg = getBackgroundImage("");
		if (bg != null && bg.length() > 0) {
			return USEIMAGE;
		}
		String c = csstab.get("background-color");
		if (c == null||c.length()<=0) {
			if(viewType==3){
				// ret is an output parameter; with a null ret the USECOLOR code is still returned
				// but no color is delivered.
				if (ret != null)
					ret.x_ = UIbase.COLOR_Black;
				return USECOLOR;
			}
			return NOTFOUND;
		} else if (c.equalsIgnoreCase("transparent")) {
			return NOTFOUND;
		}
		int color = CSSUtil.parseColor(c, 0);
		if (color==0){
			return NOTFOUND;
		}
		if (ret != null){
			ret.x_ = color;
		}
		return USECOLOR;
	}
	
	/**
	 * A missing or empty value returns defvalue without calling Utils.getFillMode; otherwise that
	 * method decides the mode and its own fallback.
	 */
	public int getBackgroundFillMode(int defvalue){
		String fillmode = csstab.get("background-fillmode");
		if (fillmode == null||fillmode.length()<=0) {
			return defvalue;
		}
		return Utils.getFillMode(fillmode, defvalue);
	}

	/**
	 * Only center_crop, in any case, is mapped to an enum value; every other text gives back the
	 * caller's default. getScaleType reads the same key as raw text.
	 */
	public  ImgView.Scaletype getImageScaleType(ImgView.Scaletype defvaleScaletype){
		String fillmode = csstab.get("scaletype");
		if (fillmode == null||fillmode.length()<=0) {
			return defvaleScaletype;
		}
		if(fillmode.equalsIgnoreCase("center_crop")){
			
			return ImgView.Scaletype.center_crop;
		}else{
			
			return defvaleScaletype;
		}
	}
	/**
	 * Same rule as getBackgroundFillMode, applied to the click-state fill mode.
	 */
	public int getBackgroundClickFillMode(int defvalue){
		String fillmode = csstab.get("background-click-fillmode");
		if (fillmode == null||fillmode.length()<=0) {
			return defvalue;
		}
		return Utils.getFillMode(fillmode, defvalue);
	}
	/**
	 * Image getters hand the raw value, possibly null, to CSSUtil.parseImgUrl and return its
	 * result unchanged, with no default of their own.
	 */
	public String getIcon() {
		
		return CSSUtil.parseImgUrl(csstab.get("icon"));
	}
	
	public String getFileIcon() {
		
		return CSSUtil.parseImgUrl(csstab.get("fileicon"));
	}
	public String getClickIcon() {
		return CSSUtil.parseImgUrl(csstab.get("clickicon"));
	}
  
	public String getRIcon() {
		return CSSUtil.parseImgUrl(csstab.get("ricon"));
	}

	public String getClickRIcon() {
		return CSSUtil.parseImgUrl(csstab.get("clickricon"));
	}
	
	/**
	 * 返回背景填充方式的文字描述
	 * @return
	 */
	public  String getBackgroundFillModeTextValue(){
		String fillStr = csstab.get("background-fillmode");
		if (fillStr==null) {
			return "";
		}
		return fillStr;
	}

	public String getOverlayImage() {
		return CSSUtil.parseImgUrl(csstab.get("overlay"));
	}

	public String getSelectIcon() {
		return CSSUtil.parseImgUrl(csstab.get("select-icon"));
	}

	public String getBackIcon() {
		return CSSUtil.parseImgUrl(csstab.get("back-icon"));
	}

	public String getButtonOverlayImage() {
		return CSSUtil.parseImgUrl(csstab.get("button-overlay"));
	}

	public String getOverlayClickImage() {
		return CSSUtil.parseImgUrl(csstab.get("overlay-click"));
	}

	/**
	 * Every "dp" in the text is removed before parsing, so "8dp" and "8" both give
	 * changeDipToPx(8). A missing value returns defval without conversion, but once text is
	 * present, whatever parseToInt yields, its fallback included, goes through the dip conversion.
	 */
	public int getBorderRadius(int defval) {
		String fillmode = csstab.get("border-radius");
		if (fillmode == null||fillmode.length()<=0) {
			return defval;
		}else{
			fillmode = fillmode.replaceAll("dp", "");
			defval = Utils.parseToInt(fillmode, defval);
			return Utils.changeDipToPx(defval);
		}
	}
	
	/**
	 * Same dp-stripping parse and dip conversion as getBorderRadius, for any key the caller names.
	 */
	public int getDpi(String key,int defval) {
		String fillmode = csstab.get(key);
		if (fillmode == null||fillmode.length()<=0) {
			return defval;
		}else{
			fillmode = fillmode.replaceAll("dp", "");
			defval = Utils.parseToInt(fillmode, defval);
			return Utils.changeDipToPx(defval);
		}
	}

	/**
	 * Same dp-stripping parse and dip conversion as getBorderRadius, applied to background-radius.
	 */
	public int getBackGroundRadius(int defval) {
		String fillmode = csstab.get("background-radius");
		if (fillmode == null||fillmode.length()<=0) {
			return defval;
		}else{
			fillmode = fillmode.replaceAll("dp", "");
			defval = Utils.parseToInt(fillmode, defval);
			return Utils.changeDipToPx(defval);
		}
	}

	public int getContentValign(int defvalue) {
		String val = csstab.get("content-valign");
		return ViewConstants.parseValignStr(val,defvalue);
	}
	/**
	 * Reads button-location through the general align parser; getButtonLocation reads the same key
	 * with its own left/right mapping.
	 */
	public int getContentIconAlign(int defvalue) {
		String val = csstab.get("button-location");
		return ViewConstants.parseAlignStr(val, defvalue);
	}
	public int getIconValign(int defvalue) {
		String val = csstab.get("iconvalign");
		return ViewConstants.parseValignStr(val, defvalue);
	}
	public int getRiconValign(int defvalue) {
		String val = csstab.get("riconvalign");
		return ViewConstants.parseValignStr(val, defvalue);
	}
	public int getBackgroundColor(int defvalue, boolean ignoreAlpha) {
		return CSSUtil.parseColor(csstab.get("background-color"), defvalue, ignoreAlpha);
	}

	/**
	 * Only the exact, case-sensitive text "true" gives true; "TRUE" or "yes" give false, and only
	 * a missing or empty value returns defvalue.
	 */
	public boolean getInitialShowsSroll(boolean defvalue) {
		String str = csstab.get("initialshowscroll");
		if (str == null||str.length()<=0) {
			return defvalue;
		}
		if (str.equals("true")) {
			return true;
		}
		return false;
	}

	/**
	 * Same true-only rule as getInitialShowsSroll.
	 */
	public boolean getRound(boolean defvalue) {
		String str = csstab.get("round");
		if (str == null||str.length()<=0) {
			return defvalue;
		}
		if (str.equals("true")) {
			return true;
		}
		return false;
	}
	public boolean getIconRound(boolean defvalue) {
		String str = csstab.get("iconround");
		if (str == null||str.length()<=0) {
			return defvalue;
		}
		if (str.equals("true")) {
			return true;
		}
		return false;
	}
	public boolean getrIconRound(boolean defvalue) {
		String str = csstab.get("riconround");
		if (str == null||str.length()<=0) {
			return defvalue;
		}
		if (str.equals("true")) {
			return true;
		}
		return false;
	}

	/**
	 * Same as getColor(String, int, boolean) with the key moved to the last argument.
	 */
	public int getCssColor(int defaultcolor, boolean infont, String key) {
		return CSSUtil.parseColor(csstab.get(key), defaultcolor, infont);
	}
	
	/**
	 * Delegates to Utils.parseToFloat with the caller's default; a missing key is passed on as
	 * null.
	 */
	public float getBackgroundColorOpacity(float defvalue) {
		String opacity = csstab.get("background-opacity");
		defvalue = Utils.parseToFloat(opacity, defvalue);
		return defvalue;
	}
	/**
	 * Reads background-radius as a plain int with default 0 and no dp stripping or dip conversion,
	 * unlike getBackGroundRadius on the same key.
	 */
	public int getBackgroundColorRadius() {
		String radius = csstab.get("background-radius");
		return Utils.parseToInt(radius,0);
		
	}
	public int getBackgroundClickColor(int defvalue, boolean ignoreAlpha) {
		return CSSUtil.parseColor(csstab.get("background-click-color"), defvalue, ignoreAlpha);
	}

	public int getBackgrounSelectedColor(int defvalue, boolean ignoreAlpha) {
		return CSSUtil.parseColor(csstab.get("background-selected-color"), defvalue, ignoreAlpha);
	}

	public int getBackGroundCurrentColor(int defvalue, boolean ignoreAlpha) {
		return CSSUtil.parseColor(csstab.get("background-current-color"), defvalue, ignoreAlpha);
	}

	/**
	 * getTitleBackGourndColor and getTitleBackgroundColor read the same key and behave
	 * identically.
	 */
	public int getTitleBackGourndColor(int defvalue, boolean ignoreAlpha) {
		return CSSUtil.parseColor(csstab.get("title-background-color"), defvalue, ignoreAlpha);
	}
	
	public int getLabelColor(int defvalue, boolean ignoreAlpha) {
		return CSSUtil.parseColor(csstab.get("label-color"), defvalue, ignoreAlpha);
	}
	
	public int getFocusColor(int defvalue, boolean ignoreAlpha) {
		return CSSUtil.parseColor(csstab.get("color-focus"), defvalue, ignoreAlpha);
	}
	
	/**
	 * getButtonBackgroundColor and getButtonBackGroundColor read the same key and behave
	 * identically.
	 */
	public int getButtonBackgroundColor(int defvalue, boolean ignoreAlpha) {
		return CSSUtil.parseColor(csstab.get("button-background-color"), defvalue, ignoreAlpha);
	}
	
	/**
	 * Same dp-stripping parse and dip conversion as getBorderRadius; a missing value returns the
	 * default unconverted.
	 */
	public int getSelectBorderRadius(int defvalueSize) {
		String fillmode = csstab.get("select-border-radius");
		if (fillmode == null||fillmode.length()<=0) {
			return defvalueSize;
		}else{
			fillmode = fillmode.replaceAll("dp", "");
			defvalueSize = Utils.parseToInt(fillmode, defvalueSize);
			return Utils.changeDipToPx(defvalueSize);
		}
	}
	public int getBackBorderRadius(int defvalueSize) {
		String fillmode = csstab.get("back-border-radius");
		if (fillmode == null||fillmode.length()<=0) {
			return defvalueSize;
		}else{
			fillmode = fillmode.replaceAll("dp", "");
			defvalueSize = Utils.parseToInt(fillmode, defvalueSize);
			return Utils.changeDipToPx(defvalueSize);
		}
	}
	public int getSelectBorderColor(int defvalue, boolean ignoreAlpha) {
		return CSSUtil.parseColor(csstab.get("select-border-color"), defvalue, ignoreAlpha);
	}
	public int getBackBorderColor(int defvalue, boolean ignoreAlpha) {
		return CSSUtil.parseColor(csstab.get("back-border-color"), defvalue, ignoreAlpha);
	}
	public int getBackButtonBackGroundColor(int defvalue, boolean ignoreAlpha) {
		return CSSUtil.parseColor(csstab.get("back-button-background-color"), defvalue, ignoreAlpha);
	}
	public int getSelectBackGroundColor(int defvalue, boolean ignoreAlpha) {
		return CSSUtil.parseColor(csstab.get("select-background-color"), defvalue, ignoreAlpha);
	}
	public int getSelectButtonBackGroundColor(int defvalue, boolean ignoreAlpha) {
		return CSSUtil.parseColor(csstab.get("select-button-background-color"), defvalue, ignoreAlpha);
	}
	
	public int getTitleBackgroundColor(int defvalue, boolean ignoreAlpha) {
		return CSSUtil.parseColor(csstab.get("title-background-color"), defvalue, ignoreAlpha);
	}

	public int getButtonBackGroundColor(int defvalue, boolean ignoreAlpha) {
		return CSSUtil.parseColor(csstab.get("button-background-color"), defvalue, ignoreAlpha);
	}

	public int getButtonBackGroundClickColor(int defvalue, boolean ignoreAlpha) {
		return CSSUtil.parseColor(csstab.get("button-background-click-color"), defvalue, ignoreAlpha);
	}
	
	public int getTitleColor(int defvalue, boolean ignoreAlpha) {
		return CSSUtil.parseColor(csstab.get("title-color"), defvalue, ignoreAlpha);
	}
	
	/**
	 * The parsed URL replaces defvalue only when non-empty, so an unset key or an empty result
	 * gives back defvalue; getImageViewBackGroundColor passes "" to detect that case.
	 */
	public String getBackgroundImage(String defvalue) {
		String cssbg = CSSUtil.parseImgUrl(csstab.get("background-image"));
		if (cssbg != null && cssbg.length() > 0) {
			defvalue = cssbg;
		}
		return defvalue;
	}
	public String getBackgroundDefaultImage(String defvalue) {
		String cssbg = CSSUtil.parseImgUrl(csstab.get("background-default-image"));
		if (cssbg != null && cssbg.length() > 0) {
			defvalue = cssbg;
		}
		return defvalue;
	}
	public String getSettingBackgroundImage(String defvalueString) {
		String cssbg = CSSUtil.parseImgUrl(csstab.get("setting-background-image"));
		if (cssbg != null && cssbg.length() > 0) {
			defvalueString = cssbg;
		}
		return defvalueString;
	}
	public String getPatternBackgroundImage(String defvalue) {
		String cssbg = CSSUtil.parseImgUrl(csstab.get("pattern-background-image"));
		if (cssbg != null && cssbg.length() > 0) {
			defvalue = cssbg;
		}
		return defvalue;
	}
   
	/**
	 * No default here: the result is whatever parseImgUrl gives for the stored text, missing key
	 * included.
	 */
	public String getBackGroundCurrentImage() {
		String cssbg = CSSUtil.parseImgUrl(csstab.get("background-current-image"));
		return cssbg;
	}
	public String getMenuBackGroundImage() {
		String cssbg = CSSUtil.parseImgUrl(csstab.get("menu-background-image"));
		return cssbg;
	}
	
	public String getMenuBackGroundClickImage() {
		String cssbg = CSSUtil.parseImgUrl(csstab.get("menu-background-click-image"));
		return cssbg;
	}
	
	public String getMenuBackGroundCurrentImage() {
		String cssbg = CSSUtil.parseImgUrl(csstab.get("menu-background-current-image"));
		return cssbg;
	}
	
	public String getButtonBackgroundImage() {
		String cssbg = CSSUtil.parseImgUrl(csstab.get("button-background-image"));
		return cssbg;
	}
	
	public String getBackgroundClickImage() {
		String cssbg = CSSUtil.parseImgUrl(csstab.get("background-click-image"));
		return cssbg;
	}
	
	public String getTitleBackgroundImage() {
		String cssbg = CSSUtil.parseImgUrl(csstab.get("title-background-image"));
		return cssbg;
	}
	public String getTitleOverLayImage() {
		String cssbg = CSSUtil.parseImgUrl(csstab.get("title-overlay"));
		return cssbg;
	}

	public String getFolderIcon() {
		String cssbg = CSSUtil.parseImgUrl(csstab.get("folder_icon"));
		return cssbg;
	}

	public String getTextIcon() {
		String cssbg = CSSUtil.parseImgUrl(csstab.get("txt_icon"));
		return cssbg;
	}

	public String getPicIcon() {
		String cssbg = CSSUtil.parseImgUrl(csstab.get("pic_icon"));
		return cssbg;
	}

	public String getPdfIcon() {
		String cssbg = CSSUtil.parseImgUrl(csstab.get("pdf_icon"));
		return cssbg;
	}

	public String getXlsIcon() {
		String cssbg = CSSUtil.parseImgUrl(csstab.get("xls_icon"));
		return cssbg;
	}

	public String getZipIcon() {
		String cssbg = CSSUtil.parseImgUrl(csstab.get("zip_icon"));
		return cssbg;
	}

	public String getAudioIcon() {
		String cssbg = CSSUtil.parseImgUrl(csstab.get("audio_icon"));
		return cssbg;
	}

	public String getVideoIcon() {
		String cssbg = CSSUtil.parseImgUrl(csstab.get("video_icon"));
		return cssbg;
	}
	public String getPptIcon() {
		String cssbg = CSSUtil.parseImgUrl(csstab.get("ppt_icon"));
		return cssbg;
	}
	public String getOtherIcon() {
		String cssbg = CSSUtil.parseImgUrl(csstab.get("other_icon"));
		return cssbg;
	}
	public String getDocIcon() {
		String cssbg = CSSUtil.parseImgUrl(csstab.get("doc_icon"));
		return cssbg;
	}

	/**
	 * Returns 0 for left and 100 for right, the same 0/50/100 scale setAlign uses; there is no
	 * centre mapping, so "center" returns defvalue.
	 */
	public int getButtonLocation(int defvalue) {
		String str = csstab.get("button-location");
		if (str == null||str.length()<=0) {
			return defvalue;
		}
		if (str.equalsIgnoreCase("left")) {
			return 0;
		} else if (str.equalsIgnoreCase("right")) {
			return 100;
		}
		return defvalue;
	}

	/**
	 * Reads the align key, which setAlign writes when the new-app flag is off; getTextAlign reads
	 * text-align, written when it is on.
	 */
	public int getAlign(int defvalue) {
		String alignStr = csstab.get("align");
		int ret =ViewConstants.parseAlignStr(alignStr, defvalue);
		return ret;
	}
	public int getTextAlign(int defvalue) {
		String alignStr = csstab.get("text-align");
		return ViewConstants.parseTextAlignStr(alignStr, defvalue);
	}
	
	// 0 左, 50 居中, 100 右
	public void setAlign(int align) {
		// The new-app flag decides which key is written, text-align when set and align otherwise,
		// so the matching reader is getTextAlign or getAlign respectively. Values other than 0, 50
		// and 100 write nothing, so 25 leaves the current alignment in place.
		if (isNewApp) {
			switch (align) {
			case 0:
				this.csstab.put("text-align", "left");
				break;
			case 50:
				this.csstab.put("text-align", "center");
				break;
			case 100:
				this.csstab.put("text-align", "right");
				break;
		     default:
				break;
			}
		}else {
			switch (align) {
			case 0:
				this.csstab.put("align", "left");
				break;
			case 50:
				this.csstab.put("align", "center");
				break;
			case 100:
				this.csstab.put("align", "right");
				break;
		    default:
				break;
			}
		}
		
	}
	
	/**
	 * Reads vertical-align, the key setVerticalAlign writes when the new-app flag is off.
	 */
	public int getVerticalAlign(int defvalue) {
		String valignStr = csstab.get("vertical-align");
		return ViewConstants.parseValignStr(valignStr, defvalue);

	}
	public int getTextVerticalAlign(int defvalue) {
		String valignStr = csstab.get("text-valign");
		return ViewConstants.parseTextValignStr(valignStr, defvalue);
	}
	

	// 0 上, 50 居中, 100 下
	public void setVerticalAlign(int valign){
		// Mirrors setAlign: text-valign when the new-app flag is set, vertical-align otherwise;
		// values outside 0, 50 and 100 are ignored.
		if (isNewApp) {
			switch (valign) {
			case 0:
				this.csstab.put("text-valign", "top");
				break;
			case 50:
				this.csstab.put("text-valign", "middle");
				break;
			case 100:
				this.csstab.put("text-valign", "bottom");
				break;
		     default:
				break;
			}
		}else {
			switch (valign) {
			case 0:
				this.csstab.put("vertical-align", "top");
				break;
			case 50:
				this.csstab.put("vertical-align", "middle");
				break;
			case 100:
				this.csstab.put("vertical-align", "bottom");
				break;
			default:
				break;
			}
		}
		
	}

	public int getTextDecoration(int defvalue) { // 0 none 1 underline, otherwise -1
		String s = csstab.get("text-decoration");
		if (s == null||s.length()<=0) {
		} else if (s.equalsIgnoreCase("underline")) {
			return 1;
		} else if (s.equalsIgnoreCase("none")) {
			return 0;
		}
		return -1;
	}

	public int getPenColor(int defvalue, boolean ignoreAlpha) {
		return CSSUtil.parseColor(csstab.get("pen-color"), defvalue, ignoreAlpha);
	}

	/**
	 * Same true-only rule as getInitialShowsSroll.
	 */
	public boolean getPenColorFix(boolean defvalue) {
		String str = csstab.get("pen-color-fix");
		if (str == null||str.length()<=0)
			return defvalue;
		if (str.equals("true")) {
			return true;
		}
		return false;
	}
	
	// 2 对话框, 1 全屏
	public int getWindowType(int defult){
		// "dialog" in any case maps to 2; any other non-empty text maps to 1, not to the caller's
		// default.
		String windowTypeStr = csstab.get("windowtype");
		if (windowTypeStr == null||windowTypeStr.length()<=0){
			return defult;
		}else if(windowTypeStr.equalsIgnoreCase("dialog")){
			return 2;
		}
		return 1;
	}
	
	public int getBorderColor(int defult, boolean isnewapp){
		 return CSSUtil.parseColor(csstab.get("border-color"), defult, isnewapp);
	}
     /**
      * 点击或选中状态背景颜色
      * @param defult
      * @param isnewapp
      * @return
      */
	public int getOnBackGroundColor(int defult, boolean isnewapp){
		return CSSUtil.parseColor(csstab.get("on-background-color"), defult, isnewapp);
	}
   /**
    * 默认或未点击背景颜色
    * @param defult
    * @param isnewapp
    * @return
    */
	public int getOffBackGroundColor(int defult, boolean isnewapp){
		return CSSUtil.parseColor(csstab.get("off-background-color"), defult, isnewapp);
	}
	/**
	 * Padding shorthand is parsed against the screen width, so percentages are of the screen, not
	 * the parent, and the whole string is parsed again on each of the four padding calls. For
	 * "10px 20px", top and bottom come from the first token, right and left from the second.
	 */
	public int getPaddingTop(int def){
		String s = csstab.get("padding");
		// A fresh four-slot array per call; the default survives only when parseStyle reports no
		// value.
		int[] vets = new int[4];
		boolean flag = parseStyle(s, Global.getGlobal().getScreenWidth(), vets);
		if (flag) {
			def = vets[0];
		}
		return def;
	}

	public int getPaddingRight(int def){
		String s = csstab.get("padding");
		int[] vets = new int[4];
		boolean flag = parseStyle(s, Global.getGlobal().getScreenWidth(), vets);
		if (flag) {
			def = vets[1];
		}
		return def;
	}

	public int getPaddingBottom(int def){
		String s = csstab.get("padding");
		int[] vets = new int[4];
		boolean flag = parseStyle(s, Global.getGlobal().getScreenWidth(), vets);
		if (flag) {
			def = vets[2];
		}
		return def;
	}

	public int getPaddingLeft(int def){
		String s = csstab.get("padding");
		int[] vets = new int[4];
		boolean flag = parseStyle(s, Global.getGlobal().getScreenWidth(), vets);
		if (flag) {
			def = vets[3];
		}
		return def;
	}
	/**
	 * Margin percentages resolve against parentweight; when the key is missing or blank the result
	 * is def.
	 */
	public int getMarginTop(int parentweight, int def, int top) {
		String s = csstab.get("margin");
		int[] vets = new int[4];
		boolean flag = parseStyle(s, parentweight, vets);
		if (flag) {
			top = vets[0];
		} else {
			top = def;
		}
		return top;

	}

	public int getMarginRight(int parentweight, int def, int right) {
		String s = csstab.get("margin");
		int[] vets = new int[4];
		boolean flag = parseStyle(s, parentweight, vets);
		if (flag) {
			right = vets[1];
		} else {
			right = def;
		}
		return right;

	}

	public int getMarginBottom(int parentweight, int def, int bottom) {
		String s = csstab.get("margin");
		int[] vets = new int[4];
		boolean flag = parseStyle(s, parentweight, vets);
		if (flag) {
			bottom = vets[2];
		} else {
			bottom = def;
		}
		return bottom;

	}

	public int getMarginLeft(int parentweight, int def, int left) {
		String s = csstab.get("margin");
		int[] vets = new int[4];
		boolean flag = parseStyle(s, parentweight, vets);
		if (flag) {
			left = vets[3];
		}else {
			left = def;
		}
		return left;

	}

	/**
	 * Same shorthand rules as the margin getters, read from icon-margin; def is returned when that
	 * key is missing or blank.
	 */
	public int getIconMarginTop(int parentweight, int def) {
		String s = csstab.get("icon-margin");
		int top = def;
		int[] vets = new int[4];
		boolean flag = parseStyle(s, parentweight, vets);
		if (flag) {
			top = vets[0];
		}
		return top;
	}

	public int getIconMarginRight(int parentweight, int def) {
		String s = csstab.get("icon-margin");
		int right = def;
		int[] vets = new int[4];
		boolean flag = parseStyle(s, parentweight, vets);
		if (flag) {
			right = vets[1];
		}
		return right;
	}

	public int getIconMarginBottom(int parentweight, int def) {
		String s = csstab.get("icon-margin");
		int bottom = def;
		int[] vets = new int[4];
		boolean flag = parseStyle(s, parentweight, vets);
		if (flag) {
			bottom = vets[2];
		}
		return bottom;
	}

	public int getIconMarginLeft(int parentweight, int def) {
		String s = csstab.get("icon-margin");
		int left = def;
		int[] vets = new int[4];
		boolean flag = parseStyle(s, parentweight, vets);
		if (flag) {
			left = vets[3];
		}
		return left;
	}

	/**
	 * Parent length 0 makes a percentage line height 0; px values use the height branch.
	 */
	public int getlineheight(int default_) {
		return parseLength(csstab.get("line-height"), 0, default_,false);
	}
	
		/**
		 * Copies every entry from the other table over this one; the other table must still hold
		 * its map, since after a dispose that dropped it, putAll receives null and throws.
		 */
		public void addCSSTab(CSSTable cssTab) {
			this.csstab.putAll(cssTab.getCSSTab());
		}
		/**
		 * Returns the live map, not a copy, so changes made through it alter this table directly.
		 */
		public HashMap<String, String> getCSSTab(){
			return csstab;
		}
		/**
		 * Only a non-empty map is cleared and dropped; afterwards every getter dereferences a null
		 * map and throws, so no method may be called on the table after that. An empty map is kept
		 * as it is.
		 */
		public void dispose() {
			if(csstab!=null&&!csstab.isEmpty()){
					csstab.clear();
					csstab=null;
			    }
		}
		/**
		 * Extracts the URL itself instead of using CSSUtil.parseImgUrl: text without "url(" is
		 * returned unchanged, a "url(" with no closing parenthesis gives "", and matching quotes
		 * just inside the parentheses are dropped, so url('bg.png') yields bg.png.
		 */
		public String getPreviewBackgroundImage(){
			String s = csstab.get("previewbackground-image");
			if (s == null||s.trim().length()<=0)
				return "";

				int st = s.indexOf("url(");
				if (st != -1) {
					st += 4;
					// The first ')' anywhere in the text is taken as the end of the URL.
					int en = s.indexOf(")");
					if (en == -1)
						return "";
					// Quotes are stripped only when both ends carry the same kind, single or
					// double; mixed quotes are kept as part of the URL.
					if (s.charAt(st) == '\''&&s.charAt(en-1) == '\''|| 
							s.charAt(st) == '"'&&s.charAt(en-1) == '"') {
						st++;
						en--;
					}
					s = s.substring(st, en);
				}
			

			return s;
		}
		public int getPrieviewBackgroundColor(int defvalue, boolean ignoreAlpha) {
			return CSSUtil.parseColor(csstab.get("previewbackground-color"), defvalue, ignoreAlpha);
		}
		public float getAlphaValue(float defvalue) {
			String opacity = csstab.get("alpha");
			defvalue = Utils.parseToFloat(opacity, defvalue);
			return defvalue;
		}
		/**
		 * Parent length 0 makes a percentage border 0; px values use the width branch.
		 */
		public int getBorderSize(int defvalue) {
			return parseLength(csstab.get("border-size"), 0, defvalue,true);
		}
		/**
		 * Parsed as a plain int with no unit handling.
		 */
		public int getShowNumber(int defautl) {
			return Utils.parseToInt(csstab.get("shownumber"), defautl);
		}
		
		public int getIconWidth(int defvalue,int parentlen) {
			return parseLength(csstab.get("iconwidth"), parentlen, defvalue,true);
		}
		
		/**
		 * Icon height uses the height branch (flag false) while getIconWidth uses the width
		 * branch, so the same px value may scale differently for the two.
		 */
		public int getIconHeight(int defvalue,int parentlen) {
			return parseLength(csstab.get("iconheight"), parentlen, defvalue,false);
		}
		
		public int getRiconWidth(int defvalue,int parentlen){
			return parseLength(csstab.get("riconwidth"), parentlen, defvalue,true);
		}
		
		/**
		 * Height parsed on the screen-height branch: px is scaled by screen height and any result
		 * taller than the screen is replaced by parentlen.
		 */
		public int getStyleHeight(int parentlen,int defaultlen){
			return parseLength(csstab.get("height"), parentlen, defaultlen,false);
		}
		
		public int getRiconHeight(int defvalue,int parentlen){
			return parseLength(csstab.get("riconheight"), parentlen, defvalue,false);
		}
		public int getRightFontColor(int defaultcolor, boolean def) {
			return CSSUtil.parseColor(csstab.get("rcolor"), defaultcolor, def);
		}
		
		public int getRiconContextColor(int defaultcolor, boolean def){
			return CSSUtil.parseColor(csstab.get("ricontextcolor"), defaultcolor, def);
			
		}
		
		public int getRightFontSize(int defaultsize, boolean infont){
			return CSSUtil.getFontSize(csstab.get("rfont-size"), defaultsize, infont);
			
		}
		public int getRightFontValign(int defaultvalue){
			String valign=csstab.get("rcaptionvalign");
			return ViewConstants.parseValignStr(valign, defaultvalue);
			
		}

	/**
	 * Parent length 0 makes a percentage label size 0; px values use the width branch.
	 */
	public int getLabelSize(int defaultlen) {
		return parseLength(csstab.get("label-size"), 0, defaultlen,true);
	}

	/**
	 * 浅层克隆：复制pView引用及所有样式项
	 */
	@Override
	public CSSTable clone() {
		// Going through the constructor resets the shared new-app flag to false for every table,
		// not only the clone.
		CSSTable newCSS = new CSSTable();
		newCSS.pView=this.pView;
		// Each entry is put into the clone's own new map, so later puts on either table do not
		// affect the other, while the String objects themselves are shared.
		Set<?> s1 = this.csstab.entrySet();
		Iterator<?> it1 = s1.iterator();
		while (it1.hasNext()) {
			@SuppressWarnings("unchecked")
			Map.Entry<String, String> tag = (Map.Entry<String, String>) it1
					.next();
			String key = tag.getKey();
			String value = tag.getValue();
			newCSS.csstab.put(key, value);
		}

		return newCSS;
	}

	/**
	 * A null value is accepted by the map and reads back exactly like a missing key, because get
	 * returns null either way.
	 */
	public void put(String key, String value) {
		this.csstab.put(key, value);
	}

	
	/**
	 * 是否渐变
	 * @param defaultValue
	 * @return
	 */
	public boolean getGradually(boolean defaultValue){
		// Any non-empty value other than "false" (any case) counts as true, so "no" or "0" give
		// true; this differs from the true-only flags, where unknown text gives false.
		String result = csstab.get("gradually");
		if (result==null||result.length()<=0) {
			return defaultValue;
		}
		return !result.equalsIgnoreCase("false");
	}
	public String getIconOpen() {
		return CSSUtil.parseImgUrl(csstab.get("iconopen"));
	}

	public String getIconClose() {
		return CSSUtil.parseImgUrl(csstab.get("iconclose"));
	}

	public String getIconLeaf() {
		return CSSUtil.parseImgUrl(csstab.get("iconleaf"));
	}

	/**
	 * The default is converted from dp to pixels up front, so callers pass it in dp. When the key
	 * exists, the text before the first "dp" is parsed with a fallback of 1, not the caller's
	 * default, and then converted: "4dp" gives changeDipToPx(4).
	 */
	public int getCellPadding(int defaultlen) {
		String margin = csstab.get("cell-padding");
		defaultlen = Utils.changeDipToPx(defaultlen);
		if (margin != null) {
			int pos=margin.indexOf("dp");
			// A "dp" at index 0 is not cut off, so the whole text goes to parseToInt.
			if(pos>0){
				margin = margin.substring(0, pos);
			}
			int padding=Utils.parseToInt(margin, 1);
			defaultlen= Utils.changeDipToPx(padding);
		}
		return defaultlen;
	}

	public String getIconInfo() {
		return CSSUtil.parseImgUrl(csstab.get("icon-info"));
	}

	public String getIconAlarm() {
		return CSSUtil.parseImgUrl(csstab.get("icon-alarm"));
	}

	public String getIconError() {
		return CSSUtil.parseImgUrl(csstab.get("icon-error"));
	}

	public String getIconAsk() {
		return CSSUtil.parseImgUrl(csstab.get("icon-ask"));
	}

	public int getBorderLeftColor(int defultValue, boolean c) {
		return CSSUtil.parseColor(csstab.get("border-left-color"),
				defultValue, c);

	}

	public int getBorderLeftSize(int defaultlen) {
		return parseLength(csstab.get("border-left-size"), 0, defaultlen,true);
	}

	public int getBorderRightColor(int defultValue, boolean c) {
		return CSSUtil.parseColor(csstab.get("border-right-color"),
				defultValue, c);

	}

	public int getBorderRightSize(int defaultlen) {
		return parseLength(csstab.get("border-right-size"), 0, defaultlen,true);
	}

	public int getBorderTopColor(int defultValue, boolean c) {
		return CSSUtil.parseColor(csstab.get("border-top-color"), defultValue,
				c);

	}

	/**
	 * Top border size uses the height branch (flag false) while the left, right and bottom sizes
	 * use the width branch.
	 */
	public int getBorderTopSize(int defaultlen) {
		return parseLength(csstab.get("border-top-size"), 0, defaultlen,false);
	}

	public int getBorderBottomColor(int defultValue, boolean c) {
		return CSSUtil.parseColor(csstab.get("border-bottom-color"),
				defultValue, c);
	}

	public int getBorderBottomSize(int defaultlen) {
		return parseLength(csstab.get("border-bottom-size"), 0, defaultlen,true);
	}

	public int getPenSize(int defaultlen) {
		return parseLength(csstab.get("pen-size"), 0, defaultlen,false);
	}

	/**
	 * 得到top,right,bottom,left四个值 4个值空格分开：分别为上，右，下，左 3个值： 上，（左，右），下
	 * 2个值：（上，下），（左，右） 1个值：上，右，下，左, 例如“10px 5px 2px 1px”或“10px 0% --5em”
	 * 
	 * @param str
	 * @param parentlen
	 * @param pads
	 *            包括四个值
	 * @return
	 */
	private static boolean parseStyle(String str, int parentlen, int[] pads) {
		// Returns false only for a missing array or blank text; once text is present it returns
		// true even if no token is a valid length, and the sides then take whatever parseLength
		// yields with its default of 0.
		if (pads == null||str==null||str.trim().length()==0) {
			return false;
		}
		// Lower-casing lets "10PX" or "5EM" match the lower-case suffix checks in parseLength.
		str = str.toLowerCase();
		ArrayList<String> vets = Utils.splitStr(str.trim(), ' ');
		int count = vets.size();
		for (int i = 0; i < count; i++) {
			String en = vets.get(i);
			// Every token is parsed on the width branch, so vertical sides are also scaled and
			// bounded by screen width; an oversized token becomes parentlen.
			int len = parseLength(en, parentlen, 0,true);
			switch (i) {
			case 0:
				// A lone percentage applies only to left and right: "5%" with parentlen 400 sets
				// left and right to 20 and top and bottom to 0.
				if(en.contains("%")&&count==1) {
					pads[3]=len;
					pads[1]=len;
					pads[2]=0;
					pads[0]=0;
				}else {
					pads[3]=len;
					pads[2]=len;
					pads[1]=len;
					pads[0]=len;
				}
				break;
			// The second token overrides right and left, so "10px 20px 30px" gives top from 10px,
			// left and right from 20px, and bottom from 30px; tokens after the fourth are ignored.
			case 1:
				pads[1] = len;
				pads[3] = len;
				break;
			case 2:
				pads[2] = len;
				break;
			case 3:
				// With four tokens the last one sets left, giving the top, right, bottom, left
				// order.
				pads[3] = len;
				break;
			default:
				break;
			}
		}
		return true;
	}

	/**
	 * Parsed as an int, with the caller's value as the fallback.
	 */
	public int getOpacity(int defaultColor) {
		String opacity = csstab.get("opacity");
		return Utils.parseToInt(opacity,defaultColor);
	}

	public int getColspacing(double defaultlen) {
		return getLength(defaultlen, "colspacing");
	}

	public int getRowspacing(double defaultlen) {
		return getLength(defaultlen, "rowspacing");
	}
	/**
	 * Returns -1, not defaultlen, when the key is missing; defaultlen serves only as the parent
	 * length for percentages, truncated to int, with 0 as the parse default. "10%" with defaultlen
	 * 300.0 gives 30.
	 */
	public int getLength(double defaultlen,String key) {
		int result=-1;
		String str=csstab.get(key);
		if (str!=null&&str.length()>0) {
			result=parseLength(str, (int)defaultlen, 0,false);
		}
		return result;
		
	}

	public int getClickColor(int defaultcolor) {
		String colorstr=csstab.get("click-color");
		return CSSUtil.parseColor(colorstr, defaultcolor, true);
	}

	public int getCurrentColor(int defaultcolor) {
		String colorstr=csstab.get("current-color");
		return CSSUtil.parseColor(colorstr, defaultcolor, true);
	}

	public String getIconBottomOverLay() {
		return CSSUtil.parseImgUrl(csstab.get("icon-bottom-overlay"));
	}

	public String getIconTopOverLay() {
		return CSSUtil.parseImgUrl(csstab.get("icon-top-overlay"));
	}
	public String getIconTopClickOverLay() {
		return CSSUtil.parseImgUrl(csstab.get("icon-top-click-overlay"));
	}

	public String getCellBackGroundImage() {
		return CSSUtil.parseImgUrl(csstab.get("cell-background-image"));
	}
	public String getCellBackGroundClickImage() {
		return CSSUtil.parseImgUrl(csstab.get("cell-background-click-image"));
	}
	public String getCellBackGroundCurrentImage() {
		return CSSUtil.parseImgUrl(csstab.get("cell-background-current-image"));
	}
	public int getCellBackGroundColor(int defautltcolor) {
		String colorstr=csstab.get("cell-background-color");
		return CSSUtil.parseColor(colorstr, defautltcolor, true);
	}

	public int getCellBackGroundClickColor(int defautltcolor) {
		String colorstr=csstab.get("cell-background-click-color");
		return CSSUtil.parseColor(colorstr, defautltcolor, true);
	}
	public int getCellBackGroundCurrentColor(int defautltcolor) {
		String colorstr=csstab.get("cell-background-current-color");
		return CSSUtil.parseColor(colorstr, defautltcolor, true);
	}
	public int getCellBackGroundRadius(int defaultsize) {
		String fillmode = csstab.get("cell-background-radius");
		if (fillmode == null||fillmode.length()<=0) {
			return defaultsize;
		}else{
			fillmode = fillmode.replaceAll("dp", "");
			defaultsize = Utils.parseToInt(fillmode, defaultsize);
			return Utils.changeDipToPx(defaultsize);
		}
	}
	
	/**
	 * Parsed with Double.parseDouble directly; text that is not a number returns defaultvalue, and
	 * no range check is applied, so values above 1 pass through.
	 */
	public double getCellBackGroundOpacity(double defaultvalue) {
		String opacity = csstab.get("cell-background-opacity");
		if (opacity==null||opacity.length()<=0){
			return defaultvalue;
		}
		double result=defaultvalue;
		try {
			result=Double.parseDouble(opacity);
		} catch (NumberFormatException e) {
			result=defaultvalue;
		}
		return result;
	}
	public int getTabBackGroundColor(int defautltcolor) {
		String colorstr=csstab.get("tab-background-color");
		return CSSUtil.parseColor(colorstr, defautltcolor, true);
	}
	public int getTabBackGroundClickColor(int defautltcolor) {
		String colorstr=csstab.get("tab-background-click-color");
		return CSSUtil.parseColor(colorstr, defautltcolor, true);
	}
	public int getTabBackGroundCurrentColor(int defautltcolor) {
		String colorstr=csstab.get("tab-background-current-color");
		return CSSUtil.parseColor(colorstr, defautltcolor, true);
	}
	public int getBorderCurrentColor(int defautltcolor) {
		String colorstr=csstab.get("border-current-color");
		return CSSUtil.parseColor(colorstr, defautltcolor, true);
	}
	
	/**
	 * Delegates to Utils.parseToDouble with the caller's default; a missing key is passed on as
	 * null.
	 */
	public double getMarkCurrentOpacity(double defaultlen){
		String str = csstab.get("mark-current-opacity");
		return Utils.parseToDouble(str, defaultlen);
	}

	public double getMarkOpacity(double defaultlen){
		String str = csstab.get("mark-opacity");
		return Utils.parseToDouble(str, defaultlen);
	}

	/**
	 * Parent length 0 makes a percentage mark size 0; px values use the height branch.
	 */
	public int getMarkSize(int defaultlen){
		String str = csstab.get("mark-size");
		return parseLength(str, 0, defaultlen,false);
	}
	
	public int getMarkCurrentColor(int defautltcolor) {
		String colorstr=csstab.get("mark-current-color");
		return CSSUtil.parseColor(colorstr, defautltcolor, true);
	}
	
	public int getMarkColor(int defautltcolor) {
		String colorstr=csstab.get("mark-color");
		return CSSUtil.parseColor(colorstr, defautltcolor, true);
	}

    public int getCircletipBackgroundColor(int defaultcolor){
		String color = csstab.get("circletip-background-color");
		return CSSUtil.parseColor(color, defaultcolor, true);
	}

	public int getCircletipColor(int defaultcolor){
		String color = csstab.get("circletip-color");
		return CSSUtil.parseColor(color, defaultcolor, true);
	}

	public String getShowType(){
		String type = csstab.get("showtype");
		return type;
	}

	public String getLayoutType(){
		String type = csstab.get("layout");
		return type;
	}

	public String getTabtype(){
		String type = csstab.get("tabtype");
		return type;
	}
	
	public String getCol(){
		String col = csstab.get("col");
		return col;
	}

	/**
	 * Never returns null: an unset key or empty URL gives "".
	 */
	public String getTipBackGroundImage() {
		String result=CSSUtil.parseImgUrl(csstab.get("tip-background-image"));
		if (result!=null&&result.length()>0) {
			return result;
		}else {
			return "";
		}
	}

	public int getTipBackGroundColor(int defaultcolor, boolean ignoreAlpha) {
		return CSSUtil.parseColor(csstab.get("tip-background-color"),
				defaultcolor, ignoreAlpha);
	}

	public int getTipBorderColor(int defaultcolor, boolean ignoreAlpha) {
		return CSSUtil.parseColor(csstab.get("tip-border-color"), defaultcolor,
				ignoreAlpha);
	}

	public int getTipColor(int defaultcolor, boolean ignoreAlpha) {
		return CSSUtil.parseColor(csstab.get("tip-color"), defaultcolor, ignoreAlpha);
	}
	public int getTipBorderSize(int defaultlen) {
		return parseLength(csstab.get("tip-border-size"),0,defaultlen,true);
	}
	public String getTipOverLay() {
		return CSSUtil.parseImgUrl(csstab.get("tip-overlay"));
	}
	
	/**
	 * Unlike the other radius getters, the default is also converted from dp, so both paths return
	 * pixels.
	 */
	public int getTipBorderRadius(int defaultSize) {
		String result=csstab.get("tip-border-radius");
		if (result==null||result.length()<=0) {
			return Utils.changeDipToPx(defaultSize);
		}
		return Utils.changeDipToPx(Utils.parseToInt(result.replaceAll("dp", ""), defaultSize));
	}
	
	/**
	 * A missing key returns defaultlen as it is; otherwise the text is parsed with defaultlen as
	 * the percentage base and 0 as the fallback, on the height branch, so an oversized width
	 * becomes defaultlen truncated to int.
	 */
	public double getTipWidth(double defaultlen){
	      double result=defaultlen;
	      String str = csstab.get("tip-width");
	      if (str==null||str.length()<=0) {
			return defaultlen;
		}
	      result=parseLength(str, (int)defaultlen, 0,false);
		return result;
	}
	
	/**
	 * Tip padding follows the same shorthand rules as getPaddingTop, with percentages of the
	 * screen width.
	 */
	public int getTipPaddingTop(int def){
		String s = csstab.get("tip-padding");
		int[] vets = new int[4];
		boolean flag = parseStyle(s, Global.getGlobal().getScreenWidth(), vets);
		if (flag) {
			def = vets[0];
		}
		return def;
	}

	public int getTipPaddingRight(int def){
		String s = csstab.get("tip-padding");
		int[] vets = new int[4];
		boolean flag = parseStyle(s, Global.getGlobal().getScreenWidth(), vets);
		if (flag) {
			def = vets[1];
		}
		return def;
	}

	public int getTipPaddingBottom(int def){
		String s = csstab.get("tip-padding");
		int[] vets = new int[4];
		boolean flag = parseStyle(s, Global.getGlobal().getScreenWidth(), vets);
		if (flag) {
			def = vets[2];
		}
		return def;
	}

	public int getTipPaddingLeft(int def){
		String s = csstab.get("tip-padding");
		int[] vets = new int[4];
		boolean flag = parseStyle(s, Global.getGlobal().getScreenWidth(), vets);
		if (flag) {
			def = vets[3];
		}
		return def;
	}
	
	public int getTipFontSize(int defaultsize, boolean isnewfont){
		return CSSUtil.getFontSize(csstab.get("tip-font-size"), defaultsize, isnewfont);
	}
     
	/**
	 * Raw text with no bold/normal mapping, null when the key is missing.
	 */
	public String getTipFontWeight(){
		return csstab.get("tip-font-weight");
	}
	
	
	public String getTitleIcon() {
		return CSSUtil.parseImgUrl(csstab.get("title-icon"));
	}

	public String getTitleCaption() {
		return csstab.get("title-caption");
	}
	public String getTitleClickIcon() {
		return CSSUtil.parseImgUrl(csstab.get("title-clickicon"));
	}
	public String getTitle() {
		return csstab.get("title-title");
	}
	public String getTitleCollapseIcon() {
		return CSSUtil.parseImgUrl(csstab.get("title-collapseicon"));
	}
	public String getTitleExpandIcon() {
		return CSSUtil.parseImgUrl(csstab.get("title-expandicon"));
	}
	public String getTabBackGroundImage() {
		String cssbg = CSSUtil.parseImgUrl(csstab.get("tab-background-image"));
		return cssbg;
	}
	public String getTabBackGroundCurrentImage() {
		String cssbg = CSSUtil.parseImgUrl(csstab.get("tab-background-current-image"));
		return cssbg;
	}
	
	public int getlineColor(int defult){
		String color = csstab.get("line-color");
		return CSSUtil.parseColor(color, defult, true);
	}
	public int getpolygonBglineColor(int defult){
		String color = csstab.get("polygon-background-color");
		return CSSUtil.parseColor(color, defult, true);
	}
	
	public int getpolygonlineColor(int defult){
		String color = csstab.get("polygon-line-color");
		return CSSUtil.parseColor(color, defult, true);
	}
	public float getpolygonLineBackgroundColorOpacity(float defvalue){
		String opacity = csstab.get("polygon-line-opacity");
		defvalue = Utils.parseToFloat(opacity, defvalue);
		return defvalue;
	}
	public float getpolygonBackgroundColorOpacity(float defvalue){
		String opacity = csstab.get("polygon-background-opacity");
		defvalue = Utils.parseToFloat(opacity, defvalue);
		return defvalue;
	}
	public int getpolygonlineWidth(int default_){
		String len = csstab.get("polygon-line-size");
		return parseLength(len, 0, default_,false);
	}
	public int getlineErrorColor(int defult){
		String color = csstab.get("line-error-color");
		return CSSUtil.parseColor(color, defult, true);
	}
	public int getlineWidth(int default_){
		String len = csstab.get("line-size");
		return parseLength(len, 0, default_,false);
	}
   
	public int getCheckBoxBackGroundColor(int defult) {
		String color = csstab.get("checkbox-background-color");
		return CSSUtil.parseColor(color, defult, true);
	}
	public int getCheckBoxBorderColor(int defult) {
		String color = csstab.get("checkbox-border-color");
		return CSSUtil.parseColor(color, defult, true);
	}
	public int getCheckBoxBorderSize(int defaultlen) {
		String size = csstab.get("checkbox-border-size");
		return parseLength(size, 0, defaultlen,true);
	}
	public String getCheckBoxOverlay(){
		return CSSUtil.parseImgUrl(csstab.get("checkbox-overlay"));	
	}
	public int getMinBackGroundColor(int defult){
		String color = csstab.get("min-background-color");
		return CSSUtil.parseColor(color, defult, true);
	}
	public int getMaxBackGroundColor(int defult){
		String color = csstab.get("max-background-color");
		return CSSUtil.parseColor(color, defult, true);
	}
	public String getLeftPromptIcon(){
		return CSSUtil.parseImgUrl(csstab.get("left-prompt-icon"));
	}
	public String getRightPromptIcon(){
		return CSSUtil.parseImgUrl(csstab.get("right-prompt-icon"));
	}
	/**
	 * The section, index, footer and header color getters pass false as the boolean whatever the
	 * caller wants; other getters such as the checkbox colors pass true.
	 */
	public int getsectionBgColor(int defult){
		String color = csstab.get("section-background-color");
		return CSSUtil.parseColor(color, defult, false);
	}
	
	public int getsectionFontColor(int defult){
		String color = csstab.get("section-color");
		return CSSUtil.parseColor(color, defult, false);
	}

	public int getIndexFontColor(int defult){
		String color = csstab.get("index-color");
		return CSSUtil.parseColor(color, defult, false);
	}
	public int getFooterFontColor(int defult){
		String color = csstab.get("footer-color");
		return CSSUtil.parseColor(color, defult, false);
	}
	public int getHeadBackgroundColor(int defult){
		String color = csstab.get("header-background-color");
		return CSSUtil.parseColor(color, defult, false);
	}
	public int gettextColor(int defult){
		String color = csstab.get("text-color");
		return CSSUtil.parseColor(color, defult, false);
	}
	public int gettextPromptColor(int defult){
		String color = csstab.get("text-prompt-color");
		return CSSUtil.parseColor(color, defult, false);
	}
	
	public int gettextBackgroundColor(int defult){
		String color = csstab.get("text-background-color");
		return CSSUtil.parseColor(color, defult, false);
	}
	public int gettextBorderColor(int defult){
		String color = csstab.get("text-border-color");
		return CSSUtil.parseColor(color, defult, true);
	}
	public int getCancelTextColor(int defult){
		String color = csstab.get("cancel-text-color");
		return CSSUtil.parseColor(color, defult, false);
	}
	
	public int getTextBorderSize(int defaultlen){
		String size = csstab.get("text-border-size");
		return parseLength(size, 0, defaultlen,true);
	}
	/**
	 * Same key as getTipColor, but with the boolean fixed to false instead of supplied by the
	 * caller.
	 */
	public int getTipFontColor(int defult){
		String color = csstab.get("tip-color");
		return CSSUtil.parseColor(color, defult, false);
	}
	public int getTipBgColor(int defult){
		String color = csstab.get("tip-background-color");
		return CSSUtil.parseColor(color, defult, true);
	}
	/**
	 * The parameter named isNewApp shadows the static field, so the caller's value, not the shared
	 * flag, reaches getFontSize.
	 */
	public int getSectionFontSize(int font,boolean isNewApp){
		String size = csstab.get("section-font-size");
		return CSSUtil.getFontSize(size, font, isNewApp);
	}
	public int getFooterFontSize(int font,boolean isNewApp){
		String size = csstab.get("footer-font-size");
		return CSSUtil.getFontSize(size, font, isNewApp);
	}
	public int getDescriptionFontSize(int font,boolean isNewApp){
		String size = csstab.get("description-font-size");
		return CSSUtil.getFontSize(size, font, isNewApp);
	}
	public int getDescriptionColor(int defult){
		String color = csstab.get("description-color");
		return CSSUtil.parseColor(color, defult, true);
	}
	public int getDescriptionBackGroundColor(int defult){
		String color = csstab.get("description-background-color");
		return CSSUtil.parseColor(color, defult, true);
	}
	public float getDescriptionBackGroundOpacity(float defvalue){
		String opacity = csstab.get("description-background-opacity");
		defvalue = Utils.parseToFloat(opacity, defvalue);
		return defvalue;
	}
	/**
	 * Same pattern as getTipWidth: a missing key returns defaultlen, otherwise it is parsed with
	 * defaultlen as the percentage base on the height branch.
	 */
	public double getTipHeight(double defaultlen){
	      double result=defaultlen;
	      String str = csstab.get("tip-height");
	      if (str==null||str.length()<=0) {
			return defaultlen;
		}
	      result=parseLength(str, (int)defaultlen, 0,false);
		return result;
	}
	public double getTipTop(double defaultlen){
	      double result=defaultlen;
	      String str = csstab.get("tip-top");
	      if (str==null||str.length()<=0) {
			return defaultlen;
		}
	      result=parseLength(str, (int)defaultlen, 0,false);
		return result;
	}
	public double getTipRight(double defaultlen){
	      double result=defaultlen;
	      String str = csstab.get("tip-right");
	      if (str==null||str.length()<=0) {
			return defaultlen;
		}
	      result=parseLength(str, (int)defaultlen, 0,false);
		return result;
	}
	
	public int getProgressbarColor(int defult,boolean ignoreAlpha){
		String color = csstab.get("progress-color");
		return CSSUtil.parseColor(color, defult, ignoreAlpha);
	}
	
	public String getMiddleMenuImage() {
		String cssbg = CSSUtil.parseImgUrl(csstab.get("middle-menu-image"));
		return cssbg;
	}
	public String getKeyboardText() {
		String keyText = csstab.get("keyboardtext");
		return keyText;
		
	}
	public int getMiddleMenuBackgroundColor(int defult){
		String color = csstab.get("middle-menu-background-color");
		return CSSUtil.parseColor(color, defult, true);
	}
	public int geteMenuFontColor(int defult){
		String color = csstab.get("menu-color");
		return CSSUtil.parseColor(color, defult, true);
	}
	
	public int getMenuFontClickColor(int defult){
		String color = csstab.get("menu-click-color");
		return CSSUtil.parseColor(color, defult, true);
	}
	
	public int getMenuFontCurrentColor(int defult){
		String color = csstab.get("menu-current-color");
		return CSSUtil.parseColor(color, defult, true);
	}
	
	public int getPopBackGroundColor(int defultColor){
		String color = csstab.get("pop-background-color");
		return CSSUtil.parseColor(color, defultColor, true);
	}
	
    public int getPopMenuBackGroundColor(int defultColor){
    	String color = csstab.get("pop-menu-background-color");
		return CSSUtil.parseColor(color, defultColor, true);
	}
    
    public int getSubmenuColor(int defultColor){
    	String color = csstab.get("submenu-color");
		return CSSUtil.parseColor(color, defultColor, true);
	}
    
    public int getSubmenuClickColor(int defultColor){
    	String color = csstab.get("submenu-click-color");
		return CSSUtil.parseColor(color, defultColor, true);
	}
    
    public int getSubmenuMarkColor(int defultColor){
    	String color = csstab.get("submenu-mark-color");
		return CSSUtil.parseColor(color, defultColor, true);
	}
    public int getSubmenuMarkCurrentColor(int defultColor){
    	String color = csstab.get("submenu-mark-current-color");
		return CSSUtil.parseColor(color, defultColor, true);
	}
    public float getPopOpacity(float defVelue){
    	String opcacity = csstab.get("pop-opacity");
    	return Utils.parseToFloat(opcacity, defVelue);
	}
    /**
     * Unlike getSectionFontSize, the shared static new-app flag is passed on here; the argument is
     * the default size.
     */
    public int getSubmenuFontsize(int defultColor){
    	String size = csstab.get("submenu-font-size");
    	return CSSUtil.getFontSize(size, defultColor, isNewApp);
	}
    /**
     * A missing key returns the default before parsing; an empty string still goes through
     * parseToInt with that default.
     */
    public int getSubmenuCol(int defultColor){
    	String size = csstab.get("submenu-col");
    	if (size==null) {
			return defultColor;
		}
    	return Utils.parseToInt(size, defultColor);
	}
     
    public float getSubmenuMarkOpacity(float defVelue){
    	String opcacity = csstab.get("submenu-mark-opacity");
    	return Utils.parseToFloat(opcacity, defVelue);
	}
    public float getSubmenuCurrentMarkOpacity(float defVelue){
    	String opcacity = csstab.get("submenu-mark-current-opacity");
    	return Utils.parseToFloat(opcacity, defVelue);
	}
    public int getMenuFontSize(int defaultsize){
    	String size = csstab.get("menu-font-size");
    	return CSSUtil.getFontSize(size, defaultsize, isNewApp);
	}
    /**
     * Raw text, or the default only when the key is missing; an empty stored value is returned as
     * "".
     */
    public String getScaleType(String defaultType){
    	String scaletype=csstab.get("scaletype");
    	return scaletype!=null?scaletype:defaultType;
	}
	/**
	 * Raw text, or "" when the key is missing, so callers never receive null.
	 */
	public String getCdfBykey(String key){
		String value=csstab.get(key);
		return value==null?"":value;
	}
	/**
	 * Falls back to the default before URL parsing, so the default also passes through
	 * parseImgUrl; an empty stored value is not replaced by the default.
	 */
	public String getPlayImage(String defaultimage) {
		String cssbg = csstab.get("play-image");
		return CSSUtil.parseImgUrl(cssbg != null ? cssbg : defaultimage);
	}

	public String getPauseImage(String defaultimage) {
		String cssbg = csstab.get("pause-image");
		return CSSUtil.parseImgUrl(cssbg != null ? cssbg : defaultimage);
	}

	public String getDownLoadImage(String defaultimage) {
		String cssbg = csstab.get("download-image");
		return CSSUtil.parseImgUrl(cssbg != null ? cssbg : defaultimage);
	}

	public String getFinishedImage(String defaulrimage) {
		String cssbg = csstab.get("finished-image");
		return CSSUtil.parseImgUrl(cssbg != null ? cssbg : defaulrimage);
	}
   /**
    * 左图标距离
    * @param defContainerWidth
    * @return
    */
   public int getLIconDistanse(int defContainerWidth){
	   // The parent length is -1, so a percentage scales against -1 rather than a container,
	   // "150%" giving (int)(-1.5) = -1, and any result wider than the screen also becomes -1.
	   return  parseLength(csstab.get("licon-distance"), -1, defContainerWidth,true);
   }
   /**
    * 右图标距离
    * @param defContainerWidth
    * @return
    */
   public int getRIconDistanse(int defContainerWidth){
	// Same as getLIconDistanse for the right icon: percentages scale against -1, and an oversized
	// result becomes -1.
	return  parseLength(csstab.get("ricon-distance"), -1, defContainerWidth,true);
   }
}
