/*
 * Renders a single run of styled text as an inline element. The text can be filled with a solid
 * color, a two-color gradient or an image, and can have an optional shadow and a mirrored
 * reflection below it. The constructor reads the text from the element's attributes. setParent
 * then parses the CSS fill, alignment and shade, and setSize measures the caption and reflection,
 * which getPreferredSpan reports back to layout. paint draws the text into an offscreen bitmap
 * sized to the measured caption and copies it onto the target canvas, so setSize has to run before
 * paint. setValue replaces the text and clears the cached line data.
 */
package com.welmerex.gaea.client.html.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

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
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Utils;

public class ArtFontView extends View {
	/**
	 * Base size taken from 1em in setPropertiesFromAttributes; getFont passes it to the CSS table
	 * as the default when no font size is given.
	 */
	private int fontSize;

	/**
	 * Fixed to 8 in setPropertiesFromAttributes and OR-ed into every font request together with
	 * the CSS weight and style bits.
	 */
	private short fontStyle;

	public int fontFlag;

	private int fontColor = ResMng.DEFAULT_FONT_COLOR;

	/**
	 * Gradient end colors, filled by parseColor from the two colors inside gradienth(...) or
	 * gradientv(...); setParent also copies startColor_ into fontColor for gradients.
	 */
	int startColor_;

	int endColor_;

	/**
	 * Image path from a url(...) fill, stored without quotes; when it is empty, paint skips
	 * loading an image.
	 */
	String imageColor_;

	/**
	 * Shadow radius and offset in pixels, converted from a dp value in setParent; 0 disables the
	 * shadow.
	 */
	int shade_;

	EventObj.FillColorType fillColorType_;

	/**
	 * Measured text size from setSize; paint clips its drawing rectangle to these values.
	 */
	int captionWidth_;

	int captionHeight_;

	private int lineHeight = 0;

	private EventObj.TextInfo textInfo = new EventObj.TextInfo();

	private int textAlign;

	public boolean isPreview;

	/**
	 * Height of the mirrored reflection under the text, which setSize adds to viewHeight_.
	 */
	int invertHeight_;

	/**
	 * Text used for measurement; the constructor and setValue keep it equal to value_, and paint
	 * draws value_.
	 */
	public String thisValue;

    /**
     * size starts at -1 by -1 and the fill defaults to a solid color; the CSS-driven values are
     * applied later in setParent.
     */
    public ArtFontView(Element pElement_) {
        super(pElement_);

        size = new Size(-1, -1);
        imageColor_ = "";
        shade_ = 0;
        viewRc = new Rect_();
        fillColorType_ = EventObj.FillColorType.FILLCOLOR;

        setPropertiesFromAttributes();
    }

