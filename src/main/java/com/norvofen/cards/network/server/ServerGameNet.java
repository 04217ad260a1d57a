/*
 * Shared server-side network base: subclasses supply the waiting lifecycle and the client list,
 * while this class keeps two listener lists and routes outgoing messages over whatever
 * getClients() returns. Listeners register once each, and the call* methods fire them in
 * registration order when waiting changes or a client connects or fails. Sending, disconnecting
 * and clearing all walk getClients(), so that list decides which peers exist.
 */
package com.norvofen.cards.network.server;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.network.GameNet;
import com.norvofen.cards.network.NetworkNode;
import com.norvofen.cards.network.messages.dto.Message;
import com.norvofen.cards.util.Game;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * Base class for Network Managers on the server side. These handle managing the clients and those
 * clients are what set the ServerGameNet apart from GameNet.
  */
@SuppressWarnings("WeakerAccess")
public abstract class ServerGameNet extends GameNet {
    private static final String TAG = "ServerGameNetManager";
    /**
     * LinkedLists keep registration order as notification order; contains and remove compare with
     * equals, so an equal callback counts as the same listener.
     */
    protected List<ServerCallbacks.WaitStatusCallback> waitStatusCallbacks = new LinkedList<>();
    protected List<ServerCallbacks.ClientConnectionCallback> clientConnectionCallbacks =
        new LinkedList<>();

    public abstract void startWaiting(Game.GameType gameType) throws IOException;
    public abstract void stopWaiting() throws IOException;
    public abstract boolean isWaiting();
    /**
     * removePeers clears this list in place, so implementations must return their live, mutable
     * client list rather than a copy.
     */
    public abstract List<NetworkNode> getClients();
    public abstract int getClientNumber();

    public void registerWaitStatusListener(ServerCallbacks.WaitStatusCallback callback) {
        // A duplicate registration is logged and ignored, so each listener runs at most once per
        // event.
        if (waitStatusCallbacks.contains(callback)) {
            Gdx.app.error(TAG, "Not registering already registered wait status callback " +
                                   callback.getClass().getName());
        } else {
            waitStatusCallbacks.add(callback);
        }
    }

    public void unregisterWaitStatusListener(ServerCallbacks.WaitStatusCallback callback) {
        // Removing a callback that was never registered changes nothing.
        waitStatusCallbacks.remove(callback);
    }

    public void callWaitStart() {
        for (ServerCallbacks.WaitStatusCallback callback: waitStatusCallbacks) {
            callback.waitStart();
        }
    }

    public void callWaitEnd() {
        for (ServerCallbacks.WaitStatusCallback callback: waitStatusCallbacks) {
            callback.waitEnd();
        }
    }

    public void registerClientConnectionListener(ServerCallbacks.ClientConnectionCallback callback) {
        if (clientConnectionCallbacks.contains(callback)) {
            Gdx.app.error(TAG, "Not registering already registered client connection listener " + callback
                .getClass().getName());
        } else {
            clientConnectionCallbacks.add(callback);
        }
    }

    public void unregisterClientConnectionListener(ServerCallbacks.ClientConnectionCallback callback) {
        clientConnectionCallbacks.remove(callback);
    }

    public void callClientConnected(NetworkNode client) {
        for (ServerCallbacks.ClientConnectionCallback cb: clientConnectionCallbacks) {
            cb.clientConnected(client);
        }
    }

    public void callConnectionError(Throwable t) {
        for (ServerCallbacks.ClientConnectionCallback cb: clientConnectionCallbacks) {
            cb.connectionError(t);
        }
    }

    @Override
    public void disconnectPeers() {
        Gdx.app.debug(TAG, "disconnectPeers(): disconnecting peers");
        // A null client list is only logged, and no peer is disconnected.
        if (getClients() == null) {
            Gdx.app.error(TAG, "getClients() returned null in disconnectPeers()");
        } else {
            for (NetworkNode peer : getClients()) {
                peer.disconnect();
            }
        }
    }

    @Override
    public void removePeers() {
        Gdx.app.debug(TAG, "removePeers(): removing peers");
        if (getClients() == null) {
            Gdx.app.error(TAG, "clients null when removePeers() called");
        } else {
            // Clears the subclass's own list through the returned reference; this drops the peers
            // only because getClients() hands back the live list.
            getClients().clear();
        }
    }

    /**
     * Exclude the NetworkNode (client) and include the rest
     */
    public void sendToAllExcept(final Message xmit, final NetworkNode exclude) {
        for (NetworkNode client: getClients()) {
            // Matching uses equals, so passing null as exclude sends to every client.
            if (!client.equals(exclude)) {
                client.sendMessage(xmit);
            }
        }
    }

    /**
     * Send all messages to one player (sequentially) NetworkNode
     */
    public void sendAllTo(String networkAddress, List<Message> messages) {
        for (NetworkNode client: getClients()) {
            // Every client whose address equals networkAddress gets the whole list in order; if
            // none matches, nothing is sent.
            if (client.getAddress().equals(networkAddress)) {
                for (Message message : messages) {
                    client.sendMessage(message);
                }
            }
        }
    }

    /**
     * Send to one player particular (by address) NetworkNode
     */
    public void sendTo(String networkAddress, Message message) {
        for (NetworkNode client: getClients()) {
            // Scans all clients instead of stopping at the first match, so each client sharing
            // that address receives the message.
            if (client.getAddress().equals(networkAddress)) {
                client.sendMessage(message);
            }
        }
    }

    /**
     * Send to every connected client
     */
    @Override
    public void sendToAll(Message message) {
        for (NetworkNode client: getClients()) {
            client.sendMessage(message);
        }
    }
}
