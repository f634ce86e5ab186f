/*
 * Keeps a table of handwriting image records, one row per folder and file with a type and an
 * update time, in step with image folders under data/handwriting. Query results are treated as
 * having one leading non-data row, so isExist needs more than one row and createTable's cleanup
 * loop starts at index 1. createTable builds the table and then prunes stale or orphaned records.
 * insert and upDate stamp rows with the current date string, and deleteData removes both the rows
 * and the whole folder.
 */
package com.welmerex.gaea.client.manager;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.os.db.BasicDataBase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * 签批图片数据库管理类
 *
 */
public class HandWritingCacheManager {
	public static HandWritingCacheManager gInstance_ = null;
	public BasicDataBase sysDb_ = null;
	/**
	 * Lazily creates the shared instance; once it exists, the database passed on later calls is
	 * ignored.
	 */
	public static HandWritingCacheManager getInstance(BasicDataBase sysdb) {
		if (gInstance_ == null) {
			gInstance_ = new HandWritingCacheManager(sysdb);
		}
		return gInstance_;
	}
	/**
	 * 构造函数
	 *
	 * @param sysdb
	 */
	private HandWritingCacheManager(BasicDataBase sysdb) {
		if (sysdb != null) {
			sysDb_ = sysdb;
		}
	}

	// 转义单引号，防止SQL注入
	private static String escapeSql(String value) {
		// Doubling each single quote keeps a value inside the quoted SQL literal it is placed in,
		// so O'Neil becomes O''Neil. A null stays null and is appended as the text "null".
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 创建数据表
	 *
	 * @return
	 */
	public boolean createTable() {
		boolean rtn = false;
		// 构造建表的sql语句
		StringBuffer sql = new StringBuffer();
		sql.append("create table ").append("HandWritingInfoTab").append("(");
		sql.append("uid INTEGER primary key autoincrement").append(',');
		sql.append("foldername").append(' ').append("nvarchar(256)");
		sql.append(',');
		sql.append("filename").append(' ').append("nvarchar(100)");
		sql.append(',');
		sql.append("type").append(' ').append("nvarchar(4)");
		sql.append(',');
		sql.append("updatetime").append(' ').append("nvarchar(30)");
		sql.append(")");

		// The cleanup below runs whatever executeUpdate returns, so rows already in an existing
		// table are still checked.
		rtn = sysDb_.executeUpdate(sql.toString());
		
		//检查超过三天未更新的签批数据，清除
		int nowSec = Utils.getSeconds();
		ArrayList<String[]> logInfoList = sysDb_.executeQuery("select * from HandWritingInfoTab;");                                             
		// Index 0 is skipped as the non-data row; columns follow the create order uid, foldername,
		// filename, type, updatetime.
		for (int i = 1; i < logInfoList.size(); i++) {
			String[] tmpRow = logInfoList.get(i);
			EventObj.HandWritingData HandWritingData = new EventObj.HandWritingData();
			HandWritingData.forderName_ = tmpRow[1];
			HandWritingData.fileName_ = tmpRow[2];
			// Column 4 is read as updatetime, matching the create statement, which puts type at
			// column 3 and updatetime at column 4.
			HandWritingData.updatetime_ = tmpRow[4];
			long lastLoginTimeInSec = Utils.parseStringToDate(HandWritingData.updatetime_).getTime() / 1000;
			// 60*60*24*3 = 259200 seconds; a row last updated earlier than that is deleted
			// together with its folder.
			if ((nowSec - lastLoginTimeInSec) > 60 * 60 * 24 * 3) {// 更新时间已超过3天，则删除该数据
				deleteData(HandWritingData);
			}
			String path = Utils.getSysFilePath("data/handwriting");
			String filename = path + '/' + HandWritingData.forderName_ + '/'
					+ HandWritingData.fileName_;
			File file = new File(filename);
			if(!file.exists()){
				deleteData(HandWritingData);
			}
			
		}
		
		return rtn;
	}
	/**
	 * Matches foldername and, if given, filename, with values escaped. Example: ("a", "b.png")
	 * gives "delete from HandWritingInfoTab where foldername = 'a' and filename = 'b.png' ;".
	 */
	public String getDeleteSQL(String forderName, String fileName){
		StringBuffer sql = new StringBuffer();
		sql.append("delete").append(' ');
		sql.append("from ");
		sql.append("HandWritingInfoTab");
		sql.append(" ");
		sql.append("where ");
		if (forderName != null && forderName.length() > 0){
			sql.append("foldername = ").append('\'').append(escapeSql(forderName)).append('\'').append(' ');
		}
		if (fileName != null && fileName.length() > 0){
			sql.append("and ");
			sql.append("filename = ").append('\'').append(escapeSql(fileName)).append('\'').append(' ');
		}
		sql.append(';');   
		return sql.toString();
	}
	/**
	 * 删除签批数据
	 * 
	 * @param HandWritingData
	 * @return
	 */
	public boolean deleteData(EventObj.HandWritingData HandWritingData) {
		boolean rtn = false;
		
		// The entire folder data/handwriting/<folder> is removed from disk before the rows are
		// deleted.
		String sql = getDeleteSQL(HandWritingData.forderName_,HandWritingData.fileName_);
		
		String pathStr = Utils
				.getSysFilePath("data/handwriting");
		StringBuffer filePathStr = new StringBuffer();
		filePathStr.append(pathStr)
			.append('/')
			.append(HandWritingData.forderName_);
		File folder = new File(filePathStr.toString());
		if(folder.exists()){
			FileUtils.deleteFolder(folder);
		}

		rtn = sysDb_.executeUpdate(sql);

		return rtn;
	}
	/**
	 * 检查数据表中是否存在某条数据
	 * @param forderName
	 * @param fileName
	 * @return
	 */
	public boolean isExist(String forderName,String fileName){
		boolean rtn = false;
		// A match means at least one row beyond the leading non-data row.
		String sql = getQuerySQL( forderName, fileName );
		ArrayList<String[]> logInfoList = sysDb_.executeQuery(sql);
		if (logInfoList != null && logInfoList.size() > 1) {
			return true;
		}
		return rtn;
	}
	/**
	 * 更新数据
	 * @param handWritingData
	 * @return
	 */
	public boolean upDate(EventObj.HandWritingData handWritingData) {
		boolean rtn = false;
		
		StringBuffer sql = new StringBuffer();
		sql.append("UPDATE").append(' ');
		sql.append("HandWritingInfoTab");
		sql.append(" ");
		sql.append("SET").append(' ');
		sql.append("updatetime=");
		sql.append("'").append(Utils.getDateString()).append("'");
		sql.append(" ");
		sql.append(',');
		sql.append("type=");
		sql.append("'").append(handWritingData.type_).append("'");
		sql.append(" ");
		sql.append("where ");
		
		if (handWritingData.forderName_ != null && handWritingData.forderName_.length() > 0) {
			sql.append("foldername = ").append('\'').append(escapeSql(handWritingData.forderName_)).append('\'').append(' ');
		}
		if (handWritingData.fileName_ != null && handWritingData.fileName_.length() > 0) {
			sql.append("and ");
			sql.append("filename = ").append('\'').append(escapeSql(handWritingData.fileName_)).append('\'').append(' ');
		}
		
		sql.append(';');

		rtn = sysDb_.executeUpdate(sql.toString());
		return rtn;
	}
	/**
	 * 添加签批数据
	 * 
	 * @param HandWritingData
	 * @return
	 */
	public boolean insert(EventObj.HandWritingData HandWritingData) {
		boolean rtn = false;

		// 根据当前数据生成添加签批信息的sql语句
		StringBuffer sql = new StringBuffer();
		// Columns are listed explicitly so uid is filled by autoincrement; updatetime is set to
		// the current date string.
		sql.append("insert").append(' ').append("into").append(' ');
		sql.append("HandWritingInfoTab");
		sql.append('(');
		sql.append("foldername");
		sql.append(',');
		sql.append("filename");
		sql.append(',');
		sql.append("type");
		sql.append(',');
		sql.append("updatetime");
		sql.append(')').append(' ');
		sql.append("values(");
		sql.append('\'');
		sql.append(escapeSql(HandWritingData.forderName_));
		sql.append('\'');
		sql.append(',');
		sql.append('\'');
		sql.append(escapeSql(HandWritingData.fileName_));
		sql.append('\'');
		sql.append(',');
		sql.append('\'');
		sql.append(HandWritingData.type_);
		sql.append('\'');
		sql.append(',');
		sql.append('\'');
		sql.append(Utils.getDateString());
		sql.append('\'');
		sql.append(')');
		sql.append(';');

		rtn = sysDb_.executeUpdate(sql.toString());

		return rtn;
	}
	
	/**
	 * Uses the same where-clause rules as getDeleteSQL but selects all columns; isExist runs it.
	 */
	public String getQuerySQL(String foldername, String filename){
		StringBuffer sql = new StringBuffer();
		sql.append("select").append(' ').append('*')
				.append(' ');
		sql.append("from").append(' ').append("HandWritingInfoTab")
				.append(' ');
		sql.append("where").append(' ');
		
		if (foldername != null && foldername.length() > 0) {
			sql.append("foldername = ").append('\'').append(escapeSql(foldername))
					.append('\'').append(' ');
		}
		if (filename != null && filename.length() > 0) {
			sql.append("and").append(' ');
			sql.append("filename = ").append('\'').append(escapeSql(filename)).append('\'')
			.append(' ');
		}
		
		sql.append(';');    
		return sql.toString();
	}
	
	/**
	 * Empties data/handwriting by deleting and recreating the folder, then deletes every row; the
	 * result is that of the delete statement.
	 */
	public boolean clearAllData(){
		String pathStr = Utils.getSysFilePath("data/handwriting");
		File folder = new File(pathStr);
		FileUtils.deleteFolder(folder);
		folder.mkdirs();
		// 生成清空数据表的sql语句
		StringBuffer sql = new StringBuffer();
		sql.append("delete").append(' ').append("from").append(' ');
		sql.append("HandWritingInfoTab");
		sql.append(';');
		
		return sysDb_.executeUpdate(sql.toString());
	}
}
