package com.welmerex.gaea.client.html.activity;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Gallery;
import android.widget.TextView;

import com.welmerex.gaea.client.R;

/**
 * The photo viewer an album control opens on a tapped photo, with the bundle the album builds.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

	@Test
	public void theViewerOpensOnTheTappedPhotoWithItsCaption() {
		ArrayList<PhotoActivity.Photo> photos = new ArrayList<PhotoActivity.Photo>();
		photos.add(photo("1", "Lake", "sys:res/image/msgbox_ok.png"));
		photos.add(photo("2", "Hills", "sys:res/image/setup_applistview.png"));
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("photoList", photos);
		bundle.putInt("index", 1);
		bundle.putInt("preFontColor", Color.WHITE);
		bundle.putInt("preBgColor", Color.BLACK);
		bundle.putInt("preFontSize", 16);
		PhotoActivity viewer = Robolectric.buildActivity(PhotoActivity.class, new Intent().putExtra("bundle", bundle))
				.setup().get();

		Gallery gallery = (Gallery) viewer.findViewById(R.id.exmobi_gallery);
		assertEquals(2, gallery.getCount());
		assertEquals(1, gallery.getSelectedItemPosition());
		assertEquals("Hills", ((TextView) viewer.findViewById(R.id.exmobi_photo_caption)).getText().toString());
	}

	private static PhotoActivity.Photo photo(String id, String caption, String src) {
		PhotoActivity.Photo photo = new PhotoActivity.Photo();
		photo.photoId = id;
		photo.photoCaption = caption;
		photo.photoIcon = "";
		photo.photoSrc = src;
		return photo;
	}
}
