/*
 * Renders an expandable tree control built from a DOM element and its nested child elements, with
 * optional per-node checkboxes, expand/collapse icons, leaf icons and a title line.
 * setPropertiesFromAttributes builds a Tree_Item hierarchy from element attributes, getTreeSize
 * measures captions and sizes each node's rectangles, setPosition places those rectangles from a
 * start point, and Tree_Item.Paint draws nodes recursively with dotted connector lines. A TreeInfo
 * snapshot, rebuilt by getTreeInfo before each layout, hit test, paint or value walk, carries the
 * shared sizes, images, colors and spacing down the recursion. Pen up after an unmoved pen down
 * becomes a node hit through MouseDown, which tells the expand box, checkbox and caption apart,
 * then toggles state or opens the node's link; pen moves pan the tree. Checked node values are
 * joined with semicolons for form posting and for the event sent when a pop-up page closes.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopTreeFinishEvent;
import com.welmerex.gaea.client.core.event.ScreenScrollEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSTreeItemVlaue;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Owns the root Tree_Item and the focused node, the view-level skin and CSS colors, images and
 * fonts, and the pan offsets. init runs lazily on the first paint after isInitial_ is cleared,
 * which setSize and refresh both do, so resource loading and tree measurement follow every
 * relayout.
 */
public class TreeView extends View {
	
	/* 定义Treeview属性结构 */
	public static class TreeInfo {
		/**
		 * Filled by getTreeInfo; callers build a fresh instance for every layout, paint, hit test
		 * or value walk, so nothing written into one is read in a later pass.
		 */
		public Drawable             deployImage_;
		public Drawable             undeployImage_;
		public Drawable             leafIocnImage_;
		public Drawable             checkboxImage_;
		public Drawable             checkboxDisImage_;
		public Drawable             selectCheckboxImage_;
		public Drawable             selectCheckboxDisImage_;
		public String				checkboxOverLay = "";
		public String				checkboxClickOverLay = "";
	
		public Rect_    			parentItemRc_ = new Rect_();
		public Size     			checkBoxSize_ = new Size();
		public Size     			iconSize_ = new Size();
		public Size     			indentSize_ = new Size();
		public Size     			expandSize_ = new Size();
		/**
		 * Copy of the view's measured treeSize at the time the snapshot was taken.
		 */
		public Size     			totaltreeSize_ = new Size();
		public TreeView 			pTreeView_;
		public Font     			itemCaptionFont_;
		public Graphic  			pGraphics_;
		/**
		 * Row height: the larger of Utils.changeDipToPx(32) and the caption font size, so a large
		 * font grows every row.
		 */
		public int      			itemHeight_;
		public int      			fontColor_;
		public boolean  			isCheckBox_;
		/**
		 * Gap placed between the expand box, checkbox, icon and caption, and above and below each
		 * row; copied from the view's dis.
		 */
		public int      			dis;
		public int      			checkboxBorderColor;
		public int                  checkboxBackGroundColor;
		public int      			cornerSize;
		public int      			checkboxBoderSize;
		public int                  fontFoucsColor;
		/**
		 * True when the view is disabled or read-only; Paint then uses the disabled checkbox
		 * images and the disabled caption color.
		 */
		public boolean  			isdisabled_;
		public int                  frameFoucsColor_ = com.welmerex.gaea.client.util.CSSUtil.parseColor("#ff6e02", 0);
	
		public TreeInfo() {
		}
	
		/**
		 * Only drops references; the drawables come from the view's fields and are not released
		 * here.
		 */
		public void dispose() {
			deployImage_ = null;
			undeployImage_ = null;
			leafIocnImage_ = null;
			checkboxImage_ = null;
			selectCheckboxImage_ = null;
			parentItemRc_ = null;
			checkBoxSize_ = null;
			iconSize_ = null;
			indentSize_ = null;
			expandSize_ = null;
			totaltreeSize_ = null;
			pTreeView_ = null;
			pGraphics_ = null;
		}
	
	}
	
	public static final String tag = "TreeView";
	
	/**
	 * Values written into downItemType.x_ by Tree_Item.MouseDown and dispatched on in onMouseDown
	 * to tell which part of a row was tapped.
	 */
	public   static final int     				TREE_ITEM_DEPLOY_DOWN = 0;
	public   static final int     				TREE_ITEM_CHECKBOX_DOWN = 1;
	public   static final int     				TREE_ITEM_CAPTION_DOWN = 2;
	/**
	 * Values of Tree_Item.checkBoxType_: an explicit checkbox, explicitly none, or defer to the
	 * view-wide isCheckBox_ through isHasCheckBox.
	 */
	public   static final int     				TREECHECKBOXTYPE_HASCHECKBOX = 1;
	public   static final int     				TREECHECKBOXTYPE_NOCHECKBOX = 2;
	public   static final int     				TREECHECKBOXTYPE_USEPARENTATTRIBUTE = 3;
	/**
	 * Values of Tree_Item.initialSelectedState_, set from a per-node attribute and resolved into
	 * isCheckBox by initialSelected.
	 */
	final static public  int                    TREECHECKBOXSTATE_USEPARENT = 6;
	 final public int                     TREECHECKBOXSTATE_SELECTED = 4;
	 final public int                     TREECHECKBOXSTATE_UNSELECTED = 5;
	public   static final int     				TREE_LINE_COLOR = UIbase.COLOR_Gray;	// tree线颜色
	
	  /**
	   * One tree node: its parsed attributes, its layout rectangles (sizes set by getTreeSize,
	   * positions by setPosition), its checked, expanded and focus flags, and its ordered
	   * children.
	   */
	  public static class Tree_Item {
	        public String checkboxfilename;
	        /**
	         * When true the node gets an expand icon and expand-slot layout even with no children,
	         * and clickTreeItem still follows its collapse link.
	         */
	        public boolean iscollapse;
	        /**
	         * Height of this row plus every visible descendant row, recomputed by setPosition and
	         * used there to place the next sibling below this subtree.
	         */
	        public int treeItemTotalHeight;
	        public String itemIconleafPath;
	        /**
	         * Row rectangle; the four rectangles below are the expand box, checkbox, icon and
	         * caption inside it, each possibly zero-sized when that part is absent.
	         */
	        public Rect_ itemRc;
	        public Rect_ itemCheckBoxRc;
	        public Rect_ itemIconRc;
	        public Rect_ itemCaptionRc;
	        public Rect_ itemexpandRc;
	        public ArrayList<Tree_Item> clildList;
	        public Tree_Item pTreeItemParent;
	        public Element itemElement;
	        public String sCaption;
	        public String sValue;
	        public String sHerf;
	        public String sID;
	        public String urlType;
	        public String downloadFileName;
	        /**
	         * Link target type for sHerf, produced by Utils.getTargetTypebyString from the element
	         * attribute.
	         */
	        public short target;
	        /**
	         * Set once the caption has been measured, so getTreeSize skips re-measuring unless
	         * called with isChange.
	         */
	        public boolean isMeasureText;
	        /**
	         * Checked state of the checkbox; whether a checkbox exists at all is decided
	         * separately by checkBoxType_ through isHasCheckBox.
	         */
	        public boolean isCheckBox;
	        /**
	         * isFocus marks the focused node; the three flags below say which part of it was
	         * tapped, and captionFocus switches the caption to the focus color.
	         */
	        public boolean isFocus;
	        public boolean expandFocus;
	        public boolean checkFocus;
	        public boolean captionFocus;
	        /**
	         * Expanded state; only expanded nodes lay out, paint, hit-test and measure their
	         * children.
	         */
	        public boolean isDeploy;
	        public int checkBoxType_;
	        public String checkBoxHref;
	        public String checkBoxHrefTarget;
	        public String checkBoxHrefUrlType;
	        /**
	         * "left" (any case) puts the checkbox before the expand box when the node has one; any
	         * other value keeps the default order.
	         */
	        public String checkboxLocation;
	        public String collapsehref;
	        public String collapsetarget;
	        public String collapseurltype;
	        public String collapsefilename;
	        /**
	         * Explicit initial checked state read from the element, or TREECHECKBOXSTATE_USEPARENT
	         * to inherit during initialSelected.
	         */
	        private int initialSelectedState_;
    		public HashMap<Tree_Item, JSTreeItemVlaue> jsTreeItemMap_ = new HashMap<Tree_Item, JSTreeItemVlaue>();
    		/**
    		 * When set, addChild writes "false" rather than an empty string to the new element for
    		 * an unchecked child.
    		 */
    		public boolean isJSSetCheckBox_ = false;

	        /**
	         * Sets the checked flag on this node and every descendant, without touching elements
	         * or honouring manual mode as SetCheckBox does.
	         */
	        public void setCheckBox(boolean b) {
	            isCheckBox = b;
	            for (int i = 0; i < clildList.size(); i++) {
	                Tree_Item ti = clildList.get(i);
	                ti.setCheckBox(b);
	            }
	        }
	
	        /**
	         * Builds a node with no element and no parent; addChild later creates an element for
	         * it when the new parent has one. Unlike the two-argument constructor it starts
	         * collapsed even with a null parent.
	         */
	        public Tree_Item() {
	            clildList = new ArrayList<Tree_Item>();
	            pTreeItemParent = null;
	
	            itemRc = new Rect_();
	            itemCheckBoxRc = new Rect_();
	            itemIconRc = new Rect_();
	            itemCaptionRc = new Rect_();
	            itemexpandRc = new Rect_();
	            target = 1;
	            isCheckBox = false;
	            isFocus = false;
	            checkFocus = false;
	            captionFocus = false;
	            expandFocus = false;
	            isDeploy = false;
	            checkboxLocation = "right";
	            urlType = "";
	            collapsehref = "";
	            collapsetarget = "";
	            collapseurltype = "";
	            checkboxfilename = "";
	            collapsefilename = "";
	
	            sCaption = "";
	            sValue = "";
	            sHerf = "";
	            sID = "";
	            checkBoxHref = "";
	            checkBoxHrefTarget = "_blank";
	            checkBoxHrefUrlType = "";
	            downloadFileName = "";
	            isMeasureText = false;
	            treeItemTotalHeight = 0;
	            checkBoxType_ = TREECHECKBOXTYPE_USEPARENTATTRIBUTE;
	    		initialSelectedState_ = TREECHECKBOXSTATE_USEPARENT;
	    		iscollapse = false;
	    		itemIconleafPath = "";
	        }
	
	        /**
	         * Fields not set here (checkboxLocation, checkboxfilename, collapsefilename,
	         * initialSelectedState_) are assigned by setItemPropertiesFromAttributes right after
	         * construction.
	         */
	        public Tree_Item(Tree_Item parent, Element ele) {
	            clildList = new ArrayList<Tree_Item>();
	            pTreeItemParent = parent;
	            itemRc = new Rect_();
	            itemCheckBoxRc = new Rect_();
	            itemIconRc = new Rect_();
	            itemCaptionRc = new Rect_();
	            itemexpandRc = new Rect_();
	            isCheckBox = false;
	            isFocus = false;
	            checkFocus = false;
	            captionFocus = false;
	            expandFocus = false;
	
	            itemElement = ele;
	            // Only the root starts expanded, so the first paint shows the root and its direct
	            // children.
	            if (parent == null)
	                isDeploy = true;
	            else
	                isDeploy = false;
	
	            urlType = "";
	            collapsehref = "";
	            collapsetarget = "";
	            collapseurltype = "";
	            sCaption = "";
	            sValue = "";
	            sHerf = "";
	            sID = "";
	            checkBoxHref = "";
	            checkBoxHrefTarget = "_blank";
	            checkBoxHrefUrlType = "";
	
	            isMeasureText = false;
	            treeItemTotalHeight = 0;
	            checkBoxType_ = TREECHECKBOXTYPE_USEPARENTATTRIBUTE;
	            iscollapse = false;
	        }
	
	        /**
	         * Clears this node's own child list and map without disposing the children themselves.
	         */
	        public void dispose() {
	            if (clildList != null)
	                clildList.clear();
	    		if (jsTreeItemMap_ != null) {
	    			jsTreeItemMap_.clear();
	    			jsTreeItemMap_ = null;
	    		}
	            clildList = null;
	
	            pTreeItemParent = null;
	            itemElement = null;
	            itemexpandRc = null;
	            itemCaptionRc = null;
	            itemIconRc = null;
	            itemCheckBoxRc = null;
	            itemRc = null;
	        }
	
	        // 设置checkbox状态
	        public void SetCheckBox(boolean b, HtmlPage htmlPage, boolean isManual) {
	            // In manual mode only this node changes; otherwise the same value is pushed to
	            // every descendant, so checking a parent checks its whole subtree and unchecking
	            // clears it.
	            isCheckBox = b;
	            // 弹出页面时把选中状态记录到元素属性
	            if (htmlPage != null && htmlPage.isPopPage_ == true) {
	                // In a pop-up page the checked state is also stored on the element so it is
	                // kept on the element as well as on the node.
	                itemElement.getAttributes().setAttribute(387, b);
	            }
	            if (isManual) {
	                return;
	            }
	            for (int i = 0; i < GetChildCount(); i++) {
	                Tree_Item treeitem = GetChildTreeItem(i);
	                treeitem.SetCheckBox(b, htmlPage, isManual);
	            }
	        }
	
	        // checkbox是否选中
	        public boolean GetCheckBox() {
	            return isCheckBox;
	        }
	
	        // 设置Tree节点展开状态
	        public void SetDeploy(boolean b, boolean all) {
	        	// With all set the same value is applied to every descendant; without it only this
	        	// node changes and children keep their own expanded state for when it reopens.
	        	isDeploy = b;
	            if (all == true) {
	                int count = GetChildCount();
	                for (int i = 0; i < count; i++) {
	                    Tree_Item item = clildList.get(i);
	                    item.SetDeploy(b, all);
	                }
	            }
	        }
	
	        // 节点是否处于展开状态
	        public boolean GetDeploy() {
	            return isDeploy;
	        }
	
