/*
 * Runs the call game as a chain of states. Construction resets the rule's current game and starts
 * at CallGameBeginState. Each run ticks the current state and replaces it with whatever next()
 * returns, and complete is forwarded to it. A null next state makes the following run install an
 * empty SimpleGameState and exit the manager.
 */
package com.norvofen.cards.callbreak;

import com.norvofen.cards.state.GameState;
import com.norvofen.cards.state.SimpleGameState;
import com.norvofen.cards.state.callbreak.CallGameBeginState;

public class CallGameState extends SimpleGameState {

    private static final String TAG = "CallGameState";

    private static CallGameState sInstance;

    private final CallGameManager gameManager;

    private GameState currentGameState;


    public CallGameState(CallGameManager manager) {
        this.gameManager = manager;
        gameManager.getGameRules().resetCurrentGame();
        currentGameState = new CallGameBeginState(gameManager);
    }

    @Override
    public void complete() {
        currentGameState.complete();
    }

    @Override
    public void run(float delta) {
        if (currentGameState == null) {
            currentGameState = new SimpleGameState();
            gameManager.exit(true);
        } else {
            currentGameState.run(delta);
            currentGameState = currentGameState.next();
        }
    }
}
