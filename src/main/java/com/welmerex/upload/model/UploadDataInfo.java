package com.welmerex.upload.model;

import com.welmerex.gaea.client.html.js.DirectFormSubmitInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What UpLoadService sends for one job: a multipart form written to upLoadFilePath and posted
 * from the offset queryUrl reports, or a url-encoded body in directUploadData.
 */
public class UploadDataInfo {
	public String url = "";
	public String queryUrl = "";
	public String jobName = "";
	public boolean isOnlyWifi = false;
	public HashMap<String, String> mRequestHeader = new HashMap<String, String>();
	public ArrayList<DirectFormSubmitInfo> directSubmitDatas_ = new ArrayList<DirectFormSubmitInfo>();
	public boolean isMultiPartSubmit = false;
	public String upLoadFilePath = "";
	public String formsubmitid = "";
	public String directUploadData = "";
}
