/*
 * Singleton that owns the ordered list of handler modules and routes events to them by index. init
 * must run first: it appends the window, data, logic, connection and plugin modules at indices 0
 * to 4 and posts an InitEvent to each in that order. postEvent, sendEvent and handleEvent all
 * resolve the index through getModule and return the module's handleEvent result, differing only
 * when no module is found. clearEventModules sends an ExitEvent to every module and empties the
 * list, after which lookups return null until init runs again.
 */
package com.welmerex.gaea.client.core.event;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.conn.ConnectModule;
import com.welmerex.gaea.client.core.data.DataManagerModule;
import com.welmerex.gaea.client.core.logic.LogicManagerModule;
import com.welmerex.gaea.client.core.plugin.PluginManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;

import java.util.ArrayList;

public class EventManager  {
	public static final int EVENT_MODULE=1;
	public static final int EVENT_SETTIMER=2;
	public static final int EVENT_KILLTIMER=3;
	public static final int EVENT_SCREENCHANGED=4;
	public static final int EVENT_KILLALLTIMER=5;
	public static final int EVENT_TIMER=6;
	
	/**
	 * Creates the instance on the first call and returns the same one afterwards; there is no
	 * locking around the null check.
	 */
	public static final EventManager getInstance(){
		if(eManagerInstance==null){
			eManagerInstance=new EventManager();
		}
		return(eManagerInstance);
	}
	public static EventManager eManagerInstance;
	
	private ArrayList<Module> mModules=new ArrayList<Module>(7);
	
	/**
	 * Bounds-checked lookup: returns null for a negative index or one at or past the list size,
	 * e.g. index 5 right after init.
	 */
	public Module getModuleAt(short index){
		if(index>=0 && index<mModules.size()){
			return(mModules.get(index));
		}else{
			return(null);
		}
	}
	
	/**
	 * Returns false when no module is found, otherwise the module's own result.
	 */
	public boolean postEvent(int moduleID,EventObj event,Context context){
		Module m=getModule((short) moduleID);
		if(m==null){
			return(false);
		}else{
			return(m.handleEvent(event,context));
		}
	}
	
	/**
	 * Unlike postEvent, a missing module shuts the client down through GaeaMain.exitExMobi before
	 * returning false.
	 */
	public boolean sendEvent(short moduleID,EventObj event,Context context){
		Module m=getModule(moduleID);
		if(m==null){
			GaeaMain.getInstance().exitExMobi(context, false);
			return(false);
		}
		return(m.handleEvent(event,context));
	}

	public boolean handleEvent(short moduleID, EventObj event,Context context) {
		Module m = getModule(moduleID);
		
		if(m!=null){
			return m.handleEvent(event,context);
		}
		return(false);
	}
	
	/**
	 * Only checks that the list is non-empty: with modules loaded, an index outside 0 to size-1
	 * throws IndexOutOfBoundsException instead of returning null, so callers must pass a valid
	 * index.
	 */
	public Module getModule(int moduleID){
		if(mModules.size()>0){
			return(mModules.get(moduleID));
		}else{
			return(null);
		}
	}
	
	public void setTimer(int posID, int intervel, Object handler,
			int commandID, boolean isSingle) {

	}
	
	public boolean processSystemEvent(int eventType, boolean isPop, short moduleID){
		return(false);
	}
	
	public void init(Context context){
		mModules.add(new WinManagerModule()); //0
		mModules.add(new DataManagerModule());//1
		mModules.add(new LogicManagerModule());//2
		mModules.add(new ConnectModule());//3
		mModules.add(new PluginManager());//4
		int count=mModules.size();
		for(int i=0;i<count;i++){
			// A new InitEvent is built per module, so no two modules share one event object.
			InitEvent initCmd=new InitEvent(null);
			postEvent(i, initCmd,context);
		}
	}
	
	/**
	 * Modules are released before the client exits, so each still receives its ExitEvent.
	 */
	public void exitClient(Context context){
		//clear all exist modules.
		clearEventModules(context);
		GaeaMain.getInstance().exitExMobi(context, false);
	}
	
	public void clearEventModules(Context context){
		EventManager eventMg = EventManager.getInstance();
		
		// Before the modules exit, the active page of the first window is disposed and its screen
		// view removed.
		WinManagerModule windowModule = (WinManagerModule)eventMg.getModule(Module.MODULE_WINMANAGER);
		if(windowModule != null && windowModule.windows_ != null){
			if(windowModule.windows_.size()>0){
				HtmlPage activePage = windowModule.windows_.get(0).getActivePage();
				 if(activePage != null){
					 activePage.dispose();
					 GaeaMain.getInstance().removeHtmlPageScreenView(activePage);
				 }
			}
		}
		
		int size = mModules.size();
		for (int i = 0; i < size; i++) {
			// A new ExitEvent with exit type 6 is built per module; the list is cleared only after
			// every module has handled one.
			EventObj exitCmd = new ExitEvent(6);
			mModules.get(i).handleEvent(exitCmd, context);
		}
		// 新添加消息处理的moudule后必须添加到释放集合里
		mModules.clear();
	}
}
