/*
 * Paints a set of toggle child views so that an expanded toggle stays fixed at the top of the
 * parent block's content area, and sends pen events to whichever toggle was fixed during the last
 * paint. setSize rebuilds toggles_ from the child views. paint reads that list and records
 * currentToggle_ and currentToggleRect_, and the pen handlers read those two fields, so events
 * reach a toggle only after a paint has placed one. When several toggles qualify, the last one in
 * the list wins.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;

import java.util.ArrayList;

public class ToggleSetView extends BlockView {
	public Rect_ currentToggleRect_ = new Rect_();
	int backGroundColor_ = 0;

	public ArrayList<View> toggles_;
	public ToggleView currentToggle_=null;

	public ToggleSetView(Element elem) {
		super(elem);

		currentToggleRect_.x_ = 0;
		currentToggleRect_.y_ = 0;
		currentToggleRect_.width_ = 0;
		currentToggleRect_.height_ = 0;

		toggles_ = new ArrayList<View>();

		setPropertiesFromAttributes();
	}

	public void setSize(int x, int y, int width, int height, Context ctx) {
		super.setSize(x, y, width, height, ctx);
		refreshToggleList();
	}

	/**
	 * Cleared and refilled on every setSize, so the list always matches the current children
	 * instead of growing on each layout.
	 */
	private void refreshToggleList() {
		toggles_.clear();

		for (int i = 0; i < childViews_.size(); i++) {
			View view = childViews_.get(i);
			// 127: toggle tag
			if (view.getTagType() == 127) {
				toggles_.add(view);
			}
		}
	}

	public void setParent(View parent, Context ctx) {
		super.setParent(parent, ctx);
	}

	public int getPreferredSpan(int axis, Context ctx) {
        if (axis == Base.X_AXIS)
            return contentSize_.width_;
        return contentSize_.height_;
	}
	
	public void paint(Graphic g, Rect_ paintRect, Context ctx,
			EventObj.DrawViewEvent drawEvent) {
		// Both the current toggle and its rectangle are reset on every paint, so a toggle that is
		// no longer fixed stops receiving pen events.
		backGroundColor_ = 0;
		super.paint(g, paintRect, ctx, drawEvent);
		currentToggle_=null;
		currentToggleRect_.x_ = 0;
		currentToggleRect_.y_ = 0;
		currentToggleRect_.width_ = 0;
		currentToggleRect_.height_ = 0;

		BlockView divBlock = (BlockView) this.getParent();
		if (divBlock == null)
			return;

		HtmlPage htmlPage = this.getPage();

		Rect_ divClientRc = new Rect_(divBlock.viewRc);
		// The fixed line is the top of the parent's rectangle plus its top padding; each toggle is
		// measured against this value.
		int _y = divClientRc.y_ + divBlock.viewPadding.topPadding;
		

		for (int index = 0; index < toggles_.size(); index++) {
			ToggleView toggleView = (ToggleView) toggles_.get(index);
			if (toggleView.isExpandable_) {
				Rect_ toggleRc = new Rect_(toggleView.viewRc);
				
					// An expanded toggle whose layout rectangle crosses the fixed line is drawn at
					// that line instead of its own position.
					if (toggleRc.y_ <= _y && (toggleRc.y_ + toggleRc.height_) >= _y) {
						Rect_ toggleDrawRc = new Rect_(toggleRc);
						toggleDrawRc.y_ = _y;
						toggleView.paint(g, toggleDrawRc, ctx, drawEvent);
						// Copies the saved layout rectangle back into viewRc after painting, so
						// the shifted position is used only for drawing.
						toggleView.viewRc.copy(toggleRc);
						currentToggle_=toggleView;
						currentToggleRect_.copy(toggleDrawRc);
						// Stored relative to the top of paintRect; for example, a toggle drawn at
						// y 300 with paintRect.y_ 250 is stored at y 50, in the frame the pen
						// handlers test against.
						currentToggleRect_.y_ = currentToggleRect_.y_
								- paintRect.y_;
						continue;
					}

				
				  if  (toggleView.bindid_!=null&&toggleView.bindid_.length()>0) {
					  BlockView bview = (BlockView)htmlPage.getElementById(toggleView.bindid_);
					  if (bview == null)
						  continue;
					  Rect_ bRRect = new Rect_(bview.viewRc);
					  
					  // The bound block must overlap the band from the fixed line down one toggle
					  // height.
					  if(bRRect.y_<=(_y+toggleRc.height_)&&(bRRect.y_+bRRect.height_)>=_y){
						  // When less than one toggle height of the bound block remains below the
						  // fixed line, the toggle slides up with the block's bottom. For example,
						  // with the line at 100, a toggle height of 40 and a block bottom of 130,
						  // 30 < 40, so the toggle is drawn at 90.
						  if((bRRect.y_+bRRect.height_-_y)<toggleRc.height_){
							  Rect_ drawRc = new Rect_(toggleRc);
							  drawRc.y_ = bRRect.y_ + bRRect.height_  -toggleRc.height_ ;
							  toggleView.paint(g, drawRc, ctx, drawEvent);
							  toggleView.viewRc.copy(toggleRc);
							  currentToggle_=toggleView;
							  currentToggleRect_.copy(drawRc);
							  currentToggleRect_.y_ = currentToggleRect_.y_- paintRect.y_;
							  }else{
								Rect_ toggleDrawRc = new Rect_(toggleRc);
								toggleDrawRc.y_ = _y ;
								toggleView.paint(g, toggleDrawRc, ctx, drawEvent);
								toggleView.viewRc.copy(toggleRc);
								currentToggle_=toggleView;
								currentToggleRect_.copy(toggleDrawRc);
								currentToggleRect_.y_ = currentToggleRect_.y_
								 - paintRect.y_;
								  }
						  } 
						  
					  }
				}
			
		}
	}

	public boolean handlePenDownEvent(PenDownEvent  penDownEvent) {	
			Rect_ tRC = new Rect_(currentToggleRect_);	
		if (currentToggle_ != null && tRC.contains(penDownEvent.x_, penDownEvent.y_)) {
			PenDownEvent pe = new PenDownEvent();
			// Converts to toggle-local coordinates; for example, a pen at (30, 60) over a
			// rectangle at (10, 50) becomes (20, 10).
			pe.x_ = penDownEvent.x_ - currentToggleRect_.x_;
			pe.y_ = penDownEvent.y_ - currentToggleRect_.y_;
			pe.viewClick = penDownEvent.viewClick;
			currentToggle_.handlePenDownEvent(pe);
			// The event is consumed here, so the base handler never sees a press inside the fixed
			// toggle.
			return true;
		}
		return super.handlePenDownEvent(penDownEvent);
	}
	
	public boolean handlePenUpEvent(PenUpEvent  penUpEvent) {
		Rect_ tRC = new Rect_(currentToggleRect_);		
		if (currentToggle_ != null && tRC.contains(penUpEvent.x_, penUpEvent.y_)) {
			PenUpEvent pe = new PenUpEvent();
			pe.x_ = penUpEvent.x_ - currentToggleRect_.x_;
			pe.y_ = penUpEvent.y_ - currentToggleRect_.y_;
			pe.viewClick = penUpEvent.viewClick;
			currentToggle_.handlePenUpEvent(pe);
			return true;
		}
		return super.handlePenUpEvent(penUpEvent);
	}
	
	private void setPropertiesFromAttributes() {
	}
	public void clearStatus(){
		super.clearStatus();		
	}

	public void clearContentSize() {
		super.clearContentSize();

		
		// The size is zeroed after the base reset, and row children are cleared every time; child
		// locations and sizes are cleared only for views in a list.
		contentSize_.width_ = 0;
		contentSize_.height_ = 0;

		int viewType = this.getTagType();
		if (viewType == 14
				|| viewType == 15
				|| viewType == 22
				|| viewType == 23
				|| viewType == 3) {
			visiableSize_.width_ = 0;
			visiableSize_.height_ = 0;
		}

		if (isInList) {
			this.clearChildLocation();
			this.clearChildSize();
		}
		rowchilds.clear();
	}



	public void dispose() {
		// Each toggle is disposed before the list and the fields are released, and the base
		// dispose runs last.
		if (toggles_ != null && !toggles_.isEmpty()) {
			for (int i = 0; i < toggles_.size(); i++) {
				View toggleView = toggles_.get(i);
				toggleView.dispose();
			}
		}
		if (toggles_ != null) {
			toggles_.clear();
		}
		toggles_=null;
		currentToggleRect_=null;
		currentToggle_=null;
		super.dispose();
	}
	public void setInnerHtml(String innerXml, Context ctx) {
		super.setInnerHtml(innerXml, ctx);
	}
public String toinnerXml(){
return super.getInnerHtml();
}
}
