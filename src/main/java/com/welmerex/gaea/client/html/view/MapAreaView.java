/*
 * Adds nothing to BlockView; layout and painting are all inherited.
 */
package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.html.model.Element;

/**
 * The maparea tag: an area of a page laid out as a block holding its child elements.
 */
public class MapAreaView extends BlockView {

	public MapAreaView(Element element) {
		super(element);
	}
}
