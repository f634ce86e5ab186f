/*
 * Stores string key/value pairs in an insertion-ordered list, allows repeated keys, and serves as
 * the header map for HTTP responses. Lookups scan the list linearly and return the first match.
 * Some methods compare keys exactly and others ignore case, and a missing entry yields either an
 * empty string or null depending on the method.
 */
package com.welmerex.gaea.client.apppluginauth.net;

import java.util.ArrayList;
import java.util.List;

public class LinkeHashMap {
	public static class DataInfo {
		public String key_;
		public String value_;

		public DataInfo() {
			key_ = "";
			value_ = "";
		}
		public DataInfo(String k, String v) {
			key_ = k;
			value_ = v;
		}
		
	}
	
	/**
	 * List order is the index order used by keyAt, valueAt, getKey, getValue and remove.
	 */
	private ArrayList<DataInfo> keyList_ = new ArrayList<DataInfo>();


	public boolean containsKey(String key){
		if(key == null||keyList_ == null){
			return false;
		}
		for(int i=0;i<keyList_.size();i++){
			DataInfo info = keyList_.get(i);
			if(info != null && info.key_ != null && info.key_.equals(key)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Always appends and never overwrites: put("a","1") then put("a","2") leaves size 2, and
	 * get("a") returns "1". Null or empty keys are dropped, while null values are kept.
	 */
	public void put(String key_,String value_) {
		if (key_ != null && key_.length() > 0) {
			DataInfo item = new DataInfo();
			item.key_ = key_;
			item.value_ = value_;
			
			keyList_.add(item);
		}
	}
	
	public void put(String key_,int value_) {
		put(key_, String.valueOf(value_));
	}
	
	/**
	 * An out-of-range index returns "", unlike getKey and getValue, which return null.
	 */
	public String keyAt(int index_) {
		if (index_ >= 0 && index_ < keyList_.size()) {
			DataInfo item = keyList_.get(index_);
			if (item != null)
				return item.key_;
		}

		return "";
	}

	public String valueAt(int index_) {
		if (index_ >= 0 && index_ < keyList_.size()) {
			DataInfo item = keyList_.get(index_);
			if (item != null)
				return item.value_;
		}

		return "";
	}
	
	public void remove(int index_){
		if (index_ >= 0 && index_ < keyList_.size()) {
			keyList_.remove(index_);
		} 
	}
	
	public int size() {
		return keyList_.size();
	}

	/**
	 * Case-insensitive, first match wins; "" is returned both for a missing key and for an empty
	 * value.
	 */
	public String get(String strKey) {
		for (int i = 0; i < keyList_.size(); i++) {
			DataInfo item = keyList_.get(i);
			if (item.key_.equalsIgnoreCase(strKey))
				return item.value_;
		}

		return "";
	}
	
	public void clear(){
		keyList_.clear();
	}
	
	/**
	 * Unlike put, accepts an empty key but rejects a null value.
	 */
	public void add(String key, String value){
		if(key != null && value != null){
			keyList_.add(new DataInfo(key,value));
		}
	}
	
	public String getKey(int i){
		if(i >= 0 && keyList_ != null && i< keyList_.size()){
			return keyList_.get(i).key_;
		}
		return null;
	}
	
	public String getValue(int i){
		if(i >= 0 && keyList_ != null && i< keyList_.size()){
			return keyList_.get(i).value_;
		}
		
		return null;
	}
	
	public String getValueByKey(String key_){
		int size_ = keyList_.size();
		for(int i = 0;i<size_;i++){
			// Exact-case match, unlike get; the key_ argument must be non-null.
			if(key_.equals(keyList_.get(i).key_)){
				return getValue(i);
			}
		}
		return "";
	}
	
	public int keyNumber(String key_){
		int num = 0;
		for (int i = 0, size_ = keyList_.size(); i < size_; i++) {			
			// Counts case-insensitive matches; for example, two Set-Cookie headers give 2.
			if(key_.equalsIgnoreCase(keyList_.get(i).key_))num++;
		}
		return num;
	}
	
	public List<Object> getValuesByKey(String key) {
		List<Object> list = new ArrayList<Object>();
		for (DataInfo item : keyList_) {
			if (item.key_.equalsIgnoreCase(key)) {
				// Double quotes in each returned value become single quotes.
				list.add(item.value_.replace("\"", "'"));
			}
		}
		return list;
	}
	
}
