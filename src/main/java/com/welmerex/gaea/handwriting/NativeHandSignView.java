/*
 * Captures multi-touch handwriting and renders it into an offscreen bitmap canvas that onDraw
 * copies to the screen. Touch samples become HandSignPoint objects and go to a per-pointer
 * BrushesPlotter, whose HandSignSpotFilter smooths them. Plotted points get a radius from pressure
 * in getPointRadius and are stamped by SmoothStroker into mTiledCanvas. A copy of each plotted
 * point is kept newest-first in write_points, which undo and redo split by stroke and which clear
 * snapshots into vertor_points. The canvas appears at the first onSizeChanged, and setPenSize
 * should run before drawing because the static radius bounds start at zero.
 */
package com.welmerex.gaea.handwriting;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.welmerex.gaea.client.html.view.HandLinearLayout;
import com.welmerex.gaea.client.html.view.PaintSliderView;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;

public class NativeHandSignView extends View {
	
	/**
	 * Shared by all instances: getPointRadius raises pressure to this power, so a pressure of 0.5
	 * spans only a quarter of the min-to-max radius range.
	 */
	private static float mPressureExponent = 2f;
    
    /**
     * Pointer ids index mStrokes directly. An id of 100 or more throws inside onTouchEvent, whose
     * catch-all swallows it, so that sample is dropped.
     */
    public static final int MAX_POINTERS = 100;
    
    /**
     * Marks the point copies stored for plot calls made with keepState false. undo treats the
     * first such entry in write_points as the end of the newest stroke.
     */
    public static final int MY_ACTION_UP_STATE = -1;
    
    private Context context;
    
    HandLinearLayout mColorPanel;
    
    PaintSliderView mSliderPanel;
    
	/**
	 *  The size of the filter, the larger, the slower the filtered response 
	     (with less jitter), but that means a longer time delay before pointer 
	     events are sent to the application.*/
	private int SMOOTHING_FILTER_WLEN = 6;
	
	/**
	 * the decay parameter, a quick measure of power loss is to assume that a 
	     value of decay when applied across a period of samples applies a loss of 
	     10%:
                       pow(decay,len) = 0.9 */ 
	private float SMOOTHING_FILTER_POS_DECAY = 0.65f;
	
	/**
	 * the decay parameter, a quick measure of power loss is to assume that a 
	     value of decay when applied across a period of samples applies a loss of 
	     10%:

                       pow(decay,len) = 0.9 */
	private float SMOOTHING_FILTER_PRESSURE_DECAY = 0.9f;


	/**
	 * True after construction and after clear, false once any touch event arrives; undo sets it
	 * from the result of the canvas step.
	 */
	private boolean mEmpty;
	
	/**
	 * Recorded only on the first onSizeChanged, and reused by clear so the replacement bitmap
	 * keeps the original size.
	 */
	private int mH; 
	private int mW;
	 
	/**
	 * When not empty, onDraw clips to its bounds once and then empties it.
	 */
	private Region mDirtyRegion = new Region();

	/**
	 * Offscreen target for every stroke stamp. It is created once in onSizeChanged, replaced by a
	 * blank one in clear and nulled in dispose; commit and step drive its undo history.
	 */
	private HandBitmapCanvas mTiledCanvas; 

	/**
	 * Adjusts pressure only for non-stylus tools in getPointRadius.
	 */
	private HandSignPressureCooker mPressureCooker;
	
	// Keeps track of pointer strokes for all pointers
	private BrushesPlotter[] mStrokes;
	 
	/**
	 * When false, onDraw paints nothing, but touches are still plotted into the offscreen canvas.
	 */
	private boolean canDraw = true;
	
	/**
	 * Holds the points that were on screen at the last clear, as copied in clearPoints.
	 */
	private LinkedList<HandSignPoint> vertor_points;
	
	/**
	 * Every plotted point copy is inserted at index 0, so index 0 is always the most recent
	 * sample.
	 */
	private LinkedList<HandSignPoint> write_points;
	
	/**
	 * Reused destination rectangle for the bitmap-stamped pen types, so stamping does not allocate
	 * a RectF each time.
	 */
	private final RectF pen_rectF = new RectF(); 
	
	private Rect pen_type_rect;
	
	private int color = Color.BLACK;
	
	/**
	 * Set during undo's scan once the first up-state point is found; reset only when a whole
	 * stroke range is moved out.
	 */
	private boolean indexOfUpState = false;
	
	private boolean indexOfDownState = false;
	
