/*
 * Loads the assets named in a text list file whose path comes from the "assetListFile" config
 * property. The constructor registers a String loader and reads and splits the list immediately.
 * loadAll then queues each named file with a loader type chosen from its extension. After that,
 * update drives the AssetManager until loading completes, and get returns the loaded assets.
 */
package com.norvofen.cards.asset;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.norvofen.cards.asset.loader.StringLoader;
import com.norvofen.cards.config.Config;
import com.norvofen.cards.util.AssetUtils;

import java.util.Arrays;
import java.util.List;

public class ListFileAssetHelper implements AssetHelper {
    private static final String TAG = "ListFileAssetHelper";
    private AssetManager manager;
    private List<String> fileList;

    public ListFileAssetHelper(final AssetManager manager) {
        this.manager = manager;
        Config config = Config.getInstance();
        InternalFileHandleResolver internalFileHandleResolver = new InternalFileHandleResolver();
        this.manager.setLoader(String.class, new StringLoader(internalFileHandleResolver));

        String listFile = config.getProperty("assetListFile");
        FileHandle assetListFile = Gdx.files.internal(listFile);
        // Split on "\n" or "\r\n", so a list with Windows line endings gives the same names. The
        // bytes are decoded with the platform default charset.
        fileList = Arrays.asList(new String(assetListFile.readBytes()).split("\r?\n"));
    }

    @Override
    public <T> T get(final String fileName) {
        return manager.get(fileName);
    }

    @Override
    public <T> T get(String fileName, Class<T> type) {
        return manager.get(fileName, type);

    }

    @Override
    public void loadAll() {
        Gdx.app.debug(TAG, "loadAll(), assets list length is " + fileList.size());
        for (String fileName : fileList) {
            Gdx.app.debug(TAG, "Trying file load of \"" + fileName + "\"");
            // Blank lines inside the list arrive as empty names and are skipped; trailing empty
            // entries are already dropped by split.
            if (fileName.length() == 0)
                continue;

            String extension = AssetUtils.getExtensionFromName(fileName);
            if (extension == null) {
                Gdx.app.debug(TAG, "Null extension");
            } else {
                Gdx.app.debug(TAG, "Extension is \"" + extension + "\"");
            }

            // A name for which no extension is found is skipped, because no loader type can be
            // chosen for it.
            if ((extension == null) || (extension.length() == 0)) {
                continue;
            }

            Gdx.app.debug(TAG, "Loading file " + fileName + " from list");
            // This only queues the load; nothing is read until update is called repeatedly.
            manager.load(fileName, AssetUtils.getTypeFromExtension(extension));
        }
    }

    @Override
    public boolean update() {
        return manager.update();
    }
}
