/*
 * Bridge screen: on its first rendered frame it scans the installed themes and hands over to
 * SplashView.
 */
package com.norvofen.cards.views;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.norvofen.cards.HamroCards;
import com.norvofen.cards.themes.ThemeUtil;

public class PreSplashView extends BaseView {
    private static final String TAG = "SplashView";
    private boolean loaded = false;

    @Override
    public FileHandle getTemplateFile() {
        return Gdx.files.internal("views/splash.lml");
    }

    @Override
    public String getViewId() {
        return "pre-splash";
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        // The loaded flag makes the scan and switch happen once. They run after super.render for
        // that frame, and switch with setViewWithoutPush rather than setView.
        if(!loaded) {
            ThemeUtil.getInstance().getInstalledThemes();
            HamroCards.getInstance().setViewWithoutPush(SplashView.class);
            loaded = true;
        }
    }

    @Override
    public void show() {
        super.show();
    }
}
