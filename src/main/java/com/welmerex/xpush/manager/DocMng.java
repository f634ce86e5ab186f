/*
 * Keeps pushed documents and messages in the Database tables t_document, t_messageinfo and
 * t_directpushinfo, tracks the highest handled id in t_syspara.maxdocid, and stores attachments as
 * zips extracted under newpushfile in the file root. syncDoc asks the push server for a list, and
 * processDocListRsp skips stored ids, applies delete and update operators, stores messages without
 * attachments and downloads the rest. DocDownListener then passes each saved body to addDoc or
 * addMessage, which move, extract and delete the zip. Each download's state lives in the shared
 * Services.progressinfolist, keyed by message id, and handled ids are acknowledged through
 * notifyPushServer.
 */
package com.welmerex.xpush.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import com.welmerex.gaea.client.base.TranslucentActivity;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.NetworkUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xloc.location.Log;
import com.welmerex.xpush.BackgroundService;
import com.welmerex.xpush.framework.store.Database;
import com.welmerex.xpush.framework.util.StringUtil;
import com.welmerex.xpush.valueobj.DirectPushInfo;
import com.welmerex.xpush.valueobj.DocInfo;
import com.welmerex.xpush.valueobj.PnsMessageinfo;
import com.welmerex.xpush.valueobj.PushProgressInfo;
import com.welmerex.xpush.valueobj.WebResponse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Holds no fields of its own; all state is in the Database tables, the attachment folder and the
 * static members of Services.
 */
public class DocMng {
    /**
     * Package-private, so instances can only be created by classes in this package.
     */
    DocMng(){
    }
    
    /**
     * 新增doc
     */
    public int addDoc(DocInfo doc, File docZip){
        // Each method opens its own Database object rather than sharing one held on the instance.
        Database db = new Database();
        
        // doc_id is stored in this formatted string form, so getDocInfo and setReaded format the
        // id the same way before matching on it.
        String id = StringUtil.formatDocId(doc.docId);
        
        String sql = "SELECT doc_id FROM t_document WHERE doc_id=?;";
        String[] result = db.query(sql, new String[]{id});
        // A non-null result is treated as the document already being stored: the maxdocid
        // watermark may still advance, but nothing is inserted and -1 is returned.
        if(result!=null){ //已存在 ， 或者因任何原因出错了
            sql = "SELECT maxdocid FROM t_syspara;";
            result = db.query(sql, null);
            // When t_syspara has a row, it is raised only if the incoming id is higher; for
            // example, a stored 120 with an incoming 150 becomes 150, while an incoming 100 leaves
            // 120.
            if(result!=null){//保存的doc(已处理好) 是最大的?
                
                if(getMaxDocId() < doc.docId)
                    db.update("UPDATE t_syspara SET maxdocid=?;", new Object[]{doc.docId});
                
            } else {
                // With no t_syspara row, getMaxDocId returns 0, so the INSERT creates the first
                // row with this document's id.
                long maxDocId = getMaxDocId();
                if(maxDocId==0)
                    db.update("INSERT INTO t_syspara (maxdocid) VALUES(?);", new Object[]{doc.docId});
            }
            // A return of -1 keeps DocDownListener from marking progress step 3 and opening the
            // document.
            return -1;//不用再保存 ， 否则 会 导致  数据库错误
       }
        
        // The boolean readed is written as 1 or 0, and getDocInfo and getDocInfoList read it back
        // by comparing the text with "1".
        db.update("INSERT INTO " +
                "t_document(doc_id,channelid, title, updated, summary, attachment_cnt, readed, doc_type) "
                + "VALUES(?,?,?,?,?,?,?,?);",
                new Object[]{id,doc.channelId,doc.title,doc.updated,doc.summary,
                    doc.attachmentCnt,(doc.readed?1:0),doc.docType});
        
        // Without external storage the row is still kept and 0 is returned, but the downloaded zip
        // stays at its download path, is not extracted, and the watermark is not advanced for a
        // new document.
        if(Services.envMng.isSdcardAvaible()){
            //保存文件
            String fullPath = Global.getFileRootPath()+"newpushfile/" + doc.docId + ".zip";
            
            // The same watermark check as above, run here for a newly inserted document.
            sql = "SELECT maxdocid FROM t_syspara;";
            result = db.query(sql, null);
            if(result!=null){
                
                if(getMaxDocId() < doc.docId)
                    db.update("UPDATE t_syspara SET maxdocid=?;", new Object[]{doc.docId});
                
            } else {
                long maxDocId = getMaxDocId();
                if(maxDocId==0)
                    db.update("INSERT INTO t_syspara (maxdocid) VALUES(?);", new Object[]{doc.docId});
            }
            
            File destFile=docZip;
            // Where the rename fails, as across file systems, the zip is copied instead. If that
            // fails too, the download is kept at its path and extraction returns -1.
            boolean moved = destFile.renameTo(new File(fullPath)) || FileUtils.copyFile(docZip, new File(fullPath));
            
            
            // A fresh File for the original path is checked so that a download file still present
            // after a successful copy is removed.
            destFile=new File(docZip.getAbsolutePath());
            if(moved && destFile.exists()){
                destFile.delete();
            }
            
            // extractDocFile returns -1 when the moved zip is missing or unzipping throws; in that
            // case the zip is left in place.
            if(-1!=extractDocFile(doc.docId, Global.getFileRootPath()+"newpushfile/"+doc.docId+"/")){
                //解压完毕后 删除zip
                File zipFile = new File(fullPath);
                if(zipFile.exists())
                    zipFile.delete();
            }
        }
        return 0;
    }
    
