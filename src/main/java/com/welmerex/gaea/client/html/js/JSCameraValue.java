/*
 * Exposes a CameraView to scripts: setView stores the typed view, and each property reads or
 * writes it. Some properties, such as pwidth, go straight to a field, while others, such as
 * quality and filename, go through the view's setters. The path property remembers the
 * script-given directory apart from the view's resolved directory.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.CameraView;
import com.welmerex.gaea.client.html.view.View;

public class JSCameraValue extends JSCtrlValue {
	private static final long serialVersionUID = 5149797928518803387L;
	private CameraView cameraView;
	
	public void setView(View view) {
		super.setView(view);
		cameraView = (CameraView)view;
	}
	
	public String jsGet_quality(){
		return cameraView.quality;
	}
	
	public void jsSet_quality(String s) {
		cameraView.setQuality(s);
	}
	/**
	 * Written directly to the field, with no setter and no range check.
	 */
	public void jsSet_pwidth(int pwidth) {
		cameraView.pwidth = pwidth;
	}
	
	public int jsGet_pwidth(){
		return cameraView.pwidth;
	}
	
	public String jsGet_id(){
		return cameraView.sID;
	}
	
	public String jsGet_name(){
		return cameraView.getName();
	}
	
	/**
	 * The value is cast to String, so a non-string script value throws ClassCastException before
	 * the view changes.
	 */
	public void jsSet_mode(Object obj){
		cameraView.mode = (String) obj;
		cameraView.setMode(cameraView.mode);
	}
	
	public String jsGet_mode(){
	    return cameraView.mode;
	}
	
	/**
	 * A null or empty path is ignored and the previous directory is kept.
	 */
	public void jsSet_path(String path_){
	    if(path_!=null && path_.length()>0){
	        cameraView.jsDirectory_ = path_;
	        cameraView.setDirectory(path_);
	    }
	}
	
	/**
	 * Returns the text the script set if it is non-empty, otherwise directory_. For example, after
	 * path = "photos" this returns "photos".
	 */
	public String jsGet_path(){
        if(null != cameraView.jsDirectory_ && cameraView.jsDirectory_.length()>0){
            return cameraView.jsDirectory_;
        }else{
            return cameraView.directory_;
        }
    }
	
	public String jsGet_value(){
		return cameraView.value_;
	}
	
	/**
	 * 录像时返回缩略图路径。
	 * 
	 * **/
	public String jsGet_thumbnail()
	{
		return cameraView.thumbnail;
	}
	
	public String jsGet_className(){
		String className_ = cameraView.getCssClassName();
		return className_;
	}
	
	public void jsSet_className(String className_) {
		cameraView.setCssClassName(className_);
	}
	
	public void jsFunction_blur(){
		cameraView.setFocus(false);
	}
	
	public void jsFunction_focus(){
		cameraView.setFocus(true);
	}
	
	public void jsSet_filename(String fileName) {
		cameraView.setFileName(fileName);
	}
	
	public String jsGet_filename() {
		return cameraView.getFileName();
	}
	
	public Object jsGet_style(){
		return super.jsGet_style();
	}
	
	public String getClassName() {
		return "JSCameraValue";
	}
	
	public String jsGet_objName(){
		return "camera";
	}
}
