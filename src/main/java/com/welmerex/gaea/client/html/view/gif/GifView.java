/*
 * Plays an animated GIF frame by frame on a worker thread and hands each decoded frame to a UI
 * handler. The constructor reads only the image bounds and then closes the stream. run() reopens
 * the file, decodes all frames, then loops, sleeping after each frame. stop() can be called
 * directly or through the main-looper handler; it sets the exit flag and releases the decoder. Set
 * the mode, run time, delay and update handler before the thread starts run().
 */
package com.welmerex.gaea.client.html.view.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class GifView implements Runnable {
	
	public static enum GifRunMode {
		GIF_RUNMODE_ONCE, GIF_RUNMODE_TIME, GIF_RUNMODE_UNTILSTOP
	}
	
	public static final int GIF_MESSAGE_STOP = 0;
	public static final int GIF_MESSAGE_UPDATE = 1;
	
	public static final String Log_tag = "GifView";
	
	/**
	 * Zero until run() decodes the file; recycleGif resets it to zero, which also ends the frame
	 * loop early.
	 */
	public int totalFrameCount = 0;
	public int firstWidth = 0;
	public int firstHeight = 0;
	
	private boolean exit = false;
	private InputStream is = null;
	/**
	 * Floor on the per-frame delay in milliseconds; a frame's own delay wins only when it is
	 * larger.
	 */
	private int assignedDelay = 0;
	private int intrinsicDelay = 0; // of the current frame
	private GifRunMode runMode = GifRunMode.GIF_RUNMODE_UNTILSTOP;
	/**
	 * Milliseconds slept so far, compared against setTime only in GIF_RUNMODE_TIME.
	 */
	private int runTime = 0; // total time of gif running
	private int setTime = 0;
	private Handler uiUpdateHandler = null; // handler of UI thread
	private String gifFileURL = null;
	
	private GifDecode decoder;

	public GifView(String gifFilePath, Context mContext) {
		gifFileURL = gifFilePath;
		is = FileUtils.getFileInputStream(gifFileURL, mContext);
		
		if(is != null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Bounds-only decode fills outWidth and outHeight without allocating pixels, so the
			// size is known before run() does the full decode.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, opts);
			
			decoder = new GifDecode(gifFilePath);
			decoder.width_ = opts.outWidth;
			decoder.height_ = opts.outHeight;
			firstWidth = opts.outWidth;
			firstHeight = opts.outHeight;
			try {
				is.close();
				is = null;
			} catch (IOException e1) {
				Log.e(Log_tag, " Error occured when colsing FileInputStream: " +  gifFileURL);
			}
		}
	}
	
	public void setRunMode(GifRunMode runMode) {
		this.runMode = runMode;
	}
	
	public void setRunTime(int runTime) {
		setTime = runTime;
	}
	
	public void setUpdateHandler(Handler handler) {
		uiUpdateHandler = handler;
	}
	
	public void setDelay(int delay) {
		assignedDelay = delay;
	}
	
	public int getintrinsicDelay(int index) {
		return decoder.getDelay(index);
	}
	
	public Bitmap getBitmap(int index) {
		return decoder.getFrame(index);
	}
	
	/**
	 * Lets other threads request a stop; the message is handled on the main looper, so stop() then
	 * runs on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			if (msg.what == GIF_MESSAGE_STOP) {
				stop();
			}
		}
	};
	
	public Handler gerHandler() {
		return mHandler;
	}

	@Override
	public void run() {
		if(decoder == null) {
			Log.e(Log_tag, " Error occured when opening GIF: " +  gifFileURL);
			stop();
			return;
		}
		// The constructor normally leaves the stream closed and null, so the file is opened again
		// here for the real decode; a nonzero read result counts as failure.
		if(is == null || !decoder.hasDecoded()) {
			is = FileUtils.getFileInputStream(gifFileURL, GaeaMain.getContext());
			if(decoder.read(is) != 0) {
				Log.e(Log_tag, " Error occured when decoding GIF: " +  gifFileURL);
				stop();
			} else {
				totalFrameCount = decoder.getFrameCount();
			}
		}

		while (!exit) {
			int delay = 0;
			for (int i = 0; i < totalFrameCount; i++) {
				try {
					// update the delay in time
					intrinsicDelay = decoder.getDelay(i);
					// Example: a frame delay of 40 with an assigned delay of 100 gives 100 ms; a
					// frame delay of 150 gives 150 ms.
					delay = (intrinsicDelay > assignedDelay) ? intrinsicDelay : assignedDelay;
					
					if (uiUpdateHandler != null) {
						Message msg = Message.obtain();
						msg.obj = decoder.getFrame(i);
						msg.what = GIF_MESSAGE_UPDATE;
						uiUpdateHandler.sendMessage(msg);
					}
					Thread.sleep(delay);
				} catch (Exception e) {
					stop();
					Log.e(e.getMessage());
					Log.e(Log_tag, " Error occurs when invalidating frame " + i);
				}
				
				runTime += delay;
				// Example: setTime 1000 with 100 ms frames stops after the tenth frame; stop()
				// zeroes totalFrameCount, so the for loop ends at once.
				if (runMode == GifRunMode.GIF_RUNMODE_TIME && runTime >= setTime) {
					stop();
				}
			}
			
			if (runMode == GifRunMode.GIF_RUNMODE_ONCE) {
				stop();
			}
		}
	}

	/**
	 * Synchronized because it can be reached from the worker thread and from mHandler on the UI
	 * thread.
	 */
	public synchronized void stop() {
		Log.i(Log_tag, " GIF View thread is stopped, gifFileURL = " +  gifFileURL);
		exit = true;
		recycleGif();
	}
	
	public void recycleGif() {
		if(decoder != null) {
			decoder.destroy();
			decoder = null;
			totalFrameCount = 0;
		}
		
		if(is != null) {
			try {
				is.close();
				is = null;
			} catch (IOException e) {
				Log.e(e.getMessage());
			}
		}
		
		Log.e(Log_tag, "line:266,recycleGif, System.gc is starting!");
		System.gc();
	}

}
