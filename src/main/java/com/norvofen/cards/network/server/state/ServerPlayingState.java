/*
 * Server-side state that runs while a multiplayer game is in progress. It registers for socket
 * messages and game events on enter and unregisters on leave. Client PlayerAction messages are
 * checked against the id stored for the sender's address, delivered locally, then relayed to the
 * other clients. A GameEnd from a client either turns that player into a bot (aborted) or is
 * delivered and raised as a game end. gameNet is only assigned in setStateMachine, so that call
 * must come before enter or any callback.
 */
package com.norvofen.cards.network.server.state;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.actors.Player;
import com.norvofen.cards.actors.player.RemotePlayer;
import com.norvofen.cards.network.MultiplayerCallbacks;
import com.norvofen.cards.network.MultiplayerState;
import com.norvofen.cards.network.NetworkNode;
import com.norvofen.cards.network.StateMachine;
import com.norvofen.cards.network.messages.dto.GameEnd;
import com.norvofen.cards.network.messages.dto.GameLeft;
import com.norvofen.cards.network.messages.dto.Message;
import com.norvofen.cards.network.messages.dto.PlayerAction;
import com.norvofen.cards.network.messages.dto.PlayerInfo;
import com.norvofen.cards.network.server.ServerGameNet;
import com.norvofen.cards.network.server.ServerMultiplayerGame;
import com.norvofen.cards.network.server.ServerPlayerSet;
import com.norvofen.cards.network.socket.GameSocket;

public class ServerPlayingState extends MultiplayerState implements MultiplayerCallbacks.GameCallback, GameSocket.SocketCallback {
    private static final String TAG = "ServerPlayingState";
    private ServerMultiplayerGame multiplayerGame;
    /**
     * Null until setStateMachine runs.
     */
    private ServerGameNet gameNet;

    public ServerPlayingState(ServerMultiplayerGame multiplayerGame) {
        this.multiplayerGame = multiplayerGame;
    }

    /**
     * Order matters: the seat is automated first so play can go on, the other clients are told,
     * and only then is the address dropped from the player set.
     */
    private void handleGameLeave(NetworkNode leaver, long leaverPlayerId) {
        ServerPlayerSet serverPlayerSet = multiplayerGame.getGameInfo().getPlayerSet();
        // The cast throws ClassCastException if the id maps to a player actor that is not a
        // RemotePlayer.
        RemotePlayer remotePlayer = (RemotePlayer) serverPlayerSet.getPlayerActorById(leaverPlayerId);
        remotePlayer.automate();
        GameLeft gameLeft = new GameLeft(leaverPlayerId);
        gameNet.sendToAllExcept(gameLeft, leaver);
        serverPlayerSet.clearAddressFor(leaverPlayerId);
    }

    @Override
    public void disconnected(NetworkNode client) {
        PlayerInfo leaver;
        ServerPlayerSet serverPlayerSet = multiplayerGame.getGameInfo().getPlayerSet();

        // Disconnects from addresses with no player info are ignored.
        if ((leaver = serverPlayerSet.getInfoByAddress(client.getAddress())) != null) {
            Player player = serverPlayerSet.getPlayerActorById(leaver.getId());
            // The isAutomated check stops a second conversion and a second GameLeft when the
            // player was already turned into a bot, for example by an earlier abort GameEnd.
            if (player instanceof RemotePlayer && !player.isAutomated()) {
                Gdx.app.debug(TAG, "leaver is remote player, converting to bot");
                handleGameLeave(client, leaver.getId());
            }
        }
    }

    @Override
    public void enter() {
        gameNet.registerSocketCallback(this);
        getStateMachine().getGameEventDispatcher().listenForGameEvents(this);

    }

    @Override
    public void leave() {
        gameNet.unregisterSocketCallback(this);
        getStateMachine().getGameEventDispatcher().stopListeningForGameEvents(this);
    }

