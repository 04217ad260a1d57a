/*
 * Heartbeat message with type code 4 that carries a single ack flag, encoded as a FlatBuffer
 * behind a one-byte tag.
 */
package com.norvofen.cards.network.messages.dto;

import com.google.flatbuffers.FlatBufferBuilder;
import com.norvofen.cards.network.messages.fb.HeartbeatFB;
import com.norvofen.cards.util.BufferUtils;

import java.nio.ByteBuffer;

public class Heartbeat extends Message {
    private static final byte typeCode = 4;
    private boolean ack;

    public Heartbeat(boolean ack) {
        this.ack = ack;
    }

    /**
     * bb must start with the type byte; the flag is read from the FlatBuffer at index 1.
     */
    public static Heartbeat fromBytes(ByteBuffer bb) {
        HeartbeatFB heartbeatFB = HeartbeatFB.getRootAsHeartbeatFB(BufferUtils.sliceAtIndex(bb, 1));
        return new Heartbeat(heartbeatFB.ack());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Heartbeat))
            return false;

        Heartbeat heartbeat = (Heartbeat) o;

        return ack == heartbeat.ack;
    }

    @Override
    public int hashCode() {
        // equals compares only ack, so true hashes to 1 and false to 0.
        return ack ? 1 : 0;
    }

    public boolean isAck() {
        return ack;
    }

    public void setAck(boolean ack) {
        this.ack = ack;
    }

    @Override
    public ByteBuffer toBytes() {
        FlatBufferBuilder flatBufferBuilder = new FlatBufferBuilder();
        // With a single scalar field, the table is created and finished in one call before the tag
        // is added.
        flatBufferBuilder.finish(HeartbeatFB.createHeartbeatFB(flatBufferBuilder, ack));
        return BufferUtils.addPrefix(flatBufferBuilder.dataBuffer(), typeCode);
    }

    @Override
    public String toString() {
        return "Heartbeat{" + "ack=" + ack + '}';
    }
}
