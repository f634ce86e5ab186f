/*
 * Gives scripts a File object bound to one path. The constructors resolve the given path against
 * the current app and page through Utils.getFileFullPath and turn backslashes into forward
 * slashes. They add a trailing slash for directories and work out parentPath from the result. The
 * other methods wrap java.io.File operations on that path: existence, size, delete, create,
 * rename, copy and listing. listFiles returns children as new JSFileValue objects that share the
 * same window global.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeDate;
import org.mozilla.javascript.ScriptableObject;

/**
 * 文件对象，封装了文件自身的常用方法
 * File as: File={file:只读},例如：var nFile=new File("c:/1.pdf");
 * 
 */
public class JSFileValue extends ScriptableObject {

	private static final long serialVersionUID = 11231231231L;
	/**
	 * Points at the resolved path, which keeps its trailing slash for directories.
	 */
	private File file_;
	/**
	 * Resolved parent directory ending in "/", or "" when the path has no slash.
	 */
	private String parentPath="";

	
	public JSFileValue() {}
	
	/**
	 * Arguments are the path and an isDir flag. A missing path becomes "" and a missing flag
	 * becomes false.
	 */
	public JSFileValue(JSWindowValue glob, Object[] args_) {
		this.glob_ = glob;
		//file path

		String path_ = JSUtil.getParamString(args_, 0);
		if(path_==null)
			path_="";
		Boolean isDir=JSUtil.getParamBoolean(args_, 1);
		if(isDir==null)
			isDir=Boolean.valueOf(false);
		String appid_ = Global.getGlobal().currentApp_;
		HtmlPage page_ = glob_.getPageWindow();
		String realpath_ = Utils.getFileFullPath(appid_, path_,
				page_.pageLocation_, page_.pushidentifier_);
		// Doubled slashes are collapsed before backslashes are turned into forward slashes.
		realpath_=realpath_.replace("//", "/");
		realpath_=realpath_.replace("\\", "/");
		if(isDir && !realpath_.endsWith("/")){
			realpath_+="/";
		}
		
		// For "/sd/app/docs/", the slash is dropped only for the parent calculation, giving
		// "/sd/app/docs" and a parentPath of "/sd/app/". For "/sd/a.txt", the parent is "/sd/".
		String fullPath=realpath_;
		if(realpath_.endsWith("/") ){
			realpath_=realpath_.substring(0, realpath_.length()-1);
		}
		if(realpath_.lastIndexOf('/')>=0){
			parentPath=realpath_.substring(0,realpath_.lastIndexOf('/')+1);
		}else{
			parentPath="";
		}
		file_ = new File(fullPath);
		
	}
	
	/**
	 * Same resolution as the argument constructor, but with the path and directory flag passed
	 * directly; listFiles builds children this way.
	 */
	public JSFileValue(JSWindowValue glob, String path_, boolean isDir) {
		this.glob_ = glob;
		//file path
		String appid_ = Global.getGlobal().currentApp_;
		HtmlPage page_ = glob_.getPageWindow();
		String realpath_ = Utils.getFileFullPath(appid_, path_,
				page_.pageLocation_, page_.pushidentifier_);
		realpath_=realpath_.replace("//", "/");
		realpath_=realpath_.replace("\\", "/");
		if(isDir && !realpath_.endsWith("/")){
			realpath_+="/";
		}
		String fullPath=realpath_;
		if(realpath_.endsWith("/") ){
			realpath_=realpath_.substring(0, realpath_.length()-1);
		}
		if(realpath_.lastIndexOf('/')>=0){
			parentPath=realpath_.substring(0,realpath_.lastIndexOf('/')+1);
		}else{
			parentPath="";
		}
		file_ = new File(fullPath);
		
	}
	
	/**
	 * 判断当前File对象是否为目录
	 */
	public boolean jsFunction_isFolder() {
		return file_.isDirectory();
	}
	
	/**
	 * 获取当前File对象的父目录。
	 */
	public String jsFunction_getParent() {
		return parentPath;
	}
	
	/**
	 * 判断File对象是否存在
	 */
	public boolean jsFunction_exists() {
		return file_.exists();
	}
	
