/*
 * Plays a full Callbreak deal against three bots in the shared game window, then tests single
 * rules on their own. The @BeforeClass step opens the view on the render thread and finds the
 * CallGameManager among the stage's actors. It keeps that manager in a static field, and every
 * test after it reads that field. Helpers walk the actor tree to find buttons and labels, and they
 * click buttons through their own ClickListeners. Rule tests record deals by hand on a
 * CallGameRule built from cleared preferences, then read the summary table and the winner. Only
 * the first test depends on the order of the live game; the other tests build their own actors or
 * rules.
 */
package com.norvofen.cards.callbreak;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.norvofen.cards.GameWindow;
import com.norvofen.cards.HamroCards;
import com.norvofen.cards.actors.Board;
import com.norvofen.cards.actors.Card;
import com.norvofen.cards.actors.Player;
import com.norvofen.cards.actors.Sink;
import com.norvofen.cards.game.ActorManager;
import com.norvofen.cards.game.ActorZManager;
import com.norvofen.cards.preferences.HamroPreferences;
import com.norvofen.cards.views.CallbreakGameView;
import com.norvofen.cards.views.GameSelectView;
import com.norvofen.cards.views.GameView;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import static org.junit.Assert.*;

/**
 * Callbreak against three bots in the game window, opened as the Callbreak main screen's PLAY opens
 * it (HamroCards.setView), with the device player automated through its own branches; then the
 * rules that play rests on. Card ids are suit * 13 + rank index: suits ♠ ♥ ♦ ♣, rank index 0 = A.
 */
public class CallbreakGameTest {
    /**
     * Suit numbers that card() multiplies by 13; for example card(H, "K") = 1 * 13 + 12 = 25.
     */
    private static final int S = 0, H = 1, D = 2, C = 3;
    private static final List<String> RANKS = Arrays.asList("A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K");
    /**
     * Buttons that click() has already pressed, so a later wait for the same text skips an earlier
     * button that is still on the stage.
     */
    private static final Set<Actor> clicked = new HashSet<>();
    private static CallGameManager manager;

    private static int card(int suit, String rank) {
        return suit * 13 + RANKS.indexOf(rank);
    }

    @BeforeClass
    public static void openGame() throws Exception {
        GameWindow.start();
        GameWindow.call(() -> {
            // Stored in the "call-rule" preferences before setView runs, so it is already in place
            // when the view is built.
            HamroPreferences.getInstance("call-rule").putFloat("call-animation-speed", 25f);
            HamroCards.getInstance().setView(CallbreakGameView.class);
            return null;
        });
        // The view fills its stage after setView returns, so this polls for up to 20 s until a
        // CallGameManager appears anywhere in the actor tree.
        GameWindow.waitUntil(() -> (manager = (CallGameManager) find(HamroCards.getInstance().getCurrentView().getStage().getRoot(),
                a -> a instanceof CallGameManager)) != null, 20);
        GameWindow.call(() -> {
            manager.getPlayerManager().getPlayerList();
            // With the device player automated, all four seats play without input, and the deal
            // runs to its end.
            manager.getPlayerManager().getDevicePlayer().setAutomated(true);
            return null;
        });
    }

