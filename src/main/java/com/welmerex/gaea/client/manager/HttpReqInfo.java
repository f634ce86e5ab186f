/*
 * Holds the state of one client HTTP request and carries it from setup to the delivery of its
 * response. A caller first links an Http or DirectHttp object with setHttp or setDirectHttp,
 * because the links run both ways. It then fills that object through setHttpDatas
 * (command_-specific headers and body), setCustomHttpDatas, setStandardHttpDatas or
 * setHttpDirectDatas, and runs one of the send methods. recvData or recvDirectData read the
 * response stream into data_ or a cache file. recvDataComplete, recvDirectDataComplete or
 * recvWeixinDataComplete then hand the result by command_ to module events, script callbacks,
 * alerts or files. Progress goes to the shared NetConnentView or a notification, keyed by
 * transactionID_.
 */
package com.welmerex.gaea.client.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Message;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.conn.BackGroundConnectManager;
import com.welmerex.gaea.client.core.conn.ConnectModule;
import com.welmerex.gaea.client.core.conn.DownLoadConnectManager;
import com.welmerex.gaea.client.core.conn.ForeGroundConnectManager;
import com.welmerex.gaea.client.core.conn.QueryLatestClientRspEvent;
import com.welmerex.gaea.client.core.event.AlertShowEvent;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EmpRspEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.core.event.ExitEvent;
import com.welmerex.gaea.client.core.event.GaeaRspEvent;
import com.welmerex.gaea.client.core.event.GetImageRspEvent;
import com.welmerex.gaea.client.core.event.InterruptEvent;
import com.welmerex.gaea.client.core.event.LogUpLoadRspEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.OpenLinkEvent;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.SendHttpReqEvent;
import com.welmerex.gaea.client.core.event.SetTimerEvent;
import com.welmerex.gaea.client.core.event.SubmitFormEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.DirectFormSubmitInfo;
import com.welmerex.gaea.client.html.js.JSFormResponse;
import com.welmerex.gaea.client.html.js.JSResponseInfoValue;
import com.welmerex.gaea.client.html.js.JSUtil2;
import com.welmerex.gaea.client.html.js.JSWeixinUtil;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.html.view.AudioPlayView;
import com.welmerex.gaea.client.html.view.FormView;
import com.welmerex.gaea.client.html.view.NetConnentView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.logupload.ums.common.UmsAgent;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.os.net.DirectHttp;
import com.welmerex.gaea.client.os.net.Http;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.APPTimeoutManager;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.NetworkUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.util.XorProcess;
import com.welmerex.gaea.client.util.XorUtil;
import com.welmerex.gaea.client.view.OpenFileManager;
import com.welmerex.push.PushUtil;
import com.welmerex.shortvideo.VideoPlayNewView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

public class HttpReqInfo {
    public static final String tag = "HttpReqInfo";
    /**
     * Static flag that recvDataComplete sets for a command 15 request that showed progress; that
     * branch leaves the progress view open instead of closing it.
     */
    public static boolean previewFileProgress;
    public ArrayList<String> param_ = new ArrayList<String>();
    /**
     * Dialog id copied into every response event built here, so the receiver can match the
     * response to its dialog.
     */
    public int dlgid_;// 对话框ID
    /**
     * Command code that chooses everything per request: the "cmd" header and body in setHttpDatas,
     * the read routine in recvData or recvDirectData, and the handler in recvDataComplete or
     * recvDirectDataComplete. For example, 9 sends cmd DOWNLOAD, is read by processDownLoadFileRsp
     * and finished by recvDownLoadFileComplete.
     */
    public int command_;
    public HashMap<String, String> headers = new HashMap<String, String>();// Http报文头
    public View refreshImg = null; // 刷新按钮视图
    /**
     * Copied into the SubmitFormEvent that recvQueryFormSubmitStatComplete builds; the constructor
     * sets it to 15 again after this initializer.
     */
    public int connectTimeout = 15; // http连接过程中的连接超时时间
    /**
     * Progress view taken from the window manager in the constructor; it stays null when that
     * module is not registered, and only some uses below check for that.
     */
    public NetConnentView pNCView_;
    public String downloadFilePath_; // 下载文件路径
    public String downloadFilename_; // 下载文件名
    public boolean isNeedMoveToCmm_;
    public boolean isAjaxShowProgress_;
    /**
     * Download mode for command 9, read by processDownLoadFileRsp, recvDownLoadFileComplete and
     * the progress code: 1 caches and opens the download manager, 2 moves the file to the
     * open-file directory and opens it, 3 keeps an in-page image in memory, 5 is a silent download
     * reported through script callbacks. Any other value becomes the cache type string.
     */
    public int downLoadType_;
    public View ctrlView_;
    public HtmlPage page_;
    public String url_;
    public String directDefaultUrl_;// 直接请求的地址
    public Http.HttpMethod httpMethod_;
    public int httpPort_;
    public int fileTotalSize_;
    public boolean isPreview;
    public boolean isHomepageUseNet_ = false;
    public boolean isGetImgReq_ = false;// 是否是获取图片的Http请求
    public boolean isNeedCloseNCView_ = false;
    public boolean isShowProgress = false;
    public boolean isDefaultQueryLatestClient_;// 是否是默认的版本更新请求
    public boolean isDefaultLatestClient_;
    public boolean isClientVersion_ = false; // 是否是客户端自动更新
    public boolean isSignaturePrivew = false; // 是否是印章预览
    /**
     * Identifies this request to the progress view, notifications, DownLoadManager records and the
     * InterruptEvent posted when progress is closed.
     */
    public int transactionID_ = 0;
    public String serverVersion_;
    public String version_;
    public String picUrl;
    public ArrayList<String> setList_;

    /**
     * Request parameters. setHttpDatas reads named entries such as url, appid, version, action and
     * charset from it. The AJAX command turns its entries into body records. setCustomHttpDatas
     * and setStandardHttpDatas send every entry as a header.
     */
    public LinkeHashMap hashMap_ = new LinkeHashMap();
    public boolean ispostProgressMsgToNcView_ = false;
    /**
     * Passed to the Http objects and to the SendHttpReqEvent that closes the connection thread;
     * getHttpHeadersSuccess maps 1 to the normal cache type and 3 to the open-file cache type.
     */
    public int connectManagerType_; // 标识使用哪个线程
    public boolean bgconn_;
    public String htmlPageUniqueIdentifier_;
    public Http http_ = null;
    /**
     * Encoding marker set while response headers are read: -1 before, 1 when Content-Encoding is
     * gzip and the stream was wrapped, 0 otherwise.
     */
    public int enc_ = -1;
    /**
     * Content type code from Utils.getContentType. 0 means not yet read, so recvData and
     * recvDirectData inspect headers only then. The completion handlers treat 5 as a file body and
     * -1, 1 and 6 as text or markup.
     */
    public int ct_ = 0;
    /**
     * Filled from the charset= part of a direct response's Content-Type; used to URL-decode url_
     * before cache lookups and passed on in events when non-empty.
     */
    public String charset_ = "";
    public boolean isComplete_ = false;
    public int preModule;
    public int retrySendNum_;

    public int lParam_;

    public LinkeHashMap formdata_;
    public JSONObject requestData;
    public String categoryType;

    /**
     * Byte count of the current read loop; most loops reset it to 0 first, so it counts only this
     * response's bytes.
     */
    public int recvBytes_; // 接收的字节数

    public Object spData_;

    public int wParam_;

    public String tmpFilename_; // 响应含体时临时文件名称，注意:使用后释放

    public byte[] pData_ = null; // 响应含体时为响应包体，注意:使用后释放

    /**
     * Mode of command 5, set in setHttpDatas: 2 fetches an application package into a resumable
     * cache file (GETAPP), 1 fetches the application list into memory (GETAPPLIST). The receive,
     * progress and header-check code all branch on it.
     */
    public int action_ = 0;

    public EventObj msg;

    /**
     * Used only by directDownLoadAudioRsp, which appends each audio chunk to it.
     */
    ByteArrayBuffer bufa = new ByteArrayBuffer(4096);

    /**
     * Module that receives the response event; several handlers overwrite it before dispatch, and
     * command 108 is sent to the logic manager instead.
     */
    public int srcModule_; // 模块ID
    public LinkeHashMap datas_;

    /**
     * Pending ConnentURLEvent or OpenLinkEvent that recvQueryLatestAppComplete forwards to the
     * data manager when the response is not an update description; cleared after it is sent.
     */
    public Object pEvent_ = null;

    public int httpResultCode;

    public String mark = "";
    public boolean isOpenFile;
    public int timeOut;

    public String certPath;
    public String certPassword;
    public boolean isCheckCert;
    public String appVersion_;

    public ExmobiNotification notificationManger;// 通知管理类
    public EventObj.ShowViewState showNCViewType_; // 进度条显示方式
    public boolean cancelByUser;

    public LinkeHashMap specialFormDataMap_;
    public JSFormResponse jsFormRsp;
    public boolean isHideProcessBar;
    public String progressFunction;
    public String formId;

    // 直接请求头信息
    public LinkeHashMap directRqHeader_;
    public String appId;
    public String phonenumber;
    public String password;
    public String username;
    public String ecid;
    /**
     * When true, processData and processLicenseData run the whole body through
     * XorProcess.xorDecode, and downLoadRsp decodes each chunk before writing it to the file.
     */
    public boolean rsaEncrypted;

    // 直接请求的bodyData
    public byte[] directReqdata_;
    public String pushidentifier_;

    public boolean isTestNet;// 是否是测试网络

    public boolean isContinueDownLoad_;

    public String email;

    public String comment;

    public String loginName;

    public String[] appendCookies;

    public AppDataInfo appinfo;

    public int jSSubmitformcommand_;

    /**
     * Passed unchanged into the response events for the receiving module.
     */
    public com.welmerex.gaea.client.core.event.Module pCallBack_;
    /**
     * Script function called by callBackDownload and callBackClientUpdate; for silent downloads it
     * gets the final file path.
     */
    public Function successCallBack_;
    /**
     * Script function called with an empty string when a silent download or other callback-driven
     * request fails.
     */
    public Function errorCallBack_;
    /**
     * For command 9 progress this gates updates of the progress view; when false, a failed silent
     * download with no error callback reports failure to a video view instead.
     */
    public boolean isBlock_;
    public JSResponseInfoValue jsRspInfo;

    /**
     * Bytes already in the resume cache before this request; progress adds it to the new count so
     * the view shows the overall position, e.g. 300 cached plus 100 received shows 400.
     */
    public int currentBytes_;
    /**
     * Total size recorded for a resumed download, shown as the progress total instead of the
     * remaining length.
     */
    public int totalBytes_;
    public AudioPlayView audioPlayView_;
    public DirectHttp directHttp_;
    public int submitDataLenght;

    public boolean isHtmlGroupReq;// 是否来自htmlGroup请求
    public String htmlGroupxhtml_;
    public boolean isBgUpdateApp; // 是否后台更新应用
    public boolean isForeReq = false;// 是否是前台请求
    public boolean isShowAppProgress=true;//是否显示进度条
    
    public ArrayList<DirectFormSubmitInfo> directSubmitDatas_ = new ArrayList<DirectFormSubmitInfo>(); // 记录大字段上传的DATA信息

    public String signatureStyle; // 签名样式

    /**
     * Destination path; when set, callBackDownload copies the finished download there and reports
     * this path to the success callback.
     */
    public String dstPath;
    
    /**
     * Picks up the shared progress view when the window manager module exists, then resets every
     * request field. Notable defaults: GET on port 80, download mode 1, isBlock_ true, a 45
     * timeout and a 15 connect timeout.
     */
    public HttpReqInfo() {
        WinManagerModule winModule = (WinManagerModule)EventManager
                .getInstance().getModule(Module.MODULE_WINMANAGER);
        if (winModule != null) {
            pNCView_ = winModule.ncView_;
        }
        downloadFilePath_ = "";
        downloadFilename_ = "";
        isNeedMoveToCmm_ = false;
        isAjaxShowProgress_ = false;
        downLoadType_ = 1;
        ctrlView_ = null;
        page_ = null;
        url_ = "";
        directDefaultUrl_ = "";
        httpMethod_ = Http.HttpMethod.GET;
        httpPort_ = 80;
        isDefaultQueryLatestClient_ = false;
        subMitFormEvent_ = null;

        currentBytes_ = 0;
        totalBytes_ = 0;
        isContinueDownLoad_ = false;

        data_ = null;
        directReqdata_ = null;
        pushidentifier_ = "";

        pCallBack_ = null;
        successCallBack_ = null;
        errorCallBack_ = null;
        isBlock_ = true;// 默认为true，显示文件下载失败弹出
        jsRspInfo = null;
        submitDataLenght = 0;

        isHtmlGroupReq = false;
        htmlGroupxhtml_ = "";
        isBgUpdateApp = false;
        isForeReq = false;
        isShowAppProgress = true;//默认都需要显示进度条
        directSubmitDatas_ = new ArrayList<DirectFormSubmitInfo>();

        signatureStyle = "";

        timeOut = 45;
        connectTimeout = 15;

        isWeiXinReq = false;
        startAppUpdateCallBack = null;
        getClientUpdateStatusCallBack = null;
    }

    /**
     * Source of form fields for the preview and signature commands (15, 26, 27); only its appid
     * field becomes a header.
     */
    public SubmitFormEvent subMitFormEvent_;

    public Function progressWebFunction;

    public int sumbmitFlag;

    /**
     * Holds the request body for AJAX, custom and standard requests. The read loops replace it
     * with the response body, and most handlers set it to null after they dispatch it.
     */
    public byte[] data_;

    /**
     * Set to true by recvDataComplete, recvDirectDataComplete and recvWeixinDataComplete, even
     * when the request was cancelled.
     */
    public boolean isComplete() {
        return isComplete_;
    }

    /**
     * 关联http对象
     */
    public void setHttp(Http http) {
        // The back link lets the read loops reach this object through http_.pHttpReqInfo_; this
        // must run before setHttpDatas, which uses http_ without a null check.
        this.http_ = http;
        http.pHttpReqInfo_ = this;
    }

    /**
     * 关联directhttp对象
     */
    public void setDirectHttp(DirectHttp directhttp) {
        // Same two-way link for direct requests; setHttpDirectDatas and the direct read loops need
        // directHttp_ set first.
        this.directHttp_ = directhttp;
        directhttp.pHttpReqInfo_ = this;
    }

