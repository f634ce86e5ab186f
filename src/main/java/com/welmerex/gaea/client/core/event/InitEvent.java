/*
 * Wraps another event, kept in eventObj, inside an event built with 1.
 */
package com.welmerex.gaea.client.core.event;

public class InitEvent extends EventObj {

    public InitEvent(EventObj msg) {
        super(1);
        eventObj = msg;
    }

    public EventObj eventObj;
}
