/*
 * Stand-in for Universal-Image-Loader's loader (com.nostra13.universalimageloader.core.ImageLoader),
 * as this code calls the library. It loads an image from a file:// or http(s) URI on a pool of
 * threads, sending the options' headers, and the options' params as a POST body of
 * "name:value\0" pairs; keeps it in a disk cache (by URI) and a memory cache (by URI and target
 * size, "uri_WxH"), and shows it in the ImageView on the main thread, telling the listener there.
 * A view given another image before its load ends gets the later one; the earlier load is told
 * it was cancelled.
 */
package com.nostra13.universalimageloader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.LinkeHashMap;

public class ImageLoader {

	private static final String TAG = "ImageLoader";
	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 20000;

	private static ImageLoader instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<ImageView, String> loadingKeys = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private ImageLoaderConfiguration configuration;
	private Executor executor;

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/** The first configuration stays; later ones are ignored. */
	public synchronized void init(final ImageLoaderConfiguration configuration) {
		if (this.configuration != null) {
			return;
		}
		this.configuration = configuration;
		LinkedBlockingDeque<Runnable> queue = configuration.lifo ? new LinkedBlockingDeque<Runnable>() {
			@Override
			public boolean offer(Runnable task) {
				return offerFirst(task);
			}
		} : new LinkedBlockingDeque<Runnable>();
		executor = new ThreadPoolExecutor(configuration.threadPoolSize, configuration.threadPoolSize, 0,
				TimeUnit.MILLISECONDS, queue, new ThreadFactory() {
					@Override
					public Thread newThread(Runnable task) {
						Thread thread = new Thread(task, TAG);
						thread.setPriority(configuration.threadPriority);
						return thread;
					}
				});
	}

	/**
	 * Returns Android's LruCache, where the library returns its own MemoryCache type.
	 */
	public LruCache<String, Bitmap> getMemoryCache() {
		return memoryCache;
	}

	public void clearMemoryCache() {
		memoryCache.evictAll();
	}

	public void clearDiskCache() {
		checkConfiguration();
		configuration.diskCache.clear();
	}

	public void displayImage(String uri, ImageView imageView) {
		displayImage(uri, imageView, null, null);
	}

