/*
 * Server-side lobby state used before a game starts. When a client connects it is sent a Discover
 * greeting. When the client answers with its own Discover, its version is checked, a human player
 * info is created and stored under the client's address, and a GameJoined for it goes to every
 * player with an address. The newcomer also gets every earlier GameJoined, kept in gameJoinedMap
 * keyed by player id. On game start a GameStart with all player infos, the generator seed and the
 * rules is sent to each client, and the machine moves to ServerPlayingState.
 */
package com.norvofen.cards.network.server.state;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.norvofen.cards.config.CurrentGame;
import com.norvofen.cards.facebookIntegration.MyProfile;
import com.norvofen.cards.network.MultiplayerCallbacks;
import com.norvofen.cards.network.MultiplayerState;
import com.norvofen.cards.network.NetworkNode;
import com.norvofen.cards.network.StateMachine;
import com.norvofen.cards.network.messages.dto.CallbreakRulesDTO;
import com.norvofen.cards.network.messages.dto.Discover;
import com.norvofen.cards.network.messages.dto.GameJoined;
import com.norvofen.cards.network.messages.dto.GameLeft;
import com.norvofen.cards.network.messages.dto.GameRulesDTO;
import com.norvofen.cards.network.messages.dto.GameStart;
import com.norvofen.cards.network.messages.dto.JutpattiRulesDTO;
import com.norvofen.cards.network.messages.dto.Message;
import com.norvofen.cards.network.messages.dto.PlayerInfo;
import com.norvofen.cards.network.server.ServerCallbacks;
import com.norvofen.cards.network.server.ServerGameNet;
import com.norvofen.cards.network.server.ServerMultiplayerGame;
import com.norvofen.cards.network.server.ServerPlayerSet;
import com.norvofen.cards.network.socket.GameSocket;
import com.norvofen.cards.util.Game;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Callback actions for when clients are connected to this server.
 */

