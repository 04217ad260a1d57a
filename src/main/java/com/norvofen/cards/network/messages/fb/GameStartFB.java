package com.norvofen.cards.network.messages.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Game start record with a vector of PlayerFB tables (slot offset 4), the shuffle seed (6), the
 * rules union type byte (8: 1 = JutpattiRulesFB, 2 = CallbreakRulesFB) and the rules table (10).
 */
public final class GameStartFB extends Table {
  /**
   * gameRulesOffset must come from a rules table already written to the same builder, of the kind
   * named by the type byte.
   */
  public static void addGameRules(FlatBufferBuilder builder, int gameRulesOffset) { builder.addOffset(3, gameRulesOffset, 0); }
  public static void addGameRulesType(FlatBufferBuilder builder, byte gameRulesType) { builder.addByte(2, gameRulesType, 0); }
  /**
   * playersOffset must come from a vector of PlayerFB offsets already written to the same builder.
   */
  public static void addPlayers(FlatBufferBuilder builder, int playersOffset) { builder.addOffset(0, playersOffset, 0); }
  public static void addSeed(FlatBufferBuilder builder, long seed) { builder.addLong(1, seed, 0L); }
  public static int createGameStartFB(FlatBufferBuilder builder,
      int playersOffset,
      long seed,
      byte gameRules_type,
      int gameRulesOffset) {
    builder.startObject(4);
    GameStartFB.addSeed(builder, seed);
    GameStartFB.addGameRules(builder, gameRulesOffset);
    GameStartFB.addPlayers(builder, playersOffset);
    GameStartFB.addGameRulesType(builder, gameRules_type);
    return GameStartFB.endGameStartFB(builder);
  }
  public static int endGameStartFB(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
  public static GameStartFB getRootAsGameStartFB(ByteBuffer _bb) { return getRootAsGameStartFB(_bb, new GameStartFB()); }
  public static GameStartFB getRootAsGameStartFB(ByteBuffer _bb, GameStartFB obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public static void startGameStartFB(FlatBufferBuilder builder) { builder.startObject(4); }
  public GameStartFB __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  /**
   * Fills obj, which must be the table class named by gameRulesType(); returns null when no rules
   * were written.
   */
  public Table gameRules(Table obj) { int o = __offset(10); return o != 0 ? __union(obj, o) : null; }
  /**
   * An absent type reads as 0, meaning no rules.
   */
  public byte gameRulesType() { int o = __offset(8); return o != 0 ? bb.get(o + bb_pos) : 0; }
  public PlayerFB players(int j) { return players(new PlayerFB(), j); }
  public PlayerFB players(PlayerFB obj, int j) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  /**
   * An absent vector reads as length 0.
   */
  public int playersLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }
  public long seed() { int o = __offset(6); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }
}
