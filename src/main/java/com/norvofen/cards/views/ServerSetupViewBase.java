/*
 * Base of the host-side lobby that waits for clients, lists them and starts a networked game.
 * show() builds the progress bar and rules panel and takes the GameRule from the rules controller.
 * startListening() then creates the server through the subclass hook, prepares the
 * ServerMultiplayerGame and waits for connections. Discover messages add a client row,
 * disconnections remove it, and each change rechecks the start button and restarts a countdown
 * that calls start(). start() fills free seats with bots, adds the host and fires the game start
 * event, whose handler switches to the game view.
 */
package com.norvofen.cards.views;

import com.github.czyzby.lml.annotation.LmlAction;
import com.github.czyzby.lml.annotation.LmlActor;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.norvofen.cards.HamroCards;
import com.norvofen.cards.actors.ProgressBar;
import com.norvofen.cards.config.CurrentGame;
import com.norvofen.cards.facebookIntegration.MyProfile;
import com.norvofen.cards.menu.RulesViewController;
import com.norvofen.cards.network.MultiplayerCallbacks;
import com.norvofen.cards.network.NetworkNode;
import com.norvofen.cards.network.messages.dto.Discover;
import com.norvofen.cards.network.messages.dto.Message;
import com.norvofen.cards.network.messages.dto.PlayerInfo;
import com.norvofen.cards.network.server.ServerCallbacks;
import com.norvofen.cards.network.server.ServerGameInfo;
import com.norvofen.cards.network.server.ServerGameNet;
import com.norvofen.cards.network.server.ServerMultiplayerGame;
import com.norvofen.cards.network.server.state.ServerWaitingState;
import com.norvofen.cards.network.socket.GameSocket;
import com.norvofen.cards.rules.GameRule;
import com.norvofen.cards.util.Game;

import java.io.IOException;

/**
 * Of these callbacks, the view acts on rule changes, game start, incoming messages and
 * disconnects; the abort, end and wait status handlers are empty.
 */
