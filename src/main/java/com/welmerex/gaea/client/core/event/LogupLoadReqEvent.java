/*
 * Request record for a log upload: command code, parameter and header maps, body bytes, app and
 * version strings, target URL and a structured payload. The constructor maps a null appId to an
 * empty string, starts both maps empty with data_ null, and sets the other strings to empty and
 * isTestNet to false.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.os.LinkeHashMap;
import com.google.gson.JsonObject;

public class LogupLoadReqEvent extends EventObj {
	
    public LogupLoadReqEvent(String appId, int cmd) {
        super(82);
        this.command_ = cmd;

        this.hashMap_ = null;

        this.hashMap_ = new LinkeHashMap();

        this.headerMaps_ = new LinkeHashMap();

        this.data_ = null;

        this.appId_ = (appId == null) ? "" : appId;

        this.htmlPageUniqueIdentifier_ = "";

        this.isShowProgress_ = false;
        url_ = "";
        appVersion = "";
        this.version = "";
        categoryType = "";
		isTestNet = false;
    }

    public int command_;

    
    public LinkeHashMap hashMap_;

    public LinkeHashMap headerMaps_;

    public byte[] data_;

    public String appId_;

    public String htmlPageUniqueIdentifier_;
	
    public int dlgid_;
	public byte[] pData_;

    public boolean isShowProgress_;
    /**
     * This is a Gson JsonObject, not the org.json JSONObject that GaeaReqEvent uses, so code
     * filling it must use the Gson API.
     */
    public JsonObject requestData = new JsonObject();
    
    public String appVersion;
    public String version;
    public String url_;
    public String categoryType;
	public boolean isTestNet;
}
