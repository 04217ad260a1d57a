/*
 * Holds the two listener interfaces servers notify: waiting for players starting or ending, and a
 * client connecting or a connection failing.
 */
package com.norvofen.cards.network.server;

import com.norvofen.cards.network.NetworkNode;

public abstract class ServerCallbacks {
    public interface WaitStatusCallback {
        public void waitStart();
        public void waitEnd();
    }

    public interface ClientConnectionCallback {
        public void clientConnected(NetworkNode newClient);
        public void connectionError(Throwable t);
    }
}
