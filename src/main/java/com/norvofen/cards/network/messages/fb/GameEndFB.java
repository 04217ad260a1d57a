/*
 * Builds and reads a game end table holding two flags and a player id. createGameEndFB opens a
 * three-slot table, adds the fields, closes it and returns its offset. The getRoot methods point a
 * reader at such a table in a received buffer, and each getter returns its field's default when
 * that field was not written.
 */
package com.norvofen.cards.network.messages.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Game end record with request flag (slot offset 4), aborted flag (6) and a full 64-bit player id
 * (8).
 */
public final class GameEndFB extends Table {
  public static void addAborted(FlatBufferBuilder builder, boolean aborted) { builder.addBoolean(1, aborted, false); }
  /**
   * A playerId of 0 matches the default and is not written, so a table built with id 0 and one
   * built without an id read back the same.
   */
  public static void addPlayerId(FlatBufferBuilder builder, long playerId) { builder.addLong(2, playerId, 0L); }
  public static void addRequest(FlatBufferBuilder builder, boolean request) { builder.addBoolean(0, request, false); }
  public static int createGameEndFB(FlatBufferBuilder builder,
      boolean request,
      boolean aborted,
      long playerId) {
    builder.startObject(3);
    // The 8-byte long is added first, ahead of the one-byte flags. The vtable decides what reads
    // back, so this order affects only the layout.
    GameEndFB.addPlayerId(builder, playerId);
    GameEndFB.addAborted(builder, aborted);
    GameEndFB.addRequest(builder, request);
    return GameEndFB.endGameEndFB(builder);
  }
  public static int endGameEndFB(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
  public static GameEndFB getRootAsGameEndFB(ByteBuffer _bb) { return getRootAsGameEndFB(_bb, new GameEndFB()); }
  /**
   * The root offset is read little-endian from the buffer's current position and added to that
   * position to find the table.
   */
  public static GameEndFB getRootAsGameEndFB(ByteBuffer _bb, GameEndFB obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public static void startGameEndFB(FlatBufferBuilder builder) { builder.startObject(3); }
  public GameEndFB __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  /**
   * Slot 1 is read at vtable offset 6 (4 + 2 × 1); an absent flag reads as false.
   */
  public boolean aborted() { int o = __offset(6); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  /**
   * Signed 64 bits, unlike the 32-bit unsigned ids of the other records; an absent id reads as 0.
   */
  public long playerId() { int o = __offset(8); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }
  /**
   * Slot 0, at vtable offset 4.
   */
  public boolean request() { int o = __offset(4); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
}
