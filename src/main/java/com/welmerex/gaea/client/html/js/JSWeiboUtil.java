/*
 * Connects page scripts to the Weibo SDK for login, logout, an installed-app check, sharing text,
 * an image or a web page, and fetching user info. Each script entry point stores the script's
 * callback in a field and starts an SDK call. The SDK listener then reports through
 * WeiboBindCallBack, WeiboSendCallBack or getUserInfoCallBack, which build a JSON object whose
 * errCode is 0 on success and -1 on failure and pass it to the stored function. The share API and
 * the current access token are static fields of JSWeiboInfo, so every instance shares them.
 * initWeibo creates the share API once, and the login, share, install-check and user-info entry
 * points call it first.
 */
package com.welmerex.gaea.client.html.js;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.utils.Utility;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.ScriptableObject;

public class JSWeiboUtil extends ScriptableObject {
	private static final long serialVersionUID = 112312321313L;

	/** 微博 Web 授权类，提供登陆等功能  */
	SsoHandler mSsoHandler;
	
    /**
     * Each field holds the script function from the latest call of its entry point; a later call
     * replaces it, so only the most recent caller receives the result.
     */
    public Function loginCallFun;
    public Function shareCallBackFun;
    public Function logoutCallFun;
    public Function getUserInfoCallFun;
    
    public static Function successCallFun;
    public static Function errorCallFun;
    public static final int AuthCode = 0x80CD;
    // 微博应用的 App Key
    private String SINA_CONSUMER_KEY = "";
    // 回调页面
    private String SINA_REDIRECT_URL = "";
    
	/**
	 * Time in milliseconds of the last delivered successful share result, or -1 before the first
	 * one; WeiboSendCallBack uses it to drop repeated successes.
	 */
	long lastTime = -1;
    
    public JSWeiboUtil() {
    }
    
    /** regisiter a weibo instance, when create a activity*/
    public JSWeiboUtil(JSWindowValue window) {
    	super();
    	glob_ = window;
     
    	// The app key and redirect URL come from the global settings; the two-argument form of
    	// login can override them for this instance.
    	SINA_CONSUMER_KEY = Global.getOaSetInfo().sina_key;
    	SINA_REDIRECT_URL = Global.getOaSetInfo().sina_url;
    	// The instance is registered only when the top activity is a GaeaAndroid; with any other
    	// activity nothing is registered.
    	Activity topAct = GaeaMain.getTopActivity();
    	if (topAct instanceof GaeaAndroid) {
    		((GaeaAndroid) topAct).registerSinaWeibo(this);
    	}
    }
    
    /**
     * This form neither loads the keys nor registers the instance, so the key and URL stay empty
     * unless login options set them.
     */
    public JSWeiboUtil(JSWindowValue window, Object[] arg1) {
    	super();
    	glob_ = window;
    }
    
