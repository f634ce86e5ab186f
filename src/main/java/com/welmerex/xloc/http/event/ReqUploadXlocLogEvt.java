/*
 * Request event with code 6 describing a log upload: the file path, target URL, log type and
 * Wi-Fi-only flag.
 */
package com.welmerex.xloc.http.event;

public class ReqUploadXlocLogEvt extends XLocEvent { 

	public String uploadLogPath;
	public String uploadUrl;
	public int logType;
	public int isOnlyWIFI;
	
	/**
	 * @param isOnlyWIFI  1:只在wifi 情况下才允许上传 0:不限制网络状况。
	 */
	public ReqUploadXlocLogEvt(String url,int logType,int isOnlyWIFI,String path){
		super(6);
		this.uploadUrl = url;
		this.uploadLogPath = path;
		this.logType = logType;
		this.isOnlyWIFI = isOnlyWIFI;
	}
	
}
