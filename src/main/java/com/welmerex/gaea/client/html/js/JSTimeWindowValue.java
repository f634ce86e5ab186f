/*
 * Script-facing timewindow object that configures and opens a picker session. All instances work
 * through one static JSTimeWindowHolder, created by the first two-argument constructor, so mode,
 * callback and result are shared across every timewindow object. startWindow hands the mode, the
 * holder and the initial value to a panel shown through Utils.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.util.Utils;

import org.mozilla.javascript.Function;

public class JSTimeWindowValue extends JSCtrlValue {
	private static final long serialVersionUID = 6838749281512657096L;
	/**
	 * Static, and null until the two-argument constructor runs; until then the null-checked
	 * getters return null or "".
	 */
	public static JSTimeWindowHolder timewindowholder;
	public String iniValue = "";
	public JSTimeWindowValue() {

	}

	public JSTimeWindowValue(JSWindowValue glb, Object[] args) {
		glob_ = glb;
		if (timewindowholder == null) {
			timewindowholder = new JSTimeWindowHolder();
		}
	}

	public String jsGet_initialvalue(){
		return iniValue;
	}
	public void jsSet_initialvalue(String val){
		if(val != null){
			iniValue = val;
		}
	}
	public Function jsGet_onCallback() {
		if(timewindowholder != null){
			return timewindowholder.onCallback;
		}else{
			return null;
		}
	}
	public void jsSet_onCallback(Function val) {
		if(timewindowholder != null){
			timewindowholder.onCallback = val;
			// Records this object so the holder can look up the page window through its glob_
			// before calling back.
			timewindowholder.thisObj = this;
		}
	}
	public String jsGet_mode(){
		if(timewindowholder != null){
			return !timewindowholder.mode_.equals("time")?"date":"time";
		}else{
			return "";
		}
	}
	public void jsSet_mode(String val){
		timewindowholder.mode_ = !val.equals("time")?"date":"time";
	}
	public String jsGet_result() {
		if(timewindowholder != null){
			return String.valueOf(timewindowholder.getResult());
		}else{
			return "";
		}
	}

	public void jsFunction_startWindow() {
		if(timewindowholder != null){
			Utils.showTimePanelView(timewindowholder.mode_, timewindowholder,iniValue);
		}
	}
	public boolean jsFunction_isSuccess(){
		return timewindowholder.isSuccess();
	}
	@Override
	public String getClassName() {
		return "TimeWindow";
	}

	public String jsGet_objName() {
		return "timewindow";
	}

}
