/*
 * Game screen for Callbreak. It creates a Callbreak game manager for the stage and the current
 * multiplayer game, and sends analytics start and end events tagged "callbreak" with the current
 * play type.
 */
package com.norvofen.cards.views;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.norvofen.cards.HamroCards;
import com.norvofen.cards.callbreak.CallGameManager;
import com.norvofen.cards.config.CurrentGame;
import com.norvofen.cards.game.GameManager;
import com.norvofen.cards.util.Game;

public class CallbreakGameView extends GameView {

    @Override
    public Game.GameType getGameType() {
        return Game.GameType.Callbreak;
    }

    @Override
    public GameManager getGameManager(Stage stage) {
        HamroCards.getInstance().getAnalytics().sendGameStartEvent("callbreak", CurrentGame.getInstance().getGamePlayType());
        return new CallGameManager(stage, multiplayerGame);
    }

    @Override
    public String getViewId() {
        return "callbreak-game";
    }

    @Override
    public void hide() {
        HamroCards.getInstance().getAnalytics().sendGameEndEvent("callbreak", CurrentGame.getInstance().getGamePlayType());
        super.hide();
    }

    @Override
    public void show() {
        super.show();
    }
}
