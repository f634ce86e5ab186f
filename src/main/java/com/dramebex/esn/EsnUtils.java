/*
 * Resolves a device identifier string and keeps it in two stores: a file named xw_esn.info under
 * the external storage root and an app-private preference. loadESN reads the file first, then the
 * preference, then derives a new value (Utils lookup, ANDROID_ID, random UUID), writing whatever
 * it found back to the stores that lacked it. The static imei_ holds the last value in this
 * process, and each setter or cleaner resets it so the next load goes back to the stores. The
 * storage root path is looked up once and cached in mSdCardPath_.
 */
package com.dramebex.esn;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.UUID;

public class EsnUtils {
    
    private static String imei_="";
    private static String mSdCardPath_="";
    
    public static String loadESN(Context context){
        String esnFilePath = getSdCardEsnFilePath();
        // When no readable file path exists, imei_ keeps what an earlier call left there, so a
        // non-empty cached value is returned without reading any store.
        if(esnFilePath!=null)
            imei_ = FileUtils.getFileInputString(esnFilePath, context);
        
        // Example: file missing gives null, preference gives "", the Utils lookup gives a value,
        // which is then saved to the preference and written to the file.
        if(TextUtils.isEmpty(imei_)){
            imei_=SharedPrefUtil.getEsn(context);
            if(TextUtils.isEmpty(imei_)){
                imei_ = Utils.getImeiString(context);
                if(TextUtils.isEmpty(imei_)){
                    imei_ = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    if(TextUtils.isEmpty(imei_)){
                        imei_=UUID.randomUUID().toString().replaceAll(" ", "");
                    }
                }
                
                // Only a freshly derived value is saved here; a value found in the preference
                // skips this write.
                SharedPrefUtil.saveEsn(context,imei_);
            }
           
            // Reached whenever the file gave nothing, so a value recovered from the preference
            // also restores a missing or empty file.
            if(esnFilePath!=null){
                FileUtils.writeFile(esnFilePath, imei_);
            } 
        }
        
        return imei_;
    }
    
    /**
     * Writes an empty string rather than deleting, so the next loadESN reads "" and falls through
     * to the preference; with a null path writeFile returns false and nothing is written.
     */
    public static void cleanESNSD(){
        imei_="";
        String esnFilePath = getSdCardEsnFilePath();
        FileUtils.writeFile(esnFilePath, imei_);
    }
    
    public static void cleanESNSP(Context context){
        imei_="";
        SharedPrefUtil.saveEsn(context,imei_);
        
    }
    
    public static void cleanESNAll(Context context){
        imei_="";
        String esnFilePath = getSdCardEsnFilePath();
        FileUtils.writeFile(esnFilePath, imei_);
        SharedPrefUtil.saveEsn(context,imei_);
        
    }
    
    public static void setESNSD(String esn){
        // Cleared before the empty check, so an empty esn only drops the in-memory value and
        // leaves both stores unchanged.
        imei_="";
        if(TextUtils.isEmpty(esn)){
            return;
        }
        String esnFilePath = getSdCardEsnFilePath();
        FileUtils.writeFile(esnFilePath, esn);
        
    }
     
    public static void setESNSP(Context context, String esn){
        imei_="";
        if(TextUtils.isEmpty(esn)){
            return;
        }
        SharedPrefUtil.saveEsn(context,esn);
        
    }
    
    public static void setESNAll(Context context, String esn){
        imei_="";
        if(TextUtils.isEmpty(esn)){
            return;
        }
        
        String esnFilePath = getSdCardEsnFilePath();
        FileUtils.writeFile(esnFilePath, esn);
        SharedPrefUtil.saveEsn(context,esn);
        
    }
    
    /**
     * Returns null when the root path is empty or unreadable, which every caller here treats as no
     * file store.
     */
    private static String getSdCardEsnFilePath(){
        String path = getmSdCardPath();
        if(!TextUtils.isEmpty(path)){
            File dir = new File(path);
            if(dir.canRead()){
                String esnPath = path + "/xw_esn.info";
                return esnPath;
            }
        }
        return null;        
    }
    
    
    private static String getmSdCardPath(){
        if(mSdCardPath_!=null&&mSdCardPath_.length()>0){
            return mSdCardPath_;
        }
        // Cached before the readability check, so an unreadable root stays cached and later calls
        // return it at once without the scan below.
        mSdCardPath_ = Environment.getExternalStorageDirectory().getAbsolutePath();
        if(!TextUtils.isEmpty(mSdCardPath_)){
            File dir = new File(mSdCardPath_);
            if(dir.canRead()){
                return mSdCardPath_;
            }
        }
        
        // Scans the root's siblings whose lower-cased name contains "sd" and takes the first
        // readable one; if none qualifies the unreadable root is returned and getSdCardEsnFilePath
        // rejects it.
        File file = new File(mSdCardPath_);
        File parentDir = file.getParentFile();
        File[] files = parentDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                name = name.toLowerCase();
                return name.indexOf("sd")>=0;
            }
        });
        if(files!=null&&files.length!=0){
            for(File subfile:files){
                String path = subfile.getAbsolutePath();
                if(path!=null&&!TextUtils.isEmpty(path)&&subfile.canRead()){
                    mSdCardPath_ = path;
                    return path;
                }
            }
        }
        
        return mSdCardPath_;
    }
}
