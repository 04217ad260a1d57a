/*
 * Fans game lifecycle events (start, end, abort) out to every registered GameCallback, and is
 * itself a GameCallback so one instance can be handed to whatever raises those events. Listeners
 * are kept in registration order in one list. Each dispatch method walks a snapshot of that list,
 * so a listener may add or remove itself inside a callback without disturbing the current pass.
 */
package com.norvofen.cards.network;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.network.messages.dto.PlayerInfo;

import java.util.LinkedList;

public class GameEventDispatcher implements MultiplayerCallbacks.GameCallback {

	private static final String TAG = "GameEventDispatcher";

	/**
	 * Registration order is dispatch order, and no listener appears twice because
	 * listenForGameEvents rejects duplicates.
	 */
	private LinkedList<MultiplayerCallbacks.GameCallback> gameCallbacks = new LinkedList<>();

	public GameEventDispatcher() {

	}

	/**
	 * Duplicates are detected through equals via contains, so a repeat registration is logged and
	 * ignored rather than causing double delivery.
	 */
	public void listenForGameEvents(MultiplayerCallbacks.GameCallback gameCallback) {
		if (gameCallbacks.contains(gameCallback)) {
			Gdx.app.error(TAG, "Not registering already registered game event listener " + gameCallback.getClass().getName());
			return;
		}
		gameCallbacks.add(gameCallback);
	}

	@Override
	public void multiplayerGameAbort(PlayerInfo aborter) {
		// iterate over a copy since callbacks may get removed during dispatch
		LinkedList<MultiplayerCallbacks.GameCallback> gameCallbacksClone = (LinkedList<MultiplayerCallbacks.GameCallback>) gameCallbacks.clone();
		for (MultiplayerCallbacks.GameCallback gameCallback : gameCallbacksClone) {
			gameCallback.multiplayerGameAbort(aborter);
		}
	}

	@Override
	public void multiplayerGameEnd(long winnerId) {
		// iterate over a copy since callbacks may get removed during dispatch
		LinkedList<MultiplayerCallbacks.GameCallback> gameCallbacksClone = (LinkedList<MultiplayerCallbacks.GameCallback>) gameCallbacks.clone();
		for (MultiplayerCallbacks.GameCallback gameCallback : gameCallbacksClone) {
			gameCallback.multiplayerGameEnd(winnerId);
		}
	}

	@Override
	public void multiplayerGameStart() {
		// iterate over a copy since callbacks may get removed during dispatch
		LinkedList<MultiplayerCallbacks.GameCallback> gameCallbacksClone = (LinkedList<MultiplayerCallbacks.GameCallback>) gameCallbacks.clone();
		for (MultiplayerCallbacks.GameCallback gameCallback : gameCallbacksClone) {
			gameCallback.multiplayerGameStart();
		}
	}

	/**
	 * Does nothing if the callback was never registered.
	 */
	public void stopListeningForGameEvents(MultiplayerCallbacks.GameCallback gameCallback) {
		gameCallbacks.remove(gameCallback);
	}
}
