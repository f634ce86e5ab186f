/*
 * Gives the rest of the app one shared object for reading and writing location rows through
 * XLocDbHelper. The first getInstance(Context) builds it: the constructor opens the database,
 * openDataBase adds any missing location columns, and the cell ID table is created if absent. The
 * no-argument getInstance returns null until then. Every public instance method is synchronized
 * and fetches the helper's cached writable handle. insertLOCItem2 stamps each row with a batch
 * number from the row count, deleteByReporttype removes one whole batch, and reads go through
 * buildLocDetail.
 */
package com.welmerex.xloc.dbase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welmerex.xloc.location.Log;
import com.welmerex.xloc.model.LocItemDetail;

import java.util.ArrayList;

public class XLocDbManager {
    /**
     * Owns the file and the cached handle; every method below reaches the database through it.
     */
    private XLocDbHelper mOpenHelper;
    
    /**
     * Set only by getInstance(Context), and never reset in this class.
     */
    private static XLocDbManager dbmanager = null;

    /**
     * Must stay equal to the helper's private LOC_TABLE_NAME, because the helper creates and
     * alters the table under that name.
     */
    private String loctablename = "locationinfotab";
    
    public static String DATABASE_NAME = "locationinfotab.db";
    
    public static final int CellIDMaxCount = 1000;
    
    /**
     * Creates the instance with the given context on the first call; later calls ignore their
     * argument.
     */
    public static XLocDbManager getInstance(Context context) {
        if (dbmanager == null) {
            dbmanager = new XLocDbManager(context);
        }
        return dbmanager;
    }
    
    /**
     * Returns null if getInstance(Context) has not run yet.
     */
    public static XLocDbManager getInstance() {
        return dbmanager;
    }

    /**
     * Errors from opening and from the column checks are swallowed so construction goes on.
     * createCellIDTable then runs with whatever db holds, which may be null; it ignores a null
     * handle.
     */
    private XLocDbManager(Context context) {
        if (mOpenHelper == null) {
            mOpenHelper = new XLocDbHelper(context);
        }

        SQLiteDatabase db = null;
        try {
            db = mOpenHelper.getWritableDatabase();
            openDataBase();
        } catch (Exception e) {
        }

        try {
            mOpenHelper.createCellIDTable(db);
        } catch (Exception e) {
        }
    }
    
    private static final int MaxCount = 10;
    
    /**
     * Queries the location table only to read its column set, then runs each alter method whose
     * marker column is missing: netopen for netopen, gpsopen and ltype; battery for battery and
     * startuptime; city for the four address columns. All three checks read the same cursor, whose
     * columns were fixed before any ALTER ran.
     */
    public synchronized void openDataBase() {

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        if (db != null) {
            Cursor cursor = db.query(loctablename, null, null, null, null, null,
                    XLocDbHelper.LocTabItem.updatetime + " DESC");

            if (cursor != null) {
                if (cursor.getColumnIndex(XLocDbHelper.LocTabItem.netopen) == -1) {// 判断是否需要更改数据库
                    Log.debugMessageLoc("数据库添加netopen等字段");
                    mOpenHelper.alterTable(db);
                }

                if (cursor.getColumnIndex(XLocDbHelper.LocTabItem.battery) == -1) {// 判断是否需要更改数据库
                    Log.debugMessageLoc("数据库添加battery等字段");
                    mOpenHelper.alterSndTable(db);
                }

                if (cursor.getColumnIndex(XLocDbHelper.LocTabItem.city) == -1) {// 判断是否需要更改数据库
                    Log.debugMessageLoc("数据库添加city,province,district,street等字段");
                    mOpenHelper.alterCitySndTable(db);
                }
            }
        }
    }

    /**
     * The next data call reopens the file through getWritableDatabase.
     */
    public synchronized void closeDataBase() {

        mOpenHelper.close();

    }

