/*
 * Renders a text label for a page element. The constructors and setPropertiesFromAttributes read
 * the element's attributes into the value, charset and flags, and setParent adds an explicit font
 * size and colour. setSize measures the width and height, optionally trimming the text to one
 * line, and paint draws the text with a font and colour resolved from the label's own CSS, then
 * from ancestors, then from skin defaults. When attribute 216 is non-empty the label acts as a
 * link: pen down and pen up register the clicked view, and performViewClick or a bound key opens
 * the link through the page.
 */
package com.welmerex.gaea.client.html.view;

import android.app.Activity;
import android.content.Context;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.preview.PreviewManager;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.HashMap;

public class LabelView extends View {

	/**
	 * Text that is actually measured and drawn; it starts as value_ and setValue replaces it.
	 */
	public String thisValue;
	// 是否是预览中文本控件
	public boolean isPreview;

	// 是否画清除线
	public boolean strike = false;
	
	/**
	 * When set, setSize trims the text to one line into singleLineValue, which paint and
	 * getPreferredHeight use instead of thisValue whenever it is non-empty.
	 */
	public boolean singleline = false;

	public String singleLineValue = "";

	/** 文本颜色 */
	private int fontFoucsColor;
	/**
	 * Fallback colour for getFontColor when neither the attribute nor any ancestor gives one;
	 * loadSkinStyle may replace it with the skin colour.
	 */
	private int fontColor = ResMng.DEFAULT_FONT_COLOR;

	private int fontWeight_;
	private int fontSize;
	// control属性指定的值
	private int attrFontSize_ = -1;
	/**
	 * Colour from attribute 206; 0 means unset, so a colour that parses to 0 counts as absent.
	 */
	private int attrFontColor;
	private int textAlign;
	/**
	 * Bit flags merged into the font style by getFont; they start at 8, and bit 1 is added for tag
	 * type 44 or from text-decoration in paint.
	 */
	private short fontStyle;
	/**
	 * Extra line spacing, derived lazily in getPreferredHeight; 0 means not yet derived.
	 */
	private int lineHeight;
	/**
	 * Line-wrap results filled by the measure and draw calls; setValue empties it.
	 */
	public EventObj.TextInfo textInfo;
	
	public int fontFlag;

	/**
	 * Loads the skin defaults (focus colour, alignment, colour, size and weight) before the
	 * attributes are read.
	 */
	public LabelView(Element element) {
		super(element);
		fontColor = ResMng.DEFAULT_FONT_COLOR;
		attrFontSize_ = -1;
		size = new Size(-1, -1);
		lineHeight = 0;
		textInfo = new EventObj.TextInfo();
		loadSkinStyle();
		setPropertiesFromAttributes(0, -1);
		viewRc = new Rect_();
	}

	/**
	 * Skips the skin lookup, so font size, weight and alignment keep their field defaults.
	 */
	public LabelView(Element element, int backgroundColor, int color) {
		super(element);
		isFocus_ = false;
		fontColor = ResMng.DEFAULT_FONT_COLOR;
		setPropertiesFromAttributes(backgroundColor, color);
	}

	/**
	 * Resets the font state and reloads the value, name, charset and flags from the attributes.
	 * The charset falls back to the page's charset, then to gb2312, when the attribute is empty.
	 */
	public void setPropertiesFromAttributes(int backgroundColor, int color) {
		attrFontSize_ = -1;
		fontStyle = 8;
		fontFlag = 0;
		
		if (getTagType() == 44) {
			fontStyle |= 1;
		}

		AttributeSet attr = getAttributes();
		value_ = attr.getAttribute_Str(201, "");
		name_ = attr.getAttribute_Str(200, "");
		charset_ = attr.getAttribute_Str(803, "");
		if (charset_.length() <= 0) {
			if (getPage().charset_.length() > 0)
				charset_ = getPage().charset_;
			else
				charset_ = "gb2312";
		}

		String v = attr.getAttribute_Str(216, "");
		// A non-empty attribute 216 sets bit 1 of style_, which paint checks together with focus.
		if (v != null && v.length() > 0) {
			// url可点状态
			style_ |= 1;
		}

		// thisValue is re-seeded from the attribute, which discards any text set earlier by
		// setValue.
		thisValue = value_;
		isDisabled_ = attr.getAttribute_Bool(222, false);
		isReadOnly_ = attr.getAttribute_Bool(215, false);
		singleline = attr.getAttribute_Bool(834, false);
		
		checkBindKey();
	}

