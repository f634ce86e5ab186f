/*
 * Writes push SDK log lines to logcat and, if asked, appends them with a timestamp to pushLog.txt
 * in a folder named by TCPPushConfig.Tag on external storage. Every level method funnels into
 * debugMessagePush with two output flags. v, i and d do nothing unless TCPPushConfig.DEBUG is set,
 * w always passes the static flags, and both e overloads force the file write. Calls are
 * serialized because debugMessagePush is static synchronized, while folder cleanup runs on a new
 * thread for each file-writing call.
 */
package com.welmerex.pushsdk.utils;

import android.text.TextUtils;

import com.welmerex.pushsdk.TCPPushConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;

public class Log {
  public static final String ISLOGCATSHOW="islogcatshow";//打印LOGCAT日志
  /**
   * Preference key; Utils.isApkDebugable reads it to decide debuggability when the manifest flag
   * is off.
   */
  public static final String ISDEBUGABLE="isdebugable";//非generate SIGNED 应用，是否打印 v i 日志
  public static final String ISSAVETOFILE="issavetofile";//打印到文件
  public static final String LOGPUSHTAG=TCPPushConfig.Tag;
  /**
   * Both output flags start from TCPPushConfig.DEBUG and are public; they are read on every call,
   * so changing them takes effect on the next log line.
   */
  public static boolean islogcatshow=TCPPushConfig.DEBUG;
  public static boolean issavetofile=TCPPushConfig.DEBUG;
  public static void setIslogcatshow(boolean islogcatshow) {
    Log.islogcatshow = islogcatshow;
  }
  public static  void v(String msg) {
    if(TCPPushConfig.DEBUG) {
      debugMessagePush(msg, LOGTYPE.V,islogcatshow,issavetofile);
    }
  }
  /**
   * write message with error level
   * @param msg the message
   */
  public static void e(String msg) {
    // Passing true means errors reach the file even when issavetofile is false, as long as a
    // storage path is found.
    debugMessagePush(msg, LOGTYPE.E,islogcatshow,true);
  }

  public static void e(String msg, Exception e) {
    // A null exception leaves the message unchanged; otherwise its message is appended after a
    // newline.
    msg += (e != null ? "\n" + e.getMessage() : "");
    debugMessagePush(msg, LOGTYPE.E,islogcatshow,true);
  }

  /**
   * write message with info level
   * @param msg the message
   */
  public static void i(String msg) {
    if(TCPPushConfig.DEBUG) {
      debugMessagePush(msg, LOGTYPE.I,islogcatshow,issavetofile);
    }
  }

  /**
   * write message with warning level
   * @param msg the message
   */
  public static void w(String msg) {
    debugMessagePush(msg, LOGTYPE.W,islogcatshow,issavetofile);
  }

  public enum LOGTYPE {V,I,D,W,E}

  /**
   * write message with debug level
   * @param msg the message
   */
  public static void d(String msg) {
    if (TCPPushConfig.DEBUG) {
      debugMessagePush(msg, LOGTYPE.D,islogcatshow,issavetofile);
    }
  }

  /**
   * internal service log function
   * @param msg the message
   * @param type log type
   */
  public static synchronized void debugMessagePush(String msg, LOGTYPE type,boolean islogcatshow,boolean issavetofile) {

    //打印到CAT日志
    if(islogcatshow) {
      // Only E uses the error level; V, I, D and W all print at info level under LOGPUSHTAG.
      switch (type) {
        case E:
          android.util.Log.e(LOGPUSHTAG, msg);
          break;
        default:
          android.util.Log.i(LOGPUSHTAG, msg);
          break;
      }
    }

    //保存日志到文件，日志文件大小不超过 2M
    if(!issavetofile){
      return;
    }
    // An empty path means no usable external storage, so everything after logcat is skipped.
    if(TextUtils.isEmpty(Utils.getmSdCardPath())){
      return;
    }
    // For storage "/sdcard" and Tag "push" this gives "/sdcard/push/"; a Tag that already starts
    // with the storage path is taken as the full folder path instead.
    String LOGFILEPATH = Utils.getmSdCardPath()+"/"+TCPPushConfig.Tag+"/";
    if(TCPPushConfig.Tag.startsWith(Utils.getmSdCardPath()))
      LOGFILEPATH=TCPPushConfig.Tag+"/";
    File logfile = new File(LOGFILEPATH+"pushLog.txt");

    //文件大于 2M 时改名存档
    try {
      if(!logfile.exists()){
        // mkdir creates only the last folder level, so its own parent must already exist.
        if(!logfile.getParentFile().exists())
          logfile.getParentFile().mkdir();
          logfile.createNewFile();
      }
      // Above 2,097,152 bytes the file is renamed to "<millis>pushLog.txt" in the same folder.
      // After a successful rename logfile points at the now-absent name, so delete removes
      // nothing; a failed rename leaves the oversized file to be deleted.
      if(logfile.length() > 1024*1024*2){//2M
        if(logfile.renameTo(new File(LOGFILEPATH+Calendar.getInstance().getTimeInMillis()+"pushLog.txt"))){
          logfile =new File(LOGFILEPATH+"pushLog.txt");
        }
        logfile.delete();
      }
    } catch (Exception e) { }

    // Recreates the file after rotation so the append below has a target.
    try {
      if(!logfile.exists())
        logfile.createNewFile();
    } catch (Exception e) {
      android.util.Log.e(LOGPUSHTAG, "debugMessagePush file creat ---" + e.getMessage());
    }
    //后台删除日志文件
    new Thread(){
      @Override
      public void run() {
        //删除日志文件，日志文件超过5个，即删除最早修改的一个
        File file = new File(Utils.getmSdCardPath()+"/"+TCPPushConfig.Tag);
        if(file.isDirectory()) {
          try {
            // With more than five entries in the folder, the loop finds the one with the oldest
            // lastModified and deletes it, so at most one file goes per log call.
            if (file.listFiles() != null && file.listFiles().length > 5) {
              int index = 0;
              for (int i = 0; file.listFiles() != null && i < file.listFiles().length; i++) {
                if (i < file.listFiles().length && index < file.listFiles().length)
                  if (file.listFiles()[i].lastModified() < file.listFiles()[index].lastModified()) {
                    index = i;
                  }
              }
              file.listFiles()[index].delete();
            }
          } catch (Exception e) {
            android.util.Log.e(LOGPUSHTAG, "debugMessagePush file delete---" + e.getMessage());
          }
        }
      }
    }.start();
    //写日志到文件
    try {
      // Opens in append mode so earlier lines are kept.
      FileOutputStream fout = new FileOutputStream(logfile,true);

      // Line layout: four spaces, "yyyy-MM-dd HH:mm:ss", three spaces, the message, four spaces,
      // CRLF.
      StringBuffer content = new StringBuffer();
      content.append("    " + Utils.getCurrentDateAndTime(0));
      content.append("   " + msg);
      content.append("    ");
      content.append("\r\n");

      try {
        // UTF-8 is a charset every Java platform must support, so the default-charset branch below
        // is only a fallback.
        byte[] bytes = content.toString().getBytes("UTF-8");
        fout.write(bytes);
      } catch (UnsupportedEncodingException e) {
        byte[] bytes = content.toString().getBytes();
        fout.write(bytes);
      }

      fout.close();
    } catch (Exception e) {
      android.util.Log.e(LOGPUSHTAG, "debugMessagePush file write---" + e.getMessage());
    }
  }
}
