/*
 * Slides pages diagonally during ViewPager scrolling. The offset is the page's measured size times
 * its position. Below Ice Cream Sandwich, nothing moves.
 */
package com.welmerex.photoview;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class PullOutIntTransformer implements ViewPager.PageTransformer{


	@Override
	public void transformPage(View page, float position) {
        // Both branches use the same formula. For example, position -0.5 shifts the page up by
        // half its height and right by half its width.
        if (position <= 0) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					page.setTranslationY(position * page.getMeasuredHeight());
					page.setTranslationX(-position * page.getMeasuredWidth());
				}
        } else if (position <= 1) {
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        		page.setTranslationX(-position * page.getMeasuredWidth());
                page.setTranslationY(position * page.getMeasuredHeight());
        	}
        }
	}
}
