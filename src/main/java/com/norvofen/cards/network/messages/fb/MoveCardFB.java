/*
 * Builds and reads a card move table with a player id, a card id and a pull flag. createMoveCardFB
 * opens a three-slot table, adds the fields, closes it and returns its offset. The getRoot methods
 * point a reader at a received table, and absent fields read back as 0 or false.
 */
package com.norvofen.cards.network.messages.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Card move record with player id (slot offset 4), card id (6) and pull flag (8).
 */
public final class MoveCardFB extends Table {
  /**
   * Slot 1, read by cardId() at vtable offset 6. A card id of 0 equals the default and is not
   * written, but it still reads back as 0.
   */
  public static void addCardId(FlatBufferBuilder builder, int cardId) { builder.addInt(1, cardId, 0); }
  /**
   * Only the low 32 bits of playerId are stored.
   */
  public static void addPlayerId(FlatBufferBuilder builder, long playerId) { builder.addInt(0, (int) playerId, 0); }
  /**
   * Slot 2, at vtable offset 8; a false pull is not written.
   */
  public static void addPull(FlatBufferBuilder builder, boolean pull) { builder.addBoolean(2, pull, false); }
  public static int createMoveCardFB(FlatBufferBuilder builder,
      long playerId,
      int cardId,
      boolean pull) {
    // Three slots, indices 0 to 2.
    builder.startObject(3);
    // The two 4-byte ints go in before the one-byte flag. Reads use the vtable, so this order
    // changes only the layout.
    MoveCardFB.addCardId(builder, cardId);
    MoveCardFB.addPlayerId(builder, playerId);
    MoveCardFB.addPull(builder, pull);
    return MoveCardFB.endMoveCardFB(builder);
  }
  public static int endMoveCardFB(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
  public static MoveCardFB getRootAsMoveCardFB(ByteBuffer _bb) { return getRootAsMoveCardFB(_bb, new MoveCardFB()); }
  /**
   * Reads the little-endian root offset at the buffer's position; the caller's buffer keeps the
   * little-endian order afterwards.
   */
  public static MoveCardFB getRootAsMoveCardFB(ByteBuffer _bb, MoveCardFB obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public static void startMoveCardFB(FlatBufferBuilder builder) { builder.startObject(3); }
  public MoveCardFB __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  /**
   * Offset 6 matches slot 1, written by addCardId.
   */
  public int cardId() { int o = __offset(6); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  /**
   * Returned as unsigned 32 bits; an absent id reads as 0.
   */
  public long playerId() { int o = __offset(4); return o != 0 ? (long)bb.getInt(o + bb_pos) & 0xFFFFFFFFL : 0; }
  /**
   * Offset 8 matches slot 2, written by addPull; any nonzero byte reads as true.
   */
  public boolean pull() { int o = __offset(8); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
}
