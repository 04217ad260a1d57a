/*
 * Defines how gameplay, menu, account and theme events are reported, and supplies the string
 * constants that implementations combine into event names and parameter keys. Callers reach one
 * implementation through the static instance field, which must be assigned before any event is
 * sent. Game events carry a mode string and a play type, and the win and lose events also carry
 * the round number.
 */
package com.norvofen.cards.analytics;

import com.norvofen.cards.util.Game;

public abstract class Analytics {

    /**
     * AndroidAnalytics joins these result and action values to an EVENT_ prefix with an
     * underscore, giving event names such as "game_win" or "menu_share".
     */
    public static final String RESULT_LOSE = "lose";
    public static final String RESULT_WIN = "win";

    /**
     * These are parameter keys placed in event bundles, not event names.
     */
    public static final String TYPE = "type";
    public static final String GAME_TYPE = "game_type";
    public static final String VALUE = "value";
    public static final String ROUND = "round";

    public static final String GAME_SINGLEPLAYER = "singleplayer";
    public static final String GAME_MULTIPLAYER = "multiplayer";
    public static final String GAME_JUTPATTI = "jutpatti";
    public static final String GAME_CALLBREAK = "callbreak";

    public static final String ACTION_PRIVACY = "privacy";
    public static final String ACTION_SHARE = "share";
    public static final String ACTION_RATE = "rate";
    public static final String ACTION_NORVOFEN = "norvofen";
    public static final String ACTION_START = "start";
    public static final String ACTION_RESTART = "restart";
    public static final String ACTION_END = "end";

    public static final String EVENT_MENU = "menu";
    public static final String EVENT_GAME = "game";
    public static final String EVENT_THEME = "theme";

    /**
     * The shared global implementation; it stays null until assigned, so a call made through it
     * before setup throws NullPointerException.
     */
    public static Analytics instance;

    public abstract void sendGameWinEvent(String mode, Game.GamePlayType gamePlayType, int round);

    public abstract void sendGameLoseEvent(String mode, Game.GamePlayType gamePlayType, int round);

    public abstract void sendGameRestartEvent(String mode, Game.GamePlayType gamePlayType);

    public abstract void sendGameStartEvent(String mode, Game.GamePlayType gamePlayType);

    public abstract void sendGameEndEvent(String mode, Game.GamePlayType gamePlayType);

    public abstract void sendAccountEvent(String method, String status);

    public abstract void sendPrivacyPolicyEvents();

    public abstract void sendAppShareEvent();

    public abstract void sendNorvoFenOpenEvent();

    public abstract void sendAppRateEvent();

    public abstract void sendThemeChangeEvent(String resourceType, String themeName);

    public abstract void setScreenName(String screen);
}
