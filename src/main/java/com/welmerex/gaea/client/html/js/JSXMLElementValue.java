/*
 * Wraps one DomElement node for scripts as the XMLElement class. It gives read access to the
 * node's name, text, attributes, parent and named children, and lets scripts edit attributes, text
 * and the child list. Every node returned is a fresh wrapper around the live DomElement, so two
 * calls for the same node give different wrapper objects that see the same data. Searches start at
 * this node rather than at a document root, and the subtree can be written out with toXml or
 * toXmlFile.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.mozilla.javascript.NativeArray;

public class JSXMLElementValue extends JSCtrlValue {

	private static final long serialVersionUID = -5116453444939727041L;
	/**
	 * The wrapped node, shared with the tree it came from and set to null by onDestroy.
	 */
	private DomElement domElement_;
	
	public JSXMLElementValue() {
		super();
	}
	
	public JSXMLElementValue(JSWindowValue glob, Object[] args){
		super();
		glob_ = glob;
		// The first constructor argument must already be a DomElement; any other type fails the
		// cast.
		domElement_=(DomElement)(args[0]);
	}
	
	public void onDestroy() {
		super.onDestroy();
		domElement_  = null;
	}
	public JSXMLElementValue(DomElement dom)
	{
		super();
		domElement_ = dom;
	}

	/**
	 * Package-private so JSXMLDocumentValue can take the node over in appendRootElement.
	 */
	DomElement getDomElement()
	{
		return domElement_;
	}

	public void selectChildNodes( String text)
	{
		if(domElement_!=null){
			ArrayList<DomElement> result = domElement_.selectChildNodes(text);
			for(int i =0; i < result.size(); i++){
			}
		}
	}	
	
	public void selectChildNode( String text)
	{
		if(domElement_!=null){
			ArrayList<DomElement> result = domElement_.selectChildNodes(text);
			for(int i =0; i < result.size(); i++){
			}
		}
	}
	
	
	/**
	 * Same preorder search as in JSXMLDocumentValue: this node is tested first, then each child
	 * subtree in order, returning the first node whose id attribute equals id.
	 */
	DomElement getDomWithId(DomElement domElement, String id)
	{
		if(domElement==null)
			return null;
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
		return null;
	}
	
	DomElement getDomWithName(DomElement domElement, String name, ArrayList<DomElement> domArraylist)
	{
		if(domElement==null)
		{
			return null;
		}else{
			// Unlike the document version, a match ends the descent and the matching node's
			// descendants are not searched. For a tree a that contains another a, only the outer a
			// is collected.
			if(domElement.getName().equals(name))
			{
				domArraylist.add(domElement);
			}else{
				int len = domElement.childElements_.size();
				if(len>0){
					for(int i=0; i<domElement.childElements_.size(); i++){
						DomElement childDomEle = domElement.childElements_.get(i);
						DomElement result = getDomWithName(childDomEle, name, domArraylist);
						if(result!=null)
							domArraylist.add(result);
					}
				}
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
			// A node with no children is matched on its own name; otherwise getDomWithName walks
			// from this node, so this node can appear in the result too.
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
	
	public String jsFunction_getAttribute(Object[] args)
	{
		String result=null;
		String name=JSUtil.getParamString(args, 0);
		
		if(domElement_!=null)
			result = domElement_.getAttribute(name);
		
		return result;
	}
	
	public Object jsGet_attributes()
	{
		int attributesSize=this.domElement_.attributes_.size();
		if(attributesSize>0){
			// Wrappers are built in the map's iteration order, and the loop reads exactly as many
			// entries as the size taken above.
			Iterator<Map.Entry<String, String>> it=this.domElement_.attributes_.entrySet().iterator();
			Object[] attributes=new Object[attributesSize];
			for(int i=0;i<attributesSize;i++)
			{
				Map.Entry<String, String> en=it.next();
				JSXMLAttributeValue att=new JSXMLAttributeValue(en.getKey(), en.getValue());
				attributes[i]=att;
			}
			return new NativeArray(attributes);
		}else{
			return new NativeArray(new Object[0]);
		}
	}	

	public Object jsGet_childNodes()
	{
		int len=this.domElement_.childElements_.size();
		if(len>0){
			Iterator<DomElement> it=this.domElement_.childElements_.iterator();
			ArrayList<DomElement> xmlList = new ArrayList<DomElement>();
			for(int i=0;i<len;i++)
			{
				DomElement en=it.next();
				// Nameless children, the text nodes that setText edits, are left out, so an
				// element with children x, a text node and y yields two entries.
				if(en.name_ != null && en.name_.length()>0)
					xmlList.add(en);
			}
			Object[] childNodes=new Object[xmlList.size()];
			for(int i=0;i<xmlList.size();i++)
			{
				DomElement en =  xmlList.get(i);
				JSXMLElementValue att = new JSXMLElementValue(en);
				childNodes[i] = att;
			}
			return new NativeArray(childNodes);
		}else{
			return new NativeArray(new Object[0]);
		}
	}
		
	public String jsGet_name()
	{
		// Returns an empty string rather than null when there is no node or no name.
		return (domElement_!=null&&domElement_.name_!=null?domElement_.name_:"");
	}
	
	public Object jsGet_parentNode()
	{
		Object result=null;
		// A root or detached node has no parent, so scripts get null here.
		if(domElement_.pParent_!=null)
			result=new JSXMLElementValue(domElement_.pParent_);
		return result;
	}
	
	public String jsGet_text()
	{
		return (domElement_!=null&&domElement_.getText()!=null?domElement_.getText():"");
	}
	
	public String jsGet_id(){
		return domElement_.getAttribute("id");
	}
	
	public void jsFunction_setAttribute(Object[] args){
		if(domElement_!=null){
			String key = JSUtil.getParamString(args, 0);
			String value = JSUtil.getParamString(args, 1);
			domElement_.setAttribute(key, value);
		}
	}
	
	public void jsFunction_removeAttribute(Object[] args){
		if(domElement_!=null){
			String key = JSUtil.getParamString(args, 0);
			domElement_.removeAttribute(key);
		}
	}
	
	public String jsFunction_toXml()
	{
		// An empty node gives an empty string here, whereas the document's toXml gives null.
		String result="";
		if(domElement_!=null)
		{
			result=domElement_.toXml();
		}
		return result;
	}
	
	public void jsFunction_toXmlFile(Object[] args){
		String fileName = JSUtil.getParamString(args, 0);
		// The file name is resolved against the window's app id with an empty page location,
		// unlike parseXmlFile, which also uses the page's location.
		String path=Utils.getFileFullPath(this.getWindow().appid_ ,fileName, "", null);
		if(domElement_!=null)
			domElement_.toXmlFile(path);
	}
	
	public void jsFunction_appendChild(Object[] args){
		JSXMLElementValue element = (JSXMLElementValue)(args[0]);
		// The parent link is set before the node joins the child list, so parentNode on the added
		// element points back here.
		element.domElement_.pParent_=this.domElement_;
		domElement_.childElements_.add(element.domElement_);
	}
	
	public void jsFunction_removeChild(Object[] args)
	{
		if(domElement_!=null){
			JSXMLElementValue element = (JSXMLElementValue)(args[0]);
			domElement_.removeChild(element.domElement_);
		}
	}
	
	public String jsFunction_getText()
	{
		return domElement_.getText();
	}
	
	public String jsFunction_getName(){
		return domElement_.getName();
	}
	
	public void jsFunction_setText(Object[] args){
		String text = JSUtil.getParamString(args, 0);
		// A node with no children holds its text directly; once it has children, the text lives in
		// nameless child nodes instead.
		if(domElement_.childElements_==null || domElement_.childElements_.size()<=0){
			domElement_.setText(text);
		}else{
			// replace the first non-empty text node among the children
			int len = domElement_.childElements_.size();
			for(int i = 0; i<len; i++){
				DomElement de = domElement_.childElements_.get(i);
				// If no child has non-empty text, nothing is changed and the new text is dropped.
				if( (de.name_ == null || de.name_.length()<=0) && de.text_!=null && de.text_.length()>0 ){
					de.text_ = text;
					return;
				}
			}
		}
	}
	
	public String getClassName()
	{
		return "XMLElement";
	}	
	
	public String toString()
	{
		// Fixed text whatever the node holds; toXml gives the real markup.
		return "<root/>";
	}
	
	public String jsGet_objName() {
		return "xmlelement";
	}
	
}
