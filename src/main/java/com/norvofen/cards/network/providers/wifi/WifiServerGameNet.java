package com.norvofen.cards.network.providers.wifi;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.PauseableThread;
import com.badlogic.gdx.utils.StreamUtils;
import com.norvofen.cards.config.Config;
import com.norvofen.cards.network.NetworkNode;
import com.norvofen.cards.network.server.Beacon;
import com.norvofen.cards.network.server.ConnectionListener;
import com.norvofen.cards.network.server.ServerGameNet;
import com.norvofen.cards.util.Game;
import com.norvofen.cards.util.NetworkUtils;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.List;

/**
 * Wifi implementation of the basic <code>ServerGameNet</code> class. This Game
 * Network Manager will broadcast the beacon using <code>Beacon</code> and will
 * listen for connection using <code>ConnectionListener</code>.
 */
public class WifiServerGameNet extends ServerGameNet implements ConnectionListener.ConnectionCallback {
    private static final String TAG="WifiServerGameNet";

    private List<NetworkNode> clients;
    private PauseableThread beaconThread, listenerThread;
    private ConnectionListener connectionListener;

    private Game.GameType previousGameType;

    public WifiServerGameNet(){
        clients=new LinkedList<NetworkNode>();
        // The connection listener is built once and reused: started on the first wait, resumed on
        // later ones and paused by stopWaiting().
        listenerThread=new PauseableThread(connectionListener=new ConnectionListener(this, Config.getInstance().getAsInt("serverPort")));
    }

    @Override
    public void connected(Socket socket) {
        Gdx.app.debug(TAG,"Someone connected! Address is "+ socket.getInetAddress().getHostAddress());

        WifiNode client = null;
        try {
            // The client's name is not known yet, and this class handles its socket events.
            client = new WifiNode(NetworkUtils.inetAddressToString(socket.getInetAddress()),
                    socket, null, this);

            // Listed before its channel starts: the client's Discover may already wait in the
            // socket, and the GameJoined answering it goes only to listed clients. On any
            // exception the client is taken off the list again, its socket is closed, and it is
            // not reported.
            clients.add(client);

            client.startChannel();

            callClientConnected(client);
        }catch (Exception e){
            clients.remove(client);
            StreamUtils.closeQuietly(socket);
            Gdx.app.error(TAG,"exception when trying to create NetorkNode",e);
        }
    }

    @Override
    public void dismantle(){
        Gdx.app.debug(TAG,"Dismantling");

        if (beaconThread!=null)
            beaconThread.stopThread();
        listenerThread.stopThread();
        try {
            connectionListener.close();
        } catch (IOException e) {
            Gdx.app.error(TAG, "Error closing the server socket", e);
        }

        disconnectPeers();
        removePeers();
    }

    @Override
    public void error(Throwable e) {
        Gdx.app.error(TAG,"Wifi Server wait error",e);
        // A listener error also ends the waiting state for callers.
        callWaitEnd();
    }

    @Override
    public int getClientNumber() {
        return clients.size();
    }

    @Override
    public List<NetworkNode> getClients() {
        return clients;
    }

    @Override
    public void handlePeerDisconnection(NetworkNode peerNode) {
        // Keeps getClientNumber() in step with the clients still connected.
        clients.remove(peerNode);
    }

    @Override
    public boolean isWaiting() {
        // Waiting reflects only the listener thread, not the beacon.
        return !listenerThread.isPaused();
    }

    @Override
    public void startWaiting(Game.GameType gameType) throws SocketException, UnknownHostException {
        //call to this methods doesn't make sense if already hosting a hotspot
        if (!WifiProvider.instance.isNetworkHotspot())
        //fire up the beaconing if not already
        if (beaconThread!=null && gameType==previousGameType) {
            if (!beaconThread.isAlive())
                beaconThread.start();
            else
                beaconThread.onResume();
        }
        else{
            if (beaconThread!=null)
                beaconThread.stopThread();

            // Any previous beacon is stopped first so that only one beacon thread runs.
            beaconThread=new PauseableThread(new Beacon(gameType));
            beaconThread.start();
            previousGameType=gameType;
        }

        //fire up the listener if not already
        if (listenerThread.isAlive())
            listenerThread.onResume();
        else
            listenerThread.start();

        callWaitStart();
    }

    @Override
    public void stopWaiting() {
        // Pausing rather than stopping lets startWaiting() resume both threads.
        if (beaconThread!=null)
            beaconThread.onPause();

        listenerThread.onPause();
    }
}
