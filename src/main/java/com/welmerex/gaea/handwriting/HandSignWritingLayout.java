/*
 * A NativeHandSignView subclass whose two constructors both call setCanDraw(false), so every
 * instance starts with that setting off.
 */
package com.welmerex.gaea.handwriting;

import android.content.Context;
import android.util.AttributeSet;

public class HandSignWritingLayout extends NativeHandSignView {
	
	public HandSignWritingLayout(Context context){
		super(context);
		init();
	}
	
	public HandSignWritingLayout(Context context, AttributeSet attrs) {
		super(context,attrs);
		init();
	}
	
	private void init(){
		setCanDraw(false);
	}
	
}
