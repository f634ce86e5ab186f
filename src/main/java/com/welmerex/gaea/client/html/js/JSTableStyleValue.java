/*
 * Gives scripts a style object for a table row or a cell. row_ is checked before cell_. For either
 * target, the live view's CSS table is used when a view exists, otherwise the detached model
 * field. Setters on a live view store the CSS value, call setInitial(false) and send a
 * PreferenceChangedEvent with both width and height flagged. With no target, getters return an
 * empty string and setters do nothing.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.event.EventObj;

public class JSTableStyleValue extends JSCtrlValue
{
	/**
	 * Set by the row or cell that hands out this object; every accessor acts on it.
	 */
	public JSTableRowValue row_ = null;
	public JSTableCellValue cell_ = null;
	
	public String jsGet_backgroundColor(){
		
		String temp = "";
		
		if(row_ != null){
			
			if(row_.trView != null){
				
				// A key missing from the row's CSS table reads as an empty string rather than
				// null.
				Object o = row_.trView.cssTable_.getCSSTab().get("background-color");
				
				if(o == null)
					return temp;
				
				temp = (String)o;
				
			}else{
				
				temp = row_.tableRow.backgroundColor_;
				
			}
			
		}else if(cell_ != null){
			
			if(cell_.tdView != null){
				
				// For a cell view the CSS table value is returned as is, without the row branch's
				// empty-string fallback.
				return cell_.tdView.cssTable_.getCSSTab().get("background-color");
				
			}else{
				
				return cell_.tableCell.backgroundColor_;
				
			}
			
		}
		
		return temp;
		
	}
	
	public void jsSet_backgroundColor(String backgroundColor){
		
		if(row_ != null){
			
			if(row_.trView != null){
				
				row_.trView.cssTable_.getCSSTab().put("background-color",backgroundColor);
				row_.trView.setInitial(false);
				
				EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
				event.changWidth = true;
				event.changHeight = true;
				row_.trView.preferenceChanged(event);
				
			}else{
				
				row_.tableRow.backgroundColor_ = backgroundColor;
				
			}
			
		}else if(cell_ != null){
			
			if(cell_.tdView != null){
				
				cell_.tdView.cssTable_.getCSSTab().put("background-color",backgroundColor);
				cell_.tdView.setInitial(false);
				
				EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
				event.changWidth = true;
				event.changHeight = true;
				cell_.tdView.preferenceChanged(event);
				
			}else{
				
				cell_.tableCell.backgroundColor_ = backgroundColor;
				
			}
			
		}
		
	}
	
	public String jsGet_backgroundImage(){
		
		String temp = "";
		
		if(row_ != null){
			
			if(row_.trView != null){
				
				Object o = row_.trView.cssTable_.getCSSTab().get("background-image");
				
				if(o == null)
					return temp;
				
				temp = (String)o;
				
			}else{
				
				temp = row_.tableRow.backgroundImage_;
				
			}
			
		}else if(cell_ != null){
			
			if(cell_.tdView != null){
				
				return cell_.tdView.cssTable_.getCSSTab().get("background-image");
				
			}else{
				
				return cell_.tableCell.backgroundImage_;
				
			}
			
		}
		
		return temp;
		
	}
	
	public void jsSet_backgroundImage(String backgroundImage){
		
		// Bare values are wrapped as CSS url(): "bg.png" becomes "url(bg.png)", while
		// "url(bg.png)" is kept. A null argument throws here, before any target is checked.
		if(!backgroundImage.startsWith("url(")){
			backgroundImage = "url(" + backgroundImage + ")";
		}
		
		if(row_ != null){
			
			if(row_.trView != null){
				
				row_.trView.cssTable_.getCSSTab().put("background-image",backgroundImage);
				row_.trView.setInitial(false);
				
				EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
				event.changWidth = true;
				event.changHeight = true;
				row_.trView.preferenceChanged(event);
				
			}else{
				
				row_.tableRow.backgroundImage_ = backgroundImage;
				
			}
			
		}else if(cell_ != null){
			
			if(cell_.tdView != null){
				
				cell_.tdView.cssTable_.getCSSTab().put("background-image",backgroundImage);
				cell_.tdView.setInitial(false);
				
				EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
				event.changWidth = true;
				event.changHeight = true;
				cell_.tdView.preferenceChanged(event);
				
			}else{
				
				cell_.tableCell.backgroundImage_ = backgroundImage;
				
			}
			
		}
		
	}
	
	/**
	 * 行的显示或隐藏属性
	 * @return
	 */
	public String jsGet_display(){
		// Only rows carry display, so a style bound to a cell always reads an empty string.
		String temp = "";
		if(row_ != null){
			
			if(row_.trView != null){
				
				Object o = row_.trView.cssTable_.getCSSTab().get("display");
				
				if (o == null)
					return temp;
				
				return (String)o;
				
			}else{
				
				return row_.tableRow.display_;
				
			}
			
		}
		return temp;
	}

	public void jsSet_display(String setValue){
		if(row_ != null){
			
			if(row_.trView != null){
				
				row_.trView.cssTable_.getCSSTab().put("display", setValue);
				row_.trView.setInitial(false);
				
				EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
				event.changWidth = true;
				event.changHeight = true;
				// Sends the event to the row's parent instead of the row, so the container that
				// lays out the rows receives the change.
				row_.trView.getParent().preferenceChanged(event);
				
			}else{
				
				row_.tableRow.display_ = setValue;
				
			}
			
		}
	}

	/**
	 * 单元格宽度
	 * @return
	 */
	public String jsGet_width(){
		// Width and height apply only to cells: a style bound to a row reads an empty string and
		// ignores writes.
		if(cell_ != null){
			
			if(cell_.tdView != null){
				
				return cell_.tdView.cssTable_.getCSSTab().get("width");
				
			}else{
				
				return cell_.tableCell.width_;
				
			}
		}
		
		return "";
	}
	
	/**
	 * 单元格高度
	 * @return
	 */
	public String jsGet_height(){
		if(cell_ != null){
			
			if(cell_.tdView != null){
				
				return cell_.tdView.cssTable_.getCSSTab().get("height");
				
			}else{
				
				return cell_.tableCell.height_;
				
			}
		}
		
		return "";
	}
	
	/**
	 * A write to a live cell goes into its CSS table and triggers the preference event; without a
	 * view, only the model's height is kept.
	 */
	public void jsSet_height(String heightVal){
		if(cell_ != null){
			
			if(cell_.tdView != null){
				
				cell_.tdView.cssTable_.getCSSTab().put("height", heightVal);
				cell_.tdView.setInitial(false);
				
				EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
				event.changWidth = true;
				event.changHeight = true;
				cell_.tdView.preferenceChanged(event);
				
			}else{
				
				cell_.tableCell.height_ = heightVal;
				
			}
			
		}
	}
	
	public void jsSet_width(String widthVal){
		if(cell_ != null){
			
			if(cell_.tdView != null){
				cell_.tdView.cssTable_.getCSSTab().put("width", widthVal);
				cell_.tdView.setInitial(false);
				
				EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
				event.changWidth = true;
				event.changHeight = true;
				cell_.tdView.preferenceChanged(event);
				
			}else{
				
				cell_.tableCell.width_ = widthVal;
				
			}
		}
	}
    
}
