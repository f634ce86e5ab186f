package com.welmerex.gaea.client.html.js;

import android.app.Activity;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.SettingActivity;
import com.welmerex.gaea.client.html.view.ContextMenuView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.db.BasicDataBase;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.CallRecordUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.KAesUtil;
import com.welmerex.gaea.client.util.PluginDecodeUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.util.VcardUtil;
import com.welmerex.gaea.client.util.location.CellIDInfo;
import com.welmerex.gaea.client.util.location.CellIDInfoManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

/**
 * JavaScript对外提供的API类，为外部的JavaScript指令提供功能实现的本地方法调用
 */
public class JSUtil extends ScriptableObject {
	public static BasicDataBase tempDataBase;
	private JSWindowValue window_;

	public boolean jsFunction_removeVcardFromGroup(Object[] args) {
		boolean result = false;
		String strVcardId = getParamString(args, 0);
		String strGroupId = getParamString(args, 1);
		if (strVcardId != null && strVcardId.length() > 0 && strGroupId != null
				&& strGroupId.length() > 0) {
			int nVcardId = Utils.parseToInt(strVcardId, -1);
			if (-1 == nVcardId) {
				return false;
			}
			int nGroupId = Utils.parseToInt(strGroupId, -1);
			if (-1 == nGroupId) {
				return false;
			}
			result = VcardUtil.removeVcardFromGroupById(nVcardId, nGroupId);
		}
		return result;
	}

