/*
 * Runs one player's turn: pick a card from the deck or the board, then throw one onto the board.
 * act() first refills an empty deck from the board when the rules use a deck, then gives the turn
 * to the current player and sets which top cards accept input. The player reports back through
 * onPlayerRequestCard and onPlayerDitchCard. After a pick, automated non-device players are
 * checked for a winning hand; after a throw, the board's arrangement completes the turn and
 * advances to the next player. The state is always followed by round setup.
 */
package com.norvofen.cards.state.juutpatti;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.actors.Board;
import com.norvofen.cards.actors.Card;
import com.norvofen.cards.actors.CardHolder;
import com.norvofen.cards.actors.Deck;
import com.norvofen.cards.actors.MessageOverlay;
import com.norvofen.cards.actors.PhantomCard;
import com.norvofen.cards.actors.Player;
import com.norvofen.cards.actors.player.RemotePlayer;
import com.norvofen.cards.game.ActorManager;
import com.norvofen.cards.game.GameManager;
import com.norvofen.cards.game.PlayerManager;
import com.norvofen.cards.input.SimpleGameInputStateListener;
import com.norvofen.cards.rules.GameRule;
import com.norvofen.cards.sound.Sounds;
import com.norvofen.cards.state.GameState;
import com.norvofen.cards.state.SimpleGameState;

import java.util.List;
import java.util.Random;

// it is used to set input listener of game objects
public class JuutTurnInitiateState extends SimpleGameState {
    private static final String TAG = "JuutTurnInitiateState";
    private final GameManager gameManager;
    private GameRule gameRules;
    private PlayerManager playerManager;
    private ActorManager actorManager;
    private Player currentPlayer;
    private Deck gameDeck;
    private Board gameBoard;

    private final MessageOverlay messageOverlay;

    public JuutTurnInitiateState(GameManager gameManager) {
        super();
        this.gameManager = gameManager;
        messageOverlay = MessageOverlay.getOverlay();
        gameRules =  gameManager.getGameRules();
        actorManager = gameManager.getActorManager();
        currentPlayer = gameRules.getCurrentPlayer();
        gameDeck = actorManager.getGameDeck();
        gameBoard = actorManager.getGameBoard();
        playerManager = gameManager.getPlayerManager();
    }

    /**
     * The state completes first, then the turn passes on. When it comes back to the round's first
     * player, the rules set up a new round.
     */
    private void completePlayerTurn(){
        complete(); // push to next state
        if (gameRules.changePlayerTurn(playerManager) == gameRules.getFirstPlayerThisRound()) {
            gameRules.setupNewRound();
        }
    }

    private boolean isGameOver(GameRule gameRules,Player currentPlayer){
        return gameRules.isGameOver(gameManager,currentPlayer.getCardReference());
    }

    private void preparePlayer(){
        // Registers this state so the player's pick and throw reach the callbacks below;
        // complete() clears it again.
        currentPlayer.setTurnStateInputListener(this);
        if (currentPlayer.isDevicePlayer()) {
            MessageOverlay.getOverlay().showMessage("your turn to pick a card", true);
        }
        // Puts the player in the pick phase; the throw phase is requested only after the picked
        // card has been laid out in the hand.
        currentPlayer.implementPlayerTurn(GameRule.ACTION_PICK);

        // set deck card and board card availability to next player
        setCardInputAvailability();
    }

    /**
     * A top card is enabled only for the device player, and only when the rules allow that pull;
     * for any other player both top cards are disabled. When getCard returns null for a top id,
     * that holder is skipped.
     */
    private void setCardInputAvailability(){
        Card card = actorManager.getCard(gameDeck.requestTopCard()); // deck card
        if (card != null) {
            if (gameRules.canPullCardFromDeck(currentPlayer,gameDeck)) {
                if (currentPlayer.isDevicePlayer()){
                    card.setInputEnabled(true);
                    Gdx.app.debug("Deck-" + card.getName(), " Ready for input");
                }else{
                    card.setInputEnabled(false);
                }
            }else{
                card.setInputEnabled(false);
            }
        }
        card = actorManager.getCard(gameBoard.requestTopCard()); // boardcard
        if (card != null) {
            if (gameRules.canPullCardFromBoard(currentPlayer,gameBoard)) {
                if (currentPlayer.isDevicePlayer()) {
                    Gdx.app.debug("Board-" + card.getName(), " Ready for input");
                    card.setInputEnabled(true);
                }else{
                    card.setInputEnabled(false);
                }
            }else{
                card.setInputEnabled(false);
            }
        }
    }


