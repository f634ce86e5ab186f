package com.zenvinex.TreeComponent;

import android.util.Log;
import android.view.View;

import com.welmerex.gaea.client.html.view.indexbar.CharacterParser;
import com.zenvinex.TreeComponent.stub.Component;

import java.util.ArrayList;
import java.util.List;

public class sortlistview extends Component {

	private List<SortModel> SourceDateList=new ArrayList<SortModel>();
	/*this is the character manager*/
	private CharacterParser characterParser;
	private String color;
	private String onclick;
	private sortlistviewRelayout sortlistviewRelayout;
	/*attributes of the root node and the icons*/
	private String rootid="";
	private String roottitle="";
	private String rooticon="";
	private String groupicon="";
	private String itemicon="";
	private String issearch="";
	
	public sortlistview()
	{
		characterParser = CharacterParser.getInstance();
	}

	@Override
	public View getView() {
		if(sortlistviewRelayout==null)
		{
			sortlistviewRelayout = new sortlistviewRelayout(super.helper_getAndroidContext());
			sortlistviewRelayout.initDatasortlistviewRelayout(this);
		}
		return sortlistviewRelayout;
	}

	@Override
	public void release() {
		
	}

	@Override
	public void set(String fieldName, String fieldValue) {
		if (fieldName.equals("onclick")) {
			this.onclick = fieldValue;
		}
		if (fieldName.equals("color")) {
			// Drops the first character of the value, so "#ff0000" is stored as "ff0000"; an empty
			// value throws.
			color = fieldValue.substring(1);
		}
		//include information of rootNode id,rootNode title, and rooticon,groupicon,itemicon,issearch  
		if (fieldName.equals("rootid")) {
			this.rootid = fieldValue;
		}
		if (fieldName.equals("roottitle")) {
			this.roottitle = fieldValue;
		}
		if (fieldName.equals("rooticon")) {
			this.rooticon = fieldValue;
		}
		if (fieldName.equals("groupicon")) {
			this.groupicon = fieldValue;
		}
		if (fieldName.equals("itemicon")) {
			this.itemicon = fieldValue;
		}
		if (fieldName.equals("issearch")) {
			this.issearch = fieldValue;
		}
		
	}

	@Override
	public String get(String fieldName) {
		if (fieldName.equals("onclick")) {
			return onclick;
		}
		if (fieldName.equals("color")) {
			return color;
		}
		if (fieldName.equals("rootid")) {
			return rootid;
		}
		if (fieldName.equals("roottitle")) {
			return roottitle;
		}
		if (fieldName.equals("rooticon")) {
			return rooticon;
		}
		if (fieldName.equals("groupicon")) {
			return groupicon;
		}
		if (fieldName.equals("itemicon")) {
			return itemicon;
		}
		if (fieldName.equals("issearch")) {
			return issearch;
		}
		// Unknown field names give an empty string, not null.
		return "";
	}
	
	public void getInfo(String rect,String id){
		if(onclick!=null&&onclick.length()>0)
        { 
			 // Builds a script call such as cb('r','a\'b'); from the two arguments. A null
			 // argument is written as the text null inside quotes.
			 String strradio = String.format("%s('%s','%s'); ", onclick,
					 rect == null ? null : StrChange(rect), id == null ? null : StrChange(id));
			 Log.e("调用方法",strradio);
             super.helper_callJsScript(strradio);
        }
	}
	//escapes quotes and backslashes for use inside a script string
	public String StrChange(String sub)
	{
		// Each double quote, single quote or backslash gets a backslash before it, so a'b becomes
		// a\'b.
		char[] s=sub.toCharArray();
		String d="";
		for(int i=0;i<s.length;i++)
		{
			if(s[i]=='\"'||s[i]=='\''||s[i]=='\\')
				d+="\\";
			d+=s[i];
		}
		return d;
	}

	@Override
	public String call(String method, String p1, String p2, String p3,
			String p4, String p5, String p6, String p7) {
		if (method.equals("add")) {
			// The view must be created by getView first; before that, sortlistviewRelayout is null
			// and this call throws.
			sortlistviewRelayout.adddata(p1);
			Log.e("调用了call","调用了add");
		}
		if(method.equals("load")){
			sortlistviewRelayout.loaddata(p1);
			Log.e("调用了call","调用了load call");
		}
		// Always returns null, whatever the method; methods other than add and load are ignored.
		return null;
	}
	

	

}
