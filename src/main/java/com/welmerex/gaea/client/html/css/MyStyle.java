/*
 * Parses CSS text into rules and finds the declarations that apply to a selector, a list of class
 * names, an id or an attribute match. loadCss strips comments and splits the text into blocks.
 * parserSheet parses each block's declarations once and files one StyleSheet per comma-separated
 * selector into a list chosen by the selector's shape, all sharing one property map. The
 * getPropertyFrom methods search those lists, so lookups find only what loadCss has added.
 */
package com.welmerex.gaea.client.html.css;

import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * CSS样式表处理 不支持伪标签 如 a:hover 样式支持 <style type="text/css"> p,#p1,.p2 {
 * font-size:2.5em; font-style:italic; } </style>
 * 
 * <p name="p1" class="p2">Hello World</p>
 * 
 */
public class MyStyle {

	/**
	 * inner class of single CSS format data
	 * 
	 */
	public static class StyleSheet {
		/**
		 * constructor
		 */
		public StyleSheet() {
			seletor_ = "";
			property_ = new HashMap<String, String>(0);
		}

		/**
		 * Selector with its whitespace removed; several StyleSheet objects from one block point at
		 * the same property map.
		 */
		String seletor_;
		HashMap<String, String> property_;
	}

	private ArrayList<StyleSheet> normalSheets_;
	private ArrayList<StyleSheet> classSheets_;
	private ArrayList<StyleSheet> idSheets_;

	private ArrayList<StyleSheet> attributeSheets_;

	/**
	 * constructor
	 */
	public MyStyle() {
		normalSheets_ = new ArrayList<MyStyle.StyleSheet>();
		classSheets_ = new ArrayList<MyStyle.StyleSheet>();
		idSheets_ = new ArrayList<MyStyle.StyleSheet>();
		attributeSheets_ = new ArrayList<MyStyle.StyleSheet>();
	}

	/**
	 * parser filter annotation
	 * 
	 * @param sheets
	 * @return
	 */
	public String filterAnnotation(String sheets) {
		if(sheets != null){
			if (sheets.length() > 0) {
				String tmp = Utils.splitHtml(sheets, "/*", "*/");
				return tmp;
			}
		}
		return sheets;
	}

	/**
	 * load css data
	 * 
	 * @param sheets
	 * @param useTextAlign
	 * @return
	 */
	public boolean loadCss(String sheets, boolean useTextAlign) {
		// sheets must not be null. Returns true in every case, even when each block is rejected;
		// empty text adds nothing.
		int len = sheets.length();

		if (len < 1) {
			return true;
		}

		sheets = filterAnnotation(sheets);

		// Splitting at '}' leaves each block as selector, '{' and declarations, the form
		// parserSheet expects.
		ArrayList<String> arrSheets = Utils.splitStr(sheets, '}');

		int size = arrSheets.size();

		for (int i = 0; i < size; i++) {
			String item = arrSheets.get(i);// get(int index)返回列表中指定位置的元素
			item = item.trim();

			if(item != null){
				if (item.length() > 0) {
					parserSheet(item, useTextAlign);
				}
			}
			
		}

		return true;
	}

