/*
 * Defines the shared vocabulary of the client's event and request code: an EventObj instance
 * carries one integer event type plus a few routing flags, and the subclasses CallBackEvent and
 * HoldDownEvent fix that type in their constructors and add payload fields. Most of the class is
 * constant tables: MEVENT_ event codes, Command_ request codes, CT_ content kinds, header and
 * parameter names, directory names, timer id ranges, and HTTP and link status codes. Alongside
 * them sit nested holder classes and enums for drawing, invalidation, paging and animation. The
 * cache directory paths are the only statics computed at run time; they are built from
 * Global.getFileRootPath() once, when the class is first initialised. Apart from the constructors
 * and getEventType nothing here has behaviour, so correctness rests on callers agreeing on these
 * numbers and strings, some of which overlap.
 */
package com.welmerex.gaea.client.core.event;

import android.os.Handler;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.canvas.GaeaCanvas;

import java.util.Vector;

/**
 * Base event carrier; each subclass passes its MEVENT_ code to the constructor, so the type is set
 * at construction, although the public eventType field can still be overwritten afterwards.
 */
public class EventObj { 
	
	/**
	 * Defaults to 0, which is none of the CanvasLayer values (1, 2, 4), until a caller assigns it.
	 */
	public int canvasLayer;
	public boolean isMove;
	public int srcModule_;
	public boolean isDirectReq = false;
	/**
	 * Compared against the MEVENT_ codes; being public and mutable, it holds whatever was last
	 * written, not necessarily the constructor argument.
	 */
	public int eventType;
	/**
	 * At 1000 it lies far above every MEVENT_ code (1 to 118), so it cannot be confused with one
	 * of them when both are stored in the same int.
	 */
	public static final int MOTIONEVENT = 1000;

