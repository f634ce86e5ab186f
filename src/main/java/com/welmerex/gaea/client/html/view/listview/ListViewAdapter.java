/*
 * Turns the JSON rows of a ListDataManager into a measured list. For each row, the values are
 * bound into one shared template view, itemdiv. The template is then measured, and the row's
 * height and vertical offset are stored in its ListItem. Because one template serves every row,
 * binding, clearing, sizing and measuring must finish for a row before the next begins. Links and
 * click targets are stored in each view's hrefList, keyed by the row's JSON hash code text, so one
 * shared view can hold a different target per row. listView and itemdiv must be set before
 * countSize or resizeListitem runs.
 */
package com.welmerex.gaea.client.html.view.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.conn.DirectConnectManager;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.Base;
import com.welmerex.gaea.client.html.view.ButtonView;
import com.welmerex.gaea.client.html.view.CheckBoxView;
import com.welmerex.gaea.client.html.view.DivView;
import com.welmerex.gaea.client.html.view.ImgView;
import com.welmerex.gaea.client.html.view.LabelView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ListViewAdapter {


	private ListDataManager mListManager;
	
	
	private Context mContext;
	
	/**
	 * Template reused for every row. Its children take the current row's values and its measured
	 * height becomes that row's height.
	 */
	public DivView itemdiv;
	/**
	 * Supplies the list width, the header and top waiting-area views, and the page used for image
	 * requests.
	 */
	public ListView listView;
	
	 /**
	  * http image URLs already requested, so rebinding a row does not request the same image
	  * again.
	  */
	 private HashSet<String> netImageUrls = new HashSet<String>();
	 /**
	  * Decoded drawables keyed by local file path, so rebinding rows does not reload the same
	  * file.
	  */
	 private HashMap<String, Drawable> cacheDrawable = new HashMap<String, Drawable>();
	/**
	 * Set false by countSize and resizeListitem. While false, changeImageView starts no downloads
	 * for uncached remote images.
	 */
	boolean isPaint;
	
	public  ListViewAdapter(Context context,ListDataManager listManager)
	{
		mListManager = listManager;
		mContext = context;
	}
	
	/**
	 * Gives each row its offset from the list top. A row is bound and measured only while its
	 * setSize flag is false. Each row's abs_y is the running height before it, and then its own
	 * height is added. Example: a waiting area of 20 and a header of 40, with rows of 30 and 50,
	 * give abs_y values of 60 and 90.
	 */
	public void countSize()
	{
		isPaint = false;
		int nSize = getCount();
		int allHeight = 0;
		
		// Offsets start below the top waiting area and the header only when they are shown.
		if(listView.itemTop3!=null && listView.showWaitingAreaTop)
		    allHeight += listView.itemTop3.getPreferredSpan(Base.Y_AXIS,mContext);
		if(listView.itemHeader!=null && listView.isHeaderShow){
            allHeight += listView.itemHeader.getPreferredSpan(Base.Y_AXIS,mContext);
        }
		
		for(int i=0;i<nSize;i++)
		{
			try{
			ListItem listItem = mListManager.getItem(i);
			if(!listItem.setSize)
			{
				bindItemData(i);
				 // Clears the template's previous size and ties it to this row's hash code before
				 // sizing it to the list width.
				 listView.clearContentSize(itemdiv);
				 listView.setPaintIndex(mListManager.get(i).hashCode(), itemdiv);
				itemdiv.setSize(listView.totalWidth, -1, -1, -1,mContext);
				listItem.setSize = true;
			}
			mListManager.getItem(i).abs_y = allHeight;
			Rect_ rect = mListManager.getItem(i).rect;
		    rect.width_ = listView.totalWidth;
			// A height already stored is kept; only a height of zero or less takes the template's
			// measured span.
			if(rect.height_<=0)
			rect.height_ = itemdiv.getPreferredSpan(Base.Y_AXIS,mContext);
			allHeight += rect.height_;
			}catch(JSONException e)
			{
				Log.e("json exception " + e.getMessage());
			}
		}

	}
	
	/**
	 * Rebinds and remeasures the row whose JSON hash-code text matches. Its height change is then
	 * added to the matched row's height and to the offset of every row after it.
	 */
	public void resizeListitem(String hashcode){
	    isPaint = false;
	    int size_change=0;
	    boolean setsize_change = false;
        int nSize = getCount();
        for(int i=0;i<nSize;i++)
        {
            try{
            ListItem listItem = mListManager.getItem(i);
            if((""+listItem.json.hashCode()).equalsIgnoreCase(hashcode)){
                setsize_change = true;
                // The old height is taken before rebinding. For example, 60 before and 90 after
                // gives a size_change of 30.
                int height = listItem.rect.height_;
                bindItemData(i);
                listView.clearContentSize(itemdiv);
                listView.setPaintIndex(mListManager.get(i).hashCode(), itemdiv);
                itemdiv.setSize(listView.totalWidth, -1, -1, -1,mContext);
                listItem.setSize = true;
                size_change = itemdiv.getPreferredSpan(Base.Y_AXIS,mContext)-height;
                // An unchanged height moves nothing, so it returns before touching later rows or
                // the list size.
                if(size_change==0){
                    return;
                }
                listItem.rect.height_ += size_change;
            }
            else if(setsize_change){
                // Each row after the match shifts by the same delta. With the example above, every
                // later abs_y grows by 30.
                mListManager.getItem(i).abs_y += size_change;
            }
            }catch(JSONException e)
            {
                Log.e("json exception " + e.getMessage());
            }
        }
        if(setsize_change){
            // When the list height equals the page body's visible height it is left as is.
            // Otherwise it takes the same delta before resetHeight.
            int height =  listView.getPage().bodyVisiableSize_.height_;
            if(listView.size.height_ != height){
                listView.size.height_ += size_change;
            }
            listView.resetHeight();
        }
	}
	
	public int getCount()
	{
		return mListManager.size();
	}
	
	public JSONObject getItem(int pos)
	{
		return mListManager.get(pos);
	}
	

	/**
	 * Copies one row's JSON into the template. Each top-level key whose value is a JSON object
	 * names a control. The "listitem" object sets the row's href and listid on its ListItem. Any
	 * other key is matched to the itemdiv child with that id, and each name/value pair goes
	 * through changeViewData. Keys whose value is not an object, and controls with no matching
	 * view, are skipped. A JSONException from reading a pair propagates, and countSize and
	 * resizeListitem catch it.
	 */
	public void bindItemData(int pos) throws JSONException
	{
        JSONObject row = mListManager.get(pos);
        Iterator<String> keys = row.keys();
        while (keys.hasNext()) {
            boolean isListItem = false;
            String ctrlId = keys.next();
            if (ctrlId == null)
                continue;
            // getJSONObject throws when the value is not a JSON object, and the catch skips that
            // key.
            JSONObject value=null;
            if(ctrlId.equalsIgnoreCase("listitem")){ //列表单元格
                try {
                    value = row.getJSONObject(ctrlId);
                    isListItem = true;
                    if(value==null)
                        continue;
                } catch (Exception e) {
                    continue;
                }
            }
            else{
                try {
                    value = row.getJSONObject(ctrlId);
                    if(value==null)
                        continue;
                    
                } catch (Exception e) {
                    continue;
                }
            }
            if(isListItem){
                Iterator<String> iterator = value.keys();
              
                while (iterator.hasNext()) {
                    String name = iterator.next();
                    String val  = value.getString(name);
                    if (name == null || name.length()==0)
                        continue;
                    if(name.equalsIgnoreCase("href")){
                        mListManager.getItem(pos).href_ = val;
                        if(itemdiv.hrefList==null){
                            itemdiv.hrefList = new HashMap<String, String>();
                        }
                        // The row link is stored on the template under the row's hash code text,
                        // the same key changeViewData uses for child views.
                        itemdiv.hrefList.put(""+mListManager.get(pos).hashCode(), val);
                    }
                    else if(name.equalsIgnoreCase("listid")){
                        mListManager.getItem(pos).id  = val;
                    }
                }
            }else{
                if(itemdiv==null)
                    continue;
                View view = itemdiv.findChildViewById(ctrlId);
                if (view == null)
                    continue;
                Iterator<String> iterator = value.keys();
                while (iterator.hasNext()) {
                    String name = iterator.next();
                    String val  = value.getString(name);
                    if (name == null || name.length()==0)
                        continue;
                    changeViewData(view, name, val,pos);
                }
            }
        }

		
	}
	
	/**
	 * Applies one name/value pair to a child view, chosen by its tag type. Unlisted tag types and
	 * unhandled names are ignored. Each href or onclick value goes into the view's hrefList under
	 * "" + the row's JSON hashCode(), so one shared view can keep a different target for every
	 * row.
	 */
	private void changeViewData(View view,String name,String value,int index)
	{
		switch(view.getTagType()){
		case 4:
			if(name.equalsIgnoreCase("href")){
				if(view.hrefList==null)
					view.hrefList = new HashMap<String, String>();
					view.hrefList.put(""+mListManager.get(index).hashCode(), value);
			}
			break;
		case 33:
			if(name.equalsIgnoreCase("href")){
				if(view.hrefList==null)
					view.hrefList = new HashMap<String, String>();
				view.hrefList.put(""+mListManager.get(index).hashCode(), value);
			}
			break;
		case 37: //lable
			// Both text and innerHTML set the same label value.
			if(name.equalsIgnoreCase("text")){
				LabelView label = (LabelView)view;
				label.setValue(value);
			}else if(name.equalsIgnoreCase("innerHTML")){
				LabelView label = (LabelView)view;
				label.setValue(value);
			}
			
			break;
		case 60:
			ImgView imgView = (ImgView)view;
			changeImageView(imgView,name,value,index);
			break;
		case 51: //input
			// attribute 204 holds the input type
			String type = view.getElement().attributes_.getAttribute(204).toString();
			// For a button, onclick is stored as the row's target, and value sets the caption.
			if(type.equals("button")){
                if(name.equalsIgnoreCase("onclick")){
                    if(view.hrefList==null){
                        view.hrefList = new HashMap<String, String>();
                    }
                    view.hrefList.put(""+mListManager.get(index).hashCode(), value);
                 }else if(name.equalsIgnoreCase("value")){
                     ((ButtonView)view).setValue(value);
                 }
            }else if(type.equals("checkbox")){
                // The shared checkbox view holds no per-row state. Name, value and checked are
                // kept in the row's ListItem, and the view is given this adapter's manager the
                // first time.
                CheckBoxView checkBoxView = (CheckBoxView) view;
                if(checkBoxView.listDataManager==null){
                	checkBoxView.listDataManager = mListManager;
                }
                if(name.equalsIgnoreCase("onclick")){
                    if(view.hrefList==null){
                        view.hrefList = new HashMap<String, String>();
                    }
                    view.hrefList.put(""+mListManager.get(index).hashCode(), value);
                 }else if(name.equalsIgnoreCase("caption")){
                     checkBoxView.setValue(value);
                 }else if(name.equalsIgnoreCase("name")){
                     ListItem item = mListManager.getItem(index);
                     item.name = value;
                 }else if(name.equalsIgnoreCase("value")){
                     ListItem item = mListManager.getItem(index);
                     // A value stored in setValue wins over the JSON value on every rebind.
                     if(item.setValue!=null){
                         item.value = item.setValue;
                     }else{
                         item.value = value;
                     }
                 }else if(name.equalsIgnoreCase("checked")){
                     ListItem item = mListManager.getItem(index);
                     // Only the first bind reads checked from the JSON and marks the item bound.
                     // Later binds push the item's stored state onto the view, so the JSON value
                     // is read just once.
                     if(!item.hasbind){
                         item.hasbind = true;
                         item.checked = value.equalsIgnoreCase("true");
                     }
                     else{
                         checkBoxView.isChecked_ = item.checked;
                     }
                 }
             }
			break;
		}
	}
	
	
	
	 private void changeImageView(ImgView imgView,String name,String value,int index)
	 {
		 JSONObject json = mListManager.get(index); 
		 // A row index past the end yields null, and nothing is bound.
		 if(json==null)
			 return;
		 if(name.equalsIgnoreCase("src")){
	            if(!checkImageUrl(value)){
	                imgView.setErrorImg();
	                return;
	            }else{
	                if (value != null
	                        && (value.startsWith("http://") || value.startsWith("directurl:"))) {
	                    if(FileUtils.isFileCached(value, EventObj.IMG_CACHEDIR)){
	                        // The cached file's name is the md5 of FileUtils.removeUrlType(value),
	                        // placed under the image cache directory.
	                        String md5 = Utils.md5(FileUtils.removeUrlType(value));
	                        String localFilePathName = EventObj.IMG_CACHEDIR
	                                + md5;
	                        imgView.isLocalFile = true;
	                        Drawable drawable = cacheDrawable.get(localFilePathName);
	                        if(drawable==null){
	                            drawable = FileUtils.getDrawable(localFilePathName,
	                                    GaeaMain.context_);
	                            if(drawable!=null)
	                            cacheDrawable.put(localFilePathName, drawable);
	                        }
	                        if(drawable!=null)
	                        imgView.setDrawable(drawable);
	                        else
	                        imgView.setErrorImg();
	                    }else{
	                        // Uncached remote images are not requested while isPaint is false, and
	                        // the view's image is left unchanged.
	                        if(!isPaint)
	                        return ;
	                        imgView.setDownloadingImg();
	                        // An http URL is requested only while it is not yet in netImageUrls.
	                        // It is added just before its request is built.
	                        if(!netImageUrls.contains(value)){
	                            if (value.startsWith("directurl:")) {
	                                CallBackManager.getInstance().put(this);
	                                // Strips the 10-character "directurl:" prefix.
	                                String directUrl = value.substring(10);
	                                DirectConnectManager.Instance_.processDirectUrlReq(directUrl, imgView,"", imgView.getPage(),
	                                        107);
	                            } else {
	                            	HttpImageData img = new HttpImageData(json.hashCode()+imgView.id_);
	                                img.url = value;
	                                netImageUrls.add(value);
	                                HtmlPage htmlPage = imgView.getPage();
	                                // Builds a background image request tied to this view and its
	                                // page. It carries the URL and app id, plus the push
	                                // identifier, channel id and charset when each is non-empty.
	                                final ConnentURLEvent msg = new ConnentURLEvent(
	                                        htmlPage.appid_,
	                                        6);
	                                msg.isPreview_ = false;
	                                msg.isBackGroundReq_ = true;
	                                msg.isNewWindow_ = false;
	                                msg.htmlPage_ = htmlPage;
	                                msg.htmlPageUniqueIdentifier_ = msg.htmlPage_.uniqueIdentifier_;

	                                msg.ctrlView_ = imgView;
	                                msg.isGetImgReq_ = true;
	                                msg.srcModule_ = Module.MODULE_WINMANAGER;
	                                msg.postParam_.put("url", value);
	                                msg.postParam_.put("appid",
	                                        msg.htmlPage_.appid_);
	                                if (msg.htmlPage_ != null
	                                        && msg.htmlPage_.pushidentifier_
	                                                .length() > 0) {
	                                    msg.postParam_.put("pushidentifier",
	                                            msg.htmlPage_.pushidentifier_);
	                                }
	                                if (msg.htmlPage_ != null
	                                        && msg.htmlPage_.channelid_
	                                                .length() > 0) {
	                                    msg.postParam_.put("channelid",
	                                            msg.htmlPage_.channelid_);
	                                }
	                                if (htmlPage.charset_.length() > 0) {
	                                    msg.postParam_.put("charset",
	                                            htmlPage.charset_);
	                                }
	                                // The adapter registers with CallBackManager first. The event
	                                // is posted through Utils.openPageHander, so postEvent runs
	                                // later on that handler's thread instead of during binding.
	                                CallBackManager.getInstance().put(this);
	                                Utils.openPageHander.post(new Runnable() {
	                                    @Override
	                                    public void run() {
	                                        EventManager.getInstance()
	                                                .postEvent(
	                                                        1,
	                                                        msg, GaeaMain.getContext());
	                                    }
	                                });
	                            }    
	                        }
	                    }
	                } else {
	                    imgView.isLocalFile = true;
	                    String path = listView.getUrlPath(value);
	                    Drawable drawable = cacheDrawable.get(path);
	                    if (drawable == null) {
	                        drawable = FileUtils.getDrawable(
	                                path, GaeaMain.context_);
	                        if (drawable != null)
	                            cacheDrawable
	                                    .put(path,
	                                            drawable);
	                    }
	                    if (drawable != null)
	                        imgView.setDrawable(drawable);
	                    else
	                        imgView.setErrorImg();
	                }
	            }
		 }else if(name.equalsIgnoreCase("href")){
			if(imgView.hrefList==null)
				imgView.hrefList = new HashMap<String, String>();
			imgView.hrefList.put(""+mListManager.get(index).hashCode(), value);
		 }
	        else if (name.equalsIgnoreCase("clicksrc")) {
	            imgView.setClickSrc(value);
	        }
	       
	 }
	
    /**
     * Rejects a value with no dot, or one containing "null" or "NULL" (other casings pass). For
     * example, "a.png" passes, while "img/null.png" and "logo" fail.
     */
    public boolean checkImageUrl(String value) {
        if (value.indexOf(".") == -1) {
            return false;
        }
        if (value.contains("null") || value.contains("NULL")) {
            return false;
        }
        return true;
    }
	
	/**
	 * Sums only the stored row heights. The top waiting area and header are left out, and nothing
	 * is remeasured, so the total reflects the last countSize or resizeListitem.
	 */
	public int getTotalHeight()
	{
		ArrayList<ListItem> items = mListManager.getmItemss();
		int height = 0;
		for(ListItem item:items)
		{
			height +=item.rect.height_;
		}
		
		return height;
	}
    
    /**
     * Clears both caches and drops the manager, context and views. Methods that reach them
     * afterwards hit null references, so this must be the last call.
     */
    public void release(){
    	cacheDrawable.clear();
    	netImageUrls.clear();
        netImageUrls = null;
        mListManager = null;
        mContext = null;
        itemdiv = null;
        listView = null;
    }
	
	
	
	
}