	        // 设置节点焦点状态（未选中，设置各个项的焦点为假）
	        public void SetFocus(boolean b) {
	        	// Clearing focus also clears the three part flags; setting focus leaves them as
	        	// they are, so callers set the tapped part themselves.
	        	isFocus = b;
	            if (!isFocus) {
	            	expandFocus = false;
	            	checkFocus = false;
	            	captionFocus = false;
	            }
	        }
	
	        // 节点是否焦点状态
	        boolean GetFocus() {
	            return isFocus;
	        }
	
	        // 是否为父节点最后一个子节点
	        public boolean IsLastChild() {
	            // The root has no parent and so never counts as a last child.
	            if (pTreeItemParent == null)
	                return false;
	
	            int childcount = pTreeItemParent.GetChildCount();
	            Tree_Item item = pTreeItemParent.GetChildTreeItem(childcount - 1);
	            if (item == this)
	                return true;
	            else
	                return false;
	        }
	
	        // 模拟鼠标落下事件，相应不同区域设置Focus项
	        public Tree_Item MouseDown(int px, int py, Point downItemType, TreeInfo Treeinfo, boolean isTreeCheckBox) {
	            // Depth-first hit test. The row matches on its own rectangle or on a copy
	            // stretched to viewRc.width_, so taps right of a short caption still hit. Inside a
	            // hit row the expand box wins, then the checkbox if the node has one, then the
	            // caption, or any point of the row when the view has no global checkbox. A hit row
	            // is returned even when no part matched, leaving downItemType unchanged (-1 from
	            // onMouseDown). Children are searched only when this node is expanded.
	            if (downItemType == null)
	                return null;
	
	            if (Treeinfo == null)
	                return null;
	
	            Rect_ rc = new Rect_(itemRc);
	            rc.width_ = Treeinfo.pTreeView_.viewRc.width_ - rc.x_;
	            if (itemRc.contains(px, py) || rc.contains(px, py)) {
	            	Rect_ crc = new Rect_(itemCaptionRc);
	            	crc.width_ = Treeinfo.pTreeView_.viewRc.width_ - crc.x_;
	                if (itemexpandRc.contains(px, py)) {
	                    downItemType.x_ = TREE_ITEM_DEPLOY_DOWN;
	                    expandFocus = true;
	                    checkFocus = false;
	                    captionFocus = false;
	                } else if (itemCheckBoxRc.contains(px, py) && isHasCheckBox(Treeinfo)) {
	                    downItemType.x_ = TREE_ITEM_CHECKBOX_DOWN;
	                    expandFocus = false;
	                    checkFocus = true;
	                    captionFocus = false;
	                } else if (crc.contains(px, py) || isTreeCheckBox == false) {
	                    downItemType.x_ = TREE_ITEM_CAPTION_DOWN;
	                    expandFocus = true;
	                    checkFocus = false;
	                    captionFocus = true;
	                }
	                return this;
	            } else {
	                // A collapsed node hides its subtree, so taps over where hidden children were
	                // laid out cannot hit them.
	                if (isDeploy == true) {
	                    for (int i = 0; i < GetChildCount(); i++) {
	                        Tree_Item childItem = clildList.get(i);
	                        Tree_Item item = childItem.MouseDown(px, py, downItemType, Treeinfo, isTreeCheckBox);
	                        if (item != null)
	                            return item;
	                    }
	                    return null;
	                } else
	                    return null;
	
	            }
	        }
	
	        // 获得相应节点的子节点
	        public Tree_Item GetChildTreeItem(int index) {
	            // Out-of-range indexes, including any index on a leaf, give null instead of
	            // throwing.
	            if (index >= 0 && index < GetChildCount()) {
	                return clildList.get(index);
	            }
	            return null;
	        }
	
	        // 计算节点文本的大小
	        public Size getCaptionSize(TreeInfo treeinfo) {
	            // Width is the measured text width, height is the font size; an empty or null
	            // caption gives 0 by 0, which leaves a zero-width caption slot.
	            Size size = new Size();
	            if (sCaption != null && sCaption.length() > 0) {
					int width = GaeaMain.getGraphic().measureTextWidth(
					    treeinfo.itemCaptionFont_, sCaption);
	                int height = treeinfo.itemCaptionFont_.size_;
	                size.width_ = width;
	                size.height_ = height;
	            }
	            return size;
	        }
	
	        // 计算选择框是否不在左侧
	        public boolean isHasItemCheckBoxRight(TreeInfo treeinfo) {
	            // 若设置的位置为左侧并且存在选择框，则为左侧选择框
	            boolean leftCheckBox = (checkboxLocation.equalsIgnoreCase("left") && isHasCheckBox(treeinfo));
	
	            // Returns true also when the node has no checkbox at all, so the "right" layout is
	            // the default path in setPosition, Paint and getTreeSize.
	            if (leftCheckBox) 
	                return false;
	            else 
	                return true;
	        }
	
	        /**
	         * The USEPARENTATTRIBUTE case reads the view-wide flag copied into TreeInfo, not the
	         * parent node's own checkbox.
	         */
	        public boolean isHasCheckBox(TreeInfo treeinfo) {
	            if (checkBoxType_ == TREECHECKBOXTYPE_HASCHECKBOX)
	                return true;
	            else if (checkBoxType_ == TREECHECKBOXTYPE_NOCHECKBOX)
	                return false;
	            else {
	                if (treeinfo.isCheckBox_)
	                    return true;
	                else
	                    return false;
	            }
	        }
	
	        /**
	         * Also writes "true" or "false" to the element attribute that
	         * setItemPropertiesFromAttributes turns into checkBoxType_, so a later rebuild from
	         * elements keeps the choice.
	         */
	        public void setHasCheckBox(boolean hasCheckBox) {
	            if (hasCheckBox) {
	                checkBoxType_ = TREECHECKBOXTYPE_HASCHECKBOX;
	                if (itemElement != null) {
	                    itemElement.attributes_.setAttribute(263, "true");
	                }
	            } else {
	                checkBoxType_ = TREECHECKBOXTYPE_NOCHECKBOX;
	                if (itemElement != null) {
	                    itemElement.attributes_.setAttribute(263, "false");
	                }
	            }
	        }
	
	        /**
	         * Draws this node, then, if expanded, its children and the dotted connector lines.
	         * Relies on rectangles placed by setPosition in the same paint pass.
	         */
	        public void Paint(Graphic g, TreeInfo treeinfo, Rect_ updateRc, Rect_ bodyRc,
	            EventObj.DrawViewEvent e) {
	            if (g == null)
	                return;
	
	            if (treeinfo == null)
	                return;
	
	            int childcount = GetChildCount();
	            Rect_.Intersect(itemCaptionRc, bodyRc, treeIntersect);
	
	            // A caption below bodyRc's bottom skips the node and its subtree; a caption above
	            // the top is skipped only for leaves, so a scrolled-up expanded parent still
	            // paints its visible children.
	            if (itemCaptionRc.GetBottom() > bodyRc.GetBottom() || (itemCaptionRc.y_ < bodyRc.y_ && childcount <= 0))
	                return;
	
	            // 画展开或关闭图标
	            if (childcount > 0 || iscollapse) {
	                if (isDeploy) {
	                    if (treeinfo.deployImage_ != null && itemexpandRc != null)
	                        g.drawImageInfo(treeinfo.deployImage_, g.getCanvas(), itemexpandRc, null);
	                } else {
	                    if (treeinfo.undeployImage_ != null && itemexpandRc != null) {
	                        g.drawImageInfo(treeinfo.undeployImage_, g.getCanvas(), itemexpandRc, null);
	                    }
	                }
	            }
	
	            // 画checkbox
	            if (this.isHasCheckBox(treeinfo)) {
	                // The background is drawn in a rectangle shrunk by one pixel, and the check
	                // image in a copy inset by the zoomed border size, so the image sits inside
	                // the border.
	                Rect_ rc = new Rect_(itemCheckBoxRc);
	                Rect_ rc1 = new Rect_(itemCheckBoxRc);
	                rc.zoom(-1);
					int defaultBorderSize = Utils.zoomBorderSize(Utils.changeDipToPx(1));
					int borderRadio = Utils.changeDipToPx(1);
					g.drawFillRoundRect(rc, treeinfo.checkboxBackGroundColor, treeinfo.checkboxBorderColor, 
							treeinfo.cornerSize, treeinfo.checkboxBoderSize, false, -1.0);
					if (treeinfo.checkboxBoderSize > 0) {
						int borderSize = Utils.zoomBorderSize(treeinfo.checkboxBoderSize);
						rc1.zoom(-borderSize);
					}
	                // Picks one of four images by checked state and the disabled/read-only flag; a
	                // missing image leaves only the box background.
	                if (GetCheckBox()) {
						if (treeinfo.isdisabled_ == true) {
							if (treeinfo.selectCheckboxDisImage_ != null)
								g.drawImageInfo(treeinfo.selectCheckboxDisImage_,
										g.getCanvas(), rc1, null);
						} else {
							if (treeinfo.selectCheckboxImage_ != null)
								g.drawImageInfo(treeinfo.selectCheckboxImage_,
										g.getCanvas(), rc1, null);
						}
	                } else {
	                	if (treeinfo.isdisabled_ == true) {
	                		if (treeinfo.checkboxDisImage_ != null)
	                			g.drawImageInfo(treeinfo.checkboxDisImage_, g.getCanvas(), rc1,
									null);
	                	} else {
	                		if (treeinfo.checkboxImage_ != null)
	                			g.drawImageInfo(treeinfo.checkboxImage_, g.getCanvas(), rc1, null);
	                	}
	                }
	            }
	
	            // 画图标
	            Drawable treeleafImage = treeinfo.leafIocnImage_;
	            // A per-node icon path, when it loads, replaces the shared leaf image for this
	            // node only.
	            String iconLeafAbsolutePath = itemIconleafPath;
	            if (iconLeafAbsolutePath != null && iconLeafAbsolutePath.length() > 0) {
	                Drawable image = ImageManager.getInstance().getCustomImage(
	                    iconLeafAbsolutePath, com.welmerex.gaea.client.html.HtmlPage.getHtmlPageUID());
	                if (image != null) {
	                    treeleafImage = image;
	                }
	            }
	            // Icons are drawn only for nodes with no children that are not iscollapse; such
	            // nodes show the expand image instead.
	            if (iscollapse || treeleafImage == null) {
	            } else {
	                if (treeleafImage != null && itemIconRc != null && GetChildCount() <= 0)
	                    g.drawImageInfo(treeleafImage, g.getCanvas(), itemIconRc, null);
	            }
	
				// disable时字体颜色不同
				if (treeinfo.isdisabled_ == true) {
					// Disabled and read-only views always use the disabled font color, ignoring
					// caption focus.
					g.drawString(sCaption, UIbase.COLOR_DISABLED_FONT,
							itemCaptionRc, 0,
							50, treeinfo.itemCaptionFont_, -1);
				} else {
					int color = treeinfo.fontColor_;
					if (captionFocus)
						color = treeinfo.fontFoucsColor;
					// 画文本
					g.drawString(sCaption, color, itemCaptionRc, 0,
							50, treeinfo.itemCaptionFont_, -1);
				}
	
	            // 画child
	            if (isDeploy && childcount > 0) {
	                // Children are painted before the connectors, so the dotted lines are drawn
	                // over them.
	                for (int i = 0; i < childcount; i++) {
	                    Tree_Item treeitem = clildList.get(i);
	                    treeitem.Paint(g, treeinfo, updateRc, bodyRc, e);
	                }
	                // 把tree线画好
	                Point pointSrc = new Point();
	                Point pointDest = new Point();
	                if (!isHasItemCheckBoxRight(treeinfo)) {
	                	pointSrc.x_ = itemCheckBoxRc.x_ + itemCheckBoxRc.width_ / 2;
	                }else {
	                    pointSrc.x_ = itemRc.x_ + itemexpandRc.width_ / 2;
	                }
	                pointSrc.x_ = itemRc.x_ + itemexpandRc.width_ / 2;
	                // The vertical trunk runs from the bottom of this row down to the vertical
	                // middle of the last child's row.
	                pointSrc.y_ = itemRc.y_ + itemRc.height_;
	                Tree_Item treeitem = clildList.get(childcount - 1);
	                pointDest.x_ = pointSrc.x_;
	                pointDest.y_ = treeitem.itemRc.y_ + treeitem.itemRc.height_ / 2;
	                g.drawDotLine(TREE_LINE_COLOR, pointSrc, pointDest);
	
	                // One horizontal branch per child, from the trunk to the child's row start.
	                for (int i = 0; i < childcount; i++) {
	                    Tree_Item childTreeitem = clildList.get(i);
	                    pointDest.x_ = childTreeitem.itemRc.x_;
	
						// For leaf children without icons the branch end is pushed past the empty
						// expand slot when any sibling has a checkbox, and past the checkbox slot
						// when this child has none, then capped at the caption's left edge.
						// Example with expand 96, checkbox 96, dis 24, child x 200, caption x 300:
						// 200+120=320, then +120=440, capped to 300.
						if (childTreeitem.clildList.size() <= 0
								&& !childTreeitem.iscollapse && treeinfo.iconSize_.width_ <= 0) {
							boolean isCheckBoxExist = false;
							if (childTreeitem.pTreeItemParent != null) {
								for (int j = 0; j < childTreeitem.pTreeItemParent.clildList
										.size(); j++) {
									Tree_Item item = childTreeitem.pTreeItemParent.clildList
											.get(j);
									if (item.isHasCheckBox(treeinfo)) {
										isCheckBoxExist = true;
										break;
									}
								}
							}
							if (isCheckBoxExist) {
								pointDest.x_ = pointDest.x_
										+ treeinfo.expandSize_.width_
										+ treeinfo.dis;
							}
							if (!childTreeitem.isHasCheckBox(treeinfo)) {
								pointDest.x_ = pointDest.x_
										+ treeinfo.checkBoxSize_.width_
										+ treeinfo.dis;
							}
							if (pointDest.x_ > childTreeitem.itemCaptionRc.x_) {
								pointDest.x_ = childTreeitem.itemCaptionRc.x_;
							} 
						} 
	                    pointDest.y_ = childTreeitem.itemRc.y_ + treeitem.itemRc.height_ / 2;
	                    pointSrc.y_ = pointDest.y_;
	                    g.drawDotLine(TREE_LINE_COLOR, pointSrc, pointDest);
	                }
	            }
	        }
	
