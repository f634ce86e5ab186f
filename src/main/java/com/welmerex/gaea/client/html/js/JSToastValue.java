/*
 * Script toast object. The two-argument constructor builds a ToastView on the top activity and
 * registers it as this control's view. Scripts set text, duration and style on it, and show then
 * builds and displays it through the page handler.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.view.ToastView;
import com.welmerex.gaea.client.util.Utils;

public class JSToastValue extends JSCtrlValue {
	
	private static final long serialVersionUID = 1123123341315L;
	
	private ToastView toast;
	
	public JSToastValue(){
	}
	
	public JSToastValue(JSWindowValue glb,Object[] args) {
		this.glob_ = glb;
		// Only this constructor creates the toast; the no-argument constructor leaves it null.
		this.toast = new ToastView(null, GaeaMain.getTopActivity());
		super.setView(toast);
	}
	
	public void jsFunction_setText(Object[] args) {
		String text = JSUtil.getParamString(args, 0);
		toast.setText(text);
	}
	
	public void jsFunction_setDuration(Object[] args) {
		Integer duration = JSUtil.getParamInteger(args, 0);
		// A null duration is ignored, and the previous one is kept.
		if(duration==null) return;
		toast.setDuration(duration);
	}
	
	public void jsFunction_show(Object[] args){
	    // init and show run later on openPageHander, with init always before show.
	    Utils.openPageHander.post(new Runnable() {
	      public void run() {
	        toast.init();
	        toast.show();
	      }
	    });
	}
	
	public void jsFunction_setStyle(Object[] args){
		String style = JSUtil.getParamString(args, 0);
		if(style==null) return;
		JSStyleValue styleVal = (JSStyleValue) super.jsGet_style();
		if(styleVal != null && toast != null) {
			styleVal.setStyle(style, false, true);
		}
	}
	
	public String getClassName() {
		return "Toast";
	}
	
	public String jsGet_objName(){
		return "toast";
	}
}
