/*
 * Wraps one SQLite database file whose copy at rest can be kept AES-encrypted as "<path>.aes",
 * with an MD5 of the key recorded per database path in a shared key.xml map. open resolves the
 * path, checks the key and decrypts any .aes file, then opens the database. Queries and updates
 * run only after a successful open, and close re-encrypts the file and records the key hash when a
 * key is set. The instance holds the state that open sets and close reads: the key, the resolved
 * path, and the decrypt, new-file and rekey flags.
 */
package com.welmerex.gaea.client.os.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.KAesUtil;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.util.XmlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BasicDataBase {
	private static final String TAG="BasicDataBase";
	/**
	 * Set only by a successful open or openDb and cleared by close; queries, updates, rekey and
	 * the table checks return early while it is false.
	 */
	private boolean isOpenSuccess;
	private SQLiteDatabase mpDB;
	/**
	 * Key from open or rekey; when it is empty, close skips encryption entirely.
	 */
	private String mkey = "";
	private boolean needEncrypt;// 是否进行数据库加密操作
	/**
	 * True when open had to create the file; close then encrypts even if the table check would not
	 * ask for it.
	 */
	private boolean isNewCreate;
	private boolean isDecryptFile;
	private boolean isRekeySuccess;
	private String dbPath;
	/**
	 * Maps a database path to the MD5 of its key; it is loaded from keyFile in open and written
	 * back after each decrypt and encrypt.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private File keyFile;
	
	/**
	 * Makes sure the key file exists so readMapXml in open has a file to read; a creation failure
	 * is only logged.
	 */
	public BasicDataBase() {
		String  path = Global.fileRootPath_ + "data/sys/" + "key.xml";
		keyFile = new File(path);
		if (keyFile != null && !keyFile.exists()) {
			try {
				keyFile.createNewFile();
			} catch (IOException e) {
				Log.e(e.getMessage());
			}
		}
	}
	
	/**
	 * 打开数据库
	 */
	public boolean open(String dbname, boolean cancreate, String dbpath, String key,String filepath) {
		// The flags are reset on each call so that close acts on this open only.
		isOpenSuccess = false;//打开是否成功
		isDecryptFile = false;//加密文件是否解密成功
		isNewCreate = false;
		isRekeySuccess = false;
		try {
			// Example: dbpath "" uses root+"data/db/", while "db" becomes "db/" before
			// Utils.getFilePath resolves it against filepath; with dbname "a.db" appended below,
			// the encrypted copy is looked for at ".../a.db.aes".
			if( "".equals(dbpath.trim())){
				dbPath = Global.getFileRootPath()+"data/db/";
			}else{
				if( !dbpath.endsWith("/") ){
					dbPath=dbpath+"/";
				}else{
					dbPath=dbpath;
				}
				// 处理dbpath为绝对路径和相对路径的情况
				dbPath = Utils.getFilePath(filepath, dbPath, "");
			}

			//数据库key值处理
			mkey = key.trim();
			File dbDir = new File(dbPath);
			//文件夹不存在&&允许创建但创建失败，返回false
			if( dbDir==null || (!dbDir.exists() && cancreate && !dbDir.mkdirs()) ){
				return false;
			}
			dbPath=dbPath+dbname;
			File aesFile = new File(dbPath + ".aes");
			if(aesFile.exists()){
				String key_map = "";
				try {
					map = XmlUtils.readMapXml(new FileInputStream(keyFile));
					key_map = map.get(dbPath);
				} catch (Exception e) {
					Log.e(TAG, "database get key:"+e.getMessage());
				}
				// A missing map entry (key_map is null), a hash mismatch or a failed decryption
				// ends open with false before any database is opened.
				if (!Utils.md5(mkey).equals(key_map) || !KAesUtil.decryptFile(mkey.getBytes(), dbPath + ".aes")) {
					return false;
				}
				// The entry is removed once the file is decrypted, so a stored hash exists only
				// while the .aes file does.
				map.remove(dbPath);
				XmlUtils.writeMapXml(map, new FileOutputStream(keyFile));
				isDecryptFile = true;
			}
			File dbFile = new File(dbPath);			
			if(!dbFile.exists()){
				if(!cancreate){
					return false;
				}else{
					if(!dbFile.createNewFile()){
						return false;
					}
					isNewCreate = true;
				}
			}
			// openDatabase may throw; both catch blocks log the error and return false.
			mpDB = android.database.sqlite.SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
			if (mpDB != null) {
				isOpenSuccess = true;
			} else {
				return false;
			}
		} catch (SQLException e) {
			Log.e(TAG, "database open false:"+e.getMessage());
			return false;
		}catch (Exception e) {
			Log.e(TAG, "database open false:"+e.getMessage());
			return false;
		}
		return true;
	}
	
	/**
	 * 按已记录的路径重新打开数据库
	 */
	public void openDb() {
		try {
			if (dbPath == null || dbPath.length() <= 0) {
				return;
			}
			mpDB = android.database.sqlite.SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
			if (mpDB != null) {
				isOpenSuccess = true;
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	public boolean isOpen() {
		if(mpDB != null){
			return mpDB.isOpen();
		}else{
			return false;
		}
	}
	
	/**
	* 关闭数据库
	*/
	public void close() {
		// Encryption is considered only when open succeeded and the key is non-empty.
		if (isOpenSuccess && mkey.length()>0){
			needEncrypt = true;

			// When nothing was decrypted on open, the private table check decides: needEncrypt is
			// cleared when the table count is anything other than exactly one.
			if (!isDecryptFile) {
				if (isTableExist()) {
					needEncrypt = false;
				}
			}
			
			// A new file or a rekey forces encryption regardless of that check; the connection is
			// closed before encryptFile works on the file at dbPath.
			if( needEncrypt || isNewCreate || isRekeySuccess){
				try {
					if (mpDB != null) {
						mpDB.close();
						mpDB = null;
					}
					if (KAesUtil.encryptFile(mkey.getBytes(), dbPath)) {
						// The hash is stored only when encryption reports success, so the next
						// open can check the key against it.
						map.put(dbPath, Utils.md5(mkey));
						XmlUtils.writeMapXml(map, new FileOutputStream(keyFile));
					}
				} catch (Exception e) {
					Log.e(e.getMessage());
				}
			}
		}
		
		// Runs in every case, so the flag is cleared even when encryption is skipped or fails.
		isOpenSuccess = false;
		try {
			if (mpDB != null) {
				mpDB.close();				
				mpDB = null;
			}
		} catch (Exception e) {
			Log.e(TAG, "database close false:"+e.getMessage());
		}
	}

	/**
	* 执行查询SQL语句，并将结果放包存放在List<String[]>中
	*/
	public ArrayList<String[]> executeQuery(String strSql) {
		Cursor cur = null;
		ArrayList<String[]> resultList = null;

		try{
			if (!isOpenSuccess) {
				return new ArrayList<String[]>();
			}
			cur = mpDB.rawQuery(strSql, null);
			resultList = new ArrayList<String[]>();
			if( cur != null ){
				int count = cur.getCount();
				if( count < 0 ){					
					return resultList;
				}else{
					int col_num = cur.getColumnCount();
					int i;
					String[] string = new String[col_num];
					for (i = 0; i < col_num; i++) {
						string[i] = cur.getColumnName(i);
					}
					resultList.add(string);

					if (cur.moveToFirst()) {
						while (!cur.isAfterLast()) {
							String[] record = new String[col_num];
							for (i = 0; i < col_num; i++) {
								record[i] = cur.getString(i);
							}
							resultList.add(record);
							cur.moveToNext();
						}
					}
					return resultList;
				}
			}else{
				return resultList;
			}
		} catch (Exception e) {

			resultList = new ArrayList<String[]>();
			return resultList;
		}finally {
			try {
				cur.close();
			} catch (Exception e) {
				return new ArrayList<String[]>();
			}
		}
	}

	/**
	* 执行非查询S的SQL语句：Insert,update,delete
	* @param strSql String
	* @return boolean
	*/
	public boolean executeUpdate(String strSql) {
		// Returns false without running when not open; only SQLException is caught.
		if (!isOpenSuccess) {
			return false;
		}
		boolean bReturn = false;
		try {
			mpDB.execSQL(strSql);
			bReturn = true;
		} catch (SQLException e) {
			Log.e(TAG, "executeUpdate(): Sql = " + strSql +  ", Error = " + e.getMessage());
			bReturn = false;
		}
		return bReturn;
	}

	/**
	 * Counts all tables in sqlite_master and returns true when that count is not exactly one;
	 * returns false when not open or when the query fails.
	 */
	private boolean isTableExist() {
		boolean isTable = false;
		Cursor cursor = null;
		try {
			if (!isOpenSuccess) {
				return isTable;
			}
			cursor = mpDB.rawQuery("select count(*) xcount  from sqlite_master where type='table'", null);
			cursor.moveToFirst();
			int count = cursor.getInt(0);
			int num = 1;
			if (count != num) {
				isTable = true;
			}
		} catch (Exception e) {
			isTable = false;
		} finally {
			try {
				cursor.close();
			} catch (Exception e) {
				Log.e(TAG, "Cursor close false:"+e.getMessage());
			}
		}
		return isTable;
	}

	/**
	 * True when sqlite_master has at least one entry whose tbl_name matches the name, which is
	 * bound as a parameter; false when not open or on failure.
	 */
	public boolean isTableExist(String tablename) {
		String strSql = "select count(*) xcount  from sqlite_master where tbl_name=?";
		boolean isTable = false;
		Cursor cursor = null;
		try {
			if (!isOpenSuccess) {
				return isTable;
			}
			cursor = mpDB.rawQuery(strSql, new String[] { tablename });
			cursor.moveToFirst();
			int count = cursor.getInt(0);
			int num = 0;
			if (count != num) {
				isTable = true;
			}
		} catch (Exception e) {
			isTable = false;
		} finally {
			try {
				cursor.close();
			} catch (Exception e) {
				Log.e(TAG, "cursor close false:"+e.getMessage());
			}
		}
		return isTable;
	}

	/**
	 * These three methods call the SQLiteDatabase methods of the same names, except that
	 * commitTransaction calls endTransaction, which commits only if setTransactionSuccessful came
	 * first in that transaction; each does nothing without a connection and logs exceptions.
	 */
	public void beginTransaction() {
		try {
			if (null != mpDB) {
				mpDB.beginTransaction();
			}
		} catch (Exception e) {
			Log.e(TAG, "beginTransaction false:"+e.getMessage());
		}
	}

	public void setTransactionSuccessful() {
		try {
			if (null != mpDB) {
				mpDB.setTransactionSuccessful();
			}
		} catch (Exception e) {
			Log.e(TAG, "setTransactionSuccessful false:"+e.getMessage());
		}
	}

	public void commitTransaction() {
		try {
			if (null != mpDB) {
				mpDB.endTransaction();
			}
		} catch (Exception e) {
			Log.e(TAG, "commitTransaction false:"+e.getMessage());
		}
	}
	
	/**
	 * 重新设置数据库密钥，只对当次打开有效。
	 * key只允许字母和数字，否则返回false。
	 * @param key String　用来加密的key值
	 */
	public boolean rekey(String key){
		boolean bRet = true;
		if (isOpenSuccess){
			key = key.trim();
			if (key.length() == 0)
			{
				mkey = "";
			}else
			{
				for (int i=0; i<key.length();i++)	{
					char ch = key.charAt(i);
					if ((ch < 'a' || ch > 'z') && (ch < 'A' || ch > 'Z')&&(ch<'0' || ch>'9')){
						return false;
					}
				}
				mkey = key;
			}
			isRekeySuccess = true;
		}else{
			bRet = false;
		}
		return bRet;
	}
	
	/**
	 * 判断数据库是否为空，不为空则执行数据库操作。
	 * @return boolean，判断是否能执行下操作
	 */
	public boolean checkDB(){
		if(mpDB!=null){
			return true;
		}else{
			return false;
		}
	}

	public void setTimeOut(int nMilliSec){
		// 无异常抛出，仅保留接口
	}
}
