/*
 * Keeps a registry of which cards sit in which card holders, each holder mapped to a list of card
 * ids, and keeps card, holder and overlay actors attached to the game manager. A card is
 * registered once by id, then placed in a holder's id list. Holders are registered by name, added
 * to a shared group and their lists stored in cardLookup. While a real card is being moved, a
 * phantom card with a fixed id can hold its slot in the target holder, and is later swapped for a
 * real id or removed. Z ordering is delegated to the ActorZManager singleton.
 */
package com.norvofen.cards.game;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.norvofen.cards.actors.Board;
import com.norvofen.cards.actors.Card;
import com.norvofen.cards.actors.CardHolder;
import com.norvofen.cards.actors.Deck;
import com.norvofen.cards.actors.Dialog;
import com.norvofen.cards.actors.PhantomCard;
import com.norvofen.cards.actors.Player;
import com.norvofen.cards.actors.Sink;
import com.norvofen.cards.input.SimpleGameInputStateListener;
import com.norvofen.cards.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class ActorManager extends SimpleGameInputStateListener {

    private static final String TAG = ActorManager.class.getSimpleName();
    private GameManager gameManager;
    /**
     * Created lazily by createPhantomCard and set back to null by removePhantomCard, so at most
     * one phantom exists at a time.
     */
    private PhantomCard phantomCard;

    private Map<String, Actor> overlayMap;
    /**
     * Holder to the list returned by its getCardReference. Entries are added on demand by
     * addCardHolder and getCardReferenceList. Only the lists are emptied on clear.
     */
    private Map<CardHolder, List<Integer>> cardLookup;
    private Map<String, CardHolder> holderReferenceMap;
    /**
     * Parent of every registered holder. getHolder and getCardHolders search only its children.
     */
    private Group holderGroup;
    private Map<Integer, Card> cardReferenceMap;
    private Set<Dialog> dialogs;
    private final ActorZManager zManager;

    @SuppressWarnings("unused")
    public ActorManager(GameManager gameManager) {
        this.gameManager = gameManager;
        // Replaces the singleton, so each new manager starts with empty layers. It must run before
        // getInstance, which would otherwise return the previous instance or null.
        ActorZManager.initialise();
        zManager = ActorZManager.getInstance();
        // The clear methods create the maps and group here because the fields are still null.
        initialise();
    }

    /**
     * Appends when index is -1 or not below the new list's size (size 3, index 5 puts the id at
     * position 3), otherwise inserts. With a non-null oldHolder that does not list the id, nothing
     * happens. A null oldHolder only inserts.
     */
    private void changeCardOwner(Integer id, CardHolder oldHolder, CardHolder newHolder, int index) {
        if (oldHolder == null || getCardReferenceList(oldHolder).contains(id)) {
            Card card = getCard(id);
            if (index == -1 || getCardReferenceList(newHolder).size() <= index) {
                getCardReferenceList(newHolder).add(id);
            } else {
                getCardReferenceList(newHolder).add(index, id);
            }
            if (oldHolder != null) {
                // id is an Integer, so this is remove(Object) and removes by value, not by
                // position.
                getCardReferenceList(oldHolder).remove(id);
            }
            card.setParentHolder(newHolder);
            card.setPreviousParent(oldHolder);
        }
    }

    private void initialise() {
        /* Hierarchy Initialisation */
        clearOverlayMap();
        clearHolderReferenceMap();
        clearCardReferenceMap();
        dialogs = new HashSet<>();
    }

    public void addCard(CardHolder holder, Card card) {
        addCard(holder, card, -1);
    }

    /**
     * The card is registered and handed to the game manager only the first time its id is seen,
     * and the holder is registered by name if needed. This does not take the id out of any other
     * holder's list, and adding it to the same holder again lists it twice.
     */
    public void addCard(CardHolder holder, Card card, int index) {
        if (cardReferenceMap.get(card.getId()) == null) {
            cardReferenceMap.put(card.getId(), card);
            gameManager.addActor(card);
        }

        if (!holderReferenceMap.containsKey(holder.getName())) {
            addCardHolder(holder);
        }

        card.setParentHolder(holder);
        List<Integer> cardReference = getCardReferenceList(holder);
        int size = cardReference.size();
        if (index == -1 || size <= index) {
            cardReference.add(card.getId());
        } else {
            cardReference.add(index, card.getId());
        }
    }

    public void addCard(CardHolder holder, Integer id) {
        // getCard returns null for an unregistered id, which then fails inside addCard, so the id
        // must already be registered.
        addCard(holder, getCard(id));
    }

    public void addCard(CardHolder holder, Integer id, int index) {
        addCard(holder, getCard(id), index);
    }

    /**
     * Each of the three registrations is checked on its own, so a holder known to only some
     * registries gets completed and repeat calls add nothing.
     */
    public void addCardHolder(CardHolder holder) {
        if (holderGroup.findActor(holder.getName()) == null) {
            holderGroup.addActor(holder);
        }
        if (!holderReferenceMap.containsKey(holder.getName())) {
            holderReferenceMap.put(holder.getName(), holder);
        }

        if (!cardLookup.containsKey(holder)) {
            cardLookup.put(holder, holder.getCardReference());
        }
    }

    public void addDialog(Dialog dialog) {
        dialogs.add(dialog);
    }

    public void addOverlay(String name, Actor overlay) {
        overlayMap.put(name, overlay);
        // The name is set so that removeOverlay can find this actor again through the game
        // manager.
        overlay.setName(name);
        gameManager.addActor(overlay);
    }

    /**
     * Rotates right by one until the device player is first. For example, [A, Dev, B] becomes [B,
     * A, Dev] and then [Dev, B, A]. After playerCount rotations without a match it throws. An
     * empty list fails on get(0).
     */
    public void arrangePlayerList(List<Player> playerList) {
        int playerCount = playerList.size();
        int cycleCount = 0;

        while (!playerList.get(0).isDevicePlayer()) {
            if (cycleCount >= playerCount) {
                throw new UnsupportedOperationException("No player found");
            }
            Collections.rotate(playerList, 1);
            cycleCount++;
        }
    }

    public void changeCardOwner(Integer id, CardHolder oldHolder, CardHolder newHolder) {
        changeCardOwner(id, oldHolder, newHolder, -1);
    }

    public void clearActors() {
        // Only the game manager's children are removed. The card, holder and overlay registries
        // keep their entries.
        gameManager.clearChildren();
    }

    /**
     * Clears mapping of {@link CardHolder} - {@link Card}s
     */
    public void clearCardReferenceMap() {
        if (cardLookup == null) {
            cardLookup = new HashMap<>();
        } else {
            // Each holder's list is emptied in place rather than dropped, so holders keep the same
            // list objects and stay keys of the map.
            Iterator<CardHolder> iterator = cardLookup.keySet().iterator();
            while (iterator.hasNext()) {
                CardHolder holder = iterator.next();
                cardLookup.get(holder).clear();
            }
        }

        if (cardReferenceMap == null) {
            cardReferenceMap = new HashMap<>();
        } else {
            cardReferenceMap.clear();
        }
    }

    public void clearDialogs() {
        Iterator<Dialog> iterator = dialogs.iterator();
        while (iterator.hasNext()) {
            Dialog dialog = iterator.next();
            // Dialogs are hidden but stay in the set until removeDialog is called.
            dialog.hide();
        }
    }

    public void clearHolderReferenceMap() {
        if (holderGroup == null) {
            holderGroup = new Group();
        } else {
            holderGroup.clear();
        }

        if (holderReferenceMap == null) {
            holderReferenceMap = new HashMap<>();
        } else {
            holderReferenceMap.clear();
        }
    }

    public void clearOverlayMap() {
        if (overlayMap == null) {
            overlayMap = new HashMap<>();
        } else {
            overlayMap.clear();
        }
    }

    public void clearZIndex() {
        zManager.clear();
    }

    @SuppressWarnings("unused")
    public Board createGameBoard() {
        // An existing board is reused, but revealing is reset to false on every call.
        Board board = getGameBoard();
        if (board == null) {
            board = new Board(gameManager, this);
            addCardHolder(board);
        }
        board.setRevealing(false);
        return board;
    }

    @SuppressWarnings("unused")
    public Deck createGameDeck() {
        Deck deck = getGameDeck();
        if (deck == null) {
            deck = new Deck(gameManager, this);
            addCardHolder(deck);
        }
        return deck;
    }

    @SuppressWarnings("unused")
    public Sink createGameSink() {
        Sink sink = getGameSink();
        if (sink == null) {
            sink = new Sink(gameManager, this);
            addCardHolder(sink);
        }
        return sink;
    }

    @SuppressWarnings("unused")
    public void createPhantomCard(Integer id, CardHolder newHolder) {
        if (phantomCard == null) {
            // The phantom is first parked in the list of the holder named "game-board". That
            // holder must already be registered, otherwise getCardReference is called on null.
            phantomCard = new PhantomCard(getCardHolder("game-board"));
            gameManager.addActor(phantomCard);

            cardReferenceMap.put(PhantomCard.PHANTOM_CARD_ID, phantomCard);
            getCardHolder("game-board").getCardReference().add(PhantomCard.PHANTOM_CARD_ID);
        }

        // Nothing happens if newHolder already holds the phantom. Otherwise the phantom copies the
        // card's position and rotation and takes newHolder's card scale.
        if (!getCardReferenceList(newHolder).contains(PhantomCard.PHANTOM_CARD_ID)) {
            Card card = getCard(id);
            phantomCard.setPosition(card.getX(), card.getY());
            phantomCard.setRotation(card.getRotation());
            phantomCard.setScale(newHolder.getCardScale(), newHolder.getCardScale());

            // This is the card's slot in newHolder, or -1, which appends. With [3, 5, 9] and id 5,
            // the phantom goes in at 1, giving [3, P, 5, 9]. If 5's parent is newHolder, removing
            // it afterwards leaves [3, P, 9].
            int index = getCardReferenceList(newHolder).indexOf(id);
            changeCardOwner(PhantomCard.PHANTOM_CARD_ID, phantomCard.getParentHolder(), newHolder, index);
            card.setPreviousParent(card.getParentHolder());
            removeParentReference(id);
        }
    }

    /**
     * Finds the Card's position in Player's hand
     *
     * @param card {@link Card} to find position for
     * @return position of Card in hand
     **/
    public int findCardPositionInHand(Card card) {
        List<Integer> cards = getCardReferenceList(gameManager.getPlayerManager().getDevicePlayer());
        // Scans from the last hand slot down to 1 and returns the first slot whose card's x is not
        // greater than the given card's x. With x values [0, 50, 100] and card x 70, it returns 1.
        // Slot 0 is never compared because it is the fallback.
        for (int i = cards.size() - 1; i >= 1; i--) {
            Card handCard = getCard(cards.get(i));
            if (card.getX() >= handCard.getX()) {
                return i;
            }
        }
        return 0;
    }

    public int getActorCount() {
        // Counts registered cards, including the phantom while it exists, but no overlays.
        return cardReferenceMap.size();
    }

    public Card getCard(CardHolder holder, int index) {
        return getCard(getCardReferenceList(holder).get(index));
    }

    @SuppressWarnings("WeakerAccess")
    public Card getCard(Integer id) {
        return cardReferenceMap.get(id);
    }

    public CardHolder getCardHolder(String name) {
        return holderReferenceMap.get(name);
    }

    public Group getCardHolderGroup() {
        return holderGroup;
    }

    public List<CardHolder> getCardHolders() {
        //noinspection SuspiciousToArrayCall
        CardHolder[] holders = holderGroup.getChildren().toArray(CardHolder.class);
        return new ArrayList<>(Arrays.asList(holders));
    }

    public List<Integer> getCardList() {
        // A copy of the ids in HashMap key order, not holder order.
        List<Integer> list = new ArrayList<>();
        list.addAll(cardReferenceMap.keySet());
        return list;
    }

    /**
     * Returns the card reference list of the given holder, registering the holder first if needed
     *
     * @param holder CardHolder to get referenced List from
     * @return List from the given holder's reference
     */
    public List<Integer> getCardReferenceList(CardHolder holder) {
        // Registers the holder only in cardLookup, not in holderGroup or by name.
        if (!cardLookup.containsKey(holder)) {
            cardLookup.put(holder, holder.getCardReference());
        }
        return cardLookup.get(holder);
    }

    /**
     * Returns the card reference list of the named holder, registering the holder first if needed
     *
     * @param holderName Holder's name to get referenced List from
     * @return List from the given holder name's reference
     */
    public List<Integer> getCardReferenceList(String holderName) {
        // An unregistered name gives a null holder, and the lookup then fails on getCardReference,
        // so the name must be registered first.
        CardHolder holder = getCardHolder(holderName);
        if (!cardLookup.containsKey(holder)) {
            cardLookup.put(holder, holder.getCardReference());
        }
        return cardLookup.get(holder);
    }

    /**
     * Returns the bounds of all cards in the given holder. X, Y -> Smallest coordinate; Width, Height -> Biggest coordinate;
     *
     * @param holder {@link CardHolder} to get bounds of
     * @return {@link Pair} of {@link Vector2} contains X, Y; Width, Height i.e. smallest, biggest coordinate respectively
     */
    public Pair<Vector2, Vector2> getCardsBounds(CardHolder holder) {
        List<Integer> cardList = holder.getCardReference();
        Vector2 smallest, biggest;
        // An empty holder reports 0,0 for both corners rather than an inverted box.
        if (cardList.isEmpty()) {
            smallest = new Vector2();
            biggest = new Vector2();
        } else {
            // Starting from the extremes lets the first corner set all four bounds.
            // -Float.MAX_VALUE is used because Float.MIN_VALUE is the smallest positive float.
            float smallestX = Float.MAX_VALUE, smallestY = Float.MAX_VALUE, biggestX = -Float.MAX_VALUE, biggestY = -Float.MAX_VALUE;
            for (Integer id : cardList) {
                Card actor = getCard(id);
                float originX = actor.getOriginX(), originY = actor.getOriginY(), width = actor.getWidth(), height = actor.getHeight();
                float rotation = actor.getRotation(), scaleX = actor.getScaleX(), scaleY = actor.getScaleY(), x = actor.getX(), y = actor.getY();
                float cos = MathUtils.cosDeg(rotation), sin = MathUtils.sinDeg(rotation);

                // Corner offsets are measured from the rotation origin and then scaled about it.
                float aOriginX = -originX;
                float aOriginY = -originY;
                float aEndX = width - originX;
                float aEndY = height - originY;

                if (scaleX != 1 || scaleY != 1) {
                    aOriginX *= scaleX;
                    aOriginY *= scaleY;
                    aEndX *= scaleX;
                    aEndY *= scaleY;
                }

                // Moves x, y to the origin's position, around which the corner offsets are
                // rotated. For a 100x50 card at 0,0 with origin 50,25 rotated 90 degrees, the
                // corners give x from 25 to 75 and y from -25 to 75.
                x += originX;
                y += originY;

                float x1 = cos * aOriginX - sin * aOriginY + x;
                float y1 = sin * aOriginX + cos * aOriginY + y;
                float x2 = cos * aEndX - sin * aOriginY + x;
                float y2 = sin * aEndX + cos * aOriginY + y;
                float x3 = cos * aEndX - sin * aEndY + x;
                float y3 = sin * aEndX + cos * aEndY + y;
                // The fourth corner completes the parallelogram formed by the other three.
                float x4 = x1 + (x3 - x2);
                float y4 = y3 - (y2 - y1);
                List<Vector2> cardRelatedPoints = new Vector<>();
                cardRelatedPoints.add(new Vector2(x1, y1));
                cardRelatedPoints.add(new Vector2(x2, y2));
                cardRelatedPoints.add(new Vector2(x3, y3));
                cardRelatedPoints.add(new Vector2(x4, y4));

                for (Vector2 point : cardRelatedPoints) {
                    if (smallestX > point.x) smallestX = point.x;
                    if (smallestY > point.y) smallestY = point.y;
                    if (biggestX < point.x) biggestX = point.x;
                    if (biggestY < point.y) biggestY = point.y;
                }
            }
            smallest = new Vector2(smallestX, smallestY);
            biggest = new Vector2(biggestX, biggestY);
        }
        return new Pair<>(smallest, biggest);
    }

    @SuppressWarnings("unused")
    public Board getGameBoard() {
        // Null when no holder has this name. A holder of another type under the name throws
        // ClassCastException. The same holds for the deck and sink getters below.
        return (Board) getCardHolder("game-board");
    }

    @SuppressWarnings("unused")
    public Deck getGameDeck() {
        return (Deck) getCardHolder("game-deck");
    }

    @SuppressWarnings("unused")
    public Sink getGameSink() {
        return (Sink) getCardHolder("game-sink");
    }

    /**
     * Get the holder which contains this card
     *
     * @param id {@link Card} to find the holder of
     * @return {@link CardHolder} which contains the given card. Null if there is no holder
     */
    @SuppressWarnings("unused")
    public CardHolder getHolder(int id) {
        // Returns the first holder in the group whose list contains the id. Holders known only to
        // cardLookup are not searched.
        for (CardHolder holder : getCardHolders()) {
            if (holder.getCardReference().contains(id)) {
                return holder;
            }
        }
        return null;
    }

    public Actor getOverlay(String name) {
        return overlayMap.get(name);
    }

    public int getOverlayCount() {
        return overlayMap.size();
    }

    public Map<String, Actor> getOverlayMap() {
        return overlayMap;
    }

    public ActorZManager getZManager() {
        return zManager;
    }

    @SuppressWarnings("unused")
    public void hideOverlay(String name) {
        // An unknown name gives null and throws here.
        getOverlay(name).setVisible(false);
    }

    /**
     * Invalidates the actor manager by adding all actors into Game Manager's actor
     */
    public void invalidate() {
        // Rebuilds the game manager's children from the holder lists. Holder actors themselves and
        // cards listed in no holder are not added back.
        gameManager.clearChildren();
        Iterator<CardHolder> holderIterator = cardLookup.keySet().iterator();

        while (holderIterator.hasNext()) {
            CardHolder holder = holderIterator.next();
            for (Integer cardId : cardLookup.get(holder)) {
                Card card = cardReferenceMap.get(cardId);
                gameManager.addActor(card);
            }
        }

        //To keep overlays above everything
        Iterator<String> iterator = overlayMap.keySet().iterator();
        // Overlays are added after all cards, so they are the last children added.
        while (iterator.hasNext()) {
            String name = iterator.next();
            Actor overlay = overlayMap.get(name);
            overlay.setZIndex(0);
            gameManager.addActor(overlay);
        }
    }

    /**
     * Checks if the given coordinates is above Player's card area or not
     *
     * @param touchX X coordinate
     * @param touchY Y coordinate
     * @return true if above Player's card area otherwise false
     */
    public boolean isOutsidePlayerBounds(float touchX, float touchY) {
        // Uses each hand card's unrotated, unscaled top edge y + height. Cards at y 10 with height
        // 120 give 130, so a touch at 131 is outside. With an empty hand, any touchY above 0
        // counts as outside.
        float maxHeight = 0;
        List<Integer> cardList = getCardReferenceList(gameManager.getPlayerManager().getDevicePlayer());
        for (Integer id : cardList) {
            Card card = getCard(id);
            float maxHeightSample = card.getY() + card.getHeight();
            if (maxHeightSample > maxHeight) {
                maxHeight = maxHeightSample;
            }
        }
        return touchY > maxHeight;
    }

    /**
     * Move the phantomCard to the position of index provided and arrange the holder again.
     *
     * @param holder The target {@link CardHolder} that contains the phantom card
     * @param index  Position in holder
     */
    @SuppressWarnings("unused")
    public void movePhantomCardToPosition(CardHolder holder, int index) {
        List<Integer> cards = getCardReferenceList(holder);
        int currentIndex = cards.indexOf(PhantomCard.PHANTOM_CARD_ID);
        // No phantom card in this holder or it is already in same position
        if (currentIndex == -1 || index == currentIndex) {
            return;
        }

        // Shifts each id between the two slots one step toward the phantom's old slot, then writes
        // the phantom at index. [P, a, b, c] moved to 2 becomes [a, b, P, c]. index must lie
        // within the list.
        int indexMultiplier = currentIndex < index ? 1 : -1;
        while (currentIndex != index) {
            cards.set(currentIndex, cards.get(currentIndex + indexMultiplier));
            currentIndex += indexMultiplier;
        }
        cards.set(index, PhantomCard.PHANTOM_CARD_ID);
        holder.rearrangeCards(null);
    }

    public void removeDialog(Dialog dialog) {
        Iterator<Dialog> iterator = dialogs.iterator();
        while (iterator.hasNext()) {
            Dialog openDialog = iterator.next();
            // Removes every entry equal to the dialog. The dialog itself is not hidden.
            if (dialog.equals(openDialog)) {
                iterator.remove();
            }
        }
    }

    @SuppressWarnings("unused")
    public void removeOverlay(String name) {
        overlayMap.remove(name);
        // The actor is looked up by the name addOverlay gave it, then removed from its z layer and
        // from the game manager.
        Actor actor = gameManager.findActor(name);
        zManager.removeActor(actor);
        gameManager.removeActor(actor);
    }

    @SuppressWarnings("unused")
    public void removeParentReference(Integer id) {
        // The card keeps its parentHolder field. Only its id leaves that holder's list, and
        // previousParent records the holder. A card with no parent fails in getCardReferenceList.
        Card card = getCard(id);
        card.setPreviousParent(card.getParentHolder());
        getCardReferenceList(card.getParentHolder()).remove(id);
    }

    /**
     * Scraps out the phantom card
     */
    @SuppressWarnings("unused")
    public void removePhantomCard() {
        // Runs even when no phantom exists, so calling this twice is harmless.
        cardReferenceMap.remove(PhantomCard.PHANTOM_CARD_ID);
        if (phantomCard != null) {
            getCardReferenceList(phantomCard.getParentHolder()).remove(PhantomCard.PHANTOM_CARD_ID);
            zManager.removeActor(phantomCard);
            gameManager.removeActor(phantomCard);
        }
        phantomCard = null;
    }

    public void replacePhantomCard(CardHolder holder, Integer newCardId) {
        List<Integer> holderCardReference = getCardReferenceList(holder);
        // The new id takes the phantom's exact slot: [3, P, 9] with 5 gives [3, 5, 9]. Otherwise
        // it is appended unless already present. The card's parentHolder is not changed here.
        if (phantomCard != null && holderCardReference.contains(PhantomCard.PHANTOM_CARD_ID)) {
            int index = holderCardReference.indexOf(PhantomCard.PHANTOM_CARD_ID);
            removePhantomCard();
            getCardReferenceList(holder).add(index, newCardId);
        } else {
            if (!holderCardReference.contains(newCardId))
                holderCardReference.add(newCardId);
        }
    }

    public void showOverlay(String name) {
        getOverlay(name).setVisible(true);
    }
}
