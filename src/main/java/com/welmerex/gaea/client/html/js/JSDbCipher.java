/*
 * Exposes an encrypted database engine to page scripts as the DbCipher class: the constructor
 * builds the engine for the page window, and each script-callable jsFunction_ method passes its
 * arguments on to that engine. Both open methods take a JSON config of name, path and key and
 * resolve the path to a folder. A path under the app file root is moved to the app files
 * directory, copying the database file there first if needed. Query results are turned into script
 * objects through the page's script context. onDestroy closes the engine and drops the page
 * reference.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.cipherdb.ExmobiSdkCipherdbEngine;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.ScriptableObject;

public class JSDbCipher extends ScriptableObject {
	private static final long serialVersionUID = 7184917521283517643L;
	
	/**
	 * Engine behind every database call; created in the two-argument constructor and closed and
	 * set to null in onDestroy.
	 */
	public ExmobiSdkCipherdbEngine gInstance_ = null;
	/**
	 * Callback for openAsyn, replaced only when a second argument is given, so it keeps its last
	 * value across calls.
	 */
	Function CallBack = null;
	/**
	 * Page window; it supplies the appid used to resolve paths and the script context used by
	 * query.
	 */
	public HtmlPage page_ = null;
	
	/**
	 * Leaves the engine and page null; only the two-argument constructor sets them up.
	 */
	public JSDbCipher(){		
	}
		
	public JSDbCipher(JSWindowValue glb, Object[] args) {
		this.glob_ = glb;
		page_ = this.glob_.getPageWindow();							
		this.gInstance_ = new ExmobiSdkCipherdbEngine(page_);
		this.gInstance_.initCipherDataBase(GaeaMain.getContext().getApplicationContext());
	}

	/**
	 * Closes the engine before dropping the references, so the database is released even if the
	 * page lives on.
	 */
	public void onDestroy() {
		super.onDestroy();
		if (gInstance_ != null)
			gInstance_.close();
		gInstance_ = null;
		page_ = null;
	}
	
	public boolean jsFunction_open(Object[] args)
	{
		String appid = "";
		if (page_ != null) {
			appid = page_.appid_;
		}
		String key = "", name = "", path = "";
		// Keys missing from the config are only logged, so the value for each such key stays an
		// empty string.
		if(args != null && args.length > 0) {
			String jsonString = Context.jsonToString(args[0]);
			JSONObject obj = null;
			try {
				obj = new JSONObject(jsonString);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			if (obj != null) {
				try {
					name = obj.getString("name");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
				try {
					path = obj.getString("path");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
				try {
					key = obj.getString("key");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}			
		}
		
		String sDbPath = GaeaMain.getContext().getFilesDir().getAbsoluteFile() + "/";
		// A blank path, such as "" or "  ", falls back to the files directory plus "data/db/".
		if ("".equals(path.trim()))
			path = sDbPath + "data/db/";
		else {
			if (!path.endsWith("/")) {
				path += "/";
			}
			// The trailing slash is added before the appid-based lookup; if the lookup returns
			// null or empty, the default folder is used instead.
			path = Utils.getFilePath(appid, path, "");
			if (path == null || path.length() <= 0) {
				path = sDbPath + "data/db/";
			}
			else {
				// 如果是私有目录，则拷贝到data/目录下
				if (path != null && path.startsWith(Global.getFileRootPath())) {
					String tmpPath = path + "/"+name;
					File srcFile = null;
					File desFile = null;
					// Replaces the root, taken without the project-name segment, with the files
					// directory, so the database is opened from the files directory and not from
					// the shared root.
					path = path.replace(Global.getFileRootPath().replace(AppConstant.getProjectName(GaeaMain.getContext()) + "/", ""), sDbPath);
					try{
						srcFile = new File(tmpPath);
						desFile = new File(path + "/"+name);
						// Copies only when the source exists and there is no copy yet, so a
						// database already in the files directory is never overwritten.
						if (srcFile.exists() && !desFile.exists()) {
							FileUtils.copyFile(srcFile, desFile);
						}
					}
					catch(Exception ex) {
						Log.e(ex.getMessage());
					}					
				}
			}
		}
		
		// The result is whatever the engine's open returns for the resolved name, folder and key.
		boolean res = this.gInstance_.open(name, path, key);
		return res;
	}
	
	/**
	 * Resolves the path the same way as open, but opens the database on a new thread and reports
	 * through the callback instead of a return value.
	 */
	public void jsFunction_openAsyn(Object[] args){
		String appid = "";
		if (page_ != null) {
			appid = page_.appid_;
		}
		String key = "", name = "", path = "";
		if(args != null && args.length > 0)
		{
			String jsonString = Context.jsonToString(args[0]);
			JSONObject cfg=null;
			try {
				  cfg = new JSONObject(jsonString);				 
			}catch(JSONException e) {
				Log.e(e.getMessage());
			}
			if(cfg!=null){
				try{name=cfg.getString("name");}catch(JSONException e){Log.e(e.getMessage());}
				try{path=cfg.getString("path");}catch(JSONException e){Log.e(e.getMessage());}
				try{key=cfg.getString("key");}catch(JSONException e){Log.e(e.getMessage());}
			}
			
			if(args.length>1){
				CallBack  = JSUtil.getParamFunction(args, 1);	
			}
		}
		
		String sDbPath = GaeaMain.getContext().getFilesDir().getAbsoluteFile() + "/";
		if ("".equals(path.trim()))
			path = sDbPath + "data/db/";
		else {
			if (!path.endsWith("/")) {
				path += "/";
			}
			path = Utils.getFilePath(appid, path, "");
			if (path == null || path.length() <= 0) {
				path = sDbPath + "data/db/";
			}
			else {
				// 如果是私有目录，则拷贝到data/目录下
				if (path != null && path.startsWith(Global.getFileRootPath())) {
					String tmpPath = path + "/"+name;
					File srcFile = null;
					File desFile = null;
					path = path.replace(Global.getFileRootPath().replace(AppConstant.getProjectName(GaeaMain.getContext()) + "/", ""), sDbPath);
					try{
						srcFile = new File(tmpPath);
						desFile = new File(path + "/"+name);
						if (srcFile.exists() && !desFile.exists()) {
							FileUtils.copyFile(srcFile, desFile);
						}
					}
					catch(Exception ex) {
						Log.e(ex.getMessage());
					}					
				}
			}
		}
		
		try{
			final String mDatabaseName=name;
			final String mDbPath=path;
			final  String mKey=key;
			// Exceptions from creating or starting the thread are caught and ignored, so the
			// script gets no callback in that case.
			new Thread( new Runnable (){
				public void run(){						
					boolean res = gInstance_.open(mDatabaseName, mDbPath, mKey);
					JSONObject json=new JSONObject();
					try{
						// Success is reported as {"errCode":0} and failure as {"errCode":-1}.
						json.put("errCode",res?0:-1);
					}catch(JSONException e){Log.e(e.getMessage());}
					final String str=json.toString();
							openAsynCallBack(str,CallBack);
				}
			}).start();			
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Posts the call to the page handler, so the script function runs on the handler's thread and
	 * not on the worker thread; a null function makes this do nothing.
	 */
	public void openAsynCallBack(final String jsonData, final Function f){		
		Utils.getOpenPageHander().post(new Runnable() {			
			public void run() {				
				if (f != null) {
					NativeJson jsonDataObj=new NativeJson(jsonData);	
					try {
						if(f!=null) {
							Object[] params = {jsonDataObj};
							f.call(params);
						}
					}catch(Exception e){Log.e(e.getMessage());}
				}
			}
		});
	}
	
	public boolean jsFunction_close()
	{
		boolean res = this.gInstance_.close();
		return res;
	}
	
	/**
	 * An empty or missing key skips the engine call and returns false.
	 */
	public boolean jsFunction_reKey(Object[] args)
	{
		boolean res = false;
		String key = "";
		if(args != null && args.length > 0)
		{
			key = JSUtil.getParamString(args, 0);
			if (key != null && key.length() > 0) {
				res = this.gInstance_.reKey(key);
			}
		}
		return res;
	}
	
	/**
	 * Ignores its arguments and only reports the engine's open state.
	 */
	public boolean jsFunction_isOpen(Object[] args)
	{
		boolean res = this.gInstance_.isOpen();
		return res;
	}
	
	/**
	 * Returns false without calling the engine when no table name is given.
	 */
	public boolean jsFunction_dropTable(Object[] args)
	{
		boolean res = false;
		String tableName = "";
		if(args != null && args.length > 0)
		{
			tableName = JSUtil.getParamString(args, 0);
			if (tableName != null && tableName.length() > 0) {
				res = this.gInstance_.dropTable(tableName);
			}
		}
		return res;
	}
	
	/**
	 * Returns false without calling the engine when no table name is given.
	 */
	public boolean jsFunction_isTableExist(Object[] args)
	{
		boolean res = false;
		String tableName = "";
		if(args != null && args.length > 0)
		{
			tableName = JSUtil.getParamString(args, 0);
			if (tableName != null && tableName.length() > 0) {
				res = this.gInstance_.isTableExist(tableName);
			}
		}
		return res;
	}
	
	/**
	 * Always returns a script array, which is empty when no name is given or the engine returns
	 * nothing.
	 */
	public Object jsFunction_getTableCols(Object[] args)
	{
		ArrayList<String[]> res = null;
		String tableName = "";
		if(args != null && args.length > 0)
		{
			tableName = JSUtil.getParamString(args, 0);
			if (tableName != null && tableName.length() > 0) {
				res = this.gInstance_.getTableCols(tableName);
			}
		}
		
		ArrayList<Object> arr = new  ArrayList<Object>();
		if (res != null && res.size() > 0) {
			// Only the first row of the engine's result is used, and it holds the column names.
			String[] columns = res.get(0);
			for (int i = 0; i < columns.length; i++)
				arr.add(columns[i]);
		}
		
		NativeArray jsArr = new NativeArray(arr);	
		return jsArr;
	}
	
	public Object jsFunction_query(Object[] args)
	{
		ArrayList<Object> arr = new  ArrayList<Object>();
		NativeArray jsArr = new NativeArray(arr);
		// Returns an empty array when there is no page or script context to build result objects.
		if (page_ == null) return jsArr;
		
		JScript jscript = page_.js_;
		if (jscript == null) return jsArr;
		
		ArrayList<String[]> res = null;
		String sql = "";
		if(args != null && args.length > 0)
		{
			sql = JSUtil.getParamString(args, 0);
			if (sql != null && sql.length() > 0) {
				res = this.gInstance_.query(sql);
			}
		}
		
		// the first row holds the column names
		if(res != null && res.size() > 1){
			String[] fieldNames = res.get(0);
			
			// Starts at row 1 because row 0 holds the names; for rows [["id","name"],["1","a"]]
			// the result is one object {"id":"1","name":"a"}.
			for (int i = 1; i < res.size(); i ++){
				String[] itemValue = res.get(i);
				JSONObject json = new JSONObject();
				for (int j = 0; j < itemValue.length; j++){
					String value = itemValue[j];
					// Null cells become empty strings, and line breaks are stripped before the
					// value is embedded in the JSON text.
					value = value == null ? "" : value.replace("\n", "").replace("\r", "");
					try {
						json.put(fieldNames[j], value);
					} catch (JSONException e) {
						Log.e(e.getMessage());
					}
				}
				// The row's JSON text is passed to the script context's callFunction, and the
				// returned object is added to the result array.
				NativeJson jsonData = new NativeJson(json.toString(),0);
		    	Object rs = jscript.getContext().callFunction(jsonData.jsonString_);		    	
		    	arr.add(rs);
			}
		}
		jsArr = new NativeArray(arr);	
		return jsArr;
	}
	
	public boolean jsFunction_execute(Object[] args)
	{
		boolean res = false;
		String sql = "";
		if(args != null && args.length > 0)
		{
			sql = JSUtil.getParamString(args, 0);
			if (sql != null && sql.length() > 0) {
				// A missing or empty SQL string skips the engine call and returns false.
				res = this.gInstance_.execute(sql);
			}
		}
		return res;
	}
	
	/**
	 * Collects the statements only when exactly one argument is given; otherwise the engine gets
	 * an empty list.
	 */
	public boolean jsFunction_transaction(Object[] args)
	{
		ArrayList<String> list = new ArrayList<>();
		
		if(args.length ==1) {
			NativeArray jsArr = (NativeArray)args[0];
			
			for (int i = 0; i < jsArr.getLength(); i++) {
				// Each element is cast to String, so the script array must hold only strings.
				String text = (String)jsArr.get(i);
				list.add(text);
			}
		}
		boolean res = false;
		res = this.gInstance_.transaction(list);
		return res;
	}
	
	public String getClassName() {
		// The class name scripts use to refer to this object.
		return "DbCipher";
	}
	
	public String jsGet_objName() {
		return "dbcipher";
	}
}
