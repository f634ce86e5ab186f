package com.welmerex.gaea.handwriting;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Drawing operations a signature surface must provide: circles, rectangles and bitmap copies with
 * a Paint, plus drawTo, which renders onto a given Canvas at x, y.
 */
public interface HandSignCanvas {
    void drawCircle(float cx, float cy, float radius, Paint paint);

    void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint);

    void drawTo(Canvas canvas, float x, float y, Paint paint, boolean flag);

    void drawRect(float left, float top, float right, float bottom, Paint paint);
}