    /**
     * Returns false when there is no handle or when insert returns -1. ComeFrom is used only in
     * the failure log, with ":" and the cell ID appended when it equals CellID, ignoring case.
     */
    public synchronized boolean insertLOCItem2(LocItemDetail locItem, String ComeFrom) {

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(XLocDbHelper.LocTabItem.applicationid, locItem.applicationid);
        values.put(XLocDbHelper.LocTabItem.type, locItem.type);
        values.put(XLocDbHelper.LocTabItem.reporttype, locItem.reporttype);
        values.put(XLocDbHelper.LocTabItem.reportid, locItem.reportid);
        values.put(XLocDbHelper.LocTabItem.cellid, locItem.cellid);
        values.put(XLocDbHelper.LocTabItem.radiotype, locItem.radiotype);
        values.put(XLocDbHelper.LocTabItem.bssid, locItem.bssid);
        values.put(XLocDbHelper.LocTabItem.longitude, locItem.longitude);
        values.put(XLocDbHelper.LocTabItem.latitude, locItem.latitude);
        values.put(XLocDbHelper.LocTabItem.address, locItem.address);
        values.put(XLocDbHelper.LocTabItem.updatetime, locItem.updatetime);
        values.put(XLocDbHelper.LocTabItem.accuracy, locItem.accuracy);
        values.put(XLocDbHelper.LocTabItem.netopen, locItem.netopen);
        values.put(XLocDbHelper.LocTabItem.gpsopen, locItem.gpsopen);
        values.put(XLocDbHelper.LocTabItem.ltype, locItem.ltype);
        values.put(XLocDbHelper.LocTabItem.battery, locItem.batterystatus);
        values.put(XLocDbHelper.LocTabItem.startuptime, locItem.startuptime);
        values.put(XLocDbHelper.LocTabItem.city, locItem.city);
        values.put(XLocDbHelper.LocTabItem.province, locItem.province);
        values.put(XLocDbHelper.LocTabItem.district, locItem.district);
        values.put(XLocDbHelper.LocTabItem.street, locItem.street);
        
        String bssid = ComeFrom;
        if ("CellID".equalsIgnoreCase(bssid)) {
            bssid = bssid + ":" + locItem.cellid;
        }

        if (db != null) {
            int loc_reporttype = 0;

            Cursor cursor = db.query(loctablename, null, null, null, null, null,
                    XLocDbHelper.LocTabItem.updatetime + " DESC");

            if (cursor != null) {
                // The batch number is the row count before this insert divided by 240: 0 to 239
                // rows give 0, 240 give 1, 500 give 2. Because it comes from the current count,
                // numbers repeat after deletions: 300 rows span batches 0 and 1, deleting batch 0
                // leaves 60, and the next insert again gets 60 / 240 = 0.
                int count = cursor.getCount();
                cursor.close();
                loc_reporttype = count / 240;// 240条一次
            }
            // Replaces the reporttype copied from locItem above, since put on an existing key
            // overwrites it.
            values.put(XLocDbHelper.LocTabItem.reporttype, loc_reporttype);
            long id = db.insert(loctablename, null, values);
            if (id == -1) {
                Log.debugMessageLoc(bssid + "  插入本地数据库失败!!!  ");
                return false;
            }
        } else {
            return false;
        }
        return true;

    }

