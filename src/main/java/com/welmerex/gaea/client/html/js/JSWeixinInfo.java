/*
 * Exposes Weixin message sharing to page scripts as the weixininfo object. Scripts set the
 * content, type and callback properties, then call sendText, sendImage, sendMultipleImage or
 * sendWebPage. Each of these records a sendType and forwards its argument with the current type to
 * ExmobiSdkWeixinEngine, passing this instance as the third argument. The constructor registers
 * with the engine using the static APPID, and onDestroy unregisters and drops the callbacks.
 */
package com.welmerex.gaea.client.html.js;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.weixin.ExmobiSdkWeixinEngine;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

/**
 * 微信分享消息 外部jsBridge接口
 * js接口 objName:weixininfo
 */
public class JSWeixinInfo extends ScriptableObject {
	/**
	 * Static, so it is shared by every instance. initWeiXinInfo overwrites it with the configured
	 * weixinkey whenever that key is non-empty, and the value then stays for later instances.
	 */
	public static String APPID = "YOUR_WEIXIN_APP_ID";
	private String mContent = "";
	/**
	 * Share target passed to the engine as is. It starts at 0 and changes only when a script sets
	 * the type property.
	 */
	public int mType;
	public Function onTextcallback = null;
	public Function onimagecallback = null;
	public Function multipleImageCallback = null;
	public Function webPageCallback = null;	
	public int result = 0;
	//发送方式 0 文字 1多图消息 2单图消息 3网页消息
	public int sendType = -1;
	
	/**
	 * 构造方法，初始化声明结果集
	 * @param glob_
	 * @param objs
	 */
	public JSWeixinInfo(JSWindowValue glob_, Object[] objs)
	{
		super();
		// glob_ must be stored before the context lookup below and must be non-null, since its
		// page_ is dereferenced there.
		this.glob_ = glob_;
		// Runs before the engine init so the engine registers with the configured APPID rather
		// than the default.
		initWeiXinInfo();
		Context ctx = null;
		// Prefers the page's own context and falls back to the application context when the page
		// or its context is absent.
		if(glob_.page_!=null && glob_.page_.context_!=null){
			ctx = glob_.page_.context_;				
		}else{
			ctx = GaeaMain.getContext();
		}
		ExmobiSdkWeixinEngine.init(glob_, APPID, ctx);
	}

	/**
	 * 空函数
	 */
	public JSWeixinInfo()
	{
		super();

	}
	
	/**
	 * Resets the per-share state and the text and image callbacks, then refreshes APPID from
	 * global config.
	 */
	private void initWeiXinInfo(){
		mContent = "";
		mType = 0;
		result = 0;
		sendType = -1;
		this.onTextcallback = null;
		this.onimagecallback = null;
		if(Global.getOaSetInfo()!= null && Global.getOaSetInfo().weixinkey != null 
				&& Global.getOaSetInfo().weixinkey.length()>0){
			APPID = Global.getOaSetInfo().weixinkey;
		}
	}

	/**
	 * 获取微信分享类型
	 * @return
	 */
	public int jsGet_type()
	{
		return mType;
	}

	/**
	 * 设置微信分享类型
	 */
	public void jsSet_type(int type)
	{
		mType = type;
	}

	/**
	 * 页面被释放时执行，解除微信绑定并清空回调
	 */
	@Override
	public void onDestroy()
	{
		// Unregisters from the engine and clears all four callbacks, so no script function is held
		// after the page is released.
		super.onDestroy();
		unRegisterApp();
		this.onTextcallback = null;
		this.onimagecallback = null;
		this.multipleImageCallback = null;
		this.webPageCallback = null;
	}
	
	/**
	 * 解除微信绑定
	 */
	public void unRegisterApp(){
		ExmobiSdkWeixinEngine.unRegisterApp();
	}
    
	/**
	 * 获取消息内容
	 * @return
	 */
	public String jsGet_content()
	{
		return mContent;
	}

	/**
	 * 设置消息内容
	 * @param content	文字消息内容
	 */
	public void jsSet_content(String content)
	{
		this.mContent = content;
	}
	
	/**
	 * jsbride 分享文字信息到微信
	 * @param objs
	 * objs[0]	要分享到微信的内容
	 */
	public void jsFunction_sendText(Object[] objs)
	{
		// sendType is recorded before the argument checks, so a call rejected for a missing or
		// empty argument still changes it.
		sendType = 0;
		if (null == objs || objs.length <= 0)
			return;

		// Any script value is converted to its string form, and an empty result stops the share.
		String value = org.mozilla.javascript.Context.toString(objs[0]);
		if (null == value || value.length() == 0)
			return;

		ExmobiSdkWeixinEngine.sendText(value, mType, this, null, null);
	}
	
