/*
 * Exposes an XML document to scripts as the XMLDocument class, holding one DomElement tree whose
 * root sits in domElement_. Parsing from text or from an app file replaces that root, and
 * appendRootElement swaps in an element built by script. The lookup methods walk the tree
 * recursively and return JSXMLElementValue wrappers around the live nodes, so changes made through
 * a wrapper show up in later toXml output. Members prefixed jsFunction_ and jsGet_ are the ones
 * scripts call, and an empty root makes most lookups return null or an empty array.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.PluginDecodeUtils;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

public class JSXMLDocumentValue extends ScriptableObject {

	private static final long serialVersionUID = -7860126319165399058L;
	/**
	 * Root of the tree; null unless set by the DomElement constructor, a parse or
	 * appendRootElement, and cleared again by onDestroy.
	 */
	public DomElement domElement_;
	
	public JSXMLDocumentValue()
	{
		super();
	}
	public JSXMLDocumentValue(JSWindowValue glob, Object[] args)
	{
		super();
		glob_=glob;
	}
	public void onDestroy() {
		super.onDestroy();
		domElement_  = null;
	}
	public JSXMLDocumentValue(JSWindowValue glob, DomElement domElement)
	{
		super();
		domElement_=domElement;
	}
	public JSXMLElementValue jsGet_rootElement()
	{
		// Wraps whatever domElement_ holds, even null, unlike getRootElement, which returns null
		// for an empty document.
		return new JSXMLElementValue(domElement_);
	}
	public boolean jsFunction_parseXmlText(Object[] args)
	{
		boolean flag=true;
		String text=JSUtil.getParamString(args, 0);
		try{
			// On a parse exception the previous root is kept, the message is logged and false is
			// returned.
			domElement_=DomParser.parseXmlDocumentText(text);
		}catch(Exception e)
		{
			Log.e(e.getMessage());
			flag=false;
		}
		return flag;
	}
	
	public boolean jsFunction_parseXmlFile(Object[] args)
	{
		boolean flag=true;
		String filePath=JSUtil.getParamString(args, 0);
		HtmlPage curPage=glob_.getPageWindow();
		// Resolves the script's path against the current app, the page's location and its push
		// identifier, so the same name can point at different files from different pages.
		String path=Utils.getFileFullPath(Global.getGlobal().currentApp_ ,filePath, 
												curPage.pageLocation_, curPage.pushidentifier_);
		try{
			File f = new File(path);
			// encrypted files are not parsed
			if(f.exists() && !f.isDirectory())
			{
				if(PluginDecodeUtils.isFileEncode(f))
					return false;
			}
			
			String xmltext = FileUtils.readFile(path,GaeaMain.getContext());
			// A null read leaves the old root in place and still reports true.
			if(xmltext!=null)
			{
				domElement_=DomParser.parseXmlDocumentText(xmltext);
			}
		}catch(Exception e)
		{
			Log.e(e.getMessage());
			flag=false;
		}
		return flag;
	}
	
	public JSXMLElementValue jsFunction_createElement(Object[] args)
	{
		String text=JSUtil.getParamString(args, 0);
		// The new node has no parent and belongs to no document until it is passed to appendChild
		// or appendRootElement.
		DomElement domElement= new DomElement(null);
		domElement.name_=text;
		return new JSXMLElementValue(domElement);
	}
	
	public String jsFunction_toXml()
	{
		String result=null;
		if(domElement_!=null)
		{
			result=domElement_.toXml();
		}
		return result;
	}
	
	public DomElement getDomElement()
	{
		return domElement_;
	}

	/**
	 * Depth-first preorder search: the node is checked before its children, and the first match in
	 * document order wins, so duplicate ids resolve to the earliest one.
	 */
	DomElement getDomWithId(DomElement domElement, String id)
	{
		if(domElement!=null)
		{
			if(domElement.getAttribute("id").equals(id))
				return domElement;
			int len=domElement.childElements_.size();
			if(len>0)
			{
				for(int i=0;i<len;i++)
				{
					DomElement de=domElement.childElements_.get(i);
					DomElement result = getDomWithId(de,id);
					if(result!=null)
						return result;
				}
			}
		}
		return null;
	}
	
	/**
	 * Collects every node named name into domArraylist, including descendants of nodes that
	 * already matched; the return value is always null and carries nothing.
	 */
	DomElement getDomWithName(DomElement domElement, String name, ArrayList<DomElement> domArraylist)
	{
		if(domElement==null)
		{
			return null;
		}else{
			if(domElement.getName().equals(name))
			{
				domArraylist.add(domElement);
			}
			int len = domElement.childElements_.size();
			for(int i=0; i<len; i++)
			{
				DomElement childDomEle = domElement.childElements_.get(i);
				getDomWithName(childDomEle, name, domArraylist);
			}
			
			return null;
		}
	}
	
	public JSXMLElementValue jsFunction_getElementById(Object[] args)
	{
		String id=JSUtil.getParamString(args, 0);
		DomElement domElement=getDomWithId(domElement_,id);

		if(domElement!=null)
		{
			return new JSXMLElementValue(domElement);
		}
		return null;
	}
	
	public Object jsFunction_getElementsByName(Object[] args)
	{
		DomElement domElement = null;

		String name = JSUtil.getParamString(args, 0);

		domElement = this.domElement_;
		ArrayList<Object> jsXMLElementArrayList = new ArrayList<Object>();

		if (null != domElement) {
			// A childless root is compared by name alone; otherwise the recursive walk also covers
			// the root itself. For a root b with children a, b and a, the name a yields two
			// wrappers.
			if (domElement.childElements_.size() > 0) {
				ArrayList<DomElement> domArraylist = new ArrayList<DomElement>();

				getDomWithName(domElement, name, domArraylist);

				int len = domArraylist.size();

				for (int i = 0; i < len; i++) {
					DomElement childDomEle = domArraylist.get(i);
					JSXMLElementValue jsXMLElementValue = new JSXMLElementValue(
							childDomEle);
					jsXMLElementArrayList.add(jsXMLElementValue);
				}
			} else {
				if (domElement.getName().equals(name)) {
					JSXMLElementValue jsXMLElementValue = new JSXMLElementValue(
							domElement);
					jsXMLElementArrayList.add(jsXMLElementValue);
				}
			}
		}

		return new NativeArray(jsXMLElementArrayList);
	}
	
	public JSXMLElementValue jsFunction_getRootElement(Object[] args)
	{
		DomElement domEle=getDomElement();
		if(domEle!=null)
			return new JSXMLElementValue(domEle);
		return null;
	}
	
	public void jsFunction_appendRootElement(Object[] args)
	{
		
		JSXMLElementValue ele=(JSXMLElementValue)(args[0]);
		// The document adopts the wrapper's node rather than copying it, so later edits through
		// that wrapper change this document.
		domElement_=ele.getDomElement();
	}
	
	public String getClassName()
	{
		return "XMLDocument";
	}
	
	public String jsGet_objName() {
		return "xmldocument";
	}
}
