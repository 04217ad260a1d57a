/*
 * Prepares a new game: start() sets up the game elements, then act() starts the game from the
 * rules' current player index and completes at once, which hands control to the deal state.
 */
package com.norvofen.cards.state.juutpatti;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.game.GameManager;
import com.norvofen.cards.state.GameState;
import com.norvofen.cards.state.SimpleGameState;

public class JuutGameBeginState extends SimpleGameState {

    private final GameManager gameManager;

    public JuutGameBeginState(GameManager gameManager) {
        super();
        this.gameManager = gameManager;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        int currentPlayerIndex = gameManager.getGameRules().getCurrentPlayerIndex();
        Gdx.app.debug("JuutGameBeginState", "Starting game with player "+ currentPlayerIndex);
        // The state completes in the same act() call, so it never waits on animation or input
        // before dealing begins.
        gameManager.initiateGame(currentPlayerIndex);

        // move to deck distribution
        complete();
    }

    @Override
    public GameState getNextState() {
        return new JuutGameDealState(gameManager);
    }

    @Override
    public void start() {
        super.start();
        gameManager.setupGameElements();
    }
}
