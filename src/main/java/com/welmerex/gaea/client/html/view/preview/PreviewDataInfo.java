/*
 * Holds one preview record as public string fields; all start empty except parentUrl, which starts
 * null.
 */
package com.welmerex.gaea.client.html.view.preview;

public class PreviewDataInfo {
	public String url_ = "";
	public String path_ = "";
	public String pagenum_ = "";
	public String previewtype_ = "";
	public String updatetime_ = "";
	public String totalPage_ = "";
	public String switchtype_ = "";
	public String zipPath_ = "";
	
	public String md5_ = "";
	public String datatype_ = "";
	
	public String parentUrl;
}
