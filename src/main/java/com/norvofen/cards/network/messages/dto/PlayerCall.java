/*
 * Carries a player id and a one-byte call value as a player action with type code 6, encoded as a
 * PlayerCallFB FlatBuffer. toBytes hands the FlatBuffer to addPrefix with the type byte. fromBytes
 * reads from index 1 of the whole message that Message.fromBytes received. equals and hashCode use
 * both fields.
 */
package com.norvofen.cards.network.messages.dto;

import com.google.flatbuffers.FlatBufferBuilder;
import com.norvofen.cards.network.messages.fb.PlayerCallFB;
import com.norvofen.cards.util.BufferUtils;

import java.nio.ByteBuffer;

public class PlayerCall extends PlayerAction {

    private static final byte typeCode = 6;

    private long playerId;
    private byte call;

    public PlayerCall(long playerId, byte call) {
        this.playerId = playerId;
        this.call = call;
    }

    public static PlayerCall fromBytes(ByteBuffer bb) {
        // Index 1 passes over the type byte at index 0.
        PlayerCallFB playerCallFB = PlayerCallFB.getRootAsPlayerCallFB(BufferUtils.sliceAtIndex(bb, 1));
        return new PlayerCall(
                playerCallFB.playerId(),
                playerCallFB.call()
        );
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PlayerCall)) return false;

        PlayerCall playerCall = (PlayerCall) o;

        if (playerId != playerCall.playerId) return false;
        return call == playerCall.call;

    }

    public byte getCall() {
        return call;
    }

    @Override
    public long getPlayerId() {
        return playerId;
    }

    @Override
    public int hashCode() {
        int result = (int) (playerId ^ (playerId >>> 32));
        // The cast sign-extends the byte, so call -1 adds -1. Example: playerId 2, call 3 gives 2,
        // then 31*2+3 = 65.
        result = 31 * result + (int) call;
        return result;
    }

    public void setCall(byte call) {
        this.call = call;
    }

    public void setPlayerId(long playerId) {
        this.playerId = playerId;
    }

    @Override
    public ByteBuffer toBytes() {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int playerCallOffset = PlayerCallFB.createPlayerCallFB(builder, playerId, call);
        builder.finish(playerCallOffset);

        return BufferUtils.addPrefix(builder.dataBuffer(), typeCode);
    }

    @Override
    public String toString() {
        return "PlayerCall{" +
                "playerId=" + playerId +
                ", call=" + call +
                '}';
    }
}
