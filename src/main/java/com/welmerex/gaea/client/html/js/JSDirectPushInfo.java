/*
 * Gives page scripts read-only access to a push message. Each getter reads a field of the public
 * pushInfo, which starts as a fresh DirectPushInfo. Neither constructor fills it.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.util.Log;
import com.welmerex.xpush.valueobj.DirectPushInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

public class JSDirectPushInfo extends ScriptableObject {

    private static final long serialVersionUID = 1117211799187911059L;
    
    public DirectPushInfo pushInfo = new DirectPushInfo();

    public JSDirectPushInfo() {
    
    }
    
    public JSDirectPushInfo(JSWindowValue window, Object[] args) {
        
    }
    
    public String jsGet_appId() {
        return pushInfo.appId;
    }
    
    public String jsGet_pushId() {
        return pushInfo.pushId;
    }
    
    public String jsGet_title() {
        return pushInfo.title;
    }
    
    public String jsGet_titleHead() {
        return pushInfo.titleHead;
    }
    
    public String jsGet_page() {
        return pushInfo.page;
    }
    
    public String jsGet_recordId() {
        return pushInfo.recordId;
    }
    
    public Object jsGet_parameterInfos() {
        ArrayList<JSParameterInfo> parameterInfos = new ArrayList<JSParameterInfo>();
        String parameterInfo;
		try {
			// parameterInfos is a JSON array of "key=value" strings.
			JSONArray parameterInfoData = new JSONArray(pushInfo.parameterInfos);
			for (int i = 0; i < parameterInfoData.length(); i++) {
			    parameterInfo = parameterInfoData.getString(i);
			    // Entries with no '=' are skipped.
			    if (parameterInfo.indexOf("=") < 0) {
			        continue;
			    }
			    // The split is at the first '=', so "a=b=c" gives key "a" and value "b=c". Entries
			    // with an empty key such as "=x" are dropped.
			    String parameterkey = parameterInfo.substring(0,parameterInfo.indexOf("="));
			    String paramatervalue = parameterInfo.substring(parameterInfo.indexOf("=") + 1);
			    if(parameterkey != null && parameterkey.length() > 0){
			        JSParameterInfo paramaterInfo = new JSParameterInfo();
			        paramaterInfo.key = parameterkey;
			        paramaterInfo.value = paramatervalue;
			        parameterInfos.add(paramaterInfo);
			    }
			}
		} catch (JSONException e) {
			// On a parse error the pairs collected so far are still returned.
			Log.e(e.getMessage());
		}
        // Always returns an array, empty when there is nothing usable.
        return new NativeArray(parameterInfos.toArray());
    }
    
    
    @Override
    public String getClassName() {
        return "DirectPushInfo";
    }
    
    public String jsGet_objName() {
        return "directpushinfo";
    }
}
