/*
 * Sets up the client side of a multiplayer game: a state machine wired to the game event
 * dispatcher and the client network, an empty client player set inside fresh game info, and three
 * states, starting in the not-connected one.
 */
package com.norvofen.cards.network.client;

import com.norvofen.cards.network.MultiplayerGame;
import com.norvofen.cards.network.StateMachine;
import com.norvofen.cards.network.client.state.ClientNotConnectedState;
import com.norvofen.cards.network.client.state.ClientPlayingState;
import com.norvofen.cards.network.client.state.ClientWaitingState;

public class ClientMultiplayerGame extends MultiplayerGame {
    private static final String TAG = "ClientMultiplayerGame";

    private StateMachine stateMachine;

    private PeerEventDispatcher peerEventDispatcher = new PeerEventDispatcher();
    private ClientGameNet gameNet;

    public ClientMultiplayerGame(ClientGameNet gameNet) {
        // The field is assigned first because the next line reads it through getGameNet();
        // swapping them would hand the state machine a null network.
        this.gameNet = gameNet;
       stateMachine = new StateMachine(getGameEventDispatcher(), getGameNet());

        ClientPlayerSet clientPlayerSet = new ClientPlayerSet();
        // The game starts with seed 0 and a null rule.
        ClientGameInfo clientGameInfo = new ClientGameInfo(0, null, clientPlayerSet);
        setGameInfo(clientGameInfo);

        // Each state is built with this game, so the states are created only after gameNet, the
        // state machine and the game info are set.
        stateMachine.addState(ClientNotConnectedState.class, new ClientNotConnectedState(this));
        stateMachine.addState(ClientWaitingState.class, new ClientWaitingState(this));
        stateMachine.addState(ClientPlayingState.class, new ClientPlayingState(this));
        stateMachine.setCurrentState(ClientNotConnectedState.class);
    }

    @Override
    public ClientGameInfo getGameInfo() {
        return (ClientGameInfo) super.getGameInfo();
    }

    @Override
    public ClientGameNet getGameNet() {
        return gameNet;
    }

    public PeerEventDispatcher getPeerEventDispatcher() {
        return peerEventDispatcher;
    }

    public StateMachine getStateMachine() {
        return stateMachine;
    }
}
