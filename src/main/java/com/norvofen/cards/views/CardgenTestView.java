/*
 * Debug viewer that shows one generated card texture at a time. A custom stage handles keys: up or
 * volume-up steps back, and down or volume-down steps forward, through the indices 0 to 51 with
 * wrap-around. Each step re-runs show to swap the image. Any other key hides the view. The stage
 * and the view refer to each other, so the constructor links them after the stage exists.
 */
package com.norvofen.cards.views;

import com.github.czyzby.lml.annotation.LmlActor;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.norvofen.cards.HamroCards;

public class CardgenTestView extends BaseView {

    public static final String ID = "cardgenTest";

    private static final String TAG = "CardgenTestView";

    @LmlActor("cardImage")
    private Image cardImage;

    /**
     * Index into the array returned by getCardTextures. It stays between 0 and 51 for 52 cards.
     */
    private int cardId = 0;

    private TestStage testStage;

    private static class TestStage extends HamroCards.ViewStage {

        private CardgenTestView view;

        private TestStage() {
            super(HamroCards.newViewport(), HamroCards.getInstance().getBatch());
        }

        private void setView(CardgenTestView view) {
            this.view = view;
        }

        @Override
        public boolean keyDown(int keyCode) {
            boolean ret = true;
            switch (keyCode) {
                case Keys.VOLUME_UP:
                case Keys.UP:
                    view.cardId--;
                    if (view.cardId < 0) {
                        view.cardId = 51;
                    }
                    view.show();
                    break;
                case Keys.VOLUME_DOWN:
                case Keys.DOWN:
                    view.cardId++;
                    if (view.cardId > 51) {
                        view.cardId = 0;
                    }
                    view.show();
                    break;
                default:
                    HamroCards.getInstance().hideView();
                    ret = super.keyDown(keyCode);
                    break;
            }
            return ret;
        }

    }

    public CardgenTestView() {
        // The stage must be built before the view exists, so the back-reference is set only after
        // super has stored it.
        super(new TestStage());
        testStage = (TestStage) getStage();
        testStage.setView(this);
    }

    @Override
    public FileHandle getTemplateFile() {
        return Gdx.files.internal("views/cardgenTestView.lml");
    }

    @Override
    public String getViewId() {
        return ID;
    }

    @Override
    public void resize(int width, int height, boolean centering) {
        super.resize(width, height, centering);
        Viewport viewport = getStage().getViewport();
        viewport.update(width, height, true);
        // Logs the world size after each resize to check how the card image scales.
        Gdx.app.debug(TAG, "Viewport world width = " + viewport.getWorldWidth()
                + " world height = " + viewport.getWorldHeight());
    }

    @Override
    public void show() {
        super.show();
        // Reads the texture for the current cardId on every show, so a key press only needs to
        // change the index and call show.
        cardImage.setDrawable(new TextureRegionDrawable(
                new TextureRegion(HamroCards.getInstance().getCardFactory()
                        .getCardTextures()[cardId])));
    }
}
