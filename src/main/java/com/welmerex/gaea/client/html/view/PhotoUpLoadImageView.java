/*
 * An image tile for the photo-upload list. It draws the photo scaled to fill the tile's longer
 * side, with a delete icon in the top-right corner. The photo's description is looked up in
 * ImageManager by the short file name of the image path. Tapping the icon removes the photo from
 * ImageManager and from the grandparent PhotoUpLoadView, then posts a delete event to the window
 * manager. The preferred size reported for layout is the delete icon's size, and paint reuses
 * those stored values for the icon rect.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.SlidingContainerOnDeleteEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

public class PhotoUpLoadImageView extends ImgView {

	/**
	 * The delete icon, loaded once by loadCloseImage from the system image set.
	 */
	private ImageManager.ImageInfo closeImage;
	public PhotoUpLoadImageView(Element elem) {
		super(elem);
		// Attribute 253 is read as the image path. An empty value yields an empty short name,
		// whose lookup decides the description.
		String strImgPath = getAttributes().getAttribute_Str(253, "");
		String fileName = Utils.getFileShortName(strImgPath);
		ImageManager.PhotoUploadImageInfo info = ImageManager.getInstance().getPhotoUploadImageInfoById(fileName);
		if(info != null) {
			describe = info.description;
		}else {
			describe = "";
		}
		loadCloseImage();
	}

	/**
	 * Axis 0 returns the width and axis 1 returns the height, taken from the delete icon's
	 * intrinsic size or 20dp when no icon drawable exists. The result is also stored for paint's
	 * close rect, so paint must follow this call.
	 */
	@Override
	public int getPreferredSpan(int axis, Context c) {
		switch (axis) {
		case 0:
			if (closeImage != null && closeImage.imageDrawable != null) {
				viewWidth_ = closeImage.imageDrawable.getIntrinsicWidth();
			} else  {
				viewWidth_ = Utils.changeDipToPx(20);
			}
			return viewWidth_;
		case 1:
			if (closeImage != null && closeImage.imageDrawable != null) {
				viewHeight_ = closeImage.imageDrawable.getIntrinsicHeight();
			} else  {
				viewHeight_ = Utils.changeDipToPx(20);
			}
			return viewHeight_;
		default:
			break;
		}
		return 0;
	}

	@Override
	public void paint(Graphic g, Rect_ rect, Context c,
			EventObj.DrawViewEvent doc) {
		// Layout in tile-local coordinates. The close rect sits 6dp from the right and 2dp from
		// the top.
		if (!isInitial_) {

			imageRect.copy(rect);
			imageRect.x_ = 0;
			imageRect.y_ = 0;

			closeImageRect.width_ = viewWidth_;
			closeImageRect.height_ = viewHeight_;

			closeImageRect.x_ = rect.width_ - closeImageRect.width_ - Utils.changeDipToPx(6);
			closeImageRect.y_ = Utils.changeDipToPx(2);

			if (pImage != null) {
				int iImageViewWidth = pImage.getIntrinsicWidth();
				int iImageViewHeight = pImage.getIntrinsicHeight();

				int w;
				int h;
				
				// Example: a 200x100 tile with a 400x300 photo fits the width, giving h =
				// 300*200/400 = 150 and w = 200, which Utils.getCenterImageRect then centres.
				if ( imageRect.width_ >= imageRect.height_ ) {
					//fit the width
					h = iImageViewHeight * imageRect.width_ / iImageViewWidth;
					w = imageRect.width_;
				} else {
					//fit the height
					w = iImageViewWidth * imageRect.height_ / iImageViewHeight;
					h = imageRect.height_;
				}
				
				imageRect = Utils.getCenterImageRect(imageRect, w, h);
			}
		}
		if (pImage != null) {
			// Rects are kept local, so each draw offsets a copy by the tile's current origin.
			Rect_ tempRect = new Rect_(imageRect);
			tempRect.x_ = rect.x_ + tempRect.x_;
			tempRect.y_ = rect.y_ + tempRect.y_;
			g.drawImageInfo(pImage, g.getCanvas(), tempRect,this);
		}

		if (closeImage.imageDrawable != null) {
			Rect_ tempRect = new Rect_(closeImageRect);
			tempRect.x_ = rect.x_ + tempRect.x_;
			tempRect.y_ = rect.y_ + tempRect.y_;
			g.drawImageInfo(closeImage.imageDrawable, g.getCanvas(), tempRect,
					this);
		}
	}

	/**
	 * Treats cssText as the image source for FileUtils.getDrawable. If nothing loads, it falls
	 * back to defaultSrc. The loaded image's intrinsic size goes into imgWidth and imgHeight.
	 */
	@Override
	public void adjustLocalBounds(String cssText, boolean isForInspect) {
		try {
			pImage = FileUtils.getDrawable(cssText,GaeaMain.getContext());
		} catch (OutOfMemoryError e) {
			System.gc();
		}
		if (pImage == null && defaultSrc != null && defaultSrc.length() > 0)
			defaultImage = ImageManager.getInstance()
					.getCustomImage(defaultSrc, HtmlPage.getHtmlPageUID());
		if (pImage != null) {
			imgWidth = pImage.getIntrinsicWidth();
			imgHeight = pImage.getIntrinsicHeight();
			return;
		}
		if (defaultImage != null) {
			imgWidth = defaultImage.getIntrinsicWidth();
			imgHeight = defaultImage.getIntrinsicHeight();
		}
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		if (closeImageRect.contains(event.x_, event.y_)) {
			View photoUpLoadImgView = getParent();
			View pContentView = photoUpLoadImgView.getParent();
			String fileName = Utils.getFileShortName(getImagePath());
			ImageManager.getInstance().deletePhotoUploadImage(fileName);

			SlidingContainerOnDeleteEvent deleteEvent = new SlidingContainerOnDeleteEvent();
			deleteEvent.pView = pContentView;
			deleteEvent.deleteView = photoUpLoadImgView;
			// This cast requires the grandparent view to be a PhotoUpLoadView; any other type
			// throws ClassCastException.
			PhotoUpLoadView photoUpLoadView = (PhotoUpLoadView) pContentView;
			photoUpLoadView.deletePhoto(fileName);

			// 发送删除按钮消息处理事件
			EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER,
					deleteEvent, getPage().getContext());

			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds the icon info only when it is absent or has no drawable, so repeated calls reuse it.
	 */
	private void loadCloseImage() {
		if (closeImage == null || closeImage.imageDrawable == null) {
			ImageManager imageMan = GaeaMain.imagemanager_;
			closeImage = new ImageManager.ImageInfo();
			Utils.checkImage("", closeImage, this,
					ImageManager.ImageMan.SYSTEM_IMAGE_CANERA_DELETE);
			closeImage.imageDrawable = imageMan
					.getSystemImage(closeImage.systemID, HtmlPage.getHtmlPageUID());
		}
	}

	public String getImagePath() {
		return imgUrl;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	/**
	 * describe starts as an empty string. The two rects are in tile-local coordinates and are
	 * filled in by paint.
	 */
	private String describe = "";
	private Rect_ closeImageRect = new Rect_();
	private Rect_ imageRect = new Rect_();

	/**
	 * Recycles the photo bitmap before the superclass cleanup, then releases the rects and the
	 * icon.
	 */
	@Override
	public void dispose() {
		if (pImage != null) {
			if (pImage instanceof BitmapDrawable) {
				Bitmap b = ((BitmapDrawable) pImage).getBitmap();
				if (b != null && !b.isRecycled()) {
					b.recycle();
				}
				// pImage is cleared only when it is a BitmapDrawable; other drawable types stay
				// referenced.
				pImage = null;
			}
		}
		super.dispose();

		closeImageRect = null;
		imageRect = null;

		if (closeImage != null) {
			closeImage.dispose();
			closeImage = null;
		}
	}
}