	public static final String AJAXTYPE = "c_";
	/**
	 * The six effects named here also exist as SwitchOpenType and SwitchCloseType enum values;
	 * nothing in this class maps a string to an enum value.
	 */
	public static final String ANIMATION_FADE = "fade";
	public static final String ANIMATION_NONE = "none";
	public static final String ANIMATION_SLIDERDOWN = "slidedown";
	public static final String ANIMATION_SLIDERLEFT = "slideleft";
	public static final String ANIMATION_SLIDERRIGHT = "slideright";
	public static final String ANIMATION_SLIDERUP = "slideup";
	public static final String ANIMATION_ZOOM = "zoom";
	public static final String APPCONFIG = "config.xml";
	public static final String APPMANIFEST = "MANIFEST.data";
	public static final String APPTHEME_THEMEID = "apptheme_themeid";
	public static final String CDFFILENAME = "cdf.xml";
	public static final String CLOSEANIMATION = "closeanimation";
	/**
	 * Text command names; most have an int partner among the Command_ codes (COMMAND_SIGNATURE and
	 * Command_Signature = 26, for instance), but the pairing is by name only, some such as
	 * COMMAND_APPUPDATEREPORT have no partner, and COMMAND_CLIENTUPDATEQUERY sends the text
	 * QUERYLATESTCLIENT.
	 */
	public static final String COMMAND_AJAXREQ = "AJAXREQ";
	public static final String COMMAND_APPUNINSTALLREPORT = "APPUNINSTALLREPORT";
	public static final String COMMAND_APPUPDATEREPORT = "APPUPDATEREPORT";
	public static final String COMMAND_CLIENTUPDATEQUERY = "QUERYLATESTCLIENT";
	public static final String COMMAND_CLIENTUPDATEREPORT = "CLIENTUPDATEREPORT";
	public static final String COMMAND_DOWNLOAD = "DOWNLOAD";
	public static final String COMMAND_ERRORLOGUPLOAD = "ERRORLOGUPLOAD";
	public static final String COMMAND_EXITAPP = "EXITAPP";
	public static final String COMMAND_EXITCLIENT = "EXITCLIENT";
	public static final String COMMAND_EXITPUSHPROCESS = "EXITPUSHPROCESS";
	public static final String COMMAND_FORMSUBMIT = "FORMSUBMIT";
	public static final String COMMAND_GETAPP = "GETAPP";
	public static final String COMMAND_GETAPPLIST = "GETAPPLIST";
	public static final String COMMAND_GETAPPUPDATELIST = "GETAPPUPDATELIST";
	public static final String COMMAND_GETCHANNELLIST = "GETCHANNELLIST";
	public static final String COMMAND_GETCLIENTSTARTUPIMAGE = "GETCLIENTSTARTUPIMAGE";
	public static final String COMMAND_GETPUSHPAGE = "GETPUSHPAGE";
	public static final String COMMAND_GETPUSHPARAMS = "GETPUSHPARAMS";
	public static final String COMMAND_LOGUPLOAD = "LOGUPLOAD";
	public static final String COMMAND_NATIVE_GETAPPCATEGORYLIST = "GETAPPCATEGORYLIST";
	public static final String COMMAND_NATIVE_GETCATEGORYAPPLIST = "GETCATEGORYAPPLIST";
	public static final String COMMAND_NATIVE_GETOFFICEAPPLIST = "GETOFFICEAPPLIST";
	public static final String COMMAND_NORMALLOGUPLOAD = "NORMALLOGUPLOAD";
	public static final String COMMAND_PREVIEW = "PREVIEW";
	public static final String COMMAND_QUERYFORMSUBMITSTAT = "QUERYFORMSUBMITSTAT";
	public static final String COMMAND_QUERYLATESTAPP = "QUERYLATESTAPP";
	public static final String COMMAND_SIGNATURE = "SIGNATURE";
	public static final String COMMAND_SIGNATURESUBMIT = "SIGNATURESUBMIT";
	public static final String COMMAND_SUBSCRIBE = "SUBSCRIBE";
	public static final String COMMAND_UNINSTALLAPP = "UNINSTALLAPP";
	public static final String COMMAND_URLREQ = "URLREQ";
	public static final String COMMAND_USERREGISTER = "USERREGISTER";
	/**
	 * Response content kinds: -1 unknown, 0 none, then 1 to 11 for the concrete kinds. They are
	 * plain ints; the MIME strings with similar names are the PROPERTY_CT_ constants further down,
	 * e.g. CT_PNG is 2 while PROPERTY_CT_PNG is image/png.
	 */
	public static final int CT_APPLIST = 11;
	public static final int CT_APPPACK = 9;
	public static final int CT_BINARY = 5;
	public static final int CT_FAULT = 8;
	public static final int CT_GIF = 4;
	public static final int CT_JPG = 3;
	public static final int CT_JSON = 7;
	public static final int CT_NULL = 0;
	public static final int CT_PAGE = 1;
	public static final int CT_PNG = 2;
	public static final int CT_RESETAPP = 10;
	public static final int CT_UNKOWN = -1;
	public static final int CT_XML = 6;
	/**
	 * Request command codes, grouped in bands: -1 interrupt, 1 to 28 core requests with every
	 * number used once, 100 to 109 native and direct requests, 529 the error-log upload, and 601
	 * to 606 the token, user-info, push-page and timeout requests. No two Command_ constants share
	 * a value.
	 */
	public static final int Command_Ajax = 8;
	public static final int Command_CHECKTIMEOUT = 606;
	public static final int Command_ContinueDowload = 13;
	public static final int Command_DirectAjax = 104;
	public static final int Command_DirectDownload = 105;
	public static final int Command_DirectDownloadAudio = 109;
	public static final int Command_DirectFormSubmit = 106;
	public static final int Command_DirectGetImage = 107;
	public static final int Command_DownLoad = 9;
	public static final int Command_EngineUpdate = 4;
	public static final int Command_Exit = 3;
	public static final int Command_ExitApp = 14;
	public static final int Command_ExitPushProcess = 17;
	public static final int Command_Exmobi_Error_LogUpLoad = 529;
	public static final int Command_FormSubmit = 7;
	public static final int Command_GETCHANNELLIST = 19;
	public static final int Command_GETPUSHPAGE = 605;
	public static final int Command_GETPUSHPARAMS = 20;
	public static final int Command_GetClientStartupImage = 25;
	public static final int Command_GetClientVersion = 12;
	public static final int Command_GetGPS = 16;
	public static final int Command_Init = 1;
	/**
	 * The only negative command code, so it cannot be mistaken for any real request number.
	 */
	public static final int Command_Interrupt = -1;
	public static final int Command_JsFormSubmit = 108;
	public static final int Command_Native_Download = 103;
	public static final int Command_Native_GetAppCategorylist = 100;
	public static final int Command_Native_GetCategoryAppList = 101;
	public static final int Command_Native_GetOfficeAppList = 102;
	public static final int Command_Normal_LogUpLoad = 28;
	public static final int Command_OpenUrl = 6;
	public static final int Command_PreviewFile = 15;
	public static final int Command_QueryFormSubmitStat = 24;
	public static final int Command_QueryLatestApp = 10;
	public static final int Command_QueryLatestUrl = 22;
	public static final int Command_RegisterNotify = 11;
	public static final int Command_SUBSCRIBE = 21;
	public static final int Command_Signature = 26;
	public static final int Command_SignatureSubmit = 27;
	public static final int Command_Srvmng_App = 2;
	public static final int Command_Srvmng_List = 5;
	public static final int Command_UserCustom = 18;
	public static final int Command_UserRegister = 23;
	public static final int Command_authAccessToken = 602;
	public static final int Command_getAccessToken = 601;
	public static final int Command_getUserInfo = 604;
	public static final int Command_refreshAccessToken = 603;
	/**
	 * Reserved identifiers written with an '@' suffix so that they do not look like ordinary app
	 * ids; DOWNLOADMNGWINDOW and OPENWELCOMPAGE_APPID use the same form.
	 */
	public static final String DEFAULTHOME = "home_exmobi@welmerex";
	public static final String DELIMITERS = ".@%#*";
	public static final String DIRECTENCODETYPE = "directencodetype";
	public static final String DOWNLOADAPPFILENAME = "appinfo.dat";
	public static final String DOWNLOADAPPFILEPATH = "\\data\\tmp\\appinfo.zip";
	/**
	 * Carries the sys: prefix used by HOMEPAGEURL too; SYSTEM_DIRECTORY_DATA_DOWNLOAD holds the
	 * same relative part without that prefix.
	 */
	public static final String DOWNLOADDIR = "sys:data/download";
	public static final String DOWNLOADMNGWINDOW = "download_exmobi@welmerex";
	/**
	 * Download kinds numbered app 1, client 3, file 2, so the declaration order here is not the
	 * numeric order.
	 */
	public static final int DOWNLOAD_APP = 1;
	public static final int DOWNLOAD_CLIENT = 3;
	public static final int DOWNLOAD_FILE = 2;
	public static final String EMPERRORLOG = "emperrorlog_";
	public static final String EXCEL = "excel";
	public static final String EXMOBI_VERSION = "4.0.0";
	/**
	 * Exit codes 1 to 6; the ExitClientType enum lists the same names in the same order, so its
	 * ordinal is one less than the int here, e.g. ExitType_ChangeIpOrPort is 5 here and has
	 * ordinal 4 there.
	 */
	public static final int ExitType_ChangeIpOrPort = 5;
	public static final int ExitType_ChangeResolution = 2;
	public static final int ExitType_CloseRootWindow = 3;
	public static final int ExitType_NormalExit = 1;
	public static final int ExitType_Other = 6;
	public static final int ExitType_SetupClient = 4;
	public static final String FAULT = "fault";
	public static final int FILEBROWSERSELECT = 19999;
	/**
	 * Int forms of the request actions whose string forms are PROPERTY_GETAPP "2" and
	 * PROPERTY_GETSRVLIST "1"; Integer.toString on these yields exactly those strings.
	 */
	public static final int GETAPPACTION = 2;
	public static final int GETAPPLISTACTION = 1;
	public static final String HOMEPAGEURL = "sys:data/sys/homepage.uixml";
	public static final String HTML = "html";
	/**
	 * 500 and 200 are the standard HTTP status numbers; HTTP_SPECIALCONNFAIL at 7001 is outside
	 * the HTTP status range of 100 to 599, so it can never be a code returned by a server.
	 */
	public static final int HTTP_FAIL = 500;
	public static final int HTTP_SPECIALCONNFAIL = 7001;
	public static final int HTTP_SUCCESS = 200;
	public static final int INPUTTEXTTYPE_ALL = 65536;
	public static final int INPUTTEXTTYPE_DIGIT = 2;
	public static final int INPUTTEXTTYPE_NUM = 12290;
	/**
	 * Next to MOTIONEVENT 1000 and below the InvalidateEventType codes, which start at 1010, so
	 * these three groups of invalidation numbers do not overlap.
	 */
	public static final int INVALIDATE = 1001;
	/**
	 * Licence results are strings, "1" for the right type and "2" for the error type, so they are
	 * compared with equals rather than as numbers.
	 */
	public static final String LICENCE_ERRTYPE = "2";
	public static final String LICENCE_RIGHTYPE = "1";
	public static final String LICENCE_SHOWJUDGE = "showlicense";
	public static final int LISTITEM_SNDCAPLAYOUT_MULTIPLE = 7;
	public static final int LISTITEM_SNDCAPLAYOUT_SINGLE = 8;
	public static final String OPENANIMATION = "openanimation";
	public static final String OPENLBSKEY = "exmobi_openlbs";
	public static final String OPENPUSHKEY = "exmobi_openpush";
	public static final String OPENWELCOMPAGE_APPID = "openwelcompage@welmerex";
	/**
	 * wParam codes for app-manager setup and removal callbacks; CallBackEvent.wParam_ starts at
	 * -1, so an event whose wParam_ was never set matches neither.
	 */
	public static final int PARAMTYPE_WPARAM_APPMANAGER_REMOVECALLBACK = 101;
	public static final int PARAMTYPE_WPARAM_APPMANAGER_SETUPCALLBACK = 100;
	public static final String PHOTOUPLOADONCLICK = "script:photouploadonclick";
	public static final String PNSPUSHPAGE = "pushpage.xhtml";
	public static final String PNSPUSHTYPE_POLL = "POLL";
	public static final String PNSPUSHTYPE_SMS = "SMS";
	public static final String PNSPUSHTYPE_UDP = "UDP";
	/**
	 * A negative sentinel that no page or event code defined here uses, so it can be told apart
	 * from any valid value.
	 */
	public static final int POPPAGEHIDDEN = -1000;
	public static final String PROGRESS_CIRCLE = "circle";
	public static final String PROGRESS_RECTANGLE = "rectangle";
	/**
	 * Header and parameter names. HTTP header names are case-insensitive, so PROPERTY_CR and
	 * PROPERTY_CONTENT_RANGE name the same header in two spellings, whereas plain parameters such
	 * as appid are compared by whatever the receiver uses.
	 */
	public static final String PROPERTY_ACCEPT_CHARSET = "Accept-Charset";
	public static final String PROPERTY_ACCEPT_ENCODING = "Accept-Encoding";
	public static final String PROPERTY_ACCEPT_FEATURE = "accept-feature";
	public static final String PROPERTY_ACCEPT_LANGUAGE = "Accept-Language";
	public static final String PROPERTY_ACTION = "action";
	public static final String PROPERTY_ACTIONID = "actionid";
	public static final String PROPERTY_APPID = "appid";
	public static final String PROPERTY_APPIDENTIFIER = "appidentifier";
	public static final String PROPERTY_APPLICATIONID = "applicationid";
	public static final String PROPERTY_APPPLUGIN_TOKEN = "appplugin_token";
	public static final String PROPERTY_APPVERSION = "appversion";
	public static final String PROPERTY_CD = "Content-Disposition";
	public static final String PROPERTY_CHANNELID = "channelid";
	public static final String PROPERTY_CHARSET = "charset";
	public static final String PROPERTY_CID = "cid";
	public static final String PROPERTY_CL = "Content-Length";
	public static final String PROPERTY_CLIENTCONFIGURL = "clientconfigurl";
	public static final String PROPERTY_CLIENTID = "clientid";
	public static final String PROPERTY_CLIENTIP = "clientip";
	public static final String PROPERTY_CLIENTVERSION = "clientversion";
	public static final String PROPERTY_CLOSE = "close";
	public static final String PROPERTY_CMD = "cmd";
	/**
	 * Name and value differ: the key actually sent is description.
	 */
	public static final String PROPERTY_COMMENT = "description";
	public static final String PROPERTY_CONNECTION = "Connection";
	public static final String PROPERTY_CONTENT = "content";
	public static final String PROPERTY_CONTENTTYPE = "contenttype";
	public static final String PROPERTY_CONTENT_RANGE = "Content-Range";
	public static final String PROPERTY_COOKIE = "Cookie";
	public static final String PROPERTY_CR = "content-range";
	public static final String PROPERTY_CT = "Content-Type";
	public static final String PROPERTY_CTRLID = "ctrlid";
	public static final String PROPERTY_CTRLNAME = "ctrlname";
	/**
	 * From here the PROPERTY_CT_ values mix full MIME types (image/png, application/json) with
	 * short tags (xhtml, image, signature, filepreview); a startsWith test against PROPERTY_CT_IMG
	 * matches image/gif, image/jpeg and image/png alike.
	 */
	public static final String PROPERTY_CT_BINARY = "application/octet-stream";
	public static final String PROPERTY_CT_FILEPREVIEW = "filepreview";
	public static final String PROPERTY_CT_GIF = "image/gif";
	public static final String PROPERTY_CT_HTML = "xhtml";
	public static final String PROPERTY_CT_IMG = "image";
	public static final String PROPERTY_CT_JPG = "image/jpeg";
	public static final String PROPERTY_CT_JSON = "application/json";
	public static final String PROPERTY_CT_PAGE = "application/uixml+xml";
	public static final String PROPERTY_CT_PNG = "image/png";
	public static final String PROPERTY_CT_SIGNATURE = "signature";
	public static final String PROPERTY_CT_XML = "text/xml";
	public static final String PROPERTY_CUSTOMVERSION = "customversion";
	public static final String PROPERTY_DATATYPE = "datatype";
	public static final String PROPERTY_DEVICEDPI = "dpi";
	public static final String PROPERTY_DEVICETYPE = "devicetype";
	public static final String PROPERTY_DOWNLOAD_APPID = "downloadappid";
	public static final String PROPERTY_EC = "ec";
	public static final String PROPERTY_ECID = "ecid";
	public static final String PROPERTY_EMAIL = "email";
	public static final String PROPERTY_ENCODE = "Content-Encoding";
	public static final String PROPERTY_ENCTYPE = "enctype";
	public static final String PROPERTY_ENC_EC = "encec";
	public static final String PROPERTY_ENC_NAME = "encname";
	public static final String PROPERTY_ESN = "esn";
	public static final String PROPERTY_FILENAME = "filename";
	public static final String PROPERTY_FOPMSUBMITID = "formsubmitid";
	public static final String PROPERTY_FORCE = "force";
	public static final String PROPERTY_GAEA_CLIENT = "GAEA-Client";
	public static final String PROPERTY_GETAPP = "2";
	public static final String PROPERTY_GETSRVLIST = "1";
	public static final String PROPERTY_GETTYPE = "gettype";
	public static final String PROPERTY_GZIP = "gzip";
	/**
	 * A comma list in the form of an Accept-Encoding value; PROPERTY_GZIP alone is the single
	 * token that appears in a Content-Encoding reply.
	 */
	public static final String PROPERTY_GZIPANDDEFLATE = "gzip,deflate";
	public static final String PROPERTY_HASGPS = "havegps";
	public static final String PROPERTY_HASWIFI = "havewifi";
	public static final String PROPERTY_HOST = "Host";
	public static final String PROPERTY_HSETMODEL = "hsetmodel";
	public static final String PROPERTY_HSETNAME = "hsetname";
	public static final String PROPERTY_IMSI = "imsi";
	public static final String PROPERTY_INTERFACEVERSION = "interfaceversion";
	public static final String PROPERTY_IP = "ip";
	public static final String PROPERTY_ISPAD = "ispad";
	public static final String PROPERTY_ISROOT = "isroot";
	public static final String PROPERTY_KEEP_ALIVE = "keep-alive";
	public static final String PROPERTY_LICENSE = "license";
	public static final String PROPERTY_LOCATION_KEY = "x-location-key";
	public static final String PROPERTY_LOGINNAME = "loginname";
	public static final String PROPERTY_LOGUPLOAD = "logupload";
	public static final String PROPERTY_MAC = "mac";
	public static final String PROPERTY_MANIFESTDATAPATH = "manifes.data.path";
	public static final String PROPERTY_MD5 = "md5";
	public static final String PROPERTY_METHOD = "method";
	public static final String PROPERTY_MSGTYPE = "msgtype";
	public static final String PROPERTY_MSISDN = "msisdn";
	public static final String PROPERTY_NAME = "name";
	public static final String PROPERTY_NETWORK = "network";
	public static final String PROPERTY_NEWVER = "newver";
	public static final String PROPERTY_OS = "os";
	public static final String PROPERTY_OSTYPE = "ostype";
	public static final String PROPERTY_OSVERSION = "osversion";
	public static final String PROPERTY_PAGEID = "pageid";
	public static final String PROPERTY_PAGENUM = "pagenum";
	public static final String PROPERTY_PAGENUMBER = "pagenumber";
	public static final String PROPERTY_PAGESIZE = "pagesize";
	public static final String PROPERTY_PASSWORD = "password";
	public static final String PROPERTY_PATH = "path";
	public static final String PROPERTY_PHONENUM = "phonenumber";
	public static final String PROPERTY_PIN = "pin";
	public static final String PROPERTY_PLATFORMID = "platformid";
	public static final String PROPERTY_PORT = "port";
	public static final String PROPERTY_PUSHIDENTIFIER = "pushidentifier";
	public static final String PROPERTY_RANGE = "Range";
	public static final String PROPERTY_REGISTERID = "registerid";
	public static final String PROPERTY_RESOLUTION = "resolution";
	public static final String PROPERTY_SCREENHEIGHT = "screenheight";
	public static final String PROPERTY_SCREENWIDTH = "screenwidth";
	public static final String PROPERTY_SCRIPT = "script";
	public static final String PROPERTY_SECRETFLAG = "Secretflag";
	public static final String PROPERTY_SERVERIP = "serverip";
	public static final String PROPERTY_SERVICEIP = "serviceip";
	public static final String PROPERTY_SESSION_KEEPCOOKIE = "session-keepcookie";
	public static final String PROPERTY_SETCOOKIE = "Set-Cookie";
	public static final String PROPERTY_SRCFILEMD5 = "srcfilemd5";
	public static final String PROPERTY_SRCFILEURL = "srcfileurl";
	public static final String PROPERTY_TARGET = "target";
	public static final String PROPERTY_TITLE = "title";
	public static final String PROPERTY_TRANSFER_ENCODE = "transfer-encoding";
	public static final String PROPERTY_TRANSID = "transid";
	public static final String PROPERTY_TYPE = "type";
	public static final String PROPERTY_UPDATETIEM = "updatetime";
	public static final String PROPERTY_URL = "url";
	public static final String PROPERTY_USERNAME = "username";
	public static final String PROPERTY_USERTOKEN = "userToken";
	public static final String PROPERTY_USER_AGENT = "User-Agent";
	public static final String PROPERTY_VERSION = "version";
	public static final String PROPERTY_VERSIONID = "versionid";
	public static final String PROPERTY_WIFIMAC = "wifimac";
	public static final String PROPERTY_X_STATUSCODE = "x-statuscode";
	/**
	 * A file with this name inside a directory tells the Android media scanner to skip that
	 * directory, so files kept there do not show up in media galleries.
	 */
	public static final String PROPRETY_NOMEDIAFILE = ".nomedia";
	/**
	 * Relative request paths appended to a server address; WAPURL /process/w shares the /process
	 * prefix with this one, while RELATEURL_EMP uses /client.
	 */
	public static final String RELATEURL = "/process/c";
	public static final String RELATEURL_EMP = "/client";
	public static final int RT_COLUMNCHART = 80;
	public static final int RT_CURVECHART = 81;
	/**
	 * Degrees-to-radians factor, about pi / 180: 90 * Radian is about 1.5708 and 180 * Radian
	 * about 3.1416.
	 */
	public static final double Radian = 0.0174532925199;
	/**
	 * 24 hours times 3600 seconds.
	 */
	public static final int SECONDS_OF_A_DAY = 86400;
	/**
	 * At 11 it lies outside the 0 to 5 nativeInt range of SwitchOpenType and SwitchCloseType, so
	 * it cannot be taken for one of their effects.
	 */
	public static final int SWITCH_NONE = 11;
	/**
	 * Directory names relative to the file root; the DATA_ variants already include the data/
	 * parent, and both SYSTEM_DIRECTORY_DATABASE and SYSTEM_DIRECTORY_DATA_DB hold db.
	 */
	public static final String SYSTEM_DIRECTORY_APPS = "apps";
	public static final String SYSTEM_DIRECTORY_CAMERAUDO = "cameraudio";
	public static final String SYSTEM_DIRECTORY_DATA = "data";
	public static final String SYSTEM_DIRECTORY_DATABASE = "db";
	public static final String SYSTEM_DIRECTORY_DATA_DATABASE = "data/db";
	public static final String SYSTEM_DIRECTORY_DATA_DB = "db";
	public static final String SYSTEM_DIRECTORY_DATA_DOWNLOAD = "data/download";
	/**
	 * Unlike its neighbours this path ends with a slash, so a file name can be appended directly
	 * without adding a separator.
	 */
	public static final String SYSTEM_DIRECTORY_DATA_PHOTOUPLOAD = "data/photoupload/";
	public static final String SYSTEM_DIRECTORY_DATA_SYS = "data/sys";
	public static final String SYSTEM_DIRECTORY_DATA_TMP = "data/tmp";
	public static final String SYSTEM_DIRECTORY_DOWNLOAD = "download";
	public static final String SYSTEM_DIRECTORY_IMG = "img";
	public static final String SYSTEM_DIRECTORY_NATIVE_APPS = "nativeapps";
	public static final String SYSTEM_DIRECTORY_NEWPUSH = "newpushfile";
	public static final String SYSTEM_DIRECTORY_PLUGIN = "plugins";
	public static final String SYSTEM_DIRECTORY_RES = "res";
	public static final String SYSTEM_DIRECTORY_RES_I18N = "res/i18n";
	public static final String SYSTEM_DIRECTORY_RES_IMG = "res/img";
	public static final String SYSTEM_DIRECTORY_RES_THEME = "res/theme";
	public static final String SYSTEM_DIRECTORY_ROOT = "";
	public static final String SYSTEM_DIRECTORY_SYS = "sys";
	public static final String SYSTEM_DIRECTORY_TMP = "tmp";
	public static final String SYSTEM_DIRECTORY_WRAPPER = "wrapper";
	public static final String SYSTEM_PLUGIN_PHOTO_PATH = "pluginphoto";
	public static final String TEMPFILENAME = "temp.data";
	public static final String THEMEDIRNAME = "theme";
	/**
	 * Touch phases: -1 none, 0 down, 1 move, 2 multi-move, 3 up. These are not the
	 * android.view.MotionEvent action codes, where UP is 1 and MOVE is 2, so raw actions have to
	 * be mapped before being compared with these values.
	 */
	public static final int TOUCH_DOWN = 0;
	public static final int TOUCH_MOVE = 1;
	public static final int TOUCH_MULTIMOVE = 2;
	public static final int TOUCH_NONE = -1;
	public static final int TOUCH_UP = 3;
	/**
	 * URL type tags compared as strings; URLTYPE_PREVIEW_WATERMARK sends previewMark in mixed
	 * case, unlike the others.
	 */
	public static final String URLTYPE_COMMEND = "commend";
	public static final String URLTYPE_DOWNLOAD = "download";
	public static final String URLTYPE_NORMAL = "normal";
	public static final String URLTYPE_OPENFILE = "openfile";
	public static final String URLTYPE_PREVIEW = "preview";
	public static final String URLTYPE_PREVIEW_WATERMARK = "previewMark";
	public static final String URLTYPE_SIGNATURE = "signature";
	public static final String URLTYPE_SIGNPREVIEW = "signpreview";
	public static final String URLTYPE_USEPARENTTYPE = "useparenttype";
	public static final String WAPURL = "/process/w";
	/**
	 * Holds the same text as PROPERTY_PUSHIDENTIFIER, so a window type and a request parameter
	 * name compare equal.
	 */
	public static final String WINDOWTYPE_PUSH = "pushidentifier";
	public static final String WINDOWTYPE_PUSHLIST = "pushlist";
	public static final String XLOCLOGKEY = "exmobi_printxloclog";
	public static final String XPUSHLOGKEY = "exmobi_printxpushlog";
	/**
	 * Built by plain concatenation during class initialisation, so each path keeps whatever
	 * Global.getFileRootPath() returned when EventObj was first used, and the root needs a
	 * trailing separator; with a root of /r/ this yields /r/data/imagecache/.
	 */
	public static final String IMG_CACHEDIR = Global.getFileRootPath() + "data/imagecache/";
	public static final String AUDIO_CACHEDIR = Global.getFileRootPath() + "data/audio/";
	public static final String IMGLIST_CACHEDIR = Global.getFileRootPath() + "data/imagelistcache/";
	/**
	 * Resolves to exactly the same directory as IMG_CACHEDIR.
	 */
	public static final String ALUBIMG_CACHEDIR = Global.getFileRootPath() + "data/imagecache/";
	public static final String DOWNLOAD_CACHEDIR = Global.getFileRootPath() + "data/downloadcache/";
	/**
	 * The normal, app and client download caches are subdirectories of DOWNLOAD_CACHEDIR; with
	 * root /r/ the app cache is /r/data/downloadcache/app/.
	 */
	public static final String DOWNLOAD_CACHE_NORMALDIR = Global.getFileRootPath() + "data/downloadcache/normal/";
	public static final String DOWNLOAD_CACHE_APPDIR = Global.getFileRootPath() + "data/downloadcache/app/";
	public static final String DOWNLOAD_CACHE_CLIENTDIR = Global.getFileRootPath() + "data/downloadcache/client/";
	/**
	 * Not final, unlike the constants above: any code can reassign the script call text at run
	 * time, and every later reader sees the new text.
	 */
	public static String SHOWDOWNLOADEDFILES = "onclickdownloaded()";
	public static String SHOWDOWNLOADINGFILES = "onclickdownloading()";
	
