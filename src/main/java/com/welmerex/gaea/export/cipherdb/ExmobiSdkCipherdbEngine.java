/*
 * Wraps an encrypted-database engine that is loaded by name at construction. Its class and a
 * no-argument instance are stored in localClass and instance, and the instance methods use both.
 * Each wrapper looks up the engine method by name and parameter types on every call, invokes it
 * and converts the result: anything that is not a Boolean becomes false, and anything that is not
 * an ArrayList becomes null. Because of this, a missing engine, a thrown exception and a real
 * false result all look the same to callers. encryptDb is static and loads the class on its own.
 */
package com.welmerex.gaea.export.cipherdb;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class ExmobiSdkCipherdbEngine {

	public Context mContext;
	public HtmlPage page_;
	public String TAG = "ExmobiSdkCipherdbEngine";
	/**
	 * localClass is null when the engine class is absent. instance is null when the constructor
	 * cannot be found or fails.
	 */
	Class<?> localClass = null;
	Object instance = null;

	public ExmobiSdkCipherdbEngine( HtmlPage page ) {
		this.page_ = page;
		
		// Each reflection step is caught separately, so construction always completes. Without the
		// engine, the object still works but every call returns false or null.
		try {
			localClass = Class
					.forName("com.welmerex.exmobi.sdk.dbcipher.SdkDBCipherEngine");
		} catch (ClassNotFoundException e) {
			Log.e(e.getMessage());
		}
		Constructor<?> con = null;
		try {
			if(localClass!=null)
			con = localClass.getConstructor();
		} catch (NoSuchMethodException e) {
			Log.e(e.getMessage());
		}
		if(con!=null){
		try {
			instance = con.newInstance();
		} catch (IllegalArgumentException e) {
			Log.e(e.getMessage());
		} catch (InstantiationException e) {
			Log.e(e.getMessage());
		} catch (IllegalAccessException e) {
			Log.e(e.getMessage());
		} catch (InvocationTargetException e) {
			Log.e(e.getMessage());
		}
		}
		
	}

	public void initCipherDataBase(Context context) {
		try {
			// Unlike the other wrappers, this one has no localClass check. A missing engine causes
			// an exception here, which the catch below logs.
			Method m = localClass.getMethod("initCipherDataBase",
					Context.class );
			m.setAccessible(true);
			m.invoke(instance, context);
		} catch (Exception e) {

			Log.e(TAG, "===== open fail====");
		}
		
	}
	
	public boolean open(String dbpath, String dbname, String key) {
		Object obj = null;
		try {
			if(localClass!=null){
			Method m = localClass.getMethod("open",
					Context.class, String.class, String.class, String.class);
			m.setAccessible(true);
			// The Context comes from GaeaMain.getContext(), not from a parameter or mContext.
			obj = m.invoke(instance, GaeaMain.getContext(), dbpath, dbname, key);
			}
		} catch (Exception e) {

			Log.e(TAG, "===== open fail====");
			Log.e(e.getMessage());
		}
		
		// For example, if the engine returns Boolean.TRUE the result is true. If it returns null
		// or a non-Boolean, or if the call throws, the result is false.
		return obj!=null && obj instanceof Boolean ?(Boolean) obj:false;

	}
	
	/**
	 * The return type is a boxed Boolean, but it is never null: every failure maps to false.
	 */
	public Boolean isOpen(){
		Object obj = null;
		try {
			if(localClass!=null){
			Method m = localClass.getMethod("isOpen");
			m.setAccessible(true);
			obj = m.invoke(instance);
			}
		} catch (Exception e) {

			Log.e(TAG, "===== isOpen fail====");
		}
		
		return obj!=null && obj instanceof Boolean? (Boolean) obj:false;
	}

	public boolean reKey(String newKey) {
		Object obj = null;
		try {
			if(localClass!=null){
			Method m = localClass.getMethod("reKey",
					String.class);
			m.setAccessible(true);
			obj = m.invoke(instance, newKey);
			}
		} catch (Exception e) {

			Log.e(TAG, "===== setKey fail====");
		}
		return obj!=null && obj instanceof Boolean? (Boolean) obj:false;
	}

	public boolean close() {
		Object obj = null;
		try {
			if(localClass!=null){
			Method m = localClass.getMethod("close");
			m.setAccessible(true);
			obj = m.invoke(instance);
			}
		} catch (Exception e) {
			Log.e(TAG, "===== close fail====");
			
		}
		
		return obj!=null&&obj instanceof Boolean? (Boolean) obj:false;

	}

	public boolean dropTable(String tablename) {
		Object obj = null;
		try {
			if(localClass!=null){
			Method m = localClass.getMethod("dropTable",
					String.class);
			m.setAccessible(true);
			obj = m.invoke(instance, tablename);
			}
		} catch (Exception e) {

			Log.e(TAG, "===== dropTable fail====");
		}
		return obj!=null && obj instanceof Boolean? (Boolean) obj:false;
	}

	public boolean isTableExist(String tablename) {
		Object obj = null;
		try {
			if(localClass!=null){
			Method m = localClass.getMethod("isTableExist",
					String.class);
			m.setAccessible(true);
			obj = m.invoke(instance, tablename);
			}
		} catch (Exception e) {

			Log.e(TAG, "===== isTableExist fail====");
		}
		return obj!=null && obj instanceof Boolean ? (Boolean) obj:false;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<String[]> getTableCols(String tablename) {
		Object obj = null;
		try {
			if(localClass!=null){
			Method m = localClass.getMethod("getTableCols",
					String.class );
			m.setAccessible(true);
			obj = m.invoke(instance, tablename);
			}
		} catch (Exception e) {

			Log.e(TAG, "===== getTableCols fail====");
		}
		return obj!=null && obj instanceof ArrayList? (ArrayList<String[]>) obj:null;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<String[]> query(String sql) {
		Object obj = null;
		try {
			if(localClass!=null){
			Method m = localClass.getMethod("query",
					String.class );
			m.setAccessible(true);
			obj = m.invoke(instance, sql);
			}
		} catch (Exception e) {

			Log.e(TAG, "===== sql fail====");
		}
		return obj!=null && obj instanceof ArrayList? (ArrayList<String[]>) obj:null;

	}

	public Boolean execute(String sql) {
		Object obj = null;
		try {
			if(localClass!=null){
			Method m = localClass.getMethod("execute",
					String.class );
			m.setAccessible(true);
			obj = m.invoke(instance, sql);
			}
		} catch (Exception e) {

			Log.e(TAG, "===== isTableExist fail====");
		}
		return obj!=null && obj instanceof Boolean? (Boolean) obj:false;

	}

	public boolean transaction(ArrayList<String> sqls) {
		Object obj = null;
		try {
			if(localClass!=null){
			// The lookup matches ArrayList.class exactly, so the engine method must declare an
			// ArrayList parameter, not List.
			Method m = localClass.getMethod("transaction",
					ArrayList.class );
			m.setAccessible(true);
			obj = m.invoke(instance, sqls);
			}
		} catch (Exception e) {

			Log.e(TAG, "===== transaction fail====");
		}
		return obj!=null && obj instanceof Boolean? (Boolean) obj:false;
	}

	public static boolean encryptDb(Context context, String srcName,
			String dstName, String key) {
		Object obj = null;
		try {
			// Class.forName throws rather than returning null when the class is missing, and that
			// exception is caught below, giving false.
			Class<?> engineClass = Class.forName("com.welmerex.exmobi.sdk.dbcipher.SdkDBCipherEngine");
			if(engineClass!=null){
			Method m = engineClass.getMethod("encrypt",
					Context.class, String.class, String.class, String.class);
			m.setAccessible(true);
			// The class object is passed as the receiver, which only works if encrypt is static on
			// the engine. It is given the source name, destination name and key in that order.
			obj = m.invoke(engineClass, context, srcName, dstName, key);
			}
		} catch (Exception e) {
			
			Log.e(e.getMessage());
		}
		
		return obj!=null && obj instanceof Boolean ? (Boolean) obj:false;
	}

}
