/*
 * Plays Jutpatti against bots in the running game window and checks the deal, the wild rank, the
 * drag handling, the deck refill and the outcome of SHOW. Each test calls open, which writes the
 * rule preferences, switches to the Jutpatti view and polls until the stage holds a
 * JuutGameManager that has a deck. All later work on the scene runs inside GameWindow.call, and
 * GameWindow.waitUntil polls a condition up to a limit. The device player moves only through drag
 * and pick, and the myTurn, myPick and readyToThrow checks decide when each move may be made. Each
 * test leaves through a dialog button so that the menu is showing for the next one.
 */
package com.norvofen.cards.juutpatti;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.norvofen.cards.GameWindow;
import com.norvofen.cards.HamroCards;
import com.norvofen.cards.actors.Board;
import com.norvofen.cards.actors.Card;
import com.norvofen.cards.actors.CardHolder;
import com.norvofen.cards.actors.Deck;
import com.norvofen.cards.actors.MessageOverlay;
import com.norvofen.cards.actors.PhantomCard;
import com.norvofen.cards.actors.Player;
import com.norvofen.cards.actors.player.BotPlayer;
import com.norvofen.cards.game.ActorManager;
import com.norvofen.cards.game.GameManager;
import com.norvofen.cards.input.CardDragListener;
import com.norvofen.cards.input.SimpleGameInputStateListener;
import com.norvofen.cards.juutpatti.actors.GameJoker;
import com.norvofen.cards.preferences.HamroPreferences;
import com.norvofen.cards.rules.GameRule;
import com.norvofen.cards.views.GameSelectView;
import com.norvofen.cards.views.GameView;
import com.norvofen.cards.views.JutpattiGameView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import static org.junit.Assert.*;

/**
 * Jutpatti against bots in the game window, opened as the Jutpatti main screen's PLAY does
 * (HamroCards.setView). The device player is played through the calls its drag listener makes
 * (touch down: createPhantomCard; release in the hand: onPlayerRequestCard; above it:
 * onPlayerDitchCard) and the SHOW button. Card ids: suit * 13 + rank index, suits ♠ ♥ ♦ ♣, A = 0.
 */
public class JutpattiGameTest {
    /**
     * Used as the suit argument of card, so card(H, "5") is 1 * 13 plus the index of "5".
     */
    private static final int S = 0, H = 1, D = 2, C = 3;

    private static int card(int suit, String rank) {
        // An id is the suit times 13 plus the rank's index in Card.names. A rank missing from
        // Card.names gives indexOf -1, so the id lands on the last rank of the previous suit
        // instead of failing.
        return suit * 13 + Arrays.asList(Card.names).indexOf(rank);
    }

    /** Sets the rules the game reads, opens the game view and waits for its manager and deck. */
    private static JuutGameManager open(final int players, final int cards) throws Exception {
        // The window must be running before GameWindow.call can be used.
        GameWindow.start();
        GameWindow.call(() -> {
            // The rules go into the "juut-rule" store before setView, so the game the view builds
            // reads these counts and this speed.
            HamroPreferences rules = HamroPreferences.getInstance("juut-rule");
            rules.putInteger("juut-number-of-players", players);
            rules.putInteger("juut-number-of-cards", cards);
            rules.putFloat("juut-animation-speed", 10f);
            HamroCards.getInstance().setView(JutpattiGameView.class);
            return null;
        });
        // A one-element array lets the polling lambda keep the manager it finds, because a lambda
        // can only capture effectively final locals.
        final JuutGameManager[] manager = new JuutGameManager[1];
        // Both conditions must hold: the manager can be on the stage before its deck exists, and
        // callers use the deck at once.
        GameWindow.waitUntil(() -> (manager[0] = (JuutGameManager) find(HamroCards.getInstance().getCurrentView().getStage().getRoot(), a -> a instanceof JuutGameManager)) != null
                && manager[0].getActorManager().getGameDeck() != null, 20);
        return manager[0];
    }

