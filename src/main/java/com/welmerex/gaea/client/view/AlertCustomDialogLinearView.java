/*
 * A linear layout that lets an AlertCustomDialog paint onto the canvas beneath the layout's own
 * children. setAttribute supplies that dialog and has to run before the first draw, since
 * dispatchDraw dereferences it.
 */
package com.welmerex.gaea.client.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.welmerex.gaea.client.html.activity.AlertCustomDialog;
import com.welmerex.gaea.client.os.UIbase;

public class AlertCustomDialogLinearView extends LinearLayout {

	private AlertCustomDialog alertDialog;
	
	public AlertCustomDialogLinearView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlertCustomDialogLinearView(Context context) {
		super(context);
	}
	
	public void setAttribute(UIbase.AlertType alertType,String title, String content, AlertCustomDialog alertDialog) {
		this.alertDialog = alertDialog;
	}

	protected void dispatchDraw(Canvas canvas) {
		// The dialog paints first, so the child views drawn by super.dispatchDraw land on top of
		// it.
		alertDialog.paint(canvas);
		super.dispatchDraw(canvas);
	}

}
