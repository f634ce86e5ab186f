/*
 * Keeps a list's rows in display order as ListItem wrappers around JSON objects. Rows can be
 * added, removed and looked up by position, by id, or by the decimal text of the JSON object's
 * hash code. Reads at or past the end return null rather than throwing.
 */
package com.welmerex.gaea.client.html.view.listview;

import java.util.ArrayList;

import org.json.JSONObject;

public class ListDataManager {

	private ArrayList<ListItem> mItemss = new ArrayList<ListItem>();
	
	
	public void clear()
	{
		mItemss.clear();
	}
	
	public void add(JSONObject json)
	{
		ListItem listItem = new ListItem();
		listItem.json = json;
		mItemss.add(listItem);
	}
	
	/**
	 * An index past the end makes ArrayList throw, so the row is appended instead.
	 */
	public void add(JSONObject json,int index)
	{
		ListItem listItem = new ListItem();
		listItem.json = json;
		try{
			mItemss.add(index, listItem);
		}catch(IndexOutOfBoundsException e){
			mItemss.add(listItem);
		}
	}
	
	public void remove(int index)
	{
		if(index>=mItemss.size())
			return;
		mItemss.remove(index);
	}
	
	public boolean removeItem(ListItem item)
	{
		return mItemss.remove(item);
	}
	
	public int size()
	{
		return mItemss.size();
	}
	
	public JSONObject get(int index)
	{
		if(index>=mItemss.size())
			return null;
		
		return mItemss.get(index).json;
	}
	
	public ListItem getItem(int index)
	{
		if(index>=mItemss.size())
			return null;
		
		return mItemss.get(index);
	}
	
	public ListItem getItemById(String id){
	    for (ListItem listItem : mItemss) {
            if(id.equals(listItem.id)){
                return listItem;
            }
        }
	    return null;
	}
	
    /**
     * The text must match "" + json.hashCode(), the same key the adapter uses for per-row links. A
     * row with null json would throw here.
     */
    public ListItem getItemByHashCode(String hashCode){
        for (ListItem listItem : mItemss) {
            if(hashCode.equals(""+listItem.json.hashCode())){
                return listItem;
            }
        }
        return null;
    }
	
	/**
	 * Returns the live list, so changes made by the caller show up in the manager.
	 */
	public ArrayList<ListItem> getmItemss()
	{
		return mItemss;
	}
	
	
	 public void release(){
	        mItemss.clear();
	    	mItemss = null;
	    }
}