    /**
     * A depth-first, pre-order search that returns the first match, or null if nothing in the
     * subtree matches.
     */
    private static Actor find(Actor actor, Predicate<Actor> wanted) {
        if (wanted.test(actor)) {
            return actor;
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                Actor found = find(child, wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Collects the label text in the same depth-first order in which the actors are drawn;
     * summary() relies on this order to index the cells.
     */
    private static List<String> labels(Actor actor, List<String> out) {
        if (actor instanceof Label) {
            out.add(((Label) actor).getText().toString());
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                labels(child, out);
            }
        }
        return out;
    }

    /** Waits for a button on the game's stage and clicks it once, as a tap does. */
    private static void click(String text, int seconds) throws Exception {
        // A one-element array lets the lambda pass the found button out to the call that follows.
        Actor[] button = new Actor[1];
        GameWindow.waitUntil(() -> (button[0] = find(manager.getStage().getRoot(), a -> a instanceof TextButton
                && ((TextButton) a).getText().toString().equals(text) && !clicked.contains(a))) != null, seconds);
        GameWindow.call(() -> {
            clicked.add(button[0]);
            // Calls clicked() on each ClickListener with a blank event at (0, 0), as a tap would.
            // Iterating over a copied array keeps this working if a handler changes the listeners.
            for (EventListener listener : button[0].getListeners().toArray(EventListener.class)) {
                if (listener instanceof ClickListener) {
                    ((ClickListener) listener).clicked(new InputEvent(), 0, 0);
                }
            }
            return null;
        });
    }

    @Test
    public void dealAgainstBotsRunsFromTheCallsToTheScoresAndTheGameIsLeft() throws Exception {
        CallGameRule rules = (CallGameRule) manager.getGameRules();
        // The first deal counts as finished once playedGames reaches 1; bot play can take up to 60
        // s.
        GameWindow.waitUntil(() -> rules.getPlayedGames() == 1, 60);
        String deal = GameWindow.call(() -> {
            Score score = rules.getRoundScore(0);
            int tricks = 0;
            for (Player p : manager.getPlayerManager().getPlayerList()) {
                // Each call must fall within 1 to 13, the size of a hand, and every hand must be
                // empty once the deal is over.
                assertTrue(p.getPlayerName() + " called " + score.getCall(p), score.getCall(p) >= 1 && score.getCall(p) <= 13);
                assertTrue(p.getCardReference().isEmpty());
                tricks += score.getScore(p);
            }
            return tricks + " tricks, sink " + manager.getActorManager().getGameSink().getCardReference().size();
        });
        // The trick scores must add up to 13, and all 52 cards must have ended in the sink.
        assertEquals("13 tricks, sink 52", deal);
        // the cards each player won, shown at the player's seat, lie on the table
        Sink sink = manager.getActorManager().getGameSink();
        GameWindow.call(() -> {
            for (Player p : manager.getPlayerManager().getPlayerList()) {
                sink.showPlayerCards(p);
            }
            return null;
        });
        // The cards move to their seats through actions, so their positions are final only when no
        // card in the sink has an action left.
        GameWindow.waitUntil(() -> {
            for (Integer id : sink.getCardReference()) {
                if (manager.getActorManager().getCard(id).hasActions()) {
                    return false;
                }
            }
            return true;
        }, 10);
        GameWindow.call(() -> {
            for (Integer id : sink.getCardReference()) {
                Card shown = manager.getActorManager().getCard(id);
                // The position plus the origin gives the card's centre, which must lie strictly
                // inside the game area.
                float x = shown.getX() + shown.getOriginX();
                float y = shown.getY() + shown.getOriginY();
                assertTrue(shown.getName() + " at " + x + ", " + y, x > 0 && x < manager.gameWidth() && y > 0 && y < manager.gameHeight());
            }
            sink.rearrangeCards(null);
            return null;
        });
        // the deal summary's CONTINUE deals the next one
        click("CONTINUE", 10);
        // The next deal counts as dealt when every player holds 13 cards again and the rule has
        // started two games.
        GameWindow.waitUntil(() -> {
            for (Player p : manager.getPlayerManager().getPlayerList()) {
                if (p.getCardReference().size() != 13) {
                    return false;
                }
            }
            return rules.getStartedGames() == 2;
        }, 30);
        // BACK, then YES in the exit dialog, leaves the game
        GameWindow.call(() -> {
            ((GameView) HamroCards.getInstance().getCurrentView()).back();
            return null;
        });
        // back() opens the exit dialog; its YES button returns the app to the game-select view.
        click("YES", 10);
        GameWindow.waitUntil(() -> HamroCards.getInstance().getCurrentView() instanceof GameSelectView, 10);
    }

    @Test
    public void flipTurnsACardFaceUpAndFlipBackFaceDown() throws Exception {
        GameWindow.call(() -> {
            Card card = new Card(manager.getActorManager().getGameDeck(), card(S, "A"));
            card.setFlipped(false);
            card.flip();
            // Stepping act(1f) until no action is left runs the flip animation to its end within
            // this call.
            while (card.hasActions()) {
                card.act(1f);
            }
            // children: shadow, highlight, front, face, back
            assertTrue(card.isFlipped());
            assertTrue(card.getChild(3).isVisible());
            assertFalse(card.getChild(4).isVisible());
            card.flipBack();
            while (card.hasActions()) {
                card.act(1f);
            }
            assertFalse(card.isFlipped());
            assertFalse(card.getChild(3).isVisible());
            assertTrue(card.getChild(4).isVisible());
            return null;
        });
    }

    @Test
    public void everyActorOfAHigherLayerIsDrawnAboveTheLowerLayers() throws Exception {
        GameWindow.call(() -> {
            // A fresh ActorManager supplies its own z-manager, so the live game's layers are left
            // alone.
            ActorZManager layers = new ActorManager(manager).getZManager();
            Group table = new Group();
            List<Actor> normal = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                normal.add(new Actor());
                table.addActor(normal.get(i));
                layers.setZIndex(normal.get(i), ActorZManager.Layer.NORMAL, i);
            }
            Actor near = new Actor();
            table.addActor(near);
            layers.setZIndex(near, ActorZManager.Layer.NEAR, 0);
            for (int i = 0; i < 10; i++) {
                Actor floating = new Actor();
                table.addActor(floating);
                layers.setZIndex(floating, ActorZManager.Layer.FLOATING, i);
            }
            // the NEAR actor lies above the three NORMAL ones and below the ten FLOATING ones
            for (Actor actor : normal) {
                assertTrue(actor.getZIndex() < near.getZIndex());
            }
            // Three NORMAL actors take indices 0 to 2, so the NEAR actor lands at 3. The ten
            // FLOATING actors lie above it even though they were added after it.
            assertEquals(3, near.getZIndex());
            return null;
        });
    }

    @Test
    public void revealedBoardCardsTakeTheScaleAtWhichThirteenFitAcross() throws Exception {
        GameWindow.call(() -> {
            ActorManager table = new ActorManager(manager);
            Board board = new Board(manager, table);
            List<Card> cards = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                cards.add(new Card(board, card(H, RANKS.get(i))));
                table.addCard(board, cards.get(i));
            }
            // Revealing with a null card still rescales every card on the board. This test needs
            // only that rescaling.
            board.revealCard(null, false);
            // thirteen cards, 5 clear on each side, fit the width less a card height
            float fit = Math.min(1, (manager.gameWidth() - Card.CARD_HEIGHT) / (13 * (Card.CARD_WIDTH + 10)));
            for (Card card : cards) {
                assertEquals(fit, card.getScaleX(), 0.001f);
                card.remove();
            }
            return null;
        });
    }