	public Object jsFunction_getVcards(Object[] args) {
		String strGroupId = null;
		if(args == null || args.length == 0) {
			strGroupId = null;
		}else if (args.length == 1) {
			strGroupId = getParamString(args, 0);
		} else {
			strGroupId = null;
			new NativeArray();
		}
		ArrayList<Object> vcardList = new ArrayList<Object>();
		Activity activity = GaeaMain.getTopActivity();

		ArrayList<VcardUtil.PhoneVcards> phoneVcards_ = null;

		if (strGroupId != null && strGroupId.length() > 0
				&& !strGroupId.equalsIgnoreCase("undefined")) {
			phoneVcards_ = VcardUtil.getVcardsByGroupId(activity,
					strGroupId, false);
		} else {
			phoneVcards_ = VcardUtil.getVcards(activity);
		}
		try {
			int count = phoneVcards_.size();
			
			for (int i = 0; i < count; i++) {
				VcardUtil.PhoneVcards phoneVcards = phoneVcards_
						.get(i);
				JSVcardValue vcardValue = new JSVcardValue();
				vcardValue.jsSet_id(phoneVcards.id);
				vcardValue.jsSet_name(phoneVcards.name_);
				if(phoneVcards.phone_ != null && phoneVcards.phone_.length()>0) {
					JSVcardPhoneInfoValue phoneInfoValue = new JSVcardPhoneInfoValue();
					vcardValue.jsSet_mobile(phoneVcards.phone_);
					phoneInfoValue.jsSet_type("1");
					phoneInfoValue.jsSet_value(phoneVcards.phone_);
					vcardValue.phones.add(phoneInfoValue);
				}
				if(phoneVcards.mobile_ != null && phoneVcards.mobile_.length()>0) {
					JSVcardPhoneInfoValue phoneInfoValue = new JSVcardPhoneInfoValue();
					vcardValue.jsSet_mobile(phoneVcards.mobile_);
					phoneInfoValue.jsSet_type("2");
					phoneInfoValue.jsSet_value(phoneVcards.mobile_);
					vcardValue.phones.add(phoneInfoValue);
					vcardValue.jsSet_mobile(phoneVcards.mobile_);
				}
				if(phoneVcards.work_ != null && phoneVcards.work_.length()>0) {
					JSVcardPhoneInfoValue phoneInfoValue = new JSVcardPhoneInfoValue();
					
					phoneInfoValue.jsSet_type("3");
					phoneInfoValue.jsSet_value(phoneVcards.work_);
					vcardValue.phones.add(phoneInfoValue);
				}
				if(phoneVcards.faxwork_ != null && phoneVcards.faxwork_.length()>0) {
					JSVcardPhoneInfoValue phoneInfoValue = new JSVcardPhoneInfoValue();
					
					phoneInfoValue.jsSet_type("4");
					phoneInfoValue.jsSet_value(phoneVcards.faxwork_);
					vcardValue.phones.add(phoneInfoValue);
				}
				if(phoneVcards.faxhome_ != null && phoneVcards.faxhome_.length()>0) {
					JSVcardPhoneInfoValue phoneInfoValue = new JSVcardPhoneInfoValue();
					
					phoneInfoValue.jsSet_type("5");
					phoneInfoValue.jsSet_value(phoneVcards.faxhome_);
					vcardValue.phones.add(phoneInfoValue);
				}
				if(phoneVcards.pager_ != null && phoneVcards.pager_.length()>0) {
					JSVcardPhoneInfoValue phoneInfoValue = new JSVcardPhoneInfoValue();
					
					phoneInfoValue.jsSet_type("6");
					phoneInfoValue.jsSet_value(phoneVcards.pager_);
					vcardValue.phones.add(phoneInfoValue);
				}
				if(phoneVcards.otherPhone_ != null && phoneVcards.otherPhone_.length()>0) {
					JSVcardPhoneInfoValue phoneInfoValue = new JSVcardPhoneInfoValue();
					
					phoneInfoValue.jsSet_type("7");
					phoneInfoValue.jsSet_value(phoneVcards.otherPhone_);
					vcardValue.phones.add(phoneInfoValue);
				}
				if(phoneVcards.custom_ != null && phoneVcards.custom_.length()>0) {
					JSVcardPhoneInfoValue phoneInfoValue = new JSVcardPhoneInfoValue();
					
					phoneInfoValue.jsSet_type("0");
					phoneInfoValue.jsSet_value(phoneVcards.custom_);
					vcardValue.phones.add(phoneInfoValue);
				}
				
				if(phoneVcards.homeEmail_ != null && phoneVcards.homeEmail_.length()>0) {
					JSVcardEmailInfoValue emailInfoValue = new JSVcardEmailInfoValue();
					
					emailInfoValue.jsSet_type("1");
					emailInfoValue.jsSet_value(phoneVcards.homeEmail_);
					vcardValue.emails.add(emailInfoValue);
				}
				if(phoneVcards.workEmail_ != null && phoneVcards.workEmail_.length()>0) {
					JSVcardEmailInfoValue emailInfoValue = new JSVcardEmailInfoValue();
					
					emailInfoValue.jsSet_type("2");
					emailInfoValue.jsSet_value(phoneVcards.workEmail_);
					vcardValue.emails.add(emailInfoValue);
				}
				if(phoneVcards.otherEmail_ != null && phoneVcards.otherEmail_.length()>0) {
					JSVcardEmailInfoValue emailInfoValue = new JSVcardEmailInfoValue();
					
					emailInfoValue.jsSet_type("3");
					emailInfoValue.jsSet_value(phoneVcards.otherEmail_);
					vcardValue.emails.add(emailInfoValue);
				}
				if(phoneVcards.customEmail_ != null && phoneVcards.customEmail_.length()>0) {
					JSVcardEmailInfoValue emailInfoValue = new JSVcardEmailInfoValue();
					
					emailInfoValue.jsSet_type("0");
					emailInfoValue.jsSet_value(phoneVcards.customEmail_);
					vcardValue.emails.add(emailInfoValue);
				}
				
				if (phoneVcards.homeAddress_ != null && phoneVcards.homeAddress_.length()>0) {
					vcardValue.jsSet_address(phoneVcards.homeAddress_);
				}
				if (phoneVcards.homeEmail_ != null && phoneVcards.homeEmail_.length()>0) {
					vcardValue.jsSet_email(phoneVcards.homeEmail_);
				}
				
				if (phoneVcards.birthday_ != null && phoneVcards.birthday_.length()>0) {
					vcardValue.jsSet_birthday(phoneVcards.birthday_);
				}
				if (phoneVcards.company_ != null && phoneVcards.company_.length()>0) {
					vcardValue.jsSet_company(phoneVcards.company_);
				}

				if (phoneVcards.groupId != null && phoneVcards.groupId.length() > 0) {
					JSVcardGroupInfoValue groupInfoValue = new JSVcardGroupInfoValue();
					groupInfoValue.jsSet_id(phoneVcards.groupId);
					groupInfoValue.jsSet_name(phoneVcards.groupName);
					if(phoneVcards.isSystemGroup.equals("true"))
						groupInfoValue.jsSet_isSystem(true);
					else
						groupInfoValue.jsSet_isSystem(false);
					vcardValue.jsSet_groupInfo(groupInfoValue);
				}
				vcardList.add(vcardValue);
			}
		} catch (Exception e) {
			    com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_getVcards() " + e.getMessage());
		}
		Object[] array = vcardList.toArray();
		return new NativeArray(array);
	}

