/*
 * Stacks child views vertically. setSize re-runs horizontal layout only when the width changes and
 * vertical layout only when the height changes. layoutX places each displayed child below the one
 * before it, sizing it from its CSS width and height minus margins or from its preferred span, and
 * records each child's position and size in two parallel lists. Content width is the visible width
 * when one is set, otherwise the widest child plus padding, and content height is the stacked
 * height plus bottom padding. Each child is then aligned through adjustDivPosition.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Size;

import java.util.ArrayList;

public class VlayoutView extends BlockView {
	public VlayoutView(Element element) {
		super(element);
	}

	public void setSize(int l, int h, int bl, int bh, Context context) {

		// Returns without any layout when neither dimension changed. A change in height alone
		// skips layoutX and runs only layoutY.
		if (contentSize_.width_ == l && contentSize_.height_ == h) {
			return;
		}
		if (l != contentSize_.width_) {
			contentSize_.width_ = l;
			l = Math.max(l - this.viewPadding.leftPadding - this.viewPadding.rightPadding, 0);

			rowchilds.clear();
			layoutX(l, context);
		}

		if (h > 0 && h != contentSize_.height_) {
			h = Math.max(h - viewPadding.topPadding - viewPadding.bottomPadding, 0);

			layoutY(h);
		}

		viewWidth_ = contentSize_.width_;
		viewHeight_ = contentSize_.height_;
	}

	/*
	 * layoutX() 以竖向队列的方式排列所有子项。
	 */
	public void layoutX(int Width, Context context) {
		// 得到布局的Align
		int align = getAlignment(0, 0);
		int count = getChildSize();

		int width = 0;
		int height = 0;
		int x = 0;
		// y starts below the top padding and grows by each placed child's height plus its vertical
		// margins.
		int y = viewPadding.topPadding;

		if (childLocations_ != null && !isInList) {
			childLocations_.clear();
		}
		if (childSizes_ != null && !isInList) {
			childSizes_.clear();
		}

		childLocations_ = new ArrayList<Location>(count);
		childSizes_ = new ArrayList<Size>(count);
		HtmlPage page = this.getPage();
		Size bodySize = new Size();
		Size sss = new Size();
		getBodySize(bodySize, sss);
		int bodyHeight = bodySize.height_;
		View child;

		int cp;// 横向坐标
		int tmpw;
		int tmph;
		Location L;
		Size S;

		int maxx = 0;
		int topMargins;
		int leftMargins;
		int rightMargins;
		int bottomMargins;

		for (int i = 0; i < count; i++) {
			child = getChildView(i);
			if (child == null) {
				addChildLocation(new Location(0, 0));
				addChildSize(new Size(0, 0));
				continue;
			}

			int tagId = child.getTagType();
			topMargins = child.cssTable_.getMarginTop(Width, 0, tagId);
			leftMargins = child.cssTable_.getMarginLeft(Width, 0, tagId);
			rightMargins = child.cssTable_.getMarginRight(Width, 0, tagId);
			bottomMargins = child.cssTable_.getMarginBottom(Width, 0, tagId);

			// 元素的display为none的话，不显示，也不占位置
			if (!child.isCSSDisplay()) {
				addChildLocation(new Location(0, 0));
				addChildSize(new Size(0, 0));
				continue;
			}
			tmpw = child.cssTable_.getStyleWidth(Width, -1);
			tmph = child.cssTable_.getStyleHeight(bodyHeight, -1);
			// CSS width is capped at the available width and then reduced by the margins: Width
			// 300 with CSS width 320 and margins 10 + 10 gives 280. When the margins exceed the
			// width, width becomes 0 and the child gets an empty slot.
			if (tmpw > Width) {
				tmpw = Width;
			}
			if (tmpw >= 0) {
				tmpw -= leftMargins;
				tmpw -= rightMargins;
				if (tmpw < 0) {
					tmpw = -1;
					width = 0;
				} else {
					width = tmpw;
				}
			} else {
				// With no CSS width the child is offered the full width, and tmpw stays -1 so its
				// preferred span is used below.
				width = Width;
			}
			height = 0;
			if (tmph >= 0) {
				tmph -= topMargins;
				tmph -= bottomMargins;
				if (tmph < 0) {
					tmph = -1;
				} else {
					height = tmph;
				}
			}
			if (width <= 0) {
				addChildLocation(new Location(0, 0));
				addChildSize(new Size(0, 0));
				continue;
			}
			if ((leftMargins + rightMargins + width) > Width) {
				width = Width - leftMargins - rightMargins;
			}
			// During a preference-change pass, only children flagged isPreferenceChangedCtrl are
			// resized again.
			if (!page.isPreferenceChanged_ || child.isPreferenceChangedCtrl) {
				child.setSize(width, height, tmpw, tmph, context);
			}

			if (tmpw == -1) {
				tmpw = child.getPreferredSpan(Base.X_AXIS, context);
			}
			// Keeps the recorded width plus margins inside the available width.
			if ((tmpw + leftMargins + rightMargins) > Width) {
				tmpw = Width - leftMargins - rightMargins;
			}

			cp = x + leftMargins;
			L = new Location(cp, y + topMargins);
			addChildLocation(L);
			// 55: textarea
			if (tmph == -1 || child.getTagType() == 55
					|| HtmlConst.isFontDecorateTag(child.getTagType())) {
				// Height falls back to the preferred span when CSS gives none, and is always taken
				// from it for textarea and font-decoration tags.
				tmph = child.getPreferredSpan(Base.Y_AXIS, context);
			}

			// maxx tracks the widest child including margins, which sets the content width when no
			// visible width is set.
			maxx = Math.max(maxx, tmpw + leftMargins + rightMargins);

			S = new Size(tmpw, tmph);
			addChildSize(S);
			y += tmph + topMargins + bottomMargins;

			// Skipped children get an empty slot, so index i matches the child in both lists.
			if (getChildLocSize() > i) {
				child.locationX_ = getChildLocation(i).x_;
				child.locationY_ = getChildLocation(i).y_;
			} else {
				child.locationX_ = 0;
				child.locationY_ = 0;
			}
			if (getChildSizesCount() > i) {
				child.viewWidth_ = getChildSize(i).width_;
				child.viewHeight_ = getChildSize(i).height_;
			} else {
				child.viewWidth_ = 0;
				child.viewHeight_ = 0;
			}
			child.totalHeight_ = child.viewHeight_
					+ topMargins + bottomMargins;
			child.totalWidth_ = child.viewWidth_
					+ leftMargins + rightMargins;
			child.marginLeft_ = leftMargins;
		}
		if (visiableSize_.width_ > 0) {
			contentSize_.width_ = visiableSize_.width_;
		} else {
			contentSize_.width_ = maxx + viewPadding.leftPadding
					+ viewPadding.rightPadding;
		}

		height = viewPadding.bottomPadding;
		// When this view has no CSS width, alignment uses the widest child's width instead of the
		// offered width.
		if (cssTable_.getStyleWidth(Width, -1) <= 0) {
			Width = maxx;
		}
		height += y;
		contentSize_.height_ = height;
		int maxTotalHeight_ = 0;
		for (int i = 0; i < count; i++) {
			// Indexes childViews_ directly, for every child including skipped ones.
			maxTotalHeight_ = childViews_.get(i).totalHeight_;
			adjustDivPosition(i, i, align, Width, childLocations_,
					childSizes_, maxTotalHeight_);
		}
	}

	/**
	 * This empty override does not call BlockView's dispose.
	 */
	@Override
	public void dispose() {

	}

}
