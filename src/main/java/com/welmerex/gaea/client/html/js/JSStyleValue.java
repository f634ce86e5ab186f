/*
 * Exposes a View's inline style to Rhino scripts as a JavaScript object whose class name is Style.
 * Each jsGet_ method reads a hyphenated CSS key from the view's hCSS_ table, and each jsSet_
 * method writes one. After writing, a setter pushes the change into the view's cssTable_, either
 * by putting the same key into cssTable_.csstab or by calling cssTable_.beginCSS(hCSS_). Most
 * setters then mark the view as non-initial and send a PreferenceChangedEvent with both width and
 * height flagged, so the view can re-measure. setView must be called before any accessor, because
 * every jsGet_ and jsSet_ method dereferences view; setStyle applies a whole style string in one
 * pass.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.css.MyStyle;
import com.welmerex.gaea.client.html.view.ToastView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.mozilla.javascript.ScriptableObject;

/**
 * ClientJS封装view的style属性
 */
public class JSStyleValue extends ScriptableObject {
	/**
	 * Log tag; jsSet_height uses it when it rejects a value it cannot parse.
	 */
	public static final String tag = "JSStyleValue";
	private static final long serialVersionUID = 8884238661653828186L;
	/**
	 * The view whose style this object wraps. It stays null until setView is called, so any
	 * property access from script before then throws a NullPointerException.
	 */
	public View view;

	/**
	 * Binds this wrapper to a view. Under Rhino's defineClass convention only
	 * jsGet_/jsSet_/jsFunction_ methods become script properties, so this one is called from Java
	 * only.
	 */
	public void setView(View view) {
		this.view = view;
	}

	/**
	 * Getters map the camelCase script property to the hyphenated CSS key, e.g.
	 * style.backgroundColor reads "background-color". They return whatever hCSS_ holds for that
	 * key and do no parsing or defaulting here.
	 */
	public String jsGet_backgroundColor() {
		return view.hCSS_.get("background-color");
	}

	public String jsGet_backgroundImage() {
		return view.hCSS_.get("background-image");
	}

	public String jsGet_color() {
		return view.hCSS_.get("color");
	}

	public String jsGet_fontSize() {
		return view.hCSS_.get("font-size");
	}

	public String jsGet_fontStyle() {
		return view.hCSS_.get("font-style");
	}

	public String jsGet_fontWeight() {
		return view.hCSS_.get("font-weight");
	}

	public String jsGet_height() {
		return view.hCSS_.get("height");
	}

	public String jsGet_left() {
		return view.hCSS_.get("left");
	}

	public String jsGet_margin() {
		return view.hCSS_.get("margin");
	}

	public String jsGet_marginBottom() {
		return view.hCSS_.get("margin-bottom");
	}

	public String jsGet_marginLeft() {
		return view.hCSS_.get("margin-left");
	}

	public String jsGet_marginRight() {
		return view.hCSS_.get("margin-right");
	}

	public String jsGet_marginTop() {
		return view.hCSS_.get("margin-top");
	}

	public String jsGet_padding() {
		return view.hCSS_.get("padding");
	}

	public String jsGet_paddingBottom() {
		return view.hCSS_.get("padding-bottom");
	}

	public String jsGet_paddingLeft() {
		return view.hCSS_.get("padding-left");
	}

	public String jsGet_paddingRight() {
		return view.hCSS_.get("padding-right");
	}

	public String jsGet_paddingTop() {
		return view.hCSS_.get("padding-top");
	}

	public String jsGet_right() {
		return view.hCSS_.get("right");
	}

	public String jsGet_textAlign() {
		return view.hCSS_.get("text-align");
	}

	/**
	 * Reads the key "align" as it stands. Unlike the other getters, this key is not a hyphenated
	 * form of a camelCase name.
	 */
	public String jsGet_align() {
		return view.hCSS_.get("align");
	}

	public String jsGet_width() {
		return view.hCSS_.get("width");
	}

	public String jsGet_bottom() {
		return view.hCSS_.get("bottom");
	}

	public String jsGet_top() {
		return view.hCSS_.get("top");
	}

