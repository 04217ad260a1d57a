/*
 * Jutpatti menu screen loaded from views/jutpattiMain.lml.
 */
package com.norvofen.cards.views;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.norvofen.cards.config.CurrentGame;
import com.norvofen.cards.util.Game;

public class JutpattiMainView extends BaseView {
    public static final String ID = "jutpatti-main";
    private static final String TAG = "JutpattiMainView";

    @Override
    public FileHandle getTemplateFile() {
        return Gdx.files.internal("views/jutpattiMain.lml");
    }

    @Override
    public String getViewId() {
        return ID;
    }

    @Override
    public void show() {
        super.show();

        // Each show resets the current game to single-player Jutpatti, so screens opened from here
        // read those values from CurrentGame.
        CurrentGame.getInstance().setGamePlayType(Game.GamePlayType.SinglePlayer);
        CurrentGame.getInstance().setGameType(Game.GameType.Jutpatti);
    }
}
