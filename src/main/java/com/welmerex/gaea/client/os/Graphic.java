/*
 * Wraps one Android Canvas with the drawing and text-measuring helpers that page views render
 * through: lines, plain, rounded, partly rounded and gradient rectangles, circles, ovals, arcs,
 * triangles, dotted lines, text drawn by TextUtil, and images placed in several tiling and scaling
 * modes. Most drawing methods read the instance's opacity, so callers set it before drawing; a
 * positive value replaces the colour's own alpha. Many shape methods share static Paint and
 * rectangle objects across all instances and reset them at the start of each call. The image
 * tiling and cropping paths save the current clip, intersect it with the target, draw, then
 * restore the saved clip.
 */
package com.welmerex.gaea.client.os;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.html.view.MenubarView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.Utils;

/**
 * One instance draws onto the canvas given at construction. width_, height_ and clipRect_ describe
 * that surface, while the canvas itself holds the clip that actually limits drawing.
 */
public class Graphic {

	public int width_;
	public int height_;
	/**
	 * Records the rectangle last passed to setClip or setReplaceClip, not the intersected clip the
	 * canvas ends up with. It starts with the full width and height, and restoreClip does not
	 * update it.
	 */
	public Rect_ clipRect_ = new Rect_();
	public Context context_;
	/**
	 * Alpha rule read by most drawing methods: above 0 it becomes the paint or drawable alpha as
	 * opacity * 255, truncated, so 0.5 gives 127. At the default 0 the colour's own alpha is kept,
	 * and the image paths also treat -1 as full alpha 255.
	 */
	public float opacity;
	public Canvas canvas_;
	int restoreTo = 0;

	// 定义各个方向常量
	public static int DIRECTION_LEFT = 1;
	public static int DIRECTION_RIGHT = 2;
	public static int DIRECTION_UP = 3;
	public static int DIRECTION_DOWN = 4;

	/**
	 * Static and final, so these four objects are shared by every Graphic instance. Each method
	 * that uses graphicPaint calls reset first and sets every property it needs, so no style,
	 * shader or stroke width carries over from the previous call.
	 */
	private static final Paint graphicPaint = new Paint();
	private static final Rect graphicRect = new Rect();
	private static final RectF graphicRectF = new RectF();
	private static final Rect_ graphicRect_ = new Rect_();

