package com.norvofen.cards.facebookIntegration;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.utils.Json;
import com.norvofen.cards.preferences.HamroPreferences;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.concurrent.BlockingQueue;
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
        config.preferencesDirectory = ".prefs/cards-fb-test/";
        app = new HeadlessApplication(new ApplicationAdapter() { }, config);
    }

    @AfterClass
    public static void stopGdx() {
        app.exit();
    }

    @Before
    public void freshState() {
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
        HamroPreferences.getInstance().putString(FbLoginHelper.MY_PROFILE, new Json().toJson(cached));

        FbLoginHelper restarted = new FbLoginHelper();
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
        assertEquals(page1.getFbFriends().get(39).getId(), back.getFbFriends().get(39).getId());

        helper.getUserFriendList(ME, null, page2.getNext(), recorder);
        assertTrue(((MyProfile) next()).getFbFriends().isEmpty());
    }

    @Test
    public void missingNodeReachesErrorPath() throws Exception {
        signIn();
        helper.getUserFriendList("nobody", null, null, recorder);
        String failure = (String) next();
        assertTrue(failure, failure.startsWith("failure: ") && failure.contains("nobody/taggable_friends"));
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
        public void onFailure(String msg) { answers.add("failure: " + msg); }
        public void onInvitationSuccess(String msg) { answers.add(msg); }
        public void onInvitationFailure(String msg) { answers.add("failure: " + msg); }
        public void onUserInfo(MyProfile profile) { answers.add(profile); }
        public void onFriendList(MyProfile profile) { answers.add(profile); }
    }
}
