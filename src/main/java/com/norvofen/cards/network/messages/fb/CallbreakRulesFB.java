/*
 * Writes and reads one Callbreak rules table with the FlatBuffers runtime. createCallbreakRulesFB
 * opens a four-slot table, adds each field, closes it and returns the offset that a parent table
 * stores. On the read side, getRootAsCallbreakRulesFB or __assign points the object at a table
 * inside a buffer, and each getter finds its field through that table's vtable.
 */
package com.norvofen.cards.network.messages.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Callbreak rules with animation speed (slot offset 4) and three rule flags: end on eight (6),
 * without jack (8) and without spades (10). Also used as member 2 of the GameStartFB rules union.
 */
public final class CallbreakRulesFB extends Table {
  /**
   * Slot index n is read back at vtable offset 4 + 2n, so slot 0 pairs with animationSpeed() at 4
   * and slot 3 with gameWithoutSpades() at 10; a slot and its getter offset must change together.
   */
  public static void addAnimationSpeed(FlatBufferBuilder builder, float animationSpeed) { builder.addFloat(0, animationSpeed, 0.0f); }
  /**
   * The builder skips a value equal to the default unless force-defaults is on, so a false flag
   * takes no bytes and reads back as false through the default.
   */
  public static void addGameEndOnEight(FlatBufferBuilder builder, boolean gameEndOnEight) { builder.addBoolean(1, gameEndOnEight, false); }
  public static void addGameWithoutJack(FlatBufferBuilder builder, boolean gameWithoutJack) { builder.addBoolean(2, gameWithoutJack, false); }
  public static void addGameWithoutSpades(FlatBufferBuilder builder, boolean gameWithoutSpades) { builder.addBoolean(3, gameWithoutSpades, false); }
  public static int createCallbreakRulesFB(FlatBufferBuilder builder,
      float animationSpeed,
      boolean gameEndOnEight,
      boolean gameWithoutJack,
      boolean gameWithoutSpades) {
    // The count 4 must be at least the highest slot index plus one; a smaller count would leave
    // slot 3 outside the vtable.
    builder.startObject(4);
    // The 4-byte float goes in before the one-byte flags. Readers look fields up through the
    // vtable, so the order of adds changes only the byte layout, not what reads back.
    CallbreakRulesFB.addAnimationSpeed(builder, animationSpeed);
    CallbreakRulesFB.addGameWithoutSpades(builder, gameWithoutSpades);
    CallbreakRulesFB.addGameWithoutJack(builder, gameWithoutJack);
    CallbreakRulesFB.addGameEndOnEight(builder, gameEndOnEight);
    return CallbreakRulesFB.endCallbreakRulesFB(builder);
  }
  public static int endCallbreakRulesFB(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
  public static CallbreakRulesFB getRootAsCallbreakRulesFB(ByteBuffer _bb) { return getRootAsCallbreakRulesFB(_bb, new CallbreakRulesFB()); }
  /**
   * Sets the caller's buffer to little-endian, then adds the 32-bit root offset to the position:
   * with position 0 and a first int of 16, the table starts at byte 16.
   */
  public static CallbreakRulesFB getRootAsCallbreakRulesFB(ByteBuffer _bb, CallbreakRulesFB obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public static void startCallbreakRulesFB(FlatBufferBuilder builder) { builder.startObject(4); }
  public CallbreakRulesFB __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public float animationSpeed() { int o = __offset(4); return o != 0 ? bb.getFloat(o + bb_pos) : 0.0f; }
  /**
   * Any nonzero byte reads as true.
   */
  public boolean gameEndOnEight() { int o = __offset(6); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  public boolean gameWithoutJack() { int o = __offset(8); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  public boolean gameWithoutSpades() { int o = __offset(10); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
}
