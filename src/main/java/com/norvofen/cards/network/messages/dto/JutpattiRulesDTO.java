/*
 * Holds an animation speed, a player count and a card count, and converts them to and from two
 * other forms. One form is a FlatBuffers message that Message.fromBytes routes here by type code
 * 10; the other is a Preferences store under three "juut-" keys. fromBytes and toBytes are the
 * wire pair, and fromPrefs and toPrefs are the storage pair; the storage pair uses the same keys,
 * so values written by toPrefs read back unchanged. equals and hashCode cover all three fields.
 */
package com.norvofen.cards.network.messages.dto;

import com.badlogic.gdx.Preferences;
import com.google.flatbuffers.FlatBufferBuilder;
import com.norvofen.cards.network.messages.fb.JutpattiRulesFB;
import com.norvofen.cards.preferences.SimplePreferences;
import com.norvofen.cards.util.BufferUtils;

import java.nio.ByteBuffer;

public class JutpattiRulesDTO extends GameRulesDTO{

    /**
     * Passed to addPrefix by toBytes, and Message.fromBytes sends code 10 to fromBytes here, so
     * the two values must stay equal.
     */
    private static final byte typeCode = 10;

    private float animationSpeed;
    private int numberOfPlayers;
    private int numberOfCards;

    public JutpattiRulesDTO(float animationSpeed, int numberOfPlayers, int numberOfCards) {
        this.animationSpeed = animationSpeed;
        this.numberOfPlayers = numberOfPlayers;
        this.numberOfCards = numberOfCards;
    }

    public static JutpattiRulesDTO fromBytes(ByteBuffer bb) {
        // Index 1 skips the type byte that Message.fromBytes already read at index 0, because the
        // buffer passed in wraps the whole received message.
        JutpattiRulesFB fb = JutpattiRulesFB.getRootAsJutpattiRulesFB(BufferUtils.sliceAtIndex(bb, 1));
        return new JutpattiRulesDTO (
                fb.animationSpeed(),
                fb.numberOfPlayers(),
                fb.numberOfCards()
        );
    }

    /**
     * Each getter returns its default when the key is absent, so an empty store gives speed 2.5, 4
     * players and 5 cards.
     */
    public static JutpattiRulesDTO fromPrefs(Preferences preferences) {
        return new JutpattiRulesDTO (
                preferences.getFloat("juut-animation-speed", 2.5f),
                preferences.getInteger("juut-number-of-players", 4),
                preferences.getInteger("juut-number-of-cards", 5)
        );
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof JutpattiRulesDTO) {
            JutpattiRulesDTO that = (JutpattiRulesDTO) o;
            // Float.compare, unlike ==, treats NaN as equal to itself and tells 0.0f apart from
            // -0.0f.
            return Float.compare (that.animationSpeed, animationSpeed) == 0 &&
                    numberOfPlayers == that.numberOfPlayers &&
                    numberOfCards == that.numberOfCards;
        }
        return false;
    }


    public float getAnimationSpeed() {
        return animationSpeed;
    }

    public int getNumberOfCards() {
        return numberOfCards;
    }

    public int getNumberOfPlayers() {
        return numberOfPlayers;
    }

    @Override
    public int hashCode() {
        // Both zeros hash to 0 here, since -0.0f != +0.0f is false. Example: speed 0.0f, 4 players
        // and 5 cards gives 0, then 31*0+4 = 4, then 31*4+5 = 129.
        int result = (animationSpeed != +0.0f ? Float.floatToIntBits (animationSpeed) : 0);
        result = 31 * result + numberOfPlayers;
        result = 31 * result + numberOfCards;
        return result;
    }

    public void setAnimationSpeed(float animationSpeed) {
        this.animationSpeed = animationSpeed;
    }

    public void setNumberOfCards(int numberOfCards) {
        this.numberOfCards = numberOfCards;
    }

    public void setNumberOfPlayers(int numberOfPlayers) {
        this.numberOfPlayers = numberOfPlayers;
    }

    @Override
    public ByteBuffer toBytes() {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int jutpattiRulesOffset = JutpattiRulesFB.createJutpattiRulesFB(builder, animationSpeed, numberOfPlayers, numberOfCards);
        builder.finish(jutpattiRulesOffset);

        return BufferUtils.addPrefix(builder.dataBuffer(), typeCode);
    }

    /**
     * Builds a fresh SimplePreferences each call rather than writing into an existing store, and
     * its keys mirror those read by fromPrefs.
     */
    public Preferences toPrefs() {
        Preferences prefs = new SimplePreferences();
        prefs.putFloat("juut-animation-speed", animationSpeed);
        prefs.putInteger("juut-number-of-players", numberOfPlayers);
        prefs.putInteger("juut-number-of-cards", numberOfCards);
        prefs.flush();
        return prefs;
    }

    @Override
    public String toString() {
        return "JutpattiRules{" +
                "animationSpeed=" + animationSpeed +
                ", numberOfPlayers=" + numberOfPlayers +
                ", numberOfCards=" + numberOfCards +
                '}';
    }
}
