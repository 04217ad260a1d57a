/*
 * Game rule built on pairs: cards of equal value pair off, a leftover single is a card worth
 * throwing, and any card matching the GameJoker's value stands in for a missing partner.
 * getUnwantedCards finds the singles and drives throwing, picking from a source and the game-over
 * check, while sortPlayerCards groups pairs and places jokers itself. setGameJoker must be called
 * before these methods run; only isGameOver checks for a missing joker.
 */
package com.norvofen.cards.juutpatti;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.norvofen.cards.actors.Card;
import com.norvofen.cards.actors.CardHolder;
import com.norvofen.cards.actors.PhantomCard;
import com.norvofen.cards.actors.Player;
import com.norvofen.cards.game.GameManager;
import com.norvofen.cards.juutpatti.actors.GameJoker;
import com.norvofen.cards.preferences.HamroPreferences;
import com.norvofen.cards.rules.GameRule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class JutPattiGameRule extends GameRule {
    private static final String TAG = "JutPattiGameRule";
    private GameJoker gameJoker;
    private Preferences rulePreference;

    private JutPattiGameRule(Preferences rulePreference) {
        // Without preferences, the "juut-rule" store is used; 4 players and 5 cards apply when a
        // key is missing.
        if (rulePreference == null) {
            rulePreference = HamroPreferences.getInstance("juut-rule");
        }
        this.rulePreference = rulePreference;
        int players = rulePreference.getInteger("juut-number-of-players", 4);
        int cards = rulePreference.getInteger("juut-number-of-cards", 5);
        setCurrentNumberOfPlayers(players);
        setTotalCardsPerPlayer(cards);
    }

    private GameJoker getGameJoker() {
        return gameJoker;
    }

    public static JutPattiGameRule getInstance(Preferences preferences) {
        return new JutPattiGameRule(preferences);
    }

    /**
     * Adds newCard to the given list, so callers pass a copy. Returns newCard if it would be a
     * single, otherwise a random single, or -1 when there is none.
     */
    private int getThrowableCard(List<Integer> availableCard, int newCard) {
        availableCard.add(newCard);

        List<Integer> unwantedCards = getUnwantedCards(availableCard);

        if (unwantedCards.contains(newCard)) {
            return newCard;
        }
        else {
            Random rand = new Random();
            if (unwantedCards.isEmpty()) {
                Gdx.app.debug(TAG, "Cannot find unwanted card");
                return -1;
            }
            else {
                return unwantedCards.get(rand.nextInt(unwantedCards.size()));
            }
        }
    }

    /**
     * Marks one card of each value that has an odd count, skipping jokers and the phantom. Marking
     * drops that count to even, so the rest of that value stay as pairs. For example, with joker
     * value 7 and values K, K, K, 5, the first K and the 5 are marked and the other two Ks are
     * kept.
     */
    private List<Integer> getUnwantedCards(List<Integer> availableCard) {
        // Count original
        Map<String, Integer> valueCounts = new HashMap<String, Integer>();
        for (Integer cardId : availableCard) {
            if (!PhantomCard.PHANTOM_CARD_ID.equals(cardId)) {
                String cardValue = Card.getCardValue(cardId);
                if (valueCounts.containsKey(cardValue)) {
                    int count = valueCounts.get(cardValue);
                    valueCounts.put(cardValue, count + 1);
                }
                else {
                    valueCounts.put(cardValue, 1);
                }
            }
        }

        String jokerValue = getGameJoker().getJokerValue();

        List<Integer> unwanted = new ArrayList<Integer>();
        for (Integer cardId : availableCard) {
            String cardValue = Card.getCardValue(cardId);
            boolean isJoker = cardValue.equals(jokerValue);
            // The phantom test comes first because the phantom's value was never counted.
            if (!PhantomCard.PHANTOM_CARD_ID.equals(cardId) && valueCounts.get(cardValue) % 2 == 1 && !isJoker) {
                unwanted.add(cardId);
                valueCounts.put(cardValue, valueCounts.get(cardValue) - 1);
            }
        }

        return unwanted;
    }

    @Override
    public boolean gameHasDeck() {
        return true;
    }

    @Override
    public int getCardSortValue(Integer cardId) {
        return Card.getCardValueIndex(cardId);
    }

    @Override
    public int getMinimumAllowedPlayers() {
        return 2;
    }

    @Override
    public Preferences getRulePreferences() {
        return rulePreference;
    }

    /**
     * Unwanted cards are the cards that can be thrown back
     **/
    @Override
    public int getThrowableCard(GameManager gameManager, List<Integer> allCards) {
        List<Integer> unwanted = getUnwantedCards(allCards);
        // With no single, a random card from the whole hand is thrown, possibly a joker; an empty
        // hand makes nextInt(0) throw IllegalArgumentException.
        if (unwanted.isEmpty()) {
            // Fall back to a random card from the hand
            Gdx.app.debug(TAG, "Unwanted cards not found. Throwing random card");
            Random rand = new Random();
            unwanted.add(allCards.get(rand.nextInt(allCards.size())));
        }

        return unwanted.get(new Random().nextInt(unwanted.size()));
    }

    @Override
    public boolean isGameOver(GameManager gameManager, List<Integer> cardReferences) {
        if (getGameJoker() == null) {
            return false;
        }

        List<Integer> unwantedCards = getUnwantedCards(cardReferences);
        String jokerValue = getGameJoker().getJokerValue();
        // Count jokers
        int totalJoker = 0;
        for (Integer cardId : cardReferences) {
            totalJoker = jokerValue.equals(Card.getCardValue(cardId)) ? totalJoker + 1 : totalJoker;
        }

        // The hand is over when the jokers can cover every leftover single. For example, with
        // joker value 7, the hand 3, 3, 9, 7, 7 has one single and two jokers, so it is over; the
        // hand 3, 3, 9, 9, K has one single and no jokers, so it is not.
        return unwantedCards.size() <= totalJoker;
    }

    @Override
    public boolean isTurnComplete(Player player) {
        // Uses the rule's current player, not the argument.
        return getCurrentPlayer().isCardDitched() && getCurrentPlayer().isCardRequested();
    }

    public void setGameJoker(GameJoker gameJoker) {
        this.gameJoker = gameJoker;
    }

    @Override
    public boolean shouldPickFromSource(Player requestingPlayer, CardHolder source) {
        int topCard = source.requestTopCard();
        if (topCard != -1) {
            List<Integer> availableCards = new ArrayList<Integer>();
            availableCards.addAll(requestingPlayer.getCardReference());
            // Picks only when the top card would not be the one thrown straight back; a top card
            // of -1 is never picked.
            return topCard != getThrowableCard(availableCards, topCard);
        }
        return false;
    }

    @Override
    public void sortPlayerCards(List<Integer> cardReferences) {
        // Sort
        Collections.sort(cardReferences, getCardSortComparator());

        String jokerValue = getGameJoker().getJokerValue();
        List<Integer> jokerIds = new ArrayList<Integer>();

        List<Integer> nullAroundIndexes = new ArrayList<Integer>();

        // Remove jokers
        for (int i = cardReferences.size() - 1; i >= 0; i--) {
            Integer card = cardReferences.get(i);
            String cardValue = Card.getCardValue(card);
            if (cardValue.equals(jokerValue)) {
                jokerIds.add(cardReferences.remove(i));
            }
        }

        // Form set
        for (int i = 0; i < cardReferences.size() - 1; i++) {
            String currentCard = Card.getCardValue(cardReferences.get(i));
            String nextCard = Card.getCardValue(cardReferences.get(i + 1));
            // A pair skips its partner through the extra i++, and after a single the slot i + 1 is
            // recorded. The last card is never compared with a following one, so no slot follows
            // it.
            if (currentCard.equals(nextCard)) {
                i++;
            }
            else {
                nullAroundIndexes.add(i + 1);
            }
        }

        // Add jokers
        for (int i = 0; i < nullAroundIndexes.size() && !jokerIds.isEmpty(); i++) {
            int index = nullAroundIndexes.get(i);
            cardReferences.add(index + i, jokerIds.remove(0));
        }

        // Append remaining jokers
        while (!jokerIds.isEmpty()) {
            cardReferences.add(jokerIds.remove(0));
        }
    }
}
