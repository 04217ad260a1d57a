/*
 * Carries the settings of one game: a generator seed, the active rule and the player set. Seed and
 * rule can be replaced later, but the player set only through the constructor.
 */
package com.norvofen.cards.network;

import com.norvofen.cards.network.server.ServerPlayerSet;
import com.norvofen.cards.rules.GameRule;

public class GameInfo {

	private long generatorSeed;
	private GameRule gameRule;
	private PlayerSet playerSet;

	public GameInfo(long generatorSeed, GameRule gameRule, PlayerSet playerSet) {
		this.generatorSeed = generatorSeed;
		this.gameRule = gameRule;
		this.playerSet = playerSet;
	}

	public GameRule getGameRule() {
		return gameRule;
	}

	public long getGeneratorSeed() {
		return generatorSeed;
	}

	public PlayerSet getPlayerSet() {
		return playerSet;
	}

	/**
	 * Returns false for a null player set, since instanceof never matches null.
	 */
	public boolean isServer() {
		return playerSet instanceof ServerPlayerSet;
	}

	public void setGameRule(GameRule gameRule) {
		this.gameRule = gameRule;
	}

	public void setGeneratorSeed(long generatorSeed) {
		this.generatorSeed = generatorSeed;
	}


}
