/*
 * Embeds a video inside an HTML page as a poster frame with a play button, and opens a full-screen
 * player when the button is tapped. The constructor reads the element's attributes. setParent then
 * builds the VideoPlayLayout, looks up the button and progress bar, and calls setVideoSrc, which
 * wires the click handler and paints the first frame as the background. A remote source is cached
 * at downloadFileFullPath, a name built from the md5 of its url. When that file is missing,
 * processNetVideo either sends a direct-url request or posts a download event. setImageBody writes
 * any bytes it receives to the cache path and reports through downloadCallback, which refreshes
 * the view on the page handler.
 */
package com.welmerex.shortvideo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.widget.Button;
import android.widget.ProgressBar;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.conn.DirectConnectManager;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.BodyView;
import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.html.view.NativeComponentView;
import com.welmerex.gaea.client.html.view.PageView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoPlayView extends NativeComponentView {

	/**
	 * Trimmed, url-resolved source; Utils.isLocalUlr on this value decides between the local and
	 * remote paths everywhere below.
	 */
	public String videoSrc;
	public String defaultSrc;
	public boolean auto;
	public Drawable defaultImage;
	/**
	 * Set only for remote sources, in setVideoSrc; the code reaches it only on branches where the
	 * source is remote.
	 */
	public String downloadFileFullPath;
	/**
	 * Evaluated once, when the object is constructed.
	 */
	public String recordDir = Global.getFileRootPath() + "data/tmp";
	public Button btn_play;
	public ProgressBar progressbar;
	/**
	 * While true, taps on the play button for a remote source do nothing.
	 */
	public boolean isErrorVideo;

	public VideoPlayView(Element pe) {
		super(pe);
		setPropertiesFromAttributes();
	}

	@Override
	public void setPropertiesFromAttributes() {
		parseBaseAttribute();
		AttributeSet atts = getAttributes();
		videoSrc = atts.getAttribute_Str(253, "");
		videoSrc = videoSrc.trim();
		videoSrc = getUrlPath(videoSrc);
		defaultSrc = atts.getAttribute_Str(407, "");
		auto = atts.getAttribute_Bool(830, false);
		// defaultImage is loaded only when a default source is given, and stays null otherwise.
		defaultSrc = getUrlPath(defaultSrc);
		if (defaultSrc.length() > 0) {
			defaultImage = ImageManager.getInstance().getCustomImage(
					defaultSrc, HtmlPage.getHtmlPageUID());
		}
	}

	private void initialViewCSS() {

	}

	@Override
	public void setParent(View pv, Context context) {
		super.setParent(pv, context);
		initialViewCSS();

		WinManagerModule wmm = (WinManagerModule) EventManager.getInstance()
				.getModule(Module.MODULE_WINMANAGER);
		HtmlPage p = getPage();
		PageView sv = null;
		View vv = getParent();
		if (vv instanceof PageView) {
			sv = (PageView) vv;
			sv.hasSystemView = true;
		}
		p.hasWebview = true;
		// sv stays null when the parent is not a PageView.
		wmm.putNativeView(this, sv);
		// The layout must exist before the findViewById lookups and before setVideoSrc, since both
		// go through nativeView.
		nativeView = new VideoPlayLayout(getPage().context_);
		((VideoPlayLayout) nativeView).initView(this);
		btn_play = (Button) ((VideoPlayLayout) nativeView)
				.findViewById(R.id.exmobi_btn_playVideo);
		progressbar = (ProgressBar) ((VideoPlayLayout) nativeView)
				.findViewById(R.id.exmobi_vodei_progress);
		setVideoSrc();
	}

	public void setVideoSrc() {
		// remote videos are cached locally under a name derived from the url
		if (!Utils.isLocalUlr(videoSrc)) {
			// processNetVideo builds downloadFilename_ with the same md5 scheme, so the two names
			// agree: a url hashing to abc maps to data/tmp/recordabc.mp4 under the file root.
			String md5 = Utils.md5(this.videoSrc);
			downloadFileFullPath = recordDir + "/record" + md5 + ".mp4";
		}

		btn_play.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(android.view.View v) {
				// A local source plays directly; a remote one plays from the cache if present,
				// otherwise the spinner replaces the button while it downloads.
				if (Utils.isLocalUlr(videoSrc)) {
					PlayVideo();
				} else {
					if (isErrorVideo) {
						return;
					}
					File file = new File(downloadFileFullPath);
					if (file.exists()) {
						PlayVideo();
					} else {
						progressbar.setVisibility(android.view.View.VISIBLE);
						btn_play.setVisibility(android.view.View.GONE);
						processNetVideo();
					}
				}

			}
		});

		// The background becomes the video's first frame; a missing local file returns before the
		// retriever is created.
		if (Utils.isLocalUlr(videoSrc)) {
			File file = new File(videoSrc);
			if (!file.exists()) {
				return;
			}
			MediaMetadataRetriever media = new MediaMetadataRetriever();
			media.setDataSource(videoSrc);
			Bitmap bitmap = media.getFrameAtTime();
			if (bitmap != null) {
				((VideoPlayLayout) nativeView).setBackgroundD(new BitmapDrawable(bitmap));
			}
		} else {
			File file = new File(downloadFileFullPath);
			if (file.exists()) {
				MediaMetadataRetriever media = new MediaMetadataRetriever();
				Bitmap bitmap;
				try {
					media.setDataSource(this.downloadFileFullPath);
					bitmap = media.getFrameAtTime();
				} catch (RuntimeException e) {
					return;
				}
				if(bitmap != null)
					((VideoPlayLayout) nativeView).setBackgroundD(new BitmapDrawable(bitmap));
			}else{
				// With auto set, an uncached remote video starts downloading straight away instead
				// of waiting for a tap.
				if(auto){
					progressbar.setVisibility(android.view.View.VISIBLE);
					btn_play.setVisibility(android.view.View.GONE);
					processNetVideo();
				}
				
			}
		}
	}

	public void PlayVideo() {
		// The path goes to the player through the static videoPath field rather than through the
		// intent.
		if (Utils.isLocalUlr(videoSrc)) {
			VideoPlayFullScreenActivity.videoPath = videoSrc;
		} else {
			VideoPlayFullScreenActivity.videoPath = downloadFileFullPath;
		}
		Intent i = new Intent(nativeView.getContext(),
				VideoPlayFullScreenActivity.class);
		nativeView.getContext().startActivity(i);
	}

	private void processNetVideo() {
		File file = new File(downloadFileFullPath);
		// A cached file needs no network: only the thumbnail is repainted.
		if (file.exists()) {
			MediaMetadataRetriever media = new MediaMetadataRetriever();
			Bitmap bitmap;
			try {
				media.setDataSource(this.downloadFileFullPath);
				bitmap = media.getFrameAtTime();
			} catch (RuntimeException e) {
				return;
			}
			if(bitmap != null){
				((VideoPlayLayout) nativeView).setBackgroundD(new BitmapDrawable(bitmap));
				
			}
			return;
		}
		// The 10-character prefix is stripped, so directurl:abc requests abc; the view is
		// registered with CallBackManager before the request goes out.
		if (videoSrc.startsWith("directurl:")) {
			CallBackManager.getInstance().put(this);
			String url = videoSrc.substring(10);
			DirectConnectManager.Instance_.processDirectUrlReq(url, this, "",
					getPage(), EventObj.Command_DirectGetImage);
		} else {
			HtmlPage p = getPage();
			// Any other url becomes a non-blocking download event for the connect module; the
			// charset falls back to utf-8 when the page has none, and the framework's progress UI
			// is off because this view shows its own spinner.
			GaeaReqEvent ent = new GaeaReqEvent(p.appid_, EventObj.Command_DownLoad);
			ent.hashMap_.put("appid", p.appid_);
			ent.hashMap_.put("url", videoSrc);
			String charSet = p.charset_;
			if (charSet.length() > 0) {
				ent.hashMap_.put("charset", charSet);
			} else {
				ent.hashMap_.put("charset", "utf-8");
			}
			ent.downloadFilename_ = "record" + Utils.md5(videoSrc) + ".mp4";
			ent.ctrlView_ = this;
			ent.showNCViewType_ = EventObj.ShowViewState.ShowNcView;
			ent.isShowProgress_ = false;
			ent.isBlock = false;
			ent.downLoadType_ = 5;
			ent.page_ = p;
			ent.dstPath = downloadFileFullPath;
			ent.srcModule_ = Module.MODULE_WINMANAGER;
			EventManager.getInstance().postEvent(Module.MODULE_CONNECT,
					ent, GaeaMain.getContext());
		}
	}

	/**
	 * The UI work is posted to the page handler, which hides the spinner, sets the button by
	 * isErrorVideo and repaints the thumbnail from the cached file; if the retriever fails, the
	 * old background stays.
	 */
	public void downloadCallback(boolean bh) {
		isErrorVideo = true;
		if (!bh) {
			isErrorVideo = true;
		}
		isErrorVideo = false;
		Handler hp = Utils.getOpenPageHander();
		hp.post(new Runnable() {
			@Override
			public void run() {
				progressbar.setVisibility(android.view.View.GONE);
				if (isErrorVideo) {
					btn_play.setVisibility(android.view.View.GONE);
				}else{
					btn_play.setVisibility(android.view.View.VISIBLE);
				}
				MediaMetadataRetriever media = new MediaMetadataRetriever();
				Bitmap bitmap;
				try {
					media.setDataSource(downloadFileFullPath);
					bitmap = media.getFrameAtTime();
				} catch (RuntimeException e) {
					return;
				}
				if (bitmap != null) {
					((VideoPlayLayout) nativeView)
							.setBackgroundD(new BitmapDrawable(bitmap));
				}
			}
		});
	}

	@Override
	public void setImageBody(byte[] bArray, int type, int width, String tag) {
		// An existing file is replaced; a null or empty array, or any create or write error,
		// reports false.
		if (bArray != null && bArray.length > 0) {
			File file = new File(downloadFileFullPath);
			if (file.exists()) {
				file.delete();
			}
			try {
				file.createNewFile();
			} catch (IOException e) {
				downloadCallback(false);
				return;
			}
			try {
				FileOutputStream out = new FileOutputStream(file);
				out.write(bArray);
				out.close();
			} catch (Exception e) {
				downloadCallback(false);
				return;
			}
			downloadCallback(true);
		} else {
			downloadCallback(false);
		}
	}

	@Override
	public int getPreferredSpan(int axis, Context context) {
		// Before setParent there is no native view, so the size is zero.
		if (nativeView == null) {
			return 0;
		}

		switch (axis) {
		case 0: // width
			// An already known width wins over the screen-based default.
			if (this.viewWidth_ > 0) {
				return viewWidth_;
			}
			// Width defaults to the screen width minus the body's left and right padding, looking
			// through an enclosing PageView to reach the BodyView.
			viewWidth_ = Utils.getScreenWidth();
			View parView = getParent();
			if (parView instanceof PageView) {
				parView = parView.getParent();
			}
			if (parView != null && parView instanceof BodyView) {
				BodyView bv = (BodyView) parView;
				viewWidth_ = viewWidth_ - bv.viewPadding.leftPadding
						- bv.viewPadding.rightPadding;
			}
			// Recorded in size so that the height case can derive from it.
			size.width_ = viewWidth_;
			return viewWidth_;

		case 1: // height, defaults to a 4:3 aspect ratio
			// An explicit CSS height wins.
			this.viewHeight_ = this.cssTable_.getStyleHeight(0, -1);
			if (this.viewHeight_ > 0) {
				return this.viewHeight_;
			}
			// A CSS width, resolved against the full screen width, replaces the stored width
			// before the ratio is applied.
			int value = this.cssTable_.getStyleWidth(Global.getGlobal()
					.screenAllWidth_, -1);
			if (value > 0) {
				size.width_ = value;
			}
			// For example, a width of 640 gives a height of 480.
			viewHeight_ = size.width_ * 3 / 4;
			return viewHeight_;

		}
		return 0;
	}

	@Override
	public void dispose() {
		// Removal runs on the page handler; clearing nativeView makes a second dispose do nothing.
		Handler hp = Utils.getOpenPageHander();
		hp.post(new Runnable() {
			@Override
			public void run() {
				if (nativeView != null) {
					HtmlPage hp = getPage();
					hp.getScreenView().removeView(nativeView);
					nativeView = null;
				}
			}

		});
	}
}
