/*
 * Game manager for this card game. It picks the rule set (the one shared through the multiplayer
 * game info, or a new rule on the stored preferences offline), builds animations from the rule's
 * preferences and runs a JuutPattiGameState. Its HUD ids drive the input handlers: holding
 * "no-hud-joker" or "hud-cards" reveals the joker overlay or the board cards until release, and
 * clicking "no-hud-show" asks the rule whether the current hand has finished.
 */
package com.norvofen.cards.juutpatti;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.norvofen.cards.actors.MessageOverlay;
import com.norvofen.cards.actors.PhantomCard;
import com.norvofen.cards.actors.Player;
import com.norvofen.cards.animation.AnimationUtils;
import com.norvofen.cards.animation.JuutAnimationUtils;
import com.norvofen.cards.game.GameManager;
import com.norvofen.cards.juutpatti.actors.GameJoker;
import com.norvofen.cards.network.MultiplayerGame;
import com.norvofen.cards.rules.GameRule;
import com.norvofen.cards.sound.Sounds;
import com.norvofen.cards.state.GameState;
import com.norvofen.cards.state.juutpatti.JuutGameSummaryState;

public class JuutGameManager extends GameManager {
    private static final String TAG = "JuutGameManager";
    private JutPattiGameRule gameRules;
    private AnimationUtils animationUtils;
    private GameState gameState;

    public JuutGameManager(Stage stage, MultiplayerGame multiplayerGame) {
        super(stage, multiplayerGame);
        if (isMultiplayer()) {
            // In multiplayer the stored rule must be a JutPattiGameRule, or this cast throws
            // ClassCastException.
            gameRules = (JutPattiGameRule) multiplayerGame.getGameInfo().getGameRule();
        }
        else {
            gameRules = JutPattiGameRule.getInstance(null);
        }

        animationUtils = JuutAnimationUtils.getInstance(gameRules.getRulePreferences());
        // Built after the rule and animation fields are set, so anything the state reads from this
        // manager during construction already has them.
        gameState = new JuutPattiGameState(this);
    }

    @Override
    public AnimationUtils getAnimationUtil() {
        return animationUtils;
    }

    @Override
    public String[] getGameHud() {
        // The same ids are matched in onHudClicked, onHudTouched and onHudReleased; any other id
        // falls through every switch and does nothing.
        return new String[] { "no-hud-joker", "hud-cards", "no-hud-show" };
    }

    @Override
    public GameRule getGameRules() {
        return gameRules;
    }

    @Override
    public GameState getGameState() {
        return gameState;
    }

    @Override
    public boolean isOverlayEnabled() {
        return true;
    }

    @Override
    public void onHudClicked(String hudId) {
        switch (hudId) {
            case "no-hud-show": {
                Player currentPlayer = gameRules.getCurrentPlayer();
                // A show is accepted only when the current player is the device player, is not
                // automated and holds no phantom card id.
                if (!currentPlayer.getCardReference().contains(PhantomCard.PHANTOM_CARD_ID) && currentPlayer.isDevicePlayer() && !currentPlayer.isAutomated()) {
                    // Check game over
                    Gdx.app.debug(TAG, "Checking game over for current player");
                    if (gameRules.isGameOver(this, currentPlayer.getCardReference())) {
                        Gdx.app.debug(TAG, "Game over, showing game over");
                        gameRules.setGameOver(true);
                        // Completing the current state with a summary state for this player ends
                        // the game locally; in multiplayer, processShow is also called.
                        getGameState().complete(new JuutGameSummaryState(this, currentPlayer));

                        if (isMultiplayer()) {
                            processShow(currentPlayer);
                        }
                    }
                    else {
                        Gdx.app.debug(TAG, "Game not over");
                        MessageOverlay.getOverlay().showMessage("Game not over yet");
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onHudReleased(String hudId) {
        switch (hudId) {
            case "no-hud-joker": {
                // The overlay may be absent, hence the null check; the cast expects whatever is
                // stored under "game-joker" to be a GameJoker.
                GameJoker gameJoker = (GameJoker) getActorManager().getOverlay("game-joker");
                if (gameJoker != null) {
                    Gdx.app.debug(TAG, "Hiding game jokers");
                    gameJoker.stopRevealing(null);
                }
                break;
            }
            case "hud-cards": {
                // An empty board is neither revealed nor hidden, and no sound plays.
                if (!getActorManager().getGameBoard().getCardReference().isEmpty()) {
                    getActorManager().getGameBoard().stopRevealing(null);
                    Sounds.play("shove");
                }
                break;
            }
        }
    }

    @Override
    public void onHudTouched(String hudId) {
        switch (hudId) {
            case "no-hud-joker": {
                GameJoker gameJoker = (GameJoker) getActorManager().getOverlay("game-joker");
                if (gameJoker != null) {
                    Gdx.app.debug(TAG, "Showing game jokers");
                    gameJoker.revealCard(null, true);
                }
                break;
            }
            case "hud-cards": {
                if (!getActorManager().getGameBoard().getCardReference().isEmpty()) {
                    getActorManager().getGameBoard().revealCard(null, true);
                    Sounds.play("shove");
                }
                break;
            }
        }
    }
}
