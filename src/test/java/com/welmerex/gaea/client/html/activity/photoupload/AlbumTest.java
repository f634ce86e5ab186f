/*
 * Before each case, registers a content provider under MediaStore.AUTHORITY so the album code
 * reads five known image rows. Four of those rows are real files in the temporary folder, and one
 * names a path that does not exist. The cases check the grouping done by AlbumHelper and drive the
 * whole picker flow, from Utils.toOpenAlbum through PhotoUploadAbumActivity and ImageGridActivity.
 * A further case checks the back button's result code. The selection is read from the static
 * AlbumBimp.selectbmp, and its two entries match the two files copied out.
 */
package com.welmerex.gaea.client.html.activity.photoupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.util.Utils;

/**
 * The album picker the photo-upload control and the image choice open (Utils.toOpenAlbum): the
 * device's pictures grouped by album, a selection within the caller's limit, and the chosen
 * pictures copied into the caller's folders, which it reads back as "dir" and "thumbnailsdir".
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File camera1;
	private File shot;
	private File camera2;
	private File camera3;
	/**
	 * Holds the last sort order passed to the provider's query, so a case can check how the album
	 * code orders its rows.
	 */
	private String sortAsked;

	@Before
	public void mediaStore() throws Exception {
		camera1 = picture("DCIM/c1.jpg");
		shot = picture("Screenshots/s1.png");
		camera2 = picture("DCIM/c2.jpg");
		camera3 = picture("DCIM/c3.jpg");
		// The values fill the cursor's columns in the order of the projection given to query. Row
		// 3 names a file that is absent on disk.
		final Object[][] rows = { { 1, camera1.getPath(), "10", "Camera" }, { 2, shot.getPath(), "20", "Screenshots" },
				{ 3, "/gone/c0.jpg", "10", "Camera" }, { 4, camera2.getPath(), "10", "Camera" },
				{ 5, camera3.getPath(), "10", "Camera" } };
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
				sortAsked = sortOrder;
				MatrixCursor cursor = new MatrixCursor(projection);
				// Only the external images URI returns rows. Any other URI gets an empty cursor
				// with the asked columns.
				if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
					for (Object[] row : rows) {
						cursor.addRow(row);
					}
				}
				return cursor;
			}

			public String getType(Uri uri) {
				return null;
			}

			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
	}

	@Test
	public void albumsGroupTheStoredPicturesByBucketLeavingOutMissingFiles() {
		AlbumHelper helper = AlbumHelper.getHelper();
		helper.init(RuntimeEnvironment.getApplication());
		List<ImageBucket> albums = helper.getImagesBucketList(true);

		assertEquals(MediaStore.Images.Media.DATE_MODIFIED + " DESC", sortAsked);
		// There are two albums because row 3's missing file is dropped. Camera keeps rows 1, 4 and
		// 5 in cursor order, and Screenshots keeps row 2.
		assertEquals(2, albums.size());
		assertEquals("Camera", albums.get(0).bucketName);
		assertEquals(3, albums.get(0).count);
		assertEquals(Arrays.asList(camera1.getPath(), camera2.getPath(), camera3.getPath()), paths(albums.get(0).imageList));
		// The second Camera picture comes from row 4, so its imageId is the id column read as the
		// string "4".
		assertEquals("4", albums.get(0).imageList.get(1).imageId);
		assertEquals("Screenshots", albums.get(1).bucketName);
		assertEquals(Arrays.asList(shot.getPath()), paths(albums.get(1).imageList));
		helper.destroy();
	}

	@Test
	public void chosenPicturesWithinTheLimitAreCopiedIntoTheCallersFolders() throws Exception {
		File root = new File(tmp.getRoot(), "upload");
		// root is not made in advance, so the copy step must create it, while thumbs already
		// exists.
		File thumbs = tmp.newFolder("thumbs");
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		// A photo-upload control that holds one photo and takes three.
		Utils.toOpenAlbum(page, 0, 300, 100, 3, 4001, root.getPath() + "/", thumbs.getPath() + "/", null, 1, "");
		// The album screen is started for a result from the blank page, and its intent is replayed
		// to build the screen.
		Intent open = Shadows.shadowOf(page).getNextStartedActivityForResult().intent;
		PhotoUploadAbumActivity albums = Robolectric.buildActivity(PhotoUploadAbumActivity.class, open).setup().get();
		GridView albumGrid = (GridView) albums.findViewById(R.id.exmobi_photoupload_gridview);
		assertEquals(2, albumGrid.getAdapter().getCount());

		Shadows.shadowOf(albumGrid).performItemClick(0);
		Intent next = Shadows.shadowOf(albums).getNextStartedActivity();
		// An album tap opens the picture grid with a plain startActivity, not for a result.
		assertEquals(ImageGridActivity.class.getName(), next.getComponent().getClassName());
		ImageGridActivity pictures = Robolectric.buildActivity(ImageGridActivity.class, next).setup().get();
		GridView grid = (GridView) pictures.findViewById(R.id.exmobi_photoupload_gridview);
		assertEquals(3, grid.getAdapter().getCount());
		Shadows.shadowOf(grid).performItemClick(0);
		Shadows.shadowOf(grid).performItemClick(1);
		// The control already holds one photo and takes three, so two picks bring the counter to 1
		// + 2 = 3 of 3.
		assertEquals("3/3", ((TextView) pictures.findViewById(R.id.exmobi_photoupload_center)).getText().toString());
		Shadows.shadowOf(grid).performItemClick(2);
		// A third pick would go over the limit. It is refused, the selection stays at two, and a
		// toast naming the limit appears.
		assertEquals(2, AlbumBimp.selectbmp.size());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("3"));
		Shadows.shadowOf(grid).performItemClick(0);
		Shadows.shadowOf(grid).performItemClick(2);
		// Tapping c1 again drops it, and c3 then fits, leaving c2 and c3 in the order they were
		// picked.
		assertEquals(Arrays.asList(camera2.getPath(), camera3.getPath()), paths(AlbumBimp.selectbmp));
		pictures.findViewById(R.id.exmobi_photoupload_confirm).performClick();
		// Confirm on the grid only closes it. The albums screen's own confirm starts the copy.
		assertTrue(pictures.isFinishing());

		albums.findViewById(R.id.exmobi_photoupload_confirm).performClick();
		// The copy finishes asynchronously, so this loop idles the looper for up to 250 rounds of
		// 20 ms, about 5 s, until the albums screen finishes.
		for (int i = 0; i < 250 && !albums.isFinishing(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(albums.isFinishing());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(albums).getResultCode());
		Intent result = Shadows.shadowOf(albums).getResultIntent();
		assertEquals(root.getPath() + "/", result.getStringExtra("dir"));
		assertEquals(thumbs.getPath() + "/", result.getStringExtra("thumbnailsdir"));
		String[] copied = root.list();
		assertEquals(2, copied.length);
		assertTrue(copied[0].endsWith(".jpg") && copied[1].endsWith(".jpg"));
		// Each copy has a thumbnail with the same file name in the thumbnail folder.
		assertEquals(Arrays.asList(copied), Arrays.asList(thumbs.list()));
	}

	@Test
	public void backLeavesTheAlbumsWithTheCancelCode() {
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		// The thumbnail folder is empty and 0 stands where the other case gives 1, since only the
		// cancel result is checked here.
		Utils.toOpenAlbum(page, 0, 300, 100, 3, 1010, tmp.getRoot().getPath() + "/", "", null, 0, "");
		Intent open = Shadows.shadowOf(page).getNextStartedActivityForResult().intent;
		PhotoUploadAbumActivity albums = Robolectric.buildActivity(PhotoUploadAbumActivity.class, open).setup().get();
		albums.findViewById(R.id.exmobi_photoupload_back).performClick();
		// The looper is idled once, so any work the back click posted has run before the checks.
		ShadowLooper.idleMainLooper();
		assertTrue(albums.isFinishing());
		assertEquals(88, Shadows.shadowOf(albums).getResultCode());
	}

	/**
	 * Each picture's content is its own name, so every file is non-empty and distinct.
	 */
	private File picture(String name) throws Exception {
		File file = new File(tmp.getRoot(), name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(name.getBytes("UTF-8"));
		out.close();
		return file;
	}

	/**
	 * Gives the imagePath of each item in list order, so selections and albums compare as path
	 * lists.
	 */
	private static List<String> paths(List<ImageItem> items) {
		String[] paths = new String[items.size()];
		for (int i = 0; i < paths.length; i++) {
			paths[i] = items.get(i).imagePath;
		}
		return Arrays.asList(paths);
	}
}
