/*
 * Represents one playing card as a scene2d group of stacked images (shadow, highlight, plain
 * front, face picture and back) whose visibility setFlipped switches between face up and face
 * down. An integer id selects rank and suit through static helpers that reduce it modulo the
 * 52-card deck, so ids from several decks share names and textures, while a negative id gives an
 * invisible card with an empty face. flip and flipBack animate a turn by squashing the width
 * almost to zero, swapping the images at the midpoint and scaling back. The owning holder,
 * previous holder, selection and input flags are plain state set from outside, and one static
 * reference records the selected card for the whole game.
 */
package com.norvofen.cards.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.norvofen.cards.HamroCards;
import com.norvofen.cards.animation.AnimationUtils;
import com.norvofen.cards.config.Config;
import com.norvofen.cards.themes.Theme;
import com.norvofen.cards.themes.ThemeUtil;

public class Card extends Group {
    private static final String TAG = "Card";

    public static final String SUIT_CLUB = "♣";
    public static final String SUIT_DIAMOND = "♦";
    public static final String SUIT_HEART = "♥";
    public static final String SUIT_SPADE = "♠";

    private final int id;
    private final String cardLabel;

    /**
     * Shared by every card, so only one card at a time is recorded here; it is kept apart from
     * each card's own isSelected flag.
     */
    private static Card sSelectedCard;

    /**
     * Suit index is (id % 52) / 13, so ids 0–12 are spades, 13–25 hearts, 26–38 diamonds and 39–51
     * clubs; rank index is id % 13 into names, with 0 as the ace.
     */
    public static final String[] suits = {SUIT_SPADE, SUIT_HEART, SUIT_DIAMOND, SUIT_CLUB};
    public static final String[] names = new String[]{"A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K"};

    /**
     * Read once when the class loads; the config values are integers but are held as floats for
     * layout math.
     */
    public static float CARD_HEIGHT = Config.getInstance().getAsInt("cardHeight");
    public static float CARD_WIDTH = Config.getInstance().getAsInt("cardWidth");

    private Action cardExpandAction;
    private Action cardShrinkAction;
    private boolean initialised;
    private boolean isCardFloating;
    private Image face;
    private Image back;
    private Image front;
    private Image highlight;
    private Image shadow;
    private CardHolder parent;
    private CardHolder previousParent;
    private boolean isFlipped;
    private final AnimationUtils animationUtils;
    private boolean isFlipping;
    private boolean isInputEnabled;
    private boolean isSelected;
    private boolean isHighlighted;

    /**
     * Builds the image stack and sizes the group to CARD_WIDTH by CARD_HEIGHT; parent must not be
     * null because its game manager supplies the animation timings.
     */
    public Card(CardHolder parent, int id) {
        cardLabel = findCardName(id);
        this.id = id;
        this.parent = parent;

        Theme deckTheme = ThemeUtil.getInstance().getCurrentTheme("deck");
        Theme cardTheme = ThemeUtil.getInstance().getCurrentTheme("card");
        Theme highlightTheme = ThemeUtil.getInstance().getCurrentTheme("highlight");
        Texture deckTexture = HamroCards.getInstance().getResourceManager().getTextureFromTheme(deckTheme, "deck");
        Texture frontTexture = HamroCards.getInstance().getResourceManager().getTextureFromTheme(cardTheme, "front");
        Texture highlightTexture = HamroCards.getInstance().getResourceManager().getTextureFromTheme(highlightTheme, "highlight");
        Texture shadowTexture = HamroCards.getInstance().getResourceManager().getTexture("card-shadow");

        // Several decks reuse the same 52 face textures, so id 52 shows texture 0, the same
        // picture as id 0.
        int textureIndex = id % Deck.DECK_SIZE;

        // Negative ids skip the texture lookup, where the negative remainder Java gives would not
        // be a valid array index.
        if (id >= 0) {
            face = new Image(HamroCards.getInstance().getCardFactory().getCardTextures()[textureIndex]);
        } else {
            // Invisible card
            face = new Image();
        }
        front = new Image(frontTexture);
        back = new Image(deckTexture);
        highlight = new Image(highlightTexture);
        shadow = new Image(shadowTexture);
        // Children draw in the order they are added, so back covers face, face covers front, and
        // shadow and highlight sit beneath all of them.
        addActor(shadow);
        addActor(highlight);
        addActor(front);
        addActor(face);
        addActor(back);
        // Only the back is hidden here; the other images stay visible until setFlipped is called.
        back.setVisible(false);

        resetPosition(front);
        resetPosition(face);
        resetPosition(back);

        // Highlight and shadow keep their own texture size instead of being resized to the card,
        // and are shifted 17 left and 24 down from the card's corner.
        highlight.setOrigin(highlight.getWidth() / 2, highlight.getHeight() / 2);
        highlight.setPosition(-17, -24);

        shadow.setOrigin(shadow.getWidth() / 2, shadow.getHeight() / 2);
        shadow.setPosition(-17, -24);

        // With the origin at the centre, rotation and scaling, including the flip squash, pivot
        // around the middle; the position puts that centre on the parent's origin point.
        setBounds(0, 0, CARD_WIDTH, CARD_HEIGHT);
        setOrigin(getWidth() / 2, getHeight() / 2);
        setPosition(-getWidth() / 2, -getHeight() / 2);

        animationUtils = parent.getGameManager().getAnimationUtil();

        // The decorations ignore touches, so hits go to the card's own images.
        highlight.setTouchable(Touchable.disabled);
        shadow.setTouchable(Touchable.disabled);

        // A new card is neither flipped nor highlighted, so this starts the highlight hidden.
        setHighlightVisibility();
    }