    public void setHttpDatas() {
        http_.clearHttpHeadDatas();
        http_.setConnectManagerType(connectManagerType_);

        OaSetInfo osi = Global.getOaSetInfo();

        // 屏宽高
        int screenWidth = 0;
        // Screen size comes from the configured phone model info when present, otherwise from the
        // measured display.
        int screenHeight = 0;
        if (Global.getGlobal().phoneModleInfo_ != null) {
            screenWidth = Global.getGlobal().phoneModleInfo_.screenWidth_;
            screenHeight = Global.getGlobal().phoneModleInfo_.screenHeight_;
        } else {
            screenWidth = Global.getGlobal().getScreenWidth();
            screenHeight = Global.getGlobal().getRealScreenHeight();
        }

        String imsi = Global.getGlobal().imsi_;
        String imei = Global.getGlobal().imei_;

        String checkId = Utils.getClientID();
        String httpHeader = "";
        httpHeader = "User-Agent";
        String httpvalue = "GAEA-Client";
        http_.putHttpHead(httpHeader, httpvalue);
        httpHeader = "Connection";
        httpvalue = "keep-alive";
        http_.putHttpHead(httpHeader, httpvalue);

        String network;
        if (NetworkUtil.isNetworkAvailable(GaeaMain.context_, true, 1)) {
            network = "wifi";
        } else {
            network = "mobile";
        }

        httpHeader = "network";
        http_.putHttpHead(httpHeader, network);

        httpHeader = "clientip";
        String ip = Utils.getNetIp();
        String value = network + "=" + ip;
        http_.putHttpHead(httpHeader, value);
        httpHeader = "appidentifier";
        http_.putHttpHead(httpHeader,
                GaeaMain.getContext().getApplicationInfo().packageName);
        // Gzip is turned off for commands whose responses are written to resumable files: 4, 9,
        // and 5 with action "2". Command 5 with a missing or other action, and every other
        // command, asks for gzip.
        boolean isSupportGzip = false;
        // 下载相关接口不使用压缩
        switch (command_) {
        case 4:
            isSupportGzip = false;
            break;
        case 9:
            isSupportGzip = false;
            break;
        case 5:
            String ac = hashMap_.get("action");
            if (ac != null && ac.equals("2")) {
                isSupportGzip = false;
            } else {
                isSupportGzip = true;
            }
            break;
        default:
            isSupportGzip = true;
            break;
        }
        if (isSupportGzip) {
            httpHeader = "Accept-Encoding";
            http_.putHttpHead(httpHeader, "gzip");
        }

        // In demo mode an empty name header is sent. Otherwise a non-empty user name goes out
        // base64-encoded under both "$name" and "encname", and an empty one as an empty "name".
        if (Global.getGlobal().isDemo) {
            httpHeader = "name";
            http_.putHttpHead(httpHeader, "");
        } else {
            if (osi.userName_ != null && osi.userName_.length() > 0) {
                httpHeader = "$name";
                String v = Utils.base64Encode(osi.userName_);
                http_.putHttpHead(httpHeader, v);
                httpHeader = "encname";
                http_.putHttpHead(httpHeader, v);
            } else {
                httpHeader = "name";
                http_.putHttpHead(httpHeader, "");
            }
        }
        httpHeader = "msisdn";
        http_.putHttpHead(httpHeader, osi.userPhoneNum_);
        // 企业代码内容有特殊字符需要编码
        if (Global.getGlobal().isDemo) {
            // Demo mode sends a fixed enterprise code, base64-encoded like a real one.
            httpHeader = "$ec";
            String v = Utils.base64Encode("fiberhomedemo");
            http_.putHttpHead(httpHeader, v);
        } else {
            if (osi.ec_ != null && osi.ec_.length() > 0) {
                httpHeader = "$ec";
                String v = Utils.base64Encode(osi.ec_);
                http_.putHttpHead(httpHeader, v);
                httpHeader = "encec";
                http_.putHttpHead(httpHeader, v);
            } else {
                httpHeader = "ec";
                http_.putHttpHead(httpHeader, "");
            }

        }

        // The pin header is added only when a pin is configured.
        if (osi.pin_ != null && osi.pin_.length() > 0) {
            httpHeader = "pin";
            http_.putHttpHead(httpHeader, osi.pin_);
        }
        
        // 如果IMSI为空且为模拟器，赋初值
        if (imsi.length() == 0 && Global.getGlobal().phoneModel_.toLowerCase().contains("sdk"))
        {
            // The fixed IMSI is used only when the device reports none and its model name contains
            // "sdk".
            imsi = "100000000000004";
        }
        
        httpHeader = "imsi";
        http_.putHttpHead(httpHeader, imsi);
        httpHeader = "customversion";
        http_.putHttpHead(httpHeader, Global.customSoftVersion_);
        httpHeader = "mac";
        String myMac = Global.getGlobal().getDeviceMac(GaeaMain.getContext());
        http_.putHttpHead(httpHeader, myMac);

        httpHeader = "Accept-Language";
        String lan = Global.getGlobal().getLanguage(GaeaMain.getContext());
        http_.putHttpHead(httpHeader, lan);

        httpHeader = "esn";
        http_.putHttpHead(httpHeader, imei);

        httpHeader = "os";
        http_.putHttpHead(httpHeader, Global.getGlobal().os_);
        httpHeader = "platformid";
        String modelName = Global.getGlobal().phoneModel_; // 设备型号
        modelName = modelName.toLowerCase();
        http_.putHttpHead(httpHeader, modelName);

        httpHeader = "clientversion";
        String clientVersion = Utils.getVersion(GaeaMain.context_);
        http_.putHttpHead(httpHeader, clientVersion);

        httpHeader = "osversion";
        String deviceVersion = Global.getGlobal().getSdkVersion();
        http_.putHttpHead(httpHeader, deviceVersion);

        // 手机分辨率
        httpHeader = "dpi";
        String dpi = Global.getGlobal().getDeviceDPI();
        http_.putHttpHead(httpHeader, dpi);

        // 硬件设备类型
        httpHeader = "devicetype";
        String devicetype = Global.getGlobal().getDeviceType();
        http_.putHttpHead(httpHeader, devicetype);

        // 添加默认的http头信息,已有头信息进行覆盖
        if (Global.getGlobal().httpDefaultHeader_.size() > 0) {
            // These configured defaults are put after the device headers but before clientid, the
            // screen sizes, Cookie and the command headers, so values put later stay in place when
            // names clash.
            for (int i = 0; i < Global.getGlobal().httpDefaultHeader_.size(); i++) {
                String extra_key = Global.getGlobal().httpDefaultHeader_.keyAt(i);
                String extrValue = Global.getGlobal().httpDefaultHeader_.valueAt(i);
                http_.putHttpHead(extra_key, extrValue);
            }
        }

        httpHeader = "clientid";
        value = checkId;
        http_.putHttpHead(httpHeader, value);

        http_.putHttpHead("screenwidth", String.valueOf(screenWidth));
        http_.putHttpHead("screenheight", String.valueOf(screenHeight));

        // The cookie header is added only when a session cookie is stored.
        if (Global.getGlobal().cookie_ != null
                && Global.getGlobal().cookie_.length() > 0) {
            httpHeader = "Cookie";

            http_.putHttpHead(httpHeader, Global.getGlobal().cookie_);
        }

        // Each case adds its "cmd" header; a case that builds url_ overwrites it with a cache key
        // used for resume lookups, and cases without a body leave none.
        switch (command_) { // 命令名称
        case 23: {
            httpHeader = "cmd";
            http_.putHttpHead(httpHeader, "USERREGISTER");
            break;
        }
        case 4: { // 下载客户端
            httpHeader = "cmd";
            value = "DOWNLOAD";
            http_.putHttpHead(httpHeader, value);
            String buildVersion = hashMap_.get("version");
            StringBuffer sb = new StringBuffer();
            OaSetInfo osinfo = Global.getOaSetInfo();
            sb.append(osinfo.mngIp_);
            sb.append('_');
            sb.append(osinfo.mngPort_);
            sb.append("gaeaclientdownload");
            sb.append('_');
            sb.append(buildVersion);
            url_ = sb.toString();
            // 判断是否需要断点续传
            DownLoadDataInfo dDataInfo = DownLoadManager.getInstance(null)
                    .getCacheFile(url_, "1");
            // A resume record for this key turns into a "Range: bytes=N-" header, e.g.
            // "bytes=4096-", and seeds currentBytes_ and totalBytes_ so progress continues from N.
            // Without a record, any leftover cache file is deleted so the new download starts
            // empty.
            if (dDataInfo != null) {
                sb = new StringBuffer();
                sb.append("bytes=");
                sb.append(dDataInfo.downloadedSize_);
                sb.append('-');
                value = sb.toString();
                http_.putHttpHead("Range", value);
                isContinueDownLoad_ = true;
                currentBytes_ = dDataInfo.downloadedSize_;
                totalBytes_ = dDataInfo.totalSize_;
            } else {
                String cacheFilePath = DownLoadManager.getInstance(null)
                        .getCacheFilePath(url_, transactionID_, "1");
                File cacheFile = new File(cacheFilePath);
                if (cacheFile.exists()) {
                    cacheFile.delete();
                }
            }
            // The body carries only the requested download URL as one "url:" record.
            sb = new StringBuffer();
            sb.append("url");
            sb.append(":");
            sb.append(hashMap_.get("url"));
            sb.append("\0");
            ByteArrayEntity dataEntity = new ByteArrayEntity(sb.toString().getBytes());
            http_.setHttpBody(dataEntity);
            break;
        }
        // Application list or package. With no action entry no cmd header is added; action "2"
        // fetches a package and returns from inside, and any other value requests the list.
        case 5: {
            String action = hashMap_.get("action");
            httpHeader = "cmd";
            if (action != null) {
                if (action.equalsIgnoreCase("2")) {// 获取应用文件
                    // Package fetch. The resume key is mngIp_ + "_" + mngPort_ + appid + "_" +
                    // version, resumed with a Range header in the same way as command 4.
                    String version = hashMap_.get("version");
                    String appid = hashMap_.get("appid");
                    String useNativeApp = hashMap_.get("native");
                    if (useNativeApp.endsWith("1")) {
                        http_.putHttpHead("native", useNativeApp);
                        String natvieUrl = hashMap_.get("nativeurl");
                        http_.putHttpHead("nativeurl", natvieUrl);
                    }
                    StringBuffer sb = new StringBuffer();
                    OaSetInfo osinfo = Global.getOaSetInfo();
                    sb.append(osinfo.mngIp_);
                    sb.append('_');
                    sb.append(osinfo.mngPort_);
                    sb.append(appid);
                    sb.append('_');
                    sb.append(version);
                    url_ = sb.toString();
                    // 判断是否需要断点续传
                    DownLoadDataInfo dDataInfo = DownLoadManager.getInstance(
                            null).getCacheFile(url_, "2");
                    if (dDataInfo != null) {
                        sb = new StringBuffer();
                        sb.append("bytes=");
                        sb.append(dDataInfo.downloadedSize_);
                        sb.append('-');
                        value = sb.toString();
                        http_.putHttpHead("Range", value);
                        isContinueDownLoad_ = true;
                        totalBytes_ = dDataInfo.totalSize_;
                        currentBytes_ = dDataInfo.downloadedSize_;
                    }
                    action_ = 2;
                    value = "GETAPP";
                    http_.putHttpHead(httpHeader, value);
                    // The appid header is left out for the reserved home application id.
                    if (appid != null && !appid.equals("home_exmobi@welmerex")) {
                        httpHeader = "appid";
                        http_.putHttpHead(httpHeader, appid);
                    }
                    // 先删除老的文件
                    String filePath = Utils.getSysFilePath("download",
                            "appinfo.dat");
                    // The previous package file in the download directory is removed before the
                    // new one is requested.
                    File appInfoFile = new File(filePath);
                    if (appInfoFile.exists()) {
                        appInfoFile.delete();
                    }

                    // gettype and the manifest body are sent only when those entries are
                    // non-empty; the body comes from the manifest file, and a read that returns
                    // null passes a null body.
                    String getType = hashMap_.get("gettype");
                    if (getType.length() > 0) {
                        http_.putHttpHead("gettype", getType);
                    }
                    String Path = hashMap_.get("manifes.data.path");
                    if (Path.length() > 0) {
                        byte[] data = FileUtils.readFileBytes(Path,
                                GaeaMain.getContext());
                        ByteArrayEntity dataEntity = null;
                        if (data != null) {
                            dataEntity = new ByteArrayEntity(data);
                        }
                        http_.setHttpBody(dataEntity);
                    }
                    break;
                }

                // List fetch: -1 for both page size and page number.
                action_ = 1;
                value = "GETAPPLIST";
                http_.putHttpHead(httpHeader, value);

                httpHeader = "pagesize";
                value = "-1";
                http_.putHttpHead(httpHeader, value);
                httpHeader = "pagenumber";
                value = "-1";
                http_.putHttpHead(httpHeader, value);
            }
            break;
        }
        case 6: {
            httpHeader = "cmd";
            value = "URLREQ";
            String httpMethod = "1";
            http_.putHttpHead(httpHeader, value);
            String url = hashMap_.get("url");
            String appid = hashMap_.get("appid");
            String charsetRead = null;
            charsetRead = hashMap_.get("charset");
            // The appid is lowercased before it is sent, unless it is the reserved home id, which
            // is not sent at all.
            if (appid != null && !appid.equalsIgnoreCase("home_exmobi@welmerex")) {
                appid = appid.toLowerCase();
                httpHeader = "appid";
                http_.putHttpHead(httpHeader, appid);
            }
            String pushidentifier = hashMap_.get("pushidentifier");

            if (null != pushidentifier && pushidentifier.length() > 0) {
                httpHeader = "pushidentifier";
                http_.putHttpHead(httpHeader, pushidentifier);
            }

            String channelId = hashMap_.get("channelid");

            if (null != channelId && channelId.length() > 0) {
                httpHeader = "channelid";
                http_.putHttpHead(httpHeader, channelId);
            }

            // The url value is appended as given, so a missing entry is written as the text
            // "null".
            StringBuffer sb = new StringBuffer();
            sb.append("url");
            sb.append(":");
            sb.append(url);
            sb.append("\0");
            // 如果获取到此参数，则使用，否则使用gb2312
            if (null != charsetRead && charsetRead.length() > 0) {
                sb.append("charset");
                sb.append(':');
                sb.append(charsetRead);
                sb.append("\0");
            } else {
                sb.append("charset");
                sb.append(':');
                sb.append("GB2312");
                sb.append("\0");
            }
            sb.append("method");
            sb.append(':');
            sb.append(httpMethod);
            sb.append("\0");
            ByteArrayEntity dataEntity = new ByteArrayEntity(
                    sb.toString().getBytes());
            http_.setHttpBody(dataEntity);
            break;
        }
        // Update query for one application; the id comes from the appId field, not from hashMap_,
        // and is lowercased.
        case 10: {
            httpHeader = "cmd";
            value = "QUERYLATESTAPP";
            http_.putHttpHead(httpHeader, value);
            if (appId != null && !appId.equalsIgnoreCase("home_exmobi@welmerex")) {
                httpHeader = "appid";
                http_.putHttpHead(httpHeader, appId.toLowerCase());
            }
            value = hashMap_.get("appversion");
            httpHeader = "appversion";
            http_.putHttpHead(httpHeader, value);
            break;
        }
        // The category and application list commands send requestData as JSON text in the
        // platform's default charset.
        case 100: {
            httpHeader = "cmd";
            value = "GETAPPCATEGORYLIST";
            http_.putHttpHead(httpHeader, value);
            if (requestData != null) {
                final String requestDataStrt = requestData.toString();
                ByteArrayEntity dataEntty = new ByteArrayEntity(
                        requestDataStrt.getBytes());
                http_.setHttpBody(dataEntty);
            }
            break;
        }
        case 101: {
            httpHeader = "cmd";
            value = "GETCATEGORYAPPLIST";
            http_.putHttpHead(httpHeader, value);
            if (requestData != null) {
                final String requestDataStrt = requestData.toString();
                ByteArrayEntity dataEntty = new ByteArrayEntity(
                        requestDataStrt.getBytes());
                http_.setHttpBody(dataEntty);
            }
            break;
        }
        case 102: {
            httpHeader = "cmd";
            value = "GETOFFICEAPPLIST";
            http_.putHttpHead(httpHeader, value);
            if (requestData != null) {
                final String requestDataStrt = requestData.toString();
                ByteArrayEntity dataEntty = new ByteArrayEntity(
                        requestDataStrt.getBytes());
                http_.setHttpBody(dataEntty);
            }
            break;
        }
        case 605: {
            httpHeader = "cmd";
            value = "GETPUSHPAGE";
            http_.putHttpHead(httpHeader, value);
        }
            break;
        case 606: {
            httpHeader = "appid";
            http_.putHttpHead(httpHeader, Global.getGlobal().currentApp_);
        }
            break;
        case 17: {
            httpHeader = "cmd";
            value = "EXITPUSHPROCESS";
            http_.putHttpHead(httpHeader, value);
            httpHeader = "appid";
            http_.putHttpHead(httpHeader, appId);
        }
            break;
        // Both the client update query (12) and the server address query (22) send the same
        // command and report the configured management host in clientconfigurl.
        case 12:
        case 22: {
            httpHeader = "cmd";
            value = "QUERYLATESTCLIENT";
            http_.putHttpHead(httpHeader, value);
            httpHeader = "clientconfigurl";
            value = Global.getOaSetInfo().mngIp_;
            http_.putHttpHead(httpHeader, value);
            break;
        }
        // Asks how much of an interrupted form upload the server holds; datas_ must carry
        // formsubmitid. The reply is handled by recvQueryFormSubmitStatComplete.
        case 24: { // 获取文件上传情况
            httpHeader = "cmd";
            value = "QUERYFORMSUBMITSTAT";
            http_.putHttpHead(httpHeader, value);
            String submitId = datas_.get("formsubmitid");
            Log.e("devuser@@@##", "submitId====Command_QueryFormSubmitStat=="
                    + submitId);
            httpHeader = "formsubmitid";
            http_.putHttpHead(httpHeader, submitId);
        }
            break;
        case 25: { // 启动图片请求
            httpHeader = "cmd";
            value = "GETCLIENTSTARTUPIMAGE";
            http_.putHttpHead(httpHeader, value);
            break;
        }
        case 14: { // 正常停止调用服务端的接口
            httpHeader = "cmd";
            value = "EXITAPP";
            http_.putHttpHead(httpHeader, value);
            if (appId != null && !appId.equalsIgnoreCase("home_exmobi@welmerex")) {
                httpHeader = "appid";
                http_.putHttpHead(httpHeader, appId.toLowerCase());
            }
            break;
        }
        case 3: // 全局退出
            httpHeader = "cmd";
            value = "EXITCLIENT";
            http_.putHttpHead(httpHeader, value);
            break;
        // Form submit. pushidentifier and channelid come from datas_ when present, and of the form
        // fields only appid is forwarded, lowercased, as a header.
        case 7:
        case 108: {// 表单提交
            httpHeader = "cmd";
            value = "FORMSUBMIT";
            http_.putHttpHead(httpHeader, value);
             
            if (datas_ != null) {
                String processkeyValue = datas_.get("pushidentifier");
                if (null != processkeyValue && processkeyValue.length() > 0) {
                    httpHeader = "pushidentifier";
                    http_.putHttpHead(httpHeader, processkeyValue);
                }
                String channelId = datas_.get("channelid");
                if (null != channelId && channelId.length() > 0) {
                    httpHeader = "channelid";
                    http_.putHttpHead(httpHeader, channelId);
                }
            }

            for (int i = 0; i < formdata_.size(); i++) {
                String key = formdata_.keyAt(i);
                String formValue = formdata_.valueAt(i);
                if (key.indexOf('$') >= 0) {
                    key = key.replace("$", "$dollar");
                }
                if (key.indexOf(':') >= 0) {
                    key = key.replace(":", "$colon");
                }
                if (key.equals(("appid")) && formValue != null
                        && ! formValue.equalsIgnoreCase(("home_exmobi@welmerex"))) {
                    formValue = formValue.toLowerCase();
                    http_.putHttpHead("appid", formValue);
                }
            }
            // Adds the resume headers when datas_ names a partly uploaded temp file; it reads
            // datas_ without a null check, so datas_ must be set here.
            processResumeSubmit();
        }
            break;
        // File download. The resume lookup uses the URL itself as key, with cache type "3" for
        // mode 2 and "0" otherwise.
        case 9: {
            httpHeader = "cmd";
            value = "DOWNLOAD";
            http_.putHttpHead(httpHeader, value);
            String url = hashMap_.get("url");
            String appid = hashMap_.get("appid");
            if (url != null && url.length() > 0) {

                String type = "0";
                if (downLoadType_ == 2) {
                    type = "3";
                }
                String urlKey = url.toString();
                DownLoadDataInfo dDataInfo = DownLoadManager.getInstance(null)
                        .getCacheFile(urlKey, type);
                // Resuming also reuses the cached file path, so the reader appends to the same
                // file.
                if (dDataInfo != null) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("bytes=");
                    sb.append(dDataInfo.downloadedSize_);
                    sb.append('-');
                    value = sb.toString();
                    http_.putHttpHead("Range", value);

                    currentBytes_ = dDataInfo.downloadedSize_;
                    totalBytes_ = dDataInfo.totalSize_;
                    downloadFilePath_ = dDataInfo.fileCachePath_;
                    isContinueDownLoad_ = true;
                }
                url_ = url;
            }

            if (appid != null && !appid.equals("home_exmobi@welmerex")) {
                httpHeader = "appid";
                http_.putHttpHead(httpHeader, appid);
            }
        }
            break;
        case 28: // 同步日志上传
        {
            httpHeader = "cmd";
            value = "NORMALLOGUPLOAD";
            http_.putHttpHead(httpHeader, value);
            if (requestData != null) {
                final String requestDataStrt = requestData.toString();
                ByteArrayEntity dataEntty = new ByteArrayEntity(
                        requestDataStrt.toString().getBytes());
                http_.setHttpBody(dataEntty);
            }
        }
            break;
        case 529: // 错误日志上传
        {
            httpHeader = "cmd";
            value = "ERRORLOGUPLOAD";
            http_.putHttpHead(httpHeader, value);
            if (requestData != null) {
                final String requestDataStrt = requestData.toString();
                ByteArrayEntity dataEntty = new ByteArrayEntity(
                        requestDataStrt.toString().getBytes());
                http_.setHttpBody(dataEntty);
            }
        }
            break;
        // Preview. appid is first taken from appId, then replaced by the form's appid field when a
        // form event exists and the field is not the reserved home id.
        case 15: // 文件预览
        {
            httpHeader = "cmd";
            value = "PREVIEW";
            http_.putHttpHead(httpHeader, value);
            httpHeader = "appid";
            http_.putHttpHead(httpHeader, appId);
            String pushidentifierV = hashMap_.get("pushidentifier");
            if (null != pushidentifierV && pushidentifierV.length() > 0) {
                httpHeader = "pushidentifier";
                http_.putHttpHead(httpHeader, pushidentifierV);
            }
            String channelId = hashMap_.get("channelid");
            if (null != channelId && channelId.length() > 0) {
                httpHeader = "channelid";
                http_.putHttpHead(httpHeader, channelId);
            }
            if (subMitFormEvent_ != null) {
                LinkeHashMap formData = subMitFormEvent_.formData_;
                for (int i = 0; i < formData.size(); i++) {
                    String key = formData.keyAt(i);
                    String formValue = formData.valueAt(i);
                    if (key.indexOf('$') >= 0) {
                        key = key.replace("$", "$dollar");
                    }
                    if (key.indexOf(':') >= 0) {
                        key = key.replace("$", "$colon");
                    }
                    if (key.equals(("appid")) && formValue != null
                            && ! formValue.equals(("home_exmobi@welmerex"))) {
                        http_.putHttpHead("appid", formValue);
                    }
                }
            }
        }
            break;
        case 26: // 签批
        {
            httpHeader = "cmd";
            value = "SIGNATURE";
            http_.putHttpHead(httpHeader, value);
            httpHeader = "appid";
            http_.putHttpHead(httpHeader, appId);
            if (subMitFormEvent_ != null) {
                LinkeHashMap formData = subMitFormEvent_.formData_;
                for (int i = 0; i < formData.size(); i++) {
                    String key = formData.keyAt(i);
                    String formValue = formData.valueAt(i);
                    if (key.indexOf('$') >= 0) {
                        key = key.replace("$", "$dollar");
                    }
                    if (key.indexOf(':') >= 0) {
                        key = key.replace("$", "$colon");
                    }
                    if (key.equals(("appid")) && formValue != null
                            && ! formValue.equals(("home_exmobi@welmerex"))) {
                        http_.putHttpHead("appid", formValue);
                    }

                }

            }
        }
            break;
        case 27: // 签批提交
        {
            value = "SIGNATURESUBMIT";
            httpHeader = "cmd";
            http_.putHttpHead(httpHeader, value);
            httpHeader = "appid";
            http_.putHttpHead(httpHeader, appId);
            if (subMitFormEvent_ != null) {
                LinkeHashMap formData = subMitFormEvent_.formData_;
                for (int i = 0; i < formData.size(); i++) {
                    String key = formData.keyAt(i);
                    String formValue = formData.valueAt(i);
                    if (key.indexOf('$') >= 0) {
                        key = key.replace("$", "$dollar");
                    }
                    if (key.indexOf(':') >= 0) {
                        key = key.replace("$", "$colon");
                    }

                    if (key.equals(("appid")) && formValue != null
                            && ! formValue.equals(("home_exmobi@welmerex"))) {
                        http_.putHttpHead("appid", formValue);
                    }
                }
            }

        }
            break;
        // Asynchronous request. pushidentifier and channelid are sent as headers, and every
        // hashMap_ entry except appid is also written as a body record.
        case 8: // 异步请求
        {
            httpHeader = "cmd";
            value = "AJAXREQ";
            http_.putHttpHead(httpHeader, value);
            String pushidentifierV = hashMap_.get("pushidentifier");

            if (null != pushidentifierV && pushidentifierV.length() > 0) {
                httpHeader = "pushidentifier";
                http_.putHttpHead(httpHeader, pushidentifierV);
            }

            String channelId = hashMap_.get("channelid");

            if (null != channelId && channelId.length() > 0) {
                httpHeader = "channelid";
                http_.putHttpHead(httpHeader, channelId);
            }

            // Example: entries {url:"/a", appid:"X"} give the header appid "x" and the body
            // "url:/a\0"; a non-empty data_ adds "content:<text>\0" at the end.
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < hashMap_.size(); i++) {
                String key = hashMap_.keyAt(i);
                String mapValue = hashMap_.valueAt(i);
                if (key.equals("appid")) {
                    if (mapValue != null
                            && ! mapValue.equals(("home_exmobi@welmerex"))) {
                        mapValue = mapValue.toLowerCase();
                        http_.putHttpHead(key, mapValue);
                    }
                }

                else {

                    sb.append(key);
                    sb.append(":");
                    sb.append(mapValue);
                    sb.append("\0");
                }
            }
            if (data_ != null && data_.length > 0) {
                sb.append("content");
                sb.append(":");
                sb.append(new String(data_));
                sb.append("\0");
            }
            ByteArrayEntity dataEntity = new ByteArrayEntity(sb.toString()
                    .getBytes());

            if (dataEntity != null) {
                http_.setHttpBody(dataEntity);
            }
            break;
        }
        default:
            break;
        }
    }

    /**
     * Prepares a direct request to an arbitrary URL. gzip is requested first, then the caller's
     * directRqHeader_ entries are copied in order, and directReqdata_ becomes the body when set.
     */
    public void setHttpDirectDatas() {
        ByteArrayEntity bodyData;
        directHttp_.clearAllDatas();
        directHttp_.setConnectManagerType(connectManagerType_);
        // 压缩数据支持
        String httpHeader = "Accept-Encoding";
        String value = "gzip";
        directHttp_.putHttpHead(httpHeader, value);
        int size = directRqHeader_ != null ? directRqHeader_.size() : 0;
        for (int i = 0; i < size; i++) {
            String key = directRqHeader_.getKey(i);
            value = directRqHeader_.getValue(i);
            directHttp_.putHttpHead(key, value);
        }
        if (directReqdata_ != null) {
            bodyData = new ByteArrayEntity(directReqdata_);
            directHttp_.setHttpBody(bodyData);
        }
    }

    /**
     * 显示进度条
     * 
     * @param iswhirling_
     *            是否为旋转样式
     */
    public void postProgressMsgToNcView(boolean iswhirling_) {
        // The flag is set even when the view is not shown, so callers can tell a progress request
        // was made.
        isShowProgress = true;
        WinManagerModule winModule = (WinManagerModule)EventManager
                .getInstance().getModule(Module.MODULE_WINMANAGER);
        // Nothing is shown when no view was captured at construction or while the window manager
        // reports its initialization map still open.
        if (pNCView_ != null) {
            if (!winModule.isCloseInitializationMap()) {
                return;
            }
            // Uses the window manager's current view, not pNCView_. Setting
            // ispostProgressMsgToNcView_ is what lets the later receive-phase progress calls draw
            // on the view.
            NetConnentView pNCView = winModule.ncView_;
            pNCView.iswhirling_ = iswhirling_;
            ispostProgressMsgToNcView_ = true;
            pNCView.transactionID_ = transactionID_;
            pNCView.isCancel_ = false;
            winModule.showView_ = EventObj.ShowViewState.ShowNcView;

            // Form submits (7, 108) show the submit status; all other commands show the connecting
            // status, starting at 0 of 0.
            EventObj.NetStatus ns = EventObj.NetStatus.ConnectServer;
            if (command_ == 7 || command_ == 108) {
                ns = EventObj.NetStatus.FormSubimt;
            } 
            
            pNCView.showProgress(0, 0, ns, GaeaMain.getContext());
        }
    }

    /**
     * 关闭进度条
     */
    public void closeProgressMsgToNcView() {
        // Same guards as when showing progress.
        isShowProgress = false;
        WinManagerModule winModule = (WinManagerModule)EventManager
                .getInstance().getModule(Module.MODULE_WINMANAGER);
        if (pNCView_ != null) {
            if (!winModule.isCloseInitializationMap()) {
                return;
            }
            final NetConnentView pNCView = winModule.ncView_;
            winModule.showView_ = EventObj.ShowViewState.ShowNormal;

            // close runs on the page handler so the view is touched on the thread that owns it.
            Utils.openPageHander.post(new Runnable() {

                @Override
                public void run() {
                    pNCView.close();
                }
            });
        }

        // Asks the connect module to interrupt this transaction. It is also posted when no view
        // exists, but not when the guard above returned early.
        InterruptEvent inter = new InterruptEvent(transactionID_);
        EventManager.getInstance().postEvent(Module.MODULE_CONNECT, inter, GaeaMain.getContext());
    }

    /**
     * Runs connect and execute on a new thread, so the caller returns at once; sendHttpRequest
     * runs the same two calls on the calling thread.
     */
    public void sendDownHttpRequest(final Context context) {
        Thread httpthread = new Thread() {
            public void run() {
                http_.connectServer();
                http_.execute(context);
            }
        };
        httpthread.start();
    }

    public void sendHttpRequest(final Context context) {
        http_.connectServer();
        http_.execute(context);
    }

    /**
     * Runs on the calling thread and returns the state code from DirectHttp.execute.
     */
    public int sendDirectHttpRequest(final Context context) {
        directHttp_.connectServer();
        int httpState = directHttp_.execute(context);
        return httpState;
    }

    /**
     * Background version of sendDirectHttpRequest; the state code is not returned.
     */
    public void sendDirectBackgroundHttpRequest(final Context context) {
        Thread httpthread = new Thread() {
            public void run() {
                directHttp_.connectServer();
                directHttp_.execute(context);
            }
        };
        httpthread.start();
    }

    /**
     * Sends every hashMap_ entry as a header. data_ is the body when set, otherwise requestData's
     * JSON text. Unlike setStandardHttpDatas it sets no method or URL here.
     */
    public void setCustomHttpDatas() {
        ByteArrayEntity bodyData;

        http_.clearAllDatas();
        http_.setConnectManagerType(connectManagerType_);

        int size = hashMap_.size();
        for (int i = 0; i < size; i++) {
            String key = hashMap_.keyAt(i);
            String value = hashMap_.valueAt(i);

            http_.putHttpHead(key, value);
        }

        if (data_ != null) {
            bodyData = new ByteArrayEntity(data_);
            http_.setHttpBody(bodyData);
        } else if (requestData != null) {
            bodyData = new ByteArrayEntity(requestData.toString().getBytes());
            http_.setHttpBody(bodyData);
        }

    }

    /**
     * 解压数据
     * 
     * @param toFileName
     *            解压后的目标文件
     */
    private void decompression(final String toFileName) {

        // Builds the gzip path by replacing the last extension, e.g. "a/b.dat" becomes "a/b.gzip".
        // The last dot may sit in a directory name, so "a.v/b" becomes "a.gzip". A path with no
        // dot is used unchanged for both source and target.
        String tempFilePath;

        File oFile = null;

        StringBuffer sb = new StringBuffer();
        sb.append(toFileName);
        int index = sb.toString().lastIndexOf('.');
        if (index >= 0) {
            String nameWithoutExt = sb.substring(0, index);
            sb.delete(0, sb.length());
            sb.append(nameWithoutExt);
            sb.append(".gzip");
        }

        tempFilePath = sb.toString();
        boolean ret = FileUtils.gzipFile(toFileName, tempFilePath,
                GaeaMain.context_);
        // On success the gzip file replaces the original by rename, or by copy when rename fails.
        if (ret) {

            oFile = new File(tempFilePath);
            tempFilePath = toFileName;
            if (!oFile.renameTo(new File(tempFilePath))) {

                FileUtils.copyFile(oFile, new File(tempFilePath));
            }
        }
    }

    /**
     * 处理响应数据
     * 
     * @param context
     *            上下文
     */
    public void processRspEvent(final Context context) {

        // A cancelled request sends no event.
        if (http_ != null && http_.isCancel_) {
            return;
        }
        // Copies this request's state into one GaeaRspEvent so the receiving module needs nothing
        // else from this object.
        final GaeaRspEvent msg = new GaeaRspEvent();
        msg.isSignaturePrivew = this.isSignaturePrivew;
        msg.dlgid_ = dlgid_;
        msg.appid_ = appId;

        msg.command_ = command_;
        // Form submit variant 108 always goes to the logic manager, whatever srcModule_ holds.
        if (command_ == 108) {
            msg.srcModule_ = Module.MODULE_LOGICMANAGER;
        } else {
            msg.srcModule_ = srcModule_;
        }
        msg.pData_ = pData_;
        msg.ct_ = ct_;
        msg.charset_ = charset_;
        msg.tmpFilename_ = tmpFilename_;
        msg.wParam_ = wParam_;
        msg.lParam_ = lParam_;
        msg.resultcode_ = httpResultCode;
        msg.pCallBack_ = pCallBack_;
        msg.page = this.page_;
        msg.successFunction = this.successCallBack_;
        msg.failFunction = this.errorCallBack_;
        msg.jsRspInfo = this.jsRspInfo;
        msg.mark = this.mark;
        msg.isHtmlGroupReq = isHtmlGroupReq;
        msg.htmlGroupxhtml_ = htmlGroupxhtml_;
        msg.isBgUpdateApp = isBgUpdateApp;
        msg.hashMap_ = hashMap_;
        msg.signatureStyle = signatureStyle;
        msg.recvBytes_ = recvBytes_;

        // Response headers are copied one by one into the event; without an Http object the copy
        // is empty.
        LinkeHashMap responseHeaders = new LinkeHashMap();
        if (http_ != null) {
            responseHeaders = http_.getHeaders();
        }

        int hcnt = responseHeaders.size();
        for (int i = 0; i < hcnt; i++) {
            String key = responseHeaders.keyAt(i);
            String value = responseHeaders.valueAt(i);

            msg.hmHeader_.put(key, value);
        }
        
        // 将原生应用所安装的路径直接返回
        if (hashMap_.containsKey("native")) {
            // The "native" request entry goes back as a header, so the receiver learns where the
            // native application was installed.
            String type = hashMap_.get("native");
            msg.hmHeader_.put("native", type);
        }
        
        msg.body_ = data_;

        // The client update query (12) is delivered through the page handler; all other commands
        // are sent on the current thread.
        if (command_ == 12) {
            Utils.getOpenPageHander().post(new Runnable() {

                @Override
                public void run() {
                    ((ConnectModule)EventManager.getInstance().getModule(Module.MODULE_CONNECT))
                            .aSend(msg.srcModule_, msg, context);
                }
            });
        } else {
            ((ConnectModule)EventManager.getInstance().getModule(Module.MODULE_CONNECT))
                    .aSend(msg.srcModule_, msg, context);
        }

        // Clearing data_ does not touch the event, which keeps its own reference through body_.
        data_ = null;

    }

    /**
     * Finishes command 5. For a package, the downloaded file is moved to tmp/appinfo.dat with
     * content type 9, and its resume record is dropped. For the list, content type 11 marks the
     * in-memory body.
     */
    public void recvSrvmngListRspComplete(Context context) {
        if (action_ == 2) { // 下载应用
            ct_ = 9;
            String tmpFile = Utils.getSysFilePath("tmp", "appinfo.dat");
            File tmpFilePath = new File(tmpFile);
            // Whatever the create step does, the file itself is deleted before the move, so moveTo
            // finds the target path free.
            if (!tmpFilePath.exists()) {
                FileUtils.createFile(tmpFile);
            }

            File oldAppInfo = new File(tmpFile);

            if (oldAppInfo.exists()) {
                oldAppInfo.delete();
            }
            File file = new File(downloadFilePath_);
            if (file.exists()) {
                Utils.moveTo(downloadFilePath_, tmpFile);
            }

            DownLoadManager.getInstance(null).deleteData(url_);

            tmpFilename_ = tmpFile;
            processRspEvent(context);
        } else if (action_ == 1) { // 下载应用列表
            ct_ = 11;
            processRspEvent(context);
        }
    }

    /**
     * 当下载完应用列表数据的时候用到的数据
     */
    private void processSrvmngListRsp() throws Exception {
        // Packages are streamed to a resumable cache file of the application type; the list is
        // read into memory.
        try {
            if (action_ == 2) { // 下载应用
                downLoadRsp(DownLoadManager.DOWNLOADCACHETYPE_APP);
            } else if (action_ == 1) { // 下载应用列表
                processData();
            }

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * license数据下载
     * 
     * @return
     */
    private int processLicenseData() {
        // Same loop as processData, used for the license response (command 605); its return value
        // is not used by recvData.
        int result = 200;
        try {
            byte[] buffer = new byte[1024];
            ByteArrayBuffer bufferArray = new ByteArrayBuffer(4096);
            recvBytes_ = 0;
            int len = http_.is.read(buffer);
            while (len > 0) {
                bufferArray.append(buffer, 0, len);
                recvBytes_ += len;

                http_.pHttpReqInfo_.postProgressMsgToNcView(recvBytes_,
                        http_.recvContentLength_, EventObj.NetStatus.RevcData,
                        GaeaMain.getContext()); // 显示接收数据
                if (http_.isCancel_) {
                    result = 17;
                    return result;
                }
                len = http_.is.read(buffer);
            }
            byte[] stmp = bufferArray.toByteArray();

            // 服务端返回的data如果是加密过的,则进行解密
            if (rsaEncrypted && command_ != 12 && command_ != 22) {
                XorProcess xorProcess = new XorProcess();
                stmp = xorProcess.xorDecode(stmp, stmp.length);
            } else if (rsaEncrypted && !isDefaultQueryLatestClient_) {
                XorProcess xorProcess = new XorProcess();
                stmp = xorProcess.xorDecode(stmp, stmp.length);
            }
            
            if (stmp != null) {
                data_ = stmp;
            }
            http_.is.close();
            http_.is = null;
        } catch (IOException e) {
            try {
                Utils.isAvaiableSpace(10, GaeaMain.getContext(),
                        Utils.getString(R.string.exmobi_res_msg_sdcard_nospace));
                // 打开文件异常关闭流
                http_.is.close();
                http_.is = null;
            }catch (IOException e1){
                Log.e(e1.getMessage());
            }
            result = 16;
            return result;
        }
        return result;
    }

    /**
     * 下载数据的时候用到的
     */
    private int processData() {
        // Reads the whole response into data_ in 1024-byte chunks, posting progress after each
        // chunk. It returns 17 when cancelled (leaving the stream open), 16 after an IOException,
        // and 200 otherwise.
        int result = 200;
        try {
            byte[] buffer = new byte[1024];
            ByteArrayBuffer bufferArray = new ByteArrayBuffer(4096);
            recvBytes_ = 0;
            int len = http_.is.read(buffer);
            while (len > 0) {
                bufferArray.append(buffer, 0, len);
                recvBytes_ += len;

                http_.pHttpReqInfo_
                        .postProgressMsgToNcView(recvBytes_,
                                http_.recvContentLength_,
                                EventObj.NetStatus.RevcData, GaeaMain.getContext()); // 显示接收数据
                if (http_.isCancel_) {
                    result = 17;
                    return result;
                }
                len = http_.is.read(buffer);
            }
            // Encrypted bodies are decoded except for commands 12 and 22, which are decoded only
            // when the request is not the default update query. Example: command 12 with
            // isDefaultQueryLatestClient_ true stays raw.
            byte[] stmp = bufferArray.toByteArray();
            // 服务端返回的data如果是加密过的,则进行解密
            if (rsaEncrypted && command_ != 12 && command_ != 22) {
                XorProcess xorProcess = new XorProcess();
                stmp = xorProcess.xorDecode(stmp, stmp.length);
            } else if (rsaEncrypted && !isDefaultQueryLatestClient_) {
                XorProcess xorProcess = new XorProcess();
                stmp = xorProcess.xorDecode(stmp, stmp.length);
            }
            
            if (stmp != null) {
                data_ = stmp;
            }

            http_.is.close();
            http_.is = null;
        } catch (IOException e) {
            try {
                Utils.isAvaiableSpace(10, GaeaMain.getContext(),
                        Utils.getString(R.string.exmobi_res_msg_sdcard_nospace));
                // 打开文件异常关闭流
                http_.is.close();
                http_.is = null;
            } catch (IOException e1) {
                Log.e(e1.getMessage());
            }
            result = 16;
            return result;
        }
        return result;
    }

    /**
     * 直接下载并添加file,audio,video数据的时候用到的
     */
    private int processDirectHttpData(String transferEncoding, int result) {
        // Reads a direct response into data_ in 4096-byte chunks with direct progress, and returns
        // 200 at once when there is no stream. Unlike processData it does no decoding.
        try {
            if(Utils.checkDirectHttpReq(result) && directHttp_ == null){
                return 200;
            }
            if (directHttp_.is == null) {
                return 200;
            }
            byte[] buffer = new byte[4096];
            ByteArrayBuffer bufferArray = new ByteArrayBuffer(4096);
            recvBytes_ = 0;
            int len = directHttp_.is.read(buffer);

            while (len > 0) {
                bufferArray.append(buffer, 0, len);
                recvBytes_ += len;

                directHttp_.pHttpReqInfo_.postDirectProgressMsgToNcView(
                        recvBytes_, directHttp_.recvContentLength_,
                        transferEncoding, EventObj.NetStatus.RevcData,
                        GaeaMain.getContext()); // 显示接收数据
                if (directHttp_.isCancel_) {
                    return 17;
                }
                len = directHttp_.is.read(buffer);
            }
            byte[] stmp = bufferArray.toByteArray();

            if (stmp != null) {
                data_ = stmp;
            }

            directHttp_.is.close();
            directHttp_.is = null;
        } catch (IOException e) {
            try {
                // 打开文件异常关闭流
                Utils.isAvaiableSpace(10, GaeaMain.getContext(),
                        Utils.getString(R.string.exmobi_res_msg_sdcard_nospace));
                directHttp_.is.close();
                directHttp_.is = null;
            } catch (IOException e1) {
                Log.e(e1.getMessage());
            }
            return 16;
        }
        return 200;
    }

    /**
     * 接收数据
     * 
     * @param resultCode
     */
    public void recvData(int resultCode) throws Exception {

        // Reads the response body of a managed request, choosing the routine by command_.
        // isClientVersion_ makes one call skip reading and clears the flag.
        try {
            if (isClientVersion_) {// 客户端更新不需要接收数据
                isClientVersion_ = false;
                return;
            }
            // Reaching this point means the connection worked, so the connect module's failure
            // flag is cleared.
            ConnectModule mod = (ConnectModule)EventManager.getInstance()
                    .getModule(Module.MODULE_CONNECT);
            mod.isConnectFailed_ = false; // 标识连接成功
            // Headers are inspected only on the first pass (ct_ 0), or for a direct download
            // (command 9), where the caller's ct_ is kept but gzip is still unwrapped.
            if (ct_ == 0 || (http_.isDirectReq && command_ == 9)) {// 未处理数据
                LinkeHashMap responseHeaders = http_.getHeaders();
                String contentType = responseHeaders
                        .get("Content-Type".toLowerCase());
                String contentEncoding = responseHeaders
                        .get("Content-Encoding".toLowerCase());
                
                if (!http_.isDirectReq || command_ != 9) {
                    ct_ = Utils.getContentType(contentType);
                }

                // 特殊处理压缩类型
                if (contentEncoding != null && contentEncoding.equals("gzip")) {
                    // The stream is wrapped here, so every read routine below sees plain bytes.
                    enc_ = 1;
                    http_.is = new GZIPInputStream(http_.is);
                } else {
                    enc_ = 0;
                }
            }
            // A non-200 response is read into memory for every command, so the completion handler
            // can show it as an error page.
            if (resultCode != 200) { // 非正确的Http响应
                processData();
                return;
            }

            // Only commands 5, 4, 605, 6, 7/108 and 9 have special readers; everything else goes
            // to memory through processData.
            switch (command_) {
            case 5:
                processSrvmngListRsp();
                break;
            case 4:
                processDownLoadClientRsp();
                break;
            case 605:
                processLicenseData();
                break;
            case 6:
                processOpenUrlRsp();
                break;
            case 7:
            case 108:
                processSubmitRsp();
                break;
            case 9:
                processDownLoadFileRsp();
                break;
            default:
                processData();
                break;
            }

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * 直接接收下载文件数据
     * 
     * @param resultCode
     */
    public void recvDirectData(int resultCode) throws Exception {

        // Same first steps as recvData for direct requests, and it also pulls the charset out of
        // Content-Type and keeps Transfer-Encoding for the progress views.
        try {
            if (isClientVersion_) {// 客户端更新不需要接收数据
                isClientVersion_ = false;
                return;
            }
            ConnectModule mod = (ConnectModule)EventManager.getInstance()
                    .getModule(Module.MODULE_CONNECT);
            mod.isConnectFailed_ = false; // 标识连接成功
            // transferEncoding stays empty when ct_ was already set, since headers are read only
            // on the first pass.
            String transferEncoding = "";
            if (ct_ == 0) {// 未处理数据
                LinkeHashMap responseHeaders = directHttp_.getHeaders();
                String contentType = responseHeaders
                        .get("Content-Type".toLowerCase());
                String contentEncoding = responseHeaders
                        .get("Content-Encoding".toLowerCase());
                transferEncoding = responseHeaders.get("transfer-encoding");

                ct_ = Utils.getContentType(contentType);
                // Example: "text/html; charset=utf-8" sets charset_ to "utf-8"; an empty value
                // after "charset=" keeps the previous one.
                if (contentType != null && contentType.length() > 0) {

                    int pos = contentType.indexOf("charset=");
                    if (pos != -1) {
                        String val = contentType.substring(pos + 8);
                        if (val.length() > 0) {
                            charset_ = val;
                        }
                    }
                }

                // 特殊处理压缩类型
                if (contentEncoding != null && contentEncoding.equals("gzip")) {
                    enc_ = 1;
                    directHttp_.is = new GZIPInputStream(directHttp_.is);
                } else {
                    enc_ = 0;
                }
            }

            // 105 streams to a cache file, 109 streams audio only when the control view is an
            // AudioPlayView, and 104, 106 and 107 read into memory.
            switch (command_) {
            case 105:
                processDirectDownLoadFileRsp(transferEncoding, resultCode);
                break;
            case 109:
                if (ctrlView_ != null && ctrlView_ instanceof AudioPlayView) {
                    processDirectDownLoadAudioRsp(transferEncoding, ctrlView_);
                }
                break;

            case 104:
            case 106:
            case 107:
                processDirectHttpData(transferEncoding, resultCode);
                break;

            default:
                break;
            }

        } catch (Exception e) {
            throw e;
        }
    }

    private void processSubmitRsp() {
        processData();
    }

    private void processOpenUrlRsp() {
        processData();
    }

    /**
     * 客户端更新文件数据接收处理.
     */
    private void processDownLoadClientRsp() throws Exception {
        // Client package: content type -1 (an error page) is read into memory, 5 is streamed to
        // the resumable client cache, and other types are not read.
        try {
            if (ct_ == -1) {
                processData();

            } else if (ct_ == 5) { // 文件方式打开
                downLoadRsp(DownLoadManager.DOWNLOADCACHETYPE_CLIENT);
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * 数据接收处理.
     */
    private void processDownLoadFileRsp() throws Exception {
        // File download: types -1 and 1 and anything other than 5 are read into memory; 5 is
        // written to a cache file unless the mode is the in-page image (3).
        try {
            if (ct_ == -1) {
                processData();
            } else if (ct_ == 1) {
                processData();
            } else if (ct_ == 5) { // 文件方式打开
                if (downLoadType_ == 3) { // 3:在内部获取图片
                    processData();
                } else {
                    // The cache type follows the download mode: 2 uses the open-file cache, 1 and
                    // 5 the normal cache, and any other mode its own number as text, e.g. 4 gives
                    // "4".
                    String Type = DownLoadManager.DOWNLOADCACHETYPE_NORMAL;
                    if (downLoadType_ == 2) {
                        Type = DownLoadManager.DOWNLOADCACHETYPE_OPENFILE;
                    } else if (downLoadType_ == 1) {
                        Type = DownLoadManager.DOWNLOADCACHETYPE_NORMAL;
                        // In mode 1 the download manager screen is opened on the page handler
                        // while this thread keeps writing the file.
                        Utils.openPageHander.post(new Runnable() {

                            @Override
                            public void run() {
                                Utils.openPageHander.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        Utils.gotoDownloadManager(GaeaMain.context_, true);
                                    }
                                    
                                });
                            }
                        }); // 缓存并提示跳转
                    } else if (downLoadType_ == 5) {
                        Type = DownLoadManager.DOWNLOADCACHETYPE_NORMAL;
                    } else {
                        Type = String.valueOf(downLoadType_);
                    }
                    downLoadRsp(Type);
                }
            } else { // 其它数据方式
                processData();
            }

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * 操作Audio的View，设置下载进度
     * 
     * @param transferEncoding
     * @param av
     * @throws Exception
     */
    private void processDirectDownLoadAudioRsp(final String transferEncoding,
            View av) throws Exception {
        // Audio files always use the normal cache type.
        try {
            directDownLoadAudioRsp(DownLoadManager.DOWNLOADCACHETYPE_NORMAL,
                    transferEncoding, av);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * 请求数据 直接下载或缓存头字段判断时，进行写入文件进行缓存可以续传
     * 
     * @param cacheType
     *            缓存类型
     */
    private void directDownLoadAudioRsp(String cacheType,
            final String transferEncoding, View av) throws Exception {

        // Here downloadFilename_ holds the cache file path; it is derived from the decoded URL
        // only when empty.
        if (downloadFilename_ == null || downloadFilename_.length() <= 0) {

            url_ = Utils.urlDecode(url_, charset_);
            downloadFilename_ = DownLoadManager.getInstance(null)
                    .getCacheFilePath(url_, transactionID_, cacheType);
        }
        // An existing file with a resume record is continued: the recorded total becomes the
        // expected length and counting starts at the file's size. An existing file without a
        // record is recreated empty.
        File file = new File(downloadFilename_);

        try {
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    return;
                }
            } else {
                DownLoadDataInfo dDataInfo = DownLoadManager.getInstance(null)
                        .getCacheFile(url_, cacheType);
                if (dDataInfo != null) {
                    directHttp_.recvContentLength_ = dDataInfo.totalSize_;
                    recvBytes_ = (int)file.length();
                } else {
                    file.delete();
                    if (!file.createNewFile()) {
                        return;
                    }
                }
            }
        } catch (IOException e) {
            throw e;
        }

        // Counts chunks since the last notification; the first notification comes on the 21st
        // chunk, then every 20th, plus one when the byte count reaches the expected length.
        int todayCount = 0;
        try {
            // The file is opened in append mode so a resumed download adds to the bytes already on
            // disk.
            FileOutputStream fos = new FileOutputStream(file, true);
            try {
                byte[] buffer = new byte[4096];
                int len = directHttp_.is.read(buffer);
                while (len > 0) {
                    // bufa accumulates across chunks, while the file receives the len bytes of
                    // the current chunk.
                    bufa.append(buffer, 0, len);
                    recvBytes_ += len;
                    
                    fos.write(buffer, 0, len);
                    // The view is cast on every chunk, and audioPlayView_ must be set before
                    // postDirectProgressMsgToAudioPlayView runs on the page handler.
                    audioPlayView_ = (AudioPlayView)ctrlView_;
                    audioPlayView_.directCurrentTransactionID_ = transactionID_;
                    directHttp_.pHttpReqInfo_.postDirectProgressMsgToAudioPlayView(
                            recvBytes_, directHttp_.recvContentLength_,
                            transferEncoding, EventObj.NetStatus.RevcData,
                            GaeaMain.getContext()); // 显示接收数据
                    // totalBytes_ tracks the expected length as reported so far; it stays -1 while
                    // the server sends none.
                    totalBytes_ = directHttp_.recvContentLength_;
                    // 每20次刷新一次通知
                    if (todayCount >= 20
                            || recvBytes_ == directHttp_.recvContentLength_) {
                        postDirectNotify(recvBytes_,
                                directHttp_.recvContentLength_,
                                GaeaMain.getContext());
                        todayCount = 0;
                    }
                    todayCount++;
                    len = directHttp_.is.read(buffer);
                }
                // A server that sends no length leaves it -1; the end of the stream then gives
                // it, and one last call takes the view to its full arc, where it marks the file
                // downloaded.
                if (directHttp_.recvContentLength_ <= 0) {
                    directHttp_.recvContentLength_ = recvBytes_;
                    directHttp_.pHttpReqInfo_.postDirectProgressMsgToAudioPlayView(recvBytes_,
                            recvBytes_, transferEncoding, EventObj.NetStatus.RevcData,
                            GaeaMain.getContext());
                }

                // bufa is reset only when the full length has arrived; a partial or
                // cancelled download keeps its contents for the next call on this object.
                if (recvBytes_ == directHttp_.recvContentLength_) {
                    bufa = new ByteArrayBuffer(4096);
                }

            } catch (IOException e) {
                fos.close();
                directHttp_.is.close();
                closeProgressMsgToNcView();
                // 打开文件异常关闭流
                Utils.isAvaiableSpace(10, GaeaMain.getContext(),
                        Utils.getString(R.string.exmobi_res_msg_sdcard_nospace));
                throw e;
            } finally {
                fos.close();

                directHttp_.is.close();
                directHttp_.is = null;
            }
        } catch (Exception e) {
            // Any failure closes the stream if it is still open and is rethrown to the caller.
            try {
                if (directHttp_.is != null) {
                    directHttp_.is.close();
                    directHttp_.is = null;
                }
            } catch (IOException e1) {
                throw e;
            }
            throw e;
        }
    }

    /**
     * 直接下载请求文件接收处理.
     * 
     * @param transferEncoding
     * @param resultcode
     */
    private void processDirectDownLoadFileRsp(final String transferEncoding,
            int resultcode) throws Exception {

        // Direct file downloads use the normal cache type.
        try {
            directDownLoadRsp(DownLoadManager.DOWNLOADCACHETYPE_NORMAL,
                    transferEncoding, resultcode);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * 请求数据 直接下载或缓存头字段判断时，进行写入文件进行缓存可以续传
     * 
     * @param cacheType
     *            缓存类型
     */
    private void directDownLoadRsp(String cacheType,
            final String transferEncoding, int resultcode) throws Exception {
        // Returns without writing when there is no DirectHttp or no response stream.
        if(Utils.checkDirectHttpReq(resultcode) && directHttp_ == null){
            return;
        }
        if (directHttp_.is == null) {
            return;
        }
        // The cache path is derived from the URL-decoded url_ only when the caller did not set
        // downloadFilePath_.
        if (downloadFilePath_ == null || downloadFilePath_.length() <= 0) {

            url_ = Utils.urlDecode(url_, charset_);
            downloadFilePath_ = DownLoadManager.getInstance(null)
                    .getCacheFilePath(url_, transactionID_, cacheType);
        }
        File file = new File(downloadFilePath_);

        try {
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    return;
                }
            } else {
                DownLoadDataInfo dDataInfo = DownLoadManager.getInstance(null)
                        .getCacheFile(url_, cacheType);
                if (dDataInfo != null) {
                    directHttp_.recvContentLength_ = dDataInfo.totalSize_;
                    recvBytes_ = (int)file.length();
                } else {
                    file.delete();
                    if (!file.createNewFile()) {
                        return;
                    }
                }
            }
        } catch (IOException e) {
            throw e;
        }

        // Bytes per 1% of the expected length. It is used only when that length is 81720 or more,
        // so it is at least 817 and never zero as a divisor.
        int perSent = 0;// 百分之一的字节
        try {
            FileOutputStream fos = new FileOutputStream(file, true);
            try {
                byte[] buffer = new byte[4096];
                recvBytes_ = 0;
                int len = directHttp_.is.read(buffer);

                // Example: 500000 expected bytes give perSent 5000.
                perSent = (int)(directHttp_.recvContentLength_ / 100.0f);
                int times = 0;

                while (len > 0) {
                    recvBytes_ += len;

                    fos.write(buffer, 0, len);
                    directHttp_.pHttpReqInfo_.postDirectProgressMsgToNcView(
                            recvBytes_, directHttp_.recvContentLength_,
                            transferEncoding, EventObj.NetStatus.RevcData,
                            GaeaMain.getContext()); // 显示接收数据

                    // Short or unknown lengths notify only when the count equals the expected
                    // length, so a length of -1 gives no notification.
                    if ( directHttp_.recvContentLength_ < 81720 ) {
                        if ( recvBytes_ == directHttp_.recvContentLength_ ) {
                            postDirectNotify(recvBytes_,
                                    directHttp_.recvContentLength_, GaeaMain.getContext());
                        }
                    } else {
                        // 每增加百分之一刷新一次通知
                        int tempTimes = recvBytes_ / perSent;

                        // A notification goes out each time another whole percent is reached.
                        // Example: 12000 of 500000 bytes gives 12000/5000 = 2, more than the
                        // previous 0, so it notifies and stores 2.
                        if ( tempTimes > times || recvBytes_ == directHttp_.recvContentLength_ ) {
                            postDirectNotify(recvBytes_,
                                    directHttp_.recvContentLength_, GaeaMain.getContext());
                            times = tempTimes;
                        }
                    }

                    len = directHttp_.is.read(buffer);
                }

            } catch (IOException e) {
                fos.close();
                directHttp_.is.close();
                closeProgressMsgToNcView();
                // 打开文件异常关闭流
                Utils.isAvaiableSpace(10, GaeaMain.getContext(),
                        Utils.getString(R.string.exmobi_res_msg_sdcard_nospace));
                throw e;
            } finally {
                fos.close();

                directHttp_.is.close();
                directHttp_.is = null;
            }
        } catch (Exception e) {
            try {
                if (directHttp_.is != null) {
                    directHttp_.is.close();
                    directHttp_.is = null;
                }
            } catch (IOException e1) {
                throw e;
            }
            throw e;
        }
    }

    /**
     * 请求数据 请求文件处理
     * 
     * @param cacheType
     *            缓存类型
     */
    private void downLoadRsp(String cacheType) throws Exception {

        // Streams a managed-server download to the cache file for this URL and cache type,
        // resuming when a record exists. Used by the client, application and file download
        // readers.
        if (downloadFilePath_ == null || downloadFilePath_.length() <= 0) {
            downloadFilePath_ = DownLoadManager.getInstance(null)
                    .getCacheFilePath(url_, transactionID_, cacheType);
        }

        File file = new File(downloadFilePath_);

        try {
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    return;
                }
            } else {
                // With a resume record the recorded total replaces the reported length; without
                // one the file is recreated empty.
                DownLoadDataInfo dDataInfo = DownLoadManager.getInstance(null)
                        .getCacheFile(url_, cacheType);
                if (dDataInfo != null) {
                    http_.recvContentLength_ = dDataInfo.totalSize_;
                    recvBytes_ = (int)file.length();
                } else {
                    file.delete();
                    if (!file.createNewFile()) {
                        return;
                    }
                }
            }
        } catch (IOException e) {
            throw e;
        }

        try {
            // Append mode keeps the already cached prefix; the Range header sent in setHttpDatas
            // asked the server for the rest.
            FileOutputStream fos = new FileOutputStream(file, true);
            try {
                byte[] buffer = new byte[1024];
                recvBytes_ = 0;
                // One XorProcess instance decodes every chunk of the stream, in order.
                XorProcess xorProcess = new XorProcess();
                int todayCount = 0;
                int len = http_.is.read(buffer);
                // The loop stops at end of stream (-1); a read of 0 bytes writes nothing and reads
                // again.
                while (len > -1) {
                    recvBytes_ += len;
                    if (rsaEncrypted) { // 文件下载使用动态密钥来解密
                        byte[] byteTemp = xorProcess.xorDecode(buffer, len);
                        fos.write(byteTemp, 0, len);
                    } else {
                        fos.write(buffer, 0, len);
                    }
                    
                    // Background application updates report with their own status so the view can
                    // tell them from foreground downloads.
                    if (isBgUpdateApp) {
                        http_.pHttpReqInfo_.postProgressMsgToNcView(
                                recvBytes_, http_.recvContentLength_,
                                EventObj.NetStatus.BGappDataRevc,
                                GaeaMain.getContext()); // 显示接收数据
                    } else {
                        http_.pHttpReqInfo_
                                .postProgressMsgToNcView(recvBytes_,
                                        http_.recvContentLength_,
                                        EventObj.NetStatus.RevcData,
                                        GaeaMain.getContext()); // 显示接收数据
                    }
                    // Silent downloads (9, mode 5) also update the notification, on the 21st
                    // chunk, every 20th after that, and when the total is reached.
                    if (command_ == 9 && downLoadType_ == 5) {
                        if (todayCount >= 20
                                || recvBytes_ == http_.recvContentLength_) {
                            postDirectNotify(recvBytes_,
                                    http_.recvContentLength_,
                                    GaeaMain.getContext());
                            todayCount = 0;
                        }
                        todayCount++;
                    }
                    len = http_.is.read(buffer);
                }
                // A cancel does not stop the loop; the progress view is closed once the stream
                // ends.
                if (http_.isCancel_) {
                    closeMsgToNcView();
                }

            } catch (IOException e) {
                Utils.isAvaiableSpace(10, GaeaMain.getContext(),
                        Utils.getString(R.string.exmobi_res_msg_sdcard_nospace));
                fos.close();
                http_.is.close();
                closeProgressMsgToNcView();
                // A silent download that fails while reading reports failure to its callbacks
                // before the exception is rethrown.
                if (command_ == 9 && downLoadType_ == 5) {
                    callBackDownload(true);
                }
                throw e;
            } finally {
                fos.close();
                http_.is.close();
                http_.is = null;
            }
        } catch (Exception e) {
            try {
                if (http_.is != null) {
                    http_.is.close();
                    http_.is = null;
                }
            } catch (IOException e1) {
                throw e;
            }
            throw e;
        }
    }

    /**
     * 客户端获取License事件.
     * 
     * @param context
     *            Activity对象
     */
    public void recvGetLicenseComplete(Context context) {

        try {
            // license接收
            if (data_ != null && data_.length > 0) {
                // Decrypts and parses the license body and raises an alert when parsing fails or
                // the license names another server. Any exception is logged and swallowed.
                String licenseXml = decodeLicenseXml(data_);
                if (licenseXml != null && licenseXml.length() > 0) {
                    DomElement licenseRoot = DomParser.parseXmlText(licenseXml);
                    if (licenseRoot == null) {
                        // 解析失败,提示License信息
                        showLicenseAlert(Utils
                                .getString(R.string.exmobi_res_msg_nolicense));
                    } else {
                        DomElement custom = licenseRoot
                                .selectChildNode("custom");
                        if (custom != null) {
                            OaSetInfo osinfo = Global.getOaSetInfo();
                            // HTTPS configurations check the SSL address from the license, others
                            // the plain address; both use alert type "1".
                            if (osinfo != null && osinfo.isUseHttps_) {
                                DomElement serverAddress = custom
                                        .selectChildNode("ServerSslAddress");
                                processLicenseAlert(
                                        "1",
                                        serverAddress.getText(),
                                        Utils.getString(R.string.exmobi_res_msg_nolicense));
                            } else {
                                DomElement serverAddress = custom
                                        .selectChildNode("ServerAddress");
                                processLicenseAlert(
                                        "1",
                                        serverAddress.getText(),
                                        Utils.getString(R.string.exmobi_res_msg_nolicense));
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }

    /**
     * Returns the decrypted XML, or "" after showing the no-license alert when decoding throws;
     * the body is read as UTF-8 first.
     */
    private String decodeLicenseXml(byte[] data) {
        String licenseXml = "";
        // 客户端license信息
        if (data != null && data.length > 0) {

            try {
                licenseXml = XorUtil.decryptLicense(new String(data, "UTF-8"));
            } catch (Exception e) {
                showLicenseAlert(Utils
                        .getString(R.string.exmobi_res_msg_nolicense));
                Log.e(e.getMessage());
                licenseXml = "";
            }
        }
        return licenseXml;
    }

    /**
     * Builds a system info alert with the standard title and this request's appId and sends it
     * through module 3.
     */
    private void showLicenseAlert(String text) {
        AlertShowEvent alertEvent = new AlertShowEvent(
                UIbase.AlertType.ALERT_INFO,
                Utils.getString(R.string.exmobi_res_msg_tip), text, null, "",
                null);
        alertEvent.isSysAlert = true;

        alertEvent.appId = appId;
        EventManager.getInstance().getModule(3)
                .aSend(0, alertEvent, GaeaMain.getContext());
    }

    private void processLicenseAlert(String type, String url, String text) {
        if (type != null
                && (type.equals("0") || type.equals("2"))) {
            showLicenseAlert(text);
        } else if ("1".equals(type)) {
            if (url == null) {
                return;
            }
            OaSetInfo osinfo = Global.getOaSetInfo();
            if (osinfo == null) {
                return;
            }
            String serverMngUrl = null;
            if (osinfo.isUseHttps_) {
                serverMngUrl = osinfo.mngIp_ + ":" + osinfo.mngSslPort_;
            } else {
                serverMngUrl = osinfo.mngIp_ + ":" + osinfo.mngPort_;
            }
            if (url.indexOf(serverMngUrl) >= 0) {
                return;
            }
            showLicenseAlert(text);
        }
    }

    /**
     * 请求服务端返回的地址.
     */
    public void recvQueryLatestUrlComplete() {
        // Handles the server address query (22). A parsed reply from a new server overwrites only
        // the stored URLs that came back non-empty, so empty fields keep their old values.
        if (data_ != null && data_.length >= 0) {
            String strTemp;
            try {
                strTemp = new String(data_, "utf-8");
            } catch (UnsupportedEncodingException e) {
                Log.e(tag, "recvQueryLatestClientComplete(): " + e.getMessage());
                strTemp = "";
            }
            QueryLatestClientRspEvent mngInfo = new QueryLatestClientRspEvent();
            String netCKInfo = http_.getHeaders().get("interfaceversion");

            if (Utils.parseQueryLatestClientRsp(netCKInfo, strTemp, mngInfo)
                    && mngInfo.isNewServer) {
                OaSetInfo osinfo = Global.getOaSetInfo();
                if (mngInfo.bcsUrl.length() > 0) {
                    osinfo.bcsUrl_ = mngInfo.bcsUrl;
                }
                if (mngInfo.bcsSslUrl.length() > 0) {
                    osinfo.bcsSslUrl_ = mngInfo.bcsSslUrl;
                }
                if (mngInfo.pnsUrl.length() > 0) {
                    osinfo.pnsUrl_ = mngInfo.pnsUrl;
                }
                if (mngInfo.pnsSslUrl.length() > 0) {
                    osinfo.pnsSslUrl_ = mngInfo.pnsSslUrl;
                }
                osinfo.isNewServer_ = true;
                Global.setOaSetInfo(osinfo);
            }
            this.data_ = null;
        }
    }

    /**
     * 客户端版本更新事件.
     */
    public void recvQueryLatestClientComplete() {
        // The default startup update query updates the server addresses, the update status and the
        // push setup; any other update query is forwarded as a normal response event.
        if (isDefaultQueryLatestClient_) {// 默认版本更新请求
            if (data_ != null && data_.length >= 0) {
                // Status reported to script: it stays 2 when the server version is newer without
                // force, becomes 1 when force is 1, and 0 when no update is needed.
                int clientUpdateStatus = 2;
                srcModule_ = Module.MODULE_LOGICMANAGER;
                String strTemp;
                try {
                    strTemp = new String(data_, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    Log.e(tag,
                            "recvQueryLatestClientComplete(): " + e.getMessage());
                    strTemp = "";
                }
                ConnectModule mod = (ConnectModule)EventManager
                        .getInstance().getModule(Module.MODULE_CONNECT);
                // Records that the default version request has been answered.
                mod.isSendDefaultGetClientVersionReq_ = true;

                final QueryLatestClientRspEvent mngInfo = new QueryLatestClientRspEvent();
                
                com.welmerex.xloc.location.Log.debugMessageLoc(strTemp);
                
                String netCKInfo = http_.getHeaders().get("interfaceversion");
                if (Utils.parseQueryLatestClientRsp(netCKInfo, strTemp,
                        mngInfo)) {

                    //允许运行app
                    Global.getGlobal().setGetServerInfo(true);

                    // A new-server reply stores all four service URLs as given; otherwise the
                    // service URLs and all push settings are cleared and the flag is reset.
                    OaSetInfo osinfo = Global.getOaSetInfo();
                    if (mngInfo.isNewServer) {
                        osinfo.bcsUrl_ = mngInfo.bcsUrl;
                        osinfo.bcsSslUrl_ = mngInfo.bcsSslUrl;
                        osinfo.pnsUrl_ = mngInfo.pnsUrl;
                        osinfo.pnsSslUrl_ = mngInfo.pnsSslUrl;
                        osinfo.isNewServer_ = true;
                        if (mngInfo.clientdownloadurl.length() > 0) {
                            Global.getGlobal().clientdownloadurl = mngInfo.clientdownloadurl;
                        }
                    } else {
                        osinfo.bcsUrl_ = "";
                        osinfo.bcsSslUrl_ = "";

                        // 清空掉开关信息
                        osinfo.pnsUrl_ = "";
                        osinfo.pnsSslUrl_ = "";
                        osinfo.isNewServer_ = false;
                        osinfo.pnsPushIp_ = "";
                        osinfo.pnsPollPort_ = 0;
                        osinfo.isPnsRegister_ = false;
                        osinfo.isPnsNeedPoll_ = false;
                        osinfo.pnsUrlParam_ = "";
                        osinfo.pnsServiceUrl_ = "";
                        osinfo.pnsMaxDocid_ = 0;
                    }
                    Global.setOaSetInfo(osinfo);
                    // After a parsed reply the startup image request is scheduled once, one second
                    // later.
                    SetTimerEvent setTimerEvent = new SetTimerEvent();
                    setTimerEvent.timerID_ = EventObj.TIMEID.TIMEID_GETCLIENTSTARTUPIMAGE;
                    setTimerEvent.isLoop_ = false;
                    setTimerEvent.timeinterval_ = 1000;
                    EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, setTimerEvent,
                            GaeaMain.getContext());
                }

                // 1：强制更新；2：普通更新；0：不需要更新
                if (Utils.compareVersion(Global.getGlobal().getSoftwareVersion(GaeaMain.context_),
                        mngInfo.version) < 0) {
                    // This runs only when the server version compares higher than the installed
                    // one.
                    if (mngInfo.force == 1) {
                        clientUpdateStatus = 1;
                    }
                    // The flag makes the next recvData or recvDataComplete call return early once,
                    // and the forwarded event carries the update.
                    isClientVersion_ = true;
                    processRspEvent(GaeaMain.getContext());
                } else {
                    clientUpdateStatus = 0;
                }
                JSUtil2.getClientUpdateStatusCallBack(clientUpdateStatus);

                // License and server alerts are raised on the page handler, after the status
                // callback above.
                Utils.getOpenPageHander().post(new Runnable() {

                    @Override
                    public void run() {
                        processLicenseAlert(mngInfo.type, mngInfo.licenseserveraddress, mngInfo.msg);
                        if (mngInfo.serveralertmsg != null && mngInfo.serveralertmsg.length() > 0) {
                            AlertShowEvent alertEvent = new AlertShowEvent(
                                    UIbase.AlertType.ALERT_INFO,
                                    Utils.getString(R.string.exmobi_res_msg_tip),
                                    mngInfo.serveralertmsg,
                                    null,
                                    "",
                                    null);
                            alertEvent.isSysAlert = true;
                            alertEvent.appId = appId;
                            EventManager
                                    .getInstance()
                                    .getModule(Module.MODULE_CONNECT)
                                    .aSend(Module.MODULE_WINMANAGER, alertEvent,
                                            GaeaMain.getContext());
                        }
                    }
                });

                // Push starts only when the resource flag reads "true" and the reply gave both the
                // push URL and the push TCP URL.
                if ("true".equals(Global.context_.getString(R.string.is_new_push))
                        && mngInfo.pnsUrl != null
                        && mngInfo.pnsUrl.length() > 0
                        && mngInfo.pnstcpurl != null
                        && mngInfo.pnstcpurl.length() > 0) {
                    PushUtil.init(GaeaMain.getContext(),
                            mngInfo.pnsUrl, mngInfo.pnstcpurl);
                    PushUtil.start(GaeaMain.getContext());
                }
            }

            // When the push page flag is set, a one-shot timer with id 1006 is scheduled for
            // 180*1000 ms, that is three minutes.
            if (Global.getGlobal().getPushPage_) {
                SetTimerEvent setExiteTimerEvent = new SetTimerEvent();
                setExiteTimerEvent.timerID_ = 1006;
                setExiteTimerEvent.isLoop_ = false;
                setExiteTimerEvent.timeinterval_ = 180*1000;
                EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, setExiteTimerEvent,
                        GaeaMain.getContext());
            }

        } else {
            processRspEvent(GaeaMain.getContext());
        }
        // Runs for both branches, so the script's success callback hears of every completed update
        // query; afterwards the body is dropped and logs are uploaded.
        callBackClientUpdate(true);
        
        this.data_ = null;
        UmsAgent.uploadLog(GaeaMain.getContext(), true);
    }

    /**
     * Turns the submit-status reply into a resubmission. The server's receivedlength becomes the
     * "Range" entry of datas_ ("-1" when missing), and a new SubmitFormEvent repeats the original
     * form.
     */
    public void recvQueryFormSubmitStatComplete() {
        if (data_ != null && data_.length >= 0) {
            String strTemp = "";
            try {
                strTemp = new String(data_, "utf-8");
            } catch (UnsupportedEncodingException e) {
                Log.e(tag,
                        "recvQueryLatestClientComplete(): " + e.getMessage());
            }
            DomElement receiceLen_ = DomParser.parseXmlText(strTemp);
            String range = "-1";
            if (receiceLen_ != null) {
                DomElement receivedLength = receiceLen_
                        .selectChildNode("receivedlength");
                if (receivedLength != null) {
                    range = receivedLength.getText();
                    Log.e("devuser---===recvQueryFormSubmitStatComplete===range",
                            range);
                }
            }
            // The new event shares the same datas_ map, so the Range entry written below is
            // visible to this request as well.
            SubmitFormEvent subformEvent = new SubmitFormEvent();
            subformEvent.datas_ = datas_;
            subformEvent.formData_ = formdata_;
            subformEvent.specialFormData_ = specialFormDataMap_;
            subformEvent.isHideProcessBar = isHideProcessBar;
            subformEvent.jsFormRsp = jsFormRsp;
            subformEvent.cmd_ = jSSubmitformcommand_;
            subformEvent.dlgid_ = dlgid_;
            subformEvent.connectTimeout = connectTimeout;// 连接超时，超时保持时间内不弹出进度条
            subformEvent.progressFunction = progressFunction;
            subformEvent.sumbmitFlag = sumbmitFlag;
            subformEvent.progressWebFunction = progressWebFunction;
            subformEvent.formId = formId;
            subformEvent.htmlPage = page_;
            // processResumeSubmit later reads this value. Example: "1024" with a 4096-byte temp
            // file sends "Content-Range: bytes 1024-4095/4096"; "-1" sends no resume headers.
            subformEvent.datas_.put("Range", range);
            EventManager.getInstance().postEvent(Module.MODULE_DATAMANAGER,
                    subformEvent, GaeaMain.getContext());

            this.data_ = null;
        }
    }

    public void recvOpenUrlComplete() {
        // Untyped responses to page requests are treated as type 1 before dispatch, except for
        // image requests.
        if (!isGetImgReq_ && ct_ == -1) {
            ct_ = 1;
        }
        processRspEvent(GaeaMain.getContext());
    }

    public void recvSubmitComplete() {
        // A cancelled submit delivers nothing.
        if (http_ != null && http_.isCancel_) {
            return;
        }
        if (-1 == ct_) {
            ct_ = 1;
        }
        // When the form's response object has a success function or a non-empty success name, the
        // reply goes straight to the page script and no response event is sent.
        if (jsFormRsp != null && jsFormRsp.getSuccess() != null
                || (jsFormRsp != null) && (jsFormRsp.getSuccessStr() != null)
                && (jsFormRsp.getSuccessStr().length() > 0)) {// 回调方式成功
            pNCView_.close(); // 正常关闭进度条
            if (data_ != null && data_.length > 0) {
                String s = new String(data_);
                jsFormRsp.setResponseText(s);
            }
            jsFormRsp.setStatus(200);

            FormView form = jsFormRsp.getForm();
            // The function object wins over the name; the form's own success entry is called on
            // its page's script engine with the response object.
            if (jsFormRsp.getSuccess() != null) {
                if (form != null && form.getPage() != null) {
                    JScript js = form.getPage().getJS();
                    if (js != null) {
                        js.callJSFunction(form.getSuccess(), new Object[] { jsFormRsp });
                    }
                }
            } else {
                if (form != null && form.getPage() != null) {
                    JScript js = form.getPage().getJS();
                    if (js != null) {
                        js.callJSFunction(form.getSuccessStr(), new Object[] { jsFormRsp });
                    }
                }
            }
            return;
        }
        processRspEvent(GaeaMain.getContext());

    }

    /**
     * 直接请求的数据接收完成处理
     * 
     * @param resultCode
     *            请求结果码
     */
    public void recvDirectDataComplete(int resultCode, LinkeHashMap headers,
            Context context) {
        // Handles the end of a direct request. The completion flag is set before the cancel check,
        // so a cancelled request still counts as complete.
        setComplete(true);
        if (directHttp_ != null && directHttp_.isCancel_) {
            return;
        }
        if (ispostProgressMsgToNcView_) {
            pNCView_.close();
        }
        
        // When this check is false, command 104 gets its raw result at once, and any other command
        // with a body is checked for a server fault page before normal dispatch.
        boolean isDirectDownloadQid = Utils.checkDirectHttpReq(resultCode);
        if (!isDirectDownloadQid) {
            if(command_ == 104){
                GaeaRspEvent msg = new GaeaRspEvent();
                msg.dlgid_ = dlgid_;
                msg.command_ =command_;
                msg.pData_ = data_;
                msg.body_ = data_;
                msg.ct_ = -1;
                msg.resultcode_ = resultCode;
                msg.wParam_ = wParam_;
            
                ConnectModule cm = ConnectModule.getInstance();
                cm.aSend(Module.MODULE_LOGICMANAGER, msg, context);
                return; 
            }
            
            byte[] temp = data_;
            if (temp != null && temp.length >= 0) {
                String strTemp = new String(data_);
                StringBuffer errorCode = new StringBuffer("-1");
                StringBuffer errorMsg = new StringBuffer();
                if (Utils.isHtmlFault(strTemp, errorCode, errorMsg,
                        new StringBuffer(), new StringBuffer())) {
                    // Preview conversion faults (5013, 5014, 5015) show the preview-specific fault
                    // screen and stop here.
                    if (command_ == 15
                            && (errorCode.toString().equals("5013") || // 文档转换异常，文件暂时无法预览
                                    errorCode.toString().equals("5014") || // 媒体文件格式异常
                            errorCode.toString().equals("5015"))) {
                        Utils.showPreviewHtmlFault(errorMsg.toString(),
                                errorCode.toString(), appId,
                                GaeaMain.getContext(), hashMap_);
                        return;
                    }

                    // Image requests and application update queries (10) show no fault screen.
                    if (!isGetImgReq_ && command_ != 10) {// 请求版本更新时遇到错误不显示
                        Utils.showHtmlFault(errorMsg.toString(),
                                errorCode.toString(), appId,
                                GaeaMain.getContext(), "");
                    }
                    // A fault on the client update query points the service URL back at the
                    // management server.
                    if (command_ == 12) {
                        OaSetInfo oaSetInfo = Global.getOaSetInfo();
                        oaSetInfo.bcsUrl_ = Global.getGlobal()
                                .getMngServerUrl();
                        Global.setOaSetInfo(oaSetInfo);
                    }
                    return;
                }
            }
        }
        
        httpResultCode = resultCode;
        // One pending client update skips dispatch and clears the flag.
        if (isClientVersion_) {// 客户端自动更新完成事件不关闭客户端
            isClientVersion_ = false;
            return;
        }

        switch (command_) {
        case 107: {
            GetImageRspEvent pGetImageRspEvent = new GetImageRspEvent();
            pGetImageRspEvent.ctrlView_ = ctrlView_;
            pGetImageRspEvent.HtmlPage_ = page_;
            pGetImageRspEvent.htmlPageUniqueIdentifier_ = htmlPageUniqueIdentifier_;
            pGetImageRspEvent.image_ = data_;
            pGetImageRspEvent.appid_ = appId;
            String url = directDefaultUrl_;
            if (url == null || url.length() <= 0) {
                url = url_;
            }
            pGetImageRspEvent.imgFilePath_ = "directurl:" + url;
            pGetImageRspEvent.mark = mark;
            EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER,
                    pGetImageRspEvent, context);
        }
            break;
        case 104:
        // Commands 104 and 106 go to the logic manager with the response headers and untyped body;
        // the charset is passed only when one was found.
        case 106: {
            GaeaRspEvent msg = new GaeaRspEvent();
            msg.dlgid_ = dlgid_;
            msg.hmHeader_ = headers;
            msg.command_ = command_;
            msg.pData_ = data_;
            msg.body_ = data_;
            msg.ct_ = -1;
            if (charset_.length() > 0) {
                msg.charset_ = charset_;
            }
            msg.resultcode_ = resultCode;
            msg.wParam_ = wParam_;

            ConnectModule cm = ConnectModule.getInstance();
            cm.aSend(Module.MODULE_LOGICMANAGER, msg, context);
        }
            break;
        // Direct file and audio downloads report the file path through
        // recvDirecetDownLoadFileComplete.
        case 105: // 直接下载
        case 109:
            recvDirecetDownLoadFileComplete(context, headers, resultCode);
            break;
        default:
            break;
        }

    }

    /**
     * AJAX请求接收事件.
     * 
     * @param context
     *            Activity对象
     */
    private void recvAjaxRspComplete(Context context) {
        com.welmerex.xloc.location.Log.debugMessageAjax("ajaxRecvDataComplete recvAjaxRspComplete!!");
        processRspEvent(context);
    }

    /**
     * 原生应用数据接收事件.
     * 
     * @param context
     *            Activity对象
     */
    public void recvNativeAppDataComplete(Context context) {

        // The source module is forced to the data manager before the cancel check.
        srcModule_ = Module.MODULE_DATAMANAGER;

        if (http_ != null && http_.isCancel_) {
            return;
        }

        // Native application data goes out as event type 112; isBackgroud is set when this request
        // does not close the progress view.
        EmpRspEvent pRsp = new EmpRspEvent();
        pRsp.eventType = 112;
        pRsp.dlgid_ = dlgid_;
        pRsp.appid_ = appId;
        pRsp.command_ = command_;
        pRsp.srcModule_ = srcModule_;
        pRsp.pData_ = pData_;
        pRsp.ct_ = ct_;
        pRsp.tmpFilename_ = tmpFilename_;
        pRsp.resultcode_ = httpResultCode;
        pRsp.pCallBack_ = pCallBack_;
        pRsp.page = this.page_;
        pRsp.successFunction = this.successCallBack_;
        pRsp.failFunction = this.errorCallBack_;
        pRsp.jsRspInfo = this.jsRspInfo;
        pRsp.categoryType = this.categoryType;
        pRsp.isBackgroud = !isNeedCloseNCView_;
        LinkeHashMap responseHeaders = new LinkeHashMap();
        if (http_ != null) {
            responseHeaders = http_.getHeaders();
        }

        int hcnt = responseHeaders.size();
        for (int i = 0; i < hcnt; i++) {
            String key = responseHeaders.keyAt(i);
            String value = responseHeaders.valueAt(i);

            pRsp.hmHeader_.put(key, value);
        }
        pRsp.body_ = data_;

        ConnectModule cm = (ConnectModule)EventManager.getInstance().getModule(Module.MODULE_CONNECT);
        cm.aSend(pRsp.srcModule_, pRsp, context);

        data_ = null;
    }

    /**
     * 日志上传数据接收事件.
     * 
     * @param context
     *            Activity对象
     */
    public void recvLogUploadDataComplete(Context context) {

        // Log upload replies always go to the data manager.
        srcModule_ = Module.MODULE_DATAMANAGER;
        processLogUpLoadRspEvent(context);
    }

    /**
     * 发送响应事件
     * 
     * @param context
     */
    public void processLogUpLoadRspEvent(Context context) {

        // Builds a LogUpLoadRspEvent from the same fields processRspEvent uses, minus the
        // page-group and signature extras, and drops data_ after sending.
        if (http_ != null && http_.isCancel_) {
            return;
        }

        LogUpLoadRspEvent pRsp = new LogUpLoadRspEvent();
        pRsp.dlgid_ = dlgid_;
        pRsp.appid_ = appId;
        pRsp.command_ = command_;
        pRsp.srcModule_ = srcModule_;
        pRsp.pData_ = pData_;
        pRsp.ct_ = ct_;
        pRsp.tmpFilename_ = tmpFilename_;
        pRsp.resultcode_ = httpResultCode;
        pRsp.pCallBack_ = pCallBack_;
        pRsp.page = this.page_;
        pRsp.successFunction = this.successCallBack_;
        pRsp.failFunction = this.errorCallBack_;
        pRsp.jsRspInfo = this.jsRspInfo;

        LinkeHashMap responseHeaders = new LinkeHashMap();
        if (http_ != null) {
            responseHeaders = http_.getHeaders();
        }

        int hcnt = responseHeaders.size();
        for (int i = 0; i < hcnt; i++) {
            String key = responseHeaders.keyAt(i);
            String value = responseHeaders.valueAt(i);

            pRsp.hmHeader_.put(key, value);
        }
        pRsp.body_ = data_;

        ConnectModule cm = (ConnectModule)EventManager.getInstance().getModule(Module.MODULE_CONNECT);
        cm.aSend(pRsp.srcModule_, pRsp, context);

        data_ = null;
    }

    /**
     * 自定义数据接收事件.
     */
    private void recvUserCustomComplete() {
        // Custom requests (18) use the generic response event.
        processRspEvent(GaeaMain.getContext());
    }

    /**
     * 文件预览数据接收事件.
     */
    private void recvPreviewFileComplete() {
        // Preview and both signature commands (15, 26, 27) use the generic response event.
        processRspEvent(GaeaMain.getContext());
    }

    /**
     * 判断是否有应用更新
     * 
     * @param context
     *            Activity对象
     */
    private void recvQueryLatestAppComplete(Context context) {

        // Content type 6 marks an update description. It is parsed, and latestversion is compared
        // with the version in the application's config.xml.
        if (ct_ == 6) {

            String strTemp = new String(data_);
            String msgText = null;

            DomElement rootElement = DomParser.parseXmlText(strTemp);
            if (rootElement != null) {
                DomElement latestVersionNode = rootElement.selectChildNode("latestversion");
                DomElement msgNode = rootElement.selectChildNode("msg");

                if (latestVersionNode != null) {
                    String lastestVersion = latestVersionNode.getText();
                    if (msgNode != null) {
                        msgText = msgNode.getText();
                    }

                    // 与本地版本比较
                    DomElement configRoot = DomParser.parseXmlFile(
                            Utils.getAppIdFilePath(appId, "config.xml"), context);

                    // The window manager records the update state per application: 1 background
                    // update, 2 foreground prompt, 0 up to date.
                    WinManagerModule win = (WinManagerModule)EventManager
                            .getInstance().getModule(Module.MODULE_WINMANAGER);
                    if (configRoot != null) {
                        int reVer = Utils.compareVersion(lastestVersion,
                                configRoot.selectChildNode("version").getText());
                        if (reVer > 0
                                && (lastestVersion == null || lastestVersion
                                        .length() > 0)) {

                            // A newer version first tells the start-update callback code 0.
                            if (reVer > 0) {
                                processStartAppUpdateCallBack(0);
                                DomElement foregroundUpdate = rootElement
                                        .selectChildNode("updatepolicy");
                                // Policy "2" updates in the background through an update script,
                                // and returns before the final callback and log upload below.
                                if (foregroundUpdate != null
                                        && foregroundUpdate.getText() != null
                                        && foregroundUpdate.getText().equals("2")) {
                                    // 增加后台更新
                                    win.addAppUpdateState(appId, 1);

                                    // 需要自动后台更新应用
                                    StringBuffer temp = new StringBuffer();
                                    // The script names the application id and the version joined
                                    // by a fixed separator, e.g. id "mail" and version "2.1" give
                                    // "script:srvmng.update?id=mail.@%#*2.1".
                                    temp.append("script:srvmng.update?id=");
                                    temp.append(this.appId);
                                    temp.append(".@%#*");
                                    temp.append(lastestVersion);

                                    ExecuteScriptEvent pEvent = new ExecuteScriptEvent();
                                    pEvent.script_ = temp.toString();
                                    pEvent.appId = appId;
                                    pEvent.isBgUpdateApp = true;
                                    EventManager
                                            .getInstance()
                                            .getModule(Module.MODULE_CONNECT)
                                            .aSend(Module.MODULE_LOGICMANAGER, pEvent,
                                                    GaeaMain.context_);
                                    return;
                                }
                                // 前台更新
                                win.addAppUpdateState(appId, 2);

                                // Foreground update: the server message, or a default text,
                                // followed by a line break.
                                String text = "";
                                StringBuffer textSB = new StringBuffer();
                                if (msgText != null && msgText.length() > 0) {
                                    textSB.append(msgText);
                                    textSB.append("\r\n");
                                } else {
                                    textSB.append(Utils
                                            .getString(R.string.exmobi_res_msg_newinfotip));
                                    textSB.append("\r\n");
                                }
                                text = textSB.toString();

                                StringBuffer temp = new StringBuffer();
                                temp.append("script:srvmng.update?id=");
                                temp.append(this.appId);
                                temp.append(".@%#*");
                                temp.append(lastestVersion);

                                UIbase.AlertType mAlertTpye = UIbase.AlertType.ALERT_INFO;

                                // Policy "3" asks the user; any other policy shows an info alert.
                                // Either way the update script is attached to the alert.
                                if (foregroundUpdate != null
                                        && foregroundUpdate.getText() != null
                                        && foregroundUpdate.getText().equals(
                                                "3")) {
                                    mAlertTpye = UIbase.AlertType.ALERT_ASK;
                                }
                                AlertShowEvent alertEvent = new AlertShowEvent(
                                        mAlertTpye,
                                        Utils.getString(R.string.exmobi_res_msg_tip),
                                        text, temp.toString(), "", null);

                                alertEvent.isSysAlert = true;
                                alertEvent.appId = appId;
                                alertEvent.isAppUpdate = true;
                                EventManager
                                        .getInstance()
                                        .getModule(Module.MODULE_CONNECT)
                                        .aSend(Module.MODULE_WINMANAGER, alertEvent, context);
                                return;
                            }
                        } else {
                            win.addAppUpdateState(appId, 0);
                        }

                    }

                }

            }
        } else {
            // A body that is not an update description, with content type -1, forwards the pending
            // open event instead; the home page flag decides which event type it is.
            if (pEvent_ != null && ct_ == -1) {
                if (isHomepageUseNet_) {
                    ConnentURLEvent pEvent = (ConnentURLEvent)pEvent_;
                    EventManager
                            .getInstance()
                            .getModule(Module.MODULE_CONNECT)
                            .aSend(Module.MODULE_DATAMANAGER, pEvent, context);
                } else {
                    OpenLinkEvent pEvent = (OpenLinkEvent)pEvent_;
                    EventManager
                            .getInstance()
                            .getModule(Module.MODULE_CONNECT)
                            .aSend(Module.MODULE_DATAMANAGER, pEvent, context);
                }
                pEvent_ = null;
            }
        }

        // A log upload request flag of "1" is served once, then cleared.
        if (Global.getGlobal().logupload != null
                && Global.getGlobal().logupload.equals("1")) {
            UmsAgent.uploadLog(GaeaMain.getContext(), false);
            Global.getGlobal().logupload = "";
        }
        // Code 1 tells the start-update callback that the check ended without a prompt; the two
        // update paths above return before this.
        processStartAppUpdateCallBack(1);
    }

    /**
     * 下载客户端响应事件.
     * 
     * @param context
     */
    private void recvDownLoadClientComplete(Context context) {
        // A client package (type 5) drops its resume record, gets a version-based .apk name when
        // the path contains a backslash, and is handed to the exit path for installation. Types -1
        // and 6 show the body as a page.
        if (ct_ != -1 && ct_ != 6) {
            if (ct_ == 5) { // 文件方式打开
                // 完成，需要删除DownLoadDataInfo表
                DownLoadManager.getInstance(null).deleteData(url_);
                // 重命名记录文件名的文件
                int pos = downloadFilePath_.lastIndexOf('\\');
                if (pos > 0) {
                    String buildVersion = hashMap_.get("version");
                    downloadFilename_ = "ExMobi_version_" + buildVersion
                            + ".apk";
                    String tempPath = downloadFilePath_.substring(0, pos);
                    StringBuffer temp = new StringBuffer();
                    temp.append(tempPath);
                    temp.append("/");
                    temp.append(downloadFilename_);
                    temp.delete(0, temp.length());
                    temp.append(temp.toString().replace("\\\\", "/"));
                    String newFile = temp.toString();

                    File ofile = new File(newFile);
                    if (ofile.exists()) {
                        ofile.delete();
                    }
                    File oldFile = new File(downloadFilePath_);

                    if (oldFile.exists()) {
                        if (oldFile.renameTo(ofile)) {
                            downloadFilePath_ = newFile;

                        }
                    }
                }

                // The stored path is what recvExitComplete looks for; ExitEvent 4 starts that
                // exit.
                ConnectModule cm = (ConnectModule)EventManager.getInstance()
                        .getModule(Module.MODULE_CONNECT);
                cm.clientPath_ = downloadFilePath_;
                ExitEvent exitEvent = new ExitEvent(4);
                EventManager
                        .getInstance()
                        .getModule(Module.MODULE_CONNECT)
                        .aSend(Module.MODULE_CONNECT, exitEvent, context);
            }

        } else if (data_ != null) {
            // A server page returned instead of the package replaces the current window, and the
            // partial download is removed.
            String strTemp = new String(data_);
            OpenPageEvent pEvent = new OpenPageEvent();// 系统页面跳转事件
            pEvent.xhtml_ = strTemp;
            pEvent.target_ = 1;
            pEvent.isNewWindow_ = false;
            EventManager
                    .getInstance()
                    .getModule(Module.MODULE_CONNECT)
                    .aSend(Module.MODULE_WINMANAGER, pEvent, context);
            DownLoadManager.getInstance(null).removeFile(transactionID_,
                    context);
        }
    }

    /**
     * 退出客户端响应事件.
     */
    private void recvExitComplete(Context context) {

        ConnectModule pOsCm = (ConnectModule)EventManager.getInstance()
                .getModule(Module.MODULE_CONNECT);

        // With a pending client package, all three connection managers are stopped and marked to
        // quit before the package is processed and the client exits.
        if (pOsCm.clientPath_ != null && pOsCm.clientPath_.length() > 0) { // 需要安装新的版本
            BackGroundConnectManager.getInstance().exitClient();
            ForeGroundConnectManager.getInstance().exitClient();
            DownLoadConnectManager.getInstance().exitClient();

            BackGroundConnectManager.getInstance().isQuit_ = true;
            ForeGroundConnectManager.getInstance().isQuit_ = true;
            DownLoadConnectManager.getInstance().isQuit_ = true;

            Utils.processAppUpdateFile(pOsCm.clientPath_);
            pOsCm.clientPath_ = "";
            EventManager.getInstance().exitClient(context);

        } else {
            // Without a package, the exit type chosen earlier decides between ExitEvent 2 and 1.
            if (pOsCm.exitType_ == 2) {
                ExitEvent exitEvent = new ExitEvent(2);
                EventManager.getInstance().postEvent(Module.MODULE_CONNECT, exitEvent,
                        GaeaMain.getContext());

            } else {
                ExitEvent exitEvent = new ExitEvent(1);
                EventManager.getInstance().postEvent(Module.MODULE_CONNECT, exitEvent,
                        GaeaMain.getContext());
            }

        }
    }

    private void recvDownLoadFileComplete(Context context) {
        // Completes command 9 by content type and download mode: 5 is a file, 1 and -1 or 6 are
        // pages or errors.
        if (ct_ == 5) { // 文件方式打开
            // Mode 2 moves the file to the open-file directory, records it, drops the resume
            // record and opens it, or alerts and clears the open-file table when the moved file is
            // missing.
            if (downLoadType_ == 2) { // 2:直接打开
                String filename_ = downloadFilename_.toString();
                String filePath_ = downloadFilePath_;
                downloadFilePath_ = OpenFileManager.getInstance(context).moveFileToOpenFileDir(
                        filePath_, filename_);
                OpenFileManager.getInstance(context)
                        .insertDataBase(url_.toString(), downloadFilePath_);
                DownLoadManager.getInstance(null).deleteData(url_);
                downloadFilename_ = filename_;
                if (!new File(downloadFilePath_).exists()) {// 验证文件是否存在。
                    OpenFileManager.getInstance(context).clearCacheTable();
                    Utils.showAlert(
                            UIbase.AlertType.ALERT_INFO,
                            Utils.getString(R.string.exmobi_res_msg_tip),
                            Utils.getString(R.string.exmobi_httpreqinfo_openfail),
                            "", null, 0, context);
                } else {
                    Utils.openFile(downloadFilePath_, context);
                }
            } else if (downLoadType_ == 3) {
                // Mode 3 hands the bytes in data_ to the window manager as an image for the page.
                GetImageRspEvent pGetImageRspEvent = new GetImageRspEvent();
                pGetImageRspEvent.ctrlView_ = ctrlView_;
                pGetImageRspEvent.HtmlPage_ = page_;
                pGetImageRspEvent.htmlPageUniqueIdentifier_ = htmlPageUniqueIdentifier_;
                pGetImageRspEvent.image_ = data_;
                pGetImageRspEvent.appid_ = appId;
                EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, pGetImageRspEvent,
                        context);

            } else {
                // Other modes report completion to the download manager; silent downloads (5) also
                // drop their record and report the file through the callbacks.
                DownLoadManager.getInstance(null).downloadComplete(
                        transactionID_, context);
                if (downLoadType_ == 5) {// 静默下载
                    DownLoadManager.getInstance(null).deleteData(url_);
                    callBackDownload(false);
                }
            }
        } else if (ct_ == 1) {
            // A page response cancels the download file. A silent download with an error callback
            // reports failure on the current page; otherwise the page is shown.
            DownLoadManager.getInstance(null).removeFile(transactionID_,
                    context);
            if (downLoadType_ == 5 && errorCallBack_ != null) { // 静默下载
                HtmlPage currentPage = (page_ == null) ? Utils
                        .getPageButAlertPage() : page_;

                currentPage.getJS().callJSFunction(errorCallBack_,
                        new Object[] { "" });
            } else {
                OpenPageEvent pEvent = new OpenPageEvent();// 系统页面跳转事件
                pEvent.xhtml_ = new String(data_);
                pEvent.target_ = 1;
                pEvent.isNewWindow_ = false;
                EventManager
                        .getInstance()
                        .getModule(Module.MODULE_CONNECT)
                        .aSend(Module.MODULE_WINMANAGER, pEvent, context);
            }
            data_ = null;
        } else if (ct_ == -1 || ct_ == 6) {
            // Without a body there is nothing to show, and the download is left in place.
            if (data_ == null) {
                return;
            }
            if (downLoadType_ == 5) { // 静默下载
                if (errorCallBack_ != null) {
                    HtmlPage currentPage = (page_ == null) ? Utils
                            .getPageButAlertPage() : page_;

                    currentPage.getJS().callJSFunction(errorCallBack_,
                            new Object[] { "" });
                } else {
                    String strTemp = new String(data_);
                    OpenPageEvent pEvent = new OpenPageEvent();// 系统页面跳转事件
                    pEvent.xhtml_ = strTemp;
                    pEvent.target_ = 1;
                    pEvent.isNewWindow_ = false;
                    EventManager
                            .getInstance()
                            .getModule(Module.MODULE_CONNECT)
                            .aSend(Module.MODULE_WINMANAGER, pEvent, context);
                }

            } else {
                String strTemp = new String(data_);
                // An empty body shows a response-failed alert and returns before the download file
                // is removed.
                if (strTemp.length() <= 0) {
                    String msg = Utils
                            .getString(R.string.exmobi_res_msg_responsefail);
                    AlertShowEvent alerevent = new AlertShowEvent(
                            UIbase.AlertType.ALERT_INFO,
                            Utils.getString(R.string.exmobi_res_msg_tip), msg,
                            "", "", null);
                    alerevent.isSysAlert = true;
                    EventManager
                            .getInstance()
                            .getModule(Module.MODULE_CONNECT)
                            .aSend(Module.MODULE_WINMANAGER, alerevent, context);

                    return;
                } else {
                    OpenPageEvent pEvent = new OpenPageEvent();// 系统页面跳转事件
                    pEvent.xhtml_ = strTemp;
                    pEvent.target_ = 1;
                    pEvent.isNewWindow_ = false;
                    EventManager
                            .getInstance()
                            .getModule(Module.MODULE_CONNECT)
                            .aSend(Module.MODULE_WINMANAGER, pEvent, context);
                }
            }
            DownLoadManager.getInstance(null).removeFile(transactionID_,
                    context);
            data_ = null;
        }
    }

    /**
     * Sends the direct download result to the logic manager; filename_ carries the cache file
     * path.
     */
    private void recvDirecetDownLoadFileComplete(Context context,
            LinkeHashMap headers, int resultcode_) {
        GaeaRspEvent msg = new GaeaRspEvent();
        msg.dlgid_ = dlgid_;
        msg.command_ = command_;
        msg.hmHeader_ = headers;
        msg.pData_ = data_;
        msg.body_ = data_;
        msg.ct_ = -1;
        msg.resultcode_ = resultcode_;
        msg.wParam_ = wParam_;
        msg.filename_ = downloadFilePath_;

        ConnectModule cm = ConnectModule.getInstance();
        cm.aSend(Module.MODULE_LOGICMANAGER, msg, context);
        data_ = null;
    }

    /**
     * Calls the success callback on the page handler with 0 for success and 1 for failure, then
     * removes this transaction's notification.
     */
    public void callBackClientUpdate(final boolean isSucess) {
        try {
            if (successCallBack_ != null) {
                Utils.getOpenPageHander().post(new Runnable() {
                    @Override
                    public void run() {
                        int updateStatus = !isSucess ? 1 : 0;
                        successCallBack_.call(new Object[] { Integer.valueOf(updateStatus) });
                        if (notificationManger != null)
                            notificationManger
                                    .removeNotification(transactionID_);
                    }
                });

            }
        } catch (Exception e) {
            Log.e(e.getMessage());
        }

    }
    
    /**
     * Reports the end of a download to the script or the video view. Success means the file in
     * data/download is found and, when dstPath is set, copied there.
     */
    public void callBackDownload(boolean isFail) {
        
        // Video views get only a boolean. On success the file is copied to dstPath and the source
        // deleted; a failed copy reports false.
        if(ctrlView_ != null && ctrlView_ instanceof VideoPlayNewView) {
            VideoPlayNewView vView = (VideoPlayNewView) ctrlView_;
            if(isFail) {
                vView.downloadCallback(false);
                
            } else {
                File dst = new File(dstPath);
                File file = new File(Global.getFileRootPath() + "data/download/" + downloadFilename_);
                if (file.exists()) {
                    if (dst.exists())
                        dst.delete();

                    if (FileUtils.copyFile(file, dst)) {
                        file.delete();
                        vView.downloadCallback(true);
                        return;
                    }
                }
                vView.downloadCallback(false);
            }
            return;
        }

        // Failure goes to the error callback on the page handler.
        if (isFail) { //下载失败
            Utils.getOpenPageHander().post(new Runnable() {
                @Override
                public void run() {
                    if (errorCallBack_ != null) {
                        errorCallBack_.call(new Object[] { "" });
                        if (notificationManger != null)
                            notificationManger
                                    .removeNotification(transactionID_);
                    }
                }
            });
            return;
        }

        // The file is looked for under its stored name, then under its URL-decoded name, e.g.
        // "a%20b.pdf" then "a b.pdf". The first one found and copied is deleted and dstPath is
        // reported.
        if (dstPath != null && dstPath.length() > 0) { // 下载文件移动失败也回调用户失败
            File dst = new File(dstPath);
            File file = new File(Global.getFileRootPath() + "data/download/" + downloadFilename_);
            String destinationFileName = Utils.urlDecode(downloadFilename_, "utf-8");
            File db = new File(Global.getFileRootPath() + "data/download/" + destinationFileName);

            if (file.exists()) {
                if (dst.exists())
                    dst.delete();

                if (FileUtils.copyFile(file, dst)) {
                    if (successCallBack_ != null)
                        successCallBack_.call(new Object[] { dstPath });

                    file.delete();
                    return;
                }
            }

            if (db.exists()) {
                if (dst.exists())
                    dst.delete();

                if (FileUtils.copyFile(db, dst)) {
                    if (successCallBack_ != null)
                        successCallBack_.call(new Object[] { dstPath });

                    db.delete();
                    return;
                }
            }

        } else {
            // Without dstPath the download path itself is reported when the file exists.
            String filePath = Global.getFileRootPath() + "data/download/" + downloadFilename_;
            if(new File(filePath).exists()){
                if (successCallBack_ != null) {
                    successCallBack_.call(new Object[] { filePath });
                }
                return;
            }
        }

        // Reached when no file could be found or copied; the error callback runs on this thread,
        // the notification is removed on the page handler.
        if (errorCallBack_ != null) {
            errorCallBack_.call(new Object[] { "" });
            Utils.getOpenPageHander().post(new Runnable() {

                @Override
                public void run() {
                    if (notificationManger != null)
                        notificationManger.removeNotification(transactionID_);
                }
            });
        }
        
    }

    public void setComplete(boolean isComplete_) {
        this.isComplete_ = isComplete_;
    }

    /**
     * Closes the progress display of a cancelled request; used by downLoadRsp once the stream
     * ends.
     */
    public void closeMsgToNcView() {
        if (http_.isCancel_) {
            if (pNCView_ != null) {
                pNCView_.closeProgress();
            }
        }
    }

    /**
     * Receive-phase progress for managed requests. For command 9 in modes other than 2, 3 and 5 it
     * only records bytes in the download manager; for modes 2 and 5, and for other commands, it
     * updates the progress view on the page handler.
     */
    public void postProgressMsgToNcView(int currentRecvLen, int totalLen,
            final EventObj.NetStatus status, final Context context) {

        final int total = totalLen;
        // Once cancelled, each call closes the progress display and returns.
        if (http_.isCancel_) {
            if (pNCView_ != null) {
                pNCView_.closeProgress();
            }
            return;
        }
        LinkeHashMap headers = http_.getHeaders();
        String range = headers.get("content-range".toLowerCase()); // 服务端返回的接收范围
        if (range != null && range.length() > 0) {
            DownLoadManager downLoadManager = DownLoadManager.getInstance(null);
            int from = 0;
            int[] datas = downLoadManager.parseContentRange(range, from, total);
            from = datas[0];
        }

        if (command_ == 9) { // 下载文件，需要续传则正值
            if (downLoadType_ != 2 && downLoadType_ != 5) {
                // 其它形式仅需记录过程值，内部获取图片(3)不记录
                if (downLoadType_ != 3 && status == EventObj.NetStatus.RevcData) { // 只记录响应数据大小
                    // Only receive progress is recorded, with the count of this response, so the
                    // download manager tracks this transfer.
                    DownLoadManager.getInstance(null).setTransactionInfo(
                            transactionID_, currentRecvLen, total, context);
                }
            } else if ((ispostProgressMsgToNcView_ && !pNCView_.iswhirling_)  || downLoadType_ == 5) {
                // Resumed transfers show the cached prefix plus new bytes, e.g. 300 + 100 = 400;
                // fresh transfers store their count and total in currentBytes_ and totalBytes_.
                if (isBlock_) {
                    int showLen;
                    if (isContinueDownLoad_
                            && status == EventObj.NetStatus.RevcData) {
                        showLen = currentBytes_ + currentRecvLen;
                    } else {
                        if (status == EventObj.NetStatus.RevcData) {
                            currentBytes_ = currentRecvLen;
                            totalBytes_ = total;
                        }
                        showLen = currentRecvLen;
                    }
                    WinManagerModule mainModule = (WinManagerModule)EventManager
                            .getInstance().getModule(Module.MODULE_WINMANAGER);
                    // The view is updated only after the window manager reports its initialization
                    // map closed.
                    if (mainModule.isCloseInitializationMap()) {
                        final int currentTranspoint = showLen;
                        Utils.openPageHander.post(new Runnable() {

                            @Override
                            public void run() {
                                pNCView_.showProgress(currentTranspoint, total, status,
                                        context);
                            }
                        });
                    }
                }
                // Silent downloads are recorded as well, so the download manager can track them.
                if(downLoadType_ == 5 && status == EventObj.NetStatus.RevcData) {
                    DownLoadManager.getInstance(null).setTransactionInfo(transactionID_, currentRecvLen, total, context);
                }
            }
        } else if (ispostProgressMsgToNcView_ && !pNCView_.iswhirling_) {
            // Package (5 with action 2) and client (4) downloads add the resumed prefix and use
            // the recorded total, as file downloads do.
            if (command_ == 5 && action_ == 2 || command_ == 4) {
                if (isContinueDownLoad_
                        && (status == EventObj.NetStatus.RevcData || status == EventObj.NetStatus.BGappDataRevc)) {
                    currentRecvLen = currentBytes_ + currentRecvLen;
                    totalLen = totalBytes_;
                } else if (status == EventObj.NetStatus.RevcData
                        || status == EventObj.NetStatus.BGappDataRevc) {
                    currentBytes_ = currentRecvLen;
                    totalBytes_ = totalLen;
                }
            }
            WinManagerModule mainModule = (WinManagerModule)EventManager
                    .getInstance().getModule(Module.MODULE_WINMANAGER);
            if (mainModule.isCloseInitializationMap()) {
                final int showTotal = totalLen;
                final int currentTranspoint = currentRecvLen;
                Utils.openPageHander.post(new Runnable() {

                    @Override
                    public void run() {
                        // A total of 0 or less cannot be drawn, so the view is closed instead of
                        // updated.
                        if (showTotal > 0) {
                            pNCView_.showProgress(currentTranspoint, showTotal, status,
                                    context);
                        } else {
                            // 总长度未知时关闭进度条
                            if (pNCView_.isActive) {
                                pNCView_.close();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Draws direct audio progress on the page handler; audioPlayView_ must already be set, as
     * directDownLoadAudioRsp does.
     */
    public void postDirectProgressMsgToAudioPlayView(final int currentRecvLen,
            final int totalLen, final String transferEncoding,
            final EventObj.NetStatus status, final Context context) {
        Utils.openPageHander.post(new Runnable() {
            
            @Override
            public void run() {
                audioPlayView_.showDirectHttpProgress(currentRecvLen, totalLen,
                        transferEncoding, status, context);
            }
        });
    }

    /**
     * The transaction id is set on every call; the view is updated only when progress was
     * requested, the view is not in spinning mode and initialization is done.
     */
    public void postDirectProgressMsgToNcView(final int currentRecvLen,
            final int totalLen, final String transferEncoding,
            final EventObj.NetStatus status, final Context context) {
        pNCView_.directCurrentTransactionID_ = transactionID_;
        WinManagerModule mainModule = (WinManagerModule)EventManager
                .getInstance().getModule(Module.MODULE_WINMANAGER);
        if (ispostProgressMsgToNcView_ && !pNCView_.iswhirling_
                && mainModule.isCloseInitializationMap()) {
            Utils.openPageHander.post(new Runnable() {
                
                @Override
                public void run() {
                    pNCView_.showDirectHttpProgress(currentRecvLen, totalLen,
                            transferEncoding, status, context);
                    
                }
            });
        }
    }

    /**
     * Notifications are used only when no progress view was requested and a notification manager
     * exists; the notification is removed when the count equals the total.
     */
    public void postDirectNotify(final int currentRecvLen,
            final int totalLen, final Context context) {
        pNCView_.directCurrentTransactionID_ = transactionID_;

        if (!ispostProgressMsgToNcView_ && notificationManger != null) {
            Utils.openPageHander.post(new Runnable() {

                @Override
                public void run() {
                    notificationManger.taskName = getFileName();
                    notificationManger.changeNotificationText(currentRecvLen, totalLen);
                    if (currentRecvLen == totalLen) {
                        notificationManger.removeNotification(transactionID_);
                    }
                }
            });
        }
    }

    /**
     * Names the notification. It reads Content-Disposition from the direct response when there is
     * one, otherwise from the managed one, and falls back to the name in url_.
     */
    private String getFileName() {
        String filename = null;
        LinkeHashMap responseHeaders = null;
        if (directHttp_ != null) {
            responseHeaders = directHttp_.getHeaders();
            filename = responseHeaders.get("Content-Disposition");
        } else {
            responseHeaders = http_.getHeaders();
            filename = responseHeaders.get("Content-Disposition");
        }
        if (filename != null) {
            try {
                // Header text arrives as ISO-8859-1 characters; re-reading those bytes as UTF-8
                // restores UTF-8 names.
                filename = new String(filename.getBytes("ISO-8859-1"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.e(e.getMessage());
            }// 防止中文目录乱码
        }
        int pos2 = filename != null ? filename.indexOf("filename=") : -1;
        String fileName = "";

        if (pos2 >= 0) {
            // Everything after "filename=" is taken; it is base64-decoded when an Http object
            // exists, then URI-decoded and cleaned.
            fileName = filename.substring(pos2 + 9); // 下载文件名
            if(null != http_){
                fileName = Utils.base64Decode(fileName);
            }
            fileName = Utils.getEffectFileName(Uri.decode(fileName.toString()));
            fileName = fileName.toString();
        }
        if (fileName.length() <= 0) {
            fileName = Utils.getFileName(url_);
            pos2 = fileName.indexOf("filename=");
            if (pos2 >= 0) {
                fileName = fileName.substring(pos2 + 9); // 下载文件名
            }
        }
        return fileName;
    }

    /**
     * 根据Http处理命令获取值
     * 
     * @return resultcode值
     */
    public int getHttpHeadersSuccess() {

        // Checks response headers before the body is read and prepares file naming and resume
        // state. It returns 20 when the server's range does not fit the cache (resume state
        // cleared), 18 when an open-URL request gets a file, and 200 otherwise.
        if (command_ == 9) {
            LinkeHashMap responseHeaders = http_.getHeaders(); // http头信息参数

            String contentType = responseHeaders
                    .get("Content-Type".toLowerCase());
            String filename = responseHeaders
                    .get("Content-Disposition".toLowerCase());
            String range = responseHeaders.get("content-range");
            if (filename != null) {
                try {
                    // The same ISO-8859-1 to UTF-8 re-read as in getFileName.
                    filename = new String(filename.getBytes("ISO-8859-1"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Log.e(e.getMessage());
                }// 防止中文目录乱码
            }

            String fileName = "";
            // A binary response with a Content-Disposition is a server file: its range is checked
            // against the cache, then the base64 name is used.
            if (contentType != null && filename != null
                    && contentType.indexOf("application/octet-stream") >= 0
                    && filename.length() > 0) {
                // 先判断是否续传
                String url = hashMap_.get("url");
                // The server answered a Range request, so the cached file must match the returned
                // from and to offsets; otherwise resume state is reset and 20 returned.
                if (range != null && range.length() > 0) {
                    String Type = DownLoadManager.DOWNLOADCACHETYPE_NORMAL;
                    if (downLoadType_ == 2) {
                        Type = DownLoadManager.DOWNLOADCACHETYPE_OPENFILE;
                    }
                    DownLoadManager downLoadManager = DownLoadManager.getInstance(null);
                    int from = 0;
                    int[] datas = downLoadManager.parseContentRange(range, from,
                            from);
                    from = datas[0];
                    int to = datas[1];
                    boolean isble = DownLoadManager.getInstance(null)
                            .checkFile(url_, Type, from, to, 9);
                    if (!isble) {
                        currentBytes_ = 0;
                        totalBytes_ = 0;
                        isContinueDownLoad_ = false;
                        return 20;
                    }

                } else { // 无续传信息，重新下载
                    // Without a range the server sent the whole file, so any old cache file and
                    // record for this URL are deleted; connection types other than 1 and 3 leave
                    // the type empty.
                    String Type = "";
                    if (connectManagerType_ == 1) {
                        Type = DownLoadManager.DOWNLOADCACHETYPE_NORMAL;
                    } else if (connectManagerType_ == 3) {
                        Type = DownLoadManager.DOWNLOADCACHETYPE_OPENFILE;
                    }
                    if (Type != null) {
                        // 获取原来的续传信息
                        DownLoadDataInfo dDataInfo = DownLoadManager
                                .getInstance(null).getCacheFile(url, Type);
                        // 删除原来文件
                        if (dDataInfo != null) {
                            File file = new File(
                                    dDataInfo.fileCachePath_);
                            if (file.exists()) {
                                file.delete();
                            }
                            currentBytes_ = 0;
                            totalBytes_ = 0;
                            isContinueDownLoad_ = false;
                            DownLoadManager.getInstance(null).deleteData(url);
                        }
                    }
                }
                // A name that fails base64 decoding falls back to the current downloadFilename_.
                int pos2 = filename.indexOf("filename=");
                if (pos2 >= 0) {
                    String encodedName = filename.substring(pos2 + 9)
                            .toString(); // 下载文件名
                    try {
                        fileName = Utils
                                .getEffectFileName(Utils.base64Decode(encodedName));
                    } catch (Exception e) {
                        fileName = downloadFilename_;
                    }
                }
                if (downLoadType_ != 3) { // 3:在内部获取图片，此处不用读模拟文件名
                    // The server name replaces only an empty or placeholder "temp.data" name;
                    // changeFileName then gives the path for the final name.
                    if ("temp.data".equals(downloadFilename_)
                            || downloadFilename_.length() <= 0) {
                        downloadFilename_ = fileName;
                    }
                    if (downloadFilename_ == null
                            && downloadFilename_.length() <= 0) {
                        if (url_ != null && url_.length() > 0) {
                            int pos = url_.lastIndexOf("/");
                            if (pos >= 0) {
                                downloadFilename_ = url_.substring(pos + 1);
                            }
                        }
                    }
                    if (downloadFilename_ == null
                            && downloadFilename_.length() <= 0) {
                        downloadFilename_ = "temp.data";
                    }
                    downloadFilePath_ = DownLoadManager.getInstance(null)
                            .changeFileName(transactionID_, url_,
                                    downloadFilename_);
                }
            } else { // 其它数据方式
                // Other responses get a name only when none is set. The charset used for decoding
                // is gb2312, replaced by Content-Type's charset and then by the request's charset
                // entry, e.g. "utf-8" then "gbk" gives gbk.
                if (downloadFilename_ == null
                        || downloadFilename_.length() <= 0) {
                    try {
                        String encodetype = "gb2312";

                        String contentType1 = responseHeaders
                                .get("Content-Type".toLowerCase());
                        if (contentType1 != null && contentType1.length() > 0) {

                            int pos = contentType1.indexOf("charset=");
                            if (pos != -1) {
                                String val = contentType1
                                        .substring(pos + 8);

                                if (val.length() > 0) {
                                    encodetype = val;
                                }
                            }
                        }

                        String userCharset = hashMap_.get("charset");
                        if (userCharset != null && userCharset.length() > 0) {
                            encodetype = userCharset;
                        }
                        // 查找是否是filename的字符串
                        int pos2 = filename != null ? filename.indexOf("filename=") : -1;
                        if (pos2 >= 0) {
                            fileName = Utils
                                    .getEffectFileName(Utils.urlDecode(
                                            filename.substring(pos2 + 9).trim(), encodetype)).trim()
                                    .toString();
                        }
                        // Without a header name, the name comes from the URL, decoded first for
                        // direct requests; "temp.data" is used when that is empty too.
                        if (fileName.length() <= 0) {
                            String urlCharset = "gb2312";
                            userCharset = hashMap_.get("charset");
                            if (userCharset != null
                                    && userCharset.length() > 0) {
                                urlCharset = userCharset;
                            }
                            fileName = Utils.getFileName(http_.isDirectReq
                                    ? Utils.urlDecode(url_, urlCharset) : url_);
                            pos2 = fileName.indexOf("filename=");
                            if (pos2 >= 0) {
                                fileName = fileName.substring(pos2 + 9); // 下载文件名
                            }
                        }
                        if (fileName != null && fileName.length() > 0) {
                            downloadFilename_ = fileName;
                        } else {
                            downloadFilename_ = "temp.data";
                        }
                        downloadFilePath_ = DownLoadManager.getInstance(null)
                                .changeFileName(transactionID_, url_,
                                        downloadFilename_);
                    } catch (Exception e) {
                        Log.e(e.getMessage());
                    }
                }
            }
            return 200;
        } else if (command_ == 6) {
            // Binary data for a page request is refused with 18 unless the request is for an
            // image.
            LinkeHashMap responseHeaders = http_.getHeaders(); // http头信息参数
            String contentType = responseHeaders
                    .get("Content-Type".toLowerCase());
            if (contentType != null
                    && contentType.indexOf("application/octet-stream") >= 0) {
                if (isGetImgReq_ == false) {
                    return 18;
                }
            }
        } else if (command_ == 4) {
            LinkeHashMap responseHeaders = http_.getHeaders(); // http头信息参数

            String contentType = responseHeaders
                    .get("Content-Type".toLowerCase());
            String filename = responseHeaders
                    .get("Content-Disposition".toLowerCase());
            String range = responseHeaders.get("content-range");
            if (filename != null) {
                try {
                    filename = new String(filename.getBytes("ISO-8859-1"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Log.e(e.getMessage());
                }// 防止中文目录乱码
            }
            // Client package: a full response deletes any cached copy under the rebuilt client
            // key; a range response must match the cache or returns 20.
            if (range == null || range.length() <= 0) {
                String buildVersion = hashMap_.get("version");

                String Type = DownLoadManager.DOWNLOADCACHETYPE_CLIENT;

                StringBuffer temp = new StringBuffer();

                OaSetInfo osinfo = Global.getOaSetInfo();
                temp.append(osinfo.mngIp_);
                temp.append('_');
                temp.append(osinfo.mngPort_);
                temp.append("gaeaclientdownload");
                temp.append('_');
                temp.append(buildVersion);
                String urlKey = temp.toString();
                // 获取原来的续传信息
                DownLoadDataInfo dDataInfo = DownLoadManager.getInstance(
                        null)
                        .getCacheFile(urlKey, Type);
                // 删除原来文件
                if (dDataInfo != null) {
                    File file = new File(
                            dDataInfo.fileCachePath_);
                    if (file.exists()) {
                        file.delete();
                    }
                    currentBytes_ = 0;
                    totalBytes_ = 0;
                    downLoadType_ = 1;
                    isContinueDownLoad_ = false;
                    DownLoadManager.getInstance(null).deleteData(temp.toString());
                }
            }
            if (range != null && range.length() > 0) {
                String Type = DownLoadManager.DOWNLOADCACHETYPE_CLIENT;
                DownLoadManager downLoadManager = DownLoadManager.getInstance(null);
                int from = 0;
                int[] datas = downLoadManager.parseContentRange(range, from,
                        from);
                from = datas[0];
                int to = datas[1];
                // 判断是否需要续传并且检查文件
                boolean isble = DownLoadManager.getInstance(null).checkFile(
                        url_, Type, from, to, 9);
                if (!isble) {
                    currentBytes_ = 0;
                    totalBytes_ = 0;
                    downLoadType_ = 1;
                    isContinueDownLoad_ = false;
                    return 20;
                }
            }
            if (contentType != null && filename != null
                    && contentType.indexOf("application/octet-stream") >= 0
                    && filename.length() > 0) {
                int pos2 = filename.indexOf("filename=");
                if (pos2 >= 0) {
                    String fileName = filename.substring(pos2 + 9)
                            .toString(); // 下载文件名
                    // The server file name is base64-decoded and the cache path comes from url_,
                    // which setHttpDatas set to the client key.
                    downloadFilename_ = Utils.base64Decode(fileName);
                    String Type = DownLoadManager.DOWNLOADCACHETYPE_CLIENT;
                    downloadFilePath_ = DownLoadManager.getInstance(null)
                            .getCacheFilePath(url_, transactionID_, Type);
                }
            }
            return 200;
        } else if (command_ == 5 && action_ == 2) {
            // Application package: the same range check or cache cleanup as the client package,
            // keyed by host, port, appid and version.
            LinkeHashMap responseHeaders = http_.getHeaders(); // http头信息参数

            String range = responseHeaders.get("content-range");
            if (range != null && range.length() > 0) {

                String Type = DownLoadManager.DOWNLOADCACHETYPE_APP;

                DownLoadManager downLoadManager = DownLoadManager.getInstance(null);
                int from = 0;
                int[] datas = downLoadManager.parseContentRange(range, from,
                        from);
                from = datas[0];
                int to = datas[1];
                boolean isble = DownLoadManager.getInstance(null).checkFile(
                        url_, Type, from, to, 5);
                if (!isble) {
                    currentBytes_ = 0;
                    totalBytes_ = 0;
                    isContinueDownLoad_ = false;
                    downLoadType_ = 1;
                    return 20;
                }
            } else {
                String buildVersion = hashMap_.get("version");
                String appid = hashMap_.get("appid");

                String Type = DownLoadManager.DOWNLOADCACHETYPE_APP;

                StringBuffer temp = new StringBuffer();

                OaSetInfo osinfo = Global.getOaSetInfo();
                temp.append(osinfo.mngIp_);
                temp.append('_');
                temp.append(osinfo.mngPort_);
                temp.append(appid);
                temp.append('_');
                temp.append(buildVersion);
                String urlKey = temp.toString();
                // 获取原来的续传信息
                DownLoadDataInfo dDataInfo = DownLoadManager.getInstance(null)
                        .getCacheFile(urlKey, Type);
                // 删除原来文件
                if (dDataInfo != null) {
                    File file = new File(
                            dDataInfo.fileCachePath_);
                    if (file.exists()) {
                        file.delete();
                    }
                    currentBytes_ = 0;
                    totalBytes_ = 0;
                    downLoadType_ = 1;
                    isContinueDownLoad_ = false;
                    DownLoadManager.getInstance(null).deleteData(temp.toString());
                }
            }
            return 200;
        }

        return 200;
    }

    /**
     * Sends a plain HTTP request: method, every hashMap_ entry as a header, data_ as body when
     * non-empty, and url_ as the target.
     */
    public void setStandardHttpDatas() {
        http_.clearAllDatas();
        http_.setReqMethod(httpMethod_);

        int size = hashMap_.size();
        for (int i = 0; i < size; i++) {
            String key = hashMap_.keyAt(i);
            String value = hashMap_.valueAt(i);

            http_.putHttpHead(key, value);
        }

        if (data_ != null && data_.length > 0) {
            ByteArrayEntity bodyData = null;
            if (data_ != null) {
                bodyData = new ByteArrayEntity(data_);
            }
            http_.setHttpBody(bodyData);
        }
        http_.setUrl(url_);

    }

    /**
     * 判断是否为续传提交
     */
    public void processResumeSubmit() {
        // 1 判断有无断点续传的字段
        String rangeStr = datas_.get("Range");
        if ((rangeStr.length()) < 0) {
            return;
        }
        // 2 非法，不处理
        int from;
        // A negative start, such as the "-1" from a status reply without receivedlength, sends no
        // resume headers.
        from = Utils.parseToInt(rangeStr, 0);
        if (from < 0) {
            return;
        }
        // 3 无文件也不处理
        String formsubmitid = datas_.get("formsubmitid");
        // The partial upload is the temp file named after formsubmitid under data/tmp; an empty id
        // or a missing file also sends nothing.
        if (formsubmitid.length() <= 0) {
            return;
        }
        String filePath = Global.getFileRootPath() + "data/tmp/" + formsubmitid;
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        long len = file.length();
        Log.e("devuser222333###@@==processResumeSubmit= submitId==",
                "submitId==" + formsubmitid + "time!!" + System.currentTimeMillis()   
                );
        // Example: from 1024 and a 4096-byte file give "bytes 1024-4095/4096".
        StringBuffer tmp = new StringBuffer();
        tmp.append("bytes ");
        tmp.append(from);
        tmp.append('-');
        tmp.append(len - 1);
        tmp.append('/');
        tmp.append(len);

        // 4 处理续传 5添加头讯息formsubmitid（断点续传的唯一标示）
        http_.putHttpHead("formsubmitid", formsubmitid);
        // formsubmitid identifies the upload on the server, and Content-Range tells it which part
        // of the file follows.
        http_.putHttpHead("Content-Range", tmp.toString());

        Log.e("devuser222333###@@==processResumeSubmit= tmp==", "tmp=="
                + tmp.toString() + "time!!" + System.currentTimeMillis()   
                );
    }

    public void recvGetClientStartupImageComplete(Context context) {
        processRspEvent(context);
    }

    /**
     * Plain holder for a progress snapshot: byte counts, status and target view.
     */
    public static class NetConnentRsp {
        public int currentLen;
        public int totalLen;
        public EventObj.NetStatus status;
        public NetConnentView pNCView;
    }

    /**
     * Script function for the start-update result. processStartAppUpdateCallBack clears it after
     * the first call, so each request reports at most once.
     */
    public Function startAppUpdateCallBack;
    /**
     * Commands 601 to 604 hand the UTF-8 body to the handler in JSWeixinUtil; other commands only
     * set the completion flag.
     */
    public void recvWeixinDataComplete(int operation, Context context) {

        setComplete(true);
        switch (command_) {
            case 601:
            case 602:
            case 603:
            case 604:
            {
                // what carries the caller's operation code and arg1 the command; obj is the body
                // text, or "" when there is none.
                Message msg = new Message();

                msg.what = operation;
                msg.arg1 = command_;

                String strTemp="";
                byte[] temp = data_;
                if (temp != null && temp.length > 0) {
                    try {
                        strTemp = new String(data_,"UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        Log.e(e.getMessage());
                    }
                }
                
                msg.obj = strTemp;
                
                JSWeixinUtil.handler.sendMessage(msg);
            }
                break;

            default:
                break;
        }
    }
    
    public  boolean isWeiXinReq;
    
    /**
     * Main completion entry for managed requests. It closes progress, handles cancellation and
     * errors per command, then dispatches successful responses by command_.
     */
    public void recvDataComplete(int resultcode_, Context context) {

        setComplete(true);
        // Preview keeps its progress view open and sets the static flag; every other command
        // closes it.
        if (this.ispostProgressMsgToNcView_) {
            if (this.command_ != 15) {
                pNCView_.close(); // 正常关闭进度条
            }else{
                previewFileProgress = true;
            }
        }
        // A cancelled request notifies only the update callbacks: code 2 for the application query
        // (10) and -1 for the client query (12).
        if (http_ != null && http_.isCancel_) {
            if (command_ == 10) {
                this.processStartAppUpdateCallBack(2);
            }
            if (command_ == 12) {
                JSUtil2.getClientUpdateStatusCallBack(-1);
            }
            return;
            
        }
        
        // Failed update queries report their status before the general error handling below.
        if (resultcode_ != 200 && command_ == 12) {
            JSUtil2.getClientUpdateStatusCallBack(-1);
        }
        
        if (resultcode_ != 200 && command_ == 10) {
            this.processStartAppUpdateCallBack(2);
        }
        
        // Errors for user registration, startup image, error log upload, client exit and
        // application exit (23, 25, 529, 3, 14) are ignored; all others are handled below.
        if (resultcode_ != 200
                && command_ != 23
                && command_ != 25
                && command_ != 529
                && command_ != 3
                && command_ != 14) {
            // A failed client query clears the session cookie and reports update failure to the
            // script.
            if (command_ == 12) {
                Global.getGlobal().setCookie("");
                callBackClientUpdate(false);
            }
            // A failed file download removes its task from the download manager.
            if (command_ == 9) {
                DownLoadManager.gInstance_.deleteDownloadingTask(transactionID_);
            }
            // Forms with script callbacks pass the server's reply to their fail function or fail
            // name; with the progress bar hidden and no fail name the error is dropped.
            if (jsFormRsp != null
                    && (command_ == 7 || command_ == 24)) {// 回调方式错误的处理
                if (!isHideProcessBar && jsFormRsp.getFail() != null
                        || (jsFormRsp.getFailStr() != null && jsFormRsp
                                .getFailStr().length() > 0)) {
                    pNCView_.close(); // 正常关闭进度条
                    if (data_ == null || data_.length < 0) {
                        return;
                    }
                    jsFormRsp.setResponseText(new String(data_));
                    jsFormRsp.setStatus(resultcode_);
                    FormView form = jsFormRsp.getForm();
                    if (jsFormRsp.getFail() != null) {
                        if (form != null && form.getPage() != null
                                && form.getPage().getJS() != null) {
                            form.getPage()
                                    .getJS()
                                    .callJSFunction(form.getFail(),
                                            new Object[] { jsFormRsp });
                        }
                    } else {
                        if (form != null && form.getPage() != null
                                && form.getPage().getJS() != null) {
                            form.getPage()
                                    .getJS()
                                    .callJSFunction(form.getFailStr(),
                                            new Object[] { jsFormRsp });
                        }
                    }
                    return;
                }else if(isHideProcessBar){
                	return;//隐藏时也不处理二次提交的错误
                }
            } else if (command_ == 9
                    && downLoadType_ == 5) {// 静默下载
                // A silent download calls its error callback when the page has a script engine; a
                // non-blocking one without a callback tells a video view that it failed.
                if (errorCallBack_ != null) {
                    HtmlPage currentPage = (page_ == null) ? Utils
                            .getPageButAlertPage() : page_;
                    if (currentPage.getJS() != null) {
                        errorCallBack_.call(new Object[] { "" });
                    }
                    return;
                    
                } else if (!isBlock_) {// 针对使用video的download接口的回调方法
                    if(ctrlView_ != null && ctrlView_ instanceof VideoPlayNewView) {
                        VideoPlayNewView vView = (VideoPlayNewView) ctrlView_;
                        vView.downloadCallback(false);
                    }
                    return;
                }
            } else if (isGetImgReq_) { // 图片获取失败后的处理
            	
                // A failed image request sends a null image, which the window manager reads as
                // failure.
                GetImageRspEvent pGetImageRspEvent = new GetImageRspEvent();
                pGetImageRspEvent.ctrlView_ = ctrlView_;
                pGetImageRspEvent.HtmlPage_ = page_;
                pGetImageRspEvent.htmlPageUniqueIdentifier_ = htmlPageUniqueIdentifier_;
                pGetImageRspEvent.image_ = null;
                pGetImageRspEvent.appid_ = appId;
                pGetImageRspEvent.mark = mark;
                // 错误时回调传null值，作为是否成功的标识
                EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, pGetImageRspEvent,
                        context);
                return;
            } else if (command_ == 8) {
                com.welmerex.xloc.location.Log.debugMessageAjax("ajaxRecvDataComplete resultCode(resultCode != 200):" + resultcode_);
                // AJAX errors (8 and 108) reach the logic manager as an untyped event with the
                // status code and any body.
                GaeaRspEvent msg = new GaeaRspEvent();
                msg.dlgid_ = dlgid_;
                msg.command_ = command_;

                msg.pData_ = data_;
                msg.body_ = data_;
                msg.ct_ = -1;
                msg.appid_ = appId;
                msg.resultcode_ = resultcode_;
                msg.wParam_ = wParam_;
                msg.isShowProcessBar = isAjaxShowProgress_;
                final ConnectModule cm = ConnectModule.getInstance();
                cm.aSend(Module.MODULE_LOGICMANAGER, msg, context);
                return;
            }else if(command_ == 108) {
                GaeaRspEvent msg = new GaeaRspEvent();
                msg.dlgid_ = dlgid_;
                msg.command_ = command_;

                msg.pData_ = data_;
                msg.body_ = data_;
                msg.ct_ = -1;
                msg.appid_ = appId;
                msg.resultcode_ = resultcode_;
                msg.wParam_ = wParam_;
                msg.isShowProcessBar = isAjaxShowProgress_;
                final ConnectModule cm = ConnectModule.getInstance();
                cm.aSend(Module.MODULE_LOGICMANAGER, msg, context);
                return;
            }else if(command_ == 18 && !isShowAppProgress){
                return;
            }else if (this.command_ == 605) {
                return;
            }
            
            // Remaining errors: a failed direct download shows its own alert, and other bodies are
            // checked for a server fault page.
            byte[] temp = data_;
            if (temp != null && temp.length >= 0) {
                String strTemp = new String(data_);
                if (resultcode_ != 200 && url_.startsWith("directurl:")
                        && command_ == 9) {
                    Utils.showSysAlertInfo(UIbase.AlertType.ALERT_INFO,
                            Utils.getString(R.string.exmobi_res_msg_directdownload_fail),
                            Utils.getString(R.string.exmobi_res_msg_tip), "", context);
                    return;
                }

                StringBuffer errorCode = new StringBuffer("-1");
                StringBuffer errorMsg = new StringBuffer();
                // Preview conversion faults use the preview screen; session timeouts on 606 use
                // the timeout screen; application update queries and image requests show nothing.
                if (Utils.isHtmlFault(strTemp, errorCode, errorMsg, new StringBuffer(), new StringBuffer())) {
                    if (command_ == 15
                            && (errorCode.toString().equals("5013") || // 文档转换异常，文件暂时无法预览
                                    errorCode.toString().equals("5014") || // 媒体文件格式异常
                            errorCode.toString().equals("5015"))) {
                        Utils.showPreviewHtmlFault(errorMsg.toString(),
                                errorCode.toString(), appId,
                                GaeaMain.getContext(), hashMap_);
                        return;
                    }

                    if (!isGetImgReq_ && command_ != 10) {
                        if(command_ == 606){
                            APPTimeoutManager.showTimeOutHtmlFault(errorMsg.toString(), errorCode.toString(), appId,
                            GaeaMain.getContext(), "");
                        }else{
                            Utils.showHtmlFault(errorMsg.toString(), errorCode.toString(), appId,
                            GaeaMain.getContext(), "");
                        }
                    }
                    // A fault on the client query points the service URL back at the management
                    // server.
                    if (command_ == 12) {
                        OaSetInfo osinfo = Global.getOaSetInfo();
                        osinfo.bcsUrl_ = Global.getGlobal().getMngServerUrl();
                        Global.setOaSetInfo(osinfo);
                    }
                }
            }
            return;
        } else {

            this.httpResultCode = resultcode_;
            // One pending client update skips dispatch and clears the flag.
            if (isClientVersion_) {// 客户端自动更新完成事件不关闭客户端
                isClientVersion_ = false;
                return;
            }
            // Successful responses go to their handler by command; exit (3) returns after its
            // handler, since the client is exiting.
            switch (command_) {
                case 5:
                    recvSrvmngListRspComplete(context);
                    break;
                case 10:
                    recvQueryLatestAppComplete(context);
                    break;
                case 6:
                    recvOpenUrlComplete();
                    break;
                case 7:
                    recvSubmitComplete();
                    break;
                case 18:
                    recvUserCustomComplete();
                    break;
                case 23:
                    processRspEvent(context);
                    break;
                case 9:
                    recvDownLoadFileComplete(context);
                    break;
                case 24: // 查询表单提交状态
                    recvQueryFormSubmitStatComplete();
                    break;
                case 4:
                    recvDownLoadClientComplete(context);
                    break;
                case 8:
                case 108:
                    recvAjaxRspComplete(context);
                    break;
                case 25:
                    recvGetClientStartupImageComplete(context);
                    break;
                case 3:
                    recvExitComplete(context);
                    return;
                case 12:
                    recvQueryLatestClientComplete();
                    break;
                case 22: // 请求服务端返回的地址.
                    recvQueryLatestUrlComplete();
                    break;
                case 15: // 文件预览
                case 26:
                case 27:
                    recvPreviewFileComplete();
                    break;
                case 28:
                case 529: // 日志上传
                    recvLogUploadDataComplete(context);
                    break;
                case 605:
                    recvGetLicenseComplete(context);
                    break;
                case 100:
                case 101:
                case 102:
                    recvNativeAppDataComplete(context);
                    break;
                default:
                    break;
            }

            // After application exit (14) the connection thread is closed with state 17 for this
            // transaction.
            if (command_ == 3
                    || command_ == 14) {// 退出客户端和退出应用先于关闭连接线程执行
                SendHttpReqEvent sendEvent = new SendHttpReqEvent(
                        connectManagerType_);// 关闭连接线程
                sendEvent.httpState_ = 17;
                sendEvent.transID_ = transactionID_;
                EventManager.getInstance().postEvent(Module.MODULE_CONNECT, sendEvent, context);
            }
        }
    }
    
    /**
     * Posts to the page handler; when a start-update callback exists it gets a JSON object such as
     * {"code":1}.
     */
    public void processStartAppUpdateCallBack(final int code) {
        try {
            Utils.getOpenPageHander().post(new Runnable() {
                @Override
                public void run() {
                    if (startAppUpdateCallBack != null) {
                        JSONObject callBackObj = new JSONObject();

                        try {
                            callBackObj.put("code", code);
                        } catch (JSONException e) {
                            Log.e(e.getMessage());
                        }
                        NativeJson params = new NativeJson(
                                callBackObj.toString());

                        startAppUpdateCallBack.call(new Object[] { params });
                        // Clearing the callback stops a later call from reporting this request
                        // again.
                        startAppUpdateCallBack = null;
                    }
                }
            });

        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }
    
    public Function getClientUpdateStatusCallBack;
    
}