    @Override
    public void messageReceived(NetworkNode sender, Message message) {
        Gdx.app.debug("ServerPlayingState.PlayingMessageHandler", "Message received of type " + message.getClass().getName());
        if (message instanceof GameEnd) {
            GameEnd gameEnd = (GameEnd) message;
            PlayerInfo leaver = multiplayerGame.getGameInfo().getPlayerSet().getInfoByAddress(sender.getAddress());
            // A client-sent aborted GameEnd means the sender is leaving, so it is handled like a
            // disconnect rather than ending the game.
            if (gameEnd.isAborted()) {
                Gdx.app.debug(TAG, "Abort message received, converting to bot");
                handleGameLeave(sender, leaver.getId());
            } else {
                // A normal GameEnd is delivered to the sender's listener, then a game-end event is
                // raised carrying the sender's id.
                multiplayerGame.getGameMessageDispatcher().deliverMessageToListener(leaver.getId(), gameEnd);
                getStateMachine().getGameEventDispatcher().multiplayerGameEnd(leaver.getId());
            }
        } else if (message instanceof PlayerAction) {
            PlayerAction playerAction = (PlayerAction) message;
            // This only happen when the message is received from the client side.
            long senderId = multiplayerGame.getGameInfo().getPlayerSet().getInfoByAddress(sender.getAddress()).getId();
            Gdx.app.debug(TAG, "PlayerAction message received, senderId = " + senderId + " playerAction.playerId = " + playerAction.getPlayerId());

            /* Technically, the message should have the playerId of sender
                But we can't trust player and check for it. */
            if (playerAction.getPlayerId() != senderId) {
                // A mismatched PlayerAction is logged and dropped, so it is neither delivered nor
                // relayed.
                Gdx.app.error(TAG, "Unexpected!!! playerId in PlayerAction message doesn't match that of sender");
                Gdx.app.error(TAG, "playerAction.getPlayerId() = " + playerAction.getPlayerId());
                Gdx.app.error(TAG, "senderId = " + senderId);
                return;
            }

            // The action is applied locally before being relayed; the relay skips the sender
            // because it already has its own action.
            multiplayerGame.getGameMessageDispatcher().deliverMessageToListener(senderId, message);

            /*
             * Send PlayerAction to all clients. Notice that PlayerAction received from a
             * client is only sent to other clients, not the client that sent it.
             */
            gameNet.sendToAllExcept(message, sender);
        } else {
            Gdx.app.error(TAG, "Unexpected message for client " + sender.getName() + " of type " + message.getClass().getName() + " when server state PLAYING");
        }
    }

    @Override
    public void multiplayerGameAbort(PlayerInfo aborter) {
        Gdx.app.log(TAG, "multiplayerGameAbort()");
        // Differs from the GameEnd in multiplayerGameEnd only in its second argument, and carries
        // the aborter's id instead of a winner.
        GameEnd gameEndMessage = new GameEnd(false, true, aborter.getId());
        gameNet.sendToAll(gameEndMessage);

        // The state switch comes before the peers are disconnected and removed.
        getStateMachine().setCurrentState(ServerWaitingState.class);
        gameNet.disconnectPeers();
        gameNet.removePeers();
    }

    @Override
    public void multiplayerGameEnd(long winnerId) {
        Gdx.app.log(TAG, "multiplayerGameEnd()");
        GameEnd gameEndMessage = new GameEnd(false, false, winnerId);
        // Unlike an abort, no state change happens here and peers stay connected.
        gameNet.sendToAll(gameEndMessage);
    }

    @Override
    public void multiplayerGameStart() {//do nothing
    }

    @Override
    public void setStateMachine(StateMachine stateMachine) {
        super.setStateMachine(stateMachine);
        // Requires the state machine's GameNet to be a ServerGameNet, or the cast throws.
        this.gameNet = (ServerGameNet) getStateMachine().getGameNet();
    }

}
