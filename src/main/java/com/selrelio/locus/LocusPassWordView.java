/*
 * A 3x3 gesture-pattern lock view, plus static helpers that keep its settings and watch for the
 * app returning from the background. On its first draw the view reads skin icons and line colors,
 * then lays nine points out in a centered square. Touches build an ordered list of selected
 * points, which drawing and the delayed clear task share. A finished pattern goes to a listener as
 * comma-joined point indices. The static part keeps the password, support flag, timeout and other
 * settings in one private preferences file, and runs a polling timer that opens the pattern screen
 * when the app comes back after the timeout.
 */
package com.selrelio.locus;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.base.GmapApiMan;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.selrelio.util.BitmapUtil;
import com.selrelio.util.MathUtil;
import com.selrelio.util.RoundUtil;
import com.selrelio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 手势密码绘制及相关参数管理
 * 
 */
public class LocusPassWordView extends View {
	/** 初始化配置 **/
	private float w = 0, h = 0;
	/** 初始化缓存 **/
	private boolean isCache = false;
	/** 轨迹画笔 **/
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** 密码点 ***/
	private Point[][] mPoints = new Point[3][3];
	/** 手势初始状态图片 **/
	private Bitmap locus_round_original;
	/** 手势选中状态图片 **/
	private Bitmap locus_round_click;
	/** 手势错误状态图片 **/
	private Bitmap locus_round_click_error;
	/** 半径 **/
	private float r = 0;

	/** 选中点集合 ****/
	private List<Point> sPoints = new ArrayList<Point>();

	/**
	 * Set only when ACTION_DOWN lands on a point. MOVE events add points only while it is true,
	 * and ACTION_UP clears it.
	 */
	private boolean checking = false;
	/** 输入结束后等待清除绘制内容的时间 **/
	private long CLEAR_TIME = 500L;
	/** 是否可触摸 **/
	private boolean isTouch = true;
	/** 线矩阵 **/
	private Matrix mMatrix = new Matrix();
	/**
	 * Solid-color strip 40 px wide and line_size px tall, built in initCache. drawLine stretches
	 * it horizontally to each segment's length.
	 */
	private Bitmap locus_line;
	private Bitmap locus_line_error;
	/**
	 * Alpha put on the shared paint while segments are drawn; 128 of 255 gives half-transparent
	 * lines.
	 */
	private int lineAlpha = 128;
	/**
	 * 0 means not configured, and initCache then uses a built-in color; the same holds for
	 * line_error_color.
	 */
	int line_color = 0;// 轨迹绘制颜色
	int line_error_color = 0;// 错误轨迹绘制颜色
	/**
	 * Becomes the strip's pixel height, so it sets the line thickness before any icon scaling in
	 * initCache.
	 */
	int line_size = 40;// 轨迹绘制线宽度
	/**
	 * With moveingX/moveingY it marks a finger that is off every point, so drawToCanvas adds a
	 * trailing segment to the finger. It is cleared at the start of every touch event.
	 */
	boolean movingNoPoint = false;
	float moveingX, moveingY;
	/**
	 * task holds the one pending delayed clear; the posted clear checks it, so a replaced or
	 * cancelled clear does nothing.
	 */
	private Timer timer = new Timer();
	private TimerTask task = null;
	/**
	 * Together with hideLine it suppresses segments and selected-point highlights. Points in the
	 * error state are still drawn.
	 */
	public static boolean isDrawPattern = false;
	/**
	 * Static, so once initCdf sets it from a non-positive skin width it stays set for every later
	 * instance.
	 */
	public static boolean hideLine = false; // 是否绘制九宫格之间的连线

	public static interface OnCompleteListener {
		/**
		 * 绘制完成监听
		 */
		public void onComplete(String password);
	}

	public static interface OnPatternShortListener {
		/**
		 * 密码太短监听
		 */
		public void OnPatternShort();
	}

	/**
	 * When set, touch is disabled before onComplete runs. Input resumes only when reset runs,
	 * through clearPassword, markError or the next path.
	 */
	private OnCompleteListener mCompleteListener;

	/**
	 * When set, a too-short pattern is routed here instead of to the complete listener.
	 */
	private OnPatternShortListener mOnPatternShortListener;

	/**
	 * No constructor does layout; the view size is unknown until the first onDraw.
	 */
	public LocusPassWordView(Context context) {
		super(context);
	}

