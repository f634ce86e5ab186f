/*
 * Base for modules that post work to the shared Handler in Services. asend and asendDelay wrap
 * arg1, what and obj into a Message, set arg2 to the sender's getModuleId, and create the handler
 * on first use. Services treats arg1 as an index into Services.modules and calls that module's
 * handleEvent with arg2 as moduleType.
 */
package com.welmerex.pushsdk.utils;

import android.content.Context;
import android.os.Message;

import com.welmerex.xpush.manager.Callback;

public abstract class Module {

  public static class TimerEvent
  {
    public int timerId;
    public Object param;
  }

  public static class DelayEvent
  {
    public Callback callback;
    public int arg1;
    public int arg2;
    public Object param;
  }

  public final static int EVENT_TIMER = 1000;
  public final static int EVENT_DELAY = 1001;
  /**
   * Evaluates to 1002.
   */
  public final static int EVENT_AJAXMNG_FINISH = EVENT_DELAY + 1;

  /**
   * arg1 picks the receiving module by its index in Services.modules.
   */
  public void asend(int arg1, int what, Object obj)
  {
    Message msg = new Message();
    msg.what = what;
    msg.arg1 = arg1;
    msg.arg2 = getModuleId();
    msg.obj = obj;

    if (Services.eventHandler == null) Services.initEventHandle();
    Services.eventHandler.sendMessage(msg);
  }

  public void asendDelay(int arg1, int what, Object obj, int timeMillis) {
    Message msg = new Message();
    msg.what = what;
    msg.arg1 = arg1;
    msg.arg2 = getModuleId();
    msg.obj = obj;

    if (Services.eventHandler == null) Services.initEventHandle();
    Services.eventHandler.sendMessageDelayed(msg, timeMillis);
  }

  public abstract int getModuleId();

  public void handleEvent(int moduleType, int event, Object obj, Context context) {
  };
}
