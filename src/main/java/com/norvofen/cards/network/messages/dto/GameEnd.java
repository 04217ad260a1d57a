/*
 * End-of-game message with type code 9 that holds a request flag, an aborted flag and a player id.
 * It uses the same tagged FlatBuffer layout as the other messages, and all three fields are
 * scalars.
 */
package com.norvofen.cards.network.messages.dto;

import com.google.flatbuffers.FlatBufferBuilder;
import com.norvofen.cards.network.messages.fb.GameEndFB;
import com.norvofen.cards.util.BufferUtils;

import java.nio.ByteBuffer;

public class GameEnd extends Message {
    public final static byte typeCode = 9;
    private boolean request;
    private boolean aborted;
    private long playerId;

    public GameEnd(boolean request, boolean aborted, long playerId) {
        this.request = request;
        this.aborted = aborted;
        this.playerId = playerId;

    }

    /**
     * bb must start with the type byte; the three fields are read from the FlatBuffer at index 1.
     */
    public static GameEnd fromBytes(ByteBuffer bb) {
        GameEndFB gameEndFB = GameEndFB.getRootAsGameEndFB(BufferUtils.sliceAtIndex(bb, 1));
        return new GameEnd(gameEndFB.request(), gameEndFB.aborted(), gameEndFB.playerId());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof GameEnd))
            return false;

        GameEnd gameEnd = (GameEnd) o;

        if (request != gameEnd.request)
            return false;
        if (aborted != gameEnd.aborted)
            return false;
        return playerId == gameEnd.playerId;
    }

    public long getPlayerId() {
        return playerId;
    }

    @Override
    public int hashCode() {
        int result = (request ? 1 : 0);
        result = 31 * result + (aborted ? 1 : 0);
        // The 64-bit id is folded into an int by XORing its high and low halves. Worked: request
        // true, aborted false and playerId 5 give (1*31+0)*31+5 = 966.
        return 31 * result + (int) (playerId ^ (playerId >>> 32));
    }

    public boolean isAborted() {
        return aborted;
    }

    public boolean isRequest() {
        return request;
    }

    public void setAborted(boolean aborted) {
        this.aborted = aborted;
    }

    public void setPlayerId(long playerId) {
        this.playerId = playerId;
    }

    public void setRequest(boolean request) {
        this.request = request;
    }

    @Override
    public ByteBuffer toBytes() {
        FlatBufferBuilder flatBufferBuilder = new FlatBufferBuilder();
        // All fields are scalars, so the table is built and finished in one call.
        flatBufferBuilder.finish(GameEndFB.createGameEndFB(flatBufferBuilder, request, aborted, playerId));
        return BufferUtils.addPrefix(flatBufferBuilder.dataBuffer(), typeCode);
    }

    @Override
    public String toString() {
        return "GameEnd{" + "request=" + request + ", aborted=" + aborted + ", playerId=" + playerId + '}';
    }
}
