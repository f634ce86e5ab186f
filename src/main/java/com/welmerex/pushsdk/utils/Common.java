/*
 * Static helpers for the push SDK's server exchange: request headers, a TCP client id and host,
 * and XML parsing of replies. setCommonHeader and getTCPPushclientID both get the application id
 * from getPackageName, which prefers a client id read by reflection and falls back to the Android
 * package name. parseResultMsg turns a reply into a ResultMsg or null, and getTCPPushPNSHost fills
 * the shared static Services.pushPNSUrl from preferences when it is empty.
 */
package com.welmerex.pushsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.welmerex.xpush.valueobj.ResultMsg;
import com.dramebex.esn.EsnUtils;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Common {
	public static final String tag = "Common";

	/**
	 * 设置消息头的内容
	 * @param headers header的map信息
	 */
	public static  void setCommonHeader(LinkedHashMap<String, String> headers, Context context){
		String imsi_ = Global.getGlobal().imsi_;
		// When no IMSI is known and the phone model contains "sdk" in any case, a fixed value is
		// sent; otherwise the header carries whatever Global holds, including null.
		if((imsi_ == null || imsi_.length() == 0)
				&& Global.getGlobal()!=null
				&& Global.getGlobal().phoneModel_!=null
				&& Global.getGlobal().phoneModel_.toLowerCase().contains("sdk")){
			imsi_ = "100000000000004";
		}
		headers.put("imsi", imsi_);
		String imei_ = Global.getGlobal().imei_;
		// The esn header is added only for a non-empty IMEI, while imsi is always put.
		if(imei_!=null && imei_.length()>0)
			headers.put("esn", imei_);

		String packageName = getPackageName(context);
		Log.d("PackageName = " + packageName);
		headers.put("maxdocid", "0");
		headers.put("Content-Type", "text/xml;charset=UTF-8");
		headers.put("applicationid", packageName);
		headers.put("ostype", "android");
	}

	/*
	 * 获取ClientID
	 */
	private static String getPackageName(Context context) {
		String packageName = context.getPackageName();
		// Calls a static no-argument getClientID by reflection; if the class or method is absent
		// or the call fails, the context package name read above is returned.
		try {
			Class<?> clazz = Class.forName("com.welmerex.gaea.client.util.Utils");
			Method method = clazz.getDeclaredMethod("getClientID");
			method.setAccessible(true);
			packageName = (String) method.invoke(null);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		return packageName;
	}

	public static String getXmlNodeText(Element e) {
		NodeList childList = e.getChildNodes();

		int childCnt = childList.getLength();

		StringBuffer sb = new StringBuffer();
		// Only direct TEXT_NODE children count, so for <a>x<b>y</b>z</a> the result is "xz";
		// nested elements and CDATA sections are skipped.
		for (int index = 0; index < childCnt; index++) {
			if (childList.item(index).getNodeType() == Node.TEXT_NODE) {
				sb.append(childList.item(index).getNodeValue());
			}
		}
		return sb.toString();
	}

	public static String getChildElementText(Element parentElement,
			String nodeName, String defValue) {
		NodeList childList = parentElement.getElementsByTagName(nodeName);

		// Matches at any depth are joined with no separator: two <msg> elements holding "a" and
		// "b" give "ab", and no match gives defValue.
		if (childList == null || childList.getLength() == 0) {
			return defValue;
		}

		int childCnt = childList.getLength();
		StringBuffer sb = new StringBuffer();
		for (int index = 0; index < childCnt; index++) {
			// getElementsByTagName returns elements, so the direct text of each match is appended.
			if (childList.item(index).getNodeType() == Node.ELEMENT_NODE) {
				sb.append(getXmlNodeText((Element) childList.item(index)));
			} else {
				sb.append(defValue);
			}
		}
		return sb.toString();
	}

	/**
	 * 解析xml Msg,返回服务器执行结果
	 * @param strResault xml数据内容
	 * @return 服务器返回响应状态，如果解析错误，返回null
	 */
	public static ResultMsg parseResultMsg(String strResault) {
		ResultMsg resultMsg = new ResultMsg();
		String strCode;
		Element documentElement;
		try {
			strResault = strResault.trim();
			ByteArrayInputStream bais = new ByteArrayInputStream(strResault
					.getBytes("UTF-8"));
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setIgnoringElementContentWhitespace(true);
			// refuse DOCTYPE declarations where the parser supports it
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception ignored) {
			}
			dbf.setExpandEntityReferences(false);

			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(bais);
			documentElement = doc.getDocumentElement();
			// strCode gets a value here so the second catch can log it even when reading
			// resultcode fails.
			strCode = "1";
		} catch (Exception e) {
			android.util.Log.e("xml", "Parse xml fail:" + strResault);
			return null;
		}

		try {
			Element rootEl = documentElement;
			NodeList nodes = rootEl.getElementsByTagName("resultcode");
			// Only the first resultcode and msg elements are read; a missing or empty element
			// leaves a null node and the resulting exception returns null, as does a non-numeric
			// code. For <r><resultcode>0</resultcode><msg>ok</msg></r> the result has resultCode 0
			// and msg "ok".
			Node resultCode = nodes.item(0).getFirstChild();
			strCode = resultCode.getNodeValue();

			nodes = rootEl.getElementsByTagName("msg");
			Node msgValue = nodes.item(0).getFirstChild();
			// will get the resultcode & msgValue when parse success.
			String msg = msgValue.getNodeValue();

			// parse successful set the code & msg.
			resultMsg.msg = msg;
			resultMsg.resultCode = Integer.parseInt(strCode);
		} catch (Exception e) {
			android.util.Log.e("xml", "Parse resultcode fail:" + strCode);
			return null;
		}

		return resultMsg;
	}
	
	public static String getTCPPushclientID(Context context) {
		String imei = EsnUtils.loadESN(context);
		String imsi_ = "";
		imsi_ = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		if (imsi_ == null)
			imsi_ = "";
		String packageName = getPackageName(context);
		Log.d("PackageName = " + packageName + "  imei=" + imei + "  imsi_="
				+ imsi_);
		// A null IMSI becomes empty, so with IMEI "A", no IMSI and package "p" the id is
		// "A|||p|wifi|cmcc".
		String clientID = imei + "|" + imsi_ + "||" + packageName + "|wifi|cmcc";
		return clientID;
	}

	public static String getTCPPushPNSHost(Context context) {
		// Preferences named after the package are read only while the static copy is null or
		// empty, and the value read stays cached for later calls.
		if (Services.pushPNSUrl == null || Services.pushPNSUrl.length() <= 0) {
			SharedPreferences sp = context.getSharedPreferences(
					context.getPackageName(), Activity.MODE_PRIVATE);
			Services.pushPNSUrl = sp.getString("pushPNSUrl", "");
		}
		if (Services.pushPNSUrl != null && Services.pushPNSUrl.length() > 0) {
			int pos = Services.pushPNSUrl.indexOf("//");
			String host = Services.pushPNSUrl.substring(pos + 2);
			int colon = host.indexOf(":");
			if (colon >= 0) {
				host = host.substring(0, colon);
			}
			return host;
		} else {
			return "";
		}
	}

	/**
	 * 获取WIFI的MAC地址,取不到时返回空串，context为null时返回null
	 */
	public static String getDeviceMac(Context context) {
		String mac = null;
		if (context != null) {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			mac = wifiManager.getConnectionInfo().getMacAddress();
			if (mac == null) {
				mac = "";
			}
		}
		return mac;
	}

}
