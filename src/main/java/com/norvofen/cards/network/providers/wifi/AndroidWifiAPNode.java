/*
 * Turns a scanned Wi-Fi access point into a game node that can be joined. connect puts the device
 * on the AP through the shared WifiProvider and watches connectivity through a callback it builds
 * on first use. When the AP's SSID is reported connected, the DHCP gateway becomes the node's
 * address and the inherited socket connect runs.
 */
package com.norvofen.cards.network.providers.wifi;

import android.net.wifi.ScanResult;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.network.client.WifiConnectorThread;
import com.norvofen.cards.network.socket.GameSocket;
import com.norvofen.cards.util.NetworkUtils;

public class AndroidWifiAPNode extends WifiAPNode {
    private static final String TAG = "AndroidWifiAPNode";
    private ScanResult scanResult;
    private WifiProvider.ConnectionStateCallback connectionStateCallback;

    public AndroidWifiAPNode(String displayName, ScanResult scanResult, GameSocket.SocketCallback socketCallback) {
        super(displayName, socketCallback);
        this.scanResult = scanResult;
    }

    @Override
    public String getAddress() {
        // Before a join the address is unset, so the SSID stands in; after connected() stores the
        // gateway address string, that is returned.
        if(super.getAddress() == null) {
            return scanResult.SSID;
        } else {
            return super.getAddress();
        }
    }

    @Override
    public void connect(final int port, final WifiConnectorThread.ConnectionCallback callback) {
        // Built once per node and reused, so repeated connect calls hand the provider the same
        // callback, which the dispatcher declines to register twice.
        if(connectionStateCallback == null) {
            connectionStateCallback = new WifiProvider.ConnectionStateCallback() {
                @Override
                public void connected(String networkName) {
                    if(networkName.equals(scanResult.SSID)) {
                        Gdx.app.debug(TAG, "Connected to wifi AP " + networkName);
                        WifiProvider wifiProvider = WifiProvider.instance;
                        int gatewayIntAddr = wifiProvider.getGateway();
                        String gatewayAddr = NetworkUtils.intAddressToString(gatewayIntAddr);
                        setAddress(gatewayAddr);
                        AndroidWifiAPNode.super.connect(port, callback);
                    } else {
                        Gdx.app.debug(TAG, "Connected to an unintended network. Connected to " + networkName + " when trying to connect to " + scanResult.SSID);
                        // Another network came up first, so connect runs again, disabling all
                        // networks and asking for this AP once more.
                        connect(port, callback);
                    }
                }

                @Override
                public void disconnected(String networkName) {
                    // Only the loss of this AP counts: monitoring stops, saved networks are
                    // switched back on and the caller gets connectorError with no cause.
                    if(networkName.equals(scanResult.SSID)) {
                        WifiProvider wifiProvider = WifiProvider.instance;
                        wifiProvider.stopMonitoringConnection(this);
                        wifiProvider.enableAllNetworks();
                        callback.connectorError(null, AndroidWifiAPNode.this);
                    }
                }
            };
        }
        if(WifiProvider.instance.isNetworkConnected() && WifiProvider.instance.getNetworkName().equals(scanResult.SSID)) {
            Gdx.app.debug(TAG, "Already connected to AP " + scanResult.SSID);
            connectionStateCallback.connected(scanResult.SSID);
        } else {
            WifiProvider.instance.disableAllNetworks();
            WifiProvider.instance.monitorConnection(connectionStateCallback);
            WifiProvider.instance.connectToAP(this);
        }
    }

    public ScanResult getScanResult() {
        return scanResult;
    }
}
