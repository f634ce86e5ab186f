/*
 * Plays a looping animation decoded into a Movie from a raw resource, centered in a 98dp square.
 * Each onDraw picks the frame from the time passed since the first draw, modulo the duration, then
 * calls invalidate() so drawing repeats.
 */
package com.welmerex.gaea.client.html.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.util.Utils;

public class DesktopGifView extends View {
	 
    /** 电影 **/ 
    private Movie movie;
    /**
     * Zero means no frame drawn yet; the first onDraw stores its uptime here as time zero.
     */
    private long movieStart;
 
    public DesktopGifView(Context context ,  AttributeSet attributeSet) {
        super(context, attributeSet);
        movie = Movie.decodeStream(this.getResources().openRawResource(R.drawable.exmobi_preload));
    }
 
    /**
     * 重绘 
     */
    @Override
    protected void onDraw(Canvas canvas) {
    	long now = SystemClock.uptimeMillis();// 记录系统时间 
        if (movieStart == 0) {
            movieStart = now;
        }
        if (movie != null) {
            // Centers the movie inside a 98dp box: if 98dp is 196px and the movie is 100px wide, x
            // = (196 - 100) / 2 = 48.
            int x = (Utils.changeDipToPx(98)-movie.width()) / 2;
        	int y = (Utils.changeDipToPx(98)-movie.height()) / 2;
        	final int duration = movie.duration();
            // Wraps the elapsed time into one cycle: with a duration of 1000 ms and 2500 ms
            // elapsed, frame time 500 is shown.
            final int relTime = (int) ((now - movieStart) % duration);
            movie.setTime(relTime);
            movie.draw(canvas, x, y);
            invalidate();//实现重复
        }
        super.onDraw(canvas);
    }
}
