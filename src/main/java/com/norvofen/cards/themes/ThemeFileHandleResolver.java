/*
 * A libGDX FileHandleResolver for themes whose resolve returns null for every file name.
 */
package com.norvofen.cards.themes;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

public class ThemeFileHandleResolver implements FileHandleResolver {
    @Override
    public FileHandle resolve(String fileName) {
        return null;
    }
}
