/*
 * Sends HTTP POST requests through Apache HttpClient (doPost) or OkHttp (okhttppost) and packs the
 * status code, lower-cased response headers and UTF-8 body into a WebResponse. Both paths share
 * the canceled flag and cancelCode: once cancel has run, a call that has not started yet returns
 * cancelCode as its status without touching the network. Failures are not thrown but turned into a
 * status code plus a short Chinese message in the body. For https URLs, doPost registers an https
 * scheme on the port parsed from Services.pushPNSUrl, while okhttppost installs a TLS context
 * built on the platform's default trust manager.
 */
package com.welmerex.pushsdk.httpmanager;

import android.text.TextUtils;

import com.welmerex.pushsdk.utils.Log;
import com.welmerex.pushsdk.utils.Services;
import com.welmerex.xpush.valueobj.WebResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.ByteArrayBuffer;

public class Ajax {
	/**
	 * Set by cancel and never reset, so a canceled instance refuses every later request; AjaxMng
	 * creates a fresh Ajax per post for this reason.
	 */
	private boolean canceled = false;

	private DefaultHttpClient httpClient = null;

	private HttpGet getMethod = null;
	private HttpPost postMethod = null;
	/**
	 * Content type for every OkHttp body; the charset parameter makes RequestBody.create encode
	 * the string as UTF-8.
	 */
	public static final MediaType XML = MediaType.parse("text/xml;charset=UTF-8");
	
