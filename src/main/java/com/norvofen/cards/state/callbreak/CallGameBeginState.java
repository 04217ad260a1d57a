/*
 * Opening state of a callbreak game. start sets up the game elements. On the next run, act takes
 * the round's first player from the rules, initiates the game with that index and counts the game
 * as started. It then completes at once, so next yields a fresh deal state.
 */
package com.norvofen.cards.state.callbreak;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.game.GameManager;
import com.norvofen.cards.rules.GameRule;
import com.norvofen.cards.state.GameState;
import com.norvofen.cards.state.SimpleGameState;

public class CallGameBeginState extends SimpleGameState {
    private final GameManager gameManager;

    public CallGameBeginState(GameManager gameManager) {
        this.gameManager = gameManager;
    }

    @Override
    public GameState getNextState() {
        return new CallGameDealState(gameManager);
    }

    @Override
    public void start() {
        super.start();
        // Runs on the first run call, before act reads any player index.
        gameManager.setupGameElements();
    }

    @Override
    public void act(float unusedActionTime) {
        super.act(unusedActionTime);
        GameRule gameRules = gameManager.getGameRules();
        int currentPlayerIndex = gameRules.getFirstPlayerThisRound();
        Gdx.app.debug("CallGameBeginState", "Starting game with player " + currentPlayerIndex);
        gameManager.initiateGame(currentPlayerIndex);
        // Counted only after initiateGame has been called with the first player.
        gameManager.getGameRules().increaseStartedGames();
        complete();
    }
}
