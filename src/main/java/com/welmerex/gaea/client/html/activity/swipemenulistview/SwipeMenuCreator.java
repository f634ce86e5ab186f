/*
 * Declares a single callback, create, which receives a SwipeMenu and returns nothing.
 */
package com.welmerex.gaea.client.html.activity.swipemenulistview;

public interface SwipeMenuCreator {

	public void create(SwipeMenu menu);
}
