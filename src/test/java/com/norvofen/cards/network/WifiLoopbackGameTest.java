package com.norvofen.cards.network;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.norvofen.cards.HamroCards;
import com.norvofen.cards.config.Config;
import com.norvofen.cards.config.CurrentGame;
import com.norvofen.cards.config.DeviceProperties;
import com.norvofen.cards.desktop.DesktopDeviceProperties;
import com.norvofen.cards.desktop.DesktopWifiProvider;
import com.norvofen.cards.facebookIntegration.MyProfile;
import com.norvofen.cards.juutpatti.JutPattiGameRule;
import com.norvofen.cards.network.client.ClientCallbacks;
import com.norvofen.cards.network.client.ClientMultiplayerGame;
import com.norvofen.cards.network.client.ClientPlayerSet;
import com.norvofen.cards.network.client.PeerCallback;
import com.norvofen.cards.network.client.state.ClientWaitingState;
import com.norvofen.cards.network.messages.dto.GameEnd;
import com.norvofen.cards.network.messages.dto.GameJoined;
import com.norvofen.cards.network.messages.dto.Message;
import com.norvofen.cards.network.messages.dto.MoveCard;
import com.norvofen.cards.network.messages.dto.PlayerCall;
import com.norvofen.cards.network.messages.dto.PlayerInfo;
import com.norvofen.cards.network.providers.wifi.WifiClientGameNet;
import com.norvofen.cards.network.providers.wifi.WifiProvider;
import com.norvofen.cards.network.providers.wifi.WifiServerGameNet;
import com.norvofen.cards.network.server.ServerMultiplayerGame;
import com.norvofen.cards.network.server.ServerPlayerSet;
import com.norvofen.cards.preferences.SimplePreferences;
import com.norvofen.cards.rules.GameRule;
import com.norvofen.cards.util.Game;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

/**
 * A host and a guest of a 3-player Jutpatti game over loopback, through the game's own network
 * classes, built as WifiServerSetupView and WifiClientSetupView build them: the guest finds the
 * host by its beacon (sent to the beaconAddress setting, 127.0.0.1 here), joins over TCP on the
 * configured ports, and the host starts with a bot in the empty seat. Tests run in the assets
 * folder (surefire workingDirectory), where Config finds config/config.properties.
 */