	/**
	 * Stores only the type; the other instance fields keep their defaults (0 or false), so a
	 * subclass that needs different values sets them after calling super.
	 */
	public EventObj( int eventType ){
		this.eventType = eventType;
	}
	/*
	 * 事件类型定义
	 */
	public static final int MEVENT_INIT = 1;									//初始化页面							eventType
	public static final int MEVENT_TIMER = 2;									//时间器事件							eventType
	public static final int MEVENT_EXIT = 3;									//退出事件								eventType
	public static final int MEVENT_OPENPAGE = 4;								//打开页面事件							eventType
	public static final int MEVENT_CLOSEPAGE = 5;								//关闭页面事件							eventType	
	public static final int MEVENT_PENUP = 6;									//笔动起事件							eventType
	public static final int MEVENT_PENDOWN = 7;									//笔按下事件							eventType
	public static final int MEVENT_PENMOVE = 8;									//笔移动事件							eventType	
	public static final int MEVENT_DRAW = 9;									//绘制事件								eventType 	
	public static final int MEVENT_SCROLL = 10;									//滚动事件								eventType
	public static final int MEVENT_EDITOR_FINISH = 11;							//编辑框编辑结束事件					eventType
	public static final int MEVENT_OPENLINK = 12;								//打开链接地址事件						eventType
	public static final int MEVENT_POPUP_PAGE = 13;								//弹出对话框页面事件					eventType
	public static final int MEVENT_SIPOPEN = 14;								//软键盘打开事件						eventType
	public static final int MEVENT_SIPCLOSE = 15;								//软键盘关闭事件						eventType
	public static final int MEVENT_POPUP_FINISH = 16;							//对话框页面打开事件					eventType
	public static final int MEVENT_EXECUTESCRIPT = 17;							//执行客户端脚本						eventType
	public static final int MEVENT_KEY = 18;									//按键事件								eventType
	public static final int MEVENT_CLOSEAPPLICATION = 19;						//关闭应用事件							eventType
	public static final int MEVENT_REFRESH = 20;								//刷新事件								eventType
	public static final int MEVENT_KEYMOVE = 21;								//5维键移动事件							eventType
	public static final int MEVENT_CONNECTURLEVENT = 22;						//设置端口事件							eventType
	public static final int MEVENT_CONNECTSTATE = 23;							//连接网络状态事件						eventType
	public static final int MEVENT_DISCONNECT = 24;								//断开网络连接事件						eventType
	public static final int MEVENT_GETIMAGEREQ = 25;							//获得url图片请求事件					eventType
	public static final int MEVENT_GETIMAGERSP = 26;							//获得url图片响应事件					eventType
	public static final int MEVENT_ClOSECONNECTMODULEVENT = 27;			//释放联通模块事件						eventType
	public static final int MEVENT_POPTREE_FINISH = 28;							//弹出树结构打开事件					eventType
	public static final int MEVENT_INTERRUPTEVENT = 29;							//中断可能正在进行的事件				eventType
	public static final int MEVENT_SUBMITFORMEVENT = 30;						//响应表单提交事件						eventType
	public static final int MEVENT_CLOSEALLAPPLICATIONEVENT = 31;				//关闭所有应用事件						eventType
	public static final int MEVENT_QUERYLATESTAPPEVENT = 32;					//应用版本检查事件						eventType
	public static final int MEVENT_ALERT_SHOW = 33;								//弹出提示窗口事件						eventType
	public static final int MEVENT_STARTCONNECT = 34;							//打开连接事件							eventType
	public static final int MEVENT_GETLOCALAPPLISTEVENT = 35;					//获取本地应用列表事件					eventType
	public static final int MEVENT_CLOSEHTMLPAGEEVENT = 36;						//关闭指定html事件						eventType
	public static final int MEVENT_HTTPRSP = 37;								//http应答事件							eventType
	public static final int MEVENT_HTTPREQ = 38;								//http请求事件 							eventType
	public static final int MEVENT_SENDCLOSEAPPMSGEVENT = 39;					//给服务器发送关闭应用消息				eventType
	public static final int MEVENT_DEFAULTLATESTCLIENTEVENT = 41;				//默认应用版本提示消息					eventType
	public static final int MEVENT_KEYDOWN = 42;								//按键按下事件							eventType
	public static final int MEVENT_KEYUP = 43;									//按键弹起事件							eventType
	public static final int MEVENT_CTRLTAB = 44;								//tab键事件								eventType
	public static final int MEVENT_GAEARSP = 45;								//http应答事件							eventType
	public static final int MEVENT_GAEAREQ = 46;								//http请求事件 							eventType
	public static final int MEVENT_PREVIEWFILEEVENT = 47;						//文件预览事件							eventType
	public static final int MEVENT_SENDHTTPREQEVENT = 48;						//请求http请求事件						eventType
	public static final int MEVENT_CONNECTFAILEVENT = 49;						//连接服务器回调事件					eventType
	public static final int MEVENT_OPENAPPEVENT = 51;							//打开应用事件							eventType
	public static final int MEVENT_SETTIMEREVENT = 52;							//设置时间器事件						eventType 
	public static final int MEVENT_POPUP_CLOSE = 53;							//弹出对话框页面关闭事件				eventType
	public static final int MEVENT_ONTIEMREVENT = 55;							//时间器触发事件						eventType 
	public static final int MEVENT_KILLTIEMREVENT = 56;							//关闭时间器事件						eventType
	public static final int MEVENT_DISPOSETEVENT = 57;							//释放事件								eventType
	public static final int MEVENT_PENLONG = 58;								//笔长时间按动事件						eventType  
	public static final int MEVENT_EDITOR_TEXTCHANGE = 59;						//编辑框文字变化事件					eventType  	
	public static final int MEVENT_HOLDDOWNEVENT = 60;							//长按事件								eventType  	
	public static final int MEVENT_PUSHEVENT = 61;								//推送事件								eventType  	
	public static final int MEVENT_GOAPPHOMEEVENT = 62;							//进入应用主页事件						eventType  
	public static final int MEVENT_CALLBACKEVENT = 63;							//回调事件								eventType
	public static final int MEVENT_HTTPREQUSETEVENT = 64;						//http请求事件							eventType
	public static final int MEVENT_SLIDINGEVENT = 65;							//切换页面事件							eventType
	public static final int MEVENT_SCROLLPAGEEVENT = 66;						//左右滑动翻页手势事件					eventType
	public static final int MEVENT_CLEARVIEWSTATUS = 67;						//清除滑动容器控件拖动操作的状态		eventType
	public static final int MEVENT_SLIDINGCONTAINERCALLBACKEVENT = 68;			//滑动容器回调事件						eventType
	public static final int MEVENT_CHANGESERVEREVENT = 69;						//更改服务器信息						eventType
	public static final int MEVENT_MULTITOUCHEVENT = 70;						//多点触控事件							eventType
	public static final int MEVENT_CLOSEPUSHIDENTIFIEREVENT = 71;				//关闭通道对应某一条push			eventType
	public static final int MEVENT_SCROLL_X = 72;								//滚动事件								eventType
	public static final int MEVENT_USERREGISTER = 73;							//用户注册事件							eventType
	public static final int MEVENT_CLOSESPECIALPAGE = 74;						//关闭指定页面事件						eventType
	public static final int MEVENT_SLIDINGCONTAINERONDELETEEVENT = 75;			//滑动容器项目删除事件					eventType
	public static final int MEVENT_QUERYFORMSUBMITSTAT = 76;					//表单提交状态查询					eventType
	public static final int MEVENT_GETCLIENTSTARTUPIMAGE =77;					//获取客户端启动画面					eventType
	public static final int MEVENT_SIGNATUREFILEEVENT =78;						//签名文件事件							eventType
	public static final int MEVENT_SIGNATUREFILESUBMITEVENT =79;				//签名文件提交事件					eventType
	public static final int MEVENT_EXMOBI_ERROR_LOGUPLOAD = 80;					//error log 上传事件					eventType
	/**
	 * The error-log upload event is 80 and this is 81; the four constants that follow use only the
	 * two numbers 82 and 83.
	 */
	public static final int MEVENT_NORMAL_LOGUPLOAD = 81;
	public static final int MEVENT_LOGUPLOADREQ = 82;
	/**
	 * Same value, 82, as MEVENT_LOGUPLOADREQ, so an eventType of 82 equals both names, and Java
	 * rejects both as case labels in a single switch.
	 */
	public static final int MEVENT_EMPRSP = 82;									//emp响应事件							eventType
	public static final int MEVENT_LOGUPLOADRSP = 83;
	/**
	 * Same value, 83, as MEVENT_LOGUPLOADRSP, so the two names cannot be distinguished by
	 * eventType.
	 */
	public static final int MEVENT_EMPREQ = 83;									//emp请求事件 							eventType
	/**
	 * After 84 the codes jump to 112 through 118; no constant here uses 85 to 111, and 40, 50 and
	 * 54 are likewise unused.
	 */
	public static final int MEVENT_HTTPRESPONSEEVENT = 84;						//HTTP代理返回数据事件					eventType
	/**
	 * Declared before 112 to 114 although its value, 116, is higher; the declaration order is not
	 * numeric.
	 */
	public static final int MEVENT_WEIXINREQUESTEVENT = 116;					//获取微信权限事件						eventType
	public static final int MEVENT_NATIVE_GETAPPCATEGORYLIST = 112;				//获取应用分类列表						eventType
	public static final int MEVENT_NATIVE_GETAPPLIST = 113;						//获取分类下应用列表						eventType
	public static final int MEVENT_NATIVE_GETAPPOFFICELIST = 114;				//获取办公应用列表						eventType

