/*
 * The list is the dialog's whole content, built from the given strings in the platform's one-line
 * row layout. The listener is read at tap time, so it can be set after construction.
 */
package com.welmerex.gaea.client.mam.html5;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * A dialog listing choices; a tap reports the choice's index and closes the dialog. Closing it
 * otherwise (back key, outside) cancels it.
 */
public class ECListDialog extends Dialog {
	private OnDialogItemClickListener listener;

	public ECListDialog(Context context, String[] items) {
		super(context);
		ListView list = new ListView(context);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					// The index is the row's position in items, because the array adapter keeps
					// their order.
					listener.onDialogItemClick(ECListDialog.this, position);
				}
				// Uses dismiss, not cancel, so cancel listeners don't fire when a choice is made.
				dismiss();
			}
		});
		setContentView(list);
	}

	public void setOnDialogItemClickListener(OnDialogItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnDialogItemClickListener {
		void onDialogItemClick(Dialog dialog, int index);
	}
}
