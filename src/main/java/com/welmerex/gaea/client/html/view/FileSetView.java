/*
 * Builds its list of items once, from the child elements, when the view is constructed. Painting,
 * preferred height and hit testing all share one row model: row 0 is the header, and rows 1..n map
 * to files[row - 1] only while isExpandable is true. Pen down records the pressed row, and pen up
 * acts only if the same row is released. A tap on the header changes the preferred height through
 * preferenceChanged.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

/**
 * A set of files (the fileset tag): a header row with the caption and an expand/collapse mark,
 * then, while expanded, one row per child item with its text. Tapping the header expands or
 * collapses the set; tapping an item makes it the current item and opens its href.
 */
public class FileSetView extends View {

	/** One file of the set, read from a child element. */
	public static class FileSetItem {
		public String id = "";
		public String text = "";
		public String href = "";
		public String options = "";
		/**
		 * Unlike the other fields, this is set only by the constructor and read through getName.
		 */
		private String name = "";

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getText() {
			return text;
		}
	}

	public ArrayList<FileSetItem> files = new ArrayList<FileSetItem>();
	public String caption = "";
	/** Whether the items are shown. */
	public boolean isExpandable = true;

	private FileSetItem curItem;
	/**
	 * Sizes are converted from dip to pixels once, when the view is created.
	 */
	private final int rowHeight = Utils.changeDipToPx(44);
	private final int iconSize = Utils.changeDipToPx(24);
	private final int gap = Utils.changeDipToPx(8);
	/**
	 * -1 means no row is pressed. paint highlights the row stored here.
	 */
	private int pressedRow = -1;
	private Font font;

	public FileSetView(Element element) {
		super(element);
		parseBaseAttribute();
		AttributeSet attrs = getAttributes();
		caption = attrs.getAttribute_Str(233, "");
		isExpandable = attrs.getAttribute_Bool(312, true);
		isDisabled_ = attrs.getAttribute_Bool(222, false);
		for (int i = 0; i < element.getElementCount(); i++) {
			AttributeSet a = element.getElement(i).attributes_;
			FileSetItem item = new FileSetItem();
			item.id = a.getAttribute_Str(228, "");
			item.name = a.getAttribute_Str(200, "");
			// An item's text falls back to the same attribute the set's caption is read from.
			item.text = a.getAttribute_Str(251, a.getAttribute_Str(233, ""));
			item.href = a.getAttribute_Str(216, "");
			item.options = a.getAttribute_Str(385, "");
			files.add(item);
		}
		font = ResMng.gInstance_.getFont(cssTable_.getFontStyle(),
				cssTable_.getFontSize(Utils.getFontSizeByEm(1.0, isNewApp()), isNewApp()));
	}

	public String getCaption() {
		return caption;
	}

	/** The item tapped last, or the first one before any tap. */
	public FileSetItem getCurItem() {
		// Returns null only when the set has no items.
		if (curItem == null && files.size() > 0) {
			return files.get(0);
		}
		return curItem;
	}

	@Override
	public int getPreferredSpan(int axis, Context context) {
		if (axis == Base.X_AXIS) {
			// Uses the style width against the screen width, and falls back to the full screen
			// width when none is set.
			int width = cssTable_.getStyleWidth(Global.getGlobal().getScreenWidth(), -1);
			return width > 0 ? width : Global.getGlobal().getScreenWidth();
		}
		// With three items, an expanded set is 4 rows high and a collapsed one is 1 row.
		return rowHeight * (1 + (isExpandable ? files.size() : 0));
	}

