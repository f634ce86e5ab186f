/*
 * Runs direct HTTP requests for script pages, from building the request to delivering the result
 * back to the script. The process*Req methods turn script ajax, download and form-submit objects
 * into request events and send them to the connect module; each one is kept in mSessions under a
 * fresh dialog id until its reply arrives. Incoming request events become HttpReqInfo entries in
 * requestList_, which is changed under lock. sendRequest then dispatches one pending entry, either
 * through sendDirectBackgroundHttpRequest or through the looper-based HttpTaskThread. The
 * process*Rsp methods decode the reply, store cookies, move downloaded files, call the script
 * callbacks and drop the session. One shared instance comes from getInstance, whose argument also
 * sets the static managerType_ that steers queue order, cancellation and progress display.
 */
package com.welmerex.gaea.client.core.conn;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.AlertShowEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.event.GaeaRspEvent;
import com.welmerex.gaea.client.core.event.InterruptEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.SendHttpReqEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.AjaxValueInfo;
import com.welmerex.gaea.client.html.js.DirectFormSubmitInfo;
import com.welmerex.gaea.client.html.js.JSDirectAjaxValue;
import com.welmerex.gaea.client.html.js.JSDirectDownloadValue;
import com.welmerex.gaea.client.html.js.JSDirectFormSubmitValue;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.html.view.AudioPlayView;
import com.welmerex.gaea.client.html.view.NetConnentView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.manager.DownLoadDataInfo;
import com.welmerex.gaea.client.manager.DownLoadManager;
import com.welmerex.gaea.client.manager.ExmobiNotification;
import com.welmerex.gaea.client.manager.HttpReqInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.os.net.DirectHttp;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.mam.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 内网连接管理类
 */
public class DirectConnectManager {
	public final static String tag = "ConnectManager";
	/** 连接超时（单位：秒） */
	public final static int CONNECTION_TIMEOUT = 15;
	/** 读取超时（单位：秒） */
	public final static int SO_TIMEOUT = 45;
	/**
	 * Static and shared by every instance, by the connection manager built in the constructor and
	 * by the client; the constructor also sets HTTP/1.1 on this same object.
	 */
	public static HttpParams params;
	/**
	 * Stored by each sendRequest call and read by the worker thread when it sends, so it always
	 * holds the context from the most recent sendRequest.
	 */
	public Context context_;
	public boolean isQuit_ = false;
	// 连接管理类型
	public final static int DownLoad = 1; // 下载类型连接管理
	/**
	 * managerType_ takes one of these values. BackGround changes queue order in
	 * handleDirectHttpReqEvent and adds download-cache bookkeeping on cancel; ForeGround is the
	 * only type for which showProgress shows anything.
	 */
	public final static int BackGround = 2; // 后台
	public final static int ForeGround = 3; // 前台
	/**
	 * A zero-length array used only as a monitor; additions to and removals from requestList_
	 * synchronize on it.
	 */
	public Object[] lock = new Object[0];
	/**
	 * Worker that sends queued requests. exitClient and stopHttpThread set it to null, and
	 * sendRequest starts a new one when it finds null.
	 */
	public HttpTaskThread hThread_;

	/**
	 * Looked up once in the constructor; getTransactionID delegates to it for every new request.
	 */
	public ConnectModule pConnectModule_; // 触发器
	/**
	 * Entries stay here after sending until they are marked complete and purged by sendRequest or
	 * removeReq, or until clearAllReqs or handleInterruptEvent removes them.
	 */
	public ArrayList<HttpReqInfo> requestList_; // 请求信息列表

	/**
	 * While true, sendRequest purges completed entries but dispatches nothing;
	 * handleInterruptEvent sets it back to false.
	 */
	public static boolean isGetClient = false;
	/**
	 * Rolling suffix for temporary multipart upload files, see addDirectFromSubmitFileHttpBody.
	 */
	private static int filenum = 0;
	/**
	 * Created lazily by getInstance and then reused.
	 */
	public static DirectConnectManager Instance_ = null;
	// 连接管理器类型
	public static int managerType_;
	/**
	 * One client for every DirectHttp built in sendRequest. Its ThreadSafeClientConnManager lets
	 * the worker thread and the background path share it.
	 */
	public DefaultHttpClient mHttpClient = null;

	/**
	 * One entry per script request, matched by dlgId. Added by the process*Req methods and removed
	 * by the matching process*Rsp method.
	 */
	public ArrayList<DirectHttpSession> mSessions;

	HttpReqInfo httpReqInfo = null;
	/**
	 * Template for the default User-Agent; setDirectDefaultHeard replaces the OS_VESION and
	 * PHONE_MODEL placeholders.
	 */
	public static String directHttpUseAgent = "Mozilla/5.0 (Linux; U; OS_VESION; zh-cn; PHONE_MODEL Build/GINGERBREAD) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";

	static {
		params = new BasicHttpParams();
		// The client parameter is in milliseconds, so the 15-second constant becomes 15000.
		HttpConnectionParams.setConnectionTimeout(params,
				CONNECTION_TIMEOUT * 1000);
	}

	/**
	 * 构造函数
	 */
	public DirectConnectManager() {
		// Only the plain http scheme on port 80 is registered with this registry.
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(
				params, registry);
		// This is set after the manager is built, but it still reaches the manager and the client
		// because all of them hold the same static params object.
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

		mHttpClient = new DefaultHttpClient(manager, params);

		pConnectModule_ = (ConnectModule) EventManager.getInstance().getModule(Module.MODULE_CONNECT);
		// 消息队列
		if (requestList_ == null) {
			requestList_ = new ArrayList<HttpReqInfo>();
		}

		// The worker is started at construction so that the first sendRequest already finds a
		// thread to post to.
		if (hThread_ == null) {
			hThread_ = new HttpTaskThread();
			hThread_.start();
		}
		if (mSessions == null) {
			mSessions = new ArrayList<DirectHttpSession>();
		}
	}

	/**
	 * 清除所有请求
	 */
	public void clearAllReqs() {
		// Every entry that already has a DirectHttp is cancelled first. The list is then emptied
		// under lock, which also drops entries that were queued but never sent.
		int counts;
		if (managerType_ == DownLoad) {
			counts = requestList_.size();
			for (int i = 0; i < counts; i++) {
				HttpReqInfo httpReqInfo = requestList_.get(i);
				if (httpReqInfo.directHttp_ != null) {
					httpReqInfo.directHttp_.cancel();
				}
			}
		} else {
			counts = requestList_.size();
			for (int i = 0; i < counts; i++) {
				HttpReqInfo httpReqInfo = requestList_.get(i);
				if (httpReqInfo.directHttp_ != null) {
					httpReqInfo.directHttp_.cancel();
				}
			}
		}
		if (requestList_ != null) {
			synchronized (lock) {
				requestList_.clear();
			}
		}
	}

	/**
	 * 切换连接，取消所有请求
	 */
	public void changeConnect() {
		// Switching connection drops every pending and running request; nothing is re-queued.
		clearAllReqs();
	}

	/**
	 * 退出程序调用，取消所有请求，停止请求线程
	 */
	public void exitClient() {
		// Requests are cancelled before the thread stops so that no queued send starts on a
		// connection that is being dropped.
		clearAllReqs();
		if (hThread_ != null) {
			// stopThread posts EVENT_EXIT, so messages already in the queue are still handled
			// before the looper quits; clearing the field makes the next sendRequest start a fresh
			// thread.
			hThread_.stopThread();
			hThread_ = null;
		}
	}

