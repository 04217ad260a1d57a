package com.norvofen.cards.util;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class BufferUtils {

    /**
     * Adds a prefix before the data in the given ByteBuffer and returns the updated buffer.
     *
     * @param data the buffer
     * @param prefix the prefix to be inserted before the rest of buffer
     * @return a buffer which contains prefix as the first bytes
     */
    public static ByteBuffer addPrefix(ByteBuffer data, byte prefix) {
        byte[] prefixByte = {prefix};
        // Sized from capacity, but put copies only data's remaining bytes and advances data's
        // position. Pass data at position 0 with limit equal to capacity.
        ByteBuffer prefixedData = ByteBuffer.allocate(data.capacity() + 1);

        // Position is reset to 0 afterwards so readers start at the prefix. The Buffer cast keeps
        // the call bound to Buffer.position on older runtimes.
        prefixedData.put(ByteBuffer.wrap(prefixByte))
                .put(data);

        ((Buffer) prefixedData).position(0);

        return prefixedData;
    }

    /**
     * Moves the passed buffer's position to index. The slice shares its content and starts at
     * index.
     */
    public static ByteBuffer sliceAtIndex(ByteBuffer buffer, int index) {
        ((Buffer) buffer).position(index);
        return buffer.slice();
    }

}
