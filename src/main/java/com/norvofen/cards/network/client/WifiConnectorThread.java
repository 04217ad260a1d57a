/*
 * Makes one blocking TCP connection attempt to a Wi-Fi node's address and port on its own thread
 * and reports the socket or the failure through a callback. closeAfterConnecting lets another
 * thread withdraw interest: the callback is swapped for one that closes any socket that arrives
 * later and only logs errors.
 */
package com.norvofen.cards.network.client;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.network.NetworkNode;
import com.norvofen.cards.network.providers.wifi.WifiNode;

import java.io.IOException;
import java.net.Socket;

/**
 * Attempts to connect to another device in infinite time and at most once.
 */
public class WifiConnectorThread extends Thread {

    private static final String TAG = "WifiConnectorThread";

    /**
     * Volatile because closeAfterConnecting runs on another thread and run must see the
     * replacement.
     */
    private volatile ConnectionCallback callback;
    private String serverAddress;
    private WifiNode serverNode;
    private int serverPort;

    public WifiConnectorThread(final WifiNode serverNode,
                               int serverPort,
                               ConnectionCallback callback) {
        this.callback = callback;
        // The address is read once here, so later changes to the node do not affect this attempt.
        this.serverAddress = serverNode.getAddress();
        this.serverNode = serverNode;
        this.serverPort = serverPort;
    }

    public interface ConnectionCallback {
        void connected(Socket s);
        void connectorError(Throwable t, NetworkNode serverFailedTo);
    }

    /**
     * Replaces the callback so that a socket connected afterwards
     * is closed right away and errors are only logged.
     */
    public void closeAfterConnecting() {
        callback = new ConnectionCallback() {
            @Override
            public void connected(Socket s) {
                try {
                    s.close();

                } catch(IOException e) {
                    Gdx.app.error(TAG, "IOException when trying to close socket in " +
                            "closeAfterConnecting()");
                }
            }

            @Override
            public void connectorError(Throwable t, NetworkNode serverFailedTo) {
                Gdx.app.error(TAG, "Error in connection after closeAfterConnecting() called", t);
            }
        };
    }

    @Override
    public void run() {
            try {
                Gdx.app.debug(TAG, "Attempting connection to "+serverAddress+":"+
                        serverPort);
                // This constructor sets no connect timeout of its own, and an unresolvable host
                // raises UnknownHostException, which is an IOException and lands in the catch
                // below.
                Socket socket = new Socket(this.serverAddress, this.serverPort);
                callback.connected(socket);
            } catch(IOException e) {
                Gdx.app.error(TAG, "Connection to "+this.serverAddress+":"+this.serverPort+" failed", e);
                // Reports the node given at construction as the server that failed.
                callback.connectorError(e, serverNode);
            }
    }
}
