/*
 * Adapts an Android BluetoothSocket to BtSocket. Streams and close pass straight through, and the
 * node is attached after construction with setNode. A readEnded flag set from outside counts
 * toward isClosed.
 */
package com.norvofen.cards.network.providers.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.network.NetworkNode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AndroidBtSocket implements BtSocket {

    private static final String TAG = "AndroidBtSocket";
    private BluetoothDevice device;
    private BluetoothSocket socket;
    /**
     * False until setReadEnded(true); once it is set, isClosed reports closed even if the socket
     * is still connected.
     */
    private boolean readEnded;
    private BluetoothNode node;

    public AndroidBtSocket(BluetoothDevice device, BluetoothSocket socket, BluetoothNode node) {
        this.device = device;
        this.socket = socket;
        this.node = node;
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    @Override
    public BluetoothNode getBtNode() {
        return node;
    }

    @Override
    public Object getImplementer() {
        return socket;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    @Override
    public NetworkNode getNode() {
        return node;
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    @Override
    public boolean isClosed() {
        // Closed if fetching the input stream throws or the socket isn't connected. A connected
        // socket counts as closed only when readEnded is set, so connected with readEnded false
        // gives false.
        try {
            socket.getInputStream();
        } catch (IOException e) {
            Gdx.app.debug(TAG, "IOException when trying to fetch InputStream in isClosed()", e);
            return true;
        }
        if (socket.isConnected()) {
            return isReadEnded();
        }
        return true;
    }

    @Override
    public boolean isReadEnded() {
        return readEnded;
    }

    /**
     * Accepts only an AndroidBtNode, while the constructor takes any BluetoothNode; getNode and
     * getBtNode return the same object.
     */
    public void setNode(AndroidBtNode node) {
        this.node = node;
    }

    @Override
    public void setReadEnded(boolean readEnded) {
        this.readEnded = readEnded;
    }
}
