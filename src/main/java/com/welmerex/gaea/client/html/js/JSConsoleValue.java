/*
 * Gives scripts console methods (debug, log, info, warn, error). Each appends one timestamped line
 * to the file exmobiConsole.txt under the system file path and then passes the message to Log at
 * the matching level. Before each write the file is deleted and recreated if it was last modified
 * on another calendar day, so it only holds lines from the current day. A newly created file
 * starts with the UTF-8 byte order mark. A null first parameter returns without doing anything,
 * and any exception is swallowed.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.os.DateTime;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.io.FileOutputStream;

import org.mozilla.javascript.ScriptableObject;

public class JSConsoleValue extends ScriptableObject{
	private static final long serialVersionUID = 112312321315L;
	/**
	 * Only the first script argument is used, converted by JSUtil.getParamString; null means
	 * nothing is written or logged.
	 */
	public void jsFunction_debug(Object[] params) {
		String msg = JSUtil.getParamString(params,0);
		if(msg==null){
			return ;
		}
		try{
			String outPutFile = Utils.getSysFilePath("", "exmobiConsole.txt");
			DateTime nowTime = DateTime.getNow();
			File fp = new File(outPutFile);
			boolean isNew = false; 
			// First use creates the file and marks it new so the byte order mark gets written.
			if (!fp.exists()) { 
			   fp.createNewFile();
			   isNew = true;  
			} else {
			   DateTime lastModTime = new DateTime(fp.lastModified()); 
			   // Only year, month and day are compared, so a file last written at 23:50 is deleted
			   // and started again by a write at 00:10 the next day.
			   if (lastModTime.getYear() != nowTime.getYear() 
				|| lastModTime.getMonth() != nowTime.getMonth()
				||lastModTime.getDay() != nowTime.getDay()){ 
				   fp.delete();
				   fp.createNewFile();
				   isNew = true;
			   } 
			}
			StringBuffer logStr = new StringBuffer();
			// Produces "<timestamp>    [debug]    <message>" followed by CRLF.
			logStr.append(toDateString(nowTime)).append("    [").append("debug").
				append("]    ").append(""+msg).append("\r\n");
			// Opened in append mode, so earlier lines from the same day are kept.
			FileOutputStream out = new FileOutputStream(fp,true);
			if(isNew){
				// The bytes EF BB BF are the UTF-8 byte order mark, written only when the file has
				// just been created.
				out.write(0xEF);
				out.write(0xBB);
				out.write(0xBF);
			}
			// getBytes() encodes the line with the platform default charset.
			out.write(logStr.toString().getBytes());
			out.close();
			// Reached only after the file write succeeds; an exception before this skips the Log
			// call as well.
			Log.d("", msg);
		}catch(Exception e){
			
		}
		
	}

	
	/**
	 * Same steps as jsFunction_debug, with the tag "log" and Log.d.
	 */
	public void jsFunction_log(Object[] params) {
		String msg = JSUtil.getParamString(params,0);
		if(msg==null){
			return ;
		}
		try{
			String outPutFile = Utils.getSysFilePath("", "exmobiConsole.txt");
			DateTime nowTime = DateTime.getNow();
			File fp = new File(outPutFile);
			boolean isNew = false;
			if (!fp.exists()) { 
			   fp.createNewFile();
			   isNew = true;  
			} else { 
			   DateTime lastModTime = new DateTime(fp.lastModified()); 
			   if (lastModTime.getYear() != nowTime.getYear() 
				|| lastModTime.getMonth() != nowTime.getMonth() 
				|| lastModTime.getDay() != nowTime.getDay()){ 
				   fp.delete();
				   fp.createNewFile();
				   isNew = true;
			   } 
			} 
			StringBuffer logStr = new StringBuffer();
			logStr.append(toDateString(nowTime)).append("    [").append("log").
				append("]    ").append(""+msg).append("\r\n");
			FileOutputStream out = new FileOutputStream(fp,true);
			if(isNew){
				out.write(0xEF);
				out.write(0xBB);
				out.write(0xBF);
			}
			out.write(logStr.toString().getBytes());
			out.close();
			Log.d("", msg);
		}catch(Exception e){
			
		}
	}

	
	/**
	 * Same steps as jsFunction_debug, but the message is preceded by two spaces and goes to Log.i.
	 */
	public void jsFunction_info(Object[] params) {
		String msg = JSUtil.getParamString(params,0);
		if(msg==null){
			return ;
		}
		try{
			String outPutFile = Utils.getSysFilePath("", "exmobiConsole.txt");
			DateTime nowTime = DateTime.getNow();
			File fp = new File(outPutFile);
			boolean isNew = false;
			if (!fp.exists()) { 
			    
			   fp.createNewFile();
			   isNew = true;  
			} else {
			   DateTime lastModTime = new DateTime(fp.lastModified()); 
			   if (lastModTime.getYear() != nowTime.getYear() 
				|| lastModTime.getMonth() != nowTime.getMonth()
				|| lastModTime.getDay() != nowTime.getDay()){ 
				   fp.delete();
				   fp.createNewFile();
				   isNew = true;
			   }
			}
			StringBuffer logStr = new StringBuffer();
			logStr.append(toDateString(nowTime)).append("    [").append("info").
				append("]    ").append("  "+msg).append("\r\n");
			FileOutputStream out = new FileOutputStream(fp,true);
			if(isNew){
				out.write(0xEF);
				out.write(0xBB);
				out.write(0xBF);
			}
			out.write(logStr.toString().getBytes());
			out.close();
			Log.i("", msg);
			
		}catch(Exception e){
			
		}

	}

	
	/**
	 * Same steps as jsFunction_debug, with the tag "warn" and Log.w.
	 */
	public void jsFunction_warn(Object[] params) {
		String msg = JSUtil.getParamString(params,0);
		if(msg==null){
			return ;
		}
		try{
			String outPutFile = Utils.getSysFilePath("", "exmobiConsole.txt");
			DateTime nowTime = DateTime.getNow();
			File fp = new File(outPutFile);
			boolean isNew = false;
			if (!fp.exists()) {
			   fp.createNewFile();
			   isNew = true;  
			} else {
			   DateTime lastModTime = new DateTime(fp.lastModified()); 
			   if (lastModTime.getYear() != nowTime.getYear() 
				|| lastModTime.getMonth() != nowTime.getMonth() 
				|| lastModTime.getDay() != nowTime.getDay()){ 
				   fp.delete();
				   fp.createNewFile();
				   isNew = true;
			   }
			}
			StringBuffer logStr = new StringBuffer();
			logStr.append(toDateString(nowTime)).append("    [").append("warn").
				append("]    ").append(""+msg).append("\r\n");
			FileOutputStream out = new FileOutputStream(fp,true);
			if(isNew){
				out.write(0xEF);
				out.write(0xBB);
				out.write(0xBF);
			}
			out.write(logStr.toString().getBytes());
			out.close();
			Log.w("", msg);
		}catch(Exception e){
			
		}

	}

	
	/**
	 * Same steps as jsFunction_debug, with the tag "error" and Log.e.
	 */
	public void jsFunction_error(Object[] params) {
		String msg = JSUtil.getParamString(params,0);
		if(msg==null){
			return ;
		}
		try{
			String outPutFile = Utils.getSysFilePath("", "exmobiConsole.txt");
			DateTime nowTime = DateTime.getNow();
			File fp = new File(outPutFile);
			boolean isNew = false;
			if (!fp.exists()) {
			   fp.createNewFile();
			   isNew = true;  
			} else {
			   DateTime lastModTime = new DateTime(fp.lastModified()); 
			   if (lastModTime.getYear() != nowTime.getYear() 
				|| lastModTime.getMonth() != nowTime.getMonth() 
				|| lastModTime.getDay() != nowTime.getDay()){ 
				   fp.delete();
				   fp.createNewFile();
				   isNew = true;
			   }
			}
			StringBuffer logStr = new StringBuffer();
			logStr.append(toDateString(nowTime)).append("    [").append("error").
				append("]    ").append(""+msg).append("\r\n");
			FileOutputStream out = new FileOutputStream(fp,true);
			if(isNew){
				out.write(0xEF);
				out.write(0xBB);
				out.write(0xBF);
			}
			out.write(logStr.toString().getBytes());
			out.close();
			Log.e("", msg);
			
		}catch(Exception e){
		}

	}
	
	
	/**
	 * Fields are not zero-padded: hour 9, minute 5, second 7 and millisecond 42 give "9:5:7:42".
	 * The date is separated by '-' and the milliseconds by ':'.
	 */
	public String toDateString(DateTime nowTime){
		// 30 is only the starting capacity; the buffer grows if the text is longer.
		StringBuffer logStr = new StringBuffer(30);
		logStr.append(nowTime.getYear()).append('-').
			append(nowTime.getMonth()).append('-').
			append(nowTime.getDay()).append(" ").
			append(nowTime.getHour()).append(':').
			append(nowTime.getMinute()).append(':').
			append(nowTime.getSecond()).append(":").
			append(nowTime.getMilliSecond());
		return logStr.toString();
	}
	public String getClassName() {
		return "JSConsoleValue";
	}
}
