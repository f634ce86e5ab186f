/*
 * Holds the outcome of an HTTP exchange: header and body string tables, raw body bytes, a result
 * code and error message, and routing data such as the app id, dialog id and transaction id.
 * Starting values come from field initialisers and one instance initialiser block.
 */
package com.welmerex.gaea.client.core.event;

import java.util.Hashtable;

public class HttpRspEvent extends EventObj {

    public HttpRspEvent() {
        super(37);
    }

    public String httpPageUniqueIdentifier_ = "";
    public String tmpFilename_ = "";

    public String pageId_;
    public Hashtable<String, String> hmHeader_;
    public Hashtable<String, String> hmBody_;
    public String cid_;
    public int ct_;
    public Object pData_;

    public int command_;
    public int resultcode_;
    public String errmsg_;
    public String appId_;
    public Object pEvent_;

    public int dlgid_;
    public String downloadFilename_;
    
    public Short transId;
    
    public int isForceUpdate_;
    
    public boolean isDefaultLatestClient_;
    public boolean isHomepageUseNet_;
    public boolean isPreview;
    public boolean isOpenFile;
    
    public byte[] httpBody;
    
    {
    	// The block runs on every construction, after super(37) and after the two string
    	// initialisers above it, so httpBody starts as an empty array rather than null and transId
    	// starts as a boxed zero.
    	transId = 0;
    	ct_ = -1;
    	hmHeader_ = new Hashtable<String, String>();
    	hmBody_ = new Hashtable<String, String>();
    	isForceUpdate_ = -99999;
    	// A chained assignment sets all four flags from one false value.
    	isDefaultLatestClient_ = isHomepageUseNet_ = isPreview = isOpenFile = false;
    	httpBody = new byte[0];
    }
}
