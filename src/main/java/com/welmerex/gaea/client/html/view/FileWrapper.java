/*
 * Wraps a File so that collections of files can be sorted by the plain file name, compared with
 * case-sensitive String order, not by full path.
 */
package com.welmerex.gaea.client.html.view;

import java.io.File;

/**
 * 文件包装类
 *
 */
public class FileWrapper implements Comparable {
    /**
     * 文件
     */
    private File file;

    /**
     * 构造方法
     * 
     * @param f
     *            文件
     */
    public FileWrapper(File f) {
        this.file = f;
    }

    /**
     * 按文件名比较
     */
    public int compareTo(Object f) {
        // The argument must be a FileWrapper; any other type throws ClassCastException at this
        // cast.
        FileWrapper f2 = (FileWrapper) f;
        String fname_1 = file.getName();
        String fname_2 = f2.getFile().getName();

        // Reduces String.compareTo to -1, 0 or 1; for example "a.txt" against "b.txt" gives -1.
        if (fname_1.compareTo(fname_2) > 0)
            return 1;

        if (fname_1.compareTo(fname_2) < 0)
            return -1;

        return 0;
    }

    /**
     * 返回文件对象
     * 
     */
    public File getFile() {
        return this.file;
    }
}
