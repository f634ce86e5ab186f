/*
 * Holds a left, center and right page side by side and moves between them by animating this view's
 * horizontal scroll with a Scroller. Each setter wraps its page in an AbsoluteLayout mask
 * container with an invisible top view, and the order of setter calls becomes the child order
 * onLayout places. The show methods turn the current scroll position into a scroll distance, and
 * computeScroll applies the Scroller's position on each frame. mMoveType switches onLayout between
 * pop and push placement; mScroller exists only once the PageMoveStyle constructor has run init.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Scroller;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.css.CSSTable;

public class SlidingSubView extends ViewGroup {
	
	/**
	 * Always 1, so startMove begins from scroll position 0.
	 */
	private int curScreen = 1 ;
	private Scroller mScroller = null ;
	public static int SNAP_VELOCITY = 600 ;
	public android.view.View mLeftView, mRightView;
	private Context mContext;
	
	public HtmlGroup.PageMoveStyle mMoveType = HtmlGroup.PageMoveStyle.push;//移动类型 响应式和推出式
	
	int rightX_ = 0;/**保存右侧View的 rightX_ 宽*/
	
	public SlidingSubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void startMove() {
		// Scrolls one view width to the right over 3000 ms, starting at (curScreen - 1) times the
		// width.
		mScroller.startScroll(((curScreen - 1) * getWidth() ), 0, getWidth(), 0, 3000);
		invalidate();
	}
	
	
	/**
	 * x is a distance added to the current scroll, not a target, because startScroll takes deltas;
	 * the animation lasts 500 ms.
	 */
	public void smoothScrollTo(int x) {
		int scrollX = getScrollX();
		mScroller.startScroll(scrollX, getScrollY(), x, getScrollY(),
				500);
		invalidate();
	}
	
	/**
	 * Toggles the left page: from 0 it moves by -width to show it, from -width it moves back by
	 * +width, and from anywhere else it lands on -width, e.g. width 300 at scrollX 100 gives a
	 * delta of -400. Without a left view nothing happens.
	 */
	public void showLeftView() {
		int left = 0;
		if(mLeftView != null) {
			left = mLeftView.getWidth();

			int scrollX = getScrollX();
			if (scrollX == 0) {
				this.smoothScrollTo(-left);  
			} else if (scrollX == -left) {
				this.smoothScrollTo(left);
			} else {
				this.smoothScrollTo(-left - scrollX);
			}
		}
		

	}
	public void showRightView() {
		// Mirrors showLeftView on the positive side after giving the right page focus, e.g. width
		// 300 scrolls from 0 to 300 and from 300 back to 0.
		if(mRightView != null) {
			mRightView.requestFocus();
			int right = mRightView.getWidth();
			
			int scrollX = getScrollX();
			if (scrollX == 0) {
				this.smoothScrollTo(right); 
			} else if (scrollX == right) { 
				this.smoothScrollTo(-right); 
			} else {
				this.smoothScrollTo(right - scrollX); 
			}
		}
		
	}
	/**
	 * 显示当前view
	 * @param out
	 */
	public void showCenterView(int out){
		int left = 0;
		// out 1 uses the left page width, any other value the right page width, and 0 when that
		// page is missing.
		if(out==1){
			if(mLeftView != null) {
				left = mLeftView.getWidth();
			}
		}else{
			if(mRightView != null) {
				left = mRightView.getWidth();
			}
		}
		int scrollX = getScrollX();
		// At +width showRightView and at -width showLeftView each scroll back to 0; with width 0
		// the first test already matches scrollX 0, so showLeftView runs only for a nonzero
		// scroll, and any other position is left alone.
		if (scrollX == left) {
			this.showRightView(); 
		} else if (scrollX == -left) { 
			this.showLeftView();
		}else if(left == 0){
			this.showLeftView();
		}
		
	}
	@Override     
	public void computeScroll() {
		// Runs on each redraw while the Scroller is active; postInvalidate requests the next frame
		// until the animation ends.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
	/**
	 * 添加左侧View
	 * @param view
	 * @param pageWidth
	 * @param page
	 */
	public void setLeftView(android.view.View view, int pageWidth, HtmlPage page) {
		AbsoluteLayout maskView = new AbsoluteLayout(mContext);//遮罩容器
		// This tag is the CSS width that onMeasure parses to size the mask container.
		maskView.setTag(page.defaultAttrWidth);//设置 本容器宽
		AbsoluteLayout.LayoutParams lp1 = new AbsoluteLayout.LayoutParams(pageWidth, page.defaultHeight, 0, 0); 
		//本容器中有两层 ， 1.本容器  2.遮罩容器 （直接view，scrollView等），
		//注： 容器与 遮罩容器在下文中统写作 “本容器、遮罩容器” 
		maskView.addView(view, lp1);//遮罩容器 add  body的 直接childView
		ScreenView maskView_child = GaeaMain.getInstance().initTopView(mContext,page);//初始化 TopView
		maskView_child.setVisibility(android.view.View.INVISIBLE);
		maskView.addView(maskView_child, lp1);//遮罩容器 add  topview
		this.addView(maskView, lp1);//本容器add  遮罩容器
		// Kept so the show methods and onLayout can read the left page width and tell whether a
		// left page exists.
		mLeftView = view;
	}
	
	/**
	 * <p>添加右侧的View</p>
	 * * @param view
	 * * *@param pageWidth * *@param rightX * *@param page</p>
	 */
	public void setRightView(android.view.View view, int pageWidth, int rightX,
			HtmlPage page) {
		 rightX_ = rightX;
		//本容器中有两层 ， 1.本容器  2.遮罩容器 （直接view，scrollView等），
		//注： 容器与 遮罩容器在下文中统写作 “本容器、遮罩容器” 
		AbsoluteLayout maskView = new AbsoluteLayout(mContext);//遮罩容器
		maskView.setTag(page.defaultAttrWidth);//设置 本容器宽
		AbsoluteLayout.LayoutParams lp1 = new AbsoluteLayout.LayoutParams(pageWidth, page.defaultHeight, 0, 0); 
		maskView.addView(view, lp1);
		ScreenView maskView_child = GaeaMain.getInstance().initTopView(mContext,page);//初始化 TopView
		maskView_child.setVisibility(android.view.View.INVISIBLE);
		maskView.addView(maskView_child, lp1);//遮罩容器 add  topview
		this.addView(maskView, lp1);//本容器add  遮罩容器
		mRightView = view;
	}
	
	/**
	 * 中间显示的View
	 */
	public void setCenterView(android.view.View view, HtmlPage page) {
		//本容器中有两层 ， 1.本容器  2.遮罩容器 （直接view，scrollView等），
		//注： 容器与 遮罩容器在下文中统写作 “本容器、遮罩容器” 
		AbsoluteLayout maskView = new AbsoluteLayout(mContext);//遮罩容器
		maskView.setTag(page.defaultAttrWidth);//设置 本容器宽
		// The center page uses the page's default width rather than a passed width.
		AbsoluteLayout.LayoutParams lp1 = new AbsoluteLayout.LayoutParams(page.defaultwidth, page.defaultHeight, 0, 0);
		maskView.addView(view, lp1);//遮罩容器 add  body的 直接childView
		ScreenView maskView_child = GaeaMain.getInstance().initTopView(mContext,page);//初始化 TopView
		maskView_child.setVisibility(android.view.View.INVISIBLE);
		maskView.addView(maskView_child, lp1);//遮罩容器 add  topview
		this.addView(maskView, lp1);//本容器add  遮罩容器
	}

	public SlidingSubView(Context context,HtmlGroup.PageMoveStyle mType) {
		super(context);
		mContext = context;
		
		this.mMoveType = mType;
		// Must run before any show or scroll call, since all of them go through mScroller.
		init();
	}
	
	public void init() {
		mScroller = new Scroller(mContext);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(widthSize, heightSize);
		
		int cnt = this.getChildCount();
		
		for (int i = 0; i < cnt; i++) {

			final android.view.View child = getChildAt(i);
			final AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) child
					.getLayoutParams();
			// Each child is measured exactly at the full height and at its parsed tag width, or
			// the full width when the tag is null or empty.
			int cwidth = widthSize;
			if(child.getTag()!=null){
				String defaultwidth = (String) child.getTag();
				if (defaultwidth != null && defaultwidth.length() > 0) {
					cwidth = CSSTable.parseLength(defaultwidth, widthSize,
							-1, true);
				}
			}
			
			lp.width = cwidth;
			lp.height = heightSize;
			child.measure(MeasureSpec.makeMeasureSpec(cwidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
		}	

	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		final int count = getChildCount();
		final int childHeight = b - t;
		
		// childLeft advances one view width per child, GONE children included, so positions follow
		// child index.
		for (int i = 0; i < count; i++) {
			final android.view.View child = getChildAt(i);
			if(child.getVisibility() != android.view.View.GONE){
				
		        int childWidth = ((AbsoluteLayout.LayoutParams) child.getLayoutParams()).width;
				if(mMoveType == HtmlGroup.PageMoveStyle.pop){//动画效果为Pop的时候
					int left;
					//如果是 当前页
					if(i == count-1 && count != 1 ){
						left = getWidth();
						childWidth = getWidth();
					}else{
						left = childLeft - childWidth;
						//如果 当前屏幕只有当前一个页面
						if(mLeftView == null && count == 1){
							childLeft = this.getWidth();
							left = this.getWidth();
							childWidth = getWidth();
						}
					}
					
					child.layout(left , 0, childLeft + childWidth , childHeight);
				}else{
					// In push style the last child takes the full width; others span from
					// childLeft minus their width to childLeft plus it, e.g. the second of three
					// with width 300 in a 480 view gives layout(180, 0, 780, h).
					if(i == count-1 ){
						childWidth= getWidth();
					}
					
					int left = childLeft - childWidth;
					// Without a left view the first child is pinned at 0 and later ones start at
					// their own width.
					if(mLeftView == null) { 
						if(i==0){
							left = 0;
						}else{
							left = childWidth;
						}
					}
					child.layout(left , 0, childLeft + childWidth , childHeight);
				}
			}
			
			childLeft += getWidth(); //每个子View偏移一个手机宽度
		}

	}
}
