/*
 * Keeps the push data in a SQLite database file named pushdata.db and runs SQL passed in by
 * callers against it. Each of update and querys first calls avaible until it has once returned
 * true. It then opens a fresh SDSQLiteOpenHelper, runs one statement and closes the helper in a
 * finally block, so no connection is held between calls. avaible creates the database file, a
 * newpushfile folder and six tables, then tries to add columns to t_messageinfo and t_pushcookie.
 * Failures are logged and reported as -1 or null rather than thrown, and the copy methods copy a
 * folder tree file by file.
 */
package com.welmerex.xpush.framework.store;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据存储
 * 
 */
public class Database {
	
	private static final int DATABASE_VERSION = 1;
	
	/**
	 * The same name is joined to the data/db folder under the global file root to make the file
	 * that avaible creates.
	 */
	private static final String DATABASE_NAME ="pushdata.db";
	
	/** Set once avaible has made the tables; until then every statement tries it first. */
	private static boolean tablesReady = false;
	/**
	 * Returns -1 when oldPath does not exist and 0 otherwise, whatever each file copy returns.
	 * newPath is joined to each child name directly, so it should end with a separator:
	 * copy("/a/", "/b/") puts /a/x.txt at /b/x.txt and recurses into /a/sub/ as /b/sub/.
	 */
	public int copy(String oldPath, String newPath){ 
        File oldfile = new File(oldPath); 
        if (!oldfile.exists()) { // 文件不存在时 
                return -1; 
        } 
        File[] oldFiles = oldfile.listFiles(); 
        File newFileFolder = new File(newPath); 
        // mkdirs also creates missing parent folders, so a deep target path works in one call.
        if (!newFileFolder.exists()) { // 如果文件夹不存在 则建立新文件夹 
                newFileFolder.mkdirs(); 
        } 
        // copy 文件夹 
        for (int i = 0; i < oldFiles.length; i++) { 
                if (oldFiles[i].isDirectory()) {
                        copy(oldFiles[i].getPath() + "/", newPath 
                                        + oldFiles[i].getName() + "/"); 
                } else { 
                        CopySdcardFile(oldFiles[i].getPath(), newPath 
                                        + oldFiles[i].getName()); 
                } 
        } 
        return 0; 
    }
	
	/**
	 * Streams fromFile into toFile in 1024-byte chunks, creating or overwriting toFile. Returns 0
	 * on success and -1 if opening, reading or writing throws.
	 */
	public int CopySdcardFile(String fromFile, String toFile){ 
        try { 
                InputStream fosfrom = new FileInputStream(fromFile); 
                OutputStream fosto = new FileOutputStream(toFile); 
                byte bt[] = new byte[1024]; 
                int c; 
                // read returns -1 at end of stream, which ends the loop.
                while ((c = fosfrom.read(bt)) > 0) { 
                        fosto.write(bt, 0, c); 
                } 
                fosfrom.close(); 
                fosto.close(); 
                return 0; 
                
        } catch (Exception ex) { 
                return -1; 
        } 
    }
	
	/**
	 * Returns true only if every step up to the t_pushcookie column addition ran without throwing;
	 * update and querys store the result in tablesReady. CREATE TABLE IF NOT EXISTS makes the
	 * table statements harmless to repeat.
	 */
	public boolean avaible() {
		SDSQLiteOpenHelper helper = null;
		// createNewFile needs the data/db folder to exist already; otherwise it throws and avaible
		// returns false.
		File dbFile = new File(Global.getFileRootPath() + "data/db/"+DATABASE_NAME);
		try {
			if (!dbFile.exists()) {
				dbFile.createNewFile();
			}
			helper = new SDSQLiteOpenHelper(DATABASE_NAME, null, DATABASE_VERSION);
			File newFileFolder = new File(Global.getFileRootPath() + "newpushfile");
			if (!newFileFolder.exists()) { // 如果文件夹不存在 则建立新文件夹 
				newFileFolder.mkdir();
			}else{
				// A plain file that has the folder's name is removed so the folder can be made in
				// its place.
				if(newFileFolder.isFile()){
					newFileFolder.delete();
					newFileFolder.mkdir();
				}
			}
			helper.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS t_messageinfo (appid TEXT  NOT NULL, title TEXT ,cookie TEXT,"
					+ "id INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT,messageinfo TEXT,doctype TEXT,docid TEXT,updated TEXT,channel TEXT,pushid TEXT"
					+ ",isreaded INTEGER DEFAULT '0',addational TEXT,identifier TEXT,operator TEXT,parameter TEXT);");
			helper.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS t_apptochannel (appid TEXT  NOT NULL, channelid TEXT) ;");
			helper.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS t_pushcookie (cookie TEXT  NOT NULL);");
			helper.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS t_directpushinfo (pushid TEXT  NOT NULL,type TEXT,appid TEXT  NOT NULL,titlehead TEXT, title TEXT, immediately TEXT,"
					+ " page TEXT, recordid TEXT, param TEXT);");
			helper.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS t_document (doc_id TEXT NOT NULL PRIMARY KEY, channelid TEXT, title TEXT,"
					+ " updated TEXT, summary TEXT, attachment_cnt INTEGER DEFAULT 0, readed INTEGER DEFAULT 0, doc_type TEXT);");
			helper.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS t_syspara (maxdocid INTEGER);");
			// Runs after the CREATE statements so the ALTERs find t_messageinfo and t_pushcookie.
			// An ALTER on a column that already exists makes SQLite raise an error, which the
			// helpers log as a warning.
			addTableField(helper);
			addTableField(helper,"alter TABLE t_pushcookie add cookietime INTEGER");
			return true;
		} catch (Exception e) {
			Log.e("Database", "check database fail", e);
		} finally {
			if (helper != null)
				helper.close();
		}
		return false;
	}
	
