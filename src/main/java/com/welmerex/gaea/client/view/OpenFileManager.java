/*
 * Keeps a disk cache of opened files, indexed by URL, in the OpenFileCaches table of the system
 * database. Each row pairs a URL with a file path under the openedcache data directory and a time
 * in seconds. Either getInstance overload creates the single shared instance, which holds the
 * database handle and makes sure the cache directory exists when it is built. Files come in
 * through moveFileToOpenFileDir and insertDataBase and are looked up with getCacheFilePath. They
 * leave through count limits, age limits, orphan sweeps or a full clear, where the row is deleted
 * first and the file only after that delete succeeds.
 */
package com.welmerex.gaea.client.view;

import android.content.Context;
import android.content.res.Resources;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.mng.DataBaseManager;
import com.welmerex.gaea.client.manager.OpenFileDataInfo;
import com.welmerex.gaea.client.os.DateTime;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.db.BasicDataBase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.util.ArrayList;

public class OpenFileManager {
	public static final String tag = "OpenFileManager";
	/**
	 * Handle used by every query and update here; it stays unset when the constructor is given
	 * null.
	 */
	private BasicDataBase sysDb_;
	/**
	 * Shared instance: the first getInstance call fixes its database, and later calls return it
	 * whatever argument they pass.
	 */
	private static OpenFileManager opInstance_;
	
	private final static String OPENFILECACHEDIR = "openedcache" ;//打开文件Cache路径
	
	/**
	 * Column positions within a query row: 1 holds the URL, 2 the cached file path and 3 the
	 * update time in seconds. They are read through getValueByIndex, so a short row gives null.
	 */
	private final static int OPENFILECACHEURL 		= 1;
	private final static int OPENFILECACHEFILEPATH 	= 2;
	private final static int OPENFILECACHEUPDATETIME= 3;
	
	public OpenFileManager(BasicDataBase dataBase){
		if (dataBase != null) {
			sysDb_ = dataBase;
		}
		// The cache directory is created here even when no database was supplied.
		init();
	}
	
	private void init (){
		checkCacheDirectory();
	}
	
	/**
	 * Builds the instance from the system database of DataBaseManager on first use, so the context
	 * matters only on that first call.
	 */
	public static OpenFileManager getInstance(Context context) {
		if (opInstance_ == null){
			opInstance_ = new OpenFileManager(DataBaseManager.getInstance(context).getSysDb());
		}
		return opInstance_;
	}
	
	
	public static OpenFileManager getInstance(BasicDataBase dataBase) {
		if (opInstance_ == null){
			opInstance_ = new OpenFileManager(dataBase);
		}
		return opInstance_;
	}
	
	/**
	 * Reads the createopenfiletable.sql script from the sys file area and runs it as one update.
	 * The table must exist before any other method here queries it.
	 */
	public void createTable(Context context){
		String tableName = "sys";
		String sqlFile = "createopenfiletable.sql";
		String sqlFilePath = Utils.getSysFilePath(tableName,sqlFile);
		String sqlInfo =  FileUtils.readFile(sqlFilePath,context);
		sysDb_.executeUpdate(sqlInfo);
	}
	
	/**
	 * Creates the cache directory and any missing parents when it is absent; a failed mkdirs is
	 * only logged, and the method goes on.
	 */
	private boolean checkCacheDirectory() {
		String cacheDirPath = getCacheDirPath();
		boolean bOK = true;
		File file = new File(cacheDirPath);
		if (!file.exists()) {
			bOK = file.mkdirs();
			if ( !bOK ) {
				Log.e(tag, "checkCacheDirectory():Can NOT make directory, path = " + cacheDirPath);
			}
		}
		return true;
	}
	
	
	private String getCacheDirPath() {
		return Utils.getSysFilePath("data",OPENFILECACHEDIR);
	}
	
