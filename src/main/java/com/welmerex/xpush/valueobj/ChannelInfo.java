/*
 * Holds one channel's display data and subscription state. isFixed starts true, and params and
 * paramsForSelect start as an empty list and map that keep insertion order.
 */
package com.welmerex.xpush.valueobj;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ChannelInfo {
	// 频道名称
	public String name;
	// 频道ID
	public String id;
	// 频道说明
	public String description;
	// 是否默认订阅
	public boolean isFixed = true;
	// 是否已订阅
	public boolean isSubscribed;
	// 频道图标文件
	public String logofile;
	// 多级菜单
	public List<LinkedHashMap<String, String>> params = new ArrayList<LinkedHashMap<String, String>>();
	// 带有search_param的subcribe URL地址
	public String subscribe;
	public LinkedHashMap<String, String> paramsForSelect = new LinkedHashMap<String, String>();
}
