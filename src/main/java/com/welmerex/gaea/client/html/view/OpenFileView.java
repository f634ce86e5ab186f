/*
 * Builds markup strings for the client's file-browsing screens: a popup that asks for a new folder
 * name, a folder/file picker with save buttons, a plain file picker, a folder picker for saving a
 * download, and the entry list of a zip preview. The three directory builders read a folder with
 * File.listFiles, put subdirectories ahead of files, skip hidden entries and emit one
 * filebrowseritem per entry carrying an icon, an escaped caption, a date or size line and an
 * escaped path. Extension filters arrive as a pipe-separated list such as "jpg|png" and are
 * matched case-insensitively against the text after the last dot. Shared state is limited to
 * public static fields, of which NewDirectoryXml writes currentdirectory on every call.
 */
package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.manager.DownLoadManager;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.mozilla.javascript.Function;

public class OpenFileView {

	public static Function callBackFun;

	/**
	 * Set by NewDirectoryXml to the directory it was asked to show, or to "file:SD/" when that
	 * directory does not exist, so readers see the last folder requested by that builder.
	 */
	public static String currentdirectory;

	public static String sourceDirectory;

	/**
	 * Returns a small "pop" page with a title line, a text input and two buttons; the buttons only
	 * call the page-script functions cancel() and sure(), so those scripts must exist in the page
	 * that hosts the popup.
	 */
	public static String OpenPopXml() {
		StringBuffer oSb = new StringBuffer();
		int margin_Top = 120;
		// The popup is placed 120 units from the top and sized as a share of the screen (60% wide,
		// 30% high).
		oSb.append("<html ").append("type=\"").append("pop").append("\"")
				.append("style=\"").append("background-color:white;")
				.append("top:").append(margin_Top).append(";width:60%;height:30%;")
				.append("opacity:0.7;").append("background-fillmode:fill")
				.append("\"").append(">");
		oSb.append("<head>\r\n");
		oSb.append("  <title show=\"false\" />\r\n");
		oSb.append("</head>\r\n");

		oSb.append("<body ").append("style=\"").append(
				"background-color:white;padding:10").append("\"").append(">");
		oSb.append("<font ").append("style=\"").append(
				"align:center;text-align:center;font-size:22;margin:10 0 0 0")
				.append("\" ").append("color=\"").append("black").append("\" ")
				.append(" >").append("\u65b0\u5efa\u6587\u4ef6\u5939").append("</font>\r\n");

		// The id newdirectoryinput is how page script finds the typed folder name; renaming it
		// breaks any script that looks it up.
		oSb.append("<input ").append("style=\"").append("margin:10 0 0 0")
				.append("\" ").append("prompt=\"")
				.append("\u65b0\u5efa\u6587\u4ef6\u5939").append("\"")
				.append("id=\"").append("newdirectoryinput").append("\"")
				.append("type=\"").append("text").append("\"").append(" />\r\n");
		oSb.append("<input ").append("style=\"").append("margin:10 0 0 0")
				.append("\" ").append("type=\"").append("button").append("\" ")
				.append("onclick=\"").append("cancel()").append("\" ")
				.append("value=\"").append("\u53d6\u6d88").append(
						"\" ").append(
						"style=\"width:50%;background-color:#ffffff;")
				.append("color:#1b85ff;margin:15 0 4 0;").append(
						"border-size:0;overlay:none").append("\" ").append(
						" />\r\n");

		oSb.append("<input ").append("type=\"").append("button").append("\" ")
				.append("value=\"").append("\u786e\u5b9a")
				.append("\" ").append("onclick=\"").append("sure()").append(
						"\" ").append(
						"style=\"width:50%;background-color:#ffffff;")
				.append("color:#1b85ff;margin:15 0 4 0;").append(
						"border-size:0;overlay:none").append("\" ").append(
						" />\r\n");

		return oSb.toString();
	}

