/*
 * FlatBuffers table that pairs a player id with a status byte. It is written with startObject, the
 * add calls and endObject, or in one go with createPlayerStatusFB. It is read back from a
 * ByteBuffer with getRootAsPlayerStatusFB and the two accessors.
 */
package com.norvofen.cards.network.messages.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class PlayerStatusFB extends Table {
  /**
   * Here the status is field 0 and the player id is field 1, the reverse of PlayerCallFB, so
   * playerId() reads slot 6 and status() reads slot 4.
   */
  public static void addPlayerId(FlatBufferBuilder builder, long playerId) { builder.addInt(1, (int) playerId, 0); }
  public static void addStatus(FlatBufferBuilder builder, byte status) { builder.addByte(0, status, 0); }
  public static int createPlayerStatusFB(FlatBufferBuilder builder,
      byte status,
      long playerId) {
    builder.startObject(2);
    PlayerStatusFB.addPlayerId(builder, playerId);
    PlayerStatusFB.addStatus(builder, status);
    return PlayerStatusFB.endPlayerStatusFB(builder);
  }
  public static int endPlayerStatusFB(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
  public static void finishPlayerStatusFBBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
  public static PlayerStatusFB getRootAsPlayerStatusFB(ByteBuffer _bb) { return getRootAsPlayerStatusFB(_bb, new PlayerStatusFB()); }
  /**
   * Forces little-endian order on the buffer passed in, then follows the root offset stored at its
   * current position to the table.
   */
  public static PlayerStatusFB getRootAsPlayerStatusFB(ByteBuffer _bb, PlayerStatusFB obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public static void startPlayerStatusFB(FlatBufferBuilder builder) { builder.startObject(2); }
  public PlayerStatusFB __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public long playerId() { int o = __offset(6); return o != 0 ? (long)bb.getInt(o + bb_pos) & 0xFFFFFFFFL : 0; }
  public byte status() { int o = __offset(4); return o != 0 ? bb.get(o + bb_pos) : 0; }
}
