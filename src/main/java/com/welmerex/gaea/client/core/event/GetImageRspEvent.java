/*
 * Carries a fetched image back to the page that asked for it, as raw bytes in image_ and a file
 * path in imgFilePath_, together with the view, the page identifier and the app id for routing.
 * Strings start empty rather than null, and wParam_ and lParam_ start at -1.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.View;

public class GetImageRspEvent extends EventObj {

    public GetImageRspEvent() {
        super(26);
        ctrlView_ = null;
        HtmlPage_ = null;
        htmlPageUniqueIdentifier_ = "";

        image_ = null;
        imgFilePath_ = "";

        appid_ = "";
        wParam_ = -1;
        lParam_ = -1;
        mark = "";
    }

    public View ctrlView_;

    public HtmlPage HtmlPage_;

    public String htmlPageUniqueIdentifier_;

    public byte[] image_;

    public String imgFilePath_;

    public String mark;

    public String appid_;

    public int wParam_, lParam_;
}
