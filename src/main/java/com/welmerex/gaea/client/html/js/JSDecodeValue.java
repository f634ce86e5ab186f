/*
 * Script object for a decode control. It forwards id, name, value, disabled, readonly, edit mode,
 * focus and CSS class to a DecodeView, and keeps its own JSDecodeHolder for scan results. The
 * startDecode functions launch the camera scan through that holder. When the scan returns, the
 * holder calls the function assigned to onCallback, which reads result, multipleResult, time and
 * isSuccess from here. setView must run before any view property is used. Only the two-argument
 * constructor creates the holder; with the no-argument constructor the result getters fall back to
 * defaults.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.DecodeView;
import com.welmerex.gaea.client.html.view.View;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;

/**
 * 
 * 扫码的js对象
 * 
 */
public class JSDecodeValue extends JSCtrlValue {

	private static final long serialVersionUID = 5976590326274424719L;
	public static final String tag = "JSDecodeValue";
	/**
	 * Null until setView runs, so every view accessor depends on setView having been called.
	 */
	private DecodeView decodeView;
	
	/**
	 * Per instance, unlike the static holder in JSDecodeUtil; no scan callback is set on it here,
	 * so results come back through onCallback.
	 */
	private JSDecodeHolder jsDecodeHolder;
	
	/* (non-Javadoc)
	 * @see com.welmerex.gaea.client.html.js.JSCtrlValue#setView(com.welmerex.gaea.client.html.view.View)
	 */
	@Override
	public void setView(View v) {
		super.setView(v);
		// Assumes the control's view is a DecodeView.
		this.decodeView = (DecodeView) v;
	}
	
	public JSDecodeValue(){
		
	}

	/**
	 * @param windowValue
	 */
	public JSDecodeValue(JSWindowValue windowValue, Object[] args) {
		super();
		glob_ = windowValue;
		if(jsDecodeHolder==null){
			jsDecodeHolder = new JSDecodeHolder();
		}
	}
	
	/**
	 * 返回DecodeView对应的id属性
	 */
	public String jsGet_id(){
		return decodeView.getId();
	}
	
	/**
	 * 返回DecodeView对应的name属性
	 */
	public String jsGet_name() {
		return decodeView.getName();
	}

	/**
	 * 返回DecodeView对应的value属性
	 */
	public String jsGet_value(){
		return decodeView.getValue();
	}
	
	/**
	 * 设置DecodeView对应的value属性
	 */
	public void jsSet_value(String value) {
		decodeView.setValue(value);
	}
	
	/**
	 * 返回DecodeView返回扫码结果的属性
	 */
	public String jsGet_result() {
		// Falls back to "0", the same value the holder returns when it has no text.
		if(jsDecodeHolder!=null)
			return jsDecodeHolder.resultText();
		else
			return "0";
	}
	
	/**
	 * 返回DecodeView返回多次扫码结果的属性
	 */
	public Object jsGet_multipleResult() {
		// Wraps the holder's array in a script array; it is empty when there is no batch result.
		if(jsDecodeHolder != null)
			return new NativeArray(jsDecodeHolder.getMultipleResult());
		else
			return new NativeArray();
	}
	
	/**
	 * 返回DecodeView扫码时间的属性
	 */
	public String jsGet_time() {
		if(jsDecodeHolder!=null)
			return jsDecodeHolder.decodeTime();
		else
			return "0";
	}

	/**
	 * 返回DecodeView对应的disabled属性
	 */
	public boolean jsGet_disabled() {
		return decodeView.getDisabled();
	}
	
	/**
	 * 设置DecodeView对应的disabled属性
	 */
	public void jsSet_disabled(boolean disabled){
		decodeView.setDisabled(disabled);
	}
	
	
	/**
	 * 返回DecodeView对应的readonly属性
	 */
	public boolean jsGet_readonly(){
		return decodeView.getReadOnly();
	}
	
	/**
	 * 设置DecodeView对应的readonly属性
	 */
	public void jsSet_readonly(boolean isReadOnly) {
		decodeView.setReadOnly(isReadOnly);
	}
	
	/**
	 * 设置否允许输入
	 */
	public void jsSet_isneededit(boolean neededit){
		decodeView.setNeededit(neededit);
	}
	
	/**
	 * 是否允许输入
	 */
	public boolean jsGet_isneededit(){
		return decodeView.isNeededit();
	}
	
	/**
	 * 返回DecodeView对应的classname属性
	 */
	public String jsGet_className() {
		return decodeView.getCssClassName();
	}
	
	/**
	 * 设置DecodeView对应的classname属性
	 */
	public void jsSet_className(String classname) {
		decodeView.setCssClassName(classname);
	}

	/**
	 * 返回DecodeView对应的style属性
	 */
	@Override
	public Object jsGet_style() {
		Object object = super.jsGet_style();
		return object;
	}
	
	/**
	 * 执行DecodeView对应的click方法
	 */
	public void jsFunction_click() {
		// Click starts the scan through the view with "0", not through this object's holder.
		this.decodeView.startDecode("0");
	}
	
	/**
	 * 开始扫码
	 */
	public void jsFunction_startDecord(){
		// Behaves the same as the no-argument startDecode: type 0, no photo, no sound and an empty
		// mode.
		jsDecodeHolder.startDecode(0,0,"","");
	}
	
	/**
	 * 开始扫码
	 */
	public void jsFunction_startDecode(){
		jsDecodeHolder.startDecode(0,0,"","");
	}
	
	/**
	 * 开始扫码
	 */
	public void jsFunction_startDecode(Object[] params){
		// With one argument, true selects type 1 (batch) and false selects 0; any other argument
		// count keeps type 0.
		int length = params.length;
		int decodeType = 0;
		if(length==1){
			boolean multiple = JSUtil.getParamBoolean(params, 0).booleanValue();
			decodeType = multiple?1:0;
		}
		jsDecodeHolder.startDecode(decodeType,0,"","");
	}
	
	/**
	 * onCallback属性的get方法
	 */
	public Function jsGet_onCallback() {
		if(jsDecodeHolder!=null)
			return jsDecodeHolder.onCallback;
		else
			return null;
	}
	
	/**
	 * onCallback属性的set方法
	 */
	public void jsSet_onCallback(Function fun) {
		if(jsDecodeHolder!=null){
			jsDecodeHolder.onCallback = fun;
			// The holder reaches the page window through thisObj, so assigning onCallback also
			// makes this object the owner.
			jsDecodeHolder.thisObj = this;
		}
	}
	
	/**
	 * isSuccess属性的get方法
	 */
	public boolean jsFunction_isSuccess() {
		// Exposed to script as a function, not as a property.
		if(jsDecodeHolder!=null)
			return jsDecodeHolder.isSuccess();
		else
			return false;
	}

	/**
	 * 失去输入光标
	 */
	public void jsFunction_blur() {
		this.decodeView.setFocus(false);
	}

	/**
	 * 获取输入光标
	 */
	public void jsFunction_focus() {
		this.decodeView.setFocus(true);
	}
	
	@Override
	public String getClassName() {
		return "Decode";
	}

	/**
	 * 返回decodewindow
	 */
	public String jsGet_objName() {
		return "decodewindow";
	}
}
