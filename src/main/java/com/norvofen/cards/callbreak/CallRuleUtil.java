/*
 * Ranks card ids (the Integers that Card splits into a suit and an index) and works out which
 * cards a hand may play. Three scoring functions rank cards in different ways: spades above a
 * reference suit, spades above all other suits alike, or one chosen suit alone. getLegalCards
 * scores the table and the hand against the led suit and returns an ascending list headed by a
 * marker. getThrowableCard reduces that list to one card.
 */
package com.norvofen.cards.callbreak;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.actors.Card;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CallRuleUtil {

    private static final String TAG = "CallRuleUtil";

    protected static List<Integer> filterSuit(List<Integer> cards, final String suit) {
        List<Integer> sameSuitCards = new ArrayList<Integer>();
        for (Integer card : cards) {
            if (Card.getCardSuit(card).equals(suit)) {
                sameSuitCards.add(card);
            }
        }
        return sameSuitCards;
    }

    protected static int findWinningValue(final List<Integer> cards, final String suit) {
        int winningValue = 0;
        for (Integer card : cards) {
            int cardValue = getCardValue(card, suit);
            if (cardValue > winningValue)
                winningValue = cardValue;
        }
        return winningValue;
    }

    /**
     * Index 0 is lifted to 14 so it ranks above the others. Spades then add 28, even when they are
     * the reference suit; the reference suit adds 14 and other suits add 0. Index 5 of the
     * reference suit scores 19, and a spade at index 0 scores 42.
     */
    protected static int getCardValue(Integer card, String referenceSuit) {
        final String suit = Card.getCardSuit(card);
        int valueIndex = Card.getCardValueIndex(card);
        if (valueIndex == 0)
            valueIndex = 14;
        int multiplier = 0;
        if (suit.equals(Card.SUIT_SPADE)) {
            multiplier = 2;
        } else if (suit.equals(referenceSuit)) {
            multiplier = 1;
        }
        return valueIndex + multiplier * 14;
    }

    /**
     * Every non-spade adds 13, so cards of different non-spade suits tie at equal indexes, while
     * spades add 52; any non-spade at index 5 scores 18.
     */
    protected static int getCardValueForAllSuits(final Integer card) {
        final String suit = Card.getCardSuit(card);
        int valueIndex = Card.getCardValueIndex(card);
        if (valueIndex == 0)
            valueIndex = 14;
        int multiplier = 1;
        if (suit.equals(Card.SUIT_SPADE)) {
            multiplier = 4;
        }
        return valueIndex + multiplier * 13;
    }

    /**
     * Only the selected suit adds 14 and spades get no bonus, so a spade at index 3 scores 3
     * unless spades are selected.
     */
    protected static int getCardValueForSuit(final Integer card, final String selectedSuit) {
        final String suit = Card.getCardSuit(card);
        int valueIndex = Card.getCardValueIndex(card);
        if (valueIndex == 0)
            valueIndex = 14;
        int multiplier = 0;
        if (suit.equals(selectedSuit)) {
            multiplier = 1;
        }
        return valueIndex + multiplier * 14;
    }

    /**
     * The bounds are inclusive getCardValue scores, not indexes, and the result is sorted
     * ascending by that same score.
     */
    private static List<Integer> getCardsWithValue(int valueFrom, int valueTo, List<Integer> cards, final String suit) {
        List<Integer> matchingCards = new ArrayList<Integer>();
        for (Integer card : cards) {
            int cardValue = getCardValue(card, suit);
            if (cardValue >= valueFrom && cardValue <= valueTo) {
                matchingCards.add(card);
            }
        }
        Collections.sort(matchingCards, new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                return getCardValue(o1, suit) - getCardValue(o2, suit);
            }
        });
        return matchingCards;
    }

    private static Integer getLargeCard(List<Integer> cards, final String suit) {
        Integer largeCard = cards.get(0);
        int largeCardValue = 0;
        for (Integer card : cards) {
            int cardValue = getCardValue(card, suit);
            if (cardValue > largeCardValue) {
                largeCardValue = cardValue;
                largeCard = card;
            }
        }
        return largeCard;
    }

    /**
     * The strict comparison keeps the first of equal scores; an empty list throws from get(0).
     */
    protected static Integer getLargeCardForSuit(final List<Integer> cards, final String suit) {
        Integer largeCard = cards.get(0);
        int largeCardValue = 0;
        for (final Integer card : cards) {
            final int cardValue = getCardValueForSuit(card, suit);
            if (cardValue > largeCardValue) {
                largeCardValue = cardValue;
                largeCard = card;
            }
        }
        return largeCard;
    }

    private static int getLargeCardValue(List<Integer> cards, String suit) {
        int largeCardValue = 0;
        for (Integer card : cards) {
            int cardValue = getCardValue(card, suit);
            if (cardValue > largeCardValue)
                largeCardValue = cardValue;
        }
        return largeCardValue;
    }

    private static int getLargeCardValueForAllSuits(List<Integer> cards) {
        int largeCardValue = 0;
        for (Integer card : cards) {
            int cardValue = getCardValueForAllSuits(card);
            if (cardValue > largeCardValue)
                largeCardValue = cardValue;
        }
        return largeCardValue;
    }

    private static int getLargeCardValueForSuit(final List<Integer> cards, final String suit) {
        int largeCardValue = 0;
        for (Integer card : cards) {
            int cardValue = getCardValueForSuit(card, suit);
            if (cardValue > largeCardValue)
                largeCardValue = cardValue;
        }
        return largeCardValue;
    }

    /**
     * On a non-empty table the first element is a marker: Integer.MAX_VALUE when the cards after
     * it beat the table, and Integer.MIN_VALUE when none can.
     */
    public static List<Integer> getLegalCards(List<Integer> table, final List<Integer> hand) {
        List<Integer> suggestions = null;
        if (table.isEmpty()) {
            suggestions = new ArrayList<Integer>(hand);
        } else {
            final String suit = Card.getCardSuit(table.get(0));
            // tb is the best table score and ts the best led-suit score on the table. hs is the
            // hand's best led-suit score, 0 when it has none, and hb is the hand's best score.
            int tb = getLargeCardValue(table, suit);
            int ts = getLargeCardValue(filterSuit(table, suit), suit);
            int hs = getLargeCardValue(filterSuit(hand, suit), suit);
            int hb = getLargeCardValue(hand, suit);

            // tb == ts means no spade tops the led suit on the table. Example: a non-spade lead at
            // index 5 scores 19; with led-suit cards at 3, 9 and 0 (17, 23, 28) in hand, the range
            // 19..28 gives [MAX_VALUE, index 9, index 0].
            if (tb == ts && ts <= hs) {
                Gdx.app.debug(TAG, "Suggesting same suit large cards " + tb + " - " + hs);
                suggestions = getCardsWithValue(tb, hs, hand, suit);
                suggestions.add(0, Integer.MAX_VALUE);
            } else if (hs == 0) {
                if (hb > tb) {
                    Gdx.app.debug(TAG, "Suggesting spade suit large cards " + tb + " - " + hb);
                    suggestions = getCardsWithValue(tb, hb, hand, suit);
                    suggestions.add(0, Integer.MAX_VALUE);
                } else {
                    Gdx.app.debug(TAG, "Suggesting any small card " + 1 + " - " + hb);
                    suggestions = getCardsWithValue(1, hb, hand, suit);
                    suggestions.add(0, Integer.MIN_VALUE);
                }
            } else {
                Gdx.app.debug(TAG, "Suggesting same suit small cards " + 15 + " - " + hs);
                suggestions = getCardsWithValue(15, hs, hand, suit);
                suggestions.add(0, Integer.MIN_VALUE);
            }
        }
        return suggestions;
    }

    /**
     * The earliest of equal scores wins, so among several non-spade suits the first card at the
     * lowest index is taken; an empty list throws from get(0).
     */
    protected static Integer getSmallCard(final List<Integer> cards) {
        Integer smallCard = cards.get(0);
        int smallCardValue = Integer.MAX_VALUE;
        for (final Integer card : cards) {
            final int cardValue = getCardValueForAllSuits(card);
            if (cardValue < smallCardValue) {
                smallCardValue = cardValue;
                smallCard = card;
            }
        }
        return smallCard;
    }

    /**
     * Cards outside the selected suit, spades included, rank below it; an empty list throws from
     * get(0).
     */
    protected static Integer getSmallCard(final List<Integer> cards, final String suit) {
        Integer smallCard = cards.get(0);
        int smallCardValue = Integer.MAX_VALUE;
        for (final Integer card : cards) {
            final int cardValue = getCardValueForSuit(card, suit);
            if (cardValue < smallCardValue) {
                smallCardValue = cardValue;
                smallCard = card;
            }
        }
        return smallCard;
    }

    /**
     * Strips the marker, which an empty table has none of; a lead plays the hand's first card.
     * With winning cards it plays the middle of the ascending list (5 cards gives index 2);
     * otherwise it plays the lowest card. Returns -1 only when the list is empty.
     */
    public static int getThrowableCard(List<Integer> table, List<Integer> hand) {
        final List<Integer> suggestions = getLegalCards(table, hand);
        if (suggestions.isEmpty()) return -1;
        int index = 0;
        // The table check must short-circuit first, or remove(0) would take a real card from a
        // lead list.
        if (!table.isEmpty() && suggestions.remove(0).equals(Integer.MAX_VALUE)) {
            index = suggestions.size() / 2;
        }
        return suggestions.get(index);
    }
}
