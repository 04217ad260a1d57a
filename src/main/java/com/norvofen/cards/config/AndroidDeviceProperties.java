/*
 * Fills the DeviceProperties hook on Android with the device model string from Build.MODEL.
 */
package com.norvofen.cards.config;

import android.os.Build;

public class AndroidDeviceProperties extends DeviceProperties {

    @Override
    public String getDeviceModel() {
        return Build.MODEL;
    }
}
