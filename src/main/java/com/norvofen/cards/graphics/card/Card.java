/*
 * Declares an empty card class that holds no state and defines no methods.
 */
package com.norvofen.cards.graphics.card;

public class Card {
}
