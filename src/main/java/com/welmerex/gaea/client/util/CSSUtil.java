/*
 * Turns CSS-style strings into Android values: colors into ARGB ints, url(...) into a path, sizes
 * into font sizes, and a 0/100 position into a vertical Gravity. The three-argument parseColor
 * tries a decimal integer first, then six hex digits after "#" or "0x", then rgb(...), and finally
 * the named-color table g_colorMap. isColorValid and isSectorColorsError check strings against the
 * same hex and name rules without converting them. All state is static and shared by every caller,
 * including the default style values and the CSSTable list.
 */
package com.welmerex.gaea.client.util;

import android.graphics.Color;
import android.view.Gravity;

import com.welmerex.gaea.client.html.css.CSSTable;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;

import java.util.ArrayList;
import java.util.HashMap;

public class CSSUtil {
	
	public static String tag = "CSSUtil";
	
	/**
	 * Opaque white as ARGB; 0 in bgColor below means fully transparent.
	 */
	public static int fontColor = 0xFFFFFFFF;
	
	public static int bgColor = 0;

	public static int fontWeight = 0x8;

	static public int lingHeight = 1;

	static public int fontAlign = 0;

	
	/**
	 * Shared by every caller; only additions are made here, so it grows for the life of the
	 * process.
	 */
	public static ArrayList<CSSTable> listCSSTable  = new ArrayList<CSSTable>(); // css table
	
	public static ArrayList<CSSTable> addCSSTableList(CSSTable table)
	{
		// Returns the same live list, so callers that change the result also change this shared
		// list.
		listCSSTable.add(table);
		return listCSSTable;
	}
	
	public static int parseColor(String strColor, int nDefaultVal, boolean ignoreAlpha) {
		if (strColor == null || strColor.trim().length() <= 0)
			return nDefaultVal;
		
		try {
			// A plain decimal is returned unchanged, so its top byte becomes the alpha: "-1" gives
			// 0xFFFFFFFF, while "16711680" gives 0x00FF0000, which is red with zero alpha.
			int nColor = Integer.parseInt(strColor); 
			return nColor;
		}
		catch (NumberFormatException ex) {
		}
		
		int nLen = 6;
		String subStr = null;
		
		if( strColor.startsWith("#") ){
			subStr = strColor.substring(1);
		}
		else if( strColor.startsWith("0x"))
			subStr = strColor.substring(2);
		else if( strColor.startsWith("rgb") ){
			return Utils.parseRgbColor(strColor, nDefaultVal);
		}

		// Anything that is not exactly six characters after the prefix, such as "#fff" or
		// "#80FF0000", is looked up by its full text in the name table and usually ends at the
		// default.
		if( subStr == null || subStr.length() != nLen )
			return parseColorMap(strColor, nDefaultVal, ignoreAlpha);
		else{
			for( int i = 0; i < nLen; i++ ){
				char c = subStr.charAt(i);
				boolean b = Utils.ishexdigit(c);
				if( !b ){
					return nDefaultVal;
				}
			}
	
			// Example "#FF8000": nColor 0xFF8000 splits into r=255, g=128, b=0, and Color.rgb
			// returns 0xFFFF8000, so hex input is always opaque.
			int nColor = Integer.parseInt(subStr,16);
			int r = ((nColor >> 16) & 0xFF);
			int g = ((nColor >> 8) & 0xFF);
			int b = (nColor & 0xFF);
			nColor = Color.rgb(r, g, b);
			return nColor;
		}
	}

	 	
	/**
	 * Keys are lowercase and the lookup is case-sensitive, so "Red" is not found.
	 */
	public static HashMap<String, Integer>	g_colorMap = new HashMap<String, Integer>();
	static{
		g_colorMap.put("black", UIbase.COLOR_Black);
		g_colorMap.put("silver", UIbase.COLOR_SILVER);
		g_colorMap.put("gray", 0xFF888888);
		g_colorMap.put("white", 0xFFFFFFFF);
		g_colorMap.put("red", 0xFFFF0000);
		g_colorMap.put("green", 0xFF00FF00);
		g_colorMap.put("yellow", 0xFFFFFF00);
		g_colorMap.put("blue", 0xFF0000FF);
		g_colorMap.put("transparent", 0);

		
		g_colorMap.put("darkgray", 0xFF444444);
		g_colorMap.put("lightgray", 0xFFCCCCCC);
		g_colorMap.put("cyan", 0xFF00FFFF);
		g_colorMap.put("magenta", 0xFFFF00FF);
	}
	
