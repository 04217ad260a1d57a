/*
 * Client state between connecting to a server and the start of a game. It expects the server's
 * Discover first and compares protocol versions, disconnecting with an upgrade warning when they
 * are incompatible. It then tracks players: the first GameJoined after entering (while our own
 * info is unset) records our own PlayerInfo, and later joins and leaves go to the peer event
 * dispatcher. On GameStart it stores the player list, seed and game rules, announces the start and
 * switches to ClientPlayingState. A disconnect clears the player set, warns if the server was
 * newer and returns to ClientNotConnectedState.
 */
package com.norvofen.cards.network.client.state;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.norvofen.cards.callbreak.CallGameRule;
import com.norvofen.cards.juutpatti.JutPattiGameRule;
import com.norvofen.cards.network.MultiplayerState;
import com.norvofen.cards.network.NetworkNode;
import com.norvofen.cards.network.StateMachine;
import com.norvofen.cards.network.client.ClientGameNet;
import com.norvofen.cards.network.client.ClientMultiplayerGame;
import com.norvofen.cards.network.client.ClientPlayerSet;
import com.norvofen.cards.network.messages.dto.CallbreakRulesDTO;
import com.norvofen.cards.network.messages.dto.Discover;
import com.norvofen.cards.network.messages.dto.GameJoined;
import com.norvofen.cards.network.messages.dto.GameLeft;
import com.norvofen.cards.network.messages.dto.GameRulesDTO;
import com.norvofen.cards.network.messages.dto.GameStart;
import com.norvofen.cards.network.messages.dto.JutpattiRulesDTO;
import com.norvofen.cards.network.messages.dto.Message;
import com.norvofen.cards.network.messages.dto.PlayerInfo;
import com.norvofen.cards.network.socket.GameSocket;
import com.norvofen.cards.util.Game;

public class ClientWaitingState extends MultiplayerState implements GameSocket.SocketCallback {
    private static final String TAG = "ClientWaitingState";
    private ClientMultiplayerGame multiplayerGame;
    private ClientGameNet gameNet;
    /**
     * Becomes true once the server's Discover arrives. Until then, every other message is taken as
     * a sign of a first-version server and rechecked.
     */
    private boolean discoverReceived;
    /**
     * Set from the server's Discover and read only in disconnected, where it triggers the
     * non-forced upgrade warning.
     */
    private boolean weLow;  // whether we are lower (hence older) than version of server

    public ClientWaitingState(ClientMultiplayerGame gameMultiplayerManager) {
        this.multiplayerGame = gameMultiplayerManager;
    }

    /**
     * When Game.isCompatible rejects this fixed version, the forced upgrade warning (true) is
     * raised and the connection dropped. Otherwise nothing happens, and the message is still
     * handled normally by the caller.
     */
    private void handleFirstVersionServer(NetworkNode server) {
        if (!Game.isCompatible(42)) {
            Gdx.app.debug(TAG, "We are not compatible with first version, disconnecting");
            gameNet.callWarnUpgrade(true);
            server.disconnect();
        }
    }

    @Override
    public void disconnected(NetworkNode server) {
        Gdx.app.error(TAG, "Server " + server.getAddress() + " disconnected");
        ClientPlayerSet clientPlayers = multiplayerGame.getGameInfo().getPlayerSet();
        // Only a newer server sets weLow, so the warning here passes false, unlike the true passed
        // on an incompatible version.
        if (weLow) {
            gameNet.callWarnUpgrade(false);
        }
        // The player set may be null here, so it is checked before being cleared.
        if (clientPlayers != null) {
            clientPlayers.clearPlayers();
            clientPlayers.setMe(null);
        }
        getStateMachine().setCurrentState(ClientNotConnectedState.class);
    }

    @Override
    public void enter() {
        gameNet.registerSocketCallback(this);
        // Reset on each entry so that every new connection repeats the version check from the
        // start.
        discoverReceived = false;
        weLow = false;
    }

    @Override
    public void leave() {
        gameNet.unregisterSocketCallback(this);
    }

