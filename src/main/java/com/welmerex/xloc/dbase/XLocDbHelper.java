/*
 * Opens and versions the location SQLite database under the app's file root, holding one table of
 * recorded location fixes and one of cell ID positions. getWritableDatabase replaces the stock
 * open path: it opens or creates the file from getDatabasePath, and when the stored schema version
 * differs from 3 it runs onCreate (version 0) or onUpgrade in one transaction before caching the
 * handle. onUpgrade rebuilds both tables empty. The alter methods add later columns to an existing
 * location table; XLocDbManager calls them after opening when its column checks find those columns
 * missing.
 */
package com.welmerex.xloc.dbase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.welmerex.gaea.client.os.Global;

import java.io.File;

public class XLocDbHelper extends SQLiteOpenHelper {
    private static final String TAG = XLocDbHelper.class.getSimpleName();
    
    /**
     * getWritableDatabase opens this name through getDatabasePath below, so the file lives in the
     * xloc folder of the global root path.
     */
    private static final String DATABASE_NAME = "xdoc.db";
    
    /**
     * Any stored version other than this one, higher or lower, makes getWritableDatabase run
     * onCreate or onUpgrade.
     */
    private static final int DATABASE_VERSION = 3;
    
    private static final String LOC_TABLE_NAME = "locationinfotab";
    
    private static final String CELLID_TABLE_NAME = "cellidinfotab";

    /**
     * Cached handle that getWritableDatabase returns while it is open and writable; a later
     * successful open replaces it and close clears it.
     */
    private SQLiteDatabase mDatabase = null;

    /**
     * True while getWritableDatabase is building or upgrading the schema, so a nested call from
     * onCreate, onUpgrade or onOpen, or a close in that window, throws.
     */
    private boolean mIsInitializing = false;

    private SQLiteDatabase.CursorFactory mFactory;

    private int mNewVersion = DATABASE_VERSION;

    /**
     * Columns of the location table.
     */
    public static final class LocTabItem implements BaseColumns {
        /**
         * Column names of the location table; _ID from BaseColumns is the autoincrement key that
         * the manager's deletes by id match.
         */
        public static final String applicationid = "applicationid";
        public static final String type = "type";
        public static final String reporttype = "reporttype";
        public static final String reportid = "reportid";
        public static final String cellid = "cellid";
        public static final String radiotype = "radiotype";
        public static final String bssid = "bssid";
        public static final String longitude = "longitude";
        public static final String latitude = "latitude";
        public static final String address = "address";
        public static final String updatetime = "updatetime";
        public static final String accuracy = "accuracy";
        public static final String netopen = "netopen";
        public static final String gpsopen = "gpsopen";
        public static final String ltype = "ltype";
        public static final String battery = "battery";
        public static final String startuptime = "startuptime";
        /**
         * These four columns are not in onCreate's CREATE TABLE; alterCitySndTable adds them once
         * the manager finds city missing.
         */
        public static final String city = "city"; // 城市
        public static final String province = "province"; // 省份
        public static final String district = "district"; // 区域
        public static final String street = "street"; // 街道
        
        private LocTabItem() {
        }
    }
    
    /**
     * Although this implements BaseColumns, the cell ID table is created with no _id column.
     */
    public static final class CellIDTabItem implements BaseColumns {
        public static final String cellid = "cellid";
        public static final String longitude = "longitude";
        public static final String latitude = "latitude";
        public static final String address = "address";
        public static final String updatetime = "updatetime";
        public static final String accuracy = "accuracy";
        
        private CellIDTabItem() {
        }
    }

    public static final class SmsTabItem implements BaseColumns {
        public static final String smssid = "smssid";
        public static final String prefix = "prefix";
        public static final String sequence = "sequence";
        public static final String total = "total";
        public static final String content = "content";
        public static final String updatetime = "updatetime";

        private SmsTabItem() {
        }
    }

    /**
     * Equals BaseColumns._ID, so the key created here is the one the manager deletes by.
     */
    public static final String REMIND_TABLE_COL_ID = "_id";
    
    XLocDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    /**
     * Create or upgrade and setVersion share one transaction, so a failure rolls back, the stored
     * version stays unchanged and the next call retries the same work.
     */
    public synchronized SQLiteDatabase getWritableDatabase() {
        if (mDatabase != null && mDatabase.isOpen() && !mDatabase.isReadOnly()) {
            return mDatabase; // The database is already open for business
        }
        
        if (mIsInitializing) {
            throw new IllegalStateException("getWritableDatabase called recursively");
        }
        
        boolean success = false;
        SQLiteDatabase db = null;
        try {
            mIsInitializing = true;
            // A newly created file reports version 0.
            db = SQLiteDatabase.openOrCreateDatabase(getDatabasePath(DATABASE_NAME).getPath(),
                    mFactory);
            int version = db.getVersion();
            if (version != mNewVersion) {
                db.beginTransaction();
                try {
                    // Version 0 means no schema yet; every other mismatch goes through onUpgrade.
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
            onOpen(db);
            success = true;
            return db;
        } finally {
            mIsInitializing = false;
            // On success any older handle is closed, with close errors ignored, and the new one is
            // cached; on failure the half-opened handle is closed and the cache keeps its previous
            // value.
            if (success) {
                if (mDatabase != null) {
                    try {
                        mDatabase.close();
                    } catch (Exception e) {

                    }
                }
                
                mDatabase = db;
            } else {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * Clears the cache so the next getWritableDatabase reopens the file.
     */
    public synchronized void close() {
        if (mIsInitializing)
            throw new IllegalStateException("Closed during initialization");
        
        if (mDatabase != null && mDatabase.isOpen()) {
            mDatabase.close();
            mDatabase = null;
        }
    }
    
    /**
     * Plain string joining, so Global.getFileRootPath must end with a separator for xloc to be a
     * subfolder.
     */
    public File getDatabasePath(String name) {
        return new File(Global.getFileRootPath() + "xloc/" + name);
    }
    
    /**
     * The location table here stops at startuptime, so a new file still gets city, province,
     * district and street from alterCitySndTable when the manager opens it.
     */
    @Override
    public void
            onCreate(SQLiteDatabase db) {
        String create_loc_table_sql = "CREATE TABLE  IF NOT EXISTS " + LOC_TABLE_NAME + " (" +
                REMIND_TABLE_COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                LocTabItem.applicationid + " TEXT ," +
                LocTabItem.type + " TEXT ," +
                LocTabItem.reporttype + " INTEGER ," +
                LocTabItem.reportid + " TEXT ," +
                LocTabItem.cellid + " TEXT ," +
                LocTabItem.radiotype + " TEXT ," +
                LocTabItem.bssid + " TEXT ," +
                LocTabItem.longitude + " TEXT ," +
                LocTabItem.latitude + " TEXT ," +
                LocTabItem.address + " TEXT ," +
                LocTabItem.updatetime + " TEXT ," +
                LocTabItem.accuracy + " TEXT ," +
                LocTabItem.netopen + " TEXT ," +
                LocTabItem.gpsopen + " TEXT ," +
                LocTabItem.ltype + " TEXT ," +
                LocTabItem.battery + " TEXT ," +
                LocTabItem.startuptime + " TEXT" + ");";

        db.execSQL(create_loc_table_sql);
        
        String create_cellid_table_sql = "CREATE TABLE  IF NOT EXISTS " + CELLID_TABLE_NAME + " ("
                + CellIDTabItem.cellid
                + " TEXT ," + CellIDTabItem.longitude + " TEXT ," + CellIDTabItem.latitude
                + " TEXT ,"
                + CellIDTabItem.address + " TEXT ," + CellIDTabItem.updatetime + " TEXT ,"
                + CellIDTabItem.accuracy + " TEXT" + ");";
        db.execSQL(create_cellid_table_sql);
    }
    
    /**
     * Same SQL as in onCreate; a null handle is ignored and SQL errors are swallowed, so the
     * manager can call it on every start.
     */
    public void createCellIDTable(SQLiteDatabase db) {
        try {
            if (db != null) {
                String create_cellid_table_sql = "CREATE TABLE  IF NOT EXISTS " + CELLID_TABLE_NAME
                        + " ("
                        + CellIDTabItem.cellid
                        + " TEXT ," + CellIDTabItem.longitude + " TEXT ,"
                        + CellIDTabItem.latitude + " TEXT ," + CellIDTabItem.address + " TEXT ,"
                        + CellIDTabItem.updatetime + " TEXT ," + CellIDTabItem.accuracy + " TEXT"
                        + ");";
                db.execSQL(create_cellid_table_sql);
            }
        } catch (Exception e) {

        }
    }
    
    /**
     * The ALTERs run in order inside one try, so if one fails, for example because its column
     * already exists, the later ones are skipped silently.
     */
    public void alterTable(SQLiteDatabase db) {
        try {
            if (db != null) {
                String netopen_table_sql = "alter TABLE " + LOC_TABLE_NAME + " add "
                        + LocTabItem.netopen + " TEXT";
                db.execSQL(netopen_table_sql);
                String gpsopen_table_sql = "alter TABLE " + LOC_TABLE_NAME + " add "
                        + LocTabItem.gpsopen + " TEXT";
                db.execSQL(gpsopen_table_sql);
                String ltype_table_sql = "alter TABLE " + LOC_TABLE_NAME + " add "
                        + LocTabItem.ltype + " TEXT";
                db.execSQL(ltype_table_sql);
            }
        } catch (Exception e) {

        }
    }

    /*
     * 增加battery和startup字段
     */
    public void alterSndTable(SQLiteDatabase db) {
        // Adds battery, then startuptime; a failing ALTER stops the rest, as in alterTable.
        try {
            if (db != null) {
                String battery_table_sql = "alter TABLE " + LOC_TABLE_NAME + " add "
                        + LocTabItem.battery + " TEXT";
                db.execSQL(battery_table_sql);
                String startup_table_sql = "alter TABLE " + LOC_TABLE_NAME + " add "
                        + LocTabItem.startuptime + " TEXT";
                db.execSQL(startup_table_sql);
            }
        } catch (Exception e) {

        }
    }

    /*
     * 增加city,province,district,street字段
     */
    public void alterCitySndTable(SQLiteDatabase db) {
        // Adds the four address columns in order, stopping silently at the first failing ALTER.
        try {
            if (db != null) {
                String city_table_sql = "alter TABLE " + LOC_TABLE_NAME + " add "
                        + LocTabItem.city + " TEXT";
                db.execSQL(city_table_sql);

                String province_table_sql = "alter TABLE " + LOC_TABLE_NAME + " add "
                        + LocTabItem.province + " TEXT";
                db.execSQL(province_table_sql);

                String district_table_sql = "alter TABLE " + LOC_TABLE_NAME + " add "
                        + LocTabItem.district + " TEXT";
                db.execSQL(district_table_sql);

                String street_table_sql = "alter TABLE " + LOC_TABLE_NAME + " add "
                        + LocTabItem.street + " TEXT";
                db.execSQL(street_table_sql);
            }
        } catch (Exception e) {

        }
    }
    
    /**
     * Ignores both version numbers: both tables are dropped and recreated, so every stored row is
     * discarded on any version change.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + LOC_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + CELLID_TABLE_NAME);
        onCreate(db);
    }
}
