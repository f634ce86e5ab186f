/*
 * Holds client settings with their defaults: port 80, polling on from 09:00 to 21:00 with an
 * interval of 5, alerts, sound and vibration on, empty identity strings, and finishSetup false
 * until setup completes.
 */
package com.welmerex.xpush.valueobj;

public class ConfigInfo {
	// 服务地址
	public String serverIp = "";
	// 服务端口
	public int serverPort = 80;
	// 是否轮询
	public boolean enablePoll = true;
	// 轮询起始时间
	public String pollStarttime = "09:00";
	// 轮询结束时间
	public String pollEndtime = "21:00";
	// 轮询间隔
	public int pollInterval = 5;
	//是否提醒
	public boolean enableAlert = true;
	//是否声音
	public boolean enableSound = true;
	//是否震动
	public boolean enableShake = true;
	//用户名
	public String username = "";
	//用户号码
	public String msisdn = "";
	//SIM卡
	public String imsi = "";
	//终端ESN
	public String esn = "";
	//是否完成初始化设置
	public boolean finishSetup = false;
}
