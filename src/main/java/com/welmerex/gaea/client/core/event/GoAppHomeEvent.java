/*
 * Payload-free event: it adds no fields and only passes 62 to EventObj.
 */
package com.welmerex.gaea.client.core.event;

public class GoAppHomeEvent extends EventObj {

    public GoAppHomeEvent() {
        super(62);
    }
}