	/**
	 * 115, 117 and 118 complete the 112 to 118 block together with the three native list events
	 * and 116 above.
	 */
	public static final int MEVENT_FOOTERSIPOPEN = 115;
	public static final int MEVENT_GETLICENSE = 117;
	public static final int MEVENT_SIDESCROLLPAGEEVENT = 118;

		
	/**
	 * Returns the public field as it is now, so it reflects any write to eventType made after
	 * construction.
	 */
	public int getEventType(){
		return eventType;
	}
	
	/*  
	 * PushType类的常量定义值是注册消息的统一返回形式
	 */
	public static class PushType{
		//通道操作-非通道操作为0
		public static final int GETCHANNELS = 1; 
		//订阅-非订阅操作为0
		public static final int SUBSCRIBE = 2;
		//取消订阅-非取消订阅操作为0
		public static final int UNSUBSCRIBE = 3;
		//订阅操作-非订阅操作为0
		public static final int DOCLIST = 4;
		//点击通道列表的文件-非通道操作为0
		public static final int GETDOC = 5;
		//显示通道列表-点击通道时-非通道操作为0
		public static final int SHOWDOCLIST = 6;
		//清除通道列表-点击通道时-非通道操作为0
		public static final int CLEARDOCLIST = 7;
		//清除通道列表-取消订阅时-非取消订阅操作为0
		public static final int CLEARDOCLIST_ = 8;
		//改变连接方式-订阅时-非订阅操作为0
		public static final int CHANGECONNECT = 9;
		//打开GAEA应用主页
		public static final int OPENPUSHPAGE = 10;
		//删除应用
		public static final int DELAPP = 11;
		//获取通道列表 JS方式
		public static final int JSGETCHANNELS = 12;
		/**
		 * The highest push operation code; 1 to 13 are operations and 0 means none, so any nonzero
		 * value indicates that some push operation is pending.
		 */
		public static final int REFRESHPUSHLIST = 13;
		//非操作状态为0
		public static final int PUSHNONE = 0;
	}
	
