/*
 * A full-screen black image that dims whatever lies behind it. show() makes it visible and fades
 * its alpha up to half; hide() fades it to zero and only then makes it invisible. When marked
 * cancellable, a touch with the first pointer calls hide().
 */
package com.norvofen.cards.actors;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.norvofen.cards.HamroCards;
import com.norvofen.cards.animation.AnimationUtils;
import com.norvofen.cards.game.GameManager;

public class DimOverlay extends Image {

    private final GameManager gameManager;
    private final AnimationUtils animationUtils;
    private boolean isCancellable;

    public DimOverlay(GameManager gameManager) {
        super(HamroCards.getInstance().getResourceManager().getTexture("overlay-color"));
        this.gameManager = gameManager;
        setColor(0, 0, 0, 1);
        setWidth(gameManager.gameWidth());
        setHeight(gameManager.gameHeight());

        // Colour stays black while alpha drops to zero, so the overlay starts transparent as well
        // as hidden and show() fades in from nothing.
        getColor().a = 0;
        setVisible(false);

        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Pointer 0 is the first finger or the mouse, so extra fingers never cancel.
                // Returning true either way reports the touch as handled.
                if (pointer <= 0 && isCancellable) {
                    hide();
                }
                return true;
            }
        });

        animationUtils = gameManager.getAnimationUtil();
    }

    public void hide() {
        // Clearing first stops a running show() fade from pulling alpha back up. show() clears
        // too, so a pending hide cannot run its final setVisible(false) after the overlay is shown
        // again.
        clearActions();
        addAction(Actions.sequence(
                Actions.alpha(0, animationUtils.getDimDuration()),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        setVisible(false);
                    }
                })
        ));
    }

    public boolean isCancellable() {
        return isCancellable;
    }

    public void setCancellable(boolean cancellable) {
        this.isCancellable = cancellable;
    }

    public void show() {
        clearActions();
        setVisible(true);
        addAction(Actions.alpha(0.5f, animationUtils.getDimDuration()));
    }
}
