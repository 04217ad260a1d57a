/*
 * Keeps Wi-Fi scans going during a hotspot search while its PauseableThread runs, and forwards
 * found servers and errors to its search callback.
 */
package com.norvofen.cards.network.providers.wifi;

import android.net.wifi.WifiManager;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.network.NetworkNode;
import com.norvofen.cards.network.client.ClientCallbacks;
import com.norvofen.cards.util.ThreadUtils;

public class HotspotScanner implements ClientCallbacks.ServerSearchCallback, Runnable {
	private ClientCallbacks.ServerSearchCallback callback;
	private volatile boolean scanning = false;
	private WifiManager manager;
	private static final String TAG = "HotspotScanner";

	public HotspotScanner(ClientCallbacks.ServerSearchCallback callback, WifiManager manager) {
		this.callback = callback;
		this.manager = manager;
	}

	public ClientCallbacks.ServerSearchCallback getCallback() {
		return callback;
	}

	@Override
	public void run() {
		// A new scan is requested only when none is pending; searchEnded clears the flag so the
		// next pass starts another, and a refused request is retried after the five-second sleep.
		if(!scanning) {
			scanning = manager.startScan();
			if(!scanning) {
				Gdx.app.error(TAG, "Unable to start hotspot scan");
			}
		}
		ThreadUtils.tryToSleep(5000);
	}

	@Override
	public void searchEnded() {
		scanning = false;
	}

	@Override
	public void searchError(Throwable e) {
		if(callback != null) {
			callback.searchError(e);
		}
	}

	@Override
	public void searchStarted() {
	}

	@Override
	public void serverFound(NetworkNode node) {
		if(callback != null) {
			callback.serverFound(node);
		}
	}
}
