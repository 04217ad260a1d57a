/*
 * Game socket that also exposes the Bluetooth node it is tied to.
 */
package com.norvofen.cards.network.providers.bluetooth;

import com.norvofen.cards.network.socket.GameSocket;

interface BtSocket extends GameSocket {
    BluetoothNode getBtNode();
}
