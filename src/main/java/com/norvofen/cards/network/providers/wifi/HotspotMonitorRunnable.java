/*
 * Polls hotspot state for a PauseableThread, which calls run repeatedly, and reports only changes.
 */
package com.norvofen.cards.network.providers.wifi;

import com.badlogic.gdx.Gdx;

class HotspotMonitorRunnable implements Runnable {
	private static final String TAG = "HotspotMonitorThread";
	
	private AndroidWifiProvider provider;
	private boolean previousEnabled = false;
	private WifiProvider.HotspotStateCallback callback;
	
	HotspotMonitorRunnable(AndroidWifiProvider provider, WifiProvider.HotspotStateCallback callback) {
		this.provider = provider;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		boolean enabled = provider.isHotspotEnabled();
		// previousEnabled starts false, so a hotspot already on at the first poll reports enabled
		// once.
		if(enabled && !previousEnabled && callback != null) {
			callback.enabled();
		} else if(!enabled && previousEnabled && callback != null) {
			callback.disabled();
		}
		previousEnabled = enabled;
		try {
			// Sets the poll interval to half a second.
			Thread.sleep(500);
		} catch(InterruptedException e) {
			Gdx.app.error(TAG, "Hotspot monitor interrupted in thread sleep", e);
		}
	}
}