	/**
	 * Obtained or cleared on each down, fed on down and move, recycled and nulled on up or cancel.
	 * getFitPressure reads speed from it.
	 */
	private VelocityTracker mVelocityTracker;
	
	private int up_point_index = -1;
	
	private int down_point_index = -1;
	
	/**
	 * Keys run from 0 to undo_index - 1; each value is a stroke range that undo removed from
	 * write_points, and redo restores the highest key first.
	 */
	private SparseArray<LinkedList<HandSignPoint>> redo_list_map = new SparseArray<LinkedList<HandSignPoint>>();

	private int undo_index = 0;
	
	/**
	 * Static tri-state shared by all instances: 0 undecided, 1 add 0.2 to every pressure, -1 leave
	 * pressure alone. The first pressure through getFitPressure decides it, and nothing here
	 * resets it.
	 */
	private static int pressure_too_small = 0;
	
	/**
	 * Static, so setPenSize on one view changes the radius range for all of them; both are 0 until
	 * it is first called.
	 */
	private static float max_pen_size;
	private static float min_pen_size;

	public NativeHandSignView(Context context) {
		super(context);
		init(context);
	} 

	public NativeHandSignView(Context context, AttributeSet as) {
		super(context, as);
		init(context);
	}
	//top valid y coordinate
	private float top = 0;
	private float bottom = 0;
	//left,right valid x coordinate
	private float left = 0;
	private float right = 0;
	//flag is use to init valid x,y coordinate
	private boolean firstSetCoordinatesInfo = true;
	/**
	 * When true, undo and redo do nothing and plot widens the top, bottom, left and right bounds
	 * around each point.
	 */
	private boolean isSupportEbenT7Mode = false;

	/**
	 * Set by setIsHignResolution; when true, non-stylus radii may reach twice max_pen_size.
	 */
	private boolean isHignResolution = false;
	
	private void init(Context context) {
		this.context = context;
		mEmpty = true;
		//最大手势为100点
		mStrokes = new BrushesPlotter[MAX_POINTERS];
		// One plotter per possible pointer id, so each finger keeps its own smoothing and stroke
		// state.
		for (int i = 0; i < mStrokes.length; i++) {
			mStrokes[i] = new BrushesPlotter();
		}
		write_points = new LinkedList<HandSignPoint>();
		vertor_points = new LinkedList<HandSignPoint>();
		// Each instance has its own cooker, and dispose() clears only that one.
		mPressureCooker = new HandSignPressureCooker(this.context);
		
		setFocusable(true);

		// The lookup fields are instance fields whose initializers run before this constructor
		// body, so each view searches for setLayerType once and caches the result.
		if( method_setLayerType == null && !initsetLayerTypeMethod){
			Method[] methods = View.class.getMethods();
			for (Method method : methods) {  
				if (method.getName().equals("setLayerType")) {  
					method_setLayerType = method;
					break;
				}
			} 
			initsetLayerTypeMethod = true;
		}
		// API 11 and later gets a hardware layer; on older versions the lookup finds nothing and
		// no call is made.
		int setLayerTypeParam = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE;
		try { 
			if( method_setLayerType != null ){
				method_setLayerType.invoke(this, setLayerTypeParam, null); 
			}
		} catch (IllegalArgumentException e) { 
			Log.e(e.getMessage());
		} catch (IllegalAccessException e) {  
			Log.e(e.getMessage());
		} catch (InvocationTargetException e) { 
			Log.e(e.getMessage());
		} 
	}
	
	public boolean isEmpty() {
		return mEmpty;
	}
	
	public void setPenSize(float penSize){
		// For example, penSize 10 gives radii from 0.6656 to 10, and penSize 20 gives radii from
		// 2.6625 to 20.
		min_pen_size = penSize < 13 ? 0.6656f : 2.6625f;
		max_pen_size = penSize;
	}
	