	//检查打开文件Cache目录下的冗余文件
	public void checkFiles() {
		// The age-based purge runs first, so its files and rows are already gone before the orphan
		// check reads the remaining rows.
		checkCacheDirectory();//check 目录
		String saveCacheDays = Global.getOaSetInfo().saveCacheDays_;
		deleteDataByTime(saveCacheDays);//按时间删除数据
		// Deletes each plain file on disk whose getPath string equals no stored path. The match is
		// an exact string comparison, so a file whose path is written differently from the stored
		// one counts as having no row.
		String cacheDirAbsPath = Utils.getSysFilePath("sys:data/openedcache");
		File openedcachePath = new File(cacheDirAbsPath);
		if (openedcachePath.exists()) {
			ArrayList<File> allFiles = new ArrayList<File>();
			FileUtils.listFiles(cacheDirAbsPath, allFiles);
			// Rows are read once, after the purge, and reused for every file.
			ArrayList<OpenFileDataInfo> cacheDatas = getAllCacheDatas();
			for (int i = 0;i < allFiles.size(); i++) {
				File itemFile = allFiles.get(i);
				if (!itemFile.isDirectory()) {//文件
					boolean hasItem = false;
					for (int j = 0;j<cacheDatas.size();j++) {
						OpenFileDataInfo dataItem = cacheDatas.get(j);
						String itemPath = itemFile.getPath();
						if (itemPath.equals(dataItem.path)) {
							hasItem = true;
							break;
						}
					}
					if (!hasItem) {//数据库中没有相关item, 删除掉
						if ( itemFile.exists() ) {
							boolean bOK = itemFile.delete();
							if ( !bOK ) {
								Log.e(tag, "checkFiles():Can NOT delete file, path = " + itemFile.getPath());
							}
						}
					}
				}
			}
		}
	}
	
	//根据不同更新时间策略来更新、删除机制
	public void deleteDataByTime(String refreshTime) {
		// A null setting or the "never" resource string keeps everything. Otherwise the unit word
		// is stripped, the number is parsed, and 3 is passed as the fallback.
		Context context = GaeaMain.getContext();
		Resources resource = context.getResources();
		if (refreshTime == null || refreshTime.equalsIgnoreCase(resource.getString(R.string.exmobi_cache_threshold_day_never))) {
			return;
		}
		String day = refreshTime.replace(resource.getString(R.string.exmobi_cache_threshold_unit), "");
		
		int days = Utils.parseToInt(day, 3);
		// Zero or negative days empties the whole cache through deleteDataByCount(0).
		if (days<=0) {
			deleteDataByCount(0);
			return;
		}
		DateTime currentTime = new DateTime();
		int currentSecond = currentTime.getSeconds();
		// The cutoff is now minus the given days in seconds: for 7 days that is now minus 604800,
		// compared against the stored updatetime.
		int thresholdSecond = currentSecond - days *24*3600;
		//查询过期的缓存数据  
		ArrayList<OpenFileDataInfo> arrOpenFileDataInfo = new ArrayList<OpenFileDataInfo>();
		StringBuffer selectSql = new StringBuffer();
		selectSql.append("select * from OpenFileCaches where updatetime < ");
		selectSql.append(thresholdSecond);
		selectSql.append("; ");
		ArrayList<String[]> queryResult = sysDb_.executeQuery(selectSql.toString());
		// Row 0 holds the column names, so a size of 1 means no rows have expired.
		if (queryResult != null && queryResult.size() > 1) {
			for (int i = 1; i<queryResult.size(); i++) {//因为0 中存的是字段名
				String[] resultItem = queryResult.get(i);
				String  itemFilePath = getValueByIndex(resultItem, OPENFILECACHEFILEPATH);
				if (itemFilePath != null) {
					OpenFileDataInfo dataObj = new OpenFileDataInfo();
					dataObj.path = itemFilePath;
					dataObj.url = getValueByIndex(resultItem,OPENFILECACHEURL);
					dataObj.updatetime = getValueByIndex(resultItem,OPENFILECACHEUPDATETIME);
					arrOpenFileDataInfo.add(dataObj);
				}
			}
			
			
			// Each file is deleted only after its row delete succeeds, so a failed delete leaves
			// the row and the file together.
			for (int k = arrOpenFileDataInfo.size() - 1; k >= 0; k--) {
				OpenFileDataInfo itemInfo = arrOpenFileDataInfo.get(k);
				String deleteSql = getSQLDeleteScript(itemInfo.url);
				boolean bOK = sysDb_.executeUpdate(deleteSql);
				if (bOK) {
					File file = new File(itemInfo.path);
					if ( file.exists() ) {
						bOK = file.delete();
						if ( !bOK ) {
							Log.e(tag, "deleteDataByTime():Can NOT delete file, path = " + itemInfo.path);
						}
					}
				}
			}
		}
	}
	