	/**
	 * Builds the folder/file picker whose footer offers newDirectory() and saveFileAs() buttons.
	 * With isBack false a full page is produced (head, titlebar, path selector, body); with isBack
	 * true only the items, footer and closing html tag are emitted. Directory counts and filters
	 * work as in getPageXml.
	 */
	public static String NewDirectoryXml(String directory, String skinname,
			String filters, boolean isBack) {
		String storagehome = directory;
		currentdirectory = directory;
		File file = new File(directory);
		// A missing directory is not an error: the listing switches to "file:SD/" resolved to a
		// full path against the current app and the active page, while currentdirectory records
		// the unresolved "file:SD/".
		if (!file.exists()) {
			currentdirectory = "file:SD/";
			WinManagerModule winMan = (WinManagerModule) EventManager
					.getInstance().getModule(Module.MODULE_WINMANAGER);
			Window aim = winMan.getActiveWindow();
			String appId = null;
			if (aim != null) {
				appId = aim.appId_;
			}
			// The page used for resolving the fallback path comes from Utils.getPageButAlertPage,
			// and its location and push identifier are passed to Utils.getFileFullPath with the
			// current app.
			HtmlPage pPage = Utils.getPageButAlertPage();
			storagehome = Utils.getFileFullPath(Global.getGlobal().currentApp_,
					currentdirectory, pPage.pageLocation_,
					pPage.pushidentifier_);
		}

		String parentDir = file.getParent();

		StringBuffer oSb = new StringBuffer();
		String[] filterarr = null;
		String temp = new String();
		int i;
		// split takes a regex, so the pipe must be escaped; "jpg|png" gives ["jpg","png"]. A null
		// or empty filters value leaves filterarr null and every file is listed.
		if (filters != null && filters.length() > 0) {
			filterarr = filters.split("\\|");
		}

		// The titlebar title, icon and click icon are read from the CSS table of the named skin's
		// control entry.
		HashMap<String, String> ruler = SkinManager.getInstance()
				.getControlSkinInfo(116, skinname, null).cssTable.getCSSTab();

		String backGround = ruler.get("background-color");

		if (!isBack) {

			oSb.append("<html ");

			oSb.append(">\r\n ");

			oSb.append("<head>\r\n");
			oSb.append("  <title show=\"false\" />\r\n");
			oSb.append("</head>\r\n");

			oSb.append("<header ");
			oSb.append("style=\"margin:0;padding:0;");
			oSb.append("\" >\r\n");

			oSb.append("<titlebar ");
			oSb.append("id=\"");
			oSb.append("fileBrowser");
			oSb.append("\" ");
			oSb.append("style=\"");
			oSb.append("background-color:white").append(";title-color:")
					.append("#5b5b5b");
			oSb.append("\" ");

			// An empty or missing skin title falls back to the localized string resource for the
			// input-file title.
			String title = ruler.get("title-title");
			if (title == null || title.length() <= 0) {
				title = Utils.getString(R.string.exmobi_res_msg_inputfile_title_title);
			}
			if (title != null && title.length() > 0) {
				oSb.append("title=\"");
				oSb.append(title);
				oSb.append("\" ");
			}
			String icon = ruler.get("title-icon");
			if (icon != null && icon.length() > 0) {
				// A CSS-style value is unwrapped by dropping the first four characters and the
				// last one, so "url(img/a.png)" becomes "img/a.png".
				if (icon.startsWith("url(")) {
					icon = icon.substring(4, icon.length() - 1);
				}
				oSb.append("icon=\"");
				oSb.append(icon);
				oSb.append("\" ");
			}
			String clickicon = ruler.get("title-clickicon");
			if (clickicon != null && clickicon.length() > 0) {
				oSb.append("clickicon=\"");
				oSb.append(clickicon);
				oSb.append("\" ");
			}
			oSb.append("hidericon=\"");
			oSb.append("true");
			oSb.append("\" ");

			oSb.append("iconhref=\"");
			oSb.append("script:close");
			oSb.append("\" ");

			oSb.append(" />\r\n");

			// The path selector shows storagehome, which is the fallback full path when the
			// requested directory was missing.
			oSb.append("<filebrowserselect ");
			oSb.append("path=\"");
			oSb.append(storagehome);
			oSb.append("\" ");

			oSb.append("filter=\"");
			oSb.append(filters);
			oSb.append("\" ");

			oSb.append("button-background-color=\"");
			oSb.append("#1b85ff");
			oSb.append("\" ");

			oSb.append("/>");

			oSb.append("</header>\r\n");

			oSb.append("<body ");
			oSb.append("style=\"margin:0;padding:0;");
			oSb.append("background-color:").append("#ffffff");
			oSb.append("\" >\r\n");
		}

		// listFiles returns null for a missing or unreadable folder; filesLeng then stays 0 and
		// the page holds no items, only its frame and footer.
		File[] files = new File(storagehome).listFiles();
		int filesLeng = 0;
		if (files != null) {
			filesLeng = files.length;
		}
		ArrayList<File> returnfiles = new ArrayList<File>(filesLeng);

		// Two passes give the ordering: all subdirectories first, then matching files, each group
		// in the order listFiles returned them.
		for (i = 0; i < filesLeng; i++) {
			if (files[i].isDirectory()) {
				returnfiles.add(files[i]);
			}
		}

		for (i = 0; i < filesLeng; i++) {
			if (!files[i].isDirectory()) {

				if (filters != null && filters.length() > 0) {
					// The extension is the text after the last dot; a name without a dot has index
					// -1, so the whole name is compared, e.g. "README" only matches a filter entry
					// "README".
					int index = files[i].getName().lastIndexOf(".");
					String fileext = files[i].getName().substring(index + 1);
					for (int k = 0; k < filterarr.length; k++) {
						if (filterarr[k].equalsIgnoreCase(fileext)) {
							returnfiles.add(files[i]);
						}
					}
				} else {
					returnfiles.add(files[i]);
				}
			}
		}

		for (i = 0; i < returnfiles.size(); i++) {

			File f = returnfiles.get(i);
			String fpathStr = f.getPath();
			// The caption is the part after the last '/', or the whole path when it contains no
			// '/'.
			String fname = fpathStr.substring(
					fpathStr.lastIndexOf('/') + 1, fpathStr.length());

			// Hidden entries are dropped here, after filtering, so they never produce an item even
			// when their extension matches.
			if (f.isHidden()) {

				continue;
			}
			StringBuffer sndCaption = new StringBuffer(100);

			Date date = new Date(f.lastModified());

			String fpicnamebegindex;
			// "kk" is the 1–24 hour field of SimpleDateFormat, so a file changed just after
			// midnight shows 24:05 rather than 00:05.
			sndCaption.append(new SimpleDateFormat("yyyy-MM-dd  kk:mm")
					.format(date));
			if (f.isDirectory()) {
				fpicnamebegindex = Utils.getIcoName("dir");
				// A directory's number counts its non-hidden children that pass the filter, one
				// level deep. With filters "jpg|png" and children a.jpg, b.PNG and c.txt the
				// caption becomes "photos (2)"; with no filter all three are counted.
				File[] filess = f.listFiles();
				int count = 0;
				if (filess != null) {
					for (int b = 0; b < filess.length; b++) {

						if (filters != null && filters.length() > 0) {

							int index = filess[b].getName().lastIndexOf(".");
							String fileext = filess[b].getName().substring(
									index + 1);
							for (int k = 0; k < filterarr.length; k++) {
								if (filterarr[k].equalsIgnoreCase(fileext)
										&& !filess[b].isHidden()) {
									count++;
								}
							}

						} else {
							if (!filess[b].isHidden()) {
								count++;
							}
						}

					}
				}
				fname = new StringBuffer(50).append(fname).append(" (")
						.append(count).append(")").toString();
				temp = new String("dir");
			} else {

				// For files the size text goes into the second caption and temp is then cleared,
				// so the type attribute is empty for files and "dir" for folders.
				fpicnamebegindex = Utils.getIcoName(Utils
						.getFileExt(fname));
				temp = Utils.getFileSizeDescription(f.length());
				sndCaption.append("   ").append(temp);
				temp = "";
			}

			oSb.append("<filebrowseritem ");
			oSb.append("icon=\"");
			oSb.append(fpicnamebegindex);
			oSb.append("\" ");

			oSb.append("caption=\"");
			oSb.append(Utils.escapexml(fname));
			oSb.append("\" ");

			oSb.append("sndcaption=\"");
			oSb.append(sndCaption);
			oSb.append("\" ");

			// Page script can tell folders from files by the type attribute alone: "dir" or empty.
			oSb.append("type=\"");
			oSb.append(temp);
			oSb.append("\" ");

			oSb.append("path=\"");
			oSb.append(Utils.escapexml(fpathStr));
			oSb.append("\" ");

			oSb.append("filter=\"");
			oSb.append(filters);
			oSb.append("\" ");

			oSb.append("lineitemtype=\"");
			oSb.append("filebrower");
			oSb.append("\" ");
			oSb.append(" />\r\n");
		}

		if (!isBack) {
			oSb.append("</body>\r\n");
		}

		// The footer is emitted whether or not isBack is set, unlike the page head and body.
		oSb.append("<footer ");
		oSb.append("style=\"background-color:").append("#ffffff");
		oSb.append("\" >\r\n");
		oSb.append("<hr ").append("color=\"").append("#c4c4c4").append("\" ")
				.append(" />");
		oSb.append("<div ").append("style=\"").append(
				"width:100%;height:60dp;align:center;text-valign:center")
				.append("\" ").append(" >");
		oSb.append("<br ").append("size=\"").append("20dp").append("\" ")
				.append("/> ");
		
		oSb.append("<font ").append("style=\"").append(
		"align:center;text-align:center").append("\" ")
		.append("color=\"").append("#c4c4c4").append("\" ")
		.append(" >").append("\u8bf7\u9009\u62e9\u8981\u4fdd\u5b58\u7684\u76ee\u5f55").append("</font>\r\n");
		
		oSb.append("</div> ");
		// Both footer buttons only call page-script functions (newDirectory() and saveFileAs());
		// the chosen folder itself is carried by the filebrowserselect path and the item paths.
		oSb.append("<input ").append("type=\"").append("button").append("\" ")
				.append("onclick=\"").append("newDirectory()").append("\" ")
				.append("value=\"").append("\u65b0\u5efa\u6587\u4ef6\u5939").append(
						"\" ")
				.append("style=\"").append(
						"width:50%;background-color:#4f9efc;").append(
						"margin:4 20 4 50;color:white").append("\" ").append(
						" />\r\n");

		oSb.append("<input ").append("type=\"").append("button").append("\" ")
				.append("value=\"").append("\u786e\u5b9a")
				.append("\" ").append("onclick=\"").append("saveFileAs()")
				.append("\" ").append("style=\"").append(
						"width:50%;background-color:#4f9efc;").append(
						"margin:4 50 4 20;color:white").append("\" ").append(
						" />\r\n");
		oSb.append("</footer>\r\n");

		oSb.append("</html>\r\n");
		return oSb.toString();
	}

