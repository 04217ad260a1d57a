/*
 * Thread that keeps Bluetooth discovery running until cancelled and filters the results for one
 * game type. It sits between the broadcast receiver and an outer DiscoverCallback. The receiver's
 * started and ended reports toggle the discovering flag, and its found reports are passed on only
 * for devices whose names are valid for the game, after renaming them to the server name. run
 * polls every 500 ms and restarts adapter discovery whenever it is not running. cancel stops the
 * adapter and sets stop, so the loop exits within one sleep and reports discoveryEnded to the
 * outer callback.
 */
package com.norvofen.cards.network.providers.bluetooth;

import android.bluetooth.BluetoothAdapter;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.util.Game;
import com.norvofen.cards.util.MiscUtils;

class DiscoverThread extends Thread implements BluetoothProvider.DiscoverCallback {
    private static final String TAG = "DiscoverThread";
    private BluetoothProvider.DiscoverCallback callback;
    private BluetoothAdapter adapter;
    /**
     * Volatile because broadcast callbacks write it while the run loop reads it.
     */
    private volatile boolean discovering;
    private Game.GameType gameType;
    // stop == true when cancel() is being called.
    private volatile boolean stop;

    DiscoverThread(BluetoothAdapter adapter, BluetoothProvider.DiscoverCallback callback, Game.GameType gameType) {
        this.adapter = adapter;
        this.callback = callback;
        this.gameType = gameType;
        this.discovering = false;
        this.stop = false;
    }

    /**
     * Stop discovering and request to stop the thread
     */
    void cancel() {
        adapter.cancelDiscovery();
        stop = true;
    }

    @Override
    public void discoveryEnded() {
        Gdx.app.debug(TAG, "Bluetooth discovery has ended");
        discovering = false;
    }

    @Override
    public void discoveryStarted() {
        Gdx.app.debug(TAG, "Bluetooth discovery has started");
        discovering = true;
    }

    @Override
    public void found(BluetoothNode serverNode) {
        if (callback != null) {
            Gdx.app.debug(TAG, "Bluetooth device has been discovered");
            if (MiscUtils.isAPNameValid(serverNode.getName(), gameType)) {
                // The node is renamed before forwarding, so the outer callback and the client's
                // found-server map see the server name instead of the advertised adapter name.
                serverNode.setName(MiscUtils.getServerNameFromAPName(serverNode.getName()));
                callback.found(serverNode);
            } else {
                Gdx.app.debug(TAG, "Device has invalid name: " + serverNode.getName());
            }
        } else {
            Gdx.app.error(TAG, "DiscoverCallback null when bluetooth device discovered");
        }
    }

    boolean isDiscovering() {
        // Reflects only whether the thread has been cancelled, not whether a scan is active, so it
        // stays true between scans.
        return !stop;
    }

    @Override
    public void run() {
        // Clears stop on entry, so cancel() only takes effect once run has started.
        stop = false;

        if (callback != null) {
            callback.discoveryStarted();
        } else {
            Gdx.app.error(TAG, "DiscoverCallback null when discovery started");
        }
        while (!stop) {
            // For example, when the receiver reports a scan has ended, discovering turns false and
            // the next tick restarts the scan. If startDiscovery returns false, discovering stays
            // false and the start is retried 500 ms later.
            if (!discovering) {
                boolean started = adapter.startDiscovery();
                if (started) {
                    Gdx.app.log(TAG, "started true");
                } else {
                    Gdx.app.error(TAG, "started false");
                }
                discovering = started;
            }

            try {
                Thread.sleep(500 /*ms*/);
            } catch (InterruptedException e) {
                Gdx.app.error(TAG, "Thread sleep interrupted", e);
                // An interrupt ends the loop, and discoveryEnded is still reported below.
                break;
            }
        }
        if (callback != null) {
            callback.discoveryEnded();
        } else {
            Gdx.app.error(TAG, "DiscoverCallback null when discovery ended");
        }
    }
}
