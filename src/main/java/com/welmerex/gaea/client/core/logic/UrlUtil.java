/*
 * Classifies a link or script string by its prefix and pulls out the part a caller acts on.
 * parseUrl compares a lowercased copy against a fixed chain of prefixes, appends the payload cut
 * from the original string into the caller's buffer, and returns a URLType saying how to handle
 * it. Strings that match no prefix count as script calls when they contain parentheses, and as
 * local file paths otherwise. The string constants name script commands; parseUrl reads only
 * SCRIPT_PREFIX among them.
 */
package com.welmerex.gaea.client.core.logic;

import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.mam.StringUtils;

public class UrlUtil {
	//url的类型
	public enum URLType{
		URL_HTTP, URL_FILE, URL_SCRIPT, URL_JAVASCRIPT, URL_SERVERSCRIPT, 
		URL_DOWNLOADSCRIPT, URL_LOCALRES, URL_SYSFILE, URL_CACHE, URL_PREVIEWSCRIPT,
		URL_OPENFILE, URL_SIGNATURE,URL_SIGNPREVIEW,URL_POPCONTEXTMENU
	};
	
	/**
	 * Joined with "popmenu(" in parseUrl and tested against the lowercased input, so
	 * "Script:PopMenu(x)" matches before the general script: branch.
	 */
	public static final String SCRIPT_PREFIX = "script:";
	public static final String SCRIPT_DESKTOP_OPEN_APP = "desktop_openapp";
	public static final String SCRIPT_MENU_SETTING = "menusetting";
	public static final String SCRIPT_EXITAPP = "exitapp";
	public static final String SCRIPT_APPLICATION_UPDATE = "application.update";
	public static final String SCRIPT_SAVESETTING = "savesetting";
	public static final String SCRIPT_CLOSE = "close";
	public static final String SCRIPT_GOHOME = "gohome";
	public static final String SCRIPT_RELOADAPP = "reloadapp";
	public static final String SCRIPT_FORCEEXIT = "forceexit";
	public static final String SCRIPT_BACK = "back";
	public static final String SCRIPT_REFRESH="refresh";
	public static final String SCRIPT_PRINT="print";
	public static final String SCRIPT_GOAPPHOME = "goapphome";
	public static final String SCRIPT_REGISTER = "goregister";
	public static final String SCRIPT_SETTING = "gosetting";
	public static final String SCRIPT_ABOUT = "goabout";
	public static final String SCRIPT_SWITCHAPP = "goswitchapp";
	public static final String SCRIPT_EXIT = "exit";
	public static final String SCRIPT_EXIT_NOASK = "exit_";
	public static final String SCRIPT_HELP = "gohelp";
	public static final String SCRIPT_GETCLIENTVERSION = "gogaeaupdate";
	public static final String SCRIPT_DOWNLOADMANAGER = "godownload";
	public static final String SCRIPT_GETLATESTURL = "getlatesturl";
	
	public static final String SCRIPT_RECORD = "record";
	public static final String SCRIPT_ISCLEARALLCACHE = "isclearallcache";
	public static final String SCRIPT_AUTOLINKTEST = "autolinktest";
	public static final String SCRIPT_LINKTEST = "linktest";
	public static final String SCRIPT_HANDLINKTEST = "handlinktest";
	public static final String SCRIPT_ITEMLINKTEST = "itemlinktest";
	public static String SCRIPT_GETCHANNELS = "getchannels";
	public static String SCRIPT_SUBSCRIBE = "subscribe";
	public static String SCRIPT_UNSUBSCRIBE = "unsubscribe";
	public static String SCRIPT_SHOWDOCLIST = "showpushdocidlist";
	public static String SCRIPT_CLEARDOCLIST_ = "clearpushdocidlist_";
	public static String SCRIPT_CLEARDOCLIST = "clearpushdocidlist";
	public static String SCRIPT_DOCLIST = "doclist";
	public static String SCRIPT_GETDOC = "getdoc";
	public static String SCRIPT_GETDOCANDCLOSE = "closeandgetdoc";
	public static String SCRIPT_CLOSEPUSH = "closepush";
	public static String SCRIPT_OPENPUSHPAGE = "openpushpage";
	public static String SCRIPT_STARTCAMERA = "startcamera";
	public static String SCRIPT_OPENALBUM = "openalbum";
	public static String SCRIPT_SETUPWRAPPER = "setupwrapper";
	
