/*
 * Keeps cached page data as rows of PageDataInfoTab in a BasicDataBase, building each statement as
 * a string with single quotes doubled. A shared instance comes from getInstance, and createTable
 * both creates the table and deletes rows older than the configured number of days. Rows read back
 * through executeQuery skip index 0 and map columns 1 to 6 to url, key, id, type, value and update
 * time; column 0 is the autoincrement uid. Inserts and updates stamp the time with
 * Utils.getDateString, and the expiry sweep parses it back with Utils.parseStringToDate.
 */
package com.welmerex.gaea.client.view;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.db.BasicDataBase;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

public class CacheManager {

	/**
	 * One cached row; the fields default to empty strings and mirror the table columns of the same
	 * names.
	 */
	public static class CacheDataInfo {
		public String url_ = "";
		public String key_ = "";
		public String id_ = "";
		public String type_ = "";
		public String value_ = "";
		public String updateTime_ = "";
	}

	public static String TABLENAME_PAGEDATAINFOTAB = "PageDataInfoTab";

	private static CacheManager gInstance_;
	private BasicDataBase sysDb_;

	// 构造函数
	public CacheManager(BasicDataBase db) {
		if (db != null)
			sysDb_ = db;
	}

	/**
	 * Lazily creates the shared instance. The db argument matters only on the first call; later
	 * calls return the existing instance whatever they pass.
	 */
	public static CacheManager getInstance(BasicDataBase db) {
		if (gInstance_ == null) {
			gInstance_ = new CacheManager(db);
		}
		return gInstance_;
	}

	// 转义单引号，避免拼接SQL时被注入
	private static String escapeSql(String s) {
		// For example it's becomes it''s. A null passes through, and StringBuffer.append then
		// writes the text null into the statement.
		return s == null ? null : s.replace("'", "''");
	}

	/**
	 * beginTransaction and commitTransaction pass straight through to the database, grouping
	 * whatever statements run between them.
	 */
	public void beginTransaction() {
		sysDb_.beginTransaction();
	}

	public void commitTransaction() {
		sysDb_.commitTransaction();
	}

	public boolean deleteData(CacheDataInfo info) {
		String sql = getDeleteSQL(info.url_, info.key_, info.id_);
		return sysDb_.executeUpdate(sql);
	}

	/**
	 * Appends a key clause and then an id clause joined with and; a null or empty value drops its
	 * clause. With key k and id 7 the result is delete from PageDataInfoTab where key = 'k' and id
	 * = '7' ;.
	 */
	public String getDeleteSQL(String url, String key, String id) {
		StringBuffer sql = new StringBuffer();
		sql.append("delete from ");
		sql.append(TABLENAME_PAGEDATAINFOTAB);
		sql.append(" where ");

		if (key != null && key.length() > 0) {
			sql.append("key = '");
			sql.append(escapeSql(key));
			sql.append("' ");
		}

		if (id != null && id.length() > 0) {
			sql.append("and id = '");
			sql.append(escapeSql(id));
			sql.append("' ");
		}
		sql.append(';');
		return sql.toString();
	}

	// 创建缓存数据表，键值uid,url,key，id
	public boolean createTable() {
		StringBuffer sql = new StringBuffer();
		sql.append("create table ");
		sql.append(TABLENAME_PAGEDATAINFOTAB);
		sql.append("(");
		// uid occupies column 0 of every query row, which is why the readers below start at column
		// 1.
		sql.append("uid INTEGER primary key autoincrement");
		sql.append(',');
		sql.append("url TEXT");
		sql.append(',');
		sql.append("key nvarchar(100)");
		sql.append(',');
		sql.append("id nvarchar(100)");
		sql.append(',');
		sql.append("type nvarchar(100)");
		sql.append(',');
		sql.append("value TEXT");
		sql.append(',');
		sql.append("updatetime nvarchar(30)");
		sql.append(")");

		// The result reflects only the create statement; the expiry sweep below runs whether or
		// not creation succeeded.
		boolean isTableCreated = sysDb_.executeUpdate(sql.toString());

		// sql语句
		String selectSql = new String("select * from PageDataInfoTab;");
		int cacheTime = Global.getOaSetInfo().pageDataCacheDay_;
		// 判断是否过期
		int liveSec = cacheTime * 24 * 60 * 60; // 设置的缓存天数*24小时*60分钟*60秒=缓存的时间
		int currentSec = Utils.getSeconds();
		ArrayList<String[]> list = sysDb_.executeQuery(selectSql);
		// Index 0 is skipped, matching isExist, which counts a hit only when more than one row
		// comes back.
		for (int i = 1; i < list.size(); i++) {
			String[] datas = list.get(i);
			CacheManager.CacheDataInfo info = new CacheManager.CacheDataInfo();
			info.url_ = datas[1];
			info.key_ = datas[2];
			info.id_ = datas[3];
			info.type_ = datas[4];
			info.value_ = datas[5];
			info.updateTime_ = datas[6];

			// 计算缓存数据的存活秒数
			long lastSec = Utils.parseStringToDate(info.updateTime_)
					.getTime() / 1000L;
			long liveTime = currentSec - lastSec;

			// A cache setting of zero or less disables expiry. Otherwise a row two days old under
			// a one-day setting (172800 > 86400) is deleted.
			if (liveTime > liveSec && liveSec > 0) {
				// 清除缓存
				deleteData(info);
			}
		}
		return isTableCreated;
	}

