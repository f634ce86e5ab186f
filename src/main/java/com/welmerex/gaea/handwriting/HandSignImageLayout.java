/*
 * A Slate subclass whose two constructors both call setCanDraw(false) after the superclass
 * constructor, so every instance starts with that setting off.
 */
package com.welmerex.gaea.handwriting;

import android.content.Context;
import android.util.AttributeSet;

import com.welmerex.gaea.client.picture.markers.Slate;

public class HandSignImageLayout extends Slate {

	public HandSignImageLayout(Context context) {
		super(context);
		init();
	}
	
	public HandSignImageLayout(Context context, AttributeSet attrs) {
		super(context,attrs);
		init();
	}
	
	private void init(){
		setCanDraw(false);
	}
	
}
