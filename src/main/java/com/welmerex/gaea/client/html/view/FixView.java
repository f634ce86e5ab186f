/*
 * A block view meant to sit inside a FixsetView: its preferred size is its laid-out content size,
 * and most overrides pass straight to BlockView. When its preferences change and the parent is a
 * FixsetView, it makes the parent redo the layout of all its fixed children at full screen width.
 * It then posts an invalidate through the page handler, so the repaint runs after that relayout.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.Utils;

public class FixView extends BlockView
{
    public Drawable  roundBit;
    public FixView(Element owner_) 
    {
        super(owner_);
        setPropertiesFromAttributes();
    }
    private void setPropertiesFromAttributes()
    {
     
    }
    public void setParent(View parent_, Context ctx)
    {
        super.setParent(parent_, ctx);
        
        
    }
    public int getPreferredSpan(int axis, Context ctx)
    {
        // Returns contentSize_ as is, with no CSS sizing or padding added; FixsetView uses this
        // value as the child size when no CSS width or height is set.
        if(axis == Base.X_AXIS)
            return this.contentSize_.width_;
        else      
            return this.contentSize_.height_;
    }
    
    public void paint(Graphic g, Rect_ r, Context ctx, EventObj.DrawViewEvent evt) 
    {
        super.paint(g, r, ctx, evt);
    }
    public boolean handlePenMoveEvent(PenMoveEvent event)
    {
       
        return super.handlePenMoveEvent(event);
    }
    
    public void clearStatus() 
    {
        super.clearStatus();
    }
    public void preferenceChanged(EventObj.PreferenceChangedEvent evt) 
    {
        View v = this.getParent();
        if(v != null && v instanceof FixsetView)
        {
            FixsetView fs = (FixsetView)v;
            // Only the width counts here: FixsetView.setSize ignores the height and scroll
            // arguments, clears rowchilds and calls layoutX.
            fs.setSize(Global.getGlobal().screenAllWidth_,
                       -1,
                       -1,
                       -1,
                    GaeaMain.context_);
          // The invalidate is posted to the handler rather than called here, so it runs as a later
          // message on that handler's thread.
          Utils.getOpenPageHander().post(new Runnable() {
            public void run() 
            {
                invalidate();
            }
        });
        }
    }

}