	public static final String SCRIPT_OPENAPP = "openapplication";
	
	public static final String SCRIPT_CLOSESRVMNGPAGE = "closesrv";
	public static final String SCRIPT_CLOSESETTING = "closesettingpage";
	public static final String SCRIPT_DOUPDATE = "doupdate";
	public static final String SCRIPT_DOUNLOAD = "dounload";
	public static final String SCRIPT_DOSETUP = "dosetup";
	public static final String SCRIPT_SAVEFILE = "savefile";
	public static final String SCRIPT_CANCELSAVEFILE = "cancelsavefile";
	public static final String SCRIPT_DOREMOVE = "doremove";
	public static final String SCRIPT_NETVSETTING = "donetsetting";
	public static final String SCRIPT_SETUPDECODE = "setupdecode";
	public static final String SCRIPT_CANCEL = "cancel";


	public static final String SCRIPT_SAVEUSERINFO = "savauserinfo";
	
	public static final String SCRIPT_DOADVSETTING = "doadvsetting";
	public static final String SCRIPT_DOSAVEADVSETTING = "dosaveadvsetting";
	public static final String SCRIPT_SMS = "sms"; //短信功能
	
	public static final String SCRIPT_CLEARCACHE = "clearallcache";
	
	/**
	 * js片断如果【scriptStr】可被转换相应的URL
	 * @param scriptStr
	 * @param realUrl
	 * @return URLType: 可被转换，且转换后的URL类型
	 */
	public static URLType parseUrl(String scriptStr,StringBuffer realUrl, String openType){
		// scriptStr must not be null, since toLowerCase is called on it; realUrl is only appended
		// to, never cleared, so callers pass an empty buffer to get just this result. URL_SCRIPT
		// is only a starting value, because every branch below assigns its own type or returns.
		URLType urlType = URLType.URL_SCRIPT;
		String lowerScriptStr = scriptStr.toLowerCase();
		//优先处理http
		if(lowerScriptStr.startsWith("directurl:http://")){
			if(StringUtils.isNotEmpty(openType))
			{
				if(openType.equals("openfile"))
				{
					realUrl.append(scriptStr);
					return URLType.URL_OPENFILE;
				}
				else if(openType.equals("download"))
				{
					realUrl.append(scriptStr);
					return URLType.URL_DOWNLOADSCRIPT;
				}
			}
			realUrl.append(scriptStr);
			urlType = URLType.URL_HTTP;
		}else if(lowerScriptStr.startsWith("http://")
			|| lowerScriptStr.startsWith("https://")){
			realUrl.append(scriptStr);
			urlType = URLType.URL_HTTP;
		}else if(lowerScriptStr.startsWith("ftp://")
			|| lowerScriptStr.startsWith("scp://")
			|| lowerScriptStr.startsWith("sftp://")){
			realUrl.append(scriptStr);
			urlType = URLType.URL_HTTP;
		}else if(lowerScriptStr.startsWith("action=")
				|| lowerScriptStr.startsWith("disk:")
				|| lowerScriptStr.startsWith("datasource://")){
				realUrl.append(scriptStr);
				urlType = URLType.URL_HTTP;
		}else if(lowerScriptStr.startsWith("tel:")){
			// Each substring offset equals the length of the prefix just tested, e.g. "tel:123"
			// appends "123"; a changed prefix needs its offset changed too.
			realUrl.append(scriptStr.substring(4));
			urlType = URLType.URL_SCRIPT;
		}else if(lowerScriptStr.startsWith("res:")){
			realUrl.append(scriptStr.substring(4));
			urlType = URLType.URL_LOCALRES;
		}else if (lowerScriptStr.startsWith("sys:")) {
			realUrl.append(scriptStr.substring(4));
			urlType = URLType.URL_LOCALRES;
		}else if(lowerScriptStr.startsWith("sendsms:")){
			realUrl.append(scriptStr.substring(8));
			urlType = URLType.URL_SCRIPT;
		}else if(lowerScriptStr.startsWith("open:")){
			realUrl.append(scriptStr.substring(5));
			urlType = URLType.URL_SCRIPT;
		}else if(lowerScriptStr.startsWith("browser:")){
			realUrl.append(scriptStr.substring(8));
			urlType = URLType.URL_SCRIPT;
		}else if(lowerScriptStr.startsWith(UrlUtil.SCRIPT_PREFIX + "popmenu(")){
			// Nothing is appended for a popup menu, so the caller gets only the type; this test
			// must stay ahead of the script: branch, which would otherwise claim the string.
			urlType = URLType.URL_POPCONTEXTMENU;
		}else if(lowerScriptStr.startsWith("exe:")){
			realUrl.append(scriptStr.substring(4));
			urlType = URLType.URL_SCRIPT;
		}else if(lowerScriptStr.startsWith("script:")){
			realUrl.append(scriptStr.substring(7));
			urlType = URLType.URL_SCRIPT;
		}else if(lowerScriptStr.startsWith("enterservice:")){
			realUrl.append(scriptStr.substring(13));
			urlType = URLType.URL_SCRIPT;
		}else if(lowerScriptStr.startsWith("server:")){
			realUrl.append(scriptStr.substring(7));
			urlType = URLType.URL_SERVERSCRIPT;
		}else if(lowerScriptStr.startsWith("download@") || lowerScriptStr.startsWith("download:")){
			realUrl.append(scriptStr.substring(9));
			urlType = URLType.URL_DOWNLOADSCRIPT;
		}else if(lowerScriptStr.startsWith("preview:") ){
			realUrl.append(scriptStr.substring(8));
			urlType = URLType.URL_PREVIEWSCRIPT;
		}else if(lowerScriptStr.startsWith("previewmark:")){
			// The preview: test above cannot catch this prefix because the eighth character
			// differs ('m' against ':'), so each form keeps its own offset.
			realUrl.append(scriptStr.substring(12));
			urlType = URLType.URL_PREVIEWSCRIPT;
		}else if(lowerScriptStr.startsWith("signature:")){
			realUrl.append(scriptStr.substring(10));
			urlType = URLType.URL_SIGNATURE;
		}else if(lowerScriptStr.startsWith("signpreview:")){
			realUrl.append(scriptStr.substring(12));
			urlType = URLType.URL_SIGNPREVIEW;
		}else if(lowerScriptStr.startsWith("cache@")){
			realUrl.append(scriptStr.substring(6));
			urlType = URLType.URL_HTTP;
		}else if(lowerScriptStr.startsWith("openfile:")){
			// The earlier open: test does not take "openfile:x" because its fifth character is
			// 'f', not ':'.
			realUrl.append(scriptStr.substring(9));
			urlType = URLType.URL_OPENFILE;
		}else if(lowerScriptStr.startsWith("javascript:")){
			realUrl.append(scriptStr.substring(11));
			urlType = URLType.URL_JAVASCRIPT;
		}else if(lowerScriptStr.startsWith("file:")){
			realUrl.append(scriptStr.substring(5));
			urlType = URLType.URL_FILE;
		}else if(!lowerScriptStr.startsWith("/") && !lowerScriptStr.startsWith("\\") && lowerScriptStr.indexOf("(")>0 && lowerScriptStr.indexOf(")")>0){
			realUrl.append(scriptStr);
			urlType = URLType.URL_JAVASCRIPT;
		}else{
			// Separators are normalised so "/a/b.html" and "\a\b.html" take the same route.
			scriptStr = scriptStr.replace('/', '\\');
			// Only a rooted path is resolved into realUrl; "a/b.html" leaves the buffer unchanged
			// yet still returns URL_FILE.
			if(scriptStr.startsWith("\\")){
				//本地路径做一个处理
				realUrl.append(Utils.getFileFullPath("", scriptStr, "", null));
			}
			urlType = URLType.URL_FILE;
		}
		return urlType;
	}
}
