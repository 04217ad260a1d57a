/*
 * Declares the two listener contracts of the multiplayer layer: game lifecycle events, and game
 * messages tagged with the sending player's id.
 */
package com.norvofen.cards.network;

import com.norvofen.cards.network.messages.dto.Message;
import com.norvofen.cards.network.messages.dto.PlayerInfo;

public interface MultiplayerCallbacks {

	interface GameCallback {

		void multiplayerGameAbort(PlayerInfo aborter);

		void multiplayerGameEnd(long winnerId);

		void multiplayerGameStart();
	}

	interface GameMessageCallback {

		void onGameMessage(long senderId, Message message);
	}
}
