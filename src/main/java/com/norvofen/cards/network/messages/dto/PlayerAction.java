/*
 * Message subtype whose every subclass must report a long player id.
 */
package com.norvofen.cards.network.messages.dto;

public abstract class PlayerAction extends Message {
    public abstract long getPlayerId();
}
