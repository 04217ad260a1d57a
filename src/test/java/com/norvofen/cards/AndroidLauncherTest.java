/*
 * Runs the launcher activity under Robolectric and checks what it sets up in onCreate. It also
 * checks that pause and stop give back the saved Wi-Fi networks and the adapter name, and that the
 * rate, share, custom-link and policy actions start the expected intents and log analytics events
 * in order. It checks that activity results reach only the handler registered for their request
 * code and that assets are queued by path. The @Before method gives every test the same two saved
 * networks and adapter name.
 */
package com.norvofen.cards;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.WindowManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.norvofen.cards.analytics.Analytics;
import com.norvofen.cards.analytics.AndroidAnalytics;
import com.norvofen.cards.asset.AutoAssetHelper;
import com.norvofen.cards.config.AndroidDeviceProperties;
import com.norvofen.cards.config.DeviceProperties;
import com.norvofen.cards.deeplink.AndroidUriProcessor;
import com.norvofen.cards.deeplink.ShareContent;
import com.norvofen.cards.deeplink.UriProcessor;
import com.norvofen.cards.facebookIntegration.MyFacebookConfig;
import com.norvofen.cards.network.providers.bluetooth.AndroidBluetoothProvider;
import com.norvofen.cards.network.providers.bluetooth.BluetoothProvider;
import com.norvofen.cards.network.providers.wifi.AndroidWifiProvider;
import com.norvofen.cards.network.providers.wifi.WifiProvider;
import com.norvofen.cards.services.AndroidAppMarketService;
import com.norvofen.cards.services.AppMarketService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * AndroidLauncher under Robolectric: the whole onCreate through the lifecycle, then what the
 * platform instances it sets do on Android. No GL here, so libGDX frames (and HamroCards.create)
 * never run: the calls the views make through HamroCards are made on the instances directly.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidLauncherTest.ShadowAndroidGraphics.class)
public class AndroidLauncherTest {
    /**
     * The quotes and ampersand must come through the share extra unchanged for the comparison
     * after shareMarket to pass.
     */
    private static final String SHARE_TEXT = "Welcome to the smart world of 'Jut-Patti' & 'Call Break' of 'Hamro Cards'";

    /**
     * Robolectric sets up a fresh application for each test, so these fields never carry state
     * from one test into the next.
     */
    private final Application application = RuntimeEnvironment.getApplication();
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final WifiManager wifi = application.getSystemService(WifiManager.class);

    @Before
    public void phone() {
        adapter.setName("Phone");
        // Android keeps the SSID of a named network inside double quotes, so the quotes are part
        // of each value.
        for (String ssid : new String[]{"\"home\"", "\"work\""}) {
            WifiConfiguration network = new WifiConfiguration();
            network.SSID = ssid;
            wifi.addNetwork(network);
        }
    }

    @Test
    public void startsWithEveryAndroidServiceThroughTheLifecycle() {
        // create() runs onCreate only, which is where every instance checked below must already be
        // set.
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).create();
        AndroidLauncher launcher = controller.get();
        assertTrue(BluetoothProvider.instance instanceof AndroidBluetoothProvider);
        assertTrue(WifiProvider.instance instanceof AndroidWifiProvider);
        assertTrue(DeviceProperties.instance instanceof AndroidDeviceProperties);
        assertTrue(AppMarketService.instance instanceof AndroidAppMarketService);
        assertTrue(UriProcessor.instance instanceof AndroidUriProcessor);
        assertTrue(ShareContent.instance instanceof AndroidShareContent);
        assertTrue(Analytics.instance instanceof AndroidAnalytics);
        // The launcher registers itself as the libGDX application, so Gdx calls in other classes
        // reach this activity.
        assertSame(launcher, Gdx.app);
        assertTrue(launcher.getApplicationListener() instanceof HamroCards);
        assertTrue((launcher.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // The manifest's theme: full screen, no title or action bar.
        TypedArray theme = launcher.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.windowNoTitle, android.R.attr.windowFullscreen});
        // Index 0 and 1 follow the order of the attribute array passed just above.
        assertTrue(theme.getBoolean(0, false) && theme.getBoolean(1, false));
        assertNull(launcher.getActionBar());
        // gdx-facebook on Android (FbLoginHelper's GDXFacebookSystem.install): the object the loader AndroidFacebookLoader builds.
        assertTrue(de.talvevex.gdxfacebook.core.GDXFacebookSystem.install(new MyFacebookConfig()) instanceof de.talvevex.gdxfacebook.android.AndroidGDXFacebook);

