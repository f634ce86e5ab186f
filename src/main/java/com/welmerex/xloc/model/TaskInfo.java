/*
 * Mutable holder of one task's settings as public strings; XLocConfig.setAppInfo copies every
 * field except wififrequence.
 */
package com.welmerex.xloc.model;

public class TaskInfo {
	public String id="";//任务配置ID
	public String cellidfrequence ="";//基站轮询间隔
	public String gpsfrequence="";//GPS轮询间隔
	public String baidufrequence="";//百度定位轮询间隔
	public String gaodefrequence="";//高德定位轮询间隔
	public String wififrequence="";//wifi定位轮询间隔
	public String reportfrequence="";//GPS上报间隔
	public String weekfilter="1111111";//设置定位上报的周几 0-1-表示周一到周日的上报情况，1表示上报，0表示不上报
	/**
	 * XLocConfig starts its own timefilter with the same default and splits that copy on '|' when
	 * parsing.
	 */
	public String timefilter="00002400";
	public String startdate ="";//定位起始日期
	public String enddate ="";//定位终止日期
	public String reportid="";
	public String taskid="";
	public String gpstimeout="";
}
