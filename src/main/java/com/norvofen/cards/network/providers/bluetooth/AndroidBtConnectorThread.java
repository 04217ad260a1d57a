/*
 * Makes one outgoing RFCOMM connection. The constructor creates the socket for the UUID configured
 * for the game type, and run stops discovery and blocks in connect. The thread itself passes the
 * result to the ConnectedCallback. The connecting flag is true only while connect blocks.
 */
package com.norvofen.cards.network.providers.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.config.Config;
import com.norvofen.cards.util.Game;
import com.norvofen.cards.util.MiscUtils;

import java.io.IOException;
import java.util.UUID;

class AndroidBtConnectorThread extends Thread {
    private static final String TAG = "ConnectedThread";

    private BluetoothSocket socket;
    private BluetoothDevice device;
    private BluetoothAdapter adapter;
    private boolean connecting = false;
    private AndroidBluetoothProvider.ConnectedCallback callback;

    AndroidBtConnectorThread(BluetoothAdapter adapter, BluetoothDevice device, AndroidBluetoothProvider.ConnectedCallback callback, Game.GameType gameType) throws IOException {
        String uuidField = MiscUtils.getBtUUIDKey(gameType);
        // The config value must be a valid UUID string, or UUID.fromString throws
        // IllegalArgumentException from the constructor.
        UUID uuid = UUID.fromString(Config.getInstance().getProperty(uuidField));
        Gdx.app.debug(TAG, "UUID = " + uuid.toString());
        socket = device.createRfcommSocketToServiceRecord(uuid);
        this.device = device;
        this.adapter = adapter;
        this.callback = callback;
    }

    /**
     * Closing the socket from another thread aborts a blocking connect, which then takes the error
     * path in run.
     */
    void cancel() throws IOException {
        socket.close();
    }

    boolean isConnecting () {
        return connecting;
    }

    public void run() {
        // stop any running discovery before connecting
        adapter.cancelDiscovery();
        connecting = true;
        try {
            // connect to server
            socket.connect();
            // notify the application that connection has been established
            connecting = false;
            callback.connected(socket);
        } catch (IOException e) {
            // The failure is reported before the socket is closed. If closing fails too, callback
            // receives a second connectionError.
            connecting = false;
            Gdx.app.error(TAG, "Can't connect to the server", e);
            callback.connectionError(e);
            try {
                cancel();
            } catch (IOException e1) {
                Gdx.app.error(TAG, "Can't close socket after not being able to" +
                        "connect to server", e1);
                callback.connectionError(e1);
            }
        }
    }
}
