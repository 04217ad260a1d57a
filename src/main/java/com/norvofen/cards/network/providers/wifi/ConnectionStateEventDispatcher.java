/*
 * Fans connectivity events out to every registered ConnectionStateCallback, so several listeners
 * share one broadcast receiver. The provider registers or unregisters that receiver according to
 * the callback count.
 */
package com.norvofen.cards.network.providers.wifi;

import com.badlogic.gdx.Gdx;

import java.util.LinkedList;

public class ConnectionStateEventDispatcher implements WifiProvider.ConnectionStateCallback {
	private static final String TAG = "ConnectionStateEventDispatcher";

	public LinkedList<WifiProvider.ConnectionStateCallback> callbacks;

	public ConnectionStateEventDispatcher() {
		callbacks = new LinkedList<WifiProvider.ConnectionStateCallback>();
	}

	@Override
	public void connected(String networkName) {
		@SuppressWarnings("unchecked")
		LinkedList<WifiProvider.ConnectionStateCallback> clone = (LinkedList<WifiProvider.ConnectionStateCallback>) callbacks.clone();
		for(WifiProvider.ConnectionStateCallback callback: clone) {
			callback.connected(networkName);
		}
	}

	@Override
	public void disconnected(String networkName) {
		@SuppressWarnings("unchecked")
		LinkedList<WifiProvider.ConnectionStateCallback> clone = (LinkedList<WifiProvider.ConnectionStateCallback>) callbacks.clone();
		for(WifiProvider.ConnectionStateCallback callback: clone) {
			callback.disconnected(networkName);
		}
	}

	public int getCallbackCount() {
		return callbacks.size();
	}

	public void registerConnectionStateCallback(WifiProvider.ConnectionStateCallback callback) {
		if(callback == null) {
			Gdx.app.error(TAG, "Cannot register null callback");
		} else if(callbacks.contains(callback)) {
			Gdx.app.error(TAG, "Not registering already registered callback " + callback.getClass().getName());
		} else {
			callbacks.add(callback);
		}
	}

	public void unregisterConnectionStateCallback(WifiProvider.ConnectionStateCallback callback) {
		Gdx.app.debug(TAG, "Removing connection state callback " + callback.getClass().getName());
		// Removing a callback that is not registered leaves the list unchanged.
		callbacks.remove(callback);
	}
}
