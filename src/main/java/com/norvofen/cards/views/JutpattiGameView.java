/*
 * Jutpatti version of the game screen: it supplies a JuutGameManager and brackets each showing
 * with analytics start and end events.
 */
package com.norvofen.cards.views;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.norvofen.cards.HamroCards;
import com.norvofen.cards.config.CurrentGame;
import com.norvofen.cards.game.GameManager;
import com.norvofen.cards.juutpatti.JuutGameManager;
import com.norvofen.cards.util.Game;

public class JutpattiGameView extends GameView {
    @Override
    public GameManager getGameManager(Stage stage) {
        HamroCards.getInstance().getAnalytics().sendGameStartEvent("jutpatti", CurrentGame.getInstance().getGamePlayType());
        // multiplayerGame is null unless one was injected before show, and null gives a
        // single-player game.
        return new JuutGameManager(stage, multiplayerGame);
    }

    @Override
    public String getViewId() {
        return "juutpatti-game";
    }

    @Override
    public Game.GameType getGameType() {
        return Game.GameType.Jutpatti;
    }

    @Override
    public void hide() {
        // The end event is sent before super.hide tears the view down and drops multiplayerGame.
        HamroCards.getInstance().getAnalytics().sendGameEndEvent("jutpatti", CurrentGame.getInstance().getGamePlayType());
        super.hide();
    }
}
