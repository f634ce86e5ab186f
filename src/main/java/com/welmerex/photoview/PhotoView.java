/*
 * Forwards zoom settings to the one PhotoViewAttacher made in the constructor, and has it re-place
 * the picture whenever a new image is set. Scale type calls take two routes: setScaleType from
 * outside goes to the attacher, which stores the type and calls setViewScaleType to reach the real
 * ImageView setting (MATRIX while zooming).
 */
package com.welmerex.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture the user can zoom and pan (PhotoViewAttacher); setZoomable(false)
 * shows it plainly with the scale type given.
 */
public class PhotoView extends ImageView {
	private PhotoViewAttacher attacher;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// attacher is still null while super runs, and ImageView's constructor can set the scale
		// type or an image from attributes. The null checks below send those early calls to the
		// plain ImageView.
		attacher = new PhotoViewAttacher(this);
		attacher.update();
	}

	public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
		attacher.setOnPhotoTapListener(listener);
	}

	public void setMinScale(float scale) {
		attacher.setMinScale(scale);
	}

	public void setMidScale(float scale) {
		attacher.setMidScale(scale);
	}

	public void setMaxScale(float scale) {
		attacher.setMaxScale(scale);
	}

	public void zoomTo(float scale, float focalX, float focalY) {
		attacher.zoomTo(scale, focalX, focalY);
	}

	public void setZoomable(boolean zoomable) {
		attacher.setZoomable(zoomable);
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		if (attacher == null) {
			super.setScaleType(scaleType);
		} else {
			// The attacher ignores MATRIX, since it sets that type on the view itself.
			attacher.setScaleType(scaleType);
		}
	}

	/** The attacher's way to the ImageView's own scale type. */
	void setViewScaleType(ScaleType scaleType) {
		super.setScaleType(scaleType);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Every image setter re-runs update, which resets any zoom to the base placement.
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		if (attacher != null) {
			attacher.update();
		}
	}
}
