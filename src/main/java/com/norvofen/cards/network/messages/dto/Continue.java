/*
 * Wraps a single request flag as a network message with type code 7. It is encoded as a FlatBuffer
 * behind a one-byte tag and decoded by skipping that tag.
 */
package com.norvofen.cards.network.messages.dto;

import com.google.flatbuffers.FlatBufferBuilder;
import com.norvofen.cards.network.messages.fb.ContinueFB;
import com.norvofen.cards.util.BufferUtils;

import java.nio.ByteBuffer;

public class Continue extends Message {
    public final static byte typeCode = 7;
    private boolean request;

    public Continue(boolean request) {
        this.request = request;
    }

    /**
     * bb must begin with the type byte, because the FlatBuffer is read from index 1 onward.
     */
    public static Continue fromBytes(ByteBuffer bb) {
        ContinueFB continueFB = ContinueFB.getRootAsContinueFB(BufferUtils.sliceAtIndex(bb, 1));
        return new Continue(continueFB.request());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Continue))
            return false;

        Continue that = (Continue) o;

        return request == that.request;
    }

    @Override
    public int hashCode() {
        // equals compares only the flag, so mapping true to 1 and false to 0 keeps hashCode
        // consistent with it.
        return (request ? 1 : 0);
    }

    public boolean isRequest() {
        return request;
    }

    public void setRequest(boolean request) {
        this.request = request;
    }

    @Override
    public ByteBuffer toBytes() {
        FlatBufferBuilder flatBufferBuilder = new FlatBufferBuilder();
        // The table has only a scalar field, so it is created and finished in one step before the
        // tag is added.
        flatBufferBuilder.finish(ContinueFB.createContinueFB(flatBufferBuilder, request));
        return BufferUtils.addPrefix(flatBufferBuilder.dataBuffer(), typeCode);
    }

    @Override
    public String toString() {
        return "Continue{" + "request=" + request + '}';
    }
}
