/*
 * Presents a PluginInfo record to scripts as a PluginInfo object, each getter returning one field
 * of the held record. The two-argument constructor and jsConstructor both create a fresh, empty
 * record, while the no-argument constructor leaves plguinInfo_ null until a caller assigns it.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.os.PluginInfo;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class JSPluginInfo extends ScriptableObject {
	
	public JSPluginInfo(){
		
	}
	
	public JSPluginInfo(JSWindowValue glob_,Object[] multiArgs){
		this.glob_ = glob_;
		   plguinInfo_=new PluginInfo();
	}
	
	public void jsConstructor(Scriptable scope) {	
		   plguinInfo_=new PluginInfo();
	}
	
	public String jsGet_version(){
		 return plguinInfo_.version;
	}
	
	public String jsGet_type(){
		 return plguinInfo_.type;
	}
	
	public String jsGet_factoryname(){
		 return plguinInfo_.factoryname;
	}
	
	public String jsGet_description(){
		 return plguinInfo_.description;
	}
	
	public String jsGet_date(){
		 return plguinInfo_.date;
	}
	
	public String jsGet_vendor(){
		 return plguinInfo_.vendor;
	}
	
	public String jsGet_url(){
		 return plguinInfo_.url;
	}
	
	public String jsGet_email(){
		 return plguinInfo_.email;
	}
	
	/**
	 * The object name is read from the record, not returned as a fixed string.
	 */
	public String jsGet_objName(){
		 return plguinInfo_.objName;
	}
	
	/**
	 * Public so that callers can fill or replace the record the getters read.
	 */
	public PluginInfo  plguinInfo_;
	
	@Override
	public String getClassName() {
		return "PluginInfo";
	}

}
