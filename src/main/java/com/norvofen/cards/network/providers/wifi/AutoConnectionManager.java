/*
 * Joins the first scanned access point whose name is valid for the chosen game each time initiate
 * is handed scan results, unless auto-connect is switched off. The provider creates it in
 * autoConnect and toggles it through pause and resume, and initiate uses the provider's
 * WifiManager for the join.
 */
package com.norvofen.cards.network.providers.wifi;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.config.Config;
import com.norvofen.cards.util.Game;
import com.norvofen.cards.util.MiscUtils;

import java.util.List;

class AutoConnectionManager {
	private static final String TAG = "AutoConnectionManager";

	private Game.GameType gameType;
	private AndroidWifiProvider provider;
	private boolean autoConnect;

	AutoConnectionManager(AndroidWifiProvider provider, Game.GameType selectedGameType) {
		this.provider = provider;
		this.autoConnect = true;
		this.gameType = selectedGameType;
	}

	/**
	 * Returns the first match in list order, not the strongest signal; null when nothing matches
	 * or the list is empty.
	 */
	private static ScanResult selectNetwork(List<ScanResult> results, Game.GameType gameType) {
		String key = MiscUtils.getPrimeKey(gameType);
		int prime = Config.getInstance().getAsInt(key);
		for(ScanResult result: results) {
			if(MiscUtils.isAPNameValid(result.SSID, prime)) {
				Gdx.app.debug(TAG, "Found hotspot with SSID " + result.SSID);
				return result;
			} else {
				Gdx.app.debug(TAG, "Wifi SSID " + result.SSID + " is not a valid game hotspot for game " + gameType.name());
			}
		}
		return null;
	}

	void initiate(List<ScanResult> scanResults) {
		// While paused, delivered results are dropped, not kept.
		if(!autoConnect) {
			Gdx.app.debug(TAG, "autoConnect false when scan results received");
			return;
		} else {
			ScanResult result = selectNetwork(scanResults, gameType);
			if(result == null) {
				Gdx.app.debug(TAG, "No valid hotspot found");
			} else {
				WifiConfiguration wifiConfiguration = new WifiConfiguration();
				WifiManager wifiManager = provider.getWifiManager();
				Gdx.app.debug(TAG, "Attempting connection to " + result.SSID);
				// Quoted, as WifiConfiguration takes a name; unquoted, it is read as hex.
				wifiConfiguration.SSID = "\"" + result.SSID + "\"";
				wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				// Same steps as AndroidWifiProvider.connectToAP: add an open network, drop the
				// current link, enable the new id alone and reconnect.
				int netId = wifiManager.addNetwork(wifiConfiguration);
				wifiManager.disconnect();
				wifiManager.enableNetwork(netId, true);
				wifiManager.reconnect();
			}
		}
	}

	public void setAutoConnect(boolean autoConnect) {
		this.autoConnect = autoConnect;
	}
}
