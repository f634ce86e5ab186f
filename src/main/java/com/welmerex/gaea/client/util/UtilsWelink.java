/*
 * Collects static helpers for storage paths, shared preferences, resource lookup, file creation
 * and copying, and probing microphone and camera access. Several static paths are computed at
 * class load from Global.context_ and external storage, so Global.context_ must be set before this
 * class is first touched. getSdCardPath() and getPackageFilesDir() refill their cached fields when
 * they are empty. The other helpers work only from their arguments and the platform.
 */
package com.welmerex.gaea.client.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.export.mam.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

public class UtilsWelink {
    /**
     * The platform file separator, "/" on Android, used to build the WorkCircle paths below.
     */
    public final static String SEPARATOR = System.getProperty("file.separator");
    /**
     * The OLD and NEW paths differ only in the folder name; both sit directly under the external
     * storage root.
     */
    public final static String WORK_CIRCILR_PATH_OLD =  Environment.getExternalStorageDirectory().getAbsolutePath()+SEPARATOR+"WorkCirle";
    public final static String WORK_CIRCILR_PATH_NEW  =  Environment.getExternalStorageDirectory().getAbsolutePath()+SEPARATOR+"WorkCircle";
    public final static String WORK_CIRCLR_IMAGE_PATH = SEPARATOR+"Image"+SEPARATOR;
    /**
     * The full image folder, for example root + "/WorkCircle/Image/", ending in a separator so a
     * file name can be appended directly.
     */
    public final static String EXTERNAL_STORAGE_DIRECTORY_ROOT_WORK_CIRCLE=WORK_CIRCILR_PATH_NEW+WORK_CIRCLR_IMAGE_PATH;
    /**
     * Matches an optional "+86" or "86" prefix followed by any digits. With matches(),
     * "+8613800000000" passes and "138-0000" fails, and because of [0-9]* the empty string also
     * passes.
     */
    private final static Pattern PHONE_NUMBER_PATTERN = Pattern.compile("^((\\+86)|(86))?[0-9]*");
    
    public static String CIRCLE_FILE = "circle/";
    /**
     * getExternalFilesDir(null) can return null when external storage is unavailable.
     * The path then stays null until getSdCardPath() reads it again.
     */
    private static String MOBILEARK_APP_PATH = Global.context_.getExternalFilesDir(null) == null ? null : Global.context_.getExternalFilesDir(null).getAbsolutePath();
    private static String HTML5_APPS_PATH_ROUTE = Global.context_.getFilesDir().getAbsolutePath();
	private static String filePath = null;
    
    /**
     * Returns the internal files directory read at class load, calling getFilesDir again only if
     * that cached value is empty.
     */
    public static final String getPackageFilesDir() {
    	if(StringUtils.isNotEmpty(HTML5_APPS_PATH_ROUTE)) {
    		return HTML5_APPS_PATH_ROUTE;
    	}
    	HTML5_APPS_PATH_ROUTE = Global.context_.getFilesDir().getAbsolutePath();
    	return HTML5_APPS_PATH_ROUTE;
    }
    
    /**
     * 返回可读的外部存储路径，默认路径不可读时查找名称含 "sd" 的同级目录
     */
    public static String getSdCardPath(Context context){
        // A null context gives the empty string; otherwise the context is not used further.
        if(context == null)
            return "";

        String defaultPath = Environment.getExternalStorageDirectory().getAbsolutePath();

        if(!TextUtils.isEmpty(defaultPath) && new File(defaultPath).canRead())
            return defaultPath;

        File rootFile = new File(defaultPath);
        // Scans the parent of the default path, comparing names in lower case. For example,
        // "/storage/emulated/0" leads to a search of "/storage/emulated" for names such as
        // "sdcard1" or "extSdCard".
        File[] filelist = rootFile.getParentFile().listFiles(new FilenameFilter() {
            public boolean accept(File file, String name) {
                name = name.toLowerCase();
                return name.contains("sd");
            }
        });

        // listFiles returns null when the parent cannot be listed, which falls through to the
        // default.
        if(filelist != null) {
            for (File file : filelist) {
                String sdPath = file.getAbsolutePath();
                if (sdPath != null && !TextUtils.isEmpty(sdPath) && file.canRead())
                    return sdPath;
            }
        }

        // Reached when no sibling is readable, so the returned default may still be unreadable.
        return defaultPath;
    }


