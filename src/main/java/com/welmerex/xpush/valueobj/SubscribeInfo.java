/*
 * Holds one subscription's channel fields. Unlike ChannelInfo, paramsForSelect is a single string
 * here, and channelParams and subParams start as empty ordered lists.
 */
package com.welmerex.xpush.valueobj;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SubscribeInfo {
	
	public String name;
	public String paramsForSelect;
	public String channelId;
	public String subscribe;
	public String logofile;
	public List<LinkedHashMap<String, String>> channelParams = new ArrayList<LinkedHashMap<String, String>>();
	public List<LinkedHashMap<String, String>> subParams = new ArrayList<LinkedHashMap<String, String>>();
	
}
