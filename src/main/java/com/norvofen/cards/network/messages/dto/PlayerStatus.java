/*
 * Reports a Status for one player id and is sent with type code 8. The enum is not written by
 * ordinal. toBytes turns it into a StatusFB byte through Status.toStatusFB, and fromBytes turns
 * the byte back through Status.fromStatusFB; both match by name. equals and hashCode use both
 * fields.
 */
package com.norvofen.cards.network.messages.dto;

import com.google.flatbuffers.FlatBufferBuilder;
import com.norvofen.cards.network.messages.fb.PlayerStatusFB;
import com.norvofen.cards.util.BufferUtils;

import java.nio.ByteBuffer;

public class PlayerStatus extends Message {

    private static final byte typeCode = 8;

    private Status status;
    private long playerId;

    public PlayerStatus(Status status, long playerId) {
        this.status = status;
        this.playerId = playerId;
    }

    public static PlayerStatus fromBytes(ByteBuffer bb) {
        // Reads from index 1, past the type byte; a status byte with no match comes back as
        // DISCONNECTED instead of failing.
        PlayerStatusFB playerStatusFB = PlayerStatusFB.getRootAsPlayerStatusFB(BufferUtils.sliceAtIndex(bb, 1));
        return new PlayerStatus (
                Status.fromStatusFB (playerStatusFB.status()),
                playerStatusFB.playerId()
        );
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PlayerStatus)) return false;

        PlayerStatus that = (PlayerStatus) o;

        if (playerId != that.playerId) return false;
        // Enum constants are singletons, so == compares them correctly.
        return status == that.status;

    }

    public long getPlayerId() {
        return playerId;
    }

    public Status getStatus() {
        return status;
    }

    @Override
    public int hashCode() {
        int result = status != null ? status.hashCode() : 0;
        result = 31 * result + (int) (playerId ^ (playerId >>> 32));
        return result;
    }

    public void setPlayerId(long playerId) {
        this.playerId = playerId;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    @Override
    public ByteBuffer toBytes() {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        // status must be non-null here because toStatusFB is called on it, whereas hashCode
        // accepts null.
        int playerStatusOffset = PlayerStatusFB.createPlayerStatusFB(builder, status.toStatusFB(), playerId);
        builder.finish(playerStatusOffset);

        return BufferUtils.addPrefix(builder.dataBuffer(), typeCode);
    }

    @Override
    public String toString() {
        return "PlayerStatus{" +
                "status=" + status +
                ", playerId=" + playerId +
                '}';
    }
}
