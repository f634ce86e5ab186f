/*
 * Keeps a cache SQLite database in app-private storage, moving a copy left under the shared root
 * into place on first open. open fixes the file path in dbpath_ and creates the cacheData table
 * from initsql when it is absent. Each query and update method then gets the connection through
 * openDB and, except executeUpdate1, closes it before returning. The synchronized methods share
 * the one mpDB field.
 */
package com.welmerex.gaea.client.os.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class CacheDataBase {
  public SQLiteDatabase mpDB;
  /**
   * The path chosen by open; openDB reopens it, so open has to run first.
   */
  public String dbpath_;

  public void open(String dbname, String initsql){
      //先判断/data/data/<包名>/下面dbname是否存在，不存在再看getFilesDir下面dbname是否存在
      //要是不存在，创建dbname文件
      String sname="/data/data/"+AppConstant.packageName+"/"+dbname;
      // The package data directory is tried first; if dbname is not there, the files-directory
      // path is used, and that is the path copied into or created below.
      File sf=new File(sname);
      if(!sf.exists()){
    	  sname=GaeaMain.getContext().getFilesDir().getAbsolutePath()+"/"+dbname;
    	  sf=new File(sname);
      }
      dbpath_=sname;
      if(!sf.exists()){
    	  String dname = Global.getFileRootPath() + "data/db/" + dbname;
    	  File df=new File(dname);
    	  // A database left in the shared root folder is moved into app storage once, then its old
    	  // copy is deleted if the copy worked.
    	  if(df.exists()){
    		  if (FileUtils.copyAllDirectory(dname, sname, null))
    			  df.delete();
    	  }else{
    		  try{
    			  sf.createNewFile();
    		  }
    		  catch(IOException e){
    			  Log.e(e.getMessage());
    		  }
    	  }
      }
      // Opens only when no open connection exists, so repeated open calls reuse it, and the
      // cacheData check runs only on a fresh open.
      if(mpDB == null || !mpDB.isOpen()){
	      mpDB = android.database.sqlite.SQLiteDatabase.openDatabase(sname, null, SQLiteDatabase.CREATE_IF_NECESSARY);
		    if( initsql != null && initsql.length() > 0){
		    	int count=0;
		    	String strSql = "select count(*) xcount  from sqlite_master where tbl_name='cacheData'";
				Cursor cursor=null;
		    	cursor = mpDB.rawQuery(strSql, null);
		    	cursor.moveToFirst();
		    	count = cursor.getInt(0);
		    	int num=0;
		    	boolean isTable=false;
		    	if(count!=num){
		    		isTable=true;
		    	}
		    	cursor.close();
		    	// initsql runs only when sqlite_master has no entry named cacheData; an
		    	// SQLException from it is dropped, so open does not report a table that stays
		    	// missing.
		    	if(!isTable){	
			    	try{
			    		mpDB.execSQL(initsql);
			    	}catch(SQLException e){
			        }
		    	}
		    }	    
      }
  }

      
  /**
   * 执行一条SQL语句并返回结果最后一行的第一个字段值
   * @return "":数据库无法打开或没有结果
   */
  public synchronized String executeQuery(String sql){
	  mpDB = openDB();
	  if(mpDB == null){
		  return "";
	  }
	  Cursor cursor = null;
	  cursor = mpDB.rawQuery(sql, null);
	  int viewnum = cursor.getCount();
	  if(viewnum <= 0){
		  cursor.close();
		  mpDB.close();
		  return "";
	  }
	  cursor.moveToLast();
	  String str_result = cursor.getString(0);	  
	  cursor.close();
      mpDB.close();
      return str_result;  
  }
  
  /**
   * 执行一条SQL语句并返回结果集合
   * @param sql String
   * @return ArrayList
   */
  public synchronized ArrayList<String[]> executeQuerys(String sql){
	  mpDB = openDB();
	  if(mpDB == null){
		  return new ArrayList<String[]>();
	  }

	  Cursor cursor = null;
		cursor = mpDB.rawQuery(sql, null);
	  int viewnum = cursor.getCount();
	  if(viewnum <= 0){
		  cursor.close();
		  mpDB.close();
		  return new ArrayList<String[]>();
	  }
	  cursor.moveToFirst();
      int nColumnCount = cursor.getColumnCount();
      ArrayList<String[]> obj = new ArrayList<String[]>(cursor.getCount());
      while(!cursor.isAfterLast()){
    	  String[] rets = new String[nColumnCount];
    	  for(int loopi=0;loopi<nColumnCount;loopi++){
    		  rets[loopi] = cursor.getString(loopi);
    	  }
    	  obj.add(rets);
    	  cursor.moveToNext();
      }
      cursor.close();
      mpDB.close();
	  return obj;	  
  }
  
  /**
   * 执行一条SQL语句
   * @param sql String
   */
  public synchronized void executeUpdate(String sql){
	  mpDB = openDB();
	  if(mpDB == null){
		  return;
	  }

	  mpDB.execSQL(sql);
	  mpDB.close();
  }

  /**
   * Binds args to the ? placeholders; the connection stays open after this call, and the next
   * openDB reuses it.
   */
  public synchronized void executeUpdate1(String sql, String[] args){
	  mpDB = openDB();
	  if(mpDB == null){
		  return;
	  }

      mpDB.execSQL(sql,args);
  }

  /**
   * Returns the existing open connection or reopens dbpath_; any exception gives null, which each
   * caller treats as nothing to do.
   */
  public  synchronized  SQLiteDatabase openDB(){
  try {
	  if (mpDB!=null && mpDB.isOpen()){
	    	return mpDB;
	    }
	  else{
		  mpDB = android.database.sqlite.SQLiteDatabase
				  .openDatabase(dbpath_, null, SQLiteDatabase.CREATE_IF_NECESSARY);
		  return mpDB;
	  }
  } catch (Exception e) {
	  return null;
}
  }
  
  /**
   * Closes only an open connection; mpDB keeps its reference, and since isOpen is then false,
   * openDB opens a new connection.
   */
  public void closeDB(){
	  if (mpDB!=null && mpDB.isOpen()){
	    mpDB.close();
	    }
  }
}
