/*
 * Holds the turn and round state shared by card-game rules and gives default rule behaviour that
 * subclasses may override. Subclasses must supply the player minimum, card sorting, rule
 * preferences and the pick-source decision; the other hooks return fixed defaults such as a call
 * of 1, a valid shuffle, no deck and a game that is never over. Turn state is kept in
 * currentPlayerIndex and currentPlayer, set directly by setPlayerTurn or advanced by
 * changePlayerTurn. setupFirstRound and setupNewRound record each round's starting index and count
 * rounds, which isRoundComplete then checks.
 */
package com.norvofen.cards.rules;

import com.badlogic.gdx.Preferences;
import com.norvofen.cards.actors.Board;
import com.norvofen.cards.actors.Card;
import com.norvofen.cards.actors.CardHolder;
import com.norvofen.cards.actors.Deck;
import com.norvofen.cards.actors.PhantomCard;
import com.norvofen.cards.actors.Player;
import com.norvofen.cards.game.GameManager;
import com.norvofen.cards.game.PlayerManager;

import java.util.Comparator;
import java.util.List;

public abstract class GameRule {

    private static final String TAG = "GameRule";

    // action names
    public static final String ACTION_CALL = "call";
    public static final String ACTION_THROW = "throw";
    public static final String ACTION_PICK = "pick";


    private int totalPlayers; // total number of players in the game.
    private int totalRounds; // total number of rounds
    private int totalCardsPerPlayer; //total number of cards per player in the current round.
    private int currentPlayerIndex = -1; // current player's index in gameboard
    private int firstPlayerThisRound = -1; // the first player of the current round
    private int firstPlayerThisGame = -1;
    private Player currentPlayer; // keeps track of current player
    private boolean gameOver; // whether the game is over or goes forth.
    private boolean canPlayerProceed;
    /**
     * Counters of finished and started games; resetCurrentGame sets both back to zero.
     */
    private int totalPlayedGames = 0;
    private int totalStartedGames = 0;


    public abstract int getMinimumAllowedPlayers();

    public abstract void sortPlayerCards(List<Integer> cardsId);

    public abstract int getCardSortValue(Integer cardId);

    public abstract Preferences getRulePreferences();

    public int getPlayerCall(Player player, List<Integer> cardsId) {
        // Default call is 1.
        return 1;
    }

    public int getCurrentPlayerIndex() {
        // Index of the player whose turn it is.
        return currentPlayerIndex;
    }

    /**
     * Wraps by modulo: with 4 players, index 3 gives 0, and the initial index -1 gives 0.
     * totalPlayers must be set to a non-zero value first, or the division throws.
     */
    public int getNextPlayerIndex() {
        return (currentPlayerIndex + 1) % totalPlayers;
    }

    public int getCurrentNumberOfPlayers() {
        return totalPlayers;
    }

    public void setCurrentNumberOfPlayers(int numberOfPlayers) {
        this.totalPlayers = numberOfPlayers;
    }

    public void setCurrentPlayerIndex(int playerIndex){
        this.currentPlayerIndex =  playerIndex;
    }

    public void setTotalRounds(int totalRounds){
        this.totalRounds = totalRounds;
    }

    public int getTotalRounds() {
        return totalRounds;
    }

    public int getTotalCardsPerPlayer() {
        return totalCardsPerPlayer;
    }

    public void setTotalCardsPerPlayer(int totalCardsPerPlayer) {
        this.totalCardsPerPlayer = totalCardsPerPlayer;
    }

    /**
     * Returns whether the shuffle is acceptable. Returns true by default; subclasses may override
     * to require a reshuffle.
     * */
    public boolean isShuffleValid(int numberOfPlayers, List<Integer> cardsId) {
        return true;
    }

    /**
     * Default has no winner and returns an empty string.
     */
    public String computeRoundWinner(List<Player> players) {
        return "";
    }

    public void computeRoundSummary() {
    }

    public boolean isGameOver(GameManager gameManager, List<Integer> cardsId) {
        return false;
    }

    public int getFirstPlayerThisRound() {
        return firstPlayerThisRound;
    }

    public void setFirstPlayerThisRound(int playerIndex) {
        this.firstPlayerThisRound = playerIndex;
    }

    public int getFirstPlayerThisGame() {
        return firstPlayerThisGame;
    }

    public int getDeckCount() {
        return 1;
    }

    /**
     * By default a game has no deck; override to allow pulling from a deck.
     */
    public boolean gameHasDeck() {
        return false;
    }

    public void setupFirstRound() {
        // Starts at -1 so that the increment in setupNewRound makes the first round 0.
        totalRounds = -1;
        // Records whoever is current at the moment of the call, so the turn must be set before
        // this.
        firstPlayerThisGame = currentPlayerIndex;
        setupNewRound();
    }

