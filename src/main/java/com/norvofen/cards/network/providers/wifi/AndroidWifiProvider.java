/*
 * Drives the Android Wi-Fi stack for local games: joining open game access points, hosting one,
 * searching for hosts and reporting connectivity changes. Hidden WifiManager hotspot methods are
 * reached by reflection, and failures there are logged and become false, null or a hotspot error
 * callback. Two broadcast receivers report back to this object: the connectivity one is registered
 * while the dispatcher holds at least one connection callback, and the scan one is registered by a
 * search or an auto-connect. PauseableThreads poll hotspot state and repeat scans, and pausing
 * them keeps their state so a later start can resume.
 */
package com.norvofen.cards.network.providers.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.PauseableThread;
import com.norvofen.cards.ActivityResultHandler;
import com.norvofen.cards.AndroidLauncher;
import com.norvofen.cards.RequestCodes;
import com.norvofen.cards.config.Config;
import com.norvofen.cards.facebookIntegration.MyProfile;
import com.norvofen.cards.network.client.ClientCallbacks;
import com.norvofen.cards.util.Game;
import com.norvofen.cards.util.MiscUtils;
import com.norvofen.cards.util.NetworkUtils;

import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

public class AndroidWifiProvider extends WifiProvider {
    private static final String TAG = "AndroidWifiProvider";
    private WifiManager wifiManager;
    private ConnectivityManager connectivityManager;
    private BroadcastReceiver receiver;
    private BroadcastReceiver scanReceiver;
    private AndroidLauncher application;
    private HotspotScanner hotspotScanner;
    private PauseableThread hotspotScannerThread;
    private PauseableThread hotspotMonitorThread;
    private HotspotStateCallback hotspotStateCallback;
    /**
     * Last known connection flag; refreshed when the first connection callback is registered and
     * otherwise set from outside through setConnected.
     */
    private boolean connected = false;
    /**
     * Game type of the latest hotspot search; selectValidNames filters by its prime.
     */
    private Game.GameType searchGameType;
    /**
     * True while the connectivity receiver is registered, so stopMonitoringConnection only
     * unregisters a receiver that is in place.
     */
    private boolean monitoring = false;
    private ActivityResultHandler settingsWriteResultHandler;
    /**
     * SSID recorded by monitorConnection when a callback is added while connected.
     */
    private String lastNetworkSSID;

    /**
     * Replaced on every autoConnect call and null before the first, which pause and resume check
     * for.
     */
    private AutoConnectionManager autoConnectionManager;

