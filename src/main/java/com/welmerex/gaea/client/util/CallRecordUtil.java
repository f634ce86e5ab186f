/*
 * Reads the device call log through the content resolver and turns each row into a CallRecord of
 * strings: number, cached name, formatted start and end times, and a call-type code. If either
 * call-log permission is missing, both are requested from the top activity and an empty list is
 * returned, so a caller must call again after the grant. The flag chooses a TYPE filter for the
 * query, and for flags 1 and 2 a later duration check also decides which rows are kept.
 */
package com.welmerex.gaea.client.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CallLog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.welmerex.gaea.client.base.GaeaMain;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CallRecordUtil {

    // projections:安卓开发通话记录中表结构一般包括号码,类型,时间,名字
    private final static String[] CallRecord_INFO = { CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
            CallLog.Calls.DATE, CallLog.Calls.TYPE, CallLog.Calls.DURATION, };

    /**
     * 获取通话记录
     * 
     * @param flag
     *            flag =0 所有类型; flag =1 未接电话; flag =2 已接电话; flag =3 已拨电话 flag = 4 已拒电话
     */
    public static ArrayList<CallRecord> getCallRecord(int flag) {

        // A null selection leaves the query unfiltered, so every call type is returned.
        String selection = null;

        // ============================判断权限==========================================
        if (PackageManager.PERMISSION_GRANTED != ContextCompat
                .checkSelfPermission(GaeaMain.getContext(), Manifest.permission.READ_CALL_LOG)
                || PackageManager.PERMISSION_GRANTED != ContextCompat
                        .checkSelfPermission(GaeaMain.getContext(), Manifest.permission.WRITE_CALL_LOG)) {
            // The permission result is delivered later to the top activity with request code 1.
            // This call does not wait for it and returns no data.
            ActivityCompat.requestPermissions(GaeaMain.getTopActivity(), new String[] { Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG }, 1);
            return new ArrayList<CallRecord>();
        }

        // ==========================处理查询 通话记录的条件==========================================
        if (flag == 0) {
            selection = null;
        } else if (flag == 1 || flag == 2) {
            // Flags 1 and 2 both query outgoing calls. The loop below then separates them by
            // duration, keeping zero-length calls for 1 and non-zero calls for 2.
            selection = CallLog.Calls.TYPE + " = " + CallLog.Calls.OUTGOING_TYPE;
        } else if (flag == 3) {
            selection = CallLog.Calls.TYPE + " = " + CallLog.Calls.INCOMING_TYPE;
        } else if (flag == 4) {
            selection = CallLog.Calls.TYPE + " = " + CallLog.Calls.MISSED_TYPE;
        } else {
            // An unknown flag is reset to 0 so the loop adds every row without the duration check.
            flag = 0;
            selection = null;
        }

        // ==========================开始查询操作================================================
        ArrayList<CallRecord> callRecordList = new ArrayList<CallRecord>(0);
        Activity activity = GaeaMain.getTopActivity();

        try {
            // A null projection returns all columns, which are then read by name through
            // CallRecord_INFO. Rows are ordered newest first.
            Cursor cursor = activity.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, selection, null,
                    CallLog.Calls.DATE + " DESC"); // 通话记录URI

            int nCount = cursor.getCount();

            for (int i = 0; i < nCount; i++) {
                cursor.moveToPosition(i);
                CallRecord callRecord = new CallRecord();

                // 打电话的手机号码
                String haoMa = cursor.getString(cursor.getColumnIndex(CallRecord_INFO[0]));

                String strName = cursor.getString(cursor.getColumnIndex(CallRecord_INFO[1]));

                String strStartTime = cursor.getString(cursor.getColumnIndex(CallRecord_INFO[2]));
                String strTongHuaTime = cursor.getString(cursor.getColumnIndex(CallRecord_INFO[3]));
                String strDuration = cursor.getString(cursor.getColumnIndex(CallRecord_INFO[4]));
                // If the duration is missing or cannot be parsed, it stays 0, which counts as an
                // unanswered outgoing call below.
                long durationL = 0;

                try {
                    durationL = Long.parseLong(strDuration);
                } catch (Exception e) {
                }

                // This value comes from the TYPE column and is replaced by a code: incoming "3",
                // outgoing with duration "2", outgoing without duration "1", missed "4". Any other
                // type keeps its raw number.
                int nType = Integer.parseInt(strTongHuaTime);
                if (CallLog.Calls.INCOMING_TYPE == nType)
                // 拨入
                {
                    strTongHuaTime = "3";
                } else if (CallLog.Calls.OUTGOING_TYPE == nType)
                // 拨出
                {
                    if (durationL > 0) {
                        strTongHuaTime = "2";
                    } else {
                        strTongHuaTime = "1";
                    }
                } else if (CallLog.Calls.MISSED_TYPE == nType) {
                    strTongHuaTime = "4";
                }

                // DATE holds milliseconds since the epoch, while DURATION is in seconds.
                long calllent = Long.parseLong(strStartTime);

                SimpleDateFormat formatTime = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                String strCall = formatTime.format(new Date(calllent));
                // The end time is the start plus the duration in milliseconds: a start of 1000 ms
                // and 65 s gives 66000 ms. The "kk" pattern prints hours from 1 to 24.
                String endCall = formatTime.format(new Date(calllent + durationL * 1000));

                callRecord.phoneNumber = haoMa;
                callRecord.name = strName;
                callRecord.startTime = strCall;
                callRecord.endTime = endCall;
                callRecord.callType = strTongHuaTime;

                // 筛选
                if (flag == 1) // 未接电话
                {
                    if (durationL == 0)
                        callRecordList.add(callRecord);
                } else if (flag == 2) // 已接电话
                {
                    if (durationL > 0)
                        callRecordList.add(callRecord);
                } else {
                    callRecordList.add(callRecord);
                }

            } // for

        } catch (Exception e) {
            // Any failure, such as a null cursor or a non-numeric type, is logged and ends the
            // loop. Records built before the failure are still returned.
            Log.e(e.getMessage());
        }

        return callRecordList;
    }

    /**
     * Plain data holder whose fields are all strings, with times already formatted and callType
     * one of the codes assigned above.
     */
    public static class CallRecord {
        public String phoneNumber;

        public String name;

        public String startTime;

        public String endTime;

        public String callType;
    }
}
