/*
 * Shows a preview of the current theme for each of three resource types, card, deck and
 * background, and lets the user open a chooser for one of them. show fills the three LML
 * containers by index, so the nth type goes into the nth container named in the LmlActor
 * annotation. Each chooser action stores its resource type in ThemeUtil before switching to the
 * resource select view.
 */
package com.norvofen.cards.views;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.github.czyzby.lml.annotation.LmlAction;
import com.github.czyzby.lml.annotation.LmlActor;
import com.norvofen.cards.HamroCards;
import com.norvofen.cards.asset.ResourceManager;
import com.norvofen.cards.themes.Theme;
import com.norvofen.cards.themes.ThemeUtil;

/**
 * Themes view - configure game theme
 */
public class ThemesView extends BaseView {

    public final static String ID = "themes";
    private static final String TAG = "ThemesView";
    /**
     * The order here must match the types array in show: index 0 holds the card preview, 1 the
     * deck and 2 the background.
     */
    @LmlActor(value = {"iconCard", "iconDeck", "iconBack"})
    private Array<Table> iconContainers;
    private ResourceManager resourceManager = HamroCards.getInstance().getResourceManager();

    @Override
    public FileHandle getTemplateFile() {
        return Gdx.files.internal("views/themes.lml");
    }

    @Override
    public String getViewId() {
        return ID;
    }

    @Override
    public void resize(int width, int height, boolean center) {
        super.resize(width, height, center);

        // Update the stage viewport
        getStage().getViewport().update(width, height, true);
    }

    @Override
    public void show() {
        super.show();
        String[] types = {
                "card",
                "deck",
                "background"
        };
        for (int i = 0; i < types.length; i++) {
            // Display the preview of the current theme for each resource type
            Theme theme = ThemeUtil.getInstance().getCurrentTheme(types[i]);
            // The texture key is the type with "Preview" appended, for example "cardPreview".
            Texture texture = resourceManager.getTextureFromTheme(theme, types[i] + "Preview");
            Table container = iconContainers.get(i);
            Stack stack = new Stack();
            Image image = new Image(texture);

            // Maintain aspect ratio
            float aspectRatio = image.getWidth() / image.getHeight();
            float width = 100;
            float height = 100;
            stack.add(image);
            // Clearing the container before adding means a repeated show replaces the previous
            // preview instead of appending another one.
            container.clear();
            container.add(stack).width(width * aspectRatio).height(height);
        }
    }

    @LmlAction(value = "showBackgroundChooser")
    public void showBackgroundChooser() {
        showResourceChooser("background");
    }

    @LmlAction(value = "showCardChooser")
    public void showCardChooser() {
        showResourceChooser("card");
    }

    @LmlAction(value = "showDeckChooser")
    public void showDeckChooser() {
        showResourceChooser("deck");
    }

    public void showResourceChooser(String resourceType) {
        ThemeUtil.getInstance().setCurrentResource(resourceType);
        HamroCards.getInstance().setView(ResourceSelectView.class);
    }
}
