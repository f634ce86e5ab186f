package com.welmerex.gaea.client.html.view;

import static org.junit.Assert.assertNotSame;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.ClientStart;

/**
 * The images of pages, kept in memory up to an eighth of the heap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageManagerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void imagesBeyondTheMemoryLimitPushOutTheOldest() throws Exception {
		ClientStart.start();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(2048, 2048, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// 16 MB each once decoded, more of them than an eighth of the heap holds
		long count = Runtime.getRuntime().maxMemory() / 8 / (2048 * 2048 * 4) + 2;
		String[] paths = new String[(int) count];
		for (int i = 0; i < count; i++) {
			File file = folder.newFile("photo" + i + ".png");
			Files.write(file.toPath(), png.toByteArray());
			paths[i] = file.getPath();
		}
		ImageManager images = ImageManager.getInstance();
		Drawable first = images.getCustomImage(paths[0], 1);
		for (int i = 1; i < count; i++) {
			images.getCustomImage(paths[i], 1);
		}

		assertNotSame(first, images.getCustomImage(paths[0], 1));
	}
}
