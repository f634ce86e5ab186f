/*
 * Exposes the MAM engine to page scripts as a scriptable object. Each jsFunction_ method checks
 * how many arguments it got and converts the first one to a string with Context.jsonToString.
 * Where a callback is expected, it takes a Function from a later slot through
 * JSUtil.getParamFunction. It then forwards to a static ExMobMAMEngine method, passing the context
 * of the page window held in glob_. A call with an unexpected argument count does nothing, returns
 * false or returns -1. getAppInfos is the only method that reshapes the engine's result, turning
 * it into a NativeArray of NativeJson.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.export.mam.ExMobMAMEngine;
import com.selrelio.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.ScriptableObject;

/**
 * MAM引擎API的js封装
 */
public class JSMplusUtil extends ScriptableObject {

    public JSMplusUtil() {
    }

    public JSMplusUtil(JSWindowValue glob, Object[] ps) {
        glob_ = glob;
    }

    public JSMplusUtil(JSWindowValue glob) {
        glob_ = glob;
    }

    @Override
    public String getClassName() {
        return "JSMplusUtil";
    }
    
    /**
     * 设置Mam的配置信息
     * @param args
     */
    public boolean jsFunction_setSettingInfo(Object[] args){
        String info = "";
        // Exactly one argument is required. If it converts to an empty string, the method returns
        // false without calling the engine.
        if(null != args && args.length == 1){
            info = Context.jsonToString(args[0]);
            if(StringUtil.isNotEmpty(info)){
                return ExMobMAMEngine.setSettingInfo(info, glob_.getPageWindow().getContext());
            }
        }
        return false;
    }
    
    /**
     * mobileapp登陆
     * @param args
     */
    public void jsFunction_login(Object[] args){
        String info = "";
        // Settings come first and the callback second. Any other argument count, or an empty
        // settings string, returns without calling the engine, so the callback is never run.
        if(null != args && args.length == 2){
            info = Context.jsonToString(args[0]);
            if(StringUtil.isNotEmpty(info)){
                Function callback = JSUtil.getParamFunction(args, 1);
                ExMobMAMEngine.login(info, callback, glob_.getPageWindow().getContext());
            }
        }
    }
    
    /**
     * mobileapp登出
     * @param args
     */
    public void jsFunction_logout(Object[] args){
        // Unlike login, an empty info string is still forwarded to the engine. Only the argument
        // count is checked.
        if(null != args && args.length == 2){
            String info = Context.jsonToString(args[0]);
            Function callback = JSUtil.getParamFunction(args, 1);
            ExMobMAMEngine.logout(info, callback, glob_.getPageWindow().getContext());
        }
    }
    
    /**
     * 解除鉴权绑定
     * @param args
     */
    public void jsFunction_unBind(Object[] args){
        if(null != args && args.length == 2){
            String info = Context.jsonToString(args[0]);
            Function callback = JSUtil.getParamFunction(args, 1);
            ExMobMAMEngine.unBind(info, callback, glob_.getPageWindow().getContext());
        }
    }
    
    /**
     * 打开MAM搜索页面
     * @param args
     */
    public void jsFunction_startMamSearchUi(Object[] args){
        // The arguments are not read. The page is opened with only the window context.
        ExMobMAMEngine.startMamSearchUi(glob_.getPageWindow().getContext());
    }
    
    /**
     * 打开MAM列表页面
     * @param args
     */
    public void jsFunction_startMamListUi(Object[] args){
        ExMobMAMEngine.startMamListUi(glob_.getPageWindow().getContext());
    }
    
    /**
     * 获取Mam配置信息 
     * @return
     */
    public Object jsFunction_getSettingInfo(Object[] args){
        // The engine's value is handed to the script as is, with no JSON conversion.
        return ExMobMAMEngine.getSettingInfo();
    }
    
    /**
     * 获取当前应用的信息
     * @param args
     * @return
     */
    public Object jsFunction_getAppInfos(Object[] args){
        // Items are collected here before the try block. If the loop throws part way, the entries
        // converted so far are still returned.
        ArrayList<Object> array = new ArrayList<Object>();
        try {
            ArrayList<Object> appInfos = ExMobMAMEngine.getAppInfos(glob_.getPageWindow().getContext());
            // A null list from the engine becomes an empty script array rather than null.
            if (appInfos == null) {
                return new NativeArray();
            }
            for (Object object : appInfos) {
                // Null entries are skipped, so an engine list [a, null, b] gives a two-element
                // array. A non-null entry that is not a JSONObject fails the cast; the exception
                // is logged and the loop stops there.
                if (object != null) {
                    JSONObject itemObject = (JSONObject) object;
                    NativeJson obj = new NativeJson(itemObject.toString());
                    array.add(obj);
                }
            }
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
        return new NativeArray(array);
    }
    
    /**
     * 获取App的最新版本信息
     * @param args
     */
    public void jsFunction_getAppUpdateInfos(Object[] args){
        if(null != args && args.length == 1){
            // Here the callback is the only argument, so it is read from index 0.
            Function callback = JSUtil.getParamFunction(args, 0);
            ExMobMAMEngine.getAppUpdateInfos(callback, glob_.getPageWindow().getContext());
        }
    }
    
    /**
     * 打开移动应用
     * @param args
     */
    public void jsFunction_openApp(Object[] args){
        if(null != args && args.length == 1){
            // No callback slot exists here. The converted argument is the only input.
            String info = Context.jsonToString(args[0]);
            ExMobMAMEngine.openApp(info, glob_.getPageWindow().getContext());
        }
    }

    /**
     * 打开移动应用的管理页
     * @param args
     */
    public void jsFunction_startMamAppUi(Object[] args){
        if(null != args && args.length == 1){
            String info = Context.jsonToString(args[0]);
            ExMobMAMEngine.startMamAppUi(info, glob_.getPageWindow()
                    .getContext());
        }
    }
    
    /**
     * 验证移动应用是否可用
     * @param args
     */
    public void jsFunction_checkAppInfo(Object[] args){
        if(null != args && args.length == 2){
            String info = Context.jsonToString(args[0]);
            Function callback = JSUtil.getParamFunction(args, 1);
            ExMobMAMEngine.checkAppInfo(info, callback, glob_.getPageWindow().getContext());
        }
    }
    
    /**
     * 调用移动应用的第三方扩展功能
     * @param args
     */
    public int jsFunction_invoke(Object[] args){
        // -1 is returned when args is null or holds neither one nor two values. Otherwise the
        // engine's own result is passed back.
        int result = -1;
        if(null != args){
             if(args.length == 1){
                String info = Context.jsonToString(args[0]);
                // The one-argument form sends a null callback, so the engine gets no Function to
                // report back through.
                result = ExMobMAMEngine.invoke(info, null, glob_.getPageWindow().getContext());
            }else if(args.length == 2){
                String info = Context.jsonToString(args[0]);
                Function callback = JSUtil.getParamFunction(args, 1);
                result = ExMobMAMEngine.invoke(info, callback, glob_.getPageWindow().getContext());
            }
        }
        return result;
    }

}
