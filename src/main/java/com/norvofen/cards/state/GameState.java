/*
 * Lifecycle of one game step: it is started, run each frame, acts, completes, and then next gives
 * the following state.
 */
package com.norvofen.cards.state;

public interface GameState {
    void start();

    void run(float delta);

    void act(float unusedActionTime);

    void complete();

    void complete(GameState nextState);

    GameState next();
}
