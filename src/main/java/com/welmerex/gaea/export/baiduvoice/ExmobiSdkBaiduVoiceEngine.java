/*
 * Runs speech recognition through a class loaded by name and returns its results to script code by
 * broadcast. init first checks five runtime permissions. If any is missing, it requests them from
 * the top activity and returns, so init has to be called again once they are granted. Only when
 * all are granted does it register the response receiver and initialise the engine. record stores
 * the script callback and starts the engine, and a broadcast with the response action feeds
 * onRecordResp, which calls that callback. The receiver unregisters itself on its first broadcast.
 */
package com.welmerex.gaea.export.baiduvoice;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

public class ExmobiSdkBaiduVoiceEngine {



    static  String TAG = "ExmobiSdkBaiduVoiceEngine";

    public static  Context  mContext;
    private static String VOIDE_RECODE = "com.obralio.baiduvoice.response";
    private static String VOIDE_DATA = "com.obralio.baiduvoice.data";
    private static String VOIDE_NAME = "com.obralio.baiduvoice.name";
    /**
     * Passed as the flags argument of the three-argument registerReceiver from API level 33 on;
     * older levels use the two-argument form.
     */
    private static final int RECEIVER_NOT_EXPORTED_FLAG = 0x4;
    private static final int API_LEVEL_RECEIVER_FLAGS = 33;


    public  static void init(Context context,String id,String key){

        String [] permissionInfos = {Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE};

        List<String> permissionList = new ArrayList<>();

        // The check uses the static mContext field rather than the context argument, so mContext
        // must be set before init runs.
        for (String cPermission : permissionInfos) {

            // 检测是否缺少权限，检测需要用上下文
            int permission = ContextCompat.checkSelfPermission(mContext,cPermission);

            if (permission != PackageManager.PERMISSION_GRANTED) {

                permissionList.add(cPermission);

            }

        }
        String[] permissions = new String[permissionList.size()];
        // Missing permissions are requested with request code 123, and init returns without
        // registering the receiver or initialising the engine.
        if (!permissionList.isEmpty()) {
            //请求所有缺少的权限，第三个参数是请求码
            ActivityCompat.requestPermissions(GaeaMain.getTopActivity(), permissionList.toArray(permissions), 123);
            return;
        }

        //说明权限都已经通过
        IntentFilter intentFilter = new IntentFilter(VOIDE_RECODE);
        if (Build.VERSION.SDK_INT >= API_LEVEL_RECEIVER_FLAGS) {
            context.registerReceiver(baiduVoiceResponse,intentFilter,RECEIVER_NOT_EXPORTED_FLAG);
        } else {
            context.registerReceiver(baiduVoiceResponse,intentFilter);
        }

        try {
            Class<?> cl = Class.forName("com.obralio.exmobi_baiduvoice.BaiduVoiceSdkEngine");
            Method method = cl.getMethod("init", Context.class);
            method.setAccessible(true);
            method.invoke(cl,context);
        } catch (Exception e) {
            Log.e(TAG, "=====init fail");
        }
    }


    private static BroadcastReceiver baiduVoiceResponse = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistering on the first broadcast means later broadcasts are not received until
            // init registers again.
            context.unregisterReceiver(this);
            String action = intent.getAction();
            if(VOIDE_RECODE.equals(action)){
                // The VOIDE_DATA extra becomes the record JSON and the VOIDE_NAME extra becomes
                // resultName.
                String name = intent.getStringExtra(VOIDE_DATA);
                onRecordResp(intent.getStringExtra(VOIDE_NAME),name);
            }
        }
    };

    static Function recordFunction;
    /**
     * The id argument is not used; the call only replaces the saved callback and starts the
     * engine.
     */
    public static void record(String id ,Function function_) {
        recordFunction = function_;

        try {
            Class<?> cl = Class.forName("com.welmerex.voicesdk.baiduvoice.BaiduVoiceSdkEngine");
            Method method = cl.getMethod("start");
            method.setAccessible(true);
            method.invoke(cl);
        } catch (Exception e) {
            Log.e(TAG, "=== start record fail===");
        }

    }


    public static void onRecordResp(String resultName,String record){
        // Null or empty records are skipped. A NativeJson parse error or a callback failure is
        // only logged.
        if(record==null||record.length()<=0){
            return;
        }
        try {
            NativeJson jsonObj = new NativeJson(record);
            if(recordFunction != null){
                // The callback receives two arguments: the result name and a one-element array
                // holding the parsed JSON.
                Object[] par = new Object[2];
                par[0] = resultName;
                par[1] = new Object[]{jsonObj};
                recordFunction.call(par);
            }
        }catch (Exception e){
            Log.e(TAG,"=== call record function fail===");
        }


    }






}
