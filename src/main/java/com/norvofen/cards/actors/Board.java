/*
 * Lays out the cards listed by getCardReference on the central game board in one of two modes.
 * Normal mode gathers the cards at the board center, each shifted and rotated after the holder it
 * came from. Reveal mode spreads them face up in a grid of at most four rows, scaled to fit the
 * game area. The isRevealing flag chooses the layout that rearrangeCards uses; revealCard sets it,
 * and stopRevealing clears it and lays the cards out again. Both modes move each card with
 * moveCard and notify the listener when the card at the last list position finishes moving.
 */
package com.norvofen.cards.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.norvofen.cards.animation.AnimationUtils;
import com.norvofen.cards.game.ActorManager;
import com.norvofen.cards.game.ActorZManager;
import com.norvofen.cards.game.GameManager;
import com.norvofen.cards.game.SeatManager;
import com.norvofen.cards.input.GameInputStateListener;

import java.util.List;
import java.util.Locale;

public class Board extends CardHolder {
    public static final String BOARD_NAME = "game-board";
    private static final String TAG = "Board";
    private final AnimationUtils animationUtils;
    /**
     * While true, every rearrange request draws the reveal grid in place of the normal layout.
     */
    private boolean isRevealing;

    public Board(GameManager gameManager, ActorManager actorManager) {
        super(gameManager, actorManager);
        setupBoardPosition(gameManager);
        animationUtils = getGameManager().getAnimationUtil();
    }

    /**
     * Once a card has arrived it goes from the FLOATING layer, where it moved, down to the NORMAL
     * layer at its list position. The listener is told only when the card at the last index
     * arrives; the other cards are not counted.
     */
    private void postCardArrange(final GameInputStateListener onCardsReArranged, List<Integer> cardReference, Card card, int index) {

        getActorManager().getZManager().setZIndex(card, ActorZManager.Layer.NORMAL, index);
        if (index == cardReference.size() - 1) {
            // last card
            if(onCardsReArranged!=null){
                onCardsReArranged.onCardsArranged(getGameManager(), this);
            }
        }
    }

    /**
     * Revealed cards stay on the FLOATING layer, dropping from the top z index used in flight to
     * their list position.
     */
    private void postCardReveal(GameInputStateListener onCardsReArranged, List<Integer> cardReference, Card card, int index) {

        getActorManager().getZManager().setZIndex(card, ActorZManager.Layer.FLOATING, index);
        if (index == cardReference.size() - 1) {
            // last card
            if(onCardsReArranged!=null){
                onCardsReArranged.onCardsArranged(getGameManager(), this);
            }
        }
    }

    @Override
    public float getCardScale() {
        return .6f;
    }

    @Override
    public String getName() {
        return BOARD_NAME;
    }

    /**
     * Animates by default.
     */
    @Override
    public void rearrangeCards(final GameInputStateListener onCardsReArranged) {
        this.rearrangeCards(onCardsReArranged,true);
    }
    @Override
    public void rearrangeCards(final GameInputStateListener onCardsReArranged, boolean animates) {
        // This keeps the grid in place through any rearrange request until stopRevealing is
        // called.
        if (isRevealing) {
            revealCard(onCardsReArranged, animates);
        } else {
            final List<Integer> cardReference = getCardReference();

            // With no cards, the listener is called at once so that callers waiting for
            // arrangement do not stall.
            if (cardReference.isEmpty()) {
                if (onCardsReArranged != null) {
                    onCardsReArranged.onCardsArranged(getGameManager(), this);
                }
            } else {
                for (int i = 0; i < cardReference.size(); i++) {

                    final Integer cardId = cardReference.get(i);

                    final Card card = getActorManager().getCard(cardId);

                    card.setFlipped(true);
                    final int currentZIndex = i;
                    // Kept on the FLOATING layer while moving so that the card draws above normal
                    // actors; postCardArrange moves it down when it arrives.
                    getActorManager().getZManager().setZIndex(card, ActorZManager.Layer.FLOATING, i);

                    float targetScale = getCardScale();
                    float x = getX();
                    float y = getY();

                    // Moves back by half the card size so that the card's center lands on the
                    // board center.
                    x -= card.getWidth() / 2;
                    y -= card.getHeight() / 2;
                    Vector2 position = new Vector2(x, y);

                    Vector2 tempVector = new Vector2();
                    // The shift down is the card's height minus its width, scaled and enlarged by
                    // 10%. For example, a 100×70 card at scale 0.6 moves (100−70)×0.6×1.1 = 19.8
                    // units. The shift is then rotated by the rotation of the holder the card came
                    // from, so it points straight down when that rotation is 0.
                    float distance = card.getHeight() - card.getWidth();

                    //center the scaled card
                    final float offset = (distance) * targetScale * 1.1f;
                    tempVector.y = -offset;
                    tempVector.rotate(card.getPreviousParent().getHolderRotation());

                    position.add(tempVector);
                    float targetRotation = card.getPreviousParent().getHolderRotation();
                    float duration = animationUtils.getBoardRearrangeDuration();
                    // A non-animated layout still goes through moveCard, with zero duration.
                    if(!animates){
                        duration = 0f;
                    }
                    moveCard(card, position, targetScale, targetRotation, duration,new Runnable() {
                        @Override
                        public void run() {
                            postCardArrange(onCardsReArranged, cardReference, card, currentZIndex);
                        }
                    });

                }
            }
        }
    }