	/**
	 * 获得文件大小
	 */
	public Object jsFunction_length() {
		// Returns 0 for directories and missing paths; otherwise the size in bytes as a long.
		return file_.isFile()?file_.length():0L;
	}

	/**
	 * 删除文件或文件夹
	 */
	public boolean jsFunction_deleteFile() {
		// A missing path gives false. Directories are removed through FileUtils.deleteFolder and
		// plain files with delete. Any exception is logged and gives false.
		try{
			boolean success = false;
			if(!file_.exists()){
				return false;
			}
			if (file_.isDirectory()) {
				success = FileUtils.deleteFolder(file_);
			} else {
				success = file_.delete();
			}
			return success;
		}catch(Exception e){
			Log.e(e.getMessage());
		}
		return false;
	}
	
	/**
	 * 创建文件夹
	 */
	public boolean jsFunction_mkdir() {
		boolean success = false;
		try {
			file_.mkdir();
			success = true;
		} catch (Exception e) {
			Log.e(e.getMessage());
			success = false;
		}

		return success;
	}
	public boolean jsFunction_mkdirs() {
		boolean success = false;
		try {
			file_.mkdirs();
			success = true;
		} catch (Exception e) {
			Log.e(e.getMessage());
			success = false;
		}

		return success;
	}
	public boolean jsFunction_createFile() {
		boolean success = false;
		try {
			// Missing parent directories are created first; if that fails, false is returned
			// before the file is attempted.
			if(!"".equals(parentPath)){
				File parent=new File(parentPath);
				if(!parent.exists()){
					if(!parent.mkdirs()){
						return success;
					};
				}	
			}
			
			file_.createNewFile();
			success = true;
		} catch (IOException e) {
			Log.e(e.getMessage());
		}

		return success;
	}

