/*
 * Caches previewed files on disk and in the PreviewCaches table, and turns a cached or freshly
 * received preview into page markup or view updates. A request first goes through
 * processPreviewFileEvent, which looks the file up by md5, page number, type and path; on a hit it
 * calls updateWindow at once, and on a miss sendHttpRequest posts the event to the data manager
 * module. A reply enters processPreviewFileRsp or processSignatureFileRsp, which write the bytes
 * into a per-type cache directory (only the first also records a row) and hand the cache path to
 * updateWindow. The singleton, the static database handle, the focus view and two flags are state
 * shared across these calls.
 */
package com.welmerex.gaea.client.html.view.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.data.DataManagerModule;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.PreviewFileEvent;
import com.welmerex.gaea.client.core.event.SubmitFormEvent;
import com.welmerex.gaea.client.core.mng.DataBaseManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.AlertPage;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.FileBrowserItemView;
import com.welmerex.gaea.client.html.view.FilePreview;
import com.welmerex.gaea.client.html.view.HtmlView;
import com.welmerex.gaea.client.html.view.ImgPreview;
import com.welmerex.gaea.client.html.view.OpenFileView;
import com.welmerex.gaea.client.html.view.PageBarPreview;
import com.welmerex.gaea.client.html.view.PreviewTextView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.manager.AdapterDataManager;
import com.welmerex.gaea.client.manager.HttpReqInfo;
import com.welmerex.gaea.client.os.DateTime;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.db.BasicDataBase;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.photoview.ui.ViewPagerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Singleton reached through getInstance; every cache lookup, insert and cleanup runs against the
 * static sysDb_, so a database must be set before any of them is called.
 */
public class PreviewManager {
	// 预览类型
	public static final String PREVIEWTYPE_TEXT = "0";
	public static final String PREVIEWTYPE_IMAGE = "1";
	public static final String PREVIEWTYPE_ZIP = "2";
	public static final String PREVIEWTYPE_EXCEL = "3";
	public static final String PREVIEWTYPE_SIGNATUREIMAGE = "4";
	public static final String PREVIEWTYPE_SIGNATUREIMAGEPRIVEW = "5";
	// 数据类型
	public static final String PREVIEWDATATYPE_HTML = "1"; // html
	public static final String PREVIEWDATATYPE_NORMAL = "0"; // 图片等
	/**
	 * Used both as the id written on every pagebarpreview element and as the key updateWindow
	 * passes to getElementById to find that bar again.
	 */
	public static final String PAGEBARID = "pagebarpreview"; // PageBar 的id

	/**
	 * Name of the cache root under the system data directory; each per-type folder below is placed
	 * one level under it.
	 */
	public final static String PREVIEWCACHEDIR = "previewcache";
	public final static String PREVIEWCACHEDIR_IMG = "img";
	public final static String PREVIEWCACHEDIR_SIGNIMG = "signimg";
	public final static String PREVIEWCACHEDIR_TEXT = "text";
	public final static String PREVIEWCACHEDIR_ZIP = "zip";
	public final static String PREVIEWCACHEDIR_EXCEL = "excel";
	public final static String PREVIEWCACHEDIR_FILEBOX = "filebox"; // 文件柜缓存目录
	public final static String SYSTEM_DIRECTORY_DATA = "data"; // 系统data目录
	/**
	 * Focus view consulted by filePreviewCtrl to decide whether a reply can refresh a view in
	 * place; sendHttpRequest replaces it with a new FilePreview after posting a request.
	 */
	public View foucsView_ = null;

	public static final String tag = "PreviewManager";
	/**
	 * Created lazily by the first getInstance call of either form and cleared by
	 * exitPreviewManager.
	 */
	private static PreviewManager gInstance_ = null;

	/**
	 * Static and public, so it is shared by every instance and can be set or cleared from outside;
	 * the constructor only overwrites it with a non-null database.
	 */
	public static BasicDataBase sysDb_ = null;

	/**
	 * Cache path returned by the last reply handler, then passed straight to updateWindow.
	 */
	private String cachImgfilePath;
	/**
	 * Set when the image branch of updateWindow requests page 2 before showing the pager; the next
	 * time that branch starts the pager it lowers the reported current page by one and resets this
	 * flag.
	 */
	private boolean isSendReq = false;
	/**
	 * Set when a new excel page is opened so the next refresh of an excel view (tag type 103) is
	 * skipped once, because that page has just been built from the same data.
	 */
	private boolean isFirstExcelReq = false;

	/**
	 * Constructor.
	 * 
	 * @param db
	 *            The database object of system.
	 */
	private PreviewManager(BasicDataBase db) {
		// A null database leaves any earlier sysDb_ in place, so a later construction never erases
		// a handle that is already set.
		if (db != null) {
			sysDb_ = db;
		}
	}

	/**
	 * Returns a static instance of this class.
	 * 
	 * @return PreviewManager
	 */
	public static PreviewManager getInstance() {
		// The first call of either getInstance form decides the database; later calls return the
		// same object and ignore their arguments.
		if (gInstance_ == null) {
			gInstance_ = new PreviewManager(DataBaseManager.getInstance(
					GaeaMain.getContext()).getSysDb());
		}

		return gInstance_;
	}

	/**
	 * Returns a static instance of this class.
	 * 
	 * @return PreviewManager
	 */
	public static PreviewManager getInstance(BasicDataBase db) {
		// When the instance already exists the db argument is ignored entirely, even when it
		// differs from the current sysDb_.
		if (gInstance_ == null) {
			gInstance_ = new PreviewManager(db);
		}

		return gInstance_;
	}

	/**
	 * 退出预览管理器
	 * 
	 */
	public static void exitPreviewManager() {
		// Clearing both fields means the next getInstance builds a new instance and fetches the
		// system database again.
		gInstance_ = null;
		sysDb_ = null;
	}

	/**
	 * 创建数据库table。
	 * 
	 * @param context
	 */
	public void createTable(final Context context) {
		String sql = null;

		// The table definition is read from a sys file at run time; a failed update is only
		// logged, so callers are not told about it.
		sql = FileUtils.readFile(
				Utils.getSysFilePath("sys", "createpreviewtable.sql"), context);

		if (!PreviewManager.sysDb_.executeUpdate(sql)) {
			Log.e("createpreviewtable.sql", "createTable():Can NOT create image table!");
		}
	}

	/**
	 * 获得字符串文件缓存目录路径。
	 * 
	 * @return String
	 */
	public String getTextCacheDirPath() {
		// Result is the cache root followed by "/" and the subfolder name; the other five
		// directory getters below use the same pattern with their own subfolder.
		StringBuffer strBuf = new StringBuffer();
		strBuf.append(Utils.getSysFilePath(SYSTEM_DIRECTORY_DATA,
				PREVIEWCACHEDIR));
		strBuf.append("/");
		strBuf.append(PREVIEWCACHEDIR_TEXT);
		return strBuf.toString();
	}

	/**
	 * 获得图片文件缓存目录路径。
	 * 
	 * @return String
	 */
	public String getImgCacheDirPath() {
		StringBuffer strBuf = new StringBuffer();
		strBuf.append(Utils.getSysFilePath(SYSTEM_DIRECTORY_DATA,
				PREVIEWCACHEDIR));
		strBuf.append("/");
		strBuf.append(PREVIEWCACHEDIR_IMG);
		return strBuf.toString();
	}

	/**
	 * Signature images get a folder separate from ordinary images so that the two caches never
	 * share file names.
	 */
	public String getSignImgCacheDirPath() {
		StringBuffer strBuf = new StringBuffer();
		strBuf.append(Utils.getSysFilePath(SYSTEM_DIRECTORY_DATA,
				PREVIEWCACHEDIR));
		strBuf.append("/");
		strBuf.append(PREVIEWCACHEDIR_SIGNIMG);
		return strBuf.toString();
	}

	/**
	 * 获得zip文件缓存目录路径。
	 * 
	 * @return String
	 */
	public String getZipCacheDirPath() {
		StringBuffer strBuf = new StringBuffer();
		strBuf.append(Utils.getSysFilePath(SYSTEM_DIRECTORY_DATA,
				PREVIEWCACHEDIR));
		strBuf.append("/");
		strBuf.append(PREVIEWCACHEDIR_ZIP);
		return strBuf.toString();
	}

	/**
	 * 获得excel文件缓存目录路径。
	 * 
	 * @return String
	 */
	public String getExcelCacheDirPath() {
		StringBuffer strBuf = new StringBuffer();
		strBuf.append(Utils.getSysFilePath(SYSTEM_DIRECTORY_DATA,
				PREVIEWCACHEDIR));
		strBuf.append("/");
		strBuf.append(PREVIEWCACHEDIR_EXCEL);
		return strBuf.toString();
	}

	/**
	 * 获得文件柜文件缓存目录路径。
	 * 
	 * @return String
	 */
	public String getFileBoxCacheDirPath() {
		StringBuffer strBuf = new StringBuffer();
		strBuf.append(Utils.getSysFilePath(SYSTEM_DIRECTORY_DATA,
				PREVIEWCACHEDIR));
		strBuf.append("/");
		strBuf.append(PREVIEWCACHEDIR_FILEBOX);
		return strBuf.toString();
	}

	/**
	 * 检查缓存目录。
	 * 
	 * @return boolean 调用结果 true：执行成功；false：执行失败
	 */
	public boolean checkCacheDirectory() {
		// Creates the root and each of the six subfolders when missing; mkdirs also creates any
		// missing parents, so the order of the checks does not matter.
		String cacheDirRoot = Utils.getSysFilePath(SYSTEM_DIRECTORY_DATA,
				PREVIEWCACHEDIR);
		File dirFile = new File(cacheDirRoot);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}

