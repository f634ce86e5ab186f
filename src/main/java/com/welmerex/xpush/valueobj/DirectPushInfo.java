/*
 * Plain holder for a direct push's fields, all strings defaulting to empty so none starts null.
 */
package com.welmerex.xpush.valueobj;

public class DirectPushInfo {
	public String type = "";
	public String titleHead = "";
	public String title = "";
	public String appId = "";
	public String page = "";
	public String recordId = "";
	public String pushId = "";
	public String immediately = "";
	public String parameterInfos = "";
}
