/*
 * Full-screen editor for a handwriting or graffiti view that lives on the active page. onCreate
 * finds that page view by the "viewid" extra and copies its mode, pen size and color into a
 * HandImage canvas and a PaintSliderView. It then wires the footer buttons: a slider panel and a
 * color grid that hide each other, mode tabs that switch only after a confirmation dialog, and an
 * OK button that saves and notifies the page view. The selected color index in ColorAdapter is
 * shared by the grid, the canvas and the page view. Size and color changes are pushed to the page
 * view as they happen, not only on save.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.view.HandImage;
import com.welmerex.gaea.client.html.view.HandLinearLayout;
import com.welmerex.gaea.client.html.view.HandWritingView;
import com.welmerex.gaea.client.html.view.InfoConstants;
import com.welmerex.gaea.client.html.view.PaintSliderView;
import com.welmerex.gaea.client.html.view.RoundCornerImageView;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.handwriting.HandSignWritingLayout;
import com.welmerex.mobiark.uaa.MobArkAgent;

public class HandwritingActivity extends Activity{
	
	/**
	 * Holds the selected color index that the grid, the mode switch and getPenColor all read, so
	 * it must be created before any of them run.
	 */
	public ColorAdapter colorAdapter = null;
	public TextView handWrite, handWriteT;// 手写,涂鸦
	public HandImage image;
	public InfoConstants infoConstants;
	// 线条控制面板
	private PaintSliderView sliderPanel;
	// 颜色面板
	private HandLinearLayout colorPanel;
	private GridView colorGridview;
	private RelativeLayout layout_handwrite, layout_doodle;
	private PopupWindow popupWindow;//选择颜色pop

	private SelectPicPopupWindow menuWindow;
	HandWritingView pHandSignView_;
	HandSignWritingLayout handSignWritingView;
	/**
	 * Screen size in pixels, read once in onCreate; it sizes the canvas and the color popup's
	 * width.
	 */
	int screenAllWidth_, screenAllHeight_;
	/**
	 * Key into the active page's intIdMap_; it stays 0 when the intent carries no extras.
	 */
	private int viewId;
	
	/**
	 * Copied from the page view; a value of 2 or 3 hides the mode-switch controls further down.
	 */
	public int showtype = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobArkAgent.setHardwareAccelerated(this);
		ActivityUtil.setNoTitle(this);
		ActivityUtil.prohibitScreenShot(this);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null)
			viewId = bundle.getInt("viewid");
		infoConstants = new InfoConstants();
		colorAdapter = new ColorAdapter(this);
		setContentView(R.layout.exmobi_handwriting_layout);

		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		screenAllWidth_ = dm.widthPixels;
		screenAllHeight_ = dm.heightPixels;

		// 设置笔信息
		Rect_ rectRange_ = new Rect_(0, 0, screenAllWidth_, screenAllHeight_
				- Utils.changeDipToPx(96));
		image = (HandImage) findViewById(R.id.exmobi_handwriting_layout_handimg);
		image.setViewInfo(this, rectRange_, infoConstants,viewId);
		// The cast requires the canvas's parent in the layout to be a FrameLayout, otherwise it
		// throws ClassCastException.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) image.getLayoutParams();
		params.width = screenAllWidth_;
		params.height = screenAllHeight_;
		image.setLayoutParams(params);

		sliderPanel = (PaintSliderView) findViewById(R.id.exmobi_handwriting_paintslider);
		// 初始化手写大小或者涂鸦大小
		sliderPanel.screemWidth = screenAllWidth_;
		sliderPanel.setInfoConstants(infoConstants);
		sliderPanel.setMode(image.getMode());
		// Resolves the page-side view through the window manager, then the active window, its
		// active page and that page's id map.
		com.welmerex.gaea.client.html.view.View item = ((WinManagerModule) EventManager.getInstance()
				.getModule(Module.MODULE_WINMANAGER)).getActiveWindow()
				.getActivePage().intIdMap_.get(viewId);
		// Only a HandWritingView is configured here; otherwise pHandSignView_ stays null, yet the
		// slider, grid and OK listeners call it directly.
		if (item instanceof HandWritingView) {
			pHandSignView_ = (HandWritingView) item;
			showtype = pHandSignView_.showtype;
			sliderPanel
					.setWritingView(pHandSignView_);
			// In graffiti mode the slider starts at minGraffiti while the stored graffiti size
			// goes into infoConstants. The canvas gets the ARGB value at the adapter's selected
			// index, which defaults to 9, not the page view's paint color.
			if(pHandSignView_.mode_ == InfoConstants.HANDWRITINGMODE_GRAFFITI)
			{
				sliderPanel.setPenSize(InfoConstants.minGraffiti);
				image.setHandType(false);
				infoConstants.setGraffitiPenSize(pHandSignView_.getgraffitiSize());
				image.setColor(colorAdapter.color_list[colorAdapter.selectColor]);
			}else
			{
				infoConstants.setPenSize((pHandSignView_.getBrushSize()));
				image.setColor(pHandSignView_
					.getPaintColor());
			}
			// setColor stores its argument as the selected grid index, so getPaintColor's value is
			// used as an index into color_list; the handwriting branch above likewise hands the
			// canvas that index rather than an ARGB value.
			colorAdapter
					.setColor(pHandSignView_.getPaintColor());
		}
		colorPanel = (HandLinearLayout) findViewById(R.id.exmobi_handwriting_color);

		// 画笔滑动TouchLisenter
		sliderPanel.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN only records the touch x. ACTION_MOVE shifts the thumb by the x
				// delta since the last event, so a drag moves it relatively. Returning true for
				// every action keeps the MOVE events coming.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					sliderPanel.lastPoint_.x_ = (int) event.getX();
					sliderPanel.lastPoint_.y_ = (int) event.getY();
					break;

				case MotionEvent.ACTION_MOVE:
					int moveOffset = ((int) event.getX())
							- sliderPanel.lastPoint_.x_;
					sliderPanel.lastPoint_.x_ = (int) event.getX();
					sliderPanel.brushPosRect_.x_ += moveOffset;
					// The two clamps keep the thumb's center between the bar's left edge and its
					// right edge.
					if (sliderPanel.brushPosRect_.x_ < sliderPanel.brushProgressBarRect_.x_
							- sliderPanel.brushPosRect_.width_ / 2) {
						sliderPanel.brushPosRect_.x_ = sliderPanel.brushProgressBarRect_.x_
								- sliderPanel.brushPosRect_.width_ / 2;
					}
					if (sliderPanel.brushPosRect_.x_ > sliderPanel.brushProgressBarRect_.x_
							+ sliderPanel.brushProgressBarRect_.width_
							- sliderPanel.brushPosRect_.width_ / 2) {
						sliderPanel.brushPosRect_.x_ = sliderPanel.brushProgressBarRect_.x_
								+ sliderPanel.brushProgressBarRect_.width_
								- sliderPanel.brushPosRect_.width_ / 2;
					}
					sliderPanel.brushPos_ = sliderPanel.brushPosRect_.x_;
					// brushPos is the thumb's center, which drives the size mapping.
					int brushPos = sliderPanel.brushPosRect_.x_
							+ sliderPanel.brushPosRect_.width_ / 2;
					if (image.getMode() == InfoConstants.HANDWRITINGMODE_HANDWRITING) {
						// A linear map from the thumb center to pen size, with the 20dp pixel
						// offset subtracted rather than the bar's x. Example: with a 400px bar and
						// brushPos minus that offset equal to 200, the size is min plus half of
						// (max - min). The int cast truncates the result.
						sliderPanel.penSize_ = (int) (InfoConstants.minBrushSize
								+ (InfoConstants.maxBrushSize - InfoConstants.minBrushSize)
								/ (double) sliderPanel.brushProgressBarRect_.width_
								* (double) (brushPos - Utils.changeDipToPx(20)));
						// The size is written both to infoConstants and to the page view, so it
						// survives even when the user leaves with Back.
						infoConstants.setPenSize(sliderPanel.penSize_);
						pHandSignView_.setBrushSize(sliderPanel.penSize_);
					} else {
						sliderPanel.penSize_ = (int) (InfoConstants.minGraffiti
								+ (InfoConstants.maxGraffiti - InfoConstants.minGraffiti)
								/ (double) sliderPanel.brushProgressBarRect_.width_
								* (double) (brushPos - Utils.changeDipToPx(20)));
						infoConstants.setGraffitiPenSize(sliderPanel.penSize_);
						pHandSignView_.setgraffitiSize(sliderPanel.penSize_);
					}
					sliderPanel.postInvalidate();
					break;
				}
				return true;
			}
		});

		// 手写按钮
		ImageView iv = (ImageView) findViewById(R.id.exmobi_handlewrit_footer_write);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Showing the slider hides the color panel, and hiding it restarts the canvas
				// cursor timer.
				if (sliderPanel.getVisibility() == View.VISIBLE) {
					sliderPanel.setVisibility(View.GONE);
					sliderPanel.setSliderShow(false);
					image.startCurorTimer();
				} else {
					sliderPanel.setVisibility(View.VISIBLE);
					sliderPanel.setSliderShow(true);
					colorPanel.setVisibility(View.GONE);
				}
				// Only the slider's visibility decides whether drawing is allowed; an open color
				// panel does not block it.
				image.setIsCanDraw(sliderPanel.getVisibility() == View.VISIBLE ? false
						: true);
			}
		});

		// 删除按钮
		iv = (ImageView) findViewById(R.id.exmobi_handlewrit_footer_delete);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs the canvas's delete and buffer-clearing calls, then postInvalidate queues a
				// redraw.
				image.onDeleteFont();
				image.clearMemDC();
				image.postInvalidate();
			}
		});

		// 颜色按钮
		iv = (ImageView) findViewById(R.id.exmobi_handlewrit_footer_color);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the color panel hides the slider, so the setIsCanDraw call below then
				// enables drawing.
				if (colorPanel.getVisibility() == View.VISIBLE) {
					colorPanel.setVisibility(View.GONE);
					image.startCurorTimer();
				} else {
					colorPanel.setVisibility(View.VISIBLE);
					sliderPanel.setVisibility(View.GONE);
				}
				image.setIsCanDraw(sliderPanel.getVisibility() == View.VISIBLE ? false
						: true);
			}
		});
		colorGridview = (GridView) findViewById(R.id.exmobi_handwritting_gridView);

		// A transparent selector suppresses the grid's own highlight, so the check mark drawn in
		// getView is the only selection cue.
		colorGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));

		colorGridview.setAdapter(colorAdapter);
		colorGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position becomes both the adapter's selection and the page view's pen
				// color index. Graffiti mode gives the canvas the ARGB value from color_list,
				// while handwriting mode gives it the bare index. notifyDataSetChanged redraws the
				// check marks.
				colorAdapter.setColor(position);
				pHandSignView_.setPenColor(position);
				if(image.getMode() != InfoConstants.HANDWRITINGMODE_HANDWRITING)
				{
					image.setColor(colorAdapter.color_list[colorAdapter.selectColor]);
				}else
				{
					image.setColor(colorAdapter.getSelectColor());
				}
				colorPanel.setVisibility(View.GONE);
				image.startCurorTimer();
				colorAdapter.notifyDataSetChanged();
			}
		});

		handWrite = (TextView) findViewById(R.id.exmobi_hand_write);
		handWriteT = (TextView) findViewById(R.id.exmobi_hand_write2);
		layout_handwrite = (RelativeLayout) findViewById(R.id.exmobi_handwrite_write);
		layout_doodle = (RelativeLayout) findViewById(R.id.exmobi_handwrite_doodle);
		LinearLayout taskBar = (LinearLayout) findViewById(R.id.exmobi_handwriting_taskbar_center);
		// Hiding both tabs and the center task bar leaves no way to switch modes.
		if (showtype == 2 || showtype == 3) {
			layout_handwrite.setVisibility(View.GONE);
			layout_doodle.setVisibility(View.GONE);
			taskBar.setVisibility(View.GONE);
		}
		handWrite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only when the current mode is not handwriting. The dialog's OK runs
				// itemsOnClick, which toggles the mode rather than setting it.
				if(image.getMode() != InfoConstants.HANDWRITINGMODE_HANDWRITING)
				{
					AlertCustomDialog alert = new AlertCustomDialog(v.getContext(), 
							UIbase.AlertType.ALERT_BLUE,
							HandwritingActivity.this.getString(
									R.string.exmobi_res_handwriting_graffiti_clear),
									HandwritingActivity.this.getString(R.string.exmobi_res_msg_ask), "");
					alert.show();
					alert.setOkClickListener(itemsOnClick);
				 }
				
			}
		});
		handWriteT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The mirror of the handwriting tab: it asks only when not already in graffiti
				// mode.
				if(image.getMode() != InfoConstants.HANDWRITINGMODE_GRAFFITI)
				{
					AlertCustomDialog alert = new AlertCustomDialog(v.getContext(), 
							UIbase.AlertType.ALERT_BLUE,
							HandwritingActivity.this.getString(
									R.string.exmobi_res_handwriting_clear),
									HandwritingActivity.this.getString(R.string.exmobi_res_msg_ask), "");
					alert.show();
					alert.setOkClickListener(itemsOnClick);
				 }
			}
		});
		// 确定按钮
		LinearLayout taskBarOk = (LinearLayout) findViewById(R.id.exmobi_handwriting_taskbar_ok);
		taskBarOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Graffiti is always accepted; handwriting is accepted only when nothing is being
				// drawn right now and something has been written. The cursor is stopped and hidden
				// and a redraw posted, then 200 ms later on the open-page handler the canvas
				// saves, the activity finishes and the page view is called back and redrawn.
				if (image.getMode() == InfoConstants.HANDWRITINGMODE_GRAFFITI
						|| (!image.isPainting_ && image.isWrite_)) {
					image.stopTimer();
					image.setDrawCursor(false);
					image.postInvalidate();
					Utils.getOpenPageHander().postDelayed(new Runnable() {

						@Override
						public void run() {
							image.saveAndExit();
							finish();
							pHandSignView_.onCallBack();
							pHandSignView_.invalidate();
						}
					}, 200);
				}
			}
		});

		// 返回按钮
		TextView tv = (TextView) findViewById(R.id.exmobi_handwriting_back);
		// Back finishes without saving the canvas, but sizes and colors already pushed to
		// pHandSignView_ stay.
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The active tab gets white text and its border drawable, and the other tab gets
		// light-blue text and a transparent background; itemsOnClick applies the same styling
		// after each switch.
		if(image.getMode() == InfoConstants.HANDWRITINGMODE_HANDWRITING )
		{
			handWriteT.setTextColor(getResources().getColor(R.color.exmobi_light_blue));
			handWrite.setTextColor(Color.WHITE);
			layout_doodle.setBackgroundColor(Color.TRANSPARENT);
			layout_handwrite.setBackgroundResource(R.drawable.exmobi_text_border_left);
			
		}else
		{
			handWrite.setTextColor(getResources().getColor(R.color.exmobi_light_blue));
			handWriteT.setTextColor(Color.WHITE);
			layout_handwrite.setBackgroundColor(Color.TRANSPARENT);
			layout_doodle.setBackgroundResource(R.drawable.exmobi_text_border_right);
		}
	}

	/**
	 * sliderPanel.changeMode runs on every path, while the branch reads the canvas mode before
	 * image.changeMode flips it. Going to graffiti sets an ARGB color and hand type false. Going
	 * to handwriting sets the index, hand type true and restarts the cursor timer.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			sliderPanel.changeMode();
			if (image.getMode() == InfoConstants.HANDWRITINGMODE_HANDWRITING)// 手写模式
			{
				image.changeMode();
				sliderPanel.setPenSize(InfoConstants.minGraffiti);
				
				layout_handwrite.setBackgroundColor(Color.TRANSPARENT);
				layout_doodle.setBackgroundResource(R.drawable.exmobi_text_border_right);
				handWrite.setTextColor(getResources().getColor(R.color.exmobi_light_blue));
				handWriteT.setTextColor(Color.WHITE);
				image.setColor(colorAdapter.color_list[colorAdapter.getSelectColor()]);
				image.setHandType(false);//Type为false时表示涂鸦
			} else {// 涂鸦模式
				image.changeMode();
				sliderPanel.setPenSize(InfoConstants.minBrushSize);
				layout_doodle.setBackgroundColor(Color.TRANSPARENT);
				layout_handwrite.setBackgroundResource(R.drawable.exmobi_text_border_left);
				handWriteT.setTextColor(getResources().getColor(R.color.exmobi_light_blue));
				handWrite.setTextColor(Color.WHITE);
				image.setColor(colorAdapter.getSelectColor());
				image.setHandType(true);//Type为true时表示手写
				image.startCurorTimer();
			}
			
			image.postInvalidate();
		}
	};

	/**
	 * Returns the selected index, not an ARGB color.
	 */
	public int getPenColor() {
		return colorAdapter.getSelectColor();
	}

	public void hidenView() {
		sliderPanel.setVisibility(View.GONE);
		colorPanel.setVisibility(View.GONE);
	}

	/**
	 * Inflates a fresh color layout, dismisses any popup already showing, and shows a full-width
	 * popup 160dp tall. Its vertical offset is location[1] minus 160dp minus the global task bar
	 * height, so location needs at least two entries.
	 */
	public void showSelectColorPopUpWindow(View parent, int[] location) {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View textEntryView = inflater.inflate(
				R.layout.exmobi_handwriting_selectcolor, null);
		if (popupWindow != null && popupWindow.isShowing())
			dismissPopUpWindow();
		// 显示窗口
		popupWindow = new PopupWindow(textEntryView, this.screenAllWidth_,
				Utils.changeDipToPx(160));

		popupWindow.showAsDropDown(parent, 0, location[1]
				- Utils.changeDipToPx(160)
				- Global.getGlobal().taskBarHeight_);
		popupWindow.setOutsideTouchable(true);
		// Not focusable but touchable outside, so touches outside the popup are not taken by it.
		popupWindow.setFocusable(false);
	}

	/**
	 * Exceptions from dismiss are swallowed, and the field is cleared whenever a popup existed, so
	 * a later call does nothing.
	 */
	public void dismissPopUpWindow() {
		if (popupWindow != null) {
			if (popupWindow.isShowing())
				try {
					popupWindow.dismiss();
				} catch (Exception e2) {
				}
			popupWindow = null;
		}
	}

	/**
	 * Supplies the fixed ten-color palette to the grid, with the selection kept as an index into
	 * color_list; the default 9 is the last entry.
	 */
	public static class ColorAdapter extends BaseAdapter {
		Context mContext;

		public ColorAdapter(Context c) {
			mContext = c;
			mInflater = LayoutInflater.from(mContext);
		}

		private LayoutInflater mInflater;
		public int selectColor = 9;
		public Integer[] color_list = { Color.parseColor("#FF1177"), //粉色
				Color.parseColor("#FE0000"), //红色
				Color.parseColor("#FF9700"), //橙色
				Color.parseColor("#FFFF01"), //黄色
				Color.parseColor("#23DD22"), //绿色
				Color.parseColor("#10DDCC"), //青色
				Color.parseColor("#65A9FE"), //蓝色
				Color.parseColor("#6766CC"), //紫色
				Color.parseColor("#888888"), //灰色
				Color.parseColor("#000000") //黑色
				};

		/**
		 * 设置颜色
		 * 
		 * @param _color_list
		 */
		public void setColorList(Integer[] _color_list) {
			// Replaces the palette as given; selectColor is not adjusted to fit the new length.
			color_list = _color_list;
		}

		/**
		 * 获取选择的颜色
		 */
		public int getSelectColor() {
			return selectColor;
		}

		/**
		 * Stores the index with no range check; callers pass grid positions or the page view's
		 * paint color.
		 */
		public void setColor(int pos) {
			selectColor = pos;
		}

		@Override
		public int getCount() {
			return color_list.length;
		}

		@Override
		public Object getItem(int position) {
			return color_list[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// 创建一个View，代表GRIDVIEW中的一项
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled cell is reused, but its layout params are reset to a 32dp square on every
			// call.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.exmobi_hand_color_item, null);
			}

			int cellsize = Utils.changeDipToPx(32);
			convertView.setLayoutParams(new AbsListView.LayoutParams(cellsize,
					cellsize));

			RoundCornerImageView img = (RoundCornerImageView) convertView
					.findViewById(R.id.exmobi_hand_ImageView);
			ImageView bGet = (ImageView) convertView
					.findViewById(R.id.exmobi_hand_CheckBox);
			img.setColor(color_list[position]);

			// Only the selected position shows the check mark; every other cell hides it, so
			// recycled cells never keep a stale mark.
			if (position == getSelectColor()) {
				bGet.setVisibility(View.VISIBLE);
			} else {
				bGet.setVisibility(View.GONE);
			}
			bGet.setImageResource(R.drawable.exmobi_photo_album_selected);
			return convertView;
		}

		public final class ViewHolder {
			public ImageView img;
			public ImageView cBox;
		}

	}

	@Override
	protected void onDestroy() {
		// References are dropped after super.onDestroy, and the canvas and slider first get their
		// own onDestroy calls.
		super.onDestroy();
		menuWindow = null;
		popupWindow = null;
		colorGridview = null;
		colorAdapter = null;
		handWrite = null;
		handWriteT = null;
		if(null != image){
			image.onDestroy();
		}
		image = null;
		if(null != sliderPanel){
			sliderPanel.onDestroy();
		}
		colorPanel = null;
		infoConstants = null;
		handSignWritingView = null;
	}
}
