package com.norvofen.cards.network.messages.fb;

public final class GameTypeFB {
  private GameTypeFB() { }
  public static final byte Jutpatti = 0;
  public static final byte Callbreak = 1;

  /**
   * The index into this array equals the constant value, and Game.GameType matches these entries
   * by name ignoring case, so the order must follow the constants above.
   */
  public static final String names[] = { "Jutpatti", "Callbreak", };

  /**
   * Values outside 0..1 throw ArrayIndexOutOfBoundsException.
   */
  public static String name(int e) { return names[e]; }
}
