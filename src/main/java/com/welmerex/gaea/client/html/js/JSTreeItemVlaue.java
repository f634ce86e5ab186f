/*
 * Exposes one tree node to scripts as a TreeItem object. It reads and writes fields of the wrapped
 * TreeView.Tree_Item held in pItem, and after changes that affect drawing it calls refresh on the
 * owning TreeView held in pTree_. Parent and child navigation returns wrapper objects cached in
 * the current item's jsTreeItemMap_, so repeated lookups of one node can yield the same script
 * object. setTreeItem or setView supplies the node and the tree; most accessors skip work when
 * pItem is null and skip redrawing when pTree_ is null.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.TreeView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;

/**
 * <b>java script class name: TreeItem</b>
 * 
 */
public class JSTreeItemVlaue extends JSCtrlValue {
	/**
	 * Starts as a fresh detached node, so a wrapper built by script has a node to fill before it
	 * is added to a tree; setTreeItem replaces it.
	 */
	public TreeView.Tree_Item pItem = new TreeView.Tree_Item();
	/**
	 * the TreeItem has a value for pTree_.
	 */
	public TreeView pTree_;

	public JSTreeItemVlaue() {
		super();
	}

	/**
	 * The arguments are ignored; pItem still gets the fresh node from its field initializer, and
	 * pTree_ stays null until setView or setTreeItem runs.
	 */
	public JSTreeItemVlaue(JSWindowValue window, Object[] args) {

	}

	/**
	 * Returns the cached script wrapper for the given item, creating and
	 * caching one if none exists yet.
	 * 
	 * @param _item
	 * @return
	 */
	private JSTreeItemVlaue getJSTreeItem(TreeView.Tree_Item _item) {
		// The cache lives in the map of the item this wrapper currently points at, so a wrapper is
		// reused only while pItem is the same node; a miss builds a wrapper bound to the same tree
		// and stores it.
		if (pItem.jsTreeItemMap_.containsKey(_item)) {
			return pItem.jsTreeItemMap_.get(_item);
		} else {
			JSTreeItemVlaue treeItem = new JSTreeItemVlaue();
			treeItem.setTreeItem(_item, pTree_);
			pItem.jsTreeItemMap_.put(_item, treeItem);
			return treeItem;
		}
	}

	public String jsGet_id() {
		if (pItem != null) {
			return pItem.sID;
		} else {
			return "";
		}
	}

	public void jsSet_value(String sValue) {
		if (pItem != null) {
			pItem.sValue = sValue;
		}
	}

	public String jsGet_value() {
		if (pItem != null) {
			return pItem.sValue;
		} else {
			return "";
		}
	}

	public void jsSet_text(String sCaption) {
		if (pItem != null) {
			pItem.sCaption = sCaption;
			// Resets isMeasureText together with the caption, then redraws through the tree when
			// one is attached.
			pItem.isMeasureText = false;
			if (pTree_ != null)
				pTree_.refresh();
		}
	}

	public String jsGet_text() {
		return pItem.sCaption;
	}

	public boolean jsGet_open() {
		return pItem.GetDeploy();
	}

	public Object jsGet_parentNode() {
		if (pItem != null) {
			// Takes the wrapper cached for this item under its own key and re-points it at
			// pItem.pTreeItemParent, so the returned object is that cached instance; if
			// pTreeItemParent is null the returned wrapper holds a null item and its guarded
			// getters return their defaults.
			JSTreeItemVlaue _jsItem = getJSTreeItem(pItem);
			_jsItem.setTreeItem(pItem.pTreeItemParent, pTree_);
			return _jsItem;
		} else
			return null;
	}

	public Object jsGet_childNodes() {
		if (pItem != null) {
			// Builds one wrapper per child in list order, re-binding each to the current tree, and
			// hands Rhino a NativeArray; a null pItem returns null rather than an empty array.
			int length = pItem.GetChildCount();
			ArrayList<JSTreeItemVlaue> objs = new ArrayList<JSTreeItemVlaue>(
					length);
			for (int i = 0; i < length; i++) {
				TreeView.Tree_Item _item = pItem.clildList
						.get(i);
				JSTreeItemVlaue _jsItem = getJSTreeItem(_item);
				_jsItem.setTreeItem(_item, pTree_);
				objs.add(_jsItem);
			}
			NativeArray objValus = new NativeArray(objs.toArray());
			return objValus;
		} else
			return null;

	}

