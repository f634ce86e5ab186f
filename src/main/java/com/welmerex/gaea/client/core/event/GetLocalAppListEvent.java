/*
 * Payload-free event: it adds no fields and only passes 35 to EventObj.
 */
package com.welmerex.gaea.client.core.event;

public class GetLocalAppListEvent extends EventObj {

    public GetLocalAppListEvent() {
        super(35);
    }
}
