/*
 * A group holding a player's cards in the order they were pushed, kept both in its own list and as
 * child actors.
 */
package com.norvofen.cards.actors;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.norvofen.cards.game.GameManager;
import com.norvofen.cards.input.GameInputStateListener;
import com.norvofen.cards.input.SimpleGameInputStateListener;

import java.util.ArrayList;
import java.util.List;

public class Hand extends Group {

    private static final String TAG = "Hand";
    private final GameManager gameManager;
    private final Player player;
    /**
     * Set in the constructor to an empty anonymous SimpleGameInputStateListener subclass, so it
     * carries only that class's behaviour.
     */
    GameInputStateListener listener;
    List<Card> playerCards = new ArrayList<Card>();
    private boolean handRestacked;
    private static final float CARD_STACK_DURATION = 0.3f;
    private static final float CARD_FAN_DURATION = 0.3f;

    public Hand(Player player) {
        this.player = player;
        gameManager = player.getGameManager();
        handRestacked = false;
        listener = getStateListener();
    }

    private Player getPlayer() {
        return player;
    }

    private GameInputStateListener getStateListener() {
        return new SimpleGameInputStateListener() {};
    }

    public void pushCard(Card card) {
        card.setZIndex(playerCards.size());
        // The list stays in step with the children: addActor places the card after the existing
        // ones, so the newest card is drawn on top.
        playerCards.add(card);
        addActor(card);
    }

}
