/*
 * Wraps a BasicDataBase as a script object whose db_ functions forward to it. The constructor
 * adopts a database left in JSUtil.tempDataBase and clears that slot, or creates a new one if the
 * slot is empty. Query and update lazily open the database if it is closed, and onDestroy closes
 * it.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.db.BasicDataBase;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

public class JSDateBaseValue extends ScriptableObject {
	private static final long serialVersionUID = 7184917521283517643L;
	public BasicDataBase database_;
	public JSDateBaseValue(){
		
	}
	public JSDateBaseValue(JSWindowValue window, Object[] element) {
		glob_ = window;
		// Clearing the static slot after taking it means only one wrapper adopts a given
		// handed-over database.
		if(JSUtil.tempDataBase != null){
			database_ = JSUtil.tempDataBase;
			JSUtil.tempDataBase = null;
		}else{
			database_ = new BasicDataBase();
		}
	}
	public void onDestroy(){
		super.onDestroy();
		if(database_ != null){
			database_.close();
		}
	}
	public boolean jsFunction_db_open(Object[] element){
		boolean result = false;
		String name = JSUtil.getParamString(element, 0);
		Boolean create_ = JSUtil.getParamBoolean(element, 1);
		// Both a name and a create flag are required; otherwise this returns false without
		// touching the database.
		if(name != null && create_ != null){
			String path = JSUtil.getParamString(element, 2);
	        String pwd = JSUtil.getParamString(element, 3);
	        String appid_ = Global.getGlobal().currentApp_;
	        
	        if(path == null){
	        	path = "";
	        }else{
	        	// A supplied path is trimmed and resolved against the current app, the page
	        	// location and the push identifier. Doubled slashes are then collapsed in a single
	        	// pass, so "a///b" becomes "a//b", and backslashes become forward slashes. A
	        	// missing path is passed as "".
	        	path = path.trim();
	        	HtmlPage window = glob_.getPageWindow();
	        	String location_ = window.pageLocation_;
	        	path = Utils.getFileFullPath(appid_, path, location_, window.pushidentifier_);
	        	path = path.replace("//", "/");
	        	path = path.replace("\\", "/");
	        }
	        if(pwd == null){
	        	pwd = "";
	        }else{
	        	pwd = pwd.trim();
	        }
	        result = database_.open(name, create_, path, pwd, appid_);
		}
		return result;
	}
	
	public boolean jsFunction_db_rekey(Object[] element){
		boolean result = false;
		String pwd = JSUtil.getParamString(element, 0);
		if(pwd != null ){
			result = database_.rekey(pwd);
		}
		return result;
	}
	
	public void jsFunction_db_close(){
		database_.close();
	}
	
	/**
	 * Each result row, an Object[], becomes a nested NativeArray. A null SQL string yields an
	 * empty array rather than null.
	 */
	public Object jsFunction_db_executeQuery(Object[] element){
		NativeArray result = null;
		String sql = JSUtil.getParamString(element, 0);
		if(sql != null){
			if(!database_.isOpen()){
				database_.openDb();
			}
			ArrayList arraylist = database_.executeQuery(sql);
			result = new NativeArray();
			for (int i = 0; i < arraylist.size(); i++) {
				Object[] element1 = (Object[])arraylist.get(i);
				NativeArray  r = new NativeArray(element1);
				result.arrayList_.add(r);
			}
		}else{
			result = new NativeArray();
		}
		return result;
	}
	
    public boolean jsFunction_db_executeUpdate(Object[] element){
        boolean isSuc = false;
        String where = JSUtil.getParamString(element,0);
        // A null statement returns false without opening the database.
        if(where != null ){
        	if(!database_.isOpen()){
				database_.openDb();
			}
            isSuc = database_.executeUpdate(where);
        }
        return isSuc;
    }
    
    public void jsFunction_db_setTimeOut(Object[] element){
        // A missing or non-integer timeout leaves the current setting unchanged.
        Integer timeOut = JSUtil.getParamInteger(element,0);
        if(timeOut != null){
        	database_.setTimeOut(timeOut);
        }
    }
    
    public boolean jsFunction_db_isTableExist(Object[] element){
    	boolean result = false;
    	String tablename = JSUtil.getParamString(element,0);
    	if(tablename != null ){
    		result = database_.isTableExist(tablename);
    	}
    	return result;
    }
    
    public boolean jsFunction_db_beginTransaction(){
    	database_.beginTransaction();
    	// Returns true whatever beginTransaction did.
    	return true;
    }
    
    public boolean jsFunction_db_commitTransaction(){
    	// The transaction is marked successful immediately before the commit, so every commit made
    	// through this call is marked successful.
    	database_.setTransactionSuccessful();
    	database_.commitTransaction();
    	return true;
    }
	public BasicDataBase getDataBase(){
		return database_;
	}
	
	public String getClassName() {
		return "DataBase";
	}
	
	public String jsGet_objName(){
		return "database";
	}
}
