package com.selrelio.locus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.welmerex.gaea.client.ClientStart;
import com.welmerex.gaea.client.R;

/**
 * The pattern lock screen of the booted client: a wrong pattern shows as an error, then the
 * screen clears it for the next try.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawPatternActivityTest {

	@Test
	public void aWrongPatternIsClearedOnTheScreensThread() throws Exception {
		ClientStart.start();
		LocusPassWordView.resetPassWord("0,1,2,5");
		DrawPatternActivity screen = Robolectric.buildActivity(DrawPatternActivity.class).setup().get();
		LocusPassWordView pattern = (LocusPassWordView) screen.findViewById(R.id.exmobi_mLocusPassWordView);
		pattern.draw(new Canvas(Bitmap.createBitmap(pattern.getWidth(), pattern.getHeight(), Bitmap.Config.ARGB_8888)));

		// a finger from the centre dot to the right one (4,5), which is not the password
		float side = Math.min(pattern.getWidth(), pattern.getHeight());
		float x = (pattern.getWidth() - side) / 2 + side / 2;
		long t = SystemClock.uptimeMillis();
		pattern.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, side / 2, 0));
		for (; x < pattern.getWidth(); x += 5) {
			pattern.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, side / 2, 0));
		}
		pattern.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, side / 2, 0));

		// the error stays, untouchable, until the screen's own thread clears it
		Thread.sleep(1000);
		assertFalse(pattern.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 0, 0, 0)));
		ShadowLooper.idleMainLooper();
		assertTrue(pattern.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 0, 0, 0)));
	}
}
