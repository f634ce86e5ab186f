/*
 * Exposes a PhotoUpLoadView to scripts as the photoupload object. Getters read the view's id,
 * name, counts and folders, and functions read or edit per-index paths, descriptions and
 * summaries, delete or clear files, and open the camera or album. setView must be called before
 * any other member, since it stores the cast view that all of them read. Lists from the view are
 * returned as Rhino NativeArray objects, and index-taking functions return null or false when the
 * first argument is missing. Before launching capture, each camera and album entry point compares
 * the thumbnails already held with the view's photo limit.
 */
package com.welmerex.gaea.client.html.js;

import android.content.Context;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.PhotoUpLoadView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;

public class JSPhotoUploadValue extends JSCtrlValue {
	private static final long serialVersionUID = -3393551364294376583L;
	private PhotoUpLoadView photoUploadView_;

	@Override
	public void setView(View v) {
		// Stores the cast view that every other member dereferences; super.setView is not called
		// here.
		photoUploadView_ = (PhotoUpLoadView) v;
	}

	public String jsGet_id() {
		return photoUploadView_.getID();
	}

	public String jsGet_name() {
		return photoUploadView_.getName();
	}

	public int jsGet_length() {
		return photoUploadView_.getLength();
	}

	public int jsGet_selected() {
		return photoUploadView_.getSelected();
	}

	public String jsGet_rootpath() {
		return photoUploadView_.getRootPath();
	}

	public String jsGet_foldername() {
		return photoUploadView_.getForderName();
	}


	public String jsGet_className() {
		return photoUploadView_.getCssClassName();
	}

	public void jsSet_className(String name) {
		photoUploadView_.setCssClassName(name);
	}

	public Object jsFunction_getFilePaths() {
		ArrayList<String> paths = photoUploadView_.getFilePaths();
		// The Java list is copied into a Rhino array so scripts can index it and read length.
		Object result = new NativeArray(paths.toArray());
		return result;
	}
	public Object jsFunction_getThumbnailFilePaths() {
		ArrayList<String> paths = photoUploadView_.getThumbnailFilePaths();
		Object result = new NativeArray(paths.toArray());
		return result;
	}

	public String jsFunction_getFilePath(Object[] multiArgs) {
		Integer index = JSUtil.getParamInteger(multiArgs, 0);
		if (index == null)
			return null;
		String result = "";
		ArrayList<String> paths = photoUploadView_.getFilePaths();
		// An index at or past the end yields "" rather than null, e.g. with 3 paths index 3
		// returns "".
		if (paths.size() > index)
			result = paths.get(index);
		return result;
	}

	public Object jsFunction_getFile(Object[] multiArgs) {
		Integer index = JSUtil.getParamInteger(multiArgs, 0);
		if (index == null)
			return null;
		JSFileValue file = null;
		String path = photoUploadView_.getFile(index);
		// A null or empty path from the view yields null instead of a JSFileValue.
		if (path != null && path.length() > 0) {
			file = new JSFileValue(this.glob_, path, false);
		}
		return file;
	}

	public String jsFunction_getDescribe(Object[] multiArgs) {
		Integer index = JSUtil.getParamInteger(multiArgs, 0);
		if (index == null)
			return null;
		return photoUploadView_.getDescribe(index);
	}

	public boolean jsFunction_setDescribe(Object[] multiArgs) {
		Integer index = JSUtil.getParamInteger(multiArgs, 0);
		if (index == null)
			return false;
		String describe = JSUtil.getParamString(multiArgs, 1);
		return photoUploadView_.setDescribe(index, describe);
	}

	public boolean jsFunction_load(Object[] multiArgs) {
		String path = JSUtil.getParamString(multiArgs, 0);
		// The first argument is passed to the view as the folder to load from; the view's result
		// is returned as is.
		return photoUploadView_.setForderName(path);
	}

	public Object jsFunction_getDescribes() {
		ArrayList<String> descs = photoUploadView_.getAllDescribes();
		Object result = new NativeArray(descs.toArray());
		return result;
	}

	public String jsFunction_getSummary(Object[] multiArgs) {
		Integer index = JSUtil.getParamInteger(multiArgs, 0);
		if (index == null)
			return null;
		return photoUploadView_.getSummary(index);
	}

