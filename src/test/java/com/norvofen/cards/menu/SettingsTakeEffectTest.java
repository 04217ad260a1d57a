/*
 * Opens the settings and multiplayer setup screens in the running window, taps their widgets
 * through the stage's touch input and then checks what the next game would read: rule objects,
 * preferences, the animation multiplier, the sound state and the card factory. start launches the
 * window once for the class, and backToMenu opens GameSelectView after each test, so every test
 * starts from the menu. Some tests swap WifiProvider.instance or BluetoothProvider.instance for
 * desktop subclasses and put them back in finally blocks. Others reach private fields and methods
 * by reflection to register a sound or to inspect a freed factory.
 */
package com.norvofen.cards.menu;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.github.czyzby.lml.parser.impl.AbstractLmlView;
import com.github.czyzby.lml.scene2d.ui.reflected.ButtonTable;
import com.norvofen.cards.GameWindow;
import com.norvofen.cards.HamroCards;
import com.norvofen.cards.actors.Player;
import com.norvofen.cards.animation.JuutAnimationUtils;
import com.norvofen.cards.asset.ListFileAssetHelper;
import com.norvofen.cards.asset.ResourceManager;
import com.norvofen.cards.callbreak.CallGameManager;
import com.norvofen.cards.callbreak.CallGameRule;
import com.norvofen.cards.config.Config;
import com.norvofen.cards.config.CurrentGame;
import com.norvofen.cards.desktop.DesktopBluetoothProvider;
import com.norvofen.cards.desktop.DesktopWifiProvider;
import com.norvofen.cards.graphics.card.CardFactory;
import com.norvofen.cards.juutpatti.JutPattiGameRule;
import com.norvofen.cards.network.providers.bluetooth.BluetoothProvider;
import com.norvofen.cards.network.providers.wifi.WifiProvider;
import com.norvofen.cards.preferences.HamroPreferences;
import com.norvofen.cards.preferences.SimplePreferences;
import com.norvofen.cards.sound.Sounds;
import com.norvofen.cards.themes.Theme;
import com.norvofen.cards.themes.ThemeUtil;
import com.norvofen.cards.util.FontUtils;
import com.norvofen.cards.util.Game;
import com.norvofen.cards.views.BluetoothServerSetupView;
import com.norvofen.cards.views.CallRulesView;
import com.norvofen.cards.views.ClientNetworkSetupView;
import com.norvofen.cards.views.GameSelectView;
import com.norvofen.cards.views.JuutRulesView;
import com.norvofen.cards.views.ResourceSelectView;
import com.norvofen.cards.views.SettingsView;
import com.norvofen.cards.views.ThemesView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import static org.junit.Assert.*;

/**
 * Rule, sound and theme settings used as a player uses them, in the running game (GameWindow): the
 * screens are opened and their widgets tapped, then what the next game reads is checked. Also the
 * multiplayer setup screens, with the phone's Wi-Fi or Bluetooth in the state a case needs.
 */
public class SettingsTakeEffectTest {

    @BeforeClass
    public static void start() throws Exception {
        GameWindow.start();
    }

    @After
    public void backToMenu() throws Exception {
        open(GameSelectView.class);
    }

    /**
     * Switches views on the game's thread, polls until the current view has the wanted class and
     * returns it cast.
     */
    private static <V extends AbstractLmlView> V open(final Class<V> view) throws Exception {
        GameWindow.call(() -> { HamroCards.getInstance().setView(view); return null; });
        GameWindow.waitUntil(() -> view.isInstance(HamroCards.getInstance().getCurrentView()), 30);
        return view.cast(HamroCards.getInstance().getCurrentView());
    }

