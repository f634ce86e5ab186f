/*
 * Singleton ConnectManager that turns queued HttpReqInfo entries into Http requests and keeps a
 * download cache index in the DownloadCaches table of the system database. Each sendRequest pass
 * first prunes completed requests, closing and clearing their Http objects. It then builds an Http
 * for every entry that has none, choosing URL, body and headers by command code, and may raise the
 * network progress view. Each built request is either sent directly or handed to the
 * HttpTaskThread. getCacheFile, getAllCacheDatas and deleteData read and clean the table through
 * SQL from getSQLQueryScript, getSQLDeleteScript and upDateDataBase, and read each row array by
 * fixed column indexes.
 */
package com.welmerex.gaea.client.core.conn;

import android.content.Context;
import android.os.Message;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.mng.DataBaseManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.view.NetConnentView;
import com.welmerex.gaea.client.manager.DownLoadDataInfo;
import com.welmerex.gaea.client.manager.DownLoadManager;
import com.welmerex.gaea.client.manager.HttpReqInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.db.BasicDataBase;
import com.welmerex.gaea.client.os.net.Http;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 下载的连接管理。
 * 
 */
public class DownLoadConnectManager extends ConnectManager{

	/**
	 * Instance handed out by getInstance; exitClient and handleExitAppEvent clear it so the next
	 * call builds a new manager.
	 */
	private static DownLoadConnectManager dlInstance_ = null;

	/**
	 * The system database that holds the DownloadCaches table, taken when the manager is built.
	 */
	private BasicDataBase sysDb_ = DataBaseManager.getInstance(GaeaMain.getContext()).getSysDb();

