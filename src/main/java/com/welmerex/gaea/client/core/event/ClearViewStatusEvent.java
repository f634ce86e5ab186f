/*
 * Event with type code 67 that sets canvasLayer to 2 at construction and carries no other data.
 */
package com.welmerex.gaea.client.core.event;

/**
 * 清屏
 *@class_name   ClearViewStatusEvent
 */
public class ClearViewStatusEvent extends EventObj{
	
	public ClearViewStatusEvent() {
		super(67);
		this.canvasLayer = 2;
	}
}
