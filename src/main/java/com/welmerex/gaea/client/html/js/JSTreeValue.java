/*
 * Exposes a whole TreeView to scripts as a tree object: icons, checkbox mode, id, name and CSS
 * class go straight to the view, while text and the child list come from its root item
 * pRootTreeItem. Nodes are handed out as JSTreeItemVlaue wrappers cached in the view's
 * jsTreeItemMap_, so repeated lookups of one node through this object return the same script
 * object. setView must run before other calls, because each method reads treeView; the view
 * redraws after items are added or removed by position.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.TreeView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Point;

import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;

public class JSTreeValue extends JSCtrlValue {
	private static final long serialVersionUID = 2353356116355761345L;

	public JSTreeValue() {
		super();
	}

	private TreeView treeView;

	public void setView(View view) {
		super.setView(view);
		// The cast fails with ClassCastException for any view that is not a TreeView, after the
		// superclass has already stored it.
		this.treeView = (TreeView) view;
	}

	/**
	 * Returns the cached script wrapper for the given item, creating and
	 * caching one if none exists yet.
	 * 
	 * @param _item
	 * @return
	 */
	private JSTreeItemVlaue getJSTreeItem(TreeView.Tree_Item _item) {
		// Unlike the per-item cache in JSTreeItemVlaue, this map belongs to the view, so wrappers
		// for nodes at any depth found through this object share one cache.
		if (treeView.jsTreeItemMap_.containsKey(_item)) {
			return treeView.jsTreeItemMap_.get(_item);
		} else {
			JSTreeItemVlaue treeItem = new JSTreeItemVlaue();
			treeItem.setTreeItem(_item, treeView);
			treeView.jsTreeItemMap_.put(_item, treeItem);
			return treeItem;
		}
	}

	public void jsSet_checkbox(boolean checkbox) {
		treeView.setCheckbox(checkbox);
	}

	public boolean jsGet_checkbox() {
		return treeView.getCheckbox();
	}

	public String jsGet_id() {
		return treeView.getID();
	}

	public String jsGet_name() {
		return treeView.getName();
	}

	public void jsSet_iconopen(String iconopen) {
		if (iconopen != null) {
			treeView.setIconOpen(treeView, iconopen);
		}
	}

	public String jsGet_iconopen() {
		return treeView.getIconOpen();
	}

	public void jsSet_iconclose(String iconclose) {
		if (iconclose != null) {
			treeView.setIconClose(treeView, iconclose);
		}
	}

	public String jsGet_iconclose() {
		return treeView.getIconClose();
	}

	public void jsSet_iconleaf(String iconleaf) {
		if (iconleaf != null) {
			treeView.setIconLeaf(treeView, iconleaf);
		}
	}

	public String jsGet_iconleaf() {
		return treeView.getIconLeaf();
	}

	public void jsSet_text(String text) {
		treeView.pRootTreeItem.sCaption = text;
	}

	public String jsGet_text() {
		return treeView.pRootTreeItem.sCaption;
	}

	public void jsSet_value(String value) {
		treeView.pRootTreeItem.sValue = value;
	}

	public String jsGet_value() {
		// Reads the view's getValue, not the root's sValue that jsSet_value writes; null becomes
		// an empty string.
		String value = treeView.getValue();
		return value == null ? "" : value;
	}

	public Object jsGet_childNodes() {
		TreeView.Tree_Item pRoot = treeView.pRootTreeItem;
		// With no root item scripts get an empty array rather than null.
		ArrayList<Object> objs = new ArrayList<Object>(0);
		if (pRoot != null) {
			int length = pRoot.GetChildCount();
			for (int i = 0; i < length; i++) {
				TreeView.Tree_Item _item = pRoot.clildList.get(i);
				JSTreeItemVlaue _jsItem = getJSTreeItem(_item);
				_jsItem.setTreeItem(_item, treeView);
				objs.add(_jsItem);
			}
		}
		NativeArray objValus = new NativeArray(objs);
		return objValus;
	}

	public void jsFunction_collapse() {
		treeView.collapse();
	}

	public void jsFunction_expand() {
		treeView.expand();
	}

	public void jsFunction_collapseAll() {
		treeView.collapseAll();
	}

	public void jsFunction_expandAll() {
		treeView.expandAll();
	}

	public String jsGet_className() {
		return treeView.getCssClassName();
	}

	public void jsSet_className(String sClassName) {
		treeView.setCssClassName(sClassName);
	}

	public Object jsGet_style() {
		return super.jsGet_style();
	}

	public Object jsFunction_getSelectedItem() {
		if (treeView.pRootTreeItem == null)
			return null;
		treeView.getPage().lastLink = null;
		ArrayList<TreeView.Tree_Item> array = new ArrayList<TreeView.Tree_Item>(0);
		Point nCheckCount = new Point(0, 0);
		// Walks the tree depth first starting from the root itself, so a checked root is listed
		// first; the x_ field of the Point serves as the running count.
		getAllCheckItem(treeView.pRootTreeItem, nCheckCount, array);
		// No checked items gives null, not an empty array. Example: a checked root and one checked
		// grandchild give a count of 2 and wrappers for [root, grandchild] in pre-order.
		if (nCheckCount.x_ == 0)
			return null;
		ArrayList<Object> objs = new ArrayList<Object>(0);
		for (int i = 0; i < nCheckCount.x_; i++) {
			TreeView.Tree_Item _item = array.get(i);
			JSTreeItemVlaue _jsItem = getJSTreeItem(_item);
			_jsItem.setTreeItem(_item, treeView);
			objs.add(_jsItem);
		}
		return new NativeArray(objs);
	}

	public Object jsFunction_getTreeItemById(Object[] args) {
		String id = JSUtil.getParamString(args, 0);
		if (id == null) {
			return null;
		}
		TreeView.Tree_Item item = treeView.getTreeItemById(id);
		if (item == null) {
			return null;
		} else {
			JSTreeItemVlaue jsitem = getJSTreeItem(item);
			jsitem.setTreeItem(item, treeView);

			return jsitem;
		}
	}

	/**
	 * Pre-order recursion: adds the item when GetCheckBox is true, then descends into each child
	 * in list order, so recursion depth equals tree depth.
	 */
	private void getAllCheckItem(TreeView.Tree_Item pitem, Point nCheckCount,
			ArrayList<TreeView.Tree_Item> array) {
		if (pitem.GetCheckBox()) {
			array.add(pitem);
			nCheckCount.x_++;
		}
		int nChildCount = pitem.GetChildCount();
		for (int i = 0; i < nChildCount; i++) {
			getAllCheckItem(pitem.clildList.get(i), nCheckCount,
					array);
		}
	}

	public void jsFunction_addTreeItem(Object[] args) {
		JSTreeItemVlaue _item = (JSTreeItemVlaue) args[0];
		if (treeView != null) {

			// Script-chosen checkboxes keep their type; otherwise type 1 follows a tree with
			// checkboxes and type 2 a tree without.
			if (!_item.pItem.isJSSetCheckBox_) {
				if (treeView.isCheckBox_) {
					_item.pItem.checkBoxType_ = 1;
				} else {
					_item.pItem.checkBoxType_ = 2;
				}
			}
			// Attaching the wrapper to this view before insertion lets its own refresh calls
			// redraw this tree.
			_item.setView(treeView);
			treeView.pRootTreeItem.addTreeItem(null, _item.pItem);
			// Caches the script's wrapper so later childNodes or lookups return the same object.
			treeView.jsTreeItemMap_.put(_item.pItem, _item);
			treeView.refresh();
		}
	}

	public void jsFunction_removeTreeItemAt(Object[] args) {
		Integer nPos = JSUtil.getParamInteger(args, 0);
		if (nPos == null)
			return;
		if (treeView != null && treeView.pRootTreeItem != null) {
			// Passes null as the first argument, whereas the item-level version passes its own
			// node.
			treeView.pRootTreeItem.removeTreeItemAt(null, nPos);
			treeView.refresh();
		}
	}

	public void jsFunction_removeItemById(Object[] args) {
		String id = JSUtil.getParamString(args, 0);
		if (id == null)
			return;
		if (treeView != null && treeView.pRootTreeItem != null) {
			// No refresh follows here, unlike removal by position.
			treeView.removeItemById(id);
		}
	}

	public String getClassName() {
		return "JSTreeValue";
	}

	public String jsGet_objName() {
		return "tree";
	}

}
