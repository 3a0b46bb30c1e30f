/*
 * Switches the torch on and off through one process-wide instance, created lazily under the class
 * lock.
 */
package com.brivovan.phonenumer.utils;

import android.content.Context;
import android.hardware.Camera;

import java.util.List;

/**
 * Camera settings of the scanner screen: the torch.
 */
public class CameraSetting {
    private static CameraSetting instance;

    private CameraSetting() {
    }

    public static synchronized CameraSetting getInstance(Context context) {
        if (instance == null) {
            instance = new CameraSetting();
        }
        return instance;
    }

    public void openCameraFlash(Camera camera) {
        setFlashMode(camera, Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closedCameraFlash(Camera camera) {
        setFlashMode(camera, Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(Camera camera, String mode) {
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            // The mode is applied only if the camera lists it; a null list leaves the camera
            // unchanged, and any RuntimeException is printed and swallowed.
            if (modes != null && modes.contains(mode)) {
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
