/*
 * Routes incoming game messages to the callbacks registered for the sender's id, keeping one list
 * per sender in a map. listenForGameMessages creates a sender's list on its first registration.
 * deliverMessageToListener looks the list up and calls each entry in registration order.
 */
package com.norvofen.cards.network;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.network.MultiplayerCallbacks.GameMessageCallback;
import com.norvofen.cards.network.messages.dto.Message;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GameMessageDispatcher {

	private static final String TAG = "GameMessageDispatcher";

	private Map<Long, List<GameMessageCallback>> gameMessageCallbacks = new HashMap<>();

	public GameMessageDispatcher() {

	}

	public void deliverMessageToListener(long senderId, Message message) {
		// A message from a sender with no registered callback is logged and dropped instead of
		// failing.
		if (!gameMessageCallbacks.containsKey(senderId)) {
			Gdx.app.error(TAG, "deliverMessageToListener called for senderId = " + senderId + " and message type " + message.getClass().getName() + " but no game messagecallback registered for that sender id");
			return;
		}
		List<GameMessageCallback> callbacks = gameMessageCallbacks.get(senderId);
		for (GameMessageCallback gameMessageCallback : callbacks) {
			Gdx.app.debug(TAG, String.format(Locale.getDefault(), "Delivering message of type %s to receiver of class %s",
					message.getClass().getName(), gameMessageCallback.getClass().getName()));
			gameMessageCallback.onGameMessage(senderId, message);
		}
	}

	/**
	 * There is no duplicate check, so a callback registered twice for one sender receives every
	 * message from that sender twice.
	 */
	public void listenForGameMessages(long senderId, GameMessageCallback gameMessageCallback) {
		if (!gameMessageCallbacks.containsKey(senderId)) {
			gameMessageCallbacks.put(senderId, new LinkedList<GameMessageCallback>());
		}
		gameMessageCallbacks.get(senderId).add(gameMessageCallback);
	}
}
