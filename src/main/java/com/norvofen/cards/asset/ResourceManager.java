/*
 * Loads textures, sounds and skins on demand by building a path from a bare name and blocking
 * until that asset is ready; it also prepares theme resources. supplyTheme either queues a theme
 * texture on the manager or, for the "card" type, builds a JsonCardFactory from the theme's card
 * style and atlas and installs it on HamroCards. loaded then advances both the manager queue and
 * card generation, and returns true only when both have finished. setAssetManager swaps in another
 * manager, and all later loads go to it.
 */
package com.norvofen.cards.asset;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Disposable;
import com.norvofen.cards.HamroCards;
import com.norvofen.cards.graphics.card.CardFactory;
import com.norvofen.cards.graphics.card.json.JsonCardFactory;
import com.norvofen.cards.graphics.card.json.JsonEngine;
import com.norvofen.cards.themes.Theme;

public class ResourceManager {

    private static final String TAG = "ResourceManager";
    private AssetManager assetManager;
    private boolean loaded;

    private ResourceManager() {
        assetManager = new AssetManager();
    }

//  -------------------------------------------------------------------------
//  Resource Unloader
//  -------------------------------------------------------------------------

    private boolean disposeResource(final String fileName) {
        // The asset must already be loaded, because the manager's get throws for an unknown file
        // name.
        Disposable disposable = assetManager.get(fileName, Disposable.class);
        disposable.dispose();

        return true;
    }

    private boolean disposeSkin(final String skinName) {
        // For example, skinName "default" resolves to "skin/default.json".
        return disposeResource("skin/" + skinName + ".json");
    }

    private boolean disposeTexture(final String textureName) {
        return disposeResource("textures/" + textureName + ".json");
    }

    //  -------------------------------------------------------------------------
//  Resource Loader/Getter
//  -------------------------------------------------------------------------
    private <T> T loadAsset(final String fileName, final Class type) {
        T resource;

        // If the asset is cached it is returned directly; otherwise this thread blocks until that
        // single asset has finished loading.
        if (assetManager.isLoaded(fileName)) {
            resource = assetManager.get(fileName);
        } else {
            assetManager.load(fileName, type);
            assetManager.finishLoadingAsset(fileName);
            resource = assetManager.get(fileName);
        }

        return resource;
    }

    public static ResourceManager newInstance() {
        return new ResourceManager();
    }

    public Skin getSkin(final String skinName) {
        // For example, "uiskin" resolves to "skin/uiskin.json".
        return loadAsset("skin/" + skinName + ".json", Skin.class);
    }

    public Sound getSound(final String soundName) {
        // For example, "click" resolves to "sounds/click.wav".
        return loadAsset("sounds/" + soundName + ".wav", Sound.class);
    }

    public Texture getTexture(final String textureName) {
        return loadAsset("textures/" + textureName + ".png", Texture.class);
    }

    public Texture getTextureFromTheme(Theme theme, String textureName) {
        // The path comes from the theme's resource handle for textureName, not from a fixed
        // folder.
        return loadAsset(theme.getResource(textureName).path(), Texture.class);
    }

    public boolean loaded() {
        // The cast assumes the installed factory is a JsonCardFactory; a null factory leaves
        // loaded false.
        JsonCardFactory cardFactory = (JsonCardFactory) HamroCards.getInstance().getCardFactory();
        boolean loaded = false;
        if (cardFactory != null) {
            if (!cardFactory.isDone()) {
                // This advances card generation, so loaded must be polled until it returns true.
                cardFactory.processCard();
            }
            // Completion needs all three: supplyTheme has finished, the manager queue is drained,
            // and the factory reports it is done.
            loaded = this.loaded && assetManager.update() && HamroCards.getInstance().getCardFactory().isDone();
        }
        return loaded;

    }

    public void setAssetManager(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    public void supplyTheme(Theme theme, String type) {
        // The flag is cleared first, so if supplying throws, loaded keeps reporting false.
        loaded = false;
        if (!type.equals("card")) {
            // Non-card types only queue the texture here; the actual loading happens through
            // assetManager.update inside loaded.
            assetManager.load(theme.getResource(type).path(), Texture.class);
        } else {
            String cardJson=theme.getCardStyle().readString();
            // This replaces the global card factory, and the atlas is built synchronously from the
            // theme's card file.
            CardFactory cardFactory = new JsonCardFactory(cardJson,new TextureAtlas(theme.getCard()),new JsonEngine());
            HamroCards.getInstance().setCardFactory(cardFactory);
            // startGeneration starts work that processCard continues on each poll of loaded.
            cardFactory.startGeneration();
        }

        loaded=true;
    }
}
