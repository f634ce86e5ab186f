package com.welmerex.gaea.client.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;

/**
 * The rules the engine's jobs rest on: an app's config.xml, the paths a page names, the kind of
 * a server answer from its Content-Type, a fault answer, and a chart's sector colors.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	private Context context;
	private String root;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// As WelcomActivity does; the file root is then found under this test's files dir.
		GaeaMain.setContext(context);
		Global.context_ = null;
		Global.fileRootPath_ = "";
		root = Global.getFileRootPath();
	}

	@Test
	public void configXmlIsReadIntoAppDataInfo() {
		String config = Utils.getAppIdFilePath("Demo", "config.xml");
		FileUtils.writeFile(config, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<config scope=\"all\" clientversion=\"4\" theme=\"blue\">\n"
				+ "\t<appid> Demo </appid>\n"
				+ "\t<appname>Demo App</appname>\n"
				+ "\t<version>1.2.0</version>\n"
				+ "\t<description> a demo </description>\n"
				+ "\t<homepage src=\"res:page/index.uixml\" defaultsrc=\"res:page/default.uixml\"/>\n"
				+ "\t<vendor url=\"http://127.0.0.1/\" email=\"a@b.c\">Vendor</vendor>\n"
				+ "\t<icon logo=\"res:img/logo.png\" main=\"http://127.0.0.1/m.png\"/>\n"
				+ "</config>\n");

		AppDataInfo info = Utils.getAppDataInfo(config, context);
		assertEquals("demo", info.appid_);
		assertEquals("Demo App", info.name_);
		assertEquals("1.2.0", info.version_);
		assertEquals("a demo", info.description_);
		assertEquals("res:page/index.uixml", info.homeurl_);
		assertEquals("res:page/default.uixml", info.defaultSrc_);
		assertEquals("Vendor", info.authorText_);
		assertEquals("a@b.c", info.email_);
		assertEquals("apps/demo/img/logo.png", info.icon_);
		assertEquals("http://127.0.0.1/m.png", info.centerImage_);
		assertEquals("blue", info.themeID);
		assertTrue(info.isNewApp);
		assertEquals(AppDataInfo.UNIT.UNIT_DP, info.defaultunit);

		assertNull(Utils.getAppDataInfo(Utils.getAppIdFilePath("none", "config.xml"), context));
		String broken = Utils.getAppIdFilePath("broken", "config.xml");
		FileUtils.writeFile(broken, "this is no xml <config>");
		assertNull(Utils.getAppDataInfo(broken, context));
	}

	@Test
	public void pathsResolveAgainstRootAppAndPage() {
		assertEquals(root + "data/sys/setting.xml", Utils.getSysFilePath("sys", "setting.xml"));
		assertEquals(root + "apps/oa/a/b.xml", Utils.getAppIdFilePath("OA", "/a/b.xml"));

		String pages = root + "apps/demo/pages/";
		assertEquals(root + "apps/demo/a.uixml", Utils.getFileFullPath("demo", "res:a.uixml", "", null));
		assertEquals(pages + "b.uixml", Utils.getFileFullPath("demo", "b.uixml", pages, null));
		assertEquals(pages + "c.uixml", Utils.getFileFullPath("demo", "./c.uixml", pages, null));
		assertEquals(root + "apps/demo/d.uixml", Utils.getFileFullPath("demo", "../d.uixml", pages, null));
		assertEquals(root + "apps/demo/e.uixml", Utils.getFileFullPath("demo", "e.uixml", "", null));
		assertEquals(root + "data/sys/x.xml", Utils.getFileFullPath("demo", "sys:data/sys/x.xml", pages, null));

		String http = "http://127.0.0.1:8001/app/page/";
		assertEquals("http://127.0.0.1/x.uixml", Utils.getFileFullPath("demo", "http://127.0.0.1/x.uixml", pages, null));
		assertEquals("http://127.0.0.1:8001/app/img/a.png", Utils.getFileFullPath("demo", "../img/a.png", http, null));
		assertEquals("http://127.0.0.1:8001/top.uixml", Utils.getFileFullPath("demo", "/top.uixml", http, null));
		assertEquals(root + "apps/demo/f.uixml", Utils.getFileFullPath("demo", "res:f.uixml", http, null));
		assertEquals(http, Utils.getpageLocation(http + "index.uixml?a=1"));
	}

	@Test
	public void contentTypesAreMapped() {
		assertEquals(EventObj.CT_PAGE, Utils.getContentType("application/uixml+xml;charset=utf-8"));
		assertEquals(EventObj.CT_PAGE, Utils.getContentType("application/xhtml+xml"));
		assertEquals(EventObj.CT_XML, Utils.getContentType("text/xml; charset=UTF-8"));
		assertEquals(EventObj.CT_JSON, Utils.getContentType("application/json"));
		assertEquals(EventObj.CT_PNG, Utils.getContentType("image/png"));
		assertEquals(EventObj.CT_JPG, Utils.getContentType("Image/JPEG"));
		assertEquals(EventObj.CT_GIF, Utils.getContentType("image/gif"));
		assertEquals(EventObj.CT_BINARY, Utils.getContentType("application/octet-stream"));
		assertEquals(EventObj.CT_UNKOWN, Utils.getContentType("text/plain"));
		assertEquals(EventObj.CT_UNKOWN, Utils.getContentType(null));
	}

	@Test
	public void faultAnswerIsRecognised() {
		StringBuffer code = new StringBuffer("old");
		StringBuffer msg = new StringBuffer("old");
		StringBuffer showType = new StringBuffer();
		StringBuffer next = new StringBuffer();
		assertTrue(Utils.isHtmlFault("\n<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<fault><faultcode>5001</faultcode><faultstring>no such user</faultstring>"
				+ "<url>res:login.uixml</url></fault>", code, msg, showType, next));
		assertEquals("5001", code.toString());
		assertEquals("no such user", msg.toString());
		assertEquals("res:login.uixml", next.toString());

		code = new StringBuffer("kept");
		assertFalse(Utils.isHtmlFault("<html><body><font>fault</font></body></html>", code, msg, showType, next));
		assertFalse(Utils.isHtmlFault("fault: not xml", code, msg, showType, next));
		assertEquals("kept", code.toString());
	}

	@Test
	public void versionsCompareByNumber() {
		assertTrue(Utils.compareVersion("1.10", "1.9") > 0);
		assertTrue(Utils.compareVersion("1.2", "1.2.1") < 0);
		assertEquals(0, Utils.compareVersion("1.0", "1"));
	}

	@Test
	public void sectorColorsAreAnErrorOnlyWithABadColor() {
		assertFalse(CSSUtil.isSectorColorsError("#FF0000;red;0x00FF00"));
		assertTrue(CSSUtil.isSectorColorsError("#FF0000;nocolor"));
	}
}
