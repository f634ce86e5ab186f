/*
 * Holds one signature record as public string fields, each starting empty; it has the same fields
 * as PreviewDataInfo except parentUrl.
 */
package com.welmerex.gaea.client.html.view.preview;

public class SignatureDataInfo {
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
}
