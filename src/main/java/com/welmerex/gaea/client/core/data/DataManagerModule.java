/*
 * Routes client events to request handlers that build server request events for the connection
 * module, and matches server responses back to the requests that caused them. Most outgoing
 * requests get an HttpSession in httpSessions_ holding the page, view, app id, target and callback
 * data their response will need; handleGaeaRsp finds it by dialog id, passes the result to the
 * window manager, the preview manager, a JavaScript callback or the module that asked, then drops
 * it. The init event must come first, because it creates httpSessions_. A second flow fetches
 * startup image descriptions, downloads new images, mirrors the server list in the image database
 * and copies the currently valid image into the welcome image folder.
 */
package com.welmerex.gaea.client.core.data;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.CloseSpecialPageEvent;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EmpRspEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.event.GaeaRspEvent;
import com.welmerex.gaea.client.core.event.GetClientStartupImageEvent;
import com.welmerex.gaea.client.core.event.GetImageRspEvent;
import com.welmerex.gaea.client.core.event.GetLicenseEvent;
import com.welmerex.gaea.client.core.event.HttpRequestEvent;
import com.welmerex.gaea.client.core.event.LogUpLoadRspEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.OpenLinkEvent;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.PreviewFileEvent;
import com.welmerex.gaea.client.core.event.QueryFormSubmitStatEvent;
import com.welmerex.gaea.client.core.event.QueryLatestAppEvent;
import com.welmerex.gaea.client.core.event.SetTimerEvent;
import com.welmerex.gaea.client.core.event.SignatureFileEvent;
import com.welmerex.gaea.client.core.event.SignatureSubmitEvent;
import com.welmerex.gaea.client.core.event.SubmitFormEvent;
import com.welmerex.gaea.client.core.event.UserRegisterEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSResponseInfoValue;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.html.view.FormView;
import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.html.view.SignatureView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.html.view.preview.PreviewManager;
import com.welmerex.gaea.client.manager.HttpReqInfo;
import com.welmerex.gaea.client.os.DateTime;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Registered under MODULE_DATAMANAGER (see getModuleId); every incoming event enters through
 * handleEvent, and every outgoing request leaves through aSend to another module.
 */
public class DataManagerModule extends com.welmerex.gaea.client.core.event.Module {

    public static final String tag = "DataManagerModule";
    /**
     * Pending requests, null until handleInitEvent runs. Request handlers append one entry per
     * request; handleGaeaRsp looks an entry up by dlgId_ and removes it once the response has been
     * routed.
     */
    public ArrayList<HttpSession> httpSessions_;

    public static int SendMail = 0;
    public static int RecvMail = 1;
    public static int UpLoadFile = 2;
    public static int SendNormalMail = 3;

    /**
     * Per-request record that carries what the response handler needs but the response event does
     * not: page, control view, window flags, target, callback and the parameters to pass back.
     * Each request handler fills only the fields its response branch reads, so most fields keep
     * their defaults.
     */
    public static class HttpSession {

        public static final int ACTION_SUBMITFORM = 1;
        public static final int ACTION_GETIMAGE = 2;

        public static final int ACTION_REFLASH = 3;
        /**
         * Key that ties the session to its response: the same value is set as dlgid_ on the
         * outgoing request, and findSession compares it with the response's dlgid_.
         */
        public int dlgId_;
        public int action_;
        public int wndId_;
        public String id_ = "";
        public int command_;
        public String text_;
        public View ctrlView_ = null;
        public HtmlPage htmlPage_ = null;
        public boolean isNewWindow_ = false;
        public String htmlPageUniqueIdentifier_ = "";
        public java.util.ArrayList<String> changlist_ = new java.util.ArrayList<String>();
        public int target_ = 0;
        /**
         * Module id that handleHttpresponseEvent sends the body back to when wParam_ is 2 or 3; -1
         * until handleHttpRequsetEvent copies the requester's module id in.
         */
        public int srcMode_ = -1;
        public String appId_ = "";
        public String url_;
        public String urlType;
        public String parentUrl;
        public String pageLocation_ = "";
        public boolean isGetImgReq_ = false;
        public boolean isPreview_ = false;

        public boolean isHomepageUseNet_ = false;
        /**
         * For image requests, handleConnentURLEvent stores the requested url here and the response
         * passes it on as imgFilePath_.
         */
        public String path_ = "";
        public String pageNum_ = "";
        public String type_ = "";
        public String previewType_ = "";
        public String fileMd5_;
        /**
         * Defaults to true; the preview and signature handlers overwrite it from their event
         * before the response reaches the preview manager.
         */
        public boolean isNeedOpenNewPage_ = true;
        public boolean isTextToImg_ = false;
        public com.welmerex.gaea.client.core.event.Module pCallBack_;
        public boolean isSignaturePrivew = true;
        /**
         * Both default to -1. In handleHttpresponseEvent a wParam_ of 2 or 3 picks how the body is
         * forwarded, and lParam_ is only passed on in the case of 3.
         */
        public int lParam_ = -1;
        public int wParam_ = -1;
        /**
         * These three fields are copied onto the OpenPageEvent built from the response;
         * pushidentifier_ and channelid_ only when non-empty, jsErrorUrl_ as hrefFilename_.
         */
        public String pushidentifier_ = "";
        public String channelid_ = "";
        public String jsErrorUrl_ = "";

        /**
         * Package-private, so sessions are made only inside this package; the handlers below set
         * every field they need one by one after construction.
         */
        HttpSession() {
        }

    }

    /**
     * Dispatches on the numeric event type and casts to the matching event class, so a type number
     * sent with a different class throws ClassCastException. Unknown types return true untouched.
     * The preview, signature and three forwarded types return false; the other handlers return
     * true, except handleOpenLinkEvent when the file cannot be read and handleGaeaRsp when no
     * session matches.
     */
    @Override
    public boolean handleEvent(EventObj evtObj, Context evtContext) {
        int evtType = evtObj.getEventType();
        switch (evtType) {
            case 12:
                return handleOpenLinkEvent((OpenLinkEvent) evtObj, evtContext);
            case 1:
                return handleInitEvent(evtObj, evtContext);
            case 3:
                return clearTmpDir();
            case 64:
                return handleHttpRequsetEvent((HttpRequestEvent) evtObj);
            case 32:
                return handleQueryLatestAppEvent((QueryLatestAppEvent) evtObj, evtContext);
            case 45:
                return handleGaeaRsp((GaeaRspEvent) evtObj, evtContext);
            case 73:
                return handleUserRegisterEvent((UserRegisterEvent) evtObj, evtContext);
            case 22:
                return handleConnentURLEvent((ConnentURLEvent) evtObj, evtContext);
            case 47:
                return handlePreviewFileEvent((PreviewFileEvent) evtObj, evtContext);
            case 30: {
                return processSubmitFormEvent((SubmitFormEvent) evtObj, evtContext);
            }
            // These three types are passed on unchanged to the logic manager module; nothing is
            // recorded here.
            case 112:
            case 113:
            case 114:
                aSend(Module.MODULE_LOGICMANAGER, (EmpRspEvent) evtObj, evtContext);
                return false;
            case 83:
                return handleLogUpLoadRsp((LogUpLoadRspEvent) evtObj, evtContext);
            case 117:
                return handleGetLicense((GetLicenseEvent) evtObj);
            case 77:
                return handleGetClientStartupImage((GetClientStartupImageEvent) evtObj);
            case 78: {
                return handleSignatureFileEvent((SignatureFileEvent) evtObj, evtContext);
            }
            case 79: {
                return handleSignatureSubmitFileEvent((SignatureSubmitEvent) evtObj, evtContext);
            }
            default:
                return true;
        }
    }

    /**
     * Only command 529 is acted on, through handleEmpLogUpLoadRsp; the result is true for any
     * command.
     */
    private boolean handleLogUpLoadRsp(LogUpLoadRspEvent rspEvent,Context evtContext){
        if(rspEvent.command_ == 529){
           handleEmpLogUpLoadRsp(rspEvent);
        }else {
            int operType = rspEvent.command_;
        }
        return true;
    }

