package com.norvofen.cards.animation;

import com.norvofen.cards.actors.Card;

/**
 * A utilities class specifying common animation details.
 */
public class AnimationUtils {

    /**
     * The constructor is package-private, so only classes in this package can create or subclass
     * this directly.
     */
    AnimationUtils() {
    }

    /**
     * The time any particular card display message will be displayed.
     *
     * @return Game message display duration in seconds.
     */
    public float getMessageDuration() {
        return 2.0f;
    }

    /**
     * The amount of time to dim the background when interrupting in front of or behind
     * the action.
     *
     * @return Dimming effect duration in seconds.
     */
    public float getDimDuration() {
        return 0.5f;
    }

    /**
     * The time for one card to be dealt from the deck.
     *
     * @return Time in seconds.
     */
    protected float dealDuration() {
        return 0.1f;
    }

    /**
     * Animation speed multiplier; the adjusted durations are divided by it.
     *
     * @return float multiplier
     */
    public float getMultiplier() {
        // The base speed is 1, so adjusted durations equal the raw ones. A multiplier of 0 makes
        // the adjusted durations float infinity.
        return 1f;
    }

    /**
     * The time allotted for one card to be dealt from the deck, adjusted for
     * multi-speed changes.
     *
     * @return Time in seconds.
     */
    public float getCardDealDuration() {
        // For example, with a multiplier of 2.5, 0.1 s / 2.5 = 0.04 s per card.
        return dealDuration() / getMultiplier();
    }

    /**
     * The degrees of jitter used when dealing a card.
     *
     * @return Number of degrees.
     */
    public float getCardDealAngleJitter() {
        return 30f;
    }

    /**
     * The distance jitter used when dealing a card.
     *
     * @return Distance in pixels.
     */
    public int getCardDealDistanceJitter() {
        return 20;
    }

    /**
     * The duration of a card flip.
     *
     * @return Time in seconds.
     */
    public float getCardFlipDuration() {
        return 0.2f;
    }

    /**
     * The default duration of the shift animation to readjust the angle that cards
     * are displayed at is one half a second.
     *
     * @return Time in seconds.
     */
    protected float cardRearrangeDuration() {
        return 0.5f;
    }

    /**
     * Provides a multiplied card rearrange time.
     *
     * @return Time in fractional seconds.
     */
    public float getCardRearrangeDuration() {
        // For example, 0.5 s / 2.5 = 0.2 s.
        return cardRearrangeDuration() / getMultiplier();
    }

    /**
     * The duration of the shift animation to readjust to a divergent number of cards
     * per player after the deal.
     *
     * @return Time in seconds.
     */
    protected float boardRearrangeDuration() {
        return 0.5f;
    }

    /**
     * Provides a multiplied board rearrange time.
     *
     * @return Time in fractional seconds.
     */
    public float getBoardRearrangeDuration() {
        // Only the deal and rearrange durations are divided. Flip, message and dim durations
        // ignore the multiplier.
        return boardRearrangeDuration() / getMultiplier();
    }

    /**
     * The degrees used to fan a whole deck of cards.
     *
     * @return Number of degrees between cards.
     */
    public float getCardFanAngle() {
        return 1.5f;
    }

    /**
     * The radius used to fan a whole deck of cards.
     *
     * @return radius in pixels
     */
    public int getCardFanRadius() {
        return 20;
    }

    /**
     * The distance offset to make room on the board for two facing players.
     *
     * @return offset in pixels
     */
    public float getBoardPositionOffset() {
        // Twice the width-minus-height difference. Its sign depends on whether CARD_WIDTH exceeds
        // CARD_HEIGHT.
        return 2 * (Card.CARD_WIDTH - Card.CARD_HEIGHT);
    }

    /**
     * The base radius used to fan a whole deck of cards on the device, for a
     * device width of 1280.
     *
     * @return radius in pixels
     */
    public float cardFanDeviceRadius() {
        // Base value at 1280 pixels wide, which subclasses override. getCardFanDeviceRadius scales
        // it by width, e.g. 150 at 1920 wide gives 225.
        return 150;
    }

    /**
     * Gets the radius used to fan a whole deck of cards on the device, scaled by
     * the device width so larger resolutions get a magnified radius.
     *
     * @param deviceWidth width of the device in pixels
     * @return radius in pixels
     */
    public float getCardFanDeviceRadius(float deviceWidth) {
        // Magnify as a ratio.
        return (deviceWidth / 1280f) * this.cardFanDeviceRadius();
    }

    /**
     * The angle used to fan a whole deck of cards on the device.
     *
     * @return angle in degrees
     */
    public float getCardFanDeviceAngle() {
        return 1.0f;
    }

    /**
     * The distance a player sinks, twice the card height.
     *
     * @return distance in pixels
     */
    public float getPlayerSinkDistance() {
        return Card.CARD_HEIGHT * 2;
    }

}