	public String jsGet_verticalAlign() {
		return view.hCSS_.get("vertical-align");
	}

	public String jsGet_backgroundRepeat() {
		return view.hCSS_.get("background-repeat");
	}

	public String jsGet_textDecoration() {
		return view.hCSS_.get("text-decoration");
	}

	public String jsGet_visibility() {
		return view.hCSS_.get("visibility");
	}

	public String jsGet_border() {
		return view.hCSS_.get("border");
	}

	public String jsGet_borderBottom() {
		return view.hCSS_.get("border-bottom");
	}

	public String jsGet_borderLeft() {
		return view.hCSS_.get("border-left");
	}

	public String jsGet_borderRight() {
		return view.hCSS_.get("border-right");
	}

	public String jsGet_borderTop() {
		return view.hCSS_.get("border-top");
	}
	
	public String jsGet_borderWidth() {
		return view.hCSS_.get("border-width");
	}
	
	public String jsGet_borderColor() {
		return view.hCSS_.get("border-color");
	}
	/**
	 * Reads "border-color-focus", which jsSet_borderColorFocus writes through the beginCSS path.
	 */
	public String jsGet_borderColorFocus() {
		return view.hCSS_.get("border-color-focus");
	}
	
	public String jsGet_borderStyle() {
		return view.hCSS_.get("border-style");
	}
	
	public String jsGet_borderBottomWidth() {
		return view.hCSS_.get("border-bottom-width");
	}
	
	public String jsGet_borderBottomColor() {
		return view.hCSS_.get("border-bottom-color");
	}
	
	public String jsGet_borderBottomStyle() {
		return view.hCSS_.get("border-bottom-style");
	}
	
	public String jsGet_borderLeftWidth() {
		return view.hCSS_.get("border-left-width");
	}
	
	public String jsGet_borderLeftColor() {
		return view.hCSS_.get("border-left-color");
	}
	
	public String jsGet_borderLeftStyle() {
		return view.hCSS_.get("border-left-style");
	}
	
	public String jsGet_borderRightWidth() {
		return view.hCSS_.get("border-right-width");
	}
	
	public String jsGet_borderRightColor() {
		return view.hCSS_.get("border-right-color");
	}
	
	public String jsGet_borderRightStyle() {
		return view.hCSS_.get("border-right-style");
	}
	
	public String jsGet_borderTopWidth() {
		return view.hCSS_.get("border-top-width");
	}
	
	public String jsGet_borderTopColor() {
		return view.hCSS_.get("border-top-color");
	}
	
	public String jsGet_borderTopStyle() {
		return view.hCSS_.get("border-top-style");
	}
	
	public String jsGet_display() {
		return view.hCSS_.get("display");
	}
	
	public String jsGet_lineHeight() {
		return view.hCSS_.get("line-height");
	}

	/**
	 * Setters in this group write the key into both hCSS_ and cssTable_.csstab directly, instead
	 * of calling beginCSS. The value goes into csstab as given, with no re-parse of the whole
	 * hCSS_ table.
	 */
	public void jsSet_backgroundColor(String v) {
		view.hCSS_.put("background-color", v);
		view.cssTable_.csstab.put("background-color", v);
		// Marks the view as no longer in its initial state before the re-layout notification
		// below.
		view.setInitial(false);
		// Both flags are set even for a colour change, so the view re-evaluates width and height
		// on each of these setters.
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}
	
	public String jsGet_minBackgroundColor() {
		return view.hCSS_.get("min-background-color");
	}
	
	/**
	 * Unlike jsSet_backgroundColor, this setter and jsSet_maxBackgroundColor update both tables
	 * but send no PreferenceChangedEvent, so any re-layout waits for some later notification.
	 */
	public void jsSet_minBackgroundColor(String v) {
		view.hCSS_.put("min-background-color", v);
		view.cssTable_.csstab.put("min-background-color", v);
		view.setInitial(false);
	}
	
	public String jsGet_maxBackgroundColor() {
		return view.hCSS_.get("max-background-color");
	}
	
