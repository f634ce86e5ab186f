/*
 * Gives scripts a "MailObject" whose to, cc, bcc, subject, body and attachment fields live in one
 * static JSMailObjectHolder, so every instance reads and writes the same mail. The two-argument
 * constructor creates that holder the first time it runs. Until then, getters return "", setters
 * and show do nothing, and the attachment calls have no holder to work on. setAttachments keeps
 * two parallel lists in the holder: the paths as the script gave them, and Uris resolved from the
 * page's app id and location. show then hands the whole holder over via mailShow.
 */
package com.welmerex.gaea.client.html.js;

import android.net.Uri;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.A7FileUtils;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;

import org.mozilla.javascript.NativeArray;

public class JSMailObjectValue extends JSCtrlValue{
	private static final long serialVersionUID = 6817678403194331774L;	
	/**
	 * Static, so one holder serves all MailObject instances; values set through one object are
	 * seen by every other.
	 */
	public static JSMailObjectHolder mailobjectholder;
	
	public JSMailObjectValue() {
	}
	
	/**
	 * Creates the holder only when none exists, so building a second object keeps fields set
	 * through the first.
	 */
	public JSMailObjectValue(JSWindowValue glob_, Object[] args) {
		if(mailobjectholder == null) {
			mailobjectholder = new JSMailObjectHolder();
		}
		this.glob_ = glob_;
	}
	
	@Override
	public String getClassName() {
		return "MailObject";
	}
	
	public String jsGet_to(){
		if(mailobjectholder == null){
			return "";
		}
    	return mailobjectholder.mailTo_;
	}
    
    public void jsSet_to(String to_){
    	// Null or empty input is ignored, so assigning "" leaves the previous recipient in place
    	// rather than clearing it.
    	if(mailobjectholder != null && to_ != null && to_.length() > 0){
    		mailobjectholder.setMailTo(to_);	
    	}
    }
    
    public String jsGet_cc(){
    	if(mailobjectholder == null){
			return "";
		}
    	return mailobjectholder.mailCc_;
	}
    
    public void jsSet_cc(String cc_){
    	if(mailobjectholder != null && cc_ != null && cc_.length() > 0){
    		mailobjectholder.setMailCc(cc_);	
    	}

    }
    
    public String jsGet_bcc(){
    	if(mailobjectholder == null){
			return "";
		}
    	return mailobjectholder.mailBcc_;
	}
    
    public void jsSet_bcc(String bcc_){
    	if(mailobjectholder != null && bcc_ != null && bcc_.length() > 0){
    		mailobjectholder.setMailBcc(bcc_);	
    	}
    }
    
    public String jsGet_subject(){
    	if(mailobjectholder == null){
			return "";
		}
    	return mailobjectholder.mailSubject_;
	}
    
    public void jsSet_subject(String subject_){
    	if(mailobjectholder != null && subject_ != null && subject_.length() > 0){
    		mailobjectholder.setMailSubject(subject_);	
    	}
    }
    
    public String jsGet_body(){
    	if(mailobjectholder == null){
			return "";
		}
    	return mailobjectholder.mailBody_;
	}
    
    public void jsSet_body(String body_){
    	if(mailobjectholder != null && body_ != null && body_.length() > 0){
    		mailobjectholder.setMailBody(body_);	
    	}
    }
    
    public void jsFunction_show(){
    	if(mailobjectholder != null){
    		mailobjectholder.mailShow();
    	}
    }
    
    /**
     * Clears both lists before refilling them, so each call replaces the attachments instead of
     * adding to them.
     */
    public void jsFunction_setAttachments(Object[] args){
        NativeArray strArray = JSUtil.getParamArray(args, 0);
        mailobjectholder.attachments.clear();
	HtmlPage window = glob_.getPageWindow();        
        mailobjectholder.attachmentsStr.clear();
        mailobjectholder.attachments.clear();

        for (int i = 0; i < strArray.getLength(); i++) {
            String absoluteFile = strArray.get(i).toString();
            // Empty entries are skipped. Both lists are added to only inside this branch, so they
            // stay the same length and order; for ["a.txt", "", "b.txt"] each holds two entries.
            if(absoluteFile.length() > 0) {
                mailobjectholder.attachmentsStr.add(absoluteFile);               
                // 得到文件对象
                String apppath = Utils.getFileFullPath(window.appid_, absoluteFile, window.pageLocation_, "");
                
                File filePath = new File(apppath);
                // Turns the resolved file into a Uri using the application context held by
                // GaeaMain.
                Uri uri = A7FileUtils.getUriForFile(GaeaMain.context_, filePath);
            	mailobjectholder.attachments.add(uri);
            }
           
        }
    }
    
    /**
     * Returns the path strings as the script passed them, not the resolved Uris.
     */
    public NativeArray jsFunction_getAttachments(){
    	NativeArray jsattachments = new NativeArray();
    	jsattachments.arrayList_.addAll(mailobjectholder.attachmentsStr);
    	return jsattachments;
    }
}
