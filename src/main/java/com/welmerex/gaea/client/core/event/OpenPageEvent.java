/*
 * Describes a page to open: its markup or location, the owning app, window options, page
 * parameters and push data, plus extra payloads for reports, file-input views, preview images and
 * an Android Intent. Most strings start empty and ints start at -1, 0 or 1. xhtml_, urlType,
 * reportView_, reportType_ and both callbacks keep their Java defaults.
 */
package com.welmerex.gaea.client.core.event;

import android.content.Intent;

import com.welmerex.gaea.client.html.view.View;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class OpenPageEvent extends EventObj {

	public OpenPageEvent() {
        super(4);
    }

	public String winType = "";
	public String xhtml_;

    public boolean isNewWindow_ = false;

    public boolean isSwitchingApplications_ = false;
    public boolean isClickGoHome_ = false;

    public String appId_ = "";

    public int openType_ = 0;

    public String pageId_ = "";

    public String pageLocation_ = "";

    public String baseUrl_ = "";

    /**
     * 消息推送标识
     */
    public String pushidentifier_ = "";
    /**
     * 推送渠道ID
     */
    public String channelid_ = "";
    


    public int pageType_ = -1;

    /**
     * Each event creates its own stream, so preview image bytes can be written into it directly;
     * it is never null at the start.
     */
    public ByteArrayOutputStream previewImgData_ = new ByteArrayOutputStream();
    
    public HashMap<String, String> pageParameters_ = new HashMap<String, String>();

    public String winPush_ = "";

    public int lParam = -1;
    
    public String hrefFilename_ = "";
    public String htmlGroupxhtml_ = "";
    public String mainPageXhtml = "";
    /**
     * target_ starts at 1 here, while OpenLinkEvent starts its target_ at 0.
     */
    public int target_ = 1;

	
	public String popupStyle = "";
	public View reportView_;
	public int reportType_;

	public Object pCallBack_;
	
	/**
	 * 文件浏览对应的view对象
	 */
	public View inputFileView_ = null;
	public String urlType;
	/**
	 * 用于打开app的Intent
	 */
	public Intent intent_ = null;
	public Object CallBack_;
    
}
