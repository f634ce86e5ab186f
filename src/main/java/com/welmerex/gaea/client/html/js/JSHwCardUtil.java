/*
 * Lets script recognize an ID card or a business card from a photo. The discern methods read a
 * JSON options object, store the callback in a static field, create the shared HWCloudManager on
 * first use and start a camera capture or gallery pick. They use request code 1998 for ID cards
 * and 1999 for business cards. The static startDecode methods take the returned Intent, find the
 * image file, run recognition on a new thread and post the callback with the result on
 * Utils.openPageHander. All state passes between the two steps through static fields, so a discern
 * call must precede its startDecode, and a newer request overwrites the older one's callback and
 * paths.
 */
package com.welmerex.gaea.client.html.js;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.A7FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.gardanex.HWCloudManager;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.ScriptableObject;

public class JSHwCardUtil extends ScriptableObject{

	/**
	 * Set by discernIdCard and invoked by startDecodeIdCard; being static, only the latest
	 * request's callback is kept.
	 */
	public static Function		discernIdCardCallback;

	public static Function		discernBCardCallback;

	/**
	 * Defaults to the configured hw_key and is replaced by a "key" option; it only matters when
	 * the manager is first created, so later keys do not change an existing manager.
	 */
	String						key					= Global.getOaSetInfo().hw_key;

	private static HWCloudManager hwCloudManagerBcard;

	static final int CODE_ALBUM = 0;

	static final int CODE_CAMERA = 1;

	/**
	 * Reset to "0" on every discernIdCard call; startDecodeIdCard uses the crop variant when it
	 * ends with "1".
	 */
	public static String mode = "0";

	/**
	 * Camera target file; the API 24+ branch of startDecode saves the bitmap here and then nulls
	 * it.
	 */
	private static String		cardPath;

	@Override
	public String getClassName() {
		return "JSHwCardUtil";
	}

	public JSHwCardUtil() {

	}

	public JSHwCardUtil(JSWindowValue glob) {
		glob_ = glob;
	}

