/*
 * Request codes that AndroidLauncher uses to route activity results.
 */
package com.norvofen.cards;

public abstract class RequestCodes {
    public static final int REQUEST_ENABLE_BT = 1;
    public static final int REQUEST_DISCOVERABLE_BT = 2;
    public static final int REQUEST_WRITE_SETTINGS = 3;
}
