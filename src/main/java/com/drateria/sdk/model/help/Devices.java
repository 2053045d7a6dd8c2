package com.drateria.sdk.model.help;

import android.os.Build;

public class Devices {

    private Devices() {
    }

    /**
     * The device's model name, led by its manufacturer unless the model already names it.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        }
        return manufacturer + " " + model;
    }
}
