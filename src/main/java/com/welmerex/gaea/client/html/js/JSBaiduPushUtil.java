/*
 * Connects scripts to the push service's PushManager and PushSettings through the application
 * context from GaeaMain, not the window. Script callbacks are stored in fields of
 * Global.getGlobal() before each asynchronous request, so code that handles the service's results
 * can call them. A later call replaces the stored function. The app, channel and user ids are read
 * from preferences and come back as an empty string when no value is stored.
 */
package com.welmerex.gaea.client.html.js;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.baidupush.UtilsBaiduPush;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.os.Global;

import java.util.ArrayList;
import java.util.List;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

public class JSBaiduPushUtil extends ScriptableObject {
	private static final long serialVersionUID = 112312321313L;

	public JSBaiduPushUtil() {

	}

	public JSBaiduPushUtil(JSWindowValue aglob, Object[] param) {
		this.glob_ = aglob;
	}

	public JSBaiduPushUtil(JSWindowValue aglob) {
		this.glob_ = aglob;
	}

	// 启动Push服务
	public void jsFunction_startWork(Object[] value) {
		Function baiduPushOnBand = JSUtil.getParamFunction(value, 0);
		// The bind callback is stored before startWork so it is already in place when the result
		// arrives.
		Global.getGlobal().baidupushonBind = baiduPushOnBand;

		// 以apikey的方式登录，apikey存放于manifest文件中
		Context context = GaeaMain.getContext();
		PushManager.startWork(context.getApplicationContext(),
				0,
				UtilsBaiduPush.getMetaValue(context, "api_key"));
	}

	// 解绑
	public void jsFunction_stopWork(Object[] value) {
		Function baiduPushOnStop = JSUtil.getParamFunction(value, 0);
		Context context = GaeaMain.getContext();

		// As in startWork, the callback is stored before the service request is made.
		Global.getGlobal().baidupushonUnBind = baiduPushOnStop;
		PushManager.stopWork(context.getApplicationContext());
	}

	// 判断是否关闭接收消息
	public boolean jsFunction_isPushEnabled() {
		Context context = GaeaMain.getContext();
		return PushManager.isPushEnabled(context.getApplicationContext());
	}

	// 打开Debug模式
	public void jsFunction_enableDebugMode(Object[] value) {
		boolean enableDebug = JSUtil.getParamBoolean(value, 0);
		Context context = GaeaMain.getContext();
		PushSettings.enableDebugMode(context, enableDebug);
	}

	// 设置tag列表
	public void jsFunction_setTags(Object[] value) {
		// Returns before storing the callback, so without a tag array the earlier onSetTagsFun
		// stays in place.
		NativeArray tagArray = JSUtil.getParamArray(value, 0);
		if (tagArray == null) {
			return;
		}
		Function baiduonSetTags = JSUtil.getParamFunction(value, 1);
		Global.getGlobal().onSetTagsFun = baiduonSetTags;
		List<String> tags = new ArrayList<String>();
		for (int i = 0; i < tagArray.getLength(); i++) {
			// Tag elements are converted to their script string form.
			tags.add(org.mozilla.javascript.Context.toString(tagArray.get(i)));
		}
		Context context = GaeaMain.getContext();
		PushManager.setTags(context.getApplicationContext(), tags);
	}

	// 删除tag列表
	public void jsFunction_delTags(Object[] value) {
		NativeArray tagArray = JSUtil.getParamArray(value, 0);
		// Same early return as setTags, which keeps the earlier onDelTagsFun.
		if (tagArray == null) {
			return;
		}
		Function baiduonDelTags = JSUtil.getParamFunction(value, 1);
		Global.getGlobal().onDelTagsFun = baiduonDelTags;
		List<String> tags = new ArrayList<String>();

		for (int i = 0; i < tagArray.getLength(); i++) {
			tags.add(org.mozilla.javascript.Context.toString(tagArray.get(i)));
		}

		Context context = GaeaMain.getContext();
		PushManager.delTags(context.getApplicationContext(), tags);
	}

	// 获取tag列表
	public void jsFunction_listTags(Object[] value) {

		Function baiduonListTags = JSUtil.getParamFunction(value, 0);
		// listTags has no return value; the tags are expected to reach scripts through this stored
		// callback.
		Global.getGlobal().onListTagsFun = baiduonListTags;
		Context context = GaeaMain.getContext();
		PushManager.listTags(context.getApplicationContext());

	}

	// 获取appid
	public String jsFunction_getAppId() {
		Context context = GaeaMain.getContext();
		// Each id getter reads its own preference key and returns the default "" when that key has
		// no stored value.
		return ActivityUtil.getPreference(context, "baidupushappid", "");
	}

	// 获取channelid
	public String jsFunction_getChannelId() {
		Context context = GaeaMain.getContext();
		return ActivityUtil.getPreference(context, "baidupushchannelId", "");
	}

	// 获取userid
	public String jsFunction_getUserId() {
		Context context = GaeaMain.getContext();
		return ActivityUtil.getPreference(context, "baidupushuserId", "");
	}

	@Override
	public String getClassName() {
		return "JSBaiduPushUtil";
	}
}
