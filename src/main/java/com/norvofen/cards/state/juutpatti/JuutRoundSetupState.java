/*
 * Waits for every hand to be laid out between turns and decides whether the game goes on. act()
 * flushes queued overlay messages. It then either completes straight to the summary when the rules
 * report game over, or asks each player to rearrange with this state as listener. onCardsArranged
 * collects the players that have reported; once enough have, it enables input only on the device
 * player's cards and completes, which leads to the next turn.
 */
package com.norvofen.cards.state.juutpatti;

import com.norvofen.cards.actors.Card;
import com.norvofen.cards.actors.CardHolder;
import com.norvofen.cards.actors.MessageOverlay;
import com.norvofen.cards.actors.Player;
import com.norvofen.cards.game.GameManager;
import com.norvofen.cards.game.PlayerManager;
import com.norvofen.cards.rules.GameRule;
import com.norvofen.cards.state.GameState;
import com.norvofen.cards.state.SimpleGameState;

import java.util.ArrayList;
import java.util.List;

public class JuutRoundSetupState extends SimpleGameState {

    private final GameManager gameManager;
    private PlayerManager playerManager;
    private Player currentPlayer;
    private Player devicePlayer;
    private List<Player> players;
    private GameRule gameRules;
    private List<Player> readyPlayers;

    public JuutRoundSetupState(GameManager gameManager) {
        super();
        this.gameManager = gameManager;
        this.gameRules = gameManager.getGameRules();
        playerManager = gameManager.getPlayerManager();
        players = playerManager.getPlayerList();
        // Read once here; on game over this player is passed to the summary state as the winner.
        currentPlayer =  gameRules.getCurrentPlayer();
        devicePlayer = playerManager.getDevicePlayer();
        readyPlayers = new ArrayList<Player>();
    }

    private void initiateGameRound(){
        for(Integer cardId : gameManager.getActorManager().getCardList()){
            Card card = gameManager.getActorManager().getCard(cardId);
            // Only cards held by the device player accept input; all other cards, including the
            // deck and board cards, are disabled until the turn state enables the allowed top
            // cards again.
            card.setInputEnabled(playerManager.getDevicePlayer().equals(card.getParentHolder()));
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        MessageOverlay.getOverlay().releaseQueue();
        if (gameRules.getGameOver()) {
            // game complete on current player win/lose
            Card selectedCard = Card.getSelectedCard();
            // A card still selected when the game ends is put back into its previous holder before
            // the summary.
            if (selectedCard != null) {
                gameManager.getActorManager().addCard(selectedCard.getPreviousParent(), Integer.valueOf(selectedCard.getId()));
            }
            complete();
        } else {
            for(Player player : gameManager.getPlayerManager().getPlayerList()){
                player.rearrangeCards(this,true);
            }
        }
    }

    @Override
    public GameState getNextState() {
        return gameRules.getGameOver() ? new JuutGameSummaryState(gameManager,currentPlayer) : new JuutTurnInitiateState(gameManager);
    }

    @Override
    public void onCardsArranged(GameManager gameManager,CardHolder cardHolder){
        if(cardHolder instanceof Player) {
            // Repeated callbacks from the same player are ignored, so each hand counts once.
            if (!readyPlayers.contains(cardHolder)) {
                readyPlayers.add((Player)cardHolder);
            }
            boolean allReady = readyPlayers.size() == players.size();
            // The device player need not report. For example, with four players, three reports
            // that exclude the device player are enough, while three reports that include it are
            // not.
            boolean allReadyExceptDevice = (readyPlayers.size() == players.size() - 1) && !readyPlayers.contains(devicePlayer);
            if (allReady || allReadyExceptDevice) {
                initiateGameRound();
                complete();
            }
        }
    }
}