	/**
	 * Width comes from the display metrics. Height comes from getRealHeight on API 13 exactly,
	 * from getRawHeight above it and from heightPixels below it. A failed reflective call leaves
	 * height 0, so width alone decides. The flag is only ever set, never cleared here.
	 */
	public void setIsHignResolution(Display display){
		if(display == null){
			return;
		}
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		int width = 0 ;
		int height = 0;
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		width = dm.widthPixels;
		if(currentapiVersion < android.os.Build.VERSION_CODES.HONEYCOMB_MR2){
			height = dm.heightPixels;
		}else if(currentapiVersion == android.os.Build.VERSION_CODES.HONEYCOMB_MR2){
			try {
				Method mt = display.getClass().getMethod("getRealHeight");
				height = (Integer) mt.invoke(display);
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}else if(currentapiVersion > android.os.Build.VERSION_CODES.HONEYCOMB_MR2){
			try {
				Method mt = display.getClass().getMethod("getRawHeight");
				height = (Integer) mt.invoke(display);
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
		if(width > 800|| height > 1280){
			isHignResolution = true;
		}
		
	}

	public void setPenColor(int c) {
		// The color is also stamped into every new HandSignPoint in onTouchEvent, while the
		// plotters use it for painting.
		this.color = c;
		for (BrushesPlotter b : mStrokes) {
			b.setPenColor(c);
		}
	}
	
	public void setPenType(int type) {
		for (BrushesPlotter b : mStrokes) {
			b.setPenType(type);
		}
	}

	public void clear() {
		// Does nothing before the first onSizeChanged or when nothing was drawn. The new bitmap
		// also drops the old canvas's undo history.
		if (mTiledCanvas != null && !mEmpty) {
			mEmpty = true; 
			mTiledCanvas = new HandBitmapCanvas(mW, mH, Bitmap.Config.ARGB_8888);
			invalidate();
			// Runs after the blank canvas is in place; it moves the cleared strokes' points into
			// vertor_points.
			clearPoints();
		}
	}

	/**
	 * Runs at every down. Starting a new stroke commits the canvas and discards all redo history
	 * for points.
	 */
	private void commitStroke() {
		if (mTiledCanvas != null) {
			mTiledCanvas.commit();
		}
		redo_list_map.clear();
		undo_index = 0;
	}
	
	public void undo() {
		if (!isSupportEbenT7Mode) {
			mEmpty = !mTiledCanvas.step(-1);
			//计算pointWriteList的Point索引
			if (write_points.size() > 0) {
				// write_points is newest-first, so the first up-state entry is the last point of
				// the latest stroke and the first down entry at or after it is that stroke's
				// start. For [U, M, M, D, ...] the range is indices 0 to 3.
				for (int index = 0; index < write_points.size(); index++) {
					HandSignPoint handSignPoint = write_points.get(index);
					if (handSignPoint.getState() == MY_ACTION_UP_STATE && !indexOfUpState) {
						up_point_index = index;
						indexOfUpState = true;
					}
					// State 0 is ACTION_DOWN and 5 is ACTION_POINTER_DOWN, copied from the action
					// passed into each HandSignPoint.
					if ((handSignPoint.getState() == 0 || handSignPoint
							.getState() == 5) && !indexOfDownState) {
						down_point_index = index;
						indexOfDownState = true;
					}
				}

				if (up_point_index != -1 && down_point_index != -1) {
					LinkedList<HandSignPoint> linkedList = new LinkedList<HandSignPoint>();
					linkedList.addAll(0, write_points.subList(up_point_index,
							down_point_index + 1));
					// Stored under the current undo_index so that redo, which reads undo_index -
					// 1, gets the most recently undone stroke.
					redo_list_map.put(undo_index, linkedList);
					undo_index++;
					write_points.removeAll(linkedList);
					indexOfDownState = false;
					indexOfUpState = false;
					up_point_index = -1;
					down_point_index = -1;
				}
			}
			invalidate();
		}
	}

	public void redo() {
		if (!isSupportEbenT7Mode) {
			mTiledCanvas.step(1);
			if (redo_list_map != null) {
				// With nothing undone this reads key -1, which SparseArray returns as null, so
				// only the canvas step runs.
				LinkedList<HandSignPoint> linkedList = redo_list_map.get(undo_index - 1);
				if (linkedList != null && linkedList.size() > 0) {
					// Re-inserted at the front so the restored stroke is again the newest in the
					// list.
					write_points.addAll(0, linkedList);
					undo_index--;
				}
			}
			invalidate();
		}
	}
	
	public LinkedList<HandSignPoint> getVertorPointList(){
		return vertor_points;
	}
	
	private void clearPoints(){
		// Resets the bound tracking so plot starts the next bounds from the first new point.
		firstSetCoordinatesInfo = true;
		redo_list_map.clear();
		undo_index = 0;
		if(vertor_points != null){
			while(vertor_points.size() > 0){
				vertor_points.removeLast();
			}
			if(vertor_points != null){
				vertor_points.clear();
			}
			// vertor_points gets the same point objects that write_points held, and write_points
			// is emptied afterwards.
			vertor_points.addAll(0,write_points);
		}
		if(write_points != null){
			while(write_points.size() > 0){
				write_points.removeLast();
			}
			if(write_points != null){
				write_points.clear();
			}
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Later size changes keep the first bitmap and mW and mH, so strokes survive rotation or
		// relayout but the canvas never resizes.
		if (mTiledCanvas != null) {
			return;
		} 
		mH = h;
		mW = w;
		mTiledCanvas = new HandBitmapCanvas(mW, mH, Bitmap.Config.ARGB_8888);
	}

	public void setCanDraw(boolean canDraw) {
		this.canDraw = canDraw;
	}
	
	public void setSupportEbenT7Mode(boolean isSupportEbenT7Mode) {
		this.isSupportEbenT7Mode = isSupportEbenT7Mode;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(!canDraw)
			return; 
		if (mTiledCanvas != null) {
			if (!mDirtyRegion.isEmpty()) {
				canvas.clipRect(mDirtyRegion.getBounds());
				mDirtyRegion.setEmpty();
			}
			mTiledCanvas.drawTo(canvas, 0, 0, null, false);
		}
	}
 
	private boolean hasToolType(){
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
	
	Method method_getToolType = null;
	boolean initToolMethod = false;

	/**
	 * Below API 14 every pointer counts as a finger. Otherwise the reflected getToolType result is
	 * returned, with finger as the fallback. The flyer size heuristic runs only when the method
	 * was not found or the call threw.
	 */
	private int getToolTypeCompat( MotionEvent event, int index ){
		if (!hasToolType()){
			return MotionEvent.TOOL_TYPE_FINGER;
		}else{
			int result = MotionEvent.TOOL_TYPE_FINGER;
			
			if( method_getToolType == null && !initToolMethod ){
				Method[] methods = MotionEvent.class.getMethods();
				for (Method method : methods) {  
					if (method.getName().equals("getToolType")) {  
						method_getToolType = method;
						break;
					}
				} 
				initToolMethod = true;
			}
			try { 
				if( method_getToolType != null ){
					return Utils.parseObjToInt(method_getToolType.invoke(event,index), MotionEvent.TOOL_TYPE_FINGER);
				}
			} catch (IllegalArgumentException e) { 
				Log.e(e.getMessage());
			} catch (IllegalAccessException e) {  
				Log.e(e.getMessage());
			} catch (InvocationTargetException e) { 
				Log.e(e.getMessage());
			} 
			
			if ("flyer".equals(Build.HARDWARE)){
				//on flyer hardware, treat a very small contact as a stylus
				if (event.getSize(index) <= 0.1f){
					result = MotionEvent.TOOL_TYPE_STYLUS;
				}
			}
			
			return result;
		}
	}
	
	public void setPaintSliderView(PaintSliderView sliderPanel) {
		this.mSliderPanel = sliderPanel;
	}

	public void setColorPanelView(HandLinearLayout colorPanel) {
		this.mColorPanel = colorPanel;
	}


	//xcoordinate and ycoordinate buffer
	float dbgX = -1.f;
	float dbgY = -1.f;
	RectF dbgRect = new RectF();

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		try {
			// The whole event is handled in the try block; any exception, such as a pointer id
			// past MAX_POINTERS, is swallowed. The method always returns true so the view keeps
			// receiving the gesture.
			int action = event.getActionMasked();
			int nHist = event.getHistorySize();
			int nPtr = event.getPointerCount(); 
			long evtTime = event.getEventTime();
			int wutPtrIdx = event.getActionIndex();
			int wutPtrID = event.getPointerId(wutPtrIdx);
			mEmpty = false;

			
			if(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN){
				if(mSliderPanel != null)
					mSliderPanel.setVisibility(View.GONE);
				if(mColorPanel != null)
					mColorPanel.setVisibility(View.GONE);
				// Committed before the new point is added, so each stroke starts a new canvas
				// history step.
				commitStroke();
				if(mVelocityTracker == null ){
					mVelocityTracker = VelocityTracker.obtain();
				}else{
					mVelocityTracker.clear();
				} 
				mVelocityTracker.addMovement(event); 

			} 
			if( action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP){
				float p = event.getPressure(wutPtrIdx);
				float s = event.getSize(wutPtrIdx); 
				// Size is fitted before pressure is rewritten, because getFitSize needs the raw
				// pressure. Only the pointer that changed state gets a point. Example: size 0.3,
				// pressure 0.5 gives point size 0.03 and pressure 0.5 + 0.001 = 0.501.
				s = getFitSize(s,p);
				p = getFitPressure(p,wutPtrID,true);
				mStrokes[event.getPointerId(wutPtrIdx)].add(new HandSignPoint(event.getX(wutPtrIdx),event.getY(wutPtrIdx),s/10.0f, p + s/300.0f ,evtTime,getToolTypeCompat(event,wutPtrIdx),color,action));
				if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP){
					// Flushes the filter and resets the stroker, so the next stroke of this
					// pointer does not join the last one.
					mStrokes[event.getPointerId(wutPtrIdx)].finish(evtTime);	
				}
			} 

			if (action == MotionEvent.ACTION_MOVE) { 
				mVelocityTracker.addMovement(event);
				// Velocity is computed only here, in pixels per second. Down and up events reuse
				// whatever the tracker last computed.
				mVelocityTracker.computeCurrentVelocity(1000);

				if(dbgX >= 0)
					dbgRect.set(dbgX-1,dbgY-1,dbgX+1,dbgY+1);
				// Historical samples are older than the current ones, so they are added first to
				// keep each pointer's points in time order.
				for (int hs = 0; hs < nHist; hs++) {		
					for (int ptr = 0; ptr < nPtr; ptr++) {
						float p = event.getHistoricalPressure(ptr, hs);
						float s = event.getHistoricalSize(ptr, hs);
						s = getFitSize(s,p);
						// For ACTION_MOVE the action index is 0, so velocity-based pressure for
						// every pointer uses the pointer at index 0.
						p = getFitPressure(p,wutPtrID,false);
						mStrokes[event.getPointerId(ptr)].add(new HandSignPoint(event.getHistoricalX(ptr, hs), event.getHistoricalY(ptr, hs),s/10.0f,  p + s/300.0f,event.getHistoricalEventTime(hs),getToolTypeCompat(event,ptr),color,action));
					}
				}
				for (int ptr = 0; ptr < nPtr; ptr++) {
					float p = event.getPressure(ptr);
					float s = event.getSize(ptr);
					s = getFitSize(s,p);
					p = getFitPressure(p,wutPtrID,false);
					mStrokes[event.getPointerId(ptr)].add(new HandSignPoint(event.getX(ptr), event.getY(ptr),s/10.0f,  p + s/300.0f,evtTime,getToolTypeCompat(event,ptr),color,action));				} 
			}

			// ACTION_UP and CANCEL finish every pointer still in the event; for UP the lifted
			// pointer was already finished above.
			if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {	
				for (int ptr = 0; ptr < nPtr; ptr++) {
					mStrokes[event.getPointerId(ptr)].finish(evtTime);
				}
				dbgX = dbgY = -1;
				mVelocityTracker.recycle(); 
				mVelocityTracker = null;
			} 
		} catch (Exception e) { 
		}
		return true;
	}

	private float getFitSize(float s,float p){
		// A pressure of exactly 1 zeroes the size, so the size term adds nothing to radius or
		// pressure for that sample.
		return p == 1 ? 0 : s;
	}

	private float getFitPressure ( float p,int wutPtrID, boolean actionUp){
		// For these two exact readings, pressure is synthesized from speed. Speed is clamped to
		// 500-12000 px/s and mapped as 1 - v/12000: 500 gives 0.958, 6000 gives 0.5 and 12000
		// gives 0. Down and up events halve it, so 6000 gives 0.25. The result can still get the
		// +0.2 boost below.
		if (p==1||p==0.784314f){
			float velocity = (float) Math.sqrt( Math.pow( mVelocityTracker.getXVelocity( wutPtrID ), 2 ) + Math.pow( mVelocityTracker.getYVelocity( wutPtrID ), 2 ) );
			if( velocity < 500 ){
				velocity = 500;
			}else if( velocity > 12000 ){
				velocity = 12000;
			}
			p = (100-velocity/120.0f)/100.0f;
			if( actionUp ){
				p = p/2.0f;
			}
		} 
		if( pressure_too_small == 0 ){
			if( p < 0.3 ){
				pressure_too_small = 1;
			}else{
				pressure_too_small = -1;
			} 
		}
		if( pressure_too_small == 1 ){
			p+=0.2;
		}
		return p;
	}

	@Override
	public void invalidate(Rect rect) {
		// The warning is only logged; the invalidation still happens.
		if (rect.isEmpty()) {
			Log.w("KingGridView", "invalidating empty rect!");
		}
		super.invalidate(rect);
	}

	float erase_top = 0;
	float erase_bottom = 0;
	float erase_left = 0;
	float erase_right = 0;
	int clearFlag = 0;

	public void clearOnePath(Rect rect){
	}

	/**
	 * Rounds the rect outward and grows it by 4 pixels on each side into tmpDirtyRect, while the
	 * redraw request covers the whole view.
	 */
	private void dirty(RectF rect) {
		rect.roundOut(tmpDirtyRect);
		tmpDirtyRect.inset(-4, -4);
		invalidate();
	}

	final Rect tmpDirtyRect = new Rect();

	/**
	 * The drawing cache reflects the view as rendered, and it is left enabled afterwards. With
	 * cut, transparent margins are trimmed and the result may be null. The format only decides
	 * whether the image is flattened onto a new bitmap, since JPEG has no alpha; nothing is
	 * compressed here.
	 */
	public Bitmap exportToBitmap(boolean cut, Bitmap.CompressFormat format,boolean whiteBackGround) {
		Bitmap ret = null;
		this.setDrawingCacheEnabled(true);
	    this.buildDrawingCache(true);

		ret = this.getDrawingCache(true);
	    if (ret != null && cut) {
			ret = cutImage(ret);
		}
		if(ret != null && format.equals(Bitmap.CompressFormat.JPEG)){
			Bitmap b = Bitmap.createBitmap(ret.getWidth(), ret.getHeight(),
					ret.getConfig());
			Canvas c = new Canvas(b);
			if (whiteBackGround) {
				c.drawColor(Color.WHITE);
			} 
			
			c.drawBitmap(ret, 0, 0, null);
			ret = b;
		}
		
		return ret;
	}

	/**
	 * Each edge scan treats only the pixel value 0 as empty. Example: a 10-wide bitmap with ink in
	 * columns 3-5 gives left 2, right 6 and width 4, so the crop covers columns 2-5. A fully empty
	 * bitmap gives a negative width and returns null.
	 */
	private static Bitmap cutImage(Bitmap bitmap) {
		if (bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0)
			return null; 

		int top = 0;
		int bottom = bitmap.getHeight() - 1;
		int left = 0;
		int right = bitmap.getWidth() - 1;

		// each edge stops at the last fully transparent line before the drawing
		for (int x = 0; x < bitmap.getWidth(); x++) {
			int color = 0;
			for (int y = 0; y < bitmap.getHeight(); y++) {
				if (bitmap.getPixel(x, y) != 0) {
					color = bitmap.getPixel(x, y);
					break; 
				}
			}
			if (color != 0) {
				break;
			}
			left = x;
		}

		for (int y = 0; y < bitmap.getHeight(); y++) {
			int color = 0;
			for (int x = 0; x < bitmap.getWidth(); x++) {
				if (bitmap.getPixel(x, y) != 0) {
					color = bitmap.getPixel(x, y);
					break;
				}
			}
			if (color != 0) {
				break;
			}
			top = y;
		}

		for (int x = bitmap.getWidth() - 1; x >= 0; x--) {
			int color = 0;
			for (int y = 0; y < bitmap.getHeight(); y++) {
				if (bitmap.getPixel(x, y) != 0) {
					color = bitmap.getPixel(x, y);
					break;
				}
			}
			if (color != 0) {
				break;
			}
			right = x;
		}

		for (int y = bitmap.getHeight() - 1; y >= 0; y--) {
			int color = 0;
			for (int x = 0; x < bitmap.getWidth(); x++) {
				if (bitmap.getPixel(x, y) != 0) {
					color = bitmap.getPixel(x, y);
					break;
				}
			}
			if (color != 0) {
				break;
			}
			bottom = y;
		}

		int width = right - left;
		int height = bottom - top;
		if (width <= 0 || height <= 0) {
			return null;
		}

		return Bitmap.createBitmap(bitmap, left, top, width, height);
	}

	/**
	 * Draws a stroke as overlapping stamps. mLastR below 0 means no previous point, so the next
	 * stamp stands alone.
	 */
	private class SmoothStroker {
	    private float mLastX = 0;
		private float mLastY = 0;
		private float mLastLen = 0;
		private float mLastR = -1;
		private float[] mTan;
		private Paint mPaint;
		
		private int mPenColor;
		private int mPenType;
		
		private int alpha = 255;
		
	    private final RectF tmpDirtyRectF = new RectF();

		public SmoothStroker() {
			mTan = new float[2];
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setAntiAlias(true);
		}

		// set the color of the pen
		public void setPenColor(int color) {
			this.mPenColor = color;
			// Color 0 acts as an eraser: with DST_OUT, each stamp removes existing pixels wherever
			// it covers them.
			if (mPenColor == 0) {
				mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
				mPaint.setColor(Color.BLACK); 
			} else {  
				// Use default transfer mode 
				mPaint.setXfermode(null); 
				mPaint.setColor(Color.BLACK);
				// The paint stays black with the type's alpha, and the SRC_ATOP filter replaces
				// its color with the pen color while keeping that alpha.
				mPaint.setAlpha(alpha);
				mPaint.setColorFilter( new PorterDuffColorFilter(mPenColor, PorterDuff.Mode.SRC_ATOP));
			} 
		}
		
		/**
		 * Set the type of pen, like pencil,brush,concrete,quadrate
		 * @param type
		 */
		public void setPenType(int type){
			this.mPenType  = type;
			switch (type) {
			case 0://concrete
				alpha = 255;
				break;
			case 1://brush
				alpha = 120;
				break;
			case 2://pencil
				alpha = 255;
				break;
			case 3://quadrate
				alpha = 16;
				break;
			default:
				break;
			}
			// Reapplies the color so the new alpha reaches the paint.
			setPenColor(mPenColor);
		}

		public void reset() {
			mTan[1] = mTan[0] = mLastY = mLastX = 0;
			mLastR = -1;
		}

		final float dist(float x0, float y0, float x1, float y1) {
			float dx = (x1 - x0);
			float dy = (y1 - y0);
			return (float) Math.sqrt(dx * dx + dy * dy);
		}
		
		/**
		 * Types 1 and 2 decode their asset image on every stamp and stretch it to a square of side
		 * 2r; a missing asset draws nothing but still grows the dirty rect.
		 */
		final void drawStrokePoint(HandSignCanvas canvas, float x, float y, float r, RectF dirty) {
			
			switch (mPenType) {
			case 0:
				canvas.drawCircle(x, y, r, mPaint);
				break;
			case 1:
				pen_rectF.set(x - r, y - r, x + r, y + r);
				Bitmap map_brush = loadBitmpFromRes(context, "pentype_brush.png");
				if(map_brush != null){
					pen_type_rect = new Rect(0, 0, map_brush.getWidth(), map_brush.getHeight());
					if(pen_type_rect != null)
						canvas.drawBitmap(map_brush, pen_type_rect, pen_rectF, mPaint);
				}
				break;
			case 2:
				pen_rectF.set(x - r, y - r, x + r, y + r);
				Bitmap map_pencil = loadBitmpFromRes(context, "pentype_pencil.png");
				if(map_pencil != null){
					pen_type_rect = new Rect(0, 0, map_pencil.getWidth(), map_pencil.getHeight());
					if(pen_type_rect != null)
						canvas.drawBitmap(map_pencil, pen_type_rect, pen_rectF, mPaint);
				}
				break;
			case 3:
				canvas.drawRect(x - r, y - r, x + r, y + r, mPaint);
				break;
			default:
				canvas.drawCircle(x, y, r, mPaint);
				break;
			}
			dirty.union( x - r, y - r, x + r, y + r );
		}

		/**
		 * 绘制当前点
		 * @param canvas 画布
		 * @param x	x坐标
		 * @param y	y坐标
		 * @param r	radius
		 * @return	RectF
		 */
		public RectF strokeTo(HandSignCanvas canvas, float x, float y, float r) {
			tmpDirtyRectF.setEmpty();
			if (mLastR < 0) {
				drawStrokePoint(canvas, x, y, r, tmpDirtyRectF);
			} else { 
				// densify
			    mLastLen = dist(mLastX, mLastY, x, y);
				for ( float i = 0; i <= mLastLen;) {
					// parametric t [0,1] for line segment
					float t = i == 0 ? 0 : i / mLastLen;
					// linear approx. to width
					float rr = lerp(mLastR, r, t);
					// linear interp to position
					drawStrokePoint(canvas,
							lerp(mLastX, x, t),	lerp(mLastY, y, t),
							rr, tmpDirtyRectF);
					// the step grows with the radius; thin points take an extra unit step
					if(rr <= 4)
						i += 1;
					// At radius 14 the step is sqrt(0.1 * 100 + 1), about 3.32 pixels.
					i += Math.sqrt(0.1f*Math.pow(rr - 4, 2) + 1);
					
				}
			}
			mLastX = x;
			mLastY = y;
			mLastR = r;
			return tmpDirtyRectF;
		}
	}
	
	/**
	 * A stylus keeps its pressure and the plain maximum. Other tools pass through the cooker and
	 * double the maximum on high resolution. Example: min 0.6656, max 10, stylus pressure 0.5
	 * gives 0.6656 + 0.25 * 9.3344, about 3.0. lerp does not clamp, so a pressure above 1 gives a
	 * radius above the maximum.
	 */
	private float getPointRadius( float pressure, int tool ){
		float max_size_real = max_pen_size;
		if( tool != MotionEvent.TOOL_TYPE_STYLUS ){
			pressure = mPressureCooker.getAdjustedPressure(pressure);
			if (isHignResolution) {
				max_size_real = 2 * max_pen_size;
			}
		}
		return lerp(min_pen_size, max_size_real, (float)Math.pow(pressure, mPressureExponent));
	}
	
	/**
	 * One per pointer id: add feeds the smoothing filter, finish flushes it and resets the
	 * stroker. plot is the HandSignPlotter callback and is not called from this file.
	 */
	private class BrushesPlotter implements HandSignPlotter {
		
		/**
		 * The smoothing constants are copied when the plotter is built, so changing the fields
		 * later leaves existing plotters unchanged.
		 */
		private HandSignSpotFilter spotFilter = new HandSignSpotFilter(SMOOTHING_FILTER_WLEN, SMOOTHING_FILTER_POS_DECAY, SMOOTHING_FILTER_PRESSURE_DECAY, this);
		private SmoothStroker smoothStroker = new SmoothStroker();
		
		public BrushesPlotter() {
			
		}
	 
		@Override
		public void plot(HandSignPoint p, boolean keepState) { 
			// The radius is written back into the point before stamping, so the stored copy
			// carries the radius that was drawn.
			p.setRadius(getPointRadius(p.getPressure(), p.getTool()));
			//绘制一个点，并返回脏部
			RectF dirty = smoothStroker.strokeTo(mTiledCanvas, p.getX(), p.getY(), p.getRadius());
			HandSignPoint tempPoint = null;
			if(keepState){
				tempPoint = new HandSignPoint(p); 	
				write_points.add(0, tempPoint);				
			}else{
				// Changes the caller's point as well as the stored copy.
				p.setState(MY_ACTION_UP_STATE);
				tempPoint = new HandSignPoint(p); 
				write_points.add(0, tempPoint);
			}
			
			if (isSupportEbenT7Mode) {
				if (firstSetCoordinatesInfo) {
					top = tempPoint.getY();
					bottom = tempPoint.getY();
					left = tempPoint.getX();
					right = tempPoint.getX();
					firstSetCoordinatesInfo = false;
				}
				
				//-and pen added width 
				//y->top
				if (tempPoint.getY() - tempPoint.getRadius()/2 < top) {
					top = tempPoint.getY() - tempPoint.getRadius()/2;
				}
				//y->bottom
				if (tempPoint.getY() + tempPoint.getRadius()/2 > bottom) {
					bottom = tempPoint.getY() + tempPoint.getRadius()/2;
				}
				//x->left
				if (tempPoint.getX() - tempPoint.getRadius()/2 < left) {
					left = tempPoint.getX() - tempPoint.getRadius()/2;
				}
				//x->right
				if (tempPoint.getX() + tempPoint.getRadius()/2 > right) {
					right = tempPoint.getX() + tempPoint.getRadius()/2;
				}
			}
			
			dirty(dirty);
		}
 
		public void setPenColor(int color){ 
			smoothStroker.setPenColor(color);
		}

		public void finish(long evtTime) {
			spotFilter.finish();
			smoothStroker.reset();
		}

		public void add(HandSignPoint p) {
			spotFilter.add(p);
		}

		public void setPenType(int type) {
			smoothStroker.setPenType(type);
		}


	}
	
	/**
	 * Returns null when the asset cannot be opened or decoded; the IOException is only logged.
	 */
	public static Bitmap loadBitmpFromRes(Context context, String fileName) {
		Bitmap bitmap = null;
		AssetManager am = context.getResources().getAssets();
		InputStream is = null;
		try {
			is = am.open(fileName);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			Log.e(e.getMessage());
		}
		return bitmap;
	}
	 
	
	/**
	 * alpha 0 gives start and 1 gives end; values outside 0 to 1 extrapolate.
	 */
	final private float lerp(float start, float end, float alpha) {
		return start + alpha * (end - start);
	}
	
	Method method_setLayerType = null;
	boolean initsetLayerTypeMethod = false;
	/**
	 * After this, touch events fail inside onTouchEvent's catch and onDraw paints nothing, but
	 * undo and redo dereference the nulled canvas, so they must not be called.
	 */
	public void dispose(){
		mTiledCanvas = null;
		mPressureCooker = null;
		mStrokes = null;
		if(write_points != null){
			write_points.clear();
		}
		if(vertor_points != null){
			vertor_points.clear();
		}
		if(redo_list_map != null){
			redo_list_map.clear();
		}
	}
}
