/*
 * Records cached audio files in the AudioInfoTab table (folder name, file name, type, update time)
 * and deletes files under data/audio whose record is older than the configured cache period. SQL
 * is built as strings with single quotes in values doubled, then run through the BasicDataBase
 * given to the first getInstance call. createTable and checkFiles both walk every row, compare its
 * update time with now and call deleteData, which removes the file and then the row. isExist,
 * checkExistSQL, upDate and insert look up and maintain single records.
 */
package com.welmerex.gaea.client.manager;

import android.content.Context;
import android.content.res.Resources;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.db.BasicDataBase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class AudioCacheManager {

	public static AudioCacheManager gInstance_;
	public BasicDataBase sysDb_;
	
	/**
	 * Only the first call's sysDb is used; later arguments are ignored.
	 */
	public static AudioCacheManager getInstance(BasicDataBase sysDb) {
		if (gInstance_ == null) {
			gInstance_ = new AudioCacheManager(sysDb);
		}
		return gInstance_;
	}
	
	/**
	 * If sysDb is null, sysDb_ stays null and every method that runs SQL throws
	 * NullPointerException.
	 */
	private AudioCacheManager(BasicDataBase sysDb) {
		if (sysDb != null) {
			sysDb_ = sysDb;
		}
	}

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSql(String value) {
		// For example, O'Brien becomes O''Brien, so the value stays inside its quoted literal.
		// Null stays null, and StringBuffer.append writes it as the text null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 创建表格，并删除过期的缓存文件
	 * 
	 * @return
	 */
	public boolean createTable() {

		StringBuffer sb = new StringBuffer();
		// Column order uid, foldername, filename, type, updatetime is what the sweeps rely on when
		// they read row indices 1, 2 and 4.
		String createTableString = sb.append("create table ").append("AudioInfoTab").append("(").append("uid")
				.append(" INTEGER primary key autoincrement").append(',').append("foldername nvarchar(256)").append(',')
				.append("filename nvarchar(100)").append(',').append("type nvarchar(4)").append(',').append("updatetime nvarchar(30)").append(")")
				.toString();

		boolean result = sysDb_.executeUpdate(createTableString);
		
		//作删除处理
		int curTime = Utils.getSeconds();
		String queryString = "select * from " + "AudioInfoTab;";
		ArrayList<String[]> array = sysDb_.executeQuery(queryString);
		// The loop starts at 1, and isExist needs more than one row, so index 0 is never read as a
		// record.
		for (int i = 1; i < array.size(); i++) {
			String temp[] = array.get(i);
			// 判断该文件是否可以删除
			EventObj.AudioData fileData = new EventObj.AudioData();
			fileData.forderName_ = (temp[1]);
			fileData.fileName_ = (temp[2]);
			fileData.updatetime_ = temp[4];
			Date date = Utils.parseStringToDate(fileData.updatetime_);
			long longTime = date.getTime();
			// Milliseconds are cut to seconds so they compare with Utils.getSeconds().
			long abstime = longTime / 1000;
			String path = Utils.getSysFilePath("data/audio");
			StringBuffer pathname = new StringBuffer();
			pathname.append(path);
			pathname.append('/');
			pathname.append(fileData.fileName_);
			File file = new File(pathname.toString());
			
			String cacheDay = Global.getOaSetInfo().saveCacheDays_;
			Context context = GaeaMain.getContext();
			Resources res = context.getResources();
			// When the setting is null or equals the "never" string, the method returns false at
			// the first row, ending the sweep and dropping the create result. With no rows the
			// loop never runs and the create result is returned.
			if (cacheDay == null
					|| cacheDay.equalsIgnoreCase(res.getString(R.string.exmobi_cache_threshold_day_never)))
				return false;
			// The unit text is stripped before parsing; for example, "7" followed by the unit
			// string parses to 7.
			int nCacheDay = Utils.parseToInt(cacheDay
					.replace(res.getString(R.string.exmobi_cache_threshold_unit), ""),
					3);
			// 只要用户不退出，即一直缓存聊天记录
			if (nCacheDay < 0) {
				return false;
			}
			// With nCacheDay 3 the limit is 259,200 seconds: a record updated 4 days ago (345,600
			// s) is deleted and one 2 days old is kept. Records whose file no longer exists are
			// left in the table.
			if (file.exists() &&  ((curTime - abstime) > nCacheDay * 24 * 60 * 60)) {
				deleteData(fileData);
			}
		}
		
		
		return result;
	}

	/**
	 * 获取删除的sql语句
	 * 
	 * @param fornderName
	 * @param fileName
	 * @return
	 */
	public String getDeleteSQL(String fornderName, String fileName) {
		// With both names given this yields: delete from AudioInfoTab where foldername = 'a' and
		// filename = 'b' ;
		StringBuffer excuteDeleteSQL = new StringBuffer();

		excuteDeleteSQL.append("delete from ");
		excuteDeleteSQL.append("AudioInfoTab");
		excuteDeleteSQL.append(" where ");
		if (fornderName != null && fornderName.length() > 0) {
			excuteDeleteSQL.append("foldername").append(" = ").append("'").append(escapeSql(fornderName)).append("'");
			excuteDeleteSQL.append(" ");

		}
		if (fileName != null && fileName.length() > 0) {
			excuteDeleteSQL.append("and ").append("filename").append(" = ").append("'").append(escapeSql(fileName)).append("'");
			excuteDeleteSQL.append(" ");
		}
		excuteDeleteSQL.append(";");
		return excuteDeleteSQL.toString();
	}

	/**
	 * 删除显示的数据记录
	 */
	public boolean deleteData(EventObj.AudioData fileData) {
		// The file path uses only fileName_, not the folder name. The file is removed before the
		// row; the result of File.delete is ignored, and only the SQL result is returned.
		String excuteDeleteSQL = getDeleteSQL(fileData.forderName_, fileData.fileName_);
		String path = Utils.getSysFilePath("data/audio");
		StringBuffer pathname = new StringBuffer();
		pathname.append(path);
		pathname.append('/');
		pathname.append(fileData.fileName_);
		File file = new File(pathname.toString());
		if (file.exists()) {
			file.delete();
		}
		return sysDb_.executeUpdate(excuteDeleteSQL);
	}

	/**
	 * 是否存在,先查询数据库文件
	 * 
	 * @param foldername
	 * @param filename
	 */
	public boolean isExist(String foldername, String filename) {

		// Despite its parameter names, getQuerySQL matches the foldername and filename columns.
		String excuteIsExistSQL = getQuerySQL(foldername, filename);
		ArrayList<String[]> array = sysDb_.executeQuery(excuteIsExistSQL);

		// True only when at least one row follows index 0.
		return array != null && array.size() > 1 ? true : false;
	}

	/**
	 * 更新记录
	 * 
	 * @param fileData
	 * @return
	 */
	public boolean upDate(EventObj.AudioData fileData) {
		// Sets updatetime to now and stores the new type for the row matching folder and file
		// name. Refreshing the time restarts that record's cache age for the sweeps.
		StringBuffer excuteUpdateSQL = new StringBuffer();
		excuteUpdateSQL.append("UPDATE ");
		excuteUpdateSQL.append("AudioInfoTab");
		excuteUpdateSQL.append(" ");
		excuteUpdateSQL.append("SET updatetime=").append("'").append(Utils.getDateString()).append("'");
		excuteUpdateSQL.append(" ");
		excuteUpdateSQL.append(" ,type=").append("'").append(escapeSql(fileData.type_)).append("'");
		excuteUpdateSQL.append(" ");
		excuteUpdateSQL.append("where ");
		if (fileData.forderName_ != null && fileData.forderName_.length() > 0) {
			excuteUpdateSQL.append("foldername").append(" = ").append("'").append(escapeSql(fileData.forderName_)).append("'");
			excuteUpdateSQL.append(" ");
		}
		if (fileData.fileName_ != null && fileData.fileName_.length() > 0) {
			excuteUpdateSQL.append("and ").append("filename").append(" = ").append("'").append(escapeSql(fileData.fileName_)).append("'");
			excuteUpdateSQL.append(" ");
		}
		excuteUpdateSQL.append(";");

		return sysDb_.executeUpdate(excuteUpdateSQL.toString());
	}

	/**
	 * 插入数据
	 * 
	 * @param fileData
	 * @return
	 */
	public boolean insert(EventObj.AudioData fileData) {

		// uid is filled by autoincrement, and updatetime is the current date string. A null field
		// is written as the text null inside quotes.
		StringBuffer excuteinsertSQL = new StringBuffer();

		excuteinsertSQL.append("insert into ");
		excuteinsertSQL.append("AudioInfoTab");
		excuteinsertSQL.append("(foldername,filename,type,updatetime) values(");
		excuteinsertSQL.append('\'');
		excuteinsertSQL.append(escapeSql(fileData.forderName_));
		excuteinsertSQL.append('\'');
		excuteinsertSQL.append(",");
		excuteinsertSQL.append('\'');
		excuteinsertSQL.append(escapeSql(fileData.fileName_));
		excuteinsertSQL.append('\'');
		excuteinsertSQL.append(",");
		excuteinsertSQL.append('\'');
		excuteinsertSQL.append(escapeSql(fileData.type_));
		excuteinsertSQL.append('\'');
		excuteinsertSQL.append(",");
		excuteinsertSQL.append('\'');
		excuteinsertSQL.append(Utils.getDateString());
		excuteinsertSQL.append('\'');
		excuteinsertSQL.append(");");

		return sysDb_.executeUpdate(excuteinsertSQL.toString());
	}

	/**
	 * 按文件名和类型查询记录是否存在
	 * 
	 * @return
	 */
	public boolean checkExistSQL(String fileName, String type) {
		// Unlike isExist, this matches on filename and type, and it runs the query itself,
		// returning a boolean.
		StringBuffer querySQL = new StringBuffer();
		querySQL.append("select * from ");
		querySQL.append("AudioInfoTab");
		querySQL.append(" where ");
		if (fileName != null && fileName.length() > 0) {
			querySQL.append("filename").append(" = ").append("'").append(escapeSql(fileName)).append("'");
			querySQL.append(" ");
		}
		if (type != null && type.length() > 0) {
			querySQL.append("and ").append("type").append(" = ").append("'").append(escapeSql(type)).append("'");
			querySQL.append(" ");
		}
		querySQL.append(';');
		ArrayList<String[]> array = sysDb_.executeQuery(querySQL.toString());
		return array != null && array.size() > 1 ? true : false;

	}
	
	/**
	 * 获取按目录名和文件名查询的sql语句
	 * 
	 * @return
	 */
	public String getQuerySQL(String fileName, String type) {
		// The parameters are bound to foldername and filename, not to the columns their names
		// suggest.
		StringBuffer querySQL = new StringBuffer();
		querySQL.append("select * from ");
		querySQL.append("AudioInfoTab");
		querySQL.append(" where ");
		if (fileName != null && fileName.length() > 0) {
			querySQL.append("foldername").append(" = ").append("'").append(escapeSql(fileName)).append("'");
			querySQL.append(" ");
		}
		if (type != null && type.length() > 0) {
			querySQL.append("and ").append("filename").append(" = ").append("'").append(escapeSql(type)).append("'");
			querySQL.append(" ");
		}
		querySQL.append(';');
		return querySQL.toString();
	}

	/**
	 * 清空所有数据
	 * 
	 * @return
	 */
	public boolean clearAllData() {

		// The whole audio folder is deleted and recreated empty before every row is removed, so
		// files and records are cleared together.
		String path = Utils.getSysFilePath("data/audio");
		File file = new File(path);
		FileUtils.deleteFolder(file);
		file.mkdirs();
		StringBuffer excuteDeleteSQL = new StringBuffer();

		excuteDeleteSQL.append("delete from ");
		excuteDeleteSQL.append("AudioInfoTab");			
		excuteDeleteSQL.append(";");
		
		return sysDb_.executeUpdate(excuteDeleteSQL.toString());

	}

	/**
	 * 数据库，和系统文件检查
	 */
	public void checkFiles() {
		// Unlike createTable, a "never" setting or a negative day count skips only the current
		// row, so the sweep runs to the end, and with "never" no row is deleted.
		int curTime = Utils.getSeconds();
		String queryString = "select * from " + "AudioInfoTab" +";";
		ArrayList<String[]> array = sysDb_.executeQuery(queryString);
		for (int i = 1; i < array.size(); i++) {
			String temp[] = array.get(i);
			// 判断该文件是否可以删除
			EventObj.AudioData fileData = new EventObj.AudioData();
			fileData.forderName_ = (temp[1]);
			fileData.fileName_ = (temp[2]);
			fileData.updatetime_ = temp[4];
			Date date = Utils.parseStringToDate(fileData.updatetime_);
			long longTime = date.getTime();
			long abstime = longTime / 1000;
			String path = Utils.getSysFilePath("data/audio");
			StringBuffer pathname = new StringBuffer();
			pathname.append(path);
			pathname.append('/');
			pathname.append(fileData.fileName_);
			File file = new File(pathname.toString());
			String cacheDay = Global.getOaSetInfo().saveCacheDays_;
			Context context = GaeaMain.getContext();
			Resources res = context.getResources();
			if (cacheDay == null
					|| cacheDay.equalsIgnoreCase(res.getString(R.string.exmobi_cache_threshold_day_never)))
				continue;
			int nCacheDay = Utils.parseToInt(cacheDay
					.replace(res.getString(R.string.exmobi_cache_threshold_unit), ""),
					3);
			if (nCacheDay < 0) {
				continue;
			}
			if (file.exists() && (curTime - abstime) > nCacheDay * 24 * 60 * 60) {
				deleteData(fileData);
			}
		}
		
	}

}