	public static boolean isPollConnetted=false;
	// 取消该请求线程
	private int cancelCode = WebResponse.HTTP_CANCELED;
	/**
	 * Only the first call has effect, so the first code passed wins and later cancels are ignored.
	 */
	public void cancel(int code) {
		if (canceled)
			return;

		cancelCode = code;
		canceled = true;
		// Abort errors are swallowed so the connection shutdown below still runs.
		try {

			if (getMethod != null)
				getMethod.abort();
			if (postMethod != null)
				postMethod.abort();
		} catch (Exception ex) {
		}

		if (httpClient != null) {
			httpClient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Static and created lazily, so one factory is shared by every instance after the first https
	 * doPost.
	 */
	private static org.apache.http.conn.ssl.SSLSocketFactory socketFactory;
	/**
	 * 按推送地址中的端口注册 https 方案。
	 * @param httpClient
	 */
	private void sethttps(DefaultHttpClient httpClient) {
		try {
			if(socketFactory==null){
				socketFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
			}
			String[] portss = Services.pushPNSUrl.split(":");
			String port="";
			if(portss!=null && portss.length>1 && ! TextUtils.isEmpty(portss[portss.length-1])){
				port = portss[portss.length-1];
				if ( portss[portss.length-1].contains("/pns")) {
					port =  portss[portss.length-1].substring(0,portss[portss.length-1].lastIndexOf("/pns"));
				}
				Scheme sch = new Scheme("https", socketFactory, Integer.valueOf(port)); 
				httpClient.getConnectionManager().getSchemeRegistry().register(sch);	
			}
		} catch (Exception e1) {  e1.printStackTrace();   }

	}
	/**
	 * Builds a TLS SSLContext on the first X509TrustManager from the platform default factory and
	 * installs it, wrapped in Tls12SocketFactory, on the builder.
	 */
	private void sethttps(OkHttpClient.Builder builder) {
		try {
			//使用系统默认的信任管理器。
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
					TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory fall back to the system's default trust store.
			trustManagerFactory.init((KeyStore) null);
			X509TrustManager trustManager = null;
			for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					trustManager = (X509TrustManager) tm;
					break;
				}
			}
			if (trustManager == null) {
				throw new IllegalStateException("No X509TrustManager available");
			}
			SSLContext sslContext = null;
			try {
				sslContext = SSLContext.getInstance("TLS");
				try {
					sslContext.init(null, new TrustManager[] { trustManager }, new SecureRandom());
				} catch (KeyManagementException e) {
					e.printStackTrace();
				}
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			Tls12SocketFactory socketFactory = new Tls12SocketFactory(sslContext.getSocketFactory());
			// 获取SSLSocketFactory对象
			builder.sslSocketFactory(socketFactory, trustManager);

		} catch (Exception e) {
			// Any failure escapes as an unchecked exception; okhttppost calls this outside its
			// try, so it reaches okhttppost's caller.
			throw new RuntimeException(e);
		}
	}


	/**
	 * 用httpclient的形式
	 * @param url
	 * @param headers
	 * @param content
	 * @param saveFile
	 */
	public WebResponse doPost(String url, LinkedHashMap<String, String> headers,
							   String content, boolean saveFile) {
		Log.d("Xpush---@@@@##### == URL===" + url);
		Log.d("Xpush---@@@@##### == body===" + content);
		org.apache.http.params.HttpParams httpParameters = new BasicHttpParams();
		// Connect timeout is 15 s; the read timeout of 2,000,000 ms is about 33 minutes.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
		HttpConnectionParams.setSoTimeout(httpParameters, 2000000);
		postMethod = null;
		// A new client per call, shut down in the finally block, so no connections outlive the
		// request.
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		postMethod = new HttpPost(url);
		// The https port comes from the configured push URL, not from the url argument.
		if (url.startsWith("https://")) {
			sethttps(httpClient);
		}
		// A null content sends the POST with no entity; UTF-8 is used, with the platform charset
		// only as a fallback.
		if (content != null) {
			byte[] data = null;
			try {
				data = content.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e2) {
				data = content.getBytes();
			}
			InputStreamEntity entity;
			// The declared length is the byte count, not the character count: two Chinese
			// characters give 6 bytes.
			entity = new InputStreamEntity(new ByteArrayInputStream(data), data.length);
			postMethod.setEntity(entity);
		}

		// headers must not be null; this loop runs before the try, so a null map throws to the
		// caller.
		for (Map.Entry<String, String> header : headers.entrySet()) {
			postMethod.addHeader(header.getKey(), header.getValue());
		}

		WebResponse r = new WebResponse();
		try {

			// Cancellation is checked only before execution starts.
			if (!canceled) {
				HttpResponse httpResponse = httpClient.execute(postMethod);
				r.statusCode = httpResponse.getStatusLine().getStatusCode();

				r.headers = new LinkedHashMap<String, String>();

				Header[] hs = httpResponse.getAllHeaders();
				for (int i = 0; i < hs.length; i++) {
					// Names are lower-cased so the "content-length" lookup matches any server
					// casing; a repeated header keeps its last value.
					r.headers.put(hs[i].getName().toLowerCase(), hs[i].getValue());
				}

				// A declared length of 0 returns early with a null body; a missing header means
				// the stream is read to its end.
				String s = r.headers.get("content-length");
				if (s != null) {
					r.bodyLength = Integer.parseInt(s);
					if (r.bodyLength == 0)
						return r;
				}


				InputStream is = httpResponse.getEntity().getContent();

				ByteArrayBuffer baf = new ByteArrayBuffer(1024);
				byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer, 0, buffer.length)) > 0) {
					baf.append(buffer, 0, len);
				}
				is.close();
				// Decoding the whole buffer at once keeps multi-byte characters that straddle
				// 1024-byte chunks intact.
				r.body = new String(baf.toByteArray(), "UTF-8");

				// Replaces the header value with the byte count actually read.
				r.bodyLength = baf.length();

			} else {
				r.statusCode = cancelCode;
			}

		} catch (final Exception ex) {
			android.util.Log.e("Ajax", r.statusCode + " http post fail " + ex.getMessage(), ex);

			// A status below zero becomes 500; a status already read from the server is kept.
			if (r.statusCode < 0)
				r.statusCode = 500;

			r.statusCode = canceled ? cancelCode : r.statusCode;

			switch (r.statusCode) {
				case 404:
					r.body = "链接地址不存在！";
					break;
				case WebResponse.HTTP_CANCELED:
					r.body = "请求已取消！";
					break;
				default:
					break;
			}
			// Order matters: ConnectTimeoutException and SocketTimeoutException are both
			// IOExceptions, and SocketException is one too, so the broader IOException test must
			// come last.
			if (ex instanceof ConnectTimeoutException) {
				r.body = "创建连接超时！";
			} else if (ex instanceof SocketTimeoutException) {
				r.body = "等待数据超时！";
			} else if (ex instanceof SocketException) {
				r.body = "创建连接失败！";
			} else if (ex instanceof IOException) {
				r.body = "数据读写失败！";
			} else {
				r.body = ex.getMessage();
			}

		} finally {

			// Runs on every exit, including the early return for an empty body, so the client is
			// always shut down.
			postMethod = null;
			httpClient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
			httpClient.getConnectionManager().shutdown();
		}

		return r;
	}

	/**
	 * 用okhttp的形式
	 */
	public WebResponse okhttppost( String url, LinkedHashMap<String, String> headers,String paramsJson){
		// Read and connect timeouts are both 30 s.
		OkHttpClient.Builder  builder = new OkHttpClient.Builder()
				.readTimeout(30_000, TimeUnit.MILLISECONDS)
				.connectTimeout(30_000, TimeUnit.MILLISECONDS);		//连接超时时长30s
		if (url.startsWith("https://")) {
			sethttps(builder);
		}
		RequestBody body = RequestBody.create(XML, paramsJson);
		try {
			// contentLength declares IOException; it is only logged here.
			Log.d("body.contentLength() = " + body.contentLength());
			Log.d("body.contentType() = " + body.contentType().toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		OkHttpClient client  = builder.build();
		Request.Builder	 requestBuilder  = new Request.Builder();
		// Unlike doPost, a null header map is allowed; header() replaces any earlier value with
		// the same name.
		if (headers != null) {
			for (Map.Entry<String, String> headerm : headers.entrySet()) {
				requestBuilder.header( headerm.getKey(), headerm.getValue());
			}
		}
		Request postRequest = requestBuilder
				.url(url)
				.post(body)
				.build();

		Call call = client.newCall(postRequest);

		Response response = null;

		WebResponse r = new WebResponse();
		// As in doPost, cancellation is checked only once, before the call executes.
		if (!canceled) {
			try{
				response = call.execute();

				r.statusCode = response.code();

				r.headers = new LinkedHashMap<>();
				Headers responseHeaders = response.headers();
				for (int i = 0; i < responseHeaders.size(); i++) {
					r.headers.put( responseHeaders.name(i).toLowerCase(),  responseHeaders.value(i));
				}

				// Same early return as doPost: a Content-Length of 0 leaves body null.
				String s = r.headers.get("content-length");
				if (s != null) {
					r.bodyLength = Integer.parseInt(s);
					if (r.bodyLength == 0)
						return r;
				}

				InputStream is = response.body().byteStream();

				ByteArrayBuffer baf = new ByteArrayBuffer(1024);
				byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer, 0, buffer.length)) > 0) {
					baf.append(buffer, 0, len);
				}
				is.close();
				r.body = new String(baf.toByteArray(), "UTF-8");

				r.bodyLength = baf.length();
			} catch (final Exception ex) {
				android.util.Log.e("Ajax", r.statusCode + " http post fail " + ex.getMessage(), ex);

				if (r.statusCode < 0)
					r.statusCode = 500;

				r.statusCode = canceled ? cancelCode : r.statusCode;

				switch (r.statusCode) {
					case 404:
						r.body = "链接地址不存在！";
						break;
					case WebResponse.HTTP_CANCELED:
						r.body = "请求已取消！";
						break;
					default:
						break;
				}
				if (ex instanceof ConnectTimeoutException) {
					r.body = "创建连接超时！";
				} else if (ex instanceof SocketTimeoutException) {
					r.body = "等待数据超时！";
				} else if (ex instanceof SocketException) {
					r.body = "创建连接失败！";
				} else if (ex instanceof IOException) {
					r.body = "数据读写失败！";
					ex.printStackTrace();
				} else {
					r.body = ex.getMessage();
				}

			}finally {
				// Closing the response on every path, including the early return above, releases
				// its connection.
				if(response!=null){
					response.close();
				}
			}
		}else{
			r.statusCode = cancelCode;
		}
		return r;
	}
}
