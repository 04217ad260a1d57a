/*
 * Represents one seated player as a card holder. It carries a HUD row above its cards: a blinking
 * turn dot, a bot icon and a name/score label. It fans its hand around the holder position and
 * reacts to card events addressed to it. Cards move through the ActorManager and game effects go
 * through GameManager's process methods. Only then is the optional turnStateInputListener told, so
 * a player without a listener still moves cards locally but drives no turn logic. The
 * cardRequested and cardDitched flags are per-turn state that resetTurn clears, while readyCards
 * grows until it covers the whole hand.
 */
package com.norvofen.cards.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.norvofen.cards.HamroCards;
import com.norvofen.cards.animation.AnimationUtils;
import com.norvofen.cards.asset.ResourceManager;
import com.norvofen.cards.game.ActorManager;
import com.norvofen.cards.game.ActorZManager;
import com.norvofen.cards.game.GameManager;
import com.norvofen.cards.input.GameInputStateListener;
import com.norvofen.cards.rules.GameRule;
import com.norvofen.cards.sound.Sounds;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class Player extends CardHolder {

    private static final String TAG = "Player";
    protected int id;
    private final HorizontalGroup playerHud;
    private Image turnIndicator;
    private Image botIndicator;
    private String playerName;
    private PlayerLabel playerLabel;
    /**
     * Ids of cards reported through onCardReady. The player counts as ready once this set covers
     * every card in its hand. Nothing in this class removes ids from it.
     */
    private Set<Integer> readyCards;
    private boolean isDevicePlayer;
    private boolean boundsChanged;
    private boolean isPlayerReady;
    private boolean cardDitched;
    private boolean cardRequested;
    /**
     * When null, calls, throws and pulls are not reported onward, and in the ditch and request
     * handlers GameManager's process methods are not called either.
     */
    private GameInputStateListener turnStateInputListener;
    private boolean isAutomated;
    private boolean isPlayerTurn;
    private final AnimationUtils animationUtils;

    public Player(GameManager gameManager, ActorManager actorManager, int id) {
        super(gameManager, actorManager);
        this.id = id;

        ResourceManager resourceManager = HamroCards.getInstance().getResourceManager();

        playerHud = new HorizontalGroup();
        Texture turnIndicatorTexture = resourceManager.getTexture("dot");
        turnIndicator = new Image(turnIndicatorTexture);
        // Centring the origin makes the 1.75 scale grow the dot around its middle instead of from
        // its lower-left corner.
        turnIndicator.setOrigin(turnIndicator.getWidth() / 2.0f, turnIndicator.getHeight() / 2.0f);
        turnIndicator.setScale(1.75f);

        Texture botIndicatorTexture = resourceManager.getTexture("bot");
        botIndicator = new Image(botIndicatorTexture);
        hideBotIndicator();
        playerName = id + "-player";
        // The name must be set before this line because PlayerLabel reads getPlayerName in its
        // constructor. The first text is the raw id-based name, e.g. id 2 shows "2-player", not
        // the upper-cased form updateName produces.
        playerLabel = new PlayerLabel(this, resourceManager.getSkin("comic-ui"));

        playerHud.addActor(turnIndicator);
        playerHud.addActor(botIndicator);
        playerHud.addActor(playerLabel);
        playerHud.pack();

        addActor(playerHud);
        turnIndicator.setVisible(false);
        playerLabel.setVisible(false);
        readyCards = new HashSet<>();
        animationUtils = getGameManager().getAnimationUtil();
    }

    /**
     * Lays the hand out as a fan. For card i of n, the seat manager returns an offset (x, y) from
     * the holder centre and an extra angle z, and the card is moved so its centre lands on that
     * offset. Example: a holder at (400, 100), an offset of (10, 20) and an 80×120 card give a
     * target of (370, 60). Each card's z-index in the NEAR layer is set to its hand index.
     */
    private void fanCard(boolean revealed,
                         float radius,
                         float angleDegrees,
                         final GameInputStateListener stateListener,
                         final boolean isAnimated) {
        final List<Integer> cards = getCardReference();
        // An empty hand issues no moves, so no move callback would report completion; the listener
        // is notified right away instead.
        if (cards.isEmpty()) {
            //notify rearrangement complete
            if (stateListener != null) {
                stateListener.onCardsArranged(getGameManager(), this);
            }
            return;
        }

        for (int i = 0; i < cards.size(); i++) {
            Integer cardId = cards.get(i);
            final Card card = getActorManager().getCard(cardId);

            final int cardIndex = i;
            GameManager gameManager = getGameManager();
            card.setFlipped(revealed);
            Vector3 point = gameManager.getSeatManager().calculateFanPosition(this, i, cards.size(), radius, angleDegrees);
            //Calculate destination
            float cardRotation = getHolderRotation() + point.z;
            float cardScale = getCardScale();

            //set the z index of the actor based on order of users cards
            getActorManager().getZManager().setZIndex(
                    card, ActorZManager.Layer.NEAR, i);

            Vector2 position = new Vector2(point.x, point.y);
            position.add(getHolderPosition().x - card.getWidth() / 2.0f, getHolderPosition().y - card.getHeight() / 2.0f);

            //animate card only when requested
            float duration = animationUtils.getCardRearrangeDuration();
            // With animation off, the same move is still issued with its completion callback, only
            // with a duration of 0.
            if (!isAnimated) {
                duration = 0.0f;
            }
            moveCard(card, position, cardScale, cardRotation, duration, new Runnable() {
                @Override
                public void run() {
                    postCardArrange(stateListener, cards, card, cardIndex);
                }
            });
        }
    }

    /**
     * Runs as each card's move completes. A device player's cards become touchable only after they
     * arrive. The listener fires from the callback of the card at the last index, and cards.size()
     * is read when the callback runs, not when the fan began.
     */
    private void postCardArrange(GameInputStateListener stateListener, List<Integer> cards, Card card, int cardIndex) {
        if (isDevicePlayer()) {
            card.setInputEnabled(true);
        }
        //last card, send signal
        if (cardIndex == cards.size() - 1 &&
                stateListener != null) {
            stateListener.onCardsArranged(getGameManager(), this);
        }
    }

    /**
     * Places the HUD just above the hand along the holder's rotation. The distance from the holder
     * centre is half the scaled card height plus half the label height plus 5. For example, a
     * scaled card height of 120 and a label height of 30 give 80 units along the rotated up
     * vector. hudOffset is half the HUD's combined width and half its height, so subtracting it
     * centres the HUD on that point.
     */
    private void setLabelPosition() {
        float rotation = getHolderRotation();
        //initial origin position
        Vector2 hudOffset = new Vector2((playerLabel.getWidth() + turnIndicator.getWidth() + botIndicator.getWidth()) / 2.0f, playerLabel.getHeight() / 2.0f);

        //calculate final position in screen space
        Vector2 finalPosition = new Vector2(Vector2.Y);
        finalPosition.scl((Card.CARD_HEIGHT * getCardScale() + playerLabel.getHeight()) / 2.0f + 5);
        finalPosition.rotate(rotation);

        //origin position rotated to reflect rotation of the holder
        if (Math.abs(rotation) > 90) {
            rotation = 180 - rotation;
        }
        hudOffset.rotate(rotation);
        //animate actor
        playerHud.addAction(Actions.parallel(
                Actions.moveTo(finalPosition.x, finalPosition.y),
                Actions.rotateTo(rotation),
                Actions.moveBy(-hudOffset.x, -hudOffset.y)));
    }

    private void updatePlayerLabel() {
        playerLabel.updateName();
    }

    public void addToReadyCards(Integer cardId) {
        readyCards.add(cardId);
    }

    /**
     * The rules are asked about the board as the source; when they refuse it, the deck is used.
     */
    protected CardHolder autoSelectPickSource() {
        CardHolder board = actorManager.getGameBoard();
        CardHolder deck = actorManager.getGameDeck();

        GameManager gameManager = getGameManager();
        GameRule rules = gameManager.getGameRules();
        CardHolder source = rules.shouldPickFromSource(this, board) ? board : deck;
        Gdx.app.debug(getName(), "Picking card from " + source.getName());
        return source;
    }

    protected int autoSelectPlayerCall() {
        List<Integer> cards = getCardReference();
        GameManager gameManager = getGameManager();
        GameRule rules = gameManager.getGameRules();
        return rules.getPlayerCall(this, cards);
    }

    /**
     * Returns -1 only for an empty hand. Otherwise the rules' choice is used, and a -1 from them
     * falls back to a uniformly random card from the hand. The random index is drawn either way
     * but only used in that fallback.
     */
    protected int autoSelectThrowableCard() {
        List<Integer> cards = getCardReference();
        if (cards.isEmpty()) {
            Gdx.app.debug(getName(), "Card list empty");
            return -1;
        }
        GameManager gameManager = getGameManager();
        GameRule rules = gameManager.getGameRules();
        int cardId = rules.getThrowableCard(gameManager, cards);
        //if no sure card found select a card randomly
        int randIndex = new Random().nextInt(cards.size());
        return cardId != -1 ? cardId : cards.get(randIndex);
    }

    public boolean getLabelVisibility() {
        return playerLabel.isVisible();
    }

    @Override
    public String getName() {
        return getPlayerName();
    }

    public String getPlayerName() {
        return playerName;
    }

    public Set<Integer> getReadyCards() {
        return readyCards;
    }

    public GameInputStateListener getTurnStateInputListener() {
        return turnStateInputListener;
    }

    /**
     * While hidden, the bot icon is also shrunk to 10% width; showBotIndicator restores full
     * width. Each change relays the HUD row.
     */
    public void hideBotIndicator() {
        botIndicator.setVisible(false);
        botIndicator.setScaleX(0.1f);
        playerHud.layout();
    }

    /**
     * Clears the endless blinking started by showPlayerTurnIndicator. The dot then fades out over
     * 0.5 s and only afterwards becomes invisible, while the label snaps back to full opacity at
     * once.
     */
    public void hidePlayerTurnIndicator() {
        turnIndicator.clearActions();
        playerLabel.clearActions();
        SequenceAction hideTurnIndicator = Actions.sequence(
                Actions.alpha(0.0f, 0.5f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        turnIndicator.setVisible(false);
                    }
                })
        );
        turnIndicator.addAction(hideTurnIndicator);
        playerLabel.addAction(Actions.alpha(1.0f));
    }

    public void implementPlayerTurn(String action) {
        Gdx.app.debug(getName(), "Processing turn with action " + action);
    }

    public boolean isAutomated() {
        return isAutomated;
    }

    public boolean isCardDitched() {
        return cardDitched;
    }

    public boolean isCardRequested() {
        return cardRequested;
    }

    public boolean isDevicePlayer() {
        return isDevicePlayer;
    }

    public boolean isPlayerReady() {
        return isPlayerReady;
    }

    public boolean isPlayerTurn() {
        return isPlayerTurn;
    }

    @Override
    public void onCardReady(GameManager gameManager, Player player, Integer cardId) {
        // Only events for this player count. A device player's card becomes touchable and its id
        // is recorded. Once the recorded ids include every card the ActorManager lists for the
        // player, the player is marked ready. Extra ids in the set do not block this, and the flag
        // is not cleared here.
        if (player.equals(this)) {

            if (player.isDevicePlayer()) {
                Card card = actorManager.getCard(cardId);
                card.setInputEnabled(true);
            }
            addToReadyCards(cardId);
            if (getReadyCards().containsAll(actorManager.getCardReferenceList(player))) {
                setPlayerReady(true);
            }
        }
    }

    @Override
    public void onPlayerCalled(GameManager gameManager, Player player, int call) {
        // The listener is told only after GameManager.processPlayerCall has run for this call.
        gameManager.processPlayerCall(player, call);
        //pass event to listener
        if (turnStateInputListener != null) {
            turnStateInputListener.onPlayerCalled(gameManager, player, call);
        }

    }

    @Override
    public void onPlayerCancelCard(GameManager gameManager, Player player, CardHolder targetHolder, CardHolder sourceHolder, Integer cardId) {
        // Sends the card to targetHolder. Its old parent link is dropped first, so no two holders
        // list it. sourceHolder is recorded as its previous parent, the phantom card is removed,
        // and both holders are re-fanned with no completion listener.
        ActorManager actorManager = gameManager.getActorManager();
        actorManager.removeParentReference(cardId);
        actorManager.addCard(targetHolder, cardId);
        Card card = actorManager.getCard(cardId);
        card.setPreviousParent(sourceHolder);

        actorManager.removePhantomCard();
        player.rearrangeCards(null);
        targetHolder.rearrangeCards(null);
    }

    @Override
    public void onPlayerDitchCard(GameManager gameManager, Player player, Integer cardId) {
        if (player.isDevicePlayer()) {
            actorManager.removePhantomCard();
        }

        Board gameBoard = actorManager.getGameBoard();
        Deck deck = actorManager.getGameDeck();
        Card card = actorManager.getCard(cardId);
        GameRule rules = gameManager.getGameRules();
        // The card's hand index is read before any move, so a card put back returns to its old
        // slot.
        int position = actorManager.findCardPositionInHand(card);
        // A card whose parent is still the board or the deck is handled as a card request from
        // that holder, passing along the index just read.
        if (gameBoard.equals(card.getParentHolder())) {
            onPlayerRequestCard(gameManager, player, gameBoard, cardId, position);
        } else if (deck.equals(card.getParentHolder())) {
            onPlayerRequestCard(gameManager, player, deck, cardId, position);
        } else if (!rules.canPushCardToBoard(player, card)) {
            actorManager.addCard(player, cardId, position);
            player.rearrangeCards(null);
        } else {
            // The place sound plays even without a listener, but GameManager processes the throw
            // and the listener hears of it only when a listener is set.
            Sounds.play("place");
            if (turnStateInputListener != null) {
                gameManager.processCardThrow(player, cardId);
                turnStateInputListener.onPlayerDitchCard(gameManager, player, cardId);
            }
        }
    }

    @Override
    public void onPlayerRequestCard(GameManager gameManager, Player player, CardHolder holder, Integer cardId, int position) {

        Card card = actorManager.getCard(cardId);
        if (player.isDevicePlayer()) {
            actorManager.removePhantomCard();
        }

        // A card whose previous parent is this player goes back into the hand at position, with no
        // game move. Otherwise the pull counts only when a listener is set: GameManager processes
        // it first, then the listener is told. With no listener, this method does not move the
        // card.
        if (player.equals(card.getPreviousParent())) {
            Sounds.play("place");
            actorManager.addCard(player, cardId, position);
            player.rearrangeCards(null);
            Gdx.app.debug(getName(), card.getName() + " returned to owner");
        } else if (turnStateInputListener != null) {
            Sounds.play("place");
            gameManager.processCardPull(player, cardId);
            turnStateInputListener.onPlayerRequestCard(gameManager, player, holder, cardId, position);
        }
    }

    @Override
    protected void positionChanged() {
        super.positionChanged();
        setLabelPosition();
    }

    @Override
    public void rearrangeCards(GameInputStateListener stateListener) {
        rearrangeCards(stateListener, true);
    }

    @Override
    public void rearrangeCards(GameInputStateListener stateListener, boolean isAnimated) {
        // Only the device player's hand faces up. Its fan radius is derived from the game width,
        // while other seats use the plain fan radius and angle.
        fanCard(isDevicePlayer(),
                isDevicePlayer() ? animationUtils.getCardFanDeviceRadius(getGameManager().gameWidth()) : animationUtils.getCardFanRadius(),
                isDevicePlayer() ? animationUtils.getCardFanDeviceAngle() : animationUtils.getCardFanAngle(),
                stateListener, isAnimated);

    }

    /**
     * Clears only the per-turn request and throw flags; readyCards and the ready flag stay as they
     * are.
     */
    public void resetTurn() {
        cardRequested = false;
        cardDitched = false;
    }

    @Override
    public void revealCard(GameInputStateListener stateListener, boolean isAnimated) {
        // Unlike rearrangeCards, every seat's cards face up here. Non-device seats get twice the
        // usual fan, so a radius r becomes 2r and an angle a becomes 2a.
        fanCard(true,
                isDevicePlayer() ? animationUtils.getCardFanDeviceRadius(getGameManager().gameWidth()) : 2 * animationUtils.getCardFanRadius(),
                isDevicePlayer() ? animationUtils.getCardFanDeviceAngle() : 2 * animationUtils.getCardFanAngle(),
                stateListener, isAnimated);
    }

    @Override
    protected void rotationChanged() {
        super.rotationChanged();
    }

    public void setAutomated(boolean automated) {
        isAutomated = automated;
    }

    public void setCardDitched(boolean cardDitched) {
        this.cardDitched = cardDitched;
    }

    public void setCardRequested(boolean cardRequested) {
        this.cardRequested = cardRequested;
    }

    public void setDevicePlayer(boolean devicePlayer) {
        isDevicePlayer = devicePlayer;
    }

    public void setLabelVisibility(boolean visible) {
        playerLabel.setVisible(visible);
    }

    public void setPlayerName(String name) {
        // The label is repacked with the upper-cased name, which can change its width, so the HUD
        // row is laid out again.
        playerName = name;
        updatePlayerLabel();
        playerHud.layout();
    }

    public void setPlayerReady(boolean isReady) {
        this.isPlayerReady = isReady;
    }

    public void setPlayerTurn(boolean playerTurn) {
        isPlayerTurn = playerTurn;
    }

    public void setTurnStateInputListener(GameInputStateListener turnStateInputListener) {
        this.turnStateInputListener = turnStateInputListener;
    }

    public void showBotIndicator() {
        botIndicator.setVisible(true);
        botIndicator.setScaleX(1.0f);
        playerHud.layout();
    }

    public void showPlayerTurnIndicator() {
        turnIndicator.setVisible(true);
        // Each blink cycle lasts one second: alpha snaps to 0, fades in over 0.5 s and fades out
        // over 0.5 s. It repeats until hidePlayerTurnIndicator clears the actions, and the label
        // blinks in step with the dot.
        turnIndicator.addAction(Actions.forever(Actions.sequence(
                Actions.alpha(0.0f),
                Actions.alpha(1.0f, 0.5f),
                Actions.alpha(0.0f, 0.5f))));

        playerLabel.addAction(Actions.forever(Actions.sequence(
                Actions.alpha(0.0f),
                Actions.alpha(1.0f, 0.5f),
                Actions.alpha(0.0f, 0.5f))));
    }

    @Override
    public void sortCards() {
        GameRule gameRules = getGameManager().getGameRules();
        List<Integer> cards = getCardReference();
        // The rules receive the hand list itself and no result is used, so any ordering they apply
        // is made on that list.
        gameRules.sortPlayerCards(cards);
    }

    public void updatePlayerLabelScore(String score) {
        playerLabel.updateScore(score);
    }
}
