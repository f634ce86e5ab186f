/*
 * Tests whether the default camera opens and accepts its own parameters. Any exception gives
 * false, including the one caused when Camera.open returns null, and a camera that did open is
 * released.
 */
package com.welmerex.gaea.client.util;

import android.hardware.Camera;

public class PermissionUtil {
    public static boolean isCameraUseable() {
        boolean isUseable = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            mCamera.setParameters(mCamera.getParameters());
        } catch (Exception e) {
            isUseable = false;
        }
        if (mCamera != null) {
            mCamera.release();
        }
        return isUseable;
    }
}
