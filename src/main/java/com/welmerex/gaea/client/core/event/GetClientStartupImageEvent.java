/*
 * Payload-free event: it adds no fields and only passes 77 to EventObj.
 */
package com.welmerex.gaea.client.core.event;

public class GetClientStartupImageEvent extends EventObj {

    public GetClientStartupImageEvent() {
        super(77);
    }
}