    /**
     * Returns 0 when t_syspara has no row, which the insert-or-update checks in addDoc and
     * addMessage rely on; otherwise the first column is converted back with StringUtil.parseDocId.
     */
    public long getMaxDocId(){
        Database db = new Database();
        
        String whereSql = "SELECT maxdocid FROM t_syspara ";
        
        String[] result = db.query(whereSql, null);
        if(result==null)
            return 0;
        return StringUtil.parseDocId(result[0]);
        
    }
    
    /**
     * Builds one DocInfo per t_messageinfo row; the column indexes used below follow the order of
     * the SELECT list.
     */
    public ArrayList<DocInfo> getPushInfoList(String orderBy){
        Database db = new Database();
        
        String whereSql = "SELECT appid,title,id,doctype,docid,updated,channel,pushid,messageinfo,isreaded,addational,identifier,operator,parameter FROM t_messageinfo ";
        
        // orderBy is appended directly after the table name, so callers pass a complete clause
        // starting with WHERE or ORDER BY, as processDocListRsp does through
        // getPushInfoListLength.
        if(orderBy!=null && orderBy.length()>0) {
            whereSql += orderBy ;
        }
        
        // Uses the same three-argument querys call as getDocInfoList, with -1 in the page
        // position.
        List<String[]> result = db.querys( whereSql + ";", null ,-1);
        
        ArrayList<DocInfo> pushInfoList = new ArrayList<DocInfo>(0);
        if(result!=null && result.size()>0){
            DocInfo pushinfo;
            // Rows are read from last to first, so the list is the reverse of the query order;
            // rows returned as ids 1, 2, 3 come out as 3, 2, 1.
            for(int len = result.size(), i=len-1; i>=0; i--){
                pushinfo = new DocInfo();
                pushinfo.rid = result.get(i)[2];
                // A docid that is missing or not a number falls back to 0 through the default
                // argument.
                pushinfo.docId = (Utils.parseToLong(result.get(i)[4],0));
                pushinfo.appid = result.get(i)[0];
                pushinfo.channelId = result.get(i)[6];
                pushinfo.title = result.get(i)[1];
                pushinfo.updated = (result.get(i)[5]);
                pushinfo.docType = result.get(i)[3];
                pushinfo.pushid = result.get(i)[7];
                // The messageinfo column holds the page URL: addMessage(PnsMessageinfo, ...)
                // writes docInfo.pageUrl into it.
                pushinfo.url = result.get(i)[8];
                
                // A null or non-numeric isreaded parses to the default 0 and counts as unread;
                // only the value 1 marks the entry read.
                int readed = (Utils.parseToInt(result.get(i)[9],0));
                if(readed==1)
                    pushinfo.readed = (true);
                else
                    pushinfo.readed = (false);
                
                // addational is written as an empty string by the string-argument addMessage.
                pushinfo.addational =result.get(i)[10];
                pushinfo.identifier = result.get(i)[11];
                pushinfo.operator = result.get(i)[12];
                pushinfo.parameter = result.get(i)[13];
                pushInfoList.add(pushinfo);
            }
        }
        return pushInfoList;
    }
    
    /**
     * Same pattern as getPushInfoList for t_directpushinfo: orderBy is appended verbatim, and rows
     * are returned in reverse query order.
     */
    public ArrayList<DirectPushInfo> getDirectPushInfoList(String orderBy){
        Database db = new Database();
        
        String whereSql = "SELECT pushid,type,appid,titlehead,title,immediately,page,recordid,param FROM t_directpushinfo ";
        
        if(orderBy!=null && orderBy.length()>0) {
            whereSql += orderBy ;
        }
        
        List<String[]> result = db.querys( whereSql + ";", null ,-1);
        
        ArrayList<DirectPushInfo> pushInfoList = new ArrayList<DirectPushInfo>(0);
        if(result!=null && result.size()>0){
            DirectPushInfo pushinfo;
            for(int len = result.size(), i=len-1; i>=0; i--){
                pushinfo = new DirectPushInfo();
                pushinfo.pushId = result.get(i)[0];
                pushinfo.type = result.get(i)[1];
                pushinfo.appId = result.get(i)[2];
                pushinfo.titleHead = result.get(i)[3];
                pushinfo.title = result.get(i)[4];
                pushinfo.immediately = result.get(i)[5];
                pushinfo.page = result.get(i)[6];
                pushinfo.recordId = result.get(i)[7];
                // Column 8 is param, the last item in the SELECT list.
                pushinfo.parameterInfos =result.get(i)[8];
                pushInfoList.add(pushinfo);
            }
        }
        return pushInfoList;
    }
    
    /**
     * Counts matching rows by fetching them. processDocListRsp calls it with a WHERE on appid and
     * pushid to find messages that are already stored.
     */
    public int getPushInfoListLength(String orderBy){
        Database db = new Database();
        
        String whereSql = "SELECT appid,title FROM t_messageinfo ";
        
        if(orderBy!=null && orderBy.length()>0) {
            whereSql += orderBy ;
        }
        
        List<String[]> result = db.querys( whereSql + ";", null ,-1);
        
        if(result!=null && result.size()>0){
            return result.size();
        }
        return 0;
    }
    
