/*
 * Maps a game type to its rule singleton: Callbreak gets CallGameRule, and every other type falls
 * back to JutPattiGameRule.
 */
package com.norvofen.cards.game;

import com.norvofen.cards.callbreak.CallGameRule;
import com.norvofen.cards.juutpatti.JutPattiGameRule;
import com.norvofen.cards.rules.GameRule;
import com.norvofen.cards.util.Game;

public class GameRuleFactory {
	
	public static GameRule getGameRule(Game.GameType type) {
		switch (type) {
		case Callbreak:
			return CallGameRule.getInstance(null);
		default:
			return JutPattiGameRule.getInstance(null);
		}
	}
}