    public AndroidWifiProvider(AndroidLauncher application) {
        this.application = application;
        this.receiver = new WifiBroadcastReceiver(this);
        // Scan results have their own receiver, so that unregistering the connectivity one does not
        // end a search or auto-connect.
        this.scanReceiver = new WifiBroadcastReceiver(this);
        wifiManager = (WifiManager) application.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * A null game type accepts a name valid for any configured game, stopping at the first prime
     * key that matches; otherwise only that game's prime is tried.
     */
    private boolean isAPNameValid(String networkName, Game.GameType gameType) {
        if(gameType == null) {
            // if game type is null then check if it is valid for any game
            for(String key: MiscUtils.getAllPrimeKeys()) {
                if(MiscUtils.isAPNameValid(networkName, Config.getInstance().getAsInt(key).intValue())) {
                    return true;
                }
            }
        } else {
            String key = MiscUtils.getPrimeKey(gameType);
            return(MiscUtils.isAPNameValid(networkName, Config.getInstance().getAsInt(key).intValue()));
        }
        return false;
    }

    @Override
    public void autoConnect(Game.GameType gameType) {
        IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // Any earlier manager is dropped and the new one starts with auto-connect on; Wi-Fi is
        // switched on before the scan is requested.
        autoConnectionManager = new AutoConnectionManager(this, gameType);
        application.registerReceiver(scanReceiver, filter);
        enable();
        // startScan only reports whether the request was accepted; the results arrive later as a
        // broadcast.
        boolean initiated = wifiManager.startScan();
        if(!initiated) {
            Gdx.app.error(TAG, "Failed to initiate auto-connect scan");
        } else {
            Gdx.app.debug(TAG, "Initiated scan for auto-connect");
        }
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    public void connectToAP(WifiAPNode node) {
        WifiConfiguration wifiConfiguration = new WifiConfiguration();
        // Only AndroidWifiAPNode carries a ScanResult, so any other node type fails this cast.
        ScanResult scanResult = ((AndroidWifiAPNode) node).getScanResult();
        Gdx.app.debug(TAG, "Attempting connection to " + scanResult.SSID);
        // WifiConfiguration takes a name in double quotes; unquoted, it is read as hex.
        wifiConfiguration.SSID = "\"" + scanResult.SSID + "\"";
        // Joins as an open network with no key management.
        wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        // Adding the network yields its id; dropping the current link, enabling the id with
        // attemptConnect true, which disables the other saved networks, and reconnecting moves the
        // device to this AP.
        int netId = wifiManager.addNetwork(wifiConfiguration);
        wifiManager.disconnect();
        wifiManager.enableNetwork(netId, true);
        wifiManager.reconnect();
    }

    @Override
    public void disable() {
        wifiManager.setWifiEnabled(false);
    }

    @Override
    public void disableAllNetworks() {
        // getConfiguredNetworks can return null, for example while Wi-Fi is off, so the loop is
        // guarded.
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if(configuredNetworks != null) {
            for(WifiConfiguration config: configuredNetworks) {
                // Keeps the device from rejoining a saved network while an AP join is underway;
                // enableAllNetworks undoes it.
                wifiManager.disableNetwork(config.networkId);
            }
        }
    }

    @Override
    public void disableHotspot() {
        try {
            // setWifiApEnabled is not public API, so it is found by reflection; a null
            // configuration with false turns the hotspot off.
            Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            method.invoke(wifiManager, null, false);
        } catch(Exception e) {
            Gdx.app.error(TAG, "Error when trying to disable hotspot", e);
        }
    }

    @Override
    public void enable() {
        wifiManager.setWifiEnabled(true);
    }

    @Override
    public void enableAllNetworks() {
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if(configuredNetworks != null) {
            for(WifiConfiguration config: configuredNetworks) {
                wifiManager.enableNetwork(config.networkId, false);
            }
        }
    }

    @Override
    public void enableHotspot(Game.GameType gameType) {
        if(!isHotspotEnabled()) {
            // Client Wi-Fi is switched off before hosting.
            if(isEnabled()) {
                disable();
            }

            if(settingsWriteResultHandler != null) {
                application.unregisterActivityResultHandler(RequestCodes.REQUEST_WRITE_SETTINGS, settingsWriteResultHandler);
            }

            WifiConfiguration config = new WifiConfiguration();
            // The SSID is the configured prefix and the player name or device model joined by an
            // underscore, passed with the game's prime to generateAPName; searches later test
            // names with isAPNameValid against the same prime.
            String networkName = Config.getInstance().getProperty("wifiAPNamePrefix") + "_" + MyProfile.getNameOrDeviceModel();
            String key = MiscUtils.getPrimeKey(gameType);
            config.SSID = MiscUtils.generateAPName(networkName, Config.getInstance().getAsInt(key));

            try {
                Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
                method.invoke(wifiManager, config, true);
            } catch(Exception e) {
                Gdx.app.error(TAG, "Error when trying to enable hotspot", e);
                if(hotspotStateCallback != null) {
                    hotspotStateCallback.error(e);
                } else {
                    Gdx.app.error(TAG, "Callback is null when trying to notify of error");
                }
            }
        }
    }

    AutoConnectionManager getAutoConnectionManager() {
        return autoConnectionManager;
    }

    @Override
    public int getGateway() {
        // The DHCP gateway as an int; when joined to a game hotspot this is the hosting device,
        // which callers turn into a server address with NetworkUtils.intAddressToString.
        return wifiManager.getDhcpInfo().gateway;
    }

    @Override
    public String getHotspotName() {
        try {
            // Reads the hosted AP's configuration reflectively; any failure yields null.
            Method method = wifiManager.getClass().getDeclaredMethod("getWifiApConfiguration");
            WifiConfiguration wifiConf = (WifiConfiguration) method.invoke(wifiManager);
            return wifiConf.SSID;
        } catch(Exception e) {
            Gdx.app.error(TAG, "Error when trying to check whether hotspot is on", e);
        }
        return null;
    }

    ClientCallbacks.ServerSearchCallback getHotspotSearchCallback() {
        return hotspotScanner;
    }

    public String getLastNetworkSSID() {
        return lastNetworkSSID;
    }

    @Override
    public String getNetworkName() {
        String networkSSID = null;
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if(wifiInfo == null) {
            // the device is not connected to any wifi ap
        } else {
            networkSSID = wifiInfo.getSSID();
            // Android wraps the SSID in double quotes when it decodes as text, so a reported
            // "Table_x" becomes Table_x; other forms come back unchanged.
            if(networkSSID.charAt(0) == '"' && networkSSID.charAt(networkSSID.length() - 1) == '"') {
                networkSSID = networkSSID.substring(1, networkSSID.length() - 1);
            }
        }
        return networkSSID;
    }

    WifiManager getWifiManager() {
        return wifiManager;
    }

    @Override
    public boolean isCurrentNetworkValidHotspot(Game.GameType gameType) {
        // Hosting is checked before joining, so a device running a hotspot is judged by its own AP
        // name.
        if(isHotspotEnabled()) {
            return isAPNameValid(getHotspotName(), gameType);
        } else if(isNetworkConnected()) {
            return isAPNameValid(getNetworkName(), gameType);
        } else {
            return false;
        }
    }

    @Override
    public boolean isEnabled() {
        return wifiManager.isWifiEnabled();
    }

    @Override
    public boolean isHotspotEnabled() {
        try {
            // isWifiApEnabled is hidden, hence reflection with setAccessible; any failure reads as
            // off.
            Method method = wifiManager.getClass().getDeclaredMethod("isWifiApEnabled");
            method.setAccessible(true);
            return(Boolean) method.invoke(wifiManager);
        } catch(Exception e) {
            Gdx.app.error(TAG, "Error when trying to check whether hotspot is on", e);
        }
        return false;
    }

    @Override
    public boolean isHotspotSupported() {
        return true;
    }

    @Override
    public boolean isNetworkConnected() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Only a connected Wi-Fi link counts; mobile data or no active network gives false.
        return(networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
    }

    @Override
    public boolean isNetworkHotspot() {
        // A null game type accepts an SSID valid for any game.
        return isHotspotEnabled() || isAPNameValid(getNetworkName(), null);
    }

    @Override
    public void monitorConnection(ConnectionStateCallback callback) {
        // The dispatcher ignores null and already registered callbacks, so the count below only
        // rises for a new one.
        connectionStateEventDispatcher.registerConnectionStateCallback(callback);
        // Uses the connected flag as it stood before this call, since the flag is refreshed only
        // below.
        if(isConnected()) {
            setLastNetworkSSID(getNetworkName());
        }
        // The connectivity receiver is registered only when the count goes from 0 to 1; later
        // callbacks share it.
        if(connectionStateEventDispatcher.getCallbackCount() == 1) {
            this.connected = isNetworkConnected() || isHotspotEnabled();
            monitoring = true;
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            application.registerReceiver(receiver, filter);
        }
    }

    /**
     * Pauses auto connect. If auto connect hasn't been started, this method has no effect.
     */
    @Override
    public void pauseAutoConnect() {
        if(autoConnectionManager != null) {
            autoConnectionManager.setAutoConnect(false);
        }
    }

    /**
     * Resumes auto connect. If auto-connect hasn't been started, this method has no effect.
     */
    @Override
    public void resumeAutoConnect() {
        if(autoConnectionManager != null) {
            autoConnectionManager.setAutoConnect(true);
        }
    }

    /**
     * Keeps, in scan order, the results whose SSID is valid for the game of the latest hotspot
     * search.
     */
    List<ScanResult> selectValidNames(List<ScanResult> scanResults) {
        List<ScanResult> validResults = new LinkedList<ScanResult>();
        String primeKey = MiscUtils.getPrimeKey(searchGameType);
        int prime = Config.getInstance().getAsInt(primeKey);
        for(ScanResult scanResult: scanResults) {
            if(MiscUtils.isAPNameValid(scanResult.SSID, prime)) {
                validResults.add(scanResult);
            }
        }
        return validResults;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setLastNetworkSSID(String lastNetworkSSID) {
        this.lastNetworkSSID = lastNetworkSSID;
    }

    @Override
    public void startHotspotMonitor(HotspotStateCallback hotspotStateCallback) {
        // A runnable is built when no monitor thread exists yet, or when a different non-null
        // callback is given; a thread keeps its runnable, so the old thread is stopped and a new
        // one runs it. Otherwise the existing thread is just resumed.
        if(hotspotMonitorThread == null || (hotspotStateCallback != null && !hotspotStateCallback.equals(this.hotspotStateCallback))) {
            this.hotspotStateCallback = hotspotStateCallback;
            HotspotMonitorRunnable runnable = new HotspotMonitorRunnable(this, this.hotspotStateCallback);
            if(hotspotMonitorThread != null) {
                // The old thread is stopped because it keeps the callback it was built with.
                hotspotMonitorThread.stopThread();
            }
            hotspotMonitorThread = new PauseableThread(runnable);
            hotspotMonitorThread.start();
        } else {
            hotspotMonitorThread.onResume();
        }
    }

    @Override
    public void startHotspotSearch(ClientCallbacks.ServerSearchCallback serverSearchCallback, Game.GameType gameType) {
        // Stored first so selectValidNames filters by this game, even when the call only resumes a
        // paused search.
        searchGameType = gameType;
        if(!isEnabled()) {
            enable();
        }
        // First search, or a restart after a callback change: scan results get their receiver and
        // the scanner runs on its own thread, asking for scans while not paused.
        if(hotspotScanner == null) {
            IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            application.registerReceiver(scanReceiver, filter);
            hotspotScanner = new HotspotScanner(serverSearchCallback, wifiManager);
            hotspotScannerThread = new PauseableThread(hotspotScanner);
            hotspotScannerThread.start();
            serverSearchCallback.searchStarted();

            // If already on a valid game hotspot, the gateway is reported at once as the server,
            // with the server name derived from the SSID.
            if(isNetworkConnected()) {
                if(isCurrentNetworkValidHotspot(gameType)) {
                    Gdx.app.debug(TAG, "Already connected to a valid hotspot");
                    int serverIntAddr = getGateway();
                    String serverAddr = NetworkUtils.intAddressToString(serverIntAddr);
                    WifiNode wifiNode = new WifiNode(serverAddr, null, MiscUtils.getServerNameFromAPName(getNetworkName()), null);
                    serverSearchCallback.serverFound(wifiNode);
                }
            }
        } else {
            // A paused search resumes with the same callback; a different callback discards the
            // scanner, stops its thread and starts over through the first branch. A running search
            // is left as it is.
            if(hotspotScannerThread.isPaused()) {
                if(!hotspotScanner.getCallback().equals(serverSearchCallback)) {
                    hotspotScanner = null;
                    hotspotScannerThread.stopThread();
                    startHotspotSearch(serverSearchCallback, gameType);
                } else {
                    hotspotScannerThread.onResume();
                }
            } else {
                Gdx.app.error(TAG, "startHotspotSearch() called when already searching");
            }
        }
    }

    @Override
    public void stopHotspotMonitor() {
        if(hotspotMonitorThread == null) {
            Gdx.app.error(TAG, "call to stopHotspotMonitor() but monitor thread is null");
        } else {
            // Pauses rather than stops, so startHotspotMonitor with the same or a null callback
            // resumes this thread.
            hotspotMonitorThread.onPause();
        }
    }

    @Override
    public void stopHotspotSearch() {
        if(hotspotScanner == null) {
            Gdx.app.error(TAG, "stopHotspotSearch() called before startHotspotSearch()");
        } else {
            // Pausing keeps the scanner and its receiver, so a later start with the same callback
            // resumes instead of rebuilding.
            hotspotScannerThread.onPause();
        }
    }

    @Override
    public void stopMonitoringConnection(ConnectionStateCallback callback) {
        if(!monitoring) {
            Gdx.app.error(TAG, "stopMonitoringConnection() called before monitorConnection()");
        } else {
            connectionStateEventDispatcher.unregisterConnectionStateCallback(callback);
            // The receiver goes away only once the last callback is removed.
            if(connectionStateEventDispatcher.getCallbackCount() == 0) {
                monitoring = false;
                application.unregisterReceiver(receiver);
            }
        }
    }
}
