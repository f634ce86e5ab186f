/*
 * Holds one date or time picking session and runs a script callback when it ends. A popup close
 * event records whether OK was pressed and the chosen value, then calls back. startWindow instead
 * shows a platform picker dialog on the top activity; its listener stores the pick in a calendar
 * and calls back. Callers read the outcome through isSuccess and getResult, and thisObj supplies
 * the page window lookup.
 */
package com.welmerex.gaea.client.html.js;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.PopupCloseEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.Log;

import java.util.Calendar;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

public class JSTimeWindowHolder extends Module{

	public Function onCallback;
	protected org.mozilla.javascript.ScriptableObject thisObj;
	/**
	 * Seeds the picker dialogs with the current date and time and keeps the last pick, so
	 * reopening a dialog starts from it.
	 */
	private Calendar calendar = Calendar.getInstance();
	public String result_;
	public String mode_ = "date";
	public boolean isSuccess_ = false;
	public String value_ = "";
	public JSTimeWindowHolder(){
		isSuccess_ = false;
		value_ = "";
	}
	@Override
	public boolean handleEvent(EventObj e, Context mContext) {
		// 53: popup closed
		if (e.getEventType() == 53) {
			PopupCloseEvent event = (PopupCloseEvent) e;
			if(event.isClickOk_){
				isSuccess_ = true;
				value_ = event.value_;
			}else{
				isSuccess_ = false;
			}
			// Runs for both OK and cancel; only isSuccess_ tells them apart, and value_ keeps its
			// earlier content on cancel.
			callback();
		}
		return false;
	}
	public void setMode(String mode){
		// Any value other than "time" (case-insensitive), null included, selects "date".
		mode_ = !"time".equalsIgnoreCase(mode)?"date":"time";
	}
	public void callback(){
		if (this.onCallback != null) {
			executeonCallback();
		}
	}
	private void executeonCallback() {
		Log.i("start to execute timewindow callback");
		try {
			HtmlPage pageWindow = thisObj.glob_.getPageWindow();
			// The callback is skipped when no page window is found. Any exception it throws is
			// logged, not passed on.
			if (onCallback != null && pageWindow != null) {
				onCallback.call();
			}
		} catch (Exception e) {
			Log.e("JSTimeWindowHolder.executeonCallback() = " + e.getMessage());
		}
	}
	public void startWindow() {
		final Activity ac = GaeaMain.getTopActivity();
		// Cleared before the dialog shows, so a dismissed dialog leaves it false, because no
		// listener runs.
		isSuccess_ = false;
		if (mode_.equals("time")) {
			TimePickerDialog ad = new TimePickerDialog(ac,
					new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							isSuccess_ = true;
							calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
							calendar.set(Calendar.MINUTE, minute);
							executeonCallback();
						}
					}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
			ad.show();
		}else{
			DatePickerDialog ad = new DatePickerDialog(ac, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
					isSuccess_ = true;
					// Android passes monthOfYear zero-based, the same convention Calendar.set
					// uses.
					calendar.set(year, monthOfYear, dayOfMonth);
					executeonCallback();
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			ad.show();
		}
	}
	
	public String getResult(){
		return value_;
	}
	public boolean isSuccess(){
		return isSuccess_;
	}
	static public class TimeWindow {
	}
}
