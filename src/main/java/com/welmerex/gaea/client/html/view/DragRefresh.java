/*
 * Runs a pull-to-refresh header inside a scrolling parent and moves it through its drag states.
 * The constructor reads captions, icons, timeout and time display from element attributes. CSS
 * colours and fonts are read when a parent is set, and again on the first paint. Each paint lays
 * out an icon and one or two text lines for the current DragState, then draws either a static icon
 * or, while refreshing, GIF frames that a background DrawThread produces and turns into redraws
 * through a Handler. startTimer arms a timeout that resets the header and fires ontimeout,
 * hideRefreshArea cancels it when the refresh ends, and mHandler animates the collapse in five
 * steps by shifting the parent's scroll position.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.gif.GifDecode;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class DragRefresh extends View {

	/**
	 * Compared only against "top": "top" shows the down arrow while dragging and the up arrow on
	 * release, and any other value swaps the arrows and changes how the scroll position is reset.
	 */
	public String type;
	public String showtype;
	public String dragcaption;
	public String currentCaption = "";
	public String releasecaption;
	public String refreshcaption;
	public String dragicon;
	public String releaseicon;
	public String refreshicon;
	private String timetype;
	public String updateTime;
	/**
	 * Delay in milliseconds handed to Timer.schedule by startTimer; the default of 10000 is 10
	 * seconds.
	 */
	public int timeout = 10000;
	public String onscroll;
	public String ontimeout;
	public int fontSize_;
	public Font font_;
	public int fontColor;
	public Font sndFont_;
	public int sndFontSize_;
	public int sndFontColor;
	/**
	 * Header height in pixels, starting at 68dp; setPropertiesFromAttributes only ever raises it,
	 * and mHandler divides it by times to get the collapse step.
	 */
	public int maxHeiht = Utils.changeDipToPx(68);
	public int tempMaxHeight = 0;
	/**
	 * State_None makes paint return at once, so nothing is drawn.
	 */
	public DragState dragState = DragState.State_None;
	private String bgImage;
	final int iconHeight = Utils.changeDipToPx(48);
	final int padding = Utils.changeDipToPx(12);
	/**
	 * These three rectangles are recomputed by initPosition on every paint.
	 */
	Rect_ iconRect = new Rect_();
	Rect_ textRect1 = new Rect_();
	Rect_ textRect2 = new Rect_();
	private Drawable currentIcon;
	/**
	 * Written by DrawThread and read by paint, which checks isRecycled before drawing it.
	 */
	private Bitmap mGifBitmap;
	private GifDecode gifDecoder = null;
	private DrawThread drawThread = null;
	/**
	 * Stays true from startTimer until hideRefreshArea or the timeout runs; while it is true,
	 * startTimer will not schedule a second task.
	 */
	public boolean waitingForCallback = false;
	/**
	 * One Timer serves the whole view; dispose cancels it, and a cancelled java.util.Timer cannot
	 * schedule again.
	 */
	final Timer time = new Timer();
	TimerTask task;
	/**
	 * Set when the timeout fires; hideRefreshArea does nothing while it is true, and the next
	 * startTimer clears it.
	 */
	public boolean isTimeOut = false;
	/**
	 * -1 means there is no completed refresh; hideRefreshArea stores epoch milliseconds here, and
	 * interval mode measures elapsed time from it.
	 */
	private long lastUpdate = -1;
	public ScrollView baseView = null;
	/**
	 * The default arrow drawables are loaded on first need and cached until dispose.
	 */
	private Drawable defaultIconDown;
	private Drawable defaultIconUp;

	/*******************************************************************************
	 * Name: DragRefresh
	 * @param element
	 * @description: 构造方法
	 ******************************************************************************/ 
	public DragRefresh(Element element) {
		// getAttributes in the next call needs the element that the superclass constructor
		// receives.
		super(element);
		setPropertiesFromAttributes();
	}

	/*******************************************************************************
	 * Name: setPropertiesFromAttributes
	 * @description: 设置属性
	 ******************************************************************************/ 
	private void setPropertiesFromAttributes() {
		AttributeSet attrs = getAttributes();
		// 通用属性
		isDisabled_ = attrs.getAttribute_Bool(222, false);
		id_ = attrs.getAttribute_Str(228, "");
		onscroll = attrs
				.getAttribute_Str(528, "");
		ontimeout = attrs.getAttribute_Str(749,
				"");
		// 下拉刷新类型（默认：top）
		type = attrs.getAttribute_Str(204, "top");
		// 显示类型（默认：twoline）
		showtype = attrs.getAttribute_Str(663,
				"twoline");
		// 时间类型（默认：normal）
		timetype = attrs.getAttribute_Str(762,
				"normal");
		// 默认时间
		updateTime=Utils.getString(R.string.exmobi_dragrefreshview_update);
		// 提示文本
		if (type.equals("top")) {
			dragcaption = attrs.getAttribute_Str(
					743,
					Utils.getString(R.string.exmobi_dragrefreshview_dropdownupdate));
		} else {
			dragcaption = attrs.getAttribute_Str(
					743,
					Utils.getString(R.string.exmobi_dragrefreshview_dropupupdate));
		}
		releasecaption = attrs.getAttribute_Str(
				744,
				Utils.getString(R.string.exmobi_dragrefreshview_releaseupdate));
		refreshcaption = attrs.getAttribute_Str(
				745,
				Utils.getString(R.string.exmobi_dragrefreshview_loading));

		// The timeout attribute overrides the field initialiser, using the same 10000 ms fallback.
		timeout = attrs.getAttribute_Int(750,
				10000);

		// 图标类型（icon,gif）
		dragicon = attrs.getAttribute_Str(746,
				"");
		// Each icon attribute is resolved through getUrlPath before initPosition looks it up in
		// ImageManager.
		dragicon = getUrlPath(dragicon);
		releaseicon = attrs.getAttribute_Str(
				747, "");
		releaseicon = getUrlPath(releaseicon);
		refreshicon = attrs.getAttribute_Str(
				748, "");
		refreshicon = getUrlPath(refreshicon);
		
		// Font height for the summed primary and secondary sizes plus one padding; maxHeiht is
		// raised only if this exceeds the 68dp default.
		int tempHeight = Font.getFontSize(fontSize_
				+ sndFontSize_)
				+ padding;
		if (tempHeight > maxHeiht) {
			maxHeiht = tempHeight;
		}
	}

	/*******************************************************************************
	 * Name: setParent
	 * @param v
	 * @description: 设置父视图
	 ******************************************************************************/ 
	@Override
	public void setParent(View v, Context context) {
		super.setParent(v, context);
		// CSS is read once the view has a parent; paint reads it again on its first run.
		initialViewCSS();
	}

	/*******************************************************************************
	 * Name: initialViewCSS
	 * @description: 初始化View的CSS样式
	 ******************************************************************************/ 
	private void initialViewCSS() {
		// Missing CSS falls back to grey text and ResMng sizes 20 for the caption and 16 for the
		// time line.
		fontColor = cssTable_.getColor(Color.parseColor("#c2c2c2"), false);
		fontSize_ = cssTable_.getFontSize(ResMng.createInstance()
				.getFontSize(20), isNewApp());
		font_ = ResMng.gInstance_.getFont(
				8, fontSize_);
		sndFontColor = cssTable_
				.getSndFontColor(Color.parseColor("#c2c2c2"), false);
		sndFontSize_ = cssTable_.getSndFontSize(ResMng.createInstance()
				.getFontSize(16), isNewApp());
		sndFont_ = ResMng.gInstance_.getFont(
				8, sndFontSize_);
		bgImage = getUrlPath(cssTable_.getBackgroundImage(""));
		// A background colour of 0 means none, and paint then skips the fill.
		bgColor_ = cssTable_.getBackgroundColor(0, true);
	}

	/*******************************************************************************
	 * Name: initPosition
	 * @description: 初始化UI组件位置信息
	 ******************************************************************************/ 
	private void initPosition() {
		// Chooses the caption and icon for the current state, then positions the icon and text
		// inside viewRc, centring the icon-plus-text block horizontally.
		ImageManager imanager = ImageManager.getInstance();
		String urlpath;
		int icon_w = 0;
		int icon_h = 0;
		switch (dragState) {
		// Uses the custom drag icon, or a cached default arrow when the image manager returns
		// nothing.
		case State_Drag:
			currentCaption = dragcaption;
			urlpath = dragicon;
			currentIcon = imanager.getCustomImage(urlpath,HtmlPage.getHtmlPageUID());
			if (currentIcon == null) {
				if (type.equals("top")) {
					if(defaultIconDown==null)
						defaultIconDown = GaeaMain.context_
								.getResources().getDrawable(R.drawable.exmobi_down);
					currentIcon = defaultIconDown;
				} else {
						if(defaultIconUp==null)
						defaultIconUp = GaeaMain.context_
								.getResources().getDrawable(R.drawable.exmobi_up);
					currentIcon =defaultIconUp;
				}
			}
			break;
		case State_Release:
			currentCaption = releasecaption;
			urlpath = releaseicon;
			currentIcon = imanager.getCustomImage(urlpath, HtmlPage.getHtmlPageUID());
			if (currentIcon == null) {
				if (type.equals("top")) {
					if(defaultIconUp==null)
						defaultIconUp = GaeaMain.context_
								.getResources().getDrawable(R.drawable.exmobi_up);
					currentIcon = defaultIconUp;
				} else {
					if(defaultIconDown==null)
						defaultIconDown = GaeaMain.context_
								.getResources().getDrawable(R.drawable.exmobi_down);
					currentIcon = defaultIconDown;
				}
			}
			break;
		// The static icon is cleared because paint draws GIF frames in this state; State_None
		// keeps whatever was set before.
		case State_Refresh:
			currentCaption = refreshcaption;
			currentIcon = null;
			break;
		default:
			break;
		}
		// The icon box is always a square of iconHeight, whatever the image size.
		icon_w = iconHeight;
		icon_h = iconHeight;

		int usedWidth = icon_w + padding;
		int contentWidth;
		int leftSpace;
		Graphic gra = GaeaMain.getGraphic();
		if (showtype.equals("twoline")) {
			// Width left for text after padding on both sides and the icon plus its gap. Example:
			// width 720, padding 36 and icon 144 give 720 - 72 - 180 = 468.
			contentWidth = viewRc.width_ - 2 * padding - usedWidth;
			//带有最后更新时间的布局
			int textWidth1 = gra.measureTextWidth(font_, currentCaption);
			int textWidth2 = gra.measureTextWidth(sndFont_, updateTime);
			//当前文本、更新时间 在限定width中都可以放下。
			if (contentWidth > textWidth1 && contentWidth > textWidth2) {
				usedWidth = usedWidth + Math.max(textWidth1, textWidth2);
				iconRect.width_ = icon_w;
				iconRect.height_ = icon_h;
				// Example: lines of 200 and 300 give usedWidth 180 + 300 = 480, so the icon starts
				// at x + (720 - 480) / 2 = x + 120.
				iconRect.x_ = viewRc.x_ + (viewRc.width_ - usedWidth) / 2;
				iconRect.y_ = viewRc.y_ + padding;
				textRect1.width_ = textWidth1;
				textRect1.height_ = Font.getFontSize(fontSize_);
				textRect2.width_ = textWidth2;
				textRect2.height_ = Font.getFontSize(sndFontSize_);
				// The two lines and the padding between them are centred in maxHeiht. Example:
				// maxHeiht 204, line heights 60 and 48, padding 36 give an offset of (204 - 60 -
				// 48 - 36) / 2 = 30.
				textRect1.y_ = viewRc.y_
						+ (maxHeiht - textRect1.height_ - textRect2.height_ - padding)
						/ 2;
				textRect2.y_ = textRect1.y_ + padding + textRect1.height_;

				// The wider line starts right after the icon, and the narrower one is centred
				// beneath it by half the difference; widths of 300 and 200 shift the narrower line
				// by 50.
				if (textWidth1 > textWidth2) {
					textRect1.x_ = iconRect.x_ + iconRect.width_ + padding;
					textRect2.x_ = iconRect.x_ + iconRect.width_ + padding
							+ (textWidth1 - textWidth2) / 2;
				} else {
					textRect2.x_ = iconRect.x_ + iconRect.width_ + padding;
					textRect1.x_ = iconRect.x_ + iconRect.width_ + padding
							+ (textWidth2 - textWidth1) / 2;
				}
			} else {
				// Text is clipped to contentWidth and usedWidth becomes width - 2 * padding, so
				// the icon lands exactly one padding from the left edge.
				usedWidth = usedWidth + contentWidth;
				iconRect.width_ = icon_w;
				iconRect.height_ = icon_h;
				iconRect.x_ = viewRc.x_ + (viewRc.width_ - usedWidth) / 2;
				iconRect.y_ = viewRc.y_ + padding;
				textRect1.width_ = Math.min(textWidth1, contentWidth);
				textRect1.height_ = Font.getFontSize(fontSize_);
				textRect2.width_ = Math.min(textWidth2, contentWidth);
				textRect2.height_ = Font.getFontSize(sndFontSize_);
				textRect1.y_ = viewRc.y_
						+ (maxHeiht - textRect1.height_ - textRect2.height_ - padding)
						/ 2;
				textRect2.y_ = textRect1.y_ + padding + textRect1.height_;
				// Here the narrower line is centred within contentWidth itself, not under the
				// wider line.
				if (textWidth1 > textWidth2) {
					textRect1.x_ = iconRect.x_ + iconRect.width_ + padding;
					textRect2.x_ = iconRect.x_
							+ iconRect.width_
							+ padding
							+ (contentWidth - Math.min(textWidth2, contentWidth)) / 2;
				} else {
					textRect2.x_ = iconRect.x_ + iconRect.width_ + padding;
					textRect1.x_ = iconRect.x_
							+ iconRect.width_
							+ padding
							+ (contentWidth - Math.min(textWidth1, contentWidth)) / 2;
				}
			}
		} else {
			//只有文本内容，无最后更新时间的布局
			int textWidth1 = gra.measureTextWidth(font_, currentCaption);
			contentWidth = viewRc.width_ - 2 * padding - usedWidth;
			leftSpace = contentWidth;
			usedWidth = usedWidth + Math.min(leftSpace, textWidth1);
			iconRect.width_ = icon_w;
			iconRect.height_ = icon_h;
			iconRect.x_ = viewRc.x_ + (viewRc.width_ - usedWidth) / 2;
			iconRect.y_ = viewRc.y_ + padding;
			textRect1.width_ = Math.min(contentWidth, textWidth1);
			textRect1.height_ = Font.getFontSize(fontSize_);
			textRect1.x_ = iconRect.x_ + padding + iconRect.width_;
			textRect1.y_ = viewRc.y_ + (maxHeiht - textRect1.height_) / 2;
		}
	}

	/*******************************************************************************
	 * Name: paint
	 * @param g
	 * @param clip
	 * @param context
	 * @description: 组件绘制方法
	 ******************************************************************************/ 
	@Override
	public void paint(Graphic g, Rect_ clip, Context context,
			EventObj.DrawViewEvent event) {
		if (dragState == DragState.State_None)
			return;
		// Layout is always computed relative to the clip passed in.
		viewRc.copy(clip);
		// On the first paint, normal time mode stamps the current clock, and the CSS values are
		// reloaded.
		if (!isInitial_) {
			if (timetype.equals("normal")) {
				updateTime = getCurrentStringDate();
			}
			isInitial_ = true;
			initialViewCSS();
		}
		// Layout runs on every paint, so the caption and icon follow any state change.
		initPosition();
		if (bgColor_ != 0) {
			g.drawRect(clip, bgColor_, 0, 1.0, Paint.Style.FILL);
		}
		// The background image is drawn over the background colour fill.
		Drawable background = GaeaMain.imagemanager_.getCustomImage(bgImage,
				HtmlPage.getHtmlPageUID());
		if (background != null) {
			g.drawImageInfo(background, g.canvas_, clip, 1, this);
		}

		if (dragState == DragState.State_Refresh) {
			// On the first refresh paint without a thread, the decoder is created once and kept
			// across refreshes until dispose, and a DrawThread is started; no icon is drawn on
			// that frame.
			if (drawThread == null) {
				if (gifDecoder == null) {
					InputStream in = null;
					in = FileUtils
							.getFileInputStream(refreshicon, context);
					if (in == null) {
						// If the custom refresh icon cannot be opened as a file, the bundled
						// load.gif asset is decoded instead.
						gifDecoder = new GifDecode("load.gif");
					} else {
						gifDecoder = new GifDecode(refreshicon);
					}
					// Input is fed only to a decoder that has not decoded yet, with its size
					// forced to the icon square.
					if (!gifDecoder.hasDecoded()) {
						gifDecoder.width_ = iconHeight;
						gifDecoder.height_ = iconHeight;
						try {
							if (in == null) {
								in = GaeaMain.context_.getAssets().open(
										"load.gif");
							}
							gifDecoder.setInputStream(in);
						} catch (IOException e) {
						}
						try {
							gifDecoder.start();
						} catch (Exception e) {
							// If starting the decoder fails, the view is still invalidated so the
							// next paint runs.
							invalidate();
						}
					}
				}
				drawThread = new DrawThread();
				drawThread.start();
			} else {
				// Later refresh paints draw the latest frame that DrawThread has published into
				// iconRect.
				if (mGifBitmap != null && !mGifBitmap.isRecycled()) {
					Rect rect = new Rect();
					rect.set(iconRect.x_, iconRect.y_, iconRect.GetRight(),
							iconRect.GetBottom());
					g.drawBitmap(mGifBitmap, null, rect);
				}
			}
		} else if (currentIcon != null) {
			g.drawImageInfo(currentIcon, g.canvas_, iconRect, 1, this);
		}
		g.drawString(currentCaption, fontColor, textRect1, 0, 50, font_, -1);
		// textRect2 is sized only by the twoline layout, so the time line is drawn only in that
		// mode.
		if (textRect2.width_ > 0) {
			if (timetype.equals("interval") && lastUpdate != -1) {
				java.util.Date currentTime = new java.util.Date();
				java.util.Date lastTime = new java.util.Date(lastUpdate);
				// The full elapsed time in minutes is compared, and whole hours are derived from it.
				int m = (int) ((currentTime.getTime() - lastTime.getTime()) / 60000);
				// Example: 125 minutes shows 2 hours, 2 to 60 minutes show the minutes string
				// without a number, and 1 minute or less shows the plain update string.
				if (m>60) {
					int h = m / 60;
					updateTime = Utils.getString(R.string.exmobi_dragrefreshview_lastupdate) + h
							+ Utils.getString(R.string.exmobi_dragrefreshview_diffhours);
				} else if (m>1) {
					updateTime = Utils.getString(R.string.exmobi_dragrefreshview_lastupdate)
							+Utils.getString(R.string.exmobi_dragrefreshview_diffminiutes);
				}else{
					updateTime=Utils.getString(R.string.exmobi_dragrefreshview_update);
				}
			}
			g.drawString(updateTime, sndFontColor, textRect2, 0, 50, sndFont_,
					-1);
		}
		// While the collapse runs, each paint queues the next step, so the animation advances once
		// per repaint until mHandler clears the flag.
		if(isShowAnimation){
			mHandler.sendEmptyMessage(0);
		}
	}

	/*******************************************************************************
	 * Name: redrawHandler
	 * @description: 控制gif重绘的handler
	 ******************************************************************************/ 
	private final Handler redrawHandler = new Handler() {
		// Invalidates only while a draw thread exists and the page is active; otherwise it stops
		// the thread, so a GIF on an inactive page stops generating redraws.
		@Override
		public void handleMessage(Message msg) {
			HtmlPage page = getPage();
			if (drawThread != null && page != null && page.isPageactive) {
				invalidate();
			} else {
				stopDrawThread();
			}
		}
	};

	/*******************************************************************************
	 * Name: reDraw
	 * @description: 发送draw消息
	 ******************************************************************************/ 
	private void reDraw() {
		// Called from DrawThread; posting a message makes invalidate run on the handler's thread
		// instead of the worker.
		if (redrawHandler != null) {
			Message msg = redrawHandler.obtainMessage();
			redrawHandler.sendMessage(msg);
		}
	}
	/*******************************************************************************
	 * Name: stopDrawThread
	 * @description: 停止gif播放
	 ******************************************************************************/ 
	public void stopDrawThread() {
		// Clearing drawThread lets the next refresh paint start a fresh thread, which reuses the
		// existing decoder.
		synchronized (this) {
			if (drawThread != null) {
				drawThread.interrupt();
				drawThread.stopThread();
				drawThread = null;
			}
		}
	}
	/*******************************************************************************
	 * Name: DrawThread
	 * @description: 多线程执行gif播放
	 ******************************************************************************/ 
	private class DrawThread extends Thread {
		/**
		 * The frame loop runs while this is true; stopThread sets it to false before interrupting.
		 */
		private boolean isRun = true;

		/**
		 * isRun stops the frame loop, and the thread is interrupted out of its sleep.
		 */
		public void stopThread() {
			isRun = false;
			interrupt();
		}

		@Override
		public void run() {
			// Locks the thread object, not the view.
			synchronized (this) {
				// Waits for the decoder, checking every 500 ms. If gifDecoder becomes null (for
				// example after dispose), the loop exits and the thread ends.
				while (gifDecoder != null && !gifDecoder.hasDecoded()) {
					try {
						this.sleep(500);
					} catch (InterruptedException e) {
					}
				}
				// The local copy keeps the null check and the frame count on the same decoder.
				GifDecode decoder = gifDecoder;
				if (decoder == null) {
					return;
				}
				int duration;
				int count = decoder.getFrameCount();
				// Zero frames ends the thread at once; a single frame is published once and then
				// the thread stops.
				if (count <= 0) {
					isRun = false;
					stopThread();
				} else if (1 == count) {
					mGifBitmap = gifDecoder.getFrame(0);
					reDraw();
					isRun = false;
					stopThread();
				}
				// Each frame is shown for a fixed 150 ms, so 10 frames make a 1.5 s cycle; an
				// interrupt breaks only the for loop, and the while test then ends the loop
				// because stopThread cleared isRun first.
				while (isRun) {
					for (int i = 0; i < count; i++) {
						try {
							if (gifDecoder != null) {
								duration = 150;
								mGifBitmap = gifDecoder.getFrame(i);
								reDraw();
								this.sleep(duration);
							}
						} catch (InterruptedException e) {
							break;
						}
					}
				}
			}
		}
	}

	/*******************************************************************************
	 * Name: startTimer
	 * @description: 开始计时
	 ******************************************************************************/ 
	public void startTimer() {
		// Before any refresh has completed, the time line shows either the current clock or the
		// plain update text.
		if (lastUpdate == -1) {
			if (timetype.equals("normal")) {
				updateTime = getCurrentStringDate();
			} else {
				updateTime =Utils.getString(R.string.exmobi_dragrefreshview_update);
			}
		}
		isTimeOut = false;
		// 隐藏滚动条
		View v = getParent();
		if (v != null && v instanceof PageView) {
			PageView pv = (PageView) v;
			pv.scrollShow_ = false;
		}
		// A second call while waiting returns here, so it does not extend the running timeout.
		if (waitingForCallback) {
			return;
		}
		waitingForCallback = true;
		// Cancels any earlier task and purges cancelled tasks from the timer queue.
		if (task != null)
			task.cancel();
		time.purge();
		task = new TimerTask() {

			@Override
			public void run() {
				// The TimerTask runs on the Timer thread; posting to Utils.openPageHander moves
				// the reset onto that handler's thread.
				Utils.openPageHander.post(new Runnable() {
					@Override
					public void run() {
						
						// Does nothing if the view has left its page, or if hideRefreshArea
						// already cleared waitingForCallback.
						if(getPage()==null){
						return;
						}else if(!waitingForCallback){
							return;
						}else{
							// The timeout resets everything hideRefreshArea would, but clears
							// lastUpdate instead of stamping it and sets isTimeOut.
							isTimeOut = true;
							waitingForCallback = false;
							lastUpdate = -1;
							stopDrawThread();
							dragState = DragState.State_None;
							resetScrollPosition();
							invalidate();
							// 如果对应元素有ontimeout事件则触发
							if (ontimeout != null) {
								AttributeLink link = getOnClickLink(
										ontimeout, "", "",
										(short) 1);
								getPage().handleLinkOpen(link, null, false,
										getPage().context_);
							}
						}
					}
				});
			}
		};
		time.schedule(task, timeout);

	}
	/*******************************************************************************
	 * Name: hideRefreshArea
	 * @description: 隐藏刷新区域
	 ******************************************************************************/ 
	public void hideRefreshArea() {
		// A completion that arrives after the timeout is ignored until the next startTimer.
		if(isTimeOut) return;
		View v = getParent();
		if (v != null && v instanceof ScrollView) {
			ScrollView sv = (ScrollView) v;
			// Records the scroll parent's content height in lastBodyContentHeight.
			lastBodyContentHeight = sv.contentSize_.height_;
		}
		waitingForCallback = false;
		if (task != null)
			task.cancel();
		time.purge();
		stopDrawThread();
		// This stamp is what interval mode measures elapsed minutes from.
		lastUpdate = new java.util.Date().getTime();
		if (timetype.equals("normal")) {
			updateTime = getCurrentStringDate();
		} else {
			updateTime =Utils.getString(R.string.exmobi_dragrefreshview_update);
		}
		dragState = DragState.State_None;
		resetScrollPosition();
		invalidate();
	}
	/*******************************************************************************
	 * Name: hideDrag
	 * @description: 隐藏drag区域
	 ******************************************************************************/ 
	void hideDrag() {
		// Starts the collapse: the counters are reset and the first step is posted, and paint
		// posts the later steps.
		tempMaxHeight = 0;
		animationStep = 0;
		isShowAnimation = true;
		mHandler.sendEmptyMessage(0);
	}

	public boolean isShowAnimation = false;
	/*******************************************************************************
	 * Name: drag
	 * @description: 告诉js 拖动变化状态
	 ******************************************************************************/ 
	public void drag() {
		// Walks every ancestor up to the root and calls handleJsDrag on each BodyView or
		// ScrollView, passing true for the top type.
		View v = this;
		while (v != null) {
			v = v.getParent();
			if (v instanceof BodyView || v instanceof ScrollView) {
				BodyView bv = (BodyView) v;
				bv.handleJsDrag(type.equals("top"));
			}
		}
	}
	/*******************************************************************************
	 * Name: resetScrollPosition
	 * @description: 拖动回弹
	 ******************************************************************************/ 
	public void resetScrollPosition() {
		// Top type returns to 0. Otherwise the content snaps to 0 when it fits or was pulled past
		// the top, or is pinned to the bottom; visible 1000 and content 1500 give -500.
		View v = getParent();
		if (v != null && v instanceof ScrollView) {
			ScrollView sv = (ScrollView) v;
			if (type.equals("top")) {
				sv.scrollPos_ = 0;
			} else {
				if (sv.visiableSize_.height_ >= sv.contentSize_.height_) {
					// 没有超出屏幕
					sv.scrollPos_ = 0;
				} else {
					if (sv.scrollPos_ > 0) {
						sv.scrollPos_ = 0;
					} else {
						sv.scrollPos_ = sv.visiableSize_.height_
								- sv.contentSize_.height_;
					}
				}
			}
		}
	}
	/*******************************************************************************
	 * Name: getPreferredSpan
	 * @description: 取得View的首选宽度或高度
	 ******************************************************************************/ 
	@Override
	public int getPreferredSpan(int axis, Context context) {
		// Reports zero span on both axes.
		return 0;
	}
	/*******************************************************************************
	 * Name: dispose
	 * @description: 释放资源
	 ******************************************************************************/ 
	@Override
	public void dispose() {
		// The timer is cancelled for good, and the draw thread is stopped before the decoder is
		// destroyed and the bitmap is recycled.
		super.dispose();
		if (task != null)
			task.cancel();
		if (time != null)
			time.cancel();
		if (drawThread != null) {
			drawThread.stopThread();
			drawThread = null;
		}
		currentIcon = null;
		if(gifDecoder!=null){
			gifDecoder.destroy();
			gifDecoder=null;
		}
		if (mGifBitmap != null) {
			mGifBitmap.recycle();
			mGifBitmap = null;
		}
		defaultIconDown = null;
		defaultIconUp = null;
	}

	/**
	 * State_None hides the header; the other three choose the caption and icon used by
	 * initPosition.
	 */
	public enum DragState {
		State_None, State_Drag, State_Release, State_Refresh
	}

	/**
	 * Builds the last-update text from the current hour and minute in the default time zone,
	 * zero-padded, so 9:05 becomes 09:05.
	 */
	private String getCurrentStringDate() {
		java.util.Date currentTime = new java.util.Date();
		String hour = currentTime.getHours() + "";
		String minute = currentTime.getMinutes() + "";
		if (hour.length() == 1) {
			hour = "0" + hour;
		}
		if (minute.length() == 1) {
			minute = "0" + minute;
		}
		return Utils.getString(R.string.exmobi_dragrefreshview_lastupdate) + Utils.getString(R.string.exmobi_dragrefreshview_today)+hour
				 + ":" + minute;
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Integer step, so 204 / 5 gives 40. Calls 0 to 3 shift the scroll position by 40
			// each, with top decreasing it and other types increasing it, and call 4 resets the
			// scroll and the state.
			int step=maxHeiht/times;
			if (animationStep == times-1) {
				isShowAnimation = false;
				tempMaxHeight=0;
				resetScrollPosition();
				dragState = DragState.State_None;
				invalidate();
			} else {
				tempMaxHeight+=step;
				View v = getParent();
				if (v != null && v instanceof ScrollView) {
					ScrollView sv = (ScrollView) v;
					if (type.equals("top")) {
						sv.scrollPos_ = sv.scrollPos_ - step;
					} else {
						if (sv.visiableSize_.height_ >= sv.contentSize_.height_) {
							// 没有超出屏幕
							sv.scrollPos_ = sv.scrollPos_
									+ step;
						} else {
							sv.scrollPos_ = sv.scrollPos_
									+ step;
						}
					}
				}
				invalidate();
			}
			animationStep++;
		}
	};
	/**
	 * Counts mHandler calls; hideDrag resets it to 0, and it reaches times after the final step.
	 */
	int animationStep = 0;
	final int times = 5;
	/**
	 * Set by hideRefreshArea from the scroll parent's content height.
	 */
	public int lastBodyContentHeight = 0;

}