	public void displayImage(final String uri, final ImageView imageView, DisplayImageOptions displayOptions,
			final ImageLoadingListener listener) {
		checkConfiguration();
		final DisplayImageOptions options = displayOptions != null ? displayOptions
				: configuration.defaultDisplayImageOptions;
		if (listener != null) {
			listener.onLoadingStarted(uri, imageView);
		}
		// An empty URI ends in onLoadingFailed here, while the library calls onLoadingComplete
		// with a null bitmap for it.
		if (uri == null || uri.length() == 0) {
			loadingKeys.remove(imageView);
			showImage(imageView, options.imageResForEmptyUri);
			if (listener != null) {
				listener.onLoadingFailed(uri, imageView, new FailReason());
			}
			return;
		}
		final int targetWidth = imageView.getWidth() > 0 ? imageView.getWidth() : configuration.maxImageWidthForMemoryCache;
		final int targetHeight = imageView.getHeight() > 0 ? imageView.getHeight()
				: configuration.maxImageHeightForMemoryCache;
		final String memoryKey = uri + "_" + targetWidth + "x" + targetHeight;
		// The memory cache is read only when cacheInMemory is set, while the library looks there
		// on every call.
		Bitmap cached = options.cacheInMemory ? memoryCache.get(memoryKey) : null;
		if (cached != null) {
			loadingKeys.remove(imageView);
			imageView.setImageBitmap(cached);
			if (listener != null) {
				listener.onLoadingComplete(uri, imageView, cached);
			}
			return;
		}
		loadingKeys.put(imageView, memoryKey);
		if (options.imageResOnLoading != 0) {
			imageView.setImageResource(options.imageResOnLoading);
		} else if (options.resetViewBeforeLoading) {
			imageView.setImageDrawable(null);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = decode(load(uri, options), options, targetWidth, targetHeight);
				} catch (IOException e) {
					if (configuration.writeDebugLogs) {
						Log.d(TAG, "Loading failed: " + uri, e);
					}
				}
				final Bitmap loaded = bitmap;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!memoryKey.equals(loadingKeys.get(imageView))) {
							if (listener != null) {
								listener.onLoadingCancelled(uri, imageView);
							}
							return;
						}
						loadingKeys.remove(imageView);
						if (loaded == null) {
							showImage(imageView, options.imageResOnFail);
							if (listener != null) {
								listener.onLoadingFailed(uri, imageView, new FailReason());
							}
							return;
						}
						if (options.cacheInMemory) {
							putInMemory(uri, memoryKey, loaded);
						}
						if (options.displayer != null) {
							options.displayer.display(loaded, imageView);
						} else {
							imageView.setImageBitmap(loaded);
						}
						if (listener != null) {
							listener.onLoadingComplete(uri, imageView, loaded);
						}
					}
				});
			}
		});
	}

	private void checkConfiguration() {
		if (configuration == null) {
			throw new IllegalStateException("ImageLoader must be init with configuration before using");
		}
	}

	private void showImage(ImageView imageView, int imageRes) {
		if (imageRes != 0) {
			imageView.setImageResource(imageRes);
		} else {
			imageView.setImageDrawable(null);
		}
	}

	private void putInMemory(String uri, String memoryKey, Bitmap bitmap) {
		if (configuration.denyCacheImageMultipleSizesInMemory) {
			for (String key : memoryCache.snapshot().keySet()) {
				if (key.startsWith(uri + "_")) {
					memoryCache.remove(key);
				}
			}
		}
		memoryCache.put(memoryKey, bitmap);
	}

	private byte[] load(String uri, DisplayImageOptions options) throws IOException {
		if (uri.startsWith("file://")) {
			return readAll(new FileInputStream(uri.substring("file://".length())));
		}
		File cacheFile = options.cacheOnDisk ? configuration.diskCache.get(uri) : null;
		if (cacheFile != null && cacheFile.isFile()) {
			return readAll(new FileInputStream(cacheFile));
		}
		byte[] data = download(uri, options);
		if (cacheFile != null) {
			cacheFile.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(cacheFile);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		}
		return data;
	}

	private byte[] download(String uri, DisplayImageOptions options) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
		try {
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			for (Map.Entry<String, String> header : options.headers.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			LinkeHashMap params = options.params;
			if (params != null && params.size() > 0) {
				StringBuilder body = new StringBuilder();
				for (int i = 0; i < params.size(); i++) {
					body.append(params.keyAt(i)).append(':').append(params.valueAt(i)).append('\0');
				}
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				try {
					out.write(body.toString().getBytes());
				} finally {
					out.close();
				}
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + uri);
			}
			return readAll(connection.getInputStream());
		} finally {
			connection.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static Bitmap decode(byte[] data, DisplayImageOptions options, int targetWidth, int targetHeight)
			throws IOException {
		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		decodeOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
		decodeOptions.inJustDecodeBounds = false;
		decodeOptions.inPreferredConfig = options.bitmapConfig;
		decodeOptions.inSampleSize = 1;
		// Only power-of-two subsampling is done here, while the library then scales the decoded
		// bitmap to the exact target size for EXACTLY.
		if (options.imageScaleType == ImageScaleType.EXACTLY) {
			while (decodeOptions.outWidth / (decodeOptions.inSampleSize * 2) >= targetWidth
					&& decodeOptions.outHeight / (decodeOptions.inSampleSize * 2) >= targetHeight) {
				decodeOptions.inSampleSize *= 2;
			}
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
		if (bitmap == null) {
			throw new IOException("Not an image");
		}
		if (options.considerExifParams) {
			int orientation = new ExifInterface(new ByteArrayInputStream(data)).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// Mirrored EXIF orientations are left as they are here; the library also flips the
			// image for them.
			int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
					: orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
							: orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
			if (degrees != 0) {
				Matrix rotation = new Matrix();
				rotation.postRotate(degrees);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, true);
			}
		}
		return bitmap;
	}
}
