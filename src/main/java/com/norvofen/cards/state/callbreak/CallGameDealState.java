/*
 * Deals the cards for a game through listener callbacks rather than by itself. start fills the
 * deck through the game manager, and act asks the deck to rearrange with this state as listener.
 * onCardsArranged then deals from the rules' current player index, and onDealFinished sorts the
 * device player's hand and completes. The next state is therefore a round setup state. Because act
 * does not complete, the state stays current until the deck reports that the deal has finished.
 */
package com.norvofen.cards.state.callbreak;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.actors.CardHolder;
import com.norvofen.cards.actors.Deck;
import com.norvofen.cards.actors.Player;
import com.norvofen.cards.game.GameManager;
import com.norvofen.cards.rules.GameRule;
import com.norvofen.cards.state.GameState;
import com.norvofen.cards.state.SimpleGameState;

public class CallGameDealState extends SimpleGameState {
    private final GameManager gameManager;
    private static final String TAG = "CallGameDealState";
    private Deck gameDeck;

    public CallGameDealState(GameManager gameManager) {
        this.gameManager = gameManager;
        // Cached at construction, so the actor manager must already hold the deck when this state
        // is created.
        gameDeck = gameManager.getActorManager().getGameDeck();
    }

    @Override
    public void start() {
        super.start();
        Gdx.app.debug(TAG, "Setting up deck");
        gameManager.setupDeck();
        Gdx.app.debug(TAG, "Deck filled with " + gameDeck.getCardReference().size());
        Gdx.app.debug(TAG, "Deck Setup proceeding to deal");
    }

    @Override
    public void act(float unusedActionTime) {
        super.act(unusedActionTime);
        // Passes this state as listener, so the deck's arrangement callback comes back to
        // onCardsArranged.
        gameDeck.rearrangeCards(this, true);
    }

    @Override
    public GameState getNextState() {
        return new CallRoundSetupState(gameManager);
    }

    @Override
    public void onCardsArranged(GameManager gameManager, CardHolder cardHolder) {
        // Arrangement callbacks from other card holders are ignored; only the game deck's
        // arrangement starts the deal.
        if (cardHolder.equals(gameDeck)) {
            GameRule gameRules = gameManager.getGameRules();
            // This local shadows the field and reads the deck again from the callback's game
            // manager.
            Deck gameDeck = gameManager.getActorManager().getGameDeck();
            gameDeck.deal(gameManager, gameRules.getCurrentPlayerIndex(), this);
            Gdx.app.debug(TAG, "Dealing cards");
        }
    }

    @Override
    public void onDealFinished(GameManager gameManager) {
        // Iterates players from the field's game manager, not the callback parameter; only device
        // players get their hands sorted.
        for (Player player : this.gameManager.getPlayerManager().getPlayerList()) {
            if (player.isDevicePlayer()) {
                player.sortCards();
            }
        }
        complete();
    }
}
