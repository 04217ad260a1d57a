/*
 * Computer-controlled seat that answers each turn with the inherited auto-selection methods: it
 * makes a call, requests the top card of a chosen pick source, or throws a chosen card. A bot
 * marker is shown only in multiplayer games.
 */
package com.norvofen.cards.actors.player;

import com.norvofen.cards.actors.CardHolder;
import com.norvofen.cards.actors.Player;
import com.norvofen.cards.game.ActorManager;
import com.norvofen.cards.game.GameManager;
import com.norvofen.cards.network.messages.dto.PlayerInfo;
import com.norvofen.cards.rules.GameRule;

public class BotPlayer extends Player {

	private PlayerInfo playerInfo;
	private GameRule gameRules;

	public BotPlayer(GameManager gameManager, ActorManager actorManager, int id) {
		super(gameManager, actorManager, id);
		this.gameRules = gameManager.getGameRules();
		if (gameManager.isMultiplayer()) {
			showBotIndicator();
		}
	}

	private void implementPlayerCall() {
		int playerCall = autoSelectPlayerCall();
		onPlayerCalled(getGameManager(), this, playerCall);
	}

	private void implementPlayerPick() {
		CardHolder source = autoSelectPickSource();
		// Takes the source's current top card; -1 fills the final argument, as it does for the
		// other player types.
		int cardId = source.requestTopCard();
		onPlayerRequestCard(getGameManager(), this, source, cardId, -1);
	}

	private void implementPlayerThrow() {
		int throwableCardId = autoSelectThrowableCard();
		// A negative id means no card was chosen, and then nothing is reported for the turn.
		if (throwableCardId >= 0) {
			onPlayerDitchCard(getGameManager(), this, throwableCardId);
		}

	}

	@Override
	public float getCardScale() {
		return 0.65f;
	}

	public PlayerInfo getPlayerInfo() {
		return playerInfo;
	}

	@Override
	public void implementPlayerTurn(String turnName) {
		super.implementPlayerTurn(turnName);
		// Turn names other than pick, call and throw get only the base class handling.
		switch (turnName) {
			case GameRule.ACTION_PICK:
				implementPlayerPick();
				break;
			case GameRule.ACTION_CALL:
				implementPlayerCall();
				break;
			case GameRule.ACTION_THROW:
				implementPlayerThrow();
				break;
		}
	}

	@Override
	public boolean isAutomated() {
		return true;
	}

	@Override
	public boolean isDevicePlayer() {
		return false;
	}

	public void setPlayerInfo(PlayerInfo playerInfo) {
		this.playerInfo = playerInfo;
	}


}
