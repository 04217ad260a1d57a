/*
 * Turns a press, drag and release on a card into device-player actions. touchDown claims the card
 * through the static Card selection, shrinks it, floats it above everything and puts a phantom
 * card at its hand index. touchDragged moves the card with the pointer, sums the movement and
 * keeps the phantom in step. touchUp releases the selection, and processCardDrop then cancels,
 * ditches or requests the card. Only pointer 0 is handled.
 */
package com.norvofen.cards.input;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.norvofen.cards.actors.Card;
import com.norvofen.cards.actors.CardHolder;
import com.norvofen.cards.actors.Player;
import com.norvofen.cards.game.ActorManager;
import com.norvofen.cards.game.ActorZManager;
import com.norvofen.cards.game.GameManager;
import com.norvofen.cards.sound.Sounds;

public class CardDragListener extends DragListener {
    private static final float DRAG_THRESHOLD = 100f;

    private final Card card;
    /**
     * Both holders are captured at touchDown and passed unchanged on a cancel, even if the card
     * changed holder during the drag.
     */
    private CardHolder parent;
    private CardHolder oldParent;
    /**
     * Despite the name, this holds the summed drag movement since the press, not a position.
     */
    private Vector2 initialPosition;
    private boolean parentCardsRevealed;
    private GameManager gameManager;
    private ActorManager actorManager;

    public CardDragListener(Card card) {
        this.card = card;
        // The card must already be in a holder here, because the managers are read through it
        // once.
        this.gameManager = card.getParentHolder().getGameManager();
        this.actorManager = gameManager.getActorManager();
    }

    private void addDragValue(float x, float y) {
        initialPosition.add(x, y);
    }

    /**
     * A drag counts only once the summed moves carry the card more than 100 from where it was
     * pressed. For example, moves of (60, 30) and then (50, 80) sum to (110, 110), which counts as
     * dragged.
     */
    private boolean isCardDragged() {
        return initialPosition.len() > DRAG_THRESHOLD;
    }

    /**
     * Runs on the press and on every drag event, so the phantom follows the index the dragged card
     * currently maps to in the hand.
     */
    private void processCardDragging() {
        int index = actorManager.findCardPositionInHand(card);
        actorManager.createPhantomCard(card.getId(), card.getParentHolder().getGameManager().getPlayerManager().getDevicePlayer());
        actorManager.movePhantomCardToPosition(card.getParentHolder().getGameManager().getPlayerManager().getDevicePlayer(), index);
    }

    /**
     * Ask to pick or throw the selected card
     */
    private void processCardDrop() {
        Player devicePlayer = gameManager.getPlayerManager().getDevicePlayer();
        // A move of 100 or less is a cancel wherever the card is. Otherwise the release point
        // decides: outside the player's bounds the card is ditched, and inside it is requested at
        // the index it was dropped over.
        if (!isCardDragged()) {
            devicePlayer.onPlayerCancelCard(gameManager, devicePlayer, parent, oldParent, card.getId());
        }
        else if (actorManager.isOutsidePlayerBounds(card.getX(), card.getY())) {
            devicePlayer.onPlayerDitchCard(gameManager, devicePlayer, card.getId());
        }
        else {
            int index = actorManager.findCardPositionInHand(card);
            devicePlayer.onPlayerRequestCard(gameManager, devicePlayer, card.getParentHolder(), card.getId(), index);
        }
    }

    private void resetInitialPosition() {
        initialPosition = new Vector2();
    }

    private void setupCardParameters() {
        this.parent = card.getParentHolder();
        this.oldParent = card.getPreviousParent();
        this.initialPosition = new Vector2();
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Extra fingers are swallowed before the superclass sees them, so they cannot start or
        // disturb a drag.
        if (pointer > 0) {
            return true;
        }
        // Only one card can be held at a time; pressing another card meanwhile does nothing here.
        if (card.isInputEnabled() && Card.getSelectedCard() == null) {
            setupCardParameters();
            Card.setSelectedCard(card);
            Sounds.play("place");
            card.addAction(Actions.parallel(Actions.scaleTo(0.8f,0.8f, 0.1f), Actions.rotateTo(0, 0.1f)));
            actorManager.getZManager().setZIndex(card, ActorZManager.Layer.FLOATING, Integer.MAX_VALUE);
            resetInitialPosition();
            processCardDragging();
        }

        return super.touchDown(event, x, y, pointer, button);
    }

    @Override
    public void touchDragged(InputEvent event, float x, float y, int pointer) {
        if (this.card.equals(Card.getSelectedCard())) {
            // Move the selected card along with the pointer
            this.card.moveBy(x - this.card.getOriginX(), y - this.card.getOriginY());

            // Sums the moves of the card, the pointer's offset from the card's origin in each event.
            addDragValue(x - this.card.getOriginX(), y - this.card.getOriginY());
            // The card flips once, the first time the threshold is passed, and stays flipped.
            if (!card.isFlipped() && isCardDragged()) card.setFlipped(true);

            processCardDragging();
        }

        super.touchDragged(event, x, y, pointer);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        if (this.card.equals(Card.getSelectedCard())) {
            Card.setSelectedCard(null);
            // After a real drag the card's input is off, so touchDown refuses it until something
            // enables it again; a tap leaves it usable.
            if (isCardDragged()) card.setInputEnabled(false);
            processCardDrop();
        }
        else {
            if (this.card.getParentHolder().equals(actorManager.getGameBoard()) && parentCardsRevealed ) {
                actorManager.getGameBoard().stopRevealing(null);
                parentCardsRevealed = false;
            }
        }

        super.touchUp(event, x, y, pointer, button);
    }
}
