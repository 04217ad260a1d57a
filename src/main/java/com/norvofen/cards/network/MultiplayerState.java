/*
 * Base for one StateMachine state: addState injects the machine, a transition calls leave and then
 * enter, and socket events arrive through SocketCallback.
 */
package com.norvofen.cards.network;

import com.norvofen.cards.network.socket.GameSocket;

public abstract class MultiplayerState implements GameSocket.SocketCallback{
	private StateMachine stateMachine;

	public MultiplayerState() {

	}

	public abstract void enter();

	public StateMachine getStateMachine() {
		return stateMachine;
	}

	public abstract void leave();

	public void setStateMachine(StateMachine stateMachine) {
		this.stateMachine = stateMachine;
	}
}
