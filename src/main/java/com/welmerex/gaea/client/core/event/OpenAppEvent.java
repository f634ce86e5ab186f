/*
 * Names the app to open; appid is stored as given, including null.
 */
package com.welmerex.gaea.client.core.event;

public class OpenAppEvent extends EventObj {

    public OpenAppEvent(String appid) {
        super(51);
        appid_ = appid;
    }

    public String appid_;



}