	public String jsGet_objName() {
		return "treeitem";
	}

	public String toString() {
		return "Object TreeItem";
	}

	public String getClassName() {
		return "TreeItem";
	}

	public void jsSet_target(String target) {
		if (pItem != null) {
			pItem.target = Utils.getTargetTypebyString(target);
		}
	}

	public String jsGet_target() {
		if (pItem != null) {
			return Utils.getTargetType(pItem.target);
		} else
			return "";
	}

	public void jsSet_href(String sHerf) {
		if (pItem != null) {
			pItem.sHerf = sHerf;
		}
	}

	public String jsGet_href() {
		if (pItem != null && pItem.sHerf != null) {
			return pItem.sHerf;
		} else
			return "";
	}

	public void jsSet_collapsehref(String collapsehref) {
		if (pItem != null) {
			pItem.collapsehref = collapsehref;
		}
	}

	public String jsGet_collapsehref() {
		if (pItem != null && pItem.collapsehref != null) {
			return pItem.collapsehref;
		} else
			return "";
	}

	public void jsSet_collapsetarget(String collapsetarget) {
		if (pItem != null) {
			pItem.collapsetarget = collapsetarget;
		}
	}

	public String jsGet_collapsetarget() {
		if (pItem != null) {
			String target = pItem.collapsetarget;
			// Only _blank, _self, _parent and _top pass through, matched case-insensitively and
			// returned in their stored case; null or anything else reads as _blank, so "frame1"
			// gives "_blank" and "_TOP" gives "_TOP".
			if (target == null || (!target.equalsIgnoreCase("_blank")
					&& !target.equalsIgnoreCase("_self")
					&& !target.equalsIgnoreCase("_parent")
					&& !target.equalsIgnoreCase("_top")))
				return "_blank";
			return target;
		}

		else
			return "";
	}

	public void setTreeItem(TreeView.Tree_Item _tree) {
		pItem = _tree;
	}

	public void setTreeItem(TreeView.Tree_Item _tree, TreeView _pTree_) {
		pItem = _tree;
		pTree_ = _pTree_;
	}

	public void jsFunction_collapse() {

		if (pItem != null) {
			// The second argument is false here and in expand, and true only in collapseAll and
			// expandAll.
			pItem.SetDeploy(false, false);
			if (pTree_ != null)
				pTree_.refresh();
		}
	}

	public void jsFunction_expand() {
		if (pItem != null) {
			pItem.SetDeploy(true, false);
			if (pTree_ != null)
				pTree_.refresh();
		}
	}

	public void jsFunction_collapseAll() {
		if (pItem != null) {
			pItem.SetDeploy(false, true);
			if (pTree_ != null)
				pTree_.refresh();
		}
	}

	public void jsFunction_expandAll() {
		if (pItem != null) {
			pItem.SetDeploy(true, true);
			if (pTree_ != null)
				pTree_.refresh();
		}
	}

	public void jsFunction_removeTreeItemAt(Object[] args) {
		// When no position is obtained the call ends without a redraw; otherwise the tree
		// refreshes even when pItem is null.
		Integer nPos = JSUtil.getParamInteger(args, 0);
		if (nPos == null)
			return;
		if (pItem != null) {
			pItem.removeTreeItemAt(pItem, nPos);
		}
		if (pTree_ != null)
			pTree_.refresh();
	}

	public void jsFunction_addTreeItem(Object[] args) {
		// The first argument must be a TreeItem wrapper; any other object fails the cast with
		// ClassCastException.
		JSTreeItemVlaue _item = (JSTreeItemVlaue) args[0];
		if (_item != null) {
			if (_item.pItem != null) {
				// A child inherits this item's checkbox type unless script already chose its
				// checkbox through jsSet_checkbox, which sets isJSSetCheckBox_.
				if (!_item.pItem.isJSSetCheckBox_) {
					_item.pItem.checkBoxType_ = pItem.checkBoxType_;
				}
				pItem.addTreeItem(null, _item.pItem);
				// Caching the script's own wrapper under the new node makes childNodes return this
				// same object later.
				pItem.jsTreeItemMap_.put(_item.pItem, _item);
				if (pTree_ != null)
					pTree_.refresh();
			}
		}
	}

	public void jsFunction_checkboxClick() {
		if (pItem != null) {
			if (pTree_ != null) {
				pTree_.checkboxClick(pItem);
			}
		}
	}