	//绘制视图的事件信息
	public static class DrawViewEvent{
		//2普通刷新  3切换页面   8Pop刷新
		public int initType = 2;
		//true =切换页面  false=不是
		public boolean isPageSwitch = false;
		//表示是那个画布数据发生变化
		public int canvasLayer = 2;
		//是否是签名页面的刷新
		public boolean isSignature = false;
		/**
		 * The initType 2 and canvasLayer 2 defaults above equal PageStatus.PAGE_SHOW and
		 * CanvasLayer.NORMALCANVAS; this flag and the ones below start false.
		 */
		public boolean isHtmlGroupMove = false;		
		public boolean isHtmlGroupRefresh = false;
		
		public boolean isMove = false; //绘制此view 是否是只是在移动状态绘制
		/**
		 * Allocated per event, so two DrawViewEvent instances hold separate rectangles unless a
		 * caller assigns one reference to the other.
		 */
		public Rect_ rc_ = new Rect_(); //需要移动的区域
		public boolean isPopPage = false;
		public boolean isHtmlGroup = false;//toggle area
	}
	/**
	 * refresh starts true while both size flags start false, so a new event asks for a refresh
	 * without any width or height change; a null child names no view.
	 */
	public static class PreferenceChangedEvent{
		public View child = null;
		public boolean changWidth = false;
		public boolean changHeight = false;
		public boolean refresh = true;
	}
	//窗口类型
	public static class WindowType {
		/**
		 * Window kinds 1 and 2; 0 is left unused, so a zeroed int matches neither kind.
		 */
		public static final int NORMAL = 1;
		public static final int DIALOG = 2;
	}
	/**
	 * The values are distinct single bits, 1, 2 and 4, so they can be combined with | and tested
	 * with &; TOPCANVAS | SWCANVAS gives 5.
	 */
	public static class CanvasLayer {
		public static final int TOPCANVAS = 1;
		public static final int NORMALCANVAS = 2;
		public static final int SWCANVAS = 4;
	}
	/**
	 * Page phases 1 to 7; PAGE_SHOW 2 is the default initType of InvalidatePageEvent.
	 */
	public static class PageStatus {
		public static final int PAGE_INIT = 1;
		public static final int PAGE_SHOW = 2;
		public static final int PAGE_MOVE = 3;
		public static final int PAGE_SWITCH = 4;
		public static final int PAGE_OPEN = 5;
		public static final int PAGE_LOADLOCALDATA = 6;
		public static final int PAGE_LOADNETDATA = 7;
	}
	/**
	 * Close types 0 to 5; CLOSEPAGETYPE_CLOSENORMAL is 0, so a zeroed int reads as a normal close.
	 */
	public static class ClosePageTpye {
		public static final int CLOSEPAGETYPE_CLOSENORMAL = 0;
		public static final int CLOSEPAGETYPE_CLOSENETVIEW = 1;
		public static final int CLOSEPAGETYPE_CLOSETOASTVIEW = 2;
		public static final int CLOSEPAGETYPE_CLOSEPROGRESSBARVIEW = 3;
		public static final int CLOSEPAGETYPE_CLOSEDOWNLOADMNG = 4;
		public static final int CLOSEPAGETYPE_CLOSESWITCHAPPVIEW = 5;
	}
	
