/*
 * Drives a handwriting or graffiti view backed by a folder of image files under the root given by
 * getRootForderPath. The constructor reads the folder, the file name and a display type from the
 * element's attributes. It then loads the first image file found in that folder and picks a mode.
 * toFile empties the folder of files, saves the new bitmap there, and records the folder and file
 * name in HandWritingCacheManager as either an insert or an update. Folder and file paths are
 * checked with isInsideFolder against the root before files are listed or written.
 */
package com.welmerex.gaea.client.html.view;

import android.graphics.Bitmap;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.manager.HandWritingCacheManager;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 手写控件.
 * 
 */
public class HandWritingView extends HandSignView {
	public Bitmap mPaperBitmap;

	public int graffitiSize; // 涂鸦的画笔大小

	public int brushSize; // 画笔的大小

	public int paintColor; // 画笔的颜色

	public HandWritingView(Element e) {
		super(e);
		CallBackManager.getInstance().put(this);
		idHandWriting = true;
		AttributeSet atts = getAttributes();
		loadForder_ = atts.getAttribute_Str(731, "");//图片的文件夹路径
		fileName = atts.getAttribute_Str(357, "");//要加载的文件名称
		showtype = atts.getAttribute_Int(663, 0);// 当前模式
		// loadImage resets isDraw_ before it searches the folder, so it must run before the mode
		// checks below, which may set isDraw_ again when the target file already exists.
		loadImage();
		nPenColor = atts.getAttribute_Color(333, 0, false);
		// Types 1 and 3 select graffiti mode, and types 0 and 2 select handwriting mode; any other
		// value leaves mode_ as it already was.
		if (showtype == 1){
			this.mode_ = InfoConstants.HANDWRITINGMODE_GRAFFITI;
			File imgFile = new File(getFilePath());
			if(imgFile.exists()){
				isDraw_ = true;
			}
		}
		else if (showtype == 0) {
			mode_ = InfoConstants.HANDWRITINGMODE_HANDWRITING;
		}
		else if (showtype == 2){
			mode_ = InfoConstants.HANDWRITINGMODE_HANDWRITING;
		}
		else if (showtype == 3){
			mode_ = InfoConstants.HANDWRITINGMODE_GRAFFITI;
			File imgFile = new File(getFilePath());
			if(imgFile.exists()){
				isDraw_ = true;
			}
		}
		
		// Initial sizes come from the static minimums in InfoConstants, so raising the minimum
		// through setMinPenSize changes the brush size of views built afterwards.
		graffitiSize =InfoConstants.minGraffiti;
		brushSize = InfoConstants.minBrushSize;
		paintColor = 9;
	}

	public int getBrushSize() {
		return brushSize;
	}

	public void setBrushSize(int brushSize) {
		this.brushSize = brushSize;
	}
	
	public int getgraffitiSize() {
		return graffitiSize;
	}

	public void setgraffitiSize(int graffitiSize) {
		this.graffitiSize = graffitiSize;
	}

	public void setPenColor(int paintColor) {
		this.paintColor = paintColor;
	}

	public int getPaintColor() {
		return paintColor;
	}
	public int getMode(){
		return mode_;
	}

