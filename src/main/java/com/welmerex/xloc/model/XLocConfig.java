/*
 * Holds the location-service settings and moves them between an XML config file and public fields.
 * loadSetting opens the config from the system path, falling back to the SD path. parseConfigXml
 * copies each present element into a fresh object whose field initializers act as defaults, then
 * loadLocSetting overlays the isUseLoc switch from setting.xml. saveSetting writes most fields
 * back as XML to both paths, and setAppInfo copies task fields from a TaskInfo. getKey builds an
 * encrypted, Base64 string from LocTaskInfo device values plus ecid and userid.
 */
package com.welmerex.xloc.model;

import android.content.Context;

import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.KAesUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.pushsdk.utils.XmlNode;
import com.welmerex.xloc.location.Log;

import java.io.InputStream;

/**
 * 定位配置
 * 
 */
public class XLocConfig {
	public String ecid="";
	public String userid="";
	/**
	 * Same value as the default passed when timeout is parsed.
	 */
	public int timeout =15;

	public long cellidtime=0;//基站上报时间
	public long baidutime=0;//百度上报时间
	public long gaodetime=0;//高德上报时间
	public long uploadtime=0;//定位上传时间
	public long gpstime=0;//GPS定位时间
	
	public int locationtype =1;//定位方式
	public int gpsForce = 1;//强制GPS定位，为0时不强制，1时表示强制
	public int netForce = 1;
	/**
	 * Set only by loadLocSetting from setting.xml and never written by saveSetting.
	 */
	public boolean isUseLoc = true;
	/**
	 * Its UTF-8 bytes are the AES key used in getKey.
	 */
	private static final String DEFAULTKEY="PLACEHOLDER_KEY_";

	/**
	 * Neither read nor written by the XML methods here; only setAppInfo sets it.
	 */
	public String id="";//任务配置ID
	public String cellidfrequence ="";//基站轮询间隔
	public String gpsfrequence="";//GPS轮询间隔
	public String baidufrequence="";//百度定位轮询间隔
	public String gaodefrequence="";//高德定位轮询间隔
	public String reportfrequence="";//GPS上报间隔
	public String weekfilter="1111111";//设置定位上报的周几 0-1-表示周一到周日的上报情况，1表示上报，0表示不上报
	public String timefilter="00002400";
	/**
	 * Filled by splitting timefilter on '|' only in parseConfigXml; setAppInfo and saveSetting
	 * touch just timefilter, so the two can differ until the file is parsed again.
	 */
	public String[] timefilters={"00002400"};
	public String startdate ="";//定位起始日期
	public String enddate ="";//定位终止日期
	public String reportid="";
	public String taskid="";
	public String gpstimeout="";
	public int notification=0;
	public String notificationTitle="";
	public String notificationDescription="";
	
	
	/**
	 * These three are stored as attributes of the root config element, not as child elements.
	 */
	public String queryTaskUrl="";
	public String confirmTaskUrl="";
	public String uploadUrl="";
	
