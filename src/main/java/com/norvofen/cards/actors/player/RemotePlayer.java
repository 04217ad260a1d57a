/*
 * Represents a player on another device. The constructor subscribes to the message dispatcher
 * under the player's id, and onGameMessage queues each message as it arrives. On a pick, call or
 * throw turn, a one-shot Timer thread blocks on the queue, checks the message and posts the
 * matching action back to the libGDX render thread. A GameEnd message instead marks the player as
 * the winner and ends the game. Once automate() is confirmed, turns are played by the inherited
 * auto-selection methods, and a dummy message wakes any thread still waiting so its turn is
 * retried that way.
 */
package com.norvofen.cards.actors.player;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.norvofen.cards.actors.Card;
import com.norvofen.cards.actors.CardHolder;
import com.norvofen.cards.actors.Player;
import com.norvofen.cards.game.ActorManager;
import com.norvofen.cards.game.GameManager;
import com.norvofen.cards.network.MultiplayerCallbacks;
import com.norvofen.cards.network.MultiplayerGame;
import com.norvofen.cards.network.messages.dto.GameEnd;
import com.norvofen.cards.network.messages.dto.Message;
import com.norvofen.cards.network.messages.dto.MoveCard;
import com.norvofen.cards.network.messages.dto.PlayerCall;
import com.norvofen.cards.network.messages.dto.PlayerInfo;
import com.norvofen.cards.rules.GameRule;
import com.norvofen.cards.views.BaseView;