    /**
     * 根据查询条件， 获取doc info 列表
     */
    public List<DocInfo> getDocInfoList(String where, int curPage){
        // Returns the unread documents with the highest doc_id first, and curPage selects the page
        // passed to Database.querys.
        Database db = new Database();
        
        String sql = "SELECT doc_id, channelid," +
                "title, updated, summary," +
                "attachment_cnt, readed, doc_type FROM t_document\t" +
                "WHERE readed=0 "  +
                "ORDER BY doc_id DESC;";
        
        
        List<String[]> result = db.querys( sql, new String[]{}, curPage);
        List<DocInfo> docInfos = new ArrayList<DocInfo>();
        for(String[] item: result){
            DocInfo info = new DocInfo();
            info.docId = StringUtil.parseDocId(item[0]);
            info.channelId = item[1];
            info.title = item[2];
            info.updated = item[3];
            info.summary = item[4];
            info.docType = item[7];
            // Integer.parseInt throws NumberFormatException if attachment_cnt is null or not a
            // number.
            info.attachmentCnt = Integer.parseInt(item[5]);
            info.readed = ("1".equals(item[6]));
            docInfos.add(info);
        }
        
        return docInfos;
    }
    
    /**
     * 解压 zip 包 到文件系统
     */
    public int extractDocFile(long docId,String localpath){
        //解压缩
        String fullPath = Global.getFileRootPath()+"newpushfile/" + docId + ".zip";
        File destFile = new File(fullPath);
        if(!destFile.exists()){
            return -1;
        }
        
        try {
            //开始解压
            FileUtils.unZipFile(fullPath, localpath);
        } catch (Exception e) {
            Log.debugMessagePush("xpush---============> extractDocFile---ZipUtil---="+Global.getFileRootPath()+"newpushfile/" + docId+"");
            return -1;
        }
        
        return 0;
    }
    /**
     * synchronized on this instance so that another addMessage call on the same object cannot
     * insert between this insert and the max(id) read that follows. New rows start with isreaded 0
     * and an empty addational, and docid is stored as text.
     */
    public synchronized int addMessage(String appid, String messageinfo,
    		String title, String cookie, String doctype,long docid,
    		String updated,String channel,String pushid,String identifier
            ,String oprator,String parameterInfo){
        Database db = new Database();
        db.update("INSERT INTO " +
                "t_messageinfo(appid,messageinfo,title,cookie,doctype,docid,updated,channel,pushid,isreaded,addational,identifier,operator,parameter) "
                + "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
                new Object[]{appid,messageinfo,title,cookie,doctype,String.valueOf(docid),
                updated,channel, pushid,0,"",identifier,oprator,parameterInfo});
        
        // The returned max(id) is treated as the id of the row just inserted; on an empty table
        // max(id) yields NULL, which becomes 0 below.
        String[] whereArgs = db.query("SELECT max(id) FROM t_messageinfo ;", null);
        String idStr = whereArgs[0];
        if(idStr==null)
            idStr = "0";
        int retVal = Integer.parseInt(idStr);
        return retVal;
    }
    /**
     * Inserts one t_directpushinfo row keyed by the pushid argument, not messageinfo.pushId, and
     * returns true whatever the update result.
     */
    public synchronized boolean addDirectMessage(String pushid, DirectPushInfo messageinfo){
    Database db = new Database();
    db.update("INSERT INTO " +
            "t_directpushinfo(pushid,type,appid,titlehead,title,immediately,page,recordid,param) "
            + "VALUES(?,?,?,?,?,?,?,?,?);",
            new Object[]{pushid,messageinfo.type,messageinfo.appId,messageinfo.titleHead,
            messageinfo.title,messageinfo.immediately, messageinfo.page, messageinfo.recordId,messageinfo.parameterInfos});
    return true;
}
    /**
     * Returns false without touching the table when push is disabled. Otherwise the table is
     * cleared and one row inserted, and the result is true only when the delete call returned 0.
     */
    public boolean updatePushCookie(String cookie,long cookietime){
    	if(!Global.getOaSetInfo().isUsePush)
             return false;
    	Database db = new Database();
    	int i = db.update("delete from t_pushcookie ;", null);
    	db.update("INSERT INTO " +"t_pushcookie(cookie, cookietime) VALUES(?,?);",
                new Object[]{cookie,cookietime});
    	if(i==0){
    		return true;
    	}
    	
    	return false;
    }
    /**
     * Returns the first column of the result, or an empty string when no cookie row is found.
     */
    public String getPushCookie(){
    	Database db = new Database();
        String[] reStrs = db.query("SELECT cookie from t_pushcookie ;", null);
        String reStrString = "";
        if(reStrs!=null){
            reStrString = reStrs[0];
        }
        return reStrString;
    			
    }
    /**
     * Returns cookietime as the text stored, or an empty string when there is no row.
     */
    public String getPushCookieTime(){
    	Database db = new Database();
        String[] reStrs = db.query("SELECT cookietime from t_pushcookie ;", null);
        String reStrString = "";
        if(reStrs!=null){
            reStrString = reStrs[0];
        }
        return reStrString;
    			
    }
    /**
     * Passes back whatever Database.update returns for the delete.
     */
    public int deletePushCookie(){
    	Database db = new Database();
        int i = db.update("delete from t_pushcookie ;", null);
    	
    	return i;
    }
    
    public void deleteMessage(int id){
    	Database db = new Database();
    	// Removes only the row; attachment files for it stay on disk, unlike the docid-,
    	// identifier- and appid-based deletes below.
    	db.update("delete from t_messageinfo where id=?;", new Object[]{id});
    	
    	
    }
    public void deleteDirectMessage(int id){
        Database db = new Database();
        // Matches the int argument against the pushid column, not an id column.
        db.update("delete from t_directpushinfo where pushid=?;", new Object[]{id});
        
        
    }
    /**
     * Removes the rows, the zip, and the extracted folder's direct children and the folder itself.
     * The result is true when the update returned 0, whether or not a folder existed.
     */
    public boolean deleteMessagebyDocId(String docId){
    	Database db = new Database();
    	int i =  db.update("delete from t_messageinfo where docid=?;", new Object[]{docId});
    	File destFile = new File(Global.getFileRootPath()+"newpushfile/" + docId + ".zip");
        if(destFile.exists()){
            destFile.delete();
        }
        String folPath=Global.getFileRootPath()+"newpushfile/"+docId;
        destFile = new File(folPath);
        if(!destFile.exists())
            return i==0;
        
        // The children are deleted one by one first, because File.delete only removes a directory
        // once it is empty.
        File[] filelist=destFile.listFiles();
        for(File file:filelist){
            file.delete();
        }
        destFile.delete();
    	if(i==0){
    		return true;
    	}
    	return false;
    }
    