	        /**
	         * Places this node's rectangles from point and recursively places visible children
	         * below it, accumulating treeItemTotalHeight. Widths and heights must already be set
	         * by getTreeSize; only positions change here, apart from rectangles zeroed for absent
	         * parts.
	         */
	        public void setPosition(Point point, TreeInfo treeinfo) {
	            int count = GetChildCount();
	            treeItemTotalHeight = 0;
	            itemRc.x_ = point.x_;
	            itemRc.y_ = point.y_ + treeinfo.dis;
	
				// In the default right layout, or for a leaf with no icon and no collapse mark,
				// the expand slot is anchored at point.x_; in left layout the checkbox is.
				if (isHasItemCheckBoxRight(treeinfo)
						|| (treeinfo.iconSize_.width_ <= 0 && count <= 0 && iscollapse == false)) {
					itemexpandRc.x_ = point.x_;
					itemexpandRc.y_ = itemRc.y_ + (itemRc.height_ - itemexpandRc.height_) / 2;
				} else {
					itemCheckBoxRc.x_ = point.x_;
					itemCheckBoxRc.y_ = itemRc.y_ 
							+ (itemRc.height_ - itemCheckBoxRc.height_) / 2;
				}
	
	            // Parents never show an icon, so the icon rectangle is zeroed.
	            if (count > 0) {
	                itemIconRc.x_ = 0;
	                itemIconRc.y_ = 0;
	                itemIconRc.width_ = 0;
	                itemIconRc.height_ = 0;
					// Example, right layout with a checkbox, point.x_ 0, expand 96, dis 24: expand
					// at 0 and checkbox at 120; in left layout the checkbox stays at 0 and expand
					// moves to 120.
					if (isHasCheckBox(treeinfo)) {
						if (isHasItemCheckBoxRight(treeinfo)) {
							itemCheckBoxRc.x_ = itemexpandRc.x_
									+ itemexpandRc.width_ 
									+ treeinfo.dis;
							itemCheckBoxRc.y_ = itemRc.y_
									+ (itemRc.height_ - itemCheckBoxRc.height_) 
									/ 2;
						} else {
							itemexpandRc.x_ = itemCheckBoxRc.x_ + itemCheckBoxRc.width_
									+ treeinfo.dis; 
							itemexpandRc.y_ = itemRc.y_ 
									+ (itemRc.height_ - itemexpandRc.height_) / 2;
						}
					} else { // 不包含checkbox
						// Without a checkbox a zero-size checkbox rectangle is still placed after
						// the anchored slot, because caption placement adds its x and width.
						if (isHasItemCheckBoxRight(treeinfo)) {
							itemCheckBoxRc.x_ = itemexpandRc.x_
									+ itemexpandRc.width_;
						} else {
							itemexpandRc.x_ = itemCheckBoxRc.x_ + itemCheckBoxRc.width_; 
						}
						itemCheckBoxRc.y_ = 0;
						itemCheckBoxRc.width_ = 0;
						itemCheckBoxRc.height_ = 0;
					}
	            } else { 
	            	// A leaf with icons puts the icon in the expand slot in right layout, or after
	            	// the checkbox in left layout.
	            	if (treeinfo.iconSize_.width_ > 0) {
	                    if (isHasItemCheckBoxRight(treeinfo)) {
	                        itemIconRc.y_ = itemRc.y_ + (itemRc.height_ - itemIconRc.height_) / 2;
	                        itemIconRc.x_ = itemexpandRc.x_;
	                    } else {
	                    	itemIconRc.y_ = itemRc.y_ + (itemRc.height_ - itemIconRc.height_) / 2;
	                    	itemIconRc.x_ = itemCheckBoxRc.x_ + itemCheckBoxRc.width_
	                                + treeinfo.dis;
	                    }
	                } else {
	                    // No icons configured: a zero-size icon rectangle sits at the slot start.
	                    itemIconRc.y_ = 0;
	                    if (isHasItemCheckBoxRight(treeinfo)) {
	                    	itemIconRc.x_ = itemexpandRc.x_;
	                    } else {
	                    	itemIconRc.x_ = itemCheckBoxRc.x_;
	                    }
	                    itemIconRc.width_ = 0;
	                    itemIconRc.height_ = 0;
	                } 
	            	
					if (isHasCheckBox(treeinfo)) { // 包含checkbox
						if (isHasItemCheckBoxRight(treeinfo)) {
							itemCheckBoxRc.x_ = itemexpandRc.x_
									+ itemexpandRc.width_
									+ treeinfo.dis;
							itemCheckBoxRc.y_ = itemRc.y_
									+ (itemRc.height_- itemCheckBoxRc.height_) 
									/ 2;
						} else {
							// An icon-less, non-collapse leaf had its expand slot anchored at
							// point.x_ by the first branch, so in left layout its checkbox follows
							// that empty slot.
							if (treeinfo.iconSize_.width_ > 0 || iscollapse) {// 有图标或关闭标志
								itemexpandRc.x_ = itemCheckBoxRc.x_ + itemCheckBoxRc.width_
										+ treeinfo.dis;
								itemexpandRc.y_ = itemRc.y_
										+ (itemRc.height_ - itemexpandRc.height_)/ 2;
							}else {
								itemCheckBoxRc.x_ =itemexpandRc.x_+ itemexpandRc.width_+ treeinfo.dis;
								itemCheckBoxRc.y_ = itemRc.y_+ (itemRc.height_ - itemCheckBoxRc.height_)/ 2;
							}
						}
					} else { // 不包含checkbox
						itemCheckBoxRc.x_ = itemexpandRc.x_ + itemexpandRc.width_;
						itemCheckBoxRc.y_ = 0;
						itemCheckBoxRc.width_ = 0;
						itemCheckBoxRc.height_ = 0;
					}
	            }
	
	            // The caption follows the expand slot when the node has one in left layout,
	            // otherwise the checkbox slot; with no checkbox that slot has zero width but dis
	            // is still added. Example, right layout: checkbox at 120, width 96, dis 24 gives
	            // caption x 240.
	            if (!isHasItemCheckBoxRight(treeinfo)) {
	                if (count > 0 || treeinfo.iconSize_.width_ > 0 || iscollapse) { // 有图标或关闭标志
						itemCaptionRc.x_ = itemexpandRc.x_ + itemexpandRc.width_
								+ treeinfo.dis;
						itemCaptionRc.y_ = itemRc.y_
								+ (itemRc.height_ - itemCaptionRc.height_) / 2;
						
	                } else {
	                    itemCaptionRc.x_ = itemCheckBoxRc.x_ + itemCheckBoxRc.width_
	                            + treeinfo.dis;
	                    itemCaptionRc.y_ = itemRc.y_
								+ (itemRc.height_ - itemCaptionRc.height_) / 2;
	                }
	            } else {
	            	itemCaptionRc.x_ = itemCheckBoxRc.x_ + itemCheckBoxRc.width_ + treeinfo.dis;
	            	itemCaptionRc.y_ = itemRc.y_ + (itemRc.height_ - itemCaptionRc.height_) / 2; 
	            }
	
				// This row counts itemHeight_ plus dis above and below.
				treeItemTotalHeight += (treeinfo.itemHeight_ + treeinfo.dis * 2);
	            if (isDeploy && count >0) {
	                // The first child starts one row (itemHeight_ + 2*dis) below point; each later
	                // child starts at the previous child's start (its itemRc.y_ minus dis) plus
	                // that child's total height, so an expanded sibling pushes later siblings
	                // down. Example, row 144 and point.y_ 0: child 0 starts at 144; if it shows
	                // two children its total is 432, so child 1 starts at 576.
	                for (int i = 0; i < count; i++) {
	                    Tree_Item treeitem = clildList.get(i);
	                    int height = treeinfo.itemHeight_ + treeinfo.dis * 2;
	                    Point lastPoint = new Point();
						lastPoint.x_ = point.x_;
						lastPoint.y_ = point.y_;
	                    if (i - 1 >= 0) {
	                    	Tree_Item lastTreeItem = clildList.get(i - 1);
	                        height = lastTreeItem.treeItemTotalHeight;
	                        lastPoint.y_ = lastTreeItem.itemRc.y_ - treeinfo.dis;
	                    }
	
	                    Point startPoint = new Point();
	                    startPoint.x_ = lastPoint.x_ + treeinfo.indentSize_.width_;
	                    startPoint.y_ = lastPoint.y_ + height;
	
	                    // Left layout adds dis to the indent, shifting children a little further
	                    // right.
	                    if (!isHasItemCheckBoxRight(treeinfo)) {
	                        startPoint.x_ = startPoint.x_ + treeinfo.dis;
	                    }
						treeitem.setPosition(startPoint, treeinfo);
	                    treeItemTotalHeight += treeitem.treeItemTotalHeight;
	                }
	            }
	        }
	
	        /**
	         * Same bounds check as GetChildTreeItem.
	         */
	        public Tree_Item getChildTreeItem(int i) {
	            if (i >= 0 && i < GetChildCount())
	                return clildList.get(i);
	            else
	                return null;
	        }
	
	        public int GetChildCount() {
	            return clildList.size();
	        }
	
			/**
			 * Out-of-range indexes are ignored. The removed node loses its parent link and its
			 * child list; its element stays where it was.
			 */
			public void removeTreeItemAt(Tree_Item treeItem, int index) {
	        	if(index >= 0 && index < clildList.size()) {
	        		Tree_Item item = clildList.get(index);
					item.pTreeItemParent = null;
	        		item.clildList.clear();
	        		clildList.remove(index);
	        	}
	        }
	        
			/**
			 * Removes the first direct child whose id matches ignoring case and returns; otherwise
			 * searches each child's subtree. A match found deeper does not stop the loop, so later
			 * siblings' subtrees are still searched. Only direct children of the node it is called
			 * on are tested, never that node itself.
			 */
			public void removeTreeItemById(String id) {
				for (int i = 0; i < clildList.size(); i++) {
					Tree_Item item = clildList.get(i);
					if (item.sID.equalsIgnoreCase(id)) {
						clildList.remove(i);
						return;
					} else {
						item.removeTreeItemById(id);
					}
				}
			}
			
			/**
			 * Appends the child. When the child has no element but this node has one, a new child
			 * element is created under this node's element, the child's checkbox presence is
			 * written to it, and the parent link is set; a child that already has an element keeps
			 * its existing parent link.
			 */
			public void addChild(Tree_Item treeItem) {
				clildList.add(treeItem);
				if (treeItem.itemElement == null && itemElement != null) {
					Element e = new Element(itemElement.getDocument(),
							itemElement, 0, 0);
					// The new element gets "true" when the child has an explicit checkbox, or when
					// it does not refuse one and this parent is currently checked.
					boolean checked = false;
					if (treeItem.checkBoxType_ == TREECHECKBOXTYPE_HASCHECKBOX) 
						checked = true;
					else if (treeItem.checkBoxType_ != TREECHECKBOXTYPE_NOCHECKBOX && GetCheckBox())
						checked = true;
					if (treeItem.isJSSetCheckBox_) {
						if (checked) {
							String sc = new String("true");
							e.attributes_.setAttribute(263, sc);
						} else {
							String sc = new String("false");
							e.attributes_.setAttribute(263, sc);
						}
					} else {
						String sc = "";
						if (checked)
							sc = "true";
						e.attributes_.setAttribute(263, sc);
					}
					treeItem.itemElement = e;
					treeItem.pTreeItemParent = this;
					itemElement.childElements.add(e);
				}
			}
	
			/**
			 * Delegates to addChild on this node.
			 */
			public void addTreeItem(Tree_Item parentTreeItem, Tree_Item childTreeItem) {
				addChild(childTreeItem);
	        }
	
	        public String getCheckBoxHref() {
	            return checkBoxHref;
	        }
	
	        public void setCheckBoxHref(String checkBoxHref) {
	            this.checkBoxHref = checkBoxHref;
	        }
	
	        public String getCheckBoxHrefTarget() {
	            return checkBoxHrefTarget;
	        }
	
	        public void setCheckBoxHrefTarget(String checkBoxHrefTarget) {
	            this.checkBoxHrefTarget = checkBoxHrefTarget;
	        }
	
	        public String getCheckBoxHrefUrlType() {
	            return checkBoxHrefUrlType;
	        }
	
	        public void setCheckBoxHrefUrlType(String checkBoxHrefUrlType) {
	            this.checkBoxHrefUrlType = checkBoxHrefUrlType;
	        }
	
	    }
	// 页面元素定义
	private Drawable        checkboxImageNormal;
	private Drawable        checkboxImageSelected;
	/**
	 * Open and closed expand images: the custom file when its path survived the existence check,
	 * else built-in drawables; loaded in setSize and again in init.
	 */
	private Drawable        dePloyImage;
	private Drawable        unDePloyImage;
	private Drawable        leafImage;
	private Drawable		backgroundImage;
	private Drawable		titleImage;
	/**
	 * Root node built from the view's own element; rebuilt by setPropertiesFromAttributes.
	 */
	public Tree_Item   pRootTreeItem;
	/**
	 * Measured size of the visible tree, refreshed in init; pen-move panning uses it to bound the
	 * tree's position.
	 */
	private Size    treeSize = new Size();
	
	// 控件坐标，包括child
	public Rect_     bodyRc = new Rect_();
	/**
	 * Paint area without the title, recomputed on every onPaintTree.
	 */
	public Rect_     treeRc = new Rect_();
	
	// CSS属性设置
	private int     backGroundColor_;
	
