/*
 * Thread that accepts a fixed number of incoming Bluetooth RFCOMM clients for one game. The
 * constructor renames the local adapter to a name built from a configured prefix, the profile or
 * device name and a per-game config value. It then opens a server socket under the game's
 * configured service name and UUID. run accepts clients until the count reaches zero and hands
 * each socket to the ConnectedCallback; any accept error ends the loop. cancel closes the server
 * socket, which makes a blocked accept throw and so ends the thread.
 */
package com.norvofen.cards.network.providers.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.config.Config;
import com.norvofen.cards.facebookIntegration.MyProfile;
import com.norvofen.cards.util.Game;
import com.norvofen.cards.util.MiscUtils;

import java.io.IOException;
import java.util.UUID;

class BluetoothListener extends Thread {
    private static final String TAG = "ListenThread";
    private BluetoothServerSocket serverSocket;
    /**
     * Connections still to accept, decremented once per accepted client.
     */
    private int numberOfConnections;
    private AndroidBluetoothProvider.ConnectedCallback callback;
    private boolean listening;

    BluetoothListener(BluetoothAdapter adapter, AndroidBluetoothProvider.ConnectedCallback callback,
                      int numberOfConnections, Game.GameType gameType) throws IOException {

        String prefix = Config.getInstance().getProperty("wifiAPNamePrefix");
        // The adapter name is set before listening starts, because it is the name clients see
        // during discovery and that DiscoverThread checks with isAPNameValid.
        adapter.setName(
                MiscUtils.generateAPName(prefix + "_" + MyProfile.getNameOrDeviceModel(),
                Config.getInstance().getAsInt(MiscUtils.getPrimeKey(gameType))));

        UUID uuid = UUID.fromString(Config.getInstance().getProperty(MiscUtils.getBtUUIDKey(gameType)));
        Gdx.app.debug(TAG, "UUID = " + uuid.toString());
        serverSocket = adapter.listenUsingRfcommWithServiceRecord(
                Config.getInstance().getProperty(MiscUtils.getBtServiceNameKey(gameType)),
                uuid);

        this.numberOfConnections = numberOfConnections;
        this.callback = callback;
    }

    void cancel() throws IOException {
        serverSocket.close();
    }

    public boolean isListening() {
        return this.listening;
    }

    @Override
    public void run() {
        listening = true;
        BluetoothSocket socket = null;
        // For example, with 3 the loop accepts three sockets, calling the callback and
        // decrementing after each, and exits when the count reaches 0.
        while (numberOfConnections > 0) {
            try {
                socket = serverSocket.accept();
            } catch (IOException e) {
                Gdx.app.error(TAG, "Error listening for bluetooth clients", e);
                break;
            }

            // A null socket does not use up one of the connections.
            if (socket != null) {
                // A Client Connected
                callback.connected(socket);
                numberOfConnections--;
            }
        }

        listening = false;

        // The socket is closed here only after every expected client arrived. On the error path
        // the count is still positive, so this block is skipped.
        if (numberOfConnections <= 0) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                Gdx.app.error(TAG, "Error closing bluetooth socket", e);
            }
        }
    }

}
