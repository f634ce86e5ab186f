/*
 * Renders an audio player row inside an HTML page: a play/pause button, a two-part progress track
 * with a draggable knob, a time label, and a download button that shows a circular progress arc.
 * The hit rectangles are laid out again on every paint in absolute coordinates, and the pen
 * handlers test presses against them. Pen-up records which region was released in clickRec, and
 * performViewClick then acts on it by toggling the MediaPlayer or starting a direct download.
 * While audio plays, each paint posts a delayed handler message whose worker reads the player
 * position and redraws, which keeps progress polling going about once a second. Download progress
 * arrives through showDirectHttpProgress, which turns byte counts into an arc angle and posts
 * redraw messages.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.conn.DirectConnectManager;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.InterruptEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.AjaxValueInfo;
import com.welmerex.gaea.client.html.js.JSDirectDownloadValue;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.manager.AudioCacheManager;
import com.welmerex.gaea.client.manager.DownLoadDataInfo;
import com.welmerex.gaea.client.manager.DownLoadManager;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.io.File;
import java.io.IOException;
import java.sql.Date;

public class AudioPlayView extends View {
    /**
     * Colours come first from the skin defaults in loadSkinStyle, and then from page CSS in
     * initViewCSS, which uses the current value as its fallback.
     */
    private int backgroundColor;
    private int progressColor;
    private int minBackgroundColor;
    private int maxBackgroundColor;
    private ImageManager.ImageInfo playImageInfo;
    private ImageManager.ImageInfo pauseImageInfo;
    private ImageManager.ImageInfo downloadImageInfo;
    private ImageManager.ImageInfo finishedImageInfo;
    /**
     * Image URLs are resolved through Utils.checkImage, and a drawable replaces the system default
     * only when the resolved file exists.
     */
    private String playImageUrl;
    private String pauseImageUrl;
    private String downloadImageUrl;
    private String finishedImageUrl;
    private String cssstyle_;
    /**
     * Trimmed value of attribute 253; it may carry a "directurl:" prefix that marks a source the
     * download button can cache.
     */
    public String src = "";
    /**
     * Transaction of the running direct download; a press on the download button interrupts it
     * unless the value is -1.
     */
    public int directCurrentTransactionID_ = 0;
    /**
     * Set on each play click and read again by the completion listener, so a finished track is
     * reloaded from the same path.
     */
    public String processedUrl = "";//添加缓存时转换后的路径

    private EventObj.NetStatus status;
    //状态
    public boolean PlayFlag=false;
    public boolean isPlay=false;// 是否点击播放
    /**
     * When true, playMusic resets and prepares the player before starting it; a successful prepare
     * or setUrl clears it, and track completion sets it back to true.
     */
    public boolean init = true;
    public boolean isDownLoadStart=false;// 下载开始，暂停标记
    /**
     * downLoadedArc runs from startArc (270, nothing received) to 630 (complete), i.e. 270 plus
     * the received fraction times 360; lastdownLoadedArc throttles redraws.
     */
    private int downLoadedArc = 270;
    private int startArc = 270;
    public int lastdownLoadedArc = 270;
    private int description_color=Color.parseColor("#a2a3a4");
	private int descriptionSize=ResMng.createInstance().getFontSize(16);
	private Font descriptionFont = ResMng.gInstance_.getFont(8, descriptionSize);
    /**
     * Track widths are in dip: min is the played part and max is the rest, and paint keeps min
     * plus max equal to total, which is the screen width less 100dp.
     */
    private int minBackGroudWidth = 0;
    private int maxBackGroudWidth = Utils.changePxToDip(Utils.getScreenWidth() - Utils.changeDipToPx(100));
    private int totalBackGroudWidth = Utils.changePxToDip(Utils.getScreenWidth() - Utils.changeDipToPx(100));
    /**
     * True while the knob is dragged or a seek is pending, so the position-polling thread does not
     * overwrite the drag.
     */
    private boolean moveSlider = false;
    private boolean cached = false;
    //移动
    private int scrollPosMoveX_dip = 0;
    private MediaPlayer mediaplay ;
    private File cacheDir;
    private String time = "00:00/00:00";
    /**
     * When true during PLAY, paint schedules the next position poll; drags clear it to stop
     * polling.
     */
    private boolean isSlider = true;
    private int viewId = 1080;
    /**
     * Megabyte strings with one decimal, shown under the time label while a download runs or is
     * paused.
     */
    private String currentSize="0.0";
    private String totalSize="0.0";
    private Boolean isDownloaded = false;
    public Boolean isDownloadPause = false;
    private Boolean isLocalFile = true;
    /**
     * Both hold milliseconds, the unit formatDuring and the slider mapping expect.
     */
    private int audioTotalTime=0;
    private int audioCurrentTime=0;
    /**
     * Cleared by dispose so that poll threads already scheduled return without touching the
     * released player.
     */
    private Boolean isplayProgress = true;
    private Thread playProgressThread;
    /**
     * Every rectangle here is rebuilt by paint in absolute coordinates; pen handlers add viewRc's
     * origin to the event position before testing them.
     */
    private Rect_ playRect_;
    private Rect_ sliderRect_;
    private Rect_ btnRectMin;
    private Rect_ btnRectMax;
    private Rect_ downLoadRect_;
    private Rect_ downloadStartRect_;
    private Rect_ downloadPauseRectOne_;
    private Rect_ downloadPauseRectTwo_;
    /**
     * Both hold view-relative coordinates; lastPenDown_ is moved to each move position, so each
     * move yields only the motion since the previous one.
     */
    public Point lastPenDown_ ;
    public Point lastPenMove_ ;

    private Drawable playImageDrawable;
    private Drawable pauseImageDrawable;
    private Drawable downloadImageDrawable;
    private Drawable finishedImageDrawable;
    private Drawable sliderDrawable;
    private Drawable sliderSelectDrawable;

    /**
     * MOVE marks a knob drag that began while playing; PAUSE and PLAY follow the player, and NONE
     * is the state before the first play or seek.
     */
    public enum ClickState {
        PLAY, PAUSE, NONE,MOVE
    }

    /**
     * Set by handlePenUpEvent and consumed by performViewClick; it is reset to NOCLICK at the
     * start of every pen-up.
     */
    public enum ClickRec {
        PLAYCLICK, BODYMOVE, DOWNCLICK,PICKCLICK,NOCLICK
    }

    public enum DownLoadState {
        NONE, DOWNLOADING, DOWNLOADPAUSE,DOWNGOON
    }

    ClickRec clickRec = ClickRec.NOCLICK;
    ClickState clickState = ClickState.NONE;
    DownLoadState downLoadState = DownLoadState.NONE;

    /**
     * Called with download progress; received and total are byte counts, and the method updates
     * the size labels and arc before posting a redraw to the handler.
     */
    public void showDirectHttpProgress(int recvProgress, int contLength, String filePath_,
			EventObj.NetStatus status_, Context c_) {
		// A 0-of-0 report becomes 0 of 1, so the ratio below is 0 rather than 0/0.
		if (contLength == 0 && recvProgress == 0) {
			contLength = 1;
		}
		status = status_;
		// Example: 1572864 bytes gives 1572864/1024/1024 = 1.5, shown as "1.5".
		currentSize = String.format("%.1f", ((double) recvProgress * 1.0 / 1024 / 1024));
		totalSize = String.format("%.1f", ((double) contLength * 1.0 / 1024 / 1024));
		// Example: 512 KB of 2 MB is 0.25, so 0.25*360 = 90 and 90+270 = 360; the int cast
		// truncates, so 270 also covers any fraction under 1/360.
		downLoadedArc = (int) ((double) recvProgress * 1.0 / ((double) contLength * 1.0) * 360) + startArc;
		// No measurable progress yet: the view enters the downloading state, and paint draws the
		// stop square and the arc.
		if (downLoadedArc == 270) {
			isDownLoadStart = true;
			isDownloaded = false;
			isDownloadPause = false;
			downLoadState = DownLoadState.DOWNLOADING;
			// 如果进度到了第一执行操作
			handler_.sendEmptyMessage(3);
		} else if (downLoadedArc == 630) {// 当下载完成时
			// The finished file is recorded in the audio cache table with type "0", the type
			// setParent checks to show the finished icon; updatetime_ is the file's modification
			// time in seconds.
			String fileName = Utils.getFileName(FileUtils.removeUrlType(src));
			EventObj.AudioData data = new EventObj.AudioData();
			data.forderName_ = EventObj.AUDIO_CACHEDIR;
			data.fileName_ = fileName;

			String url = EventObj.AUDIO_CACHEDIR+ fileName;
			File file = new File(url);
			data.updatetime_ = String
					.valueOf(new Date(file.lastModified()).getTime() / 1000);
			data.type_ = "0";
			AudioCacheManager.getInstance(null).upDate(data);

			// Resets the arc and the throttle to their start values so a later download begins
			// from zero.
			downLoadedArc = 270;
			isDownloaded = true;
			isDownloadPause = false;
			isDownLoadStart = false;
			downLoadState = DownLoadState.NONE;
			lastdownLoadedArc = 270;
			handler_.sendEmptyMessage(4);
		} else {// 当下载中时每隔一段弧度刷新一次
			// Redraws only after 20 degrees of progress, about every 5.6% of the file; for
			// example, after a redraw at 300 the next one comes at 320 or more.
			if (downLoadedArc - lastdownLoadedArc >= 20) {
				lastdownLoadedArc = downLoadedArc;
				handler_.sendEmptyMessage(3);
			}
		}
	}

    /**
     * Bound to the looper of the thread that builds the view. Message 1 polls the playback
     * position, 2 applies a pending drag seek, and 3 and 4 redraw.
     */
    Handler handler_ = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Each poll runs on a new short thread; it skips when the view is disposed or the
                // knob is being dragged, and otherwise maps the position onto the track, which
                // also redraws.
                playProgressThread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        if (!isplayProgress) {
                            return;
                        }
                        if (moveSlider) {
                            return;
                        }
                        if (mediaplay != null) {
                            int position = mediaplay.getCurrentPosition();
                            caculateSliderPosition(position);
                        }
                    }

                });
                playProgressThread.start();
            } else if (msg.what == 2) {
                // Runs only if the drag still awaits its seek; by then paint has folded the
                // release delta into minBackGroudWidth.
                new Thread(new Runnable() {
    				@Override
    				public void run() {
    					if (moveSlider) {
    						moveCaculateSliderPosition();
    					}
    				}
    			}).start();
            } else if (msg.what == 3) {
            	Log.i("音频控件", "11111111111111111111111111111yinpin");
                invalidate();
            }else if (msg.what == 4) {
                AudioPlayView.this.invalidate();
            }

        }
    };

    /**
     * Starts from the system images, creates the player on the music stream with its listeners,
     * then applies the skin and reads the attributes.
     */
    public AudioPlayView(Element element) {
        super(element);
        lastPenDown_ = new Point();
        lastPenMove_ = new Point();
        playRect_ = new Rect_();
        sliderRect_ = new Rect_();
        downLoadRect_ = new Rect_();
        downloadStartRect_ = new Rect_();
        downloadPauseRectOne_ = new Rect_();
        downloadPauseRectTwo_ = new Rect_();
        playImageDrawable = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_AUDIOPLAY_PLAY, HtmlPage.getHtmlPageUID());
        pauseImageDrawable = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_AUDIOPLAY_PAUSE, HtmlPage.getHtmlPageUID());
        downloadImageDrawable =ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_AUDIOPLAY_DOWNLOAD, HtmlPage.getHtmlPageUID());
        finishedImageDrawable = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_AUDIOPLAY_FINISHED, HtmlPage.getHtmlPageUID());
        sliderDrawable = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_SLIDER_OVERLAY, HtmlPage.getHtmlPageUID());
        sliderSelectDrawable = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_AUDIOPLAY_SIMPLE_SELECTED, HtmlPage.getHtmlPageUID());
