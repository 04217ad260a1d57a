/*
 * Byte codes 0 to 2 for three statuses; name(e) indexes the names array, so a value outside 0 to 2
 * throws.
 */
package com.norvofen.cards.network.messages.fb;

public final class StatusFB {
  private StatusFB() { }
  public static final byte AVAILABLE = 0;
  public static final byte UNAVAILABLE = 1;
  public static final byte DISCONNECTED = 2;

  public static final String names[] = { "AVAILABLE", "UNAVAILABLE", "DISCONNECTED", };

  public static String name(int e) { return names[e]; }
}
