/*
 * Sits between game sockets and the rest of the network layer: it receives socket events as a
 * SocketCallback, lets the subclass react first, then forwards each event to every registered
 * SocketCallback. Subclasses supply peer handling, sending and teardown. Forwarding iterates over
 * a clone of the callback list, so a callback can register or unregister during dispatch without a
 * ConcurrentModificationException.
 */
package com.norvofen.cards.network;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.network.messages.dto.Message;
import com.norvofen.cards.network.socket.GameSocket;

import java.util.LinkedList;

public abstract class GameNet implements GameSocket.SocketCallback{
	private static final String TAG = "GameNetManager";

	private LinkedList<GameSocket.SocketCallback> socketCallbacks = new LinkedList<>();

	protected void callDisconnected(NetworkNode networkNode){
		for (GameSocket.SocketCallback socketCallback : (LinkedList< GameSocket.SocketCallback>) socketCallbacks.clone()) {
			socketCallback.disconnected(networkNode);
		}
	}

	protected void callMessageReceived(NetworkNode node, Message message){
		for (GameSocket.SocketCallback socketCallback : (LinkedList< GameSocket.SocketCallback>) socketCallbacks.clone()) {
			socketCallback.messageReceived(node, message);
		}
	}

	public abstract void disconnectPeers();

	/**
	 * The subclass updates its own peer bookkeeping before the listeners are told of the
	 * disconnect, so they already see the updated state.
	 */
	@Override
	public void disconnected(NetworkNode networkNode) {
		handlePeerDisconnection(networkNode);

		callDisconnected(networkNode);
	}

	public abstract void dismantle();

	public abstract void handlePeerDisconnection(NetworkNode networkNode);

	@Override
	public void messageReceived(NetworkNode node, Message message) {
		Gdx.app.debug(TAG, "messageReceived() of type " + message.getClass().getName() + " from " + node.getAddress());

		callMessageReceived(node, message);
	}

	/**
	 * Duplicates are rejected through equals and logged.
	 */
	public void registerSocketCallback(GameSocket.SocketCallback socketCallback){
		if(socketCallbacks.contains(socketCallback)){
			Gdx.app.error(TAG, "Not registering already registered socket callback of class " + socketCallback.getClass().getName());
			return;
		}
		socketCallbacks.add(socketCallback);
	}

	public abstract void removePeers();

	public abstract void sendToAll(Message message);

	public void unregisterSocketCallback(GameSocket.SocketCallback socketCallback){
		socketCallbacks.remove(socketCallback);
	}
}
