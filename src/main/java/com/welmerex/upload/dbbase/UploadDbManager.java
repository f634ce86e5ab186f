/*
 * Serves as the single access point to the upload task table, keeping one SQLiteDatabase handle
 * that every public instance method shares under the instance lock. The instance is built on the
 * first getInstance(Context) call, which runs the helper's column check and then opens the
 * database. The row insert, update, delete and query methods call openDataBase first, so a handle
 * closed by closeDataBase is reopened. Tasks are keyed by the id column: insert doubles as update,
 * lookups return the first match, and rows are turned into UpTaskDetailItem by buildLocDetail.
 */
package com.welmerex.upload.dbbase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welmerex.upload.dbbase.UploadDbHelper.UpTaskTabItem;
import com.welmerex.upload.model.UpTaskDetailItem;

import java.util.ArrayList;

public class UploadDbManager {

	private static UploadDbManager dbmanager = null;
	private UploadDbHelper mOpenHelper;
	private SQLiteDatabase mDb;
	/**
	 * Must name the same table as UploadDbHelper's TASK_TABLE_NAME.
	 */
	private String uptasktablename = "bgservicetab";

	private UploadDbManager(Context mContext) {
		mOpenHelper = new UploadDbHelper(mContext);
		mOpenHelper.avaible(mContext);

		// Prefers a writable handle and falls back to read-only; if both fail, mDb stays null and
		// the operations below skip their work, returning false or null where they return a value.
		try {
			mDb = mOpenHelper.getWritableDatabase();
		} catch (Exception e) {
			try {
				mDb = mOpenHelper.getReadableDatabase();
			} catch (Exception e1) {

			}
		}
	}

	public static UploadDbManager getInstance(Context mContext) {
		if (dbmanager == null) {
			dbmanager = new UploadDbManager(mContext);
		}
		return dbmanager;
	}

	/**
	 * Returns null until getInstance(Context) has run once.
	 */
	public static UploadDbManager getInstance() {
		return dbmanager;
	}

	/**
	 * Opens only when no handle is held, so it pairs with closeDataBase, which nulls mDb after
	 * closing.
	 */
	public synchronized void openDataBase() {
		if (mDb == null) {
			try {
				mDb = mOpenHelper.getWritableDatabase();
			} catch (Exception e) {
				try {
					mDb = mOpenHelper.getReadableDatabase();
				} catch (Exception e1) {

				}
			}
		}
	}

	public synchronized void closeDataBase() {
		if (mDb != null) {
			mDb.close();
			mDb = null;
		}
	}

	/**
	 * 清除表座栏中的所有数据
	 * 
	 */
	public synchronized void clearData(String tableName) {
		// Unlike the row operations this does not call openDataBase, so after closeDataBase it
		// does nothing; a handle that is held but closed is reopened writable.
		if (mDb == null) {
			return;
		}
		if (!mDb.isOpen()) {
			mDb = mOpenHelper.getWritableDatabase();
		}
		mDb.delete(tableName, null, null);
	}

	/**
	 * 删除表
	 */
	public synchronized void deleteTable() {
		// The table is dropped and rebuilt with the helper's create statement, which leaves it
		// empty with all twelve columns.
		if (mDb != null) {
			mDb.execSQL("DROP TABLE IF EXISTS " + uptasktablename);
		}
		if (mOpenHelper != null && mDb != null) {
			mOpenHelper.onCreate(mDb); // 重新创建一个uptasktablename表
		}

	}

	/**
	 * 插入一条新的任务记录
	 * 
	 */
	public synchronized boolean insertTaskItem(UpTaskDetailItem uploadItem) {
		ContentValues cv = new ContentValues();
		cv.put(UpTaskTabItem.id, uploadItem.id);
		cv.put(UpTaskTabItem.name, uploadItem.name);
		cv.put(UpTaskTabItem.type, uploadItem.type);
		cv.put(UpTaskTabItem.status, uploadItem.status);
		cv.put(UpTaskTabItem.starttime, uploadItem.starttime);
		cv.put(UpTaskTabItem.endtime, uploadItem.endtime);
		cv.put(UpTaskTabItem.result, uploadItem.result);
		cv.put(UpTaskTabItem.resultText, uploadItem.resultText);
		cv.put(UpTaskTabItem.isOnlyWifi, uploadItem.isUseWifi);
		cv.put(UpTaskTabItem.params, uploadItem.params);
		cv.put(UpTaskTabItem.formsubmitid, uploadItem.formsubmitid);
		cv.put(UpTaskTabItem.isNotify, uploadItem.isNotify);

		openDataBase();
		if (mDb != null) {
			// Acts as an upsert by id: with no row for this id one is inserted (insert reports -1
			// on failure); otherwise every row with that id is overwritten with these values.
			String where = UpTaskTabItem.id + "=?";
			// String.valueOf turns a null id into the text "null", which is then matched
			// literally.
			String[] whereArgs = new String[] { String.valueOf(uploadItem.id) };

			Cursor cursor = mDb.query(uptasktablename, null, where, whereArgs, null,
					null, null);
			int count = cursor.getCount();
			cursor.close();
			if (count == 0) {
				long res = mDb.insert(uptasktablename, null, cv);
				return res != -1;
			} else {
				// 已经插入过
				long res = mDb.update(uptasktablename, cv, where, whereArgs);
				return res > 0;
			}
		}
		return false;
	}

