/*
 * A RelativeLayout that records the display height in pixels when constructed and holds a
 * list-view height that callers set and read. Measuring is left entirely to RelativeLayout.
 */
package com.welmerex.gaea.client.mam.html5;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PopRelativeLayout extends RelativeLayout {

    int screenHeight = 0;

    public PopRelativeLayout(Context context) {
        super(context);
        // The cast requires an Activity as context; any other Context throws ClassCastException
        // here. The same holds for the other two constructors.
        Activity activity = (Activity) context;
        screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
    }

    public PopRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Activity activity = (Activity) context;
        screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
    }

    public PopRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Activity activity = (Activity) context;
        screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
    }

    public int getListViewHeight() {
        return listViewHeight;
    }

    public void setListViewHeight(int listViewHeight) {
        this.listViewHeight = listViewHeight;
    }

    /**
     * Starts at 0 until setListViewHeight is called.
     */
    private int listViewHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