    /**
     * Same search as the Context overload, but rooted at the app-specific external files
     * directory. Returns null when storage is not mounted, and the first readable sibling whose
     * name contains "sd" wins.
     */
    public static String getSdCardPath(){
        if (!isExternalStorageWritable()) {
            return null;
        }
        // Refreshes a path left null at class load; this is reached only after the mounted check
        // above.
        if(StringUtils.isEmpty(MOBILEARK_APP_PATH)) {
        	MOBILEARK_APP_PATH = Global.context_.getExternalFilesDir(null).getAbsolutePath();
        }
        String defaultPath = MOBILEARK_APP_PATH;
        if(!TextUtils.isEmpty(defaultPath) && new File(defaultPath).canRead())
            return defaultPath;

        File rootFile = new File(defaultPath);
        File[] filelist = rootFile.getParentFile().listFiles(new FilenameFilter() {
            public boolean accept(File file, String name) {
            	name = name.toLowerCase();
        		return name.contains("sd");
            }
        });
        if(filelist == null) {
        	return defaultPath;
        }
        for(File file : filelist) {
        	String sdPath = file.getAbsolutePath();
        	if(sdPath != null && !TextUtils.isEmpty(sdPath) && file.canRead())
        		return sdPath;
        }
        return defaultPath;
    }
    
