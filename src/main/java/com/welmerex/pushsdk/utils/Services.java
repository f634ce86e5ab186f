/*
 * Holds process-wide push SDK state: the Context passed to callbacks, server URLs, the module
 * table and one Handler that dispatches Messages. Modules post through Module.asend or
 * Services.delay. The handler sends EVENT_DELAY messages to the DelayEvent callback and every
 * other message to modules[arg1].handleEvent.
 */
package com.welmerex.pushsdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.welmerex.pushsdk.httpmanager.AjaxMng;
import com.welmerex.xpush.manager.Callback;
import com.welmerex.xpush.valueobj.WebResponse;

public class Services {
    public final static String tag = "Services";

    public static final int MODULE_AJAX = 0;

    public static Context context;

    public static String pushPNSUrl = "";
    public static String pushPnsTCPUrl  = "";

    public static Module []modules;

    public static Handler eventHandler;

    public static AjaxMng ajaxMng;

    static {

        // Array position is the module index carried in Message.arg1, so AjaxMng must stay first
        // to match MODULE_AJAX.
        modules = new Module[]{
            ajaxMng = new AjaxMng(),
        };
    }

    /**
     * Needs initEventHandle to have run first, because eventHandler is used here without the lazy
     * creation that Module.asend does. After delayTime ms the handler calls cb.run(arg1, arg2,
     * obj, context).
     */
    public static void delay(int delayTime, Callback cb, int arg1, int arg2, Object obj) {
        Message msg  = new Message();
        msg.what     = Module.EVENT_DELAY;
        msg.arg1     = Services.MODULE_AJAX;
        msg.arg2     = 0;
        Module.DelayEvent event = new Module.DelayEvent();
        event.callback = cb;
        event.arg1 = arg1;
        event.arg2 = arg2;
        event.param  = obj;
        msg.obj      = event;
        Services.eventHandler.sendMessageDelayed(msg,delayTime);
    }


    public static void initEventHandle() {

        if (eventHandler != null)
            return;

        // The no-argument Handler binds to the calling thread's Looper, so the first caller must
        // be on a Looper thread such as the main thread, and all dispatch then runs there.
        eventHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int moduleType = msg.arg1;

      /* doc test code */
                if (msg.obj instanceof Module.DelayEvent) {
                    Module.DelayEvent me = (Module.DelayEvent)msg.obj;
                    if (me.param instanceof WebResponse) {
                        String content = ((WebResponse)me.param).body;
                        // Only logs; a WebResponse body containing "doc" after its first character
                        // does not change dispatch.
                        if (content.indexOf("doc") > 0) {
                            android.util.Log.e(tag, "eventHandler():doc found in body!");
                        }
                    }
                }

                /* do process */
                if (moduleType >= modules.length) {
                    return;
                }

                if (msg.what == Module.EVENT_DELAY)
                {
                    Module.DelayEvent de = (Module.DelayEvent)msg.obj;

                    // Callback and module exceptions are caught and logged so one failure does not
                    // stop later messages.
                    try {
                        de.callback.run(de.arg1, de.arg2, de.param, Services.context);
                    } catch (Exception e) {
                        android.util.Log.e(tag, "delay callback fail", e);
                    }
                }
                else
                {
                    try {
                        modules[moduleType].handleEvent(msg.arg2, msg.what, msg.obj, Services.context);
                    } catch (Exception e) {
                        android.util.Log.e("xpush", "Services ----module process event fail", e);
                    }
                }
            }
        };
    }
}