    /**
     * Looks up the doc ids before deleting the rows, because the rows are needed to find which
     * attachment folders to remove; returns false when none match.
     */
    public boolean deleteMessagebyPushIdentifier(String appid,String identifier){
        String[] docIds=seletePushIDByIdentifier(appid, identifier);
        if(docIds==null||docIds.length<=0){
            return false;
        }
        Database db = new Database();
        int i =  db.update("delete from t_messageinfo where appid=? AND identifier=?;", new Object[]{appid,identifier});
        // Each doc id names both a zip and an extraction folder under newpushfile, and both are
        // removed if present.
        for(int j=0;j<docIds.length;j++){
            File destFile = new File(Global.getFileRootPath()+"newpushfile/" + docIds[j] + ".zip");
            if(destFile.exists()){
                destFile.delete();
            }
            String folPath=Global.getFileRootPath()+"newpushfile/"+docIds[j];
            destFile = new File(folPath);
            if(!destFile.exists())
                continue;
            
            File[] filelist=destFile.listFiles();
            for(File file:filelist){
                file.delete();
            }
            destFile.delete();
        }

        // As in deleteMessagebyDocId, true means the update call returned 0.
        if(i==0){
            return true;
        }
        return false;
    }
    
    /**
     * Attachments are deleted before the rows, because the doc ids come from those rows; a null
     * lookup result returns false and deletes nothing.
     */
    public boolean deleteMessagebyAppId(String appid){
    	int[] docid = seleteMessageDocidByApp(appid);
    	if(docid==null){
    		return false;
    	}
    	for(int i=0 ;i<docid.length;i++){
    		File destFile = new File(Global.getFileRootPath()+"newpushfile/" + docid[i] + ".zip");
            if(destFile.exists()){
                destFile.delete();
            }
            String folPath=Global.getFileRootPath()+"newpushfile/"+docid[i];
            destFile = new File(folPath);
            if(!destFile.exists())
                continue;
            
            File[] filelist=destFile.listFiles();
            for(File file:filelist){
                file.delete();
            }
            destFile.delete();
    	}
    	
    	Database db = new Database();
    	int i =  db.update("delete from t_messageinfo where appid=?;", new Object[]{appid});
    
    	if(i==0){
    		return true;
    	}
    	return false;
    }
    /**
     * Deletes every t_messageinfo row, then every subfolder under newpushfile together with its
     * direct children. Plain files at the top level, such as zips, are left. Returns the update
     * result.
     */
    public int deleteAllMessage(){
    	Database db = new Database();
    	int i=db.update("delete from t_messageinfo ;", null);
    	//删除所有附件
    	File destFile = new File(Global.getFileRootPath()+"newpushfile/");
        if(!destFile.exists())
            return i;
        File[] filelist = destFile.listFiles();
        for(File file:filelist){
            if(!file.isFile()){
                File[] child=file.listFiles();
                for(File sfile:child){
                    sfile.delete();
                }
                file.delete();
                continue;
            }
            
        }
        // mkdir leaves the newpushfile folder in place if it already exists; the loop above
        // removes only its subfolders.
        destFile.mkdir();
    	return i;
    }
    public int deleteAllDirectMessage(){
        Database db = new Database();
        int i=db.update("delete from t_directpushinfo ;", null);
        return i;
    }
    public String[] seleteMessage(int id){
        // The int id is put into the SQL text directly. Callers read the result by index in SELECT
        // order: 0 appid, 1 messageinfo, 2 cookie, 3 title, and so on up to 10 channel.
        String sql = "SELECT appid,messageinfo,cookie ,title,pushid,isreaded,addational,doctype,docid,updated,channel from t_messageinfo where id="+id+" order by id desc;";
    	Database db = new Database();
    	String[] pushinfo =  db.query(sql, null);
    	return pushinfo;
    }
    
    public String[] seleteByDocidMessage(int docid){
        // Same as seleteMessage but keyed by docid and without the updated column, so channel is
        // at index 9.
        String sql = "SELECT appid,messageinfo,cookie ,title,pushid,isreaded,addational,doctype,docid,channel from t_messageinfo where docid="+docid+" ;";
        Database db = new Database();
        String[] pushinfo =  db.query(sql, null);
        return pushinfo;
    }
    
    public String[] seletePushIDByIdentifier(String appid,String identifier){
        // Both values go through escapeSql because they are placed inside quoted SQL literals;
        // deleteMessagebyPushIdentifier treats the result as its list of doc ids.
        String sql = "SELECT docid from t_messageinfo where appid='"+escapeSql(appid)+"' AND identifier='"+escapeSql(identifier)+"';";
        Database db = new Database();
        String[] pushid =  db.query(sql, null);
        return pushid;
    }
    