	/**
	 * Needs the parent first so cssTable_ is usable. The attribute font size and colour are kept
	 * in their own fields so that they win over CSS and inherited values in getFont and
	 * getFontColor.
	 */
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
		fontFoucsColor = cssTable_.getFocusColor(fontFoucsColor, false);
		AttributeSet attr = getAttributes();
		String fontSize = attr.getAttribute_Str(205, "");
		int attrfontSize = CSSUtil.getFontSize(fontSize, -1, isNewApp());
		if (attrfontSize == -1) {
			attrFontSize_ = -1;
		}else {
			attrFontSize_ = attrfontSize;
		}

		String strfontcolor = attr.getAttribute_Str(206, "");
		int fontcolor = CSSUtil.parseColor(strfontcolor, 0, true);
		if (fontcolor != 0) {
			attrFontColor = fontcolor;
		} else {
			attrFontColor = 0;
		}
		// The current alignment, from the skin or 0, is the default handed to CSS.
		textAlign = cssTable_.getTextAlign(textAlign);
	}

	public int getAlignment(int max, int counter) {
		return super.getAlignment(max, counter);
	}

	public void refreshUI() {
		cssTable_.getTextDecoration(fontStyle);
	}

	/**
	 * Resolves decoration before drawing. A CSS value of 0 clears bit 1 of fontStyle and 1 sets
	 * it. With no value (-1), bit 1 is inherited from a tag-44 ancestor; for example, a tag-44
	 * ancestor with non-zero decoration turns fontStyle 8 into 9.
	 */
	public void paint(Graphic g, Rect_ rc, android.content.Context context,
			EventObj.DrawViewEvent e) {
		viewRc.copy(rc);
		int s = cssTable_.getTextDecoration(fontStyle);
		if (s != -1) {
			switch (s) {
			case 0:
				fontStyle &= ~1;
				fontFlag = 0;
				break;
			case 1:
				fontStyle |= s;
				break;
			default:
				break;
			}
		} else {
			fontFlag = 0;
			int parentstyle = getFontStlye();
			if (parentstyle != -1) {
				fontStyle |= parentstyle;
			}
		}
		Font font = getFont();
		int nColor = getFontColor();
		int color = nColor;
		// Only tag type 44 switches to the focus colour, and only while it is focused and the
		// pen-down effect is enabled.
		if (getTagType() == 44) {
			if (pendownEffect() && isFocus_) {
				color = fontFoucsColor;
			}
		}

		if (isFocus_ && pendownEffect() && (style_ & 1) != 0) {

			// A trimmed single-line value is drawn as one line; otherwise the full text is wrapped
			// using lineHeight and textInfo.
			if (singleline && singleLineValue != null && singleLineValue.length() > 0) {
				g.drawString(singleLineValue, color, rc,
						textAlign, 50, font, -1);
			} else {
				g.drawStrikeMultiString(thisValue, color, rc,
						textAlign, 50, font, lineHeight, textInfo);
			}

		} else {
			
			if (singleline && singleLineValue != null && singleLineValue.length() > 0) {
				
				g.drawString(singleLineValue, color, rc,
						textAlign, 50, font, -1);
			} else {
				g.drawStrikeMultiString(thisValue, color, rc,
						textAlign, 50, font, lineHeight, textInfo);
			}
		}
	}

	public String getValue() {
		return thisValue;
	}

	/**
	 * Clears the cached wrapped lines and the trimmed single-line text, so paint falls back to the
	 * multi-line path until setSize trims again.
	 */
	public void setValue(String text) {
		thisValue = text;
		if (textInfo != null) {
			textInfo.mString.clear();
			textInfo.mRealLine = 0;
		}
		
		singleLineValue = "";
	}

	// 取父节点（刷新的时候有样式取样式，无样式使用父节点的样式-父节点只取到formtable为止）
	private int getFontStlye() {
		// Walks up the ancestors until it reaches tag type 3, 14, 15 or 1. It returns 1 if any
		// tag-44 ancestor on the way has non-zero decoration, and -1 otherwise.
		int fontStyle = -1;
		View fatherv = getParent();
		while (fatherv != null) {
			int type = fatherv.getTagType();
			if (type == 3 || type == 14
					|| type == 15 || type == 1) {
				break;
			}
			if (type == 44) {

				int tempfontstyle = fatherv.cssTable_.getTextDecoration(this.fontStyle);
				if (tempfontstyle != 0) {
					fontStyle = 1;
				}
			}
			fatherv = fatherv.getParent();
		}
		return fontStyle;
	}

	/**
	 * Disabled labels do nothing. Otherwise it opens the href link with no method, params or
	 * source view, and nothing opens when getUrlPath or getOnClickLink yields null.
	 */
	public void imitateClick() {
		if (isDisabled_) {
			return;
		}
		
		HtmlPage page = getPage();
		final AttributeSet attrs = getAttributes();
		String href = attrs.getAttribute_Str(216, "");
		String url = getUrlPath(href);
		AttributeLink attrLink = null;
		if (url != null) {
			String target = attrs.getAttribute_Str(234, "");
			short windowID = Utils.getTargetTypebyString(target);
			attrLink = getOnClickLink(url, "", "", windowID);
		}
		
		if (attrLink != null) {
			attrLink.directcharset_ = charset_;
			
			page.handleLinkOpen(attrLink, null, false, (Activity) page.context_);
		}
	}
	

	/**
	 * Clears the pen-down flag so a long press is not counted as a click in handlePenUpEvent.
	 */
	public boolean handleHoldDownEvent(EventObj.HoldDownEvent e) {
	    penDown_=false;
		return super.handleHoldDownEvent(e);
	}
	
	/**
	 * Returns the sizes cached by setSize, so it reflects the last setSize call.
	 */
	public int getPreferredSpan(int axis, android.content.Context context) {
		return (axis == Base.Y_AXIS) ? viewHeight_ : viewWidth_;
	}

	/**
	 * 获取优先的高度值
	 */
	public int getPreferredHeight(int width, int constraint) {
		// On a call with a constraint larger than the CSS text size, lineHeight becomes their
		// difference and is kept for later calls; for example, a constraint of 40 and a text size
		// of 16 give 24. While lineHeight stays 0, the width is first capped at the CSS style
		// width.
		int height;
		Font font = getFont();
        
        if(lineHeight <= 0)
        {
		    int textSize = cssTable_.getFontSize(fontSize, isNewApp());
		    if(constraint > textSize)
		    {
		        lineHeight = constraint -textSize ;
		    }
        }
        
        if(lineHeight <= 0)
        {
    		int defaultwidth = cssTable_.getStyleWidth(Global.getGlobal().getScreenWidth(), -1);
    		if (width >= defaultwidth && defaultwidth > 0) {
    			width = defaultwidth;
    		}
    		if (defaultwidth <= 0) {
    			Global.getGlobal().getScreenWidth();
    		}
    
    		Graphic g = GaeaMain.getGraphic();
    		String s = thisValue;
    
    		if (singleline && singleLineValue != null && singleLineValue.length() > 0) {
    			height = g.measureSinglelineTextHeight(font);
            }else {
            	height = g.measureTextHeight(font, s, width, lineHeight, textInfo);
            }
    		return height;
        }
		
		Graphic g = GaeaMain.getGraphic();

		if (singleline && singleLineValue != null && singleLineValue.length() > 0) {
			
			height = g.measureSinglelineTextHeight(font);

        }else {
        	height = g.measureTextHeight(font, thisValue, width, lineHeight, textInfo);
        }

		return height;
	}

	/**
	 * 设置view的宽度和高度
	 */
	public void setSize(int maxw, int width, int param, int maxh,
			android.content.Context context) {
		// With singleline set, trims the text into singleLineValue, limited by param, or by maxw
		// when param is not positive. The width is the full text width plus one per character for
		// font style bit 0x20, capped at maxw; for example, 10 characters measuring 80 with maxw
		// 60 give 60. The height then uses maxh as the constraint.
		Graphic g = GaeaMain.getGraphic();
		Font font = getFont();

		if (singleline) {
			
			StringBuffer ret = new StringBuffer();
			
			if (param <= 0) {
				g.measureSingleLineTextWidth(font, thisValue, maxw, ret);
			}else {
				g.measureSingleLineTextWidth(font, thisValue, param, ret);
			}
			
			singleLineValue = ret.toString();
		}
		
		viewWidth_ = g.measureTextWidth(font, thisValue);
		if((font.style_ & 0x20) != 0)
        {
            viewWidth_ += thisValue.length() * 1;
        }
		if (maxw < viewWidth_) {
			viewWidth_ = maxw;
		}

		viewHeight_ = getPreferredHeight(viewWidth_, maxh);
	}

	/**
	 * 处理触屏事件
	 */
	public boolean handlePenDownEvent(PenDownEvent e) {
		final AttributeSet attrs = getAttributes();
		String href = attrs.getAttribute_Str(216, "");
		if (href == null || href.length() <= 0) {
			return false;
		}

		penDown_ = true;
		setFocus(true);
		handlePendown();

		e.viewClick.downClickView = this;

		return true;
	}

	/**
	 * 处理按键事件
	 */
	public boolean handleBindKeyEvent(int key, android.content.Context context) {
		// Every bound key runs the action, whatever its key code.
		execAction();
		return true;
	}

	/**
	 * If a context menu is shown for the URL, the action ends there without a repaint. Otherwise
	 * it builds a link with the target, method and params and opens it, or shows the
	 * link-file-missing alert when the link has no href.
	 */
	private void execAction() {
		HtmlPage page = getPage();
		final AttributeSet attrs = getAttributes();
		String href = attrs.getAttribute_Str(216, "");
		String url = getUrlPath(href);

		if (popContextmenu(url)) {
			return;
		}

		String target = attrs.getAttribute_Str(234, "");

		short windowID = Utils.getTargetTypebyString(target);
		String method = attrs.getAttribute_Str(357, "");
		String params = attrs.getAttribute_Str(287, "");
		AttributeLink attrLink = getOnClickLink(url, method, params, windowID);
		if (attrLink != null) {
			attrLink.directcharset_ = charset_;
		}

		if (attrLink != null && attrLink.href_ != null
				&& attrLink.href_.length() > 0) {
			page.handleLinkOpen(attrLink, this, false, GaeaMain.getContext());
		} else {
			Utils.showAlert(UIbase.AlertType.ALERT_INFO, Utils.getString(R.string.exmobi_res_msg_tip), Utils.getString(R.string.exmobi_res_msg_linkfilenotexist), "", null,0, GaeaMain.getContext());
		}
		invalidate();
	}

	/**
	 * Clears pen-down and the pressed state before running the action.
	 */
	public boolean performViewClick() {
		penDown_ = false;
		handlePenup();
		execAction();		
		return false;
	}

	/**
	 * 处理触屏事件中的up事件
	 */
	public boolean handlePenUpEvent(PenUpEvent e) {
		// A body scroll or a release outside the view cancels the click. Otherwise, if the pen
		// went down here, the release point and the view size go into absRect and this view
		// becomes the up view.
		if (bodyPenMove() || isOutOfControl(e.x_, e.y_)) {
			penDown_ = false;
			return false;
		}

		if (penDown_) {
			absRect.x_ = e.abs_x;
			absRect.y_ = e.abs_y;

			absRect.width_ = viewRc.width_;
			absRect.height_ = viewRc.height_;
			e.viewClick.upClickView = this;


			invalidate();
			return true;
		}

		return false;
	}

	/**
	 * Clears the preview manager's focus only if it still points at this label.
	 */
	public void dispose() {
		if (isPreview) {
			if (PreviewManager.getInstance().foucsView_ == this) {
				PreviewManager.getInstance().foucsView_ = null;
			}
		}
		singleLineValue = "";
	}

	/**
	 * Priority is the attribute colour, then the nearest ancestor CSS colour, then fontColor, with
	 * 0 meaning unset throughout. Except for the attribute colour, the result still passes through
	 * this view's own CSS colour, which can override it.
	 */
	private int getFontColor() {
		if (attrFontColor != 0) {
			return attrFontColor;
		}

		int inheritedColor = 0;
		View fatherv = getParent();
		while (fatherv != null) {
			inheritedColor = fatherv.cssTable_.getColor(inheritedColor, false);
			if (inheritedColor != 0) {
				break;
			}
			fatherv = fatherv.getParent();
		}
		if (inheritedColor == 0) {
			inheritedColor = fontColor;
		}

		return cssTable_.getColor(inheritedColor, false);
	}

	/**
	 * The style bits combine fontStyle with the CSS weight and style. An attribute size uses the
	 * shared font as it is. Otherwise the size comes from the nearest ancestor CSS, or else from
	 * the skin fontSize, and is then resolved by this view's CSS. A copy of that font is made, so
	 * setting its strike flag (true only for text-decoration "strike") leaves the shared instance
	 * untouched.
	 */
	private Font getFont() {
		int style = fontStyle | cssTable_.getFontWeight(fontWeight_)
				| cssTable_.getFontStyle();

		Font ft = null;
		if (attrFontSize_ != -1) {
			ft = ResMng.gInstance_.getFont(style, attrFontSize_);
		} else {
			int inheritedSize = -1;
			View fatherv = getParent();
			while (fatherv != null) {
				inheritedSize = fatherv.cssTable_.getFontSize(inheritedSize,
						isNewApp());
				if (inheritedSize != -1) {
					break;
				}
				fatherv = fatherv.getParent();
			}
			if (inheritedSize == -1) {
				inheritedSize = fontSize;
			}

			int resolvedSize = cssTable_.getFontSize(inheritedSize, isNewApp());
			ft = ResMng.gInstance_.getFont(style, resolvedSize);
			Font newFT = new Font();
			newFT.copy(ft);

			String valueString = cssTable_.get("text-decoration");
			newFT.strike = false;
			if (valueString != null && valueString.length() > 0) {
				if (valueString.equalsIgnoreCase("strike")) {
					newFT.strike = true;
				}
			}
			ft = newFT;
		}
		return ft;
	}

	@Override
	public void setCurrentPaint(int arg) {

	}

	/**
	 * Skipped during rotation. For a tag-45 label under a tag-44 parent, it copies the label's CSS
	 * width and align into the parent's CSS map wherever they differ; a label without a width
	 * therefore blanks the parent's width.
	 */
	public void clearStatus() {
		if (Global.getGlobal().isRotate) {
			return;
		}
		int parent_type = pParentView_.getTagType();
		if ((getTagType() == 45)
				&& parent_type == 44) {
			HashMap<String, String> lable_css_tab = cssTable_.getCSSTab();// label
																			// 控件的样式
			HashMap<String, String> parent_css_tab = pParentView_.cssTable_
					.getCSSTab();// 父控件的样式
			if (parent_css_tab == null || lable_css_tab == null) {
				return;
			}
			String parentWidth = parent_css_tab.get("width");
			String labelWidth = lable_css_tab.get("width");
			String parentAlign = parent_css_tab.get("align");
			String labelAlign = lable_css_tab.get("align");
			parentWidth = (parentWidth == null ? "" : parentWidth);
			labelWidth = (labelWidth == null ? "" : labelWidth);
			parentAlign = (parentAlign == null ? "" : parentAlign);
			labelAlign = (labelAlign == null ? "" : labelAlign);

			if ((parentWidth.length() <= 0) && (labelWidth.length() > 0)) {
				parent_css_tab.put("width", labelWidth);
			} else {
				if (!parentWidth.equalsIgnoreCase(labelWidth)) {
					parent_css_tab.put("width", labelWidth);
				}
			}

			if (!parentAlign.equalsIgnoreCase(labelAlign)) {
				parent_css_tab.put("align", labelAlign);
			}
		}

	}
	
	/**
	 * Only tag ids 37, 45, 44 and 119 use skins, looked up by attribute 203 and the page's app id,
	 * and 119 takes the skin of 45. The skin values act as defaults that attributes and CSS
	 * override later.
	 */
	private void loadSkinStyle() {
		HtmlPage page = getPage();
		int tagId = SkinManager.getInstance().getTagid(this);

		if (tagId == 37 || tagId == 45 
				|| tagId == 44 || tagId == 119) {
			String name = getAttributes().getAttribute_Str(203, "");
			SkinManager.SkinInfo skinInfoString = SkinManager.getInstance().getControlSkinInfo(tagId,
					page.appid_, name);
			if (tagId == 119) {
				skinInfoString = SkinManager.getInstance().getControlSkinInfo(45,
						page.appid_, name);
			}
			if (skinInfoString != null) {

				fontFoucsColor = skinInfoString.cssTable.getFocusColor(
						UIbase.COLOR_White, false);
				textAlign = skinInfoString.cssTable.getTextAlign(0);
				fontColor = skinInfoString.cssTable.getColor(
						ResMng.DEFAULT_FONT_COLOR, false);

				fontSize = skinInfoString.cssTable.getFontSize(
						Utils.getFontSizeByEm(1.0, isNewApp()), isNewApp());

				fontWeight_ = skinInfoString.cssTable.getFontWeight(8);
			}
		}
	}
}
