/*
 * Ends a game by showing a result dialog. act() clears the selected card, the board reveal and the
 * phantom card, then sorts and reveals the winner's hand and rearranges the others. It builds a
 * dialog whose message, analytics event and particle effect depend on whether the winner is the
 * device player. The YES and NO buttons record the choice in nextGame and complete the state.
 * getNextState() then removes the dialog, the effect and the joker overlay, and returns a fresh
 * begin state only when the player chose to play again.
 */
package com.norvofen.cards.state.juutpatti;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.norvofen.cards.HamroCards;
import com.norvofen.cards.actors.Card;
import com.norvofen.cards.actors.Dialog;
import com.norvofen.cards.actors.ParticleGfx;
import com.norvofen.cards.actors.Player;
import com.norvofen.cards.config.CurrentGame;
import com.norvofen.cards.game.GameManager;
import com.norvofen.cards.state.GameState;
import com.norvofen.cards.state.SimpleGameState;

public class JuutGameSummaryState extends SimpleGameState {

    private final GameManager gameManager;
    /**
     * The player reported as the winner; only this player's hand is sorted and turned face up.
     */
    private final Player currentPlayer;
    /**
     * Only the dialog buttons set this; it stays false unless YES is pressed, and getNextState
     * reads it.
     */
    private boolean nextGame;
    private Dialog gameOverDialog;
    private Skin skin;
    private ParticleGfx winnerEffect;

    public JuutGameSummaryState(GameManager gameManager, Player currentPlayer) {
        super();
        this.gameManager = gameManager;
        this.currentPlayer = currentPlayer;
        skin = HamroCards.getInstance().getResourceManager().getSkin("comic-ui");
        winnerEffect = new ParticleGfx();
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        Card.setSelectedCard(null);
        gameManager.getActorManager().getGameBoard().stopRevealing(null);
        gameManager.getActorManager().removePhantomCard();
        for(Player player : gameManager.getPlayerManager().getPlayerList()){
            if(player.equals(currentPlayer)){
                player.sortCards();
                player.revealCard(null,true);
            }else{
                player.rearrangeCards(null);
            }
        }

        gameOverDialog = new Dialog(skin);

        int totalRounds = gameManager.getGameRules().getTotalRounds();
        // Any winner other than the device player counts as a loss in analytics; the else branch
        // handles the device player's win.
        if (!currentPlayer.isDevicePlayer()) {
            Label messageLabel = new Label(currentPlayer.getPlayerName() + " WON", skin, "dialog-label-highlight");
            gameOverDialog.addDialogContent(messageLabel);
            HamroCards.getInstance().getAnalytics().sendGameLoseEvent ("jutpatti",
                    CurrentGame.getInstance().getGamePlayType(),totalRounds);
        } else {
            // create dialog
            Label messageLabel = new Label("CONGRATULATIONS", skin, "dialog-label-highlight");
            Label messageLabel2 = new Label("YOU WON", skin, "dialog-label-highlight");
            gameOverDialog.addDialogContent(messageLabel);
            gameOverDialog.addDialogContent(messageLabel2);
            HamroCards.getInstance().getAnalytics().sendGameWinEvent("jutpatti",
                    CurrentGame.getInstance().getGamePlayType(),totalRounds);
            // win effect
            winnerEffect.setup(gameManager.getStage());
            // The particle effect is added only on a device win, but getNextState stops and
            // removes it in both cases.
            gameManager.getStage().addActor(winnerEffect);
        }
        gameOverDialog.setTitle("GAME OVER");
        Label playAgainLabel = new Label("DO YOU WANT TO PLAY AGAIN?", skin, "dialog-label");
        gameOverDialog.addDialogContent(playAgainLabel).padLeft(50).padRight(50);

        gameOverDialog.addButton("YES", 200).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event,
                                float x,
                                float y) {
                nextGame = true;
                HamroCards.getInstance().getAnalytics().sendGameRestartEvent("jutpatti",
                        CurrentGame.getInstance().getGamePlayType());
                complete();
            }
        });
        gameOverDialog.addButton("NO", 200).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event,
                                float x,
                                float y) {
                nextGame = false;
                // In multiplayer, declining also runs the manager's exit handling before the state
                // completes.
                if (gameManager.isMultiplayer()) {
                    gameManager.handleMultiplayerExit();
                }
                complete();
            }
        }); // input listener for these buttons
        gameOverDialog.show(gameManager.getStage());
    }

    @Override
    public GameState getNextState() {
        gameOverDialog.hide();
        // Clears the game-over flag so the next round setup does not route straight back to a
        // summary.
        gameManager.getGameRules().setGameOver(false);
        winnerEffect.complete();
        winnerEffect.remove();

        gameManager.getActorManager().removeOverlay("game-joker");

        // Returns null when NO was chosen; only YES sets up a new round and returns a begin state.
        JuutGameBeginState nextState = null;
        if(nextGame){
            gameManager.getGameRules().setupNewRound();
            nextState = new JuutGameBeginState(gameManager);
        }
        return nextState;
    }
}
