/*
 * Records a tagged view's vertical position before and after a key move. Both positions are
 * shorts, limited to -32768..32767.
 */
package com.welmerex.gaea.client.core.event;

public class KeyMoveEvent extends EventObj {

    public KeyMoveEvent() {
        super(21);
    }

    public int tagId_;

    // view位移前坐标
    public short lasty_;

    // view位移后坐标
    public short nexty_;
}
