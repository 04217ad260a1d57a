/*
 * Fills the deck, deals it and picks the joker. start() sets up the deck and drops any joker
 * overlay left from an earlier game, and act() asks the deck to rearrange with this state as
 * listener. When the deck reports it is arranged, dealing starts from the current player. When the
 * deal finishes, the deck's top card becomes the joker, every hand is sorted and matching cards
 * are highlighted, then the state hands over to round setup.
 */
package com.norvofen.cards.state.juutpatti;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.actors.Card;
import com.norvofen.cards.actors.CardHolder;
import com.norvofen.cards.actors.Deck;
import com.norvofen.cards.actors.Player;
import com.norvofen.cards.actors.Sink;
import com.norvofen.cards.game.ActorManager;
import com.norvofen.cards.game.GameManager;
import com.norvofen.cards.juutpatti.JutPattiGameRule;
import com.norvofen.cards.juutpatti.actors.GameJoker;
import com.norvofen.cards.rules.GameRule;
import com.norvofen.cards.state.GameState;
import com.norvofen.cards.state.SimpleGameState;

public class JuutGameDealState extends SimpleGameState {

    private static final String TAG = "JuutGameDealState";
    private final GameManager gameManager;
    private GameRule gameRules;
    private ActorManager actorManager;
    private Deck gameDeck;

    public JuutGameDealState(GameManager gameManager) {
        super();
        this.gameManager = gameManager;
        actorManager = gameManager.getActorManager();
        gameDeck = actorManager.getGameDeck();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        gameDeck.rearrangeCards(this,true);
    }

    @Override
    public GameState getNextState() {
        return new JuutRoundSetupState(gameManager);
    }

    @Override
    public void onCardsArranged(GameManager gameManager,CardHolder cardHolder){
        // Arrangement callbacks from other holders are ignored; only the deck's own arrangement
        // starts the deal.
        if(cardHolder.equals(gameDeck)) {
            // move to dealing cards
            gameRules = gameManager.getGameRules();
            gameManager.getActorManager().getGameDeck().deal(gameManager, gameRules.getCurrentPlayerIndex(), this);
            Gdx.app.debug(TAG,"Dealing cards");
        }
    }

    @Override
    public void onDealFinished(GameManager gameManager){
        int topCardId = gameDeck.requestTopCard();
        Card topCard = actorManager.getCard(topCardId);
        Sink sink = actorManager.getGameSink();
        // The deck's top card becomes the joker and is registered both with the rules and as the
        // "game-joker" overlay.
        GameJoker joker = new GameJoker(this.gameManager,actorManager,sink,topCard);
        joker.setupJokerPosition(gameDeck);

        ((JutPattiGameRule)gameRules).setGameJoker(joker);
        actorManager.addOverlay("game-joker",joker);

        for(Player player : this.gameManager.getPlayerManager().getPlayerList()){
            player.sortCards();
        }

        for(Integer id : actorManager.getCardList()){
            Card card = actorManager.getCard(id);
            // Every card whose value equals the joker's value is highlighted, and every other card
            // gets false, so highlights from an earlier deal do not carry over.
            card.highlight(card.getCardValue().equals(joker.getJokerValue()));
        }
        complete();
    }

    @Override
    public void start() {
        super.start();
        Gdx.app.debug(TAG,"Setting up deck");
        gameManager.setupDeck();
        Gdx.app.debug(TAG,"Deck filled with "+gameDeck.getCardReference().size());
        Gdx.app.debug(TAG,"Deck Setup proceeding to deal");
        // Removes the joker overlay from the previous game; onDealFinished adds the new one under
        // the same key.
        actorManager.removeOverlay("game-joker");
    }
}
