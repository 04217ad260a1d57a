/*
 * Drives the Android hotspot and Bluetooth providers that AndroidLauncher installs, on Robolectric
 * shadows. Each test sets shadow state, sends system broadcasts through broadcast() and answers
 * permission prompts through answer(). The test object is itself the callback for searches,
 * connections, Wi-Fi and hotspot state, game events and server waiting, so results land in the
 * found, joined and heard queues and are checked in order. launch() builds the activity and
 * snapshots Config before each test. shutDown() restores the snapshot and stops the provider's
 * scanner and monitor threads, the byte pumps, and any listener a test added to threads.
 */
package com.norvofen.cards.network.providers;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.IWifiManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.ParcelUuid;

import com.badlogic.gdx.utils.PauseableThread;
import com.norvofen.cards.AndroidLauncher;
import com.norvofen.cards.AndroidLauncherTest;
import com.norvofen.cards.config.CurrentGame;
import com.norvofen.cards.facebookIntegration.MyProfile;
import com.norvofen.cards.juutpatti.JutPattiGameRule;
import com.norvofen.cards.network.MultiplayerCallbacks;
import com.norvofen.cards.network.NetworkNode;
import com.norvofen.cards.network.client.ClientCallbacks;
import com.norvofen.cards.network.client.ClientMultiplayerGame;
import com.norvofen.cards.network.messages.dto.PlayerInfo;
import com.norvofen.cards.network.providers.bluetooth.AndroidBluetoothProvider;
import com.norvofen.cards.network.providers.bluetooth.BluetoothClientGameNet;
import com.norvofen.cards.network.providers.bluetooth.BluetoothProvider;
import com.norvofen.cards.network.providers.bluetooth.BluetoothServerGameNet;
import com.norvofen.cards.network.providers.wifi.AndroidWifiProvider;
import com.norvofen.cards.network.providers.wifi.WifiClientGameNet;
import com.norvofen.cards.network.providers.wifi.WifiProvider;
import com.norvofen.cards.network.server.ServerCallbacks;
import com.norvofen.cards.network.server.ServerMultiplayerGame;
import com.norvofen.cards.network.server.ServerPlayerSet;
import com.norvofen.cards.preferences.SimplePreferences;
import com.norvofen.cards.util.MiscUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import static com.norvofen.cards.util.Game.GameType.Callbreak;
import static com.norvofen.cards.util.Game.GameType.Jutpatti;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Hotspot and Bluetooth play through the providers AndroidLauncher makes, on Robolectric's shadows; the test sends the
 * system's broadcasts and prompt answers. One run has one Bluetooth adapter and provider, both host and guest here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidLauncherTest.ShadowAndroidGraphics.class)
