/*
 * Collects fixed upper-case English strings as public constants for game-over, pause, exit, win,
 * score, call, loading, update and network-selection texts. The class has no state and no methods,
 * so any class can read the values directly.
 */
package com.norvofen.cards.util;

public class TextUtil {

    /**
     * Each value is written in capitals, so every text built from these constants reads in upper
     * case.
     */
    public static final String GAME_OVER = "GAME OVER";
    public static final String PLAY_AGAIN = "DO YOU WANT TO PLAY AGAIN?";
    public static final String TRY_AGAIN = "TRY AGAIN";
    public static final String NO = "NO";
    public static final String YES = "YES";
    public static final String GAME_EXIT = "EXIT GAME";
    public static final String GAME_EXIT_MESSAGE = "ARE YOU SURE YOU WANT TO EXIT GAME?";
    public static final String GAME_EXIT_WARNING = "YOUR PROGRESS WILL BE LOST";
    /**
     * Joins two literals into one constant. The leading space in the second literal keeps the
     * words apart. It repeats the progress warning after a disconnect notice for multiplayer
     * exits.
     */
    public static final String GAME_EXIT_WARNING_MP = "YOU WILL BE DISCONNECTED FROM GAME" +
            " AND YOUR PROGRESS WILL BE LOST";
    public static final String OK = "OK";
    public static final String TITLE_PAUSED = "PAUSED";
    public static final String RESUME = "RESUME";
    public static final String WINS = "WON";
    public static final String YOU_WIN = "YOU WON";
    public static final String CONGRATULATIONS = "CONGRATULATIONS";
    public static final String CONTINUE = "CONTINUE";
    public static final String GAME_PAUSED = "GAME IS PAUSED";
    public static final String SCORE = "SCORE";
    public static final String WAITING_CALL = "WAITING FOR CALL";
    public static final String CANCEL = "CANCEL";
    public static final String LOADING = "LOADING...";
    public static final String PLEASE_WAIT = "PLEASE WAIT";
    public static final String CALL = "CALL";
    public static final String CONNECTION_ERROR = "CONNECTION ERROR";
    public static final String LATER = "LATER";
    public static final String UPDATE = "UPDATE";
    public static final String LOADING_THEME = "LOADING THEME";
    public static final String PLAY_IN_THIS_NETWORK = "PLAY IN THIS NETWORK";
    public static final String SEARCH_HOTSPOT = "SEARCH FOR HOTSPOT";
    public static final String SELECT_NETWORK_TYPE = "SELECT NETWORK TYPE";

}
