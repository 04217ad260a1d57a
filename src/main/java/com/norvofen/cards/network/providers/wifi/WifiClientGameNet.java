/*
 * Runs the client side of finding and joining a game server over Wi-Fi. A search uses two sources
 * at once: a beacon listener thread that reports servers announcing themselves on the local
 * network, and the platform Wi-Fi provider's hotspot search, which calls back into this object.
 * Both fill the foundServers map, keyed by address, and pass results on to the registered search
 * callbacks. Connecting hands a WifiNode to its own connector thread, which calls back connected
 * or connectorError. The beacon thread is created once, then paused and resumed across searches,
 * and stopped only by dismantle.
 */
package com.norvofen.cards.network.providers.wifi;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.PauseableThread;
import com.badlogic.gdx.utils.StreamUtils;
import com.norvofen.cards.config.Config;
import com.norvofen.cards.network.NetworkNode;
import com.norvofen.cards.network.client.BeaconListener;
import com.norvofen.cards.network.client.ClientCallbacks;
import com.norvofen.cards.network.client.ClientGameNet;
import com.norvofen.cards.network.client.WifiConnectorThread;
import com.norvofen.cards.network.messages.dto.Discover;
import com.norvofen.cards.network.socket.GameSocket;
import com.norvofen.cards.util.Game;
import com.norvofen.cards.util.NetworkUtils;

import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;

/**
 * Wifi implementation of the <code>ClientGameNet</code>. Uses <code>WifiProvider</code>
 * implementation to handle hotspot searching. Uses Beaconing to discover servers
 * adhoc. Uses <code>WifiNode</code> to represent a server.
 */
