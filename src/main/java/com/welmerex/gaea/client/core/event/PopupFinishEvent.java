/*
 * Carries a selected index and an option list; oplist_ starts as an empty list rather than null,
 * so entries can be added at once.
 */
package com.welmerex.gaea.client.core.event;

import java.util.ArrayList;

public class PopupFinishEvent extends EventObj{
	public int pIndex_ = 0;
    public ArrayList<String>  oplist_ = new ArrayList<String>();

    public PopupFinishEvent(){
    	super(16);
    }
}
