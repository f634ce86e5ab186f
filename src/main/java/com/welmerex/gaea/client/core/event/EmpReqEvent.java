/*
 * Request data for a server call: command, header and parameter maps, user account fields, version
 * info and a JSON body. The constructor gives every string field except comment an empty value, so
 * only comment, data_ and pData_ start null.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.os.LinkeHashMap;

import org.json.JSONObject;

public class EmpReqEvent extends EventObj {
	public int command_;
	public LinkeHashMap hashMap_;
	public LinkeHashMap headerMaps_;
	public String appId_;
	public String htmlPageUniqueIdentifier_;
	public int dlgid_;
	public boolean isShowProgress_;
	public String url_;
	public String ecId;//id
	public String loginName;//登录名
	public String password;//密码
	public String username;//姓名
	public String phonenumber;//手机号
	public String email;//邮箱
	public String appVersion;//版本号
	public String version;//版本code
	public String comment;//前一次变更记录
    public String categoryType;
    public boolean isTestNet;//是否测试环境
	public byte[] data_;
	public byte[] pData_;
	public JSONObject requestData = new JSONObject();
	
	public EmpReqEvent(String appId, int command) {
		super(83);
		command_=command;
		// The null assignment is replaced at once by a fresh map, so hashMap_ and headerMaps_ are
		// both non-null right after construction.
		hashMap_=null;
		hashMap_ = new LinkeHashMap();
		headerMaps_ = new LinkeHashMap();
		data_  = null;
		// A null appId is stored as "".
		appId_ = appId==null?"":appId;
		htmlPageUniqueIdentifier_="";
		isShowProgress_ = false;
		url_ = "";
		ecId="";
		loginName="";
		password="";
		username="";
		phonenumber="";
		email="";
		appVersion="";
		version="";
		categoryType="";
		isTestNet=false;
	}
	
}