	@Override
	public void paint(Graphic g, Rect_ r, Context context, EventObj.DrawViewEvent event) {
		int textColor = cssTable_.getColor(UIbase.COLOR_Black, false);
		if (isDisabled_) {
			textColor = Color.GRAY;
		}
		long uid = HtmlPage.getHtmlPageUID();
		ImageManager images = ImageManager.getInstance();
		// Must match the row count of getPreferredSpan and rowAt, or painting and tapping would
		// disagree.
		int rows = 1 + (isExpandable ? files.size() : 0);
		for (int row = 0; row < rows; row++) {
			Rect_ rowRc = new Rect_(r.x_, r.y_ + row * rowHeight, r.width_, rowHeight);
			int bg = row == 0 ? 0xFFF0F0F0 : Color.WHITE;
			if (row == pressedRow) {
				bg = 0xFFDEDEDE;
			}
			g.drawRect(rowRc, bg, 0, 1.0, Paint.Style.FILL);
			g.drawLine(rowRc.x_, rowRc.y_ + rowHeight - 1, rowRc.x_ + rowRc.width_, rowRc.y_ + rowHeight - 1, 0xFFCCCCCC, 1);

			// Items are indented three gaps against one for the header.
			int indent = row == 0 ? gap : gap * 3;
			Drawable icon = images.getSystemImage(row == 0 ? ImageManager.ImageMan.SYSTEM_IMAGE_FILESET_HEAD
					: ImageManager.ImageMan.SYSTEM_IMAGE_FILESET_ICON, uid);
			Rect_ iconRc = new Rect_(rowRc.x_ + indent, rowRc.y_ + (rowHeight - iconSize) / 2, iconSize, iconSize);
			if (icon != null) {
				g.drawImageInfo(icon, g.getCanvas(), iconRc, this);
			}
			int textX = iconRc.x_ + iconSize + gap;
			int textRight = rowRc.x_ + rowRc.width_ - gap;
			if (row == 0) {
				Drawable mark = images.getSystemImage(isExpandable ? ImageManager.ImageMan.SYSTEM_IMAGE_FILESET_EXPAND
						: ImageManager.ImageMan.SYSTEM_IMAGE_FILESET_COLLAPSE, uid);
				Rect_ markRc = new Rect_(textRight - iconSize, iconRc.y_, iconSize, iconSize);
				if (mark != null) {
					g.drawImageInfo(mark, g.getCanvas(), markRc, this);
				}
				// In the header the text stops a gap before the mark on the right.
				textRight = markRc.x_ - gap;
			}
			String text = row == 0 ? caption : files.get(row - 1).text;
			// The width is clamped at 0 for views narrower than the icon and gaps.
			Rect_ textRc = new Rect_(textX, rowRc.y_, Math.max(0, textRight - textX), rowHeight);
			g.drawString(text, textColor, textRc, 0, 50, font, -1);
		}
	}

	private int rowAt(int y) {
		// y is taken from the view's top. With rowHeight 100px, y = 250 gives row 2, which is
		// files[1]. Integer division turns -50 into 0, hence the check that y >= 0.
		int row = y / rowHeight;
		int rows = 1 + (isExpandable ? files.size() : 0);
		return y >= 0 && row < rows ? row : -1;
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		penDown_ = true;
		if (!isDisabled_) {
			// A disabled set shows no highlight, but still records penDown_ and consumes the
			// event.
			pressedRow = rowAt(event.y_);
			invalidate();
		}
		return true;
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		penDown_ = false;
		int row = rowAt(event.y_);
		boolean same = row == pressedRow;
		pressedRow = -1;
		// A press that moves to another row, or off the rows, only clears the highlight.
		if (isDisabled_ || row < 0 || !same) {
			invalidate();
			return true;
		}
		if (row == 0) {
			// Only the row count changes, so the layout is asked to measure again.
			isExpandable = !isExpandable;
			EventObj.PreferenceChangedEvent changed = new EventObj.PreferenceChangedEvent();
			changed.changWidth = true;
			changed.changHeight = true;
			preferenceChanged(changed);
			return true;
		}
		curItem = files.get(row - 1);
		invalidate();
		if (curItem.href.length() > 0) {
			// Items with an empty href just become the current item.
			AttributeLink link = getOnClickLink(curItem.href, curItem.text, "", (short) -1);
			getPage().handleLinkOpen(link, this, false, GaeaMain.context_);
		}
		return true;
	}
}
