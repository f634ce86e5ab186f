/*
 * Hosts a sliding page set built from a left, right and center view, measuring every child at the
 * full height and at a width taken from its tag. All left, right and show calls pass through to
 * one SlidingSubView that only the PageMoveStyle constructor creates, so the other two
 * constructors leave it and mContext unset. setCenterView fixes the stacking: with pop style the
 * center page sits in its own mask container beneath the sliding view, otherwise it goes inside
 * the sliding view.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.css.CSSTable;

public class SlidingMenu extends AbsoluteLayout {
	
	Context mContext;

	/* 移动动画效果类型 */
	public HtmlGroup.PageMoveStyle mMoveType = HtmlGroup.PageMoveStyle.push;
	/**
	 * Holds the side pages and runs the scroll animation; it exists only after the (Context,
	 * PageMoveStyle) constructor.
	 */
	private SlidingSubView mSlidingView;
	
	
	public SlidingMenu(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}
	
	
	public SlidingMenu(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
		
	}
	
	public SlidingMenu(Context ctx, HtmlGroup.PageMoveStyle mType){
		super(ctx);
		
		mContext = ctx;
		mMoveType = mType;
		
		mSlidingView = new SlidingSubView(ctx, mType);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The spec sizes are taken as this layout's exact size, whatever the spec mode.
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(widthSize, heightSize);
		
		int cnt = this.getChildCount();

		for (int i = 0; i < cnt; i++) {

			final android.view.View child = getChildAt(i);
			final AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) child
					.getLayoutParams();
			int cwidth = widthSize;
			// A tag holds the CSS width set on each mask container, resolved with
			// CSSTable.parseLength against the full width; a null or empty tag keeps the full
			// width.
			if( child.getTag()!=null){
				String defaultwidth = (String) child.getTag();
				if (defaultwidth != null && defaultwidth.length() > 0) {
					cwidth = CSSTable.parseLength(defaultwidth, widthSize,
							-1, true);
				}
			}
			// Writing lp back keeps each child's layout params equal to the exact size it is
			// measured at.
			lp.width = cwidth;
			lp.height = heightSize;
			child.measure(MeasureSpec.makeMeasureSpec(cwidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
		}
	}
	
	/**
	 * 添加左面View
	 */
	public void setLeftView(android.view.View view, int pagewidth, HtmlPage page){
		
		mSlidingView.setLeftView(view, pagewidth, page);
		
	}
	
	/**
	 * 添加右面View
	 */
	public void setRightView(android.view.View view, int pagewidth,int rightX, HtmlPage page){
		
		mSlidingView.setRightView(view, pagewidth,rightX, page);
		
	}
	
	/**
	 * 添加中间View
	 */
	public void setCenterView(android.view.View view, HtmlPage page){
		
		// Center content starts at 0,0 with the page's default width and height.
		LayoutParams lp = new LayoutParams(page.defaultwidth, page.defaultHeight, 0, 0);
		//动画效果为pop式，添加遮罩
		if(mMoveType == HtmlGroup.PageMoveStyle.pop){
			//本容器中有两层 ， 1.本容器  2.遮罩容器 （直接view，scrollView等），
			//注： 容器与 遮罩容器在下文中统写作 “本容器、遮罩容器” 
			AbsoluteLayout maskView = new AbsoluteLayout(mContext);//遮罩容器
			maskView.setTag(page.defaultAttrWidth);//设置 本容器宽
			
			maskView.addView(view, lp);//遮罩容器 add  body的 直接childView
			// An invisible top view is stacked above the page in the same mask container, with the
			// same params.
			ScreenView maskView_child = GaeaMain.getInstance().initTopView(mContext,page);//初始化 TopView
			maskView_child.setVisibility(android.view.View.INVISIBLE);
			maskView.addView(maskView_child, lp);//遮罩容器 add  topview
			// Added in this order, the mask container is drawn first and the sliding view above
			// it.
			this.addView(maskView, lp);//本容器add  遮罩容器
			this.addView(mSlidingView, lp);//本容器add  滑动容器
		}else{
			mSlidingView.setCenterView(view, page);
			this.addView(mSlidingView, lp);
		}
	}
	
	
	/**
	 * 显示左面View
	 */
	public void showLeftView(){
		
		mSlidingView.showLeftView();
		
	}
	
	/**
	 * 显示右面View
	 */
	public void showRightView(){
		
		mSlidingView.showRightView();
		
	}
	
	/**
	 * 显示当前view
	 */
	public void showCenterView(int out){
		// out chooses whether SlidingSubView compares the scroll against the left or the right
		// page width.
		mSlidingView.showCenterView(out);
	}
}
