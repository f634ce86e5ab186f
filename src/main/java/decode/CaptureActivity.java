/*
 * Runs a barcode scanning screen built on a CaptureFragment and configured from intent extras
 * (Mode, ScannerctrlId, type, photo, sound). Results come from two paths: live camera frames
 * through analyzeCallback, and a gallery photo through onActivityResult, mHandler and
 * scanningImage. Both paths end in handleDecodeInternally and then sendContentsToActivity. There,
 * type 1 collects results in styledList until OK is pressed, type 2 hands each result to the JS
 * decode holder, and any other type sets the activity result and finishes. In the collecting
 * modes, startTimer drives a countdown through mhandler that restarts the camera preview about
 * three seconds after each decode.
 */
package decode;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.bluetooth.RequestCode;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.html.js.JSDecodeUtil;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.mobiark.uaa.MobArkAgent;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.uuzuche.lib_zxing.camera.CameraManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class CaptureActivity extends FragmentActivity {

	/**
	 * Flipped by the light button; each toggle switches the torch through CodeUtils and swaps the
	 * button background and label.
	 */
	private boolean isLightOn = false;
	private int ScannerctrlId = 0;

	/**
	 * Selects how results are delivered: 1 collects many results and shows the OK layout, 2
	 * forwards each result to the JS holder, and any other value returns a single result and
	 * finishes.
	 */
	public int type = 0;

	/**
	 * Joins decoded text and format name in each styledList entry, e.g. text "ABC123" with format
	 * QR_CODE becomes "ABC123#gaea#QR_CODE".
	 */
	public static final String DECODESPLIT = "#gaea#";

	/**
	 * Holds the type 1 results in decode order; the OK button sends them as a String array, and
	 * onDestroy clears the list.
	 */
	ArrayList<String> styledList = new ArrayList<String>();

	/**
	 * "0" loads exmobi_decode and any other value loads exmobi_decode_onedimen; an empty Mode
	 * extra is treated as "0".
	 */
	String mode = "0";

	/**
	 * When 1, the photo button is shown and a code can be decoded from a gallery image.
	 */
	private int photo;
	private String photo_path;

	private static final int PARSE_BARCODE_SUC = 300;
	private static final int PARSE_BARCODE_FAIL = 303;
	private static final int PARSE_BARCODE_START = 304;

	/**
	 * Static, so it is shared by every instance; set when the gallery picker opens and reset in
	 * onDestroy.
	 */
	public static boolean decodePhoto = false;
	private String sound;

	private FrameLayout photoDecodeFailLayout;

	/**
	 * Runs the gallery decode flow on the thread that built the activity. START decodes
	 * photo_path, SUC dismisses the progress dialog and routes the result with scanBitmap, and
	 * FAIL shows the failure layout and dismisses the dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(final android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case PARSE_BARCODE_SUC:
					mProgress.dismiss();
					// scanBitmap is assigned in the analyze callback before the SUC message is
					// sent, so it matches msg.obj here.
					handleDecodeInternally((Result) msg.obj, scanBitmap);
					break;
				case PARSE_BARCODE_FAIL:
					photoDecodeFailLayout.setVisibility(View.VISIBLE);
					mProgress.dismiss();
					break;
				case PARSE_BARCODE_START:
					scanningImage(photo_path);
					break;
				default:

					break;
			}
		};
	};

	private ProgressDialog mProgress;
	private Bitmap scanBitmap;

	/**
	 * Set true by every delivered decode; cancelDecode forces it false for type 2 before
	 * reporting.
	 */
	private boolean decodeSucess = false;

	/**
	 * Last barcode format name, e.g. "QR_CODE"; sent back as typeText.
	 */
	private String mTypeText = "";

	CaptureFragment captureFragment;

	private LinearLayout decode_ok_layout;
	private ImageView qrcode_ok;
	private TextView photoView;

	/**
	 * Only these four metadata kinds are copied into the metadata text in handleDecodeInternally.
	 */
	private static final Set<ResultMetadataType> DISPLAYABLE_METADATA_TYPES =
			new HashSet<ResultMetadataType>(5);

	static {
		DISPLAYABLE_METADATA_TYPES.add(ResultMetadataType.ISSUE_NUMBER);
		DISPLAYABLE_METADATA_TYPES.add(ResultMetadataType.SUGGESTED_PRICE);
		DISPLAYABLE_METADATA_TYPES.add(ResultMetadataType.ERROR_CORRECTION_LEVEL);
		DISPLAYABLE_METADATA_TYPES.add(ResultMetadataType.POSSIBLE_COUNTRY);
	}

	/**
	 * Receives the current count as msg.what from the timer task. Values 3, 2 and 1 count down,
	 * and 0 restarts the preview.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(final android.os.Message msg) {
			switch (msg.what) {
				case 0:
					Message message = Message.obtain();
					message.what = R.id.restart_preview;
					// The fragment gets restart_preview after a further 500 ms so it scans again.
					// stopTimer then cancels the countdown and sets count back to 3.
					captureFragment.getHandler().sendMessageDelayed(message, 500);
					stopTimer();
					break;
				case 1:
					count--;
					break;
				case 2:
					count--;
					break;
				case 3:
					count--;
					break;
			}
		};
	};

	TimerTask patternTask;
	Timer patternTimer;

	boolean timerStart = false;

	int timeout = 1000;

	/**
	 * Worked example: ticks at 0, 1, 2 and 3 seconds send 3, 2, 1 and then 0, so the preview
	 * restarts about 3.5 seconds after startTimer.
	 */
	int count = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MobArkAgent.setHardwareAccelerated(this);
		// Phones are locked to portrait and every other device type to landscape.
		if(Global.getGlobal().getDeviceType().equals("phone")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		ActivityUtil.prohibitScreenShot(this);
		Bundle bundle = getIntent().getExtras();
		// 获取window扫码摄像头id
		if (bundle != null) {
			mode = bundle.getString("Mode", "0");
			if (mode.equals("")) {
				mode = "0";
			}
			// getInt without a default gives 0 when the key is absent.
			ScannerctrlId = bundle.getInt("ScannerctrlId");
			type = bundle.getInt("type", 0);
			photo = bundle.getInt("photo", 0);
			sound = bundle.getString("sound");
		}

		if (mode.equals("0")) {
			setContentView(R.layout.exmobi_decode);
		} else {
			setContentView(R.layout.exmobi_decode_onedimen);
		}
		// The fragment uses the my_camera layout, reports live decodes to analyzeCallback, and
		// replaces whatever is in fl_capture_container.
		captureFragment = new CaptureFragment();
		CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera);
		captureFragment.setAnalyzeCallback(analyzeCallback);
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_capture_container, captureFragment).commit();
		ImageView qrcode_close = (ImageView) findViewById(R.id.exmobi_qrcode_close);

		photoDecodeFailLayout = (FrameLayout) findViewById(R.id.exmobi_decode_photo_faillayout);

		decode_ok_layout = (LinearLayout) findViewById(R.id.exmobi_decode_ok_layout);
		qrcode_ok = (ImageView) findViewById(R.id.exmobi_qrcode_ok);
		photoView = (TextView) findViewById(R.id.exmobi_qrcode_photo);

		// Only the collecting mode gets the OK button, because only that mode stays open after a
		// decode.
		if (this.type == 1) {
			decode_ok_layout.setVisibility(View.VISIBLE);
		}
		// Reports everything collected so far. styledlist is always present, as an empty array
		// when nothing was decoded, and onclickok marks that the result came from this button.
		qrcode_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				startTimer();
				Intent intent = new Intent();
				Bundle bundle = CaptureActivity.this.getIntent().getExtras();
				// 获取window扫码摄像头id
				int scannerctrlId = -1;
				if (bundle != null) {
					scannerctrlId = bundle.getInt("ScannerctrlId");
				}
				intent.putExtra("ScannerctrlId", scannerctrlId);
				intent.putExtra("type", type);

				if (styledList.size() > 0) {
					String[] styleString = new String[styledList.size()];
					for (int i = 0; i < styledList.size(); i++) {
						styleString[i] = styledList.get(i);
					}
					intent.putExtra("styledlist", styleString);
				} else {
					String[] styleString = new String[] {};
					intent.putExtra("styledlist", styleString);
				}

				intent.putExtra("decodeSucess", decodeSucess);
				intent.putExtra("typeText", mTypeText);
				intent.putExtra("onclickok", true);
				intent.putExtras(new Bundle());

				CaptureActivity.this.setResult(RESULT_OK, intent);
				CaptureActivity.this.finish();
			}
		});
		// Close reports the same result as the back key: cancelDecode sets it and the activity
		// finishes.
		qrcode_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cancelDecode();
				CaptureActivity.this.finish();
			}
		});
		final ImageView lightImage = (ImageView) findViewById(R.id.exmobi_qrcode_light);
		final TextView lightonText = (TextView) findViewById(R.id.exmobi_qrcode_light_text);
		lightImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isLightOn = !isLightOn;
				if (isLightOn) {
					v.setBackgroundResource(R.drawable.exmobi_qrcode_light_click);
					lightonText.setText(R.string.exmobi_qrcode_light_stop_text);
					CodeUtils.isLightEnable(true);
				} else {
					v.setBackgroundResource(R.drawable.exmobi_qrcode_light);
					lightonText.setText(R.string.exmobi_qrcode_light_on_text);
					CodeUtils.isLightEnable(false);
				}
			}
		});

		if (photo == 1) {
			photoView.setVisibility(View.VISIBLE);
			photoView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					photoDecodeFailLayout.setVisibility(View.GONE);
					// The picker's answer comes back through onActivityResult under
					// REQUESTCODE_DECODEUTIL_PHOTO.
					decodePhoto = true;
					Intent intent = new Intent();
					/* 开启Pictures画面Type设定为image */
					intent.setAction(Intent.ACTION_PICK);
					intent.setType("image/*");
					/* 取得相片后返回本画面 */
					startActivityForResult(intent, RequestCode.REQUESTCODE_DECODEUTIL_PHOTO);

				}
			});
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only the back key is consumed; every other key returns false so default handling still
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelDecode();
			startTimer();
			CaptureActivity.this.finish();
			return true;
		} else {
			return false;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, or any other result that is not OK, leaves the screen unchanged.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == RequestCode.REQUESTCODE_DECODEUTIL_PHOTO) {
			if (data != null) {
				// The camera preview stops before the photo is decoded, so live frames do not
				// compete with the image result.
				CameraManager.get().stopPreview();
				Uri uri = data.getData();
				ContentResolver cr = getContentResolver();
				Cursor cursor = cr.query(uri, null, null, null, null);
				// An empty cursor leaves photo_path unchanged (null on first use), and
				// scanningImage then reports failure.
				if (cursor.moveToFirst()) {
					photo_path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				}
				cursor.close();

				mProgress = new ProgressDialog(this);
				mProgress.setMessage("正在扫描...");
				mProgress.setCancelable(false);
				mProgress.show();
				// The decode starts 500 ms after the non-cancelable progress dialog is shown, and
				// runs through the PARSE_BARCODE_START message.
				if (mHandler != null) {
					mHandler.sendEmptyMessageDelayed(PARSE_BARCODE_START, 500);
				}
			}
		}
	}

	/**
	 * 扫描二维码图片的方法
	 *
	 * @param filePath
	 */
	public void scanningImage(String filePath) {
		// An empty path is reported as a failed decode, which closes the progress dialog.
		if (TextUtils.isEmpty(filePath)) {
			mHandler.sendEmptyMessage(PARSE_BARCODE_FAIL);
			return;
		}

		// Both outcomes are posted to mHandler, and the success bitmap is stored for
		// handleDecodeInternally. The String-result overload is left empty.
		CodeUtils.analyzeBitmap(filePath, new CodeUtils.AnalyzeCallback() {
			@Override
			public void onAnalyzeSuccess(Bitmap mBitmap, Result result) {
				Message m = mHandler.obtainMessage();
				scanBitmap = mBitmap;
				m.what = PARSE_BARCODE_SUC;
				m.obj = result;
				mHandler.sendMessage(m);
			}

			@Override
			public void onAnalyzeFailed() {
				Message m = mHandler.obtainMessage();
				m.what = PARSE_BARCODE_FAIL;
				m.obj = "Scan failed!";
				mHandler.sendMessage(m);
			}

			@Override
			public void onAnalyzeSuccess(Bitmap mBitmap, String result) {

			}
		});
	}

	/**
	 * Live camera results: only the Result overload acts, and it passes straight to handleDecode.
	 * Failures and String results do nothing.
	 */
	CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
		@Override
		public void onAnalyzeSuccess(Bitmap mBitmap, Result result) {
			handleDecode(result, mBitmap);
		}

		@Override
		public void onAnalyzeSuccess(Bitmap mBitmap, String result) {

		}

		@Override
		public void onAnalyzeFailed() {

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Teardown resets the shared photo flag, cancels any countdown and recycles the last
		// gallery bitmap so its pixels are freed.
		decodePhoto = false;
		stopTimer();
		if (scanBitmap != null) {
			if (!scanBitmap.isRecycled()) {
				scanBitmap.recycle();
				scanBitmap = null;
			}
		}
		qrcode_ok = null;
		styledList.clear();
		super.onDestroy();
	}

	/**
	 * A valid barcode has been found; pass it on for handling.
	 *
	 * @param rawResult
	 * The contents of the barcode.
	 * @param barcode
	 * A greyscale bitmap of the camera data which was decoded.
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) {
		handleDecodeInternally(rawResult, barcode);
	}

	/**
	 * Builds the result text and sends it on.
	 *
	 * @param barcode
	 * A bitmap of the captured image.
	 * @param rawResult
	 * The decoded result.
	 */
	private void handleDecodeInternally(Result rawResult, Bitmap barcode) {
		// The metadata text gathers only the displayable kinds, one value per line, with the
		// trailing newline trimmed.
		Map<ResultMetadataType, Object> metadata = rawResult.getResultMetadata();
		if (metadata != null) {
			StringBuilder metadataText = new StringBuilder(20);
			for (Map.Entry<ResultMetadataType, Object> entry : metadata.entrySet()) {
				if (DISPLAYABLE_METADATA_TYPES.contains(entry.getKey())) {
					metadataText.append(entry.getValue()).append('\n');
				}
			}
			if (metadataText.length() > 0) {
				metadataText.setLength(metadataText.length() - 1);
			}
		}

		// The format enum's name, e.g. QR_CODE, becomes formatText. The decoded text is wrapped in
		// a SpannableStringBuilder, and typeText is always passed as empty.
		String formatString = rawResult.getBarcodeFormat().toString();
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(rawResult.getText());
		sendContentsToActivity(barcode, formatString, "", builder);
	}

	/**
	 * Builds the result for close and back. ScannerctrlId is -1 only when the intent had no
	 * extras. decodeSucess reflects whether any decode happened, except for type 2, where it is
	 * always false.
	 */
	private void cancelDecode() {
		Intent intent = new Intent();
		Bundle bundle = getIntent().getExtras();
		// 获取window扫码摄像头id
		int scannerctrlId = -1;
		if (bundle != null) {
			scannerctrlId = bundle.getInt("ScannerctrlId");
		}
		intent.putExtra("ScannerctrlId", scannerctrlId);
		intent.putExtra("type", CaptureActivity.this.type);
		if (this.type == 2) {
			decodeSucess = false;
		}
		intent.putExtra("decodeSucess", decodeSucess);
		CaptureActivity.this.setResult(RESULT_OK, intent);
	}

	/**
	 * Delivers a decode result according to the scan type: type 1 collects it,
	 * type 2 hands it to the JS callback, otherwise it is returned to the caller.
	 */
	private void sendContentsToActivity(Bitmap barcodeBitmap, String formatText, String typeText, SpannableStringBuilder styled) {
		// scannerctrlId stays -1 only when the launching intent carried no extras.
		Intent intent = new Intent();
		Bundle bundle = CaptureActivity.this.getIntent().getExtras();
		// 获取window扫码摄像头id
		int scannerctrlId = -1;
		if (bundle != null) {
			scannerctrlId = bundle.getInt("ScannerctrlId");
		}

		mTypeText = formatText;

		decodeSucess = true;

		// Type 1 stores an entry only when the intent had extras. The activity stays open, and the
		// countdown restarts the preview for the next code.
		if (this.type == 1) {
			if (scannerctrlId != -1) {
				String regex = styled.toString();
				String scannerString = regex + DECODESPLIT + formatText;
				styledList.add(scannerString);
			}
			// 添加输出日志打印
			Log.v("CapTureActivity_____________________________________formatText = ", formatText);
			Log.v("CapTureActivity_______________________________________typeText = ", typeText);
			Log.v("CapTureActivity_________________________________________styled = ", styled.toString());
			Log.v("CapTureActivity__________________________________ScannerctrlId = ", scannerctrlId + "");
			startTimer();
		} else if (this.type == 2) {
			// 添加输出日志打印
			Log.v("CapTureActivity_____________________________________formatText = ", formatText);
			Log.v("CapTureActivity_______________________________________typeText = ", typeText);
			Log.v("CapTureActivity_________________________________________styled = ", styled.toString());
			Log.v("CapTureActivity__________________________________ScannerctrlId = ", scannerctrlId + "");

			// The timestamp uses the pattern year-month-day hour:minute:second in the device's
			// default time zone.
			Calendar c = Calendar.getInstance();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// With no JS holder registered the result is dropped, but the preview still restarts
			// through the timer.
			if (JSDecodeUtil.jsDecodeHolder != null) {
				JSDecodeUtil.jsDecodeHolder.afterReturn(true, styled.toString(), formatter.format(c.getTime()), formatText, scannerctrlId);
			}
			startTimer();
		} else {
			// Format, text and id go into the result only when the intent had extras; type and
			// decodeSucess are always included before finishing.
			if (scannerctrlId != -1) {
				intent.putExtra("ScannerctrlId", scannerctrlId);
				intent.putExtra("formatText", formatText);
				intent.putExtra("typeText", mTypeText);
				intent.putExtra("styled", styled);
			}

			// 添加输出日志打印
			Log.v("CapTureActivity_____________________________________formatText = ", formatText);
			Log.v("CapTureActivity_______________________________________typeText = ", typeText);
			Log.v("CapTureActivity_________________________________________styled = ", styled.toString());
			Log.v("CapTureActivity__________________________________ScannerctrlId = ", scannerctrlId + "");

			intent.putExtra("type", type);
			intent.putExtra("decodeSucess", decodeSucess);
			CaptureActivity.this.setResult(RESULT_OK, intent);
			CaptureActivity.this.finish();
		}

	}

	/**
	 * Any earlier timer and task are cancelled first, so only one countdown runs at a time. The
	 * new task fires at once and then every 1000 ms on the Timer's own thread, posting count to
	 * mhandler.
	 */
	private void startTimer() {
		try {
			if (patternTimer != null) {
				patternTimer.purge();
				patternTimer.cancel();
			}
			if (patternTask != null) {
				patternTask.cancel();
			}
			timerStart = true;
			patternTimer = new Timer();
			patternTask = new TimerTask() {
				@Override
				public void run() {
					mhandler.sendEmptyMessage(count);
				}
			};
			patternTimer.schedule(patternTask, 0, 1000);
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	/**
	 * Sets count back to 3 and drops both references, so the next startTimer begins a full
	 * countdown. Calling it with no timer running only resets the fields.
	 */
	private void stopTimer() {
		try {
			if (patternTimer != null) {
				patternTimer.purge();
				patternTimer.cancel();
			}
			if (patternTask != null) {
				patternTask.cancel();
			}
			count = 3;
			timerStart = false;
			patternTimer = null;
			patternTask = null;
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

}
