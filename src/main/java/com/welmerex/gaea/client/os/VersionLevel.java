/*
 * Offers two static input helpers: one reads a touch event's Y, and one toggles the soft keyboard.
 * The InputMethodManager is cached in a static field on first use.
 */
package com.welmerex.gaea.client.os;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class VersionLevel {

	public static InputMethodManager imm; 
	

    /**
     * Returns the Y of the first pointer. The index argument does not change the result.
     */
    public static float getMotionEventY(MotionEvent event,int index) {
        float eventY = event.getY();
        return eventY;
    }
    
    
    public static void showSoftInput(View view,Context context) {
    	
    	// The context is read only on the first call, and the cached manager is then reused, even
    	// when view is null.
    	if (imm == null){
        	imm = (InputMethodManager) context .getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    	
    	if(view==null){
    		return;
    	}
    	
    	// toggleSoftInput hides the keyboard if it is shown and shows it if it is hidden. view
    	// only decides whether the call happens; it is never focused.
    	imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);    
	}
    

}