    /**
     * A null or empty body returns at once, even with result code 200, so the error log file is
     * then kept on disk.
     */
    private void handleEmpLogUpLoadRsp(LogUpLoadRspEvent rspEvent){
        if (rspEvent.body_ == null || rspEvent.body_.length <= 0) {
            return;
        }

        String errMsg = "";

        // The body is decoded as UTF-8 into errMsg; if decoding throws, errMsg stays empty and the
        // error branch below does nothing.
        try {
            errMsg = new String(rspEvent.body_, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(e.getMessage());
        }
        // A 200 result deletes the uploaded error log at its system data path; a missing file is
        // skipped.
        if (rspEvent.resultcode_ == 200) {
            //上传成功删除上传成功的日志文件
            String errlogpath = Utils.getSysFilePath("data","emperrorlog_" );
            File errorlog = new File(errlogpath);
            if (errorlog.exists()){
                errorlog.delete();
            }
        }
        else
        {
            // With a non-empty body, isHtmlFault parses it into the four buffers; the code buffer
            // starts as "-1" and keeps that value if the parser leaves it untouched.
            if (errMsg.length() > 0) {
                StringBuffer text = new StringBuffer();
                StringBuffer code = new StringBuffer("-1");
                StringBuffer urlView = new StringBuffer();
                StringBuffer textErrView = new StringBuffer();
                Utils.isHtmlFault(new String(errMsg),
                        code, text, urlView, textErrView);
            }
        }
    }

    /**
     * Sends a command 23 request with the user's ec, name and phone. The session only stores the
     * dialog id, so handleGaeaRsp can match the response and pass it to
     * handleUserRegisterRspEvent.
     */
    private boolean handleUserRegisterEvent(UserRegisterEvent event,
                                            Context evtContext) {
        HttpSession httpSession = new HttpSession();
        httpSession.dlgId_ = Utils.getDlgId();
        httpSessions_.add(httpSession);
        String homeAppId = Global.homeappid_;
        // A null or empty Global.homeappid_ falls back to the built-in home app id.
        if( homeAppId==null || homeAppId.length()<=0 ) {
            homeAppId = "home_exmobi@welmerex";
        }
        String appId = homeAppId;
        // The page's own app id is used only while CallBackManager still knows the page; a closed
        // or unknown page leaves the home app id in place.
        if (CallBackManager.getInstance().isExist(event.page)) {
            appId = event.page.appid_;
        }
        GaeaReqEvent reqEvent = new GaeaReqEvent(appId, 23);
        reqEvent.dlgid_ = httpSession.dlgId_;
        reqEvent.isShowProgress_ = event.isShowProcessBar;
        // These keys are the form fields of the registration request: ec, name and msisdn.
        reqEvent.hashMap_.put("ec", event.userEc);
        reqEvent.hashMap_.put("name", event.userName);
        reqEvent.hashMap_.put("msisdn", event.userPhone);
        reqEvent.srcModule_ = Module.MODULE_DATAMANAGER;

        reqEvent.page_ = event.page;
        // handleUserRegisterRspEvent later reads successFunction, failFunction, page and jsRspInfo
        // from the response event to decide which JavaScript function to call.
        reqEvent.suceessCallBack = event.successFunction;
        reqEvent.errorCallBack = event.fileFailFunction;
        reqEvent.jsRspInfo = event.jsRspInfo;
        aSend(Module.MODULE_CONNECT,reqEvent, evtContext);
        return true;
    }

    /**
     * Wraps a generic HTTP request. The session keeps the requester's module, wParam_/lParam_,
     * change list and callback, so handleHttpresponseEvent can return the body to the right place.
     */
    private boolean handleHttpRequsetEvent(HttpRequestEvent event) {
        HttpSession httpSession = new HttpSession();
        httpSession.dlgId_ = Utils.getDlgId();
        httpSession.htmlPage_ = null;
        httpSession.ctrlView_ = null;
        httpSession.isNewWindow_ = false;
        httpSession.isPreview_ = false;
        httpSession.target_ = -1;
        // Command 606 is kept as is; any other cmd_ becomes 18. Only 18 is routed to
        // handleHttpresponseEvent in handleGaeaRsp, so a 606 response reaches none of its command
        // branches and just clears the session.
        if (event.cmd_ == 606) {
            httpSession.command_ = 606;
        } else {
            httpSession.command_ = 18;
        }
        httpSession.appId_ = event.appid_;
        httpSession.htmlPageUniqueIdentifier_ = event.htmlPageUniqueIdentifier_;
        httpSession.pageLocation_ = "";
        httpSession.isGetImgReq_ = false;
        httpSession.wParam_ = event.wParam_;
        httpSession.lParam_ = event.lParam_;
        httpSession.srcMode_ = event.srcModule_;
        // The session holds the same change list object as the event, not a copy, and passes it on
        // as is in the forwarded response.
        httpSession.changlist_ = event.changlist_;
        httpSession.pCallBack_ = event.pCallBack_;
        httpSessions_.add(httpSession);

        // The outgoing request is a new event built from the incoming one; only the new event is
        // given the session's dialog id.
        HttpRequestEvent tempEvent = new HttpRequestEvent(event);
        tempEvent.dlgid_ = httpSession.dlgId_;
        // This handler gets no Context parameter, so it sends with the application context from
        // GaeaMain.
        aSend(Module.MODULE_CONNECT, tempEvent, GaeaMain.getContext());
        return true;
    }

    private boolean handlePreviewFileEvent(PreviewFileEvent event,
                                           Context evtContext) {
        // A null or empty page number defaults to "1" before it is used both in the local lookup
        // and in the request map.
        if (event.pageNum_ == null || event.pageNum_.length() <= 0) {
            event.pageNum_ = "1";
        }
        // The MD5 of the url is the file's cache key: it goes to the local lookup, into the
        // session as fileMd5_ and into the request as "md5".
        String md5 = Utils.md5(event.url_);

        // browser不请求并使用本地文件
        boolean isExist = PreviewManager.getInstance().processPreviewFileEvent(
                event, md5, evtContext, event.fileName_, "");
        // When the preview manager can serve the file locally, no session is made and no request
        // is sent.
        if (isExist) {
            return false;
        }

        HttpSession httpSession = new HttpSession();
        httpSession.dlgId_ = Utils.getDlgId();
        httpSession.htmlPage_ = null;
        httpSession.ctrlView_ = null;
        httpSession.isNewWindow_ = false;
        httpSession.isPreview_ = false;
        httpSession.target_ = event.target_;
        httpSession.command_ = 15;
        // new String(...) throws NullPointerException on null, so appid_ and
        // htmlPageUniqueIdentifier_ must be set on the event.
        httpSession.appId_ = new String(event.appid_);
        httpSession.htmlPageUniqueIdentifier_ = new String(
                event.htmlPageUniqueIdentifier_);
        httpSession.pageLocation_ = "";
        httpSession.isGetImgReq_ = false;
        httpSession.type_ = event.type_;
        httpSession.urlType = event.urlType_;
        httpSession.path_ = event.path_;
        httpSession.pageNum_ = event.pageNum_;

        httpSession.url_ = event.url_;
        httpSession.fileMd5_ = md5;
        httpSession.isNeedOpenNewPage_ = event.isNeedOpenNewPage_;
        httpSession.isTextToImg_ = event.isTextToImg_;
        httpSession.parentUrl = event.parentUrl;

        httpSessions_.add(httpSession);

        // Command 15 with download type 4; the response is routed by content type in the command
        // 15 branch of handleGaeaRsp.
        GaeaReqEvent tempEvent = new GaeaReqEvent(event.appid_,
                15);
        tempEvent.downLoadType_ = 4;
        tempEvent.hashMap_.put("url", event.url_);
        tempEvent.hashMap_.put("pagenum", event.pageNum_);
        tempEvent.hashMap_.put("type", event.type_);
        tempEvent.hashMap_.put("method", event.method_);
        tempEvent.hashMap_.put("charset", event.charset_);
        tempEvent.hashMap_.put("md5", md5);
        // Preview requests always send datatype "1"; the signature requests below send no
        // datatype.
        tempEvent.hashMap_.put("datatype", "1");
        // With a parent url, the request also names the source file and its MD5, computed the same
        // way as the main url's key.
        if (event.parentUrl != null && event.parentUrl.length() > 0) {
            tempEvent.hashMap_.put("srcfileurl", event.parentUrl);
            tempEvent.hashMap_.put("srcfilemd5", Utils.md5(event.parentUrl));
        }

        if (event.fileName_ != null && event.fileName_.length() > 0) {
            tempEvent.hashMap_.put("filename", event.fileName_);
        }
        if (event.path_ != null && event.path_.length() > 0) {
            tempEvent.hashMap_.put("path", event.path_);
        }

        tempEvent.charset_ = event.charset_;
        tempEvent.dlgid_ = httpSession.dlgId_;
        tempEvent.srcModule_ = Module.MODULE_DATAMANAGER;
        tempEvent.isGetImgReq_ = false;
        tempEvent.htmlPageUniqueIdentifier_ = event.htmlPageUniqueIdentifier_;
        // A form submit event on the request is moved, not shared: the event's field is cleared,
        // so a reused event cannot send it twice. Without one, the static FormView.previewSubmit
        // is attached and left in place.
        if (event.subMitFormEvent_ != null) {
            tempEvent.submitFormEvent_ = event.subMitFormEvent_;
            event.subMitFormEvent_ = null;
        } else if (FormView.previewSubmit != null) {
            tempEvent.submitFormEvent_ = FormView.previewSubmit;
        }

        // The progress flag simply mirrors isShowNCView_; in the uixml response branch the
        // progress view is closed only if HttpReqInfo.previewFileProgress is set.
        if (event.isShowNCView_) {
            tempEvent.isShowProgress_ = true;
        } else {
            tempEvent.isShowProgress_ = false;
        }

        aSend(Module.MODULE_CONNECT,tempEvent,evtContext);
        // Returns false both here and for a local hit, so the caller gets the same result whether
        // or not a request was sent.
        return false;
    }

    /**
     * Builds a command 27 request in the same way as handlePreviewFileEvent, but with no local
     * lookup, no datatype, no parent url keys and no previewSubmit fallback. Its response makes
     * the focused SignatureView send its sign request.
     */
    private boolean handleSignatureSubmitFileEvent(SignatureSubmitEvent event,
                                           Context evtContext) {
        // Same page number default as the preview path, so the request map always has a "pagenum".
        if (event.pageNum_ == null || event.pageNum_.length() <= 0) {
            event.pageNum_ = "1";
        }
        String md5 = Utils.md5(event.url_);

        HttpSession httpSession = new HttpSession();
        httpSession.dlgId_ = Utils.getDlgId();
        httpSession.htmlPage_ = null;
        httpSession.ctrlView_ = null;
        httpSession.isNewWindow_ = false;
        httpSession.isPreview_ = false;
        httpSession.target_ = event.target_;
        httpSession.command_ = 27;
        httpSession.appId_ = new String(event.appid_);
        httpSession.htmlPageUniqueIdentifier_ = new String(
                event.htmlPageUniqueIdentifier_);
        httpSession.pageLocation_ = "";
        httpSession.isGetImgReq_ = false;
        httpSession.type_ = event.type_;
        httpSession.path_ = event.path_;
        httpSession.pageNum_ = event.pageNum_;
        httpSession.url_ = event.url_;
        httpSession.fileMd5_ = md5;
        httpSession.isNeedOpenNewPage_ = event.isNeedOpenNewPage_;
        httpSession.isTextToImg_ = event.isTextToImg_;

        httpSessions_.add(httpSession);

        GaeaReqEvent tempEvent = new GaeaReqEvent(event.appid_,
                27);
        tempEvent.downLoadType_ = 4;
        tempEvent.hashMap_.put("url", event.url_);
        tempEvent.hashMap_.put("pagenum", event.pageNum_);
        tempEvent.hashMap_.put("type", event.type_);
        tempEvent.hashMap_.put("method", event.method_);
        tempEvent.hashMap_.put("charset", event.charset_);
        tempEvent.hashMap_.put("md5", md5);
        if (event.fileName_ != null && event.fileName_.length() > 0) {
            tempEvent.hashMap_.put("filename", event.fileName_);
        }
        if (event.path_ != null && event.path_.length() > 0) {
            tempEvent.hashMap_.put("path", event.path_);
        }

        tempEvent.dlgid_ = httpSession.dlgId_;
        tempEvent.srcModule_ = Module.MODULE_DATAMANAGER;
        tempEvent.isGetImgReq_ = false;
        tempEvent.htmlPageUniqueIdentifier_ = event.htmlPageUniqueIdentifier_;
        // Only an explicit submit event is moved onto the request and cleared from the event;
        // there is no global fallback here.
        if (event.subMitFormEvent_ != null) {
            tempEvent.submitFormEvent_ = event.subMitFormEvent_;
            event.subMitFormEvent_ = null;
        }

        if (event.isShowNCView_) {
            tempEvent.isShowProgress_ = true;
        } else {
            tempEvent.isShowProgress_ = false;
        }

        aSend(Module.MODULE_CONNECT, tempEvent, evtContext);
        return false;
    }

    /**
     * Builds a command 26 request; unlike the preview path it sends no "type" or "method" keys and
     * carries the signature preview flag, style and page for processSignatureFileRsp.
     */
    private boolean handleSignatureFileEvent(SignatureFileEvent event,
                                             Context evtContext) {
        if (event.pageNum_ == null || event.pageNum_.length() <= 0) {
            event.pageNum_ = "1";
        }
        String md5 = Utils.md5(event.url_);

        HttpSession httpSession = new HttpSession();
        httpSession.dlgId_ = Utils.getDlgId();
        httpSession.htmlPage_ = null;
        httpSession.ctrlView_ = null;
        httpSession.isNewWindow_ = false;
        httpSession.isPreview_ = false;
        httpSession.target_ = event.target_;
        httpSession.command_ = 26;
        httpSession.appId_ = new String(event.appid_);
        httpSession.htmlPageUniqueIdentifier_ = new String(
                event.htmlPageUniqueIdentifier_);
        httpSession.pageLocation_ = "";
        httpSession.isGetImgReq_ = false;
        httpSession.type_ = event.type_;
        httpSession.path_ = event.path_;
        httpSession.pageNum_ = event.pageNum_;
        httpSession.url_ = event.url_;
        httpSession.fileMd5_ = md5;
        httpSession.isNeedOpenNewPage_ = event.isNeedOpenNewPage_;
        httpSession.isTextToImg_ = event.isTextToImg_;

        httpSessions_.add(httpSession);

        GaeaReqEvent tempEvent = new GaeaReqEvent(event.appid_,
                26);
        tempEvent.downLoadType_ = 4;
        tempEvent.hashMap_.put("url", event.url_);
        tempEvent.hashMap_.put("pagenum", event.pageNum_);
        tempEvent.hashMap_.put("charset", event.charset_);
        tempEvent.hashMap_.put("md5", md5);

        if (event.fileName_ != null && event.fileName_.length() > 0) {
            tempEvent.hashMap_.put("filename", event.fileName_);
        }
        if (event.path_ != null && event.path_.length() > 0) {
            tempEvent.hashMap_.put("path", event.path_);
        }
        tempEvent.dlgid_ = httpSession.dlgId_;
        tempEvent.srcModule_ = Module.MODULE_DATAMANAGER;
        tempEvent.isGetImgReq_ = false;
        // handleGaeaRsp reads isSignaturePrivew back from the response event, not from the
        // session.
        tempEvent.isSignaturePrivew = event.isSignaturePrivew;
        tempEvent.htmlPageUniqueIdentifier_ = event.htmlPageUniqueIdentifier_;
        if (event.subMitFormEvent_ != null) {
            tempEvent.submitFormEvent_ = event.subMitFormEvent_;
            event.subMitFormEvent_ = null;
        }
        if (event.isShowNCView_) {
            tempEvent.isShowProgress_ = true;
        } else {
            tempEvent.isShowProgress_ = false;
        }
        // The style and page go on the request; in the response, a non-empty style on the page
        // takes priority over this style.
        tempEvent.signatureStyle = event.style;
        tempEvent.page_ = event.page;

        aSend(Module.MODULE_CONNECT, tempEvent, evtContext);
        return false;
    }

    /**
     * General page, image or data request whose command comes from the event. The session keeps
     * everything the ct_-based branch of handleGaeaRsp needs, such as page, control view, window
     * and preview flags, target and location.
     */
    private boolean handleConnentURLEvent(ConnentURLEvent event,
                                          Context evtContext) {
        HttpSession httpSession = new HttpSession();
        httpSession.dlgId_ = Utils.getDlgId();
        httpSession.htmlPage_ = event.htmlPage_;
        httpSession.url_ = event.url;
        httpSession.ctrlView_ = event.ctrlView_;
        httpSession.isNewWindow_ = event.isNewWindow_;
        httpSession.isPreview_ = event.isPreview_;
        httpSession.target_ = event.target_;
        httpSession.command_ = event.command_;
        httpSession.appId_ = event.appId_;
        httpSession.htmlPageUniqueIdentifier_ = event.htmlPageUniqueIdentifier_;
        httpSession.pageLocation_ = event.pageLocation_;
        httpSession.isGetImgReq_ = event.isGetImgReq_;
        httpSession.lParam_ = event.lParam_;
        httpSession.wParam_ = event.wParam_;
        // For image requests postParam_ must be non-null, since its "url" entry becomes the
        // session path without a null check.
        if (httpSession.isGetImgReq_) {
            httpSession.path_ = event.postParam_.get("url");
        }

        // 记录错误报错信息
        if (event.postParam_ != null) {
            String strPushid = event.postParam_.get("pushidentifier");
            String strChannelid = event.postParam_.get("channelid");

            // The url stored here later becomes hrefFilename_ of the opened page; push id and
            // channel id are kept only when non-empty so the session defaults stay "".
            httpSession.jsErrorUrl_ = event.postParam_.get("url");
            if (strPushid != null && strPushid.length() > 0) {
                httpSession.pushidentifier_ = strPushid;
            }
            if (strChannelid != null && strChannelid.length() > 0) {
                httpSession.channelid_ = strChannelid;
            }
        }

        httpSessions_.add(httpSession);

        GaeaReqEvent tempEvent = new GaeaReqEvent(event.appId_, event.command_);
        // The request uses the event's parameter map itself, not a copy, so later changes to one
        // show in the other.
        tempEvent.hashMap_ = event.postParam_;
        tempEvent.dlgid_ = httpSession.dlgId_;
        tempEvent.isHtmlGroupReq = event.isHtmlGroupReq;
        tempEvent.htmlGroupxhtml_ = event.htmlGroupxhtml_;
        tempEvent.srcModule_ = event.srcModule_;
        tempEvent.isGetImgReq_ = event.isGetImgReq_;
        tempEvent.lParam_ = event.lParam_;
        tempEvent.wParam_ = event.wParam_;
        tempEvent.url_ = event.url;
        tempEvent.ctrlView_ = event.ctrlView_;
        tempEvent.page_ = event.htmlPage_;
        tempEvent.mark = event.mark;
        tempEvent.pCallBack_ = event.pCallBack_;

        tempEvent.isHomepageUseNet_ = event.isHomepageUseNet_;
        tempEvent.htmlPageUniqueIdentifier_ = event.htmlPageUniqueIdentifier_;

        aSend(Module.MODULE_CONNECT, tempEvent, evtContext);
        return true;
    }

    /**
     * Submits a form, with a detour for breakpoint upload. When the global breakpoint flag is on,
     * special form data is present and datas_ has no "Range" value, a QueryFormSubmitStatEvent is
     * sent instead and no session is recorded. Otherwise a session is recorded and a new
     * SubmitFormEvent goes to the connection module.
     */
    private boolean processSubmitFormEvent(SubmitFormEvent event,
                                           Context evtContext) {
        if (event.datas_ == null) {
            event.datas_ = new LinkeHashMap();
        }
        // A missing datas_ was replaced by an empty map above, so the "Range" and "target" lookups
        // never see null.
        if (event.specialFormData_ != null && event.specialFormData_.size() > 0) {
            boolean isUploadFile = Global.getGlobal().breakpointupload_;
            if (isUploadFile) {
                String contiUpload = event.datas_.get("Range");
                if (contiUpload == null || contiUpload.length() <= 0) {
                    // 断点续传：先查询表单提交状态
                    QueryFormSubmitStatEvent evtFormUpload = new QueryFormSubmitStatEvent();
                    // The submit id must be computed before formData_ and specialFormData_ are
                    // cleared below, because getFormsubmitid reads both maps.
                    String md5 = getFormsubmitid(event);
                    evtFormUpload.params_ = event.datas_;
                    // The data maps are moved into the query event and cleared on the submit
                    // event, so the two events never share them afterwards.
                    event.datas_ = null;
                    evtFormUpload.params_.put("formsubmitid", md5);
                    evtFormUpload.params_.put("appid", event.appId_);
                    evtFormUpload.formData_ = event.formData_;
                    event.formData_ = null;
                    evtFormUpload.specialFormData_ = event.specialFormData_;
                    event.specialFormData_ = null;

                    evtFormUpload.pCallBack_ = event.jsFormRsp;
                    evtFormUpload.isHideProcessBar = event.isHideProcessBar;
                    evtFormUpload.connectTimeout = event.connectTimeout;
                    evtFormUpload.progressFunction = event.progressFunction;
                    evtFormUpload.progressWebFunction = event.progressWebFunction;
                    evtFormUpload.sumbitFlag = event.sumbmitFlag;
                    evtFormUpload.htmlPage = event.htmlPage;
                    evtFormUpload.formId = event.formId;
                    // Command 108 carries its own dialog id into the query so the caller's id is
                    // kept through the status check.
                    if(event.cmd_ == 108){
                        evtFormUpload.cmd_ = event.cmd_;
                        evtFormUpload.dlgId_ = event.dlgid_;
                    }

                    aSend(Module.MODULE_CONNECT, evtFormUpload, evtContext);
                    return true;
                }
            }
        }

        // 提取表单post数据
        String url = event.formData_.get("url");
        String appId = "";
        if (Global.getGlobal().breakpointupload_) {
            // appid comes from the form data only in breakpoint mode. If datas_ has no "appid",
            // get returns null. A null or empty appid falls back to the event's own appId_.
            appId = event.datas_.get("appid");
        }
        // target may be null when datas_ has no such key; it is turned into a target type by
        // Utils.getTargetTypebyString.
        String target = event.datas_.get("target");

        if (appId == null || appId.length() <= 0) {
            appId = event.appId_;
        }

        HttpSession httpSession = new HttpSession();
        // For command 108 the session reuses the caller's dialog id instead of a fresh one, so the
        // response matches the id the caller already knows.
        if(event.cmd_ == 108){
            httpSession.dlgId_ = event.dlgid_;
        }else {
            httpSession.dlgId_ = Utils.getDlgId();
        }
        // The page location for the opened response page is derived from the form's url, and the
        // session app id is the appid chosen above.
        httpSession.pageLocation_ = Utils.getpageLocation(url);
        httpSession.appId_ = appId;
        httpSession.target_ = Utils.getTargetTypebyString(target);

        // 记录错误报错信息
        if (event.datas_ != null) {
            String strPushid = event.datas_.get("pushidentifier");
            String strChannelid = event.datas_.get("channelid");

            if (strPushid != null && strPushid.length() > 0) {
                httpSession.pushidentifier_ = strPushid;
            }
            if (strChannelid != null && strChannelid.length() > 0) {
                httpSession.channelid_ = strChannelid;
            }
        }

        httpSessions_.add(httpSession);

        // The outgoing event is built from the original; the progress callbacks, flag, page, form
        // id and progress bar flag are then set on it field by field.
        SubmitFormEvent tempEvent = new SubmitFormEvent(event);
        tempEvent.dlgid_ = httpSession.dlgId_;
        tempEvent.progressFunction = event.progressFunction;
        tempEvent.progressWebFunction = event.progressWebFunction;
        tempEvent.sumbmitFlag = event.sumbmitFlag;
        tempEvent.htmlPage = event.htmlPage;
        tempEvent.formId = event.formId;
        tempEvent.isHideProcessBar = event.isHideProcessBar;

        aSend(Module.MODULE_CONNECT, tempEvent, evtContext);
        return true;
    }

    /**
     * Sends a command 10 query with the app id and version. No session is recorded, and pEvent_ is
     * moved to the request and cleared on the event so only the request keeps it.
     */
    private boolean handleQueryLatestAppEvent(QueryLatestAppEvent event,
                                              Context evtContext) {
        GaeaReqEvent queryEvent = new GaeaReqEvent(event.appId_,
                10);
        queryEvent.appId_ = event.appId_;
        queryEvent.hashMap_.put("appid", queryEvent.appId_);
        queryEvent.hashMap_.put("appversion", event.version_);
        queryEvent.pEvent_ = event.pEvent_;

        queryEvent.isHomepageUseNet_ = event.isHomepageUseNet_;

        event.pEvent_ = null;
        queryEvent.startAppUpdateCallBack = event.startAppUpdateCallBack;

        aSend(Module.MODULE_CONNECT, queryEvent, evtContext);
        return true;
    }

    /**
     * Scans from the newest entry back, so if two sessions share a dialog id the most recent wins;
     * null entries are skipped and -1 means no match.
     */
    private int findSession(int dlgid) {
        for (int i = httpSessions_.size() - 1; i >= 0; i--) {
            HttpSession httpSession = httpSessions_.get(i);
            if (httpSession != null && httpSession.dlgId_ == dlgid) {

                return i;
            }
        }

        return -1;
    }

    /**
     * Matches a response to its session and routes it. Commands other than 6, 7 and 11 are routed
     * by command: 15 and 26 by content type, 18 to the HTTP callback, 25 to the startup image
     * parser, 27 to the signature view. Commands 6, 7 and 11 are routed by ct_ and the session's
     * image and preview flags.
     */
    private boolean handleGaeaRsp(GaeaRspEvent event, Context evtContext) {
        int sessionIndex = findSession(event.dlgid_);
        // An unknown dialog id returns false and leaves httpSessions_ unchanged.
        if (sessionIndex < 0) {
            return false;
        }
        // A registration response is handled first; command 23 then matches no branch below, so it
        // only has its session removed.
        if (23 == event.command_) {
            handleUserRegisterRspEvent(event, evtContext);

        }
        // The session is read by index here and removed by the same index after routing, whichever
        // branch ran.
        final HttpSession httpSession = httpSessions_.get(sessionIndex);
        if (event.command_ != 6
                && event.command_ != 7
                && event.command_ != 11) {
            if (event.command_ == 15) {
                // Header keys are looked up in lower case, so "Content-Type" is read as
                // "content-type".
                String filePreviewText = event.hmHeader_
                        .get("filepreview");
                String contentType = event.hmHeader_
                        .get("Content-Type".toLowerCase());
                String[] previewdataid = PreviewManager
                        .getInstance()
                        .parseDataInfo(filePreviewText);
                String fileName = event.hashMap_.get("filename");
                // Plain text, xml, html and any type starting with "image" go to the preview
                // manager. uixml bodies are opened as a page. Any other or missing content type
                // does nothing beyond removing the session.
                if (contentType != null
                        && (contentType.indexOf("text/plain") >= 0 || contentType.startsWith("image")
                        || contentType.indexOf("text/xml") >= 0 || contentType.indexOf("text/html") >= 0)) {
                    new String(event.body_);
                    PreviewManager.getInstance().processPreviewFileRsp(httpSession, event.body_, previewdataid,
                            evtContext, event.charset_, fileName, event.signatureStyle);
                } else if (contentType != null
                        && contentType.indexOf("application/uixml+xml") >= 0) {
                    // 关闭进度条
                    WinManagerModule winManagerModule = (WinManagerModule) EventManager
                            .getInstance().getModule(Module.MODULE_WINMANAGER);
                    // The progress view is closed only when the window manager is showing it and
                    // the preview progress flag is set; the flag is then reset so a second
                    // response does not try again.
                    if (winManagerModule.showView_ == EventObj.ShowViewState.ShowNcView
                            && winManagerModule.ncView_ != null
                            && HttpReqInfo.previewFileProgress) {
                        winManagerModule.ncView_.close();
                        HttpReqInfo.previewFileProgress = false;
                    }
                    String xhtml = new String(event.body_);
                    String pageid = event.hmHeader_
                            .get("pageid");
                    OpenPageEvent openPageEvent = new OpenPageEvent();
                    openPageEvent.xhtml_ = xhtml;
                    openPageEvent.appId_ = httpSession.appId_;
                    openPageEvent.isNewWindow_ = httpSession.isNewWindow_;
                    openPageEvent.target_ = httpSession.target_;
                    if (pageid != null && pageid.length() > 0) {
                        openPageEvent.pageId_ = pageid;
                    }
                    openPageEvent.pageLocation_ = httpSession.pageLocation_;
                    aSend(Module.MODULE_WINMANAGER, openPageEvent, evtContext);
                }
            } else if (event.command_ == 26) {
                String filePreviewText = event.hmHeader_
                        .get("filepreview");
                String contentType = event.hmHeader_
                        .get("Content-Type".toLowerCase());
                String[] previewdataid = PreviewManager
                        .getInstance()
                        .parseDataInfo(filePreviewText);
                String fileName = event.hashMap_.get("filename");
                // Style choice, e.g. page style "a" with event style "b" gives "a"; an empty or
                // null page style, or no page, gives "b".
                String signatureStyle = event.page != null && event.page.sigatureStyle != null
                        && event.page.sigatureStyle.length() > 0 ? event.page.sigatureStyle
                        : event.signatureStyle;
                if (contentType != null
                        && (contentType.indexOf("text/plain") >= 0 || contentType.startsWith("image")
                        || contentType.indexOf("text/xml") >= 0 || contentType.indexOf("text/html") >= 0)) {
                    PreviewManager.getInstance().processSignatureFileRsp(httpSession, event.body_, previewdataid,
                            event.isSignaturePrivew, evtContext, event.charset_, fileName, signatureStyle);
                }
            } else if (event.command_ == 18) {
                handleHttpresponseEvent(event, httpSession);
            } else if (event.command_ == 25){
                // The startup image response does downloads and file writes, so it runs on a new
                // thread. The runnable reads only the event, so removing the session below does
                // not affect it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handleGetClientStartupImageRsp(event);
                    }
                }).start();

            } else if (event.command_ == 27) {
                // 处理手写签名相关信息
                View foucsView = PreviewManager.getInstance().foucsView_;
                // The sign request is sent only when a view has focus, its page's app id equals
                // the session's and its page id equals the session's page identifier, both
                // compared ignoring case. The focused view must be a SignatureView, or the cast
                // throws.
                if (foucsView != null) {
                    HtmlPage foucshtmlPage = PreviewManager.getInstance().foucsView_
                            .getPage();
                    String markappid = foucshtmlPage.appid_;
                    String pageUniqueIdentifier = foucshtmlPage.uniqueIdentifier_;
                    if (httpSession.appId_.equalsIgnoreCase(markappid)) {
                        if (pageUniqueIdentifier
                                .equalsIgnoreCase(httpSession.htmlPageUniqueIdentifier_)) {
                            SignatureView signView = (SignatureView) foucsView;
                            signView.sendSignRequest();
                        }

                    }
                }
            }
        } else {
            // ct_ 1 carries a page or an image. A non-image session opens the page, as a page
            // group when isHtmlGroupReq is set; an image session gets a GetImageRspEvent with the
            // bytes and the session's view and parameters.
            if (event.ct_ == 1) {
                if (!httpSession.isGetImgReq_) {
                    if (event.isHtmlGroupReq) {
                        handleHtmlGruopPageResponse(event, httpSession, evtContext);
                    } else {
                        String xhtml = new String(event.body_);
                        String pageid = event.hmHeader_.get("pageid");
                        OpenPageEvent evt = new OpenPageEvent();
                        evt.hrefFilename_ = httpSession.jsErrorUrl_;
                        evt.xhtml_ = xhtml;
                        evt.appId_ = httpSession.appId_;
                        evt.isNewWindow_ = httpSession.isNewWindow_;
                        evt.target_ = httpSession.target_;
                        if (pageid != null && pageid.length() > 0) {
                            evt.pageId_ = pageid;
                        }
                        if (httpSession.pushidentifier_ != null && httpSession.pushidentifier_.length() > 0) {
                            evt.pushidentifier_ = httpSession.pushidentifier_;
                        }
                        if (httpSession.channelid_ != null && httpSession.channelid_.length() > 0) {
                            evt.channelid_ = httpSession.channelid_;
                        }
                        evt.pageLocation_ = httpSession.pageLocation_;

                        // 新窗口且不在处理器界面时直接进入应用
                        if (httpSession.isNewWindow_ && !Utils.isGaeaProcessorActivity(GaeaMain.context_)){
                            Utils.enterApp(evt,evtContext);
                        }else {
                            aSend(Module.MODULE_WINMANAGER, evt,
                                    evtContext);
                        }
                    }

                } else if (httpSession.isGetImgReq_) {
                    // imageview
                    GetImageRspEvent imagerspevent = new GetImageRspEvent();
                    // The image bytes go back with the view, page, wParam_/lParam_ and path stored
                    // at request time, so the window manager can find where to place them.
                    imagerspevent.ctrlView_ = httpSession.ctrlView_;
                    imagerspevent.HtmlPage_ = httpSession.htmlPage_;
                    imagerspevent.htmlPageUniqueIdentifier_ = httpSession.htmlPageUniqueIdentifier_;
                    imagerspevent.image_ = event.body_;
                    imagerspevent.appid_ = httpSession.appId_;
                    imagerspevent.wParam_ = httpSession.wParam_;
                    imagerspevent.lParam_ = httpSession.lParam_;
                    imagerspevent.imgFilePath_ = httpSession.path_;
                    imagerspevent.mark = event.mark;
                    aSend(Module.MODULE_WINMANAGER,
                            imagerspevent, evtContext);
                } else if (httpSession.isPreview_) {
                    String xhtml = new String(event.body_);
                    String pageid = event.hmHeader_.get("pageid");
                    OpenPageEvent evt = new OpenPageEvent();
                    evt.xhtml_ = xhtml;
                    evt.appId_ = httpSession.appId_;
                    evt.isNewWindow_ = httpSession.isNewWindow_;
                    evt.target_ = 0;
                    if (pageid != null && pageid.length() > 0) {
                        evt.pageId_ = pageid.toString();
                    }
                    evt.pageLocation_ = httpSession.pageLocation_;
                    aSend(Module.MODULE_WINMANAGER, evt, evtContext);
                }
            } else if (!httpSession.isGetImgReq_ && !httpSession.isPreview_) {
                // 处理单个文件和二次请求
                if ((event.ct_ == 2 || event.ct_ == 3 || event.ct_ == 4)
                        && !httpSession.isGetImgReq_
                        && event.body_.length > 0) {
                    // Other ct_ values for sessions that are neither image nor preview: only ct_
                    // 2, 3 or 4 with a non-empty body are passed to the preview manager, and the
                    // same content type filter applies. body_ must be non-null here.
                    String filePreviewText = event.hmHeader_
                            .get("filepreview");
                    String contentType = event.hmHeader_
                            .get("Content-Type".toLowerCase());
                    String[] previewdataid = PreviewManager
                            .getInstance()
                            .parseDataInfo(filePreviewText);
                    String fileName = event.hashMap_.get("filename");
                    if (contentType != null
                            && (contentType.indexOf("text/plain") >= 0 || contentType.startsWith("image")
                            || contentType.indexOf("text/xml") >= 0 || contentType.indexOf("text/html") >= 0)) {
                        PreviewManager.getInstance().processPreviewFileRsp(httpSession, event.body_, previewdataid,
                                evtContext, event.charset_, fileName, event.signatureStyle);
                    }
                }
            } else {
                // 预览
                GetImageRspEvent imagerspevent = new GetImageRspEvent();
                // Image or preview sessions whose response has ct_ other than 1 are answered with
                // a GetImageRspEvent built the same way as the ct_ 1 image case.
                imagerspevent.ctrlView_ = httpSession.ctrlView_;
                imagerspevent.HtmlPage_ = httpSession.htmlPage_;
                imagerspevent.htmlPageUniqueIdentifier_ = httpSession.htmlPageUniqueIdentifier_;
                imagerspevent.image_ = event.body_;
                imagerspevent.appid_ = httpSession.appId_;
                imagerspevent.wParam_ = httpSession.wParam_;
                imagerspevent.lParam_ = httpSession.lParam_;
                imagerspevent.imgFilePath_ = httpSession.path_;
                imagerspevent.mark = event.mark;
                aSend(Module.MODULE_WINMANAGER,
                        imagerspevent, evtContext);
            }
        }

        // 移除已经处理过的会话
        httpSessions_.remove(sessionIndex);
        return true;
    }

    /**
     * With non-empty group xhtml, the group markup becomes the page xhtml and the response body
     * becomes mainPageXhtml. Without it, the response goes to pCallBack_ if CallBackManager still
     * knows that callback, else it is dropped.
     */
    private void handleHtmlGruopPageResponse(GaeaRspEvent event, HttpSession httpSession, Context evtContext) {
        if (event.htmlGroupxhtml_ != null && event.htmlGroupxhtml_.length() > 0) {
            String mainpagexhtml = new String(event.body_);
            String pageid = event.hmHeader_.get("pageid");
            OpenPageEvent evt = new OpenPageEvent();
            evt.hrefFilename_ = httpSession.jsErrorUrl_;
            
            //xhtml为模板页或者子页面
            evt.xhtml_ = event.htmlGroupxhtml_;
            evt.mainPageXhtml = mainpagexhtml;
            evt.appId_ = httpSession.appId_;
            evt.isNewWindow_ = httpSession.isNewWindow_;
            evt.target_ = httpSession.target_;
            if (pageid != null && pageid.length() > 0) {
                evt.pageId_ = pageid;
            }
            if (httpSession.pushidentifier_ != null && httpSession.pushidentifier_.length() > 0) {
                evt.pushidentifier_ = httpSession.pushidentifier_;
            }
            if (httpSession.channelid_ != null && httpSession.channelid_.length() > 0) {
                evt.channelid_ = httpSession.channelid_;
            }
            evt.pageLocation_ = httpSession.pageLocation_;

            // 新窗口且不在处理器界面时直接进入应用
            if (httpSession.isNewWindow_ && !Utils.isGaeaProcessorActivity(GaeaMain.context_)){
                Utils.enterApp(evt,evtContext);
            }else {
                aSend(Module.MODULE_WINMANAGER, evt,
                        evtContext);
            }
        } else {
            // The callback is checked against CallBackManager first, so a callback that is no
            // longer registered is not invoked.
            if (CallBackManager.getInstance().isExist(event.pCallBack_)) {
                event.pCallBack_.handleEvent(event,
                        GaeaMain.getContext());
            }
        }
    }

    /**
     * Returns the body of a command 18 response. wParam_ 2 or 3 sends a new GaeaRspEvent to the
     * module in srcMode_, with lParam_ only for 3; other values send nothing. Apart from that, a
     * registered callback gets the raw bytes; both can happen for one response.
     */
    private boolean handleHttpresponseEvent(GaeaRspEvent event,
                                            HttpSession httpSession) {
        if (httpSession.wParam_ == 2) {
            GaeaRspEvent evt = new GaeaRspEvent();
            evt.body_ = event.body_;
            evt.appid_ = httpSession.appId_;
            evt.changlist_ = httpSession.changlist_;
            evt.wParam_ = 2;
            aSend(httpSession.srcMode_, evt, GaeaMain.getContext());
        } else if (httpSession.wParam_ == 3) {
            GaeaRspEvent evt = new GaeaRspEvent();
            evt.body_ = event.body_;
            evt.appid_ = httpSession.appId_;
            evt.changlist_ = httpSession.changlist_;
            evt.wParam_ = 3;
            evt.lParam_ = httpSession.lParam_;
            aSend(httpSession.srcMode_, evt, GaeaMain.getContext());
        }

        // The null check guards the CallBackManager lookup; the callback gets the body as
        // byteData_.
        if (httpSession.pCallBack_ != null
                && CallBackManager.getInstance().isExist(httpSession.pCallBack_)) {
            EventObj.CallBackEvent callbackEvent = new EventObj.CallBackEvent();
            callbackEvent.byteData_ = event.body_;
            httpSession.pCallBack_.handleEvent(callbackEvent,
                    GaeaMain.getContext());
        }

        return true;
    }

    /**
     * Creates the session list only once; handling init again keeps any pending sessions.
     */
    public boolean handleInitEvent(EventObj evtObj, Context evtContext) {
        if (httpSessions_ == null) {
            httpSessions_ = new ArrayList<HttpSession>();
        }

        return true;
    }

    /**
     * Opens a local xhtml file as a page. A null read returns false and opens nothing; otherwise
     * the link's target, window flag, app id, location, parameters and push fields are copied onto
     * the page event.
     */
    public boolean handleOpenLinkEvent(OpenLinkEvent evtObj, Context evtContext) {
        String xhtml = FileUtils.readFile(evtObj.href_, evtContext);
        if (xhtml == null) {
            return false;
        }
        OpenPageEvent event = new OpenPageEvent();
        event.xhtml_ = xhtml;
        event.target_ = evtObj.target_;
        event.isNewWindow_ = evtObj.isNewWindow_;
        event.appId_ = evtObj.appId;
        event.pageLocation_ = evtObj.pageLocation_;
        event.pageParameters_ = evtObj.pageParameters_;
        event.hrefFilename_ = evtObj.href_;

        // 记录错误报错信息
        event.pushidentifier_ = evtObj.pushidentifier_;
        event.channelid_ = evtObj.channelid_;

        // 新窗口且不在处理器界面时直接进入应用
        if (event.isNewWindow_ && !Utils.isGaeaProcessorActivity(GaeaMain.context_)){
            // Only the enterApp path replaces a null context with GaeaMain.context_; the window
            // manager path gets evtContext as passed.
            Utils.enterApp(event,evtContext==null?GaeaMain.context_:evtContext);
        }else {
            aSend(Module.MODULE_WINMANAGER, event, evtContext);
        }

        return true;
    }

    // 用户注册的回调
    private int handleUserRegisterRspEvent(GaeaRspEvent e, Context evtContext) {
        // Handles a registration result; every path returns 0. The error codes "1011" and "101"
        // return at once, before any callback, message or reload.
        String responseBody = "";
        if (e.body_ != null) {
            responseBody = new String(e.body_);
        }

        StringBuffer errCode = new StringBuffer();
        StringBuffer errText = new StringBuffer();
        StringBuffer textErrCode = new StringBuffer();
        StringBuffer textErrMsg = new StringBuffer();
        boolean isError = Utils.isHtmlFault(responseBody, errCode, errText,
                textErrCode, textErrMsg);

        if (errCode.toString().equals("1011") || errCode.toString().equals("101")) {
            return 0;
        }

        // A parsed fault sets resultcode_ from the error code, or 500 if it is not a number. With
        // no fault, 403 and 7001 are kept and any other code is forced to 200, with "0" appended
        // to errCode.
        if (isError) {
            e.resultcode_ = Utils.parseObjToInt(errCode.toString(),
                    500);
        } else {
            if (e.resultcode_ == 403
                    || e.resultcode_ == 7001) {
                // 403情况下 非标准错误
                e.resultcode_ = e.resultcode_;
            } else {
                e.resultcode_ = 200;
                errCode.append("0");
            }
        }

        // 回调处理
        boolean isHaveExcuteJs = e.successFunction != null
                || e.failFunction != null;
        // JavaScript callbacks run only if either function is set, the page is still registered
        // and jsRspInfo exists; a missing page or jsRspInfo returns without a message or reload.
        // status is errCode as a number, -1 if it does not parse.
        if (isHaveExcuteJs) {
            HtmlPage htmlPage = e.page;
            if( !CallBackManager.getInstance().isExist(htmlPage) ) {
                return 0;
            }

            JScript jsObj = htmlPage.getJS();
            if (e.jsRspInfo == null) {
                return 0;
            }
            JSResponseInfoValue rspInfo = e.jsRspInfo;
            rspInfo.status = Utils.parseObjToInt(errCode.toString(), -1);
            if (e.body_ != null) {
                rspInfo.responseText = new String(e.body_);
            }

            if (jsObj != null) {
                // Once a callback is called the method returns, so the fault message and reload
                // below are skipped. If the function for the outcome is null, e.g. a 200 result
                // with only a fail function, handling falls through to the generic steps.
                if (e.resultcode_ == 200) {
                    if (e.successFunction != null) {
                        jsObj.callJSFunction(e.successFunction,
                                new Object[]{rspInfo});
                        return 0;
                    }
                } else {
                    // On failure, status is replaced by the result code, and an empty response
                    // text is replaced by the standard request failure XML.
                    if (e.failFunction != null) {
                        rspInfo.status = e.resultcode_;
                        if (rspInfo.responseText == null
                                || rspInfo.responseText.length() <= 0) {
                            rspInfo.responseText = Utils.getRequestFailXml();
                        }
                        jsObj.callJSFunction(e.failFunction,
                                new Object[]{rspInfo});
                        return 0;
                    }
                }
            }
        }

        // Any result other than 200 ends here: 500 and 412 also close page type 26, then the fault
        // text and code are shown.
        if (e.resultcode_ != 200) {
            if (e.resultcode_ == 500
                    || e.resultcode_ == 412) {
                CloseSpecialPageEvent closepageevent = new CloseSpecialPageEvent();
                closepageevent.pagetype_ = 26;
                aSend(Module.MODULE_WINMANAGER,
                        closepageevent, evtContext);
            }
            Utils.showHtmlFault(errText.toString(), errCode.toString(),
                    e.appid_, GaeaMain.getContext(), "");
            // 注册失败时不向下执行下载逻辑
            return 0;
        }

        // Only a 200 result reaches this point, so the check passes and the app is reloaded.
        if ((e.resultcode_ != 403)
                && (e.resultcode_ != 7001)) {
            Utils.doReLoadApp(GaeaMain.getContext());
        }
        return 0;
    }

    /**
     * Builds a submit id from the form content: each key and value of formData_, then of
     * specialFormData_, and for odd indexes the size of the file the value names if it exists.
     * E.g. {a:1} and {k0:v0, k1:/x/f} with a 42-byte file give the MD5 of "a1k0v0k1/x/f42". Order
     * matters, and a changed file size changes the id. Both maps must be non-null.
     */
    public String getFormsubmitid(SubmitFormEvent event) {
        StringBuffer textbuff = new StringBuffer(500);
        for (int i = 0; i < event.formData_.size(); i++) {
            String key = event.formData_.keyAt(i);
            String data = event.formData_.valueAt(i);
            textbuff.append(key);
            textbuff.append(data);
        }

        for (int i = 0; i < event.specialFormData_.size(); i++) {
            String key = event.specialFormData_.keyAt(i);
            String data = event.specialFormData_.valueAt(i);
            textbuff.append(key);
            textbuff.append(data);
            if (i % 2 != 0) {
                File file = new File(data);
                if (file.exists()) {
                    textbuff.append(file.length());
                }
            }
        }
        return Utils.md5(textbuff.toString());
    }

    /**
     * Returns true without any file work.
     */
    private boolean clearTmpDir() {
        return true;
    }

    /**
     * Identifies this module to the event manager as MODULE_DATAMANAGER.
     */
    @Override
    public short getModuleId() {
        return MODULE_DATAMANAGER;
    }

    /**
     * 获取许可证书
     */
    public boolean handleGetLicense( GetLicenseEvent evtObj){
        // Sends a command 605 request for the current app to module id 3; no session is recorded.
        String appid = Global.getGlobal().currentApp_;
        GaeaReqEvent getlicenseReqEvent = new GaeaReqEvent(appid,
                605);
        aSend(3, getlicenseReqEvent, GaeaMain.getContext());
        return true;
    }

    /**
     * 获取开屏广告图
     */
    public boolean handleGetClientStartupImage(GetClientStartupImageEvent evtObj){
        // A request is sent only when a management ip and a positive port are set and server info
        // has been fetched. Otherwise a one-shot timer of 5000 ms is set with the startup image
        // timer id. mngIp_ must be non-null.
        OaSetInfo oaSetInfo = Global.getOaSetInfo();
        String ip = oaSetInfo.mngIp_;
        int port = oaSetInfo.mngPort_;
        boolean isNeedStartTime = false;
        if(ip.length() <= 0 || port <= 0){
            isNeedStartTime = true;
        }

        boolean isgetServerInfo = Global.getGlobal().isGetServerInfo();
        if(!isgetServerInfo){
            isNeedStartTime = true;
        }

        if(isNeedStartTime){
            SetTimerEvent setTimerEvt = new SetTimerEvent();
            setTimerEvt.timerID_ = EventObj.TIMEID.TIMEID_GETCLIENTSTARTUPIMAGE;
            setTimerEvt.isLoop_ = false;
            setTimerEvt.timeinterval_ = 5000;
            aSend(Module.MODULE_WINMANAGER, setTimerEvt, GaeaMain.getContext());
        }else{
            Log.e("startupimg","@@@@@@@@@@@startupimg###########=== isNeedStartTime=="+isNeedStartTime);
            // The session only stores the dialog id, so handleGaeaRsp can match the command 25
            // response and start the parser thread.
            HttpSession httpSession = new HttpSession();
            httpSession.dlgId_ = Utils.getDlgId();
            httpSessions_.add(httpSession);
            String appid = Global.getGlobal().currentApp_;
            final GaeaReqEvent getlicenseReqEvent = new GaeaReqEvent(appid,
                    25);
            getlicenseReqEvent.dlgid_ = httpSession.dlgId_;
            aSend(3, getlicenseReqEvent, GaeaMain.getContext());

        }
        return true;
    }

    /**
     * 获取开屏广告图 处理回调的信息
     */
    public boolean handleGetClientStartupImageRsp(GaeaRspEvent e){
        // Only a 200 response is processed. Each image element whose id is new to the database is
        // inserted, downloaded to id.jpg and given its path. Database records missing from the
        // response are deleted with their files. Then processStartUpImage picks the image to show.
        if(e.resultcode_ == 200){
            String xml = new String(e.body_);
            Log.e("DataManagerModule","handleGetClientStartupImageRsp@@##==="+xml);
            // If the body does not parse, the sync steps are skipped, but processStartUpImage
            // still runs.
            DomElement commondomElement = DomParser.parseXmlText(xml);
            if(commondomElement != null) {
                // 获取child为image的信息
                ArrayList<DomElement> imgDomArray = commondomElement.selectChildNodes("image");
                if (imgDomArray != null && imgDomArray.size() > 0) {
                    OaSetInfo oaSetInfo = Global.getOaSetInfo();
                    String ip = oaSetInfo.mngIp_;
                    int port = oaSetInfo.mngPort_;
                    for (int i = 0; i < imgDomArray.size(); i++) {
                        DomElement imgdom = imgDomArray.get(i);
                        ImageManager.StartUpImageInfo imgInfo = new ImageManager.StartUpImageInfo();
                        DomElement idelement = imgdom.selectChildNode("id");
                        if (idelement != null) {
                            imgInfo.id = idelement.getText();
                        }
                        DomElement startTimeelement = imgdom.selectChildNode("starttime");
                        if (startTimeelement != null) {
                            imgInfo.startTime = startTimeelement.getText();
                        }
                        DomElement enddomelement = imgdom.selectChildNode("endtime");
                        if (enddomelement != null) {
                            imgInfo.endTime = enddomelement.getText();
                        }
                        DomElement msgdomelement = imgdom.selectChildNode("msg");
                        if (msgdomelement != null) {
                            imgInfo.msg = msgdomelement.getText();
                        }
                        DomElement urlomelement = imgdom.selectChildNode("url");
                        if (urlomelement != null) {
                            String urlOri = urlomelement.getText();
                            StringBuffer temp = new StringBuffer();
                            imgInfo.url = temp.append("http://").append(ip).append(":").append(port).append("/").append(urlOri)
                                    .toString().replace("\\", "/");
                        }

                        // Only ids not yet in the database are downloaded; a known id is not
                        // fetched again, even if its url has changed.
                        ImageManager.StartUpImageInfo findImginDateBase = ImageManager.getInstance().getStartUpImageInfoById(imgInfo.id);
                        if (findImginDateBase == null) {

                            // The record is inserted before downloading, and a bad url, a failed
                            // connection or a read error deletes it again, so an image that fails
                            // to download is not kept.
                            ImageManager.getInstance().insertStartUpImageToDataBase(imgInfo);
                            String path = "";
                            //请求url
                            URL murl = null;
                            try {
                                murl = new URL(imgInfo.url);
                            } catch (MalformedURLException e1) {
                                ImageManager.getInstance().deleteStartUpImage(imgInfo.id);
                                com.welmerex.gaea.client.util.Log.e(e1.getMessage());
                                continue;
                            }

                            HttpURLConnection conn = null;
                            try {
                                conn = (HttpURLConnection) murl.openConnection();
                            } catch (IOException e1) {
                                ImageManager.getInstance().deleteStartUpImage(imgInfo.id);
                                com.welmerex.gaea.client.util.Log.e(e1.getMessage());
                                continue;
                            }
                            try {
                                InputStream in = conn.getInputStream();
                                if (in != null) {
                                    //表明获取成功
                                    path = Utils.getSysFilePath("sys:data/startupimg");
                                    File mfile = new File(path);
                                    if (mfile != null && !mfile.exists()) {
                                        mfile.mkdirs();
                                    }
                                    path = path + "/" + imgInfo.id + ".jpg";
                                    File imgfile = new File(path);
                                    if (!isInsideDir(mfile, imgfile)) {
                                        throw new IOException("invalid startup image id: " + imgInfo.id);
                                    }
                                    if (imgfile.exists()) {
                                        imgfile.delete();
                                    }
                                    FileOutputStream woutputStream = new FileOutputStream(path);
                                    int ht_len = 0;
                                    byte[] temp = new byte[1024];
                                    // Copies in 1024-byte chunks until read returns 0 or -1.
                                    while ((ht_len = in.read(temp)) > 0) {
                                        woutputStream.write(temp, 0, ht_len);
                                    }
                                    // A failure while closing the file is ignored; the bytes have
                                    // already been written.
                                    try {
                                        woutputStream.close();
                                    } catch (IOException err) {
                                    }

                                }
                            } catch (IOException e1) {
                                //终止获取直接删除该图片缓存
                                ImageManager.getInstance().deleteStartUpImage(imgInfo.id);
                                com.welmerex.gaea.client.util.Log.e(e1.getMessage());
                            }

                            // The path is saved only if the record still exists, so a record
                            // deleted after a read error is not brought back.
                            ImageManager.StartUpImageInfo dbimg = ImageManager.getInstance().getStartUpImageInfoById(imgInfo.id);
                            if (dbimg != null) {
                                dbimg.path = path;
                                ImageManager.getInstance().updateStartUpImageToDataBase(dbimg);
                            }
                        }

                    }
                }

                //根据http返回的image节点信息去对比数据库中的image表，删除服务端取消的图片信息
                //先获取数据库中的广告图片数据
                ArrayList<ImageManager.StartUpImageInfo> dbinfo = ImageManager.getInstance().getAllStartUpImages();
                // Each database record whose id appears in no image element is removed: its file,
                // its welcome copy and then its database row.
                for(int i=0;i<dbinfo.size();i++){
                    ImageManager.StartUpImageInfo eachinfo = dbinfo.get(i);
                    boolean isFind = false;
                    for(int j=0;j<imgDomArray.size();j++){
                        DomElement imgDom = imgDomArray.get(j);
                        DomElement idelement = imgDom.selectChildNode("id");
                        if (idelement != null) {
                            String id= idelement.getText();
                            if(id!=null && id.equalsIgnoreCase(eachinfo.id)){
                                isFind = true;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    //不存在删除图片
                    if(!isFind){
                        // The welcome copy is removed only when the image file itself existed, and
                        // only if its path stays inside the welcome folder.
                        File delimgfile = new File(eachinfo.path);
                        if(delimgfile.exists()){
                            delimgfile.delete();
                            String copyToPath = Global.getFileRootPath() + "data/welcomeimage/"+eachinfo.id +".jpg";
                            File tempfile = new File(copyToPath);
                            if(tempfile.exists()
                                    && isInsideDir(new File(Global.getFileRootPath() + "data/welcomeimage/"), tempfile)){
                                tempfile.delete();
                            }
                        }
                        //删除数据库中image表
                        ImageManager.getInstance().deleteStartUpImage(eachinfo.id);
                    }
                }

            }
            // Runs after every 200 response, so expired images are cleared even when the list has
            // not changed.
            processStartUpImage();

        }
        return true;
    }

    /**
     * Compares canonical paths, so ".." parts and links are resolved first. The separator is
     * appended so a sibling with the same prefix fails, e.g. "/a/bc/x" is not inside "/a/b". A
     * path that cannot be resolved counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 更新并获取开屏广告图片
     */
    public void processStartUpImage(){
        //从ImageManager中取出广告图片
        ArrayList<ImageManager.StartUpImageInfo> dbinfo = ImageManager.getInstance().getAllStartUpImages();
        //移动设备当前时间
        int curNow = new DateTime().getSeconds();

        // Picks the startup image to show. Records past their end time are deleted with their
        // files. Among records already started, the one with the smallest now minus update time
        // wins, i.e. the latest update; e.g. with now 1000 and updates at 400 and 700 the diffs
        // are 600 and 300, so 700 wins. Records not yet started are kept.
        int bestdiff = curNow;
        int bestIndex = -1;
        for(int i = 0;i<dbinfo.size();i++) {
            ImageManager.StartUpImageInfo eachinfo = dbinfo.get(i);
            DateTime startdateTime = DateTime.parseDateTime(eachinfo.startTime);
            DateTime enddateTime = DateTime.parseDateContineDay(eachinfo.endTime);
            DateTime updateDateTime = DateTime.parseDateTime(eachinfo.updateTime);

            int startSec = startdateTime.getSeconds();
            int endSec = enddateTime.getSeconds();
            int updateTime = updateDateTime.getSeconds();

            // An image counts as expired only when now is past the end second; now equal to it
            // still counts as valid.
            if(curNow > endSec ){
                //删除该数据
                File delimgfile = new File(eachinfo.path);
                if(delimgfile.exists()){
                    delimgfile.delete();
                    String copyToPath = Global.getFileRootPath() + "data/welcomeimage/"+eachinfo.id +".jpg";
                    File tempfile = new File(copyToPath);
                    if(tempfile.exists()
                            && isInsideDir(new File(Global.getFileRootPath() + "data/welcomeimage/"), tempfile)){
                        tempfile.delete();
                    }
                }
                //删除数据库中image表
                ImageManager.getInstance().deleteStartUpImage(eachinfo.id);
            }else if(curNow>=startSec){
                // 在有效期内，取更新时间最近的图片
                int diffvalue = curNow -updateTime;
                // bestdiff starts at now, so a record wins only when its update time is after
                // second 0; a strict less-than keeps the earlier of two equal diffs.
                if(diffvalue < bestdiff){
                    bestdiff = diffvalue;
                    bestIndex = i;
                }
            }
        }

        // With no valid image the welcome folder is left as is.
        if(bestIndex != -1){
            //最新符合的有效图片复制到 data/welcomeimage下
            ImageManager.StartUpImageInfo eachinfo = dbinfo.get(bestIndex);
            //复制
            File sourcefile = new File(eachinfo.path);
            // The copy happens only when the source file exists and its welcome copy is not there
            // yet, so a repeat run with the same winner changes nothing.
            if(sourcefile.exists()){
                String topath = Global.getFileRootPath() + "data/welcomeimage/"+eachinfo.id +".jpg";
                File welcomeImage = new File(topath);
                if(welcomeImage!=null) {
                    if (!welcomeImage.exists()) {
                        //只复制一份 & 删除其他不存在的文件
                        String welcomeDir = Global.getFileRootPath() + "data/welcomeimage/";
                        File welcomeDirFile = new File(welcomeDir);
                        if (welcomeDirFile != null && welcomeDirFile.exists()) {
                            // Every entry in the welcome folder is deleted before the copy, so
                            // older welcome images do not pile up.
                            File tmpList[] = welcomeDirFile.listFiles();
                            if (tmpList != null && tmpList.length > 0) {
                                for (int i = 0; i < tmpList.length; i++) {
                                    tmpList[i].delete();
                                }
                            }
                        }
                        // The copy takes the source file's name; downloaded files are named
                        // id.jpg, which is the name the existence check above looks for.
                        String totarget = welcomeDir + sourcefile.getName();
                        FileUtils.copyFile(sourcefile, new File(totarget));
                    }
                }
            }
        }

    }

}
