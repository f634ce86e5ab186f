/*
 * Exposes a FormView to scripts as the object named "form". Its attributes, the submit, reset and
 * preview actions, the success and fail callbacks and the hide-progress flag all forward to the
 * wrapped view, which setView must supply before use. getSubmitData turns the view's collected
 * fields into a JSON array for scripts.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.FormView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJson;

public class JSFormValue extends JSCtrlValue {
	private static final long serialVersionUID = 3475094243050764985L;
	private FormView form_;
	
	public JSFormValue(){

	}
	

	public void setView(View view) {
		super.setView(view);
		// The cast throws unless the supplied view is a FormView.
		this.form_ = (FormView) view;
	}
	
	public Function jsGet_success(){
		return this.form_.getSuccess();
	}

	public void jsSet_success(Function success){
		// Assigning null also clears the handler's string form, not just the Function.
		if(success == null)
			this.form_.setSuccessStr(null);
		this.form_.setSuccess(success);
		
	}
	
	public Function jsGet_fail(){
		return this.form_.getFail();
	}

	public void jsSet_fail(Function fail){
		if(fail == null)
			this.form_.setFailStr(null);
		this.form_.setFail(fail);
		
	}
	
	public String jsGet_action() {
		return form_.getAction();
	}

	public String jsGet_enctype() {
		return form_.getEnctype();
	}

	public String jsGet_id() {
		return form_.getID();
	}

	public String jsGet_length() {
		return String.valueOf(form_.getChildViews());
	}

	public String jsGet_method() {
		return form_.getMethod();
	}

	public String jsGet_name() {
		return form_.getName();
	}

	public String jsGet_target() {
		return form_.getTarget();
	}

	public String jsGet_className() {
		return form_.getCssClassName();
	}

	public void jsSet_className(String className) {
		form_.setCssClassName(className);
	}

	public void jsSet_action(String action) {
		form_.setAction(action);
	}

	public void jsSet_enctype(String enctype) {
		form_.setEnctype(enctype);
	}

	public void jsSet_method(String method) {
		form_.setMethod(method);
	}

	public void jsSet_target(String target) {
		form_.setTarget(target);
	}
	
	
	public void jsSet_urltype(String urlType){
		form_.setUrlType(urlType);
	}
	
	public void jsSet_filename(String fileName){
		form_.setFileName(fileName);
	}
	
	public String jsGet_urltype(){
		return form_.getUrlType();
	}
	
	public String jsGet_filename(){
		return form_.getFileName();
	}

	public void jsFunction_reset() {
		form_.reset();
	}

	public void jsFunction_submit() {
		form_.submit();
	}

	public void jsFunction_previewSubmit(Object[] vals){
		String url = JSUtil.getParamString(vals, 0);
		// Nothing is sent when no URL argument is given.
		if(url != null){
			form_.previewSubmit(url);
		}
	}
	
	public Object jsFunction_getSubmitData(){
		ArrayList<DirectFormSubmitInfo> datas = form_.getSubmitData();
		// Each field becomes {"type":"T","name":"N","value":"V"}. The type is written as a quoted
		// string, and a non-empty value is replaced by its Utils.base64Encode output. Entries are
		// separated by commas, with none after the last. For example, fields (0,"user","ab") and
		// (1,"f","") give [{"type":"0","name":"user","value":"<encoded
		// ab>"},{"type":"1","name":"f","value":""}].
		if(datas.size() > 0){
			StringBuffer buffer = new StringBuffer();
			buffer.append("[");
			for(int i=0; i<datas.size(); i++){
				DirectFormSubmitInfo item = datas.get(i);
				buffer.append("{");
				buffer.append("\"type\":");
				buffer.append("\"");
				buffer.append(item.type_);
				buffer.append("\"");
				buffer.append(",");
				buffer.append("\"name\":");
				buffer.append("\"");
				buffer.append(item.name_);
				buffer.append("\"");
				buffer.append(",");
				String content = item.value_;
				if(content != null && content.length()>0){
					content = Utils.base64Encode(content);
				}
				buffer.append("\"value\":");
				buffer.append("\"");
				buffer.append(content);
				buffer.append("\"");
				buffer.append("}");
				if(i != datas.size()-1){
					buffer.append(',');
				}
			}
			buffer.append("]");
			NativeJson njs = new NativeJson(buffer.toString());
			return njs;
		}else{
			// With no fields, an empty NativeArray is returned instead of parsed JSON.
			NativeArray na = new NativeArray(new ArrayList<Object>());
			return na;
		}
	}

	public FormView getView() {
		return this.form_;
	}

	public boolean jsGet_isHideProcess() {
		return this.form_.isHideprocess();
	}

	public void jsSet_isHideProcess(String isHide) {
		if (isHide != null) {
			// Only "true", ignoring case and surrounding spaces, turns hiding on. Any other text
			// turns it off, and null leaves the setting unchanged.
			this.form_.setHideprocess("true".equalsIgnoreCase(isHide.trim()));
		}
	}

	public Object jsGet_style() {
		return super.jsGet_style();
	}

	public String getClassName() {
		return "JSFormValue";
	}

	public String jsGet_objName() {
		return "form";
	}

}
