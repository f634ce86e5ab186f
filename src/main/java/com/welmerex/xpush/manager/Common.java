/*
 * Static helpers for the push client. They build the common request header set from device and
 * config data, read text from DOM elements, parse result replies, and supply the identifier and
 * host for the TCP push connection. setCommonHeader reads Services.configMng and Services.docMng,
 * and getTCPPushPNSHost fills several Services fields from shared preferences when they are unset.
 */
package com.welmerex.xpush.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.welmerex.gaea.client.logupload.ums.common.CommonUtil;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.NetworkUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xpush.valueobj.ConfigInfo;
import com.welmerex.xpush.valueobj.ResultMsg;
import com.welmerex.xpush.valueobj.SystemProperty;

import java.io.ByteArrayInputStream;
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
     * Returns without touching headers if the config cannot be loaded; otherwise it puts or
     * overwrites a fixed set of keys, so headers must be a non-null mutable map.
     */
    public static void setCommonHeader(LinkedHashMap<String, String> headers, Context context){
        ConfigInfo config = null;
        try{
            config = Services.configMng.getConfig();
        }catch(Exception e){
            return;
        }

        String msisdn = Global.getOaSetInfo().userPhoneNum_;
        if (msisdn == null || msisdn.length() == 0) {
            if (Global.getGlobal().phoneModel_.toLowerCase().contains("sdk")) {
            }
        }

        String imsi = Global.getGlobal().imsi_;
        if ((imsi == null || imsi.length() == 0)) {
            // emulator builds report no IMSI, use a fixed test value
            if (Global.getGlobal().phoneModel_.toLowerCase().contains("sdk")) {
                imsi = "100000000000004";
            }
        } 
        // The resolved IMSI is also stored in SystemProperty.imsi.
        SystemProperty.imsi = imsi;
        headers.put("imsi", SystemProperty.imsi);
        SystemProperty.esn = Global.getGlobal().imei_;
        // Falls back to the esn from the stored config when the device IMEI is empty.
        if (SystemProperty.esn != null && SystemProperty.esn.length() > 0) {
            headers.put("esn", SystemProperty.esn);
        } else {
            headers.put("esn", config.esn);
        }
        headers.put("mac", Global.getGlobal().getDeviceMac(context));
        headers.put("Accept-Language", Global.getGlobal().getLanguage(context));
        // Current highest document id, which the poll path in AjaxMng logs from this header.
        headers.put("maxdocid", ""+Services.docMng.getMaxDocId());
        headers.put("Content-Type", "text/xml;charset=UTF-8");
        headers.put("applicationid", Utils.getClientID());
        headers.put("ostype", "android");
        String network;
        // This is the same check that getTCPPushclientID maps to "wifi"; anything else is reported
        // as mobile, so clientip reads as "wifi=" or "mobile=" followed by the IP.
        if(NetworkUtil.isNetworkAvailable(context, true, 1)){
            network = "wifi";
        }else{
            network = "mobile";
        }
        headers.put("network", network);
        headers.put("clientip", network + "=" + Utils.getNetIp());
        headers.put("appidentifier", context.getApplicationInfo().packageName);
    }
    /**
     * Joins only direct text-node children: for <a>x<b>y</b>z</a> it returns "xz"; CDATA sections
     * and nested elements are ignored.
     */
    public static String getXmlNodeText(Element node){
        NodeList nodelst = node.getChildNodes();
        int count = nodelst.getLength();
        StringBuffer buffer = new StringBuffer();
        for(int i = 0; i < count; i++){
            if(nodelst.item(i).getNodeType() == Node.TEXT_NODE){
                buffer.append(nodelst.item(i).getNodeValue());
            }
        }
        return buffer.toString();
    }
    /**
     * Concatenates the direct text of every descendant element with that tag, in document order,
     * so two matches holding "a" and "b" give "ab"; no match returns defaultValue.
     */
    public static String getChildElementText(Element parent, String type, String defaultValue){       
        NodeList nodeList = parent.getElementsByTagName(type);
        if (nodeList == null || nodeList.getLength() == 0) {
            return defaultValue;
        }
        
        String name = null;
        NodeList nodelst = nodeList;
        int count = nodelst.getLength();
        StringBuffer buffer = new StringBuffer();
        for(int i = 0; i < count; i++){
            if(nodelst.item(i).getNodeType() == Node.ELEMENT_NODE){
                buffer.append(getXmlNodeText((Element) nodelst.item(i)));
            }else{
                buffer.append(defaultValue);
            }
        }
        name = buffer.toString();
        
        return name;
    }
    
    /**
     * Returns null when the input is null or not well-formed, when resultcode or msg has no text,
     * and when the code is not numeric. For example,
     * <r><resultcode>0</resultcode><msg>ok</msg></r> yields resultCode 0 and msg "ok".
     */
    public static ResultMsg parseResultMsg(String xml){
        Document doc = null;
        Element root = null;
        ResultMsg msg = new ResultMsg();
        try {
            xml = xml.trim();
            ByteArrayInputStream inputStream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setIgnoringElementContentWhitespace(true);  
            DocumentBuilder builder = factory.newDocumentBuilder();  
            doc = builder.parse(inputStream);  
            root = doc.getDocumentElement();
        } catch (Exception e) {
            Log.e("xml", "Parse xml fail:"+xml);
            return null;
        }
        
        String resultcode = "1";
        try {
            resultcode = root.getElementsByTagName("resultcode").item(0).getFirstChild().getNodeValue();
            msg.msg = root.getElementsByTagName("msg").item(0).getFirstChild().getNodeValue();
            msg.resultCode = Integer.parseInt(resultcode);
        } catch (Exception e) {
            Log.e("xml", "Parse resultcode fail:"+resultcode);
            return null;
        }
    
        return msg;
    }
    
    /**
     * Builds a pipe-separated id from esn, IMSI, phone, client id, connection type and a fixed
     * last field. IMSI falls back to ANDROID_ID and then to an empty string, and the connection
     * type is empty when neither network check passes.
     */
    public static String getTCPPushclientID(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String esn = Global.getGlobal().loadESN(context);
        OaSetInfo mOaSet = Global.getOaSetInfo();
        String phone = "";
        if (mOaSet != null) {
            phone = Global.getOaSetInfo().userPhoneNum_;
        }
        String imsi = tm.getSubscriberId();
        if (imsi == null) {
            imsi = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        if (imsi == null) {
            imsi = "";
        }
        String conntype = "";
        if (NetworkUtil.isNetworkAvailable(context, true, 0)) {
            conntype = CommonUtil.getNetworkType(context);
        } else if (NetworkUtil.isNetworkAvailable(context, true, 1)) {
            conntype = "wifi";
        }

        return esn + "|" + imsi + "|" + phone + "|" + Utils.getClientID()
                + "|" + conntype + "|cmcc";
    }
    
    public static String getTCPPushPNSHost(Context context){
        if(Services.pushPNSUrl == null || Services.pushPNSUrl.length() <= 0){
            SharedPreferences shared = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            Services.pushServerVersion = shared.getString("pushServerVersion", "");
            Services.pushPNSUrl = shared.getString("pushPNSUrl", "");
            Services.pushSubscribed = shared.getBoolean("pushSubscribed", false);
        }
        if (Services.pushPNSUrl != null && Services.pushPNSUrl.length() > 0) {

         // tcp://203.0.113.10:10001
         int startIndex = Services.pushPNSUrl.indexOf("//");
         String addr = Services.pushPNSUrl.substring(startIndex + 2);
         startIndex = addr.indexOf(":");
         if (startIndex == -1) {
             return addr;
         } else {
             startIndex = addr.indexOf(":");
             return addr.substring(0, startIndex);
         }        
        }
        return "";
    }
}
