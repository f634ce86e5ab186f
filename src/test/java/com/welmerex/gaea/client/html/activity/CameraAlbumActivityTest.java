package com.welmerex.gaea.client.html.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;
import android.widget.GridView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.activity.photoupload.AlbumBimp;
import com.welmerex.gaea.client.util.DrawableUtil;

/**
 * The camera album: the device's pictures in a grid, and the chosen ones copied into the caller's
 * folder, scaled to its width and saved at its quality.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraAlbumActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aChosenPictureIsScaledAndSavedAtTheCallersQuality() throws Exception {
		final File picture = tmp.newFile("p1.jpg");
		Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 400; x++) {
			for (int y = 0; y < 200; y++) {
				bitmap.setPixel(x, y, 0xff000000 | (x * 7919 + y * 104729) & 0xffffff);
			}
		}
		FileOutputStream out = new FileOutputStream(picture);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		pictures(picture.getPath());
		File root = tmp.newFolder("album");
		Intent open = new Intent().putExtra("pwidth", 100).putExtra("compress", 80).putExtra("nums", 3)
				.putExtra("rootpath", root.getPath() + "/");
		Activity album = Robolectric.buildActivity(CameraAlbumActivity.class, open).setup().get();
		GridView grid = (GridView) album.findViewById(R.id.exmobi_gridView);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.exmobi_photoCheckBox).performClick();

		album.findViewById(R.id.exmobi_camera_confirm).performClick();
		for (int i = 0; i < 250 && !album.isFinishing(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(album).getResultCode());
		File[] saved = root.listFiles();
		assertEquals(1, saved.length);
		File expected = new File(tmp.getRoot(), "expected.jpg");
		assertTrue(DrawableUtil.scaleAndSaveBitmapByWidth(picture.getPath(), 100, 80, expected.getPath(), true));
		assertArrayEquals(Files.readAllBytes(expected.toPath()), Files.readAllBytes(saved[0].toPath()));
	}

	/** The device's pictures, newest first, as the media store lists them. */
	private static void pictures(final String... paths) {
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
				MatrixCursor cursor = new MatrixCursor(projection);
				for (int n = 0; uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) && n < paths.length; n++) {
					Object[] row = new Object[projection.length];
					for (int i = 0; i < row.length; i++) {
						row[i] = MediaStore.Images.Media._ID.equals(projection[i]) ? "" + (n + 1) : paths[n];
					}
					cursor.addRow(row);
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
	public void aPictureTappedInALargeGalleryOpensThePreviewWithAnIntentTheBinderCarries() {
		String[] paths = new String[6000];
		for (int i = 0; i < paths.length; i++) {
			paths[i] = "/storage/emulated/0/DCIM/Camera/IMG_20240101_" + i + ".jpg";
		}
		pictures(paths);
		Activity album = Robolectric.buildActivity(CameraAlbumActivity.class, new Intent().putExtra("nums", 3)).setup().get();
		((GridView) album.findViewById(R.id.exmobi_gridView)).performItemClick(null, 5, 5);

		Parcel parcel = Parcel.obtain();
		Shadows.shadowOf(album).getNextStartedActivity().writeToParcel(parcel, 0);
		assertTrue(parcel.dataSize() < 1024 * 1024);
		assertEquals(6000, AlbumBimp.dataList.size());
	}
}
