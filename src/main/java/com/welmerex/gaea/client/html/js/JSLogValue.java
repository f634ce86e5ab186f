/*
 * Appends script log lines of the form time, bracketed module key, message to one file under
 * Utils.getSysFilePath. A fresh file is started when the existing one was last modified on an
 * earlier day.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.os.DateTime;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.io.FileOutputStream;

import org.mozilla.javascript.ScriptableObject;

/**
 * Log参考实现
 *
 */
public class JSLogValue extends ScriptableObject  {
	private static final long serialVersionUID = 112312321315L;

	public JSLogValue() 
	{
	}

	/**
	 * jsFunction_i 日志接口
	 * @param params 入参
	 *         0 String 功能模块标识
	 *         1 String 日志信息
	 */
	public void jsFunction_i(Object[] params) {
		String key = JSUtil.getParamString(params, 0);
		String msg = JSUtil.getParamString(params, 1);
		// 日志格式：时间    [功能模块标识]    日志信息，日志文件每天重新创建
		if (key != null && msg != null) {
			FileOutputStream fos = null;
			try {
				String logPath = Utils.getSysFilePath("", "exmobiLog.txt");
				boolean isFirstCreate = false;
				DateTime cDt = DateTime.getNow();
				File f = new File(logPath);
				if (!f.exists()) {
					f.createNewFile();
					isFirstCreate = true;
				} else {
					DateTime dt = new DateTime(f.lastModified());
					int year = dt.getYear();
					int month = dt.getMonth();
					int day = dt.getDay();
					// Compares the file's last-modified date with today; a file left from another
					// day is deleted and recreated, so only the current day's lines remain.
					if (year != cDt.getYear() || month != cDt.getMonth()
							|| day != cDt.getDay()) {
						f.delete();
						f.createNewFile();
						isFirstCreate = true;
					}
				}
				StringBuffer sb = new StringBuffer();
				sb.append(toDateString(cDt)).append("    ").append("[").append(
						key).append("]").append("    ").append(msg).append(
						"\r\n");

				fos = new FileOutputStream(f, true);

				// The three BOM bytes go only into a newly created file, so appends never repeat
				// them mid-file.
				if (isFirstCreate) {
					// 写入UTF-8文件头(BOM)
					fos.write(239);
					fos.write(187);
					fos.write(191);
				}
				// Encoded with the platform default charset, which on Android is UTF-8, matching
				// the BOM.
				byte[] bytes = sb.toString().getBytes();
				fos.write(bytes);
				fos.close();
			} catch (Exception e) {
			}
		}
	}

	public String toDateString(DateTime dt) {
		StringBuffer sb = new StringBuffer(30);

		// Fields are appended without zero padding, and milliseconds follow a colon, e.g. hour 9,
		// minute 7, second 2, millisecond 15 give "9:7:2:15".
		sb.append(dt.getYear()).append('-').append(dt.getMonth()).append('-')
				.append(dt.getDay()).append(" ").append(dt.getHour()).append(':')
				.append(dt.getMinute()).append(':').append(dt.getSecond())
				.append(":").append(dt.getMilliSecond());

		return sb.toString();
	}


	@Override
	public String getClassName() {
		return "JSLogValue";
	}

}
