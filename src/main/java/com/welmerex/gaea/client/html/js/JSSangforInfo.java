package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;

import org.mozilla.javascript.ScriptableObject;

/**
 * VPN登录信息
 *
 */
public class JSSangforInfo extends ScriptableObject {
	
	/**
	 * vpn ip
	 */
	private String vpnIp_;
	
	/**
	 * vpn port
	 */
	private String vpnPort_;
	
	/**
	 * 用户名
	 */
	private String authName_;
	
	/**
	 * 用户密码
	 */
	private String authPassword_;
	
	/**
	 * 证书路径
	 */
	private String certFile_;
	
	/**
	 * 证书密码
	 */
	private String certPassword_;
	
	/**
	 * 构造方法
	 */
	public JSSangforInfo(){
		vpnIp_ = null;
		vpnPort_ = null;
		authName_ = null;
		authPassword_ = null;
		certFile_ = null;
		certPassword_ = null;
	}
	
	/**
	 * 构造方法
	 * @param win
	 * @param params
	 */
	public JSSangforInfo(JSWindowValue win,Object[] params){
		// Only this constructor sets the window; objects made with the no-argument constructor
		// keep certFile exactly as given.
		glob_ = win;
	}
	
	/**
	 * 得到vpnIP
	 * @return
	 */
	public String jsGet_vpnIp(){
		return vpnIp_;
	}
	
	/**
	 * 设置vpnIp
	 * @param vpnIp
	 */
	public void jsSet_vpnIp(String vpnIp){
		vpnIp_ = vpnIp;
	}
	
	/**
	 * 获得vpnport
	 * @return
	 */
	public String jsGet_vpnPort(){
		return vpnPort_;
	}
	
	/**
	 * 设置vpnport
	 * @param vpnPort
	 */
	public void jsSet_vpnPort(String vpnPort){
		vpnPort_ = vpnPort;
	}
	
	/**
	 * 获得用户名
	 * @return
	 */
	public String jsGet_authName(){
		return authName_;
	}
	
	/**
	 * 设置用户名
	 * @param authName
	 */
	public void jsSet_authName(String authName){
		authName_ = authName;
	}

	/**
	 * 获得密码
	 * @return
	 */
	public String jsGet_authPassword(){
		return authPassword_;
	}
	
	/**
	 * 设置密码
	 * @param authPassword
	 */
	public void jsSet_authPassword(String authPassword){
		authPassword_ = authPassword;
	}

	/**
	 * 获得证书文件路径
	 * @return
	 */
	public String jsGet_certFile(){
		return certFile_;
	}
	
	/**
	 * 设置证书文件路径
	 * @param certFile
	 */
	public void jsSet_certFile(String certFile){
		// With a page view available, a non-empty certificate path is resolved against the page's
		// URL path; otherwise the value, including null or empty, is stored as given.
		if(glob_!=null && glob_.getPageWindow()!=null){
			HtmlPage hp = glob_.getPageWindow();
			if(hp.getView()!=null && certFile!=null && certFile.length()>0){
				certFile_ = hp.getView().getUrlPath(certFile);
				return;
			}
		}
		certFile_ = certFile;
	}
	
	/**
	 * 获得证书密码
	 * @return
	 */
	public String jsGet_certPassword(){
		return certPassword_;
	}
	
	/**
	 * 设置证书密码
	 * @param certPassword
	 */
	public void jsSet_certPassword(String certPassword){
		certPassword_ = certPassword;
	}

	@Override
	public String getClassName() {
		// Rhino exposes the object to scripts under this class name.
		return "SangforInfo";
	}
	
	public String jsGet_objName(){
		return "sangforinfo";
	}
}