	public Object jsFunction_getCallRecords(Object[] args) {
		int iType = 0;
		if (args.length == 1) {
			try {
				iType = getParamInteger(args, 0);
			} catch (Exception e) {
				iType = 0;
			}
		}
		ArrayList<Object> recordList = new ArrayList<Object>();
		try {
			ArrayList<CallRecordUtil.CallRecord> records = CallRecordUtil.getCallRecord(iType);
			int count = records.size();
			for (int j = 0; j < count; j++) {
				CallRecordUtil.CallRecord callRecord = records.get(j);
				JSCallRecordValue callRecordValue = new JSCallRecordValue();
				callRecordValue.jsSet_phoneNumber(callRecord.phoneNumber);
				callRecordValue.jsSet_name(callRecord.name);
				callRecordValue.jsSet_startTime(callRecord.startTime);
				callRecordValue.jsSet_endTime(callRecord.endTime);
				callRecordValue.jsSet_callType(callRecord.callType);
				recordList.add(callRecordValue);
			}
		} catch (Exception e) {
			    com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_getCallRecords() " + e.getMessage());
		}
		Object[] array = recordList.toArray();
		return new NativeArray(array);
	}
	
	
	public String jsFunction_readFile(Object[] args) {
		String filePath = getParamString(args, 0);
		StringBuffer buffer = new StringBuffer(1024);
		String fileRootPath = Global.getGlobal().currentApp_;
		String urlPath;
		if (window_ != null ) {
			HtmlPage page = window_.getPageWindow();
			urlPath = Utils.getUrlPath(page.appid_,
					filePath, page.pageLocation_, page.pushidentifier_, page.pWindow_);
		}else {
			HtmlPage page = window_ != null ? window_.getPageWindow() : Utils
					.getPageButAlertPage();
			urlPath = Utils
					.getFileFullPath(fileRootPath, filePath, page.pageLocation_, page.pushidentifier_);
		}
		
		
		File file = new File(urlPath);

		// 加密的文件不返回内容
		if (file.exists() && !file.isDirectory()&&PluginDecodeUtils.isFileEncode(file)) {
			return "";
		}
		
		FileUtils.readTxtFile(urlPath,buffer);

		return buffer.toString();
	}

	
	public boolean jsFunction_writeFile(Object[] args) {
		String filePath;
		String data;
		boolean append = false;
		if (args.length == 2) {
			filePath = String.valueOf(args[0]);
			data = String.valueOf(args[1]);
		} else if (args.length == 3) {
			filePath = String.valueOf(args[0]);
			data = String.valueOf(args[1]);
			if (args[2] == null || args[2].equals("undefined")
					|| (int) Double.parseDouble(String.valueOf(args[2])) != 1) {
				append = false;
			} else {
				append = true;
			}
		} else {
			return false;
		}
		String fileRootPath = Global.getGlobal().currentApp_;
		HtmlPage page = window_ != null ? window_.getPageWindow() : Utils
				.getPageButAlertPage();
		String urlPath = Utils.getFileFullPath(fileRootPath, filePath, page.pageLocation_, page.pushidentifier_);

		File file = new File(urlPath);
		BufferedWriter out = null;
		try {
			if (!file.exists()) {
				FileUtils.createFile(urlPath);
			}
			out = new BufferedWriter(new FileWriter(file, append));
			out.write(data);
		} catch (Exception e) {
			com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_writeFile() " + e.getMessage());
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_writeFile() " + e.getMessage());
				}
			}
		}
		return true;
	}

	
	
	public String jsFunction_urlEncode(Object[] args) {
		String url = getParamString(args, 0);
		Integer type = getParamInteger(args, 1);
		if (type == null) {
			return Utils.urlEncode(url, "gb2312");
		} else if (type.intValue() == 1) {
			return Utils.urlEncode(url, "utf-8");
		} else {
			return Utils.urlEncode(url, "gb2312");
		}
	}

	public Object jsFunction_getCellIdInfo() {
		JSCellIdInfo info = new JSCellIdInfo();
		try {
			ArrayList<CellIDInfo> cellIDInfoList = CellIDInfoManager
					.getCellInstance().getCellIDInfo(GaeaMain.getContext());
			if (cellIDInfoList == null || cellIDInfoList.size() <= 0) {
				return info;
			}
			int count = cellIDInfoList.size();
			for (int i = 0; i < count; i++) {
				CellIDInfo cellIDInfo = cellIDInfoList.get(i);
				if (cellIDInfo.cellId >= 0) {
					info.setCellIdInfo(cellIDInfoList.get(i));
					return info;
				}
			}
		} catch (Exception e) {
			com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_getCellIdInfo() " + e.getMessage());
		}
		return info;
	}

	public void jsFunction_saveSetting(Object[] args) {
		JSSettingInfo info = (JSSettingInfo) args[0];
		boolean netConfigChanged = false;

		OaSetInfo oaSetInfo = Global.getOaSetInfo();
		DomElement settingRoot = DomParser.parseXmlFile(Global.getFileRootPath()
				+ "data/sys/setting.xml", GaeaMain.getContext());
		if(settingRoot == null) {
			return;
		}
		DomElement node = settingRoot.selectChildNode("ip");
		String ip1 = node.getText();
		node = settingRoot.selectChildNode("port");
		String port1 = node.selectChildNode("normalport").getText();
		String sslport1 = node.selectChildNode("sslport").getText();

		if ((!ip1.equalsIgnoreCase(info.jsGet_ip()))
				|| oaSetInfo.isUseHttps_ != info.jsGet_isssl()
				|| (!port1.equalsIgnoreCase(info.jsGet_port()))
				|| ((!sslport1.equalsIgnoreCase(info.jsGet_sslport()))
						&& info.jsGet_isssl() != false && oaSetInfo.isUseHttps_ != false)) {
			netConfigChanged = true;
		}
		OaSetInfo setInfo2 = Global.getOaSetInfo();
		setInfo2.bcsUrl_ = "";
		setInfo2.bcsSslUrl_ = "";
		setInfo2.pnsUrl_ = "";
		setInfo2.pnsSslUrl_ = "";
		setInfo2.mngIp_ = info.jsGet_ip();
		setInfo2.mngPort_ = Utils.parseToInt(info.jsGet_port(), 8001);
		setInfo2.mngSslPort_ = Utils.parseToInt(info.jsGet_sslport(), 8443);
		setInfo2.isUseHttps_ = info.jsGet_isssl();
		setInfo2.saveCacheDays_ = (info.jsGet_cachetime()) + "";
		setInfo2.puship_ = setInfo2.mngIp_;
		setInfo2.pushport_ = setInfo2.mngPort_;

		if (setInfo2.ispushsound && !setInfo2.ispushvibrate) {
			setInfo2.pushManner = SettingActivity.PushNotiManner.Ring;
		} else if (setInfo2.ispushsound && setInfo2.ispushvibrate) {
			setInfo2.pushManner = SettingActivity.PushNotiManner.RingAndVibrate;
		} else if (!setInfo2.ispushsound && setInfo2.ispushvibrate) {
			setInfo2.pushManner = SettingActivity.PushNotiManner.Vibrate;
		} else if (!setInfo2.ispushsound && !setInfo2.ispushvibrate) {
			setInfo2.pushManner = SettingActivity.PushNotiManner.Mute;
		} else {
			setInfo2.pushManner = SettingActivity.PushNotiManner.Ring;
		}

		Global.getGlobal().saveSetting();
		Utils.processSaveSetting(oaSetInfo, netConfigChanged);
	}

	public JSDateBaseValue jsFunction_getAppDb(Object[] args) {

		String appId = getParamString(args, 0);
		WinManagerModule module = (WinManagerModule)EventManager.getInstance().getModule(0);		
		for (int i = module.getWindowsCount() - 1; i >= 0; i--) {
			Window window = (Window) module.getWindows().get(i);
			if (window.appId_.equals(appId) && window.appDateBase_ != null) {
				tempDataBase = window.appDateBase_;
				return new JSDateBaseValue(glob_,null);
			}
		}
		return null;
	}

	public String jsFunction_aesEncode(Object[] args) {
		String data = getParamString(args, 0);
		String password = getParamString(args, 1);
		try {
			return KAesUtil.encrypt(data, password);
		} catch (Exception e) {
			com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_aesEncode() " + e.getMessage());
		}
		return null;
	}

	public String jsFunction_aesDecode(Object[] args) {
		String data = getParamString(args, 0);
		String password = getParamString(args, 1);
		try {
			return KAesUtil.decrypt(password, data);
		} catch (Exception e) {
			com.welmerex.gaea.client.util.Log.e("JSUtil", "jsFunction_aesDecode() " + e.getMessage());
		}
		return null;
	}

	public int jsFunction_getScreenWidth() {
		return Global.getGlobal().screenAllWidth_;
	}
	
	public int jsFunction_getScreenHeight() {
		return Global.getGlobal().getRealScreenHeight();
	}
	
	public int jsFunction_getNotifyBarHeight() {
		return Math.round(Global.getGlobal().statusBarHeight);
	}

	public String jsFunction_getScreenOrientation() {
		return Global.getGlobal().isLandscape ? "land" : "port";
	}
	
	/**
	 * js接口:execScript 执行js脚本
	 */
	public void jsFunction_execScript(Object[] args) {
		String script = getParamString(args, 0);
		
		if (script != null && script.startsWith("script:popmenu(") && window_ != null) {
			HtmlPage page = window_.getPageWindow();
			int startPos = script.indexOf('(') + 1;
			int endPos = script.indexOf(')', startPos);
			String nodeId = script.substring(startPos, endPos);
			View ele = page.getElementById(nodeId);
			if (ele != null && ele.getElement() != null && ele.getTagType() == 76) {// 弹出
 				ContextMenuView.canClose = false;
 				ele.popContextmenu(script);
 			}
			return;
		}
		
		Activity activity = GaeaMain.getTopActivity();
		ExecuteScriptEvent event = new ExecuteScriptEvent();
		event.script_ = script;
		EventManager.getInstance().postEvent(
				2,event,activity);
	}

	/**
	 * js接口:unescapexml 反转义xml字符
	 */

	public String jsFunction_unescapexml(Object[] args){
		String sUrl = getParamString(args,0);
		return Utils.unescapeXml(sUrl);
	}
	
	public JSRecordWindowValue jsFunction_getRecord(){
		return new JSRecordWindowValue();
	}
	
	
}
