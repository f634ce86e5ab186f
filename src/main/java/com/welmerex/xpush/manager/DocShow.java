/*
 * Opens pushed documents taken from the document list. Each listed document is marked read and its
 * metainfo.xml is parsed. For form documents, the url, method, cookies, appid, charset and param
 * elements become a SubmitFormEvent that is handed to ExMobiMessageManager. Before sending,
 * isHasApp checks the appid against the local service list: on a match, the document's progress
 * entries are stamped and moved to class 4; otherwise they are removed and a toast is shown. The
 * synchronized method then repeats with a fresh list until no document is left that this call has
 * not already handled.
 */
package com.welmerex.xpush.manager;

import android.content.Context;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.SubmitFormEvent;
import com.welmerex.gaea.client.manager.ExMobiMessageManager;
import com.welmerex.gaea.client.manager.SrvManager;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.pushsdk.utils.XmlNode;
import com.welmerex.xpush.ui.WizardSubscribePage;
import com.welmerex.xpush.valueobj.DocInfo;
import com.welmerex.xpush.valueobj.PushProgressInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DocShow {
	public static final String	tag				= "DocShow";
	/**
	 * Set true while openGaeaFormDoc loops and cleared once a fresh query yields nothing new.
	 */
	private boolean isbusy=false;
	public DocShow() {
		
	}
	/**
	 * Runs a full open pass as soon as the object is constructed.
	 */
	public DocShow(DocInfo docInfo,Context cxt) {
		openGaeaFormDoc(docInfo,cxt);
	}	
	public void openMailFormDoc(DocInfo docInfo) {
	}
	/**
	 * Marks every listed document as read and opens each gaea form document through
	 * ExMobiMessageManager, repeating while the document list still holds documents not yet handled in this call.
	 */
	public synchronized void openGaeaFormDoc(DocInfo docInfo,Context cxt) {
		// An empty or null list ends the call before any document is touched.
		List<DocInfo> infolist = Services.docMng.getDocInfoList(" ",-1);
		if(infolist == null|| infolist.size() <= 0){
			return;
		}else{
			isbusy=true;
			Set<String> handled = new HashSet<String>();
			// The loop ends when a fresh list query holds no documents not yet handled in this call.
			while(isbusy){
				for (Iterator<DocInfo> iter = infolist.iterator(); iter
						.hasNext();) {
					docInfo = iter.next();
					// The id is recorded before any skip, so the refresh query cannot return this
					// document again in the same call, even if its file is missing or the sd card
					// is unreadable.
					handled.add(String.valueOf(docInfo.docId));
					Services.docMng.setReaded(docInfo.docId, true);
					String metafile = Global.getFileRootPath() + "newpushfile/"
							+ docInfo.docId + "/metainfo.xml";
					// Without a readable sd card, the document stays marked read but nothing is
					// opened.
					if(!Services.envMng.isSdcardAvaible()){
						continue;
					}
					File file = new File(metafile);
					if (file.exists()
							&& file.length() > 0) {
						XmlNode root=new XmlNode();
						try {
							root.loadXml(DomParser.getFileInputString(metafile).getBytes("UTF-8"));
						} catch (UnsupportedEncodingException e) {
							Log.e("ChannelMng","Parse xml fail:"+DomParser.getFileInputString(metafile));
						}						
						Element rootelement = root.root_;
						String doctype = ((Element) (rootelement
								.getElementsByTagName("doc").item(0)))
								.getAttributes().getNamedItem("type")
								.getNodeValue();				
						// Every doc type other than "html" takes this branch, "form_gaea"
						// included.
						if ("form_gaea".equals(doctype) || !"html".equals(doctype)){
							NodeList urlnode = rootelement.getElementsByTagName("url");
							NodeList cookiesnode = rootelement.getElementsByTagName("cookies");
							NodeList appidnode = rootelement.getElementsByTagName("appid");
							NodeList methodnode = rootelement.getElementsByTagName("method");
							NodeList charsetnode = rootelement.getElementsByTagName("charset");
							NodeList paramnode = rootelement.getElementsByTagName("param");
							
							String url = "";
							// The url joins the values of all child nodes of the first url
							// element, so text split across several nodes is kept whole; with no
							// url element it stays empty.
							for (int i = 0; urlnode.getLength() > 0
									&& i < urlnode.item(0).getChildNodes()
											.getLength(); i++) {
								url += urlnode.item(0).getChildNodes().item(i)
										.getNodeValue();
							}
							String method = "";
							String cookies = "";
							String appid = "";
							String charset="";
							if (methodnode.getLength() > 0) {
								if(methodnode.item(0).getFirstChild()!=null){
									method = methodnode.item(0).getFirstChild()
											.getNodeValue();
								}
							}
							
							if (cookiesnode.getLength() > 0) {
								if(cookiesnode.item(0).getFirstChild()!=null){
									cookies = cookiesnode.item(0).getFirstChild()
											.getNodeValue();
									// A non-blank cookie string gets "; path=/" appended; a blank
									// one is passed on unchanged.
									if (cookies.trim().length() != 0) {
										cookies += "; path=/";
									}
								}
							}
							if (appidnode.getLength() > 0) {
								if(appidnode.item(0).getFirstChild()!=null){
									appid = appidnode.item(0).getFirstChild()
											.getNodeValue();
								}
							}
							if (charsetnode.getLength() > 0) {
								if(charsetnode.item(0).getFirstChild()!=null){
									charset = charsetnode.item(0).getFirstChild()
											.getNodeValue();
								}
							}							
							SubmitFormEvent evt = new SubmitFormEvent();
							evt.url_ = url;
							evt.enctype_ = "application/x-www-form-urlencode";
							evt.charset_ = charset;
							evt.method_ = method;
							evt.appId_ = appid.toLowerCase();
							evt.target_ = 1;
							evt.pushidentifier_ = Utils.getPushidentifier();
							
							// An empty appid returns from the whole method, so the remaining
							// documents and the refresh round are skipped, while documents already
							// visited stay marked read.
							if (evt.appId_.length() <= 0) {
								return;
							}
							if (evt.url_.length() > 0) {
								evt.formData_.add("url", evt.url_);
							}
							if (evt.charset_.trim().length() > 0) {
								evt.formData_.add("charset", evt.charset_);
							}
							// The enctype is encoded as "2" for multipart/form-data and "1"
							// otherwise; since enctype_ is set just above, "1" is the value sent.
							if (evt.enctype_.length() <= 0) {
								evt.formData_.add("enctype", "1");
							} else if (evt.enctype_
									.equalsIgnoreCase("multipart/form-data")) {
								evt.formData_.add("enctype", "2");
							} else {
								evt.formData_.add("enctype", "1");
							}
							// The method is encoded as "2" for post in any letter case and "1" for
							// anything else, e.g. "GET" or empty gives "1".
							if (evt.method_.length() <= 0) {
								evt.formData_.add("method", "1");
							} else if (evt.method_.equalsIgnoreCase("post")) {
								evt.formData_.add("method", "2");
							} else {
								evt.formData_.add("method", "1");
							}
							
							evt.formData_.add("#c_Set-Cookie",
									cookies);
							// Each param element with an attribute adds a field named "#" plus its
							// first attribute's value, holding its text or "" when empty; e.g.
							// <param name="id">7</param> adds "#id" = "7".
							for (int i = 0; i < paramnode.getLength(); i++) {
								if (paramnode.item(i).getAttributes() != null && paramnode.item(i).getAttributes().getLength() > 0) {
									evt.formData_.add("#"+ paramnode.item(i).getAttributes().item(0).getNodeValue(), paramnode.item(i).getFirstChild() == null ? "" : paramnode.item(i).getFirstChild().getNodeValue());
								}
							}
							evt.isPushOpen = true;
							// When the appid is unknown, isHasApp also starts the unsubscribe
							// wizard before this branch is chosen.
							if(isHasApp(evt.appId_)){
								for(int i = 0; Services.progressinfolist != null &&i<Services.progressinfolist.size(); i++){
									PushProgressInfo progressInfo = Services.progressinfolist.get(i);
									// A progress entry matches when its id equals the document id
									// written as a decimal string.
									if(Long.toString(docInfo.docId).equals(progressInfo.id)){
										Services.progressinfolist.get(i).starttime = System.currentTimeMillis();
										Services.progressinfolist.get(i).progressclass = 4;
									}
								}
								
								(new ExMobiMessageManager()).handleHttpReqEvent(
										evt,
										cxt,
										docInfo.title,
										null,
										docInfo.docType,
										docInfo.docId,
										docInfo.updated,
										docInfo.channelId);
							}else{
								for(int i=0;Services.progressinfolist != null && i<Services.progressinfolist.size();i++){
									PushProgressInfo progressInfo = Services.progressinfolist.get(i);
									if(Long.toString(docInfo.docId).equals(progressInfo.id)){
										Services.progressinfolist.remove(i);
									}
								}
								Toast.makeText(cxt, R.string.exmobi_eventbroadcast_noapp, Toast.LENGTH_LONG).show();
							}
						}
					}
				}
				// The list is queried again because documents may have arrived while these were
				// opened; only ids missing from handled go into the next round.
				List<DocInfo> fresh = Services.docMng.getDocInfoList(" ",-1);
				List<DocInfo> infolist2 = new ArrayList<DocInfo>();
				for (int k = 0; fresh != null && k < fresh.size(); k++) {
					if (!handled.contains(String.valueOf(fresh.get(k).docId))) {
						infolist2.add(fresh.get(k));
					}
				}
				// infolist2 is never null here; when it is empty, the loop ends.
				if(infolist2 == null|| infolist2.size() <= 0){
					isbusy=false;
				} else {
					infolist = infolist2;
				}
				}
			}
			
	}
	 // 检查订阅列表 
	  public boolean isHasApp(String appid){
		  // A null or blank appid reports false without starting the wizard.
		  if(appid==null || appid.trim().length()==0){
			  return false;
		  }
		  List<AppDataInfo> list= SrvManager.getLocalServiceList();
		  for(int i=0;i<list.size();i++){
			  AppDataInfo appdata=list.get(i);
			 
			  // Case is ignored here, and openGaeaFormDoc passes the appid lowercased.
			  if(appid.equalsIgnoreCase(appdata.appid_)){
				  
				  return true;
			  }
		  }
		  // Reached only when no local service matches; WizardSubscribePage's unsubscribe flow
		  // runs on the top activity before false is returned.
		  new WizardSubscribePage(GaeaMain.getTopActivity()).aotoUnSubscribes(GaeaMain.getTopActivity(), appid);
		  return false;
	  }
}
