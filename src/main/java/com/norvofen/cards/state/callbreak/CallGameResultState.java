/*
 * Final state of a match. act builds a game-over dialog containing the summary table, a winner
 * line and a play-again prompt, and reports a win or a loss to analytics. When the device player
 * won, it also adds a particle effect to the stage. It then clears the selected card, board
 * reveals and the phantom card, and reveals or rearranges each hand. The state waits for a button:
 * YES or NO records the choice and calls complete. complete calls getNextState, which tears down
 * the dialog and effect, and on YES it resets the rules and returns a new begin state, while on NO
 * it returns null.
 */
package com.norvofen.cards.state.callbreak;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.norvofen.cards.HamroCards;
import com.norvofen.cards.actors.Card;
import com.norvofen.cards.actors.Dialog;
import com.norvofen.cards.actors.ParticleGfx;
import com.norvofen.cards.actors.Player;
import com.norvofen.cards.callbreak.CallGameRule;
import com.norvofen.cards.config.CurrentGame;
import com.norvofen.cards.game.GameManager;
import com.norvofen.cards.state.GameState;
import com.norvofen.cards.state.SimpleGameState;

public class CallGameResultState extends SimpleGameState {
    private final Player winner;
    private final GameManager gameManager;
    private Skin skin;
    private Dialog gameOverDialog;
    /**
     * Set only by the dialog buttons, each of which sets it before calling complete, so
     * getNextState sees the choice.
     */
    private boolean nextGame;
    /**
     * Captured at construction, before act runs, and used to pick which hand is revealed.
     */
    private Player currentPlayer;

    private ParticleGfx winnerEffect;

    public CallGameResultState(GameManager gameManager, Player winner) {
        this.gameManager = gameManager;
        this.winner = winner;
        this.skin = HamroCards.getInstance().getResourceManager().getSkin("comic-ui");
        this.currentPlayer = gameManager.getGameRules().getCurrentPlayer();
        // Created for every result, though it is only set up and shown on a device-player win;
        // getNextState completes and removes it either way.
        winnerEffect = new ParticleGfx();
    }

    @Override
    public GameState getNextState() {
        // In this file complete is only called from the dialog's buttons, which exist only after
        // act has created gameOverDialog.
        gameOverDialog.hide();
        winnerEffect.complete();
        winnerEffect.remove();
        // Stays null when the player declines, so next returns null.
        GameState state = null;
        if (nextGame) {
            // The rules are reset before the begin state is built, because its act reads the first
            // player from them.
            gameManager.getGameRules().setupNewRound();
            gameManager.getGameRules().resetCurrentGame();
            state = new CallGameBeginState(gameManager);
        }
        return state;
    }

    @Override
    public void act(float unusedActionTime) {
        super.act(unusedActionTime);
        gameOverDialog = new Dialog(skin);
        Table summaryTable = ((CallGameRule) gameManager.getGameRules()).getSummaryTable(gameManager.getPlayerManager(), false);
        gameOverDialog.addDialogContent(summaryTable);

        // Created first but added after the winner line, so the prompt appears last in the dialog.
        Label dialogLabel = new Label("DO YOU WANT TO PLAY AGAIN?", skin, "dialog-label");
        // Any winner that is not the device player counts as a loss for analytics.
        if (!winner.isDevicePlayer()) {
            Label winnerLabel = new Label(winner.getPlayerName() + " WON", skin, "dialog-label-highlight");
            gameOverDialog.addDialogContent(winnerLabel).padTop(20);
            HamroCards.getInstance().getAnalytics().sendGameLoseEvent("callbreak", CurrentGame.getInstance().getGamePlayType(), -1);
        } else {
            Label winnerLabel = new Label("CONGRATULATIONS! YOU WON", skin, "dialog-label-highlight");
            gameOverDialog.addDialogContent(winnerLabel).padTop(20);
            HamroCards.getInstance().getAnalytics().sendGameWinEvent("callbreak", CurrentGame.getInstance().getGamePlayType(), -1);
            winnerEffect.setup(gameManager.getStage());
            gameManager.getStage().addActor(winnerEffect);
        }
        gameOverDialog.addDialogContent(dialogLabel);

        gameOverDialog.setTitle("GAME OVER");
        gameOverDialog.addButton("YES", 200).addListener(
                new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        nextGame = true;
                        complete();
                        HamroCards.getInstance().getAnalytics().sendGameRestartEvent("callbreak", CurrentGame.getInstance().getGamePlayType());
                    }
                });
        gameOverDialog.addButton("NO", 200).addListener(
                new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        nextGame = false;
                        // Multiplayer exit handling runs only on NO and before completion.
                        if (gameManager.isMultiplayer()) {
                            gameManager.handleMultiplayerExit();
                        }
                        complete();
                    }
                });
        gameOverDialog.show(gameManager.getStage());

        // Clears any selected card, stops board reveals and removes the phantom card once the
        // dialog is on the stage.
        Card.setSelectedCard(null);
        gameManager.getActorManager().getGameBoard().stopRevealing(null);
        gameManager.getActorManager().removePhantomCard();

        for (Player player : gameManager.getPlayerManager().getPlayerList()) {
            // Only the current player's cards are revealed; every other hand is just rearranged.
            if (player.equals(currentPlayer)) {
                player.revealCard(null, true);
            } else {
                player.rearrangeCards(null);
            }
        }


    }


}
