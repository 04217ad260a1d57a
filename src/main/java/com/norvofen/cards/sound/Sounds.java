/*
 * Plays named sounds from the game's resource manager, but only while a static flag that
 * updateSoundPreference reads from the stored "mute" preference allows it.
 */
package com.norvofen.cards.sound;

import com.norvofen.cards.HamroCards;
import com.norvofen.cards.preferences.HamroPreferences;

public class Sounds {
    /**
     * Starts true, so sounds play until updateSoundPreference is first called.
     */
    private static boolean isSoundEnabled = true;

    public static void play(String soundName) {
        if (isSoundEnabled) {
            HamroCards.getInstance().getResourceManager().getSound(soundName).play();
        }
    }

    public static void updateSoundPreference() {
        isSoundEnabled = !HamroPreferences.getInstance().getBoolean("mute", false);
    }
}
