/*
 * Logging helpers for the location and push features. The single-letter methods forward to the
 * shared client log under the xLoc tag only when AppConstant.printxLocLog is on. debugMessageLoc
 * and debugMessagePush also append timestamped lines to files under LocTaskInfo.xlocPath and
 * rotate them above 1 MiB; being static synchronized, they write whole lines one caller at a time,
 * and every file error is swallowed.
 */
package com.welmerex.xloc.location;

import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xloc.model.LocTaskInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;

/**
 *   日志工具
 */
public class Log {
    public static final String LOGTAG = "xLoc";
    public static final String LOGAJAXTAG = "exmobiajax";
    public static final String LOGPUSHTAG = "xpush";
    public static void e(String message) {
        if (!AppConstant.printxLocLog) {
            return;
        }
        com.welmerex.gaea.client.util.Log.e(LOGTAG, message);
    }

    public static void e(String message, Exception e) {
        if (!AppConstant.printxLocLog) {
            return;
        }
        com.welmerex.gaea.client.util.Log.e(LOGTAG, message, e);
    }

    public static void i(String message) {
        if (!AppConstant.printxLocLog) {
            return;
        }
        com.welmerex.gaea.client.util.Log.i(LOGTAG, message);
    }

    public static void w(String message) {
        if (!AppConstant.printxLocLog) {
            return;
        }
        com.welmerex.gaea.client.util.Log.w(LOGTAG, message);
    }

    public static void d(String message) {
        if (!AppConstant.printxLocLog) {
            return;
        }
        com.welmerex.gaea.client.util.Log.d(LOGTAG, message);
    }
    
    public static synchronized void debugMessageLoc(String message) {
		// Forwards to i first, which is itself gated by printxLocLog; the file write additionally
		// needs openLbs.
		i(message);
		if(!AppConstant.printxLocLog || !AppConstant.openLbs){
			return ;
		}
		try{
			File debugFile = new File(LocTaskInfo.xlocPath+ LocTaskInfo.xlocFileName1);
			try{
				if (debugFile.exists()) {
					// Above 1 MiB (1048576 bytes) the file is renamed to the second name if that
					// is free, else to the third if free, else deleted; the current file is then
					// recreated empty below.
					if (debugFile.length() > 1024 * 1024) {
						File oldFile = new File(LocTaskInfo.xlocPath + LocTaskInfo.xlocFileName2);
						if (oldFile.exists()) {
							File oldDebugFile = new File(LocTaskInfo.xlocPath + LocTaskInfo.xlocFileName3);
							if (oldDebugFile.exists()) {
								debugFile.delete();
							} else {
								debugFile.renameTo(oldDebugFile);
							}
						} else {
							debugFile.renameTo(oldFile);
						}
					}
				}
			}catch(Exception ex){
				
			}
			try{
				// Created on first use or after rotation; a failure here still lets the stream
				// below try to open the file.
				if (!debugFile.exists()) {
					debugFile.createNewFile();
				}
			}catch(Exception ex){
				
			}
			FileOutputStream stream = null;
			try{
				stream = new FileOutputStream(debugFile, true);
				StringBuffer sb = new StringBuffer();
				// Line layout: four spaces, timestamp, three spaces, message, four spaces, CRLF.
				sb.append("    "+Utils.getCurrentDateAndTime(0));
				sb.append("   " + message);
				sb.append("    ");
				sb.append("\r\n");
				try {
					// UTF-8 first; the platform default charset only if UTF-8 is rejected.
					stream.write(sb.toString().getBytes("UTF-8"));
				} catch (UnsupportedEncodingException e) {
					stream.write(sb.toString().getBytes());
				}
				stream.close();
			}catch(Exception ex){
			}
		}catch(Exception ex){
			
		}
	}
    
    /**
     * Discards the message.
     */
    public static synchronized void debugMessageAjax(String message) {
	}
    
    public static synchronized void debugMessagePush(String message) {
		// This log call runs before, and is not gated by, the flag check below.
		com.welmerex.gaea.client.util.Log.i(LOGPUSHTAG, message);
		LocTaskInfo.getGlobal();
		if(!AppConstant.printPushLog || !AppConstant.openPush){
			return ;
		}
		try{
			File debugFile = new File(LocTaskInfo.xlocPath+ "xpushLog.txt");
			try{
				// length() is 0 for a missing file. Above 1 MiB the file is renamed to .1 and then
				// both names are deleted, so rotation starts an empty log and keeps no history.
				if (debugFile.length() > 1024 * 1024) {
					File debugFile1 = new File(LocTaskInfo.xlocPath+ "xpushLog.txt.1");
					debugFile.renameTo(debugFile1);
					debugFile = new File(LocTaskInfo.xlocPath+ "xpushLog.txt");
					try{
						debugFile.delete();
						debugFile1.delete();
					}catch(Exception ex){
						
					}
				}
			}catch(Exception ex){
				
			}
			try{
				if (!debugFile.exists()) {
					debugFile.createNewFile();
				}
			}catch(Exception ex){
				
			}
			FileOutputStream stream = null;
			try{
				// Appends in the same line layout as debugMessageLoc.
				stream = new FileOutputStream(debugFile, true);
				StringBuffer sb = new StringBuffer();
				sb.append("    "+Utils.getCurrentDateAndTime(0));
				sb.append("   " + message);
				sb.append("    ");
				sb.append("\r\n");
				try {
					stream.write(sb.toString().getBytes("UTF-8"));
				} catch (UnsupportedEncodingException e) {
					stream.write(sb.toString().getBytes());
				}
				stream.close();
			}catch(Exception ex){
			}
		}catch(Exception ex){
			
		}
	}
}
