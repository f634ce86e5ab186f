/*
 * A DatePickerDialog whose title shows the picked date through a SimpleDateFormat, by default
 * year-month-day followed by the weekday name. Every constructor builds the calendar and format
 * before calling updateTitle, and onDateChanged refreshes the title as the picker moves. When
 * isYearMonth is true, show hides the day spinner after the dialog appears, so only year and month
 * stay visible. A result that splits on dashes into exactly four parts gets its weekday part
 * rewritten; any other result becomes the title unchanged.
 */
package com.welmerex.gaea.client.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MyDateDialog extends DatePickerDialog {
    private Calendar mCalendar;
    private SimpleDateFormat mDateFormat;
    private boolean isYearMonth_ = false;

    public MyDateDialog(Context context, int theme, OnDateSetListener callBack,
            int year, int monthOfYear, int dayOfMonth) {
        // Only this constructor subtracts one from the month before passing it to the picker. The
        // title gets the same adjusted value.
        super(context, theme, callBack, year, monthOfYear - 1, dayOfMonth);
        mCalendar = Calendar.getInstance();
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd-EEEE");
        updateTitle(year, monthOfYear - 1, dayOfMonth);
    }

    /**
     * Passes month to the picker unchanged. A null or empty pattern falls back to the default
     * format.
     */
    public MyDateDialog(Context context, int theme, OnDateSetListener callBack,
            int year, int month, int day, String pattern, boolean isYearMonth) {
        super(context, theme, callBack, year, month, day);
        mCalendar = Calendar.getInstance();
        if (null != pattern && 0 < pattern.length()) {
            mDateFormat = new SimpleDateFormat(pattern);
        } else {
            mDateFormat = new SimpleDateFormat("yyyy-MM-dd-EEEE");
        }
        isYearMonth_ = isYearMonth;
        updateTitle(year, month, day);
    }

    /**
     * Month is passed unchanged here, unlike in the first constructor.
     */
    public MyDateDialog(Context context, OnDateSetListener callBack, int year,
            int monthOfYear, int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
        mCalendar = Calendar.getInstance();
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd-EEEE");
        updateTitle(year, monthOfYear, dayOfMonth);
    }

    public MyDateDialog(Context context, OnDateSetListener callBack, int year,
            int month, int day, String pattern, boolean isYearMonth) {
        super(context, callBack, year, month, day);
        mCalendar = Calendar.getInstance();
        if (null != pattern && 0 < pattern.length()) {
            mDateFormat = new SimpleDateFormat(pattern);
        } else {
            mDateFormat = new SimpleDateFormat("yyyy-MM-dd-EEEE");
        }
        isYearMonth_ = isYearMonth;
        updateTitle(year, month, day);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        updateTitle(year, month, day);
    }

    /**
     * Depth-first search for the first DatePicker under group, testing each child before
     * descending into it. Returns null when there is none or group is null.
     */
    private DatePicker findDatePicker(ViewGroup group) {
        if (null != group) {
            for (int i = 0, j = group.getChildCount(); i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (null != result)
                        return result;
                }
            }
        }
        return null;
    }

    /**
     * Empty override, so nothing from the superclass onStop runs when the dialog stops.
     */
    protected void onStop() {

    }

    public void show() {
        super.show();
        // Runs after super.show so the dialog window and its view tree are in place when searched.
        hidYearDay(this);
    }

    private void hidYearDay(Dialog calendarDlg) {
        try {
            if (false == isYearMonth_) {
                return;
            }
            int SDK_INT = 0; // 当 Android SDK 版本小于 5 时, 一定小于 android.os.Build.VERSION_CODES.ECLAIR
            try {
                // Build.VERSION.SDK is a string; an unparsable value leaves 0, which takes the
                // pre-Honeycomb branch.
                SDK_INT = Integer.valueOf(android.os.Build.VERSION.SDK);
            } catch (NumberFormatException e) {
                SDK_INT = 0;
            }

            ViewGroup group = (ViewGroup) calendarDlg.getWindow()
                    .getDecorView();
            DatePicker mDatePicker = findDatePicker(group);
            if (null != mDatePicker) {
                // Below Honeycomb the spinners sit one level under the picker; above Ice Cream
                // Sandwich they sit one level deeper. API levels 11 through 14 match neither
                // branch and keep every spinner visible. In both branches the child at index 2 is
                // hidden.
                if (SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                    if (mDatePicker.getChildCount() > 0 && mDatePicker.getChildAt(0) instanceof ViewGroup) {
                        ViewGroup mSpinners = (ViewGroup) mDatePicker.getChildAt(0);

                        if (mSpinners != null && mSpinners.getChildCount() > 2) {
                            View dayPicker = mSpinners.getChildAt(2);
                            if (dayPicker != null) {
                                dayPicker.setVisibility(View.GONE);
                            }
                        }
                    }

                } else if (SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    if (mDatePicker.getChildCount() > 0 && mDatePicker.getChildAt(0) instanceof ViewGroup) {
                        ViewGroup mSpinners = (ViewGroup) mDatePicker.getChildAt(0);
                        if (mSpinners != null) {
                            if (mSpinners.getChildCount() > 0 && mSpinners.getChildAt(0) instanceof ViewGroup) {
                                mSpinners = (ViewGroup) mSpinners.getChildAt(0);
                                if (mSpinners != null && mSpinners.getChildCount() > 2) {
                                    View dayPicker = mSpinners.getChildAt(2);
                                    if (dayPicker != null) {
                                        dayPicker.setVisibility(View.GONE);
                                    }
                                }

                            }

                        }
                    }
                }

            }

        } catch (Exception e) {
            // Any exception while walking the views is logged, and the dialog stays as shown.
            Log.e(e.getMessage());
        }
    }

    /**
     * month is zero-based, as Calendar expects. The formatted result is split on dashes to reach
     * the weekday part.
     */
    private void updateTitle(int year, int month, int day) {
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, month);
        mCalendar.set(Calendar.DAY_OF_MONTH, day);
        String result = mDateFormat.format(mCalendar.getTime());        
        String[] datelist = result.split("-");
        if (datelist != null && datelist.length==4) {
            String weekDayName = datelist[3];
            // A weekday part of one character or less is read as a Calendar day number (1 for
            // SUNDAY through 7 for SATURDAY) and replaced by the matching string resource. Longer
            // names produced by EEEE are kept.
            if (weekDayName.length() <= 1) {
                int weekday = Integer.valueOf(weekDayName);
                switch (weekday) {
                case Calendar.SUNDAY:
                    weekDayName = Utils.getString(R.string.exmobi_mydatedialog_sunday);
                    break;
                case Calendar.MONDAY:
                    weekDayName = Utils.getString(R.string.exmobi_mydatedialog_monday);
                    break;
                case Calendar.TUESDAY:
                    weekDayName = Utils.getString(R.string.exmobi_mydatedialog_tuesday);
                    break;
                case Calendar.WEDNESDAY:
                    weekDayName = Utils.getString(R.string.exmobi_mydatedialog_wednesday);
                    break;
                case Calendar.THURSDAY:
                    weekDayName = Utils.getString(R.string.exmobi_mydatedialog_thursday);
                    break;
                case Calendar.FRIDAY:
                    weekDayName = Utils.getString(R.string.exmobi_mydatedialog_friday);
                    break;
                case Calendar.SATURDAY:
                    weekDayName = Utils.getString(R.string.exmobi_mydatedialog_saturday);
                    break;
                }
            }
            
            // The three date parts are rejoined with dashes, and two spaces set the weekday apart.
            result = datelist[0]+"-"+datelist[1]+ "-"+ datelist[2]+"  "+weekDayName;
            setTitle(result);  
        }else{
            setTitle(result);
        }        
    }
}