        controller.start().resume();
        // Disables both saved networks, so the next assert shows whether pause turned them back
        // on.
        disableNetworks();
        controller.pause();
        assertAllNetworksEnabled();
        // Renames the adapter before stop, so the name assert after stop shows that the launcher
        // put back "Phone", the name set in phone().
        adapter.setName("Game_Phone");
        disableNetworks();
        controller.stop();
        assertAllNetworksEnabled();
        assertEquals("Phone", adapter.getName());
        controller.destroy();
    }

    @Test
    public void rateShareNorvoFenAndPolicyStartTheirIntents() {
        // setup() runs the whole start sequence through resume. The log is then cleared so that
        // only the four events sent below are counted at the end.
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        ShadowLog.clear();

        // GameSelectView.rateHamroCards; the update dialog's openAppMarket opens the same page.
        Analytics.instance.sendAppRateEvent();
        // Both calls must open the same store page. Each assertView takes the next started intent
        // in turn, so the asserts must follow the order of the calls.
        UriProcessor.instance.openMarket();
        assertView(launcher, "market://details?id=com.norvofen.cards");
        AppMarketService.instance.openAppMarket();
        assertView(launcher, "market://details?id=com.norvofen.cards");

        // GameSelectView.shareHamroCards: the text and the store link, through a chooser.
        Analytics.instance.sendAppShareEvent();
        ShareContent.instance.shareMarket(SHARE_TEXT);
        // The started intent is the chooser, and the actual send intent is nested in it under
        // EXTRA_INTENT.
        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(SHARE_TEXT + " https://play.google.com/store/apps/details?id=com.norvofen.cards",
                send.getStringExtra(Intent.EXTRA_TEXT));

        // GameSelectView.showNorvoFen: NorvoFen's store page, or the NorvoFen app once installed.
        Analytics.instance.sendNorvoFenOpenEvent();
        // With nothing installed that handles the custom link, open falls back to a store page.
        UriProcessor.instance.open("norvofen://app/");
        assertView(launcher, "market://details?id=com.norvofen");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("norvofen://app/"));
        // Once an activity resolves the custom link, open starts that link itself.
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(link, new ResolveInfo());
        UriProcessor.instance.open("norvofen://app/");
        assertView(launcher, "norvofen://app/");

        // SettingsView.showPrivacyPolicy.
        Analytics.instance.sendPrivacyPolicyEvents();
        UriProcessor.instance.openPrivacyPolicy();
        assertView(launcher, "https://app-policy.example/policy/cards.jsp");
        // Null here shows that each call above started exactly one activity.
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // AndroidAnalytics ran for real, through the Firebase stand-in.
        List<String> events = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            // Takes the second space-separated word of each logged message as the event name. The
            // expected list below therefore also fixes the order of the four sends.
            events.add(item.msg.split(" ")[1]);
        }
        assertEquals(Arrays.asList("menu_rate", "menu_share", "menu_norvofen", "menu_privacy"), events);
    }

    @Test
    public void activityResultsReachOnlyTheirHandlers() {
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        List<String> calls = new ArrayList<String>();
        // Handlers are keyed by request code; the discoverable code gets no handler on purpose.
        launcher.registerActivityResultHandler(RequestCodes.REQUEST_ENABLE_BT,
                (code, result, data) -> calls.add("enable " + code + " " + result));
        launcher.registerActivityResultHandler(RequestCodes.REQUEST_WRITE_SETTINGS,
                (code, result, data) -> calls.add("settings " + code + " " + result));

        Intent enable = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        launcher.startActivityForResult(enable, RequestCodes.REQUEST_ENABLE_BT);
        // RESULT_OK is -1 and the enable request code is 1, giving the entry "enable 1 -1".
        shadowOf(launcher).receiveResult(enable, Activity.RESULT_OK, null);
        Intent discoverable = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        launcher.startActivityForResult(discoverable, RequestCodes.REQUEST_DISCOVERABLE_BT);
        // This result belongs to a code with no handler, so neither lambda may record it.
        shadowOf(launcher).receiveResult(discoverable, Activity.RESULT_CANCELED, null);

        // Exactly one entry: the settings handler is never called, and the unhandled result adds
        // nothing.
        assertEquals(Arrays.asList("enable 1 -1"), calls);
    }

    @Test
    public void autoAssetHelperQueuesEachAssetUnderItsPathInTheAssetsFolder() {
        // Creating the activity sets Gdx.files, which AutoAssetHelper and the exists check below
        // need.
        Robolectric.buildActivity(AndroidLauncher.class).create();
        AssetManager manager = new AssetManager();
        new AutoAssetHelper(manager).loadAll();
        // Queued only: textures need GL, which Robolectric lacks. The key is what the loader reads.
        assertTrue(manager.contains("textures/dot.png"));
        assertTrue(manager.contains("themes/green-theme/cards.json"));
        // Reads the real assets folder, so a queued path with no file behind it would fail here.
        assertTrue(Gdx.files.internal("textures/dot.png").exists());
    }

    private static void assertView(Activity launcher, String uri) {
        // Takes the next started intent off the queue; if nothing was started it is null and the
        // next line fails.
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(uri), intent.getData());
    }

    /**
     * Leaves every saved network disabled, the state that pause and stop are expected to undo.
     */
    private void disableNetworks() {
        for (WifiConfiguration network : wifi.getConfiguredNetworks()) {
            wifi.disableNetwork(network.networkId);
        }
    }

    private void assertAllNetworksEnabled() {
        // Two networks, as added in phone(): undoing the disable must neither drop nor add a
        // network.
        assertEquals(2, wifi.getConfiguredNetworks().size());
        for (WifiConfiguration network : wifi.getConfiguredNetworks()) {
            assertTrue(network.SSID, shadowOf(wifi).isNetworkEnabled(network.networkId));
        }
        // The second argument of the last enableNetwork call must be false, so networks are
        // re-enabled without forcing a connection to one of them.
        assertFalse("no connection forced", shadowOf(wifi).getLastEnabledNetwork().second);
    }

    /**
     * libGDX's OpenGL ES 2.0 check calls EGL 1.0 (javax.microedition.khronos.egl), which Robolectric
     * never loads into its sandbox and has no natives for: it answers yes. The GL thread never gets
     * a surface here, so nothing else calls EGL.
     */
    @Implements(AndroidGraphics.class)
    public static class ShadowAndroidGraphics {
        @Implementation
        protected boolean checkGL20() {
            // Returning true lets the graphics setup in onCreate carry on without touching EGL.
            return true;
        }
    }
}
