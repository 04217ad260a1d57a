/*
 * Rules for a four-player trick game in which each player is dealt 13 cards and makes a call.
 * Per-game calls and hits are kept in a RoundScore for up to five games per round. getTotalScores
 * folds them into running totals, which feed the summary table and getWinner. Three boolean
 * options are read from the rule preferences once, at construction. Legality and automatic plays
 * come from CallRuleUtil, while isHandValid decides whether a dealt shuffle is accepted.
 */
package com.norvofen.cards.callbreak;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.norvofen.cards.HamroCards;
import com.norvofen.cards.actors.Board;
import com.norvofen.cards.actors.Card;
import com.norvofen.cards.actors.CardHolder;
import com.norvofen.cards.actors.PhantomCard;
import com.norvofen.cards.actors.Player;
import com.norvofen.cards.game.GameManager;
import com.norvofen.cards.game.PlayerManager;
import com.norvofen.cards.preferences.HamroPreferences;
import com.norvofen.cards.rules.GameRule;
import com.norvofen.cards.util.IntUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CallGameRule extends GameRule {

    /**
     * Height of one game row in the summary tables and the size of each total cell.
     */
    public static final float SCORE_SIZE = 36f;
    private static final String TAG = "CallGameRule";
    /**
     * These options are read once in the constructor, so changing the preferences later does not
     * affect this instance.
     */
    private final boolean gameEndsOnEight;
    private final boolean gameWithOutSpades;
    private final boolean gameWithOutJack;
    /**
     * Calls and hits per game, addressed by game index.
     */
    private RoundScore playerScore;
    /**
     * Created lazily by getCurrentGameCall or clearCurrentGameCall, so callers never see null
     * through those methods.
     */
    private Map<Player, Integer> currentGameCall;
    private Preferences rulePreference;
    private Skin skin;

    private CallGameRule(Preferences preferences) {
        setCurrentNumberOfPlayers(4);
        playerScore = new RoundScore();
        // With null preferences the shared "call-rule" store is used, and every option defaults to
        // false.
        rulePreference = preferences == null ? HamroPreferences.getInstance("call-rule") : preferences;
        gameEndsOnEight = rulePreference.getBoolean("call-game-end-on-eight", false);
        gameWithOutSpades = rulePreference.getBoolean("call-game-without-spades", false);
        gameWithOutJack = rulePreference.getBoolean("call-game-without-jack", false);
        skin = HamroCards.getInstance().getResourceManager().getSkin("comic-ui");
    }

    /**
     * Builds a new rule object on every call; instances are not shared.
     */
    public static CallGameRule getInstance(Preferences preferences) {
        return new CallGameRule(preferences);
    }

    /**
     * Sums all played games per player. When hits meet the call, the call is added to the total
     * call and the extra hits to the total extras; reaching 10 extras converts them into one more
     * call. When hits fall short, the call is subtracted. For example, call 3 with 5 hits on 9
     * prior extras gives +3 calls and 11 extras, then +1 call and 1 extra. Call 4 with 2 hits
     * subtracts 4.
     */
    private Score getTotalScores(PlayerManager playerManager) {
        Score totals = new Score();
        List<Player> players = playerManager.getPlayerList();
        for (int i = 0; i < getPlayedGames(); i++) {
            for (Player p : players) {
                int score = playerScore.getRoundScore(i).getScore(p);
                int call = playerScore.getRoundScore(i).getCall(p);

                int roundScore = score - call;
                if (roundScore >= 0) {
                    int allCall = call + totals.getCall(p);
                    int allScore = roundScore + totals.getScore(p);

                    // every ten extra hits add up to one call
                    if (allScore >= 10) {
                        allCall++;
                        allScore -= 10;
                    }
                    totals.setCall(p, allCall);
                    totals.setScore(p, allScore);
                } else {
                    totals.setCall(p, totals.getCall(p) - call);
                }
            }
        }
        return totals;
    }

    /**
     * A card value of 63 or more accepts the hand at once. Values 25 to 27 set the jack flag, 53
     * or more sets the spade flag, and seeing both accepts the hand. After the loop an empty hand
     * fails, and a missing flag is excused only by its matching without-option.
     */
    private boolean isHandValid(List<Integer> cardList) {
        boolean spade = false;
        boolean jack = false;
        for (Integer cardId : cardList) {
            int value = CallRuleUtil.getCardValueForAllSuits(cardId);
            if (value >= 63) {
                return true;
            } else {
                if (value > 24 && value <= 27) {
                    jack = true;
                }
                if (value >= 53) {
                    spade = true;
                }
                if (spade && jack) {
                    return true;
                }
            }
        }
        return !cardList.isEmpty() && (spade || gameWithOutSpades) && (jack || gameWithOutJack);
    }

    public void addPlayerScore(Player player, int index) {
        playerScore.getRoundScore(index).addScore(player);
    }

    @Override
    public boolean canPushCardToBoard(Player player, Card card) {
        boolean valid = false;
        Integer cardId = card.getId();
        // The card is added to a copy of the hand if absent, so the legality check still includes
        // a card that has already left the player's hand.
        List<Integer> hand = new ArrayList<>(player.getCardReference());
        if (!hand.contains(cardId)) {
            hand.add(cardId);
        }
        // Phantom cards, moves by anyone other than the current player, and a player who has
        // already ditched this turn are all refused.
        if (!(card instanceof PhantomCard) && player.equals(getCurrentPlayer()) && !player.isCardDitched()) {
            List<Integer> legalCards = getLegalCards(player.getGameManager(), hand);
            valid = legalCards.contains(cardId);
        }
        return valid;
    }

    public void clearCurrentGameCall() {
        if (currentGameCall == null) {
            currentGameCall = new HashMap<>();
        }
        currentGameCall.clear();
    }

    /**
     * The lead suit is the first card's suit, and each card is scored relative to it. Only a
     * strictly higher value replaces the winner, so ties keep the earlier card, and if every value
     * is 0 the first card wins. The list must be nonempty.
     */
    public Integer findWinningCard(List<Integer> cardList) {
        int maxScore = 0;
        Integer winningCardId = cardList.get(0);
        String suit = Card.getCardSuit(winningCardId);
        for (Integer cardId : cardList) {
            int value = CallRuleUtil.getCardValue(cardId, suit);
            if (value > maxScore) {
                winningCardId = cardId;
                maxScore = value;
            }
        }
        return winningCardId;
    }

    @Override
    public boolean gameHasDeck() {
        return false;
    }

    /**
     * Value index 0 is lifted to 14 so it sorts above the other indexes. Each suit then shifts by
     * 14. For example, a heart with index 0 gives 14 + 14 = 28, and a spade with index 5 gives 5.
     * Unknown suits get offset 0.
     */
    @Override
    public int getCardSortValue(Integer card) {
        int value = Card.getCardValueIndex(card);
        if (value == 0) {
            value = 14;
        }
        int offset = 0;
        String suit = Card.getCardSuit(card);
        switch (suit) {
            case Card.SUIT_SPADE:
                offset = 0;
                break;
            case Card.SUIT_HEART:
                offset = 1;
                break;
            case Card.SUIT_CLUB:
                offset = 2;
                break;
            case Card.SUIT_DIAMOND:
                offset = 3;
                break;
        }
        value = value + offset * 14;
        return value;

    }

    public Map<Player, Integer> getCurrentGameCall() {
        if (currentGameCall == null) {
            currentGameCall = new HashMap<>();
        }
        return currentGameCall;
    }

    /**
     * Produces "hits|call", or just the call when hits are 0. For example, 3 hits on call 4 gives
     * "3|4", and 0 hits gives "4".
     */
    public String getFormattedScore(int gameIndex, Player player) {
        Score score = playerScore.getRoundScore(gameIndex);
        int call = score.getCall(player);
        int hits = score.getScore(player);
        StringBuilder sb = new StringBuilder();
        if (hits != 0) {
            sb.append(hits);
            sb.append("|");
        }
        sb.append(call);
        return sb.toString();
    }

    public List<Integer> getLegalCards(GameManager gameManager, List<Integer> hand) {
        Board board = gameManager.getActorManager().getGameBoard();
        List<Integer> gameBoard = board.getCardReference();
        return CallRuleUtil.getLegalCards(gameBoard, hand);
    }

    public int getMaximumGamePerRound() {
        return 5;
    }

    @Override
    public int getMinimumAllowedPlayers() {
        return 4;
    }

    /**
     * First counts cards per suit. Each index-0 card then adds 1. An index-12 spade adds the spade
     * count minus 2, which can be negative, and an index-12 card of another suit adds 1 only when
     * its suit has fewer than 4 cards. For example, two index-0 cards plus an index-12 spade among
     * 5 spades gives 2 + 3 = 5. The result is never below 1.
     */
    @Override
    public int getPlayerCall(Player player, List<Integer> cardList) {
        int call = 0;
        Map<String, Integer> suitCount = new HashMap<>();
        for (Integer cardId : cardList) {
            String suit = Card.getCardSuit(cardId);
            if (!suitCount.containsKey(suit)) {
                suitCount.put(suit, 0);
            }
            suitCount.put(suit, suitCount.get(suit) + 1);
        }
        for (Integer cardId : cardList) {
            String suit = Card.getCardSuit(cardId);
            int value = Card.getCardValueIndex(cardId);
            if (value == 0) {
                call++;
            } else if (value == 12) {
                int size = suitCount.get(suit);
                if (suit.equals(Card.SUIT_SPADE)) {
                    call += (size - 2);
                } else if (size < 4) {
                    call++;
                }
            }
        }
        return Math.max(1, call);
    }

    public Score getRoundScore(int index) {
        return playerScore.getRoundScore(index);
    }

    @Override
    public Preferences getRulePreferences() {
        return rulePreference;
    }

    /**
     * Builds a header of upper-cased names, 120 wide mid-game and 180 otherwise, then one row per
     * played game. Next comes a spacer for the games still to play. The divider and totals row
     * appear only once a game has been played.
     */
    public Table getSummaryTable(PlayerManager playerManager, boolean isMidGame) {
        Table content = new Table(skin);
        List<Player> players = playerManager.getPlayerList();
        content.row();
        for (Player player : players) {
            Label label = new Label(player.getPlayerName().toUpperCase(), skin, "dialog-label");
            label.setAlignment(Align.center);
            label.setEllipsis(true);
            Cell cell = content.add(label).padLeft(5).padRight(5);
            if (isMidGame) {
                cell.width(120);
            } else {
                cell.width(180);
            }
        }
        Gdx.app.debug(TAG, String.valueOf(getPlayedGames()));
        for (int i = 0; i < getPlayedGames(); i++) {
            content.row();
            for (Player player : players) {
                int score = playerScore.getRoundScore(i).getScore(player);
                int call = playerScore.getRoundScore(i).getCall(player);

                int roundScore = score - call;
                // Shows "call.extras" when the call was met and "call.hits" when it was not. Call
                // 4 with 6 hits and call 4 with 2 hits both read "4.2", so the background set
                // below is what tells them apart.
                Label label = new Label(call + "." + (roundScore < 0 ? score : roundScore), skin, "dialog-label");
                label.setAlignment(Align.center);
                content.add(label).align(Align.center);
                if (roundScore < 0) {
                    Label.LabelStyle style = new Label.LabelStyle(label.getStyle());
                    style.background = skin.newDrawable("poop");
                    label.setStyle(style);
                }
            }
        }
        content.row();
        content.add().height(SCORE_SIZE * (getMaximumGamePerRound() - getPlayedGames())).row();
        if (getPlayedGames() > 0) {
            content.add(new Image(skin, "divider-horizontal")).colspan(players.size()).growX().pad(2).height(1).row();
            Score totals = getTotalScores(playerManager);
            for (Player player : players) {
                String leftText = totals.getCall(player) + "." + totals.getScore(player);
                Label label = new Label(leftText, skin, "dialog-label");
                label.setAlignment(Align.center);
                // Negative total calls are drawn in firebrick.
                if (totals.getCall(player) < 0) {
                    Label.LabelStyle style = new Label.LabelStyle(label.getStyle());
                    style.fontColor = Color.FIREBRICK;
                    label.setStyle(style);
                }
                content.add(label).width(SCORE_SIZE).height(SCORE_SIZE).align(Align.center);
            }
            content.row();
        }
        return content;
    }

    /**
     * Returns -1 for an empty hand. When the board is empty a random card from the hand is led;
     * otherwise CallRuleUtil chooses a card against the board.
     */
    @Override
    public int getThrowableCard(GameManager gameManager, List<Integer> cards) {
        int cardId = -1;
        if (cards.isEmpty()) {
            return cardId;
        } else {
            Board board = gameManager.getActorManager().getGameBoard();
            List<Integer> gameBoard = new ArrayList<>(board.getCardReference());
            if (gameBoard.isEmpty()) {
                Random r = new Random();
                int index = r.nextInt(cards.size());
                return cards.get(index);
            }
            cardId = CallRuleUtil.getThrowableCard(gameBoard, cards);
        }
        return cardId;
    }

    @Override
    public int getTotalCardsPerPlayer() {
        return 13;
    }

    @Override
    public Player getWinner(PlayerManager playerManager) {
        Player winner = playerManager.getPlayerList().get(0);
        List<Player> players = playerManager.getPlayerList();
        int maxScore = Integer.MIN_VALUE;
        int scoredCall = Integer.MIN_VALUE;
        // Looks at the latest played game, so at least one game must have been played.
        Score currentScore = getRoundScore(getPlayedGames() - 1);
        Score totals = getTotalScores(playerManager);
        for (Player p : players) {
            int call = currentScore.getCall(p);
            int score = currentScore.getScore(p);
            // With the end-on-eight option, the first player in list order whose latest call is 8
            // or more and whose hits meet it wins at once, ending the loop.
            if (gameEndsOnEight && call >= 8 && score >= call) {
                winner = p;
                break;
            }
            int totalCall = totals.getCall(p);
            int totalScore = totals.getScore(p);
            // Otherwise the highest total call wins, with ties broken by total extra hits.
            if (scoredCall < totalCall || (scoredCall == totalCall && maxScore < totalScore)) {
                winner = p;
                scoredCall = totalCall;
                maxScore = totalScore;
            }
        }
        return winner;
    }

    /**
     * At round 12 (13 − 1) the game ends only once every player's hand is empty. Past round 12 it
     * is always over, and before that never.
     */
    @Override
    public boolean isGameOver(GameManager manager, List<Integer> cards) {
        boolean isGameOver = false;
        if (getTotalRounds() == getTotalCardsPerPlayer() - 1) {
            for (Player player : manager.getPlayerManager().getPlayerList()) {
                if (!player.getCardReference().isEmpty()) {
                    return isGameOver;
                }
            }
            isGameOver = true;
        } else {
            isGameOver = getTotalRounds() > getTotalCardsPerPlayer() - 1;
        }
        return isGameOver;
    }


    /**
     * Checks each player's dealt hand in turn and stops at the first invalid one. With zero
     * players the shuffle is accepted.
     */
    @Override
    public boolean isShuffleValid(int numberOfPlayers, List<Integer> cardList) {

        boolean valid = true;
        Gdx.app.debug(TAG, "Checking shuffle validity for " + numberOfPlayers + " players");
        for (int i = 0; i < numberOfPlayers; i++) {
            // Collects the positions in the card list that form player i's hand.
            int[] indexes = IntUtils.getRange(i, cardList.size(), numberOfPlayers);
            List<Integer> hand = new ArrayList<>();
            for (int index : indexes) {
                hand.add(cardList.get(index));
            }
            valid = isHandValid(hand);
            if (valid) {
                Gdx.app.debug(TAG, "Hand valid for player " + i);
                Gdx.app.debug(TAG, hand.toString());
            } else {
                Gdx.app.debug(TAG, "Hand invalid for player " + i);
                Gdx.app.debug(TAG, hand.toString());
                break;
            }
        }
        return valid;
    }

    /**
     * Ignores its argument and checks only the current player, who must have both ditched a card
     * and requested one.
     */
    @Override
    public boolean isTurnComplete(Player player) {
        return getCurrentPlayer().isCardDitched() && getCurrentPlayer().isCardRequested();
    }

    /**
     * Also clears the stored calls and hits, so totals and the summary start empty.
     */
    @Override
    public void resetCurrentGame() {
        super.resetCurrentGame();
        playerScore.resetScores();
    }

    public void setPlayerCall(Player player, int index, int call) {
        playerScore.getRoundScore(index).setCall(player, call);
    }

    @Override
    public boolean shouldPickFromSource(Player player, CardHolder source) {
        return false;
    }

    @Override
    public void sortPlayerCards(List<Integer> cards) {
        Collections.sort(cards, getCardSortComparator());
    }
}
