/*
 * Shows a photo-upload strip built from files on disk, using one folder for full photos and a
 * sibling "_thumbnail" folder for thumbnails. setPhotos rebuilds one child element per thumbnail,
 * and loadPhotos refills the parallel list of full-size paths. Both lists are sorted by file name,
 * so one index refers to a photo, its thumbnail and its sliding item. The menu from showPopMenu
 * comes back through handleEvent, which starts the camera or album using the folders prepared by
 * creatCameraFile. Deletions remove files, drop image-manager records and post removal events, and
 * getParagraphPostParams turns the items into form values.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.PopupFinishEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.core.event.SlidingContainerOnDeleteEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class PhotoUpLoadView extends SlidingcontainerView {

	/**
	 * Stays empty until creatCameraFile sets it to the photo folder, ending in "/"; once it is
	 * non-empty, later creatCameraFile calls do nothing.
	 */
	public String rootPath = "";
	/**
	 * Set together with rootPath to the sibling folder that ends in "_thumbnail/".
	 */
	public String thumbnailsRootPath = "";

	/**
	 * Folder name from attribute 731; when non-empty, setPhotos reads from that folder instead of
	 * its argument and creatCameraFile reuses it instead of making a timestamped name.
	 */
	private String load = "";
	public String onClick = "";
	public int thumbnailpwidth = 300;
	
	private String onBackStr = "";
	public boolean isfront;
	
	public boolean savealbum;

	/**
	 * Attributes must be read before setPhotos so that load is known; passing true skips the
	 * refresh while the view is still being built.
	 */
	public PhotoUpLoadView(Element element) {
		super(element);
		isPhotoUpLoad = true;
		isfront = false;
		savealbum=false;
		setPropertiesFromAttributes();
		setPhotos(true,"");
		addViewById(viewId, this);
		// Paired with the removal in dispose.
		CallBackManager.getInstance().put(this);
	}

	private void setPropertiesFromAttributes() {
		this.set = getAttributes();
		onBackStr = set.getAttribute_Str(732, "");
		load = set.getAttribute_Str(731, "");
		isfront = set.getAttribute_Bool(770, false);
		savealbum= set.getAttribute_Bool(769, false);

		thumbnailpwidth = set.getAttribute_Int(859, 300);
		// The global option can only switch saving to the album on, never off.
		if(Global.getOaSetInfo().savealbum){
			savealbum = true;
		}
	}
	
	/**
	 * A null or empty path leaves photoPaths untouched; otherwise photoPaths is replaced, so a
	 * missing folder leaves it empty.
	 */
	public void loadPhotos(String rootPath){
		if(rootPath == null || rootPath.length() <= 0){
			return;
		}
		File directory = new File(rootPath);
		photoPaths = new ArrayList<String>();
		if (directory.exists() && directory.isDirectory()) {
			
			// The filter accepts every entry, subdirectories included.
			File[] dirFiles = directory.listFiles(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					name.toLowerCase();
					return true;
				}
			});
			// Sorting the wrappers by name gives the same order setPhotos uses for thumbnails,
			// which keeps index i pointing at matching files, e.g. "b.jpg","a.jpg" becomes
			// "a.jpg","b.jpg".
			FileWrapper[] wrap = new FileWrapper[dirFiles.length]; 
			for (int i = 0; i < dirFiles.length; i++) { 
				wrap[i] = new FileWrapper(dirFiles[i]); 
	        } 
			Arrays.sort(wrap); 
			for(int i = 0; i < dirFiles.length; i++) { 
				dirFiles[i] = wrap[i].getFile(); 
            }
			
			String photoRootPath = "";
			for (int i = 0; i < dirFiles.length; i++) {
				photoRootPath = dirFiles[i].getAbsolutePath();
				photoPaths.add(photoRootPath);
			}
		}
	}
	
	/**
	 * kong set to true skips the refresh. Old children are cleared first so repeated calls do not
	 * duplicate items.
	 */
	public void setPhotos(boolean kong,String rootPath_) {
		childViews_.clear();
		getElement().childElements.clear();
		
		if(load != null && load.length() > 0){
			
			// A set folder name wins over the rootPath_ argument. photoPaths is refilled from the
			// photo folder, and the thumbnails below come from its sibling thumbnail folder.
			rootPath_ = getRootFilePath();
			loadPhotos(rootPath_);
			rootPath_ = Utils.getSysDirectory("data/photoupload/" + getForderName() + "_thumbnail");
		}

		
		File directory = new File(rootPath_);
		// Replaced on every call, so it only ever holds the current folder's thumbnails.
		thumbnailphotoPaths = new ArrayList<String>();
		if (directory.exists() && directory.isDirectory()) {
			
			HtmlDocument doc = getPage().getDocument();
			
			File[] dirFiles = directory.listFiles(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					name.toLowerCase();
					return true;
				}
			});
			FileWrapper[] wrap = new FileWrapper[dirFiles.length]; 
			for (int i = 0; i < dirFiles.length; i++) { 
				wrap[i] = new FileWrapper(dirFiles[i]); 
	        } 
			Arrays.sort(wrap); 
			for(int i = 0; i < dirFiles.length; i++) { 
				dirFiles[i] = wrap[i].getFile(); 
            }
			
			Element pParent = getElement();
			
			String photoRootPath = "";
			for (int i = 0; i < dirFiles.length; i++) {
				photoRootPath = dirFiles[i].getAbsolutePath();
				thumbnailphotoPaths.add(photoRootPath);
				
				// Each thumbnail becomes a tag-26 element carrying the click script (219) and
				// thumbnail folder (317), wrapping a tag-129 element with the thumbnail path
				// (253); getPhotoByIndex later looks up that tag-129 child.
				Element child = new Element(doc, pParent, 0, 0);
				child.tagId = 26;
				AttributeSet iSet = child.getAttributes();
				iSet.setAttribute(219, "script:photouploadonclick");
				iSet.setAttribute(317, rootPath_);
				pParent.childElements.add(child);
				
				Element imgChild = new Element(doc, child, 0, 0);
				imgChild.tagId = 129;
				iSet = imgChild.getAttributes();
				iSet.setAttribute(253, photoRootPath);
				child.childElements.add(imgChild);
			}
		}
		
		// Runs on every rebuild and stores each thumbnail's short name with the current folder
		// name.
		insertPhotoUploadImageInfo();
		if(!kong){
			refresh();
		}
	}
	
	/**
	 * The photo and thumbnail at one index are deleted independently; the result is true only when
	 * the index is valid for the thumbnail list.
	 */
	public boolean deleteFile(int index){
		if(photoPaths != null && photoPaths.size()>0 && index>=0 && index<photoPaths.size()){
			String path = photoPaths.get(index);
			FileUtils.deleteFile(path);
			// Removes by value, the same path string just read.
			photoPaths.remove(path);
		}
		
		if(thumbnailphotoPaths != null && thumbnailphotoPaths.size()>0 && index>=0 && index<thumbnailphotoPaths.size()){
			String path = thumbnailphotoPaths.get(index);
			FileUtils.deleteFile(path);
			
			String filename = Utils.getFileShortName(path);
			ImageManager.getInstance().deletePhotoUploadImage(filename);
			
			SlidingContainerOnDeleteEvent dEvent = new SlidingContainerOnDeleteEvent();
    		dEvent.pView = this;
    		// childViews_ must hold a sliding item at the same index as the thumbnail; the event
    		// carries that view for its handler to remove.
    		dEvent.deleteView = (SlidingItemView)childViews_.get(index);
    		
			thumbnailphotoPaths.remove(path);
			EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER,
					dEvent, getPage().getContext());
			
			return true;
		}
		return false;
	}
	
	/**
	 * Walks from last to first so each removal does not shift entries still to be visited, e.g.
	 * size 3 visits 2, 1, 0. Always returns true.
	 */
	public boolean clearFile(){
		if(photoPaths != null && photoPaths.size()>0){
			int len = photoPaths.size()-1;
			for(int i=len;i>=0;i--){
				String path = photoPaths.get(i);
				FileUtils.deleteFile(path);
				photoPaths.remove(path);
			}
		}
		
		if(thumbnailphotoPaths != null && thumbnailphotoPaths.size()>0){
			int len = thumbnailphotoPaths.size()-1;
			for(int i=len;i>=0;i--){
				String path = thumbnailphotoPaths.get(i);
				FileUtils.deleteFile(path);
				
				String filename = Utils.getFileShortName(path);
				ImageManager.getInstance().deletePhotoUploadImage(filename);
				
				SlidingContainerOnDeleteEvent dEvent = new SlidingContainerOnDeleteEvent();
	    		dEvent.pView = this;
	    		// Uses the child at the same index i, relying on the lists and child views being
	    		// aligned.
	    		dEvent.deleteView = (SlidingItemView)childViews_.get(i);
	    		
				thumbnailphotoPaths.remove(path);
				EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER,
						dEvent, getPage().getContext());
			}
		}
		return true;
	}
	
	private void insertPhotoUploadImageInfo(){
		String filepath;
		String filename;
		if(thumbnailphotoPaths != null && thumbnailphotoPaths.size()>0){
			for(int i=0;i<thumbnailphotoPaths.size();i++){
				filepath = thumbnailphotoPaths.get(i);
				filename = Utils.getFileShortName(filepath);
				
				ImageManager.PhotoUploadImageInfo info = new ImageManager.PhotoUploadImageInfo();
				info.filename = filename;
				info.foldername = getForderName();
				ImageManager.getInstance().insertPhotoUploadImageToDataBase(info);
			}
		}
	}
	
	/**
	 * Counts thumbnails, not full photos.
	 */
	public int getLength(){
		if(thumbnailphotoPaths != null){
			return thumbnailphotoPaths.size();
		}else{
			return 0;
		}
	}
	
	public String getID() {
		return id_;
	}
	public int getSelected() {
		return selectedIndex_;
	}
	public ArrayList<String> getFilePaths() {

		if (photoPaths == null) {
			photoPaths = new ArrayList<String>();
		}

		return photoPaths;
	}
	public ArrayList<String> getThumbnailFilePaths() {

		if (thumbnailphotoPaths == null) {
			thumbnailphotoPaths = new ArrayList<String>();
		}

		return thumbnailphotoPaths;
	}
	public String getFile(int index) {
		if (photoPaths == null || photoPaths.size() == 0
				|| index < 0 || photoPaths.size() <= index) {
			return null;
		}
		return photoPaths.get(index);
	}
	public String getDescribe(int index) {
		String describe = "";
		PhotoUpLoadImageView photo = getPhotoByIndex(index);
		if (photo != null) {
			describe = photo.getDescribe();
		}
		return describe;
	}
	
	/**
	 * index must be valid for the thumbnail list. The result is the MD5 of "name_length", e.g.
	 * "a.jpg_2048", or an empty string if the file is gone.
	 */
	public String getSummary(int index){
		String path = thumbnailphotoPaths.get(index);
		File f = new File(path);
		if(f.exists()){
			return Utils.md5(String.format("%s_%d", f.getName(), f.length()));
		}
		
		return "";
	}
	
	public ArrayList<String> getAllDescribes() {
		ArrayList<String> arr = new ArrayList<String>(
				thumbnailphotoPaths.size());

		int cnt = thumbnailphotoPaths.size();
		for (int i = 0; i < cnt; i++) {
			// arr starts empty (only capacity is set), so size-1 is always below i and each
			// description is appended in order; missing photos give "".
			if ((arr.size() - 1) < i) {
				arr.add(i, getDescribe(i));
			} else {
				arr.set(i, getDescribe(i));
			}
		}
		return arr;
	}
	
	public String getRootPath(){
		return rootPath;
	}
	
	/**
	 * Photo folder under the system directory, named by the current attribute 731.
	 */
	public String getRootFilePath(){
		return Utils.getSysDirectory("data/photoupload/" + getForderName());
	}

	/**
	 * Stores the name in load and attribute 731, then rebuilds with refresh; because load is now
	 * set, setPhotos reads from getRootFilePath, while loadPhotos reads from rootPath.
	 */
	public boolean setForderName(String name) {
		
		AttributeSet iSet = getAttributes();
		
		load = name;
		iSet.setAttribute(731, load);
		creatCameraFile();
		setPhotos(false,rootPath);
		
		loadPhotos(rootPath);
		
		refresh();
		
		return true;
	}

	/**
	 * Read on every call, so it also reflects a name that creatCameraFile generated.
	 */
	public String getForderName() {
		return getAttributes().getAttribute_Str(731, "");
	}

	/**
	 * Handles only popup-finish events and always returns false.
	 */
	public boolean handleEvent(EventObj initEvent, Context context) {
		
		int cnt;
		if (initEvent.getEventType() == EventObj.MEVENT_POPUP_FINISH) {
			// At or over the limit, only a toast naming the limit is shown and no picker opens.
			if (thumbnailphotoPaths.size() >= photopNums) {
				Toast.makeText(context,Utils.getString(R.string.exmobi_cameraalbum_canselect
						)+ photopNums+Utils.getString(R.string.exmobi_cameraalbum_image), 
						Toast.LENGTH_LONG).show();
				return false;
			}
			
			PopupFinishEvent fEvent = (PopupFinishEvent) initEvent;

			cnt = fEvent.pIndex_;
			HtmlPage page;
			View topBar = null;
			// First menu item takes a picture, any other opens the album
			switch (cnt) {
			case 0:
				// Called before either branch so that rootPath and thumbnailsRootPath are
				// non-empty when passed on.
				creatCameraFile();
				Utils.toStartCamera(context, pWidth, thumbnailpwidth, compress, this, rootPath, thumbnailsRootPath,photopNums,thumbnailphotoPaths.size(),isfront,savealbum,pWidthIsSetByAttrs);
				break;

			default:
				creatCameraFile();
				page = this.getPage();
				// Without a page the title bar stays null.
				if (page != null)
					topBar = page.getRootView().getTitleBarView();

				Utils.toOpenAlbum(context, pWidth, thumbnailpwidth, compress, photopNums,viewId, rootPath, thumbnailsRootPath, topBar,thumbnailphotoPaths.size(),"");
				break;
			}
		}
		return false;
	}

	/**
	 * After the first call rootPath is non-empty, so later calls return at once and the folders
	 * never change.
	 */
	public void creatCameraFile() {
		if (rootPath != null && rootPath.length() > 0) {
			return;
		}
		
		rootPath = Global.getFileRootPath() +"data/photoupload/" ;
		String path = rootPath + "usepath";

		File f = new File(path);

		if (!f.exists()) {
			try {
				f.createNewFile();

			} catch (IOException e) {
				Log.e(e.getMessage());
			}
		}
		// A generated name is appid followed by a 14-digit yyyyMMddHHmmss timestamp.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String date = sdf.format(Calendar.getInstance().getTime());
		String usePath = getPage().appid_+date;
		if(load != null && load.length() > 0){
			usePath = load;
		}else{
			// Stores the generated name where getForderName and getValue read it; load itself is
			// not changed.
			set.setAttribute(731, usePath);
		}
		
		// Records the chosen folder name in the "usepath" file under the base folder.
		FileUtils.writeFile(path, usePath);
		

		// Computed before rootPath is extended because both use the base; base B and name N give
		// B+N+"_thumbnail/" and B+N+"/".
		thumbnailsRootPath = rootPath + usePath + "_thumbnail/";
		rootPath += usePath + "/";

		f = new File(rootPath);
		if (!f.exists()) {
			f.mkdirs();
		}

		f = new File(thumbnailsRootPath);
		if (!f.exists()) {
			f.mkdirs();
		}


	}
	
	/**
	 * path is a file name relative to both folders; each file is deleted only if its list contains
	 * it.
	 */
	public void deletePhoto(String path){
		String thumbnailPaht = thumbnailsRootPath + path;
		if( thumbnailphotoPaths!= null && thumbnailphotoPaths.contains(thumbnailPaht)){
			FileUtils.deleteFile(thumbnailPaht);
			thumbnailphotoPaths.remove(thumbnailPaht);
		}
		
		String photoPath = rootPath +path;
		if( photoPaths!= null && photoPaths.contains(photoPath)){
			FileUtils.deleteFile(photoPath);
			photoPaths.remove(photoPath);
		}
	}
	
	/**
	 * Builds a popup page with two items: index 0 is take picture and index 1 is the album,
	 * matching the switch in handleEvent. clickModule_ routes the choice back here.
	 */
	public void showPopMenu() {
		PopupPageEvent pEvent = new PopupPageEvent();
		StringBuffer buffer = new StringBuffer();
		buffer.append("<html orientation=\"" + getPage().orientation_ + "\">\r\n");
		buffer.append("<head>\r\n");
		buffer.append("<title show=\"false\" />");
		buffer.append("</head>\r\n");
		buffer.append("<header style=\"background-color:transparent\">\r\n");
		buffer.append("<poppagetitlebar>");
		buffer.append(Utils.getString(R.string.exmobi_pleaseselect));
		buffer.append("</poppagetitlebar>");
		buffer.append("</header>\r\n");
		buffer.append("<body style=\"background-color:transparent;margin:0;padding:0\" >\r\n");
		buffer.append("<option>\r\n");
		buffer.append("<item ");
		buffer.append(" caption=\"");
		buffer.append(Utils.getString(R.string.exmobi_msg_takepictures));
		buffer.append("\" ");
		buffer.append("/>\r\n");
		buffer.append("<item ");
		buffer.append(" caption=\"");
		buffer.append(Utils.getString(R.string.exmobi_msg_selectpicformalbum));
		buffer.append("\" ");
		buffer.append("/>\r\n");
		buffer.append("</option>\r\n");
		buffer.append("</body>\r\n");
		buffer.append("</html>");
		pEvent.xhtml = buffer.toString();
		this.loadPopSkinStyle();
		// Fills pEvent.client with the popup's rectangle for the current page.
		Utils.getPopPageRect(pEvent.client, 2, -1, false,
				null, getPage());
		pEvent.isNeedDrawRoundRect_ = true;
		pEvent.clickModule_ = this;
		pEvent.target = 1;
		pEvent.isNeedBg_ = true;
		pEvent.isSys_ = true;
		HtmlPage htmlPage = getPage();
		if (htmlPage!= null) {
			pEvent.pageLocation_ = htmlPage.pageLocation_;
		}
		pEvent.clickModule_ = this;
		pEvent.pageType_ = 27;
		EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, pEvent,getPage().getContext());
	}
	
	// Orders files by name
	public static class FileWrapper implements Comparable{ 
        private File file; 
        public FileWrapper(File file){ 
                this.file = file;
        } 

        /**
         * Plain String comparison, so it is case-sensitive and uppercase sorts first, e.g. "B.jpg"
         * before "a.jpg"; the result is folded to -1, 0 or 1.
         */
        public int compareTo(Object another) 
        { 
                FileWrapper fw = (FileWrapper)another; 
                String name = file.getName(); 
                String name1 = fw.getFile().getName(); 
                if(name.compareTo(name1) > 0){ 
                        return 1; 
                }else if(name.compareTo(name1) < 0){ 
                        return -1; 
                }else{ 
                        return 0; 
                } 
        } 
        public File getFile(){ 
                return file; 
        }
}
	
	/**
	 * Returns null when the index is out of range or the item has no tag-129 child.
	 */
	public PhotoUpLoadImageView getPhotoByIndex(int n) {
		if((n < 0) || (n >= childViews_.size()) ){
			return null;
		}
		
		SlidingItemView view = (SlidingItemView)childViews_.get(n);
		for (int i = 0; i < view.childViews_.size(); i++) {
			View cView = view.childViews_.get(i);
			if (cView.getTagType() == 129) {
				return (PhotoUpLoadImageView) cView;
			}
		}
		
		return null;
	}
	
	@Override
	public boolean getParagraphPostParams(LinkeHashMap parameters) {
		String key = "";

		AttributeSet iSet = getAttributes();
		boolean isunsubmit = iSet.getAttribute_Bool(222,false);
		if(isunsubmit) {
			return false;
		}

		key = iSet.getAttribute_Str(200, "");

		if (key.length() > 0) {
			if (childViews_.size() > 0){
				for(int i = 0; i < childViews_.size(); i++){
					PhotoUpLoadImageView childView = getPhotoByIndex(i);
					if(childView != null){
						String imagePath = childView.getImagePath();
						String filename = Utils.getFileShortName(imagePath);
						// Prefers a same-named file in the photo folder, so a thumbnail
						// ".../N_thumbnail/a.jpg" is sent as rootPath's "a.jpg" when that file
						// exists.
						String tpath = rootPath+"/"+filename;
						File file = new File(tpath);
						if(file.exists()){
							imagePath = tpath;
						}
						StringBuffer value = new StringBuffer();
						value.append("tempfilepath:");
						value.append(imagePath);

						String des = childView.getDescribe();
						if (des != null && des.length() > 0) {
							value.append(".@%#*");
							value.append(des);
						}
						parameters.put(key, value.toString());
					}
				}
			}else{
				// With no items the key is still sent, holding only "tempfilepath:".
				StringBuffer value = new StringBuffer();
				value.append("tempfilepath:");
				if (key.length() > 0) {
					parameters.put(key, value.toString());
				}
			}
		}

		return true;
	}
	
	
	
	/**
	 * Also updates the stored record found by the image's short file name; returns false when
	 * there is no photo at index.
	 */
	public boolean setDescribe(int index, String describe) {
		PhotoUpLoadImageView photo = getPhotoByIndex(index);
		if (photo != null) {
			photo.setDescribe(describe);
			
			String imgpath = photo.getImagePath();
			
			String filename = Utils.getFileShortName(imgpath);
			ImageManager.PhotoUploadImageInfo info = ImageManager.getInstance().getPhotoUploadImageInfoById(filename);
			if(info != null){
				info.description = describe;
				ImageManager.getInstance().updatePhotoUploadImageToDataBase(info);
			}
			
			return true;
		}
			return false;
	}
	
	/**
	 * Skips items without an image view, so the list can be shorter than the child count, unlike
	 * getAllDescribes.
	 */
	public ArrayList<String> getDescribes() {
		ArrayList<String> list = new ArrayList<String>();
		String describe = "";

		int cnt = childViews_.size();
		for (int index = 0; index < cnt; index++) {
			PhotoUpLoadImageView photo = getPhotoByIndex(index);
			if (photo != null) {
				describe = photo.getDescribe();
				list.add(describe);
			}
		}

		return list;
	}
	
	public int getPreferredSpan(int axis, Context ctx) {

		if (axis == Base.Y_AXIS) {
			return viewHeight_;
		} else {
			return viewWidth_;
		}
	}
	
	/**
	 * Runs the script only when one is set and the page has a script engine.
	 */
	public void onBack() {
		if(onBackStr != null && onBackStr.length() > 0){
			HtmlPage page = getPage();
			if(page != null && page.js_ != null){
				page.js_.parseScript(String.valueOf(onBackStr), false);
			}
		}
	}
	
	/**
	 * Falls back to load when attribute 731 is absent.
	 */
	public String getValue() {
		AttributeSet iSet = getAttributes();
		return iSet.getAttribute_Str(731, load);
	}

	public String getCacheValue() {
		return getValue();
	}

	/**
	 * Restores the folder through setForderName, which rebuilds and refreshes the view.
	 */
	public void setCacheValue(String cacheValue) {
		setForderName(cacheValue);
	}
	
	@Override
	public void dispose() {
		super.dispose();
		thumbnailphotoPaths.clear();
		photoPaths.clear();
		CallBackManager.getInstance().remove(this);
		System.gc();
	}

}
