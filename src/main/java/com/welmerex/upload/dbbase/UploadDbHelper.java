/*
 * Defines and opens the SQLite database that holds one row per background upload task, and adds
 * two columns to databases created without them. Column names live in UpTaskTabItem.
 * UploadDbManager builds this helper, calls avaible once, then reads rows by column position, so
 * the order of columns in the create statement matters.
 */
package com.welmerex.upload.dbbase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.xpush.framework.store.SDSQLiteOpenHelper;

import java.io.File;

public class UploadDbHelper extends SDSQLiteOpenHelper {

	private static final String DATABASE_NAME = "bgservice.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TASK_TABLE_NAME = "bgservicetab";

	UploadDbHelper(Context context) {
		super(DATABASE_NAME, null, DATABASE_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order here is the order in which UploadDbManager.buildLocDetail reads fields by
		// index 0 to 11; formsubmitid and isNotify come last, so tables extended by avaible end up
		// in the same order.
		String SQL = "CREATE TABLE  IF NOT EXISTS " + TASK_TABLE_NAME + " ("
				+ UpTaskTabItem.id + " TEXT ," + UpTaskTabItem.name + " TEXT ,"
				+ UpTaskTabItem.type + " TEXT ," + UpTaskTabItem.status
				+ " INTEGER ," + UpTaskTabItem.starttime + " TEXT ,"
				+ UpTaskTabItem.endtime + " TEXT ," + UpTaskTabItem.result
				+ " TEXT ," + UpTaskTabItem.resultText + " TEXT ,"
				+ UpTaskTabItem.isOnlyWifi + " TEXT ," + UpTaskTabItem.params
				+ " TEXT ," + UpTaskTabItem.formsubmitid + " TEXT,"
				+ UpTaskTabItem.isNotify + " TEXT" + ");";

		db.execSQL(SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops every stored task before the table is rebuilt.
		String SQL = "DROP TABLE IF EXISTS " + TASK_TABLE_NAME;
		db.execSQL(SQL);

		onCreate(db);
	}

	/**
	 * Each ALTER adds one column; SQLite rejects adding a column that already exists, so on an
	 * up-to-date table both throw and are logged and ignored. The two steps sit in separate try
	 * blocks so the second still runs when the first fails, and the result is true in every case.
	 */
	public boolean avaible(Context context) {
		String path = Global.getFileRootPath() + "data/db/" + DATABASE_NAME;
		File dbfile = new File(path);
		SQLiteDatabase db = null;
		try {
			if (!dbfile.exists()) {
				dbfile.createNewFile();
			}
			db = this.getWritableDatabase();
			String SQL = "alter TABLE " + TASK_TABLE_NAME + " add "
					+ UpTaskTabItem.formsubmitid + " TEXT";
			db.execSQL(SQL);
		} catch (Exception e) {
			Log.e("Database", "check database fail", e);
		}

		try {
			String SQL = "alter TABLE " + TASK_TABLE_NAME + " add "
					+ UpTaskTabItem.isNotify + " TEXT";
			db.execSQL(SQL);
		} catch (Exception e) {
			Log.e("Database", "check database fail", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return true;
	}

	public static final class UpTaskTabItem implements BaseColumns {
		private UpTaskTabItem() {
		}

		public static final String id = "id";
		public static final String name = "name";
		public static final String type = "type";
		public static final String status = "status";
		public static final String starttime = "starttime";
		public static final String endtime = "endtime";
		public static final String result = "result";
		public static final String resultText = "resultText";
		public static final String isOnlyWifi = "isonlywifi";
		public static final String params = "parameter";
		public static final String formsubmitid = "formsubmitid";
		public static final String isNotify = "isNotify";
	}
}
