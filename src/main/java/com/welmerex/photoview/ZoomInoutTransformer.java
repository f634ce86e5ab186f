/*
 * Shifts ViewPager pages horizontally by position times measured width and keeps vertical offset
 * at zero. Below Ice Cream Sandwich, nothing moves.
 */
package com.welmerex.photoview;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomInoutTransformer implements ViewPager.PageTransformer{


		@Override
		public void transformPage(View page, float position) {
	        if (position <= 0) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						page.setTranslationX(position * page.getMeasuredWidth());
						page.setTranslationY(0.0F);
					}
	        } else if (position <= 1) {
	        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	                // For example, position 0.25 moves the page right by a quarter of its width.
	                page.setTranslationX(page.getMeasuredWidth() * position);
	                page.setTranslationY(0.0F);
	        	}
	        }
		}
}
