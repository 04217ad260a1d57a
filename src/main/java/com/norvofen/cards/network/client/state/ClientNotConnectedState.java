/*
 * Client state used while no server is connected. On enter it registers for server-connection
 * events on the ClientGameNet, and leave removes that registration. setStateMachine supplies the
 * ClientGameNet, so it must run before enter. When a server connects, the state machine first
 * switches to ClientWaitingState and then sends the introducing Discover. Connection errors are
 * only logged, and disconnects and messages are ignored in this state.
 */
package com.norvofen.cards.network.client.state;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.config.CurrentGame;
import com.norvofen.cards.facebookIntegration.MyProfile;
import com.norvofen.cards.network.MultiplayerState;
import com.norvofen.cards.network.NetworkNode;
import com.norvofen.cards.network.StateMachine;
import com.norvofen.cards.network.client.ClientCallbacks;
import com.norvofen.cards.network.client.ClientGameNet;
import com.norvofen.cards.network.client.ClientMultiplayerGame;
import com.norvofen.cards.network.messages.dto.Discover;
import com.norvofen.cards.network.messages.dto.Message;
import com.norvofen.cards.util.Game;

// State to indicate that we are not connected to any game
public class ClientNotConnectedState extends MultiplayerState implements ClientCallbacks.ServerConnectionCallback {
    private static final String TAG = "ClientNotConnectedState";
    private ClientMultiplayerGame multiplayerManager;
    /**
     * Null until setStateMachine runs, so enter and leave depend on that call having happened
     * first.
     */
    private ClientGameNet gameNet;

    public ClientNotConnectedState(ClientMultiplayerGame gameMultiplayerManager) {
        this.multiplayerManager = gameMultiplayerManager;
    }

    private void introduce(NetworkNode server) {
        // The protocol version sent here is what the server compares against its own, and the
        // server answers with its own Discover for ClientWaitingState to check.
        server.sendMessage(new Discover(Game.protocolVersion(), CurrentGame.getInstance().getGameType(),
                MyProfile.getNameOrDeviceModel()));
    }

    @Override
    public void connectionError(Throwable ex, NetworkNode node) {
        // Only logs the error; the state machine stays in this state.
        Gdx.app.error(TAG, "Server connection error", ex);
    }

    @Override
    public void disconnected(NetworkNode server) {

    }

    @Override
    public void enter() {
        // Registration is undone in leave, so once the machine moves on, later connections no
        // longer reach this state.
        gameNet.registerServerConnectionCallback(this);
    }

    @Override
    public void leave() {
        gameNet.unregisterServerConnectionCallback(this);
    }

    @Override
    public void messageReceived(NetworkNode server, Message message) {

    }

    /**
     * The waiting state is entered before the Discover goes out, so it is listening when the
     * server's answer (our own GameJoined first) arrives.
     */
    @Override
    public void serverConnected(NetworkNode server) {
        Gdx.app.debug(TAG, "serverConnected() called, sending discover id to server");
        // move to next state
        getStateMachine().setCurrentState(ClientWaitingState.class);

        introduce(server);
    }

    @Override
    public void setStateMachine(StateMachine stateMachine) {
        super.setStateMachine(stateMachine);
        // The cast requires the state machine's game net to be a ClientGameNet; any other type
        // throws ClassCastException here.
        gameNet = (ClientGameNet) getStateMachine().getGameNet();
    }
}
