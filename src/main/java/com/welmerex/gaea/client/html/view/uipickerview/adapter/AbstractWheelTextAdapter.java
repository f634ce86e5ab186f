/*
 * Subclasses supply the item count and item text, and this class builds the TextViews the wheel
 * draws and reuses them. Any view the wheel hands back as cachedView is reused if it is a
 * TextView. Registered data-set observers are held in a list.
 */
package com.welmerex.gaea.client.html.view.uipickerview.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel adapter whose items are single lines of text, centred, in the adapter's text colour.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	private static final int DEFAULT_TEXT_COLOR = 0xFF585858;
	/**
	 * In sp; it is applied when a view is created.
	 */
	private static final int DEFAULT_TEXT_SIZE = 18;

	protected Context context;
	private int textColor = DEFAULT_TEXT_COLOR;
	private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	/** The text of the item, or null for none. */
	protected abstract CharSequence getItemText(int index);

	public View getItem(int index, View cachedView, ViewGroup parent) {
		// Out-of-range indexes give null. WheelView asks for those positions through getEmptyItem
		// instead.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		TextView view = textView(cachedView);
		CharSequence text = getItemText(index);
		view.setText(text == null ? "" : text);
		// The colour is set on every call, so a changed text colour reaches reused views at the
		// next draw.
		view.setTextColor(textColor);
		return view;
	}

	public View getEmptyItem(View cachedView, ViewGroup parent) {
		TextView view = textView(cachedView);
		view.setText("");
		return view;
	}

	private TextView textView(View cachedView) {
		// A cached TextView keeps the gravity, size and padding it was given when it was created.
		if (cachedView instanceof TextView) {
			return (TextView) cachedView;
		}
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setSingleLine(true);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
		// 6 dp on each side, which is 12 px at density 2. With the 18 sp text, this padding sets
		// the item height that WheelView measures.
		int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		return view;
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}
}
