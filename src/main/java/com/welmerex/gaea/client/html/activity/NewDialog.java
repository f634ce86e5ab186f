package com.welmerex.gaea.client.html.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.activity.fileselect.SelectDirActivity;
import com.welmerex.gaea.client.util.FileUtils;

/**
 * Dialog for typing a new directory name and creating it under the directory currently shown by
 * SelectDirActivity. The window actually displayed is the separate AlertDialog held in the dialog
 * field, not this instance.
 */
public class NewDialog extends AlertDialog {
	/** the button cancel */
	private Button buttonCancel;
	/** the button sure */
	private Button buttonSure;
	/** the dialog */
	private AlertDialog dialog;
	/** the builder of dialog */
	private AlertDialog.Builder bulider;
	/** the edittext */
	private EditText editText;
	String pathFile;
	private PriorityListener listener;

	/**
	 * Building the dialog also shows it, so constructing a NewDialog is enough to open it. The
	 * listener is called only after a directory has been created.
	 */
	public NewDialog(Context context, PriorityListener listener) {
		super(context);
		this.listener = listener;

		LayoutInflater inflater = LayoutInflater.from(context);
		// set dialog UI
		View textEntryView = inflater.inflate(R.layout.exmobi_newdirectory_dialog, null);

		// intial EditText
		editText = (EditText) textEntryView.findViewById(R.id.edit_directory);

		// define buttonCancel click event
		buttonCancel = (Button) textEntryView.findViewById(R.id.edit_cancel);
		buttonCancel.setClickable(false);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Dismisses the inner dialog that was shown, not this instance.
				dialog.dismiss();
			}
		});

		// define buttonSure click event
		buttonSure = (Button) textEntryView.findViewById(R.id.edit_sure);
		buttonSure.setClickable(false);
		buttonSure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The name is trimmed and appended to SelectDirActivity.currentPath with a "/"
				// separator. An empty entry yields a path ending in "/".
				String name = editText.getText().toString().trim();

				// creat directory file
				FileUtils.createFileFolder(SelectDirActivity.currentPath + "/" + name);

				// dismiss dialog
				dialog.dismiss();
				// refresh priority
				listener.refreshPriorityUI();
			}
		});

		// instantiate the bulider
		bulider = new AlertDialog.Builder(context);
		// Window gravity and layout attributes are set on the created dialog before its content
		// view is attached and before show().
		dialog = bulider.create();
		// defind dialog location
		dialog.getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.x = 0;
		lp.y = 200;
		lp.width = 250;
		lp.height = 150;
		dialog.getWindow().setAttributes(lp);
		// Zero spacing makes the inflated layout fill the dialog without the default padding.
		dialog.setView(textEntryView, 0, 0, 0, 0);
		dialog.show();
		// touching outside doesn't cancel the dialog
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * hide the keyBoard
	 * 
	 */
	public void hideKeyBoader() {
		// The token comes from the edit text, which sits in the inner dialog that is shown.
		InputMethodManager imm = (InputMethodManager) GaeaMain.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Callback used to refresh the directory list after a new directory is created.
	 */
	public static interface PriorityListener {
		public void refreshPriorityUI();
	}

}
