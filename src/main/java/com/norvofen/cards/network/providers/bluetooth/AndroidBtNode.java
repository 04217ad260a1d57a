/*
 * Bluetooth node backed by a BluetoothDevice, holding an optional AndroidBtSocket and socket
 * callback. Its channel starts when it is built with both, or when setSocket receives a different
 * non-null socket. getName prefers a name set by setName.
 */
package com.norvofen.cards.network.providers.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.norvofen.cards.network.socket.GameSocket;

import java.io.IOException;

public class AndroidBtNode extends BluetoothNode {
    private BluetoothDevice bluetoothDevice;
    private AndroidBtSocket socket;
    private GameSocket.SocketCallback socketCallback;
    private String name;

    public AndroidBtNode(BluetoothDevice bluetoothDevice, AndroidBtSocket socket, GameSocket.SocketCallback callback) throws IOException {
        this.bluetoothDevice = bluetoothDevice;
        this.socket = socket;
        this.socketCallback = callback;
        if (this.socket != null && this.socketCallback != null) startChannel();
    }

    @Override
    public String getAddress() {
        return bluetoothDevice.getAddress();
    }

    @Override
    public Object getImplementation() {
        return bluetoothDevice;
    }

    @Override
    public String getName() {
        // Falls back from the set name to the device name to the address, so a device with no name
        // and no set name shows as its address.
        String btName;
        if (name != null) {
            btName = name;
        } else {
            btName = bluetoothDevice.getName();
            if (btName == null) {
                btName = bluetoothDevice.getAddress();
            }
        }
        return btName;
    }

    @Override
    public GameSocket getSocket() {
        return socket;
    }

    @Override
    public GameSocket.SocketCallback getSocketCallback() {
        return socketCallback;
    }

    @Override
    public boolean isConnected() {
        return socket != null && !socket.isClosed();
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setSocket(BtSocket socket) throws IOException {
        // changed is worked out before the field is replaced. Passing the same socket again, or
        // null, doesn't restart the channel, though null still clears the stored socket.
        // Non-Android sockets fail the cast.
        boolean changed = socket != null && !socket.equals(this.socket);
        this.socket = (AndroidBtSocket) socket;
        if (changed) startChannel();
    }

    @Override
    public void setSocketCallback(GameSocket.SocketCallback socketCallback) {
        this.socketCallback = socketCallback;
    }
}