	public LocusPassWordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LocusPassWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * isCache is never cleared in this class, so skin loading and layout happen only once; later
	 * size changes do not move the points.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		// 如果缓存未处理
		if (!isCache) {
			// Must precede initCache, which loads built-in bitmaps only for icons still null and
			// builds the line strips from the colors and size set here.
			initCdf();
			initCache();
		}
		drawToCanvas(canvas);
	}

	/**
	 * 绘制到画板中
	 * 
	 * @param canvas
	 */
	private void drawToCanvas(Canvas canvas) {
		// 绘制所有点
		for (int i = 0; i < mPoints.length; i++) {
			// Every point gets the unselected icon first; the highlights drawn later cover it.
			for (int j = 0; j < mPoints[i].length; j++) {
				Point point = mPoints[i][j];
				canvas.drawBitmap(locus_round_original, point.x - r, point.y - r, mPaint);
			}
		}
		// 绘制用户选择轨迹
		if (sPoints.size() > 0) {
			// The paint alpha is saved and restored around the segments so the point icons keep
			// the paint's own alpha.
			int tmpAlpha = mPaint.getAlpha();
			mPaint.setAlpha(lineAlpha);
			// Segments chain the selected points in selection order: first to second, second to
			// third, and so on.
			Point tp = sPoints.get(0);
			for (int i = 1; i < sPoints.size(); i++) {
				Point p = sPoints.get(i);
				drawLine(canvas, tp, p);
				tp = p;
			}
			// The trailing segment runs from the last selected point to the current finger
			// position.
			if (movingNoPoint) {
				drawLine(canvas, tp, new Point((int) moveingX, (int) moveingY));
			}
			mPaint.setAlpha(tmpAlpha);
			lineAlpha = mPaint.getAlpha();
		}
		// 绘制选中点
		for (int i = 0; i < mPoints.length; i++) {
			for (int j = 0; j < mPoints[i].length; j++) {
				Point point = mPoints[i][j];
				// In hidden-line pattern mode a selected point keeps its plain icon, which leaves
				// no visible path; error highlights are drawn in every mode.
				if (point.state == Point.STATE_CHECK && !(hideLine && isDrawPattern)) {
					canvas.drawBitmap(locus_round_click, point.x - r, point.y - r, mPaint);
				} else if (point.state == Point.STATE_CHECK_ERROR) {
					canvas.drawBitmap(locus_round_click_error, point.x - r, point.y - r, mPaint);
				}

			}
		}

	}

	/**
	 * Skin values come from the active window; with no active window nothing changes. Each icon is
	 * decoded only when its key has a non-empty path, so missing keys leave the field as it was.
	 */
	public void initCdf() {
		Window window=((WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER)).getActiveWindow();
		if(window!=null){
			// The page is used only for its appid_ when resolving theme file paths.
			HtmlPage page = window.getActivePage();
			SkinManager.SkinInfo skinPattern = SkinManager.getInstance().getControlSkinInfo(
					145, window.appId_,"");
			String imgPath = skinPattern.cssTable.get("cell-icon");
			if (imgPath!=null&&imgPath.length()>0)
				locus_round_original = BitmapFactory.decodeFile(Utils.getThemeFilePath(
						imgPath, page.appid_,window.themeID));
			imgPath = skinPattern.cssTable.get("cell-selected-icon");
			if (imgPath!=null&&imgPath.length()>0)
				locus_round_click = BitmapFactory.decodeFile(Utils.getThemeFilePath(
						imgPath, page.appid_,window.themeID));
			imgPath = skinPattern.cssTable.get("cell-error-icon");
			if (imgPath!=null&&imgPath.length()>0)
				locus_round_click_error = BitmapFactory.decodeFile(Utils.getThemeFilePath(
						imgPath, page.appid_,window.themeID));
			// The skin getters return the passed default 0 when the value is unset, and 0 keeps
			// the current field value.
			int color = skinPattern.cssTable.getlineColor(0);
			if (color != 0)
				line_color = color;
			color = skinPattern.cssTable.getlineErrorColor(0);
			if (color != 0)
				line_error_color = color;
			// A non-positive width hides lines through the static flag and restores 40, so
			// createBitmap below still gets a positive height.
			line_size = skinPattern.cssTable.getlineWidth(40);
			if (line_size <= 0){
				hideLine = true;
				line_size = 40;
			}	
		}		
	}

	/**
	 * 初始化
	 */
	private void initCache() {

		// Static and refreshed from preferences whenever a view lays out, so all instances share
		// the last value read.
		passwordMinLength = getPatternMinLength();
		// 初始化宽度
		w = this.getWidth();
		// 初始化高度
		h = this.getHeight();

		// 偏移坐标
		float offsetX = 0;

		// 重新定义w ，h
		if (w > h) {
			// A wide view uses a square of side h, centered horizontally. Example: 1080x720 gives
			// offsetX 180 and w 720. A tall view uses a w-by-w square at the top with no vertical
			// offset.
			offsetX = (w - h) / 2;
			w = h;
		} else {
			h = w;
		}

		// 初始化图片
		if (locus_round_original == null)
			locus_round_original = BitmapFactory.decodeResource(getResources(), R.drawable.exmobi_locus_round_original);
		// Built-in drawables fill in only the icons the skin did not supply.
		if (locus_round_click == null)
			locus_round_click = BitmapFactory.decodeResource(getResources(), R.drawable.exmobi_round_focus);
		if (locus_round_click_error == null)
			locus_round_click_error = BitmapFactory.decodeResource(getResources(), R.drawable.exmobi_round_error);
		// 初始轨迹
		int[] colors = new int[line_size * 40];
		// The int array holds line_size rows of 40 ARGB pixels; line_size 40 gives 1600 entries.
		for (int i = 0; i < line_size; i++) {
			int start = i * 40;
			for (int j = 0; j < 40; j++) {
				if (line_color == 0)
					colors[start + j] = Color.parseColor("#1abcbc");
				else
					colors[start + j] = line_color;
			}
		}
		// The strip is 40 px wide and line_size px tall.
		locus_line = Bitmap.createBitmap(colors, 40, line_size, Bitmap.Config.ARGB_8888);
		// The same array is overwritten with the error color for the second strip.
		for (int i = 0; i < line_size; i++) {
			int start = i * 40;
			for (int j = 0; j < 40; j++) {
				if (line_error_color == 0)
					colors[start + j] = Color.parseColor("#e21e25");
				else
					colors[start + j] = line_error_color;
			}
		}
		locus_line_error = Bitmap.createBitmap(colors, 40, line_size, Bitmap.Config.ARGB_8888);

		// After the squaring above, w equals h, so zoomW is simply the square's side.
		float zoomW = 0.0f;

		if (w > h) {
			zoomW = h;
		} else {
			zoomW = w;
		}

		// 初始图片尺寸
		float zoom = zoomW / 8 * 2;
		// 第1个点的坐标
		float x_10 = zoom / 2;
		float y_10 = zoom / 2;
		// zoom is a quarter of the side (zoomW / 8 * 2), and the outer centers sit zoom/2 in from
		// the edges: side 720 gives zoom 180 and inset 90. An icon wider than zoom scales all five
		// bitmaps by one factor, which also thins the line strips. Example: icon 240 gives factor
		// 0.75, a 180 px icon and inset 90. A 120 px icon is not scaled, and the inset stays 90.
		if (locus_round_original.getWidth() > zoom) {
			float factor = zoom * 1.0f / locus_round_original.getWidth();
			locus_round_original = BitmapUtil.zoom(locus_round_original, factor);
			locus_round_click = BitmapUtil.zoom(locus_round_click, factor);
			locus_round_click_error = BitmapUtil.zoom(locus_round_click_error, factor);
			locus_line = BitmapUtil.zoom(locus_line, factor);
			locus_line_error = BitmapUtil.zoom(locus_line_error, factor);

			// Integer division, so an odd icon width drops half a pixel.
			x_10 = locus_round_original.getWidth() / 2;
			y_10 = x_10;
		}
		// 圆心距离
		mPoints[0][0] = new Point(offsetX + 0 + x_10, 0 + y_10);
		// Columns sit at the left inset, the center (w/2) and the right inset; rows at the top
		// inset, the middle (h/2) and the bottom inset. All are shifted right by offsetX.
		mPoints[0][1] = new Point(offsetX + w / 2, y_10);
		mPoints[0][2] = new Point(offsetX + w - x_10, y_10);

		mPoints[1][0] = new Point(offsetX + 0 + x_10, 0 + h / 2);
		mPoints[1][1] = new Point(offsetX + w / 2, 0 + h / 2);
		mPoints[1][2] = new Point(offsetX + w - x_10, 0 + h / 2);

		mPoints[2][0] = new Point(offsetX + 0 + x_10, 0 + h - y_10);
		mPoints[2][1] = new Point(offsetX + w / 2, 0 + h - y_10);
		mPoints[2][2] = new Point(offsetX + w - x_10, 0 + h - y_10);

		// 存放索引
		int count = 0;
		// Indices run 0 to 8 in row-major order, which getArrayIndex reverses and toPointString
		// reports.
		for (Point[] ps : mPoints) {
			for (Point p : ps) {
				p.index = count++;
			}
		}
		// r is half the icon height after any scaling. It is both the draw offset for icons and
		// the hit radius in checkSelectPoint.
		r = locus_round_original.getHeight() / 2;
		// Set last, after the grid and bitmaps are complete.
		isCache = true;
	}

	/**
	 * 绘制线
	 * 
	 * @param canvas
	 * @param a
	 * @param b
	 */
	private void drawLine(Canvas canvas, Point a, Point b) {
		// In hidden-line pattern mode only segments that start at an error point are drawn, so a
		// rejected pattern becomes visible.
		if (isDrawPattern && hideLine && a.state != Point.STATE_CHECK_ERROR) {
			return;
		}
		// The canvas rotates about a toward b, draws the strip from a scaled to length ar and
		// centered on a's y, then rotates back. The later drawing stays unrotated. Example: a 40
		// px strip over a distance of 200 gets x scale 5.
		float ar = (float) MathUtil.distance(a.x, a.y, b.x, b.y);
		float degress = getDegrees(a, b);
		canvas.rotate(degress, a.x, a.y);
		if (a.state == Point.STATE_CHECK_ERROR) {
			// The start point's state picks the error strip or the normal strip.
			mMatrix.setScale(ar / locus_line_error.getWidth(), 1);
			mMatrix.postTranslate(a.x, a.y - locus_line_error.getHeight() / 2.0f);
			canvas.drawBitmap(locus_line_error, mMatrix, mPaint);
		} else {
			mMatrix.setScale(ar / locus_line.getWidth(), 1);
			mMatrix.postTranslate(a.x, a.y - locus_line.getHeight() / 2.0f);
			canvas.drawBitmap(locus_line, mMatrix, mPaint);
		}
		canvas.rotate(-degress, a.x, a.y);
	}

	/**
	 * 
	 * 两个坐标的角度
	 * 
	 * @param a
	 * @param b
	 * @return
	 */
	public float getDegrees(Point a, Point b) {
		// Returns the angle from a to b in degrees, measured clockwise on screen because y grows
		// downward, as Canvas.rotate expects. The axis cases return fixed values; the other cases
		// combine switchDegrees with a quadrant offset.
		float ax = a.x;
		float ay = a.y;
		float bx = b.x;
		float by = b.y;

		float tempx = 0;
		float tempy = 0;
		float changeB = 0;

		// Same x: b below gives 90, b above gives 270, the same point gives 0.
		if (bx == ax) {
			if (by > ay) {
				return 90;
			} else if (by < ay) {
				return 270;
			} else {
				return 0;
			}
		} else if (by == ay) {
			if (bx > ax) {
				return 0;
			} else if (bx < ax) {
				return 180;
			} else {
				return 0;
			}
		} else {

			// Right-below returns switchDegrees directly and right-above returns 360 minus it.
			// Left-below returns 90 plus it and left-above 270 minus it, with the two sides
			// swapped.
			if (bx > ax) {
				if (by > ay) {
					tempy = Math.abs(by - ay);
					tempx = Math.abs(bx - ax);
					changeB = switchDegrees(tempy, tempx);
					return changeB;
				} else if (by < ay) {
					tempy = Math.abs(by - ay);
					tempx = Math.abs(bx - ax);
					changeB = switchDegrees(tempy, tempx);
					return 360 - changeB;
				} else {
					return 0;
				}

			} else if (bx < ax) {
				if (by > ay) {
					tempy = Math.abs(bx - ax);
					tempx = Math.abs(by - ay);
					changeB = switchDegrees(tempy, tempx);
					return 90 + changeB;
				} else if (by < ay) {
					tempy = Math.abs(bx - ax);
					tempx = Math.abs(by - ay);
					changeB = switchDegrees(tempy, tempx);
					return 270 - changeB;
				} else {
					return 0;
				}
			} else {
				return 0;
			}

		}

	}

	/**
	 * 已知直角三角形两个边求其中一个角的角度
	 * 
	 * @return 角a的度数
	 */
	private float switchDegrees(float tempy, float tempx) {
		// Narrows the MathUtil double result to float; the argument order is kept.
		return (float) MathUtil.pointTotoDegrees(tempy, tempx);
	}

	/**
	 * 根据3*3排序
	 * 
	 * @param index
	 * @return
	 */
	public int[] getArrayIndex(int index) {
		// Row-major inverse of the indices set in initCache; index 7 gives {2, 1}.
		int[] temp = new int[2];
		temp[0] = (index) / 3;
		temp[1] = (index) % 3;
		return temp;
	}

	/**
	 * 检查当前按下点是哪个点
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	private Point checkSelectPoint(float x, float y) {
		// Scans in row-major order and returns the first point whose hit circle of radius r holds
		// the touch; touch coordinates are truncated to int. The null check covers touches before
		// initCache has filled the grid.
		for (int i = 0; i < mPoints.length; i++)
			for (int j = 0; j < mPoints[i].length; j++) {
				Point p = mPoints[i][j];
				if (p != null && RoundUtil.checkInRound(p.x, p.y, r, (int) x, (int) y)) {
					return p;
				}
			}
		return null;
	}

	/**
	 * 重置所有点
	 */
	private void reset() {
		// Every clear or new path ends here, so touch is always enabled again afterwards.
		for (Point p : sPoints) {
			p.state = Point.STATE_NORMAL;
		}
		sPoints.clear();
		enableTouch();
	}

	/**
	 * 到达该点前，是否已经验证过了
	 * 
	 * @param p
	 * @return
	 */
	private int crossPoint(Point p) {
		// 0 means the point is new and the caller adds it. 2 means an earlier point of a path of
		// three or more, and the caller draws a trailing line to the finger instead. 1 covers the
		// rest. Example: path 0,1,2 with the finger on 1 gives 2; path 0,1 with the finger on 0
		// gives 1.
		if (sPoints.contains(p)) {
			// 是否为最后一个点
			if (sPoints.size() > 2 && sPoints.get(sPoints.size() - 1).index != p.index) {
				return 2;
			}
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * 添加点
	 * 
	 * @param p
	 */
	private void addPoint(Point p) {
		// No duplicate check here; onTouchEvent adds only points for which crossPoint returned 0,
		// so each index appears once.
		sPoints.add(p);
	}

	/** 最少连接个数 **/
	public static int passwordMinLength = 4;

	/**
	 * 密码转换成点，以逗号隔开
	 * 
	 * @return
	 */
	private String toPointString() {
		// Returns "" below the minimum. Otherwise a comma goes before each index and the first
		// comma is deleted: path 0,4,8,5 gives "0,4,8,5".
		if (sPoints.size() >= passwordMinLength) {
			StringBuffer buffer = new StringBuffer();
			for (Point p : sPoints) {
				buffer.append(",");
				buffer.append(p.index);
			}
			return buffer.deleteCharAt(0).toString();
		} else {
			return "";
		}
	}

	/**
	 * 密码转换成点，以逗号隔开
	 * 
	 * @return
	 */
	private String toAllPointString() {
		// No length check. onTouchEvent calls it only with two or more points; an empty list would
		// make deleteCharAt(0) throw.
		StringBuffer buffer = new StringBuffer();
		for (Point p : sPoints) {
			buffer.append(",");
			buffer.append(p.index);
		}
		return buffer.deleteCharAt(0).toString();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the event unconsumed, so the rest of that gesture is not
		// delivered here.
		if (!isTouch) {
			return false;
		}
		movingNoPoint = false;
		float ex = event.getX();
		float ey = event.getY();
		boolean isFinish = false;
		Point p = null;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new press cancels any pending clear and resets at once. Nulling task makes an
			// already-posted clear see a different task and skip.
			if (task != null) {
				task.cancel();
				task = null;
			}
			reset();
			// A gesture starts only if the press lands on a point; checking then lets the code
			// below add that point.
			p = checkSelectPoint(ex, ey);
			if (p != null) {
				checking = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (checking) {
				p = checkSelectPoint(ex, ey);
				if (p == null) {
					movingNoPoint = true;
					moveingX = ex;
					moveingY = ey;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// isFinish is set, so a point under the lifted finger is not added to the path.
			p = checkSelectPoint(ex, ey);
			isFinish = true;
			checking = false;
			break;
		}
		if (!isFinish && checking && p != null) {
			int rk = crossPoint(p);
			// rk 1, staying on an already selected point near the path's end, changes nothing.
			if (rk == 2) {
				movingNoPoint = true;
				moveingX = ex;
				moveingY = ey;
			} else if (rk == 0) {
				p.state = Point.STATE_CHECK;
				addPoint(p);
			}
		}
		// 如果完成
		if (isFinish) {
			// A single point counts as a tap and is discarded without any callback.
			if (sPoints.size() == 1) {
				reset();
			} else if (sPoints.size() < passwordMinLength && sPoints.size() > 0) {
				if (mOnPatternShortListener != null) {
					error();
					clearPassword();
					mOnPatternShortListener.OnPatternShort();
				} else {
					if (mCompleteListener != null) {
						disableTouch();
						mCompleteListener.onComplete(toAllPointString());
					} else {
						error();
						clearPassword();
						Toast.makeText(getContext(), "密码太短,请重新输入!", Toast.LENGTH_SHORT).show();
					}
				}

			} else {
				// With no complete listener the path is not reported and stays drawn until the
				// next press. An empty path also lands here and does nothing.
				if (mCompleteListener != null && sPoints.size() >= passwordMinLength) {
					disableTouch();
					mCompleteListener.onComplete(toPointString());
				}
			}
		}
		postInvalidate();
		return true;
	}

	/**
	 * 错误状态
	 */
	private void error() {
		// Only states change here; the following clearPassword triggers the redraw.
		for (Point p : sPoints) {
			p.state = Point.STATE_CHECK_ERROR;
		}
	}

	/**
	 * 外部调用，标识密码错误
	 */
	public void markError() {
		markError(CLEAR_TIME);
	}

	/**
	 * 标识密码错误
	 * 
	 * @param time
	 *            保持错误状态的时间
	 */
	public void markError(long time) {
		// For callers that rejected the pattern: the path shows as an error for the given delay,
		// then reset clears it and re-enables touch.
		for (Point p : sPoints) {
			p.state = Point.STATE_CHECK_ERROR;
		}
		clearPassword(time);
	}

	/**
	 * 允许触摸
	 */
	public void enableTouch() {
		isTouch = true;
	}

	/**
	 * 禁止触摸
	 */
	public void disableTouch() {
		isTouch = false;
	}

	/**
	 * 清除密码
	 */
	public void clearPassword() {
		clearPassword(CLEAR_TIME);
	}

	/**
	 * 清除密码
	 * 
	 * @param timeout
	 */
	public void clearPassword(long timeout) {
		// A timeout above 1 ms shows the current state now and clears later. Otherwise the clear
		// and reset run at once on the calling thread.
		if (timeout > 1L) {
			if (task != null)
				task.cancel();
			postInvalidate();
			task = new TimerTask() {
				@Override
				public void run() {
					// The clear runs on the view's thread, which draws and reads touches from the
					// same points; a touch since then has cancelled or replaced this task.
					final TimerTask self = this;
					post(new Runnable() {
						@Override
						public void run() {
							if (task == self) {
								reset();
								postInvalidate();
							}
						}
					});
				}
			};
			// The shared java.util.Timer runs the task on its background thread, which only posts
			// the real work to the view.
			timer.schedule(task, timeout);
		} else {
			reset();
			postInvalidate();
		}

	}

	/**
	 * 设置监听器
	 * 
	 * @param listener
	 */
	public void setOnCompleteListener(OnCompleteListener listener) {
		mCompleteListener = listener;
	}

	public void setOnPatternShortListener(OnPatternShortListener listener) {
		mOnPatternShortListener = listener;
	}

	/*************************** 静态方法 *****************************/
	static boolean applicationBackground = false; // 是否在后台
	/**
	 * Every static setting lives in this one private preferences file, under the keys used below.
	 */
	final static String preferencesName = "patternPreference";
	/** 提示文字 **/
	public static String prompt = "请输入手势密码"; // 提示语
	public static String logoPath = null; // 手势密码logo
	/**
	 * Process-wide polling state: startPatternListener replaces both objects and
	 * stopPatternListener cancels and nulls them.
	 */
	static TimerTask patternTask;
	static Timer patternTimer;
	/**
	 * -1 means no background entry is recorded; it is reset whenever the app is seen in the
	 * foreground.
	 */
	static long backgroundTime = -1; // 最后应用程序最后退到后台的时间

	/**
	 * A single receiver shared by startReceiver and stopPatternListener.
	 */
	static final PatternScreenReceiver receiver = new PatternScreenReceiver();

	/**
	 * 判断密码是否为空
	 * 
	 */
	public boolean isPasswordEmpty() {
		// getPassword returns "" when nothing is stored; StringUtil.isEmpty decides the result.
		return StringUtil.isEmpty(getPassword());
	}

	/**
	 * 验证密码是否正确
	 * 
	 * @param password
	 * @return
	 */
	public boolean verifyPassword(String password) {
		// The candidate must pass StringUtil.isNotEmpty before the exact comparison with the
		// stored value.
		return StringUtil.isNotEmpty(password) && password.equals(getPassword());
	}

	/**
	 * 重置密码
	 * 
	 * @param password
	 *            密码
	 */
	public static void resetPassWord(String password) {
		// commit writes synchronously; its boolean result is ignored here.
		Context context = GaeaMain.getContext();
		SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("password", password);
		editor.commit();
	}

	/**
	 * 获取密码
	 * 
	 * @return
	 */
	public static String getPassword() {
		Context context = GaeaMain.getContext();
		SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		return preferences.getString("password", "");
	}

	/**
	 * 设置是否支持手势密码
	 * 
	 * @param support
	 *            是否支持
	 */
	public static void setPatternSupport(boolean support) {
		// An unchanged value returns early, so polling is not restarted. Enabling starts polling
		// with the app context; disabling stops polling and unregisters the receiver.
		if (getPatternSupport() == support) {
			return;
		}
		Context context = GaeaMain.getContext();
		SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("pattern_support", support);
		editor.commit();
		if (support) {
			startPatternListener(GmapApiMan.getAppContext());
		} else {
			stopPatternListener();
		}
	}

	/**
	 * 停止手势密码监听
	 */
	public static void stopPatternListener() {
		// unregisterReceiver throws when the receiver is not registered; swallowing it lets stop
		// run at any time.
		try {
			GaeaMain.getContext().unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		if (patternTimer != null) {
			// A cancelled Timer cannot schedule again, which is why both fields are nulled and
			// start builds new ones.
			patternTimer.purge();
			patternTimer.cancel();
		}

		if (patternTask != null) {
			patternTask.cancel();
		}

		patternTimer = null;
		patternTask = null;

	}

	/**
	 * Registers for screen off and screen on broadcasts, only while support is enabled.
	 */
	public static void startReceiver(final Context context) {
		if (!getPatternSupport()) {
			return;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		context.registerReceiver(receiver, filter);
	}

	/**
	 * 直接启动显示密码框
	 * 
	 */
	public static void startPattern() {
		// Opens the pattern screen only when support is on, a password is set, and the app is not
		// in the background.
		if (!getPatternSupport()) {
			return;
		}
		if (!isSetPatternPassword()) {
			return;
		}
		if (Utils.isAppBackground(GaeaMain.getContext())) {
			return;
		}

		DrawPatternActivity.startPattern(GaeaMain.getContext());
	}

	/**
	 * 启动手势密码监听
	 * 
	 */
	public static void startPatternListener(final Context context) {
		// Any earlier timer and task are cancelled first, so only one poller runs.
		if (patternTimer != null) {
			patternTimer.purge();
			patternTimer.cancel();
		}

		if (patternTask != null) {
			patternTask.cancel();
		}

		patternTimer = new Timer();

		patternTask = new TimerTask() {
			@Override
			public void run() {
				// Acts only on a change between background and foreground, using
				// applicationBackground as the last seen state.
				boolean isBackground = Utils.isAppBackground(context);
				if (isBackground != applicationBackground) {
					applicationBackground = isBackground;
					if (!applicationBackground) {
						WinManagerModule winmanager = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
						float timeout = getTimeout();
						long currentTimeMillis = System.currentTimeMillis();

						if (winmanager.getActiveWindow() != null) {
							// On returning with an active window, the pattern is required when
							// timeout is 0, or when a recorded background time is at least timeout
							// minutes old (5 gives 300000 ms).
							if (timeout == 0
									|| (backgroundTime > 0 && currentTimeMillis - backgroundTime >= timeout * 60 * 1000)) {
								DrawPatternActivity.startPattern(GaeaMain.getContext());
							}
						}
					}
					// Entering the background records the time; returning to the foreground clears
					// it.
					if (!isBackground) {
						backgroundTime = -1;
					} else {
						backgroundTime = System.currentTimeMillis();
					}
				}
			}
		};
		// Polls every second when timeout is 0, otherwise every 10 s. A later setTimeout does not
		// change the rate until the listener restarts.
		if (getTimeout() == 0)
			patternTimer.schedule(patternTask, 0, 1000);// 启动timer时间间隔为1000ms=1s
		else
			patternTimer.schedule(patternTask, 0, 1000 * 10);

	}

	/**
	 * 判断是否支持手势密码
	 * 
	 * @return
	 */
	public static boolean getPatternSupport() {
		Context context = GaeaMain.getContext();
		SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);

		return preferences.getBoolean("pattern_support", false);
	}

	/**
	 * 获取手势密码隐藏时间
	 * 
	 * @return
	 */
	public static float getTimeout() {
		Context context = GaeaMain.getContext();
		SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		float timeout;
		try {
			// getFloat throws ClassCastException when the value was stored as an int, so the int
			// is read instead. The default is 5 minutes.
			timeout = preferences.getFloat("pattern_timeout", 5);
		} catch (ClassCastException e) {
			timeout = preferences.getInt("pattern_timeout", 5);
		}
		return timeout;
	}

	/**
	 * 设置手势密码隐藏时间
	 * 
	 * @param timeout
	 *            隐藏时间 单位：分钟
	 * @return
	 */
	public static boolean setTimeout(float timeout) {
		Context context = GaeaMain.getContext();
		SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putFloat("pattern_timeout", timeout);

		return editor.commit();
	}

	/**
	 * 获取手势密码验证次数
	 */
	public static int getCheckNumber() {
		Context context = GaeaMain.getContext();
		SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		// Defaults to 5 when unset.
		return preferences.getInt("pattern_checknumber", 5);
	}

	/**
	 * 设置手势密码验证次数
	 * 
	 * @param checkNum
	 * @return
	 */
	public static boolean setCheckNumber(int checkNum) {
		// Negative counts are rejected; 0 is stored.
		if (checkNum < 0) {
			return false;
		}
		Context context = GaeaMain.getContext();
		SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("pattern_checknumber", checkNum);

		return editor.commit();
	}

	/**
	 * 获取手势密码logo的路径
	 */
	public static String getPatternLogo() {
		Context context = GaeaMain.getContext();
		SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		return preferences.getString("pattern_logo", "");
	}

	/**
	 * 设置手势密码logo
	 * 
	 * @param logo
	 * @return
	 */
	public static boolean setPatternLogo(String logo) {
		Context context = GaeaMain.getContext();
		SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("pattern_logo", logo);

		return editor.commit();
	}

	/**
	 * 获取手势密码提示语
	 */
	public static String getPatternPrompt() {
		Context context = GaeaMain.getContext();
		SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		return preferences.getString("pattern_prompt", "请输入手势密码");
	}

	/**
	 * 设置手势密码提示语
	 * 
	 * @param prompt
	 * @return
	 */
	public static boolean setPatternPrompt(String prompt) {
		Context context = GaeaMain.getContext();
		SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("pattern_prompt", prompt);

		return editor.commit();
	}

	/**
	 * 获取手势密码最小长度
	 */
	public static int getPatternMinLength() {
		Context context = GaeaMain.getContext();
		SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		return preferences.getInt("passwordMinLength", 4);
	}

	/**
	 * 设置手势密码最小长度
	 * 
	 * @param length
	 * @return
	 */
	public static boolean setPatternMinLength(int length) {
		// Accepts 3 to 9 only; 9 is every point of the 3x3 grid.
		if (length <= 2 || length >= 10)
			return false;
		Context context = GaeaMain.getContext();
		SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("passwordMinLength", length);
		return editor.commit();
	}

	/**
	 * 是否设置过手势密码
	 * 
	 * @return
	 */
	public static boolean isSetPatternPassword() {
		Context context = GaeaMain.getContext();
		SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);

		// Trimming makes a whitespace-only password count as not set.
		String password = preferences.getString("password", "").trim();
		if (password.length() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 清除手势密码
	 */
	public static void clearPassWord() {
		Context context = GaeaMain.getContext();
		SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// An empty string is stored instead of removing the key; getPassword and
		// isSetPatternPassword treat it as no password.
		editor.putString("password", "");
		editor.commit();
	}

	/**
	 * 获取忘记手势密码的链接地址
	 */
	public static String getForgetUlr() {
		Context context = GaeaMain.getContext();
		SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		// Returns null when no link has been stored.
		return preferences.getString("pattern_url", null);
	}

	/**
	 * 设置忘记手势密码的链接地址
	 */
	public static boolean setForgetUlr(String url) {
		// A null or empty link is rejected and nothing is written.
		if (url == null || url.length() <= 0) {
			return false;
		}
		Context context = GaeaMain.getContext();
		SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("pattern_url", url);
		return editor.commit();
	}
}
