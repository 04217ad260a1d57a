/*
 * Builds and reads a leave notice that carries one player id, written as 32 bits and read back as
 * an unsigned value. createGameLeftFB wraps start, add and end, and the getRoot methods point a
 * reader at a received table.
 */
package com.norvofen.cards.network.messages.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Leave notice holding the departing player's id at slot offset 4.
 */
public final class GameLeftFB extends Table {
  /**
   * Only the low 32 bits of playerId are stored.
   */
  public static void addPlayerId(FlatBufferBuilder builder, long playerId) { builder.addInt(0, (int) playerId, 0); }
  /**
   * Ids above 32 bits wrap: 4294967295 is stored as int -1 and reads back as 4294967295, while
   * 4294967296 casts to 0. Zero matches the default, so it is not written at all and reads back as
   * 0.
   */
  public static int createGameLeftFB(FlatBufferBuilder builder,
      long playerId) {
    // One slot, index 0, which the reader finds at vtable offset 4.
    builder.startObject(1);
    GameLeftFB.addPlayerId(builder, playerId);
    return GameLeftFB.endGameLeftFB(builder);
  }
  public static int endGameLeftFB(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
  public static GameLeftFB getRootAsGameLeftFB(ByteBuffer _bb) { return getRootAsGameLeftFB(_bb, new GameLeftFB()); }
  /**
   * Sets the caller's buffer to little-endian as a side effect, then finds the table from the root
   * offset at the buffer's position.
   */
  public static GameLeftFB getRootAsGameLeftFB(ByteBuffer _bb, GameLeftFB obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public static void startGameLeftFB(FlatBufferBuilder builder) { builder.startObject(1); }
  public GameLeftFB __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  /**
   * Returned as unsigned 32 bits; an absent id reads as 0.
   */
  public long playerId() { int o = __offset(4); return o != 0 ? (long)bb.getInt(o + bb_pos) & 0xFFFFFFFFL : 0; }
}
