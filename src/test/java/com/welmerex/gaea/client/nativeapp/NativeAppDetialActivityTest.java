/*
 * Checks the native app detail screen against Robolectric's emulated package manager. An app
 * counts as installed when its package is registered and its config.xml names that package. The
 * screen reads its app from the static currentAppInfo, which must be set before the activity is
 * built; the second test covers the case where it is null.
 */
package com.welmerex.gaea.client.nativeapp;

import static com.welmerex.gaea.client.ClientStart.write;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.os.Global;

/**
 * The detail screen of a native app of the market: it removes an installed app through the
 * system uninstaller and learns of the removal from the system's package broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAppDetialActivityTest {

	@Test
	public void systemUninstallTakesTheAppOffTheInstalledList() throws Exception {
		// installed: the package is on the device and its folder no longer holds the download
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.scanner";
		// Registers the package with the emulated package manager so com.example.scanner is seen
		// as present on the device.
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		File app = new File(Global.getFileRootPath(), "nativeapps/scanner");
		app.mkdirs();
		write(new File(app, "config.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><config><appid>scanner</appid>"
				+ "<appname>Scanner</appname><version>1.0</version><packageAndroid>com.example.scanner</packageAndroid></config>");
		// The context is set and NativeAppManger rescans before the scanned entry is handed to the
		// detail screen through its static field.
		GaeaMain.setContext(RuntimeEnvironment.getApplication());
		NativeAppManger.getInstance().updateAllWidget();
		NativeAppDetialActivity.currentAppInfo = NativeAppManger.getInstance().getAppinfoByAppId("scanner");
		Activity detail = Robolectric.buildActivity(NativeAppDetialActivity.class).setup().get();

		// the user removes it through the system uninstaller, which tells of it by broadcast
		detail.findViewById(R.id.exmobi_native_delete_btn).performClick();
		// No real uninstaller runs here, so the test sends the removal broadcast itself, with the
		// package URI the system uses. It then idles the looper so the receiver runs.
		detail.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.scanner")));
		ShadowLooper.idleMainLooper();
		assertNull(NativeAppManger.getInstance().getAppinfoByAppId("scanner"));
	}

	@Test
	public void detailScreenRecreatedWithoutItsAppCloses() {
		// after the process was killed, the static set by the list that opened it is gone
		NativeAppDetialActivity.currentAppInfo = null;
		Activity detail = Robolectric.buildActivity(NativeAppDetialActivity.class).setup().get();
		// With no app to show, finishing in onCreate is the expected outcome.
		assertTrue(detail.isFinishing());
	}
}
