/*
 * Lets Rhino scripts change and read the items of a ListView through the list's dataManager. Each
 * item is a JSONObject parsed from JSON text. The *Obj variants turn script objects into JSON text
 * with Context.jsonToString and pass it on to appendItem or addItem, so all item parsing happens
 * in those two methods. setList must be called before scripts use the data methods, because they
 * dereference the list field. refreshData does not update the view directly: it posts the work to
 * Utils.openPageHander.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.view.listview.ListItem;
import com.welmerex.gaea.client.html.view.listview.ListView;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xloc.location.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

public class JSListDataProviderValue extends ScriptableObject {
	private static final long serialVersionUID = 112316879315L;
	/**
	 * The list whose dataManager receives every add, remove and lookup;
	 * JSListViewValue.setDataProviderValue sets it.
	 */
	private ListView list;
	public void setList(ListView list) {
		this.list = list;
	}

	public void jsFunction_clear() {
		list.dataManager.clear();

	}

	/**
	 * Returns false without adding anything when args[0] is missing or is not a single JSON
	 * object; in the parse-error case the rejected text is logged first.
	 */
	public boolean jsFunction_appendItem(Object[] args) {
		String jsonItemStr = JSUtil.getParamString(args, 0);
		if (jsonItemStr == null){
			return false;
		}
		JSONObject jsonItem =null;
		try {
			jsonItem = new JSONObject(jsonItemStr);
		} catch (JSONException e) {
			Log.i("json parse error:" + jsonItemStr);
			return false;
		}
		list.dataManager.add(jsonItem);
		return true;
	}

	public boolean jsFunction_appendItemObj(Object[] args) {
		try {
			// The script object is turned into JSON text so that appendItem does the parsing. Any
			// exception, such as an empty args array, makes this method return false.
			String itemStr = Context.jsonToString(args[0]);
			jsFunction_appendItem(new Object[]{itemStr});
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public boolean jsFunction_appendItemObjs(Object[] args) {
		try {
			// When getParamArray yields null, the loop is skipped and the method still returns
			// true with nothing appended.
			NativeArray itemArr =JSUtil.getParamArray(args, 0);
			if (itemArr != null) {
				for (int i=0; i<itemArr.getLength(); i++){
					// Each element is serialized and appended separately, in array order.
					String itemStr = Context.jsonToString(itemArr.get(i));
					jsFunction_appendItem(new Object[]{itemStr});
				}
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public boolean jsFunction_addItemObj(Object[] args) {
		try {
			String itemStr = Context.jsonToString(args[0]);
			Integer index = JSUtil.getParamInteger(args, 1);
			// Insertion happens only when both the item text and the index are present; otherwise
			// the call returns true and leaves the list unchanged.
			if (itemStr != null && index != null) {
				jsFunction_addItem(new Object[]{itemStr, index});
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public boolean jsFunction_addItemObjs(Object[] args) {
		try {
			Integer index = JSUtil.getParamInteger(args, 1);
			NativeArray itemArr =JSUtil.getParamArray(args, 0);
			if (itemArr != null) {
				for (int i=0; i<itemArr.getLength(); i++){
					String itemStr = Context.jsonToString(itemArr.get(i));
					// Items go to consecutive positions starting at index; for example, index 2
					// with three items places them at 2, 3 and 4, keeping the array's order. A
					// null index makes index + i throw, and the catch turns that into false.
					jsFunction_addItem(new Object[]{itemStr, index + i});
				}
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public boolean jsFunction_appendItems(Object[] args) {
		String jsonItemsStr = JSUtil.getParamString(args, 0);
		if (jsonItemsStr == null) {
			return false;
		}
		JSONArray jsonItems =null;
		try {
			jsonItems = new JSONArray(jsonItemsStr);
			int len = jsonItems.length();
			for (int i=0; i<len; i++) {
				// getJSONObject throws JSONException for an element that is not an object.
				// Elements added before that point stay in the list, even though the method
				// returns false.
				JSONObject item = jsonItems.getJSONObject(i);
				list.dataManager.add(item);
			}
		} catch (JSONException e) {
			Log.i("json parse error:" + jsonItemsStr);
			return false;
		}
		return true;
	}

	public void jsFunction_refreshData() {

		// The flag resets and the preference change both run on the handler's thread. The event
		// marks both width and height as changed, so the list lays itself out again.
		Utils.openPageHander.post(new Runnable(){
			public void run() {
				list.showWaitingAreaBottom= false;
				list.showWaitingAreaTop = false;
				list.releaseToFresh = false;
				EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
				event.changWidth = true;
				event.changHeight= true;
				list.preferenceChanged(event);
			}});


		// waitingForCallback is cleared in a separate post that runs 3000 ms later, not together
		// with the immediate refresh.
		Utils.openPageHander.postDelayed(new Runnable() {
			@Override
			public void run() {
				list.waitingForCallback=false;
			}
		}, 3000);
	}

	public boolean jsFunction_addItem(Object[] args) {
		// Unlike appendItem, nothing here checks for null: the caller must pass both the JSON text
		// and an integer index, or the parse or the intValue call fails.
		String jsonItemStr = JSUtil.getParamString(args, 0);

		Integer  index =JSUtil.getParamInteger(args, 1);
		JSONObject jsonItem =null;
		try {
			jsonItem = new JSONObject(jsonItemStr);
		} catch (JSONException e) {
			Log.i("json parse error:" + jsonItemStr);
			return false;
		}
		list.dataManager.add(jsonItem, index.intValue());
		return true;
	}

	public boolean jsFunction_addItems(Object[] args) {
		String jsonItemsStr = JSUtil.getParamString(args, 0);
		Integer index =JSUtil.getParamInteger(args, 1);

		JSONArray jsonItems =null;
		try {
			jsonItems = new JSONArray(jsonItemsStr);
			int len = jsonItems.length();
			for (int i=0; i<len; i++) {
				JSONObject item = jsonItems.getJSONObject(i);
				// For example, index 5 with a two-element array inserts the first item at 5 and
				// the second at 6.
				list.dataManager.add(item, index.intValue() + i);
			}
		} catch (JSONException e) {
			Log.i("json parse error:" + jsonItemsStr);
			return false;
		}
		return true;
	}

	public boolean jsFunction_removeItem(Object[] args) {
		Integer index = JSUtil.getParamInteger(args, 0);
		// The index goes to dataManager.remove unchecked, and the method reports true whatever
		// remove does.
		list.dataManager.remove(index);
		return true;
	}

	public boolean jsFunction_removeItemById(Object[] args) {
		String id = JSUtil.getParamString(args, 0);
		try{
			ListItem item = list.dataManager.getItemById(id);
			// The result comes from dataManager.removeItem. Any exception thrown by the lookup or
			// the removal yields false.
			return list.dataManager.removeItem(item);
		} catch (Exception e) {
			return false;
		}
	}

	public int jsFunction_getCount() {
		return list.dataManager.size();
	}

	public String jsFunction_getItem(Object[] args) {
		Integer index = JSUtil.getParamInteger(args, 0);
		// Returns the stored item's toString form.
		return list.dataManager.get(index).toString();
	}

	public int jsFunction_getSelectedIndex() {
		// The selected index is the list's lastClickIndex, the same value that getSelectedId and
		// getSelectedItem look up.
		return list.lastClickIndex;
	}

	public String jsFunction_getSelectedId() {
		try{
			// Any exception thrown while reading the item at lastClickIndex makes the method
			// return null instead of an id.
			ListItem item = list.dataManager.getItem(list.lastClickIndex);
			return item.id;
		}catch(Exception e){}
		return null;
	}

	public JSItemValue jsFunction_getSelectedItem() {
		try{
			int index = list.lastClickIndex;
			ListItem item = list.dataManager.getItem(index);

			// Wraps the selected ListItem in a new JSItemValue so scripts can work on it; any
			// exception yields null.
			JSItemValue jsItem = new JSItemValue();
			jsItem.setItem(item);
			return jsItem;
		}catch(Exception e){
			return null;
		}
	}

	public JSItemValue jsFunction_getItemById(Object[] args) {
		String id =  JSUtil.getParamString(args, 0);
		try{
			// Same wrapping as getSelectedItem, but the item is found by its id; any exception
			// falls through to return null.
			ListItem item = list.dataManager.getItemById(id);
			JSItemValue jsItem = new JSItemValue();
			jsItem.setItem(item);
			return jsItem;
		} catch (Exception e) {

		}
		return null;
	}

	public void jsFunction_setTimeout(Object[] args){
		Integer index = JSUtil.getParamInteger(args, 0);
		// Despite the variable name, args[0] is stored as the list's timeOut.
		list.timeOut = index.intValue();
	}

	public String getClassName() {
		return "JSListDataProviderValue";
	}

	public String jsGet_objName() {
		return "listdata";
	}
}
