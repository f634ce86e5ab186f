/*
 * Bundles a signature submit request with the same request fields as the signature upload event
 * plus a filePath, passing 79 to EventObj.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.os.LinkeHashMap;

public class SignatureSubmitEvent  extends EventObj {

	public String appid_;

	/** 请求的URL*/
	public String url_;

	/** 对应的页面号，界面上压栈数*/
	public String pageNum_;

	/** 请求的类型:json,xml,url,file,feed,other*/
	public String type_;

	/** 下载paht路径*/ 
	public String path_;
	
	public String filePath = "";

	public SignatureSubmitEvent(){
		super(79);

		appid_ = "";

		url_ = "";

		pageNum_ = "";

		type_ = "";

		path_ = "";

		// Fields declared below the constructor can be assigned here, since Java fields exist
		// before the body runs; every String field except filePath, which has its own initializer,
		// gets its default in this body.
		htmlPageUniqueIdentifier_ = "";

		subMitFormEvent_ = null;

		charset_ = "GB2312";

		method_ = "1";

		fileName_ = "";

		zipFileType_ = "";

		isShowNCView_ = false;

		isHideProcess = false;


		isNeedOpenNewPage_ = true;

		isTextToImg_ = false;

		target_ = 1;

		datatype = "0";
		headerMaps_ = new LinkeHashMap();
	}



	/** htmlpage页面的id*/
	public String htmlPageUniqueIdentifier_;

	/**
	 * 请求的编码方式
	 */
	public String charset_;

	/**
	 * 是否以gzip方式进行压缩，暂时不使用
	 */
	public String method_;

	/**
	 * 模板名称（压缩使用）
	 */
	public String fileName_;

	/**
	 * 压缩类型：text、image、video、radio（压缩使用）
	 */
	public String zipFileType_;

	public SubmitFormEvent subMitFormEvent_;

	/**添加参数request的dtype****/
	public String datatype;

	/**
	 * 是否显示进度条
	 */
	public boolean isShowNCView_;
	public boolean isHideProcess;

	public boolean isNeedOpenNewPage_ = true;

	public boolean isTextToImg_ = false;
	/**打开目标窗口*/
	public int target_ = 1;
	public LinkeHashMap headerMaps_;
}
