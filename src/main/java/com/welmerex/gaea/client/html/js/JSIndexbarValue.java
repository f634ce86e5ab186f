/*
 * Lets scripts read and fill a native index bar: an alphabetical list grouped into sections, with
 * a side strip of index letters. setView stores the view as an IndexbarView, so it must run before
 * any other member is used. loadData parses a JSON object that has an optional "indexbar" block
 * (default icon and footer text) and a "sections" array. The letters of the non-empty sections go
 * into the static SideBar.indexList, which every index bar shares. The items become a flat
 * SortModel list, which goes to both the view and its native SortlistviewRelayout.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.html.view.indexbar.IndexbarView;
import com.welmerex.gaea.client.html.view.indexbar.SideBar;
import com.welmerex.gaea.client.html.view.indexbar.SortModel;
import com.welmerex.gaea.client.html.view.indexbar.SortlistviewRelayout;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;

public class JSIndexbarValue extends JSCtrlValue{
	private static final long serialVersionUID = -5777574271374817169L;
	private IndexbarView indexbarView;


	@Override
	public void setView(View ctrl) {
		super.setView(ctrl);
		this.indexbarView= (IndexbarView) ctrl;
	}
	public String jsGet_id()
	{
		return indexbarView.id_;
	}
	public String jsGet_className(){
		return indexbarView.getCssClassName();
	}
	public void jsSet_className(String value){

		indexbarView.setCssClassName(value);

	}
	@Override
	public Object jsGet_style()
	{
		
		return super.jsGet_style();
	}
	public boolean jsFunction_loadData(Object[] values) {

		// Only the first script argument is read; it is turned into JSON text before it is parsed.
		Object o = values[0];
		 String sectionsStr = Context.jsonToString(o);
        HtmlPage page = indexbarView.getPage();
 		JSONObject firstJson;
		try {
			firstJson = new JSONObject(sectionsStr);
			JSONObject indexbarJson = firstJson.getJSONObject("indexbar");
			// The default icon and the footer text share one try block, so a missing "defaulticon"
			// also skips reading "footertext". Either missing key leaves the view's current values
			// in place.
			try {
				String defaultIcon = indexbarJson.getString("defaulticon");
				defaultIcon = Utils.getUrlPath(page.appid_,
						defaultIcon, page.pageLocation_,
						page.pushidentifier_, page.pWindow_);
				try {
					// If decoding runs out of memory, System.gc is called and defaultDrawable
					// keeps its earlier value.
					indexbarView.defaultDrawable =FileUtils.getDrawable(defaultIcon,GaeaMain.context_);
				} catch (OutOfMemoryError e) {
					System.gc();
				}
				String footertext = indexbarJson.getString("footertext");
				indexbarView.footertext=footertext;
			} catch (Exception e) {
			}
			JSONArray sectionJsonArray = firstJson.getJSONArray("sections");
			int gruopCount = sectionJsonArray.length();
			// An empty "sections" array returns false before SideBar.indexList or the list data
			// are touched.
			if (gruopCount <= 0) {
				return false;
			}
			// The array starts with one slot per section and shrinks by one for each empty
			// section. Example: three sections with the second empty: [0] is set, then the array
			// is copied into a length-2 array, then the third section's letter lands in [1].
			SideBar.indexList = new String[gruopCount];
			int jshit = 0;
			List<SortModel> SourceDateList = new ArrayList<SortModel>();
			for (int i = 0; i < gruopCount; i++) {
				JSONObject rootjson = (JSONObject) sectionJsonArray.get(i);
				// A missing "text" or "indextext" leaves the value as "", so the item still gets a
				// group, just with an empty label or letter.
				String groupTxt = "";
				try {
					groupTxt = rootjson.getString("text");
				} catch (Exception ex) {
				}
				String sortLetter = "";
				try {
					sortLetter = rootjson.getString("indextext");

				} catch (Exception ex) {
				}
				
				// A section without "items" throws JSONException. This abandons the whole load,
				// and the view keeps its old data.
				JSONArray itemJsonArray = rootjson.getJSONArray("items");
				if(itemJsonArray.length()==0){//内容为空的排除掉
					jshit++;
					String[] newIndexList=new String[gruopCount-jshit];
					System.arraycopy(SideBar.indexList, 0, newIndexList, 0, i - jshit + 1);
					SideBar.indexList=newIndexList;
					continue;
				}
					// i - jshit is the section's position once the empty sections before it are
					// left out.
					SideBar.indexList[i-jshit] =sortLetter;
					for (int j = 0; j < itemJsonArray.length(); j++) {
						JSONObject itemjson = (JSONObject) itemJsonArray.get(j);
						SortModel sortModel=new SortModel();
						try {
							// A missing "caption" is logged. The other item fields are left unset
							// without a log entry.
							sortModel.setName(itemjson.getString("caption"));
						} catch (Exception ex1) {
							Log.e(ex1.getMessage());
						}
						try {

							sortModel.setPhone(itemjson.getString("sndcaption"));

						} catch (Exception ex1) {
						}
						try {

							sortModel.urltype=itemjson.getString("urltype");

						} catch (Exception ex1) {
						}
						try {

							sortModel.filename=itemjson.getString("filename");

						} catch (Exception ex1) {
						}


						try {

							sortModel.icon=itemjson.getString("icon");

							// The icon path is resolved against the page's app, location and
							// window, the same way as the default icon.
							sortModel.icon=Utils.getUrlPath(page.appid_, sortModel.icon,page.pageLocation_, page.pushidentifier_, page.pWindow_);

						} catch (Exception ex1) {
						}	
						try {

							sortModel.href=itemjson.getString("href");

						} catch (Exception ex1) {
						}
						// Every item carries its section's index letter and display text, which
						// group the flat list by section.
						sortModel.setSortLetters(sortLetter);
						sortModel.setShowLetters(groupTxt);
						SourceDateList.add(sortModel);
					}

				}

			
			indexbarView.SourceDateList=SourceDateList;
			((SortlistviewRelayout)indexbarView.nativeView).setdata(SourceDateList);
		  return true;
		} catch (JSONException e) {
		}
	
		
		// This is reached only after a JSONException, so a malformed payload also returns true.
		return true;
	}

	 @Override
	   public String getClassName() { 
	       return "JSIndexbarValue"; 
	   } 
	 public String jsGet_objName()
		{
			return "indexbar";
		}
}
