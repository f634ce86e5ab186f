/*
 * Lets scripts read and change a ListItemView with icon, two captions, colors, href, target,
 * checked and disabled state. Most setters update the view, mark it not initial with
 * setInitial(false), and call invalidate to redraw. Some setters also write the value into the
 * view's attributes, so later reads of that attribute see it. setView must run first, because it
 * stores the cast view that every accessor uses.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.view.ListItemView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Utils;

public class JSListItemValue extends JSCtrlValue {
	private static final long serialVersionUID = -7060428267271501410L;
	private ListItemView listItemVie;
	public void setView(View v) {
		super.setView(v);
		// Throws ClassCastException when the view is not a ListItemView.
		listItemVie = (ListItemView)v;
	}

	public String jsGet_icon() {
		return listItemVie.getM_IconPath();
	}

	public void jsSet_icon(String value) {
		listItemVie.changeIcon(value);
	}
	
	public void jsSet_caption(String caption) {
		if ( caption != null) {
			listItemVie.setCaption(caption);
			// After the caption changes, the view is marked not initial and redrawn. A null
			// caption changes nothing.
			listItemVie.setInitial(false);
			listItemVie.invalidate();
		}
	}

	public String jsGet_caption() {
		return listItemVie.getCaption();
	}

	public void jsSet_sndcaption(String caption) {
		if (caption != null) {
			listItemVie.setSndCaption(caption);
			// The second caption also goes through loadCaptionWidth before the view is marked not
			// initial and redrawn.
			listItemVie.loadCaptionWidth();
			listItemVie.setInitial(false);
			listItemVie.invalidate();
		}
	}

	public String jsGet_sndcaption() {
		return listItemVie.getSndCaption();
	}
	public void jsSet_href(String url){
		// The href is written both to the attribute set and to the view, so attribute reads and
		// the view agree.
		listItemVie.getAttributes().setAttribute(HtmlConst.ATTR_HREF, url);
		listItemVie.setHref(url);
	}
	public String jsGet_href() {
		return listItemVie.getHref();
	}
	public void jsSet_checked(boolean checked) {
		listItemVie.setChecked(checked); 
	}

	public boolean jsGet_checked() {
		return listItemVie.isChecked(); 
	}

	// unknown targets fall back to "_blank"
	public void jsSet_target(String target) { 
		if (!("_self".equals(target) || "_parent".equals(target) || "_top".equals(target)) ) {
			target = "_blank";
		}
		// The normalized target string goes into the attributes, and its parsed type into target_.
		// jsGet_target converts target_ back into a string.
		listItemVie.getAttributes().setAttribute(HtmlConst.ATTR_TARGET, target);
		listItemVie.target_ = Utils.getTargetTypebyString(target);
	}

	public String jsGet_target() {
		return Utils.getTargetType(listItemVie.target_);
	}
	
	
	public void jsSet_capcolor(String color) {
		if (color != null) {
			// Any string that parses to 0, including one for which the default 0 is used, is
			// stored as UIbase.COLOR_White. A true 0 color can therefore not be set this way.
			listItemVie.capColor_ =CSSUtil.parseColor(color,0);
			if(listItemVie.capColor_== 0){
				listItemVie.capColor_ = UIbase.COLOR_White;
			}
			// The parsed color is also stored as an Integer attribute, then the view is marked not
			// initial and redrawn.
			listItemVie.getAttributes().setAttribute(HtmlConst.ATTR_CAPCOLOR, Integer.valueOf(listItemVie.capColor_));
			listItemVie.setInitial(false);
			listItemVie.invalidate();
		}
	}

	public String jsGet_capcolor() {
		// Only the low 24 bits are kept and printed as six hex digits; for example, 0xFF336699
		// gives "#336699".
		return String.format("#%06x", listItemVie.getCaptionFontColor()& 0xffffff);
	}

	public void jsSet_sndcolor(String color) {
		if (color != null) {
			// The second-caption color uses the same rule: a parse result of 0 becomes white
			// before it is stored and redrawn.
			listItemVie.sndCapColor_ =CSSUtil.parseColor(color,0);
			if(listItemVie.sndCapColor_== 0){
				listItemVie.sndCapColor_ = UIbase.COLOR_White;
			}
			listItemVie.getAttributes().setAttribute(HtmlConst.ATTR_SNDCOLOR, Integer.valueOf(listItemVie.sndCapColor_));
			listItemVie.setInitial(false);
			listItemVie.invalidate();
		}
	}

	public String jsGet_sndcolor() {
		// Formatted the same way as jsGet_capcolor, from the second caption's font color.
		return String.format("#%06x", listItemVie.getSndCaptionFontColor()& 0xffffff);
	}

	public void jsSet_disabled(boolean disabled) {
		listItemVie.setDisabled(disabled);
	}

	public boolean jsGet_disabled() {
		return listItemVie.getDisabled();
	}
	
	
	
	public String jsGet_id() {
		return listItemVie.getID();
	}
	public String jsGet_name() {
		return listItemVie.getName();
	}

	public String jsGet_className(){
		return  listItemVie.getCssClassName();
	}
	
	public void jsSet_className(String clsname) {
		listItemVie.setCssClassName(clsname) ;
	}
	
	public Object jsGet_style() {
		return super.jsGet_style();
	}
	
	public void jsFunction_blur() {
		// blur and focus map straight to setFocus(false) and setFocus(true).
		listItemVie.setFocus(false);
	}
	public void jsFunction_focus() {
		listItemVie.setFocus(true);
	}

	public String getClassName() {
		return "JSListItemValue";
	}

	public String jsGet_objName() {
		return "listitem";
	}
}