    /** A touch down and up on the middle of the actor, given to its stage in screen coordinates. */
    private static void tap(Actor actor) {
        // The actor's centre goes from local to stage to screen coordinates, and the stage's own
        // touch handling then hit-tests it, so the actor must be reachable by a touch at that
        // point.
        Stage stage = actor.getStage();
        Vector2 p = stage.stageToScreenCoordinates(
                actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        // The coordinates are cast to int, which cuts off any fraction of a pixel.
        stage.touchDown((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
        stage.touchUp((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
    }

    private static Actor find(Actor actor, Predicate<Actor> match) {
        if (match.test(actor)) {
            return actor;
        }
        // Children are walked over a copy, and a node that is not a Group has none.
        for (Actor child : actor instanceof Group ? ((Group) actor).getChildren().toArray() : new Actor[0]) {
            Actor found = find(child, match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Actor text(Actor root, String text) {
        // Matches a TextButton whose text equals the given string exactly.
        return find(root, a -> a instanceof TextButton && ((TextButton) a).getText().toString().equals(text));
    }

    @Test
    public void jutpattiRulesAreSavedAndDealTheNextGame() throws Exception {
        // An older version kept rule keys in the default store; the menu moves them to "juut-rule".
        GameWindow.call(() -> {
            // The key is put in the default store, and show() on the current menu view moves it
            // out.
            HamroPreferences.getInstance().putInteger("juut-number-of-players", 3);
            HamroCards.getInstance().getCurrentView().show();
            return null;
        });
        // The key must be gone from the default store.
        assertFalse(HamroPreferences.getInstance().contains("juut-number-of-players"));
        final JuutRulesView view = open(JuutRulesView.class);
        GameWindow.call(() -> {
            Group root = view.getStage().getRoot();
            // The "3" button under numberPlayerIndex being checked shows that the moved value
            // reached the rules screen.
            assertTrue("the moved value is shown", ((Button) text(root.findActor("numberPlayerIndex"), "3")).isChecked());
            tap(text(root.findActor("numberPlayerIndex"), "2"));
            tap(text(root.findActor("numberCardIndex"), "7"));
            ((Slider) root.findActor("animationSpeedSlider")).setValue(4f);
            return null;
        });
        // The next single-player game builds its rule as JuutGameManager does.
        JutPattiGameRule rule = GameWindow.call(() -> JutPattiGameRule.getInstance(null));
        // The rule is expected to read back the 2 players and 7 cards tapped above.
        assertEquals(2, rule.getCurrentNumberOfPlayers());
        assertEquals(7, rule.getTotalCardsPerPlayer());
        // A delta of 0 requires the multiplier to be exactly the 4 set on the slider.
        assertEquals(4f, JuutAnimationUtils.getInstance(rule.getRulePreferences()).getMultiplier(), 0f);
    }

    @Test
    public void callbreakRulesAreSavedAndDealAndEndTheNextGame() throws Exception {
        final CallRulesView view = open(CallRulesView.class);
        GameWindow.call(() -> {
            Group root = view.getStage().getRoot();
            // Taps the end-on-eight and without-spades options.
            tap(root.findActor("gameEndOnEight"));
            tap(root.findActor("gameWithOutSpades"));
            ((Slider) root.findActor("animationSpeedSlider")).setValue(4f);
            return null;
        });
        GameWindow.call(() -> {
            // The stage is disposed once the checks are done.
            Stage stage = new Stage();  // the next single-player game, as CallbreakGameView builds it
            CallGameManager game = new CallGameManager(stage, null);
            CallGameRule rule = (CallGameRule) game.getGameRules();
            assertEquals(4f, game.getAnimationUtil().getMultiplier(), 0f);
            // With without-spades on, 3D KH 4C is dealt.
            assertTrue("a hand without a spade is dealt", rule.isShuffleValid(1, Arrays.asList(28, 25, 42)));
            assertFalse("one without a king or ace is not", rule.isShuffleValid(1, Arrays.asList(28, 1, 24)));
            // Player 0 has the higher total; player 1 makes a call of 8 in the last deal and wins.
            List<Player> players = game.getPlayerManager().getPlayerList();
            // Row d of calls and hits holds the four players' values for deal d.
            int[][] calls = {{10, 1, 1, 1}, {1, 8, 1, 1}}, hits = {{10, 1, 0, 0}, {1, 8, 0, 0}};
            for (int deal = 0; deal < 2; deal++) {
                // The played-game count is raised before each deal's calls and hits are recorded.
                rule.increasePlayedGames();
                for (int i = 0; i < 4; i++) {
                    rule.setPlayerCall(players.get(i), deal, calls[deal][i]);
                    rule.getRoundScore(deal).setScore(players.get(i), hits[deal][i]);
                }
            }
            // Player 1 must be the winner, even though player 0 has the higher total.
            assertSame(players.get(1), rule.getWinner(game.getPlayerManager()));
            stage.dispose();
            return null;
        });
    }

    /**
     * Card ids: suit = id / 13 (spades, hearts, diamonds, clubs), rank = id % 13 (0 ace, 12 king).
     * Each hand starts with a plain card (3D), so its first card decides nothing.
     */
    @Test
    public void handCheckWithEachOptionOnAndOff() throws Exception {
        // Each hand is checked under all four combinations of the two options.
        List<List<Integer>> hands = Arrays.asList(
                Arrays.asList(28, 1, 25), Arrays.asList(28, 11),      // 3D 2S KH; 3D QS: always dealt
                Arrays.asList(28, 25, 42),                            // 3D KH 4C: no spade
                Arrays.asList(28, 1, 24), Arrays.asList(28, 10, 24),  // 3D 2S QH; 3D JS QH: no king or ace
                Arrays.asList(28, 15, 42));                           // 3D 3H 4C: neither
        // without spades, without jack, then whether each hand above is dealt
        boolean[][] cases = {{false, false, true, true, false, false, false, false},
                {true, false, true, true, true, false, false, false},
                {false, true, true, true, false, true, true, false},
                {true, true, true, true, true, true, true, true}};
        for (boolean[] c : cases) {
            // A fresh store for each row keeps one row's options out of the next.
            final Preferences rules = new SimplePreferences();
            rules.putBoolean("call-game-without-spades", c[0]);
            rules.putBoolean("call-game-without-jack", c[1]);
            CallGameRule rule = GameWindow.call(() -> CallGameRule.getInstance(rules));
            for (int h = 0; h < hands.size(); h++) {
                // The message names both options and the hand, so a failure points to its case.
                assertEquals("options " + c[0] + "/" + c[1] + ", hand " + hands.get(h), c[h + 2],
                        rule.isShuffleValid(1, hands.get(h)));
            }
        }
    }

    @Test
    public void muteIsSavedShownAndSilencesSounds() throws Exception {
        // A sound that counts its plays, where ResourceManager.getSound finds "sounds/probe.wav".
        final AtomicInteger plays = new AtomicInteger();
        // The proxy counts play calls and returns 0L from methods returning long and null from the
        // rest.
        final Sound probe = (Sound) Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class[]{Sound.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("play")) {
                        plays.incrementAndGet();
                    }
                    return method.getReturnType() == long.class ? 0L : null;
                });
        // The resource manager's private AssetManager is read so that the fake sound can be placed
        // in it.
        Field field = ResourceManager.class.getDeclaredField("assetManager");
        field.setAccessible(true);
        final AssetManager assets = (AssetManager) field.get(HamroCards.getInstance().getResourceManager());
        // The private addAsset registers an object that already exists under a file name, without
        // loading anything.
        final Method addAsset = AssetManager.class.getDeclaredMethod("addAsset", String.class, Class.class, Object.class);
        addAsset.setAccessible(true);
        final SettingsView view = open(SettingsView.class);
        // The first pass mutes and the second unmutes, since each tap on the icon toggles the
        // setting.
        for (final boolean mute : new boolean[]{true, false}) {
            GameWindow.call(() -> {
                // The fake sound is registered on the first pass only, and is already loaded on
                // the second.
                if (!assets.isLoaded("sounds/probe.wav")) {
                    addAsset.invoke(assets, "sounds/probe.wav", Sound.class, probe);
                }
                Group root = view.getStage().getRoot();
                tap(root.findActor("audioIcon"));
                assertEquals(mute ? "SOUND OFF" : "SOUND ON", ((Label) root.findActor("audioLabel")).getText().toString());
                assertSame(HamroCards.getInstance().getResourceManager().getSkin("comic-ui")
                        .getDrawable(mute ? "volume_off" : "volume_on"), ((Image) root.findActor("audioIcon")).getDrawable());
                Sounds.play("probe");
                return null;
            });
            // The mute preference must follow each tap.
            assertEquals(mute, HamroPreferences.getInstance().getBoolean("mute"));
            // The count is cumulative: still 0 after the muted pass and 1 after the unmuted one.
            assertEquals("plays while " + (mute ? "muted" : "on"), mute ? 0 : 1, plays.get());
        }
    }

    @Test
    public void assetListWithWindowsLineEndingsLoadsEachListedFile() throws Exception {
        final File list = File.createTempFile("assets", ".txt");
        // The list uses CRLF line ends and has a blank line between its two entries.
        Files.write(list.toPath(), "textures/dot.png\r\n\r\nskin/comic-ui.json\r\n".getBytes("UTF-8"));
        final AssetManager manager = new AssetManager();
        String listed = Config.getInstance().getProperty("assetListFile");
        // The property is pointed at the temporary list and restored in finally, even if loading
        // throws.
        Config.getInstance().setProperty("assetListFile", list.getPath());
        try {
            new ListFileAssetHelper(manager).loadAll();
        } finally {
            Config.getInstance().setProperty("assetListFile", listed);
        }
        GameWindow.call(() -> {
            // Loading finishes on the game's thread, after which both listed files must be loaded.
            manager.finishLoading();
            assertTrue(manager.isLoaded("textures/dot.png", Texture.class));
            // The skin JSON is expected to be loaded as a String.
            assertTrue(manager.isLoaded("skin/comic-ui.json", String.class));
            manager.dispose();
            return null;
        });
        list.delete();
    }

    /** The image under the actor that shows the theme's card preview, or null. */
    private static Actor preview(Actor actor, String theme) {
        // Uses the cardPreview texture of the installed theme with that name, and stays null if no
        // installed theme has it.
        Texture texture = null;
        for (Theme installed : ThemeUtil.getInstance().getInstalledThemes()) {
            if (installed.getName().equals(theme)) {
                texture = HamroCards.getInstance().getResourceManager().getTextureFromTheme(installed, "cardPreview");
            }
        }
        final Texture shown = texture;
        // Matches an Image whose region uses that same texture object.
        return find(actor, a -> a instanceof Image && ((Image) a).getDrawable() instanceof TextureRegionDrawable
                && ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion().getTexture() == shown);
    }

    @Test
    public void pickedCardThemeIsSavedLoadedAndShown() throws Exception {
        final ThemesView themes = open(ThemesView.class);
        // The current factory is kept so it can be told apart from the new one later and its
        // caches checked.
        final CardFactory before = GameWindow.call(() -> {
            assertNotNull("the current face is shown", preview(themes.getStage().getRoot().findActor("iconCard"), "default-theme"));
            tap(text(themes.getStage().getRoot(), "CARDS"));
            return HamroCards.getInstance().getCardFactory();
        });
        final ResourceSelectView select = open(ResourceSelectView.class);
        GameWindow.call(() -> {
            Actor previews = select.getStage().getRoot().findActor("resourceView");
            assertNotNull("installed themes are offered", preview(previews, "default-theme"));
            // Tapping the green-theme preview starts loading that theme.
            tap(preview(previews, "green-theme"));
            return null;
        });
        // Loading ends with the chooser going back to the themes screen.
        GameWindow.waitUntil(() -> HamroCards.getInstance().getCurrentView() instanceof ThemesView, 60);
        // The choice is saved and is also what ThemeUtil now returns as the card theme.
        assertEquals("green-theme", HamroPreferences.getInstance().getString("card"));
        assertEquals("green-theme", ThemeUtil.getInstance().getCurrentTheme("card").getName());
        GameWindow.call(() -> {
            CardFactory after = HamroCards.getInstance().getCardFactory();
            // The new factory must be a different object and done building.
            assertTrue("a new card factory is made", after != null && after != before && after.isDone());
            assertNotNull("the new face is shown", preview(themes.getStage().getRoot().findActor("iconCard"), "green-theme"));
            return null;
        });
        // The old factory's card images and the graphics and glyphs it drew them from are freed.
        for (String name : new String[]{"generatedPixmaps", "graphicCache", "glyphCache"}) {
            Field field = before.getClass().getDeclaredField(name);
            field.setAccessible(true);
            Object pixmaps = field.get(before);
            // A field may be a Map, whose values are checked, or an array.
            Object[] all = pixmaps instanceof Map ? ((Map<?, ?>) pixmaps).values().toArray() : (Object[]) pixmaps;
            // A non-empty cache keeps the disposed check from passing on nothing.
            assertTrue(name, all.length > 0);
            for (Object pixmap : all) {
                assertTrue(name, ((Pixmap) pixmap).isDisposed());
            }
        }
    }

    @Test
    public void cardRankTextHoldsEachGlyphWhole() throws Exception {
        GameWindow.call(() -> {
            // The default theme's rank font as JsonCardFactory asks for it on a 134 px high card.
            BitmapFont font = FontUtils.generateFont("card-skin/DejaVuSans-Bold.ttf", 20, Color.BLACK);
            Pixmap ten = FontUtils.getPixmapFromText(font, "10");
            Pixmap one = FontUtils.getPixmapFromText(font, "1");
            Pixmap zero = FontUtils.getPixmapFromText(font, "0");
            // The 0 follows the 1 after a one-pixel margin, centred in the text's height.
            int top = (ten.getHeight() - zero.getHeight()) / 2;
            for (int x = 0; x < zero.getWidth(); x++) {
                for (int y = 0; y < zero.getHeight(); y++) {
                    // Each pixel of the lone 0 must match the 0 inside "10", shifted right by the
                    // 1's width plus one pixel and down by top.
                    assertEquals("0 at " + x + "," + y, zero.getPixel(x, y), ten.getPixel(one.getWidth() + 1 + x, top + y));
                }
            }
            ten.dispose();
            one.dispose();
            zero.dispose();
            return null;
        });
    }

    @Test
    public void joiningOverWifiWithoutANetworkAsksToConnectFirst() throws Exception {
        // The current provider is kept and restored in finally.
        WifiProvider desktop = WifiProvider.instance;
        // This provider always reports no network.
        WifiProvider.instance = new DesktopWifiProvider() {
            @Override
            public boolean isNetworkConnected() {
                return false;
            }
        };
        try {
            // Wi-Fi is chosen before the view opens, so the view checks that provider.
            CurrentGame.getInstance().setNetworkType(Game.NetworkType.Wifi);
            final ClientNetworkSetupView view = open(ClientNetworkSetupView.class);
            GameWindow.waitUntil(() -> find(view.getStage().getRoot(), a -> a instanceof Label
                    && ((Label) a).getText().toString().equals("NOT CONNECTED")) != null, 10);
            GameWindow.call(() -> {
                // Without a network the client setup view stays current.
                assertSame("no join screen without a network", view, HamroCards.getInstance().getCurrentView());
                // OK on the message leads back to the menu.
                tap(text(view.getStage().getRoot(), "OK"));
                return null;
            });
            GameWindow.waitUntil(() -> HamroCards.getInstance().getCurrentView() instanceof GameSelectView, 10);
        } finally {
            WifiProvider.instance = desktop;
        }
    }

    @Test
    public void aLeftBluetoothHostScreenNoLongerWatchesTheAdapter() throws Exception {
        BluetoothProvider desktop = BluetoothProvider.instance;
        // This provider only records the callback that startMonitoringState is given and clears it
        // on stopMonitoringState.
        BluetoothProvider.instance = new DesktopBluetoothProvider() {
            private StateChangeCallback watcher;

            @Override
            public void startMonitoringState(StateChangeCallback callback) {
                watcher = callback;
            }

            @Override
            public void stopMonitoringState() {
                watcher = null;
            }

            @Override
            public StateChangeCallback getStateChangeCallback() {
                return watcher;
            }
        };
        try {
            // A game type is set before the host screen opens.
            CurrentGame.getInstance().setGameType(Game.GameType.Jutpatti);
            BluetoothServerSetupView host = open(BluetoothServerSetupView.class);
            // The host screen registers itself as the adapter's state callback.
            assertSame(host, BluetoothProvider.instance.getStateChangeCallback());
            // Leaving for the menu must clear that callback.
            open(GameSelectView.class);
            // Else the adapter turning off later takes the left screen back (BluetoothServerSetupView.disabled).
            assertNull(BluetoothProvider.instance.getStateChangeCallback());
        } finally {
            BluetoothProvider.instance = desktop;
        }
    }
}