	/**
	 * Builds the plain file picker. It lists the given directory as is, with no fallback for a
	 * missing folder, takes the body background from the skin, and gives each item a fixed
	 * right-hand arrow icon and 46dp icon size. With isBack true only the item elements are
	 * returned, with no html, head or body wrapping.
	 */
	public static String getPageXml(String directory, String skinname,
			String filters, boolean isBack) {
		String parentDir = new File(directory).getParent();

		StringBuffer oSb = new StringBuffer();
		String[] filterarr = null;
		String temp = new String();
		int i;
		if (filters != null && filters.length() > 0) {
			filterarr = filters.split("\\|");
		}

		HashMap<String, String> ruler = SkinManager.getInstance()
				.getControlSkinInfo(116, skinname, null).cssTable.getCSSTab();

		String backGround = ruler.get("background-color");

		if (!isBack) {
			oSb.append("<html>\r\n");
			oSb.append("<head>\r\n");
			oSb.append("  <title show=\"false\" />\r\n");
			oSb.append("</head>\r\n");

			oSb.append("<header ");
			oSb.append("style=\"margin:0;padding:0;");
			oSb.append("\" >\r\n");

			oSb.append("<titlebar ");
			oSb.append("id=\"");
			oSb.append("fileBrowser");
			oSb.append("\" ");
			oSb.append("style=\"");
			oSb.append("background-color:" + "#f9f9f9").append(
					";title-color:" + "#5b5b5b");
			oSb.append("\" ");

			String title = ruler.get("title-title");
			if (title == null || title.length() <= 0) {
				title = Utils.getString(R.string.exmobi_res_msg_inputfile_title_title);
			}
			if (title != null && title.length() > 0) {
				oSb.append("title=\"");
				oSb.append(title);
				oSb.append("\" ");
			}
			String icon = ruler.get("title-icon");
			if (icon != null && icon.length() > 0) {
				if (icon.startsWith("url(")) {
					icon = icon.substring(4, icon.length() - 1);
				}
				oSb.append("icon=\"");
				oSb.append(icon);
				oSb.append("\" ");
			}
			String clickicon = ruler.get("title-clickicon");
			if (clickicon != null && clickicon.length() > 0) {
				oSb.append("clickicon=\"");
				oSb.append(clickicon);
				oSb.append("\" ");
			}
			oSb.append("hidericon=\"");
			oSb.append("true");
			oSb.append("\" ");

			oSb.append("iconhref=\"");
			oSb.append("script:close");
			oSb.append("\" ");

			oSb.append(" />\r\n");

			oSb.append("<filebrowserselect ");
			oSb.append("path=\"");
			oSb.append(directory);
			oSb.append("\" ");

			oSb.append("filter=\"");
			oSb.append(filters);
			oSb.append("\" ");

			oSb.append("/>");

			oSb.append("</header>\r\n");

			oSb.append("<body ");
			oSb.append("style=\"margin:0;padding:0;");
			// Unlike NewDirectoryXml, the body colour comes from the skin's background-color
			// value, so a skin without one yields "background-color:null".
			oSb.append("background-color:").append(backGround);
			oSb.append("\" >\r\n");
		}

		// Same two-pass ordering and filtering as in NewDirectoryXml: subdirectories first, then
		// files whose extension matches the filter list.
		File[] files = new File(directory).listFiles();
		int filesLeng = 0;
		if (files != null) {
			filesLeng = files.length;
		}
		ArrayList<File> returnfiles = new ArrayList<File>(filesLeng);

		for (i = 0; i < filesLeng; i++) {
			if (files[i].isDirectory()) {
				returnfiles.add(files[i]);
			}
		}

		for (i = 0; i < filesLeng; i++) {
			if (!files[i].isDirectory()) {

				if (filters != null && filters.length() > 0) {
					int index = files[i].getName().lastIndexOf(".");
					String fileext = files[i].getName().substring(index + 1);
					for (int k = 0; k < filterarr.length; k++) {
						if (filterarr[k].equalsIgnoreCase(fileext)) {
							returnfiles.add(files[i]);
						}
					}
				} else {
					returnfiles.add(files[i]);
				}
			}
		}

		for (i = 0; i < returnfiles.size(); i++) {

			File f = returnfiles.get(i);
			String fpathStr = f.getPath();
			String fname = fpathStr.substring(
					fpathStr.lastIndexOf('/') + 1, fpathStr.length());

			if (f.isHidden()) {

				continue;
			}
			StringBuffer sndCaption = new StringBuffer(100);

			Date date = new Date(f.lastModified());

			String fpicnamebegindex;
			sndCaption.append(new SimpleDateFormat("yyyy-MM-dd  kk:mm")
					.format(date));
			if (f.isDirectory()) {
				fpicnamebegindex = Utils.getIcoName("dir");
				File[] filess = f.listFiles();
				int count = 0;
				if (filess != null) {
					for (int b = 0; b < filess.length; b++) {

						if (filters != null && filters.length() > 0) {

							int index = filess[b].getName().lastIndexOf(".");
							String fileext = filess[b].getName().substring(
									index + 1);
							for (int k = 0; k < filterarr.length; k++) {
								if (filterarr[k].equalsIgnoreCase(fileext)
										&& !filess[b].isHidden()) {
									count++;
								}
							}

						} else {
							if (!filess[b].isHidden()) {
								count++;
							}
						}

					}
				}
				fname = new StringBuffer(50).append(fname).append(" (")
						.append(count).append(")").toString();
				temp = new String("dir");
			} else {

				fpicnamebegindex = Utils.getIcoName(Utils
						.getFileExt(fname));
				temp = Utils.getFileSizeDescription(f.length());
				sndCaption.append("   ").append(temp);
				temp = "";
			}
			// Every item, folder or file, gets the same arrow image as its right icon, addressed
			// relative to the page.
			String ricon = new StringBuilder()
					.append("./image/")
					.append("exmobi_fileselect_ic_arrow.png")
					.toString();
			oSb.append("<filebrowseritem ");
			oSb.append("id=\"");
			oSb.append("fileBrowser");
			oSb.append("\" ");
			oSb.append("icon=\"");
			oSb.append(fpicnamebegindex);
			oSb.append("\" ");
			oSb.append("ricon=\"");
			oSb.append(ricon);
			oSb.append("\" ");
			oSb.append("style=\"iconwidth:46dp;iconheight:46dp");
			oSb.append("\" ");

			oSb.append("caption=\"");
			oSb.append(Utils.escapexml(fname));
			oSb.append("\" ");

			oSb.append("sndcaption=\"");
			oSb.append(sndCaption);
			oSb.append("\" ");

			oSb.append("type=\"");
			oSb.append(temp);
			oSb.append("\" ");

			oSb.append("path=\"");
			oSb.append(Utils.escapexml(fpathStr));
			oSb.append("\" ");

			oSb.append("filter=\"");
			oSb.append(filters);
			oSb.append("\" ");

			oSb.append("lineitemtype=\"");
			oSb.append("filebrower");
			oSb.append("\" ");
			oSb.append(" />\r\n");
		}

		// The closing tags pair with the opening tags written only when isBack is false, so the
		// partial output holds no wrapper at all.
		if (!isBack) {
			oSb.append("</body>\r\n");
			oSb.append("</html>\r\n");
		}

		return oSb.toString();

	}

