/*
 * Forwards game events to every listener in the shared static registry and adds the GameManager
 * this dispatcher was built with, so callers pass only the event data. Each method walks the list
 * from last to first, so the most recently registered listener hears an event first.
 */
package com.norvofen.cards.input;

import com.norvofen.cards.actors.CardHolder;
import com.norvofen.cards.actors.Player;
import com.norvofen.cards.game.GameManager;

import java.util.List;

/**
 * Dispatches callbacks to all registered listeners
 */
public class GlobalGameInputStateDispatcher {
    /**
     * The same manager is attached to every forwarded call, so one dispatcher serves one game.
     */
    private final GameManager gameManager;

    public GlobalGameInputStateDispatcher (GameManager gameManager) {
        this.gameManager = gameManager;
    }

    private List<GameInputStateListener> getListeners() {
        return GameInputStateCallbackManager.getListeners();
    }

    public void onCardPulledOnStage(Player stageRequester, Integer card) {
        // Walking backwards and re-reading the list at each step lets a listener remove itself
        // during its callback without the earlier listeners being skipped. A listener added during
        // the loop is appended past the starting index and misses this event.
        for (int i = getListeners().size() - 1; i >= 0; i--) {
            getListeners().get(i).onCardPulledOnStage(gameManager, stageRequester, card);
        }
    }

    public void onCardPulledToHand(CardHolder source, Integer card) {
        for (int i = getListeners().size() - 1; i >= 0; i--) {
            getListeners().get(i).onCardPulledToHand(gameManager, source, card);
        }
    }

    public void onCardReady(Player requestingPlayer, Integer card) {
        for (int i = getListeners().size() - 1; i >= 0; i--) {
            getListeners().get(i).onCardReady(gameManager, requestingPlayer, card);
        }
    }

    public void onCardsArranged(CardHolder cardHolder) {
        for (int i = getListeners().size() - 1; i >= 0; i--) {
            getListeners().get(i).onCardsArranged(gameManager, cardHolder);
        }
    }

    public void onDealFinished() {
        for (int i = getListeners().size() - 1; i >= 0; i--) {
            getListeners().get(i).onDealFinished(gameManager);
        }
    }

    public void onPlayerDitchCard(Player ditchingPlayer, Integer card) {
        for (int i = getListeners().size() - 1; i >= 0; i--) {
            getListeners().get(i).onPlayerDitchCard(gameManager, ditchingPlayer, card);
        }
    }

    public void onPlayerRequestCard(Player requestingPlayer, CardHolder requestedSource, Integer card, int cardIndex) {
        for (int i = getListeners().size() - 1; i >= 0; i--) {
            getListeners().get(i).onPlayerRequestCard(gameManager, requestingPlayer, requestedSource, card, cardIndex);
        }
    }

    public void onPlayerTurnComplete(Player player) {
        for (int i = getListeners().size() - 1; i >= 0; i--) {
            getListeners().get(i).onPlayerTurnComplete(gameManager, player);
        }
    }
}
