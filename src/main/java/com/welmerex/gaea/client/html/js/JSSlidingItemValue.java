/*
 * Exposes a sliding item view to scripts under the object name "slidingitem". Getters read
 * straight from the attached SlidingItemView. The id, innerHTML and description setters instead
 * keep the value on this object when no view is attached yet. The getters use slidingItemView_
 * without a null check, so setView must be called before any of them.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.view.SlidingItemView;
import com.welmerex.gaea.client.html.view.View;

public class JSSlidingItemValue extends JSCtrlValue
{
	
	private static final long serialVersionUID = 4428433064865604493L;
	public SlidingItemView slidingItemView_;
	public String id_;

	/**
	 * Holds a description set before a view exists. It starts as an empty string rather than null.
	 */
	public String description_ = "";	
	// used until a view is attached
	public String innerHTML_;

	public void setView(View v) {
		
		super.setView(v);
		slidingItemView_ = (SlidingItemView)v;
	}

	public SlidingItemView getView() {
		
		return slidingItemView_;
	}

	/**
	 * With a view attached, both the view's id_ field and its id attribute are set so they agree.
	 * Without one, the id is only kept in id_.
	 */
	public void jsSet_id(String id) {

		if (slidingItemView_ != null) {
			slidingItemView_.id_= id;
			slidingItemView_.getAttributes().setAttribute(HtmlConst.ATTR_ID, id);
		}
		else
			id_ = id;
	}
	
	public String jsGet_id() {
		return slidingItemView_.id_;
	}
	
	public String jsGet_name() {
		return slidingItemView_.name_;
	}
	
	public int jsGet_index() {

		return slidingItemView_.getIndex();
	}
	
	public String jsGet_innerHTML() {

		return slidingItemView_.getInnerHtml();
	}
	
	public void jsSet_innerHTML(String content) {

		if (slidingItemView_ != null) {
			// Rendering the new content needs the window's context, so window_ must be set by the
			// time a view is attached.
			slidingItemView_.setInnerHtml(content, window_.context_);

		} else {
			innerHTML_ = content;
		}
	}
	
	public String jsGet_description() {
		return slidingItemView_.description_;
	}

	public void jsSet_description(String value) {

		if (slidingItemView_ != null) {
			slidingItemView_.setDescription(value);

		} else {
			description_ = value;
		}
	}

	public String jsGet_className() {
		return slidingItemView_.getCssClassName();
	}
	
	public void jsSet_className(String name) {		
		slidingItemView_.setCssClassName(name);
	}
	
	public Object jsGet_style() {

		return style;
	}
	
	public String getClassName() {
		return "JSSlidingItemValue";
	}
	
	public String jsGet_objName(){
    	return "slidingitem";
    }
}
