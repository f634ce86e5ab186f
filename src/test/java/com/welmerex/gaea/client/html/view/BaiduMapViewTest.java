package com.welmerex.gaea.client.html.view;

import static com.welmerex.gaea.client.ClientStart.write;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.welmerex.gaea.client.ClientStart;

/**
 * A map of an app's page that shows where the device is.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaiduMapViewTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void mapWithoutTrafficKeepsUpdatingTheLocation() throws Exception {
		File app = folder.newFolder("apps", "route");
		write(new File(app, "config.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><config clientversion=\"4\">"
				+ "<appid>route</appid><appname>Route</appname><version>1.0</version>"
				+ "<homepage src=\"res:index.uixml\"/></config>");
		write(new File(app, "index.uixml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>Route</title></head><body>"
				+ "<baidumap traffic=\"false\"/></body></html>");
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(fix);
		ClientStart.installApps(new File(folder.getRoot(), "apps"));
		ClientStart.writeSetting("route", null);
		ClientStart.start();
		BaiduMapView map = BaiduMapView.getInstance();
		for (int i = 0; i < 50 && map.currentLocation == null; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}

		// the first fix arrived; the client stays on for the next ones
		assertNotNull(map.currentLocation);
		assertNotNull(map.mLocClient);
	}
}
