/*
 * Carries only a key code on an event built with 18.
 */
package com.welmerex.gaea.client.core.event;

public class KeyEvent extends EventObj {

    public KeyEvent() {
        super(18);
    }

    public int keyCode_;
}
