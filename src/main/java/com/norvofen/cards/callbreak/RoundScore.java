/*
 * Keeps one Score per round number. getRoundScore creates an empty Score the first time a round is
 * requested, so size counts the rounds touched. hasResult only reads, and gives false for an
 * unseen round or for one whose Score is not ready.
 */
package com.norvofen.cards.callbreak;

import java.util.HashMap;
import java.util.Map;

public class RoundScore {
    private Map<Integer, Score> scores;

    public RoundScore() {
        scores = new HashMap<Integer, Score>(5);
    }

    public Score getRoundScore(int roundNo) {
        if (!scores.containsKey(roundNo)) {
            scores.put(roundNo, new Score());
        }
        return scores.get(roundNo);
    }

    public boolean hasResult(int roundNo) {
        Score roundScore = scores.get(roundNo);
        return roundScore != null && roundScore.isReady();
    }

    public void resetScores() {
        scores.clear();
    }

    public int size() {
        return scores.size();
    }
}
