/*
 * Writes a theme description holding only an id and a name into the demo app's blue theme folder.
 * It then checks that SkinManager.loadAppTheme returns false for it but still fills the
 * ThemeInfo's themeID and name. setUp points GaeaMain at the Robolectric application and resets
 * Global's static context and file root, so the file written here and the file read by SkinManager
 * are found under the same root.
 */
package com.welmerex.gaea.client.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.ThemeInfo;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

/**
 * An app's theme is read from theme/<name>/cdf.xml when one of its pages opens (Window.loadTheme).
 */
@RunWith(RobolectricTestRunner.class)
public class SkinManagerTest {

	@Before
	public void setUp() {
		GaeaMain.setContext(RuntimeEnvironment.getApplication());
		// These fields are static and shared by every test in the process, so they are reset here
		// rather than kept from an earlier test.
		Global.context_ = null;
		Global.fileRootPath_ = "";
	}

	@Test
	public void themeWithoutSettingsKeepsItsDescription() {
		FileUtils.writeFile(Utils.getAppIdFilePath("demo", "theme/blue/cdf.xml"),
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<theme>\n"
				+ "\t<id>blue</id>\n"
				+ "\t<name>Blue</name>\n"
				+ "</theme>\n");

		ThemeInfo theme = new ThemeInfo();
		// The test expects false because the description has no settings, yet the id and name read
		// from it must still be stored.
		assertFalse(SkinManager.getInstance().loadAppTheme("demo", "blue", theme, 160));
		assertEquals("blue", theme.themeID);
		assertEquals("Blue", theme.name);
	}
}
