/*
 * Static file helpers for emptying and deleting folders recursively, for writing a whole file as
 * UTF-8 text or raw bytes, and for reading a whole file. deleteFolder relies on cleanFolder to
 * empty a folder before removing it, and readTextFile builds on readBinaryFile. The read and write
 * helpers turn a missing file into an IOException with the message "File not exist". They close
 * their stream in finally, ignoring or logging any error from close.
 */
package com.welmerex.xpush.framework.util;

import com.welmerex.gaea.client.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class IOUtil {
    
    /**
     * 清空文件夹
     */
    public static boolean cleanFolder(File folderFile) {
        
        // 空文件返回失败
        if (null == folderFile) {
            return false;
        }
        
        // 删除文件
        if (folderFile.isFile()) {
            if(folderFile.delete()){
                return true;
            }
        }
        
        // 删除文件夹
        File[] listFiles = folderFile.listFiles();
        // A folder that is empty or cannot be listed counts as already clean.
        if (listFiles == null || listFiles.length == 0) {
            return true;
        }
        
        // Works depth first and stops at the first failed delete, leaving earlier deletions in
        // place. The recursive call only empties a subfolder and does not remove it, so empty
        // subfolders remain.
        for (int i = 0; i < listFiles.length; i++) {
            if (listFiles[i].isDirectory()) {
                if (!cleanFolder(listFiles[i])) {
                    return false;
                }
            } else {
                if(!listFiles[i].delete()){
                    return false;
                }
            }
        }
        
        return true;
    }
    
    /**
     * 删除文件夹
     */
    public static boolean deleteFolder(File folderFile) {
        // 对空文件或不存在的文件直接返回调用成功
        if (null == folderFile) {
            // Missing input counts as success, so deleting the same path twice returns true both
            // times.
            return true;
        }
        if(!folderFile.exists()){
            return true;
        }
        
        // 删除文件
        if (folderFile.isFile()) {
            if (folderFile.delete()) {
                return true;
            }
        }
        // The folder itself is removed only after cleanFolder succeeds. File.delete removes a
        // directory only when it is empty, so anything left inside makes the result false.
        if (!cleanFolder(folderFile)) {
            return false;
        }
        if(!folderFile.delete()){
            return false;
        }
        return true;
    }
    
    /**
     * 功能：写uft8格式的文件
     * 
     * @param fileName 文件名
     * @param content 需要写入的内容
     */
    public static void writeUtf8File(String fileName, String content) throws IOException {
        FileOutputStream out = null;
        try {
            File file = new File(fileName);
            // Parent folders are created first. If they still cannot be made, opening the stream
            // fails and becomes the IOException below.
            File dir = file.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // FileOutputStream truncates an existing file, so the content replaces it entirely.
            out = new FileOutputStream(file);
            out.write(content.getBytes("UTF-8"));
            
        } catch (FileNotFoundException e) {
            throw new IOException("File not exist");
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
        }
    }
    
    /**
     * 功能：写二进制文件
     * 
     * @param fileName 文件名
     * @param content 需要写入的内容
     */
    public static void writeBinaryFile(String fileName, byte[] content) throws IOException {
        FileOutputStream out = null;
        try {
            File file = new File(fileName);
            File dir = file.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The bytes replace any existing contents of the file.
            out = new FileOutputStream(file);
            out.write(content);
            
        } catch (FileNotFoundException e) {
            throw new IOException("File not exist");
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
        }
    }
    
    /**
     * 功能：读二进制文件
     *      
     * @param file 文件对象
     */
    public static byte[] readBinaryFile(File file) throws IOException {
        RandomAccessFile stream = null;
        try {
            stream = new RandomAccessFile(file, "r");
            // The buffer is sized from the file length cast to int, and a single read call fills
            // it.
            byte[] result = new byte[(int) stream.length()];
            stream.read(result);
            return result;
        } catch (FileNotFoundException e) {
            Log.e("IO", "Read file fail:" + file.getAbsolutePath());
            throw new IOException("File not exist");
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    Log.e(e.getMessage());
                }
            }
        }
    }
    
    /**
     * 功能：读文本文件
     */
    public static String readTextFile(String fileName) throws Exception {
        byte[] bytes = readBinaryFile(new File(fileName));
        // 跳过UTF-8 BOM
        if (bytes.length > 3 && bytes[0] == (byte) 0xef && bytes[1] == (byte) 0xbb && bytes[2] == (byte) 0xbf) {
            // Reached only for files longer than three bytes that start with the BOM; the bytes EF
            // BB BF 41 decode to "A".
            return new String(bytes, 3, bytes.length - 3, "UTF-8");
        }
        // Files of three bytes or fewer, including a bare BOM, are decoded with the platform
        // default charset.
        if (bytes.length > 3) {
            return new String(bytes, "UTF-8");
        } else {
            return new String(bytes);
        }
    }
}
