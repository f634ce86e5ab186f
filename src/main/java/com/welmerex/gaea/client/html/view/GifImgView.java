/*
 * Displays a page image element, usually an animated GIF, and can act as a link. setSrc resolves
 * the source to an inline data URL, a local or system path, a cache file or a network URL; for
 * network URLs the first paint sends one request, and setImageBody later stores the returned bytes
 * in the image cache directory. Once a file is available, paint creates a GifDecode over it and
 * starts a DrawThread, which replaces mGifBitmap frame by frame and posts redraws through
 * redrawHandler; later paints draw whatever frame is current. stopViewThread, startViewThread,
 * stopDrawThread and dispose control that thread's life, and setSize turns the intrinsic and
 * requested sizes into the laid-out size.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.conn.DirectConnectManager;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.gif.GifDecode;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifImgView extends View {

	public final static String tag = "GifImgView";
	/**
	 * Current frame drawn by paint; the draw thread replaces it on every frame, while
	 * adjustLocalBounds assigns the result of a bounds-only decode, which BitmapFactory returns as
	 * null.
	 */
	private Bitmap mGifBitmap;

	/**
	 * Set by the first paint of a network image so the request is sent once; setSrc resets it so a
	 * new source is fetched again.
	 */
	private boolean isRequest;
	private DrawThread drawThread = null;

	private GifDecode gifDecoder = null;

	public String gifHref;
	public short gifTarget;

	private boolean isLocalFile;
	private boolean isLocalFileExist;
	private boolean isNetImgReady;
	private boolean isErrorImag;

	/**
	 * Set by stopViewThread; while true, paint will not start a new draw thread until
	 * startViewThread clears it.
	 */
	private boolean isonPause;

	/**
	 * Display size; -1 means no size was given, which getPreferredSpan and setSize treat as
	 * "derive it".
	 */
	private int imgViewWidth;
	private int imgViewHeight;
	/**
	 * Intrinsic pixel size, taken from the file header or from the placeholder drawable.
	 */
	private int imgWidth;
	private int imgHeight;

	/**
	 * Resolved location actually read; it can be rewritten to a cache file path, whereas imgSrc
	 * keeps the attribute text.
	 */
	private String imgUrl;
	private String imgSrc;

	private Drawable defaultImage;
	public String defaultSrc;

	private Rect drawRc;

	/**
	 * When true, a file already in the image cache is used instead of a network request.
	 */
	public boolean cached;

	public GifImgView(Element node) {
		super(node);
		// The low bit of style_ is set here, but setPropertiesFromAttributes and setHref reset all
		// of style_ to 0 when there is no href, so the bit follows whether an href exists.
		style_ |= 1;
		isLocalFile = true;
		isLocalFileExist = false;
		isNetImgReady = false;
		isErrorImag = false;
		isonPause = false;
		imgViewWidth = 0;
		imgViewHeight = 0;
		imgUrl = "";
		imgSrc = "";
		defaultSrc = "";
		drawRc = new Rect();
		size = new Size(-1, -1);

		cached = false;
		viewRc = new Rect_();
		isRequest = false;
		setPropertiesFromAttributes();
	}

	private void setPropertiesFromAttributes() {
		AttributeSet attributes = getAttributes();

		// Reads the same attribute key that setHref writes back.
		gifHref = attributes.getAttribute_Str(216, "");
		if (gifHref.length() == 0)
			style_ = 0;

		String targetType = attributes.getAttribute_Str(234,
				"_blank");
		gifTarget = Utils.getTargetTypebyString(targetType);
	}

	@Override
	public void setParent(View v, Context context) {
		super.setParent(v, context);
		AttributeSet attributes = getAttributes();
		
		isDisabled_ = attributes.getAttribute_Bool(222, false);
		isReadOnly_ = attributes.getAttribute_Bool(215, false);
	
		gifHref = attributes.getAttribute_Str(216, "");
		setHref(gifHref);
		setTarget(attributes.getAttribute_Str(234, "_blank"));

		// defaultSrc and cached must be set before setSrc, because its network branch uses both.
		defaultSrc = getUrlPath(attributes.getAttribute_Str(
				407, ""));
		cached = "true".equalsIgnoreCase(attributes.getAttribute_Str(
				640, "false"));

		imgSrc = attributes.getAttribute_Str(253, "").trim();
		// Passing true suppresses the preference-changed event during this initial setup.
		setSrc(imgSrc, true);
		parseBaseAttribute();
		checkBindKey();

	}

	public int getImgHeight() {
		return imgViewHeight;
	}

	/**
	 * Both axes are flagged as changed, so layout reruns even though only one value moved.
	 */
	public void setImgHeight(int h) {

		imgViewHeight = h;
		EventObj.PreferenceChangedEvent prichang = new EventObj.PreferenceChangedEvent();
		prichang.changWidth = true;
		prichang.changHeight = true;
		preferenceChanged(prichang);
		return;
	}

	public int getImgWidth() {

		return imgViewWidth;
	}

	public void setImgWidth(int w) {

		imgViewWidth = w;
		EventObj.PreferenceChangedEvent prichang = new EventObj.PreferenceChangedEvent();
		prichang.changWidth = true;
		prichang.changHeight = true;
		preferenceChanged(prichang);
		return;
	}

	public String getID() {

		return id_;
	}

	public void setID(String id) {
		id_ = id;
		getAttributes().setAttribute(228, id_);
		invalidate();
	}

	public String getName() {
		return name_;
	}

	public void setName(String name) {
		name_ = name;
		getAttributes().setAttribute(200, name_);
		invalidate();
	}

	public String getSrc() {

		return imgUrl;
	}

	/**
	 * 设置图片URL
	 */
	public void setSrc(String url, boolean flag) {
		// For "data:image/gif;base64,AAAA", indexOf finds the "b" and the +7 skips the seven
		// characters of "base64,", leaving "AAAA" to decode; imgSrc and its attribute are left
		// unchanged in this path.
		if(url != null && url.startsWith("data:image")){
			// 内联的 base64 图片数据直接写入缓存
			isLocalFileExist = true;
			isLocalFile = true;
			byte[] imgData = Utils.base64DecodeBytes(url.substring(url.indexOf("base64,") + 7));
			setImageBody(imgData, -1,-1, "");
			return;
		}
		imgSrc = url;
		getAttributes().setAttribute(253, imgSrc);
		imgUrl = Utils.getUrlPath(getPage().appid_, imgSrc, getPage().pageLocation_,
				getPage().pushidentifier_, getPage().pWindow_);
		isLocalFile = Utils.isLocalUlr(imgUrl);
		// A non-positive CSS size is stored as -1 so that later code treats the axis as
		// unspecified.
		imgViewWidth = cssTable_.getStyleWidth(Global.getGlobal()
				.getScreenWidth(), -1);
		if (imgViewWidth <= 0) {
			imgViewWidth = -1;
		}
		imgViewHeight = cssTable_.getStyleHeight(0, -1);
		if (imgViewHeight <= 0) {
			imgViewHeight = -1;
		}
		if (isLocalFile) {
			// Paths starting with "sys:" are assumed present without a file-system check.
			if (imgUrl.startsWith("sys:")) {
				isLocalFileExist = true;
			} else {
				File _file = new File(imgUrl);
				isLocalFileExist = _file.exists();
			}
			if (isLocalFileExist) {
				adjustLocalBounds(imgUrl);
			}

			if (!flag) {
				EventObj.PreferenceChangedEvent prichang = new EventObj.PreferenceChangedEvent();
				prichang.changWidth = true;
				prichang.changHeight = true;
				preferenceChanged(prichang);
			}
		} else {
			// Before the download, the placeholder's intrinsic size gives layout something to work
			// with.
			if (defaultSrc != null && defaultSrc.length() > 0) {
				adjustNetBounds(defaultSrc);
			}
			// The cache name is the md5 of the URL after removeUrlType, the same name setImageBody
			// writes, so a file downloaded earlier is found again here.
			if (FileUtils.isFileCached(imgUrl, EventObj.IMG_CACHEDIR)
					&& cached) {
				String name = FileUtils.removeUrlType(imgUrl);
				String fileName = Utils.md5(name);
				imgUrl = EventObj.IMG_CACHEDIR + fileName;
				isLocalFile = true;
				isLocalFileExist = true;
				adjustLocalBounds(imgUrl);
			}
			// Clearing both flags makes the next paint call processNetImage.
			isRequest = false;
			isInitial_ = false;
		}
	}

	public void adjustNetBounds(String urlBound) {
		try {

			// On OutOfMemoryError the previous defaultImage stays in place, and imgWidth/imgHeight
			// keep their old values.
			defaultImage = ImageManager.getInstance().getCustomImage(urlBound, HtmlPage.getHtmlPageUID());

		} catch (OutOfMemoryError oom) {
			System.gc();
			Log.e(tag, "adjustBounds() " + oom.getMessage());
		}
		if (defaultImage != null) {
			imgWidth = defaultImage.getIntrinsicWidth();
			imgHeight = defaultImage.getIntrinsicHeight();
		}
	}
	
	public void adjustLocalBounds(String urlBound) {
		try {
			InputStream mInputStream = FileUtils.getFileInputStream(urlBound, GaeaMain.context_);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Only the header is decoded, giving outWidth/outHeight without allocating pixels;
			// when an IOException occurs the sizes are left unchanged.
			opts.inJustDecodeBounds = true;
			mGifBitmap = BitmapFactory.decodeStream(mInputStream, null, opts);
			imgWidth = opts.outWidth;
			imgHeight = opts.outHeight;
			mInputStream.close();
		} catch (IOException e) {
			Log.e(tag, "adjustBounds(): " + e.getMessage());
		}
	}

	public void setHref(String newHref) {
		if (newHref == null) {
			newHref = "";
		}
		gifHref = newHref;
		// An empty href resets style_ entirely, not only the bit set when an href is present.
		if(gifHref.length()==0){
			style_ = 0;
		}else{
			style_ |= 1;
		}
		getAttributes().setAttribute(216, gifHref);
	}

	public void setTarget(String Target) {

		if (Target == null) {
			Target = "_blank";
		}
		// The round trip from string to type and back stores the canonical name of the parsed
		// target type, not the raw text.
		gifTarget = Utils.getTargetTypebyString(Target);
		Target = Utils.getTargetType(gifTarget);
		getAttributes().setAttribute(234, Target);
	}

	public int getPreferredSpan(int axis,Context context) {
		// The fallback order is the explicit size, then the placeholder's intrinsic size, then the
		// screen-based default; any axis other than X or Y gives 0.
		switch (axis) {
		case Base.X_AXIS:
			if (imgViewWidth <= 0) {
				if (defaultImage != null)
					return defaultImage.getIntrinsicWidth();
				else
					return Utils.getScreenWidthNum(30);// 30为预设宽度
			}
			return imgViewWidth;
		case Base.Y_AXIS:
			if (imgViewHeight <= 0) {
				if (defaultImage != null)
					return defaultImage.getIntrinsicHeight();
				else
					return Utils.getScreenHeightNum(30);// 30为预设高度
			}
			return imgViewHeight;
		default:
			return 0;
		}
	}

	public void clearStatus() {
		stopDrawThread();
	}

	/**
	 * Handlers made with the no-argument constructor run on the thread that built this view, so
	 * draw-thread redraw requests are carried over to that thread here.
	 */
	private final Handler redrawHandler = new Handler() {
		public void handleMessage(Message msg) {

			HtmlPage page = getPage();
			// A page that is inactive stops the animation; while the page is animating, or while
			// the active window shows an alert page, the invalidate is skipped but the thread
			// keeps running.
			if (page != null && page.isPageactive) {
				HtmlPage htmlPage = getPage();
				if (htmlPage != null) {
					if (!htmlPage.isPageactive
							|| (htmlPage.isStartAnimation)) {
						return;
					}
				}

				invalidTime = System.currentTimeMillis();
				EventObj.InvalidatePageEvent evt0 = new EventObj.InvalidatePageEvent();
				evt0.rc = null;
				evt0.page = htmlPage;

				WinManagerModule mgr = (WinManagerModule) EventManager
						.getInstance().getModule(Module.MODULE_WINMANAGER);
				if (mgr != null && mgr.getActiveWindow() != null
						&& mgr.getActiveWindow().getActivePage() != null
						&& mgr.getActiveWindow().getActivePage().isAlertPage_) {
					return;
				}
				GaeaMain.getInstance().invalidate(evt0);
			} else {
				stopDrawThread();
			}
		}
	};

	/**
	 * Called from DrawThread; it only enqueues a message, so no drawing happens on the animation
	 * thread.
	 */
	private void reDraw() {
		if (redrawHandler == null) {
			return;
		}
		Message msg = redrawHandler.obtainMessage();
		redrawHandler.sendMessage(msg);

	}

	private class DrawThread extends Thread {
		private boolean isRun = true;

		public void stopThread() {
			isRun = false;
			interrupt();
			Log.i(tag, "stopThread(): Thread is killed! ID = " + getId());
		}

		public void run() {
			// Locks the thread object itself, not the view.
			synchronized (this) {
				GifDecode decoder = gifDecoder;
				if (decoder == null)
					return;
				// This blocks until the decoder reports it has finished or the thread is stopped,
				// polling every 500 ms. An interrupt here is only logged, so the wait continues.
				while(isRun && !decoder.hasDecoded()) {
					try {
						sleep(500);
					} catch (InterruptedException e) {
						Log.e(tag,
								"DrawThread.run(),InterruptedException: "
										+ e.getMessage());
					}
				}
				int totalFrameCount = decoder.getFrameCount();
				// A zero or negative frame count ends the thread, and a single-frame image is
				// shown once before the thread stops, so neither case reaches the loop below.
				if (totalFrameCount <= 0) {
					isRun = false;
					stopThread();
					Log.e(tag, "DrawThread.run():" + "totalFrameCount is negative!");
				} else if (1 == totalFrameCount) {
					mGifBitmap = decoder.getFrame(0);
					reDraw();
					isRun = false;
					stopThread();
				}
				
				// Runs until stopThread clears isRun; stopThread does this before interrupting, so
				// an interrupted sleep breaks the frame loop and the while test then ends the
				// thread.
				while (isRun) {
					for (int currFrameIndex = 0; currFrameIndex < totalFrameCount; ++currFrameIndex) {
						try {

							// This reads the field rather than the local decoder, so once dispose
							// has nulled it the resulting NullPointerException ends this pass.
							mGifBitmap = gifDecoder.getFrame(currFrameIndex);
							if (mGifBitmap != null) {
								reDraw();
							}
							int delay = gifDecoder.getDelay(currFrameIndex);
							// Delays are floored at 150 ms, so a frame with a 20 ms delay is shown
							// for 150 ms.
							if (delay < 150)
								delay = 150;
							sleep(delay);
						} catch (InterruptedException e) {
							Log.e(tag,
									"DrawThread.run(),InterruptedException: "
											+ e.getMessage());
							break;
						} catch (NullPointerException e) {
							Log.e(tag,
									"DrawThread.run(),NullPointerException: "
											+ e.getMessage());
							break;
						}
					}
				}
			}
		}
	}

	public void stopDrawThread() {
		// Clearing drawThread lets a later paint or startViewThread start a fresh thread, which
		// reuses the gifDecoder that is still held.
		synchronized (GifImgView.this) {
			if (drawThread != null) {
				drawThread.interrupt();
				drawThread.stopThread();
				drawThread = null;
			}
		}
	}

	public void processDisplay() {
		stopDrawThread();
	}

	private void processNetImage() {
		// Same cache lookup as setSrc, repeated at request time.
		if (FileUtils.isFileCached(imgUrl, EventObj.IMG_CACHEDIR)
				&& cached) {
			String name = FileUtils.removeUrlType(imgUrl);
			String fileName = Utils.md5(name);
			imgUrl = EventObj.IMG_CACHEDIR + fileName;
			isLocalFile = true;
			adjustLocalBounds(imgUrl);
		} else {
			if (imgUrl.startsWith("directurl:")) {
				CallBackManager.getInstance().put(this);

				// Drops the 10-character "directurl:" prefix and hands the rest to
				// DirectConnectManager.
				String reURL = imgUrl.substring(10);
				DirectConnectManager.Instance_.processDirectUrlReq(reURL, this,
						"", getPage(), 107);
				return;
			}
			HtmlPage _htmlPage = getPage();

			final ConnentURLEvent realHTCon = new ConnentURLEvent(
					_htmlPage.appid_,
					6);
			realHTCon.isPreview_ = false;
			realHTCon.isBackGroundReq_ = true;
			realHTCon.isNewWindow_ = false;
			realHTCon.htmlPage_ = _htmlPage;
			realHTCon.htmlPageUniqueIdentifier_ = realHTCon.htmlPage_
					.uniqueIdentifier_;
			realHTCon.ctrlView_ = this;
			realHTCon.isGetImgReq_ = true;
			realHTCon.srcModule_ = Module.MODULE_WINMANAGER;

			// The optional pushidentifier, channelid and charset are added only when they are
			// non-empty.
			realHTCon.postParam_.put("url", imgUrl);
			realHTCon.postParam_.put("appid", realHTCon.htmlPage_.appid_);
			if (realHTCon.htmlPage_ != null
					&& realHTCon.htmlPage_.pushidentifier_.length() > 0) {
				realHTCon.postParam_.put("pushidentifier",
						realHTCon.htmlPage_.pushidentifier_);
			}
			if (realHTCon.htmlPage_ != null
					&& realHTCon.htmlPage_.channelid_.length() > 0) {
				realHTCon.postParam_.put("channelid",
						realHTCon.htmlPage_.channelid_);
			}
			if (_htmlPage.charset_.length() > 0) {
				realHTCon.postParam_.put("charset", _htmlPage.charset_);
			}

			// The view is registered with CallBackManager before the event is posted, and the
			// posting itself happens on openPageHander.
			CallBackManager.getInstance().put(this);
			Utils.openPageHander.post(new Runnable() {
				@Override
				public void run() {
					EventManager.getInstance().postEvent(
							1, realHTCon,
							GaeaMain.getContext());
				}
			});
			return;

		}
	}
	
	public void paint(Graphic g, Rect_ rect, Context bView,
			EventObj.DrawViewEvent devt) {
		viewRc.copy(rect);
		// isInitial_ and isRequest together make only the first paint after setSrc issue the
		// request.
		if (!isInitial_ && !isRequest && !isLocalFile) {
			processNetImage();
			isRequest = true;
			isInitial_ = true;
		}

		if (isLocalFile) {
			if (isLocalFileExist) {
				// A paint that starts the decoder and thread draws no frame; frames appear on
				// later paints, triggered by the thread's redraws.
				if (drawThread == null) {
					if (gifDecoder == null) {
						gifDecoder = new GifDecode(imgUrl);
						if (!gifDecoder.hasDecoded()) {
							// The decoder is given the size read from the file header.
							gifDecoder.width_ = imgWidth;
							gifDecoder.height_=imgHeight;
							InputStream stream = FileUtils.getFileInputStream(imgUrl, bView);
							this.gifDecoder.setInputStream(stream);
							try {
								this.gifDecoder.start();
							} catch (Exception e) {
								// If decoding fails to start, another paint is requested.
								this.invalidate();
							}
						}
					}
					if (drawThread == null && !isonPause) {
						drawThread = new DrawThread();
						drawThread.start();
					}
				} else {
					if (mGifBitmap != null && !mGifBitmap.isRecycled()) {
						drawRc.set(rect.x_, rect.y_, rect.GetRight(),
								rect.GetBottom());
						g.drawBitmap(mGifBitmap, null, drawRc);
					}
				}
			} else {
				// When the local file is missing, the placeholder is drawn, or the error image if
				// there is no placeholder.
				if (defaultImage != null) {
					g.drawImageInfo(defaultImage, g.getCanvas(), rect, this);
				} else {
					g.drawErrorImage(rect);
				}
			}
			if (pendownEffect()) {
				g.drawRoundRect(rect, CSSUtil.parseColor("#ff6e02", 0), 3, 0,
						Paint.Style.STROKE);
			}

		} else {
			// Set by setImageBody once the downloaded bytes are written; until then a placeholder
			// is drawn.
			if (isNetImgReady) {
				if (drawThread == null) {
					if (gifDecoder == null) {
						gifDecoder = new GifDecode(imgUrl);
						if (!gifDecoder.hasDecoded()) {
							InputStream stream = null;
							File file = new File(imgUrl);
							try {
								stream = new FileInputStream(file);
								gifDecoder.width_ = imgWidth;
								gifDecoder.height_=imgHeight;
								gifDecoder.setInputStream(stream);
								gifDecoder.start();
							} catch (FileNotFoundException e) {
								Log.e(tag, "paint(): " + e.getMessage());
							}
						}
					}
					if (drawThread == null && !isonPause) {
						drawThread = new DrawThread();
						drawThread.start();
					}
				} else {
					if (mGifBitmap != null && !mGifBitmap.isRecycled()) {
						drawRc.set(rect.x_, rect.y_, rect.GetRight(),
								rect.GetBottom());
						g.drawBitmap(mGifBitmap, null, drawRc);
					}
				}
			} else {
				// The error image appears only after setImageBody got empty data and no
				// placeholder exists; otherwise the wait image is shown while loading.
				if (defaultImage == null && isErrorImag) {
					g.drawErrorImage(rect);
				} else if (defaultImage != null) {
					g.drawImageInfo(defaultImage, g.getCanvas(), rect, this);
				} else {
					g.drawWaitImage(rect);
				}
			}
			// While the view is pressed, an outline is drawn around it.
			if (pendownEffect()) {
				g.drawRoundRect(rect, CSSUtil.parseColor("#ff6e02", 0), 3, 0,
						Paint.Style.STROKE);
			}
		}
	}

	/**
	 * Releases the placeholder, recycles the frame bitmap, stops the thread and destroys the
	 * decoder.
	 */
	public void dispose() {
		defaultImage = null;
		if (mGifBitmap != null) {
			mGifBitmap.recycle();
			mGifBitmap = null;
		}
		if (drawThread != null) {
			drawThread.stopThread();
			drawThread = null;
		}

		if (gifDecoder != null) {
			gifDecoder.destroy();
		}
		gifDecoder = null;
		drawRc = null;
	}

	public void stopViewThread() {
		isonPause = true;
		stopDrawThread();
	}
	
	public void startViewThread() {
		// Resumes only when both CSS display and visibility allow it; otherwise isonPause stays
		// set.
		if(isCSSDisplay() && isCSSVisibility()){
			isonPause = false;
			if (drawThread == null) {
				drawThread = new DrawThread();
				drawThread.start();
			}
		}

	}

	public boolean isGifView() {
		boolean ret = false;
		// This is a case-sensitive check on the raw source, so ".Gif" does not match.
		ret = imgSrc.endsWith(".gif") || imgSrc.endsWith(".GIF");
		return ret;
	}

	public boolean getGifImgType() {
		// Returns true for a remote source; after a cache hit switches imgUrl to a local file it
		// returns false.
		return !isLocalFile;
	}

	public String getGifImgSrc() {
		return this.imgSrc;
	}
	
	public void setImageBody(byte[] data,int width,int height, String imgMime) {
		if (data != null && data.length > 0) {
			isErrorImag = false;

			// The file name is the md5 of the URL after removeUrlType; when imgUrl is empty, as
			// for an inline data URL on a new view, a time-plus-random name is used instead.
			String name = FileUtils.removeUrlType(imgUrl);
			if(name == null || name.length() <= 0){
				name =  System.currentTimeMillis() + Math.random() + "";
			}
			String fileName = Utils.md5(name);
			imgUrl = EventObj.IMG_CACHEDIR + fileName;
			File tempFile = new File(EventObj.IMG_CACHEDIR);
			if (!tempFile.exists()) {
				if (!tempFile.mkdirs()) {
					Log.e(tag, "Can not create file, filepath = "
							+ EventObj.IMG_CACHEDIR);
				}
			}
			File destFile = new File(imgUrl);
			try {
				FileOutputStream fos = new FileOutputStream(destFile);
				fos.write(data);
				fos.close();
				fos = null;
				isNetImgReady = true;
			} catch (Exception e) {
				// If the write fails, imgUrl is cleared and no layout change is signalled, so
				// isNetImgReady stays false.
				imgUrl = "";
				Log.e(tag, "setImageBody(): " + e.getMessage());
				return;
			}
			this.adjustLocalBounds(imgUrl);
			EventObj.PreferenceChangedEvent prichang = new EventObj.PreferenceChangedEvent();
			prichang.changWidth = true;
			prichang.changHeight = true;
			preferenceChanged(prichang);
		} else {
			// Empty data marks the image as failed; paint then shows the error image unless a
			// placeholder exists.
			isErrorImag = true;
			invalidate();
		}
	}

	public boolean handlePenDownEvent(PenDownEvent evt) {

		if (isDisabled_) {
			return false;
		} else {
			setFocus(true);
			penDown_ = true;
			handlePendown();
			return true;
		}
	}

	public boolean handleHoldDownEvent(EventObj.HoldDownEvent evt) {
		// Clearing penDown_ stops the following pen-up from also running the click action.
		penDown_ = false;
		setFocus(true);
		invalidate();
		return execLongClick();
	}

	public boolean handleBindKeyEvent(int key, Context _v) {
		// The key press always reports itself as handled.
		execAction();
		return true;
	}

	private void execAction() {
		HtmlPage _htmlPage = getPage();
		if (gifHref != null && gifHref.length() > 0) {

			String url = getUrlPath(gifHref);
			// A context menu, if one is shown, takes precedence over opening the link.
			if (popContextmenu(url)) {
				return;
			}

			if (url != null && url.length() > 0) {
				AttributeLink link = getOnClickLink(url, "", "",
						gifTarget);
				link.directcharset_ = this.charset_;
				_htmlPage.handleLinkOpen(link, this, false,
						GaeaMain.getContext());
				// The animation is stopped once the link has been handed to the page.
				stopDrawThread();
			}
		}

	}

	public boolean handlePenUpEvent(PenUpEvent evt) {
		if (isDisabled_) {
			return false;
		} else {
			if (penDown_) {
				handlePenup();
				penDown_ = false;
				// The action fires only when the press started here, the body was not dragged and
				// the release lands inside the view; the press position and size are stored in
				// absRect first.
				if (!bodyPenMove() && !isOutOfControl(evt.x_, evt.y_)) {
					if (gifHref.length() > 0) {
						absRect.x_ = evt.abs_x;
						absRect.y_ = evt.abs_y;
						absRect.width_ = viewRc.width_;
						absRect.height_ = viewRc.height_;

						execAction();

						return true;
					} else {
						return false;
					}
				}
			}

			// An enabled view consumes the pen-up even when no press began on it.
			return true;
		}
	}
	
	public void setSize(int bodyWidth, int bodyHeight, int width, int height,
			Context context) {
		imgViewWidth = width;
		imgViewHeight = height;

		// Width given, height not: for an intrinsic 200x100 image with width 300, height is
		// 300*100/200 = 150; with no intrinsic width, height becomes 30dp and width is clamped to
		// bodyWidth when the body is not wider.
		if (imgViewWidth > 0 && imgViewHeight < 0) {
			if (imgWidth > 0) {
				imgViewHeight = imgViewWidth * imgHeight / imgWidth;
			} else if (bodyWidth > imgViewWidth) {
				imgViewHeight = Utils.changeDipToPx(30);
			} else {
				imgViewWidth = bodyWidth;
				imgViewHeight = Utils.changeDipToPx(30);
			}
			// Integer division can round to 0, for example width 3 on a 1000x100 image gives 0, so
			// the height is forced to 1.
			if (imgHeight > 0 && imgWidth > 0 && imgViewWidth > 0
					&& imgViewHeight <= 0) {
				imgViewHeight = 1;
			}

		} else if (imgViewWidth < 0 && imgViewHeight < 0) {
			imgViewWidth = imgWidth;
			imgViewHeight = imgHeight;
			if (imgViewWidth > bodyWidth && imgViewWidth != 0) {
				int w = bodyWidth;
				int h = w * imgViewHeight / imgViewWidth;
				imgViewWidth = w;
				imgViewHeight = h;
			}
			if (imgWidth <= 0) {
				imgViewHeight = Utils.changeDipToPx(30);
				imgViewWidth = Utils.changeDipToPx(30);
			}

		} else if (imgViewWidth < 0 && imgViewHeight > 0) {
			if (imgHeight > 0) {
				int w = imgViewHeight * imgWidth / imgHeight;
				imgViewWidth = w;
				if (imgViewWidth > bodyWidth) {
					imgViewWidth = bodyWidth;
				}
			} else {
				imgViewWidth = Utils.changeDipToPx(30);
			}

			if (imgHeight > 0 && imgWidth > 0 && imgViewHeight > 0
					&& imgViewWidth <= 0) {
				imgViewWidth = 1;
			}

		}
		if (imgWidth > 0 && imgHeight > 0 && imgViewWidth > 0
				&& imgViewHeight <= 0) {
			imgViewHeight = 1;
		}
		if (imgWidth > 0 && imgHeight > 0 && imgViewWidth <= 0
				&& imgViewHeight > 0) {
			imgViewWidth = 1;
		}
		// Any axis still non-positive, including when both sizes were given as non-positive, falls
		// back to 30dp.
		if (imgViewWidth <= 0) {
			imgViewWidth = Utils.changeDipToPx(30);
		}
		if (imgViewHeight <= 0) {
			imgViewHeight = Utils.changeDipToPx(30);
		}
		viewWidth_=imgViewWidth;
		viewHeight_=imgViewHeight;
	}
}
