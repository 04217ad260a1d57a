/*
 * A lazily created singleton holding four choices for the game in progress: play type, game type,
 * multiplayer role and network type. Each field stays null until its setter runs, and setters
 * overwrite freely, so readers must handle unset values. getInstance checks and creates the
 * instance without any locking.
 */
package com.norvofen.cards.config;

import com.norvofen.cards.util.Game;

public class CurrentGame {
    private static CurrentGame instance = null;

    private Game.GamePlayType gamePlayType;

    private Game.GameType gameType;

    private Game.MultiPlayerRole multiPlayerRole;

    private Game.NetworkType networkType;

    private CurrentGame() {
    }

    public static CurrentGame getInstance() {
        if (instance == null)
            instance = new CurrentGame();
        return instance;
    }

    public Game.GamePlayType getGamePlayType() {
        return gamePlayType;
    }

    public Game.GameType getGameType() {
        return gameType;
    }

    public Game.MultiPlayerRole getMultiPlayerRole() {
        return multiPlayerRole;
    }

    public Game.NetworkType getNetworkType() {
        return networkType;
    }

    public void setGamePlayType(Game.GamePlayType gamePlayType) {
        this.gamePlayType = gamePlayType;
    }

    public void setGameType(Game.GameType gameType) {
        this.gameType = gameType;
    }

    public void setMultiPlayerRole(Game.MultiPlayerRole multiPlayerRole) {
        this.multiPlayerRole = multiPlayerRole;
    }

    public void setNetworkType(Game.NetworkType networkType) {
        this.networkType = networkType;
    }
}
