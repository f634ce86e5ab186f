/*
 * One preview image: its resolved source plus the news title and content.
 */
package com.welmerex.gaea.client.html.view.imgpreview;

public class ImgInfo {
	public String src = "";
	public String title = "";
	public String content = "";
}