	/**
	 * Accepts six hex digits after "#" or "0x", or an exact table name such as "transparent".
	 * Unlike parseColor, it rejects decimal and rgb(...) strings.
	 */
	public static boolean isColorValid(String strColor)
	{
		// strColor=null  ||  [color=""]
		if (strColor == null || strColor.length() <=0)
			return false;

		int nLen = 6;
		String subStr = null;

		if (strColor.startsWith("#")) {
			subStr = strColor.substring(1);
		} else if (strColor.startsWith("0x"))
			subStr = strColor.substring(2);
			

		if (subStr == null || subStr.length() != nLen) {
			Integer nColor = g_colorMap.get(strColor);
			if( nColor == null )
				return false;
		}
		else{
			for( int i = 0; i < nLen; i++ ){
				char c = subStr.charAt(i);
				boolean b = Utils.ishexdigit(c);
				if( !b ){
					return false;
				}
			}
		}
			
		return true;
	}
	
	/**
	 * Every "0x" in the string becomes "#", and Color.parseColor then accepts #RRGGBB, #AARRGGBB
	 * or its own color names. On a parse failure the error is logged and nDefaultVal is returned.
	 */
	public static int parseColor(String strColor, int nDefaultVal) {
		if (strColor == null || strColor.trim().length() == 0) return nDefaultVal;
		
		int nColor = nDefaultVal;
		try {
			strColor = strColor.replace("0x", "#");
			nColor = Color.parseColor(strColor);
		} catch (IllegalArgumentException e) {
			Log.e(tag, "parseColor(): Error, Color String = " + strColor);
		}

		return nColor;

	}
	
	public static int parseAlphaColor(int alpha, int rgb) {
		// Keeps the RGB channels and replaces only the alpha: alpha 128 with rgb 0xFF112233 gives
		// 0x80112233.
		return Color.argb(alpha, Color.red(rgb), Color.green(rgb), Color.blue(rgb));
	}
	
	private static int parseColorMap(String strColor, int nDefaultVal, boolean ignoreAlpha) {

		Integer nColor = g_colorMap.get(strColor);
		if( nColor == null ) return nDefaultVal;
		else{
			// A table value of 0 ("transparent") is returned only when ignoreAlpha is true;
			// otherwise the caller gets nDefaultVal.
			if( nColor == 0 && !ignoreAlpha ) return nDefaultVal;
			return nColor;
		}
	}

	
	// parse url(), this is used to parse background-image 
	public static String parseImgUrl(String str) {
		// Input without "url(" is returned with each backslash turned into "/". Given
		// "url('a/b.png')", the start is just after "url(", the end is the first ")" in the
		// string, and the matching quotes are removed, giving a/b.png.
		if( str == null || str.length() <= 0 ) return "";

		int nBeforeIdx = str.indexOf("url(");
		if (nBeforeIdx == -1){
			String retUrl = str.replaceAll("\\\\", "/");
			return retUrl;
		}

		int nImgStartPos = nBeforeIdx + 4;
		int nImgEndPos = str.indexOf(")");
		if (nImgEndPos == -1) return "";
		
		if( (str.charAt(nImgStartPos) == '\'' && str.charAt(nImgEndPos - 1) == '\'')
			|| (str.charAt(nImgStartPos) == '\"' && str.charAt(nImgEndPos - 1) == '\"') ){
			nImgStartPos ++;
			nImgEndPos --;
		}
		
		return str.substring(nImgStartPos, nImgEndPos);
	}
	
	public static boolean isSectorColorsError(String sectorColors){
		if( sectorColors == null || sectorColors.length() == 0 )
			return false;
		
		// Entries are split on ';'. Java drops trailing empty entries, so "red;" passes, but
		// "#ff0000;bogus" returns true at the second entry.
		String[] colors = sectorColors.split("\\;");
		int count = colors == null ? 0 : colors.length;
		for( int i=0; i<count; i++){
			String colorStr = colors[i];
			if( !isColorValid(colorStr))
				return true;
		}
		
		return false;
	}
	
