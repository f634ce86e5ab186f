/*
 * Preview settings parsed from the config JSON; each field keeps its default when its key is
 * missing.
 */
package com.welmerex.gaea.client.html.view.imgpreview;

public class ImgPreviewInfo {
	public String type = "normal";
	public String bgColor = "#000000";
	public int statusBarBgColor;
	public String pageText = "";
	public String pageHref = "";
	public String charset = "";
	public String cache = "1";
	public String download = "1";
	public int index = 1;
}