import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class RemotePlayer extends Player implements MultiplayerCallbacks.GameMessageCallback {

	private static final String TAG = "RemotePlayer";

	/**
	 * Unbounded, so onGameMessage never blocks; messages that arrive before a turn wait here, and
	 * each waiting turn takes one, oldest first.
	 */
	private BlockingQueue<Message> messageQueue = new LinkedBlockingQueue<>();
	private PlayerInfo playerInfo;
	/**
	 * Volatile because it is written on a timer thread and may be read on another.
	 */
	private volatile boolean won = false;
	private GameRule gameRules;
	/**
	 * Set by the alert button in automate() and read by waiting timer threads, hence volatile.
	 */
	public volatile boolean automated = false;

	public RemotePlayer(GameManager gameManager, ActorManager actorManager, int id, MultiplayerGame game, PlayerInfo playerInfo) {
		super(gameManager, actorManager, id);
		this.playerInfo = playerInfo;
		gameRules = gameManager.getGameRules();
		Gdx.app.debug(TAG, "RemotePlayer constructed with id " + playerInfo.getId());
		// Registration happens during construction, so messages can arrive before the first turn
		// and are kept in the queue.
		game.getGameMessageDispatcher().listenForGameMessages(playerInfo.getId(), this);
	}

	/**
	 * Runs on the timer thread that received GameEnd, not on the render thread.
	 */
	private void handleWin() {
		setWon(true);
		gameRules.setGameOver(true);
		getGameManager().getGameState().complete();
	}

	private void implementPlayerCall() {

		// An automated player chooses at once on the calling thread; otherwise the choice must
		// arrive as a network message.
		if (isAutomated()) {
			int playerCall = autoSelectPlayerCall();
			onPlayerCalled(getGameManager(), this, playerCall);
		} else {
			// A new Timer for each turn gives the blocking wait its own thread.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// No task follows this one, so the timer's thread ends with it.
					timer.cancel();
					try {
						// Blocks this timer thread, not the render thread, until a message is
						// queued.
						Message message = messageQueue.take();
						if (message instanceof PlayerCall) {
							final PlayerCall playerCall = (PlayerCall) message;
							Gdx.app.debug(TAG, "Received player call" + playerCall);
							// Returning here also skips the retry check below.
							if (playerCall.getPlayerId() != playerInfo.getId()) {
								Gdx.app.error(TAG, "Received call from another player");
								return;
							}
							// The game action is posted so it runs on the render thread, where
							// libGDX scene changes are made.
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {
									Gdx.app.debug(TAG, "Calling onPlayerCalled for playerCall");
									onPlayerCalled(getGameManager(), RemotePlayer.this, playerCall.getCall());
								}
							});
						} else if (message instanceof GameEnd) {
							handleWin();
						} else {
							Gdx.app.error(TAG, "Unexpected message of type " + message.getClass().getName());
						}
					} catch (InterruptedException e) {
						Gdx.app.error(TAG, "messageQueue.take() interrupted in implementPlayerCall()");
					}
					// After automate(), its dummy message wakes this thread and falls into the
					// unexpected-type branch above; this check then reruns the turn on the render
					// thread with automatic choices.
					if (isAutomated()) {
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								Gdx.app.debug(TAG, "Re-calling implementPlayerTurn()");
								implementPlayerTurn(GameRule.ACTION_CALL);
							}
						});
					}
				}
			}, 0);
		}
	}

	private void implementPlayerPick() {

		if (isAutomated()) {
			CardHolder source = autoSelectPickSource();
			int cardId = source.requestTopCard();
			onPlayerRequestCard(getGameManager(), this, source, cardId, -1);
		} else {
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// No task follows this one, so the timer's thread ends with it.
					timer.cancel();

					try {
						Message message = messageQueue.take();
						if (message instanceof MoveCard) {
							final MoveCard moveCard = (MoveCard) message;
							Gdx.app.debug(TAG, "Received moveCard " + moveCard);
							// A pick must arrive as a pull.
							if (!moveCard.isPull()) {
								Gdx.app.error(TAG, "MoveCard is not pull when expected");
								return;
							}
							String cardName = Card.findCardName(moveCard.getCardId());
							Gdx.app.debug(TAG, "cardName decoded as " + cardName);
							final CardHolder cardSource = getActorManager().getHolder(moveCard.getCardId());
							Gdx.app.debug(TAG, "CardSource is " + cardSource);
							// Accepted only if the card's current holder is the board or the deck
							// and the card is that holder's top card; a card lying lower in the
							// deck, for example, is rejected.
							if (cardSource == null
									|| (cardSource != actorManager.getGameBoard() && cardSource != actorManager.getGameDeck())
									|| cardSource.requestTopCard() != moveCard.getCardId()) {
								Gdx.app.error(TAG, "MoveCard is not the top card of the board or deck, cardId = " + moveCard.getCardId());
								return;
							}
							Gdx.app.debug(TAG, "Top card of gameBoard " + actorManager.getGameBoard().requestTopCard());
							Gdx.app.debug(TAG, "Top card of gameDeck " + actorManager.getGameDeck().requestTopCard());
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {
									Gdx.app.debug(TAG, "Calling onPlayerRequestCard for moveCard");
									onPlayerRequestCard(getGameManager(), RemotePlayer.this, cardSource, moveCard.getCardId(), -1);
								}
							});
						} else if (message instanceof GameEnd) {
							handleWin();
						} else {
							Gdx.app.error(TAG, "Unexpected message of type " + message.getClass().getName());
						}
					} catch (InterruptedException e) {
						Gdx.app.error(TAG, "messageQueue.take() interrupted in implementPlayerPick()");
					}
					if (isAutomated()) {
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								Gdx.app.debug(TAG, "Re-calling implementPlayerTurn()");
								implementPlayerTurn(GameRule.ACTION_PICK);
							}
						});
					}
				}
			}, 0);
		}
	}

	private void implementPlayerThrow() {

		if (isAutomated()) {
			int throwableCardId = autoSelectThrowableCard();
			if (throwableCardId >= 0) {
				onPlayerDitchCard(getGameManager(), this, throwableCardId);
			}
		} else {
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// No task follows this one, so the timer's thread ends with it.
					timer.cancel();
					try {
						Message message = messageQueue.take();
						if (message instanceof MoveCard) {
							final MoveCard moveCard = (MoveCard) message;
							Gdx.app.debug(TAG, "MoveCard received, " + moveCard.toString());
							// A throw must not be a pull, and the card must be in this player's
							// hand.
							if (moveCard.isPull()) {
								Gdx.app.error(TAG, "MoveCard is pull when not expected, cardId = " + moveCard.getCardId());
								return;
							}
							if (!getCardReference().contains(moveCard.getCardId())) {
								Gdx.app.error(TAG, "MoveCard is not in the player's hand, cardId = " + moveCard.getCardId());
								return;
							}

							Card.findCardName(moveCard.getCardId());
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {
									Gdx.app.debug(TAG, "Calling onPlayerDitchCard for moveCard");
									onPlayerDitchCard(getGameManager(), RemotePlayer.this, moveCard.getCardId());
								}
							});
						} else if (message instanceof GameEnd) {
							handleWin();
						} else {
							Gdx.app.error(TAG, "Unexpected message of type " + message.getClass().getName());
						}
					} catch (InterruptedException e) {
						Gdx.app.error(TAG, "messageQueue.take() interrupted in implementPlayerPick()");
					}
					if (isAutomated()) {
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								Gdx.app.debug(TAG, "Re-calling implementPlayerTurn()");
								implementPlayerTurn(GameRule.ACTION_THROW);
							}
						});
					}
				}
			}, 0);
		}
	}

	/**
	 * Shows a departure alert on the render thread. Only pressing OK switches the player to
	 * automated, shows the bot marker and queues a dummy message, whose one use is to wake a timer
	 * thread blocked in take().
	 */
	public void automate() {
		ClickListener okListener = new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				automated = true;
				showBotIndicator();
				messageQueue.offer(new Message() {
					@Override
					public ByteBuffer toBytes() {
						return null;
					}
				});
			}
		};
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				BaseView.showAlert("Player Left", getName() + " has left the game. Player will be replaced by a bot.", okListener, getGameManager().getStage());
			}
		});
	}

	@Override
	public float getCardScale() {
		return 0.65f;
	}

	public PlayerInfo getPlayerInfo() {
		return playerInfo;
	}

	public boolean hasWon() {
		return won;
	}

	@Override
	public void implementPlayerTurn(String turnName) {
		super.implementPlayerTurn(turnName);
		switch (turnName) {
			case GameRule.ACTION_PICK:
				implementPlayerPick();
				break;
			case GameRule.ACTION_CALL:
				implementPlayerCall();
				break;
			case GameRule.ACTION_THROW:
				implementPlayerThrow();
		}
	}

	/**
	 * Same alert as automate(), but OK only shows the bot marker, so turns keep waiting for
	 * network messages.
	 */
	public void indicateBot() {
		ClickListener okListener = new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				showBotIndicator();
			}
		};
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				BaseView.showAlert("Player Left", getName() + " has left the game. Player will be replaced by a bot.", okListener, getGameManager().getStage());
			}
		});
	}

	@Override
	public boolean isAutomated() {
		return automated;
	}

	@Override
	public boolean isDevicePlayer() {
		return false;
	}

	/**
	 * add() on this unbounded queue returns without waiting, and the next turn that takes from the
	 * queue consumes the message.
	 */
	@Override
	public void onGameMessage(long playerId, Message message) {
		// The player has played something
		messageQueue.add(message);
	}

	public void setWon(boolean won) {
		this.won = won;
	}
}
