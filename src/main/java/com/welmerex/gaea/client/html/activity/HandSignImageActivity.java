/*
 * Loads an image file into a Slate canvas so the user can draw over it, then saves the canvas as a
 * JPEG and reports the outcome to a script callback. onCreate reads the "imgpath" and "fileName"
 * extras, binds views, wires the toolbar, sets pen defaults and inserts a ZoomTouchView into the
 * canvas frame, and onStart then clears the canvas and paints the image. The caller must set the
 * static setCallback and page before launch; callBack passes the JSON result to that function once
 * and then nulls both fields. While the size slider or colour panel is open, any tap on a toolbar
 * button only closes the panel.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.HandLinearLayout;
import com.welmerex.gaea.client.html.view.InfoConstants;
import com.welmerex.gaea.client.html.view.PaintSliderView;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.picture.markers.Slate;
import com.welmerex.gaea.client.picture.markers.ZoomTouchView;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.handwriting.HandCommonMethodUtil;
import com.welmerex.gaea.handwriting.HandSignConfig;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

public class HandSignImageActivity extends Activity{
	int backgroundColor = UIbase.COLOR_White;

	// 手写画布
	FrameLayout author_create_sign_layout = null;
	LinearLayout sign_bottom_layout = null;
	Slate nativehandsignView;
	PaintSliderView sliderPanel;
	HandLinearLayout colorPanel;
	HandwritingActivity.ColorAdapter colorAdapter;
	int penSize;
	Drawable editDrawable;  // 编辑手写签批专用
	Drawable moveDrawable;  // 移动手写签批专用
	private RelativeLayout relativeLay;
	public static Function setCallback;
	public static HtmlPage page;
	InfoConstants infoConstants;
	HandSignConfig signConfig = null;
	/**
	 * Pen size range in pixels: 2dp minimum, 6dp default and 10dp maximum; the slider maps its
	 * knob position linearly onto minimum to maximum.
	 */
	private int DEFAULT_MINPENSIZE = Utils.changeDipToPx(2);
	private int DEFAULT_PENSIZE = Utils.changeDipToPx(6);
	private int DEFAULT_MAXPENSIZE = Utils.changeDipToPx(10);
	
	String savePath;
	/**
	 * dirPath_ stays empty here, so the endsWith("/") test in saveToFile is false and a separator
	 * is always appended after the tmp directory.
	 */
	String dirPath_ = "";
	String fileName_ = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exmobi_sign_imageview_layout);	
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			imagePath = extras.getString("imgpath");
			fileName_ = extras.getString("fileName");
		}
		// Order matters: HandSignPopupWindow binds nativehandsignView, which initSlider and
		// setAttribute then use, so those two must come after it.
		initRelative();
		initView();
		HandSignPopupWindow();
		initSlider();
		setAttribute();

		// 外部传进来的签名，默认是编辑状态，可以编辑，所以要关闭编辑状态，重新开启，确绕能移动手写签名
		mZoomView = new ZoomTouchView(this);
		// The canvas starts in zoom/move mode with the touch view enabled; the pen button toggles
		// it into drawing mode. Index 0 makes the touch view the frame's first child.
		mZoomView.setSlate(nativehandsignView);
		mZoomView.setEnabled(false);
		nativehandsignView.setZoomMode(true);
		mZoomView.setEnabled(true);
		author_create_sign_layout.addView(mZoomView, 0);
	}
	
	private ZoomTouchView mZoomView;
	
	public void initRelative(){
		sliderPanel = (PaintSliderView)findViewById(R.id.exmobi_handwriting_paintslider);
		colorPanel = (HandLinearLayout)findViewById(R.id.exmobi_handwriting_color);
		relativeLay = (RelativeLayout)findViewById(R.id.exmobi_sign_relativelayout);
		// A touch on the background closes whichever panel is open and consumes the event; with no
		// panel open it returns false so the touch passes on.
		relativeLay.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(sliderPanel.getVisibility() == View.VISIBLE)
				{
					sliderPanel.setVisibility(View.GONE);
					return true;
				}
				else if(colorPanel.getVisibility() == View.VISIBLE)
				{
					colorPanel.setVisibility(View.GONE);
					return true;
				}
				else
					return false;
			}			
		});
	}
	
	public void initView(){
		editDrawable = getResources().getDrawable(R.drawable.exmobi_signunedit);
		moveDrawable = getResources().getDrawable(R.drawable.exmobi_scrawl_edit);
	}
	
	private String imagePath;
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the source image is painted again on the cleared canvas each
		// time the activity becomes visible.
		nativehandsignView.clear();
		loadDrawing(imagePath);
	}
	
	public void initSlider(){
		infoConstants = new InfoConstants();
		signConfig = new HandSignConfig(this);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		sliderPanel = (PaintSliderView)this.findViewById(
				R.id.exmobi_handwriting_paintslider);
		sliderPanel.setMode(InfoConstants.HANDWRITINGIMAGE);
		// A reported width of 0 falls back to 960 pixels for the slider's width.
		if (dm.widthPixels == 0) {
			sliderPanel.screemWidth = 960;
		} else {
			sliderPanel.screemWidth = dm.widthPixels;
		}
		LinearLayout.LayoutParams lay = (LinearLayout.LayoutParams) sliderPanel.getLayoutParams();
		// Centres the 328dp-wide slider: for example a 1080px screen at density 3 gives 328dp =
		// 984px and a left margin of (1080 - 984) / 2 = 48px.
		lay.leftMargin = (Utils.getScreenWidth() - Utils.changeDipToPx(328)) / 2;
		sliderPanel.setLayoutParams(lay);

		sliderPanel.setInfoConstants(infoConstants);
		nativehandsignView.setPaintSliderView(sliderPanel);
		sliderPanel.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The down position is stored so each move event can add only the horizontal
					// change since the previous event.
					sliderPanel.lastPoint_.x_ = (int) event.getX();
					sliderPanel.lastPoint_.y_ = (int) event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					int movex = (int) event.getX() - sliderPanel.lastPoint_.x_;
					sliderPanel.lastPoint_.x_ = (int) event.getX();
					sliderPanel.brushPosRect_.x_ += movex;

					// Clamps the knob's left edge between bar.x - knob.width/2 and bar.x +
					// bar.width - knob.width/2, so the knob's centre never leaves the bar.
					if (sliderPanel.brushPosRect_.x_ < (sliderPanel.brushProgressBarRect_.x_
							- sliderPanel.brushPosRect_.width_ / 2)) {
						sliderPanel.brushPosRect_.x_ = sliderPanel.brushProgressBarRect_.x_
								- sliderPanel.brushPosRect_.width_ / 2;
					}
					if (sliderPanel.brushPosRect_.x_ > (sliderPanel.brushProgressBarRect_.x_
							+ sliderPanel.brushProgressBarRect_.width_ - sliderPanel.brushPosRect_
							.width_ / 2)) {
						sliderPanel.brushPosRect_.x_ = sliderPanel.brushProgressBarRect_.x_
								+ sliderPanel.brushProgressBarRect_.width_
								- sliderPanel.brushPosRect_.width_
								/ 2;
					}
					sliderPanel.brushPos_ = sliderPanel.brushPosRect_.x_;

					// Pen size comes from the knob centre measured from 20dp. For example, at
					// density 1 (min 2, max 10) with a 200px bar and a centre at 120, tempx is 100
					// and the size is 2 + 8/200 × 100 = 6.
					double brushpos = sliderPanel.brushPosRect_.x_
							+ sliderPanel.brushPosRect_.width_ / 2;
					
					double tempx = (brushpos - Utils.changeDipToPx(20));
					double penwidth = (DEFAULT_MAXPENSIZE - DEFAULT_MINPENSIZE);
					sliderPanel.penSize_ = (int) (DEFAULT_MINPENSIZE
							+ (penwidth / sliderPanel.brushProgressBarRect_.width_)
							* tempx);
					// The new size goes to three places: the shared constants, the live canvas and
					// the persisted config, so later sessions start with it.
					infoConstants.setSignPenSize(sliderPanel.penSize_);
					nativehandsignView.setPenSize(sliderPanel.penSize_);
					
					signConfig.setPenMaxSizeToXML(sliderPanel.penSize_);
					
					sliderPanel.postInvalidate();
					break;
				case MotionEvent.ACTION_UP:
					break;
				}
				// Returns true for every action so the slider keeps the whole gesture, including
				// the up event.
				return true;
			}
		});
	}
	
	public void HandSignPopupWindow(){
		//初始化画板
		author_create_sign_layout = (FrameLayout) findViewById(R.id.exmobi_kingview_layout);
		nativehandsignView = (Slate) author_create_sign_layout
				.findViewById(R.id.exmobi_handsign_writing_canvas);
		
		nativehandsignView.setBackgroundColor(backgroundColor);
		nativehandsignView.setDrawingBackground(backgroundColor);
		author_create_sign_layout.setBackgroundColor(backgroundColor);
		
		//初始化屏幕底部的布局
		sign_bottom_layout = (LinearLayout) findViewById(R.id.exmobi_pop_sign_bottom_layout);
		sign_bottom_layout.setBackgroundColor(backgroundColor);
		//编辑用的笔
		final ImageView penEdit = (ImageView)findViewById(R.id.exmobi_signimage_pen_edit);
		penEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(judgeIsPop())
					return;
				// Switches between zoom/move mode, with the touch view enabled, and drawing mode,
				// swapping the button image to match each state.
				if(nativehandsignView.getZoomMode())
				{
					nativehandsignView.setZoomMode(false);
					mZoomView.setEnabled(false);
					//编辑
					penEdit.setBackground(editDrawable);
				}else
				{
					nativehandsignView.setZoomMode(true);
					mZoomView.setEnabled(true);
					//移动
					penEdit.setBackground(moveDrawable);
				}
			}
		});
		//设置笔粗细的按钮
		ImageView imagehandsigntpensize = (ImageView) findViewById(R.id.exmobi_signature_pensize_setting);
		imagehandsigntpensize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(judgeIsPop())
					return;
				// The slider and colour panel are kept exclusive: opening one hides the other.
				if(sliderPanel.getVisibility() == View.VISIBLE)
				{
					sliderPanel.setVisibility(View.GONE);
					sliderPanel.setSliderShow(false);
				}
				else
				{
					sliderPanel.setVisibility(View.VISIBLE);
					sliderPanel.setSliderShow(true);
					colorPanel.setVisibility(View.GONE);
				}	
			}
		});
		
		//颜色设置
		colorAdapter = new HandwritingActivity.ColorAdapter(this);
		// Ten pen colours; selectColor 0 marks the first entry, which has the same value as the
		// default pen colour set in setAttribute.
		Integer[] color_list = { Color.parseColor("#FE0000"),
				Color.parseColor("#FF1177"), Color.parseColor("#FF9700"),
				Color.parseColor("#FFFF01"), Color.parseColor("#23DD22"),
				Color.parseColor("#10DDCC"), Color.parseColor("#65A9FE"),
				Color.parseColor("#6766CC"), Color.parseColor("#888888"),
				Color.parseColor("#000000") };
		colorAdapter.setColorList(color_list);
		colorAdapter.selectColor = 0;// 默认
		
		// 设置字体颜色
		GridView gridView = (GridView) findViewById(R.id.exmobi_handwritting_gridView);
		colorPanel = (HandLinearLayout)findViewById(R.id.exmobi_handwriting_color);
		nativehandsignView.setColorPanelView(colorPanel);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setAdapter(colorAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				colorAdapter.setColor(position);
				// Reads selectColor after setColor, so the canvas and config receive the colour of
				// the entry just tapped.
				nativehandsignView.setPenColor(colorAdapter.color_list[colorAdapter.selectColor]);
				signConfig.setPenColorToXML(colorAdapter.color_list[colorAdapter.selectColor]);
				colorPanel.setVisibility(View.GONE);
				colorAdapter.notifyDataSetChanged();
			}
		});
		//颜色设置按钮
		ImageView imagehandsigntcolor = (ImageView) findViewById(R.id.exmobi_signature_color_setting);
		imagehandsigntcolor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(judgeIsPop())
					return;
				if (colorPanel.getVisibility() == View.VISIBLE) {
					colorPanel.setVisibility(View.GONE);
				} else {
					colorPanel.setVisibility(View.VISIBLE);
					sliderPanel.setVisibility(View.GONE);
				}
			}
		});
		
		//撤销按钮
		final ImageView imagehandsigreback = (ImageView) findViewById(R.id.exmobi_signimage_undo);
		imagehandsigreback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(judgeIsPop())
					return;
				nativehandsignView.undo();
			}
		});
		//清空画布
		ImageView imagehandsigngclear = (ImageView) findViewById(R.id.exmobi_signimage_clear);
		imagehandsigngclear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(judgeIsPop())
					return;
				// Clearing also reapplies the background colour to the canvas, its drawing
				// background, the frame and the bottom bar.
				nativehandsignView.clear();
				nativehandsignView.setBackgroundColor(backgroundColor);
				nativehandsignView
						.setDrawingBackground(backgroundColor);
				author_create_sign_layout.setBackgroundColor(backgroundColor);
				sign_bottom_layout.setBackgroundColor(backgroundColor);
			}
		});
		
		//返回按钮
		ImageView imagehandsigngback = (ImageView) findViewById(R.id.exmobi_signimage_back);
		imagehandsigngback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(judgeIsPop())
					return;
				// Reports code -1 with no path before closing, so the script learns the user
				// backed out.
				callBack(-1, "");
				finish();
			}
		});
		
		//提交按钮
		ImageView imagehandsigngsubmit = (ImageView) findViewById(R.id.exmobi_signimage_submit);
		imagehandsigngsubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(judgeIsPop())
					return;
				// saveToFile reports code 0 with the saved path; the canvas is disposed only after
				// its content has been written.
				saveToFile();
				if (null != nativehandsignView)
					nativehandsignView.dispose();
				finish();
			}
		});
	}
	
	int nPenColor_ = Color.BLACK;
	
	public void setAttribute(){
		nPenColor_ = Color.parseColor("#fe0000");
		penSize = DEFAULT_PENSIZE;
		sliderPanel.setPenSize(penSize);
		nativehandsignView.setPenSize(penSize);
		nativehandsignView.setPenColor(nPenColor_);
		nativehandsignView.setPenType(0);
		nativehandsignView.setCanDraw(true);
	}
	
	public boolean saveToFile() {
		// Builds the output path as root + "data/tmp/" + name. The name is fileName_ if it
		// resolves inside that directory; otherwise it is a 14-digit yyyyMMddHHmmss timestamp,
		// then the last 8 characters of the IMSI (or the IMEI when the IMSI is null or empty),
		// then ".jpg".
		String filepath = Global.getFileRootPath() + "data/tmp";

		StringBuffer buffer = new StringBuffer();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		Date d = new Date(System.currentTimeMillis());

		buffer.append(filepath);
		if (!dirPath_.endsWith("/")) {// 判断dirPath_最后是否带有/
			buffer.append("/");
		}
		if (fileName_ != null && fileName_.length() > 0
				&& isInsideDir(filepath, new File(filepath, fileName_).getPath())) {// filename_不为空的时候，命名直接用filename_
			buffer.append(fileName_);
		} else {// 默认命名:时间+imsi后8位或imei后8位
			buffer.append(sdf.format(d));
			String imsi_4end = "";
			if (Global.getGlobal().imsi_ != null
					&& Global.getGlobal().imsi_.length() > 0) {
				imsi_4end = Global.getGlobal().imsi_.substring(
						Global.getGlobal().imsi_.length() - 8,
						Global.getGlobal().imsi_.length());
			} else {
				imsi_4end = Global.getGlobal().imei_.substring(
						Global.getGlobal().imei_.length() - 8,
						Global.getGlobal().imei_.length());
			}
			buffer.append(imsi_4end);
			buffer.append(".jpg");
		}
		filepath = buffer.toString();

		// Writes the canvas to the built path; the method returns true after the callback whatever
		// the write produced.
		HandCommonMethodUtil.getHandsignViewContent(nativehandsignView, filepath);
		savePath = filepath;
		
		callBack(0, filepath);
		return true;
	}
	
	/**
	 * Compares canonical paths and appends a separator to the base first, so "/r/tmp2/a" is not
	 * taken as lying inside "/r/tmp". Any IOException from resolving a path counts as outside.
	 */
	private static boolean isInsideDir(String dir, String path) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	// 读取图片
	public boolean loadDrawing(String filePath) {
		// Returns false when the file is missing or cannot be decoded. ARGB_8888 without scaling
		// or dithering keeps the file's exact pixel size and colours before the bitmap is painted
		// onto the canvas.
		File bmfile = new File(filePath);
		if (bmfile.exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();

			options.inDither = false; 
			options.inPreferredConfig = Bitmap.Config.ARGB_8888; 
			options.inScaled = false; 

			Bitmap bm = BitmapFactory.decodeFile(filePath,
					options);
			if (bm != null) {
				nativehandsignView.paintBitmap(bm);
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	/**
	 * Index -1 sends code -1 with imgPath set to the string "null", and index 0 sends code 0 with
	 * the given path; any other index sends nothing. The call happens only when setCallback, page
	 * and page.js_ are all non-null, and clearing the statics afterwards makes it one-shot, so a
	 * later call does nothing until the caller sets them again.
	 */
	public void callBack(int index, String path){
		JSONObject json;
		switch(index){
		case -1:
			json = new JSONObject();
			try {
				json.put("code", -1);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			try {
				json.put("imgPath", "null");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			if (setCallback != null
					&& HandSignImageActivity.page != null
					&& HandSignImageActivity.page.js_ != null) {
				final NativeJson njson = new NativeJson(json
						.toString());
				HandSignImageActivity.page.js_.callJSFunction(setCallback, new Object[]{njson});
				setCallback = null;
				HandSignImageActivity.page = null;
				setCallback = null;
			}
			break;
		case 0:
			json = new JSONObject();
			try {
				json.put("code", 0);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			try {
				json.put("imgPath", path);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			if (setCallback != null
					&& HandSignImageActivity.page != null
					&& HandSignImageActivity.page.js_ != null) {
				final NativeJson njson = new NativeJson(json
						.toString());
				HandSignImageActivity.page.js_.callJSFunction(setCallback, new Object[]{njson});
				setCallback = null;
				HandSignImageActivity.page = null;
				setCallback = null;
			}
			break;
		}
	}
	
	/**
	 * Closes the slider first, otherwise the colour panel, and returns true when it closed one so
	 * the click handler stops there. This mirrors the background touch listener.
	 */
	public boolean judgeIsPop(){
		if(sliderPanel.getVisibility() == View.VISIBLE)
		{
			sliderPanel.setVisibility(View.GONE);
			return true;
		}
		else if(colorPanel.getVisibility() == View.VISIBLE)
		{
			colorPanel.setVisibility(View.GONE);
			return true;
		}
		else
			return false;
	}
}
