/*
 * Wraps a chain of sub-states starting at JuutGameBeginState. complete calls go to the active
 * sub-state, and each run first runs it and then replaces it with its next(). When next() returns
 * null, the following run exits the game.
 */
package com.norvofen.cards.juutpatti;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.state.GameState;
import com.norvofen.cards.state.SimpleGameState;
import com.norvofen.cards.state.juutpatti.JuutGameBeginState;

public class JuutPattiGameState extends SimpleGameState {
    private static final String TAG = "JuutPattiGameState";
    private final JuutGameManager gameManager;
    private static JuutPattiGameState sInstance;
    private GameState currentGameState;

    public JuutPattiGameState(JuutGameManager gameManager) {
        this.gameManager = gameManager;
        currentGameState = new JuutGameBeginState(gameManager);
    }

    @Override
    public void complete() {
        currentGameState.complete();
    }

    @Override
    public void complete(GameState next) {
        currentGameState.complete(next);
    }

    @Override
    public void run(float delta) {
        if (currentGameState == null) {
            Gdx.app.debug(getName(), "Exiting game");
            // A SimpleGameState takes the place of the null, so currentGameState is not null on
            // later calls.
            currentGameState = new SimpleGameState();
            gameManager.exit(true);
        }
        else {
            currentGameState.run(delta);
            currentGameState = currentGameState.next();
        }
    }
}