	public boolean handleDirectHttpReqEvent(EventObj eventObj) {
		// Copies every event field into a new HttpReqInfo that has a fresh transaction id and the
		// current managerType_, then picks its queue position. Returns false only when the
		// BackGround order check meets a null head or a null page id; even then the request is
		// queued.
		GaeaReqEvent reqEvent = (GaeaReqEvent) eventObj;

		HttpReqInfo httpReqInfo = new HttpReqInfo();
		httpReqInfo.transactionID_ = getTransactionID();
		httpReqInfo.dlgid_ = reqEvent.dlgid_;
		httpReqInfo.directRqHeader_ = reqEvent.headerMaps_;
		httpReqInfo.command_ = reqEvent.command_;
		httpReqInfo.directReqdata_ = reqEvent.data_;
		httpReqInfo.hashMap_ = reqEvent.hashMap_;
		httpReqInfo.appId = reqEvent.appId_;
		httpReqInfo.downloadFilename_ = reqEvent.downloadFilename_;
		String url = new String(reqEvent.htmlPageUniqueIdentifier_);
		httpReqInfo.htmlPageUniqueIdentifier_ = url;
		httpReqInfo.pData_ = reqEvent.pData_;
		httpReqInfo.connectManagerType_ = managerType_;
		httpReqInfo.isAjaxShowProgress_ = reqEvent.isShowProgress_;
		httpReqInfo.dstPath = reqEvent.dstPath;
		httpReqInfo.isBlock_ = reqEvent.isBlock;
		httpReqInfo.charset_ = reqEvent.charset_;
		httpReqInfo.successCallBack_ = reqEvent.suceessCallBack;
		httpReqInfo.errorCallBack_ = reqEvent.errorCallBack;
		httpReqInfo.jsRspInfo = reqEvent.jsRspInfo;
		httpReqInfo.page_ = reqEvent.page_;
		httpReqInfo.wParam_ = reqEvent.wParam_;
		httpReqInfo.url_ = reqEvent.url_;
		httpReqInfo.directDefaultUrl_ = reqEvent.defaulturl_;
		httpReqInfo.httpMethod_ = reqEvent.httpMethod_;
		httpReqInfo.lParam_ = reqEvent.lParam_;
		httpReqInfo.showNCViewType_ = reqEvent.showNCViewType_;
		httpReqInfo.pCallBack_ = reqEvent.pCallBack_;
		httpReqInfo.requestData = reqEvent.requestData;
		httpReqInfo.isShowAppProgress = reqEvent.isShowAppProgress;

		httpReqInfo.timeOut = reqEvent.timeOut;
		httpReqInfo.connectTimeout = reqEvent.connectTimeout;
		httpReqInfo.ctrlView_ = reqEvent.ctrlView_;
		httpReqInfo.mark = reqEvent.mark;
		httpReqInfo.notificationManger = reqEvent.notificationManger;
		httpReqInfo.isCheckCert = reqEvent.isCheckCert;
		httpReqInfo.certPath = reqEvent.certPath;
		httpReqInfo.certPassword = reqEvent.certPassword;
		// A command-105 request without in-page progress gets a system notification labelled with
		// its transaction id.
		if (!httpReqInfo.isAjaxShowProgress_
				&& httpReqInfo.command_ == 105) {
			httpReqInfo.notificationManger = new ExmobiNotification(
					GaeaMain.context_);
			httpReqInfo.notificationManger.setUpNotification("连接中...", ""
					+ httpReqInfo.transactionID_);
		}

		// BackGround keeps requests of the front page grouped in arrival order and lets a request
		// from another page jump to the head. Example: queue [A1, A2, B1] plus A3 gives [A1, A2,
		// A3, B1]; plus C1 gives [C1, A1, A2, B1].
		if (managerType_ == BackGround) {
			if (requestList_.size() <= 0) {
				setReqInfo(httpReqInfo, -1);
			} else {
				// 与首个任务中的标识taskid
				HttpReqInfo reqInfo = requestList_.get(0);
				if (reqInfo == null
						|| reqInfo.htmlPageUniqueIdentifier_ == null
						|| reqEvent.htmlPageUniqueIdentifier_ == null) {
					// Without ids to compare, the request goes to the head and the caller gets
					// false.
					setReqInfo(httpReqInfo, 0);
					return false;
				}
				if (reqInfo.htmlPageUniqueIdentifier_
						.equalsIgnoreCase(reqEvent.htmlPageUniqueIdentifier_)) {
					int changeTaskid = -1;
					// Finds the first entry belonging to a different page; the new request is
					// inserted just before it, or appended if every entry belongs to the same
					// page.
					for (int i = 0; i < requestList_.size(); i++) {
						reqInfo = requestList_.get(i);
						if (reqInfo.htmlPageUniqueIdentifier_ != null
								&& reqInfo.htmlPageUniqueIdentifier_
										.equalsIgnoreCase(reqEvent.htmlPageUniqueIdentifier_)) {
							continue;
						}
						changeTaskid = i;
						break;
					}
					if (changeTaskid != -1) {
						setReqInfo(httpReqInfo, changeTaskid);
					} else {
						setReqInfo(httpReqInfo, -1);
					}
					return true;
				}
				setReqInfo(httpReqInfo, 0);
			}
		} else {
			setReqInfo(httpReqInfo, -1);
		}
		return true;
	}

	/**
	 * A position of -1 appends, any other value inserts at that index. An exception such as an
	 * out-of-range index is logged and the request is not queued.
	 */
	private void setReqInfo(HttpReqInfo httpReqInfo, int position) {
		synchronized (lock) {
			try {
				if (position >= 0) {
					requestList_.add(position, httpReqInfo);
				} else {
					requestList_.add(httpReqInfo);
				}
			} catch (Exception ex) {
				Log.e(tag + " setReqInfo(): " + ex.getMessage());
			}
		}
	}

	/**
	 * 清除已经完成的HTTP请求
	 */
	public void removeReq() {
		// Scans backwards so that removing index i does not shift the entries still to be visited.
		for (int i = requestList_.size() - 1; i >= 0; i--) {
			HttpReqInfo httpReqInfo = requestList_.get(i);
			if (httpReqInfo.isComplete()) {
				synchronized (lock) {
					requestList_.remove(i);
				}
			}
		}
	}


    /**
     * Purges completed entries, then sends at most one request per call: the first entry that has
     * no DirectHttp yet and is not complete. Always returns 0, so callers must call again to reach
     * later entries.
     */
    public int sendRequest(Context context) {
        context_ = context;
        // 判断HttpReqInfo状态，如果状态为已完成则移除
        for (int i = requestList_.size() - 1; i >= 0; i--) {
            HttpReqInfo httpReqInfo = requestList_.get(i);
            if (httpReqInfo.isComplete()) {
                synchronized (lock) {
                    requestList_.remove(i);
                }
            }
        }

        // Checked after the purge, so completed entries are still removed while dispatch is held
        // back.
        if (isGetClient) {
            return 0;
        }
        int counts = requestList_.size();
        if (counts <= 0) {
            return 0;
        }

        // 循环处理集合里面的HttpReqInfo
        for (int i = 0; i < counts; i++) {
            HttpReqInfo httpReqInfo = requestList_.get(i);
            // A DirectHttp is made for every entry examined, but it is attached only to an entry
            // that has not been started.
            DirectHttp directHttp = new DirectHttp();
            if (httpReqInfo.directHttp_ == null && !httpReqInfo.isComplete()) {
                directHttp.setHttpClient(mHttpClient);
                directHttp.setTimeout(httpReqInfo.timeOut);
                directHttp.setConnectTimeout(httpReqInfo.connectTimeout);
                directHttp.setHttpBody(addNormalHttpBody(httpReqInfo,
                        GaeaMain.getContext()));
                // Attaching the DirectHttp marks the entry as started, so later calls skip it even
                // while its send is still queued on the worker.
                httpReqInfo.setDirectHttp(directHttp);

				// These are the commands used by the script paths in this class (ajax 104,
				// download 105, audio 109, form submit 106) plus 107; they carry their data
				// through setHttpDirectDatas.
				if (httpReqInfo.command_ == 104
						|| httpReqInfo.command_ == 105
						|| httpReqInfo.command_ == 109
						|| httpReqInfo.command_ == 106
						|| httpReqInfo.command_ == 107) {
					if (httpReqInfo.command_ == 106) {
						// A form submit swaps in the multipart temp-file body when one could be
						// written; otherwise the body set above stays.
						FileEntity body = addDirectFromSubmitFileHttpBody(httpReqInfo);
						if (body != null) {
							directHttp.setHttpBody(body);
						}
					}
					httpReqInfo.setHttpDirectDatas();

					// Without in-page progress the request is handed to
					// sendDirectBackgroundHttpRequest instead of the worker thread, and the call
					// ends there.
					if (!httpReqInfo.isAjaxShowProgress_) {
						httpReqInfo.sendDirectBackgroundHttpRequest(context);
						return 0;
					}
				}

				// If the worker thread was stopped, it is recreated. The message sent right after
				// start() waits in sendMessage until the thread's Handler is ready.
				if (hThread_ != null) {
					Message msg = new Message();
					msg.what = HttpTaskThread.EVENT_DIRECTSENDREQUEST;
					msg.obj = httpReqInfo;
					hThread_.sendMessage(msg); // 通知线程有消息处理
				} else {
					hThread_ = new HttpTaskThread();
					hThread_.start();

					Message msg = new Message();
					msg.what = HttpTaskThread.EVENT_DIRECTSENDREQUEST;
					msg.obj = httpReqInfo;
					hThread_.sendMessage(msg); // 通知线程有消息处理
				}
				return 0;
			}
		}
        return 0;
    }

	/**
	 * Ids come from the connect module, so they line up with the transaction ids carried by
	 * interrupt and send-state events.
	 */
	public int getTransactionID() {
		return pConnectModule_.getTransactionID();
	}

	/**
	 * managerType_ is overwritten on every call, even when the instance already exists, so the
	 * type from the latest caller applies to all later queueing, cancelling and progress
	 * decisions.
	 */
	public static DirectConnectManager getInstance(int taskType) {
		managerType_ = taskType;
		if (Instance_ == null) {
			Instance_ = new DirectConnectManager();
		}
		return Instance_;
	}

	/**
	 * 获取http应答消息头
	 * 
	 * @param httpResponse
	 *            http应答
	 * @return HashMap<String, String> http头信息
	 */
	public HashMap<String, String> getHttpReponseHead(
			HttpResponse httpResponse) {
		// Header names are map keys, so when a name repeats, for example two Set-Cookie headers,
		// only the last value is kept.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		Header headers[] = httpResponse.getAllHeaders();
		int headerSize = headers.length;
		for (int i = 0; i < headerSize; i++) {
			hashMap.put(headers[i].getName(), headers[i].getValue());
		}
		return hashMap;
	}

