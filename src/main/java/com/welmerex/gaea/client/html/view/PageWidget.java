/*
 * A plain Android view with no drawing or input of its own.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

/**
 * The page-turn surface a Window may hold (Window.mPageWidget).
 */
public class PageWidget extends android.view.View {

	public PageWidget(Context context) {
		super(context);
	}
}
