/*
 * Client-side Bluetooth game networking that connects the inherited ClientGameNet callback lists
 * to the BluetoothProvider singleton. findServer starts discovery with this object as the
 * DiscoverCallback, and each found node is recorded by address and reported to the search
 * listeners. connectServer asks the provider to connect, passing this object as both the
 * connection callback and the socket callback. On success the node becomes the server, connected
 * listeners are notified and discovery is stopped. BluetoothProvider.instance must be assigned
 * before any method here runs.
 */
package com.norvofen.cards.network.providers.bluetooth;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.network.NetworkNode;
import com.norvofen.cards.network.client.ClientCallbacks;
import com.norvofen.cards.network.client.ClientGameNet;
import com.norvofen.cards.network.socket.GameSocket;
import com.norvofen.cards.util.Game;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BluetoothClientGameNet extends ClientGameNet implements BluetoothProvider.ConnectionCallback,
        BluetoothProvider.DiscoverCallback {
    private static final String TAG = "BluetoothClientGNM";

    private BluetoothNode serverNode;
    /**
     * Found servers keyed by Bluetooth address. The first node seen for an address is kept, and
     * later reports for the same address do not replace it.
     */
    private Map<String, NetworkNode> foundServers;

    public BluetoothClientGameNet(
            ClientCallbacks.ServerSearchCallback serverSearchCallback,
            ClientCallbacks.ServerConnectionCallback serverConnectionCallback) {
        // Registers the given listeners in the lists inherited from ClientGameNet, which the call*
        // helpers notify.
        serverSearchCallbacks.add(serverSearchCallback);
        serverConnectionCallbacks.add(serverConnectionCallback);
        foundServers = new HashMap<String, NetworkNode>();
    }

    @Override
    public void connectServer(NetworkNode serverNode, Game.GameType gameType) throws IOException {
        // Only Bluetooth nodes are accepted here; any other NetworkNode makes this cast throw
        // ClassCastException.
        BluetoothNode btNode = (BluetoothNode) serverNode;
        BluetoothProvider.instance.connectToServer(btNode, this, gameType, this);
    }

    @Override
    public void connected(GameSocket socket, BluetoothNode node) {
        this.serverNode = node;
        // The server is stored before listeners are notified, so getServer already returns it
        // inside their callbacks. Discovery stops once a server is connected.
        callServerConnected(serverNode);
        stopSearch();
    }

    @Override
    public void connectionError(Throwable exception, BluetoothNode node) {
        callConnectionError(exception, node);
    }

    @Override
    public void discoveryEnded() {
        // Doesn't matter
    }

    @Override
    public void discoveryStarted() {
        callSearchStarted();
    }

    @Override
    public void dismantle() {
        // Discovery is stopped first, then peers are disconnected and finally removed from the
        // inherited bookkeeping.
        stopSearch();
        disconnectPeers();
        removePeers();
    }

    @Override
    public void findServer(Game.GameType gameType) throws Exception {
        // The provider reports failure as false, and that is turned into an exception for the
        // caller.
        if (!BluetoothProvider.instance.startDiscovery(this, gameType)) {
            throw new Exception("Unable to start discovering bluetooth devices");
        }
    }

    /**
     * Callback for when a new device is discovered on bluetooth
     * @param node - bluetooth node of the server
     */
    @Override
    public void found(final BluetoothNode node) {
        Gdx.app.debug(TAG, "found() called for " + node.getName());
        // Even when the address is already known, callServerFound still runs, so listeners can see
        // the same server more than once.
        if (!foundServers.containsKey(node.getAddress())) {
            foundServers.put(node.getAddress(), node);
        }
        callServerFound(node);
    }

    @Override
    public Map<String, NetworkNode> getFoundServers() {
        // Returns the map itself, so callers see entries added later.
        return this.foundServers;
    }

    public Set<BluetoothNode> getPairedDevices() {
        return BluetoothProvider.instance.getPairedDevices();
    }

    @Override
    public NetworkNode getServer() {
        return this.serverNode;
    }

    @Override
    public GameSocket getServerSocket() {
        // Requires a server to have been connected or set; while serverNode is null this call
        // throws NullPointerException.
        return serverNode.getSocket();
    }

    @Override
    public void handlePeerDisconnection(NetworkNode node) {
        // Doesn't matter for client
    }

    @Override
    public boolean isConnecting() {
        return BluetoothProvider.instance.isConnecting();
    }

    @Override
    public void setServer(NetworkNode server) {
        // Null clears the server. A non-Bluetooth node is only logged, and the previous server is
        // kept.
        if (server == null) {
            this.serverNode = null;
        } else  if (server instanceof BluetoothNode) {
             this.serverNode = (BluetoothNode) server;
        } else {
            Gdx.app.error(TAG, "serverNode provided to setServer not instance of BluetoothNode");
        }
    }

    @Override
    public void stopConnecting() throws IOException {
        BluetoothProvider.instance.stopConnecting();
    }

    @Override
    public void stopSearch() {
        // The provider's result is only logged; a false value is not reported to the caller.
        boolean stopped = BluetoothProvider.instance.stopDiscovery();
        Gdx.app.debug(TAG, "stopSearch() = " + stopped);
    }
}
