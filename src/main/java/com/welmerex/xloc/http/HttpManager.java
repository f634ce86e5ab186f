/*
 * Sends one request event to the location server by HTTP POST and turns the reply into a typed
 * response event. doPostGcEvent picks the URL by command type and adds the shared headers. It
 * builds the body: gzip-compressed JSON for commands 2 and 8, a gzip-compressed log file for 6, no
 * body for 5, and plain UTF-8 JSON otherwise. After executing the post, it passes the HttpResponse
 * through recvHttpHead, buildRspEvent and processData in that order. Network failures become
 * request state codes 201 to 204 and an HTTP status other than 200 becomes 205.
 */
package com.welmerex.xloc.http;

import android.content.Context;

import com.welmerex.gaea.client.manager.TrustAllSSLSocketFactory;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xloc.http.event.LocRspEvent;
import com.welmerex.xloc.http.event.ReqLocationinfoEvt;
import com.welmerex.xloc.http.event.ReqUploadXlocLogEvt;
import com.welmerex.xloc.http.event.RspCancelLocationEvt;
import com.welmerex.xloc.http.event.RspLocationinfoEvt;
import com.welmerex.xloc.http.event.RspQueryTaskEvt;
import com.welmerex.xloc.http.event.RspQuerylatestclientEvt;
import com.welmerex.xloc.http.event.RspStatusnotifyEvt;
import com.welmerex.xloc.http.event.RspTaskCheckEvt;
import com.welmerex.xloc.http.event.RspUploadXlocLogEvt;
import com.welmerex.xloc.http.event.RspXLocEvent;
import com.welmerex.xloc.http.event.XLocEvent;
import com.welmerex.xloc.location.Log;
import com.welmerex.xloc.model.Constants;
import com.welmerex.xloc.model.LocTaskInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.zip.GZIPOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;

public class HttpManager {
	/**
	 * Shared by every DefaultHttpClient built in doPostGcEvent; the static block copies the
	 * timeout values in once at class load, so assigning CONNECTION_TIMEOUT or SO_TIMEOUT later
	 * does not change these params.
	 */
	private static HttpParams params = new BasicHttpParams();
	public static int CONNECTION_TIMEOUT = 60 * 1000;
	public static int SO_TIMEOUT = 60 * 1000;
	static {
		// 设置连接超时和Socket超时
		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
		// Set the size of the buffer to be used between successive data packets
		HttpConnectionParams.setSocketBufferSize(params, 8 * 1024);
	}

	/**
	 * Private constructor keeps the class static-only.
	 */
	private HttpManager() {
	}

	/**
	 * Headers sent on every post built in doPostGcEvent; the x-location-key value is read from the
	 * config LocTaskInfo holds for the given context.
	 */
	private static void addCommonHeader(HttpPost post, Context context) {
		post.setHeader("Accept-Language", "zh-cn");
		post.setHeader("Accept-Encoding", "gzip");
		post.setHeader("Accept-Charset", "utf-8");
		post.setHeader("User-Agent", "exmobi-android");
		post.setHeader("x-location-key", LocTaskInfo.getConfigInfo(context)
				.getKey());
	}

	/**
	 * post方式与服务器交互
	 * 
	 * @param event
	 *            与服务器交互的业务事件
	 * @param useproxy
	 *            当前未使用
	 * @return 与服务器交互的响应事件
	 */