	/**
	 * Strings start empty rather than null, so they can be concatenated or compared without a null
	 * check; recSize starts at 0.
	 */
	public static class AudioData{
		public String forderName_ = "";
		public String fileName_ = "";
		public String type_ = "";
		public String updatetime_ = "";
		public int recSize = 0;
	}
	
	/**
	 * Same four string fields as AudioData, all starting empty, but without a size field.
	 */
	public static class HandWritingData{
		public String forderName_ = "";
		public String fileName_ = "";
		public String type_ = "";
		public String updatetime_ = "";
	}
	
	/**
	 * status_ starts at -1, which is not an HTTP status, so an unfilled response can be told apart
	 * from a real one; responseData_ stays null until data is stored.
	 */
	public static class ResponseInfo {
		public String responseText_ = "";
		public int status_ = -1;
		public byte[] responseData_ = null;
	}
	
	/**
	 * code_ starts at -1 and the strings start empty, so an unset fault is distinguishable from
	 * one carrying code 0.
	 */
	public static class FaultConfigInfo {
		public String showtype = "";
		public int code_ = -1;
		public String description_ = "";
		public String nextAction_ = "";
	}
	
	//回调事件
	public static class CallBackEvent extends EventObj {
		/**
		 * Each instance allocates its own 1024-byte array up front, even when only data_ is used.
		 */
		public byte[] byteData_ = new byte[1024];
		public String data_ = "";
		public boolean isSuccess_ = true;
		/**
		 * Both parameters start at -1, outside the 100 and 101 PARAMTYPE_ codes, so an untouched
		 * callback matches neither code.
		 */
		public int wParam_ = -1;
		public int lParam_ = -1;
		/**
		 * Fixes the event type to MEVENT_CALLBACKEVENT, 63.
		 */
		public CallBackEvent(){
			super(MEVENT_CALLBACKEVENT);
		}
	}
	
	
	/**
	 * A long-press event whose type is fixed at MEVENT_HOLDDOWNEVENT, 60; the position x_, y_
	 * starts at 0,0 and mPage at null until filled in.
	 */
	public static class HoldDownEvent extends EventObj {
		public int x_ = 0;
		public int y_ = 0;
		public HtmlPage mPage = null;
		public HoldDownEvent(){
			super(MEVENT_HOLDDOWNEVENT);
		}
	}
	
	/**
	 * Padding in pixels; the no-argument constructor leaves all four sides at 0.
	 */
	public static class ViewPadding {
		public int topPadding;
		public int rightPadding;
		public int bottomPadding;
		public int leftPadding;
		public ViewPadding() {
			this.topPadding = 0;
			this.rightPadding = 0;
			this.bottomPadding = 0;
			this.leftPadding = 0;
		}
		/**
		 * 设置边框宽度，参数单位为dip
		 */
		public ViewPadding(int topPadding, int rightPadding, int bottomPadding, int leftPadding) {
			// Each argument is converted on its own by Utils.changeDipToPx, so the stored fields
			// are pixels; arguments run top, right, bottom, left, and the order of these
			// assignments does not matter because they are independent.
			this.topPadding = Utils.changeDipToPx(topPadding);
			this.rightPadding = Utils.changeDipToPx(rightPadding);
			this.leftPadding = Utils.changeDipToPx(leftPadding);
			this.bottomPadding = Utils.changeDipToPx(bottomPadding);
		}

	}
	
	/**
	 * view的margin，包括上下左右
	 */
	public static class ViewMargin {
		/**
		 * No constructor converts these, so the units are whatever the caller stores, unlike
		 * ViewPadding whose four-argument constructor turns dip into pixels.
		 */
		public int topMargin;
		public int rightMargin;
		public int bottomMargin;
		public int leftMargin;
	}
	
	/*
	 * 报表类型
	 */
	public enum RePortType {
		/** 柱状图<br/>(default)*/
		RT_COLUMNCHART,
		/** 饼状图*/
		RT_PIECHART,
		/** 曲线图*/
		RT_CURVECHART,	
		
		/** 柱状图显示区域(default)*/
		RT_LABELFORMAT_NULL,	
		/** 饼状图(default)*/
		RT_LABELFORMAT_VALUE,	
		
		/** 名字显示区域，右(default)*/
		RT_NAMEAREA_RIGHT,		
		/** 名字显示区域，左*/
		RT_NAMEAREA_LEFT,	
		/** 名字显示区域，上*/
		RT_NAMEAREA_TOP,	
		/** 名字显示区域，下*/
		RT_NAMEAREA_BOTTOM,	
		/** 名字显示区域，不显示*/
		RT_NAMEAREA_HIDDEN,		

		
		/** 提示：数据错误<br/>(default)*/
		RT_ERROR,
		/** 数据提供方式，CSV格式*/
		RT_CSV,	
		/** 数据提供方式，XML格式*/
		RT_XML,	
		/** 数据提供方式，默认的html控件格式<br/>(default)*/
		RT_ELMENT,	
		/** 报表中的数据源使用,本地数据*/
		RT_USELOCALDATA,	
		/** 报表中的数据源使用,HTTP请求的数据*/
		RT_USEHTTPDATA,				
		/** 报表方式，数据获得有误*/
		RT_USEDATAERROR,	

		/** 属性ITMES的显示区域在右边<br/>(default)*/
		RT_PROPAREA_RIGHT,
		/** 属性ITMES的显示区域在下边*/
		RT_PROPAREA_BOTTOM,
		/** 属性ITMES的显示区域在上边*/
		RT_PROPAREA_TOP,	
		/** 属性ITMES的显示区域隐藏<br/>(default)**/
		RT_PROPAREA_HIDDEN,	
		
		
		/** X轴文字方向，水平方向<br/>(default)*/
		RT_XSTYLE_LABEL,
		/** 竖直方向读取，由excel做决定					*/
		RT_XSTYLE_EXCEL,
		
		/** 曲线图的Y坐标样式 ：最大值与最小值不为0，最小值表示成0<br/>(default)*/
		RT_YSTYLE_NORMAL,
		/** 曲线图的Y坐标样式 ：最小值为0						*/
		RT_YSTYLE_ORIGINAL,
		/** 曲线图的Y坐标样式 ：最大值与最小值不为0*/
		RT_YSTYLE_NORMAL_E,
		// 曲线图的Y坐标样式 ：最小值为0
		RT_YSTYLE_ORIGINAL_E,
		
		/** 曲线图的节点样式 ：无节点<br/>(default)*/
		RT_CURVENODES_NULL,
		/** 曲线图的节点样式 ：在线上显示线段									*/
		RT_CURVENODES_LINE,
		/** 曲线图的节点样式 ：一个圆									*/
		RT_CURVENODES_ROUND, 
		/** 曲线图的节点样式 ：一个三角形									*/
		RT_CURVENODES_TRIANGLE, 
		/** 曲线图的节点样式 ：一个矩形									*/
		RT_CURVENODES_RECTANGLE
	};
	/*
	 * 用于画图的填充方式的
	 */
	public enum FillColorType {
		FILLCOLOR,
		GRADIENTH,
		GRADIENTV,
		IMAGE
	};
	/*
	 * 弹出窗口动画方式
	 */
	public enum SwitchOpenType 
	{
		/**左滑动切换*/
		SWITCH_SLIDELEFT(0), 
		/**右滑动切换*/
		SWITCH_SLIDERIGHT(1), 
		/**下滑动切换*/
		SWITCH_SLIDEBOTTOM(2), 
		/**上滑动切换*/
		SWITCH_SLIDETOP(3), 
		/**渐进方式切换*/
		SWITCH_FADEIN(4), 
		/**放大方式切换*/
		SWITCH_ZOOM(5); 
		
		/**
		 * Set explicitly, and here equal to ordinal() only because the constants are listed 0 to 5
		 * in order; reordering them would separate the two.
		 */
		public final int nativeInt;
		
