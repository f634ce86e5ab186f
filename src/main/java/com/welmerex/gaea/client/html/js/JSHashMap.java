/*
 * Gives scripts an object of class HashMap backed by a java.util.HashMap, with put, get, remove,
 * key and value listing, size and a brace-style toString. Only the two-argument constructor
 * creates the backing map; the no-argument one leaves hashmap null.
 */
package com.welmerex.gaea.client.html.js;

import java.util.HashMap;
import java.util.Iterator;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

public class JSHashMap extends ScriptableObject{
	
    public HashMap<Object,Object> hashmap;

	private static final long serialVersionUID = 112312321316L;

	
	
	public JSHashMap()
	{}
	
	public JSHashMap(JSWindowValue glob,Object[] args){
		hashmap = new HashMap<Object,Object>();
	}
	

	@Override
	public String getClassName(){
		
		return "HashMap";
	}
	
	public void jsFunction_clear()
	{
		hashmap.clear();
	}
	
	public boolean jsFunction_contains(Object[] args)
	{
		// Checks values, not keys; containsKey is the key test.
		return hashmap.containsValue(args[0]);
	}
	
	public boolean jsFunction_containsKey(Object[] args)
	{
		return hashmap.containsKey(args[0]);
	}
	
	public Object jsFunction_elements()
	{
		return new NativeArray(hashmap.values().toArray());
	}
	
	public Object jsFunction_get(Object[] args)
	{
		return hashmap.get(args[0]);
	}
	
	public boolean jsFunction_isEmpty()
	{
		return hashmap.isEmpty();
	}
	
	public Object jsFunction_keys()
	{
		return new NativeArray(hashmap.keySet().toArray());
	}
	
	public Object jsFunction_put(Object[] args)
	{
		// Exactly two arguments are required. With any other count nothing is stored and null is
		// returned; otherwise the previous value for the key, or null, comes back.
		if(args.length==2)
		{
			return hashmap.put(args[0], args[1]);
		}else{
			return null;
		}
	}
	
	public Object jsFunction_remove(Object[] args)
	{
		return hashmap.remove(args[0]);
	}
	
	public int jsFunction_size()
	{
		return hashmap.size();
	}
	
	public String jsFunction_toString()
	{
		return toString();
	}
	
	@Override
	public String toString()
	{
		StringBuffer sb=new StringBuffer();
		Iterator it=hashmap.keySet().iterator();
		sb.append("{");
		Object key;
		while(it.hasNext())
		{
			key=it.next();
			sb.append(key.toString()+":"+hashmap.get(key));
			sb.append(",");
		}
		sb.append("}");
		// drop the trailing comma
		if(!hashmap.isEmpty())
		{
			// After the closing brace is appended, the last comma sits second from the end, so
			// deleting at length-2 removes it: {a:1,} becomes {a:1}.
			sb.deleteCharAt(sb.length()-2);
		}
		
		return sb.toString();
	}
	
	
}
