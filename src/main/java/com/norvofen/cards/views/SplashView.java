/*
 * Shows a progress bar while the app's asset and theme helpers load, then switches to the
 * game-select view. show records a start time and starts both loads, and each render call polls
 * the helpers until both report done and at least two seconds have passed.
 */
package com.norvofen.cards.views;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.github.czyzby.lml.annotation.LmlActor;
import com.norvofen.cards.HamroCards;
import com.norvofen.cards.actors.MessageOverlay;
import com.norvofen.cards.actors.ProgressBar;
import com.norvofen.cards.asset.Assets;

public class SplashView extends BaseView {

    private static final String TAG = "SplashView";
    private Assets assets;
    @LmlActor("progress")
    private Table progressContainer;
    private ProgressBar progressBar;
    private long startTime;
    /**
     * Set once the switch to the next view has been requested, so that later frames skip all
     * polling and never switch views a second time.
     */
    private boolean loaded = false;

    @Override
    public FileHandle getTemplateFile() {
        return Gdx.files.internal("views/splash.lml");
    }

    @Override
    public String getViewId() {
        return "splash";
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        // Show for at least 2 seconds
        boolean completed = System.currentTimeMillis() > startTime + 2000;

        // Update assets until complete
        if (!loaded &&
                assets.getAssetHelper().update() &&
                assets.getThemeHelper().update() &&
                completed) {
            // Reached only when both helpers are done and the time has elapsed. The condition
            // short-circuits, so the theme helper is only advanced on frames where the asset
            // helper has already finished.
            Gdx.app.debug(TAG, "Asset loading completed");
            Gdx.app.debug(TAG, "Theme loading completed");

            // Stop the progress bar
            if (progressBar != null) {
                progressBar.stop();
            }
            HamroCards.getInstance().setViewWithoutPush(GameSelectView.class);
            loaded = true;
        }
    }

    @Override
    public void show() {
        super.show();

        assets = HamroCards.getInstance().getAssets();

        // Add the progress bar
        startTime = System.currentTimeMillis();
        Skin skin = HamroCards.getInstance().getResourceManager().getSkin("comic-ui");
        progressBar = new ProgressBar(skin);
        // Clearing first means that showing this view again replaces the old bar instead of adding
        // a second one.
        progressContainer.clear();
        progressContainer.add(progressBar);
        progressBar.theme(ProgressBar.THEME_DARK);
        progressBar.create();
        progressBar.start();

        // Start loading assets
        assets.getAssetHelper().loadAll();
        assets.getThemeHelper().loadAll();

        // Initialise error message overlay
        MessageOverlay.initialise(getStage());
    }
}