	private String     title;
	private Size     	titleImageSize;
	private Size     	titleSize;
	private String 		titleImagePath;
	private Font		itemCaptionFont;
	private Font 		titleFont;
	
	// 默认属性设置
	private short   fontSize;
	private int     fontColor;
	private int     defaultBackGroundColor_;
	private int     defaultFontSize_;
	private int     defaultFontColor_;
	
	public HashMap<Tree_Item, JSTreeItemVlaue> jsTreeItemMap_ = new HashMap<Tree_Item, JSTreeItemVlaue>();;
	
	/**
	 * View-wide checkbox presence, used by nodes whose checkBoxType_ is
	 * TREECHECKBOXTYPE_USEPARENTATTRIBUTE.
	 */
	public boolean  isCheckBox_ = false;	// 是否拥有checkbox
	/**
	 * CSS height read in init; when positive, pen moves pan the tree on both axes instead of the
	 * horizontal-only scroll.
	 */
	private int     cssHeight_;
	/**
	 * Manual mode: checking a node does not cascade to descendants, and nodes with no explicit
	 * initial state keep their own value instead of inheriting.
	 */
	private boolean ismanual = false;
	
	// 节点图标路径
	public String iconLeafabsolutePath;
	/**
	 * Absolute icon paths resolved in setParent from the relative ones below; set to "" when the
	 * file is missing or empty, which later code treats as no custom icon.
	 */
	public String iconOpenabsolutePath;
	public String iconCloseabsolutePath;
	public String iconLeafPath;
	public String iconOpenPath;
	public String iconClosePath;
	
	// skin
	private int checkboxBorderColor;
	private int checkboxBackGroundColor;
	private int cornerSize;
	private int fontFoucsColor;
	private String bgPath = "";
	private int checkboxBoderSize;
	private String checkboxDisOverLay;
	private Drawable checkboxDisImageNormal;
	private Drawable checkboxDisImageSelected;
	private String checkboxDisClickOverLay;
	private String checkboxOverLay;
	private String checkboxClickOverLay;
	
	public String checkboxLocation = "";
	// 当前焦点节点
	public Tree_Item pFocusTreeItem = null;
	
	/**
	 * Last horizontal pen delta from handlePenMoveEvent; its sign picks which of the two offsets
	 * below onPaintTree uses.
	 */
	public int      x = 0;
	/**
	 * Horizontal pan offsets for leftward and rightward drags, added to the root's x in
	 * onPaintTree.
	 */
	private int      scrollPosX=0;
	private int     scrollPosXR = 0;
	private Point   pLastPenDown;
	private Point   pLastPenMove;
	/**
	 * Intersection of the incoming clip and the paint rectangle, set on each paint.
	 */
	public Rect_    newChipRc = new Rect_();// 节点重绘区域
	public HtmlPage pPage;
	
	/**
	 * Static, so every TreeView instance and every node's Paint writes the same rectangle.
	 */
	static final public Rect_ treeIntersect = new Rect_();
	public int      checkIndex = 0;
	
	/**
	 * Spacing in pixels, Utils.changeDipToPx(8), set at the end of the constructor.
	 */
	public int      dis;// 间距
	
	/**
	 * Seeds padding, icon paths, font size and colors, border radius and checkbox overlays from
	 * the page's skin entry keyed by an element attribute. With no skin entry only fontColor and
	 * fontSize are set and the rest keep Java defaults.
	 */
	private void loadSkinStyle() {
		fontColor = ResMng.DEFAULT_FONT_COLOR;
        fontSize = (short) Utils.getFontSizeByEm(1.0, isNewApp());
		SkinManager skinMan = SkinManager.getInstance();
		String skinKey = getAttributes().getAttribute_Str(203, "");
		SkinManager.SkinInfo skinInfo = skinMan.getControlSkinInfo(71, getPage().appid_, skinKey);
		if (skinInfo != null) {
			viewPadding.topPadding = skinInfo.cssTable.getPaddingTop(viewPadding.topPadding);
			viewPadding.rightPadding = skinInfo.cssTable.getPaddingRight(viewPadding.rightPadding);
			viewPadding.bottomPadding = skinInfo.cssTable.getPaddingBottom(viewPadding.bottomPadding);
			viewPadding.leftPadding = skinInfo.cssTable.getPaddingLeft(viewPadding.leftPadding);
			
			iconLeafPath = skinInfo.cssTable.getIconLeaf();
			iconOpenPath = skinInfo.cssTable.getIconOpen();
			iconClosePath = skinInfo.cssTable.getIconClose();
			
			fontSize = (short) skinInfo.cssTable.getFontSize(fontSize, isNewApp());
			borderRadius = skinInfo.cssTable.getBorderRadius(Utils.changeDipToPx(4));
			
			defaultBackGroundColor_ = skinInfo.cssTable.getBackgroundColor(
					0, true);
			checkboxBackGroundColor = skinInfo.cssTable.getCheckBoxBackGroundColor(UIbase.COLOR_DEFAULT_BORDER);
			if (isNewApp()) {
				defaultFontSize_ = skinInfo.cssTable.getFontSize(
						Utils.getFontSizeByEm(1.0, isNewApp()), isNewApp());
			} else
				defaultFontSize_ = CSSUtil.getFontSize("normal",
						Utils.getFontSizeByEm(1.0, isNewApp()), isNewApp());
			defaultFontColor_ = skinInfo.cssTable.getColor(UIbase.COLOR_White, false);
			fontFoucsColor = skinInfo.cssTable.getFocusColor(UIbase.COLOR_White, false);
			fontColor = skinInfo.cssTable.getColor(fontColor, false);

			bgPath = skinInfo.cssTable.getBackgroundImage("");
			
			String checkBoxOverlay = skinInfo.cssTable.getCheckBoxOverlay();
			// The overlay string is split on commas into up to four paths in order: normal,
			// selected, disabled, disabled-selected; extra entries are ignored and missing ones
			// stay unset. Example: "a.png,b.png" sets only the first two.
			String[] checkboxs = checkBoxOverlay.split(",");
			for (int i = 0; i < checkboxs.length; i++) {
				if (i == 0) {
					checkboxOverLay = checkboxs[i];
				} else if (i == 1) {
					checkboxClickOverLay = checkboxs[i];
				} else if (i == 2) {
					checkboxDisOverLay = checkboxs[i];
				} else if (i == 3) {
					checkboxDisClickOverLay = checkboxs[i];
				}
			}
			
			checkboxBorderColor = skinInfo.cssTable.getCheckBoxBorderColor(Color.rgb(0x33, 0x33, 0x33));
			checkboxBoderSize = skinInfo.cssTable.getCheckBoxBorderSize(Utils.changeDipToPx(0));
			cornerSize = skinInfo.cssTable.getBorderRadius(Utils.changeDipToPx(4));
		}
	}
	public void checkChildCheckBoxAttribute() {
		if (isCheckBox_)
			return;
		isChildHasCheckBox(pRootTreeItem);
	}
	
	/**
	 * True if this node or any descendant has an explicit HASCHECKBOX type; nodes that defer to
	 * the view flag do not count.
	 */
	public boolean isChildHasCheckBox(Tree_Item treeItem) {
		if (treeItem == null)
			return false;
		if (treeItem.checkBoxType_ == TREECHECKBOXTYPE_HASCHECKBOX)
			return true;
		for (int i = 0; i < treeItem.clildList.size(); i++) {
			Tree_Item item = treeItem.clildList.get(i);
			if (isChildHasCheckBox(item))
				return true;
		}
		return false;
	}
	
	/**
	 * Depth-first, children before parents, clearing child lists and parent links; leaves also
	 * clear their map. Elements are not touched.
	 */
	private void deleteTreeItem(Tree_Item treeItem) {
		if (treeItem != null) {
			if (treeItem.clildList.size() > 0) {
				for (int i = treeItem.clildList.size() - 1; i >= 0; i--) {
					deleteTreeItem(treeItem.clildList.get(i));
				}
				treeItem.clildList.clear();
				treeItem.pTreeItemParent = null;
			} else {
				if (treeItem.clildList != null)
					treeItem.clildList.clear();
				if (treeItem.jsTreeItemMap_ != null)
					treeItem.jsTreeItemMap_.clear();
				treeItem.pTreeItemParent  = null;
			}
		}
	}
	
	private void deleteAllChildTreeItem() {
		deleteTreeItem(pRootTreeItem);
	}
	
	/**
	 * In a pop-up page with a click module, first reports the root's checked state and the
	 * semicolon-joined checked values through a PopTreeFinishEvent; this needs the tree intact, so
	 * it runs before the nodes are torn down.
	 */
	@Override
	public void dispose() {
		if (pPage.isPopPage_ && pPage.clickModule_ != null) {
			
			PopTreeFinishEvent e = new PopTreeFinishEvent();
			e.treeelement = pElement_;
			e.isSelectRoot = pRootTreeItem.isCheckBox;
			StringBuffer sb = new StringBuffer();
			getAllValue(pRootTreeItem, sb);
			e.szTreeValue = sb.toString();
			pPage.clickModule_.handleEvent(e, GaeaMain.getContext());
		}
		// After the tree is unlinked the view drops its images, rectangles and fonts, then
		// disposes the focus node and root.
		deleteAllChildTreeItem();
		checkboxImageNormal = null;
		checkboxImageSelected = null;
		unDePloyImage = null;
		dePloyImage = null;
		leafImage = null;
		backgroundImage = null;
		titleImage = null;
		pPage = null;
		newChipRc = null;
		treeRc = null;
		bodyRc = null;
		treeSize = null;
		titleImageSize = null; 
		titleSize = null;
		itemCaptionFont = null; 
		titleFont = null;
		pLastPenMove = null;
		pLastPenDown = null;
		if(pFocusTreeItem != null) {
			pFocusTreeItem.dispose();
		}
		pFocusTreeItem = null;
		if(pRootTreeItem!= null) {
			pRootTreeItem.dispose();
		}
		if(jsTreeItemMap_ != null) {
			jsTreeItemMap_.clear();
			jsTreeItemMap_ = null;
		}
		pRootTreeItem = null;
	}
	
	/**
	 * Orientation 1 returns the height computed in setSize; orientation 0 stores and returns the
	 * screen width; any other value gives 0.
	 */
	@Override
	public int getPreferredSpan(int orientation, Context gContext) {
		switch(orientation) {
		case 1:
			return viewHeight_;
		case 0:
			viewWidth_ = Utils.getScreenWidth();
			return viewWidth_;
		}
		
		return 0;
	}
	
	
	/**
	 * Padding is set before loadSkinStyle so the skin can override it, and the skin is loaded
	 * before the attributes so attribute icon paths override skin ones through their defaults.
	 */
	public TreeView(Element ele) {
		super(ele);
		style_ |= 1;	
		ismanual = false;
		isCheckBox_ = false;
		checkboxLocation = "";
		
		pFocusTreeItem = null;
		x = 0;
		scrollPosX = 0;
		scrollPosXR = 0;
		pLastPenDown = new Point();
		pLastPenMove = new Point();
		newChipRc = new Rect_();
		viewPadding = new EventObj.ViewPadding(12, 16, 12, 16);
		
		loadSkinStyle();
		setPropertiesFromAttributes();
		pPage = getPage();
		checkIndex = 0;

		// 默认间距
		dis = Utils.changeDipToPx(8);
	}
	
	/* 设置控件属性 */
	public void setPropertiesFromAttributes() {
		// Reads view-level flags and paths, then rebuilds the node tree from the element; the old
		// tree is unlinked first and pRootTreeItem and pFocusTreeItem are replaced by the new
		// root.
		deleteAllChildTreeItem();
		AttributeSet attibutes = getAttributes();
		name_ = attibutes.getAttribute_Str(200, "");
		
		boolean hasCheckBox = attibutes.getAttribute_Str(263, "false")
				.equalsIgnoreCase("true") ? true : false;
		if (hasCheckBox)
			isCheckBox_ = true;
		else
			isCheckBox_ = false;
		
		checkboxLocation = attibutes.getAttribute_Str(661, "right");
		isReadOnly_ = attibutes.getAttribute_Bool(215, false);
		isDisabled_ = attibutes.getAttribute_Bool(222, false);
		id_ = attibutes.getAttribute_Str(228, "");

		// Each icon attribute defaults to the path loaded from the skin, so the skin value stays
		// when the element gives none.
		iconLeafPath = attibutes.getAttribute_Str(329, iconLeafPath); // 叶子节点图标
		iconOpenPath = attibutes.getAttribute_Str(327, iconOpenPath); // 打开节点图标
		iconClosePath = attibutes.getAttribute_Str(328, iconClosePath);// 关闭节点图标
		ismanual = attibutes.getAttribute_Bool(269, false); // 是否是手工交互模式
		
		title = attibutes.getAttribute_Str(382, "");
		ismanual = attibutes.getAttribute_Bool(269, false);
		titleImagePath = attibutes.getAttribute_Str(383, "");
		titleImagePath = getUrlPath(titleImagePath);
		
		// The root node is built from the view's own element, its descendants from its nested
		// elements.
		setItemPropertiesFromAttributes(pElement_, null);
		checkChildCheckBoxAttribute();
		if (pRootTreeItem != null)
			pRootTreeItem.SetDeploy(true, false);
		// Initial checked states are resolved top-down, seeding the root with its own explicit
		// state.
		initialSelected(pRootTreeItem, ismanual, (pRootTreeItem.initialSelectedState_ == TREECHECKBOXSTATE_SELECTED) ? true : false);
	}
	
	/**
	 * An explicit true or false on a node wins; a node with no explicit value copies its parent's
	 * resolved state unless in manual mode, where it keeps its current value. Children are
	 * resolved after the parent so inheritance flows down. Example: root true, child unset,
	 * grandchild false, great-grandchild unset gives true, true, false, false.
	 */
	private void initialSelected(Tree_Item rootItem, 
			boolean isManual, 
			boolean isParentCheckbox) {
		if (rootItem.initialSelectedState_ == TREECHECKBOXSTATE_SELECTED)
			rootItem.isCheckBox = true;
		else if (rootItem.initialSelectedState_ == TREECHECKBOXSTATE_UNSELECTED)
			rootItem.isCheckBox = false;
		else if (!isManual)
			rootItem.isCheckBox = isParentCheckbox;
		for (int i = 0; i < rootItem.GetChildCount(); i++) {
			Tree_Item item = rootItem.getChildTreeItem(i);
			initialSelected(item, isManual, rootItem.isCheckBox);
		}
	}
	
