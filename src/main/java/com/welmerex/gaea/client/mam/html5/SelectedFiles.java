/*
 * Static, process-wide record of selected files and their total size.
 */
package com.welmerex.gaea.client.mam.html5;

import java.io.File;
import java.util.HashMap;

public class SelectedFiles {
    public static HashMap<String, File> files = null;//已经选中的文件
    public static long totalFileSize = 0;//选中文件大小
}