    /* Checks if external storage is available for read and write */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so MEDIA_MOUNTED_READ_ONLY and every other state give false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }
    
    /**
     * Reads key from the preferences file named after the package, choosing the getter from the
     * runtime type of defaultObject. For example, a default of 0 (an Integer) calls getInt and
     * returns an Integer. A default of any other type, including null, returns the empty string.
     * So does a stored value of a different type, because the exception is caught and logged and
     * result keeps its initial value.
     */
    public static Object getPreference(Context context, String key, Object defaultObject) {
        android.content.SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        Object result = "";
        try {
            if (defaultObject instanceof String) {
                result = settings.getString(key, (String)defaultObject);
            } else if(defaultObject instanceof Boolean){
                result= settings.getBoolean(key, (Boolean)defaultObject);
            } else if (defaultObject instanceof Float) {
                result= settings.getFloat(key, (Float)defaultObject);
            } else if (defaultObject instanceof Integer) {
                result= settings.getInt(key, (Integer)defaultObject);
            } else if (defaultObject instanceof Long) {
                result= settings.getLong(key, (Long)defaultObject);
            }
        } catch (Exception e) {
            Log.e("Utils.getPreference(): ", e.getMessage());
        }
        return result;
    }
    // value 形如 "x.type.name"，按 type 与 name 查找资源 id
    public static int getResourcesIdentifier(Context context,String value){
        // For example, "R.drawable.icon" splits into three parts and looks up the drawable "icon"
        // in the app package. Null, blank, any other part count, or an unknown name gives 0.
        if(value==null||value.trim().length()<=0)
            return 0;
        // split takes a regex, so the dot must be escaped to split on literal dots.
        String resourcesStr[]= value.split("\\.");
        if(resourcesStr==null||resourcesStr.length!=3)
            return 0;
        int id = context.getResources()
                .getIdentifier(resourcesStr[2],resourcesStr[1], context.getApplicationInfo().packageName);
        return id;
    }
    
    /**
     * 生成文件，以及文件目录
     * @param path
     * @return
     */
    public static File createNewFile(String path){
    	File f = new File(path);
        try {
			if (!f.getParentFile().exists()) {
				f.getParentFile().mkdirs();
		    }
			// An existing file at path is deleted and recreated empty. An IOException from
			// createNewFile is swallowed, so the returned File may not exist on disk.
			if (f.exists()) {
				f.delete();
			}
			f.createNewFile();
		} catch (IOException e) {
		}
		return f;
    }
    
    
    /**
     * Probes microphone access by starting a 22050 Hz mono 16-bit recording. Returns false if
     * construction or start throws, or if the recorder is left stopped, and true after recording
     * started and the recorder was released.
     */
    public static boolean isVoicePermission(){
        try {
            int frequency = 22050;
            int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
            int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
            // Uses the platform minimum buffer for this format, since the probe never reads any
            // audio.
            int bufferSize = AudioRecord.getMinBufferSize(frequency,
                    channelConfiguration, audioEncoding);
            AudioRecord audioRecord = new AudioRecord(
                    MediaRecorder.AudioSource.MIC, frequency,
                    channelConfiguration, audioEncoding, bufferSize);
            audioRecord.startRecording();
            // Starting can fail without throwing, leaving the state STOPPED, so the state is
            // checked as well as exceptions.
            if(audioRecord.getRecordingState()== AudioRecord.RECORDSTATE_STOPPED) {
                return false;
            }
            audioRecord.release();
        }catch (Exception e){
            Log.e("isVoicePermission",e.getMessage()+"");
            return false;
        }
        return true;
    }

    
    
    
    //复制文件
    public static void copyFile(String oldPath, String newPath)
    { 
        // Copies oldPath to newPath in chunks and overwrites any existing target. Does nothing if
        // the source is missing. Any I/O error is printed and swallowed, so callers get no signal
        // of failure.
        try{ 
            int bytesum = 0; 
            int byteread = 0; 
            File oldfile = new File(oldPath); 
            if (oldfile.exists()){ //文件存在时 
                InputStream inStream = new FileInputStream(oldPath); //读入原文件 
                FileOutputStream fs = new FileOutputStream(newPath); 
                byte[] buffer = new byte[1444]; 
                // read returns -1 at end of stream. Only byteread bytes of each chunk are written,
                // so the final partial chunk does not copy old buffer contents.
                while ((byteread = inStream.read(buffer)) != -1){ 
                    bytesum += byteread; //字节数 文件大小 
                    System.out.println(bytesum); 
                    fs.write(buffer, 0, byteread); 
                } 
                inStream.close(); 
                fs.close(); 
            } 
        } 
        catch (Exception e) 
        { 
            System.out.println("复制单个文件操作出错"); 
            e.printStackTrace(); 

        } 

    } 
    
    /**
     * Same copy loop, but reads a content Uri through the ContentResolver, so sources without a
     * file path work too. There is no existence check, so a missing source ends in the catch
     * block.
     */
    public static void copyFile(ContentResolver contentResolver, Uri oldPath, String newPath)
    { 
        try{ 
            int bytesum = 0; 
            int byteread = 0; 
            InputStream inStream = contentResolver.openInputStream(oldPath); //读入原文件 
            FileOutputStream fs = new FileOutputStream(newPath); 
            byte[] buffer = new byte[1444]; 
            while ((byteread = inStream.read(buffer)) != -1){ 
                bytesum += byteread; //字节数 文件大小 
                System.out.println(bytesum); 
                fs.write(buffer, 0, byteread); 
            } 
            inStream.close(); 
            fs.close(); 
        } 
        catch (Exception e) 
        { 
            System.out.println("复制单个文件操作出错"); 
            e.printStackTrace(); 
        } 
    } 

    /**
     * Opens camera 0 to test access and releases it once the probe succeeds. Returns false if
     * opening or configuring throws.
     */
    public static boolean isCameraCanUse() {
        boolean isCanUse = false;
        Camera mCamera = null;
        try {
            mCamera = Camera.open(0);
            // Setting the display orientation is part of the probe, so a failure here also counts
            // as unusable.
            mCamera.setDisplayOrientation(90);
            isCanUse = true;
        } catch (Exception e) {
        }
        if (isCanUse) {
            mCamera.release();
        }
        return isCanUse;
    }
}
