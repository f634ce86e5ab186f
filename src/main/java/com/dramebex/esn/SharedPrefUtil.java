/*
 * Stores the identifier in a private preferences file named xw_esn under the key "esn", wrapping
 * plain string get and put calls.
 */
package com.dramebex.esn;

import android.content.Context;
import android.content.SharedPreferences;

class SharedPrefUtil{
    private final static String PREF_FILE_NAME="xw_esn";
    private static final String SP_ESN="esn";
    public static void saveString(Context context,String key,String value){
        SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key,value);
        // apply() writes asynchronously, so the value is visible to readers in this process at
        // once while the disk write completes later.
        editor.apply();
        
    }
    
    public static String getString(Context context,String key){
        SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME,Context.MODE_PRIVATE);
        // A missing key yields "", which loadESN treats as empty through TextUtils.isEmpty.
        return sp.getString(key,"");
    }
 
    public static void saveEsn(Context context,String value){
        saveString(context, SP_ESN,value);
    }
    
    public static String getEsn(Context context){
        return getString(context, SP_ESN);
    }
}
