package com.welmerex.gaea.client.html.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.welmerex.gaea.client.R;

/**
 * The engine's own camera screen, opened with the extras the photo controls give it.
 */
@RunWith(RobolectricTestRunner.class)
public class CustCameraActivityTest {

	private static CustCameraActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustCameraActivity.class);
		intent.putExtra("path", RuntimeEnvironment.getApplication().getFilesDir() + "/photo.jpg");
		intent.putExtra("compress", 80);
		return Robolectric.buildActivity(CustCameraActivity.class, intent).setup().get();
	}

	@Test
	public void orientationIsFollowedAgainWhenThePreviewSurfaceComesBack() {
		ShadowSensorManager sensors = Shadows.shadowOf((SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		CustCameraActivity camera = open();
		assertFalse(sensors.getListeners().isEmpty());
		SurfaceHolder holder = ((SurfaceView) camera.findViewById(R.id.exmobi_cameraSurfaceView)).getHolder();
		camera.surfaceCreated(holder);
		// a capture hides the preview, and a re-shoot shows it again
		camera.surfaceDestroyed(holder);
		camera.surfaceCreated(holder);
		assertFalse(sensors.getListeners().isEmpty());
	}
}