	/**
	 * Overloads rather than overrides Object.equals, so equals(Object) and hash-based collections
	 * still use identity; it compares only taskid, ecid, userid and timeout, and info must not be
	 * null.
	 */
	public boolean equals(XLocConfig info){
		if(taskid.equals(info.taskid)&&ecid.equals(info.ecid)&&userid.equals(info.userid)&&timeout==info.timeout){
			return true;
		}
		return false;
	}
	/**
	 * 解析终端上定位服务配置文件
	 * @param context
	 * @param in
	 * @return
	 */
	public static XLocConfig parseConfigXml(Context context,InputStream in){
		XLocConfig cnf=new XLocConfig();
		XmlNode node = new XmlNode();
		// When the stream can't be loaded the defaults are returned and loadLocSetting is skipped,
		// so isUseLoc stays true.
		if(!node.loadInputStream(in))
			return cnf;
		cnf.queryTaskUrl=node.getAttribute("querytaskUrl");
		cnf.confirmTaskUrl=node.getAttribute("confirmtaskUrl");
		cnf.uploadUrl=node.getAttribute("uploadurl");
		// Every element is optional: a missing node leaves the field at its initializer value,
		// while a present node overwrites a string field even when its text is empty.
		XmlNode n = node.selectSingleNode("taskid");
		if(n!=null)
			cnf.taskid=n.getText();
		n = node.selectSingleNode("ecid");
		if(n!=null)
			cnf.ecid=n.getText();
		n = node.selectSingleNode("userid");
		if(n!=null)
			cnf.userid=n.getText();
		n = node.selectSingleNode("timeout");
		if(n!=null)
			cnf.timeout=Utils.parseToInt(n.getText(), 15);
		n = node.selectSingleNode("cellidtime");
		if(n!=null)
			cnf.cellidtime=Utils.parseToLong(n.getText(), 0);
		n = node.selectSingleNode("gpstime");
		if(n!=null)
			cnf.gpstime=Utils.parseToLong(n.getText(), 0);
		n = node.selectSingleNode("baidutime");
		if(n!=null)
			cnf.baidutime=Utils.parseToLong(n.getText(), 0);
		n = node.selectSingleNode("gaodetime");
		if(n!=null)
			cnf.gaodetime=Utils.parseToLong(n.getText(), 0);
		n = node.selectSingleNode("uploadtime");
		if(n!=null)
			cnf.uploadtime=Utils.parseToLong(n.getText(), 0);
		n = node.selectSingleNode("locationtype");
		if(n!=null)
			cnf.locationtype=Utils.parseToInt(n.getText(), 1);
		n = node.selectSingleNode("gpsforce");
		if(n!=null)
			cnf.gpsForce=Utils.parseToInt(n.getText(), 1);
		n = node.selectSingleNode("netforce");
		if(n!=null)
			cnf.netForce=Utils.parseToInt(n.getText(), 1);
		n=node.selectSingleNode("cellidfrequence");
		if(n!=null)
			cnf.cellidfrequence = n.getText();
		n=node.selectSingleNode("baidufrequence");
		if(n!=null)
			cnf.baidufrequence = n.getText();
		n=node.selectSingleNode("gaodefrequence");
		if(n!=null)
			cnf.gaodefrequence = n.getText();
		n=node.selectSingleNode("gpsfrequence");
		if(n!=null)
			cnf.gpsfrequence = n.getText();
		n=node.selectSingleNode("reportfrequence");
		if(n!=null)
			cnf.reportfrequence = n.getText();
		
		n=node.selectSingleNode("weekfilter");
		if(n!=null)
			cnf.weekfilter = n.getText();
		n=node.selectSingleNode("timefilter");
		if(n!=null){
			cnf.timefilter = n.getText();
			// The pipe is escaped because split takes a regex; "a|b" yields {"a", "b"}, and text
			// without a pipe yields one element.
			cnf.timefilters = n.getText().split("\\|");
		}
		n=node.selectSingleNode("startdate");
		if(n!=null)
			cnf.startdate = n.getText();
		n=node.selectSingleNode("enddate");
		if(n!=null)
			cnf.enddate = n.getText();
		n=node.selectSingleNode("reportid");
		if(n!=null)
			cnf.reportid = n.getText();
		n=node.selectSingleNode("gpstimeout");
		if(n!=null)
			cnf.gpstimeout = n.getText();
		n = node.selectSingleNode("notification");
		if(n!=null)
			cnf.notification=Utils.parseToInt(n.getText(), 0);
		n=node.selectSingleNode("notificationtitle");
		if(n!=null)
			cnf.notificationTitle = n.getText();
		n=node.selectSingleNode("notificationdescription");
		if(n!=null)
			cnf.notificationDescription = n.getText();
		// Runs last, so the switch from setting.xml is applied after every value from this stream.
		loadLocSetting(context, cnf); 
		return cnf;
	}

	/**
	 * 从设置文件setting.xml加载定位开关
	 * */
	private static void loadLocSetting(Context context, XLocConfig cnf) {
		// When parseXmlFile returns null, isUseLoc is left unchanged; a file without an isopenlbs
		// element sets it to true.
		DomElement hostEle = DomParser.parseXmlFile(
				Utils.getSysFilePath("sys", "setting.xml"), context);
		if (hostEle == null) {
			return;
		}
		DomElement isopenlbsele = hostEle.selectChildNode("isopenlbs");
		boolean isuseloc = true;
		if (isopenlbsele != null) {
			// Boolean.valueOf yields true only for "true" in any letter case; "1", "yes" or null
			// give false.
			isuseloc = Boolean.valueOf(isopenlbsele.getText());
		}
		cnf.isUseLoc = isuseloc;
		Log.debugMessageLoc("isUseLoc=" + isuseloc);
	}
	
