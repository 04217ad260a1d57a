/*
 * Platform hook for device details, reached through the static instance, which is null until
 * assigned.
 */
package com.norvofen.cards.config;

public abstract class DeviceProperties {
    public static DeviceProperties instance;

    public abstract String getDeviceModel();
}
