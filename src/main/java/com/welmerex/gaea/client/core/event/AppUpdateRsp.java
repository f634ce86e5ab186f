/*
 * Plain holder for an app update check reply and not an event; every field has a default, so a
 * reply with missing values reads as no update, not forced, and empty strings.
 */
package com.welmerex.gaea.client.core.event;

public class AppUpdateRsp {
	/** 1是需要更新，0是不需要，缺省是0 */
	public boolean isUpdate_ = false;
	/** 是否强制升级，缺省是否 */
	public boolean forceupdate_ = false;
	/** 新版本号 */
	public String version_ = "";
	/** 更新文件名称 */
	public String filename_ = "";
	/** 更新包下载地址 */
	public String downloadurl_ = "";
	/** 更新提示信息：服务端直接返回系统提示。（如：已经是最新版本，不需要更新等） */
	public String msg_ = "";
}