	/**
	 * Unlike handleDirectHttpReqEvent, this always appends to the end of the queue and does not
	 * look at managerType_ for ordering. It also forces the connect view as the progress view.
	 */
	public void handleDirectFormSubmitRequest(EventObj eventObj) {
		GaeaReqEvent reqEvent = (GaeaReqEvent) eventObj;
		HttpReqInfo httpReq = new HttpReqInfo();
		httpReq.transactionID_ = getTransactionID();
		httpReq.dlgid_ = reqEvent.dlgid_;
		httpReq.directRqHeader_ = reqEvent.headerMaps_;
		httpReq.command_ = reqEvent.command_;
		httpReq.srcModule_ = reqEvent.srcModule_;
		httpReq.hashMap_ = reqEvent.hashMap_;
		httpReq.isAjaxShowProgress_ = reqEvent.isShowProgress_;
		httpReq.isBlock_ = reqEvent.isBlock;
		httpReq.charset_ = reqEvent.charset_;
		httpReq.wParam_ = reqEvent.wParam_;
		httpReq.url_ = reqEvent.url_;
		httpReq.connectManagerType_ = managerType_;
		httpReq.httpMethod_ = reqEvent.httpMethod_;
		httpReq.showNCViewType_ = EventObj.ShowViewState.ShowNcView;
		httpReq.isShowAppProgress = reqEvent.isShowAppProgress;
		httpReq.timeOut = reqEvent.timeOut;
		httpReq.connectTimeout = reqEvent.connectTimeout;
		httpReq.isCheckCert = reqEvent.isCheckCert;
		httpReq.certPath = reqEvent.certPath;
		httpReq.certPassword = reqEvent.certPassword;
		// 组成form提交数据的Key-Value，判断是否包含文件数据，如果包含，则是multi/form，否则就是默认的key=value

		boolean isHaveFileData = false;
		// A single file part, type_ 1, turns the whole form into multipart; otherwise every field
		// goes into one key=value body.
		for (int i = 0; i < reqEvent.directSubmitDatas_.size(); i++) {
			if (reqEvent.directSubmitDatas_
					.get(i).type_ == 1) {
				isHaveFileData = true;
				break;
			}
		}
		if (isHaveFileData) {
			for (int i = 0; i < reqEvent.directSubmitDatas_.size(); i++) {
				DirectFormSubmitInfo submitInfo = reqEvent.directSubmitDatas_
						.get(i);
				// Builds each part header in place. Example with boundary B, name f and file
				// /sd/a.jpg: --B CRLF Content-Disposition: form-data; name="f";filename="a.jpg"
				// CRLF Content-Type:<type> CRLF CRLF. It appends to whatever boundaryInfo_ already
				// holds.
				submitInfo.boundaryInfo_.append("--");
				submitInfo.boundaryInfo_.append(submitInfo.boundary_)
						.append("\r\n");
				submitInfo.boundaryInfo_.append(
						"Content-Disposition: form-data; name=\"").append(
						submitInfo.name_).append("\"");
				if (submitInfo.type_ == 1) {
					File filename = new File(submitInfo.value_);
					// An empty or missing path still yields a file part, with an empty filename.
					if (StringUtils.areNotEmpty(submitInfo.value_)
							&& filename.exists()) {
						submitInfo.boundaryInfo_.append(";filename=\"").append(
								filename.getName()).append("\"\r\n");
					} else {
						submitInfo.boundaryInfo_.append(";filename=\"").append(
								"").append("\"\r\n");
					}
					submitInfo.boundaryInfo_.append("Content-Type:").append(
							Utils.getContentTypeByFileName(submitInfo.value_));
				}
				submitInfo.boundaryInfo_.append("\r\n\r\n");
				// The same part objects are added, so the headers built here are the ones
				// addDirectFromSubmitFileHttpBody writes out.
				httpReq.directSubmitDatas_.add(submitInfo);
			}
		} else {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < reqEvent.directSubmitDatas_.size(); i++) {
				DirectFormSubmitInfo submitInfo = reqEvent.directSubmitDatas_
						.get(i);
				sb.append(submitInfo.name_);
				sb.append("=");
				sb.append(submitInfo.value_);
				// No '&' is added after the last pair. For example, fields a=1 and b=2 give
				// "a=1&b=2". Names and values come form-encoded from the script's DirectFormSubmit.
				if (i != reqEvent.directSubmitDatas_.size() - 1) {
					sb.append("&");
				}
			}
			// An empty form leaves directReqdata_ unset instead of setting an empty array.
			if (sb.length() > 0) {
				try {
					httpReq.directReqdata_ = sb.toString().getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					Log.e(e.getMessage());
				}
			}
		}

