package com.welmerex.xpush.framework.store;

import android.database.sqlite.SQLiteDatabase;

import com.welmerex.gaea.client.os.Global;

import java.io.File;

/**
 * Opens a database file kept under the app's file root, in data/db/, instead of the private
 * databases folder; one connection per helper. A subclass creates and upgrades its tables in
 * onCreate and onUpgrade; used as is, the caller creates them.
 */
public class SDSQLiteOpenHelper {

	private final String mName;
	private final SQLiteDatabase.CursorFactory mFactory;
	private final int mNewVersion;
	private SQLiteDatabase mDatabase = null;

	public SDSQLiteOpenHelper(String name, SQLiteDatabase.CursorFactory factory, int version) {
		mName = name;
		mFactory = factory;
		mNewVersion = version;
	}

	public synchronized SQLiteDatabase getWritableDatabase() {
		if (mDatabase != null && mDatabase.isOpen() && !mDatabase.isReadOnly()) {
			return mDatabase;
		}
		File file = new File(Global.getFileRootPath() + "data/db/" + mName);
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file.getPath(), mFactory);
		int version = db.getVersion();
		if (version != mNewVersion) {
			db.beginTransaction();
			try {
				if (version == 0) {
					onCreate(db);
				} else {
					onUpgrade(db, version, mNewVersion);
				}
				db.setVersion(mNewVersion);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		if (mDatabase != null && mDatabase.isOpen()) {
			mDatabase.close();
		}
		mDatabase = db;
		return db;
	}

	public synchronized SQLiteDatabase getReadableDatabase() {
		if (mDatabase != null && mDatabase.isOpen()) {
			return mDatabase;
		}
		return getWritableDatabase();
	}

	public synchronized void close() {
		if (mDatabase != null && mDatabase.isOpen()) {
			mDatabase.close();
		}
		mDatabase = null;
	}

	public void onCreate(SQLiteDatabase db) {
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
