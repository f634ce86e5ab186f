/*
 * Describes one HTTP call for the connection layer: headers, body bytes, server URL, upload files,
 * method, and routing data such as the app id, page identifier, dialog id and callback module. It
 * can be built with empty defaults or copied field by field from an existing instance.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.net.Http;

import java.util.ArrayList;

import org.json.JSONObject;

public class HttpRequestEvent extends EventObj {

    /**
     * Every field this class declares is copied, but by reference: httpHeader_, uploadFiles_,
     * changlist_, body_ and requestData end up shared with the source, so changing a map through
     * one event changes it in the other. A null argument throws NullPointerException on the first
     * read.
     */
    public HttpRequestEvent(HttpRequestEvent httpReqEvent_) {
        super(64);
        httpHeader_ = httpReqEvent_.httpHeader_;

        body_ = httpReqEvent_.body_;
        severUrl_ = httpReqEvent_.severUrl_;
        apn_ = httpReqEvent_.apn_;
        uploadFiles_ = httpReqEvent_.uploadFiles_;
        reqMethod_ = httpReqEvent_.reqMethod_;
        wParam_ = httpReqEvent_.wParam_;
        lParam_ = httpReqEvent_.lParam_;
        relateUrl_ = httpReqEvent_.relateUrl_;

        showNCViewType_ = httpReqEvent_.showNCViewType_;

        conMngType_ = httpReqEvent_.conMngType_;
        appid_ = httpReqEvent_.appid_;
        htmlPageUniqueIdentifier_ = httpReqEvent_.htmlPageUniqueIdentifier_;
        dlgid_ = httpReqEvent_.dlgid_;
        cmd_ = httpReqEvent_.cmd_;
        changlist_ = httpReqEvent_.changlist_;
        pCallBack_ = httpReqEvent_.pCallBack_;
        
        requestData = httpReqEvent_.requestData;
        this.isShowAppProgress = httpReqEvent_.isShowAppProgress;
    };

    /**
     * Maps and the list start empty, strings start empty, ids and params start at -1 and
     * isShowAppProgress starts true, while reqMethod_, requestData and showNCViewType_ stay null
     * until a caller sets them.
     */
    public HttpRequestEvent() {
        super(64);

        httpHeader_ = new LinkeHashMap();

        body_ = null;
        severUrl_ = "";
        apn_ = "";
        uploadFiles_ = new LinkeHashMap();

        wParam_ = -1;
        lParam_ = -1;
        relateUrl_ = "";
        conMngType_ = -1;
        appid_ = "";
        htmlPageUniqueIdentifier_ = "";
        dlgid_ = -1;
        cmd_ = -1;
        changlist_ = new ArrayList<String>();
        pCallBack_ = null;
        isShowAppProgress = true;

    }

    public LinkeHashMap httpHeader_;

    public byte[] body_;

    public String severUrl_;
    public JSONObject requestData;

    public String apn_;

    public LinkeHashMap uploadFiles_;

    public Http.HttpMethod reqMethod_;

    public int wParam_, lParam_;

    public String relateUrl_;

    public ShowViewState showNCViewType_;

    public int conMngType_;

    public String appid_;

    public String htmlPageUniqueIdentifier_;

    public int dlgid_;

    public int cmd_;

    public ArrayList<String> changlist_;

    public Module pCallBack_;
    
    public boolean isShowAppProgress;

}
