/*
 * Exposes a DragRefresh view to scripts: the disabled flag, the three captions and the id are read
 * and written straight on the view, and setDisplay and drag call its hideRefreshArea and drag
 * methods.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.DragRefresh;
import com.welmerex.gaea.client.html.view.View;

public class JSDragRefreshValue extends JSCtrlValue{

	private static final long serialVersionUID = -6737448892369068828L;
	private DragRefresh dragRefresh;
	
	/**
	 * The view is cast here, so it must be a DragRefresh, and every accessor needs this to have
	 * run first; createNewValue builds this wrapper only for tag type 134.
	 */
	public void setView(View view){
		super.setView(view);
		dragRefresh = (DragRefresh) view;
	}
	
	
	public void jsSet_disabled(boolean disabled){
		dragRefresh.setDisabled(disabled);
	}
	
	public boolean jsGet_disabled(){
		return dragRefresh.getDisabled();
	}
	
	public void jsFunction_setDisplay(){
		dragRefresh.hideRefreshArea();
	}
	
	public void jsFunction_drag(){
		dragRefresh.drag();
	}
	
	public String jsGet_id(){
		return dragRefresh.id_;
	}
	
	public String jsGet_dragCaption(){
		return dragRefresh.dragcaption;
	}
	
	public void jsSet_dragCaption(String dragcaption){
		dragRefresh.dragcaption = dragcaption;
	}
	
	public String jsGet_releaseCaption(){
		return dragRefresh.releasecaption;
	}
	
	public void jsSet_releaseCaption(String releasecaption){
		dragRefresh.releasecaption = releasecaption;
	}
	
	public String jsGet_refreshCaption(){
		return dragRefresh.refreshcaption;
	}
	
	public void jsSet_refreshCaption(String refreshcaption){
		dragRefresh.refreshcaption = refreshcaption;
	}
	
	@Override
	public String getClassName() {
		return "JSDragRefreshValue";
	}
	
	public String jsGet_objName(){
	    return "dragrefresh";
	}

}
