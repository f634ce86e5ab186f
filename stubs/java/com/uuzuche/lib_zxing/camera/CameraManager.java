/*
 * Stand-in for the lib_zxing camera (com.uuzuche.lib_zxing.camera.CameraManager), which Maven
 * Central does not serve. There is no camera preview here to stop.
 */
package com.uuzuche.lib_zxing.camera;

public class CameraManager {

	private static final CameraManager INSTANCE = new CameraManager();

	public static CameraManager get() {
		return INSTANCE;
	}

	public void stopPreview() {
	}
}
