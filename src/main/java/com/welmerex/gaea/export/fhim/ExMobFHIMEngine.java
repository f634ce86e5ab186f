/*
 * Bridges script code to an instant-messaging engine class that is loaded by name at runtime, so
 * this class compiles without it. Each request method looks up a static method on that class by
 * exact name and parameter types, invokes it, and logs any failure instead of throwing. Operations
 * that answer asynchronously first store the script Function in a static field. The matching Rsp
 * method, when called with a JSON string, wraps it in NativeJson and calls that Function with it
 * as the single argument. Synchronous queries convert the engine's return value directly.
 */
package com.welmerex.gaea.export.fhim;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.util.Log;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

public class ExMobFHIMEngine {
	public static final String TAG= "ExMobFHIMEngine";
	
	/**
	 * The fully qualified name passed to Class.forName in every call; if the class is absent, each
	 * method only logs and returns its fallback.
	 */
	static String packageName="com.welmerex.fhim.SdkFHIMEngine";
	
	/**
	 * There is one slot per operation: a new request overwrites the previous Function, so a
	 * response to an earlier request reaches the later caller's Function.
	 */
	static Function monLoginFunction;
	public static Function mCreateGroupCallBack;
	public static Function mDeleteGroupCallBack;
	public static Function mDeleteGroupMemberCallBack;
	public static Function mInviteGroupMemberCallBack;
	public static Function mModifyGroupCallBack;
	static Function mgroupExistsCallBack;
	static Function mGetOwnGroupCallBack;
	public static Function mgetGroupInfoCallBack;
	static Function mSetGroupBlockStatusCallBack;
	
	/**
	 * Unlike the other calls, both the Context and the project name come from the caller.
	 */
	public static  void init(Context context,String projectName){
		try {
			// getMethod needs the exact parameter types in order; a mismatch throws
			// NoSuchMethodException, which is caught, so the call does nothing. invoke receives
			// the Class object as its target, which Java ignores for static methods.
			Class<?> cls = Class.forName(packageName);
			Method method = cls.getMethod("init", Context.class,String.class);
			method.setAccessible(true);
			method.invoke(cls, context,projectName);

		} catch (Exception e) {
			Log.e(TAG, "===init fail===");
		}
	}
	
	
	public static void setSettingInfo(String setting){
		try {
			Class<?> cls = Class.forName(packageName);
			Method method = cls.getMethod("setSettingInfo", String.class,Context.class);
			method.setAccessible(true);
			// The Context comes from GaeaMain rather than a parameter, as in the other calls that
			// pass one, apart from init and processImMessage.
			method.invoke(cls, setting,GaeaMain.getContext());

		} catch (Exception e) {
			Log.e("ExMobIMEngine", "===setSettingInfo fail===" + e.getMessage());
		}
	}
	
	/*
	 1	登录的账号
	 2	登录的密码
	 3	服务器IP
	 4	服务器端口号
	 5	如果使用的是https则填写服务器的安全端口号，否则不填
	 */
	public static void login(String accountInfo,Function function){
		// Stored before the engine call, so a response delivered while invoke is still running
		// finds it.
		monLoginFunction = function;
		
		try {
			Class<?> cls = Class.forName(packageName);
			Method method = cls.getMethod("login", String.class,Context.class);
			method.setAccessible(true);
			method.invoke(cls, accountInfo,GaeaMain.getContext());

		} catch (Exception e) {
			Log.e(TAG, "===login fail===" + e.getMessage());
		}
	}
	
	/**
	 * Calls the stored login Function once with the code and then clears it, so a second response
	 * is ignored. If the call throws, the clearing line is skipped and the Function stays set.
	 */
	public static void onLoginResp(Integer code) {
		try {
			Object[] objs = new Object[1];
			objs[0] = code;
			if(monLoginFunction != null)
				monLoginFunction.call(objs);
			monLoginFunction = null;
		} catch (Exception e) {
			Log.e(TAG, "onLoginFunction " + e.getMessage());
		}
	}
	