	public static RspXLocEvent doPostGcEvent(XLocEvent event, boolean useproxy,
			Context mContext) {
		String _serverurl = null;
		String desc = "";
		String logfilepath = "";

		// A new client is built on every call, so each request gets a fresh scheme registry and
		// connection manager while sharing the static timeout params.
		DefaultHttpClient httpClient = new DefaultHttpClient(params);
		RspXLocEvent rspEvt = null;

		try {
			// 得到请求地址
			if (event.getCmdType() == 6) {
				// Log uploads (command 6) carry their own target URL on the event, and the cast
				// expects a command-6 event to be a ReqUploadXlocLogEvt.
				_serverurl = ((ReqUploadXlocLogEvt) event).uploadUrl;
			} else {
				_serverurl = LocTaskInfo.getServerUrl(event.getCmdType());
			}

			// URL.getPort returns -1 when the URL names no port, which replaces the 443 set first;
			// any exception from creating or registering the scheme is swallowed, so the request
			// still goes out with the registry the client started with.
			if (_serverurl.startsWith("https://")) {
				URL url = null;
				int port = 443;
				url = new URL(_serverurl);
				port = url.getPort();

				try {
					// 使用系统默认的证书校验
					Scheme https = new Scheme("https",
							SSLSocketFactory.getSocketFactory(), port);
					httpClient.getConnectionManager().getSchemeRegistry()
							.register(https);
				} catch (Exception e) {
				}
			}

			HttpPost post;
			post = new HttpPost(_serverurl);
			addCommonHeader(post, mContext);

			// desc only labels the log line written once the response arrives; command 1 also
			// calls LocTaskInfo.getGlobal without keeping its result.
			if (event.getCmdType() == 1) {
				LocTaskInfo.getGlobal();
				desc = "状态变更通知" + ",状态为" + event.statusnotify_;

			} else if (event.getCmdType() == 2) {
				post.setHeader("zt", "gzip");
				int type = ((ReqLocationinfoEvt) event).reporttype_;

				// reporttype_ 0 is a periodic report and 1 an immediate one; any other value
				// leaves desc empty.
				if ("0".equals(String.valueOf(type))) {
					desc = "周期定位位置信息上报 ";
				} else if ("1".equals(String.valueOf(type))) {
					desc = "立即定位位置信息上报";
				}

			} else if (event.getCmdType() == 3) {
				desc = "LBS客户端升级,暂不支持";
			} else if (event.getCmdType() == 4) {
				desc = "取消触发式定位";
			} else if (event.getCmdType() == 5) {
				desc = "查询定位任务";
			} else if (event.getCmdType() == 6) {
				logfilepath = ((ReqUploadXlocLogEvt) event).uploadLogPath;
				desc = "上传日志";
			} else if (event.getCmdType() == 7) {
				desc = "上报任务状态检查";
			} else if (event.getCmdType() == 8) {
				desc = "立即定位并上报本次定位数据";
			}

			// Only command 2 gets the zt: gzip header above, though command 8 is compressed the
			// same way here.
			if ((event.getCmdType() == 2) || (event.getCmdType() == 8)) { // 位置上报
				ByteArrayOutputStream bao = null;
				GZIPOutputStream gos = null;
				try {
					bao = new ByteArrayOutputStream();
					gos = new GZIPOutputStream(bao);
					gos.write(event.getEventJson().getBytes("UTF-8"));
					// finish writes the remaining deflate data and the gzip trailer into bao;
					// without it toByteArray would return an incomplete gzip stream.
					gos.finish();
					post.setEntity(new ByteArrayEntity(bao.toByteArray()));
				} catch (Exception e) {
					// Rethrown errors reach the outer catch blocks and become an invalid response
					// event with a state code.
					throw e;
				} finally {
					if (gos != null) {
						gos.close();
					}

					if (bao != null) {
						bao.close();
					}
				}
			} else if (event.getCmdType() == 6) { // 上传日志
				// The whole log file is compressed into memory, read 1 KB at a time, and sent as a
				// single byte-array body.
				ByteArrayOutputStream bao = null;
				GZIPOutputStream gos = null;
				FileInputStream fis = null;

				try {
					bao = new ByteArrayOutputStream();
					gos = new GZIPOutputStream(bao);
					fis = new FileInputStream(new File(logfilepath));
					byte[] readbyte = new byte[1024];

					for (int r = 0; (r = fis.read(readbyte)) != -1;) {
						gos.write(readbyte, 0, r);
					}

					gos.finish();
					bao.flush();
					post.setEntity(new ByteArrayEntity(bao.toByteArray()));
				} catch (Exception e) {
					throw e;
				} finally {
					if (bao != null) {
						bao.close();
					}

					if (fis != null) {
						fis.close();
					}
				}
			} else if (event.getCmdType() == 5) {

			} else if (event.getCmdType() == 1) {
				post.setEntity(new StringEntity(event.getEventJson(), "UTF-8"));
			} else {
				// Commands 3, 4, 7 and any unrecognised type send the event JSON uncompressed, the
				// same as command 1.
				post.setEntity(new StringEntity(event.getEventJson(), "UTF-8"));
			}

			httpClient.setCookieStore(null);

			HttpResponse resp = httpClient.execute(post);

			// The body is parsed into the response event whatever the HTTP status; only afterwards
			// does a non-200 status mark it invalid with state code 205.
			if (resp != null) {
				int status_code = resp.getStatusLine().getStatusCode();

				Log.debugMessageLoc("请求类型：" + desc + "  返回状态码：" + status_code);

				// Order matters: recvHttpHead opens the entity stream and reads Content-Encoding,
				// and processData drains that stream into httpBody, gunzipping if needed, before
				// printLog and parserResponseJson run.
				LocRspEvent response = recvHttpHead(resp);
				response.command_ = event.getCmdType();

				rspEvt = buildRspEvent(event.getCmdType());

				processData(response);
				printLog(response);

				rspEvt.parserResponseJson(response);

				if (status_code == 200) {
					rspEvt.setReqStateCode(200);
				} else {
					rspEvt.setDetailMsg(Constants.ERROR_SOCKET_SERVER_ERROR);
					rspEvt.setReqStateCode(205);
					rspEvt.setisValid(false);
				}
			}
		} catch (SocketTimeoutException e) {
			// Catch order matters because SocketTimeoutException and UnknownHostException are both
			// IOException subclasses; the codes are 202 timeout, 201 unknown host, 203 other IO,
			// 204 anything else.
			Log.debugMessageLoc("接口通信超时错误=" + e.getMessage());
			rspEvt = buildRspEvent(event.getCmdType());
			rspEvt.setDetailMsg(Constants.ERROR_SOCKET_TIMEOUT);
			rspEvt.setReqStateCode(202);
			rspEvt.setisValid(false);
		} catch (UnknownHostException e) {
			Log.debugMessageLoc("接口通信位置域名错误=" + e.getMessage());
			rspEvt = buildRspEvent(event.getCmdType());
			rspEvt.setDetailMsg(Constants.ERROR_UNKNOWN_SERVER);
			rspEvt.setisValid(false);
			rspEvt.setReqStateCode(201);
		} catch (IOException e) {
			Log.debugMessageLoc("接口通信IO错误=" + e.getMessage());
			rspEvt = buildRspEvent(event.getCmdType());
			// Other IO errors reuse the timeout detail message but keep their own state code 203.
			rspEvt.setDetailMsg(Constants.ERROR_SOCKET_TIMEOUT);
			rspEvt.setReqStateCode(203);
			rspEvt.setisValid(false);
		} catch (Exception e) {
			Log.debugMessageLoc("接口通信异常=" + e.getMessage());

			String msg = e.toString();
			rspEvt = buildRspEvent(event.getCmdType());

			// A generic exception whose text contains "timed out" gets the timeout detail message;
			// the state code stays 204 either way.
			if ((msg != null) && (msg.indexOf("timed out") != -1)) {
				rspEvt.setDetailMsg(Constants.ERROR_SOCKET_TIMEOUT);
			} else {
				rspEvt.setDetailMsg(Constants.ERROR_SOCKET_EXCEPT);
			}

			rspEvt.setReqStateCode(204);
			rspEvt.setisValid(false);
		} finally {
			// 重置代理
			httpClient.getParams().removeParameter(
					ConnRoutePNames.DEFAULT_PROXY);
		}

		// Each returned event carries back the caller's context and the request's report type.
		rspEvt.mContext = mContext;
		rspEvt.reporttype_ = event.reporttype_;
		return rspEvt;
	}

