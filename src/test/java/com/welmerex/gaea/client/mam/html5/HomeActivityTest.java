/*
 * Creates files in the emulated external storage and starts the picker through
 * HomeActivity.actionStart from a bare activity. The picker is then rebuilt from the intent that
 * call recorded. List clicks check files or open folders, while the path label and the count in
 * the OK title follow along. Back first climbs out of the subfolder with the checks kept. The OK
 * title then finishes the picker with RESULT_OK and a JSON array of absolute paths under "file".
 */
package com.welmerex.gaea.client.mam.html5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.welmerex.gaea.client.R;

/**
 * The file upload choice of a web page (ExmobiWebView asks HomeActivity.actionStart(activity,
 * 211001, "file")): files checked in several folders come back as a JSON array under "file".
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void checkedFilesOfSeveralFoldersComeBackAsAJsonArray() throws Exception {
		File root = Environment.getExternalStorageDirectory();
		File docs = new File(root, "Docs");
		docs.mkdirs();
		File top = touch(new File(root, "top.pdf"));
		File a = touch(new File(docs, "a.txt"));
		touch(new File(docs, "b.txt"));
		// The dot-file makes the count of 2 inside Docs show that hidden files are left out of the
		// list.
		touch(new File(docs, ".hidden"));

		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		HomeActivity.actionStart(page, 211001, "file");
		// actionStart must start an activity for a result with the same request code; that intent
		// is replayed to build the real picker.
		ShadowActivity.IntentForResult started = Shadows.shadowOf(page).getNextStartedActivityForResult();
		assertEquals(211001, started.requestCode);
		HomeActivity picker = Robolectric.buildActivity(HomeActivity.class, started.intent).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.exmobi_mam_html5_file_list);
		TextView ok = (TextView) picker.findViewById(R.id.exmobi_mam_html5_righttitle);

		// Items are found by file, since the test doesn't fix the list order: top.pdf is checked
		// at the root, and Docs is opened.
		Shadows.shadowOf(list).performItemClick(indexOf(list, top));
		Shadows.shadowOf(list).performItemClick(indexOf(list, docs));
		assertEquals(docs.getAbsolutePath(), ((TextView) picker.findViewById(R.id.exmobi_mam_html5_file_path)).getText().toString());
		assertEquals(2, list.getAdapter().getCount());
		// Item 0 is checked, and item 1 is checked then unchecked by its second click. So two
		// files stay checked in all, top.pdf and the first Docs entry, which the final set expects
		// to be a.txt.
		Shadows.shadowOf(list).performItemClick(0);
		Shadows.shadowOf(list).performItemClick(1);
		Shadows.shadowOf(list).performItemClick(1);
		// The count in the OK title spans folders: one check at the root plus one in Docs gives
		// (2).
		assertTrue(ok.getText().toString().endsWith("(2)"));

		// Back climbs to the starting folder, where the checks still show, and only then leaves.
		picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// One back press only returns to the root list; the picker stays open.
		assertFalse(picker.isFinishing());
		// The check made before entering Docs is still on the root list's MyFile item.
		assertTrue(((MyFile) list.getAdapter().getItem(indexOf(list, top))).checked);

		ok.performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
		JSONArray paths = new JSONArray(Shadows.shadowOf(picker).getResultIntent().getStringExtra("file"));
		Set<String> chosen = new HashSet<String>();
		for (int i = 0; i < paths.length(); i++) {
			chosen.add(paths.getString(i));
		}
		// Compared as sets, because the order of the JSON array isn't asserted.
		assertEquals(new HashSet<String>(Arrays.asList(top.getAbsolutePath(), a.getAbsolutePath())), chosen);
	}

	/**
	 * Returns the adapter position whose MyFile wraps the given file, or -1 when it isn't listed.
	 */
	private static int indexOf(ListView list, File file) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((MyFile) list.getAdapter().getItem(i)).file.equals(file)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * createNewFile's result is ignored; the file is returned whether or not it already existed.
	 */
	private static File touch(File file) throws Exception {
		file.createNewFile();
		return file;
	}
}