		private SwitchOpenType(int nativeInt){
			this.nativeInt = nativeInt;
	    }
	};
	/*
	 * 关闭窗口动画方式
	 */
	public enum SwitchCloseType 
	{
		/**右滑动切换*/
		SWITCH_SLIDERIGHT(0), 
		/**左滑动切换*/
		SWITCH_SLIDELEFT(1), 
		/**上滑动切换*/
		SWITCH_SLIDETOP(2), 
		/**下滑动切换*/
		SWITCH_SLIDEBOTTOM(3), 
		/**渐出方式切换*/
		SWITCH_FADEOUT(4), 
		/**放大方式切换*/
		SWITCH_ZOOM(5); 
		
		/**
		 * Uses the same 0 to 5 numbering as SwitchOpenType with each slide in the opposite
		 * direction: close SWITCH_SLIDERIGHT is 0 where open SWITCH_SLIDELEFT is 0, and FADEOUT
		 * pairs with FADEIN at 4.
		 */
		public final int nativeInt;
		
		private SwitchCloseType(int nativeInt){
			this.nativeInt = nativeInt;
	    }
	};
	
	/**
	 * 关闭定时器的级别
	 */
	public enum KILLTIMELEVEL
	{
		/**
		 * Ordinals 0 to 3 in this order; by name the normal and socket-timeout levels correspond
		 * to the TIMEID_NORMAL and TIMEID_SOCKETTIMEOUT id ranges.
		 */
		KILLTIMELEVEL_KILLALLTIME,
		KILLTIMELEVEL_KILLALLNORMALTIME,
		KILLTIMELEVEL_KILLALLSOCKETTIMEOUT,
		KILLTIMELEVEL_KILLTIMEBYIDONLY
	}
	
	/**
	 * 定时器ID
	 */
	public static class TIMEID
	{
		/**
		 * -1 lies below every range start, so it cannot collide with any issued id.
		 */
		public static final short TIMEID_INVALID 			= -1;
		
		public static final short TIMEID_SYSTEM_START 		= 1000;									// 系统定时器事件
		public static final short TIMEID_SYSTEM_END			= 1999;
		/**
		 * The system ids chain upward from 1000: LICENCE 1001, SMS 1002, UPDATEWINDOW 1003,
		 * DECODEWINDOW 1004, GETCLIENTSTARTUPIMAGE 1005, GETPUSHPAGE 1006, all within the 1000 to
		 * 1999 system band.
		 */
		public static final short TIMEID_LICENCE			= TIMEID_SYSTEM_START + 1;
		public static final short TIMEID_SMS				= TIMEID_LICENCE + 1;
		public static final short TIMEID_UPDATEWINDOW		= TIMEID_SMS + 1;		
		public static final short TIMEID_DECODEWINDOW		= TIMEID_UPDATEWINDOW + 1;
		public static final short TIMEID_GETCLIENTSTARTUPIMAGE = TIMEID_DECODEWINDOW +1;
		public static final short TIMEID_GETPUSHPAGE		= TIMEID_GETCLIENTSTARTUPIMAGE + 1;
		// 编程时，由页面plugin的时钟ID必须小于超时的开始ID						
		public static final short TIMEID_SOCKETTIMEOUT_START	= 2000;								// 超时定时器事件
		/**
		 * Socket-timeout ids occupy 2000 to 2999, between the system and page bands, so membership
		 * is a simple range check.
		 */
		public static final short TIMEID_SOCKETTIMEOUT_END		= 2999;									
		///////////////////////////////////////////////////////////////////////////////////////////
		public static final short TIMEID_NORMAL_START		= 3000;									// 页面定时器事件
		/**
		 * 9999 is well within the short range (at most 32767), so the page band 3000 to 9999 fits
		 * the type.
		 */
		public static final short TIMEID_NORMAL_END			= 9999;									// 页面定时器事件
	}
	public static class HttpState 
	{
		/**
		 * Codes 0 to 23 cover the request's progress and failure states; the three constants at
		 * the end lie outside that range.
		 */
		public static final int HTTPSTATE_NULL = 0;													//默认值
		public static final int HTTPSTATE_Connecting = 1;											//正在联接
		public static final int HTTPSTATE_Connected = 2;											//连接建立
		public static final int HTTPSTATE_Sending = 3;												//发送头
		public static final int HTTPSTATE_ReadRsp = 4;												//读取返回值
		public static final int HTTPSTATE_Finish = 5;												// 成功
		public static final int HTTPSTATE_SendHead = 6;												// 准备发送Head
		public static final int HTTPSTATE_SendReq = 7;												// 准备发送req
		public static final int HTTPSTATE_SendFile = 8;												// 文件长度流模式
		public static final int HTTPSTATE_GetContentLengthError = 9;
		public static final int HTTPSTATE_ConnectWirelessFail = 10;									// 连接无线失败		
		public static final int HTTPSTATE_ConnectServerFail = 11;									// 连接服务器失败
		public static final int HTTPSTATE_SendHeadFail = 12;										// 发送Head失败
		public static final int HTTPSTATE_SendBodyFail = 13;										// 发送body失败
		public static final int HTTPSTATE_SendFileFail = 14;										// 发送文件失败
		public static final int HTTPSTATE_GetHttpHeadersFail = 15;									// 获取http头失败
		public static final int HTTPSTATE_GetHttpDataFail = 16;										// 获取http内容失败
		public static final int HTTPSTATE_Cancel = 17;												// 取消http
		public static final int HTTPSTATE_MoveReqToDownLoadCmm = 18;								// 从emp请求切换到下载请求，用于continue download
		public static final int HTTPSTATE_NeedReSend = 19;											// 当新框架切换IP和端口号之后，需要重新发送消息
		public static final int HTTPSTATE_FILECHANGEED = 20;										// 当下载新的安装包后，原来的还在缓存中，但已过期
		public static final int HTTPSTATE_InsufficientMemory = 21;									// 手机内存不足
		public static final int HTTPSTATE_CONNSERVERTIMEOUT = 22;									// 连接服务器超时
		public static final int HTTPSTATE_CONNSERVERERROR = 23;										// 连接服务器错误
		///////////////////////////////////////////////////////////////////////////////////////////
		public static final int HTTPSTATE_SUCCESS = 200;																			
		public static final int HTTPSTATE_NOPERMISSION = 100;
		public static final int HTTPSTATE_Fail = -200;
	}
	
	public static class DownLoadType
	{
		/**
		 * Numbering starts at 1, so DOWNLOADTYPE_NULL is 1 here, unlike the NULL codes of CT_ and
		 * HttpState, which are 0.
		 */
		public static final int DOWNLOADTYPE_NULL = 1; 
		public static final int DOWNLOADTYPE_OPENFILE = 2;
		public static final int DOWNLOADTYPE_GETDATA = 3;
		public static final int DOWNLOADTYPE_PREVIEWFILE = 4;
		public static final int DOWNLOADTYPE_FILE = 5;
	}
	
	public static class LinkerStatus
	{
		/**
		 * Progress codes 0 to 4 are non-negative and the failures that follow run from -1000 to
		 * -997. LinkerStatus_Connected is computed as SettingFail + 3, which is -996, so it is
		 * negative like the failures, a sign test alone does not separate success from failure,
		 * and LinkerStatus_OK is 200.
		 */
		public static final short LinkerStatus_NULL 	= 0;
		public static final short LinkerStatus_ConnectServer = 1;
		public static final short LinkerStatus_RecvData = 2;
		public static final short LinkerStatus_Finish = 3; 
		public static final short LinkerStatus_SendData = 4;
		//////////////////////////////////////////////////////
		
		/**
		 * 解析url失败
		 */
		public static final short LinkerStatus_ParseUrlFail 		= -1000;

		/**
		 * 连接网络失败
		 */
		public static final short LinkerStatus_ConnentNetFail 		= -998;

		/**
		 * 解析socket报文，ip port失败
		 */
		public static final short LinkerStatus_SettingFail 		= -999;

		/**
		 * 已连接
		 */
		public static final short LinkerStatus_Connected		= LinkerStatus_SettingFail + 3;

		/**
		 * socket连接网络失败
		 */
		public static final short LinkerStatus_SocketConnentNetFail 		= -997;
		
		/**
		 * 执行成功。
		 */
		public static final short LinkerStatus_OK 		= 200;
	}
	
	/**
	 * Options for redrawing a page; each instance allocates its own rectangles, and every flag
	 * starts false.
	 */
	public static class InvalidatePageEvent
	{
		public Rect_ rc = new Rect_();
		public Rect_ tmprc = new Rect_();
		public boolean isMove = false;
		public boolean pageSwitch = false;
		public HtmlPage page = null;
		/**
		 * Defaults to PAGE_SHOW, 2; the other PageStatus values select the different redraw
		 * phases.
		 */
		public int initType = PageStatus.PAGE_SHOW;
		public boolean isAnimationSwitch = false;
		/**
		 * Null unless an animated switch is requested; isAnimationSwitch starts false, so a
		 * consumer that reads this field only after that flag is set never meets the null.
		 */
		public GaeaCanvas.SwitchPageManner switchManner = null;
		public boolean isInvalidateTopView = false;
		public boolean isRotateInvalidate = false;
		public boolean isHideSoftInput=false;
		public boolean isSurfaceCreated=false;
		public boolean isRotate = false;
		
