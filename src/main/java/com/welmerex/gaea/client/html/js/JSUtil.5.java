package com.welmerex.gaea.client.html.js;
import android.app.NotificationManager;
import android.content.Context;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.UserRegisterEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;
import com.welmerex.xpush.framework.util.IOUtil;
import com.welmerex.xpush.manager.Services;
import com.welmerex.xpush.valueobj.DirectPushInfo;
import com.welmerex.xpush.valueobj.DocInfo;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

public class JSUtil extends ScriptableObject {

	private JSWindowValue window_; 
	
	public JSRegisterInfo jsFunction_getRegister() {

		JSRegisterInfo info = new JSRegisterInfo();
		
		return info;
	}
	
	
	public void jsFunction_setRegister(Object[] args) {

		int len = 0;
		Function successFunction = null;
		Function fileFailFunction = null;
		JSRegisterInfo jsRegInfo = null;;
		
		// 注册登陆前检测是否有setting.xml
		String path = Global.getFileRootPath() + "data/sys/setting.xml";
		Object document = DomParser.parseXmlFile(path,GaeaMain.getContext());
		if (document == null) {
			return;
		}

		// 获取传递的js参数
		try {
			// Only 1 to 3 arguments are understood; any other count leaves jsRegInfo null and
			// nothing is sent. The catch swallows bad casts and a null args array the same way.
			len = args.length;
			if (len == 1) {
				jsRegInfo = (JSRegisterInfo) args[0];
			} else if (len == 2) {
				jsRegInfo = (JSRegisterInfo) args[0];
				if (args[1] != null) {
					successFunction = getParamFunction(args,1);
				}
			} else if (len == 3) {
				jsRegInfo = (JSRegisterInfo) args[0];
				if (args[1] != null) {
					successFunction = getParamFunction(args,1);
				}
				if (args[2] != null) {
					fileFailFunction = getParamFunction(args,2);
				}
			}
		} catch (Exception e) {
		}

		HtmlPage window = null;
		// Uses the bound window's page when one is set, otherwise the current page excluding alert
		// pages.
		if(window_ != null) {
			window = window_.getPageWindow();
		}else {
			window = Utils.getPageButAlertPage();
		}
		if(jsRegInfo != null)
		{
			JSResponseInfoValue jsRegRspInfo = new JSResponseInfoValue();
			OaSetInfo queryInfo = jsRegInfo.oaSet;
			
			// Copies only name, ec and phone into the global settings object before posting, so
			// these values are already saved even if registration later fails.
			OaSetInfo regInfo = Global.getOaSetInfo();
			regInfo.userName_ = queryInfo.userName_;
			regInfo.ec_ = queryInfo.ec_;
			regInfo.userPhoneNum_ = queryInfo.userPhoneNum_;
			Global.setOaSetInfo(regInfo);
			
			UserRegisterEvent event = new UserRegisterEvent();
			event.page = window;
			event.userEc = queryInfo.ec_;
			event.userName = queryInfo.userName_;
			event.userPhone = queryInfo.userPhoneNum_;
			event.successFunction = successFunction;
			event.fileFailFunction = fileFailFunction;
			event.isShowProcessBar = true;
			event.jsRspInfo = jsRegRspInfo;
			
			// The page is stored with the callback manager before the event is posted, so
			// callbacks can reach it.
			CallBackManager.getInstance().put(event.page);
			
			EventManager.getInstance().postEvent(1,
					event, GaeaMain.getContext());
		}
	}
	
	public JSSettingInfo jsFunction_getSetting() {
		
		JSSettingInfo jsSetInfo = new JSSettingInfo();
		
		return jsSetInfo;
	}
	
