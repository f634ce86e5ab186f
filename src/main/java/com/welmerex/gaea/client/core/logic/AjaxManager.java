/*
 * Tracks outstanding HTTP requests made from page script and routes their responses back to script
 * callbacks. Each request path (a WebRequestHolder, a JSAjaxValue, a bare AjaxValueInfo or a form
 * submit) creates an AjaxSession with a dialog id from Utils.getDlgId, appends it to mSessions and
 * posts a request event carrying that id. When a response event arrives, the matching process…Rsp
 * or processAjaxResponse method finds the session by the event's dlgid_ and copies status and body
 * into the holder or AjaxValueInfo. It then invokes a success or failure callback through the
 * page's JScript and removes the session. A response whose dlgid_ matches no registered session is
 * ignored, and the session list itself has no locking.
 */
package com.welmerex.gaea.client.core.logic;

import android.content.Context;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ConnectFailEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.event.GaeaRspEvent;
import com.welmerex.gaea.client.core.event.InterruptEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.SubmitFormEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.AjaxValueInfo;
import com.welmerex.gaea.client.html.js.JSAjaxValue;
import com.welmerex.gaea.client.html.js.JSDirectAjaxValue;
import com.welmerex.gaea.client.html.js.JSDirectDownloadValue;
import com.welmerex.gaea.client.html.js.JSDirectFormSubmitValue;
import com.welmerex.gaea.client.html.js.JSFormSubmitValue;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.html.js.WebRequestHolder;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.mam.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.mozilla.javascript.Function;

public class AjaxManager {
    /**
     * Put into wParam_ by both processAjaxReq overloads; processAjaxRequest leaves wParam_ unset
     * on its event.
     */
    public final static int NEWAJAX = 1;
    /**
     * Created lazily by getInstance; because the constructor is public as well, a separately
     * constructed manager keeps its own, separate session list.
     */
    private static AjaxManager instance;

    /**
     * Sessions in the order they were added; findSession searches from the end, so when two
     * sessions share a dlgId the newer one is found. Entries leave the list only through the
     * response handlers or deleteWebRequestHolder.
     */
    ArrayList<AjaxSession> mSessions;

    /**
     * One outstanding request. dlgId links the outgoing event to its response, and the filled
     * value field tells the handler what to update: webRequestHolder for processAjaxResponse, ajax
     * plus ajaxInfo for processAjaxRsp, formSubmit plus ajaxInfo for processFormSubmitRsp.
     */
    class AjaxSession {
        public int dlgId = 0;
        public WebRequestHolder webRequestHolder = null;
        public JSAjaxValue ajax = null;
        public JSDirectAjaxValue directajax = null;
        public JSDirectDownloadValue directDownload = null;
        public JSDirectFormSubmitValue directFormSubmit = null;
        public JSFormSubmitValue formSubmit;
        public AjaxValueInfo ajaxInfo = null;
    }