	/***
	 * 打印收到的内容
	 * 
	 * @param response
	 */
	private static void printLog(LocRspEvent response) {
		// The body bytes are decoded with the platform default charset and written to both log
		// channels.
		if ((response != null) && (response.httpBody != null)
				&& (response.httpBody.length > 0)) {
			String s = new String(response.httpBody);
			com.welmerex.xloc.location.Log.e(s);
			com.welmerex.xloc.location.Log.debugMessageLoc(s);

		}

	}

	private static TrustAllSSLSocketFactory socketFactory = null;

	/***
	 * 处理下载的数据，并将其转为内存中的数据
	 * 
	 * @param response
	 * @return
	 */
	private static int processData(LocRspEvent response) {
		// 读取内容流
		try {
			// Returns 16 when there is no stream or reading fails and 200 once httpBody is filled;
			// doPostGcEvent does not look at the return value.
			if (response.rspInputStream == null) {
				return 16;
			}

			byte[] buf = new byte[4096];
			ByteArrayBuffer bab = new ByteArrayBuffer(4096);
			int read = 0;

			// The loop ends on the first read that returns 0 or -1.
			while ((read = response.rspInputStream.read(buf)) > 0) {
				bab.append(buf, 0, read);
			}

			byte[] body = bab.toByteArray();

			// enc_ is 1 only when recvHttpHead saw a Content-Encoding of exactly gzip.
			if (response.enc_ == 1) {
				response.httpBody = FileUtils.gzipDecode(body);
			} else {
				response.httpBody = body;
			}

			response.rspInputStream.close();
			response.rspInputStream = null;

			return 200;
		} catch (IOException e) {
			try {
				response.rspInputStream.close();
				response.rspInputStream = null;
			} catch (IOException e1) {
				com.welmerex.gaea.client.util.Log.e(e1.getMessage());
			}

			return 16;
		}

	}

