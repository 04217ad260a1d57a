/*
 * Builds a small fan of cards from the reference card and shows it at a HUD actor's stage
 * position, first shifted by a reveal offset and later moved back. The constructor flips the
 * reference card, turns off its input, positions the holder, creates the cards, and starts a
 * reveal. That reveal's callback waits fifteen board-rearrange durations before calling
 * stopRevealing. The isRevealing flag picks the vertical offset that every rearrange uses, so
 * later rearranges keep whichever state is current. setupJokerPosition moves the reference card to
 * the discard sink beside the deck and reads the HUD position again.
 */
package com.norvofen.cards.juutpatti.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.norvofen.cards.actors.Card;
import com.norvofen.cards.actors.CardHolder;
import com.norvofen.cards.actors.Deck;
import com.norvofen.cards.actors.Sink;
import com.norvofen.cards.animation.AnimationUtils;
import com.norvofen.cards.game.ActorManager;
import com.norvofen.cards.game.ActorZManager;
import com.norvofen.cards.game.GameManager;
import com.norvofen.cards.input.GameInputStateListener;
import com.norvofen.cards.input.SimpleGameInputStateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameJoker extends CardHolder {
  /**
   * Cards whose ids are congruent to the reference card's id plus one, modulo 13; filled once by
   * populateJokers and owned by this holder as child actors.
   */
  private List<Card> jokers;
  private Sink sink;
  private Card referenceCard;
  /**
   * True from revealCard until stopRevealing; rearrangeCards reads it to choose between the reveal
   * offset and an offset of zero.
   */
  private boolean isRevealing;
  private AnimationUtils animationUtils;
  private Actor hud;

  public GameJoker(GameManager gameManager, ActorManager actorManager, Sink discardPile, Card referenceCard) {
    super(gameManager, actorManager);
    this.sink = discardPile;
    this.referenceCard = referenceCard;
    this.animationUtils = gameManager.getAnimationUtil();
    referenceCard.setFlipped(true);
    referenceCard.setInputEnabled(false);
    this.hud = gameManager.getHud("no-hud-joker");
    Vector2 position = hud.localToStageCoordinates(new Vector2());
    setHolderPosition(position);
    populateJokers();
    // The reveal's listener fires once the cards finish moving, then schedules
    // stopRevealing(null), so nothing is notified when the cards move back.
    revealCard(new SimpleGameInputStateListener() {
      @Override
      public void onCardsArranged(GameManager manager, CardHolder holder) {
        GameJoker.this.addAction(Actions.delay(animationUtils.getBoardRearrangeDuration() * 15, Actions.run(new Runnable() {
          @Override
          public void run() {
            stopRevealing(null);
          }
        })));
      }
    }, true);
  }

  private void moveCards(float yOffSet, final GameInputStateListener listener) {
    // With no cards the listener is still called, synchronously, so callers waiting on it are not
    // left hanging.
    if (jokers.isEmpty()) {
      if (listener != null) {
        listener.onCardsArranged(getGameManager(), this);
      }
    } else {
      for (int index = 0; index < jokers.size(); index++) {
        final Card card = jokers.get(index);
        card.setFlipped(true);
        card.clearActions();
        // Each card is placed in the floating layer at the largest possible index.
        getActorManager().getZManager().setZIndex(card, ActorZManager.Layer.FLOATING, Integer.MAX_VALUE);
        // Fan spacing is the scaled card width plus 5 pixels, e.g. 0.3 × 100 + 5 = 35 for a card
        // 100 wide.
        float translationFanPixel = getGameManager().getSeatManager().calculateFanTranslation(index, jokers.size(), card.getWidth() * getCardScale() + 5);
        // With offset 0 the cards sit one card height up; while revealing they sit lower by
        // CARD_HEIGHT plus twice the HUD height.
        Vector2 position = new Vector2(translationFanPixel, card.getHeight() + yOffSet);
        Gdx.app.debug(card.getName(), "Hiding to position " + position);
        card.addAction(Actions.moveTo(position.x, position.y, animationUtils.getBoardRearrangeDuration() / 2));
        // Only the last card schedules the listener, delayed by the same half duration as every
        // move, so it fires when all moves end.
        if (index == jokers.size() - 1) {
          if (listener != null) {
            addAction(Actions.delay(animationUtils.getBoardRearrangeDuration() / 2, Actions.run(new Runnable() {
              @Override
              public void run() {
                listener.onCardsArranged(getGameManager(), GameJoker.this);
              }
            })));
          }
        }
      }
    }
  }

  private void populateJokers() {
    jokers = new ArrayList<Card>();
    // Example: reference id 12 gives start 0 and ids 0, 13, 26, …; id 4 gives 5, 18, 31, … below
    // Deck.DECK_SIZE.
    int startIndex = (referenceCard.getId() + 1) % 13;
    for (int index = startIndex; index < Deck.DECK_SIZE; index += 13) {
      Card card = new Card(GameJoker.this, index);
      card.setScale(getCardScale());
      jokers.add(card);
      addActor(card);
    }
  }

  @Override
  public float getCardScale() {
    return .3f;
  }

  public String getJokerValue() {
    // Uses the label index rather than the id, wrapping 12 to 0 before asking Card for the value
    // text.
    return Card.getCardValue((referenceCard.getLabelIndex() + 1) % 13);
  }

  @Override
  public String getName() {
    return "game-joker";
  }

  @Override
  public void rearrangeCards(GameInputStateListener listener) {
    rearrangeCards(listener, true);
  }

  @Override
  public void rearrangeCards(GameInputStateListener listener, boolean showAnimation) {
    // showAnimation is ignored; the flag alone decides whether cards move to the reveal offset or
    // back to zero.
    if (isRevealing) {
      revealCard(listener, true);
    } else {
      moveCards(0, listener);
    }
  }

  @Override
  public void revealCard(GameInputStateListener listener, boolean showAnimation) {
    // Set before moving so any rearrange during the reveal repeats it instead of moving the cards
    // back.
    isRevealing = true;
    moveCards(-Card.CARD_HEIGHT - hud.getHeight() * 2, listener);
  }

  public void setupJokerPosition(Deck gameDeck) {
    // Places the card 0.8 card widths left of the deck and half a card height plus 4 pixels below
    // it.
    Vector2 position = new Vector2(gameDeck.getHolderPosition().x - referenceCard.getWidth() * .8f, gameDeck.getHolderPosition().y - referenceCard.getHeight() * .5f - 4);
    Gdx.app.debug(getName(), "Moving joker to position " + position.toString());
    sink.setSinkDestination(position);
    sink.setSinkScale(.8f);
    sink.setSinkRotation(10);
    final int jokerCardReference = referenceCard.getId();

    sink.moveCardsToSink(Collections.singletonList(jokerCardReference), new SimpleGameInputStateListener() {
      @Override
      public void onCardsArranged(GameManager manager, CardHolder holder) {
        // Ownership moves from the deck to the sink only when the card is not already there, so a
        // repeated call does not transfer it twice.
        if (!referenceCard.getParentHolder().equals(sink)) {
          actorManager.changeCardOwner(jokerCardReference, gameDeck, sink);
        }
      }
    });
    // The HUD position is read again here, since it may have changed after construction.
    Vector2 vector2 = hud.localToStageCoordinates(new Vector2());
    setHolderPosition(vector2);
  }

  public void stopRevealing(final GameInputStateListener listener) {
    // Cleared first so the rearrange below uses offset zero rather than repeating the reveal.
    isRevealing = false;
    rearrangeCards(listener, true);
  }
}
