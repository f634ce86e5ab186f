/*
 * Exposes an HtmlDocument to Rhino scripts as the document object, reaching the title, element
 * lookups and event registration through the document's HtmlPage. Lookups by id, name or tag each
 * find View objects on the page and pass them to createNewValue, which picks a script wrapper
 * class from the view's tag type, sometimes refined by its type attribute, and hands it the view
 * and often the page. The document can be set at construction or later with setDocument, and most
 * members read it again on every call. The cache wrapper is built on first access and kept until
 * release drops it.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.html.view.Option;
import com.welmerex.gaea.client.html.view.View;

import java.util.ArrayList;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class JSDocumentValue extends ScriptableObject{

	private static final long serialVersionUID = -8107877883973272840L;
	
	/**
	 * Title, getElementsByTagName and addEventListener need this to be non-null, while
	 * getElementById and getElementsByName return null or an empty array when it is null.
	 */
	private HtmlDocument document_;
	private String body ;
	private String cookie;
	private String url;
	/**
	 * Built on the first read of cache and reused until release clears it; it keeps the page that
	 * was current when it was built.
	 */
	private JSCacheValue cache_;

	public JSDocumentValue(){
		
	}
	
	/**
	 * The window is copied into the cache wrapper when that wrapper is created.
	 */
	public JSDocumentValue(JSWindowValue windowValue, HtmlDocument doc){
		glob_ = windowValue;
		document_ = doc;
	}
	
	public String jsGet_body(){
		return body;
	}
	
	public String jsGet_cookie(){
		return cookie;
	}
	
	/**
	 * The title is the page's name, so reading and writing it go straight to the HtmlPage rather
	 * than to a field here.
	 */
	public String jsGet_title(){
		return document_.getPage().getName();
	}
	
	public void jsSet_title(String title){
		document_.getPage().setName(title);
	}
	
	public String jsGet_url(){
		return url;
	}
	
	/**
	 * A later setDocument does not rebuild an existing cache, so it keeps the earlier page until
	 * release clears it.
	 */
	public Object jsGet_cache(){
		if(cache_ == null){
			cache_ = new JSCacheValue();
			cache_.glob_ = glob_;
			cache_.setValue(document_.getPage());
		}
		return cache_;
	}

	@Override
	public String getClassName() {
		return "JSDocumentValue";
	}
	
	/**
	 * Lookups, title and listeners switch to the new document's page at once, since they read
	 * document_ on each call.
	 */
	public void setDocument(HtmlDocument doc, Scriptable scope){
		document_ = doc;
	}
	
	
	/**
	 * Builds a new wrapper on every call, so looking up the same element twice gives two distinct
	 * script objects over one view. Returns null for a null view, for a tag type with no case, and
	 * for an input or date element whose type attribute matches none of the handled values; list
	 * and slip-list items with an unknown type instead fall through to the wrapper after the
	 * switch.
	 */
	public Scriptable createNewValue(HtmlPage page, View view){
		if (view==null) {
			return null;
		}
		int type = view.getTagType();
		// cases are view tag types; attribute 204 is the element's type attribute
		switch (type) {
		case 32:
		{
			JSPageView pageView = new JSPageView();
			pageView.setView(view);
			pageView.setValue(page);
			return pageView;
		}
		case 1:
		{
			JSHtmlValue htmlView = new JSHtmlValue();
			htmlView.setView(view);
			return htmlView;
		}
		case 3:
		{
			JSBodyValue bodyView = new JSBodyValue();
			bodyView.setValue(page);
			bodyView.setView(view);
			return bodyView;
		}
		case 4:
		{
			JSDivValue divView = new JSDivValue();
			divView.setView(view);
			divView.setValue(page);
			return divView;
		}
		case 33:
		{
		    JSEDivValue eDivValue = new JSEDivValue();
		    eDivValue.setView(view);
		    eDivValue.setValue(page);
		    return eDivValue;
		}
		case 10:
	    {
	        JSHLayoutValue hLayoutValue = new JSHLayoutValue();
	        hLayoutValue.setView(view);
	        hLayoutValue.setValue(page);
	        return hLayoutValue;
	    }
		case 5:
		{
			JSHdivValue hdivView = new JSHdivValue();
			hdivView.setView(view);
			hdivView.setValue(page);
			return hdivView;
		}
		case 8:
		{
			JSTableValue tableView = new JSTableValue();
			tableView.setView(view);
			return tableView;
		}
		case 11:
		{
			JSTableRowValue rowView = new JSTableRowValue();
			rowView.setView(view);
			return rowView;
		}
		case 7:
		{
			JSTableCellValue cellView = new JSTableCellValue();
			cellView.setView(view);
			return cellView;
		}
		// Tag types 37, 44 and 45 all share the anchor wrapper.
		case 37:
		case 44:
		case 45:
		{
			JSAnchorValue anchorView = new JSAnchorValue();
			anchorView.setView(view);
			return anchorView;
		}
		case 60:
		{
			JSImgValue imgView = new JSImgValue();
			imgView.setView(view);
			return imgView;
		}
		case 13:
		{
			JSFormValue formView = new JSFormValue();
			formView.setView(view);
			return formView;
		}
		case 51:
		{
			// The type is defaulted to text when missing or empty and then lowercased, so type
			// "Submit" becomes "submit" and yields a JSButtonValue, while an unlisted type such as
			// "email" reaches the final else and returns null.
			String inputType = (String) view.getAttributes().getAttribute(204);
			if (inputType == null || inputType.length() <= 0) {
				inputType = "text";
			}
			inputType = inputType.toLowerCase();
			if ((inputType.equals("text")) || (inputType.equals("password")) || (inputType.equals("safetext"))) {
				JSInputTextValue inputTextValue = new JSInputTextValue();
				inputTextValue.setView(view);
				return inputTextValue;
			} else if((inputType.equals("button")) || (inputType.equals("reset")) || (inputType.equals("submit"))) {
				JSButtonValue buttonValue = new JSButtonValue();
				buttonValue.setView(view);
				return buttonValue;
			} else if(inputType.equals("radio")) {
				JSRadioButtonValue radioButtonValue = new JSRadioButtonValue();
				radioButtonValue.setView(view);
				return radioButtonValue;
			} else if(inputType.equals("checkbox")) {
				JSCheckBoxValue checkBoxValue = new JSCheckBoxValue();
				checkBoxValue.setView(view);
				return checkBoxValue;
			} else if(inputType.equals("hidden")) {
				JSHiddenValue hiddenValue = new JSHiddenValue();
				hiddenValue.setView(view);
				return hiddenValue;
			} else if(inputType.equals("camera")) {
				JSCameraValue cameraValue = new JSCameraValue();
				cameraValue.setView(view);
				return cameraValue;
			} else if(inputType.equals("record")) {
				JSRecordValue recordValue = new JSRecordValue();
				recordValue.setView(view);
				return recordValue;
			}else if(inputType.equals("file")) {
				JSInputFileValue inputFileValue = new JSInputFileValue();
				inputFileValue.setView(view);
				return inputFileValue;
			}else if(inputType.equals("autocompletetext")) {
				JSAutocompleteTextValue autocompletetextValue = new JSAutocompleteTextValue();
				autocompletetextValue.setView(view);
				return autocompletetextValue;
			}else if(inputType.equals("decode")) {
				JSDecodeValue decodeValue = new JSDecodeValue();
				decodeValue.setView(view);
				return decodeValue;
			}else {
				return null;
			}
		}
		case 73:
		{
			JSFileSetValue fileSetValue = new JSFileSetValue();
			fileSetValue.setView(view);
			return fileSetValue;
		}
		case 55:
		{
			JSSelectValue selectValue = new JSSelectValue();
			selectValue.setView(view);
			return selectValue;
		}
		case 123:
		{
			JSGridValue gridValue = new JSGridValue();
			gridValue.setView(view);
			gridValue.setValue(page);
			return gridValue;
		}
		case 57:
		{
			JSTextAreaValue textAreaValue = new JSTextAreaValue();
			textAreaValue.setView(view);
			return textAreaValue;
		}
		case 52:
		{
			// Unlike the input case, there is no default or lowercasing here: a missing
			// attribute gives null, and so does "Date".
			String dateType = (String) view.getAttributes().getAttribute(204);
			if ("date".equals(dateType)) {
			    JSDateViewValue dateValue = new JSDateViewValue();
			    dateValue.setView(view);
			    return dateValue;
			}
			if ("time".equals(dateType)) {
			    JSTimeValue timeValue = new JSTimeValue();
			    timeValue.setView(view);
			    return timeValue;
			}
			return null;
		}
		case 71:
		{
			JSTreeValue treeValue = new JSTreeValue();
			treeValue.setView(view);
			return treeValue;
		}
		case 29:
		{
			JSFixValue fixValue = new JSFixValue();
			fixValue.setView(view);
			fixValue.setValue(page);
			return fixValue;
		}
		case 25:
		{
			JSSlidingContainerValue slidingContainerValue = new JSSlidingContainerValue();
			slidingContainerValue.setView(view);
			slidingContainerValue.setValue(page);
			return slidingContainerValue;
		}
		case 26:
		{
			JSSlidingItemValue slidingItemValue = new JSSlidingItemValue();
			slidingItemValue.setView(view);
			slidingItemValue.setValue(page);
			return slidingItemValue;
		}
		case 22:
		{
			JSLeftContainerValue leftContainerValue = new JSLeftContainerValue();
			leftContainerValue.setValue(page);
			leftContainerValue.setView(view);
			return leftContainerValue;
			
		}
		case 23:
		{
			JSRightContainerValue rightContainerValue = new JSRightContainerValue();
			rightContainerValue.setValue(page);
			rightContainerValue.setView(view);
			return rightContainerValue;
			
		}
		case 27:
		{
		    JSPhotoUploadValue photoUploadValue = new JSPhotoUploadValue();
		    photoUploadValue.setView(view);
		    photoUploadValue.setValue(page);
			return photoUploadValue;
		}
		case 16:
		{
			JSMenubarViewValue menubarViewValue = new JSMenubarViewValue();
			menubarViewValue.setView(view);
			menubarViewValue.setValue(page);
			return menubarViewValue;
		}
		case 14:
		{
			JSHeaderValue headerViewValue = new JSHeaderValue();
			headerViewValue.setView(view);
			return headerViewValue;
		}
		case 15:
		{
			JSFooterValue footerViewValue = new JSFooterValue();
			footerViewValue.setView(view);
			return footerViewValue;
		}
		case 31:
		{
			JSDialogValue dialogValue = new JSDialogValue();
			dialogValue.setView(view);
			dialogValue.setValue(page);
			return dialogValue;
		}
		case 112:
		{
			JSListViewValue listViewValue = new JSListViewValue();
			// Each call pairs the list view with its own new data provider, so two lookups of one
			// list get different provider objects.
			JSListDataProviderValue dataProviderValue = new JSListDataProviderValue();
			listViewValue.setView(view);
			listViewValue.setDataProviderValue(dataProviderValue);
			return listViewValue;
		}
		case 62:
		{
			JSListItemValue listItemValue = new JSListItemValue();
			listItemValue.setView(view);
			return listItemValue;
		}
		case 117:
		{
			// Uses the same type attribute as inputs, but a missing value becomes the empty string
			// so it can be compared; case is ignored, so "TwoLine" selects JSListItemTwoline.
			String listItemType = (String)view.getAttributes().getAttribute(204);
			if(listItemType==null){
				listItemType = "";
			}else{
				listItemType = listItemType.toLowerCase();
			}
			if(listItemType.equals("oneline")){
				JSListItemOneline JSListItem = new JSListItemOneline();
				JSListItem.setView(view);
				JSListItem.setValue(page);
				return JSListItem;
			}
			if(listItemType.equals("twoline")){
				JSListItemTwoline JSListItem = new JSListItemTwoline();
				JSListItem.setView(view);
				JSListItem.setValue(page);
				return JSListItem;
			}
			// Leaving the switch here instead of returning is what reaches the wrapper below; the
			// default case returns null before it.
			break;
		}
		case 127:
		{
			JSToggleValue toggleViewValue = new JSToggleValue();
			toggleViewValue.setView(view);
			toggleViewValue.setValue(page);
			return toggleViewValue;
		}
		case 158:
		{
			JSToggleSetValue toggleSetViewValue = new JSToggleSetValue();
			toggleSetViewValue.setView(view);
			toggleSetViewValue.setValue(page);
			return toggleSetViewValue;
		}
		case 124:
		{
			JSTabbarValue tabbarViewValue = new JSTabbarValue();
			tabbarViewValue.setView(view);
			tabbarViewValue.setValue(page);
			return tabbarViewValue;
		}
		case 134: 
		{
			JSDragRefreshValue dragrefreshViewValue = new JSDragRefreshValue();
			dragrefreshViewValue.setView(view);
			dragrefreshViewValue.setValue(page);
			return dragrefreshViewValue;
		}
		case 56:
		{
			JSESelectValue eSelectViewValue = new JSESelectValue();
			eSelectViewValue.setView(view);
			return eSelectViewValue;
		}
		case 143:
		{
			JSEFontValue eFontViewValue = new JSEFontValue();
			eFontViewValue.setView(view);
			eFontViewValue.setValue(page);
			return eFontViewValue;
		}
		case 144:
		{
			JSSliderValue sliderViewValue = new JSSliderValue();
			sliderViewValue.setView(view);
			return sliderViewValue;
		}
		case 63:
		{
			JSMarqueeValue marqueeViewValue = new JSMarqueeValue();
			marqueeViewValue.setView(view);
			return marqueeViewValue;
		}
		case 133:
		{
			JSHandWritingValue handWritingViewValue = new JSHandWritingValue();
			handWritingViewValue.setView(view);
			return handWritingViewValue;
		}
		case 68:
		{
			JSHandSignValue handSignViewValue = new JSHandSignValue();
			handSignViewValue.setView(view);
			return handSignViewValue;
		}
		case 163:
		{
			String listSlipItemType = (String)view.getAttributes().getAttribute(204);
			if(listSlipItemType==null){
				listSlipItemType = "";
			}else{
				listSlipItemType = listSlipItemType.toLowerCase();
			}
			if(listSlipItemType.equals("oneline")){
				// Both accepted types use the same wrapper class and differ only in the lowercased
				// type string passed to setType.
				JSSliplistItemView sliplistItem = new JSSliplistItemView();
				sliplistItem.setView(view);
				sliplistItem.setValue(page);
				sliplistItem.setType("oneline");
				return sliplistItem;
			}
			if(listSlipItemType.equals("twoline")){
				JSSliplistItemView sliplistItem = new JSSliplistItemView();
				sliplistItem.setView(view);
				sliplistItem.setValue(page);
				sliplistItem.setType("twoline");
				return sliplistItem;
			}
			break;
		}
		case 18:
		{
			JSScrollValue scrollValue = new JSScrollValue();
			scrollValue.setView(view);
			scrollValue.setValue(page);
			return scrollValue;
		}
		case 146:
		{
			JSIndexbarValue indexbarValue = new JSIndexbarValue();
			indexbarValue.setView(view);
			indexbarValue.setValue(page);
			return indexbarValue;
		}
		case 103:
		{
			JSHtmlViewValue htmlViewValue = new JSHtmlViewValue();
			htmlViewValue.setView(view);
			return htmlViewValue;
		}
		case 104:/*功能:支持相册*/
		{
			JSAlbumValue albumView = new JSAlbumValue();
			albumView.setView(view);
			return albumView;
		}
		case 67:{
		    // This is the only case that creates a wrapper without handing it the view or the
		    // page.
		    JSGpsValue gpsValue = new JSGpsValue();
		    return gpsValue;
		}
		case 131:{
		    JSBaidumapValue baidumapValue = new JSBaidumapValue();
		    baidumapValue.setView(view);
		    baidumapValue.setValue(page);
		    return baidumapValue;
		}
		case 132:{
		    JSGaodeMapValue gaodeMapValue = new JSGaodeMapValue();
		    gaodeMapValue.setView(view);
		    gaodeMapValue.setValue(page);
		    return gaodeMapValue;
		}
		case 120:{
			JSSwitchValue switchValue = new JSSwitchValue();
		    switchValue.setView(view);
		    return switchValue;
		}
		case 80:{
			// Tag type 80 shares JSButtonValue with input elements of type button, reset or
			// submit.
			JSButtonValue buttonValue = new JSButtonValue();
		    buttonValue.setView(view);
		    return buttonValue;
		}
		case 147:{
			JSWebviewViewValue jsWebview = new JSWebviewViewValue();
			jsWebview.setView(view);
		    return jsWebview;
		}
		case 170: {
			JSAudioPlayViewValue jsAudioPlayView = new JSAudioPlayViewValue();
			jsAudioPlayView.setView(view);
			jsAudioPlayView.setValue(page);
			return jsAudioPlayView;
		}
		case 159:{
			JSScrollpictureValue jsScrollpictureValue = new JSScrollpictureValue();
			jsScrollpictureValue.setView(view);
			jsScrollpictureValue.setValue(page);
			return jsScrollpictureValue;
		}
		case 140:
		{ 
			JSNativeComponentValue jsNativeComponentValue = new JSNativeComponentValue();
			jsNativeComponentValue.setView(view);
			jsNativeComponentValue.setValue(page);
		    return jsNativeComponentValue;
		}
		//SideMenu start
		case 152:{
			JSSideMenuValue jsSideMenuValue = new JSSideMenuValue();
			jsSideMenuValue.setView(view);
		    return jsSideMenuValue;
		}
		case 125:{
			JSAnimationMenuValue jsAnimationMenuValue = new JSAnimationMenuValue();
			jsAnimationMenuValue.setView(view);
		    return jsAnimationMenuValue;
		}
		//SideMenu end
		case 76:{
			JSContextmenuValue jsContextmenuValue = new JSContextmenuValue();
			jsContextmenuValue.setView(view);
		    return jsContextmenuValue;
		}
		case 95:{
			JSTitleBar jsTitleBar = new JSTitleBar();
			jsTitleBar.setView(view);
			jsTitleBar.setValue(page);
	    	return jsTitleBar;
		}
		case 154:{
			JSImChatValue jsImChat = new JSImChatValue();
			jsImChat.setView(view);
			jsImChat.setValue(page);
			return jsImChat;
		}
		case 155:{
			JSImgroupChatValue jsImgroupChat = new JSImgroupChatValue();
			jsImgroupChat.setView(view);
			jsImgroupChat.setValue(page);
			return jsImgroupChat;
		}
		case 156:{
			JSImNotifyValue jsImNotify = new JSImNotifyValue();
			jsImNotify.setView(view);
			jsImNotify.setValue(page);
			return jsImNotify;
		}
		case 172:
		{
			JSFHImChatValue jSFHImChatValue = new JSFHImChatValue();
			jSFHImChatValue.setView(view);
			jSFHImChatValue.setValue(page);
			return jSFHImChatValue;
		}
		case 173:
		{
			JSFHImgroupChatValue jSFHImgroupChatValue = new JSFHImgroupChatValue();
			jSFHImgroupChatValue.setView(view);
			jSFHImgroupChatValue.setValue(page);
			return jSFHImgroupChatValue;
		}
		case 169:
		{ 
			JSNativeHtml5ComponentValue jsNativeHtml5ComponentValue = new JSNativeHtml5ComponentValue();
			jsNativeHtml5ComponentValue.setView(view);
			jsNativeHtml5ComponentValue.setValue(page);
		    return jsNativeHtml5ComponentValue;
		}
		default:
			// The null from an unsupported tag type reaches the script as is, or as a null array
			// entry in the list lookups.
			return null;
		}
		// list items of an unknown type are exposed as a page view
		JSPageView pageView = new JSPageView();
		pageView.setView(view);
		pageView.setValue(page);
		return pageView;
	}
	
	public Object jsFunction_getElementById(Object[] strs){
		// Takes the first script argument as the id; an empty or missing id, a missing document or
		// page, no match, or an unsupported tag type each give null.
		String id = JSUtil.getParamString(strs, 0);
		if (id==null||id.length()==0) {
			return null;
		}
		if (document_==null) {
			return null;
		}
		HtmlPage page = document_.getPage();
		if (page==null) {
			return null;
		}
		View view = page.getElementById(id);
		return createNewValue(page, view);
	}
	
	/**
	 * name匹配
	 */
	public Object jsFunction_getElementsByName(Object[] strs){
		// Every exit returns a script array, empty on the early ones, so the script can read its
		// length without a null test.
		ArrayList<Object> objs = new ArrayList<Object>(0);
		String name = JSUtil.getParamString(strs, 0);
		if (name==null||name.length()==0) {
			return new NativeArray(objs);
		}
		if (document_==null) {
			return new NativeArray(objs);
		}
		HtmlPage page = document_.getPage();
		ArrayList<View> views = page.getElementsByName(name);
		if (views==null||views.size()==0) {
			return new NativeArray(objs);
		}
		// Each match is added even when createNewValue gives null, so the array length equals the
		// number of matching views and unsupported ones appear as null entries.
		int count = views.size();
		for (int i = 0; i < count; i++) {
			View view = views.get(i);
			Object obj = createNewValue(page, view);
			objs.add(obj);
		}
		return new NativeArray(objs);
	}
	
	/**
	 * tagName匹配
	 */
	public Object jsFunction_getElementsByTagName(Object[] strs){
		String tagName = JSUtil.getParamString(strs, 0);
		// Unlike getElementsByName, an empty or missing tag name gives null rather than an empty
		// array, while a name with no matches gives an empty array.
		if(tagName == null || tagName.length() == 0){
			return null;
		}
		HtmlPage page = document_.getPage();
		ArrayList<View> views = page.getElmentsByTagName(tagName);
		ArrayList<Object> nos = new ArrayList<Object>(0);
		if(views != null && views.size() > 0){
			int len = views.size();
			// As with names, each matching view gets an entry in the order the page returns them,
			// with null for unsupported tag types.
			for(int i = 0; i < len; i++){
				View v = views.get(i);
				Object obj = createNewValue(page, v);
				nos.add(obj);
			}
			
			if(nos.size() > 0){
				return new NativeArray(nos);
			}
			return null;
		}
		return new NativeArray(nos);
	}
	
	
	public Object jsFunction_createElement(Object[] strs){
		// Only option is supported, compared without case, so createElement("OPTION") works; the
		// new Option belongs to no view, and every other tag gives null.
		String tag = JSUtil.getParamString(strs, 0);
		if(tag != null && tag.length()> 0 ){
			tag=tag.toLowerCase();
			
			if(tag.equals("option")){
				Option option = new Option();
				JSOptionValue optionV = new JSOptionValue();
				optionV.setOption(option);
				return optionV;
			}
		}
		return null;
	}
	
	public void jsFunction_addEventListener(Object[] strs){
		// Needs a non-empty event name and a function as the second argument; otherwise, or when
		// the page is null, nothing is registered and the script is not told.
		String ev = JSUtil.getParamString(strs, 0);
		Function fun = JSUtil.getParamFunction(strs, 1);
		if(ev != null && ev.length() > 0 && fun != null){
			HtmlPage page = document_.getPage();
			if(page != null){
				page.addEventListener(ev, fun);
			}
		}
	}
	
	public HtmlDocument getDocument() {
		return document_;
	}
	
	/**
	 * Releases the cache wrapper and drops it, so a later read of cache builds a new one for the
	 * current page.
	 */
	public void release(){
		if(cache_ != null){
			cache_.release();
			cache_ = null;
		}
	}

	/**
	 * Java string conversion gives the same "document" as objName, while getClassName reports
	 * JSDocumentValue and className reports Document.
	 */
	@Override
	public String toString() {
		return "document";
	}
	
	public String jsGet_className(){
	    return "Document";
	}
	
	public String jsGet_objName(){
	    return "document";
	}
	
	
}
