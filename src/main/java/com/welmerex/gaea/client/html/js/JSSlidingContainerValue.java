/*
 * Lets scripts drive a sliding container view: read and set its id, name, class, selected index
 * and selection callback, list or look up its items, and add or remove items. Item access builds
 * new JSSlidingItemValue wrappers bound to each item view and to the container's page. Adding an
 * item turns a JSSlidingItemInfo into slidingitem markup, which the view parses. setView must run
 * before any accessor, since all of them use the cached view.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.view.SlidingItemView;
import com.welmerex.gaea.client.html.view.SlidingcontainerView;
import com.welmerex.gaea.client.html.view.View;

import java.util.ArrayList;
import java.util.List;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;

public class JSSlidingContainerValue extends JSCtrlValue {

	private static final long serialVersionUID = 4847666915890407769L;
	public Function onCallback;
	private SlidingcontainerView slidingContainerView;

	/**
	 * Caches the view as a SlidingcontainerView; any other view type throws a ClassCastException.
	 */
	@Override
	public void setView(View v) {
		super.setView(v);
		slidingContainerView = (SlidingcontainerView) v;
	}

	public SlidingcontainerView getView() {
		return slidingContainerView;
	}

	/**
	 * Updates both the attribute map and id_ so they stay in step; jsGet_id reads only id_.
	 */
	public void jsSet_id(String arg) {

		slidingContainerView.getAttributes().setAttribute(HtmlConst.ATTR_ID, arg);
		slidingContainerView.id_ = arg;

	}

	public String jsGet_id() {

		return slidingContainerView.id_;
	}

	public void jsSet_name(String arg) {

		slidingContainerView.getAttributes().setAttribute(HtmlConst.ATTR_NAME, arg);
		slidingContainerView.name_ = arg;

	}

	public String jsGet_name() {
		return slidingContainerView.name_;
	}

	public String jsGet_className() {
		return slidingContainerView.getCssClassName();
	}

	public void jsSet_className(String arg) {
		slidingContainerView.setCssClassName(arg);
	}

	/**
	 * Returns the inherited style field directly rather than delegating to the superclass getter.
	 */
	@Override
	public Object jsGet_style() {

		return style;
	}

	public int jsGet_selectedIndex() {
		int i = slidingContainerView.getSelectedItemIndex();

		return i;
	}

	/**
	 * Reading uses getSelectedItemIndex while writing uses setSelectedPageIndex.
	 */
	public void jsSet_selectedIndex(int selectedIndex) {

		slidingContainerView.setSelectedPageIndex(selectedIndex);

	}

	public Function jsGet_onCallback() {

		return slidingContainerView.getSelectedCallback();
	}

	public void jsSet_onCallback(Function onCallback) {

		slidingContainerView.setSelectedCallback(onCallback);
	}

	/**
	 * Each call builds fresh wrappers, so two calls give distinct objects for the same item; no
	 * items give an empty array. Every child view must be a SlidingItemView or the cast throws.
	 */
	public Object jsFunction_getSlidingItems() {
		HtmlPage page = slidingContainerView.getPage();
		List<View> views = slidingContainerView.getSlidingItems();

		int len = views.size();
		ArrayList<Object> list = new ArrayList<Object>(0);
		for (int i = 0; i < len; i++) {
			SlidingItemView ct = (SlidingItemView) views.get(i);
			JSSlidingItemValue jsSlidingItemValue = new JSSlidingItemValue();
			jsSlidingItemValue.setView(ct);
			jsSlidingItemValue.setValue(page);
			list.add(jsSlidingItemValue);
		}
		return new NativeArray(list);
	}

	/**
	 * Matches ids ignoring case, so "Page1" finds an item with id "page1"; the first match wins.
	 * Returns null if the id is absent or nothing matches.
	 */
	public Object jsFunction_getSlidingItem(Object[] params) {

		String itemId = JSUtil.getParamString(params, 0);
		if (itemId == null)

			return null;

		HtmlPage page = slidingContainerView.getPage();
		List<View> views = slidingContainerView.getSlidingItems();

		int len = views.size();

		JSSlidingItemValue jsSlidingItemValue = null;
		for (int i = 0; i < len; i++) {
			SlidingItemView ct = (SlidingItemView) views.get(i);
			if (ct.id_.equalsIgnoreCase(itemId)) {
				jsSlidingItemValue = new JSSlidingItemValue();
				jsSlidingItemValue.setView(ct);
				jsSlidingItemValue.setValue(page);
				break;
			}
		}

		return jsSlidingItemValue;
	}

	/**
	 * Expects a JSSlidingItemInfo first; a missing index becomes -1 and is passed on to the view.
	 * For id "a", class "b" and inner HTML "x" the markup is <slidingitem id="a"
	 * class="b">x</slidingitem>; an empty id or class leaves that attribute out.
	 */
	public boolean jsFunction_addSlidingItem(Object[] params) {
		JSSlidingItemInfo slidingItemValue = (JSSlidingItemInfo) params[0];
		Integer index = JSUtil.getParamInteger(params, 1);
		if (index == null)
			index = -1;

		StringBuffer buf = new StringBuffer();

		buf.append("<slidingitem");
		if (slidingItemValue.getID().length() > 0) {
			buf.append(" ");
			buf.append("id").append("=").append("\"");
			buf.append(slidingItemValue.getID()).append("\"");
		}

		if (slidingItemValue.getStrCssClass().length() > 0) {
			buf.append(" ");
			buf.append("class=\"");
			buf.append(slidingItemValue.getStrCssClass()).append("\"");
		}

		buf.append(">").append(slidingItemValue.getinnerHTML());
		buf.append("</slidingitem>");

		return slidingContainerView.addSlidingItem(buf.toString(), index);
	}

	public boolean jsFunction_removeSlidingItemAt(Object[] params) {

		Integer index = JSUtil.getParamInteger(params, 0);

		return slidingContainerView.removeSlidingItemAt(index);
	}

	/**
	 * Null or empty text is ignored, so content cannot be cleared through this setter.
	 */
	public void jsSet_innerHTML(String inerHtml) {
		if (inerHtml == null || inerHtml.length() <= 0) {
			return;
		}

		slidingContainerView.setInnerHtml(inerHtml);
	}

	@Override
	public String getClassName() {

		return "JSSlidingContainerValue";
	}

	/**
	 * Fixed name, independent of the wrapped view.
	 */
	public String jsGet_objName() {
		return "slidingcontainer";
	}
}
