/*
 * Gives scripts a treemenuitem object over a TreeView.Tree_Item set through setTreeItem. Only
 * value, text and href reach that item; the navigation and expand or collapse functions do
 * nothing, and the other getters return fixed values. setTreeItem has to run before value, text or
 * href are used, since they read treeNodeView without a null check.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.TreeView;

public class JSTreeMenuItemValue extends JSCtrlValue {
	private static final long serialVersionUID = -4716431927713740944L;
	private TreeView.Tree_Item treeNodeView;

	public JSTreeMenuItemValue() {
		super();
	}

	public void setTreeItem(TreeView.Tree_Item _tree) {
		treeNodeView = _tree;
	}

	public void jsFunction_collapse() {

	}

	public void jsFunction_collapseAll() {
	 
	}

	public void jsFunction_expand() {
		 
	}

	public void jsFunction_expandAll() {
		 
	}

	public void jsFunction_getNextSibling() { 
	}

	public void jsFunction_getPreviousSibling() {
	 
	}

	public boolean jsGet_childNodes() { 
		return false;
	}

	public String jsGet_id() { 
		return null;
	}

	public String jsGet_objName() { 
		return "treemenuitem";
	}

	public boolean jsGet_open() { 
		return false;
	}


	/**
	 * Returns false in place of a node.
	 */
	public boolean jsGet_parentNode() { 
		return false;
	}


	public String jsGet_target() {
	 
		return "";
	}


	public void jsSet_childNodes(boolean chileNodes) {
	 
		
	}

	public void jsSet_open(boolean open) {
	 
		
	}

	public void jsSet_parentNode(boolean parentNode) {
	 
		
	}

	public void jsSet_target(String target) {
	 
		
	}

	/**
	 * Takes a boolean and discards it, so text cannot be changed through this object.
	 */
	public void jsSet_text(boolean text) {
	 
		
	}

	public void jsSet_value(boolean value) {
	 
		
	}

	public String jsGet_value() {
		return treeNodeView.sValue;
	}

	public String jsGet_text() {
		return treeNodeView.sCaption;
	}

	public void jsSet_href(String sHerf) {
		treeNodeView.sHerf = sHerf;
	}

	public String jsGet_href() {
		String href = treeNodeView.sHerf;
		return href == null ? "" : href;
	}

	@Override
	public Object jsGet_style() {
	 
		return super.jsGet_style();
	}

	@Override
	public String getClassName() {

		return "JSTreeMenuItemValue";
	}

}
