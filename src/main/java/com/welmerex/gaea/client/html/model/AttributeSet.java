package com.welmerex.gaea.client.html.model;

import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Utils;

import java.util.HashMap;

/**
 * Attribute set of a tag.
 */
public class AttributeSet {

	public final static String tag = "AttributeSet";

	/*
	 * Each Element has one AttributeSet; all attributes are kept in one HashMap keyed by attribute id
	 */
	private HashMap<Integer, Object> attributes_;

	public AttributeSet() {
		// Starts small because most tags carry only a few attributes.
		attributes_ = new HashMap<Integer, Object>(4);
	}

	public AttributeSet(HashMap<Integer, Object> attributesmap) {
		// The given map is used as is, so later changes through either reference show in both.
		this.attributes_ = attributesmap;
	}

	/**
	 * Values of data-* attributes, e.g. <a href="" data-appId="" data-target="">
	 */
	public HashMap<String, String> dataValueMap;

	public String getData(String key) {
		if (dataValueMap == null) {
			return null;
		}
		return dataValueMap.get(key);
	}

	/**
	 * dataValueMap
	 */
	public void setData(String key, String value) {
		// The data map is created only on the first setData, so getData returns null until then.
		if (dataValueMap == null) {
			dataValueMap = new HashMap<String, String>();
		}
		dataValueMap.put(key, value);
	}

	public Object getAttribute(int attrId) {
		return attributes_.get(attrId);
	}

