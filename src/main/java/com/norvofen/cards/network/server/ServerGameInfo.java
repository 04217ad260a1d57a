/*
 * Ties game info to the ServerPlayerSet passed to the constructor and returns the player set
 * narrowed to that type, so server code avoids casting.
 */
package com.norvofen.cards.network.server;

import com.norvofen.cards.network.GameInfo;
import com.norvofen.cards.rules.GameRule;

public class ServerGameInfo extends GameInfo {
    public ServerGameInfo(long seed, GameRule gameRule, ServerPlayerSet playerSet) {
        super(seed, gameRule, playerSet);
    }

    @Override
    public ServerPlayerSet getPlayerSet() {
        return (ServerPlayerSet) super.getPlayerSet();
    }
}
