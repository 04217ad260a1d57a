/*
 * Manages the draw pile. It creates or reclaims the card actors for the configured number of
 * decks, lays them out as a slightly offset face-down stack, shuffles their ids from the game
 * seed, and deals them one at a time to players. Callers must set the player count before the
 * per-player card count, because setPlayerCardsCount only creates entries for indices below
 * playerCount. Dealing is a chain in which each card's move animation ends by starting the next
 * deal call, so cards fly strictly one after another, and the listener is told when arranging or
 * dealing finishes.
 */
package com.norvofen.cards.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.norvofen.cards.animation.AnimationUtils;
import com.norvofen.cards.game.ActorManager;
import com.norvofen.cards.game.ActorZManager;
import com.norvofen.cards.game.GameManager;
import com.norvofen.cards.input.CardDragListener;
import com.norvofen.cards.input.GameInputStateListener;
import com.norvofen.cards.sound.Sounds;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class Deck extends CardHolder {

    private static final String TAG = "Deck";

    public static final String DECK_NAME = "game-deck";
    /**
     * Cards in a single deck; ids beyond this belong to further decks and reuse faces through the
     * modulo.
     */
    public static final int DECK_SIZE = 52;

    private static int SHUFFLE_DEPTH = 7;

    private int maxTotalCard;
    private int playerCount;
    /**
     * Number of cards each player index should receive, keyed 0 to playerCount-1; deal works on a
     * copy of it.
     */
    private HashMap<Integer, Integer> playerCardCount;
    private final AnimationUtils animationUtils;

    /**
     * Counts cards that landed during the current deal, for logging; it is reset when dealing
     * ends.
     */
    private int lastTotalDealtCount;


    public Deck(GameManager gameManager, ActorManager actorManager) {
        super(gameManager, actorManager);
        animationUtils = gameManager.getAnimationUtil();
        setName(DECK_NAME);
        setupDeckPosition(gameManager);
    }

    private void addCardPart(List<Integer> to, Random randomGenerator, int depth, List<Integer> from) {

        if (!from.isEmpty()) {

            int randomCards = randomGenerator.nextInt(depth) + 1;

            for (int i = 0; i < randomCards; i++) {
                to.add(from.remove(0));
                if (from.isEmpty()) {
                    break;
                }
            }

        }
    }

    /**
     * Runs after a card reaches its slot. It sets the card's z order in the far layer again and,
     * only for the card at the last position, tells the listener that arranging is done.
     */
    private void cardPostArrange(GameInputStateListener listener, List<Integer> cardReference, Card movingCard, int cardIndex) {
        getActorManager().getZManager().setZIndex(movingCard, ActorZManager.Layer.FAR, cardIndex + 1);
        if (cardIndex == cardReference.size() - 1) {
            if (listener != null) {
                listener.onCardsArranged(getGameManager(), this);
            }
        }
    }

    /**
     * Deals one card to the player at index, then continues with the next index when the animation
     * ends. A null count skips that index and a zero count removes it, so the map empties as
     * players are served. Example with three players, two cards each, starting at 1: cards go to
     * 1, 2, 0, 1, 2, 0, then indices 1, 2 and 0 are removed in turn and the finish branch runs.
     */
    private void deal(final GameManager gameManager,
                      final HashMap<Integer, Integer> playerDealingMap,
                      final int index,
                      final GameInputStateListener listener) {

        final List<Integer> cardReference = actorManager.getCardReferenceList(this);
        // Stops when every player is served or the deck runs out, whichever comes first.
        if (!playerDealingMap.keySet().isEmpty() && !cardReference.isEmpty()) {

            Integer dealingCount = playerDealingMap.get(index);

            if (dealingCount == null) {
                deal(gameManager, playerDealingMap, (index + 1) % playerCount, listener);
            } else if (dealingCount == 0) {
                playerDealingMap.remove(index);
                deal(gameManager, playerDealingMap, (index + 1) % playerCount, listener);
            } else {
                List<Player> players = getGameManager().getPlayerManager().getPlayerList();

                final Player player = players.get(index);

                // Play the sound only once for every round
                if (index % (players.size() * 2) == 0) {
                    Gdx.app.debug(TAG, "Playing sound for index " + index);
                    Sounds.play("deal");
                } else {
                    Gdx.app.debug(TAG, "Not playing sound for index " + index);
                }

                // The map is a copy, so decrementing here leaves playerCardCount intact for the
                // next deal.
                playerDealingMap.put(index, playerDealingMap.get(index) - 1);
                // Takes the last id, the same top card that requestTopCard reports, and transfers
                // ownership before the animation starts.
                final Integer topCard = cardReference.get(cardReference.size() - 1);
                final Card card = actorManager.getCard(topCard);
                actorManager.changeCardOwner(topCard, this, player);

                // Centres the card on the player's holder point.
                final Vector2 targetPosition = new Vector2(
                        player.getHolderPosition().x - (card.getWidth() / 2),
                        player.getHolderPosition().y - (card.getHeight() / 2)
                );
                final Random randomGenerator = new Random();

                // Lifts the card above everything else in the near layer while it flies.
                getActorManager().getZManager().setZIndex(card, ActorZManager.Layer.NEAR, Integer.MAX_VALUE);

                // Random tilt in (-1, 1] times the jitter angle; for example, a jitter of 10 gives
                // a tilt from just above -10 up to 10 degrees.
                float additionalRotation = ((randomGenerator.nextFloat() * -2f) + 1) * animationUtils.getCardDealAngleJitter();

                int additionalX = (-2 * animationUtils.getCardDealDistanceJitter()) + randomGenerator.nextInt(animationUtils.getCardDealDistanceJitter());
                int additionalY = (-2 * animationUtils.getCardDealDistanceJitter()) + randomGenerator.nextInt(animationUtils.getCardDealDistanceJitter());

                Gdx.app.debug(TAG, card.getName() + " dealing to player " + player.getName());
                // Removes actions still queued on the card, such as an unfinished rearrange move,
                // so they do not compete with the deal animation.
                card.clearActions();
                card.addAction(Actions.sequence(
                        Actions.parallel(
                                Actions.moveTo(targetPosition.x + additionalX, targetPosition.y + additionalY, animationUtils.getCardDealDuration(), Interpolation.pow3Out),
                                Actions.rotateBy(additionalRotation, animationUtils.getCardDealDuration(), Interpolation.pow3Out)
                        ),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                Gdx.app.debug(TAG, card.getName() + " dealt to player " + player.getName());
                                lastTotalDealtCount++;
                                // Recursing from the end-of-move callback instead of looping makes
                                // each card start only after the previous one lands.
                                deal(gameManager, playerDealingMap, (index + 1) % playerCount, listener);
                            }
                        })

                ));
            }
        } else {
            if (listener != null) {
                listener.onDealFinished(gameManager);
            }
            Gdx.app.debug(TAG, "Card dealing completed");
            Gdx.app.debug(TAG, lastTotalDealtCount + " cards dealt");
            // Reset so the next deal counts from zero.
            lastTotalDealtCount = 0;
        }
    }

    /**
     * A new Random from the same seed gives the same permutation for the same input order.
     */
    private void shuffle(long seed, List<Integer> cardReference) {
        Gdx.app.debug(getName(), "Shuffling using seed " + seed);
        Random randomGenerator = new Random(seed);

        Collections.shuffle(cardReference, randomGenerator);
    }

    public void deal(GameManager gameManager, int startIndex, GameInputStateListener listener) {
        // Copies the counts so the recursive deal can decrement and remove entries without losing
        // the configured values.
        deal(gameManager, (HashMap) playerCardCount.clone(), startIndex, listener);
    }

    @Override
    public float getCardScale() {
        return 0.8f;
    }

    @Override
    public String getName() {
        return DECK_NAME;
    }

    /**
     * Makes sure one Card exists for every id from 0 to deckCount*52-1 (ids 0–103 for two decks),
     * reusing existing actors and resetting their selection, input, listeners and visibility
     * before adding them to this deck.
     */
    public void initiate() {
        int deckCount = getGameManager().getGameRules().getDeckCount();
        int cardCount = DECK_SIZE * deckCount;
        Gdx.app.debug(TAG, "Initiating deck with " + cardCount + " cards");

        //Remove any phantom card
        if (actorManager.getCard(PhantomCard.PHANTOM_CARD_ID) != null) {
            actorManager.removePhantomCard();
        }
        for (int i = 0; i < cardCount; i++) {
            Card card = actorManager.getCard(i);
            // Add if the card does not exist
            if (card == null) {
                Gdx.app.debug(TAG, "Creating card for id " + i);
                card = new Card(this, i);
            } else {
                card.setSelected(false);
                card.setInputEnabled(false);
                // Clearing first means a reused card does not pile up another drag listener when
                // one is added below.
                card.clearListeners();
                card.setVisible(true);
                Gdx.app.debug(TAG, "Card " + card.getName() + " already exists");
                //The card exists in some other card holder
                if (card.getParentHolder() != null) {
                    Gdx.app.debug(TAG, "Moving card from " + card.getParentHolder().getName() + " to " + this.getName());
                    // Detaches the id from its current holder before this deck claims the card,
                    // and clears its previous holder.
                    actorManager.removeParentReference(i);
                    card.setParentHolder(this);
                    card.setPreviousParent(null);
                }
            }
            Gdx.app.debug(TAG, "Adding " + card.getName() + " to " + getName());
            card.addListener(new CardDragListener(card));
            actorManager.addCard(this, card);
        }
    }

    @Override
    public void rearrangeCards(GameInputStateListener listener) {
        rearrangeCards(listener, true);
    }

    @Override
    public void rearrangeCards(final GameInputStateListener listener, boolean animate) {
        final List<Integer> cardReferenceList = getCardReference();
        if (cardReferenceList.isEmpty()) {
            if (listener != null) {
                listener.onCardsArranged(getGameManager(), this);
            }
        } else {
            // cardSpread is 0.25 for any positive card count, so the card at position 8 sits 2
            // units right of and 1 unit above the bottom card.
            int cardCount = getGameManager().getGameRules().getDeckCount() * DECK_SIZE;
            float cardSpread = cardCount / (cardCount * 4f);

            for (int i = 0; i < cardReferenceList.size(); i++) {
                final Integer cardId = cardReferenceList.get(i);
                final Card card = getActorManager().getCard(cardId);
                // Deck cards are always laid out face down.
                card.setFlipped(false);
                final int cardIndex = i;
                // Z order is set from list position plus one, so it follows the bottom-to-top
                // order of the ids.
                getActorManager().getZManager().setZIndex(card, ActorZManager.Layer.FAR, cardIndex + 1);
                float scale = getCardScale();
                Vector2 targetPos = new Vector2(
                        getX() - (card.getWidth() / 2) + (cardIndex * cardSpread),
                        getY() - (card.getHeight() / 2) + (cardIndex * cardSpread / 2)
                );
                float duration = animationUtils.getCardRearrangeDuration();
                // Without animation, moveCard applies the layout at once and runs the callback
                // synchronously.
                if (!animate) {
                    duration = 0;
                }
                moveCard(card, targetPos, scale, 0, duration, new Runnable() {
                    @Override
                    public void run() {
                        cardPostArrange(listener, cardReferenceList, card, cardIndex);
                    }
                });
            }
        }
    }

    @Override
    public void revealCard(GameInputStateListener listener, boolean animate) {
        // The deck has nothing to reveal; it only lays its cards out again, face down.
        rearrangeCards(listener, animate);
    }

    /**
     * Relies on playerCount already being set; with a player count of zero the map stays empty.
     */
    public void setPlayerCardsCount(int playerCardCount) {
        this.playerCardCount = new HashMap<>();
        maxTotalCard = 0;
        for (int i = 0; i < playerCount; i++) {
            this.playerCardCount.put(i, playerCardCount);
            if (playerCardCount > maxTotalCard) {
                maxTotalCard = playerCardCount;
            }
        }
    }

    public void setPlayerCount(int playerCount) {
        this.playerCount = playerCount;
    }

    public void setupDeckPosition(GameManager gameManager) {
        // Places the deck left of centre (on a game 1400 wide, x is 400), with y at half the
        // height.
        float x = gameManager.gameWidth() / 3.5f;
        float y = gameManager.gameHeight() / 2f;
        setHolderPosition(new Vector2(x, y));
    }

    /**
     * Sorting first makes the result depend only on the seed and the set of ids, not on their
     * earlier order. Each retry reshuffles the already shuffled list with a new generator from the
     * same seed, so the attempts repeat exactly for a given seed.
     */
    public void shuffle() {
        sortCards();
        Gdx.app.debug(TAG, getCardReference().toString());
        List<Integer> cardReference = getCardReference();
        int tries = 0;
        do {
            shuffle(getGameManager().getGameSeed(), cardReference);
            tries++;
        } while (!getGameManager().getGameRules().isShuffleValid(playerCount, cardReference));
        Gdx.app.debug(TAG, getCardReference().toString());
        Gdx.app.debug(TAG, "Shuffled " + tries + " times");
    }

    @Override
    public void sortCards() {
        Collections.sort(getCardReference());
    }
}