	/**
	 * parser css data
	 * 
	 * @param sheets
	 * @param useTextAlign
	 * @return
	 */
	public boolean parserSheet(String sheets, boolean useTextAlign) {
		// Rejects, returning false, a block with nothing before '{' or with no valid declaration.
		// Example: p,#p1,.p2 {font-size:2.5em files p, #p1 and .p2, all sharing {font-size=2.5em}.
		if (sheets == null || sheets.length() < 1) {
			return false;
		}

		int pos = sheets.indexOf('{');

		if (pos < 1) {
			return false;
		}

		String selector = sheets.substring(0, pos);
		selector = selector.trim();

		sheets = sheets.substring(pos + 1, sheets.length());
		sheets = sheets.trim();

		if (selector == null) {
			return false;
		}
		if(sheets == null){
			return false;
		}

		StyleSheet style_sheet = new StyleSheet();
		parserProperty(sheets, style_sheet.property_, useTextAlign);
		if (style_sheet.property_.size() < 1) {
			return false;
		}

		ArrayList<String> selectors = Utils.splitStr(selector, ',');
		int size = selectors.size();

		// \s* strips every whitespace run, so a selector written div p becomes divp.
		Pattern p = Pattern.compile("\\s*|\t|\r|\n");//去掉tab和回车符号

		for (int i = 0; i < size; i++) {
			String str = selectors.get(i);
			str = p.matcher(str).replaceAll("");
			if (str.length() < 1) {
				continue;
			}

			if (str.charAt(0) > 128) {
				str = str.substring(1);
			}
			// 每个选择器单独一项，共用同一组属性
			StyleSheet selectorSheet = new StyleSheet();
			// Shared, not copied: a lookup returns this same map for each selector of the block.
			selectorSheet.property_ = style_sheet.property_;
			selectorSheet.seletor_ = str;

			// Any '.' sends a selector to the class list. Dot-free selectors with '[' go to the
			// attribute list, and the rest, #id included, go to the normal list.
			if (str.indexOf(".") >= 0) {
				classSheets_.add(selectorSheet);
			} else if (str.indexOf("[") >= 0) {
				attributeSheets_.add(selectorSheet);
			} else {
				normalSheets_.add(selectorSheet);
			}
		}

		return true;
	}

	/**
	 * parser css property data
	 * 
	 * @param sheets
	 * @param property
	 * @param useTextAlign
	 */
	public static void parserProperty(String sheets,
			HashMap<String, String> property, boolean useTextAlign) {
		// Each ';' part needs a ':' after at least one character. Key and value are trimmed, and a
		// repeated key keeps its last value. Example: color: red;text-align:center with
		// useTextAlign false gives {color=red, align=center}.
		if(sheets == null){
			return;
		}
		if(property == null){
			return;
		}
		
		String[] arr = sheets.split(";");

		if (arr != null && arr.length > 0) {
			for (int i = 0; i < arr.length; i++) {
				String str = arr[i].trim();
				int pos = str.indexOf(":");

				if (pos < 1) {
					continue;
				}

				String key = str.substring(0, pos);
				key = key.trim();

				if (!useTextAlign) {
					if (key.equalsIgnoreCase("text-align")) {
						key = "align";
					}
				}

				str = str.substring(pos + ":".length(), str.length());
				str = str.trim();

				property.put(key, str);
			}
		}
	}

	/**
	 * Searches from the last rule back, so the latest equal selector wins, ignoring case. The
	 * stored map itself is returned, shared with its block; no match gives a new empty map.
	 */
	public HashMap<String, String> getPropertyFromNormal(String selector) {
		int size = normalSheets_.size();

		if (size == 0) {
			return new HashMap<String, String>();
		}

		StyleSheet style_sheet;

		for (int i = size - 1; i >= 0; i--) {
			style_sheet = normalSheets_.get(i);

			String str = style_sheet.seletor_;
			str = str.trim();

			if (str.equalsIgnoreCase(selector)) {
				return style_sheet.property_;
			}
		}

		return new HashMap<String, String>();
	}

	public HashMap<String, String> getPropertyFromClass(String selector) {
		// selector must not be null. The text from the first '.' is tried as well as the whole
		// selector, so p.note matches a rule for .note or for p.note.
		int pos = selector.indexOf(".");

		if (pos < 0) {
			return new HashMap<String, String>();
		}

		String str = selector.substring(pos);

		StyleSheet style_sheet;

		for (int i = classSheets_.size() - 1; i >= 0; i--) {
			style_sheet = classSheets_.get(i);

			String seletor = style_sheet.seletor_;
			seletor = seletor.trim();

			if (seletor.equalsIgnoreCase(str)
					|| seletor.equalsIgnoreCase(selector)) {
				return style_sheet.property_;
			}
		}

		return new HashMap<String, String>();
	}

