/*
 * Exposes a BluetoothScanView to scripts: Rhino turns each jsGet_, jsSet_ and jsFunction_ method
 * into a property or function of a script object, and each one forwards to the view stored by
 * setView. setView must run before any of them, since the field stays null until then.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.BluetoothScanView;
import com.welmerex.gaea.client.html.view.View;

public class JSHwDecodeValue extends JSCtrlValue {
	
	private static final long serialVersionUID = -6785932596829179719L;
	private BluetoothScanView hbDecodeView;
	
	/**
	 * Keeps the superclass's view and a typed copy; a view that is not a BluetoothScanView fails
	 * here with ClassCastException.
	 */
	public void setView(View html){
		super.setView(html);
		hbDecodeView = (BluetoothScanView)html;
	}

	public String jsGet_id(){
		return hbDecodeView.getID();
	}

	public String jsGet_name(){
		return hbDecodeView.getName();
	}
	
	/**
	 * 
	 * <p>
	 * Description: 获取值
	 * </p>
	 */
	public String jsGet_value(){
		return hbDecodeView.getValue();
	}
	
	/**
	 * 
	 * <p>
	 * Description: 设置值,空值忽略
	 * </p>
	 * @param _value
	 */
	public void jsSet_value(String _value){
	    // A null from script leaves the current value in place instead of clearing it.
	    if(_value != null){
	        hbDecodeView.setValue(_value);
	    }
	}
	
	
	public boolean jsGet_disabled(){
		return hbDecodeView.isDisabled();
	}
	
	public void jsSet_disabled(boolean _flag){
		hbDecodeView.setDisabled(_flag);
	}
	
	public boolean jsGet_readonly(){
		return hbDecodeView.isReadOnly();
	}
	
	public void jsSet_readonly(boolean _flag){
		hbDecodeView.setReadOnly(_flag);
	}
	
	/**
	 * 
	 * <p>
	 * Description: 点击扫描框后,是否需要请求其他扫描界面
	 * </p>
	 * @param _flag
	 */
	public void jsSet_neededit(boolean _flag){
		hbDecodeView.setNeededit(_flag);
	}
	
	public boolean jsGet_neededit(){
		return hbDecodeView.isNeedEdit();
	}
	
	public String jsGet_className(){
		return hbDecodeView.getCssClassName();
	}
	
	public void jsSet_className( String _flag ){
		hbDecodeView.setCssClassName( _flag );
	}
	
	public String jsGet_objName(){
		// objName reports the view's input type rather than a fixed tag.
		return hbDecodeView.getInputtype();
	}
	
	public Object jsGet_style(){
		return super.jsGet_style();
	}
	
	public void jsFunction_onclick(){
		hbDecodeView.imitateClick();
	}
	
	public String getClassName(){
		return "HwDecodeValue";
	}
    
}
