package com.norvofen.cards.network.messages.fb;

import com.google.a.a_2;
import com.google.a.b;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Status record. The status byte sits at slot offset 4 and the player id at 6, the reverse of
 * PlayerCallFB.
 */
public final class PlayerStatusFB extends b {
  /**
   * Only the low 32 bits of playerId are stored.
   */
  public static void addPlayerId(a_2 builder, long playerId) { builder.b(1, (int) playerId, 0); }
  public static void addStatus(a_2 builder, byte status) { builder.a(0, status, 0); }
  public static int createPlayerStatusFB(a_2 builder,
      byte status,
      long playerId) {
    builder.f(2);
    PlayerStatusFB.addPlayerId(builder, playerId);
    PlayerStatusFB.addStatus(builder, status);
    return PlayerStatusFB.endPlayerStatusFB(builder);
  }
  public static int endPlayerStatusFB(a_2 builder) {
    int o = builder.e();
    return o;
  }
  public static void finishPlayerStatusFBBuffer(a_2 builder, int offset) { builder.h(offset); }
  public static PlayerStatusFB getRootAsPlayerStatusFB(ByteBuffer _bb) { return getRootAsPlayerStatusFB(_bb, new PlayerStatusFB()); }
  public static PlayerStatusFB getRootAsPlayerStatusFB(ByteBuffer _bb, PlayerStatusFB obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public static void startPlayerStatusFB(a_2 builder) { builder.f(2); }
  public PlayerStatusFB __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  /**
   * An absent id reads as 0; a present one is returned unsigned, so a stored -1 reads as
   * 4294967295.
   */
  public long playerId() { int o = __offset(6); return o != 0 ? (long)bb.getInt(o + bb_pos) & 0xFFFFFFFFL : 0; }
  /**
   * An absent status reads as 0, which equals StatusFB.AVAILABLE.
   */
  public byte status() { int o = __offset(4); return o != 0 ? bb.get(o + bb_pos) : 0; }
}
