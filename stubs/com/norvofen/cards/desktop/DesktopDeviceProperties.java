package com.norvofen.cards.desktop;

import com.norvofen.cards.config.DeviceProperties;

/**
 * Stand-in for the phone's device model in the desktop start: the operating system's name.
 */
public class DesktopDeviceProperties extends DeviceProperties {

    @Override
    public String getDeviceModel() {
        return System.getProperty("os.name").toUpperCase();
    }
}
