/*
 * Hands the ViewPager grids that were built beforehand, from a list the caller owns. Each grid is
 * its own page key, so isViewFromObject is an identity test.
 */
package com.welmerex.gaea.client.html.view.tabbarmenu;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;

/**
 * The pages of the tab bar's pop-up menu, one grid of items each.
 */
public class MyViewPagerAdapter extends PagerAdapter {
	private final ArrayList<GridView> pages;

	public MyViewPagerAdapter(Context context, ArrayList<GridView> pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GridView page = pages.get(position);
		// A grid can still be attached to a container from an earlier pass. A View can have only
		// one parent, so addView would throw unless the grid is detached first.
		if (page.getParent() != null) {
			((ViewGroup) page.getParent()).removeView(page);
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
