/*
 * Maps the tag and attribute names of a markup page to small integer ids and back, and sorts tag
 * ids into layout classes. Two static HashMaps are filled once in the static initializer. One maps
 * lowercase tag names to TAG_ ids and the other maps lowercase attribute names to ATTR_ ids.
 * tagNameToId and attrNameToId lowercase their argument, look it up and return -1 for a name they
 * do not know. TagIdToName turns a subset of tag ids back into names through a switch. isBlockTag
 * and isFontDecorateTag test numeric ranges of tag ids and isTopTag tests a fixed set, so the
 * number given to a TAG_ constant decides how that tag is classified.
 */
package com.welmerex.gaea.client.html.model;

import java.util.HashMap;

/**
 * Every method here is static and the class declares no instance fields. The object returned by
 * getInstace therefore carries no state of its own, and any lookup behaves the same whether or not
 * an instance exists.
 */
public class HtmlConst {

	/**
	 * Tag ids are plain ints chosen per tag, not in name order. Their position in the number line
	 * matters: ids 1 to 33 fall inside the block range tested by isBlockTag, and 37 to 45 fall
	 * inside the text-decoration range tested by isFontDecorateTag. Giving a new tag a free number
	 * in one of those gaps silently changes how it is classified.
	 */
	public static final int TAG_HTML = 1;
	public static final int TAG_HEAD = 2;
	public static final int TAG_BODY = 3;
	public static final int TAG_DIV = 4;
	/**
	 * At 33, TAG_EDIV is the highest block id, because TAG_BLOCK_END (34) is an exclusive bound.
	 * For example, isBlockTag(33) is true but isBlockTag(34) is false.
	 */
	public static final int TAG_EDIV = 33;
	public static final int TAG_HDIV = 5;
	/**
	 * TAG_HEADER (14) and TAG_FOOTER (15) are block tags and also top tags in isTopTag. TAG_FOOT
	 * (24), named "foot" in gTagMap, is a block tag but not a top tag.
	 */
	public static final int TAG_HEADER = 14;
	public static final int TAG_FOOTER = 15;
	public static final int TAG_FOOT = 24;
	public static final int TAG_TABLE = 8;
	/**
	 * Parsed from the one-letter names "v" and "h" in gTagMap, and turned back into those letters
	 * by TagIdToName.
	 */
	public static final int TAG_VLAY = 9;
	public static final int TAG_HLAY = 10;
	public static final int TAG_TR = 11;
	/**
	 * TAG_TD (7) is lower than TAG_TABLE (8) and TAG_TR (11), so the numbers do not follow nesting
	 * order. Code must not assume a parent tag has a smaller id than its children.
	 */
	public static final int TAG_TD = 7;
	public static final int TAG_TH = 12;
	public static final int TAG_P = 21;
	/**
	 * 16 lies inside the block range, but isBlockTag excludes it with the literal 16. TAG_MENUBAR
	 * is therefore the one id between 1 and 33 that is not a block tag.
	 */
	public static final int TAG_MENUBAR = 16;
	public static final int TAG_FORM = 13;
	/**
	 * At 6, TAG_PUSH counts as a block tag, and gTagMap and TagIdToName both use the name "push"
	 * for it.
	 */
	public static final int TAG_PUSH = 6;
	/**
	 * TAG_LEFTCONTAINER (22) and TAG_RIGHTCONTAINER (23) are block tags and two of the five ids
	 * isTopTag accepts.
	 */
	public static final int TAG_LEFTCONTAINER = 22;
	public static final int TAG_RIGHTCONTAINER = 23;
	/**
	 * At 35 this sits just above the exclusive block end. It has no key in gTagMap and no case in
	 * TagIdToName, so tagNameToId never returns it and TagIdToName(35) gives "unknown".
	 */
	public static final int TAG_TASKBAR = 35;
	public static final int TAG_DIALOGSETVIEW = 30;
	/**
	 * "titlebar" resolves to 95 through gTagMap. TagIdToName has no case for 95, however, so
	 * converting this id back gives "unknown" rather than "titlebar".
	 */
	public static final int TAG_TITLEBAR = 95;
	public static final int TAG_POPPAGETITLEBAR = 118;
	public static final int TAG_TIMEPANELVIEW = 97;
	public static final int TAG_DIALOG = 31;
	public static final int TAG_PAGE = 32;
	public static final int TAG_FILESET = 73;
	public static final int TAG_APPITEM = 74;
	/**
	 * "record" is put into gTagMap twice. The later put with TAG_INPUT_RECORD replaces this one,
	 * so tagNameToId("record") yields 137. TagIdToName(75) still returns "record".
	 */
	public static final int TAG_RECORD = 75;
	public static final int TAG_HANDSIGN = 68;
	public static final int TAG_JIUGONG = 69;
	public static final int TAG_NEWJIUGONG = 70;
	public static final int TAG_TREE = 71;
	/**
	 * TAG_LISTITEM (62) is keyed by "item". TAG_LISTITEM_NEW (117) is keyed by "listitem".
	 * TagIdToName keeps the two names apart.
	 */
	public static final int TAG_LISTITEM = 62;
	public static final int TAG_NUMBERPANEL = 65;
	public static final int TAG_MENU = 64;
	public static final int TAG_MARQUEELIST = 66;
	public static final int TAG_GPS = 67;
	public static final int TAG_MARQUEE = 63;
	public static final int TAG_CONTEXTMENU = 76;
	public static final int TAG_MENUITEM = 81;
	public static final int TAG_PREVIEW = 61;
	public static final int TAG_PAGEBARPREVIEW = 99;
	public static final int TAG_IMGPREVIEW = 98;
	public static final int TAG_PREVIEWTEXT = 119;
	public static final int TAG_BUTTON = 80;
	public static final int TAG_TITLE = 77;
	public static final int TAG_BASEURL = 78;
	public static final int TAG_META = 79;
	public static final int TAG_SCRIPT = 87;
	public static final int TAG_CELL = 86;
	public static final int TAG_STYLE = 88;
	public static final int TAG_LINK = 89;
	public static final int TAG_BR = 84;
	public static final int TAG_TRANS = 82;
	public static final int TAG_REPORT = 93;
	public static final int TAG_CANVAS = 91;
	public static final int TAG_SWITCHAPP = 90;
	public static final int TAG_POPPAGECANCELVIEW = 94;
	public static final int TAG_POSFIX = 92;
	public static final int TAG_COLLAPSE = 17;
	public static final int TAG_SCROLL = 18;
	public static final int TAG_TABHOST = 19;
	public static final int TAG_TABWIDGET = 20;
	/**
	 * Keyed by "browser" rather than a name that matches the constant, both in gTagMap and in
	 * TagIdToName.
	 */
	public static final int TAG_HTMLVIEW = 103;
	public static final int TAG_ALBUM = 104;
	public static final int TAG_SLIDINGCONTAINER = 25;
	public static final int TAG_SLIDINGITEM = 26;
	public static final int TAG_PHOTOUPLOAD = 27;
	public static final int TAG_PHOTOUPLOADIMAGE = 129;
	public static final int TAG_ARTFONT = 130;
	public static final int TAG_BAIDUMAP = 131;
	public static final int TAG_GAODEMAP = 132;
	public static final int TAG_PRINTER = 108;
	public static final int TAG_GMAP = 109;
	/**
	 * Reached from the name "listitem". TAG_LISTVIEW (112) is reached from "list".
	 */
	public static final int TAG_LISTITEM_NEW = 117;
	public static final int TAG_LISTVIEW = 112;
	public static final int TAG_AUDIOPLAY = 170;	
	public static final int TAG_SCROLLPICTURE = 159;
	public static final int TAG_FILEBROWSER = 116;
	public static final int TAG_FILEBROWSERITEM = 114;
	public static final int TAG_FILEBROWSERSELECT = 115;
	public static final int TAG_SWITCH = 120;
	public static final int TAG_GRIDVIEW = 123;
	public static final int TAG_FIXSET = 28;
	public static final int TAG_FIX = 29;
	public static final int TAG_TABBAR = 124;
	public static final int TAG_ANIMATIONMENU = 125;
	public static final int TAG_TOGGLE = 127;
	public static final int TAG_HANDWRITING = 133;
	public static final int TAG_DRAGREFRESH = 134;
	/**
	 * This is the value gTagMap holds for "record", because its put comes after the one for
	 * TAG_RECORD. TagIdToName has no case for 137 and returns "unknown".
	 */
	public static final int TAG_INPUT_RECORD = 137;
	public static final int TAG_SIGNATURE = 138;
	public static final int TAG_DOWNLOAD = 139;
	public static final int TAG_NATIVECOMPONENT = 140;
	public static final int TAG_TAB = 141;
	public static final int TAG_SUBFONT=142;
	public static final int TAG_EFONT=143;
	public static final int TAG_SLIDER=144;
	public static final int TAG_PATTERN=145;
	public static final int TAG_INDEXBAR=146;
	public static final int TAG_WEBVIEW=147;
	public static final int TAG_ZIPFILEPREVIEW=148;
	public static final int TAG_IMGSPREVIEW=149;
	public static final int TAG_IMLIST=150;
	public static final int TAG_TABMENU = 151;
	public static final int TAG_SIDEMENU = 152;
	public static final int TAG_MAPIMAGE = 153;
	public static final int TAG_IMCHAT = 154;
	public static final int TAG_IMGROUPCHAT = 155;
	public static final int TAG_IMNOTIFY = 156;
	public static final int TAG_VIDEOPLAY = 157;
	/**
	 * At 158 this is far outside the 1 to 33 block range, but isBlockTag accepts it through the
	 * literal 158. It is the one block tag above the range.
	 */
	public static final int TAG_TOGGLESET=158;
	public static final int TAG_MPLUSWORKBENCH = 161;
	public static final int TAG_EXMOBIWEBVIEW = 162;
	public static final int TAG_INPUT_SAFETEXT = 160;
	public static final int TAG_SLIPLISTITEM = 163;
	public static final int TAG_SLIPLISTONELINEITEM = 164;
	public static final int TAG_SLIPLISTTWOLINEITEM = 165;
	public static final int TAG_PREVIEWWEBTITLE = 166;
	/**
	 * TAG_ONELINEITEM, TAG_TWOLINEITEM, TAG_LINEITEM_CHECKBOX and the sliplist one-line and
	 * two-line ids have no key in gTagMap, so tagNameToId cannot produce them.
	 */
	public static final int TAG_ONELINEITEM = 110;
	public static final int TAG_TWOLINEITEM= 111;
	public static final int TAG_LINEITEM_CHECKBOX = 126;
	public static final int TAG_MYHANDSIGN = 113;
	public static final int TAG_MPLUSIMLIST = 167;
	public static final int TAG_MPLUSIMLISTHEAD = 168;
	public static final int TAG_FHIMLIST = 171;
	public static final int TAG_FHIMCHAT = 172;
	public static final int TAG_FHIMGROUPCHAT = 173;
	public static final int TAG_APPWORKBENCH = 174;
	public static final int TAG_HTML5TITLEBAR = 169;
	
	
	/**
	 * Of the input-related ids below, only TAG_INPUT ("input"), TAG_INPUT_SCAN_DECODE
	 * ("hwscandecode") and TAG_INPUT_DECODE ("decode") have names in gTagMap. The text, file,
	 * camera, checkbox, radio, textarea and autocomplete ids are never returned by tagNameToId.
	 */
	public static final int TAG_INPUT = 51;
	public static final int TAG_INPUT_TEXT = 101;
	public static final int TAG_INPUT_SCAN_DECODE = 105;
	/**
	 * Values 700 to 709 are well away from the block and decoration ranges, so isBlockTag and
	 * isFontDecorateTag return false for them.
	 */
	public static final int TAG_INPUT_FILE = 707;
	public static final int TAG_INPUT_CAMERA = 708;
	public static final int TAG_INPUT_CHECKBOX = 700;
	public static final int TAG_INPUT_RADIO = 701;
	public static final int TAG_INPUT_TEXTAREA = 702;
	public static final int TAG_INPUT_AUTOCOMPLETETEXT = 100;
	public static final int TAG_INPUT_DECODE = 102;
	
