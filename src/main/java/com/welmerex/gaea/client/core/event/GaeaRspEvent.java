/*
 * Holds the result of a request as it travels back through the event system: response header and
 * body maps, raw body bytes, a result code and error message, and the page, view, callbacks and
 * app id needed to route it. It is a plain record with public fields; the constructor and the
 * field initialisers only set starting values, and consumers read whatever the producer fills in.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSResponseInfoValue;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.export.ExMobiEngineListener;

import java.util.ArrayList;

import org.json.JSONObject;
import org.mozilla.javascript.Function;

public class GaeaRspEvent extends EventObj {

    /**
     * resultcode_, command_, dlgid_, wParam_ and lParam_ start at -1, while ct_ and recvBytes_
     * start at 0.
     */
    public GaeaRspEvent() {
        super(45);
        ctrlView_ = null;

        mark = "";
        hmHeader_ = new LinkeHashMap();
        hmBody_ = new LinkeHashMap();
        ct_ = 0;
        changlist_ = new ArrayList<String>();
        appid_ = "";
        wParam_ = -1;
        lParam_ = -1;

        isSignaturePrivew = false;
        dlgid_ = -1;
        command_ = -1;
        resultcode_ = -1;
        pCallBack_ = null;

        page = null;

        jsRspInfo = null;
        isHtmlGroupReq = false;
        htmlGroupxhtml_ = "";
        isBgUpdateApp = false;
        signatureStyle = "";
        // isShowProcessBar and isShowSDKStupAppProcess are the flags that start true.
        isShowProcessBar =  true;

        listener = null;
        isMobileArkAPPUdate = false;
        recvBytes_ = 0;
        
        isShowSDKStupAppProcess = true;
    }

    public int recvBytes_;
    public int command_;
    public byte[] pData_;

    /**
     * filename_, tmpFilename_, contentType_, errmsg_ and transId are set by neither the
     * constructor nor an initialiser, so they start null.
     */
    public String filename_;
    public String tmpFilename_;

    public Short transId;

    public View ctrlView_;
    /**
     * Declaration initialisers run before the constructor body, so every new instance gets its own
     * empty hashMap_ and starts with null body_ and callbacks.
     */
    public String httpPageUniqueIdentifier_ = "";

    public byte[] body_ = null;

    public LinkeHashMap hashMap_ = new LinkeHashMap();

    // 成功的方法function
    public Function successFunction = null;

    // 失败的方法的回调
    public Function failFunction = null;

    public String charset_ = "";

    
    public String mark;
    public LinkeHashMap hmHeader_;
    public LinkeHashMap hmBody_;
    public int ct_;
    public String contentType_;
    public ArrayList<String> changlist_;
    public String appid_;
    public int wParam_, lParam_, dlgid_;
    public int resultcode_;
    public String errmsg_;
    public Object pEvent_;
    public Module pCallBack_;

    public HtmlPage page;

    public JSResponseInfoValue jsRspInfo;

    public boolean isSignaturePrivew;
    public boolean isHtmlGroupReq;
    public String htmlGroupxhtml_;

    public boolean isBgUpdateApp;

    public String signatureStyle;

    public boolean isShowProcessBar;

    public ExMobiEngineListener listener;

    // 是否是移动AppStore应用更新
    public boolean isMobileArkAPPUdate;

    public boolean isShowSDKStupAppProcess;//是否显示门户进行H5预加载
    
    public JSONObject requestData;

    public AppDataInfo appinfo;

    public boolean isDefaultLatestClient_;
    public boolean isHomepageUseNet_;
    public boolean isPreview;
}
