/*
 * Holds a call count and a hit count as two public int fields.
 */
package com.norvofen.cards.callbreak;

public class Call {
    public int call;
    public int hit;
}