	/**
	 * The destination is resolved and normalised the same way as the constructor path; a null or
	 * empty destination gives false.
	 */
	public boolean jsFunction_renameTo(Object[] args_) {
		String destPath = JSUtil.getParamString(args_, 0);
		if(destPath==null || destPath.length()==0){
			return false;
		}
		String appid_ = Global.getGlobal().currentApp_;
		HtmlPage page_ = glob_.getPageWindow();
		String realDestpath_ = Utils.getFileFullPath(appid_, destPath,
				page_.pageLocation_, page_.pushidentifier_);
		realDestpath_=realDestpath_.replace("//", "/");
		realDestpath_=realDestpath_.replace("\\", "/");
		File dest = new File(realDestpath_);
		try {
			if (file_.renameTo(dest)) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	public boolean jsFunction_copyTo(Object[] args_) {
		String destPath = JSUtil.getParamString(args_, 0);
		if(destPath==null || destPath.length()==0){
			return false;
		}
		// For a directory, the destination tree is created and everything is copied with
		// FileUtils.copyAllDirectory. The page comes from the window global, or from
		// Utils.getPageButAlertPage when there is none.
		if (file_.isDirectory()){
			String appid_ = Global.getGlobal().currentApp_;
			HtmlPage page_;
			if (glob_ != null) {
				page_ = glob_.getPageWindow();
			} else {
				page_ = Utils.getPageButAlertPage();
			}
			String realDestpath_ = Utils.getFileFullPath(appid_,
					destPath, page_.pageLocation_,
					page_.pushidentifier_);
			realDestpath_=realDestpath_.replace("//", "/");
			realDestpath_=realDestpath_.replace("\\", "/");
			File dest = new File(realDestpath_);
			
			dest.mkdirs();
			FileUtils.copyAllDirectory(file_.getPath(), dest.getPath(), null);
			return true;
			
		}else{
			if (file_.exists()){
				FileInputStream is = null;
				FileOutputStream os = null;
				File rDest;

				// In the plain-file case, the destination is always resolved against
				// Utils.getPageButAlertPage, not the window global.
				HtmlPage page_ = Utils.getPageButAlertPage();
				String appid_ = Global.getGlobal().currentApp_;
				String realDestpath_ = Utils.getFileFullPath(appid_, destPath,
						page_.pageLocation_, page_.pushidentifier_);
				realDestpath_=realDestpath_.replace("//", "/");
				realDestpath_=realDestpath_.replace("\\", "/");
				rDest = new File(realDestpath_);
				
				// Copies in 1024-byte chunks. An existing destination is truncated and overwritten
				// by FileOutputStream, and a missing source falls through to false.
				byte[] buf = new byte[1024];
				
				try {
					if (!rDest.exists()) {
						rDest.createNewFile();
					}

					is = new FileInputStream(file_);
					os = new FileOutputStream(rDest);

					int len;
					while ((len = is.read(buf)) != -1) {
						os.write(buf, 0, len);
					}
					
					return true;
				} catch (Exception e) {
					Log.e(e.getMessage());
					return false;
				} finally{
					try{
						is.close();
						os.close();
					}catch(Exception e){
						Log.e(e.getMessage());
					}
				}
			}
		}

		return false;
	}
	
	/**
	 * A non-blank filter is a Java regex matched against each child's full path, the directory
	 * path plus "/" plus the name. For example, ".+\\.txt$" accepts "/sd/docs/a.txt". A blank or
	 * missing filter lists everything.
	 */
	public Object jsFunction_list(Object[] args_) {
		String filter=JSUtil.getParamString(args_, 0);;
		File files[]=null;
		
		if(filter==null || (filter!=null && filter.trim().length()==0)){
			files=file_.listFiles();
		}else{
			final String filterTmp=filter;
			files=file_.listFiles(new FilenameFilter() {
				
				//类似js中的file.list(/.+\.txt$/);
				@Override
				public boolean accept(File file, String name) {
					String path = file.getAbsolutePath();
					if(!path.endsWith("/")){
						path=path+"/";
					}
					path=path+name;
					if(path.matches(filterTmp)){
						return true;
					}else{
						return false;
					}
				}
			});
		}
		
		
		ArrayList<Object> list_;
		
		// listFiles gives null when the path is not a directory or cannot be read, and this
		// becomes an empty array.
		if(files == null){
			list_ = new ArrayList<Object>(0);
			return new NativeArray(list_);
		}
		
		list_ = new ArrayList<Object>(files.length);
		
		int len = files.length;
		for(int i = 0; i < len; i++){
			// Only absolute path strings are returned here, unlike listFiles.
			list_.add(files[i].getAbsolutePath());
		}
		NativeArray nativeArray = new NativeArray(list_);
		return nativeArray;
	}
	
	/**
	 * Here the regex is matched against the bare file name, not the full path, and each child
	 * comes back as a File object.
	 */
	public Object jsFunction_listFiles(Object[] args_) {
		String filter=JSUtil.getParamString(args_, 0);;
		File files[]=null;
		if(filter==null || (filter!=null && filter.trim().length()==0)){
			files=file_.listFiles();
		}else{
			final String filterTmp=filter;
			files=file_.listFiles(new FilenameFilter() {
				
				//类似js中的file.list(/.+\.txt$/);
				@Override
				public boolean accept(File file, String name) {
					if(name.matches(filterTmp)){
						return true;
					}else{
						return false;
					}
				}
			});
		}
		
		
		ArrayList<Object> list_;
		
		if(files == null){
			list_ = new ArrayList<Object>(0);
			return new NativeArray(list_);
		}
		
		list_ = new ArrayList<Object>(files.length);
		
		int len = files.length;
		for(int i = 0; i < len; i++){
			File fileParam = files[i];
			// Passing the child's directory flag gives directory children their trailing slash and
			// the right parentPath.
			JSFileValue value_ = new JSFileValue(glob_, fileParam.getAbsolutePath(), fileParam.isDirectory());
			list_.add(value_);
		}
		NativeArray nativeArray = new NativeArray(list_);
		return nativeArray;
	}
	
	public String jsFunction_getFilePath() {
		return file_.getAbsolutePath();
	}
	
	public String jsFunction_getFileName() {
		return file_.getName();
	}
	
	public Object jsFunction_getModifiedDate(){
		// lastModified is in milliseconds since the epoch and is 0 for a missing file, which gives
		// a date at the epoch.
		long time = file_.lastModified();
		
		NativeDate data_ = new NativeDate(time);
		return data_;
	}

	@Override
	public String getClassName() {
		return "File";
	}
	
	public String jsGet_objName() {
		return "file";
	}

	@Override
	public String toString() {
		return "Object";
	}
}