	public int update(String sql, Object[] args) {
		// The tables are checked lazily before the first statement. A false result leaves
		// tablesReady unset, so the next call tries again.
		if (!tablesReady)
			tablesReady = avaible();
		// A null args counts as no bound arguments.
		if (args == null)
			args = new Object[] {};
		SDSQLiteOpenHelper helper = null;
		try {
			helper = new SDSQLiteOpenHelper(DATABASE_NAME, null, DATABASE_VERSION);
			SQLiteDatabase db = helper.getWritableDatabase();
			if (db == null)
				return -1;
			// Returns 0 on success and -1 if no writable database is given or execSQL throws; in
			// that case the SQL is logged.
			db.execSQL(sql, args);
		} catch (Exception error) {
			Log.e("database", "update database fail,sql=" + sql, error);
			return -1;
		} finally {
			if (helper != null)
				helper.close();
		}
		return 0;
	}
	
	/**
	 * Returns the first row as column strings. It returns null both when the query fails and when
	 * it yields no rows, so callers cannot tell these cases apart.
	 */
	public String[] query(String sql, String[] args) {
		if (args == null)
			args = new String[] {};
		List<String[]> datas = querys(sql, args, 1);
		if (datas == null)
			return null;
		else
			return datas.isEmpty() ? null : datas.get(0);
	}
	
	public List<String[]> querys(String sql, String[] args) {
		// Shorthand for querys with a limit of 500.
		return querys(sql, args, 500);
	}
	
	public List<String[]> querys(String sql, String[] args, int maxLimit) {
		if (!tablesReady)
			tablesReady = avaible();
		if (args == null) {
			args = new String[] {};
		}
		SDSQLiteOpenHelper helper = null;
		try {
			helper = new SDSQLiteOpenHelper(DATABASE_NAME, null, DATABASE_VERSION);
			// Reads every row into a list of String arrays, one entry per column in select order,
			// via Cursor.getString. A failure gives null after logging.
			Cursor cursor = helper.getReadableDatabase().rawQuery(sql, args);
			// On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop is
			// skipped and an empty list is returned.
			cursor.moveToFirst();
			int columnCount = cursor.getColumnCount();
			List<String[]> result = new ArrayList<String[]>(cursor.getCount());
			while (!cursor.isAfterLast()) {
				String[] row = new String[columnCount];
				for (int col = 0; col < columnCount; col++) {
					row[col] = cursor.getString(col);
				}
				result.add(row);
				cursor.moveToNext();
			}
			cursor.close();
			return result;
		} catch (Exception error) {
			Log.e("database", "query database fail, sql=" + sql, error);
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
		return null;
	}
	
	/**添加表字段**/
	private void addTableField(SDSQLiteOpenHelper helper){
		// All ALTERs share one try, so the first one that throws skips the ones after it. For
		// example, a freshly created t_messageinfo already has the identifier column, so the first
		// statement fails and the rest do not run.
		try{
			helper.getWritableDatabase().execSQL("alter TABLE t_messageinfo add identifier TEXT");
			helper.getWritableDatabase().execSQL("alter TABLE t_messageinfo add operator TEXT");
			helper.getWritableDatabase().execSQL("alter TABLE t_messageinfo add parameter TEXT");
			helper.getWritableDatabase().execSQL("alter TABLE t_messageinfo add isreaded INTEGER DEFAULT '0'");
			helper.getWritableDatabase().execSQL("alter TABLE t_messageinfo add addational TEXT");
			helper.getWritableDatabase().execSQL("alter TABLE t_messageinfo add pushid TEXT");
			helper.getWritableDatabase().execSQL("alter TABLE t_messageinfo add doctype TEXT");
			helper.getWritableDatabase().execSQL("alter TABLE t_messageinfo add docid TEXT");
			helper.getWritableDatabase().execSQL("alter TABLE t_messageinfo add updated TEXT");
			helper.getWritableDatabase().execSQL("alter TABLE t_messageinfo add channel TEXT");
		}catch (SQLException e) {
			com.welmerex.xloc.location.Log.w(e.getMessage());
		}
	}
	
	/**添加表字段**/
	private void addTableField(SDSQLiteOpenHelper helper,String sql){
		try{
			// Runs one ALTER on its own, so its failure is logged as a warning and affects nothing
			// else.
			helper.getWritableDatabase().execSQL(sql);
		}catch (SQLException e) {
			com.welmerex.xloc.location.Log.w(e.getMessage());
		}
	}
	
}
