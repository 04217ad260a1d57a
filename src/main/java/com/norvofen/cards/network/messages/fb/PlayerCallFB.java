/*
 * FlatBuffers table for one player's call. The static helpers write a player id and a call byte
 * into a FlatBufferBuilder, in the order startObject, the add calls, endObject, then finish on the
 * returned offset. getRootAsPlayerCallFB and the accessors read the values back in place from a
 * ByteBuffer.
 */
package com.norvofen.cards.network.messages.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class PlayerCallFB extends Table {
  public static void addCall(FlatBufferBuilder builder, byte call) { builder.addByte(1, call, 0); }
  /**
   * Field 0 is stored as a 32-bit int, and the cast keeps only the low 32 bits. So 4294967295 is
   * written as -1, and playerId() masks it back to 4294967295.
   */
  public static void addPlayerId(FlatBufferBuilder builder, long playerId) { builder.addInt(0, (int) playerId, 0); }
  public static int createPlayerCallFB(FlatBufferBuilder builder,
      long playerId,
      byte call) {
    builder.startObject(2);
    PlayerCallFB.addPlayerId(builder, playerId);
    PlayerCallFB.addCall(builder, call);
    return PlayerCallFB.endPlayerCallFB(builder);
  }
  public static int endPlayerCallFB(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
  public static void finishPlayerCallFBBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
  public static PlayerCallFB getRootAsPlayerCallFB(ByteBuffer _bb) { return getRootAsPlayerCallFB(_bb, new PlayerCallFB()); }
  public static PlayerCallFB getRootAsPlayerCallFB(ByteBuffer _bb, PlayerCallFB obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public static void startPlayerCallFB(FlatBufferBuilder builder) { builder.startObject(2); }
  public PlayerCallFB __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  /**
   * Vtable slot 4 holds field 0 and slot 6 holds field 1 (4 + 2 × index); a field that was never
   * written reads as 0.
   */
  public byte call() { int o = __offset(6); return o != 0 ? bb.get(o + bb_pos) : 0; }
  public long playerId() { int o = __offset(4); return o != 0 ? (long)bb.getInt(o + bb_pos) & 0xFFFFFFFFL : 0; }
}