    private static CallGameRule newRule() throws Exception {
        return GameWindow.call(() -> {
            // The cleared preferences file gives the rule only default settings, so no earlier
            // deal or stored option carries over.
            Preferences defaults = Gdx.app.getPreferences("callbreak-test-defaults");
            defaults.clear();
            return CallGameRule.getInstance(defaults);
        });
    }

    private static List<Integer> legal(List<Integer> table, Integer... hand) {
        return CallRuleUtil.getLegalCards(table, Arrays.asList(hand));
    }

    @Test
    public void legalCardsFollowSuitAndBeatTheTableElseTrump() {
        // The expected lists start with a marker: MAX_VALUE when the listed cards beat the table,
        // MIN_VALUE when nothing can win. A lead on an empty table has no marker.
        int k = card(H, "K"), five = card(H, "5"), max = Integer.MAX_VALUE, min = Integer.MIN_VALUE;
        // led heart: the hearts that beat 5♥; none beats K♥, so any heart; after a spade, any heart
        assertEquals(Arrays.asList(max, card(H, "9"), k), legal(Arrays.asList(five), card(H, "2"), k, card(H, "9"), card(S, "A")));
        assertEquals(Arrays.asList(min, card(H, "2")), legal(Arrays.asList(k), card(H, "2"), card(S, "A"), card(D, "3")));
        assertEquals(Arrays.asList(min, k), legal(Arrays.asList(five, card(S, "2")), k, card(S, "A")));
        // no heart: a spade that wins; a higher spade already down: anything
        assertEquals(Arrays.asList(max, card(S, "2")), legal(Arrays.asList(k), card(S, "2"), card(D, "3")));
        // The Q♠ already down beats the 2♠, so nothing in the hand can win and both cards are
        // legal.
        assertEquals(Arrays.asList(min, card(D, "3"), card(S, "2")), legal(Arrays.asList(k, card(S, "Q")), card(S, "2"), card(D, "3")));
        assertEquals(Arrays.asList(card(S, "2"), card(D, "3")), legal(new ArrayList<>(), card(S, "2"), card(D, "3")));
        // a lead has no marker to strip: a one-card hand plays its card
        assertEquals(card(S, "2"), CallRuleUtil.getThrowableCard(new ArrayList<>(), Arrays.asList(card(S, "2"))));
    }