    private void showGameOver(Player currentPlayer) {
        // disallow players to do any input
        currentPlayer.setTurnStateInputListener(null);
        complete();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Applies only when the rules use a deck and it is empty: board cards go back to the deck,
        // which is shuffled before the turn starts.
        if(gameRules.gameHasDeck() && gameDeck.getCardReference().isEmpty()) {
            // move cards from board back to deck
            List<Integer> boardCards = gameBoard.getCardReference();
            // Walks the board from last to first and leaves the phantom card on the board; only
            // real cards move.
            for (int i = boardCards.size() - 1; i >= 0; i--) {
                if (!boardCards.get(i).equals(PhantomCard.PHANTOM_CARD_ID)) {
                    actorManager.changeCardOwner(boardCards.get(i),gameBoard,gameDeck);
                }
            }
            Sounds.play("shove");
            gameDeck.shuffle();
            // preparePlayer runs inside this callback, so the turn starts only after the refilled
            // deck reports it is arranged.
            gameDeck.rearrangeCards(new SimpleGameInputStateListener(){
                @Override
                public void onCardsArranged(GameManager gameManager,CardHolder cardHolder){
                    Gdx.app.debug("Deck","Ready enabling player input");
                    preparePlayer();
                }
            }, true);
        }else{
            preparePlayer();
        }
        Gdx.app.debug(currentPlayer.getName(),"Waiting input");
    }


    @Override
    public void complete() {
        super.complete();
        // Along with hiding the indicator, this drops the input listener so that no later pick or
        // throw reaches the finished state.
        if(currentPlayer != null){
            currentPlayer.hidePlayerTurnIndicator();
            currentPlayer.setTurnStateInputListener(null);
        }
    }

    @Override
    public GameState getNextState() {
        return new JuutRoundSetupState(gameManager);
    }

    @Override
    public void onPlayerDitchCard(GameManager gameManager,Player player, Integer throwCardId){
        Card card = gameManager.getActorManager().getCard(throwCardId);
        Board board = gameManager.getActorManager().getGameBoard();
        Gdx.app.debug(player.getName(),"Throwing card " + card.getName());

        // For a device player playing by hand, the card is only added to the board; for automated
        // and other players, changeCardOwner moves it out of the hand.
        if (player.isDevicePlayer() && !player.isAutomated()) {
            actorManager.addCard(board, throwCardId);
        }else{
            actorManager.changeCardOwner(throwCardId,player, board);
        }

        // The turn completes only after the board has laid out the thrown card.
        board.rearrangeCards(new SimpleGameInputStateListener(){
            @Override
            public void onCardsArranged(GameManager gameManager,CardHolder cardHolder) {
                completePlayerTurn();
            }
        }, true);
        player.rearrangeCards(null);
        player.setCardDitched(true);
        if(gameDeck.equals(card.getPreviousParent())){ // card requested from deck, not from board
            player.setCardRequested(true); // if card requested was from board, dont enable it as incomplete turn
        }
        messageOverlay.releaseQueue();

        // refresh input availability of the deck and board top cards
        setCardInputAvailability();
    }

    @Override
    public void onPlayerRequestCard(GameManager gameManager,Player player, CardHolder requestedSource,Integer requestCardId,int index) {
        // remove card reference from its default holder (board/deck)
        if (player.isAutomated() || !player.isDevicePlayer()) {
            actorManager.removeParentReference(requestCardId);
        }
        actorManager.addCard(player, requestCardId, index);
        Gdx.app.debug(player.getName(),"Requesting card "+Card.getCardName(requestCardId));
        player.rearrangeCards(new SimpleGameInputStateListener(){
            @Override
            public void onCardsArranged(GameManager gameManager,CardHolder cardHolder) {
                // Only automated players that are not the device player get the win check here;
                // everyone else goes straight to the throw phase.
                if (!currentPlayer.isDevicePlayer() && currentPlayer.isAutomated()) {
                    if (isGameOver(gameRules,player)) {
                        boolean isGameOver = false;
                        // A winning hand is still gated by the total rounds: 0 never allows the
                        // show, 1 always does, 2 allows it with chance 1/2, 3 with chance 1/3, and
                        // 4 or more always allow it.
                        int total = gameRules.getTotalRounds();
                        if(total != 0){
                            if(total < 4){
                                if(new Random().nextFloat() < 1.0f / total){
                                    isGameOver = true;
                                }
                            }else{
                                isGameOver = true;
                            }
                        }

                        if (isGameOver) {
                            // Round setup reads this flag to route to the summary; showGameOver
                            // completes this state, and the return skips the throw phase.
                            gameRules.setGameOver(true);
                            showGameOver(player);
                            if (gameManager.isMultiplayer()) {
                                // notify other players that player has won/lost
                                gameManager.processShow(player);
                            }
                            return;
                        } else {
                            // A rejected show leaves the winning hand in play, and the player goes
                            // on to throw a card.
                            Gdx.app.debug(player.getName(),"Game over but not allowed to show :(");
                        }
                    } else {
                        if (currentPlayer instanceof RemotePlayer) {
                        }
                    }
                }
                player.implementPlayerTurn(GameRule.ACTION_THROW); // listening for incoming input commands to ditch card
                if(player.isDevicePlayer()) {
                    messageOverlay.showMessage("your turn to throw a card", true);
                }
            }
        }, true);

        // Lays out the holder the card was taken from.
        requestedSource.rearrangeCards(null);
        player.setCardRequested(true);
        // refresh input availability of the deck and board top cards
        setCardInputAvailability();
    }

    @Override
    public void start() {
        super.start();
        // Resets the player's turn before showing the turn indicator, which complete() hides
        // again.
        currentPlayer.resetTurn();
        currentPlayer.showPlayerTurnIndicator();
    }
}
