/*
 * Lets scripts read and change one list entry. item starts as null, so setItem must run before any
 * property is read. id and href are read-only, while checked and value also write back to the
 * ListItem.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.listview.ListItem;

import org.mozilla.javascript.ScriptableObject;

public class JSItemValue extends ScriptableObject{

	private static final long serialVersionUID = 9158604322406301029L;
	private ListItem item=null;
	public JSItemValue() {
		
	}
	public JSItemValue(JSWindowValue window,Object[] args) {
		
	}
	public void setItem(ListItem item) {
		this.item = item;
	}

	public String jsGet_href() {
		return item.href_;
	}

	public String jsGet_id() {
		return item.id;
	}
	
	public boolean jsGet_checked() {
		return item.checked;
	}
	public void jsSet_checked(boolean value) {
		item.checked= value;
	}
	
	public String jsGet_value() {
		return item.value;
	}
	public void jsSet_value(String value) {
		item.value= value;
		// Both of the item's value and setValue fields get the new text.
		item.setValue= value;
	}
	
	 @Override
	   public String getClassName() { 
	       return "JSItemValue"; 
	   } 
	 public String jsGet_objName()
		{
			return "item";
		}
}
