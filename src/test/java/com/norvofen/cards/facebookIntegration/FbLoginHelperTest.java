/*
 * Drives FbLoginHelper on a headless libGDX application, which supplies Gdx.app and a render
 * thread for posted answers. Before each test, the helper's preferences files are cleared and a
 * new helper is built, so no sign-in state or token carries over. Each callback from the helper
 * goes through one Recorder into a shared queue. next() waits up to 5 s for one entry and fails
 * the test if none arrives. A separate test serves a large PNG from a local HTTP server to
 * TextureDownload and watches the thread stacks to see whether the download thread has ended.
 */
package com.norvofen.cards.facebookIntegration;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.Json;
import com.norvofen.cards.preferences.HamroPreferences;
import com.sun.net.httpserver.HttpServer;

import de.talvevex.gdxfacebook.core.StandInFacebook;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

/**
 * FbLoginHelper against the gdx-facebook stand-in in stubs/, which answers Graph requests from
 * stubs/facebook/graph.json (me "Ram", 47 taggable friends). Some answers are posted to the render
 * thread, so every listener call lands in a queue that the test reads with a timeout.
 */
public class FbLoginHelperTest {
    private static final String ME = "100000000000001";
    private static HeadlessApplication app;

    private final BlockingQueue<Object> answers = new LinkedBlockingQueue<Object>();
    private final Recorder recorder = new Recorder();
    private FbLoginHelper helper;

    @BeforeClass
    public static void startGdx() {
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // A preferences directory of its own keeps these tests' files apart from any other run.
        config.preferencesDirectory = ".prefs/cards-fb-test/";
        app = new HeadlessApplication(new ApplicationAdapter() { }, config);
    }

    @AfterClass
    public static void stopGdx() {
        app.exit();
    }

    @Before
    public void freshState() {
        // Both the app's "HamroCards" preferences and the Facebook config's file are cleared and
        // flushed, so a token or profile from an earlier test is not read back.
        for (String name : new String[]{"HamroCards", new MyFacebookConfig().PREF_FILENAME}) {
            Gdx.app.getPreferences(name).clear();
            Gdx.app.getPreferences(name).flush();
        }
        helper = new FbLoginHelper();
    }

    @Test
    public void signInProfileFriendsInviteSignOut() throws Exception {
        signIn();
        assertFalse(helper.isAccessTokenExpired());

        helper.getUserInfo(recorder);
        MyProfile me = (MyProfile) next();
        assertEquals(ME, me.getId());
        assertEquals("RAM", me.getName());
        assertEquals("RAM", helper.getProfileName());
        assertEquals("http://127.0.0.1:8000/me.png", me.getPicUrl());

        helper.getUserFriendList(me.getId(), null, null, recorder);
        MyProfile page1 = (MyProfile) next();
        // The 47 friends arrive as one page of 40 and a second page of 7, which is reached through
        // the first page's next cursor.
        assertEquals(40, page1.getFbFriends().size());
        assertEquals("Aarav Sharma", page1.getFbFriends().get(0).getName());
        assertEquals("http://127.0.0.1:8000/friend1.png", page1.getFbFriends().get(0).getPicUrl());

        helper.getUserFriendList(me.getId(), null, page1.getNext(), recorder);
        MyProfile page2 = (MyProfile) next();
        assertEquals(7, page2.getFbFriends().size());
        assertEquals("Krishna Paudel", page2.getFbFriends().get(0).getName());

        helper.inviteFriends(recorder);
        assertEquals("Invite Successful", next());

        helper.logout(recorder);
        assertEquals("Signed Out", next());
        assertTrue(helper.isAccessTokenExpired());
        assertFalse(helper.isSignIn());
    }

    @Test
    public void withoutTokenThereIsNoProfileAndNoFriends() throws Exception {
        assertTrue(helper.isAccessTokenExpired());
        HamroPreferences.getInstance().putBoolean("isSignIn", true);
        helper.getUserInfo(recorder);
        // The sign-in flag is set but there is no token, so getUserInfo is expected to answer
        // nothing within 300 ms. The friend list, by contrast, reports a failure.
        assertNull(answers.poll(300, TimeUnit.MILLISECONDS));

        helper.getUserFriendList(ME, null, null, recorder);
        assertTrue(((String) next()).startsWith("failure: An active access token"));
    }

    @Test
    public void cachedProfileIsUsedAndTokenOutlivesRestart() throws Exception {
        signIn();
        MyProfile cached = new MyProfile();
        cached.setId(ME);
        cached.setName("cached");
        // The profile is stored as JSON under MY_PROFILE, so the next helper answers with it,
        // upper-cased, instead of the graph's name.
        HamroPreferences.getInstance().putString(FbLoginHelper.MY_PROFILE, new Json().toJson(cached));

        FbLoginHelper restarted = new FbLoginHelper();
        // A new helper reads the token saved by the sign-in above, so it counts as not expired.
        assertFalse(restarted.isAccessTokenExpired());
        restarted.getUserInfo(recorder);
        assertEquals("CACHED", ((MyProfile) next()).getName());
    }

