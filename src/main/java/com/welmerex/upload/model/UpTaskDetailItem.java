package com.welmerex.upload.model;

/**
 * One background upload job, a row of the task table. result is "" while the job waits, "0"
 * after success and "1" after failure; sendsize, totalsize and rate are only the progress shown
 * in the list and are not stored.
 */
public class UpTaskDetailItem {
	public String id = "";
	public String name = "";
	public String type = "";
	public int status = 0;
	public String starttime = "";
	public String endtime = "";
	public String result = "";
	public String resultText = "";
	/** "1": only over Wi-Fi, "0": any network. */
	public String isUseWifi = "0";
	/** The job's JSON: url, queryUrl, jobName, data, isOnlyWifi, requestHeader, isNotify. */
	public String params = "";
	public String formsubmitid = "";
	public String isNotify = "true";
	public int showtype = 0;

	public String sendsize = "";
	public String totalsize = "";
	public int rate = 0;
}
