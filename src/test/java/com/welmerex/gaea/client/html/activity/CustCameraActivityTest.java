package com.welmerex.gaea.client.html.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.welmerex.gaea.client.R;

/**
 * The engine's own camera screen, opened with the extras the photo controls give it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustCameraActivityTest {

	/** A camera whose picture arrives after takePicture returns, as a device's does. */
	@Implements(Camera.class)
	public static class ShadowLaterPictureCamera extends ShadowCamera {
		static Camera.PictureCallback jpeg_;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			jpeg_ = jpeg;
		}
	}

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

	@Test
	@Config(shadows = ShadowLaterPictureCamera.class)
	public void aTapWhileThePictureIsPendingDoesNotHoldTheScreen() {
		CustCameraActivity camera = open();
		camera.surfaceCreated(((SurfaceView) camera.findViewById(R.id.exmobi_cameraSurfaceView)).getHolder());
		View shutter = camera.findViewById(R.id.exmobi_takePhoto);
		CustCameraActivity.currentTime = -1;
		shutter.performClick();
		// the second tap comes past the one-second guard, before the picture
		CustCameraActivity.currentTime = -1;
		long tapped = System.currentTimeMillis();
		shutter.performClick();
		assertTrue(System.currentTimeMillis() - tapped < 2000);

		// the picture that arrives then stays shown and can be saved
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		ShadowLaterPictureCamera.jpeg_.onPictureTaken(jpeg.toByteArray(), null);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(camera.findViewById(R.id.exmobi_savePhoto).isEnabled());
	}
}
