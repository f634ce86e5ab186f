/*
 * Stand-in for the Tencent X5 resource answer (com.tencent.smtt.export.external.interfaces.
 * WebResourceResponse), which Maven Central does not serve: Android's own WebResourceResponse.
 */
package com.tencent.smtt.export.external.interfaces;

import java.io.InputStream;

public class WebResourceResponse extends android.webkit.WebResourceResponse {

	public WebResourceResponse() {
		super(null, null, null);
	}

	public WebResourceResponse(String mimeType, String encoding, InputStream data) {
		super(mimeType, encoding, data);
	}
}
