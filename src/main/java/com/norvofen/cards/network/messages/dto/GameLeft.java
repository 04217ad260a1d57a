/*
 * Reports that a player left, with type code 2, and carries only that player's 64-bit id inside a
 * tagged FlatBuffer.
 */
package com.norvofen.cards.network.messages.dto;

import com.google.flatbuffers.FlatBufferBuilder;
import com.norvofen.cards.network.messages.fb.GameLeftFB;
import com.norvofen.cards.util.BufferUtils;

import java.nio.ByteBuffer;

public class GameLeft extends Message {
    private static final byte typeCode = 2;
    private long playerId;

    public GameLeft(long playerId) {
        this.playerId = playerId;
    }

    public static GameLeft fromBytes(ByteBuffer bb) {
        // bb must start with the type byte; the id is read from the FlatBuffer at index 1.
        GameLeftFB gameLeftFB = GameLeftFB.getRootAsGameLeftFB(BufferUtils.sliceAtIndex(bb, 1));
        return new GameLeft(gameLeftFB.playerId());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof GameLeft))
            return false;

        GameLeft gameLeft = (GameLeft) o;

        return playerId == gameLeft.playerId;
    }

    public long getPlayerId() {
        return playerId;
    }

    @Override
    public int hashCode() {
        // The long is folded into an int by XORing its two halves. For example, an id of 2^32
        // gives 0x100000001, which casts to 1.
        return (int) (playerId ^ (playerId >>> 32));
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    @Override
    public ByteBuffer toBytes() {
        FlatBufferBuilder flatBufferBuilder = new FlatBufferBuilder();
        int gameLeft = GameLeftFB.createGameLeftFB(flatBufferBuilder, playerId);
        flatBufferBuilder.finish(gameLeft);
        return BufferUtils.addPrefix(flatBufferBuilder.dataBuffer(), typeCode);
    }

    @Override
    public String toString() {
        return "GameLeft{" + "playerId=" + playerId + '}';
    }
}
