/*
 * Keeps one shared manager for file downloads, with an in-memory list of active tasks and a list
 * of finished files. Partial downloads are also stored in the SQL table DownloadCaches so a later
 * run can resume them. Cache files live under data/downloadcache in normal, app and client
 * folders, each named by the md5 of its URL. downLoadNewFile registers a task, setTransactionInfo
 * posts progress through a handler to weakly held observers, insertDataBase records partial state,
 * and downloadComplete moves the file into the download directory. deleteDataByCount,
 * deleteDataByTime and checkFiles trim old rows and files; several list mutations are wrapped in
 * synchronized(lock).
 */
package com.welmerex.gaea.client.manager;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.InterruptEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.activity.DownLoadManagerActivity;
import com.welmerex.gaea.client.html.js.JsCallBack;
import com.welmerex.gaea.client.html.view.InputTextView;
import com.welmerex.gaea.client.os.DateTime;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.os.db.BasicDataBase;
import com.welmerex.gaea.client.util.A7FileUtils;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DownLoadManager {
	public static final String tag = "DownLoadManager";
	
	/**
	 * Values for DownLoadInfo.type_ and selectors for getCount, getItem and getDownLoadInfos.
	 * Entries rebuilt from the database use type 2, which none of these constants names.
	 */
	public static final int DOWN_LOADING = 0;
	public static final int DOWN_LOADED = 1;
	
	/**
	 * saveFileName_, pInputTextView_, id_, tmpFilePath_ and StoragePath_ are only initialised in
	 * the code shown here.
	 */
	public String saveFileName_;
	public ArrayList<DownLoadInfo> downLoadingList_;
	public ArrayList<DownLoadInfo> downLoadedList_;
	private Context context_;
	public WinManagerModule pWinManagerModule_;
	
	public static DownLoadManager gInstance_;

	public InputTextView pInputTextView_;
	public int id_;
	/**
	 * A zero-length array used purely as a monitor for the synchronized blocks that change
	 * downLoadingList_.
	 */
	public byte[] lock = new byte[0];
	private BasicDataBase sysDb_;
	public static String DOWNLOADCACHEDIR = "downloadcache";
	public static String DOWNLOADCACHEDIR_NORMAL = "normal";
	public static String DOWNLOADCACHEDIR_APP = "app";
	public static String DOWNLOADCACHEDIR_CLIENT = "client";
	
	/**
	 * downloadtype codes stored as text in DownloadCaches and compared with equalsIgnoreCase;
	 * getCacheFilePath also accepts "5" as a normal-folder type.
	 */
	public static String DOWNLOADCACHETYPE_NORMAL = "0";
	public static String DOWNLOADCACHETYPE_CLIENT = "1";
	public static String DOWNLOADCACHETYPE_APP = "2";
	public static String DOWNLOADCACHETYPE_OPENFILE = "3";
	public static String DOWNLOADCACHETYPE_DIRECTDONWLOAD = "4";
	public String tmpFilePath_;
	public String StoragePath_;
	
	/**
	 * Column positions inside each String[] row that sysDb_.executeQuery returns for "select *
	 * from DownloadCaches"; these positions assume the table's columns are in this order.
	 */
	public static class DownLoadCacheValueIndex{
		public static int DOWNLOADUID = 0;
		public static int DOWNLOADURL = 1;
		public static int DOWNLOADTYPE = 2;
		public static int DOWNLOADFILENAME = 3;
		public static int DOWNLOADEDFILESIZE = 4;
		public static int DOWNLOADTOTALFILESIZE = 5;
		public static int DOWNLOADEDFILEPATH = 6;
		public static int DOWNLOADUPDATETIME = 7;
	}
	
	private DownLoadManager(BasicDataBase db){

		// A null db leaves sysDb_ null, and every later method that queries or updates the table
		// relies on it being set.
		if ( db != null) {
			sysDb_ = db;
		}
		
		downLoadingList_=new ArrayList<DownLoadInfo>();
		downLoadedList_=new ArrayList<DownLoadInfo>();
		pInputTextView_=null;
		id_=0;
		StoragePath_="";
		// Looked up once at construction, so the module must already be registered with
		// EventManager when the first instance is created.
		pWinManagerModule_ = (WinManagerModule) EventManager.getInstance()
				.getModule(Module.MODULE_WINMANAGER);
		
		// Makes sure the cache folders exist before any cache path is handed out.
		init();
	}
	
	/**
	 * The first call creates the instance with its db; later calls return that instance and ignore
	 * the db they pass.
	 */
	public static DownLoadManager getInstance(BasicDataBase db){
		if(gInstance_ == null)
			gInstance_ = new DownLoadManager(db);
		return gInstance_;
	}
	
	public void init(){
		checkCacheDirectory();
	}
	
	/**
	 * Creates the downloadcache root and its normal, app and client subfolders when they are
	 * missing. A failed mkdirs is only logged, and the method returns true in every case.
	 */
	private boolean checkCacheDirectory(){
		String cacheDir = Utils.getSysFilePath("data" ,DOWNLOADCACHEDIR);
		File cacheDirFile = new File(cacheDir);
		if (!cacheDirFile.exists()) {
			if (!cacheDirFile.mkdirs()) {
				Log.e(tag, "checkCacheDirectory():Can NOT make directory, path = " + cacheDir);
			}
		}
		
		String normalDownLoadCacheDir = getNormalDownLoadCacheDir();
		File normalPath = new File(normalDownLoadCacheDir);
		if(!normalPath.exists()){
			if(!normalPath.mkdirs()){
				Log.e(tag, "checkCacheDirectory():Can NOT make directory, path = " + normalDownLoadCacheDir);
			}
		}
		String appDownLoadCacheDir = getAppDownLoadCacheDir();
		File appCacheDirFile = new File(appDownLoadCacheDir);
		if (!appCacheDirFile.exists()) {
			if (!appCacheDirFile.mkdirs()) {
				Log.e(tag, "checkCacheDirectory():Can NOT make directory, path = " + appDownLoadCacheDir);
			}
		}
		
		String clientDownLoadCacheDir = getClientDownLoadCacheDir();
		File clientCacheDirFile = new File(clientDownLoadCacheDir);
		if (!clientCacheDirFile.exists()) {
			if (!clientCacheDirFile.mkdirs()) {
				Log.e(tag, "checkCacheDirectory():Can NOT make directory, path = " + clientDownLoadCacheDir);
			}
		}
		return true;
	}

	/**
	 * Appends one DOWN_LOADED entry for each plain file in the global download directory, with
	 * both byte counts set to the file length. downLoadedList_ is not cleared first, so each call
	 * adds the files again. The active list is then rebuilt from the database.
	 */
	public void loadData(Context context){
		String downloadDirPath=Global.getGlobal().getDownLoadDirectory();
		ArrayList<File>  fileList=new ArrayList<File>();
		FileUtils.listFiles(downloadDirPath, fileList);
		
		for(int i=0;i<fileList.size();i++){
			File fileT=fileList.get(i);
			if(fileT!=null && (!fileT.isDirectory())){
				DownLoadInfo info=new DownLoadInfo();
				info.type_=DownLoadManager.DOWN_LOADED;
				info.fileName_=fileT.getName();
				info.filePath_=fileT.getPath();
				info.currentBytes_=info.totalBytes_=fileT.length();
				downLoadedList_.add(info);
			}
		}
		loadDataBaseData();
	}
	
	/**
	 * Unlike loadData, this clears downLoadingList_ first, so only entries restored from the table
	 * remain in it.
	 */
	private void loadDataBaseData(){
		downLoadingList_.clear();
		ArrayList<DownLoadDataInfo> list = getAllCacheDatas();
		for(int i = 0 ;i< list.size() ;i ++){
			DownLoadDataInfo ddi = list.get(i);
			// Only normal-type rows build a paused entry here, and each one is added to
			// downLoadingList_.
			if (ddi.downloadtype_.equalsIgnoreCase(DOWNLOADCACHETYPE_NORMAL)) {
				
				DownLoadInfo info=new DownLoadInfo();
				info.url_ = ddi.url_;
				// Type 2 marks an entry restored from the database. transId_ -1 means no live
				// transaction matches it until changeFileName gives it a real id by URL.
				info.type_=2;
				info.transId_=-1;
				info.isPause_=true;
				info.fileName_=ddi.fileName_;
				info.filePath_=ddi.fileCachePath_;
				info.totalBytes_=ddi.totalSize_;
				// cacheBytes holds the bytes already on disk; setTransactionInfo adds it to the
				// progress of a resumed transfer.
				info.cacheBytes = ddi.downloadedSize_;
				downLoadingList_.add(info);
			}
		}
	}
	
	/*
	 * 创建表
	 * */
	public void createTable(Context context){
		// Runs the bundled create-table script against sysDb_, so sysDb_ must be non-null and the
		// script file must exist under sys.
		String downloadScriptPath=Utils.getSysFilePath("sys" ,"createdownloadtable.sql");
		String downLoadDatabaseScript=FileUtils.readFile(downloadScriptPath, context);
		sysDb_.executeUpdate(downLoadDatabaseScript);
	}
	
	/**
	 * Builds <data>/downloadcache/client. The two methods below differ only in the last path
	 * segment.
	 */
	private String getClientDownLoadCacheDir(){
		StringBuffer sb = new StringBuffer();
		String downloadCacheDir = Utils.getSysFilePath("data" ,DOWNLOADCACHEDIR);
		sb.append(downloadCacheDir);
		sb.append('/').append(DOWNLOADCACHEDIR_CLIENT);
		String cacheFilePath = sb.toString();
		sb = null;
		return cacheFilePath;
	}
	
	private String getAppDownLoadCacheDir(){
		StringBuffer sb = new StringBuffer();
		String downloadCacheDir = Utils.getSysFilePath("data" ,DOWNLOADCACHEDIR);
		sb.append(downloadCacheDir);
		sb.append('/').append(DOWNLOADCACHEDIR_APP);
		String cacheFilePath = sb.toString();
		sb = null;
		return cacheFilePath;
	}
	
	private String getNormalDownLoadCacheDir(){
		StringBuffer sb = new StringBuffer();
		String downloadCacheDir = Utils.getSysFilePath("data" ,DOWNLOADCACHEDIR);
		sb.append(downloadCacheDir);
		sb.append('/').append(DOWNLOADCACHEDIR_NORMAL);
		String cacheFilePath = sb.toString();
		sb = null;
		return cacheFilePath;
	}
	
	// 获取缓存文件路径, 每一个url对应一个缓存文件
	public String getCacheFilePath(String url, int transId, String fileType){
		String cacheFileName = "";
		
		// A cache name is the md5 of the URL plus an extension chosen by type: app gives .zip,
		// client gives .apk, and normal, open-file and "5" give .data. Any other type, such as
		// "4", returns an empty string.
		if (fileType.equalsIgnoreCase(DOWNLOADCACHETYPE_APP)) {
			String cacheFileDir = getAppDownLoadCacheDir();
			cacheFileName = new StringBuffer().append(cacheFileDir).append('/').append(Utils.md5(url)).append(".zip").toString();
		}else if(fileType.equalsIgnoreCase(DOWNLOADCACHETYPE_CLIENT)){
			String cacheFileDir = getClientDownLoadCacheDir();
			cacheFileName = new StringBuffer().append(cacheFileDir).append('/').append(Utils.md5(url)).append(".apk").toString();
		}else if ( fileType.equalsIgnoreCase(DOWNLOADCACHETYPE_NORMAL) || fileType.equalsIgnoreCase(DOWNLOADCACHETYPE_OPENFILE) || fileType.equalsIgnoreCase("5") ) {
			String cacheFileDir = getNormalDownLoadCacheDir();
			cacheFileName = new StringBuffer().append(cacheFileDir).append('/').append(Utils.md5(url)).append(".data").toString();
		}
		
		return cacheFileName;
	}
	
	// 单引号转义，防止拼接的SQL语句被破坏
	private static String escapeSql(String value){
		// Doubles every single quote, so O'Brien becomes O''Brien inside a quoted SQL literal.
		// Null passes through and is then appended as the text "null".
		if ( value == null) {
			return null;
		}
		return value.replace("'", "''");
	}
	
	/**
	 * The downloadtype filter is added only when urlType is non-empty. With null or "" the query
	 * matches every row for the URL, whatever its type.
	 */
	public String getSQLQueryScript(String url, String urlType){
		StringBuffer sb = new StringBuffer();
		sb.append("select * from DownloadCaches where ");
		String cond =  "url = '" + escapeSql(url) + "' ";
		sb.append(cond);
		if ( urlType!=null && urlType.length()>0) {
			sb.append(" and ").append("downloadtype = ");
			sb.append("'");
			sb.append(escapeSql(urlType));
			sb.append("'");
		}
		sb.append(';');
		String script =sb.toString();
		sb = null;
		return script;
	}
	
	/**
	 * Returns null for a null row or a null cell; an index past the row's length is not checked.
	 */
	private String getValueByIndex(String[] result, int index){
		if ( result == null) {
			return null;
		}
		String value = result[index];
		if ( value != null) {
			return value.toString();
		}
		return null;
	}
	
	/**
	 * Row 0 of the query result is skipped everywhere in this class, so a result needs at least
	 * two entries before one data row is read.
	 */
	public DownLoadDataInfo getCacheFile(String url, String urlType){
		
		String sql = getSQLQueryScript(url, urlType);
		ArrayList<String[]> datas = sysDb_.executeQuery(sql);
		if ( datas != null) {
			// Only the first matching data row is used, even when several rows share the URL.
			if ( datas.size() > 1) {
				String[] result = datas.get(1);
				String path = getValueByIndex(result, DownLoadCacheValueIndex.DOWNLOADEDFILEPATH);
				if ( path != null) {
					File f = new File(path);
					if ( f != null && f.exists()) {
						DownLoadDataInfo cacheFile = new DownLoadDataInfo();
						cacheFile.fileCachePath_ = path;
						String downloadType = getValueByIndex(result, DownLoadCacheValueIndex.DOWNLOADTYPE);
						cacheFile.downloadtype_ = downloadType;
						cacheFile.url_ = getValueByIndex(result, DownLoadCacheValueIndex.DOWNLOADURL);
						cacheFile.totalSize_ = Utils.parseToInt(getValueByIndex(result, DownLoadCacheValueIndex.DOWNLOADTOTALFILESIZE), 0);
						cacheFile.downloadedSize_ = Utils.parseToInt(getValueByIndex(result, DownLoadCacheValueIndex.DOWNLOADEDFILESIZE), 0);
						cacheFile.updatetime_ = getValueByIndex(result, DownLoadCacheValueIndex.DOWNLOADUPDATETIME);
						cacheFile.fileName_ = getValueByIndex(result, DownLoadCacheValueIndex.DOWNLOADFILENAME);
						
						// Trusts the file on disk over the stored count. Example: the row says
						// 4000 bytes but the file holds 5200, so the row is rewritten to 5200 and
						// the returned info shows 5200. The length is cast to int.
						long fileLength = f.length();
						if ( fileLength != cacheFile.downloadedSize_ ) {
							upDateDataBase(cacheFile.url_, (int)fileLength, cacheFile.totalSize_);
							cacheFile.downloadedSize_ = (int)fileLength;
						}
						
						f = null;
						return cacheFile;
					}else{
						// When the file recorded in the row no longer exists, the row is deleted
						// and the method returns null, so callers treat the URL as uncached.
						String cond = getSQLDeleteScript(url, urlType);
						sysDb_.executeUpdate(cond);
					}
				}
			}
		}

		return null;
	}
	public boolean showAlert(UIbase.AlertType type,String title,String msg,String cmds, 
			JsCallBack jsCallBack, String extInfo, Context pContext){
		Integer status = new Integer(1);
		synchronized(lock){
			// TODO:显示提示框
		}	
		return status > 0;
	}
	/**
	 * 关闭所有未完成的任务，并删除对应的下载文件
	 * @param context
	 */
	public void clearAllUnfinishedTask(Context context){
		// Deletes the normal-type row and the cache file for each active entry, then empties the
		// list. Finished downloads are left alone.
		if(downLoadingList_==null || downLoadingList_.size()==0){
			return;
		}
		
		boolean isLastMessage = downLoadingList_.size()>0?true:false;
		for(int i = 0; i < downLoadingList_.size(); i++){
			DownLoadInfo info = downLoadingList_.get(i);
			StringBuffer buffer = new StringBuffer();
			buffer.append(info.filePath_); //缓存文件路径
			sysDb_.executeUpdate(getSQLDeleteScript(info.url_, DOWNLOADCACHETYPE_NORMAL));
			File downloadFile = new File(buffer.toString());
			if (downloadFile.exists()) {
				boolean bRet = downloadFile.delete();
				if(!bRet){
					Log.e(tag, "clearAllUnfinishedTask():Can NOT delete file, path = " + buffer.toString());
				}
			}
		}
		
		downLoadingList_.clear();
        
        if (isLastMessage) {
            refreshPage(context);
		}
	}
	
	/**
	 * Returns the matched entry's cache path, or "" when nothing matches. A transId match takes
	 * priority; otherwise the first restored entry (type 2) with the same URL adopts this transId,
	 * which lets later progress calls find it.
	 */
	public String changeFileName(int transId, String url, String realFileName){
		String result = "";
		synchronized (lock) {
			// Only the matched entry has its fileName_ set to realFileName.
			for(int i=0;i<downLoadingList_.size();i++){
				DownLoadInfo info = downLoadingList_.get(i);
				if ( info.transId_ == transId ) {
					info.fileName_=realFileName;
					result = info.filePath_;
					break;
				}else{
					if ( info.type_ == 2 && info.url_.equals(url) ) {
						info.fileName_=realFileName;
						info.transId_ = transId;
						result = info.filePath_;
						break;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Walks the cache rows from the end and handles only the first row whose URL matches, ignoring
	 * case. The file is removed only if the row delete reports success, and client and open-file
	 * caches keep their files on disk.
	 */
	public void deleteData(String url ){

		ArrayList<DownLoadDataInfo> list = getAllCacheDatas();
		for(int i = list.size() -1 ; i >= 0 ; i --){
			DownLoadDataInfo dli = list.get(i);
			if ( dli.url_.equalsIgnoreCase(url)) {
				String script = getSQLDeleteScript(dli.url_, dli.downloadtype_);
				boolean result = sysDb_.executeUpdate(script);
				if ( result) {
					File f = new File(dli.fileCachePath_);
					if ( f != null && f.exists()) {
						String dtype = dli.downloadtype_;
						if ( !dtype.equalsIgnoreCase(DOWNLOADCACHETYPE_CLIENT) && !dtype.equalsIgnoreCase(DOWNLOADCACHETYPE_OPENFILE) ) {
							FileUtils.deleteFile(dli.fileCachePath_);
						}
					}
				}
				break;
			}
		}
	}
	
	/**
	 * Builds one DownLoadDataInfo per stored row that has a file path; rows with a null path are
	 * skipped. Sizes that fail to parse become 0, and the file on disk is not checked.
	 */
	public ArrayList<DownLoadDataInfo> getAllCacheDatas(){
		ArrayList<DownLoadDataInfo> result = new ArrayList<DownLoadDataInfo>();
		ArrayList<String[]> datas = sysDb_.executeQuery("select * from DownloadCaches;");
		if ( datas != null) {
			if ( datas.size() > 1) {
				for (int i = 1; i < datas.size(); i++) {
					String[] re = datas.get(i);
					String path = getValueByIndex(re, DownLoadCacheValueIndex.DOWNLOADEDFILEPATH);	
					if ( path != null) {
						DownLoadDataInfo cacheFile = new DownLoadDataInfo();
						cacheFile.fileCachePath_ = path;
						String downloadType = getValueByIndex(re, DownLoadCacheValueIndex.DOWNLOADTYPE);
						cacheFile.downloadtype_ = downloadType;
						cacheFile.url_ = getValueByIndex(re, DownLoadCacheValueIndex.DOWNLOADURL);
						cacheFile.fileName_ = getValueByIndex(re, DownLoadCacheValueIndex.DOWNLOADFILENAME); 
						cacheFile.totalSize_ = Utils.parseToInt(getValueByIndex(re, DownLoadCacheValueIndex.DOWNLOADTOTALFILESIZE), 0);
						cacheFile.downloadedSize_ = Utils.parseToInt(getValueByIndex(re, DownLoadCacheValueIndex.DOWNLOADEDFILESIZE), 0);
						cacheFile.updatetime_ = getValueByIndex(re, DownLoadCacheValueIndex.DOWNLOADUPDATETIME);
						
						result.add(cacheFile);
					}
					
					re = null;
				}
			}
		}
		return result;
	}

	/**
	 * Removes rows from the front of the list the query returns until at most count remain.
	 * Example: 23 rows and count 20 removes the first 3. A row is always dropped from the local
	 * list, even when its delete fails, so the loop always ends. Always returns true.
	 */
	public boolean deleteDataByCount(int count){
		ArrayList<DownLoadDataInfo> list = getAllCacheDatas();
		if ( list.size() > count) {
			while( list.size() > count){
				DownLoadDataInfo info = list.get(0);
				String script = getSQLDeleteScript(info.url_, info.downloadtype_);
				boolean wrok = sysDb_.executeUpdate(script);
				if ( wrok) {
					File f = new File(info.fileCachePath_);
					if ( f != null && f.exists()) {
						boolean rst = f.delete();
						if(!rst){
							Log.e(tag, "deleteDataByCount():Can NOT delete file, path = " + info.fileCachePath_);
						}
					}
				}
				list.remove(0);
			}
		}
		return true;
	}
	
	/**
	 * The same URL and optional type matching as getSQLQueryScript, so an empty downloadType
	 * deletes every row for the URL.
	 */
	private String getSQLDeleteScript(String url, String downloadType){
		StringBuffer sb = new StringBuffer();
		sb.append("delete from DownloadCaches where ");
		String cond =  "url = '" + escapeSql(url) + "' ";
		sb.append(cond);
		if ( downloadType!=null && downloadType.length()>0 ) {
			sb.append(" and ").append("downloadtype = ");
			sb.append("'");
			sb.append(escapeSql(downloadType));
			sb.append("'");
		}
		sb.append(';');
		String seq =sb.toString();
		sb = null;
		return seq;
	}
	
	/**
	 * A null value or the localized "never" string disables expiry. The localized unit text is
	 * stripped before parsing; a value that does not parse becomes 3 days, and zero or less
	 * deletes every row through deleteDataByCount(0).
	 */
	public void deleteDataByTime(String timeString){
		Context context = GaeaMain.getContext();
		Resources resource = context.getResources();
		String neverTimeStr = resource.getString(R.string.exmobi_cache_threshold_day_never);
		
		if ( timeString == null || timeString.equalsIgnoreCase(neverTimeStr) ) {
			return;
		}
		
		String unit = resource.getString(R.string.exmobi_cache_threshold_unit);
		timeString = timeString.replace(unit, "");
		
		int time = Utils.parseToInt(timeString, 3);
		if ( time<=0 ) {
			deleteDataByCount(0);
			return;
		}
		
		DateTime dataTime = new DateTime();
		int earliestTime = dataTime.getSeconds();
		// Example: 7 days gives now minus 7 * 24 * 3600 = now minus 604800 seconds. Rows whose
		// updatetime is smaller than that are expired.
		earliestTime = earliestTime - time * 24 * 3600;
		ArrayList<DownLoadDataInfo> list = new ArrayList<DownLoadDataInfo>();
		
		StringBuffer sb = new StringBuffer();
		sb.append("select * from DownloadCaches where updatetime < ");
		sb.append(earliestTime + "");
		sb.append("; ");
		String sql = sb.toString();
		sb.delete(0, sb.length());
		
		ArrayList<String[]> datas = sysDb_.executeQuery(sql);
		if ( datas != null) {
			if ( datas.size() > 1) {
				for (int i = 1; i < datas.size(); i++) {
					String[] re = datas.get(i);
					String path = getValueByIndex(re, DownLoadCacheValueIndex.DOWNLOADEDFILEPATH);
					if ( path != null) {
						DownLoadDataInfo cacheFile = new DownLoadDataInfo();
						cacheFile.fileCachePath_ = path;
						String downloadType = getValueByIndex(re, DownLoadCacheValueIndex.DOWNLOADTYPE);
						cacheFile.downloadtype_ = downloadType;
						cacheFile.url_ = getValueByIndex(re, DownLoadCacheValueIndex.DOWNLOADURL);
						cacheFile.fileName_ = getValueByIndex(re, DownLoadCacheValueIndex.DOWNLOADFILENAME); 
						cacheFile.totalSize_ = Utils.parseToInt(getValueByIndex(re, DownLoadCacheValueIndex.DOWNLOADTOTALFILESIZE), 0);
						cacheFile.downloadedSize_ = Utils.parseToInt(getValueByIndex(re, DownLoadCacheValueIndex.DOWNLOADEDFILESIZE), 0);
						cacheFile.updatetime_ = getValueByIndex(re, DownLoadCacheValueIndex.DOWNLOADUPDATETIME);
						
						list.add(cacheFile);
					}
				}
				
				// Each expired row is deleted before its file, and the file is removed only if the
				// row delete succeeded.
				for(int i = list.size() -1 ; i >= 0 ;i --){
					DownLoadDataInfo deleteInfo = list.get(i);
					File f = new File(deleteInfo.fileCachePath_);
					String script = getSQLDeleteScript(deleteInfo.url_, deleteInfo.downloadtype_);
					boolean work = sysDb_.executeUpdate(script);
					if ( work) {
						if ( f != null && f.exists()) {
							boolean rst = f.delete();
							if(!rst){
								Log.e(tag, "deleteDataByTime():Can NOT delete file, path = " + deleteInfo.fileCachePath_);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Expires old rows first, then deletes every file under downloadcache, subfolders included,
	 * whose path is not the exact fileCachePath_ string of any remaining row. The comparison uses
	 * String.equals, so the same file written as a different path string counts as unreferenced.
	 */
	public void checkFiles(){// 删除过期的数据
		
		deleteDataByTime(Global.getOaSetInfo().saveCacheDays_);
		
		String cacheFileDir = "sys:data/"+ DOWNLOADCACHEDIR;
		cacheFileDir = Utils.getSysFilePath(cacheFileDir);
		
		File f = new File(cacheFileDir);
		if ( f != null && f.exists()) {
			ArrayList<File>  fileList=new ArrayList<File>();
			FileUtils.listFiles(cacheFileDir, fileList);
			
			ArrayList<DownLoadDataInfo> list = getAllCacheDatas();
			
			for (int i = 0; i < fileList.size(); i++) {
				File fileT = fileList.get(i);
				if (fileT != null && (!fileT.isDirectory())) {
					boolean findFile = false;
					for(int j = 0 ;j < list.size() ; j ++){
						DownLoadDataInfo info = list.get(j);
						if ( fileT.getPath().equals(info.fileCachePath_)) {
							findFile = true;
							break;
						}
					}
					
					if ( !findFile) {
						if (fileT != null && fileT.exists()) {
							boolean rst = fileT.delete();
							if(!rst){
								Log.e(tag, "checkFiles():Can NOT delete file, path = " + fileT.getPath());
							}
						}
					}
					
				}
			}
		}
	}

	/**
	 * Writes both sizes as quoted text for every row with this URL, whatever its downloadtype.
	 */
	public void upDateDataBase(String url, long size, long totalSize){
		StringBuffer sb = new StringBuffer();
		sb.append("UPDATE DownloadCaches SET ");
		sb.append("downloadedfilesize = ").append("'");			
		sb.append(size);
		sb.append("'");
		
		sb.append(',');
		sb.append("totalfilesize = ").append("'");			
		sb.append(totalSize);
		sb.append("'");
		
		sb.append("WHERE url = '").append(escapeSql(url)).append("';");
		String updateString = sb.toString();
		sb = null;
		
		sysDb_.executeUpdate(updateString);
	}
	
	/**
	 * Same as above but changes only downloadedfilesize, leaving totalfilesize untouched.
	 */
	public void upDateDataBase(String url, long size){
		StringBuffer sb = new StringBuffer();
		sb.append("UPDATE DownloadCaches SET ");
		sb.append("downloadedfilesize = ").append("'");			
		sb.append(size);
		sb.append("'");
		
		sb.append("WHERE url = '").append(escapeSql(url)).append("';");
		String updateString = sb.toString();
		sb = null;
		
		sysDb_.executeUpdate(updateString);
	}
	
	/**
	 * Drops the first entry with this transId from the active list. Unlike removeFile, it leaves
	 * the database row and the cache file in place.
	 */
	public void removeTask(int transId,Context context){
		synchronized(lock) {
			for(int i=0;i<downLoadingList_.size();i++){
				DownLoadInfo info = downLoadingList_.get(i);
				if ( info.transId_ == transId ) {
					info.filePath_ = "";
					downLoadingList_.remove(i);
					break;
				}
			}
			refreshPage(context);
		}
	}
	
	/**
	 * 
	 * 开始下载一个新的文件，通常会在下载管理中显示出来
	 * @param fileName
	 * @param transId
	 * @param url
	 * @return 传入的文件名
	 */
	public String downLoadNewFile(String fileName,int transId,String url, Context context){
		// A task counts as already listed only when both url_ and transId_ match. Then nothing is
		// added, but the page is still refreshed and shown. url must be non-null, because
		// url.toString() is called.
		synchronized(lock) {
			boolean exist = false;
			for(int i=0;i<downLoadingList_.size();i++){
				DownLoadInfo info = downLoadingList_.get(i);
					if ((info.url_).equals(url) && (info.transId_==transId)) {
						exist = true;
						break;
					}
			}
			if (!exist) {
				DownLoadInfo info=new DownLoadInfo();
				info.currentBytes_ = 0;
				info.totalBytes_=0;
				info.type_=DownLoadManager.DOWN_LOADING;
				info.transId_=transId;
				String downLoadType = DownLoadManager.DOWNLOADCACHETYPE_NORMAL;
				// When a usable normal-type cache row exists, the new entry resumes it: it reuses
				// the cached path, starts cacheBytes at the bytes on disk and is marked paused so
				// later progress is added on top. Otherwise it gets a fresh md5-named path.
				DownLoadDataInfo dataInfo = getCacheFile(url.toString(), downLoadType.toString());
				if (dataInfo != null) {
					info.filePath_ = dataInfo.fileCachePath_;
					info.cacheBytes = dataInfo.downloadedSize_;
					info.totalBytes_ = dataInfo.totalSize_;
					info.isPause_ = true;
				}else{
					info.filePath_ = getCacheFilePath(url, transId, downLoadType);
				}
				if ( fileName != null) {
					info.fileName_=fileName.toString();
				}
				info.url_ =url;
				this.downLoadingList_.add(info);
			}
			refreshPage(context);
			show();
			return fileName;
		}
	}
	
	/**
	 * 移除一个下载的文件
	 * @param transId
	 */
	public void removeFile(int transId,Context context){
		synchronized(lock) {
			for(int i=0;i<downLoadingList_.size();i++){
				DownLoadInfo info = downLoadingList_.get(i);
					if ( info.transId_ == transId ) {
						String cacheDownloadType = DownLoadManager.DOWNLOADCACHETYPE_NORMAL;
						String script = getSQLDeleteScript(info.url_.toString(), cacheDownloadType);
						boolean result = sysDb_.executeUpdate(script);
						File fp = new File(info.filePath_);
						if (fp != null && fp.exists()) {						
							boolean rst = fp.delete();
							if(!rst){
								Log.e(tag, "removeFile():Can NOT delete file, path = " + info.filePath_);
							}
						}		
						
						downLoadingList_.remove(i);
						break;
					}
			}
			refreshPage(context);
		}
	}
	
	/**
	 * The update runs later on the thread of Utils.openPageHander, and it reads the list through
	 * gInstance_ without taking lock.
	 */
	public void setTransactionInfo(final int transId, final int currentBytes,final int totalBytes,final Context context){
		Utils.openPageHander.post(new Runnable() {
			@Override
			public void run() {
				int size=gInstance_.getCount(DownLoadManager.DOWN_LOADING);
				for(int i=size-1; i>=0; i--){
					DownLoadInfo item=gInstance_.getItem(DownLoadManager.DOWN_LOADING, i);
					if (item.transId_==transId) {
						// The first report with a positive total only stores totalBytes_ and
						// returns, so that report's byte count is not applied and no event is
						// fired for it.
						if ((item.totalBytes_ == 0) && totalBytes > 0) {
							item.totalBytes_ = totalBytes;
							return ;
						}
						// A resumed transfer counts bytes from where it restarted. Example:
						// cacheBytes 4378466 plus currentBytes 100000 shows as 4478466.
						if (item.isPause_) {
							item.currentBytes_ = item.cacheBytes + currentBytes;
						}else{
							item.currentBytes_ = currentBytes;
						}
						gInstance_.fireUpdateEvent(item);
					}
				}
			}
		});
	}
	
	/**
	 * 触发更新事件，通过此方法通知所有的TaskObserver更新下载进度
	 * @param data
	 */
	public void fireUpdateEvent(DownLoadInfo data){
		// The list is walked backwards so observers whose weak reference was cleared can be
		// removed in place without skipping an element.
		ArrayList<WeakReference<DownLoadManagerActivity.TaskObserver>> observers = mObservers;
		for(int i=observers.size()-1; i>=0; i--){
			DownLoadManagerActivity.TaskObserver ob = observers.get(i).get();
			if(ob != null){
				ob.onUpdateProgress(data);				
				// onFinishTask fires only when the total is known (greater than 0) and the current
				// count has reached it.
				if(data.totalBytes_>0 && data.currentBytes_>=data.totalBytes_){				
					ob.onFinishTask(data);
				}
			} else {
				observers.remove(i);
			}
		}
	}
	
	// 格式为  Content-Range:bytes 4378466-5019303/5019304
	public int[] parseContentRange(String contentRange,int pauseflag,int transId) {
		// Returns {first byte, total length} and reads nothing between '-' and '/'. Example:
		// "bytes 4378466-5019303/5019304" gives {4378466, 5019304}. A part that fails to parse
		// becomes -1.
		int[] resultInt = new int[2];
		int rangeMinIndex = contentRange.indexOf("bytes") + "bytes".length();
		int rangeMaxIndex = contentRange.indexOf('-');
		String rangeSize = contentRange.substring(rangeMinIndex,
				rangeMaxIndex).trim();

		int min = Utils.parseToInt(rangeSize, -1);
		rangeMaxIndex += 1;
		int rangemaxIndex_ = contentRange.indexOf("/", rangeMaxIndex) + 1;
		String totalSize = contentRange.substring(rangemaxIndex_).trim();
		int max = Utils.parseToInt(totalSize, -1);
		resultInt[0] = min;
		resultInt[1] = max;
		return resultInt;
	}
	
	public void insertDataBase(final int saveType, final int transId,final String url,final String fileType, final String fileSavePath,
			final int totalSize){
		// Only saveType 0 is recorded; any other value returns without touching the table.
		if ( saveType != 0) {
			return;
		}
		StringBuffer sb = new StringBuffer();
		DateTime dataTime = new DateTime();
		sb.append(dataTime.getSeconds());
		
		// The size stored is the length of the file on disk, not a count passed in; a missing file
		// stores 0.
		int totalLength=0;
		File fp = new File(fileSavePath);
		if (fp.exists()) {
			totalLength=(int) fp.length();
		}
		
		// An existing row for this URL and type has its sizes updated; otherwise a new row is
		// inserted with filename "appinfo.dat" and updatetime set to the current seconds.
		DownLoadDataInfo data =  getCacheFile(url, fileType);
		if ( data != null ) {
			upDateDataBase(url, totalLength, totalSize);
		}else{
			String saveSql = new StringBuffer().
			append("insert into DownloadCaches").
			append("(").
			append("url").
			append(",").
			append("downloadtype").
			append(",").
			append("filename").
			append(",").
			append("downloadedfilesize").
			append(",").
			append("totalfilesize").
			append(",").
			append("downloadedfilename").
			append(",").
			append("updatetime").
			append(")").
			
			append(" values").
			append("(").
			
			append('\'').append(escapeSql(url)).append('\'').
			append(",").
			append('\'').append(escapeSql(fileType)).append('\'').
			append(",").
			append('\'').append("appinfo.dat").append('\'').
			append(",").
			append('\'').append(totalLength).append('\'').
			append(",").
			append('\'').append(totalSize).append('\'').
			append(",").
			append('\'').append(escapeSql(fileSavePath)).append('\'').
			append(",").
			append('\'').append(sb.toString()).append('\'').
			
			append(")").
			append(';').
			toString();
			
			sysDb_.executeUpdate(saveSql);
		}
	}
	
	/**
	 * Prunes the table to 20 rows before saving. Normal and app, client and open-file types are
	 * saved; any other type does nothing after the pruning.
	 */
	public void insertDataBase(int transId, String url, String fileType, String fileSavePath,int totalSize){
		final int size_DownloadList = 20;
		deleteDataByCount(size_DownloadList);
		
		if ( fileType.equalsIgnoreCase(DownLoadManager.DOWNLOADCACHETYPE_NORMAL)) {
			// 保存正在下载数据
			for(int j=0; j<downLoadingList_.size(); j++){
				DownLoadInfo dli = downLoadingList_.get(j);
				// Only the entry with this transId and a known total is saved, because a resumed
				// download needs the total to compare against in checkFile.
				if ( dli.transId_ == transId &&  dli.totalBytes_ > 0 ) {
					StringBuffer sb = new StringBuffer();
					DateTime dataTime = new DateTime();
					sb.append(dataTime.getSeconds());
					File downloadedFile = new File(dli.filePath_);
					int downloadedFileSize = 0;
					if ( downloadedFile != null && downloadedFile.exists()) {
						downloadedFileSize = (int) downloadedFile.length();
					}
					// A non-empty partial file turns the entry into a paused restored entry (type
					// 2) whose cacheBytes is the file length. That row is then updated or inserted
					// with the entry's own file name and path.
					if ( downloadedFileSize >0 ) {// 下载文件存在， 更改信息
						dli.type_ = 2;
						dli.isPause_ = true;
						dli.cacheBytes = downloadedFileSize;
						DownLoadDataInfo  data =  getCacheFile(url, fileType);
						if ( data != null) {
							upDateDataBase(url, downloadedFileSize, dli.totalBytes_);
						}else{
							String cacheDownloadType = fileType;
							String saveSql = new StringBuffer().
							append("insert into DownloadCaches").
							append("(").
							append("url").
							append(",").
							append("downloadtype").
							append(",").
							append("filename").
							append(",").
							append("downloadedfilesize").
							append(",").
							append("totalfilesize").
							append(",").
							append("downloadedfilename").
							append(",").
							append("updatetime").
							append(")").
							
							append(" values").
							append("(").
							
							append('\'').append(escapeSql(url)).append('\'').
							append(",").
							append('\'').append(escapeSql(cacheDownloadType)).append('\'').
							append(",").
							append('\'').append(escapeSql(dli.fileName_)).append('\'').
							append(",").
							append('\'').append(downloadedFileSize).append('\'').
							append(",").
							append('\'').append(dli.totalBytes_).append('\'').
							append(",").
							append('\'').append(escapeSql(dli.filePath_)).append('\'').
							append(",").
							append('\'').append(sb.toString()).append('\'').
							
							append(")").
							append(';').
							toString();
							
							sysDb_.executeUpdate(saveSql);
						}
						
					}else{
						// An empty partial file is not worth resuming, so it is deleted and no row
						// is written.
						if(downloadedFile != null && downloadedFile.exists()){
							boolean rst = downloadedFile.delete();
							if(!rst){
								Log.e(tag, "insertDataBase():Can NOT make directory, path = " + dli.filePath_);
							}
						}
					}
					sb = null;
					dataTime = null;
					downloadedFile = null;
				}
			}
		}else if ( 	fileType.equalsIgnoreCase(DOWNLOADCACHETYPE_APP) || 
					fileType.equalsIgnoreCase(DOWNLOADCACHETYPE_CLIENT) ||
					fileType.equalsIgnoreCase(DOWNLOADCACHETYPE_OPENFILE) 
				) {
			// 保存应用、客户端升级或打开文件的下载数据
			StringBuffer sb = new StringBuffer();
			DateTime dataTime = new DateTime();
			sb.append(dataTime.getSeconds());
			
			// Same as the six-argument overload: the size comes from the file on disk, and the row
			// is updated or inserted with filename "appinfo.dat".
			File fp = new File(fileSavePath);
			int totalLength=0;
			if (fp != null && fp.exists()) {
				totalLength=(int) fp.length();
			}
			
			DownLoadDataInfo data =  getCacheFile(url, fileType);
			if ( data != null ) {
				upDateDataBase(url, totalLength, totalSize);
			}else{
				String cacheDownloadType = fileType;
				String saveSql = new StringBuffer().
				append("insert into DownloadCaches").
				append("(").
				append("url").
				append(",").
				append("downloadtype").
				append(",").
				append("filename").
				append(",").
				append("downloadedfilesize").
				append(",").
				append("totalfilesize").
				append(",").
				append("downloadedfilename").
				append(",").
				append("updatetime").
				append(")").
				
				append(" values").
				append("(").
				
				append('\'').append(escapeSql(url)).append('\'').
				append(",").
				append('\'').append(escapeSql(cacheDownloadType)).append('\'').
				append(",").
				append('\'').append("appinfo.dat").append('\'').
				append(",").
				append('\'').append(totalLength).append('\'').
				append(",").
				append('\'').append(totalSize).append('\'').
				append(",").
				append('\'').append(escapeSql(fileSavePath)).append('\'').
				append(",").
				append('\'').append(sb.toString()).append('\'').
				
				append(")").
				append(';').
				toString();
				
				sysDb_.executeUpdate(saveSql);
			}
			sb = null;
			dataTime = null;
		}

	}
	
	public void downloadComplete(int transId,Context context){
		// Handles only the first entry with this transId. Its normal-type cache row is deleted
		// because the file is complete, and the entry moves to the front of downLoadedList_.
		synchronized(lock) {
			for(int i=0;i<downLoadingList_.size();i++){
				DownLoadInfo info = downLoadingList_.get(i);
					if ( info.transId_ == transId ) {
						String cacheDownloadType = DownLoadManager.DOWNLOADCACHETYPE_NORMAL;
						String script = getSQLDeleteScript(info.url_.toString(), cacheDownloadType);
						sysDb_.executeUpdate(script);
						script = null;
						cacheDownloadType = null;
						
						info.downloadComplete();
						downLoadingList_.remove(i);
						
						// With no known total, the bytes received become the total. In every case
						// current is set equal to total, so the entry shows as 100%.
						if(info.totalBytes_<=0 && (info.currentBytes_>0)){
							info.totalBytes_ = info.currentBytes_;
						}
						
						info.currentBytes_ = info.totalBytes_;
						moveFileToDownLoadDir(info);
						downLoadedList_.add(0, info);
						if(context_ instanceof DownLoadManagerActivity){
							((DownLoadManagerActivity) context_).downloadedClick();
						}
						refreshPage(context);
						return;
					}
			}
		}
	}
	//将已经下载完成的文件迁移到下载文件夹Download里面，并生成一个新的名字，名字是规则的
	private void moveFileToDownLoadDir(DownLoadInfo info){
		// The target name comes from Utils.getFileNameIfFileExist for the download directory. When
		// the cache file is missing, filePath_ and fileName_ stay as they were.
		String downLoadFilePath = Global.getGlobal().getDownLoadDirectory();
		String newName = Utils.getFileNameIfFileExist(downLoadFilePath, info.fileName_);
		String newFilePath = new StringBuffer().append(downLoadFilePath).append('/').append(newName).toString();
		File f = new File(info.filePath_);
		{
			String urlReqStr = Utils.urlDecode(newName, "utf-8");
			String newFilePath2 = new StringBuffer().append(downLoadFilePath).append('/').append(urlReqStr).toString();
			if ( f != null && f.exists() ) {
				// Utils.moveTo gets two candidate targets. On true the entry takes the first path
				// and name; otherwise it takes the URL-decoded name (UTF-8) and its path.
				boolean rst = Utils.moveTo(info.filePath_, newFilePath, newFilePath2);
				if (rst) {
					info.filePath_ = newFilePath;
					info.fileName_ = newName;
				}else{
					info.filePath_ = newFilePath2;
					info.fileName_ = urlReqStr;
				}
			}
		}
	}
	
	public void processRemovefileandtask(String transactionID,Context context){
		boolean existTask = false;
		synchronized(lock) 
		{
			// The id is parsed from text; text that fails to parse becomes -1, the transId_ of
			// restored entries that have not been given a live id yet.
			int transId = Utils.parseToInt(transactionID, -1);
			for(int i=0;i<downLoadingList_.size();i++){
				DownLoadInfo info = downLoadingList_.get(i);
				if ( info.transId_ == transId ) {
					// An active task is stopped by posting an InterruptEvent to the connect module
					// and is then dropped from the list; its cache file and row are left in place.
					InterruptEvent interruptEvent = new InterruptEvent(info.transId_);
					EventManager.getInstance().postEvent(Module.MODULE_CONNECT, interruptEvent, context);
					
					existTask = true;
					if(this.downLoadingList_.size()>i){
						this.downLoadingList_.remove(i);
					}
					
					break;
				}
			}

			// Only when no active task matched is the finished list searched. Its file is deleted
			// from the download directory by fileName_ and its entry is removed.
			if(!existTask){
				for(int i=0;i<downLoadedList_.size();i++){
					DownLoadInfo info = downLoadedList_.get(i);
					if ( info.transId_ == transId ) {
						StringBuffer sb = new StringBuffer();
						sb.append(Global.getGlobal().getDownLoadDirectory());//下载文件路径
						sb.append("/");
						sb.append(info.fileName_);//下载文件名
						File file = new File(sb.toString());
						if (file.exists()) {
							boolean bRet = file.delete();
							if(!bRet){
								Log.e(tag, "processRemovefileandtask():Can NOT delete file, path = " + sb.toString());
							}
						}
						downLoadedList_.remove(i);
						break;
					}
				}
			}
			
			if(!existTask){
				refreshPage(context);
			}
		}
	}
	
	/**
	 * Returns false when a stored row exists but its total differs from totalLength; in that case
	 * the row's downloaded size is reset to 0 with the new total, so the download restarts from
	 * the beginning. Returns true when there is no row or the totals agree.
	 */
	public boolean checkFile(String url, String fileType, int contentRange, int totalLength, int taskType){
		boolean bContinueDownload=true;
		DownLoadDataInfo dataInfo = getCacheFile(url, fileType);
		// 缓存记录的文件总大小与本次不一致时，重置缓存记录，不再续传
		if ( dataInfo != null && (dataInfo.totalSize_ != totalLength)) {
			upDateDataBase(url, 0, totalLength);
			// Task type 4 also deletes the stale cache file, and type 9 drops the first active
			// entry with the same URL. Other types only get the row reset.
			if (taskType == 4) {	
				File f = new File(dataInfo.fileCachePath_);
				if ( f.exists()) {
					boolean rst = f.delete();
					if(!rst){
						Log.e(tag, "checkFile():Can NOT delete file, path = " + dataInfo.fileCachePath_);
					}
				}
			}
			
			if (taskType == 9) {
				for(int i=0;i<downLoadingList_.size();i++){
					DownLoadInfo info = downLoadingList_.get(i);
					if ( info.url_.equals(url)) {
						downLoadingList_.remove(i);
						break;
					}
				}
			}
			bContinueDownload=false;
		}
			
		return bContinueDownload;
	}
	
	
	//*******************************************下载页面*********************************************

	public void refreshPage(Context context) {
		
	}
	/**
	 * Held through WeakReference so a registered observer can be garbage collected. Cleared
	 * references are removed during fireUpdateEvent and notifyObservers.
	 */
	private ArrayList<WeakReference<DownLoadManagerActivity.TaskObserver>> mObservers=new ArrayList<WeakReference<DownLoadManagerActivity.TaskObserver>>();
	/**
	 * 添加一个观察者
	 * @param observer
	 */
	public void addObserver(DownLoadManagerActivity.TaskObserver observer){
		WeakReference<DownLoadManagerActivity.TaskObserver> ref=new WeakReference<DownLoadManagerActivity.TaskObserver>(observer);
		mObservers.add(ref);
	}
	
	public void removeAllObserver(){
		if(mObservers!=null){
			mObservers.clear();
		}
	}
	
	public void removeAllDownLoading(){
		if(downLoadingList_!=null){
			downLoadingList_.clear();
		}
	}
	
	/**
	 * 通知所有的观察者有新的任务或者下载列表发生改变
	 */
	public void notifyObservers(){
		ArrayList<WeakReference<DownLoadManagerActivity.TaskObserver>> observers = mObservers;
		for(int i=observers.size()-1; i>=0; i--){
			DownLoadManagerActivity.TaskObserver ob = observers.get(i).get();
			if(ob != null){
				ob.onNewTask();
			} else {
				observers.remove(i);
			}
		}
	}
	
	/**
	 * 
	 * @param type, 0 : 正在下载, 1 : 已经下载, according to 'DOWN_LOADING' and 'DOWN_LOADED'
	 * @return
	 */
	public int getCount(int type){
		// Any type other than DOWN_LOADING, including the restored type 2, selects the finished
		// list.
		if(type==DownLoadManager.DOWN_LOADING){
			return downLoadingList_.size();
		}else{
			return downLoadedList_.size();
		}
	}
	
	public DownLoadInfo getItem(int type,int index){
		if(type==DownLoadManager.DOWN_LOADING){
			return downLoadingList_.get(index);
		}else{
			return downLoadedList_.get(index);
		}	
	}
	
	/**
	 * Returns the live list, not a copy, so changes a caller makes affect this manager directly.
	 */
	public ArrayList<DownLoadInfo> getDownLoadInfos(int type){
		if(type==DownLoadManager.DOWN_LOADING){
			return downLoadingList_;
		}else{
			return downLoadedList_;
		}	
	}
	
	/**
	 * 向下载列表中添加一条记录
	 * @param info
	 */
	public void add(int type, DownLoadInfo info){
		// An active entry replaces the first active entry with the same fileName_. A finished
		// entry gets a timestamp and a path under data/download/ and goes to the front of the
		// list. Both paths notify observers.
		info.type_ = type;
		if(type==DownLoadManager.DOWN_LOADING){
			int count=downLoadingList_.size();
			for(int i=0; i<count; i++){
				if(this.downLoadingList_.get(i).fileName_.equals(info.fileName_)){
					downLoadingList_.remove(i);
					break;
				}
			}
			downLoadingList_.add(info);
		} else {
			info.updateTime_ = Utils.getFmtDateTime("%d-%02d-%02d %02d:%02d:%02d");
			info.filePath_=Global.getFileRootPath()+"data/download/"+info.fileName_;
			downLoadedList_.add(0, info);
		}
		notifyObservers();
	}
	
	/**
	 * 从下载列表中移除一条记录
	 * @param info
	 */
	public void remove(int type, DownLoadInfo info){
		if(type==DownLoadManager.DOWN_LOADING){
			// Removes by ArrayList.remove(Object), which matches with equals; observers are
			// notified even when nothing was removed.
			downLoadingList_.remove(info);
		} else {
			downLoadedList_.remove(info);
		}
		notifyObservers();
	}
	
	
	///文件操作
	private final String filePath=Global.getFileRootPath()+"data/download/";
	public boolean deleteflag=false;
	public void menuOpenFile(int index) {
		String fileName=gInstance_.getItem(DOWN_LOADED, index).fileName_;
		openFile(fileName);
	}
	private void openFile(String fileName) {	
		// ************************* 文件设置权限  start****************
		try {
			// Sets the download folder to 755 and the file to 644 with external chmod processes,
			// waiting for each to finish. Any failure is only logged, and the open is still
			// attempted.
			Process p = Runtime.getRuntime().exec(new String[] { "chmod", "755", filePath });
			p.waitFor();
			Process p2 = Runtime.getRuntime().exec(
					new String[] { "chmod", "644", filePath + fileName });
			p2.waitFor();
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		// ************************* 文件设置权限  end****************
		Intent intent = new Intent();
		// NEW_TASK is required because the activity is started from an application context, not
		// from an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		File f = new File(filePath+fileName);
		String type=Utils.getMIMEType(f);
		A7FileUtils.setIntentDataAndType(GaeaMain.context_,intent, f,type);
		// Nothing happens when the file is missing. If no activity can handle the MIME type, a tip
		// alert is shown instead.
		if (f.exists()) {
			try{
				GaeaMain.context_.startActivity(intent);
			}catch(Exception e){
				try{
					Utils.showAlert(UIbase.AlertType.ALERT_INFO, 
							Utils.getString(R.string.exmobi_res_msg_tip),
							Utils.getString(R.string.exmobi_utils_noinstalloffice),
							"", null, 0, GaeaMain.context_);
				}catch(Exception ex){
					Log.e(e.getMessage());
				}
				
			}
		}
	}
	public String getFilePath(int position) {
		String fileName=gInstance_.getItem(DOWN_LOADED, position).fileName_;
		// Resolves the sys:data/download/ path of the finished entry at this position.
		return Utils.getFileFullPath("", "sys:data/download/" + fileName,"",null);
	}
	public void menuDelTaskAndFile(int position){
		DownLoadInfo info=gInstance_.getItem(DownLoadManager.DOWN_LOADED, position);
		// Deletes the file while ignoring the delete result, then removes the entry, which also
		// notifies observers.
		String fullPath = Utils.getFileFullPath("", "sys:data/download/" + info.fileName_,"",null);
		File f = new File(fullPath);
		if (f.exists()) {
			f.delete();
		}
		gInstance_.remove(DownLoadManager.DOWN_LOADED, info);
	}
	
	/**
	 * 删除某一个正在下载的任务
	 * @param transId
	 */
	public void deleteDownloadingTask(int transId){
		// The break right after remove ends the for-each loop before its iterator moves on, which
		// avoids a ConcurrentModificationException. Only the first entry with this transId is
		// removed.
		for(DownLoadInfo info:downLoadingList_){
			if(info.transId_ == transId){
				downLoadingList_.remove(info);
				break;
			}
		}
	}
	public void processOpenFile(String edittype, Context currentActivity) {
		
	}

	public void processSaveFile(String actionInfo, Context currentActivity) {
		
	}
	
	
	public boolean handleOpenPageEvent(OpenPageEvent openPageEvent,
			Context currentActivity) {

		return true;
	}
	public boolean handleClosePageEvent(ClosePageEvent closePageEvent,
			Context currentActivity) {
				
		
		return true;
	}
	
	public void show() {
		
	}
}
