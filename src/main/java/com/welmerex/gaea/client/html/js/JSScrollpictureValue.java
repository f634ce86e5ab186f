/*
 * Exposes a ScrollpictureView to scripts as scrollpicture, letting them load its data, pick the
 * current index, and read its id and CSS class. setView must run first to assign the view field.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.ScrollpictureView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.mozilla.javascript.Context;

public class JSScrollpictureValue extends JSCtrlValue {
	private ScrollpictureView scrollpicture;
	
	@Override
	public void setView(View view) {
		super.setView(view);
		scrollpicture = (ScrollpictureView)view;
	}

	public ScrollpictureView getView() {
		return scrollpicture;
	}
	
	public void jsFunction_loadData(Object[] params){
		Object data = JSUtil.getParamArray(params, 0);
		JSONArray array = null;
		// The script value is turned into JSON text and reparsed as a JSONArray; if parsing fails,
		// the error is logged and null is passed to loadData.
		String result = Context.jsonToString(data);
		try {
			array = new JSONArray(result);
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		scrollpicture.loadData(array);
	}
	
	public Boolean jsFunction_setCurrentIndex(Object[] params){
		// The Integer result is unboxed, so the first argument must be present.
		int index = JSUtil.getParamInteger(params,0);
		return scrollpicture.setCurrentIndex(index);
	}
	
    /**
     * 得到CSSStyleClass名字
     * @return
     */
    public String jsGet_className(){
    	return scrollpicture.getCssClassName();
    }

    /**
     * 设置CSSStyleClass名字
     * @param css
     */
    public void jsSet_className(String css){
    	scrollpicture.setCssClassName(css);
    }
    
    /**
     * scrollpicture的id
     * @return
     */
    public String jsGet_id(){
    	return scrollpicture.getID();
    }
    
    public String jsGet_objName(){
    	return "scrollpicture";
    }
}