	public void jsSet_maxBackgroundColor(String v) {
		view.hCSS_.put("max-background-color", v);
		view.cssTable_.csstab.put("max-background-color", v);
		view.setInitial(false);
	}
	
	/**
	 * No matching getter exists, so from script this property can be written but reads back as
	 * undefined.
	 */
	public void jsSet_backgroundCurrentColor(String v) {
		view.hCSS_.put("background-current-color", v);
		view.cssTable_.csstab.put("background-current-color", v);
		view.setInitial(false);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}

	/**
	 * The property names in this group (rcolor, sndcolor, rfontSize, ricontextcolor,
	 * riconfontSize) are write-only from script. Their values are stored under the keys shown, and
	 * a resize event follows each write.
	 */
	public void jsSet_rcolor(String v) {
		view.hCSS_.put("rcolor", v);
		view.cssTable_.csstab.put("rcolor", v);
		view.setInitial(false);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}

	public void jsSet_sndcolor(String v) {
		view.hCSS_.put("sndcolor", v);
		view.cssTable_.csstab.put("sndcolor", v);
		view.setInitial(false);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}

	public void jsSet_rfontSize(String v) {
		view.hCSS_.put("rfont-size", v);
		view.cssTable_.csstab.put("rfont-size", v);
		view.setInitial(false);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}

	public void jsSet_ricontextcolor(String v) {
		view.hCSS_.put("ricontextcolor", v);
		view.cssTable_.csstab.put("ricontextcolor", v);
		view.setInitial(false);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}

	public void jsSet_riconfontSize(String v) {
		view.hCSS_.put("riconfont-size", v);
		view.cssTable_.csstab.put("riconfont-size", v);
		view.setInitial(false);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}
	

	/**
	 * Setters from here on store the value in hCSS_ and then hand the whole hCSS_ table to
	 * cssTable_.beginCSS. The cssTable_ is rebuilt from hCSS_ instead of receiving a single key.
	 */
	public void jsSet_backgroundImage(String v) {
		view.hCSS_.put("background-image", v);
		// Must follow the put above; beginCSS reads hCSS_, so reversing the two lines would apply
		// the old value.
		view.cssTable_.beginCSS(view.hCSS_);
		view.setInitial(false);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}

	public void jsSet_color(String v) {
		view.hCSS_.put("color", v);
		view.cssTable_.beginCSS(view.hCSS_);
		view.setInitial(false);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}

	public void jsSet_fontSize(String v) {
		view.hCSS_.put("font-size", v);
		view.cssTable_.beginCSS(view.hCSS_);
		view.setInitial(false);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}

	/**
	 * This setter and several layout ones below (left, margin*, padding*, right, bottom, top,
	 * border*) skip setInitial(false). They only store the value, call beginCSS and send the
	 * event.
	 */
	public void jsSet_fontStyle(String v) {
		view.hCSS_.put("font-style", v);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}

	public void jsSet_fontWeight(String v) {
		view.hCSS_.put("font-weight", v);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}

	/**
	 * Stores the height only if the text is non-empty and, after stripping a "px" or trailing "%"
	 * unit, parses as an int. For example, "120px" checks "120", "50%" checks "50" and "40" checks
	 * "40"; all three pass. "auto" or "12.5px" throws NumberFormatException and is dropped.
	 */
	public void jsSet_height(String v) {
		// Holds only the stripped text used for validation; the original v, unit included, is what
		// gets stored.
		String heightStr =null;
		try {
			// A null or empty value returns early without logging and leaves the current height
			// untouched.
			if (v !=null && v.length() > 0) {
				// The index must be greater than 0, so "px" at the very start is not stripped, and
				// "px50" then fails to parse. replace removes every "px" in the string, not just
				// the suffix.
				if(v.indexOf("px")>0){
					heightStr = v.replace("px", "");
				} else if(v.endsWith("%")){
					// Only a trailing "%" selects this branch, but replace strips every "%" in the
					// text.
					heightStr = v.replace("%", "");
				} else{
					heightStr = v;
				}
				// The parsed int is discarded; the call is there only to throw on text that is not
				// an integer.
				Integer.parseInt(heightStr);
			} else{
				return;
			}
		} catch (NumberFormatException e) {
			// Invalid input is logged and ignored, so the caller sees no exception and the old
			// height remains.
			Log.e(JSStyleValue.tag, "jsSet_height():String can not be parsed to Integer!");
			return;
		}
		
		// A value that passes validation is still dropped when getTagType() returns 71 or 73, with
		// nothing logged.
		if (71 == view.getTagType() || 73 == view.getTagType()) {
			// 这两种标签类型不设置高度
		} else {
			// The stored value keeps its unit, e.g. "120px", which is also what jsGet_height
			// returns afterwards.
			view.hCSS_.put("height", v);
			view.cssTable_.beginCSS(view.hCSS_);
			view.setInitial(false);
			EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
			pce.changWidth = true;
			pce.changHeight = true;
			view.preferenceChanged(pce);
		}
	}

