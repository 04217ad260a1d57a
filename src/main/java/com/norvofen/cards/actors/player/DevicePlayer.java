/*
 * Player for the person holding this device. Pick, call and throw turns act only when
 * isAutomated() is true, and then they take their choices from the game rules. The call comes from
 * the hand, the pick source is the board or else the deck, and the thrown card is the one the
 * rules name or else a random one. When isAutomated() is false, these turns do nothing beyond the
 * base class handling.
 */
package com.norvofen.cards.actors.player;

import com.norvofen.cards.actors.CardHolder;
import com.norvofen.cards.actors.Player;
import com.norvofen.cards.game.ActorManager;
import com.norvofen.cards.game.GameManager;
import com.norvofen.cards.rules.GameRule;

import java.util.List;
import java.util.Random;

public class DevicePlayer extends Player {

	private final GameRule gameRules;

	public DevicePlayer(GameManager gameManager, ActorManager actorManager, int id) {
		super(gameManager, actorManager, id);
		gameRules = gameManager.getGameRules();
	}

	private void implementPlayerCall() {
		if (!isAutomated()) {
			return;
		}
		int playerCall = getGameManager().getGameRules().getPlayerCall(this, getCardReference());
		onPlayerCalled(getGameManager(), this, playerCall);
	}

	private void implementPlayerPick() {
		if (!isAutomated()) {
			return;
		}
		CardHolder gameBoard = actorManager.getGameBoard();
		CardHolder gameDeck = actorManager.getGameDeck();

		// Check from where to pick
		CardHolder source = gameBoard;
		// The board is the default source; the deck is used only when the rules decline the board.
		if (!gameRules.shouldPickFromSource(this, gameBoard)) {
			// gameRules passed on gameBoard, pick from gameDeck
			source = gameDeck;
		}

		int cardId = source.requestTopCard();
		onPlayerRequestCard(getGameManager(), this, source, cardId, -1);
	}

	private void implementPlayerThrow() {
		if (!isAutomated()) {
			return;
		}
		List<Integer> hand = getCardReference();
		// Check if gameRules requested discard
		Integer discardableCardId = gameRules.getThrowableCard(getGameManager(), hand);
		// Drawn even when the rules supply a card, so the hand must not be empty here: nextInt(0)
		// throws IllegalArgumentException.
		int randomIndex = new Random().nextInt(hand.size());
		if (discardableCardId == null) {
			// Otherwise discard a random card from hand
			discardableCardId = hand.get(randomIndex);
		}
		onPlayerDitchCard(getGameManager(), this, discardableCardId);
	}

	@Override
	public float getCardScale() {
		// Full size, against 0.65 for bot and remote players.
		return 1f;
	}

	@Override
	public String getPlayerName() {
		return "ME";
	}

	@Override
	public void implementPlayerTurn(String turnName) {
		super.implementPlayerTurn(turnName);
		switch (turnName) {
			case GameRule.ACTION_PICK:
				implementPlayerPick();
				break;
			case GameRule.ACTION_THROW:
				implementPlayerThrow();
				break;
			case GameRule.ACTION_CALL:
				implementPlayerCall();
				break;
		}
	}

	@Override
	public boolean isDevicePlayer() {
		return true;
	}


}