    /**
     * Searches depth first and checks a node before its children, so the first match in child
     * order is returned, or null if nothing matches.
     */
    private static Actor find(Actor actor, Predicate<Actor> match) {
        if (match.test(actor)) {
            return actor;
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                Actor found = find(child, match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean shows(Actor root, String text) {
        // Needs an exact, case-sensitive match, so messages are looked for in the upper case the
        // overlay shows.
        return find(root, a -> a instanceof Label && ((Label) a).getText().toString().equals(text)) != null;
    }

    private static Actor button(Actor root, String text) {
        return find(root, a -> a instanceof TextButton && ((TextButton) a).getText().toString().equals(text));
    }

    private static void click(Actor button) {
        // Calls clicked on each ClickListener directly with a fresh event at (0, 0), so no hit
        // test or touch sequence is needed and the button's position does not matter. toArray
        // works on a copy, so a handler that changes the listeners does not disturb the loop.
        for (EventListener l : button.getListeners().toArray(EventListener.class)) {
            if (l instanceof ClickListener) {
                ((ClickListener) l).clicked(new InputEvent(), 0, 0);
            }
        }
    }

    /** Waits for a dialog button on the game's stage, clicks it and waits for the menu. */
    private static void leaveBy(final JuutGameManager gm, final String text) throws Exception {
        // The dialog may come up a few frames later, so the button is awaited before it is clicked
        // on the game's thread.
        GameWindow.waitUntil(() -> button(gm.getStage().getRoot(), text) != null, 10);
        GameWindow.call(() -> { click(button(gm.getStage().getRoot(), text)); return null; });
        GameWindow.waitUntil(() -> HamroCards.getInstance().getCurrentView() instanceof GameSelectView, 10);
    }

    /** The drag listener's calls for a card dragged into the hand (pick) or above it (throw). */
    private static void drag(JuutGameManager gm, int id, boolean aboveHand) {
        ActorManager am = gm.getActorManager();
        Player me = gm.getPlayerManager().getDevicePlayer();
        Card card = am.getCard(id);
        // The phantom card is made first, as touch down does, before the release call that reads
        // the hand.
        am.createPhantomCard(id, me);
        if (aboveHand) {
            me.onPlayerDitchCard(gm, me, id);
        } else {
            // A pick passes the card's current holder (deck or board) and the slot the hand would
            // give it.
            me.onPlayerRequestCard(gm, me, card.getParentHolder(), id, am.findCardPositionInHand(card));
        }
    }

    private static boolean myTurn(JuutGameManager gm) {
        Player me = gm.getPlayerManager().getDevicePlayer();
        // It is the device player's turn only when it is the current player and it also has a turn
        // input listener.
        return gm.getGameRules().getCurrentPlayer() == me && me.getTurnStateInputListener() != null;
    }

    private static boolean myPick(JuutGameManager gm) {
        // A pick is still due when no card has been requested this turn.
        return myTurn(gm) && !gm.getPlayerManager().getDevicePlayer().isCardRequested();
    }

    /** After a pick: the hand has finished arranging and the throw is awaited. */
    private static boolean readyToThrow(JuutGameManager gm) {
        Player me = gm.getPlayerManager().getDevicePlayer();
        if (!myTurn(gm) || !me.isCardRequested() || me.isCardDitched()) {
            return false;
        }
        // A card with pending actions is still moving into place, so the throw waits until every
        // card in the hand is idle.
        for (Integer id : me.getCardReference()) {
            if (gm.getActorManager().getCard(id).hasActions()) {
                return false;
            }
        }
        return true;
    }

    /** Picks from the pile the rules prefer, as a bot would. */
    private static void pick(JuutGameManager gm) {
        Board board = gm.getActorManager().getGameBoard();
        Player me = gm.getPlayerManager().getDevicePlayer();
        // Takes the board's top card when shouldPickFromSource says so for the device player, and
        // the deck's top card otherwise, then drops it into the hand.
        drag(gm, (gm.getGameRules().shouldPickFromSource(me, board) ? board : gm.getActorManager().getGameDeck()).requestTopCard(), false);
    }

    @Test
    public void gameAgainstBotsRunsFromTheDealToTheGameOverDialog() throws Exception {
        // Three players with seven cards each.
        final JuutGameManager gm = open(3, 7);
        final GameRule rules = gm.getGameRules();
        GameWindow.waitUntil(() -> myPick(gm), 30);
        GameWindow.call(() -> {
            // the deal: 3 hands of 7; the turned card lies in the sink and the next rank is wild
            ActorManager am = gm.getActorManager();
            Player me = gm.getPlayerManager().getDevicePlayer();
            assertEquals(3, gm.getPlayerManager().getPlayerList().size());
            for (Player p : gm.getPlayerManager().getPlayerList()) {
                assertEquals(p.getName(), 7, p.getCardReference().size());
            }
            // 52 cards minus 21 dealt minus two more leaves 29 on the deck.
            assertEquals(52 - 21 - 1 - 1, am.getGameDeck().getCardReference().size());
            // The wild rank is the one after the turned card, with % 13 wrapping: a turned K
            // (index 12) gives (12 + 1) % 13 = 0, the ace.
            String joker = Card.names[(am.getGameSink().requestTopCard() + 1) % 13];
            assertEquals(joker, ((GameJoker) am.getOverlay("game-joker")).getJokerValue());
            for (Integer id : me.getCardReference()) {
                // A card's child 1 is visible exactly when its value is the wild rank; the card's
                // name labels any failure.
                assertEquals(Card.getCardName(id), Card.getCardValue(id).equals(joker), am.getCard(id).getChild(1).isVisible());
            }
            return null;
        });
        // a press on the deck's top card that moves it only a little, in three drag events, leaves
        // it on the deck
        GameWindow.call(() -> {
            Deck deck = gm.getActorManager().getGameDeck();
            int top = deck.requestTopCard();
            Card card = gm.getActorManager().getCard(top);
            // Finds the drag listener on the deck's top card to send raw touch events to it.
            InputListener press = null;
            for (EventListener l : card.getListeners()) {
                if (l instanceof CardDragListener) {
                    press = (InputListener) l;
                }
            }
            // A press at the origin, three drags of 2 px each way and a release must leave the
            // same top card on the deck and the pick still due.
            press.touchDown(new InputEvent(), card.getOriginX(), card.getOriginY(), 0, 0);
            for (int i = 0; i < 3; i++) {
                press.touchDragged(new InputEvent(), card.getOriginX() + 2, card.getOriginY() + 2, 0);
            }
            press.touchUp(new InputEvent(), card.getOriginX(), card.getOriginY(), 0, 0);
            assertEquals(top, deck.requestTopCard());
            assertTrue(myPick(gm));
            return null;
        });
        // a turn message shown while the overlay fades out comes up once the fade ends
        GameWindow.call(() -> {
            // The queue is released before showing the message, so the message comes up once the
            // fade ends.
            MessageOverlay.getOverlay().releaseQueue();
            MessageOverlay.getOverlay().showMessage("your turn to throw a card", true);
            return null;
        });
        // Alpha 1 means the overlay has finished fading in.
        GameWindow.waitUntil(() -> shows(gm.getStage().getRoot(), "YOUR TURN TO THROW A CARD") && MessageOverlay.getOverlay().getColor().a == 1, 5);
        // Once set, the device player throws after each refused SHOW instead of stopping at the
        // refusal.
        boolean refusedShow = false;
        // Deadline of 120000 ms for the whole game.
        long end = System.currentTimeMillis() + 120000;
        // getGameOver is read on the game's thread on each pass.
        while (!GameWindow.call(rules::getGameOver)) {
            assertTrue("no winner in 120 s", System.currentTimeMillis() < end);
            // Copied into a final local so the lambda below can read it.
            final boolean refused = refusedShow;
            String step = GameWindow.call(() -> {
                Player me = gm.getPlayerManager().getDevicePlayer();
                if (myPick(gm)) {
                    pick(gm);
                }
                if (!readyToThrow(gm)) {
                    return "wait";
                }
                // The expected result is worked out from the hand before SHOW is pressed, so the
                // press cannot change it.
                boolean wins = rules.isGameOver(gm, me.getCardReference());
                // SHOW is pressed on every ready turn and must end the game exactly when the hand
                // wins. The first losing press returns "refused", and later losing presses are
                // followed by a throw.
                click(gm.getHud("no-hud-show"));
                assertEquals(wins, rules.getGameOver());
                if (wins || !refused) {
                    return wins ? "won" : "refused";
                }
                // Throws the card the rules name as throwable by releasing it above the hand.
                drag(gm, rules.getThrowableCard(gm, me.getCardReference()), true);
                return "thrown";
            });
            if (step.equals("refused")) {
                // The refusal must show the GAME NOT OVER YET message before play goes on.
                refusedShow = true;
                GameWindow.waitUntil(() -> shows(gm.getStage().getRoot(), "GAME NOT OVER YET"), 5);
            }
            // Gives the window 50 ms between passes.
            Thread.sleep(50);
        }
        // the game-over dialog names the player who showed: the current player
        GameWindow.waitUntil(() -> {
            // After game over the current player is the one whose SHOW ended it.
            Player winner = rules.getCurrentPlayer();
            Actor root = gm.getStage().getRoot();
            // The device player is shown as YOU WON, and any other player as its name followed by
            // WON.
            return shows(root, "GAME OVER") && shows(root, winner.isDevicePlayer() ? "YOU WON" : winner.getPlayerName() + " WON");
        }, 10);
        // NO on the game-over dialog leads back to the menu.
        leaveBy(gm, "NO");
    }

    @Test
    public void deckSinkAndJokerTellTheListenerWhenRearranged() throws Exception {
        // Two players with five cards each.
        final JuutGameManager gm = open(2, 5);
        GameWindow.waitUntil(() -> myPick(gm), 30);
        // Holders are keyed by name, so three different names must report before the wait at the
        // end succeeds.
        final Set<String> arranged = new HashSet<>();
        GameWindow.call(() -> {
            ActorManager am = gm.getActorManager();
            SimpleGameInputStateListener listener = new SimpleGameInputStateListener() {
                @Override
                public void onCardsArranged(GameManager manager, CardHolder holder) {
                    arranged.add(holder.getName());
                }
            };
            // Each rearrangement gets the same listener, and its callbacks may come in later
            // frames, which is why the size is awaited below.
            am.getGameDeck().rearrangeCards(listener);
            am.getGameSink().rearrangeCards(listener);
            ((GameJoker) am.getOverlay("game-joker")).rearrangeCards(listener);
            return null;
        });
        // Waits until the deck, the sink and the joker have each reported.
        GameWindow.waitUntil(() -> arranged.size() == 3, 10);
        GameWindow.call(() -> {
            ((GameView) HamroCards.getInstance().getCurrentView()).back();
            return null;
        });
        // BACK opens a confirmation, and YES returns to the menu.
        leaveBy(gm, "YES");
    }

    @Test
    public void emptyDeckIsRefilledFromTheDiscardPileAtTheNextTurn() throws Exception {
        final JuutGameManager gm = open(2, 5);
        GameWindow.waitUntil(() -> myPick(gm), 30);
        // The device player picks first, so that it is its turn to throw.
        GameWindow.call(() -> { pick(gm); return null; });
        GameWindow.waitUntil(() -> readyToThrow(gm), 10);
        // the deck runs out: all its cards go to the discard pile, then a card is thrown there
        final Set<Integer> discarded = GameWindow.call(() -> {
            ActorManager am = gm.getActorManager();
            Player me = gm.getPlayerManager().getDevicePlayer();
            // Iterates over a copy, because changeCardOwner removes each card from the deck's
            // list.
            for (Integer id : new ArrayList<>(am.getGameDeck().getCardReference())) {
                am.changeCardOwner(id, am.getGameDeck(), am.getGameBoard());
            }
            // A card is thrown onto the pile that now holds the whole deck.
            int thrown = gm.getGameRules().getThrowableCard(gm, me.getCardReference());
            drag(gm, thrown, true);
            // The pile's contents now include the thrown card.
            return new HashSet<>(am.getGameBoard().getCardReference());
        });
        // the bot's turn refills the deck from the pile, then the bot picks one (and throws one)
        GameWindow.waitUntil(() -> myPick(gm) || gm.getGameRules().getGameOver(), 30);
        GameWindow.call(() -> {
            List<Integer> deck = gm.getActorManager().getGameDeck().getCardReference();
            // Every pile card went back to the deck and the bot then drew one, so the deck is one
            // short of the pile snapshot and holds only cards from it.
            assertEquals(discarded.size() - 1, deck.size());
            assertTrue(discarded.containsAll(deck));
            for (Integer id : deck) {
                // None of the refilled cards is flipped.
                assertFalse(gm.getActorManager().getCard(id).isFlipped());
            }
            // At most the card the bot threw is left on the pile.
            assertTrue(gm.getActorManager().getGameBoard().getCardReference().size() <= 1);
            // leaving through BACK and the confirmation dialog
            ((GameView) HamroCards.getInstance().getCurrentView()).back();
            return null;
        });
        leaveBy(gm, "YES");
    }

    @Test
    public void jokerRankWinningHandsAndThePileABotPicksFrom() throws Exception {
        final JuutGameManager gm = open(2, 5);
        // Builds jokers and the rule on their own, apart from the running deal, and checks them
        // against fixed hands.
        GameWindow.call(() -> {
            ActorManager am = gm.getActorManager();
            Deck deck = am.getGameDeck();
            // the four cards of the rank after the turned card are wild, K wrapping to A
            int[][] turnedToJokers = {{card(S, "K"), 0, 13, 26, 39}, {card(C, "Q"), 12, 25, 38, 51}, {card(H, "5"), 5, 18, 31, 44}};
            // For each row, t[0] is the turned card and t[1..4] are the wild ids, one per suit and
            // 13 apart: a turned 5♥ gives the ids 5, 18, 31 and 44.
            for (int[] t : turnedToJokers) {
                // The joker's children are expected in suit order, spades first.
                GameJoker joker = new GameJoker(gm, am, am.getGameSink(), new Card(deck, t[0]));
                assertEquals(Card.getCardValue(t[1]), joker.getJokerValue());
                List<Integer> wild = new ArrayList<>();
                for (Actor c : joker.getChildren()) {
                    wild.add(((Card) c).getId());
                }
                assertEquals(Arrays.asList(t[1], t[2], t[3], t[4]), wild);
            }
            // The rule is built from a separate "juut-test-rule" preferences store.
            JutPattiGameRule rule = JutPattiGameRule.getInstance(Gdx.app.getPreferences("juut-test-rule"));
            // With K turned, the four aces are wild.
            rule.setGameJoker(new GameJoker(gm, am, am.getGameSink(), new Card(deck, card(S, "K"))));
            // SHOW wins when the unmatched cards are no more than the jokers (aces) held
            assertTrue(rule.isGameOver(gm, Arrays.asList(card(S, "2"), card(H, "2"), card(D, "5"), card(C, "5"), card(S, "5"), card(H, "5"))));
            // The 9♠ is unmatched and there is no ace, so 1 > 0 and the hand does not win.
            assertFalse(rule.isGameOver(gm, Arrays.asList(card(S, "2"), card(H, "2"), card(D, "5"), card(C, "5"), card(S, "9"))));
            // 5♦ and 9♣ are unmatched and two aces are held, so 2 <= 2 and the hand wins.
            assertTrue(rule.isGameOver(gm, Arrays.asList(card(S, "2"), card(H, "2"), card(D, "5"), card(C, "9"), card(H, "A"), card(D, "A"))));
            // Three 5s and one ace leave nothing unmatched.
            assertTrue(rule.isGameOver(gm, Arrays.asList(card(S, "5"), card(H, "5"), card(D, "5"), card(C, "A"))));
            // 2♠, 5♦ and 9♣ are unmatched against two aces, so 3 > 2.
            assertFalse(rule.isGameOver(gm, Arrays.asList(card(S, "2"), card(D, "5"), card(C, "9"), card(H, "A"), card(D, "A"))));
            // the card thrown is the unmatched one, never a joker
            assertEquals(card(S, "9"), rule.getThrowableCard(gm, Arrays.asList(card(S, "2"), card(H, "2"), card(S, "9"), card(H, "A"))));
            // nor the phantom card that stands in the hand for a card being dragged
            assertEquals(card(S, "9"), rule.getThrowableCard(gm, Arrays.asList(card(S, "2"), PhantomCard.PHANTOM_CARD_ID, card(H, "2"), card(S, "9"), card(H, "A"))));
            // a bot picks the discard only when it pairs in its hand or is a joker
            Player bot = new BotPlayer(gm, am, 9);
            // The bot holds a pair of 2s, 5♦, 9♣ and K♠. The king is not wild here, because aces
            // are.
            bot.getCardReference().addAll(Arrays.asList(card(S, "2"), card(H, "2"), card(D, "5"), card(C, "9"), card(S, "K")));
            // An empty pile gives the bot nothing to pick.
            Board pile = new Board(gm, am);
            assertFalse(rule.shouldPickFromSource(bot, pile));
            // Each card is put on top of the previous one. 5♥ pairs with 5♦ and A♥ is wild, so
            // both are picked; 7♥ and 8♣ match nothing.
            for (int[] top : new int[][]{{card(H, "5"), 1}, {card(H, "A"), 1}, {card(H, "7"), 0}, {card(C, "8"), 0}}) {
                pile.getCardReference().add(top[0]);
                assertEquals(Card.getCardName(top[0]), top[1] == 1, rule.shouldPickFromSource(bot, pile));
            }
            // Asking whether to pick leaves the bot's hand unchanged.
            assertEquals(5, bot.getCardReference().size());
            ((GameView) HamroCards.getInstance().getCurrentView()).back();
            return null;
        });
        leaveBy(gm, "YES");
    }
}
