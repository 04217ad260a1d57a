/*
 * Wraps Thread.sleep so callers can pause without handling InterruptedException. An interrupt is
 * logged through the libGDX application log, and the method then returns early.
 */
package com.norvofen.cards.util;

import com.badlogic.gdx.Gdx;

public abstract class ThreadUtils {

    private static final String TAG = "ThreadUtils";

    public static void tryToSleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Gdx.app.error(TAG, "tryToSleep() interrupted", e);
        }
    }

}
