package com.welmerex.pushsdk.event;

import com.welmerex.pushsdk.utils.XmlNode;
import com.welmerex.pushsdk.utils.XmlNodeList;

import java.util.ArrayList;

public class RspRegPushEvt {
	/** Server returns the registration results of the code */  
	public String resultcode="";
	/** The description of the registration information*/	
	public String msg = "";
	/** The default channel name */	
	public String defaulttype = "";
	/** Whether the object with effect*/
	private boolean isValid = false;
	/** Push platform state set*/
	public ArrayList<String> infoList = new ArrayList<String>(0);

    /**
     * Parsing server response xml
     * @param xml string
     * @return True : operating
     */
    public boolean parserResponse(String xml) {
        XmlNode root = new XmlNode();
        // Unparsable input marks the object invalid and leaves every field untouched.
        if (!root.loadXml(xml)) { isValid = false; return false; }

        try {
            this.resultcode = root.selectSingleNodeText("resultcode");
            this.msg = root.selectSingleNodeText("msg");
            
            XmlNode rootpush = root.selectSingleNode("pushtype");
            // The response is valid only if a pushtype element exists; resultcode and msg alone
            // are not enough.
            if(rootpush!=null){
            	this.defaulttype = rootpush.getAttribute("default");
                XmlNodeList list = rootpush.selectChildNodes("type");//type的列表
                int count = (list!=null)?list.count():0;
                for (int i = 0; i < count; i++) {
                    String t = list.get(i).getText();
                    // Blank type entries are skipped. infoList is never cleared, so parsing twice
                    // adds to the earlier entries.
                    if(t!=null && t.trim().length()>0){
                        this.infoList.add(t);
                    }
                }
                isValid = true;
            }
        } catch (Exception e) {
            // Fields already read before the exception keep their values even though the object is
            // marked invalid.
            isValid = false;
        }

        return isValid;
    }

}