	//根据文件URL获取缓存数据
	public OpenFileDataInfo getCacheFilePath(String url) {
		// Returns the first row for the URL only if its file still exists. When the file is gone
		// the row is deleted and null is returned, so the caller can fetch the file and insert it
		// again.
		String selectScript = getSQLQueryScript(url);
		ArrayList<String[]> queryResult = sysDb_.executeQuery(selectScript);
		if (queryResult!= null && queryResult.size() > 1) {
			String[] resultItem = queryResult.get(1);
			String  itemFilePath = getValueByIndex(resultItem, OPENFILECACHEFILEPATH);
			if (itemFilePath != null) {
				File itemFile = new File(itemFilePath);
				if (itemFile.exists()) {
					OpenFileDataInfo fileDataInfo = new OpenFileDataInfo();
					fileDataInfo.path = itemFilePath;
					fileDataInfo.url = getValueByIndex(resultItem,OPENFILECACHEURL);
					fileDataInfo.updatetime = getValueByIndex(resultItem,OPENFILECACHEUPDATETIME);
					return fileDataInfo;
				} else {
					String deleteScript = getSQLDeleteScript(url);
					sysDb_.executeUpdate(deleteScript);
				}
			}
		}
		return null;
	}
	
	/**
	 * Trims the table to 20 entries through deleteDataByCount before adding the new row, which is
	 * stamped with the current time in seconds.
	 */
	public void insertDataBase(String	url,String filePath ) {
		deleteDataByCount(20);//最多保留20条
		DateTime currentTime = new DateTime();
		int seconds = currentTime.getSeconds();
		String updateTime = "" + seconds; 
		StringBuffer sqlStr = new StringBuffer(100);
		sqlStr.append("insert into OpenFileCaches(url,openfilename,updatetime) values(" );
		// Both strings are quoted and escaped, so a URL like a'b is written as 'a''b'.
		sqlStr.append('\'');
		sqlStr.append(escapeSql(url));
		sqlStr.append('\'');
		sqlStr.append(",");
		sqlStr.append('\'');
		sqlStr.append(escapeSql(filePath));
		sqlStr.append('\'');
		sqlStr.append(",");
		sqlStr.append('\'');
		sqlStr.append(updateTime);
		sqlStr.append('\'');
		sqlStr.append(");"); 
		String sqlupdateScript = sqlStr.toString();
		sysDb_.executeUpdate(sqlupdateScript);
	}
	
	//查询的sql
	public static String getSQLQueryScript(String cacheUrl){
		// Looks up rows by exact URL after escaping it; a null URL is appended as the text null.
		StringBuffer sqlStr = new StringBuffer();
		sqlStr.append("select * from OpenFileCaches where ");
		sqlStr.append("url = '");
		sqlStr.append(escapeSql(cacheUrl));
		sqlStr.append("' ");
		sqlStr.append(';'); 
		return sqlStr.toString();
	}
	
	//删除某一条数据的sql
	public static String getSQLDeleteScript(String cacheUrl){
		// Same shape as the query script; it removes every row holding that URL, not just one.
		StringBuffer sqlStr = new StringBuffer();
		sqlStr.append("delete from OpenFileCaches where ");
		sqlStr.append("url = '");
		sqlStr.append(escapeSql(cacheUrl));
		sqlStr.append("' ");
		sqlStr.append(';'); 
		return sqlStr.toString();
	}
	
