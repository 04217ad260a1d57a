/*
 * Turns Android system broadcasts into the game's Wi-Fi callbacks. A connectivity broadcast is
 * checked against the provider's own connected flag, so only a change from disconnected to
 * connected or back is reported, and the provider's state is updated before the callback runs. A
 * scan-complete broadcast reads the scan list from the provider's WifiManager and filters it
 * through the provider. Each remaining access point is then handed to the provider's hotspot
 * search callback as a node.
 */
package com.norvofen.cards.network.providers.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.network.client.ClientCallbacks;
import com.norvofen.cards.util.MiscUtils;

import java.util.List;

/**
 * receives the broadcasts
 */
public class WifiBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "WifiBroadcastReceiver";
    private AndroidWifiProvider provider;

    public WifiBroadcastReceiver(AndroidWifiProvider provider){
        this.provider=provider;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action=intent.getAction();

        Gdx.app.debug(TAG,"Broadcast received, action is " + intent.getAction());

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
            //received if connectivity status changed
            WifiProvider.ConnectionStateCallback callback=provider.getConnectionStateEventDispatcher();
            // With no dispatcher the broadcast is dropped and the provider's connected flag stays
            // as it was, so a later broadcast can still report the change.
            if (callback==null) {
                Gdx.app.error(TAG,"Connection status changed but callback is null");
                return;
            }
            // A repeated broadcast while already connected, or while already disconnected, matches
            // neither branch and reports nothing.
            if (provider.isNetworkConnected() && !provider.isConnected()){
                Gdx.app.log(TAG,"connected to " + provider.getNetworkName());

                // The SSID is saved now so the later disconnect report can name the network that
                // was left.
                provider.setLastNetworkSSID(provider.getNetworkName());
                provider.setConnected(true);

                callback.connected(provider.getNetworkName());
            }
            else if (!provider.isNetworkConnected() && provider.isConnected()){
                Gdx.app.log(TAG,"disconnected from " + provider.getLastNetworkSSID());

                provider.setConnected(false);

                callback.disconnected(provider.getLastNetworkSSID());
            }
        }
        //Wi-Fi scan complete
        else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)){
            List<ScanResult> results = provider.getWifiManager().getScanResults();

            Gdx.app.debug(TAG,"Scan results size is " + results.size());

            List<ScanResult> validResults=provider.selectValidNames(results);

            Gdx.app.debug(TAG,"Valid results size is " + validResults.size());

            ClientCallbacks.ServerSearchCallback searchCallback=provider.getHotspotSearchCallback();

            if (searchCallback==null) {
                Gdx.app.error(TAG,"Hotspot search callback null");
                return;
            }

            // The search callback is told the search ended before it receives the found servers,
            // which are then delivered one by one.
            searchCallback.searchEnded();

            for (ScanResult r : validResults){
                // The server name passed on is derived from the access point's SSID, not taken
                // from it directly.
                String serverName=MiscUtils.getServerNameFromAPName(r.SSID);
                searchCallback.serverFound(new AndroidWifiAPNode(serverName,r,null));
            }

        }
    }
}
