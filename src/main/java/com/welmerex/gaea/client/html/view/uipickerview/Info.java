/*
 * Holds a name and an index, both stored as strings.
 */
package com.welmerex.gaea.client.html.view.uipickerview;

public class Info {
	public String Name;
	public String Index;
}