	/**
	 * Cuts at the last '/': "/sdcard/a/b" gives "/sdcard/a". When the only slash is the first
	 * character or there is none at all, "/" is returned, so "/a" and "abc" both give "/". A
	 * trailing slash is just removed, so "a/b/" gives "a/b".
	 */
	public static String getParentDirectory(String currentdirectory) {
		int index = currentdirectory.lastIndexOf('/');
		if (index <= 0) {
			return "/";
		}
		return (currentdirectory.substring(0, index));
	}

	/**
	 * Builds the save-target page for a download: a text field prefilled with the escaped file
	 * name, a save button wired to script:savefile, a path selector, and one item per visible
	 * subdirectory of storagehome. Files are not listed, since only folders are valid targets. All
	 * elements are tagged lineitemtype "savefile".
	 */
	public static String getDownloadFilePathXml(String filename,
			String storagehome) {

		// Before any markup is built, storagehome is written into the download manager's
		// StoragePath_, so calling this method changes where that manager stores downloads.
		DownLoadManager.getInstance(null).StoragePath_ = storagehome;
		String parentDir = new File(storagehome).getParent();

		StringBuffer oSb = new StringBuffer();
		String temp = new String();

		oSb.append("<html>\r\n");

		oSb.append("<header style=\"background-color:").append("rgb(232,232,232)");
		oSb.append(";margin:0\">\r\n");
		// The input name "filename" and lineitemtype "savefile" are what the save script uses to
		// read the chosen name.
		oSb.append("<input type=\"text\" name=\"filename\" style=\"width:70%\" ");
		oSb.append("value=\"");
		oSb.append(Utils.escapexml(filename));
		oSb.append("\" ");
		oSb.append("lineitemtype=\"");
		oSb.append("savefile");
		oSb.append("\" ");
		oSb.append("/>\r\n");

		oSb
				.append("<input type=\"button\" onclick=\"script:savefile\" width=\"30%\" ");
		oSb.append("value=\"");
		oSb.append(Utils.getString(R.string.exmobi_res_msg_save));
		oSb.append("\" ");
		oSb.append("/>\r\n");
		oSb.append("<filebrowserselect ");
		oSb.append("lineitemtype=\"");
		oSb.append("savefile");
		oSb.append("\" ");

		oSb.append("path=\"");
		oSb.append(storagehome);
		oSb.append("\" ");
		oSb.append("/>");

		oSb.append("</header>\r\n");

		oSb.append("<body style=\"background-color:").append("rgb(232,232,232)");
		oSb.append(";margin:0;padding:0;\" >\r\n");

		File[] files = new File(storagehome).listFiles();
		int filesLeng = 0;
		if (files != null) {
			filesLeng = files.length;
		}
		ArrayList<File> returnfiles = new ArrayList<File>(filesLeng);

		// Only directories are collected here, and hidden ones are skipped in the rendering loop
		// below.
		for (int i = 0; i < filesLeng; i++) {
			if (files[i].isDirectory()) {
				returnfiles.add(files[i]);
			}
		}
		for (int i = 0; i < returnfiles.size(); i++) {

			File f = returnfiles.get(i);
			String fpathStr = f.getPath();
			String fname = fpathStr.substring(
					fpathStr.lastIndexOf('/') + 1, fpathStr.length());

			if (f.isHidden()) {

				continue;
			}
			StringBuffer sndCaption = new StringBuffer(100);

			Date date = new Date(f.lastModified());

			String fpicnamebegindex;
			sndCaption.append(new SimpleDateFormat("yyyy-MM-dd  kk:mm")
					.format(date));
			if (f.isDirectory()) {
				fpicnamebegindex = Utils.getIcoName("dir");
				fname = new StringBuffer(50).append(fname).append(" (")
						.append(returnfiles.size()).append(")").toString();
				temp = new String("dir");
			} else {

				fpicnamebegindex = Utils.getIcoName(Utils
						.getFileExt(fname));
				temp = Utils.getFileSizeDescription(f.length());
				sndCaption.append("   ").append(temp);
				temp = "";
			}

			oSb.append("<filebrowseritem ");
			oSb.append("icon=\"");
			oSb.append(fpicnamebegindex);
			oSb.append("\" ");

			oSb.append("caption=\"");
			oSb.append(Utils.escapexml(fname));
			oSb.append("\" ");

			oSb.append("sndcaption=\"");
			oSb.append(sndCaption);
			oSb.append("\" ");

			oSb.append("type=\"");
			oSb.append(temp);
			oSb.append("\" ");

			oSb.append("path=\"");
			oSb.append(Utils.escapexml(fpathStr));
			oSb.append("\" ");

			oSb.append("lineitemtype=\"");
			oSb.append("savefile");
			oSb.append("\" ");
			oSb.append(" />\r\n");
		}
		oSb.append("</body>\r\n");
		oSb.append("</html>\r\n");
		return oSb.toString();

	}

