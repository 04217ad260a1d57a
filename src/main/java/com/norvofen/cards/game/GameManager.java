/*
 * Base scene2d group that runs a card game on one stage. It builds the seats, board, sink and deck
 * through ActorManager, SeatManager and PlayerManager, ticks and draws the card holders, and hands
 * every frame to the subclass's GameState. Subclasses supply the rules, state and animation
 * helper; setupDeck relies on the deck that setupGameElements creates. In multiplayer it takes its
 * seed from the shared game info and relays pulls, throws, calls and shows to the other peers.
 * Pause and exit flags are shared with dialogs whose click listeners flip them.
 */
package com.norvofen.cards.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.norvofen.cards.HamroCards;
import com.norvofen.cards.actors.Board;
import com.norvofen.cards.actors.Card;
import com.norvofen.cards.actors.CardHolder;
import com.norvofen.cards.actors.Deck;
import com.norvofen.cards.actors.Dialog;
import com.norvofen.cards.actors.MessageOverlay;
import com.norvofen.cards.actors.Player;
import com.norvofen.cards.actors.player.BotPlayer;
import com.norvofen.cards.actors.player.DevicePlayer;
import com.norvofen.cards.actors.player.RemotePlayer;
import com.norvofen.cards.animation.AnimationUtils;
import com.norvofen.cards.input.GlobalGameInputStateDispatcher;
import com.norvofen.cards.juutpatti.actors.GameJoker;
import com.norvofen.cards.network.MultiplayerCallbacks;
import com.norvofen.cards.network.MultiplayerGame;
import com.norvofen.cards.network.messages.dto.MoveCard;
import com.norvofen.cards.network.messages.dto.PlayerCall;
import com.norvofen.cards.network.messages.dto.PlayerInfo;
import com.norvofen.cards.rules.GameRule;
import com.norvofen.cards.sound.Sounds;
import com.norvofen.cards.state.GameState;
import com.norvofen.cards.views.BaseView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public abstract class GameManager extends GameInputStateListenerGroup implements MultiplayerCallbacks.GameCallback {
	private static final String TAG = "GameManager";
	/**
	 * Base seed kept for reference; getGameSeed does not return it but draws the next value from
	 * seedGenerator.
	 */
	private long gameSeed;
	/**
	 * True from the moment the exit dialog opens until NO is pressed or exitGame(boolean) runs.
	 */
	private boolean exiting;
	/**
	 * Exit request polled through exit(); set by the YES button or by exitGame(boolean).
	 */
	private boolean exit;
	/**
	 * True while an abort alert is waiting to be dismissed; cleared right after exitGame(true).
	 */
	private boolean gameAborted;
	private MultiplayerGame multiplayerGame;
	private boolean isGameIdle;
	private boolean isGamePaused;
	private float gameWidth;
	private float gameHeight;
	private Map<String, Actor> hudActors;
	private final ActorManager actorManager;
	private final GlobalGameInputStateDispatcher eventDispatcher;
	private final SeatManager seatManager;
	private final PlayerManager playerManager;
	private Dialog pauseDialog;
	private Dialog exitDialog;

	/**
	 * Created by setGameSeed. Peers seeding java.util.Random with the same value get the same
	 * sequence, provided they call getGameSeed in the same order.
	 */
	private Random seedGenerator;

	/**
	 * Order matters: the stage must be set before MessageOverlay.initialise reads it, and
	 * PlayerManager.initialise must run before getInstance. The seed is set last; in multiplayer
	 * this object also registers for game events.
	 */
	public GameManager(Stage gameStage, MultiplayerGame multiplayerGame) {
		setStage(gameStage);
		this.multiplayerGame = multiplayerGame;
		gameWidth = gameStage.getViewport().getWorldWidth();
		gameHeight = gameStage.getViewport().getWorldHeight();
		hudActors = new HashMap<String, Actor>();
		actorManager = new ActorManager(this);
		eventDispatcher = new GlobalGameInputStateDispatcher(this);
		seatManager = SeatManager.getInstance(this);
		PlayerManager.initialise(this);
		playerManager = PlayerManager.getInstance(this);
		MessageOverlay.initialise(getStage());
		Sounds.updateSoundPreference();
		// Multiplayer uses the generator seed shared by all peers; a solo game seeds from the
		// clock.
		if (isMultiplayer()) {
			setGameSeed(multiplayerGame.getGameInfo().getGeneratorSeed());
			multiplayerGame.getGameEventDispatcher().listenForGameEvents(this);
		} else {
			setGameSeed(System.currentTimeMillis());
		}
	}

	/**
	 * Enables touch only on the top card of the deck and of the board, and only when the rules
	 * allow the current player to pull from that pile and that player is on this device. Otherwise
	 * the top card is disabled. A missing pile, or a top id with no card actor, is skipped.
	 */
	private void setCardInputAvailability() {
		Deck deck = actorManager.getGameDeck();
		Board board = actorManager.getGameBoard();
		GameRule gameRules = getGameRules();
		Player currentPlayer = gameRules.getCurrentPlayer();
		if (deck != null) {
			Card actor = actorManager.getCard(deck.requestTopCard());
			if (actor != null) {
				if (gameRules.canPullCardFromDeck(currentPlayer, deck) && currentPlayer.isDevicePlayer()) {
					actor.setInputEnabled(true);
					Gdx.app.debug("Deck-" + actor.getName(), " Ready for input");
				} else {
					actor.setInputEnabled(false);
				}
			}
		}
		if (board != null) {
			Card actor = actorManager.getCard(board.requestTopCard());
			if (actor != null) {
				if (gameRules.canPullCardFromBoard(currentPlayer, board) && currentPlayer.isDevicePlayer()) {
					Gdx.app.debug("Board-" + actor.getName(), " Ready for input");
					actor.setInputEnabled(true);
				} else {
					actor.setInputEnabled(false);
				}
			}
		}
	}

	/**
	 * index minus drawPoint is the seat offset from the device player. The rotation is derived
	 * from the computed position, so both must follow the same offset.
	 */
	private void setPlayerTransformation(int playerCount, int drawPoint, int index, Player player) {
		Vector2 position = seatManager.calculatePlayerPosition(player, index - drawPoint, playerCount);
		float rotation = seatManager.calculatePlayerRotation(position);
		player.setHolderRotation(rotation);
		player.setHolderPosition(position);
	}

	private void setupBoard() {
		actorManager.createGameBoard();
		actorManager.createGameSink();
	}

	private void setupPlayers(List<Player> players) {
		//get count of players
		int playerCount = players.size();
		int devicePosition = 0;
		// Walks forward from index 0 until it finds the device player. If the walk wraps back to
		// 0, no device player exists and setup throws.
		while(!players.get(devicePosition).isDevicePlayer()){
			devicePosition = (++devicePosition) % players.size();
			if (devicePosition == 0){
				throw new UnsupportedOperationException("Device player not found");
			}
		}
		// Device player first at offset 0, then the rest in list order after it.
		for (int i = devicePosition; i < playerCount; i++) {
			Player player = players.get(i);
			player.setLabelVisibility(true);
			//position the player in the seat
			setPlayerTransformation(playerCount, devicePosition, i, player);
			actorManager.addCardHolder(player);
		}
		for (int i = 0; i < devicePosition; i++) {
			Player player = players.get(i);
			player.setLabelVisibility(true);
			//position the player in the seat
			setPlayerTransformation(playerCount, devicePosition, i + playerCount, player);
			actorManager.addCardHolder(player);
		}
	}

	/**
	 * Shows the pause dialog with a button to resume the game.
	 */
	private void showPauseDialog() {
		// Builds a fresh dialog on each call; the field keeps the latest one so setGamePaused can
		// hide it on resume.
		Skin comicSkin = HamroCards.getInstance().getResourceManager()
				.getSkin("comic-ui");
		pauseDialog = new Dialog(comicSkin, "PAUSED");
		Label label = new Label("GAME IS PAUSED", comicSkin, "dialog-label");
		label.setAlignment(Align.center);
		pauseDialog.addDialogContent(label, 100, 400);
		pauseDialog.addButton("RESUME").addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Clearing the pause first lets setGamePaused hide this dialog itself, before the
				// explicit hide.
				setGamePaused(false);
				pauseDialog.hide();
			}
		});
		pauseDialog.show(getStage());
	}

	/**
	 * Runs on the render thread through multiplayerGameAbort. When the aborter maps to an actor
	 * and a stage exists, exiting waits until the alert is dismissed. The wording depends on
	 * whether the aborter is this device's player. Otherwise the game exits at once.
	 */
	public void abortGame(final PlayerInfo aborter) {
		Gdx.app.debug(TAG, "MultiplayerGameAbort, calling exitGame()");
		gameAborted = true;
		final Player player = multiplayerGame.getGameInfo().getPlayerSet().getPlayerActorById(aborter.getId());
		if (player != null && getStage() != null) {
			BaseView.showAlert("Player disconnected",
					player.isDevicePlayer() ? "You are disconnected from the game" : player.getPlayerName() + " left the game",
					new ClickListener() {
						@Override
						public void clicked(InputEvent event, float x, float y) {
							exitGame(true);
							gameAborted = false;
						}
					},
					getStage());
		} else {
			exitGame(true);
			gameAborted = false;
		}
	}

	/**
	 * While paused, children and card holders stop animating, but the game state still runs every
	 * frame.
	 */
	@Override
	public void act(float deltaTime) {
		if (!isGamePaused()) {
			super.act(deltaTime);
			actorManager.getCardHolderGroup().act(deltaTime);
		}
		getGameState().run(deltaTime);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Card holders are drawn first so this group's own children render above the cards.
		getActorManager().getCardHolderGroup().draw(batch, parentAlpha);
		super.draw(batch, parentAlpha);
	}

	public void exit(boolean exit) {
		this.exit = exit;
	}

	public boolean exit() {
		return exit;
	}

	/**
	 * Opens the confirmation dialog. In multiplayer, YES does not set the exit flag; it only
	 * announces the local player's abort through the event dispatcher, and exiting stays true. In
	 * a solo game, YES sets the flag directly.
	 */
	public void exitGame() {
		exiting = true;
		Skin comicSkin = HamroCards.getInstance().getResourceManager()
				.getSkin("comic-ui");
		exitDialog = new Dialog(comicSkin);
		String warning;
		if (isMultiplayer()) {
			warning = "YOU WILL BE DISCONNECTED FROM GAME AND YOUR PROGRESS WILL BE LOST";
		} else {
			warning = "YOUR PROGRESS WILL BE LOST";
		}
		Label label = new Label(warning, comicSkin, "dialog-label");
		label.setAlignment(Align.center);
		Label sure = new Label("ARE YOU SURE YOU WANT TO EXIT GAME?", comicSkin, "dialog-label");
		sure.setAlignment(Align.center);
		exitDialog.setTitle("EXIT GAME");
		exitDialog.addDialogContent(label).padLeft(50f).padRight(50f);
		exitDialog.addDialogContent(sure).padLeft(50f).padRight(50f);
		exitDialog.addButton("YES", 160).addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				exitDialog.hide();
				if (isMultiplayer()) {
					handleMultiplayerExit();
				} else {
					GameManager.this.exit(true);
				}
			}

		});
		exitDialog.addButton("NO", 160).addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				GameManager.this.exit(false);
				exiting = false;
				exitDialog.hide();
			}

		});
		exitDialog.show(getStage());
	}

	/**
	 * Programmatic exit: clears exiting, records the flag and closes the confirmation dialog if it
	 * is still showing.
	 */
	public void exitGame(boolean exit) {
		exiting = false;
		exit(exit);
		if (exitDialog != null && exitDialog.isVisible()) {
			exitDialog.hide();
		}
	}

	public float gameHeight() {
		return gameHeight;
	}

	public float gameWidth() {
		return gameWidth;
	}

	public ActorManager getActorManager() {
		return actorManager;
	}

	public abstract AnimationUtils getAnimationUtil();
	/**
	 * get this event dispatcher. any class wishing to have input from stage
	 * access to this.
	 */
	public GlobalGameInputStateDispatcher getEventDispatcher() {
		return eventDispatcher;
	}

	/**
	 * Default has no HUD entries; subclasses override it.
	 */
	public String[] getGameHud() {
		return new String[0];
	}

	public abstract GameRule getGameRules();

	/**
	 * Every call advances the generator, so consecutive calls return different values and never
	 * return gameSeed itself.
	 */
	public long getGameSeed() {
		return seedGenerator.nextLong();
	}

	public abstract GameState getGameState();

	/**
	 * Unknown names return null.
	 */
	public Actor getHud(String name) {
		if (hudActors.containsKey(name)) {
			return hudActors.get(name);
		} else {
			return null;
		}
	}

	public MultiplayerGame getMultiplayerGame() {
		return multiplayerGame;
	}

	public PlayerManager getPlayerManager() {
		return playerManager;
	}

	public SeatManager getSeatManager() {
		return seatManager;
	}

	/**
	 * Sends an abort naming this device's own player.
	 */
	public void handleMultiplayerExit() {
		multiplayerGame.getGameEventDispatcher().multiplayerGameAbort(multiplayerGame.getGameInfo().getPlayerSet().getMe());
	}

	/**
	 * Passes -1 as the current index; which player starts is then decided by changePlayerTurn in
	 * the rules.
	 */
	public void initiateGame() {
		initiateGame(-1);
	}

	/**
	 * The index must be set before changePlayerTurn reads it, and the first round is prepared only
	 * after the turn is assigned.
	 */
	public void initiateGame(int startingPlayerIndex) {
		GameRule gameRules = getGameRules();
		gameRules.setCurrentPlayerIndex(startingPlayerIndex);
		gameRules.changePlayerTurn(getPlayerManager());
		gameRules.setupFirstRound();
	}

	public boolean isExiting() {
		return this.exiting;
	}

	public boolean isGameAborted() {
		return gameAborted;
	}

	public boolean isGameIdle() {
		return isGameIdle;
	}

	public boolean isGamePaused() {
		return isGamePaused;
	}

	/**
	 * A null multiplayerGame marks a single-device game.
	 */
	public boolean isMultiplayer() {
		return multiplayerGame != null;
	}

	public boolean isOverlayEnabled() {
		return false;
	}

	/**
	 * Defers abortGame to the libGDX render thread so the alert and dialogs are touched there.
	 */
	@Override
	public void multiplayerGameAbort(final PlayerInfo aborter) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				abortGame(aborter);
			}
		});
	}

	/**
	 * Only a remote winner is marked as won. If the winner is this device's player nothing
	 * changes; a local non-remote winner is only logged.
	 */
	@Override
	public void multiplayerGameEnd(long winnerId) {
		Gdx.app.debug("GameManager", "MultiplayerGameEnd, ending game");

		if (winnerId != multiplayerGame.getGameInfo().getPlayerSet().getMe().getId()) {
			Player player = multiplayerGame.getGameInfo().getPlayerSet().getPlayerActorById(winnerId);
			if (player == null) {
				Gdx.app.error("GameManager", "Player null for id " + winnerId);
			} else if (player instanceof RemotePlayer) {
				((RemotePlayer) player).setWon(true);
			} else {
				Gdx.app.log("GameManager", player.getClass().getName() + " won the game");
			}
		}
	}

	/**
	 * Empty hook; nothing is needed at start.
	 */
	@Override
	public void multiplayerGameStart() {

	}

	/**
	 * Empty HUD hooks that subclasses may override.
	 */
	public void onHudClicked(String name) {

	}

	public void onHudReleased(String name) {

	}

	public void onHudTouched(String name) {

	}

	/**
	 * Sends the pulled card to all players in a multiplayer game.
	 *
	 * @param player the player who is pulling the card
	 * @param cardId the id of the card pulled
	 */
	public void processCardPull(Player player, int cardId) {
		if (isMultiplayer()) {
			PlayerInfo playerInfo;
			if (player instanceof RemotePlayer && !player.isAutomated()) {
				Gdx.app.debug("GameManager", "processCardPull() called for non-automated remote player, nothing to do");
				return;

			} else if (player instanceof RemotePlayer) {
				playerInfo = ((RemotePlayer) player).getPlayerInfo();
			} else if (player instanceof BotPlayer) {
				playerInfo = ((BotPlayer) player).getPlayerInfo();
			} else if (player instanceof DevicePlayer) {
				playerInfo = multiplayerGame.getGameInfo().getPlayerSet().getMe();
			} else {
				Gdx.app.error("GameManager", "processCardPull(): Unrecognized player type " + player.getClass().getName());
				return;
			}
			MoveCard msg = new MoveCard(playerInfo.getId(), cardId, true);
			Gdx.app.log("GameManager", "Sending moveCard : " + msg + " for card " + cardId);
			getMultiplayerGame().getGameNet().sendToAll(msg);
		}
	}

	/**
	 * Sends the thrown card to all players in a multiplayer game.
	 * @param player the player who is throwing the card
	 * @param cardId the id of the card being thrown
	 */
	public void processCardThrow(Player player, Integer cardId) {
		if (isMultiplayer()) {
			PlayerInfo playerInfo;
			if (player instanceof RemotePlayer && !player.isAutomated()) {
				Gdx.app.debug("GameManager", "processCardThrow() called for non-automated remote player, nothing to do");
				return;
			} else if (player instanceof RemotePlayer) {
				playerInfo = ((RemotePlayer) player).getPlayerInfo();
			} else if (player instanceof BotPlayer) {
				playerInfo = ((BotPlayer) player).getPlayerInfo();
			} else if (player instanceof DevicePlayer) {
				playerInfo = multiplayerGame.getGameInfo().getPlayerSet().getMe();
			} else {
				Gdx.app.error("GameManager", "processCardThrow(): Unrecognized player type " + player.getClass().getName());
				return;
			}
			MoveCard msg = new MoveCard(playerInfo.getId(), cardId, false);
			Gdx.app.log("GameManager", "Sending moveCard : " + msg + " for card " + cardId);
			getMultiplayerGame().getGameNet().sendToAll(msg);
		}
	}

	/**
	 * Sends the call taken by the player to all players in a multiplayer game.
	 *
	 * @param player the player who made the call
	 * @param call   the value of the call
	 */
	public void processPlayerCall(Player player, int call) {
		Gdx.app.debug("GameManager", "Processing player call " + call + " for player type " + player.getClass().getName());
		if (isMultiplayer()) {
			PlayerInfo playerInfo;
			if (player instanceof RemotePlayer && !player.isAutomated()) {
				Gdx.app.debug("GameManager", "processPlayerCall() called for non-automated remote player, nothing to do");
				return;
			} else if (player instanceof RemotePlayer) {
				playerInfo = ((RemotePlayer) player).getPlayerInfo();
			} else if (player instanceof BotPlayer) {
				playerInfo = ((BotPlayer) player).getPlayerInfo();
			} else if (player instanceof DevicePlayer) {
				playerInfo = multiplayerGame.getGameInfo().getPlayerSet().getMe();
			} else {
				Gdx.app.error("GameManager", "processPlayerCall(): Unrecognized non-remote player " + player.getClass().getName());
				return;
			}
			// The call is narrowed to a byte, so values outside -128..127 wrap.
			PlayerCall msg = new PlayerCall(playerInfo.getId(), (byte) call);
			Gdx.app.log("GameManager", "Sending player call : " + msg + " for player " + player.getName());
			getMultiplayerGame().getGameNet().sendToAll(msg);
		}
	}

	/**
	 * Announces a show by ending the game with this player's id as winner through the event
	 * dispatcher. A remote player qualifies only when automated; any other type is logged and
	 * ignored.
	 */
	public void processShow(Player player) {
		PlayerInfo playerInfo;
		if (player instanceof RemotePlayer && player.isAutomated()) {
			playerInfo = ((RemotePlayer) player).getPlayerInfo();
		} else if (player instanceof BotPlayer) {
			playerInfo = ((BotPlayer) player).getPlayerInfo();
		} else if (player instanceof DevicePlayer) {
			playerInfo = multiplayerGame.getGameInfo().getPlayerSet().getMe();
		} else {
			Gdx.app.error("GameManager", "processShow(): Unrecognized player type " + player.getClass().getName());
			return;
		}
		multiplayerGame.getGameEventDispatcher().multiplayerGameEnd(playerInfo.getId());
	}

	/**
	 * Re-seats all players and re-lays every non-device hand, then repositions the deck, joker and
	 * board. Card input is recomputed last, once positions are settled.
	 */
	public void resize() {
		MessageOverlay overlay = MessageOverlay.getOverlay();
		// The overlay is shared statically, so it is repositioned only when it belongs to this
		// stage.
		if (overlay != null && overlay.getStage().equals(getStage())) {
			overlay.resetMessagePosition();
		}
		if (playerManager != null) {
			setupPlayers(playerManager.getPlayerList());
			for (Player player : playerManager.getPlayerList()) {
				if (!player.isDevicePlayer()) {
					player.rearrangeCards(null, false);
				}
			}
		}
		if (actorManager != null) {
			Deck deck = actorManager.getGameDeck();
			Board board = actorManager.getGameBoard();
			if (deck != null) {
				deck.setupDeckPosition(this);
				deck.rearrangeCards(null, false);
				// The joker overlay is looked up by name and cast to GameJoker; it is placed
				// relative to the deck.
				GameJoker joker = (GameJoker) actorManager.getOverlay("game-joker");
				if (joker != null) {
					joker.setupJokerPosition(deck);
				}
			}
			if (board != null) {
				board.setupBoardPosition(this);
				board.rearrangeCards(null, false);
			}
			setCardInputAvailability();
		}
	}

	public void setGameIdle(boolean idle) {
		isGameIdle = idle;
	}

	public void setGamePaused(boolean isGamePaused) {
		setGamePaused(isGamePaused, false);
	}

	/**
	 * Does nothing if the state is unchanged. When pausing, a card being dragged is returned to
	 * its previous holder, the phantom is removed and the selection cleared, so no drag survives
	 * the pause. The dialog is skipped when overlayCondition is true. When resuming, any dialog is
	 * hidden. The flag is set last.
	 */
	public void setGamePaused(boolean isGamePaused, boolean overlayCondition) {
		Gdx.app.debug(TAG, "Pause game " + isGamePaused);
		if (this.isGamePaused != isGamePaused) {
			if (!this.isGamePaused) {
				Card selected = Card.getSelectedCard();
				if (selected != null) {
					CardHolder holder = selected.getPreviousParent();
					getActorManager().addCard(holder, selected.getId());
					getActorManager().removePhantomCard();
					holder.rearrangeCards(null);
					Card.setSelectedCard(null);
				}
				if (!overlayCondition) {
					showPauseDialog();
				}
			} else if (pauseDialog != null) {
				// no dialog exists when the game was paused without showing one
				pauseDialog.hide();
			}
			this.isGamePaused = isGamePaused;
		}
	}

	/**
	 * Resets the sequence, so getGameSeed starts over from this seed.
	 */
	public void setGameSeed(long gameSeed) {
		this.gameSeed = gameSeed;
		seedGenerator = new Random(this.gameSeed);
	}

	/**
	 * A second actor under the same name replaces the first.
	 */
	public void setHud(String name, Actor actor) {
		hudActors.put(name, actor);
	}

	public void setPlayer(Player player) {
	}

	/**
	 * Fails if no deck exists yet. Player and card counts are set after initiate and before
	 * shuffle.
	 */
	public void setupDeck() {
		Deck deck = actorManager.getGameDeck();
		Gdx.app.debug(deck.getName(), "Initialising");
		deck.initiate();
		deck.setPlayerCount(getGameRules().getCurrentNumberOfPlayers());
		deck.setPlayerCardsCount(getGameRules().getTotalCardsPerPlayer());
		Gdx.app.debug(deck.getName(), "Shuffling");
		deck.shuffle();
		Gdx.app.debug(deck.getName(), "Shuffled");
	}

	/**
	 * Players are seated before the board and sink, and the deck is created last.
	 */
	public void setupGameElements() {
		setupPlayers(playerManager.getPlayerList());
		setupBoard();
		actorManager.createGameDeck();
	}
}
