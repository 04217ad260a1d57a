/*
 * Shared supertype of the rule messages, so GameStart can hold either rule set.
 */
package com.norvofen.cards.network.messages.dto;

public abstract class GameRulesDTO extends Message {
}