	/**
	 * jsbridge 分享图片到微信
	 * @param objs
	 * objs[0]	要分享的图片的路径
	 */
	public void jsFunction_sendImage(Object[] objs)
	{
		sendType = 2;
		if (null == objs || objs.length <= 0)
			return;

		String path = org.mozilla.javascript.Context.toString(objs[0]);
		if (null == path || path.length() == 0)
			return;

		String appid = "";
		// Without a page context the appid stays empty, and the path goes to Utils.getFilePath
		// with an empty appid.
		if(glob_.page_!= null && glob_.page_.context_!= null){
			appid = glob_.page_.appid_;
		}
		ExmobiSdkWeixinEngine.sendImage(Utils.getFilePath(appid,path,""), mType, this, null,null);
	}
	
	/**
	 * jsbridge 微信分享多图多文字
	 * @param objs
	 * objs[0] - json对象 分享信息字符串
	 */
	public void jsFunction_sendMultipleImage(Object[] objs)
	{
		sendType = 1;
		//解析json对象，获取分享的信息
		if (null != objs && objs.length > 0){
			// Unlike sendWebPage, this forwards the JSON string without checking whether it is
			// empty.
			ExmobiSdkWeixinEngine.sendMultipleImage(org.mozilla.javascript.Context.jsonToString(objs[0]), mType, this, null);
		}
	}
	
	/**
	 * jsbridge 分享网页到微信
	 * @param objs
	 * objs[0] - json对象 分享信息
	 */
	public void jsFunction_sendWebPage(Object[] objs){
		sendType = 3;
		//解析json对象，获取分享的信息
		if (null != objs && objs.length > 0){
			String args = null;
			args = org.mozilla.javascript.Context.jsonToString(objs[0]);		
			if(args!=null && args.length()>0){
				ExmobiSdkWeixinEngine.sendWebPage(args, mType, this, null,null);				
			}
		}	
	}
	
	/**
	 * jsbridge 判断设备是否安装微信应用
	 * @return
	 */
	public boolean jsFunction_isWeixinInstalled(Object[] objs)
	{
		// The script arguments are ignored.
		return ExmobiSdkWeixinEngine.isWeixinInstalled();
	}
	
	
	/**
	 * 获取分享文字的回调函数
	 * @return	回调函数
	 */
	public Function jsGet_textcallback()
	{
		return onTextcallback;
	}

	/**
	 * 设置分享文字的回调函数
	 * @param cb	回调函数
	 */
	public void jsSet_textcallback(Function cb)
	{
		this.onTextcallback = cb;
	}
	
	/**
	 * jsbrige
	 * 获取多图并文字分享的回调函数
	 * @return	回调函数
	 */
	public Function jsGet_multipleImageCallback()
	{
		return multipleImageCallback;
	}

	/**
	 * jsbrige
	 * 设置多图并文字分享的回调函数
	 * @param cb	回调函数
	 */
	public void jsSet_multipleImageCallback(Function cb)
	{
		this.multipleImageCallback = cb;
	}
	
	
	/**
	 * 获取分享图片的回调函数
	 * @return 回调函数
	 */
	public Function jsGet_imagecallback()
	{
		return onimagecallback;
	}

	/**
	 * 设置分享图片的回调函数
	 * @param cb	回调函数
	 */
	public void jsSet_imagecallback(Function cb)
	{
		this.onimagecallback = cb;
	}
	
	/**
	 * 分享网页动作的回调函数
	 * @param webPageCallback 回调函数
	 */
	public void jsSet_webPageCallback(Function webPageCallback){
		this.webPageCallback = webPageCallback;
	}
	
	/**
	 * 分享动作返回结果值
	 * @return
	 */
	public int jsGet_result()
	{
		// Returns the result field, which initWeiXinInfo resets to 0.
		return result;
	}
	 
	/**
	 * 获取微信应用下载地址
	 * @return
	 */
	public String jsFunction_getAppstoreInstallUrl(Object o[]){
		return "";
	}
	
	/** 得到调用接口的Object名称
	 * @return
	 */
	@Override
	public String getClassName()
	{
		return "WeixinInfo";
	}
	
	/** 得到调用接口的Object名称
	 * @return
	 */
	public String jsGet_objName()
	{
		// The name scripts use is lowercase, unlike the class name returned by getClassName.
		return "weixininfo";
	}
	
}
