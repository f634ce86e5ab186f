/*
 * Holds one network image request: its key, source URL, loaded bitmap and error flag.
 */
package com.welmerex.gaea.client.html.view.listview;

import android.graphics.Bitmap;

public class HttpImageData {

	public String url;
	public Bitmap map;
	public String id;
	public boolean isError;
	
	public HttpImageData(String id)
	{
		this.id = id;
	}	
}
