/*
 * Settles a finished trick: it finds the winning card on the board, credits the player who threw
 * it, and moves the board cards into the sink for that player. act does the scoring and starts the
 * move, the move's callback completes the state, and getNextState gives the winner the turn, sets
 * up a new round and returns to the setup state.
 */
package com.norvofen.cards.state.callbreak;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.norvofen.cards.actors.Card;
import com.norvofen.cards.actors.CardHolder;
import com.norvofen.cards.actors.MessageOverlay;
import com.norvofen.cards.actors.Player;
import com.norvofen.cards.actors.Sink;
import com.norvofen.cards.callbreak.CallGameRule;
import com.norvofen.cards.game.ActorManager;
import com.norvofen.cards.game.GameManager;
import com.norvofen.cards.input.SimpleGameInputStateListener;
import com.norvofen.cards.sound.Sounds;
import com.norvofen.cards.state.GameState;
import com.norvofen.cards.state.SimpleGameState;

import java.util.List;

public class CallRoundSummaryState extends SimpleGameState {
    private final GameManager gameManager;
    private CallGameRule gameRules;
    private ActorManager actorManager;
    private Sink gameSink;
    private Player winner;
    /**
     * Read from the board once in the constructor; act and the sink callback both use it.
     */
    private List<Integer> cardsOnBoard;

    public CallRoundSummaryState(GameManager gameManager) {
        this.gameManager = gameManager;
        this.gameRules = (CallGameRule) gameManager.getGameRules();
        this.actorManager = gameManager.getActorManager();
        this.gameSink = actorManager.getGameSink();
        this.cardsOnBoard = actorManager.getGameBoard().getCardReference();
    }

    /**
     * After a half-second delay on the sink, the board cards are animated into it. When they are
     * arranged, each card is reassigned to the sink and records the winner as its previous parent,
     * and only then does the state complete.
     */
    private void assignBoardCardsToSink(final CardHolder player) {
        gameSink.preparePlayerSink(player);
        gameSink.addAction(Actions.delay(0.5f, Actions.run(new Runnable() {
            @Override
            public void run() {
                Sounds.play("shove");
                gameSink.moveCardsToSink(cardsOnBoard, new SimpleGameInputStateListener() {
                    @Override
                    public void onCardsArranged(GameManager gameManager, CardHolder cardHolder) {
                        // Walks from the last index down, so the loop stays correct if changing a
                        // card's owner removes it from the board list.
                        for (int i = cardsOnBoard.size() - 1; i >= 0; i--) {
                            final Integer card = cardsOnBoard.get(i);
                            Card actor = actorManager.getCard(card);
                            actorManager.changeCardOwner(card, actor.getParentHolder(), gameSink);
                            actor.setPreviousParent(player);
                        }
                        CallRoundSummaryState.this.complete();
                    }
                });
            }
        })));
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Find winner of the round

        Integer winningCard = gameRules.findWinningCard(cardsOnBoard);
        // The winner is whoever held the winning card before it went to the board, read from the
        // card's previous parent.
        winner = (Player) actorManager.getCard(winningCard).getPreviousParent();
        Gdx.app.debug(getName(), "Cards on board " + cardsOnBoard.toString());
        Gdx.app.debug(getName(), "Round won by " + winner.getName() + " with card " + winningCard);

        // Assign cards on board to winner
        assignBoardCardsToSink(winner);
        if (winner.isDevicePlayer()) {
            MessageOverlay.getOverlay().showMessage("you win the round");
        } else {
            MessageOverlay.getOverlay().showMessage(winner.getPlayerName() + " wins the round");
        }
        int playedGames = gameRules.getPlayedGames();
        // The win is added to the winner's score for the current game number, and the label is
        // refreshed from the formatted score.
        gameRules.addPlayerScore(winner, playedGames);
        String summaryString = gameRules.getFormattedScore(playedGames, winner);
        winner.updatePlayerLabelScore(summaryString);
    }

    @Override
    public GameState getNextState() {
        // The turn goes to the winner before the rules set up the new round, so the winner leads
        // the next trick.
        gameRules.setPlayerTurn(gameManager.getPlayerManager(), winner);
        gameRules.setupNewRound();
        return new CallRoundSetupState(gameManager);
    }
}
