/*
 * A bean holding one package name, filled by Utils.queryAllRunningAppInfo and read back there to
 * skip duplicates.
 */
package com.welmerex.gaea.client.util;

/**
 * An app running on the device, as listed in the log and crash reports.
 */
public class RunningAppInfo {

	private String pkgName;

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}
}
