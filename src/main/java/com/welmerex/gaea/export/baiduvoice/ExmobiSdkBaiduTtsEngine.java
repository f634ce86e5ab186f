/*
 * Drives text-to-speech through a class loaded by name. init resolves a key pair and hands it,
 * with the context, to the engine. play stores a script callback and starts speaking, and
 * onPlayResp delivers a JSON result to that callback. Each key is taken from the explicit argument
 * first, then from the settings returned by Global.getOaSetInfo(), then from the static default.
 * play and onPlayResp share recordFunction, so each result goes to the callback from the latest
 * play.
 */
package com.welmerex.gaea.export.baiduvoice;

import android.content.Context;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;

import java.lang.reflect.Method;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

public class ExmobiSdkBaiduTtsEngine {

    static String TAG="ExmobiSdkBaiduTtsEngine";
    public static  Context  mContext;
    public static String voice_api_key = "YOUR_BAIDU_VOICE_API_KEY";
    public static String voice_scret_key = "YOUR_BAIDU_VOICE_SECRET_KEY";


    public  static void init(Context context,String api_key,String service_key){


        // Settings values replace the defaults only when they are non-empty, and the replacement
        // stays in the static fields for later init calls.
        if(Global.getOaSetInfo()!=null&& Global.getOaSetInfo().baiduvoice_apikey!=null&& Global.getOaSetInfo().baiduvoice_apikey.length()>0){
            voice_api_key = Global.getOaSetInfo().baiduvoice_apikey;
        }
        if(Global.getOaSetInfo()!=null&&Global.getOaSetInfo().baiduvoice_secretkey!=null&& Global.getOaSetInfo().baiduvoice_secretkey.length()>0){
            voice_scret_key = Global.getOaSetInfo().baiduvoice_secretkey;
        }

        // A null or empty argument falls back to the resolved key, e.g. init(ctx, "", null) uses
        // both resolved keys.
        if(api_key==null||api_key.length()<=0){
            api_key = voice_api_key;
        }

        if(service_key==null||service_key.length()<=0){
            service_key = voice_scret_key;
        }


        try {
            Class<?> cl = Class.forName("com.welmerex.voicesdk.baiduvoice.BaiduTtsSdkEngine");
            Method method = cl.getMethod("init", Context.class,String.class,String.class);
            method.setAccessible(true);
            method.invoke(cl,context,api_key,service_key);
        } catch (Exception e) {
            Log.e(TAG, "=====init fail");
        }


    }


    static Function recordFunction;
    public static void play(String playStr,Function function_) {
        // Each play replaces the callback, and nothing here clears it afterwards.
        recordFunction = function_;

        try {
            Class<?> cl = Class.forName("com.welmerex.voicesdk.baiduvoice.BaiduTtsSdkEngine");
            Method method = cl.getMethod("startPlay",String.class);
            method.setAccessible(true);
            method.invoke(cl,playStr);
        } catch (Exception e) {
            Log.e(TAG, "=== TTS start  fail===");
        }

    }


    public static void onPlayResp(String record){

        // Null or empty results are dropped before parsing. Parse errors and errors thrown by the
        // callback are only logged.
        if(record==null||record.length()<=0){
            return;
        }
        try {
            NativeJson jsonObj = new NativeJson(record);
            if(recordFunction != null){
                // The callback receives one argument: the parsed JSON object.
                Object[] par = new Object[1];
                par[0] = jsonObj;
                recordFunction.call(par);
            }
        }catch (Exception e){
            Log.e(TAG,"=== call record function fail===");
        }


    }






}