    @Override
    public void revealCard(final GameInputStateListener onCardsReArranged, boolean animate) {
        // Setting the flag here means later rearrangeCards calls keep drawing this grid.
        isRevealing = true;
        final List<Integer> cardReference = getCardReference();

        if (cardReference.isEmpty()) {
            if (onCardsReArranged != null) {
                onCardsReArranged.onCardsArranged(getGameManager(), this);
            }
        } else {

            final int maxRow = 4;
            final float distanceBwX = 5f;
            final float distanceBwY = 5f;

            // One card height is taken off both dimensions as a margin.
            float availableWidth = getGameManager().gameWidth() - Card.CARD_HEIGHT;
            float availableHeight = getGameManager().gameHeight() - Card.CARD_HEIGHT;

            // calculate card width
            float neededWidth = Card.CARD_WIDTH + (distanceBwX) * 2;
            float targetScale = 1;
            // basically scale so that 13 cards fits into available width
            if (availableWidth < 13 * neededWidth) {
                targetScale = availableWidth / (13 * neededWidth);
            }

            float neededHeight = (Card.CARD_HEIGHT * targetScale) + (distanceBwY * 2);
            // Shrinks the scale further if four rows at the current scale do not fit the height,
            // then recomputes the slot sizes with the final scale.
            if (availableHeight < (neededHeight * maxRow)) {
                targetScale *= availableHeight / (neededHeight * maxRow);
            }
            neededWidth = (Card.CARD_WIDTH * targetScale) + (distanceBwX * 2);
            neededHeight = (Card.CARD_HEIGHT * targetScale) + (distanceBwY * 2);
            int rows = 0;
            // Columns are the rounded-up square root of the count, capped at 4, and rows follow
            // from that. For example, 5 cards give 3 columns and 2 rows, and 10 cards give 4
            // columns and 3 rows. With 20 cards the result is 4 columns and 5 rows; the branch
            // below then caps rows at 4 and widens to ceil(20/4) = 5 columns.
            int maxcards = (int) Math.min(maxRow, Math.ceil(Math.pow(cardReference.size(), .5)));
            rows = (int) Math.ceil(((float) cardReference.size()) / (float) maxcards);
            int cols =  maxcards;

            if (rows > maxRow) {
                cols = (int) Math.ceil(((float) cardReference.size()) / (float) maxRow);
                rows = maxRow;
            }

            SeatManager seatManager = SeatManager.getInstance(getGameManager());

            String message = String.format(Locale.getDefault(), "Distributing %d cards on %d rows and %d column",
                    cardReference.size(), rows, cols);
            Gdx.app.debug(TAG, message);
            // loop through columns
            for (int col = 0; col < cols; col++) {
                // loop through rows in each column
                for(int row=0;row<rows;row++) {
                    // Cards fill the grid row by row. Grid slots past the last card stay empty.
                    int cardIndex = row*cols + col;
                    if (cardIndex < cardReference.size()) {
                        Integer cardId = cardReference.get(cardIndex);

                        final Card card = getActorManager().getCard(cardId);
                        card.setFlipped(true);
                        // set z to high number
                        final int currentZIndex = cardIndex;
                        // Goes above everything on the layer while moving; postCardReveal lowers
                        // it to its index when it arrives.
                        getActorManager().getZManager().setZIndex(card, ActorZManager.Layer.FLOATING, Integer.MAX_VALUE);

                        // SeatManager gives each column's and row's offset from the board center
                        // for the given slot size. Rows are raised 20 units more.
                        float x = seatManager.calculateFanTranslation(col, cols, neededWidth) + getX();
                        float y = seatManager.calculateFanTranslation(row, rows, neededHeight) +20+ getY() ;

                        x -= Card.CARD_WIDTH / 2;
                        y -= Card.CARD_HEIGHT / 2;
                        Vector2 position = new Vector2(x, y);

                        float rotation = 0;
                        float duration = animationUtils.getBoardRearrangeDuration();
                        if(!animate){
                            duration = 0f;
                        }
                        moveCard(card, position, targetScale, rotation, duration,new Runnable() {
                            @Override
                            public void run() {
                                postCardReveal(onCardsReArranged, cardReference, card, currentZIndex);
                            }
                        });
                    }
                }
            }
        }
    }

    public void setRevealing(boolean revealing) {
        this.isRevealing = revealing;
    }
    /**
     * The board's position is the center of the game area. This runs again when the game
     * dimensions change.
     */
    public void setupBoardPosition(GameManager gameManager){
        setHolderPosition(new Vector2(gameManager.gameWidth() / 2, gameManager.gameHeight() / 2));
    }

    /**
     * Leaves reveal mode and animates the cards back into the normal layout.
     */
    public void stopRevealing(final GameInputStateListener onCardsReArranged) {
        isRevealing = false;
        rearrangeCards(onCardsReArranged,true);
    }
}
