/*
 * Base game state that run drives lazily. The first call to run invokes start, a later call
 * invokes act once, and calls after act has set its flag do nothing. complete stores the result of
 * getNextState, which is null here and overridden by subclasses. next then returns that stored
 * state, and before completion it returns this state itself. Input callbacks come from the
 * inherited listener.
 */
package com.norvofen.cards.state;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.input.SimpleGameInputStateListener;

public class SimpleGameState extends SimpleGameInputStateListener implements GameState {
    private boolean debug = true;
    private boolean isStarted = false;
    private boolean isCompleted = false;
    private boolean isActionTaken = false;
    /**
     * Defaults to this, so a caller polling next before completion keeps the same state.
     */
    private GameState nextState = this;
    private final String name = getClass().getSimpleName();

    @Override
    public void start() {
        if (debug) {
            Gdx.app.debug(getName(), "Starting state");
        }
        isStarted = true;
    }

    @Override
    public void run(float delta) {
        if (!isStarted) {
            // start and act never run in the same call; act waits for the following run.
            start();
        } else if (!isActionTaken) {
            act(delta);
        }
    }

    @Override
    public void act(float unusedActionTime) {
        if (debug) {
            Gdx.app.debug(getName(), "Taking action");
        }
        isActionTaken = true;
    }

    @Override
    public void complete() {
        if (debug) {
            Gdx.app.debug(getName(), "Completing state");
        }
        nextState = getNextState();
    }

    @Override
    public void complete(GameState nextState) {
        complete();
        // Overrides whatever getNextState returned, although getNextState is still called first
        // for its side effects.
        this.nextState = nextState;
    }

    @Override
    public GameState next() {
        return nextState;
    }

    public String getName() {
        return name;
    }

    public GameState getNextState() {
        return null;
    }

    /**
     * Clears the flags so the next run starts again from start; nextState is left unchanged.
     */
    public void reset() {
        isStarted = false;
        isCompleted = false;
        isActionTaken = false;
    }
}
