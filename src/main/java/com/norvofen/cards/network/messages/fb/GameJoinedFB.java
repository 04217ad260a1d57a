/*
 * Builds and reads a join notice whose one field points to a separate PlayerFB table. Build the
 * player table first and pass its offset to createGameJoinedFB. Reading goes through
 * getRootAsGameJoinedFB, then player() to follow the stored reference.
 */
package com.norvofen.cards.network.messages.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Join notice holding one nested PlayerFB table at slot offset 4.
 */
public final class GameJoinedFB extends Table {
  /**
   * playerOffset must come from a PlayerFB table already written to the same builder.
   */
  public static void addPlayer(FlatBufferBuilder builder, int playerOffset) { builder.addOffset(0, playerOffset, 0); }
  public static int createGameJoinedFB(FlatBufferBuilder builder,
      int playerOffset) {
    // The builder does not allow one table to be started while another is open, so the PlayerFB
    // table must be finished before this call.
    builder.startObject(1);
    GameJoinedFB.addPlayer(builder, playerOffset);
    return GameJoinedFB.endGameJoinedFB(builder);
  }
  public static int endGameJoinedFB(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
  public static GameJoinedFB getRootAsGameJoinedFB(ByteBuffer _bb) { return getRootAsGameJoinedFB(_bb, new GameJoinedFB()); }
  /**
   * Sets the buffer to little-endian before reading the root offset at its current position.
   */
  public static GameJoinedFB getRootAsGameJoinedFB(ByteBuffer _bb, GameJoinedFB obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public static void startGameJoinedFB(FlatBufferBuilder builder) { builder.startObject(1); }
  public GameJoinedFB __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  /**
   * Allocates a new PlayerFB on every call; the overload below lets a caller reuse one object
   * across reads.
   */
  public PlayerFB player() { return player(new PlayerFB()); }
  /**
   * Returns null when no player was written.
   */
  public PlayerFB player(PlayerFB obj) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
}
