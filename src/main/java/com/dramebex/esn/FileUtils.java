/*
 * Reads and writes whole files as strings for the identifier store. Reading normalises
 * backslashes, opens only an existing non-directory file, reads it in one call and decodes it as
 * UTF-8, returning null on any failure. Writing goes through createFile, which deletes and
 * recreates the target and creates missing parent folders on a second attempt. Every failure is
 * logged under the class name and reported as null or false instead of thrown.
 */
package com.dramebex.esn;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

class FileUtils {
    public static String tag = FileUtils.class.getSimpleName();
    
    public static String getFileInputString(String strFilePath, Context context) {
        try {
            InputStream is = getFileInputStream(strFilePath);
            if (is == null) {
                return null;
            }
            // The buffer is sized by available() and filled with a single read call; there is no
            // loop over partial reads.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // On Android the default charset used by writeFile's getBytes() is UTF-8, so this
            // decode matches what was written.
            String text = new String(buffer, "UTF-8");
            return text;
        } catch (Exception e) {
            Log.e(tag, "getFileInputString(): " + e.getMessage());
        }
        return null;
    }
    
    private static InputStream getFileInputStream(String strFilePath)
    {
        // A null or empty path yields null, which loadESN treats as no stored value.
        if (strFilePath == null || strFilePath.length() == 0)
            return null;
        // Example: "dir\\xw_esn.info" becomes "dir/xw_esn.info" before the File is built.
        strFilePath = strFilePath.replace('\\', '/');

        InputStream is = null;
        try {
            
            File f = new File(strFilePath);
            if (!f.exists() || f.isDirectory())
                return null;
            is = new FileInputStream(f);

        } catch (Exception e) {
            // An open failure is logged and null is returned, the same result as a missing file.
            Log.e(tag, e.getMessage());
        }

        return is;
    }
    
    public static boolean writeFile(String filePath, String fileContent) {
        // Only null content is rejected; an empty string writes zero bytes, which the clean
        // methods rely on to blank the file.
        if (filePath == null || fileContent == null)
            return false;
        return writeFile(filePath, fileContent.getBytes());
    }
    
    public static boolean writeFile(String strFilePath, byte[] contents) {
        if (strFilePath == null || strFilePath.length() <= 0 || contents == null)
            return false;

        try {
            File file = createFile(strFilePath);
            FileOutputStream fout = new FileOutputStream(file);
            fout.write(contents);
            fout.flush();
            fout.close();
            return true;
        } catch (Exception e) {
            Log.e(tag, "writeFile(): " + e.getMessage());
        }

        return false;
    }
    
    public static File createFile(String strFilePath) {
        // A leading "./" is stripped; only a path then starting with "/" gets a File object.
        if (strFilePath.startsWith("./")) {
            strFilePath = strFilePath.substring(2);
        }

        File file = null;

        if (strFilePath.startsWith("/")) { // absolute path
            file = new File(strFilePath);
        }

        // An existing file is deleted first so createNewFile below can create it afresh.
        if (file.exists()) {
            file.delete();
        }

        try {
            file.createNewFile();

        } catch (Exception e) {
            // A failed first attempt is retried after creating the parent folders; if that also
            // fails the empty File makes the FileOutputStream in writeFile throw, so writeFile
            // logs and returns false.
            try {
                String parentPath = file.getParent();
                File folder = new File(parentPath);
                folder.mkdirs();
                file.createNewFile();
            } catch (Exception ee) {
                file = new File("");
                
            }
        }

        return file;
    }
}
