/*
 * Android bitmap helpers that decode, downscale, round, convert drawables, and write images to
 * files or Base64. The file-based scalers share a pattern. First a bounds-only decode reads the
 * original width. Next an inSampleSize is derived so the real decode allocates less memory, and a
 * Matrix scale trims the result to the target width. The result is written through saveBitmap,
 * which picks the format from the path, or saveBitmapToFile, which always writes JPEG at 85. The
 * only shared state is the tag constant. Methods differ in whether they recycle their input, move
 * or delete the source file, and what they return when no scaling is needed.
 */
package com.welmerex.gaea.client.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.pushsdk.utils.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DrawableUtil {
	/**
	 * Log prefix, used only by getRoundedCornerBitmap, where it is prepended with no separator.
	 */
	public static final String tag ="DrawableUtil";
	
	/**
	 * 将字节数组转换为drawable
	 * 
	 * @param bytes
	 * @return Drawable
	 */
	public static Drawable byteToDrawable(byte[] bytes) {
		// If the bytes are not a decodable image, decodeByteArray yields null and that null is
		// passed straight into the drawable.
		Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		return new BitmapDrawable(b);
	}
	
	/**
	 * Stretches the bitmap to exactly newWidth x newHeight with independent X and Y factors, so
	 * the aspect ratio is not kept; for example, 400x200 to 100x100 uses factors 0.25 and 0.5. The
	 * boolean is forwarded as createBitmap's filter argument.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight,
			boolean scaleUpSmallImage) {
		Bitmap resizeBmp = null;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
				scaleUpSmallImage);

		return resizeBmp;
	}
	

	/**
	 * Uniform scaling by one factor with filtering on; 640x480 at 0.5 becomes 320x240.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
		Bitmap resizeBmp = null;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
				true);

		return resizeBmp;
	}
	
	
	/**
	 * Downscales the image at srcPath to at most newWidth pixels wide, keeping its aspect ratio,
	 * and writes it to destPath at the given quality. newWidth 0 means keep the original width, so
	 * the file is only copied or moved. copy chooses between copying the source and moving it.
	 * Returns false on a missing file, failed decode, rename or save, or any caught exception or
	 * OutOfMemoryError.
	 */
	public static boolean scaleAndSaveBitmapByWidth(String srcPath, int newWidth,
			int quality, String destPath, boolean copy){
		boolean result = false;
		FileInputStream stream = null;
		File file = null;
		try {
				//判断路径是否存在
				file = new File(srcPath);
				if (!file.exists()){
					Log.e("the file is not existed");
					return false;
				}
				stream = new FileInputStream(file);
				
				Options options = new Options();
				// inPurgeable and inNativeAlloc are set before each decode. inNativeAlloc is
				// reached through reflection, and any failure to find or set it is only logged, so
				// the decode goes on without it.
				options.inPurgeable = true;
				try {
					options.getClass().getField("inNativeAlloc").setBoolean(options, true);
				} catch (IllegalArgumentException e) {
					Log.e(e.getMessage());
				} catch (SecurityException e) {
					Log.e(e.getMessage());
				} catch (IllegalAccessException e) {
					Log.e(e.getMessage());
				} catch (NoSuchFieldException e) {
					Log.e(e.getMessage());
				}
				// This first pass reads only the header: outWidth is filled in and no pixel memory
				// is allocated. It consumes the stream, which is why the stream is closed and
				// reopened before the real decode.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(stream, null, options);
				int orignalWidth = options.outWidth;
				int newSize;
				newSize =newWidth;
				if(newWidth==0){
					newSize = orignalWidth;
				}
				// No scaling is needed when the image is already narrow enough: the file is copied
				// or renamed as is. A failed rename returns false.
				if(orignalWidth<=newSize){
					try {
						stream.close();
						stream = null;
					} catch (Exception e) {
					}
					File des = new File(destPath);
					if(copy){
						//拷贝
						FileUtils.copyFile(srcPath,destPath);
					}else{
						//改名
						if(!file.renameTo(des)){
							return false;
						}
					}
					
					// result is still false at this point, so the finally block does not delete
					// anything; for a move, the rename has already taken the source away.
					return true;
				}else {
					int size=1;
					try {
						stream.close();
						stream = null;
					} catch (Exception e) {
					}
					
					// Finds the smallest integer divisor that brings the width to newSize or
					// below. Width 1000 with newSize 300 gives 1000, 500, 333, 250 and stops at 4.
					// The decoder rounds inSampleSize down to a power of two, so a result of 3
					// would actually decode at half size.
					while((orignalWidth/size)>newSize){
						size++;
					}
					
					// A fresh Options is needed because the previous one still has
					// inJustDecodeBounds set, which would again produce no pixels.
					options = new Options();
					options.inPurgeable = true;
					try {
						options.getClass().getField("inNativeAlloc").setBoolean(options, true);
					} catch (IllegalArgumentException e) {
						Log.e(e.getMessage());
					} catch (SecurityException e) {
						Log.e(e.getMessage());
					} catch (IllegalAccessException e) {
						Log.e(e.getMessage());
					} catch (NoSuchFieldException e) {
						Log.e(e.getMessage());
					}
					
					options.inSampleSize = size;		
					stream = new FileInputStream(file);
					Bitmap sourceBitmap = null;
					// If the stream decode throws, the file is decoded again by path with a larger
					// sample size: 2 more after an exception, 4 more after OutOfMemoryError. This
					// trades resolution for memory.
					try {
						sourceBitmap = BitmapFactory.decodeStream(stream, null, options);
					} catch (Exception e1) {
						Log.e("create bitmap failed with stream and try it again with path");
						options.inSampleSize += 2;
						sourceBitmap = BitmapFactory.decodeFile(srcPath, options);
					} catch (OutOfMemoryError e1) {
						Log.e("create bitmap failed with stream because of outofmemoryerror and try it again with path");
						options.inSampleSize += 4;
						sourceBitmap = BitmapFactory.decodeFile(srcPath, options);
					}
					if(null==sourceBitmap){
						Log.e("the bitmap is not created because bitmap is null");
						return false;
					}
					int width =sourceBitmap.getWidth();
					int height = sourceBitmap.getHeight();
					Bitmap resizeBitmap = null;				
					// Power-of-two rounding can leave the decode wider than newSize; a decode 500
					// wide against 300 gets factor 0.6 on both axes. If the decoded width is
					// already at most newSize, for example 250, the image is saved unscaled and
					// ends up narrower than requested.
					if(width>newSize){
						float scaleWidth = ((float) newSize) / width;
						float scaleHeight = scaleWidth;
						Matrix matrix = new Matrix();
						matrix.postScale(scaleWidth, scaleHeight);
						try {
							resizeBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, width, height, matrix,
									false);
						} catch (OutOfMemoryError e) {
						}

						// If scaling ran out of memory, resizeBitmap is null here and saveBitmap
						// returns false for it.
						result = saveBitmap(resizeBitmap, quality, destPath);
						if(resizeBitmap!=null){
							resizeBitmap.recycle();	
						}						
					}else{
						result =saveBitmap(sourceBitmap, quality, destPath);
					}					
					// The decoded bitmap is recycled after saving in both branches because this
					// method created it.
					if(sourceBitmap!=null){
						sourceBitmap.recycle();
					}
					Log.e("the res of the resizeBitmap is "+result);
				}
				
			}catch (Exception e) {
				result = false;
				Log.e("the bitmap is not created because:"+e.getMessage());
				return false;
			} catch (OutOfMemoryError e) {
				result = false;
				Log.e("the bitmap is not created because outofmemoryerror");
				return false;
			}
		finally{
			if (null != stream) {
				try {
					stream.close();
				} catch (IOException e) {

				}
			}
			// The source is deleted only after a successful scaled save with copy false. That
			// turns the operation into a move that replaces the original with its smaller version.
			if(result){
				if(!copy){
					file.delete();
				}				
			}
		}
		return result;
	}

	
	/**
	 * Works like scaleAndSaveBitmapByWidth without the copy, quality or purgeable options. The
	 * narrow case renames the file to destPath. The scaled image is written as JPEG at quality 85
	 * by saveBitmapToFile, whatever destPath's extension, and the source file stays in place.
	 */
	public static boolean scaleBitmapAndSave(String srcPath, int newWidth,
			String destPath) {
		boolean result = false;
		InputStream stream = null;
		File file = null;
		try {
				//判断路径是否存在
				file = new File(srcPath);
				if (!file.exists()){
					return false;
				}
				stream = new FileInputStream(file);
				
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(stream, null, options);
				int orignalWidth = options.outWidth;
				int newSize =newWidth;
				
				if(newWidth==0){
					newSize = orignalWidth;
				}
				if(orignalWidth<=newSize){
					try {
						stream.close();
						stream = null;
					} catch (IOException e) {
						Log.e(e.getMessage());
					}
					File des = new File(destPath);
					return file.renameTo(des);
				}else {
					int size=1;
					try {
						stream.close();
						stream = null;
					} catch (IOException e) {
						Log.e(e.getMessage());
					}
					
					while((orignalWidth/size)>newSize){
						size++;
					}
					
					options = new BitmapFactory.Options();
					options.inSampleSize = size;
					
				
					stream = new FileInputStream(file);
					Bitmap sourceBitmap = BitmapFactory.decodeStream(stream, null, options);
					Bitmap resizeBitmap = null;
					if(null != sourceBitmap){
						int width =sourceBitmap.getWidth();
						int height = sourceBitmap.getHeight();
						// The sampled image is always rescaled to exactly newSize wide. It is
						// enlarged if power-of-two sampling overshot: 250 decoded against 300 is
						// scaled by 1.2.
						float scaleWidth = ((float) newSize) / width;
						float scaleHeight = scaleWidth;
						Matrix matrix = new Matrix();
						matrix.postScale(scaleWidth, scaleHeight);
						resizeBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, width, height, matrix,
								false);
						result = saveBitmapToFile(resizeBitmap, destPath);
					}					
					if(sourceBitmap!=null){
						sourceBitmap.recycle();
					}
					if(resizeBitmap!=null){
						resizeBitmap.recycle();
					}
				}
				
			}catch (Exception e) {
				// Every exception or OutOfMemoryError gives false; nothing is logged on this path.
				result = false;
				return false;
			} catch (OutOfMemoryError e) {
				result = false;
				return false;
			}
		finally{
			if (null != stream) {
				try {
					stream.close();
				} catch (IOException e) {

				}
			}
		}
		return result;
	}
	
	/** 
	* 将图片保存到指定的路径 
	* @param bmp 
	* @param strFileName 
	* @return 成功/失败 
	*/ 
	public static boolean saveBitmapToFile(Bitmap bmp, String strFileName){
		// Always writes JPEG at quality 85, regardless of the file name's extension. A null bitmap
		// returns false, and an IOException while opening, compressing or closing also yields
		// false.
		boolean ret =false;
		File file = FileUtils.createFile(strFileName);
		if(null != bmp){
			FileOutputStream fos = null;
			try {
				fos =new FileOutputStream(file);
				ret= bmp.compress(CompressFormat.JPEG, 85, fos);
				fos.flush();
				fos.close();
			}catch (IOException e) {
				ret = false;
			}
		}
		return ret;
	}

	public static Bitmap drawabletoBitmap(Drawable drawable, int width, int height) {
		// An opaque drawable is rendered into RGB_565, which has no alpha and half the bytes per
		// pixel; any other opacity needs ARGB_8888 to keep transparency.
		Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888
						   : Config.RGB_565;
	       Bitmap bitmap = Bitmap.createBitmap(width, height, config);
	       Canvas canvas = new Canvas(bitmap);
	       // setBounds changes the drawable's own bounds, so afterwards the drawable stays sized
	       // to width x height wherever else it is drawn.
	       drawable.setBounds(0, 0, width, height);
	       drawable.draw(canvas);
	       return bitmap;

	}

	public static Bitmap drawabletoBitmap(Drawable drawable) {

	    // Uses the intrinsic size. Drawables without one report -1, which createBitmap rejects
	    // with an exception.
	    return drawabletoBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

	}
	
	
	/**
	 * 获取圆角位图(圆形头像处理)
	 * 
	 * @param bitmap
	 * @param x
	 * @param y
	 * @return
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap, int x, int y) {
		// Crops a centred square from landscape input or the top square from portrait input, then
		// masks it with a rounded rect whose radius is half the side, which gives a circle. For
		// 200x100 the radius is 50, src is (50,0,150,100) and the output is 100x100. For 100x200
		// the radius is 50 and src is (0,0,100,100).
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		
		int left = 0;
		int right = width;
		// bottom starts at width, so for portrait or square input the source rectangle is the top
		// width x width square.
		int bottom = width;
		float roundPx = 0;
		if (width <= height) {
			// width / 2 is integer division, so an odd side of 101 gives radius 50.
			roundPx = width / 2;
		} else {
			roundPx = height / 2;
			left = (width - height) / 2;
			right = width - left;
			bottom = height;
			width = height;
		}
		Bitmap output = Bitmap.createBitmap(width, width, Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		
	
		final Paint paint = new Paint();
		final Rect src = new Rect(left, 0, right, bottom);
		final Rect dst= new Rect(0, 0, width, width);
		final RectF rectF = new RectF(dst);
		
		paint.setAntiAlias(true);
		
		// Clears the new bitmap to fully transparent so pixels outside the circle stay
		// transparent.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		
		// SRC_IN keeps the bitmap's pixels only where the circle was painted, using the circle's
		// alpha as the mask.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}
	
	
	public static Bitmap drawableToBitamp(Drawable drawable) {
		// A BitmapDrawable returns its own backing bitmap rather than a new one, so recycling the
		// result also affects the drawable. Other drawables are rendered at intrinsic size into a
		// new ARGB_8888 bitmap.
		if(drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w =drawable.getIntrinsicWidth();
		int h=drawable.getIntrinsicHeight();
		Bitmap bp = Bitmap.createBitmap(w, h, Config.ARGB_8888);
		Canvas c =new Canvas(bp);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(c);
		return bp;
	}
	
	/**
	 * w and h apply only to non-bitmap drawables; a BitmapDrawable is returned at its own size.
	 */
	public static Bitmap drawableToBitamp(Drawable drawable, int w, int h) {
		if(drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		Bitmap bp = Bitmap.createBitmap(w, h, Config.ARGB_8888);
		Canvas c =new Canvas(bp);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(c);
		return bp;
	}
	
	
	
	
	


	public static boolean scaleAndSaveBitmap(String srcPath, String destPath, int maxWidth, int maxHeight, Context context){
		// Delegates with a fixed quality of 80.
		return scaleAndSaveBitmap(srcPath, destPath, maxWidth, maxHeight, 80,  context);
	}

	/**
	 * Re-encodes the file in place with no resizing. The full-size decode is written back to
	 * srcPath at the given quality, in the format implied by its extension; a missing file, failed
	 * decode or any exception gives false.
	 */
	public static boolean scaleBitmapByQuality(String srcPath, int quality, Context context) {
		try {
			File file = new File(srcPath);
			if (!file.exists()) {
				return false;
			}
			
			//用来创建的bitmap Option
			BitmapFactory.Options option = new BitmapFactory.Options();

			Bitmap bmp = BitmapFactory.decodeFile(srcPath, option);
			
			if (null == bmp) {
				return false;
			}

			return saveBitmap(bmp, quality, srcPath);
			
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Subsamples from the header height, then resizes exactly through the Bitmap overload, which
	 * also derives a missing dimension from the aspect ratio.
	 */
	public static boolean scaleAndSaveBitmap(String srcPath, String destPath, int maxWidth, int maxHeight, int quality, Context context) {
		boolean result = false;
		File file = null;
		
		try {
			//判断路径是否存在
			file = new File(srcPath);
			if (!file.exists()){
				return false;
			}
			
			//用来创建的bitmap Option
			BitmapFactory.Options option = new BitmapFactory.Options();
			
			//原图的长宽
			option.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(srcPath, option);
			option.inJustDecodeBounds = false;
			
			//原图的宽高
			int width = option.outHeight;
			//原图的宽高用来计算缩放比例
			int size = 1;
			// size is outHeight divided by maxHeight, truncated, and at least 1: 3000 / 800 = 3.75
			// gives 3, which the decoder applies as 2, so the decode is 1500 pixels tall.
			// maxHeight 0 leaves size at 1.
			if (0 != maxHeight) {
				
				size = (int) (((float)width) / maxHeight);
				if (size <= 0 ) {
					size = 1;
				}
			}
			
			//设置缩放比例用来创建图片的限倍显示
			option.inSampleSize = size;
			
			//用来创建图片的bitmap
			Bitmap bmp = null;
			
			bmp = BitmapFactory.decodeFile(srcPath, option);
			
			if (null == bmp) {
				return false;
			}
			
			result = scaleAndSaveBitmap(bmp, destPath, maxWidth, maxHeight, quality);
			
			// The intermediate decode is recycled here; the Bitmap overload recycles only its own
			// scaled copy.
			if (!bmp.isRecycled()) {
				bmp.recycle();
			}
			
		}catch (Exception e) {
			result = false;
		}
		
		return result;
	}
	
	
	
	
	/**
	 * 按比例缩放图片至规定大小
	 * 
	 * @param srcPath 原图路径
	 * @param maxWidth 规定宽度
	 * @param maxHeight 规定高度
	 * @param context 
	 */
	public static Bitmap scaleBitmap(String srcPath, int maxWidth, int maxHeight, Context context) {
		// Uses the same sampling as scaleAndSaveBitmap. Returns the image stretched to exactly
		// maxWidth x maxHeight without keeping the aspect ratio, or null on a missing file, failed
		// decode or exception.
		Bitmap resultBitmap = null;
		File file = null;
		
		try {
			//判断路径是否存在
			file = new File(srcPath);
			if (!file.exists()){
				return resultBitmap;
			}
			
			
			//用来创建的bitmap Option
			BitmapFactory.Options option = new BitmapFactory.Options();
			
			//原图的长宽
			option.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(srcPath, option);
			option.inJustDecodeBounds = false;
			
			//原图的宽高
			int width = option.outHeight;
			
			//原图的宽高用来计算缩放比例
			int size = (int) (((float)width) / maxHeight);
			if (size <= 0) {
				size = 1;
			}
			
			//设置缩放比例用来创建图片的限倍显示
			option.inSampleSize = size;
			
			//用来创建图片的bitmap
			Bitmap bmp = null;
			
			bmp = BitmapFactory.decodeFile(srcPath, option);
			
			if (null == bmp) {
				return resultBitmap;
			}
			
			
			resultBitmap = scaleBitmap(bmp, maxWidth, maxHeight, true);
			
		}catch (Exception e) {
			resultBitmap = null;
		} 
		
		return resultBitmap;
	}

	/**
	 * Scales both sides by rate with rounding: 1000x600 at 0.5 becomes 500x300. A rate of zero or
	 * less returns false at once. The image is decoded at full size with no sampling.
	 */
	public static boolean scaleAndSaveBitmapByRate(String srcPath, String destPath, float rate, int quality) {
		boolean result = false;

		if(rate <= 0)
		{
			return result;
		}

		// 获得图片的宽，高
		Bitmap bmp = null;

		try {

			File file = new File(srcPath);
			if (!file.exists()){
				return result;
			}


			// If this decode returns null, bmp.getWidth() throws NullPointerException and the
			// catch below turns it into false.
			bmp = BitmapFactory.decodeFile(srcPath);

			// 产生reSize后的Bitmap对象
			result = scaleAndSaveBitmap(bmp, destPath, Math.round(bmp.getWidth() * rate), Math.round(bmp.getHeight() * rate), quality);

			bmp.recycle();
		}catch (Exception e) {
			result = false;
		}

		return result;
	}


	/**
	 * 将图片按比例缩放到指定大小
	 * 
	 * @param src  缩放的目标
	 * @param destPath 输出路径
	 * @param maxWidth 指定宽
	 * @param maxHeight  指定高
	 * @param qualite  压缩质量
	 */
	public static boolean scaleAndSaveBitmap(Bitmap src, String destPath, int maxWidth, int maxHeight, int qualite) {
		
		boolean result = false;
		
		if (null == src) {
			return result;
		}
		
		//原图的宽高
		int oldWidth = src.getWidth();
		int oldHeight = src.getHeight();
		
		// If both limits are zero or negative, the source is saved unchanged. If only one is
		// given, the other follows from the aspect ratio in integer arithmetic: 1000x600 with
		// maxHeight 300 gives maxWidth 300*1000/600 = 500. With both given, the image is stretched
		// to exactly that size.
		if (maxWidth <= 0 && maxHeight <= 0) {
			return saveBitmap(src, qualite, destPath);
		}else if (maxWidth <= 0)
		{
			maxWidth = maxHeight * oldWidth / oldHeight;
		}else if (maxHeight <= 0) {
			maxHeight = maxWidth * oldHeight / oldWidth;
		}
		
		Bitmap outPutBmp = null;
		
		try {
			outPutBmp = Bitmap.createScaledBitmap(src, maxWidth, maxHeight, true);
		} catch (Exception e) {
			result = false;
			return result;
		} catch (OutOfMemoryError e) {
			// On OutOfMemoryError a collection is requested before returning false.
			System.gc();
			result = false;
			return result;
		}
		
		// Only the scaled copy is recycled; src belongs to the caller and is left alive.
		result = saveBitmap(outPutBmp, qualite, destPath);
		
		if (null != outPutBmp && !outPutBmp.isRecycled()) {
			outPutBmp.recycle();
		}
		
		return result;
	}
	
	/**
	 * Writes bmp to destImgPath at quality qualite in the format getFormat picks from the path.
	 * Returns false for a null bitmap, when FileUtils.createFile gives null, or on IOException;
	 * otherwise returns the result of compress.
	 */
	public static boolean saveBitmap(Bitmap bmp, int qualite, final String destImgPath) {
		if (null == bmp) {
			return false;
		}
		
		File file = FileUtils.createFile(destImgPath);
		
		if (null == file) {
			return false;
		}
		
		if(null != bmp){
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				boolean res = bmp.compress(getFormat(destImgPath), qualite, fos);
				fos.flush();
				fos.close();
				return res;
			}catch (IOException e) {
				return false;
			}
		} else {
			return false;
		}
		
	}

	public static Bitmap.CompressFormat getFormat(final String thumbfile) {
		// Matching uses the lowercased name: "A.JPG" and "x.jpeg" give JPEG, and "icon.PNG" gives
		// PNG. Anything else, including no extension, falls back to JPEG. The jpeg test has no
		// dot, so a name ending "xjpeg" also matches.
		String lowerThumbfile = thumbfile.toLowerCase();
		if (lowerThumbfile.endsWith(".jpg")
				|| lowerThumbfile.endsWith("jpeg")) {
			return Bitmap.CompressFormat.JPEG;
		}
		if (lowerThumbfile.endsWith(".png")) {
			return Bitmap.CompressFormat.PNG;
		} else {
			return Bitmap.CompressFormat.JPEG;
		}
	}

	
	/**
	 * Proportionally shrinks the bitmap to newSize wide, with height following: 800x600 with
	 * newSize 400 gives factor 0.5 and height 300. newSize 0, an already narrow bitmap or a failed
	 * scale all return srcBitmap itself. Compare references before recycling either bitmap.
	 */
	public static Bitmap scaleBitmap(Bitmap srcBitmap, int newSize) {
		Bitmap resizeBitmap = null;
		int orignalWidth;
		int width, height;
		double d1;
		double d2;
		double d ;
		if (null == srcBitmap) {
			return null;
		}
		width = srcBitmap.getWidth();
		height = srcBitmap.getHeight();
		orignalWidth = srcBitmap.getWidth();
		if (newSize == 0) {
			newSize = orignalWidth;
		}
		if (orignalWidth <= newSize) {
			resizeBitmap = srcBitmap;
		} else {
			d1 = (double) newSize;
			d2 = 1.0 * (double) width;
			d = d1 / d2;
			d1 = (double) height;
			// Height is truncated, so 601 at factor 0.5 becomes 300.
			height = (int) (d1 * d);
			try {
				resizeBitmap = scaleBitmap(srcBitmap, newSize, height, true);
			} catch (Exception e2) {
				resizeBitmap = srcBitmap;
			} catch (OutOfMemoryError e3) {
				resizeBitmap = srcBitmap;
				System.gc();
			}
		}
		
		return resizeBitmap;
	}
	
	
	/**
	 * Applies the same width rule as scaleBitmap(Bitmap, int), then writes JPEG at quality 85
	 * through saveBitmapToFile. srcBitmap is not recycled here; only a newly scaled copy is.
	 */
	public static boolean scaleAndSaveBitmap(Bitmap srcBitmap, int newSize, final String destImgPath) {
		
		Bitmap resizeBitmap = null;
		boolean ret = true;
		int orignalWidth;
		int width, height;
		double d1;
		double d2;
		double d ;
		if (null == srcBitmap) {
			return false;
		}
		width = srcBitmap.getWidth();
		height = srcBitmap.getHeight();
		orignalWidth = srcBitmap.getWidth();
		if (newSize == 0) {
			newSize = orignalWidth;
		}
		if (orignalWidth <= newSize) {
			resizeBitmap = srcBitmap;
			// In this branch ret keeps its initial true, whatever saveBitmapToFile returns.
			saveBitmapToFile(resizeBitmap, destImgPath);
		} else {
			d1 = (double) newSize;
			d2 = 1.0 * (double) width;
			d = d1 / d2;
			d1 = (double) height;
			height = (int) (d1 * d);
			try {
				resizeBitmap = scaleBitmap(srcBitmap, newSize, height, true);
			} catch (Exception e2) {
				return false;
			} catch (OutOfMemoryError e3) {
				System.gc();
				return false;
			}
			ret = saveBitmapToFile(resizeBitmap, destImgPath);
			if (resizeBitmap != null) {
				resizeBitmap.recycle();
			}
		}
		return ret;
	}
	
	/**
	 * 
	 * @param oldbitmap
	 * @return bitmap
	 */
	public static Bitmap getContactCountIcon(Bitmap oldbitmap){
		// Draws the source stretched into a square of its own width. Then it paints the number 11
		// in bold red 20-pixel text, baseline at y 25, starting 18 pixels from the right edge.
		int width = oldbitmap.getWidth();
		Bitmap bitmap = Bitmap.createBitmap(width, width, Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setDither(true);
		paint.setFilterBitmap(true);
		Rect src = new Rect(0, 0, oldbitmap.getWidth(), oldbitmap.getHeight());
		Rect dst = new Rect(0, 0, width, width);
		canvas.drawBitmap(oldbitmap, src, dst, paint);
		
		Paint countPain = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		countPain.setColor(Color.RED);
        countPain.setTextSize(20);
        countPain.setTypeface(Typeface.DEFAULT_BOLD);

        canvas.drawText(String.valueOf(11), width-18, 25, countPain);
        return bitmap;
	}
	
	/**
	 * 
	 * @param srcPath
	 * @param newSize
	 * @return bitmap,fail：null
	 */
	public static Bitmap scaleBitmapByWidth(String srcPath, int newSize) {
		// Returns a bitmap scaled to exactly newSize wide, or null. Unlike the saving variants, it
		// also returns null when newSize is 0 or the image is already at most newSize wide, so
		// callers then fall back to the original file.
		Bitmap resizeBitmap = null;
		FileInputStream stream = null;
		File file = null;
		try {
				//判断路径是否存在
				file = new File(srcPath);
				if (!file.exists()){
					Log.e("the file is not existed");
					return resizeBitmap;
				}
				stream = new FileInputStream(file);
				
				Options options = new Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(stream, null, options);
				int orignalWidth = options.outWidth;
				
				Log.d("原图片宽度/压缩图片宽度："+orignalWidth+" / "+newSize);
				
				if(newSize==0){
					return resizeBitmap;
				}
				if(orignalWidth<=newSize){
					return resizeBitmap;
				}else {
					int size=1;
					try {
						stream.close();
						stream = null;
					} catch (Exception e) {
					}
					
					while((orignalWidth/size)>newSize){
						size++;
					}
					
					options = new Options();
					options.inSampleSize = size;		
					stream = new FileInputStream(file);
					Bitmap sourceBitmap = null;
					try {
						// Makes up to three decode attempts, each failure raising inSampleSize by
						// 4 before decoding by path. Starting at 3, the later attempts use 7 and
						// then 11.
						sourceBitmap = BitmapFactory.decodeStream(stream, null, options);
					} catch (Exception e1) {
						Log.e("create bitmap failed with stream and try it again with path:"+e1.getMessage());
						options.inSampleSize += 4;
						sourceBitmap = BitmapFactory.decodeFile(srcPath, options);
					} catch (OutOfMemoryError e1) {
						Log.e("create bitmap failed with stream because of outofmemoryerror and try it again with path");
						options.inSampleSize += 4;
						sourceBitmap = BitmapFactory.decodeFile(srcPath, options);
					}
					if(null==sourceBitmap){
						Log.e("create bitmap failed with path again and try it again with path");
						options.inSampleSize += 4;
						sourceBitmap = BitmapFactory.decodeFile(srcPath, options);
					}
					if(null==sourceBitmap){
						Log.e("the bitmap is not created because bitmap is null");
						return resizeBitmap;
					}
					int width =sourceBitmap.getWidth();
					int height = sourceBitmap.getHeight();
					float scaleWidth = ((float) newSize) / width;
					float scaleHeight = scaleWidth;
					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);
					try {
						// If scaling runs out of memory, the file is decoded again at a sample
						// size 4 higher. The scale factor is recomputed for that smaller image, so
						// the output is still newSize wide.
						resizeBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, width, height, matrix,
								false);
					} catch (OutOfMemoryError e) {
						Log.e("create resizeBitmap failed because of outofmemoryerror and try it again");
						options.inSampleSize += 4;
						Bitmap tempBitmap = BitmapFactory.decodeFile(srcPath, options);
						int tempWidth =tempBitmap.getWidth();
						int tempHeight = tempBitmap.getHeight();
						float tempScaleWidth = ((float) newSize) / tempWidth;
						float tempScaleHeight = tempScaleWidth;
						matrix.reset();
						matrix.postScale(tempScaleWidth, tempScaleHeight);
						resizeBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempWidth, tempHeight, matrix,
								false);
					}
					
		
				}
				
			}catch (Exception e) {
				Log.e("the bitmap is not created because:"+e.getMessage());
				return resizeBitmap;
			} catch (OutOfMemoryError e) {
				Log.e("the bitmap is not created because outofmemoryerror");
				return resizeBitmap;
			}
		finally{
			if (null != stream) {
				try {
					stream.close();
				} catch (IOException e) {

				}
			}
		}
		return resizeBitmap;
	}


	/**
	 * 
	 * @param srcPath
	 * 图片路径，String
	 * @return
	 * 图片属性类
	 */
	public static ImageManager.ImageInfo getBitmapWidth(String srcPath) {
		// Reads dimensions without decoding pixels. Returns null on a missing file or any
		// exception; a file that is not an image still gets an ImageInfo holding whatever the
		// failed header read left in outWidth and outHeight.
		ImageManager.ImageInfo info = new ImageManager.ImageInfo();
		FileInputStream stream = null;
		File file = null;
		try {
			file = new File(srcPath);
			if (!file.exists()) {
				Log.e("the file is not existed");
				return null;
			}
			stream = new FileInputStream(file);
			
			Options options = new Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(stream, null, options);
			int orignalWidth = options.outWidth;
			info.imageWith = orignalWidth;
			int orignalheight = options.outHeight;
			info.imageHeight = orignalheight;
			return info;
		} catch (Exception e) {
			Log.e("the bitmap is not created because:" + e.getMessage());
			return null;
		} catch (OutOfMemoryError e) {
			Log.e("the bitmap is not created because outofmemoryerror");
			return null;
		} finally {
			if (null != stream) {
				try {
					stream.close();
				} catch (IOException e) {
					
				}
			}
		}
	}
	
	/**
	 * Returns the path of the image to use: newPath after a successful scaled save, or an empty
	 * string when the file is missing or cannot be decoded. srcPath is returned when newSize is 0,
	 * the image is already narrow enough, saving fails or an exception occurs. The source file is
	 * not modified.
	 */
	public static String saveBitmapByWidth(String srcPath, int newSize, String newPath, int quality) {
		Bitmap resizeBitmap = null;
		String path = srcPath;
		FileInputStream stream = null;
		File file = null;
		try {
				//判断路径是否存在
				file = new File(srcPath);
				if (!file.exists()){
					Log.e("the file is not existed");
					return "";
				}
				stream = new FileInputStream(file);
				
				Options options = new Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(stream, null, options);
				int orignalWidth = options.outWidth;
				
				Log.d("原图片宽度/压缩图片宽度："+orignalWidth+" / "+newSize);
				
				if(newSize==0){
					return path;
				}
				if(orignalWidth<=newSize){
					return path;
				}else {
					int size=1;
					try {
						stream.close();
						stream = null;
					} catch (Exception e) {
					}
					
					while((orignalWidth/size)>newSize){
						size++;
					}
					
					options = new Options();
					options.inSampleSize = size;		
					stream = new FileInputStream(file);
					Bitmap sourceBitmap = null;
					try {
						sourceBitmap = BitmapFactory.decodeStream(stream, null, options);
					} catch (Exception e1) {
						Log.e("create bitmap failed with stream and try it again with path:"+e1.getMessage());
						options.inSampleSize += 4;
						sourceBitmap = BitmapFactory.decodeFile(srcPath, options);
					} catch (OutOfMemoryError e1) {
						Log.e("create bitmap failed with stream because of outofmemoryerror and try it again with path");
						options.inSampleSize += 4;
						sourceBitmap = BitmapFactory.decodeFile(srcPath, options);
					}
					if(null==sourceBitmap){
						Log.e("create bitmap failed with path again and try it again with path");
						options.inSampleSize += 4;
						sourceBitmap = BitmapFactory.decodeFile(srcPath, options);
					}
					if(null==sourceBitmap){
						Log.e("the bitmap is not created because bitmap is null");
						return "";
					}
					int width =sourceBitmap.getWidth();
					int height = sourceBitmap.getHeight();
					float scaleWidth = ((float) newSize) / width;
					float scaleHeight = scaleWidth;
					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);
					try {
						resizeBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, width, height, matrix,
								false);
					} catch (OutOfMemoryError e) {
						Log.e("create resizeBitmap failed because of outofmemoryerror and try it again");
						options.inSampleSize += 4;
						sourceBitmap = BitmapFactory.decodeFile(srcPath, options);
						int tempWidth =sourceBitmap.getWidth();
						int tempHeight = sourceBitmap.getHeight();
						float tempScaleWidth = ((float) newSize) / tempWidth;
						float tempScaleHeight = tempScaleWidth;
						matrix.reset();
						matrix.postScale(tempScaleWidth, tempScaleHeight);
						resizeBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, tempWidth, tempHeight, matrix,
								false);
					}
					// Written in the format implied by newPath's extension; path switches to
					// newPath only when this write succeeds.
					boolean result = saveBitmap(resizeBitmap, quality, newPath);
					if(result){
						path = newPath;
					}
					if(sourceBitmap!=null){
						sourceBitmap.recycle();
					}
					if(resizeBitmap!=null){
						resizeBitmap.recycle();
					}	
					Log.e("the res of the resizeBitmap is "+result);
				}
				
			}catch (Exception e) {
				Log.e("the bitmap is not created because:"+e.getMessage());
				return path;
			} catch (OutOfMemoryError e) {
				Log.e("the bitmap is not created because outofmemoryerror");
				return path;
			}
		finally{
			if (null != stream) {
				try {
					stream.close();
				} catch (IOException e) {

				}
			}
		}
		return path;
	}
	
	/**
	 * 将Bitmap 图片圆角化
	 * @param bitmap 位图
	 * @param round 圆角尺寸
	 * @return
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float round){
		// Masks the whole bitmap with a rounded rectangle of corner radius round; a radius of 10
		// on 100x100 gives 10-pixel arcs. The input bitmap is recycled on success, so callers must
		// use only the returned one. Null input or any exception returns null.
		if(null==bitmap){
			return null;
		}
		try{
			Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),  bitmap.getHeight(),
					Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			
		
			final Paint paint = new Paint();
			
			final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			
			final RectF rectF = new RectF(rect);
			
			paint.setAntiAlias(true);
		
			canvas.drawARGB(0, 0, 0, 0);
			
			// Only the alpha of this opaque grey matters: SRC_IN uses it as the mask and takes the
			// colours from the bitmap.
			paint.setColor(0xff424242);
			
			canvas.drawRoundRect(rectF, round, round, paint);
			
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			
			canvas.drawBitmap(bitmap, rect, rect, paint);
			bitmap.recycle();
			return output;
		}catch(Exception e){	
			Log.e(tag+"getRoundedCornerBitmap(): " + e.getMessage());
			return null;
		}
	}
	
    /**
     * 保存图片并进行压缩,达到要求的文件大小
     * @param srcPath  图片源路径
     * @param destPath 目标路径
     * @param bitmapSize 文件大小(KB)
     * return 成功/失败
     */
    public static boolean scaleAndSaveBitmapBySize(String srcPath, String destPath, int bitmapSize) {
        boolean result = false;

        // Source and destination must map to the same format under getFormat; otherwise the method
        // returns false.
        if(!getFormat(srcPath).toString().equals(getFormat(destPath).toString())){
            return result;
        }

        File ys =new File(srcPath);
        Bitmap bitmap = null;
        if(ys.isFile() && ys.canRead() && ys.exists()) {
            // A source already under bitmapSize kilobytes returns false without writing anything.
            if(bitmapSize*1024 > ys.length()){
                return result;
            }
            bitmap = BitmapFactory.decodeFile(srcPath);  
            if(null == bitmap){
                return result;
            }
            ByteArrayOutputStream osBefore = new ByteArrayOutputStream();//原始图片的输出流
            ByteArrayOutputStream os = new ByteArrayOutputStream();     //图片的输出流
            // PNG ignores quality, so this branch shrinks pixel dimensions instead. Each pass
            // rescales the already scaled bitmap, so the factors multiply: 1.0, 0.9 and 0.8 give
            // 0.72 of the original size after three passes. Passes stop once the encoding fits or
            // rate falls to about 0.1.
            if(destPath.endsWith(".png") || destPath.endsWith(".PNG")){
                result = bitmap.compress(DrawableUtil.getFormat(destPath), 100, osBefore);
                float   maxRate     = 1.0f;  
                float   rate       = maxRate;//压缩率
                double minRate = 0.1;
                while(osBefore.toByteArray().length / 1024>bitmapSize && rate > minRate) {//循环判断如果压缩后图片是否大于指定大小,大于继续压缩
                    osBefore.reset();//重置baos即清空baos 
                    Matrix matrix = new Matrix();
                    matrix.setScale(rate, rate);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    rate = (float) (rate - minRate);
                    result = bitmap.compress(DrawableUtil.getFormat(destPath), 100, osBefore);
                }
                // The final dimensions are encoded once more into os, which is what gets written.
                result = bitmap.compress(DrawableUtil.getFormat(destPath), 100, os);
            }else{
                // Tries JPEG quality 100 first, then 90 down to 20 in steps of 10, then 10 down to
                // 0 in steps of 2. It stops as soon as the encoded size in whole kilobytes is at
                // most bitmapSize; because of integer division, 1023 bytes counts as 0 KB.
                result = bitmap.compress(DrawableUtil.getFormat(destPath), 100, os);
                int options = 90; 
                //循环判断如果压缩后图片是否大于指定大小,大于继续压缩
                while((os.toByteArray().length / 1024) > bitmapSize && (options > 10)) {  
                    os.reset();//重置baos即清空baos
                    //第一个参数 ：图片压缩的格式，第二个参数： 图片压缩的比例，第三个参数：压缩的数据存放到baos中
                    result = bitmap.compress(DrawableUtil.getFormat(destPath), options, os);  
                    options -= 10;//每次都减少10
                }
                while(os.toByteArray().length / 1024 > bitmapSize && (options <= 10) && (options >= 0)) {  
                    os.reset();//重置baos即清空baos
                    //第一个参数 ：图片压缩的格式，第二个参数： 图片压缩的比例，第三个参数：压缩的数据存放到baos中
                    result = bitmap.compress(DrawableUtil.getFormat(destPath), options, os);  
                    options -= 2;//每次都减少2
                }
            }
            // os holds the last encoding tried, which can still exceed the limit if quality 0 was
            // not enough. Open or write failures are only logged, so the returned value reflects
            // the last compress call rather than the write.
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(destPath);
            } catch (FileNotFoundException e1) {
                Log.e(e1.getMessage());
            } 
            if (fos != null) {
                try {
                    fos.write(os.toByteArray());
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    Log.e(e.getMessage());
                }
            }
        }
        return result;
    }
    
	public static Bitmap base64ToImage(String base64Str){
		Bitmap bitmap = null;
		try {
			// Decodes the text's bytes from Base64 and then the image. Any exception, such as one
			// from a null string, is logged and yields null, and image data that cannot be decoded
			// also gives null.
			byte[] bitmapArray = Base64.decodeBase64(base64Str.getBytes());
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		return bitmap;
	}
	
	public static String imageToBase64(Bitmap bitmap){
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream(); 
		// PNG is lossless, so quality 100 has no effect and transparency is kept. The Base64 bytes
		// become a String in the platform default charset.
		bitmap.compress(CompressFormat.PNG, 100, outputStream);
		byte[] bytes = outputStream.toByteArray();
		return new String(Base64.encodeBase64(bytes));
	}
}
