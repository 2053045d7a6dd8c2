package com.drateria.sdk.fourf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.drateria.sdk.fourf.camera.FourFCameraException;
import com.drateria.sdk.fourf.camera.IFourFCamera;
import com.drateria.sdk.fourf.camera.ImageFileCamera;
import com.drateria.sdk.model.help.Devices;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Which devices and cameras 4F capture runs on.
 */
public class SupportDefinition {

    private static final Set<String> sCustomCamera1Devices = new HashSet<>();

    private SupportDefinition() {
    }

    /**
     * Devices named here are driven through the older Camera1 interface.
     */
    public static void setCustomCamera1List(String[] deviceNames) {
        synchronized (sCustomCamera1Devices) {
            sCustomCamera1Devices.clear();
            sCustomCamera1Devices.addAll(Arrays.asList(deviceNames));
        }
    }

    /**
     * 4F capture needs the camera2 era of Android (5.0).
     */
    public static boolean queryDeviceSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Zooming the preview is left to Camera2 devices.
     */
    public static boolean canPreviewZoom() {
        return !usesCamera1();
    }

    /**
     * The back camera; a device without one throws.
     */
    public static IFourFCamera selectCamera(Context context) throws FourFCameraException {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            throw new FourFCameraException("This device has no back camera");
        }
        return new ImageFileCamera(context);
    }

    private static boolean usesCamera1() {
        synchronized (sCustomCamera1Devices) {
            return sCustomCamera1Devices.contains(Devices.getDeviceName());
        }
    }
}
