/*
 * Holds one alarm as plain public fields and derives two things from them: a repeat mode number
 * from circle, and, for monthly and yearly alarms, the next firing time. getNextAlerm reads time,
 * day_of_month and circle, then writes time, year, month and day_of_week. The time of day carries
 * over from time unchanged.
 */
package com.welmerex.gaea.export.customalerm;

import java.util.Calendar;

/**
 * One alarm set by a script: when it fires (time, in ms, with its calendar fields in the device's
 * time zone), what its notification shows, whether it vibrates (1) and how it repeats. circle is
 * "once" (the default), "day", "workday" (every day, shown Monday to Friday only), "week", "month"
 * or "year"; any other value counts as "once".
 */
public class CustomAlerm {

	public String alermId = "";
	public String title = "";
	public String message = "";
	public long time = 0;
	public int year;
	/** 0-based: January is 0. */
	public int month;
	/** The day of the month asked for; a shorter month fires on its last day instead. */
	public int day_of_month;
	public int day_of_week;
	public int hour;
	public int minute;
	public int second;
	public int millisecond;
	public String circle = "once";
	public int vibrate = 0;
	/** getMode(), filled in when a stored alarm is loaded to fire. */
	public int dateMode = 0;

	/**
	 * 1 day, 2 workday, 3 week, 4 month, 5 year, 6 once.
	 */
	public int getMode() {
		// Matching ignores case, so "Week" counts as weekly. A null circle falls through to 6,
		// because equalsIgnoreCase on a literal returns false for null.
		if ("day".equalsIgnoreCase(circle)) {
			return 1;
		} else if ("workday".equalsIgnoreCase(circle)) {
			return 2;
		} else if ("week".equalsIgnoreCase(circle)) {
			return 3;
		} else if ("month".equalsIgnoreCase(circle)) {
			return 4;
		} else if ("year".equalsIgnoreCase(circle)) {
			return 5;
		}
		return 6;
	}

	/**
	 * For a monthly or yearly alarm, moves time and the date fields on to its next occurrence
	 * after now and returns 1. Other alarms return 0: a daily or weekly one repeats by itself and
	 * a single one is done.
	 */
	public int getNextAlerm() {
		int mode = getMode();
		if (mode != 4 && mode != 5) {
			return 0;
		}
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		do {
			// Moving to day 1 before adding stops Calendar from overflowing into the next month.
			// For example, from 31 January, adding a month to day 1 gives 1 February, and day 31
			// is then capped at 28 or 29.
			c.set(Calendar.DAY_OF_MONTH, 1);
			c.add(mode == 4 ? Calendar.MONTH : Calendar.YEAR, 1);
			c.set(Calendar.DAY_OF_MONTH, Math.min(day_of_month, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
		} while (c.getTimeInMillis() <= System.currentTimeMillis());
		// day_of_month is left as asked, so after a short month a later 31-day month goes back to
		// the 31st.
		time = c.getTimeInMillis();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day_of_week = c.get(Calendar.DAY_OF_WEEK);
		return 1;
	}
}
