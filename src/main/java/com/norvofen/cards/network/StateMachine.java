/*
 * Holds one instance per MultiplayerState class and tracks which class is current. It also gives
 * states access to the shared event dispatcher and GameNet.
 */
package com.norvofen.cards.network;

import java.util.HashMap;
import java.util.Map;

public class StateMachine {

	private Map<Class<? extends MultiplayerState>, MultiplayerState> stateMap = new HashMap<>();

	private Class<? extends MultiplayerState> currentState;

	private GameEventDispatcher gameEventDispatcher;
	private GameNet gameNet;

	public StateMachine(GameEventDispatcher gameEventDispatcher, GameNet gameNet) {
		this.gameEventDispatcher = gameEventDispatcher;
		this.gameNet = gameNet;
	}

	/**
	 * Adding a state for a class that is already registered replaces the earlier instance in the
	 * map.
	 */
	public void addState(Class<? extends MultiplayerState> stateClass, MultiplayerState state) {
		stateMap.put(stateClass, state);

		state.setStateMachine(this);
	}

	public void clearStates() {
		stateMap.clear();
		currentState = null;
	}

	public Class<? extends MultiplayerState> getCurrentState() {
		return currentState;
	}

	public MultiplayerState getCurrentStateObject() {
		return getStateObject(getCurrentState());
	}

	public GameEventDispatcher getGameEventDispatcher() {
		return gameEventDispatcher;
	}

	public GameNet getGameNet() {
		return gameNet;
	}

	public MultiplayerState getStateObject(Class<? extends MultiplayerState> stateClass) {
		return stateMap.get(stateClass);
	}

	/**
	 * The old state leaves before the new one enters. nextState must already have been added,
	 * because otherwise the lookup returns null and calling enter on it throws.
	 */
	public void setCurrentState(Class<? extends MultiplayerState> nextState) {
		if(currentState != null)
			getStateObject(currentState).leave();

		currentState = nextState;

		getStateObject(currentState).enter();
	}

}
