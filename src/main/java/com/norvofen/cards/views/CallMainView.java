/*
 * Shows the Callbreak main menu from views/callbreakMain.lml. On every show it resets the current
 * game selection to single-player Callbreak, and it keeps the viewport centred on resize.
 */
package com.norvofen.cards.views;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.norvofen.cards.config.CurrentGame;
import com.norvofen.cards.util.Game;

public class CallMainView extends BaseView {

    public static final String ID = "callbreak-main";

    private static final String TAG = "CallbreakMainView";

    @Override
    public FileHandle getTemplateFile() {
        return Gdx.files.internal("views/callbreakMain.lml");
    }

    @Override
    public String getViewId() {
        return ID;
    }

    @Override
    public void resize(int width, int height, boolean centering) {
        super.resize(width, height, centering);
        getStage().getViewport().update(width, height, true);
    }

    @Override
    public void show() {
        super.show();
        CurrentGame.getInstance().setGamePlayType(Game.GamePlayType.SinglePlayer);
        CurrentGame.getInstance().setGameType(Game.GameType.Callbreak);
    }
}
