/*
 * Backs the script object "cache" with a table cacheData (uid, url, value) in cacheData.db. The
 * database is opened lazily by setValue or getCache, each passing the create-table statement to
 * open, and release or onDestroy close it and null the handle so the next getCache reopens it.
 * getCache and remove match a key exactly, while getCaches matches any key containing the given
 * text. setCache deletes and then inserts, so a key written only through it has one row.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.db.CacheDataBase;

import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;

/**
 * 实现类似于浏览器中cookie的功能，以数据库缓存键值数据。
 * 
 */
public class JSCacheValue extends JSCtrlValue{
    private static final long serialVersionUID = -3534683584478246201L;
    private static String CACHE_DB_NAME = "cacheData.db";
    private static String CACHE_TABLE_NAME = "cacheData";
    /**
     * Keys are stored in the column named url, whatever text the script passes as the key.
     */
    private static String CACHE_TABLE_KEY = "url";
    private static String CACHE_TABLE_VALUE = "value";
    private static String CACHE_TABLE_UID = "uid";
    private CacheDataBase cache_ = null;
    
    public JSCacheValue(){
    	
    }
    
    /**
     * The window and arguments are ignored; the page is supplied later through setValue.
     */
    public JSCacheValue(JSWindowValue windowValue, Object args[]) {
    }
    
    /**
     * The database is opened only when no handle exists, so repeated calls reuse one connection.
     */
    public void setValue(HtmlPage window_) {
    	this.window_ = window_;
    	if(this.cache_ == null){
    		cache_ = new CacheDataBase();
     		String sql = String.format("create table %s( %s integer primary key autoincrement, %s TEXT, %s TEXT )",
    				CACHE_TABLE_NAME, CACHE_TABLE_UID, CACHE_TABLE_KEY, CACHE_TABLE_VALUE);
    		cache_.open(CACHE_DB_NAME, sql);       
    	}
    }

    /**
     * Returns null unless there is exactly one non-null argument. A key that is blank after
     * trimming returns "". Otherwise the result is the value column of the row whose url equals
     * the key.
     */
    public String jsFunction_getCache(Object[] args) {
    	String value = null;
    	String key = "";
    	if(args.length == 1 && args[0] !=null){
    		key = org.mozilla.javascript.Context.toString(args[0]); 
    	}else{
    		return null;
    	}
    	if(key == null || "".equals(key.trim())){
    		return "";
    	}
    	
		// Single quotes are doubled to keep the key inside the SQL literal, so O'Neil is queried
		// as 'O''Neil'.
		String querySql = String.format("select %s from %s where %s='%s'", CACHE_TABLE_VALUE, CACHE_TABLE_NAME, CACHE_TABLE_KEY, key.replace("'", "''"));
		value = this.getCache().executeQuery(querySql);
    	return value;
    }
    
    /**
     * The key is matched by substring, so "user" finds "user1" and "olduser". Each row's first two
     * columns become one JSCacheInfoValue, and a query with no matches returns an empty script
     * array. Because this uses LIKE, % and _ in the key act as wildcards.
     */
    public Object jsFunction_getCaches(Object[] args){
    	String key = null;
    	if(args.length == 1 && args[0] !=null){
    		key = org.mozilla.javascript.Context.toString(args[0]); 
    	}else{
    		return null;
    	}
    	if(key == null || "".equals(key.trim())){
    		return "";
    	}

		ArrayList<JSCacheInfoValue>  ret = new ArrayList<JSCacheInfoValue>();
		//select key,value from cacheData where key like '%key0%'
		String querySql = "select " + CACHE_TABLE_KEY + ","+ CACHE_TABLE_VALUE + " from "+CACHE_TABLE_NAME+" where " + CACHE_TABLE_KEY + " like '%"+key.replace("'", "''")+"%'";
		ArrayList<String[]> list = getCache().executeQuerys(querySql);
		for (int i = 0; i < list.size(); i++) {
			JSCacheInfoValue obj = new JSCacheInfoValue();
			obj.jsSet_key(list.get(i)[0]);
			obj.jsSet_value(list.get(i)[1]);
			ret.add(obj);
		}
		
		return new NativeArray(ret.toArray());
    }

    /**
     * Does nothing unless there are exactly two non-null arguments. Both are converted with
     * Context.toString, so setCache("n", 5) stores "5". The earlier rows for the key are deleted
     * before the insert.
     */
    public void jsFunction_setCache(Object[] args) {
    	String key = null, value = null;
    	if(args.length == 2 && args[0] !=null && args[1] != null){
    		key = org.mozilla.javascript.Context.toString(args[0]); 
    		value = org.mozilla.javascript.Context.toString(args[1]); 
    	}else
    		return;

		String[] params = {key};
		String replaceSql = "delete from " + CACHE_TABLE_NAME + " where " + CACHE_TABLE_KEY + "=?";
		getCache().executeUpdate1(replaceSql, params);
		
		String[] insertParams = {key, value};
		replaceSql = "insert into "+CACHE_TABLE_NAME+"("+CACHE_TABLE_KEY+", "+CACHE_TABLE_VALUE+") values (?,?)";
		getCache().executeUpdate1(replaceSql, insertParams);

    }
    
    /**
     * Returns true for any single non-null key, even when no row was deleted.
     */
    public boolean jsFunction_remove(Object[] args){
    	String key = null;
    	if(args.length == 1 && args[0] !=null){
    		key = org.mozilla.javascript.Context.toString(args[0]); 
    	}else{
    		return false;
    	}

		String[] params = {key};
		String replaceSql = "delete from " + CACHE_TABLE_NAME + " where " + CACHE_TABLE_KEY + "=?";

		this.getCache().executeUpdate1(replaceSql, params);
		return true;
    }
    
    /**
     * Deletes every row but keeps the table.
     */
    public boolean jsFunction_clear(){
		String replaceSql = "delete from " + CACHE_TABLE_NAME;
		this.getCache().executeUpdate(replaceSql);
		return true;
    }

	/**
	 * Opens the database on first use, in the same way as setValue. All query methods go through
	 * here, so they work even if setValue was never called.
	 */
	public CacheDataBase getCache() {
		if(cache_ == null){
			cache_ = new CacheDataBase();
	 		String sql = String.format("create table %s( %s integer primary key autoincrement, %s TEXT, %s TEXT )",
					CACHE_TABLE_NAME, CACHE_TABLE_UID, CACHE_TABLE_KEY, CACHE_TABLE_VALUE);
			cache_.open(CACHE_DB_NAME, sql);       
		}
		return cache_;
	}
	
	 /**
	  * Closes the database after the superclass cleanup. The handle is nulled even when it was
	  * already null.
	  */
	 public void onDestroy() {
		super.onDestroy();
		if(cache_ != null){
			cache_.closeDB();
		}
    	cache_ = null;
    }

    public void release() {
    	super.release();    	
    	if(cache_ != null){
    		cache_.closeDB();
    		cache_ = null;
    	}    	
    }
	
    public String getClassName() {
		return "JSCacheValue";
	}
    
    public String jsGet_objName(){
    	return "cache";
    }
    
    public String toString(){
		return "[Object cache]";
    }
   
}
