/*
 * FlatBuffers table for a player: a numeric id, a bot flag and a name string. createPlayerFB and
 * addName take only the offset of a name that must already be built in the same builder. Reading
 * goes through getRootAsPlayerFB and the accessors, which find each field through the vtable.
 */
package com.norvofen.cards.network.messages.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class PlayerFB extends Table {
  public static void addId(FlatBufferBuilder builder, long id) { builder.addInt(0, (int) id, 0); }
  public static void addIsBot(FlatBufferBuilder builder, boolean isBot) { builder.addBoolean(1, isBot, false); }
  /**
   * Field 2 is a reference, so its string has to be created before startObject; FlatBuffers does
   * not allow building a string while a table is open.
   */
  public static void addName(FlatBufferBuilder builder, int nameOffset) { builder.addOffset(2, nameOffset, 0); }
  public static int createPlayerFB(FlatBufferBuilder builder,
      long id,
      boolean isBot,
      int nameOffset) {
    builder.startObject(3);
    PlayerFB.addName(builder, nameOffset);
    PlayerFB.addId(builder, id);
    PlayerFB.addIsBot(builder, isBot);
    return PlayerFB.endPlayerFB(builder);
  }
  public static int endPlayerFB(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
  public static PlayerFB getRootAsPlayerFB(ByteBuffer _bb) { return getRootAsPlayerFB(_bb, new PlayerFB()); }
  public static PlayerFB getRootAsPlayerFB(ByteBuffer _bb, PlayerFB obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public static void startPlayerFB(FlatBufferBuilder builder) { builder.startObject(3); }
  public PlayerFB __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public long id() { int o = __offset(4); return o != 0 ? (long)bb.getInt(o + bb_pos) & 0xFFFFFFFFL : 0; }
  public boolean isBot() { int o = __offset(6); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  /**
   * Returns null when no name was written, while id() and isBot() fall back to 0 and false.
   */
  public String name() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer nameAsByteBuffer() { return __vector_as_bytebuffer(8, 1); }
}
