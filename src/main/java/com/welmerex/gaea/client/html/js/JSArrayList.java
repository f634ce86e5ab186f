/*
 * Gives scripts a list object named ArrayList, backed by a private java.util.ArrayList. Element
 * methods that take one argument ignore calls with a null argument or the wrong argument count,
 * returning false or -1. Index methods read the index through JSUtil.getParamInteger.
 */
package com.welmerex.gaea.client.html.js;

import java.util.ArrayList;

import org.mozilla.javascript.ScriptableObject;

public class JSArrayList extends ScriptableObject {
	
	private static final long serialVersionUID = 112312321315L;
	
	private ArrayList<Object> arrayList = new ArrayList<Object>(4);
	
	@Override
	public String getClassName() {
		return "ArrayList";
	}
	
	public void jsFunction_addElement(Object[] args){
		if(args.length == 1 && args[0] != null){
			arrayList.add(args[0]);
		}
	}
	
	/**
	 * Reports the element count, or 4 for an empty list to match the initial capacity; it does not
	 * read the backing array's real capacity.
	 */
	public int jsFunction_capacity(){
		if(arrayList.size() > 0)
			return arrayList.size();
		else
			return 4;
	}
	
	public boolean jsFunction_contains(Object[] args){
		if(args.length == 1 && args[0] != null){
			return arrayList.contains(args[0]);
		}
		return false;
	}
	
	/**
	 * A missing index returns null, and an index outside 0..size-1 throws
	 * IndexOutOfBoundsException from the backing list.
	 */
	public Object jsFunction_elementAt(Object[] args){
		Object lRet = null;
		Integer index = JSUtil.getParamInteger(args, 0);
		if(index != null){
			lRet = arrayList.get(index);
		}
		return lRet;
	}
	
	public boolean jsFunction_ensureCapacity(Object[] args){
		Integer size = JSUtil.getParamInteger(args, 0);
		if(size != null && size > 0){
			arrayList.ensureCapacity(size);
			return true;
		}
		return false;
	}
	
	public int jsFunction_indexOf(Object[] args){
		if(args.length == 1 && args[0] != null){
			return arrayList.indexOf(args[0]);
		}
		return -1;
	}
	
	/**
	 * Arguments are (element, index), with the element first; setElementAt uses the same order.
	 */
	public void jsFunction_insertElementAt(Object[] args){
		if(args.length == 2){
			Integer index = JSUtil.getParamInteger(args, 1);
			arrayList.add(index, args[0]);
		}
	}
	
	public boolean jsFunction_isEmpty(){
		return arrayList.isEmpty();
	}
	
	public int jsFunction_lastIndexOf(Object[] args){
		if(args.length == 1 && args[0] != null){
			return arrayList.lastIndexOf(args[0]);
		}
		return -1;
	}
	
	public void jsFunction_clear(){
		arrayList.clear();
	}
	
	public void jsFunction_removeElementAt(Object[] args){
		Integer index = JSUtil.getParamInteger(args, 0);
		if(index != null){
			// intValue() selects remove(int); passing the Integer would call remove(Object) and
			// delete a matching element instead.
			arrayList.remove(index.intValue());
		}
	}
	
	public void jsFunction_setElementAt(Object[] args){
		if(args.length == 2){
			Integer index = JSUtil.getParamInteger(args, 1);
			if(index != null){
				arrayList.set(index, args[0]);
			}
		}
	}
	
	public void jsFunction_setSize(Object[] args){
		Integer size = JSUtil.getParamInteger(args, 0);
		if(size != null){
			arrayList.ensureCapacity(size);
		}
	}
	
	public int jsFunction_size(){
		return arrayList.size();
	}
	
	public String jsFunction_toString(){
		return toString();
	}
	
	@Override
	public String toString(){
		int size = arrayList.size();
		StringBuffer result = new StringBuffer();
		for(int i = 0; i < size; i++){
			result.append(arrayList.get(i));
			if(i != size -1){
				result.append(",");
			}
		}
		return result.toString();
	}
}
