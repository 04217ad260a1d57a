/*
 * Every action, from enabling Wi-Fi to hotspot search and connection monitoring, returns at once
 * and never calls the callback it is given. The queries give fixed answers: enabled and connected
 * are true, every hotspot check is false and the hotspot name is null.
 */
package com.norvofen.cards.desktop;

import com.norvofen.cards.network.client.ClientCallbacks;
import com.norvofen.cards.network.providers.wifi.WifiAPNode;
import com.norvofen.cards.network.providers.wifi.WifiProvider;
import com.norvofen.cards.util.Game;

/**
 * Stand-in for the phone's Wi-Fi in the desktop start: always connected to this machine's
 * loopback network, whose gateway is 127.0.0.1, with no hotspot to make or find.
 */
public class DesktopWifiProvider extends WifiProvider {

    private static final String NETWORK_NAME = "loopback";

    @Override
    public void autoConnect(Game.GameType gameType) {
    }

    @Override
    public void connectToAP(WifiAPNode node) {
    }

    @Override
    public void disable() {
    }

    @Override
    public void disableAllNetworks() {
    }

    @Override
    public void disableHotspot() {
    }

    @Override
    public void enable() {
    }

    @Override
    public void enableAllNetworks() {
    }

    @Override
    public void enableHotspot(Game.GameType gameType) {
    }

    @Override
    public int getGateway() {
        // 127.0.0.1 with its first byte lowest, as Android's DhcpInfo gives it.
        return 0x0100007F;
    }

    @Override
    public String getHotspotName() {
        return null;
    }

    @Override
    public String getNetworkName() {
        return NETWORK_NAME;
    }

    @Override
    public boolean isCurrentNetworkValidHotspot(Game.GameType gameType) {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isHotspotEnabled() {
        return false;
    }

    @Override
    public boolean isHotspotSupported() {
        return false;
    }

    @Override
    public boolean isNetworkConnected() {
        return true;
    }

    @Override
    public boolean isNetworkHotspot() {
        return false;
    }

    @Override
    public void monitorConnection(ConnectionStateCallback connectionStateCallback) {
    }

    @Override
    public void pauseAutoConnect() {
    }

    @Override
    public void resumeAutoConnect() {
    }

    @Override
    public void startHotspotMonitor(HotspotStateCallback callback) {
    }

    @Override
    public void startHotspotSearch(ClientCallbacks.ServerSearchCallback searchCallback, Game.GameType gameType) {
    }

    @Override
    public void stopHotspotMonitor() {
    }

    @Override
    public void stopHotspotSearch() {
    }

    @Override
    public void stopMonitoringConnection(ConnectionStateCallback connectionStateCallback) {
    }
}