    /**
     * Returns null when the query yields null; a row with a null id leaves 0 in its slot, since
     * int arrays start zeroed.
     */
    public int[] seleteMessageId(){
    	String sql = "SELECT id from t_messageinfo ;";
    	Database db = new Database();
    	List<String[]> reStrings = db.querys(sql, null);
    	if(reStrings==null)
    		return null;
    	int[] reInts = new int[reStrings.size()];
    	for(int i= 0;i<reStrings.size();i++){
    		if(reStrings.get(i)[0]!=null){
    		reInts[i] = Integer.parseInt(reStrings.get(i)[0]);
    		}
    	}
    	return reInts;
    }
    /**
     * Same parsing as seleteMessageId over a String[] result; a docid outside the int range makes
     * Integer.parseInt throw NumberFormatException.
     */
    public int[] seleteMessageDocidByApp(String appid){
    	String sql = "SELECT docid from t_messageinfo where appid='"+escapeSql(appid)+"' ;";
    	Database db = new Database();
    	String[] reStrings = db.query(sql, null);
    	if(reStrings==null)
    		return null;
    	int[] reInts = new int[reStrings.length];
    	for(int i= 0;i<reStrings.length;i++){
    		if(reStrings[i]!=null){
    		reInts[i] = Integer.parseInt(reStrings[i]);
    		}
    	}
    	return reInts;
    }
    
    /**
     * 将值中的单引号转义，用于拼接到 SQL 字符串常量中
     */
    private static String escapeSql(String value){
        // Doubles each single quote, so O'Neil becomes O''Neil. String.valueOf turns a null value
        // into the text null, which is then compared as that literal.
        return String.valueOf(value).replace("'", "''");
    }
    
    /**
     * 根据docid获取doc_info
     */
    public DocInfo getDocInfo(long docId){
        // Returns null when no t_document row has the formatted id; otherwise the columns map as
        // in getDocInfoList.
        Database db = new Database();
        
        String id = StringUtil.formatDocId(docId);
        String sql = "SELECT doc_id, channelid," +
                "title, updated, summary," +
                "attachment_cnt, readed, doc_type FROM t_document\t" +
                "WHERE doc_id=?;";
        
        String[] item = db.query( sql, new String[]{id});
        if(item==null)
            return null;
        
        DocInfo info = new DocInfo();
        info.docId = StringUtil.parseDocId(item[0]);
        info.channelId = item[1];
        info.title = item[2];
        info.updated = item[3];
        info.summary = item[4];
        info.docType = item[7];
        info.attachmentCnt = Integer.parseInt(item[5]);
        info.readed = ("1".equals(item[6]));
        
        return info;
    }
    
    /**
     * 设置该doc已被读过
     */
    public void setReaded(long docId, boolean readed){
        Database db = new Database();
        
        String id = StringUtil.formatDocId(docId);
        // The SQL always sets readed to 1, and the id is formatted as in addDoc so that the WHERE
        // clause matches the stored text.
        String sql = "UPDATE t_document SET readed=1 WHERE doc_id=?;";
        
        db.update(sql, new Object[]{id} );
    }
    
