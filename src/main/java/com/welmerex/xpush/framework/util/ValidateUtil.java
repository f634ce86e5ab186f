/*
 * Simple format checks on server settings and usernames, each returning a plain true or false.
 */
package com.welmerex.xpush.framework.util;

public class ValidateUtil {
	
	/**校验端口号是否合法**/
	public static boolean isServerPort(String port){
		try{
			// Accepts 1 through 65535. Non-numeric text, including null, makes parseInt throw,
			// which gives false.
			int portInt=Integer.parseInt(port);
			if(portInt<=0||portInt>=65536)
				return false;
		}catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**校验ip或者域名是否合法**/
	public static boolean isServerIpOrDomain(String server){
		// Only the length and the placement of dots are checked: "a..b.com" fails, while any text
		// of six or more characters without these dot problems passes.
		if(server.length()<6)
			return false;
		if(server.indexOf("..")>=0)
			return false;
		if(server.startsWith(".") || server.endsWith("."))
			return false;
		return true;
	}
	
	/**校验用户名是否合法**/
	public static boolean isUsername(String username){
		if(username.length()==0)
			return false;
		if (username.indexOf('&')>=0)
			return false;
		if (username.indexOf('>')>=0)
			return false;
		if (username.indexOf('<')>=0)
			return false;
		
		// Valid usernames have 2 to 19 characters and contain none of &, < or >.
		if(username.length() < 2 || username.length() >= 20)
			return false;
		return true;
	}
}