	public Object jsFunction_getDownloadInfos(Object[] args) {
		ArrayList<JSDownloadInfo> dwnlInfoList = 
				new ArrayList<JSDownloadInfo>();
		
		int type = 0;
		// The type filter is only read when exactly one argument is given; otherwise 0 is used.
		if(args != null) {
			int len = args.length;
			if(len != 0) {
				if(len == 1) {
					type = getParamInteger(args,0);
				}
			}
		}
		
		Utils.getDownloadInfos(type, dwnlInfoList,null);
		
		NativeArray dwnlInfoArr = new NativeArray(dwnlInfoList.toArray());
		
		return dwnlInfoArr;
	}
	
	public void jsFunction_clearNotifications() {
		// Cancels every notification the app posted, not only push ones, then drops all stored
		// direct messages.
		NotificationManager notificationManager = (NotificationManager) GaeaMain.context_.getSystemService(
				Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
		Services.docMng.deleteAllDirectMessage();
	}

	public void jsFunction_clearDirectNotification(Object[] args) {
		// Assumes the record exists; getDirectPushInfo returns null when nothing matches recordid.
		JSDirectPushInfo info = jsFunction_getDirectPushInfo(args);
		String pushid = info.jsGet_pushId();
		if (pushid != null && pushid.length() > 0) {
			// A pushid that does not parse maps to -1, which is then used both as the notification
			// id and as the message id.
			int id = Utils.parseToInt(pushid, -1);
			NotificationManager notificationManager = (NotificationManager) GaeaMain.context_.getSystemService(
					Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(id);
			Services.docMng.deleteDirectMessage(id);
		}
		
	}
	
	public Object jsFunction_getDirectPushInfos() {
		ArrayList<JSDirectPushInfo> jsInfoList = 
				new ArrayList<JSDirectPushInfo>();
		try {
			// An empty where string asks for all direct push records. A failure is logged and an
			// empty or partial array is returned.
			ArrayList<DirectPushInfo> infoList = Services.docMng.getDirectPushInfoList("");
			for (int i = 0; i < infoList.size(); i++) {
				JSDirectPushInfo info = new JSDirectPushInfo();
				info.pushInfo = infoList.get(i);
				jsInfoList.add(info);
			}
	    } catch (Exception e) {
	    	com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_getPushInfos() "+e.getMessage());
	    }
		NativeArray jsInfoArr = new NativeArray(jsInfoList.toArray());
		return jsInfoArr;
	}
	
	public JSDirectPushInfo jsFunction_getDirectPushInfo(Object[] args) {
		String recordid = getParamString(args,0);
		JSDirectPushInfo info = new JSDirectPushInfo();
		try {
			// Doubling single quotes keeps the value inside the SQL string literal, e.g. O'Neil
			// becomes 'O''Neil'. String.valueOf turns a null recordid into the text "null" rather
			// than throwing.
			String where = "where recordid='"+String.valueOf(recordid).replace("'", "''")+"'";
			ArrayList<DirectPushInfo> infoList = Services.docMng.getDirectPushInfoList(where);
			// No matching record gives null to the caller, not an empty JSDirectPushInfo.
			if (infoList.size() <= 0) {
				return null;
			}
			// With several matches, the last row wins, since each pass overwrites pushInfo.
			for (int i = 0; i < infoList.size(); i++) {
				info.pushInfo = infoList.get(i);
			}
	    } catch (Exception e) {
	    	com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_getPushInfos() "+e.getMessage());
	    }
		return info;
	}
	
	public Object jsFunction_getPushInfos() {
		ArrayList<JSPushInfo> jsInfoList = 
				new ArrayList<JSPushInfo>();
		try {
			// An empty where string asks for all push records.
			ArrayList<DocInfo> infoList = Services.docMng.getPushInfoList("");
			for (int i = 0; i < infoList.size(); i++) {
				JSPushInfo info = new JSPushInfo();
				info.pushInfo = infoList.get(i);
				jsInfoList.add(info);
			}
	    } catch (Exception e) {
	    	com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_getPushInfos() "+e.getMessage());
	    }
		NativeArray jsInfoArr = new NativeArray(jsInfoList.toArray());
		return jsInfoArr;
	}
	
	
	public Object jsFunction_getPushInfosByApp(Object[] args) {
		String appmoduleid = getParamString(args, 0);
		ArrayList jsInfoList = new ArrayList();
		// A null or empty app id skips the query and returns an empty array.
		if (appmoduleid != null && appmoduleid.length() > 0) {
			try {
				String where = "where appid='" + appmoduleid.replace("'", "''") + "'";
				ArrayList<DocInfo> infoList = Services.docMng
						.getPushInfoList(where);
				for (int i = 0; i < infoList.size(); i++) {
					JSPushInfo info = new JSPushInfo();
					info.pushInfo = infoList.get(i);
					jsInfoList.add(info);
				}
			} catch (Exception e) {
				com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_getPushInfos() " + e.getMessage());
			}
		}
		NativeArray jsInfoArr = new NativeArray(jsInfoList);
		return jsInfoArr;
	}
	
	
	public int jsFunction_getAllPushNumberByApp(Object[] args) {
		String appmoduleid = getParamString(args,0);
		int result = 0;
		// The count is 0 when the id is missing or the query throws. The read and unread variants
		// below add isreaded='1' or '0'.
		if (appmoduleid != null && appmoduleid.length() > 0) {
			try {
				String where = "where appid='" + appmoduleid.replace("'", "''") + "'";
				result = Services.docMng.getPushInfoListLength(where);
			} catch (Exception e) {
				com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_getPushInfos() " + e.getMessage());
			}
		}
		return result;
	}
	
	public int jsFunction_getReadPushNumberByApp(Object[] args) {
		String appmoduleid = getParamString(args,0);
		int result = 0;
		if (appmoduleid != null && appmoduleid.length() > 0) {
			try {
				String where = "where appid='" + appmoduleid.replace("'", "''") + "' AND isreaded='1'";
				result = Services.docMng.getPushInfoListLength(where);
			} catch (Exception e) {
				com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_getPushInfos() " + e.getMessage());
			}
		}
		return result;
	}
	
	public int jsFunction_getNoReadPushNumberByApp(Object[] args) {
		String appmoduleid = getParamString(args,0);
		int result = 0;
		if (appmoduleid != null && appmoduleid.length() > 0) {
			try {
				String where = "where appid='" + appmoduleid.replace("'", "''") + "' AND isreaded='0'";
				result = Services.docMng.getPushInfoListLength(where);
			} catch (Exception e) {
				com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_getPushInfos() " + e.getMessage());
			}
		}
		return result;
	}
	
	public int jsFunction_getAllPushNumberByChannel(Object[] args) {
		String channelid = getParamString(args,0);
		int result = 0;
		if (channelid != null && channelid.length() > 0) {
			try {
				String where = "where channel='" + channelid.replace("'", "''") + "'";
				result = Services.docMng.getPushInfoListLength(where);
			} catch (Exception e) {
				com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_getPushInfos() " + e.getMessage());
			}
		}
		return result;
	}
	
	public int jsFunction_getReadPushNumberByChannel(Object[] args) {
		String channelid = getParamString(args,0);
		int result = 0;
		if (channelid != null && channelid.length() > 0) {
			try {
				String where = "where channel='" + channelid.replace("'", "''") + "' AND isreaded='1'";
				result = Services.docMng.getPushInfoListLength(where);
			} catch (Exception e) {
				com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_getPushInfos() " + e.getMessage());
			}
		}
		return result;
	}
	
	public int jsFunction_getNoReadPushNumberByChannel(Object[] args) {
		String channelid = getParamString(args,0);
		int result = 0;
		if (channelid != null && channelid.length() > 0) {
			try {
				String where = "where channel='" + channelid.replace("'", "''") + "' AND isreaded='0'";
				result = Services.docMng.getPushInfoListLength(where);
			} catch (Exception e) {
				com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_getPushInfos() " + e.getMessage());
			}
		}
		return result;
	}
	
	
	public int jsFunction_getAllPushNumberByAC(Object[] args) {
		String appid = getParamString(args,0);
		String channelid = getParamString(args,1);
		int result = 0;
		// Both ids must be non-empty, otherwise 0 is returned.
		if (appid != null && appid.length() > 0 && channelid != null && channelid.length() > 0) {
			try {
				String where = "where appid='" + appid.replace("'", "''") + "' AND channel='" + channelid.replace("'", "''") + "'";
				result = Services.docMng.getPushInfoListLength(where);
			} catch (Exception e) {
				com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_getPushInfos() " + e.getMessage());
			}
		}
		return result;
	}
	
	public int jsFunction_getReadPushNumberByAC(Object[] args) {
		String appid = getParamString(args,0);
		String channelid = getParamString(args,1);
		int result = 0;
		if (appid != null && appid.length() > 0 && channelid != null && channelid.length() > 0) {
			try {
				String where = "where appid='" + appid.replace("'", "''") + "' AND channel='" + channelid.replace("'", "''") + "' AND isreaded='1'";
				result = Services.docMng.getPushInfoListLength(where);
			} catch (Exception e) {
				com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_getPushInfos() " + e.getMessage());
			}
		}
		return result;
	}
	
	public int jsFunction_getNoReadPushNumberByAC(Object[] args) {
		String appid = getParamString(args,0);
		String channelid = getParamString(args,1);
		int result = 0;
		if (appid != null && appid.length() > 0 && channelid != null && channelid.length() > 0) {
			try {
				String where = "where appid='" + appid.replace("'", "''") + "' AND channel='" + channelid.replace("'", "''") + "' AND isreaded='0'";
				result = Services.docMng.getPushInfoListLength(where);
			} catch (Exception e) {
				com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_getPushInfos() " + e.getMessage());
			}
		}
		return result;
	}
	
	public Object jsFunction_getPushInfosByChannel(Object[] args) {
		String channelid = getParamString(args,0);
		ArrayList jsInfoList = new ArrayList();
		if (channelid != null && channelid.length() > 0) {
			try {
				String where = "where channel='" + channelid.replace("'", "''") + "'";
				ArrayList<DocInfo> infoList = Services.docMng
						.getPushInfoList(where);
				for (int i = 0; i < infoList.size(); i++) {
					JSPushInfo info = new JSPushInfo();
					info.pushInfo = infoList.get(i);
					jsInfoList.add(info);
				}
			} catch (Exception e) {
				com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_getPushInfos() " + e.getMessage());
			}
		}
		NativeArray jsInfoArr = new NativeArray(jsInfoList);
		return jsInfoArr;
	}
	
	
	public Object jsFunction_getPushInfosByAC(Object[] args) {
		String appmoduleid = getParamString(args, 0);
		String channelid = getParamString(args, 1);
		ArrayList jsInfoList = new ArrayList();
		// Both ids must be non-empty, otherwise the array is empty.
		if (channelid != null && channelid.length() > 0 && appmoduleid != null && appmoduleid.length() > 0) {
			try {
				String where = "where appid='" + appmoduleid.replace("'", "''") + "' AND channel='" + channelid.replace("'", "''") + "'";
				ArrayList<DocInfo> infoList = Services.docMng.getPushInfoList(where);
				for (int i = 0; i < infoList.size(); i++) {
					JSPushInfo info = new JSPushInfo();
					info.pushInfo = infoList.get(i);
					jsInfoList.add(info);
				}
			} catch (Exception e) {
				com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_getPushInfos() " + e.getMessage());
			}
		}
		NativeArray jsInfoArr = new NativeArray(jsInfoList);
		return jsInfoArr;
	}
	
	public boolean jsFunction_deletePushInfo(Object[] args) {
		String docid = getParamString(args,0);
		NotificationManager notificationManager = (NotificationManager) GaeaMain.getTopActivity().getSystemService(
				Context.NOTIFICATION_SERVICE);
		// Cancels only the notification posted under this id, whichever message it belonged to,
		// and not one tied to docid.
		notificationManager.cancel(R.drawable.exmobi_xpush_logo);
		return Services.docMng.deleteMessagebyDocId(docid);
	}
	
	public boolean jsFunction_deletePushInfos() {
		int result = Services.docMng.deleteAllMessage();
		// The result of deleteAllMessage is treated as success only when it equals 0.
		if(result == 0) {
			return true;
		}else {
			return false;
		}
	}
	
	public void jsFunction_openPushPage(Object[] args) {
		int docid = getParamInteger(args,0);
		String appid = getParamString(args,1);
		
		OpenPageEvent event = new OpenPageEvent();
		// The fields used below are read from the returned record by position: 1 is the page
		// content or reference, 3 the alert title, 4 the push identifier, 7 the show flag and 9
		// the channel.
		String[] docmsg = Services.docMng.seleteByDocidMessage(docid);
		ExecuteScriptEvent nevent = null;
		if(docmsg != null){
			// The message is marked read before the show flag is checked, so it counts as read
			// even when it is deleted and only alerted.
			Services.docMng.upDateMsgReaded(docmsg[4]);
			String isShowItem = docmsg[7];
			// A show flag of "false" means the message is removed and its content shown in an
			// alert instead of opening a page.
			if(isShowItem != null && "false".equals(isShowItem) ){
				Services.docMng.deleteMessagebyDocId(docmsg[4]);
				Utils.showAlert(UIbase.AlertType.ALERT_INFO,docmsg[3], docmsg[1], 
						"", null, 0, GaeaMain.context_);
				return ;
			}
			event.appId_ = appid;
			event.xhtml_ = docmsg[1];
			if(docmsg[4] != null){
				event.pushidentifier_ = docmsg[4];
				event.winPush_ = "pushidentifier";
					// indexOf > 0 requires "push:" to appear after the first character, so a value
					// that starts with "push:" takes neither branch. The file name is the text
					// after the last ':', read from this push's own folder under newpushfile. For
					// example, "x push:a.xhtml" reads "newpushfile/<id>/a.xhtml".
					if(event.xhtml_.indexOf("push:") > 0 && event.xhtml_.endsWith(".xhtml")){
						try {
							String xhtml = null;
							xhtml = IOUtil.readTextFile(Global.getFileRootPath() + "newpushfile/" + event.pushidentifier_ + "/" + event.xhtml_.substring(event.xhtml_.lastIndexOf(":")+1));
							event.xhtml_ = xhtml;
						} catch (Exception e) {
							com.welmerex.gaea.client.util.Log.e("push", "open:push: read fail");
						}  
					}else 
						if(event.xhtml_.indexOf("push:") > 0){
							String url = Global.getFileRootPath() + "newpushfile/" + event.pushidentifier_ + "/" + event.xhtml_.substring(event.xhtml_.lastIndexOf(":")+1);
							nevent = new ExecuteScriptEvent();
							nevent.script_ = "open:"+url;
						}
				
			}
			if(docmsg[9] != null && docmsg[9].length() > 0){
				event.channelid_ = docmsg[9];
			}
			event.isNewWindow_ = false;
			event.target_ = 1;
			// Exactly one event is posted: the script event when one was built, otherwise the page
			// event.
			if(nevent == null){
				EventManager.getInstance().postEvent(
						0, event, GaeaMain.getContext());
			}else {
				EventManager.getInstance().postEvent(
						2, nevent, GaeaMain.getContext());
			}
			
		}
	}
	
	public void jsFunction_openPushAttachment(Object[] args){
		String docid = "";
		String attachment = "";
		// Too few arguments only shows the alert and does not return. Execution goes on with
		// whatever getParamString yields for the missing slots. Argument 1 is never read.
		if(args == null || args.length < 3){
			String hint = Utils.getString(R.string.exmobi_res_msg_tip);
			String info = Utils.getString(R.string.exmobi_jsutil_requestparamfail);
			 Utils.showAlert(UIbase.AlertType.ALERT_INFO,
					 hint, info, "", null, 0,GaeaMain.context_);
		}
		docid = getParamString(args,0);
		
		attachment = getParamString(args,2);
		String[] docmsg = Services.docMng
				.seleteByDocidMessage(Utils.parseToInt(docid, -1));
		if (docmsg != null) {
			String folder = Utils.getAppSysPath()
					+ "newpushfile/" + docid;
			String url = folder + "/" + attachment;
			File file = new File(url);
			// The containment check comes before the existence check, so an attachment name such
			// as "../x" is refused even when the target file exists.
			if (isInsideFolder(new File(folder), file) && file.exists()) {
				Utils.openFile(url,GaeaMain.context_);
			} else {
				String hint = Utils
						.getString(R.string.exmobi_res_msg_tip);
				String info = Utils
						.getString(R.string.exmobi_res_msg_linkfilenotexist);
				 Utils.showAlert(UIbase.AlertType.ALERT_INFO,
						 hint, info, "", null, 0,GaeaMain.context_);
			}
		} else {
			String hint = Utils.getString(R.string.exmobi_res_msg_tip);
			String info = Utils
					.getString(R.string.exmobi_res_msg_linkfilenotexist);
			 Utils.showAlert(UIbase.AlertType.ALERT_INFO,
					 hint, info, "", null, 0 ,GaeaMain.context_);
		}
	}
	
	/**
	 * Resolves both paths canonically so "..", "." and symlinks cannot lead outside the folder.
	 * The trailing separator keeps a sibling folder that shares the prefix from matching, e.g.
	 * folder ".../newpushfile/12" must not accept ".../newpushfile/123/a". The folder itself is
	 * also rejected. If either path cannot be resolved, the answer is false.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String folderPath = folder.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			return filePath.startsWith(folderPath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	public Object jsFunction_getPushAttachment(Object[] args){
		// Argument 1 is only counted, never read. On failure "" is returned instead of an array.
		if(args == null || args.length < 2){
			String hint = Utils.getString(R.string.exmobi_res_msg_tip);
			String info = Utils.getString(R.string.exmobi_jsutil_requestparamfail);
			 Utils.showAlert(UIbase.AlertType.ALERT_INFO,
					 hint, info, "", null, 0,GaeaMain.context_);
			 return "";
		}
		String docid = getParamString(args,0);
		String[] docmsg = Services.docMng
				.seleteByDocidMessage(Utils.parseToInt(docid, -1));
		if (docmsg != null) {
			String url = Utils.getAppSysPath()
					+ "newpushfile/" + docid ;
			File file = new File(url);
			if (file.exists()&&file.isDirectory()) {
				File[] files=file.listFiles();
				// An empty folder leaves attachments null, so a NativeArray is built from null
				// rather than from an empty array.
				String[] attachments=null;
				if(files.length>0){
					attachments=new String[files.length];
				}
				for (int i = 0; i < files.length; i++) {
					attachments[i]=files[i].getName();
				}
				return new NativeArray(attachments);
			} else {
				String hint = Utils
						.getString(R.string.exmobi_res_msg_tip);
				String info = Utils
						.getString(R.string.exmobi_res_msg_linkfilenotexist);
				 Utils.showAlert(UIbase.AlertType.ALERT_INFO,
						 hint, info, "", null, 0,GaeaMain.context_);
				 return "";
			}
		} else {
			String hint = Utils.getString(R.string.exmobi_res_msg_tip);
			String info = Utils
					.getString(R.string.exmobi_res_msg_linkfilenotexist);
			 Utils.showAlert(UIbase.AlertType.ALERT_INFO,
					 hint, info, "", null, 0 ,GaeaMain.context_);
			 return "";
		}
	}
}
