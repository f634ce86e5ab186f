/*
 * Carries the parameters of one request through the event system as a plain mutable record:
 * callers set public fields after construction, and the constructor only fills in starting values.
 * It holds the target URL and HTTP method, header, form and extra maps, raw body bytes, the page
 * and view the request came from, JavaScript callbacks and timeouts. The class never reads its own
 * fields, so which fields matter for which command is decided by the code that builds or consumes
 * the event.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.DirectFormSubmitInfo;
import com.welmerex.gaea.client.html.js.JSResponseInfoValue;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.manager.ExmobiNotification;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.net.Http;

import java.util.ArrayList;

import org.json.JSONObject;
import org.mozilla.javascript.Function;

public class GaeaReqEvent extends EventObj {

    /**
     * A null appId is stored as an empty string, so consumers can compare appId_ without a null
     * check; cmd is kept unchanged in command_.
     */
    public GaeaReqEvent(String appId, int cmd) {
        super(46);
        command_ = cmd;
        hashMap_ = null;
        // The three maps and the submit list start empty rather than null, so callers can add
        // entries straight away.
        hashMap_ = new LinkeHashMap();

        formData_ = new LinkeHashMap();

        headerMaps_ = new LinkeHashMap();

        directSubmitDatas_ = new ArrayList<DirectFormSubmitInfo>();

        data_ = null;
        isGetImgReq_ = false;
        charset_ = "";
        mark = "";

        appId_ = (appId == null) ? "" : appId;

        isHomepageUseNet_ = false;
        // 下载的文件名
        downloadFilename_ = "";

        htmlPageUniqueIdentifier_ = "";
        downLoadType_ = 1;

        isShowProgress_ = false;

        page_ = null;
        ctrlView_ = null;

        pEvent_ = null;
        // GET is the default method, and url_ and defaulturl_ start as empty strings.
        httpMethod_ = Http.HttpMethod.GET;
        url_ = "";
        defaulturl_ = "";
        apn_ = "";
        wParam_ = -1;
        dstPath = "";
        isBlock = true;
        isDefaultQueryLatestClient_ = false;
        isSignaturePrivew = false;
        lParam_ = -1;
        pushidentifier_ = "";//消息推送标记

        submitFormEvent_ = null;

        pCallBack_ = null;
        suceessCallBack = null;
        errorCallBack = null;
        jsRspInfo = null;

        isHtmlGroupReq = false;
        htmlGroupxhtml_ = "";
        appinfo = null;
        isBgUpdateApp = false;
        isForeReq = false;
        // isShowAppProgress is the only flag here that starts true.
        isShowAppProgress = true;
        signatureStyle = "";
        // Starting timeouts are 45 for timeOut and 15 for connectTimeout.
        timeOut = 45;
        connectTimeout = 15;
        startAppUpdateCallBack = null;
        getClientUpdateStatusCallBack = null;
    }

    /**
     * Rhino JavaScript functions, left null until a caller assigns them.
     */
    public Function startAppUpdateCallBack;
    public Function getClientUpdateStatusCallBack;
    
    public int connectTimeout;
    public int timeOut;

    public int command_;

    public LinkeHashMap hashMap_;

    public LinkeHashMap formData_;

    // 所有http请求头都放在这个之中
    public LinkeHashMap headerMaps_;

    public AppDataInfo appinfo;

    // 需提交的表单数据
    public ArrayList<DirectFormSubmitInfo> directSubmitDatas_;

    public byte[] data_;

    public byte[] pData_;

    public boolean isGetImgReq_;

    public String charset_;

    public String rspCharset_;

    public String mark;

    public String appId_;

    // 打开小程序 请求使用网络访问的资源
    public boolean isHomepageUseNet_;

    // 下载的文件名
    public String downloadFilename_;

    public String htmlPageUniqueIdentifier_;

    /**
     * The constructor never touches dlgid_, bgconn_, pData_, rspCharset_, showNCViewType_, or most
     * fields from isCheckCert on except signatureStyle, so these start at Java defaults: 0, false
     * or null.
     */
    public int dlgid_;

    public int downLoadType_;

    public boolean isShowProgress_;

    public boolean bgconn_;

    public boolean isBgUpdateApp, isForeReq, isShowAppProgress;

    public HtmlPage page_;

    public View ctrlView_;

    public Object pEvent_;

    public Http.HttpMethod httpMethod_;
    public String url_;
    public String defaulturl_;

    public String apn_;

    public int wParam_;

    public String dstPath;

    public boolean isBlock;
    public boolean isDefaultQueryLatestClient_, isSignaturePrivew;

    public int lParam_;

    // 消息推送标记
    public String pushidentifier_;

    public SubmitFormEvent submitFormEvent_;

    public Module pCallBack_;
    public Function suceessCallBack, errorCallBack;
    
    public JSResponseInfoValue jsRspInfo;
    public boolean isHtmlGroupReq;
    public String htmlGroupxhtml_;

    public EventObj.ShowViewState showNCViewType_;

    //apk 安全签名相关参数
    public boolean isCheckCert;
    public String certPath;
    public String certPassword;
    //打开文件类型
    public boolean isOpenFile;
    public ExmobiNotification notificationManger;
    public boolean isPreview;
    public JSONObject requestData;
    public String signatureStyle;
    public String[] appendCookies;
    //容器 version
    public String appVersion_;
    // 服务端 version
    public String serverVersion_;
}
