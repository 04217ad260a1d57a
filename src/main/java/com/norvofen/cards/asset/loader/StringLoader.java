/*
 * Loads a text file as a String asset for the asset manager. loadAsync decodes the file's bytes as
 * UTF-8 into the shared field, and loadSync returns that text and clears the field. The two calls
 * must run in that order for each asset, because the field is their only link. No dependencies are
 * reported.
 */
package com.norvofen.cards.asset.loader;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import java.io.UnsupportedEncodingException;

public class StringLoader extends AsynchronousAssetLoader<String, StringLoader.StringParameter> {
    private String string;

    public StringLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public Array<AssetDescriptor> getDependencies (String fileName, FileHandle file,
                                                   StringParameter parameter) {
        return null;
    }

    /**
     * Returns the text decoded by the latest loadAsync, or null once loadSync has taken it.
     */
    protected String getLoadedString () {
        return string;
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, StringParameter parameter) {
        try {
            string = new String(file.readBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
    }

    @Override
    public String loadSync(AssetManager manager, String fileName, FileHandle file, StringParameter parameter) {
        // Clearing the field means a loadSync without a fresh loadAsync returns null instead of
        // stale text.
        String string = this.string;
        this.string = null;
        return string;
    }

    public static class StringParameter extends AssetLoaderParameters<String> {

    }
}
