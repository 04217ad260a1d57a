/*
 * Platform-neutral contract for Bluetooth: capability checks, enabling, discoverability,
 * listening, discovery, connecting and receiver cleanup. Code in this package reaches it only
 * through the static instance field, which a platform implementation must assign before use.
 * Results come back asynchronously through the nested callback interfaces. Getters expose the
 * stored callbacks so a broadcast receiver can route system events to them.
 */
package com.norvofen.cards.network.providers.bluetooth;

import com.norvofen.cards.network.server.ServerCallbacks;
import com.norvofen.cards.network.socket.GameSocket;
import com.norvofen.cards.util.Game;

import java.io.IOException;
import java.util.Set;

public abstract class BluetoothProvider {

    /**
     * Null until a platform implementation assigns it. Every game-net class in this package
     * dereferences it directly.
     */
    public static BluetoothProvider instance = null; // Singleton Pattern

    // Checks
    public abstract boolean isSupported();
    public abstract boolean isEnabled();
    public abstract boolean isDiscoverable();

    // Actions
    public abstract void requestEnable(EnableRequestCallback callback);
    public abstract void requestDiscoverable(EnableRequestCallback callback,
                                             ServerCallbacks.WaitStatusCallback discoverableCallback);
    public abstract void startMonitoringState(StateChangeCallback callback);

    /**
     * The connection callback fires once per accepted client. BluetoothServerGameNet passes itself
     * as both this callback and the socket callback.
     */
    public abstract void startListening(ConnectionCallback callback, Game.GameType gameType,
                                        GameSocket.SocketCallback socketCallback) throws IOException;
    public abstract void stopListening() throws IOException;
    public abstract boolean isListening();
    public abstract boolean isConnecting();
    /**
     * Returns false when discovery could not start, which BluetoothClientGameNet turns into an
     * exception.
     */
    public abstract boolean startDiscovery(DiscoverCallback callback, Game.GameType gameType);
    public abstract boolean stopDiscovery();
    public abstract boolean isDiscovering();
    public abstract void stopConnecting() throws IOException;
    public abstract void connectToServer(BluetoothNode serverNode,
                                         ConnectionCallback connectionCallback,
                                         Game.GameType gameType,
                                         GameSocket.SocketCallback socketCallback) throws IOException;
    public abstract void stopMonitoringState();



    // Getters and Setters
    public abstract void setDiscoverableCallback(ServerCallbacks.WaitStatusCallback discoverableCallback);
    public abstract EnableRequestCallback getEnableRequestCallback();
    public abstract StateChangeCallback getStateChangeCallback();
    public abstract Set<BluetoothNode> getPairedDevices();
    public abstract ServerCallbacks.WaitStatusCallback getDiscoverableCallback();

    // Cleanups
    public abstract void deregisterReceivers();



    // Callbacks
    public interface EnableRequestCallback {
        void accept();
        void reject();
        void error();
    }

    public interface StateChangeCallback {
        void enabling();
        void enabled();
        void disabling();
        void disabled();
    }

    /**
     * Used on the server side for each client that joins, and on the client side for the server
     * being joined. The node identifies the peer in both cases.
     */
    public interface ConnectionCallback {
        void connected(GameSocket socket, BluetoothNode serverNode);
        void connectionError(Throwable exception, BluetoothNode peernode);
    }
    /**
     * DiscoverThread both implements this interface to receive raw events and holds another
     * instance to which it forwards only matching devices.
     */
    public interface DiscoverCallback {
        void discoveryStarted();
        void found(BluetoothNode serverNode);
        void discoveryEnded();
    }
}