	/**
	 * TAG_ALERT, TAG_DATE, TAG_TIME, TAG_TOAST and TAG_POPPAGE have no key in gTagMap and no case
	 * in TagIdToName. A name lookup never yields them, and converting them back gives "unknown".
	 */
	public static final int TAG_ALERT = 705;
	public static final int TAG_DATE= 703;
	public static final int TAG_TIME= 704;
	public static final int TAG_TOAST = 706;
	public static final int TAG_POPPAGE = 709;
	
	
	/**
	 * TAG_FONT (37), TAG_A (44) and TAG_TEXT (45) sit strictly between 36 and 46, so
	 * isFontDecorateTag accepts them. TAG_PRE (50) lies outside that range and is rejected.
	 */
	public static final int TAG_A = 44;
	public static final int TAG_TEXT = 45;
	public static final int TAG_PRE = 50;
	public static final int TAG_FONT = 37;
	/**
	 * "homepage" resolves to 58. TagIdToName has no case for 58 and returns "unknown" for it.
	 */
	public static final int TAG_HOMEPAGE = 58;
	public static final int TAG_OBJECT = 52;
	public static final int TAG_HR = 53;
	public static final int TAG_PAGEBAR = 59;
	public static final int TAG_IMAGE = 60;
	public static final int TAG_OPTION = 54;
	public static final int TAG_SELECT = 55;
	public static final int TAG_ESELECT = 56;
	public static final int TAG_TEXTAREA = 57;
	
	
	/**
	 * Both bounds are exclusive. With START at 0 and END at 34, the ids accepted by range are 1
	 * through 33. The -1 returned for an unknown name therefore never counts as a block tag.
	 */
	public static final int TAG_BLOCK_START = 0;
	public static final int TAG_BLOCK_END = 34;
	/**
	 * Exclusive bounds again: with 36 and 46, only ids 37 through 45 pass. Among the shown tags
	 * that means TAG_FONT, TAG_A and TAG_TEXT.
	 */
	public static final int TAG_TEXTDECORATE_START = 36;
	public static final int TAG_TEXTDECORATE_END = 46;
	
	/**
	 * Returns true for ids inside the open block range except 16, and for 158. For example, 4
	 * (div) gives true, 16 (menubar) gives false, 34 gives false and 158 (toggleset) gives true.
	 * The two literals 16 and 158 equal TAG_MENUBAR and TAG_TOGGLESET, so renumbering either
	 * constant would not update this test.
	 */
	public static boolean isBlockTag(int tag){
		if((tag > TAG_BLOCK_START && tag < TAG_BLOCK_END && tag != 16)|| tag == 158){
			return true;
		}
		
		return false;
	}
	
	/**
	 * A pure range check with no exceptions. For example, 44 (a) gives true, while 36, 46 and 50
	 * (pre) give false, because both ends are excluded.
	 */
	public static boolean isFontDecorateTag(int tag){
		if(tag > TAG_TEXTDECORATE_START && tag < TAG_TEXTDECORATE_END){
			return true;
		}
		
		return false;
	}

