/*
 * Checks Global.loadSetting on data/sys/setting.xml, once for a well-formed file and once for a
 * truncated one. setUp clears Global's cached context and file root so paths are recomputed under
 * this test's application. It also stores soft version 1.0 both in Global and in preferences, so
 * loading treats this start as a later one and reads the file from the data folder.
 */
package com.welmerex.gaea.client.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

/**
 * data/sys/setting.xml read by Global.loadSetting on a start after the first (the stored
 * version equals the client's), as the boot does.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalSettingTest {

	private Context context;
	private String settingPath;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		GaeaMain.setContext(context);
		// Global keeps static state across tests; without this reset, the root from an earlier
		// test's context would be reused.
		Global.context_ = null;
		Global.fileRootPath_ = "";
		Global.customSoftVersion_ = "1.0";
		ActivityUtil.savePreference(context, "softversion", "1.0");
		settingPath = Utils.getSysFilePath("sys", "setting.xml");
	}

	@Test
	public void settingXmlGivesItsValues() {
		FileUtils.writeFile(settingPath, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n"
				+ "<setting>\r\n"
				+ "\t<ip>127.0.0.1</ip>\r\n"
				+ "\t<port ishttps=\"true\">\r\n"
				+ "\t\t<normalport>8011</normalport>\r\n"
				+ "\t\t<sslport>8444</sslport>\r\n"
				+ "\t</port>\r\n"
				+ "\t<title>Demo &amp; Co</title>\r\n"
				+ "\t<home>sys:apps/Demo</home>\r\n"
				+ "\t<register><name>u1</name><phone>123</phone><ec>e1</ec></register>\r\n"
				+ "</setting>\r\n");

		Global global = Global.getGlobal();
		global.loadSetting(context);

		OaSetInfo info = Global.getOaSetInfo();
		assertEquals("127.0.0.1", info.mngIp_);
		assertTrue(info.isUseHttps_);
		assertEquals(8011, info.mngPort_);
		assertEquals(8444, info.mngSslPort_);
		assertEquals("Demo & Co", info.title);
		assertEquals("sys:apps/Demo", info.homeUrl_);
		// The app id comes from the last segment of the home path, lower-cased: sys:apps/Demo
		// gives demo.
		assertEquals("demo", global.specifiedAppid_);
		assertEquals("u1", info.userName_);
		// setting.xml names no push server, so the push address is expected to follow the
		// management ip and normal port.
		assertEquals("127.0.0.1", info.puship_);
		assertEquals(8011, info.pushport_);
	}

	@Test
	public void brokenSettingXmlFallsBackToTheShippedOne() {
		// The file stops inside port, so parsing fails and the values below are those of the
		// shipped setting: no https and ports 8001 and 8443.
		FileUtils.writeFile(settingPath, "<setting><ip>127.0.0.1</ip><port>");

		Global.getGlobal().loadSetting(context);

		OaSetInfo info = Global.getOaSetInfo();
		assertFalse(info.isUseHttps_);
		assertEquals(8001, info.mngPort_);
		assertEquals(8443, info.mngSslPort_);
		assertEquals("", info.mngIp_);
	}
}