    @Override
    public void messageReceived(NetworkNode server, Message message) {
        // Processing continues into the type dispatch below whether or not the check disconnected
        // the server.
        if (!discoverReceived && !(message instanceof Discover)) {
            Gdx.app.debug(TAG, "Non-discover message received before discover!");

            // This may be from the first version server (hopefully),
            // in any case any message when discover is expected indicates another server
            handleFirstVersionServer(server);
        }

        // The server sends our own GameJoined first, and getMe is null after a disconnect. So the
        // first join after entering is ours, and any later one is another peer.
        if (message instanceof GameJoined &&
                multiplayerGame.getGameInfo().getPlayerSet().getMe() == null) {
            GameJoined gameJoined = (GameJoined) message;
            multiplayerGame.getGameInfo().getPlayerSet().setMe(gameJoined.getPlayerInfo());
        } else if (message instanceof GameJoined) {
            GameJoined gameJoined = (GameJoined) message;
            multiplayerGame.getPeerEventDispatcher().peerJoined(gameJoined.getPlayerInfo());
        } else if (message instanceof GameLeft) {
            GameLeft gameLeft = (GameLeft) message;
            multiplayerGame.getPeerEventDispatcher().peerLeft(gameLeft.getPlayerId());
        } else if (message instanceof GameStart) {
            GameStart gameStart = (GameStart) message;
            // The full player list replaces what was gathered from the join messages.
            multiplayerGame.getGameInfo().getPlayerSet().setAllPlayerInfo(gameStart.getPlayerInfos());
            Gdx.app.log(TAG, "got GameStart: AllPlayerInfos : ");
            for (PlayerInfo playerInfo :multiplayerGame.getGameInfo().getPlayerSet().getAllPlayerInfo()) {
                Gdx.app.log(TAG, "Player "+playerInfo);
            }
            Gdx.app.log(TAG, "Me "+ multiplayerGame.getGameInfo().getPlayerSet().getMe());

            // The shared seed is stored so every client's generator starts from the same value.
            multiplayerGame.getGameInfo().setGeneratorSeed(gameStart.getSeed());
            GameRulesDTO gameRulesDTO = gameStart.getGameRulesDTO();
            // A rules DTO that is not JutpattiRulesDTO must be CallbreakRulesDTO, as the cast
            // requires.
            if (gameRulesDTO instanceof JutpattiRulesDTO) {
                Preferences jutPattiPrefs = ((JutpattiRulesDTO) gameRulesDTO).toPrefs();

                // The actual player count overrides whatever the received preferences held, and
                // the flush persists it before the rule is built from these preferences.
                jutPattiPrefs.putInteger("juut-number-of-players",
                        multiplayerGame.getGameInfo().getPlayerSet().getPlayerCount());
                jutPattiPrefs.flush();
                multiplayerGame.getGameInfo().setGameRule(JutPattiGameRule.getInstance(jutPattiPrefs));
            } else {
                Preferences callPrefs = ((CallbreakRulesDTO) gameRulesDTO).toPrefs();
                multiplayerGame.getGameInfo().setGameRule(CallGameRule.getInstance(callPrefs));
            }

            // The start is dispatched before the switch, so listeners learn of it while this state
            // is still current.
            getStateMachine().getGameEventDispatcher().multiplayerGameStart();

            getStateMachine().setCurrentState(ClientPlayingState.class);
        } else if (message instanceof Discover) {
            discoverReceived = true;
            Gdx.app.debug(TAG, "Discover received");
            Discover discover = (Discover) message;
            // Example: if the server reports 5 and we are 4, weLow is set and we stay connected.
            // If the server reports 3 and we are 4, isCompatible(3) decides whether to disconnect.
            // Equal versions need nothing.
            if (discover.getVersion() > Game.protocolVersion()) {
                Gdx.app.debug(TAG, "Our version " + Game.protocolVersion() +
                        " is lower than that of server " + discover.getVersion());
                weLow = true;
            } else if (discover.getVersion() < Game.protocolVersion()) {
                Gdx.app.debug(TAG, "Our version " + Game.protocolVersion() +
                        " is higher than that of server " + discover.getVersion());

                if (!Game.isCompatible(discover.getVersion())) {
                    Gdx.app.debug(TAG, "We are not compatible with server version, disconnecting");
                    gameNet.callWarnUpgrade(true);
                    server.disconnect();
                }
            }
        } else {
            // Any other type is only logged.
            Gdx.app.error(TAG, "Unexpected message of type " + message.getClass().getName() +
                    " when in state " + getStateMachine().getCurrentState().getName());
        }
    }

    @Override
    public void setStateMachine(StateMachine stateMachine) {
        super.setStateMachine(stateMachine);
        // The game net must be a ClientGameNet, or this cast throws.
        gameNet = (ClientGameNet) getStateMachine().getGameNet();
    }
}
