/*
 * Stores string key and value pairs in one list in insertion order, allowing repeated keys, and
 * every lookup is a linear scan. Key matching differs by method: containsKey and getValueByKey
 * compare exactly, while get, keyNumber and getValuesByKey ignore case. Out-of-range indexes give
 * "" from keyAt and valueAt but null from getKey and getValue.
 */
package com.welmerex.gaea.client.os;

import java.util.ArrayList;
import java.util.List;

/**
 * 链表减值对类
 */
public class LinkeHashMap
{

	/**
	 * A pair's list index is its position; remove shifts every later pair down by one.
	 */
	private ArrayList<DataInfo>	keyList_	= new ArrayList<DataInfo>();

	public static class DataInfo
	{
		public String	key_		= "";

		public String	value_	= "";

		public DataInfo()
		{

		}

		public DataInfo(String key, String value)
		{
			this.key_ = key;
			this.value_ = value;
		}
	}

	public boolean containsKey(String key)
	{
		boolean result = false;
		if (key == null || keyList_ == null)
			return false;
		for (int i = 0; i < keyList_.size(); i++)
		{
			DataInfo keyElementInfo = keyList_.get(i);
			if (keyElementInfo == null || keyElementInfo.key_ == null)
				continue;
			if (keyElementInfo.key_.equals(key))
			{
				return true;
			}
		}
		return result;
	}

	/**
	 * Appends even when the key already exists, so put("a","1") then put("a","2") leaves two pairs
	 * and get("a") still returns "1". A null value is stored here, unlike add, which skips it;
	 * add, in turn, accepts an empty key.
	 */
	public void put(String key, String value)
	{
		if (key == null || key.length() <= 0)
		{
			return;
		}

		DataInfo param = new DataInfo();
		param.key_ = key;
		param.value_ = value;

		keyList_.add(param);
	}

	public void put(String key, int value)
	{
		put(key, String.valueOf(value));
	}

	public String keyAt(int index)
	{
		if (index < 0 || index >= keyList_.size())
		{
			return "";
		}
		DataInfo keyElementInfo = keyList_.get(index);
		if (keyElementInfo != null)
		{
			return keyElementInfo.key_;
		}

		return "";
	}

	public String valueAt(int index)
	{
		if (index < 0 || index >= keyList_.size())
		{
			return "";
		}
		DataInfo keyElementInfo = keyList_.get(index);
		if (keyElementInfo != null)
		{
			return keyElementInfo.value_;
		}

		return "";
	}

	public void remove(int index)
	{
		if (index < 0 || index >= keyList_.size())
		{
			return;
		}

		keyList_.remove(index);
	}

	public int size()
	{
		return keyList_.size();
	}

	/**
	 * Returns the first case-insensitive match, or "" when there is none, so a missing key and an
	 * empty value look the same.
	 */
	public String get(String key)
	{
		for (int i = 0; i < keyList_.size(); i++)
		{
			DataInfo keyElementInfo = keyList_.get(i);
			if (keyElementInfo.key_.equalsIgnoreCase(key))
			{
				return keyElementInfo.value_;
			}
		}
		return "";
	}

	public void clear()
	{
		keyList_.clear();
	}

	public void add(String key, String value)
	{
		if (key == null || value == null)
		{
			return;
		}

		DataInfo param = new DataInfo(key, value);

		keyList_.add(param);
	}

	public String getKey(int index)
	{
		if (index < 0
				|| keyList_ == null
				|| index >= keyList_.size())
		{
			return null;
		}
		return keyList_.get(index).key_;
	}

	public String getValue(int index)
	{
		if (index < 0
				|| keyList_ == null
				|| index >= keyList_.size())
		{
			return null;
		}
		return keyList_.get(index).value_;
	}

	/**
	 * A null key throws NullPointerException here, while containsKey returns false for it.
	 */
	public String getValueByKey(String key)
	{
		int keyNum = keyList_.size();
		for (int i = 0; i < keyNum; i++)
		{
			if (key.equals(keyList_.get(i).key_))
			{
				return getValue(i);
			}
		}
		return "";
	}

	/**
	 * 返回指定Key的个数
	 * 
	 * @param key
	 * @return 指定Key的个数
	 */
	public int keyNumber(String key)
	{
		int keyNum = keyList_.size();
		int number = 0;
		for (int i = 0; i < keyNum; i++)
		{
			if (key.equalsIgnoreCase(keyList_.get(i).key_))
			{
				number++;
			}
		}
		return number;
	}

	/**
	 * 返回同一Key下的所有value
	 * 
	 * @param key
	 * @return List<Object>key对应的值
	 */
	public List<Object> getValuesByKey(String key)
	{
		List<Object> values = new ArrayList<Object>();
		for (DataInfo param : keyList_)
		{
			// Values come back with each double quote turned into a single quote, and the stored
			// values are unchanged. A null value stored through put makes replace throw.
			if (param.key_.equalsIgnoreCase(key))
				values.add(param.value_.replace("\"", "'"));
		}
		return values;
	}
}
