/*
 * Wraps a Calendar set to GMT+8 and exposes its fields with a 1-based month. Constructors take the
 * instant from now, epoch milliseconds, a Date, separate fields or another DateTime. The add
 * methods move that instant in place, and the string methods print fields without zero padding.
 * Static parse helpers build instances from numbers returned by Utils.numericalScanf, returning
 * null when fewer than three come back.
 */
package com.welmerex.gaea.client.os;

import com.welmerex.gaea.client.util.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

/***
 * 时间处理类
 */
public class DateTime {
	private Calendar calendar;

	/**
	 * 构造当前系统时间
	 */
	public DateTime() {
		// Fixed to GMT+8, so getters report wall-clock fields in that zone whatever the device
		// zone is; only the copy constructor and localTimeToGMTTime can end up with another zone.
		calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
	}

	/**
	 * 构造给定毫秒数的时间
	 * 
	 * @param time
	 *            给定的毫秒数
	 */
	public DateTime(long time) {

		calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
		calendar.setTime(new Date(time));
	}

	/**
	 * 构造给定Java时间的时间
	 * 
	 * @param time
	 *            给定的Java时间
	 */
	public DateTime(Date time) {
		calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
		calendar.setTime(time);
	}
	
	/**
	 * 构造给定时分秒的时间
	 * 
	 * @param y
	 *            年
	 * @param m
	 *            月
	 * @param d
	 *            日
	 * @param h
	 *            时
	 * @param mi
	 *            分
	 * @param s
	 *            秒
	 */
	public DateTime(int y, int m, int d, int h, int mi, int s)
	{

		calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
		calendar.set(Calendar.YEAR, y);
		// Month is 1-based here and 0-based in Calendar, so m = 3 sets MONTH 2. Calendar is
		// lenient by default, so d = 32 with m = 1 rolls over to day 1 of month 2. MILLISECOND is
		// not set and keeps the value from the moment of construction.
		calendar.set(Calendar.MONTH, m - 1);
		calendar.set(Calendar.DAY_OF_MONTH, d);

		calendar.set(Calendar.HOUR_OF_DAY, h);
		calendar.set(Calendar.MINUTE, mi);
		calendar.set(Calendar.SECOND, s);

	}

	/**
	 * 复制一个时间
	 * 
	 * @param t
	 *            给定的需要复制的时间
	 */
	public DateTime(DateTime t) {
		calendar = Calendar.getInstance();
		calendar.setTimeZone(t.calendar.getTimeZone());
		calendar.setTime(t.getDate());
	}

	public int getYear() {
		return calendar.get(Calendar.YEAR);
	}

