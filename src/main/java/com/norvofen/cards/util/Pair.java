package com.norvofen.cards.util;

/**
 * Two values held together, such as the smallest and biggest corner of a holder's cards.
 */
public class Pair<A, B> {

    private final A first;
    private final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

}