	public void setPropertiesFromAttributes() {
		fontStyle = 8;

		fontSize = Utils.getFontSizeByEm(1.0, isNewApp());

		fontFlag = 0;

		AttributeSet attr = getAttributes();
		// The text comes from attribute 201 and the name from attribute 200, each defaulting to an
		// empty string.
		value_ = attr.getAttribute_Str(201, "");
		name_ = attr.getAttribute_Str(200, "");
		thisValue = value_;
	}

	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);

		// Fill, alignment and shade are read from the CSS table after the base class has set the
		// parent.
		String colorStr = cssTable_.get("fill");
		parseColor(colorStr);
		// For gradients the solid color falls back to the gradient start color.
		if (fillColorType_ == EventObj.FillColorType.GRADIENTH
				|| fillColorType_ == EventObj.FillColorType.GRADIENTV) {
			fontColor = startColor_;
		}

		textAlign = cssTable_.getTextAlign(textAlign);

		String csShade = cssTable_.get("shade");
		// Only values ending in dp are used: "4dp" parses to 4 and is converted to pixels, and an
		// unparsable number keeps the current shade_ as its default.
		if (csShade != null && csShade.endsWith("dp")) {
			String subVal = csShade.substring(0, csShade.indexOf("dp"));
			int shadeValue = Utils.parseToInt(subVal, shade_);
			shadeValue = Utils.changeDipToPx(shadeValue);
			shade_ = shadeValue;
		}
	}

	/**
	 * Combines the fixed style bits, the CSS weight (default 8) and the CSS style into one flag
	 * set, and takes the size from CSS with fontSize as the fallback.
	 */
	private Font getFont() {
		int fontWeight = cssTable_.getFontWeight(8);
		int ftSize = ArtFontView.this.fontSize;
		ftSize = cssTable_.getFontSize(ftSize, true);
		int fontStyle = cssTable_.getFontStyle();
		return ResMng.gInstance_.getFont(ArtFontView.this.fontStyle | fontWeight | fontStyle, ftSize);
	}

	@Override
	public void refreshUI() {
		cssTable_.getTextDecoration(fontStyle);
	}

	@Override
	public int getPreferredSpan(int axis, Context c) {
		if (axis == Base.Y_AXIS) {
			return viewHeight_;
		} else {
			return viewWidth_;
		}
	}

	@Override
	public int getAlignment(int axis, int availableSize) {
		return super.getAlignment(axis, availableSize);
	}

	@Override
	public void setSize(int x, int y, int width, int height, Context c) {
		Graphic g = GaeaMain.getGraphic();
		Font font = getFont();
		// Width is measured on thisValue; when the font has style bit 0x20, one pixel per
		// character is added, so "abc" gets 3 extra pixels.
		captionWidth_ = g.measureTextWidth(font, thisValue);
		if ((font.style_ & 0x20) != 0) {
			captionWidth_ += thisValue.length() * 1;
		}

		// Height is measured with the same width and may fill textInfo with line data, which
		// setValue clears.
		captionHeight_ = g.measureTextHeight(font, thisValue, captionWidth_,
				lineHeight, textInfo);

		// Reset first so that a removed invertimage value leaves no reflection height behind.
		invertHeight_ = 0;
		// Reflection height is a percentage of the caption height, capped at 100; "50%" on a 40 px
		// caption gives 20 px. A non-numeric prefix gives no reflection.
		String invert = cssTable_.get("invertimage");
		if (invert != null && !invert.trim().equals("none")
				&& invert.trim().endsWith("%")) {
			String subVal = invert.substring(0, invert.indexOf("%")).trim();
			int percent;
			try {
				percent = (int) Double.parseDouble(subVal);
			} catch (NumberFormatException e) {
				percent = 0;
			}
			if (percent > 100) {
				percent = 100;
			}
			invertHeight_ = percent * captionHeight_ / 100;
		}
		// The view reserves room for the caption plus the reflection; a 40 px caption with 50%
		// gives a height of 60.
		viewWidth_ = captionWidth_;
		viewHeight_ = captionHeight_ + invertHeight_;
	}

	@Override
	public boolean handleBindKeyEvent(int keyCode, Context context) {
		return true;
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent penDown) {
		return true;
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent penUp) {
		// Clears the pressed state and consumes the event when the pen moved on the body or was
		// lifted outside the view; otherwise the event is passed on.
		if (bodyPenMove() || isOutOfControl(penUp.x_, penUp.y_)) {
			penDown_ = false;
			return true;
		}
		return false;
	}

	@Override
	public void paint(Graphic arg0, Rect_ viewRect, Context c, EventObj.DrawViewEvent event) {
		viewRc.copy(viewRect);
		Rect_ rect = new Rect_();
		rect.copy(viewRect);
		// The drawing area is the caption size clipped to the given rectangle, then aligned:
		// textAlign 50 centers and 100 right-aligns, so a centered 120 px caption in a 200 px
		// width moves 40 px right.
		rect.width_ = (captionWidth_ < viewRect.width_) ? captionWidth_ : viewRect.width_;
		rect.height_ = (captionHeight_ < viewRect.height_) ? captionHeight_ : viewRect.height_;
		if (textAlign == 50) {
			rect.x_ += (viewRect.width_ - rect.width_) / 2;
		} else if (textAlign == 100) {
			rect.x_ += viewRect.width_ - rect.width_;
		}
		// Vertical centering leaves room for the reflection: a 60 px box with a 40 px caption and
		// a 20 px reflection gives an offset of 0.
		rect.y_ += (viewRect.height_ - rect.height_ - invertHeight_) / 2;
		// Nothing is drawn when the clipped area is empty, which also keeps Bitmap.createBitmap
		// from receiving a zero size.
		if (rect.width_ <= 0 || rect.height_ <= 0) {
			return;
		}
		Font font = getFont();
		Paint paint = new Paint();
		paint.setTextSize(font.size_);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// The baseline centers the font's top-to-descent height within the caption height, then
		// shifts down by -top so the glyph tops fall inside the bitmap.
		int heightOfPaint = (int) Math.ceil(fm.descent - fm.top + 0.5);
		int baseline = (int) ((captionHeight_ - heightOfPaint) / 2 - fm.top);
		// text is drawn into an offscreen bitmap, then copied onto the target canvas
		Bitmap bitmap = Bitmap.createBitmap(rect.width_,
				rect.height_, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		Graphic g = new Graphic(c, rect.width_, rect.height_,
				canvas);

		// The shadow uses shade_ for the blur radius and both offsets, drawn in magenta.
		if (shade_ > 0) {
			paint.setShadowLayer(shade_, shade_, shade_, Color.MAGENTA);
		}
		if (fillColorType_ == EventObj.FillColorType.GRADIENTH) {
			// The gradient runs from the top-left to the bottom-right corner of the drawing area
			// and is mirrored beyond those ends.
			LinearGradient lg = new LinearGradient(0, 0, rect.width_,
					rect.height_, new int[] { startColor_, endColor_ }, null,
					Shader.TileMode.MIRROR);
			paint.setShader(lg);
			g.drawText(value_, new Point(0, baseline), paint);
		} else if (fillColorType_ == EventObj.FillColorType.GRADIENTV) {
			LinearGradient lg = new LinearGradient(0, 0, 0, rect.height_,
					new int[] { startColor_, endColor_ }, null, Shader.TileMode.MIRROR);
			paint.setShader(lg);
			g.drawText(value_, new Point(0, baseline), paint);
		} else if (fillColorType_ == EventObj.FillColorType.IMAGE) {
			if (imageColor_.length() > 0) {
				String srcImgPath = getUrlPath(imageColor_, "");
				Drawable drawable = ImageManager.getInstance().getCustomImage(srcImgPath, HtmlPage.getHtmlPageUID());
				if (drawable != null) {
					int width = rect.width_;
					int height = rect.height_;
					Bitmap tempBitmap = Bitmap.createBitmap(width, height,
							Bitmap.Config.RGB_565);
					Canvas tempCanvas = new Canvas(tempBitmap);
					drawable.setBounds(0, 0, width, height);
					drawable.draw(tempCanvas);
					BitmapShader bitmapShader = new BitmapShader(tempBitmap,
							Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
					paint.setShader(bitmapShader);
					g.drawText(value_, new Point(0, baseline), paint);
				}
			}
		} else {
			// A solid fill uses fontColor, which parseColor set from the CSS fill.
			paint.setColor(fontColor);
		}
		g.drawText(value_, new Point(0, baseline), paint);
		// The offscreen bitmap is copied to the target canvas at the aligned position.
		arg0.getCanvas().drawBitmap(bitmap, rect.x_, rect.y_, null);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		arg0.getCanvas().drawRect(rect.x_, rect.y_, rect.GetRight(),
				rect.GetBottom(), paint);

		// The reflection takes the bottom slice of the rendered text, at most invertHeight_ tall,
		// flips it vertically and draws it just below the text, raised by the font's bottom
		// metric.
		if (invertHeight_ > 0) {
			Matrix matrix = new Matrix();
			matrix.preScale(1, -1);
			int cropHeight = Math.min(invertHeight_, rect.height_);
			Bitmap cropBitmap = Bitmap.createBitmap(bitmap, 0, rect.height_-cropHeight, rect.width_,
					cropHeight, matrix, false);
			arg0.getCanvas()
					.drawBitmap(cropBitmap, rect.x_, rect.GetBottom() - fm.bottom, null);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			arg0.getCanvas().drawRect(rect.x_, rect.GetBottom() - fm.bottom,
					rect.GetRight(), rect.GetBottom() + invertHeight_, paint);
		}
	}

	/**
	 * Resets the fill to solid, then chooses the fill type from the prefix of the CSS value; a
	 * missing or blank value keeps the solid fill and the current color.
	 */
	void parseColor(String colorStr) {
		fillColorType_ = EventObj.FillColorType.FILLCOLOR;
		if (colorStr != null && colorStr.trim().length() > 0) {
			// Returns early with a solid fill when the view's own text is Transparent, ignoring
			// case.
			if (value_.equalsIgnoreCase("Transparent")) {
				return;
			}
			if (colorStr.startsWith("url(")) {
				String fc = colorStr;
				String vl;
				// Index 4 follows url(, and matching quotes are stripped, so url('a.png') yields
				// a.png. Without a closing parenthesis the type is still IMAGE, but imageColor_
				// keeps its earlier value.
				int start = 4;
				int end = fc.indexOf(")");
				if (end != -1) {
					char startC = fc.charAt(start);
					char endC = fc.charAt(end - 1);
					if ((startC == '\'' && endC == '\'')
							|| (startC == '"' && endC == '"')) {
						start++;
						end--;
					}
					vl = fc.substring(start, end);
					imageColor_ = vl;
				}
				fillColorType_ = EventObj.FillColorType.IMAGE;
				return;
			} else if (colorStr.startsWith("gradienth")
					|| colorStr.startsWith("gradientv")) {
				String fc = colorStr;
				// Index 10 follows gradienth( or gradientv(, so gradienth(#f00,#00f) yields the
				// start color #f00 and the end color #00f. Any count other than two colors returns
				// with a solid fill.
				String vl = fc.substring(10, fc.indexOf(")"));
				String[] cls = vl.split(",");
				if (cls.length != 2)
					return;
				if (colorStr.startsWith("gradienth")) {
					fillColorType_ = EventObj.FillColorType.GRADIENTH;
				} else {
					fillColorType_ = EventObj.FillColorType.GRADIENTV;
				}
				startColor_ = CSSUtil.parseColor(cls[0].trim(), startColor_, true);
				endColor_ = CSSUtil.parseColor(cls[1].trim(), endColor_, true);
			}
			// Reached for plain colors and after a gradient; each parse keeps the current value as
			// its default.
			fontColor = CSSUtil.parseColor(colorStr, fontColor, true);
		}
	}

	@Override
	public void dispose() {
		// Releases the preview manager's focus only when this preview view holds it.
		if (isPreview && PreviewManager.getInstance().foucsView_ == this) {
			PreviewManager.getInstance().foucsView_ = null;
		}
	}

	/**
	 * Updates both text fields and clears the cached line data, so the next setSize measures the
	 * new text from scratch.
	 */
	public void setValue(String val) {
		thisValue = val;
		value_ = val;
		if (textInfo != null) {
			textInfo.mString.clear();
			textInfo.mRealLine = 0;
		}
	}

	public String getValue() {
		return thisValue;
	}

	/**
	 * Follows the link in attribute 216 with the target from attribute 234, as a click would.
	 * Disabled views and URLs that resolve to null do nothing, and the page's context must be an
	 * Activity because it is cast when opening the link.
	 */
	public void imitateClick() {
		if(isDisabled_){
			return;
		}
		HtmlPage page = this.getPage();
		AttributeSet attrs = this.getAttributes();
		String url = attrs.getAttribute_Str(216, "");
		url = getUrlPath(url, "");
		if (url == null) {
			return;
		}
		String target = attrs.getAttribute_Str(234, "");
		short targetType = Utils.getTargetTypebyString(target);
		AttributeLink link = getOnClickLink(url, "", "", targetType);
		if (link != null) {
			link.directcharset_=charset_;
            page.handleLinkOpen(link, null, false, (Activity)page.context_);
        }
	}

	@Override
	public boolean handleHoldDownEvent(EventObj.HoldDownEvent holdDownObj) {
		// A hold cancels the pressed state before the base class handles it.
		penDown_ = false;
		return super.handleHoldDownEvent(holdDownObj);
	}

	/**
	 * Left empty, so color changes from outside do not affect this view.
	 */
	@Override
	public void setCurrentPaint(int color) {
	}
}
