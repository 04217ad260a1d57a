/*
 * Server-side Bluetooth game networking on top of ServerGameNet. startWaiting asks the provider to
 * listen, passing this object as both the connection callback and the socket callback. Each
 * connecting client is added to the clients list and reported to the wait-status listeners while
 * listening is active. Disconnected peers are removed from the list. The waiting state is not
 * stored here; it is read from the provider's listening flag.
 */
package com.norvofen.cards.network.providers.bluetooth;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.network.NetworkNode;
import com.norvofen.cards.network.server.ServerCallbacks;
import com.norvofen.cards.network.server.ServerGameNet;
import com.norvofen.cards.network.socket.GameSocket;
import com.norvofen.cards.util.Game;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class BluetoothServerGameNet extends ServerGameNet implements BluetoothProvider.ConnectionCallback {
    private static final String TAG = "BluetoothServerGameNet";

    private List<NetworkNode> clients;

    public BluetoothServerGameNet(ServerCallbacks.WaitStatusCallback waitStatusCallback) {
        waitStatusCallbacks.add(waitStatusCallback);
        clients = new LinkedList<NetworkNode>();
    }

    @Override
    public void connected(GameSocket socket, BluetoothNode node) {
        // The client is added before the listening check, so one arriving after listening stopped
        // still counts in getClientNumber even though no listener is told.
        clients.add(node);
        Gdx.app.debug(TAG, "Connected: " + node.getName());
        if(isWaiting()) {
            callClientConnected(node);
        } else {
            Gdx.app.error(TAG, "Connected: " + node.getName() + " when not connected");
        }
    }

    @Override
    public void connectionError(Throwable exception, BluetoothNode node) {
        // Only the exception is forwarded; the failing node is not passed on.
        callConnectionError(exception);
    }

    @Override
    public void dismantle() {
        // stopListening is called only when the provider reports it is listening, and an
        // IOException is logged so cleanup of peers still runs.
        if (BluetoothProvider.instance.isListening()) {
            try {
                BluetoothProvider.instance.stopListening();
            } catch (IOException e) {
                Gdx.app.error(TAG, "IOEx when trying to stop bluetooth listening in dismantle()");
            }
        }

        disconnectPeers();
        removePeers();
    }

    @Override
    public int getClientNumber() {
        return clients.size();
    }

    @Override
    public List<NetworkNode> getClients() {
        // Returns the live list, so callers see later additions and removals.
        return this.clients;
    }

    @Override
    public void handlePeerDisconnection(NetworkNode node) {
        // Removes the first element equal to the node; an unknown node leaves the list unchanged.
        clients.remove(node);
    }

    @Override
    public boolean isWaiting() {
        return BluetoothProvider.instance.isListening();
    }

    @Override
    public void startWaiting(Game.GameType gameType) throws IOException {
        BluetoothProvider.instance.startListening(this, gameType, this);
    }

    @Override
    public void stopWaiting() throws IOException {
        BluetoothProvider.instance.stopListening();
    }
}