    /**
     * Example: id 66 becomes 14, which gives rank index 1 and suit index 1, so "2♥". A negative id
     * keeps a negative remainder in Java, fails the range check and yields an empty name.
     */
    public static String findCardName(int id) {
        String cardName;
        id %= Deck.DECK_SIZE;
        if (id >= 0 && id <= Deck.DECK_SIZE) {
            int value = id % names.length;
            int suit = id / names.length;
            cardName = names[value] + suits[suit];
        } else {
            cardName = "";
        }
        return cardName;
    }

    /**
     * Collapses any id to its 0–51 position in a single deck: for id 60 the rank index is 8 and
     * the suit index is 0, so the result is 8, the 9♠.
     */
    public static int getCardIndex(Integer cardId) {
        return getCardValueIndex(cardId) + (getCardSuitIndex(cardId) * 13);
    }

    public static String getCardName(Integer cardId) {
        return getCardValue(cardId) + getCardSuit(cardId);
    }

    /**
     * Negative ids, which mark invisible cards, give an empty suit.
     */
    public static String getCardSuit(Integer cardId) {
        return cardId < 0 ? "" : suits[getCardSuitIndex(cardId)];
    }

    public static int getCardSuitIndex(Integer cardId) {
        return (cardId % Deck.DECK_SIZE) / names.length;
    }

    /**
     * Gives the same result as the Integer overload; both take the rank from id % 13.
     */
    public static String getCardValue(int cardId) {
        return cardId < 0 ? "" : names[cardId % names.length];
    }

    public static String getCardValue(Integer cardId) {
        return cardId < 0 ? "" : names[getCardValueIndex(cardId)];
    }

    public static int getCardValueIndex(Integer cardId) {
        return cardId % names.length;
    }

    public static Card getSelectedCard() {
        return sSelectedCard;
    }

    /**
     * Sizes the image to exactly the card dimensions.
     */
    private void resetPosition(Image image) {
        image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
        image.setWidth(CARD_WIDTH);
        image.setHeight(CARD_HEIGHT);
    }

    /**
     * The highlight shows only when the card is both face up and highlighted, so highlighting a
     * face-down card takes effect once it is turned over.
     */
    private void setHighlightVisibility() {
        highlight.setVisible(isFlipped && isHighlighted);
    }

    public static void setSelectedCard(Card card) {
        sSelectedCard = card;
    }

    /**
     * Squashes the card to near-zero width over half the flip time, turns it face up at the
     * edge-on midpoint, then restores the width. The isFlipping guard keeps a second call from
     * capturing the squashed scale as the width to restore.
     */
    public void flip() {
        if (!isFlipped && !isFlipping) {
            isFlipping = true;
            final float originalScaleX = this.getScaleX();
            addAction(Actions.sequence(
                    Actions.scaleTo(0.01f, this.getScaleY(), animationUtils.getCardFlipDuration() / 2),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            setFlipped(true);
                        }
                    }),
                    Actions.scaleTo(originalScaleX, this.getScaleY(), animationUtils.getCardFlipDuration() / 2),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            isFlipping = false;
                        }
                    })

            ));
        }

    }

    /**
     * Mirror of flip that turns the card face down; it does nothing if the card is already face
     * down or a turn is still running.
     */
    public void flipBack() {
        if (isFlipped && !isFlipping) {
            isFlipping = true;
            final float originalScaleX = this.getScaleX();
            addAction(Actions.sequence(
                    Actions.scaleTo(0.01f, this.getScaleY(), animationUtils.getCardFlipDuration() / 2),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            setFlipped(false);
                        }
                    }),
                    Actions.scaleTo(originalScaleX, this.getScaleY(), animationUtils.getCardFlipDuration() / 2),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            isFlipping = false;
                        }
                    })

            ));
        }
    }

    /**
     * Instance versions of the static helpers, applied to this card's id.
     */
    public String getCardSuit() {
        return id < 0 ? "" : suits[(id % Deck.DECK_SIZE) / names.length];
    }

    public String getCardValue() {
        return id < 0 ? "" : names[id % names.length];
    }

    public int getId() {
        return id;
    }

    /**
     * Rank index 0–12 for ids of 0 and up; id 25 gives 12, the king.
     */
    public int getLabelIndex() {
        return id % names.length;
    }

    /**
     * Returns the label computed once in the constructor, such as "10♣", rather than any name
     * given through setName.
     */
    @Override
    public String getName() {
        return cardLabel;
    }

    /**
     * This holder is game bookkeeping, kept apart from the scene-graph parent that getParent
     * returns.
     */
    public CardHolder getParentHolder() {
        return parent;
    }

    public CardHolder getPreviousParent() {
        return previousParent;
    }

    /**
     * Stores the request and recomputes visibility, which also depends on the flipped state.
     */
    public void highlight(boolean highlight) {
        isHighlighted = highlight;
        setHighlightVisibility();
    }

    public boolean isFlipped() {
        return isFlipped;
    }

    public boolean isInputEnabled() {
        return isInputEnabled;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Face up shows face, front and shadow with the back hidden; face down shows only the back.
     * flip and flipBack call this at their midpoint, and it can also be called directly for an
     * instant change.
     */
    public void setFlipped(boolean flipped) {
        isFlipped = flipped;
        face.setVisible(isFlipped);
        front.setVisible(isFlipped);
        back.setVisible(!isFlipped);
        shadow.setVisible(isFlipped);

        setHighlightVisibility();
    }

    public void setInputEnabled(boolean isInputEnabled) {
        this.isInputEnabled = isInputEnabled;
    }

    public void setParentHolder(CardHolder parentHolder) {
        this.parent = parentHolder;
    }

    public void setPreviousParent(CardHolder previousParentHolder) {
        this.previousParent = previousParentHolder;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

}