	/**
	 * 在表中更新数据 UploadItem
	 */
	public synchronized boolean updateTaskItem(UpTaskDetailItem uploadItem) {
		ContentValues cv = new ContentValues();
		cv.put(UpTaskTabItem.id, uploadItem.id);
		cv.put(UpTaskTabItem.name, uploadItem.name);
		cv.put(UpTaskTabItem.type, uploadItem.type);
		cv.put(UpTaskTabItem.status, uploadItem.status);
		cv.put(UpTaskTabItem.starttime, uploadItem.starttime);
		cv.put(UpTaskTabItem.endtime, uploadItem.endtime);
		cv.put(UpTaskTabItem.result, uploadItem.result);
		cv.put(UpTaskTabItem.resultText, uploadItem.resultText);
		cv.put(UpTaskTabItem.isOnlyWifi, uploadItem.isUseWifi);
		cv.put(UpTaskTabItem.params, uploadItem.params);
		cv.put(UpTaskTabItem.formsubmitid, uploadItem.formsubmitid);
		cv.put(UpTaskTabItem.isNotify, uploadItem.isNotify);

		openDataBase();
		if (mDb != null) {
			String where = UpTaskTabItem.id + "=?";
			String[] whereArgs = new String[] { String.valueOf(uploadItem.id) };

			Cursor cursor = mDb.query(uptasktablename, null, where, whereArgs, null,
					null, null);
			int count = cursor.getCount();
			cursor.close();
			// Unlike insertTaskItem, a missing row is not created; false is returned.
			if (count == 0) {
				return false;
			} else {
				// 已经插入过
				long res = mDb.update(uptasktablename, cv, where, whereArgs);
				return res > 0;
			}
		}
		return false;
	}

	/**
	 * 删除数据
	 * 
	 */
	public synchronized boolean deleteTaskItems(UpTaskDetailItem uploadItem) {
		openDataBase();
		if (mDb == null) {
			return false;
		}
		// Removes the other rows sharing this item's formsubmitid and keeps the row with its own
		// id; for example, three rows for one form, one of them with this id, leave one row.
		String where = UpTaskTabItem.id + "!=? and "
				+ UpTaskTabItem.formsubmitid + "=?";
		String[] whereArgs = new String[] { String.valueOf(uploadItem.id),
				String.valueOf(uploadItem.formsubmitid) };
		int result = 0;
		try {
			result = mDb.delete(uptasktablename, where, whereArgs);
		} catch (Exception e) {
		}

		// True only when exactly one row was removed; removing two sibling rows, or an exception
		// swallowed above, gives false.
		return result == 1;
	}

	/**
	 * 删除数据 UploadItem
	 * 
	 */
	public synchronized boolean deleteTaskItem(UpTaskDetailItem uploadItem) {
		openDataBase();
		if (mDb == null) {
			return false;
		}
		String where = UpTaskTabItem.id + "=?";
		String[] whereArgs = new String[] { String.valueOf(uploadItem.id) };
		int result = 0;
		try {
			result = mDb.delete(uptasktablename, where, whereArgs);
		} catch (Exception e) {
		}

		// True only when exactly one row matched the id; zero rows, several rows or a failed
		// delete give false.
		return result == 1;
	}

	/**
	 * 查询所有记录
	 */
	public synchronized ArrayList<UpTaskDetailItem> queryAllTaskItem() {
		openDataBase();
		if (mDb == null) {
			// Null means the database could not be opened; an empty table gives an empty list.
			return null;
		}
		// starttime is a TEXT column, so rows are ordered by string comparison.
		Cursor cursor = mDb.query(uptasktablename, null, null, null, null,
				null, UpTaskTabItem.starttime + " ASC");
		ArrayList<UpTaskDetailItem> itemList = new ArrayList<UpTaskDetailItem>(1);

		if (cursor != null) {
			int count = cursor.getCount();
			for (int i = 0; i < count; i++) {
				cursor.moveToPosition(i);
				UpTaskDetailItem curItem = buildLocDetail(cursor);
				if (curItem != null)
					itemList.add(curItem);
			}
			cursor.close();
		}
		return itemList;
	}

