/*
 * Holds one round's calls and trick counts for each player, keyed by Player's equals and hashCode.
 * addScore adds one trick and treats a missing player as 0. getCall and getScore store 0 for an
 * unknown player, and isReady only checks that both maps hold four players, so merely reading a
 * score can make a round look ready.
 */
package com.norvofen.cards.callbreak;

import com.norvofen.cards.actors.Player;

import java.util.HashMap;
import java.util.Map;

public class Score {
    private Map<Player, Integer> scores;
    private Map<Player, Integer> calls;

    public Score() {
        scores = new HashMap<Player, Integer>(4);
        calls = new HashMap<Player, Integer>(4);
    }

    public void addScore(Player player) {
        if (!scores.containsKey(player)) {
            scores.put(player, 0);
        }
        scores.put(player, 1 + scores.get(player));
    }

    public int getCall(Player player) {
        if (!calls.containsKey(player)) {
            calls.put(player, 0);
        }
        return calls.get(player);
    }

    public int getScore(Player player) {
        if (!scores.containsKey(player)) {
            scores.put(player, 0);
        }
        return scores.get(player);
    }

    public boolean isReady() {
        return scores.size() == 4 && calls.size() == 4;
    }

    public void setCall(Player player, int call) {
        calls.put(player, call);
    }

    public void setScore(Player player, int score) {
        scores.put(player, score);
    }
}