	/**
	 * Looked up once when the manager is built; sendRequest uses its ncView_ and showView_ to show
	 * progress for requests that ask for it.
	 */
	private WinManagerModule pWinManagerModule_ = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);

	/**
	 * Type codes are strings because getSQLQueryScript and getSQLDeleteScript quote downloadType
	 * as a text literal.
	 */
	public static final String DOWNLOADCACHETYPE_NORMAL="0";// 0缓存到normal下
	public static final String DOWNLOADCACHETYPE_CLIENT="1";// 1缓存到client下
	public static final String DOWNLOADCACHETYPE_APP="2";// 2缓存到app下
	public static final String DOWNLOADCACHETYPE_OPENFILE="3";//缓存到normal下,用于跳转的
	
	public static final String DOWNLOADCACHEDIR="downloadcache";
	public static final String DOWNLOADCACHEDIR_CLIENT="client";
	public static final String DOWNLOADCACHEDIR_NORMAL="normal";
	public static final String DOWNLOADCACHEDIR_APP="app";
	
	/**
	 * Positions within each row array that executeQuery returns for DownloadCaches;
	 * getValueByIndex yields null when a row is shorter than the index.
	 */
	private static final int DOWNLOADURL=1;
	private static final int DOWNLOADTYPE=2;
	private static final int DOWNLOADFILENAME=3;
	private static final int DOWNLOADEDFILESIZE=4;
	private static final int DOWNLOADTOTALFILESIZE=5;
	private static final int DOWNLOADEDFILEPATH=6;
	private static final int DOWNLOADUPDATETIME=7;
	

	/**
	 * Runs one pass over the queue and always returns 0. The pruning loop walks backwards so
	 * removing index i does not shift entries not yet visited: with completed entries at 1 and 3,
	 * removing 3 first leaves 1 where it was. The second loop starts only entries whose http_ is
	 * null, so an entry already started is not rebuilt on a later pass.
	 */
	@Override
	public int sendRequest(Context context) {
		// Stores the caller's context in the inherited field before any request starts; the same
		// context is passed to each send below.
		context_ = context;
		// 清除无用的Http对象
		for(int i=requestList_.size()-1;i>=0;i--){
			HttpReqInfo httpReq = requestList_.get(i);
			if(httpReq.isComplete()){
				// Only the removal holds the inherited lock; the Http object is closed and cleared
				// after the lock is released.
				synchronized (lock) {
					requestList_.remove(i);
				}
				if(httpReq.http_!=null){
					httpReq.http_.closeHttpConn();
					httpReq.http_.clearAllDatas();
				}
			}
		}		
		// 添加Req的HTTP请求 未发送的http请求进行发送
		for (int i = 0; i < requestList_.size();  i++) {
			HttpReqInfo httpReq = requestList_.get(i);			
			// 还没有开始
			if (httpReq.http_ == null) {
				int command_ = httpReq.command_;
				// 9 and the default build a body for the command's server URL and register a file
				// with DownLoadManager; 18 uses the request's own url_ and httpMethod_; 15, 26 and
				// 27 post to the preview server; 16 only sets standard data.
				switch(command_){
				case 9: {
					// Download type 5 differs only in first showing the network view when the
					// request is blocking and asks for it; the Http setup after that matches the
					// other branch.
					if(httpReq.downLoadType_==5){			
						if(httpReq.showNCViewType_==EventObj.ShowViewState.ShowNcView&&httpReq.isBlock_){
							NetConnentView ncConView = pWinManagerModule_.ncView_;
							// A view not already on screen is reset to a non-spinning progress of
							// 0 of 0 before it is bound to this transaction.
							if(pWinManagerModule_.showView_!=EventObj.ShowViewState.ShowNcView){
								ncConView.iswhirling_ = false;	
								ncConView.showProgress(0, 0, EventObj.NetStatus.RevcData, context);							
							}
							ncConView.transactionID_ = httpReq.transactionID_;
							httpReq.ispostProgressMsgToNcView_ = true;
							ncConView.isCancel_ = false;	
							pWinManagerModule_.showView_=EventObj.ShowViewState.ShowNcView;	
							// Asks GaeaMain to invalidate the page with rc left null, so the page
							// is redrawn after the network view is made current.
							EventObj.InvalidatePageEvent invPage = 
								new EventObj.InvalidatePageEvent();		
							invPage.rc = null;								
							GaeaMain.getInstance().invalidate(invPage);	
						}
						
						httpReq.http_ = new Http();
						httpReq.http_.setDefaultHttpClient(mHttpClient);
						httpReq.http_.pHttpReqInfo_= httpReq;	
						httpReq.http_.setConnectManagerType(managerType_);
						String mainUrl=Global.getGlobal().getServerUrl(httpReq.http_.pHttpReqInfo_.command_);
						httpReq.http_.setUrl(mainUrl);
						httpReq.http_.setTimeout(45*1000);	
						// A non-empty specialFormDataMap_ selects a file body from
						// addFileHttpBody; a null or empty map falls back to a byte-array body
						// from addNormalHttpBody.
						int specialFormDataMapSize_=0;
						if(httpReq.specialFormDataMap_!=null){
							specialFormDataMapSize_ = httpReq.specialFormDataMap_.size();
						}
						if(specialFormDataMapSize_>0){
							FileEntity multiPartEntity = addFileHttpBody(httpReq, GaeaMain.getContext());
							httpReq.http_.setHttpBody(multiPartEntity);
						}else {
							ByteArrayEntity multiPartEntity = addNormalHttpBody(httpReq, GaeaMain.getContext());
							httpReq.http_.setHttpBody(multiPartEntity);						
						}
						// Headers are set after the body, and the file is registered with
						// DownLoadManager before sendDownHttpRequest is called.
						httpReq.setHttpDatas();
						DownLoadManager.getInstance(null).downLoadNewFile(httpReq.downloadFilename_, httpReq.transactionID_, httpReq.url_, context);	
						httpReq.sendDownHttpRequest(context);
					}else{
						httpReq.http_ = new Http();
						httpReq.http_.setDefaultHttpClient(mHttpClient);
						httpReq.http_.pHttpReqInfo_= httpReq;	
						httpReq.http_.setConnectManagerType(managerType_);
						String mainUrl=Global.getGlobal().getServerUrl(httpReq.http_.pHttpReqInfo_.command_);
						httpReq.http_.setUrl(mainUrl);
						httpReq.http_.setTimeout(45*1000);	
						int specialFormDataMapSize_=0;
						if(httpReq.specialFormDataMap_!=null){
							specialFormDataMapSize_ = httpReq.specialFormDataMap_.size();
						}
						if(specialFormDataMapSize_>0){
							FileEntity multiPartEntity = addFileHttpBody(httpReq, GaeaMain.getContext());
							httpReq.http_.setHttpBody(multiPartEntity);
						}else {
							ByteArrayEntity multiPartEntity = addNormalHttpBody(httpReq, GaeaMain.getContext());
							httpReq.http_.setHttpBody(multiPartEntity);						
						}
						httpReq.setHttpDatas();
						DownLoadManager.getInstance(null).downLoadNewFile(httpReq.downloadFilename_, httpReq.transactionID_, httpReq.url_, context);	
						httpReq.sendDownHttpRequest(context);
					}
					break;
				}
				case 18: {
					// Progress shows only when the request asks for the network view and has
					// isShowAppProgress set; the view spins, is bound to this transaction and gets
					// a first progress message.
					if(httpReq.showNCViewType_==EventObj.ShowViewState.ShowNcView&&httpReq.isShowAppProgress){
						NetConnentView ncConView = pWinManagerModule_.ncView_;
						if(pWinManagerModule_.showView_!=EventObj.ShowViewState.ShowNcView){
							ncConView.iswhirling_ = true;
						}
						ncConView.iswhirling_ = true;
						ncConView.transactionID_ = httpReq.transactionID_;
						httpReq.ispostProgressMsgToNcView_ = true;
						ncConView.isCancel_ = false;	
						pWinManagerModule_.showView_=EventObj.ShowViewState.ShowNcView;
						httpReq.postProgressMsgToNcView(true);
					}
					
					httpReq.http_ = new Http();
					httpReq.http_.setDefaultHttpClient(mHttpClient);
					httpReq.http_.pHttpReqInfo_=httpReq;
					httpReq.url_=httpReq.url_;
					httpReq.http_.setUrl(httpReq.url_);
					httpReq.http_.setTimeout(45*1000);	
					httpReq.http_.setReqMethod(httpReq.httpMethod_);
					//设置http header数据 准备发送的数据
					httpReq.setCustomHttpDatas();
					// hashMap_ must not be null here. An EXITCLIENT command is sent directly on
					// this thread; every other request goes to HttpTaskThread as message 2
					// carrying the HttpReqInfo.
					if("EXITCLIENT".equals(httpReq.hashMap_.get("cmd"))){
						httpReq.sendDownHttpRequest(context);
					}else{
						// 交给处理消息的线程发送
						if(hThread_!=null){
							Message message = new Message();
							message.what = 2;
							message.obj = httpReq;
							hThread_.sendMessage(message);
						} else{
							// A missing worker thread is replaced and started before queuing, so
							// the message always has a thread to receive it.
							hThread_ = new HttpTaskThread();
							hThread_.start();
							
							Message message = new Message();
							message.what = 2;
							message.obj = httpReq;
							hThread_.sendMessage(message);
						}
					}							
					break;
				}
				case 15:
				case 26:
				case 27: {
					// These commands show progress only when isAjaxShowProgress_ is set, whatever
					// showNCViewType_ holds.
					if(httpReq.isAjaxShowProgress_){
						NetConnentView ncConView = pWinManagerModule_.ncView_;
						if(pWinManagerModule_.showView_!=EventObj.ShowViewState.ShowNcView){
							ncConView.iswhirling_ = true;
						}
						ncConView.iswhirling_ = true;
						ncConView.transactionID_ = httpReq.transactionID_;
						httpReq.ispostProgressMsgToNcView_ = true;
						ncConView.isCancel_ = false;	
						pWinManagerModule_.showView_=EventObj.ShowViewState.ShowNcView;
						httpReq.postProgressMsgToNcView(true);
					}
					httpReq.http_ = new Http();
					httpReq.http_.setDefaultHttpClient(mHttpClient);
					httpReq.http_.pHttpReqInfo_=httpReq;
					//设置URL
					httpReq.url_=Global.getGlobal().getPreviewServer();
					httpReq.http_.setUrl(httpReq.url_);
					httpReq.http_.setTimeout(45*1000);			
					
					int specialFormDataMapSize_=0;
					if(httpReq.specialFormDataMap_!=null){
						specialFormDataMapSize_ = httpReq.specialFormDataMap_.size();
					}else{
						// With a null map, command 27 falls back to the size of subMitFormEvent_'s
						// specialFormData_; for example, 27 with a null map and two such entries
						// still gets the file body, while 15 and 26 get a byte-array body.
						if(httpReq.command_==27&&httpReq.subMitFormEvent_!=null){
							specialFormDataMapSize_ = httpReq.subMitFormEvent_.specialFormData_.size();
						}
					}
					
					if(specialFormDataMapSize_>0){
						FileEntity multiPartEntity = addFileHttpBody(httpReq, GaeaMain.getContext());
						httpReq.http_.setHttpBody(multiPartEntity);
					}else {
						ByteArrayEntity multiPartEntity = addNormalHttpBody(httpReq, GaeaMain.getContext());
						httpReq.http_.setHttpBody(multiPartEntity);							
					}
					//设置http header数据 准备发送的数据
					httpReq.setHttpDatas();						
					httpReq.sendDownHttpRequest(context);
					break;
				}
				case 16: {
					// Command 16 builds no body and sets no URL or manager type in this method;
					// setStandardHttpDatas alone prepares it before the timeout is set.
					httpReq.http_ = new Http();
					httpReq.http_.setDefaultHttpClient(mHttpClient);
					httpReq.http_.pHttpReqInfo_=httpReq;
					httpReq.setStandardHttpDatas();
					httpReq.http_.setTimeout(45*1000);
					httpReq.sendDownHttpRequest(context);						
					break;
				}
				default: {
					// Any other command takes the same steps as command 9 without the progress
					// view.
					httpReq.http_ = new Http();
					httpReq.http_.setDefaultHttpClient(mHttpClient);
					httpReq.http_.pHttpReqInfo_=httpReq;
					httpReq.http_.setConnectManagerType(managerType_);
					String mainUrl=Global.getGlobal().getServerUrl(httpReq.http_.pHttpReqInfo_.command_);
					httpReq.http_.setUrl(mainUrl);
					httpReq.http_.setTimeout(45*1000);
					int specialFormDataMapSize_=0;
					if(httpReq.specialFormDataMap_!=null){
						specialFormDataMapSize_ = httpReq.specialFormDataMap_.size();
					}
					if(specialFormDataMapSize_>0){
						FileEntity multiPartEntity = addFileHttpBody(httpReq, GaeaMain.getContext());
						httpReq.http_.setHttpBody(multiPartEntity);	
					}else {
						ByteArrayEntity multiPartEntity = addNormalHttpBody(httpReq, GaeaMain.getContext());
						httpReq.http_.setHttpBody(multiPartEntity);						
					}
					httpReq.setHttpDatas();
					DownLoadManager.getInstance(null).downLoadNewFile(httpReq.downloadFilename_, httpReq.transactionID_, httpReq.url_, context);	
					httpReq.sendDownHttpRequest(context);						
					break;
				}
				}
			}			
		}
		return 0;
	}

	public DownLoadConnectManager() {
		// Passes 1 to the superclass; the thread and client are created only when the inherited
		// fields are still null. requestList_ is not created here, so it must already be non-null
		// when sendRequest runs.
		super(1);
		if (hThread_ == null) { // 启动处理消息的线程
			hThread_ = new HttpTaskThread();
			hThread_.start();
		}
		if(mHttpClient==null){
			mHttpClient = new DefaultHttpClient(params);	
		}
	}

	public static DownLoadConnectManager getInstance() {
		if (dlInstance_ == null) {
			dlInstance_ = new DownLoadConnectManager();
		}
		return dlInstance_;
	}
	/**
	 * Reads the first result row after index 0, so the result size must exceed 1. An existing file
	 * yields a filled DownLoadDataInfo, with unparsable or null sizes turned into 0; a missing
	 * file gets its row deleted and null is returned. Example: a row saying 1024 bytes downloaded
	 * whose file is now 2048 bytes long is updated to 2048 and returns 2048, with the stored total
	 * written back unchanged.
	 */
	public DownLoadDataInfo getCacheFile(String url_, String downloadType) {
		String vWhereExpr = getSQLQueryScript(url_, downloadType);
		ArrayList lstQueryResult = sysDb_.executeQuery(vWhereExpr);
		if (lstQueryResult != null && lstQueryResult.size() > 1) {
			String[] fieldinfo = (String[]) lstQueryResult.get(1);
			String tmpStr_ = getValueByIndex(fieldinfo, DOWNLOADEDFILEPATH);
			if(tmpStr_!=null){
				File file = new File(tmpStr_);
				if(file!=null&&file.exists()){
					DownLoadDataInfo dataObj = new DownLoadDataInfo();
					dataObj.fileCachePath_=tmpStr_;
					dataObj.downloadtype_=getValueByIndex(fieldinfo, DOWNLOADTYPE);
					dataObj.url_=getValueByIndex(fieldinfo, DOWNLOADURL);
					String splitStr = getValueByIndex(fieldinfo, DOWNLOADTOTALFILESIZE);
					try{
						dataObj.totalSize_= Integer.parseInt(splitStr);
					} catch (Exception e) {
						dataObj.totalSize_=0;
					}
					
					splitStr = getValueByIndex(fieldinfo, DOWNLOADEDFILESIZE);
					try{
						dataObj.downloadedSize_= Integer.parseInt(splitStr);
					} catch (Exception e) {
						dataObj.downloadedSize_=0;
					}
					dataObj.updatetime_=getValueByIndex(fieldinfo, DOWNLOADUPDATETIME);
					dataObj.fileName_=getValueByIndex(fieldinfo, DOWNLOADFILENAME);					
					
					//最好检查一下
					int fileSize = (int)file.length();
					if(fileSize!=dataObj.downloadedSize_){
						upDateDataBase(dataObj.url_, fileSize, dataObj.totalSize_);
						dataObj.downloadedSize_=fileSize;
					}
					return dataObj;
				}else{
					//用户手动删除了本地缓存文件,没删除表记录,在这里也删除掉.
					String deleteField_=getSQLDeleteScript(url_, downloadType);
					sysDb_.executeUpdate(deleteField_);
				}
			}			
		}
		return null;
	}
	

	
	@Override
	public boolean handleGaeaReqEvent(EventObj reqEvent) {
		return super.handleGaeaReqEvent(reqEvent);
	}
	
	
	/**
	 * Scans the cached rows from the end and handles only the first url match ignoring case, which
	 * is the last one in table order. It deletes the file if present, then its table row, and
	 * stops.
	 */
	public void deleteData(String url_){
		ArrayList<DownLoadDataInfo> list = getAllCacheDatas();
		int cnt = list.size();
		for(int i=cnt-1;i>=0;i--){
			DownLoadDataInfo dataObj = list.get(i);
			if(dataObj.url_.equalsIgnoreCase(url_)){
				File file = new File(dataObj.fileCachePath_);
				if(file!=null&&file.exists()){
					
					file.delete();		
				}
				String deleteField_=getSQLDeleteScript(dataObj.url_, dataObj.downloadtype_);
				sysDb_.executeUpdate(deleteField_);
				break;
			}
		}
	}
	//读取表里所有带缓存路径的记录
	ArrayList<DownLoadDataInfo> getAllCacheDatas(){
		ArrayList<DownLoadDataInfo> results = new ArrayList<DownLoadDataInfo>();
		ArrayList lstQueryResult = sysDb_.executeQuery(
				"select * from DownloadCaches;");
		// As in getCacheFile, rows start at index 1; rows with no path at index 6 are skipped.
		if (lstQueryResult != null && lstQueryResult.size() > 1) {
			for(int i=1;i<lstQueryResult.size();i++){
				String[] fieldinfo = (String[]) lstQueryResult.get(i);
				String tmpStr_ = getValueByIndex(fieldinfo, DOWNLOADEDFILEPATH);
				if(tmpStr_!=null){
					DownLoadDataInfo dataObj = new DownLoadDataInfo();
					dataObj.fileCachePath_=tmpStr_;
					dataObj.downloadtype_=getValueByIndex(fieldinfo, DOWNLOADTYPE);
					dataObj.url_=getValueByIndex(fieldinfo, DOWNLOADURL);
					dataObj.fileName_=getValueByIndex(fieldinfo, DOWNLOADFILENAME);
					String splitStr = getValueByIndex(fieldinfo, DOWNLOADTOTALFILESIZE);
					try{
						dataObj.totalSize_= Integer.parseInt(splitStr);
					} catch (Exception e) {
						dataObj.totalSize_=0;
					}
					
					splitStr = getValueByIndex(fieldinfo, DOWNLOADEDFILESIZE);
					try{
						dataObj.downloadedSize_= Integer.parseInt(splitStr);
					} catch (Exception e) {
						dataObj.downloadedSize_=0;
					}
					dataObj.updatetime_=getValueByIndex(fieldinfo, DOWNLOADUPDATETIME);
					results.add(dataObj);					
				}		
			}
		}
		return results;
	}
	/**
	 * Sets both sizes, stored as quoted text, on every row with this url, whatever its
	 * downloadtype. Example: ("it's", 500, 2000) gives UPDATE DownloadCaches SET
	 * downloadedfilesize = '500',totalfilesize = '2000'WHERE url = 'it''s';
	 */
	public void upDateDataBase(String url_, int newfilesize, int totalfilesize){
		String upDateField_ = "UPDATE DownloadCaches SET ";
		upDateField_ += "downloadedfilesize = '";
		upDateField_ += newfilesize;
		upDateField_ += "'";
		upDateField_ += ',';
		upDateField_ += "totalfilesize = '";
		upDateField_ += totalfilesize;
		upDateField_ += "'";
		upDateField_ += "WHERE url = '";
		upDateField_ += escapeSql(url_);
		upDateField_ += "';";
		sysDb_.executeUpdate(upDateField_);
	}
	/**
	 * A null or empty downloadType drops the type condition, so every type for the url matches.
	 * Example: ("a", "2") gives select * from DownloadCaches where url = 'a'  and downloadtype =
	 * '2';
	 */
	public String getSQLQueryScript(String url, String downloadType) {
		StringBuffer strbuf_ = new StringBuffer();
		strbuf_.append("select * from DownloadCaches where ");
		strbuf_.append("url = '");
		strbuf_.append(escapeSql(url));
		strbuf_.append("' ");
		if (downloadType != null && downloadType.length() > 0) {
			strbuf_.append(" and downloadtype = ");
			strbuf_.append("'");
			strbuf_.append(escapeSql(downloadType));
			strbuf_.append("'");
		}
		strbuf_.append(';');
		return strbuf_.toString();
	}
	
	/**
	 * Follows the same matching rule as the query: without a type, every row for the url is
	 * deleted.
	 */
	public String getSQLDeleteScript(String url, String downloadType) {
		StringBuffer strbuf_ = new StringBuffer();
		strbuf_.append("delete from DownloadCaches where ");
		strbuf_.append("url=");
		strbuf_.append("'");
		strbuf_.append(escapeSql(url));
		strbuf_.append("'");
		if (downloadType != null && downloadType.length() > 0) {
			strbuf_.append(" and downloadtype=");
			strbuf_.append("'");
			strbuf_.append(escapeSql(downloadType));
			strbuf_.append("'");
		}
		strbuf_.append(';');
		return strbuf_.toString();
	}

	// 转义SQL字符串字面量中的单引号
	private static String escapeSql(String value) {
		if (value == null)
			return null;
		return value.replace("'", "''");
	}

	/**
	 * Returns null instead of throwing for a null row or an out-of-range index, so callers check
	 * paths for null and size parsing falls back to 0.
	 */
	public String getValueByIndex(String[] dataList, int index) {
		if (dataList == null || index < 0 || index >= dataList.length)
			return null;
		return dataList[index];
	}

	/**
	 * Shuts down through the superclass, then forgets the instance; handleExitAppEvent only
	 * forgets it.
	 */
	public void exitClient(){
		super.exitClient();
		dlInstance_=null;
	}

	public void handleExitAppEvent() {
		dlInstance_=null;
	}
	/**
	 * Counts completed entries too until a sendRequest pass prunes them.
	 */
	public int getHttpRequestCount(){
		return requestList_.size();
	}
	
}
