/*
 * Script object carrying one location result, with latitude, longitude, name, address and city as
 * strings, which scripts read through jsGet_ properties.
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.ScriptableObject;

public class JSAddrInfo extends ScriptableObject{
	private static final long serialVersionUID = -7324192750515847035L;

	public final String objName;// 本类名
	
    public String latitude; //纬度
    public String longitude; //经度
    public String name; //地址名称 不定
    public String address;//地址描述 边界信息
    public String city;//城市
	public JSAddrInfo(){
		objName = "addrinfo";
	}
	
	public String jsGet_latitude() {
		return latitude;
	}
	
	public String jsGet_longitude() {
		return longitude;
	}
	
	public String jsGet_name() {
		return name;
	}
	
	public String jsGet_address() {
		return address;
	}
	
	public String jsGet_city() {
		return city;
	}
	
	@Override
    public String getClassName() {
        return "JSAddrInfo";
    }
    
    /**
     * Returns the literal rather than objName, though the constructor sets both to the same text.
     */
    public String jsGet_objName() {
        return "addrinfo";
    }
}
