/*
 * Stores string key/value pairs in an ArrayList in insertion order, so it works like a list rather
 * than a hash map. Duplicate keys are allowed, and every lookup by key is a linear scan that
 * returns the first match. Entries can be read by position or by key. The positional readers
 * differ in what they return when the index is out of range.
 */
package com.nostra13.universalimageloader.utils;

import java.util.ArrayList;

public class LinkeHashMap {
	
	private ArrayList<DataInfo> keyList_ = new ArrayList<LinkeHashMap.DataInfo>();

    public static class DataInfo{
		
		public String key_ = "";
		
		public String value_ = "";
		
		public DataInfo() {}
		
		public DataInfo(String key, String value) {
			this.key_   = key;
			this.value_ = value;
		}
	}
	
	/**
	 * Scans from the front and stops at the first entry whose key equals name exactly. A null name
	 * gives false.
	 */
	public boolean containsKey(String name) {
		boolean isAddOrModify = false;
		if (name == null || keyList_ == null) {
			return false;
		}
		int len = keyList_.size();
		for (int i = 0; i < len; i++) {
			DataInfo info = keyList_.get(i);
			if (info != null && info.key_ != null && info.key_.equals(name)) {
				isAddOrModify = true;
				break;
			}
		}
		
		return isAddOrModify;
	}
	
	/**
	 * Appends without looking for an existing key. For example, put("a","1") then put("a","2")
	 * leaves size 2, and get("a") still returns "1". A null or empty key is dropped, while a null
	 * value is stored.
	 */
	public void put(String key, String value) {
		if (key == null || key.length() <= 0) {
			return;
		}
		DataInfo info = new DataInfo();
		info.key_ = key;
		info.value_ = value;
		keyList_.add(info);
	}
	
	public void put(String key, int value) {
		String str = String.valueOf(value);
		this.put(key, str);
	}
	
	/**
	 * Returns "" for an out-of-range index, whereas getKey returns null in that case.
	 */
	public String keyAt(int index) {
		if (index < 0 || index >= keyList_.size()) {
			return "";
		}
		DataInfo info = keyList_.get(index);
		if (info != null) {
			return info.key_;
		}
		
		return "";
	}
	
	public String valueAt(int index) {
		if (index < 0 || index >= keyList_.size()) {
			return "";
		}
		DataInfo info = keyList_.get(index);
		if (info != null) {
			return info.value_;
		}		
		return "";
	}
	
	public void remove(int index) {
		if (index < 0 || index >= keyList_.size()) {
			return;
		}
		keyList_.remove(index);
	}
	
	public int size() {
		return keyList_.size();
	}
		
	/**
	 * Matches ignoring case. A null key equals nothing, so it falls through to "".
	 */
	public String get(String key) {
		int len = keyList_.size();
		for (int i = 0; i < len; i++) {
			DataInfo info = keyList_.get(i);
			if (info.key_.equalsIgnoreCase(key)) {
				return info.value_;
			}
		}
		return "";
	}
	
	public void clear() {
		keyList_.clear();
	}
	
	/**
	 * Unlike put, this keeps an empty key but drops the pair when the value is null.
	 */
	public void add(String key,String value){
		if(key==null||value==null){
			return;
		}
		keyList_.add(new DataInfo(key, value));
		return;
	}
	
	public String getKey(int index) {
		if (index < 0 || keyList_ == null || index >= keyList_.size()) {
			return null;
		}
		return keyList_.get(index).key_;
	}
	
	public String getValue(int index) {
		if (index < 0 || keyList_ == null || index >= keyList_.size()) {
			return null;
		}
		return keyList_.get(index).value_;
	}
	
	/**
	 * Matches case-sensitively, so after put("a","1") the call get("A") gives "1" but
	 * getValueByKey("A") gives "".
	 */
	public String getValueByKey(String key) {
		int size = keyList_.size();
		for (int i = 0; i < size; i++) {
			DataInfo info = keyList_.get(i);
			if (key.equals(info.key_)) {
				return getValue(i);
			}
		}
		return "";
	}
}