	//转义SQL字符串字面量中的单引号
	private static String escapeSql(String value) {
		// Doubles each single quote, the standard SQL escape inside a quoted literal; null is
		// returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}
	
	//通过删除数据库条数的方式来操作
	public void deleteDataByCount(int leaveCount) {
		// Deletes entries from the front of the list, in the order the table returns them, until
		// leaveCount remain: with 23 entries and leaveCount 20, the first three go. The list entry
		// is dropped even when its row delete fails, so the loop ends; the file is kept in that
		// case.
		ArrayList<OpenFileDataInfo> cachedArr = getAllCacheDatas();
		if (cachedArr.size() > leaveCount) {
			while (cachedArr.size() > leaveCount) {
				OpenFileDataInfo deleteItem = cachedArr.get(0);
				String deleteScript = getSQLDeleteScript(deleteItem.url);
				boolean bOK = sysDb_.executeUpdate(deleteScript);
				if (bOK) {
					File file = new File(deleteItem.path);
					if ( file.exists() ) {
						bOK = file.delete();
						if ( !bOK ) {
							Log.e(tag, "deleteDataByCount():Can NOT delete file, path = " + deleteItem.path);
						}
					}
				}
				cachedArr.remove(0);
			}
		}
	}
	
	
	//读出打开缓存文件的数据结构.
	public ArrayList<OpenFileDataInfo> getAllCacheDatas(){
		// Skips row 0, which holds the column names, and leaves out rows with no path column, so
		// this count can be lower than the table's row count.
		ArrayList<OpenFileDataInfo> cachedArr = new ArrayList<OpenFileDataInfo>();
		String sqlScript = "select * from OpenFileCaches;";
		ArrayList<String[]> queryResult = sysDb_.executeQuery(sqlScript);
		if (queryResult != null && queryResult.size() > 1) {
			for (int i = 1; i<queryResult.size(); i++) {//因为0 中存的是字段名
				String[] resultItem = queryResult.get(i);
				String  itemFilePath = getValueByIndex(resultItem, OPENFILECACHEFILEPATH);
				if (itemFilePath != null) {
					OpenFileDataInfo dataObj = new OpenFileDataInfo();
					dataObj.path = itemFilePath;
					dataObj.url = getValueByIndex(resultItem,OPENFILECACHEURL);
					dataObj.updatetime = getValueByIndex(resultItem,OPENFILECACHEUPDATETIME);
					cachedArr.add(dataObj);
				}
			}
		}
		return cachedArr;
	}
	
	//按照数组的索引，获取某一个字段的值
	public String getValueByIndex(String [] rowValues,int index) {
		// Returns null for a null row or an index outside 0 to length minus 1; for example, index
		// 3 on a three-value row gives null.
		if (rowValues != null && index >= 0 && index + 1 <= rowValues.length) {
			return rowValues[index];
		}
		return null;
	}
	
	/**
	 * Builds the destination from the cache directory and the name from
	 * Utils.getFileNameIfFileExist, and moves the file only if the source exists. It returns the
	 * destination path in every case, ready to be stored with insertDataBase.
	 */
	public String moveFileToOpenFileDir(String formerFilePath,String fileName) {
		String toDirPath = getCacheDirPath();
		String filename = Utils.getFileNameIfFileExist(toDirPath, fileName);
		StringBuffer sb = new StringBuffer();
		sb.append(toDirPath);
		sb.append('/');
		sb.append(filename);
		String toPath = sb.toString();
		File file = new File(formerFilePath);
		if (file.exists()){
			Utils.moveTo(formerFilePath, toPath);
		}
		return toPath;
	}
	
	//清除缓存表
	public void clearCacheTable() {
		//直接调用此方法就可以将打开过的文件缓存的物理路径删除；
		deleteDataByCount(0);
		// deleteDataByCount(0) has removed the files of the rows it can read; this statement then
		// drops any rows it skipped, such as those without a path.
		String sqlScript = "delete from OpenFileCaches;";
		sysDb_.executeUpdate(sqlScript);
	}
	
}
