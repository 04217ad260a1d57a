/*
 * Converts between card names such as "H3" (a suit letter followed by a value from 1 to 13) and
 * ids from 0 to 51. The id is the suit index times 13, plus the value minus 1, with suits in the
 * order S, H, D, C. The class also splits names into suit and value and merges lists of CardSpec
 * overrides.
 */
package com.norvofen.cards.util;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.graphics.card.json.CardSpec;

import java.util.Arrays;
import java.util.List;

public class CardUtils {
    private static final String TAG = "CardUtils";

    /**
     * This order fixes the id blocks: S is 0–12, H is 13–25, D is 26–38 and C is 39–51.
     */
    private static final List<String> suits = Arrays.asList("S", "H", "D", "C");

    /**
     * Get the card id as the type, value and id of the card are processed to make computation easier
     *
     * @param name combination of suit and numeric value, eg. H3 for 3 of hearts, S1 is Ace of Spades
     * @return the id of card within 0 to 51
     */
    public static int getCardIdFromName(String name) throws BadCardNameException {

        // An empty name makes substring throw StringIndexOutOfBoundsException before any suit
        // check.
        String suit = name.substring(0, 1).toUpperCase();
        int suit_index = suits.indexOf(suit);
        if (suit_index < 0) {
            String errMsg = "Bad suit identifier " + suit;
            Gdx.app.error(TAG, errMsg);
            throw new BadCardNameException(errMsg);
        }

        int value;
        try {
            value = Integer.valueOf(name.substring(1));
        } catch (NumberFormatException numberFormatException) {
            String errMsg = "NumberFormatException while getting card id from name " + name;
            Gdx.app.error(TAG, errMsg);
            throw new BadCardNameException(errMsg);
        }

        if (!(value >= 1 && value <= 13)) {
            String errMsg = "Card value in name " + name + " not in range 1 to 13";
            Gdx.app.error(TAG, errMsg);
            throw new BadCardNameException(errMsg);
        }

        // Example: "D12" gives suit index 2 and value 11 after the decrement, so the id is 2*13+11
        // = 37.
        value--;
        return suit_index * 13 + value;
    }

    public static String getCardNameFromId(int id) {
        if (!(id >= 0 && id <= 51)) {
            throw new IndexOutOfBoundsException("Card id " + id + " should be in range 0 to 52");
        }

        // The inverse of getCardIdFromName: id 37 gives suits[37/13] = "D" and 37%13+1 = 12, so
        // the name is "D12".
        String suit = suits.get(id / 13);
        String value = Integer.toString(id % 13 + 1);
        return suit + value;
    }

    /**
     * The suit comes back in the name's own case, unlike getCardIdFromName, which upper-cases it.
     */
    public static String getSuitFromName(String name) {
        return name.substring(0, 1);
    }

    public static int getSuitIndex(String suit) {
        suit = suit.toUpperCase();
        return suits.indexOf(suit);
    }

    public static String getValueFromName(String name) {
        int value = getValueIdFromName(name);
        // Face letters replace 1, 11, 12 and 13, so "S1" gives "A" and "H12" gives "Q". Other
        // values come back as digits.
        return value == 1 ? "A" : value == 11 ? "J" : value == 12 ? "Q" : value == 13 ? "K" : String.valueOf(value);
    }

    public static int getValueIdFromName(String name) {
        // Throws NumberFormatException when the value is not a number, and does no range check.
        return Integer.valueOf(name.substring(1));
    }

    public static class BadCardNameException extends Exception {
        public BadCardNameException(String message) {
            super(message);
        }
    }

    public static CardSpec overrideCompact(List<CardSpec> specs) {
        // Starts from CardSpec.copy of the first spec and applies replaceIfNotNull with each later
        // spec in list order, so later specs take precedence. An empty list makes get(0) throw.
        CardSpec merged = CardSpec.copy(specs.get(0));
        for (int i = 1; i < specs.size(); i++) {
            merged.replaceIfNotNull(specs.get(i));
        }
        return merged;
    }
}
