/*
 * Builds and reads a one-field continue table. createContinueFB wraps start, add and end for a
 * builder, and the getRoot methods point a reader at a table already in a buffer.
 */
package com.norvofen.cards.network.messages.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Continue record with a single request flag at slot offset 4.
 */
public final class ContinueFB extends Table {
  /**
   * A false request equals the default, so it is skipped and the table ends up with no stored
   * fields at all; it still reads back as false.
   */
  public static void addRequest(FlatBufferBuilder builder, boolean request) { builder.addBoolean(0, request, false); }
  public static int createContinueFB(FlatBufferBuilder builder,
      boolean request) {
    // One slot, index 0, which request() reads at vtable offset 4.
    builder.startObject(1);
    ContinueFB.addRequest(builder, request);
    return ContinueFB.endContinueFB(builder);
  }
  public static int endContinueFB(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
  public static ContinueFB getRootAsContinueFB(ByteBuffer _bb) { return getRootAsContinueFB(_bb, new ContinueFB()); }
  /**
   * The buffer's byte order is set to little-endian as a side effect before the root offset is
   * read at its current position.
   */
  public static ContinueFB getRootAsContinueFB(ByteBuffer _bb, ContinueFB obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public static void startContinueFB(FlatBufferBuilder builder) { builder.startObject(1); }
  public ContinueFB __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  /**
   * An absent flag reads as false.
   */
  public boolean request() { int o = __offset(4); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
}
