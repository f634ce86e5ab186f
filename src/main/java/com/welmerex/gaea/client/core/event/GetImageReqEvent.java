/*
 * Request to fetch an image by url_. The view and page are held as plain Object references, and
 * url_ and appID_ start null.
 */
package com.welmerex.gaea.client.core.event;

public class GetImageReqEvent extends EventObj {

    public GetImageReqEvent() {
        super(25);
        ctrlView_ = null;
        htmlPage_ = null;
        htmlPageUniqueIdentifier_ = "";

    }

    public String url_;

    public Object ctrlView_;

    public Object htmlPage_;

    public String htmlPageUniqueIdentifier_;

    public String appID_;
}
