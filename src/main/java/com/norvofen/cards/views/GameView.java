/*
 * Runs a card game screen. On show, the subclass supplies a GameManager actor, and this view
 * places it in the game container over a themed background. It then sets the mute icon from
 * preferences and builds one HUD button for each string the manager reports. On each frame, render
 * checks the manager's exit flag and leaves the view once when the flag is set. On hide, the view
 * detaches the manager, stops multiplayer event listening and removes open dialogs and particle
 * effects. render relies on show having already created the manager.
 */
package com.norvofen.cards.views;

import com.github.czyzby.lml.annotation.LmlAction;
import com.github.czyzby.lml.annotation.LmlActor;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Array;
import com.norvofen.cards.HamroCards;
import com.norvofen.cards.actors.ParticleGfx;
import com.norvofen.cards.config.CurrentGame;
import com.norvofen.cards.game.GameManager;
import com.norvofen.cards.network.MultiplayerGame;
import com.norvofen.cards.preferences.HamroPreferences;
import com.norvofen.cards.sound.Sounds;
import com.norvofen.cards.themes.Theme;
import com.norvofen.cards.themes.ThemeUtil;
import com.norvofen.cards.util.Game;

public abstract class GameView extends BaseView {
    private static final String TAG = "GameView";
    @LmlActor("game-container")
    private Table gameContainer;
    @LmlActor("hud-container")
    private Table hudContainer;
    private Texture backgroundTexture;
    @LmlActor("game-background")
    private Image backgroundContainer;
    @LmlActor("audioIcon")
    private Image audioIcon;
    private GameManager gameManager;
    private HamroPreferences preferences = HamroPreferences.getInstance();
    private Skin skin = HamroCards.getInstance().getResourceManager().getSkin("comic-ui");

    /**
     * Only Jutpatti maps to JutpattiGameView; every other value gives CallbreakGameView, including
     * null, because equals is called on the constant.
     */
    public static Class<? extends GameView> getGameViewClass(Game.GameType type) {
        return Game.GameType.Jutpatti.equals(type) ? JutpattiGameView.class : CallbreakGameView.class;
    }

    /**
     * Called on each show with this view's stage. The returned manager is an actor that gets added
     * to the game container, and subclasses can pass it the injected multiplayerGame.
     */
    public abstract GameManager getGameManager(Stage stage);

    @Override
    public boolean hasBackground() {
        return true;
    }