public class AndroidProvidersTest implements ClientCallbacks.ServerSearchCallback,
        ClientCallbacks.ServerConnectionCallback, WifiProvider.ConnectionStateCallback, WifiProvider.HotspotStateCallback,
        MultiplayerCallbacks.GameCallback, ServerCallbacks.WaitStatusCallback {
    /**
     * Hotspot names are built as the hex of CODE times a game's prime. CODE*jp+1 serves as the
     * case that is not a multiple of jp.
     */
    private static final long CODE = 0x123456L;
    private final BlockingQueue<NetworkNode> found = new LinkedBlockingQueue<>();
    private final BlockingQueue<NetworkNode> joined = new LinkedBlockingQueue<>();
    /**
     * Holds strings from the callbacks and, from the error callbacks, the Throwable itself, which
     * is why its element type is Object.
     */
    private final BlockingQueue<Object> heard = new LinkedBlockingQueue<>();
    private final List<Thread> threads = new ArrayList<>();   // stopped at the end
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private com.norvofen.cards.config.Config config;
    private Properties settings;   // put back at the end
    private AndroidLauncher launcher;
    private AndroidWifiProvider wifiProvider;
    private AndroidBluetoothProvider btProvider;
    private WifiManager wifi;
    private ConnectivityManager connectivity;
    /**
     * Written in serverConnected on the connecting thread and read by the test thread, so volatile
     * makes the write visible without other locking.
     */
    private volatile boolean channelAtConnect;
    private int jp;
    private int cb;

    @Before
    public void launch() {
        // setup() takes the activity through create and resume, after which the launcher's
        // provider instances are in place. The casts below fail if they are of other types.
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        wifiProvider = (AndroidWifiProvider) WifiProvider.instance;
        btProvider = (AndroidBluetoothProvider) BluetoothProvider.instance;
        wifi = (WifiManager) launcher.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        connectivity = (ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE);
        config = com.norvofen.cards.config.Config.getInstance();   // read through the launcher's Gdx.files
        // The clone is taken before any test changes serverPort or beaconPort, and shutDown puts
        // it back with putAll.
        settings = (Properties) config.clone();
        // The per-game primes read from Config, used to build valid and invalid hotspot names.
        jp = config.getAsInt("wifiAPNamePrimeJP");
        cb = config.getAsInt("wifiAPNamePrimeCB");
        CurrentGame.getInstance().setGameType(Jutpatti);
    }

    @After
    public void shutDown() throws Exception {
        config.putAll(settings);
        // The provider's threads are private fields, so they are read by reflection. stopThread
        // ends their loop, and adding them to threads makes the interrupt and join below wait on
        // them too. A null entry, for a thread that never started, is skipped below.
        for (String name : new String[]{"hotspotScannerThread", "hotspotMonitorThread"}) {
            PauseableThread thread = ReflectionHelpers.getField(wifiProvider, name);
            if (thread != null) {
                thread.stopThread();
            }
            threads.add(thread);
        }
        // The interrupt wakes pumps and listeners blocked in I/O. join gives each thread at most
        // 10 s, so one that does not end cannot stall the teardown indefinitely.
        for (Thread thread : threads) {
            if (thread != null) {
                thread.interrupt();
                thread.join(10000);
            }
        }
    }

    @Test(timeout = 60000)
    public void aWifiScanListsTheValidHotspotAndJoiningItReachesItsGateway() throws Exception {
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"home\"";
        // A saved network whose enabled flag is checked after joining, because joining the hotspot
        // must turn saved networks off.
        int saved = wifi.addNetwork(home);
        // Starting online on home is what lets the later drop produce the "disconnected home"
        // event.
        online("home");
        // WifiClientSetupView.show: connection monitor, then a Jutpatti search. The host listens on loopback.
        WifiClientGameNet clientNet = new WifiClientGameNet(this, this);
        // The guest's TCP connect to the gateway address lands on this loopback socket. The 10 s
        // timeout makes accept() throw instead of blocking forever if the connect never comes.
        try (ServerSocket host = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            host.setSoTimeout(10000);
            config.setProperty("serverPort", "" + host.getLocalPort());
            // Binding port 0 and closing the socket yields a port that was free a moment ago, so
            // the beacon listener does not collide with another run.
            try (DatagramSocket free = new DatagramSocket(0)) {
                config.setProperty("beaconPort", "" + free.getLocalPort());
            }
            wifiProvider.monitorConnection(this);
            clientNet.findServer(Jutpatti);
            // Only this name passes. Cafe has no prefix or code, the HC_CB code is a multiple of
            // the Callbreak prime rather than jp, and CODE*jp+1 leaves a remainder of 1 when
            // divided by jp.
            String valid = "HC_HOST-" + Long.toHexString(CODE * jp);
            shadowOf(wifi).setScanResults(Arrays.asList(scan("Cafe"), scan(valid),
                    scan("HC_CB-" + Long.toHexString(CODE * cb)), scan("HC_ODD-" + Long.toHexString(CODE * jp + 1))));
            broadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            NetworkNode hotspot = found.poll(10, SECONDS);
            // Before joining, the node's name is the text between HC_ and the dash, and its
            // address is the whole SSID.
            assertEquals(Arrays.asList("HOST", valid), Arrays.asList(hotspot.getName(), hotspot.getAddress()));
            assertTrue("only the valid hotspot is listed", found.isEmpty());
            // Join: saved networks off, the hotspot added (its name quoted) as an open network and connected to.
            clientNet.connectServer(hotspot, Jutpatti);
            assertFalse(shadowOf(wifi).isNetworkEnabled(saved));
            // The pair's boolean is the disableOthers flag passed when the hotspot network was
            // enabled.
            assertTrue(shadowOf(wifi).getLastEnabledNetwork().second);
            WifiConfiguration added = shadowOf(wifi).getWifiConfiguration(shadowOf(wifi).getLastEnabledNetwork().first);
            assertTrue(added.SSID, ("\"" + valid + "\"").equals(added.SSID)
                    && added.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
            // The system leaves home and comes up on the hotspot, whose DHCP gateway is the host.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            // With no active network, this broadcast is reported to the monitor as leaving home.
            broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            DhcpInfo dhcp = new DhcpInfo();
            dhcp.gateway = 0x0100007F;   // 127.0.0.1, packed as Android packs it
            shadowOf(wifi).setDhcpInfo(dhcp);
            online(valid);
            broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // One completed accept is all the host does. serverConnected must then deliver the
            // very node that was found, now addressed by the gateway.
            host.accept().close();
            assertSame(hotspot, joined.poll(10, SECONDS));
            assertEquals("127.0.0.1", hotspot.getAddress());
            // The monitor must have reported exactly two events, the drop from home and then the
            // join, in that order, with no error queued.
            assertEquals(Arrays.asList("disconnected home", "connected " + valid), new ArrayList<>(heard));
            // Validity depends on the game: the same SSID fails for Callbreak because its code is
            // a multiple of jp, not cb.
            assertTrue(wifiProvider.isNetworkHotspot() && wifiProvider.isCurrentNetworkValidHotspot(Jutpatti));
            assertFalse(wifiProvider.isCurrentNetworkValidHotspot(Callbreak));
        } finally {
            wifiProvider.stopMonitoringConnection(this);
            clientNet.stopSearch();
            clientNet.dismantle();
        }
    }

    @Test(timeout = 60000)
    public void aHotspotSearchResumedOnASecondVisitStillHearsTheScan() throws Exception {
        WifiClientGameNet clientNet = new WifiClientGameNet(this, this);
        // Only a free beacon port is needed here; this test never connects to a server.
        try (DatagramSocket free = new DatagramSocket(0)) {
            config.setProperty("beaconPort", "" + free.getLocalPort());
        }
        try {
            // WifiClientSetupView shown (monitor, then search), hidden (search, then monitor stopped), shown again.
            wifiProvider.monitorConnection(this);
            clientNet.findServer(Jutpatti);
            clientNet.stopSearch();
            wifiProvider.stopMonitoringConnection(this);
            // Monitoring and searching are stopped and started again, so the scan below must reach
            // the receivers of the second start.
            wifiProvider.monitorConnection(this);
            clientNet.findServer(Jutpatti);
            String valid = "HC_HOST-" + Long.toHexString(CODE * jp);
            shadowOf(wifi).setScanResults(Arrays.asList(scan("Cafe"), scan(valid)));
            broadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            NetworkNode hotspot = found.poll(10, SECONDS);
            // A null from poll means the scan result never reached serverFound within 10 s.
            assertNotNull("the resumed search hears the scan", hotspot);
            assertEquals(valid, hotspot.getAddress());
        } finally {
            wifiProvider.stopMonitoringConnection(this);
            clientNet.stopSearch();
            clientNet.dismantle();
        }
    }

    @Test
    public void enablingAHotspotTakesThePathOfARefusal() {
        // ServerNetworkSetupView.enableHotspot: monitor, then enable; android-all 15 has no setWifiApEnabled.
        wifi.setWifiEnabled(true);
        wifiProvider.startHotspotMonitor(this);
        wifiProvider.enableHotspot(Jutpatti);
        // The provider switches client Wi-Fi off before trying to enable the access point.
        assertFalse("client Wi-Fi goes off first", wifi.isWifiEnabled());
        // The message is the queue's contents, so a failure shows what was heard. Exactly one
        // NoSuchMethodException must arrive, through the error callback.
        assertTrue(String.valueOf(heard), heard.size() == 1 && heard.peek() instanceof NoSuchMethodException);
    }

    @Test(timeout = 60000)
    public void aSecondHotspotAttemptIsAnsweredToItsOwnListener() throws Exception {
        // ServerNetworkSetupView.enableHotspot makes a listener for each attempt; the server view left between
        // them (WifiServerSetupView.hide) paused the monitor.
        wifiProvider.startHotspotMonitor(hotspotListener("first"));
        // The first listener is dropped with its monitor. A later state change must reach this
        // test's enabled(), not the "first hotspot enabled" listener.
        wifiProvider.stopHotspotMonitor();
        wifiProvider.startHotspotMonitor(this);
        // The system then reports the access point on.
        ReflectionHelpers.setField(wifi, "mService", ReflectionHelpers.createDelegatingProxy(IWifiManager.class,
                new Object() {
                    // The WifiManager's service is replaced by a proxy that answers only this
                    // call, so the manager reports the access point on. No broadcast is sent, so
                    // the monitor thread has to notice the change itself.
                    public int getWifiApEnabledState() {
                        return WifiManager.WIFI_AP_STATE_ENABLED;
                    }
                }));
        // The assertion also fails if "first hotspot enabled" comes in before it.
        assertEquals("hotspot enabled", heard.poll(10, SECONDS));
    }

    @Test
    public void bluetoothEnableAndDiscoverablePromptsAnswerTheCallbacksThatAsked() {
        // ClientNetworkSetupView with Bluetooth off asks to enable it, granted and then refused.
        shadowOf(adapter).setEnabled(false);
        // answer() checks that the prompt started last has the expected action and request code (1
        // for enable, 2 for discoverable), then delivers the result. Each result must reach the
        // callback passed with that request.
        btProvider.requestEnable(prompt("enable-1"));
        answer(1, BluetoothAdapter.ACTION_REQUEST_ENABLE, Activity.RESULT_OK);
        btProvider.requestEnable(prompt("enable-2"));
        answer(1, BluetoothAdapter.ACTION_REQUEST_ENABLE, Activity.RESULT_CANCELED);
        // ServerNetworkSetupView asks to be discoverable: granted (the answer is the duration), then refused.
        shadowOf(adapter).setEnabled(true);
        // Starting as merely connectable lets the later change to discoverable be the event that
        // produces "wait start".
        shadowOf(adapter).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE);
        btProvider.requestDiscoverable(prompt("discoverable-1"), this);
        // For a discoverable request the result code is the granted duration in seconds, not
        // RESULT_OK, and is taken as acceptance. RESULT_CANCELED is taken as refusal.
        answer(2, BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, 300);
        // This scan-mode change, while the receivers are registered, yields the single "wait
        // start" on the WaitStatusCallback given with the request.
        broadcast(new Intent(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_SCAN_MODE, BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE));
        btProvider.requestDiscoverable(prompt("discoverable-2"), this);
        answer(2, BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, Activity.RESULT_CANCELED);
        // The view is left (BluetoothClientSetupView.hide): no receiver of these prompts hears the system after.
        btProvider.deregisterReceivers();
        // Sent after deregistering, so it must add nothing to heard.
        broadcast(new Intent(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_SCAN_MODE, BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE));
        // The full ordered list shows each answer went to its own prompt, and the discoverable
        // change was heard only while the receivers were registered.
        assertEquals(Arrays.asList("enable-1 accept", "enable-2 reject", "discoverable-1 accept", "wait start",
                "discoverable-2 reject"), new ArrayList<>(heard));
    }

    @Test(timeout = 60000)
    public void aBluetoothGuestFindsTheHostAndBothReachGameStart() throws Exception {
        shadowOf(adapter).setEnabled(true);
        // Host: BluetoothServerSetupView (ServerSetupViewBase.startListening, initMultiplayerGame).
        BluetoothServerGameNet serverNet = new BluetoothServerGameNet(this);
        BluetoothClientGameNet clientNet = new BluetoothClientGameNet(this, this);
        ServerMultiplayerGame host = new ServerMultiplayerGame(serverNet);
        host.getGameInfo().setGameRule(JutPattiGameRule.getInstance(new SimplePreferences().putInteger("juut-number-of-players", 3)));
        // startWaiting renames the adapter and starts the provider's listener thread, both of
        // which are inspected below.
        serverNet.startWaiting(Jutpatti);
        Thread listener = ReflectionHelpers.getField(btProvider, "bluetoothListener");
        String hostName = adapter.getName();
        // The advertised name is HC_, the profile name, a dash and a code that passes the Jutpatti
        // naming rule.
        assertTrue(hostName, hostName.startsWith("HC_" + MyProfile.getNameOrDeviceModel() + "-")
                && MiscUtils.isAPNameValid(hostName, Jutpatti));
        BluetoothServerSocket listening = ReflectionHelpers.getField(listener, "serverSocket");
        // The listening socket must be bound to the Jutpatti service UUID from Config. The shadow
        // keeps that UUID in private fields, so it is read by reflection.
        UUID service = UUID.fromString(config.getProperty("btServiceUUIDJP"));
        Object rfcomm = ReflectionHelpers.getField(listening, "mSocket");
        assertEquals(new ParcelUuid(service), ReflectionHelpers.getField(rfcomm, "mUuid"));
        try {
            // Guest: BluetoothClientSetupView (initGameNet, startDiscovery); only the host's name passes.
            ClientMultiplayerGame guest = new ClientMultiplayerGame(clientNet);
            guest.getGameEventDispatcher().listenForGameEvents(this);
            clientNet.findServer(Jutpatti);
            BluetoothDevice hostDevice = device("00:11:22:33:44:55", hostName);
            // Found devices arrive as ACTION_FOUND broadcasts carrying the device and its name.
            // HC_OTHER-1 fails the code check and Headphones has no prefix, so only the host
            // reaches serverFound.
            for (BluetoothDevice seen : new BluetoothDevice[]{device("00:11:22:33:44:66", "HC_OTHER-1"),
                    device("00:11:22:33:44:77", "Headphones"), hostDevice}) {
                broadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, seen)
                        .putExtra(BluetoothDevice.EXTRA_NAME, seen.getName()));
            }
            NetworkNode hostNode = found.poll(10, SECONDS);
            // The node is addressed by the host's MAC and named by the profile part of the adapter
            // name.
            assertEquals(Arrays.asList(hostDevice.getAddress(), MyProfile.getNameOrDeviceModel()),
                    Arrays.asList(hostNode.getAddress(), hostNode.getName()));
            assertTrue("only the host is listed", found.isEmpty());
            // The radio: the host accepts the guest's device; the guest's socket for the service record is the
            // one the shadow hands out (its remote device unset, so set here); each output feeds the other's input.
            BluetoothDevice guestDevice = device("00:11:22:33:44:88", "Guest");
            BluetoothSocket guestEnd = hostDevice.createRfcommSocketToServiceRecord(service);
            ReflectionHelpers.setField(guestEnd, "mDevice", hostDevice);
            BluetoothSocket hostEnd = shadowOf(listening).deviceConnected(guestDevice);
            // Each pipe runs a thread that copies bytes, so the two shadow sockets behave as one
            // connected stream pair.
            pipe(shadowOf(guestEnd).getOutputStreamSink(), shadowOf(hostEnd).getInputStreamFeeder());
            pipe(shadowOf(hostEnd).getOutputStreamSink(), shadowOf(guestEnd).getInputStreamFeeder());
            clientNet.connectServer(hostNode, Jutpatti);   // the Join button
            // Polls every 20 ms for up to 10 s until the guest's player set has its own entry.
            for (long end = System.currentTimeMillis() + 10000; guest.getGameInfo().getPlayerSet().getMe() == null; ) {
                assertTrue("the guest was not given a player", System.currentTimeMillis() < end);
                Thread.sleep(20);   // until its own GameJoined
            }
            // Checked only after the guest has its player, by which time serverConnected has run.
            assertTrue("the guest's channel starts when it connects", channelAtConnect);
            ServerPlayerSet players = host.getGameInfo().getPlayerSet();
            // The host keys the guest by the accepted device's address, and both sides must agree
            // on its id.
            assertEquals(guest.getGameInfo().getPlayerSet().getMe().getId(),
                    players.getInfoByAddress(guestDevice.getAddress()).getId());
            // Host presses Start (ServerSetupViewBase.start): a bot in the empty seat, then the host.
            players.addBots(3 - (serverNet.getClientNumber() + 1));
            PlayerInfo me = players.createHumanPlayerInfo(MyProfile.getNameOrDeviceModel());
            players.addPlayer(me, null);
            players.setMe(me);
            host.getGameEventDispatcher().multiplayerGameStart();
            assertEquals("start", heard.poll(10, SECONDS));
            // After start, both ends hold the same player list and the same generator seed.
            assertEquals(players.getAllPlayerInfo(), guest.getGameInfo().getPlayerSet().getAllPlayerInfo());
            assertEquals(host.getGameInfo().getGeneratorSeed(), guest.getGameInfo().getGeneratorSeed());
        } finally {
            // Closing the nets first lets their threads end before the listener is interrupted and
            // joined in shutDown.
            clientNet.dismantle();
            serverNet.dismantle();
            threads.add(listener);   // the shadow's close() does not wake accept() as a phone's does
        }
    }

    @Test
    public void theNamingRuleAcceptsACodeThatIsAMultipleOfTheGamesPrime() {
        String code = Long.toHexString(CODE * jp);
        // Accepted: upper-case hex digits, a name without the HC_ prefix, and whatever
        // generateAPName produces for the game's prime.
        for (String name : new String[]{"HC_HOST-" + code, "HC_HOST-" + code.toUpperCase(), "HOST-" + code,
                MiscUtils.generateAPName("HC_HOST", jp)}) {
            assertTrue(name, MiscUtils.isAPNameValid(name, Jutpatti));
        }
        // Rejected: a code one past a multiple, a code built on the Callbreak prime, a missing or
        // empty code, a non-hex code and a plain name.
        for (String name : new String[]{"HC_HOST-" + Long.toHexString(CODE * jp + 1),
                "HC_HOST-" + Long.toHexString(CODE * cb), "HC_HOST", "HC_HOST-", "HC_HOST-xyz", "home"}) {
            assertFalse(name, MiscUtils.isAPNameValid(name, Jutpatti));
        }
        // A name valid for Jutpatti fails for Callbreak, because the rule depends on the game's
        // prime.
        assertFalse(MiscUtils.isAPNameValid("HC_HOST-" + code, Callbreak));
        // Without the HC_ prefix, the server name comes back as the fixed "Hotspot" rather than
        // the text before the dash.
        assertEquals("Hotspot", MiscUtils.getServerNameFromAPName("HOST-" + code));
    }

    /**
     * Makes the device look connected to ssid in both the WifiManager and ConnectivityManager
     * shadows. The monitor notices only after a CONNECTIVITY_ACTION broadcast that follows.
     */
    private void online(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Only the SSID varies; every other field is the same for each entry.
     */
    private static ScanResult scan(String ssid) {
        return ShadowScanResult.newInstance(ssid, "02:00:00:00:00:01", "", -50, 2437);
    }

    private BluetoothDevice device(String address, String name) {
        // getRemoteDevice returns the shadowed device for the address, and its name is set through
        // the shadow.
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    /**
     * Receivers run on the main looper, and idling it runs them before this returns, so the caller
     * can check the effects at once.
     */
    private void broadcast(Intent intent) {
        launcher.getApplicationContext().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the prompt's intent. Each call consumes the next started activity, so calls must
     * follow the order of the prompts.
     */
    private Intent answer(int requestCode, String action, int resultCode) {   // to the prompt started last
        ShadowActivity.IntentForResult prompt = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(Arrays.asList(action, requestCode), Arrays.asList(prompt.intent.getAction(), prompt.requestCode));
        // receiveResult delivers the result to the launcher's onActivityResult, and idling runs
        // anything it posted.
        shadowOf(launcher).receiveResult(prompt.intent, resultCode, null);
        shadowOf(Looper.getMainLooper()).idle();
        return prompt.intent;
    }

    /**
     * Each callback tags its answer with the prompt's name, so an answer routed to the wrong
     * request shows up by its prefix.
     */
    private BluetoothProvider.EnableRequestCallback prompt(final String name) {
        return new BluetoothProvider.EnableRequestCallback() {
            @Override
            public void accept() {
                heard.add(name + " accept");
            }

            @Override
            public void reject() {
                heard.add(name + " reject");
            }

            @Override
            public void error() {
                heard.add(name + " error");
            }
        };
    }

    /**
     * The name marks which attempt's listener heard a state change. Errors go into heard untagged,
     * as the Throwable itself.
     */
    private WifiProvider.HotspotStateCallback hotspotListener(final String name) {
        return new WifiProvider.HotspotStateCallback() {
            @Override
            public void enabled() {
                heard.add(name + " hotspot enabled");
            }

            @Override
            public void disabled() {
                heard.add(name + " hotspot disabled");
            }

            @Override
            public void error(Throwable e) {
                heard.add(e);
            }
        };
    }

    private void pipe(InputStream from, OutputStream to) {   // until interrupted at the end, or a side closes
        byte[] bytes = new byte[2048];
        Thread pump = new Thread(() -> {
            try {
                // A read of 0 or -1 ends the loop. The flush after each write makes the other end
                // see the bytes at once.
                for (int n; (n = from.read(bytes)) > 0; to.flush()) {
                    to.write(bytes, 0, n);
                }
            } catch (IOException end) {
                // the pipe ends
            }
        });
        // Daemon, so a pump still blocked in read cannot keep the JVM alive. It is also kept in
        // threads, so shutDown interrupts and joins it.
        pump.setDaemon(true);
        pump.start();
        threads.add(pump);
    }

    @Override
    public void serverFound(NetworkNode node) {
        found.add(node);
    }

    @Override
    public void serverConnected(NetworkNode server) {
        joined.add(server);
        // Records whether the node already had its receive thread when the connection was
        // reported. The Bluetooth test checks this later.
        channelAtConnect = server.getRxThread() != null;
    }

    @Override
    public void connected(String ssid) {
        heard.add("connected " + ssid);
    }

    @Override
    public void disconnected(String ssid) {
        heard.add("disconnected " + ssid);
    }

    /**
     * Shared by the Wi-Fi connection and hotspot state callbacks. The Throwable is queued as is,
     * so tests can check its type.
     */
    @Override
    public void error(Throwable e) {
        heard.add(e);
    }

    @Override
    public void enabled() {
        heard.add("hotspot enabled");
    }

    @Override
    public void disabled() {
        heard.add("hotspot disabled");
    }

    @Override
    public void multiplayerGameStart() {
        heard.add("start");
    }

    @Override
    public void waitStart() {
        // Fires once the adapter reports itself discoverable after a granted discoverable prompt.
        heard.add("wait start");
    }

    @Override
    public void waitEnd() {
    }

    @Override
    public void searchStarted() {
    }

    @Override
    public void searchEnded() {
    }

    @Override
    public void searchError(Throwable t) {
    }

    @Override
    public void connectionError(Throwable t, NetworkNode n) {
    }

    @Override
    public void multiplayerGameEnd(long winnerId) {
    }

    @Override
    public void multiplayerGameAbort(PlayerInfo p) {
    }
}