	/**
	 * 按照上传任务的时间倒序查询所有记录
	 */
	public synchronized ArrayList<UpTaskDetailItem> queryAllTaskItemSortByTime() {
		openDataBase();
		if (mDb == null) {
			return null;
		}
		Cursor cursor = mDb.query(uptasktablename, null, null, null, null,
				null, UpTaskTabItem.starttime + " ASC");

		ArrayList<UpTaskDetailItem> itemList = new ArrayList<UpTaskDetailItem>(1);

		if (cursor != null) {
			int count = cursor.getCount();
			if (count > 0) {
				// Walking the ascending cursor backwards puts the greatest starttime first.
				for (int i = count - 1; i >= 0; i--) {
					cursor.moveToPosition(i);
					UpTaskDetailItem curItem = buildLocDetail(cursor);
					if (curItem != null)
						itemList.add(curItem);
				}
			}
			cursor.close();
		}

		return itemList;
	}

	/**
	 * 根据id查询记录
	 * 
	 */
	public synchronized UpTaskDetailItem queryTaskItemById(String id) {
		openDataBase();
		if (mDb == null) {
			return null;
		}
		String where = UpTaskTabItem.id + "=?";
		Cursor cursor = mDb.query(uptasktablename, null, where,
				new String[] { String.valueOf(id) }, null, null, null);
		int count = cursor.getCount();
		UpTaskDetailItem curItem = null;
		if (cursor != null) {
			// When several rows share the id, only the first in the cursor's order is returned.
			if (count >= 1) {
				cursor.moveToPosition(0);
				curItem = buildLocDetail(cursor);
			}
			cursor.close();
		}
		return curItem;
	}

	/**
	 * 根据formsubmitid查询记录
	 * 
	 */
	public synchronized UpTaskDetailItem queryTaskItemByFormId(String formid) {
		openDataBase();
		if (mDb == null) {
			return null;
		}
		String where = UpTaskTabItem.formsubmitid + "=?";
		Cursor cursor = mDb.query(uptasktablename, null, where,
				new String[] { String.valueOf(formid) }, null, null, null);
		int count = cursor.getCount();
		UpTaskDetailItem curItem = null;
		if (cursor != null) {
			// Same first-match rule as queryTaskItemById, keyed on formsubmitid.
			if (count >= 1) {
				cursor.moveToPosition(0);
				curItem = buildLocDetail(cursor);
			}
			cursor.close();
		}
		return curItem;
	}

	/**
	 * 按开始时间取最早的一条记录
	 * 
	 */
	public synchronized UpTaskDetailItem queryTopTaskItem() {
		openDataBase();
		if (mDb == null) {
			return null;
		}
		// Sorting by starttime ascending puts the earliest task at position 0.
		Cursor cursor = mDb.query(uptasktablename, null, null, null, null,
				null, UpTaskTabItem.starttime + " ASC");
		UpTaskDetailItem curItem = null;
		if (cursor != null) {
			if (cursor.getCount() >= 1) {
				cursor.moveToPosition(0);
				curItem = buildLocDetail(cursor);
				cursor.close();
			}
		}
		return curItem;
	}

	/**
	 * Reads columns by position, relying on the null projection of the queries above to return all
	 * columns in the order UploadDbHelper.onCreate declares them; the cursor must already be on a
	 * row.
	 */
	private UpTaskDetailItem buildLocDetail(Cursor cursor) {
		if (cursor != null) {
			UpTaskDetailItem uploadItem = new UpTaskDetailItem();
			uploadItem.id = cursor.getString(0);
			uploadItem.name = cursor.getString(1);
			uploadItem.type = cursor.getString(2);
			uploadItem.status = cursor.getInt(3);
			uploadItem.starttime = cursor.getString(4);
			uploadItem.endtime = cursor.getString(5);
			uploadItem.result = cursor.getString(6);
			uploadItem.resultText = cursor.getString(7);
			uploadItem.isUseWifi = cursor.getString(8);
			uploadItem.params = cursor.getString(9);
			uploadItem.formsubmitid = cursor.getString(10);
			uploadItem.isNotify = cursor.getString(11);
			return uploadItem;
		}
		return null;
	}

}
