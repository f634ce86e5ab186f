/*
 * Full-screen photo viewer that shows a list of photos in a swipeable gallery with drag and pinch
 * zoom. onCreate reads the photo list, start index and styling from the intent's "bundle" and
 * takes its AlbumView from ParamStack.popObj(). initAllAdapter builds one ImageView per photo,
 * preferring a cached file, then the icon, then a default icon. Uncached network photos are queued
 * as ConnentURLEvents and run in an ImageInnerLoadTask; a newly selected photo gets a request
 * posted at once through EventManager. Touch callbacks share one Matrix and the index field, and a
 * background thread hides the caption after a few idle seconds.
 */
package com.welmerex.gaea.client.html.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.common.ImageAdapter;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.AlbumView;
import com.welmerex.gaea.client.manager.ImageInnerLoadTask;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.ParamStack;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CustomGallery;
import com.welmerex.mobiark.uaa.MobArkAgent;

import java.io.File;
import java.util.ArrayList;

/**
 * The activity is its own listener for gallery touches, item selection, item clicks and button
 * clicks, so those callbacks coordinate through the fields below, above all index, matrix and
 * isShow.
 */
@SuppressLint("HandlerLeak")
public class PhotoActivity extends Activity implements OnTouchListener,
        OnItemSelectedListener, OnItemClickListener, OnClickListener
{

    /**
     * Log tag for this class's error messages.
     */
    public final static String tag = "PhotoActivity";
    /**
     * Parcelable record for one photo, carried in the bundle's "photoList". The parcel layout is a
     * four-string array, then an int, then a two-boolean array. createFromParcel must read in
     * exactly the order writeToParcel writes.
     */
    public static class Photo implements Parcelable
    {

        public String photoId;
        public String photoCaption;
        public String photoIcon;
        /**
         * initAllAdapter may overwrite this with a local cache path once a cached copy exists.
         */
        public String photoSrc;
        public int photoBackColor;
        public boolean isIconNetImage;
        public boolean isSrcNetImage;

        public static final Creator<Photo> CREATOR = new Creator<Photo>()
        {
            @Override
            public Photo createFromParcel(Parcel in)
            {
                Photo photo = new Photo();
                // readStringArray fills an array of the written length, four here, in the order
                // id, caption, icon, source.
                String[] strings = new String[4];
                in.readStringArray(strings);
                photo.photoId = strings[0];
                photo.photoCaption = strings[1];
                photo.photoIcon = strings[2];
                photo.photoSrc = strings[3];
                // The int must be read between the two arrays to match the write order.
                photo.photoBackColor = in.readInt();
                // The two flags come back in the order icon flag, then source flag.
                boolean[] booleans = new boolean[2];
                in.readBooleanArray(booleans);
                photo.isIconNetImage = booleans[0];
                photo.isSrcNetImage = booleans[1];

                return photo;
            }

            @Override
            public Photo[] newArray(int size)
            {
                return new Photo[size];
            }
        };

        /**
         * Returns 0 because the parcel carries no file descriptors.
         */
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            String[] strings = new String[4];
            strings[0] = photoId;
            strings[1] = photoCaption;
            strings[2] = photoIcon;
            strings[3] = photoSrc;

            boolean[] booleans = new boolean[2];
            booleans[0] = isIconNetImage;
            booleans[1] = isSrcNetImage;

            // Write order is strings, int, booleans; any change here must be mirrored in
            // createFromParcel.
            dest.writeStringArray(strings);
            dest.writeInt(photoBackColor);
            dest.writeBooleanArray(booleans);
        }
        
        public void dispose(){

        }
    }

    /**
     * Gallery that pages through imageViews via imageAdapter; its touch, selection and click
     * events drive this class.
     */
    private CustomGallery imageGallery;
    private TextView bottomCaption;
	private TextView titleTextView;
	private ImageView backImageView;
	private ImageView quitView;
	private ImageView gohomeImageView;
	private RelativeLayout photoTaskbar;
    /**
     * Position of the shown photo. It indexes both photoList and imageViews, which line up because
     * initAllAdapter adds one view per photo in list order.
     */
    private int index = 0;
    /**
     * Flipped on every ACTION_DOWN. The timer thread counts only while it is true, and onItemClick
     * shows or hides the caption from it.
     */
    private boolean isShow = false;
    /**
     * Volatile because the timer thread reads it while onDestroy clears it on the main thread.
     */
    private volatile boolean isRunning = true;
    /**
     * Idle seconds counted by the timer thread. Each touch resets it, as do showing the caption
     * and sending a hide message.
     */
    private int startTime = 0;

    /**
     * Current image matrix of the shown view. savedMatrix holds a snapshot taken at gesture start,
     * so each move is applied relative to that snapshot rather than accumulating.
     */
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private Photo photo;
    private ArrayList<Photo> photoList;
    private boolean isHideCaption;
    /**
     * Intrinsic size of the current drawable. It keeps the previous values when the selected view
     * has no drawable.
     */
    private int bmpWidth, bmpHeight;
    private ImageAdapter imageAdapter;
    /**
     * Gesture state, one of NONE, DRAG or ZOOM below.
     */
    private int mode = 0;

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    /**
     * Screen size captured at construction from Global; onConfigurationChanged refreshes both
     * fields.
     */
    private int screenW = Global.getGlobal().screenAllWidth_;
    private int screenH = Global.getGlobal().getScreenHeight();
    /**
     * Scale last applied by the fit or a pinch; reset to 0 at the start of each fit.
     */
    private float scalePer = 0;

    /**
     * Finger position at ACTION_DOWN, the origin for drag offsets.
     */
    private PointF start = new PointF();
    /**
     * Zoom pivot. initDrawableSize sets it to the screen center, and a second finger moves it to
     * the midpoint between the fingers.
     */
    private PointF mid = new PointF();
    /**
     * Finger distance when the second pointer went down; the pinch scale is measured against it.
     */
    private float oldDist = 1f;
    /**
     * Set to true once a matrix scale has been applied by the fit or a pinch.
     */
    private boolean isLarge;
    /**
     * True after a fit and false after a pinch. While it is true, single-finger moves do not pan
     * the image.
     */
    private boolean isSleek;

    /**
     * Drawable path used when neither a photo's source nor its icon loads.
     */
    private String defaultIcon = "";
    private String preBGImgUrl = "";

    /**
     * Album whose HtmlPage supplies the parameters for every image request; while it is null, no
     * requests are built.
     */
    private AlbumView album;
    public ImageInnerLoadTask mImageLoadTask;
    /**
     * One view per photo, owned here and shown through imageAdapter.
     */
    private ArrayList<ImageView> imageViews = new ArrayList<ImageView>(0);
    /**
     * Requests queued by requestPhoto during initAllAdapter and handed to the load task as a
     * batch.
     */
    private ArrayList<ConnentURLEvent> mReqList = new ArrayList<ConnentURLEvent>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        // Must run before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MobArkAgent.setHardwareAccelerated(this);
        ActivityUtil.prohibitScreenShot(this);
        setContentView(R.layout.exmobi_photo);
        this.album = (AlbumView) ParamStack.popObj();
        // The intent must carry this bundle with a non-empty "photoList" and an index inside it;
        // the index defaults to 0 when absent.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        photoList = bundle.getParcelableArrayList("photoList");
        index = bundle.getInt("index", 0);
        isHideCaption = bundle.getBoolean("ishideCaption", false);
        // A missing color, font color or size key reads as 0.
        int preBgColor = bundle.getInt("preBgColor");
        int preFontColor = bundle.getInt("preFontColor");
        int preFontSize = bundle.getInt("preFontSize");
        this.defaultIcon = bundle.getString("defaultIcon");
        this.preBGImgUrl = bundle.getString("preBgImg");

        // Runs before the adapter is created because it fills imageViews. needReLoad is false, so
        // uncached network photos are queued for download.
        initAllAdapter(this, false);
        imageAdapter = new ImageAdapter(imageViews);
        imageGallery = (CustomGallery) findViewById(R.id.exmobi_gallery);
        imageGallery.setAdapter(imageAdapter);
        imageGallery.setBackgroundColor(preBgColor);
        // A background image that loads replaces the background color set just above.
        Drawable backgDrawable = FileUtils.getDrawable(preBGImgUrl, this);
        if (backgDrawable != null)
        {
            imageGallery.setBackgroundDrawable(backgDrawable);
        }
        imageGallery.setSelection(index);
        imageGallery.setSpacing(10);
        imageGallery.setFadingEdgeLength(0);
        imageGallery.setOnItemSelectedListener(this);
        imageGallery.setOnItemClickListener(this);
        imageGallery.setOnTouchListener(this);
        imageGallery.setGravity(Gravity.CENTER);
        photoTaskbar = (RelativeLayout) findViewById(R.id.exmobi_desktop_taskbar);
        photoTaskbar.setVisibility(View.GONE);
        titleTextView = (TextView) findViewById(R.id.exmobi_desktop_taskbar_text);
        // Shows a one-based position, for example "3 / 5" for index 2 in a five-photo list.
        titleTextView.setText((index + 1) + " / " + photoList.size());
        backImageView = (ImageView) findViewById(R.id.exmobi_desktop_taskbar_goback);
        backImageView.setOnClickListener(this);
        quitView = (ImageView) findViewById(R.id.exmobi_photo_quit);
        quitView.setOnClickListener(this);
        gohomeImageView = (ImageView) findViewById(R.id.exmobi_desktop_taskbar_gohome);
        gohomeImageView.setOnClickListener(this);
        // Reassigned because initAllAdapter left photo pointing at the last list entry.
        photo = photoList.get(index);
        bottomCaption = (TextView) findViewById(R.id.exmobi_photo_caption);
        bottomCaption.setText(photo.photoCaption);
        bottomCaption.setTextColor(preFontColor);
        bottomCaption.setTextSize(preFontSize);

        // The caption starts hidden and appears only after a tap sets isShow and onItemClick runs.
        setGone();

        initTopButton();
        isLarge = false;
        isSleek = true;
        // Fits the selected image to the screen and centers the zoom pivot. It needs imageViews
        // filled and index valid.
        initDrawableSize();

        // Created on the main thread, so dispatchMessage runs there and may touch views; any
        // message hides the caption and clears isShow.
        final Handler hiddenInfoHandler = new Handler()
        {

            @Override
            public void dispatchMessage(Message msg)
            {
                isShow = false;
                setGone();
            }
        };

        // hides the caption after more than five seconds without touch
        new Thread()
        {

            @Override
            public void run()
            {
                // Busy loop: while isShow is false it spins without sleeping; it exits once
                // onDestroy clears isRunning.
                while (isRunning)
                {
                    if (isShow)
                    {
                        try
                        {
                            Thread.sleep(1 * 1000);
                        }
                        catch (InterruptedException e)
                        {
                            Log.e(tag, "onCreate(): " + e.getMessage());
                        }
                        // Each visible second adds one, so the hide fires when startTime reaches
                        // 6, roughly six seconds after the last touch, and the count restarts from
                        // 0.
                        startTime++;
                        if (startTime > 5)
                        {
                            startTime = 0;
                            if (hiddenInfoHandler != null)
                            {
                                hiddenInfoHandler.sendEmptyMessage(0);
                            }
                        }
                    }
                }
            }

        }.start();
        // The action string matches the one br checks; the receiver is unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.welmerex.gaea.client.html.activity.PhotoActivity");
        LocalBroadcastManager.getInstance(this).registerReceiver(br,intentFilter);

    }

    /**
     * The null check covers calls after dispose has cleared bottomCaption.
     */
    private void setGone()
    {

        if (bottomCaption != null)
        {
            bottomCaption.setVisibility(View.GONE);
        }

    }

    private void setVisible()
    {

        if (bottomCaption.getVisibility() != View.VISIBLE)
        {
            bottomCaption.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds imageViews and mReqList from photoList in list order. For each photo it looks for a
     * cache file named from the md5 of the source without its URL type. If none exists and
     * needReLoad is false, an http network photo is queued. The drawable comes from the source,
     * then the icon, then defaultIcon, and may stay null, giving an empty view. Queued requests
     * then start a new load task unless an earlier one is still pending or running.
     */
    private void initAllAdapter(Context ctx, boolean needReLoad)
    {

        imageViews.clear();
        mReqList.clear();

        int nSize = this.photoList.size();
        for (int i = 0; i < nSize; i++)
        {
            // requestPhoto reads the photo field, so it must be assigned before the request is
            // built.
            photo = this.photoList.get(i);

            // The same source always maps to the same cache file, so a photo downloaded earlier is
            // reused without a request.
            String imageUrl = FileUtils.removeUrlType(photo.photoSrc);
            String path2 = EventObj.ALUBIMG_CACHEDIR
                    + Utils.md5(imageUrl);
            if (new File(path2).exists())
            {
                photo.photoSrc = path2;
            }
            else
            {
                // needReLoad is true when called from br, so a broadcast rebuild queues no new
                // downloads.
                if (!needReLoad)
                {
                    if (photo.isSrcNetImage)
                    {
                        if (photo.photoSrc.startsWith("http://"))
                        {
                            requestPhoto();
                        }
                    }
                }
            }

            Drawable drawable = null;
            if (photo.photoSrc != null && photo.photoSrc.length() > 0)
            {
                drawable = FileUtils.getDrawable(photo.photoSrc, this);
            }
            if (drawable == null)
            {

                // photoIcon must be non-null here, since only its length is checked.
                if (photo.photoIcon.length() > 0)
                {
                    drawable = FileUtils.getDrawable(photo.photoIcon, this);
                }

                if (drawable == null && this.defaultIcon != null
                        && this.defaultIcon.length() > 0)
                {
                    drawable = FileUtils.getDrawable(this.defaultIcon, this);
                }

            }

            ImageView imgView = new ImageView(ctx);
            imgView.setImageDrawable(drawable);

            imageViews.add(imgView);
        }

        if (this.mReqList != null && mReqList.size() > 0)
        {
            // A task that is still pending or running keeps its place, and the requests queued in
            // this call are not started.
            if (mImageLoadTask == null
                    || mImageLoadTask.getStatus() == AsyncTask.Status.FINISHED)
            {
                mImageLoadTask = (ImageInnerLoadTask) new ImageInnerLoadTask()
                        .execute(mReqList);
            }
        }
    }

    /**
     * Called on selection; posts a fresh request only while the selected photo's source is still
     * an http URL.
     */
    private void getItemImage(int index)
    {
        photo = photoList.get(index);
        if (photo.isSrcNetImage)
        {
            if (photo.photoSrc.startsWith("http://"))
            {
                refreshgRequestPhoto();
            }
        }
    }

    /**
     * Builds an image request from the album's page and the current photo, then adds it to
     * mReqList for the batch load. Nothing is queued when album is null.
     */
    private void requestPhoto()
    {
        if (null != album)
        {
            HtmlPage htmlPage = album.getPage();
            ConnentURLEvent connentURLEvent = new ConnentURLEvent(
                    htmlPage.appid_, 6);
            connentURLEvent.isPreview_ = false;
            connentURLEvent.isGetImgReq_ = true;
            connentURLEvent.isNewWindow_ = false;
            connentURLEvent.htmlPage_ = htmlPage;

            if (connentURLEvent.htmlPage_.uniqueIdentifier_ != null)
            {
                connentURLEvent.htmlPageUniqueIdentifier_ = connentURLEvent.htmlPage_.uniqueIdentifier_;
            }

            if (connentURLEvent.htmlPage_.pushidentifier_ != null
                    && connentURLEvent.htmlPage_.pushidentifier_.length() > 0)
            {
                connentURLEvent.postParam_.put("pushidentifier",
                        connentURLEvent.htmlPage_.pushidentifier_);
            }

            connentURLEvent.ctrlView_ = this.album;
            connentURLEvent.lParam_ = 1;
            try
            {
                // A non-numeric photoId is logged and leaves wParam_ at its default.
                connentURLEvent.wParam_ = Integer.valueOf(photo.photoId); // photoId
            }
            catch (NumberFormatException e)
            {
                Log.e(tag, "requestPhoto(): photo.photoId = " + photo.photoId + e.getMessage());
            }
            connentURLEvent.srcModule_ = Module.MODULE_WINMANAGER;
            connentURLEvent.postParam_.put("url", photo.photoSrc);
            connentURLEvent.postParam_.put("appid", connentURLEvent.htmlPage_.appid_);
            // charset_ must be non-null; an empty charset is simply not sent.
            if (htmlPage.charset_.length() > 0)
            {
                connentURLEvent.postParam_.put("charset", htmlPage.charset_);
            }
            this.mReqList.add(connentURLEvent);
        }
       
    }
    
    /**
     * Builds the same request fields as requestPhoto but posts it at once to MODULE_DATAMANAGER
     * through EventManager, with this activity passed along, instead of queuing it.
     */
    private void refreshgRequestPhoto()
    {
        if (null != album)
        {
            HtmlPage htmlPage = album.getPage();
            ConnentURLEvent connentURLEvent = new ConnentURLEvent(
                    htmlPage.appid_, 6);
            connentURLEvent.isPreview_ = false;
            connentURLEvent.isGetImgReq_ = true;
            connentURLEvent.isNewWindow_ = false;
            connentURLEvent.htmlPage_ = htmlPage;

            if (connentURLEvent.htmlPage_.uniqueIdentifier_ != null)
            {
                connentURLEvent.htmlPageUniqueIdentifier_ = connentURLEvent.htmlPage_.uniqueIdentifier_;
            }

            if (connentURLEvent.htmlPage_.pushidentifier_ != null
                    && connentURLEvent.htmlPage_.pushidentifier_.length() > 0)
            {
                connentURLEvent.postParam_.put("pushidentifier",
                        connentURLEvent.htmlPage_.pushidentifier_);
            }

            connentURLEvent.ctrlView_ = this.album;
            connentURLEvent.lParam_ = 1;
            try
            {
                connentURLEvent.wParam_ = Integer.valueOf(photo.photoId); // photoId
            }
            catch (NumberFormatException e)
            {
                Log.e(tag, "requestPhoto(): photo.photoId = " + photo.photoId + e.getMessage());
            }
            connentURLEvent.srcModule_ = Module.MODULE_WINMANAGER;
            connentURLEvent.postParam_.put("url", photo.photoSrc);
            connentURLEvent.postParam_.put("appid", connentURLEvent.htmlPage_.appid_);
            if (htmlPage.charset_.length() > 0)
            {
                connentURLEvent.postParam_.put("charset", htmlPage.charset_);
            }
            EventManager.getInstance().postEvent(Module.MODULE_DATAMANAGER,connentURLEvent, PhotoActivity.this);
        }
       
    }
    
	@Override
	public void onClick(View view) {
		int id=view.getId();
		// The back and home taskbar buttons both just close the viewer.
		if(id==R.id.exmobi_desktop_taskbar_goback){
			finish();
		}else if(id==R.id.exmobi_desktop_taskbar_gohome){
			finish();
		}
	}

    private void initTopButton()
    {

        
    }

    /**
     * Reads the current drawable's intrinsic size, fits it with previewFullScreen, then sets the
     * pivot to the screen center. When the caption is shown, the pivot is raised by
     * Utils.getScreenHeightNum(50).
     */
    private void initDrawableSize()
    {

        Drawable drawable = imageViews.get(index).getDrawable();
        if (drawable != null)
        {
            bmpWidth = drawable.getIntrinsicWidth();
            bmpHeight = drawable.getIntrinsicHeight();
        }
        previewFullScreen();

        int midH = screenH / 2;

        if (!isHideCaption)
        {
            midH = midH - Utils.getScreenHeightNum(50);
        }

        mid.set(screenW / 2, midH);
    }

    private void previewOriginal()
    {

        scalePer = 0;
        isLarge = false;
        isSleek = true;
        if (bmpWidth < screenW && bmpHeight < screenH)
        {
            matrix.reset();
            matrix.postTranslate((screenW - bmpWidth) / 2,
                    (screenH - bmpHeight) / 2);
            imageViews.get(index).setImageMatrix(matrix);

        }
        else
        {
            imageViews.get(index).setScaleType(ScaleType.CENTER_INSIDE);
            matrix.reset();
            imageViews.get(index).setImageMatrix(matrix);
        }
    }

    /**
     * Fits the current image to the screen and centers it. A smaller image is scaled up by the
     * smaller axis ratio, floored to one decimal. A larger one is scaled down by the inverse of
     * the larger ratio.
     */
    private void previewFullScreen()
    {

        scalePer = 0;
        isSleek = true;
        matrix.reset();
        if (bmpWidth < screenW && bmpHeight < screenH)
        {
            float nX = (float) screenW / (float) bmpWidth;
            float nY = (float) screenH / (float) bmpHeight;
            // For example, a 400x300 bitmap on a 1080x1920 screen gives nX 2.7 and nY 6.4. The
            // scale is 2.7, the image becomes 1080x810, dy is 555 and dx is 0.
            float min = (float) Math.floor(Math.min(nX, nY) * 10f) / 10f;
            matrix.postScale(min, min);

            float dy = (screenH - (bmpHeight * min)) / 2;
            if (dy < 0)
            {
                dy = 0;
            }

            float dx = (screenW - (bmpWidth * min)) / 2;
            if (dx < 0)
            {
                dx = 0;
            }
            matrix.postTranslate(dx, dy);
            scalePer = min;
            isLarge = true;
            imageViews.get(index).setScaleType(ScaleType.MATRIX);
            imageViews.get(index).setImageMatrix(matrix);
        }
        else if (bmpWidth < screenW && bmpHeight < screenH)
        {
            isLarge = false;
            imageViews.get(index).setScaleType(ScaleType.CENTER_INSIDE);
        }
        else
        {
            float nX = (float) bmpWidth / (float) screenW;
            float nY = (float) bmpHeight / (float) screenH;
            // For example, a 2160x1920 bitmap on a 1080x1920 screen gives ratios 2 and 1. The
            // scale is 0.5, the image becomes 1080x960, dy is 480 and dx is 0.
            float max = 1 / Math.max(nX, nY);

            matrix.postScale(max, max);

            // Offsets are clamped at 0, so a dimension scaled past the screen stays anchored to
            // the top or left edge.
            float dy = (screenH - (bmpHeight * max)) / 2;
            if (dy < 0)
            {
                dy = 0;
            }

            float dx = (screenW - (bmpWidth * max)) / 2;
            if (dx < 0)
            {
                dx = 0;
            }
            matrix.postTranslate(dx, dy);

            scalePer = max;
            isLarge = true;
            imageViews.get(index).setScaleType(ScaleType.MATRIX);
            imageViews.get(index).setImageMatrix(matrix);
        }
    }

    /**
     * Euclidean distance between the first two pointers; the event must hold at least two.
     */
    private float spacing(MotionEvent event)
    {

        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Writes the midpoint of the first two pointers into point, reusing the caller's PointF.
     */
    private void midPoint(PointF point, MotionEvent event)
    {

        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    private void zoomSmall()
    {
        float nScale = (float) (scalePer - 0.1);
        float[] f = new float[9];
        matrix.getValues(f);

        float nRate = f[Matrix.MSCALE_X];

        if (isLarge)
        {
            nRate = nScale / scalePer;
        }
        else
        {
            nRate = (nScale + 1) / nRate;
        }
        if (nRate < 0.5f)
        {
            return;
        }
        scalePer = nScale;

        matrix.postScale(nRate, nRate, mid.x, mid.y);
        imageViews.get(index).setImageMatrix(matrix);

    }

    private void zoomLarge()
    {

        float nScale = (float) (scalePer + 0.1);
        float[] f = new float[9];
        matrix.getValues(f);

        float nRate = f[Matrix.MSCALE_X];
        if (isLarge)
        {
            nRate = nScale / scalePer;
        }
        else
        {
            nRate = (nScale + 1) / nRate;
        }

        scalePer = nScale;

        matrix.postScale(nRate, nRate, mid.x, mid.y);
        imageViews.get(index).setImageMatrix(matrix);
    }

    /**
     * isRunning is cleared so the timer thread's loop ends, and the receiver is removed before
     * fields are released.
     */
    protected void onDestroy()
    {

        super.onDestroy();
        isRunning = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(br);
        dispose();
    }

    /**
     * Drops references to views, matrices and lists, then cancels any running load task with
     * interruption.
     */
    public void dispose()
    {

        imageGallery = null;
        photo = null;

        mid = null;
        start = null;

        matrix = null;

        imageAdapter = null;
        savedMatrix = null;
        photoList = null;
        bottomCaption = null;
		titleTextView = null;
		backImageView = null;
		gohomeImageView = null;
		photoTaskbar = null;
        
        if(mReqList != null){
        	mReqList.clear();
        }
        
        if(imageViews != null){
        	imageViews.clear();
        }
        
        if(mImageLoadTask != null){
        	mImageLoadTask.cancel(true);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {

        // Back closes the viewer; other keys are reported as not handled.
        if (KeyEvent.KEYCODE_BACK == keyCode)
        {
            finish();
            return true;
        }
        return false;
    }

    /**
     * Updates index first, because initDrawableSize and getItemImage both read it. getItemImage
     * also sets photo, which the caption line then reads.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id)
    {

        index = position;
        initDrawableSize();
        getItemImage(index);
        titleTextView.setText((index + 1) + " / " + photoList.size());
        bottomCaption.setText(photo.photoCaption);

    }

    /**
     * Returns false so the gallery still receives every event for scrolling and item clicks. The
     * matrix is reapplied to the current view after every event, including ACTION_UP.
     */
    @SuppressWarnings("deprecation")
    public boolean onTouch(View arg0, MotionEvent event)
    {

        // Any touch restarts the idle count that hides the caption.
        startTime = 0;
        ImageView imgView = imageViews.get(index);
        // Masking strips the pointer-index bits, so a second finger reports as
        // ACTION_POINTER_DOWN.
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:

                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                // toggles the caption display
                isShow = !isShow;

                break;
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // Fingers 10 pixels or closer are ignored, so the distance used as the divisor
                // later is never tiny.
                if (oldDist > 10F)
                {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning applies only after a pinch has cleared isSleek; a freshly fitted image
                // lets the gallery handle the swipe.
                if ((mode == DRAG) && !isSleek)
                {
                    matrix.set(savedMatrix);
                    float dx = event.getX() - start.x;
                    float dy = event.getY() - start.y;
                    matrix.postTranslate(dx, dy);
                }
                else if (mode == ZOOM)
                {
                    float newDist = spacing(event);
                    if (newDist > 10f)
                    {
                        matrix.set(savedMatrix);
                        // Scale is taken from the snapshot rather than compounded. Fingers going
                        // from 100 to 150 pixels apart give 1.5 times the start-of-pinch matrix.
                        float scale = newDist / oldDist;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                        scalePer = scale;
                        isLarge = true;
                        isSleek = false;
                    }
                }
                break;
        }
        imgView.setImageMatrix(matrix);
        return false;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
    {

        // isShow was toggled by the preceding ACTION_DOWN, so alternate taps show and hide the
        // caption.
        if (isShow)
        {
            setVisible();
            startTime = 0;
        }
        else
        {
            setGone();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        
        android.util.DisplayMetrics dm = new android.util.DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        // Updates the shared screen size in Global as well as the local copies, then refits the
        // current image to the new size.
        Global.getGlobal().screenAllWidth_ = dm.widthPixels;
        Global.getGlobal().setScreenHeight(dm.heightPixels);
        screenW = dm.widthPixels;
        screenH = dm.heightPixels;

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            Global.getGlobal().isLandscape = false;
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            Global.getGlobal().isLandscape = true;
        }
        initDrawableSize();
    }
    
	/**
	 * On a broadcast with the matching action, replaces photoList and rebuilds the views without
	 * queuing downloads. It then refreshes the gallery and refits the image. The current index
	 * must still be inside the new list.
	 */
	private final BroadcastReceiver br = new BroadcastReceiver() {
		  @Override
		  public void onReceive(Context context, Intent intent) {
			  if(intent.getAction().equals("com.welmerex.gaea.client.html.activity.PhotoActivity")){
				  Bundle bundle = intent.getBundleExtra("bundle");
				  photoList = bundle.getParcelableArrayList("photoList");
				  initAllAdapter(context, true);
				  imageAdapter.notifyDataSetChanged();
				  imageGallery.setSelection(index);
				  initDrawableSize();
			  }
		  }
	};
}