	public static void logout(){
		try {
			Class<?> cls = Class.forName(packageName);
			// Looked up with no parameter types, so the engine's logout must take no arguments.
			Method method = cls.getMethod("logout");
			method.setAccessible(true);
			method.invoke(cls);

		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	/**
	 * Returns Object so script receives either a NativeJson or null.
	 */
	public static Object getSettingInfo(){
		try {
			Class<?> cls = Class.forName(packageName);
			Method method = cls.getMethod("getSettingInfo");
			method.setAccessible(true);
			// The engine's JSONObject is re-serialised and wrapped as NativeJson for script; a
			// null result or any failure returns null.
			JSONObject json = (JSONObject)method.invoke(cls);
			if(json!=null){
				return new NativeJson(json.toString());
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		
		return null;
	}
	
	/*params 创建群组
	groupName	群名称(群名中不能含有小于号和大于号)
	groupNotice	群公告(内容中不能直接输入回车，但是可以输入\n)
	groupMembers	群成员串，每个成员以逗号分隔，最后用分号(;)结束
	Function*/
	public static void createGroup(String params, Function function ){
		// Registers the Function that createGroupRsp will call.
		mCreateGroupCallBack = function;
		try {
			Class<?> cls = Class.forName(packageName);
			Method method = cls.getMethod("createGroup", String.class,Context.class);
			method.setAccessible(true);
			method.invoke(cls, params,GaeaMain.getContext());

		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	
	public static void createGroupRsp(String infoJson){
		// Nothing happens without a pending callback or a body. Unlike onLoginResp, the callback
		// is not cleared, so later responses call it again.
		if(mCreateGroupCallBack == null ||  infoJson == null)
			return;
		
		// This runs outside the try, so if the NativeJson constructor throws, the exception
		// reaches the caller instead of being logged.
		NativeJson result = new NativeJson(infoJson);
		
		try {
			if (mCreateGroupCallBack != null)
			{
				Object[] objs = new Object[1];
				objs[0] = result;
				mCreateGroupCallBack.call(objs);
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	/*params 删除群组
	groupId	群组标识*/
	public static void deleteGroup(String params, Function function ){
		// Follows the createGroup pattern: the Function is kept until deleteGroupRsp runs and is
		// replaced by the next deleteGroup call.
		mDeleteGroupCallBack = function;
		try {
			Class<?> cls = Class.forName(packageName);
			Method method = cls.getMethod("deleteGroup", String.class,Context.class);
			method.setAccessible(true);
			method.invoke(cls, params,GaeaMain.getContext());

		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	
	public static void deleteGroupRsp(String infoJson){
		if(mDeleteGroupCallBack == null ||  infoJson == null)
			return;
		NativeJson result = new NativeJson(infoJson);
		
		try {
			if (mDeleteGroupCallBack != null)
			{
				Object[] objs = new Object[1];
				objs[0] = result;
				mDeleteGroupCallBack.call(objs);
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	
	/*params 修改群组
	groupId	群组标识
	groupName	群名称
	groupNotice	群公告(内容中不能直接输入回车)*/
	public static void modifyGroup(String params, Function function ){
		mModifyGroupCallBack = function;
		try {
			Class<?> cls = Class.forName(packageName);
			Method method = cls.getMethod("modifyGroup", String.class,Context.class);
			method.setAccessible(true);
			method.invoke(cls, params,GaeaMain.getContext());

		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	
	public static void modifyGroupRsp(String infoJson){
		if(mModifyGroupCallBack == null ||  infoJson == null)
			return;
		
		NativeJson result = new NativeJson(infoJson);
		
		try {
			if (mModifyGroupCallBack != null)
			{
				Object[] objs = new Object[1];
				objs[0] = result;
				mModifyGroupCallBack.call(objs);
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	
	
	/*params 邀请群成员
	groupId	群标识
	groupMembers	群成员串，每个成员以逗号分隔，最后用分号(;)结束*/
	public static void inviteGroupMember(String params, Function function ){
		mInviteGroupMemberCallBack = function;
		try {
			Class<?> cls = Class.forName(packageName);
			Method method = cls.getMethod("inviteGroupMember", String.class,Context.class);
			method.setAccessible(true);
			method.invoke(cls, params,GaeaMain.getContext());

		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	public static void inviteGroupMemberRsp(String infoJson){
		if(mInviteGroupMemberCallBack == null ||  infoJson == null)
			return;
		
		NativeJson result = new NativeJson(infoJson);
		
		try {
			if (mInviteGroupMemberCallBack != null)
			{
				Object[] objs = new Object[1];
				objs[0] = result;
				mInviteGroupMemberCallBack.call(objs);
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	
	/*params 
	groupId	群标识
	groupMembers	群成员串，每个成员以逗号分隔，最后用分号(;)结束*/
	public static void deleteGroupMember(String params, Function function ){
		// The response to this request is delivered through removerMemberRsp.
		mDeleteGroupMemberCallBack = function;
		try {
			Class<?> cls = Class.forName(packageName);
			Method method = cls.getMethod("deleteGroupMember", String.class,Context.class);
			method.setAccessible(true);
			method.invoke(cls, params,GaeaMain.getContext());

		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	

	/**
	 * Responses to deleteGroupMember arrive here and go to mDeleteGroupMemberCallBack.
	 */
	public static void removerMemberRsp(String infoJson){
		if(mDeleteGroupMemberCallBack == null ||  infoJson == null)
			return;
		
		NativeJson result = new NativeJson(infoJson);
		
		try {
			if (mDeleteGroupMemberCallBack != null)
			{
				Object[] objs = new Object[1];
				objs[0] = result;
				mDeleteGroupMemberCallBack.call(objs);
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	
	
	
	/*设置群屏蔽状态
	params 
	groupId	群标识
	status	屏蔽状态   1是不屏蔽 0是屏蔽*/
	public static void setGroupBlockStatus(String params, Function function ){
		// The engine reply goes to setGroupBlockStatusRsp.
		mSetGroupBlockStatusCallBack = function;
		
		try {
			Class<?> cls = Class.forName(packageName);
			Method method = cls.getMethod("setGroupBlockStatus", String.class,Context.class);
			method.setAccessible(true);
			method.invoke(cls, params,GaeaMain.getContext());

		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	
	public static void setGroupBlockStatusRsp(String infoJson){
		if(mSetGroupBlockStatusCallBack == null ||  infoJson == null)
			return;
		
		NativeJson result = new NativeJson(infoJson);
		
		try {
			if (mSetGroupBlockStatusCallBack != null)
			{
				Object[] objs = new Object[1];
				objs[0] = result;
				mSetGroupBlockStatusCallBack.call(objs);
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	
	/*组件回调参数
	groupId	群标识
	groupName	群名称
	groupNotice	群公告*/
	public static void getGroupInfo(String groupId, Function function ){
		// Takes the bare group id instead of a params string.
		mgetGroupInfoCallBack = function;
		try {
			Class<?> cls = Class.forName(packageName);
			Method method = cls.getMethod("getGroupInfo", String.class,Context.class);
			method.setAccessible(true);
			method.invoke(cls, groupId,GaeaMain.getContext());

		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	public static void getGroupInfoRsp(String infoJson){
		if(mgetGroupInfoCallBack == null ||  infoJson == null)
			return;
		
		// Uses NativeJson's two-argument constructor, unlike the other response handlers.
		NativeJson result = new NativeJson(infoJson,0);
		
		try {
			if (mgetGroupInfoCallBack != null)
			{
				Object[] objs = new Object[1];
				objs[0] = result;
				mgetGroupInfoCallBack.call(objs);
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		
	}
	
	
	
	/*
	Function 
	组件回调参数
	groupExist	群是否存在(1:存在；0：不存在)*/
	public static void groupExists(String groupId, Function function ){
		mgroupExistsCallBack = function;
		try {
			Class<?> cls = Class.forName(packageName);
			Method method = cls.getMethod("groupExists", String.class,Context.class);
			method.setAccessible(true);
			method.invoke(cls, groupId,GaeaMain.getContext());

		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	
	public static void groupExistsRsp(String infoJson){
		if(mgroupExistsCallBack == null ||  infoJson == null)
			return;
		
		NativeJson result = new NativeJson(infoJson);
		
		try {
			if (mgroupExistsCallBack != null)
			{
				Object[] objs = new Object[1];
				objs[0] = result;
				mgroupExistsCallBack.call(objs);
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	
	/*获取自己的群
	Function 
	组件返回参数
	[{groupId：string;privilege:string;groupName:string;createTime:string}] 
	groupId	群标识
	privilege	群权限（0：创建者 1：管理员  2：普通群成员）
	groupName	群名称
	createTime	创建时间*/
	public static void getOwnGroup(Function function ){
		// Only the Context is passed; the engine takes no other argument for this query.
		mGetOwnGroupCallBack = function;
		
		try {
			Class<?> cls = Class.forName(packageName);
			Method method = cls.getMethod("getOwnGroup", Context.class);
			method.setAccessible(true);
			method.invoke(cls,GaeaMain.getContext());

		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	
	public static void getOwnGroupRsp(String infoJson){
		if(mGetOwnGroupCallBack == null ||  infoJson == null)
			return;
		
		// The reply is handed to NativeJson as the raw string.
		NativeJson result = new NativeJson(infoJson);
		
		try {
			if (mGetOwnGroupCallBack != null)
			{
				Object[] objs = new Object[1];
				objs[0] = result;
				mGetOwnGroupCallBack.call(objs);
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		
	}
	
	
	/*清除群消息
	String 群标识
	Boolean*/
	public static Boolean clearGroupMessage(String groupId){
		try {
			Class<?> cls = Class.forName(packageName);
			Method method = cls.getMethod("clearGroupMessage", String.class,Context.class);
			method.setAccessible(true);
			// The engine's return value is used only when it is a Boolean; null, another type or
			// any failure yields false.
			Object result = method.invoke(cls, groupId,GaeaMain.getContext());
			
			if(result!=null && result instanceof Boolean){
				return (Boolean)result;
			}

		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		
		return false;
	}
	
	
	
	
	/*清除单人消息
	String 账号
	Boolean*/
	public static boolean clearMemberMessage(String account){
		try {
			Class<?> cls = Class.forName(packageName);
			Method method = cls.getMethod("clearMemberMessage", String.class,Context.class);
			method.setAccessible(true);
			// Applies the same rule as clearGroupMessage: only a Boolean result is returned, and
			// anything else gives false.
			Object result = method.invoke(cls, account,GaeaMain.getContext());
			
			if(result!=null && result instanceof Boolean){
				return (Boolean)result;
			}

		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		
		return false;
	}
	
	
	/**
	 * 处理通知
	 * @param context
	 * @param type
	 * @param info
	 * @param content
	 */
	
	public static void processImMessage(Context context,String type,String info,String content){
		try {
			String projectName = AppConstant.getProjectName(context);
			// Initialises the engine with the application context and project name before every
			// dispatch, so messages can be handled without an earlier init call.
			ExMobFHIMEngine.init(context.getApplicationContext(), projectName);
			Class<?> cls = Class.forName(packageName);
			Method method = cls.getMethod("processImMessage", Context.class ,String.class,String.class,String.class);
			method.setAccessible(true);
			// Unlike the other calls, the caller's Context is passed through instead of
			// GaeaMain's.
			method.invoke(cls, context ,type, info,content);
			
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	
	/*
	 *功能：统计消息
	 * @return 统计的未读的消息数
	 */
	public static Object getUnreadMessageNumber(){
		try {
			Class<?> cls = Class.forName(packageName);
			Method method = cls.getMethod("getUnreadMessageNumber", Context.class);
			method.setAccessible(true);
			// Only a String result is wrapped as NativeJson; any other type, null or a failure
			// returns null.
			Object result = method.invoke(cls,GaeaMain.getContext());
			if(result instanceof String){
				return new NativeJson(String.valueOf(result));
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		
		return null;
	}
}
