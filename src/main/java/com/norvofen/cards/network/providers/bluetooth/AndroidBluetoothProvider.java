/*
 * Android side of the Bluetooth provider, built on the default BluetoothAdapter. Worker threads
 * connect (AndroidBtConnectorThread), accept (BluetoothListener) and discover (DiscoverThread),
 * and each new BluetoothSocket becomes an AndroidBtSocket tied to an AndroidBtNode before both go
 * to the caller's ConnectionCallback. Enable and discoverable prompts are started through the
 * AndroidLauncher and answered in onActivityResult through the stored EnableRequestCallback. One
 * BroadcastReceiver, built with this provider, is registered for adapter and discovery events, and
 * deregisterReceivers removes it together with the result handlers.
 */
package com.norvofen.cards.network.providers.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.ActivityResultHandler;
import com.norvofen.cards.AndroidLauncher;
import com.norvofen.cards.RequestCodes;
import com.norvofen.cards.config.Config;
import com.norvofen.cards.network.server.ServerCallbacks;
import com.norvofen.cards.network.socket.GameSocket;
import com.norvofen.cards.util.Game;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class AndroidBluetoothProvider extends BluetoothProvider implements ActivityResultHandler {

    private static final String TAG = "AndroidBluetoothProvider";
    private AndroidLauncher application;
    /**
     * Null when the device has no Bluetooth, which isSupported reports. The other methods use it
     * with no null check, so isSupported comes first.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Created on first need and reused by requestEnable, requestDiscoverable and startDiscovery,
     * so deregisterReceivers can unregister it with a single call.
     */
    private BroadcastReceiver receiver;
    /**
     * Set by the latest requestEnable or requestDiscoverable, so a newer request replaces the
     * callback that onActivityResult will answer.
     */
    private EnableRequestCallback enableRequestCallback;
    private StateChangeCallback stateChangeCallback;

    private ServerCallbacks.WaitStatusCallback discoverableCallback;
    /**
     * Only the latest connector thread, listener and discover thread are kept, and the is- and
     * stop- methods act on these.
     */
    private AndroidBtConnectorThread androidBtConnectorThread;
    private BluetoothListener bluetoothListener;
    private DiscoverThread discoverThread;

    public AndroidBluetoothProvider(AndroidLauncher application) {
        super();
        this.application = application;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Returns at once, because the connection is made on the connector thread, so callback runs on
     * that thread. The node's implementation must be a BluetoothDevice and the node must be an
     * AndroidBtNode. A failed first cast throws here; a failed second cast is reported through
     * connectionError.
     */
    @Override
    public void connectToServer(final BluetoothNode bluetoothNode, final ConnectionCallback callback, Game.GameType gameType, final GameSocket.SocketCallback socketCallback)
            throws IOException {
        ConnectedCallback connectedCallback = new ConnectedCallback() {
            @Override
            public void connected(BluetoothSocket socket) {
                Gdx.app.debug(TAG, "Connected to server  " + socket.getRemoteDevice().getName());
                // Built without a node; setNode links it once the caller's node is known.
                AndroidBtSocket btSocket = new AndroidBtSocket(socket.getRemoteDevice(), socket, null);
                try {
                    // The socket callback is set before setSocket, so it is in place when the node
                    // starts its channel for the new socket.
                    bluetoothNode.setSocketCallback(socketCallback);
                    btSocket.setNode((AndroidBtNode) bluetoothNode);
                    bluetoothNode.setSocket(btSocket);
                } catch (Exception e) {
                    Gdx.app.error(TAG, "Exception when trying to create BtNode with server", e);
                    connectionError(e);
                    return;
                }
                callback.connected(btSocket, bluetoothNode);
            }

            @Override
            public void connectionError(Throwable t) {
                Gdx.app.error(TAG, "Exception when trying to connect to server", t);
                callback.connectionError(t, bluetoothNode);
            }
        };

        BluetoothDevice implementation = (BluetoothDevice) bluetoothNode.getImplementation();
        androidBtConnectorThread = new AndroidBtConnectorThread(bluetoothAdapter, implementation, connectedCallback, gameType);
        androidBtConnectorThread.start();
    }

    @Override
    public void deregisterReceivers() {
        // Unregisters the receiver only if one was created, and removes the result handlers for
        // both request codes.
        if (receiver != null) application.unregisterReceiver(receiver);
        application.unregisterActivityResultHandler(RequestCodes.REQUEST_ENABLE_BT, this);
        application.unregisterActivityResultHandler(RequestCodes.REQUEST_DISCOVERABLE_BT, this);
    }

    public DiscoverThread getDiscoverThread() {
        return discoverThread;
    }

    @Override
    public ServerCallbacks.WaitStatusCallback getDiscoverableCallback() {
        return discoverableCallback;
    }

    @Override
    public EnableRequestCallback getEnableRequestCallback() {
        return enableRequestCallback;
    }

    @Override
    public Set<BluetoothNode> getPairedDevices() {
        // Paired devices get nodes with no socket and no socket callback, so no channel starts. A
        // device whose node can't be built is logged and left out, and no paired devices gives an
        // empty set.
        Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
        Set<BluetoothNode> bluetoothNodes = new HashSet<BluetoothNode>();
        for (BluetoothDevice btDevice : devices) {
            try {
                bluetoothNodes.add(new AndroidBtNode(btDevice, null, null));
            } catch (Exception e) {
                Gdx.app.error(TAG, "Exception when trying to create paired device bluetooth node", e);
                // skip this device
            }
        }

        return bluetoothNodes;
    }

    @Override
    public StateChangeCallback getStateChangeCallback() {
        return stateChangeCallback;
    }

    @Override
    public boolean isConnecting() {
        return androidBtConnectorThread != null && androidBtConnectorThread.isConnecting();
    }

    @Override
    public boolean isDiscoverable() {
        // A scan mode that is connectable but not discoverable counts as false.
        return bluetoothAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE;
    }

    @Override
    public boolean isDiscovering() {
        return discoverThread != null && discoverThread.isDiscovering();
    }

    @Override
    public boolean isEnabled() {
        return bluetoothAdapter.isEnabled();
    }

    @Override
    public boolean isListening() {
        return bluetoothListener != null && bluetoothListener.isListening();
    }

    @Override
    public boolean isSupported() {
        return bluetoothAdapter != null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both prompts answer the callback that requestEnable or requestDiscoverable stored. The
        // discoverable prompt grants with the duration in seconds instead of RESULT_OK.
        if (requestCode == RequestCodes.REQUEST_ENABLE_BT || requestCode == RequestCodes.REQUEST_DISCOVERABLE_BT) {
            // Without a stored callback, the answer is only logged.
            if (enableRequestCallback == null) {
                Gdx.app.error(TAG, "onActivityResult(): enableRequestCallback is null");
                return;
            }
            // RESULT_OK is -1 and RESULT_CANCELED is 0. An enable answer of -1 accepts, 0 rejects
            // and anything else is an error. A discoverable answer of 120 (the granted seconds) is
            // positive, so it accepts. Other request codes are ignored.
            if (resultCode == Activity.RESULT_OK || (requestCode == RequestCodes.REQUEST_DISCOVERABLE_BT && resultCode > 0)) {
                enableRequestCallback.accept();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                enableRequestCallback.reject();
            } else {
                Gdx.app.error(TAG, "Unknown response code " + resultCode + " for bluetooth enable/discoverable request");
                enableRequestCallback.error();
            }
        }
    }

    @Override
    public void requestDiscoverable(EnableRequestCallback callback, ServerCallbacks.WaitStatusCallback btWaitStatusCallback) {
        this.enableRequestCallback = callback;
        this.discoverableCallback = btWaitStatusCallback;
        if (!isDiscoverable()) {
            IntentFilter modeChangeFilter = new IntentFilter(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
            IntentFilter stateFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            // One receiver for every request, so deregisterReceivers() reaches all it registered.
            if (receiver == null) {
                receiver = new BluetoothBroadcastReceiver(this);
            }
            // Registered once per filter, and each request adds these registrations again to the
            // same receiver.
            application.registerReceiver(receiver, modeChangeFilter);
            application.registerReceiver(receiver, stateFilter);

            Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            // The configured btDiscoverableTime must parse as an integer, or Integer.valueOf
            // throws NumberFormatException before any prompt is shown.
            discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, Integer.valueOf(Config.getInstance().getProperty("btDiscoverableTime")));
            // Registered once however often the prompt is repeated, so each answer is reported once.
            application.unregisterActivityResultHandler(RequestCodes.REQUEST_DISCOVERABLE_BT, this);
            application.registerActivityResultHandler(RequestCodes.REQUEST_DISCOVERABLE_BT, this);
            application.startActivityForResult(discoverableIntent, RequestCodes.REQUEST_DISCOVERABLE_BT);
        }
    }

    @Override
    public void requestEnable(EnableRequestCallback callback) {
        this.enableRequestCallback = callback;
        if (isEnabled()) {
            enableRequestCallback.accept();
        } else {
            IntentFilter stateChangeFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            if (receiver == null) {
                receiver = new BluetoothBroadcastReceiver(this);
            }
            application.registerReceiver(receiver, stateChangeFilter);
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            application.unregisterActivityResultHandler(RequestCodes.REQUEST_ENABLE_BT, this);
            application.registerActivityResultHandler(RequestCodes.REQUEST_ENABLE_BT, this);
            application.startActivityForResult(enableBtIntent, RequestCodes.REQUEST_ENABLE_BT);
        }
    }

    @Override
    public void setDiscoverableCallback(ServerCallbacks.WaitStatusCallback discoverableCallback) {
        this.discoverableCallback = discoverableCallback;
    }

    /**
     * Registers the receiver for device-found, discovery-started and discovery-finished events,
     * then replaces the discover thread; always returns true.
     */
    @Override
    public boolean startDiscovery(DiscoverCallback discoverCallback, Game.GameType gameType) {
        IntentFilter deviceFoundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        IntentFilter discoveryStartFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        IntentFilter discoveryEndFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        if (receiver == null) {
            receiver = new BluetoothBroadcastReceiver(this);
        }
        application.registerReceiver(receiver, deviceFoundFilter);
        application.registerReceiver(receiver, discoveryStartFilter);
        application.registerReceiver(receiver, discoveryEndFilter);

        // A still-running earlier discover thread is cancelled before the new one starts.
        if (discoverThread != null && discoverThread.isAlive()) {
            discoverThread.cancel();
        }
        discoverThread = new DiscoverThread(bluetoothAdapter, discoverCallback, gameType);
        discoverThread.start();
        return true;
    }

    @Override
    public void startListening(final ConnectionCallback callback, Game.GameType gameType, final GameSocket.SocketCallback socketCallback) throws IOException {
        ConnectedCallback connectedCallback = new ConnectedCallback() {
            @Override
            public void connected(BluetoothSocket socket) {
                Gdx.app.debug(TAG, "Client " + socket.getRemoteDevice().getName() + " connected");
                AndroidBtSocket btSocket = new AndroidBtSocket(socket.getRemoteDevice(), socket, null);
                AndroidBtNode btNode;
                try {
                    // Socket and callback are both non-null here, so the node's constructor starts
                    // its channel at once, unlike the client path in connectToServer.
                    btNode = new AndroidBtNode(socket.getRemoteDevice(), btSocket, socketCallback);
                    btSocket.setNode(btNode);
                } catch (Exception e) {
                    Gdx.app.error(TAG, "Exception when trying to create bluetooth client node", e);
                    connectionError(e);
                    return;
                }

                callback.connected(btSocket, btNode);
            }

            @Override
            public void connectionError(Throwable t) {
                Gdx.app.error(TAG, "Exception when trying to accept bluetooth connection", t);
                // No node exists for a failed accept, so the node argument is null.
                callback.connectionError(t, null);
            }
        };
        bluetoothListener = new BluetoothListener(bluetoothAdapter, connectedCallback, 3, gameType);
        bluetoothListener.start();
    }

    @Override
    public void startMonitoringState(StateChangeCallback callback) {
        this.stateChangeCallback = callback;
    }

    /**
     * Cancelling closes the pending socket, which makes the blocked connect fail, so the connector
     * thread still reports connectionError. The field is then cleared, so a second call only logs.
     */
    @Override
    public void stopConnecting() throws IOException {
        if (androidBtConnectorThread == null) {
            Gdx.app.error(TAG, "stopConnecting() called before connectToServer()");
        } else {
            androidBtConnectorThread.cancel();
            androidBtConnectorThread = null;
        }
    }

    /**
     * Returns false only when discovery was never started. The thread is kept, so a later call
     * cancels it again.
     */
    @Override
    public boolean stopDiscovery() {
        if (discoverThread == null) {
            Gdx.app.debug(TAG, "DiscoverThread null: stopDiscovery called before startDiscovery");
            return false;
        }
        discoverThread.cancel();
        return true;
    }

    @Override
    public void stopListening() throws IOException {
        if (bluetoothListener == null) {
            Gdx.app.error(TAG, "stopListening() called before startListening()");
        } else {
            // Clearing the field makes isListening false, and a repeated stop only logs.
            bluetoothListener.cancel();
            bluetoothListener = null;
        }
    }

    @Override
    public void stopMonitoringState() {
        this.stateChangeCallback = null;
    }

    /**
     * Bridge from the worker threads to the provider; both methods run on the worker thread that
     * reports them.
     */
    interface ConnectedCallback {
        void connected(BluetoothSocket socket);

        void connectionError(Throwable t);
    }
}
