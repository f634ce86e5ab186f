/*
 * Contract for a mode that takes events through handleEvent and data through processModeEvent, and
 * reports its view type.
 */
package com.welmerex.gaea.client.os;

import com.welmerex.gaea.client.core.event.EventObj;

public interface ProcessModeHandler {
	public final static int EVENT_INPUTMODE_OK=1;                    //界面模式事件参数定义：OK
	public final static int EVENT_INPUTMODE_CANCEL=2;                //界面模式事件参数定义：Cancel
	
	public boolean handleEvent(EventObj evtobj);               //处理界面模式中传入的事件

	public void processModeEvent(String type, Object data, int param); //传入的数据到界面模式中，处理界面模式业务

	public int getViewType();
}