    private void updateGameHudButtons() {
        // Old buttons are cleared first, so a repeated show does not duplicate the HUD row.
        hudContainer.clear();
        String[] hudItems = gameManager.getGameHud();
        if (hudItems.length == 0) return;
        for (final String hud : hudItems) {
            final Button button;
            // A name starting with "no-" becomes a text button labelled with its last
            // dash-separated part in upper case, so "no-pass" shows PASS. Any other name is used
            // as a skin drawable name for an icon button.
            if (hud.startsWith("no-")) {
                String[] hudTypes = hud.split("-");
                final String hudText = hudTypes[hudTypes.length - 1].toUpperCase();
                button = new Button(skin, "hud-green-stretchable");
                Label textLabel = new Label(hudText, skin, "menu-label-large");
                button.add(textLabel).center().padBottom(5f);
                textLabel.getStyle().fontColor = Color.WHITE;
            } else {
                button = new Button(skin, "hud-green");
                button.add(new Image(skin, hud));
            }

            button.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if(gameManager != null)
                        gameManager.onHudClicked(hud);
                }

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Press and release are forwarded only for pointer 0, so touches from other
                    // fingers produce no onHudTouched or onHudReleased calls.
                    if(pointer == 0)
                        if(gameManager != null)
                            gameManager.onHudTouched(hud);
                    // Calling super keeps ClickListener's press tracking, which decides whether
                    // clicked fires.
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if(pointer == 0)
                        if(gameManager != null)
                            gameManager.onHudReleased(hud);
                    super.touchUp(event, x, y, pointer, button);
                }
            });
            hudContainer.add(button);
            // Registers the button with the manager under its HUD name so the manager can reach it
            // later.
            gameManager.setHud(hud, button);
        }
    }

    private void updateSoundButtons() {
        boolean mute = preferences.getBoolean("mute", false);
        updateSoundButtons(mute);
    }

    private void updateSoundButtons(boolean mute) {
        // The icon shows the action a tap would take: while muted it shows the unmute drawable.
        Drawable drawableToUse = mute ? skin.getDrawable("hud-unmute") : skin.getDrawable("hud-mute");
        audioIcon.setDrawable(drawableToUse);
    }

    @Override
    @LmlAction("back")
    public void back() {
        // Back is resolved in priority order. A paused game is resumed, and an aborted game calls
        // exitGame(true). A game not yet exiting calls exitGame(), and one already exiting calls
        // exitGame(false).
        if (gameManager != null) {
            if (gameManager.isGamePaused()) {
                gameManager.setGamePaused(false);
            } else if(gameManager.isGameAborted()) {
                gameManager.exitGame(true);
            } else if(!gameManager.isExiting()) {
                gameManager.exitGame();
            } else {
                gameManager.exitGame(false);
            }
        }
    }

    @LmlAction("pause")
    public void togglePause(){
        if(gameManager != null) {
            boolean paused = gameManager.isGamePaused();
            gameManager.setGamePaused(!paused);
        }
    }

    @LmlAction("toggleSound")
    public void toggleSound() {
        boolean mute = preferences.getBoolean("mute");
        // The flipped value is written and passed straight to the icon instead of being read back,
        // and Sounds is then told to update from the preference.
        preferences.putBoolean("mute", !mute);
        updateSoundButtons(!mute);
        Sounds.updateSoundPreference();
    }

    @Override
    public FileHandle getTemplateFile() {
        return Gdx.files.internal("views/gameScreen.lml");
    }

    protected MultiplayerGame multiplayerGame;
    public void injectMultiplayerGame(MultiplayerGame multiplayerGame) {
        this.multiplayerGame = multiplayerGame;
    }

    @Override
    public Action getViewHidingAction() {
        return Actions.fadeOut(HamroCards.getInstance().getViewTransitionDuration(), Interpolation.fade);
    }

    @Override
    public Action getViewShowingAction() {
        // Alpha 0 and position 0,0 are set before the fade, so the view always starts hidden at
        // the origin even if an earlier hiding action left it faded or moved.
        return Actions.sequence(Actions.alpha(0f), Actions.moveTo(0f, 0f), Actions.fadeIn(HamroCards.getInstance().getViewTransitionDuration(), Interpolation.fade));
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        // The exit flag is cleared before leaving, so super.back runs once per request rather than
        // on every following frame.
        if(gameManager.exit()) {
            gameManager.exit(false);
            super.back(); // exit the game
        }
    }

    @Override
    public void hide() {
        if(gameManager != null) {
            gameContainer.removeActor(gameManager);
            // Multiplayer managers are removed from the game event dispatcher, so they get no
            // events after the view is hidden.
            if(gameManager.isMultiplayer()) {
                gameManager.getMultiplayerGame().getGameEventDispatcher().stopListeningForGameEvents(gameManager);
            }
        }
        // The injected game lasts one showing; the next show without an injection is single-player.
        multiplayerGame = null;
        Array<Actor> actors = getStage().getActors();
        // The loop walks backwards because removing an actor shrinks the array; a forward loop
        // would skip the actor after each removed one.
        for(int i = actors.size - 1; i >= 0; i--) {
            Actor actor = actors.get(i);
            // Dialogs are hidden and particle effects completed before removal; all other actors
            // stay on the stage here.
            if(actor instanceof Dialog) {
                ((Dialog)actor).hide();
                actor.remove();
            }else if ( actor instanceof ParticleGfx){
                ((ParticleGfx)actor).complete();
                actor.remove();
            }
        }
        clear();
    }

    public void setupGameView() {
        final Theme backgroundTheme = ThemeUtil.getInstance().getCurrentTheme("background");
        // The texture comes from whichever background theme is current at show time, so a theme
        // change appears on the next show.
        backgroundTexture = HamroCards.getInstance().getResourceManager().getTextureFromTheme(backgroundTheme, "background");
        backgroundContainer.setDrawable(new SpriteDrawable(new Sprite(backgroundTexture)));
        // hide removes this same actor from the container.
        gameContainer.addActor(gameManager);
    }

    @Override
    public void show() {
        super.show();
        Gdx.app.debug("SinglePlayerGameView", "Showing game view");

        // The manager must exist before setupGameView adds it and before updateGameHudButtons
        // reads its HUD list, so this order is required.
        gameManager = getGameManager(getStage());
        gameManager.setOrigin(0f, 0f);
        setupGameView();
        updateSoundButtons();
        updateGameHudButtons();
        CurrentGame.getInstance().setGameType(getGameType());
    }

    public abstract Game.GameType getGameType();
}