public class ServerWaitingState extends MultiplayerState
        implements MultiplayerCallbacks.GameCallback, ServerCallbacks.ClientConnectionCallback, GameSocket.SocketCallback {
    private static final String TAG = "ServerWaitingState";

    /**
     * Holds one GameJoined per joined player, so a later joiner can be sent everyone who joined
     * before it; cleared on enter and trimmed on disconnect.
     */
    private Map<Long, Message> gameJoinedMap = new HashMap<Long, Message>();
    private ServerMultiplayerGame multiplayerManager;
    /**
     * Null until setStateMachine runs.
     */
    private ServerGameNet gameNet;

    public ServerWaitingState(ServerMultiplayerGame multiplayerManager) {
        this.multiplayerManager = multiplayerManager;
    }

    @Override
    public void clientConnected(NetworkNode client) {
        // The greeting carries this side's protocol version, the current game type and the local
        // profile name or device model.
        Discover discoverMsg = new Discover(Game.protocolVersion(), CurrentGame.getInstance().getGameType(), MyProfile.getNameOrDeviceModel());
        client.sendMessage(discoverMsg);
    }

    @Override
    public void connectionError(Throwable e) {//do nothing
    }

    @Override
    public void disconnected(NetworkNode sender) {
        Gdx.app.debug(TAG, "Client node " + sender.getName() + " disconnected.");
        ServerPlayerSet serverPlayerSet = multiplayerManager.getGameInfo().getPlayerSet();
        PlayerInfo leaver;
        // Only senders that had registered through a Discover are removed; others are ignored.
        if ((leaver = serverPlayerSet.getInfoByAddress(sender.getAddress())) != null) {
            GameLeft gameLeft = new GameLeft(leaver.getId());
            // All players are told before the map entries are dropped, so a later joiner receives
            // no GameJoined for a player who left.
            gameNet.sendToAll(gameLeft);
            serverPlayerSet.removePlayerByAddress(sender.getAddress());
            gameJoinedMap.remove(leaver.getId());
        }
    }

    @Override
    public void enter() {
        gameNet.registerSocketCallback(this);
        gameNet.registerClientConnectionListener(this);
        getStateMachine().getGameEventDispatcher().listenForGameEvents(this);
        // Clearing here means each lobby round starts with no GameJoined messages left over from
        // an earlier round.
        gameJoinedMap.clear();
    }

    /**
     * Returns the live map itself, so callers see and can change this state's entries.
     */
    public Map<Long, Message> getGameJoinedMap() {
        return gameJoinedMap;
    }

    @Override
    public void leave() {
        gameNet.unregisterSocketCallback(this);
        getStateMachine().getGameEventDispatcher().stopListeningForGameEvents(this);
        gameNet.unregisterClientConnectionListener(this);
    }

    @Override
    public void messageReceived(NetworkNode sender, Message message) {

        if (message instanceof Discover) {
            Discover discoverMsg = (Discover) message;
            // is it compatible?
            if (discoverMsg.getVersion() < Game.protocolVersion() && !Game.isCompatible(discoverMsg.getVersion())) {
                Gdx.app.error(TAG, "Client " + discoverMsg.getName() + " is not compatible with this version, disconnecting.");
                Gdx.app.error(TAG, "theirVersion = " + discoverMsg.getVersion() + ", ourVersion = " + Game.protocolVersion());
                sender.disconnect();
            } else {
                Gdx.app.debug(TAG, "Introduce (Discover) packet received from client " + discoverMsg.getName());

                // add server side playerInfo to playerSet
                if (sender.getName() == null) {
                    sender.setName(discoverMsg.getName());
                }

                PlayerInfo newPlayerInfo = multiplayerManager.getGameInfo().getPlayerSet().createHumanPlayerInfo(discoverMsg.getName());

                GameJoined gameJoined = new GameJoined(newPlayerInfo);

                // The player is added before the loop, so the loop also reaches the newcomer's own
                // address.
                multiplayerManager.getGameInfo().getPlayerSet().addPlayer(newPlayerInfo, sender.getAddress());

                // send the new player's GameJoined to every player that has an address
                for (PlayerInfo playerInfo : multiplayerManager.getGameInfo().getPlayerSet().getAllPlayerInfo()) {
                    // Players with no stored address are skipped.
                    String playerAddress = multiplayerManager.getGameInfo().getPlayerSet().getAddressById(playerInfo.getId());
                    if (playerAddress != null) {
                        gameNet.sendTo(playerAddress, gameJoined);
                        // The newcomer gets its own GameJoined first, then the batch of earlier
                        // ones. Its own entry is not in the batch because the map is only updated
                        // after the loop.
                        if (playerAddress.equals(sender.getAddress())) {
                            /*
                             * only send back the full playerset when the new player
                             * is receiving player set.
                             */
                            gameNet.sendAllTo(playerAddress, new LinkedList<>(gameJoinedMap.values()));

                        }
                    }
                }

                // Stored only after the broadcast so the newcomer's message is not sent back to it
                // twice.
                gameJoinedMap.put(gameJoined.getPlayerInfo().getId(), gameJoined);
            }
        } else {
            Gdx.app.error(TAG, "Unexpected message of type " + message.getClass().getName()
                    + " from " + sender.getAddress() + " in client status CONNECTED");
        }
    }

    @Override
    public void multiplayerGameAbort(PlayerInfo aborter) {//do nothing
    }

    @Override
    public void multiplayerGameEnd(long winnerId) {//do nothing
    }

    @Override
    public void multiplayerGameStart() {
        Preferences pref = multiplayerManager.getGameInfo().getGameRule().getRulePreferences();
        // Any game type other than Callbreak gets Jutpatti rules from the same preferences.
        GameRulesDTO rules = (CurrentGame.getInstance().getGameType().equals(Game.GameType.Callbreak)) ? CallbreakRulesDTO.fromPrefs(pref) : JutpattiRulesDTO.fromPrefs(pref);

        GameStart gameStartMsg = new GameStart(
                multiplayerManager.getGameInfo().getPlayerSet().getAllPlayerInfo(),
                multiplayerManager.getGameInfo().getGeneratorSeed(),
                rules);

        Gdx.app.debug(TAG, "GameStart is " + gameStartMsg.toString());

        // Each client gets the same GameStart message; afterwards the machine is switched to
        // ServerPlayingState.
        for (NetworkNode client : gameNet.getClients()) {
            Gdx.app.debug(TAG, "start(): sending GameStart to client " + client.getAddress());
            client.sendMessage(gameStartMsg);
        }

        // go to next state.
        getStateMachine().setCurrentState(ServerPlayingState.class);
    }

    @Override
    public void setStateMachine(StateMachine stateMachine) {
        super.setStateMachine(stateMachine);
        // Requires the state machine's GameNet to be a ServerGameNet, or the cast throws.
        this.gameNet = (ServerGameNet) getStateMachine().getGameNet();
    }
}
