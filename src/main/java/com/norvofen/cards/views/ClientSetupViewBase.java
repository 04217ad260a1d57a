/*
 * The screen where a player looks for hosted games and joins one. startDiscovery prepares the game
 * net from the subclass and a ClientMultiplayerGame, registers this view as their callback and
 * starts findServer. Each serverFound adds one row per server address, with a join button whose
 * listener the subclass supplies and a ServerMonitorTask that ticks once a second; the task drops
 * rows that are not rediscovered and auto-joins when only one server is listed. The status field
 * tracks idle, connecting or connected; it changes in the connection callbacks and decides how
 * back() and serverFound behave. foundServers, foundServerTables and the content table are emptied
 * together by clearFoundServers.
 */
package com.norvofen.cards.views;

import com.github.czyzby.lml.annotation.LmlAction;
import com.github.czyzby.lml.annotation.LmlActor;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.norvofen.cards.HamroCards;
import com.norvofen.cards.actors.Dialog;
import com.norvofen.cards.actors.ProgressBar;
import com.norvofen.cards.config.CurrentGame;
import com.norvofen.cards.network.MultiplayerCallbacks;
import com.norvofen.cards.network.NetworkNode;
import com.norvofen.cards.network.client.ClientCallbacks;
import com.norvofen.cards.network.client.ClientGameNet;
import com.norvofen.cards.network.client.ClientMultiplayerGame;
import com.norvofen.cards.network.client.PeerCallback;
import com.norvofen.cards.network.messages.dto.Message;
import com.norvofen.cards.network.messages.dto.PlayerInfo;
import com.norvofen.cards.network.providers.bluetooth.BluetoothNode;
import com.norvofen.cards.network.socket.GameSocket;
import com.norvofen.cards.preferences.HamroPreferences;
import com.norvofen.cards.services.AppMarketService;
import com.norvofen.cards.util.Game;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

abstract class ClientSetupViewBase extends BaseView implements MultiplayerCallbacks.GameCallback, ClientCallbacks.ServerConnectionCallback, ClientCallbacks.ServerSearchCallback, ClientCallbacks.WarningCallback, PeerCallback, GameSocket.SocketCallback {
    /**
     * Values for status; STATUS_IDLE is the start value, and every error, disconnect or confirmed
     * back returns to it.
     */
    static final int STATUS_CONNECTED = 1;
    static final int STATUS_CONNECTING = 0;
    static final int STATUS_IDLE = -1;
    private static final String TAG = "ClientSetupViewBase";
    @LmlActor("content") Table content;
    @LmlActor("hostGameButton") TextButton hostGameButton;
    ClientMultiplayerGame multiplayerGame;
    @LmlActor("statusText") Label statusText;
    Skin skin;
    Dialog connectionErrorDialog;
    /**
     * Both maps are keyed by node address; each row table in foundServerTables carries its
     * ServerMonitorTask as user object, which clearFoundServers, connectionError and serverFound
     * cast back.
     */
    Map<String, NetworkNode> foundServers = new HashMap<>();
    Map<String, Table> foundServerTables = new HashMap<>();
    NetworkNode server;
    /**
     * Read by back() to pick the teardown and by serverFound to ignore or disable new rows.
     */
    int status = STATUS_IDLE;
    @LmlActor("progressContainer")
    private Table progressContainer;
    private ProgressBar progressBar;
    /**
     * Time in milliseconds of the previous serverFound; 0 means none yet, and the value is only
     * used for the interval log line.
     */
    private long lastDiscover = 0;

    /**
     * Bound to the template by the action name: marks this device as the Server and opens
     * ServerNetworkSetupView.
     */
    @LmlAction("hostGame")
    private void hostGame() {
        Gdx.app.log(TAG, "hostGame()");
        CurrentGame.getInstance().setMultiPlayerRole(Game.MultiPlayerRole.Server);
        HamroCards.getInstance().setView(ServerNetworkSetupView.class);
    }

    /**
     * Reuses an existing game by emptying its players and clearing "me", so the event listeners
     * are registered only on the first call; getGameNet must already be non-null, which
     * startDiscovery ensures.
     */
    private void initMultiplayerGame() {
        if (multiplayerGame != null) {
            multiplayerGame.getGameInfo().getPlayerSet().clearPlayers();
            multiplayerGame.getGameInfo().getPlayerSet().setMe(null);
        } else {
            multiplayerGame = new ClientMultiplayerGame(getGameNet());
            multiplayerGame.getGameEventDispatcher().listenForGameEvents(this);
            multiplayerGame.getPeerEventDispatcher().listenForPeerEvents(this);
        }
    }