	/**
	 * 读取文件夹下图片
	 * 
	 */
	private void loadImage() {
		// 获取当前文件夹下的文件名称
		if (loadForder_ != null && loadForder_.length() > 0) {
			String forderPath = getForderPath();
			File file = new File(forderPath);
			// A folder that resolves outside the root is treated as empty: files stays null,
			// nailPath ends as "" and isDraw_ as false.
			File files[] = isInsideFolder(getRootForderPath(), forderPath) ? file.listFiles() : null;
			nailPath = "";
			isDraw_ = false;
			// Only the first plain file in listFiles order is used, and directories are skipped.
			// isLoadCache_ is set even when no file is found.
			for (int i = 0; files != null && i < files.length; i++) {
				// 不能显示文件夹
				if (!files[i].isDirectory()) {
					nailPath = files[i].getAbsolutePath();
					isDraw_ = true;
					break;
				}
			}
			isLoadCache_ = true;
		}
	}
	public String getForderName(){
		return loadForder_;
	}
	/**
	 * 设置文件夹.
	 * 
	 * @param name
	 */
	public boolean setForderName(String name) {
		// The path is built as root + '/' + name. A name such as "../x" resolves outside the root
		// and is rejected, and so is a folder that does not exist; in both cases attributes and
		// fields are left unchanged.
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append(getRootForderPath());
		strBuffer.append('/');
		strBuffer.append(name);
		if (!isInsideFolder(getRootForderPath(), strBuffer.toString()))
			return false;
		File file = new File(strBuffer.toString());
		if (!file.exists())
			return false;

		getAttributes().setAttribute(731, name);// 文件夹名称
		loadForder_ = name;
		forderPath_ = strBuffer.toString();
		//对于新加载的文件夹塞入文件
		loadImage();
		return true;
	}
	/**
	 * 当前文件路径.
	 */
	public String getFilePath() {
		String path = getForderPath();
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append(path);
		strBuffer.append('/');
		
		// When no file name is configured, each call builds a fresh name. It is 17 digits of local
		// time down to the millisecond, an underscore, the last 8 characters of imsi_ (all of it
		// if it has 8 or fewer) and ".png". For example, a 15-character imsi_ keeps its characters
		// at indexes 7 to 14.
		if (fileName != null && fileName.length() > 0) {
			strBuffer.append(fileName);
		} else {
			//文件名称：yyyyMMddHHmmssSSS_倒数8字节
			String imsi = Global.getGlobal().imsi_;
			int len = imsi.length();
			if (len > 8) {
				imsi = imsi.substring(len - 8);
			}
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyyMMddHHmmssSSS");
			Date date = Calendar.getInstance().getTime();
			strBuffer.append(format.format(date));
			strBuffer.append("_");
			strBuffer.append(imsi);
			strBuffer.append(".");
			strBuffer.append("png");
		}
		return strBuffer.toString();
	}
	/**
	 * 获取文件路径.
	 */
	public String getGraffitiPath() {
		return nailPath;
	}
	/**
	 * 保存到文件夹.
	 * 
	 * @param bitmap
	 * @param type 手写或者涂鸦 type:InfoConstants.HANDWRITINGMODE_HANDWRITING
	 */
	public void toFile(Bitmap bitmap,int type) {
		String path = getForderPath();
		String filePath = getFilePath();
		// Both the folder and the target file must resolve inside their parents, or nothing is
		// deleted or written.
		if (!isInsideFolder(getRootForderPath(), path) || !isInsideFolder(path, filePath)) {
			return;
		}
		File file = new File(path);
		File files[] = file.listFiles();
		// Every plain file in the folder is deleted before saving, so the folder keeps only the
		// new image, which is the one loadImage later finds first.
		for (int i = 0; files!=null&&i < files.length; i++) {
			if (!files[i].isDirectory()) {
				FileUtils.deleteFolder(files[i]);
			}
		}
		
		
		nailPath = filePath;
		Utils.savePicture(bitmap, filePath);
		String forderName = this.loadForder_;
		String fileName = Utils.getFileShortName(filePath);

		//判断上述是新增还是修改
		EventObj.HandWritingData data=new EventObj.HandWritingData();
		data.forderName_ = forderName;
		data.fileName_ = fileName;
		// The record type is "0" for handwriting mode and "1" for any other type. The record is
		// updated when the same folder and short file name already exist, and inserted otherwise.
		if(type == InfoConstants.HANDWRITINGMODE_HANDWRITING)
			data.type_ = "0";
		else
			data.type_ = "1";
		if(HandWritingCacheManager.getInstance(null).isExist(forderName, fileName)){
			HandWritingCacheManager.getInstance(null).upDate(data);
		}else{
			HandWritingCacheManager.getInstance(null).insert(data);
		}
		
		invalidate();
	}

	private static boolean isInsideFolder(String base, String path) {
		try {
			String basePath = new File(base).getCanonicalPath();
			String targetPath = new File(path).getCanonicalPath();
			// The separator is appended before the prefix test so that a sibling such as /data/ab2
			// does not count as inside /data/ab. An equal path counts as inside, and a resolution
			// failure returns false.
			return targetPath.equals(basePath)
					|| targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		// The paper bitmap is recycled and set to null, so a repeated dispose skips it.
		if (mPaperBitmap != null && !mPaperBitmap.isRecycled()) {
			mPaperBitmap.recycle();
			mPaperBitmap = null;
		}
		localCanvas = null;
	}
}
