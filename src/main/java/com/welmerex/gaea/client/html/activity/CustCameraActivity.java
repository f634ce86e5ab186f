/*
 * Runs a full-screen, landscape-locked camera screen: it previews on a SurfaceView, focuses where
 * the user taps, switches between front and back cameras, cycles the flash mode, takes a JPEG
 * picture, then keeps or retakes it and writes the kept bitmap to the path given in the launching
 * intent. onCreate reads the intent extras and picks a camera index; surfaceCreated opens the
 * camera through openCamera, which applies preview size, picture size and flash mode;
 * surfaceChanged starts preview and autofocus. A capture moves camerastatus_ from INIT to
 * PRECAPTURE in interProcessCameraButton, jpegCallback decodes and shows the picture and sets
 * CAPTURE, and a further press returns to INIT. The camera, the status and the orientation angles
 * are shared by the click, surface, sensor and camera callbacks; clear() releases the camera and
 * pauses the orientation listener, which keeps the icons upright while the window stays landscape.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.DrawableUtil;
import android.media.ThumbnailUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.mobiark.uaa.MobArkAgent;
import com.welmerex.xloc.location.Log;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 用于调用设备的拍照功能
 */
public class CustCameraActivity extends Activity implements
        SurfaceHolder.Callback, View.OnClickListener, View.OnTouchListener {

    /**
     * Control icons; rotateImage and the flash button replace their bitmaps with copies rotated by
     * the negated currentOrientation.
     */
    private ImageView switchCamera;
    private ImageView switchLightCamera;
    private ImageView tackPhoto;
    private ImageView savePhoto;
    private ImageView closePhoto;
    /**
     * Preview surface. It is hidden while a captured picture is shown and made visible again on
     * retake, which recreates the surface and so goes back through surfaceCreated and
     * surfaceChanged.
     */
    SurfaceView surfaceView_;
    SurfaceHolder surfaceHolder_;
    /**
     * The decoded and rotated capture set by jpegCallback; savePhoto writes it and the save click
     * does nothing while it is null.
     */
    private Bitmap photoBitmap;
    /**
     * Shows the captured picture after a shot, and holds the rotated thumbnail or placeholder that
     * rotateImage sets.
     */
    ImageView imageview_;
    /**
     * Its left edge caps how far right the focus box may be placed in moveFocusArea.
     */
    private FrameLayout takeFrame;
    /**
     * Holder passed in surfaceCreated; openCamera attaches the preview to it, and it is null until
     * surfaceCreated has run.
     */
    private SurfaceHolder mSurfaceHolder;
    /**
     * Open device or null. Every path that reopens it first stops the preview and releases it,
     * because another open of the same camera fails while it is held.
     */
    private Camera camera;
    private Camera.Parameters parameters;
    Thread mCameraOpenThread;

    /**
     * openCamera overwrites both with the chosen supported preview size, so later reopenings
     * search around the size picked last time rather than the screen size.
     */
    private int videoSizeW = 0;               //预览宽,在onCreate中赋值
    private int videoSizeH = 0;               //预览高,在onCreate中赋值

    /**
     * Always one of 0, 90, 180 or 270 once the listener has reported; icons and the shown picture
     * are rotated by its negative.
     */
    private int currentOrientation = 0;       // 实时的旋转角度
    /**
     * Angle the icons were last rotated to; jpegCallback rotates the saved picture by it, negated
     * for the front camera.
     */
    private int showingOrientation = 0;       // 画面的旋转角度
    private MyOrientationEventListener orientationListener;

    /**
     * Refreshed by the orientation listener and moveFocusArea; used only to centre the focus box.
     */
    private int screenAllWidth_;
    private int screenAllHeight_;

    /**
     * Starts at INIT because an int field defaults to 0.
     */
    private int camerastatus_;                //拍照状态，见 CAMERASTATUS

    /**
     * A value of -1 makes openCamera use the no-argument Camera.open() instead of opening by
     * index.
     */
    private int camIdx = -1;                  //当前摄像头索引
    /**
     * Holds one of the CameraType strings, compared with equals to decide focus box visibility and
     * the picture's rotation sign.
     */
    private String cameraType = CameraType.BACK;

    private ImageView focusImage;

    /**
     * Forwards autofocus results to onAutoFocus, which swaps the focus box drawable.
     */
    private final AutoFocusCallback mAutoFocusCallback = new AutoFocusCallback();
    protected final ShutterCallback mShutterCallback = new ShutterCallback();
    protected final RawPictureCallback mRawPictureCallback = new RawPictureCallback();

    /**
     * Output file path from the "path" extra; savePhoto writes there and returns it under "value",
     * and cameraBack returns it under "dir".
     */
    private String rootPath;

    private boolean savealbum;          //是否保存到album
    /**
     * Decides whether rotateImage shows a thumbnail of photoBitmap or the placeholder drawable.
     */
    private boolean isHaveCapture;      //是否拍摄过照片
    private boolean isfront = false;
    /**
     * Both stay -1 when findFrontCamera finds no camera of that facing or runs below Gingerbread.
     */
    private int frontIndex = -1;
    private int backIndex = -1;

    /**
     * Quality handed to DrawableUtil on save; onCreate overwrites it with the "compress" extra,
     * which reads as 0 when the extra is absent.
     */
    private int compress = 100;

    /**
     * Target width from the "pwidth" extra; a positive value enables sub-sampled decoding and
     * scaling on save, while 0 keeps the full size.
     */
    private int pwidth;

    /**
     * Cycles AUTO, OPEN, CLOSE, AUTO on each flash press and is applied by openCamera on every
     * reopen.
     */
    private int cameraLightType = CAMERALIGHTSTATUS.AUTO;   //闪光灯类型，初始是自动

    private static class CameraType {
        public static final String FRONT = "FRONT";
        public static final String BACK = "BACK";
    }

    /**
     * INIT means preview is live, PRECAPTURE means takePicture was issued and no JPEG has arrived,
     * CAPTURE means a picture is shown awaiting save or retake.
     */
    private class CAMERASTATUS {
        static final int INIT = 0;
        static final int PRECAPTURE = 1;
        static final int CAPTURE = 2;
    }

    /**
     * openCamera maps these to the flash modes auto, on and off.
     */
    private class CAMERALIGHTSTATUS {
        static final int AUTO = 0;
        static final int OPEN = 1;
        static final int CLOSE = 2;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobArkAgent.setHardwareAccelerated(this);
        // The no-title feature must be requested before setContentView, which is why it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityUtil.prohibitScreenShot(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setContentView(R.layout.exmobi_camera);

        // The launching intent must carry extras, since getExtras returns null without them and
        // the reads below would fail; absent keys read as 0 or false.
        Bundle bundle = getIntent().getExtras();
        rootPath = bundle.getString("path");
        pwidth = bundle.getInt("pwidth");
        compress = bundle.getInt("compress");
        savealbum = bundle.getBoolean("savealbum");
        isfront = bundle.getBoolean("infront");

        // The window stays landscape; the orientation listener rotates icons instead of relaying
        // out the screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);  //横屏

        surfaceView_ = (SurfaceView) this.findViewById(R.id.exmobi_cameraSurfaceView);
        surfaceView_.setBackgroundColor(0);
        surfaceView_.setOnTouchListener(this);
        surfaceHolder_ = surfaceView_.getHolder();
        surfaceHolder_.addCallback(this);
        // Push buffers were required for camera preview surfaces on older Android releases and are
        // ignored on newer ones.
        surfaceHolder_.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder_.setKeepScreenOn(true);

        switchCamera = (ImageView) this.findViewById(R.id.exmobi_switch_camera);
        switchCamera.setOnClickListener(this);
        switchLightCamera = (ImageView) this.findViewById(R.id.exmobi_camera_switch_light);
        switchLightCamera.setOnClickListener(this);

        tackPhoto = (ImageView) this.findViewById(R.id.exmobi_takePhoto);
        tackPhoto.setOnClickListener(this);
        closePhoto = (ImageView) this.findViewById(R.id.exmobi_closePhoto);
        closePhoto.setOnClickListener(this);
        savePhoto = (ImageView) this.findViewById(R.id.exmobi_savePhoto);
        savePhoto.setOnClickListener(this);
        // Save stays disabled until a capture decodes into photoBitmap.
        setSaveButtonEnable(false);

        imageview_ = (ImageView) this.findViewById(R.id.exmobi_current_picture);
        imageview_.setOnClickListener(this);

        takeFrame = (FrameLayout) this.findViewById(R.id.exmobi_takephoto_layout);

        focusImage = (ImageView) this.findViewById(R.id.exmobi_focus_image);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenW = dm.widthPixels;
        int screenH = dm.heightPixels;

        // For example, portrait metrics of 1080 by 1920 give a target of 1920 by 1080, matching
        // the landscape preview.
        videoSizeW = Math.max(screenW, screenH);                   //宽,在屏幕宽高中取较大值
        videoSizeH = Math.min(screenW, screenH);                   //高，在屏幕宽高中取较小值

        // The listener only runs when the device's sensor can report orientation.
        orientationListener = new MyOrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL);
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }

        // findFrontCamera fills frontIndex and backIndex; with no front camera the front request
        // is overridden and the switch button hidden.
        findFrontCamera();
        if (frontIndex < 0) {
            isfront = false;
            switchCamera.setVisibility(View.GONE);
        }
        // For example, infront true with frontIndex 1 gives camIdx 1; with no back camera found it
        // is -1 and the default camera opens. The camera itself is opened later in surfaceCreated.
        camIdx = isfront ? frontIndex : backIndex;
        if (isfront) {
            cameraType = CameraType.FRONT;
        }
        isHaveCapture = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key press sets RESULT_OK with the root path under "dir" before default handling, so
        // when Back ends the screen the caller already has that result.
        cameraBack();
        return super.onKeyDown(keyCode, event);
    }

    private void cameraBack() {
        // Reuses the launching intent as the result data, so the caller also gets its own extras
        // back.
        getIntent().putExtra("dir", this.rootPath);
        setResult(RESULT_OK, getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear() tolerates repeated calls, since surfaceDestroyed may already have released the
        // camera.
        clear();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches before the camera is open are ignored; returning false leaves the event
        // unconsumed.
        if (camera != null) {
            setAutoFocus();
            moveFocusArea(event, true);
        }
        return false;
    }

    /**
     * 移动对焦区域
     *
     * @param event 触摸事件
     * @param setLocation 是否根据触摸设置位置
     */
    private void moveFocusArea(MotionEvent event, boolean setLocation) {
        int left, top;
        if (!setLocation) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            screenAllWidth_ = dm.widthPixels;
            screenAllHeight_ = dm.heightPixels;
            // The box is 120 by 120 pixels; for a 1920 by 1080 display this centres it at left
            // 900, top 480.
            left = (screenAllWidth_ - 120) / 2;
            top = (screenAllHeight_ - 120) / 2;
        } else {
            // 点击区域
            Rect_ area = new Rect_(surfaceView_.getLeft(),
                    surfaceView_.getTop(), surfaceView_.getRight()
                    - surfaceView_.getLeft(), surfaceView_.getBottom()
                    - surfaceView_.getTop());
            int x = (int) event.getX() + surfaceView_.getLeft();
            int y = (int) event.getY() + surfaceView_.getTop();
            // Only touches that the Rect_ area built from the surface bounds contains move the
            // box; others leave it where it is.
            if (area.contains(x, y)) {
                // Subtracting 60, half the box, centres it on the touch point.
                left = (int) event.getX() + surfaceView_.getLeft() - 60;
                top = (int) event.getY() + surfaceView_.getTop() - 60;
                int minWidth = surfaceView_.getLeft();
                int maxRight = surfaceView_.getRight();
                int maxWidth = takeFrame.getLeft();
                int maxHeight = surfaceView_.getBottom();
                if (left <= 0) left = 0;
                if (top <= 0) top = 0;

                // 左右边界
                if (left + 120 > maxRight) left = maxRight - 122;
                // The same clamp against the button frame keeps the box off the controls.
                if (left + 120 > maxWidth) left = maxWidth - 122;
                if (top + 120 > maxHeight) top = maxHeight - 122;
                // Finally the box may not start left of the surface, overriding the earlier
                // clamps.
                if (left <= minWidth) left = minWidth;
            } else {
                return;
            }
        }
        this.focusImage
                .setBackgroundResource(R.drawable.exmobi_camera_focus);
        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
                120, 120, Math.abs(left), Math.abs(top));
        this.focusImage.setLayoutParams(layoutParams);
    }

    public void onAutoFocus(boolean success, Camera camera) {
        // Called through AutoFocusCallback once the camera finishes focusing; the box image
        // reports the outcome.
        if (success) {
            this.focusImage
                    .setBackgroundResource(R.drawable.exmobi_focus_success);
        } else {
            this.focusImage
                    .setBackgroundResource(R.drawable.exmobi_focus_fail);
        }
    }

    private void setAutoFocus() {
        List<String> modes = camera.getParameters()
                .getSupportedFocusModes();
        // Autofocus only runs when the camera lists the auto focus mode; otherwise the box keeps
        // its normal drawable. Callers must ensure camera is non-null.
        if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            camera.autoFocus(mAutoFocusCallback);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.exmobi_takePhoto) {// 拍照
            interProcessCameraButton();
        } else if (v.getId() == R.id.exmobi_savePhoto) {// save for picture, to caller
            // The click does nothing until a capture decoded; after saving it finishes even when
            // the save failed, with whatever result was set before.
            if (this.photoBitmap != null) {
                savePhoto();
                clear();
                finish();
            }
        } else if (v.getId() == R.id.exmobi_switch_camera) {// 摄像头切换
            if (cameraType.equals(CameraType.BACK)) {
                // The focus box is hidden for the front camera; switching back shows it only in
                // INIT so it does not cover a shown picture.
                this.focusImage.setVisibility(View.GONE);
                camIdx = frontIndex;
                cameraType = CameraType.FRONT;
            } else {
                if (camerastatus_ == CAMERASTATUS.INIT)
                    this.focusImage.setVisibility(View.VISIBLE);
                camIdx = backIndex;
                cameraType = CameraType.BACK;
            }
            // The current camera must be released before the other index can be opened.
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
            openCamera(camIdx,cameraLightType);
            // openCamera finishes the activity when opening fails, and on a surface IOException
            // it leaves camera null; the preview starts only when a camera is open.
            if (camera != null) {
                camera.startPreview();
                setAutoFocus();
            }
        } else if (v.getId() == R.id.exmobi_camera_switch_light) {// 闪光灯设置
            Resources res = getResources();
            Matrix matrix = new Matrix();
            // Negating the angle keeps the icon upright in the landscape window.
            matrix.postRotate(-currentOrientation);
            // Each press advances one step, for example AUTO to OPEN shows the open icon and sets
            // flash on.
            if (cameraLightType == CAMERALIGHTSTATUS.AUTO) {
                rotatebitmap = BitmapFactory.decodeResource(res,
                        R.drawable.exmobi_photo_switch_open);
                cameraLightType = CAMERALIGHTSTATUS.OPEN;
            } else if (cameraLightType == CAMERALIGHTSTATUS.OPEN) {
                rotatebitmap = BitmapFactory.decodeResource(res,
                        R.drawable.exmobi_photo_switch_disable);
                cameraLightType = CAMERALIGHTSTATUS.CLOSE;
            } else if (cameraLightType == CAMERALIGHTSTATUS.CLOSE) {
                rotatebitmap = BitmapFactory.decodeResource(res,
                        R.drawable.exmobi_photo_switch_auto);
                cameraLightType = CAMERALIGHTSTATUS.AUTO;
            }
            int bitWidth = rotatebitmap.getWidth();
            int bitHeight = rotatebitmap.getHeight();
            // 按当前方向旋转图标
            rotatebitmap = Bitmap.createBitmap(rotatebitmap, 0, 0, bitWidth,
                    bitHeight, matrix, true);
            switchLightCamera.setImageBitmap(rotatebitmap);

            // The camera is reopened because openCamera is where the flash mode gets applied.
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
            openCamera(camIdx,cameraLightType);
            if (camera != null) {
                camera.startPreview();
                setAutoFocus();
            }
        } else if (v.getId() == R.id.exmobi_closePhoto) {// cancel for picture, close
            clear();
            finish();
        }
    }

    public void setSaveButtonEnable(boolean enable) {
        this.savePhoto.setEnabled(enable);
    }

    /**
     * Opens the camera whose index is the first argument, which shadows the cameraType string
     * field, attaches it to mSurfaceHolder and sets preview size, picture size, JPEG quality and
     * flash mode. It does not start the preview; callers do that.
     */
    void openCamera(int cameraType, int cameraLightType) {
        // 没有开启的时候打开相机
        try {
            // An already open camera is kept and only reconfigured.
            if (camera == null) {
                if (cameraType < 0) {
                    // The no-argument open returns the first back-facing camera, or null when
                    // there is none.
                    camera =    Camera.open();
                }else{
                    // 通过反射调用 Camera.open(int)
                    Class cameraClass = Class.forName("android.hardware.Camera");
                    // Invokes the first declared method named open that takes parameters, passing
                    // the index; the method is static so the receiver argument is ignored.
                    Method[] methods = cameraClass.getDeclaredMethods();

                    for (Method method : methods)
                    {
                        String methodName = method.getName();
                        Class[] ptypes = method.getParameterTypes();    //得到各个方法的参数
                        if(methodName.equals("open") && ptypes.length > 0) {
                            camera = (Camera) method.invoke(cameraClass, cameraType);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any opening failure shows a toast and ends the screen.
            Toast.makeText(this,
                    R.string.exmobi_continuecamera_nottake,
                    Toast.LENGTH_LONG).show();
            this.finish();
            return;
        }
        try {
            // If no open method matched, camera is still null here; the resulting exception lands
            // in the second handler, which shows the toast and finishes.
            camera.setPreviewDisplay(mSurfaceHolder);
        } catch (IOException exception1) {
            // A surface I/O failure releases the camera and returns quietly with camera null.
            if (camera != null) {
                camera.release();
                camera = null;
            }
            return;
        } catch (Exception e2) {
            Toast.makeText(this,
                    R.string.exmobi_continuecamera_nottake,
                    Toast.LENGTH_LONG).show();
            this.finish();
            return;
        }
        // 自适应方式
        Camera.Parameters myParam = camera.getParameters();
        List<Camera.Size> sizes = myParam
                .getSupportedPreviewSizes();
        // With no usable size the previous videoSizeW and videoSizeH are used as they are.
        Camera.Size mysize = getOptimalPreviewSize(sizes, videoSizeW,
                videoSizeH);
        if (mysize != null) {
            videoSizeW = mysize.width;
            videoSizeH = mysize.height;
        }

        myParam.setPreviewSize(videoSizeW, videoSizeH);

        // 5855 机型直接使用预览尺寸作为拍照尺寸
        if("5855".equals(Global.getGlobal().getPhoneModel())){
            myParam.setPictureSize(videoSizeW, videoSizeH);
        }else{
            // Otherwise the picture size changes only when a supported size equals the preview
            // size exactly; if none does, the device default remains.
            List<Camera.Size> picSizes = myParam.getSupportedPictureSizes();
            if (picSizes != null && picSizes.size() > 0) {
                for (Camera.Size tmpSize : picSizes) {
                    if (tmpSize.width == videoSizeW
                            && tmpSize.height == videoSizeH) {
                        myParam.setPictureSize(videoSizeW, videoSizeH);
                        break;
                    }
                }
            }
        }

        // The camera encodes at quality 100 whatever compress says; compress applies only when
        // savePhoto writes the file.
        myParam.set("jpeg-quality", 100); // 设置照片质量
        // 闪光灯模式
        List<String> flashMode = myParam.getSupportedFlashModes();
        // Flash is set only if the auto mode is listed, so devices without it keep their default
        // flash mode.
        if (flashMode != null && flashMode.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
            if (cameraLightType == CAMERALIGHTSTATUS.AUTO)
                myParam.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO); //自动
            else if (cameraLightType == CAMERALIGHTSTATUS.OPEN)
                myParam.setFlashMode(Camera.Parameters.FLASH_MODE_ON);   //开启
            else if (cameraLightType == CAMERALIGHTSTATUS.CLOSE)
                myParam.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);  //关闭
        }

        // None of the changes above reach the camera until this call.
        camera.setParameters(myParam);
    }

    private String savePhoto() {
        if (Utils.isSdCardPresent()) {
            boolean result;
            // For example, pwidth 800 with a 3000-pixel-wide bitmap scales to width 800, passing 0
            // as height; a pwidth of 0 or wider than the bitmap saves it unscaled.
            if (this.pwidth > 0 && this.pwidth < this.photoBitmap.getWidth()) {
                result = DrawableUtil.scaleAndSaveBitmap(this.photoBitmap, this.rootPath, this.pwidth, 0, this.compress);
            } else {
                result = DrawableUtil.saveBitmap(this.photoBitmap, this.compress, this.rootPath);
            }
            // Save is disabled after any attempt, so the same bitmap cannot be written twice from
            // the button.
            setSaveButtonEnable(false);
            if (result) {
                // 隐式的方式返回规定key的值
                getIntent().putExtra("value", rootPath);
                setResult(RESULT_OK, getIntent());
                return this.rootPath;
            }
            // Without an SD card nothing is written, no toast is shown and null is returned.
            Toast.makeText(this,
                    R.string.exmobi_continuecamera_savefail,
                    Toast.LENGTH_LONG).show();
        }
        return null;
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i("surfaceChanged----------------------");
        // The preview starts here, once the surface has a size; if openCamera failed, camera is
        // null and nothing starts.
        if (camera != null) {
            try {
                if (cameraType.equals(CameraType.BACK)) {
                    this.focusImage.setVisibility(View.VISIBLE);
                }
                // Passing no event centres the box in the display.
                moveFocusArea(null, false);// 初始化对焦区
                camera.startPreview();
                setAutoFocus();
            } catch (Exception e) {
                Log.e("surfaceChanged exception =" + e.getMessage());
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i("surfaceCreated--------------------------");
        // Stored before openCamera, which attaches the preview to this holder.
        this.mSurfaceHolder = holder;
        // The surface comes back after a capture hid it or the screen returned, and clear() had
        // disabled the orientation listener when it went away.
        orientationListener.enable();
            openCamera(camIdx,cameraLightType);

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releasing here means a hidden or backgrounded surface never holds the camera.
        clear();
    }

    private void clear() {

        if (camera != null) {
            camera.stopPreview();
            camera.release();
        }

        // Set to null even if it already was, so a later openCamera opens a fresh camera.
        camera = null;

        // The orientation listener is disabled but kept, so that surfaceCreated and
        // onActivityResult can enable it again.
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    /**
     * 选择最优的预览尺寸
     */
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        // Sizes whose width-to-height ratio differs from the target by more than 0.05 are skipped.
        final double ASPECT_TOLERANCE = 0.05;
        double targetRatio = (double) w / h; // 目标尺寸宽高比
        if (sizes == null) {
            return null;
        }

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        int targetHeight = h;

        // For a 1920 by 1080 target, ratio 1.778: 640x480 (1.333) is skipped, 1280x720 differs by
        // 360 in height and 1920x1080 by 0, so 1920x1080 wins. The strict comparison keeps the
        // earlier size on ties.
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
                continue; //跳过宽高比不符的尺寸
            }
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }
        // For example, with only 640x480 and 800x600 listed, the height differences are 600 and
        // 480, so 800x600 is returned; an empty list returns null.
        if (optimalSize == null) {// 没有比例相符的尺寸时，取高度最接近的
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    private class MyOrientationEventListener extends
            OrientationEventListener {
        public MyOrientationEventListener(Context context, int rate) {
            super(context, rate);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // An orientation of -1 is reported when the device lies flat; the last angle is kept.
            if (-1 == orientation) {
                return;
            }

            // Sensor degrees are bucketed into 90-degree ranges, for example 100 becomes 180 and
            // 300 becomes 0.
            if (orientation >= 315 || orientation < 45) {
                currentOrientation = 90;
            } else if (orientation >= 45 && orientation < 135) {
                currentOrientation = 180;
            } else if (orientation >= 135 && orientation < 225) {
                currentOrientation = 270;
            } else if (orientation >= 225 && orientation < 315) {
                currentOrientation = 0;
            }


            // Icons are rebuilt only when the bucket changes, not on every sensor event.
            if (showingOrientation != currentOrientation) {
                rotateImage();
                showingOrientation = currentOrientation;
            }
            // 修改屏幕切换时的屏幕宽度
            DisplayMetrics dm = getResources().getDisplayMetrics();
            screenAllWidth_ = dm.widthPixels;
            screenAllHeight_ = dm.heightPixels;
        }

        /**
         * Decodes each control icon from resources and replaces it with a copy rotated by the
         * negated currentOrientation.
         */
        private void rotateImage() {
            try {
                Resources res = getResources();
                Matrix matrix = new Matrix();
                matrix.postRotate(-currentOrientation);

                // 关闭按钮
                rotatebitmap = BitmapFactory.decodeResource(res,
                        R.drawable.exmobi_backicon);
                int bitWidth = rotatebitmap.getWidth();
                int bitHeight = rotatebitmap.getHeight();
                // 按当前方向旋转图标
                rotatebitmap = Bitmap.createBitmap(rotatebitmap, 0, 0, bitWidth,
                        bitHeight, matrix, true);
                closePhoto.setImageBitmap(rotatebitmap);

                // 拍照按钮
                rotatebitmap = BitmapFactory.decodeResource(res,
                        R.drawable.exmobi_shot);
                bitWidth = rotatebitmap.getWidth();
                bitHeight = rotatebitmap.getHeight();
                // 按当前方向旋转图标
                rotatebitmap = Bitmap.createBitmap(rotatebitmap, 0, 0, bitWidth,
                        bitHeight, matrix, true);
                tackPhoto.setImageBitmap(rotatebitmap);

                // 保存按钮
                rotatebitmap = BitmapFactory.decodeResource(res,
                        R.drawable.exmobi_save);
                bitWidth = rotatebitmap.getWidth();
                bitHeight = rotatebitmap.getHeight();
                // 按当前方向旋转图标
                rotatebitmap = Bitmap.createBitmap(rotatebitmap, 0, 0, bitWidth,
                        bitHeight, matrix, true);
                savePhoto.setImageBitmap(rotatebitmap);

                // 切换摄像头
                rotatebitmap = BitmapFactory.decodeResource(res,
                        R.drawable.exmobi_camera_switch);
                bitWidth = rotatebitmap.getWidth();
                bitHeight = rotatebitmap.getHeight();
                // 按当前方向旋转图标
                rotatebitmap = Bitmap.createBitmap(rotatebitmap, 0, 0, bitWidth,
                        bitHeight, matrix, true);
                switchCamera.setImageBitmap(rotatebitmap);

                // 闪光灯
                rotatebitmap = BitmapFactory.decodeResource(res,
                        R.drawable.exmobi_photo_switch_auto);
                bitWidth = rotatebitmap.getWidth();
                bitHeight = rotatebitmap.getHeight();
                // 按当前方向旋转图标
                rotatebitmap = Bitmap.createBitmap(rotatebitmap, 0, 0, bitWidth,
                        bitHeight, matrix, true);
                switchLightCamera.setImageBitmap(rotatebitmap);

                // 查看图片
                if (!isHaveCapture) {
                    rotatebitmap = BitmapFactory.decodeResource(res,
                            R.drawable.exmobi_photo_camera_nopicture);
                } else {
                    rotatebitmap = ThumbnailUtils.extractThumbnail(photoBitmap,
                            100, 100);
                }
                bitWidth = rotatebitmap.getWidth();
                bitHeight = rotatebitmap.getHeight();
                // 按当前方向旋转图片
                rotatebitmap = Bitmap.createBitmap(rotatebitmap, 0, 0, bitWidth,
                        bitHeight, matrix, true);
                imageview_.setImageBitmap(rotatebitmap);

            } catch (Exception e) {
                // Exceptions are logged so that a failed decode does not end the sensor callback.
                Log.e("旋转图片异常=" + e.getMessage());
            }
        }
    }

    // 检查前置摄像头
    private void findFrontCamera() {
        // Below Gingerbread both indices stay -1, so onCreate hides the switch button and opens
        // the default camera.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) return;
        int cameraCount = 0;
        // 通过反射调用 Camera.getNumberOfCameras()
        try {
            Class<?> myAccessClass = Camera.class;
            Method[] cameraMethods = myAccessClass.getMethods();
            for (Method method : cameraMethods) {
                if (method.getName().equals("getNumberOfCameras")) {
                    try {
                        // getNumberOfCameras is static, so the receiver argument is ignored; a
                        // result that does not parse leaves the count at 0.
                        cameraCount = Utils.parseObjToInt(method.invoke(method), 0);
                    } catch (IllegalArgumentException e1) {
                        com.welmerex.gaea.client.util.Log.e(e1.getMessage());
                    } catch (IllegalAccessException e1) {
                        com.welmerex.gaea.client.util.Log.e(e1.getMessage());
                    } catch (InvocationTargetException e1) {
                        com.welmerex.gaea.client.util.Log.e(e1.getMessage());
                    }
                }
            }
        } catch (SecurityException e) {
            com.welmerex.gaea.client.util.Log.e(e.getMessage());
        }


        try {
            Class<?> myAccessClass2 = Class.forName("android.hardware.Camera");
            // 通过反射调用 Camera.getCameraInfo(int, CameraInfo)
            for (int i = 0; i < cameraCount; i++) {
                Method[] cameraMethods = Camera.class.getMethods();
                for (Method method : cameraMethods) {
                    if (method.getName().equals("getCameraInfo")) {
                        Constructor con = Class.forName("android.hardware.Camera$CameraInfo").getConstructor();
                        //这里就获取到了android.hardware.Camera$CameraInfo的实例
                        Object object = con.newInstance();
                        //这里反射执行这个方法(getCameraInfo),用Invoke.
                        method.invoke(myAccessClass2, i, object);

                        //这里反射获得CameraInfo已经赋值了的实例中的facing字段
                        Class infoClass = object.getClass();
                        myAccessClass2 = Class.forName("android.hardware.Camera$CameraInfo");
                        Field facingField = infoClass.getField("facing");
                        // 前置摄像头常量
                        Field cameraFrontField = myAccessClass2.getField(
                                "CAMERA_FACING_FRONT"
                        );
                        int facingFront = 0;
                        facingFront = cameraFrontField.getInt(null);
                        int facing = facingField.getInt(object);
                        if (facing == facingFront) {
                            frontIndex = i;
                        }
                        // 后置摄像头常量
                        Field cameraBackField = myAccessClass2.getField(
                                "CAMERA_FACING_BACK"
                        );
                        Object backObject = cameraBackField.get(null);
                        int facingBack = ((Integer) backObject).intValue();

                        if (facing == facingBack) {
                            backIndex = i;
                        }
                    }
                }
            }
        } catch (InstantiationException e1) {
            // Each failure is logged and ends the search; indices found before it are kept.
            com.welmerex.gaea.client.util.Log.e(e1.getMessage());
        } catch (IllegalArgumentException e1) {
            com.welmerex.gaea.client.util.Log.e(e1.getMessage());
        } catch (NoSuchMethodException e1) {
            com.welmerex.gaea.client.util.Log.e(e1.getMessage());
        } catch (NoSuchFieldException e1) {
            com.welmerex.gaea.client.util.Log.e(e1.getMessage());
        } catch (SecurityException e1) {
            com.welmerex.gaea.client.util.Log.e(e1.getMessage());
        } catch (ClassNotFoundException e1) {
            com.welmerex.gaea.client.util.Log.e(e1.getMessage());
        } catch (IllegalAccessException e1) {
            com.welmerex.gaea.client.util.Log.e(e1.getMessage());
        } catch (InvocationTargetException e1) {
            com.welmerex.gaea.client.util.Log.e(e1.getMessage());
        }
    }

    public void resetFocusState() {
    }

    /**
     * AutoFocusCallback的封装类，该接口被定义成内部类
     */
    private final class AutoFocusCallback implements
            Camera.AutoFocusCallback {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            CustCameraActivity.this.onAutoFocus(success, camera);
        }

    }


    /**
     * ShutterCallback的封装类，当图像被捕获并且被处理的时候执行该回调
     */
    public final class ShutterCallback implements Camera.ShutterCallback {
        @Override
        public void onShutter() {
        }
    }

    /**
     * RawPictureCallback的封装类，继承Camera.PictureCallback负责接收回调的原始图像数据
     */
    public final class RawPictureCallback implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(byte[] rawData, Camera camera) {
        }
    }

    //拍摄完成的回调函数
    private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] jpegData, Camera camera) {
            // The status changes first, so a pending delayed restore that checks for PRECAPTURE
            // does nothing once the picture has arrived.
            camerastatus_ = CAMERASTATUS.CAPTURE; //已拍摄状态
            tackPhoto.setImageResource(R.drawable.exmobi_reshot);

            BitmapFactory.Options opts = new BitmapFactory.Options();    //解码选项
            Matrix matrix = new Matrix();
            if (jpegData != null) {
                matrix.reset();

                // Front pictures are turned the opposite way to back ones.
                if (cameraType.equals(CameraType.FRONT)) {
                    matrix.postRotate(-showingOrientation);
                } else {
                    matrix.postRotate(showingOrientation);
                }

                try {
                    if (pwidth > 0) {
                        // 按 pwidth 计算采样率
                        opts.inJustDecodeBounds = true;
                        BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, opts);
                        // For example, a 4000 by 3000 picture with pwidth 800 gives 3000 / 800 =
                        // 3; the decoder uses a power-of-two factor at or below the requested one.
                        opts.inSampleSize = (Math.min(opts.outWidth, opts.outHeight))
                                / pwidth;
                        // Ratios under 1, when pwidth exceeds the picture, are raised to 1,
                        // meaning no sub-sampling.
                        if (opts.inSampleSize <= 1) {
                            opts.inSampleSize = 1;
                        }
                        opts.inJustDecodeBounds = false;
                        opts.inDensity = Global.
                                getGlobal().densityDpi;
                    }
                    photoBitmap = BitmapFactory.decodeByteArray(jpegData, 0,
                            jpegData.length, opts);
                    if (photoBitmap != null) {
                        Log.e("camera photoBitmap width = " + photoBitmap.getWidth());
                        Log.e("camera photoBitmap height = " + photoBitmap.getHeight());
                        int w = photoBitmap.getWidth();
                        int h = photoBitmap.getHeight();
                        // 旋转图片
                        photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, w,
                                h, matrix, true);
                    }
                } catch (OutOfMemoryError memErr) {
                    // 内存不足时加大采样率重试
                    try {
                        // Each out-of-memory retry adds 2 to the sample size, at most twice; if
                        // the last one also fails the error is swallowed.
                        opts.inSampleSize = opts.inSampleSize + 2;
                        photoBitmap = BitmapFactory.decodeByteArray(jpegData, 0,
                                jpegData.length, opts);
                        photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(),
                                photoBitmap.getHeight(), matrix, true);
                    } catch (OutOfMemoryError memErr1) {
                        try {
                            opts.inSampleSize = opts.inSampleSize + 2;
                            photoBitmap = BitmapFactory.decodeByteArray(jpegData, 0,
                                    jpegData.length, opts);
                            photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(),
                                    photoBitmap.getHeight(), matrix, true);
                        } catch (OutOfMemoryError memErr2) {
                        }
                    }
                }
            }

            // The displayed copy is rotated by the negated live angle so it reads upright; hiding
            // the surface lets surfaceDestroyed release the camera.
            if (photoBitmap != null) {
                Matrix matrix2 = new Matrix();
                matrix2.postRotate(-currentOrientation);
                Bitmap bk = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(),
                        photoBitmap.getHeight(), matrix2, true);
                imageview_.setImageBitmap(bk);
                imageview_.setVisibility(View.VISIBLE);
                surfaceView_.setVisibility(View.GONE);
                isHaveCapture = true;
            }
            // Save is enabled exactly when a picture decoded.
            if (photoBitmap != null) {
                setSaveButtonEnable(true);
            } else {
                setSaveButtonEnable(false);
            }
        }
    };
    /**
     * Scratch bitmap reused by the flash button and rotateImage; only the last assignment is
     * displayed.
     */
    Bitmap rotatebitmap;
    // 限制单击时间判断
    public static long currentTime = -1;

    public void interProcessCameraButton() {
        // 限制单击时间判断
        long clickTime = System.currentTimeMillis();
        // A press 1000 ms or less after the last accepted one is ignored; one 1500 ms later
        // proceeds.
        if (clickTime - currentTime <= 1000) {
            return;
        } else {
            currentTime = clickTime;
        }
        switch (this.camerastatus_) {
            case CAMERASTATUS.INIT: {
                if (camera != null) {
                    this.focusImage.setVisibility(View.GONE);
                    this.camerastatus_ = CAMERASTATUS.PRECAPTURE;
                    // Only the JPEG callback is passed; the shutter and raw callbacks are not
                    // supplied, so the sound comes from shootSound.
                    camera.takePicture(null, null, jpegCallback);
                    shootSound(this);
                }
                break;
            }
            case CAMERASTATUS.PRECAPTURE: //拍摄中：等待3秒后恢复预览
            {
                if (camera != null) {
                    // The 3 seconds pass on the click thread's queue, not in a sleep that would hold
                    // the screen, and the preview is restored then only if the picture has not
                    // arrived meanwhile.
                    tackPhoto.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (camerastatus_ != CAMERASTATUS.PRECAPTURE) {
                                return;
                            }
                            camerastatus_ = CAMERASTATUS.INIT;
                            Resources res = getResources();
                            Matrix matrix = new Matrix();
                            matrix.postRotate(-currentOrientation);
                            Bitmap bitmap = BitmapFactory
                                    .decodeResource(res, R.drawable.exmobi_shot);
                            Bitmap bit = Bitmap
                                    .createBitmap(bitmap, 0, 0,
                                            bitmap.getWidth(), bitmap.getHeight(),
                                            matrix, true);
                            tackPhoto.setImageBitmap(bit);
                            setSaveButtonEnable(false);

                            imageview_.setVisibility(View.GONE);
                            surfaceView_.setVisibility(View.VISIBLE);
                        }
                    }, 3000);    //3秒后恢复
                }
                break;
            }
            case CAMERASTATUS.CAPTURE: {
                // Retake: the shot icon and preview surface come back, and the recreated surface
                // reopens the camera and restarts the preview.
                if (cameraType.equals(CameraType.BACK)) {
                    this.focusImage.setVisibility(View.VISIBLE);
                } else {
                    this.focusImage.setVisibility(View.GONE);
                }
                this.camerastatus_ = CAMERASTATUS.INIT;

                Resources res = getResources();
                Matrix matrix = new Matrix();
                matrix.postRotate(-currentOrientation);
                Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.exmobi_shot);
                Bitmap bit = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                tackPhoto.setImageBitmap(bit);
                setSaveButtonEnable(false);

                imageview_.setVisibility(View.GONE);
                surfaceView_.setVisibility(View.VISIBLE);
            }
        }


    }

    public void shootSound(Context context) {
        AudioManager meng = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int volume = meng.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        // The sound plays only when notification volume is nonzero; if MediaPlayer.create returns
        // null, for example for a missing file, the shot is silent.
        if (volume != 0) {
            String str = Global.getFileRootPath() + "cameraudio/camera.wav";
            Uri uri = Uri.parse("file:///" + str);
            MediaPlayer meng1 = MediaPlayer.create(context, uri);
            if (meng1 != null) {
                meng1.start();
            }
        }
    }

    // 返回时重新启用方向监听
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (orientationListener != null) {
            orientationListener.enable();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