	/**
	 * Stores "left" and re-runs beginCSS, but does not call setInitial(false), unlike jsSet_width
	 * or jsSet_height.
	 */
	public void jsSet_left(String v) {
		view.hCSS_.put("left", v);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}

	public void jsSet_margin(String v) {
		view.hCSS_.put("margin", v);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}

	/**
	 * Same as the other margin setters, plus an explicit refreshUI after the resize event.
	 */
	public void jsSet_marginBottom(String v) {
		view.hCSS_.put("margin-bottom", v);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
		// Only this setter calls refreshUI. The repaint runs after preferenceChanged, so it sees
		// the re-measured size.
		view.refreshUI();
	}

	public void jsSet_marginLeft(String v) {
		view.hCSS_.put("margin-left", v);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}

	public void jsSet_marginRight(String v) {
		view.hCSS_.put("margin-right", v);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}

	public void jsSet_marginTop(String v) {
		view.hCSS_.put("margin-top", v);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}

	public void jsSet_padding(String v) {
		view.hCSS_.put("padding", v);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}

	public void jsSet_paddingBottom(String v) {
		view.hCSS_.put("padding-bottom", v);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}

	public void jsSet_paddingLeft(String v) {
		view.hCSS_.put("padding-left", v);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}

	public void jsSet_paddingRight(String v) {
		view.hCSS_.put("padding-right", v);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}

	public void jsSet_paddingTop(String v) {
		view.hCSS_.put("padding-top", v);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}

	public void jsSet_right(String v) {
		view.hCSS_.put("right", v);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}

	/**
	 * Alignment setters (textAlign, align, verticalAlign) also clear the initial flag before
	 * notifying.
	 */
	public void jsSet_textAlign(String v) {
		view.hCSS_.put("text-align", v);
		view.cssTable_.beginCSS(view.hCSS_);
		view.setInitial(false);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}

	public void jsSet_align(String v) {
		view.hCSS_.put("align", v);
		view.cssTable_.beginCSS(view.hCSS_);
		view.setInitial(false);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}

	/**
	 * Unlike jsSet_height, width is stored without any parsing, so values such as "auto" or "" are
	 * accepted as given.
	 */
	public void jsSet_width(String v) {
		view.hCSS_.put("width", v);
		view.cssTable_.beginCSS(view.hCSS_);
		view.setInitial(false);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}

	public void jsSet_bottom(String v) {
		view.hCSS_.put("bottom", v);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}

	public void jsSet_top(String v) {
		view.hCSS_.put("top", v);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}

	public void jsSet_verticalAlign(String v) {
		view.hCSS_.put("vertical-align", v);
		view.cssTable_.beginCSS(view.hCSS_);
		view.setInitial(false);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}

	public void jsSet_backgroundRepeat(String v) {
		view.hCSS_.put("background-repeat", v);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}

	public void jsSet_textDecoration(String v) {
		view.hCSS_.put("text-decoration", v);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}

	/**
	 * A visibility change goes through the same path as a size change. Toggling display uses
	 * jsSet_display instead, which filters out no-op changes.
	 */
	public void jsSet_visibility(String v) {
		view.hCSS_.put("visibility", v);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}

	public void jsSet_border(String v) {
		view.hCSS_.put("border", v);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}

