/*
 * A plain script object that holds a mail status code and a description string; scripts read and
 * write both fields directly.
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class JSSetMailInfo extends ScriptableObject {   
	public String description_;
    public int status_;  

    /**
     * The constructor argument is ignored; new objects start with status 0 and a null description.
     */
    public void jsConstructor(Scriptable obj){
    	
    }
    
    public int jsGet_status() {  
         return status_;  
    }  
  
    public void jsSet_status(int status) {  
         this.status_=status;  
    } 
    
    public String jsGet_description() {  
        return description_;  
   }  
 
   public void jsSet_description(String description) {  
        this.description_=description;  
   } 
    
    @Override  
    public String getClassName() {  
         return "SetMailInfo";  
    }  
    
    public String jsGet_objName() {
		return "setmailInfo";
	}
}