// 引入播控
        mediaplay = new MediaPlayer();
        mediaplay.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // 音频完成播放后重置
        mediaplay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // On completion the player is reset and reloaded with processedUrl so it can play
            // again, and the slider returns to the start with the duration kept for the label.
            public void onCompletion(MediaPlayer player) {
            	
                clickState = ClickState.PAUSE;
                PlayFlag = false;
                mediaplay.reset();
                // With an empty src or path no data source is set, so the prepare that follows
                // fails and is only logged.
                if (src.length() != 0 && processedUrl.length()!=0) {
                    try {
                        mediaplay.setDataSource(processedUrl);
                    } catch (IllegalArgumentException e) {
                        Log.e(e.getMessage());
                    } catch (SecurityException e) {
                        Log.e(e.getMessage());
                    } catch (IllegalStateException e) {
                        Log.e(e.getMessage());
                    } catch (IOException e) {
                        Log.e(e.getMessage());
                    }
                }
                try {
                    mediaplay.prepare();
                } catch (IllegalStateException e) {
                    Log.e(e.getMessage());
                } catch (IOException e) {
                    Log.e(e.getMessage());
                }
                init = false;
                moveSlider = false;
                // init ends up true, so the next play click prepares the player again before
                // starting.
                init = true;
                isSlider=false;
                minBackGroudWidth = 0;
                maxBackGroudWidth = totalBackGroudWidth - minBackGroudWidth;
                // Duration is stored here in milliseconds, the same unit caculateSliderPosition
                // uses for audioTotalTime.
                audioTotalTime = player.getDuration();
                audioCurrentTime = 0;
                handler_.sendEmptyMessage(3);
            }

        });
        mediaplay.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            // After seekTo finishes, playback resumes or pauses according to PlayFlag, and an
            // immediate poll moves the knob to the position reached.
            public void onSeekComplete(MediaPlayer player) {
                moveSlider = false;
                if (PlayFlag) {
                    mediaplay.start();
                    clickState = ClickState.PLAY;
                    isSlider=true;
                } else {
                    mediaplay.pause();
                    clickState = ClickState.PAUSE;
                    isSlider=false;
                }
                handler_.sendEmptyMessage(1);
            }
        });
        mediaplay.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
        	public void onPrepared(MediaPlayer player) {
        		if (player != null) {
        			audioTotalTime = player.getDuration();
        		}
        	}
        });
        loadSkinStyle();
        setPropertiesFromAttributes();
    }

    /**
     * Looks up skin info by tag id, page app id and the attribute 203 style string; if there is
     * none, colours keep their zero defaults and the system images stay.
     */
    private void loadSkinStyle() {
        HtmlPage page = getPage();
        int tagId = SkinManager.getInstance().getTagid(this);
        String styleStr = this.getAttributes().getAttribute_Str(203, "");
        SkinManager.SkinInfo skinInfo = SkinManager.getInstance().getControlSkinInfo(tagId, page.appid_, styleStr);
        if (skinInfo != null) {
            backgroundColor = skinInfo.cssTable.getBackgroundColor(Color.parseColor("#DFE2E4"), true);
            progressColor = skinInfo.cssTable.getProgressbarColor(Color.parseColor("#007aff"), true);
            minBackgroundColor = skinInfo.cssTable.getMinBackGroundColor(Color.parseColor("#007aff"));
            maxBackgroundColor = skinInfo.cssTable.getMaxBackGroundColor(Color.parseColor("#d2d2d2"));
            playImageUrl = skinInfo.cssTable.getPlayImage(playImageUrl);
            playImageInfo = new ImageManager.ImageInfo();
            Utils.checkImage(playImageUrl, playImageInfo, this, null);
            // The skin image replaces the system drawable only when checkImage resolved it to a
            // file that exists on disk.
            if (playImageInfo.imageURL != null && new File(playImageInfo.imageURL).exists()) {
                playImageDrawable = new BitmapDrawable(BitmapFactory.decodeFile(playImageInfo.imageURL));
            }
            pauseImageUrl = skinInfo.cssTable.getPauseImage(pauseImageUrl);
            pauseImageInfo = new ImageManager.ImageInfo();
            Utils.checkImage(pauseImageUrl, pauseImageInfo, this,ImageManager.ImageMan.SYSTEM_IMAGE_AUDIOPLAY_PAUSE);
            if (pauseImageInfo.imageURL != null && new File(pauseImageInfo.imageURL).exists()) {
                pauseImageDrawable = new BitmapDrawable(BitmapFactory.decodeFile(pauseImageInfo.imageURL));
            }
            downloadImageUrl = skinInfo.cssTable.getDownLoadImage(downloadImageUrl);
            downloadImageInfo = new ImageManager.ImageInfo();
            Utils.checkImage(downloadImageUrl, downloadImageInfo, this,ImageManager.ImageMan.SYSTEM_IMAGE_AUDIOPLAY_DOWNLOAD);
            if (downloadImageInfo.imageURL != null && new File(downloadImageInfo.imageURL).exists()) {
                downloadImageDrawable = new BitmapDrawable(BitmapFactory.decodeFile(downloadImageInfo.imageURL));
            }
            finishedImageUrl = skinInfo.cssTable.getFinishedImage(finishedImageUrl);
            finishedImageInfo = new ImageManager.ImageInfo();
            Utils.checkImage(finishedImageUrl, finishedImageInfo,this,ImageManager.ImageMan.SYSTEM_IMAGE_AUDIOPLAY_FINISHED);
            if (finishedImageInfo.imageURL != null && new File(finishedImageInfo.imageURL).exists()) {
                finishedImageDrawable = new BitmapDrawable(BitmapFactory
                        .decodeFile(finishedImageInfo.imageURL));

            }
        }
    }

    /**
     * Attributes 228, 238 and 253 supply the id, the style string and the source.
     */
    private void setPropertiesFromAttributes() {
        AttributeSet attribute = getAttributes();
        id_ = attribute.getAttribute_Str(228, "");
        cssstyle_ = attribute.getAttribute_Str(238, "");
        src = attribute.getAttribute_Str(253, "");
        src = src.trim();
    }

    /**
     * Returns the path the player should open. A local URL is returned as resolved. A remote URL
     * that is already in the audio cache returns the cached file. Otherwise a "directurl:" src is
     * returned without that 10-character prefix, and any other src is returned as resolved. Sets
     * isLocalFile and cached as a side effect.
     */
    public String QueryAudioViewSrc(String src) {
        String url = Utils.getUrlPath(getPage().appid_, src, getPage().pageLocation_,
                getPage().pushidentifier_, getPage().pWindow_);
        isLocalFile = Utils.isLocalUlr(url);
        if (isLocalFile) {
            cached = false;
            return url;
        } else {
            cached = true;
            // The cache file name is the last path part of the URL with its type stripped, under
            // the audio cache directory.
            if (FileUtils.isFileCached(url, EventObj.AUDIO_CACHEDIR) && cached ) {
            	String fileName = Utils.getFileName(FileUtils.removeUrlType(url));
               return EventObj.AUDIO_CACHEDIR+ fileName;
            } else {
                // The prefix test reads the field src, not the parameter; "directurl:xyz" gives
                // "xyz".
                return this.src.startsWith("directurl:") ? this.src.substring(10) : url;
            }
        }
    }

    /**
     * Returns true only for a remote URL whose file already exists in the audio cache; the local
     * isLocalFile hides the field, which stays unchanged.
     */
    public Boolean CheckAudioViewSrc(String src) {
        String url = Utils.getUrlPath(getPage().appid_, src, getPage().pageLocation_,
                getPage().pushidentifier_, getPage().pWindow_);
        Boolean isLocalFile = Utils.isLocalUlr(url);
        if (isLocalFile) {
            cached = false;
            return false;
        } else {
            String fileName = Utils.getFileName(FileUtils.removeUrlType(url));
			String imagePath = EventObj.AUDIO_CACHEDIR+ fileName;
            File file=new File(imagePath);
            if(file.exists()){
            	return true;
            }else{
            	return false;
            }
        }
    }

    /**
     * Page CSS overrides the skin values and images; the image info objects come from
     * loadSkinStyle.
     */
    private void initViewCSS() {
        playImageUrl = cssTable_.getPlayImage(playImageUrl);
        pauseImageUrl = cssTable_.getPauseImage(pauseImageUrl);
        downloadImageUrl = cssTable_.getDownLoadImage(downloadImageUrl);
        finishedImageUrl = cssTable_.getFinishedImage(finishedImageUrl);
        progressColor = cssTable_.getProgressbarColor(progressColor, true);
        minBackgroundColor = cssTable_.getMinBackGroundColor(minBackgroundColor);
        maxBackgroundColor = cssTable_.getMaxBackGroundColor(maxBackgroundColor);
        backgroundColor = cssTable_.getBackgroundColor(backgroundColor, true);
        Utils.checkImage(playImageUrl, playImageInfo,this,ImageManager.ImageMan.SYSTEM_IMAGE_AUDIOPLAY_PLAY);
        if (playImageInfo.imageURL != null && new File(playImageInfo.imageURL).exists()) {
            playImageDrawable = new BitmapDrawable(BitmapFactory.decodeFile(playImageInfo.imageURL));
        }
        Utils.checkImage(pauseImageUrl, pauseImageInfo,this,ImageManager.ImageMan.SYSTEM_IMAGE_AUDIOPLAY_PAUSE);
        if (pauseImageInfo.imageURL != null && new File(pauseImageInfo.imageURL).exists()) {
            pauseImageDrawable = new BitmapDrawable(BitmapFactory.decodeFile(pauseImageInfo.imageURL));
        }
        Utils.checkImage(downloadImageUrl, downloadImageInfo,this,ImageManager.ImageMan.SYSTEM_IMAGE_AUDIOPLAY_DOWNLOAD);
        if (downloadImageInfo.imageURL != null && new File(downloadImageInfo.imageURL).exists()) {
            downloadImageDrawable = new BitmapDrawable(BitmapFactory.decodeFile(downloadImageInfo.imageURL));
        }
        Utils.checkImage(finishedImageUrl, finishedImageInfo,this,ImageManager.ImageMan.SYSTEM_IMAGE_AUDIOPLAY_FINISHED);
        if (finishedImageInfo.imageURL != null && new File(finishedImageInfo.imageURL).exists()) {
            finishedImageDrawable = new BitmapDrawable(BitmapFactory.decodeFile(finishedImageInfo.imageURL));
        }
    }

    /**
     * After attaching, CSS is applied; for directurl sources, a completed cache record of type "0"
     * marks the audio as downloaded so paint shows the finished icon.
     */
    public void setParent(View _parent, Context c_) {
        super.setParent(_parent, c_);
        initViewCSS();
        if(src.startsWith("directurl:")){
    		String fileName = Utils.getFileName(FileUtils.removeUrlType(src));
			isDownloaded = AudioCacheManager.getInstance(null).checkExistSQL(fileName,"0");
    	}
    }

    /**
     * Returns the sizes setSize stored, or 0 for any other axis.
     */
    public int getPreferredSpan(int axis, Context c_) {
        switch (axis) {
            case Base.X_AXIS:
                return viewWidth_;
            case Base.Y_AXIS:
                return viewHeight_;
        }
        return 0;
    }

    /**
     * -1 means no available size was given. A height of 0 then defaults to 48dp plus two 4dp
     * margins, 56dp converted to pixels.
     */
    public void setSize(int width, int height, int availWidth, int availHeight, Context c_) {
        if (availWidth == -1) {
            viewWidth_ = width;
        } else {
            viewWidth_ = availWidth;
        }

        if (availHeight == -1 && height != 0) {
            viewHeight_ = height;
        } else if (availHeight == -1 && height == 0) {
            viewHeight_= Utils.changeDipToPx(48)+2*Utils.changeDipToPx(4);
        } else{
            viewHeight_ = availHeight;
        }
    }

    /**
     * Lays out, left to right, the play button (5dp in, 24dp square, vertically centred), the
     * track starting 12dp after it, the knob, and the time label right-aligned to the track end;
     * the download button sits 32dp from the right edge.
     */
    public void paint(final Graphic gx, Rect_ viewRect_, Context c_,final EventObj.DrawViewEvent event_) {
        Rect_ oldClip = gx.getClipBounds();
        Rect_ clipRect = Rect_.Intersect(oldClip, viewRect_);
        // The canvas is saved and clipped to the view here and restored to this count at the end,
        // so drawing cannot spill outside.
        int restoreState = gx.getCanvas().save();
        gx.setClip(clipRect,getPage());
        viewRc.copy(viewRect_);
        if (viewRc.width_ > 0 && viewRc.height_ > 0) {
            gx.drawRect(viewRc, backgroundColor, 0, 1.0, Paint.Style.FILL);
        }
        playRect_ = new Rect_(viewRect_);
        playRect_.x_=viewRect_.x_+Utils.changeDipToPx(5);
        playRect_.y_=viewRect_.y_+viewRect_.height_/2-Utils.changeDipToPx(12);
        playRect_.width_=Utils.changeDipToPx(24);
        playRect_.height_=Utils.changeDipToPx(24);
        if(clickState == ClickState.PLAY){//如果在播放
            gx.drawImageInfo(pauseImageDrawable, gx.getCanvas(), playRect_, this);
        }
        else{
            gx.drawImageInfo(playImageDrawable, gx.getCanvas(), playRect_, this);
        }
        btnRectMin = new Rect_(viewRect_);
        btnRectMin.x_=playRect_.x_+playRect_.width_+Utils.changeDipToPx(12);
        btnRectMin.y_=viewRect_.y_+viewRect_.height_/2;
        // Applies the pending drag and clamps it to [0, total]; for example, with total 200 and
        // min 190, a +30 drag gives 220, which is clamped to 200.
        minBackGroudWidth += (scrollPosMoveX_dip);
        scrollPosMoveX_dip = 0;
        if(minBackGroudWidth<0){
        	minBackGroudWidth=0;
        }else if(minBackGroudWidth>totalBackGroudWidth){
        	minBackGroudWidth=totalBackGroudWidth;
        }
        btnRectMin.width_=Utils.changeDipToPx(minBackGroudWidth);
        btnRectMin.height_=Utils.changeDipToPx(5);
        gx.drawRoundRect(btnRectMin, minBackgroundColor, Utils.changeDipToPx(4), 0, Paint.Style.FILL);
        btnRectMax = new Rect_(viewRect_);
        btnRectMax.x_=btnRectMin.x_+btnRectMin.width_;
        btnRectMax.y_=viewRect_.y_+viewRect_.height_/2;
        // Recomputed after the clamp so the two bars always fill the total width.
        maxBackGroudWidth = totalBackGroudWidth - minBackGroudWidth;
        btnRectMax.width_=Utils.changeDipToPx(maxBackGroudWidth);
        btnRectMax.height_=Utils.changeDipToPx(5);
        gx.drawRoundRect(btnRectMax, maxBackgroundColor, Utils.changeDipToPx(4), 0, Paint.Style.FILL);
        sliderRect_ = new Rect_(viewRect_);
        // Centres the 24dp knob at the boundary between the played and unplayed bars.
        sliderRect_.x_=btnRectMin.x_+btnRectMin.width_-Utils.changeDipToPx(7);
        sliderRect_.y_=viewRect_.y_+viewRect_.height_/2-Utils.changeDipToPx(10);
        sliderRect_.width_=Utils.changeDipToPx(24);
        sliderRect_.height_=Utils.changeDipToPx(24);
        gx.drawImageInfo(sliderSelectDrawable, gx.getCanvas(), sliderRect_, this);
        // Until a duration is known, the initial "00:00/00:00" text stays. formatDuring expects
        // milliseconds, the unit audioTotalTime holds.
        if (audioTotalTime != 0) {
            String audio_total_time = formatDuring(audioTotalTime);
            time = formatDuring(audioCurrentTime) + "/"+ audio_total_time;
        }
        Rect_  timeRect=new Rect_();
        timeRect.width_=Utils.changeDipToPx(70);
        timeRect.height_=Utils.changeDipToPx(16);
        // timeRect starts at 0, so x becomes the track end minus the 70dp label width.
        timeRect.x_=timeRect.x_+btnRectMax.x_+btnRectMax.width_-timeRect.width_;
        timeRect.y_=viewRect_.y_+viewRect_.height_/2-Utils.changeDipToPx(16);
		gx.drawString(time, description_color, timeRect, 0,50,
				descriptionFont, -1);
		downLoadRect_=new Rect_(viewRect_);
		downLoadRect_.x_=viewRect_.x_+viewRect_.width_-Utils.changeDipToPx(32);
		downLoadRect_.y_=viewRect_.y_+viewRect_.height_/2-Utils.changeDipToPx(12);
		downLoadRect_.width_=Utils.changeDipToPx(24);
		downLoadRect_.height_=Utils.changeDipToPx(24);
		// Exactly one download icon is drawn: finished, a stop square while downloading, two bars
		// while paused, or the plain download image.
		if (isDownloaded && !isDownLoadStart && !isDownloadPause) {// 标记为已缓存 初始状态
            gx.drawImageInfo(finishedImageDrawable, gx.getCanvas(), downLoadRect_, this);
        } else if (isDownLoadStart) {
        	downloadStartRect_ = new Rect_(downLoadRect_);
			downloadStartRect_.x_ = downLoadRect_.x_
					+ Utils.changeDipToPx(9);
			downloadStartRect_.y_ = downLoadRect_.y_
					+ Utils.changeDipToPx(9);
			downloadStartRect_.width_ = Utils.changeDipToPx(6);
			downloadStartRect_.height_ = Utils.changeDipToPx(6);
			gx.drawRect(downloadStartRect_, progressColor, 0, -1.0, Paint.Style.FILL);
        } else if (!isDownLoadStart && isDownloadPause) {
        	downloadPauseRectOne_ = new Rect_(downLoadRect_);
			downloadPauseRectOne_.x_ = downLoadRect_.x_
					+ Utils.changeDipToPx(9);
			downloadPauseRectOne_.y_ = downLoadRect_.y_
					+ Utils.changeDipToPx(9);
			downloadPauseRectOne_.width_ = Utils.changeDipToPx(1);
			downloadPauseRectOne_.height_ = Utils.changeDipToPx(6);
			gx.drawRect(downloadPauseRectOne_, progressColor, 0, -1.0, Paint.Style.FILL);
			downloadPauseRectTwo_ = new Rect_(downLoadRect_);
			downloadPauseRectTwo_.x_ = downLoadRect_.x_
					+ Utils.changeDipToPx(14);
			downloadPauseRectTwo_.y_ = downLoadRect_.y_
					+ Utils.changeDipToPx(9);
			downloadPauseRectTwo_.width_ = Utils.changeDipToPx(1);
			downloadPauseRectTwo_.height_ = Utils.changeDipToPx(6);
			gx.drawRect(downloadPauseRectTwo_, progressColor, 0, -1.0, Paint.Style.FILL);
        } else {
            gx.drawImageInfo(downloadImageDrawable, gx.getCanvas(), downLoadRect_, this);
        }
        if (isDownLoadStart || isDownloadPause) {//下载或者下载暂停时绘制文字
            String sizeContent="";
            sizeContent = currentSize + "M" + "/" + totalSize + "M";
            Rect_  sizeRect=new Rect_();
            sizeRect.width_=Utils.changeDipToPx(70);
            sizeRect.height_=Utils.changeDipToPx(16);
            sizeRect.x_=sizeRect.x_+btnRectMax.x_+btnRectMax.width_-sizeRect.width_;
            sizeRect.y_=viewRect_.y_+viewRect_.height_/2+Utils.changeDipToPx(2);
			gx.drawString(sizeContent, description_color, sizeRect, 0,50,
					descriptionFont, -1);
			// The progress arc starts at 270 degrees and is passed downLoadedArc from
			// showDirectHttpProgress.
			gx.drawArc(downLoadRect_, startArc, downLoadedArc, progressColor,
					4, Paint.Style.STROKE, false);
        }
        gx.restoreClip(oldClip,getPage());
        gx.getCanvas().restoreToCount(restoreState);
        // Each paint during playback schedules a poll one second later; the poll redraws, which
        // schedules the next poll, giving a steady one-second loop.
        if (clickState==ClickState.PLAY && isSlider) {
            handler_.sendEmptyMessageDelayed(1, 1000);
        }
    }


    /**
     * 功能：移动播放拖动条并改变进度
     */
    private void moveCaculateSliderPosition(){
    	// Maps the knob to a time: with min 50 of 200 and a 240000 ms track, 50/200*240000 = 60000
    	// ms.
    	int value = 0;
    	value = (int) ((double) minBackGroudWidth * 1.0 / ((double) totalBackGroudWidth * 1.0) * audioTotalTime);
		// In PLAY or MOVE the state goes back to PLAY or PAUSE from PlayFlag, and the seek
		// listener then resumes or pauses. In PAUSE it seeks and stays paused, and in NONE nothing
		// changes.
		if (((mediaplay != null) && clickState == ClickState.PLAY)|| ((mediaplay != null) &&clickState == ClickState.MOVE)){
			if (PlayFlag) {
				clickState = ClickState.PLAY;				
			} else {
				clickState = ClickState.PAUSE;				
			}
			mediaplay.seekTo(value);
		}else if(mediaplay != null && clickState == ClickState.PAUSE){	
			mediaplay.seekTo(value);
			mediaplay.pause();
			isPlay=false;
			PlayFlag=false;
			isSlider=false;			
		}else if(mediaplay != null && clickState == ClickState.NONE){
			return;
		}
		// Moves the knob to the exact time just sought, rounding off the drag position.
		caculateSliderPosition(value);
    }
    /**
     * 功能：根据mediaplay进度更新进度条
     * @param position 当前播放位置
     */
    private void caculateSliderPosition(int position){
    	// Inverse of the drag mapping: 60000 ms of 240000 with total 200 gives 50. A zero duration
    	// makes the ratio non-finite, and the int cast plus the clamp in paint bound the result.
    	audioCurrentTime = position;
		  if (mediaplay != null) {
				audioTotalTime = mediaplay.getDuration();
		  }
		  minBackGroudWidth = (int) ((double) audioCurrentTime * 1.0 / ((double) audioTotalTime * 1.0) * totalBackGroudWidth);
		  maxBackGroudWidth = totalBackGroudWidth - minBackGroudWidth;
	      invalidate();
    }

    /**
     * Acts on what pen-up recorded. A play click resolves the source into processedUrl and toggles
     * playback. A download click starts or resumes only in NONE or DOWNGOON, the state pen-down
     * sets when un-pausing. Returns false in every case.
     */
    public boolean performViewClick() {
        penDown_ = false;
        if (clickRec == ClickRec.PLAYCLICK) {
        	processedUrl = QueryAudioViewSrc(src);//添加缓存时转换后的路径
            playMusic(processedUrl);
            invalidate();
        } else if (clickRec == ClickRec.DOWNCLICK) {
        	if(downLoadState == DownLoadState.NONE || downLoadState==DownLoadState.DOWNGOON){
        		processNetAudio(src);
        	}
        }
        return false;
    }

    /**
     * 按拖动条位置跳转进度
     */
    private void pickAudio() {
    	this.moveCaculateSliderPosition();
    }

    /**
     * moveSlider keeps the poll threads off until message 2 runs the seek a second later; paint
     * applies the release delta in between.
     */
    public void seekToMusic() {
    	isSlider = true;
		moveSlider = true;
		handler_.sendEmptyMessageDelayed(2, 1000);
    }
    
    /**
     * 点击左边图标
     */
    public void playMusic(String path) {//播放音乐;
        // A second click pauses and stops polling, since isSlider is cleared.
        if (PlayFlag) {// 暂停音频
        	mediaplay.pause();
            clickState = ClickState.PAUSE;
            isPlay = false;
            PlayFlag = false;
            isSlider = false;
            invalidate();
        } else {
            // Prepare runs synchronously. On any failure the player is reset and the method
            // returns with init still true, so the next click tries again.
            if (init) {
                try {
                    mediaplay.reset();
                    if (src.length() != 0 && path.length()!=0) {
                        mediaplay.setDataSource(path);
                    }
                    mediaplay.prepare();
                    init = false;
                } catch (Exception e) {
                    mediaplay.reset();
                    Log.i("AudioPalyView", "file is not found");
                    return;
                }
            }
            clickState = ClickState.PLAY;
            mediaplay.start();
            PlayFlag = true;
            isSlider=true;
            isPlay = true;
            // Starts the one-second position poll loop that paint then keeps going.
            handler_.sendEmptyMessageDelayed(1, 1000);
        }
    }

    public boolean handlePenMoveEvent(PenMoveEvent event_) {
        penMove_ = true;
        // Drags count only after a knob press while playing; otherwise the move is not consumed.
        if (moveSlider) {
			lastPenMove_.x_ = event_.x_;
			lastPenMove_.y_ = event_.y_;
			int offX = lastPenMove_.x_ - lastPenDown_.x_;
			int offY = lastPenMove_.y_ - lastPenDown_.y_;
			// Converted to dip, the unit paint adds to minBackGroudWidth.
			scrollPosMoveX_dip = Utils.changePxToDip(offX);
			lastPenDown_.x_ = lastPenMove_.x_;
			lastPenDown_.y_ = lastPenMove_.y_;
			isSlider = false;
			handler_.sendEmptyMessage(3);
            return true;
        }
        return false;
    }

    public boolean handlePenDownEvent(PenDownEvent event_) {
        if (src != null && src.length() != 0) {
            penDown_ = true;
            // Pen coordinates are view-relative; adding viewRc's origin matches the absolute
            // rectangles built by paint.
            int event_x = viewRc.x_ + event_.x_;
            int event_y = viewRc.y_ + event_.y_;

            event_.viewClick.downClickView = this;
            if (playRect_.contains(event_x, event_y)) {
                penDown_ = true;
                invalidate();
                return true;
            } else if (sliderRect_.contains(event_x, event_y) && clickState == ClickState.PLAY) {
                lastPenDown_.x_ = event_.x_;
                lastPenDown_.y_ = event_.y_;
                penDown_ = true;
                moveSlider = true;
                isSlider = false;
                clickState = ClickState.MOVE;
                mediaplay.pause();
                invalidate();
                return true;
            } else if (downLoadRect_.contains(event_x, event_y)) {
                penDown_ = true;
                clickRec = ClickRec.DOWNCLICK;
                // Called only for its side effect on isLocalFile; local sources leave the download
                // button inert.
                QueryAudioViewSrc(src);
                if (isLocalFile) {
                    return true;
                } else if (!isLocalFile && isDownLoadStart) {
                    isDownloadPause = true;
                    isDownLoadStart = false;
                    downLoadState = DownLoadState.DOWNLOADPAUSE;
                    // Interrupts the transfer through the direct connection manager and posts the
                    // same interrupt as event 3 to the event manager.
                    if (DirectConnectManager.Instance_ != null
                            && directCurrentTransactionID_ != -1) {
                        InterruptEvent itpEvent = new InterruptEvent(
                                directCurrentTransactionID_);
                        DirectConnectManager.Instance_.handleInterruptEvent(itpEvent,
                                GaeaMain.getContext());
                        EventManager.getInstance().postEvent(
                        		3, itpEvent,
                                GaeaMain.getContext());
                    }
                } else if (isDownloadPause) {
                    downLoadState = DownLoadState.DOWNGOON;
                    isDownloadPause = false;
                    isDownLoadStart = true;
                }
                invalidate();
                return true;
            } else if (btnRectMin.contains(event_x, event_y) && clickState == ClickState.PLAY) {
                penDown_ = true;
                // 41dp is the track's left offset inside the view (5dp margin + 24dp button + 12dp
                // gap), so the tap becomes a played width in dip.
                minBackGroudWidth = Utils.changePxToDip(event_.x_)-41;
                                      
                isPlay = true;
                maxBackGroudWidth = totalBackGroudWidth - minBackGroudWidth;
                moveCaculateSliderPosition();
                invalidate();
                return true;
            } else if (btnRectMax.contains(event_x, event_y) && clickState == ClickState.PLAY) {
                penDown_ = true;
                minBackGroudWidth = Utils.changePxToDip(event_.x_)-41;
                                      
                isPlay = false;
                maxBackGroudWidth = totalBackGroudWidth - minBackGroudWidth;
                moveCaculateSliderPosition();
                invalidate();
                return true;
            }

            return true;
        } else {
            return false;
        }
    }


    /**
     * Clears click and drag flags first, so a stale click record never carries over; a disabled or
     * read-only view consumes the event without recording anything.
     */
    public boolean handlePenUpEvent(PenUpEvent event_) {
        penDown_ = false;
        penMove_ = false;
        clickRec = ClickRec.NOCLICK;
        moveSlider = false;
        isSlider=true;
        if (!isDisabled_ && !isReadOnly_) {
            int abspenup_x = viewRc.x_ + event_.x_;
            int abspenup_y = viewRc.y_ + event_.y_;
            event_.viewClick.upClickView = this;
        	// Ends a knob drag: the last delta goes to paint and the delayed seek is scheduled.
        	// BODYMOVE makes performViewClick do nothing.
        	if (clickState == ClickState.MOVE){
        		lastPenMove_.x_ = event_.x_;
    			lastPenMove_.y_ = event_.y_;
    			int offX = lastPenMove_.x_ - lastPenDown_.x_;
    			int offY = lastPenMove_.y_ - lastPenDown_.y_;
    			scrollPosMoveX_dip = Utils.changePxToDip(offX);
        		seekToMusic();
        		isSlider = true;
        		clickRec = ClickRec.BODYMOVE;
        		return true;
        	}
            if (playRect_.contains(abspenup_x, abspenup_y)) {
            	clickRec = ClickRec.PLAYCLICK;
            	return true;
            }else if (sliderRect_.contains(abspenup_x, abspenup_y)) {
            	return true;
            } else if (downLoadRect_.contains(abspenup_x, abspenup_y)) {
            	clickRec = ClickRec.DOWNCLICK;
            } else if (btnRectMin.contains(abspenup_x, abspenup_y)) {// 初始位置时按下拖动条处理                          
                clickRec = ClickRec.PICKCLICK;
            } else if (btnRectMax.contains(abspenup_x, abspenup_y)) {// 初始位置时按下拖动条处理                                
                clickRec = ClickRec.PICKCLICK;
            }
            return true;
        } else {
            return true;
        }
    }

    
    /**
     * Gives minutes within the hour and seconds, unpadded: 65000 ms gives "1:5", and 3725000 ms
     * (1h 2m 5s) gives "2:5".
     */
    public String formatDuring(long mss) {
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (mss % (1000 * 60)) / 1000;
        return minutes + ":" + seconds;
    }

    /**
     * Downloads only directurl sources into the audio cache directory, and records a type "1"
     * entry that showDirectHttpProgress turns into type "0" on completion.
     */
    private void processNetAudio(String src) {
        cacheDir = new File(EventObj.AUDIO_CACHEDIR);
        // mkdir creates only the last directory level.
        if (!cacheDir.exists()) {
    		cacheDir.mkdir();
    	}
        if (src.startsWith("directurl:")) {
        	String fileName = Utils.getFileName(FileUtils.removeUrlType(src));
			String imagePath = EventObj.AUDIO_CACHEDIR+ fileName;
            AjaxValueInfo ajaxValueInfo = new AjaxValueInfo();
            ajaxValueInfo.mUrl = src.substring(10);
            ajaxValueInfo.reqCharset_ = "gb2312";
            ajaxValueInfo.isShowProcess = false;
            ajaxValueInfo.mPage = getPage();
            ajaxValueInfo.mDirectDownloadPath = imagePath;
            // A resume asks for bytes from the size already saved for this URL; a fresh download
            // deletes the old record and starts at 0.
            if(downLoadState == DownLoadState.DOWNGOON){
                DownLoadDataInfo dataInfo = DownLoadManager.getInstance(null).getCacheFile(src.substring(10), DownLoadManager.DOWNLOADCACHETYPE_NORMAL);
                if (dataInfo != null) {
                    ajaxValueInfo.range = dataInfo.downloadedSize_;
                }
            }else{//重新下载时清除旧记录
                DownLoadManager.getInstance(null).deleteData(src.substring(10));
                ajaxValueInfo.range = 0;
            }
            JSDirectDownloadValue directLoadValue = new JSDirectDownloadValue();
            directLoadValue.ajaxInfo = ajaxValueInfo;
            DirectConnectManager.Instance_.processDirectDownloadReq(directLoadValue, this);
            EventObj.AudioData audioData = new EventObj.AudioData();
            audioData.forderName_ = EventObj.AUDIO_CACHEDIR;
            audioData.fileName_ = fileName;
            audioData.type_ = "1";
            String dirPath = EventObj.AUDIO_CACHEDIR;
            if (AudioCacheManager.getInstance(null).isExist(dirPath, fileName)) {
                AudioCacheManager.getInstance(null).upDate(audioData);
            } else {
                AudioCacheManager.getInstance(null).insert(audioData);
            }
        }
    }
    
    /**
     * The flag stops pending poll threads before the player is released and the field is set to
     * null.
     */
    public void dispose() {
    	if(playProgressThread!=null) {
    		playProgressThread.interrupt();
    		isplayProgress = false;
    	}
        if (mediaplay != null) {
            mediaplay.stop();
            mediaplay.release();
        }
        mediaplay = null;
        super.dispose();
    }
    
    public String getUrl() {
        return src;
    }

    /**
     * Loads a new source paused and prepared; init is cleared so the next play click starts
     * without preparing again. The slider position is left as it was.
     */
    public void setUrl(String src) {
        this.src = src;
        String abpath = QueryAudioViewSrc(src);
        clickState = ClickState.PAUSE;
        mediaplay.reset();
        if (src != null) {
            try {
                mediaplay.setDataSource(abpath);
            } catch (IllegalArgumentException e) {
                Log.e(e.getMessage());
            } catch (SecurityException e) {
                Log.e(e.getMessage());
            } catch (IllegalStateException e) {
                Log.e(e.getMessage());
            } catch (IOException e) {
                Log.e(e.getMessage());
            }
        }
        try {
            mediaplay.prepare();
        } catch (IllegalStateException e) {
            Log.e(e.getMessage());
        } catch (IOException e) {
            Log.e(e.getMessage());
        }
        init = false;
    }
}