		synchronized (lock) {
			try {
				requestList_.add(httpReq);
			} catch (Exception ex) {
				Log.e(ex.getMessage());
			}
		}
	}

	/**
	 * Shows progress only for ForeGround: command 105 goes to the connect view tagged with the
	 * transaction id, and 104 and 106 post with true; every other command and type shows nothing.
	 */
	public void showProgress(final HttpReqInfo httpReqInfo) {
		switch (managerType_)
		{
		case ForeGround:
			switch (httpReqInfo.command_) {
			case 105:
				WinManagerModule pWinManagerModule = (WinManagerModule) EventManager
						.getInstance().getModule(Module.MODULE_WINMANAGER);
				NetConnentView pNetConnentView = pWinManagerModule.ncView_;
				if (pWinManagerModule.showView_ != EventObj.ShowViewState.ShowNcView) {
					pNetConnentView.iswhirling_ = false;
				}
				pNetConnentView.iswhirling_ = true;
				// Ties the connect view to this request, so its progress belongs to this
				// transaction.
				pNetConnentView.directCurrentTransactionID_ = httpReqInfo.transactionID_;
				httpReqInfo.ispostProgressMsgToNcView_ = true;
				// The progress update runs later on Utils.openPageHander, not on the worker thread
				// that called here.
				Utils.openPageHander.post(new Runnable() {
					@Override
					public void run() {
						httpReqInfo.postProgressMsgToNcView(false);
					}
				});
				break;
			case 104:
			case 106:
				Utils.openPageHander.post(new Runnable() {
					@Override
					public void run() {
						httpReqInfo.postProgressMsgToNcView(true);
					}
				});
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Interrupts the thread before posting EVENT_EXIT; the field is cleared so sendRequest builds
	 * a new worker.
	 */
	public void stopHttpThread() {
		if (hThread_ != null) {
			hThread_.interrupt();
			hThread_.stopThread();
			hThread_ = null;
		}
	}

	/**
	 * 处理取消HTTP请求
	 * 
	 * @param eventObj
	 *            事件数据
	 * @param context_
	 *            上下文
	 * @return 是否找到对应的请求
	 */
	public boolean handleInterruptEvent(final EventObj eventObj,
			final Context context_) {
		// Cancels every queued request whose transaction id matches, marks it complete and removes
		// it, and returns whether any match was found. BackGround also records or deletes the
		// partial download through DownLoadManager.
		final InterruptEvent evtInt = (InterruptEvent) eventObj;
		int iTransID = evtInt.transId_;
		ArrayList<HttpReqInfo> removeList = new ArrayList<HttpReqInfo>();
		boolean haveSameTrans = false;
		for (Iterator<HttpReqInfo> iterator = requestList_.iterator(); iterator
				.hasNext();) {
			HttpReqInfo httpReq;
			try {
				httpReq = iterator.next();
			} catch (Exception e) {
				Log.e(e.getMessage());
				break;
			}
			if (httpReq.transactionID_ == iTransID) {
				// 设置用户取消的标记位
				httpReq.cancelByUser = true;
				// cancelByUser is set for every match, whatever the manager type; only BackGround
				// and ForeGround cancel and complete the entry inside this switch.
				switch (managerType_) {
				case BackGround:
					if (httpReq.directHttp_ != null) {
						httpReq.directHttp_.cancel();
					}
					// Looks up a normal-type cache record for the URL to decide whether the
					// partial file is kept or deleted.
					String url = httpReq.url_;
					String downloadcachetype = new String(
							DownLoadManager.DOWNLOADCACHETYPE_NORMAL);

					DownLoadDataInfo cacheInfo = DownLoadManager.getInstance(
							null).getCacheFile(url, downloadcachetype);
					if (cacheInfo != null) {
						File cachefile = new File(cacheInfo.fileCachePath_);
						if (cachefile.exists()) {
							// The current file size is stored as int, so the recorded size is
							// exact only for files under 2 GiB.
							int currentsize = (int) cachefile.length();
							DownLoadManager.getInstance(null).upDateDataBase(
									httpReq.url_, currentsize);
							DownLoadManager.getInstance(null).removeTask(
									iTransID, context_);
						} else {
							DownLoadManager.getInstance(null).removeFile(
									iTransID, context_);
						}
					} else {
						// Without a cache record, a non-empty file at the download path is
						// registered with the total size so DownLoadManager keeps a record of it;
						// an empty or missing file is removed.
						File normalfile = new File(httpReq.downloadFilename_);
						if (normalfile.exists() && normalfile.length() > 0) {
							String cachefile = httpReq.downloadFilename_;
							String cachetype = new String(
									DownLoadManager.DOWNLOADCACHETYPE_NORMAL);
							DownLoadManager.getInstance(null).insertDataBase(
									0, httpReq.transactionID_, httpReq.url_,
									cachetype, cachefile, httpReq.totalBytes_);
							DownLoadManager.getInstance(null).removeTask(
									iTransID, context_);
						} else {
							DownLoadManager.getInstance(null).removeFile(
									iTransID, context_);
						}

					}
					httpReq.setComplete(true);
					removeList.add(httpReq);
					break;
				case ForeGround:
					if (httpReq.directHttp_ != null) {
						httpReq.directHttp_.cancel();
					}

					httpReq.setComplete(true);
					removeList.add(httpReq);
					break;
				default:
					break;
				}

				// When isRemoveFromNotify_ is false the scan goes on, so every entry with this id
				// is handled. When true, the first match is cancelled, completed and the scan
				// stops.
				if (!evtInt.isRemoveFromNotify_) {
					haveSameTrans = true;
					continue;
				}
				if (httpReq.directHttp_ != null) {
					httpReq.directHttp_.cancel();
				}
				httpReq.setComplete(true);
				removeList.add(httpReq);
				haveSameTrans = true;
				break;
			}
		}
		try {
			// Removal happens under lock, and isGetClient is reset only when the list was not
			// empty; any exception here is ignored.
			if (requestList_.size() > 0) {
				synchronized (lock) {
					requestList_.removeAll(removeList);
				}
				isGetClient = false;
			}
		} catch (Exception e) {
		}

		return haveSameTrans;
	}

	/**
	 * 新建HTTP字节流末尾
	 * 
	 * @param httpReq
	 *            HTTP请求信息
	 * @param context_
	 *            上下文
	 * @return 字节流
	 */
	public static ByteArrayEntity addNormalHttpBody(HttpReqInfo httpReq,
			final Context context_) {

		ByteArrayOutputStream request = new ByteArrayOutputStream();

		int size = request.size();
		if (size > 0) {
			ByteArrayEntity body = new ByteArrayEntity(request.toByteArray());
			try {
				request.close();
			} catch (IOException e) {
			}
			return body;
		}
		return null;
	}

	/**
	 * Writes the multipart body to a temporary file and returns it as a FileEntity, or null when
	 * there are no parts or the file could not be made. Each part is written as CRLF, then its
	 * prepared header, then either the file bytes or the UTF-8 value.
	 */
	public FileEntity addDirectFromSubmitFileHttpBody(HttpReqInfo httpReq) {
		FileOutputStream request_file_inputstream = null;
		if (httpReq.directSubmitDatas_ != null
				&& httpReq.directSubmitDatas_.size() > 0) {
			// Names cycle from uploadfile0 to uploadfile100: at filenum 100 the name uses 100, the
			// counter becomes 101 and is reset to 0, so the next request reuses uploadfile0.
			String filepath = Global.getFileRootPath() + "data/tmp/uploadfile"
					+ (filenum++);
			if (filenum > 100)
				filenum = 0;
			File file = FileUtils.createFile(filepath);
			// Returning null here leaves the caller's earlier body in place.
			if (!file.exists()) {
				return null;
			}
			try {
				request_file_inputstream = new FileOutputStream(file);
				for (int i = 0; i < httpReq.directSubmitDatas_.size(); i++) {
					request_file_inputstream.write(("\r\n").getBytes());
					request_file_inputstream.write(httpReq.directSubmitDatas_
							.get(i).boundaryInfo_.toString().getBytes());
					if (httpReq.directSubmitDatas_
							.get(i).type_ == 1) {
						// File content is copied in 1024-byte chunks; if no stream can be opened,
						// the part has a header but no content.
						InputStream inputStream = FileUtils
								.getFileInputStream(
										httpReq.directSubmitDatas_
												.get(i).value_,
										GaeaMain.getContext());
						if (inputStream != null) {
							byte[] read_Buffer = new byte[1024];
							int count = 0;
							while ((count = inputStream.read(read_Buffer)) > 0) {
								request_file_inputstream.write(read_Buffer, 0,
										count);
							}
						}
					} else {
						request_file_inputstream.write(httpReq.directSubmitDatas_
								.get(i).value_.getBytes("UTF-8"));
					}
					// The closing delimiter uses the last part's boundary; every part is expected
					// to share one boundary. Example: CRLF --B-- CRLF.
					if (i == httpReq.directSubmitDatas_.size() - 1) {
						request_file_inputstream.write(("\r\n" + "--"
								+ httpReq.directSubmitDatas_
										.get(i).boundary_ + "--\r\n")
								.getBytes());
					}
				}
			} catch (Exception e) {

			}
			if (request_file_inputstream != null) {
				try {
					request_file_inputstream.close();
				} catch (IOException e) {
				}
			}
			// The entity type has no boundary parameter; the Content-type header set in
			// processDirectFormSubmitReq carries it.
			return new FileEntity(file, "multipart/form-data");
		}

		return null;
	}

	/**
	 * 处理HTTP后台请求
	 * 
	 * @param eventObj
	 *            事件
	 * @param context
	 *            上下文
	 */
	public void handleSendHttpReqEvent(SendHttpReqEvent eventObj,
			Context context) {
		// State 17 only marks the matching request complete, so the next purge in sendRequest or
		// removeReq drops it.
		if (eventObj.httpState_ == 17) {
			for (int i = 0; i < requestList_.size(); i++) {
				HttpReqInfo httpReq = requestList_.get(i);

				if (httpReq.transactionID_ == eventObj.transID_) {
					httpReq.setComplete(true);
					break;
				}
			}
		} else if (eventObj.httpState_ == 9) {

			// State 9 also completes the request and posts an info alert to the window manager
			// module, built from string resources.
			for (int i = 0; i < requestList_.size(); i++) {
				HttpReqInfo httpReq = requestList_.get(i);

				if (httpReq.transactionID_ == eventObj.transID_) {
					httpReq.setComplete(true);
					// 提示客户端不支持WMM
					AlertShowEvent showEvent = new AlertShowEvent(
							UIbase.AlertType.ALERT_INFO,
							Utils.getString(R.string.exmobi_res_msg_tip),
							Utils.getString(R.string.exmobi_res_wmm_nosupport),
							"", "", null);
					EventManager.getInstance().postEvent(
							Module.MODULE_WINMANAGER, showEvent, context);
					break;
				}
			}
		}
	}

	/**
	 * Registers a session under a new dialog id, builds a command-104 event from the script's ajax
	 * settings and sends it. processDirectAjaxRsp later finds the session through that dialog id.
	 */
	public void processDirectAjaxReq(JSDirectAjaxValue directajax) {
		if (directajax == null)
			return;
		DirectHttpSession session = new DirectHttpSession();
		session.ajaxInfo = directajax.ajaxInfo;
		session.directajax = directajax;
		session.dlgId = Utils.getDlgId();
		mSessions.add(session);
		Context context = null;
		HtmlPage page = session.ajaxInfo.mPage;
		context = page.context_;
		String appid = page.appid_;
		GaeaReqEvent event = new GaeaReqEvent(appid, 104);

		event.hashMap_.add("appid", appid);
		// Header order matters: common headers first, then the script's own headers, then defaults
		// that only fill names still empty.
		if (session.ajaxInfo.exmobiHeader) {
			Utils.setHttpCommonHeader(event.headerMaps_, false, false);
		}
		if (session.ajaxInfo.mMethod != null
				&& session.ajaxInfo.mMethod.length() > 0) {
			event.hashMap_.add("method",
					session.ajaxInfo.mMethod.toUpperCase());
		} else {
			event.hashMap_.add("method", "GET");
		}

		Iterator<String> setIter = session.ajaxInfo.mRequestHeader.keySet()
				.iterator();
		while (setIter.hasNext()) {
			String key = setIter.next();
			String value = session.ajaxInfo.mRequestHeader.get(key);
			event.headerMaps_.add(key, value);
		}

		setDirectDefaultHeard(event.headerMaps_);

		// A POST whose headers give no Content-type gets a UTF-8 form-urlencoded one.
		if (event.headerMaps_.get("Content-type").length() <= 0
				&& session.ajaxInfo.mMethod.equalsIgnoreCase("POST")) {
			event.headerMaps_.put("Content-type",
					"application/x-www-form-urlencoded; charset=utf-8");
		}
		String url = null;

		if (session.ajaxInfo.isUrlEncode) {
			url = Utils.urlEncoding(session.ajaxInfo.mUrl, session.ajaxInfo.reqCharset_,page);
		}else{
			url = session.ajaxInfo.mUrl;
		}

		// An empty URL sends nothing. If a direct fail callback is set, it is called with the
		// fallback request-fail XML as response text, unless the script already has text there.
		if (url == null || url.length() <= 0) {
			if (directajax.ajaxInfo.mDirectFailFunction != null
					&& directajax.ajaxInfo.mDirectFailFunction.length() > 0) {
				if (directajax.ajaxInfo.mResponseText == null
						|| directajax.ajaxInfo.mResponseText.length <= 0) {
					directajax.ajaxInfo.mResponseText = Utils
							.getRequestFailXml().getBytes();
				}
				page.js_.callJSFunction(
						directajax.ajaxInfo.mDirectFailFunction,
						new Object[] { directajax });
			}
			return;
		}
		event.url_ = url;
		event.appId_ = appid;
		event.dlgid_ = session.dlgId;
		event.timeOut = session.ajaxInfo.timeout_;
		event.connectTimeout = session.ajaxInfo.connectTimeout;
		event.isCheckCert = session.ajaxInfo.isCheckCert;
		event.certPath = session.ajaxInfo.certPath;
		event.certPassword = session.ajaxInfo.certPassword;
		// The body is converted with the request charset, so the server receives bytes in the
		// encoding the script asked for.
		if (session.ajaxInfo != null && session.ajaxInfo.mData != null) {
			event.data_ = Utils.stringtoByteStream(session.ajaxInfo.mData,
					session.ajaxInfo.reqCharset_,page);
		}
		// Any charset that Utils classes as ANSI becomes GB2312; every other non-empty value
		// becomes utf-8.
		if (session.ajaxInfo.rspCharset_ != null
				&& session.ajaxInfo.rspCharset_.length() > 0) {
			if (Utils.getCharsetType(session.ajaxInfo.rspCharset_,page) == Utils.CharSet.CHARSET_ANSI) {
				event.rspCharset_ = "GB2312";
			} else {
				event.rspCharset_ = "utf-8";
			}
		}

		event.isDirectReq = true;
		event.charset_ = session.ajaxInfo.reqCharset_;
		event.isShowProgress_ = session.ajaxInfo.isShowProcess;

		// The event goes through the logic-manager module addressed to the connect module, which
		// is expected to come back through handleDirectHttpReqEvent.
		EventManager.getInstance()
				.getModule(Module.MODULE_LOGICMANAGER)
				.aSend(Module.MODULE_CONNECT, event,
						context);
	}

	/**
	 * 处理引擎广播的Url请求
	 * 
	 * @param defaulturl
	 *            对应Url
	 * @param ctrlView_
	 *            视图
	 * @param mark
	 *            标记
	 * @param page_
	 *            页面
	 * @param command
	 *            请求命令
	 */
	public void processDirectUrlReq(String defaulturl, View ctrlView_,
			String mark,HtmlPage page_,int command) {
		// Fetches a URL for a view with a GET event. An empty URL does nothing, and no session is
		// registered, so no script callback follows.
		if (defaulturl == null || defaulturl.length() <= 0) {
			return;
		}
		String appid = page_.appid_;
		GaeaReqEvent evt = new GaeaReqEvent(appid, command);
		evt.hashMap_.add("appid", appid);
		evt.hashMap_.add("method", "GET");
		evt.defaulturl_ = defaulturl;
		setDirectDefaultHeard(evt.headerMaps_);

		// gb2312 is used unless the view names its own charset.
		String charSet = "gb2312";
	
		if (ctrlView_ != null && ctrlView_.charset_ != null
				&& ctrlView_.charset_.length() > 0) {
			charSet = ctrlView_.charset_;
		}
		String url = defaulturl;
		// Only the part after the 10-character directurl: prefix is encoded, so the prefix stays
		// readable. Example: directurl:a b becomes directurl: followed by the encoded a b.
		if (defaulturl.length() > 0
				&& defaulturl.startsWith("directurl:")) {
			
			String tempvalue = defaulturl.substring(10);
			tempvalue = Utils.urlEncoding(tempvalue, charSet,page_);
			url = "directurl:" + tempvalue;
		}else{
			url = Utils.urlEncoding(defaulturl, charSet,page_);
		}
      
		
		evt.ctrlView_ = ctrlView_;
		evt.mark = mark;
		evt.url_ = url;
		evt.appId_ = appid;
		evt.page_ = page_;
		evt.isDirectReq = true;
		// The page id feeds the BackGround ordering in handleDirectHttpReqEvent.
		evt.htmlPageUniqueIdentifier_ = page_.uniqueIdentifier_;
		// Fixed 45-second timeout and no in-page progress, whatever the page set.
		evt.timeOut = 45;
		evt.isShowProgress_ = false;
		EventManager.getInstance()
				.getModule(Module.MODULE_LOGICMANAGER)
				.aSend(Module.MODULE_CONNECT, evt,
						page_.context_);
	}

	/**
	 * Download started from a view: an AudioPlayView gets command 109 with the view attached,
	 * anything else gets 105. Unlike the overload without a view, it adds a Range header and skips
	 * the common headers.
	 */
	public void processDirectDownloadReq(
			final JSDirectDownloadValue directDownload, View ctrlView) {
		if (directDownload == null)
			return;
		DirectHttpSession session = new DirectHttpSession();
		session.ajaxInfo = directDownload.ajaxInfo;
		session.directDownload = directDownload;
		session.dlgId = Utils.getDlgId();
		mSessions.add(session);
		Context context = null;
		HtmlPage page = session.ajaxInfo.mPage;
		context = page.context_;
		String appid = page.appid_;
		GaeaReqEvent evt = new GaeaReqEvent(appid,105);
		if (ctrlView instanceof AudioPlayView) {
			evt = new GaeaReqEvent(appid,109);
			evt.ctrlView_ = ctrlView;

		}
		evt.hashMap_.add("appid", appid);
		evt.hashMap_.add("method", session.ajaxInfo.mMethod);

		// 设置请求头
		Iterator<String> setIter = session.ajaxInfo.mRequestHeader.keySet()
				.iterator();
		while (setIter.hasNext()) {
			String key = setIter.next();
			String value = session.ajaxInfo.mRequestHeader.get(key);
			evt.headerMaps_.add(key, value);
		}

		// Asks the server for the bytes from ajaxInfo.range to the end; for range 500 the header
		// is bytes=500-.
		StringBuffer buff = new StringBuffer();
		buff.append("bytes=");
		buff.append(session.ajaxInfo.range).append('-');
		evt.headerMaps_.add("Range", buff.toString());
		setDirectDefaultHeard(evt.headerMaps_);

		if (evt.headerMaps_.get("Content-type").length() <= 0
				&& session.ajaxInfo.mMethod.equalsIgnoreCase("POST")) {
			evt.headerMaps_.put("Content-type",
					"application/x-www-form-urlencoded; charset=utf-8");
		}
		String url = null;

		if (session.ajaxInfo.isUrlEncode) {
			url = Utils.urlEncoding(session.ajaxInfo.mUrl, session.ajaxInfo.reqCharset_,page);
		}else{
			url = session.ajaxInfo.mUrl;
		}

		if (url == null || url.length() <= 0) {
			if (directDownload.ajaxInfo.mDirectFailFunction != null
					&& directDownload.ajaxInfo.mDirectFailFunction.length() > 0) {
				if (directDownload.ajaxInfo.mResponseText == null
						|| directDownload.ajaxInfo.mResponseText.length <= 0) {
					directDownload.ajaxInfo.mResponseText = Utils
							.getRequestFailXml().getBytes();
				}
				page.js_.callJSFunction(
						directDownload.ajaxInfo.mDirectFailFunction,
						new Object[] { directDownload });
			}
			return;
		}
		evt.url_ = url;
		evt.appId_ = appid;
		evt.dlgid_ = session.dlgId;
		evt.timeOut = session.ajaxInfo.timeout_;
		evt.isCheckCert = session.ajaxInfo.isCheckCert;
		evt.certPath = session.ajaxInfo.certPath;
		evt.certPassword = session.ajaxInfo.certPassword;
		evt.connectTimeout = session.ajaxInfo.connectTimeout;
		// The script's target path rides on the event as downloadFilename_, which
		// handleDirectHttpReqEvent copies into the request.
		evt.downloadFilename_ = session.ajaxInfo.mDirectDownloadPath;

		if (session.ajaxInfo != null && session.ajaxInfo.mData != null) {
			evt.data_ = Utils.stringtoByteStream(session.ajaxInfo.mData,
					session.ajaxInfo.reqCharset_,page);
		}
		if (session.ajaxInfo.rspCharset_ != null
				&& session.ajaxInfo.rspCharset_.length() > 0) {
			if (Utils.getCharsetType(session.ajaxInfo.rspCharset_, page) == Utils.CharSet.CHARSET_ANSI) {
				evt.rspCharset_ = "GB2312";
			} else {
				evt.rspCharset_ = "utf-8";
			}
		}
		evt.charset_ = session.ajaxInfo.reqCharset_;
		evt.isDirectReq = true;

		evt.isShowProgress_ = session.ajaxInfo.isShowProcess;
		EventManager.getInstance()
				.getModule(Module.MODULE_LOGICMANAGER)
				.aSend(Module.MODULE_CONNECT, evt,
						context);
	}

	/**
	 * Same flow as the view overload but always command 105, with the common headers when
	 * exmobiHeader is set, no Range header, and a default Content-type for PUT as well as POST.
	 */
	public void processDirectDownloadReq(
			final JSDirectDownloadValue directDownload) {
		if (directDownload == null)
			return;
		DirectHttpSession session = new DirectHttpSession();
		session.ajaxInfo = directDownload.ajaxInfo;
		session.directDownload = directDownload;
		session.dlgId = Utils.getDlgId();
		mSessions.add(session);
		Context context = null;
		HtmlPage page = session.ajaxInfo.mPage;
		context = page.context_;
		String appid = page.appid_;
		GaeaReqEvent evt = new GaeaReqEvent(appid,
				105);
		evt.hashMap_.add("appid", appid);
		evt.hashMap_.add("method", session.ajaxInfo.mMethod);
		if (session.ajaxInfo.exmobiHeader) {
			Utils.setHttpCommonHeader(evt.headerMaps_, false, false);
		}
		// 设置请求头
		Iterator<String> setIter = session.ajaxInfo.mRequestHeader.keySet()
				.iterator();
		while (setIter.hasNext()) {
			String key = setIter.next();
			String value = session.ajaxInfo.mRequestHeader.get(key);
			evt.headerMaps_.add(key, value);
		}

		setDirectDefaultHeard(evt.headerMaps_);

		if (evt.headerMaps_.get("Content-type").length() <= 0
				&& (session.ajaxInfo.mMethod.equalsIgnoreCase("POST") || session.ajaxInfo.mMethod
						.equalsIgnoreCase("PUT"))) {
			evt.headerMaps_.put("Content-type",
					"application/x-www-form-urlencoded; charset=utf-8");
		}
		String url = null;

		if (session.ajaxInfo.isUrlEncode) {
			url = Utils.urlEncoding(session.ajaxInfo.mUrl, session.ajaxInfo.reqCharset_,page);
		}else{
			url = session.ajaxInfo.mUrl;
		}

		if (url == null || url.length() <= 0) {
			if (directDownload.ajaxInfo.mDirectFailFunction != null
					&& directDownload.ajaxInfo.mDirectFailFunction.length() > 0) {
				if (directDownload.ajaxInfo.mResponseText == null
						|| directDownload.ajaxInfo.mResponseText.length <= 0) {
					directDownload.ajaxInfo.mResponseText = Utils
							.getRequestFailXml().getBytes();
				}
				page.js_.callJSFunction(
						directDownload.ajaxInfo.mDirectFailFunction,
						new Object[] { directDownload });
			}
			return;
		}
		evt.url_ = url;
		evt.appId_ = appid;
		evt.dlgid_ = session.dlgId;
		evt.timeOut = session.ajaxInfo.timeout_;
		evt.isCheckCert = session.ajaxInfo.isCheckCert;
		evt.certPath = session.ajaxInfo.certPath;
		evt.certPassword = session.ajaxInfo.certPassword;
		evt.connectTimeout = session.ajaxInfo.connectTimeout;
		if (session.ajaxInfo != null && session.ajaxInfo.mData != null) {
			evt.data_ = Utils.stringtoByteStream(session.ajaxInfo.mData,
					session.ajaxInfo.reqCharset_,page);
		}
		if (session.ajaxInfo.rspCharset_ != null
				&& session.ajaxInfo.rspCharset_.length() > 0) {
			if (Utils.getCharsetType(session.ajaxInfo.rspCharset_, page) == Utils.CharSet.CHARSET_ANSI) {
				evt.rspCharset_ = "GB2312";
			} else {
				evt.rspCharset_ = "utf-8";
			}
		}
		evt.charset_ = session.ajaxInfo.reqCharset_;
		evt.isDirectReq = true;
		evt.isShowProgress_ = session.ajaxInfo.isShowProcess;
		EventManager.getInstance()
				.getModule(Module.MODULE_LOGICMANAGER)
				.aSend(Module.MODULE_CONNECT, evt,
						context);
	}

	/**
	 * Builds a command-106 event. The Content-type is chosen from the parts, and the parts are
	 * passed on for handleDirectFormSubmitRequest to turn into the body.
	 */
	public void processDirectFormSubmitReq(
			final JSDirectFormSubmitValue directFormSubmit) {
		if (directFormSubmit == null) {
			return;
		}
		DirectHttpSession session = new DirectHttpSession();
		session.ajaxInfo = directFormSubmit.ajaxInfo;
		session.directFormSubmit = directFormSubmit;
		session.dlgId = Utils.getDlgId();
		mSessions.add(session);
		Context context = null;
		HtmlPage page = session.ajaxInfo.mPage;
		context = page.context_;
		String appid = page.appid_;
		GaeaReqEvent evt = new GaeaReqEvent(appid,
				106);
		evt.hashMap_.add("appid", appid);
		evt.hashMap_.add("method", session.ajaxInfo.mMethod);
		if (session.ajaxInfo.exmobiHeader) {
			Utils.setHttpCommonHeader(evt.headerMaps_, false, false);
		}
		// 设置请求头
		Iterator<String> setIter = session.ajaxInfo.mRequestHeader.keySet()
				.iterator();
		while (setIter.hasNext()) {
			String key = setIter.next();
			String value = session.ajaxInfo.mRequestHeader.get(key);
			evt.headerMaps_.add(key, value);
		}
		setDirectDefaultHeard(evt.headerMaps_);
		boolean isPostFile = false;
		String boundary = "";
		// The boundary is taken from the first file part; the header and the body writer both rely
		// on it.
		for (int i = 0; i < directFormSubmit.ajaxInfo.directSubmitDatas_.size(); i++) {
			DirectFormSubmitInfo submitInfo = directFormSubmit.ajaxInfo.directSubmitDatas_
					.get(i);
			if (submitInfo.type_ == 1) {
				isPostFile = true;
				boundary = submitInfo.boundary_;
				break;
			}
		}
		// put replaces any Content-type the script set, so the header always matches the body
		// format.
		if (isPostFile) {
			StringBuffer titleValue = new StringBuffer();
			titleValue.append("multipart/form-data;boundary=").append(boundary);
			evt.headerMaps_.put("Content-type", titleValue.toString());
		} else {
			evt.headerMaps_.put("Content-type",
					"application/x-www-form-urlencoded; charset=utf-8");
		}

		String url = null;

		if (session.ajaxInfo.isUrlEncode) {
			url = Utils.urlEncoding(session.ajaxInfo.mUrl, session.ajaxInfo.reqCharset_,page);
		}else{
			url = session.ajaxInfo.mUrl;
		}

		if (url == null || url.length() <= 0) {
			if (directFormSubmit.ajaxInfo.mDirectFailFunction != null
					&& directFormSubmit.ajaxInfo.mDirectFailFunction.length() > 0) {
				if (directFormSubmit.ajaxInfo.mResponseText == null
						|| directFormSubmit.ajaxInfo.mResponseText.length <= 0) {
					directFormSubmit.ajaxInfo.mResponseText = Utils
							.getRequestFailXml().getBytes();
				}
				page.js_.callJSFunction(
						directFormSubmit.ajaxInfo.mDirectFailFunction,
						new Object[] { directFormSubmit });
			}
			return;
		}
		evt.url_ = url;
		evt.appId_ = appid;
		evt.dlgid_ = session.dlgId;
		evt.timeOut = session.ajaxInfo.timeout_;
		evt.connectTimeout = session.ajaxInfo.connectTimeout;
		evt.isCheckCert = session.ajaxInfo.isCheckCert;
		evt.certPassword = session.ajaxInfo.certPassword;
		evt.certPath = session.ajaxInfo.certPath;
		evt.directSubmitDatas_ = directFormSubmit.ajaxInfo.directSubmitDatas_;
		if (session.ajaxInfo != null && session.ajaxInfo.mData != null) {
			// Multipart data is taken with the platform default charset; url-encoded data goes
			// through the request-charset conversion.
			if (isPostFile) {
				evt.data_ = session.ajaxInfo.mData.getBytes();
			} else {
				evt.data_ = Utils.stringtoByteStream(session.ajaxInfo.mData,
						session.ajaxInfo.reqCharset_,page);
			}
		}
		if (session.ajaxInfo.rspCharset_ != null
				&& session.ajaxInfo.rspCharset_.length() > 0) {
			if (Utils.getCharsetType(session.ajaxInfo.rspCharset_,page) == Utils.CharSet.CHARSET_ANSI) {
				evt.rspCharset_ = "GB2312";
			} else {
				evt.rspCharset_ = "utf-8";
			}
		}
		evt.isDirectReq = true;
		evt.isShowProgress_ = session.ajaxInfo.isShowProcess;
		EventManager.getInstance()
				.getModule(Module.MODULE_LOGICMANAGER)
				.aSend(Module.MODULE_CONNECT, evt,
						context);
	}

	/**
	 * Matches the reply to its session by dialog id, stores status, headers and cookies on the
	 * script's info, decodes the body, calls the script callbacks and removes the session.
	 */
	public void processDirectAjaxRsp(GaeaRspEvent evt, Context context) {
		int sessionIndex = findSession(evt.dlgid_);
		if (sessionIndex < 0)
			return;

		DirectHttpSession session = mSessions.get(sessionIndex);

		JSDirectAjaxValue directajax = session.directajax;
		// A session with this id that is not an ajax one is dropped without any callback.
		if (directajax == null) {
			mSessions.remove(sessionIndex);
			return;
		}
		AjaxValueInfo info = session.ajaxInfo;
		info.mRspHeader = evt.hmHeader_;
		// Every Set-Cookie value is joined with ; and stored for the request URL; for example a=1
		// and b=2 become a=1;b=2.
		List<Object> cookies = evt.hmHeader_.getValuesByKey("Set-Cookie");
		StringBuffer buff = new StringBuffer();
		for (int k = 0; k < cookies.size(); k++) {
			if (k > 0) {
				buff.append(";");
			}
			buff.append(cookies.get(k).toString());
		}
		String periodValue = buff.toString();
		if (periodValue != null && periodValue.length() > 0) {
			Utils.setWebviewCookie(info.mUrl, periodValue);
		}
		info.mStatus = evt.resultcode_;
		// An unset response charset falls back to the event's charset, then to gb2312.
		if (info.rspCharset_.length() <= 0) {
			if (evt.charset_ != null && evt.charset_.length() > 0) {
				info.rspCharset_ = evt.charset_;
			} else {
				info.rspCharset_ = "gb2312";
			}
		}
		String mCharSet = new String();
		if (info.rspCharset_.equalsIgnoreCase("GB2312")) {
			mCharSet = new String("GB2312");
		} else {
			if (info.rspCharset_.equalsIgnoreCase("utf-8")) {
				mCharSet = new String("utf-8");
			} else {
				// Other charsets are read from the contenttype header; with no charset parameter,
				// mCharSet stays empty and the body passes through unchanged.
				String contentType = evt.hmHeader_.get("contenttype");
				if (contentType.length() > 0) {
					int nCharSet = contentType.indexOf("charset");
					if (nCharSet >= 0) {
						// 跳过 "charset="
						int valueStart = nCharSet + 8;
						// Example: for text/html; charset=GBK, charset starts at 11, the value at
						// 19, and with no later semicolon the value is GBK.
						int nSemic = contentType.indexOf(';', valueStart);
						String charSetValue;
						if (nSemic > 0) {
							charSetValue = contentType.substring(valueStart, nSemic);
						} else {
							charSetValue = contentType.substring(valueStart);
						}
						mCharSet = charSetValue.trim();
					}
				}
			}
		}

		// GBK and GB2312 bodies are decoded as GB2312 and re-encoded with the platform default
		// charset, so the script gets bytes in that charset.
		if (mCharSet.equalsIgnoreCase("GBK")
				|| mCharSet.equalsIgnoreCase("GB2312")) {
			try {

				if (evt.body_ != null) {
					String temp_str = new String(evt.body_, "GB2312");
					info.mResponseText = temp_str.getBytes();
				} else {
					info.mResponseText = evt.body_;
				}

			} catch (UnsupportedEncodingException e) {
				Log.e(e.getMessage());
			}
		} else {
			info.mResponseText = evt.body_;
		}

		JScript js = info.mPage.js_;
		if (js != null) {

			// On success the direct and general success callbacks both run, in that order; on
			// failure both fail callbacks run, each given a non-null response text.
			if (Utils.checkDirectHttpReq(info.mStatus)) {
				if (info.mDirectSuccessFunction != null
						&& info.mDirectSuccessFunction.length() > 0) {
					js.callJSFunction(info.mDirectSuccessFunction,
							new Object[] { directajax });
				}
				// 成功回调函数
				if (info.mSuccessFunction != null) {
					js.callJSFunction(info.mSuccessFunction,
							new Object[] { directajax });
				}
			} else {
				if (info.mDirectFailFunction != null
						&& info.mDirectFailFunction.length() > 0) {
					if (info.mResponseText == null
							|| info.mResponseText.length <= 0) {
						info.mResponseText = "".getBytes();
					}
					js.callJSFunction(info.mDirectFailFunction,
							new Object[] { directajax });
				}
				// 失败回调函数
				if (info.mFailFunction != null) {

					if (info.mResponseText == null
							|| info.mResponseText.length <= 0) {
						info.mResponseText = "".getBytes();
					}
					js.callJSFunction(info.mFailFunction,
							new Object[] { directajax });
				}
			}
		}
		// The session is removed after the callbacks, so a reply that arrives later with the same
		// id is ignored.
		mSessions.remove(sessionIndex);
	}

	/**
	 * Same flow as processDirectAjaxRsp for form submits. When the body is null on the GB path,
	 * any earlier response text stays in place.
	 */
	public void processDirectFormSibumitRsp(GaeaRspEvent evt, Context context) {
		int sessionIndex = findSession(evt.dlgid_);
		if (sessionIndex < 0)
			return;

		DirectHttpSession session = mSessions.get(sessionIndex);

		JSDirectFormSubmitValue directFormSubmit = session.directFormSubmit;
		if (directFormSubmit == null) {
			mSessions.remove(sessionIndex);
			return;
		}
		AjaxValueInfo info = session.ajaxInfo;
		info.mRspHeader = evt.hmHeader_;
		List<Object> cookies = evt.hmHeader_.getValuesByKey("Set-Cookie");
		StringBuffer buff = new StringBuffer();
		for (int k = 0; k < cookies.size(); k++) {
			if (k > 0) {
				buff.append(";");
			}
			buff.append(cookies.get(k).toString());
		}
		String periodValue = buff.toString();
		if (periodValue != null && periodValue.length() > 0) {
			Utils.setWebviewCookie(info.mUrl, periodValue);
		}
		info.mStatus = evt.resultcode_;
		if (info.rspCharset_.length() <= 0) {
			if (evt.charset_ != null && evt.charset_.length() > 0) {
				info.rspCharset_ = evt.charset_;
			} else {
				info.rspCharset_ = "gb2312";
			}
		}
		String mCharSet = new String();
		if (info.rspCharset_.equalsIgnoreCase("GB2312")) {
			mCharSet = new String("GB2312");
		} else {
			if (info.rspCharset_.equalsIgnoreCase("utf-8")) {
				mCharSet = new String("utf-8");
			} else {
				String contentType = evt.hmHeader_.get("contenttype");
				if (contentType.length() > 0) {
					int nCharSet = contentType.indexOf("charset");
					if (nCharSet >= 0) {
						// 跳过 "charset="
						int valueStart = nCharSet + 8;
						// Same charset parsing as in processDirectAjaxRsp.
						int nSemic = contentType.indexOf(';', valueStart);
						String charSetValue;
						if (nSemic > 0) {
							charSetValue = contentType.substring(valueStart, nSemic);
						} else {
							charSetValue = contentType.substring(valueStart);
						}
						charSetValue.trim();
						mCharSet = charSetValue.toString();
					}
				}
			}
		}

		if (mCharSet.equalsIgnoreCase("GBK")
				|| mCharSet.equalsIgnoreCase("GB2312")) {
			try {

				if (evt.body_ != null) {
					String temp_str = new String(evt.body_, "GB2312");
					info.mResponseText = temp_str.getBytes();
				}
			} catch (UnsupportedEncodingException e) {
				Log.e(e.getMessage());
			}
		} else {
			info.mResponseText = evt.body_;
		}

		JScript js = info.mPage.js_;
		if (js != null) {

			if (Utils.checkDirectHttpReq(info.mStatus)) {
				if (info.mDirectSuccessFunction != null
						&& info.mDirectSuccessFunction.length() > 0) {
					js.callJSFunction(info.mDirectSuccessFunction,
							new Object[] { directFormSubmit });
				}
				// 成功回调函数
				if (info.mSuccessFunction != null) {
					js.callJSFunction(info.mSuccessFunction,
							new Object[] { directFormSubmit });
				}
			} else {
				if (info.mDirectFailFunction != null
						&& info.mDirectFailFunction.length() > 0) {
					if (info.mResponseText == null
							|| info.mResponseText.length <= 0) {
						info.mResponseText = "".getBytes();
					}
					js.callJSFunction(info.mDirectFailFunction,
							new Object[] { directFormSubmit });
				}
				// 失败回调函数
				if (info.mFailFunction != null) {

					if (info.mResponseText == null
							|| info.mResponseText.length <= 0) {
						info.mResponseText = "".getBytes();
					}
					js.callJSFunction(info.mFailFunction,
							new Object[] { directFormSubmit });
				}
			}
		}
		mSessions.remove(sessionIndex);
	}

	/**
	 * Like processDirectAjaxRsp, but on success it first moves the received temporary file to its
	 * final place and reports that path in mDirectDownloadPath before the callbacks run.
	 */
	public void processDirectDownloadRsp(GaeaRspEvent evt, Context context) {
		int sessionIndex = findSession(evt.dlgid_);
		if (sessionIndex < 0)
			return;

		DirectHttpSession session = mSessions.get(sessionIndex);

		JSDirectDownloadValue directDownload = session.directDownload;
		if (directDownload == null) {
			mSessions.remove(sessionIndex);
			return;
		}
		AjaxValueInfo info = session.ajaxInfo;
		info.mRspHeader = evt.hmHeader_;
		List<Object> cookies = evt.hmHeader_.getValuesByKey("Set-Cookie");
		StringBuffer buff = new StringBuffer();
		for (int k = 0; k < cookies.size(); k++) {
			if (k > 0) {
				buff.append(";");
			}
			buff.append(cookies.get(k).toString());
		}
		String periodValue = buff.toString();
		if (periodValue != null && periodValue.length() > 0) {
			Utils.setWebviewCookie(info.mUrl, periodValue);
		}
		info.mStatus = evt.resultcode_;
		if (info.rspCharset_.length() <= 0) {
			if (evt.charset_ != null && evt.charset_.length() > 0) {
				info.rspCharset_ = evt.charset_;
			} else {
				info.rspCharset_ = "gb2312";
			}
		}

		// 下载判断http请求ID的合法性
		if (Utils.checkDirectHttpReq(info.mStatus)) {
			// 判断保存路径，不存在则设置为默认，存在则判断文件有效性
			if (info.mDirectDownloadPath.length() > 0) {
				// A script-chosen path wins, and the temporary file is moved there when it exists.
				String filename = info.mDirectDownloadPath;
				File file = new File(evt.filename_);
				if (file.exists()) {
					Utils.moveTo(evt.filename_, filename);
					evt.filename_ = filename;
				}
			} else {
				String filename = new String();
				// Example: attachment; filename=a%20b.txt gives a%20b.txt, which is URL-decoded
				// with the response charset, then cleaned and cut to its last path part.
				String deposition = evt.hmHeader_.get("Content-Disposition");
				int filenamepos = deposition.indexOf("filename=");
				if (filenamepos >= 0) {
					filenamepos += 9;
					filename = deposition.substring(filenamepos);
					filename = filename.trim();
					filename = Utils.urlDecode(filename, info.rspCharset_);
					filename = Utils.getEffectFileName(filename);
					filename = getBaseFileName(filename);
				}
				// Without a usable Content-Disposition name, the file name comes from the decoded
				// request URL.
				if (filename.length() <= 0) {
					filename = Utils.getFileName(Utils.urlDecode(info.mUrl,
							info.reqCharset_));
					filenamepos = filename.indexOf("filename=");
					if (filenamepos >= 0) {
						filenamepos += 9;
						filename = filename.substring(filenamepos);
					}
				}
				// Cutting to the base name again keeps directory parts out of the download
				// directory path built below.
				filename = getBaseFileName(filename);
				StringBuffer prename = new StringBuffer();
				prename.append(Utils.getSysDirectory("download"));
				prename.append("/");
				prename.append(filename);
				File file = new File(evt.filename_);
				if (file.exists()) {
					Utils.moveTo(evt.filename_, prename.toString());
					evt.filename_ = prename.toString();
				}
			}
		}
		// 使用mDirectDownloadPath保存下载文件路径
		if (evt.filename_ != null && evt.filename_.length() > 0) {
			// The final path, or the temporary one if nothing was moved, is what the script sees.
			info.mDirectDownloadPath = evt.filename_;
		}

		try {
			info.mResponseText = evt.body_;
		} catch (Exception e) {
			Log.e(e.getMessage());
		}

		JScript js = info.mPage.js_;
		if (js != null) {
			if (Utils.checkDirectHttpReq(info.mStatus)) {
				if (info.mDirectSuccessFunction != null
						&& info.mDirectSuccessFunction.length() > 0) {
					js.callJSFunction(info.mDirectSuccessFunction,
							new Object[] { directDownload });
				}
				// 成功回调函数
				if (info.mSuccessFunction != null) {
					js.callJSFunction(info.mSuccessFunction,
							new Object[] { directDownload });
				}
			} else {
				if (info.mDirectFailFunction != null
						&& info.mDirectFailFunction.length() > 0) {
					if (info.mResponseText == null
							|| info.mResponseText.length <= 0) {
						info.mResponseText = "".getBytes();
					}
					js.callJSFunction(info.mDirectFailFunction,
							new Object[] { directDownload });
				}
				// 失败回调函数
				if (info.mFailFunction != null) {

					if (info.mResponseText == null
							|| info.mResponseText.length <= 0) {
						info.mResponseText = "".getBytes();
					}
					js.callJSFunction(info.mFailFunction,
							new Object[] { directDownload });
				}
			}
		}
		mSessions.remove(sessionIndex);
	}

	/**
	 * Looper thread that receives send requests as messages. Senders must wait for inited_,
	 * because mHandler exists only after run() has prepared the looper.
	 */
	class HttpTaskThread extends Thread {
		public final static int EVENT_EXIT = 100;
		public final static int EVENT_DIRECTSENDREQUEST = 101;

		private Handler mHandler;
		/**
		 * volatile so that the spin in sendMessage sees the flag set by run() on this thread.
		 */
		private volatile boolean inited_;

		public HttpTaskThread() {

		}

		public void stopThread() {
			Message message = new Message();
			message.what = EVENT_EXIT;
			sendMessage(message);
		}

		/**
		 * A message sent while the started thread is still making its Handler waits for it.
		 * Messages sent after the looper stops are dropped without notice.
		 */
		public void sendMessage(Message msg) {
			// Spins with yield instead of blocking; the isAlive check ends the wait if the thread
			// has finished before inited_ became true.
			while (!inited_ && isAlive()) {
				Thread.yield();
			}
			if (inited_ && mHandler != null) {
				mHandler.sendMessage(msg);
			}
		}

		/**
		 * Unlike sendMessage this does not wait, so a message sent before the handler exists is
		 * dropped.
		 */
		public void sendMessageDelayed(Message msg, long delayTime) {
			if (inited_ && mHandler != null) {
				mHandler.sendMessageDelayed(msg, delayTime);
			}
		}

		public void run() {

			try {
				Looper.prepare();

				// The Handler is made after Looper.prepare, so it is bound to this thread's
				// looper.
				mHandler = new Handler() {
					public void handleMessage(Message msg) {
						if (EVENT_EXIT == msg.what) {
							Looper.myLooper().quit();
							return;
						}
						if (EVENT_DIRECTSENDREQUEST == msg.what) {

							try {
								if (msg.obj != null) {
									HttpReqInfo httpReq = (HttpReqInfo) msg.obj;
									if (httpReq == null) {
										return;
									}
									// A request cancelled while its message was queued is skipped
									// here.
									if (httpReq.isComplete_) {
										return;
									}
									showProgress(httpReq);
									// Synchronizing on the request lets other code holding the
									// same object wait until the send returns.
									synchronized (httpReq) {

										httpReq.sendDirectHttpRequest(context_);
									}
								}
							} catch (Throwable ex) {
								Log.e(ex.getMessage());
							}
							return;
						}

						super.handleMessage(msg);
					}

				};

				// Set only after mHandler is assigned, which is what makes the check in
				// sendMessage enough.
				inited_ = true;

				Looper.loop();

				// Reached once the looper quits; later sendMessage calls then drop their messages.
				inited_ = false;
			} catch (Throwable ex) {
				Log.e(ex.getMessage());
			}
		}
	}

	/**
	 * Pairs a script request object with its dialog id; the process*Req methods set exactly one of
	 * the three script fields, and the response methods use it to pick their session.
	 */
	class DirectHttpSession {
		public int dlgId = 0;
		public JSDirectAjaxValue directajax = null;
		public JSDirectDownloadValue directDownload = null;
		public JSDirectFormSubmitValue directFormSubmit = null;
		public AjaxValueInfo ajaxInfo = null;

		public DirectHttpSession() {

		}

	}

	/**
	 * Keeps only the last path part and rejects . and ..; for example ../x/y.txt gives y.txt, ..
	 * gives an empty string and null gives an empty string.
	 */
	private static String getBaseFileName(String name) {
		if (name == null) {
			return "";
		}
		String base = new File(name).getName();
		if (base.equals(".") || base.equals("..")) {
			return "";
		}
		return base;
	}

	/**
	 * Searches newest first, so if dialog ids repeat, the latest session wins; -1 means no
	 * session.
	 */
	public int findSession(int dlgid) {
		for (int i = mSessions.size() - 1; i >= 0; i--) {
			DirectHttpSession session = mSessions.get(i);
			if (session.dlgId == dlgid) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Fills only headers whose current value is empty, so values set by the script or the common
	 * headers are kept. For User-Agent, os_ and osVersion_ are joined with no space in between.
	 */
	public void setDirectDefaultHeard(LinkeHashMap headerMaps_) {
		if (headerMaps_.get("Accept").length() <= 0) {
			headerMaps_.put("Accept", "*/*");
		}
		if (headerMaps_.get("Accept-Language").length() <= 0) {
			headerMaps_.put("Accept-Language", "zh-cn");
		}
		if (headerMaps_.get("Accept-Encoding").length() <= 0) {
			headerMaps_.put("Accept-Encoding", "gzip");
		}
		if (headerMaps_.get("Accept-Charset").length() <= 0) {
			headerMaps_.put("Accept-Charset", "utf-8");
		}
		if (headerMaps_.get("User-Agent").length() <= 0) {
			String oversion = Global.getGlobal().os_
					+ Global.getGlobal().osVersion_;
			String useagent = directHttpUseAgent.replace("OS_VESION", oversion);

			String phonemode = Global.getGlobal().phoneModel_;
			useagent = useagent.replace("PHONE_MODEL", phonemode);

			headerMaps_.put("User-Agent", useagent);
		}
		if (headerMaps_.get("Connection").length() <= 0) {
			headerMaps_.put("Connection", "Keep-Alive");
		}
	}
}
