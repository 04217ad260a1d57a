/*
 * Builds and reads the Jutpatti rules table: one float and two ints. createJutpattiRulesFB opens a
 * three-slot table, adds the fields, closes it and returns the offset that a parent table stores.
 * The getRoot methods and __assign point a reader at such a table, and each getter returns 0 when
 * its field is absent.
 */
package com.norvofen.cards.network.messages.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Jutpatti rules with animation speed (slot offset 4), number of players (6) and number of cards
 * (8). Also used as member 1 of the GameStartFB rules union.
 */
public final class JutpattiRulesFB extends Table {
  public static void addAnimationSpeed(FlatBufferBuilder builder, float animationSpeed) { builder.addFloat(0, animationSpeed, 0.0f); }
  /**
   * Slot 2, read by numberOfCards() at vtable offset 8 (4 + 2 × 2). A count of 0 matches the
   * default and is not written.
   */
  public static void addNumberOfCards(FlatBufferBuilder builder, int numberOfCards) { builder.addInt(2, numberOfCards, 0); }
  /**
   * Slot 1, read at vtable offset 6; a count of 0 is skipped and reads back as 0.
   */
  public static void addNumberOfPlayers(FlatBufferBuilder builder, int numberOfPlayers) { builder.addInt(1, numberOfPlayers, 0); }
  public static int createJutpattiRulesFB(FlatBufferBuilder builder,
      float animationSpeed,
      int numberOfPlayers,
      int numberOfCards) {
    // The count 3 must cover the highest slot index, 2, plus one.
    builder.startObject(3);
    // The add order is the reverse of the slot order. Because reads go through the vtable, this
    // only changes where bytes land in the buffer.
    JutpattiRulesFB.addNumberOfCards(builder, numberOfCards);
    JutpattiRulesFB.addNumberOfPlayers(builder, numberOfPlayers);
    JutpattiRulesFB.addAnimationSpeed(builder, animationSpeed);
    return JutpattiRulesFB.endJutpattiRulesFB(builder);
  }
  public static int endJutpattiRulesFB(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
  public static JutpattiRulesFB getRootAsJutpattiRulesFB(ByteBuffer _bb) { return getRootAsJutpattiRulesFB(_bb, new JutpattiRulesFB()); }
  /**
   * Sets the caller's buffer to little-endian, then resolves the root offset from its current
   * position.
   */
  public static JutpattiRulesFB getRootAsJutpattiRulesFB(ByteBuffer _bb, JutpattiRulesFB obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public static void startJutpattiRulesFB(FlatBufferBuilder builder) { builder.startObject(3); }
  public JutpattiRulesFB __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public float animationSpeed() { int o = __offset(4); return o != 0 ? bb.getFloat(o + bb_pos) : 0.0f; }
  /**
   * Offset 8 belongs to slot 2, the one addNumberOfCards writes.
   */
  public int numberOfCards() { int o = __offset(8); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  /**
   * Offset 6 belongs to slot 1, the one addNumberOfPlayers writes.
   */
  public int numberOfPlayers() { int o = __offset(6); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
}
