/*
 * Wraps an org.json JSONObject so scripts can build, parse, read and print JSON. The json field is
 * filled by jsConstructor (an empty object), by setJosn, or by a successful jsFunction_parse. The
 * Java constructors leave it null, which is why jsFunction_getchildObject fills its child through
 * setJosn.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.ScriptableObject;

public class Json extends ScriptableObject{

	private static final long serialVersionUID = 7605811341100817561L;
	
	private JSONObject json;

	/*
	 * rhino调用js端的构造函数
	 */
	public Json() {
	}

	// 构造
	public Json(JSWindowValue glob, Object[] par) {

	}
	public void jsConstructor() {
		json = new JSONObject();
	}
	
	public void setJosn(JSONObject json){
		this.json = json;
	}

	/**
	 * A malformed string returns false and keeps the previous object, because the field is
	 * assigned only after JSONObject has parsed the input.
	 */
	public boolean jsFunction_parse(String jsonstr){
		try{
			json = new JSONObject(jsonstr);	
			return true;
		}catch(JSONException e){
			Log.e(e.getMessage());
			return false;
		}
	}
	
	public Object jsFunction_getchildObject(String name){
		try{
			Json childjson = new Json();
			JSONObject childobject = json.getJSONObject(name);
			if(childobject == null)
				return null;
			childjson.setJosn(childobject);
			return childjson;
		}catch(JSONException e){
			Log.e(e.getMessage());
			return null;
		}
	}
	
	public void jsFunction_put(String key,Object obj){
		try {
			json.put(key, obj);
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
	}
	
	public Object jsFunction_get(String key){
		try {
			return json.get(key);
		} catch (JSONException e) {
			Log.e(e.getMessage());
			return null;
		}
	}
	
	public boolean jsFunction_has(String key){
		return json.has(key);
	}
	
	/**
	 * Drops every backslash and the quotes around nested text: {"a":"[1]"} becomes {"a":[1]}.
	 */
	public String jsFunction_toString(){
		return json.toString().replace("\\", "").replace("\"[", "[").replace("\"{", "{").replace("}\"", "}").replace("]\"", "]");
	}
	
	@Override
	public String toString(){
		return json.toString().replace("\\", "");
	}
	
	@Override
	public String getClassName() {
		return "Json";
	}
}