	public void jsSet_borderBottom(String v) {
		view.hCSS_.put("border-bottom", v);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}

	public void jsSet_borderLeft(String v) {
		view.hCSS_.put("border-left", v);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}

	public void jsSet_borderRight(String v) {
		view.hCSS_.put("border-right", v);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}

	public void jsSet_borderTop(String v) {
		view.hCSS_.put("border-top", v);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}
	
	public void jsSet_borderWidth(String v) {
		view.hCSS_.put("border-width", v);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}
	
	/**
	 * Among the border setters, only this one and jsSet_borderColorFocus call setInitial(false).
	 */
	public void jsSet_borderColor(String v) {
		view.hCSS_.put("border-color", v);
		view.cssTable_.beginCSS(view.hCSS_);
		view.setInitial(false);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}
	/**
	 * Writes "border-color-focus" through beginCSS, like the other border setters, and clears the
	 * initial flag.
	 */
	public void jsSet_borderColorFocus(String v) {
		view.hCSS_.put("border-color-focus", v);
		view.cssTable_.beginCSS(view.hCSS_);
		view.setInitial(false);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}
	
	/**
	 * Style, width and colour setters for each border side follow the same put, beginCSS and event
	 * sequence, with no per-side validation.
	 */
	public void jsSet_borderStyle(String v) {
		view.hCSS_.put("border-style", v);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}
	
	public void jsSet_borderBottomWidth(String v) {
		view.hCSS_.put("border-bottom-width", v);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}
	
	public void jsSet_borderBottomColor(String v) {
		view.hCSS_.put("border-bottom-color", v);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}
	
	public void jsSet_borderBottomStyle(String v) {
		view.hCSS_.put("border-bottom-style", v);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}
	
	public void jsSet_borderLeftWidth(String v) {
		view.hCSS_.put("border-left-width", v);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}
	
	public void jsSet_borderLeftColor(String v) {
		view.hCSS_.put("border-left-color", v);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}
	
	public void jsSet_borderLeftStyle(String v) {
		view.hCSS_.put("border-left-style", v);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}
	
	public void jsSet_borderRightWidth(String v) {
		view.hCSS_.put("border-right-width", v);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}
	
	public void jsSet_borderRightColor(String v) {
		view.hCSS_.put("border-right-color", v);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}
	
	public void jsSet_borderRightStyle(String v) {
		view.hCSS_.put("border-right-style", v);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}
	
	public void jsSet_borderTopWidth(String v) {
		view.hCSS_.put("border-top-width", v);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}
	
	public void jsSet_borderTopColor(String v) {
		view.hCSS_.put("border-top-color", v);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}
	
	public void jsSet_borderTopStyle(String v) {
		view.hCSS_.put("border-top-style", v);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}
	
	/**
	 * Skips all work when the requested visibility state matches the current one, so repeated
	 * writes of "none", or of any other value, do not trigger re-layout.
	 */
	public void jsSet_display(String v) {
		// Only "none", in any letter case, counts as hidden; null, "block", "inline" or any other
		// text counts as shown.
		boolean bNone = v!=null && v.equalsIgnoreCase("none");
		// 隐藏/显示本身没变化,那么就不响应
		int nDisplay = view.cssTable_.getDisplay(-1);
		// Encodes the request the same way the comparison below expects: 1 for hidden and 0 for
		// anything else.
		int nValue = (bNone) ? 1 : 0;
		// When getDisplay(-1) returns -1 the current state is treated as unknown and the value is
		// always applied. For example, with the current state 1 and v "none", nValue is 1 and the
		// method returns. With v "block", nValue is 0 and the change goes ahead.
		if (nDisplay != -1 && nDisplay==nValue) {
			return;
		}
		// Here setInitial(false) runs before the value is stored, the reverse of the order in most
		// other setters.
		view.setInitial(false);
		view.hCSS_.put("display", v);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}
	
