/*
 * Implements a toggle that shows or hides a view bound by id and, within a named group, collapses
 * the other single-choice toggles when it expands. The constructor reads attributes into bindid_,
 * groupid_, isSelected_ and isMultiple_. init applies the selected state once without refreshing.
 * execAction, show, hide and setExpand then switch state at run time. Group members are found by
 * searching the page for the same tag and comparing the group attribute case-insensitively.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.ArrayList;

public class ToggleView extends LineItemView {
	public String bindid_;
	public String groupid_;
	public boolean isSelected_;
	public boolean isInit_ = false;
	public boolean isMultiple_ = false;

	public ToggleView(Element elem) {
		super(elem);
		tpye_ = 9;
		// Must run in the constructor because the bind, group, selection and multiple flags used
		// by every later method are read here.
		loadSkinStyle();
	}

	public void loadSkinStyle() {
		
		HtmlPage htmlPage = this.getPage();

		int skinTagId = SkinManager.getInstance().getTagid(this);
		
		// 处理css样式
		AttributeSet a = getAttributes();
		String css = a.getAttribute_Str(203, "");
		
		// Skin info is looked up from the skin tag id, the page's app id and the element's css
		// attribute string.
		super.loadSkinStyle(SkinManager.getInstance().getControlSkinInfo(skinTagId, htmlPage.appid_, css));

		// An absent attribute becomes an empty string, which the bind and group methods treat as
		// having no binding or group.
		bindid_ = a.getAttribute_Str(719, "");
		groupid_ = a.getAttribute_Str(720, "");
		
		
		// Saves what getCurrentIcon returns before icon_ is replaced, and hands it back to
		// setCurrentIcon only when the new path is local.
		String i = getCurrentIcon();
		icon_ = a.getAttribute_Str(258, "").trim();
		icon_ = getUrlPath(icon_);
		isIconLocal = Utils.isLocalUlr(icon_);
		if (isIconLocal) {
			setCurrentIcon(i);
		}
		
		
		i = getCurrentRIcon();
		rIcon_ = a.getAttribute_Str(277, "").trim();
		rIcon_ = getUrlPath(rIcon_);
		isrIconLocal = Utils.isLocalUlr(rIcon_);
		if (isrIconLocal){
			setCurrentRIcon(i);
		}
		i = getCurrentRIconText();
		setCurrentRIconText(i);
		i = getCurrentCaption();
		setCurrentCaption(i);
		
		isSelected_ = a.getAttribute_Bool(232, false);
		String multis = a.getAttribute_Str(663, "");
		
		// Any value other than "multiple", in any letter case and including the empty default,
		// makes the toggle single-choice.
		if(multis.equalsIgnoreCase("multiple")){
			isMultiple_=true;
		}else {
			isMultiple_=false;
		}

	}

	public boolean execAction() {
		if (isExpandable_) {
			hide();
		} else {
			show();
		}
		return true;
	}

	/**
	 * Display is changed only when it differs from the requested state. Only then is the view
	 * marked not initial and a preference change for width and height raised; during init that
	 * change does not refresh.
	 */
	public void setBindViewDisPlay(boolean isShow, boolean isinit) {
		if(bindid_==null|| bindid_.length()<=0)
			return;
		HtmlPage htmlPage = getPage();
		View view = htmlPage.getElementById(bindid_);
		if(view==null)
			return;
		boolean isEdit = false;
		 if (isShow) {
			if (view.isCSSDisplay()) {
			} else {
				view.cssTable_.setDisplay("block");
				isEdit = true;
			}
		} else {
			if (!view.isCSSDisplay()) {
			} else {
				view.cssTable_.setDisplay("none");
				isEdit = true;
			}
		}
		if (isEdit) {
			view.setInitial(false);
			EventObj.PreferenceChangedEvent preferenceChangedEvent = new EventObj.PreferenceChangedEvent();
			preferenceChangedEvent.changWidth = true;
			preferenceChangedEvent.changHeight = true;
			if(isinit)
				preferenceChangedEvent.refresh = false;
			view.preferenceChanged(preferenceChangedEvent);	
		}
	}

	/**
	 * The caller's own isMultiple_ does not matter here: each other group member that is not
	 * multiple is hidden and collapsed, and members with no group attribute are skipped.
	 */
	public void setGroupViewDisPlay(boolean isinit) {
		HtmlPage htmlPage = getPage();
		if (htmlPage == null)
			return;

		ArrayList<View> arryList_ = htmlPage
				.getElmentsByTagName(HtmlConst.TagIdToName(getTagType()));

		if (arryList_ == null)
			return;
		for (int i = 0; i < arryList_.size(); i++) {
			View view = arryList_.get(i);
			// 127: toggle tag
			if (view.getTagType() == 127) {
				AttributeSet a = view.getAttributes();
				String gropid = (String) a
						.getAttribute(720);
				if (gropid == null)
					continue;
				ToggleView v = (ToggleView) view;
				if (gropid.equalsIgnoreCase(groupid_)) {
					if (view != this&&!v.isMultiple_) {
						v.setBindViewDisPlay(false, isinit);
						v.isExpandable_ = false;
					}
				}

			}

		}

	}
	public String getShowType(){
		AttributeSet a = getAttributes();
		return a.getAttribute_Str(663, "");	
		}
	/**
	 * Expanding also collapses the rest of the group, whereas hide affects only this toggle's
	 * bound view.
	 */
	public void show() {
		isExpandable_ = true;
		setBindViewDisPlay(true, false);	
		setGroupViewDisPlay(false);
	}

	public void hide() {
		isExpandable_ = false;
		setBindViewDisPlay(false, false);
	}

	public void setSize(int x, int y, int width, int height, Context ctx) {
		super.setSize(x, y, width, height, ctx);
	}

	public void setGroupViewSelected(){
		if (groupid_ == null || groupid_.length() <= 0)
			return;
		HtmlPage htmlPage = getPage();
		ArrayList<View> arryList_ = htmlPage.getElmentsByTagName(HtmlConst.TagIdToName(getTagType()));
		if (arryList_ == null)
			return;
		// Collects selected single-choice members in page order; with A, B and C all selected, A
		// and B are cleared and C stays.
		ArrayList<View> seletedGroupViews = new ArrayList<View>();
		for (int i = 0; i < arryList_.size(); i++) {
			View view = arryList_.get(i);			
			AttributeSet a = view.getAttributes();
			String gropid =  (String) a.getAttribute(720);
			if (gropid == null)	continue;							
			ToggleView v = (ToggleView)view;
			if (this.groupid_!=null && gropid.equalsIgnoreCase(this.groupid_)) {
				if (v.isSelected_ && !v.isMultiple_) {
					seletedGroupViews.add(view);
				}
			}		
		}	
		
		// only the last selected toggle of the group stays selected
		if(seletedGroupViews!=null){
				for(int i=0; i<seletedGroupViews.size(); i++){
				View view = seletedGroupViews.get(i);	
				ToggleView v = (ToggleView)view;
				
				if(i<seletedGroupViews.size()-1){
					v.isSelected_ = false;
				}
			}
		}
	}
	
	public void setExpand(boolean expand){
		// The flag is set here and again inside show or hide, so both paths leave the same state.
		isExpandable_ = expand;
		if (isExpandable_) {
			show();
		} else {
			hide();
		}
	}
	
	public void clearStatus() {
		super.clearStatus();
	}

	public void dispose() {
		super.dispose();
	}
	
	public void init() {
		// Runs once, guarded by isInit_. Unlike show and hide, it sets display directly and raises
		// no preference change for the bound view. Only a selected toggle collapses its group, and
		// it passes true so the group's changes do not refresh.
		if (!isInit_) {
			HtmlPage htmlPage = getPage();
			isInit_ = true;
			if (isSelected_) {
				isExpandable_ = true;
				boolean isEdit = false;
				if(bindid_!=null&& bindid_.length()>0){
					View view = htmlPage.getElementById(bindid_);
					if(view!=null){
						if (view.isCSSDisplay()) {						
						} else {
							view.cssTable_.setDisplay("block");
							isEdit = true;
						}
						if(isEdit)	view.setInitial(false);
					}
				}
				setGroupViewDisPlay(true);
			} else {
				isExpandable_ = false;
				boolean isEdit = false;
				if(bindid_!=null&& bindid_.length()>0){
					View view = htmlPage.getElementById(bindid_);
					if(view!=null){
						if (view.isCSSDisplay()) {
							view.cssTable_.setDisplay("none");
							isEdit = true;
						}
						if(isEdit)	view.setInitial(false);
					}
				}				
			}

		}

	}


}
