/*
 * Network node for Bluetooth that exposes the platform object behind it and accepts a BtSocket to
 * attach.
 */
package com.norvofen.cards.network.providers.bluetooth;

import com.norvofen.cards.network.NetworkNode;

import java.io.IOException;

public abstract class BluetoothNode extends NetworkNode {
    public abstract Object getImplementation();

    public abstract void setSocket(BtSocket socket) throws IOException;
}
