/*
 * Names a transaction by its id. The two boolean options start false until a caller sets them.
 */
package com.welmerex.gaea.client.core.event;

public class InterruptEvent extends EventObj {

    public InterruptEvent(int transId) {
        super(29);
        transId_ = transId;
        isdeleteTransId_ = false;
        isRemoveFromNotify_ = false;
    }

    public int transId_;

    public boolean isdeleteTransId_;

    public boolean isRemoveFromNotify_;
}
