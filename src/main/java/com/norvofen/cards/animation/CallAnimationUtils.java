/*
 * Adjusts the shared animation timings for Call games. It reads a speed multiplier from the
 * "call-animation-speed" preference, defaulting to 2.5, and uses smaller fan radii. Base durations
 * are divided by the multiplier, so at the default a 0.1 s deal takes 0.04 s.
 */
package com.norvofen.cards.animation;

import com.badlogic.gdx.Preferences;

/**
 * A small utilities class specifying common animations details.
 */
public class CallAnimationUtils extends AnimationUtils {

    private float multiplier;

    public CallAnimationUtils(Preferences preferences) {
        multiplier = preferences.getFloat("call-animation-speed", 2.5f);
    }

    public static CallAnimationUtils getInstance(Preferences preferences) {
        return new CallAnimationUtils(preferences);
    }

    /**
     * This halves the base value of 150: a 1280-pixel-wide device gets 75, and a 2560-pixel-wide
     * one gets 150.
     */
    @Override
    public float cardFanDeviceRadius() {
        return 75;
    }


    @Override
    public float getMultiplier() {
        return multiplier;
    }

    @Override
    public int getCardFanRadius() {
        return 15;
    }
}
