/*
 * Holds the tree element, the chosen value and a root-selected flag from a tree popup; szTreeValue
 * stays null until set, and the constructor passes 28 to EventObj.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.model.Element;

public class PopTreeFinishEvent extends EventObj{
	/** 当前树的元素*/
	public Element treeelement = null;
	/** 选中某点的Value值*/
	public String szTreeValue;
	/** 是否选中树的根节点*/
	public boolean isSelectRoot = false;
	public PopTreeFinishEvent(){
		super(28);
	}

}
