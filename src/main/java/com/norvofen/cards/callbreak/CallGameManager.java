/*
 * Game manager for the call game. The constructor picks the rule object, taking it from the
 * match's game info when multiplayer and otherwise building a fresh one from default preferences.
 * It then builds the animation helper from that rule's preferences. The game state is created
 * last, because CallGameState's constructor reads getGameRules() back and resets it. HUD input is
 * routed by id: touching "hud-cards" shows the device player's sink cards and the board cards,
 * releasing it hides them, and clicking "hud-score" opens a score dialog.
 */
package com.norvofen.cards.callbreak;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.norvofen.cards.HamroCards;
import com.norvofen.cards.actors.Board;
import com.norvofen.cards.actors.Dialog;
import com.norvofen.cards.actors.Player;
import com.norvofen.cards.actors.Sink;
import com.norvofen.cards.animation.AnimationUtils;
import com.norvofen.cards.animation.CallAnimationUtils;
import com.norvofen.cards.game.GameManager;
import com.norvofen.cards.network.MultiplayerGame;
import com.norvofen.cards.rules.GameRule;
import com.norvofen.cards.sound.Sounds;
import com.norvofen.cards.state.GameState;

public class CallGameManager extends GameManager {

    private static final String TAG = "CallGameManager";

    private final CallGameState gameState;
    private final CallAnimationUtils animationUtils;
    /**
     * Set once in the constructor; in multiplayer the match's rule object is used as is, so both
     * refer to the same scores.
     */
    private CallGameRule gameRules;

    public CallGameManager(Stage stage, MultiplayerGame match) {
        super(stage, match);
        if (isMultiplayer()) {
            gameRules = (CallGameRule) match.getGameInfo().getGameRule();
        } else {
            gameRules = CallGameRule.getInstance(null);
        }
        animationUtils = CallAnimationUtils.getInstance(gameRules.getRulePreferences());
        // Must come after gameRules is assigned, since CallGameState resets the rule's current
        // game while it is constructed.
        gameState = new CallGameState(this);
    }

    /**
     * Each holder is hidden only when it has cards. The "shove" sound plays once if either changed
     * and not at all if both are empty.
     */
    private void hideCards() {
        Sink sink = getActorManager().getGameSink();
        Board board = getActorManager().getGameBoard();
        Player player = getPlayerManager().getDevicePlayer();
        boolean playSound = false;

        if (!sink.getPlayerCards(player).isEmpty()) {
            sink.hidePlayerCards(player);
            playSound = true;
        }
        if (!board.getCardReference().isEmpty()) {
            board.stopRevealing(null);
            playSound = true;
        }
        if (playSound) {
            Sounds.play("shove");
        }
    }

    /**
     * Mirror of hideCards, called on touch so cards are visible only while the "hud-cards" control
     * is held.
     */
    private void revealCards() {
        Sink sink = getActorManager().getGameSink();
        Board board = getActorManager().getGameBoard();
        Player player = getPlayerManager().getDevicePlayer();
        boolean playSound = false;
        if (!sink.getPlayerCards(player).isEmpty()) {
            sink.showPlayerCards(player);
            playSound = true;
        }
        if (!board.getCardReference().isEmpty()) {
            board.revealCard(null, true);
            playSound = true;
        }
        if (playSound) {
            Sounds.play("shove");
        }
    }

    private void showGameScores() {
        Skin skin = HamroCards.getInstance().getResourceManager().getSkin("comic-ui");
        final Dialog dialog = new Dialog(skin);
        Table content = gameRules.getSummaryTable(getPlayerManager(), false);
        int playedGames = gameRules.getPlayedGames();
        int maxGames = gameRules.getMaximumGamePerRound();

        dialog.setTitle("SCORE");
        // Appends another empty row of SCORE_SIZE per unplayed game. For example, 5 maximum and 2
        // played gives 3 × 36 = 108 units of height.
        content.add().height(CallGameRule.SCORE_SIZE * (maxGames - playedGames)).row();
        Gdx.app.debug(getName(), playedGames + "/" + maxGames);
        // The only button just closes the dialog; scores are not changed here.
        dialog.addButton("CONTINUE", 200).addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                dialog.hide();
            }
        });
        dialog.addDialogContent(content);
        dialog.show(getStage());
    }

    @Override
    public AnimationUtils getAnimationUtil() {
        return animationUtils;
    }

    @Override
    public String[] getGameHud() {
        return new String[]{"hud-score", "hud-cards"};
    }

    @Override
    public GameRule getGameRules() {
        return gameRules;
    }

    @Override
    public GameState getGameState() {
        return gameState;
    }

    /**
     * Only "hud-score" reacts to a click. "hud-cards" works through touch and release, and unknown
     * ids are only logged.
     */
    @Override
    public void onHudClicked(String hudId) {
        Gdx.app.debug(TAG, hudId + " clicked");
        switch (hudId) {
            case "hud-cards":
                break;
            case "hud-score":
                showGameScores();
                break;
        }
    }

    @Override
    public void onHudReleased(String hudId) {
        Gdx.app.debug(TAG, hudId + " released");
        switch (hudId) {
            case "hud-cards":
                hideCards();
                break;
            case "hud-score":
                break;
        }
    }

    @Override
    public void onHudTouched(String hudId) {
        Gdx.app.debug(TAG, hudId + " touched");
        switch (hudId) {
            case "hud-cards":
                revealCards();
                break;
            case "hud-score":
                break;
        }
    }
}
