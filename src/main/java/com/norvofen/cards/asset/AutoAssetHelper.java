package com.norvofen.cards.asset;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.norvofen.cards.asset.loader.StringLoader;
import com.norvofen.cards.util.AssetUtils;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Loads every file under the internal root, choosing each loader type from the file's extension.
 */
public class AutoAssetHelper implements AssetHelper {
    private static final String TAG = "AutoAssetHelper";
    private AssetManager manager;
    /**
     * Matched exactly against each file's absolute path. A matching directory is skipped along
     * with everything under it.
     */
    private List<String> blackList = Arrays.asList("/splashicon.png", "/images", "/sounds", "/webkit");

    public AutoAssetHelper(final AssetManager manager) {
        this.manager = manager;
        this.manager.setLoader(String.class, new StringLoader(new InternalFileHandleResolver()));
    }

    private void loadFile(FileHandle file) {

        String extension = file.extension();

        // The asset key is the file's path under the internal root, e.g. "textures/dot.png", so
        // get() must use that path. The root's listing gives it a leading "/", which is dropped.
        String fileName = file.path().replaceFirst("^/", "");
        // This throws away the Java generics to Class<?> when
        // registering to the actual AssetManager.
        manager.load(fileName, AssetUtils.getTypeFromExtension(extension));
    }

    @Override
    public <T> T get(final String fileName) {
        return (T) manager.get(fileName);
    }

    @Override
    public <T> T get(String fileName, Class<T> type) {
        return manager.get(fileName, type);
    }

    @Override
    public void loadAll() {
        FileHandle file;

        // This traverses the whole directory structure from the top (root).
        file = Gdx.files.internal("");


        // Copied into a LinkedList because the array from list() is fixed-size and the loop
        // appends to it.
        List<FileHandle> tree = new LinkedList<>(Arrays.asList(file.list()));
        Gdx.app.debug(TAG, "AutoAssetHelper list of size " + tree.size());

        // Breadth-first walk. size() is re-read every pass, so directories appended during the
        // loop are visited too. Files are only queued here.
        for (int i = 0; i < tree.size(); i++) {
            file = tree.get(i);
            if (blackList.contains(file.file().getAbsolutePath())) {
                Gdx.app.debug(TAG, "Skipping blacklisted " + file.file().getAbsolutePath());
                continue;
            }
            if (!file.isDirectory()) {
                Gdx.app.debug(TAG, "Loading asset " + file.file().getAbsolutePath());
                loadFile(file);
            } else {
                Gdx.app.debug(TAG, "Recursing directory " + file.file().getAbsolutePath());
                // Remember that list will only fill out file objects' first layer,
                // and filetypes unknown unless we follow a directory traversal.
                tree.addAll(Arrays.asList(file.list()));
            }
        }
    }

    public AssetManager manager() {
        return manager;
    }

    @Override
    public boolean update() {
        // Returns true once every queued asset has finished loading.
        return this.manager.update();
    }
}