	/**
	 * Line height affects text layout, so this setter also clears the initial flag and sends the
	 * resize event.
	 */
	public void jsSet_lineHeight(String v) {
		view.hCSS_.put("line-height", v);
		view.cssTable_.beginCSS(view.hCSS_);
		view.setInitial(false);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		view.preferenceChanged(pce);
	}
	/**
	 * The preview* setters call beginCSS and clear the initial flag but send no
	 * PreferenceChangedEvent, so the view is not asked to re-measure.
	 */
	public void jsSet_previewbackgroundColor(String v) {
		view.hCSS_.put("previewbackground-color", v);
		view.cssTable_.beginCSS(view.hCSS_);
		view.setInitial(false);
	}
	public String jsGet_previewbackgroundColor() {
		return view.hCSS_.get("previewbackground-color");
	}
	public void jsSet_previewbackgroundImage(String v) {
		view.hCSS_.put("previewbackground-image", v);
		view.cssTable_.beginCSS(view.hCSS_);
		view.setInitial(false);
	}
	public String jsGet_previewbackgroundImage() {
		return view.hCSS_.get("previewbackground-image");
	}
	public void jsSet_previewcolor(String v) {
		view.hCSS_.put("previewcolor", v);
		view.cssTable_.beginCSS(view.hCSS_);
		view.setInitial(false);
	}
	public String jsGet_previewcolor() {
		return view.hCSS_.get("previewcolor");
	}
	
	/**
	 * Stores "previewfont-size"; its getter, jsGet_previewfontSize, appears further down.
	 */
	public void jsSet_previewfontSize(String v) {
		view.hCSS_.put("previewfont-size", v);
		view.cssTable_.beginCSS(view.hCSS_);
		view.setInitial(false);
	}
	
	public String jsGet_backgroundClickColor() {
		return view.hCSS_.get("background-click-color");
	}
	
	/**
	 * Like jsSet_minBackgroundColor, this writes both tables directly and sends no resize event.
	 */
	public void jsSet_backgroundClickColor(String v) {
		view.hCSS_.put("background-click-color", v);
		view.cssTable_.csstab.put("background-click-color", v);
		view.setInitial(false);
	}
	
	/**
	 * Reads the key written by jsSet_previewfontSize.
	 */
	public String jsGet_previewfontSize() {
		return view.hCSS_.get("previewfont-size");
	}
	
	/**
	 * Rhino uses this name as the script-side class name of the wrapper.
	 */
	@Override
	public String getClassName() {
		return "Style";
	}
	
	@Override
	public String toString(){
		return "[object:style property of dom element]";
	}
	
	/**
	 * 设置样式 target.style属性
	 * @param style 样式字符串
	 * @param bFull 传给MyStyle.parserProperty
	 * @param bPreference 是否通知尺寸变化
	 */
	public void setStyle(String style, boolean bFull, boolean bPreference) {
		// A null, empty or whitespace-only string returns at once, so no parsing and no event
		// occur even when bPreference is true.
		if (style == null || style.trim().length() == 0) {
			return;
		}
		// A fresh local map per call collects the parsed declarations, so nothing carries over
		// between calls.
		HashMap<String, String> tab = new HashMap<String, String>();
		// Fills tab with key/value pairs parsed from the style string; bFull is passed through
		// unchanged.
		MyStyle.parserProperty(style, tab, bFull);
		if (tab.size() > 0) {
			Iterator<Entry<String, String>> iter = tab.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				String key = entry.getKey();
				String value = entry.getValue();
				// Parsed entries go into cssTable_ through its own put, not into hCSS_. Duplicate
				// keys were already collapsed by the map, so each key is put once.
				view.cssTable_.put(key, value);
			}
			// Runs once after all entries are stored. It is skipped, together with
			// setInitial(false), when parsing yields no entries.
			view.cssTable_.beginCSS(view.hCSS_);
			view.setInitial(false);
			tab.clear();
		}
		// The notification depends only on bPreference, so it is sent even when the string parsed
		// to nothing.
		if (bPreference) {
			EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
			pce.changWidth = true;
			pce.changHeight = true;
			if(null != view){
				// ToastView instances get no PreferenceChangedEvent from setStyle, although the
				// style above is still applied to them.
				if (!(view instanceof ToastView)) {
					view.preferenceChanged(pce);
				}
			}
		}
	}
}
