/*
 * Lets the user draw a handwritten signature on a canvas and hands the result back to a
 * SignatureView on the active page. onCreate reads size, position and pen settings from the intent
 * extras, optionally turns the window into a half-transparent popup, builds the views, then looks
 * up the target view by viewid. A pen-size slider and a color grid are toggled by toolbar buttons,
 * and at most one of them is visible after a toggle. Submitting writes the canvas to a temporary
 * PNG on a worker thread, gives the decoded bitmap to the signature view, then posts message 1000
 * so the main-thread handler submits the path, closes the progress dialog and finishes.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.view.HandLinearLayout;
import com.welmerex.gaea.client.html.view.InfoConstants;
import com.welmerex.gaea.client.html.view.PaintSliderView;
import com.welmerex.gaea.client.html.view.SignatureView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CustomDialog;
import com.welmerex.gaea.handwriting.HandCommonMethodUtil;
import com.welmerex.gaea.handwriting.HandSignConfig;
import com.welmerex.gaea.handwriting.HandSignWritingLayout;
import com.welmerex.mobiark.uaa.MobArkAgent;

import java.io.File;

public class NewDocActivity extends Activity {

	private int imageWidth;
	private int imageHeight;
	private int viewId;
	/**
	 * Opaque black as ARGB. When extras exist, Bundle.getInt returns 0 for a missing key, so this
	 * and the other defaults below are overwritten by 0 or false in that case.
	 */
	private int pencolor_ = 0xff000000;
	private int imgShowWidth = 0;
	private int imgShowHeight = 0;
	private int imgShowX = 0;
	private int imgShowY = 0;
	// 弹窗的相关信息
	private int popX = 0;
	private int popY = 0;
	private int popWidth = 0;
	private int popHeight = 0;

	/**
	 * In popup mode the window itself is resized to the pop rectangle; otherwise the canvas is
	 * placed at the imgShow rectangle inside the AbsoluteLayout.
	 */
	private boolean isPop = false;
	// 笔迹和笔触颜色是否固定
	private boolean styleColorFix = false;
	// 默认选中颜色
	private int selectColorIndex_ = 9;

	private Context context;
	private AbsoluteLayout author_create_sign_layout;

	private HandSignWritingLayout handView;
	private LinearLayout create_doc_btn_layout;
	// sign operator button
	protected ImageView pen_size;
	protected ImageView pen_color;
	protected ImageView pen_delete;
	protected ImageView pen_submit;
	protected ImageView pen_cancel;

	HandLinearLayout colorPanel;
	HandwritingActivity.ColorAdapter colorAdapter;
	PaintSliderView sliderPanel;

	InfoConstants infoConstants;
	CustomDialog processDialog;

	SignatureView signatureView;

	HandSignConfig signConfig = null;

	/**
	 * Lower and upper pen widths that the slider maps between; initListener also starts the pen at
	 * the lower one.
	 */
	private int DEFAULT_PENSIZE = Utils.changeDipToPx(2);
	private int DEFAULT_MAXPENSIZE = Utils.changeDipToPx(10);

	/**
	 * Set on the first submit tap and never reset, so later taps cannot start a second save
	 * thread.
	 */
	boolean isSubmit = false;

	/**
	 * Written by the save thread before it posts message 1000, and read by the handler on the main
	 * thread only after that message arrives.
	 */
	String dcPath = "";

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only saveToPng's worker sends 1000, after the PNG has been written and read back.
			if (msg.what == 1000) {
				if (signatureView != null) {
					signatureView.submitSignatureImg(dcPath);
				}

				if (processDialog != null) {
					processDialog.dismiss();
				}
				NewDocActivity.this.finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobArkAgent.setHardwareAccelerated(this);
		setContentView(R.layout.exmobi_create_doc);
		this.context = this;

		// When there are no extras, every field keeps its initializer value.
		Bundle bundle = getIntent().getExtras();

		// 初始化数据
		if (bundle != null) {
			imageWidth = bundle.getInt("imagewidth");
			imageHeight = bundle.getInt("imageheight");
			viewId = bundle.getInt("viewid");
			pencolor_ = bundle.getInt("pencolor");
			imgShowWidth = bundle.getInt("imgshowwidth");
			imgShowHeight = bundle.getInt("imgshowheight");
			imgShowX = bundle.getInt("imgshowx");
			imgShowY = bundle.getInt("imgshowy");

			popX = bundle.getInt("popx");
			popY = bundle.getInt("popy");
			popWidth = bundle.getInt("popwidth");
			popHeight = bundle.getInt("popheight");
			isPop = bundle.getBoolean("ispop");
			styleColorFix = bundle.getBoolean("pen-color-fix");
			selectColorIndex_ = bundle.getInt("selectcolorindex");
		}

		// The white background plus alpha 0.5 makes the popup window half transparent.
		if (isPop) {
			RelativeLayout mainLayout = (RelativeLayout) this
					.findViewById(R.id.exmobi_sign_mainlayout);
			mainLayout.setBackgroundColor(0xffffffff);

			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.width = popWidth;
			params.height = popHeight;
			params.x = popX;
			params.y = popY;
			params.alpha = 0.5f;
			getWindow().setAttributes(params);
		}

		// Must exist before initView, which passes it to the slider, and before initListener,
		// which sets its pen size.
		infoConstants = new InfoConstants();
		initView();
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		sliderPanel.screemWidth = dm.widthPixels;
		initListener();

		WinManagerModule winManManagerModule = (WinManagerModule) EventManager.getInstance()
				.getModule(Module.MODULE_WINMANAGER);

		// If the id maps to nothing or to another view type, signatureView stays null; submit then
		// skips the handoff, and cancel does not finish the activity.
		View signView = winManManagerModule.getActiveWindow().getActivePage().intIdMap_.get(viewId);
		if (signView != null && signView instanceof SignatureView) {
			this.signatureView = (SignatureView) signView;
		}

	}

	protected void initView() {
		// init the related objects
		signConfig = new HandSignConfig(this);
		author_create_sign_layout = (AbsoluteLayout) findViewById(R.id.exmobi_create_author_sign_layout);

		handView = (HandSignWritingLayout) author_create_sign_layout
				.findViewById(R.id.exmobi_writing_canvas);

		create_doc_btn_layout = (LinearLayout) findViewById(R.id.exmobi_create_doc_btn_layout);

		pen_size = (ImageView) create_doc_btn_layout.findViewById(R.id.exmobi_signature_pensize_setting);
		// 设置笔迹大小的监听事件
		pen_size.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(android.view.View arg0) {
				// Opening the slider hides the color panel, so the two panels are not shown
				// together.
				if (sliderPanel.getVisibility() == android.view.View.VISIBLE) {
					sliderPanel.setVisibility(android.view.View.GONE);
					sliderPanel.setSliderShow(false);
				} else {
					sliderPanel.setVisibility(android.view.View.VISIBLE);
					sliderPanel.setSliderShow(true);
					colorPanel.setVisibility(android.view.View.GONE);
				}

			}
		});
		pen_color = (ImageView) create_doc_btn_layout
				.findViewById(R.id.exmobi_signature_color_setting);
		pen_color.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				// 笔触和笔迹都不是固定颜色的
				if (!styleColorFix) {
					if (colorPanel.getVisibility() == android.view.View.VISIBLE) {
						colorPanel.setVisibility(android.view.View.GONE);
					} else {
						colorPanel.setVisibility(android.view.View.VISIBLE);
						sliderPanel.setVisibility(android.view.View.GONE);
					}
				}

			}

		});
		pen_delete = (ImageView) create_doc_btn_layout.findViewById(R.id.exmobi_signature_delete);
		pen_delete.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(android.view.View arg0) {
				// 清理笔迹
				handView.clear();
			}
		});
		pen_submit = (ImageView) create_doc_btn_layout.findViewById(R.id.exmobi_signature_submit);
		pen_submit.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(android.view.View arg0) {
				// Clicks run on the main thread, so the flag is already true by the time a second
				// click is handled.
				if (!isSubmit) {
					saveToPng();
					isSubmit = true;
				}
			}
		});
		pen_cancel = (ImageView) create_doc_btn_layout.findViewById(R.id.exmobi_signature_cancel);
		pen_cancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(android.view.View arg0) {
				if (signatureView != null) {
					signatureView.setOnKey();
					NewDocActivity.this.finish();
				}

			}

		});

		// 颜色选择
		colorAdapter = new HandwritingActivity.ColorAdapter(this);
		// Temporary choice; initListener replaces it with selectColorIndex_.
		colorAdapter.setColor(1);

		sliderPanel = (PaintSliderView) findViewById(R.id.exmobi_handwriting_paintslider);
		sliderPanel.setInfoConstants(infoConstants);
		sliderPanel.setMode(InfoConstants.HANDWRITINGMODE_SIGNATURE);
		colorPanel = (HandLinearLayout) findViewById(R.id.exmobi_handwriting_color);
		sliderPanel.setOnTouchListener(new android.view.View.OnTouchListener() {

			@Override
			public boolean onTouch(android.view.View v, MotionEvent event) {
				// DOWN records the x position. MOVE shifts the knob by the x delta, clamps the
				// knob's center to the bar, and maps that center to a pen size. Example: if the
				// widths are 2 and 10 px and the bar is 200 px wide, sizePercent is 0.04. A center
				// 100 px past the changeDipToPx(20) offset then gives 2 + 4 = 6.
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					sliderPanel.lastPoint_.x_ = (int) event.getX();
					sliderPanel.lastPoint_.y_ = (int) event.getY();
					break;

				case MotionEvent.ACTION_MOVE:
					int offX = (int) event.getX() - sliderPanel.lastPoint_.x_;
					sliderPanel.lastPoint_.x_ = (int) event.getX();
					sliderPanel.brushPosRect_.x_ += offX;
					// Keeps the knob center from going left of the bar's start.
					if (sliderPanel.brushPosRect_.x_
							< (sliderPanel.brushProgressBarRect_.x_ - sliderPanel.brushPosRect_.width_ / 2)) {
						sliderPanel.brushPosRect_.x_ = sliderPanel.brushProgressBarRect_.x_
								- sliderPanel.brushPosRect_.width_ / 2;
					}
					// Keeps the knob center from going right of the bar's end.
					if (sliderPanel.brushPosRect_.x_
							> (sliderPanel.brushProgressBarRect_.x_
							+ sliderPanel.brushProgressBarRect_.width_ - sliderPanel.brushPosRect_.width_ / 2)) {
						sliderPanel.brushPosRect_.x_ = sliderPanel.brushProgressBarRect_.x_
								+ sliderPanel.brushProgressBarRect_.width_
								- sliderPanel.brushPosRect_.width_ / 2;
					}
					sliderPanel.brushPos_ = sliderPanel.brushPosRect_.x_;

					int centerX = sliderPanel.brushPosRect_.x_ + sliderPanel.brushPosRect_.width_ / 2;
					double sizePercent = (double) (DEFAULT_MAXPENSIZE - DEFAULT_PENSIZE)
							/ sliderPanel.brushProgressBarRect_.width_;

					sliderPanel.penSize_ = (int) (DEFAULT_PENSIZE + sizePercent
							* (centerX - Utils.changeDipToPx(20)));
					// The new size goes to the shared constants, the live canvas and the saved
					// configuration.
					infoConstants.setSignPenSize(sliderPanel.penSize_);
					handView.setPenSize(sliderPanel.penSize_);
					signConfig.setPenMaxSizeToXML(sliderPanel.penSize_);
					sliderPanel.postInvalidate();
					break;

				default:
					break;
				}
				// Consuming DOWN is what makes the view keep receiving the MOVE events that
				// follow.
				return true;
			}
		});

		GridView view = (GridView) findViewById(R.id.exmobi_handwritting_gridView);
		// A fully transparent selector removes the grid's default press highlight.
		view.setSelector(new ColorDrawable(0));

		view.setAdapter(colorAdapter);
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, android.view.View view,
					int position, long id) {
				colorAdapter.setColor(position);
				// After setColor, the pen color is read from the adapter's color list at its
				// selected index and applied to both the canvas and the saved configuration.
				handView.setPenColor(colorAdapter.color_list[colorAdapter.selectColor]);
				signConfig.setPenColorToXML(colorAdapter.color_list[colorAdapter.selectColor]);
				colorPanel.setVisibility(android.view.View.GONE);
				colorAdapter.notifyDataSetChanged();
			}
		});

		handView.setPaintSliderView(sliderPanel);
		handView.setColorPanelView(colorPanel);

		// In popup mode the canvas keeps its layout position, because the window has already been
		// sized.
		if (!isPop) {
			AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) handView
					.getLayoutParams();
			params.x = imgShowX;
			params.y = imgShowY;
			params.width = imgShowWidth;
			params.height = imgShowHeight;
			handView.setLayoutParams(params);
		}

	}

	protected void initListener() {
		// Runs after initView, since it needs handView and colorAdapter. The pen always starts at
		// the lower width, whatever the slider shows.
		handView.setPenSize(DEFAULT_PENSIZE);
		handView.setPenColor(pencolor_);
		colorAdapter.setColor(selectColorIndex_);

		// 设置默认笔型
		handView.setPenType(0);
		handView.setCanDraw(true);

		infoConstants.setSignPenSize(DEFAULT_PENSIZE);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// Notifies the signature view when the back key is released; super still performs the
		// normal back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (signatureView != null) {
				signatureView.setOnKey();
			}
		}

		return super.onKeyUp(keyCode, event);
	}

	private void saveToPng() {
		// 加载窗口
		processDialog = new CustomDialog(this);
		processDialog.show();

		// The save runs off the main thread, with the progress dialog shown until the handler
		// dismisses it.
		new Thread() {
			@Override
			public void run() {
				StringBuffer sb = new StringBuffer();
				// The fixed name means every submit overwrites the same temporary file.
				String fileFullName = "signature.png";
				sb.append("sys:data/tmp/");
				sb.append(fileFullName);
				String destFilePath = Utils.getSysFilePath(sb.toString());
				dcPath = destFilePath;

				// Renders the canvas at the requested image size into the file, passing 75 through
				// unchanged, then decodes the file back into a bitmap.
				HandCommonMethodUtil.getHandsignViewContent(handView, destFilePath, imageWidth,
						imageHeight, 75, context);

				Bitmap signBitmap = HandCommonMethodUtil.getBitmapFromFile(new File(dcPath));
				// If decoding fails, the bitmap handoff is skipped, but the message is still sent,
				// so the dialog closes and the activity finishes.
				if (signBitmap != null) {
					try {
						if (signatureView != null) {
							signatureView.setSignBmp(signBitmap);
						}
					} catch (Exception e) {
						Log.e(e.getMessage());
					}
				}

				// The handler was created on the main thread, so handleMessage runs there and can
				// touch views and finish the activity.
				Message msg = new Message();
				msg.what = 1000;
				handler.sendMessage(msg);
			}
		}.start();

	}

}