    public AjaxManager() {
        mSessions = new ArrayList<AjaxSession>();
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances; only creation is
     * guarded, not the session methods.
     */
    public static synchronized AjaxManager getInstance() {
        if (instance == null) {
            instance = new AjaxManager();
        }
        return instance;
    }

    /**
     * Sends a request described by a WebRequestHolder. The session's dlgId is also written into
     * holder.dlgId_ and the event's dlgid_, which is how processAjaxResponse later finds this
     * holder. Header names are copied unchanged, unlike processAjaxReq, which prefixes them with
     * "c_".
     */
    public void processAjaxRequest(WebRequestHolder holder) {
        // The page is reached through the holder's script window and then stored on the holder
        // itself.
        HtmlPage htmlPage = holder.getJscript().getWindowValue().getPageWindow();
        AjaxSession session = new AjaxSession();
        session.dlgId = Utils.getDlgId();

        holder.dlgId_ = session.dlgId;

        session.webRequestHolder = holder;
        holder.setHtmlPage(htmlPage);
        // Added before the event goes out; findSession can only match a response to a session
        // already in the list.
        mSessions.add(session);

        String appid = htmlPage.appid_;

        // The same value 8 is passed by all three ajax request builders.
        GaeaReqEvent evt = new GaeaReqEvent(appid, 8);
        // Optional keys are added only when non-empty, so for a page without a pushidentifier or
        // channelid the event carries no such key at all.
        if (htmlPage != null && htmlPage.pushidentifier_.length() > 0) {
            evt.hashMap_.put("pushidentifier", htmlPage.pushidentifier_);
        }

        if (htmlPage != null && htmlPage.channelid_.length() > 0) {
            evt.hashMap_.put("channelid", htmlPage.channelid_);
        }

        evt.hashMap_.put("appid", appid);
        evt.hashMap_.put("url", getUrl(holder.url_, htmlPage));

        Iterator<String> iter = holder.headers_.keySet().iterator();
        // The method is encoded as "2" when isPost_ is true and "1" otherwise.
        evt.hashMap_.put("method", holder.isPost_ ? "2" : "1");
        while (iter.hasNext()) {
            String key = iter.next();
            String value = holder.headers_.get(key);
            evt.hashMap_.put(key, value);
        }

        evt.appId_ = appid;
        evt.dlgid_ = holder.dlgId_;
        // The body is the text of sendData_, encoded by getBytes() with the platform default
        // charset.
        evt.data_ = holder.sendData_.toString().getBytes();
        evt.isShowProgress_ = holder.isShowProgress_;

        // Handed from the logic-manager module to the connect module, using the page's context.
        EventManager.getInstance().getModule(Module.MODULE_LOGICMANAGER)
                .aSend(Module.MODULE_CONNECT, evt, htmlPage.context_);
    }

    /**
     * Anything starting with "http" (so "https" too) is returned as is; otherwise
     * Utils.getFileFullPath builds the path from the page's appid, location and pushidentifier. A
     * null appid or location becomes "", and with no page all context is empty, e.g.
     * getUrl("data.xml", null) calls getFileFullPath("", "data.xml", "", null).
     */
    public String getUrl(String url, HtmlPage htmlPage) {

        if (url != null && url.startsWith("http")) {
            return url;
        }

        if (htmlPage != null) {
            String appid = htmlPage.appid_ == null ? "" : htmlPage.appid_;
            String pagelocation = "";
            if (htmlPage.pageLocation_ != null) {
                pagelocation = htmlPage.pageLocation_;
            }
            return Utils.getFileFullPath(appid, url, pagelocation,
                    htmlPage.pushidentifier_);
        } else {
            return Utils.getFileFullPath("", url, "", null);
        }
    }

    /**
     * Completes a WebRequestHolder request: copies the body and status into the holder, sets
     * readyState_ to 4, picks a localized status text and runs the holder's callback.
     */
    public void processAjaxResponse(GaeaRspEvent evt, Context context) {
        int session = findSession(evt.dlgid_);
        if (session < 0) {
            return;
        }
        WebRequestHolder holder = mSessions.get(session).webRequestHolder;

        if (holder != null) {

            try {
                // The body is replaced by the fail XML only when status_ is not 200 and the
                // response body is null or empty; a non-empty error body is passed through as is.
                if (holder.status_ != 200
                        && (evt.body_ == null || evt.body_.length <= 0)) {
                    holder.responseText_ = Utils.getRequestFailXml().getBytes();
                } else {
                    holder.responseText_ = evt.body_;
                }
            } catch (Exception e) {
                Log.e(e.getMessage());
            }

            // readyState_ and the new status are set before the status text and callback below, so
            // the callback sees the final values.
            holder.readyState_ = 4;
            holder.status_ = evt.resultcode_;
            // 7001 gets the 404 message, 403 an empty text, and any code not listed, e.g. 302, the
            // generic other message.
            if (holder.status_ == 412) {
                holder.statusText_ = context
                        .getString(R.string.exmobi_msg_ajax_412);
            } else if (holder.status_ == 500) {
                holder.statusText_ = context
                        .getString(R.string.exmobi_msg_ajax_500);
            } else if (holder.status_ == 200) {
                holder.statusText_ = context
                        .getString(R.string.exmobi_msg_ajax_200);
            } else if (holder.status_ == 7001) {
                holder.statusText_ = context
                        .getString(R.string.exmobi_msg_ajax_404);
            } else if (holder.status_ == 403) {
                // 403禁止访问网页
                holder.statusText_ = "";
            } else {
                holder.statusText_ = context
                        .getString(R.string.exmobi_msg_ajax_other);
            }

            // With a callback, the holder handles the result. Without one, a 403 or 7001 on a
            // request showing a progress bar is posted to the connect module as a
            // ConnectFailEvent, and the return skips the removal below.
            if (holder.callBackFun_ != null) {
                holder.callBackFun(holder);
            } else {
                if (evt.isShowProcessBar
                        && (evt.resultcode_ == 403 || evt.resultcode_ == 7001)) {
                    ConnectFailEvent cfevent = new ConnectFailEvent(
                            evt.resultcode_);
                    cfevent.appId = evt.appid_;
                    EventManager.getInstance().postEvent(Module.MODULE_CONNECT,
                            cfevent, context);
                    return;
                }
            }
        }
        // Reached for every handled response except the connection-failure return above.
        mSessions.remove(session);

    }

    /**
     * Completes a request made by processAjaxReq. With a JSAjaxValue in the session, status and
     * body go into its AjaxValueInfo and one script callback is chosen; without one, the response
     * is handed to the page or HTML view owning the AjaxValueInfo.
     */
    public void processAjaxRsp(GaeaRspEvent evt, Context context) {
        int session = findSession(evt.dlgid_);
        if (session < 0) {
            return;
        }

        AjaxSession lAjaxSession = mSessions.get(session);
        JSAjaxValue lAjaxValue = lAjaxSession.ajax;
        if (lAjaxValue != null) {

            AjaxValueInfo lAjaxValueInfo = lAjaxSession.ajaxInfo;
            // The raw result code is stored unchanged, so unlike processFormSubmitRsp a 7001
            // reaches script as 7001.
            lAjaxValueInfo.mStatus = evt.resultcode_;
            try {
                lAjaxValueInfo.mResponseText = evt.body_;
            } catch (Exception e) {
                Log.e(e.getMessage());
            }
            com.welmerex.xloc.location.Log.debugMessageAjax("新ajax响应 info:" + lAjaxValueInfo.toString());

            // With no script engine on the page, no callback runs, but the session is still
            // removed at the end.
            JScript lJs = lAjaxValueInfo.mPage.js_;
            if (lJs != null) {
                // On 200, a Rhino Function callback takes precedence over a named direct callback,
                // and only one of them runs; the JSAjaxValue is the sole argument, so script reads
                // the result from it.
                if (lAjaxValueInfo.mStatus == 200) {
                    if (lAjaxValueInfo.mSuccessFunction != null
                            && (lAjaxValueInfo.mSuccessFunction instanceof Function)) {
                        lJs.callJSFunction(lAjaxValueInfo.mSuccessFunction,
                                new Object[] { lAjaxValue });
                        com.welmerex.xloc.location.Log.debugMessageAjax("新ajax响应 script成功回调执行完毕:");
                    } else if (lAjaxValueInfo.mDirectSuccessFunction != null
                            && lAjaxValueInfo.mDirectSuccessFunction.length() > 0) {
                        lJs.callJSFunction(
                                lAjaxValueInfo.mDirectSuccessFunction,
                                new Object[] { lAjaxValue });
                    }
                } else {
                    // isHtmlFault writes its results into these buffers, with the code starting as
                    // "-1". Only a non-empty body is parsed, so an empty body leaves bIsDealFault
                    // false.
                    StringBuffer sbFaultCode = new StringBuffer("-1");
                    StringBuffer sbFaultMessage = new StringBuffer();
                    StringBuffer sbDealFaultRsp = new StringBuffer();
                    StringBuffer sbDealFaultUrl = new StringBuffer();
                    boolean bIsDealFault = false;
                    if (evt.body_ != null && evt.body_.length > 0) {
                        bIsDealFault = Utils.isHtmlFault(new String(evt.body_),
                                sbFaultCode, sbFaultMessage, sbDealFaultRsp,
                                sbDealFaultUrl);
                    }
                    if (lAjaxValueInfo.mFailFunction != null
                            && (lAjaxValueInfo.mFailFunction instanceof Function)) {
                        // Only this Function failure path replaces an empty body with the fail
                        // XML; the named direct failure callback sees the body exactly as
                        // received.
                        if (lAjaxValueInfo.mResponseText == null
                                || lAjaxValueInfo.mResponseText.length <= 0) {
                            lAjaxValueInfo.mResponseText = Utils
                                    .getRequestFailXml().getBytes();
                        }
                        lJs.callJSFunction(lAjaxValueInfo.mFailFunction,
                                new Object[] { lAjaxValue });

                    } else if (lAjaxValueInfo.mDirectFailFunction != null
                            && lAjaxValueInfo.mDirectFailFunction.length() > 0) {
                        lJs.callJSFunction(lAjaxValueInfo.mDirectFailFunction,
                                new Object[] { lAjaxValue });
                    } else {

                        // With no script handler, a progress-bar request that got 403, 7001 or an
                        // empty pData_ produces a ConnectFailEvent and returns before the removal
                        // at the end. Otherwise a parsed fault page is shown, and only when the
                        // progress bar was shown.
                        if (evt.isShowProcessBar
                                && (evt.resultcode_ == 403
                                        || evt.resultcode_ == 7001 || evt.pData_ == null || evt.pData_.length <= 0)) {
                            ConnectFailEvent cfevent = new ConnectFailEvent(
                                    evt.resultcode_);
                            cfevent.appId = evt.appid_;
                            EventManager.getInstance().postEvent(
                                    Module.MODULE_CONNECT, cfevent, context);
                            return;
                        }

                        if (bIsDealFault) {
                            if (evt.isShowProcessBar)
                                Utils.showHtmlFault(sbFaultMessage.toString(),
                                        sbFaultCode.toString(), evt.appid_,
                                        GaeaMain.getContext(), "");
                        }
                    }
                }
            }

        } else {
            // Sessions created by processAjaxReq(AjaxValueInfo) take this branch; the owning page
            // is tried before the HTML view.
            com.welmerex.xloc.location.Log.debugMessageAjax("新ajax响应 script回调为空:");
            AjaxValueInfo lAjaxValueInfo = lAjaxSession.ajaxInfo;

            if (lAjaxValueInfo.getPage() != null) {
                lAjaxValueInfo.getPage().processAjaxRsp(evt);
                // These branches clear the session's fields and remove it by object because they
                // return before the index-based removal at the end. If neither a page nor a view
                // is set, control falls through to that removal.
                lAjaxSession.ajaxInfo = null;
                lAjaxSession.ajax = null;
                mSessions.remove(lAjaxSession);
                return;
            } else if (lAjaxValueInfo.getHtmlView() != null) {
                lAjaxValueInfo.getHtmlView().processAjaxRsp(evt);
                lAjaxSession.ajaxInfo = null;
                lAjaxSession.ajax = null;
                mSessions.remove(lAjaxSession);
                return;
            }

        }

        mSessions.remove(session);
        com.welmerex.xloc.location.Log.debugMessageAjax("新ajax响应处理完毕:");
    }

    /**
     * Drops the newest session with this dlgId without running any callback; an unknown id is
     * ignored.
     */
    public void deleteWebRequestHolder(int dlgId) {
        int session = findSession(dlgId);
        if (session < 0)
            return;
        mSessions.remove(session);
    }

    /**
     * Searches from the newest session backwards and returns its index, or -1 when none matches;
     * e.g. sessions with dlgIds [5, 9, 5] and dlgId 5 give index 2.
     */
    public int findSession(int dlgId) {
        for (int i = mSessions.size() - 1; i >= 0; i--) {
            AjaxSession sessionData = mSessions.get(i);
            if (sessionData.dlgId == dlgId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds the request for a script ajax object. Unlike processAjaxRequest, header names get a
     * "c_" prefix (header "Accept" becomes key "c_Accept"), connect and read timeouts are copied,
     * and a body is sent only when mData is non-null. The session keeps both the JSAjaxValue and
     * its AjaxValueInfo for processAjaxRsp.
     */
    public void processAjaxReq(JSAjaxValue jsAjaxValue) {

        if (jsAjaxValue == null) {
            return;
        }

        AjaxSession session = new AjaxSession();

        session.ajaxInfo = jsAjaxValue.ajaxInfo;
        session.ajax = jsAjaxValue;
        session.dlgId = Utils.getDlgId();

        mSessions.add(session);

        HtmlPage htmlPage = session.ajaxInfo.mPage;
        String appid = htmlPage.appid_;

        GaeaReqEvent evt = new GaeaReqEvent(appid, 8);
        if (htmlPage != null && htmlPage.pushidentifier_.length() > 0) {
            evt.hashMap_.put("pushidentifier", htmlPage.pushidentifier_);
        }

        if (htmlPage != null && htmlPage.channelid_.length() > 0) {
            evt.hashMap_.put("channelid", htmlPage.channelid_);
        }

        evt.hashMap_.add("appid", appid);
        evt.hashMap_.add("url", getUrl(session.ajaxInfo.mUrl, htmlPage));

        boolean lMethod = "post".equalsIgnoreCase(session.ajaxInfo.mMethod);
        evt.hashMap_.add("method", lMethod ? "2" : "1");

        Iterator<String> iter = session.ajaxInfo.mRequestHeader.keySet()
                .iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            String value = session.ajaxInfo.mRequestHeader.get(key);
            evt.hashMap_.add("c_" + key, value);
        }

        evt.appId_ = appid;
        // Timeouts come from the AjaxValueInfo; the AjaxValueInfo overload below does not set
        // them.
        evt.timeOut = jsAjaxValue.ajaxInfo.timeout_;
        evt.connectTimeout = jsAjaxValue.ajaxInfo.connectTimeout;
        evt.dlgid_ = session.dlgId;
        if (session.ajaxInfo != null && session.ajaxInfo.mData != null)
            evt.data_ = session.ajaxInfo.mData.getBytes();
        evt.isShowProgress_ = session.ajaxInfo.isShowProcess;
        evt.pushidentifier_ = htmlPage.pushidentifier_;
        evt.wParam_ = NEWAJAX;
        EventManager.getInstance().getModule(Module.MODULE_LOGICMANAGER)
                .aSend(Module.MODULE_CONNECT, evt, htmlPage.context_);

    }

    /**
     * Builds the same event as the JSAjaxValue overload, but sets no timeouts and stores no
     * JSAjaxValue, so processAjaxRsp hands its response to the page or HTML view.
     */
    public void processAjaxReq(AjaxValueInfo ajaxInfo) {

        AjaxSession session = new AjaxSession();
        session.ajaxInfo = ajaxInfo;
        session.dlgId = Utils.getDlgId();
        mSessions.add(session);

        HtmlPage htmlPage = session.ajaxInfo.mPage;
        String appid = htmlPage.appid_;

        GaeaReqEvent evt = new GaeaReqEvent(appid, 8);
        if (htmlPage != null && htmlPage.pushidentifier_.length() > 0) {
            evt.hashMap_.put("pushidentifier", htmlPage.pushidentifier_);
        }

        if (htmlPage != null && htmlPage.channelid_.length() > 0) {
            evt.hashMap_.put("channelid", htmlPage.channelid_);
        }

        evt.hashMap_.add("appid", appid);
        evt.hashMap_.add("url", getUrl(session.ajaxInfo.mUrl, htmlPage));

        boolean lMethod = "post".equalsIgnoreCase(session.ajaxInfo.mMethod);
        evt.hashMap_.add("method", lMethod ? "2" : "1");

        Iterator<String> iter = session.ajaxInfo.mRequestHeader.keySet()
                .iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            String value = session.ajaxInfo.mRequestHeader.get(key);
            evt.hashMap_.add("c_" + key, value);
        }

        evt.appId_ = appid;
        evt.dlgid_ = session.dlgId;
        if (session.ajaxInfo != null && session.ajaxInfo.mData != null)
            evt.data_ = session.ajaxInfo.mData.getBytes();
        evt.isShowProgress_ = session.ajaxInfo.isShowProcess;
        evt.pushidentifier_ = htmlPage.pushidentifier_;
        evt.wParam_ = NEWAJAX;
        EventManager.getInstance().getModule(Module.MODULE_LOGICMANAGER)
                .aSend(Module.MODULE_CONNECT, evt, htmlPage.context_);

    }

    /**
     * Asks the connect module to interrupt a running form submission, looked up by transaction id
     * through the form id. A new session with a fresh dlgId is also added to mSessions.
     */
    public void processFormSubmitReqCancel(JSFormSubmitValue jsFormSubmitValue) {
        if (jsFormSubmitValue == null) {
            return;
        }

        AjaxSession session = new AjaxSession();

        session.ajaxInfo = jsFormSubmitValue.ajaxInfo;
        session.formSubmit = jsFormSubmitValue;
        session.dlgId = Utils.getDlgId();

        mSessions.add(session);
        int trasactionId = getTrasationIdByFormId(jsFormSubmitValue.ajaxInfo.id);
        InterruptEvent iEvent = new InterruptEvent(trasactionId);
        EventManager.getInstance().postEvent(Module.MODULE_CONNECT,
                iEvent, GaeaMain.getContext());

    }

    /**
     * Looks the form id up in Global.formIdKeyMap. A missing key or a non-integer value throws
     * JSONException, which is logged and yields 0, so the interrupt is then posted for transaction
     * 0.
     */
    public int getTrasationIdByFormId(String fromId) {
        int trasactionId = 0;
        try {
            trasactionId = Global.formIdKeyMap.getInt(fromId);
        } catch (JSONException e) {

            Log.e(e.getMessage());
        }
        return trasactionId;
    }

    public void processFormSubmitReq(JSFormSubmitValue jsFormSubmitValue) {
        if (jsFormSubmitValue == null) {
            return;
        }

        AjaxSession session = new AjaxSession();

        session.ajaxInfo = jsFormSubmitValue.ajaxInfo;
        session.formSubmit = jsFormSubmitValue;
        session.dlgId = Utils.getDlgId();

        mSessions.add(session);

        HtmlPage htmlPage = session.ajaxInfo.mPage;
        // Any field with type_ 1 makes the form multipart, encoded as enctype "2"; otherwise
        // enctype is "1".
        boolean isPost = false;
        for (int i = 0; i < jsFormSubmitValue.ajaxInfo.directSubmitDatas_
                .size(); i++) {
            if ((jsFormSubmitValue.ajaxInfo.directSubmitDatas_.get(i)).type_ == 1) {
                isPost = true;
                break;
            }
        }

        SubmitFormEvent evt = new SubmitFormEvent();

        evt.url_ = session.ajaxInfo.mUrl;
        evt.progressFunction = session.ajaxInfo.mDirectProgressFunction;
        evt.progressWebFunction = session.ajaxInfo.mProgressFunction;
        if (isPost) {
            evt.enctype_ = "2";
        } else {
            evt.enctype_ = "1";
        }
        evt.charset_ = jsFormSubmitValue.ajaxInfo.reqCharset_;
        evt.method_ = session.ajaxInfo.mMethod;

        evt.isHideProcessBar = !session.ajaxInfo.isShowProcess;

        evt.appId_ = new String(htmlPage.appid_);
        // The raw URL is replaced by the path Utils.getUrlPath resolves from the page's appid,
        // location, pushidentifier and window.
        evt.url_ = Utils.getUrlPath(htmlPage.appid_, evt.url_,
                htmlPage.pageLocation_, htmlPage.pushidentifier_,
                htmlPage.pWindow_);

        // type is "2" for "multipart/form-data" or "2" and "1" for anything else, empty included.
        // Since enctype_ was just set to "1" or "2", type ends up "2" exactly when isPost is true.
        StringBuffer buffer = new StringBuffer();
        buffer.append(evt.url_);
        buffer.delete(0, buffer.length());
        if (evt.enctype_.length() <= 0) {
            buffer.append(1);
        } else {
            if (evt.enctype_
                    .equalsIgnoreCase("multipart/form-data")
                    || evt.enctype_
                            .equalsIgnoreCase("2")) {
                buffer.append(2);
            } else {
                buffer.append(1);
            }
        }
        String type = new String(buffer);

        buffer.delete(0, buffer.length());
        // The method maps the same way: "post" in any case gives "2", while empty or any other
        // text, e.g. "GET", gives "1".
        if (evt.method_.length() <= 0) {
            buffer.append(1);
        } else {
            if (evt.method_.equalsIgnoreCase("post")) {
                buffer.append(2);
            } else {
                buffer.append(1);
            }
        }
        String method = new String(buffer);

        // The form's own charset wins. If it is empty the page charset is used, and if both are
        // empty charset_ stays empty and no "charset" key is added below.
        buffer.delete(0, buffer.length());
        buffer.append(evt.charset_);
        if (buffer.length() <= 0) {
            buffer.delete(0, buffer.length());
            buffer.append(htmlPage.charset_);
            if (buffer.length() > 0) {
                evt.charset_ = htmlPage.charset_;
            }
        }
        evt.formData_.put("appid", evt.appId_);
        if (evt.url_.length() > 0) {
            evt.formData_.put("url", evt.url_);
        }
        if (type.length() > 0) {
            evt.formData_.put("enctype", type);
        }
        if (evt.charset_.length() > 0) {
            evt.formData_.put("charset", evt.charset_);
        }
        if (method.length() > 0) {
            evt.formData_.put("method", method);
        }

        if (jsFormSubmitValue.ajaxInfo.directSubmitDatas_ != null) {
            for (int i = 0; i < jsFormSubmitValue.ajaxInfo.directSubmitDatas_
                    .size(); i++) {
                String name = (jsFormSubmitValue.ajaxInfo.directSubmitDatas_
                        .get(i)).name_;
                String value = (jsFormSubmitValue.ajaxInfo.directSubmitDatas_
                        .get(i)).value_;
                // "#" marks a plain field; file fields are rebuilt below with "@" keys.
                StringBuffer finalName = new StringBuffer();
                finalName.append("#");
                finalName.append(name);

                // File values look like "tempfilepath:<path>[.@%#*<description>]"
                if (value != null && value.startsWith("tempfilepath:")) {
                    value = value.substring("tempfilepath:".length());
                    String descr = "";

                    // The description follows the ".@%#*" separator; e.g. "/tmp/a.jpg.@%#*photo"
                    // gives path "/tmp/a.jpg" and description "photo". Without the separator the
                    // whole remainder is the path.
                    int index = value.indexOf(".@%#*");
                    if (index >= 0) {
                        descr = value.substring(index + ".@%#*".length());
                        value = value.substring(0, index);
                    }
                    File tempFile = new File(value);
                    // For an existing 2048-byte file in field img, the entries are "@img.filename"
                    // = path, "@img.description" = descr (only if non-empty) and "@img.data=2048"
                    // = path; the size goes into the key, not the value.
                    if (tempFile.exists()) {
                        finalName.setLength(0);
                        finalName.append("@");
                        finalName.append(name);
                        finalName.append(".filename");

                        evt.specialFormData_.add(finalName.toString(), value);
                        if (StringUtils.areNotEmpty(descr)) {
                            finalName.setLength(0);

                            finalName.append("@");
                            finalName.append(name);
                            finalName.append(".description");
                            evt.specialFormData_
                                    .add(finalName.toString(), descr);
                        }

                        finalName.setLength(0);

                        finalName.append("@").append(name).append(".data=")
                                .append(tempFile.length());
                        evt.specialFormData_.add(finalName.toString(), value);
                    } else {
                        finalName.setLength(0);
                        finalName.append("@");
                        finalName.append(name);
                        finalName.append(".filename");

                        evt.specialFormData_.add(finalName.toString(), "");
                        if (StringUtils.areNotEmpty(descr)) {
                            finalName.setLength(0);

                            finalName.append("@");
                            finalName.append(name);
                            finalName.append(".description");
                            evt.specialFormData_
                                    .add(finalName.toString(), descr);
                        }

                        finalName.setLength(0);

                        finalName.append("@").append(name).append(".data=")
                                .append("0");
                        evt.specialFormData_.add(finalName.toString(), "");
                    }

                } else {
                    evt.formData_.add(finalName.toString(), value);
                }

            }
        }

        // Page routing values go into datas_, separately from the form fields in formData_ and
        // specialFormData_.
        if (htmlPage != null && htmlPage.pushidentifier_.length() > 0) {
            evt.datas_.put("pushidentifier", htmlPage.pushidentifier_);
        }

        if (htmlPage != null && htmlPage.channelid_.length() > 0) {
            evt.datas_.put("channelid", htmlPage.channelid_);
        }

        evt.timeout_ = jsFormSubmitValue.ajaxInfo.timeout_;
        evt.connectTimeout = jsFormSubmitValue.ajaxInfo.connectTimeout;

        evt.datas_.put("appid", htmlPage.appid_);
        evt.datas_.put("appid", htmlPage.appid_);
        evt.cmd_ = 108;
        // The session's dlgId travels with the event so processFormSubmitRsp can find this session
        // again.
        evt.dlgid_ = session.dlgId;
        evt.progressFunction = jsFormSubmitValue.ajaxInfo.mDirectProgressFunction;
        evt.formId = jsFormSubmitValue.ajaxInfo.id;
        evt.htmlPage = jsFormSubmitValue.ajaxInfo.mPage;
        evt.sumbmitFlag = jsFormSubmitValue.ajaxInfo.FormSubmitValueFlag;
        // Posted to the data manager module with the application context, rather than sent through
        // the logic manager as the ajax requests are.
        EventManager.getInstance().postEvent(Module.MODULE_DATAMANAGER, evt,
                GaeaMain.context_);

    }

    /**
     * Always returns "" and ignores the holder.
     */
    public String getSubmitXml(WebRequestHolder holder) {
        return "";
    }

    /**
     * Always returns -1 and ignores the holder.
     */
    public int getReqType(WebRequestHolder holder) {
        return -1;
    }

    /**
     * Completes a form submission. 7001 is reported to script as 404, and on 200 both the named
     * direct callback and the success function run, in that order, each receiving the
     * JSFormSubmitValue.
     */
    public void processFormSubmitRsp(GaeaRspEvent evt, Context context) {
        int session = findSession(evt.dlgid_);
        if (session < 0) {
            return;
        }
        AjaxSession lAjaxSession = mSessions.get(session);
        JSFormSubmitValue lFormSubmit = lAjaxSession.formSubmit;
        if (lFormSubmit != null) {

            AjaxValueInfo lAjaxValueInfo = lAjaxSession.ajaxInfo;
            lAjaxValueInfo.mStatus = evt.resultcode_;
            if (lAjaxValueInfo.mStatus == 7001) {
                lAjaxValueInfo.mStatus = 404;
            }
            try {
                lAjaxValueInfo.mResponseText = evt.body_;
            } catch (Exception e) {
                Log.e(e.getMessage());
            }

            JScript lJs = lAjaxValueInfo.mPage.js_;
            if (lJs != null) {
                if (lAjaxValueInfo.mStatus == 200) {
                    if (lAjaxValueInfo.mDirectSuccessFunction != null
                            && lAjaxValueInfo.mDirectSuccessFunction.length() > 0) {
                        lJs.callJSFunction(
                                lAjaxValueInfo.mDirectSuccessFunction,
                                new Object[] { lFormSubmit });
                    }
                    if (lAjaxValueInfo.mSuccessFunction != null) {
                        lJs.callJSFunction(lAjaxValueInfo.mSuccessFunction,
                                new Object[] { lFormSubmit });
                    }
                } else {
                    StringBuffer sbFaultCode = new StringBuffer("-1");
                    StringBuffer sbFaultMessage = new StringBuffer();
                    StringBuffer sbDealFaultRsp = new StringBuffer();
                    StringBuffer sbDealFaultUrl = new StringBuffer();
                    boolean bIsDealFault = false;
                    if (evt.body_ != null && evt.body_.length > 0) {
                        bIsDealFault = Utils.isHtmlFault(new String(evt.body_),
                                sbFaultCode, sbFaultMessage, sbDealFaultRsp,
                                sbDealFaultUrl);
                    }
                    // On failure the named direct callback is preferred and gets the fail XML for
                    // an empty body; the failure function instead gets an empty byte array, and
                    // unlike processAjaxRsp it is not checked to be a Function.
                    if (lAjaxValueInfo.mDirectFailFunction != null
                            && lAjaxValueInfo.mDirectFailFunction.length() > 0) {
                        if (lAjaxValueInfo.mResponseText == null
                                || lAjaxValueInfo.mResponseText.length <= 0) {
                            lAjaxValueInfo.mResponseText = Utils
                                    .getRequestFailXml().getBytes();
                        }
                        lJs.callJSFunction(lAjaxValueInfo.mDirectFailFunction,
                                new Object[] { lFormSubmit });

                    } else if (lAjaxValueInfo.mFailFunction != null) {
                        if (lAjaxValueInfo.mResponseText == null
                                || lAjaxValueInfo.mResponseText.length <= 0) {
                            lAjaxValueInfo.mResponseText = "".getBytes();
                        }
                        lJs.callJSFunction(lAjaxValueInfo.mFailFunction,
                                new Object[] { lFormSubmit });
                    } else {

                        // With no failure callback, a progress-bar request that got 403, 7001 or
                        // an empty pData_ produces a ConnectFailEvent and returns before the
                        // removal below. evt.resultcode_ still holds 7001 here even though mStatus
                        // was changed to 404.
                        if (evt.isShowProcessBar
                                && (evt.resultcode_ == 403
                                        || evt.resultcode_ == 7001 ||   evt.pData_ == null || evt.pData_.length <= 0)) {
                            ConnectFailEvent cfevent = new ConnectFailEvent(
                                    evt.resultcode_);
                            cfevent.appId = evt.appid_;
                            EventManager.getInstance().postEvent(
                                    Module.MODULE_CONNECT, cfevent, context);
                            return;
                        }

                        if (bIsDealFault) {
                            if (evt.isShowProcessBar)
                                Utils.showHtmlFault(sbFaultMessage.toString(),
                                        sbFaultCode.toString(), evt.appid_,
                                        GaeaMain.getContext(), "");
                        }
                    }
                }
            }

        }
        // Reached for every handled response except the connection-failure return above.
        mSessions.remove(session);

    }
}
