package com.welmerex.gaea.client.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

/**
 * A script's gyro calls check for and listen to the device's gyroscope.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorUtilTest {

	@Test
	public void gyroIsTheGyroscope() {
		Context context = RuntimeEnvironment.getApplication();
		ShadowSensorManager sensors = Shadows.shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_GRAVITY));
		assertFalse(SensorUtil.isSupportGyro(context));

		Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
		sensors.addSensor(gyroscope);
		assertTrue(SensorUtil.isSupportGyro(context));
		SensorUtil.openGyro(context, SensorManager.SENSOR_DELAY_NORMAL, null);
		assertTrue(sensors.hasListener(SensorUtil.gyroListener, gyroscope));
		SensorUtil.closeGyro(context);
	}
}
