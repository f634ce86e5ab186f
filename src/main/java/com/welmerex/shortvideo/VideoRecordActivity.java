/*
 * Records a short video with a VideoRecorderView and returns the result to the script function in
 * callBackFun, on the active page of the active window. The static theme and callBackFun must be
 * set before launch; theme is dereferenced in initTheme, so a null there throws. Holding the
 * controller button starts recording, and moving the finger off it marks the take for cancelling.
 * Releasing either ends it or cancels it, the latter also when it is shorter than
 * VideoRecorderView.recordMinTime. recordSuccess stores the path and duration and swaps the record
 * controls for delete and confirm. Cancel sends {"code":-1}; confirm sends code 0 with the path,
 * time and thumbnail.
 */
package com.welmerex.shortvideo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.AlertCustomDialog;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

public class VideoRecordActivity extends Activity {
	private VideoRecorderView recoderView;
	private Button videoController;
	private Button btn_camerachange;
	private Button btn_light;
	public String filePath;
	/**
	 * Duration reported by recordSuccess, passed back unchanged as data.time.
	 */
	public int totalTime;
	/**
	 * Camera indices stay -1 until findFrontCamera finds a camera with that facing.
	 */
	public static int backIndex = -1;
	public static int frontIndex = -1;
	private TextView cancel;
	public static String theme;
	private Button btn_delete;
	private Button btn_ok;
	/**
	 * True when the finger last moved outside the controller's bounds.
	 */
	private boolean isCancel = false;
	public static Function callBackFun;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtil.setNoTitle(this);
		setContentView(R.layout.exmobi_activity_record);
		recoderView = (VideoRecorderView) findViewById(R.id.recoder);
		btn_delete = (Button) findViewById(R.id.exmobi_record_btn_delete);
		btn_ok = (Button) findViewById(R.id.exmobi_record_btn_ok);
		btn_camerachange = (Button) findViewById(R.id.exmobi_record_camera);
		btn_light = (Button) findViewById(R.id.exmobi_record_light);
		videoController = (Button) findViewById(R.id.exmobi_videoController);
		cancel = (TextView) findViewById(R.id.exmobi_record_cancel);
		// The camera lookup has to run first, because the switch button is hidden when no front
		// camera was found.
		findFrontCamera();
		if (frontIndex == -1) {
			btn_camerachange.setVisibility(View.GONE);
		} else {
			btn_camerachange.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Switching cameras discards any finished take and brings back the record
					// button.
					if (recoderView != null) {
						recoderView.changeCamera();
						recoderView.deleteRecord();
						videoController.setVisibility(View.VISIBLE);
					}
				}
			});
		}
		btn_light.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (recoderView != null) {
					// Toggling the light also discards the take; the icon is picked from isLightOn
					// after the toggle.
					recoderView.changeLight();
					recoderView.deleteRecord();
					videoController.setVisibility(View.VISIBLE);
					if (recoderView.isLightOn) {
						btn_light
								.setBackgroundResource(R.drawable.exmobi_record_light);
					} else {
						btn_light
								.setBackgroundResource(R.drawable.exmobi_record_light_click);
					}
				}
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A visible delete button means a take is finished, so the user is asked before it
				// is thrown away; otherwise the recording is cancelled at once.
				if (btn_delete.getVisibility() == View.VISIBLE) {
					AlertCustomDialog dlg = new AlertCustomDialog(
							VideoRecordActivity.this, UIbase.AlertType.ALERT_ASK,
							"是否放弃录制？", "询问", "");
					dlg.show();
					dlg.setOkClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (recoderView != null) {
								recoderView.cancelRecord();
							}
							// The cancel result is {"code":-1}, passed as a NativeJson argument to
							// callBackFun on the active page before the activity finishes.
							JSONObject object = new JSONObject();
							try {
								object.put("code", -1);
							} catch (JSONException e) {
							}
							WinManagerModule wmm = (WinManagerModule) EventManager
									.getInstance().getModule(Module.MODULE_WINMANAGER);
							HtmlPage p = wmm.getActiveWindow().getActivePage();
							NativeJson json = new NativeJson(
									object.toString());
							p.js_.callJSFunction(callBackFun,
									new Object[] { json });
							finish();
						}
					});
				} else {
					if (recoderView != null) {
						recoderView.cancelRecord();
					}
					JSONObject object = new JSONObject();
					try {
						object.put("code", -1);
					} catch (JSONException e) {
					}
					WinManagerModule wmm = (WinManagerModule) EventManager
							.getInstance()
							.getModule(Module.MODULE_WINMANAGER);
					HtmlPage p = wmm.getActiveWindow().getActivePage();
					NativeJson json = new NativeJson(object.toString());
					p.js_.callJSFunction(callBackFun, new Object[] { json });
					finish();
				}
			}
		});
		btn_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deleting a take brings back the record, camera and light controls.
				if (recoderView != null) {
					recoderView.deleteRecord();
					videoController.setVisibility(View.VISIBLE);
					btn_camerachange.setVisibility(View.VISIBLE);
					btn_light.setVisibility(View.VISIBLE);
				}
			}
		});
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result has the shape
				// {"code":0,"data":{"path":...,"time":...,"thumbnail":...}}; data is attached
				// before it is filled, and the later puts still appear because JSONObject keeps
				// the nested object by reference.
				JSONObject object = new JSONObject();
				try {
					object.put("code", 0);
				} catch (JSONException e) {
				}
				JSONObject objectData = new JSONObject();
				try {
					object.put("data", objectData);
				} catch (JSONException e) {
				}
				try {
					objectData.put("path", filePath);
				} catch (JSONException e) {
				}
				try {
					objectData.put("time", totalTime);
				} catch (JSONException e) {
				}
				try {
					objectData.put("thumbnail", recoderView.thumbnail);
				} catch (JSONException e) {
				}
				WinManagerModule wmm = (WinManagerModule) EventManager
						.getInstance().getModule(Module.MODULE_WINMANAGER);
				HtmlPage p = wmm.getActiveWindow().getActivePage();
				NativeJson json = new NativeJson(object.toString());
				p.js_.callJSFunction(callBackFun, new Object[] { json });
				finish();
			}
		});
		// The preview is made square at the screen width, both sides from size[0]: a
		// 1080-pixel-wide screen gives 1080x1080.
		ViewGroup.LayoutParams param = recoderView.getLayoutParams();
		int[] size = getResolution(this);
		param.width = size[0];
		param.height = (int) ((float) size[0]);
		recoderView.setLayoutParams(param);
		// The touch listener drives recording.
		videoController.setOnTouchListener(new VideoTouchListener());
		recoderView.setRecorderListener(new VideoRecorderView.RecorderListener() {

			@Override
			public void videoStop() {

			}

			@Override
			public void videoStart() {

			}

			@Override
			public void recording(int timeCount, int maxtime) {

			}

			@Override
			public void recordSuccess(String filePath, int totalTime) {
				VideoRecordActivity.this.filePath = filePath;
				VideoRecordActivity.this.totalTime = totalTime;
				btn_delete.setVisibility(View.VISIBLE);
				btn_ok.setVisibility(View.VISIBLE);
				videoController.setVisibility(View.INVISIBLE);
				btn_camerachange.setVisibility(View.INVISIBLE);
				btn_light.setVisibility(View.INVISIBLE);
			}

			@Override
			public void recordStop() {

			}

			@Override
			public void recordStart() {

			}

			@Override
			public void recordInit() {
				btn_delete.setVisibility(View.GONE);
				btn_ok.setVisibility(View.GONE);

			}

			@Override
			public void recordCancel() {
				releaseAnimations();
			}
		});
		initTheme();
	}

	void initTheme() {
		// Only "light", in any letter case, restyles the screen; any other value keeps the
		// layout's defaults.
		if (theme.equalsIgnoreCase("light")) {
			cancel.setTextColor(Color.BLACK);
			btn_camerachange
					.setBackgroundResource(R.drawable.exmobi_record_camera_light);
			((LinearLayout) findViewById(R.id.exmobi_record_rootline))
					.setBackgroundResource(R.color.exmobi_record_bgcolor_white);
			videoController
					.setBackgroundResource(R.drawable.exmobi_record_btn_light);
			btn_delete
					.setBackgroundResource(R.drawable.exmobi_record_delete_light_d);
		}
	}

	/**
	 * Returns the default display's {widthPixels, heightPixels}, or null for a null context.
	 */
	public int[] getResolution(Context context) {
		int[] rectSize = new int[2];

		DisplayMetrics dm = new DisplayMetrics();
		if (context == null) {
			return null;
		}
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		rectSize[0] = dm.widthPixels;
		rectSize[1] = dm.heightPixels;

		return rectSize;
	}

	// Camera APIs are reached by reflection to find the front and back camera indices
	private void findFrontCamera() {
		// Before Gingerbread the method returns, so both indices stay -1 and the switch button is
		// hidden.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			return;
		}
		int cameraCount = 0;
		Object objCameraCount = 0;
		Class<?> faClass = null;
		Class<?> infoClass;
		try {
			Method[] methods = Camera.class.getMethods();
			for (Method method : methods) {
				if (method.getName().equals("getNumberOfCameras")) {
					try {
						// getNumberOfCameras is static, so the argument passed as receiver is
						// ignored.
						objCameraCount = method.invoke(method);
					} catch (IllegalArgumentException e) {
						Log.e(e.getMessage());
					} catch (IllegalAccessException e) {
						Log.e(e.getMessage());
					} catch (InvocationTargetException e) {
						Log.e(e.getMessage());
					}
				}
			}
		} catch (SecurityException e) {
			Log.e(e.getMessage());
		}
		// A failed lookup leaves the count at 0, so the loop below never runs.
		cameraCount = Utils.parseObjToInt(objCameraCount, 0);
		int frontFace = -999;
		int backFace = -1111;
		try {
			faClass = Class.forName("android.hardware.Camera");
			// For each index, getCameraInfo fills a fresh CameraInfo, and its facing is compared
			// with the FRONT and BACK constants; for each facing, the last matching index wins. An
			// exception ends the scan, and is logged, keeping the indices already found.
			for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
				Method[] methods = Camera.class.getMethods();
				for (Method method : methods) {

					if (method.getName().equals("getCameraInfo")) {
						Object cameraInfo = Class.forName(
								"android.hardware.Camera$CameraInfo")
								.getConstructor().newInstance();
						method.invoke(faClass, camIdx, cameraInfo);
						infoClass = cameraInfo.getClass();
						faClass = Class
								.forName("android.hardware.Camera$CameraInfo");
						frontFace = (Integer) faClass.getField(
								"CAMERA_FACING_FRONT").getInt(null);
						int facing = (Integer) infoClass.getField("facing")
								.getInt(cameraInfo);
						if (facing == frontFace) {
							frontIndex = camIdx;
						}
						backFace = (Integer) faClass.getField(
								"CAMERA_FACING_BACK").get(null);
						if (facing == backFace) {
							backIndex = camIdx;
						}
					}
				}
			}
		} catch (InstantiationException e) {
			Log.e(e.getMessage());
		} catch (IllegalArgumentException e) {
			Log.e(e.getMessage());
		} catch (NoSuchMethodException e) {
			Log.e(e.getMessage());
		} catch (NoSuchFieldException e) {
			Log.e(e.getMessage());
		} catch (SecurityException e) {
			Log.e(e.getMessage());
		} catch (ClassNotFoundException e) {
			Log.e(e.getMessage());
		} catch (IllegalAccessException e) {
			Log.e(e.getMessage());
		} catch (InvocationTargetException e) {
			Log.e(e.getMessage());
		}
	}

	public class VideoTouchListener implements android.view.View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false leaves the event unconsumed, so the button's own touch handling
			// still runs.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				recoderView.startRecord();
				isCancel = false;
				pressAnimations();

				break;

			case MotionEvent.ACTION_MOVE:
				// Coordinates are local to the button, so the finger is inside only when it lies
				// strictly within (0, width) by (0, height).
				if (event.getX() > 0
						&& event.getX() < videoController.getWidth()
						&& event.getY() > 0
						&& event.getY() < videoController.getHeight()) {
					showPressMessage();
					isCancel = false;
				} else {
					cancelAnimations();
					isCancel = true;
				}
				break;

			case MotionEvent.ACTION_UP:
				int minTime = VideoRecorderView.recordMinTime;
				// With minTime 3 the bound is 3000: a timeCount of 29 gives 2900 and cancels, 30
				// gives 3000 and goes on to the cancel check or endRecord.
				if (recoderView.timeCount * 100 < minTime * 1000) {
					Toast.makeText(v.getContext(), "视频最少录制" + minTime + "秒",
							Toast.LENGTH_LONG).show();
					recoderView.cancelRecord();
				} else if (isCancel) {
					recoderView.cancelRecord();
				} else {
					recoderView.endRecord();
				}
				releaseAnimations();
				break;
			}
			return false;
		}
	}

	public void cancelAnimations() {

	}

	public void pressAnimations() {

	}

	public void releaseAnimations() {

	}

	public void showPressMessage() {

	}

}