	public int getDay() {
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	public int getDayOfWeek() {
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	public int getHour() {
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	public int getMinute() {
		return calendar.get(Calendar.MINUTE);
	}

	public int getMonth() {
		return calendar.get(Calendar.MONTH) + 1;
	}

	public int getSecond() {
		return calendar.get(Calendar.SECOND);
	}

	public int getMilliSecond() {
		return calendar.get(Calendar.MILLISECOND);
	}

	public Date getDate() {
		return calendar.getTime();
	}
	
	public long getMilliSeconds() {
		return getDate().getTime();
	}

	public int getSeconds() {
		// The int cast holds epoch seconds up to 2147483647; later instants wrap to negative
		// values.
		return (int)(getDate().getTime() / 1000L);
	}

	/**给当前时间加上给定秒数
	 * @param s
	 */
	public DateTime addSeconds(int s) {
		// Shifts the instant, not the fields, and returns this for chaining. s is widened to long
		// before multiplying, but the callers addHours and addMonths multiply in int first.
		Date d = calendar.getTime();
		d.setTime(d.getTime() + s * 1000L);
		calendar.setTime(d);
		return this;
	}

	/**给当前时间加上给定小时
	 * @param h
	 */
	public void addHours(int h) {
		addSeconds(h * 3600);
	}

	/**给当前时间加上给定天
	 * @param d
	 */
	public void addDays(int d) {
		addHours(d * 24);
	}
	
	/**给当前时间加上给定的月份
	 * @param m
	 */
	public void addMonths(int m) {
		// A month here is a fixed 30 days: from day 31 of month 1 in a non-leap year, addMonths(1)
		// lands on day 2 of month 3.
		addSeconds(m * 30 * 24 * 3600);
	}

	/**
	 * 比较date到当前时间的大小(毫秒)
	 * 
	 * @param date 比较日期
	 * @return >0 大,=0 相同,<0 小 
	 */
	public long compareTo(DateTime date) {
		if (date == null)
			return getMilliSeconds();
		return getMilliSeconds() - date.getMilliSeconds();
	}

	/**
	 * Fields are not zero-padded: month 3, day 5 at 9:07:00 prints as Y-3-5 9:7:0.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer(30);
		sb.append(getYear()).append('-');
		sb.append(getMonth()).append('-');
		sb.append(getDay()).append(" ");
		sb.append(getHour()).append(':');
		sb.append(getMinute()).append(':');
		sb.append(getSecond());
		return sb.toString();
	}

	/**
	 * Each %d takes the next of year, month, day, hour, minute and second, in that order, so
	 * "%d/%d" gives year/month. More than six %d throws ArrayIndexOutOfBoundsException.
	 */
	public String toString(String fmt) {
		StringBuffer sb = new StringBuffer(20);
		int idx = -1;
		int[] ix = new int[6];
		ix[0] = getYear();
		ix[1] = getMonth();
		ix[2] = getDay();
		ix[3] = getHour();
		ix[4] = getMinute();
		ix[5] = getSecond();
		for (int i = 0; i < fmt.length(); i++) {
			if (fmt.charAt(i) != '%') {
				sb.append(fmt.charAt(i));
				continue;
			}

			// A % at the end of fmt is copied as it is and ends the loop.
			if (++i >= fmt.length()) {
				sb.append(fmt.charAt(i - 1));
				break;
			}

			if (fmt.charAt(i) != 'd') {
				// Any % not followed by d is copied, and i steps back so the following character
				// is handled on the next pass; "%x" gives "%x".
				sb.append(fmt.charAt(--i));
				continue;
			}

			sb.append(ix[++idx]);
		}
		return sb.toString();
	}

	public String toDateString() {
		StringBuffer sb = new StringBuffer(30);
		sb.append(getYear()).append('-');
		sb.append(getMonth()).append('-');
		sb.append(getDay());
		return sb.toString();
	}

	public String toTimeString() {
		StringBuffer sb = new StringBuffer(30);
		sb.append(getHour()).append(':');
		sb.append(getMinute()).append(':');
		sb.append(getSecond());
		return sb.toString();
	}

	// =================扩充 获取系统日期与时间的时间格式字符串======================
	public String getDateString() {
		StringBuffer sb = new StringBuffer(15);
		sb.append(getYear()).append('-');
		sb.append(getMonth()).append('-');
		sb.append(getDay());
		return sb.toString();
	}

	public String getTimeString() {
		StringBuffer sb = new StringBuffer(15);
		sb.append(getHour()).append(':');
		sb.append(getMinute()).append(':');
		sb.append(getSecond());
		return sb.toString();
	}

	// =================结束===================================

	/**
	 * 获得当前时间
	 * 
	 * @return 当前时间
	 */
	public static DateTime getNow() {
		return new DateTime();
	}

	public static DateTime parseDateTime(String s) {
		Vector<Integer> ivg = Utils.numericalScanf(s, 6);
		// Fewer than three numbers gives null. Missing hour, minute and second are padded with 0,
		// so input with three numbers parses as midnight.
		if (ivg.size() < 3)
			return null;
		for (int i = ivg.size(); i < 6; i++) {
			ivg.addElement(0);
		}

		return new DateTime(ivg.elementAt(0), ivg.elementAt(1), ivg
				.elementAt(2), ivg.elementAt(3), ivg.elementAt(4), ivg
				.elementAt(5));
	}
	
	public static DateTime parseDateContineDay(String s) {
		Vector<Integer> ivg = Utils.numericalScanf(s, 3);
		if (ivg.size() < 3)
			return null;

		return new DateTime(ivg.elementAt(0), ivg.elementAt(1), ivg
				.elementAt(2), 23, 59, 59);
	}

	public static DateTime parseDate(String s) {
		Vector<Integer> ivg = Utils.numericalScanf(s, 3);
		if (ivg.size() < 3)
			return null;

		return new DateTime(ivg.elementAt(0), ivg.elementAt(1), ivg
				.elementAt(2), 0, 0, 0);
	}

	public static DateTime parseTime(String s) {
		Vector<Integer> ivg = Utils.numericalScanf(s, 3);
		if (ivg == null || ivg.size() < 3)
			return null;

		// Takes year, month and day from now in GMT+8, and uses the three parsed numbers as hour,
		// minute and second.
		DateTime dt = new DateTime();
		return new DateTime(dt.getYear(), dt.getMonth(), dt.getDay(), ivg
				.elementAt(0), ivg.elementAt(1), ivg.elementAt(2));
	}
	
	
	public static long getNowGMTTimeMilliSeconds(){
		return new Date().getTime();
	}
	
	
	/**
	 * 将传进来的时间的时区设为GMT
	 * 
	 * @param datetime
	 *            待处理的时间。
	 * @return GMT时间
	 */
	public static DateTime localTimeToGMTTime(DateTime datetime) {
		DateTime dt = new DateTime(datetime);
		// The instant is unchanged and only the field getters move, so getHour reads 8 less than
		// on a GMT+8 source, wrapping to the previous day when needed.
		dt.calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
		return  dt;
	}
	
	/**
	 * 当前系统时间减去默认时区的偏移量
	 * 
	 * @return utc时间
	 */
	public static long getCurrentTimeMillis() {
		long g = getNowGMTTimeMilliSeconds();
		TimeZone tz = TimeZone.getDefault();
		// getRawOffset ignores daylight saving. With a device zone of UTC+8 the result is
		// 28,800,000 ms less than the current epoch milliseconds.
		int offset = tz.getRawOffset();
		return g - offset;
	}
	
	public static long getCurrentTimeSeconds(){
		return getCurrentTimeMillis()/1000;
	}
}
