/*
 * Payload-free event: it adds no fields and only passes 117 to EventObj.
 */
package com.welmerex.gaea.client.core.event;

public class GetLicenseEvent extends EventObj {

    public GetLicenseEvent() {
        super(117);
    }
}
