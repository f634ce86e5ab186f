package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.ScriptableObject;

/**
 * Script-side wrapper around an org.json JSONArray, the array counterpart of Json. The array is
 * empty until jsConstructor or parse runs; methods called before that throw on the null array.
 */
public class JsonArray extends ScriptableObject {

	private static final long serialVersionUID = 7605811341100817562L;

	private JSONArray array;

	public JsonArray() {
	}

	public JsonArray(JSWindowValue glob, Object[] par) {
	}

	/**
	 * Called when a script does new JsonArray(); the Java constructors leave the array null.
	 */
	public void jsConstructor() {
		array = new JSONArray();
	}

	public boolean jsFunction_parse(String jsonstr) {
		try {
			// On a parse failure the previous array is kept, and false is returned.
			array = new JSONArray(jsonstr);
			return true;
		} catch (JSONException e) {
			Log.e(e.getMessage());
			return false;
		}
	}

	public int jsFunction_length() {
		return array.length();
	}

	/**
	 * The element at index: an object comes back as a Json, an array as a JsonArray, anything
	 * else as it is; null when the index is out of range.
	 */
	public Object jsFunction_get(int index) {
		Object value = array.opt(index);
		if (value instanceof JSONObject) {
			Json json = new Json();
			json.setJosn((JSONObject) value);
			return json;
		}
		if (value instanceof JSONArray) {
			JsonArray child = new JsonArray();
			child.array = (JSONArray) value;
			return child;
		}
		return value;
	}

	public void jsFunction_put(Object obj) {
		array.put(obj);
	}

	@Override
	public String toString() {
		return array.toString();
	}

	public String jsFunction_toString() {
		return array.toString();
	}

	@Override
	public String getClassName() {
		return "JsonArray";
	}
}
