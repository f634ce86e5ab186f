/*
 * Gives scripts read-only access to one download's record, held in the public downloadInfo_ field
 * that starts as a new DownLoadInfo. Sizes come back as decimal strings, and updateTime is
 * recomputed from the file's last-modified time on each read when the file at filePath_ exists,
 * otherwise the stored value is returned.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.manager.DownLoadInfo;

import java.io.File;
import java.text.SimpleDateFormat;

import org.mozilla.javascript.ScriptableObject;

public class JSDownloadInfo extends ScriptableObject{
	
	private static final long serialVersionUID = 2799019930254180487L;
	
	public DownLoadInfo downloadInfo_ = new DownLoadInfo();
	
	
	public JSDownloadInfo() {
		super();
		
	}
	
	public JSDownloadInfo(JSWindowValue windowValue, Object []news) {
		super();
	}

	@Override
	public String getClassName() {
		return "DownloadInfo";
	}
	
	
	public int jsGet_type(){
		return downloadInfo_.type_;
	}
	
	public String jsGet_fileName(){
		return downloadInfo_.fileName_;
	}
	
	public String jsGet_filePath(){
		return downloadInfo_.filePath_;
	}
	
	public String jsGet_url(){
		return downloadInfo_.url_;
	}
	
	public String jsGet_totalSize(){
		return String.valueOf(downloadInfo_.totalBytes_);
	}
	
	public String jsGet_downloadedSize(){
		return String.valueOf(downloadInfo_.currentBytes_);
	}
	
	/**
	 * The time is formatted in the default time zone and written back to updateTime_, so it stays
	 * as the last known value if the file is later removed.
	 */
	public String jsGet_updateTime(){
		File file = new File(downloadInfo_.filePath_);
		if (file.exists()) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long lastModified = file.lastModified();
			downloadInfo_.updateTime_ = sdf.format(lastModified);
		}
		return downloadInfo_.updateTime_;
	}

	public String jsGet_objName(){
	    return "downloadinfo";
	}

}
