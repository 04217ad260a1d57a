/*
 * Runs one player's card throw within a trick. start resets that player's turn and shows the turn
 * indicator. act registers this state as the player's listener, works out the legal cards,
 * highlights them for the device player and asks the player to throw. onPlayerDitchCard puts the
 * card on the board and completes once the board layout finishes, and complete removes the
 * highlights and the listener. getNextState goes to the trick summary after the last seat, or
 * passes the turn and returns to the setup state.
 */
package com.norvofen.cards.state.callbreak;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.actors.Board;
import com.norvofen.cards.actors.Card;
import com.norvofen.cards.actors.CardHolder;
import com.norvofen.cards.actors.Deck;
import com.norvofen.cards.actors.MessageOverlay;
import com.norvofen.cards.actors.Player;
import com.norvofen.cards.actors.Sink;
import com.norvofen.cards.callbreak.CallGameRule;
import com.norvofen.cards.game.ActorManager;
import com.norvofen.cards.game.GameManager;
import com.norvofen.cards.game.PlayerManager;
import com.norvofen.cards.input.SimpleGameInputStateListener;
import com.norvofen.cards.rules.GameRule;
import com.norvofen.cards.state.GameState;
import com.norvofen.cards.state.SimpleGameState;

import java.util.List;

public class CallTurnInitiateState extends SimpleGameState {

    private final GameManager gameManager;
    private final MessageOverlay messageOverlay;
    private boolean isDeckReady;
    private CallGameRule gameRules;
    private Player currentPlayer;
    private ActorManager actorManager;
    private Deck gameDeck;
    private Board gameBoard;
    private final PlayerManager playerManager;
    private Sink gameSink;

    public CallTurnInitiateState(GameManager gameManager) {
        this.gameManager = gameManager;
        this.messageOverlay = MessageOverlay.getOverlay();
        this.gameRules = (CallGameRule) gameManager.getGameRules();
        this.currentPlayer = gameRules.getCurrentPlayer();
        this.actorManager = gameManager.getActorManager();
        this.gameDeck = actorManager.getGameDeck();
        this.gameBoard = actorManager.getGameBoard();
        this.playerManager = gameManager.getPlayerManager();
        this.gameSink = actorManager.getGameSink();
    }


    @Override
    public void act(float delta) {
        super.act(delta);

        currentPlayer.setTurnStateInputListener(this);

        // The sink is rearranged with no listener, so its layout does not call back into this
        // state.
        gameSink.rearrangeCards(null);

        final List<Integer> legalCards = gameRules.getLegalCards(gameManager, currentPlayer.getCardReference());
        Gdx.app.debug(currentPlayer.getPlayerName(), "Legal moves " + legalCards);

        if (currentPlayer.isDevicePlayer()) {
            messageOverlay.showMessage("your turn to throw a card", true);
        }

        for (Integer card : currentPlayer.getCardReference()) {
            Card actor = actorManager.getCard(card);
            // Only the device player's legal cards are highlighted. When that player is the first
            // of the round, all of its cards are left unhighlighted.
            if (currentPlayer.isDevicePlayer() && legalCards.contains(card) && gameRules.getCurrentPlayerIndex() != gameRules.getFirstPlayerThisRound()) {
                actor.highlight(true);
            } else {
                actor.highlight(false);
            }
        }


        // Asks the player to act on ACTION_THROW; this state is already set as its listener.
        currentPlayer.implementPlayerTurn(GameRule.ACTION_THROW);

    }

    @Override
    public void complete() {
        super.complete();
        // Turn off glowing card

        for (Integer card : currentPlayer.getCardReference()) {
            Card actor = actorManager.getCard(card);
            actor.highlight(false);
        }

        currentPlayer.setTurnStateInputListener(null);
        currentPlayer.hidePlayerTurnIndicator();
    }

    @Override
    public GameState getNextState() {
        SimpleGameState gameState;

        // A next index equal to the round's first player means every seat has thrown. For example,
        // with four players and seat 2 leading, the next index after seat 1 throws is 2, so the
        // summary follows.
        if (gameRules.getNextPlayerIndex() == gameRules.getFirstPlayerThisRound()) {
            gameState = new CallRoundSummaryState(gameManager);
        } else {
            // The turn passes before the setup state is built, so that state reads the new current
            // player in its constructor.
            gameRules.changePlayerTurn(playerManager);
            gameState = new CallRoundSetupState(gameManager);
        }

        return gameState;

    }

    @Override
    public void onPlayerDitchCard(final GameManager gameManager, final Player player, final Integer cardId) {

        Card card = gameManager.getActorManager().getCard(cardId);
        Board board = gameManager.getActorManager().getGameBoard();

        Gdx.app.debug(getName(), player.getName() + " throwing card " + card.getName());

        // A card from a manually controlled device player goes to the board through addCard; every
        // other throw goes through changeCardOwner from the player to the board.
        if (player.isDevicePlayer() && !player.isAutomated()) {
            actorManager.addCard(board, cardId);
        } else {
            actorManager.changeCardOwner(cardId, player, board);
        }

        card.highlight(false);

        // The state completes only after the board has finished laying out the thrown card.
        board.rearrangeCards(new SimpleGameInputStateListener() {
            @Override
            public void onCardsArranged(GameManager gameManager, CardHolder cardHolder) {
                CallTurnInitiateState.this.complete();
            }
        }, true);

        messageOverlay.releaseQueue();

        player.rearrangeCards(null);

        player.setCardDitched(true);

    }

    @Override
    public void start() {
        super.start();
        currentPlayer.resetTurn();
        currentPlayer.showPlayerTurnIndicator();
        Gdx.app.debug(getName(), "Current turn: " + currentPlayer.getName());
    }
}
