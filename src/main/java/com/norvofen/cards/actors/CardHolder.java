/*
 * Base for any area that holds cards. It keeps the ids of its cards in an ordered list whose last
 * element counts as the top card, remembers a holder position and rotation, and gives subclasses a
 * shared helper that moves a card with or without animation. Subclasses decide how cards are laid
 * out, revealed and named, using the game and actor managers passed in.
 */
package com.norvofen.cards.actors;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.norvofen.cards.game.ActorManager;
import com.norvofen.cards.game.GameInputStateListenerGroup;
import com.norvofen.cards.game.GameManager;
import com.norvofen.cards.input.GameInputStateListener;
import com.norvofen.cards.util.Pair;

import java.util.ArrayList;
import java.util.List;

public abstract class CardHolder extends GameInputStateListenerGroup {

    private final GameManager gameManager;

    /**
     * Card ids in this holder, bottom first; the getter returns this same list, so callers that
     * change it change the holder.
     */
    private List<Integer> cardReference;

    private float holderRotation;

    private Vector2 holderPosition;
    private Pair<Vector2, Vector2> cardsBound;

    protected final ActorManager actorManager;

    public CardHolder(GameManager gameManager, ActorManager actorManager) {
        this.gameManager = gameManager;
        this.actorManager = actorManager;
        cardReference = new ArrayList<>();
        // Starts the holder at the group's current coordinates, which are those of a newly built
        // actor.
        setHolderPosition(new Vector2(getX(), getY()));
    }

    public ActorManager getActorManager() {
        return actorManager;
    }

    public List<Integer> getCardReference() {
        return cardReference;
    }

    /**
     * Scale applied to cards laid out in this holder; subclasses may override it, as Deck does
     * with 0.8.
     */
    public float getCardScale() {
        return 1;
    }

    public Pair<Vector2, Vector2> getCardsBound() {
        return cardsBound;
    }

    public GameManager getGameManager() {
        return gameManager;
    }

    public Vector2 getHolderPosition() {
        return holderPosition;
    }

    public float getHolderRotation() {
        return holderRotation;
    }

    @Override
    public abstract String getName();

    public abstract void rearrangeCards(GameInputStateListener listener);

    public abstract void rearrangeCards(GameInputStateListener listener, boolean animate);

    /**
     * With a positive duration the card moves, rotates and scales at the same time, and afterMove
     * runs once all three finish. With zero or a negative duration the changes apply at once and
     * afterMove runs before returning, so it must not be null.
     */
    public void moveCard(final Card card, Vector2 targetPosition, final float scale, float rotation, float duration, final Runnable afterMove) {
        if (duration > 0) {
            card.addAction(Actions.sequence(
                    Actions.parallel(
                            Actions.moveTo(targetPosition.x, targetPosition.y, duration),
                            Actions.rotateTo(rotation, duration),
                            Actions.scaleTo(scale, scale, duration)
                    ),
                    Actions.run(afterMove)
            ));
        } else {
            card.setPosition(targetPosition.x, targetPosition.y);
            card.setRotation(rotation);
            card.setScale(scale);
            afterMove.run();
        }
    }

    /**
     * Returns -1 when the holder is empty.
     */
    public int requestTopCard() {
        return !getCardReference().isEmpty() ? getCardReference().get(getCardReference().size() - 1) : -1;
    }

    public abstract void revealCard(GameInputStateListener listener, boolean animate);

    public void setCardsBound(Pair<Vector2, Vector2> cardsBound) {
        this.cardsBound = cardsBound;
    }

    /**
     * Keeps the given vector itself, so later changes to that vector alter holderPosition but do
     * not move the actor.
     */
    public void setHolderPosition(Vector2 position) {
        holderPosition = position;
        setPosition(position.x, holderPosition.y);
    }

    public void setHolderRotation(float rotation) {
        holderRotation = rotation;
    }

    /**
     * Does nothing by default; Deck overrides it to sort ids in ascending order.
     */
    public void sortCards() {

    }
}
