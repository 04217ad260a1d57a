/*
 * Owns one HamroAssetManager and lazily creates asset helpers around it, choosing the helper class
 * from the "assetHelper" property. The general helper follows the app Config, while the theme
 * helper always uses the ThemeAssets kind. Both wrap the same manager, so assets queued through
 * either helper can be read back by get here. get loads a missing asset synchronously before
 * returning it.
 */
package com.norvofen.cards.asset;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.norvofen.cards.config.Config;

import java.util.Properties;

public class Assets {

    private static final String TAG = "Assets";
    private AssetHelper assetHelper = null;
    private AssetManager manager;
    private AssetHelper themeAssetHelper = null;


    private Assets() {
        manager = new HamroAssetManager();
        // Register the asset manager used for managed textures.
        Texture.setAssetManager(manager);
    }

    private AssetHelper instantiate(Properties properties) {
        String helperName = properties.getProperty("assetHelper");
        Gdx.app.debug(TAG, "instantiating AssetHelper, " + helperName);

        AssetHelper helper;
        // The match ignores case; any other value, including a missing property (null), falls back
        // to AutoAssetHelper.
        if ("ListFile".equalsIgnoreCase(helperName)) {
            helper = new ListFileAssetHelper(manager);
        } else if ("ThemeAssets".equalsIgnoreCase(helperName)) {
            helper = new ThemeAssetHelper(manager);
        } else {
            helper = new AutoAssetHelper(manager);
        }

        return helper;
    }

    public static Assets newInstance() {
        return new Assets();
    }


    public <T> T get(final String fileName, Class<T> type) {

        // On a first request this blocks the calling thread until that asset is fully loaded;
        // later calls return the cached instance.
        if (!manager.isLoaded(fileName)) {
            manager.load(fileName, type);
            manager.finishLoadingAsset(fileName);
        }
        return (T) manager.get(fileName);
    }

    public AssetHelper getAssetHelper() {
        if (assetHelper == null) {
            // Config is consulted only on the first call, so a later configuration change does not
            // swap the helper.
            assetHelper = instantiate(Config.getInstance());
        }
        return assetHelper;
    }
    public AssetHelper getThemeHelper() {
        if (themeAssetHelper == null) {
            // This one-entry Properties forces the ThemeAssets branch in instantiate.
            Properties properties=new Properties();
            properties.setProperty("assetHelper","ThemeAssets");
            themeAssetHelper = instantiate(properties);
        }
        return themeAssetHelper;
    }
}