    @Override
    public String getClassName() {
    	return "JSWeiboUtil";
    }
    /**
     * Accepts either (callback) or (options, callback); with any other argument count loginCallFun
     * keeps its previous value. initWeibo runs before the options are read, so an appKey passed
     * here does not change a share API that this call creates.
     */
    public void jsFunction_login(Object[] arg1) {
    	initWeibo();
        if (arg1.length == 1) {
        	loginCallFun = JSUtil.getParamFunction(arg1, 0);
        } else if (arg1.length == 2) {
        	String options = Context.jsonToString(arg1[0]);
        	JSONObject optionsJson = null;
        	try {
        		// Empty or unparseable options leave optionsJson null, so the stored key and URL
        		// stay unchanged.
        		if (options != null && options.length() > 0) {
        			optionsJson = new JSONObject(options);
        		}
        	} catch (JSONException e) {
    			
        	}
        	if (optionsJson != null) {
        		try {
        			// getString throws when the key is absent, and both reads share one try, so a
        			// missing appKey also skips reading redirectUrl.
        			String appKey = optionsJson.getString("appKey");
					if (appKey != null && appKey.length() > 0) {
						SINA_CONSUMER_KEY = appKey;
					}
        			String redirectUrl = optionsJson
							.getString("redirectUrl");
					if (redirectUrl != null && redirectUrl.length() > 0) {
						SINA_REDIRECT_URL = redirectUrl;
					}
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
        	}
        	loginCallFun = JSUtil.getParamFunction(arg1, 1);
        }
        
        // A token saved by an earlier login is reloaded from storage each time, so a stored token
        // that is still valid reports success at once, without any SSO step.
        JSWeiboInfo.accessToken = AccessTokenKeeper.readAccessToken(GaeaMain
				.getTopActivity());
        if (JSWeiboInfo.accessToken.isSessionValid()) {
        	WeiboBindCallBack(0);
        } else {
        	AuthInfo weiboauth = new AuthInfo(GaeaMain.getTopActivity(), SINA_CONSUMER_KEY, SINA_REDIRECT_URL,
        			"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        	mSsoHandler = new SsoHandler(GaeaMain.getTopActivity(), weiboauth);
        	// The outcome arrives later in AuthListener, which reports it through
        	// WeiboBindCallBack.
        	mSsoHandler.authorize(new AuthListener());
        }
    }
    
		// 当 SSO 授权 Activity 退出时，该函数被调用。
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// 使用 SSO 登录时，需要将该 Activity 的 onActivityResult 回调给 SsoHandler。
    	if (mSsoHandler != null) {
    		// Only a login on this instance creates mSsoHandler; before that, results are ignored.
    		mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
    	}
    }

	/**
	 * Maps the SSO outcomes to WeiboBindCallBack codes: 0 only when the parsed token is valid.
	 * That token is also saved, so the next login call can skip authorization.
	 */
	class AuthListener implements WeiboAuthListener {

	 	public void onCancel() {
	 		WeiboBindCallBack(-1);
		}
	
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			JSWeiboInfo.accessToken = Oauth2AccessToken.parseAccessToken(values);
			if (JSWeiboInfo.accessToken.isSessionValid()) {
				// 保存 Token 到 SharedPreferences
				AccessTokenKeeper.writeAccessToken(GaeaMain.getTopActivity(),
						JSWeiboInfo.accessToken);
				WeiboBindCallBack(0);
			} else {
				WeiboBindCallBack(-1);
			}
		}
	
		public void onWeiboException(WeiboException e) {
			WeiboBindCallBack(-1);
		}

	}
	    
