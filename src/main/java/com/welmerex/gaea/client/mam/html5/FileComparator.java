/*
 * Sorts directories before files and orders names case-insensitively within each group; for
 * example, a directory "b" against a file "A.txt" returns -1.
 */
package com.welmerex.gaea.client.mam.html5;

import java.io.File;
import java.util.Comparator;

public class FileComparator implements Comparator<File> {
	public int compare(File file1, File file2) {
		if (file1.isDirectory() && file2.isDirectory()) {
			return file1.getName().compareToIgnoreCase(file2.getName());
		} else if (file1.isDirectory() && file2.isFile())
			return -1;
		else if (file1.isFile() && file2.isDirectory())
			return 1;
		else
			return file1.getName().compareToIgnoreCase(file2.getName());
	}

}
