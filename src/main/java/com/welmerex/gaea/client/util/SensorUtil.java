/*
 * Lets script code receive readings from five Android sensors through a Rhino Function callback:
 * accelerometer, orientation, magnetic field, light and gyroscope. Each sensor repeats the same
 * support, open, isOpen and close methods. Each sensor keeps its state in one static listener
 * field. Open unregisters any earlier listener before storing and registering a new one, close
 * unregisters it and sets the field to null, and isOpen just tests the field. Each event calls the
 * stored Function with the event values as Doubles: three for the motion and field sensors and one
 * for light.
 */
package com.welmerex.gaea.client.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import org.mozilla.javascript.Function;

public class SensorUtil {
	/**
	 * Each field is the listener registered for that sensor, or null when it was never opened, was
	 * closed, or failed to open. Being static, the state is shared by every caller in the process.
	 */
	static SensorEventListener accelerometerListener;
	static SensorEventListener orientationListener;
	static SensorEventListener magneticListener;
	static SensorEventListener lightListener;
	static SensorEventListener gyroListener;

	/**
	 * True only when getDefaultSensor finds an accelerometer, so callers can check before calling
	 * openAccelerometer.
	 */
	public static boolean isSupportAccelerometer(Context context) {
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		return (sensor != null);
	}

	/**
	 * Unlike the other open methods, styles is not passed on here, and the accelerometer is always
	 * registered at SENSOR_DELAY_NORMAL. Calling it again replaces the callback instead of adding
	 * a second listener.
	 */
	public static void openAccelerometer(Context context, int styles, final Function callBackFunction) {
		try {
			SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			// Removing the old listener first stops an earlier callback from firing after a
			// repeated open. Once the field is overwritten, that old listener could no longer be
			// reached to unregister it.
			if (accelerometerListener != null) {
				sensorManager.unregisterListener(accelerometerListener);
			}
			accelerometerListener = new SensorEventListener() {
				@Override
				public void onSensorChanged(SensorEvent event) {
					// Sends x, y and z from values[0..2] as the callback's argument array, for
					// example about 0, 0, 9.8 for a device lying flat. The Number cast and
					// doubleValue round trip leave each value as the float widened to a Double.
					callBackFunction.call(new Object[]{Double.valueOf(((Number) Double.valueOf(event.values[0])).doubleValue()), Double.valueOf(((Number) Double.valueOf(event.values[1])).doubleValue()),
							Double.valueOf(((Number) Double.valueOf(event.values[2])).doubleValue())});
				}

				// Accuracy changes are ignored, so the script only ever sees value updates.
				@Override
				public void onAccuracyChanged(Sensor sensor, int accuracy) {

				}
			};
			sensorManager.registerListener(accelerometerListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		} catch (Exception e) {
			// Any exception during lookup or registration leaves the sensor reported as closed,
			// and the error is not passed on to the script.
			accelerometerListener = null;
		}
	}

	/**
	 * Reflects only whether the field is set, not whether the system is delivering events.
	 */
	public static boolean isOpenAccelerometer() {
		if(accelerometerListener != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Does nothing when the accelerometer is not open; the context is only used to reach the
	 * SensorManager.
	 */
	public static void closeAccelerometer(Context context) {
		if(accelerometerListener != null) {
			SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			sensorManager.unregisterListener(accelerometerListener);
			// Clearing the field makes isOpenAccelerometer false and means a later open has
			// nothing to unregister.
			accelerometerListener = null;
		}
	}

	
	
	public static boolean isSupportOrientation(Context context) {
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		return (sensor != null);
	}

	/**
	 * Same steps as openAccelerometer for the orientation sensor, except that styles is used as
	 * the sampling rate. It should therefore be a SensorManager delay constant or a period in
	 * microseconds.
	 */
	public static void openOrientation(Context context, int styles, final Function callBackFunction) {
		try {
			SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
			if (orientationListener != null) {
				sensorManager.unregisterListener(orientationListener);
			}
			orientationListener = new SensorEventListener() {
				@Override
				public void onSensorChanged(SensorEvent event) {
					// The three orientation angles in values[0..2], in degrees, become the
					// callback arguments.
					callBackFunction.call(new Object[]{Double.valueOf(((Number) Double.valueOf(event.values[0])).doubleValue()), Double.valueOf(((Number) Double.valueOf(event.values[1])).doubleValue()),
							Double.valueOf(((Number) Double.valueOf(event.values[2])).doubleValue())});
				}

				@Override
				public void onAccuracyChanged(Sensor sensor, int accuracy) {

				}
			};
			sensorManager.registerListener(orientationListener, sensor, styles);
		} catch (Exception e) {
			orientationListener = null;
		}
	}

	public static boolean isOpenOrientationer() {
		if(orientationListener != null) {
			return true;
		}
		return false;
	}

	public static void closeOrientation(Context context) {
		if(orientationListener != null) {
			SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			sensorManager.unregisterListener(orientationListener);
			orientationListener = null;
		}
	}

	
	/**
	 * True only when a default magnetic field sensor exists.
	 */
	public static boolean isSupportMagnetic(Context context) {
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		return (sensor != null);
	}

	/**
	 * Same flow as openOrientation, with styles as the sampling rate passed to registerListener.
	 */
	public static void openMagnetic(Context context, int styles, final Function callBackFunction) {
		try {
			SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			if (magneticListener != null) {
				sensorManager.unregisterListener(magneticListener);
			}
			magneticListener = new SensorEventListener() {
				@Override
				public void onSensorChanged(SensorEvent event) {
					// Field strength per axis in microtesla, from values[0..2], is passed as three
					// Doubles.
					callBackFunction.call(new Object[]{Double.valueOf(((Number) Double.valueOf(event.values[0])).doubleValue()), Double.valueOf(((Number) Double.valueOf(event.values[1])).doubleValue()),
							Double.valueOf(((Number) Double.valueOf(event.values[2])).doubleValue())});
				}

				@Override
				public void onAccuracyChanged(Sensor sensor, int accuracy) {

				}
			};
			sensorManager.registerListener(magneticListener, sensor, styles);
		} catch (Exception e) {
			// On failure the field is cleared, so isOpenMagneticer reports false.
			magneticListener = null;
		}
	}

	public static boolean isOpenMagneticer() {
		if(magneticListener != null) {
			return true;
		}
		return false;
	}

	public static void closeMagnetic(Context context) {
		if(magneticListener != null) {
			SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			sensorManager.unregisterListener(magneticListener);
			magneticListener = null;
		}
	}

	
	
	/**
	 * True only when a default light sensor exists.
	 */
	public static boolean isSupportLight(Context context) {
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
		return (sensor != null);
	}

	/**
	 * Follows the same steps as openOrientation for the light sensor, and the callback receives
	 * the single light value.
	 */
	public static void openLight(Context context, int styles, final Function callBackFunction) {
		try {
			SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
			if (lightListener != null) {
				sensorManager.unregisterListener(lightListener);
			}
			lightListener = new SensorEventListener() {
				@Override
				public void onSensorChanged(SensorEvent event) {
					// Only values[0], the light level in lux, is sent, so the callback gets a
					// one-element argument array.
					callBackFunction.call(new Object[]{Double.valueOf(((Number) Double.valueOf(event.values[0])).doubleValue())});
				}

				@Override
				public void onAccuracyChanged(Sensor sensor, int accuracy) {

				}
			};
			sensorManager.registerListener(lightListener, sensor, styles);
		} catch (Exception e) {
			lightListener = null;
		}
	}

	public static boolean isOpenLight() {
		if(lightListener != null) {
			return true;
		}
		return false;
	}

	public static void closeLight(Context context) {
		if(lightListener != null) {
			SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			sensorManager.unregisterListener(lightListener);
			lightListener = null;
		}
	}

	
	/**
	 * This checks for Sensor.TYPE_GYROSCOPE, the same type that openGyro registers.
	 */
	public static boolean isSupportGyro(Context context) {
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		return (sensor != null);
	}

	/**
	 * Registers the TYPE_GYROSCOPE sensor with styles as the sampling delay. Any earlier
	 * gyroListener is removed first.
	 */
	public static void openGyro(Context context, int styles, final Function callBackFunction) {
		try {
			SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
			if (gyroListener != null) {
				sensorManager.unregisterListener(gyroListener);
			}
			gyroListener = new SensorEventListener() {
				@Override
				public void onSensorChanged(SensorEvent event) {
					// Rotation rates around x, y and z in radians per second, taken from
					// values[0..2].
					callBackFunction.call(new Object[]{Double.valueOf(((Number) Double.valueOf(event.values[0])).doubleValue()), Double.valueOf(((Number) Double.valueOf(event.values[1])).doubleValue()),
							Double.valueOf(((Number) Double.valueOf(event.values[2])).doubleValue())});
				}

				@Override
				public void onAccuracyChanged(Sensor sensor, int accuracy) {

				}
			};
			sensorManager.registerListener(gyroListener, sensor, styles);
		} catch (Exception e) {
			// A failed registration leaves gyroListener null, so isOpenGyro returns false.
			gyroListener = null;
		}
	}

	public static boolean isOpenGyro() {
		if(gyroListener != null) {
			return true;
		}
		return false;
	}

	/**
	 * Repeating the call is harmless, because the null check skips the second one.
	 */
	public static void closeGyro(Context context) {
		if(gyroListener != null) {
			SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			sensorManager.unregisterListener(gyroListener);
			gyroListener = null;
		}
	}

	
	public static void closeAllListener() {
	}

}