    /**
     * Builds a new dialog on each call and keeps it in connectionErrorDialog, so
     * hideConnectionErrorDialog closes the latest one.
     */
    private void showConnectionErrorDialog() {
        connectionErrorDialog = new Dialog(skin);
        connectionErrorDialog.addDialogContent(new Label("COULD NOT CONNECT TO THE DEVICE", skin));
        connectionErrorDialog.addDialogContent(new Label("PLEASE TRY AGAIN WITH ANOTHER SERVER OR A DIFFERENT GAME", skin)).padLeft(20).padRight(20).padTop(0);
        connectionErrorDialog.setTitle("CONNECTION ERROR");
        connectionErrorDialog.addButton("OK", 200).addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hideConnectionErrorDialog();
            }
        });
        connectionErrorDialog.show(getStage());
    }

    /**
     * When idle, leaves at once; otherwise asks first and, on YES, tears down the link according
     * to the current status.
     */
    @Override
    public void back() {
        if (status == STATUS_IDLE) {
            super.back();
        } else {
            showDialog("Go Back?", "You will be disconnected from the game if\nyou go back. Do you want to go back?", "YES", "NO", new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (status == STATUS_CONNECTED) {
                        getGameNet().disconnectPeers();
                        getGameNet().removePeers();
                    } else if (status == STATUS_CONNECTING) {
                        stopConnecting();
                    }
                    // Status is reset and the list cleared before leaving, so their row tasks stop
                    // and a later visit starts idle.
                    status = STATUS_IDLE;
                    clearFoundServers();
                    ClientSetupViewBase.super.back();
                }
            }, null);
        }
    }

    /**
     * Each row task is cancelled before its table is dropped, so no timer keeps ticking and
     * auto-joins a server that is no longer shown. content.clearChildren also removes any peer
     * labels.
     */
    void clearFoundServers() {
        foundServers.clear();
        for (Table rowTable : foundServerTables.values()) {
            ServerMonitorTask task = (ServerMonitorTask) rowTable.getUserObject();
            task.cancel();
        }
        foundServerTables.clear();
        content.clearChildren();
        // Keep the game net's list of found servers in step with the displayed list.
        if (getGameNet() != null) {
            getGameNet().getFoundServers().clear();
        }
    }

    @Override
    public void connectionError(Throwable e, NetworkNode node) {
        // Returns to idle, re-enables every join button and keeps the failed server's row so the
        // user can pick again.
        status = STATUS_IDLE;
        Gdx.app.error(TAG, "Error in connection", e);
        statusText.setText("Available games:");
        showConnectionErrorDialog();
        enableAllJoinButtons();
        hideProgressBar();
        Table foundServerTable  = foundServerTables.get(node.getAddress());
        if (foundServerTable != null) {
            TextButton btn = foundServerTable.findActor("joinButton");
            btn.setText("Join Game");
            ServerMonitorTask task = (ServerMonitorTask) foundServerTable.getUserObject();
            // reset re-enables a task that disable() stopped when it auto-joined, and restarts its
            // countdown from connectTimeout.
            task.reset();
        }else {
            Gdx.app.error(TAG, "connectionError(): No server table found for " + node.getAddress());
        }
    }

    /**
     * The returned listener is also fired by ServerMonitorTask as changed(null, null) to
     * auto-join, so it gets null event and actor in that case.
     */
    abstract ChangeListener createConnectListener(final NetworkNode server, final Table rowTable);

    /**
     * Used while a connection attempt runs; rows found later get a disabled button in serverFound
     * instead.
     */
    void disableAllJoinButtons() {
        for (Table rowTable : foundServerTables.values()) {
            TextButton joinButton = rowTable.findActor("joinButton");
            joinButton.setDisabled(true);
        }
    }

    @Override
    public void disconnected(NetworkNode node) {
        status = STATUS_IDLE;
        hostGameButton.setVisible(true);
        server = null;
        statusText.setText("Available Games:");
        clearFoundServers();
        try {
            getGameNet().findServer(CurrentGame.getInstance().getGameType());
        } catch (Exception e) {
            Gdx.app.error(TAG, "Exception when trying to start search after disconnection", e);
        }
    }

    void enableAllJoinButtons() {
        for (Table rowTable : foundServerTables.values()) {
            TextButton joinButton = rowTable.findActor("joinButton");
            joinButton.setDisabled(false);
        }
    }

    @Override
    public FileHandle getTemplateFile() {
        return Gdx.files.internal("views/clientSetup.lml");
    }

    /**
     * May return null before initGameNet has run, which is why startDiscovery and stopDiscovery
     * check it.
     */
    abstract ClientGameNet getGameNet();

    void hideConnectionErrorDialog() {
        if (connectionErrorDialog != null) {
            connectionErrorDialog.hide();
        }
    }


    void hideProgressBar() {
        if (progressBar != null) {
            progressBar.stop();
            progressBar.setVisible(false);
        }
    }

    abstract void initGameNet();

    @Override
    public void messageReceived(NetworkNode node, Message message) {
        // Nothing to do
    }

    @Override
    public void multiplayerGameAbort(PlayerInfo player) {
        // Nothing to do
    }

    @Override
    public void multiplayerGameEnd(long winnerId) {
        // Nothing to do
    }

    @Override
    public void multiplayerGameStart() {
        Gdx.app.log(TAG, "multiplayerGameStart() called, changing view");
        // postRunnable runs the switch on the libGDX render thread. The game view instance
        // receives the multiplayer game before it is made the current view.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Class gameViewClass = GameView.getGameViewClass(CurrentGame.getInstance().getGameType());
                ((GameView)HamroCards.getInstance().getView(gameViewClass))
                        .injectMultiplayerGame(multiplayerGame);
                HamroCards.getInstance().setViewWithoutPush(gameViewClass);
            }
        });
    }

    @Override
    public void peerJoined(PlayerInfo player) {
        Gdx.app.debug(TAG, "PeerJoined " + player.toString());
        if (multiplayerGame.getGameInfo().getPlayerSet().getMe().getId() != player.getId()) {
            Label peerName = new Label(player.getName() + " JOINED", skin, "bigWhite");
            peerName.setAlignment(Align.right);
            peerName.setUserObject(player);
            content.add(peerName).align(Align.center).row();
        }
    }

    @Override
    public void peerLeft(long id) {
        for (Actor actor : content.getChildren()) {
            PlayerInfo player = (PlayerInfo) actor.getUserObject();
            if (player != null && player.getId() == id) {
                content.removeActor(actor);
            }
        }
    }

    @Override
    public void searchEnded() {
        // Nothing to do
    }

    @Override
    public void searchError(Throwable e) {
        showLastResortError("Could not search for devices", "Please try again");
        Gdx.app.error(TAG, "Error when trying to search devices", e);
    }

    @Override
    public void searchStarted() {
        Gdx.app.debug(TAG,"Discovery started callback called");
        statusText.setText("Available games:");
    }

    @Override
    public void serverConnected(NetworkNode server) {
        getGameNet().stopSearch();
        status = STATUS_CONNECTED;
        statusText.setText("Connected to " + server.getName());
        hostGameButton.setVisible(false);
        this.server = server;
        hideProgressBar();
        clearFoundServers();
        Label text = new Label(server.getName().toUpperCase() + " JOINED", skin, "bigWhite");
        text.setAlignment(Align.right);
        Label me = new Label("YOU JOINED", skin, "bigWhite");
        me.setAlignment(Align.right);
        content.add(text).align(Align.center).expandX().row();
        content.add(me).align(Align.center).expandX().row();
    }

    @Override
    public void serverFound(NetworkNode server) {
        // New announcements are ignored once connected.
        if (status == STATUS_CONNECTED) {
            return;
        }
        long newDiscover = System.currentTimeMillis();
        if (lastDiscover != 0) {
            Gdx.app.log(TAG,"Last discover was " + ((newDiscover - lastDiscover) / 1000.0f)+ "s ago");
        }
        lastDiscover = newDiscover;
        // A known address only resets its row's discovery counter, so the row stays listed.
        if (foundServers.containsKey(server.getAddress())) {
            Table serverTable = foundServerTables.get(server.getAddress());
            ServerMonitorTask task = (ServerMonitorTask) serverTable.getUserObject();
            task.gotDiscover();
        } else {
            Gdx.app.debug(TAG, "Server found, name is " + server.getName());
            foundServers.put(server.getAddress(), server);
            Label serverName = new Label(server.getName().toUpperCase(), skin, "bigWhite");
            Label countDown = new Label("Auto-joining in 10s", skin);
            countDown.setName("countDown");
            countDown.setVisible(false);
            // Named actors let the task and the callbacks find the countdown label and join button
            // by findActor.
            TextButton joinButton = new TextButton("Join Game", skin);
            joinButton.setName("joinButton");
            Table rowTable = new Table();
            ChangeListener connectListener = createConnectListener(server, rowTable);
            joinButton.addListener(connectListener);
            rowTable.add(serverName).expandX();
            rowTable.add(countDown).expandX().padLeft(10).padRight(10);
            rowTable.add(joinButton).expandX();
            foundServerTables.put(server.getAddress(), rowTable);
            // The task shares the foundServers map, so its size check sees every listed server.
            ServerMonitorTask task = new ServerMonitorTask(rowTable, connectListener, foundServers, server);
            // First run after 1 s, then every 1 s until cancelled.
            Timer.schedule(task, 1, 1);
            rowTable.setUserObject(task);
            content.add(rowTable).row();
            if (status == STATUS_CONNECTING) {
                joinButton.setDisabled(true);
            }
        }
    }

    @Override
    public void show() {
        super.show();
        skin = HamroCards.getInstance().getResourceManager().getSkin("comic-ui");
        hostGameButton.setVisible(true);
        statusText.setText("Available games:");
        if (!HamroPreferences.getInstance().getBoolean("hasRun", false)) {
            showAlert("Multiplayer Game", "    To play a multiplayer game, one player should host \n     the game by clicking the 'HOST A GAME' button and \n others should join that game. If someone in your network \n has hosted a game it should appear after some time here. ", null);
            HamroPreferences.getInstance().putBoolean("hasRun", true);
        }
    }

    void showLastResortError(String title, String message) {
        // The back button stays disabled while the dialog is open; OK re-enables it and calls
        // back(), which leaves directly when idle or asks for confirmation otherwise.
        setBackButtonEnabled(false);
        Dialog dialog = new Dialog(skin);
        dialog.setTitle(title);
        dialog.addContentMessage(message);
        dialog.addButton("OK", 200).addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                setBackButtonEnabled(true);
                dialog.hide();
                back();
            }
        });
        dialog.show(getStage());
    }

    /**
     * Creates the bar once and adds it to its container; later calls only show and restart it.
     */
    void showProgressBar() {
        if (progressBar == null) {
            progressBar = new ProgressBar(skin);
            progressContainer.add(progressBar);
        }
        progressBar.setVisible(true);
        progressBar.start();
    }

    void startDiscovery() {
        // The first call creates the game net; later calls drop its existing peers and forget the
        // server before searching again.
        try {
            if (getGameNet() == null) {
                initGameNet();
            } else {
                getGameNet().disconnectPeers();
                getGameNet().removePeers();
                server = null;
            }
            getGameNet().registerSocketCallback(this);
            initMultiplayerGame();
            // If a server is set and still connected, its connected state is replayed through
            // serverConnected instead of searching.
            if (server != null && server.isConnected()) {
                Gdx.app.debug(TAG, "Server already connected on startDiscovery");
                serverConnected(server);
            } else {
                Gdx.app.debug(TAG, "Started findServer");
                getGameNet().findServer(CurrentGame.getInstance().getGameType());
            }
            getGameNet().registerWarningCallback(this);
        } catch (Exception e) {
            showLastResortError("Could not search for servers", "Please try again");
            Gdx.app.error(TAG, "Exception when trying to start beaconListener", e);
        }
    }

    void stopConnecting() {
        try {
            getGameNet().stopConnecting();
            // Status becomes idle only if the game net stopped without an IOException; on failure
            // it is left unchanged.
            status = STATUS_IDLE;
        } catch (IOException e) {
            Gdx.app.error(TAG, "Error trying to cancel connection to server" ,e);
        }
    }

    void stopDiscovery() {
        // Undoes the registrations from startDiscovery; does nothing before the game net exists.
        if (getGameNet() != null) {
            getGameNet().unregisterSocketCallback(this);
            getGameNet().stopSearch();
            getGameNet().unregisterWarningCallback(this);
        }
    }

    @Override
    public void warnUpgrade(boolean isGuest) {
        String name = getGameNet().getServer().getName();
        String message = isGuest ? "Please update " + name + "'s game to the latest version." :
                "Please update your game to play with " + name;
        Dialog dialog = new Dialog(skin);
        dialog.setTitle("Update Game");
        dialog.addContentMessage(message);
        if (!isGuest) {
            dialog.addButton("UPDATE", 200).addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    dialog.hide();
                    AppMarketService.instance.openAppMarket();
                }
            });
        }
        dialog.addButton(isGuest ? "OK" : "LATER", 200).addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                dialog.hide();
            }
        });
        dialog.show(getStage());
    }

    /**
     * Per-row timer task run once a second. It counts seconds since the server was last announced
     * and, on reaching discoverTimeout, removes the row and its foundServers entry. While that map
     * holds only one server it counts secsLeft down from connectTimeout, shows the label at
     * connectShowCountdownAt and auto-joins at 0. Example with defaults: a lone server found at
     * t=0 gives secsLeft 59 at t=1, shows "Auto-joining in 9s" at t=51 and joins at t=60.
     */
    static class ServerMonitorTask extends Timer.Task {
        private static final String TAG = "ServerMonitorTask";
        /**
         * Seconds without a new announcement before the row is dropped; 60 for Bluetooth nodes.
         */
        private int discoverTimeout = 10;
        private int connectTimeout = 60;
        private int connectShowCountdownAt = 9;
        /**
         * Starts at connectTimeout's value at construction; setConnectTimeout and reset set it
         * again.
         */
        private int secsLeft = connectTimeout;
        /**
         * Written by gotDiscover, reset and disable from other threads and read on the render
         * thread, where libGDX's Timer runs the task, hence volatile.
         */
        private volatile int secsSinceLastDiscover = 0;
        private volatile boolean disabled = false;
        /**
         * The row's "countDown" label; its first text is replaced on the same tick that makes it
         * visible.
         */
        private Label countDownLabel;
        private Table rowTable;
        private ChangeListener connectChangeListener;
        private Map<String, NetworkNode> foundServers;
        private NetworkNode server;

        ServerMonitorTask(Table rowTable, ChangeListener connectChangeListener, Map<String, NetworkNode> foundServers,
                          NetworkNode server) {
            this.countDownLabel = rowTable.findActor("countDown");
            this.rowTable = rowTable;
            this.connectChangeListener = connectChangeListener;
            this.foundServers = foundServers;
            this.server = server;

            if (server instanceof BluetoothNode) {
                discoverTimeout = 60;
            }
        }

        @Override
        public void cancel() {
            Gdx.app.debug(TAG, "cancel() called on instance " + hashCode());
            super.cancel();
        }

        void disable() {
            disabled = true;
            countDownLabel.setVisible(false);
        }

        void gotDiscover() {
            secsSinceLastDiscover = 0;
        }

        void reset() {
            disabled = false;
            secsLeft = connectTimeout;
            secsSinceLastDiscover = 0;
        }

        @Override
        public void run() {
            // Set by disable() after auto-joining and cleared by reset() after a connection error.
            if (disabled) {
                return;
            }
            secsSinceLastDiscover++;
            // Equality test: the row is dropped exactly on the tick the count reaches
            // discoverTimeout, e.g. the 10th tick with no gotDiscover call.
            if (secsSinceLastDiscover == discoverTimeout) {
                // Server gone
                this.cancel();
                rowTable.remove();
                foundServers.remove(server.getAddress());
            } else if (foundServers.size() == 1) {
                secsLeft--;
                if (secsLeft == connectShowCountdownAt) {
                    countDownLabel.setVisible(true);
                } else if (secsLeft == 0) {
                    disable();
                    // Auto-join: the task stops itself first, then fires the row's join listener
                    // with null event and actor.
                    connectChangeListener.changed(null, null);
                    return;
                }
                if (countDownLabel.isVisible()) {
                    countDownLabel.setText("Auto-joining in " + secsLeft + "s ");
                }
            } else {
                // With several servers listed, secsLeft is held at 11 and the label hidden; if
                // only one remains, the next ticks give 10 and then 9, so the countdown reappears
                // two seconds later.
                secsLeft = connectShowCountdownAt + 2;
                countDownLabel.setVisible(false);
            }
        }

        void setConnectShowCountdownAt(int secs) {
            connectShowCountdownAt = secs;
        }

        /**
         * Also restarts secsLeft so the new limit applies at once.
         */
        void setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            this.secsLeft = connectTimeout;
        }

        void setDiscoverTimeout(int discoverTimeout) {
            this.discoverTimeout = discoverTimeout;
        }
    }
}