	public void jsFunction_collapseClick() {
		if (pItem != null) {
			if (pTree_ != null) {
				pTree_.collapseClick(pItem);
			}
		}
	}

	public void jsFunction_click() {
		if (pItem != null) {
			if (pTree_ != null) {
				pTree_.click(pItem);
			}
		}
	}

	public void jsSet_isSelected(java.lang.String ss) {
		TreeView.TreeInfo _treeinfo = new TreeView.TreeInfo();
		if (pTree_ != null)
			pTree_.getTreeInfo(_treeinfo);
		// Without an attached tree a default TreeInfo is used for the checkbox test.
		boolean isCheckBoxExist = pItem.isHasCheckBox(_treeinfo);
		// Only the string "true", in any case, checks the item; any other value, including null,
		// unchecks it, and nothing changes when the item has no checkbox.
		boolean check = "true".equalsIgnoreCase(ss);
		if (pItem != null) {
			if (isCheckBoxExist) {
				pItem.isCheckBox = check;
			}
		}
		if (pItem != null && pTree_ != null) {
			if (isCheckBoxExist == true) {
				// Selection on the tree and invalidate run only with an attached tree; the item's
				// own flag is still updated without one.
				pTree_.setSelected(pItem, check);
				pTree_.invalidate();
			}
		}
	}

	public boolean jsGet_isSelected() {
		if (pItem != null)
			return pItem.isCheckBox;
		return false;
	}

	public void jsSet_checkboxhref(String cch) {
		if (pItem != null)
			pItem.checkBoxHref = cch;
	}

	public boolean jsGet_iscollapse() {
		return pItem.iscollapse;
	}

	public void jsSet_iscollapse(boolean value) {
		// Redraws only when the value actually changes, so setting the same value again costs no
		// refresh.
		if (pItem.iscollapse != value) {
			pItem.iscollapse = value;
			if (pTree_ != null)
				pTree_.refresh();
		}
	}

	public boolean jsGet_checkbox() {
		boolean isCheckBox = false;
		TreeView.TreeInfo _treeInfo = new TreeView.TreeInfo();
		if (pTree_ != null)
			pTree_.getTreeInfo(_treeInfo);
		// The answer comes from the item tested against the tree's info, so it depends on
		// tree-wide checkbox settings as well as on the item.
		isCheckBox = pItem.isHasCheckBox(_treeInfo);
		if (pItem == null)
			return false;
		return isCheckBox;
	}

	public void jsSet_checkbox(boolean checkbox) {
		// Marks the checkbox as script-chosen, so a later addTreeItem on a parent does not
		// overwrite this item's checkbox type.
		pItem.isJSSetCheckBox_ = true;
		if (pItem != null) {
			pItem.setHasCheckBox(checkbox);
			if (pTree_ != null)
				pTree_.refresh();
		}
	}

	public String jsGet_checkboxhref() {
		return pItem != null ? pItem.checkBoxHref : "";
	}

	public void jsSet_checkboxtarget(String checkboxtarget) {
		if (pItem != null)
			pItem.checkBoxHrefTarget = checkboxtarget;
	}

	public String jsGet_checkboxurltype() {
		// With no item the default here is "normal", and checkboxtarget below falls back to
		// "_blank", unlike the empty string the other getters return.
		return pItem != null ? pItem.checkBoxHrefUrlType : "normal";
	}

	public void jsSet_checkboxurltype(String checkBoxHrefUrlType) {
		if (pItem != null)
			pItem.checkBoxHrefUrlType = checkBoxHrefUrlType;
	}

	public String jsGet_checkboxtarget() {
		return pItem != null ? pItem.checkBoxHrefTarget : "_blank";
	}

	public void jsSet_id(String sid) {
		if (pItem != null) {
			pItem.sID = sid;
		}
	}

	public Object jsGet_style() {
		return super.jsGet_style();
	}

	/* *****************js functions unsupported********************** */

	/**
	 * can't support
	 */
	public Object jsFunction_getNextSibling() {
		return null;
	}

	/**
	 * can't support
	 */
	public Object jsFunction_getPreviousSibling() {
		return null;
	}

	public void setView(View v) {
		// Any other View is ignored, leaving pTree_ as it was.
		if (v instanceof TreeView)
			pTree_ = (TreeView) v;
	}
}
