/*
 * Shows a layout loaded from views/waitPlayers.lml with no behaviour of its own. On every resize
 * it refits the stage viewport to the new width and height and centres the camera.
 */
package com.norvofen.cards.views;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

public class WaitPlayersView extends BaseView {

    public final static String ID = "wait-players";
    private static final String TAG = "WaitPlayersView";

    @Override
    public FileHandle getTemplateFile() {
        return Gdx.files.internal("views/waitPlayers.lml");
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
}
