/*
 * Checks plugin resources: one method reads a file's first three bytes to tell whether it carries
 * the marker of an encoded file, and the other tells from a path whether it names a web resource.
 */
package com.welmerex.gaea.client.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PluginDecodeUtils {

	public static boolean isFileEncode(File file) {

		boolean isEncoded = false;
		try {
			FileInputStream fin = new FileInputStream(file);
			byte[] header = new byte[3];
			int len = 0;
			// Files shorter than three bytes, missing files and read errors all give false; errors
			// are only logged.
			len = fin.read(header, 0, 3);

			fin.close();
			if (len == 3) {
				// 文件头为 EE BF BB 时视为加密文件
				String firstByteHex = Integer.toHexString(header[0] & 0xFF)
						.toUpperCase();
				String secondByteHex = Integer.toHexString(header[1] & 0xFF)
						.toUpperCase();
				String thirdByteHex = Integer.toHexString(header[2] & 0xFF)
						.toUpperCase();
				// Each hex string comes from one byte, so it has at most two characters and
				// endsWith("EE") matches exactly as equals would.
				if (firstByteHex.endsWith("EE") && secondByteHex.equals("BF") && thirdByteHex.equals("BB")) {
					isEncoded = true;
					Log.e("该文件是加密文件----------" + file.getAbsolutePath());
				} else {
					isEncoded = false;
				}

			}
		} catch (FileNotFoundException e1) {
			Log.e(e1.getMessage());
		} catch (IOException e1) {
			Log.e(e1.getMessage());
		}
		return isEncoded;

	}
	
	public static boolean isHtmlRes(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		// These are substring tests, so "a.json" matches ".js" and "x.html.bak" matches ".html".
		if (path.contains(".html") || path.contains(".css")
				|| path.contains(".js") || path.contains(".htm")) {
			return true;
		}
		return false;
	}

}
