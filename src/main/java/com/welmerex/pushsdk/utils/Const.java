/*
 * Shared constants: a broadcast prefix string and the preference keys under which each vendor push
 * SDK's token or registration id is stored, such as the key OppoPushCallbak uses to save its
 * registration id.
 */
package com.welmerex.pushsdk.utils;

public class Const {
	/**
	 * 推送的Notification的广播前缀
	 */
	public static final String PUSH_ACTION_PREFIX = ".com.welmerex.sdk.push.message";

	public static class HuaweiPush{
		public static String PREF_HUAWEI_TOKEN = "PREF_HUAWEI_TOKEN";//华为推送token
	}

	public static class MeizuPush{
		public static String PREF_MEIZU_REGID = "PREF_MEIZU_REGID";//魅族推送注册id
	}

	public static class OppoPush{
		public static String PREF_OPPO_REGID ="PREF_OPPO_REGID";//OPPO推送的注册id，需要从SharePreference获得
	}

	public static class VivoPush{
		public static String PREF_VIVO_REGID ="PREF_VIVO_REGID";//Vivo推送的注册id，需要从SharePreference获得
	}

}
