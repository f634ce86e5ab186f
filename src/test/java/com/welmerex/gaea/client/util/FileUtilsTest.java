package com.welmerex.gaea.client.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.os.Global;

/**
 * An app package is extracted over the app's folder, as an install from the server does.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

	private String root;

	@Before
	public void setUp() {
		GaeaMain.setContext(RuntimeEnvironment.getApplication());
		Global.context_ = null;
		Global.fileRootPath_ = "";
		root = Global.getFileRootPath();
	}

	@Test
	public void packageExtractsAgainOverItsFolders() throws Exception {
		String dest = root + "apps/demo/";
		File zip = new File(root + "data/tmp/demo.zip");
		zip.getParentFile().mkdirs();

		writePackage(zip, "<page>1</page>");
		assertEquals(0, FileUtils.unZipFile(zip.getPath(), dest));
		writePackage(zip, "<page>2</page>");
		assertEquals(0, FileUtils.unZipFile(zip.getPath(), dest));
		assertEquals("<page>2</page>", new String(Files.readAllBytes(new File(dest + "pages/index.uixml").toPath()),
				StandardCharsets.UTF_8));
	}

	@Test
	public void oldAppsStayWhenTheirMoveFails() throws Exception {
		File old = new File(RuntimeEnvironment.getApplication().getFilesDir(), "apps/demo/config.xml");
		old.getParentFile().mkdirs();
		Files.write(old.toPath(), "<config/>".getBytes(StandardCharsets.UTF_8));
		// a folder of that name already in the file root: the old file cannot be copied over it
		new File(root + "apps/demo/config.xml").mkdirs();

		GaeaMain.copyInstalledApp(RuntimeEnvironment.getApplication());
		assertTrue(old.isFile());
	}

	private static void writePackage(File zip, String page) throws Exception {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("pages/"));
		out.closeEntry();
		out.putNextEntry(new ZipEntry("pages/index.uixml"));
		out.write(page.getBytes(StandardCharsets.UTF_8));
		out.closeEntry();
		out.close();
	}
}
