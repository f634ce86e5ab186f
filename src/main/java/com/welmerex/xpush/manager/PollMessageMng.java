/*
 * Parses one XML push response into public fields and, when a message id is present, into a
 * PnsMessageinfo. Fields are not reset at the start of a call, so after a load failure the values
 * from an earlier parse remain; read them only after checking the returned flag.
 */
package com.welmerex.xpush.manager;

import com.welmerex.pushsdk.utils.XmlNode;
import com.welmerex.pushsdk.utils.XmlNodeList;
import com.welmerex.xloc.location.Log;
import com.welmerex.xpush.valueobj.PnsMessageinfo;

public class PollMessageMng {
	public PnsMessageinfo message;
	public int statuscode ;
	protected int cmdType ;
	protected boolean isValid = true;
	
	// 推送消息
	public int result = -1;
	public boolean hasattach = false;
	public String resultcode = "";
	public String msg = "";
	public String msgcontent = "";
	public String msgid = "";
	public String detail;

	public boolean parserResponse(String resp,boolean longPollType) {
		XmlNode resNode = new XmlNode();
		if (resNode.loadXml(resp) == false) {
			isValid = false;
			return false;
		}

		try {
			this.resultcode = resNode.selectSingleNodeText("resultcode");
			this.msg = resNode.selectSingleNodeText("msg");

			// Long-poll responses are read as messages whatever their result code; other responses
			// need the code "0".
			if ("0".equals(resultcode)||longPollType) {
				this.msgcontent = resNode
						.selectSingleNodeText("msgcontent");

				XmlNodeList msgcotentNodes = resNode
						.selectChildNodes("msgcontent");
				// When the msgcontent element has no plain text, the body is taken from the CDATA
				// of its first occurrence.
				if ((msgcontent == null || msgcontent.trim().length() <= 0)
						&& msgcotentNodes.count() > 0) {
					msgcontent = msgcotentNodes.get(0).getCDATA();
				}
				this.msgid = resNode.selectSingleNodeText("id");
				//truth push message 
				if (msgcontent != null) {
					Log.debugMessagePush("PUSH MESSAGE------"+msgcontent);
					// 事件消息特殊处理,以事件表标识
					if (msgcontent.indexOf("$") > 1 && msgcontent.endsWith("$")){
						msgcontent = msgcontent.substring(msgcontent
								.indexOf("$") + 1, msgcontent
								.lastIndexOf("$"));
						Log.debugMessagePush("PUSH msgcontent------"+msgcontent);
						
					}
						
				}
				String hasattachstring = resNode
						.selectSingleNodeText("hasattach");
				if(msgid != null){
					Log.e("push message miss id");
					this.message = new PnsMessageinfo();
					this.message.title = resNode.selectSingleNodeText("title");
					this.message.appid = resNode.selectSingleNodeText("appid");
					this.message.pageUrl = resNode.selectSingleNodeText("page");
					this.message.msgid=msgid;
					this.message.hasattach=hasattachstring;
					if(message.pageUrl!=null&&message.pageUrl.length()>0){
						// Everything up to the first colon is dropped; with no colon indexOf gives
						// -1, so the whole value is kept. Id "42" and page "app:index.html" give
						// "/42/index.html".
						int i=message.pageUrl.indexOf(":")+1;
						message.pageUrl="/"+msgid+"/"+message.pageUrl.substring(i);
						
					}
					msgid="";
				}
				// Only the exact string "true" sets the flag.
				if (hasattachstring != null && "true".equals(hasattachstring)) {
					this.hasattach = true;
				} else {
					this.hasattach = false;
				}
			} else {
				Log.debugMessagePush("PUSH msg------"+this.msg);
			}
			this.isValid = true;
		} catch (Exception e) {
			// Any exception while reading nodes marks the whole response invalid.
			isValid = false;
		}

		return isValid;
	}

}