	/**
	 * Rewrites value and refreshes updatetime for rows matching key and id, so an updated row
	 * restarts its expiry clock. url and type stay as inserted.
	 */
	public boolean upDate(CacheDataInfo data) {
		StringBuffer sql = new StringBuffer();
		sql.append("UPDATE ");
		sql.append(TABLENAME_PAGEDATAINFOTAB);

		sql.append(" ");
		sql.append("SET value='");
		sql.append(escapeSql(data.value_));
		sql.append("' ");
		sql.append(" ,updatetime='");
		sql.append(Utils.getDateString()); // 更新标记更新的日期
		sql.append("' ");
		sql.append("where ");
		if (data.key_ != null && data.key_.length() > 0) {
			sql.append("key = '");
			sql.append(escapeSql(data.key_));
			sql.append("' ");
		}

		if (data.id_ != null && data.id_.length() > 0) {
			sql.append("and id = '");
			sql.append(escapeSql(data.id_));
			sql.append("' ");
		}
		sql.append(';');
		return sysDb_.executeUpdate(sql.toString());
	}

	/**
	 * Uses the same where-clause rules as getDeleteSQL; both query and isExist run this statement.
	 */
	public String getQuerySQL(String url, String key, String id) {
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ");
		sql.append(TABLENAME_PAGEDATAINFOTAB);
		sql.append(" where ");

		if (key != null && key.length() > 0) {
			sql.append("key = '");
			sql.append(escapeSql(key));
			sql.append("' ");
		}

		if (id != null && id.length() > 0) {
			sql.append("and id = '");
			sql.append(escapeSql(id));
			sql.append("' ");
		}

		sql.append(';');
		return sql.toString();
	}

	/**
	 * Returns an empty list when nothing matches. Each result row becomes a new CacheDataInfo with
	 * columns 1 to 6 copied in order.
	 */
	public ArrayList<CacheDataInfo> query(String url, String key, String id) {
		String sql = getQuerySQL(url, key, id);
		// sql语句
		ArrayList<String[]> list = sysDb_.executeQuery(sql);
		ArrayList<CacheDataInfo> cacheList = new ArrayList<CacheDataInfo>();

		for (int i = 1; i < list.size(); i++) {
			String[] datas = list.get(i);
			CacheDataInfo info = new CacheDataInfo();
			info.url_ = datas[1];
			info.key_ = datas[2];
			info.id_ = datas[3];
			info.type_ = datas[4];
			info.value_ = datas[5];
			info.updateTime_ = datas[6];
			cacheList.add(info);
		}
		return cacheList;
	}

	/**
	 * Writes the six fields in column order and lets uid autoincrement. updatetime is the current
	 * date string, not data.updateTime_.
	 */
	public boolean insert(CacheDataInfo data) {
		StringBuffer sql = new StringBuffer();
		sql.append("insert into ");
		sql.append(TABLENAME_PAGEDATAINFOTAB);
		sql.append("(url,key,id,type,value,updatetime) values(");

		sql.append('\'');
		sql.append(escapeSql(data.url_));
		sql.append('\'');
		sql.append(",");

		sql.append('\'');
		sql.append(escapeSql(data.key_));
		sql.append('\'');
		sql.append(",");

		sql.append('\'');
		sql.append(escapeSql(data.id_));
		sql.append('\'');
		sql.append(",");

		sql.append('\'');
		sql.append(escapeSql(data.type_));
		sql.append('\'');
		sql.append(",");

		sql.append('\'');
		sql.append(escapeSql(data.value_));
		sql.append('\'');
		sql.append(",");

		sql.append('\'');
		sql.append(Utils.getDateString());
		sql.append('\'');
		sql.append(");");
		return sysDb_.executeUpdate(sql.toString());
	}

	/**
	 * Empties the table but keeps it, so later inserts need no new createTable.
	 */
	public boolean clearAllData() {
		StringBuffer sql = new StringBuffer();
		sql.append("delete from ");
		sql.append(TABLENAME_PAGEDATAINFOTAB);
		sql.append(";");
		return sysDb_.executeUpdate(sql.toString());
	}

	/**
	 * True only when the query returns more than one row, that is, at least one row beyond the
	 * skipped first one.
	 */
	public boolean isExist(String url, String key, String id) {
		boolean isExist = false;
		String sql = getQuerySQL(url, key, id);
		ArrayList<String[]> list = sysDb_.executeQuery(sql);
		if (list != null && list.size() > 1) {
			isExist = true;
		}

		return isExist;
	}

}
