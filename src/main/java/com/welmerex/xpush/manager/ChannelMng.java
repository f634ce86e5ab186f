/*
 * Reads channel and subscription data from the local database and converts between it and value
 * objects. Channel parameters and subscription parameters are stored as XML text in columns. The
 * two private parsers turn each param element into a map, and getXmlOfSubParams writes
 * subscription maps back. getSubscribedChannels joins t_subscription rows to getChannels by
 * channel id, setSubscribed replaces a channel's row, and parseBCSChannelInfos separately parses a
 * channel list received as raw XML bytes.
 */
package com.welmerex.xpush.manager;

import com.welmerex.gaea.client.util.Log;
import com.welmerex.xpush.framework.store.Database;
import com.welmerex.xpush.framework.util.XmlUtil;
import com.welmerex.xpush.valueobj.ChannelInfo;
import com.welmerex.xpush.valueobj.SubscribeInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map.Entry;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ChannelMng {
    ChannelMng(){
        
    }
    
    /**
     * Each row maps by position to the SELECT columns, with params parsed from XML; a null result
     * from querys yields an empty list.
     */
    public List<ChannelInfo> getChannels(){
        Database db = new Database();
        String sql = "SELECT channelid, name, logofile, params FROM t_channel;";
        List<String[]> result = db.querys(sql, null);
        List<ChannelInfo> channellst = new ArrayList<ChannelInfo>();
        for(int i = 0; result != null && i < result.size(); i++){
            String[] fields = result.get(i);
            ChannelInfo info = new ChannelInfo();
            info.id = fields[0];
            info.name = fields[1];
            info.logofile = fields[2];
            info.params = parseChannelParams(fields[3]);
            channellst.add(info);
        }
        return channellst;
    }
    
    // <params>
    // <param key="param_key" name="param_name" type="param_type"/>
    // </params>
    private List<LinkedHashMap<String,String>> parseChannelParams(String params){
        // Every param element found anywhere under the root becomes one map with keys key, name
        // and type, in document order. DOM getAttribute returns an empty string for a missing
        // attribute, so the null checks always pass and all three keys are present. On failure the
        // error is logged and whatever was gathered so far is returned.
        List<LinkedHashMap<String,String>> paramList = new ArrayList<LinkedHashMap<String,String>>();
        try {
            // The declaration is prepended because the column holds only the fragment; a null
            // column becomes the text "null", fails to parse and gives an empty list.
            params = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + params;
            ByteArrayInputStream inputStream = new ByteArrayInputStream(
                    params.getBytes("UTF-8"));
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();  
            factory.setIgnoringElementContentWhitespace(true);  
            DocumentBuilder builder = factory.newDocumentBuilder();  
            Document doc = builder.parse(inputStream);  
            Element element = doc.getDocumentElement();
            NodeList nodeList = element.getElementsByTagName("param");
            for(int i = 0; i < nodeList.getLength(); i++){
                LinkedHashMap<String,String> param = new LinkedHashMap<String,String>();
                Element node = (Element)nodeList.item(i);
                String key_ = node.getAttribute("key");
                String name_ = node.getAttribute("name");
                String type_ = node.getAttribute("type");
                if (key_ != null) {
                    param.put("key", key_);
                }
                
                if (name_ != null) {
                    param.put("name", name_);
                }
                
                if (type_ != null) {
                    param.put("type", type_);
                }
                
                paramList.add(param);
            }
            
        } catch (SAXException e) {
            Log.e("ChannelMng", "Parse xml fail:" + params);
        } catch (ParserConfigurationException e) {
            Log.e("ChannelMng", "Parse xml fail:" + params);
        } catch (IOException e) {
            Log.e("ChannelMng", "Parse xml fail:" + params);
        } 
        
        return paramList;
    }

    /**
     * Linear scan returning the first channel with an equal id, or null when nothing matches or
     * the list is null.
     */
    private static ChannelInfo findChannelInfo(List<ChannelInfo> channels, String id){
        for(int i = 0; channels != null && i < channels.size(); i++){
            ChannelInfo chan = channels.get(i);
            if(chan != null && chan.id != null && chan.id.equals(id)){
                return chan;
            }
        }
        return null;
    }
    
    /**
     * Same parsing as parseChannelParams. Rows written by getXmlOfSubParams put the value in name
     * and have no type, so a stored {"city":"A"} reads back as {key=city, name=A, type=""}.
     */
    private static List<LinkedHashMap<String, String>> parseSubParams(String params) {
        List<LinkedHashMap<String, String>> paramList = new ArrayList<LinkedHashMap<String, String>>();
        try {
            params = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + params;
            ByteArrayInputStream inputStream = new ByteArrayInputStream(
                    params.getBytes("UTF-8"));
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setIgnoringElementContentWhitespace(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(inputStream);
            Element element = doc.getDocumentElement();
            NodeList nodeList = element.getElementsByTagName("param");
            for (int i = 0; i < nodeList.getLength(); i++) {
                LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
                Element node = (Element) nodeList.item(i);
                String key_ = node.getAttribute("key");
                String name_ = node.getAttribute("name");
                String type_ = node.getAttribute("type");
                if (key_ != null) {
                    param.put("key", key_);
                }

                if (name_ != null) {
                    param.put("name", name_);
                }

                if (type_ != null) {
                    param.put("type", type_);
                }

                paramList.add(param);
            }

        } catch (SAXException e) {
            Log.e("ChannelMng", "Parse xml fail:" + params);
        } catch (ParserConfigurationException e) {
            Log.e("ChannelMng", "Parse xml fail:" + params);
        } catch (IOException e) {
            Log.e("ChannelMng", "Parse xml fail:" + params);
        }

        return paramList;
    }
    
    /**
     * Subscriptions whose channel id is not in t_channel are skipped, so the result can be shorter
     * than t_subscription.
     */
    public List<SubscribeInfo> getSubscribedChannels(){
        List<ChannelInfo> chanlst = getChannels();
        Database db = new Database();
        String sql = "SELECT channelid, sub_params FROM t_subscription;";
        List<String[]> result = db.querys(sql, null);
        List<SubscribeInfo> subchannellst = new ArrayList<SubscribeInfo>();
        if(result != null) {
            for (String[] fields : result) {
                String id = fields[0];
                String params = fields[1];

                ChannelInfo chan = findChannelInfo(chanlst, id);
                SubscribeInfo subchan = new SubscribeInfo();
                if (chan != null) {
                    if (chan.id != null) {
                        subchan.channelId = chan.id;
                    }

                    if (chan.name != null) {
                        subchan.name = chan.name;
                    }

                    if (chan.logofile != null) {
                        subchan.logofile = chan.logofile;
                    }

                    if (chan.params != null) {
                        subchan.channelParams = chan.params;
                    }

                    // Each subscription's own sub_params column is parsed, while channelParams is
                    // shared with the matching ChannelInfo.
                    subchan.subParams = parseSubParams(params);
                    subchannellst.add(subchan);
                }
            }
        }

        // With no matching subscriptions, maxdocid in t_syspara is reset to 0; this also happens
        // when t_subscription has rows but none of them match a channel.
        if(subchannellst.size() <= 0){
            db.update("UPDATE t_syspara SET maxdocid=?;", new Object[]{0});
        }

        return subchannellst;
    }
    
    // <params>
    // <param key="param_key" name="param_value" />
    // </params>
    private static String getXmlOfSubParams(List<LinkedHashMap<String, String>> lst) {
        // Each map entry, not each map, becomes one param element, so [{"a":"1","b":"2"}] yields
        // two elements. The key is appended as is and the value goes through
        // XmlUtil.appendXmlText. A null or empty list gives "<params></params>".
        StringBuilder builder = new StringBuilder();
        builder.append("<params>");
        for (int i = 0; lst != null && i < lst.size(); i++) {
            LinkedHashMap<String, String> item = lst.get(i);
            Iterator<Entry<String, String>> iter = item.entrySet().iterator();
            while (iter.hasNext()) {
                Entry<String, String> entry = iter.next();
                builder.append("<param key=\"");
                builder.append(entry.getKey());
                builder.append("\" ");
                builder.append(" name=\"");
                XmlUtil.appendXmlText(builder, entry.getValue());
                builder.append("\" />");
            }
        }
        builder.append("</params>");
        return builder.toString();
    }
    /**
     * True whenever db.query returns non-null for this channel id.
     */
    public boolean isSubscribed(String id){
        Database db = new Database();
        String sql = "SELECT channelid FROM t_subscription WHERE channelid=?;";
        if (db.query(sql, new String[]{id}) != null) {
            return true;
        }
        return false;
    }
    
    /**
     * Deleting before inserting keeps a single row per channel id and replaces earlier parameters;
     * the return value is always 0.
     */
    public int setSubscribed(String id, List<LinkedHashMap<String,String>> subParams){
        String subParamsXml = getXmlOfSubParams(subParams);
        Database db = new Database();
        db.update("DELETE FROM t_subscription WHERE channelid=?;", new Object[]{id});
        String sql = "INSERT INTO  t_subscription(channelid, sub_params) VALUES(?, ?);";
        db.update(sql, new Object[] { id, subParamsXml });
        return 0;
    }
    
    /**
     * Returns the raw channelid rows for the app, not a boolean.
     */
    public List<String[]> isAppToChannel(String appId){
    	Database db = new Database();
    	String sql = "SELECT channelid FROM t_apptochannel WHERE appid=? ;";		
    	return db.querys(sql, new String[]{appId});
    }
    
    /*
    <channels>
    <channel id="xxxx" name="xxx" description="xxx" subscribed="true|false" selected="true|false" />
    </channels>
 */
    public static List<ChannelInfo> parseBCSChannelInfos(byte[] xml) throws Exception{
    	 // Unlike the other parsers, this one logs and rethrows parse failures, so callers get the
    	 // exception instead of an empty list.
    	 List<ChannelInfo> infos = new ArrayList<ChannelInfo>();
         Document doc = null;
         Element root = null;
         try {
             ByteArrayInputStream inputStream = new ByteArrayInputStream(xml);
             DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
             factory.setIgnoringElementContentWhitespace(true);  
             DocumentBuilder builder = factory.newDocumentBuilder();  
             doc = builder.parse(inputStream);  
             root = doc.getDocumentElement();
         } catch (Exception e) {
             Log.e("xpush", "parseBCSChannelInfos Parse xml fail:"+xml);
             throw e;
         }

         // getElementsByTagName searches all descendants, so nested channel elements are also
         // collected.
         NodeList nodeList = root.getElementsByTagName("channel");
         for(int i = 0; i < nodeList.getLength(); i++){
        	 ChannelInfo info = new ChannelInfo();
             Element appNode = (Element)nodeList.item(i);
             info.id = appNode.getAttribute("id");
             if (info.id == null || info.id.trim().length() < 1) {
                 // no id attribute: take the id from the element's text
                 info.id = appNode.getFirstChild().getNodeValue();
             }
             // Missing name or description attributes become empty strings.
             info.name = appNode.getAttribute("name");
             info.description = appNode.getAttribute("description");
             info.subscribe = appNode.getAttribute("subscribed");
             // The selected attribute sets isSubscribed, while subscribed sets subscribe and
             // isFixed; each flag is true only for the exact text "true".
             info.isSubscribed = "true".equals(appNode.getAttribute("selected")) ? true : false;
             if (info.subscribe == null) {
            	 info.subscribe = "false";
			}
             info.isFixed = "true".equals(info.subscribe) ? true : false;

             infos.add(info);
         }
         return infos;
     }
}