    /**
     * Deletes every row that shares the batch number of the row sorting last in
     * updatetime-descending text order, that is, the lowest updatetime. A null handle returns
     * true, and a delete error returns false.
     */
    public synchronized boolean deleteByReporttype(LocItemDetail locItem) {

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        if (db != null) {
            Cursor cursor = db.query(loctablename, null, null, null, null, null,
                    XLocDbHelper.LocTabItem.updatetime + " DESC");

            if (cursor == null) {
                return false;
            }

            int count = cursor.getCount(); // 数据库总条数
            int lastreporttype = 0;
            if (count > 0) {
                // With rows 0 to count - 1 in descending order, position count - 1 holds the
                // smallest updatetime; its batch is the one removed.
                cursor.moveToPosition(count - 1);
                LocItemDetail tempItem = buildLocDetail(cursor);
                lastreporttype = tempItem.reporttype;
            }

            cursor.close();

            // With an empty table the batch stays 0, the delete matches nothing and the method
            // returns false. The number is quoted, but the column's INTEGER affinity makes SQLite
            // compare it as a number.
            String where = XLocDbHelper.LocTabItem.reporttype + "='" + lastreporttype + "'";
            int nDelNumber = 0;
            try {
                nDelNumber = db.delete(loctablename, where, null);
            } catch (Exception e) {
                return false;
            }
            // Returns false only when no row was deleted; a whole batch may hold up to 240 rows.
            if (nDelNumber < 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Deletes each uploaded item by its _id, one statement per item. A row that was not deleted
     * exactly once, or whose delete threw, is only logged, and the loop goes on; nothing is
     * returned, so callers cannot see partial failure. A null list returns after the handle is
     * fetched.
     */
    public synchronized void deleteByUploadList(ArrayList<LocItemDetail> locdetaillist) {

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        if (db != null) {
            if (locdetaillist == null)
                return;
            for (int i = 0; i < locdetaillist.size(); i++) {
                LocItemDetail tempItem = locdetaillist.get(i);
                String where = XLocDbHelper.LocTabItem._ID + "='" + tempItem._id + "'";
                int nDelNumber = 0;
                try {
                    nDelNumber = db.delete(loctablename, where, null);
                    if (nDelNumber != 1) {
                        Log.debugMessageLoc("第" + i + "数据删除失败：" + tempItem.toString());
                    }
                } catch (Exception e) {
                    Log.debugMessageLoc("第" + i + "数据删除异常：" + tempItem.toString() + "原因："
                            + e.getMessage());
                }
            }
        }

    }

    /**
     * Returns every location row, ordered by updatetime as text, newest first. An empty table
     * gives an empty list; null comes only from a missing handle.
     */
    public synchronized ArrayList<LocItemDetail> queryLOCItem2(LocItemDetail locItem) {

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        if (db != null) {

            Cursor cursor = db.query(loctablename, null, null, null, null, null,
                    XLocDbHelper.LocTabItem.updatetime + " DESC");

            ArrayList<LocItemDetail> locdetaillist = new ArrayList<LocItemDetail>(1);

            if (cursor != null) {
                int count = cursor.getCount();

                for (int i = 0; i < count; i++) {

                    cursor.moveToPosition(i);

                    // buildLocDetail returns non-null for a non-null cursor, so every row read is
                    // added.
                    LocItemDetail tempItem = buildLocDetail(cursor);

                    if (tempItem != null) {
                        locdetaillist.add(tempItem);
                    }
                }
                cursor.close();
            }

            return locdetaillist;
        }

        return null;
    }

    /**
     * Copies each column present in the cursor's current row into a new LocItemDetail; a column
     * the cursor lacks, as in a table not yet altered, leaves that field at the object's default.
     * Returns null only for a null cursor. The caller positions the cursor first.
     */
    private LocItemDetail buildLocDetail(Cursor cursor) {
        if (cursor != null) {
            LocItemDetail mLocDetail = new LocItemDetail();

            if (cursor.getColumnIndex(XLocDbHelper.LocTabItem._ID) >= 0)
                mLocDetail._id = cursor.getInt(cursor.getColumnIndex(XLocDbHelper.LocTabItem._ID));

            if (cursor.getColumnIndex(XLocDbHelper.LocTabItem.applicationid) >= 0)
                mLocDetail.applicationid = cursor.getString(cursor
                        .getColumnIndex(XLocDbHelper.LocTabItem.applicationid));
            if (cursor.getColumnIndex(XLocDbHelper.LocTabItem.type) >= 0)
                mLocDetail.type = cursor.getString(cursor
                        .getColumnIndex(XLocDbHelper.LocTabItem.type));
            if (cursor.getColumnIndex(XLocDbHelper.LocTabItem.reporttype) >= 0)
                mLocDetail.reporttype = cursor.getInt(cursor
                        .getColumnIndex(XLocDbHelper.LocTabItem.reporttype));
            if (cursor.getColumnIndex(XLocDbHelper.LocTabItem.reportid) >= 0)
                mLocDetail.reportid = cursor.getString(cursor
                        .getColumnIndex(XLocDbHelper.LocTabItem.reportid));
            if (cursor.getColumnIndex(XLocDbHelper.LocTabItem.cellid) >= 0)
                mLocDetail.cellid = cursor.getString(cursor
                        .getColumnIndex(XLocDbHelper.LocTabItem.cellid));
            if (cursor.getColumnIndex(XLocDbHelper.LocTabItem.radiotype) >= 0)
                mLocDetail.radiotype = cursor.getString(cursor
                        .getColumnIndex(XLocDbHelper.LocTabItem.radiotype));
            if (cursor.getColumnIndex(XLocDbHelper.LocTabItem.bssid) >= 0)
                mLocDetail.bssid = cursor.getString(cursor
                        .getColumnIndex(XLocDbHelper.LocTabItem.bssid));
            if (cursor.getColumnIndex(XLocDbHelper.LocTabItem.longitude) >= 0)
                mLocDetail.longitude = cursor.getString(cursor
                        .getColumnIndex(XLocDbHelper.LocTabItem.longitude));
            if (cursor.getColumnIndex(XLocDbHelper.LocTabItem.latitude) >= 0)
                mLocDetail.latitude = cursor.getString(cursor
                        .getColumnIndex(XLocDbHelper.LocTabItem.latitude));
            if (cursor.getColumnIndex(XLocDbHelper.LocTabItem.address) >= 0)
                mLocDetail.address = cursor.getString(cursor
                        .getColumnIndex(XLocDbHelper.LocTabItem.address));
            if (cursor.getColumnIndex(XLocDbHelper.LocTabItem.updatetime) >= 0)
                mLocDetail.updatetime = cursor.getString(cursor
                        .getColumnIndex(XLocDbHelper.LocTabItem.updatetime));

            // the third "$"-separated field of bssid is the lac
            String bssid = mLocDetail.bssid;
            String strSplit = "\\$";
            String[] cellinfo = null;
            // An absent or NULL bssid gives lac "". Example:
            // "a$b$1234" gives lac "1234"; fewer than three fields gives "".
            cellinfo = bssid == null ? null : bssid.split(strSplit);
            if (cellinfo != null && cellinfo.length > 2) {
                mLocDetail.lac = cellinfo[2];
            } else {
                mLocDetail.lac = "";
            }
            try {
                // Accuracy and the four address columns are each read in their own try, falling
                // back to an empty string and a log line if the read throws.
                if (cursor.getColumnIndex(XLocDbHelper.LocTabItem.accuracy) >= 0)
                    mLocDetail.accuracy = cursor.getString(cursor
                            .getColumnIndex(XLocDbHelper.LocTabItem.accuracy));
            } catch (Exception e) {
                mLocDetail.accuracy = "";
                Log.debugMessageLoc("数据库读取位置信息失败，原因是： " + e.getMessage());
            }

            if (cursor.getColumnIndex(XLocDbHelper.LocTabItem.netopen) >= 0)
                mLocDetail.netopen = cursor.getString(cursor
                        .getColumnIndex(XLocDbHelper.LocTabItem.netopen));
            if (cursor.getColumnIndex(XLocDbHelper.LocTabItem.gpsopen) >= 0)
                mLocDetail.gpsopen = cursor.getString(cursor
                        .getColumnIndex(XLocDbHelper.LocTabItem.gpsopen));
            if (cursor.getColumnIndex(XLocDbHelper.LocTabItem.ltype) >= 0)
                mLocDetail.ltype = cursor.getString(cursor
                        .getColumnIndex(XLocDbHelper.LocTabItem.ltype));

            // 增加Battery投放
            if (cursor.getColumnIndex(XLocDbHelper.LocTabItem.battery) >= 0)
                mLocDetail.batterystatus = cursor.getString(cursor
                        .getColumnIndex(XLocDbHelper.LocTabItem.battery));

            // A missing value or the literal text "null" becomes "-1", so after this point
            // batterystatus is never null.
            if (mLocDetail.batterystatus == null || "null".equals(mLocDetail.batterystatus)) {
                Log.debugMessageLoc("数据库读取battery为null");
                mLocDetail.batterystatus = "-1";
            }

            if (cursor.getColumnIndex(XLocDbHelper.LocTabItem.startuptime) >= 0)
                mLocDetail.startuptime = cursor.getString(cursor
                        .getColumnIndex(XLocDbHelper.LocTabItem.startuptime));

            // startuptime gets the same "-1" default as battery.
            if (mLocDetail.startuptime == null || "null".equals(mLocDetail.startuptime)) {
                Log.debugMessageLoc("数据库读取startuptime为null");
                mLocDetail.startuptime = "-1";
            }

            try {
                if (cursor.getColumnIndex(XLocDbHelper.LocTabItem.city) >= 0)
                    mLocDetail.city = cursor.getString(cursor
                            .getColumnIndex(XLocDbHelper.LocTabItem.city));
            } catch (Exception e) {
                mLocDetail.city = "";
                Log.debugMessageLoc("数据库读取位置信息失败，原因是： " + e.getMessage());
            }

            try {
                if (cursor.getColumnIndex(XLocDbHelper.LocTabItem.province) >= 0)
                    mLocDetail.province = cursor.getString(cursor
                            .getColumnIndex(XLocDbHelper.LocTabItem.province));
            } catch (Exception e) {
                mLocDetail.province = "";
                Log.debugMessageLoc("数据库读取位置信息失败，原因是： " + e.getMessage());
            }

            try {
                if (cursor.getColumnIndex(XLocDbHelper.LocTabItem.district) >= 0)
                    mLocDetail.district = cursor.getString(cursor
                            .getColumnIndex(XLocDbHelper.LocTabItem.district));
            } catch (Exception e) {
                mLocDetail.district = "";
                Log.debugMessageLoc("数据库读取位置信息失败，原因是： " + e.getMessage());
            }

            try {
                if (cursor.getColumnIndex(XLocDbHelper.LocTabItem.street) >= 0)
                    mLocDetail.street = cursor.getString(cursor
                            .getColumnIndex(XLocDbHelper.LocTabItem.street));
            } catch (Exception e) {
                mLocDetail.street = "";
                Log.debugMessageLoc("数据库读取位置信息失败，原因是： " + e.getMessage());
            }

            return mLocDetail;
        }
        return null;
    }

    /**
     * Counts the rows of the location table. If the query throws, for example because the table
     * does not exist, it tries to create the cell ID table and returns 0; a null handle also gives
     * 0.
     */
    public synchronized int queryCellIdItemCount() {

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        if (db != null) {
            int count = 0;
            try {
                Cursor cursor = db.query(loctablename, null, null, null, null, null,
                        XLocDbHelper.LocTabItem.updatetime + " DESC");
                
                if (cursor != null) {
                    count = cursor.getCount(); // 数据库总条数
                }

                cursor.close();
            } catch (Exception e) {
                // 数据库APP中的数据库没建表，需要创建
                try {
                    mOpenHelper.createCellIDTable(db);
                } catch (Exception ex) {
                }
                return 0;
            }
            return count;
        }
        return 0;
    }

}
