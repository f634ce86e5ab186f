/*
 * Lazily creates a single instance and, at the same moment, fills a static JSONObject that maps
 * SDK names to fixed version strings. All lookups read that shared map.
 */
package com.welmerex.gaea.client.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKVersionManager {		
	
	private static SDKVersionManager instance=null;
	private static JSONObject versionManagerCodeMap=new JSONObject();

	
	private SDKVersionManager(){
		
	}

	/**
	 * The map is filled only when the instance is first created. If a JSONException occurs there,
	 * it is logged and the instance is still returned.
	 */
	public static SDKVersionManager getInstance(){
		if(instance==null){
			try{
				instance=new SDKVersionManager();		
				versionManagerCodeMap.put("baidumap","3.7.1");
				versionManagerCodeMap.put("baidulocation","6.2.2");
				versionManagerCodeMap.put("baidupush","5.0.0.66");
				versionManagerCodeMap.put("alipay","2.0.1");
				versionManagerCodeMap.put("unionpay","3.1.0");
				versionManagerCodeMap.put("weixin","1.6.2");
				versionManagerCodeMap.put("weibo","3.1.0");
				versionManagerCodeMap.put("qq","1.6.2");
				versionManagerCodeMap.put("yunim","5.1.7r");
				versionManagerCodeMap.put("mechat","3.1.0");
				versionManagerCodeMap.put("hanwang","1.0");				
			}catch (JSONException e){
				Log.e(e.getMessage());
			}
		}
		return instance;		
	}
	
	/**
	 * A null or empty name becomes "-1", which is never a key. So get throws, the error is logged,
	 * and "" is returned, the same as for any unknown name.
	 */
	public String getSDKVersionKey(String sdkName){
		if(sdkName==null ||sdkName.length()<=0)
			sdkName="-1";
		try{		
			return (String)versionManagerCodeMap.get(sdkName);		
		}catch (JSONException e){
			Log.e(e.getMessage());
		}
		return "";
	}
	
	/**
	 * Returns the live shared map, so any change a caller makes affects later lookups.
	 */
	public JSONObject getSDKVersions(){	
		return versionManagerCodeMap;
	}
}
