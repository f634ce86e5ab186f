/*
 * Base for modules that exchange events. A subclass reports its id through getModuleId, aSend
 * stamps that id on an outgoing event and posts it through the EventManager singleton, and
 * handleEvent receives incoming events. The base versions return MODULE_INVALID and false, and the
 * timer methods do nothing.
 */
package com.welmerex.gaea.client.core.event;

import android.content.Context;

public class Module {

    public static final short MODULE_INVALID = -1;

    public static final short MODULE_WINMANAGER = 0;

    public static final short MODULE_DATAMANAGER = 1;

    public static final short MODULE_LOGICMANAGER = 2;

    public static final short MODULE_CONNECT = 3;

    public static final short MODULE_PLUGINMANAGER = 4;

    public static final short MODULE_PUSH = 5;

    public short getModuleId() {
        return MODULE_INVALID;
    };

    public void aSend(int msgId, EventObj msg, Context handle) {
        // The sender's id is written before posting, so a subclass that does not override
        // getModuleId stamps -1.
        msg.srcModule_ = getModuleId();
        EventManager eventmanager = EventManager.getInstance();
        eventmanager.postEvent(msgId, msg, handle);
    }

    public boolean handleEvent(EventObj event, Context handle) {
        return false;
    }

    public void setTimer(int timerid, Object eventObj, int space,
            boolean isPeriod) {

    }

    public void stopTimer(int timerid) {

    }

}
