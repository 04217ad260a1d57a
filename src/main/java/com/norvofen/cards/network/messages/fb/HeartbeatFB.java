/*
 * Builds and reads a one-flag heartbeat table. createHeartbeatFB wraps start, add and end for a
 * builder, and the getRoot methods point a reader at such a table in a buffer.
 */
package com.norvofen.cards.network.messages.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Heartbeat record with a single ack flag at slot offset 4.
 */
public final class HeartbeatFB extends Table {
  /**
   * A false ack equals the default and is skipped, so it produces a table with no stored fields,
   * which reads back as false.
   */
  public static void addAck(FlatBufferBuilder builder, boolean ack) { builder.addBoolean(0, ack, false); }
  public static int createHeartbeatFB(FlatBufferBuilder builder,
      boolean ack) {
    // One slot, index 0, which ack() reads at vtable offset 4.
    builder.startObject(1);
    HeartbeatFB.addAck(builder, ack);
    return HeartbeatFB.endHeartbeatFB(builder);
  }
  public static int endHeartbeatFB(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
  public static HeartbeatFB getRootAsHeartbeatFB(ByteBuffer _bb) { return getRootAsHeartbeatFB(_bb, new HeartbeatFB()); }
  /**
   * Reads the root offset little-endian at the buffer's position and adds that position to locate
   * the table.
   */
  public static HeartbeatFB getRootAsHeartbeatFB(ByteBuffer _bb, HeartbeatFB obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public static void startHeartbeatFB(FlatBufferBuilder builder) { builder.startObject(1); }
  public HeartbeatFB __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  /**
   * An absent flag reads as false.
   */
  public boolean ack() { int o = __offset(4); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
}
