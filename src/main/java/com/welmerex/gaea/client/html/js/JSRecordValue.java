/*
 * Script wrapper for a record view. It forwards id, name, value, file name, focus, record time and
 * CSS class to the RecordView given to setView, and writes path, load and maxtime straight into
 * that view's public fields.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.RecordView;
import com.welmerex.gaea.client.html.view.View;

public class JSRecordValue extends JSCtrlValue {
	private static final long serialVersionUID = 5149797928518803387L;
	private RecordView recordView;

	public void setView(View view) {
		super.setView(view);
		this.recordView = (RecordView) view;
	}

	public JSRecordValue() {
	}

	public String getClassName() {
		return "JSRecordValue";
	}

	public String jsGet_objName() {
		return "record";
	}

	public String jsGet_id() {
		return recordView.getId();
	}

	public String jsGet_name() {
		return recordView.getName();
	}

	/**
	 * A non-empty path changes only path. An empty one resets both path and directory to
	 * sys:data/tmp.
	 */
	public void jsSet_path(String p) {
		this.recordView.path = p;
		if (p.length() == 0) {
			this.recordView.path = "sys:data/tmp";
			this.recordView.directory = "sys:data/tmp";
		}
	}

	public String jsGet_path() {
		return this.recordView.path;
	}

	/**
	 * Points path, directory and loadPath at the same value, resets hasLoad to false and empties
	 * the view's record list.
	 */
	public void jsSet_load(String load) {

		this.recordView.path = load;
		this.recordView.directory = load;
		this.recordView.loadPath = load;
		this.recordView.hasLoad = false;
		this.recordView.recordList.clear();
	}

	public String jsGet_load() {
		return this.recordView.loadPath;
	}

	public void jsSet_maxtime(int maxTime) {
		// Values above 3600 seconds or below 1 fall back to 60, so 7200 stores 60 while 3600 is
		// kept.
		if (maxTime > 60 * 60 || maxTime < 1) {
			maxTime = 60;
		}
		this.recordView.maxtime = maxTime;
	}

	public int jsGet_recordtime() {
		 
		return this.recordView.getRecordTime();
	}

	public int jsGet_maxtime() {
		 
		return this.recordView.maxtime;
	}

	public String jsGet_value() {
		 
		return this.recordView.getValue();
	}

	public String jsGet_className() {
		 
		 
		return this.recordView.getCssClassName();
	}

	public void jsSet_className(String value) {
		 
		 
		this.recordView.setCssClassName(value);
	}

	public void jsFunction_blur() {
		this.recordView.setFocus(false);
	}

	
	public void jsFunction_focus() {
		this.recordView.setFocus(true);
	}
	public String jsGet_filename() {
		return this.recordView.getFileName();
	}
	public Object jsGet_style() {
		return super.jsGet_style();
	}

}