	/**
	 * Measuring paint kept per instance. Each measuring method loads the requested font into it
	 * before reading widths, so it holds whatever font was measured last.
	 */
	private TextPaint meaPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
	private Typeface mTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);

	/**
	 * clipRect_ gets the full width and height here, so it matches the whole surface until a clip
	 * is set.
	 */
	public Graphic(Context context, int w, int h, Canvas cas) {
		context_ = context;
		width_ = w;
		height_ = h;
		clipRect_.width_ = w;
		clipRect_.height_ = h;
		canvas_ = cas;
	}

	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}

	public float getOpacity() {
		return opacity;
	}

	/**
	 * drawColor fills the whole current clip with a dark grey whose alpha is alpha * 255; for
	 * example, 0.4 gives 102. eng only decides whether the call happens and does not bound the
	 * fill.
	 */
	public void setToAlpha(Rect_ eng, double alpha) {
		if (eng != null) {
			int alpahColor = Color.argb((int) (alpha * 255), 64, 64, 64);
			canvas_.drawColor(alpahColor);
		}
	}

	/**
	 * INTERSECT narrows the canvas clip to its overlap with eng, so nested calls keep shrinking
	 * it; restoreClip is the way to widen it again.
	 */
	public void setClip(Rect_ eng, HtmlPage htmlPage) {
		clipRect_.SetRect(eng);
		canvas_.clipRect(eng.x_, eng.y_, eng.GetRight(), eng.GetBottom(), Region.Op.INTERSECT);
	}

	/**
	 * The four-argument Canvas.clipRect also intersects with the current clip, so the canvas ends
	 * in the same state as after setClip.
	 */
	public void setReplaceClip(Rect_ eng, HtmlPage page) {
		clipRect_.SetRect(eng);
		canvas_.clipRect(eng.x_, eng.y_, eng.GetRight(), eng.GetBottom());
	}

	/**
	 * REPLACE discards every earlier intersection and sets the clip to org exactly, which is why
	 * the tiling methods pass the bounds they saved from getClipBounds before clipping.
	 */
	public void restoreClip(Rect_ org, HtmlPage htmlPage) {
		canvas_.clipRect(org.x_, org.y_, org.GetRight(), org.GetBottom(), Region.Op.REPLACE);
	}

	/**
	 * Canvas reports left, top, right and bottom, and the Rect_ is rebuilt from left, top, width
	 * and height, so a clip from (10,20) to (110,70) becomes x 10, y 20, width 100, height 50.
	 */
	public Rect_ getClipBounds() {
		Rect orgRect = canvas_.getClipBounds();
		Rect_ eng = new Rect_(orgRect.left, orgRect.top, orgRect.width(), orgRect.height());
		return eng;

	}

	/**
	 * A positive opacity overrides the alpha packed in color; with opacity 0 the line keeps the
	 * colour's alpha.
	 */
	public void drawLine(float fromX, float fromY, float toX, float toY, int color, float width) {
		graphicPaint.reset();
		graphicPaint.setAntiAlias(true);
		graphicPaint.setDither(true);
		graphicPaint.setColor(color);
		if (opacity > 0)
			graphicPaint.setAlpha((int) (opacity * 255));
		graphicPaint.setStrokeWidth(width);
		canvas_.drawLine(fromX, fromY, toX, toY, graphicPaint);
	}

	/**
	 * Returns how many leading characters of text fit strictly inside maxWidth, adding each
	 * character's width rounded up. The character whose width brings the sum to maxWidth or beyond
	 * is not counted.
	 */
	public int GetComfortSize(Font font, int maxWidth, String text) {
		int i = 0;
		int m = 0;
		float sum = 0;
		if (text == null || text.length() == 0) {
			return 0;
		}
		graphicPaint.reset();
		Typeface mTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		Utils.getFontPaint(font.size_, font.style_, mTypeface, graphicPaint);
		
		int n = text.length();
		float[] widths = new float[n];
		graphicPaint.getTextWidths(text, widths);

		// Example: widths 10.2, 10.2 and 10.2 round up to 11 each and maxWidth is 30. The sums 11
		// and 22 count two characters, 33 reaches the limit and stops the loop, so 2 is returned.
		for (i = 0; i < n; i++) {
			sum += Math.ceil(widths[i]);
			if (sum >= maxWidth) {
				break;
			}
			m++;
		}

		return m;
	}

	/**
	 * Line height is descent minus top plus 0.5, rounded up. top is negative above the baseline,
	 * so top -20.3 and descent 5.1 give ceil(25.9) = 26. Callers rely on this call loading font f
	 * into meaPaint as a side effect.
	 */
	public int measureSinglelineTextHeight(Font f) {
		Utils.getFontPaint(f.size_, f.style_, mTypeface, meaPaint);
		// 第一行高度
		Paint.FontMetrics fontMetrics = meaPaint.getFontMetrics();
		int fontlineHeight = (int) Math.ceil(0.5 + (fontMetrics.descent - fontMetrics.top));

		return fontlineHeight;
	}

	/**
	 * Counts the lines str wraps into at width w and returns their total height. When info is
	 * given, the text of each line is also stored in info.mString and the count in info.mRealLine.
	 * Null or empty text gives 0, and a non-positive line gap lineh is treated as 0.
	 */
	public int measureTextHeight(Font f, String str, int w, int lineh, EventObj.TextInfo info) {
		int i = 0, hi = 0, wi = 0;
		int lstart = 0;
		float lw = 0;
		if (str == null || str.length() == 0) {
			return 0;
		}
		if (lineh <= 0) {
			lineh = 0;
		}
		// Must run before getTextWidths: it loads font f into meaPaint, so the widths below are
		// measured in that font.
		int fontlineHeight = measureSinglelineTextHeight(f);
		int n = str.length();
		float[] widths = new float[n];
		meaPaint.getTextWidths(str, widths);
		if (info == null) {
			for (i = 0; i < n; i++) {
				// A newline ends the current line without being measured, and the next line starts
				// after it.
				if (str.charAt(i) == '\n') {
					hi++;
					lstart = i + 1;
					lw = 0;
					continue;
				}
				// Widths are rounded up one by one, so the running total can exceed the sum of the
				// exact widths.
				lw += Math.ceil(Math.abs(widths[i]));
				if (lw > w) {
					hi++;
					// When the line overflows, stepping i down makes the loop read the overflowing
					// character again as the first of a new line. A character wider than w on its
					// own is not stepped back, which keeps the loop from retrying it forever.
					if (w > Math.ceil(Math.abs(widths[i]))) {
						i--;
					}
					lstart = i;
					lw = 0;
				}
			}
			// Text left after the last break or newline counts as one more line. A string ending
			// in a newline adds none here, because lstart already equals n.
			if (lstart < n && lw > 0) {
				hi++;
			}
		}
		if (info != null) {
			info.mRealLine = 0;
			info.mString.clear();
			// Same wrapping as above, also cutting out each line. Example: w is 25 and "abcd" has
			// every width 10. At c the total of 30 exceeds 25, so "ab" is stored and c is read
			// again; "cd" is stored at the end, giving two lines.
			for (i = 0; i < n; i++) {
				if (str.charAt(i) == '\n') {
					hi++;
					info.mString.addElement(str.substring(lstart, i));
					lstart = i + 1;
					lw = 0;
					continue;
				}
				lw += Math.ceil(Math.abs(widths[i]));
				if (lw > w) {
					hi++;
					info.mString.addElement(str.substring(lstart, i));
					lstart = i;
					if (w > Math.ceil(Math.abs(widths[i]))) {
						i--;
					}
					lw = 0;
				}
			}
			if (lstart < n && lw > 0) {
				hi++;
				info.mString.addElement(str.substring(lstart, n));

			}
			// If nothing was cut out, the whole string is stored as the only line, so mString is
			// never left empty for non-empty input.
			if (info.mString.isEmpty()) {
				info.mString.addElement(str);
			}
			info.mRealLine = info.mString.size();
		}

		// Lines are stacked with a gap only between them: three lines of height 26 with lineh 4
		// give 26 * 3 + 4 * 2 = 86.
		wi = fontlineHeight * hi + (hi - 1) * lineh;

		return wi;
	}

	/**
	 * Nothing is drawn for a null rectangle, a zero-width outline, or color 0, which is fully
	 * transparent black.
	 */
	public void drawRoundRect(Rect_ eng, int color, int radius, int lineWidth, Paint.Style style) {
		if ((eng == null) || (lineWidth == 0 && style == Paint.Style.STROKE) || color == 0) {
			return;
		}
		graphicPaint.reset();
		graphicPaint.setAntiAlias(true);
		graphicPaint.setDither(true);
		graphicPaint.setColor(color);
		if (opacity > 0)
			graphicPaint.setAlpha((int) (opacity * 255));
		graphicPaint.setStyle(style);
		graphicPaint.setStrokeWidth(lineWidth);
		graphicRectF.set(eng.x_, eng.y_, eng.GetRight(), eng.GetBottom());
		canvas_.drawRoundRect(graphicRectF, radius, radius, graphicPaint);
	}

	/***
	 * 切分圆角矩形，只显示一部分
	 */
	public void drawOneRoundRect(Rect_ bound, int color, int radius, int fillWidth, Paint.Style pen,
			MenubarView.CornerDirection corner) {
		// Draws a rounded rectangle whose chosen corner or side stays rounded. It paints the full
		// rounded shape, then paints plain rectangles over the halves or quarter that hold the
		// other corners, squaring them off. The early exits match drawRoundRect.
		if ((bound == null) || (fillWidth == 0 && pen == Paint.Style.STROKE) || color == 0) {
			return;
		}
		graphicPaint.reset();
		graphicPaint.setAntiAlias(true);
		graphicPaint.setDither(true);
		graphicPaint.setColor(color);
		graphicPaint.setStyle(pen);
		if (opacity > 0)
			graphicPaint.setAlpha((int) (opacity * 255));
		graphicPaint.setStrokeWidth(fillWidth);
		graphicRectF.set(bound.x_, bound.y_, bound.GetRight(), bound.GetBottom());

		if (corner == MenubarView.CornerDirection.NULL) {
			// corner为NULL表示不显示任何圆角
			canvas_.drawRoundRect(graphicRectF, 0, 0, graphicPaint);
			return;
		}
		canvas_.drawRoundRect(graphicRectF, radius, radius, graphicPaint);

		Rect_ copy = new Rect_(bound);

		// Coverage per case: LEFT_TOP fills the bottom and right halves; RIGHT_TOP the left and
		// bottom halves; RIGHT_BOTTOM the left half and top-right quarter; LEFT_BOTTOM the top and
		// right halves. TOP, RIGHT, BOTTOM and LEFT fill the half opposite the named side. Halves
		// use integer division, so a height of 41 gives a 20-high half starting at y + 20.
		switch (corner) {
		case LEFT_TOP:
			// 画下半边矩形
			copy.y_ = copy.y_ + bound.height_ / 2;
			copy.height_ = bound.height_ / 2;
			graphicRectF.set(copy.x_, copy.y_, copy.GetRight(), copy.GetBottom());
			canvas_.drawRect(graphicRectF, graphicPaint);

			// 画右半边矩形
			copy.y_ = bound.y_;
			copy.x_ = copy.x_ + bound.width_ / 2;
			copy.width_ = bound.width_ / 2;
			graphicRectF.set(copy.x_, copy.y_, copy.GetRight(), copy.GetBottom());
			canvas_.drawRect(graphicRectF, graphicPaint);
			break;
		case RIGHT_TOP:
			// 画左半边矩形
			copy.width_ = bound.width_ / 2;
			graphicRectF.set(copy.x_, copy.y_, copy.GetRight(), copy.GetBottom());
			canvas_.drawRect(graphicRectF, graphicPaint);

			// 画下半边矩形
			copy.y_ = copy.y_ + bound.height_ / 2;
			copy.height_ = bound.height_ / 2;
			copy.width_ = bound.width_;
			graphicRectF.set(copy.x_, copy.y_, copy.GetRight(), copy.GetBottom());
			canvas_.drawRect(graphicRectF, graphicPaint);
			break;
		case RIGHT_BOTTOM:
			// 画左半边矩形
			copy.width_ = bound.width_ / 2;
			graphicRectF.set(copy.x_, copy.y_, copy.GetRight(), copy.GetBottom());
			canvas_.drawRect(graphicRectF, graphicPaint);

			// 画上半边矩形
			copy.x_ = copy.x_ + bound.width_ / 2;
			copy.height_ = bound.height_ / 2;
			graphicRectF.set(copy.x_, copy.y_, copy.GetRight(), copy.GetBottom());
			canvas_.drawRect(graphicRectF, graphicPaint);
			break;
		case LEFT_BOTTOM:
			// 画上半边矩形
			copy.height_ = bound.height_ / 2;
			graphicRectF.set(copy.x_, copy.y_, copy.GetRight(), copy.GetBottom());
			canvas_.drawRect(graphicRectF, graphicPaint);

			// 画右半边矩形
			copy.x_ = copy.x_ + bound.width_ / 2;
			copy.height_ = bound.height_;
			copy.width_ = bound.width_ / 2;
			graphicRectF.set(copy.x_, copy.y_, copy.GetRight(), copy.GetBottom());
			canvas_.drawRect(graphicRectF, graphicPaint);
			break;
		case TOP:
			// 画下半边矩形
			copy.height_ = bound.height_ / 2;
			copy.y_ = copy.y_ + bound.height_ / 2;
			graphicRectF.set(copy.x_, copy.y_, copy.GetRight(), copy.GetBottom());
			canvas_.drawRect(graphicRectF, graphicPaint);
			break;
		case RIGHT:
			// 画左半边矩形
			copy.width_ = bound.width_ / 2;
			graphicRectF.set(copy.x_, copy.y_, copy.GetRight(), copy.GetBottom());
			canvas_.drawRect(graphicRectF, graphicPaint);
			break;

		case BOTTOM:
			// 画上半边矩形
			copy.height_ = bound.height_ / 2;
			graphicRectF.set(copy.x_, copy.y_, copy.GetRight(), copy.GetBottom());
			canvas_.drawRect(graphicRectF, graphicPaint);
			break;

		case LEFT:
			// 画右半边矩形
			copy.width_ = bound.width_ / 2;
			copy.x_ = copy.x_ + bound.width_ / 2;
			graphicRectF.set(copy.x_, copy.y_, copy.GetRight(), copy.GetBottom());

			canvas_.drawRect(graphicRectF, graphicPaint);

			break;

		default:
			break;
		}

	}

	/**
	 * Alpha precedence: a positive instance opacity wins. Otherwise the opacity argument is used
	 * only when it lies in 0..1, and outside that range the colour's own alpha stays.
	 */
	public void drawOpacityRoundRect(Rect_ eng, int color, int radius, int lineWidth, double opacity, Paint.Style style) {
		if ((eng == null) || (lineWidth == 0 && style == Paint.Style.STROKE) || color == 0) {
			return;
		}
		graphicPaint.reset();
		graphicPaint.setAntiAlias(true);
		graphicPaint.setDither(true);
		graphicPaint.setColor(color);
		graphicPaint.setStyle(style);
		if (this.opacity > 0)
			graphicPaint.setAlpha((int) (this.opacity * 255));
		else if (opacity >= 0 && opacity <= 1)
			graphicPaint.setAlpha((int) (opacity * 255));
		graphicPaint.setStrokeWidth(lineWidth);
		graphicRectF.set(eng.x_, eng.y_, eng.GetRight(), eng.GetBottom());
		canvas_.drawRoundRect(graphicRectF, radius, radius, graphicPaint);
	}

	public void drawFillOpacityRoundRect(Rect_ eng, int fillColor, int lineColor, int radius, int lineWidth,
			boolean isNone, float opacity) {
		// Builds its own Paint instead of the shared one, so the fill and outline settings below
		// stay local to this call.
		Paint dstPaint = new Paint();
		dstPaint.setAntiAlias(true);
		dstPaint.setDither(true);
		dstPaint.setColor(fillColor);
		if (opacity > 0)
			dstPaint.setAlpha((int) (opacity * 255));
		dstPaint.setStyle(Paint.Style.FILL);
		// This setAlpha runs regardless of the sign of opacity, so every part drawn here gets
		// alpha opacity * 255, and opacity 0 draws fully transparent.
		dstPaint.setAlpha((int) (opacity * 255));
		// With a visible border, the fill is drawn inside the rectangle resized by the negated
		// Utils.zoomBorderSize(lineWidth), and the lineColor outline then goes on that same
		// rectangle. When fillColor is 0 the resize is skipped and the outline uses eng's own
		// bounds.
		if (!isNone && lineWidth > 0) {
			Rect_ itemRect = new Rect_(eng);
			if (fillColor != 0) {
				itemRect.zoom(-Utils.zoomBorderSize(lineWidth));
				drawRoundRect(itemRect, radius, dstPaint);
			}
			dstPaint.setStyle(Paint.Style.STROKE);
			dstPaint.setColor(lineColor);
			dstPaint.setStrokeWidth(lineWidth);
			drawRoundRect(itemRect, radius, dstPaint);
		} else {
			if (fillColor != 0) {
				drawRoundRect(eng, radius, dstPaint);
			}
		}
	}

	/**
	 * Fill-then-outline variant with the same alpha precedence as drawOpacityRoundRect. It
	 * reapplies that alpha after switching the paint to lineColor, because setColor replaces the
	 * alpha set before it.
	 */
	public void drawFillRoundRect(Rect_ eng, int fillColor, int lineColor, int radius, int lineWidth, boolean isNone,
			double opacity) {
		Paint dstPaint = new Paint();
		dstPaint.setAntiAlias(true);
		dstPaint.setDither(true);
		dstPaint.setColor(fillColor);
		dstPaint.setStyle(Paint.Style.FILL);
		if (this.opacity > 0)
			dstPaint.setAlpha((int) (this.opacity * 255));
		else if (opacity >= 0 && opacity <= 1)
			dstPaint.setAlpha((int) (opacity * 255));
		if (!isNone && lineWidth > 0) {
			if (!isNone && lineWidth > 0) {
				Rect_ itemRect = new Rect_(eng);
				// Unlike drawFillOpacityRoundRect, the rectangle is resized even when fillColor is
				// 0, so the outline always sits on the resized bounds.
				itemRect.zoom(-Utils.zoomBorderSize(lineWidth));
				if (fillColor != 0) {
					drawRoundRect(itemRect, radius, dstPaint);
				}
				dstPaint.setStyle(Paint.Style.STROKE);
				dstPaint.setColor(lineColor);
				if (this.opacity > 0)
					dstPaint.setAlpha((int) (this.opacity * 255));
				else if (opacity >= 0 && opacity <= 1)
					dstPaint.setAlpha((int) (opacity * 255));
				dstPaint.setStrokeWidth(lineWidth);
				// A zero lineColor skips the outline while the fill still shows.
				if (lineColor != 0) {
					drawRoundRect(itemRect, radius, dstPaint);
				}
			}
		} else {
			if (fillColor != 0) {
				drawRoundRect(eng, radius, dstPaint);
			}
		}
	}

	/**
	 * Draws with a Paint the caller prepared. No opacity is applied here, so callers set any alpha
	 * on the paint first.
	 */
	public void drawRoundRect(Rect_ eng, int radius, Paint dstPaint) {
		if ((eng == null) || (dstPaint == null)) {
			return;
		}
		graphicRectF.set(eng.x_, eng.y_, eng.GetRight(), eng.GetBottom());
		canvas_.drawRoundRect(graphicRectF, radius, radius, dstPaint);
	}

	public void drawRect(Rect_ eng, Paint dstPaint) {
		if ((eng == null) || (dstPaint == null)) {
			return;
		}
		graphicRect.set(eng.x_, eng.y_, eng.GetRight(), eng.GetBottom());
		canvas_.drawRect(graphicRect, dstPaint);
	}

	/**
	 * pos.y_ is the text baseline, as Canvas.drawText expects, not the top of the glyphs.
	 */
	public void drawText(String text, Point pos, Paint dstPaint) {
		canvas_.drawText(text, pos.x_, pos.y_, dstPaint);
	}

	/**
	 * The radius is half the width only, so a non-square eng gives a circle centred in it whose
	 * size ignores the height. Halves use integer division, so width 21 gives radius 10.
	 */
	public void drawCircle(Rect_ eng, Paint dstPaint) {
		if ((eng == null) || (dstPaint == null)) {
			return;
		}
		float cx = eng.x_ + eng.width_ / 2;
		float cy = eng.y_ + eng.height_ / 2;
		float radius = eng.width_ / 2;
		canvas_.drawCircle(cx, cy, radius, dstPaint);
	}

	/**
	 * Draws the filled circle and then, when lineWidth is positive, a lineColor stroke over the
	 * same bounds. Opacity is reapplied after setColor because setColor resets the alpha.
	 */
	public void drawRoundFillCircle(Rect_ eng, int fillColor, int lineWidth, int lineColor) {
		if (eng == null) {
			return;
		}
		Paint dstPaint = new Paint();
		dstPaint.setAntiAlias(true);
		dstPaint.setDither(true);
		dstPaint.setColor(fillColor);
		if (opacity > 0)
			dstPaint.setAlpha((int) (opacity * 255));
		dstPaint.setStyle(Paint.Style.FILL);
		if (lineWidth <= 0) {
			drawCircle(eng, dstPaint);
		} else {
			Rect_ itemRect = new Rect_(eng);
			itemRect.zoom(-Utils.zoomBorderSize(lineWidth));
			drawCircle(eng, dstPaint);
			dstPaint.setStyle(Paint.Style.STROKE);
			dstPaint.setColor(lineColor);
			if (opacity > 0)
				dstPaint.setAlpha((int) (opacity * 255));
			dstPaint.setStrokeWidth(lineWidth);
			drawCircle(eng, dstPaint);
		}
	}

	// 画渐变圆角矩形
	public void drawGradientRoundRect(Rect_ eng, int color, int startColor, int endColor, int radius, int locationWidth,
			Paint.Style style) {
		// The gradient runs diagonally from the top-left to the bottom-right corner of eng and
		// mirrors beyond it. With a shader set, color contributes only its alpha, and a positive
		// opacity then replaces that alpha.
		if (eng == null) {
			return;
		}
		graphicPaint.reset();
		graphicPaint.setAntiAlias(true);
		graphicPaint.setDither(true);
		graphicPaint.setStyle(style);
		LinearGradient lineGradient = new LinearGradient(eng.x_, eng.y_, eng.x_ + eng.width_, eng.y_ + eng.height_,
				startColor, endColor, Shader.TileMode.MIRROR);
		graphicPaint.setShader(lineGradient);
		graphicPaint.setStrokeWidth(locationWidth);
		graphicPaint.setColor(color);
		if (opacity > 0)
			graphicPaint.setAlpha((int) (opacity * 255));
		graphicRectF.set(eng.x_, eng.y_, eng.GetRight(), eng.GetBottom());
		canvas_.drawRoundRect(graphicRectF, radius, radius, graphicPaint);
	}

	/**
	 * Here an opacity argument of 0 or more wins over the instance opacity. Passing -1, as the
	 * half-rounded methods do, falls back to the instance value, and when that is also 0 the
	 * colour's alpha stays.
	 */
	public void drawRect(Rect_ eng, int color, int width, double opacity, Paint.Style style) {
		if ((eng == null) || (color == 0)) {
			return;
		}
		graphicPaint.reset();
		graphicPaint.setAntiAlias(true);
		graphicPaint.setDither(true);
		graphicPaint.setColor(color);
		graphicPaint.setStyle(style);
		if (opacity >= 0)
			graphicPaint.setAlpha((int) (opacity * 255));
		else if (this.opacity > 0)
			graphicPaint.setAlpha((int) (this.opacity * 255));
		graphicPaint.setStrokeWidth(width);
		graphicRect.set(eng.x_, eng.y_, eng.GetRight(), eng.GetBottom());
		canvas_.drawRect(graphicRect, graphicPaint);
	}

	// 画渐变矩形
	public void drawGradientRect(Rect_ eng, int fromColor, int toColor, Paint.Style style) {
		// Same diagonal gradient as drawGradientRoundRect, but tiled with REPEAT and drawn into
		// the shared integer Rect. No colour is set after reset, so the shader and any positive
		// opacity decide the pixels.
		if (eng == null) {
			return;
		}
		graphicPaint.reset();
		graphicPaint.setAntiAlias(true);
		graphicPaint.setDither(true);
		graphicPaint.setStyle(style);

		LinearGradient lineGradient = new LinearGradient(eng.x_, eng.y_, eng.x_ + eng.width_, eng.y_ + eng.height_,
				fromColor, toColor, Shader.TileMode.REPEAT);
		graphicRect.set(eng.x_, eng.y_, eng.x_ + eng.width_, eng.y_ + eng.height_);
		graphicPaint.setShader(lineGradient);
		if (opacity > 0)
			graphicPaint.setAlpha((int) (opacity * 255));
		canvas_.drawRect(graphicRect, graphicPaint);
	}

	/**
	 * Hands the text, rectangle, colour, font size and style to TextUtil with alpha 255, applies
	 * the font's strike flag and draws with the instance opacity.
	 */
	public void drawString(String str, int color, Rect_ rect, int width, int space, Font font, int align) {
		if (str == null || rect == null || font == null) {
			return;
		}
		TextUtil tutil = new TextUtil(str, rect, color, 255, font.size_, width, space,
				true, font.style_, align, null);
		tutil.initText();
		tutil.setstrike(font.strike);
		tutil.drawText(canvas_, opacity, false);
	}

	/**
	 * Same as drawString, except the last drawText argument is true.
	 */
	public void drawEFontString(String str, int color, Rect_ rect, int width, int space, Font font, int align) {
		if (str == null || rect == null || font == null) {
			return;
		}
		TextUtil tutil = new TextUtil(str, rect, color, 255, font.size_, width, space,
				true, font.style_, align, null);
		tutil.initText();
		tutil.setstrike(font.strike);
		tutil.drawText(canvas_, opacity, true);
	}

	/**
	 * Passes false for the flag that drawString passes true, and forwards textInfo to TextUtil; no
	 * strike flag is set here, unlike drawStrikeMultiString.
	 */
	public void drawMultiString(String str, int color, Rect_ rect, int width, int space, Font font, int align,
			EventObj.TextInfo textInfo) {
		if (str == null || rect == null || font == null) {
			return;
		}
		TextUtil tutil = new TextUtil(str, rect, color, 255, font.size_, width, space,
				false, font.style_, align, textInfo);
		tutil.initText();
		tutil.drawText(canvas_, opacity, false);
	}

	public void drawStrikeMultiString(String str, int color, Rect_ rect, int width, int space, Font font, int align,
			EventObj.TextInfo textInfo) {
		if (str == null || rect == null || font == null) {
			return;
		}
		TextUtil tutil = new TextUtil(str, rect, color, 255, font.size_, width, space,
				false, font.style_, align, textInfo);
		tutil.initText();
		tutil.setstrike(font.strike);
		tutil.drawText(canvas_, opacity, false);
	}

	/**
	 * Returns the total width of text as the sum of each character's width rounded up, so three
	 * characters of 7.2 measure 24. Null gives 0 and empty text sums nothing.
	 */
	public int measureTextWidth(Font font, String text) {

		int wi = 0;
		if (text == null)
			return 0;

		Utils.getFontPaint(font.size_, font.style_, mTypeface, meaPaint);

		int n = text.length();
		float[] widths = new float[n];
		meaPaint.getTextWidths(text, widths);
		for (int i = 0; i < n; i++) {
			wi += Math.ceil(widths[i]);
		}

		return wi;
	}

	/**
	 * Fits text into width while keeping room for a trailing "...", and appends the shortened text
	 * plus the ellipsis to str.
	 */
	public int measureSingleLineTextWidth(Font font, String text, int width, StringBuffer str) {
		int wi = 0, bs = 0;
		if (text == null) {
			return 0;
		}
		Utils.getFontPaint(font.size_, font.style_, mTypeface, meaPaint);
		int n;
		float[] widths = new float[3];
		meaPaint.getTextWidths("...", widths);
		float tsum = 0;
		for (int i = 0; i < 3; i++) {
			tsum += Math.ceil(widths[i]);
		}
		// Example: if each dot measures 3.4, each rounds up to 4, so tsum is 12 and a width of 50
		// leaves w = 50 - 12 = 38.
		int w = width - (int) (tsum + 0.5f);
		n = text.length();
		float[] nwidths = new float[n];
		meaPaint.getTextWidths(text, nwidths);
		// Continuing the example: characters of width 10 give sums of 10, 20 and 30, then 40
		// reaches 38. bs is therefore 3, str gets the first three characters plus "...", and 40 is
		// returned.
		for (int i = 0; i < n; i++) {
			wi += Math.ceil(nwidths[i]);
			if (wi >= w) {
				break;
			}
			bs++;
		}
		if (bs == -1) {
			str.append(text);
		} else {
			String r = text.substring(0, bs);
			r = r + "...";
			str.append(r);
		}

		return wi;
	}

	/**
	 * Fills the oval inscribed in the box from (l, t) to (r, b); after reset the paint style is
	 * FILL.
	 */
	public void fillEllipes(int color, int l, int t, int r, int b) {

		graphicRectF.set(l, t, r, b);

		graphicPaint.reset();
		graphicPaint.setAntiAlias(true);
		graphicPaint.setDither(true);
		graphicPaint.setColor(color);
		if (opacity > 0)
			graphicPaint.setAlpha((int) (opacity * 255));
		canvas_.drawOval(graphicRectF, graphicPaint);

	}

	/**
	 * Draws the bitmap at its natural size with its top-left at eng's corner; eng's width and
	 * height are not used. A null or recycled bitmap draws nothing.
	 */
	public void drawImage(Bitmap bmp, Rect_ eng) {
		if (bmp == null || bmp.isRecycled() || eng == null) {
			return;
		}
		Paint paint = new Paint();
		if (opacity > 0)
			paint.setAlpha((int) (opacity * 255));
		else if (opacity == -1) {
			paint.setAlpha(255);
		}
		canvas_.drawBitmap(bmp, eng.x_, eng.y_, paint);
	}

	public Canvas getCanvas() {
		if (canvas_ == null) {
			return null;
		}
		return canvas_;
	}

	// 画局部圆角矩形(顶部或底部)
	public void drawDirectionHalfRoundRect(Rect_ rect, int radius, int fillWidth, int color, int direction,
			int subDirection, Paint.Style style) {
		// Like drawHalfRoundRect, with a subDirection that squares off one more corner. rect.zoom
		// is called on the caller's own object before it is copied into the shared graphicRect_.
		if (rect == null || color == 0) {
			return;
		}

		Paint dstPaint = new Paint();
		dstPaint.setAntiAlias(true);
		dstPaint.setDither(true);
		dstPaint.setColor(color);
		if (opacity > 0)
			dstPaint.setAlpha((int) (opacity * 255));
		dstPaint.setStyle(Paint.Style.FILL);

		rect.zoom(-(Utils.zoomBorderSize(fillWidth)));

		graphicRect_.copy(rect);

		// For UP, graphicRect_ becomes the bottom half, so after the rounded rectangle is drawn
		// the bottom corners are covered and only the top stays rounded. For rect y 100 and height
		// 40, the patch starts at y 120 with height 20.
		if (direction == DIRECTION_UP) {
			// 矩形上半部分为去圆角像素
			graphicRect_.height_ = rect.height_ / 2;
			graphicRect_.y_ = rect.y_ + rect.height_ - graphicRect_.height_;
			
			// 画圆角矩形
			drawRoundRect(rect, radius, dstPaint);

			// 准备去圆角
			drawRect(graphicRect_, color, fillWidth, -1, style);

			// 处理子方向
			if (subDirection == DIRECTION_LEFT) {
				// 矩形左半部分为去圆角像素
				graphicRect_.x_ = graphicRect_.x_ + graphicRect_.width_ / 2;
				// With the right half also covered, only the top-left corner keeps its rounding.
				graphicRect_.y_ = rect.y_;
				graphicRect_.width_ = graphicRect_.width_ / 2;
				graphicRect_.height_ = rect.height_;

				// 准备去圆角
				drawRect(graphicRect_, color, fillWidth, -1, style);

			} else if (subDirection == DIRECTION_RIGHT) {
				// 矩形右半部分为去圆角像素
				graphicRect_.x_ = rect.x_;
				// Covering the left half instead leaves only the top-right corner rounded.
				graphicRect_.y_ = rect.y_;
				graphicRect_.width_ = rect.width_ / 2;
				graphicRect_.height_ = rect.height_;

				// 准备去圆角
				drawRect(graphicRect_, color, fillWidth, -1, style);
			}

		} else if (direction == DIRECTION_DOWN) {
			// 矩形下半部分为去圆角像素
			graphicRect_.height_ = rect.height_ / 2;

			// 画圆角矩形
			drawRoundRect(rect, color, radius, fillWidth, style);

			// 准备去圆角
			drawRect(graphicRect_, color, fillWidth, -1, style);

			// 处理子方向
			if (subDirection == DIRECTION_LEFT) {
				// 矩形左半部分为去圆角像素
				graphicRect_.x_ = rect.x_ + rect.width_ / 2;
				// For DOWN, the patch is the top half of the copy, so the bottom corners stay
				// rounded; covering the right half as well leaves only the bottom-left corner
				// rounded.
				graphicRect_.width_ = rect.width_ / 2;
				graphicRect_.height_ = rect.height_;

				// 准备去圆角
				drawRect(graphicRect_, color, fillWidth, -1, style);

			} else if (subDirection == DIRECTION_RIGHT) {
				// 矩形右半部分为去圆角像素
				graphicRect_.x_ = rect.x_;
				graphicRect_.width_ = rect.width_ / 2;
				graphicRect_.height_ = rect.height_;

				// 准备去圆角
				drawRect(graphicRect_, color, fillWidth, -1, style);
			}
		} else if (direction == DIRECTION_LEFT) {
			// 矩形左半部分为去圆角像素
			graphicRect_.width_ = rect.width_ / 2;
			// For LEFT, the patch is the right half, so the left corners stay rounded. A width of
			// 41 gives a patch 20 wide starting at x + 21.
			graphicRect_.x_ = rect.x_ + rect.width_ - graphicRect_.width_;
			
			// 画圆角矩形
			drawRoundRect(rect, color, radius, fillWidth, style);

			// 准备去圆角
			drawRect(graphicRect_, color, fillWidth, -1, style);

			// 处理子方向
			if (subDirection == DIRECTION_UP) {
				// 矩形上半部分为去圆角像素
				graphicRect_.y_ = rect.y_ + rect.height_ / 2;
				graphicRect_.width_ = rect.height_ / 2;
				graphicRect_.height_ = rect.height_;

				// 准备去圆角
				drawRect(graphicRect_, color, fillWidth, -1, style);

			} else if (subDirection == DIRECTION_DOWN) {
				// 矩形下半部分为去圆角像素
				graphicRect_.y_ = rect.y_;
				graphicRect_.width_ = rect.height_ / 2;
				graphicRect_.height_ = rect.height_;

				// 准备去圆角
				drawRect(graphicRect_, color, fillWidth, -1, style);
			}
		} else if (direction == DIRECTION_RIGHT) {
			// 矩形右半部分为去圆角像素
			graphicRect_.width_ = rect.width_ / 2;
			
			// 画圆角矩形
			drawRoundRect(rect, color, radius, fillWidth, style);

			// 准备去圆角
			drawRect(graphicRect_, color, fillWidth, -1, style);

			// 处理子方向
			if (subDirection == DIRECTION_UP) {
				// 矩形上半部分为去圆角像素
				graphicRect_.y_ = rect.y_ + rect.height_ / 2;
				graphicRect_.width_ = rect.height_ / 2;
				graphicRect_.height_ = rect.height_;

				// 准备去圆角
				drawRect(graphicRect_, color, fillWidth, -1, style);

			} else if (subDirection == DIRECTION_DOWN) {
				// 矩形下半部分为去圆角像素
				graphicRect_.y_ = rect.y_;
				graphicRect_.width_ = rect.height_ / 2;
				graphicRect_.height_ = rect.height_;

				// 准备去圆角
				drawRect(graphicRect_, color, fillWidth, -1, style);
			}
		}

	}

	// 画局部圆角矩形(顶部或底部)
	public void drawHalfRoundRect(Rect_ rect, int radius, int fillWidth, int color, int direction, Paint.Style style) {
		// Keeps the corners on one side rounded by drawing a rounded rectangle and then a plain
		// rectangle over the opposite half: UP covers the bottom half, DOWN the top, LEFT the
		// right and RIGHT the left. UP fills the rounded part with its own FILL paint, while the
		// other directions draw it with style. rect.zoom is applied to the caller's rectangle
		// before copying.
		if (rect == null || color == 0) {
			return;
		}

		Paint dstPaint = new Paint();
		dstPaint.setAntiAlias(true);
		dstPaint.setDither(true);
		dstPaint.setColor(color);
		if (opacity > 0)
			dstPaint.setAlpha((int) (opacity * 255));
		dstPaint.setStyle(Paint.Style.FILL);

		rect.zoom(-(Utils.zoomBorderSize(fillWidth)));

		graphicRect_.copy(rect);

		if (direction == DIRECTION_UP) {
			// 矩形上半部分为去圆角像素
			graphicRect_.height_ = rect.height_ / 2;
			// The patch is placed at y + height - half so it reaches the bottom edge even when the
			// height is odd: height 41 gives y + 21 with height 20.
			graphicRect_.y_ = rect.y_ + rect.height_ - graphicRect_.height_;

			// 画圆角矩形
			drawRoundRect(rect, radius, dstPaint);

			// 准备去圆角
			drawRect(graphicRect_, color, fillWidth, -1, style);

		} else if (direction == DIRECTION_DOWN) {
			// 矩形下半部分为去圆角像素
			graphicRect_.height_ = rect.height_ / 2;

			// 画圆角矩形
			drawRoundRect(rect, color, radius, fillWidth, style);

			// 准备去圆角
			drawRect(graphicRect_, color, fillWidth, -1, style);

		} else if (direction == DIRECTION_LEFT) {
			// 矩形左半部分为去圆角像素
			graphicRect_.width_ = rect.width_ / 2;
			graphicRect_.x_ = rect.x_ + rect.width_ - graphicRect_.width_;
			// 画圆角矩形
			drawRoundRect(rect, color, radius, fillWidth, style);

			// 准备去圆角
			drawRect(graphicRect_, color, fillWidth, -1, style);

		} else if (direction == DIRECTION_RIGHT) {
			// 矩形右半部分为去圆角像素
			graphicRect_.width_ = rect.width_ / 2;

			// 画圆角矩形
			drawRoundRect(rect, color, radius, fillWidth, style);

			// 准备去圆角
			drawRect(graphicRect_, color, fillWidth, -1, style);

		}

	}


	// 画圆弧
	public void drawArc(Rect_ rect, double startAngle, double sweepAngle, int color, int fillWidth, Paint.Style style,
			boolean isClosed) {
		// sweepAngle is treated as an end angle, and the sweep is its absolute difference from
		// startAngle. So 30 and 120 sweep 90 degrees from 30, while 120 and 30 sweep 90 degrees
		// from 120. isClosed is passed as useCenter, which draws a wedge through the centre.
		if (rect == null) {
			return;
		}
		float aStartAngle = (float) startAngle;
		float aEndAngle = (float) sweepAngle;
		float aSweepAngle = 0;
		if (aEndAngle > aStartAngle) {
			aSweepAngle = aEndAngle - aStartAngle;
		} else {
			aSweepAngle = aStartAngle - aEndAngle;
		}

		graphicRectF.set(rect.x_, rect.y_, rect.GetRight(), rect.GetBottom());
		graphicPaint.reset();
		graphicPaint.setAntiAlias(true);
		graphicPaint.setDither(true);
		graphicPaint.setStyle(style);
		graphicPaint.setStrokeWidth(fillWidth);
		graphicPaint.setColor(color);
		if (opacity > 0)
			graphicPaint.setAlpha((int) (opacity * 255));
		canvas_.drawArc(graphicRectF, aStartAngle, aSweepAngle, isClosed, graphicPaint);
	}

	/**
	 * Closes the path edPoint1, stPoint, edPoint2 and back, so stPoint is the middle vertex; any
	 * null point draws nothing.
	 */
	public void drawTriangle( Point stPoint, Point edPoint1, Point edPoint2, int color, Paint.Style style){
		if((stPoint==null) || (edPoint1==null) || (edPoint2==null))
			return ;
		
		graphicPaint.reset();
		graphicPaint.setColor(color);
		graphicPaint.setStyle(style);
		
		graphicPaint.setAntiAlias(true);
		graphicPaint.setDither(true);
		
		Path path = new Path();
		path.moveTo(edPoint1.x_, edPoint1.y_);
		path.lineTo(stPoint.x_,stPoint.y_);
		path.lineTo(edPoint2.x_,edPoint2.y_);
		path.close();
		if(opacity > 0){
			graphicPaint.setAlpha((int)(opacity*255));
		}
		canvas_.drawPath(path, graphicPaint);
	}

	/**
	 * Draws dashes only along a vertical or horizontal line; points differing in both x and y draw
	 * nothing. The period is 6 dp converted to pixels, and each dash is half of it.
	 */
	public void drawDotLine(int color, Point stPoint, Point edPoint) {
		if ((stPoint == null) || (edPoint == null)) {
			return;
		}
		int num = 6;
		int step = Utils.changeDipToPx(num);
		graphicPaint.reset();
		graphicPaint.setAntiAlias(true);
		graphicPaint.setDither(true);
		graphicPaint.setColor(color);
		if (opacity > 0)
			graphicPaint.setAlpha((int) (opacity * 255));
		if (stPoint.x_ == edPoint.x_) {// 画纵线
			int left = Math.min(stPoint.y_, edPoint.y_);
			int right = Math.max(stPoint.y_, edPoint.y_);
			// Example: with a period of 18 px, a line from 0 to 100 gets 9-pixel dashes starting
			// at 0, 18, 36, 54 and 72. 90 is past 100 - 18, so the last partial period stays
			// empty.
			for (int i = left; i <= (right - step); i += step) {
				canvas_.drawLine(stPoint.x_, i, stPoint.x_, i + step / 2, graphicPaint);
			}
		} else if (stPoint.y_ == edPoint.y_) {// 画横线
			int left = Math.min(stPoint.x_, edPoint.x_);
			int right = Math.max(stPoint.x_, edPoint.x_);
			for (int i = left; i <= (right - step); i += step) {
				canvas_.drawLine(i, stPoint.y_, i + step / 2, edPoint.y_, graphicPaint);
			}
		}
	}

	// 显示等待图标
	public void drawWaitImage(Rect_ rect) {
		// Fills rect with white, then draws the wait icon at its top-left corner, 30 dp square but
		// no wider than rect. Nothing is drawn if ImageManager returns no image.
		if (rect == null) {
			return;
		}
		ImageManager imgManager = ImageManager.getInstance();
		Drawable orgDraw = null;
		orgDraw = imgManager.getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_WAIT, HtmlPage.getHtmlPageUID());
		if (null != orgDraw) {
			int imgLen = Utils.changeDipToPx(30);
			if (imgLen > rect.width_) {
				imgLen = rect.width_;
			}
			drawRect(rect, Color.WHITE, 0, -1, Paint.Style.FILL);
			orgDraw.setBounds(rect.x_, rect.y_, rect.x_ + imgLen, rect.y_ + imgLen);
			if (opacity > 0)
				orgDraw.setAlpha((int) (opacity * 255));
			orgDraw.draw(canvas_);
		}

	}

	/**
	 * Same as drawWaitImage but for the error icon, without the width cap; an opacity of -1 sets
	 * the icon to full alpha.
	 */
	public void drawErrorImage(Rect_ rect) {
		if (rect == null) {
			return;
		}
		ImageManager imgManager = ImageManager.getInstance();
		Drawable orgDraw = null;
		orgDraw = imgManager.getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_ERROR, HtmlPage.getHtmlPageUID());
		if (null != orgDraw) {
			int imgLen = Utils.changeDipToPx(30);
			drawRect(rect, Color.WHITE, 0, -1, Paint.Style.FILL);
			orgDraw.setBounds(rect.x_, rect.y_, rect.x_ + imgLen, rect.y_ + imgLen);
			if (opacity > 0)
				orgDraw.setAlpha((int) (opacity * 255));
			else if (opacity == -1) {
				orgDraw.setAlpha(255);
			}

			orgDraw.draw(canvas_);
		}
	}

	/** 绘制系统图片 */
	public boolean drawImageInfo(Drawable d, Canvas canvas, Rect_ dst, View view) {
		// Stretches d to dst and draws it. The alpha set here stays on d after the call, since a
		// Drawable keeps its alpha. Always returns true.
		boolean ret = false;
		d.setBounds(dst.x_, dst.y_, dst.GetRight(), dst.GetBottom());
		if (opacity > 0)
			d.setAlpha((int) (opacity * 255));
		else if (opacity == -1) {
			d.setAlpha(255);
		}
		d.draw(canvas);
		ret = true;
		return ret;
	}

	/** 绘制点9图片 */
	public boolean drawPoint9ImageInfo(Drawable d, Canvas canvas, Rect_ dst, View view) {
		// Draws through NinePatch when the bitmap carries a nine-patch chunk, so the stretchable
		// areas scale to dst. A plain bitmap, or a drawable that is not a BitmapDrawable and fails
		// the cast, falls back to d.draw.
		boolean ret = false;
		d.setBounds(dst.x_, dst.y_, dst.GetRight(), dst.GetBottom());
		if (opacity > 0)
			d.setAlpha((int) (opacity * 255));
		else if (opacity == -1) {
			d.setAlpha(255);
		}
		try {
			RectF rect = new RectF(dst.x_, dst.y_, dst.GetRight(), dst.GetBottom());
			Bitmap bmp = ((BitmapDrawable) d).getBitmap();
			byte[] chunk = bmp.getNinePatchChunk();
			if (chunk != null) {
				NinePatch np = new NinePatch(bmp, chunk, null);
				np.draw(canvas, rect);
			} else {
				d.draw(canvas);
			}
		} catch (Exception e) {
			d.draw(canvas);
		}
		ret = true;
		return ret;
	}

	/** 绘制圆角图 */
	public boolean drawRoundImage(Drawable d, Canvas canvas, Rect_ dst, int radius) {
		// A positive radius replaces d with a new BitmapDrawable holding a rounded-corner copy
		// made by DrawableUtil. Bounds and alpha then go on that copy, so the caller's drawable is
		// not touched here.
		if (radius > 0) {
			Bitmap roundBitmap = DrawableUtil.getRoundedCornerBitmap(DrawableUtil.drawabletoBitmap(d), radius);
			d = new BitmapDrawable(roundBitmap);
		}
		boolean ret = false;
		d.setBounds(dst.x_, dst.y_, dst.GetRight(), dst.GetBottom());
		if (opacity > 0) {
			d.setAlpha((int) (opacity * 255));
		} else if (opacity == -1) {
			d.setAlpha(255);
		}
		d.draw(canvas);
		ret = true;
		return ret;
	}

	/** X轴平铺 */
	public boolean drawImageInfoRepeatX(Drawable d, Canvas canvas, Rect_ dst, View view) {
		// Tiles d left to right at its intrinsic width across dst, keeping dst's top and height.
		// The clip is narrowed to dst within the current clip, so the last tile is cut at the
		// right edge, and is then restored. Example: dst x 0 width 100 with a 30-wide image draws
		// at 0, 30, 60 and 90.
		if (d == null) {
			return false;
		}
		Rect_ save_clip = getClipBounds();
		Rect_ intersectRect = Rect_.Intersect(save_clip, dst);
		setClip(intersectRect, view.getPage());
		Rect_ rtImg = new Rect_(dst);
		rtImg.width_ = d.getIntrinsicWidth();
		while (rtImg.x_ < (dst.x_ + dst.width_)) {
			drawImageInfo(d, canvas, rtImg, view);
			rtImg.x_ += rtImg.width_;
		}
		restoreClip(save_clip, view.getPage());
		return true;
	}

	/** Y轴平铺 */
	public boolean drawImageInfoRepeatY(Drawable d, Canvas canvas, Rect_ dst, View view) {
		// Vertical counterpart of drawImageInfoRepeatX: tiles at the intrinsic height from dst's
		// top, keeping dst's left and width.
		if (d == null) {
			return false;
		}
		Rect_ save_clip = getClipBounds();
		Rect_ intersectRect = Rect_.Intersect(save_clip, dst);
		setClip(intersectRect, view.getPage());
		Rect_ rtImg = new Rect_(dst);
		rtImg.height_ = d.getIntrinsicHeight();
		while (rtImg.y_ < dst.y_ + dst.height_) {
			drawImageInfo(d, canvas, rtImg, view);
			rtImg.y_ += rtImg.height_;
		}
		restoreClip(save_clip, view.getPage());
		return true;
	}

	/** XY轴平铺 */
	public boolean drawImageInfoRepeat(Drawable d, Canvas canvas, Rect_ dst, View view) {

		// Tiles row by row at d's intrinsic size, returning to dst's left edge after each row.
		// Example: a 100 by 50 dst and a 40 by 30 image draw at x 0, 40 and 80 on rows y 0 and 30,
		// six tiles in all, and stop at y 60.
		if (d == null) {
			return false;
		}

		Rect_ save_clip = getClipBounds();

		Rect_ intersectRect = Rect_.Intersect(save_clip, dst);
		setClip(intersectRect, view.getPage());
		Rect_ rtImg = new Rect_(dst);
		rtImg.height_ = d.getIntrinsicHeight();
		rtImg.width_ = d.getIntrinsicWidth();

		while (rtImg.y_ < dst.y_ + dst.height_) {
			drawImageInfo(d, canvas, rtImg, view);
			rtImg.x_ += rtImg.width_;
			if (rtImg.x_ >= dst.x_ + dst.width_) {
				rtImg.x_ = dst.x_;
				rtImg.y_ += rtImg.height_;
			}
		}

		restoreClip(save_clip, view.getPage());
		return true;
	}

	/**
	 * Scales the source to cover the target while keeping its aspect ratio: the relatively shorter
	 * side matches the target and the other overflows. Example: a 200 by 400 source into 100 by
	 * 100 gives width 100 and height 200, while a 400 by 200 source gives height 100 and width
	 * 200.
	 */
	public Size resizeImage(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
		Size size = new Size();
		if (1.0 * dstHeight / dstWidth - 1.0 * srcHeight / srcWidth < 0) {
			size.width_ = dstWidth;
			size.height_ = (srcHeight * dstWidth / srcWidth);
		} else {
			size.height_ = dstHeight;
			size.width_ = srcWidth * dstHeight / srcHeight;
		}
		return size;
	}

	/** 保持原图的长宽，从图的中心向四周扩散，直到图片的最短边缘和目标边框重合 */
	public boolean drawImageInfoCenterCrop(Drawable d, Canvas canvas, Rect_ dst, View view) {
		// Centres the covering size from resizeImage on dst's centre and clips to dst, so the
		// overflow on the long side is cut off equally. With dst (0, 0, 100, 100) and a 200 by 400
		// image, the drawn box is x 0, y -50, 100 by 200.
		if (d == null) {
			return false;
		}
		Rect_ save_clip = getClipBounds();
		Rect_ rtImg = new Rect_(dst);
		rtImg.height_ = d.getIntrinsicHeight();
		rtImg.width_ = d.getIntrinsicWidth();
		Size size = resizeImage(rtImg.width_, rtImg.height_, dst.width_, dst.height_);
		Point pt = new Point();
		pt.x_ = dst.x_ + dst.width_ / 2;
		pt.y_ = dst.y_ + dst.height_ / 2;
		rtImg.x_ = pt.x_ - size.width_ / 2;
		rtImg.y_ = pt.y_ - size.height_ / 2;
		rtImg.width_ = size.width_;
		rtImg.height_ = size.height_;
		Rect_ intersectRect = Rect_.Intersect(save_clip, dst);
		setClip(intersectRect, view.getPage());
		drawImageInfo(d, canvas, rtImg, view);
		restoreClip(save_clip, view.getPage());
		return true;
	}

	/** 尽量保持原图大小真中间，如目标边框大于原图，则取原图全部，否则取其中间 */
	public boolean drawImageInfoRepeatCent(Drawable d, Canvas canvas, Rect_ dst, View view) {

		// An image that fits inside dst is drawn at its natural size and centred. A larger one is
		// cropped from the bitmap's centre, and that source area is scaled into all of dst.
		if (d == null) {
			return false;
		}
		Rect_ save_clip = getClipBounds();
		Rect_ intersectRect = Rect_.Intersect(save_clip, dst);
		setClip(intersectRect, view.getPage());
		Rect_ rtImg = new Rect_(dst);

		rtImg.height_ = d.getIntrinsicHeight();
		rtImg.width_ = d.getIntrinsicWidth();

		if (rtImg.width_ <= dst.width_ && rtImg.height_ <= dst.height_) {
			rtImg.x_ = dst.x_ + (dst.width_ - rtImg.width_) / 2;
			rtImg.y_ = dst.y_ + (dst.height_ - rtImg.height_) / 2;
			drawImageInfo(d, canvas, rtImg, view);
		} else {
			Bitmap bmp = ((BitmapDrawable) d).getBitmap();// Bitmap实例
			Rect tempSrcRect = new Rect();
			Rect tempDestRect = new Rect();// 目标显示区域
			tempDestRect.set(dst.x_, dst.y_, dst.x_ + dst.width_, dst.y_ + dst.height_);
			// Example: a 300 by 80 image in a 100 by 100 dst takes source columns 100 to 200 and
			// rows 10 to 90. The checks below keep those values, and the 80 rows are stretched to
			// fill 100.
			tempSrcRect.left = Math.abs(rtImg.width_ - dst.width_) / 2;
			tempSrcRect.right = tempSrcRect.left + Math.min(rtImg.width_, dst.width_);
			tempSrcRect.top = Math.abs(rtImg.height_ - dst.height_) / 2;
			tempSrcRect.bottom = tempSrcRect.top + Math.min(rtImg.height_, dst.height_);
			if (tempSrcRect.left > rtImg.width_ || tempSrcRect.left + tempSrcRect.right < dst.width_) {
				tempSrcRect.left = 0;
				tempSrcRect.right = rtImg.width_;
			}
			if (tempSrcRect.top > rtImg.height_ || tempSrcRect.top + tempSrcRect.bottom < dst.height_) {
				tempSrcRect.top = 0;
				tempSrcRect.bottom = rtImg.height_;
			}

			Paint dstPaint = new Paint();
			if (opacity > 0)
				dstPaint.setAlpha((int) (opacity * 255));
			canvas.drawBitmap(bmp, tempSrcRect, tempDestRect, dstPaint);
			bmp.recycle();

		}

		restoreClip(save_clip, view.getPage());

		return true;
	}

	/** 按显示方式绘制图片 */
	public boolean drawImageInfo(Drawable d, Canvas canvas, Rect_ dst, int display, View view) {
		// Dispatches on the display code: 1 stretches, 2 tiles across, 3 tiles down, 4 tiles both
		// ways, 5 centres or crops from the centre, 8 draws a nine-patch, 9 covers and crops. Any
		// other code draws nothing, and true is returned whatever the chosen method returned.
		switch (display) {
		case 1:
			drawImageInfo(d, canvas, dst, view);
			break;
		case 2:
			drawImageInfoRepeatX(d, canvas, dst, view);
			break;
		case 3:
			drawImageInfoRepeatY(d, canvas, dst, view);
			break;
		case 4:
			drawImageInfoRepeat(d, canvas, dst, view);
			break;
		case 5:
			drawImageInfoRepeatCent(d, canvas, dst, view);
			break;
		case 8:
			drawPoint9ImageInfo(d, canvas, dst, view);
			break;
		// image显示为铺满整个区间，保持原图宽高比
		case 9:
			drawImageInfoCenterCrop(d, canvas, dst, view);
			break;
		}
		return true;
	}

	/**
	 * Trims str by lineH characters at a time and appends newStr to each candidate. It returns the
	 * first candidate whose wrapped height is below realH, measured with realH as the wrap width
	 * and no line gap. Example: 50 characters with lineH 10 try lengths 50, 40, 30 and 20; if none
	 * fits, the 20-character candidate is still returned. Text no longer than lineH returns empty.
	 */
	public String getTextUnderHeight(String str, String newStr, Font font, int lineH, int realH, EventObj.TextInfo info) {

		String lstr = "";
		if (str == null || font == null || lineH < 0 || realH <= 0)
			return lstr;
		StringBuffer sb = new StringBuffer();
		int len = str.length();
		int ih = 0;
		while (len > lineH) {

			sb.delete(0, sb.length());
			sb.append(str.substring(0, len));
			sb.append(newStr);
			lstr = sb.toString();
			ih = measureTextHeight(font, lstr, realH, -1, info);
			if (realH > ih) {
				break;
			} else {
				len -= lineH;
			}
		}
		return lstr;
	}
	
	/**
	 * Scales src_rect of the bitmap into dst_rect using the instance opacity, or full alpha when
	 * opacity is -1.
	 */
	public void drawBitmap(Bitmap src, Rect src_rect, Rect dst_rect) {
		Paint dstPaint = new Paint();
		if (opacity > 0)
			dstPaint.setAlpha((int) (getOpacity() * 255));
		else if (opacity == -1) {
			dstPaint.setAlpha(255);
		}
		canvas_.drawBitmap(src, src_rect, dst_rect, dstPaint);
	}
	
	/**
	 * Overload with a float destination rectangle, using the same alpha rule.
	 */
	public void drawBitmap(Bitmap src, Rect src_rect, RectF dst_rectf) {
		Paint dstPaint = new Paint();
		if (opacity > 0)
			dstPaint.setAlpha((int) (getOpacity() * 255));
		else if (opacity == -1) {
			dstPaint.setAlpha(255);
		}
		canvas_.drawBitmap(src, src_rect, dst_rectf, dstPaint);
	}
}
