/*
 * Implements every GameInputStateListener callback as an empty method, so a subclass overrides
 * only the events it needs and ignores the rest. An instance of this class on its own reacts to
 * nothing.
 */
package com.norvofen.cards.input;

import com.norvofen.cards.actors.CardHolder;
import com.norvofen.cards.actors.Player;
import com.norvofen.cards.game.GameManager;

public class SimpleGameInputStateListener implements GameInputStateListener {
    @Override
    public void onCardPulledOnStage(GameManager gameManager, Player player, Integer card) {

    }

    @Override
    public void onCardPulledToHand(GameManager gameManager, CardHolder source, Integer card) {

    }

    @Override
    public void onCardReady(GameManager gameManager, Player player, Integer card) {

    }

    @Override
    public void onCardsArranged(GameManager gameManager, CardHolder cardHolder) {

    }

    @Override
    public void onDealFinished(GameManager gameManager) {

    }

    @Override
    public void onPlayerDitchCard(GameManager gameManager, Player ditchingPlayer, Integer card) {

    }

    @Override
    public void onPlayerRequestCard(GameManager gameManager, Player requestingPlayer, CardHolder requestedSource, Integer card, int cardIndex) {

    }

    /**
     * onPlayerCalled and onPlayerCancelCard have no forwarding method on
     * GlobalGameInputStateDispatcher, so overrides of them run only when something calls the
     * listener directly.
     */
    @Override
    public void onPlayerCalled(GameManager gameManager, Player caller, int calledAmount) {

    }

    @Override
    public void onPlayerCancelCard(GameManager gameManager, Player requestingPlayer, CardHolder currentLocation, CardHolder previousLocation, Integer card) {

    }

    @Override
    public void onPlayerTurnComplete(GameManager gameManager, Player player) {

    }
}