abstract class ServerSetupViewBase extends BaseView implements
        RulesViewController.RuleChangeListener, MultiplayerCallbacks.GameCallback,
        ServerCallbacks.WaitStatusCallback, GameSocket.SocketCallback {
    private static final String TAG = "ServerSetupViewBase";
    @LmlActor("status")
    protected Label status;
    /**
     * Created on first use in startListening through createGameNetManager and kept across show and
     * hide, so later visits reuse the same instance.
     */
    protected ServerGameNet serverGameNet;
    protected GameRule gameRule;
    @LmlActor("content")
    protected Table content;
    @LmlActor("rules")
    protected Table rulesContainer;
    @LmlActor("startButton")
    protected TextButton startButton;
    @LmlActor("progressContainer")
    protected Table progressContainer;
    @LmlActor("dialogText")
    protected Label dialogText;
    protected Game.GameType gameType;
    protected Skin skin;
    protected RulesViewController rulesController;
    /**
     * Built once in initMultiplayerGame; later visits reset it instead of rebuilding it.
     */
    protected ServerMultiplayerGame multiplayerGame;
    private ClientMonitorTask clientMonitorTask;

    /**
     * The back key of the device was pressed.
     */
    @Override
    public void back() {
        // The prompt wording depends on whether clients are connected. Choosing YES disconnects
        // each client and stops listening, and only then leaves through BaseView's back.
        String message = "";
        if (serverGameNet != null && serverGameNet.getClientNumber() > 0) {
            message = "Going back now will disconnect the connected\nplayers. Do you really want to go back?";
        } else {
            message = "Stop hosting game and go back?";
        }
        showDialog("Go Back?", message, "YES",
                "NO", new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        if (serverGameNet != null) {
                            for (NetworkNode client : serverGameNet
                                    .getClients()) {
                                removeClient(client);
                            }
                            stopListening();
                        }
                        ServerSetupViewBase.super.back();
                    }
                }, null);
    }

    /**
     * Subclass hook that builds the transport-specific server; startListening calls it only while
     * serverGameNet is still null.
     */
    protected abstract ServerGameNet createGameNetManager();

    @Override
    public void disconnected(NetworkNode node) {
        Gdx.app.debug(TAG, "node " + node.getAddress() + " disconnected");
        // Locked on the same table as updateContentTableWithConnectedClient. The loop walks a
        // copied array, so removing actors does not disturb it. A client's label and delete button
        // both carry the node, so both are removed when the address matches.
        synchronized (content) {
            for (Actor actor : content.getChildren().toArray(Actor.class)) {
                NetworkNode clientFromActor = (NetworkNode) actor.getUserObject();
                if (clientFromActor.getAddress().equals(node.getAddress())) {
                    content.removeActor(actor);
                    Gdx.app.debug(TAG, node.getName() + " disconnected");
                }
            }
        }

        updateStartButtonStatus();

        // A departure changes the player count, so the countdown is recomputed and restarted from
        // its full period.
        clientMonitorTask.updateTimer();

    }

    @LmlAction("start")
    private void start() {
        // Both the button and the countdown task reach this method, and the disabled check keeps
        // either one from starting a game that updateStartButtonStatus does not allow.
        if (!this.startButton.isDisabled()) {
            if (multiplayerGame != null) {
                // we are ready to play
                clientMonitorTask.cancel();

                // there should be (currentPlayerCount -
                // (currentConnectedUser+self)) bots...
                int botPlayerCount = gameRule.getCurrentNumberOfPlayers()
                        - (serverGameNet.getClientNumber() + 1);

                // if negative you have connected more users than allowed
                if (botPlayerCount < 0) {
                    Gdx.app.error(TAG, "botPlayerCount negative in start()!");
                    return;
                }

                // add bots to account
                if (botPlayerCount > 0) multiplayerGame.getGameInfo()
                        .getPlayerSet().addBots(botPlayerCount);

                ServerGameInfo gameInfo = multiplayerGame.getGameInfo();

                // add own player to the gameState
                PlayerInfo myPlayerInfo = gameInfo.getPlayerSet()
                        .createHumanPlayerInfo(MyProfile.getNameOrDeviceModel());
                // The host is added after any bots and is then marked as this device's own player.
                gameInfo.getPlayerSet().addPlayer(myPlayerInfo, null);
                gameInfo.getPlayerSet().setMe(myPlayerInfo);

                Gdx.app.log(TAG, "start(): I am - " + myPlayerInfo );

                // dispatch game _started_
                multiplayerGame.getGameEventDispatcher().multiplayerGameStart();
            } else {
                Gdx.app.error(TAG, "multiplayerGame null when start() called");
            }
        }
    }

    @Override
    public FileHandle getTemplateFile() {
        return Gdx.files.internal("views/serverSetup.lml");
    }

    @Override
    public void hide() {
        super.hide();
        // Stops the countdown and the server wait before clearing the progress bar and rules
        // panel, so no game starts and no rows are added after the view is gone.
        clientMonitorTask.cancel();
        stopListening();
        progressContainer.clear();
        rulesContainer.clear();
    }

    protected void initMultiplayerGame() {
        // On reuse, players are cleared, a new seed is taken and the state machine returns to
        // waiting. The event listener is registered only on creation, so it is never added twice.
        if (multiplayerGame != null) { // we are reusing it
            Gdx.app.debug(TAG,
                    "MultiplayerManager exists from previous game, reusing");
            multiplayerGame.getGameInfo().getPlayerSet().clearPlayers();
            multiplayerGame.getGameInfo().getPlayerSet().setMe(null);
            multiplayerGame.getGameInfo().setGeneratorSeed(System.currentTimeMillis());
            multiplayerGame.getStateMachine().setCurrentState(ServerWaitingState.class);
        } else {
            multiplayerGame = new ServerMultiplayerGame(serverGameNet);
            multiplayerGame.getGameEventDispatcher().listenForGameEvents(this);
        }

        // Set on both paths, so a rule changed since the last visit carries into the game.
        multiplayerGame.getGameInfo().setGameRule(gameRule);
    }

    @Override
    public void messageReceived(NetworkNode pSender, Message message) {

        // The Discover message carries the client's display name, which is stored on the node
        // before its row is built; other message types are ignored here.
        if (message instanceof Discover) {
            pSender.setName(((Discover) message).getName());
            Gdx.app.debug(TAG,
                    "discover received, client is " + pSender.getName());
            updateContentTableWithConnectedClient(pSender);
            clientMonitorTask.updateTimer();
        }
    }

    @Override
    public void multiplayerGameAbort(PlayerInfo info) {
    }

    @Override
    public void multiplayerGameEnd(long winnerId) {
    }

    @Override
    public void multiplayerGameStart() {
        // The view switch is deferred with postRunnable so it runs on the render thread. The game
        // view is looked up by game type and handed this multiplayer game before it is shown.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Class gameView = GameView.getGameViewClass(CurrentGame
                        .getInstance().getGameType());
                // inject me
                ((GameView) HamroCards.getInstance().getView(gameView))
                        .injectMultiplayerGame(multiplayerGame);

                HamroCards.getInstance().setViewWithoutPush(gameView);
            }
        });
    }

    @Override
    public void onRulesChanged(String keyChanged, Object newValue) {
        // Values arrive as Objects and are cast to Integer for these two keys. Only a change in
        // player count restarts the countdown, while the start button is rechecked for either key.
        if ("juut-number-of-players".equals(keyChanged)) {
            gameRule.setCurrentNumberOfPlayers(((Integer) newValue));
            clientMonitorTask.updateTimer();
        } else if ("juut-number-of-cards".equals(keyChanged)) {
            gameRule.setTotalCardsPerPlayer(((Integer) newValue));
        }
        updateStartButtonStatus();
    }

    protected void refreshContent() {
        if (serverGameNet != null) {
            // Rebuilds the list from the current connections, which matters on a repeated show
            // when serverGameNet already holds clients.
            content.clearChildren();
            for (NetworkNode client : serverGameNet.getClients()) {
                updateContentTableWithConnectedClient(client);
            }
        } else {
            Gdx.app.error(TAG, "serverGameNet null when refreshContent() called");
        }

    }

    private void removeClient(NetworkNode client) {
        // Disconnects first, then runs the same handling as a reported disconnect to drop the row
        // and restart the countdown.
        client.disconnect();
        updateStartButtonStatus();
        // do standard processing of a disconnection
        disconnected(client);
    }

    public void setupRulesController() {
        // The controller is chosen by game type. This view is registered as its preference
        // listener so that onRulesChanged sees later edits.
        rulesController = RulesViewController.getInstanceByGameType(CurrentGame.getInstance().getGameType());

        if (rulesController != null) {
            rulesContainer.clear();
            rulesContainer.add(rulesController);
            rulesController.setupPreference();
            rulesController.setupListeners();

            rulesController.addPreferenceListener(this);
        }
    }

    @Override
    public void show() {
        super.show();

        skin = HamroCards.getInstance().getResourceManager().getSkin("comic-ui");

        ProgressBar bar = new ProgressBar(skin);
        progressContainer.clear();
        progressContainer.add(bar);
        bar.start();

        setupRulesController();

        // gameRule must be set here, before refreshContent, updateStartButtonStatus and
        // startListening, which all read it.
        gameRule = rulesController.getGameRuleInstance();

        refreshContent();

        updateStartButtonStatus();
        startListening();

        // The task first runs after one second, then every second, on the render thread, where
        // libGDX's Timer runs it.
        clientMonitorTask = new ClientMonitorTask();
        Timer.schedule(clientMonitorTask, 1, 1);
    }

    protected void startListening() {
        try {
            // The server is built once and kept. Both listeners are registered and the game is
            // prepared before startWaiting is called.
            if (serverGameNet == null)
                serverGameNet = createGameNetManager();
            serverGameNet.registerWaitStatusListener(this);
            serverGameNet.registerSocketCallback(this);
            this.initMultiplayerGame();

            serverGameNet.startWaiting(CurrentGame.getInstance().getGameType());
        } catch (Exception ex) {
            Gdx.app.error(TAG, "Exception when trying to start waiting", ex);
            // Any failure, including one while creating the server, shows an alert whose button
            // leaves through BaseView's back and skips this view's confirmation prompt.
            showAlert("Could not host the game", "Please try again", new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    ServerSetupViewBase.super.back();
                }
            });
        }
    }

    protected void stopListening() {
        try {
            if (serverGameNet != null) {
                serverGameNet.stopWaiting();
                serverGameNet.unregisterWaitStatusListener(this);
                serverGameNet.unregisterSocketCallback(this);
            }
        } catch (IOException e) {
            // A failure to stop waiting is only logged, and the view continues.
            Gdx.app.error(TAG, "Unable to stop serverGameNet waiting", e);
        }
    }

    protected void updateContentTableWithConnectedClient(NetworkNode client) {
        Label clientLabel = new Label(client.getName() + " JOINED", skin,
                "bigWhite");
        // Both actors of the row hold the node as user object, which disconnected() matches by
        // address to remove the whole row.
        clientLabel.setUserObject(client);
        clientLabel.setAlignment(Align.left);

        ImageButton deleteButton = new ImageButton(skin, "deleteButton");
        deleteButton.setName(client.getAddress());
        deleteButton.setUserObject(client);
        deleteButton.addListener(new ClickListener() { // for disconnect
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        removeClient(client);
                    }
                });
        synchronized (content) {
            content.add(clientLabel);
            content.add(deleteButton).row();
        }
        updateStartButtonStatus();
    }

    protected void updateStartButtonStatus() {
        int totalPlayerCount = this.gameRule.getCurrentNumberOfPlayers();
        // Start is allowed with at least one client and no more clients than free seats. With 4
        // players, 0 clients disables it, 1 to 3 clients enable it, and 4 clients disable it
        // because 4 + 1 > 4.
        if (serverGameNet == null
                || serverGameNet.getClientNumber() < 1
                || (serverGameNet.getClientNumber() + 1) > totalPlayerCount) {
            startButton.setDisabled(true);
        } else {
            startButton.setDisabled(false);
        }
    }

    @Override
    public void waitEnd() {
    }

    @Override
    public void waitStart() {
    }

    /**
     * Automatic start countdown, run once a second by the Timer scheduled in show(); updateTimer
     * arms or disarms it whenever clients or the player count change.
     */
    private class ClientMonitorTask extends Timer.Task {
        private static final int COUNTDOWN_PERIOD = 60;
        /**
         * Reset to 60 by updateTimer on every change, so the automatic start needs 60 ticks with
         * no client or player-count change.
         */
        private volatile int secsToStart = COUNTDOWN_PERIOD;
        private boolean canStart = false;

        @Override
        public void run() {
            if (canStart) {
                secsToStart--;
                // The message shows only near the end: the tick that takes the count from 10 to 9
                // first shows "Starting game in 9 seconds".
                if (secsToStart < 10) {
                    status.setText("Starting game in " + secsToStart + " seconds");
                    status.setVisible(true);
                }
                if (secsToStart == 0) {
                    // The task cancels itself and posts start() to the render thread; start()
                    // still checks the start button, so a disabled button prevents the automatic
                    // start.
                    cancel();
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            status.setVisible(false);
                            start();
                        }
                    });
                }
            }
        }

        void updateTimer() {
            int totalPlayerCount = ServerSetupViewBase.this.gameRule.getCurrentNumberOfPlayers();
            int connectedPlayerCount = ServerSetupViewBase.this.serverGameNet.getClientNumber();
            // Same condition as updateStartButtonStatus, so the countdown runs only while the
            // start button would be enabled.
            boolean canStartNow = totalPlayerCount >= (connectedPlayerCount + 1) && connectedPlayerCount > 0;
            secsToStart = COUNTDOWN_PERIOD;
            canStart = canStartNow;
            if (!canStart) {
                status.setVisible(false);
            }
        }
    }
}
