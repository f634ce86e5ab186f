/*
 * A handwritten-signature view that draws a bordered background, an off-screen ARGB bitmap holding
 * the strokes, and a delete and a confirm button in a band along the bottom. A pen press records a
 * start point, each pen move draws a line segment into the bitmap through mCanvas, and a pen
 * release on a button either clears or saves. Saving writes the bitmap as a PNG under dirPath,
 * posts a close-page event, and passes the saved path to the page's click module. The bitmap and
 * mCanvas are created on the first paint that has a positive drawing area, so the pen handlers
 * depend on paint having run first.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupCloseEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyHandSignView extends View {
	public final static String tag = "MyHandSignView"; // 日志标记
	
	/**
	 * Holds view-local coordinates (the raw event x_/y_), while paintRc and the button rectangles
	 * are tested with page coordinates; it starts at (-1,-1) until a press lands in the drawing
	 * area.
	 */
	private Point lastPoint = new Point(-1, -1); // 上一个触摸事件的坐标
	private Rect_ paintRc = new Rect_(); // 画布
	private Rect_ popButtonOkRc = new Rect_(); // 选择确定按钮坐标
	private Rect_ popButtonDelRc = new Rect_(); // 删除按钮坐标
	private Rect_ tempRc = new Rect_(); // 手签和选择按钮背景
	
	public int nPaintSize = 2;  // 画笔粗粗
	public int nPenColor = UIbase.COLOR_Black; // 画笔颜色
	
	private String dirPath; // 保存文件目录路径
	private String fileName = ""; // 保存文件名（需要/）
	
	private Path mPath = new Path(); // 画笔路径
	
	private Canvas mCanvas; // 画布
	private Bitmap mBitmap; // 手签bitmap
	private Paint mPaint = new Paint();  // 画笔
	/**
	 * A segment is drawn only after the pen has moved at least 4 dip on either axis, which filters
	 * out jitter and very short segments.
	 */
	private static final float MIN_MOVE = Utils.changeDipToPx(4);
	
	/**
	 * Set to false only by a move that draws inside the drawing area and reset by clearPaintPlane;
	 * saveToFile writes nothing while it is true, so a signature loaded from a file still counts
	 * as clean.
	 */
	private boolean isClean = true; // 画板是否清空
	private int backgroundColor; // 手签背景
	
	// 资源
	public String pop_button_ok; // 确定
	public String pop_button_ok_click;
	public String pop_button_delete; // 删除
	public String pop_button_delete_click;
	private String nailpath="";//手签图片路径
	
	public MyHandSignView(Element e) {
		super(e);
		this.style_ |= 1;
		
		viewRc = new Rect_();
		viewPadding = new EventObj.ViewPadding(12, 8, 12, 8);
		
		setPropertiesFromAttributes();
	}

	// 设置属性
	private void setPropertiesFromAttributes() {
		AttributeSet attrs = getAttributes();
		
		// 图片存储路径
		dirPath = attrs.getAttribute_Str(267, "");
		// An empty attribute falls back to the system "tmp" directory.
		if(dirPath.length() <= 0){
			dirPath = Utils.getSysDirectory("tmp");
		}

		// 控制属性
		isDisabled_ = attrs.getAttribute_Bool(222, false);
		isReadOnly_ = attrs.getAttribute_Bool(215, false);
		
		// 视图自身属性
		fileName = attrs.getAttribute_Str(357, "");

		// 手签属性
		nPenColor = attrs.getAttribute_Color(333, UIbase.COLOR_Black, false);
		nPaintSize = attrs.getAttribute_Int(332, 2);
		
		nailpath=attrs.getAttribute_Str(788,"");//手签图片路径

		if (nPaintSize <= 0)
			nPaintSize = 2;
		
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(nPenColor);
		// Stroke style with round joins and caps lets each short segment blend into the next
		// without visible gaps.
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(Utils.changeDipToPx(nPaintSize));
	}
	
	@Override
	public int getPreferredSpan(int axis, Context context) {
		// Axis 0 is width and axis 1 is height; the view always takes the full page rectangle and
		// caches it in viewWidth_/viewHeight_.
		switch (axis) {
		case 0:
			viewWidth_ = getPage().pageRect_.width_;
			return viewWidth_;
		case 1:
			viewHeight_ = getPage().pageRect_.height_;
			return viewHeight_;
		default:
			return 0;
		}
	}

	@Override
	public void paint(Graphic g, Rect_ allocation, Context c, EventObj.DrawViewEvent dvEvent) {
		viewRc.copy(allocation);
		// CSS is read once, on the first paint, because the background color, border values and
		// button image names used below come from initialViewCSS.
		if (!isInitial_) {
			initialViewCSS();
			isInitial_ = true;
		}
		
		// 1. 绘制背景、边框剪切区域
		tempRc.copy(viewRc);
		ImageManager imageMng = ImageManager.getInstance();
		
		// 2. 边框内区域计算
		//1,画背景   2,画手签，
		g.drawFillRoundRect(tempRc, backgroundColor, borderColor, borderRadius, borderSize, false, -1);
		//测量手签绘画区域 ： 视图可见区域 减去 边框颜色宽度。
		paintRc.copy(tempRc);
		// The drawing area is the view rectangle inset by the border size; the next step also
		// removes a 45 dip band at the bottom for the buttons.
		paintRc.zoom(-borderSize);

		// 按钮区域空出45
		paintRc.height_ -= Utils.changeDipToPx(45);
		

		// The bitmap is built only once; later paints reuse it, so a change in view size does not
		// resize it.
		if(mBitmap == null){
			if(paintRc.width_ > 0 && paintRc.height_ > 0){
				
				File file=new File(fileName);
				String path=fileName;
				// When fileName names no file or an empty file, the image path from attribute 788
				// is tried instead.
				if(!file.exists()||file.length()<=0){
					if(nailpath!=null&&nailpath.length()>0){
						file=new File(nailpath);
						path=nailpath;
					}
				}
					
				
				try{
					if(file.exists() && file.length() > 0){
						//使用已有手签图片
						try {
							Bitmap decoded = BitmapFactory.decodeFile(path);
							// Decoded bitmaps are copied to a mutable ARGB_8888 bitmap so mCanvas
							// can draw into it; if decoding returns null, a blank bitmap the size
							// of the drawing area is used.
							mBitmap = decoded != null ? decoded.copy(Bitmap.Config.ARGB_8888, true)
									: Bitmap.createBitmap(paintRc.width_, paintRc.height_, Bitmap.Config.ARGB_8888);
							mCanvas = new Canvas(mBitmap);
							
						} catch (OutOfMemoryError e) {
							//这里可能内存溢出啊
							Log.e(e.getMessage());
						}
					}else{
						// 新建空白画布，内存不足时缩小尺寸
						try{
							mBitmap = Bitmap.createBitmap(paintRc.width_, paintRc.height_, Bitmap.Config.ARGB_8888);
							mCanvas = new Canvas(mBitmap);
							mCanvas.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
							
						}catch(OutOfMemoryError e){
							// Under memory pressure a quarter-size bitmap is tried, for example
							// 800x400 becomes 200x100; if that also fails, the outer catch logs it
							// and mBitmap stays null.
							mBitmap = Bitmap.createBitmap(paintRc.width_/4, paintRc.height_/4, Bitmap.Config.ARGB_8888);
							mCanvas = new Canvas(mBitmap);
							mCanvas.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
						}
					}
				}catch (OutOfMemoryError e) {
					//这里可能内存溢出啊
					Log.e(e.getMessage());
				}
			}
		}

		// After dispose the bitmap may be recycled, so it is drawn only while still valid.
		if(mBitmap != null && !mBitmap.isRecycled()){
			g.drawImage(mBitmap, paintRc);
		}
		// 3. 绘制描画面的控制按钮
		Drawable popImage = null;
		// 3.1.绘制确定图片
		popButtonOkRc.width_ = Utils.changeDipToPx(60);
		popButtonOkRc.height_ = Utils.changeDipToPx(37);
		// The confirm button is 60x37 dip, placed 68 dip from the right and 45 dip from the
		// bottom; at density 1 with a right edge of 500 it spans x 432 to 492, and the delete
		// button, shifted 76 dip left, spans 356 to 416.
		popButtonOkRc.x_ = tempRc.GetRight() - Utils.changeDipToPx(68);
		popButtonOkRc.y_ = tempRc.GetBottom() - Utils.changeDipToPx(45);
		popImage = imageMng.getCustomImage(pop_button_ok, HtmlPage.getHtmlPageUID());
		if (popImage != null) {
			// 绘制自定义确定图片
			g.drawImageInfo(popImage, g.getCanvas(), popButtonOkRc, this);
		} else {
			// 系统默认确定图片
			popImage = null;
			popImage = imageMng.getSystemImage(ImageManager.ImageMan.SYSTEM_HANDSIGN_OK, HtmlPage.getHtmlPageUID());
			if (popImage != null) {
				g.drawImageInfo(popImage, g.getCanvas(), popButtonOkRc, this);
			}
			popImage = null;
		}
		// 3.2.绘制确定点击图片
		if (pendownEffect()) {
			popImage = null;
			popImage = imageMng.getCustomImage(pop_button_ok_click, HtmlPage.getHtmlPageUID());
			if (popImage != null) {
				// 绘制自定义确定图片
				g.drawImageInfo(popImage, g.getCanvas(), popButtonOkRc, this);
			}
		}

		// 3.3.绘制删除图片
		popButtonDelRc.copy(popButtonOkRc);
		popButtonDelRc.x_ = popButtonDelRc.x_ - Utils.changeDipToPx(76);
		popImage = null;
		popImage = imageMng.getCustomImage(pop_button_delete, HtmlPage.getHtmlPageUID());
		if (popImage != null) {
			// 绘制自定义删除图片
			g.drawImageInfo(popImage, g.getCanvas(), popButtonDelRc, this);
		} else {
			// 系统默认删除图片
			popImage = null;
			popImage = imageMng.getSystemImage(ImageManager.ImageMan.SYSTEM_HANDSIGN_DELETE, HtmlPage.getHtmlPageUID());
			if (popImage != null) {
				g.drawImageInfo(popImage, g.getCanvas(), popButtonDelRc, this);
			}
		}
		// 3.4.绘制删除点击图片
		if (pendownEffect()) {
			popImage = null;
			popImage = imageMng.getCustomImage(pop_button_delete_click, HtmlPage.getHtmlPageUID());
			if (popImage != null) {
				// 绘制自定义删除图片
				g.drawImageInfo(popImage, g.getCanvas(), popButtonDelRc, this);
			}
		}
	}

	// 初始化CSS属性
	private void initialViewCSS() {
		// Defaults are a white background, a 4 dip radius and a 1 dip border, each overridable by
		// CSS.
		int defaultBorderColor = ResMng.DEFAULT_BORDER_COLOR;
		backgroundColor = UIbase.COLOR_White;	//_ffffff
		
		backgroundColor = cssTable_.getBackgroundColor(backgroundColor,true);
		borderRadius = cssTable_.getBorderRadius(Utils.changeDipToPx(4));
		borderColor = cssTable_.getBorderColor(defaultBorderColor, false);
		borderSize = cssTable_.getBorderSize(Utils.changeDipToPx(1));
		
		// 获取按钮属性
		pop_button_ok = cssTable_.csstab.get( "pop-button-ok");
		pop_button_ok_click = cssTable_.csstab.get( "pop-button-ok-click");
		pop_button_delete = cssTable_.csstab.get( "pop-button-delete");
		pop_button_delete_click = cssTable_.csstab.get( "pop-button-delete-click");
	}
	
	// 触摸开始事件
	@Override
	public boolean handlePenDownEvent(PenDownEvent pde) {
		if (!this.isDisabled_ && !this.isReadOnly_) {
			// Adding the view origin converts the view-relative touch point into the same space as
			// paintRc and the button rectangles computed in paint.
			int x = pde.x_ + this.viewRc.x_;
			int y = pde.y_ + this.viewRc.y_;

			// 按钮区域不允许手签
			boolean isInButton = false;
			if(popButtonDelRc.contains(x, y) || popButtonOkRc.contains(x, y)){
				isInButton = true;
			}
			// A press on a button or outside the drawing area leaves lastPoint unchanged, so the
			// next stroke starts from the previous point.
			if (!isInButton && paintRc.contains(x, y)) {
				lastPoint.set(pde.x_, pde.y_);
			}
			invalidate();
		}
		return true;
	}

	// 触摸结束事件
	@Override
	public boolean handlePenUpEvent(PenUpEvent pue) {
		if (this.isDisabled_ || this.isReadOnly_) {
			return true;
		}
		
		// Button actions fire on release, not on press, and only when the release is inside the
		// view.
		if (!this.isOutOfControl(pue.x_, pue.y_)) { // 是否在视图内部
			int x = pue.x_ + this.viewRc.x_;
			int y = pue.y_ + this.viewRc.y_;
			if(popButtonDelRc.contains(x, y)) {
				// 点击删除，清空手签
				clearPaintPlane();
				invalidate();
			} else if(popButtonOkRc.contains(x, y)) {
				// 点击确认，保存手签
				savePaintPlane();
			}
		}
		return true;
	}
	
	// 触摸移动事件
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent pme) {
		if (!this.isDisabled_ && !this.isReadOnly_) {
			int x = pme.x_ + viewRc.x_;
			int y = pme.y_ + viewRc.y_;

			// 按钮区域不允许手签
			boolean isInButton = false;
			if(popButtonDelRc.contains(x, y) || popButtonOkRc.contains(x, y)){
				isInButton = true;
			}

			if (!isInButton && paintRc.contains(x, y) ) {
				isClean = false;
				float dx = Math.abs(x - lastPoint.x);
				float dy = Math.abs(y - lastPoint.y);
				if (dx >= MIN_MOVE || dy >= MIN_MOVE) {
					// Each segment runs from lastPoint to the current point and is drawn straight
					// into mBitmap; the path is reset afterwards so it never grows.
					mPath.moveTo(lastPoint.x, lastPoint.y);
					mPath.lineTo(pme.x_, pme.y_);
					mCanvas.drawPath(mPath, mPaint);	//画笔
					mPath.reset();
					lastPoint.set(pme.x_, pme.y_);
				}
			}
			invalidate();
		}
		return true;
	}
	
	// 清空画布
	public void clearPaintPlane () {
		isClean = true;
		if(mCanvas != null){
			// Clearing wipes the bitmap to transparent and then fills it with the background
			// color, so a cleared plane is opaque, unlike the transparent plane first created.
			mCanvas.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
			mCanvas.drawColor(backgroundColor);
		}

		// The image file at nailpath is deleted as well.
		FileUtils.deleteFile(nailpath);
	}
	
	// 保存画板
	public void savePaintPlane() {
		boolean isSuccess = saveToFile();
		
		HtmlPage curPage = getPage();
		Context context = GaeaMain.getContext();
		EventObj closePageEvent = new ClosePageEvent();
		// The close-page event is posted before the popup result is delivered, and it is posted
		// even when saving failed.
		EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, closePageEvent, context);

		if (curPage.clickModule_ != null) {
			EventObj popupCloseEvent = new PopupCloseEvent();
			((PopupCloseEvent) popupCloseEvent).isClickOk_ = isSuccess;
			((PopupCloseEvent) popupCloseEvent).value_ = fileName;
			// The click module receives the success flag and the full saved path; fileName is then
			// emptied because saveToFile replaces it with the full path, and another save would
			// otherwise prefix dirPath to it a second time.
			curPage.clickModule_.handleEvent(popupCloseEvent, context);
			fileName = "";
		}
	}
	
	public boolean saveToFile(){
		if(!isClean) {
			if(mBitmap != null && !mBitmap.isRecycled()){
				StringBuffer sb = new StringBuffer();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				Date curDate = new Date(System.currentTimeMillis());
				// The file is dirPath, a slash, then fileName and ".png", for example "/sd/sign"
				// and "a" give "/sd/sign/a.png"; with no name it is "tmp" followed by a 14-digit
				// yyyyMMddHHmmss time.
				sb.append(dirPath);
				if (!dirPath.endsWith("/")) {
					sb.append("/");
					dirPath = dirPath.substring(0, dirPath.length() - 2);
				}
				if (fileName != null && fileName.length() > 0) {
					sb.append(fileName);
					sb.append(".png");
					fileName = sb.toString();
				} else {
					sb.append("tmp");
					sb.append(sdf.format(curDate));
					sb.append(".png");
					fileName = sb.toString();
				}
				
				try  {
					File bFile = FileUtils.createFile(fileName);
					FileOutputStream bos = new FileOutputStream(bFile);
					// The PNG format is lossless, so Android ignores the quality value of 75.
					mBitmap.compress(Bitmap.CompressFormat.PNG, 75, bos);//mBitmap为文件写入的图片
					bos.flush();
					bos.close();
				} catch (IOException e) {
					Log.e(tag, "saveToFile():" + e.getMessage());
					// On a write error fileName is emptied, so the popup result carries an empty
					// path along with false.
					fileName = "";
					return false;
				}
			}
		} else {
			return false;
		}

		return true;
	}
	
	// 回收对象资源
	@Override
	public void dispose() {
		// Recycling frees the bitmap's pixel memory; the fields are then dropped so paint's null
		// and isRecycled checks skip the old bitmap.
		if(mBitmap != null  && !mBitmap.isRecycled()){
			mBitmap.recycle();
		}
		mPaint = null;
		mCanvas = null;		
		mBitmap = null;
	}
}
