/*
 * Carries the four Callbreak rule settings and converts them between three forms: plain fields, a
 * FlatBuffer payload tagged with a one-byte type code for the network, and a Preferences store
 * under "call-" keys. fromBytes and toBytes work on the same four values in the same order, as do
 * fromPrefs and toPrefs. A new setting therefore has to be added to both pairs, to equals,
 * hashCode and toString, and to the Callbreak branches of GameStart's rule handling.
 */
package com.norvofen.cards.network.messages.dto;

import com.badlogic.gdx.Preferences;
import com.google.flatbuffers.FlatBufferBuilder;
import com.norvofen.cards.network.messages.fb.CallbreakRulesFB;
import com.norvofen.cards.preferences.SimplePreferences;
import com.norvofen.cards.util.BufferUtils;

import java.nio.ByteBuffer;

public class CallbreakRulesDTO extends GameRulesDTO {
    /**
     * Tag that toBytes attaches to the payload; every decoder here skips exactly one leading byte
     * before reading the FlatBuffer.
     */
    private static final byte typeCode = 11;
    private float animationSpeed;
    private boolean gameEndOnEight;
    private boolean gameWithoutJack;
    private boolean gameWithoutSpades;

    public CallbreakRulesDTO(float animationSpeed, boolean gameEndOnEight, boolean gameWithoutJack, boolean gameWithoutSpades) {
        this.animationSpeed = animationSpeed;
        this.gameEndOnEight = gameEndOnEight;
        this.gameWithoutJack = gameWithoutJack;
        this.gameWithoutSpades = gameWithoutSpades;
    }

    /**
     * The slice at index 1 gives the FlatBuffer reader a view whose position 0 is the root offset,
     * so bb must start with the type byte.
     */
    public static CallbreakRulesDTO fromBytes(ByteBuffer bb) {
        // Skip the leading message type byte
        CallbreakRulesFB callbreakRulesFB = CallbreakRulesFB.getRootAsCallbreakRulesFB(BufferUtils.sliceAtIndex(bb, 1));
        return new CallbreakRulesDTO(callbreakRulesFB.animationSpeed(), callbreakRulesFB.gameEndOnEight(), callbreakRulesFB.gameWithoutJack(), callbreakRulesFB.gameWithoutSpades());
    }

    /**
     * A missing key falls back to speed 2.5 with all three variants off, so an empty store yields
     * the plain game.
     */
    public static CallbreakRulesDTO fromPrefs(Preferences preferences) {
        return new CallbreakRulesDTO(preferences.getFloat("call-animation-speed", 2.5f), preferences.getBoolean("call-game-end-on-eight", false), preferences.getBoolean("call-game-without-jack", false), preferences.getBoolean("call-game-without-spades", false));
    }

    public static byte getTypeCode() {
        return typeCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof CallbreakRulesDTO))
            return false;

        CallbreakRulesDTO rules = (CallbreakRulesDTO) o;

        // Float.compare is used instead of ==, so NaN equals itself and 0.0 differs from -0.0,
        // which keeps equals reflexive for any stored speed.
        if (Float.compare(rules.animationSpeed, animationSpeed) != 0)
            return false;
        if (gameEndOnEight != rules.gameEndOnEight)
            return false;
        if (gameWithoutJack != rules.gameWithoutJack)
            return false;
        return gameWithoutSpades == rules.gameWithoutSpades;
    }

    public float getAnimationSpeed() {
        return animationSpeed;
    }

    @Override
    public int hashCode() {
        // Both 0.0 and -0.0 hash to 0, which is allowed because unequal objects may share a hash.
        // Worked: speed 0 with end-on-eight true, no-jack false and no-spades true gives
        // ((0*31+1)*31+0)*31+1 = 962.
        int result = animationSpeed != +0.0f ? Float.floatToIntBits(animationSpeed) : 0;
        result = result * 31 + (gameEndOnEight ? 1 : 0);
        result = result * 31 + (gameWithoutJack ? 1 : 0);
        return result * 31 + (gameWithoutSpades ? 1 : 0);
    }

    public boolean isGameEndOnEight() {
        return gameEndOnEight;
    }

    public boolean isGameWithoutJack() {
        return gameWithoutJack;
    }

    public boolean isGameWithoutSpades() {
        return gameWithoutSpades;
    }

    public void setAnimationSpeed(float animationSpeed) {
        this.animationSpeed = animationSpeed;
    }

    public void setGameEndOnEight(boolean gameEndOnEight) {
        this.gameEndOnEight = gameEndOnEight;
    }

    public void setGameWithoutJack(boolean gameWithoutJack) {
        this.gameWithoutJack = gameWithoutJack;
    }

    public void setGameWithoutSpades(boolean gameWithoutSpades) {
        this.gameWithoutSpades = gameWithoutSpades;
    }

    @Override
    public ByteBuffer toBytes() {
        FlatBufferBuilder flatBufferBuilder = new FlatBufferBuilder();
        int offset = CallbreakRulesFB.createCallbreakRulesFB(flatBufferBuilder, animationSpeed, gameEndOnEight, gameWithoutJack, gameWithoutSpades);
        flatBufferBuilder.finish(offset);
        return BufferUtils.addPrefix(flatBufferBuilder.dataBuffer(), typeCode);
    }

    public Preferences toPrefs() {
        // Fills a new store rather than an existing one, using the same keys fromPrefs reads, so
        // passing the result back there reproduces these values.
        Preferences preferences = new SimplePreferences();
        preferences.putFloat("call-animation-speed", animationSpeed);
        preferences.putBoolean("call-game-end-on-eight", gameEndOnEight);
        preferences.putBoolean("call-game-without-jack", gameWithoutJack);
        preferences.putBoolean("call-game-without-spades", gameWithoutSpades);
        preferences.flush();
        return preferences;
    }

    @Override
    public String toString() {
        return "CallbreakRules{animationSpeed=" + animationSpeed + ", gameEndOnEight=" + gameEndOnEight + ", gameWithoutJack=" + gameWithoutJack + ", gameWithoutSpades=" + gameWithoutSpades + '}';
    }
}