    @Test
    public void pagingCursorsGoForwardAndBack() throws Exception {
        signIn();
        helper.getUserFriendList(ME, null, null, recorder);
        MyProfile page1 = (MyProfile) next();
        helper.getUserFriendList(ME, null, page1.getNext(), recorder);
        MyProfile page2 = (MyProfile) next();

        helper.getUserFriendList(ME, page2.getPrevious(), null, recorder);
        MyProfile back = (MyProfile) next();
        assertEquals(40, back.getFbFriends().size());
        // The first page is matched again by the id of its 40th and last friend.
        assertEquals(page1.getFbFriends().get(39).getId(), back.getFbFriends().get(39).getId());

        helper.getUserFriendList(ME, null, page2.getNext(), recorder);
        // Following the second page's next cursor gives a page with no friends.
        assertTrue(((MyProfile) next()).getFbFriends().isEmpty());
    }

    @Test
    public void missingNodeReachesErrorPath() throws Exception {
        signIn();
        helper.getUserFriendList("nobody", null, null, recorder);
        String failure = (String) next();
        // A node that the graph does not know reaches onFailure, and the message names the path
        // that was asked for.
        assertTrue(failure, failure.startsWith("failure: ") && failure.contains("nobody/taggable_friends"));
    }

    @Test
    public void friendListWithoutPagingIsEmpty() throws Exception {
        // Graph answers a user with no taggable friends with an empty data array and no paging.
        File graph = File.createTempFile("graph", ".json");
        new FileHandle(graph).writeString("{\"lonely/taggable_friends\":{\"data\":[]}}", false);
        System.setProperty(StandInFacebook.GRAPH_PROPERTY, graph.getPath());
        try {
            signIn();
            helper.getUserFriendList("lonely", null, null, recorder);
            MyProfile page = (MyProfile) next();
            assertTrue(page.getFbFriends().isEmpty());
            assertNull(page.getNext());
        } finally {
            System.clearProperty(StandInFacebook.GRAPH_PROPERTY);
            graph.delete();
        }
    }

    @Test
    public void pictureLargerThanTheBufferEndsItsDownload() throws Exception {
        // A 300x300 photo-like picture: its PNG is larger than TextureDownload's 204,800 bytes.
        Pixmap photo = new Pixmap(300, 300, Pixmap.Format.RGBA8888);
        // Random pixels from a fixed seed compress badly, so the PNG passes the 200 KB mark, and
        // the same bytes come out on every run.
        Random random = new Random(1);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                photo.drawPixel(x, y, random.nextInt());
            }
        }
        FileHandle png = new FileHandle(File.createTempFile("photo", ".png"));
        PixmapIO.writePNG(png, photo);
        photo.dispose();
        final byte[] body = png.readBytes();
        png.delete();
        assertTrue(body.length > 200 * 1024);
        final CountDownLatch requested = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back from getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/photo.png", exchange -> {
            requested.countDown();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            new TextureDownload().downloadImage("http://127.0.0.1:" + server.getAddress().getPort() + "/photo.png",
                    texture -> answers.add(texture));
            // The wait that follows is meaningful only once the request has actually reached the
            // server.
            assertTrue(requested.await(5, TimeUnit.SECONDS));
            long end = System.currentTimeMillis() + 5000;
            while (downloading() && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertFalse("the download thread has ended", downloading());
            // The download is expected to end without handing a texture to the callback.
            assertNull(answers.poll(300, TimeUnit.MILLISECONDS));
        } finally {
            server.stop(0);
        }
    }

    /** Whether a thread is running TextureDownload's download. */
    private static boolean downloading() {
        // A prefix match on the class name also catches TextureDownload's nested and anonymous
        // classes, such as TextureDownload$1.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(TextureDownload.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    private void signIn() throws InterruptedException {
        helper.loginWithReadPermissions(recorder);
        assertEquals("Signed In", next());
    }

    private Object next() throws InterruptedException {
        Object answer = answers.poll(5, TimeUnit.SECONDS);
        assertNotNull("no answer from FbLoginHelper", answer);
        return answer;
    }

    private class Recorder implements FbListener.Login, FbListener.Logout, FbListener.Invite,
            FbListener.UserInfo, FbListener.UserFriendList {
        public void onSuccess(String msg) { answers.add(msg); }
        /**
         * Failures gain a "failure: " prefix, so tests can tell them apart from success messages
         * that share the same queue.
         */
        public void onFailure(String msg) { answers.add("failure: " + msg); }
        public void onInvitationSuccess(String msg) { answers.add(msg); }
        public void onInvitationFailure(String msg) { answers.add("failure: " + msg); }
        public void onUserInfo(MyProfile profile) { answers.add(profile); }
        public void onFriendList(MyProfile profile) { answers.add(profile); }
    }
}