    public void setupNewRound() {
        this.firstPlayerThisRound = currentPlayerIndex;
        this.totalRounds++;
    }

    /*
        A round is complete once the turn is back at the round's first player.
    */
    public boolean isRoundComplete() {
        // Also requires the round counter to be above 1: after setupFirstRound (counter 0) and one
        // more setupNewRound (counter 1), this is still false even back at the first player.
        return this.currentPlayerIndex == this.firstPlayerThisRound && totalRounds > 1;
    }

    public boolean isTurnComplete(Player player) {
        return false;
    }

    public boolean canPullCardFromDeck(Player player, Deck deck) {
        // Pulling from the deck needs a rule that has a deck, the player's own turn, a non-empty
        // deck, and no card already requested.
        return gameHasDeck() && player.equals(currentPlayer) && deck.getCardReference().isEmpty() == false && !player.isCardRequested();
    }

    public boolean canPullCardFromBoard(Player player, Board board) {
        // The board must hold a card, it must be this player's turn, and no card may already be
        // requested.
        return !board.getCardReference().isEmpty() && player.equals(currentPlayer) && !player.isCardRequested();
    }

    public boolean canPushCardToBoard(Player player, Card card) {
        // Pushing needs a real card (not a phantom), the player's turn, a card already requested,
        // and nothing ditched yet.
        return !(card instanceof PhantomCard) && player.equals(currentPlayer) && player.isCardRequested() &&  !player.isCardDitched();
    }

    public void setPlayerTurn(PlayerManager playerManager, Player playerToBeMove) {
        // indexOf matches by equals; a player not in the list leaves the turn state unchanged.
        // Unlike changePlayerTurn, this does not update the players' turn flags.
        int currentPlayerIndex = playerManager.getPlayerList().indexOf(playerToBeMove);

        if (currentPlayerIndex != -1) {
            this.currentPlayerIndex = currentPlayerIndex;
            currentPlayer = playerToBeMove;
        }
    }

    public int changePlayerTurn(PlayerManager playerManager) {
        // Pass the turn to the next player, wrapping around to the first.
        int currentPlayerIndex = this.currentPlayerIndex + 1;
        List<Player> players = playerManager.getPlayerList();
        // Wraps on the player list size rather than totalPlayers: with 4 players, index 3 becomes
        // 4 and then 0, and the initial -1 becomes 0.
        if (currentPlayerIndex == players.size())
            currentPlayerIndex = 0;
        // Exactly one player, the new current one, ends up with the turn flag set; all others are
        // cleared.
        for (int i = 0; i < players.size(); i++) {
            Player player = players.get(i);
            if (i == currentPlayerIndex) {
                player.setPlayerTurn(true);
                currentPlayer = player;
            } else
                player.setPlayerTurn(false);
        }
        this.currentPlayerIndex = currentPlayerIndex;
        return currentPlayerIndex;
    }

    public int getMaximumAllowedPlayers() {
        return 4;
    }

    public abstract boolean shouldPickFromSource(Player player, CardHolder cardHolder);

    public int getStartedGames() {
        return totalStartedGames;
    }

    public int getPlayedGames() {
        return totalPlayedGames;
    }

    public void increasePlayedGames() {
        totalPlayedGames++;
    }

    public void increaseStartedGames() {
        totalStartedGames++;
    }

    public void resetCurrentGame() {
        totalStartedGames = totalPlayedGames = 0;
    }

    public boolean getGameOver() {
        return gameOver;
    }

    public void setGameOver(boolean gameOver){
        this.gameOver = gameOver;
    }

    public Player getCurrentPlayer(){
        return currentPlayer;
    }

    /**
     * Default has no winner and returns null.
     */
    public Player getWinner(PlayerManager playerManager){
        return null;
    }

    public void canPlayerProceed(boolean canPlayerProceed){
        this.canPlayerProceed = canPlayerProceed;
    }

    public boolean canPlayerProceed(){
        return this.canPlayerProceed;
    }

    public Comparator<Integer> getCardSortComparator() {
        // Sorts ids in ascending order of getCardSortValue; for example, values 3 and 7 compare as
        // -4, so the first id comes first.
        return new Comparator<Integer>() {
            @Override
            public int compare(Integer i1, Integer i2) {
                return getCardSortValue(i1) - getCardSortValue(i2);
            }
        };
    }


    public int getThrowableCard(GameManager gameManager, List<Integer> cardsId) {
        // Default throws the first card in the list; an empty list throws
        // IndexOutOfBoundsException.
        return cardsId.get(0);
    }

}
