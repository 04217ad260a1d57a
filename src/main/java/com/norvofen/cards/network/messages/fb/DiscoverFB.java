/*
 * Builds and reads a FlatBuffers table with three fields. The static methods write it through a
 * FlatBufferBuilder between startObject and endObject, and the accessors read each field from the
 * buffer at bb_pos, giving a default when the field is absent.
 */
package com.norvofen.cards.network.messages.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Discovery record with protocol version (slot offset 4), game type byte (6, a GameTypeFB value)
 * and a name string (8).
 */
public final class DiscoverFB extends Table {
  public static void addGame(FlatBufferBuilder builder, byte game) { builder.addByte(1, game, 0); }
  public static void addName(FlatBufferBuilder builder, int nameOffset) { builder.addOffset(2, nameOffset, 0); }
  public static void addVersion(FlatBufferBuilder builder, int version) { builder.addInt(0, version, 0); }
  public static int createDiscoverFB(FlatBufferBuilder builder,
      int version,
      byte game,
      int nameOffset) {
    // Field index n has vtable slot 4 + 2n, so the game byte at index 1 reads from slot 6.
    builder.startObject(3);
    // The offset and the int go in before the byte, which lets the builder pad less for alignment.
    DiscoverFB.addName(builder, nameOffset);
    DiscoverFB.addVersion(builder, version);
    DiscoverFB.addGame(builder, game);
    return DiscoverFB.endDiscoverFB(builder);
  }
  public static int endDiscoverFB(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
  public static DiscoverFB getRootAsDiscoverFB(ByteBuffer _bb) { return getRootAsDiscoverFB(_bb, new DiscoverFB()); }
  /**
   * The root int is relative: if position 0 holds 12, the table starts at byte 12.
   */
  public static DiscoverFB getRootAsDiscoverFB(ByteBuffer _bb, DiscoverFB obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public static void startDiscoverFB(FlatBufferBuilder builder) { builder.startObject(3); }
  public DiscoverFB __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  /**
   * An absent game type reads as 0, which equals GameTypeFB.Jutpatti.
   */
  public byte game() { int o = __offset(6); return o != 0 ? bb.get(o + bb_pos) : 0; }
  /**
   * An absent name reads as null.
   */
  public String name() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer nameAsByteBuffer() { return __vector_as_bytebuffer(8, 1); }
  public int version() { int o = __offset(4); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
}