	/**
	 * Builds one node from an element in pre-order, links it under parent (or makes it root), then
	 * recurses into the element's children.
	 */
	public void setItemPropertiesFromAttributes(Element itemElement, TreeView.Tree_Item parent) {
		TreeView.Tree_Item item = new TreeView.Tree_Item(parent, itemElement);
		item.sCaption = itemElement.attributes_.getAttribute_Str(233, "");
		item.sValue = itemElement.attributes_.getAttribute_Str(201, "");
		item.sHerf = itemElement.attributes_.getAttribute_Str(216, "");
		item.sID = itemElement.attributes_.getAttribute_Str(228, "");
		item.urlType = itemElement.attributes_.getAttribute_Str(287, "");
		item.downloadFileName = itemElement.attributes_.getAttribute_Str(357, "");
		String s = itemElement.attributes_.getAttribute_Str(263, "");
		
		// "true" and "false" are compared ignoring case; any other value, including empty, defers
		// to the view-wide flag.
		if (s.equalsIgnoreCase("true"))
			item.checkBoxType_ = TREECHECKBOXTYPE_HASCHECKBOX;
		else if (s.equalsIgnoreCase("false"))
			item.checkBoxType_ = TREECHECKBOXTYPE_NOCHECKBOX;
		else
			item.checkBoxType_ = TREECHECKBOXTYPE_USEPARENTATTRIBUTE;
		// Every node copies the view-wide checkbox location; there is no per-node override here.
		item.checkboxLocation = checkboxLocation;
		s = itemElement.attributes_.getAttribute_Str(732, "");
		if (s.equalsIgnoreCase("true"))
			item.iscollapse = true;
		else
			item.iscollapse = false;
		item.checkBoxHref = itemElement.attributes_.getAttribute_Str(642, "");
		item.checkBoxHrefTarget = itemElement.attributes_.getAttribute_Str(
				643, "");
		item.checkBoxHrefUrlType = itemElement.attributes_.getAttribute_Str(
				644, "");
		item.checkboxfilename = itemElement.attributes_.getAttribute_Str(
				678, "");
		item.collapsehref = itemElement.attributes_.getAttribute_Str(
				388, "");
		item.collapsetarget = itemElement.attributes_.getAttribute_Str(
				389, "");
		item.collapseurltype = itemElement.attributes_.getAttribute_Str(
				390, "");
		item.collapsefilename = itemElement.attributes_.getAttribute_Str(
				679, "");
		s = itemElement.attributes_.getAttribute_Str(221, "");
		if (s.equalsIgnoreCase("true"))
			item.initialSelectedState_ = TREECHECKBOXSTATE_SELECTED;
		else if (s.equalsIgnoreCase("false"))
			item.initialSelectedState_ = TREECHECKBOXSTATE_UNSELECTED;
		else
			item.initialSelectedState_ = TREECHECKBOXSTATE_USEPARENT;
		
		s = itemElement.attributes_.getAttribute_Str(234, "");
		item.target = Utils.getTargetTypebyString(s);
		int nChildCount = itemElement.getElementCount();
		// The root becomes both pRootTreeItem and the remembered focus node, starting unfocused.
		if(parent != null)
			parent.addChild(item);
		else {
			pFocusTreeItem = item;
			pRootTreeItem = item;
			item.SetFocus(false);
		}
		
		String iconleaf = itemElement.attributes_.getAttribute_Str(
				329, "");
		// A per-node icon path is resolved and, when the file exists, loaded once ahead of
		// painting.
		if (iconleaf != null && iconleaf.length() > 0) {
			iconleaf = getUrlPath(iconleaf);
			item.itemIconleafPath = iconleaf;
			File f = new File(item.itemIconleafPath);
			if (f.exists())
				ImageManager.getInstance().getCustomImage(
					item.itemIconleafPath, HtmlPage.getHtmlPageUID());
		}
		
		// Elements without children end the recursion.
		if (nChildCount < 1)
			return;
		else {
			for (int i = 0; i < nChildCount; i++) {
				Element childElement = itemElement.getElement(i);
				setItemPropertiesFromAttributes(childElement, item);
			}
		}
	}
	
