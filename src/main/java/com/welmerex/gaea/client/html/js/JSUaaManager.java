/*
 * Forwards script calls for resume, pause and custom events to MobArkAgent. Each call is tagged
 * with the pageUniqueIdentifier_ of the window's page, or of Utils.getPageButAlertPage() when the
 * object was built without a window.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.mobiark.uaa.MobArkAgent;

import org.mozilla.javascript.ScriptableObject;

public class JSUaaManager extends ScriptableObject {
	private static final long serialVersionUID = 112312321313L;

	public JSUaaManager() {
	}

	public JSUaaManager(JSWindowValue glob, Object[] args) {
		this.glob_ = glob;
	}

	public JSUaaManager(JSWindowValue glob) {
		this.glob_ = glob;
	}

	public void onDestroy() {
		super.onDestroy();
	}

	public void jsFunction_onResume() {
		MobArkAgent.onResume(GaeaMain.getContext(),
				(glob_ == null ? Utils.getPageButAlertPage() : glob_
						.getPageWindow()).pageUniqueIdentifier_);
	}

	public void jsFunction_onPause() {
		MobArkAgent.onPause(GaeaMain.getContext(),
				(glob_ == null ? Utils.getPageButAlertPage() : glob_
						.getPageWindow()).pageUniqueIdentifier_);
	}

	public void jsFunction_onEvent(Object[] args) {
		// A null or empty argument array means no event is sent.
		if(args==null||args.length<1){
			return;
		}
		
		
		String event_id=JSUtil.getParamString(args, 0);
		String event_label=JSUtil.getParamString(args, 1);
		// A missing label is sent as an empty string, so scripts may pass only the event id.
		if(event_label==null){
			event_label="";
		}
		MobArkAgent.onEvent(GaeaMain.getContext(),
				(glob_ == null ? Utils.getPageButAlertPage() : glob_
						.getPageWindow()).pageUniqueIdentifier_,
				event_id, event_label);
	}

	@Override
	public String getClassName() {
		return "JSUaaManager";
	}
}
