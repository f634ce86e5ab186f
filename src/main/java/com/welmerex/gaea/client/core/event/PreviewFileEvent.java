/*
 * Bundles what a file preview or download request needs: app id, URL, page number, request type,
 * local path, service kind, page id, charset, zip settings, display flags and extra headers. The
 * constructor passes 47 to EventObj and gives every String field except parentUrl a default, so
 * only parentUrl starts null.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.os.LinkeHashMap;

/**
 * 下载文件
 */
public class PreviewFileEvent extends EventObj {
    public SubmitFormEvent subMitFormEvent_;
	/**appid*/
	public String appid_;
	
	/** 请求的URL*/
	public String url_;
	
	/** 对应的页面号，界面上压栈数*/
	public String pageNum_;
	
	/** 请求的类型:json,xml,url,file,feed,other*/
	public String type_;
	
	/** 下载paht路径*/ 
	public String path_;
	
	/**
	 * 标识使用新服务类型AccessServlet2或是老服务NCServiceServlet
	 * nativeAccess2：AccessServlet2 
	 * nativenc：NCServiceServlet
	 */
	public String urlType_;
	
	/** htmlpage页面的id*/
	public String htmlPageUniqueIdentifier_;
	
    public PreviewFileEvent() {
        super(47);
    
        appid_ = "";

        url_ = "";

        pageNum_ = "";

        type_ = "";

        path_ = "";
     
        urlType_ = "";
     
        htmlPageUniqueIdentifier_ = "";
       
        subMitFormEvent_ = null;
  
        // GB2312 stays the charset until a caller assigns another name.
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
    /**
     * 父页面的Url
     */
    public String parentUrl;
   
    /**添加参数request的dtype****/
    public String datatype;
    
    /**
     * 是否显示进度条
     */
    public boolean isShowNCView_;
    public boolean isHideProcess;
    
    /**
     * Field initializers such as this one run before the constructor body, so the constructor's
     * later assignment of the same value is what finally stands.
     */
    public boolean isNeedOpenNewPage_ = true;
    
    public boolean isTextToImg_ = false;
    /**打开目标窗口*/
    public int target_ = 1;
    public LinkeHashMap headerMaps_;
}
