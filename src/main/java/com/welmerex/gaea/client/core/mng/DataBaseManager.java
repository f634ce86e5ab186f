/*
 * Owns the shared system database and a per-app map of database objects. Construction opens or
 * creates system.db3 under the root data/db folder, has each cache and file manager create its
 * tables and check its files against it, then registers a database object for each app id from
 * Utils.getAllAppDataInfo. Callers reach it through getInstance or createInstance and look up or
 * open app databases by id; closeDb releases the system database and forgets the shared instance,
 * so the next lookup builds a new one.
 */
package com.welmerex.gaea.client.core.mng;

import android.content.Context;

import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.html.view.preview.PreviewManager;
import com.welmerex.gaea.client.manager.AudioCacheManager;
import com.welmerex.gaea.client.manager.DownLoadManager;
import com.welmerex.gaea.client.manager.HandWritingCacheManager;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.db.BasicDataBase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CacheManager;
import com.welmerex.gaea.client.view.OpenFileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class DataBaseManager {
	public static final String Log_tag = "DataBaseManager";
	/**
	 * Set by getInstance or createInstance and cleared by closeDb.
	 */
	private static DataBaseManager gInstance_;
	
	public static String SYSTEM_DATABASE_NAME = "system.db3";
	public static String SYSTEM_DATABASE_PATH = "sys:data/db";
	
	private BasicDataBase sysdb_;
	
	/**
	 * App id to database object; an entry exists only after createAppDataBase registers it, and
	 * removeAppDataBase drops it.
	 */
	private HashMap<String, BasicDataBase> appsDb_ ;
	/**
	 * The first call builds the manager, which touches disk; later calls return it and ignore
	 * their context.
	 */
	public static DataBaseManager getInstance(Context context) {
		if(gInstance_==null){
			gInstance_ = new DataBaseManager(context);
		}
		return gInstance_;
	}
	
	/**
	 * Direct construction does not set gInstance_, so a later getInstance builds a separate
	 * manager.
	 */
	public  DataBaseManager(Context context){
		init(context);
	}
	
	public static DataBaseManager createInstance(Context context) {
		if (gInstance_ == null) {
			gInstance_ = new DataBaseManager(context);
		}
		return gInstance_;
	}

	private void init(Context context) {
		sysdb_ = new BasicDataBase();
		appsDb_ = new HashMap<String, BasicDataBase>();
		checkDataBase(context);
	}
	
	//打开 app 数据库
	public boolean openAppDataBase(String appId){
		// Only registered ids can be opened; an unknown id returns false without creating
		// anything. Id "a" opens "a.db3".
		BasicDataBase appdb = appsDb_.get(appId);
		if(appdb!=null){
			return appdb.open(getAppDataBaseName(appId), true, 
				getAppDataBaseDirPath(appId), "", appId);
		}
		return false;
	}
	
	//取得对应 app 的数据库
	public BasicDataBase getAppDb(String appId){
		if(appId == null) return null;
		return appsDb_.get(appId);
	}
	
	//关闭 app 数据库
	public void closeAppDataBase(String appId){
		BasicDataBase appdb = appsDb_.get(appId);
		if(appdb!=null){
			appdb.close();
		}
	}
	
/*数据库的命名、路径设定*/
	//数据库名： appid.db3
	//数据库路径 ： sys:/data/db/
	
	//查看 app 数据库的名称
	private String getAppDataBaseName(String appId){
		StringBuffer str = new StringBuffer();
		str.append(appId);
		str.append(".db3");
		return str.toString();
	}
	//查看 app 数据库的路径
	private String getAppDataBaseDirPath(String appId){
		StringBuffer sb = new StringBuffer();
		// The directory ignores appId, so every app database shares sys:/data/db and differs only
		// by file name.
		sb.append("sys:/data/db");
		return sb.toString();
	}
	
	//数据库预处理操作
	private void checkDataBase(Context ctx) {
		String filename = Global.getFileRootPath()
				+ "data/db/" + SYSTEM_DATABASE_NAME;
		File dbfile = new File(filename);
		// Whether system.db3 exists decides between first-run setup and reopening; legacy files
		// are cleared only on first run.
		if (!dbfile.exists()) {
			clearOldDataBase();
			// If the new system database cannot be opened, setup stops here, and no tables are
			// created and no app databases are registered.
			if (!sysdb_.open(SYSTEM_DATABASE_NAME, true, "", "", "")) {
				return;
			}
			OpenFileManager.getInstance(sysdb_).createTable(ctx);
			DownLoadManager.getInstance(sysdb_).createTable(ctx);
			PreviewManager.getInstance(sysdb_).createTable(ctx);
			ImageManager.getInstance(sysdb_).createTable(ctx);
			CacheManager.getInstance(sysdb_).createTable();
			OpenFileManager.getInstance(sysdb_).checkFiles();
			DownLoadManager.getInstance(sysdb_).checkFiles();
			PreviewManager.getInstance(sysdb_).checkFiles();
			ImageManager.getInstance(sysdb_).checkFiles();
			HandWritingCacheManager.getInstance(sysdb_).createTable();
			AudioCacheManager.getInstance(sysdb_).createTable();
		} else {
			sysdb_.open(SYSTEM_DATABASE_NAME, true, "", "", "");
			ImageManager.getInstance(sysdb_).createTable(ctx);
			OpenFileManager.getInstance(sysdb_).checkFiles();
			DownLoadManager.getInstance(sysdb_).checkFiles();
			PreviewManager.getInstance(sysdb_).checkDataBase();
			PreviewManager.getInstance(sysdb_).checkFiles();
			ImageManager.getInstance(sysdb_).checkFiles();
			CacheManager.getInstance(sysdb_).createTable();
			HandWritingCacheManager.getInstance(sysdb_).createTable();
			AudioCacheManager.getInstance(sysdb_).createTable();
		}
		//为每个app创建db数据库文件
		ArrayList<AppDataInfo> appdatas = new ArrayList<AppDataInfo>();
		// Runs on both paths, so app databases are registered on every start.
		Utils.getAllAppDataInfo(appdatas);
		for(int i=0; i <appdatas.size(); ++i){
			this.createAppDataBase(appdatas.get(i).appid_);
		}
	}
	
	//删除app的数据库文件以及HASH MAP中的引用
	public void removeAppDataBase(String appId){
		// Unregistered ids are ignored, file included; otherwise the object is closed before its
		// file is deleted.
		BasicDataBase appdb = appsDb_.get(appId);
		if(appdb!=null){
			appdb.close();
			appsDb_.remove(appId);
			//删除对应数据库文件
			String dataBasePath = this.getAppDataBasePath(appId);
			File dbFile = new File(dataBasePath);
			if(dbFile.exists()){
				dbFile.delete();
			}
		}
	}
	
	//取得数据库名称路径
	public String getAppDataBasePath(String appId){
		StringBuffer basePath = new StringBuffer();
		basePath.append(this.getAppDataBaseDirPath(appId)).append("\\").append(this.getAppDataBaseName(appId));
		return Utils.getAppIdFilePath(appId,basePath.toString());
	}
	
	//创建APP数据库对象
	public void createAppDataBase(String appId){
		String dbName = this.getAppDataBaseName(appId);
		String dbDir = this.getAppDataBaseDirPath(appId);
		StringBuffer dbPath = new StringBuffer(50);
		dbPath.append(dbDir).append("\\").append(dbName);
		File dbFile = new File(Utils.getSysFilePath(dbPath.toString()));
		// Both branches skip a null or empty id and "home_exmobi@welmerex" in any case. A missing
		// file is created by opening and closing a database and is registered only if that
		// succeeds; an existing file gets a fresh unopened object, and repeat calls replace the
		// map entry.
		if(dbFile!=null && dbFile.exists() == false 
				//"home_exmobi@welmerex"的不生成数据库
				&& appId != null
				&& appId.length() > 0
				&& appId.equalsIgnoreCase("home_exmobi@welmerex")==false ){	
			BasicDataBase db = new BasicDataBase();
			boolean result = db.open(dbName, true, "", "", appId); 
			if(result){
				db.close();
				appsDb_.put(appId, db);
			}
		}else if(dbFile!=null && dbFile.exists()
				//"home_exmobi@welmerex"的不生成数据库
				&& appId != null
				&& appId.length() > 0
				&& appId.equalsIgnoreCase("home_exmobi@welmerex")==false ){	
			BasicDataBase db = new BasicDataBase();
			appsDb_.put(appId, db);
		}
	}
	
	
	
	
	
	//清除老版本数据
	private void clearOldDataBase(){
		// Tracks only the three file deletions, not the folder removals; a failure is logged and
		// does not stop the rest.
		boolean deleteResult = true;
		//删除下载DB
		String downloadDb = Utils.getSysFilePath("sys:\\data\\db\\downloadInfo.db");
    	File dbFile = new File(downloadDb);
    	if(dbFile!=null && dbFile.exists() == true){
    		deleteResult &= dbFile.delete();
    	}
    	
    	//删除缓存
    	downloadDb = Utils.getSysFilePath("sys:\\data\\db\\openedcache.db");
    	dbFile = new File(downloadDb);
    	if(dbFile!=null && dbFile.exists() == true){
    		deleteResult &= dbFile.delete();
    	}
    	//删除预览
    	downloadDb = Utils.getSysFilePath("sys:\\data\\db\\previewInfo.db");
    	dbFile = new File(downloadDb);
    	if(dbFile!=null && dbFile.exists() == true){
    		deleteResult &= dbFile.delete();
    	}
    	
    	//删除下载
    	downloadDb = Utils.getSysFilePath("sys:\\data\\downloadcache\\");
    	dbFile = new File(downloadDb);
    	if(dbFile!=null && dbFile.exists() == true){
    		FileUtils.deleteFolder(dbFile);
    	}
    	
    	//删除缓存
    	downloadDb = Utils.getSysFilePath("sys:\\data\\openedcache\\");
    	dbFile = new File(downloadDb);
    	if(dbFile!=null && dbFile.exists() == true){
    		FileUtils.deleteFolder(dbFile);
    	}
    	
    	//删除预览
    	downloadDb = Utils.getSysFilePath("sys:\\data\\previewcache\\");
    	dbFile = new File(downloadDb);
    	if(dbFile!=null && dbFile.exists() == true){
    		FileUtils.deleteFolder(dbFile);
    	}
        	
 
    	if(deleteResult == false){
    		Log.e(Log_tag, "Can not delete DB file!");
    	}
    	
	}
	
	//判断指定的DB是否为app数据库，true - 是的
	public boolean isContentDb(BasicDataBase db){
		
		if(this.appsDb_!=null){
			// containsValue scans the registered objects with equals, so an object removed or
			// replaced in the map no longer counts.
			return this.appsDb_.containsValue(db);
		}
		return false;
	}
	
	/**
	 * App databases are left as they are; clearing gInstance_ makes the next getInstance rerun the
	 * whole setup.
	 */
	public void closeDb(){
		if(sysdb_!=null){
			sysdb_.close();
			sysdb_ = null;
		}
		gInstance_ = null;
	}
	
	public BasicDataBase getSysDb() {
		return this.sysdb_;
	}
}
