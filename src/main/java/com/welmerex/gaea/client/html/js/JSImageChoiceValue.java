/*
 * Exposes an album picker to page scripts, with a fresh time-stamped directory for each picking
 * session. creatCameraFile resolves rootPath, writes the new directory name into a "usepath" file
 * there, and moves rootPath into that directory. jsFunction_start copies the script callbacks onto
 * the page, lists the files already in rootPath, and opens the album. It passes the width, the
 * maximum count, the directory and the number of files already present to the picker.
 */
package com.welmerex.gaea.client.html.js;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

public class JSImageChoiceValue extends ScriptableObject {
	private static final long serialVersionUID = 112312321313L;
	/**
	 * Passed to Utils.toOpenAlbum on every start, together with the fixed compress value of 100.
	 */
	private final static int viewId = 1010;
	int compress = 100;
	String rootPath;
	String path_;
	HtmlPage page_;
	/**
	 * Defaults are 0 for pwidth_ and 5 for nums_, set in the constructor and init; scripts can
	 * change them, and start passes both unchanged to the picker.
	 */
	int pwidth_,nums_;
	Function onCallBack_ = null;
	public Function callbackImageChoice_ = null;
	ArrayList<String> paths ;

	public JSImageChoiceValue() {
		super();
	}

	public JSImageChoiceValue(JSWindowValue window) {
		glob_ = window;
	}

	public JSImageChoiceValue(JSWindowValue window, Object[] args) {
		glob_ = window;
		// page_ must be assigned before creatCameraFile, which reads page_.appid_; rootPath is
		// still null here, so the default tmp directory is the base.
		page_ = window.getPageWindow();
		nums_ = 5;
		pwidth_ = 0;
		creatCameraFile();
		paths = new ArrayList<String>();
		path_ = Global.getFileRootPath() + "data/tmp/";
	}

	public void init() {
		onCallBack_ = null;
		callbackImageChoice_ = null;
		// page_ is assigned first for the same reason as in the constructor, because
		// creatCameraFile below dereferences it.
		page_ = Utils.getPageButAlertPage();
		nums_ = 5;
		pwidth_ = 0;
		creatCameraFile();
		paths = new ArrayList<String>();
		path_ = Global.getFileRootPath() + "data/tmp/";
	}

	public Object jsGet_pwidth() {
		return pwidth_;
	}

	public void jsSet_pwidth(int disabled) {
		pwidth_ = disabled;
	}

	public Object jsGet_nums() {
		return nums_;
	}

	public void jsSet_nums(int disabled) {
		nums_ = disabled;
	}
	
	public String jsGet_path() {
		return path_;
	}

	/**
	 * A non-empty value becomes the base for a new session directory under that path, while null
	 * or empty restores the default path_ without creating a directory.
	 */
	public void jsSet_path(String disabled) {
		if (disabled != null && disabled.length() > 0) {
			path_ = disabled;
			rootPath = disabled+"/";
			creatCameraFile();
		}else {
			path_ = Global.getFileRootPath() + "data/tmp/";
			rootPath = path_+"/";
		}
	}


	public void jsSet_onCallback(Function disabled) {
		onCallBack_ = disabled;
	}

	/**
	 * 绑定 dialog事件
	 */
	public void jsFunction_start() {
		Context context = GaeaMain.getContext();
		HtmlPage page = page_;
		View v = null;
		if (page != null) {
			v = page_.getRootView().getTitleBarView();
			// Handing the callbacks to the page before opening the album lets the page reach them
			// when the picker reports back.
			page_.callback_ = onCallBack_;
			page_.callbackImageChoice_ = callbackImageChoice_;
		}
		// Refreshes paths so that paths.size() below counts the files already in the session
		// directory.
		jsFunction_getFilePaths();
		Utils.toOpenAlbum(context,pwidth_,300,compress,nums_, viewId, rootPath, "", v,
				paths.size(),"0");
	}
	
	public  void creatCameraFile() {
		if (rootPath != null && rootPath.length() > 0) {
			String filePath = page_.getRootView().getUrlPath(rootPath);
			rootPath = filePath;
		}else {
			rootPath = Global.getFileRootPath() + "data/tmp/";
		}
		String usePathFilePath = rootPath+"usepath";
		File file = new File(usePathFilePath);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				Log.e(e.getMessage());
			}
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		Calendar calendar = Calendar.getInstance();
		String time = format.format(calendar.getTime());
		// Example: appid_ "a1" gives "a1" followed by the 14 digits of yyyyMMddHHmmss, which
		// becomes the new subdirectory of rootPath.
		String usePath = page_.appid_ + time;
		FileUtils.writeFile(usePathFilePath, usePath);
		rootPath = rootPath+usePath + "/";
		File rootFile = new File(rootPath);
		if (!rootFile.exists()) {
			rootFile.mkdirs();
		}
	}
	
	
	/**
	 * Clears paths and refills it with the absolute paths of the entries directly inside rootPath;
	 * a directory that does not exist yields an empty array.
	 */
	public Object jsFunction_getFilePaths() {
		paths.clear();
		if (rootPath != null || rootPath.length() > 0) {
			File mediaStorageDir = new File(rootPath);
			File[] files = null;
			if (mediaStorageDir.exists()) {
				if (rootPath != null) {
					files = mediaStorageDir.listFiles();
				}
			}
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					paths.add(files[i].getAbsolutePath());
				}
			}
		}
		return new NativeArray(paths.toArray());
	}

	@Override
	public String getClassName() {
		return "ImageChoice";
	}

	public String jsGet_objName() {
		return "imagechoice";
	}
}
