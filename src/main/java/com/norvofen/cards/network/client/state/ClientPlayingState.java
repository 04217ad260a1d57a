/*
 * Client state while a game is in progress. On enter it listens both to socket messages from the
 * server and to local game events, and leave removes both. Server messages are routed by type.
 * PlayerAction and normal GameEnd messages go to the listener for their player id, GameLeft marks
 * that remote player as a bot, and an aborted GameEnd returns to ClientWaitingState. Local end and
 * abort events go out to the server as GameEnd messages carrying our own id. A server disconnect
 * aborts the game, drops to ClientNotConnectedState and empties the player set.
 */
package com.norvofen.cards.network.client.state;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.actors.Player;
import com.norvofen.cards.actors.player.RemotePlayer;
import com.norvofen.cards.network.MultiplayerCallbacks;
import com.norvofen.cards.network.MultiplayerState;
import com.norvofen.cards.network.NetworkNode;
import com.norvofen.cards.network.StateMachine;
import com.norvofen.cards.network.client.ClientGameNet;
import com.norvofen.cards.network.client.ClientMultiplayerGame;
import com.norvofen.cards.network.client.ClientPlayerSet;
import com.norvofen.cards.network.messages.dto.GameEnd;
import com.norvofen.cards.network.messages.dto.GameLeft;
import com.norvofen.cards.network.messages.dto.Message;
import com.norvofen.cards.network.messages.dto.PlayerAction;
import com.norvofen.cards.network.messages.dto.PlayerInfo;

// State to indicate that we are playing a game
public class ClientPlayingState extends MultiplayerState implements MultiplayerCallbacks.GameCallback {
    private static final String TAG = "ClientPlayingState";
    private ClientGameNet gameNet;
    private ClientMultiplayerGame multiplayerGame;

    public ClientPlayingState(ClientMultiplayerGame gameMultiplayerManager) {
        this.multiplayerGame = gameMultiplayerManager;
    }

    /**
     * Looks up the actor for the id, and only a RemotePlayer is switched to bot display. A local
     * player, or an id with no actor (instanceof is false for null), only produces the debug log.
     */
    private void handlePlayerLeave(long playerId) {
        Player player = multiplayerGame.getGameInfo().getPlayerSet().getPlayerActorById(playerId);
        if (player instanceof RemotePlayer) {
            RemotePlayer remotePlayer = (RemotePlayer) player;
            remotePlayer.indicateBot();
        } else {
            Gdx.app.debug(TAG, "handlePlayerLeave() called on non-remote player");
        }
    }

    @Override
    public void disconnected(NetworkNode server) {
        // The player set is cleared only after the abort is dispatched and the state has changed,
        // so anything handling the abort still finds our own PlayerInfo and the other players in
        // place.
        ClientPlayerSet clientPlayerSet = multiplayerGame.getGameInfo().getPlayerSet();
        getStateMachine().getGameEventDispatcher().multiplayerGameAbort(clientPlayerSet.getMe());
        getStateMachine().setCurrentState(ClientNotConnectedState.class);

        clientPlayerSet.clearPlayers();
        clientPlayerSet.setMe(null);
    }

    @Override
    public void enter() {
        // Both registrations are undone in leave, so after any state change neither server
        // messages nor game events reach this state.
        gameNet.registerSocketCallback(this);

        getStateMachine().getGameEventDispatcher().listenForGameEvents(this);
    }

    @Override
    public void leave() {
        gameNet.unregisterSocketCallback(this);

        getStateMachine().getGameEventDispatcher().stopListeningForGameEvents(this);
    }

    @Override
    public void messageReceived(NetworkNode networkNode, Message message) {
        // An aborted GameEnd keeps the connection and returns to waiting for the next game (left
        // before the abort is dispatched, so this state's own abort does not answer it); a normal
        // one goes to that player's listener.
        if (message instanceof GameEnd) {
            Gdx.app.debug(TAG, "GameEnd received");
            GameEnd gameEnd = (GameEnd) message;
            if (gameEnd.isAborted()) {
                // The aborting player's info is looked up by the id in the message before the
                // state change, then passed to the abort listeners.
                PlayerInfo playerInfo = multiplayerGame.getGameInfo().getPlayerSet().getPlayerById(gameEnd.getPlayerId());
                getStateMachine().setCurrentState(ClientWaitingState.class);
                getStateMachine().getGameEventDispatcher().multiplayerGameAbort(playerInfo);
            } else {
                // A normal end is routed by player id exactly like a PlayerAction, and the state
                // stays in playing.
                multiplayerGame.getGameMessageDispatcher().
                        deliverMessageToListener(gameEnd.getPlayerId(), gameEnd);
            }
        } else if (message instanceof PlayerAction) {
            long playerId = ((PlayerAction) message).getPlayerId();
            multiplayerGame.getGameMessageDispatcher().deliverMessageToListener(playerId, message);
        } else if (message instanceof GameLeft) {
            Gdx.app.debug(TAG, "GameLeft received");
            long playerId = ((GameLeft) message).getPlayerId();
            handlePlayerLeave(playerId);
        } else {
            // Any other type is only logged and otherwise ignored.
            Gdx.app.error(TAG, "Unexpected message of type " + message.getClass().getName() +
                    " when in state " + getStateMachine().getCurrentState().getName());
        }
    }

    @Override
    public void multiplayerGameAbort(PlayerInfo aborter) {
        // Differs from multiplayerGameEnd only in the second flag (true here, false there), the
        // same abort-versus-normal distinction GameEnd.isAborted reports when received.
        GameEnd gameEnd = new GameEnd(true, true,
                multiplayerGame.getGameInfo().getPlayerSet().getMe().getId());

        // With no server there is nothing to notify or disconnect, but the state still drops to
        // not connected below.
        if (gameNet.getServer() != null) {
            gameNet.getServer().sendMessage(gameEnd);
            gameNet.disconnectPeers();
            gameNet.removePeers();
        }
        getStateMachine().setCurrentState(ClientNotConnectedState.class);
    }

    @Override
    public void multiplayerGameEnd(final long winnerId) {
        GameEnd gameEnd = new GameEnd(true, false,
                multiplayerGame.getGameInfo().getPlayerSet().getMe().getId());
        // Only reports the end to the server; the state is not changed here.
        gameNet.getServer().sendMessage(gameEnd);
    }

    /**
     * ClientWaitingState dispatches the start just before switching here, so this state is not yet
     * registered for game events when it fires.
     */
    @Override
    public void multiplayerGameStart() {

    }

    @Override
    public void setStateMachine(StateMachine stateMachine) {
        super.setStateMachine(stateMachine);
        // Same cast as in the other client states: the game net must be a ClientGameNet.
        gameNet = (ClientGameNet) getStateMachine().getGameNet();
    }
}
