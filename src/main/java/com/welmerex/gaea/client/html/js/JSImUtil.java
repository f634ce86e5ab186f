/*
 * Gives scripts a messaging facade: most jsFunction_ methods check the argument count, convert the
 * first argument with Context.jsonToString and hand that string, plus a callback taken from the
 * next argument, to a static ExMobIMEngine method. A wrong count returns silently, or false for
 * the boolean methods, so nothing reaches the engine. Methods with callbacks also keep the
 * Function in a public field named after the operation, which the next call of that operation
 * overwrites. Voice and video calls are resolved by reflection at run time, and any failure there
 * is only logged.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.export.im.ExMobIMEngine;

import java.lang.reflect.Method;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.ScriptableObject;

public class JSImUtil extends ScriptableObject {
    
    /**
     * setSettingInfo reaches the page window through glob_, so it depends on one of the other
     * constructors having supplied the window object.
     */
    public JSImUtil() {
    }
    
    /**
     * The extra argument array is accepted but not read; only the window object is kept.
     */
    public JSImUtil(JSWindowValue _glob, Object[] ags) {
        glob_ = _glob;
    }
    
    public JSImUtil(JSWindowValue _glob) {
        glob_ = _glob;
    }
    
    /**
     * Class name that Rhino shows for this object in scripts.
     */
    public String getClassName() {
        return "JSImUtil";
    }
    
    /**
     * 
     * Description:初始化消息中心
     * <p>
     * 参数格式:json字符串
     * </p>
     */
    public void jsFunction_setSettingInfo(Object[] ags) {
        // The settings object must be the sole argument; other counts return before the engine is
        // called.
        if (ags == null || ags.length != 1) {
            return;
        }
        String params = Context.jsonToString(ags[0]);
        // Passes the app id of the window object's page along with the settings string.
        ExMobIMEngine.setSettingInfo(params, glob_.getPageWindow().appid_);
    }
    
    /**
     * 
     * Description:登录
     * <p>
     * 参数格式:json字符串, 回调函数
     * </p>
     */
    public void jsFunction_login(Object[] ags) {
        // Two arguments: the login data, then the callback at index 1, which goes to the engine
        // without being stored in a field.
        if (ags == null || ags.length != 2) {
            return;
        }
        String params = Context.jsonToString(ags[0]);
        ExMobIMEngine.login(params, JSUtil.getParamFunction(ags, 1));
    }
    
    /**
     * 
     * Description:刷新im数据
     * <p>
     * 参数格式:回调函数
     * </p>
     */
    public void jsFunction_refreshImData(Object[] ags) {
        // The single argument is the callback itself; no JSON is sent for a refresh.
        if (ags == null || ags.length != 1) {
            return;
        }
        ExMobIMEngine.refreshImData(JSUtil.getParamFunction(ags, 0));
    }
    
    /**
     * 
     * Description:获取当前登录用户信息
     */
    public Object jsFunction_getAccount(Object[] ags) {
        // The engine's account is fetched twice, once for the null test and once to build the
        // result from its toString via NativeJson; with no account the script gets null.
        if (ExMobIMEngine.getAccount() != null) {
            return new NativeJson(ExMobIMEngine.getAccount().toString());
        } else {
            return null;
        }
        
    }
    
    /**
     * 
     * Description:退出登录
     */
    public void jsFunction_logout(Object[] ags) {
        // Arguments are ignored, so logout runs for any call, even one with none.
        ExMobIMEngine.logout();
    }
    
    /**
     * 
     * Description:进入聊天室
     * <p>
     * 参数格式:json字符串
     * </p>
     */
    public void jsFunction_startChatRoom(Object[] ags) {
        // Entering a chat room takes no callback, so only a one-argument call is forwarded.
        if (ags == null || ags.length != 1) {
            return;
        }
        String params = Context.jsonToString(ags[0]);
        ExMobIMEngine.startChatRoom(params);
    }
    
    // 创建群组监听函数
    public Function createGroupCallBack = null;
    
    /**
     * 
     * Description:创建群组
     */
    public void jsFunction_createGroup(Object[] ags) {
        if (ags == null || ags.length != 2) {
            return;
        }
        String params = Context.jsonToString(ags[0]);
        // The Function is stored before the engine call, so the field already holds it while
        // createGroup runs.
        createGroupCallBack = JSUtil.getParamFunction(ags, 1);
        ExMobIMEngine.createGroup(params, createGroupCallBack);
    }
    
    // 获取群组成员监听函数
    public Function getGroupMembersCallBack = null;
    
    /**
     * 
     * Description: 获取群组成员
     */
    public void jsFunction_getGroupMembers(Object[] ags) {
        if (ags == null || ags.length != 2) {
            return;
        }
        String params = Context.jsonToString(ags[0]);
        // Same two-argument pattern as createGroup: JSON criteria first, callback second, with the
        // callback kept in its own field.
        getGroupMembersCallBack = JSUtil.getParamFunction(ags, 1);
        ExMobIMEngine.getGroupMembers(params, getGroupMembersCallBack);
    }
    
    // 获取群组单个成员监听函数
    public Function getGroupMemberCallBack = null;
    
    /**
     * 
     * Description:获取群组的单个成员
     */
    public void jsFunction_getGroupMember(Object[] ags) {
        if (ags == null || ags.length != 2) {
            return;
        }
        String params = Context.jsonToString(ags[0]);
        getGroupMemberCallBack = JSUtil.getParamFunction(ags, 1);
        ExMobIMEngine.getGroupMember(params, getGroupMemberCallBack);
    }
    
    // 按照群组id搜索群列表监听函数
    public Function searchGroupByIdCallBack = null;
    
    /**
     * 
     * Description:按照群组id搜索群列表
     */
    public void jsFunction_searchGroupById(Object[] ags) {
        if (ags == null || ags.length != 2) {
            return;
        }
        String params = Context.jsonToString(ags[0]);
        searchGroupByIdCallBack = JSUtil.getParamFunction(ags, 1);
        ExMobIMEngine.searchGroupById(params, searchGroupByIdCallBack);
    }
    
    // 按照群组名称搜索群列表监听函数
    public Function searchGroupByNameCallBack = null;
    
    /**
     * 
     * Description:按照群组名称搜索群列表
     */
    public void jsFunction_searchGroupByName(Object[] ags) {
        if (ags == null || ags.length != 2) {
            return;
        }
        String params = Context.jsonToString(ags[0]);
        searchGroupByNameCallBack = JSUtil.getParamFunction(ags, 1);
        ExMobIMEngine.searchGroupByName(params, searchGroupByNameCallBack);
    }
    
    // 获取自己所在的群列表监听函数
    public Function getOwnGroupCallBack = null;
    
    /**
     * 
     * Description:获取自己所在的群列表
     */
    public void jsFunction_getOwnGroup(Object[] ags) {
        if (ags == null || ags.length != 1) {
            return;
        }
        // Listing one's own groups needs no JSON, so the single argument is taken as the callback.
        getOwnGroupCallBack = JSUtil.getParamFunction(ags, 0);
        ExMobIMEngine.getOwnGroup(getOwnGroupCallBack);
    }
    
    // 退出群组监听函数
    public Function quitGroupCallBack = null;
    
    /**
     * Description:退出群组
     */
    public void jsFunction_quitGroup(Object[] ags) {
        if (ags == null || ags.length != 2) {
            return;
        }
        String params = Context.jsonToString(ags[0]);
        quitGroupCallBack = JSUtil.getParamFunction(ags, 1);
        ExMobIMEngine.quitGroup(params, quitGroupCallBack);
    }
    
    // 加入群组监听函数
    public Function joinGroupCallBack = null;
    
    /**
     * 
     * Description:申请加群
     */
    public void jsFunction_joinGroup(Object[] ags) {
        if (ags == null || ags.length != 2) {
            return;
        }
        String params = Context.jsonToString(ags[0]);
        joinGroupCallBack = JSUtil.getParamFunction(ags, 1);
        ExMobIMEngine.joinGroup(params, joinGroupCallBack);
    }
    
    // 删除群成员监听函数
    public Function deleteGroupMemberCallBack = null;
    
    /**
     * 
     * Description:删除群成员
     */
    public void jsFunction_deleteGroupMember(Object[] ags) {
        if (ags == null || ags.length != 2) {
            return;
        }
        String params = Context.jsonToString(ags[0]);
        deleteGroupMemberCallBack = JSUtil.getParamFunction(ags, 1);
        ExMobIMEngine.deleteGroupMember(params, deleteGroupMemberCallBack);
    }
    
    // 禁言群用户监听函数
    public Function forbidGroupMemberCallBack = null;
    
    /**
     * 
     * Description:禁言群用户
     */
    public void jsFunction_forbidGroupMember(Object[] ags) {
        if (ags == null || ags.length != 2) {
            return;
        }
        String params = Context.jsonToString(ags[0]);
        forbidGroupMemberCallBack = JSUtil.getParamFunction(ags, 1);
        ExMobIMEngine.forbidGroupMember(params, forbidGroupMemberCallBack);
    }
    
    // 群成员解除禁言监听函数
    public Function allowGroupMemberCallBack = null;
    
    /**
     * 
     * Description: 群成员解除禁言
     */
    public void jsFunction_allowGroupMember(Object[] ags) {
        if (ags == null || ags.length != 2) {
            return;
        }
        String params = Context.jsonToString(ags[0]);
        allowGroupMemberCallBack = JSUtil.getParamFunction(ags, 1);
        ExMobIMEngine.allowGroupMember(params, allowGroupMemberCallBack);
    }
    
    // 群组内邀请用戶监听函数
    public Function inviteGroupMemberCallBack = null;
    
    /**
     * 
     * Description:群组内邀请用戶
     */
    public void jsFunction_inviteGroupMember(Object[] ags) {
        if (ags == null || ags.length != 2) {
            return;
        }
        String params = Context.jsonToString(ags[0]);
        inviteGroupMemberCallBack = JSUtil.getParamFunction(ags, 1);
        ExMobIMEngine.inviteGroupMember(params, inviteGroupMemberCallBack);
    }
    
    // 修改群资料监听函数
    public Function modifyGroupCallBack = null;
    
    /**
     * 
     * Description:修改群资料
     */
    public void jsFunction_modifyGroup(Object[] ags) {
        if (ags == null || ags.length != 2) {
            return;
        }
        String params = Context.jsonToString(ags[0]);
        modifyGroupCallBack = JSUtil.getParamFunction(ags, 1);
        ExMobIMEngine.modifyGroup(params, modifyGroupCallBack);
    }
    
    /**
     * 
     * Description:清空单个群信息
     */
    public boolean jsFunction_clearGroupMessage(Object[] ags) {
        // A wrong count yields false without calling the engine.
        if (ags == null || ags.length != 1) {
            return false;
        }
        String params = Context.jsonToString(ags[0]);
        // No callback is involved here; the engine's boolean is returned straight to the script.
        return ExMobIMEngine.clearGroupMessage(params);
    }
    
    /**
     * 
     * Description:清空个人信息
     */
    public boolean jsFunction_clearMemberMessage(Object[] ags) {
        if (ags == null || ags.length != 1) {
            return false;
        }
        String params = Context.jsonToString(ags[0]);
        return ExMobIMEngine.clearMemberMessage(params);
    }
    
    /**
     * 
     * Description: 清空多媒体缓存,只有一个参数时作为回调函数
     */
    public void jsFunction_clearMediaStoreLocalCache(Object[] ags) {
        // A null array returns without clearing anything.
        if (ags == null) {
            return;
        }
        // Only a single argument is taken as the callback; zero, two or more arguments still clear
        // the cache but pass a null callback, so clearMediaStoreLocalCache() and
        // clearMediaStoreLocalCache(a, b) both reach the engine with null.
        if (ags.length != 1) {
            ExMobIMEngine.clearMediaStoreLocalCache(null);
        } else {
            ExMobIMEngine
            .clearMediaStoreLocalCache(JSUtil.getParamFunction(ags, 0));
        }
    }
    
    /**
     * 
     * Description:清空所有信息
     */
    public boolean jsFunction_clearNotifyMessage(Object[] ags) {
        // No argument check: any call clears, and the engine's result is returned unchanged.
        return ExMobIMEngine.clearNotifyMessage();
    }
    
    // 删除群监听函数
    public Function deleteGroupallBack = null;
    
    /**
     * 
     * Description:删除群
     */
    public void jsFunction_deleteGroup(Object[] ags) {
        if (ags == null || ags.length != 2) {
            return;
        }
        String params = Context.jsonToString(ags[0]);
        deleteGroupallBack = JSUtil.getParamFunction(ags, 1);
        ExMobIMEngine.deleteGroup(params, deleteGroupallBack);
    }
    
    // 加群相关设置监听函数
    public Function setGroupRuleCallBack = null;
    
    /**
     * 
     * Description:加群相关设置
     */
    public void jsFunction_setGroupRule(Object[] ags) {
        if (ags == null || ags.length != 2) {
            return;
        }
        String params = Context.jsonToString(ags[0]);
        setGroupRuleCallBack = JSUtil.getParamFunction(ags, 1);
        ExMobIMEngine.setGroupRule(params, setGroupRuleCallBack);
    }
    
    // 设置个人信息监听函数
    public Function setPersonInfoCallBack = null;
    
    /**
     * 
     * Description:设置个人信息
     */
    public void jsFunction_setPersonInfo(Object[] ags) {
        if (ags == null || ags.length != 2) {
            return;
        }
        String params = Context.jsonToString(ags[0]);
        setPersonInfoCallBack = JSUtil.getParamFunction(ags, 1);
        ExMobIMEngine.setPersonInfo(params, setPersonInfoCallBack);
    }
    
    // 获取个人信息监听函数
    public Function getPersonInfoCallBack = null;
    
    /**
     * 
     * Description:获取个人信息
     */
    public void jsFunction_getPersonInfo(Object[] ags) {
        if (ags == null || ags.length != 1) {
            return;
        }
        // Fetching one's own info takes only the callback, with no JSON argument.
        getPersonInfoCallBack = JSUtil.getParamFunction(ags, 0);
        ExMobIMEngine.getPersonInfo(getPersonInfoCallBack);
    }
    
    /**
     * 
     * Description:获取本地存储的设置信息
     * 
     * @param ags
     *            Object
     */
    public Object jsFunction_getSettingInfo(Object[] ags) {
        
        // The engine's value is returned as is, without the NativeJson wrapping that getAccount
        // applies.
        Object info = ExMobIMEngine.getSettingInfo();
        return info;
    }
    
    // 获取群组信息监听函数
    public Function getGroupInfoCallBack = null;
    
    /**
     * 
     * Description:获取群组信息
     * 
     * @param ags
     *            Object
     */
    public void jsFunction_getGroupInfo(Object[] ags) {
        if (ags == null || ags.length != 2) {
            return;
        }
        String params = Context.jsonToString(ags[0]);
        getGroupInfoCallBack = JSUtil.getParamFunction(ags, 1);
        ExMobIMEngine.getGroupInfo(params, getGroupInfoCallBack);
    }
    
    /**
     * 
     * Description: 获取未读消息数量
     * 
     * @param ags
     *            Object
     */
    public Object jsFunction_getUnreadMessageNumber(Object[] ags) {
        
        // Returned unchanged from the engine; arguments are ignored.
        return ExMobIMEngine.getUnreadMessageNumber();
    }
    
    /**
     * 
     * Description: 发送文本消息
     */
    public Function sendTextCallBack = null;
    
    public void jsFunction_sendText(Object[] ags) {
        if (ags == null || ags.length != 2) {
            return;
        }
        String params = Context.jsonToString(ags[0]);
        sendTextCallBack = JSUtil.getParamFunction(ags, 1);
        ExMobIMEngine.sendText(params, sendTextCallBack);
    }
    
    /**
     * 
     * Description: 发送图片消息
     */
    public Function sendImageCallBack = null;
    
    public void jsFunction_sendImage(Object[] ags) {
        if (ags == null || ags.length != 2) {
            return;
        }
        String params = Context.jsonToString(ags[0]);
        sendImageCallBack = JSUtil.getParamFunction(ags, 1);
        ExMobIMEngine.sendImage(params, sendImageCallBack);
    }
    
    /**
     * 
     * Description:发送群组文本消息
     */
    public Function sendGroupTextCallBack = null;
    
    /**
     * Group text keeps its callback in its own field, so it does not overwrite sendTextCallBack.
     */
    public void jsFunction_sendGroupText(Object[] ags) {
        if (ags == null || ags.length != 2) {
            return;
        }
        String params = Context.jsonToString(ags[0]);
        sendGroupTextCallBack = JSUtil.getParamFunction(ags, 1);
        ExMobIMEngine.sendGroupText(params, sendGroupTextCallBack);
    }
    
    /**
     * 
     * Description:发送群图片消息
     */
    public Function sendGroupImageCallBack = null;
    
    public void jsFunction_sendGroupImage(Object[] ags) {
        if (ags == null || ags.length != 2) {
            return;
        }
        String params = Context.jsonToString(ags[0]);
        sendGroupImageCallBack = JSUtil.getParamFunction(ags, 1);
        ExMobIMEngine.sendGroupImage(params, sendGroupImageCallBack);
    }
    
    /**
     * 
     * Description:拨打语音电话,通过反射调用视频SDK
     */
    public void jsFunction_makeVoiceCall(Object[] ags) {
        // One argument, the call data; no callback is passed for voice calls.
        if (ags == null || ags.length != 1) {
            return;
        }
        String params = Context.jsonToString(ags[0]);
        try {
            // The video SDK class is looked up by name at run time, so if it is absent
            // ClassNotFoundException is raised and the catch below only logs it.
            Class c = Class
                    .forName("com.welmerex.exmobi.video.sdk.ui.voip.SdkVoidEngine");
            // The target method must take an Android Context and a String, matching the app
            // context and JSON string passed below.
            Method m = c.getMethod("makeVoiceCall",
                    new Class[] { android.content.Context.class,String.class});
            // setAccessible lets reflection invoke the method even where Java access checks would
            // block it.
            m.setAccessible(true);
            // The Class object is passed as the receiver, which Java reflection ignores when the
            // method is static.
            m.invoke(c, GaeaMain.getContext(), params);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }
    
    /**
     * 
     * Description: 拨打视频电话,通过反射调用视频SDK
     */
    public void jsFunction_makeVideoCall(Object[] ags) {
        if (ags == null || ags.length != 1) {
            return;
        }
        String params = Context.jsonToString(ags[0]);
        try {
            Class c = Class
                    .forName("com.welmerex.exmobi.video.sdk.ui.voip.SdkVoidEngine");
            // Same lookup as makeVoiceCall, resolving makeVideoCall with the same Context and
            // String parameter types.
            Method m = c.getMethod("makeVideoCall", new Class[] { android.content.Context.class,String.class });
            m.setAccessible(true);
            m.invoke(c, GaeaMain.getContext(), params);
        } catch (Exception e) {
            // Any lookup or invocation failure is only logged, so the script gets no sign that the
            // call did not start.
            Log.e(e.getMessage());
        }
    }
}
