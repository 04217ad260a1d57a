/*
 * Maps file names to the libGDX asset class used to load them, chosen by file extension.
 */
package com.norvofen.cards.util;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class AssetUtils {

    public static String getExtensionFromName(String name) {
        // The text after the last dot is taken, so "a.b.png" gives "png", and a name with no dot
        // returns the whole name. The array is empty, giving null, only for names made entirely of
        // dots, such as "...".
        String[] parts = name.split("\\.");

        if (parts.length == 0) {
            return null;
        }

        return parts[parts.length - 1];
    }

    public static Class getTypeFromExtension(String extension) {
        if ("png".equalsIgnoreCase(extension)
                || "jpg".equalsIgnoreCase(extension)
                || "jpeg".equalsIgnoreCase(extension)) {
            return Texture.class;
        } else if ("mp3".equalsIgnoreCase(extension)) {
            return Sound.class;
        } else if ("json".equalsIgnoreCase(extension)
                || "txt".equalsIgnoreCase(extension)) {
            return String.class;
        } else if ("atlas".equalsIgnoreCase(extension)) {
            return TextureAtlas.class;
        }

        // Unrecognised extensions fall back to Texture. A null extension does too, since
        // equalsIgnoreCase(null) is false.
        return Texture.class;
    }

}