		// 检查图片目录
		String imgCachDir = getImgCacheDirPath();
		dirFile = new File(imgCachDir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		// 检查签名图片目录
		String SignImgCachDir = getSignImgCacheDirPath();
		dirFile = new File(SignImgCachDir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}

		// 检查字符串目录
		String txtCachDir = getTextCacheDirPath();
		dirFile = new File(txtCachDir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}

		// 检查zip目录
		String zipCachDir = getZipCacheDirPath();
		dirFile = new File(zipCachDir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		// 检查excel目录
		String excelCachDir = getExcelCacheDirPath();
		dirFile = new File(excelCachDir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}

		// 检查filebox目录
		String fileboxCachDir = getFileBoxCacheDirPath();
		dirFile = new File(fileboxCachDir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}

		return true;
	}

	/**
	 * 初始化预览管理器。
	 */
	public void init() {
		checkCacheDirectory();
	}

	/**
	 * 根据md5获取预览数据。
	 * 
	 * @param md5
	 * @return String 预览数据
	 */
	public String getPreviewData(String md5) {

		ArrayList<String> paths = getPreviewDatas(md5);

		if ((paths != null) && (paths.size() > 0)) {
			return paths.get(0);
		} else {
			return null;
		}
	}

	/**
	 * 获取指定下标的字符串值。
	 * 
	 * @param array
	 * @param index
	 * @return String
	 */
	public String getValueByIndex(String[] array, int index) {
		// Returns null for a null array, an index outside 0..length-1 or a null element, so
		// callers can read optional columns from a short or sparse query row without a range
		// check.
		if (array == null) {
			return null;
		}

		if ((index < 0) || (index >= array.length)) {
			return null;
		}

		if ((array[index] == null) && (index >= 0)) {
			return null;
		}

		return array[index].toString();
	}

	/**
	 * 处理预览文件事件。
	 * 
	 * @param event
	 */
	public boolean processPreviewFileEvent(PreviewFileEvent event, String md5_,
			Context ctx, String filename, String viaUrl) {
		// The lookup key is md5 plus page number, preview type and source path; a row whose cache
		// file no longer exists is deleted inside getCacheFilePath and counts as a miss.
		PreviewDataInfo previewDataInfo = getCacheFilePath(md5_,
				event.pageNum_, event.type_, event.path_);

		if (previewDataInfo != null) {

			// 已经有缓存了
			String path = previewDataInfo.path_;
			// Only zip records get extra validation before reuse; every other type found in the
			// cache is shown directly.
			if (previewDataInfo.previewtype_.equals(PREVIEWTYPE_ZIP)) {
				String isNeedDelete = "";
				// A parent url that is null, empty or the literal text "null" marks a top-level
				// archive record; the literal case arises because escapeSqlText writes a null
				// parent url into the row as the four characters null.
				if ((previewDataInfo.parentUrl == null)
						|| (previewDataInfo.parentUrl.length() == 0)
						|| (previewDataInfo.parentUrl.equalsIgnoreCase("null"))) {
					// 没有parenturl的压缩包记录，删除后重新请求
					if ((previewDataInfo.zipPath_ != null)
							&& (previewDataInfo.zipPath_.length() > 0)
							&& ((previewDataInfo.zipPath_.endsWith(".zip") || (previewDataInfo.zipPath_
									.endsWith(".rar"))))) {
						isNeedDelete = previewDataInfo.zipPath_;
					} else if ((previewDataInfo.url_ != null)
							&& (previewDataInfo.url_.length() > 0)
							&& ((previewDataInfo.url_.endsWith(".zip")
									|| previewDataInfo.url_.endsWith(".rar") || (event.subMitFormEvent_ != null)))) {
						isNeedDelete = previewDataInfo.url_;
					}
					// The stored archive path is checked first and the url second; the url also
					// qualifies when the event carries a submitted form. Example: zipPath_ "a.rar"
					// deletes every row whose url or parenturl is "a.rar", then false tells the
					// caller to request the file again.
					if (isNeedDelete.length() > 0) {
						String updateSql = "delete from PreviewCaches where url = '"
								+ escapeSqlText(isNeedDelete)
								+ "' " + "or parenturl = '" + escapeSqlText(isNeedDelete) + "';";
						sysDb_.executeUpdate(updateSql);
						return false;
					}
				}
			}

			// A cache hit shows the stored page, total, types and md5 from the row, while the app
			// id, page identifier, target and charset come from the current event.
			updateWindow(path, previewDataInfo.url_,
					previewDataInfo.parentUrl, event.appid_,
					event.htmlPageUniqueIdentifier_, previewDataInfo.pagenum_,
					previewDataInfo.totalPage_, previewDataInfo.previewtype_,
					previewDataInfo.switchtype_, event.path_,
					previewDataInfo.md5_, previewDataInfo.datatype_, ctx,
					event.isNeedOpenNewPage_, event.target_, event.isTextToImg_, event.charset_,
					filename, viaUrl, event.urlType_);

			return true;
		}
		return false;
	}

	/**
	 * 获取预览页面的html数据
	 * 
	 * @param url
	 * @param switchtype
	 * @param previewtype
	 * @param curpage
	 * @param totalpage
	 * @param path
	 * @param md5
	 * @param datatype
	 * @param pageParameters
	 *            参数变量
	 * @param ctx
	 * @return String
	 */
	public String getHtmlPageXhtml(String url, String parentUrl,
			String switchtype, String previewtype, String curpage,
			String totalpage, String path, String fullpath, String md5,
			String datatype, HashMap<String, String> pageParameters,
			Context ctx, String charset, String fileName, String viaUrl, String urlType) {
		StringBuffer strBuf = new StringBuffer(100);
		StringBuffer sbf;
		String sb = "";
		// The literal "1" equals PREVIEWTYPE_IMAGE; within the image type, the data type then
		// decides between a browser page over a cached html file and an imgpreview element.
		if (previewtype.equalsIgnoreCase("1")) {
			if (datatype.equalsIgnoreCase(PREVIEWDATATYPE_HTML)) {
				// html,转换为browser进行处理
				try {
					// Trailing AlertPage pages of the active window are removed from the last one
					// backwards; the loop stops at the first other page, and that page's app id,
					// location and push identifier resolve the cached file path.
					Window activeWin = ((WinManagerModule) EventManager
							.getInstance().getModule(Module.MODULE_WINMANAGER))
							.getActiveWindow();
					HtmlPage page = null;
					if (activeWin != null) {
						int pagesize = activeWin.getHtmlPages().size();
						for (int i = pagesize - 1; i >= 0; i--) {
							page = activeWin.getHtmlPages().get(i);
							if (page instanceof AlertPage) {
								activeWin.removePage(page);
							} else {
								break;
							}
						}
					}
					sbf = new StringBuffer();
					String filepath = Utils.getFileFullPath(page.appid_,
							path.toString(), page.pageLocation_,
							page.pushidentifier_);
					FileUtils.readTxtFile(filepath, sbf);
					// As in the excel branch below, the base URL is inserted only when the file
					// has none yet and has a head tag.
					String content = sbf.toString();
					sb = (content.indexOf("<base href=") < 0) ? insertBaseURL(content, md5) : null;
					// A null result, from insertBaseURL or because a base tag was already present,
					// leaves the cached file untouched; otherwise the file is deleted and
					// rewritten with the base tag.
					if (sb != null) {
						File del = new File(filepath);
						if (del.exists()) {
							del.delete();
						}

						FileUtils.writeFile(filepath, sb);
					}

				} catch (Exception e) {
					Log.e(e.getMessage());
				}

				// The browser element loads the cache path as given, while the page bar and the
				// other preview elements receive the escaped source url so they can request
				// further pages.
				strBuf.append("<html>\r\n");

				String title = Utils
						.getString(R.string.exmobi_res_msg_priview);

				strBuf.append("<head>");
				strBuf.append("<title show=\"false\" >");
				strBuf.append(title);
				strBuf.append("</title>");
				strBuf.append("<meta content=\"charset=");
				strBuf.append(charset);
				strBuf.append("\"/>");
				strBuf.append("</head>");

				strBuf.append("<body style=\"margin:0;padding:0;background-color:#FFFFFF\">\r\n");
				strBuf.append("<browser ");
				strBuf.append("url=\"");
				strBuf.append(path);
				strBuf.append("\" ");
				strBuf.append("urlType=\"");
				strBuf.append(urlType);
				strBuf.append("\" ");
				strBuf.append("filename=\"");
				strBuf.append(fileName);
				strBuf.append("\" ");
				strBuf.append("ispreview=\"");
				strBuf.append("true");
				strBuf.append("\" ");
				strBuf.append("/>\r\n");
				strBuf.append("</body>\r\n");

				// The footer page bar appears when there is more than one page or switching is on.
				// Example: totalpage "1" with switchtype "0" gives no footer, while totalpage "4"
				// gives one whatever the switch type.
				if (!totalpage.equalsIgnoreCase("1")
						|| switchtype.equalsIgnoreCase("1")) {
					// 添加footer元素
					strBuf.append("<footer>\r\n");

					// 添加pagebarpreview元素,呈现在底部
					strBuf.append("<pagebarpreview ");
					strBuf.append("id=\"");
					strBuf.append(PAGEBARID);
					strBuf.append("\" ");
					strBuf.append("url=\"");
					strBuf.append(Utils.escapexml(url));
					strBuf.append("\" ");
					strBuf.append("urlType=\"");
					strBuf.append(Utils.escapexml(urlType));
					strBuf.append("\" ");
					strBuf.append("filename=\"");
					strBuf.append(Utils.escapexml(fileName));
					strBuf.append("\" ");
					strBuf.append("curpage=\"");
					strBuf.append(curpage);
					strBuf.append("\" ");
					strBuf.append("totalpage=\"");
					strBuf.append(totalpage);
					strBuf.append("\" ");
					strBuf.append("switchtype=\"");
					strBuf.append(switchtype);
					strBuf.append("\" ");
					strBuf.append("type=\"");
					strBuf.append(previewtype);
					strBuf.append("\" ");
					strBuf.append("/>\r\n");
					strBuf.append("</footer>\r\n");
				}
				strBuf.append("<menubar show=\"false\" />\r\n");

				strBuf.append("</html>");
			} else {
				// 处理图片数据。
				strBuf.append("<html>\r\n");
				// 处理标题数据。
				String title = Utils
						.getString(R.string.exmobi_res_msg_priview);

				strBuf.append("<head>\r\n");
				strBuf.append("<meta content=\"charset=");
				strBuf.append(charset);
				strBuf.append("\"/>");
				strBuf.append("<title show=\"false\" >");
				strBuf.append(title);
				strBuf.append("</title>");
				strBuf.append("</head>\r\n");

				strBuf.append("<body style=\"margin:0;padding:0\">\r\n");

				strBuf.append("<imgpreview ");

				strBuf.append("url=\"");
				strBuf.append(Utils.escapexml(url));
				strBuf.append("\" ");
				strBuf.append("urlType=\"");
				strBuf.append(Utils.escapexml(urlType));
				strBuf.append("\" ");
				strBuf.append("filename=\"");
				strBuf.append(Utils.escapexml(fileName));
				strBuf.append("\" ");
				strBuf.append("curpage=\"");
				strBuf.append(curpage);
				strBuf.append("\" ");
				strBuf.append("totalpage=\"");
				strBuf.append(totalpage);
				strBuf.append("\" ");
				strBuf.append("switchtype=\"");
				strBuf.append(switchtype);
				strBuf.append("\" ");
				strBuf.append("filepath=\"");
				strBuf.append(path);
				strBuf.append("\" ");
				strBuf.append(" />");

				strBuf.append("</body>");
				strBuf.append("<menubar show=\"false\" />");
				strBuf.append("</html>");
			}

		} else if (previewtype.equalsIgnoreCase(PREVIEWTYPE_SIGNATUREIMAGE)) {
			strBuf.append("<html");
			// The orientation attribute is appended inside the html tag.
			strBuf.append(" orientation=\"");
			strBuf.append("port\"");
			strBuf.append(">\r\n");
			// 处理标题数据。
			String title = Utils
					.getString(R.string.exmobi_res_msg_priview);

			strBuf.append("<head>\r\n");
			strBuf.append("<meta content=\"charset=");
			strBuf.append(charset);
			strBuf.append("\"/>");
			strBuf.append("<title show=\"false\" >");
			strBuf.append(title);
			strBuf.append("</title>");
			strBuf.append("</head>\r\n");

			strBuf.append("<body style=\"margin:0;padding:0\">\r\n");

			strBuf.append("<signaturepreview ");

			strBuf.append("url=\"");
			strBuf.append(Utils.escapexml(url));
			strBuf.append("\" ");
			strBuf.append("urlType=\"");
			strBuf.append(Utils.escapexml(urlType));
			strBuf.append("\" ");
			strBuf.append("filename=\"");
			strBuf.append(Utils.escapexml(fileName));
			strBuf.append("\" ");
			strBuf.append("curpage=\"");
			strBuf.append(curpage);
			strBuf.append("\" ");
			strBuf.append("totalpage=\"");
			strBuf.append(totalpage);
			strBuf.append("\" ");
			strBuf.append("switchtype=\"");
			strBuf.append(switchtype);
			strBuf.append("\" ");
			strBuf.append("filepath=\"");
			strBuf.append(path);
			strBuf.append("\" ");
			strBuf.append("type=\"");
			strBuf.append("signature");
			strBuf.append("\" ");
			strBuf.append("style=\"");
			// For both signature types the viaUrl argument is written into the element's style
			// attribute rather than into a url attribute.
			strBuf.append(viaUrl);
			strBuf.append("\" ");
			strBuf.append(" />");
			strBuf.append("</body>");
			strBuf.append("<menubar show=\"false\" />");
			strBuf.append("</html>");

		} else if (previewtype.equalsIgnoreCase(PREVIEWTYPE_SIGNATUREIMAGEPRIVEW)) {
			strBuf.append("<html>\r\n");
			// 处理标题数据。
			String title = Utils
					.getString(R.string.exmobi_res_msg_priview);

			strBuf.append("<head>\r\n");
			strBuf.append("<meta content=\"charset=");
			strBuf.append(charset);
			strBuf.append("\"/>");
			strBuf.append("<title show=\"false\" >");
			strBuf.append(title);
			strBuf.append("</title>");
			strBuf.append("</head>\r\n");

			strBuf.append("<body style=\"margin:0;padding:0\">\r\n");

			strBuf.append("<signaturepreview ");

			strBuf.append("url=\"");
			strBuf.append(Utils.escapexml(url));
			strBuf.append("\" ");
			strBuf.append("urlType=\"");
			strBuf.append(Utils.escapexml(urlType));
			strBuf.append("\" ");
			strBuf.append("filename=\"");
			strBuf.append(Utils.escapexml(fileName));
			strBuf.append("\" ");
			strBuf.append("curpage=\"");
			strBuf.append(curpage);
			strBuf.append("\" ");
			strBuf.append("totalpage=\"");
			strBuf.append(totalpage);
			strBuf.append("\" ");
			strBuf.append("switchtype=\"");
			strBuf.append(switchtype);
			strBuf.append("\" ");
			strBuf.append("filepath=\"");
			strBuf.append(path);
			strBuf.append("\" ");
			strBuf.append("type=\"");
			strBuf.append("signpreview");
			strBuf.append("\" ");
			strBuf.append("style=\"");
			strBuf.append(viaUrl);
			strBuf.append("\" ");
			strBuf.append(" />");
			strBuf.append("</body>");
			strBuf.append("<menubar show=\"false\" />");
			strBuf.append("</html>");

		} else if (previewtype.equalsIgnoreCase(PREVIEWTYPE_TEXT)) {
			// 处理文本数据。
			strBuf.append("<html>\r\n");

			// 处理标题数据。
			String title = Utils
					.getString(R.string.exmobi_res_msg_priview);

			strBuf.append("<head>\r\n");
			strBuf.append("<meta content=\"charset=");
			strBuf.append(charset);
			strBuf.append("\"/>");
			strBuf.append("<title show=\"false\" >");
			strBuf.append(title);
			strBuf.append("</title>");
			strBuf.append("</head>\r\n");

			strBuf.append("<body style=\"margin:0;padding:0;background-color:#FFFFFF\">\r\n");
			// 添加previewtext元素
			strBuf.append("<previewtext ");
			strBuf.append("ispreview=\"");
			strBuf.append("true");
			strBuf.append("\" ");
			strBuf.append("curpage=\"");
			strBuf.append(curpage);
			strBuf.append("\" ");
			strBuf.append("totalpage=\"");
			strBuf.append(totalpage);
			strBuf.append("\" ");
			strBuf.append("style=\"");
			strBuf.append("color:#000000");
			strBuf.append("\" ");
			strBuf.append("url=\"");
			strBuf.append(Utils.escapexml(url));
			strBuf.append("\" ");
			strBuf.append("urlType=\"");
			strBuf.append(Utils.escapexml(urlType));
			strBuf.append("\" ");
			strBuf.append("filename=\"");
			strBuf.append(Utils.escapexml(fileName));
			strBuf.append("\" ");
			strBuf.append("switchtype=\"");
			strBuf.append(switchtype);
			strBuf.append("\" ");
			strBuf.append("type=\"");
			strBuf.append(previewtype);
			strBuf.append("\" ");

			strBuf.append(" >");

			// 添加文件内容
			String content = FileUtils.readFile(path, ctx);
			// For text previews path is the cache file, whose text is read here. It is escaped for
			// xml, and when missing or empty the no-preview message is shown.
			content = (content == null) ? "" : Utils.escapexml(content);
			// An empty file or a file that cannot be read shows the localized no-preview text in
			// place of an empty element.
			if (content.length() <= 0) {
				content = Utils.getString(R.string.exmobi_res_msg_nopriview);
			}
			strBuf.append(content);

			strBuf.append("</previewtext>");

			strBuf.append("</body>\r\n");
			strBuf.append("<menubar show=\"false\" />\r\n");
			strBuf.append("</html>");
		} else if (previewtype.equalsIgnoreCase(PREVIEWTYPE_ZIP)) {
			// 处理压缩包数据。
			strBuf.append("<html>\r\n");

			// 处理标题数据。
			String title = Utils
					.getString(R.string.exmobi_res_msg_priview);

			// 添加head元素
			strBuf.append("<head>");

			strBuf.append("<title show=\"false\" >");
			strBuf.append(title);
			strBuf.append("</title>");

			strBuf.append("<meta content=\"charset=");
			// Unlike the other branches, the zip page always declares UTF-8 and ignores the
			// charset argument.
			strBuf.append("UTF-8");
			strBuf.append("\"/>");

			strBuf.append("</head>\r\n");

			// 添加header元素
			strBuf.append("<header>");

			// 添加titlebar元素
			strBuf.append("<titlebar style=\"title-color:#565656;\" preview=\"true\" title=\"");
			strBuf.append(title);
			strBuf.append("\" iconhref=\"window.close()\"");
			strBuf.append(" hidericon=\"true\"");
			strBuf.append("/>");

			strBuf.append("</header>");

			strBuf.append("<body style=\"margin:0;padding:0;\">\r\n");

			// 添加文本内容
			String xmlData = FileUtils.readFile(path.toString(), ctx);
			if (xmlData == null) {
				xmlData = "";
			}

			// If the conversion throws, the exception is logged and the raw cached xml read above
			// is appended to the body unchanged.
			try {
				xmlData = OpenFileView.getPreviewZipFileXhtml(xmlData, fullpath,
						url, parentUrl, urlType);

			} catch (Exception e) {
				Log.e(e.getMessage());
			}

			strBuf.append(xmlData);

			strBuf.append("</body>\r\n");

			strBuf.append("<menubar show=\"false\" />\r\n");

			strBuf.append("</html>");
		} else if (previewtype.equalsIgnoreCase(PREVIEWTYPE_EXCEL)) {

			// Same html handling as the image branch, except a base tag is inserted only into a
			// file that is non-empty and has none yet, and the page adds a fixed title element and
			// a transparent browser.
			if (datatype.equalsIgnoreCase(PREVIEWDATATYPE_HTML)) {
				// html,转换为browser进行处理
				try {
					Window activeWin = ((WinManagerModule) EventManager
							.getInstance().getModule(Module.MODULE_WINMANAGER))
							.getActiveWindow();
					HtmlPage page = null;
					if (activeWin != null) {
						int pagesize = activeWin.getHtmlPages().size();
						for (int i = pagesize - 1; i >= 0; i--) {
							page = activeWin.getHtmlPages().get(i);
							if (page instanceof AlertPage) {
								activeWin.removePage(page);
							} else {
								break;
							}
						}
					}
					sbf = new StringBuffer();
					String filepath = Utils.getFileFullPath(page.appid_,
							path.toString(), page.pageLocation_,
							page.pushidentifier_);
					FileUtils.readTxtFile(filepath, sbf);
					String content = sbf.toString();
					if (content != null && content.length() > 0
							&& content.indexOf("<base href=") < 0) {
						sb = insertBaseURL(sbf.toString(), md5);
						File del = new File(filepath);
						if (sb != null && del.exists()) {
							del.delete();
						}

						FileUtils.writeFile(filepath, sb);
					}

				} catch (Exception e) {
					Log.e(e.getMessage());
				}

				strBuf.append("<html style=\"openanimation:none;closeanimation:none\">\r\n");

				String title = Utils
						.getString(R.string.exmobi_res_msg_priview);

				strBuf.append("<head>");
				strBuf.append("<title show=\"false\" >");
				strBuf.append(title);
				strBuf.append("</title>");
				strBuf.append("<meta content=\"charset=");
				strBuf.append(charset);
				strBuf.append("\"/>");
				strBuf.append("</head>");

				strBuf.append("<fixset style=\"margin:0;padding:0;background-color:#FFFFFF\">\r\n<fix style=\"right:0;top:0;\" >\r\n");
				strBuf.append("<previewwebtitle/>\r\n");
				strBuf.append("</fix>\r\n</fixset>\r\n");

				strBuf.append("<body style=\"margin:0;padding:0;background-color:#FFFFFF\">\r\n");
				strBuf.append("<browser ");
				strBuf.append("url=\"");
				strBuf.append(path);
				strBuf.append("\" ");
				strBuf.append("urlType=\"");
				strBuf.append(urlType);
				strBuf.append("\" ");
				strBuf.append("filename=\"");
				strBuf.append(Utils.escapexml(fileName));
				strBuf.append("\" ");
				strBuf.append("ispreview=\"");
				strBuf.append("true");
				strBuf.append("\" ");
				strBuf.append("transparent=\"");
				strBuf.append("true");
				strBuf.append("\" ");
				strBuf.append("/>\r\n");
				strBuf.append("</body>\r\n");

				if (!totalpage.equalsIgnoreCase("1")
						|| switchtype.equalsIgnoreCase("1")) {
					// 添加footer元素
					strBuf.append("<footer>\r\n");

					// 添加pagebarpreview元素,呈现在底部
					strBuf.append("<pagebarpreview ");
					strBuf.append("id=\"");
					strBuf.append(PAGEBARID);
					strBuf.append("\" ");
					strBuf.append("url=\"");
					strBuf.append(Utils.escapexml(url));
					strBuf.append("\" ");
					strBuf.append("urlType=\"");
					strBuf.append(Utils.escapexml(urlType));
					strBuf.append("\" ");
					strBuf.append("filename=\"");
					strBuf.append(Utils.escapexml(fileName));
					strBuf.append("\" ");
					strBuf.append("curpage=\"");
					strBuf.append(curpage);
					strBuf.append("\" ");
					strBuf.append("totalpage=\"");
					strBuf.append(totalpage);
					strBuf.append("\" ");
					strBuf.append("switchtype=\"");
					strBuf.append(switchtype);
					strBuf.append("\" ");
					strBuf.append("type=\"");
					strBuf.append(previewtype);
					strBuf.append("\" ");
					strBuf.append("/>\r\n");
					strBuf.append("</footer>\r\n");
				}
				strBuf.append("<menubar show=\"false\" />\r\n");
				strBuf.append("</html>");
			} else {
				// 处理标题数据。
				String title = Utils
						.getString(R.string.exmobi_res_msg_priview);

				// The cached xml is split by parseExcelData: the first table goes into tabBuff,
				// and pageParameters receives a page-number to sheet-name map that is later sent
				// with the open-page event.
				String xml = FileUtils.readFile(path.toString(), ctx);
				StringBuffer tabBuff = new StringBuffer();
				StringBuffer navBuff = new StringBuffer();
				parseExcelData(xml, curpage, tabBuff, navBuff, pageParameters);

				// 处理表格数据。
				strBuf.append("<html>\r\n");

				// 添加head元素
				strBuf.append("<head>");
				strBuf.append("<title show=\"false\" >");
				strBuf.append(title);
				strBuf.append("</title>");
				strBuf.append("<meta content=\"charset=");
				strBuf.append(charset);
				strBuf.append("\"/>");
				strBuf.append("</head>");

				// 添加header元素
				strBuf.append("<header>");

				// 添加titlebar元素
				strBuf.append("<titlebar caption=\"返回\" title=\"");
				strBuf.append(title);
				strBuf.append("\" iconhref=\"window.close()\"");
				strBuf.append(" hidericon=\"true\"");
				strBuf.append("/>");

				strBuf.append("</header>");

				strBuf.append("<body style=\"margin:0;padding:0;background-image:url(sys:res\\img\\desktopview\\center_desktopview.png)\""
						+ " urlType=\"" + Utils.escapexml(urlType) + "\">\r\n");
				// When the xml holds no table an empty preview table is written, so the body is
				// never left without a table element.
				if (tabBuff.length() > 0) {
					strBuf.append(tabBuff);
				} else {
					strBuf.append("<table ispreview=\"true\"> </table>");
				}
				strBuf.append("</body>\r\n");

				// Unlike the html branches, this footer depends only on the page count; the switch
				// type alone never adds the page bar.
				if (!totalpage.equalsIgnoreCase("1")) {
					// 添加footer元素
					strBuf.append("<footer>\r\n");

					// 添加pagebarpreview元素,呈现在底部
					strBuf.append("<pagebarpreview ");
					strBuf.append("id=\"");
					strBuf.append(PAGEBARID);
					strBuf.append("\" ");
					strBuf.append("url=\"");
					strBuf.append(Utils.escapexml(url));
					strBuf.append("\" ");
					strBuf.append("urlType=\"");
					strBuf.append(Utils.escapexml(urlType));
					strBuf.append("\" ");
					strBuf.append("filename=\"");
					strBuf.append(Utils.escapexml(fileName));
					strBuf.append("\" ");
					strBuf.append("curpage=\"");
					strBuf.append(curpage);
					strBuf.append("\" ");
					strBuf.append("totalpage=\"");
					strBuf.append(totalpage);
					strBuf.append("\" ");
					strBuf.append("switchtype=\"");
					strBuf.append(switchtype);
					strBuf.append("\" ");
					strBuf.append("type=\"");
					strBuf.append(previewtype);
					strBuf.append("\" ");
					strBuf.append("/>\r\n");
					strBuf.append("</footer>\r\n");
				}
				strBuf.append("<menubar show=\"false\" />\r\n");

				strBuf.append("</html>");

			}

		}

		// A preview type that matches none of the branches yields an empty string.
		return strBuf.toString();
	}

	/**
	 * Rewrites the cached html named by filemd5 so it carries a base tag built from WvClient,
	 * resolving the path from the view's page; files that already have a base tag, or are empty,
	 * are left alone. Called by updateWindow before an html view reloads the same file.
	 */
	private void changePrivateData(HtmlView htmlview, String filemd5,
			String WvClient) {
		HtmlPage page = htmlview.getPage();

		StringBuffer sb = new StringBuffer();
		String newxml = "";
		String filepath = Utils.getFileFullPath(page.appid_, filemd5,
				page.pageLocation_, page.pushidentifier_);
		FileUtils.readTxtFile(filepath, sb);
		String content = sb.toString();
		if (content != null && content.length() > 0
				&& content.indexOf("<base href=") < 0) {
			newxml = insertBaseURL(sb.toString(), WvClient);
			File del = new File(filepath);
			if (newxml != null && del.exists())
				del.delete();
			FileUtils.writeFile(filepath, newxml);
		}
	}

	/**
	 * 更新窗口。
	 * 
	 * @param cachefilepath
	 * @param pfurl
	 * @param appid
	 * @param htmlPageUniqueIdentifier_
	 * @param totalPage
	 * @param previewType
	 * @param switchtype
	 * @param fullpath
	 * @param md5
	 * @param ctx
	 */
	public void updateWindow(String cachefilepath, String pfurl,
			String parentUrl, String appid, String htmlPageUniqueIdentifier_,
			String curpage, String totalPage, String previewType,
			String switchtype, String fullpath, String md5, String datatype,
			Context ctx, boolean isNeedOpenNewPage, int target,
			boolean isTextToImg, String charset, String filename, String viaUrl, String urlType) {
		// Images that are not html are shown in the ViewPagerActivity pager and the method
		// returns; every other case goes through the preview view that filePreviewCtrl finds, or a
		// new page.
		String path = cachefilepath;
		// 图片下载完成。
		if (previewType.equalsIgnoreCase(PREVIEWTYPE_IMAGE)
				&& !datatype.equalsIgnoreCase(PREVIEWDATATYPE_HTML)) {
			// When the pager is already running, only this page is handed to the adapter. Example:
			// curpage "3" stores the path at index 2 and tells the pager to hide the preload for
			// page 3.
			if (GaeaMain.getContext() instanceof ViewPagerActivity) {
				int page = Utils.parseToInt(curpage, -1);
				AdapterDataManager.getInstance().setPreviewInfo(path,
						page - 1);
				((ViewPagerActivity) GaeaMain.getContext()).setPreloadGone(page);
			} else {
				// For a multi-page file arriving as page 1, page 2 is requested first and the
				// pager is not started yet; it starts on a later call, once the page-2 file exists
				// or this path has no "_1_" marker.
				if (Utils.parseToInt(totalPage, -1) > 1) {
					if (path.contains("_1_")) {
						String pages = path.replace("_1_", "_2_");
						File file = new File(pages);
						if (!file.exists()) {
							this.sendHttpRequest(2, pfurl, filename, urlType);
							this.isSendReq = true;
							return;
						}
					}
				}
				// Paths for all pages are added to the adapter before the activity starts; a total
				// that cannot be parsed gives -1, so no path is added.
				AdapterDataManager adapterDatas = AdapterDataManager
						.getInstance();
				int total = Utils.parseToInt(totalPage, -1);
				String pages = path;
				// Builds every page path from the current one by stepping the "_N_" marker. For
				// "x_2_.jpg" with 3 pages this gives x_1_, x_2_ and x_3_. Pass 0 maps the current
				// page marker back to _1_, and each later pass replaces _i_ with _i+1_.
				for (int i = 0; i < total; i++) {
					if (i != 0) {
						String newPathpage = "_"
								+ (i + 1) + "_";
						String page = "_" + i + "_";
						pages = pages.replace(page, newPathpage);
					} else {
						String curMarker = "_" + curpage + "_";
						if (pages.contains(curMarker)) {
							pages = pages.replace(curMarker, "_1_");
						}
					}
					adapterDatas.addPreviewInfo(pages);
				}
				Intent intent = new Intent(GaeaMain.context_,
						ViewPagerActivity.class);
				intent.putExtra("switchtype", switchtype);
				intent.putExtra("url", pfurl);
				intent.putExtra("fileName", filename);
				intent.putExtra("urlType", urlType);
				int currentPage = Utils.parseToInt(curpage, -1);
				// After a page-2 request the reply arrives with curpage "2", so the pager opens at
				// 1, the page the user first asked for.
				intent.putExtra("currentPage",
						this.isSendReq ? currentPage - 1 : currentPage);
				intent.putExtra("totalPage",
						Utils.parseToInt(totalPage,-1));
				((Activity) GaeaMain.context_).startActivity(intent);

				// Observers are told after the activity start is requested, and the request flag
				// is cleared so the next call reports the page unchanged.
				adapterDatas.notifyObservers();
				this.isSendReq = false;
			}

			return;
		}

		WinManagerModule winManager = (WinManagerModule) EventManager
				.getInstance().getModule(Module.MODULE_WINMANAGER);
		// A progress view left open for this preview is closed before the result is shown, and the
		// shared progress flag is reset so it is closed only once.
		if (winManager.showView_ == EventObj.ShowViewState.ShowNcView
				&& winManager.ncView_ != null
				&& HttpReqInfo.previewFileProgress) {
			winManager.ncView_.close();
			HttpReqInfo.previewFileProgress = false;
		}
		// A null view means the focused preview no longer belongs to the requesting page.
		View v = filePreviewCtrl(appid, htmlPageUniqueIdentifier_);
		OpenPageEvent openPageEvent;
		HashMap<String, String> pageParameters = new HashMap<String, String>();
		if (v == null) { // 用户已经不在预览页面了。
			// Without a view, a new page is opened only when the request asked for one; otherwise
			// the result stays in the cache and nothing is shown.
			if (isNeedOpenNewPage == false) {
				return;
			}

			// 表格类型预览，置标志，在事件通知后会再次显示时跳过刷新。
			if (previewType.equalsIgnoreCase(PREVIEWTYPE_EXCEL)) {
				// Marks that the excel page about to open is built from this data, so the next
				// excel view refresh is skipped.
				isFirstExcelReq = true;
			}

			// pageParameters is filled by getHtmlPageXhtml (sheet names for excel) and then
			// carried by the event to the window manager.
			String xhtml = getHtmlPageXhtml(pfurl, parentUrl, switchtype,
					previewType, curpage, totalPage, cachefilepath, fullpath,
					md5, datatype, pageParameters, ctx, charset, filename, viaUrl, urlType);
			// 创建打开页面动作。
			openPageEvent = new OpenPageEvent();
			openPageEvent.isNewWindow_ = false;
			openPageEvent.xhtml_ = xhtml;
			openPageEvent.pageParameters_ = pageParameters;
			openPageEvent.urlType = urlType;
			openPageEvent.target_ = target;

			// 发送打开页面动作
			EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER,
					openPageEvent, ctx);

			// Excel pages also force a full invalidate after the open event is posted; a null rc
			// is passed as the rectangle.
			if (previewType.equalsIgnoreCase(PREVIEWTYPE_EXCEL)) {
				// 刷新当前页面
				EventObj.InvalidatePageEvent event = new EventObj.InvalidatePageEvent();
				event.rc = null;
				GaeaMain.getInstance().invalidate(event);
			}
		} else {
			// For a view with tag type 98 and a text result, the view is not updated in place; a
			// whole new text page is posted with target 1.
			if (v.getTagType() == 98
					&& previewType.equalsIgnoreCase(PREVIEWTYPE_TEXT)) {

				String xhtml = getHtmlPageXhtml(pfurl, parentUrl, switchtype,
						previewType, curpage, totalPage, cachefilepath,
						fullpath, md5, datatype, pageParameters, ctx, charset, filename, viaUrl, urlType);
				// 创建打开页面动作。
				openPageEvent = new OpenPageEvent();
				openPageEvent.isNewWindow_ = false;
				openPageEvent.xhtml_ = xhtml;
				openPageEvent.urlType = urlType;
				openPageEvent.pageParameters_ = pageParameters;
				openPageEvent.target_ = 1;

				// 发送打开页面动作
				EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER,
						openPageEvent, ctx);
				return;
			}

			// 用户还在预览页面。
			if ((isTextToImg == true)
					&& previewType.equalsIgnoreCase(PREVIEWTYPE_IMAGE)) {
				// An image converted from text refreshes the ImgPreview directly; its current page
				// is set before setData so the view shows the new page.
				ImgPreview imgPreview = (ImgPreview) v;
				imgPreview.setImgPreviewCurrentPage(curpage);
				imgPreview.setData(cachefilepath, previewType, curpage,
						switchtype, false);
			} else {
				if (v.getTagType() == 103) {
					// The first excel refresh after a page was opened is skipped and clears the
					// flag; later ones add the base tag to the cached file, reload it and redraw.
					if(isFirstExcelReq){
						isFirstExcelReq = false;
					}else{
						HtmlView htmlview = (HtmlView)v;
						changePrivateData(htmlview, cachefilepath, md5);

						htmlview.loadUrl(cachefilepath);
						htmlview.refresh();
					}

				} else if (v.getTagType() == 8) {
					HtmlPage page = v.getPage();
					// curpage must be a decimal integer here; it is compared with the page bar's
					// current page, and a result for a page the user has left is dropped.
					int page_Num = Integer.parseInt(curpage);

					PageBarPreview pageBar;
					pageBar = (PageBarPreview) page.getElementById(PAGEBARID);

					// 只在分页栏仍停留在该页时刷新
					if (pageBar == null || page_Num != pageBar.currentPage_) {
						return;
					}

					String xhtml = getHtmlPageXhtml(pfurl, parentUrl,
							switchtype, previewType, curpage, totalPage,
							cachefilepath, fullpath, md5, datatype,
							pageParameters, ctx, charset, filename, viaUrl, urlType);
					// 创建打开页面动作。
					openPageEvent = new OpenPageEvent();
					openPageEvent.isNewWindow_ = false;
					openPageEvent.xhtml_ = xhtml;
					openPageEvent.pageParameters_ = pageParameters;
					openPageEvent.target_ = 0;

					// 发送打开页面动作
					EventManager.getInstance().postEvent(
							0, openPageEvent, ctx);

					if (previewType.equalsIgnoreCase(PREVIEWTYPE_EXCEL)) {
						// 刷新当前页面
						EventObj.InvalidatePageEvent event = new EventObj.InvalidatePageEvent();
						event.rc = null;
						GaeaMain.getInstance().invalidate(event);
					}

				} else if (v.getTagType() == 114) {

					FileBrowserItemView itemView = (FileBrowserItemView) v;
					if (itemView.fileType_
							.equalsIgnoreCase("dir")) {

					} else if (itemView.fileType_
							.equalsIgnoreCase("up")) {

					} else {

					}

					// 表格类型预览，置标志，在事件通知后会再次显示时跳过刷新。
					if (previewType.equalsIgnoreCase(PREVIEWTYPE_EXCEL)) {
						// Same flag as for a new page: the excel page opened below is built from
						// this data, so its first refresh is skipped.
						isFirstExcelReq = true;
					}

					String xhtml = getHtmlPageXhtml(pfurl, parentUrl,
							switchtype, previewType, curpage, totalPage,
							cachefilepath, fullpath, md5, datatype,
							pageParameters, ctx, charset, filename, viaUrl, urlType);
					// 创建打开页面动作。
					openPageEvent = new OpenPageEvent();
					openPageEvent.isNewWindow_ = false;
					openPageEvent.xhtml_ = xhtml;
					openPageEvent.pageParameters_ = pageParameters;
					openPageEvent.urlType = urlType;
					openPageEvent.target_ = 1;

					// 发送打开页面动作
					EventManager.getInstance().postEvent(
							0, openPageEvent, ctx);

				} else if (v.getTagType() == 119) {

					// A text view is filled directly: the cached text is escaped for xml, or
					// replaced by the no-preview message when missing or empty.
					String content = FileUtils.readFile(cachefilepath.toString(), ctx);
					if (content == null || content.length() <= 0) {
						content = Utils.getString(R.string.exmobi_res_msg_nopriview);
					} else {
						content = Utils.escapexml(content);
					}

					PreviewTextView previewtext = (PreviewTextView) v;
					previewtext.setData(content, previewType, curpage,
							switchtype);

				} else {
					// For any other view, non-html images are only added to the adapter;
					// everything else is assumed to be a FilePreview and gets the cache path.
					if (previewType.equalsIgnoreCase(PREVIEWTYPE_IMAGE)
							&& !datatype.equalsIgnoreCase(PREVIEWDATATYPE_HTML)) {
						AdapterDataManager.getInstance().addPreviewInfo(
								cachefilepath);

					} else {
						FilePreview previewImgView = (FilePreview) v;
						previewImgView.setData(cachefilepath, previewType,
								curpage, switchtype, false);
					}

				}

			}

		}

	}

	/**
	 * 获取预览页面属性。
	 * 
	 * @param dataInfo
	 * @return String[]
	 * String[0]: totalPage
	 * String[1]: switchtype
	 * String[2]: previewType
	 * String[3]: datatype
	 */
	public String[] parseDataInfo(String dataInfo) {
		// Parses "key=value;" pairs; a key without a following ";" takes the rest of the string.
		// Example: "totalpage=5;type=1;datatype=1" gives {"5", "1", "1", "1"}, the switch type
		// copied from the type because no switch key is present.
		String[] paraInfo = {
				"",
				"",
				"",
				""
		};
		if ((dataInfo == null) || (dataInfo.length() <= 0)) {
			return paraInfo;
		}

		int beginIndex = dataInfo.indexOf("totalpage=");
		if (beginIndex >= 0) {
			beginIndex += "totalpage=".length();
			int endIndex = dataInfo.indexOf(';', beginIndex);
			String substr = dataInfo.substring(beginIndex,
					(endIndex < 0) ? dataInfo.length() : endIndex);
			substr = substr.trim();
			paraInfo[0] = substr.toString();
		}

		// 获取预览类型。
		beginIndex = dataInfo.indexOf("type=");
		if (beginIndex >= 0) {
			beginIndex += "type=".length();
			int endIndex = dataInfo.indexOf(';', beginIndex);
			String substr = dataInfo.substring(beginIndex,
					(endIndex < 0) ? dataInfo.length() : endIndex);
			substr = substr.trim();
			paraInfo[2] = substr.toString();
		}

		beginIndex = dataInfo.indexOf("switch=");
		if (beginIndex >= 0) {
			beginIndex += "switch=".length();
			int endIndex = dataInfo.indexOf(';', beginIndex);
			String substr = dataInfo.substring(beginIndex,
					(endIndex < 0) ? dataInfo.length() : endIndex);
			substr = substr.trim();
			paraInfo[1] = substr.toString();
		} else {
			// With no switch key the switch type falls back to the preview type value, or stays
			// empty when that is empty too.
			paraInfo[1] = new String(paraInfo[2]);
		}

		beginIndex = dataInfo.indexOf("datatype=");
		if (beginIndex >= 0) {
			beginIndex += "datatype=".length();
			int endIndex = dataInfo.indexOf(';', beginIndex);
			String substr = dataInfo.substring(beginIndex,
					(endIndex < 0) ? dataInfo.length() : endIndex);
			substr = substr.trim();
			paraInfo[3] = substr;
		}
		return paraInfo;
	}

	/**
	 * 处理预览数据响应。
	 * 
	 * @param session
	 *            http请求
	 * @param data
	 *            数据内容
	 * @param dataInfo
	 *            预览页面属性
	 * @param ctx
	 */
	public void processPreviewFileRsp(DataManagerModule.HttpSession session, byte[] data,
			String[] dataInfo, Context ctx, String charset, String filename, String viaUrl) {

		String totalPage = dataInfo[0];
		String switchtype = dataInfo[1];
		String previewType = dataInfo[2];
		String datatype = dataInfo[3];
		// The bytes are cached and recorded before the display is updated, so updateWindow always
		// reads from the cache file; if a row already exists, its path is reused and nothing is
		// written.
		cachImgfilePath = insertDataBase(data, session.url_, session.pageNum_,
				totalPage, previewType, switchtype, session.path_,
				session.fileMd5_, datatype, session.parentUrl);
		String url = session.url_;
		// 更新显示界面
		if ((session.parentUrl == null) || (session.parentUrl.length() <= 0)) {
			// The parent url is filled only after the row is written, so a top-level archive row
			// keeps its original empty parent url while the page gets the archive's own url as
			// parent.
			if (previewType.equals(PREVIEWTYPE_ZIP)) {
				session.parentUrl = session.url_;
			}
		}
		updateWindow(cachImgfilePath, url, session.parentUrl, session.appId_,
				session.htmlPageUniqueIdentifier_, session.pageNum_,
				totalPage, previewType, switchtype, session.path_,
				session.fileMd5_, datatype, ctx, session.isNeedOpenNewPage_,
				session.target_, session.isTextToImg_, charset, filename, viaUrl, session.urlType);
	}

	/**
	 * 处理签名响应。
	 * 
	 * @param session
	 *            http请求
	 * @param data
	 *            数据内容
	 * @param dataInfo
	 *            预览页面属性
	 * @param ctx
	 */
	public void processSignatureFileRsp(DataManagerModule.HttpSession session, byte[] data,
			String[] dataInfo, boolean isSignPreview, Context ctx,
			String charset, String filename, String viaUrl) {
		// The flag picks which signature element type getHtmlPageXhtml builds; the type field in
		// dataInfo is not used.
		String previewType = isSignPreview ? PREVIEWTYPE_SIGNATUREIMAGEPRIVEW
				: PREVIEWTYPE_SIGNATUREIMAGE;
		String totalPage = dataInfo[0];
		String switchtype = dataInfo[1];
		String datatype = dataInfo[3];
		// Signature data is written as a file only, with no row; when a matching row already
		// exists the path is "", and that empty path is what updateWindow receives.
		cachImgfilePath = parseSignatureBase(data, session.url_,
				session.pageNum_, totalPage, previewType, switchtype,
				session.path_, session.fileMd5_, datatype);
		String url = session.url_;

		updateWindow(cachImgfilePath, url, session.parentUrl, session.appId_,
				session.htmlPageUniqueIdentifier_, session.pageNum_,
				totalPage, previewType, switchtype, session.path_,
				session.fileMd5_, datatype, ctx, session.isNeedOpenNewPage_,
				session.target_, session.isTextToImg_, charset, filename, viaUrl, session.urlType);
	}

	/**
	 * 获取仍处于预览状态的焦点控件
	 * 
	 * @param appid
	 * @param htmlPageUniqueIdentifier_
	 * @return View
	 */
	public View filePreviewCtrl(String appid, String htmlPageUniqueIdentifier_) {

		// Views with tag type 8 or 98 are returned whatever page they are on; any other focus view
		// is returned only when its page's app id and unique identifier match the request,
		// compared without case.
		View control = foucsView_;

		if (control != null) {
			if (control.getTagType() == 8) {
				return control;
			} else if (control.getTagType() == 98) {
				return control;
			}

			HtmlPage page = control.getPage();
			if (page == null) {
				return null;
			}

			String previewappid = page.appid_;
			String previewHtmlPageUniqueIdentifier = page.uniqueIdentifier_;

			if (appid.equalsIgnoreCase(previewappid)
					&& previewHtmlPageUniqueIdentifier
							.equalsIgnoreCase(htmlPageUniqueIdentifier_)) {
				return control;
			}
			return null;
		}

		return null;
	}

	/**
	 * 获得缓存的路径。如果没找到，返回空
	 * 
	 * @param md5
	 * @param pageNum
	 * @return PreviewDataInfo
	 */
	public PreviewDataInfo getCacheFilePath(String md5, String pageNum,
			String previewType, String filepath) {
		// Without a database every lookup is a miss, so callers then take the request path.
		if (sysDb_ == null) {
			return null;
		}

		PreviewDataInfo previewDataInfo = null;

		String sql = getSQLQueryScript(md5, pageNum, previewType, filepath);

		ArrayList<String[]> cacheInfo = sysDb_.executeQuery(sql);

		// Row 0 of a query result holds the column names, so the first matching record is row 1;
		// any further matches are ignored.
		if ((cacheInfo != null) && (cacheInfo.size() > 1)) {
			String[] array = cacheInfo.get(1);
			if (array != null) {
				String path = getValueByIndex(array, 7);
				if (path != null) {
					File pathFile = new File(path);
					// Column 7 holds the cache file path; a row is returned only while its file
					// still exists on disk.
					if (pathFile.exists()) {
						previewDataInfo = new PreviewDataInfo();

						previewDataInfo.path_ = path;
						previewDataInfo.url_ = getValueByIndex(array, 1);
						previewDataInfo.pagenum_ = getValueByIndex(array, 2);
						previewDataInfo.totalPage_ = getValueByIndex(array, 3);
						previewDataInfo.previewtype_ = getValueByIndex(array,
								4);
						previewDataInfo.switchtype_ = getValueByIndex(array, 5);
						previewDataInfo.updatetime_ = getValueByIndex(array, 8);
						previewDataInfo.md5_ = getValueByIndex(array, 9);
						previewDataInfo.zipPath_ = getValueByIndex(array, 6);
						previewDataInfo.datatype_ = getValueByIndex(array, 10);
						previewDataInfo.parentUrl = getValueByIndex(array, 11);
					} else {
						// 未找到文件，删除不正常的记录。
						sql = getSQLDeleteScript(md5, pageNum, previewType,
								filepath);
						// The stale row is removed with the same key that found it, so the next
						// lookup misses cleanly instead of finding the same row again.
						sysDb_.executeUpdate(sql);
					}
				}
			}
		}

		return previewDataInfo;
	}

	/**
	 * 获得查询缓存的文件记录的sql脚本(select * from PreviewCaches where)
	 * 
	 * @param md5
	 * @param pageNum
	 * @param previewType
	 * @param filepath
	 * @return String
	 */
	public String getSQLQueryScript(String md5, String pageNum,
			String previewType, String filepath) {
		// Empty or null page, path and type filters are left out. Example: md5 "ab", pageNum "2",
		// no path, type "1" gives: select * from PreviewCaches where md5 = 'ab' and pagenum = 2
		// and previewtype = 1;
		StringBuffer sql = new StringBuffer();
		sql.append("select * from PreviewCaches where ");
		sql.append("md5 = ");
		sql.append("'");
		sql.append(escapeSqlText(md5));
		sql.append("' ");
		// Page number and preview type go through sqlNumberLiteral, so an integer is compared as a
		// number and anything else as quoted text.
		if ((pageNum != null) && (pageNum.length() > 0)) {
			sql.append("and ");
			sql.append("pagenum = ");
			sql.append(sqlNumberLiteral(pageNum));
		}
		if ((filepath != null) && (filepath.length() > 0)) {
			sql.append(" and path = ");
			sql.append("'");
			sql.append(escapeSqlText(filepath));
			sql.append("'");
		}
		if ((previewType != null) && (previewType.length() > 0)) {
			sql.append(" and previewtype = ");
			sql.append(sqlNumberLiteral(previewType));
		}
		sql.append(';');

		return sql.toString();
	}

	/**
	 * 获得删除缓存的文件记录的sql脚本(delete from PreviewCaches where)
	 * 
	 * @param md5
	 * @param pageNum
	 * @param previewType
	 * @param filepath
	 * @return String
	 */
	public String getSQLDeleteScript(String md5, String pageNum,
			String previewType, String filepath) {
		StringBuffer sql = new StringBuffer();
		sql.append("delete from PreviewCaches where ");
		sql.append("md5 = ");
		sql.append("'");
		sql.append(escapeSqlText(md5));
		sql.append("' ");
		if ((pageNum != null) && (pageNum.length() > 0)) {
			sql.append("and ");
			sql.append("pagenum = ");
			sql.append(sqlNumberLiteral(pageNum));
		}
		if ((filepath != null) && (filepath.length() > 0)) {
			sql.append(" and path = ");
			sql.append("'");
			sql.append(escapeSqlText(filepath));
			sql.append("'");
		}
		if ((previewType != null) && (previewType.length() > 0)) {
			sql.append(" and previewtype = ");
			sql.append(sqlNumberLiteral(previewType));
		}
		sql.append(';');
		return sql.toString();
	}

	/**
	 * 转义sql字符串常量中的单引号
	 * 
	 * @param value
	 * @return String
	 */
	private static String escapeSqlText(String value) {
		// Doubles each single quote so the value stays one SQL string literal, e.g. it's becomes
		// it''s; a null value becomes the text null.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * 整数原样返回，其它值作为sql字符串常量返回
	 * 
	 * @param value
	 * @return String
	 */
	private static String sqlNumberLiteral(String value) {
		// Only an optional minus sign followed by digits passes through unquoted: "12" and "-3"
		// stay as they are, while "1a" becomes '1a'.
		if (value.matches("-?\\d+")) {
			return value;
		}
		return "'" + escapeSqlText(value) + "'";
	}

	/**
	 * 将预览数据写入缓存文件并添加至数据库中。
	 * 
	 * @param data
	 * @param url
	 * @param pageNum
	 * @param datatype
	 * @return String 预览数据的缓存路径
	 */
	public String insertDataBase(byte[] data, String url, String pageNum,
			String totalPage, String previewType, String switchtype,
			String path, String md5, String datatype, String parentUrl) {
		// An existing row returns its stored path and the new bytes are discarded.
		PreviewDataInfo previewDataInfo = getCacheFilePath(md5, pageNum,
				previewType, path);
		if (null != previewDataInfo) {
			return previewDataInfo.path_;
		} else {
			// Before a new row is added the table is trimmed to 199 rows, so it holds at most 200
			// after the insert.
			deleteDataByCount(199);
		}

		StringBuffer strbuf = new StringBuffer();
		// Cache names are md5(md5 + path) followed by "_page_" and an extension, e.g. page 3 of a
		// text file ends in _3_.txt; updateWindow relies on this "_N_" marker to build the paths
		// of other pages.
		if (previewType.equalsIgnoreCase(PREVIEWTYPE_TEXT)) {
			// 文本文件缓存目录。
			strbuf.append(getTextCacheDirPath());
			strbuf.append("/");
			strbuf.append(Utils.md5(new StringBuffer().append(md5).append(path)
					.toString()));
			strbuf.append('_');
			strbuf.append(pageNum);
			strbuf.append('_');
			strbuf.append(".txt");

		} else if (previewType.equalsIgnoreCase(PREVIEWTYPE_IMAGE)) {
			// 图片文件缓存目录。
			if (datatype.equalsIgnoreCase(PREVIEWDATATYPE_HTML)) {
				strbuf.append(getExcelCacheDirPath());
				strbuf.append("/");
				strbuf.append(Utils.md5(new StringBuffer().append(md5)
						.append(path).toString()));
				strbuf.append('_');
				strbuf.append(pageNum);
				strbuf.append('_');
				if (datatype.equalsIgnoreCase(PREVIEWDATATYPE_HTML)) {
					strbuf.append(".html");
				} else {
					strbuf.append(".xml");
				}

			} else {
				strbuf.append(getImgCacheDirPath());
				strbuf.append("/");
				strbuf.append(Utils.md5(new StringBuffer().append(md5)
						.append(path).toString()));
				strbuf.append('_');
				strbuf.append(pageNum);
				strbuf.append('_');
				strbuf.append(".jpg");
			}

		} else if (previewType.equalsIgnoreCase(PREVIEWTYPE_ZIP)) {
			// 压缩文件缓存目录。
			strbuf.append(getZipCacheDirPath());
			strbuf.append("/");
			strbuf.append(Utils.md5(new StringBuffer().append(md5).append(path)
					.toString()));
			strbuf.append('_');
			strbuf.append(pageNum);
			strbuf.append('_');
			strbuf.append(".xml");
		} else if (previewType.equalsIgnoreCase(PREVIEWTYPE_EXCEL)) {
			// Excel文件缓存目录。
			strbuf.append(getExcelCacheDirPath());
			strbuf.append("/");
			strbuf.append(Utils.md5(new StringBuffer().append(md5).append(path)
					.toString()));
			strbuf.append('_');
			strbuf.append(pageNum);
			strbuf.append('_');
			if (datatype.equalsIgnoreCase(PREVIEWDATATYPE_HTML)) {
				strbuf.append(".html");
			} else {
				strbuf.append(".xml");
			}
		} else {
			// Types without a cache directory return "" and write neither a file nor a row.
			return "";
		}

		// 实际存放路径
		String filePath = strbuf.toString();
		// 实际写文件，覆盖存在的文件。
		File delFile = new File(filePath);
		// Any old file at the same path is deleted before writing, so a shorter new payload never
		// keeps the tail of an old file.
		if (delFile.exists()) {
			delFile.delete();
		}
		FileUtils.writeFile(filePath, data);

		// 文件写入数据库。
		DateTime dt = new DateTime();
		// The time is stored in seconds, the unit deleteDataByTime compares against its cutoff.
		long seconds = dt.getSeconds();
		String sql = new StringBuffer()
				.append("insert into PreviewCaches(url,pagenum,pagetotalnum,previewtype,switchtype,path,previewfilename,updatetime,md5,datatype,parenturl) values(")
				.append('\'')
				.append(escapeSqlText(url))
				.append('\'')
				.append(",")
				.append('\'')
				.append(escapeSqlText(pageNum))
				.append('\'')
				.append(",")
				.append('\'')
				.append(escapeSqlText(totalPage))
				.append('\'')
				.append(",")
				.append('\'')
				.append(escapeSqlText(previewType))
				.append('\'')
				.append(",")
				.append('\'')
				.append(escapeSqlText(switchtype))
				.append('\'')
				.append(",")
				.append('\'')
				.append(escapeSqlText(path))
				.append('\'')
				.append(",")
				.append('\'')
				.append(escapeSqlText(filePath))
				.append('\'')
				.append(",")
				.append('\'')
				.append(seconds)
				.append('\'')
				.append(",")
				.append('\'')
				.append(escapeSqlText(md5))
				.append('\'')
				.append(",")
				.append('\'')
				.append(escapeSqlText(datatype))
				.append('\'')
				.append(",")
				.append('\'')
				.append(escapeSqlText(parentUrl))
				.append('\'')
				.append(");").toString();

		if (!PreviewManager.sysDb_.executeUpdate(sql)) {
			Log.e("preview@@",
					"createTable():Can NOT create preview table!");
		}

		// The path is returned even when the insert fails and only a log line records it.
		return strbuf.toString();
	}

	/**
	 * 将签名数据缓存为文件，已有缓存时返回空串
	 * 
	 * @param data
	 * @param url
	 * @param pageNum
	 * @param datatype
	 * @return String
	 */
	public String parseSignatureBase(byte[] data, String url, String pageNum,
			String totalPage, String previewType, String switchtype,
			String path, String md5, String datatype) {
		// Same naming scheme as insertDataBase, with a separate folder for the two signature
		// types, but no row is inserted and no trimming is done.
		PreviewDataInfo previewDataInfo = getCacheFilePath(md5, pageNum,
				previewType, path);
		// An existing row returns "", not the stored path, so the caller receives an empty path.
		if (null != previewDataInfo) {
			return "";
		}

		StringBuffer strbuf = new StringBuffer();
		if (previewType.equalsIgnoreCase(PREVIEWTYPE_TEXT)) {
			// 文本文件缓存目录。
			strbuf.append(getTextCacheDirPath());
			strbuf.append("/");
			strbuf.append(Utils
					.md5(new StringBuffer().append(md5)
							.append(path)
							.toString()));
			strbuf.append('_');
			strbuf.append(pageNum);
			strbuf.append('_');
			strbuf.append(".txt");

		} else if (previewType.equalsIgnoreCase(PREVIEWTYPE_SIGNATUREIMAGE)
				|| previewType
						.equalsIgnoreCase(PREVIEWTYPE_SIGNATUREIMAGEPRIVEW)) {
			// 签名图片文件缓存目录。
			strbuf.append(getSignImgCacheDirPath());
			strbuf.append("/");
			strbuf.append(Utils
					.md5(new StringBuffer().append(md5)
							.append(path)
							.toString()));
			strbuf.append('_');
			strbuf.append(pageNum);
			strbuf.append('_');
			strbuf.append(".jpg");

		} else if (previewType.equalsIgnoreCase(PREVIEWTYPE_ZIP)) {
			// 压缩文件缓存目录。
			strbuf.append(getZipCacheDirPath());
			strbuf.append("/");
			strbuf.append(Utils
					.md5(new StringBuffer().append(md5)
							.append(path)
							.toString()));
			strbuf.append('_');
			strbuf.append(pageNum);
			strbuf.append('_');
			strbuf.append(".xml");
		} else if (previewType.equalsIgnoreCase(PREVIEWTYPE_EXCEL)) {
			// Excel文件缓存目录。
			strbuf.append(getExcelCacheDirPath());
			strbuf.append("/");
			strbuf.append(Utils
					.md5(new StringBuffer().append(md5)
							.append(path)
							.toString()));
			strbuf.append('_');
			strbuf.append(pageNum);
			strbuf.append('_');
			if (datatype.equalsIgnoreCase(PREVIEWDATATYPE_HTML)) {
				strbuf.append(".html");
			} else {
				strbuf.append(".xml");
			}
		} else {
			return "";
		}

		// 实际存放路径
		String filePath = strbuf.toString();
		// 实际写文件，覆盖存在的文件。
		File delFile = new File(filePath);
		if (delFile.exists()) {
			delFile.delete();
		}
		// The file is written regardless of whether a row for it exists.
		FileUtils.writeFile(filePath, data);

		return strbuf.toString();
	}

	/**
	 * 当存储空间不够时候，删除旧的数据
	 * 
	 * @param count
	 *            保留的条数
	 */
	public void deleteDataByCount(int count) {

		// Keeps only the first count rows in query order. Example: 205 rows with count 199 removes
		// the first six.
		ArrayList<PreviewDataInfo> list = getAllCacheDatas();
		if (list.size() <= count) {
			return;
		}
		String sql;
		PreviewDataInfo delInfo;
		// A file is deleted only when its row delete succeeds; the list entry is dropped either
		// way, so the loop always ends.
		while (list.size() > count) {
			delInfo = list.get(0);
			sql = getSQLDeleteScript(delInfo.md5_, delInfo.pagenum_,
					delInfo.previewtype_, delInfo.zipPath_);
			// The delete key uses zipPath_, which getAllCacheDatas never sets from the row.
			if (sysDb_.executeUpdate(sql)) {
				File delFile = new File(delInfo.path_);
				if (delFile.exists()) {
					delFile.delete();
				}
			}
			list.remove(0);
		}
	}

	/**
	 * 删除过期预览文件
	 */
	public void checkFiles() {
		// Runs in three stages: recreate the folders, remove rows and files older than the
		// configured days, then delete files on disk that no row references.
		checkCacheDirectory();
		OaSetInfo oaInfo = Global.getOaSetInfo();
		deleteDataByTime(oaInfo.saveCacheDays_);

		// Every file under the cache tree is compared with every row's cache path, so the cost
		// grows with files times rows.
		String dir = Utils.getSysFilePath("sys:data/previewcache"); 
		File pathFile = new File(dir);
		if (pathFile.exists()) {
			ArrayList<File> list = new ArrayList<File>();
			FileUtils.listFiles(dir, list);
			ArrayList<PreviewDataInfo> cachedInfos = getAllCacheDatas();
			for (int i = 0, iMax = list.size(); i < iMax; i++) {
				boolean isHaveFile = false;
				File file = list.get(i);
				if (file.isDirectory())
					continue;
				for (int j = 0, jMax = cachedInfos.size(); j < jMax; j++) {
					PreviewDataInfo delInfo = cachedInfos.get(j);
					if (file.getPath().equals(delInfo.path_)) {
						isHaveFile = true;
						break;
					}
				}
				// Files in the filebox folder are kept even without a row, since
				// moveFileToFileBoxDir places files there without recording them.
				if (!isHaveFile && (file.exists())
						&& !file.getPath().contains(getFileBoxCacheDirPath())) {
					file.delete();
				}
			}
		}
	}

	/**
	 * 删除超过保存天数的缓存数据
	 * 
	 * @param saveCacheDays
	 *            缓存保存天数
	 */
	public void deleteDataByTime(String saveCacheDays) {
		// A null setting or the localized never value keeps the cache indefinitely.
		Resources res = GaeaMain.getContext().getResources();
		if ((saveCacheDays == null)
				|| saveCacheDays
						.equalsIgnoreCase(res
								.getString(R.string.exmobi_cache_threshold_day_never))) {
			return;
		}
		// The localized unit text is stripped before parsing, and a value that still cannot be
		// parsed falls back to 3 days.
		int dayNum = Utils.parseToInt(
				saveCacheDays.replace(
						res.getString(R.string.exmobi_cache_threshold_unit), ""),
				3);

		
		// A value of zero or less clears the whole cache, rows and files.
		if (dayNum <= 0) {
			deleteDataByCount(0);
			return;
		}

		DateTime dt = new DateTime();
		// Cutoff in seconds: 7 days gives now minus 604800; rows whose stored time is lower are
		// removed.
		int seconds = dt.getSeconds() - dayNum * 24 * 3600;

		ArrayList<PreviewDataInfo> delList = new ArrayList<PreviewDataInfo>();
		String sql = new StringBuffer()
				.append("select * from PreviewCaches where updatetime < ")
				.append(seconds).append("; ").toString();

		// The cache path at column 7 is required for a row to be collected; rows without it are
		// left in the table.
		ArrayList<String[]> cacheInfo = sysDb_.executeQuery(sql);
		if ((cacheInfo != null) && (cacheInfo.size() > 1)) {
			for (int i = 1; i < cacheInfo.size(); i++) {
				String[] array = cacheInfo.get(i);
				String path = getValueByIndex(array, 7);
				if (path != null) {
					PreviewDataInfo previewDataInfo = new PreviewDataInfo();

					previewDataInfo.path_ = path;
					previewDataInfo.url_ = getValueByIndex(array, 1);
					previewDataInfo.pagenum_ = getValueByIndex(array, 2);
					previewDataInfo.totalPage_ = getValueByIndex(array, 3);
					previewDataInfo.previewtype_ = getValueByIndex(array, 4);
					previewDataInfo.switchtype_ = getValueByIndex(array, 5);
					previewDataInfo.updatetime_ = getValueByIndex(array, 8);
					previewDataInfo.md5_ = getValueByIndex(array, 9);
					previewDataInfo.datatype_ = getValueByIndex(array, 10);
					previewDataInfo.parentUrl = getValueByIndex(array, 11);

					delList.add(previewDataInfo);

				}
			}

			String delSql;
			PreviewDataInfo delInfo;
			// The list is walked from the end; each file is deleted only after its row delete
			// succeeds.
			for (int i = (delList.size() - 1); i >= 0; i--) {
				delInfo = delList.get(i);
				delSql = getSQLDeleteScript(delInfo.md5_, delInfo.pagenum_,
						delInfo.previewtype_, delInfo.zipPath_);
				if (sysDb_.executeUpdate(delSql)) {
					File delFile = new File(delInfo.path_);
					if (delFile.exists()) {
						delFile.delete();
					}
				}

			}
		}
	}

	/**
	 * 获取所有缓存文件位置。
	 * 
	 * @return ArrayList<String>
	 */
	public ArrayList<String> getAllCacheFilePath() {
		// Reads only the cache file name column, so index 0 of each data row is that value; row 0
		// is the header and is skipped.
		ArrayList<String> allcacheFile = new ArrayList<String>();

		// 获取数据库中所有的缓存记录。
		ArrayList<String[]> cacheInfo = sysDb_
				.executeQuery("SELECT previewfilename FROM PreviewCaches;");
		if ((cacheInfo != null) && (cacheInfo.size() > 1)) {
			for (int i = 1; i < cacheInfo.size(); i++) {
				String[] array = cacheInfo.get(i);
				allcacheFile.add(array[0]);
			}
		}

		return allcacheFile;
	}

	/**
	 * 获取所有缓存实体
	 * 
	 * @return ArrayList<PreviewDataInfo>
	 */
	public ArrayList<PreviewDataInfo> getAllCacheDatas() {
		// Rows without a cache path at column 7 are skipped; the list keeps the order returned by
		// the query, which deleteDataByCount relies on.
		ArrayList<PreviewDataInfo> allcacheInfo = new ArrayList<PreviewDataInfo>();

		String sql = new String("select * from PreviewCaches;");
		// 获取数据库中所有的缓存记录。
		ArrayList<String[]> cacheInfo = sysDb_.executeQuery(sql);

		if ((cacheInfo != null) && (cacheInfo.size() > 1)) {
			for (int i = 1; i < cacheInfo.size(); i++) {
				String[] array = cacheInfo.get(i);
				String path = getValueByIndex(array, 7);
				if (path != null) {
					PreviewDataInfo previewDataInfo = new PreviewDataInfo();

					previewDataInfo.path_ = path;
					previewDataInfo.url_ = getValueByIndex(array, 1);
					previewDataInfo.pagenum_ = getValueByIndex(array, 2);
					previewDataInfo.totalPage_ = getValueByIndex(array, 3);
					previewDataInfo.previewtype_ = getValueByIndex(array, 4);
					previewDataInfo.switchtype_ = getValueByIndex(array, 5);
					previewDataInfo.updatetime_ = getValueByIndex(array, 8);
					previewDataInfo.md5_ = getValueByIndex(array, 9);
					previewDataInfo.datatype_ = getValueByIndex(array, 10);
					previewDataInfo.parentUrl = getValueByIndex(array, 11);

					allcacheInfo.add(previewDataInfo);
				}
			}
		}

		return allcacheInfo;
	}

	/**
	 * 对excel文档进行解析
	 * 
	 * @param xml
	 */
	public void parseExcelData(String xml, String curPage,
			StringBuffer htmlBuff, StringBuffer navBuff,
			HashMap<String, String> table) {
		// If the xml cannot be parsed nothing is appended and the map is left unchanged.
		DomElement document = null;
		document = DomParser.parseXmlText(xml);
		if (document != null) {
			DomElement sheets = document.selectChildNode("sheets");
			if (sheets != null) {
				ArrayList<DomElement> list = sheets.selectChildNodes("sheet");
				for (int i = 0; i < list.size(); i++) {
					DomElement de = list.get(i);
					DomElement name = de.selectChildNode("name");
					String nameS = name.getText();
					DomElement pagenum = de.selectChildNode("pagenum");
					String pagenums = pagenum.getText();
					// The sheet whose page number equals curPage, without case, supplies the
					// navigation name; the map key is the trimmed page number.
					if (curPage.equalsIgnoreCase(pagenums)) {
						navBuff.append(nameS);
					}
					table.put(new StringBuffer().append(pagenums).toString()
							.trim(), nameS);
				}
			}
			// Copies from the first "<table" up to and including the first "</table>". Example:
			// begin 10, end 40 copies characters 10 through 47.
			int begin = xml.indexOf("<table");
			int end = xml.indexOf("</table>");
			if ((begin >= 0) && (end >= 0)) {
				end += "</table>".length();
				htmlBuff.append(xml.substring(begin, end));
			}

		}
	}

	/**
	 * 根据PreviewFileEvent事件获取MD5
	 * 
	 * @param event
	 * @return 字符串
	 */
	public String getMd5(PreviewFileEvent event) {
		// The key is the url, plus every submitted field whose name starts with "#" appended in
		// order as name=value. Example: url "u" with fields "#a"="1" and "b"="2" hashes "u#a=1".
		String key = event.url_;
		SubmitFormEvent formEvent = event.subMitFormEvent_;
		if ((formEvent != null) && (formEvent.formData_ != null)
				&& (formEvent.formData_.size() > 0)) {

			StringBuffer sb = new StringBuffer(200);
			sb.append(key);
			for (int i = 0; i < formEvent.formData_.size(); i++) {
				String k = formEvent.formData_.keyAt(i);
				if (k.startsWith("#")) {
					String v = formEvent.formData_.valueAt(i);
					sb.append(k);
					sb.append('=');
					sb.append(v);
				}
			}
			key = sb.toString();
		}
		// Fields without the "#" prefix do not change the key, so two requests differing only in
		// them share one cache entry.
		return Utils.md5(key);
	}

	/**
	 * 检查PreviewCaches表是否需要更新表字段
	 * 
	 * @return boolean 更新结果 true：执行更新；false：不用更新
	 */
	public boolean checkDataBase() {
		// The header row of a full select tells whether the table already has the parenturl
		// column.
		ArrayList<String[]> cacheInfo = null;

		// 进行预览数据查询。
		String sql = "select * from PreviewCaches;";
		cacheInfo = sysDb_.executeQuery(sql);
		boolean isUpdata = false;

		if ((cacheInfo != null) && (cacheInfo.size() > 0)) {
			String array[] = cacheInfo.get(0);
			for (String str : array) {
				if (str.equalsIgnoreCase("parenturl")) {
					isUpdata = true;
					break;
				}
			}
		}

		// A table that has the column is kept and false is returned; only an older table is
		// rebuilt.
		if (isUpdata) {
			return false;
		}

		// 删除缓存文件
		deleteDataByCount(0);
		// 删除表
		sql = "drop table PreviewCaches;";
		// Rows and files are cleared first, the table is then dropped and recreated from the sys
		// script, so no cache file is left without a row.
		sysDb_.executeUpdate(sql);
		// 重新建表
		createTable(GaeaMain.getContext());
		return true;
	}

	/**
	 * 对源xml进行修改，插入<base/>相对路径
	 * 
	 * @param source
	 * @param webClient
	 * @return String source位置插入后的新xml
	 */
	private String insertBaseURL(String source, String webClient) {
		String result = null;
		int index = source.indexOf("<head>");
		if (index < 0) {
			index = source.indexOf("<HEAD>");
		}
		if (index > 0) {
			StringBuffer strbuf = new StringBuffer();
			String upToHead = source.substring(0, index + 6);
			String afterHead = source.substring(index + 6);

			OaSetInfo oaSetInfo = Global.getOaSetInfo();
			strbuf.append(upToHead);
			String mngIp_ = oaSetInfo.mngIp_;
			int mngPort_ = oaSetInfo.mngPort_;
			// On a new server the host and port come from the parsed bcs url, the ssl one under
			// https; a url that cannot be parsed keeps the stored management host and port.
			if (oaSetInfo.isNewServer_) {
				Utils.URLInfo urlInfo = null;
				if (oaSetInfo.isUseHttps_) {
					// 如果使用https，解析SSL地址
					urlInfo = Utils.parseUrl(oaSetInfo.bcsSslUrl_);
				} else {
					// 否则解析http地址
					urlInfo = Utils.parseUrl(oaSetInfo.bcsUrl_);
				}

				if (urlInfo != null) {
					mngIp_ = urlInfo.ip;
					mngPort_ = urlInfo.port;
				}
			}

			// Under https the port is always the ssl port from settings, so only the host from the
			// parsed url is used.
			if (oaSetInfo.isUseHttps_) {
				strbuf.append("\r\n<base href=\"");
				strbuf.append("https://");
				strbuf.append(mngIp_);
				strbuf.append(":");
				strbuf.append(oaSetInfo.mngSslPort_);
			} else {
				strbuf.append("\r\n<base href=\"");
				strbuf.append("http://");
				strbuf.append(mngIp_);
				strbuf.append(":");
				strbuf.append(mngPort_);
			}
			strbuf.append("/process/pageimage/");
			strbuf.append(webClient);
			strbuf.append("/\" />\r\n");

			strbuf.append(afterHead);
			result = strbuf.toString();
		}
		return result;
	}

	/**
	 * 将预览过的文件移动到文件柜目录下
	 * 
	 * @param sourcePath
	 *            源文件路径
	 * @param desName
	 *            目的文件名
	 * @return 目的文件路径
	 */
	public String moveFileToFileBoxDir(String sourcePath, String desName) {
		// Builds the destination in the filebox folder and moves the source only if it exists; the
		// destination path is returned either way.
		String fileboxCacheDirPath = getFileBoxCacheDirPath();
		StringBuffer desPathBuffer = new StringBuffer();
		desPathBuffer.append(fileboxCacheDirPath);
		desPathBuffer.append('/');
		desPathBuffer.append(desName);
		String desPath = desPathBuffer.toString();

		File delFile = new File(sourcePath);
		if (delFile.exists()) {
			Utils.moveToDelDest(sourcePath, desPath);
		}

		return desPath;
	}

	/**
	 * Deletes every cached file whose row delete succeeds, then empties the table so no rows
	 * remain.
	 */
	public void clearCacheTable() {
		deleteDataByCount(0);
		PreviewManager.sysDb_.executeUpdate("delete " + " from "
				+ "PreviewCaches;");
	}

	/**
	 * 发送预览文件请求
	 */
	public void sendHttpRequest(int page, String urladdress, String fileName, String urlType) {
		// An empty or null url is ignored, so no event is posted and the focus view is unchanged.
		if (urladdress == null || urladdress.length() <= 0) {
			return;
		}

		// 获取当前窗口。
		Window win = ((WinManagerModule) EventManager.getInstance().getModule(
				0)).getActiveWindow();
		HtmlPage activePage = null;
		if (win != null) {
			activePage = win.getActivePage();
		}

		// The request targets the active page of the current window: its app id, identifier and
		// charset go into the event, a page number below 1 becomes "1", and no new page is opened
		// when the data arrives.
		PreviewFileEvent event = new PreviewFileEvent();
		event.url_ = urladdress;
		event.fileName_ = fileName;
		event.appid_ = activePage.appid_;
		event.htmlPageUniqueIdentifier_ = activePage.uniqueIdentifier_;
		event.pageNum_ = getPageString(page);
		event.urlType_ = urlType;
		event.type_ = "1";
		event.isNeedOpenNewPage_ = false;
		// 设置网页编码。
		if ((activePage.charset_ != null) && (activePage.charset_.length() > 0)) {
			event.charset_ = activePage.charset_;
		}
		// A cache hit is shown through processPreviewFileEvent right away; only a miss, or a
		// deleted stale archive row, posts the event to the data manager.
		String md5str = PreviewManager.getInstance().getMd5(event);
		boolean hasdata = getInstance().processPreviewFileEvent(event, md5str,
				GaeaMain.getContext(), fileName, "");
		if (hasdata) {
			return;
		}
		EventManager.getInstance().postEvent(Module.MODULE_DATAMANAGER, event,
				GaeaMain.getContext());
		// Set after posting, so filePreviewCtrl compares later replies against this new view.
		PreviewManager.getInstance().foucsView_ = new FilePreview(null);
	}

	/**
	 * 根据页数，获取字符串
	 * 
	 * @param page
	 * @return
	 */
	public String getPageString(int page) {
		// Page numbers of zero or less become "1"; e.g. 0 gives "1" and 5 gives "5".
		String pageNo = "";
		if (page <= 0) {
			page = 1;
		}
		
		pageNo = Integer.toString(page);
		return pageNo;
	}

	public ArrayList<String> getPreviewDatas(String md5) {
		return null;
	}

}
