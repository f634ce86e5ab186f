/*
 * Describes one installable application package as a set of public fields covering identity,
 * version, icons, download and install state, and display options. Many string fields default to
 * empty strings, but several, such as apprule, downloadurl and filesize, start as null. toXml
 * writes a subset of the fields into a config document: id, name, description, version, date,
 * homepage, vendor, orientation and icons, plus optional theme, unit and demo flags. toJsonObject
 * exposes only id, version and name.
 */
package com.welmerex.gaea.client.os;

import com.welmerex.gaea.client.core.event.EventObj;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安装包描述信息的存储
 */
public class AppDataInfo {

	/***
	 * 记录应用详情的图片地址
	 */
	public String artworkurl = "";
	/***
	 * 日历类型
	 */
	public String apptype = "1";
	
	// 应用名称
	public String appentryreg;
	// 应用地址
	public String apprule;
	// 推送的顺序
	public String updateflag;
	// 是否重启应用
	public boolean updaterestart;
	// 应用安装包名
	public String apppackage="";
	// 是否是子项目
	public String iscomponent;
	// true 打开系统自带浏览器， false 打开内置浏览器EXMOBIWebView
	public boolean openSystembrowser;
	// 自动更新
	public boolean autoupdate;
	// 属性，图片下载路径， 轮规换属性, 星星数量,评论, 下量总量
	public String[] screenshoturls;
	public ArrayList<String> category = new ArrayList<String>();
	//跳转的idx界面
	public String appactivity;
	//大小
	public String filesize;
	//下载地址
	public String downloadurl;
	public String starnumber;
	public String comments;
	public String totaldowns;
	public boolean hasInstall;
	public boolean waitInstall;
	public boolean installFail=false;
	
	public String exmobiwebviewFaultUrl="";
	
	public boolean isDemo_;
	// 唯一标识app--appid，数据库中录入
	public String appid_ = "";
	// 应用名称
	public String name_ = "";
	// 应用版本
	public String version_ = "";
	// 描述信息
	public String description_ = "";
	// 发布信息时间
	public String date_ = "";
	// 电子邮件
	public String email_ = "";
	// 供应商的url连接
	public String href_ = "";
	// 作者
	public String authorText_ = "";
	// 应用程序的图标(自定义图标), 对应应用的icon下的logo属性
	public String icon_ = "";
	// 选中状态图标
	public String selecticon_ = "";
	// 应用程序的图标(自定义图标), 对应应用的icon下的main属性
	public String centerImage_ = "";
	// 程序首页的uri
	public String homeurl_ = "";
	// 0表示从服务器接受的应用，1表示本地应用
	public String type_ = "";
	// 系统固定页面
	public String defaultSrc_ = "";
	public String clientversion="";
	public String timeout="25";
	
	// 是否消息推送应用
	public boolean isPush_ = false;
	//是否横屏
	public boolean isLand_ = true;
	
	public boolean islocal_ = true;

	//是否新应用界面
	public boolean isNewApp=false;

	public String pushfile="";
	
	public String pushjsfile="";
	// 安装状态
	public SETUP_STATUS setupStatus_ = SETUP_STATUS.NOTSETUP;

	// 服务器应用的版本:只有在服务器应用的时候才有值
	public String serversion_ = "";

	// 应用大小size--获取应用安装文件小于关于大小
	public int appSize_ = 0;

	// 应用大小--人类可读形式
	public String appSizeDescription_ = "";
	// 当前下载了多少kb
	public long currentBytes_ ;

	public String themeID = "";

	// 应用默认信息 支持ios标签
	public String faulteConfigPath="";

	// 404指向的url
	public String pagenoexistSrc="";
	
	// 异常处理的配置节点
	public ArrayList<EventObj.FaultConfigInfo> faultConfigInfos = new ArrayList<EventObj.FaultConfigInfo>();
	
	//如果是横屏的应用,指定竖屏的方向
	public boolean landOrientation_ = false;
	
	/**
	 * toXml writes px only for UNIT_PX; UNIT_DP and any other value, including UNIT_UNKOWN, come
	 * out as dp.
	 */
	public int defaultunit = UNIT.UNIT_DP;
	
	/***
	 * 安装包单位
	 */
	public static class UNIT
	{
		public static int UNIT_DP = 1;
		public static int UNIT_PX = 2;
		public static int UNIT_UNKOWN = 0;
	}
	
