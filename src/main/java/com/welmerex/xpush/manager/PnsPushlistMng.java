/*
 * Parses a push list XML reply into PnsMessageinfo records. parserResponse reads resultcode and
 * msg. Only when resultcode is blank does it also read the root hasmore attribute and each push
 * child: pushid, hasattach, and the nested msgcontent document with title, appid, page, channelid,
 * operator, identifier and parameter. It tracks the largest pushid in maxid and records success in
 * isValid, which it also returns.
 */
package com.welmerex.xpush.manager;

import com.welmerex.pushsdk.utils.XmlNode;
import com.welmerex.pushsdk.utils.XmlNodeList;
import com.welmerex.xloc.location.Log;
import com.welmerex.xpush.valueobj.PnsMessageinfo;

import java.util.ArrayList;

public class PnsPushlistMng {
	/**
	 * Both are filled from the reply; a non-blank resultcode means no records are read.
	 */
	public String resultcode = "", msg = "";

	protected boolean isValid = true;
	/**
	 * Kept as the reply root's attribute string; stays "false" when that attribute is missing or
	 * empty.
	 */
	public String hasmore = "false";
	/**
	 * Largest pushid parsed so far. It stays 0 when no push carries one, and like infoList it is
	 * not reset between calls on one instance.
	 */
	public long maxid = 0;
	public ArrayList<PnsMessageinfo> infoList = new ArrayList<PnsMessageinfo>(0);

	public boolean parserResponse(String xml) {
		XmlNode root = new XmlNode();
		if (!root.loadXml(xml)) {
			isValid = false;
			return isValid;
		}

		try {
			resultcode = root.selectSingleNodeText("resultcode");
			msg = root.selectSingleNodeText("msg");
			if (resultcode.trim().length() <= 0) {
				
				String more = root.root_.getAttribute("hasmore");
				if (more!=null&&more.length() > 0) {
					hasmore = more;
					Log.i("hasmore====" + hasmore);
				}
				
				XmlNodeList doclist;
				doclist = root.selectChildNodes("push");
				int c = 0;
				if (doclist != null)
					c = doclist.count();
				// Each push child adds one record, whatever fields it lacks.
				for (int i = 0; i < c; i++) {
					XmlNode node = doclist.get(i);
					PnsMessageinfo minfo = new PnsMessageinfo();
					if (node != null) {
						XmlNode ll = null;
						ll = node.selectSingleNode("pushid");
						if(ll != null){
							minfo.msgid = ll.getText();

							// e.g. pushids 12 and 30 give maxid 30. A non-numeric pushid throws
							// NumberFormatException; it is caught below and makes the whole parse
							// invalid, while records already added stay in infoList.
							if(maxid < Long.parseLong(minfo.msgid)){
								maxid = Long.parseLong(minfo.msgid);
							}
						}

						ll = node.selectSingleNode("hasattach");
						if(ll != null)
							minfo.hasattach = ll.getText();

						ll = node.selectSingleNode("msgcontent");
						if(ll.getChildNodeList().getLength()>0){
							Log.i("msgcontent.getCDATA()=="+ll.getCDATA());
							XmlNode content = new XmlNode();
							// The CDATA of msgcontent is a separate XML document, loaded on its
							// own; if it fails to load, the record keeps only pushid and
							// hasattach.
							if(content.loadXml(ll.getCDATA())){
								XmlNode titleNode = content.selectSingleNode("title");
								if(titleNode!=null){
									minfo.title = titleNode.getText();
									Log.i("title===="+minfo.title);
								}
								
								XmlNode appidNode = content.selectSingleNode("appid");
								if(appidNode!=null){
									minfo.appid = appidNode.getText();
									Log.i("appid===="+minfo.appid);
								}
								
								XmlNode pageNode = content.selectSingleNode("page");
								if(pageNode!=null){
									minfo.pageUrl = pageNode.getText();
									Log.i("page===="+minfo.pageUrl);
								}
								XmlNode channelidNode = content.selectSingleNode("channelid");
								if(channelidNode!=null){
									minfo.channelid = channelidNode.getText();
									Log.i("channelId===="+minfo.channelid);
								}
								XmlNode optratorNode = content.selectSingleNode("operator");
								if(optratorNode!=null){
									minfo.operator = optratorNode.getText();
									Log.i("operator===="+minfo.operator);
								}
								XmlNode identifierNode = content.selectSingleNode("identifier");
								if(identifierNode!=null){
									minfo.identifier = identifierNode.getText();
									Log.i("identifier===="+minfo.identifier);
								}
								XmlNode parameterNode = content.selectSingleNode("parameter");
								if(parameterNode!=null){
									minfo.parameter = parameterNode.getText();
									Log.i("parameter===="+minfo.parameter);
								}
								// When hasattach is exactly "false", the page url is replaced by
								// the title.
								if(minfo.hasattach != null){
									if("false".equals(minfo.hasattach))
									minfo.pageUrl = minfo.title;
								}
								
							}
						}
					}
					infoList.add(minfo);
				}
			}
			isValid = true;
		} catch (Exception e) {
			isValid = false;
		}
		return isValid;
	}
}