	public static int calculateFontSize(String strSize, int nDefaultSize, int nBaseSize) {
		if( strSize == null || strSize.length() <= 0 ) return nDefaultSize;

		String rawSize = strSize;
		strSize = strSize.trim().toLowerCase();
		// the dp suffix is matched against the original string
		if( rawSize.endsWith("dp")){
			nDefaultSize = Utils.parseToInt(rawSize.replaceAll("dp", ""), nDefaultSize);
			return nDefaultSize;
		}
		
		if (strSize.endsWith("em")) {
			strSize = strSize.replaceAll("em", "");
			
			// A ratio that cannot be parsed stays 0.8. Ratios are clamped to 0.8–4 and rounded:
			// "2em" with base 16 gives 32, and "1.3em" with base 15 gives (int)(19.5+0.5)=20.
			float fontRatio = 0.8f;
			try{
				fontRatio = Float.parseFloat(strSize);
			}
			catch(NumberFormatException ee){
				
			}

			if (fontRatio < 0.8f) {
				fontRatio = 0.8f;
			}
			if (fontRatio > 4) {
				fontRatio = 4;
			}
	
			nDefaultSize = (int)(fontRatio * nBaseSize + 0.5f);
			return nDefaultSize;
		}

		float fontRatio = 1.f;
		if (strSize.equals("large")) {
			fontRatio = 1.5f;
		}else if (strSize.equals("normal")) {
			fontRatio = 1.f;
		}else if (strSize.equals("small")) {
			fontRatio = 0.8f;
		}else if( Utils.isNumber(strSize))
			return Utils.parseToInt(strSize, nDefaultSize);
		else
			return nDefaultSize;

		// Keyword ratios are applied the same way: "large" with base 10 gives (int)(15+0.5)=15.
		nDefaultSize = (int)(fontRatio * nBaseSize + 0.5f);

		return nDefaultSize;
	}	
	
	/**
	 * dp values and plain numbers are clamped to 10–160 before ResMng converts them, so "200dp"
	 * gives getFontSize(160) and "4" gives getFontSize(10). The em and keyword cases go through
	 * Utils.getFontSizeByEm with bScaling.
	 */
	public static int getFontSize( String pxSize, int nDftSize, boolean bScaling ){
		
		if( pxSize == null ||  pxSize.length() <= 0 ) 
			return nDftSize;
		
		int ret = 0;
		if( pxSize.endsWith("dp")){
			int px100 = Utils.parseToInt(pxSize.replaceAll("dp", ""), nDftSize);
			if( px100 <= 10 ) px100 = 10;
			else if( px100 > 160 ) px100 = 160;
			ret = ResMng.createInstance().getFontSize(px100);
		}
		else if (pxSize.endsWith("em")) {
			double em = Utils.getEmSize(pxSize, 1.0);
			ret = Utils.getFontSizeByEm(em, bScaling);
		} 
		else if (pxSize.equals("large")) {
			ret = Utils.getFontSizeByEm(1.5, bScaling);
		}else if (pxSize.equals("normal")) {
			ret = Utils.getFontSizeByEm(1.0, bScaling);
		}else if (pxSize.equals("small")) {
			ret = Utils.getFontSizeByEm(0.8, bScaling);
		}else if( Utils.isNumber(pxSize) ){
			// If the number cannot be parsed, nDftSize is used in its place and is still clamped.
			int dp100 = Utils.parseToInt(pxSize, nDftSize);
			if( dp100 <= 10 )
				dp100 = 10;
			else if( dp100 >= 160 )
				dp100 = 160;

			ret = ResMng.createInstance().getFontSize(dp100);
		}
		else
			ret = nDftSize;
		
		return ret;
	}

	/**
	 * Only 0 and 100 map to an edge; any other value, such as 50 or -1, centers vertically.
	 */
	public static int getValign(int top) {
		if( top == 0 )
			return Gravity.TOP;
		else if( 100 == top ){
			return Gravity.BOTTOM;
		}
		else
			return Gravity.CENTER_VERTICAL;
	}

}
