/*
 * Loads the resources of the chosen themes through ResourceManager, which it points at the shared
 * AssetManager during construction. loadAll goes through four resource types. A theme's resource
 * for a type is supplied when that theme is the current one for the type, and the "<type>Preview"
 * resource is supplied for every installed theme that has one, except for "front". update just
 * polls ResourceManager.loaded.
 */
package com.norvofen.cards.asset;

import com.badlogic.gdx.assets.AssetManager;
import com.norvofen.cards.HamroCards;
import com.norvofen.cards.themes.Theme;
import com.norvofen.cards.themes.ThemeUtil;

import java.util.List;

public class ThemeAssetHelper implements AssetHelper {
    private static final String TAG = "ThemeAssetHelper";
    private final AssetManager assetManager;
    private ThemeUtil themeUtil;
    private ResourceManager resourceManager;

    public ThemeAssetHelper(final AssetManager assetManager) {
        themeUtil = ThemeUtil.getInstance();
        this.assetManager = assetManager;
        this.resourceManager = HamroCards.getInstance().getResourceManager();
        // From here on, ResourceManager loads into the same manager that get reads from.
        this.resourceManager.setAssetManager(assetManager);
    }

    @Override
    public <T> T get(String fileName) {
        return assetManager.get(fileName);
    }

    @Override
    public <T> T get(String fileName, Class<T> type) {
        return assetManager.get(fileName, type);
    }

    @Override
    public void loadAll() {
        List<Theme> installedThemes = themeUtil.getInstalledThemes();
        String[] themeTypes = new String[]{"card", "deck", "background", "front"};

        for (String type : themeTypes) {
            Theme currentTheme = themeUtil.getCurrentTheme(type);

            for (Theme theme : installedThemes) {
                String previewType = type + "Preview";

                // A theme's resource is supplied for a type only when it is the current theme for
                // that type and actually contains that resource.
                if (currentTheme.equals(theme) && theme.contains(type)) {
                    if ("card".equals(type)){
                        HamroCards.getInstance().setCardFactory(null);
                    }
                    resourceManager.supplyTheme(theme, type);
                }
                // Previews are supplied for every installed theme that has one, not just the
                // current theme; the "front" type gets no preview pass.
                if (!"front".equals(type) && theme.contains(previewType)) {
                    resourceManager.supplyTheme(theme, previewType);

                }
            }
        }
    }

    @Override
    public boolean update() {
        // This stays false while no card factory is installed, because ResourceManager.loaded
        // requires one.
        return resourceManager.loaded();
    }
}
