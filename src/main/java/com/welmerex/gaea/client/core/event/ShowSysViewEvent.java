/*
 * Holds settings for showing a system input view: text, color, font, input type, line and length
 * limits, password flags, keyboard return type, placement rectangle and optional WebView info. It
 * does not extend EventObj.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.view.HtmlView;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.UIbase;

public class ShowSysViewEvent {
	public int textColor_ = UIbase.COLOR_Black;
	public String keyBoradtext_ = "";
	public Font font_;
	/** inputType = "number"*/  
	public int inputType_;  
	/**是否单行 */ 
	public boolean singleLine_;
	/**是否密码 */ 
	public boolean isPwd_; 
	/**keyBoradtext默认值 */  
	public String paramValue_;
	public int textAlign = 0;
	/**最大行数 */
	public int rows_; 
	/**最大长度 */ 
	public int maxLength_ = -1; 
	/**软键盘类型 */ 
	public String returnkeytype;
	/**矩形 */ 
	public Rect_ rect_;
	/**是否显示*密码 */ 
	public boolean isSafeText_ = false; 
	/** WebView显示的参数*/
	public HtmlView.WebViewInfo webviewinfo_ = null;
	
	
	public ShowSysViewEvent(){
		// font_, paramValue_ and returnkeytype are not set here and stay null until assigned.
		rect_ = new Rect_();
		isSafeText_ = false;
		textColor_ = UIbase.COLOR_Black;
		keyBoradtext_ = "";
		textAlign = 0;
		maxLength_ = -1;
		webviewinfo_ = null;
	}
}