	// 相机拍照接口：传参为true时弹出选择菜单，为false时直接打开相机拍照
	public void jsFunction_openCameraUpload(Object[] multiArgs) {
		// A missing argument makes the call a no-op; true shows the choice menu and false opens
		// the camera directly.
		Boolean openFunction = JSUtil.getParamBoolean(multiArgs, 0);
		if (openFunction == null)
			return;
		HtmlPage page = Utils.getPageButAlertPage();
		page.lastLink = null;
		Context context = page.context_;
		if (openFunction) {
			this.photoUploadView_.showPopMenu();
		} else {
			// When the limit is reached a long toast built from two string resources around
			// photopNums is shown and nothing is opened, e.g. with photopNums 5 and 5 thumbnails
			// held.
			if(photoUploadView_.thumbnailphotoPaths.size() >= photoUploadView_.photopNums){
				Toast.makeText(
						context,
						context.getString(R.string.exmobi_cameraalbum_canselect) + photoUploadView_.photopNums + 
						context.getString(R.string.exmobi_cameraalbum_image), Toast.LENGTH_LONG).show();
				return;
			}
			// The camera file is created before the camera starts; the current thumbnail count is
			// passed along with the limit.
			this.photoUploadView_.creatCameraFile();
			Utils.toStartCamera(context, photoUploadView_.pWidth, photoUploadView_.thumbnailpwidth, photoUploadView_.compress,
					photoUploadView_, photoUploadView_.rootPath, photoUploadView_.thumbnailsRootPath,
					photoUploadView_.photopNums, photoUploadView_.thumbnailphotoPaths.size(), photoUploadView_.isfront,
					photoUploadView_.savealbum, photoUploadView_.pWidthIsSetByAttrs);
		}
	}

	/**
	* 扩展openCameraUpload方法，加一个用户选择的方式
	* OpenFunction == 0 为选择，1为拍照，2为相册
	* */
	public void jsFunction_openCameraUploadEx(Object[] multiArgs) {
		// With no argument the mode defaults to 0 and the choice menu is shown; values other than
		// 0, 1 and 2 do nothing.
		int openFunction = 0;
		if (multiArgs != null && multiArgs.length > 0)
			openFunction = JSUtil.getParamInteger(multiArgs, 0);
		HtmlPage page = Utils.getPageButAlertPage();
		page.lastLink = null;
		Context context = page.context_;
		if (openFunction == 0) {
			this.photoUploadView_.showPopMenu();
		} else if(openFunction == 1) {
			if(photoUploadView_.thumbnailphotoPaths.size() >= photoUploadView_.photopNums){
				Toast.makeText(
						context,
						context.getString(R.string.exmobi_cameraalbum_canselect) + photoUploadView_.photopNums +
								context.getString(R.string.exmobi_cameraalbum_image), Toast.LENGTH_LONG).show();
				return;
			}
			this.photoUploadView_.creatCameraFile();
			Utils.toStartCamera(context, photoUploadView_.pWidth, photoUploadView_.thumbnailpwidth, photoUploadView_.compress,
					photoUploadView_, photoUploadView_.rootPath, photoUploadView_.thumbnailsRootPath,
					photoUploadView_.photopNums, photoUploadView_.thumbnailphotoPaths.size(), photoUploadView_.isfront,
					photoUploadView_.savealbum, photoUploadView_.pWidthIsSetByAttrs);
		} else if (openFunction == 2){
			if(photoUploadView_.thumbnailphotoPaths.size() >= photoUploadView_.photopNums){
				Toast.makeText(
						context,
						context.getString(R.string.exmobi_cameraalbum_canselect) + photoUploadView_.photopNums +
								context.getString(R.string.exmobi_cameraalbum_image), Toast.LENGTH_LONG).show();
				return;
			}
			this.photoUploadView_.creatCameraFile();
			View view = null;
			// The title bar view is looked up only when the upload view has a page; otherwise null
			// is passed to the album.
			if(photoUploadView_.getPage() != null){
				view = photoUploadView_.getPage().getRootView().getTitleBarView();
			}
			// The album is given the limit and the number of thumbnails already held, plus the
			// view id and both root paths.
			Utils.toOpenAlbum(context, photoUploadView_.pWidth, photoUploadView_.thumbnailpwidth, photoUploadView_.compress,
					photoUploadView_.photopNums, photoUploadView_.viewId, photoUploadView_.rootPath, photoUploadView_.thumbnailsRootPath,
					view, photoUploadView_.thumbnailphotoPaths.size(),"");
		}
	}

	public boolean jsFunction_deleteFile(Object[] multiArgs) {
		Integer index = JSUtil.getParamInteger(multiArgs, 0);
		// A missing index returns false without touching the view.
		if (index == null)
			return false;
		return photoUploadView_.deleteFile(index);
	}

	public boolean jsFunction_clearFile() {
		return photoUploadView_.clearFile();
	}

	@Override
	public Object jsGet_style() {
		return super.jsGet_style();
	}



	public String jsGet_objName() {
		return "photoupload";
	}
	
	@Override
	public String getClassName() {
		return "JSPhotoUploadValue";
	}
}
