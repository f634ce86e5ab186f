/*
 * Runs the two picker activities directly, using intents shaped like the ones their callers build,
 * and reads their results through Robolectric shadows. SelectFileActivity lists the parent entry,
 * then folders, then files whose extension passes the filter, and answers path, fileName and
 * buttonId. SelectDirActivity lists folders only, can create a new one through a dialog, and
 * answers the folder it shows. List contents are checked by comparing adapter items with File
 * objects.
 */
package com.welmerex.gaea.client.html.activity.fileselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welmerex.gaea.client.R;

/**
 * The pickers a file field (InputFileView, JSFileChoiceValue) and the download list
 * (DownLoadedAdapter) open, and the results their callers read back.
 */
@RunWith(RobolectricTestRunner.class)
public class FileSelectTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void fileChoiceListsFoldersAndMatchingFilesAndAnswersThePath() throws Exception {
		File dir = tmp.newFolder("pick");
		new File(dir, "docs").mkdir();
		File txt = touch(new File(dir, "a.txt"));
		touch(new File(dir, "B.DOC"));
		touch(new File(dir, "c.png"));
		// .hidden.txt matches the txt filter but must not be listed, and c.png fails the filter.
		touch(new File(dir, ".hidden.txt"));
		touch(new File(dir, "docs/inner.doc"));

		// As InputFileView.openFileSelectView builds it.
		Intent intent = new Intent().putExtra("filepath", dir.getAbsolutePath()).putExtra("buttonId", 2000)
				.putExtra("filter", "txt|doc");
		SelectFileActivity picker = Robolectric.buildActivity(SelectFileActivity.class, intent).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.exmobi_fileselect_list);
		// The parent comes first, then the folder docs, then a.txt ahead of B.DOC. A
		// case-sensitive name order would reverse those two, since 'B' (66) sorts before 'a' (97).
		// B.DOC also passes the lower-case doc filter.
		assertEquals(Arrays.asList(dir.getParentFile(), new File(dir, "docs"), txt, new File(dir, "B.DOC")), rows(list));

		// A folder opens in place; a file answers.
		Shadows.shadowOf(list).performItemClick(1);
		assertEquals(new File(dir, "docs").getAbsolutePath(), text(picker, R.id.exmobi_fileselect_path));
		assertEquals(Arrays.asList(dir, new File(dir, "docs/inner.doc")), rows(list));
		// Row 0 is the parent, which leads back to dir. There the list is again parent, docs,
		// a.txt, B.DOC, so row 2 is a.txt, and tapping it ends the picker.
		Shadows.shadowOf(list).performItemClick(0);
		Shadows.shadowOf(list).performItemClick(2);
		ShadowActivity result = Shadows.shadowOf(picker);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, result.getResultCode());
		assertEquals(txt.getAbsolutePath(), result.getResultIntent().getStringExtra("path"));
		assertEquals("a.txt", result.getResultIntent().getStringExtra("fileName"));
		// buttonId is handed back unchanged, so the caller can tell which field the answer belongs
		// to.
		assertEquals(2000, result.getResultIntent().getIntExtra("buttonId", 0));

		// A default path naming a file starts in its folder; back is the cancel callers read as 88.
		intent = new Intent().putExtra("filepath", txt.getAbsolutePath()).putExtra("buttonId", 7).putExtra("filter", "");
		picker = Robolectric.buildActivity(SelectFileActivity.class, intent).setup().get();
		assertEquals(dir.getAbsolutePath(), text(picker, R.id.exmobi_fileselect_path));
		assertEquals(5, rows((ListView) picker.findViewById(R.id.exmobi_fileselect_list)).size());
		// Only the ACTION_DOWN back event is sent, and that alone finishes the picker with result
		// code 88.
		picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(picker.isFinishing());
		assertEquals(88, Shadows.shadowOf(picker).getResultCode());
	}

	@Test
	public void folderChoiceListsFoldersOnlyMakesNewOnesAndAnswersTheShownFolder() throws Exception {
		// The folder picker starts at the external storage root, so the test folders are made
		// under it rather than in the temporary folder.
		File dir = new File(Environment.getExternalStorageDirectory(), "save");
		new File(dir, "music").mkdirs();
		new File(dir, "Photos").mkdirs();
		touch(new File(dir, "a.txt"));

		// As DownLoadedAdapter builds it for "save to".
		Intent intent = new Intent().putExtra("sourcefile", "/x/report.doc").putExtra("buttonId", 5);
		SelectDirActivity picker = Robolectric.buildActivity(SelectDirActivity.class, intent).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.exmobi_fileselect_list);
		// currentPath is static on SelectDirActivity, so it is read from the class and tracks
		// every navigation.
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), SelectDirActivity.currentPath);
		// The row for save is found by its File rather than by position, because the storage root
		// may hold other entries.
		Shadows.shadowOf(list).performItemClick(rows(list).indexOf(dir));
		assertEquals(dir.getAbsolutePath(), SelectDirActivity.currentPath);
		// a.txt is left out, and music sorts before Photos. A plain character order would put
		// Photos first, since 'P' (80) comes before 'm' (109).
		assertEquals(Arrays.asList(dir.getParentFile(), new File(dir, "music"), new File(dir, "Photos")), rows(list));

		// A new folder is made in the shown one and listed.
		picker.findViewById(R.id.exmobi_fileselect_newdir).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edit_directory)).setText(" new ");
		dialog.findViewById(R.id.edit_sure).performClick();
		assertTrue(new File(dir, "new").isDirectory());
		// The new folder appears in the current listing at its sorted place, between music and
		// Photos.
		assertEquals(Arrays.asList(dir.getParentFile(), new File(dir, "music"), new File(dir, "new"), new File(dir, "Photos")), rows(list));

		picker.findViewById(R.id.exmobi_fileselect_ok).performClick();
		ShadowActivity result = Shadows.shadowOf(picker);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, result.getResultCode());
		assertEquals(dir.getAbsolutePath(), result.getResultIntent().getStringExtra("filename"));
		assertEquals(5, result.getResultIntent().getIntExtra("buttonId", 0));
	}

	/**
	 * The adapter items are copied in order, so whole listings can be compared as lists of File
	 * objects.
	 */
	private static List<Object> rows(ListView list) {
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(list.getAdapter().getItem(i));
		}
		return rows;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * createNewFile leaves an existing file as it is, and its boolean result is ignored. The same
	 * File is returned so a single call both creates a file and names it.
	 */
	private static File touch(File file) throws Exception {
		file.createNewFile();
		return file;
	}
}