		/**
		 * 是否清除PopView 、MenuView、RightMenuView
		 */
		public boolean isCleanTopView = false;
		/**
		 * 是否签名页面
		 */
		public boolean isSignature_ = false;
		
		/**
		 * Defaults to NORMALCANVAS; because the layers are single bits, it can also carry a
		 * combined mask.
		 */
		public int viewLayer = CanvasLayer.NORMALCANVAS;
		public boolean isHtmlGroupMove= false;
		
		public boolean isHtmlGroup =false;
		
		public boolean isPenDown = false;
		/**
		 * No handler is attached by default, so anything posted back needs a caller-supplied
		 * Handler.
		 */
		public Handler mHandler = null;
		/**
		 * Starts at 1, not 0.
		 */
		public long callId = 1;
		public boolean isBaidu = false;
	}
	
	public static class InvalidateType
	{
		/**
		 * Invalidation kinds 0 to 2, a separate numbering from the INVALIDATE constant 1001 and
		 * the InvalidateEventType codes.
		 */
		public static final int OPENPAGE = 0;
		public static final int CLOSEPAGE = 1;
		public static final int PENINIT = 2;
	}
	
	public static class InvalidateEventType
	{
		/**
		 * Consecutive codes from 1010 to 1031 with no gaps and no repeats, all above INVALIDATE
		 * 1001.
		 */
		public static final int INVALIDATE_DELETE = 1010;
		public static final int INVALIDATE_CLOSE = 1011;
		public static final int HTMLGROUP_MOVE = 1012;
		public static final int HTMLGROUPMOVE_FINISH = 1013;
		public static final int ANIMATIONMENUVIEW_ANIMATION = 1014;
		public static final int CONTEXTMENUVIEW_MENU_ARROWUP = 1015;
        public static final int CONTEXTMENUVIEW_MENU_ARROWDOWN = 1016;
        public static final int CONTEXTMENUVIEW_LIST = 1017;
        public static final int CONTEXTMENUVIEW_MENU_ARROWUP_HIDE = 1018;
        public static final int CONTEXTMENUVIEW_MENU_ARROWDOWN_HIDE = 1019;
        public static final int CONTEXTMENUVIEW_LIST_HIDE = 1020;
        public static final int MENUBARVIEW__MENU_ARROWUP= 1021;
        public static final int MENUBARVIEW__MENU_DOWN= 1022;
        public static final int MENUBARVIEW__MENU_ARROWUP_HIDE= 1023;
        public static final int MENUBARVIEW__MENU_DOWN_HIDE= 1024;
        public static final int PAGEVIEW_SLIDERIGHT = 1025;
        public static final int PAGEVIEW_SLIDERLEFT = 1026;
        public static final int PAGEVIEW_SLIDERDOWN = 1027;
        public static final int PAGEVIEW_ZOOM = 1028;
        public static final int PAGEVIEW_SLIDERUP = 1029;
        public static final int BODY_SCROLL = 1030;
        public static final int TABBAR_SCROLL = 1031;
	}
	
	public static class QueryAppInfo
	{
		/**
		 * Empty rather than null, and isQuery starts false, so a new instance represents no query.
		 */
		public String appid = "";
	
		public boolean isQuery = false;
	}
	
	/**
	 * 控制页面显示的方式
	 */
	public enum ShowViewState
	{
		/**
		 * Ordinals 0 to 3 coincide with the ClosePageTpye codes of the views with similar names,
		 * but ShowSwitchAppView has ordinal 4 while CLOSEPAGETYPE_CLOSESWITCHAPPVIEW is 5, so an
		 * ordinal is not a close type.
		 */
		ShowNormal,
		ShowNcView,
		ShowToaView,
		ShowProgView,
		ShowSwitchAppView,
		ShowDownLoadManager,
		showSetupApp,
		showRemoveApp,
		BGappSetup
	}
	
	/**
	 * 进度条显示类型
	 */
	public static class SHOWPROCESSBARTYPE
	{
		/**
		 * 0 hides the bar, so a zeroed int means hidden; 1 shows a bar without progress, 2 a bar
		 * with progress.
		 */
		public static final int SHOWPROCESSBARTYPE_HIDDEN = 0;
		public static final int SHOWPROCESSBARTYPE_NOPROCESS = 1;
		public static final int SHOWPROCESSBARTYPE_PROCESS = 2;
	}
	
	/**
	 * 页面滚动定位方式
	 */
	public static class SCROLLPAGETYPE
	{
		/**
		 * Scroll targets selected by control id 0, location 1 or distance 2.
		 */
		public static final int SCROLLPAGETYPE_CTRLID = 0;
		public static final int SCROLLPAGETYPE_LOCATION = 1;
		public static final int SCROLLPAGETYPE_DISTANSE = 2;
	}
	
	public static class TextInfo
	{
		/**
		 * java.util.Vector is synchronized, and the element type is Object, so readers cast each
		 * entry.
		 */
		public Vector<Object> mString = new Vector<Object>();
		public int mRealLine = 0;
	}
	
	/**
	 * A fresh panel holds 0 for year, month and day and '-' as separator; mHour starts at -1,
	 * outside the 0 to 23 range stated for it, so an unset panel can be told apart from one set to
	 * midnight.
	 */
	public static class DateTimePanel{
		public char separator='-';
		public int mYear = 0; 
		public int mMonth = 0; 
		public int mDay = 0; 
		
		/** 小时.从0到23 */ 
		public int mHour = -1;

		/** 分.从0到59 */ 
		public int mMinutes = 0; 
		
		/** 秒.从0到59 */ 
		public int mSeconds = 0;
	}
	
	public enum ShowProgressState{
		/**
		 * The circle and rectangle variants match the PROGRESS_CIRCLE and PROGRESS_RECTANGLE
		 * strings by name only; no conversion is defined here.
		 */
		ShowNorCircle,
		ShowMessCircle,
		ShowNorRectangle,
		ShowMessRectangle,
		ShowNorStatusRectangle,
		ShowMessStatusRectangle
	}
	
	/**
	 * 退出类型
	 */
	public enum ExitClientType
	{
		/**
		 * Ordinal equals the matching ExitType_ int constant minus one.
		 */
		ExitType_NormalExit,
		ExitType_ChangeResolution,
		ExitType_CloseRootWindow,
		ExitType_SetupClient,
		ExitType_ChangeIpOrPort,
		ExitType_Other,
	}
	
	/**
	 * The standard Android density buckets; relative to the 160 baseline they scale by 0.75, 1,
	 * 1.5 and 2, and 0 marks an unknown density.
	 */
	public static class DPI {
		/**未知*/
		public static final int DPI_UNKOWN = 0;									//未知
		/**低分辨率*/
		public static final int DPI_LDPI = 120;										//低分辨率
		/**中分辨率*/
		public static final int DPI_MDPI = 160;										//中分辨率
		/**高分辨率*/
		public static final int DPI_HDPI = 240;										//高分辨率
		/**超高分辨率*/
		public static final int DPI_XHDPI = 320;									//超高分辨率
	}
		
	/**
	 * A single enum covers drag limits, menu motion, mouse motion, go-back, axis and zoom states,
	 * so a switch over it normally handles only the group relevant to one view.
	 */
	public enum MoveStatus {
		/**无法滑动*/
		NoMove,
		/**控制可向右拖动*/
		MoveLeft,
		/**控制可向左拖动*/
		MoveRight,
		/**控制可向下拖动*/
		MoveUP,
		/**控制可向上拖动*/
		MoveDown,
		/**mainmenu时的向上拖动结束*/
		MenuMoveUp,
		/**mainmenu时的向下拖动结束*/
		MenuMoveDown,
		/**位移到顶部*/
		MenuMoveToTop,
		/**位移到底部*/
		MenuMoveToBottom,
		/**回缩到底部*/
		MenuGoBackToBottom,
		/**回缩到顶部*/
		MenuGoBackToTop,
		
		MouseMoveLeft,
		MouseMoveUp,
		MouseMoveDown,
		MouseMoveRight,
		
		GoBackLeft,
		GoBackRight,
		GoBackUp,
		GoBackDown,
		Vertical,
		Horizontal,
		DrawMenuData,
		ZoomLarger,
		ZoomSmaller,
		MoveToCenter
	};
	
	public enum NetStatus
	{
		/**
		 * Network phases; BGappDataRevc covers silent background receipt, and FormSubimt forces
		 * the network animation.
		 */
		ConnectServer,
		SendData,
		RevcData,
		SetupApp,
		upload,
		downloadClient,
		BGappDataRevc,//后台静默收取HTML或数据信息
		FormSubimt//强制网络动画提示
	}
	
	public enum ActivityStatus{
		/**
		 * Mirrors the Android Activity lifecycle callbacks; onCreate starts lower-case while the
		 * rest start with On, so valueOf must be given that exact spelling.
		 */
		onCreate,
		OnStart,
		OnResume,
		OnPause,
		OnStop,
		OnDestroy,
		OnRestart
	}
}
