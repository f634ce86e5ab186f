/*
 * Implements a script Date on top of a java.util.Calendar. The constructor accepts a "yyyy-MM-dd
 * HH:mm:ss" string or a Long or Double millisecond count, and otherwise keeps the current time.
 * Getters read single calendar fields, and setters write one required field plus optional trailing
 * ones. The formatters use fixed patterns, and the static now and parse return epoch milliseconds.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.mozilla.javascript.ScriptableObject;

public class JSDateValue extends ScriptableObject{
	
	/**
	 * Stays null after the no-argument constructor, so instance methods throw NullPointerException
	 * on such an object.
	 */
	Calendar calendar;
	
	public JSDateValue(){
	}

	public JSDateValue(JSWindowValue window, Object[] arguments) {
		calendar = Calendar.getInstance();
		// An unparsable string is logged and the calendar keeps the current time, as it does for
		// any other argument type.
		if(arguments != null)
			try{
				if(arguments.length > 0){
					if(arguments[0] instanceof String){
						String dateStr = (String)arguments[0];
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
						Date d;
						try {
							d = format.parse(dateStr);
							calendar.setTime(d);
						} catch (ParseException e) {
							Log.e(e.getMessage());
						}
					}else if(arguments[0] instanceof Long){
						long date = (Long)arguments[0];
						calendar.setTimeInMillis(date);
					}else if(arguments[0] instanceof Double){
						double date = (Double)arguments[0];
						// Doubles are rounded, so 1500.6 becomes 1501 milliseconds.
						calendar.setTimeInMillis(Math.round(date));
					}
				}
			}catch(Exception ex){
				Log.e(ex.getMessage());
			}
	}
	
	public JSDateValue(Calendar calendar){
		this.calendar = calendar;
	}
	
	public String jsFunction_Date(){
    	// Produces the same text as jsFunction_toString.
    	SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	return dateformat.format(calendar.getTime());
	}
	
	public String jsFunction_toString(){
    	SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	return dateformat.format(calendar.getTime());
	}
	
	public String jsFunction_toTimeString(){
    	SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm:ss");
    	return dateformat.format(calendar.getTime());
	}
	
	public String jsFunction_toDateString(){
    	SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
    	return dateformat.format(calendar.getTime());
	}
	
	public static long jsFunction_now(){
		Date date = new Date();
    	return date.getTime();
	}
	
	public static long jsFunction_parse(Object[] element){
		DateFormat dateformat = null;
		// A JSDateValue argument returns its own milliseconds.
		if(element.length == 1 && element[0] instanceof JSDateValue){
			JSDateValue date = (JSDateValue)element[0];
			return date.calendar.getTime().getTime();
		}
		String dateStr = JSUtil.getParamString(element,0);
		try{
			// A dash at index 2 (a two-digit month first) selects month-first patterns, and
			// otherwise year-first patterns are used. The length picks the precision: 10 for date
			// only, 16 for minutes and 19 for seconds. Any other length, a null string (its charAt
			// throws inside the try) or a parse failure returns -1.
			if(dateStr.charAt(2) == '-'){
				if (dateStr.length() == 10) {
					dateformat = new SimpleDateFormat("MM-dd-yyyy");
					return dateformat.parse(dateStr).getTime();
				} else if (dateStr.length() == 19) {
					dateformat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
					return dateformat.parse(dateStr).getTime();
				}else if (dateStr.length() == 16) {
					dateformat = new SimpleDateFormat("MM-dd-yyyy HH:mm");
					return dateformat.parse(dateStr).getTime();
				}
			}else{
				if (dateStr.length() == 10) {
					dateformat = new SimpleDateFormat("yyyy-MM-dd");
					return dateformat.parse(dateStr).getTime();
				} else if (dateStr.length() == 19) {
					dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					return dateformat.parse(dateStr).getTime();
				}else if (dateStr.length() == 16) {
					dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					return dateformat.parse(dateStr).getTime();
				}
			}
		}catch(Exception e){
			
		}
		return -1L;
	}
	
	public int jsFunction_getDate(){
		return calendar.get(Calendar.DAY_OF_MONTH);
	}
	
	public int jsFunction_getDay(){
		// Maps Calendar's Sunday=1 to Saturday=7 onto the script convention of 0 to 6.
		int day = calendar.get(Calendar.DAY_OF_WEEK);
		switch(day){
		case Calendar.SUNDAY:
			return 0;
		case Calendar.MONDAY:
			return 1;
		case Calendar.TUESDAY:
			return 2;
		case Calendar.WEDNESDAY:
			return 3;
		case Calendar.THURSDAY:
			return 4;
		case Calendar.FRIDAY:
			return 5;
		case Calendar.SATURDAY:
			return 6;
		default:
			return -1;	
		}
	}
	
	public int jsFunction_getMonth(){
		// Calendar.MONTH is zero-based, as the script getMonth convention is, so no adjustment is
		// needed.
		return calendar.get(Calendar.MONTH);
	}
	
	public int jsFunction_getFullYear(){
		return calendar.get(Calendar.YEAR);
	}
	
	public int jsFunction_getHours(){
		return calendar.get(Calendar.HOUR_OF_DAY);
	}
	
	public int jsFunction_getMinutes(){
		return calendar.get(Calendar.MINUTE);
	}
	
	public int jsFunction_getSeconds(){
		return calendar.get(Calendar.SECOND);
	}
	
	public long jsFunction_getTime(){
		return calendar.getTime().getTime();
	}
	
	public void jsFunction_setDate(Object[] element){
		// 设置日期
		int destMin = JSUtil.getParamInteger(element,0);
		calendar.set(Calendar.DAY_OF_MONTH, destMin);
	}
	public void jsFunction_setMonth(Object[] element){
		//设置月份
		int destMin = JSUtil.getParamInteger(element,0);
		calendar.set(Calendar.MONTH, destMin);
		// Trailing arguments in these setters are applied only when present; setting one field
		// does not clear the others.
		Integer date = JSUtil.getParamInteger(element,1);
		if(date != null){
			calendar.set(Calendar.DAY_OF_MONTH, date);
		}
	}
	public void jsFunction_setFullYear(Object[] element){
		//设置年份、月份、日期
		int year = JSUtil.getParamInteger(element,0);
		calendar.set(Calendar.YEAR, year);
		Integer month = JSUtil.getParamInteger(element,1);
		if(month != null){
			calendar.set(Calendar.MONTH, month);
		}
		Integer date = JSUtil.getParamInteger(element,2);
		if(date != null){
			calendar.set(Calendar.DAY_OF_MONTH, date);
		}
		
	}
	public void jsFunction_setHours(Object[] element){
		// 设置小时、分钟、秒、毫秒
		int hour = JSUtil.getParamInteger(element,0);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		Integer min = JSUtil.getParamInteger(element,1);
		if(min != null){
			calendar.set(Calendar.MINUTE, min);
		}
		Integer second = JSUtil.getParamInteger(element,2);
		if(second != null){
			calendar.set(Calendar.SECOND, second);
		}
		Integer milli = JSUtil.getParamInteger(element,3);
		if(milli != null){
			calendar.set(Calendar.MILLISECOND, milli);
		}
		
	}
	public void jsFunction_setMinutes(Object[] element){
		//设置分钟、秒、毫秒
		int destMin = JSUtil.getParamInteger(element,0);
		calendar.set(Calendar.MINUTE, destMin);
		Integer second = JSUtil.getParamInteger(element,1);
		if(second != null){
			calendar.set(Calendar.SECOND, second);
		}
		Integer milli = JSUtil.getParamInteger(element,2);
		if(milli != null){
			calendar.set(Calendar.MILLISECOND, milli);
		}
	}
	public void jsFunction_setSeconds(Object[] element){
		//设置秒、毫秒
		int hour = JSUtil.getParamInteger(element,0);
		calendar.set(Calendar.SECOND, hour);
		Integer milli = JSUtil.getParamInteger(element,1);
		if(milli != null){
			calendar.set(Calendar.MILLISECOND, milli);
		}
	}
	public void jsFunction_setTime(Object[] element){
		// 设置日历时间
		try{
			  Object time = element[0];
			  if(time instanceof String){
			  	// A string is parsed as a double and truncated, so "1500.9" gives 1500, unlike the
			  	// constructor, which rounds. Any non-String, non-Long value is cast to Double, and
			  	// a failure is logged with the time unchanged.
			  	calendar.setTimeInMillis(Double.valueOf((String)time).longValue());
			  }else if(time instanceof Long){
				  calendar.setTimeInMillis((Long)time);
			  }else {
				  calendar.setTimeInMillis(((Double)time).longValue());
			  }
		}catch(Exception ex){
			Log.e(ex.getMessage());
		}
	}
	
	public String getClassName() {
		return "Date";
	}
}
