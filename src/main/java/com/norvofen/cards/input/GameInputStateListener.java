/*
 * Callbacks for game input and card-flow events, each given the GameManager of the game it came
 * from. Cards are passed as Integer ids, and cardIndex is a position within a hand.
 * onPlayerCancelCard receives both the card's current holder and its previous one.
 */
package com.norvofen.cards.input;

import com.norvofen.cards.actors.CardHolder;
import com.norvofen.cards.actors.Player;
import com.norvofen.cards.game.GameManager;

public interface GameInputStateListener {
    void onCardPulledOnStage(GameManager gameManager, Player player, Integer card);
    void onCardPulledToHand(GameManager gameManager, CardHolder source, Integer card);
    void onCardReady(GameManager gameManager, Player player, Integer card);
    void onCardsArranged(GameManager gameManager, CardHolder cardHolder);
    void onDealFinished(GameManager gameManager);
    void onPlayerCalled(GameManager gameManager, Player caller, int calledAmount);
    void onPlayerCancelCard(GameManager gameManager, Player requestingPlayer, CardHolder currentLocation, CardHolder previousLocation, Integer card);
    void onPlayerDitchCard(GameManager gameManager, Player ditchingPlayer, Integer card);
    void onPlayerRequestCard(GameManager gameManager, Player requestingPlayer, CardHolder requestedSource, Integer card, int cardIndex);
    void onPlayerTurnComplete(GameManager gameManager, Player player);
}
