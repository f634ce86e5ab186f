/*
 * Plain record of plugin description strings; objName defaults to "plugininfo", and every other
 * field starts non-null.
 */
package com.welmerex.gaea.client.os;

public class PluginInfo{
	public String objName = "plugininfo";
	public String version = "";
	public String type = "";
	public String factoryname = "";
	public String description = "";
	public String date = "";
	public String vendor = "";
	public String url = "";
	public String email = "";

}
