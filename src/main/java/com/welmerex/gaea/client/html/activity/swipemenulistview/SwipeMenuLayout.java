package com.welmerex.gaea.client.html.activity.swipemenulistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list row with its menu buttons laid out just past its right edge; scrolling the row left by
 * up to the menu's width shows them.
 */
class SwipeMenuLayout extends ViewGroup {
	View content;
	final SwipeMenu menu;
	final LinearLayout menuView;
	int position;
	private int menuWidth;

	SwipeMenuLayout(Context context, View content, SwipeMenu menu, final SwipeMenuListView list) {
		super(context);
		this.content = content;
		this.menu = menu;
		menuView = new LinearLayout(context);
		for (int i = 0; i < menu.getMenuItems().size(); i++) {
			SwipeMenuItem item = menu.getMenuItems().get(i);
			TextView button = new TextView(context);
			button.setGravity(Gravity.CENTER);
			button.setBackgroundDrawable(item.getBackground());
			button.setText(item.getTitle());
			button.setTextColor(item.getTitleColor());
			if (item.getTitleSize() > 0) {
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
			}
			final int index = i;
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					list.onMenuButtonClick(SwipeMenuLayout.this, index);
				}
			});
			menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
			menuWidth += item.getWidth();
		}
		addView(content);
		addView(menuView);
	}

	void setContent(View newContent) {
		if (newContent != content) {
			removeView(content);
			content = newContent;
			addView(content, 0);
		}
	}

	int getMenuWidth() {
		return menuWidth;
	}

	boolean isOpen() {
		return getScrollX() > 0;
	}

	void close() {
		scrollTo(0, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		content.measure(widthMeasureSpec, heightMeasureSpec);
		int h = content.getMeasuredHeight();
		menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		setMeasuredDimension(content.getMeasuredWidth(), h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		content.layout(0, 0, w, h);
		menuView.layout(w, 0, w + menuWidth, h);
	}
}