public class WifiClientGameNet extends ClientGameNet
        implements BeaconListener.BeaconCallback, ClientCallbacks.ServerSearchCallback,
            WifiConnectorThread.ConnectionCallback {
    private static final String TAG = "WifiClientGNM";

    private WifiNode server;
    /**
     * Keyed by address string; emptied at the start and stop of each search and on dismantle.
     */
    private Map<String,NetworkNode> foundServers;

    private BeaconListener beaconListener;
    private PauseableThread beaconListenerThread;

    /**
     * constructor that adds the given callbacks to the list and initializes
     * the internal data structures
     *
     * @param connectionCallback used to report connection events
     * @param searchCallback used to report finding servers during {@link #findServer(Game.GameType)}
     */
    public WifiClientGameNet(ClientCallbacks.ServerConnectionCallback connectionCallback,
            ClientCallbacks.ServerSearchCallback searchCallback){
        serverSearchCallbacks.add(searchCallback);
        serverConnectionCallbacks.add(connectionCallback);

        foundServers = new HashMap<String, NetworkNode>();
    }

    @Override
    public void beaconError(Throwable e) {
        callSearchError(e);
    }

    @Override
    public void connectServer(NetworkNode server, Game.GameType gameType){
        if (server==null){
            Gdx.app.error(TAG,"server provided to connectServer() is null");
            return;
        }
        if (!(server instanceof WifiNode)){
            Gdx.app.error(TAG,"NetworkNode provided to connectServer() not instance of WifiNode");
            return;
        }

        // Stored before connecting so that connected() and isConnecting() act on this node.
        this.server=(WifiNode) server;

        Gdx.app.debug(TAG,"connectServer(): Attempting connection to server add " + server.getAddress());

        // The port is read from the "serverPort" config entry each time.
        int port=Config.getInstance().getAsInt("serverPort");

        this.server.connect(port, this);
    }

    @Override
    public void connected(Socket socket) {
        try {
            // Assigning a new socket starts the node's channel; if anything throws, the socket is
            // closed and a connection error is reported instead.
            server.setWifiSocket(new WifiSocket(socket, server));
            callServerConnected(server);
        }catch (Exception e){
            Gdx.app.error(TAG,"Exception when trying to assign socket to networkNode",e);
            StreamUtils.closeQuietly(socket);
            callConnectionError(e,server);
        }
    }

    @Override
    public void connectorError(Throwable e, NetworkNode node) {
        callConnectionError(e,node);
    }

    @Override
    public void dismantle() {
        // The thread exists only after findServer has run; beaconListener is created together with
        // it, so it is non-null here as well.
        if (beaconListenerThread != null) {
            beaconListenerThread.stopThread();
            beaconListener.interruptListening();
        }

        disconnectPeers();
        removePeers();

        foundServers.clear();
    }

    @Override
    public void findServer(Game.GameType gameType) throws SocketException {
        // Because the map is cleared, servers already seen in an earlier search are stored and
        // reported again.
        foundServers.clear();

        Gdx.app.debug(TAG, "findServer(): network name is " + WifiProvider.instance.getNetworkName());

        if (beaconListenerThread!=null){
            Gdx.app.debug(TAG,"Beacon listener already exists, " +
                    "resuming. Game type is "+gameType);
            // The reused listener gets the new game type before it resumes.
            if (beaconListener.getGameType()!=gameType){
                beaconListener.setGameType(gameType);
            }
            beaconListenerThread.onResume();
        }
        else {

            beaconListener = new BeaconListener(this,gameType);
            beaconListenerThread=new PauseableThread(beaconListener);
            beaconListenerThread.start();
        }

        // The provider reports hotspots back through this object's serverFound, searchEnded and
        // searchError.
        WifiProvider.instance.startHotspotSearch(this,gameType);
    }

    @Override
    public Map<String, NetworkNode> getFoundServers() {
        return foundServers;
    }

    @Override
    public NetworkNode getServer() {
        return server;
    }

    @Override
    public GameSocket getServerSocket() {
        // Needs a server to be set first, either through connectServer or setServer.
        return server.getSocket();
    }

    @Override
    public void handlePeerDisconnection(NetworkNode peerNode) {
        //do nothing, nothing stored in this class corresponding to disconnected peer
    }

    @Override
    public boolean isConnecting() {
        return server!=null && server.isConnecting();
    }

    @Override
    public void receivedDiscover(Discover packet, InetAddress srcAddr) {
        // The address is turned into a string key, so a second Discover from the same address
        // reuses the stored node.
        String strAddr= NetworkUtils.byteArrayAddressToString(srcAddr.getAddress());

        try {
            NetworkNode server;

            //check if it is found already
            if (!foundServers.containsKey(strAddr)) {
                Gdx.app.debug(TAG, "Found server at " + strAddr);

                // The node is built with no socket, the name carried in the packet, and this
                // object as its socket callback.
                server = new WifiNode(strAddr, null, packet.getName(), this);

                foundServers.put(strAddr, server);
            } else
                server = foundServers.get(strAddr);

            // Called for each Discover, repeats included, whereas serverFound reports an address
            // only the first time it is seen.
            callServerFound(server);
        }catch (Exception e){
            // A failure here is only logged and does not reach the search callbacks.
            Gdx.app.error(TAG,"Exception when trying to create server node",e);
        }
    }

    @Override
    public void searchEnded() {
        callSearchEnded();
    }

    @Override
    public void searchError(Throwable e) {
        callSearchError(e);
    }

    @Override
    public void searchStarted() {
        callSearchStarted();
    }

    @Override
    public void serverFound(NetworkNode server) {
        if (!foundServers.containsKey(server.getAddress())) {
            // The socket callback is set before storing so that socket events on this node are
            // routed here.
            server.setSocketCallback(this);
            foundServers.put(server.getAddress(), server);

            callServerFound(server);
        }
    }

    @Override
    public void setServer(NetworkNode server) {
        if (server == null)
            this.server = null;
        else if (server instanceof WifiNode)
            this.server = (WifiNode) server;
        else
            Gdx.app.error(TAG,"serverNode provided to setServer not instance of WifiNode");
    }

    @Override
    public void stopConnecting() {
        // The check keeps WifiNode from logging an error when no connection attempt is running.
        if (isConnecting())
            server.stopConnecting();
    }

    @Override
    public void stopSearch() {
        if (beaconListenerThread!=null) {
            // The thread is paused rather than stopped so that the next findServer can resume it.
            beaconListenerThread.onPause();
            beaconListener.interruptListening();
        }

        WifiProvider.instance.stopHotspotSearch();

        foundServers.clear();
    }
}