    /**
     * 获取未读的数量
     */
    public int getUnReaded(String accountid){
        Database db = new Database();
        
        // COUNT(*) yields one row even on an empty table, so item[0] is 0 there; the 0 returned
        // for a null result covers a failed query.
        String sql = "SELECT COUNT(*) FROM t_document "+ " WHERE readed=0;";
        
        String[] item = db.query( sql, null);
        if(item==null)
            return 0;
        return Integer.parseInt(item[0]);
    }
    
    
    /**
     * 同步服务器端可以接收到的doc ， 增量同步
     */
    public void syncDoc(final Context context){
        // Requests the document list from the push server with the common headers plus
        // submitflag=1; the callback runs when the response arrives, with a 60000 ms timeout.
        String url = Services.pushPNSUrl+"/services/getList";
        Log.debugMessagePush("xpush---Services.pushPNSUrl----------"+Services.pushPNSUrl);
        
        LinkedHashMap<String, String> headMap  = new LinkedHashMap<String, String>();
        Common.setCommonHeader(headMap, context);
        headMap.put("submitflag", "1");
        Log.debugMessagePush("xpush---============> doclist----"+url);
        try {
            Services.ajaxMng.get(url, headMap, false, new Callback() {
                @Override
                public void run(int requestId, int resultCode, Object returnObj,
                        Context context) {
                    WebResponse rsp = (WebResponse)returnObj;
                    // A non-200 status with push enabled restarts BackgroundService with the
                    // osboot action and the relesseWakeLock extra, and the body is not parsed; a
                    // non-200 status with push disabled still falls through to the body-length
                    // check.
                    if(rsp.statusCode !=  200 && Global.getOaSetInfo().isUsePush){
                       Intent intent = new Intent("android.intent.action.RUN");
                       intent.putExtra("relesseWakeLock", true);
                       intent.setClass(context, BackgroundService.class);   // 启动一个后台服务
                       intent.setAction("osboot");
                       // From Android 8.0, startService can throw when the app is in the
                       // background, so TranslucentActivity.startBackgroundService is the
                       // fallback.
                       if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                           //8.0  O  
                           try {
                               context.startService(intent);
                           } catch (Exception e) {
                               TranslucentActivity.startBackgroundService(context,true,true,null);
                           }
                       } else {
                           context.startService(intent);
                       }
                        return;
                    }
                    
                    if(rsp.bodyLength > 0)
                        // 下载doc info 成功
                        processDocListRsp(rsp.body,context);
                }
            },     60000); //网络链接超时
        } catch (IOException e) {
            
        }
    }
    
    /**
     * 解析消息列表
     */
    private void processDocListRsp(String body, Context context) {
        // The body is trimmed before PnsPushlistMng parses it, and maxid, infoList and hasmore are
        // read from the parser afterwards.
        body = body.trim();
        
        PnsPushlistMng pnslist = new PnsPushlistMng();
        pnslist.parserResponse(body);
        long maxid=pnslist.maxid;
        ArrayList<PnsMessageinfo>	 pushlist=pnslist.infoList;
        // An empty or missing list restarts the background service when push is enabled and
        // returns without changing maxdocid.
        if (pushlist == null || pushlist.size()== 0) {
	        if(Global.getOaSetInfo().isUsePush){
	               Intent intent = new Intent("android.intent.action.RUN"); 
	               intent.putExtra("relesseWakeLock", true);
	               intent.setClass(context, BackgroundService.class);   // 启动一个后台服务
	               intent.setAction("osboot");;
	               if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	                   //8.0  O  
	                   try {
	                       context.startService(intent);
	                   } catch (Exception e) {
	                       TranslucentActivity.startBackgroundService(context,true,true,null);
	                   }
	               } else {
	                   context.startService(intent);
	               }
	        }
            return ;
        }
        
        LinkedHashMap<String, String> headMap  = new LinkedHashMap<String, String>();
        Common.setCommonHeader(headMap, context);
        // Any maxdocid header set by Common.setCommonHeader is removed, and this header map is
        // shared by every per-message download request below.
        headMap.remove("maxdocid");
        
        for (PnsMessageinfo docInfo : pushlist) {
            if(docInfo==null){
                continue;
            }
            // A message whose appid and pushid are already in t_messageinfo is acknowledged to the
            // server again and skipped, so it is not stored twice.
            int count = getPushInfoListLength("where appid='"+escapeSql(docInfo.appid)+"' AND pushid='"+escapeSql(docInfo.msgid)+"'");
            if(count!=0){
            	notifyPushServer(docInfo.msgid,context);
              Log.debugMessagePush("xpush============> has same id==="+docInfo.msgid);
                continue;
            }
            // A delete operator removes the stored entries with the same identifier, acknowledges
            // the message and broadcasts a notification with maxid 0; nothing new is stored.
            if(docInfo.operator!=null && docInfo.operator.equalsIgnoreCase("delete")){
            	deleteMessagebyPushIdentifier(docInfo.appid, docInfo.identifier);
            	notifyPushServer(docInfo.msgid,context);
            	Bundle bundle = new Bundle();
				bundle.putInt("maxid", 0);
				bundle.putString("pushid", docInfo.msgid);
				bundle.putCharSequence("title", docInfo.title);
				bundle.putCharSequence("pushidentifier", docInfo.identifier);
				Intent mintent = new Intent(context.getApplicationInfo().packageName + "com.fh.xpush.tonotification");
				mintent.setPackage(context.getApplicationInfo().packageName);
				mintent.putExtras(bundle);
				context.sendBroadcast(mintent);
            	continue;
            }else if(docInfo.operator!=null && docInfo.operator.equalsIgnoreCase("update")){
            	deleteMessagebyPushIdentifier(docInfo.appid, docInfo.identifier); 
            }
            // Any hasattach value other than the exact text "false", null included, sends the
            // message down the download path.
            boolean hasAttach = "false".equals(docInfo.hasattach);
            
            // 返回值true，表明没有附件，否则有
            if(hasAttach){
            	// Stored with no file and hasDocFile false, so addMessage skips the zip move and
            	// extraction.
            	addMessage(docInfo, null, Services.context.getApplicationContext(), false);
            	notifyPushServer(docInfo.msgid,context);
                continue;
            }
            
            String url1 = Services.pushPNSUrl+"/services/getDoc/"+docInfo.msgid;
            DocDownListener callback = new DocDownListener();
            callback.messageInfo = docInfo;
            
            try {

            	// A missing network is only logged; the download request is still issued.
            	if(Services.context!=null){
                    if (!NetworkUtil.isNetworkAvailable(Services.context.getApplicationContext())) {
                        Log.debugMessagePush("xpush============> NetworkAvailable==false");
                    }
                }
                boolean needSave = true;
                Log.debugMessagePush("xpush============> docInfo.msgid=="+docInfo.msgid);
                // A progress entry at step 1 is added before the request. DocDownListener and
                // addMessage find it again by msgid and advance it to steps 2 and 5.
                PushProgressInfo pushinfoitem = new PushProgressInfo();
                pushinfoitem.progressclass=1;
           
                pushinfoitem.starttime = System.currentTimeMillis();
                pushinfoitem.id=docInfo.msgid;
			    Services.progressinfolist.add(pushinfoitem);
                // needSave is true so the response body is saved to a file; DocDownListener reads
                // its path from rsp.bodyFilepath.
                Services.ajaxMng.get(url1, headMap, needSave, callback , 60000);
            } catch (IOException e) {
            	// On an IOException the background service is restarted whether or not push is
            	// enabled, and the loop goes on to the next message.
            	Intent intent = new Intent("android.intent.action.RUN");
                intent.putExtra("relesseWakeLock", true);
                intent.setClass(context, BackgroundService.class);   // 启动一个后台服务
                intent.setAction("osboot");
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //8.0  O  
                    try {
                        context.startService(intent);
                    } catch (Exception e2) {
                        TranslucentActivity.startBackgroundService(context,true,true,null);
                    }
                } else {
                    context.startService(intent);
                }
            	Log.debugMessagePush("xpush---==========processDocListRsp==> pollhasresponse------poll unconnectde---");
                com.welmerex.gaea.client.util.Log.e(e.getMessage());
            }
        }
        
        String hasmore = pnslist.hasmore;
        Log.debugMessagePush("xpush---==========msg.what = Module.EVENT_SYNCNOW---"+hasmore+(!Services.eventMng.isstartpoll));
        // When the server reports more entries and polling has not started, maxid becomes the
        // stored watermark. With TCP push supported, a message with what 2001 and arg1 and arg2
        // set to 1 is posted after 20000 ms.
        if("true".equals(pnslist.hasmore)&&!Services.eventMng.isstartpoll){
        	 Database db = new Database();
             db.update("UPDATE t_syspara SET maxdocid=?;", new Object[]{maxid});
        	if(Services.isSuportTCPPush){
    			Message msg_pnspush=new Message();
    			msg_pnspush.what=2001;
    			msg_pnspush.arg1=1;
    			msg_pnspush.arg2=1; 
    			Log.debugMessagePush("xpush---==========msg.what = Module.EVENT_SYNCNOW---");
    			Services.eventHandler.sendMessageDelayed(msg_pnspush,20000);
    			}
        }
        
        
            
    }
    /**
     * Handles one download response. processDocListRsp sets only messageInfo, so the docInfo
     * branch runs only for callers that set that field.
     */
    private class DocDownListener implements Callback {
        public DocInfo docInfo;
        public PnsMessageinfo messageInfo;
        
        @Override
        public void run(int requestId, int resultCode, Object returnObj, Context context) {
            WebResponse rsp = (WebResponse)returnObj;
            // The progress entry is found by the document id when docInfo is set, and otherwise by
            // the message id; index stays -1 when no entry matches.
            String id=docInfo!=null?Long.toString(docInfo.docId):messageInfo.msgid;
            int index=-1;
            for(int i=0;Services.progressinfolist!=null && i<Services.progressinfolist.size();i++){
                PushProgressInfo pushinfoitem=Services.progressinfolist.get(i);
                if(id.equals(pushinfoitem.id)){
                    index=i;
                    break;
                }
                
            }
            // On a non-200 status the progress entry is dropped, the background service is
            // restarted when push is enabled, and ajaxMng.cancelAll stops the other pending
            // requests from the same batch.
            if (rsp.statusCode != 200){
            	if(index>-1&& index<Services.progressinfolist.size())
                    Services.progressinfolist.remove(index);
            	Intent intent = new Intent("android.intent.action.RUN");
                intent.putExtra("relesseWakeLock", true);
                intent.setClass(context, BackgroundService.class);   // 启动一个后台服务
                intent.setAction("osboot");
                if(Global.getOaSetInfo().isUsePush){
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        //8.0  O  
                        try {
                            context.startService(intent);
                        } catch (Exception e) {
                            TranslucentActivity.startBackgroundService(context,true,true,null);
                        }
                    } else {
                        context.startService(intent);
                    }
                }
            	Services.ajaxMng.cancelAll();
            	
                return;
            }
            // Step 2 marks the body as downloaded and resets the entry's start time.
            if(index>-1 && index<Services.progressinfolist.size()){
                 Services.progressinfolist.get(index).starttime=System.currentTimeMillis();
                 Services.progressinfolist.get(index).progressclass=2;
            }
            
            if(docInfo!=null){
            	// Only a newly stored document (result 0) is moved to step 3 and opened.
            	// Services.context falls back to BackgroundService.context so that openGaeaFormDoc
            	// has a context.
            	if(addDoc(docInfo, new File(rsp.bodyFilepath)) == 0){
            		if(Services.context==null) Services.context = BackgroundService.context;
            		if(index>-1 && index<Services.progressinfolist.size()){
                        Services.progressinfolist.get(index).starttime=System.currentTimeMillis();
                        Services.progressinfolist.get(index).progressclass=3;
                   }
                    Services.docShow.openGaeaFormDoc(docInfo, Services.context.getApplicationContext());
                    }
            }
            
            if(messageInfo!=null){
            	// Stores the message together with the downloaded file and hasDocFile true, so
            	// addMessage moves and extracts it, then acknowledges the id to the server.
            	addMessage(messageInfo, new File(rsp.bodyFilepath), context.getApplicationContext(), true);
            	notifyPushServer(messageInfo.msgid,context);
            	Intent intent = new Intent("android.intent.action.RUN");
                intent.putExtra("relesseWakeLock", true);
                intent.setClass(context, BackgroundService.class);   // 启动一个后台服务
                intent.setAction("osboot");
               
            	
            }
        }
    }
    
    private void notifyPushServer(String id,Context context){
    	// Posts the XML of a RepNotifyPushStatusEvt carrying the id to the push server's status
    	// endpoint. The callback only checks the status, so a failed report is not retried.
    	String url = Services.pushPNSUrl+"/services/notifypushstatus";
    	
    	LinkedHashMap<String, String> headMap  = new LinkedHashMap<String, String>();
        Common.setCommonHeader(headMap, context);
        RepNotifyPushStatusEvt reportevt= new RepNotifyPushStatusEvt();
        reportevt.id = id;
        Log.debugMessagePush("xpush---============> doclist----"+url);
        Services.ajaxMng.post(url, headMap, reportevt.getEventXML(),false, new Callback() {
            @Override
            public void run(int requestId, int resultCode, Object returnObj,
                    Context context) {
                WebResponse rsp = (WebResponse)returnObj;
                if(rsp.statusCode !=  200)
                    return;
            }
        },     60000); //网络链接超时
    }
    
    /**
     * Moves the progress entry to step 5, checks t_document for the id (as addDoc does), inserts
     * the t_messageinfo row, broadcasts a notification, then handles the attachment. Returns -1
     * when the id is already in t_document and 0 otherwise.
     */
    public int addMessage(PnsMessageinfo docInfo, File docZip, Context context,boolean hasDocFile){
        int index=-1;
        PushProgressInfo pushinfoitem;
        for(int i=0;Services.progressinfolist!=null && i<Services.progressinfolist.size();i++){
            pushinfoitem=Services.progressinfolist.get(i);
            if(docInfo.msgid.equals(pushinfoitem.id)){
                index=i;
                Services.progressinfolist.get(index).starttime=System.currentTimeMillis();
                Services.progressinfolist.get(index).progressclass=5;
                break;
            }
            
        }
        Database db = new Database();
        
        // Long.parseLong throws NumberFormatException when msgid is not numeric, before anything
        // is stored.
        String id = StringUtil.formatDocId(Long.parseLong(docInfo.msgid));
        
        String sql = "SELECT doc_id FROM t_document WHERE doc_id=?;";
        String[] result = db.query(sql, new String[]{id});
        // Same watermark handling as in addDoc; the early return skips the insert and broadcast
        // and leaves the progress entry in the list.
        if(result!=null){ //已存在 ， 或者因任何原因出错了
            sql = "SELECT maxdocid FROM t_syspara;";
            result = db.query(sql, null);
            if(result!=null){//保存的doc(已处理好) 是最大的?
                
                if(getMaxDocId() < Long.parseLong(docInfo.msgid))
                    db.update("UPDATE t_syspara SET maxdocid=?;", new Object[]{Long.parseLong(docInfo.msgid)});
                
            } else {
                long maxDocId = getMaxDocId();
                if(maxDocId==0)
                    db.update("INSERT INTO t_syspara (maxdocid) VALUES(?);", new Object[]{Long.parseLong(docInfo.msgid)});
            }
            return -1;//不用再保存 ， 否则 会 导致  数据库错误
        }

        // The broadcast carries a fresh identifier from Utils.getPushidentifier, while the stored
        // row keeps docInfo.identifier.
        String identifier = Utils.getPushidentifier();
        String updated=Utils.getCurrentDateAndTime(0);
       
        // doctype records whether a file came with the message as the text "true" or "false", and
        // the msgid serves as both docid and pushid.
        int sentID = addMessage(docInfo.appid, docInfo.pageUrl, docInfo.title,null,hasDocFile?"true":"false"
        		,Long.parseLong(docInfo.msgid),updated,docInfo.channelid,docInfo.msgid,docInfo.identifier,docInfo.operator,docInfo.parameter);
        Bundle bundle = new Bundle();
        if (sentID > -1 ) {

			// maxid carries the row id that the string-argument addMessage read back with max(id).
			bundle.putInt("maxid", sentID);
			bundle.putCharSequence("title", docInfo.title);
			bundle.putString("pushid", docInfo.msgid);
			bundle.putCharSequence("pushidentifier", identifier);
			// The action is the package name plus a fixed suffix, and setPackage limits delivery
			// to receivers in this application.
			Intent mintent = new Intent(context.getApplicationInfo().packageName + "com.fh.xpush.tonotification");
			mintent.setPackage(context.getApplicationInfo().packageName);
			mintent.putExtras(bundle);
			
			context.sendBroadcast(mintent);
			

		}
        
        
        // 附件
        if(Services.envMng.isSdcardAvaible()){
            //保存文件
            String fullPath = Global.getFileRootPath()+"newpushfile/" + docInfo.msgid + ".zip";
            
            sql = "SELECT maxdocid FROM t_syspara;";
            result = db.query(sql, null);
            if(result!=null){
                
                if(getMaxDocId() < Long.parseLong(docInfo.msgid))
                    db.update("UPDATE t_syspara SET maxdocid=?;", new Object[]{Long.parseLong(docInfo.msgid)});
                
            } else {
                long maxDocId = getMaxDocId();
                if(maxDocId==0)
                    db.update("INSERT INTO t_syspara (maxdocid) VALUES(?);", new Object[]{Long.parseLong(docInfo.msgid)});
            }
            
            if(hasDocFile){
                File destFile=docZip;
                boolean moved = destFile.renameTo(new File(fullPath)) || FileUtils.copyFile(docZip, new File(fullPath));
                destFile=new File(docZip.getAbsolutePath());
                if(moved && destFile.exists()){
                    destFile.delete();
                }
                // The extraction result is ignored here, so the zip below is deleted even when
                // unzipping failed, unlike in addDoc.
                extractDocFile(Long.parseLong(docInfo.msgid),Global.getFileRootPath()+"newpushfile/"+docInfo.msgid+"/");
                 //解压完毕后 删除zip
                File zipFile = new File(Global.getFileRootPath()+"newpushfile/" + docInfo.msgid + ".zip");
                if(zipFile.exists())
                    zipFile.delete();
            }
            
            // The progress entry is removed once the message and any attachment have been handled.
            if(index>-1 && index<Services.progressinfolist.size())
                Services.progressinfolist.remove(index);
            
        }
        return 0;
    }
    /**
     * Writes maxid as given to every t_syspara row; if the table has no row yet, nothing is
     * inserted.
     */
    public void upDateMaxDocId(String maxid){
    	Database db = new Database();
        db.update("UPDATE t_syspara SET maxdocid=?;", new Object[]{maxid});
  }
    /**
     * Marks every t_messageinfo row with this docid as read.
     */
    public void upDateMsgReaded(String docid){
    	Database db = new Database();
        db.update("UPDATE t_messageinfo SET isreaded=1 where docid=?;", new Object[]{docid});
  }
    
    /**
     * Counts unread t_messageinfo rows by fetching their docids, unlike getUnReaded(String), which
     * counts unread t_document rows; returns 0 when the query yields null.
     */
    public int getUnReaded(){
    	 Database db = new Database();
         String sql = "SELECT docid FROM t_messageinfo WHERE isreaded=0;";
         List<String[]> count = db.querys(sql, null);
         if(count == null){
        	 return 0;
         }
         return count.size();
  }
    
    
    
    
}
