/*
 * Server-side multiplayer game that owns the server network manager and a state machine with a
 * waiting and a playing state, starting in waiting. The constructor also creates an empty server
 * player set and game info seeded with the current time.
 */
package com.norvofen.cards.network.server;

import com.norvofen.cards.network.MultiplayerGame;
import com.norvofen.cards.network.StateMachine;
import com.norvofen.cards.network.server.state.ServerPlayingState;
import com.norvofen.cards.network.server.state.ServerWaitingState;

/**
 * Happens on the Networked game SERVER side.
 */
public class ServerMultiplayerGame extends MultiplayerGame {
    private static final String TAG = "ServerMultiplayerGame";
    private ServerGameNet gameNet;
    private StateMachine stateMachine;

    public ServerMultiplayerGame(ServerGameNet gameNet) {
        this.gameNet = gameNet;

        // getGameNet() reads the field assigned just above, so gameNet must be set before the
        // state machine is built.
        stateMachine = new StateMachine(getGameEventDispatcher(), getGameNet());
        stateMachine.addState(ServerWaitingState.class, new ServerWaitingState(this));
        stateMachine.addState(ServerPlayingState.class, new ServerPlayingState(this));
        stateMachine.setCurrentState(ServerWaitingState.class);

        // no game rule is set yet
        final ServerPlayerSet playerSet = new ServerPlayerSet();
        setGameInfo(new ServerGameInfo(System.currentTimeMillis(), null, playerSet));
    }

    public StateMachine getStateMachine() {
        return stateMachine;
    }

    @Override
    public ServerGameInfo getGameInfo() {
        // The cast holds because the constructor stores a ServerGameInfo; any later setGameInfo
        // call must also pass one.
        return (ServerGameInfo) super.getGameInfo();
    }

    @Override
    public ServerGameNet getGameNet() {
        return gameNet;
    }
}
