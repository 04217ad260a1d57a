/*
 * Supplies animation timings for Juut games. The speed multiplier is read once from the
 * "juut-animation-speed" preference, defaulting to 2.5, and the device fan radius drops from 150
 * to 100. Each getInstance call builds a fresh object, so a changed preference takes effect on the
 * next call.
 */
package com.norvofen.cards.animation;

import com.badlogic.gdx.Preferences;

/**
 * Provides animation details to be used for all Juut games.
 */
public class JuutAnimationUtils extends AnimationUtils {

    private final float multiplier;

    private JuutAnimationUtils(Preferences preferences) {
        this.multiplier = preferences.getFloat("juut-animation-speed", 2.5f);
    }

    public static JuutAnimationUtils getInstance(Preferences preferences) {
        return new JuutAnimationUtils(preferences);
    }

    @Override
    public float getMultiplier() {
        return multiplier;
    }

    @Override
    public float cardFanDeviceRadius() {
        return 100;
    }
}