	/**
	 * get property
	 * 
	 * @param names
	 * @return
	 */
	public HashMap<String, String> getPropertyFromClass(String names[]) {

		// Merges into a new map the latest rule .name for each name, skipping empty names. For
		// names {a, b} that both set color, b's value is kept, and the stored maps stay unchanged.
		HashMap<String, String> tempProperty = new HashMap<String, String>();

		int length = names.length;

		int size = classSheets_.size();

		if (length > 0 && size > 0) {

			for (int i = 0; i < length; i++) {
				String elementName = names[i].trim();
				String selector = "." + elementName;

				if (selector.equals(".")) {
					continue;
				}

				for (int j = size - 1; j >= 0; j--) {
					final StyleSheet styleSheet = classSheets_.get(j);

					String seletor = styleSheet.seletor_;
					seletor = seletor.trim();

					if (seletor.equalsIgnoreCase(selector)) {
						tempProperty.putAll(styleSheet.property_);
						break;
					}
				}
			}
		}

		return tempProperty;
	}

	/**
	 * get property
	 * 
	 * @param selector
	 * @return
	 */
	public HashMap<String, String> getPropertyFromId(String selector) {
		int size = idSheets_.size();

		if (size == 0) {
			return new HashMap<String, String>();
		}

		StyleSheet style_sheet;

		for (int i = size - 1; i >= 0; i--) {
			style_sheet = idSheets_.get(i);

			String str = style_sheet.seletor_;
			str = str.trim();

			if (str.equalsIgnoreCase(selector)) {
				return style_sheet.property_;
			}
		}

		return new HashMap<String, String>();
	}

	/**
	 * get property
	 * 
	 * @param element
	 * @return
	 */
	public HashMap<String, String> getPropertyFromAttributes(String parentTagName, Element element) {
		// Scans from the first rule, so the earliest match wins, and reads only the first bracket
		// pair, which must follow a tag. Example: input[type="text"] with parentTagName input
		// compares text, ignoring case, with the element's type attribute, read as empty when
		// absent.
		int size = attributeSheets_.size();

		if (size == 0) {
			return new HashMap<String, String>();
		}

		StyleSheet style_sheet;

		for (int i = 0; i < size; i++) {
			style_sheet = attributeSheets_.get(i);
			String selector = style_sheet.seletor_;

			int start = selector.indexOf("[");
			int end = selector.indexOf("]");
			if (start > 0 && end > 0 && end > start) {// 适用于[]之间只有一个css选择器 如:C[key=''
														// a type
														// =''],C[aa=sss]
				String parentTag = selector.substring(0, start);
				// Keeps '[' but not ']', so the key starts at index 1.
				String tempSelector = selector.substring(start, end);
				if (parentTag.trim().equalsIgnoreCase(parentTagName)) {

					int keyIndex = tempSelector.indexOf("=");
					if (keyIndex < 0) {
						continue;
					}
					// An attribute part without '=' is skipped. For [type="a"] the quotes are
					// stripped to give a; for [type=a] the value is a.
					String key = tempSelector.substring(1, keyIndex);
					String value = "";

					if (tempSelector.charAt(keyIndex + 1) == '"') {
						value = tempSelector.substring(keyIndex + 2,
								tempSelector.length() - 1);
					} else {
						value = tempSelector.substring(keyIndex + 1,
								tempSelector.length());
					}

					String attName = element.getAttributes().getAttribute_Str(
							HtmlConst.attrNameToId(key), "");
					if (attName.equalsIgnoreCase(value)) {
						return attributeSheets_.get(i).property_;
					}
				}
			}

		}

		return new HashMap<String, String>();
	}

	/**
	 * clear data
	 */
	public void clear() {
	}
}
