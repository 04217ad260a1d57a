/*
 * Extends the libGDX AssetManager so that every Texture returned by get uses linear filtering for
 * both minification and magnification. Each get override delegates to the superclass and passes
 * the result through processTexture; assets of other types come back unchanged.
 */
package com.norvofen.cards.asset;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;

public class HamroAssetManager extends AssetManager {
    private <T> T processTexture(T asset) {
        // The class is compared exactly, so instances of Texture subclasses are not given the
        // filter.
        if (asset.getClass() == Texture.class) {
            Texture texture = (Texture) asset;
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }

        return asset;
    }

    @Override
    public synchronized <T> T get(AssetDescriptor<T> assetDescriptor) {
        return processTexture(super.get(assetDescriptor));
    }

    @Override
    public synchronized <T> T get(String fileName) {
        return processTexture(super.get(fileName));
    }

    @Override
    public synchronized <T> T get(String fileName, Class<T> type) {
        return processTexture(super.get(fileName));
    }
}
