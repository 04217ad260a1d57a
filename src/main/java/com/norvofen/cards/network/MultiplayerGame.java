/*
 * Bundles the per-game collaborators. The message and event dispatchers are created once in the
 * constructor and never replaced, while the game info stays null until setGameInfo is called.
 * Subclasses provide the network side.
 */
package com.norvofen.cards.network;

public abstract class MultiplayerGame {

	private static final String TAG = "MultiplayerGame";
	private GameInfo gameInfo;

	private GameMessageDispatcher gameMessageDispatcher;
	private GameEventDispatcher gameEventDispatcher;

	public MultiplayerGame() {
		gameMessageDispatcher = new GameMessageDispatcher();
		gameEventDispatcher = new GameEventDispatcher();
	}

	public GameEventDispatcher getGameEventDispatcher() {
		return gameEventDispatcher;
	}

	public GameInfo getGameInfo() {
		return gameInfo;
	}

	public GameMessageDispatcher getGameMessageDispatcher() {
		return gameMessageDispatcher;
	}

	public abstract GameNet getGameNet();

	public void setGameInfo(GameInfo gameInfo) {
		this.gameInfo = gameInfo;
	}
}
