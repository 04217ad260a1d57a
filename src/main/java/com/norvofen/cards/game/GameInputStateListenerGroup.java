/*
 * A scene2d Group that also implements GameInputStateListener, with all ten game callbacks left as
 * empty bodies. A subclass can therefore be placed in the actor tree like any group and override
 * only the events it reacts to, such as cards being pulled, dealt or arranged, or player calls,
 * requests, ditches and finished turns. Callbacks it does not override do nothing.
 */
package com.norvofen.cards.game;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.norvofen.cards.actors.CardHolder;
import com.norvofen.cards.actors.Player;
import com.norvofen.cards.input.GameInputStateListener;

public class GameInputStateListenerGroup extends Group implements GameInputStateListener {

    @Override
    @SuppressWarnings("unused")
    public void onCardPulledOnStage(GameManager gameManager, Player player, Integer cardId) {

    }

    @Override
    @SuppressWarnings("unused")
    public void onCardPulledToHand(GameManager gameManager, CardHolder source, Integer cardId) {

    }

    @Override
    public void onCardReady(GameManager gameManager, Player player, Integer cardId) {

    }

    @Override
    @SuppressWarnings("unused")
    public void onCardsArranged(GameManager gameManager, CardHolder holder) {

    }

    @Override
    public void onDealFinished(GameManager gameManager) {

    }

    @Override
    public void onPlayerCalled(GameManager gameManager, Player player, int calledAmount) {

    }

    @Override
    public void onPlayerCancelCard(GameManager gameManager, Player player, CardHolder currentLocation, CardHolder previousLocation, Integer transferredCardId) {

    }

    @Override
    public void onPlayerDitchCard(GameManager gameManager, Player player, Integer ditchedCardId) {

    }

    @Override
    public void onPlayerRequestCard(GameManager gameManager, Player player, CardHolder requestedSource, Integer transferredCardId, int index) {

    }

    @Override
    public void onPlayerTurnComplete(GameManager gameManager, Player player) {

    }
}