	/**
	 * Checks membership in a fixed set of five ids, not a range, so renumbering these tags keeps
	 * their result. TAG_HTML, TAG_HEAD, TAG_FOOT and -1 all give false.
	 */
	public static boolean isTopTag(int tag){
		if(		tag == TAG_BODY || 
				tag == TAG_HEADER ||
				tag == TAG_FOOTER || 
				tag == TAG_LEFTCONTAINER || 
				tag == TAG_RIGHTCONTAINER){
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * Attribute ids form a separate number space from tag ids and are resolved only through
	 * gAttrMap. Several groups are numbered out of order, and a few constants share a value with
	 * another attribute, so an id alone does not always identify one attribute name.
	 */
	public static final int ATTR_BEHAVIOR =300;
	public static final int ATTR_SCROLLDELAY =301;
	public static final int ATTR_LOOP =302;
	public static final int ATTR_DIRECTION =303;
	public static final int ATTR_SELCOLOR =304;
 	public static final int ATTR_RAPID =305;
	public static final int ATTR_PREREAD =306;
 	public static final int ATTR_POPCAP=307;
 	
 	public static final int ATTR_BUTTONIMG=308;
 	public static final int ATTR_BUTTONTEXT=309;
 	
 	public static final int ATTR_IMG=310;
 	public static final int ATTR_SHOW=311;
 	public static final int ATTR_EXPAND=312;
 	public static final int ATTR_CAPTION_ALIGN=313;
 	
 	public static final int ATTR_ICONTYPE=314;
 	public static final int ATTR_STARTCOLOR=315;
 	public static final int ATTR_ENDCOLOR=316;
 	public static final int ATTR_ONLOAD=317;
 	public static final int ATTR_ONUNLOAD=318;
 	public static final int ATTR_MAXLENGTH=319;
 	public static final int ATTR_HSPACE=320;
 	public static final int ATTR_VSPACE=321;
 	public static final int ATTR_LONGDESC=322;
 	public static final int ATTR_LOWSRC=323;
 	public static final int ATTR_FLOAT=324;
 	public static final int ATTR_POSITION=325;

 	public static final int ATTR_FOR=326;
 	public static final int ATTR_ICONOPEN=327;
 	public static final int ATTR_ICONCLOSE=328;
 	public static final int ATTR_ICONLEAF=329;
 	public static final int ATTR_PAGETEXTCOLOR=330;
 	public static final int ATTR_CELLTEXTCOLOR=331;
 	
 	public static final int ATTR_PENSIZE=332;
 	public static final int ATTR_PENCOLOR=333;
 	public static final int ATTR_CLICKSRC=334;
 	public static final int ATTR_ABBR=335;
 	/**
 	 * ATTR_WIDTH is 336 while ATTR_HEIGHT is 652. The two are unrelated numbers, so no arithmetic
 	 * between width and height ids is meaningful.
 	 */
 	public static final int ATTR_WIDTH=336;
 	
 	public static final int ATTR_ALIGN=337;
 	public static final int ATTR_VALIGN=338;
 	/**
 	 * Its gAttrMap key is the hyphenated "text-align", and ATTR_TEXTVALIGN uses "text-valign".
 	 * Callers must pass the hyphen for the lookup to match.
 	 */
 	public static final int ATTR_TEXTALIGN=339;
 	public static final int ATTR_TEXTVALIGN=340;
 	public static final int ATTR_FIXEDROW=341;
 	public static final int ATTR_FIXEDCOL=342;
 	
	public static final int ATTR_CLASS=203;
	public static final int ATTR_LANDCLASS=616;
	public static final int ATTR_TYPE = 204;
	public static final int ATTR_SIZE = 205;
	public static final int ATTR_COLOR = 206;
	public static final int ATTR_COLSPAN = 207;
	public static final int ATTR_ROWSPAN = 208;
	public static final int ATTR_BORDER = 209;
	public static final int ATTR_CELLPADDING = 210;
	public static final int ATTR_CELLSPACING = 211;
	public static final int ATTR_FONTATTR = 212;
	public static final int ATTR_COLS = 213;
	public static final int ATTR_ROWS = 214;
	public static final int ATTR_READONLY = 215;
	public static final int ATTR_HREF = 216;
	public static final int ATTR_CONTENT = 217;
	public static final int ATTR_LINK = 218;
	public static final int ATTR_ONCLICK = 219;
	public static final int ATTR_ONCHANGE = 220;
	public static final int ATTR_CHECKED = 221;
	public static final int ATTR_DISABLED = 222;
	public static final int ATTR_ACTION = 223;
	public static final int ATTR_METHOD = 224;
	public static final int ATTR_ENCTYPE = 225;
	/**
	 * Keyed by "accept-charset". The plain key "charset" maps to ATTR_SETCHARSET (803), a
	 * different id.
	 */
	public static final int ATTR_CHARSET = 226;
	
	public static final int ATTR_ALT = 227;
	public static final int ATTR_ID = 228;
	public static final int ATTR_TABINDEX = 229;
	public static final int ATTR_ONFOCUS = 230;
	public static final int ATTR_MULTIPLE = 231;
	public static final int ATTR_SELECTED = 232;
	public static final int ATTR_CAPTION = 233;
	public static final int ATTR_TARGET = 234;
	public static final int ATTR_DURATION = 235;
	
	public static final int ATTR_SAVEFILE = 236;
	public static final int ATTR_MENUTYPE = 237;
	public static final int ATTR_STYLE=238;
	public static final int ATTR_BIND=239;
	public static final int ATTR_BORDERCOLOR=240;
	public static final int ATTR_KEYBIND=241;
	public static final int ATTR_BASEURL=248;
	public static final int ATTR_TEXT=251;
	public static final int ATTR_ISREGISTERREQ=252;
	public static final int ATTR_SRC=253;
	public static final int ATTR_FOCUSSRC=254;
	public static final int ATTR_DISCACHE=255;
	public static final int ATTR_NEXTPAGE=256;
	/**
	 * Its gAttrMap key "buttontext" resolves to 309. ATTR_BUTONTEXT (541) has no key, so
	 * attrNameToId never returns 541.
	 */
	public static final int ATTR_PREVPAGE=257;
	public static final int ATTR_ICON=258;
	public static final int ATTR_SNDCAPTION=259;
	public static final int ATTR_ZEBRA=260;
	public static final int ATTR_CAPCOLOR=261;
	public static final int ATTR_SNDCOLOR=262;
	public static final int ATTR_CHECKBOX=263;
	public static final int ATTR_LINE=264;
	public static final int ATTR_FILEPATH=265;
	public static final int ATTR_ISFILEVIEW=266;
	public static final int ATTR_PATH=267;
	public static final int ATTR_MODE=268;
	public static final int ATTR_MANUAL=269;
	public static final int ATTR_ICONWIDTH=270;
	public static final int ATTR_ICONHEIGHT=271;
	public static final int ATTR_ICONHREF=272;
	public static final int ATTR_ICONTARGET=273;
	public static final int ATTR_CAPSIZE=274;
	public static final int ATTR_SNDCAPSIZE=275;
	public static final int ATTR_SNDSHOWTYPE=276;
	public static final int ATTR_RICON=277;
	public static final int ATTR_CLICKRICON=278;
	public static final int ATTR_CLICKICON=279;
	public static final int ATTR_RICONWIDTH=280;
	public static final int ATTR_RICONHEIGHT=281;
	public static final int ATTR_RICONHREF=282;
	public static final int ATTR_RICONTARGET=283;
	public static final int ATTR_CHECKBOXSHOWTYPE=284;
	public static final int ATTR_ICONVALIGN=285;
	public static final int ATTR_RICONVALIGN=286;
	public static final int ATTR_URLTYPE=287;
	public static final int ATTR_URL=288;
	/**
	 * At 356 this is numbered out of sequence with its neighbours, which run 287 to 290.
	 */
	public static final int ATTR_ISFC=356;
	public static final int ATTR_LICONHREF=289;
	public static final int ATTR_LICONTARGET=290;
	public static final int ATTR_FILENAME=357;
	/**
	 * Keyed by the short names "tb" and "cb" (ATTR_CURRENTBYTES), not by names that match the
	 * constants.
	 */
	public static final int ATTR_TOTALBYTES=358;
	public static final int ATTR_CURRENTBYTES=359;
	public static final int ATTR_STATE=360;
    public static final int ATTR_LOGO =351;
    public static final int ATTR_APPNAME =352;
    public static final int ATTR_INSTALLMENTSTATE =353;
    public static final int ATTR_APPID =355;
    public static final int ATTR_SELECTEDIMG =354;
    /**
     * ATTR_ISLINK (557, key "islink") and ATTR_ISLINE (639, key "isline") differ by one letter but
     * are separate ids.
     */
    public static final int ATTR_ISLINK=557;
    
    
    public static final int ATTR_PAGE_TOTAL=249;
    public static final int ATTR_PAGE_CUR=250;
    public static final int ATTR_LABELFORMAT=504;
    public static final int ATTR_LABELCOLOR=508;
	
    public static final int ATTR_NAMECOLOR=507;
    public static final int ATTR_NAMEAREA=503;
    public static final int ATTR_POPCOLOR=510;
    public static final int ATTR_SHOWTITLE=502;
    public static final int ATTR_SHOWTITLEX=511;
    public static final int ATTR_SHOWTITLEY=512;
    public static final int ATTR_PROPAREA=513;
    public static final int ATTR_XSTYLE=514;
    public static final int ATTR_SHOWAXISY=515;
    public static final int ATTR_COLUMNGAP=516;
    public static final int ATTR_COLUMNLABELFORMAT=517;
    public static final int ATTR_COLUMNCOLORS=519;
    public static final int ATTR_ISPREVIEW=520;
    public static final int ATTR_COLUMNWIDTH=521;
    public static final int ATTR_POPBACKGROUNDCOLOR=522;
    public static final int ATTR_COLUMNSPACE=523;
    public static final int ATTR_LINECOLOR=524;
    public static final int ATTR_COLUMNLABELDIRECTION=525;
    public static final int ATTR_ATTACHCOL=526;
    /**
     * Reached through the key "isup", not a name that matches the constant.
     */
    public static final int ATTR_UPDOWN=527;
    public static final int ATTR_ONSCROLL=528;
    public static final int ATTR_ONSTART=530;
    public static final int ATTR_ONSTOP=531;
    public static final int ATTR_ONDESTROY=540;
    public static final int ATTR_BUTONTEXT=541;
    public static final int ATTR_QUALITY=550;
    public static final int ATTR_PWIDTH=551 ;
    public static final int ATTR_CURVENODES=611;
    public static final int ATTR_CURVELINE=612;
    public static final int ATTR_CURVELABELFORMAT=613;
    public static final int ATTR_CURVECOLORS=614;
    public static final int ATTR_ISHIDECAPTION=631;
    public static final int ATTR_COLSIZE=630;
    public static final int ATTR_DEFAULTICON=632;
    /**
     * Reached through the key "childwidth"; the constant name is spelled differently from the key.
     */
    public static final int ATTR_CLILDWIDTH=633;
    public static final int ATTR_DEFAULTPATH=634;
    public static final int ATTR_ISSATELLITE=637;
    public static final int ATTR_USESYSTEMCONTROL=638;
    public static final int ATTR_ISLINE=639;
    /**
     * Reached through the key "cached".
     */
    public static final int ATTR_IMG_CACHED=640;
    public static final int ATTR_SHOWSCROLL=641;
    public static final int ATTR_CHECKBOXHREF=642;
    public static final int ATTR_CHECKBOXTARGET=643;
    public static final int ATTR_CHECKBOXURLTYPE=644;
    public static final int ATTR_HIDEPROCESS=645;
    public static final int ATTR_HIDETITLE=646;
    public static final int ATTR_RCAPTION=647;
    public static final int ATTR_RCOLOR=648;
    public static final int ATTR_LINEITEMTYPE=660;

    public static final int ATTR_RICONTEXT=673;
    
    
    public static final int ATTR_FORMAT = 649;
    public static final int ATTR_ONSCROLLTOP = 650;
    public static final int ATTR_ONSCROLL_BOTTOM = 655;
    public static final int ATTR_DATAROLE= 651;
    public static final int ATTR_HEIGHT= 652;
    public static final int ATTR_HIDEICON=656;
    public static final int ATTR_HIDERICON=657;
    
    public static final int ATTR_MENUBIND = 653;
    public static final int ATTR_BACKBIND = 654;
    
    public static final int ATTR_TABTYPE = 710;
    public static final int ATTR_MIXTYPE = 711;
    public static final int ATTR_ISREFRESH = 712;
    public static final int ATTR_PAGEDRAG = 713;
    
    public static final int ATTR_BINDPAGE = 714;
    public static final int ATTR_PAGEANIMATION = 715;
    public static final int ATTR_PAGEBACKANIMATION = 716;
    
    public static final int ATTR_ISANIMATION = 718;
    public static final int ATTR_BINDID=719;
    public static final int ATTR_GROUPID=720;
    public static final int ATTR_CURRENTCAPTION=721;
    public static final int ATTR_CURRENTICON=665;
    /**
     * ATTR_FILEFILTER (664) is keyed by "filter". ATTR_CURRENTICON (665) is keyed by
     * "currenticon".
     */
    public static final int ATTR_FILEFILTER=664;
    public static final int ATTR_CURRENTRICONTEXT=724;
    public static final int ATTR_CURRENTRICON=723;
    public static final int ATTR_CURRENTRCAPTION=765;
    public static final int ATTR_NUMS=725;
    public static final int ATTR_ADAPTER=726;
    
    public static final int ATTR_SIPUP=727;
    
    public static final int ATTR_FILL=728;
    public static final int ATTR_SHADE=729;
    public static final int ATTR_INVERTIMAGE=730;
    public static final int ATTR_LOAD=731;
    
   
    public static final int ATTR_IMGTYPE = 683;
    public static final int ATTR_APKNAME = 682;
    public static final int ATTR_ISSHOWTIP = 680;
    public static final int ATTR_TIPTEXT = 681;
    public static final int ATTR_CHECKBOXFILENAME = 678;
    public static final int ATTR_SHOWTYPE = 663;
    public static final int ATTR_LAYOUT = 666;
    public static final int ATTR_VALIDATE = 667;
    public static final int ATTR_VALIDATEMSG = 668;
    public static final int ATTR_SUCCESS = 669;
    public static final int ATTR_FAIL = 670;
    public static final int ATTR_MARK = 671;
    public static final int ATTR_COL = 662;
    public static final int ATTR_COLLAPSEFILENAME = 679;
    /**
     * ATTR_ISCOLLAPSE, ATTR_MAPTYPE and ATTR_ZOOM (732 to 734) hold the same values as
     * ATTR_ONBACK, ATTR_ONDELETE and ATTR_OPTION_TYPE. Java rejects duplicate case labels, so one
     * switch cannot list a pair of these as separate cases.
     */
    public static final int ATTR_ISCOLLAPSE=  732;
    public static final int ATTR_MAPTYPE = 733;
    public static final int ATTR_ZOOM = 734;
    public static final int ATTR_LONGITUDE = 735;
    public static final int ATTR_LATITUDE = 736;
    public static final int ATTR_DESCRIPTION = 737;
    public static final int ATTR_CENTER = 738;
    
    public static final int ATTR_KEY = 739;
    public static final int ATTR_SAVE_CALLBACK = 740;
    public static final int ATTR_ICON_KEYBIND = 741;
    public static final int ATTR_RICON_KEYBIND = 742;
    public static final int ATTR_DRAG_CAPTION = 743;
    public static final int ATTR_RELEASE_CAPTION = 744;
    public static final int ATTR_REFRESH_CAPTION = 745;
    public static final int ATTR_DRAG_ICON = 746;
    public static final int ATTR_RELEASE_ICON = 747;
    public static final int ATTR_REFRESH_ICON = 748;
    
    public static final int ATTR_TIMEOUT = 750;
    public static final int ATTR_ONTIMEOUT = 749;
    public static final int ATTR_SHAKE = 751;
    public static final int ATTR_VOLUMEUPBIND = 752;
    public static final int ATTR_VOLUMEDOWNBIND = 753;
     
    
    
    /**
     * These three ids, 200 to 202, are distinct from any tag id of the same size. ATTR_OAV is
     * keyed by "isoav".
     */
    public static final int ATTR_OAV = 202;
    public static final int ATTR_NAME = 200;
    public static final int ATTR_VALUE = 201;


    /**
     * At 194 to 199 these sit just below ATTR_NAME. Together with ATTR_HIDEDORDER (194), they are
     * the lowest attribute ids.
     */
    public static final int ATTR_INPUTLIMIT=196;
    public static final int ATTR_PROMPTCOLOR=197;
    public static final int ATTR_PROMPT=198;
    public static final int ATTR_LICON=199;

    public static final int ATTR_INTERVALTIME = 816;

    public static final int ATTR_SHOWPROGRESS = 817;
    
    public static final int ATTR_MINVALUE = 779;
    public static final int ATTR_ISSCROLL = 775;

    
    public static final int ATTR_ISSHOWPROMPT = 777;

    public static final int ATTR_MAPTIPICON = 773;
    public static final int ATTR_MAPTIPHREF = 774;
    public static final int ATTR_SHOWRECOMMENDAPP = 772;
    public static final int ATTR_OKTEXT = 754;
    public static final int ATTR_OKHREF = 755;
    public static final int ATTR_OKTARGET = 756;
    public static final int ATTR_CANCELTEXT = 757;
    public static final int ATTR_CANCELHREF = 758;
    public static final int ATTR_CANCELTARGET = 759;
    public static final int ATTR_ISSHOWTITLE = 760;
    public static final int ATTR_ISSHOWFOOTER = 761;
    public static final int ATTR_TIMETYPE = 762;
      

    public static final int ATTR_CITY = 763;
    /**
     * Defined as the same value as ATTR_CITY, so "city" and "defaultricon" both resolve to 763
     * through attrNameToId. Code holding only the id cannot tell which name was written.
     */
    public static final int ATTR_DEFAULT_R_ICON = ATTR_CITY;


    
    public static final int ATTR_ONPUSH = 764;
    public static final int ATTR_SHOWNUMBER = 766;
	
    public static final int ATTR_ISPERSISTNORMAL = 767;
    /**
     * Keyed by "usecustomcamera". ATTR_SAVELBUM below is keyed by "savealbum".
     */
    public static final int ATTR_ISCUSTOM = 768;
    public static final int ATTR_SAVELBUM = 769;
    
    public static final int ATTR_ISFRONT = 770;
    
    public static final int ATTR_FOCUS = 771;

    public static final int ATTR_RETURNKEYTYPE=782;
    public static final int ATTR_RETURNKEYHREF=783;
    public static final int ATTR_RETURNKEYTARGET=784;

    public static final int ATTR_RETURNKEYURLTYPE=785;
    public static final int ATTR_ISBRIDGE=786;
    public static final int ATTR_ISFILTER=787;

    public static final int ATTR_ONINACTIVATE=790;
    public static final int ATTR_COORTYPE = 791;
    public static final int ATTR_ISSHOWSECTIONHEADER = 792;

    public static final int ATTR_FOOTERTEXT=795;

    public static final int ATTR_ISSHOWICON=794;
   	public static final int ATTR_ONPATTERN = 799;
    

    public static final int ATTR_SETCHARSET=803;
    public static final int ATTR_ONDOUBLECLICK = 805;
    public static final int ATTR_PLUSREADY = 806;
    public static final int ATTR_PREVIEW = 807;



    public static final int ATTR_IMGSLISTDATA=813;
    /**
     * Reached through the short key "purl".
     */
    public static final int ATTR_PARENTURL = 812;


    /**
     * 818 is also the value of ATTR_ONL2RSIDE. attrNameToId therefore returns the same id for
     * "isshowcenterpoint" and "onl2rside".
     */
    public static final int ATTR_ISSHOWCENTERPOINT = 818;
   
    
    public static final int ATTR_COMPRESS=808;
    
    public static final int ATTR_BACKMONITOR=800;
    public static final int ATTR_ONGROUPCLICK=826;
    public static final int ATTR_ONICONCLICK=827;
    
    public static final int ATTR_TRAFFIC= 801;
    /**
     * 820 is also the value of ATTR_ONL2RSIDESIZE, so "onmapdrag" and "onl2rsidesize" resolve to
     * the same id.
     */
    public static final int ATTR_ONMAPDRAG=820;
    public static final int ATTR_PUSHMONITOR=811;
    public static final int ATTR_ISDRAG=809;
    
    public static final int ATTR_INTERVAL= 815;
    
    public static final int ATTR_CENTERCOORTYPE= 802;
    public static final int ATTR_CROPWIDTH = 865;
    public static final int ATTR_ISSUPPORTZOOM = 798;
    public static final int ATTR_ONMARKCLICK = 855;
    public static final int ATTR_CIRCLETIPNUMBER = 851;
    public static final int ATTR_THUMBNAILPWIDTH = 859;

    public static final int ATTR_ONSCROLL_STOP = 863;
    public static final int ATTR_ONSCROLL_START = 862;
    public static final int ATTR_ONAPPERROR = 866;
    public static final int ATTR_ONGETURLPARAMETERS = 869;
    /**
     * 819 is also the value of ATTR_ONR2LSIDE, so "centerpointicon" and "onr2lside" resolve to the
     * same id.
     */
    public static final int ATTR_CENTERPOINTICON=819;

    
    /**
     * ATTR_ONL2RSIDE, ATTR_ONL2RSIDESIZE and ATTR_ONR2LSIDE reuse 818, 820 and 819. Only
     * ATTR_ONR2LSIDESIZE (821) has a value of its own within this group.
     */
    public static final int ATTR_ONL2RSIDE 		=818;
     public static final int ATTR_ONL2RSIDESIZE =820;
    public static final int ATTR_ONR2LSIDE          =819;
    public static final int ATTR_ONR2LSIDESIZE      =821;
    public static final int ATTR_ISSHOWHEADER = 822;
    public static final int ATTR_SEARCHTYPE   =823;
   public static final int ATTR_ONNOTIFYCLICK   =824;
    public static final int ATTR_ONMEMBERCLICK   =825;
    
 public static final int ATTR_TRANSPARENT=829;


    public static final int ATTR_SINGLELINE = 834;
    

    public static final int ATTR_ISSHOWMARK=847;
    public static final int ATTR_SHOWERRORPAGE=848;
    
    public static final int ATTR_CHECKSSL=853;
    public static final int ATTR_ISLOCATION=854;
   
    public static final int ATTR_PHONE=861;
   public static final int ATTR_ISANIMATOR=860;

    public static final int ATTR_ZOOMCONTROL=867;

    public static final int ATTR_OPEN=876;
    
    public static final int ATTR_DIRECTOPEN=872;

    /**
     * Keyed by "hideborder"; the constant is spelled differently from that key.
     */
    public static final int ATTR_HIDEDORDER=194;
    public static final int ATTR_LAYOUTCLASS=500;
    public static final int ATTR_COLORCLASS=501;
    public static final int ATTR_BACKGROUNDCOLOR=505;
    /**
     * Keyed by "backgroundimg", while ATTR_BACKGROUNDCOLOR uses "backgroundcolor".
     */
    public static final int ATTR_BACKGROUNDIMAGE=506;
    public static final int ATTR_SECTORCOLORS=509;
    public static final int ATTR_SHOWLINE=518;
    /**
     * Keyed by "isneededit".
     */
    public static final int ATTR_NEEDEDIT=558;
    public static final int ATTR_YSTYLE=600;
    public static final int ATTR_MAXTIME=601;
    public static final int ATTR_SWITCHTYPE=602;
    public static final int ATTR_MD5=603;
    public static final int ATTR_SHOWNUM=604;
    public static final int ATTR_SHOWMAXNUM=605;
    public static final int ATTR_SIPTYPE=606;
    public static final int ATTR_ONLONGCLICK=607;
    public static final int ATTR_LONGTARGET=608;
    public static final int ATTR_GRADUALLY=609;
    public static final int ATTR_DISPLAY=610;
    public static final int ATTR_DIM=615;
    public static final int ATTR_LANDSTYLE=617;
    public static final int ATTR_ONL2RSCROLL=618;
    public static final int ATTR_ONR2LSCROLL=619;
    public static final int ATTR_ONTEXTCHANGED=620;
    public static final int ATTR_CHANGEDTARGET=621;
    public static final int ATTR_ONRESIZE=635;
    public static final int ATTR_HIDEBUTTON=636;
    public static final int ATTR_OFFTEXT=658;
    public static final int ATTR_ONTEXT=659;
    public static final int ATTR_CHECKBOXLOCATION=661;
    public static final int ATTR_MARKTYPE=672;
    public static final int ATTR_RADIUS=685;
    public static final int ATTR_ICONOVERLAY=717;
    /**
     * ATTR_ONBACK (732), ATTR_ONDELETE (733) and ATTR_OPTION_TYPE (734) repeat the values of
     * ATTR_ISCOLLAPSE, ATTR_MAPTYPE and ATTR_ZOOM. For example, attrNameToId("onback") and
     * attrNameToId("iscollapse") both give 732.
     */
    public static final int ATTR_ONBACK=732;
    public static final int ATTR_ONDELETE=733;
    public static final int ATTR_OPTION_TYPE=734;
    public static final int ATTR_ISSHOWCLEAR=776;
    public static final int ATTR_MAXVALUE=778;
    public static final int ATTR_STEP=780;
    public static final int ATTR_ISSHOWTOAST=781;
    public static final int ATTR_NAILPATH=788;
    public static final int ATTR_ONACTIVATE=789;
    public static final int ATTR_INDEXTEXT=796;
    public static final int ATTR_ISHIDETIP=797;
    public static final int ATTR_ONPOICLICK=804;
    public static final int ATTR_ONDRAGEND=810;
    public static final int ATTR_ISCROP=814;
    public static final int ATTR_ONRECEIVERICONCLICK=828;
    public static final int ATTR_AUTO=830;
    public static final int ATTR_ONFAILLOAD=831;
    /**
     * ATTR_ONRECEIVEDTITLE and ATTR_SCALETYPE are both 832, so "onreceivedtitle" and "scaletype"
     * give the same id.
     */
    public static final int ATTR_ONRECEIVEDTITLE=832;
    public static final int ATTR_SCALETYPE=832;
    /**
     * Keyed by "onmpluserror"; the constant name is spelled differently from that key.
     */
    public static final int ATTR_ONMPLUYSERROR=833;
    public static final int ATTR_RSLIP1TEXT=835;
    public static final int ATTR_RSLIP1HREF=836;
    public static final int ATTR_RSLIP1TARGET=837;
    public static final int ATTR_RSLIP2TEXT=838;
    public static final int ATTR_RSLIP2HREF=839;
    public static final int ATTR_RSLIP2TARGET=840;
    public static final int ATTR_LSLIP1TEXT=841;
    public static final int ATTR_LSLIP1HREF=842;
    public static final int ATTR_LSLIP1TARGET=843;
    public static final int ATTR_LSLIP2TEXT=844;
    public static final int ATTR_LSLIP2HREF=845;
    public static final int ATTR_LSLIP2TARGET=846;
    public static final int ATTR_ONMESSAGE=849;
    public static final int ATTR_ISSHOWCIRCLETIP=850;
    public static final int ATTR_ICONROUND=852;
    public static final int ATTR_ONCLUSTERCLICK=856;
    public static final int ATTR_ONCLUSTERITEMCLICK=857;
    public static final int ATTR_ONMESSAGESENDCLICK=858;
    public static final int ATTR_ONBLUR=864;
    public static final int ATTR_APPENDUSERAGENT=871;
    public static final int ATTR_SUPPORTMULTIPLEWINDOWS=873;
    public static final int ATTR_ONBACKPRESSED=874;
    public static final int ATTR_TEXTZOOM=875;

    /**
     * The paging link keys are "hreffirst", "hreflast", "hrefpre" and "hrefnext". Note "hrefpre",
     * not a longer form.
     */
    public static final int ATTR_HREF_FIRST=244;
    public static final int ATTR_HREF_LAST=245;
    public static final int ATTR_HREF_PRE=246;
    public static final int ATTR_HREF_NEXT=247;
    public static final int ATTR_FULLSCREEN=381;
    public static final int ATTR_TITLE=382;
    public static final int ATTR_TITLEIMAGE=383;
    public static final int ATTR_DISTITLE=384;
    public static final int ATTR_OPTIONS=385;
    public static final int ATTR_FT=386;
    public static final int ATTR_SELECTITEM=387;
    public static final int ATTR_COLLAPSEHREF=388;
    public static final int ATTR_COLLAPSETARGET=389;
    public static final int ATTR_COLLAPSEURLTYPE=390;
    public static final int ATTR_RELATE=400;
    public static final int ATTR_CORNER=401;
    /**
     * Keyed by the single letters "x" and "y".
     */
    public static final int ATTR_X=402;
    public static final int ATTR_Y=403;
    public static final int ATTR_ORIENTATION=404;
    public static final int ATTR_FOCUS_IMAGE=405;
    public static final int ATTR_FOCUS_COLOR=406;
    public static final int ATTR_DEFAULTSRC=407;
    
    /**
     * Maps a lowercase tag name to its TAG_ id. It is created by this initializer before the
     * static block runs, because static initializers execute in source order. The 256 is only an
     * initial capacity, and HashMap grows past it as needed.
     */
    private static HashMap<String, Integer> gTagMap = new HashMap<String, Integer>(256);
	/**
	 * Maps a lowercase attribute name to its ATTR_ id. It stays null until it is created partway
	 * through the static block, so no put into it may come before that point.
	 */
	private static HashMap<String, Integer> gAttrMap ;
	/**
	 * Holds the object handed out by getInstace. It stays null until the first call.
	 */
	private static HtmlConst gInstance = null;



    static{
		// Keys are written in lowercase because both lookups lowercase their argument, so a key
		// containing capitals could never match. Where a key is put twice, HashMap keeps the value
		// from the later put.
		gTagMap.put("html", TAG_HTML);
		gTagMap.put("head", TAG_HEAD);
		gTagMap.put("body", TAG_BODY);
		gTagMap.put("div", TAG_DIV);
		gTagMap.put("ediv", TAG_EDIV);
		gTagMap.put("hdiv", TAG_HDIV);
		
		gTagMap.put("p", 			TAG_P);
		gTagMap.put("table", 		TAG_TABLE);
		// The one-letter names "v" and "h" resolve to TAG_VLAY (9) and TAG_HLAY (10). Both are
		// block tags.
		gTagMap.put("v", 			TAG_VLAY);
		gTagMap.put("h", 			TAG_HLAY);
		gTagMap.put("tr", 			TAG_TR);
		gTagMap.put("td", 			TAG_TD);
		gTagMap.put("th", 			TAG_TH);
		gTagMap.put("form", 		TAG_FORM);
		gTagMap.put("foot", 			TAG_FOOT);
		gTagMap.put("menubar", 			TAG_MENUBAR);
		gTagMap.put("leftcontainer", 	TAG_LEFTCONTAINER);
		gTagMap.put("rightcontainer", 	TAG_RIGHTCONTAINER);
		gTagMap.put("header", 			TAG_HEADER);
		gTagMap.put("footer", 			TAG_FOOTER);
		
		gTagMap.put("font", 		TAG_FONT);
		gTagMap.put("text", 		TAG_TEXT);
		gTagMap.put("a", 			TAG_A);
		gTagMap.put("timepanel", 	TAG_TIMEPANELVIEW);
		gTagMap.put("titlebar", 	TAG_TITLEBAR);
		gTagMap.put("poppagetitlebar", 	TAG_POPPAGETITLEBAR);
		gTagMap.put("push", 	TAG_PUSH);
		
		
		
		gTagMap.put("pre", 			TAG_PRE);
		gTagMap.put("input", 		TAG_INPUT);
		gTagMap.put("button", 		TAG_BUTTON);
		
		
		gTagMap.put("img", TAG_IMAGE);
		gTagMap.put("preview", TAG_PREVIEW);
		gTagMap.put("imgpreview", TAG_IMGPREVIEW);
		gTagMap.put("pagebarpreview", TAG_PAGEBARPREVIEW);
		gTagMap.put("object", 		TAG_OBJECT);
		gTagMap.put("hr", 			TAG_HR);
		gTagMap.put("br", 			TAG_BR);
		
		gTagMap.put("select", 		TAG_SELECT);
		gTagMap.put("eselect", 		TAG_ESELECT);
		gTagMap.put("option", 		TAG_OPTION);
		gTagMap.put("textarea", 	TAG_TEXTAREA);
		gTagMap.put("homepage", 	TAG_HOMEPAGE);
		gTagMap.put("pagebar", 		TAG_PAGEBAR);
		gTagMap.put("tree", 		TAG_TREE);
		// "item" gives TAG_LISTITEM (62), while "listitem" further down gives TAG_LISTITEM_NEW
		// (117).
		gTagMap.put("item", 		TAG_LISTITEM);
		gTagMap.put("marquee", 		TAG_MARQUEE);
		
		gTagMap.put("menu", 		TAG_MENU);

		gTagMap.put("marqueelist", 	TAG_MARQUEELIST);
		gTagMap.put("jiugong", 		TAG_JIUGONG);
		gTagMap.put("newjiugong", 		TAG_NEWJIUGONG);
		
		gTagMap.put("page", 		TAG_PAGE);
		
		gTagMap.put("cell", 		TAG_CELL);
		gTagMap.put("fileset", 		TAG_FILESET);
		gTagMap.put("appitem", 		TAG_APPITEM);
		gTagMap.put("report", 		TAG_REPORT);
		gTagMap.put("record", 		TAG_RECORD);
		gTagMap.put("handsign", 		TAG_HANDSIGN);
		gTagMap.put("myhandsignview", 		TAG_MYHANDSIGN);
		
		gTagMap.put("numberpanel", 		TAG_NUMBERPANEL);
		gTagMap.put("gps", 		TAG_GPS);
		
		
		gTagMap.put("contextmenu", 	TAG_CONTEXTMENU);
		gTagMap.put("title", 	TAG_TITLE);
		gTagMap.put("base", 	TAG_BASEURL);
		gTagMap.put("meta", 	TAG_META);
		gTagMap.put("script", 	TAG_SCRIPT);
		gTagMap.put("menuitem", TAG_MENUITEM);
		gTagMap.put("style", 	TAG_STYLE);
		gTagMap.put("link", 	TAG_LINK);
		
		gTagMap.put("trans", TAG_TRANS);
		gTagMap.put("switchapp", TAG_SWITCHAPP);
		
		
		
		gTagMap.put("collapse", TAG_COLLAPSE);
		gTagMap.put("scroll", TAG_SCROLL);
		gTagMap.put("canvas", TAG_CANVAS);
		gTagMap.put("tabhost", 	TAG_TABHOST);
		gTagMap.put("tabwidget", 	TAG_TABWIDGET);
		
		
		gTagMap.put("posfix", TAG_POSFIX);
		gTagMap.put("album", TAG_ALBUM);
		
		// "browser" resolves to TAG_HTMLVIEW (103).
		gTagMap.put("browser", TAG_HTMLVIEW);
		gTagMap.put("slidingcontainer", TAG_SLIDINGCONTAINER);
		gTagMap.put("slidingitem", TAG_SLIDINGITEM);

		gTagMap.put("printer", TAG_PRINTER);
		gTagMap.put("gmap", TAG_GMAP);
		gTagMap.put("listitem", TAG_LISTITEM_NEW);
		gTagMap.put("list", TAG_LISTVIEW);
		
		gTagMap.put("scrollpicture", TAG_SCROLLPICTURE);
		gTagMap.put("audioplay", TAG_AUDIOPLAY);
		

		// "decode" gives TAG_INPUT_DECODE (102) and "hwscandecode" gives TAG_INPUT_SCAN_DECODE
		// (105).
		gTagMap.put("decode", TAG_INPUT_DECODE);
		gTagMap.put("hwscandecode", TAG_INPUT_SCAN_DECODE);
		gTagMap.put("filebrowseritem", TAG_FILEBROWSERITEM);
		gTagMap.put("filebrowserselect", TAG_FILEBROWSERSELECT);
		
		gTagMap.put("previewtext", TAG_PREVIEWTEXT);
		gTagMap.put("switch", TAG_SWITCH);
		
		gTagMap.put("grid", TAG_GRIDVIEW);
		gTagMap.put("fixset", TAG_FIXSET);
		gTagMap.put("fix", TAG_FIX);
		gTagMap.put("dialogset", TAG_DIALOGSETVIEW);
		gTagMap.put("dialog", TAG_DIALOG);
		gTagMap.put("tabbar", TAG_TABBAR);
		gTagMap.put("animationmenu", TAG_ANIMATIONMENU);
		gTagMap.put("toggle", TAG_TOGGLE);

		gTagMap.put("photoupload", TAG_PHOTOUPLOAD);
		gTagMap.put("artfont", TAG_ARTFONT);
		gTagMap.put("baidumap", TAG_BAIDUMAP); 		
		gTagMap.put("gaodemap", TAG_GAODEMAP);
		gTagMap.put("handwriting", TAG_HANDWRITING);
		gTagMap.put("dragrefresh", TAG_DRAGREFRESH);

		// "signaturepreview" resolves to TAG_SIGNATURE (138).
		gTagMap.put("signaturepreview", TAG_SIGNATURE);
		gTagMap.put("download", TAG_DOWNLOAD);
		
		gTagMap.put("pattern", TAG_PATTERN);
		// "record" was already put with TAG_RECORD. This later put replaces it, so
		// tagNameToId("record") returns 137 from here on.
		gTagMap.put("record", TAG_INPUT_RECORD);
		gTagMap.put("indexbar", TAG_INDEXBAR);
		gTagMap.put("imgspreview", TAG_IMGSPREVIEW);
		gTagMap.put("webview", TAG_WEBVIEW);
		gTagMap.put("nativecomponent", TAG_NATIVECOMPONENT);
		gTagMap.put("subfont", TAG_SUBFONT);
		gTagMap.put("tab", TAG_TAB);
		gTagMap.put("efont", TAG_EFONT);
		gTagMap.put("slider", TAG_SLIDER);
		gTagMap.put("imlist", TAG_IMLIST);

		gTagMap.put("imchat", TAG_IMCHAT);
		gTagMap.put("imgroupchat", TAG_IMGROUPCHAT);
		gTagMap.put("imnotify", TAG_IMNOTIFY);
		gTagMap.put("videoplay", TAG_VIDEOPLAY);
		
		gTagMap.put("toggleset", TAG_TOGGLESET);
		gTagMap.put("mplusworkbench", TAG_MPLUSWORKBENCH);
		gTagMap.put("exmobiwebview", TAG_EXMOBIWEBVIEW);
		// "tabbarmenu" gives TAG_TABMENU (151) and "maparea" gives TAG_MAPIMAGE (153). TagIdToName
		// maps both back to these same names.
		gTagMap.put("tabbarmenu", TAG_TABMENU);
		gTagMap.put("sidemenu", TAG_SIDEMENU);
		gTagMap.put("maparea", TAG_MAPIMAGE);
		
		gTagMap.put("sliplistitem", TAG_SLIPLISTITEM);
		gTagMap.put("previewwebtitle", TAG_PREVIEWWEBTITLE);
		gTagMap.put("mplusimlist", TAG_MPLUSIMLIST);
		// "webviewtitle" resolves to TAG_HTML5TITLEBAR (169).
		gTagMap.put("webviewtitle", TAG_HTML5TITLEBAR);
		
		gTagMap.put("fhimlist", TAG_FHIMLIST);
		gTagMap.put("fhimchat", TAG_FHIMCHAT);
		gTagMap.put("fhimgroupchat", TAG_FHIMGROUPCHAT);
		gTagMap.put("appworkbench", TAG_APPWORKBENCH);
		
		// The attribute map must be created here, before its first put below. Otherwise that put
		// would throw a NullPointerException during class initialization.
		gAttrMap = new HashMap<String,Integer>(256);
		
		
		gAttrMap.put("gmap", TAG_GMAP);
		gAttrMap.put("fixedrow", ATTR_FIXEDROW);
		gAttrMap.put("fixedcol", ATTR_FIXEDCOL);
		
		gAttrMap.put("name", ATTR_NAME);
		// "isoav" resolves to ATTR_OAV (202).
		gAttrMap.put("isoav", ATTR_OAV);
		gAttrMap.put("value", ATTR_VALUE);
		gAttrMap.put("class", ATTR_CLASS);
		gAttrMap.put("landclass", ATTR_LANDCLASS);
		
		gAttrMap.put("inputlimit", ATTR_INPUTLIMIT);
		gAttrMap.put("promptcolor", ATTR_PROMPTCOLOR);
		gAttrMap.put("prompt", ATTR_PROMPT);
		gAttrMap.put("licon", ATTR_LICON);
		
		gAttrMap.put("siptype", ATTR_SIPTYPE);
		gAttrMap.put("onlongclick", ATTR_ONLONGCLICK);
		gAttrMap.put("longtarget", ATTR_LONGTARGET);
		gAttrMap.put("gradually", ATTR_GRADUALLY);
		
		gAttrMap.put("abbr", ATTR_ABBR);
		gAttrMap.put("width", ATTR_WIDTH);
		gAttrMap.put("height", ATTR_HEIGHT);
		gAttrMap.put("align", ATTR_ALIGN);
		gAttrMap.put("valign", ATTR_VALIGN);
		// Hyphenated keys such as "text-align", "data-role", "tip-icon", "icon-overlay" and
		// "checkbox-location" only match names written with the hyphen.
		gAttrMap.put("text-align", ATTR_TEXTALIGN);
		gAttrMap.put("text-valign", ATTR_TEXTVALIGN);
		
		gAttrMap.put("type", ATTR_TYPE);
		gAttrMap.put("color", ATTR_COLOR);
		gAttrMap.put("size", ATTR_SIZE);
		gAttrMap.put("border", ATTR_BORDER);
		// "hideborder" gives ATTR_HIDEDORDER (194).
		gAttrMap.put("hideborder", ATTR_HIDEDORDER);
		gAttrMap.put("keybind", ATTR_KEYBIND);
		gAttrMap.put("bordercolor", ATTR_BORDERCOLOR);
		gAttrMap.put("cellpadding", ATTR_CELLPADDING);
		gAttrMap.put("cellspacing", ATTR_CELLSPACING);
		gAttrMap.put("pensize", ATTR_PENSIZE);
		gAttrMap.put("pencolor", ATTR_PENCOLOR);
		
		gAttrMap.put("fontattr", ATTR_FONTATTR);
		gAttrMap.put("cols", ATTR_COLS);
		gAttrMap.put("rows", ATTR_ROWS);
		gAttrMap.put("readonly", ATTR_READONLY);
		gAttrMap.put("href", ATTR_HREF);
		gAttrMap.put("content", ATTR_CONTENT);
		gAttrMap.put("onl2rscroll", ATTR_ONL2RSCROLL);
		gAttrMap.put("onr2lscroll", ATTR_ONR2LSCROLL);
		gAttrMap.put("ontextchanged", ATTR_ONTEXTCHANGED);
		// "changetarget" gives ATTR_CHANGEDTARGET (621).
		gAttrMap.put("changetarget", ATTR_CHANGEDTARGET);
		
		gAttrMap.put("hidebutton", ATTR_HIDEBUTTON);
		gAttrMap.put("onclick", ATTR_ONCLICK);
		gAttrMap.put("onpoiclick", ATTR_ONPOICLICK);
		gAttrMap.put("ondoubleclick", ATTR_ONDOUBLECLICK);
		gAttrMap.put("ondragend", ATTR_ONDRAGEND);
		gAttrMap.put("pushmonitor", ATTR_PUSHMONITOR);
		
		gAttrMap.put("onchange", ATTR_ONCHANGE);
		gAttrMap.put("checked", ATTR_CHECKED);
		gAttrMap.put("disabled", ATTR_DISABLED);
		
		gAttrMap.put("alt", ATTR_ALT);
		gAttrMap.put("src", ATTR_SRC);
		gAttrMap.put("focussrc", ATTR_FOCUSSRC);
		gAttrMap.put("showrecommendapp", ATTR_SHOWRECOMMENDAPP);
		gAttrMap.put("discache", ATTR_DISCACHE);
		gAttrMap.put("nextpage", ATTR_NEXTPAGE);
		gAttrMap.put("prevpage", ATTR_PREVPAGE);
		gAttrMap.put("defaultsrc", ATTR_DEFAULTSRC);
		
		
		gAttrMap.put("duration", ATTR_DURATION);
		gAttrMap.put("bind", ATTR_BIND);
		gAttrMap.put("menutype", ATTR_MENUTYPE);
		gAttrMap.put("link", ATTR_LINK);
		
		gAttrMap.put("id", ATTR_ID);
		gAttrMap.put("display", ATTR_DISPLAY);
		gAttrMap.put("tabindex", ATTR_TABINDEX);
		gAttrMap.put("onfocus", ATTR_ONFOCUS);
		gAttrMap.put("onblur", ATTR_ONBLUR);
		gAttrMap.put("multiple", ATTR_MULTIPLE);
		gAttrMap.put("selected", ATTR_SELECTED);
		gAttrMap.put("caption", ATTR_CAPTION);
		gAttrMap.put("target", ATTR_TARGET);
		
		gAttrMap.put("colspan", ATTR_COLSPAN);
		gAttrMap.put("rowspan", ATTR_ROWSPAN);

		gAttrMap.put("action", ATTR_ACTION);
		gAttrMap.put("method", ATTR_METHOD);
		gAttrMap.put("enctype", ATTR_ENCTYPE);
		// "accept-charset" gives ATTR_CHARSET (226) and "charset" gives ATTR_SETCHARSET (803).
		gAttrMap.put("accept-charset", ATTR_CHARSET);
		gAttrMap.put("charset", ATTR_SETCHARSET);
		
		
		// This tag-map entry sits among the attribute puts. It still takes effect, since both maps
		// are filled in this same block, and tagNameToId("poppagecancel") returns 94.
		gTagMap.put("poppagecancel", TAG_POPPAGECANCELVIEW);
		gAttrMap.put("text", ATTR_TEXT);
		
		gAttrMap.put("iconopen", ATTR_ICONOPEN);
		gAttrMap.put("iconclose", ATTR_ICONCLOSE);
		gAttrMap.put("iconleaf", ATTR_ICONLEAF);
		gAttrMap.put("icon", ATTR_ICON);
		
		gAttrMap.put("tip-icon", ATTR_MAPTIPICON);
		gAttrMap.put("tip-href", ATTR_MAPTIPHREF);
		
		// "caption" was already put with this same value. Later repeats such as "appid",
		// "sndcapcolor", "onresize", "defaulticon" and "showtype" also re-put identical values, so
		// they leave the map unchanged.
		gAttrMap.put("caption", ATTR_CAPTION);
		gAttrMap.put("capcolor", ATTR_CAPCOLOR);
		gAttrMap.put("sndcapcolor", ATTR_SNDCOLOR);
		
		gAttrMap.put("checkbox", ATTR_CHECKBOX);
		gAttrMap.put("sndcaption", ATTR_SNDCAPTION);
		gAttrMap.put("zebra", ATTR_ZEBRA);
		gAttrMap.put("line", ATTR_LINE);
		gAttrMap.put("filepath", ATTR_FILEPATH);
		// "filter" gives ATTR_FILEFILTER (664).
		gAttrMap.put("filter", ATTR_FILEFILTER);
		gAttrMap.put("isfileview", ATTR_ISFILEVIEW);
		
		gAttrMap.put("appid", ATTR_APPID);
		gAttrMap.put("maxtime", ATTR_MAXTIME);
		gAttrMap.put("isneededit", ATTR_NEEDEDIT);
		gAttrMap.put("dim", ATTR_DIM);
		
		gAttrMap.put("switchtype", ATTR_SWITCHTYPE);
		gAttrMap.put("md5", ATTR_MD5);
		gAttrMap.put("shownum", ATTR_SHOWNUM);
		gAttrMap.put("showmaxnum", ATTR_SHOWMAXNUM);
		
		
		gAttrMap.put("islink", ATTR_ISLINK);		
		
		
		gAttrMap.put("iconwidth", ATTR_ICONWIDTH);		
		gAttrMap.put("iconheight", ATTR_ICONHEIGHT);
		gAttrMap.put("iconhref", ATTR_ICONHREF);
		gAttrMap.put("icontarget", ATTR_ICONTARGET);
		gAttrMap.put("capsize", ATTR_CAPSIZE);
		
		
		gAttrMap.put("sndcapsize", ATTR_SNDCAPSIZE);		
		gAttrMap.put("sndshowtype", ATTR_SNDSHOWTYPE);
		gAttrMap.put("ricon", ATTR_RICON);
		gAttrMap.put("clickricon", ATTR_CLICKRICON);

		gAttrMap.put("clickicon", ATTR_CLICKICON);
		gAttrMap.put("riconwidth", ATTR_RICONWIDTH);
		gAttrMap.put("riconheight", ATTR_RICONHEIGHT);
		gAttrMap.put("riconhref", ATTR_RICONHREF);
		
		gAttrMap.put("ricontarget", ATTR_RICONTARGET);
		gAttrMap.put("checkboxshowtype", ATTR_CHECKBOXSHOWTYPE);
		gAttrMap.put("iconvalign", ATTR_ICONVALIGN);
		gAttrMap.put("riconvalign", ATTR_RICONVALIGN);
		gAttrMap.put("urltype", ATTR_URLTYPE);
		
		gAttrMap.put("open", ATTR_OPEN);
		gAttrMap.put("url", ATTR_URL);
		// "purl" gives ATTR_PARENTURL (812).
		gAttrMap.put("purl", ATTR_PARENTURL);
		gAttrMap.put("imgslistdata", ATTR_IMGSLISTDATA);
		gAttrMap.put("iscrop", ATTR_ISCROP);
		
		gAttrMap.put("liconhref", ATTR_LICONHREF);
		gAttrMap.put("licontarget", ATTR_LICONTARGET);
		gAttrMap.put("filename", ATTR_FILENAME);
		// "tb" gives ATTR_TOTALBYTES (358) and "cb" gives ATTR_CURRENTBYTES (359).
		gAttrMap.put("tb", ATTR_TOTALBYTES);
		gAttrMap.put("cb", ATTR_CURRENTBYTES);
		
		gAttrMap.put("state", ATTR_STATE);
		gAttrMap.put("path", ATTR_PATH);		
		gAttrMap.put("mode", ATTR_MODE);
		gAttrMap.put("manual", ATTR_MANUAL);		
		gAttrMap.put("for", ATTR_FOR);
		gAttrMap.put("isregisterreq", ATTR_ISREGISTERREQ);
		
		gAttrMap.put("backbind", ATTR_BACKBIND);
		gAttrMap.put("menubind", ATTR_MENUBIND);
		gAttrMap.put("logo", ATTR_LOGO);
		gAttrMap.put("appname", ATTR_APPNAME);
		gAttrMap.put("installmentstate", ATTR_INSTALLMENTSTATE);
		gAttrMap.put("appid", ATTR_APPID);
		gAttrMap.put("selectedimg", ATTR_SELECTEDIMG);
		gAttrMap.put("isfc",ATTR_ISFC);
		gAttrMap.put("behavior", ATTR_BEHAVIOR);
		gAttrMap.put("scrolldelay", ATTR_SCROLLDELAY);
		gAttrMap.put("loop", ATTR_LOOP);
		gAttrMap.put("direction", ATTR_DIRECTION);
		gAttrMap.put("selcolor", ATTR_SELCOLOR);
		gAttrMap.put("rapid", ATTR_RAPID);
		gAttrMap.put("popcap", ATTR_POPCAP);
		gAttrMap.put("preread", ATTR_PREREAD);
		
		gAttrMap.put("options", ATTR_OPTIONS);
		gAttrMap.put("ft", ATTR_FT);	
		gAttrMap.put("format", ATTR_FORMAT);      
		gAttrMap.put("onscrolltop", ATTR_ONSCROLLTOP);        
		gAttrMap.put("onscrollbottom", ATTR_ONSCROLL_BOTTOM);        
		gAttrMap.put("data-role", ATTR_DATAROLE);        
		gAttrMap.put("hideicon", ATTR_HIDEICON);        
		gAttrMap.put("hidericon", ATTR_HIDERICON);
		
		gAttrMap.put("hreffirst", ATTR_HREF_FIRST);
		gAttrMap.put("hrefpre", ATTR_HREF_PRE);
		gAttrMap.put("hrefnext", ATTR_HREF_NEXT);
		gAttrMap.put("hreflast", ATTR_HREF_LAST);		
		
		gAttrMap.put("baseurl", ATTR_BASEURL);
		gAttrMap.put("totalpage", ATTR_PAGE_TOTAL);
		gAttrMap.put("curpage", ATTR_PAGE_CUR);
		
		gAttrMap.put("buttontext", ATTR_BUTTONTEXT);
		gAttrMap.put("buttonimg", ATTR_BUTTONIMG);		
		gAttrMap.put("img", ATTR_IMG);
		
		gAttrMap.put("pagetextcolor", ATTR_PAGETEXTCOLOR);
		gAttrMap.put("celltextcolor", ATTR_CELLTEXTCOLOR);
		gAttrMap.put("col", ATTR_COL);
		gAttrMap.put("showtype", ATTR_SHOWTYPE);
		gAttrMap.put("validate", ATTR_VALIDATE);
		gAttrMap.put("validatemsg", ATTR_VALIDATEMSG);	
		
		gAttrMap.put("tabtype", ATTR_TABTYPE);
		gAttrMap.put("mixtype", ATTR_MIXTYPE);
		gAttrMap.put("mark", ATTR_MARK);
		gAttrMap.put("marktype", ATTR_MARKTYPE);
		
		gAttrMap.put("interval", ATTR_INTERVAL);
		gAttrMap.put("intervaltime", ATTR_INTERVALTIME);
		gAttrMap.put("showprogress", ATTR_SHOWPROGRESS);
		// "isshowcenterpoint" and "centerpointicon" give 818 and 819. "onl2rside" and "onr2lside"
		// below give those same numbers.
		gAttrMap.put("isshowcenterpoint", ATTR_ISSHOWCENTERPOINT);
		gAttrMap.put("centerpointicon", ATTR_CENTERPOINTICON);
		gAttrMap.put("onmapdrag", ATTR_ONMAPDRAG);
		gAttrMap.put("ricontext", ATTR_RICONTEXT);
		
		// These four keys give 818, 820, 819 and 821. The first three are the same ids as
		// "isshowcenterpoint", "onmapdrag" and "centerpointicon".
		gAttrMap.put("onl2rside", ATTR_ONL2RSIDE);
		gAttrMap.put("onl2rsidesize", ATTR_ONL2RSIDESIZE);
		gAttrMap.put("onr2lside", ATTR_ONR2LSIDE);
		gAttrMap.put("onr2lsidesize", ATTR_ONR2LSIDESIZE);
		gAttrMap.put("isshowheader", ATTR_ISSHOWHEADER);
		gAttrMap.put("searchtype", ATTR_SEARCHTYPE);
		gAttrMap.put("onnotifyclick", ATTR_ONNOTIFYCLICK);
		gAttrMap.put("onmemberclick", ATTR_ONMEMBERCLICK);
		gAttrMap.put("ongroupclick", ATTR_ONGROUPCLICK);
		gAttrMap.put("oniconclick", ATTR_ONICONCLICK);
		gAttrMap.put("onreceivericonclick", ATTR_ONRECEIVERICONCLICK);
		gAttrMap.put("transparent", ATTR_TRANSPARENT);
		gAttrMap.put("auto", ATTR_AUTO);
		gAttrMap.put("onfailload", ATTR_ONFAILLOAD);
		// "onreceivedtitle" gives 832, the same id that "scaletype" gives further down.
		gAttrMap.put("onreceivedtitle", ATTR_ONRECEIVEDTITLE);
		
		
		
	
		gAttrMap.put("bindid", ATTR_BINDID);
		gAttrMap.put("groupid", ATTR_GROUPID);
		gAttrMap.put("currentcaption", ATTR_CURRENTCAPTION);
		gAttrMap.put("currentricon", ATTR_CURRENTRICON);
		gAttrMap.put("currentricontext", ATTR_CURRENTRICONTEXT);
		
		gAttrMap.put("oktext", ATTR_OKTEXT);		
		gAttrMap.put("okhref", ATTR_OKHREF);
		gAttrMap.put("oktarget", ATTR_OKTARGET);
		gAttrMap.put("canceltext", ATTR_CANCELTEXT);		
		gAttrMap.put("cancelhref", ATTR_CANCELHREF);
		gAttrMap.put("canceltarget", ATTR_CANCELTARGET);
		gAttrMap.put("isshowtitle", ATTR_ISSHOWTITLE);
		gAttrMap.put("isshowfooter", ATTR_ISSHOWFOOTER);
		
		
		gAttrMap.put("fullscreen", ATTR_FULLSCREEN);
		gAttrMap.put("title", ATTR_TITLE);
		gAttrMap.put("titleimage", ATTR_TITLEIMAGE);
		gAttrMap.put("distitle", ATTR_DISTITLE);
		gAttrMap.put("selectitem", ATTR_SELECTITEM);	
		
		gAttrMap.put("collapsehref", ATTR_COLLAPSEHREF);
		gAttrMap.put("collapsetarget", ATTR_COLLAPSETARGET);
		gAttrMap.put("collapseurltype", ATTR_COLLAPSEURLTYPE);
		gAttrMap.put("clicksrc", ATTR_CLICKSRC);
		
		
		gAttrMap.put("checkboxhref", ATTR_CHECKBOXHREF);
		gAttrMap.put("checkboxtarget", ATTR_CHECKBOXTARGET);
		gAttrMap.put("checkboxurltype", ATTR_CHECKBOXURLTYPE);
		
		gAttrMap.put("checkboxfilename", ATTR_CHECKBOXFILENAME);
		gAttrMap.put("collapsefilename", ATTR_COLLAPSEFILENAME);
		
		gAttrMap.put("nums", ATTR_NUMS);
		
		gAttrMap.put("show", ATTR_SHOW);
		gAttrMap.put("layout", ATTR_LAYOUT);
		gAttrMap.put("currenticon", ATTR_CURRENTICON);
		gAttrMap.put("expand", ATTR_EXPAND);
		
		gAttrMap.put("captionalign", ATTR_CAPTION_ALIGN);
		
		gAttrMap.put("relate", ATTR_RELATE);
		gAttrMap.put("corner", ATTR_CORNER);
		// "x" and "y" give ATTR_X (402) and ATTR_Y (403).
		gAttrMap.put("x", ATTR_X);
		gAttrMap.put("y", ATTR_Y);
		gAttrMap.put("orientation", ATTR_ORIENTATION);
		gAttrMap.put("focusimage", ATTR_FOCUS_IMAGE);
		gAttrMap.put("focuscolor", ATTR_FOCUS_COLOR);
		
		
		gAttrMap.put("icontype", ATTR_ICONTYPE);
		gAttrMap.put("sndcapcolor", ATTR_SNDCOLOR);
		gAttrMap.put("startcolor", ATTR_STARTCOLOR);
		
		gAttrMap.put("endcolor", ATTR_ENDCOLOR);		
		gAttrMap.put("style", ATTR_STYLE);
		gAttrMap.put("landstyle", ATTR_LANDSTYLE);		
		
		gAttrMap.put("maxlength", ATTR_MAXLENGTH);
		gAttrMap.put("hspace", ATTR_HSPACE);
		gAttrMap.put("vspace", ATTR_VSPACE);
		gAttrMap.put("longdesc", ATTR_LONGDESC);
		gAttrMap.put("lowsrc", ATTR_LOWSRC);
		
		gAttrMap.put("float", ATTR_FLOAT);
		gAttrMap.put("position", ATTR_POSITION);
		gAttrMap.put("onload", ATTR_ONLOAD);
		gAttrMap.put("onstart", ATTR_ONSTART);
		gAttrMap.put("onstop", ATTR_ONSTOP);
		gAttrMap.put("ondestroy", ATTR_ONDESTROY);		
		gAttrMap.put("onresize", ATTR_ONRESIZE);
		
		gAttrMap.put("quality", ATTR_QUALITY);
		gAttrMap.put("pwidth", ATTR_PWIDTH);

		gAttrMap.put("offtext", ATTR_OFFTEXT);
		gAttrMap.put("ontext", ATTR_ONTEXT);

		gAttrMap.put("lineitemtype", ATTR_LINEITEMTYPE);

		gAttrMap.put("layoutclass", ATTR_LAYOUTCLASS);
		gAttrMap.put("colorclass", ATTR_COLORCLASS);
		gAttrMap.put("showtitle", ATTR_SHOWTITLE);
		gAttrMap.put("namearea", ATTR_NAMEAREA);
		gAttrMap.put("labelformat", ATTR_LABELFORMAT);
		gAttrMap.put("backgroundcolor", ATTR_BACKGROUNDCOLOR);
		// "backgroundimg" gives ATTR_BACKGROUNDIMAGE (506).
		gAttrMap.put("backgroundimg", ATTR_BACKGROUNDIMAGE);
		gAttrMap.put("namecolor", ATTR_NAMECOLOR);
		gAttrMap.put("labelcolor", ATTR_LABELCOLOR);
		gAttrMap.put("sectorcolors", ATTR_SECTORCOLORS);
		gAttrMap.put("popcolor", ATTR_POPCOLOR);
		gAttrMap.put("showtitlex", ATTR_SHOWTITLEX);
		gAttrMap.put("showtitley", ATTR_SHOWTITLEY);
		gAttrMap.put("proparea", ATTR_PROPAREA); 
		gAttrMap.put("xstyle", ATTR_XSTYLE); 
		gAttrMap.put("ystyle", ATTR_YSTYLE); 
		gAttrMap.put("showaxisy", ATTR_SHOWAXISY);
		gAttrMap.put("columngap", ATTR_COLUMNGAP);
		gAttrMap.put("columnlabelformat", ATTR_COLUMNLABELFORMAT);
		gAttrMap.put("showline", ATTR_SHOWLINE);
		gAttrMap.put("columncolors", ATTR_COLUMNCOLORS);
		gAttrMap.put("ispreview", ATTR_ISPREVIEW);
		gAttrMap.put("columnwidth", ATTR_COLUMNWIDTH);
		// "popbackcolor" gives ATTR_POPBACKGROUNDCOLOR (522).
		gAttrMap.put("popbackcolor", ATTR_POPBACKGROUNDCOLOR); 
		gAttrMap.put("columnspace", ATTR_COLUMNSPACE); 
		gAttrMap.put("linecolor", ATTR_LINECOLOR); 
		gAttrMap.put("columnlabeldirection", ATTR_COLUMNLABELDIRECTION); 
		gAttrMap.put("attachcol", ATTR_ATTACHCOL); 
		gAttrMap.put("curvenodes", ATTR_CURVENODES); 
		gAttrMap.put("curveline", ATTR_CURVELINE); 
		gAttrMap.put("curvelabelformat", ATTR_CURVELABELFORMAT); 
		gAttrMap.put("curvecolors", ATTR_CURVECOLORS); 
		// "isup" gives ATTR_UPDOWN (527).
		gAttrMap.put("isup", ATTR_UPDOWN);
		gAttrMap.put("onscroll", ATTR_ONSCROLL);		
		
		gAttrMap.put("colsize", ATTR_COLSIZE);
		gAttrMap.put("ishidecaption", ATTR_ISHIDECAPTION);
		gAttrMap.put("defaulticon", ATTR_DEFAULTICON);
		// "childwidth" gives ATTR_CLILDWIDTH (633).
		gAttrMap.put("childwidth", ATTR_CLILDWIDTH);
		gAttrMap.put("defaultpath", ATTR_DEFAULTPATH);
		gAttrMap.put("onresize", ATTR_ONRESIZE);
		gAttrMap.put("issatellite", ATTR_ISSATELLITE);
		gAttrMap.put("isline", ATTR_ISLINE);
		gAttrMap.put("usesystemcontrol", ATTR_USESYSTEMCONTROL);
		// "cached" gives ATTR_IMG_CACHED (640).
		gAttrMap.put("cached", ATTR_IMG_CACHED);
		gAttrMap.put("showscroll", ATTR_SHOWSCROLL);
		
		gAttrMap.put("hideprocess", ATTR_HIDEPROCESS);
		gAttrMap.put("hidetitle", ATTR_HIDETITLE);
		gAttrMap.put("rcaption", ATTR_RCAPTION);
		gAttrMap.put("rcolor", ATTR_RCOLOR);
		gAttrMap.put("checkbox-location", ATTR_CHECKBOXLOCATION);
		

		gAttrMap.put("success", ATTR_SUCCESS);		
		gAttrMap.put("fail", ATTR_FAIL);
		
		gAttrMap.put("isrefresh", ATTR_ISREFRESH);		
		gAttrMap.put("pagedrag", ATTR_PAGEDRAG);
		gAttrMap.put("bindpage", ATTR_BINDPAGE);		
		gAttrMap.put("pageanimation", ATTR_PAGEANIMATION);
		gAttrMap.put("pagebackanimation", ATTR_PAGEBACKANIMATION);
		gAttrMap.put("icon-overlay", ATTR_ICONOVERLAY);
		gAttrMap.put("isanimation", ATTR_ISANIMATION);
		
		gAttrMap.put("adapter", ATTR_ADAPTER);	
		
		gAttrMap.put("sipup", ATTR_SIPUP);	
		
		gAttrMap.put("fill", ATTR_FILL);	
		gAttrMap.put("shade", ATTR_SHADE);

		gAttrMap.put("invertimage", ATTR_INVERTIMAGE);
		gAttrMap.put("load", ATTR_LOAD);
		
		// "onback" and "ondelete" give 732 and 733. "iscollapse" and "maptype" just below give the
		// same two ids.
		gAttrMap.put("onback", ATTR_ONBACK);		
		gAttrMap.put("ondelete", ATTR_ONDELETE);
		gAttrMap.put("optiontype", ATTR_OPTION_TYPE);
		
		
		
		gAttrMap.put("iscollapse", ATTR_ISCOLLAPSE);
		gAttrMap.put("isshowtip", ATTR_ISSHOWTIP);		
		gAttrMap.put("tiptext", ATTR_TIPTEXT);		
		gAttrMap.put("apkname", ATTR_APKNAME);
		gAttrMap.put("imgtype", ATTR_IMGTYPE);
		
		gAttrMap.put("maptype", ATTR_MAPTYPE);
		gAttrMap.put("zoom", ATTR_ZOOM);		
		gAttrMap.put("longitude", ATTR_LONGITUDE);		
		gAttrMap.put("latitude", ATTR_LATITUDE);
		gAttrMap.put("description", ATTR_DESCRIPTION);
		gAttrMap.put("center", ATTR_CENTER);
		
		gAttrMap.put("key", ATTR_KEY);
		// "savedcallback" gives ATTR_SAVE_CALLBACK (740).
		gAttrMap.put("savedcallback", ATTR_SAVE_CALLBACK);		
		gAttrMap.put("iconkeybind", ATTR_ICON_KEYBIND);
		gAttrMap.put("riconkeybind", ATTR_RICON_KEYBIND);
		
		gAttrMap.put("dragcaption", ATTR_DRAG_CAPTION);	
		gAttrMap.put("releasecaption", ATTR_RELEASE_CAPTION);	
		gAttrMap.put("refreshcaption", ATTR_REFRESH_CAPTION);	
		gAttrMap.put("dragicon", ATTR_DRAG_ICON);
		gAttrMap.put("releaseicon", ATTR_RELEASE_ICON);
		gAttrMap.put("refreshicon", ATTR_REFRESH_ICON);
		
		gAttrMap.put("ontimeout", ATTR_ONTIMEOUT);
		gAttrMap.put("timeout", ATTR_TIMEOUT);		
		gAttrMap.put("shake", ATTR_SHAKE);
		
		
		gAttrMap.put("onpush", ATTR_ONPUSH);

		gAttrMap.put("onpattern", ATTR_ONPATTERN);
		gAttrMap.put("backmonitor", ATTR_BACKMONITOR);

		gAttrMap.put("traffic", ATTR_TRAFFIC);
		gAttrMap.put("centercoortype", ATTR_CENTERCOORTYPE);
		
		gAttrMap.put("currentrcaption", ATTR_CURRENTRCAPTION);
		gAttrMap.put("volumeupbind", ATTR_VOLUMEUPBIND);
		gAttrMap.put("volumedownbind", ATTR_VOLUMEDOWNBIND);
		

		gAttrMap.put("timetype", ATTR_TIMETYPE);
		gAttrMap.put("city", ATTR_CITY);
		// "defaultricon" gives 763, the same id as "city" on the line above, because
		// ATTR_DEFAULT_R_ICON is defined as ATTR_CITY.
		gAttrMap.put("defaultricon", ATTR_DEFAULT_R_ICON);
		gAttrMap.put("shownumber", ATTR_SHOWNUMBER);
		
		gAttrMap.put("ispersistnormal", ATTR_ISPERSISTNORMAL);
		// "usecustomcamera" gives ATTR_ISCUSTOM (768) and "savealbum" gives ATTR_SAVELBUM (769).
		gAttrMap.put("usecustomcamera", ATTR_ISCUSTOM);
		gAttrMap.put("savealbum", ATTR_SAVELBUM);
		gAttrMap.put("isfront", ATTR_ISFRONT);
		gAttrMap.put("focus", ATTR_FOCUS);
		
		
		gAttrMap.put("isscroll", ATTR_ISSCROLL);
		gAttrMap.put("isshowclear", ATTR_ISSHOWCLEAR);
		gAttrMap.put("isshowprompt", ATTR_ISSHOWPROMPT);
		gAttrMap.put("maxvalue", ATTR_MAXVALUE);
		gAttrMap.put("minvalue", ATTR_MINVALUE);
		gAttrMap.put("isshowtoast", ATTR_ISSHOWTOAST);
		gAttrMap.put("step", ATTR_STEP);
		
		gAttrMap.put("returnkeytype", ATTR_RETURNKEYTYPE);
		gAttrMap.put("returnkeyhref", ATTR_RETURNKEYHREF);
		gAttrMap.put("returnkeytarget", ATTR_RETURNKEYTARGET);
		gAttrMap.put("returnkeyurltype", ATTR_RETURNKEYURLTYPE);
		gAttrMap.put("isbridge", ATTR_ISBRIDGE);
		gAttrMap.put("isfilter", ATTR_ISFILTER);
		gAttrMap.put("nailpath", ATTR_NAILPATH);
		
		gAttrMap.put("onactivate", ATTR_ONACTIVATE);
		gAttrMap.put("oninactivate", ATTR_ONINACTIVATE);
		
		gAttrMap.put("coortype", ATTR_COORTYPE);
		gAttrMap.put("isshowsectionheader", ATTR_ISSHOWSECTIONHEADER);		
		gAttrMap.put("isshowicon", ATTR_ISSHOWICON);		
		gAttrMap.put("defaulticon", ATTR_DEFAULTICON);
		gAttrMap.put("footertext", ATTR_FOOTERTEXT);
		
		gAttrMap.put("indextext", ATTR_INDEXTEXT);
		gAttrMap.put("ishidetip", ATTR_ISHIDETIP);
		 
		gAttrMap.put("issupportzoom", ATTR_ISSUPPORTZOOM);
		
		gAttrMap.put("preview", ATTR_PREVIEW);		
		gAttrMap.put("compress", ATTR_COMPRESS);
		
		gAttrMap.put("plusready", ATTR_PLUSREADY);
		
		gAttrMap.put("isdrag", ATTR_ISDRAG);
		gAttrMap.put("showtype", ATTR_SHOWTYPE);
		// "scaletype" gives 832, the same id as "onreceivedtitle".
		gAttrMap.put("scaletype", ATTR_SCALETYPE);
		
		// "onmpluserror" gives ATTR_ONMPLUYSERROR (833).
		gAttrMap.put("onmpluserror", ATTR_ONMPLUYSERROR);
		gAttrMap.put("singleline", ATTR_SINGLELINE);
		
		
		gAttrMap.put("rslip1text", ATTR_RSLIP1TEXT);
		gAttrMap.put("rslip1href", ATTR_RSLIP1HREF);
		gAttrMap.put("rslip1target", ATTR_RSLIP1TARGET);
		gAttrMap.put("rslip2text", ATTR_RSLIP2TEXT);
		gAttrMap.put("rslip2href", ATTR_RSLIP2HREF);
		gAttrMap.put("rslip2target", ATTR_RSLIP2TARGET);
		
		gAttrMap.put("lslip1text", ATTR_LSLIP1TEXT);
		gAttrMap.put("lslip1href", ATTR_LSLIP1HREF);
		gAttrMap.put("lslip1target", ATTR_LSLIP1TARGET);
		gAttrMap.put("lslip2text", ATTR_LSLIP2TEXT);
		gAttrMap.put("lslip2href", ATTR_LSLIP2HREF);
		gAttrMap.put("lslip2target", ATTR_LSLIP2TARGET);
		
		      
		gAttrMap.put("isshowmark", ATTR_ISSHOWMARK);
		gAttrMap.put("showerrorpage", ATTR_SHOWERRORPAGE);
		
		gAttrMap.put("onmessage", ATTR_ONMESSAGE);
		gAttrMap.put("isshowcircletip", ATTR_ISSHOWCIRCLETIP);		
		gAttrMap.put("circletipnumber", ATTR_CIRCLETIPNUMBER);
		

		gAttrMap.put("iconround", ATTR_ICONROUND);
		gAttrMap.put("checkssl", ATTR_CHECKSSL);
		gAttrMap.put("islocation", ATTR_ISLOCATION);
		
		
		gAttrMap.put("onmarkclick", ATTR_ONMARKCLICK);
		gAttrMap.put("onclusterclick", ATTR_ONCLUSTERCLICK);
		gAttrMap.put("onclusteritemclick", ATTR_ONCLUSTERITEMCLICK);		
		gAttrMap.put("onmessagesendclick", ATTR_ONMESSAGESENDCLICK);
		gAttrMap.put("thumbnailpwidth", ATTR_THUMBNAILPWIDTH);
		
		gAttrMap.put("isanimator", ATTR_ISANIMATOR);
		
		gAttrMap.put("phone", ATTR_PHONE);
		gAttrMap.put("onscrollstart", ATTR_ONSCROLL_START);
		gAttrMap.put("onscrollstop", ATTR_ONSCROLL_STOP);
		gAttrMap.put("cropwidth", ATTR_CROPWIDTH);		
		gAttrMap.put("onapperror", ATTR_ONAPPERROR);

		gAttrMap.put("zoomcontrol", ATTR_ZOOMCONTROL);
		gAttrMap.put("ongeturlparameters", ATTR_ONGETURLPARAMETERS);
		
		gAttrMap.put("appenduseragent", ATTR_APPENDUSERAGENT);
		
		gAttrMap.put("radius", ATTR_RADIUS);
		gAttrMap.put("directopen", ATTR_DIRECTOPEN);
		
		gAttrMap.put("supportmultiplewindows", ATTR_SUPPORTMULTIPLEWINDOWS);
		gAttrMap.put("onbackpressed", ATTR_ONBACKPRESSED);
		gAttrMap.put("textzoom", ATTR_TEXTZOOM);
		
	}
	
	
	// "uixml" is treated as an alias of "html"; unknown names give -1
	public static int tagNameToId(String tagName)
	{
		// The name must not be null, since the first step calls equalsIgnoreCase on it. For
		// example, "UIXML" gives 1, "Div" gives 4 and "span" gives -1.
		Integer v;
		if (tagName.equalsIgnoreCase("uixml"))
			v=gTagMap.get("html");
		else
			v = gTagMap.get(tagName.toLowerCase());
		if (v == null)
		{
			return -1;
		}
		// The boxed value is unwrapped only after the null check, so no NullPointerException can
		// come from the unboxing.
		return v.intValue();
	}
	
	
	/**
	 * Lowercases the name and looks it up in gAttrMap, returning -1 when no key matches. For
	 * example, "OnClick" gives 219 and "text-align" gives 339. A null name throws a
	 * NullPointerException from toLowerCase. Because some attributes share a value, the id
	 * returned does not always identify a single name.
	 */
	public static int attrNameToId(String attrName)
	{
		Integer v = gAttrMap.get(attrName.toLowerCase());
		if (v == null)
			return -1;
		return v.intValue();
	}
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards. Since every
	 * member is static, the instance only matters to callers that want an object reference.
	 */
	public static HtmlConst getInstace(){
		if(gInstance == null){
			gInstance = new HtmlConst();
		}
		
		return gInstance;
	}
	
	/**
	 * Converts a tag id back to its name for a subset of tags. Every case label must be a distinct
	 * constant, so giving a new tag the value of an existing case would fail to compile. Ids with
	 * no case, such as TAG_TITLEBAR (95), TAG_FIXSET (28) or -1, fall to "unknown".
	 */
	public static String TagIdToName(int id){
		switch(id){
			case TAG_HTML:
				return "html";
			case TAG_HEAD:
				return "head";
			case TAG_BODY:
				return "body";			
			case TAG_DIV:
				return "div";
			case TAG_HDIV:
				return "hdiv";
			case TAG_PUSH:
				return "push";
			case TAG_P:			
				return "p";
			case TAG_HEADER:			
				return "header";
			case TAG_FOOTER:			
				return "footer";
			case TAG_EDIV:			
				return "ediv";
				
			case TAG_TABLE:			
				return "table";
			case TAG_VLAY:			
				return "v";
			case TAG_HLAY:			
				return "h";
			case TAG_TR:			
				return "tr";
			case TAG_TD:			
				return "td";
			case TAG_TH:			
				return "th";
			case TAG_FORM:			
				return "form";
			case TAG_MENUBAR:			
				return "menubar";
			case TAG_COLLAPSE:			
				return "collapse";
			case TAG_TABHOST:			
				return "tabhost";
			case TAG_TABWIDGET:			
				return "tabwidget";
			case TAG_LEFTCONTAINER:			
				return "leftcontainer";
			case TAG_RIGHTCONTAINER:			
				return "rightcontainer";
			case TAG_SLIDINGCONTAINER:			
				return "slidingcontainer";
			case TAG_SLIDINGITEM:			
				return "slidingitem";
			case TAG_PHOTOUPLOAD:			
				return "photoupload";
				
			case TAG_FONT:			
				return "font";
			case TAG_A:			
				return "a";
			case TAG_TEXT:			
				return "text";
			case TAG_PRE:			
				return "pre";
				
			case TAG_INPUT:			
				return "input";
			case TAG_BUTTON:			
				return "button";
			case TAG_IMAGE:			
				return "img";
			case TAG_PREVIEW:			
				return "preview";
				
			case TAG_IMGPREVIEW:			
				return "imgpreview";	
			case TAG_PAGEBARPREVIEW:			
				return "pagebarpreview";		
				
			case TAG_OBJECT:			
				return "object";
			case TAG_HR:			
				return "hr";
			case TAG_BR:			
				return "br";
			case TAG_SELECT:			
				return "select";
			case TAG_ESELECT:			
				return "eselect";
			case TAG_OPTION:			
				return "option";
				
			case TAG_TEXTAREA:			
				return "textarea";
			case TAG_PAGEBAR:			
				return "pagebar";
				
			case TAG_FIX:			
				return "fix";
				
			case TAG_PAGE:			
				return "page";
				
			case TAG_LISTITEM:			
				// TAG_LISTITEM comes back as "item" and TAG_LISTITEM_NEW comes back as "listitem",
				// matching their gTagMap keys.
				return "item";
			case TAG_TREE:			
				return "tree";
			case TAG_CELL:			
				return "cell";
			
			case TAG_FILESET:			
				return "fileset";
			// 75 comes back as "record". gTagMap now resolves "record" to 137, however, and
			// TagIdToName has no case for 137.
			case TAG_RECORD:			
				return "record";
			case TAG_REPORT:			
				return "report";
			case TAG_GPS:			
				return "gps";
			case TAG_HANDSIGN:			
				return "handsign";
			case TAG_NUMBERPANEL:			
				return "numberpanel";

			case TAG_POPPAGECANCELVIEW:			
				return "poppagecancel";
			case TAG_TITLE:			
				return "title";

			case TAG_CONTEXTMENU:			
				return "contextmenu";

			case TAG_MYHANDSIGN:			
				return "myhandsignview";
				
			case TAG_FOOT:			
				return "foot";
				
			case TAG_HTMLVIEW:			
				// TAG_HTMLVIEW comes back as "browser", the same key gTagMap uses.
				return "browser";
				
			case TAG_JIUGONG:			
				return "jiugong";
			case TAG_NEWJIUGONG:			
				return "newjiugong";
			case TAG_MARQUEELIST:			
				return "marqueelist";

			case TAG_MARQUEE:			
				return "marquee";
				
			case TAG_SCROLL:			
				return "scroll";
				
			case TAG_INDEXBAR:			
				return "indexbar";
			case TAG_DIALOGSETVIEW:			
				return "dialogset";
			case TAG_DIALOG:			
				return "dialog";
				
			case TAG_HANDWRITING:			 
				return "handwriting";
				
			case TAG_SWITCHAPP:			 
				return "switchapp";
			case TAG_CANVAS:			 
				return "canvas";
			case TAG_TIMEPANELVIEW:			 
				return "timepanel";
			case TAG_ALBUM:			 
				return "album";
			case TAG_GMAP:			 
				return "gmap";
			case TAG_LISTITEM_NEW:			 
				return "listitem";
			case TAG_SWITCH:			 
				return "switch";
			case TAG_GRIDVIEW:			 
				return "grid";
			case TAG_TABBAR:			 
				return "tabbar";
			case TAG_ANIMATIONMENU:			 
				return "animationmenu";
			case TAG_TOGGLE:			 
				return "toggle";
			case TAG_ARTFONT:			 
				return "artfont";
			case TAG_TAB:			 
				return "tab";
			case TAG_SUBFONT:			 
				return "subfont";
			case TAG_EFONT:			 
				return "efont";
			case TAG_IMLIST:			 
				return "imlist";
			case TAG_TABMENU:			 
				// TAG_TABMENU comes back as "tabbarmenu" and TAG_MAPIMAGE as "maparea", matching
				// their gTagMap keys.
				return "tabbarmenu";
			case TAG_SIDEMENU:			 
				return "sidemenu";
			case TAG_MAPIMAGE:			 
				return "maparea";
			case TAG_IMCHAT:			 
				return "imchat";
			case TAG_IMGROUPCHAT:			 
				return "imgroupchat";
			case TAG_IMNOTIFY:			 
				return "imnotify";
			case TAG_TOGGLESET:			 
				return "toggleset";
			case TAG_SCROLLPICTURE:			 
				return "scrollpicture";
			case TAG_MPLUSWORKBENCH:			 
				return "mplusworkbench";
			case TAG_EXMOBIWEBVIEW:			 
				return "exmobiwebview";
			case TAG_MPLUSIMLIST:			 
				return "mplusimlist";
			case TAG_HTML5TITLEBAR:			 
				return "webviewtitle";
			case TAG_AUDIOPLAY:			 
				return "audioplay";
				
			// Covers every id without a case, including the -1 that tagNameToId returns for an
			// unknown name. A caller cannot tell an unknown id apart from one that was left out of
			// this switch.
			default:
				return "unknown";
		}
	}

}