	/**
	 * Whether the attribute is present
	 * @param attrId
	 * @return
	 */
	public boolean containsAttribute(String attrId) {
		// Keys are Integer ids, so the String argument is read as an int id; a non-numeric id returns false.
		try {
			return attributes_.containsKey(Integer.valueOf(attrId));
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Removes an attribute
	 * @param attrId
	 */
	public void removeAttribute(int attrId) {
		attributes_.remove(attrId);
	}

	public HashMap<Integer, Object> getAttributes_() {
		return attributes_;
	}

	/**
	 * Number of attributes
	 * @return
	 */
	public int getAttributeCount() {
		return attributes_.size();
	}

	/**
	 * Sets an attribute; string values are trimmed, null is ignored
	 * @param attrId
	 * @param value
	 */
	public void setAttribute(Integer attrId, Object value) {
		// A null value leaves any earlier value for the id in place.
		if (value == null) {
			return;
		} else {
			if (value instanceof String) {
				// Only String values are trimmed; other objects are stored unchanged.
				String tmp = ((String) value).trim();
				attributes_.put(attrId, tmp);
			} else {
				attributes_.put(attrId, value);
			}
		}
	}

	/**
	 * Maps horizontal alignment to a percent offset: left or unknown is 0, center is 50, right is
	 * 100.
	 */
	public static int parseAlign(String value) {
		int tmp = 0;
		if (value == null || value.length() == 0) {
			return tmp;
		} else if (value.equalsIgnoreCase("center")) {
			tmp = 50;
		} else if (value.equalsIgnoreCase("right")) {
			tmp = 100;
		} else {
			tmp = 0;
		}
		return tmp;
	}

	/**
	 * Maps vertical alignment to a percent offset: empty or unknown is 50, top is 0, bottom is
	 * 100.
	 */
	public static int parseVAlign(String value) {
		int tmp = 50;
		if (value == null || value.length() == 0) {
			return tmp;
		} else if (value.equalsIgnoreCase("top")) {
			tmp = 0;
		} else if (value.equalsIgnoreCase("bottom")) {
			tmp = 100;
		} else {
			tmp = 50;
		}
		return tmp;
	}

	/**
	 * Converts a raw attribute value into its typed value, using the attribute's default
	 * @param attributeID
	 * @param value
	 * @return
	 */
	public static Object parseAttribute(int attributeID, String value) {
		Object ret = null;
		switch (attributeID) {
			case HtmlConst.ATTR_CELLSPACING:
			case HtmlConst.ATTR_COLS:
			case HtmlConst.ATTR_DURATION:
			case HtmlConst.ATTR_MENUTYPE:
			case HtmlConst.ATTR_LINE:
			case HtmlConst.ATTR_RAPID:
				ret = Utils.parseToInt(value, 1);
				break;
			case HtmlConst.ATTR_CELLPADDING:
				ret = Utils.parseToInt(value, 2);
				break;
			case HtmlConst.ATTR_ROWS:
				ret = Utils.parseToInt(value, 5);
				break;
			case HtmlConst.ATTR_PAGE_TOTAL:
			case HtmlConst.ATTR_PAGE_CUR:
				ret = Utils.parseToInt(value, 10);
				break;
			case HtmlConst.ATTR_SCROLLDELAY:
				ret = Utils.parseToInt(value, 100);
				break;
			case HtmlConst.ATTR_COLSPAN:
			case HtmlConst.ATTR_ROWSPAN:
			case HtmlConst.ATTR_BORDER:
			case HtmlConst.ATTR_MAXLENGTH:
			case HtmlConst.ATTR_HSPACE:
			case HtmlConst.ATTR_VSPACE:
			case HtmlConst.ATTR_FIXEDROW:
			case HtmlConst.ATTR_FIXEDCOL:
			case HtmlConst.ATTR_MAXTIME:
				ret = Utils.parseToInt(value, 0);
				break;
			case HtmlConst.ATTR_LOOP:
				// Anything other than true, false or empty is read as an int defaulting to -1;
				// those three words and null stay as strings.
				if (value != null && !"true".equals(value) && !"false".equals(value) && !"".equals(value)) {
					ret = Utils.parseToInt(value, -1);
				} else {
					ret = value;
				}
				break;
			case HtmlConst.ATTR_TABINDEX:
				// The raw value is ignored and -1 is always stored.
				ret = -1;
				break;
			case HtmlConst.ATTR_MULTIPLE:
				if (value != null && value.equalsIgnoreCase("true")) {
					ret = true;
				} else {
					ret = false;
				}
				break;
			case HtmlConst.ATTR_EXPAND:
				ret = false;
				break;
			case HtmlConst.ATTR_PREREAD:
			case HtmlConst.ATTR_POPCAP:
			case HtmlConst.ATTR_SHOW:
			case HtmlConst.ATTR_SELECTITEM:
			case HtmlConst.ATTR_ISANIMATION:
			case HtmlConst.ATTR_ISANIMATOR:
				// A missing value counts as true; only "false" in any case turns these off.
				if (value == null) {
					ret = true;
				} else {
					ret = !"false".equalsIgnoreCase(value);
				}
				break;
			case HtmlConst.ATTR_PROMPTCOLOR:
			case HtmlConst.ATTR_SELCOLOR:
			case HtmlConst.ATTR_STARTCOLOR:
			case HtmlConst.ATTR_ENDCOLOR:
			case HtmlConst.ATTR_PENCOLOR:
			case HtmlConst.ATTR_FOCUS_COLOR:
				ret = CSSUtil.parseColor(value, 0, true);
				break;
			case HtmlConst.ATTR_BORDERCOLOR:
			case HtmlConst.ATTR_CAPCOLOR:
			case HtmlConst.ATTR_SNDCOLOR:
				ret = CSSUtil.parseColor(value, UIbase.COLOR_White, false);
				break;
			case HtmlConst.ATTR_X:
				// The parsed int is passed through Utils.getScreenWidthNum before storing, with 0
				// used when parsing fails.
				ret = Utils.getScreenWidthNum(Utils.parseToInt(value, 0));
				break;
			case HtmlConst.ATTR_Y:
				ret = Utils.getScreenHeightNum(Utils.parseToInt(value, 0));
				break;
			case HtmlConst.ATTR_CAPTION_ALIGN:
			case HtmlConst.ATTR_ALIGN:
			case HtmlConst.ATTR_TEXTALIGN:
				ret = parseAlign(value);
				break;
			case HtmlConst.ATTR_VALIGN:
			case HtmlConst.ATTR_TEXTVALIGN:
				ret = parseVAlign(value);
				break;
			default:
				// Ids not listed keep the raw string.
				ret = value;
				break;
		}
		return ret;
	}

	/**
	 * Gets a color value
	 * @param key
	 * @param defaultValue
	 * @param isCheckPermission
	 * @return
	 */
	public int getAttribute_Color(int key, int defaultValue, boolean isCheckPermission) {
		Object temp = getAttribute(key);
		if (temp == null) {
			return defaultValue;
		}

		if (temp instanceof String) {
			return CSSUtil.parseColor((String) temp, defaultValue, isCheckPermission);
		}

		// An Integer stored by parseAttribute is returned without a permission check.
		if (temp instanceof Integer) {
			return (Integer) temp;
		}

		return defaultValue;
	}

	/**
	 * Gets an int value
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public int getAttribute_Int(int key, int defaultValue) {
		Object temp = getAttribute(key);
		if (temp == null) {
			return defaultValue;
		}

		if (temp instanceof String) {
			return Utils.parseToInt((String) temp, defaultValue);
		}

		if (temp instanceof Integer) {
			return (Integer) temp;
		}

		return defaultValue;
	}

	/**
	 * Gets a boolean value
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public boolean getAttribute_Bool(int key, boolean defaultValue) {
		Object temp = getAttribute(key);
		if (temp == null) {
			return defaultValue;
		}

		if (temp instanceof String) {
			return Utils.parseToBoolean((String) temp, defaultValue);
		}

		// Any stored type other than String or Boolean throws ClassCastException here.
		return (Boolean) temp;
	}

	/**
	 * Gets a String value
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public String getAttribute_Str(int key, String defaultValue) {
		Object temp = getAttribute(key);
		if (temp == null) {
			return defaultValue;
		}

		if (temp instanceof String) {
			return (String) temp;
		}

		return defaultValue;
	}

	public void clear() {
		attributes_.clear();
		// After clear, every attribute call on this set throws NullPointerException.
		attributes_ = null;
	}
}