	/**
	 * 安装安装包信息的构造方法
	 */
	public AppDataInfo() {
		// Sets starting values beyond the field initialisers: a star count of "0", empty comment
		// and download totals, zero bytes downloaded and autoupdate switched on.
		category = new ArrayList<String>();
		starnumber = "0";
		comments = "";
		totaldowns = "";
		currentBytes_ = 0;
		autoupdate = true;
	}

	/**
	 * The value numbers do not follow declaration order (NOTSETUP is 3, REMOVEED is 0), so code
	 * that stores or compares a status as a number must use value, not ordinal().
	 */
	public enum SETUP_STATUS {
		NOTSETUP(3),
		NEEDUPDATE(5),
		SETUPED(2),
		HIGHVERSION(4),
		LOCALSETUPED(1),
		REMOVEED(0);

		public final int value;

		private SETUP_STATUS(int value) {
			this.value = value;
		}
	}

	/**
	 * Field values in the config body are XML-escaped before they are appended. A null field is
	 * written as the text "null".
	 */
	public String toXml() {

		String xml = new String();
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
		sb.append("<config ");
		sb.append("scope=\"all\" ");
		// Written as the literal 4 only when isNewApp is set; the clientversion field is not
		// consulted.
		if(isNewApp){
			sb.append("clientversion=\""+"4"+"\"  ");
		}
		if (themeID != null && themeID.length() > 0) {
			sb.append("theme=\"");
			sb.append(themeID);
			sb.append("\" ");
		}
		
		if(defaultunit == UNIT.UNIT_PX){
			sb.append("defaultunit=\"");
			sb.append("px");
			sb.append("\" ");
		}else{
			sb.append("defaultunit=\"");
			sb.append("dp");
			sb.append("\" ");
		}
		
		if(isDemo_){
			sb.append("isdemo=\"");
			sb.append("true");
			sb.append("\" ");
		}
		
		sb.append(" >\r\n");
		// 配置节点下的内容
		sb.append("  <appid>").append(escapeXml(appid_)).append("</appid>\r\n");
		sb.append("  <appname>").append(escapeXml(name_)).append("</appname>\r\n");
		sb.append("  <description>").append(escapeXml(description_))
				.append("</description>\r\n");
		sb.append("  <version>").append(escapeXml(version_)).append("</version>\r\n");
		sb.append("  <date>").append(escapeXml(date_)).append("</date>\r\n");
		sb.append("  <homepage ").append("src=\"").append(escapeXml(homeurl_))
				.append("\"/>\r\n");
		sb.append("  <vendor ").append("url=\"").append(escapeXml(href_)).append("\"")
				.append(" email=\"").append(escapeXml(email_)).append("\" >")
				.append(escapeXml(authorText_)).append("</vendor>\r\n");
		// Both attributes always appear. land is true or false from isLand_, and orientation is
		// land when landOrientation_ is set and port otherwise, independent of isLand_.
		sb.append("  <access ").append("land=\"")
				.append(isLand_?"true":"false")
				.append("\" ").append("orientation=\"").append(landOrientation_?"land":"port").append("\" ").append("/>\r\n");
		sb.append("  <icon ").append("main=\"").append(escapeXml(centerImage_))
				.append("\" ").append("logo=\"").append(escapeXml(icon_)).append("\" ")
				.append("selectedlogo=\"").append(escapeXml(selecticon_)).append("\" ")
				.append("  />\r\n");
		
		sb.append("</config>\r\n");

		xml = sb.toString();
		return xml;
	}

	/**
	 * Replaces the five XML special characters in one pass, so text that is already escaped is
	 * escaped again. For example, "a<b & 'c'" becomes "a&lt;b &amp; &apos;c&apos;", and "&amp;"
	 * becomes "&amp;amp;".
	 */
	private static String escapeXml(String s) {
		if (s == null) {
			return "null";
		}
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&apos;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}
	
	/**
	 * The three keys hold appid_, version_ and name_. Under Android's JSONObject a null value
	 * removes the key rather than storing it, so a null field leaves its key out. A JSONException
	 * is dropped and the method returns whatever was put so far.
	 */
	public JSONObject toJsonObject(){
		JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject.put("applicationid", appid_);
			jsonObject.put("applicationversion", version_);
			jsonObject.put("applicationname", name_);
		} catch (JSONException e) {
			
		}
		
		return jsonObject;
		
	}
}
