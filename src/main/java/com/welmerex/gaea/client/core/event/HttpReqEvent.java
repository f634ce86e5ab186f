/*
 * Request record for an HTTP operation tied to an app: command and action codes, payload, the page
 * and view it belongs to, and download options. The constructor stores appid as given, even when
 * null, unlike GaeaReqEvent, which maps null to an empty string. action_ starts at 0 and the flags
 * start false; dlgid_, downLoadType_, xml_, page_ and isPreview keep their Java defaults.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.View;

public class HttpReqEvent extends EventObj {

    public HttpReqEvent(String appid, int cmd) {
        super(38);
        command_ = cmd;
        action_ = 0;
        appid_ = appid;
        appVersion_ = "";
        isHomepageUseNet_ = false;
        isOpenFile = false;
        isShowProgress_ = false;
        bgconn_ = false;
        downloadFilename_ = "";
    }

    public int command_;

    public int action_;

    public String appid_;

    public Object pData_;

    public Object pEvent_;

    public String xml_;

    public int dlgid_;

    public int srcModule_;

    public String htmlPageUniqueIdentifier_;

    // 下载的文件名
    public String downloadFilename_;

    public int downLoadType_;

    public boolean isShowProgress_;

    public HtmlPage page_;

    public View ctrlView_;

    public String appVersion_;

    public boolean bgconn_;

    // 打开小程序 请求使用网络访问的资源
    public boolean isHomepageUseNet_;

    public boolean isOpenFile;
    
    public boolean isPreview;
}
