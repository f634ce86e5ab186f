/*
 * Two-finger touch record: a mode, two points that start at (-1, -1), and the page that was
 * touched. canvasLayer is set to 2.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Point;

public class MultiTouchEvent extends EventObj {

    public MultiTouchEvent() {
        super(70);
        canvasLayer = 2;
        mPage = null;
    }

    public int mode_ = -1;

    public Point pointOne_ = new Point(-1, -1);

    public Point pointTwo_ = new Point(-1, -1);

    public HtmlPage mPage;

}
