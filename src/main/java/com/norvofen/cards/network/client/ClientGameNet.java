/*
 * Client side of GameNet, where the only peer is one server node. It keeps three lists of UI
 * callbacks, and protected call helpers notify each registered callback in registration order;
 * subclasses implement searching and connecting. Peer operations such as sending, disconnecting
 * and removing are delegated to the server returned by getServer.
 */
package com.norvofen.cards.network.client;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.network.GameNet;
import com.norvofen.cards.network.NetworkNode;
import com.norvofen.cards.network.messages.dto.Message;
import com.norvofen.cards.network.socket.GameSocket;
import com.norvofen.cards.util.Game;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class ClientGameNet extends GameNet {
    private static final String TAG = "ClientGameNetManager";

    /**
     * Registration refuses duplicates, so each callback is notified at most once per event; the
     * lists are iterated directly, so a callback must not register or unregister during a
     * notification, or the LinkedList iterator throws ConcurrentModificationException.
     */
    protected List<ClientCallbacks.ServerSearchCallback> serverSearchCallbacks = new LinkedList<>();
    protected List<ClientCallbacks.ServerConnectionCallback> serverConnectionCallbacks = new LinkedList<>();
    protected List<ClientCallbacks.WarningCallback> warningCallbacks = new LinkedList<>();

    /**
     * Passes the same throwable and node to every connection callback; callWarnUpgrade and the
     * other call helpers fan out the same way.
     */
    protected void callConnectionError(Throwable t, NetworkNode n) {
        for(ClientCallbacks.ServerConnectionCallback cb : serverConnectionCallbacks) {
            cb.connectionError(t, n);
        }
    }

    protected void callSearchEnded() {
        for(ClientCallbacks.ServerSearchCallback cb : serverSearchCallbacks) {
            cb.searchEnded();
        }
    }

    protected void callSearchError(Throwable t) {
        for(ClientCallbacks.ServerSearchCallback cb : serverSearchCallbacks) {
            cb.searchError(t);
        }
    }

    protected void callSearchStarted() {
        for(ClientCallbacks.ServerSearchCallback cb : serverSearchCallbacks) {
            cb.searchStarted();
        }
    }

    protected void callServerConnected(NetworkNode n) {
        for(ClientCallbacks.ServerConnectionCallback cb : serverConnectionCallbacks) {
            cb.serverConnected(n);
        }
    }

    protected void callServerFound(NetworkNode n) {
        for(ClientCallbacks.ServerSearchCallback cb : serverSearchCallbacks) {
            cb.serverFound(n);
        }
    }

    /**
     * Notifies all registered warning callbacks of an upgrade warning.
     * @param upgradeRequired passed on to each warning callback
     */
    public void callWarnUpgrade(boolean upgradeRequired) {
        for(ClientCallbacks.WarningCallback cb : warningCallbacks) {
            cb.warnUpgrade(upgradeRequired);
        }
    }

    public abstract void connectServer(NetworkNode server, Game.GameType gameType) throws IOException;

    @Override
    public void disconnectPeers() {
        // A missing server is only logged, so calling this before connecting or after removePeers
        // does nothing else.
        if(getServer() == null) {
            Gdx.app.error(TAG, "getServer() returns null on disconnectPeers()");
        } else {
            getServer().disconnect();
        }
    }

    public abstract void findServer(Game.GameType gameType) throws Exception;

    public abstract Map<String, NetworkNode> getFoundServers();

    public abstract NetworkNode getServer();

    public abstract GameSocket getServerSocket();

    public abstract boolean isConnecting();

    /**
     * Does not register if already registered
     */
    public void registerServerConnectionCallback(ClientCallbacks.ServerConnectionCallback c) {
        // contains uses equals, so a different object equal to a registered one is also refused.
        if(serverConnectionCallbacks.contains(c)) {
            Gdx.app.error(TAG, "Not registering already registered server connection callback " +
                    c.getClass().getName());
        } else {
            serverConnectionCallbacks.add(c);
        }
    }

    /**
     * Does not register if already registered
     */
    public void registerServerSearchCallback(ClientCallbacks.ServerSearchCallback c) {
        if(serverSearchCallbacks.contains(c)) {
            Gdx.app.error(TAG, "Not registering already registered server search callback " +
                    c.getClass().getName());
        } else {
            serverSearchCallbacks.add(c);
        }
    }

    /**
     * Does not register if already registered
     */
    public void registerWarningCallback(ClientCallbacks.WarningCallback c) {
        if(warningCallbacks.contains(c)) {
            Gdx.app.error(TAG, "Not registering already registered warning callback " +
                    c.getClass().getName());
        } else {
            warningCallbacks.add(c);
        }
    }

    @Override
    public void removePeers() {
        // Clears the server through the subclass setter, after which disconnectPeers only logs an
        // error.
        setServer(null);
    }

    @Override
    public void sendToAll(Message message) {
        // Sending to all peers means sending to the server; getServer() must be non-null here.
        getServer().sendMessage(message);
    }

    public abstract void setServer(NetworkNode server);

    public abstract void stopConnecting() throws IOException;

    public abstract void stopSearch();

    public void unregisterServerConnectionCallback(ClientCallbacks.ServerConnectionCallback c) {
        // Removes the first matching callback; removing one that was never registered changes
        // nothing.
        serverConnectionCallbacks.remove(c);
    }

    public void unregisterServerSearchCallback(ClientCallbacks.ServerSearchCallback c) {
        serverSearchCallbacks.remove(c);
    }

    public void unregisterWarningCallback(ClientCallbacks.WarningCallback c) {
        warningCallbacks.remove(c);
    }
}
