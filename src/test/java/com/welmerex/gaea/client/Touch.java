/*
 * Builds on ClientStart. Taps become MotionEvent pairs sent straight to a screen's
 * dispatchTouchEvent, and views of the shown page are found by text in its view tree. shows
 * repeats idling, drawing and text collection until the wanted text appears.
 */
package com.welmerex.gaea.client;

import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Window;

import com.welmerex.gaea.client.html.view.BlockView;
import com.welmerex.gaea.client.html.view.LabelView;

/**
 * A finger and an eye on the started client: taps as a touch screen reports them, and waits,
 * running the client and drawing its screen as a display does, until the screen shows a text.
 */
public final class Touch {

	private Touch() {
	}

	/** A tap at a point of a screen or dialog: the touch-down and the touch-up a finger makes. */
	public static void tap(Window.Callback screen, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Both events share the down time t; the up event is stamped 100 ms later at the same
		// point.
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The view of the shown page whose text (a label's, a button's value) is the given one. */
	public static com.welmerex.gaea.client.html.view.View view(String text) {
		return find(ClientStart.activePage().rootView_, text);
	}

	private static com.welmerex.gaea.client.html.view.View find(com.welmerex.gaea.client.html.view.View view, String text) {
		// Searches depth-first, children in order. The first view whose label value or attribute
		// 201 equals the text is returned, or null if none does.
		String own = view instanceof LabelView ? ((LabelView) view).getValue() : view.getAttributes().getAttribute_Str(201, "");
		if (text.equals(own)) {
			return view;
		}
		if (view instanceof BlockView) {
			for (com.welmerex.gaea.client.html.view.View child : ((BlockView) view).childViews_) {
				com.welmerex.gaea.client.html.view.View found = find(child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A tap on the middle of a view of the page the screen shows. */
	public static void tap(Activity screen, com.welmerex.gaea.client.html.view.View view) {
		// The point passed is the centre of the view's viewRc rectangle; for example, x 10 and
		// width 100 give x 60.
		tap(screen, view.viewRc.x_ + view.viewRc.width_ / 2f, view.viewRc.y_ + view.viewRc.height_ / 2f);
	}

	/** Runs the client for up to 10 s until the screen shows the text; tells whether it does. */
	public static boolean shows(Activity screen, String text) throws InterruptedException {
		// At most 100 rounds. The final check after the loop gives the answer, whether the text
		// appeared or time ran out.
		for (int i = 0; i < 100 && !ClientStart.texts(screen).contains(text); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			ClientStart.draw(screen);
			Thread.sleep(50);
		}
		return ClientStart.texts(screen).contains(text);
	}
}