	/**
	 * 获得头
	 * 
	 * @param httpResp
	 *            ，字节流对象,方便获取响应头时候失败
	 * @return 封装后的头部对象
	 */
	public static LocRspEvent recvHttpHead(HttpResponse httpResp) {
		// Any exception while reading the entity is swallowed and the partly filled event is
		// returned, so rspInputStream can stay null, which processData treats as no body.
		if (null == httpResp) {
			return null;
		}

		LocRspEvent locRspEvent = new LocRspEvent();

		try {
			HttpEntity entity = httpResp.getEntity();// 内容
			locRspEvent.rHeaders_ = getHttpReponseHead(httpResp);

			locRspEvent.resultcode_ = httpResp.getStatusLine().getStatusCode();// 返回码
			locRspEvent.rspInputStream = entity.getContent();
			// getContentLength gives -1 when the length is unknown; the cast to int truncates
			// lengths beyond Integer.MAX_VALUE.
			locRspEvent.contentLength = (int) entity.getContentLength();
			// Header lookups use lower-case keys because getHttpReponseHead stores every name
			// lower-cased.
			locRspEvent.contentType = Utils
					.getContentType(locRspEvent.rHeaders_
							.get("Content-Type".toLowerCase()));

			String str = locRspEvent.rHeaders_.get("Content-Encoding".toLowerCase());

			// The comparison is exact and case-sensitive, so a value such as "GZIP" leaves enc_ at
			// 0 and the body undecoded.
			if ((str != null) && str.equals("gzip")) {
				locRspEvent.enc_ = 1;
			} else {
				locRspEvent.enc_ = 0;
			}
		} catch (Exception e) {
			// 出现异常时直接返回已获得的头信息
		}

		return locRspEvent;
	}

	/**
	 * 获取相应头部<br>
	 * 
	 * @param httpResp
	 *            相应
	 * 
	 * @return 相应头<br>
	 */
	public static LinkeHashMap getHttpReponseHead(HttpResponse httpResp) {
		LinkeHashMap headers = new LinkeHashMap();
		Header[] rHeaders = httpResp.getAllHeaders();

		int len = rHeaders.length;

		for (int i = 0; i < len; i++) {
			// Names are lower-cased so callers can look them up without caring about case; a
			// repeated header name is put once per occurrence under the same key.
			headers.put(rHeaders[i].getName().toLowerCase(),
					rHeaders[i].getValue());
		}

		return headers;
	}

	/**
	 * 根据命令字返回对应的响应对象
	 * 
	 * @param command
	 * @return
	 */
	public static RspXLocEvent buildRspEvent(int command) {
		RspXLocEvent event = null;

		// 设置命令码
		switch (command) {
		case 1:
			event = new RspStatusnotifyEvt();
			break;

		case 2:
			event = new RspLocationinfoEvt();
			break;

		case 3:
			event = new RspQuerylatestclientEvt();
			break;

		case 4:
			event = new RspCancelLocationEvt();
			break;

		case 5:
			event = new RspQueryTaskEvt();
			break;

		case 6:
			event = new RspUploadXlocLogEvt();
			break;

		case 7:
			event = new RspTaskCheckEvt();
			break;

		case 8:
			event = new RspLocationinfoEvt();
			break;

		default:
			event = new RspXLocEvent();
			break;
		}

		return event;
	}

}
