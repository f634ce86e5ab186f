package com.welmerex.shortvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The camera preview of the short-video screen, and the recorder. A take runs from startRecord to
 * endRecord (kept: the listener gets its file and length, and a thumbnail is written beside it) or
 * cancelRecord (dropped); it stops by itself at RECORD_MAX_TIME seconds. timeCount counts the take
 * in tenths of a second. Files go to the client's data/tmp folder.
 */
public class VideoRecorderView extends FrameLayout implements SurfaceHolder.Callback {

	public interface RecorderListener {
		void recordInit();

		void recordStart();

		void videoStart();

		void recording(int timeCount, int maxtime);

		void recordStop();

		void videoStop();

		void recordSuccess(String filePath, int totalTime);

		void recordCancel();
	}

	/** The shortest take kept, in seconds. */
	public static int recordMinTime = 3;
	private static final int RECORD_MAX_TIME = 10;
	private static final int TICK = 100;

	public boolean isLightOn = false;
	public String thumbnail;
	/** The length of the current take in tenths of a second. */
	public int timeCount;

	private final SurfaceHolder holder;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Camera camera;
	private MediaRecorder recorder;
	private boolean useFront;
	private boolean recording;
	private File videoFile;
	private RecorderListener listener;

	private final Runnable ticker = new Runnable() {
		public void run() {
			timeCount++;
			if (listener != null) {
				listener.recording(timeCount, RECORD_MAX_TIME * 1000 / TICK);
			}
			if (timeCount * TICK >= RECORD_MAX_TIME * 1000) {
				endRecord();
			} else {
				handler.postDelayed(this, TICK);
			}
		}
	};

	public VideoRecorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		SurfaceView surface = new SurfaceView(context);
		addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		holder = surface.getHolder();
		holder.addCallback(this);
	}

	public void setRecorderListener(RecorderListener listener) {
		this.listener = listener;
	}

	public void surfaceCreated(SurfaceHolder h) {
		openCamera();
	}

	public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder h) {
		if (recording) {
			cancelRecord();
		}
		releaseCamera();
	}

	private void openCamera() {
		int index = useFront ? VideoRecordActivity.frontIndex : VideoRecordActivity.backIndex;
		try {
			camera = index >= 0 ? Camera.open(index) : Camera.open();
			if (camera == null) {
				return;
			}
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			Log.e("VideoRecorderView", "camera: " + e.getMessage());
			releaseCamera();
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		isLightOn = false;
	}

	public void changeCamera() {
		if (recording) {
			return;
		}
		releaseCamera();
		useFront = !useFront;
		openCamera();
	}

	public void changeLight() {
		if (camera == null || useFront) {
			return;
		}
		isLightOn = !isLightOn;
		Camera.Parameters params = camera.getParameters();
		params.setFlashMode(isLightOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(params);
	}

	public void startRecord() {
		if (recording || camera == null) {
			return;
		}
		File dir = new File(Global.getFileRootPath() + "data/tmp/");
		dir.mkdirs();
		videoFile = new File(dir, "VID_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".mp4");
		thumbnail = null;
		try {
			camera.unlock();
			recorder = new MediaRecorder();
			recorder.setCamera(camera);
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			recorder.setVideoSize(640, 480);
			recorder.setVideoEncodingBitRate(1024 * 1024);
			recorder.setOrientationHint(useFront ? 270 : 90);
			recorder.setPreviewDisplay(holder.getSurface());
			recorder.setOutputFile(videoFile.getAbsolutePath());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			Log.e("VideoRecorderView", "record: " + e.getMessage());
			stopRecorder();
			videoFile.delete();
			videoFile = null;
			return;
		}
		recording = true;
		timeCount = 0;
		handler.postDelayed(ticker, TICK);
		if (listener != null) {
			listener.recordStart();
			listener.videoStart();
		}
	}

	private void stopRecorder() {
		handler.removeCallbacks(ticker);
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// a take with no frames yet cannot be stopped cleanly; it is dropped by the caller
				Log.e("VideoRecorderView", "stop: " + e.getMessage());
			}
			recorder.release();
			recorder = null;
		}
		if (camera != null) {
			try {
				camera.reconnect();
			} catch (Exception e) {
				Log.e("VideoRecorderView", "lock: " + e.getMessage());
			}
		}
		recording = false;
		if (listener != null) {
			listener.recordStop();
			listener.videoStop();
		}
	}

	/** Ends the take and keeps it. */
	public void endRecord() {
		if (!recording) {
			return;
		}
		stopRecorder();
		thumbnail = writeThumbnail(videoFile);
		if (listener != null) {
			listener.recordSuccess(videoFile.getAbsolutePath(), (timeCount * TICK + 500) / 1000);
		}
	}

	/** Ends the take, if one runs, and drops it. */
	public void cancelRecord() {
		if (recording) {
			stopRecorder();
		}
		dropFiles();
		if (listener != null) {
			listener.recordCancel();
		}
	}

	/** Drops the kept take, ready for a new one. */
	public void deleteRecord() {
		dropFiles();
		timeCount = 0;
		if (listener != null) {
			listener.recordInit();
		}
	}

	private void dropFiles() {
		if (videoFile != null) {
			videoFile.delete();
			videoFile = null;
		}
		if (thumbnail != null) {
			new File(thumbnail).delete();
			thumbnail = null;
		}
	}

	private static String writeThumbnail(File video) {
		Bitmap frame = ThumbnailUtils.createVideoThumbnail(video.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
		if (frame == null) {
			return null;
		}
		String path = video.getAbsolutePath().replaceAll("\\.mp4$", ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(path);
			frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
			return path;
		} catch (Exception e) {
			Log.e("VideoRecorderView", "thumbnail: " + e.getMessage());
			return null;
		}
	}
}