	/**
	 * Coordinates are in the same space as the node rectangles; callers add viewRc's origin.
	 */
	public void onMouseDown(int px, int py) {
		if (pRootTreeItem == null)
			return;

		// x_ stays -1 when no part of the hit row matched, which the check below uses to ignore
		// the tap.
		Point downType = new Point(-1, -1);
		TreeInfo treeinfo = new TreeInfo();
		getTreeInfo(treeinfo);
		Tree_Item downItem = pRootTreeItem.MouseDown(px, py, downType, treeinfo, isCheckBox_);
		if (downItem != null && downType.x_ != -1) {
			Context mContext = GaeaMain.getContext();
			// 展开
			if (downType.x_ == TREE_ITEM_DEPLOY_DOWN) {
				// Expand tap: follows the node's collapse link first, moves focus to it and
				// toggles it open or closed.
				clickTreeItem(downItem);
				downItem.expandFocus = true;
				downItem.checkFocus = false;
				downItem.captionFocus = false;
				if (pFocusTreeItem != null)
					pFocusTreeItem.SetFocus(false);
				pFocusTreeItem = downItem;
				pFocusTreeItem.SetFocus(true);
				downItem.SetDeploy(!downItem.GetDeploy(), false);
				
				// The root has no siblings, so it only needs a relayout.
				if (downItem.pTreeItemParent == null) {
					refresh();
					return;
				}
				
				// Accordion behaviour: every sibling whose caption text differs from the tapped
				// node is collapsed; siblings sharing the same caption text are left as they are.
				int count = downItem.pTreeItemParent.GetChildCount();
				for (int p = 0; p < count; p++) {
					Tree_Item item1 = downItem.pTreeItemParent.clildList.get(p);
					if (item1.sCaption.equals(downItem.sCaption)) {
					} else
						item1.SetDeploy(false, false);
				}
				refresh();
			}
			// 选择框
			else if (downType.x_ == TREE_ITEM_CHECKBOX_DOWN) {
				// Checkbox tap: focus moves even when the view is disabled or read-only, but the
				// checked state toggles only when it is neither and the node has a checkbox.
				if (pFocusTreeItem != null)
					pFocusTreeItem.SetFocus(false);
				pFocusTreeItem = downItem;
				pFocusTreeItem.SetFocus(true);

				if (pFocusTreeItem.isHasCheckBox(treeinfo)) {
					if (!isDisabled_ && !isReadOnly_) {
						downItem.expandFocus = false;
						downItem.checkFocus = true;
						downItem.SetCheckBox(!downItem.GetCheckBox(), pPage, ismanual);
					}
				}
				
				// The checkbox link is followed regardless of disabled or read-only state; when
				// popContextmenu handles the path nothing else is opened.
				if (downItem.checkBoxHref.length() > 0) {
					String itemPath = getUrlPath(downItem.checkBoxHref,
							downItem.checkBoxHrefUrlType);
					if (popContextmenu(itemPath))
						return;
					short target = Utils.getTargetTypebyString(downItem.checkBoxHrefTarget);
					AttributeLink item_link = getOnClickLink(itemPath, downItem.checkboxfilename, downItem.checkBoxHrefUrlType, target);
					pPage.handleLinkOpen(item_link, this, false, GaeaMain.context_);
				}
			}
			// caption
			else // downType.x_ == TREE_ITEM_CAPTION_DOWN
			{
				// Caption tap: focus always moves; the node's link opens only when the view is
				// enabled and writable, and a context menu takes priority over opening it.
				if (pFocusTreeItem != null)
					pFocusTreeItem.SetFocus(false);
				pFocusTreeItem = downItem;
				pFocusTreeItem.SetFocus(true);
				downItem.captionFocus = true;

				if (pFocusTreeItem.sHerf != null && pFocusTreeItem.sHerf.length() > 0) {
					String szITEMHref = getUrlPath(
							pFocusTreeItem.sHerf,
							pFocusTreeItem.urlType);
					if (szITEMHref != null && szITEMHref.length() > 0) {
						short target = pFocusTreeItem.target;
						if (!isDisabled_ && !isReadOnly_) {
							if (popContextmenu(szITEMHref))
								return;
							AttributeLink item_link = getAttributeLink(szITEMHref,
									pFocusTreeItem.urlType,
									pFocusTreeItem.downloadFileName,
									target);
							pPage.handleLinkOpen(item_link, this, false, mContext);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Disabled views decline the event without taking focus. A pen down only records the start
	 * point and resets the move flag; the tap itself is handled on pen up.
	 */
	public boolean handlePenDownEvent(PenDownEvent event) {
		if (isDisabled_) {
			return false;
		}
		setFocus(true);
		penDown_ = true;
		penMove_ = false;
		pLastPenDown.x_ = event.x_ + viewRc.x_;
		pLastPenDown.y_ = event.y_ + viewRc.x_;
		
		pLastPenMove.x_ = event.x_ + viewRc.x_;
		pLastPenMove.y_ = event.y_ + viewRc.x_;

		playSoundEffect();
		invalidate();

		return true;
	}
	/**
	 * A tap counts only when the body did not scroll, the pen is still inside the control and no
	 * move was recorded since pen down; it is then hit-tested at the event position shifted by
	 * viewRc's origin. Flags are reset on every path so the next gesture starts clean.
	 */
	public boolean handlePenUpEvent(PenUpEvent event) {
		if (isDisabled_) {
			penDown_ = false;
			penMove_ = false;
			
			return false;
		}
		
		if (!bodyPenMove() && !isOutOfControl(event.x_, event.y_)) {
			if (penDown_ && !penMove_) {
				onMouseDown(event.x_ + viewRc.x_, event.y_ + viewRc.y_);
			}
			penDown_ = false;
			penMove_ = false;

			invalidate();
			return true;
		}
		penDown_ = false;
		penMove_ = false;

		return false;
	}
	
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		// With a CSS height the tree pans on the dominant drag axis inside the view; moves under 3
		// pixels on both axes are ignored and still count as a tap.
		if (cssHeight_ > 0) { 
			int distanceX = event.x_ - pLastPenMove.x_;
			int distanceY = event.y_ - pLastPenMove.y_;
			if (Math.abs(distanceX) < 3 && Math.abs(distanceY) < 3)
				return true;

			penMove_ = true;

			setLastPenMove(event.x_, event.y_);
			Point point = new Point();
			point.x_ = pRootTreeItem.itemRc.x_;
			// The start y subtracts dis because setPosition adds it back, floored at 0.
			point.y_ = Math.max(pRootTreeItem.itemRc.y_ - dis, 0);
			boolean flags = Math.abs(distanceY) <= Math.abs(distanceX);
			// Horizontal panning happens only when the tree is wider than the view. Once the
			// tree's edge already reaches a limit, the position snaps to it instead of moving on:
			// with tree width 800 and view 500, at x -300 a leftward drag keeps -300, and any
			// rightward drag from x 0 or more keeps 0.
			if (treeSize.width_ > viewRc.width_ && flags) {
				if (distanceX >= 0) {
					if (point.x_ >= 0) 
						point.x_ = 0;
					else 
						point.x_ = point.x_ + distanceX;
				} else {
					if (point.x_ + treeSize.width_ <= viewRc.width_) 
						point.x_ = viewRc.width_ - treeSize.width_;
					else 
						point.x_ = point.x_ + distanceX;
				}
			}
			
			// Vertical panning is bounded above by the title height, so the first row never slides
			// under the title, and below by view height minus tree height.
			if (treeSize.height_ > viewRc.height_ && !flags) {
				if (distanceY >= 0) {
					if (point.y_ >= titleSize.height_) 
						point.y_ = titleSize.height_;
					else 
						point.y_ = point.y_ + distanceY;
				} else {
					if (point.y_ + treeSize.height_ <= viewRc.height_) 
						point.y_ = viewRc.height_ - treeSize.height_;
					else 
						point.y_ = point.y_ + distanceY;
				}
			}

			// Unchanged position means no relayout or repaint.
			if (point.x_ == pRootTreeItem.itemRc.x_ && point.y_ == pRootTreeItem.itemRc.y_)
				return true;
			TreeInfo treeinfo = new TreeInfo();
			getTreeInfo(treeinfo);
			// Positions are applied directly, and the repaint is posted through
			// Utils.openPageHander rather than done inline.
			pRootTreeItem.setPosition(point, treeinfo);

			Utils.openPageHander.post(new Runnable() {
				public void run() {
					invalidate();
				}
			});
			
			return true;
		}
		
		// Without a CSS height only horizontal scrolling is done, stored in the offsets that
		// onPaintTree applies on the next paint; horizontal moves under 30 pixels are ignored.
		int distanceX = event.x_ - pLastPenMove.x_;
		int distanceY = event.y_ - pLastPenMove.y_;
		int movex = event.x_ - pLastPenMove.x_;
		x = movex;
		Tree_Item rootItem = pRootTreeItem;
		if (rootItem == null || Math.abs(movex) < 30 || x == 0) {
			penMove_ = false;
			return false;
		}
		boolean flags = Math.abs(distanceY) <= Math.abs(distanceX);
		pLastPenMove.x_ = event.x_;
		// Rightward drag: when the root is already at or right of the left edge both offsets reset
		// to 0; otherwise a horizontal-dominant drag updates them and repaints.
		if (x >= 0) {
			Point point = new Point();
			point.x_ = pRootTreeItem.itemRc.x_;
			point.y_ = pRootTreeItem.itemRc.y_ - dis;
			if (point.x_ >= 0) {
				scrollPosXR = 0;
				scrollPosX = 0;
			} else {
				if (flags) {
					penMove_ = true;
					scrollPosXR = scrollPosXR + x;
					point.x_ = point.x_ - x;
					scrollPosX = point.x_;
					invalidate();
					return true;
				}
			} 
		} else {
			// Leftward drag scrolls only while the tree's right edge is past the view width.
			Point point = new Point();
			point.x_ = pRootTreeItem.itemRc.x_;
			point.y_ = pRootTreeItem.itemRc.y_ - dis;
			if (point.x_ + treeSize.width_ > viewRc.width_) {
				penMove_ = true;
				if (flags) {
					scrollPosX = scrollPosX + x;
					point.x_ = point.x_ + x;
					scrollPosXR = point.x_;
					invalidate();
					return true;
				}
			} 
		}
		
		// Clearing penMove_ lets the following pen up still be treated as a tap.
		penMove_ = false;
		return false;
	}
	
	private void setLastPenMove(int lastX, int lastY) {
		pLastPenMove.x_ = lastX;
		pLastPenMove.y_ = lastY;
	}
	
	/* 获取控件相应DomNode的Post参数名/值对 */
	public boolean getParagraphPostParams(LinkeHashMap reqParams) {
		// A disabled view adds nothing but still reports success.
		boolean isDisable = getAttributes().getAttribute_Bool(222, false);
		if (isDisable)
			return true;

		// Checked values are joined with ";" and the result is posted only when both name and
		// value are non-empty. Example: checked nodes valued "a" and "c" post "a;c".
		StringBuffer sb = new StringBuffer();
		getAllValue(pRootTreeItem, sb);
		value_ = sb.toString();
		if (value_.startsWith(";")) {
			value_ = value_.substring(1);
		}
		if (name_.length() > 0 && value_.length() > 0) {
			reqParams.put(name_, value_);
		}

		return true;
	}
	
	/**
	 * Gaining focus refocuses the remembered node; losing it is mirrored onto the node during
	 * paint.
	 */
	public boolean setFocus(boolean b) {
		super.setFocus(b);
		if (b)
			if (pFocusTreeItem != null)
				pFocusTreeItem.SetFocus(true);
		return true;
	}
	
	/**
	 * Pre-order walk; a node contributes only when it has a checkbox, is checked and has a
	 * non-empty value, and ";" is written only between entries. A new TreeInfo is built at every
	 * node visited.
	 */
	private void getAllValue(Tree_Item treeitem, StringBuffer sb) {
		if (treeitem == null)
			return;

		TreeInfo treeinfo = new TreeInfo();
		getTreeInfo(treeinfo);
		// 获得所有Item的值
		if (treeitem.isHasCheckBox(treeinfo)) {
			if (treeitem.GetCheckBox()) { // 只有checkbox列表项被选中才取
				String itemValue = treeitem.sValue;
				if (itemValue.length() > 0) {
					if (sb.length() > 0) {
						sb.append(";");
					}
					sb.append(itemValue);
				}
			}
		}

		int count = treeitem.GetChildCount();
		for (int i = 0; i < count; i++) {
			Tree_Item item = treeitem.GetChildTreeItem(i);
			getAllValue(item, sb);
		}
	}
	
	/**
	 * Unchecks the root; outside manual mode this cascades to the whole tree, in manual mode only
	 * the root changes.
	 */
	public void setDefaultValue() {
		value_ = "";
		pRootTreeItem.SetCheckBox(false, pPage, ismanual);
		invalidate();
	}
	
	/**
	 * Collapses or expands the root only; children keep their own state for when it reopens.
	 */
	public void collapse() {	
		pRootTreeItem.SetDeploy(false, false);
		refresh();
	}
	
	public void expand() {
		pRootTreeItem.SetDeploy(true, false);
		refresh();
	}
	
	/**
	 * Applies the state to every node of the tree.
	 */
	public void collapseAll() {	
		pRootTreeItem.SetDeploy(false, true);
		refresh();
	}
	
	public void expandAll() {	
		pRootTreeItem.SetDeploy(true, true);
		refresh();
	}
	
	public Tree_Item getTreeItemById(String id) {
		return getTreeNode(pRootTreeItem, id);
	}
	
	/**
	 * Pre-order search by id, ignoring case. The parameter shadows the field of the same name.
	 * Children with a null id are skipped together with their subtrees.
	 */
	private Tree_Item getTreeNode(Tree_Item pRootTreeItem, String id) {
		if (pRootTreeItem.sID.equalsIgnoreCase(id)) {
			return pRootTreeItem;
		}

		int count = pRootTreeItem.GetChildCount();
		for (int i = 0; i < count; i++) {
			Tree_Item ti = pRootTreeItem.clildList.get(i);
			if (ti.sID == null)
				continue;
			if (ti.sID.equalsIgnoreCase(id))
				return ti;
			else {
				Tree_Item ti1 = getTreeNode(ti, id);
				if (ti1 != null) {
					return ti1;
				}
			}
		}

		return null;
	}
	
	
	/**
	 * Returns the root's own value, not the joined checked values that getParagraphPostParams
	 * posts.
	 */
	public String getValue() { 
		return pRootTreeItem.sValue;
	}
	
	/**
	 * Changes only the view-wide flag, without updating the root, its element or the layout as
	 * setCheckbox does.
	 */
	public void setChecked(boolean b) { 
		isCheckBox_ = b;
	}
	
	/**
	 * Stores the path on the element, re-resolves all three icon paths and requests a width and
	 * height relayout; the image itself is loaded in the next setSize or init.
	 */
	public void setIconOpen(TreeView treeView, String open) {	
		AttributeSet attibutes = getAttributes();
		attibutes.setAttribute(327, open);
		setTreeNodeImage(attibutes);
		EventObj.PreferenceChangedEvent event = new
		        EventObj.PreferenceChangedEvent();
		event.changWidth = true;
		event.changHeight = true;     
		event.child = treeView;
		preferenceChanged(event);
	}
	
	public String getIconOpen() { 
		AttributeSet attibutes = getAttributes();
		return attibutes.getAttribute_Str(327, "");
	}
	
	public void setIconClose(TreeView treeView, String openp) {	
		AttributeSet attibutes = getAttributes();
		attibutes.setAttribute(328, openp);
		setTreeNodeImage(attibutes);
		EventObj.PreferenceChangedEvent event = new
		        EventObj.PreferenceChangedEvent();
		event.changWidth = true;
		event.changHeight = true;     
		event.child = treeView;
		preferenceChanged(event);
    }
     
	public String getIconClose() { 
		AttributeSet attibutes = getAttributes();
		return attibutes.getAttribute_Str(328, "");
	}
	
	public void setIconLeaf(TreeView treeView, String leaf) {	
		AttributeSet attibutes = getAttributes();
		attibutes.setAttribute(329, leaf);
		setTreeNodeImage(attibutes);
		EventObj.PreferenceChangedEvent event = new
		        EventObj.PreferenceChangedEvent();
		event.changWidth = true;
		event.changHeight = true;
		event.child = treeView;
		preferenceChanged(event);
	}
	/**
	 * Unlike setParent, paths resolved here are not checked for an existing file.
	 */
	private void setTreeNodeImage(AttributeSet attibutes) {
		String iconOpen = attibutes.getAttribute_Str(327, "");
		if(iconOpen != null) {
			iconOpenPath = iconOpen;
			iconOpenabsolutePath = getUrlPath(iconOpenPath);
		}
		String iconClose = attibutes.getAttribute_Str(328, "");
		if(iconClose != null) {
			iconClosePath = iconClose;
			iconCloseabsolutePath = getUrlPath(iconClosePath);
		}
		String iconLeaf = attibutes.getAttribute_Str(329, "");
		if(iconLeaf != null) {
			iconLeafPath = iconLeaf;
			iconLeafabsolutePath = getUrlPath(iconLeafPath);
		}
	}
	
	public String getIconLeaf() { 
		AttributeSet attibutes = getAttributes();
		return attibutes.getAttribute_Str(329, "");
	}
	
	/**
	 * Measures the visible tree from origin (0,0). With no root the size stays (-1, -1); otherwise
	 * width is the largest caption right edge and height accumulates every visible row on top of
	 * the starting -1.
	 */
	public Size getTreeSize(boolean isChange) {	
		Size treeSize = new Size(-1, -1);
		if (pRootTreeItem != null) {
			TreeInfo treeinfo = new TreeInfo();
			Point point = new Point();
			getTreeInfo(treeinfo);
			getTreeSize(pRootTreeItem, treeinfo, treeSize, point, isChange);
		}

		return treeSize;
	}
	
	/**
	 * Measures one node and, if expanded, its children: sets the widths and heights of its
	 * rectangles that setPosition later places, and widens Size to this row's right edge. The y of
	 * point is carried along but never used for the size.
	 */
	private void getTreeSize(Tree_Item treeitem, TreeInfo treeinfo, Size Size, Point point,
			boolean isChange) {
		if (treeitem == null)
			return;
		int defaultHeight = treeinfo.itemHeight_;
		boolean nochild = false;
		// The caption is measured once and reused unless isChange forces a re-measure, as
		// clearStatus does after a font change.
		if (!treeitem.isMeasureText || isChange) {
			// 获取Caption的真实大小
			Size s = treeitem.getCaptionSize(treeinfo);
			treeitem.itemCaptionRc.width_ = s.width_;
			treeitem.itemCaptionRc.height_ = s.height_;
			treeitem.isMeasureText = true;
		}
		// nochild becomes true when any sibling, this node included, has a checkbox; a checkbox
		// slot is then reserved even for nodes without one so sibling captions line up.
		if (treeitem.pTreeItemParent != null) {
			for (int i = 0; i < treeitem.pTreeItemParent.clildList.size(); i++) {
				Tree_Item ti = treeitem.pTreeItemParent.clildList.get(i);
				if (ti.isHasCheckBox(treeinfo)) {
					nochild = true;
					break;
				}
			}
		}
		
		int itemSize = 0;
		int count = treeitem.GetChildCount();
		// Example, leaf without icon at x 0 with expand 96, dis 24, checkbox 96, caption 200 and a
		// sibling checkbox: left 120, then 240, so the right edge is 440.
		int left = point.x_ + 0;
		if (count <= 0) {
			if (treeitem.iscollapse)
				left = left + (treeinfo.expandSize_.width_ + treeinfo.dis); // 有关闭标志，认为是有子节点
			else if (treeinfo.iconSize_.width_ > 0)
				left = left + (treeinfo.iconSize_.width_ + treeinfo.dis);
			else
				left = left + (treeinfo.expandSize_.width_ + treeinfo.dis);
		} else
			left = left + (treeinfo.expandSize_.width_ + treeinfo.dis);

		if (treeitem.isHasCheckBox(treeinfo)) {
			left = left + (treeinfo.checkBoxSize_.width_ + treeinfo.dis);
		} else {
			if (nochild)
				left = left + (treeinfo.checkBoxSize_.width_ + treeinfo.dis);
			else {
			}
		}

		int right = left + (treeitem.itemCaptionRc.width_);
		if (Size.width_ < right)
			Size.width_ = right;
		Size.height_ += (treeinfo.dis * 2 + defaultHeight);

		// Row width is the expand or icon slot, the caption and, when present or reserved, the
		// checkbox slot.
		treeitem.itemRc.width_ = 0;
		if (count > 0)
			treeitem.itemRc.width_ += (treeinfo.expandSize_.width_ + treeinfo.dis);
		else if (treeinfo.iconSize_.width_ > 0)
			treeitem.itemRc.width_ += (treeinfo.iconSize_.width_ + treeinfo.dis); // 有图标
		
		treeitem.itemRc.width_ += (treeitem.itemCaptionRc.width_);
		// CheckBox
		if (count > 0) {
			if (treeitem.isHasCheckBox(treeinfo)) {
				treeitem.itemRc.width_ += (treeinfo.checkBoxSize_.width_ + treeinfo.dis);
			}
		} else {
			if (treeitem.isHasCheckBox(treeinfo) || nochild)
				treeitem.itemRc.width_ += (treeinfo.checkBoxSize_.width_ + treeinfo.dis);
			else {
			}
		}
		treeitem.itemRc.height_ = defaultHeight;
		
		treeitem.itemIconRc.width_ = treeinfo.iconSize_.width_;
		treeitem.itemIconRc.height_ = treeinfo.iconSize_.height_;

		if (treeitem.isHasCheckBox(treeinfo)) {
			treeitem.itemCheckBoxRc.width_ = treeinfo.checkBoxSize_.width_;
			treeitem.itemCheckBoxRc.height_ = treeinfo.checkBoxSize_.height_;
		} else {
			treeitem.itemCheckBoxRc.width_ = 0;
			treeitem.itemCheckBoxRc.height_ = 0;
		}

		treeitem.itemexpandRc.width_ = treeinfo.expandSize_.width_;
		treeitem.itemexpandRc.height_ = treeinfo.expandSize_.height_;
		
		// Children are measured one indent further right; collapsed subtrees add neither width nor
		// height.
		if (treeitem.isDeploy && count > 0) {
			for (int i = 0; i < count; i++) {
				Tree_Item ti = treeitem.clildList.get(i);
				Point startPoint = new Point();
				startPoint.x_ = point.x_ + treeinfo.indentSize_.width_;
				startPoint.y_ = point.y_ + treeinfo.itemHeight_ + treeinfo.itemHeight_ * i
						+ treeinfo.dis;

				getTreeSize(ti, treeinfo, Size, startPoint, isChange);
			}
		}
	}
	
	/**
	 * Copies the view's current fonts, images, colors and spacing into info. Checkbox, indent and
	 * expand slots are all squares with the side below; the icon slot gets the same size only when
	 * a leaf icon path is set, else 0.
	 */
	public void getTreeInfo(TreeInfo info) {
		if (null == info)
			return;
		info.itemCaptionFont_ = itemCaptionFont;
		info.pTreeView_ = this;
		info.isCheckBox_ = isCheckBox_;

		info.pGraphics_ = GaeaMain.getGraphic();
		// itemCaptionFont must already be set by setParent or init.
		int mCaptionHeight =   itemCaptionFont.size_;
		// Side is the larger of Utils.changeDipToPx(32) and the caption font size; if that call
		// yields 96 and the font is 40, every slot is 96 by 96.
		int checkboxSize = Math.max(Utils.changeDipToPx(32), mCaptionHeight);
		info.checkBoxSize_.width_ = checkboxSize;
		info.checkBoxSize_.height_ = checkboxSize;
		info.indentSize_.copy(info.checkBoxSize_);
		info.expandSize_.copy(info.checkBoxSize_);
		info.iconSize_.width_ = 0;
		info.iconSize_.height_ = 0;
		if (iconLeafabsolutePath.length() > 0)
			info.iconSize_.copy(info.checkBoxSize_);
		info.itemHeight_ = Math.max(Utils.changeDipToPx(32), itemCaptionFont.size_);
		info.checkboxImage_ = checkboxImageNormal;
		info.selectCheckboxImage_ = checkboxImageSelected;
		info.checkboxDisImage_ = checkboxDisImageNormal;
		info.selectCheckboxDisImage_ = checkboxDisImageSelected;
		info.deployImage_ = dePloyImage;
		info.undeployImage_ = unDePloyImage;
		info.leafIocnImage_ = leafImage;
		info.fontColor_ = fontColor;
		
		info.fontFoucsColor = fontFoucsColor;
		info.checkboxBorderColor = checkboxBorderColor;
		// A non-zero checkbox background from the element's CSS wins over the skin color.
		info.checkboxBackGroundColor = cssTable_.getCheckBoxBackGroundColor(0);
		if (info.checkboxBackGroundColor == 0)
			info.checkboxBackGroundColor = checkboxBackGroundColor;
		info.cornerSize = cornerSize;
		info.checkboxBoderSize = checkboxBoderSize;
		info.dis = dis;	// 间距
		// Disabled or read-only views override both checkbox colors.
		info.isdisabled_ = isDisabled_ || isReadOnly_;
		if (info.isdisabled_) {
			info.checkboxBackGroundColor = ResMng.VIEW_DISAGLED_BGCOLOR;
			info.checkboxBorderColor = ResMng.DEFAULT_BORDER_COLOR;
		}
		
		info.totaltreeSize_.copy(treeSize);
	}
	
	/* 设置父元素的引用指针 */
	public void setParent(View parent, Context gContext) {
		// With the parent set, caption and title fonts are built from the CSS table and its
		// "height" entry is dropped.
		super.setParent(parent, gContext);
		
		itemCaptionFont = ResMng.gInstance_.getFont(cssTable_.getFontStyle() | cssTable_.getFontWeight(8),
		        cssTable_.getFontSize(defaultFontSize_, isNewApp()));
		titleFont = ResMng.gInstance_.getFont(8, 
				Font.getFontLarge());
		cssTable_.getCSSTab().remove("height");
		
		// Icon paths whose file is missing or empty are cleared to "", which setSize, init and
		// getTreeInfo treat as no custom icon.
		iconLeafabsolutePath = getUrlPath(iconLeafPath);
		iconOpenabsolutePath = getUrlPath(iconOpenPath);
		iconCloseabsolutePath = getUrlPath(iconClosePath);
		
		File f = new File(iconLeafabsolutePath);
		if (!f.exists() || f.length() <= 0)
			iconLeafabsolutePath = "";
		File f1 = new File(iconOpenabsolutePath);
		if (!f1.exists() || f1.length() <= 0)
			iconOpenabsolutePath = "";
		File f2 = new File(iconCloseabsolutePath);
		if (!f2.exists() || f2.length() <= 0)
			iconCloseabsolutePath = "";
	}
	
	/**
	 * Loads the open, closed and leaf images, falling back to built-in drawables for open and
	 * closed and to no image for the leaf, then sets the view height to tree height plus title
	 * height and the width to the screen width.
	 */
	public void setSize(int l, int t, int r, int b, Context gContext) {
		Context mContext = GaeaMain.getContext();
		if (iconOpenabsolutePath.length() > 0) {
			Object openImage = ImageManager.getInstance()
					.getCustomImage(
							iconOpenabsolutePath,
							HtmlPage.getHtmlPageUID());
			dePloyImage = (Drawable) openImage;

		} else {
			Resources res = mContext.getResources();
			Drawable image = res.getDrawable(R.drawable.exmobi_tree_deploy);
			dePloyImage = image;
		}
		if (iconCloseabsolutePath.length() > 0) {
			Object closeImage = ImageManager.getInstance()
					.getCustomImage(
							iconCloseabsolutePath,
							HtmlPage.getHtmlPageUID());
			unDePloyImage = (Drawable) closeImage;

		} else {
			Resources res = mContext.getResources();
			Drawable image = res.getDrawable(R.drawable.exmobi_tree_undeploy);
			unDePloyImage = image;
		}
		if (iconLeafabsolutePath.length() > 0) {
			Object leafImage = ImageManager.getInstance()
					.getCustomImage(
							iconLeafabsolutePath,
							HtmlPage.getHtmlPageUID());
			TreeView.this.leafImage = (Drawable) leafImage;

		} else {
			TreeView.this.leafImage = null;
		}
		
		titleSize = getTitleSize(l);
		
		Size size = getTreeSize(false);
		viewHeight_ = size.height_ + titleSize.height_;
		viewWidth_ = Utils.getScreenWidth();
		
		// Cleared so the next paint runs init again.
		isInitial_ = false;
	}
	
	/**
	 * Width is the title text plus the title image; height comes from the text, or from the image
	 * when there is no text.
	 */
	private Size getTitleSize(int width) {
		Size size = new Size(0, 0);
		if (title != null && title.length() > 0) {
			int width_ = GaeaMain.getGraphic().measureTextWidth(
			        titleFont, title);
			int height_ = titleFont.size_;
			size.width_ = width_;
			size.height_ = height_;
		}
		titleImageSize = getTitleImageSize();
		size.width_ += titleImageSize.width_;
		if (size.height_ <= 0) // 没有标题文字时，高度从图片获取
			size.height_ += titleImageSize.height_;

		return size;
	}
	
	/**
	 * The title image is scaled to the title font height keeping its aspect ratio; a missing or
	 * empty file clears titleImagePath so later calls skip the file check.
	 */
	private Size getTitleImageSize() {
		Size size = new Size(0, 0);
		if (titleImagePath.length() > 0) {
			File f = new File(titleImagePath);
			if (f.exists() && f.length() > 0) {
				Object imagedata = ImageManager.getInstance().getCustomImage(
						titleImagePath, HtmlPage.getHtmlPageUID());
				titleImage = (Drawable) imagedata;
				if (titleImage != null) {
					size.height_ = titleFont.size_;
					int width_ = Utils.getProportionalWidth(
							titleImage.getIntrinsicWidth(),
							titleImage.getIntrinsicHeight(), size.height_);
					size.width_ += width_;
				}
			} else
				titleImagePath = "";
		}
		return size;
	}
	
	/**
	 * Runs on the first paint after isInitial_ is cleared: reloads fonts, background, checkbox and
	 * icon images, re-measures the tree and re-reads CSS height and colors.
	 */
	private void init(Graphic g, Rect_ rect, Context gContext) {
		itemCaptionFont = ResMng.gInstance_.getFont(
		        cssTable_.getFontWeight(8)|cssTable_.getFontStyle(),
		        cssTable_.getFontSize(defaultFontSize_, isNewApp()));
		titleFont = ResMng.gInstance_.getFont(8, 
				Font.getFontLarge());
		// When a title image exists its height here is larger than the font height from
		// getTitleImageSize, and its width is rescaled to match.
		if (titleImage != null) {
			titleImageSize.height_ = Utils.getScreenWidthNum(6) + titleFont.size_;
			int width_ = Utils.getProportionalWidth(
					titleImage.getIntrinsicWidth(),
					titleImage.getIntrinsicHeight(), titleImageSize.height_);
			titleImageSize.width_ = width_;
		}
		
		// A CSS background image replaces the skin path; without either, no background image is
		// drawn.
		bgPath = cssTable_.getBackgroundImage(bgPath);
		if (bgPath != null && bgPath.length() > 0) {
			bgPath = getUrlPath(bgPath);
			backgroundImage = ImageManager.getInstance().getCustomImage(
					bgPath, HtmlPage.getHtmlPageUID());
		} else {
			backgroundImage = null;
		}
		Context mContext = GaeaMain.getContext();
		Resources res = mContext.getResources();
		ImageManager imgMan = ImageManager.getInstance();
		// Each checkbox image uses the skin overlay when it loads, otherwise a built-in drawable.
		Drawable skinImg = imgMan.getCustomImage(
				getUrlPath(checkboxOverLay), HtmlPage.getHtmlPageUID());
		if (skinImg != null)
			checkboxImageNormal = skinImg;
		else {
			Drawable image = res
					.getDrawable(R.drawable.exmobi_checkbox_overlay);
			checkboxImageNormal = image;
		}
		skinImg = imgMan.getCustomImage(
				getUrlPath(checkboxClickOverLay), HtmlPage.getHtmlPageUID());
		if (skinImg != null)
			checkboxImageSelected = skinImg;
		else {
			Drawable image = res
					.getDrawable(R.drawable.exmobi_checkbox_overlay_selected);
			checkboxImageSelected = image;
		}
		
		// 不可交互状态下选择框显示灰色
		skinImg = imgMan.getCustomImage(getUrlPath(checkboxDisOverLay), HtmlPage.getHtmlPageUID());
		// Disabled checkbox images fall back to the image manager's system images rather than
		// built-in drawables.
		if (skinImg != null)
			checkboxDisImageNormal = skinImg;
		else 
			checkboxDisImageNormal = imgMan.getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_NORMAL_DIS, HtmlPage.getHtmlPageUID());
		skinImg = imgMan.getCustomImage(getUrlPath(checkboxDisClickOverLay),
				HtmlPage.getHtmlPageUID());
		if (skinImg != null)
			checkboxDisImageSelected = skinImg;
		else
			checkboxDisImageSelected = imgMan.getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_SELECTED_DIS, HtmlPage.getHtmlPageUID());
		
		if (iconOpenabsolutePath.length() > 0) {
			Object openImage = ImageManager.getInstance()
					.getCustomImage(
							iconOpenabsolutePath,
							HtmlPage.getHtmlPageUID());
			dePloyImage = (Drawable) openImage;

		} else {
			Resources res1 = mContext.getResources();
			Drawable image = res1.getDrawable(R.drawable.exmobi_tree_deploy);
			dePloyImage = image;
		}
		if (iconCloseabsolutePath.length() > 0) {
			Object closeImage = ImageManager.getInstance()
					.getCustomImage(
							iconCloseabsolutePath,
							HtmlPage.getHtmlPageUID());
			unDePloyImage = (Drawable) closeImage;

		} else {
			Resources res2 = mContext.getResources();
			Drawable image = res2.getDrawable(R.drawable.exmobi_tree_undeploy);
			unDePloyImage = image;
		}
		if (iconLeafabsolutePath.length() > 0) {
			Object leafImage = ImageManager.getInstance()
					.getCustomImage(
							iconLeafabsolutePath,
							HtmlPage.getHtmlPageUID());
			TreeView.this.leafImage = (Drawable) leafImage;

		} else {
			TreeView.this.leafImage = null;
		}
		
		// The size measured here is what pen-move panning bounds the tree against.
		treeSize = getTreeSize(false);
		int height = Utils.getScreenHeight();
		cssHeight_ = cssTable_.getStyleHeight(height, -1);
		
		// css属性重新获取颜色
		fontColor = cssTable_.getColor(defaultFontColor_, false);
		fontFoucsColor = cssTable_.getFocusColor(fontFoucsColor, false);
		backGroundColor_ = cssTable_.getBackgroundColor(defaultBackGroundColor_, true);
		bgColor_ = cssTable_.getBackgroundColor(UIbase.COLOR_Black, true);
		titleSize = getTitleSize(rect.width_);
	}
	
	/**
	 * A background image takes priority; with neither image nor colour (value 0) nothing is drawn.
	 */
	private void onPaintBackGround(Graphic g, Rect_ rect) {
		if (null != backgroundImage) {
			g.drawImageInfo(backgroundImage,
					g.getCanvas(), new Rect_(rect),
					this);
		} else if(backGroundColor_ != 0){
			g.drawRect(new Rect_(rect), backGroundColor_, 0, -1.0,
					Paint.Style.FILL);
		}
	}
	
	/**
	 * Places the root at the paint rectangle's origin plus the horizontal pan offset and below the
	 * title, lays out the whole tree, then paints it with the parent's rectangle as the culling
	 * bounds.
	 */
	private void onPaintTree(Graphic g, Rect_ rect, EventObj.DrawViewEvent e) {
		if (pRootTreeItem != null) {
			TreeInfo treeinfo = new TreeInfo();
			getTreeInfo(treeinfo);

			// 设置rootItem的位置
			if (pRootTreeItem != null) {
				Point screenpoint = new Point();
				// A rightward or zero last drag uses scrollPosXR, a leftward one scrollPosX.
				if (x >= 0)
					screenpoint.x_ = rect.x_ + scrollPosXR;
				else
					screenpoint.x_ = rect.x_ + scrollPosX;
				screenpoint.y_ = rect.y_;
				if (titleSize.height_ > 0)
					screenpoint.y_ = rect.y_ + titleSize.height_;
				pRootTreeItem.setPosition(screenpoint, treeinfo);
			}
			
			// 获取画布坐标，重绘时用来判断节点是否在画布范围内
			getParentRect(bodyRc);
			// A new rectangle each paint, so the title band can be removed from it without
			// changing rect.
			treeRc = new Rect_(rect);
			if (titleSize.height_ > 0) {
				treeRc.y_ = treeRc.y_ + titleSize.height_;
				treeRc.height_ = treeRc.height_ - titleSize.height_;
			}
			pRootTreeItem.Paint(g, treeinfo, rect, bodyRc, e);
		}
	}
	
	/**
	 * The title image sits at the top-left at its computed size, and the title text fills the rest
	 * of the title band to its right.
	 */
	private void onPaintTitle(Graphic g, Rect_ rect) {
		if (null != titleImage) {
			g.drawImageInfo(titleImage,
					g.getCanvas(), new Rect_(rect.x_, rect.y_,
							titleImageSize.width_, titleImageSize.height_),
					this);
		}
		if (titleSize.width_ > 0 && titleSize.height_ > 0) {
			Rect_ rect_ = new Rect_(
					rect.x_ + titleImageSize.width_,
					rect.y_, rect.width_ - titleImageSize.width_,
					titleSize.height_);
			g.drawString(title, fontColor, rect_,
					0, 50,
					titleFont, -1);
		}
	}
	
	/**
	 * Rebuilds the caption font, re-measures every visible caption and relays out; when a CSS
	 * height was set before but is no longer, the root's origin is reset to 0.
	 */
	@Override
	public void clearStatus() {
		itemCaptionFont = new Font(cssTable_.getFontStyle() | cssTable_.getFontWeight(8),
		        cssTable_.getFontSize(defaultFontSize_, isNewApp()));
		titleFont = ResMng.gInstance_.getFont(8, 
				Font.getFontLarge());
		
		cssTable_.getCSSTab().remove("height");
		int height = Utils.getScreenHeight();
		int tmpHeight = cssTable_.getStyleHeight(height, -1);
		if (cssHeight_ > 0){
			if (tmpHeight <= 0){
				if(pRootTreeItem != null) {
					pRootTreeItem.itemRc.x_ = 0;
					pRootTreeItem.itemRc.y_ = 0;
				}
			}
		}
	
		// Passing true forces re-measurement even of captions measured before.
		getTreeSize(true);
		refresh();
	}
	
	/* 绘制 */
	public void paint(Graphic g, Rect_ rect, Context gContext, EventObj.DrawViewEvent e) {
		// Painting is clipped to the part of rect inside the current clip, and the canvas state is
		// saved so it can be restored at the end.
		Rect_ saveClip = g.getClipBounds();
		Rect_.Intersect(saveClip, rect, newChipRc);
		int canvas = g.getCanvas().save();
		g.setClip(newChipRc, getPage());
		viewRc.copy(rect);

		// Lazy init runs here, after viewRc is set, since init reads fonts and sizes that depend
		// on it.
		if (!isInitial_) {
			init(g, rect, gContext);
			isInitial_ = true;
		}
		
		// Node focus follows view focus: a focused view refocuses its node when no part is
		// flagged, an unfocused view clears it.
		if (isFocus_ && pFocusTreeItem != null && pFocusTreeItem.expandFocus == false && pFocusTreeItem.checkFocus == false && pFocusTreeItem.captionFocus == false) {
			pFocusTreeItem.SetFocus(true);
		}
		if (isFocus_ == false && pFocusTreeItem != null) {
			pFocusTreeItem.SetFocus(false);
		}
		// Background first, then title, then tree, so the tree draws over both.
		onPaintBackGround(g, viewRc);
		onPaintTitle(g, viewRc);
		onPaintTree(g, viewRc, e);
		g.restoreClip(saveClip, getPage());
		g.getCanvas().restoreToCount(canvas);
	}
	
	/**
	 * Follows the collapse link only for nodes with children or the iscollapse mark; a context
	 * menu takes priority over opening it.
	 */
	public void clickTreeItem(Tree_Item treeItem) {
		if (treeItem.collapsehref != null
				&& treeItem.collapsehref.length() > 0
				&& (treeItem.clildList.size() > 0 || treeItem.iscollapse == true)) {// collapse时，没有子节点也需要处理
			String itemPath = getUrlPath(treeItem.collapsehref,
					treeItem.collapseurltype);
			if (popContextmenu(itemPath))
				return;
			short target = Utils.getTargetTypebyString(treeItem.collapsetarget);
			AttributeLink item_link = getOnClickLink(itemPath, treeItem.collapsefilename, treeItem.collapseurltype, target);
			item_link.directcharset_ = charset_;
			pPage.handleLinkOpen(item_link, this, false, GaeaMain.getContext());
		}
	}
	
	/**
	 * Re-lays out from the root's current position, clears isInitial_ so the next paint reruns
	 * init, then either marks the view and its ancestors for a batched preference change or fires
	 * one now.
	 */
	public void refresh() {
		checkChildCheckBoxAttribute();
		if (pRootTreeItem != null) {
				Point screenpoint = new Point();
				screenpoint.x_ = pRootTreeItem.itemRc.x_;
				// Subtracting dis undoes the dis that setPosition adds: a root row at y 40 with
				// dis 24 is placed again at 40; a root at y 10 floors to 0 and moves down to 24.
				screenpoint.y_ = Math.max(pRootTreeItem.itemRc.y_ - dis, 0);
				TreeInfo treeinfo = new TreeInfo();
				getTreeInfo(treeinfo);
				pRootTreeItem.setPosition(screenpoint, treeinfo);
		}
		isInitial_ = false;
		// In batch mode ancestors are flagged up to and including the first one with one of the
		// listed tag types.
		if (getPage().isBatchPreferenceChanged) {
			isPreferenceChangedCtrl = true;
			
			View p = getParent();
			while (p != null) {
				int type = p.getTagType();
				if (type == 3 || type == 14
						|| type == 15
						|| type == 22 || type == 23
						|| type == 1) {
					p.isPreferenceChangedCtrl = true;
					break;
				} else {
					p.isPreferenceChangedCtrl = true;
				}
				p = p.getParent();
			}
		} else {
        	EventObj.PreferenceChangedEvent e = new EventObj.PreferenceChangedEvent();
    		e.changWidth = true;
    		e.changHeight = true;
    		preferenceChanged(e);
        }
	}
	
	public boolean getCheckbox() { 
		return isCheckBox_;
	}
	
	/**
	 * Does nothing when the flag is unchanged; otherwise updates the root's explicit type and
	 * element, then relays out.
	 */
	public void setCheckbox(boolean b) { 
		if (this.isCheckBox_ == b)
			return;
		this.isCheckBox_ = b;
		if (pRootTreeItem != null) {
			pRootTreeItem.setHasCheckBox(b);
			if (pRootTreeItem.checkBoxType_ == TREECHECKBOXTYPE_USEPARENTATTRIBUTE) {
				setChildCheckbox(pRootTreeItem, b);
			}
		}
		refresh();
	}
	
	/**
	 * Pins a node's explicit type only when its effective presence, computed against the current
	 * view flag, differs from b; matching nodes keep their type, so inherited ones stay inherited.
	 * Recurses into every child, visible or not.
	 */
	public void setChildCheckbox(Tree_Item treeItem, boolean b) {
		if (treeItem == null)
			return;
		boolean checked = false;
		if (treeItem.checkBoxType_ == TREECHECKBOXTYPE_HASCHECKBOX) {
			checked = true;
		} else if (treeItem.checkBoxType_ == TREECHECKBOXTYPE_NOCHECKBOX) {
			checked = false;
		} else {
			if (isCheckBox_)
				checked = true;
		}
		if (checked != b) {
			if (b) // TREECHECKBOXTYPE_HASCHECKBOX
				treeItem.checkBoxType_ = TREECHECKBOXTYPE_HASCHECKBOX;
			else
				treeItem.checkBoxType_ = TREECHECKBOXTYPE_NOCHECKBOX;
		}
		for (int i = 0; i < treeItem.GetChildCount(); i++) {
			Tree_Item item  = treeItem.GetChildTreeItem(i);
			if (item != null)
				setChildCheckbox(item, b);
		}
	}
	
	public String getID() { 
		return id_;
	}

	/**
	 * Programmatic checkbox tap: ignored when the view is disabled or read-only or the node has no
	 * checkbox. The checkbox link is opened first unless a context menu handles it, then focus
	 * moves and the state toggles. pFocusTreeItem must not be null.
	 */
	public void checkboxClick(Tree_Item treeitem) {
		if (isDisabled_ || isReadOnly_)
			return;
		TreeInfo treeinfo = new TreeInfo();
		getTreeInfo(treeinfo);
		if (treeitem == null || !treeitem.isHasCheckBox(treeinfo))
			return;
		if (treeitem.checkBoxHref.length() > 0) {
			String itemPath = getUrlPath(treeitem.checkBoxHref,
					treeitem.checkBoxHrefUrlType);
			short target = Utils.getTargetTypebyString(treeitem.checkBoxHrefTarget);
			AttributeLink item_link = getOnClickLink(itemPath, treeitem.downloadFileName, treeitem.checkBoxHrefUrlType, target);

			if (!popContextmenu(itemPath))
				pPage.handleLinkOpen(item_link, this, false, GaeaMain.context_);
		}
		
		pFocusTreeItem.SetFocus(false);
		pFocusTreeItem = treeitem;
		pFocusTreeItem.SetFocus(true);

		if (!isDisabled_ && !isReadOnly_) {
			treeitem.expandFocus = false;
			treeitem.checkFocus = true;
			treeitem.captionFocus = false;
			// Toggling cascades to descendants unless in manual mode.
			treeitem.SetCheckBox(!treeitem.GetCheckBox(), pPage, ismanual);
			invalidate();
		}

	}
	
	/**
	 * Programmatic expand tap with the same accordion collapse of differently captioned siblings
	 * as onMouseDown; the collapse link is followed whenever set, with a context menu taking
	 * priority. pFocusTreeItem must not be null.
	 */
	public void collapseClick(Tree_Item treeitem) {
		if (treeitem == null)
			return;
		if (treeitem.collapsehref != null && treeitem.collapsehref.length() > 0) {
			String itemPath = getUrlPath(treeitem.collapsehref,
					treeitem.collapseurltype);
			short target = Utils
					.getTargetTypebyString(treeitem.collapsetarget);
			AttributeLink item_link = getOnClickLink(itemPath,
					treeitem.collapsefilename, treeitem.collapseurltype, target);
			item_link.directcharset_ = charset_;
			if (!popContextmenu(itemPath))
				pPage.handleLinkOpen(item_link, this, false, GaeaMain.context_);
		}
		
		treeitem.expandFocus = true;
		treeitem.checkFocus = false;
		treeitem.captionFocus = false;
		pFocusTreeItem.SetFocus(false);
		pFocusTreeItem = treeitem;
		pFocusTreeItem.SetFocus(true);
		treeitem.SetDeploy(!treeitem.GetDeploy(), false);
		
		if (treeitem.pTreeItemParent == null) {
			refresh();
			return;
		}
		
		int count = treeitem.pTreeItemParent.GetChildCount();
		for (int p = 0; p < count; p++) {
			Tree_Item item1 = treeitem.pTreeItemParent.clildList
					.get(p);
			if (item1.sCaption.equals(treeitem.sCaption)) {
			} else
				item1.SetDeploy(false, false);
		}
		refresh();
	}
	
	/**
	 * Programmatic caption tap: moves focus, normalises a null link to empty, and opens the link
	 * when the view is enabled and writable and no context menu takes it.
	 */
	public void click(Tree_Item treeitem) {
		treeitem.expandFocus = false;
		treeitem.checkFocus = false;
		treeitem.captionFocus = true;

		pFocusTreeItem.SetFocus(false);
		pFocusTreeItem = treeitem;
		pFocusTreeItem.SetFocus(true);

		if (pFocusTreeItem.sHerf == null)
			pFocusTreeItem.sHerf = "";

		if (pFocusTreeItem.sHerf.length() > 0) {
			String szITEMHref = getUrlPath(
					pFocusTreeItem.sHerf,
					pFocusTreeItem.urlType);
			if (szITEMHref != null && szITEMHref.length() > 0) {
				// In a pop-up page a close event is posted before the link is opened, even when
				// the link itself is then not opened.
				if (pPage.isPopPage_) { // 弹出框
					ClosePageEvent cPageEvent = new ClosePageEvent();
					cPageEvent.htmlPage_ = pPage;
					EventManager.getInstance().postEvent(
							0, cPageEvent,
							GaeaMain.context_);
				}
				if (!isDisabled_ && !isReadOnly_ && !popContextmenu(szITEMHref)) {
					AttributeLink item_link = getOnClickLink(
							szITEMHref, "", "", pFocusTreeItem.target);
					item_link.directcharset_ = charset_;
					pPage.handleLinkOpen(item_link, this, false, GaeaMain.context_);
				}
			}
		}
	}
	
	/**
	 * Checking moves focus to the node; unchecking only unfocuses it and leaves pFocusTreeItem
	 * where it was. Both cascade unless in manual mode and do nothing to the state when disabled
	 * or read-only.
	 */
	public void setSelected(Tree_Item treeitem, boolean selected) {
		if (selected) {
			pFocusTreeItem.SetFocus(false);
			pFocusTreeItem = treeitem;
			pFocusTreeItem.SetFocus(true);
			if (!isDisabled_ && !isReadOnly_) {
				treeitem.expandFocus = false;
				treeitem.checkFocus = true;
				treeitem.SetCheckBox(true, pPage, ismanual);
			}
		} else {
			treeitem.SetFocus(false);
			if (!isDisabled_ && !isReadOnly_) {
				treeitem.expandFocus = false;
				treeitem.checkFocus = true;
				treeitem.SetCheckBox(false, pPage, ismanual);
			}
		}
	}
	
	/**
	 * Searches below the root and relays out; the root itself is never matched.
	 */
	public void removeItemById(String itemId) {
		if (pRootTreeItem != null) {
			pRootTreeItem.removeTreeItemById(itemId);
			refresh();
		}
	}
	
	/**
	 * Reports the scroll as handled while a pen move is in progress, and not otherwise.
	 */
	@Override
	public boolean handleScreenScrollEvent(ScreenScrollEvent event) {
		if (penMove_) {
			return true;
		} else
			return false;
	}
}