	/**
	 * Turns an XML list of zip entries into a div of preview items. Each item child of the root
	 * supplies caption, type and path; every emitted item also carries the zip's filePath as url,
	 * relativePath as purl, and the given urlType. If parsing yields no root, the result is just
	 * the empty div.
	 */
	public static String getPreviewZipFileXhtml(String zipFileList,
			String fileTourl, String filePath, String relativePath,
			String urlType) {
		// Entries are taken only from direct children named "item" of the root element.
		DomElement root = DomParser.parseXmlText(zipFileList);
		StringBuffer sb = new StringBuffer(200);
		sb.append("<div urlType=\"").append(urlType).append("\"> ");
		if (root != null) {
			ArrayList<DomElement> ele = root.selectChildNodes("item");
			for (int i = 0; i < ele.size(); i++) {
				DomElement item = ele.get(i);
				final String compressedFileName = item.getAttribute("caption");
				final String suffix = item.getAttribute("type");
				final String filePathTemp = item.getAttribute("path");

				// When the first entry is not itself an "up" entry, an extra "..." item of urltype
				// "up" that runs script:close is placed before it, so the list always opens with a
				// way back.
				if (i == 0 && !suffix.equalsIgnoreCase("up")) {

					sb.append("<filebrowseritem style=\"iconwidth:40\"").append(
							"icon=\"").append(
							Utils.getSysIcoName("up"))
							.append("\" ").append("caption=\"").append("...")
							.append("\" ").append("href=\"").append(
									"script:close")
							.append("\" ").append("lineitemtype=\"").append(
									"previewfile").append("\" ").append(
									"ispreview=\"true\" ").append("urltype=\"")
							.append("up").append("\" ").append(" />\r\n");
				}

				// The icon is chosen by the entry's type; caption, entry path, zip path and
				// relative path are all XML-escaped before being put into attributes.
				sb.append("<filebrowseritem style=\"iconwidth:40\"").append(
						"icon=\"").append(
						Utils.getIcoName(suffix))
						.append("\" ").append("caption=\"").append(
								Utils.escapexml(compressedFileName)).append("\" ")
						.append("filepath=\"").append(
								Utils.escapexml(filePathTemp))
						.append("\" ").append("type=\"").append(
								"preview").append("\" ")
						.append("url=\"").append(Utils.escapexml(filePath)).append("\" ").append(
								"purl=\"").append(Utils.escapexml(relativePath)).append("\" ").append(
								"lineitemtype=\"").append("previewfile")
						.append("\" ").append("ispreview=\"true\" ").append(
								"urltype=\"").append(urlType).append("\" ").append(" />\r\n");
			}
		}
		sb.append("</div> ");
		return sb.toString();
	}

}
