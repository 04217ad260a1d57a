/*
 * Shows the about screen from the views/about.lml template under the id "about". It keeps the
 * stage viewport matched to the window size.
 */
package com.norvofen.cards.views;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

public class AboutView extends BaseView {

    public static final String ID = "about";

    private static final String TAG = "ThemesView";


    @Override
    public FileHandle getTemplateFile() {
        return Gdx.files.internal("views/about.lml");
    }

    @Override
    public String getViewId() {
        return ID;
    }

    @Override
    public void resize(int width, int height, boolean centering) {
        super.resize(width, height, centering);
        // Passing true re-centres the camera on the new world size, so the template stays centred
        // after a resize.
        getStage().getViewport().update(width, height, true);
    }}
