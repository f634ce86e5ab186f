/*
 * A Gallery that can treat several items as one line. It sets right padding through setSelection
 * and chooses how taps and touch moves reach the base class. Flings are turned off by returning
 * false from onFling.
 */
package com.welmerex.gaea.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

public class CustomGallery extends Gallery {

	/**
	 * Items per line, set through setNumberOfLine; 1 by default.
	 */
	private int nPerLine = 1;

	private int left = 0;

	public void dispose() {
	}

	public CustomGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomGallery(Context context) {
		super(context);
	}

	/**
	 * Stores left as right padding. A non-zero value also stops ACTION_MOVE events from reaching
	 * the base class in onTouchEvent.
	 */
	public void setSelection(int position, int left) {
		this.left = left;
		setPadding(0, 0, left, 0);
		super.setSelection(position);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent ev) {
		int count = this.getCount(); // 参考GridView，item可以配置成numColumns列
		int pos = this.getSelectedItemPosition();

		// count <= nPerLine cannot hold once nPerLine < count, so the base handler runs only when
		// there are more items than nPerLine and the selection lies in nPerLine/2 to count -
		// nPerLine/2. With 3 per line and 10 items that is positions 1 to 9. Otherwise the tapped
		// child is found from the touch point and clicked directly.
		if (nPerLine < count
				&& (count <= nPerLine || (pos >= nPerLine / 2 && pos <= count
						- nPerLine / 2))) {
			super.onSingleTapUp(ev);
		} else {
			View itemView = null;

			int first = this.getFirstVisiblePosition();
			int position = this.pointToPosition((int) ev.getX(), (int) ev.getY());
			if (position >= 0) {
				// Children are indexed from the first visible position, so the adapter position is
				// shifted by that offset.
				itemView = this.getChildAt(position - first);
                 itemView.setPressed(true); // 点击时显示按下效果
			}
			if(itemView!=null){
				performItemClick(itemView, position, this.getAdapter()
                          .getItemId(position));
			}
		}
		return true;
	}

	public void setNumberOfLine(int num) { // 参考GridView，item可以配置成numColumns列
		nPerLine = num;
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int oldPosition = this.getSelectedItemPosition();
		int newPosition = this.getSelectedItemPosition();
		
		if(ev.getAction() == MotionEvent.ACTION_UP) {
			if (newPosition > oldPosition + 1) 
			{
	            this.setSelection(oldPosition + 1);
	        }
			if (newPosition < oldPosition - 1) 
			{
	            this.setSelection(oldPosition - 1);
	        }
		}
		// Moves are dropped while a left padding is set. Every other action, and every action when
		// left is 0, goes to Gallery.
		if(ev.getAction() != MotionEvent.ACTION_MOVE || left == 0) {
			super.onTouchEvent(ev);
		}
		return true;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

}
