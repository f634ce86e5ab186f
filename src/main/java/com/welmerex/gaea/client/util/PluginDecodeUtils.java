package com.welmerex.gaea.client.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PluginDecodeUtils {

	/**
	 * Reads only the first three bytes. A shorter file, or one that cannot be read, gives false.
	 */
	public static boolean isFileEncode(File file) {

		boolean isUTF8 = false;
		try {
			FileInputStream fin = new FileInputStream(file);
			byte[] a = new byte[3];
			int len = 0;
			len = fin.read(a, 0, 3);

			fin.close();
			if (len == 3) {
				// 文件头为 EE BF BB 时视为加密文件
				String str1 = Integer.toHexString(a[0] & 0xFF)
						.toUpperCase();
				String str2 = Integer.toHexString(a[1] & 0xFF)
						.toUpperCase();
				String str3 = Integer.toHexString(a[2] & 0xFF)
						.toUpperCase();
				// A file counts as encrypted only when its first bytes are EE BF BB.
				if (str1.endsWith("EE") && str2.equals("BF") && str3.equals("BB")) {
					isUTF8 = true;
					Log.e("该文件是加密文件----------" + file.getAbsolutePath());
				} else {
					isUTF8 = false;
				}

			}
		} catch (FileNotFoundException e1) {
			Log.e(e1.getMessage());
		} catch (IOException e1) {
			Log.e(e1.getMessage());
		}
		return isUTF8;

	}
	
	/**
	 * Matches the extension anywhere in the path, so ".json" or ".jsp" also count as HTML
	 * resources.
	 */
	public static boolean isHtmlRes(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		if (path.contains(".html") || path.contains(".css")
				|| path.contains(".js") || path.contains(".htm")) {
			return true;
		}
		return false;
	}

}
