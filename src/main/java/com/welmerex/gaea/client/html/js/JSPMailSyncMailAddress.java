/*
 * Reports the outcome of a mail address sync to a script callback held in a static field, together
 * with a static page. finishCallBack returns at once unless both are set. Otherwise it posts work
 * to Utils.openPageHander, where a JSSetMailInfo is built with status 0 for success or -1 for
 * failure. A null or empty error becomes "". The callback is run through ExMobiEnginePushmail. If
 * that throws an Exception, the callback field is set to null, which stops further deliveries.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.pushmail.ExMobiEnginePushmail;

import org.mozilla.javascript.Function;

public class JSPMailSyncMailAddress {
	
	
	/**
	 * One static callback is shared by all callers. Registering a new one replaces the previous
	 * one.
	 */
	public static Function onSetMailCallBackManager = null;
	
	public static HtmlPage page_ = null;
	
	public String getMessage() {
        return "";
    }


    public void setMessage(String s) {
    }

    
    
    public static void finishCallBack(final boolean flag,final String error) {
    	 // Both static fields must be non-null, though page_ is not used beyond this check.
    	 if(onSetMailCallBackManager==null || page_ == null){
             return;
         }
         Utils.openPageHander.post(new Runnable() {

             public void run() {
            	 JSSetMailInfo setMailInfo_ = new JSSetMailInfo();     	  	
            	 // Success maps to status 0 and failure to -1. No other values are produced.
            	 setMailInfo_.status_ = flag?0:-1;
                 setMailInfo_.description_ = error;
             	if(setMailInfo_.description_==null||setMailInfo_.description_.length()<=0){
             		setMailInfo_.description_="";
                 }

                try {
                   // The callback is checked again inside the runnable, because it may be cleared
                   // between posting and running.
                   if(onSetMailCallBackManager!=null){
                    Object[] agrs ={setMailInfo_};
                    ExMobiEnginePushmail.executeonCallback(onSetMailCallBackManager, null, agrs);
                   }
                } catch (Exception e) {
                	// After a failed call the callback is dropped, so later results are ignored
                	// until it is set again.
                	onSetMailCallBackManager = null;
                    Log.e("onSetupCallBack is running error");
                }
            }

        });
    }
}