public class WifiLoopbackGameTest implements ClientCallbacks.ServerSearchCallback,
        ClientCallbacks.ServerConnectionCallback, MultiplayerCallbacks.GameCallback, PeerCallback {
    private static final long WAIT = 10;
    private static HeadlessApplication app;

    private final BlockingQueue<NetworkNode> found = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> guestEvents = new LinkedBlockingQueue<>();
    private WifiServerGameNet serverNet;
    private WifiClientGameNet clientNet;
    private ServerMultiplayerGame host;
    private ClientMultiplayerGame guest;

    @BeforeClass
    public static void startGdx() {
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.preferencesDirectory = ".prefs/cards-net-test/";
        // MyProfile asks HamroCards.getInstance() for the signed-in name: a HamroCards that does
        // nothing, so the name is the device model.
        app = new HeadlessApplication(new HamroCards() {
            @Override public void create() { }
            @Override public void render() { }
            @Override public void resize(int width, int height) { }
            @Override public void pause() { }
            @Override public void resume() { }
            @Override public void dispose() { }
        }, config);
        WifiProvider.instance = new DesktopWifiProvider();
        DeviceProperties.instance = new DesktopDeviceProperties();
        CurrentGame.getInstance().setGameType(Game.GameType.Jutpatti);
        Config.getInstance().setProperty("beaconAddress", "127.0.0.1");
        // Ports no other run on this machine holds (a desktop start takes the shipped ones).
        Config.getInstance().setProperty("serverPort", String.valueOf(freePort()));
        Config.getInstance().setProperty("beaconPort", String.valueOf(freePort()));
    }

    private static int freePort() {
        try (java.net.DatagramSocket udp = new java.net.DatagramSocket(0)) {
            return udp.getLocalPort();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @AfterClass
    public static void stopGdx() {
        app.exit();
    }

    @Before
    public void hostJoinAndStart() throws Exception {
        // Host: ServerSetupViewBase.startListening and initMultiplayerGame.
        Preferences rules = new SimplePreferences();
        rules.putInteger("juut-number-of-players", 3);
        GameRule rule = JutPattiGameRule.getInstance(rules);
        serverNet = new WifiServerGameNet();
        host = new ServerMultiplayerGame(serverNet);
        host.getGameInfo().setGameRule(rule);
        serverNet.startWaiting(Game.GameType.Jutpatti);

        // Guest: WifiClientSetupView.initGameNet, ClientSetupViewBase.startDiscovery, then Join.
        clientNet = new WifiClientGameNet(this, this);
        guest = new ClientMultiplayerGame(clientNet);
        guest.getGameEventDispatcher().listenForGameEvents(this);
        clientNet.findServer(Game.GameType.Jutpatti);
        // The host's listener binds its port on its own thread as the first beacon goes out, so
        // the guest joins on a later beacon (one every 2 s), as a person would.
        assertNotNull("the guest heard no beacon", found.poll(WAIT, SECONDS));
        found.clear();
        NetworkNode hostNode = found.poll(WAIT, SECONDS);
        assertNotNull("the guest heard no beacon", hostNode);
        assertEquals("127.0.0.1", hostNode.getAddress());
        assertEquals(MyProfile.getNameOrDeviceModel(), hostNode.getName());
        clientNet.connectServer(hostNode, Game.GameType.Jutpatti);
        long end = System.currentTimeMillis() + WAIT * 1000;
        while (guest.getGameInfo().getPlayerSet().getMe() == null) {   // our own GameJoined
            assertTrue("the guest was not given a player", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        assertEquals(1, serverNet.getClientNumber());

        // Host presses Start: ServerSetupViewBase.start().
        ServerPlayerSet players = host.getGameInfo().getPlayerSet();
        players.addBots(rule.getCurrentNumberOfPlayers() - (serverNet.getClientNumber() + 1));
        PlayerInfo me = players.createHumanPlayerInfo(MyProfile.getNameOrDeviceModel());
        players.addPlayer(me, null);
        players.setMe(me);
        host.getGameEventDispatcher().multiplayerGameStart();
        assertEquals("start", guestEvents.poll(WAIT, SECONDS));
    }

    @After
    public void dismantle() {
        // As the views' hide and back do, then everything the nets opened is closed.
        if (clientNet != null) {
            clientNet.stopSearch();
            clientNet.dismantle();
        }
        if (serverNet != null) serverNet.dismantle();
    }

    @Test(timeout = 30000)
    public void guestGetsTheHostsDealAndMovesCrossBothWays() throws Exception {
        ServerPlayerSet hostPlayers = host.getGameInfo().getPlayerSet();
        ClientPlayerSet guestPlayers = guest.getGameInfo().getPlayerSet();
        assertEquals(host.getGameInfo().getGeneratorSeed(), guest.getGameInfo().getGeneratorSeed());
        assertEquals(hostPlayers.getAllPlayerInfo(), guestPlayers.getAllPlayerInfo());
        assertEquals(3, guest.getGameInfo().getGameRule().getCurrentNumberOfPlayers());
        int bots = 0;
        for (PlayerInfo player : guestPlayers.getAllPlayerInfo()) bots += player.isBot() ? 1 : 0;
        assertEquals(1, bots);
        long hostId = hostPlayers.getMe().getId();
        long guestId = guestPlayers.getMe().getId();
        assertEquals(guestId, hostPlayers.getInfoByAddress("127.0.0.1").getId());

        // The guest throws a card (GameManager.processCardThrow): the host's RemotePlayer hears it.
        BlockingQueue<Message> atHostFromGuest = listen(host, guestId);
        BlockingQueue<Message> atGuestFromGuest = listen(guest, guestId);
        clientNet.sendToAll(new MoveCard(guestId, 17, false));
        assertEquals(new MoveCard(guestId, 17, false), atHostFromGuest.poll(WAIT, SECONDS));

        // The host calls and pulls (GameManager.processPlayerCall/processCardPull): the guest hears.
        BlockingQueue<Message> atGuestFromHost = listen(guest, hostId);
        serverNet.sendToAll(new PlayerCall(hostId, (byte) 3));
        serverNet.sendToAll(new MoveCard(hostId, 40, true));
        assertEquals(new PlayerCall(hostId, (byte) 3), atGuestFromHost.poll(WAIT, SECONDS));
        assertEquals(new MoveCard(hostId, 40, true), atGuestFromHost.poll(WAIT, SECONDS));

        // The end of the game reaches the guest, and the guest's own move was not echoed back.
        host.getGameEventDispatcher().multiplayerGameEnd(hostId);
        assertEquals(new GameEnd(false, false, hostId), atGuestFromHost.poll(WAIT, SECONDS));
        assertTrue(atGuestFromGuest.isEmpty());
    }

    @Test(timeout = 30000)
    public void hostDropsAMoveSentUnderAnotherPlayersId() throws Exception {
        long hostId = host.getGameInfo().getPlayerSet().getMe().getId();
        long guestId = guest.getGameInfo().getPlayerSet().getMe().getId();
        BlockingQueue<Message> atHostFromHost = listen(host, hostId);
        BlockingQueue<Message> atHostFromGuest = listen(host, guestId);

        clientNet.sendToAll(new MoveCard(hostId, 5, true));      // under the host's id
        clientNet.sendToAll(new PlayerCall(guestId, (byte) 2));  // its own, sent after it
        assertEquals(new PlayerCall(guestId, (byte) 2), atHostFromGuest.poll(WAIT, SECONDS));
        assertTrue(atHostFromHost.isEmpty());
        assertTrue(atHostFromGuest.isEmpty());
    }

    @Test(timeout = 30000)
    public void anAbortedGameEndKeepsTheGuestJoinedForTheNextGame() throws Exception {
        long hostId = host.getGameInfo().getPlayerSet().getMe().getId();
        guest.getPeerEventDispatcher().listenForPeerEvents(this);

        // The host's game ends aborted; a player then joins the host for the next game.
        serverNet.sendToAll(new GameEnd(false, true, hostId));
        serverNet.sendToAll(new GameJoined(new PlayerInfo(99L, false, "Dave")));
        assertEquals("abort", guestEvents.poll(WAIT, SECONDS));
        assertEquals("joined Dave", guestEvents.poll(WAIT, SECONDS));
        assertEquals(ClientWaitingState.class, guest.getStateMachine().getCurrentState());
        assertEquals(1, serverNet.getClientNumber());
    }

    private static BlockingQueue<Message> listen(MultiplayerGame game, long playerId) {
        final BlockingQueue<Message> heard = new LinkedBlockingQueue<>();
        game.getGameMessageDispatcher().listenForGameMessages(playerId,
                new MultiplayerCallbacks.GameMessageCallback() {
                    @Override
                    public void onGameMessage(long senderId, Message message) {
                        heard.add(message);
                    }
                });
        return heard;
    }

    @Override public void serverFound(NetworkNode hostNode) { found.add(hostNode); }
    // As ClientSetupViewBase.serverConnected: the search stops once joined.
    @Override public void serverConnected(NetworkNode server) { clientNet.stopSearch(); }
    @Override public void connectionError(Throwable t, NetworkNode server) { }
    @Override public void searchStarted() { }
    @Override public void searchEnded() { }
    @Override public void searchError(Throwable t) { }
    @Override public void multiplayerGameStart() { guestEvents.add("start"); }
    @Override public void multiplayerGameEnd(long winnerId) { guestEvents.add("end"); }
    @Override public void multiplayerGameAbort(PlayerInfo aborter) { guestEvents.add("abort"); }

    @Override
    public void peerJoined(PlayerInfo joinedPeerInfo) {
        guestEvents.add("joined " + joinedPeerInfo.getName());
    }

    @Override
    public void peerLeft(long leftPeerId) {
        guestEvents.add("left " + leftPeerId);
    }
}
