package com.norvofen.cards.network.providers.wifi;

import com.norvofen.cards.network.client.ClientCallbacks;
import com.norvofen.cards.util.Game;

public abstract class WifiProvider {
    /**
     * Shared provider that the client and server game nets dereference directly, so it must be
     * assigned before they search, stop searching or wait.
     */
    public static WifiProvider instance;

    //used by the network providers to notify wifi state changes
    protected ConnectionStateEventDispatcher connectionStateEventDispatcher;

    /**
     * Created in the constructor so every provider has a dispatcher from the start;
     * WifiBroadcastReceiver still checks it for null.
     */
    protected WifiProvider() {
        connectionStateEventDispatcher=new ConnectionStateEventDispatcher();
    }

    /**
     * called to connect automatically for the specified game type
     * @param gameType type of game
     */
    public abstract void autoConnect(Game.GameType gameType);

    /**
     * called to connect to specified SSID (access point)
     * @param node WifiAPNode to connect to
     */
    public abstract void connectToAP(WifiAPNode node);

    /**
     * disables the wifi provider
     * @see WifiProvider#enable()
     */
    public abstract void disable();

    /**
     * disables all the connected wifi networks
     */
    public abstract void disableAllNetworks();

    /**
     * disables the hotspot
     */
    public abstract void disableHotspot();

    /**
     * enables the wifi provider
     * @see WifiProvider#disable()
     */
    public abstract void enable();

    /**
     * enables all the available/saved wifi networks
     */
    public abstract void enableAllNetworks();

    /**
     * creates and enables a wifi hotspot
     *
     * @param gameType type of game that the network is going to host
     */
    public abstract void enableHotspot(Game.GameType gameType);

    public ConnectionStateEventDispatcher getConnectionStateEventDispatcher(){ return connectionStateEventDispatcher; }

    /**
     * gets the int gateway (representation of a byte IP address)
     * @return int gateway
     */
    public abstract int getGateway();

    /**
     * returns the name of the hotspot if its enabled
     * @return SSID of hotspot
     */
    public abstract String getHotspotName();

    /**
     * gets the SSID of the current wifi network
     * @return SSID of connected network
     */
    public abstract String getNetworkName();

    public abstract boolean isCurrentNetworkValidHotspot(Game.GameType gameType);

    /**
     * checks if the provider is enabled
     * @return provider status
     */
    public abstract boolean isEnabled();

    /**
     * checks if hotspot is enabled
     * @return hotspot status
     */
    public abstract boolean isHotspotEnabled();

    /**
     * checks if hotspot is supported (or not disabled)
     * @return support status for hotspot
     */
    public abstract boolean isHotspotSupported();

    /**
     * WifiBroadcastReceiver compares this with the provider's cached connected flag to detect
     * connects and disconnects.
     */
    public abstract boolean isNetworkConnected();
    
    /**
     * checks if the connected network is a hotspot
     * @return is connected network a hotspot
     */
    public abstract boolean isNetworkHotspot();

    /**
     * will start monitoring for wifi network connection and disconnection
     * and will publish to the specified callback
     * @param connectionStateCallback callback to use to publish state changes
     */
    public abstract void monitorConnection(ConnectionStateCallback connectionStateCallback);

    public abstract void pauseAutoConnect();

    public abstract void resumeAutoConnect();

    /**
     * Called to start monitoring the hotspot state (ie. enabled or disabled)
     * and receive that information in the <code>callback</code>
     * @param callback callback for receiving the state information
     */
    public abstract void startHotspotMonitor(HotspotStateCallback callback);

    /**
     * Starts searching for WiFi hotspots and publishes them through the <code>searchCallback</code>
     */
    public abstract void startHotspotSearch(ClientCallbacks.ServerSearchCallback searchCallback, Game.GameType gameType);

    /**
     * Stops monitoring the hotspot state (ie. enabled or disabled)
     * @see #startHotspotMonitor(HotspotStateCallback)
     */
    public abstract void stopHotspotMonitor();

    /**
     * Counterpart of startHotspotSearch(); WifiClientGameNet.stopSearch() calls it
     * unconditionally, even when no search was started.
     */
    public abstract void stopHotspotSearch();

    /**
     * Stops the connection monitor
     */
    public abstract void stopMonitoringConnection(ConnectionStateCallback connectionStateCallback);

    /**
     * called to get updates for changes in connection state
     */
    public interface ConnectionStateCallback{
        /**
         * Receives the network name current at the moment the connection is detected.
         */
        void connected(String SSID);
        /**
         * Receives the SSID remembered at connection time, since the network may already be gone
         * when this is called.
         */
        void disconnected(String lastConnectedSSID);
    }

    /**
     * called to get state updates for hotspot
     */
    public interface HotspotStateCallback{
        void disabled();
        void enabled();
        void error(Throwable e);
    }
}