	public void jsFunction_discernIdCard(Object[] params) {
		// params[0] is turned into JSON text and reparsed; invalid JSON is only logged, so no
		// callback is stored and nothing is launched.
		final String str = Context.jsonToString(params[0]);
		try {
			JSONObject properties = new JSONObject(str);
			// A missing key makes getString throw, which is caught per key so the default stays.
			try{
				key=properties.getString("key");
			}catch (Exception e) {}
			
			String type = "0";
			try {
				type = properties.getString("type");
			} catch (Exception e) {
			}
			mode = "0";
			try {
				mode = properties.getString("mode");
			} catch (Exception e) {
			}
			discernIdCardCallback = JSUtil.getParamFunction(params, 1);
			final android.content.Context context = GaeaMain.getContext();
			if (hwCloudManagerBcard == null) {
				hwCloudManagerBcard = new HWCloudManager(context, key);
			}
			// type "1" goes straight to the camera, "2" to the image picker, and anything else,
			// including the default "0", asks with a two-item dialog.
			if (type.equals("1")) {
				cardPath = Global.getFileRootPath() + "data/tmp/hwtemp.jpg";
				A7FileUtils.dispatchCapture((Activity) context, 1998, new File(
						cardPath));

			} else if (type.equals("2")) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				intent.setType("image/*");
				((Activity) context).startActivityForResult(intent, 1998);
			} else {
				final CharSequence[] items = { "相册", "拍照" };
				new AlertDialog.Builder(GaeaMain.getContext()).setTitle("选择图片来源")
						.setItems(items, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Item 0 opens the picker and item 1 the camera, the same actions
								// as type 2 and type 1.
								if (which == 0) {
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_PICK);
									intent.setType("image/*");
									((Activity) context).startActivityForResult(
											intent, 1998);
								} else if (which == 1) {
									cardPath = Global.getFileRootPath()
											+ "data/tmp/hwtemp.jpg";
									A7FileUtils.dispatchCapture(
											(Activity) context, 1998, new File(
													cardPath));
								}
							}
						}).create().show();
			}

		} catch (JSONException e) {
			Log.e("输入参数不是合法的json格式"+str);
		}

	}
	/**
	 * Same flow as discernIdCard with request code 1999 and no mode option, so mode keeps its last
	 * value.
	 */
	public void jsFunction_discernBCard(Object[] params) {
		final String str = Context.jsonToString(params[0]);
		try {
			JSONObject properties = new JSONObject(str);
			
			try{
				key=properties.getString("key");
			}catch (Exception e) {}
			
			String type = "0";
			try {
				type = properties.getString("type");
			} catch (Exception e) {
			}
			discernBCardCallback = JSUtil.getParamFunction(params, 1);
			final android.content.Context context = GaeaMain.getContext();
			if (hwCloudManagerBcard == null) {
				hwCloudManagerBcard = new HWCloudManager(context, key);
			}
			if (type.equals("1")) {
				cardPath = Global.getFileRootPath() + "data/tmp/hwtemp.jpg";
				A7FileUtils.dispatchCapture((Activity) context, 1999, new File(
						cardPath));

			} else if (type.equals("2")) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				intent.setType("image/*");
				((Activity) context).startActivityForResult(intent, 1999);
			} else {
				final CharSequence[] items = { "相册", "拍照" };
				new AlertDialog.Builder(GaeaMain.getContext()).setTitle("选择图片来源")
						.setItems(items, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0) {
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_PICK);
									intent.setType("image/*");
									((Activity) context).startActivityForResult(
											intent, 1999);
								} else if (which == 1) {
									cardPath = Global.getFileRootPath()
											+ "data/tmp/hwtemp.jpg";
									A7FileUtils.dispatchCapture(
											(Activity) context, 1999, new File(
													cardPath));
								}
							}
						}).create().show();
			}

		} catch (JSONException e) {
			Log.e("输入参数不是合法的json格式"+str);
		}

	}
	/**
	 * Resolved image path shared with the worker thread; reset to empty at the start of each
	 * decode.
	 */
	static String	picPath	= "";

	public static void startDecodeNameCard(Intent data) {
		picPath = "";
		if (data != null && data.getData() != null) {
			Uri uri = data.getData();
			android.content.Context context = GaeaMain.getContext();
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
			if (cursor != null) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				picPath = cursor.getString(column_index);
			} else if(uri != null){
				picPath = uri.getPath();
				if(picPath.startsWith("file://")) {
					picPath = picPath.substring(7);
				}
			}
		}
		// Results with no usable path fall back to Global.photoUri. On API 24+ the image is read
		// through the URI and saved to cardPath, and picPath takes cardPath even when no bitmap
		// came back, leaving the decision to the existence check below. Clearing photoUri keeps it
		// from being reused by the next result.
		if( (picPath==null || picPath.length()<=0) && Global.photoUri != null) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				try {
					Bitmap bitmap = Utils.getBitmapFormUri(GaeaMain.getContext(), Global.photoUri);
					if(bitmap != null) {
						Utils.savePicture(bitmap, cardPath);
					}
					picPath = cardPath;
					cardPath = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				picPath = Global.photoUri.getPath();
			}
			Global.photoUri = null;
		}
		if (picPath != null && picPath.length() > 0) {
			// A missing file ends the request without calling the callback.
			if (!(new File(picPath).exists())) {
				return;
			}
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Recognition runs off the calling thread; the callback is then posted to
					// Utils.openPageHander.
					String str = hwCloudManagerBcard.cardLanguage("chns",
							picPath);
					try {
						JSONObject json = new JSONObject(str);
						// code and result are copied into errCode and errMsg, with errCode kept as
						// a string here; a reply that is not JSON or lacks either key throws and
						// the callback never runs.
						json.put("errCode", json.getString("code"));
						json.put("errMsg", json.getString("result"));
						Utils.openPageHander.post(new Runnable() {
							@Override
							public void run() {
								NativeJson njson = new NativeJson(json
										.toString());
								discernBCardCallback.call(new Object[] { njson });
							}
						});
					} catch (JSONException e) {

					}

				}
			}).start();
		}

	}
	/**
	 * Resolves the image exactly as startDecodeNameCard does, then recognizes an ID card.
	 */
	public static void startDecodeIdCard(Intent data) {
		picPath = "";
		if (data != null && data.getData() != null) {
			Uri uri = data.getData();
			android.content.Context context = GaeaMain.getContext();
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
			if (cursor != null) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				picPath = cursor.getString(column_index);
			} else if(uri != null){
				picPath = uri.getPath();
				if(picPath.startsWith("file://")) {
					picPath = picPath.substring(7);
				}
			}
		}
		if( (picPath==null || picPath.length()<=0) && Global.photoUri != null) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				try {
					Bitmap bitmap = Utils.getBitmapFormUri(GaeaMain.getContext(), Global.photoUri);
					if(bitmap != null) {
						Utils.savePicture(bitmap, cardPath);
					}
					picPath = cardPath;
					cardPath = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				picPath = Global.photoUri.getPath();
			}
			Global.photoUri = null;
		}
		if (picPath != null && picPath.length() > 0) {
			if (!(new File(picPath).exists())) {
				return;
			}
			new Thread(new Runnable() {

				@Override
				public void run() {
					String str;
					// mode "1", or any value ending in 1 such as "11", selects idCardCropLanguage;
					// "0" or anything else uses idCardLanguage.
					if (mode.endsWith("1")) {
						str = hwCloudManagerBcard.idCardCropLanguage(picPath);
					} else {
						str = hwCloudManagerBcard.idCardLanguage(picPath);
					}
					try {
						JSONObject json = new JSONObject(str);
						// errCode becomes a number here, so code "0" is reported as 0.
						json.put("errCode",
								Integer.parseInt(json.getString("code")));
						json.put("errMsg", json.getString("result"));
						Utils.openPageHander.post(new Runnable() {
							@Override
							public void run() {
								NativeJson njson = new NativeJson(json
										.toString());
								discernIdCardCallback.call(new Object[] { njson });
							}
						});
					} catch (JSONException e) {

					}

				}
			}).start();
		}

	}
}
