package com.welmerex.gaea.client.core.conn;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import com.welmerex.gaea.client.DeviceStorage;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.manager.DownLoadDataInfo;
import com.welmerex.gaea.client.manager.DownLoadManager;

/**
 * The download connection manager's cache records, kept in the system database that the client
 * opens at boot.
 */
@RunWith(RobolectricTestRunner.class)
public class DownLoadConnectManagerTest {

	@Test
	public void aDownloadSavedInTheCacheIsFoundByItsUrl() throws Exception {
		DeviceStorage.layOut();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GaeaMain.setContext(activity);
		GaeaMain.initAppData(activity);

		File file = new File(activity.getCacheDir(), "report.pdf");
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[10]);
		out.close();
		String url = "http://files.example/report.pdf";
		DownLoadManager.getInstance(null).insertDataBase(0, 1, url, DownLoadManager.DOWNLOADCACHETYPE_NORMAL, file.getPath(), 10);

		DownLoadDataInfo info = DownLoadConnectManager.getInstance().getCacheFile(url, DownLoadConnectManager.DOWNLOADCACHETYPE_NORMAL);
		assertEquals(file.getPath(), info.fileCachePath_);
		assertEquals(10, info.downloadedSize_);
	}
}
