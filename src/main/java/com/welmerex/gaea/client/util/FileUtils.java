package com.welmerex.gaea.client.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.html.view.DecodeFileInputStream;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.apache.http.util.ByteArrayBuffer;

/**
 * All members are static and the class is used without instances; its only fields are the
 * constants tag, BUFF_SIZE and KEY_ALGORITHM.
 */
public class FileUtils {
    /**
     * Prefix for log text, as in tag + "writeFile(): " + message, so that log lines name this
     * class and the method.
     */
    public static final String tag = "FileUtils: ";

    /**
     * Walks the tree depth-first and appends only regular files to list, in the order
     * File.listFiles returns them. Directories are recursed into but never added, and whatever
     * list already held is kept. A path that is not a directory, or cannot be read, adds nothing.
     */
    public static void listFiles(String path, ArrayList<File> list) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        // listFiles gives null for a non-directory or an I/O error, which ends this branch of the
        // walk instead of throwing.
        if (files == null)
            return;
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                listFiles(files[i].getAbsolutePath(), list); // 获取文件绝对路径
            } else {
                list.add(files[i]);
            }
        }
    }

    /**
     * Copies byte for byte through a 4096-byte buffer. FileOutputStream creates or truncates the
     * destination, but its parent folder must already exist. Any exception, including a missing
     * source, is logged and turns into false.
     */
    public static boolean copyFile(String oldPath, String newPath) {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {
            int readSize = 0;
            inputStream = new FileInputStream(oldPath);
            outputStream = new FileOutputStream(newPath);
            byte[] buffer = new byte[4096];
            while ((readSize = inputStream.read(buffer, 0, 4096)) > 0) {
                outputStream.write(buffer, 0, readSize);
            }

            // The finally block runs before this value reaches the caller, so both streams are
            // closed whichever way the method exits.
            return true;
        } catch (Exception e) {
            Log.e(e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e1) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e2) {
                }
            }
        }

        return false;
    }

    // 复制单个文件，目标路径无法创建时改用备用路径
    public static boolean copyFile(String oldPath, String newPath,
            String alternativePath) {
        // Unlike the two-argument overload, this one prepares the target first: a missing target
        // gets its parent folders and an empty file. Only if createNewFile throws is
        // alternativePath prepared the same way and used instead. If preparing the alternative
        // also throws, the outer catch logs the error and returns false.
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            int readSize = 0;
            inputStream = new FileInputStream(oldPath);
            File newPathFile = new File(newPath);
            // An existing target is opened and truncated directly, so the alternative path is
            // never considered for it.
            if (!newPathFile.exists()) {
                File pf = newPathFile.getParentFile();
                if (!pf.exists()) {
                    // The mkdirs result is not checked; if the folder could not be made,
                    // createNewFile throws and the alternative path is tried.
                    pf.mkdirs();
                }
                try {
                    newPathFile.createNewFile();
                } catch (Exception ex) {
                    newPathFile = new File(alternativePath);
                    if (!newPathFile.exists()) {
                        pf = newPathFile.getParentFile();
                        if (!pf.exists()) {
                            pf.mkdirs();
                        }
                        newPathFile.createNewFile();
                    }
                }
            }
            // newPathFile now names either the original target or the alternative, whichever was
            // prepared.
            outputStream = new FileOutputStream(newPathFile);

            byte[] buffer = new byte[4096];
            while ((readSize = inputStream.read(buffer, 0, 4096)) > 0) {
                outputStream.write(buffer, 0, readSize);
            }

            return true;
        } catch (Exception e) {
            Log.e(e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e1) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e2) {
                }
            }
        }

        return false;
    }

    /**
     * Inflates the gzip data read from srcInputStream into destPath, returning destPath on success
     * and null on any I/O error. The target comes from createFile, so a relative destPath is
     * written under Global.getFileRootPath() and any existing file there is deleted first. The
     * returned string is destPath as passed, not the resolved path.
     */
    public static String gzipDecode(InputStream srcInputStream,
            String destPath, int decryptType, Context context, int pageId, int widgetId) {
        GZIPInputStream gzipStream;
        try {
            File destFile = createFile(destPath);
            if (destFile == null)
                return "";

            // The GZIPInputStream constructor reads the gzip header at once, so input that is not
            // gzip fails here and the method returns null.
            gzipStream = new GZIPInputStream(srcInputStream);

            FileOutputStream fileOutputStream = new FileOutputStream(destFile);
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = gzipStream.read(buf, 0, 1024)) != -1) {
                fileOutputStream.write(buf, 0, len);
            }
            fileOutputStream.close();
        } catch (IOException e) {
            Log.e(FileUtils.tag + "gzipDecode(): " + e.getMessage());
            return null;
        }

        try {
            // Closing the gzip stream also closes srcInputStream, which InflaterInputStream treats
            // as its underlying stream; on success the caller's stream is therefore consumed and
            // closed.
            gzipStream.close();
        } catch (IOException e) {
            Log.e(FileUtils.tag + "gzipDecode(): " + e.getMessage());
            return null;
        }
        return destPath;

    }

    /**
     * 根据指定的文件获取Uri对象
     * 
     * @param file
     * @return
     */
    public static Uri getUri(File file) {
        return Uri.parse("file://" + file.getAbsolutePath());
    }

    /**
     * 根据指定的Uri对象获取文件
     * 
     * @param uri
     * @return
     */
    public static File getFile(Uri uri) {
        if (uri != null) {
            String path = uri.toString();
            if (path.startsWith("file://")) {
                path = path.substring(7);
            }
            return new File(path);
        }
        return null;
    }

    /**
     * 复制整个目录
     * 
     * @param srcDir
     * @param destDir
     */
    public static boolean copyAllDirectory(String srcDir, String destDir,
            Context context) {
        // Recursive copy. A source that lists no children is the base case: a regular file is
        // copied to destDir, and other cases return without copying. A source folder with children
        // gets destDir created, and each child is copied to the same name beneath it.
        boolean isOk = true;
        File dir = new File(srcDir);
        String files[] = null;
        try {
            // File.list returns null for a regular file, a missing path or an I/O error, which
            // sends all of these into the base case below.
            files = dir.list();
        } catch (Exception e) {
            Log.e(" error when get file list:" + e.getMessage());
        }
        if (files == null || files.length == 0) {
            try {
                if (dir.isFile()) {
                    File file = new File(destDir);
                    boolean isCreated = true;
                    if (!file.exists()) {
                        // A missing destination file is created first; when createNewFileAndCheck
                        // reports false, no copy is attempted and false is returned.
                        isCreated = createNewFileAndCheck(destDir);
                    }
                    isOk = isCreated;
                    if (isCreated) {
                        isOk = copyFile(srcDir, destDir);
                    }
                } else {
                    if (!dir.exists()) {
                        return dir.mkdirs();
                    }
                }
            } catch (Exception e) {
                isOk = false;
                Log.e("error when copying files:" + srcDir + "  "
                        + e.getMessage());
            }
            return isOk;
        }
        // File drops the trailing separator, so dest names destDir itself.
        File dest = new File(destDir + "/");
        if (!dest.exists()) {
            // A failure to create the destination directory reports false, and the children are
            // not copied.
            if (!dest.mkdirs())
                return false;
        }
        // Child paths are joined with "/": srcDir /a with child b.txt copies /a/b.txt to
        // destDir/b.txt. context is passed down unchanged.
        for (String file : files) {
            // A failure in any child makes the whole copy report false; the other children are
            // still copied.
            if (!copyAllDirectory(srcDir + "/" + file, destDir + "/" + file, context))
                isOk = false;
        }

        return isOk;
    }

    /**
     * 获取文件的父目录
     */
    public static File getPathWithoutFilename(File file) {
        // A directory is returned as is. For anything else, including a path that does not exist,
        // the name and the trailing slash are cut off the absolute path, so /sdcard/a/b.txt gives
        // /sdcard/a. A null file gives null.
        if (file != null) {
            if (file.isDirectory()) {
                // no file to be split off. Return everything
                return file;
            } else {
                String filename = file.getName();
                String filepath = file.getAbsolutePath();

                // Construct path without file name.
                String pathwithoutname = filepath.substring(0,
                        filepath.length() - filename.length());
                if (pathwithoutname.endsWith("/")) {
                    pathwithoutname = pathwithoutname.substring(0,
                            pathwithoutname.length() - 1);
                }
                return new File(pathwithoutname);
            }
        }
        return null;
    }

    /**
     * 获取指定的文件
     * 
     * @param folderPath
     * @param fileName
     * @return
     */
    public static File getFile(String folderPath, String fileName) {
        // Joins the two parts with exactly one "/": "a" and "b.txt" give a/b.txt, as do "a/" and
        // "b.txt". A null folderPath throws NullPointerException.
        if (folderPath.endsWith("/")) {
            folderPath = folderPath + fileName;
        } else {
            folderPath = folderPath + "/" + fileName;
        }
        return new File(folderPath);
    }

    /**
     * 指定字符串写入文件
     * 
     * @param txtFilePath
     * @param content
     * @return
     */

    public static boolean writeFile(String txtFilePath, String content) {
        // getBytes() with no argument encodes with the platform default charset; a null path or
        // null content returns false without touching the file.
        if (txtFilePath == null || content == null)
            return false;
        return writeFile(txtFilePath, content.getBytes());
    }

    public static boolean writeFile(String txtFilePath, byte[] contentData) {
        // Replaces the file with exactly contentData. createFile deletes any existing file,
        // resolves relative paths against Global.getFileRootPath() and creates parent folders on
        // its retry. An empty array leaves an empty file. Any failure, including a target
        // createFile could not create, is logged and returns false.
        if (txtFilePath == null || txtFilePath.length() <= 0
                || contentData == null)
            return false;

        try {
            File destFile = createFile(txtFilePath);
            FileOutputStream fileOutputStream = new FileOutputStream(destFile);

            fileOutputStream.write(contentData);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            Log.e(FileUtils.tag + "writeFile(): " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * 读取文本文件
     * 
     * @param txtFilePath
     * @param buff
     * @return
     */
    public static String readTxtFile(String txtFilePath, StringBuffer buff) {
        // Two routes. A file that PluginDecodeUtils.isFileEncode reports as encoded is read
        // through DecodeFileInputStream for the current open app; its text is appended to buff and
        // also returned. Any other existing file, or an encoded one whose decoding threw, is read
        // raw as UTF-8 and appended to buff, after which the method returns an empty string. For
        // plain files, buff is where the content arrives.
        if (txtFilePath != null && buff != null) {
            File txtFile = new File(txtFilePath);
            if (txtFile.exists() && !txtFile.isDirectory()
                    && PluginDecodeUtils.isFileEncode(txtFile)) {

                try {
                    DecodeFileInputStream inputStream = new DecodeFileInputStream(
                            txtFile, Global.getGlobal().currentOpenApp_);
                    // The first 3 bytes of the decoded stream are skipped before the text is read.
                    inputStream.skip(3);
                    // The buffer is sized from available() and filled by a single read, so the
                    // text is exactly what that one read returns.
                    byte[] buffer = new byte[inputStream.available()];
                    inputStream.read(buffer);
                    inputStream.close();

                    String content = new String(buffer, 0, buffer.length,
                            "UTF-8");

                    buff.append(content);
                    return content;
                } catch (Exception e) {
                    Log.e(FileUtils.tag + "getFileInputString(): "
                            + e.getMessage());

                }

            }

            if (txtFile.exists()) {
                InputStream inputStream = null;
                ByteArrayOutputStream outputStream = null;
                try {
                    inputStream = new FileInputStream(txtFile);
                    outputStream = new ByteArrayOutputStream();

                    byte[] buffer = new byte[1024];
                    int readBytesNum = 0;
                    while ((readBytesNum = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, readBytesNum);
                    }
                    // The bytes are gathered first and decoded once, so a multi-byte UTF-8
                    // character split across two 1024-byte reads still decodes correctly.
                    buff.append(outputStream.toString("UTF-8"));

                    inputStream.close();
                    outputStream.close();
                } catch (Exception e) {
                    Log.e(FileUtils.tag + "readTxtFile(): " + e.getMessage());
                }
            }
        }
        return "";

    }

    /**
     * 读取文本文件,并替换占位符
     * 
     * @param txtFilePath
     * @return
     */
    public static String readTxtFile(String txtFilePath,
            HashMap<String, String> replaceWords, Context context) {
        // Reads the text through getFileInputString, so files, assets and image fallbacks all
        // work, and returns null when that gives null. Each pass takes the first "${" and the
        // first "}" after it, then replaces every occurrence of that placeholder at once.
        String result = getFileInputString(txtFilePath, context);
        if (result == null)
            return null;

        int startIndex = -1;
        int endIndex = -1;
        // Example: "Hi ${name}, ${name}!" with name mapped to "Bo" becomes "Hi Bo, Bo!" in one
        // pass, and the next pass finds no "${" and stops. A "${" with no later "}" also stops the
        // loop and leaves the rest of the text unchanged.
        for (;;) {
            // 替换内容
            startIndex = result.indexOf("${");
            // When startIndex is -1, indexOf starts from 0, which is harmless because the test
            // below requires startIndex >= 0.
            endIndex = result.indexOf("}", startIndex);
            if (startIndex >= 0 && endIndex >= 0 && endIndex > startIndex) {
                String key = result.substring(startIndex + 2, endIndex);
                String value = replaceWords.get(key);
                // A key missing from replaceWords becomes an empty string, so its placeholder is
                // removed and the loop moves on to the next one.
                if (value == null)
                    value = "";
                if (value != null)
                    result = result.replace("${" + key + "}", value);
            } else {
                break;
            }
        }

        return result;
    }

    /**
     * 创建新的文件，如果原来文件存在，就删除原来的文件, 返回是否成功
     * 
     * @param filePath
     * @return
     */
    public static boolean createNewFileAndCheck(String filePath) {
        // Path rules: a leading "./" is dropped and a name starting with "/" is used as an
        // absolute path. Any other name is appended directly to the root path, with no separator
        // added, e.g. root plus "a/b.txt".
        String rootPath = Global.getFileRootPath();
        boolean result = true;

        if (filePath.startsWith("./"))
            filePath = filePath.substring(2);

        File destFile = null;

        if (filePath.startsWith("/")) {
            destFile = new File(filePath);
        } else {
            destFile = new File(rootPath + filePath);
        }
        // Same resolution as createFile, but reports false when neither the first createNewFile
        // nor the retry created the file.
        if (destFile.exists()) {
            // An existing file is removed so that the result is a new, empty file.
            destFile.delete();
        }

        try {
            // createNewFile throws IOException when the parent folder is missing; the catch
            // creates the parent folders and retries once.
            destFile.createNewFile();
        } catch (Exception e) {
            String parentPath = "";
            try {
                parentPath = destFile.getParent();
                File fd = new File(parentPath);
                fd.mkdirs();
                destFile.createNewFile();
            } catch (Exception e2) {
                result = false;
            }
        }

        // This check also covers createNewFile returning false without throwing.
        if (!destFile.exists()) {
            result = false;
        }
        return result;
    }

    /**
     * 创建新的文件，如果原来文件存在，就删除原来的文件
     * 
     * @param filePath
     * @return
     */
    public static File createFile(String filePath) {
        // Unlike createNewFileAndCheck, this returns the resolved File for callers to open. It is
        // returned whether or not createNewFile succeeded, except when the retry throws.
        String rootPath = Global.getFileRootPath();

        if (filePath.startsWith("./"))
            filePath = filePath.substring(2);

        File destFile = null;

        if (filePath.startsWith("/")) {
            destFile = new File(filePath);
        } else {
            destFile = new File(rootPath + filePath);
        }
        if (destFile.exists()) {
            destFile.delete();
        }

        try {
            destFile.createNewFile();
        } catch (Exception e) {
            String parentPath = "";
            try {
                parentPath = destFile.getParent();
                File fd = new File(parentPath);
                fd.mkdirs();
                destFile.createNewFile();
            } catch (Exception e2) {
                // After a failed retry, callers receive a File with an empty path rather than
                // null, so a non-null result does not mean the file exists.
                destFile = new File("");
            }

        }

        return destFile;
    }

    /**
     * 创建目录文件夹，如果原来有同名的文件，会被删除
     * 
     * @param dirPath
     * @return
     */
    public static File createFileFolder(String dirPath) {
        // Uses the same path rules as createFile but makes a single folder with mkdir. An existing
        // entry of that name is deleted first, which works only for a file or an empty folder. The
        // resolved File is returned whether or not the folder now exists, so callers should test
        // isDirectory.
        String rootPath = Global.getFileRootPath();

        if (dirPath.startsWith("./"))
            dirPath = dirPath.substring(2);

        File destFile = null;

        if (dirPath.startsWith("/")) {
            destFile = new File(dirPath);
        } else {
            destFile = new File(rootPath + dirPath);
        }
        if (destFile.exists()) {
            destFile.delete();
        }

        try {
            destFile.mkdir();
        } catch (Exception e) {
            String parentPath = "";
            try {
                parentPath = destFile.getParent();
                File fd = new File(parentPath);
                fd.mkdirs();
                destFile.mkdir();
            } catch (Exception e2) {
                destFile = new File("");
            }

        }

        return destFile;
    }

    /**
     * 获取内容
     * 
     * @param txtFilePath
     * @return
     */
    public static byte[] readFileBytes(String txtFilePath, Context context) {
        // Collects every byte from getFileInputStream, so assets and the drawable fallback work
        // here too, into a ByteArrayBuffer that grows from 1024 bytes. Returns null when no stream
        // could be opened. If a read throws, the error is logged and the bytes read before it are
        // returned.
        InputStream fileInputStream = getFileInputStream(txtFilePath, context);
        if (fileInputStream != null) {
            byte[] buffer = new byte[1024];
            ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(1024);
            try {
                while (true) {
                    int readLen = fileInputStream.read(buffer);
                    // A read result of 0 or -1 ends the loop.
                    if (readLen > 0) {
                        byteArrayBuffer.append(buffer, 0, readLen);
                    } else {
                        break;
                    }
                }
                fileInputStream.close();
            } catch (IOException e) {
                Log.e(e.getMessage());
            }

            byte[] textBytes = byteArrayBuffer.toByteArray();

            return textBytes;
        } else {
            return null;
        }
    }

    /**
     * Resolution order: null or empty gives null, and backslashes become slashes. "assets:/name"
     * opens name from the AssetManager. A name under /data/data/ or the SD card path, or one that
     * exists after that normalisation, is used as is. Otherwise "./x", "/x" and "x" all become the
     * root path plus x. An existing regular file at the result is opened; failing that, the asset
     * with the same relative name is tried.
     */
    public static InputStream getFileInputStream(String filename, Context context) {
        InputStream filInputStream = null;
        if (filename == null || filename.length() == 0)
            return filInputStream;

        String originalName = filename;
        try {
            filename = filename.replace('\\', '/');
            File file = new File(filename);

            if (filename.startsWith("assets:/")) {
                // Example: "assets:/www/index.html" opens the asset "www/index.html". If that
                // asset is missing, the IOException goes to the catch below, which finds no image
                // prefix and returns null.
                filename = filename.substring(8, filename.length());
                return context.getAssets().open(filename);
            }

            if (filename.startsWith("/data/data/")
                    || filename.startsWith(Global.getmSdCardPath())
                    || file.exists()) {
                // 完整的路径
            } else if (filename.startsWith("./")) {
                filename = filename.substring(2);
                filename = Global.getFileRootPath() + filename;
            } else if (filename.startsWith("/")) {
                filename = filename.substring(1);
                filename = Global.getFileRootPath() + filename;
            } else {
                filename = Global.getFileRootPath() + filename;
            }

            try {
                File inFile = new File(filename);
                if (inFile.exists() && !inFile.isDirectory()) {
                    filInputStream = new FileInputStream(inFile);
                    return filInputStream;
                }
            } catch (Exception e) {
                Log.e("FileUtils: getFileInputStream() 542: " + e.getMessage());
            }

            // The first Global.fileRootPath_.length() characters are cut off to make an asset
            // name; with a root of /r/, the name /r/www/a.js tries the asset www/a.js. The cut is
            // by length only, and a name no longer than the root leaves the result null.
            if (Global.fileRootPath_ != null
                    && filename.length() > Global.fileRootPath_.length()) {
                String localFile = filename.substring(Global.fileRootPath_
                        .length());
                if (localFile != null && context != null)
                    filInputStream = context.getAssets().open(localFile);
            }
        } catch (IOException e) {
            // An asset that cannot be opened lands here. Image names under ./image/, /image/,
            // ./img/, /img/ or sys:res/image/ then get a drawable with the same base name from the
            // app package.
            Log.e("FileUtils: getFileInputStream() 561: " + e.getMessage());

            if ((originalName.startsWith("./image/")
                    || originalName.startsWith("/image/")
                    || originalName.startsWith("./img/")
                    || originalName.startsWith("/img/") || originalName
                        .startsWith("sys:res/image/"))) {
                // The resource name is the text between the last "/" and the last ".", so
                // ./img/logo.png looks up the drawable logo. getIdentifier returns 0 when there is
                // no such drawable, which gives null.
                String imageName = originalName.substring(
                        originalName.lastIndexOf("/") + 1,
                        originalName.lastIndexOf("."));
                Resources r = context.getResources();
                int id = r.getIdentifier(imageName, "drawable",
                        AppConstant.packageName);
                if (id > 0) {
                    InputStream ins = r.openRawResource(id);
                    return ins;
                } else {
                    return null;
                }
            } else {

                return null;
            }
        }
        return filInputStream;
    }

    /**
     * 获取文件的路径
     * 
     * @param folder
     * @param fileName
     */
    public static String getFilePath(String folder, String fileName) {
        // Backslashes become slashes and a missing trailing slash is added before delegating, so
        // "a\b" with "c.txt" resolves "a/b/c.txt" under the root path. A null folder gives null,
        // whereas the one-argument form gives an empty string for null.
        if (folder == null)
            return null;
        folder = folder.replace('\\', '/');
        if (!folder.endsWith("/"))
            folder = folder + "/";
        String fileNamePath = folder + fileName;
        return getFilePath(fileNamePath);
    }

    /**
     * 获取文件的路径
     * 
     * @param filePath
     */
    public static String getFilePath(String filePath) {

        // A path already under the root path is returned unchanged. Otherwise one leading "." and
        // then one leading "/" are dropped, so "./img/a.png" and "/img/a.png" both become
        // img/a.png before the root path is prefixed.
        if (filePath == null)
            return "";

        filePath = filePath.replace('\\', '/');

        if (filePath.startsWith(Global.getFileRootPath()))
            return filePath;

        if (filePath.startsWith(".")) {
            filePath = filePath.substring(1);
        }

        if (filePath.startsWith("/")) {
            filePath = filePath.substring(1);
        }

        // res:开头,替换为内存中的app文件夹
        if (filePath.startsWith("res:")) {
            // When a current app is set, "res:img/a.png" becomes apps/<currentApp_>/img/a.png
            // before the root path is added; with no current app, only the prefix is dropped.
            filePath = filePath.substring(4);
            if (Global.getGlobal().currentApp_ != null)
                filePath = "apps/" + Global.getGlobal().currentApp_ + "/"
                        + filePath;

        }
        return Global.getFileRootPath() + filePath;
    }

    /**
     * 获取文本文件内容
     * 
     * @param txtFilePath
     * @return
     */
    public static String getFileInputString(String txtFilePath, Context context) {
        // Resolves the name through getFileInputStream and decodes the bytes as UTF-8. The buffer
        // is sized from available() and filled by one read, so the text is what that read returns.
        // A missing stream or any exception gives null.
        try {
            InputStream is = getFileInputStream(txtFilePath, context);
            if (is == null)
                return null;

            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            return new String(buffer, 0, buffer.length, "UTF-8");
        } catch (Exception e) {
            Log.e(FileUtils.tag + "getFileInputString(): " + e.getMessage());
            return null;
        }
    }

    /**
     * 获取Bitmap
     * 
     * @param imgeePath
     * @param context
     * @return
     */
    public static Bitmap getBitmap(String imgeePath, Context context) {
        // Rewrites the path, prefers a bundled drawable, then decodes from a stream. A path
        // starting with "./data" or "/data" loses everything up to its first "/" and gets
        // Global.fileRootPath_ in front, so /data/x.png becomes fileRootPath_ + data/x.png.
        // "file:SD" is replaced by the SD card path, and a path starting with "apps" gets the root
        // path in front.
        if (imgeePath != null && imgeePath.trim().length() > 0) {

            if (imgeePath.startsWith("./data") || imgeePath.startsWith("/data")) {
                String filepath = imgeePath;
                filepath = filepath.substring(filepath.indexOf("/") + 1);
                imgeePath = Global.fileRootPath_ + filepath;
            }

            boolean noContain = false;
            if (imgeePath.startsWith("file:SD")) {
                imgeePath = imgeePath.replace("file:SD",
                        Global.getmSdCardPath());

            }
            if (imgeePath.startsWith("apps")) {
                imgeePath = Global.getFileRootPath() + imgeePath;
            }
            // noContain is true for every path outside the SD card path and for any path that does
            // not exist there; such paths try the drawable lookup below before the file.
            if (!imgeePath.startsWith(Global.getmSdCardPath())
                    || !new File(imgeePath).exists()) {
                noContain = true;

            }

            // A path with no "." has no extension to cut, so it skips the drawable lookup and goes
            // straight to the stream.
            if (imgeePath.lastIndexOf(".") != -1) {

                try {
                    imgeePath = imgeePath.replace("\\", "/");
                    if (imgeePath.startsWith("./image/") || noContain
                            || imgeePath.startsWith("/image/")
                            || imgeePath.startsWith("./img/")
                            || imgeePath.startsWith("/img/")
                            || imgeePath.startsWith("sys:res/image/")) {
                        // Example: a non-SD path ending in img/logo.png looks up the drawable logo
                        // in the app package. A null bitmap falls through to the stream route
                        // below, as does an exception from a missing resource or from a "." that
                        // comes before the last "/".
                        String imageName = imgeePath.substring(
                                imgeePath.lastIndexOf("/") + 1,
                                imgeePath.lastIndexOf("."));
                        Resources r = context.getResources();
                        int id = r.getIdentifier(imageName, "drawable",
                                AppConstant.packageName);
                        Bitmap bmpPic = BitmapFactory.decodeResource(r, id);
                        if (bmpPic != null) {

                            return BitmapFactory.decodeResource(r, id);
                        }
                    }
                } catch (Exception e) {
                    Log.e(FileUtils.tag + "getBitmap():ImagePath = "
                            + imgeePath + "Error = " + e.getMessage());
                }
            }
            // getFileInputStream applies its own root, asset and drawable fallbacks to the
            // rewritten path.
            InputStream inputStream = getFileInputStream(imgeePath, context);
            if (inputStream == null) {

                return null;
            }

            // Decoding is left to Utils.decodeStream. Whatever it returns, including null, is
            // passed to the caller after the stream is closed.
            Bitmap bitmap = Utils.decodeStream(inputStream);

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(FileUtils.tag + "getBitmap(): " + e.getMessage());
                }
            }
            return bitmap;
        }

        return null;
    }

    /**
     * 获取Drawable
     * 
     * @param imgeePath
     * @param context
     * @return
     */
    public static Drawable getDrawable(String imgeePath, Context context) {

        // Uses the same path rewriting and drawable preference as getBitmap, and also prefixes
        // "nativeapps" paths with the root path. The last route builds a BitmapDrawable straight
        // from the path without getFileInputStream, so asset names and that method's fallbacks are
        // not used here.
        if (imgeePath != null && imgeePath.trim().length() > 0) {

            if (imgeePath.startsWith("./data") || imgeePath.startsWith("/data")) {
                String filepath = imgeePath;
                filepath = filepath.substring(filepath.indexOf("/") + 1);
                imgeePath = Global.fileRootPath_ + filepath;
            }

            boolean noContain = false;
            if (imgeePath.startsWith("file:SD")) {
                imgeePath = imgeePath.replace("file:SD",
                        Global.getmSdCardPath());

            }
            if (imgeePath.startsWith("apps")|| imgeePath.startsWith("nativeapps")) {
                imgeePath = Global.getFileRootPath() + imgeePath;
            }

            if (!imgeePath.startsWith(Global.getmSdCardPath())
                    || !new File(imgeePath).exists()) {
                noContain = true;

            }

            if (imgeePath.lastIndexOf(".") != -1) {

                try {
                    imgeePath = imgeePath.replace("\\", "/");
                    if (imgeePath.startsWith("./image/") || noContain
                            || imgeePath.startsWith("/image/")
                            || imgeePath.startsWith("./img/")
                            || imgeePath.startsWith("/img/")
                            || imgeePath.startsWith("sys:res/image/")) {
                        String imageName = imgeePath.substring(
                                imgeePath.lastIndexOf("/") + 1,
                                imgeePath.lastIndexOf("."));
                        Resources r = context.getResources();
                        int id = r.getIdentifier(imageName, "drawable",
                                AppConstant.packageName);
                        Drawable bmpPic = null;
                        try {
                            // A missing resource, including an id of 0, throws NotFoundException;
                            // it is logged and the file route is tried.
                            bmpPic = r.getDrawable(id);
                        } catch (Resources.NotFoundException e) {
                            Log.e(FileUtils.tag + "getDrawable(): "
                                    + e.getMessage());
                        }
                        if (bmpPic != null) {
                            return bmpPic;
                        }
                    }
                } catch (Exception e) {
                    Log.e(FileUtils.tag + "getDrawable(): " + e.getMessage());
                }
            }

            try {
                // The BitmapDrawable path constructor decodes the file itself; a null bitmap means
                // decoding failed, and null is returned.
                Drawable drawable = new BitmapDrawable(imgeePath);
                if (((BitmapDrawable) drawable).getBitmap() != null) {
                    ((BitmapDrawable) drawable).setTargetDensity(Global
                            .getGlobal().densityDpi);
                    return drawable;
                } else {
                    Log.e(FileUtils.tag
                            + "getDrawable(): decode bitmap failed! "
                            + imgeePath);
                    return null;
                }
            } catch (Exception e) {
                Log.e(FileUtils.tag + "getDrawable(): " + e.getMessage());
            } catch (OutOfMemoryError e) {
                Log.e(FileUtils.tag + "getDrawable(): " + e.getMessage());
                System.gc();
            }

        }

        return null;
    }

    /**
     * 获取内容
     * 
     * @param filePath
     * @return
     */
    public static String readFile(String filePath, Context context) {
        // An encoded file is decoded as in readTxtFile. Everything else, including an encoded file
        // whose decoding threw, goes to getFileInputString. The existence test uses filePath as
        // given, so relative or asset names reach only the second route, which resolves them.
        File file = new File(filePath);

        if (file.exists() && !file.isDirectory()) {

            if (PluginDecodeUtils.isFileEncode(file)) {

                try {
                    DecodeFileInputStream inputStream = new DecodeFileInputStream(
                            file, Global.getGlobal().currentOpenApp_);
                    inputStream.skip(3);
                    byte[] buffer = new byte[inputStream.available()];
                    inputStream.read(buffer);
                    inputStream.close();

                    String content = new String(buffer, 0, buffer.length,
                            "UTF-8");

                    return content;
                } catch (Exception e) {
                    Log.e(FileUtils.tag + "getFileInputString(): "
                            + e.getMessage());

                }

            }

        }
        return FileUtils.getFileInputString(filePath, context);
    }

    /**
     * 对给定的字节数组进行Gzip压缩
     * 
     * @param contentBuf
     * @return
     */
    public static byte[] gzipEncode(byte[] contentBuf) {
        // Compresses contentBuf into a new array. Bytes are copied one at a time through a
        // BufferedInputStream, and the output buffer starts at the input length. An I/O error is
        // logged and gives null; a null contentBuf throws from the ByteArrayInputStream
        // constructor.
        ByteArrayInputStream byteArrayInputStream = null;
        BufferedInputStream bufferedInputStream = null;
        GZIPOutputStream gzipOutputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        byte[] zipBuf = null;

        byteArrayInputStream = new ByteArrayInputStream(contentBuf);
        bufferedInputStream = new BufferedInputStream(byteArrayInputStream);

        try {
            byteArrayOutputStream = new ByteArrayOutputStream(bufferedInputStream.available());
            try {
                gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
                int singleChar = 0;
                while ((singleChar = bufferedInputStream.read()) != -1) {
                    gzipOutputStream.write(singleChar);
                }
                // finish writes the remaining deflated data and the gzip trailer; a toByteArray
                // taken before it would hold an incomplete stream.
                gzipOutputStream.finish();
                zipBuf = byteArrayOutputStream.toByteArray();

                gzipOutputStream.close();
                byteArrayOutputStream.close();
            } catch (IOException e) {
                Log.e(FileUtils.tag + "gzipEncode(): " + e.getMessage());
            }
        } catch (IOException e) {
            Log.e(FileUtils.tag + "gzipEncode(): " + e.getMessage());
        }

        try {
            bufferedInputStream.close();
            byteArrayInputStream.close();
        } catch (IOException e) {
            Log.e(FileUtils.tag + "gzipEncode(): " + e.getMessage());
        }
        return zipBuf;
    }

    /**
     * 对给定的字节数组进行Gzip解压缩
     * 
     * @param contentBuf
     * @return
     */
    public static byte[] gzipDecode(byte[] contentBuf) {
        // Returns the inflated bytes, or contentBuf itself when decoding throws. Data that is not
        // gzip, such as plain text, makes the GZIPInputStream constructor throw, so such input
        // comes back unchanged. An error part-way through also returns the original array rather
        // than partial output.
        ByteArrayInputStream byteArrayInputStream = null;
        GZIPInputStream gzipInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        byte[] contentBufResult = contentBuf;

        try {

            byteArrayInputStream = new ByteArrayInputStream(contentBuf);
            gzipInputStream = new GZIPInputStream(byteArrayInputStream);

            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = gzipInputStream.read(buf, 0, 1024)) != -1) {
                byteArrayOutputStream.write(buf, 0, len);
            }
            contentBufResult = byteArrayOutputStream.toByteArray();

        } catch (IOException e) {
            Log.e(FileUtils.tag + "gzipDecode(): " + e.getMessage());
        }

        try {

            if (byteArrayInputStream != null) {
                byteArrayInputStream.close();
            }
            if (gzipInputStream != null) {
                gzipInputStream.close();
            }
            if (byteArrayOutputStream != null) {
                byteArrayOutputStream.close();
            }
        } catch (IOException e) {
            Log.e(FileUtils.tag + "gzipDecode(): " + e.getMessage());
        }
        return contentBufResult;
    }

    /**
     * 使用Gzip工具解压缩文件，完成后删除源文件
     * 
     * @param srcFileName
     * @param destFileName
     * @return 解压缩是否成功
     */
    public static boolean gzipFile(String srcFileName, String destFileName,
            Context context) {

        // Despite the name, this inflates. The gzip source is read through getFileInputStream,
        // while the output goes to destFileName as given, not resolved against the root, and is
        // truncated if it exists. After a complete copy the source is deleted by its literal name;
        // any IOException returns false.
        try {
            // A null stream from the lookup means the source could not be opened.
            InputStream srcStream = getFileInputStream(srcFileName, context);
            if (srcStream == null)
                return false;
            GZIPInputStream gzipInputStream = new GZIPInputStream(
                    srcStream);
            File destFile = new File(destFileName);

            if (!destFile.exists()) {
                destFile.createNewFile();
            }
            byte[] buf = new byte[1024];
            FileOutputStream fileOutputStream = new FileOutputStream(destFile);
            int len = 0;

            while ((len = gzipInputStream.read(buf, 0, 1024)) != -1) {
                fileOutputStream.write(buf, 0, len);
                // Each chunk is flushed to the file as soon as it is written.
                fileOutputStream.flush();
            }
            gzipInputStream.close();
            fileOutputStream.close();
            new File(srcFileName).delete();
        } catch (IOException e) {
            return false;
        }
        return true;

    }

    /**
     * 解压带加密的文件
     * 
     * @param src
     * @param dest
     * @param password
     * @return
     */
    public static int unZipFile(String src, String dest, String password) {
        // A null or empty password falls back to the ZipInputStream extractor below. Otherwise
        // zip4j extracts everything to dest, applying the password only when the archive reports
        // encryption. It returns 0 on success and -1 for any ZipException.
        if (password == null || password.length() == 0) {
            return unZipFile(src, dest);
        }

        try {

            ZipFile zipfile = new ZipFile(src);
            if (zipfile.isEncrypted()) {
                zipfile.setPassword(password);
            }

            zipfile.extractAll(dest);
            return 0;
        } catch (ZipException e) {
            return -1;
        }
    }

    /**
     * Extracts the whole archive with zip4j and no password, returning true on success or false
     * after logging a ZipException.
     */
    public static boolean UnzipAllFiles(String src, String dest) {
        try {
            ZipFile zipfile = new ZipFile(src);
            zipfile.extractAll(dest);
        } catch (ZipException e) {
            Log.e(e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * 不带密码的文件解压
     * 
     * @param src
     * @param dest
     * @return
     */
    public static int unZipFile(String src, String dest) {
        // With no dest, the archive's own folder is used, including its trailing "/", so
        // /sdcard/a/b.zip extracts into /sdcard/a/. A given dest is joined to entry names by plain
        // concatenation, so it should end with "/".
        if (dest == null || dest.length() == 0) {
            int index = src.lastIndexOf('/');
            dest = src.substring(0, index + 1);
        }

        // The archive is found through getFileInputStream with the global context, so relative and
        // asset names work; the method returns -1 when it cannot be opened.
        InputStream inStream = getFileInputStream(src, GaeaMain.context_);
        if (inStream == null) {
            return -1;
        }

        ZipInputStream zins = new ZipInputStream(inStream);

        ZipEntry ze = null;
        try {

            // Entries are handled in archive order. The method returns 0 after all entries or -1
            // on the first failure, and the finally block closes both streams on every path.
            while ((ze = zins.getNextEntry()) != null) {
                byte[] buf = new byte[1024];
                int num = -1;

                String fileName = ze.getName();
                if (ze.isDirectory()) {

                    fileName = dest + fileName;
                    // The regex "\\\\" matches one backslash, so Windows-style names such as a\b/
                    // become a/b/ before the folder test.
                    fileName = fileName.replaceAll("\\\\", "/");
                    // isWithinFolder compares canonical paths, so an entry such as ../x that
                    // resolves outside dest is skipped quietly rather than failing the extraction.
                    if (!isWithinFolder(dest, fileName)) {
                        continue;
                    }

                    File directory = new File(fileName);
                    if (directory.exists()) {
                        // 目录存在，先删除已存在的目录
                        boolean bRet;
                        // File.delete fails on a non-empty directory, in which case the existing
                        // directory is kept and extraction continues into it.
                        bRet = directory.delete();
                        if (!bRet) {
                            if (!directory.isDirectory()) {
                                // A failed delete on something that is not a folder means an
                                // ordinary file sits where the folder should go, which fails the
                                // whole extraction.
                                return -1;
                            }
                        } else {
                            bRet = directory.mkdirs();
                            if (!bRet) {
                                return -1;
                            }
                        }
                    } else {

                        boolean bRet = directory.mkdirs();
                        if (!bRet) {
                            return -1;
                        }

                    }
                    continue;
                }

                fileName = dest + fileName;
                fileName = fileName.replaceAll("\\\\", "/");
                if (!isWithinFolder(dest, fileName)) {
                    continue;
                }

                File file = new File(fileName);
                if (file.exists()) {
                    // 文件存在，先删除原来的文件
                    boolean bRet;
                    // An existing file that cannot be deleted fails the whole extraction with -1.
                    bRet = file.delete();
                    if (!bRet) {
                        return -1;
                    }
                }

                // The parent folder is the text before the last "/". The mkdirs result is not
                // checked, so a missing folder shows up as createNewFile throwing IOException.
                int lastIndex = fileName.lastIndexOf('/');

                File fileFolder = new File(fileName.substring(0, lastIndex));
                if (!fileFolder.exists()) {
                    fileFolder.mkdirs();
                }

                boolean bRet = file.createNewFile();
                if (!bRet) {
                    return -1;
                }

                // 将档案写入指定的目录
                FileOutputStream fouts = new FileOutputStream(fileName, true);
                // The file was just created empty, so the append-mode stream writes the entry from
                // its start. zins.read returns only the current entry's data and stops at that
                // entry's end.
                while ((num = zins.read(buf, 0, 1024)) > 0) {
                    fouts.write(buf, 0, num);
                }
                fouts.flush();
                // 关闭封装档案毕目的档案的对象

                fouts.close();
            }

        } catch (FileNotFoundException e3) {

            Log.e(FileUtils.tag + "unZipFile(): " + e3.getMessage());
            return -1;
        } catch (IOException e2) {
            // Other I/O errors first call Utils.isAvaiableSpace with 10, the context and the
            // storage-full message, then log the error and return -1.
            Utils.isAvaiableSpace(10, GaeaMain.getContext(),
                    Utils.getString(R.string.exmobi_res_msg_sdcard_nospace));

            Log.e(FileUtils.tag + "unZipFile(): " + e2.getMessage());

            return -1;
        }

        finally {
            try {
                // 关掉ZipInputStream
                zins.close();
            } catch (IOException e) {
                Log.e(e.getMessage());
            }
            // 关闭档案输入串流
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {

                    Log.e(e.getMessage());
                }
            }
        }


        return 0;
    }

    /**
     * Returns false for a null, blank or missing path. For a directory, each child is deleted
     * recursively but the directory itself is left in place, and the result is true only if every
     * child was deleted; an empty directory gives true. For a file, the result is that of
     * File.delete.
     */
    public static boolean deleteFile(String file) {
        boolean isDeleted = false;
        if (file == null || file.trim().length() == 0) {
            return isDeleted;
        }

        File filefile = new File(file);
        if (filefile.exists()) {
            if (filefile.isDirectory()) {
                boolean isSucess = true;
                File[] files = filefile.listFiles();
                for (int i = 0; i < files.length; i++) {
                    if (!deleteFile(files[i].getPath())) {
                        isSucess = false;
                    }
                }
                isDeleted = isSucess;
            } else {
                if (filefile.delete()) {
                    isDeleted = true;
                }
            }

        }

        return isDeleted;
    }

    /**
     * Turns backslashes into slashes and keeps the text after the last separator, so C:\x\y.doc
     * gives y.doc. A separator at index 0 is not cut, so "/a.txt" is returned unchanged, as is a
     * name with no separator.
     */
    public static String getFileShortName(String fullName) {
        if (fullName == null)
            return null;
        fullName = fullName.replace('\\', '/');
        int pos;
        pos = fullName.lastIndexOf("/");

        if (pos > 0)
            return fullName.substring(pos + 1);
        else
            return fullName;
    }

    /**
     * 删除目录和文件的方法(文件夹及所有文件将被删除)
     * 
     * @param dir
     * @return
     */
    public static boolean deleteFolder(File dir) {
        // Deletes depth-first: children are removed first, folders through this method and files
        // directly, with their results ignored, and then the folder itself. The result is only
        // that last delete, so it is false when any child remained. A missing path gives false.
        File[] childFiles;
        // 文件
        if (dir.isFile()) {
            return dir.delete();
        }

        // 文件目录
        childFiles = dir.listFiles();

        if (childFiles != null) {

            int len = childFiles.length;

            for (int i = 0; i < len; i++) {

                if (childFiles[i].isDirectory()) {

                    deleteFolder(childFiles[i]);
                } else {

					childFiles[i].delete();
                }
            }

        }

        return dir.delete();
    }

    /**
     * 判断指定的文件是否在缓存中, 有可能文件存在本地，但没有缓存到缓存中
     * 
     * @param url
     * @return
     */
    public static boolean isFileCached(String url, String cacheFullDir) {
        if (url == null || cacheFullDir == null)
            return false;
        if (url.trim().length() <= 0 || cacheFullDir.trim().length() <= 0)
            return false;

        String fileName = cacheFullDir + Utils.md5(removeUrlType(url));

        File fd = new File(fileName);

        return fd.exists();
    }

    /**
     * 去除URL类型标识字符串的头
     * 
     * @param url
     * @return
     */
    public static String removeUrlType(String url) {
        String resultUrl = "";
        if (url == null)
            return resultUrl;
        if (url.startsWith("download:"))
            resultUrl = url.substring(9);
        else if (url.startsWith("openfile:"))
            resultUrl = url.substring(9);
        else if (url.startsWith("preview:"))
            resultUrl = url.substring(8);
        else
            resultUrl = url;
        return resultUrl;
    }

    // 复制文件
    public static boolean copyFile(File sourceFile, File targetFile) {
        // Copies through file channels using absolute positions. A null, missing or directory
        // source gives false. A missing target is made with createFile from its absolute path, so
        // its folders are created; an existing target is truncated by FileOutputStream.
        if (sourceFile == null || targetFile == null)
            return false;
        if (!sourceFile.exists() || sourceFile.isDirectory()) {
            return false;
        }
        if (!targetFile.exists()) {
            targetFile = createFile(targetFile.getAbsolutePath());
        }

        // 定义一个输入流
        FileChannel inFileChannel = null;
        // 定义一个输出流
        FileChannel outFileChannel = null;

        try {
            FileOutputStream outStream = new FileOutputStream(targetFile);
            outFileChannel = outStream.getChannel();
            FileInputStream inStream = new FileInputStream(sourceFile);
            inFileChannel = inStream.getChannel();
            ByteBuffer buf = ByteBuffer.allocate(4096);
            int read = 0;
            int pointNmu = 0;

            // Positional read and write leave the channel positions alone, so pointNmu carries the
            // offset. Chunks land at 0, 4096, 8192 and so on until read returns -1 at end of file.
            while ((read = inFileChannel.read(buf, pointNmu)) > 0) {
                // flip limits the buffer to the bytes just read, so write sends exactly those;
                // clear then frees the whole buffer for the next read.
                buf.flip();
                outFileChannel.write(buf, pointNmu);
                pointNmu += read;
                buf.clear();
            }
            return true;
        } catch (Exception ex) {
            Log.e(FileUtils.tag + "copyFile(): " + ex.getMessage());
        } finally {
            // 关闭流
            if (outFileChannel != null) {
                try {
                    outFileChannel.close();
                } catch (IOException e) {
                    Log.e(FileUtils.tag + "copyFile(): " + e.getMessage());
                }
            }
            if (inFileChannel != null) {
                try {
                    inFileChannel.close();
                } catch (IOException e) {
                    Log.e(FileUtils.tag + "copyFile(): " + e.getMessage());
                }
            }
        }
        return false;
    }

    /**
     * Used by zipFile as the size of both its read buffer and its BufferedInputStream buffer.
     */
    private static final int BUFF_SIZE = 1024 * 1024; // 1M Byte

    /**
     * Extracts a bundled archive while keeping apps that are already installed. Every installed
     * widget id starts in a skip list. An id is removed from that list when widgets maps it to a
     * version for which Utils.compareVersion against the installed version is positive. Entries
     * whose name contains a skipped id followed by "/" are not extracted, and neither are names
     * containing "../".
     */
    public static int unPreloadApp(String src, String dest,
            HashMap<String, String> widgets) {
        ArrayList<String> allwidgets = new ArrayList<String>();
        ArrayList<AppDataInfo> temp = AppManager.getInstance()
                .getInstalledWidgets();
        for (AppDataInfo appDataInfo : temp) {
            allwidgets.add(appDataInfo.appid_);
        }
        if (widgets.keySet().size() > 0) {
            for (Map.Entry<String, String> entry : widgets.entrySet()) {
                AppDataInfo localApp = null;
                String appidString = entry.getKey();
                String version = entry.getValue();
                localApp = AppManager.getInstance().getAppinfoByAppId(
                        appidString);

                if (localApp != null
                        && Utils.compareVersion(version, localApp.version_) > 0) {
                    // Example: with installed apps A and B, and widgets holding only A with a
                    // version that compares as newer, entries under A/ are extracted and entries
                    // naming B/ are skipped. Ids in widgets that are not installed were never in
                    // the list, so their entries are extracted.
                    allwidgets.remove(appidString);
                }
            }
        }
        // When the source cannot be opened, inStream is null and -1 is returned early as in
        // unZipFile.
        InputStream inStream = getFileInputStream(src, GaeaMain.context_);
        if (inStream == null) {
            return -1;
        }
        ZipInputStream zins = new ZipInputStream(inStream);

        ZipEntry ze = null;
        try {

            while ((ze = zins.getNextEntry()) != null) {
                byte[] buf = new byte[1024];
                int num = -1;

                String fileName = ze.getName();

                if (fileName.contains("../")) {
                    continue;
                }

                boolean shouldUnzip = true;
                for (String appid : allwidgets) {
                    // The id can match anywhere in the name, so x/B/y is skipped for an installed
                    // B just as B/y is. Empty names and empty ids never match.
                    if (fileName.length() > 0 && appid.length() > 0
                            && fileName.indexOf(appid + "/") >= 0) {
                        shouldUnzip = false;
                    }

                }
                if (!shouldUnzip) {
                    continue;
                }

                if (ze.isDirectory()) {

                    fileName = dest + fileName;
                    fileName = fileName.replaceAll("\\\\", "/");

                    if (!isWithinFolder(dest, fileName)) {
                        continue;
                    }
                    // Unlike unZipFile, this keeps an existing folder as is and creates only a
                    // missing one.
                    File directory = new File(fileName);
                    if (!directory.exists()) {
                        boolean bRet = directory.mkdirs();
                        if (!bRet) {
                            return -1;
                        }
                    }

                    continue;
                }

                fileName = dest + fileName;
                fileName = fileName.replaceAll("\\\\", "/");

                if (!isWithinFolder(dest, fileName)) {
                    continue;
                }
                File file = new File(fileName);
                int lastIndex = fileName.lastIndexOf('/');

                File fileFolder = new File(fileName.substring(0, lastIndex));
                if (!fileFolder.exists()) {
                    fileFolder.mkdirs();
                }
                // An existing file is deleted without checking the result; if it remains,
                // createNewFile returns false and the method returns -1.
                if (file.exists()) {
                    // 文件存在，先删除原来的文件

                    file.delete();

                }

                boolean bRet = file.createNewFile();
                if (!bRet) {
                    return -1;
                }
                // 将档案写入指定的目录
                FileOutputStream fouts = new FileOutputStream(fileName, true);
                while ((num = zins.read(buf, 0, 1024)) > 0) {
                    fouts.write(buf, 0, num);
                }
                fouts.flush();
                // 关闭封装档案毕目的档案的对象

                fouts.close();
            }
            // Both streams are closed here after the last entry.
            zins.close();
            inStream.close();
        } catch (FileNotFoundException e3) {

            Log.e(FileUtils.tag + "unZipFile(): " + e3.getMessage());
            return -1;
        } catch (IOException e2) {
            Utils.isAvaiableSpace(10, GaeaMain.getContext(),
                    Utils.getString(R.string.exmobi_res_msg_sdcard_nospace));

            Log.e(FileUtils.tag + "unZipFile(): " + e2.getMessage());

            return -1;
        }
        return 0;
    }

    /**
     * 清空目录下的所有文件和子目录，目录本身保留
     * 
     * @param dirPath
     * @return
     */
    public static boolean clearFolder(String dirPath) {
        // Empties the folder but keeps it: subfolders go through deleteFolder and files are
        // deleted directly, with the results ignored. Returns false only for a null or empty path
        // or a non-directory, and true otherwise, even when something could not be removed.
        if (dirPath == null || dirPath.length() == 0)
            return false;
        File dir = new File(dirPath);

        File[] childFiles;
        if (!dir.isDirectory()) {
            return false;
        }

        // 文件目录
        childFiles = dir.listFiles();

        if (childFiles != null) {

            int len = childFiles.length;

            for (int i = 0; i < len; i++) {

                if (childFiles[i].isDirectory()) {

                    deleteFolder(childFiles[i]);
                } else {

					childFiles[i].delete();
                }
            }

        }

        return true;
    }

    /**
     * base is the canonical folder that dest + name lands in. For dest /sdcard/out/ it is
     * /sdcard/out; for /sdcard/out without the slash it is /sdcard, because dest + x is then
     * /sdcard/outx. A null parent falls back to the current folder.
     */
    private static boolean isWithinFolder(String dest, String fileName)
            throws IOException {
        File parent = new File(dest + "x").getParentFile();
        String base = (parent == null ? new File(".") : parent)
                .getCanonicalPath();
        String target = new File(fileName).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base
                + File.separator;
        // Appending the separator stops a sibling such as /sdcard/outer from passing for base
        // /sdcard/out. For example, /sdcard/out/../x canonicalises to /sdcard/x and is rejected.
        // getCanonicalPath may throw IOException, which the extractors treat as a failure.
        return target.equals(base) || target.startsWith(prefix);
    }

    /**
     * Handles entries the same way as unZipFile, with these differences: src is opened only as a
     * literal file path, dest is not defaulted, backslashes are not turned into slashes before the
     * folder test, and any IOException returns -1 without logging.
     */
    public static int unZip(String src, String dest) {
        InputStream inStream = getFileInputStream(src);
        if (inStream == null) {
            return -1;
        }

        ZipInputStream zins = new ZipInputStream(inStream);

        ZipEntry ze = null;
        try {

            while ((ze = zins.getNextEntry()) != null) {
                byte[] buf = new byte[1024];
                int num = -1;

                String fileName = ze.getName();
                if (ze.isDirectory()) {

                    fileName = dest + fileName;
                    if (!isWithinFolder(dest, fileName)) {
                        continue;
                    }

                    File directory = new File(fileName);
                    if (directory.exists()) {
                        // 目录存在，先删除已存在的目录
                        boolean bRet;
                        bRet = directory.delete();
                        if (!bRet) {
                            if (!directory.isDirectory()) {
                                return -1;
                            }
                        } else {
                            bRet = directory.mkdirs();
                            if (!bRet) {
                                return -1;
                            }
                        }
                    } else {
                        boolean bRet = directory.mkdirs();
                        if (!bRet) {
                            return -1;
                        }

                    }
                    continue;
                }

                fileName = dest + fileName;
                if (!isWithinFolder(dest, fileName)) {
                    continue;
                }

                File file = new File(fileName);
                if (file.exists()) {
                    // 文件存在，先删除原来的文件
                    boolean bRet;
                    bRet = file.delete();
                    if (!bRet) {
                        return -1;
                    }
                }

                // The later of the two separators marks the parent, so out/a\b.txt splits at the
                // backslash.
                int lastIndex = Math.max(fileName.lastIndexOf("\\"), fileName.lastIndexOf("/"));

                File fileFolder = new File(fileName.substring(0, lastIndex));
                if (!fileFolder.exists()) {
                    fileFolder.mkdirs();
                }

                boolean bRet = file.createNewFile();

                if (!bRet) {
                    return -1;
                }
                // 将档案写入指定的目录
                FileOutputStream fouts = new FileOutputStream(fileName, true);
                while ((num = zins.read(buf, 0, 1024)) > 0) {
                    fouts.write(buf, 0, num);
                }
                fouts.flush();
                // 关闭封装档案毕目的档案的对象

                fouts.close();
            }
            zins.close();
            inStream.close();
        } catch (IOException e) {

            return -1;
        }

        return 0;
    }

    /**
     * 获取文件输入流
     * 
     * @param filename
     * @return
     */
    public static InputStream getFileInputStream(String filename) {
        // Opens only an existing regular file at the literal path, with no root, asset or resource
        // lookup. Anything else, including an exception, gives null.
        if (filename == null || filename.length() == 0)
            return null;
        try {

            File file = new File(filename);
            if (file.exists() && !file.isDirectory()) {
                FileInputStream filInputStream = new FileInputStream(file);
                return filInputStream;
            }
        } catch (Exception e) {

        }
        return null;
    }

    // 将多个文件压缩成一个文件，参数包括要压缩的文件路径的集合和压缩后要生成的文件
    public static void zipFiles(ArrayList<String> filenames, File outfile) {
        // Writes the contents of all named files, one after another, into a single gzip stream
        // with no names or boundaries, so decompressing outfile gives their concatenation.
        // GZIPFile skips missing or empty names, and an exception is logged.
        GZIPOutputStream gzip;
        try {
            gzip = new GZIPOutputStream(new FileOutputStream(outfile));
            for (String str : filenames) {
                GZIPFile(str, gzip);
            }
            gzip.close();
        } catch (Exception ex) {
            Log.e(ex.getMessage());
        }
    }

    // 压缩单个文件，要求输入要压缩的文件和用来压缩的输出文件流
    public static void GZIPFile(String filename, GZIPOutputStream gzip) {
        // Appends one file's bytes to the caller's gzip stream and leaves that stream open. A
        // null, empty or missing name is skipped silently, and read errors are logged.
        if (filename == null || filename.length() <= 0)
            return;
        File infile = new File(filename);
        if (!infile.exists())
            return;
        try {

            // 打开要压缩的文件的输入流
            FileInputStream in = new FileInputStream(infile);

            // 开始读入文件和写压缩文件的操作
            byte[] buf = new byte[1024];
            int num;
            try {
                while ((num = in.read(buf)) != -1) {
                    gzip.write(buf, 0, num);
                }
                in.close();
            } catch (IOException e) {
                Log.e(e.getMessage());
            }
        } catch (FileNotFoundException e) {
            Log.e(e.getMessage());
        }
    }

    /**
     * 压缩文件或目录到zip输出流
     * 
     * @param sourceDir 要压缩的文件或目录
     * @param zos zip输出流
     * @param parentName 父级条目名
     * @throws IOException
     */

    private static void zipFile(File sourceDir, ZipOutputStream zos,
            String parentName) throws FileNotFoundException, IOException {
        // 要压缩的文件就是个文件，此处用于递归的时候使用

        String zipEntryName = null;
        int index = -1;
        StringBuffer sb = null;
        byte[] buffer = null;

        // A file becomes one entry named parentName + separator + its own name, or just its name
        // when parentName is blank. A folder adds no entry of its own but recurses with its entry
        // name as the new parent, so empty folders leave nothing in the archive.
        sb = new StringBuffer();
        sb.append(parentName);
        sb.append(parentName.trim().length() == 0 ? "" : File.separator);
        sb.append(sourceDir.getName());
        zipEntryName = sb.toString();
        // The name is turned into bytes as ISO-8859-1, where characters above U+00FF become '?',
        // and those bytes are read back as GB2312.
        zipEntryName = new String(zipEntryName.getBytes("8859_1"), "GB2312");
        if (!sourceDir.isDirectory()) {
            // Each file is read with the BUFF_SIZE buffer and written into its entry; closeEntry
            // ends the entry before the next one starts.
            buffer = new byte[BUFF_SIZE];
            BufferedInputStream bis = new BufferedInputStream(
                    new FileInputStream(sourceDir), BUFF_SIZE);
            zos.putNextEntry(new ZipEntry(zipEntryName));

            while ((index = bis.read(buffer)) != -1) {
                zos.write(buffer, 0, index);
            }
            bis.close();
            zos.flush();
            zos.closeEntry();
            return;
        }

        // 压缩目录结构
        File[] files = sourceDir.listFiles();
        int len = files.length;
        for (int i = 0; i < len; i++) {
            zipFile(files[i], zos, zipEntryName);
        }
	}

    /**
     * With a password, zip4j builds an archive with standard zip encryption and normal deflate,
     * adding a folder through addFolder or a single file through addFile. It returns 0, and zip4j
     * errors propagate to the caller. A null or empty password uses the unencrypted overload.
     */
    public static int zipFolder(String srcFolder, String destZipFile,
            String password) throws Exception {
        if (password == null || password.length() == 0) {
            return zipFolder(srcFolder, destZipFile);
        }
        ZipFile zipFile = new ZipFile(destZipFile);
        ZipParameters parameters = new ZipParameters();
        parameters.setEncryptFiles(true);
        // These are zip4j settings as the inline comments label them: encryption
        // method, compression method and level.
        parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD); // 设置加密方法（标准加密）
        parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE); // 设置压缩方法（DEFLATE）
        parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL); // 设置压缩级别

        parameters.setPassword(password);
        File srcFile = new File(srcFolder);
        if (srcFile.isDirectory()) {
            zipFile.addFolder(srcFolder, parameters);
        } else {
            zipFile.addFile(srcFile, parameters);
        }
        return 0;
    }

    /**
     * The trailing "/" of srcFolder picks the layout. Without it, entries keep the source's own
     * name as their top level, so /sdcard/www gives www/a.txt, and a single file gives just its
     * name. With it, entries start at the folder's contents, so /sdcard/www/ gives a.txt.
     */
    public static int zipFolder(String srcFolder, String destZipFile)
            throws Exception {
        ZipOutputStream zipoutPutstream = null;
        try {

            zipoutPutstream = new ZipOutputStream(new FileOutputStream(
                    destZipFile));

            File f = new File(srcFolder);
            int rootlen = 0;
            // 如果只是压缩一个文件,则需要截取该文件的父目录
            if (!srcFolder.endsWith("/")) {
                zipFiles(f.getParent() + File.separator, f.getName(),
                        zipoutPutstream);
            } else {
                // rootlen is the length of the folder's name, e.g. 3 for www; zipFilesChilds cuts
                // that many characters, plus the separator after them, from entry names.
                rootlen = f.getName().length();
                zipFilesChilds(f.getParent() + File.separator, f.getName(),
                        rootlen, zipoutPutstream);
            }

            zipoutPutstream.finish();
            zipoutPutstream.close();
        } catch (Exception ex) {

            // Only errors that escape the helpers give -1. The helpers log and swallow errors from
            // individual entries, so those still leave 0.
            return -1;
        }
        return 0;
    }

    /**
     * srcfile is the base folder with a trailing separator, and filename, the path below it,
     * becomes the entry name. An empty folder gets an entry ending in the separator. An exception
     * is logged and ends only the current call, so the caller's loop goes on with later siblings.
     */
    public static void zipFiles(String srcfile, String filename,
            ZipOutputStream zipoutPutstream) throws Exception {
        if (zipoutPutstream == null)
            return;

        try {
            File file = new File(srcfile + filename);
            if (!file.isDirectory()) {
                ZipEntry zipEntry = new ZipEntry(filename);
                FileInputStream inputStream = new FileInputStream(file);
                zipoutPutstream.putNextEntry(zipEntry);
                int len = 0;
                byte[] buffer = new byte[4096];
                while ((len = inputStream.read(buffer)) != -1) {
                    zipoutPutstream.write(buffer, 0, len);
                }
                zipoutPutstream.closeEntry();
                inputStream.close();
            } else {
                String fileList[] = file.list();
                // 如果是空目录
                if (fileList.length <= 0) {
                    ZipEntry zipEntry = new ZipEntry(filename + File.separator);
                    zipoutPutstream.putNextEntry(zipEntry);
                    zipoutPutstream.closeEntry();
                }

                for (int i = 0; i < fileList.length; i++) {
                    zipFiles(srcfile, filename + File.separator + fileList[i],
                            zipoutPutstream);

                }
            }
        } catch (Exception e) {
            Log.e(e.getMessage());
            return;
        }

    }

    /**
     * Walks the tree like zipFiles, but file entry names drop the first rootlen + 1 characters,
     * which are the root folder name and its separator. With rootlen 3, www/css/a.css is stored as
     * css/a.css.
     */
    public static void zipFilesChilds(String srcfile, String filename,
            int rootlen, ZipOutputStream zipoutPutstream) throws Exception {
        if (zipoutPutstream == null)
            return;

        try {
            File file = new File(srcfile + filename);
            if (!file.isDirectory()) {
                ZipEntry zipEntry = new ZipEntry(
                        filename.substring(rootlen + 1));
                FileInputStream inputStream = new FileInputStream(file);
                zipoutPutstream.putNextEntry(zipEntry);
                int len = 0;
                byte[] buffer = new byte[4096];
                while ((len = inputStream.read(buffer)) != -1) {
                    zipoutPutstream.write(buffer, 0, len);
                }
                zipoutPutstream.closeEntry();
                inputStream.close();
            } else {
                String fileList[] = file.list();
                // 如果是空目录
                if (fileList.length <= 0) {
                    ZipEntry zipEntry = new ZipEntry(filename + File.separator);
                    zipoutPutstream.putNextEntry(zipEntry);
                    zipoutPutstream.closeEntry();
                }

                for (int i = 0; i < fileList.length; i++) {
                    zipFilesChilds(srcfile, filename + File.separator
                            + fileList[i], rootlen, zipoutPutstream);
                }
            }
        } catch (Exception e) {
            Log.e(e.getMessage());
            return;
        }
    }

    /**
     * Reads the first field of /proc/uptime, seconds since boot, and truncates it to whole
     * seconds; returns -1 when the file cannot be opened or read.
     */
    public static long getPhoneRuntime() {
        BufferedReader reader = null;
        long uptime_sec = -1;
        try {
            reader = new BufferedReader(new FileReader("/proc/uptime"),
                    8 * 1024);
            // up time、free

            String line = reader.readLine();// 11068693.66 43474322.05
            String string = line.split("\\s+")[0];// 11068693.66
            uptime_sec = (long) Double.valueOf(string).doubleValue();// 11068693
            reader.close();
        } catch (IOException e) {
        }
        return uptime_sec;
    }

    // 解密的算法
    public static final String KEY_ALGORITHM = "RSA";

    /**
     * 将String转成私钥PrivateKey
     * 
     * @param key
     * @return key不能为null 返回私钥PrivateKey
     */
    public static PrivateKey stringToPrivateKey(String key) throws Exception {
        // Decodes the Base64 text through Utils into the DER bytes of a PKCS#8 key and builds an
        // RSA private key from them. Bad Base64 or key data surfaces as an exception to the
        // caller.
        byte[] keyBytes = Utils.base64DecodeBytes(key);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
        return privateKey;
    }

    /**
     * 判断文件名是否是合法的文件名
     * 
     * @param filename
     * @return Boolean
     */
    public static boolean isValidFileName(String filename) {
        // Accepts a name that ends with one of the listed suffixes, which are case-sensitive, or
        // whose text after the last "." is only ASCII letters and digits. So report.docx and
        // a.tar.gz pass and a.b-c fails. A name without a "." passes only through the suffix list;
        // gzip, for example, matches "zip". A name ending in "." passes because an empty extension
        // counts. Null or empty gives false.
        boolean isOk = false;
        String[] templates = { ".ISO", ".iso", ".RAR", ".rar", ".html",
                ".HTML", ".uixml", "zip", ".ZIP", ".exe", ".EXE", ".pdf",
                ".PDF", ".rm", ".RM", ".avi", ".AVI", ".tmp", ".xls", ".XLS",
                ".mdf", ".txt", ".TXT", ".doc", ".DOC", ".MID", ".wps", ".hlp",
                ".rtf", ".bmp", ".BMP", ".gif", ".GIF", ".jpg", ".JPG",
                ".JPEG", ".jpeg", ".pic", ".PIC", ".png", ".PNG", ".tif",
                ".TIF", ".wav", ".WAV", ".mp3", ".MP3", ".MP4", ".mp4", ".wma",
                ".WMA", ".aac", ".amr", ".flac", ".mpg", ".MPG", ".mov",
                ".MOV", ".swf", ".dll", ".int", ".sys", ".PPT", ".ppt", ".IMG",
                ".img", ".TAG.GZ", ".tar.gz", ".tar", ".TAR", ".jsp", ".JSP",
                ".java", ".bat", ".BAT", ".ini" };

        if (filename != null && !"".equals(filename)) {
            boolean isMatch = false;
            for (int i = 0; i < templates.length; i++) {
                if (filename.endsWith(templates[i])) {
                    isMatch = true;
                }
            }
            int extIndex = -1;
            extIndex = filename.lastIndexOf(".");
            if (extIndex >= 0
                    && isPhonticName(filename.substring(extIndex + 1,
                            filename.length()))) {
                isMatch = true;
            }

            if (isMatch) {
                isOk = true;
            }
        }
        return isOk;
    }

    /**
     * Returns true when every character is an ASCII letter or digit, so an empty string gives
     * true; anything else, such as "-" or a non-ASCII letter, gives false.
     */
    public static boolean isPhonticName(String str) {
        char[] charArray = str.toCharArray();
        for (int index = 0; index < charArray.length; index++) {
            if ((charArray[index] >= 'a' && charArray[index] <= 'z')
                    || (charArray[index] >= 'A' && charArray[index] <= 'Z')
                    || (charArray[index] >= '0' && charArray[index] <= '9')) {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }

}