	/**
	 * Clears the in-memory token and the stored one, then always reports errCode 0; the shown code
	 * makes no request to Weibo.
	 */
	public void jsFunction_logout(Object[] arg) {
		logoutCallFun = JSUtil.getParamFunction(arg, 0);
    	JSWeiboInfo.accessToken = null;
    	AccessTokenKeeper.clear(GaeaMain.getTopActivity());

    	JSONObject returnJson = new JSONObject();
		try {
			returnJson.put("errCode", 0);
		} catch (JSONException e1) {
			
		}
		
		NativeJson cordovaNativeJson =  new NativeJson(returnJson.toString());

		try {
			if (logoutCallFun != null) {
				Object[] objarr = {cordovaNativeJson};
				logoutCallFun.call(objarr);
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	/**
	 * Calls initWeibo first because the installed check goes through the shared share API.
	 */
	public boolean jsFunction_isWeiboInstalled() {
		initWeibo();
		return JSWeiboInfo.mWeiboShareAPI.isWeiboAppInstalled();
	}
			
	/**
	 * Expects (options, callback), where options holds "text"; a missing key or unparseable
	 * options leave the text empty.
	 */
	public void jsFunction_shareText(Object[] arg) {
	    initWeibo();
	    String options = Context.jsonToString(arg[0]);
    	JSONObject optionsJson = null;
    	try {
    		if (options != null && options.length() > 0) {
    			optionsJson = new JSONObject(options);
    		}
    	} catch (JSONException e) {
			
    	}
    	String text = "";
    	if (optionsJson != null) {
    		try {
    			text = optionsJson.getString("text");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}	
    	}
    	shareCallBackFun = JSUtil.getParamFunction(arg, 1);
    
	    // Takes the token at call time, so the posted runnable sends that token even if
	    // JSWeiboInfo.accessToken changes before it runs.
	    final Oauth2AccessToken accessTokenCopy = JSWeiboInfo.accessToken;
	    
	    
	    final SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
	    
	    // The transaction id is the current time in milliseconds.
	    request.transaction = String.valueOf(System.currentTimeMillis());
	    
	    final WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
	    
	    TextObject shareObj = new TextObject();
	    shareObj.text = text;
	    weiboMessage.textObject = shareObj;

	    request.multiMessage = weiboMessage;
	    
	    final AuthInfo weiboauth = new AuthInfo(GaeaMain.getTopActivity(), SINA_CONSUMER_KEY, SINA_REDIRECT_URL,
    			"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
	    
	    // This request is posted to openPageHander and runs on that handler's thread, while the
	    // image and web-page shares send from a new thread.
	    Utils.openPageHander.post(new Runnable() {
			
			@Override
			public void run() {
				Oauth2AccessToken accessToken = accessTokenCopy;
			    String token = "";
			    if (accessToken != null) {
			    	token = accessToken.getToken();
			    }
			    JSWeiboInfo.mWeiboShareAPI.sendRequest(GaeaMain.getTopActivity(), request,weiboauth, token,new WeiboAuthListener() {
				@Override
				public void onWeiboException( WeiboException arg0 ) {
						Log.e(arg0.getMessage());
						WeiboSendCallBack(-1, arg0.getMessage());
				}
				
				@Override
				public void onComplete( Bundle bundle ) {
					// A successful share callback replaces the shared token with the one parsed
					// from the bundle and saves it only if that token is valid.
					JSWeiboInfo.accessToken = Oauth2AccessToken.parseAccessToken(bundle);
					if (JSWeiboInfo.accessToken.isSessionValid()) {
						AccessTokenKeeper.writeAccessToken(GaeaMain.getTopActivity(), JSWeiboInfo.accessToken);
						WeiboSendCallBack(0, "");
					} else {
						WeiboSendCallBack(-1, "授权无效，请登录!");
					}
				}
				@Override
				public void onCancel() {
					WeiboSendCallBack(-1, "取消分享");
				}
		    });
			}
		});
	    
	    new Thread(new Runnable() {
			
			@Override
			public void run() {
				
			}
		}).start();
	}
			
	/**
	 * Expects (options, callback), where options holds "imgPath". The path is resolved against the
	 * current app and page; if it does not point to a file, the request goes out with neither
	 * image nor text.
	 */
	public void jsFunction_shareImage(Object[] arg) {
	    initWeibo();
	    String options = Context.jsonToString(arg[0]);
    	JSONObject optionsJson = null;
    	try {
    		if (options != null && options.length() > 0) {
    			optionsJson = new JSONObject(options);
    		}
    	} catch (JSONException e) {
			
    	}
    	String imgPath = "";
    	if (optionsJson != null) {
    		try {
    			imgPath = optionsJson.getString("imgPath");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}	
    	}
    	shareCallBackFun = JSUtil.getParamFunction(arg, 1);
    
	    final Oauth2AccessToken accessTokenCopy = JSWeiboInfo.accessToken;
	    
	    
	    final SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
	    
	    request.transaction = String.valueOf(System.currentTimeMillis());
	    
	    final WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
	    
	    String appId = Global.getGlobal().currentApp_;
        HtmlPage htmlPage = Utils.getPageButAlertPage();
        // getFileFullPath combines the app id, the given path and the current page location to
        // give the file name that is checked below.
        String fileName = Utils.getFileFullPath(appId, imgPath, htmlPage.pageLocation_, htmlPage.pushidentifier_);
        File file = new File(fileName);
	    if (!TextUtils.isEmpty(fileName) && file.isFile()) {
	    	Bitmap imgbmp = FileUtils.getBitmap(fileName, GaeaMain.getTopActivity());
	    
    	    /* 添加分享图片  */
    	    ImageObject shareImg = new ImageObject();
    		shareImg.setImageObject(imgbmp);
    		weiboMessage.imageObject = shareImg;
	    }

	    request.multiMessage = weiboMessage;
	    
	    final AuthInfo weiboauth = new AuthInfo(GaeaMain.getTopActivity(), SINA_CONSUMER_KEY, SINA_REDIRECT_URL,
    			"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
	    
	    // The request is sent from a new background thread, with the token taken when the call was
	    // made.
	    new Thread(new Runnable() {
			
			@Override
			public void run() {
				Oauth2AccessToken accessToken = accessTokenCopy;
			    String token = "";
			    if (accessToken != null) {
			    	token = accessToken.getToken();
			    }
			    JSWeiboInfo.mWeiboShareAPI.sendRequest(GaeaMain.getTopActivity(), request,weiboauth, token,new WeiboAuthListener() {
				@Override
				public void onWeiboException( WeiboException arg0 ) {
					Log.e(arg0.getMessage());
					WeiboSendCallBack(-1, arg0.getMessage());
				}
				
				@Override
				public void onComplete( Bundle bundle ) {
					JSWeiboInfo.accessToken = Oauth2AccessToken.parseAccessToken(bundle);
					if (JSWeiboInfo.accessToken != null && JSWeiboInfo.accessToken.isSessionValid()) {
						AccessTokenKeeper.writeAccessToken(GaeaMain.getTopActivity(), JSWeiboInfo.accessToken);
						WeiboSendCallBack(0, "");
					} else {
						WeiboSendCallBack(-1, "授权无效，请登录!");
					}
				}
				@Override
				public void onCancel() {
					WeiboSendCallBack(-1, "取消分享");
				}
		    });
			}
		}).start();
	}
	
	/**
	 * Expects (options, callback), where options may hold url, title, description and imgPath.
	 * Each key is read in its own try, so a missing key leaves only that value empty.
	 */
	public void jsFunction_shareNews(Object[] arg) {
	    initWeibo();
	    String options = Context.jsonToString(arg[0]);
    	JSONObject optionsJson = null;
    	try {
    		if (options != null && options.length() > 0) {
    			optionsJson = new JSONObject(options);
    		}
    	} catch (JSONException e) {
			
    	}
    	String url = "";
		String title = "";
		String description = "";
		String imgPath = "";
    	if (optionsJson != null) {
    		try {
    			url = optionsJson.getString("url");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}	
    		try {
    			title = optionsJson.getString("title");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
    		try {
    			description = optionsJson.getString("description");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
    		try {
    			imgPath = optionsJson.getString("imgPath");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
    	}
    	// 没有可用的分享参数时不做任何处理
    	if (optionsJson == null) {
    		return;
    	}
	    
	    // The callback is stored only after the null check above, so a call with unusable options
	    // leaves the previous share callback in place.
	    shareCallBackFun = JSUtil.getParamFunction(arg, 1);
	    final Oauth2AccessToken accessTokenCopy = JSWeiboInfo.accessToken;
	    
	    final SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
	    
	    request.transaction = String.valueOf(System.currentTimeMillis());
	    
	    final WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
	    
	    // The web page object always carries a thumbnail: either the resolved image or a blank
	    // bitmap.
	    WebpageObject webpageObj = getWebpageObj(url, title, description, imgPath);
	    weiboMessage.mediaObject = webpageObj;
	    // When the Weibo app is not installed, the title is also attached as text.
	    if (!jsFunction_isWeiboInstalled()) {
	    	TextObject shareObj = new TextObject();
		    shareObj.text = title;
		    weiboMessage.textObject = shareObj;
	    }

	    String appId = Global.getGlobal().currentApp_;
        HtmlPage htmlPage = Utils.getPageButAlertPage();
        // The same imgPath was already resolved inside getWebpageObj; here it is loaded again as a
        // full image object.
        String fileName = Utils.getFileFullPath(appId, imgPath, htmlPage.pageLocation_, htmlPage.pushidentifier_);
        File file = new File(fileName);
	    if (!TextUtils.isEmpty(fileName) && file.isFile()) {
	    	Bitmap imgbmp = FileUtils.getBitmap(fileName, GaeaMain.getTopActivity());
	    
	    	// A file that does not decode to a bitmap is left out instead of being attached as an
	    	// empty image.
	    	if (imgbmp != null) {
		    /* 添加分享图片  */
		    ImageObject shareImg = new ImageObject();
			shareImg.setImageObject(imgbmp);
			weiboMessage.imageObject = shareImg;
	    	}
	    }
	    request.multiMessage = weiboMessage;
	    
	    final AuthInfo weiboauth = new AuthInfo(GaeaMain.getTopActivity(), SINA_CONSUMER_KEY, SINA_REDIRECT_URL,
    			"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
	    
	    new Thread(new Runnable() {
			
			@Override
			public void run() {
				Oauth2AccessToken accessToken = accessTokenCopy;
			    String token = "";
			    if (accessToken != null) {
			    	token = accessToken.getToken();
			    }
			    JSWeiboInfo.mWeiboShareAPI.sendRequest(GaeaMain.getTopActivity(), request,weiboauth, token,new WeiboAuthListener() {
				@Override
				public void onWeiboException( WeiboException arg0 ) {
						Log.e(arg0.getMessage());
						WeiboSendCallBack(-1, arg0.getMessage());
				}
				
				@Override
				public void onComplete( Bundle bundle ) {
					JSWeiboInfo.accessToken = Oauth2AccessToken.parseAccessToken(bundle);
					if (JSWeiboInfo.accessToken != null && JSWeiboInfo.accessToken.isSessionValid()) {
						AccessTokenKeeper.writeAccessToken(GaeaMain.getTopActivity(), JSWeiboInfo.accessToken);
						WeiboSendCallBack(0, "");
					} else {
						WeiboSendCallBack(-1, "授权无效，请登录!");
					}
				}
				@Override
				public void onCancel() {
					WeiboSendCallBack(-1, "取消分享");
				}
		    });
			}
		}).start();
	    
	}

    /**
     * Expects (options, callback). With no token in memory it reports errCode -1 at once, and the
     * user API is never called.
     */
    public void jsFunction_getUserInfo(Object[] arg) {
		initWeibo();
        String options = Context.jsonToString(arg[0]);
        getUserInfoCallFun = JSUtil.getParamFunction(arg, 1);
        JSONObject optionsJson = null;
        try {
            if (options != null && options.length() > 0) {
                optionsJson = new JSONObject(options);
            }
        } catch (JSONException e) {
            
        }
		if (JSWeiboInfo.accessToken != null) {
			String idStr = JSWeiboInfo.accessToken.getUid();
			String appKey = SINA_CONSUMER_KEY;
			if (optionsJson != null) {
				try {
    				// An absent "uid" key throws and keeps the token's uid; an empty string is
    				// replaced by it just below. appKey is handled the same way, falling back to
    				// the stored key.
    				idStr = optionsJson.getString("uid");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}	
				try {
    				appKey = optionsJson.getString("appKey");
				} catch (JSONException e) {
				}	
			}
			if (idStr.length() == 0) {
				idStr = JSWeiboInfo.accessToken.getUid();
			}
			if (appKey.length() == 0) {
				appKey = SINA_CONSUMER_KEY;
			}
			UsersAPI usersApi = new UsersAPI(GaeaMain.getContext(), appKey,
					JSWeiboInfo.accessToken);
			// A uid that is not a decimal number makes parseLong throw NumberFormatException,
			// which this method does not catch.
			long idLong = Long.parseLong(idStr);
			// The response or error arrives in mListener, which forwards it to
			// getUserInfoCallBack.
			usersApi.show(idLong, mListener);

		} else {
			getUserInfoCallBack(-1, "");
		}

	}

	/**
     * 微博 OpenAPI 回调接口。
     */
    private RequestListener mListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
                // An empty response produces no callback at all, so the script's function is never
                // called in that case.
                if (!TextUtils.isEmpty(response)) {
                        getUserInfoCallBack(0, response);
                }
        }

        @Override
        public void onWeiboException( WeiboException e) {
        	// Passing an empty string makes getUserInfoCallBack report only the errCode.
        	getUserInfoCallBack(-1, "");
        }
    };
    
    /**
     * Builds the link card for shareNews: a fresh GUID as identify, the given title, description
     * and URL, and a thumbnail.
     */
    private WebpageObject getWebpageObj(String url, String title, String description, String imgPath) {
    	WebpageObject mediaObject = new WebpageObject();
    	  mediaObject.identify = Utility.generateGUID();
    	  mediaObject.title = title;
    	  mediaObject.description = description;
    	  
    	  // 设置缩略图，没有图片时使用空白图片
    	  String appId = Global.getGlobal().currentApp_;
          HtmlPage htmlPage = Utils.getPageButAlertPage();
          String fileName = Utils.getFileFullPath(appId, imgPath, htmlPage.pageLocation_, htmlPage.pushidentifier_);
          File file = new File(fileName);
  	    if (!TextUtils.isEmpty(fileName) && file.isFile()) {
  	    	Bitmap imgbmp = FileUtils.getBitmap(fileName, GaeaMain.getTopActivity());
  	    	mediaObject.setThumbImage(imgbmp);
  	    } else {
  	    	// When imgPath does not resolve to a file, a new 50 by 50 ARGB_8888 bitmap with all
  	    	// pixels transparent is used, so the thumbnail is never missing.
  	    	Bitmap thumb = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
  	    	mediaObject.setThumbImage(thumb);
  	    }
    	  
    	  mediaObject.actionUrl = url;
    	  // The default text is fixed and does not depend on the options.
    	  mediaObject.defaultText = "分享的文字";
    	  return mediaObject;
    }
    
	/**
	 * The share API is created once and stored in a static field, so the key in effect is the one
	 * held by the first instance that calls this method. Later key changes do not recreate it.
	 */
	void initWeibo() {
		if (JSWeiboInfo.mWeiboShareAPI == null) {
			JSWeiboInfo.mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(
					GaeaMain.getContext(), this.SINA_CONSUMER_KEY);
			JSWeiboInfo.mWeiboShareAPI.registerApp(); // 将应用注册到微博客户端
		}
    }
	
	/**
	 * Builds {"errCode":n}. When n is 0 it adds token, expires and uid from the shared token,
	 * which must therefore be non-null on success. An exception from the script function is
	 * logged, not rethrown.
	 */
	public void WeiboBindCallBack(int errCode) {

		JSONObject resultJson = new JSONObject();
		try {
			resultJson.put("errCode", errCode);
		} catch (JSONException e) {

		}

		if (errCode == 0) {
			try {
				resultJson.put("token", JSWeiboInfo.accessToken.getToken());
				resultJson.put("expires", JSWeiboInfo.accessToken.getExpiresTime());
				resultJson.put("uid", JSWeiboInfo.accessToken.getUid());
			} catch (JSONException e) {

			}
		}

		NativeJson nativejson = new NativeJson(resultJson.toString());
		try {
			if (loginCallFun != null) {
				Object[] objarr = { nativejson };
				loginCallFun.call(objarr);
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	/**
	 * Drops a success that comes less than 1000 ms after the last one delivered. For example, with
	 * lastTime 10000, a success at 10500 is dropped, while one at 11200 is delivered and sets
	 * lastTime to 11200. Failures are never dropped and do not change lastTime.
	 */
	public void WeiboSendCallBack(int errCode,String errMsg) {
		if (errCode == 0) {
			long nowTime = System.currentTimeMillis();
			if (lastTime != -1 && nowTime - lastTime < 1000) {
				return;
			}
			lastTime = nowTime;
		}
		JSONObject resultJson = new JSONObject();
		try {
			resultJson.put("errCode", errCode);
		} catch (JSONException e) {

		}

		// errMsg is added only on failure, so a success gives just {"errCode":0}.
		if (errCode != 0) {
			try {
				resultJson.put("errMsg", errMsg);
			} catch (JSONException e) {

			}
		}

		NativeJson nativejson = new NativeJson(resultJson.toString());
		try {
			if (shareCallBackFun != null) {
				Object[] objarr = { nativejson };
				shareCallBackFun.call(objarr);
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	/**
	 * Starts from the server's JSON response and adds errCode. An empty or non-JSON userinfo makes
	 * the parse throw, which leaves the empty object created first. For example, the error paths
	 * pass "" and produce {"errCode":-1}.
	 */
	public void getUserInfoCallBack(int errCode, String userinfo) {

		JSONObject resultJson = new JSONObject();
		try {
			resultJson = new JSONObject(userinfo);
		} catch (JSONException e) {
		    Log.e(e.getMessage());
		}
		try {
			resultJson.put("errCode", errCode);
		} catch (JSONException e) {

		}

		NativeJson nativejson = new NativeJson(resultJson.toString());

		try {
			if (getUserInfoCallFun != null) {
				Object[] objarr = { nativejson };
				getUserInfoCallFun.call(objarr);
			}
		} catch (Exception e) {
		    Log.e(e.getMessage());
		}
	
	}
}
