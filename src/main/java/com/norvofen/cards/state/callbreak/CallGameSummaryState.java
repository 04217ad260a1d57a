/*
 * Ends one game within a round. start removes the joker overlay. act clears each player's score
 * label, counts the finished game, shows a score dialog and decides whether another game follows.
 * Another game follows while the played count is below the per-round maximum, unless the
 * "call-game-end-on-eight" preference is on and some player called at least eight and scored at
 * least that call. When no game follows, act looks up the winner. Pressing CONTINUE completes the
 * state, and getNextState returns either a new begin state or a result state for that winner.
 */
package com.norvofen.cards.state.callbreak;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.norvofen.cards.HamroCards;
import com.norvofen.cards.actors.Dialog;
import com.norvofen.cards.actors.Player;
import com.norvofen.cards.callbreak.CallGameRule;
import com.norvofen.cards.callbreak.Score;
import com.norvofen.cards.game.GameManager;
import com.norvofen.cards.game.PlayerManager;
import com.norvofen.cards.state.GameState;
import com.norvofen.cards.state.SimpleGameState;

import java.util.List;

public class CallGameSummaryState extends SimpleGameState {
    private final GameManager gameManager;
    public boolean showSummary;
    private CallGameRule gameRules;
    private List<Player> players;
    /**
     * Defaults to false, and act sets it true only while games remain, so the last game of a round
     * leads to the result state.
     */
    private boolean nextGame;
    private Player winner;
    private Skin skin;
    private Label.LabelStyle poopStyle;
    private Dialog roundSummaryDialog;
    private PlayerManager playerManager;

    public CallGameSummaryState(GameManager gameManager) {
        this.gameManager = gameManager;
        this.gameRules = (CallGameRule) gameManager.getGameRules();
        this.playerManager = gameManager.getPlayerManager();
        this.players = gameManager.getPlayerManager().getPlayerList();
        this.skin = HamroCards.getInstance().getResourceManager().getSkin("comic-ui");
    }

    @Override
    public GameState getNextState() {
        roundSummaryDialog.hide();
        SimpleGameState state;
        if (nextGame) {
            // Resets the round's first player to the game's first player before the begin state
            // reads it.
            gameRules.setFirstPlayerThisRound(gameRules.getFirstPlayerThisGame());
            state = new CallGameBeginState(gameManager);
        } else {
            // winner was set in act whenever nextGame is false, so the result state gets a
            // looked-up winner.
            state = new CallGameResultState(gameManager, winner);
        }
        return state;
    }

    /**
     * Displays the round summary dialog.
     */
    private void showRoundSummaryDialog() {
        roundSummaryDialog = new Dialog(skin);
        Table summaryTable = gameRules.getSummaryTable(playerManager, false);
        int playedGames = gameRules.getPlayedGames();
        int maximumGamePerRound = gameRules.getMaximumGamePerRound();
        roundSummaryDialog.setTitle("SCORE");
        // Logs progress such as "3/5": played games over the per-round maximum.
        Gdx.app.debug(getName(), playedGames + "/" + maximumGamePerRound);
        roundSummaryDialog.addButton("CONTINUE", 200).addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Hides the dialog here; getNextState hides it again when complete calls it.
                roundSummaryDialog.hide();
                complete();
            }
        });
        roundSummaryDialog.addDialogContent(summaryTable);
        roundSummaryDialog.show(gameManager.getStage());
    }


    @Override
    public void act(float unusedActionTime) {
        super.act(unusedActionTime);
        for (Player player : players) {
            player.updatePlayerLabelScore("");
        }
        // Incremented before the dialog is built, so the dialog's debug line and the check below
        // both see the new count.
        gameRules.increasePlayedGames();
        showRoundSummaryDialog();

        int playedGames = gameRules.getPlayedGames();
        // With a maximum of 5, after the fifth game playedGames is 5, so nextGame stays false and
        // the result state follows.
        if (playedGames < gameRules.getMaximumGamePerRound()) {
            nextGame = true;
        }
        if (gameRules.getRulePreferences().getBoolean("call-game-end-on-eight", false)) {
            // Pre-decrement turns the count into the index of the game just finished: after the
            // third game, 3 reads round score 2.
            Score roundScore = gameRules.getRoundScore(--playedGames);
            for (Player player : players) {
                int call = roundScore.getCall(player);
                int score = roundScore.getScore(player);
                // A call of 8 with a score of 9 ends the round early; a call of 8 with a score of
                // 7 does not. One qualifying player is enough.
                if (call >= 8 && score >= call) {
                    nextGame = false;
                }
            }
        }

        if (!nextGame) {
            // Evaluated only when no further game follows, so winner stays null while games
            // remain.
            winner = gameRules.getWinner(playerManager);
        }
        // Runs after the round score has been read for the end-on-eight check.
        gameRules.clearCurrentGameCall();
    }


    @Override
    public void start() {
        super.start();
        // remove joker overlay
        gameManager.getActorManager().removeOverlay("game-joker");
    }
}
