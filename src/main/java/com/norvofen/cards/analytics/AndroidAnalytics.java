/*
 * Forwards each analytics event to Firebase Analytics, building the event name by joining an
 * EVENT_ prefix and an action or result constant with "_", for example "game_start" or
 * "menu_rate". Game events put the mode under TYPE and the lower-cased play type string under
 * GAME_TYPE, and the win and lose events add the round. A screen name change is posted to the main
 * thread instead of being applied at once.
 */
package com.norvofen.cards.analytics;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.norvofen.cards.AndroidLauncher;
import com.norvofen.cards.util.Game;

public class AndroidAnalytics extends Analytics {

    private AndroidLauncher mLauncher;
    private FirebaseAnalytics mAnalytics;

    /**
     * The Firebase instance comes from the application context; the launcher itself is kept
     * because setCurrentScreen takes an activity.
     */
    public AndroidAnalytics(AndroidLauncher launcher) {
        mLauncher = launcher;
        mAnalytics = FirebaseAnalytics.getInstance((mLauncher.getApplicationContext()));

    }


    @Override
    public void sendAccountEvent(final String method, final String status) {
        // The event name is built straight from the arguments: method "google" with status "ok"
        // logs "google_ok", with no parameters.
        mAnalytics.logEvent(method + "_" + status, null);
    }

    @Override
    public void sendAppRateEvent() {
        // The bundle is empty, so the event carries only its name, "menu_rate".
        Bundle bundle = new Bundle();

        mAnalytics.logEvent(EVENT_MENU + "_" + ACTION_RATE , bundle);
    }

    @Override
    public void sendAppShareEvent() {
        Bundle bundle = new Bundle();
        mAnalytics.logEvent(EVENT_MENU + "_" + ACTION_SHARE, bundle);
    }

    @Override
    public void sendGameEndEvent(String mode, Game.GamePlayType gamePlayType) {
        Bundle bundle = new Bundle();
        bundle.putString(TYPE, mode);
        // toLowerCase() uses the default locale on whatever toString() returns for the play type.
        bundle.putString(GAME_TYPE, gamePlayType.toString().toLowerCase());
        mAnalytics.logEvent(EVENT_GAME + "_" + ACTION_END, bundle);
    }

    @Override
    public void sendGameLoseEvent(String mode, Game.GamePlayType gamePlayType, int round) {
        Bundle bundle = new Bundle();
        bundle.putString(TYPE, mode);
        bundle.putString(GAME_TYPE, gamePlayType.toString().toLowerCase());
        // The round is sent as a string, so round 3 is stored as "3".
        bundle.putString(ROUND, String.valueOf(round));
        mAnalytics.logEvent(EVENT_GAME + "_" + RESULT_LOSE, bundle);

    }

    @Override
    public void sendGameRestartEvent(String mode, Game.GamePlayType gamePlayType) {
        Bundle bundle = new Bundle();
        bundle.putString(TYPE, mode);
        bundle.putString(GAME_TYPE, gamePlayType.toString().toLowerCase());
        mAnalytics.logEvent(EVENT_GAME + "_" + ACTION_RESTART, bundle);
    }

    @Override
    public void sendGameStartEvent(String mode, Game.GamePlayType gamePlayType) {
        Bundle bundle = new Bundle();
        bundle.putString(TYPE, mode);
        bundle.putString(GAME_TYPE, gamePlayType.toString().toLowerCase());
        mAnalytics.logEvent(EVENT_GAME + "_" + ACTION_START, bundle);
    }

    @Override
    public void sendGameWinEvent(String mode, Game.GamePlayType gamePlayType, int round) {
        Bundle bundle = new Bundle();
        bundle.putString(TYPE, mode);
        bundle.putString(GAME_TYPE, gamePlayType.toString().toLowerCase());
        bundle.putString(ROUND, String.valueOf(round));
        mAnalytics.logEvent(EVENT_GAME + "_" + RESULT_WIN, bundle);

    }

    @Override
    public void sendNorvoFenOpenEvent() {
        Bundle bundle = new Bundle();
        // The parameter repeats the action name: event "menu_norvofen" with VALUE set to
        // "norvofen".
        bundle.putString(VALUE, ACTION_NORVOFEN);
        mAnalytics.logEvent(EVENT_MENU + "_" + ACTION_NORVOFEN, bundle);
    }

    @Override
    public void sendPrivacyPolicyEvents() {
        Bundle bundle = new Bundle();
        mAnalytics.logEvent(EVENT_MENU + "_" + ACTION_PRIVACY, bundle);
    }

    @Override
    public void sendThemeChangeEvent(String resourceType, String themeName) {
        Bundle bundle = new Bundle();
        bundle.putString(VALUE, themeName);
        bundle.putString(TYPE, resourceType);
        // Theme events use the bare name "theme", with the theme name under VALUE and the resource
        // type under TYPE.
        mAnalytics.logEvent(EVENT_THEME, bundle);
    }

    @Override
    public void setScreenName(final String screen) {
        // Posting to the main looper makes the update run on the UI thread whichever thread calls
        // setScreenName; it runs later, after this method has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mAnalytics.setCurrentScreen(mLauncher, screen, null);
            }
        });
    }
}