	public static XLocConfig loadSetting(Context context){
		// The system path is tried first and the SD path only when no stream is returned; if both
		// fail, a default object is returned without reading setting.xml.
		String configpath = LocTaskInfo.getSysConfigPath();
		
		Log.e("@@@@@@@@@@@@@@@@@@ configpath="+configpath);
		InputStream inputStream = FileUtils.getFileInputStream(configpath, context);
		if (inputStream == null) {
		    configpath = LocTaskInfo.getSDConfigPath();
		    Log.debugMessageLoc("SD上寻找配置文件  configpath ="+configpath);
		    inputStream = FileUtils.getFileInputStream(configpath, context);
            if (inputStream == null) {
                Log.debugMessageLoc("获取配置文件失败！！");
                return new XLocConfig();
            }
		}
		return parseConfigXml(context, inputStream);
	}
	
	/***
	 * 配置文件回写
	 * 
	 * ***/
	public boolean saveSetting(){
		// Returns false without writing anything when AppConstant.openLbs is off.
		if(!AppConstant.openLbs)
			return false;
		// Elements go out in a fixed order with CRLF line ends; id, isUseLoc and timefilters are
		// not written, so a reload leaves id empty and rebuilds timefilters from timefilter.
		StringBuffer settingtextbuf = new StringBuffer();
		settingtextbuf.append("<?xml version=\"1.0\"  encoding=\"UTF-8\" ?>\r\n");
		settingtextbuf.append("<config ");
		settingtextbuf.append("querytaskUrl=\"");
		// The three attribute values and the string element texts go through escapexml.
		settingtextbuf.append(Utils.escapexml(queryTaskUrl));
		settingtextbuf.append("\"");
		
		settingtextbuf.append(" confirmtaskUrl=\"");
		settingtextbuf.append(Utils.escapexml(confirmTaskUrl));
		settingtextbuf.append("\"");
		
		settingtextbuf.append(" uploadurl=\"");
		settingtextbuf.append(Utils.escapexml(uploadUrl));
		settingtextbuf.append("\"");
		
		settingtextbuf.append(">\r\n");
		
		settingtextbuf.append("<taskid>");
		settingtextbuf.append(Utils.escapexml(taskid));
		settingtextbuf.append("</taskid>\r\n");
		
		settingtextbuf.append("<userid>");
		settingtextbuf.append(Utils.escapexml(userid));
		settingtextbuf.append("</userid>\r\n");
		
		settingtextbuf.append("<timeout>");
		// Numeric fields are appended as plain decimal text.
		settingtextbuf.append(timeout);
		settingtextbuf.append("</timeout>\r\n");
		
		settingtextbuf.append("<ecid>");
		settingtextbuf.append(Utils.escapexml(ecid));
		settingtextbuf.append("</ecid>\r\n");
		
		settingtextbuf.append("<cellidtime>");
		settingtextbuf.append(cellidtime);
		settingtextbuf.append("</cellidtime>\r\n");
		settingtextbuf.append("<gpstime>");
		settingtextbuf.append(gpstime);
		settingtextbuf.append("</gpstime>\r\n");
		settingtextbuf.append("<baidutime>");
		settingtextbuf.append(baidutime);
		settingtextbuf.append("</baidutime>\r\n");
		settingtextbuf.append("<gaodetime>");
		settingtextbuf.append(gaodetime);
		settingtextbuf.append("</gaodetime>\r\n");
		settingtextbuf.append("<uploadtime>");
		settingtextbuf.append(uploadtime);
		settingtextbuf.append("</uploadtime>\r\n");
		
		settingtextbuf.append("<locationtype>");
		settingtextbuf.append(locationtype);
		settingtextbuf.append("</locationtype>\r\n");
		settingtextbuf.append("<gpsforce>");
		settingtextbuf.append(gpsForce);
		settingtextbuf.append("</gpsforce>\r\n");
		settingtextbuf.append("<netforce>");
		settingtextbuf.append(netForce);
		settingtextbuf.append("</netforce>\r\n");
		
		settingtextbuf.append("<cellidfrequence>");
		settingtextbuf.append(Utils.escapexml(cellidfrequence));
		settingtextbuf.append("</cellidfrequence>\r\n");
		settingtextbuf.append("<gpsfrequence>");
		settingtextbuf.append(Utils.escapexml(gpsfrequence));
		settingtextbuf.append("</gpsfrequence>\r\n");
		settingtextbuf.append("<baidufrequence>");
		settingtextbuf.append(Utils.escapexml(baidufrequence));
		settingtextbuf.append("</baidufrequence>\r\n");
		settingtextbuf.append("<gaodefrequence>");
		settingtextbuf.append(Utils.escapexml(gaodefrequence));
		settingtextbuf.append("</gaodefrequence>\r\n");
		settingtextbuf.append("<reportfrequence>");
		settingtextbuf.append(Utils.escapexml(reportfrequence));
		settingtextbuf.append("</reportfrequence>\r\n");
		
		settingtextbuf.append("<weekfilter>");
		settingtextbuf.append(Utils.escapexml(weekfilter));
		settingtextbuf.append("</weekfilter>\r\n");
		settingtextbuf.append("<timefilter>");
		settingtextbuf.append(Utils.escapexml(timefilter));
		settingtextbuf.append("</timefilter>\r\n");
		settingtextbuf.append("<startdate>");
		settingtextbuf.append(Utils.escapexml(startdate));
		settingtextbuf.append("</startdate>\r\n");
		settingtextbuf.append("<enddate>");
		settingtextbuf.append(Utils.escapexml(enddate));
		settingtextbuf.append("</enddate>\r\n");
		settingtextbuf.append("<reportid>");
		settingtextbuf.append(Utils.escapexml(reportid));
		settingtextbuf.append("</reportid>\r\n");
		settingtextbuf.append("<gpstimeout>");
		settingtextbuf.append(Utils.escapexml(gpstimeout));
		settingtextbuf.append("</gpstimeout>\r\n");
		settingtextbuf.append("<notification>");
		settingtextbuf.append(notification);
		settingtextbuf.append("</notification>\r\n");
		settingtextbuf.append("<notificationtitle>");
		settingtextbuf.append(Utils.escapexml(notificationTitle));
		settingtextbuf.append("</notificationtitle>\r\n");
		settingtextbuf.append("<notificationdescription>");
		settingtextbuf.append(Utils.escapexml(notificationDescription));
		settingtextbuf.append("</notificationdescription>\r\n");
		settingtextbuf.append("</config>");

		// The system-path write comes first, and its failure is only logged.
		String filePath = LocTaskInfo.getSysConfigPath();
		Log.e("@@@@@@@@@@@@@@@@@@ seve config  path==="+filePath);
        boolean isSaved = FileUtils.writeFile(filePath, settingtextbuf.toString());
				if(isSaved == false){
					Log.debugMessageLoc("failed to write loc config file to phone!");
				}

				// The SD copy is written whatever the first result was, and only its outcome is
				// returned.
				filePath = LocTaskInfo.getSDConfigPath();
				isSaved = FileUtils.writeFile(filePath, settingtextbuf.toString());
				if(isSaved == false){
					Log.debugMessageLoc("failed to write loc config file!");
				}
		return isSaved;
	}
	
	
	public void setAppInfo(TaskInfo info){
		// A null info is ignored; otherwise each copied field is overwritten, with empty strings
		// too, while timefilters keeps its old value.
		if(info==null)
			return ;
		this.taskid=info.taskid;
		this.id=info.id;
		this.cellidfrequence=info.cellidfrequence;
		this.baidufrequence=info.baidufrequence;
		this.gaodefrequence=info.gaodefrequence;
		this.gpsfrequence=info.gpsfrequence;
		this.reportfrequence=info.reportfrequence;
		this.weekfilter=info.weekfilter;
		this.timefilter=info.timefilter;
		this.startdate=info.startdate;
		this.enddate=info.enddate;
		this.reportid=info.reportid;
		this.taskid=info.taskid;
		this.gpstimeout=info.gpstimeout;
	}
	
	/**
	 * 获得设备与用户信息的AES加密并Base64编码后的串，失败时返回空串
	 * @return
	 */
	public String getKey(){
		
		String signedData="";
		try {
			// Eight values joined with '|' in a fixed order; an empty value still keeps its
			// separators, so an empty ecid gives "…imei||userid…", and a null static is
			// concatenated as the text "null".
			signedData=LocTaskInfo.imsi_+"|"+LocTaskInfo.imei_+"|"+ecid+"|"+userid+"|"+
			LocTaskInfo.clientversion+"|"+LocTaskInfo.os_+"|"+LocTaskInfo.osversion_+"|"+LocTaskInfo.phoneModel_;
			// Both key and text are encoded as UTF-8 before KAesUtil.encrypt, and the encrypted
			// bytes are then Base64-encoded.
			signedData=Utils.base64Encode(KAesUtil.encrypt(DEFAULTKEY.getBytes("UTF-8"), signedData.getBytes("UTF-8")));
		} catch (Exception e) {
			Log.e("jsFunction_aesbase64Encode() ", e);
			signedData="";
		}
		return signedData;
	}
}
