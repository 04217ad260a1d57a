/*
 * Collects each player's call for a game, and also acts as the pause between card throws while
 * hands are laid out again. Its act lays out or reveals every hand with this state as the
 * listener, and opens the call dialog only when the rules hold no calls for the current game. Each
 * onCardsArranged then does one of two things: it starts the current player's call through
 * enablePlayerCall, or, once that player's call exists, it counts the hand as settled and
 * completes when enough hands are. Calls arrive in onPlayerCalled, which records them in the
 * rules' call map and passes the turn on; after the last call it stores scores and enables card
 * input. getNextState leads to the game summary or to the next throw.
 */
package com.norvofen.cards.state.callbreak;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.norvofen.cards.HamroCards;
import com.norvofen.cards.actors.Card;
import com.norvofen.cards.actors.CardHolder;
import com.norvofen.cards.actors.Dialog;
import com.norvofen.cards.actors.MessageOverlay;
import com.norvofen.cards.actors.Player;
import com.norvofen.cards.callbreak.CallGameRule;
import com.norvofen.cards.game.GameManager;
import com.norvofen.cards.game.PlayerManager;
import com.norvofen.cards.rules.GameRule;
import com.norvofen.cards.state.GameState;
import com.norvofen.cards.state.SimpleGameState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CallRoundSetupState extends SimpleGameState {

    private final Skin skin;
    private final GameManager gameManager;
    private CallGameRule gameRules;
    private PlayerManager playerManager;
    private List<Player> players;
    private Player currentPlayer;
    private Player devicePlayer;
    /**
     * Players whose layout finished after their call was already recorded. It starts empty for
     * each new instance, so the count covers one pass through this state.
     */
    private List<Player> readyPlayers;
    /**
     * Stays null unless showPlayerCallDialog has run, which only happens while no calls are
     * recorded; the null checks let the same callbacks run between throws without a dialog.
     */
    private Dialog playerCallDialog;

    public CallRoundSetupState(GameManager gameManager) {
        this.gameManager = gameManager;
        this.skin = HamroCards.getInstance().getResourceManager().getSkin("comic-ui");
        this.gameRules = (CallGameRule) gameManager.getGameRules();
        this.playerManager = gameManager.getPlayerManager();
        this.players = playerManager.getPlayerList();
        // Taken when the state is built; enablePlayerCall reads it again from the rules before
        // each call turn, because onPlayerCalled moves the turn on.
        this.currentPlayer = gameRules.getCurrentPlayer();
        this.devicePlayer = playerManager.getDevicePlayer();
        this.readyPlayers = new ArrayList<>();
    }

    /**
     * Starts the call turn for whoever the rules now name as current. When that is the device
     * player, it puts the slider's value into that player's label and enables the CALL button so
     * the user can confirm.
     */
    private void enablePlayerCall() {
        currentPlayer = gameRules.getCurrentPlayer();

        if (playerCallDialog != null) playerCallDialog.setTitle("WAITING FOR " + currentPlayer.getName());

        // One second later the runnable starts the turn of the player who was current when it was
        // scheduled. The delay runs on the player actor, so it only advances while that actor is
        // acting.
        final Player turnPlayer = currentPlayer;
        currentPlayer.addAction(Actions.delay(1f, Actions.run(new Runnable() {
            @Override
            public void run() {
                turnPlayer.implementPlayerTurn(GameRule.ACTION_CALL);
            }
        })));

        // The slider starts at its minimum of 1, so before the user moves it the device label
        // shows 1.
        if (currentPlayer.equals(devicePlayer) && playerCallDialog != null) {
            Label callLabel = playerCallDialog.findActor(currentPlayer.getName());
            callLabel.setText(String.valueOf((int) ((Slider) playerCallDialog.findActor("callSlider")).getValue()));
            TextButton diagButton = playerCallDialog.findActor("callButton");
            diagButton.setDisabled(false);
        }
    }

    /**
     * Only cards held by the device player accept input; every other card in the actor manager's
     * list has input switched off.
     */
    private void initiateGameRound() {
        for (Integer cardId : gameManager.getActorManager().getCardList()) {
            Card card = gameManager.getActorManager().getCard(cardId);
            card.setInputEnabled(playerManager.getDevicePlayer().equals(card.getParentHolder()));
        }
    }

    private boolean isGameOver(GameRule gameRules, Player player) {
        return gameRules.isGameOver(gameManager, player.getCardReference());
    }

    /**
     * Copies each recorded call into the rules' score table under the current game number, then
     * refreshes that player's score label from the rules' formatted text.
     */
    private void prepareGameScores() {
        Map<Player, Integer> callMap = gameRules.getCurrentGameCall();
        int gameNo = gameRules.getPlayedGames();
        Gdx.app.debug(getName(), "Preparing scores for game " + gameNo);
        for (Player player : callMap.keySet()) {
            int playerCall = callMap.get(player);
            gameRules.setPlayerCall(player, gameNo, playerCall);
            String playerCallString = gameRules.getFormattedScore(gameNo, player);
            player.updatePlayerLabelScore(playerCallString);
        }

    }

    /**
     * Builds the call dialog: the rules' summary table beside a table with one row per player
     * (name on the left, call on the right, device row highlighted), a slider with - and +
     * buttons, and a CALL button that stays disabled until enablePlayerCall enables it for the
     * device player.
     */
    private void showPlayerCallDialog() {
        playerCallDialog = new Dialog(skin);
        Table mainTable = new Table();
        Table summaryTable = gameRules.getSummaryTable(playerManager, true);
        Table playersTable = new Table(skin);
        int playerCount = players.size();
        int gameNum = gameRules.getPlayedGames();

        playerCallDialog.setTitle("WAITING FOR CALL");

        for (Player player : players) {
            Label playerNameLabel = new Label(player.getPlayerName(), skin, "dialog-label");
            Label callLabel;
            if (player.isDevicePlayer()) {
                callLabel = new Label("", skin, "dialog-label-highlight");
            } else {
                callLabel = new Label("", skin, "dialog-label");
            }

            // The call label is named after the player so that findActor can locate it later and
            // write that player's call into it.
            callLabel.setName(player.getName());
            callLabel.setAlignment(Align.right);
            playerNameLabel.setAlignment(Align.left);

            Cell<Label> labelNameCell = playersTable.add(playerNameLabel).fillX().align(Align.left);

            // Once at least one game has been played, the name column is capped at 150 wide; on
            // the first game it has no cap.
            if (gameNum > 0) {
                labelNameCell.maxWidth(150);
            }

            playersTable.add(callLabel).align(Align.right).width(56).expandY().row();
        }


        Table sliderTable = new Table();

        // Calls range from 1 to 13 in steps of 1.
        final Slider callSlider = new Slider(1, 13, 1, false, skin);
        callSlider.setName("callSlider");
        final TextButton incrementButton = new TextButton("+", skin, "sliderTextButton");
        final TextButton decrementButton = new TextButton("-", skin, "sliderTextButton");

        incrementButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                int val = (int) callSlider.getValue();
                // Clamped to the slider's range: at 13, pressing + computes 14 and min keeps it at
                // 13.
                val = Math.min(13, Math.max(1, val + 1));
                callSlider.setValue(val);
            }
        });

        decrementButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                int val = (int) callSlider.getValue();
                // At 1, pressing - computes 0 and max keeps it at 1.
                val = Math.min(13, Math.max(1, val - 1));
                callSlider.setValue(val);
            }
        });

        sliderTable.add().fillY().row();
        sliderTable.add(decrementButton).padTop(36);
        sliderTable.add(callSlider).growX().minWidth(300).padLeft(10).padRight(10).padTop(36);
        sliderTable.add(incrementButton).padTop(36);

        playersTable.add(sliderTable).colspan(playerCount).expandY().growX().row();

        final TextButton callButton = playerCallDialog.addButton("CALL", 160);
        callButton.setDisabled(true);
        callButton.setName("callButton");

        callButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicks count only on the device player's turn. The controls are locked before
                // the value goes to the player's onPlayerCalled, so one click sends one call.
                if (currentPlayer.equals(devicePlayer)) {
                    int playCall = (int) callSlider.getValue();
                    if (playCall > 0 && playCall <= 13) {
                        callButton.setDisabled(true);
                        callSlider.setDisabled(true);
                        incrementButton.setDisabled(true);
                        decrementButton.setDisabled(true);
                        currentPlayer.onPlayerCalled(gameManager, devicePlayer, playCall);
                    }
                }
            }
        });


        // Copies the slider value into the device player's call label on every change, including
        // changes made by the + and - buttons through setValue.
        callSlider.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                int val = (int) callSlider.getValue();
                Label callLabel = playerCallDialog.findActor(devicePlayer.getName());
                callLabel.setText(String.valueOf(val));
            }
        });

        mainTable.add(summaryTable).align(Align.top).padLeft(18).padRight(18);
        mainTable.add(playersTable).align(Align.top).padLeft(18).padRight(18);
        playerCallDialog.addDialogContent(mainTable);
        playerCallDialog.show(gameManager.getStage());
        // The dialog is shown on the game stage, then moved up by one card height.
        playerCallDialog.moveBy(0, Card.CARD_HEIGHT);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        MessageOverlay.getOverlay().releaseQueue();
        for (Player player : players) {
            // A player whose cards the rules report as game over gets them revealed; any other
            // player gets them rearranged. Both calls pass this state, so each finished layout
            // reaches onCardsArranged.
            if (isGameOver(gameRules, player)) {
                player.revealCard(this, true);
            } else {
                player.rearrangeCards(this, true);
            }
        }

        // An empty call map is how this state tells a call phase from a pass between throws; only
        // then is the dialog built.
        if (gameRules.getCurrentGameCall().isEmpty()) {
            showPlayerCallDialog();
        }
    }

    @Override
    public GameState getNextState() {
        // Decided from the current player's cards: game over leads to the game summary, otherwise
        // to the next throw.
        return isGameOver(gameRules, currentPlayer) ? new CallGameSummaryState(gameManager) : new CallTurnInitiateState(gameManager);
    }

    @Override
    public void onCardsArranged(GameManager gameManager, CardHolder cardHolder) {
        if (cardHolder instanceof Player) {
            Map<Player, Integer> callMap = gameRules.getCurrentGameCall();
            Player player = (Player) cardHolder;
            // A player with no call yet gets this state as its input listener. Only the current
            // player's turn starts here; the others wait until onPlayerCalled reaches them.
            if (!callMap.containsKey(player)) {
                player.setTurnStateInputListener(this);
                if (player.equals(currentPlayer)) {
                    enablePlayerCall();
                }
            } else {

                // Each player is counted once, even if its layout reports more than once.
                if (!readyPlayers.contains(cardHolder)) readyPlayers.add(player);

                boolean allReady = readyPlayers.size() == players.size();
                boolean onlyDevicePending = readyPlayers.size() == players.size() - 1 && !readyPlayers.contains(devicePlayer) && !devicePlayer.isAutomated();
                // Completes when every hand is settled, or when all but a manually controlled
                // device player are. For example, with four players, three ready and the user's
                // hand still pending is enough.
                if (allReady || (!devicePlayer.isAutomated() && onlyDevicePending)) {
                    initiateGameRound();
                    complete();
                }

            }
        }
    }

    @Override
    public void onPlayerCalled(GameManager gameManager, Player player, int call) {
        // A second call from the same player in one game is ignored.
        Map<Player, Integer> callMap = gameRules.getCurrentGameCall();
        if (!callMap.containsKey(player)) {

            callMap.put(player, call);
            Gdx.app.debug(player.getName(), "Called " + call);

            if (playerCallDialog != null) {
                final Label callLabel = playerCallDialog.findActor(player.getName());
                callLabel.setText(String.valueOf(call));
            }

            // The turn moves on before the count check, so enablePlayerCall sees the next caller.
            gameRules.changePlayerTurn(playerManager);


            // With four players, the fourth call hides the dialog, stores the scores, sets card
            // input and completes; the earlier calls only hand the turn on.
            if (callMap.size() == players.size()) {
                playerCallDialog.hide();
                prepareGameScores();
                initiateGameRound();
                complete();
            } else {
                enablePlayerCall();
            }
        }
    }


    @Override
    public void start() {
        super.start();
        // Both indices are read only for the round-start log below.
        int current = gameRules.getCurrentPlayerIndex();
        int first = gameRules.getFirstPlayerThisRound();
        int roundCount = gameRules.getTotalRounds();
        // If the rules report game over for the current player's cards, the state completes at
        // once without waiting on any layout.
        if (isGameOver(gameRules, currentPlayer)) {
            Gdx.app.debug(getName(), roundCount + " completed. Ending game");
            complete();
        } else {
            Gdx.app.debug(getName(), roundCount + " completed. Continuing game");
            if (current == first) {
                Gdx.app.debug(getName(), "Starting round " + roundCount);
                for (Player player : players) {
                    Gdx.app.debug(player.getName(), player.getCardReference().toString() + " " + player.getCardReference().size());
                }
            }
        }
    }


}