    @Test
    public void trickGoesToTheHighestSpadeElseTheHighestOfTheLedSuit() throws Exception {
        CallGameRule rule = newRule();
        // Any spade wins over the led suit, even the 2♠ against K♥. An off-suit A♦ never wins.
        assertEquals(card(S, "2"), (int) rule.findWinningCard(Arrays.asList(card(H, "5"), card(H, "K"), card(S, "2"), card(D, "A"))));
        assertEquals(card(H, "5"), (int) rule.findWinningCard(Arrays.asList(card(H, "5"), card(D, "K"), card(C, "A"), card(D, "2"))));
        // A ranks above K, although its rank index is 0.
        assertEquals(card(H, "A"), (int) rule.findWinningCard(Arrays.asList(card(H, "5"), card(H, "K"), card(H, "A"), card(H, "2"))));
    }

    /** Records one deal on the rule: calls and tricks won, in the player list's order. */
    private static void deal(CallGameRule rule, int[] calls, int[] tricks) throws Exception {
        GameWindow.call(() -> {
            List<Player> players = manager.getPlayerManager().getPlayerList();
            for (int i = 0; i < players.size(); i++) {
                // getPlayedGames() serves as the deal index, and increasePlayedGames() moves it
                // on, so successive calls to deal() record deals 0, 1, and so on.
                rule.setPlayerCall(players.get(i), rule.getPlayedGames(), calls[i]);
                for (int t = 0; t < tricks[i]; t++) {
                    rule.addPlayerScore(players.get(i), rule.getPlayedGames());
                }
            }
            rule.increasePlayedGames();
            return null;
        });
    }

    /** The summary table's cells after the names: each deal's "call.extra", then the totals. */
    private static List<String> summary(CallGameRule rule) throws Exception {
        List<String> cells = GameWindow.call(() -> labels(rule.getSummaryTable(manager.getPlayerManager(), false), new ArrayList<>()));
        // The first four labels are the player names and are skipped.
        return cells.subList(4, cells.size());
    }

    private static Player winner(CallGameRule rule) throws Exception {
        return GameWindow.call(() -> rule.getWinner(manager.getPlayerManager()));
    }

    @Test
    public void madeCallsScoreCallAndExtrasMissedCallsLoseTheCall() throws Exception {
        CallGameRule rule = newRule();
        // Player 1 calls 4 and takes 2. A miss shows as call.tricks, "4.2", and counts as -4 in
        // the total.
        deal(rule, new int[]{3, 4, 2, 4}, new int[]{5, 2, 2, 4});
        // Player 0 calls 2 and takes 10, which gives "2.8". The total is then 3.2 + 2.8 = 5 calls
        // + 10 extras, and the ten extras carry into one call: 6.0.
        deal(rule, new int[]{2, 1, 1, 1}, new int[]{10, 1, 1, 1});
        // a miss shows call.tricks; in the totals ten extras carry into one call
        assertEquals(Arrays.asList("3.2", "4.2", "2.0", "4.0", "2.8", "1.0", "1.0", "1.0",
                "6.0", "-3.0", "3.0", "5.0"), summary(rule));
        assertSame(manager.getPlayerManager().getPlayerList().get(0), winner(rule));
    }

    @Test
    public void winnerIsTheBestTotalEvenWhenEveryTotalIsNegative() throws Exception {
        List<Player> players = manager.getPlayerManager().getPlayerList();
        CallGameRule rule = newRule();
        deal(rule, new int[]{5, 3, 4, 6}, new int[]{4, 2, 3, 4});
        // Every player misses, so each total is minus the call. The best total, -3.0, belongs to
        // player 1.
        assertEquals(Arrays.asList("5.4", "3.2", "4.3", "6.4", "-5.0", "-3.0", "-4.0", "-6.0"), summary(rule));
        assertSame(players.get(1), winner(rule));
        // equal total calls: more extras win
        CallGameRule tie = newRule();
        // The totals are 3.0, 3.2, 1.1 and 1.2. Players 0 and 1 both have 3 calls, and player 1
        // wins on 2 extras against none.
        deal(tie, new int[]{3, 3, 1, 1}, new int[]{3, 5, 2, 3});
        assertSame(players.get(1), winner(tie));
    }
}
