/*
 * Static helpers that write cookies into a DefaultHttpClient's cookie store and read them back
 * out. Writing turns each cookie into a Set-Cookie header and parses and validates it with
 * browser-compatible rules against an origin built from a URL. Reading returns every value, the
 * values for one name, or "name=value" strings for the cookies that match a URL; the last of these
 * can be joined with ';' into a single string.
 */
package com.welmerex.gaea.client.os.net;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.message.BasicHeader;

public class HttpCookiesProcess {
	
	private HttpCookiesProcess(){}
	
	/**
	 * 为HttpClient设置Cookies
	 * @param httpclient
	 * @param cookies  服务器返回的cookies列表
	 * @param currentUrl 指定设置此COOKIES的url地址
	 */
	public static void setCookieToHttpClient(DefaultHttpClient httpclient,List<Cookie> cookies, String currentUrl){
		try{
		
			CookieOrigin origin= genCookieOrigin(currentUrl);
			CookieStore cookieStore =httpclient.getCookieStore();
			CookieSpec cookieSpec = new BrowserCompatSpec();
			List<Header> headers = new ArrayList<Header>();
			//Set cookies
			for ( Cookie c : cookies){
				headers.add(new BasicHeader("Set-Cookie", c.getName()+"="+c.getValue()));
			}
			//generate cookies from header. then validate it.
			for ( Header h : headers){
	            List<Cookie> createdCookies;
	            try {
	                // A header that cannot be parsed is skipped; the remaining headers are still
	                // processed.
	                createdCookies = cookieSpec.parse(h, origin);
	            } catch (MalformedCookieException ex) {
	                continue;
	            }
	            for (Cookie c : createdCookies) {
					try {
						cookieSpec.validate(c, origin);
						// The store receives a cookie only after it passes validation against the
						// origin.
						cookieStore.addCookie(c);
					} catch (MalformedCookieException ex) {
						continue;
					}
	            }
	        }
		}catch (Exception e) {
		}
	}
	
	/**
	 * 生成一元组描述当前传入的url地址。
	 * @param url
	 * @return 
	 * @throws MalformedURLException 
	 * @throws URISyntaxException 
	 */
	private static CookieOrigin genCookieOrigin(String url) throws URISyntaxException, MalformedURLException{
		URL urltmp =new URL(url);
		String host = urltmp.getHost();
		int port = urltmp.getPort();
		String path = urltmp.getPath();
		
		if(port<0){
			String proto = urltmp.getProtocol();
			if ("http".equalsIgnoreCase(proto)) {
				port = 80;
			} else if ("https".equalsIgnoreCase(proto)) {
				port = 443;
			}else{
				port = 0;
			}
		}
		
		// The origin is marked secure for https addresses.
		return new CookieOrigin(host, port, path, "https".equalsIgnoreCase(urltmp.getProtocol()));
	}
	
	
	/**
	 * @category 获取http当前session中cookie值。
	 * @param useHttpClient
	 * @return
	 */
	public static List<String> getCookieFromHttpClient(DefaultHttpClient useHttpClient){
		CookieStore cookiestore = useHttpClient.getCookieStore();
		List<Cookie> cookies = new ArrayList<Cookie>(cookiestore.getCookies());
		List<String> ret = new ArrayList<String>();
		for(Cookie c : cookies){
			ret.add(c.getValue());
		}
		return ret;
	}
	
	/**
	 * A null keyword gives an empty list. Names are compared exactly and with case, and every
	 * cookie with that name is returned, even under different domains or paths.
	 */
	public static List<String> getCookieValueFromHttpClient(DefaultHttpClient useHttpClient, String keyword){
		
		if(keyword == null)
			return new ArrayList<String>();
		
		CookieStore cookiestore = useHttpClient.getCookieStore();
		List<Cookie> cookies = new ArrayList<Cookie>(cookiestore.getCookies());
		List<String> ret = new ArrayList<String>();
		for(Cookie c : cookies){
			if(keyword.equals(c.getName()))
				ret.add(c.getValue());
		}
		return ret;
	}
	
	/**
	 * 获取与指定url相匹配的cookie信息，包括名称和值，格式为"名称=值"。
	 * 
	 * @param useHttpClient
	 * @param url
	 * @return
	 */
	public static List<String> getCookieFromHttpClient(DefaultHttpClient useHttpClient, String url) {
		try{
			CookieStore cookiestore = useHttpClient.getCookieStore();
			List<Cookie> cookies = new ArrayList<Cookie>(cookiestore.getCookies());
			CookieSpec cookieSpec = new BrowserCompatSpec();
			CookieOrigin origin = genCookieOrigin(url);
			List<Cookie> matchedcookie = new ArrayList<Cookie>();

			for(Cookie c : cookies){
				if (cookieSpec.match(c, origin)) {
					matchedcookie.add(c);
				} 
			}
			
			List<String> ret = new ArrayList<String>();
			for(Cookie c : matchedcookie){
				ret.add(c.getName() + "="+c.getValue());
			}
			return ret;
		}catch (Exception e) {
			return new ArrayList<String>();
		}
	}
	
	
	/**
	 * Joins with ';' and no space, e.g. ["a=1","b=2"] becomes "a=1;b=2"; no matching cookies gives
	 * "".
	 */
	public static String getCookieStrFromHttpClient(DefaultHttpClient useHttpClient, String url){
		List<String> cookies = getCookieFromHttpClient( useHttpClient, url);
		StringBuffer sb = new StringBuffer();
		int i = 0;
		for(i=0;i< cookies.size();i++){
			sb.append( cookies.get(i));
			if ( i< cookies.size()-1)
				sb.append(';');
		}
		return sb.toString();
	}
}
