/*
 * Data-free event built with type code 31; handlers act on the type alone.
 */
package com.welmerex.gaea.client.core.event;

public class CloseAllApplicationEvent extends EventObj{
	public CloseAllApplicationEvent(){
		super(31);
	}
}
