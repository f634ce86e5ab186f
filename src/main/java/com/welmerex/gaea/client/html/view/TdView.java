/*
 * A table cell view built on DivView that reads its span and alignment attributes once at
 * construction and turns a span of zero into one. setSize lays the cell's content out inside its
 * padding, then takes the height from CSS when a style height is given and from the laid-out
 * content otherwise. Table code is expected to store the cell box through Tsize before calling
 * setAlign, which derives the content offset tinloction from that box and the content size.
 * setInnerHtml replaces the cell's child elements and views by wrapping new markup in the cell's
 * own start tag, parsing it and asking the page to re-measure.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.ViewFactory;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.Log;

import java.util.ArrayList;

public class TdView extends DivView {
	public String abbr_;
	public int align_;
	public int cellIndex;
	public int  colspan_;
	public int  rowspan_;
	public int  startrow;
	public int startcol;
	public int valign_;
	/**
	 * tloction is the cell's position, tsize its box and tinloction the content offset that
	 * setAlign writes; the setters below copy coordinates into these objects, so a reference
	 * returned by a getter stays live.
	 */
	public Location tloction;
	public Location tinloction;
	public Size tsize;
	public int width_;
	public TdView(Element element) {
		super(element);
		setPropertiesFromAttributes();
		tloction = new Location();
		tinloction = new Location();
		tsize = new Size();
	}

	private void setPropertiesFromAttributes() {
		parseBaseAttribute();
		abbr_ = set.getAttribute_Str(335, "");
		width_ = set.getAttribute_Int(336, 0);
		 // An absent colspan defaults to 1 and an explicit 0 is raised to 1; rowspan below follows
		 // the same rule.
		 this.colspan_ = set.getAttribute_Int(207, 1);
		 if(this.colspan_ ==0){
			 this.colspan_ =1;
		 }
		 this.rowspan_ = set.getAttribute_Int(208, 1);
		 if(this.rowspan_ ==0){
			 this.rowspan_ =1;
		 }
		// Which attribute pair supplies alignment depends on isNewApp; -1 marks an unset value
		// that setAlign or disableAlign later resolves from CSS.
		if (!this.isNewApp()) {
			this.align_ = set.getAttribute_Int(337, -1);
			this.valign_ = set.getAttribute_Int(338, -1);
		} else {
			this.align_ = set.getAttribute_Int(339, -1);
			this.valign_ = set.getAttribute_Int(340, -1);
		}
	}

	public void setSize(int w, int h, int min, int max, Context context) {
		contentSize_.width_ = w;
		// Padding is taken off the outer width and the result is clamped at zero, e.g. w=100 with
		// 5 px each side gives lw=90, while w=8 gives 0 rather than a negative width.
		int lw = Math.max(w - this.viewPadding.leftPadding - this.viewPadding.rightPadding, 0);
		// Row grouping is rebuilt by layoutX, so stale rows from a previous layout are dropped
		// first.
		this.rowchilds.clear();
		layoutX(lw, context);
		// Vertical layout runs only when the caller supplies a positive height.
		if (h > 0) {
			int lh = Math.max(h - this.viewPadding.topPadding - this.viewPadding.bottomPadding, 0);
			layoutY(lh);
		}
		viewWidth_ = contentSize_.width_;

		Size size = new Size();
		Size bodyOffset = new Size();
		this.getBodySize(size, bodyOffset);
		int ph = 0;
		// A non-negative result means CSS fixes the height, which then overrides the laid-out
		// content height.
		ph = cssTable_.getStyleHeight(size.height_, -1);
		if (ph >= 0) {
			viewHeight_ = ph;
			contentSize_.height_ = ph;
		} else {
			viewHeight_ = contentSize_.height_;
		}
		// An empty cell returns here, so the page body size below is only updated when the view
		// has children.
		if (getChildSize() == 0) {
			return;
		}
		int type = getTagType();
		// tag type 3 is the page body
		if (type == 3) {
			HtmlPage page = getPage();
			page.bodySize_.width_ = contentSize_.width_;
			page.bodySize_.height_ = contentSize_.height_;
		}
	}

	public int getColspan() {
		return  colspan_;
	}
	public int getRowspan() {
		return  rowspan_;
	}
	/**
	 * Axis 0 gives the width and axis 1 the height; any other axis gives 0.
	 */
	public int getPreferredSpan(int axis, Context context) {		
			switch (axis) {
			case 0:
				return contentSize_.width_;
			case 1:
				return contentSize_.height_;
			}
			return 0;
	}
	
	public void setParent(View parent, Context context){
		super.setParent(parent, context, getTagType());
	}

	/**
	 * Unset alignments are resolved from CSS, with horizontal defaulting to 0 and vertical to 50.
	 * The cell box must already be stored through Tsize, e.g. a box 120 wide holding content 80
	 * wide gives x=20 for align 50 and x=40 for align 100; other values leave x as the new Rect_
	 * holds it.
	 */
	public void setAlign(){
		if(align_  < 0){
			align_  = cssTable_.getAlign(0);
		}
		if(valign_ < 0){
			valign_ = cssTable_.getVerticalAlign(50);
		}
		cssTable_.setAlign(align_);
		cssTable_.setVerticalAlign(valign_);
		Rect_ insets = new Rect_();
		insets.width_ = tsize.width_;
		insets.height_ =  tsize.height_;
		// 50 centers, 100 aligns to the far edge
		if(align_ == 50 ){
			insets.x_ = (insets.width_ - contentSize_.width_)/2;
		}else if(align_ == 100){
			insets.x_ = insets.width_ - contentSize_.width_;
		}
		if(valign_ == 50 ){
			insets.y_ = (insets.height_ - contentSize_.height_)/2;
		}else if(valign_ == 100){
			insets.y_ = insets.height_ - contentSize_.height_;
		}
		tinloction.x_ = insets.x_;
		tinloction.y_ = insets.y_;
	}
	
	/**
	 * After passing isNewApp to the CSS table, unset fields are filled from CSS. Horizontal CSS
	 * alignment is then set to 0 in both branches, while vertical CSS alignment gets the cell's
	 * own valign_ when one was given and 0 otherwise.
	 */
	public void disableAlign(){
		boolean newapp = this.isNewApp();
		cssTable_.setNewApp(newapp);
		if(this.align_ >=0 ){
			cssTable_.setAlign(0);
		}else{
			align_  = cssTable_.getAlign(0);
			cssTable_.setAlign(0);
		}
		if(this.valign_ >=0 ){
			cssTable_.setVerticalAlign(valign_);
		}else{
			valign_ = cssTable_.getVerticalAlign(50);
			cssTable_.setVerticalAlign(0);
		}
	}
	public int Colspan() {
		return colspan_;
	}

	public void Colspan(int colspan) {
		this.colspan_ = colspan;
	}

	public int Rowspan() {
		return rowspan_;
	}

	public void Rowspan(int rowspan) {
		this.rowspan_ = rowspan;
	}

	public int Startrow() {
		return startrow;
	}

	public void Startrow(int startrow) {
		this.startrow = startrow;
	}

	public int Startcol() {
		return startcol;
	}

	public void Startcol(int startcol) {
		this.startcol = startcol;
	}

	public Location Tloction() {
		return tloction;
	}

	public void Tloction(Location tloction) {
		this.tloction.x_ = tloction.x_;
		this.tloction.y_ = tloction.y_;
	}

	public Size Tsize() {
		return tsize;
	}

	public void Tsize(Size tsize) {
		this.tsize.width_ = tsize.width_;
		this.tsize.height_ = tsize.height_;
	}

	public int Align() {
		return align_;
	}

	public void Align(int align) {
		this.align_ = align;
	}

	public int Valign() {
		return valign_;
	}

	public void Valign(int valign) {
		this.valign_ = valign;
	}

	public Location Tinloction() {
		return tinloction;
	}

	public void Tinloction(Location tinloction) {
		this.tinloction.x_ = tinloction.x_;
		this.tinloction.y_ = tinloction.y_;
	}

	public String getID() {
		return	this.id_;
	}

	/**
	 * A null id is stored as an empty string, and the id is mirrored into the element's attribute
	 * set.
	 */
	public void setID( String id ) {
		if (id == null) {
			this.id_ = new String();
		} else {
			this.id_ = id;
		}
		getAttributes().setAttribute(228, id_);
	}
	
	/**
	 * When the stored appended markup contains "<td", it is rebuilt from the current child
	 * elements and cached back before being returned; other non-empty markup is returned
	 * unchanged, and without any the DivView result is used.
	 */
	public String toinnerXml(){
		String xpPxml = null;
		if(this.pElement_!=null&&this.pElement_.appendXml_!=null&&this.pElement_.appendXml_.length()>0){
			int keyIndex  = pElement_.appendXml_.indexOf("<td");
			if(keyIndex >= 0){
				StringBuffer buffer = new StringBuffer();
				for (int i=0; i<pElement_.childElements.size(); i++){
					Element childElement = pElement_.childElements.get(i);
					buffer.append(childElement.toXml());
				}
				xpPxml = buffer.toString();
				pElement_.appendXml_ = xpPxml;
			}
			return pElement_.appendXml_;
		}
		return super.toinnerXml();
	}

	public void setInnerHtml(String xppXml, Context context){
		// Both null and the literal text "null" in any case leave the cell unchanged.
		if(xppXml==null||xppXml.equalsIgnoreCase("null"))
			return;
		processCSSVisibility();
		String xml = this.parseXml(xppXml);
		HtmlDocument doc = new HtmlDocument(this.getPage());
		if (!doc.loadXHtml(xml)) {
			Log.e("DivView", "setInnerHtml(): loadXHtml Error!");
		}
		Element element = doc.getRootElement();
		if(element == null)
			return;
		childDoc = doc;
		// Old children are cleared only once the new markup has parsed, so on a parse failure the
		// cell keeps its content.
		boolean delChilds = this.clearChildViews();
		// The element tree is replaced as well as the views, and each new element is re-parented
		// onto this cell.
		this.pElement_.childElements.clear();
		innerHtml = xppXml;
		this.pElement_.appendXml_ = xppXml;
		
		int count = element.getElementCount();
		for(int i=0; i<count; i++){
			Element ele = element.getElement(i);
			ele.pParentElement = this.pElement_;
			this.pElement_.childElements.add(ele);
		}
		Element pEle = this.pElement_;
		int size = pEle.getElementCount();
		// ispreference is set on the page before the child views are created and attached.
		this.getPage().ispreference = true;
		if (size >= 0) {
			// Location and size lists are recreated, sized to the new child count.
			childLocations_ = new ArrayList<Location>(size);
			childSizes_ = new ArrayList<Size>(size);
			for (int i = 0; i < size; i++) {
				Element childele = pEle.getElement(i);
				View view = ViewFactory.create(childele);
				// Elements for which ViewFactory returns null get no view.
				if (view != null) {
					if(topParentTag!=-1){
						view.setTopParentTag(topParentTag);
					}
					view.setParent(this, context);
					this.addChildView(-1, view);
				}
			}
		}
	    // Clearing the content size and signalling a change on both axes makes the cell be
	    // measured again with its new children.
	    this.clearContentSize();
	    EventObj.PreferenceChangedEvent evt = new EventObj.PreferenceChangedEvent();
	    evt.changWidth = true;
	    evt.changHeight = true;
	    this.preferenceChanged(evt);
		// Focus is set again only when clearChildViews returned true.
		if(delChilds){
			this.setFocus(true);
		}
		HtmlPage page = this.getPage();
		// The page re-collects its child views and toggle views so that it also sees the new ones.
		if(page != null){
			page.getAllClildViews();
			page.initToggleViews();
		}
	
	}
	/**
	 * The cell's own markup comes from the previous childDoc when there is one and from its
	 * element otherwise, and only the text up to the first '>' is kept. For example, if that text
	 * is "<td class='a'/>" and getTag gives "td", the markup "<b>x</b>" becomes "<td
	 * class='a'><b>x</b></td>"; with no tag, parseAppendXml builds the result.
	 */
	public  String parseXml(String xml) {
		String xppXml = "";
		String tre = "";
		if (this.childDoc != null) {
			xppXml = this.childDoc.getText();
		} else if ( this.pElement_ != null) {
			xppXml = this.pElement_.toXml();
		}
		String nxml = "";
		int index = xppXml.indexOf(">");
		tre = getTag(xppXml);
		nxml = xppXml.substring(0, index + 1);
		if(nxml.endsWith("/>")){
			nxml  = nxml.substring(0,nxml.length() - 2) + ">";
		}
		nxml += xml;
		if (tre == null || tre.length() <= 0) {
		return parseAppendXml(nxml);
		}
		nxml += "</" + tre + ">";
		return nxml;
	}

	/**
	 * Gives the cell's index among the row's child views, or -1 when the parent is missing or is
	 * not a row.
	 */
	public int getCol() {
		int col = -1;
		if (this.pParentView_ != null) {
			// tag type 11 is a table row
			if (this.pParentView_.getTagType() == 11) {
				BlockView tr = (BlockView) this.pParentView_;
				for (int i = 0; i < tr.childViews_.size(); i++) {
					View curchild = tr.childViews_.get(i);
					if (curchild == this) {
						col = i;
						break;
					}
				}
			}
		}
		return col;
	}

	
	public void dispose() {
		super.dispose();
	}

	
}
