/*
 * Turns the body, header and footer blocks of a rendered page's view tree into one print string
 * for the Bluetooth printer. getPrintContent walks each block row by row and calls isPrintCtrl to
 * decide which controls count. Each text-bearing control with a value becomes "name:value", or
 * just the value when the name is blank. That text is added to the adapter for the on-screen
 * preview and appended, followed by a space, to the returned string. A row whose controls all pass
 * gets a "/n" marker, which BluetoothPrint turns into a printer line-feed command.
 */
package com.welmerex.gaea.client.bluetooth;

import android.widget.ArrayAdapter;

import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.view.BlockView;
import com.welmerex.gaea.client.html.view.DateView;
import com.welmerex.gaea.client.html.view.InputTextView;
import com.welmerex.gaea.client.html.view.LabelView;
import com.welmerex.gaea.client.html.view.TextAreaView;
import com.welmerex.gaea.client.html.view.TimeView;
import com.welmerex.gaea.client.html.view.View;

import java.util.ArrayList;
import java.util.List;

public class BluetoothContentUtil {
	/**
	 * Only the top-level entries of childViews are checked; entries with any other tag are
	 * skipped. For example, a row holding a passing Label named "Qty" with value "3" and an Input
	 * with a blank name and value "abc" yields "Qty:3 abc /n".
	 */
	public static String getPrintContent(List<View> childViews,ArrayAdapter<String> mConversationArrayAdapter) {
		StringBuffer content = new StringBuffer("");
		String valueString;
		int count = childViews.size();
		
		for (int i = 0; i < count; i++) {
			View child_view = childViews.get(i);
			int tagType = child_view.getTagType();
			
			if(tagType == HtmlConst.TAG_BODY 
					|| tagType == HtmlConst.TAG_HEADER 
					|| tagType == HtmlConst.TAG_FOOTER) {
				BlockView block_view = (BlockView) child_view;
				if (block_view == null) {
					break;
				}
				int rowSize = block_view.rowchilds.size();
				for (int j = 0; j < rowSize; j++) {
					ArrayList<View> rowchilds = block_view.rowchilds.get(j);
					int rowchildsSize = rowchilds.size();
					// Cleared by an empty row, a null control or a control that fails isPrintCtrl,
					// so such rows end without a "/n" marker.
					boolean isShown = true;
					if(rowchildsSize<=0){
						isShown = false;
					}
					for(int k=0;k<rowchildsSize;k++){
						View ctrlView = rowchilds.get(k);
						if(ctrlView!=null){
							if(!isPrintCtrl(ctrlView)){
								isShown = false;
								continue;
							}
						}
						else{
							isShown = false;
							continue;
						}
						
						if (ctrlView instanceof TextAreaView ||  
								ctrlView instanceof InputTextView) {
							if (ctrlView.value_ != null  && ctrlView.value_.length() > 0) {
								if(ctrlView.getName().trim().equals("")){
									valueString = ctrlView.value_;
								}else{
									valueString = ctrlView.getName() +":"+ctrlView.value_;
								}
								mConversationArrayAdapter.add(valueString);
							} else {
								// An empty value is not previewed, but the append below still
								// writes a lone space for it.
								valueString = "";
							}
						} else if (ctrlView instanceof LabelView) {
	
							LabelView view = (LabelView) ctrlView;

							// Unlike inputs, labels go to the preview even when their value is
							// empty.
							if (view.getName()!=null && view.getName().length()>0) {
									valueString = view.getName() +":"+view.value_;
									mConversationArrayAdapter.add(valueString);
							} else {
								valueString = view.value_;
								mConversationArrayAdapter.add(valueString);
							}
						}else if (ctrlView instanceof DateView) {
							DateView view = (DateView) ctrlView;
							if (view.getValue()!=null && view.getValue().length()>0) {
								if(view.getName().trim().equals("")){
									valueString = view.getValue();
								}else{
									valueString = view.getName() +":"+view.getValue();
								}
								mConversationArrayAdapter.add(valueString);
							} else {
								valueString = "";
							}
						}else if (ctrlView instanceof TimeView) {
							TimeView view = (TimeView) ctrlView;
							if (view.getValue()!=null && view.getValue().length()>0) {
								if(view.getName().trim().equals("")){
									valueString = view.getValue();
								}else{
									valueString = view.getName() +":"+view.getValue();
								}
								mConversationArrayAdapter.add(valueString);
							} else {
								valueString = "";
							}
						}else{
							valueString = "";
						}
						// This is null only for an unnamed label whose value_ is null, and then
						// nothing is appended.
						if(valueString!=null){
							content.append(valueString+" ");
						}
						else{
							content.append("");
						}
						
					}
					if(isShown){
						content.append("/n");
					}
					
				}
			}
		}
		return content.toString();
	}
	
	/**
	 * True for font, text, textarea and object tags, and for input tags whose type is exactly
	 * "text"; every other tag gives false.
	 */
	public static boolean isPrintCtrl(View view){
		int tagType = view.getTagType();
		switch (tagType) {
		case HtmlConst.TAG_FONT:
		case HtmlConst.TAG_TEXT:
		case HtmlConst.TAG_TEXTAREA:
			return true;
		case HtmlConst.TAG_OBJECT:
			return true;
		case HtmlConst.TAG_INPUT:
			String inputtype = view.getInputtype();
			if (inputtype.equals("text")) {
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}
}
