/*
 * Runs one blocking HTTP GET or POST with Apache HttpClient and turns the outcome into an
 * RspEvent. Both request methods build a fresh client from shared timeout parameters, add fixed
 * language and charset headers and execute. The response then passes through recvHttpHead (status,
 * headers, stream), processData (body into bytes) and RspEvent.parserResponseJson. Failures never
 * reach the caller as exceptions; each kind is reported as a request state code on the returned
 * event, with isValid false.
 */
package com.welmerex.gaea.client.apppluginauth.net;

import android.content.Context;

import com.welmerex.gaea.client.util.Log;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.ByteArrayBuffer;

public class HttpManager {

	/**
	 * Shared by every client these methods create: 60-second connect and read timeouts and an
	 * 8192-byte socket buffer.
	 */
	private static HttpParams params = new BasicHttpParams();
	public static int CONNECTION_TIMEOUT = 60000; // 60 s
	public static int SO_TIMEOUT = 60000; // 60s
	static {
		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);

		HttpConnectionParams.setSocketBufferSize(params, 8192);
	}
	/**
	 * Created on the first https request and reused by later ones.
	 */
	private static SSLSocketFactory socketFactory = null;
	private HttpManager() {

	}
	/**
	 * Same two headers as the GET overload, so every request asks for Chinese-language, UTF-8
	 * content.
	 */
	private static void addCommonHeader(HttpPost httpPost, Context mContext){
		httpPost.setHeader("Accept-Language", "zh-cn");  
		httpPost.setHeader("Accept-Charset", "utf-8");  
	}
	private static void addCommonHeader(HttpGet httpGet,Context mContext){
		httpGet.setHeader("Accept-Language", "zh-cn");
		httpGet.setHeader("Accept-Charset", "utf-8");  
	}
    
    //Post请求
	public static RspEvent doPostGcEvent(ReqEvent req,boolean clearCookie,Context mContext) {
		RspEvent gcRsp = null;
		String url = req.url_;

		DefaultHttpClient httpClient = new DefaultHttpClient(params);
		try {
			// For https the URL's port is registered on this client's scheme registry.
			// URL.getPort() is -1 when the URL names no port, and any exception while registering
			// is swallowed, leaving the client's default registry in place.
			if (url.startsWith("https://")) {
				URL url_ = new URL(url);
				int port = url_.getPort();

				try {
					if (socketFactory == null) {
						socketFactory = SSLSocketFactory.getSocketFactory();
					}

					Scheme sch = new Scheme("https", socketFactory, port);
					httpClient.getConnectionManager().getSchemeRegistry()
							.register(sch);
				} catch (Exception e1) {
				}
			}
			HttpPost req_ = new HttpPost(url);
			addCommonHeader(req_, mContext);
			if(req.getCmdType() == ReqEvent.STATUSNOTIFY_EVENT) {
				// The body is the JSON from ReqEvent.getEventJson, encoded as UTF-8.
				StringEntity entity = new StringEntity(req.getEventJson(), HTTP.UTF_8);
				req_.setEntity(entity);
			} else {
				StringEntity entity = new StringEntity(req.getEventJson(), HTTP.UTF_8);
		        req_.setEntity(entity);
			}
			httpClient.setCookieStore(null);
			HttpResponse response = httpClient.execute(req_);
			if (response != null) {
				int statusLine = response.getStatusLine().getStatusCode();

				// Order matters: headers and stream come first, then processData consumes the
				// stream into httpBody, then the JSON parse reads httpBody.
				RspInfo info = recvHttpHead(response);
				info.command_ = req.getCmdType();

				gcRsp = buildRspEvent(req.getCmdType());

				processData(info);

				printLog(info);

				gcRsp.parserResponseJson(info);

				// The HTTP status decides the final state. A 200 stays valid only if the body
				// parsed; any other status becomes 205 and invalid, even when the body was valid
				// JSON.
				if (statusLine == 200)
					gcRsp.setReqStateCode(200);
				else {
					gcRsp.setReqStateCode(205);
					gcRsp.setisValid(false);
				}
			}

		}
		// 当HTTP POST请求超时时
		catch (SocketTimeoutException e) {
			// Codes are 202 for a timeout, 201 for an unknown host, 203 for other I/O failures and
			// 204 for any other exception. The first two exceptions are IOException subclasses, so
			// their catches must stay before the IOException one.
			gcRsp = buildRspEvent(req.getCmdType());
			gcRsp.setReqStateCode(202);
			gcRsp.setisValid(false);
		}
		// 连接错误：未知主机
		catch (UnknownHostException e) {
			gcRsp = buildRspEvent(req.getCmdType());
			gcRsp.setisValid(false);
			gcRsp.setReqStateCode(201);
		} catch (IOException e) {
			gcRsp = buildRspEvent(req.getCmdType());
			gcRsp.setReqStateCode(203);
			gcRsp.setisValid(false);
		} catch (Exception e) {
			gcRsp = buildRspEvent(req.getCmdType());
			gcRsp.setReqStateCode(204);
			gcRsp.setisValid(false);
		} finally {
			httpClient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
		}

		gcRsp.mContext = mContext;
		return gcRsp;

	}
	//Get请求
	public static RspEvent doGetGcEvent(ReqEvent req,
			boolean clearCookie, Context mContext) {
		// Mirrors doPostGcEvent step for step except that no body is sent; the same state codes
		// apply.
		RspEvent gcRsp = null;
		String url = req.url_;

		DefaultHttpClient httpClient = new DefaultHttpClient(params);
		try {
			if (url.startsWith("https://")) {
				URL url_ = new URL(url);
				int port = url_.getPort();

				try {
					if (socketFactory == null) {
						socketFactory = SSLSocketFactory.getSocketFactory();
					}

					Scheme sch = new Scheme("https", socketFactory, port);
					httpClient.getConnectionManager().getSchemeRegistry()
							.register(sch);
				} catch (Exception e1) {
				}
			}
			HttpGet req_ = new HttpGet(url);
			addCommonHeader(req_, mContext);
			httpClient.setCookieStore(null);
			HttpResponse response = httpClient.execute(req_);
			if (response != null) {
				int statusLine = response.getStatusLine().getStatusCode();

				RspInfo info = recvHttpHead(response);
				info.command_ = req.getCmdType();

				gcRsp = buildRspEvent(req.getCmdType());

				processData(info);

				printLog(info);

				//解析收到的json
				gcRsp.parserResponseJson(info);

				if (statusLine == 200)
					gcRsp.setReqStateCode(200);
				else {
					gcRsp.setReqStateCode(205);
					gcRsp.setisValid(false);
				}
				
			}

		}// 当HTTP GET请求超时时
		catch (SocketTimeoutException e) {
			gcRsp = buildRspEvent(req.getCmdType());
			gcRsp.setReqStateCode(202);
			gcRsp.setisValid(false);
		}
		// 连接错误：未知主机
		catch (UnknownHostException e) {
			gcRsp = buildRspEvent(req.getCmdType());
			gcRsp.setisValid(false);
			gcRsp.setReqStateCode(201);
		} catch (IOException e) {
			gcRsp = buildRspEvent(req.getCmdType());
			gcRsp.setReqStateCode(203);
			gcRsp.setisValid(false);
		} catch (Exception e) {
			gcRsp = buildRspEvent(req.getCmdType());
			gcRsp.setReqStateCode(204);
			gcRsp.setisValid(false);
		} finally {
			httpClient.getParams().removeParameter(
					ConnRoutePNames.DEFAULT_PROXY);
		}

		gcRsp.mContext = mContext;
		return gcRsp;
	}

	private static void printLog(RspInfo info) {
		if (info != null && info.httpBody != null && info.httpBody.length > 0) {
			
			new String(info.httpBody);
	
		}
	}

	//处理数据
	private static int processData(RspInfo info) {
		byte[] mBuffer;
		try {
			// Returns -200 when there is no stream, for example when recvHttpHead stopped before
			// reading the entity content.
			if (info.rspInputStream == null) {
				return -200;
			}

			int HTTP_READ_BUF_LEN = 4096;
			mBuffer = new byte[HTTP_READ_BUF_LEN];
			ByteArrayBuffer bab = new ByteArrayBuffer(HTTP_READ_BUF_LEN);
			int rd = 0;
			// Reads 4096-byte chunks until read() reports end of stream with -1, so the whole body
			// is held in memory.
			while ((rd = info.rspInputStream.read(mBuffer)) > 0) {
				bab.append(mBuffer, 0, rd);
			}
			
			if (info.enc_ == 1) {
				
			} else {
				info.httpBody = bab.toByteArray();
			}
		
			// The stream is closed and dropped both on success and on a read failure.
			info.rspInputStream.close();
			info.rspInputStream = null;

			return 200;
		} catch (IOException e) {
			try {
				info.rspInputStream.close();
				info.rspInputStream = null;
			} catch (IOException e2) {
				Log.e(e2.getMessage());
			}
			return -200;
		}
	}


	/**
	 * 
	 * 获取http返回头部信息
	 * 
	 * @param response
	 *            http返回对象
	 * @return 返回头部信息
	 */
	public static RspInfo recvHttpHead(HttpResponse response) {
		if (response == null) {
			return null;
		}

		RspInfo reInfo = new RspInfo();
		// Any exception stops the filling early, and the partly filled RspInfo is still returned;
		// rspInputStream stays null if getContent was not reached.
		try {
			HttpEntity en = response.getEntity();

			reInfo.rHeaders_ = getHttpReponseHead(response);

			reInfo.resultcode_ = response.getStatusLine().getStatusCode();

			reInfo.rspInputStream = en.getContent();
			// getContentLength is negative when the length is unknown.
			reInfo.contentLength = (int) en.getContentLength();

			// getHttpReponseHead stores header names in lower case, so the key is lowered to
			// match. A missing header yields "", so only an exact "gzip" sets enc_ to 1.
			String encoding = reInfo.rHeaders_.get("Content-Encoding".toLowerCase());
			
			if ((encoding != null) && (encoding.equals("gzip"))) {
				reInfo.enc_ = 1;
			} else {
				reInfo.enc_ = 0;
			}
		} catch (Exception e) {
		}

		return reInfo;
	}

	public static LinkeHashMap getHttpReponseHead(HttpResponse response) {
		LinkeHashMap head = new LinkeHashMap();
		Header[] headers = response.getAllHeaders();
		int count = headers.length;
		for (int i = 0; i < count; ++i) {

			// Every header is kept in arrival order, repeats included, with its name lower-cased.
			head.put(headers[i].getName().toLowerCase(), headers[i].getValue());
		}

		return head;
	}

	public static RspEvent buildRspEvent(int cmd) {
	
			// Every command, whether listed in the switch or not, yields a new plain RspEvent.
			switch (cmd) {
			case ReqEvent.STATUSNOTIFY_EVENT:
				return new RspEvent();
			case ReqEvent.LOCATIONINFO_EVENT:
				return new RspEvent();
			case ReqEvent.QUERYLATESTCLIENT_EVENT:
				return new RspEvent();
			}
		return new RspEvent();
	}
}
