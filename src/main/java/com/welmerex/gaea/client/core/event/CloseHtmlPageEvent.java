/*
 * Names the page to close by its app id and unique identifier under type code 36.
 */
package com.welmerex.gaea.client.core.event;

/**
 * 关闭一个HTML页面事件
 */
public class CloseHtmlPageEvent  extends EventObj{
	public String htmlPageUniqueIdentifier_;
	public String appid_;

	
	/**
	 * 构造方法
	 * 
	 * @param aHtmlPageUniqueIdentifier
	 *            关闭的HTMLPage页面的唯一标识
	 */
	public CloseHtmlPageEvent(String appidIn,String aHtmlPageUniqueIdentifier) {
		super(36);
		if(appidIn!=null){
			appid_=appidIn;
		}else{
			appid_="";
		}
		if(aHtmlPageUniqueIdentifier!=null){
			htmlPageUniqueIdentifier_ = aHtmlPageUniqueIdentifier;
		}else{
			htmlPageUniqueIdentifier_="";
		}

	}

}
