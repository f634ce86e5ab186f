/*
 * Delivers the result of a mail sync to a script callback kept in static fields. finishCallBack
 * does nothing unless both the callback and the page are set. It posts to Utils.openPageHander, so
 * the callback runs later on that handler rather than on the caller's thread. There it builds a
 * JSSyncMailInfo with status 0 for success or -1 for failure, and the description falls back to ""
 * when empty. If running the callback throws an Exception, the callback is cleared, so later
 * results are dropped until it is set again.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.pushmail.ExMobiEnginePushmail;

import org.mozilla.javascript.Function;

public class JSPMailSyncMail {
	
	/**
	 * Static fields are shared by every caller, so only one sync callback can be registered at a
	 * time.
	 */
	public static Function onSyncMailCallback_ = null;
	
	public static HtmlPage page_ = null;
	
	public String getMessage() {
        return "";
    }


    public void setMessage(String s) {
    }
    
    
    public static void finishCallBack(final boolean flag,final String error) {
    	 // page_ is checked only here; it is not passed to the callback.
    	 if(onSyncMailCallback_==null||page_==null){
             return;
         }
         Utils.openPageHander.post(new Runnable() {

             public void run() {
            	 JSSyncMailInfo syncMailInfo_ = new JSSyncMailInfo();
                 syncMailInfo_.status_ = flag?0:-1;
                 syncMailInfo_.description_ = error;
             	if(syncMailInfo_.description_==null||syncMailInfo_.description_.length()<=0){
             		syncMailInfo_.description_="";
                 }

            	try {
                   // The field is checked again because the runnable runs after the post, and the
                   // callback may have been cleared by then.
                   if(onSyncMailCallback_!=null){
                    Object[] agrs ={syncMailInfo_};
                    ExMobiEnginePushmail.executeonCallback(onSyncMailCallback_, null, agrs);
                   }
                } catch (Exception e) {
                	// Clearing the callback here makes every later finishCallBack return at its
                	// first check.
                	onSyncMailCallback_ = null;
                    Log.e("onSetupCallBack is running error");
                }
            }

        });
    }
}
