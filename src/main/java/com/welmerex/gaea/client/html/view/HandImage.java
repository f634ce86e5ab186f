/*
 * Captures pen input for a handwriting screen, drawing on the paper bitmap and canvas owned by a
 * HandWritingView looked up by id. In writing mode strokes are stamped with a colored brush image;
 * a 100 ms timer counts idle ticks after the pen lifts, then scales the paper (or its central
 * region in landscape) into a glyph and inserts it into the fonts list at the cursor. When idle,
 * onDraw lays the glyphs out in ruled rows with a blinking cursor. Graffiti mode draws dot lines
 * that are kept as one picture. setViewInfo must run first, and saveAndExit writes the results to
 * the HandWritingView's folders.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.activity.HandwritingActivity;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.TimeManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HandImage extends android.view.View implements android.view.View.OnTouchListener {

	InfoConstants infoConstants_;
	
	/**
	 * The HandWritingView whose mPaperBitmap and localCanvas receive all drawing; init resolves it
	 * by viewId, and every other method expects it to be set.
	 */
	private HandWritingView pHandSignView_;
	
	private Paint innerPaint;// 笔的画刷
	
	public boolean isDraw_;// 是否有字或图
	
	public boolean isPainting_;
	
	private boolean isDrawCursor_;
	
	private RectF rect;// 中心线所在的区域

	private Rect_ alloc_ = new Rect_();
	private int viewId;
	
	/**
	 * Only set to a non-empty region in landscape; there, touches outside it are not drawn and the
	 * glyph is cropped from it.
	 */
	private Rect_ currRect; //手迹条上的canvas 区域在屏幕中的位置

	private Rect_ paintRect_;//canvas 区域
	
	/**
	 * Horizontal margin, 10 dp once init(Rect_, Canvas) has run, kept clear at both ends of each
	 * glyph row and ruled line.
	 */
	private int fontWDis;

	/**
	 * Cursor position: the index in fonts before which the next glyph goes; fonts.size() means the
	 * end.
	 */
	private int fontIndex_;

	/**
	 * Cell that each finished glyph is scaled to and laid out in, 40 dp wide by 60 dp high.
	 */
	private Rect_ fontSize_ = new Rect_();

	/**
	 * For layout only height_ (1 dp) matters, as the vertical gap added between glyph rows.
	 */
	private Rect_ lineSize;

	private Timer timer_;

	/**
	 * Ids taken once from TimeManager and reused; onTimer uses them to tell the idle-count task
	 * from the cursor-blink task, which share timer_.
	 */
	private int timerID_;
	private int cursorTimerID_;

	/**
	 * Number of 100 ms ticks the pen has been up during the current burst; reset on each new burst
	 * and on its first real move.
	 */
	private int timeCount_;

	private boolean penDown_;

	public boolean isWrite_;

	/**
	 * Makes sure startCurorTimer schedules only one blink task; cleared when the idle timer
	 * finishes, because stopTimer cancels the blink task too.
	 */
	private boolean isSetCursorTimer_;

	/**
	 * True until the first move of a burst passes the 3 dp threshold; that move wipes the laid-out
	 * glyph view from the paper before strokes are drawn.
	 */
	private boolean isMoveInit;

	/**
	 * Finished glyphs in display order; each entry's rect_ is recomputed on every layout pass and
	 * used for tap hit-testing.
	 */
	private ArrayList<InfoConstants.HandWritingFontInfo> fonts;
	
	/**
	 * Scratch values for one brush stamp in drawBitmapCanvas, passed in this order as the four
	 * arguments of finalRect.set.
	 */
	private int left = 0;
	private int right = 0;
	private int top = 0;
	private int bottom = 0;
	int tempPosition = 3;

	private Rect finalRect = null;
	/**
	 * Set when the allocation is wider than tall; turns on the central writing region, the dashed
	 * guides and glyph cropping.
	 */
	private boolean isLand;
	
	private Graphic graphic;

	/**
	 * In graffiti mode, the saved picture path taken from nailPath and drawn under new strokes
	 * when the paper is created; emptied if it cannot be loaded.
	 */
	private String defGriffitPath;

	
	/**
	 * Set once the first onDraw has created the Graphic wrapper and the layout sizes.
	 */
	public boolean isInitial_;

	/**
	 * In writing mode this is an index 0 to 9 into color_s_list, while lineTo passes the same
	 * value to Paint.setColor as a color.
	 */
	private int paintColor;

	private Context context;
	public void setColor(int color) {
		paintColor = color;
	}
	
	/**
	 * Brush image for the current color, stamped along writing strokes; drawBitmapCanvas draws
	 * nothing until an onDraw has loaded it while painting.
	 */
	Bitmap localBitmap2 = null;
	
	/**
	 * Filled with the view's drawing rectangle by initPaperBitmap; sets the paper size and decides
	 * whether dashed guides are drawn.
	 */
	Rect localRect = new Rect();
	
	private Paint paintForLine = new Paint();
	private Paint paintForWord;
	
	/**
	 * Brush images chosen by paintColor; its ten entries bound the valid index range.
	 */
	Integer[] color_s_list = { 
			R.drawable.exmobi_pen_pink,
			R.drawable.exmobi_pen_red,
			R.drawable.exmobi_pen_orange,
			R.drawable.exmobi_pen_yellow,
			R.drawable.exmobi_pen_green,
			R.drawable.exmobi_pen_cyan,
			R.drawable.exmobi_pen_azure, 
			R.drawable.exmobi_pen_purple,
			R.drawable.exmobi_pen_gray, 
			R.drawable.exmobi_pen_black 
			};
	
	
	public HandImage(Context context) {
		super(context);
		paintForLine.setColor(Color.GRAY);
		paintForWord = new Paint();
	}

	public HandImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		paintForLine.setColor(Color.GRAY);
	    paintForWord = new Paint();
	}

	/**
	 * Stores the layout inputs and then runs init, which needs viewId already set to find the
	 * HandWritingView; must run before any draw or touch.
	 */
	public void setViewInfo(Context context, Rect_ alloc, InfoConstants infoConstants,int viewId) {
		alloc_.copy(alloc);
		infoConstants_ = infoConstants;
		this.context = context;
		this.viewId=viewId;
		isLand=false;
		
		finalRect = new Rect();
		currRect = new Rect_();
		
		// Glyph cells are 40 by 60 dp whatever the size of the allocation.
		fontSize_.height_ = Utils.changeDipToPx(60); 
		fontSize_.width_ = Utils.changeDipToPx(40);
		
		if (alloc_.width_ > alloc_.height_) {
			isLand = true;
			
			int height = Global.getGlobal().getScreenHeight();
			// Example: with screenAllWidth_ 1280 and screen height 720, gap is (1280 - 720) / 2 =
			// 280, which centers a band as wide as the screen height.
			int gap = (Global.getGlobal().screenAllWidth_ - height)/2;
			currRect.SetRect(gap, 0, height, alloc_.height_);
		}
		
		setOnTouchListener(this);
		init();
	}

	public void setDrawCursor(boolean isDrawCursor){
		this.isDrawCursor_ = isDrawCursor;
	}
	
	/**
	 * Runs on the Timer thread, hence postInvalidate. Idle ticks count only while the pen is up;
	 * at 100 ms per tick the burst is committed on the eleventh idle tick, about 1.1 s after
	 * lifting.
	 */
	private void onTimer(int timerId) {
		if (timerId == timerID_) {
			if (!penDown_) {
				timeCount_++;
			}
			// 定时1秒后截屏保存
			if (timeCount_ > 10) {
				// After the burst ends, the next onDraw shows the glyph layout again, the next
				// stroke clears it, and the blink task may be scheduled again because stopTimer
				// cancelled it.
				isPainting_ = false;
				isMoveInit = true;
				isSetCursorTimer_ = false;
				stopTimer();
				setFont();
				postInvalidate();
			}
		} else if (timerId == cursorTimerID_) {
			
			isDrawCursor_ = !isDrawCursor_;
			postInvalidate();
		}
	}

	/**
	 * Does nothing if the burst never passed the move threshold. Example: with three glyphs and
	 * the cursor at 1, the new glyph is inserted at 1 and the cursor moves to 2; with the cursor
	 * at 0 the glyph is appended at the end and the cursor becomes 1.
	 */
	private void setFont() {
		if (!isDraw_) {
			return;
		}
		
		InfoConstants.HandWritingFontInfo	info = new InfoConstants.HandWritingFontInfo();
		if (fontIndex_ == 0) {// 默认在第一块添加手迹 
			info.bitFont_ = splitBitmapAndScale();
			fonts.add(info);
			fontIndex_++;
		} else if (fontIndex_ >= 0 && fontIndex_ < fonts.size()) {// 在中间添加
			info.bitFont_ = splitBitmapAndScale();
			setIndexFont(fontIndex_, info);
			fontIndex_++;
		} else { // 在文字的最后添加

			info.bitFont_ = splitBitmapAndScale();

			fonts.add(info);

			fontIndex_++;

		}

	}
	
	/**
	 * In landscape only the central writing region of the paper is cropped before it is scaled to
	 * the glyph cell; if cropping throws or runs out of memory, the whole paper is scaled instead.
	 */
	private Bitmap splitBitmapAndScale(){
		if(isLand){
			try {
				Bitmap temp = Bitmap.createBitmap( pHandSignView_.mPaperBitmap,currRect.x_, currRect.y_ , currRect.width_, currRect.height_);
				temp = DrawableUtil.scaleBitmap(temp, fontSize_.width_, fontSize_.height_, true);
				return temp;
			} catch (Exception e) {
				Log.e("split bitmap failed with stream and try it again with path");
			} catch (OutOfMemoryError e) {
				Log.e("split bitmap failed with stream because of outofmemoryerror and try it again with path");
			}
		}
		return  DrawableUtil.scaleBitmap(pHandSignView_.mPaperBitmap, fontSize_.width_, fontSize_.height_, true);
	}

	/**
	 * An index past the end falls back to appending.
	 */
	private void setIndexFont(int index, InfoConstants.HandWritingFontInfo info) {
		try {

			fonts.add(index, info);

		} catch (IndexOutOfBoundsException e) {
			fonts.add(info);
		} catch (Exception e) {
			Log.e(e.getMessage());
		}

	}

	/**
	 * Cancelling the shared Timer drops both the idle and the cursor-blink tasks; the next start
	 * creates a new Timer.
	 */
	public void stopTimer() {

		if (timer_ != null) {

			timer_.cancel();
			timer_ = null;
		}

	}

	/**
	 * Each call schedules another task on timer_, first run after 100 ms and then every 100 ms;
	 * handlePenDownEventByModeWriting calls it only when no burst is in progress.
	 */
	public void startTimer() {
		if(timerID_==0){
			timerID_=TimeManager.getInstance().getTimeID();
		}

		if (timer_ == null) {
			timer_ = new Timer();
		}
		
		timer_.schedule(new TimerCallback(timerID_), 100, 100);

	}

	/**
	 * Carries the id passed back to onTimer; exceptions are logged so that the Timer thread keeps
	 * running.
	 */
	private class TimerCallback extends TimerTask {
		int timerId_ = 0;

		public TimerCallback(int timerId) {
			timerId_ = timerId;
		}

		@Override
		public void run() {
			try {
				onTimer(timerId_);
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
	}

	/**
	 * Raw touch points of the current stroke with the speed at each, as parallel lists:
	 * mSpeedList.get(i) belongs to mPointList.get(i).
	 */
	private ArrayList<PointF> mPointList;

	private ArrayList<Float> mSpeedList;

	/**
	 * Scratch start, control and end points that drawKaku builds for a single drawBitmapCanvas
	 * call and empties right after.
	 */
	private ArrayList<PointF> pointList;

	private ArrayList<Float> speedList;

	/**
	 * Base brush size from setFudeSize; getFudeSize scales it down as stroke speed rises.
	 */
	private float mFudeSize;

	/**
	 * Resets all writing state, then finds the HandWritingView by viewId in the active page of the
	 * active window, creates its folder if absent and loads the saved glyphs.
	 */
	private void init() {

		if (timer_ == null) {
			timer_ = new Timer();
		}
		defGriffitPath="";
		mPointList = new ArrayList<PointF>();
		mSpeedList = new ArrayList<Float>();
		pointList = new ArrayList<PointF>();
		speedList = new ArrayList<Float>();

		innerPaint = new Paint();
		lastPoint_ = new InfoConstants.Point(0, 0);
		rect = new RectF();
		fontWDis = 0;
		fontIndex_ = 0;
		cursorTimerID_ = 0;
		timerID_ = 0;
		timeCount_ = 0;
		isSetCursorTimer_ = false;
		isMoveInit = true;
		penDown_ = false;
		isWrite_ = true;// 是否是手写
		fonts = new ArrayList<InfoConstants.HandWritingFontInfo>();
		paintRect_ = new Rect_();
		lineSize = new Rect_();
		innerPaint.setAntiAlias(true);
		innerPaint.setDither(true);
		innerPaint.setColor(Color.RED);
		innerPaint.setStyle(Paint.Style.FILL);

		int left =  getLeft();

		int top = 60;
		top -=  Utils.changeDipToPx(2);
		int right =  Global.getGlobal().screenAllWidth_+left;

		int bottom = top + Utils.changeDipToPx(2);

		rect.set(left, top, right, bottom);

		WinManagerModule winManager = (WinManagerModule) EventManager
				.getInstance().getModule(Module.MODULE_WINMANAGER);
		// pHandSignView_ keeps its previous value if the id maps to another view type; the lines
		// after this expect it to be set.
		View view = winManager.getActiveWindow().getActivePage().intIdMap_.get(viewId);
		if (view instanceof HandWritingView)
			pHandSignView_ = (HandWritingView) view;
		
		String forderPath = pHandSignView_.getForderPath();
		File folder=new File(forderPath);
		if(!folder.exists()) folder.mkdirs();
		
		loadFontImage();
	}

	/**
	 * Loads the glyph images saved by saveFontImage and places the cursor after the last one.
	 */
	public void loadFontImage() {
		String path=pHandSignView_.getFontImageForder();
		File file = new File(path);
		if (file.exists()) {
			List<File> files =  Arrays.asList(file.listFiles());
			// Sorts by the number in each file name, so 2.png comes before 10.png, matching the
			// 1-based names saveFontImage writes; a plain name sort would put 10 first.
			Collections.sort(files,new Comparator<File>() {  
			          @Override
			          public int compare(File file1, File file2) {  
				    	  String name=file1.getName();
				    	  String name2=file2.getName();
				    	  String postfix=name.substring(0, name.lastIndexOf("."));
				    	  String postfix1=name2.substring(0, name2.lastIndexOf("."));
				    	  int indedx1=Utils.parseToInt(postfix, 0);
				    	  int indedx2=Utils.parseToInt(postfix1, 0);
				    	  int ret=indedx1-indedx2;
			              if (ret < 0) {  
			                  return -1;  
			              } else if (ret > 0) {  
			                  return 1;  
			              }  
			              return 0;  
			          }  
			      });  
			
			for (int i = 0; i < files.size(); i++) {
				File imgFile = files.get(i);
				InfoConstants.HandWritingFontInfo fontInfo = new InfoConstants.HandWritingFontInfo();
				fontInfo.bitFont_ = FileUtils.getBitmap(
						imgFile.getAbsolutePath(), context);
				fonts.add(fontInfo);
			}
			
			if (fonts.size() > 0) {
				fontIndex_ = fonts.size();
			}
		}
		
		// A view opened in graffiti mode draws freehand and starts from the previously saved
		// picture.
		if(pHandSignView_.mode_==InfoConstants.HANDWRITINGMODE_GRAFFITI){
			isWrite_=false;
			defGriffitPath=pHandSignView_.nailPath;
		}
	}

	public void setInnerPaint(Paint paint) {
		innerPaint = paint;
	}

	/**
	 * Draws the graffiti picture at the paper's origin beneath new strokes; nothing happens if the
	 * path is empty or the image fails to load.
	 */
	private void drawGraffitiInitBg() {
		
		if (pHandSignView_!=null&& pHandSignView_.getGraffitiPath()!=null
				&&pHandSignView_.getGraffitiPath().length()>0) {

			Bitmap bitmap=FileUtils.getBitmap(pHandSignView_.getGraffitiPath(), context);
			if(bitmap==null) return;
			pHandSignView_.localCanvas.drawBitmap(bitmap, 0, 0, null);
			

		}
	}
	
	/**
	 * Paper creation waits for the first draw because it needs the view's drawing rectangle.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (pHandSignView_.mPaperBitmap == null) {
			initPaperBitmap();
		}
			
		if (!isInitial_) {
			init(alloc_, pHandSignView_.localCanvas);
			if(pHandSignView_.mode_==InfoConstants.HANDWRITINGMODE_GRAFFITI)
				drawGraffitiInitBg();
			isInitial_ = true;
		}

		// When idle in writing mode, the paper is wiped and redrawn from the glyph list with the
		// cursor and ruled lines; during a burst or in graffiti mode it shows the raw strokes
		// instead.
		if (!isPainting_ && isWrite_
				&& pHandSignView_.mode_ != InfoConstants.HANDWRITINGMODE_GRAFFITI) {
			pHandSignView_.localCanvas.drawColor(Color.TRANSPARENT,
					PorterDuff.Mode.CLEAR);
			onPaintHandSign(true);
			canvas.drawBitmap(pHandSignView_.mPaperBitmap, 0, 0, null);
		} else {
			if(isLand)
				drawPathEffect();
			
			canvas.drawBitmap(pHandSignView_.mPaperBitmap, 0, 0, null);
			// Reloads the brush image on each such draw, so a color change applies to the next
			// stamps.
			setBrushStyle();
		}

	}

	/**
	 * Schedules the 500 ms blink task once per idle period; the flag keeps each layout draw from
	 * adding another task.
	 */
	public void startCurorTimer() {

		if (!isSetCursorTimer_) {

			isSetCursorTimer_ = true;

			if (timer_ == null) {
				timer_ = new Timer();
			}
			
			if(cursorTimerID_==0){
				cursorTimerID_= TimeManager.getInstance().getTimeID();
			}

			timer_.schedule(new TimerCallback(cursorTimerID_), 500, 500);
		}

	}

	/**
	 * Sets up the Graphic wrapper over the paper canvas and the layout sizes; paintRect_ keeps the
	 * allocation's size but sits at the origin, so subtracting its x_ and y_ from touch points
	 * leaves them unchanged.
	 */
	public void init(Rect_ alloc, Canvas canvas) {

		graphic = new Graphic(GaeaMain.getContext(), alloc_.width_,alloc_.height_, canvas);
		paintRect_.copy(alloc);
		paintRect_.x_ = 0;
		paintRect_.y_ = 0;
		paintRect_.height_ = alloc.height_;

		fontWDis = Utils.changeDipToPx(10);

		lineSize.width_ = alloc.height_ - fontWDis * 2;
		lineSize.height_ = Utils.changeDipToPx(1);
		
	}

	/**
	 * Lays glyphs left to right in cells and stores each cell in its rect_ for later taps. Example
	 * in pixels with width 480, margin 10 and cell 40: limitW is 420 and cells start at x 10, 50
	 * up to 410; the cell ending at 450 passes 420, so the next cell starts a new row and eleven
	 * fit per row.
	 */
	private void onPaintHandSign(boolean isPainting) {

		if (isPainting) {
			// Only the live view starts blinking; saveAndExit passes false, so the saved image has
			// no cursor.
			startCurorTimer();
		}

		int originY = 0;
		int originX = fontWDis;

		int limitW = paintRect_.width_ - fontWDis * 2 - fontSize_.width_;
		int limitH = paintRect_.height_;

		for (int i = 0; i < fonts.size(); i++) {
			
			InfoConstants.HandWritingFontInfo fontInfo = fonts.get(i);

			fontInfo.rect_.right = originX + fontSize_.width_;
			fontInfo.rect_.bottom = originY + fontSize_.height_;
			fontInfo.rect_.left = originX;
			fontInfo.rect_.top = originY;

			// 画
			graphic.drawBitmap(fontInfo.bitFont_, null, fontInfo.rect_);

			originX += (fontInfo.rect_.right - fontInfo.rect_.left);

			if (fontInfo.rect_.right > limitW) {
				originX = fontWDis;
				originY += fontSize_.height_ + lineSize.height_;
			}

		}

		// The cursor goes at the left edge of the glyph at fontIndex_, at the margin of the first
		// row when there are no glyphs, or after the last glyph when the cursor is at the end.
		if (isPainting && isDrawCursor_) {// 光标

			int result_X=0;
			int result_Y=0;
			int result_Y2=0;
			if(fontIndex_>=0&&fontIndex_<fonts.size()){
				InfoConstants.HandWritingFontInfo info=fonts.get(fontIndex_);
				result_X=info.rect_.left;
				result_Y =info.rect_.top;
				result_Y2 = info.rect_.bottom;
			}else if(fonts.size()<=0){
				result_X=fontWDis;
				result_Y =0;
				result_Y2 = fontSize_.height_;
			}else{
				InfoConstants.HandWritingFontInfo info=fonts.get(fonts.size()-1);
				result_X=info.rect_.right;
				result_Y =info.rect_.top;
				result_Y2 = info.rect_.bottom;
			}
			
			graphic.drawLine(result_X, result_Y, result_X, result_Y2, Color.BLACK,
					Utils.changeDipToPx(1));

		}

		// 画分割线 必须留出左右两边fontWDis的距离

		originY = fontSize_.height_;
		originX = fontWDis;

		// Ruled lines sit under each row, one every cell height plus the 1 dp gap, down to the
		// view's height, leaving the margin clear at both ends.
		int w = paintRect_.width_ - fontWDis;
		int color = Color.parseColor("#c7c8cc");
		while (originY <= limitH) {// 绘制分割线

			graphic.drawLine(originX, originY, w, originY, color,
					Utils.changeDipToPx(1));

			originY += (fontSize_.height_ + lineSize.height_);
		}

	}
	
	/**
	 * Requires the view's context to be a HandwritingActivity; it is called on every touch.
	 */
	public void setHidenView(){
		((HandwritingActivity)context).hidenView();
	}

	/**
	 * Always consumes the event. In landscape a point outside the writing region still updates the
	 * pen state and the point lists, but returns before drawing and before invalidate.
	 */
	@Override
	public boolean onTouch(android.view.View v, MotionEvent event) {
		setHidenView();
		switch (event.getAction()) {
		default:
			postInvalidate();
			// any other action is then handled like a pen down
		case MotionEvent.ACTION_DOWN:
			// A graffiti touch starts a new dot line at the touch point, so the first touch leaves
			// a dot.
			if (!isWrite_) {

				oldX = event.getX();
				oldY = event.getY();
				lineTo(event.getX(), event.getY());
			} else {

				penDown_ = true;
				lastPoint_.x_ = (int) event.getX();
				lastPoint_.y_ = (int) event.getY();
				PenDownEvent	pendown = new PenDownEvent();
				pendown.x_ = (int) event.getX();
				pendown.y_ = (int) event.getY();
				handlePenDownEvent(pendown);
				
				// Each stroke starts with empty lists, a zero speed for its first point and a
				// fresh timestamp for the speed of the next point.
				mPointList.clear();
				mSpeedList.clear();
				pointList.clear();
				speedList.clear();
				mPointList
						.add(new PointF(event.getX(), event.getY()));
				mSpeedList.add(0.0f);
				mBaseTime = System.currentTimeMillis();
				if(!currRect.contains(lastPoint_.x_, lastPoint_.y_)&&isLand)
					return true;
				// With only one point in the list, drawKaku draws nothing yet.
				drawKaku(0);// 0: 按下
		
			}
			
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isWrite_) {
				lineTo(event.getX(), event.getY());
			} else {
				int curX = (int) event.getX();
				int curY = (int) event.getY();
				int x=curX- paintRect_.x_;
				int y= curY- paintRect_.y_;
				// Movement of 3 dp or less from the last accepted point does not start a burst, so
				// a tap that only selects a glyph leaves the layout on screen.
				if (Math.abs(lastPoint_.x_ - x) > Utils.changeDipToPx(3)
						|| Math.abs(lastPoint_.y_ - y) > Utils.changeDipToPx(3)) {
					
					// The first real move of a burst wipes the laid-out glyph view so the new
					// stroke is drawn on empty paper, and it restarts the idle count.
					if (isMoveInit) {
						if (pHandSignView_.localCanvas != null) {
							pHandSignView_.localCanvas.drawColor(
									Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
							timeCount_ = 0;
							isMoveInit = false;
						}
					}
					
					isPainting_ = true;
					isDraw_ = true;
				}
				
				// lastPoint_ follows the pen only once painting has begun, so until then the 3 dp
				// test measures from the pen-down point.
				if (isPainting_) {
					lastPoint_ = new InfoConstants.Point(x, y);
				}
				
				PointF curPoint = new PointF(event.getX(), event.getY());
				// Speed is the distance from the previous point over the milliseconds since it, in
				// pixels per millisecond.
				float speed = getSpeed(mPointList.get(
						mPointList.size() - 1), curPoint, System
						.currentTimeMillis()
						- mBaseTime);
				mPointList.add(curPoint);
				mSpeedList.add(speed);
				mBaseTime = System.currentTimeMillis();
				if(!currRect.contains(curX, curY)&&isLand)
					return true;
				drawKaku(2);// 2: 移动
			}
			invalidate();			
			break;
		case MotionEvent.ACTION_UP: {
			if (isWrite_) {
				
				int curX = (int) event.getX();
				int curY = (int) event.getY();
				
				penDown_ = false;
				PenUpEvent pu = new PenUpEvent();
				
				int sX = (int) event.getX();
				int sY = (int) event.getY();
				
				// Negative pen-up coordinates are clamped to zero before glyphs are hit-tested.
				pu.x_ = sX < 0 ? 0 : (int) event.getX();
				pu.y_ = sY < 0 ? 0 : (int) event.getY();
				handlePenUpEvent(pu);
				
				PointF curPoint = new PointF(event.getX(), event.getY());
				float speed = getSpeed(mPointList.get(
						mPointList.size() - 1), curPoint, System
						.currentTimeMillis()
						- mBaseTime);
				mPointList.add(curPoint);
				mSpeedList.add(speed);
				mBaseTime = System.currentTimeMillis();
				if(!currRect.contains(curX, curY)&&isLand)
					return true;
				drawKaku(1);// 1: 抬起
			}
			invalidate();
		}
		break;
		}

		return true;

	}
	
	/**
	 * Draws dashed vertical guides at the left and right edges of the writing region onto the
	 * paper itself, so they stay until the paper is cleared; only when the view is wider than
	 * tall.
	 */
	private void drawPathEffect() {
		int w = localRect.width();
		int h = localRect.height();
		
		if(w>h){//画虚线区域
			int lineStartX= this.currRect.x_;
			int leftLineEndX = this.currRect.GetRight();
			
			Paint mPaint = new Paint();
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(Color.DKGRAY);
			Path mPath = null;
			
			DashPathEffect effects = new DashPathEffect(new float[] {5, 5, 5, 5 },1);
			mPath = new Path();
			mPaint.setPathEffect(effects);
			
			mPath.moveTo(lineStartX, 0); 
			mPath.lineTo(lineStartX,h);
			pHandSignView_.localCanvas.drawPath(mPath, mPaint);
			mPath.moveTo(leftLineEndX, 0); 
			mPath.lineTo(leftLineEndX,h);
			pHandSignView_.localCanvas.drawPath(mPath, mPaint);
		}
	}

	/**
	 * Last accepted pen position, in touch coordinates less paintRect_'s origin.
	 */
	private InfoConstants.Point lastPoint_;

	/**
	 * Time of the previous point, which getSpeed divides by.
	 */
	private long mBaseTime;

	/**
	 * End of the previous graffiti segment; lineTo draws from here.
	 */
	private float oldX;

	private float oldY;

	private void handlePenUpEvent(PenUpEvent e) {
		if (pHandSignView_.mode_ == InfoConstants.HANDWRITINGMODE_HANDWRITING) {
			int x = e.x_ - paintRect_.x_;
			int y = e.y_ - paintRect_.y_;
			handlePenUpEventByModeWriting(x, y);

		}
	}

	/**
	 * While idle, a pen-up on a glyph puts the cursor before that glyph and returns before the
	 * idle count is reset; anywhere else puts it at the end. During a burst only the idle count
	 * restarts.
	 */
	private void handlePenUpEventByModeWriting(int x, int y) {
		penDown_ = false;
		if (isPainting_) {// 输入过程中 不做处理
		}
		else {
			for (int i = 0; i < fonts.size(); i++) {
				InfoConstants.HandWritingFontInfo fontInfo = fonts.get(i);

				if (fontInfo.rect_.contains(x, y)) {

					fontIndex_ = i;

					return;
				}

			}
			fontIndex_ = fonts.size();
		}
		timeCount_ = 0;
	}

	private void handlePenDownEvent(PenDownEvent e) {

		if (pHandSignView_.mode_ == InfoConstants.HANDWRITINGMODE_HANDWRITING) {

			int x = e.x_ - paintRect_.x_;
			int y = e.y_ - paintRect_.y_;
			handlePenDownEventByModeWriting(x, y);
		} else if (pHandSignView_.mode_ == InfoConstants.HANDWRITINGMODE_GRAFFITI) {
			int x = e.x_ - paintRect_.x_;
			int y = e.y_ - paintRect_.y_;
			handlePenDownEventByModeGraffiti(x, y);
		}

	}
	
	
	private void handlePenDownEventByModeGraffiti(int x, int y) {
		lastPoint_.x_ = x;
		lastPoint_.y_ = y;
		penDown_ = true;
		isDraw_ = false;//必须初始化
	}

	/**
	 * Only the first pen-down of a burst clears the paper and starts the idle timer; later
	 * pen-downs in the same burst just move the start point, so their strokes build up on one
	 * glyph.
	 */
	public void handlePenDownEventByModeWriting(int x, int y) {

		lastPoint_.x_ = x;
		lastPoint_.y_ = y;

		// 如果当前不是输入过程 就开始输入
		if (!isPainting_) {

			clearMemDC(); // 清屏

			timeCount_ = 0;
			penDown_ = true;
			isDraw_ = false;

			startTimer();

		}

	}

	/**
	 * Stamps the brush image along the segment from the first to the second point, one stamp per 2
	 * px of length, with the size moving from the first point's size toward the second's. Example:
	 * from (0,0) to (40,30) the distance 50 gives 25 stamps, stepping 1.6 px in x and 1.2 px in y.
	 * Later points are not used.
	 */
	private void drawBitmapCanvas(ArrayList<PointF> pointlist,
			ArrayList<Float> speedlist) {

		Rect srcrect = new Rect();
		
		if(pHandSignView_.mPaperBitmap==null||localBitmap2==null) return;

		srcrect.set(0, 0, localBitmap2.getWidth(), localBitmap2.getHeight());

		if (pointlist.size() == 0) {
			pointlist.clear();
			speedlist.clear();
		}

		int size = 0;

		size = pointlist.size();
		PointF p1 = pointlist.get(0);
		int count = 0;

		int i = 0;

		float xchange = 0, ychange = 0;
		float echage = 0;
		int distance = 0;
		float fude1 = 0, fude2 = 0;
		fude1 = getFudeSize(speedlist.get(0), count / pointlist.size());
		if (pointlist.size() > 1) {

			PointF p2 = pointlist.get(1);
			fude2 = getFudeSize(
					speedlist.get(1),
					1/ pointlist.size());


			distance = (int) Math.sqrt(Math.pow((p2.x - p1.x), 2)
					+ Math.pow((p2.y - p1.y), 2));
			distance /= 2;
			
			xchange = (p2.x - p1.x) / distance;
			ychange = (p2.y - p1.y) / distance;
			echage = (fude2 - fude1) / distance;

			for (i = 0; i < distance; i ++) {

				float hsize = fude1 / 2;

				left = (int) (p1.x - hsize + (xchange - echage /2) * i);
				right = (int) (p1.y - hsize + (ychange - echage /2) * i);
				top = (int) (p1.x + hsize + (xchange + echage /2) * i);
				bottom = (int) (p1.y + hsize + (ychange + echage /2) * i);

				// finalRect is reused for every stamp; in landscape a stamp whose corner leaves
				// the writing region ends the whole segment, not just that stamp.
				finalRect.set(left, right, top, bottom);

				Paint drawPaint = new Paint();
				drawPaint.setAntiAlias(true);
				if(!currRect.contains(finalRect.left, finalRect.top)&&isLand)//不在书写区域内的不绘制
					return;
				pHandSignView_.localCanvas.drawBitmap(localBitmap2, srcrect, finalRect, drawPaint);
				
				
			}

		}

		// 在本类的paint方法中把MeMdc显示到Canvas中(mHandSignBitmap)
		// 函数完毕后，在其它函数中调用postInvalidate()方法重绘视图

	}

	/**
	 * Works on the last three raw points once at least three exist. A control speed above the sum
	 * of the two end speeds is replaced by their average: 0.5, 4 and 0.7 become 0.5, 0.6 and 0.7,
	 * which limits sudden changes in thickness.
	 */
	private void drawKaku(int event) {

		int pointCount = mPointList.size();
		PointF startPoint;
		PointF controlPoint;
		PointF endPoint;
		Float st, ct, et;

		if (pointCount >= 3) {

			startPoint = mPointList.get(pointCount - 3);
			controlPoint = mPointList.get(pointCount - 2);
			endPoint = mPointList.get(pointCount - 1);
			st = mSpeedList.get(pointCount - 3);
			ct = mSpeedList.get(pointCount - 2);
			et = mSpeedList.get(pointCount - 1);

			if (pointList.size() == 0) {
				pointList.add(startPoint);
				speedList.add(st);
			}

			pointList.add(controlPoint);
			if (ct > st + et) {
				ct = (et + st) / 2;
			}
			speedList.add(ct);
			
			pointList.add(endPoint);
			speedList.add(et);

			drawBitmapCanvas(pointList, speedList);

			pointList.clear();
			speedList.clear();
			// On pen-up the raw lists are emptied for the next stroke; otherwise the stroke's
			// first segment is stamped again from the raw list.
			if (event == 1) {// 抬起
				mPointList.clear();
				mSpeedList.clear();
			}else
				drawBitmapCanvas(mPointList, mSpeedList);

		}

	}

	/**
	 * Faster strokes give thinner stamps: speed is capped at 5 and the size is mFudeSize times (5
	 * - speed) / 10, never below infoConstants_'s pen size. Example: a base of 20 at speed 1 gives
	 * 8, and at speed 5 the size falls to the pen size.
	 */
	private float getFudeSize(float speed, float mtop) {
		if (speed > 5) {
			speed = 5;
		}
		float tempsize;
		float basesize = mFudeSize;
		tempsize = basesize * (5 - speed) / 10;
		if (tempsize < infoConstants_.getPenSize()) {
			tempsize = infoConstants_.getPenSize();
		}
		return tempsize;
	}

	/**
	 * Example: 30 px covered in 10 ms gives 3.0.
	 */
	private float getSpeed(PointF point1, PointF point2,
			long times) {
		float x1 = point1.x;
		float x2 = point2.x;
		float y1 = point1.y;
		float y2 = point2.y;
		
		double distance = Math.sqrt(Math.pow((x2 - x1), 2)
				+ Math.pow((y2 - y1), 2));
		float times2 = (float) (distance / times);
		return times2;
	}
	

	/**
	 * Creates the shared ARGB paper at the view's size and wraps it in localCanvas; in graffiti
	 * mode the saved picture is drawn first, and a path that fails to load is cleared both here
	 * and on the HandWritingView.
	 */
	private void initPaperBitmap() {

		getDrawingRect(localRect);

		Bitmap.Config config = Bitmap.Config.ARGB_8888;

		if (pHandSignView_.mPaperBitmap == null) {

			pHandSignView_.mPaperBitmap = Bitmap.createBitmap(
					localRect.width(), localRect.height(), config);

		}
		if (pHandSignView_.mPaperBitmap != null) {
			pHandSignView_.localCanvas = new Canvas(pHandSignView_.mPaperBitmap);
		}
		
		
		if(pHandSignView_.mode_==InfoConstants.HANDWRITINGMODE_GRAFFITI){
			if(defGriffitPath!=null&&defGriffitPath.length()>0){
				Bitmap bitmap=FileUtils.getBitmap(defGriffitPath, context);
				if(bitmap!=null)
					pHandSignView_.localCanvas.drawBitmap(bitmap, 0, 0, null);
				else{
					defGriffitPath="";
					pHandSignView_.nailPath="";
					
				}
			}
				
		}
		
	}

	/**
	 * Only writing mode uses the brush image; a failed decode or an out-of-range color index is
	 * logged and the previous image is kept.
	 */
	private void setBrushStyle() {
		if (pHandSignView_.mode_ == InfoConstants.HANDWRITINGMODE_HANDWRITING) {
			try {
				localBitmap2= BitmapFactory.decodeResource(getResources(), color_s_list[paintColor]);
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
	}

	/**
	 * Wipes the paper and drops all glyphs from memory; files saved earlier stay on disk.
	 */
	public void clearCanvas() {
		clearMemDC();
		
		if(fonts!=null) fonts.clear();

	}
	
	public void resetView(){
		Rect dirty = null;
		if (pHandSignView_.mPaperBitmap != null) {
			dirty = new Rect();
			getDrawingRect(dirty);
		}
		invalidate();
	}

	/**
	 * Draws a graffiti segment from (oldX, oldY) as filled circles of the graffiti pen size, one
	 * per pixel along the longer axis and in either direction; a move of zero length draws one
	 * dot. Example: from (0,0) to (10,4) the slope is 0.4, so circles go at x 0 to 9 with y rising
	 * 0.4 per step.
	 */
	public void lineTo(float stopX, float stopY) {

		paintForWord.setColor(paintColor);

		float realX = (stopX - oldX);
		float realY = (stopY - oldY);

		if (realX == 0 && realY == 0) {
			pHandSignView_.localCanvas.drawCircle(stopX, stopY,
					infoConstants_.getGraffitiPenSize(), paintForWord);
		} else {

			if (realX != 0) {

				float rate = realY / realX;
				if (rate >= -1 && rate <= 1) {
					for (float i = 0; i < realX; i++) {
						pHandSignView_.localCanvas.drawCircle(
								(oldX + i),
								(oldY + i * rate),
								infoConstants_.getGraffitiPenSize(), paintForWord);

					}

					for (float i = realX; i < 0; i++) {
						pHandSignView_.localCanvas.drawCircle(
								(oldX + i),
								(oldY + i * rate),
								infoConstants_.getGraffitiPenSize(), paintForWord);
					}

				}

				else {
					if (realY != 0) {
						rate = realX / realY;
						if (rate >= -1 && rate <= 1) {
							for (float i = 0; i < realY; i++) {
								pHandSignView_.localCanvas.drawCircle(
										(oldX + i * rate),
										(oldY + i),
										infoConstants_.getGraffitiPenSize(),
										paintForWord);
							}
							for (float i = realY; i < 0; i++) {
								pHandSignView_.localCanvas.drawCircle(
										(oldX + i * rate),
										(oldY + i),
										infoConstants_.getGraffitiPenSize(),
										paintForWord);
							}
						}

					}
				}

			} else {
				if (realY != 0) {
					float rate = realX / realY;
					if (rate >= -1 && rate <= 1) {
						for (float i = 0; i < realY; i++) {
							pHandSignView_.localCanvas.drawCircle(
									(oldX + i * rate),
									(oldY + i),
									infoConstants_.getGraffitiPenSize(),
									paintForWord);
						}
						for (float i = realY; i < 0; i++) {
							pHandSignView_.localCanvas.drawCircle(
									(oldX + i * rate),
									(oldY + i),
									infoConstants_.getGraffitiPenSize(),
									paintForWord);
						}
					}
				}

			}
		}

		// The end point becomes the start of the next segment, so successive moves join into one
		// line.
		oldX = stopX;

		oldY = stopY;
	}

	/**
	 * Takes sizes such as "12pt" and strips the unit; text that is not a number makes
	 * Float.valueOf throw NumberFormatException.
	 */
	public void setFudeSize(String mFudeSize) {
		mFudeSize = mFudeSize.replaceAll("pt", "");
		this.mFudeSize = Float.valueOf(mFudeSize);
	}

	public void setIsCanDraw(boolean isCanDraw) {
	}

	/**
	 * Erases the paper to transparent; the glyph list is left as it is.
	 */
	public void clearMemDC() {
		if (pHandSignView_.localCanvas != null) {
			pHandSignView_.localCanvas.drawColor(Color.TRANSPARENT,
					PorterDuff.Mode.CLEAR);
		}
	}

	
	
	/**
	 * Works like backspace and removes the glyph before the cursor. Example: with the cursor at 3
	 * the glyph at index 2 goes and the cursor becomes 2; at 0 nothing happens.
	 */
	public void onDeleteFont() {
		int index = fontIndex_ - 1;
		if (index >= 0 && index < fonts.size()) {
			fonts.remove(fontIndex_ - 1);
			fontIndex_ = fontIndex_ - 1;
		}
	}

	public void setHandType(boolean isWrite) {
		isWrite_ = isWrite;
	}

	/**
	 * In writing mode, with no glyphs the HandWritingView's folder is emptied and its nailPath
	 * cleared; otherwise the final layout is drawn without a cursor, each glyph is saved and the
	 * paper is written out. Graffiti mode writes the paper, emptying the folder first if nothing
	 * was drawn, and then removes the glyph images.
	 */
	public void saveAndExit() {
		if (pHandSignView_.mode_ ==  InfoConstants.HANDWRITINGMODE_HANDWRITING) {
			stopTimer();
			// Setting the flag stops later layout draws from starting a new blink task.
			isSetCursorTimer_ = true;
			isDrawCursor_ = false;
			if (fonts.size() <= 0) {
				clearMemDC();
				pHandSignView_.isDraw_ = false;
				String path=pHandSignView_.getForderPath();
				File file=new File(path);
				FileUtils.deleteFolder(file);
				file.mkdirs();
				pHandSignView_.nailPath="";
			} else {
				pHandSignView_.isDraw_ = true;
				onPaintHandSign(false);
				saveFontImage();
				pHandSignView_.toFile(pHandSignView_.mPaperBitmap,
						pHandSignView_.mode_);
			}

		}

		else if ( pHandSignView_.mode_ ==  InfoConstants.HANDWRITINGMODE_GRAFFITI) {
			if(pHandSignView_.isDraw_){
				pHandSignView_.isDraw_ = true;
			}else{
				String path=pHandSignView_.getForderPath();
				File file=new File(path);
				FileUtils.deleteFolder(file);
				file.mkdirs();
				pHandSignView_.nailPath="";
				pHandSignView_.isDraw_=false;
			}
			pHandSignView_.toFile(pHandSignView_.mPaperBitmap,
					pHandSignView_.mode_);
			clearFontImages();

		}
	}

	public void clearFontImages() {

		String path=pHandSignView_.getFontImageForder();
		File file = new File(path);
		FileUtils.deleteFolder(file);
		
	}

	/**
	 * Replaces the folder contents with 1.png, 2.png and so on in list order, which loadFontImage
	 * reads back in the same order.
	 */
	public void saveFontImage() {
		String path=pHandSignView_.getFontImageForder();
		File file = new File(path);
		FileUtils.deleteFolder(file);
		file.mkdirs();
		
		for (int i = 0; i < fonts.size(); i++) {
			
			InfoConstants.HandWritingFontInfo fontInfo = fonts.get(i);
			Utils.savePicture(fontInfo.bitFont_, path + '/' + (i + 1) + ".png");
		}
	}

	public int getMode() {
		return pHandSignView_.mode_;
	}

	/**
	 * Switching to graffiti discards every glyph, in memory and on disk, and resets the cursor;
	 * switching back only wipes the paper.
	 */
	public void changeMode() {
		
		if (pHandSignView_.mode_ == InfoConstants.HANDWRITINGMODE_HANDWRITING) {
			stopTimer();
			pHandSignView_.mode_ = InfoConstants.HANDWRITINGMODE_GRAFFITI;
			fontIndex_ = 0;
			clearFontImages();
			
			penDown_ = false;
			isPainting_ = false;
			isDraw_ = false;
			fonts.clear();
			clearMemDC();
		} else {
			stopTimer();
			pHandSignView_.mode_ = InfoConstants.HANDWRITINGMODE_HANDWRITING;
			clearMemDC();
		}

	}

	
	
	
	
	
	/**
	 * Recycles the glyph and brush bitmaps and drops references; afterwards most fields are null,
	 * so the view must not be drawn or touched again.
	 */
	public void onDestroy(){
		innerPaint = null;
		rect = null;
		paintRect_ = null;
		fontSize_ = null;
		lineSize = null;
		if (fonts != null) {
			for(InfoConstants.HandWritingFontInfo hwInfo:fonts){
				if(hwInfo!=null){
					if(hwInfo.bitFont_!=null&&!hwInfo.bitFont_.isRecycled()){
						hwInfo.bitFont_.recycle();
						hwInfo.bitFont_=null;
						hwInfo.rect_=null;
					}
				}
				
			}
			
			fonts.clear();
		}

		graphic = null;
		alloc_ = null;
		stopTimer();
		timer_ = null;
		context = null;
		finalRect = null;
		currRect = null;
		if(localBitmap2 != null && !localBitmap2.isRecycled()){
			localBitmap2.recycle();
			localBitmap2 = null;
		}
		
		if(mPointList != null){
			mPointList.clear();
			mPointList = null;
		}
		if(mSpeedList != null){
			mSpeedList.clear();
			mSpeedList = null;
		}
		if(pointList != null){
			pointList.clear();
			pointList = null;
		}
		lastPoint_ = null;
		if(speedList != null){
			speedList.clear();
			speedList = null;
		}
		
		infoConstants_ = null;
		
		localRect = null;
		color_s_list = null;
		paintForWord = null;
	}

}
